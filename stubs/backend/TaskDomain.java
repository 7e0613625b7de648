/*
 * Part of the backend stand-in (see BackendServer): the task center (TaskApi,
 * /task-management/taskSystem/...). Each task sits in one list of the task center's tabs
 * ("list": canTakeOn, ongoing, toBeRedeemed, toBeReview, reviewSharing); claiming moves a task from
 * canTakeOn to ongoing, completing it to toBeRedeemed, redeeming its reward credits the caller's
 * coins. Reviews, penalty vouchers and call records are kept per task; publishing a rule adds a
 * task that can be taken on. Also the call timer's /data/durationRecord (DurationRecordDialog), and the
 * account book a review by call opens (/office/ViewAccountBookList): the caller's calls (PhoneDomain's
 * records) with the person its filter names; the call picked there joins the call records the review
 * lists next. Data: data/tasks.json (centerTasks, dicts by group, taskTags, buttons, defaultRule,
 * callRecords; accountBook, the book's list layout).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

final class TaskDomain implements BackendServer.Domain {

    private static final String BASE = "/task-management/taskSystem";

    @Override
    public void register(BackendServer server) {
        Store store = server.store();
        JsonObject file = store.load("tasks.json");
        server.on(BASE + "/staging/taskList/*", call -> {
            String[] parts = call.path().split("/");
            int page = Integer.parseInt(parts[parts.length - 2]);
            int size = Integer.parseInt(parts[parts.length - 1]);
            List<JsonObject> tasks = inList(store, parts[parts.length - 3]);
            JsonObject result = new JsonObject();
            result.add("list", Store.page(tasks, page, size));
            result.addProperty("pageNum", page);
            result.addProperty("totalCount", tasks.size());
            return Reply.result(result);
        });
        server.on(BASE + "/staging/tasksAndRewardsSummaryData", call -> {
            JsonObject result = new JsonObject();
            result.addProperty("canBeCompletedTaskNum", inList(store, "ongoing").size());
            result.addProperty("taskCompletedNum", inList(store, "toBeRedeemed").size());
            result.addProperty("availableResourceCoins", coins(call));
            result.addProperty("obtainedResourceCoins", coins(call));
            return Reply.result(result);
        });
        server.on(BASE + "/staging/ruleDescription/*", call ->
                Reply.result(task(store, call, null).get("ruleDescription")));
        server.on(BASE + "/peopleTask/claimTask/*", call -> {
            move(task(store, call, "canTakeOn"), "ongoing");
            return Reply.result(new JsonPrimitive(true));
        });
        server.on(BASE + "/peopleTask/complete/*", call -> {
            JsonObject task = move(task(store, call, "ongoing"), "toBeRedeemed");
            task.addProperty("taskStatus", "已完成");
            task.addProperty("rewardPunishmentStatus", "已领取");
            return Reply.result(new JsonPrimitive(true));
        });
        server.on(BASE + "/peopleTask/redemptionRewards/*", call -> {
            JsonObject task = task(store, call, "toBeRedeemed");
            if (task.has("redeemed")) {
                throw Reply.refuse(1001, "奖励已领取");
            }
            task.addProperty("redeemed", true);
            call.account().addProperty("coins", coins(call) + task.get("rewardCoins").getAsInt());
            return Reply.result(new JsonPrimitive(true));
        });
        server.on(BASE + "/pub/taskRulesPageResourcesId", call -> Reply.result(file.get("rulesPageResourceId")));
        server.on(BASE + "/pub/buttonPermissions", call -> Reply.result(file.get("buttons")));
        server.on(BASE + "/pub/dict/*", call -> {
            JsonElement items = file.getAsJsonObject("dicts").get(last(call));
            return Reply.result(items == null ? new JsonArray() : items);
        });
        server.on(BASE + "/taskTag/search", call -> Reply.result(array(store.table("taskTags"))));
        server.on(BASE + "/taskTag/addition", call -> {
            if (call.param("tagName").isEmpty()) {
                throw Reply.refuse(1001, "标签名称不能为空");
            }
            JsonObject tag = new JsonObject();
            tag.addProperty("name", call.param("tagName"));
            store.save("taskTags", tag);
            return Reply.result(new JsonPrimitive(true));
        });
        server.on(BASE + "/peopleTask/addTaskRules/defaultValue", call -> Reply.result(file.get("defaultRule")));
        server.on(BASE + "/Rules/addition", call -> {
            if (call.param("taskName").isEmpty()) {
                throw Reply.refuse(1001, "任务名称不能为空");
            }
            JsonObject task = new JsonObject();
            int next = 1;
            for (JsonObject other : store.table("centerTasks")) {
                next = Math.max(next, other.get("taskId").getAsInt() + 1);
            }
            task.addProperty("taskId", next);
            task.addProperty("taskName", call.param("taskName"));
            task.addProperty("ruleDescription", call.param("ruleDescription"));
            task.addProperty("grantPeople", Store.text(call.account().get("username")));
            task.addProperty("rewardCoins", call.intParam("totalScore", 0));
            task.addProperty("taskReward", call.param("totalScore"));
            task.addProperty("list", "canTakeOn");
            store.save("centerTasks", task);
            return Reply.result(new JsonPrimitive(true));
        });
        server.on(BASE + "/peopleTask/callRecords", call -> {
            JsonObject task = task(store, call, null);
            JsonElement picked = call.account().remove("pickedCall");
            JsonObject phoned = picked == null ? null : store.find("calls", picked.getAsString());
            if (phoned != null) {
                JsonObject record = new JsonObject();
                record.add("taskId", task.get("taskId"));
                record.addProperty("timeType", call.intParam("timeType", 0));
                record.addProperty("callTime", at(phoned.get("startTime").getAsLong()));
                record.addProperty("duration", talk(phoned));
                record.add("peopleId", call.account().get("id"));
                record.add("people", phoned.get("name"));
                record.add("voiceUrl", phoned.get("voiceUrl"));
                store.save("callRecords", record);
            }
            return Reply.result(array(store.query("callRecords", call)));
        });
        server.on(BASE + "/peopleTask/summaryReview", call -> {
            JsonObject task = task(store, call, "toBeReview");
            JsonObject review = call.body().deepCopy();
            review.addProperty("people", Store.text(call.account().get("username")));
            review.addProperty("reviewTime", now());
            store.save("reviews", review);
            task.addProperty("reviewStatus", "待审核");
            task.addProperty("reviewContent", review.get("reviewWay").getAsString());
            return Reply.result(new JsonPrimitive(true));
        });
        server.on(BASE + "/peopleTask/summaryReviewDetails/*", call ->
                Reply.result(array(ofTask(store, "reviews", task(store, call, null)))));
        server.on(BASE + "/peopleTask/reviewLearning/*", call -> {
            List<JsonObject> reviews = ofTask(store, "reviews", task(store, call, null));
            return Reply.result(reviews.isEmpty() ? new JsonObject() : reviews.get(reviews.size() - 1));
        });
        server.on(BASE + "/peopleTask/punishVoucher", call -> {
            JsonObject task = task(store, call, "toBeRedeemed");
            JsonObject voucher = call.body().deepCopy();
            voucher.addProperty("people", Store.text(call.account().get("username")));
            voucher.addProperty("uploadTime", now());
            store.save("vouchers", voucher);
            task.addProperty("rewardPunishmentStatus", "待兑现");
            return Reply.result(new JsonPrimitive(true));
        });
        server.on(BASE + "/peopleTask/punishVoucherDetails/*", call ->
                Reply.result(array(ofTask(store, "vouchers", task(store, call, null)))));
        server.on("/data/durationRecord", call -> {
            if (call.intParam("duration", -1) < 0 || call.param("document_id").isEmpty()) {
                throw Reply.fail(1, "缺少通话时长");
            }
            JsonObject record = new JsonObject();
            for (String field : new String[]{"duration", "document_id", "fk_type", "house_id", "client_id"}) {
                record.addProperty(field, call.param(field));
            }
            store.save("durations", record);
            return Reply.data(new JsonObject());
        });
        JsonObject book = file.getAsJsonObject("accountBook");
        server.on("/office/ViewAccountBookList", call -> {
            JsonObject reply = Reply.data(book.get("data"));
            reply.add("Navigation", book.get("Navigation"));
            return reply;
        });
        // The book's filter ({"keyword": "员工名称", "field": the task's inspector}) names the person called.
        server.on("/office/accountBookRows", call -> {
            call.params().put("keyword", call.param("key"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject phoned : store.query("calls", call, "name")) {
                if (mine(phoned, call)) {
                    JsonObject row = phoned.deepCopy();
                    row.addProperty("callTime", at(phoned.get("startTime").getAsLong()));
                    row.addProperty("talk", talk(phoned));
                    rows.add(row);
                }
            }
            JsonObject data = new JsonObject();
            data.add("data", Store.page(rows, call.intParam("page", 1), call.intParam("page_size", 20)));
            return Reply.data(data);
        });
        server.on("/office/pickAccountBook", call -> {
            JsonObject phoned = store.find("calls", call.param("id"));
            if (phoned == null || !mine(phoned, call)) {
                throw Reply.fail(1, "通话记录不存在");
            }
            call.account().add("pickedCall", phoned.get("id"));
            return MediaDomain.back("已选择通话记录", true);
        });
    }

    private static List<JsonObject> inList(Store store, String list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject task : store.table("centerTasks")) {
            if (list.equals(Store.text(task.get("list")))) {
                out.add(task);
            }
        }
        return out;
    }

    /** The task of the path's last segment or the body's taskId, which must be in the list given (null: any). */
    private static JsonObject task(Store store, Call call, String list) {
        String id = call.param("taskId").isEmpty() ? last(call) : call.param("taskId");
        for (JsonObject task : store.table("centerTasks")) {
            if (Store.text(task.get("taskId")).equals(id)) {
                if (list != null && !list.equals(Store.text(task.get("list")))) {
                    throw Reply.refuse(1001, "任务状态已变更");
                }
                return task;
            }
        }
        throw Reply.refuse(1001, "任务不存在");
    }

    private static JsonObject move(JsonObject task, String list) {
        task.addProperty("list", list);
        return task;
    }

    private static List<JsonObject> ofTask(Store store, String table, JsonObject task) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject record : store.table(table)) {
            if (Store.text(record.get("taskId")).equals(Store.text(task.get("taskId")))) {
                out.add(record);
            }
        }
        return out;
    }

    private static int coins(Call call) {
        return call.account().has("coins") ? call.account().get("coins").getAsInt() : 0;
    }

    private static String last(Call call) {
        return call.path().substring(call.path().lastIndexOf('/') + 1);
    }

    /** The time of the request, as the review and voucher details show it. */
    private static String now() {
        return at(System.currentTimeMillis());
    }

    private static String at(long millis) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(millis));
    }

    /** How long a call lasted (its seconds), as the call records show it: 00:03:12. */
    private static String talk(JsonObject phoned) {
        int seconds = phoned.get("duration").getAsInt();
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    private static boolean mine(JsonObject phoned, Call call) {
        return Store.text(phoned.get("owner")).equals(Store.text(call.account().get("id")));
    }

    private static JsonArray array(List<JsonObject> records) {
        JsonArray out = new JsonArray();
        records.forEach(out::add);
        return out;
    }
}
