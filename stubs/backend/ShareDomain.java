/*
 * Part of the backend stand-in (see BackendServer): sharing a house of data/houses.json. What its
 * share sheet shows (/appHouse/shareHouse: the card's fields, its estate (楼盘: the community), the
 * text to paste, the house's pictures; houses no longer valid can't be shared), and the links of one share
 * (/house/houseShare: the web page and the mini program's page, tagged with the sharer, recorded
 * as a share whose id the share behaviours then name); what a poster of the house list's share
 * shows (/house/getHouseImg: the house's card, the sharer, its web page and its photos); the
 * material service's house poster templates (material.example/material/management/external/...):
 * the enabled ones of the asked types, a page at a time (housePosterPage/{page}/{size}), and one template with its elements
 * (queryHousePosterDetail/{id}, asked without a token). Data: data/share.json (housePosters, their
 * images in the object store).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class ShareDomain implements BackendServer.Domain {

    @Override
    public void register(BackendServer server) {
        Store store = server.store();
        store.load("share.json");
        registerPosters(server, store);
        server.on("/appHouse/shareHouse", call -> {
            JsonObject house = store.find("houses", call.param("house_id"));
            if (house == null) {
                throw Reply.fail(1, "房源不存在");
            }
            return Reply.data(shareInfo(house, call));
        });
        server.on("/house/houseShare", call -> {
            JsonObject house = store.find("houses", call.param("id"));
            if (house == null) {
                throw Reply.fail(1, "房源不存在");
            }
            JsonObject share = new JsonObject();
            share.add("houseId", house.get("id"));
            share.add("userId", call.account().get("id"));
            share = store.save("houseShares", share);
            String query = query(call, house);
            JsonObject vo = new JsonObject();
            vo.addProperty("house_url", call.base() + "/h5/house" + query);
            vo.addProperty("house_app_url", "pages/house/detail" + query);
            vo.add("phone", call.account().get("tel"));
            vo.addProperty("shareBehaviorId", Store.text(share.get("id")));
            return Reply.data(vo);
        });
        server.on("/house/getHouseImg", call -> {
            JsonObject house = store.find("houses", call.param("houseId"));
            if (house == null) {
                throw Reply.fail(1, "房源不存在");
            }
            JsonArray images = new JsonArray();
            for (JsonElement image : house.has("images") ? house.getAsJsonArray("images") : new JsonArray()) {
                images.add(HouseDomain.imageUrl(call, image));
            }
            JsonObject poster = new JsonObject();
            poster.add("community", house.get("community"));
            poster.addProperty("price", price(house));
            poster.addProperty("room", Store.text(house.get("room")) + "室" + Store.text(house.get("livingRoom")) + "厅");
            poster.addProperty("area", Store.text(house.get("area")) + "㎡");
            poster.add("username", call.account().get("username"));
            poster.add("phone", call.account().get("tel"));
            poster.addProperty("shortUrl", call.base() + "/h5/house" + query(call, house));
            poster.add("imgUrl", images);
            return Reply.data(poster);
        });
    }

    /** The house's price as its share shows it. */
    private static String price(JsonObject house) {
        return Store.text(house.get("price")) + ("出租".equals(Store.text(house.get("type"))) ? "元/月" : "万");
    }

    /** The query of the house's pages shared by the caller. */
    private static String query(Call call, JsonObject house) {
        return "?id=" + Store.text(house.get("id")) + "&fromId=" + Store.text(call.account().get("id"));
    }

    /**
     * What a house's share sheet shows (the card's fields under "action", the text, the pictures), as
     * /appHouse/shareHouse answers it; a house no longer valid has no card and no text.
     */
    static JsonObject shareInfo(JsonObject house, Call call) {
        JsonObject info = new JsonObject();
        info.add("house_id", house.get("id"));
        info.add("house_type", house.get("type"));
        info.addProperty("house_quality", "二手");
        info.add("imageList", new JsonArray());
        if (!"有效".equals(Store.text(house.get("status")))) {
            return info;
        }
        String price = price(house);
        info.addProperty("content", Store.text(house.get("title")) + " " + price + " " + Store.text(house.get("houseComment")));
        JsonObject bill = new JsonObject();
        String[][] fields = {{"house_id", "id"}, {"community", "community"}, {"area", "area"}, {"floor", "floor"},
            {"topFloor", "topFloor"}, {"region", "region"}, {"houseCode", "roomCode"}, {"house_title", "title"},
            {"house_describe", "houseComment"}, {"house_image", "coverImageUrl"}, {"unitPrice", "unitPrice"}};
        for (String[] field : fields) {
            bill.addProperty(field[0], Store.text(house.get(field[1])));
        }
        bill.addProperty("newHouseId", Store.text(house.get("communityId")));
        bill.addProperty("sale_price", price);
        bill.addProperty("house_type", Store.text(house.get("room")) + "室" + Store.text(house.get("livingRoom")) + "厅");
        bill.addProperty("house_link_user", Store.text(call.account().get("id")));
        info.add("action", bill);
        return info;
    }

    private static void registerPosters(BackendServer server, Store store) {
        String material = "/material/management/external/";
        server.on(material + "housePosterPage/*", call -> {
            String[] path = call.path().split("/");
            int page = Integer.parseInt(path[path.length - 2]);
            int size = Integer.parseInt(path[path.length - 1]);
            JsonArray types = call.body().has("typeList") ? call.body().getAsJsonArray("typeList") : new JsonArray();
            java.util.List<JsonObject> posters = new java.util.ArrayList<>();
            for (JsonObject poster : store.table("housePosters")) {
                if (types.contains(poster.get("type")) && Store.text(poster.get("state")).equals(call.param("state"))) {
                    JsonObject shown = new JsonObject();
                    shown.addProperty("housePosterId", poster.get("id").getAsInt());
                    for (String field : new String[] {"title", "type", "modifytime", "state"}) {
                        shown.addProperty(field, Store.text(poster.get(field)));
                    }
                    shown.add("stateCode", poster.get("state"));
                    shown.addProperty("templateUrl", call.base() + Store.text(poster.get("templateUrl")));
                    posters.add(shown);
                }
            }
            JsonObject result = new JsonObject();
            result.add("data", Store.page(posters, page, size));
            result.addProperty("totalSize", posters.size());
            return Reply.result(result);
        });
        server.onOpen(material + "queryHousePosterDetail/*", call -> {
            JsonObject poster = store.find("housePosters", call.path().substring(call.path().lastIndexOf('/') + 1));
            if (poster == null) {
                return Reply.result(com.google.gson.JsonNull.INSTANCE);
            }
            JsonObject detail = new JsonObject();
            detail.addProperty("housePosterId", poster.get("id").getAsInt());
            for (String field : new String[] {"title", "type", "state", "template"}) {
                detail.addProperty(field, Store.text(poster.get(field)));
            }
            detail.addProperty("templateUrl", call.base() + Store.text(poster.get("templateUrl")));
            detail.addProperty("background", call.base() + Store.text(poster.get("background")));
            return Reply.result(detail);
        });
    }
}
