/*
 * Part of the backend stand-in (see BackendServer): clients. The Retrofit client list
 * (ClientApi.clientList, /appClient/clientList) filtered by the posted filter (also by the agent: the
 * colleague or of the departments picked) and paged, with its
 * count (a keyword as a workbench action sends it, URL-encoded, is decoded; a keyword also finds
 * the clients who want that community, prefer_region), and its "more"
 * filter options; a client by id (/appClient/clientDetail) with its follow-ups and
 * viewings (dated as the detail shows them), the detail's forms that add one (/appClient/clientFollowInput,
 * /appClient/clientVisitInput; a viewing names the house by its code), roles, hidden-number quota, the insight of its
 * phones (customerInsight: the client's phones, each tied to a WeChat customer) and more-operations sheet
 * (which offers the report to a new-home project and starting a cooperation); the report itself
 * (/appClient/clientReport), stored and then shown on the client as a tag; whether the caller may
 * open a cooperation (/cooperationPool/getPoolPri, not once it has ended); agreeing to end one
 * (/cooperationPool/agreeEnd) or refusing (rejectEnd), from its message; what starting one on a
 * client or house needs (/cooperationPool/getEndorserDecision: the company's endorser rule, whether
 * one is running, the resource's principal); the new-home projects, dictionaries and the agent's
 * channel the report screen
 * reads (api.example/bedr/newHose/...); the business areas of the filters (/data/getBusiness, open).
 * The 资料盘 password check (/house/verifyPwd, against the signed-in account's password).
 * Data: data/clients.json (clients, follows, clientVisits, roles, projects, customerAges, projectKinds,
 * reports, businessAreas; moreSearch, deptInfo, endorser and inputForms are settings).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

final class ClientDomain implements BackendServer.Domain {

    private static final String NEW_HOME = "/bedr/newHose/";

    @Override
    public void register(BackendServer server) {
        Store store = server.store();
        JsonObject settings = store.load("clients.json");
        server.on("/appClient/clientList", call -> {
            businessNames(call);
            if (call.param("keyword").startsWith("%")) {
                call.params().put("keyword", java.net.URLDecoder.decode(call.param("keyword"), "UTF-8"));
            }
            List<JsonObject> clients = store.query("clients", call, "customer_name", "business_name", "code", "prefer_region");
            // The filter's 部门/用户: the clients whose agent is the colleague or of the departments picked.
            clients.removeIf(client -> !HouseDomain.picked(store.table("accounts").stream()
                    .filter(account -> account.get("username").equals(client.get("principal_username"))).collect(Collectors.toList()), call));
            JsonObject statistic = new JsonObject();
            statistic.addProperty("count", clients.size());
            JsonObject data = new JsonObject();
            data.add("statistic", statistic);
            data.add("data", Store.page(clients, call.intParam("page", 1), call.intParam("pageSize", 20)));
            return Reply.data(data);
        });
        server.on("/appClient/moreSearch", call -> Reply.data(settings.get("moreSearch")));
        // The 资料盘 quick search (and a 资料盘 tag) opens only with the signed-in account's password.
        server.on("/house/verifyPwd", call -> {
            if (!call.param("pwd").equals(Store.text(call.account().get("password")))) {
                throw Reply.fail(1, "密码错误");
            }
            return Reply.data(new JsonObject());
        });
        // The company's base data, like /data/getAllCommunityList: the filters read it whatever the session.
        server.onOpen("/data/getBusiness", call -> {
            JsonObject districts = new JsonObject();
            districts.add("data", array(store, "businessAreas"));
            return Reply.data(districts);
        });
        server.on("/appClient/clientDetail", call -> Reply.data(detail(client(store, call.param("id")))));
        server.on("/appClient/clientFollowList", call -> Reply.data(records(store, "follows", call)));
        server.on("/appClient/clientVisitList", call -> Reply.data(records(store, "clientVisits", call)));
        // The detail's 写跟进 and 新增带看 (followAction, visitAction, InputActivity): the forms of inputForms,
        // saved as FollowActivity saves a client's follow-up (HouseDomain) or into the client's viewings.
        for (String kind : new String[] {"Follow", "Visit"}) {
            JsonObject form = settings.getAsJsonObject("inputForms").getAsJsonObject(kind.toLowerCase());
            server.on("/appClient/client" + kind + "Input", call -> {
                JsonObject param = new JsonObject();
                param.add("client_id", client(store, call.param("client_id")).get("id"));
                JsonObject reply = Reply.data(form.get("form"));
                reply.add("Navigation", ScreenDomain.navigation(form, ScreenDomain.button("保存",
                        ScreenDomain.action("post", Store.text(form.get("save")), "", param.toString()))));
                return reply;
            });
        }
        server.on("/appClient/clientVisitSave", call -> {
            JsonObject client = client(store, call.param("client_id"));
            JsonObject house = null;
            for (JsonObject one : store.table("houses")) {
                house = Store.text(one.get("contractCode")).equals(call.param("house_code").trim()) ? one : house;
            }
            if (house == null) {
                throw Reply.fail(1, "房源不存在");
            }
            if (call.param("content").trim().isEmpty()) {
                throw Reply.fail(1, "请填写带看内容");
            }
            JsonObject visit = new JsonObject();
            visit.add("client_id", client.get("id"));
            visit.add("username", call.account().get("username"));
            visit.addProperty("content", call.param("content"));
            visit.add("house_num", house.get("contractCode"));
            visit.add("houseAction", HouseDomain.operation(null, "detail", "/house/viewHouseDetail", "id", Store.text(house.get("id"))));
            visit.addProperty("create_time", String.valueOf(System.currentTimeMillis() / 1000));
            visit.addProperty("type", "客源");
            store.save("clientVisits", visit);
            return HouseDomain.formSaved();
        });
        server.on("/appClient/getClientRole", call -> {
            JsonArray roles = new JsonArray();
            for (JsonObject role : store.table("roles")) {
                if (Store.text(role.get("client_id")).equals(call.param("id"))) {
                    roles.add(role);
                }
            }
            return Reply.data(roles);
        });
        server.on("/appClient/getHiddenNum", call -> {
            JsonObject client = client(store, call.param("id"));
            JsonObject quota = new JsonObject();
            quota.add("remaining_calls", client.get("remaining_calls"));
            quota.add("hidden_num", client.get("hidden_num"));
            return Reply.data(quota);
        });
        server.on("/appClient/hiddenFilter", call -> {
            JsonObject client = client(store, call.param("id"));
            JsonObject param = new JsonObject();
            param.addProperty("id", Store.text(client.get("id")));
            param.addProperty("type", Store.text(client.get("type")));
            if ("0".equals(Store.text(client.get("remaining_calls")))) {
                param.addProperty("tip", "今日联系次数已用完");
            }
            JsonObject action = new JsonObject();
            action.addProperty("type", "hiddenCall");
            action.add("uri_param", param);
            return Reply.data(action);
        });
        server.on("/appClient/clientMoreOperation", call -> {
            JsonObject client = client(store, call.param("id"));
            JsonObject param = new JsonObject();
            param.add("phone_data", client.has("phones") ? client.get("phones") : new JsonArray());
            param.addProperty("id_card", "");
            JsonObject report = new JsonObject();
            report.addProperty("title", "报备");
            report.addProperty("type", "clientReport");
            report.add("uri_param", param);
            JsonObject resource = new JsonObject();
            resource.addProperty("type", "客源");
            resource.addProperty("fkId", Store.text(client.get("id")));
            resource.addProperty("fkCode", Store.text(client.get("code")));
            JsonObject cooperate = new JsonObject();
            cooperate.addProperty("title", "发起合作");
            cooperate.addProperty("type", "cooperation");
            cooperate.add("uri_param", resource);
            JsonArray other = new JsonArray();
            other.add(report);
            other.add(cooperate);
            JsonObject operations = new JsonObject();
            operations.add("mainAction", new JsonArray());
            operations.add("otherAction", other);
            return Reply.data(operations);
        });
        server.on("/appClient/clientReport", call -> {
            JsonObject client = client(store, call.param("id"));
            JsonArray projects = call.body().has("project_info") && call.body().get("project_info").isJsonArray()
                    ? call.body().getAsJsonArray("project_info") : new JsonArray();
            if (projects.size() == 0) {
                throw Reply.fail(1, "请选择报备项目");
            }
            JsonObject report = call.body().deepCopy();
            report.remove("id");
            report.addProperty("client_id", Store.text(client.get("id")));
            JsonObject stored = store.save("reports", report);
            for (JsonElement project : projects) {
                client.getAsJsonArray("clientTag").add("已报备·" + Store.text(project.getAsJsonObject().get("project_name")));
            }
            return Reply.data(stored);
        });
        server.on("/cooperationPool/getPoolPri", call -> Reply.data(new com.google.gson.JsonPrimitive(
                !Store.text(pool(store, call).get("cooperation_status")).equals("已结束"))));
        server.on("/cooperationPool/getEndorserDecision", call -> {
            boolean house = call.param("type").equals("房源");
            JsonObject resource = store.find(house ? "houses" : "clients", call.param("fkId"));
            if (resource == null) {
                throw Reply.refuse(1001, call.param("type") + "不存在");
            }
            JsonObject decision = settings.getAsJsonObject("endorser").deepCopy();
            boolean running = false;
            for (JsonElement pool : resource.has("cooperate_pool") ? resource.getAsJsonArray("cooperate_pool") : new JsonArray()) {
                running |= !Store.text(pool.getAsJsonObject().get("cooperation_status")).equals("已结束");
            }
            decision.addProperty("ifCooperate", running);
            String principal = Store.text(resource.get(house ? "userName" : "principal_username"));
            for (JsonObject account : store.table("accounts")) {
                if (Store.text(account.get("username")).equals(principal)) {
                    JsonObject user = new JsonObject();
                    user.addProperty("principalUserId", Store.text(account.get("id")));
                    user.add("principalUsername", account.get("username"));
                    user.add("principalDepartmenId", account.get("deptId"));
                    user.add("principalDeptName", account.get("deptName"));
                    decision.add("principalUserInfo", user);
                }
            }
            return Reply.result(decision);
        });
        // A cooperation message's answer to a request to end the cooperation: agreed, it ends; refused, it goes on.
        server.on("/cooperationPool/agreeEnd", call -> endAnswered(pool(store, call), "已结束"));
        server.on("/cooperationPool/rejectEnd", call -> endAnswered(pool(store, call), "协同中"));
        server.on("/cooperationPool/cooperateFollow", call -> Reply.data(new JsonArray()));
        server.on("/cooperationPool/cooperateVisit", call -> Reply.data(new JsonArray()));
        server.on(NEW_HOME + "item/query/itemReporting/1/20", call -> {
            JsonArray projects = new JsonArray();
            for (JsonObject project : store.table("projects")) {
                if (Store.text(project.get("itemName")).contains(call.param("name"))) {
                    projects.add(project);
                }
            }
            return Reply.result(projects);
        });
        server.on(NEW_HOME + "item/query/queryAllEnableProject", call -> Reply.result(array(store, "projects")));
        server.on(NEW_HOME + "receivable/dictionary/customerAgeQuery", call -> Reply.result(array(store, "customerAges")));
        server.on(NEW_HOME + "receivable/dictionary/kind", call -> Reply.result(array(store, "projectKinds")));
        server.on(NEW_HOME + "reporting/query/queryReportingVisit/*", call -> Reply.result(settings.get("deptInfo")));
    }

    /** The cooperation of the request's pool_id, on a client or a house. */
    private static JsonObject pool(Store store, Call call) {
        for (String table : new String[]{"clients", "houses"}) {
            for (JsonObject resource : store.table(table)) {
                for (JsonElement pool : resource.has("cooperate_pool") ? resource.getAsJsonArray("cooperate_pool") : new JsonArray()) {
                    if (Store.text(pool.getAsJsonObject().get("id")).equals(call.param("pool_id"))) {
                        return pool.getAsJsonObject();
                    }
                }
            }
        }
        throw Reply.fail(1, "协作不存在");
    }

    private static JsonObject endAnswered(JsonObject pool, String status) {
        if (Store.text(pool.get("cooperation_status")).equals("已结束")) {
            throw Reply.fail(1, "协作已结束");
        }
        pool.addProperty("cooperation_status", status);
        return Reply.data(pool);
    }

    private static JsonObject client(Store store, String id) {
        JsonObject client = store.find("clients", id);
        if (client == null) {
            throw Reply.fail(1, "客源不存在");
        }
        return client;
    }

    /** The client as its detail screen reads it, with the actions its buttons launch. */
    private static JsonObject detail(JsonObject client) {
        JsonObject detail = client.deepCopy();
        detail.add("cooperatePool", client.get("cooperate_pool"));
        detail.add("followAction", action("input", "/appClient/clientFollowInput", client));
        detail.add("visitAction", action("input", "/appClient/clientVisitInput", client));
        detail.add("hiddenActions", action("hiddenCall", "/appClient/hiddenCall", client));
        // 客户洞察: the client's phones, each the WeChat customer its number is tied to.
        JsonObject phones = new JsonObject();
        phones.add("fk_id", client.get("id"));
        phones.add("type", client.get("type"));
        phones.add("data", client.has("phones") ? client.get("phones") : new JsonArray());
        JsonObject insight = new JsonObject();
        insight.addProperty("type", "customerInsight");
        insight.add("uri_param", phones);
        detail.add("customerAction", insight);
        return detail;
    }

    private static JsonObject action(String type, String uri, JsonObject client) {
        JsonObject param = new JsonObject();
        param.addProperty("client_id", Store.text(client.get("id")));
        JsonObject action = new JsonObject();
        action.addProperty("type", type);
        action.addProperty("uri", uri);
        action.add("uri_param", param);
        action.addProperty("clientName", Store.text(client.get("clientName")));
        return action;
    }

    /** The client's follow-ups or viewings (kept in Unix seconds, sent as dates), with how many are since start_time. */
    private static JsonObject records(Store store, String table, Call call) {
        JsonArray data = new JsonArray();
        int recent = 0;
        long since = call.intParam("start_time", 0);
        for (JsonObject record : store.table(table)) {
            if (Store.text(record.get("client_id")).equals(call.param("client_id"))) {
                long time = Long.parseLong(Store.text(record.get("create_time")));
                JsonObject shown = record.deepCopy();
                shown.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time * 1000)));
                data.add(shown);
                recent += time >= since ? 1 : 0;
            }
        }
        return HouseDomain.followList(data, recent, table.equals("follows") ? "followTotal" : "visitTotal", data.size());
    }

    /** The business-area filter posts {business_name, …} objects; the records hold the names. */
    private static void businessNames(Call call) {
        String posted = call.param("business_name");
        if (posted.startsWith("[")) {
            JsonArray names = new JsonArray();
            for (JsonElement area : JsonParser.parseString(posted).getAsJsonArray()) {
                if (area.getAsJsonObject().has("business_name")) {
                    names.add(area.getAsJsonObject().get("business_name"));
                }
            }
            call.params().put("business_name", names.size() == 0 ? "" : names.toString());
        }
    }

    private static JsonArray array(Store store, String table) {
        JsonArray out = new JsonArray();
        for (JsonObject record : store.table(table)) {
            out.add(record);
        }
        return out;
    }
}
