/*
 * Part of the backend stand-in (see BackendServer): the media part and the old tabs. The
 * performance report (ReportActivity, SearchBarReportActivity: each department's agents with the
 * houses and clients they hold, by type, counted from the house and client records; the search bar
 * narrows it to a department); the exam (ExamActivity: the paper with its time, and the answers
 * marked against the key); the signature upload (SignNameActivity); the avatar upload (a detail's
 * uploadAvatar action); the discover feed (FindActivity, FindReleaseActivity: posts with pictures,
 * praise and comments, newest first and paged; the caller may delete their own); the profile
 * (MeActivity, /data/mine: the caller's account with the profile menu: its card, store, QR code,
 * face check and scan, each "{field}" of their actions filled from the account); and scanned codes
 * (/data/qrCode: a known code is checked in for the caller). Its menu entries join the app menu.
 * Data: data/media.json.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

final class MediaDomain implements BackendServer.Domain {

    @Override
    public void register(BackendServer server) {
        Store store = server.store();
        JsonObject settings = store.load("media.json");
        server.on("/report/performance", call -> report(store, settings, call));
        server.on("/exam/paper", call -> {
            JsonObject data = store.table("exams").get(0).deepCopy();
            JsonArray questions = new JsonArray();
            for (JsonObject question : store.table("questions")) {
                JsonObject shown = question.deepCopy();
                shown.remove("answer");
                questions.add(shown);
            }
            data.add("data", questions);
            return Reply.data(data);
        });
        server.on("/exam/submit", call -> {
            JsonObject answers = JsonParser.parseString(call.param("exam").trim().isEmpty() ? "{}" : call.param("exam")).getAsJsonObject();
            List<JsonObject> questions = store.table("questions");
            int right = 0;
            for (JsonObject question : questions) {
                String given = answers.has("e" + Store.text(question.get("id"))) ? Store.text(answers.get("e" + Store.text(question.get("id")))) : "";
                if (sameAnswer(given, Store.text(question.get("answer")))) {
                    right++;
                }
            }
            int score = questions.isEmpty() ? 0 : right * 100 / questions.size();
            JsonObject result = new JsonObject();
            result.add("userId", call.account().get("id"));
            result.addProperty("answers", answers.toString());
            result.addProperty("score", score);
            store.save("examResults", result);
            return back("交卷成功，得分 " + score + " 分", true);
        });
        server.on("/sign/save", call -> {
            if (call.param("image_file").isEmpty()) {
                throw Reply.fail(1, "没有收到签名");
            }
            JsonObject signature = new JsonObject();
            signature.add("userId", call.account().get("id"));
            signature.addProperty("file", call.param("image_file"));
            signature.addProperty("purpose", call.param("purpose"));
            store.save("signatures", signature);
            return back("签名已提交", true);
        });
        server.on("/avatar/save", call -> {
            if (call.param("image_file").isEmpty()) {
                throw Reply.fail(1, "没有收到头像");
            }
            call.account().addProperty("headImage", call.base() + "/files/" + call.param("image_file"));
            return back("头像已更新", false);
        });
        server.on("/data/mine", call -> {
            JsonObject account = call.account();
            JsonObject data = Store.fill(settings.get("mine"), account).getAsJsonObject();
            data.add("userId", account.get("id"));
            data.add("username", account.get("username"));
            data.add("tel", account.get("tel"));
            data.add("head_image", account.get("headImage"));
            data.add("department", account.get("deptName"));
            data.add("departmentName", account.get("deptName"));
            return Reply.data(data);
        });
        server.on("/data/qrCode", call -> {
            JsonObject code = null;
            for (JsonObject known : store.table("qrCodes")) {
                if (Store.text(known.get("code")).equals(call.param("code"))) {
                    code = known;
                }
            }
            if (code == null) {
                throw Reply.fail(1, "无法识别的二维码");
            }
            JsonObject checkIn = new JsonObject();
            checkIn.add("userId", call.account().get("id"));
            checkIn.add("code", code.get("code"));
            checkIn.addProperty("longitude", call.param("longitude"));
            checkIn.addProperty("latitude", call.param("latitude"));
            store.save("checkIns", checkIn);
            return back(Store.text(code.get("title")) + "签到成功", false);
        });
        server.on("/data/uploadUri", call -> {
            JsonObject data = new JsonObject();
            data.addProperty("uri", call.base() + "/Found/upload");
            return Reply.data(data);
        });
        server.on("/Found/upload", call -> {
            if (call.param("image_file").isEmpty()) {
                throw Reply.fail(1, "没有收到图片");
            }
            JsonObject data = new JsonObject();
            data.addProperty("url", "/files/" + call.param("image_file"));
            data.addProperty("show_url", call.base() + "/files/" + call.param("image_file"));
            return Reply.data(data);
        });
        server.on("/Found/foundList", call -> {
            List<JsonObject> posts = new ArrayList<>(store.table("posts"));
            java.util.Collections.reverse(posts);
            JsonArray page = new JsonArray();
            for (JsonElement post : Store.page(posts, call.intParam("page", 1), call.intParam("page_size", 10))) {
                page.add(shown(store, post.getAsJsonObject(), call.account()));
            }
            JsonObject data = new JsonObject();
            data.add("data", page);
            return Reply.data(data);
        });
        server.on("/Found/foundSave", call -> {
            if (call.param("content").trim().isEmpty()) {
                throw Reply.fail(1, "请输入内容");
            }
            JsonObject post = new JsonObject();
            post.add("userId", call.account().get("id"));
            post.addProperty("content", call.param("content"));
            post.addProperty("images", call.param("image_json"));
            post.addProperty("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.CHINA).format(new java.util.Date()));
            post.add("praise", new JsonArray());
            store.save("posts", post);
            return Reply.data(new JsonObject());
        });
        server.on("/Found/foundDel", call -> {
            JsonObject post = own(store, "posts", call.param("document_id"), call);
            store.table("posts").remove(post);
            return Reply.data(new JsonObject());
        });
        server.on("/Found/PraiseSave", call -> praise(store, call, true));
        server.on("/Found/PraiseDel", call -> praise(store, call, false));
        server.on("/Found/EvaluateSave", call -> {
            post(store, call.param("fk_found_id"));
            if (call.param("content").trim().isEmpty()) {
                throw Reply.fail(1, "请输入评论");
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("postId", call.param("fk_found_id"));
            comment.add("userId", call.account().get("id"));
            comment.addProperty("content", call.param("content"));
            store.save("comments", comment);
            return Reply.data(comments(store, call.param("fk_found_id"), call.account()));
        });
        server.on("/Found/EvaluateDel", call -> {
            JsonObject comment = own(store, "comments", call.param("document_id"), call);
            store.table("comments").remove(comment);
            return Reply.data(comments(store, call.param("fk_found_id"), call.account()));
        });
    }

    /** The performance table: a row per department with its agents, a column per house and client type. */
    private static JsonObject report(Store store, JsonObject settings, Call call) {
        JsonObject data = settings.getAsJsonObject("report").deepCopy();
        JsonArray rows = new JsonArray();
        for (JsonObject department : store.table("departments")) {
            if (!call.param("deptId").isEmpty() && !call.param("deptId").equals(Store.text(department.get("id")))) {
                continue;
            }
            JsonArray users = new JsonArray();
            for (JsonObject account : store.table("accounts")) {
                if (!Store.text(account.get("deptId")).equals(Store.text(department.get("id")))) {
                    continue;
                }
                String name = Store.text(account.get("username"));
                JsonObject cells = new JsonObject();
                for (JsonElement col : data.getAsJsonArray("cols")) {
                    JsonObject column = col.getAsJsonObject();
                    for (JsonElement unit : column.getAsJsonArray("units")) {
                        JsonObject cell = new JsonObject();
                        cell.addProperty("text", String.valueOf(count(store, Store.text(column.get("table")),
                                Store.text(column.get("agent")), name, Store.text(unit.getAsJsonObject().get("text")))));
                        cells.add(Store.text(unit.getAsJsonObject().get("id")), cell);
                    }
                }
                JsonObject user = new JsonObject();
                user.addProperty("text", name);
                user.addProperty("data", cells.toString());
                users.add(user);
            }
            if (users.size() > 0) {
                JsonObject row = new JsonObject();
                row.add("department", department.get("department"));
                row.add("users", users);
                rows.add(row);
            }
        }
        data.add("rows", rows);
        for (JsonElement col : data.getAsJsonArray("cols")) {
            col.getAsJsonObject().remove("table");
            col.getAsJsonObject().remove("agent");
        }
        JsonObject reply = Reply.data(data);
        reply.add("SearchBar", settings.get("reportSearch"));
        return reply;
    }

    private static int count(Store store, String table, String agentField, String agent, String type) {
        int n = 0;
        for (JsonObject record : store.table(table)) {
            if (Store.text(record.get(agentField)).equals(agent) && Store.text(record.get("type")).equals(type)) {
                n++;
            }
        }
        return n;
    }

    /** Single answers as they are; several ("A;D") in any order. */
    private static boolean sameAnswer(String given, String key) {
        java.util.Set<String> a = new java.util.TreeSet<>(java.util.Arrays.asList(given.trim().split(";")));
        java.util.Set<String> b = new java.util.TreeSet<>(java.util.Arrays.asList(key.trim().split(";")));
        return !given.trim().isEmpty() && a.equals(b);
    }

    /** A reply that shows the text and closes the screen (back_index -1), or reloads it (0, refresh). */
    static JsonObject back(String desc, boolean close) {
        JsonObject data = new JsonObject();
        data.addProperty("desc", desc);
        JsonObject action = new JsonObject();
        action.addProperty("type", "back");
        action.addProperty("back_index", close ? -1 : 0);
        action.addProperty("refresh", !close);
        data.add("action", action);
        return Reply.data(data);
    }

    private static JsonObject post(Store store, String id) {
        JsonObject post = store.find("posts", id);
        if (post == null) {
            throw Reply.fail(1, "内容已删除");
        }
        return post;
    }

    private static JsonObject own(Store store, String table, String id, Call call) {
        JsonObject record = store.find(table, id);
        if (record == null || !Store.text(record.get("userId")).equals(Store.text(call.account().get("id")))) {
            throw Reply.fail(1, "只能删除自己发布的内容");
        }
        return record;
    }

    private static String name(Store store, JsonElement userId) {
        for (JsonObject account : store.table("accounts")) {
            if (Store.text(account.get("id")).equals(Store.text(userId))) {
                return Store.text(account.get("username"));
            }
        }
        return "";
    }

    private static JsonObject praise(Store store, Call call, boolean add) {
        JsonObject post = post(store, call.param("fk_found_id"));
        JsonArray praise = post.getAsJsonArray("praise");
        JsonElement me = call.account().get("id");
        praise.remove(me);
        if (add) {
            praise.add(me);
        }
        JsonObject shown = shown(store, post, call.account());
        JsonObject data = new JsonObject();
        data.add("praise", shown.get("praise"));
        data.add("praised", shown.get("praised"));
        return Reply.data(data);
    }

    private static JsonArray comments(Store store, String postId, JsonObject account) {
        JsonArray out = new JsonArray();
        for (JsonObject comment : store.table("comments")) {
            if (Store.text(comment.get("postId")).equals(postId)) {
                JsonObject shown = new JsonObject();
                shown.add("document_id", comment.get("id"));
                shown.add("content", comment.get("content"));
                shown.addProperty("username", name(store, comment.get("userId")));
                shown.addProperty("can_del", Store.text(comment.get("userId")).equals(Store.text(account.get("id"))));
                out.add(shown);
            }
        }
        return out;
    }

    /** A post as the feed shows it to the account. */
    private static JsonObject shown(Store store, JsonObject post, JsonObject account) {
        JsonObject out = new JsonObject();
        out.add("document_id", post.get("id"));
        out.add("content", post.get("content"));
        out.add("time", post.get("time"));
        out.addProperty("username", name(store, post.get("userId")));
        out.addProperty("avatar", "");
        out.addProperty("can_del", Store.text(post.get("userId")).equals(Store.text(account.get("id"))));
        JsonArray images = new JsonArray();
        for (String url : Store.text(post.get("images")).split(",")) {
            if (!url.isEmpty()) {
                JsonObject image = new JsonObject();
                image.addProperty("url", url);
                image.addProperty("big_url", url);
                image.addProperty("desc", "");
                images.add(image);
            }
        }
        out.add("images", images);
        JsonArray names = new JsonArray();
        for (JsonElement userId : post.getAsJsonArray("praise")) {
            names.add(name(store, userId));
        }
        out.add("praise", names);
        out.addProperty("praised", post.getAsJsonArray("praise").contains(account.get("id")));
        out.add("evaluate", comments(store, Store.text(post.get("id")), account));
        return out;
    }
}
