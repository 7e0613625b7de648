/*
 * Part of the backend stand-in (see BackendServer): the workbench (DeskTopActivity, /data/desktop)
 * with its searches, the account's chosen menu, unread-message bell and colleagues; the grouped app menu
 * (ApplicationActivity, /data/menu); choosing the workbench menu (CustomApplicationActivity,
 * /data/defineMenu and /data/defineMenuSave); the follow-up the account still owes, which the
 * workbench opens at start (V1/common/mustFollow: the account's oldest entry of "mustFollow", until
 * it is written); the bell's notices page (/api/appAd on the vendor's host, which the app's clients send here).
 * Data: data/desk.json (search, menu, mustFollow; notices, the page's layout); each account's "desk"
 * lists its menu ids.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class DeskDomain implements BackendServer.Domain {

    @Override
    public void register(BackendServer server) {
        Store store = server.store();
        JsonObject file = store.load("desk.json");
        server.on("/data/desktop", call -> {
            JsonArray menu = new JsonArray();
            for (JsonObject item : store.table("menu")) {
                if (chosen(call.account(), item)) {
                    menu.add(item);
                }
            }
            JsonObject data = new JsonObject();
            data.add("menu", menu);
            data.add("search", new JsonArray());
            for (JsonObject search : store.table("search")) {
                data.getAsJsonArray("search").add(search);
            }
            data.addProperty("showbell", unread(store, call.account()));
            data.add("im", colleagues(store, call.account()));
            JsonObject reply = Reply.data(data);
            // The base data versions: a screen that reads a newer one fetches that data again.
            reply.add("version", store.table("versions").get(0));
            return reply;
        });
        server.on("/V1/common/mustFollow", call -> {
            for (JsonObject owed : store.table("mustFollow")) {
                if (Store.text(owed.get("userId")).equals(Store.text(call.account().get("id")))) {
                    return Reply.result(owed);
                }
            }
            return Reply.result(com.google.gson.JsonNull.INSTANCE);
        });
        server.on("/data/menu", call -> Reply.data(groups(store, call.account(), false)));
        server.on("/data/defineMenu", call -> Reply.data(groups(store, call.account(), true)));
        server.on("/data/defineMenuSave", call -> {
            JsonArray desk = new JsonArray();
            for (String id : call.param("define_ids").split(";")) {
                if (store.find("menu", id) != null) {
                    desk.add(id);
                }
            }
            call.account().add("desk", desk);
            return Reply.data(new JsonObject());
        });
        // The bell's notices page, which the vendor's host (https://api.vendor.example) serves:
        // the account's messages, newest first, read once shown.
        JsonObject notices = file.getAsJsonObject("notices");
        server.on("/api/appAd", call -> {
            JsonArray page = new JsonArray();
            List<JsonObject> messages = store.table("messages");
            for (int i = messages.size() - 1; i >= 0; i--) {
                if (Store.text(messages.get(i).get("userId")).equals(Store.text(call.account().get("id")))) {
                    page.addAll(Store.fill(notices.get("item"), messages.get(i)).getAsJsonArray());
                    messages.get(i).addProperty("read", "1");
                }
            }
            JsonObject reply = Reply.data(page);
            JsonObject navigation = new JsonObject();
            navigation.add("title", notices.get("title"));
            reply.add("Navigation", navigation);
            return reply;
        });
    }

    private static boolean chosen(JsonObject account, JsonObject item) {
        return account.has("desk") && account.getAsJsonArray("desk").contains(item.get("id"));
    }

    /** The menu by group, each item marked checked when it is on the account's workbench. */
    private static JsonArray groups(Store store, JsonObject account, boolean withChecked) {
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (JsonObject item : store.table("menu")) {
            JsonObject entry = item.deepCopy();
            if (withChecked) {
                entry.addProperty("checked", chosen(account, item));
            }
            String title = Store.text(item.get("group"));
            if (!groups.containsKey(title)) {
                groups.put(title, new JsonArray());
            }
            groups.get(title).add(entry);
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonArray> group : groups.entrySet()) {
            JsonObject application = new JsonObject();
            application.addProperty("title", group.getKey());
            application.add("menu", group.getValue());
            out.add(application);
        }
        return out;
    }

    private static boolean unread(Store store, JsonObject account) {
        for (JsonObject message : store.table("messages")) {
            if (Store.text(message.get("userId")).equals(Store.text(account.get("id")))
                    && !"1".equals(Store.text(message.get("read")))) {
                return true;
            }
        }
        return false;
    }

    private static JsonArray colleagues(Store store, JsonObject account) {
        JsonArray im = new JsonArray();
        List<JsonObject> accounts = store.table("accounts");
        for (JsonObject other : accounts) {
            if (other != account && other.get("companyId").equals(account.get("companyId"))) {
                JsonObject entry = new JsonObject();
                entry.add("avatar", other.get("headImage"));
                entry.add("im_user", other.get("imUser"));
                entry.add("username", other.get("username"));
                im.add(entry);
            }
        }
        return im;
    }
}
