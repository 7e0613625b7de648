/*
 * Part of the backend stand-in (see BackendServer): the client helper's inbox. WeChat leads
 * (chatonline/wechatOrdList) and taking one (chatonline/wechatGrabOrd, refused once another agent
 * has it); entrusted searches (V1/client/entrustList) and taking one (/client/grabOrder); the
 * price-drop reminders and bids of tabs 1 and 2 (V1/client/assistList, V1/client/assistCount) and
 * accepting one (V1/client/modifyAssist). Data: data/clienthelper.json (wechatOrders, entrusts,
 * assists; "owner" is the account that took the lead).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Registers handlers that read and change the rows of the loaded clienthelper.json tables in
 * place, so a take or an acceptance shows in later calls. A lead is free while its "owner" is
 * empty, and belongs to whichever account id it holds. The WeChat list rewrites each order's
 * status for the caller: 0 free, 1 taken by the caller, 2 taken by another. Taking a lead the
 * caller already owns succeeds again.
 */
final class ClientHelperDomain implements BackendServer.Domain {

    @Override
    public void register(BackendServer server) {
        Store store = server.store();
        store.load("clienthelper.json");
        server.on("/chatonline/wechatOrdList", call -> {
            List<JsonObject> orders = store.table("wechatOrders");
            for (JsonObject order : orders) {
                order.addProperty("status", taken(order) ? (mine(order, call) ? 1 : 2) : 0);
            }
            return Reply.result(Store.paged(orders, call.intParam("page", 1), call.intParam("pageSize", 20)));
        });
        server.on("/chatonline/wechatGrabOrd", call -> Reply.result(take(store.find("wechatOrders", call.param("id")), call)));
        server.on("/V1/client/entrustList", call -> {
            JsonObject result = new JsonObject();
            result.add("list", Store.page(store.table("entrusts"), call.intParam("page", 1), call.intParam("pageSize", 20)));
            return Reply.result(result);
        });
        server.on("/client/grabOrder", call -> {
            for (JsonObject entrust : store.table("entrusts")) {
                if (Store.text(entrust.get("ordId")).equals(call.param("ord_id"))) {
                    take(entrust, call);
                    entrust.addProperty("ordStatus", 2);
                    return Reply.data(entrust);
                }
            }
            throw Reply.fail(1, "委托不存在");
        });
        server.on("/V1/client/assistList", call -> {
            JsonArray list = new JsonArray();
            for (JsonObject assist : store.table("assists")) {
                if (Store.text(assist.get("tab")).equals(call.param("tab"))) {
                    list.add(assist);
                }
            }
            JsonObject result = new JsonObject();
            result.add("data", Store.page(toList(list), call.intParam("page", 1), 20));
            return Reply.result(result);
        });
        server.on("/V1/client/assistCount", call -> {
            JsonObject count = new JsonObject();
            count.addProperty("remind_price", open(store, "1"));
            count.addProperty("offer_price", open(store, "2"));
            return Reply.result(count);
        });
        server.on("/V1/client/modifyAssist", call -> {
            for (JsonObject assist : store.table("assists")) {
                if (Store.text(assist.get("assist_id")).equals(call.param("assist_id"))) {
                    assist.addProperty("status", 2);
                    return Reply.result(new com.google.gson.JsonPrimitive(true));
                }
            }
            throw Reply.refuse(1001, "记录不存在");
        });
    }

    private static boolean taken(JsonObject lead) {
        return !Store.text(lead.get("owner")).isEmpty();
    }

    private static boolean mine(JsonObject lead, Call call) {
        return Store.text(lead.get("owner")).equals(Store.text(call.account().get("id")));
    }

    /** The caller takes the lead, unless another agent already has it. */
    private static JsonObject take(JsonObject lead, Call call) {
        if (lead == null) {
            throw Reply.refuse(1001, "线索不存在");
        }
        if (taken(lead) && !mine(lead, call)) {
            throw Reply.refuse(1001, "真可惜，您下手慢了，已被其他人抢单！");
        }
        lead.add("owner", call.account().get("id"));
        return lead;
    }

    private static int open(Store store, String tab) {
        int count = 0;
        for (JsonObject assist : store.table("assists")) {
            count += Store.text(assist.get("tab")).equals(tab) && Store.text(assist.get("status")).equals("1") ? 1 : 0;
        }
        return count;
    }

    private static List<JsonObject> toList(JsonArray array) {
        List<JsonObject> list = new java.util.ArrayList<>();
        array.forEach(one -> list.add(one.getAsJsonObject()));
        return list;
    }
}
