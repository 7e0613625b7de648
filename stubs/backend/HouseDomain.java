/*
 * Part of the backend stand-in (see BackendServer): houses. The Retrofit house list
 * (HouseStoreApi.houseList, V1/house/HouseList) filtered by the posted HouseFilterDTO and paged;
 * adding houses to the caller's online store (V1/myStores/addMyStore), which its list then marks
 * (ifMyStore) and counts (storeHouseNum); a house by id (HouseApi, /appHouse/houseDetail); the fields
 * a new house of a purpose must have (/apphouse/getHouseMast); writing a follow-up on a house: its form
 * (/house/ViewHouseFollow, the statuses and ways of followForm, saved through /house/HouseFollowSave)
 * and the house's follow-ups (/appHouse/houseFollowList).
 * Data: data/houses.json (houses; "storeUsers" holds the accounts whose store shows a house; houseMust
 * by purpose; followForm; houseFollows).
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
        JsonObject settings = store.load("houses.json");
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
        server.on("/apphouse/getHouseMast", call -> {
            String purpose = Store.text(call.body().get("purpose"));
            for (JsonObject must : store.table("houseMust")) {
                if (purpose.equals(Store.text(must.get("purpose")))) {
                    return Reply.data(must);
                }
            }
            return Reply.data(new JsonObject());
        });
        server.on("/house/ViewHouseFollow", call -> {
            JsonObject house = store.find("houses", call.param("house_id"));
            if (house == null) {
                throw Reply.fail(1, "房源不存在");
            }
            JsonObject form = settings.getAsJsonObject("followForm").deepCopy();
            form.addProperty("owner_name", Store.text(house.get("ownerName")));
            form.addProperty("contract_code", Store.text(house.get("roomCode")));
            JsonObject param = new JsonObject();
            param.addProperty("house_id", Store.text(house.get("id")));
            JsonObject action = new JsonObject();
            action.addProperty("uri", "/house/HouseFollowSave");
            action.add("uri_param", param);
            form.add("action", action);
            return Reply.data(form);
        });
        server.on("/house/HouseFollowSave", call -> {
            if (call.param("content").isEmpty() || store.find("houses", call.param("house_id")) == null) {
                throw Reply.fail(1, "跟进内容不完整");
            }
            JsonObject follow = new JsonObject();
            for (String field : new String[] {"house_id", "follow_status", "follow_way", "content"}) {
                follow.addProperty(field, call.param(field));
            }
            follow.addProperty("type", "房源");
            follow.addProperty("username", Store.text(call.account().get("username")));
            follow.addProperty("create_time", String.valueOf(System.currentTimeMillis() / 1000));
            store.save("houseFollows", follow);
            return Reply.data(new JsonObject());
        });
        server.on("/appHouse/houseFollowList", call -> {
            String houseId = Store.text(call.body().get("house_id"));
            JsonArray data = new JsonArray();
            for (JsonObject follow : store.table("houseFollows")) {
                if (houseId.equals(Store.text(follow.get("house_id")))) {
                    data.add(follow);
                }
            }
            JsonObject statistic = new JsonObject();
            statistic.addProperty("count", data.size());
            statistic.addProperty("followTotal", data.size());
            JsonObject list = new JsonObject();
            list.add("statistic", statistic);
            list.add("data", data);
            list.add("followAction", new JsonObject());
            list.add("visitAction", new JsonObject());
            return Reply.data(list);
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
