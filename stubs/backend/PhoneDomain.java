/*
 * Part of the backend stand-in (see BackendServer): the phone center. The account's call records
 * (V1/qjHiddenCall/qjHiddenList, narrowed by the house or client code typed, fkCode; one record by
 * documentId, V1/qjHiddenCall/HiddenDetail), whether a number may be dialled through a virtual
 * number (V1/qjHiddenCall/getHiddenAccess, refused with callNumTips for a number on the
 * do-not-disturb list), the account's virtual numbers and the default one (V1/user/getHidden,
 * V1/user/setDefaultHidden) and the call statistics counted from the records (V1/call/statistics:
 * calls, connected ones, seconds, virtual numbers). Data: data/phone.json (calls with "owner" the
 * account id; virtualNumbers with "owner"; quiet, the do-not-disturb numbers).
 */
package backend;

import com.google.gson.JsonArray;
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
            int page = call.intParam("page", 1);
            JsonObject pageInfo = new JsonObject();
            pageInfo.addProperty("page", page);
            pageInfo.addProperty("pageSize", call.intParam("pageSize", 20));
            pageInfo.addProperty("total", calls.size());
            JsonObject result = new JsonObject();
            result.add("list", Store.page(calls, page, call.intParam("pageSize", 20)));
            result.add("pageInfo", pageInfo);
            return Reply.result(result);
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
            boolean quiet = false;
            for (JsonObject number : store.table("quiet")) {
                quiet |= Store.text(number.get("tel")).equals(call.param("tel"));
            }
            access.addProperty("ifCall", !quiet);
            access.addProperty("callNumTips", quiet ? "该客户已开启免打扰" : "");
            return Reply.result(access);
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
