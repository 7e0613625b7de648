/*
 * Part of the backend stand-in (see BackendServer): the phone center. The account's call records
 * (V1/qjHiddenCall/qjHiddenList, narrowed by the house or client code typed, fkCode; one record by
 * documentId, V1/qjHiddenCall/HiddenDetail), whether a number may be dialled through a virtual
 * number (V1/qjHiddenCall/getHiddenAccess, refused with callNumTips for a number on the
 * do-not-disturb list), the account's virtual numbers and the default one (V1/user/getHidden,
 * V1/user/setDefaultHidden) and the call statistics counted from the records (V1/call/statistics:
 * calls, connected ones, seconds, virtual numbers). Dialling: a number's do-not-disturb tips
 * (V1/call/harass), the houses whose owner has the number (V1/common/chooseResource), no changed
 * numbers (V1/common/ifChangPhone), access to a linked house or client (V1/common/getDetailAccess), a
 * WeChat customer's numbers from the client records its phone is tied to (V1/customer/customerCallResource),
 * and the call itself through the virtual number (/data/qjHideCallOut, or /data/qjHideCall for a
 * call linked to a house, to its owner when no number is given, or to a client), which is recorded
 * and answers the number to dial as a phone action; a colleague's number masked with the action that
 * calls it so (/data/getUserHiddenCall). Data: data/phone.json (calls with "owner" the
 * account id; virtualNumbers with "owner"; quiet, the do-not-disturb numbers).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class PhoneDomain implements BackendServer.Domain {

    @Override
    public void register(BackendServer server) {
        Store store = server.store();
        store.load("phone.json");
        server.on("/V1/qjHiddenCall/qjHiddenList", call -> {
            List<JsonObject> calls = new ArrayList<>();
            for (JsonObject record : mine(store, "calls", call)) {
                String code = call.param("fkCode");
                if (code.isEmpty() || Store.text(record.get("fkCode")).contains(code)) {
                    calls.add(0, record);
                }
            }
            return Reply.result(Store.paged(calls, call.intParam("page", 1), call.intParam("pageSize", 20)));
        });
        server.on("/V1/qjHiddenCall/HiddenDetail", call -> {
            for (JsonObject record : mine(store, "calls", call)) {
                if (Store.text(record.get("documentId")).equals(call.param("documentId"))) {
                    return Reply.result(record);
                }
            }
            throw Reply.refuse(1001, "通话记录不存在");
        });
        server.on("/V1/qjHiddenCall/getHiddenAccess", call -> {
            JsonObject access = new JsonObject();
            boolean quiet = quiet(store, call.param("tel"));
            access.addProperty("ifCall", !quiet);
            access.addProperty("callNumTips", quiet ? "该客户已开启免打扰" : "");
            return Reply.result(access);
        });
        server.on("/V1/call/harass", call -> {
            JsonObject harass = new JsonObject();
            harass.addProperty("tips", quiet(store, call.param("tel")) ? "该客户已开启免打扰" : "");
            return Reply.result(harass);
        });
        server.on("/V1/common/chooseResource", call -> {
            JsonArray resources = new JsonArray();
            for (JsonObject house : store.table("houses")) {
                if (Store.text(house.get("ownerPhone")).equals(call.param("tel"))) {
                    JsonObject resource = new JsonObject();
                    resource.add("id", house.get("id"));
                    resource.addProperty("code", code(house));
                    resource.add("type", house.get("type"));
                    resource.add("community", house.get("community"));
                    resource.add("tel", house.get("ownerPhone"));
                    resources.add(resource);
                }
            }
            return Reply.result(resources);
        });
        // A WeChat customer's numbers (the insight's 电话, CallPhoneComponent.qjPhoneList): the client records
        // its phone is tied to (its telIds, the tel_id of a client's phone), each with that number; -100 for a
        // number on the do-not-disturb list, -1000 (call the number itself) when it is tied to none.
        server.on("/V1/customer/customerCallResource", call -> {
            if (quiet(store, call.param("tel"))) {
                throw Reply.refuse(-100, "该客户已开启免打扰");
            }
            JsonArray resources = new JsonArray();
            for (JsonObject customer : store.table("customers")) {
                if (!Store.text(customer.get("phone")).equals(call.param("tel"))) {
                    continue;
                }
                for (JsonObject client : store.table("clients")) {
                    for (JsonElement phone : client.has("phones") ? client.getAsJsonArray("phones") : new JsonArray()) {
                        if (customer.getAsJsonArray("telIds").contains(phone.getAsJsonObject().get("tel_id"))) {
                            JsonObject resource = new JsonObject();
                            resource.add("id", client.get("id"));
                            resource.add("code", client.get("code"));
                            resource.add("type", client.get("type"));
                            resource.add("community", client.get("business_name"));
                            resource.add("tel", phone.getAsJsonObject().get("phone"));
                            resources.add(resource);
                        }
                    }
                }
            }
            if (resources.size() == 0) {
                throw Reply.refuse(-1000, "无关联房客源");
            }
            JsonObject data = new JsonObject();
            data.add("resource", resources);
            return Reply.result(data);
        });
        server.on("/V1/common/ifChangPhone", call -> Reply.result(new JsonArray()));
        server.on("/V1/common/getDetailAccess", call -> {
            JsonObject access = new JsonObject();
            access.addProperty("hasAccess", true);
            return Reply.result(access);
        });
        server.on("/data/qjHideCallOut", call -> dial(store, call, call.param("calledTel"), null));
        server.on("/data/qjHideCall", call -> {
            boolean house = "房源".equals(call.param("type"));
            JsonObject linked = house || "客源".equals(call.param("type"))
                    ? store.find(house ? "houses" : "clients", call.param("resource_id")) : null;
            // Without a number typed, a call linked to a house goes to its owner.
            String tel = call.param("tel").isEmpty() && house && linked != null ? Store.text(linked.get("ownerPhone")) : call.param("tel");
            return dial(store, call, tel, linked);
        });
        server.on("/data/getUserHiddenCall", call -> {
            // A colleague (a key's or a role's holder): the number masked, with the action that
            // calls it through the caller's virtual number.
            JsonObject colleague = store.find("accounts", call.param("userId"));
            if (colleague == null) {
                throw Reply.fail(1, "该同事不存在");
            }
            String tel = Store.text(colleague.get("tel"));
            JsonObject item = new JsonObject();
            item.add("action", HouseDomain.operation(null, "post", "/data/qjHideCallOut", "calledTel", tel));
            item.addProperty("hidden_call", tel.substring(0, 3) + "****" + tel.substring(7));
            JsonArray items = new JsonArray();
            items.add(item);
            return Reply.data(items);
        });
        server.on("/V1/user/getHidden", call -> Reply.result(toArray(mine(store, "virtualNumbers", call))));
        server.on("/V1/user/setDefaultHidden", call -> {
            JsonObject chosen = null;
            for (JsonObject number : mine(store, "virtualNumbers", call)) {
                if (Store.text(number.get("hiddenTel")).equals(call.param("hiddenTel"))) {
                    chosen = number;
                }
            }
            if (chosen == null) {
                throw Reply.refuse(1001, "虚拟号不存在");
            }
            for (JsonObject number : mine(store, "virtualNumbers", call)) {
                number.addProperty("ifDefault", number == chosen);
            }
            return Reply.result(new com.google.gson.JsonPrimitive(true));
        });
        server.on("/V1/call/statistics", call -> {
            int connected = 0;
            int seconds = 0;
            List<JsonObject> calls = mine(store, "calls", call);
            for (JsonObject record : calls) {
                if (record.get("ifCall").getAsBoolean()) {
                    connected++;
                }
                seconds += record.get("duration").getAsInt();
            }
            JsonObject statistics = new JsonObject();
            statistics.addProperty("mun", calls.size());
            statistics.addProperty("validNum", connected);
            statistics.addProperty("invalidNum", calls.size() - connected);
            statistics.addProperty("totalDuration", seconds);
            statistics.addProperty("username", Store.text(call.account().get("username")));
            statistics.addProperty("department", Store.text(call.account().get("deptName")));
            statistics.add("virtualNumber", toArray(mine(store, "virtualNumbers", call)));
            return Reply.result(statistics);
        });
    }

    private static boolean quiet(Store store, String tel) {
        for (JsonObject number : store.table("quiet")) {
            if (Store.text(number.get("tel")).equals(tel)) {
                return true;
            }
        }
        return false;
    }

    /** The house code the phone records use: FY and the id in four digits. */
    private static String code(JsonObject house) {
        return String.format("FY%04d", Integer.parseInt(Store.text(house.get("id"))));
    }

    /**
     * Places a call through the caller's virtual number (the one chosen, else the default): records
     * it, linked to the house or client when one is given (the request's type, 房源 or 客源, says
     * which: the owner's or the client's name, code and community or business area), and answers the
     * number to dial; a linked call also gets a callId, for its follow-up.
     */
    static JsonObject dial(Store store, Call call, String tel, JsonObject linked) {
        if (tel.isEmpty()) {
            throw Reply.fail(1, "请输入电话号码");
        }
        if (quiet(store, tel)) {
            throw Reply.fail(1, "该客户已开启免打扰");
        }
        String via = call.param("hiddenTel").isEmpty() ? call.param("direct_number") : call.param("hiddenTel");
        for (JsonObject number : mine(store, "virtualNumbers", call)) {
            if (via.isEmpty() && number.get("ifDefault").getAsBoolean()) {
                via = Store.text(number.get("hiddenTel"));
            }
        }
        if (via.isEmpty()) {
            throw Reply.fail(1, "请先设置默认虚拟号");
        }
        JsonObject record = new JsonObject();
        record.addProperty("owner", Store.text(call.account().get("id")));
        record.addProperty("documentId", String.valueOf(5000 + store.table("calls").size() + 1));
        boolean house = linked != null && "房源".equals(call.param("type"));
        record.addProperty("name", linked == null ? "" : Store.text(linked.get(house ? "ownerName" : "clientName")));
        record.addProperty("type", linked == null ? "" : Store.text(linked.get("type")));
        record.addProperty("duration", 0);
        record.addProperty("startTime", System.currentTimeMillis());
        record.addProperty("fkId", linked == null ? "0" : Store.text(linked.get("id")));
        record.addProperty("fkCode", linked == null ? "" : house ? code(linked) : Store.text(linked.get("code")));
        record.addProperty("community", linked == null ? "" : Store.text(linked.get(house ? "community" : "business_name")));
        record.addProperty("callType", 1);
        record.addProperty("ifCall", false);
        record.addProperty("calledTel", tel);
        record.addProperty("callerTel", Store.text(call.account().get("tel")));
        record.addProperty("voiceUrl", "");
        store.save("calls", record);
        JsonObject action = new JsonObject();
        action.addProperty("type", "phone");
        action.addProperty("uri", via.replaceAll("[^0-9]", ""));
        if (linked != null) {
            action.add("callId", record.get("documentId"));
        }
        JsonObject data = new JsonObject();
        data.add("action", action);
        return Reply.data(data);
    }

    /** The records of the table that belong to the caller's account, in stored order. */
    private static List<JsonObject> mine(Store store, String table, Call call) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject record : store.table(table)) {
            if (Store.text(record.get("owner")).equals(Store.text(call.account().get("id")))) {
                out.add(record);
            }
        }
        return out;
    }

    private static JsonArray toArray(List<JsonObject> records) {
        JsonArray array = new JsonArray();
        for (JsonObject record : records) {
            array.add(record);
        }
        return array;
    }
}
