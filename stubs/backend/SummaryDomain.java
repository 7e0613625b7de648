/*
 * Part of the backend stand-in (see BackendServer): the daily summary on the data gateway
 * (/datamap/datamap/...). The day's text and the team's completions
 * (dailyCompletion/management/paperworkCompletionShow: the summary of query.dateTime, or the newest
 * one, with its members narrowed by query.dept and paged by pageInfo; each member's buttonName is
 * 未提交 until a recording is in, 指导点评 until commented, then 查看点评; isSubmit while the caller's
 * own recording is missing), handing in the caller's recording (readingCompletion: id is the
 * summary's recordId), a comment or how far a recording was heard (edictComment: id is the
 * member's row) and the departments by name (mapQuery/management/deptByName/NAME). Data:
 * data/summary.json (summaries by date; completions with summaryId and "owner" the account id);
 * departments from data/account.json.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class SummaryDomain implements BackendServer.Domain {

    private static final String BASE = "/datamap/datamap/";

    @Override
    public void register(BackendServer server) {
        Store store = server.store();
        store.load("summary.json");
        server.on(BASE + "dailyCompletion/management/paperworkCompletionShow", call -> {
            JsonObject query = object(call.body().get("query"));
            JsonObject summary = day(store, text(query, "dateTime"));
            if (summary == null) {
                throw Reply.refuse(1001, "当日暂无总结");
            }
            List<JsonObject> members = new ArrayList<>();
            boolean submit = false;
            for (JsonObject row : store.table("completions")) {
                if (!Store.text(row.get("summaryId")).equals(Store.text(summary.get("id")))) {
                    continue;
                }
                if (Store.text(row.get("owner")).equals(Store.text(call.account().get("id")))) {
                    submit = Store.text(row.get("summaryUrl")).isEmpty();
                }
                if (text(query, "dept").isEmpty() || Store.text(row.get("dept")).contains(text(query, "dept"))) {
                    row.addProperty("buttonName", Store.text(row.get("summaryUrl")).isEmpty() ? "未提交"
                            : Store.text(row.get("comment")).isEmpty() ? "指导点评" : "查看点评");
                    members.add(row);
                }
            }
            JsonObject pageInfo = object(call.body().get("pageInfo"));
            int page = pageInfo.has("page") ? pageInfo.get("page").getAsInt() : 1;
            int size = pageInfo.has("size") ? pageInfo.get("size").getAsInt() : 20;
            JsonObject result = new JsonObject();
            result.add("title", summary.get("title"));
            result.add("content", summary.get("content"));
            result.add("recordId", summary.get("id"));
            result.addProperty("isSubmit", submit);
            result.add("peopleCompletionList", Store.page(members, page, size));
            return Reply.result(result);
        });
        server.on(BASE + "dailyCompletion/management/readingCompletion", call -> {
            for (JsonObject row : store.table("completions")) {
                if (Store.text(row.get("summaryId")).equals(call.param("id"))
                        && Store.text(row.get("owner")).equals(Store.text(call.account().get("id")))) {
                    row.addProperty("summaryUrl", call.param("summaryUrl"));
                    row.addProperty("summaryTime", call.intParam("summaryTime", 0));
                    row.addProperty("status", "已提交");
                    return Reply.result(new JsonPrimitive(true));
                }
            }
            throw Reply.refuse(1001, "不在本次总结名单中");
        });
        server.on(BASE + "dailyCompletion/management/edictComment", call -> {
            JsonObject row = store.find("completions", call.param("id"));
            if (row == null) {
                throw Reply.refuse(1001, "总结不存在");
            }
            if (!call.param("comment").isEmpty()) {
                row.addProperty("comment", call.param("comment"));
                row.addProperty("commentTime", call.intParam("commentTime", 0));
                row.addProperty("director", call.param("director"));
            }
            if (!call.param("checkTime").isEmpty()) {
                row.addProperty("checkTime", call.intParam("checkTime", 0));
            }
            return Reply.result(new JsonPrimitive(true));
        });
        server.on(BASE + "mapQuery/management/deptByName/*", call -> {
            String name = URLDecoder.decode(call.path().substring(call.path().lastIndexOf('/') + 1), "UTF-8").trim();
            JsonArray list = new JsonArray();
            for (JsonObject dept : store.table("departments")) {
                if (Store.text(dept.get("department")).contains(name)) {
                    JsonObject vo = new JsonObject();
                    vo.addProperty("id", dept.get("id").getAsInt());
                    vo.add("name", dept.get("department"));
                    vo.addProperty("type", "dept");
                    list.add(vo);
                }
            }
            return Reply.result(list);
        });
    }

    /** The summary of the date, or the newest one when no date is given. */
    private static JsonObject day(Store store, String date) {
        JsonObject found = null;
        for (JsonObject summary : store.table("summaries")) {
            if (date.isEmpty() || Store.text(summary.get("date")).equals(date)) {
                found = summary;
            }
        }
        return found;
    }

    private static JsonObject object(JsonElement value) {
        return value != null && value.isJsonObject() ? value.getAsJsonObject() : new JsonObject();
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? Store.text(object.get(name)) : "";
    }
}
