/*
 * Part of the backend stand-in (see BackendServer): the agent's online store, over the houses of
 * data/houses.json. The store's house list (V1/myStores/HouseList: "myAdd" the houses added to the
 * caller's store, "myPrincipal" the houses the caller keeps, of the posted type, pinned ones first
 * and tagged 置顶); pinning, unpinning and removing houses (setTop, cancelTop, delMyStore); and the
 * store's share card (shareStoreNew: the caller's name, department, phone and the store's page).
 * A house's "storeTop" holds the accounts that pinned it.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class StoreDomain implements BackendServer.Domain {

    @Override
    public void register(BackendServer server) {
        Store store = server.store();
        server.on("/V1/myStores/HouseList", call -> {
            JsonElement me = call.account().get("id");
            List<JsonObject> houses = new ArrayList<>();
            for (JsonObject house : store.table("houses")) {
                boolean mine = call.param("myPrincipal").equals("1")
                        ? Store.text(house.get("userName")).equals(Store.text(call.account().get("username")))
                        : house.getAsJsonArray("storeUsers").contains(me);
                if (mine && call.param("type").equals(Store.text(house.get("type")))) {
                    JsonObject shown = house.deepCopy();
                    if (pins(house).contains(me)) {
                        shown.getAsJsonArray("tag").add("置顶");
                        houses.add(0, shown);
                    } else {
                        houses.add(shown);
                    }
                }
            }
            JsonObject pageInfo = new JsonObject();
            pageInfo.addProperty("page", call.intParam("page", 1));
            pageInfo.addProperty("total", houses.size());
            JsonObject result = new JsonObject();
            result.add("list", Store.page(houses, call.intParam("page", 1), call.intParam("pageSize", 20)));
            result.add("pageInfo", pageInfo);
            return Reply.result(result);
        });
        server.on("/V1/myStores/setTop", call -> change(store, call, "setTop"));
        server.on("/V1/myStores/cancelTop", call -> change(store, call, "cancelTop"));
        server.on("/V1/myStores/delMyStore", call -> change(store, call, "delMyStore"));
        server.on("/V1/myStores/shareStoreNew", call -> {
            JsonObject me = call.account();
            JsonObject card = new JsonObject();
            for (String[] field : new String[][] {{"userName", "username"}, {"deptName", "deptName"}, {"tel", "tel"}, {"phone", "tel"}}) {
                card.addProperty(field[0], Store.text(me.get(field[1])));
            }
            card.addProperty("title", Store.text(me.get("username")) + "的店铺");
            card.addProperty("desc", Store.text(me.get("deptName")) + " 在售好房");
            card.addProperty("img", "");
            card.addProperty("url", call.base() + "/store/" + Store.text(me.get("id")));
            return Reply.result(card);
        });
    }

    private static JsonArray pins(JsonObject house) {
        if (!house.has("storeTop")) {
            house.add("storeTop", new JsonArray());
        }
        return house.getAsJsonArray("storeTop");
    }

    /** Pins, unpins or removes the posted houseIds in the caller's store. */
    private static JsonObject change(Store store, Call call, String how) {
        JsonElement me = call.account().get("id");
        JsonArray ids = call.body().has("houseIds") ? call.body().getAsJsonArray("houseIds") : new JsonArray();
        for (JsonElement id : ids) {
            JsonObject house = store.find("houses", Store.text(id));
            if (house == null || !house.getAsJsonArray("storeUsers").contains(me)) {
                throw Reply.refuse(1001, "房源不在店铺中");
            }
            pins(house).remove(me);
            if (how.equals("setTop")) {
                pins(house).add(me);
            } else if (how.equals("delMyStore")) {
                house.getAsJsonArray("storeUsers").remove(me);
            }
        }
        return Reply.result(new JsonObject());
    }
}
