/*
 * Part of the backend stand-in (see BackendServer): field work and approvals, both through Retrofit
 * (statusCode envelope). Field work (V1/attendance/*): the caller's applications by tab (1 in
 * progress or not started, 2 finished, 3 overdue, 4 cancelled; the sort rows 5-13 show the
 * caller's open ones) and keyword, saving an application (a new one waits to start, with the caller
 * as its chief unless one is named), its detail, starting, cancelling and ending it, clocking in
 * (punchSave) at its planned destinations, which resourceList gives with their distance from the
 * caller's fix, its photos and videos, the type tree, the count in progress; the people and stores
 * the application screen picks from. Approvals (V1/approve/*): the list by tab (myapproval 4 all,
 * 2 waiting for the caller, 1 the caller's own, 3 handled by the caller), the search types and
 * search, whether a task still waits (verifyPass), the pass-reason rules, passing and rejecting,
 * each of which ends the task, and the workbench's count of those waiting for the caller
 * (app/auditSize/{userId}); the approval calls carry no token, the caller is the account their
 * fromId (or the count's path) names. A field-work approval shows the house and the client of its
 * field work as chips, which open their details (/house/detail by id, /client/detail by fk_code).
 * Data: data/field.json (attendances, brivolioTypes, stores, approvals, passRules; resourceDetails,
 * the two details' layouts).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class FieldDomain implements BackendServer.Domain {

    /** What every request of the app carries besides its own fields (BaseRequest), not kept in records. */
    private static final String[] DEVICE_FIELDS = {"token", "device_id", "b_v", "b_p", "udid", "b_w", "deviceModel", "app_name"};

    @Override
    public void register(BackendServer server) {
        Store store = server.store();
        JsonObject data = store.load("field.json");
        server.on("/V1/attendance/getAttendanceList", call -> {
            String word = Store.text(call.body().has("keyword") ? call.body().getAsJsonObject("keyword").get("value") : null);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject work : store.table("attendances")) {
                if (involves(work, call) && tabFits(work, call.param("tab")) && (word.isEmpty() || Store.text(work).contains(word))
                        && (call.param("out_type").isEmpty() || call.param("out_type").equals("不限")
                        || call.param("out_type").equals(Store.text(work.get("sort_name"))))) {
                    found.add(work);
                }
            }
            java.util.Collections.reverse(found);
            JsonObject list = new JsonObject();
            list.add("data", Store.page(found, call.intParam("page", 1), 20));
            return Reply.result(list);
        });
        server.on("/V1/attendance/saveAttendance", call -> {
            JsonObject work = call.body().deepCopy();
            for (String field : DEVICE_FIELDS) {
                work.remove(field);
            }
            if (Store.text(work.get("typeid")).isEmpty() || Store.text(work.get("start")).isEmpty()) {
                throw Reply.refuse(1001, "请选择外勤类型和时间");
            }
            String id = Store.text(work.remove("document_id"));
            if (!id.isEmpty()) work.addProperty("id", id);
            if (work.getAsJsonArray("chief").size() == 0) {
                JsonObject chief = new JsonObject();
                chief.addProperty("user_id", Store.text(call.account().get("id")));
                chief.add("username", call.account().get("username"));
                chief.add("department", call.account().get("deptName"));
                chief.add("department_id", call.account().get("deptId"));
                work.getAsJsonArray("chief").add(chief);
            }
            JsonObject stored = store.save("attendances", work);
            stored.addProperty("document_id", Store.text(stored.get("id")));
            if (!stored.has("attendance_status")) stored.addProperty("attendance_status", "2");
            stored.addProperty("user_id", Store.text(call.account().get("id")));
            stored.addProperty("button_pri", true);
            for (String text : new String[]{"client_code", "client_id", "house_code", "house_id", "community",
                    "customer_name", "end_date", "start_date", "end", "summary", "status"}) {
                if (!stored.has(text) || stored.get(text).isJsonNull()) stored.addProperty(text, "");
            }
            for (String list : new String[]{"punch_info", "image_info", "video_info", "position_info", "helper"}) {
                if (!stored.has(list)) stored.add(list, new JsonArray());
            }
            return Reply.result(JsonParser.parseString("true"));
        });
        server.on("/V1/attendance/attendanceDetail", call -> Reply.result(work(store, call)));
        server.on("/V1/attendance/startAttendance", call -> status(store, call, "2", "3"));
        server.on("/V1/attendance/cancelAttendance", call -> status(store, call, "2", "5"));
        server.on("/V1/attendance/endAttendance", call -> {
            work(store, call).addProperty("summary", call.param("summary"));
            return status(store, call, "3", "1");
        });
        server.on("/V1/attendance/typeList", call -> Reply.result(array(store, "brivolioTypes")));
        server.on("/V1/attendance/countProcessing", call -> {
            int count = 0;
            for (JsonObject work : store.table("attendances")) {
                count += involves(work, call) && Store.text(work.get("attendance_status")).equals("3") ? 1 : 0;
            }
            return Reply.result(JsonParser.parseString("[" + count + "]"));
        });
        server.on("/V1/attendance/punchSave", call -> {
            JsonObject work = store.find("attendances", call.param("attendance_id"));
            if (work == null || !Store.text(work.get("attendance_status")).equals("3")) {
                throw Reply.refuse(1001, "外勤未开始，不能打卡");
            }
            JsonObject punch = call.body().deepCopy();
            for (String field : DEVICE_FIELDS) {
                punch.remove(field);
            }
            punch.addProperty("document_id", String.valueOf(work.getAsJsonArray("punch_info").size() + 1));
            punch.addProperty("user_id", Store.text(call.account().get("id")));
            punch.add("username", call.account().get("username"));
            punch.add("department_id", call.account().get("deptId"));
            punch.addProperty("update_time", String.valueOf(System.currentTimeMillis() / 1000));
            work.getAsJsonArray("punch_info").add(punch);
            return Reply.result(JsonParser.parseString("true"));
        });
        server.on("/V1/attendance/resourceList", call -> {
            JsonObject work = store.find("attendances", call.param("attendance_id"));
            if (work == null) {
                throw Reply.refuse(1001, "外勤不存在");
            }
            JsonArray places = new JsonArray();
            JsonArray planned = work.getAsJsonArray("position_info");
            for (int i = 0; i < planned.size(); i++) {
                JsonObject place = planned.get(i).getAsJsonObject().deepCopy();
                place.addProperty("document_id", String.valueOf(i + 1));
                place.addProperty("attendance_id", Store.text(work.get("id")));
                place.addProperty("type", "位置");
                place.addProperty("distance", metres(call.param("latitude"), call.param("longitude"), place));
                places.add(place);
            }
            JsonObject list = new JsonObject();
            list.add("position", places);
            list.add("resource", new JsonArray());
            return Reply.result(list);
        });
        server.on("/V1/attendance/punchDelete", call -> Reply.result(JsonParser.parseString("true")));
        for (String kind : new String[]{"image", "video"}) {
            String Kind = kind.substring(0, 1).toUpperCase() + kind.substring(1);
            server.on("/V1/attendance/" + kind + "List", call -> Reply.result(media(store, call, kind)));
            server.on("/V1/attendance/save" + Kind, call -> {
                JsonObject file = new JsonObject();
                file.addProperty("url", call.param("url"));
                file.addProperty("document_id", String.valueOf(System.nanoTime()));
                media(store, call, kind).add(file);
                return Reply.result(file.get("url"));
            });
            server.on("/V1/attendance/delete" + Kind, call -> {
                JsonArray files = media(store, call, kind);
                for (int i = files.size() - 1; i >= 0; i--) {
                    if (Store.text(files.get(i).getAsJsonObject().get("url")).equals(call.param("url"))) files.remove(i);
                }
                return Reply.result(JsonParser.parseString("true"));
            });
        }
        server.on("/V1/user/getUserList", call -> {
            JsonArray users = new JsonArray();
            for (JsonObject account : store.table("accounts")) {
                if (Store.text(account.get("username")).contains(call.param("keyword"))) {
                    JsonObject user = new JsonObject();
                    user.addProperty("id", Store.text(account.get("id")));
                    user.add("username", account.get("username"));
                    user.add("department", account.get("deptName"));
                    user.add("department_id", account.get("deptId"));
                    user.add("avatar", account.get("headImage"));
                    user.addProperty("id_from_qj", Store.text(account.get("id")));
                    users.add(user);
                }
            }
            JsonObject page = new JsonObject();
            page.add("data", call.intParam("page", 1) == 1 ? users : new JsonArray());
            return Reply.result(page);
        });
        server.on("/V1/common/storePosition", call -> {
            JsonArray stores = new JsonArray();
            for (JsonObject shop : store.table("stores")) {
                if (Store.text(shop.get("dept_name")).contains(call.param("keyword"))) stores.add(shop);
            }
            return Reply.result(stores);
        });
        server.onOpen("/V1/approve/list", byFromId(store, call -> {
            List<JsonObject> found = new ArrayList<>();
            JsonObject request = call.body();
            for (JsonObject approval : store.table("approvals")) {
                if (approvalTab(approval, call, call.param("myapproval"))
                        && fits(approval, request, "resourceCode") && fits(approval, request, "reviewTypeCode")
                        && fits(approval, request, "startId")) {
                    found.add(withChips(store, approval));
                }
            }
            java.util.Collections.reverse(found);
            JsonObject list = new JsonObject();
            list.addProperty("totalSize", found.size());
            list.add("data", Store.page(found, call.intParam("page", 1), call.intParam("pageSize", 20)));
            return Reply.result(list);
        }));
        server.onOpen("/V1/approve/searchType", call ->
                Reply.result(JsonParser.parseString("[{\"code\":1,\"value\":\"房源\"},{\"code\":2,\"value\":\"审批类型\"},{\"code\":3,\"value\":\"人员\"}]")));
        server.onOpen("/V1/approve/search", call -> {
            JsonArray found = new JsonArray();
            for (JsonObject approval : store.table("approvals")) {
                if (Store.text(approval).contains(call.param("value"))) found.add(searchItem(approval));
            }
            return Reply.result(found);
        });
        server.onOpen("/V1/approve/supposeSearch", call -> {
            JsonArray found = new JsonArray();
            for (JsonObject approval : store.table("approvals")) {
                if (found.size() < 5) found.add(searchItem(approval));
            }
            return Reply.result(found);
        });
        server.onOpen("/V1/approve/verifyPass", byFromId(store, call -> {
            JsonObject approval = approval(store, call.param("actTaskId"));
            return Reply.result(JsonParser.parseString(String.valueOf(waiting(approval, call))));
        }));
        server.onOpen("/V1/approve/passReason", call -> {
            JsonArray ids = call.body().getAsJsonArray("actProcDefIdList");
            for (JsonObject rule : store.table("passRules")) {
                if (ids != null && ids.contains(rule.get("actProcDefId"))) return Reply.result(rule);
            }
            return Reply.result(JsonParser.parseString("{\"imageCheck\":false,\"imageRequired\":false,\"passReasonRequired\":false}"));
        });
        server.onOpen("/app/auditSize/*", byAccount(store, call -> call.path().substring(call.path().lastIndexOf('/') + 1), call -> {
            int count = 0;
            for (JsonObject approval : store.table("approvals")) {
                count += waiting(approval, call) ? 1 : 0;
            }
            return Reply.result(JsonParser.parseString(String.valueOf(count)));
        }));
        server.onOpen("/V1/approve/pass", byFromId(store, call -> decide(store, call, 2)));
        server.onOpen("/V1/approve/reject", byFromId(store, call -> decide(store, call, 3)));
        // What an approval's chips open (ApproveListAdapter → DetailActivity): a house by its id, a client by its code.
        JsonObject details = data.getAsJsonObject("resourceDetails");
        server.on("/house/detail", call -> detail(details.getAsJsonObject("house"), store.find("houses", call.param("id"))));
        server.on("/client/detail", call -> {
            JsonObject found = null;
            for (JsonObject client : store.table("clients")) {
                if (Store.text(client.get("code")).equals(call.param("fk_code"))) found = client;
            }
            return detail(details.getAsJsonObject("client"), found);
        });
    }

    /** A field-work approval with the house and the client of its field work as chips that open them. */
    private static JsonObject withChips(Store store, JsonObject approval) {
        JsonObject work = "外出考勤".equals(Store.text(approval.get("reviewTypeName")))
                ? store.find("attendances", Store.text(approval.get("businessId"))) : null;
        if (work == null) return approval;
        JsonArray chips = new JsonArray();
        String[][] kinds = {{"house", "1"}, {"client", "2"}};
        for (String[] kind : kinds) {
            if (!Store.text(work.get(kind[0] + "_id")).isEmpty()) {
                JsonObject chip = new JsonObject();
                chip.add("resourceCode", work.get(kind[0] + "_code"));
                chip.add("resourceId", work.get(kind[0] + "_id"));
                chip.addProperty("skip", "1");
                chip.addProperty("type", kind[1]);
                chips.add(chip);
            }
        }
        JsonObject shown = approval.deepCopy();
        shown.add("attendanceContent", chips);
        return shown;
    }

    private static JsonObject detail(JsonObject page, JsonObject record) {
        if (record == null) {
            throw Reply.fail(1, Store.text(page.get("title")).replace("详情", "不存在"));
        }
        JsonObject reply = Reply.data(Store.fill(page.get("detail"), record));
        JsonObject navigation = new JsonObject();
        navigation.add("title", page.get("title"));
        reply.add("Navigation", navigation);
        return reply;
    }

    /** The approval service sends no token: it knows its caller by the fromId (account id) each request carries. */
    private static BackendServer.Handler byFromId(Store store, BackendServer.Handler handler) {
        return byAccount(store, call -> call.param("fromId"), handler);
    }

    /** Runs the handler as the account the call names (the approval calls carry no token); none: refused. */
    private static BackendServer.Handler byAccount(Store store, java.util.function.Function<Call, String> who, BackendServer.Handler handler) {
        return call -> {
            call.account = store.find("accounts", who.apply(call));
            if (call.account == null) {
                throw Reply.refuse(1001, "审批人不存在");
            }
            return handler.handle(call);
        };
    }

    private static JsonArray array(Store store, String table) {
        JsonArray array = new JsonArray();
        for (JsonObject record : store.table(table)) array.add(record);
        return array;
    }

    private static JsonObject work(Store store, Call call) {
        JsonObject work = store.find("attendances", call.param("document_id"));
        if (work == null) {
            throw Reply.refuse(1001, "外勤不存在");
        }
        return work;
    }

    private static JsonElement status(Store store, Call call, String from, String to) {
        JsonObject work = work(store, call);
        if (!Store.text(work.get("attendance_status")).equals(from)) {
            throw Reply.refuse(1001, "外勤状态已变化，请刷新");
        }
        work.addProperty("attendance_status", to);
        if (to.equals("5")) work.addProperty("cancel_reason", call.param("cancel_reason"));
        return Reply.result(JsonParser.parseString("true"));
    }

    /** From the caller's fix to the place, in metres; with no fix the place counts as out of reach (10,000 km). */
    private static double metres(String latitude, String longitude, JsonObject place) {
        try {
            double lat1 = Math.toRadians(Double.parseDouble(latitude)), lat2 = Math.toRadians(Double.parseDouble(Store.text(place.get("latitude"))));
            double dLon = Math.toRadians(Double.parseDouble(Store.text(place.get("longitude"))) - Double.parseDouble(longitude));
            double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
            return Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
        } catch (NumberFormatException e) {
            return 1e7;
        }
    }

    private static JsonArray media(Store store, Call call, String kind) {
        JsonObject work = store.find("attendances", call.param("attendance_id"));
        if (work == null) {
            throw Reply.refuse(1001, "外勤不存在");
        }
        return work.getAsJsonArray(kind + "_info");
    }

    /** The caller applied for it, is its chief or one of its helpers. */
    private static boolean involves(JsonObject work, Call call) {
        String me = Store.text(call.account().get("id"));
        if (Store.text(work.get("user_id")).equals(me)) return true;
        for (String role : new String[]{"chief", "helper"}) {
            if (work.has(role)) {
                for (JsonElement person : work.getAsJsonArray(role)) {
                    if (Store.text(person.getAsJsonObject().get("user_id")).equals(me)) return true;
                }
            }
        }
        return false;
    }

    private static boolean tabFits(JsonObject work, String tab) {
        String state = Store.text(work.get("attendance_status"));
        switch (tab) {
            case "2": return state.equals("1");
            case "3": return state.equals("4") || state.equals("6");
            case "4": return state.equals("5");
            default: return state.equals("2") || state.equals("3");
        }
    }

    private static JsonObject approval(Store store, String taskId) {
        for (JsonObject approval : store.table("approvals")) {
            if (Store.text(approval.get("actTaskId")).equals(taskId)) return approval;
        }
        throw Reply.refuse(1001, "审批不存在");
    }

    /** Waiting, and the caller is the one it waits for. */
    private static boolean waiting(JsonObject approval, Call call) {
        return Store.text(approval.get("processState")).equals("1") && Store.text(approval.get("taskState")).equals("1")
                && Store.text(approval.get("approverId")).equals(Store.text(call.account().get("id")));
    }

    private static boolean approvalTab(JsonObject approval, Call call, String tab) {
        String me = Store.text(call.account().get("id"));
        switch (tab) {
            case "2": return waiting(approval, call);
            case "1": return Store.text(approval.get("applicantId")).equals(me);
            case "3": return Store.text(approval.get("handledBy")).equals(me);
            default: return Store.text(approval.get("applicantId")).equals(me) || Store.text(approval.get("approverId")).equals(me);
        }
    }

    private static boolean fits(JsonObject approval, JsonObject request, String field) {
        String want = Store.text(request.get(field));
        return want.isEmpty() || want.equals(Store.text(approval.get(field)));
    }

    private static JsonObject searchItem(JsonObject approval) {
        JsonObject item = new JsonObject();
        item.addProperty("id", Integer.parseInt(Store.text(approval.get("applicantId"))));
        item.add("name", approval.get("applicantName"));
        item.add("deptName", approval.get("applicantDept"));
        item.addProperty("level", "经纪人");
        item.addProperty("reviewTypeCode", Integer.parseInt(Store.text(approval.get("reviewTypeCode"))));
        item.add("reviewType", approval.get("reviewTypeName"));
        item.addProperty("busType", "r");
        item.addProperty("busClassify", "房源");
        item.add("resourceCode", approval.get("resourceCode"));
        return item;
    }

    /** Passes (2) or rejects (3) a task that still waits for the caller; a required reason must be given. */
    private static JsonElement decide(Store store, Call call, int state) {
        JsonObject approval = approval(store, call.param("actTaskId"));
        if (!waiting(approval, call)) {
            throw Reply.refuse(1001, "该审批已被其他人处理");
        }
        if (state == 3 && call.param("rejectReason").isEmpty()) {
            throw Reply.refuse(1001, "请填写驳回原因");
        }
        approval.addProperty("processState", state);
        approval.addProperty("taskState", 2);
        approval.addProperty("handledBy", Store.text(call.account().get("id")));
        approval.addProperty("reason", call.param("rejectReason"));
        if (call.body().has("image")) approval.add("applyVoucher", call.body().get("image"));
        return Reply.result(new JsonObject());
    }
}
