/*
 * Part of the backend stand-in (see BackendServer): the agent's online store, over the houses of
 * data/houses.json. The store's house list (V1/myStores/HouseList: "myAdd" the houses added to the
 * caller's store, "myPrincipal" the houses the caller keeps, of the posted type, pinned ones first
 * and tagged 置顶); pinning, unpinning and removing houses (setTop, cancelTop, delMyStore); and the
 * store's share card (shareStoreNew: the caller's name, department, phone, avatar and the store's
 * page; each share recorded, with its short address and the QR images of the store's page and of
 * the home page that names the caller); the store icon of a house's detail (/appHouse/myStore: the
 * action that adds the house to the caller's store, or takes it out while it is in it).
 * A house's "storeTop" holds the accounts that pinned it.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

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
                    JsonObject shown = HouseDomain.row(house);
                    if (pins(house).contains(me)) {
                        shown.getAsJsonArray("tag").add("置顶");
                        houses.add(0, shown);
                    } else {
                        houses.add(shown);
                    }
                }
            }
            return Reply.result(Store.paged(houses, call.intParam("page", 1), call.intParam("pageSize", 20)));
        });
        server.on("/V1/myStores/setTop", call -> change(store, call, "setTop"));
        server.on("/V1/myStores/cancelTop", call -> change(store, call, "cancelTop"));
        server.on("/V1/myStores/delMyStore", call -> change(store, call, "delMyStore"));
        server.on("/appHouse/myStore", call -> {
            JsonObject house = store.find("houses", call.param("id"));
            if (house == null) {
                throw Reply.fail(1, "房源不存在");
            }
            boolean stored = HouseDomain.inStore(house, call);
            JsonArray ids = new JsonArray();
            ids.add(Store.text(house.get("id")));
            JsonObject param = new JsonObject();
            param.add("houseIds", ids);
            JsonObject action = new JsonObject();
            action.addProperty("type", stored ? "cancelMyStore" : "addMyStore");
            action.addProperty("uri", stored ? "/V1/myStores/delMyStore" : "/V1/myStores/addMyStore");
            action.add("uri_param", param);
            return Reply.data(action);
        });
        server.on("/V1/myStores/shareStoreNew", call -> {
            JsonObject me = call.account();
            JsonObject card = new JsonObject();
            for (String[] field : new String[][] {{"userName", "username"}, {"deptName", "deptName"}, {"tel", "tel"}, {"phone", "tel"}}) {
                card.addProperty(field[0], Store.text(me.get(field[1])));
            }
            card.addProperty("title", Store.text(me.get("username")) + "的店铺");
            card.addProperty("desc", Store.text(me.get("deptName")) + " 在售好房");
            String id = Store.text(me.get("id"));
            String head = Store.text(me.get("headImage"));
            card.addProperty("img", head.isEmpty() ? call.base() + "/oss/head.png" : head);
            card.addProperty("url", call.base() + "/store/" + id);
            // Each share of the store is recorded: its id names the share behaviours and its short address.
            JsonObject share = new JsonObject();
            share.addProperty("userId", id);
            share.addProperty("posterType", call.param("poster_type"));
            share = store.save("storeShares", share);
            JsonObject action = new JsonObject();
            action.addProperty("shareBehaviorId", Store.text(share.get("id")));
            action.addProperty("short_url", call.base() + "/s/" + Store.text(share.get("id")));
            action.addProperty("house_app_url", qrImage(server, call, "store-" + id, call.base() + "/store/" + id));
            action.addProperty("index_url", qrImage(server, call, "index-" + id, call.base() + "/?fromId=" + id));
            card.add("action", action);
            return Reply.result(card);
        });
    }

    /** Draws the QR code of the address, keeps it in the object store and answers the image's address. */
    private static String qrImage(BackendServer server, Call call, String name, String address) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(address, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        server.keep("/oss/qr/" + name + ".png", png.toByteArray());
        return call.base() + "/oss/qr/" + name + ".png";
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
        for (JsonElement id : houseIds(call)) {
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

    /** The posted houseIds: a JSON body's array, or a form's field with that array as text (the store icon's action). */
    static JsonArray houseIds(Call call) {
        String ids = call.param("houseIds");
        return ids.startsWith("[") ? JsonParser.parseString(ids).getAsJsonArray() : new JsonArray();
    }
}
