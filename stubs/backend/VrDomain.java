/*
 * Part of the backend stand-in (see BackendServer): VR take-look orders for a house and the
 * company's settings they follow. A house's unfinished order (/fullscreen/houseNoFinishTasks: the
 * count, who ordered it and the caller's VR account), ordering a shoot (/fullscreen/zqOrderCreate:
 * one unfinished order a house, the shooter and their account, who may cancel and when it
 * expires), cancelling it (/fullscreen/cancelVrOrder), the photographers a shoot may be ordered
 * from (/fullscreen/getVrPhotographer: the accounts with a VR account, each with the shoots waiting
 * for them), and the company's settings by type and name (/data/getDecision: the VR platform,
 * whether photographers take orders; /V1/decision/getDecision as a num: a field work summary's
 * fewest characters), and the caller's token for the VR messaging the app logs in to after its own
 * login (/fullscreen/takelookToken: a new one for an account with a VR account, none for one
 * without). Data: data/vr.json (vrOrders: status 1 unfinished, 3 shot, with the tour at vrUrl, 4
 * cancelled).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

final class VrDomain implements BackendServer.Domain {

    @Override
    public void register(BackendServer server) {
        Store store = server.store();
        JsonObject settings = store.load("vr.json");
        server.on("/data/getDecision", call -> Reply.data(decision(store, call)));
        server.on("/V1/decision/getDecision", call -> {
            JsonObject limit = new JsonObject();
            limit.add("num", decision(store, call));
            return Reply.result(limit);
        });
        server.on("/fullscreen/takelookToken", call -> {
            JsonObject token = new JsonObject();
            boolean hasAccount = store.find("vrAccounts", Store.text(call.account().get("id"))) != null;
            token.addProperty("token", hasAccount ? java.util.UUID.randomUUID().toString().replace("-", "") : null);
            return Reply.result(token);
        });
        server.on("/fullscreen/houseNoFinishTasks", call -> {
            JsonObject order = open(store, call.param("house_id"));
            JsonObject account = store.find("vrAccounts", Store.text(call.account().get("id")));
            JsonObject vo = order == null ? new JsonObject() : order.deepCopy();
            vo.addProperty("count", order == null ? 0 : 1);
            JsonObject task = new JsonObject();
            task.addProperty("count", 0);
            vo.add("noFinishVrTask", task);
            JsonObject zq = new JsonObject();
            zq.add("username", account == null ? null : account.get("username"));
            vo.add("zqUserInfo", zq);
            vo.addProperty("loginUserId", Store.text(call.account().get("id")));
            return Reply.result(vo);
        });
        server.on("/fullscreen/zqOrderCreate", call -> {
            if (open(store, call.param("house_id")) != null) {
                throw Reply.refuse(1001, "该房源已有未完成的VR订单");
            }
            JsonObject me = call.account();
            String shooter = call.param("photoId").isEmpty() ? Store.text(me.get("id")) : call.param("photoId");
            JsonObject shooterAccount = store.find("accounts", shooter);
            JsonObject vrAccount = store.find("vrAccounts", shooter);
            JsonObject order = new JsonObject();
            order.addProperty("houseId", call.param("house_id"));
            order.addProperty("houseCode", call.param("house_code"));
            order.addProperty("platform", call.param("platform"));
            order.addProperty("status", "1");
            order.addProperty("createTime", System.currentTimeMillis());
            order.addProperty("orderUserId", Store.text(me.get("id")));
            order.add("orderUsername", me.get("username"));
            order.add("orderDeptName", me.get("deptName"));
            order.addProperty("photographerUserId", shooter);
            order.add("photographerUsername", shooterAccount == null ? null : shooterAccount.get("username"));
            order.add("photoDeptName", shooterAccount == null ? null : shooterAccount.get("deptName"));
            order.addProperty("cancelPri", true);
            store.save("vrOrders", order);
            JsonObject vo = new JsonObject();
            for (String field : new String[] {"photographerUserId", "photographerUsername", "photoDeptName"}) {
                vo.add(field, order.get(field));
            }
            vo.add("userNameZq", vrAccount == null ? null : vrAccount.get("username"));
            vo.add("defaultPassZq", vrAccount == null ? null : vrAccount.get("password"));
            vo.add("cancelDecision", settings.get("cancelDecision"));
            vo.addProperty("expireTime", new java.text.SimpleDateFormat("yyyy-MM-dd").format(
                    new java.util.Date(System.currentTimeMillis() + settings.get("expireDays").getAsLong() * 86_400_000L)));
            vo.addProperty("loginUserId", Store.text(me.get("id")));
            return Reply.result(vo);
        });
        server.on("/fullscreen/getVrPhotographer", call -> {
            // The staff with a VR account, each with the count of shoots waiting for them.
            JsonArray photographers = new JsonArray();
            for (JsonObject vrAccount : store.table("vrAccounts")) {
                String id = Store.text(vrAccount.get("id"));
                JsonObject account = store.find("accounts", id);
                if (account == null) {
                    continue;
                }
                int waiting = 0;
                for (JsonObject order : store.table("vrOrders")) {
                    waiting += "1".equals(Store.text(order.get("status"))) && id.equals(Store.text(order.get("photographerUserId"))) ? 1 : 0;
                }
                JsonObject photographer = new JsonObject();
                photographer.addProperty("id", id);
                photographer.add("tel", account.get("tel"));
                photographer.add("username", account.get("username"));
                photographer.addProperty("total", String.valueOf(waiting));
                photographers.add(photographer);
            }
            return Reply.result(photographers);
        });
        server.on("/fullscreen/cancelVrOrder", call -> {
            JsonObject order = open(store, call.param("house_id"));
            if (order == null) {
                throw Reply.refuse(1001, "该房源没有未完成的VR订单");
            }
            order.addProperty("status", "4");
            return Reply.result(new JsonObject());
        });
    }

    /** The house's order that is neither finished nor cancelled, or null. */
    private static JsonObject open(Store store, String houseId) {
        for (JsonObject order : store.table("vrOrders")) {
            if (houseId.equals(Store.text(order.get("houseId"))) && "1".equals(Store.text(order.get("status")))) {
                return order;
            }
        }
        return null;
    }

    /** The company's setting of the type and name asked, null when it has none. */
    private static com.google.gson.JsonElement decision(Store store, Call call) {
        for (JsonObject decision : store.table("decisions")) {
            if (call.param("type").equals(Store.text(decision.get("type"))) && call.param("name").equals(Store.text(decision.get("name")))) {
                return decision.get("value");
            }
        }
        return JsonNull.INSTANCE;
    }
}
