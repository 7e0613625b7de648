/*
 * Part of the backend stand-in (see BackendServer): houses. The Retrofit house list
 * (HouseStoreApi.houseList, V1/house/HouseList) filtered by the posted HouseFilterDTO and paged;
 * adding houses to the caller's online store (V1/myStores/addMyStore), which its list then marks
 * (ifMyStore) and counts (storeHouseNum); a house by id (HouseApi, /appHouse/houseDetail).
 * Data: data/houses.json (houses; "storeUsers" holds the accounts whose store shows a house).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

final class HouseDomain implements BackendServer.Domain {

    @Override
    public void register(BackendServer server) {
        Store store = server.store();
        store.load("houses.json");
        server.on("/V1/house/HouseList", call -> {
            List<JsonObject> houses = store.query("houses", call, "title", "community", "address", "roomCode");
            int page = call.intParam("page", 1);
            int pageSize = call.intParam("pageSize", 20);
            JsonArray list = new JsonArray();
            for (JsonElement house : Store.page(houses, page, pageSize)) {
                JsonObject shown = house.getAsJsonObject().deepCopy();
                shown.addProperty("ifMyStore", inStore(shown, call));
                list.add(shown);
            }
            JsonObject pageInfo = new JsonObject();
            pageInfo.addProperty("page", page);
            pageInfo.addProperty("pageSize", pageSize);
            pageInfo.addProperty("total", houses.size());
            JsonObject storeHouseNum = new JsonObject();
            storeHouseNum.addProperty("storeSaleNum", storeCount(store, call, "出售"));
            storeHouseNum.addProperty("storeRentNum", storeCount(store, call, "出租"));
            JsonObject result = new JsonObject();
            result.add("list", list);
            result.add("pageInfo", pageInfo);
            result.add("storeHouseNum", storeHouseNum);
            result.addProperty("proofNum", "0");
            return Reply.result(result);
        });
        server.on("/V1/myStores/addMyStore", call -> {
            JsonArray ids = call.body().has("houseIds") ? call.body().getAsJsonArray("houseIds") : new JsonArray();
            for (JsonElement id : ids) {
                JsonObject house = store.find("houses", Store.text(id));
                if (house == null) {
                    throw Reply.refuse(1001, "房源不存在");
                }
                if (!inStore(house, call)) {
                    house.getAsJsonArray("storeUsers").add(call.account().get("id"));
                }
            }
            return Reply.result(new JsonObject());
        });
        server.on("/appHouse/houseDetail", call -> {
            JsonObject house = store.find("houses", call.param("id"));
            if (house == null) {
                throw Reply.fail(1, "房源不存在");
            }
            JsonObject shown = house.deepCopy();
            shown.addProperty("ifMyStore", inStore(house, call));
            return Reply.data(shown);
        });
    }

    private static boolean inStore(JsonObject house, Call call) {
        return house.getAsJsonArray("storeUsers").contains(call.account().get("id"));
    }

    private static int storeCount(Store store, Call call, String type) {
        int count = 0;
        for (JsonObject house : store.table("houses")) {
            count += inStore(house, call) && type.equals(Store.text(house.get("type"))) ? 1 : 0;
        }
        return count;
    }
}
