/*
 * Part of the backend stand-in (see BackendServer): lease deals and viewing orders. Lease deals go
 * through the form client (statusCode envelope): the list (/houseDeal/HouseDealList) filtered by
 * status and by the typed {type, value} keyword, paged; a deal's detail with its owner and client
 * phones and the caller's rights (pri); its follow and log lists; adding a phone (an 11-digit
 * number); changing its house or client; the input form (the fields the deal, or the house it is
 * entered for, fills, which are required, and the photo types) and saving it, which logs the
 * change; the detail's images are the deal's contract photos. Viewing orders go through Retrofit
 * (V1/visit/*): the caller's own (dataType 1) or the caller's department's (2) orders by status, the count
 * of the caller's own under way (V1/client/visitCount), an order's detail, accepting (only a waiting order),
 * refusing (type 2) or handing it to a colleague (type 1), the reminders and the summary; the
 * department's people for the hand-over. Data: data/deals.json (leaseDeals, apart from the
 * server-driven screens' deals of data/screens.json; dealLogs, dealFollows, visits).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Registers handlers over the deals.json tables that read and edit the stored rows in place, so a
 * saved deal, an added phone, a changed house or client, or a handled viewing order shows in later
 * list and detail calls. Each deal change, whether a phone, a change or a save, goes through log,
 * which appends a dealLogs entry stamped with the current time and the caller's name and
 * department. A missing deal or viewing order ends the call with a refusal rather than an empty
 * result. Viewing lists pick orders with mine for the dataType scope and statusFits for the tab.
 * The visitCount badge reuses both with status 1 and dataType 1.
 */
final class DealDomain implements BackendServer.Domain {

    private static final List<String> INPUT_FIELDS = Arrays.asList("houseCode", "ownerName", "ownerGender",
            "ownerIdCard", "ownerAddress", "clientCode", "clientName", "clientGender", "clientIdCard", "clientAddress",
            "completeDate", "agreementCode", "rentStart", "rentEnd", "dealUsername", "payment", "planPayment",
            "ifProxyBook", "propertyRightCertificateNo", "landCertificateNo", "comment");
    private static final List<String> REQUIRED = Arrays.asList("houseCode", "clientCode", "agreementCode",
            "completeDate", "rentStart", "rentEnd", "payment");

    @Override
    public void register(BackendServer server) {
        Store store = server.store();
        store.load("deals.json");
        // The list screen asks through the gateway address, without the session's token.
        server.onOpen("/houseDeal/HouseDealList", call -> {
            List<JsonObject> deals = new ArrayList<>();
            String status = call.param("status");
            String word = keywordValue(call.param("keyword"));
            for (JsonObject deal : store.table("leaseDeals")) {
                boolean statusFits = status.isEmpty() || status.equals("不限") || status.equals(Store.text(deal.get("status")));
                boolean wordFits = word.isEmpty() || Store.text(deal).contains(word);
                if (statusFits && wordFits && Store.text(deal.get("type")).equals("租赁")) {
                    deals.add(deal);
                }
            }
            java.util.Collections.reverse(deals);
            return Reply.result(paged(deals, call.intParam("page", 1), call.intParam("pageSize", 20)));
        });
        server.on("/houseDeal/detail", call -> Reply.result(withImages(deal(store, call.param("dealId")), call)));
        server.on("/houseDeal/dealLogList", call -> Reply.result(entries(store, "dealLogs", call)));
        server.on("/houseDeal/dealFollowList", call -> Reply.result(entries(store, "dealFollows", call)));
        server.on("/data/phoneList", call -> {
            JsonObject deal = deal(store, call.param("fkId"));
            return Reply.result(deal.get(call.param("type").equals("1") ? "ownerTels" : "customerTels"));
        });
        server.on("/houseDeal/addPhoneSave", call -> {
            JsonObject deal = deal(store, call.param("fkId"));
            if (!call.param("tel").matches("1\\d{10}")) {
                throw Reply.refuse(1001, "手机号格式不正确");
            }
            JsonObject phone = new JsonObject();
            phone.addProperty("tel", call.param("tel"));
            phone.addProperty("memo", call.param("memo"));
            deal.getAsJsonArray(call.param("type").equals("1") ? "ownerTels" : "customerTels").add(phone);
            log(store, deal, call, "添加电话 " + call.param("memo"));
            return Reply.result(new JsonObject());
        });
        server.on("/houseDeal/changeHouseList", call -> Reply.result(candidates(store, "houses", call.param("contractCode"))));
        server.on("/houseDeal/changeClientList", call -> Reply.result(candidates(store, "clients", call.param("clientCode"))));
        server.on("/houseDeal/changeHouse", call -> change(store, call, "houseId", "houseCode", "newHouseId", "newHouseCode", "变更房源"));
        server.on("/houseDeal/changeClient", call -> change(store, call, "clientId", "clientCode", "newClientId", "newClientCode", "变更客源"));
        server.on("/houseDeal/dealInputForm", call -> {
            JsonObject deal = call.param("dealId").isEmpty() ? null : deal(store, call.param("dealId"));
            JsonObject house = call.param("houseId").isEmpty() ? null : store.find("houses", call.param("houseId"));
            JsonObject form = new JsonObject();
            for (String field : INPUT_FIELDS) {
                JsonObject value = new JsonObject();
                String text = deal != null ? Store.text(deal.get(field)) : "";
                if (deal == null && house != null && field.equals("houseCode")) text = Store.text(house.get("roomCode"));
                if (deal == null && house != null && field.equals("ownerName")) text = Store.text(house.get("ownerName"));
                value.addProperty("value", text);
                value.addProperty("isMust", REQUIRED.contains(field));
                form.add(field, value);
            }
            form.add("imageTypeList", deal != null && deal.has("imageTypeList") ? deal.get("imageTypeList")
                    : JsonParser.parseString("[{\"ifRequire\":true,\"name\":\"合同照片\",\"url\":[]},"
                    + "{\"ifRequire\":false,\"name\":\"身份证\",\"url\":[]}]"));
            return Reply.result(form);
        });
        server.on("/houseDeal/dealInputSave", call -> {
            for (String field : REQUIRED) {
                if (call.param(field).isEmpty()) {
                    throw Reply.refuse(1001, "缺少必填项 " + field);
                }
            }
            JsonObject deal = new JsonObject();
            if (!call.param("dealId").isEmpty()) deal.addProperty("id", call.param("dealId"));
            for (String field : INPUT_FIELDS) deal.addProperty(field, call.param(field));
            deal.add("imageTypeList", JsonParser.parseString(call.param("imageList").isEmpty() ? "[]" : call.param("imageList")));
            // An edit sends the client's id only when the client was picked again: the deal keeps its own.
            for (String id : new String[]{"houseId", "clientId"}) {
                if (!call.param(id).isEmpty()) deal.addProperty(id, call.param(id));
            }
            JsonObject house = store.find("houses", call.param("houseId"));
            for (String field : new String[]{"community", "purpose", "room", "livingRoom", "area", "direction", "floor", "topFloor"}) {
                deal.addProperty(field, house == null ? "" : Store.text(house.get(field)));
            }
            JsonObject stored = store.save("leaseDeals", deal);
            stored.addProperty("dealId", Store.text(stored.get("id")));
            defaults(stored, call);
            log(store, stored, call, call.param("dealId").isEmpty() ? "录入成交" : "修改成交");
            return Reply.result(stored);
        });
        server.on("/V1/visit/visitList", call -> {
            List<JsonObject> visits = new ArrayList<>();
            for (JsonObject visit : store.table("visits")) {
                if (mine(visit, call) && statusFits(visit, call.param("status"), call.param("dataType"))) {
                    visits.add(visit);
                }
            }
            JsonObject list = new JsonObject();
            list.add("data", Store.page(visits, call.intParam("page", 1), 20));
            list.addProperty("total", visits.size());
            return Reply.result(list);
        });
        // The workbench's viewing badge: the caller's own orders under way, the viewing screen's marked tab.
        server.on("/V1/client/visitCount", call -> {
            int count = 0;
            for (JsonObject visit : store.table("visits")) {
                count += mine(visit, call) && statusFits(visit, "1", "1") ? 1 : 0;
            }
            return Reply.result(JsonParser.parseString(String.valueOf(count)));
        });
        server.on("/V1/visit/visitDetail", call -> Reply.result(visit(store, call.param("ordNum"))));
        server.on("/V1/visit/visitReceive", call -> {
            JsonObject visit = visit(store, call.param("ordNum"));
            if (!Store.text(visit.get("ord_status")).equals("1")) {
                throw Reply.refuse(-101, "该约看单已被处理");
            }
            visit.addProperty("ord_status", "2");
            return Reply.result(new JsonObject());
        });
        server.on("/V1/visit/visitRefuse", call -> {
            JsonObject visit = visit(store, call.param("ordNum"));
            if (!Store.text(visit.get("ord_status")).equals("1")) {
                throw Reply.refuse(-101, "该约看单已被处理");
            }
            if (call.param("type").equals("1")) {
                JsonObject colleague = store.find("accounts", call.param("userId"));
                if (colleague == null) {
                    throw Reply.refuse(1001, "同事不存在");
                }
                visit.add("user_id", colleague.get("id"));
                visit.add("username", colleague.get("username"));
            } else {
                visit.addProperty("ord_status", "6");
                visit.addProperty("reject_option", call.param("content"));
            }
            return Reply.result(new JsonObject());
        });
        server.on("/V1/visit/remindEvaluate", call -> Reply.result(visit(store, call.param("ordNum")).get("ord_num")));
        server.on("/V1/visit/remindOver", call -> Reply.result(visit(store, call.param("ordNum")).get("ord_num")));
        server.on("/V1/visit/visitSummary", call -> {
            JsonObject visit = visit(store, call.param("ordNum"));
            visit.addProperty("content", call.param("content"));
            visit.addProperty("is_evaluation", "1");
            return Reply.result(new JsonObject());
        });
        server.on("/V1/user/searchDeptUser", call -> {
            JsonArray users = new JsonArray();
            for (JsonObject account : store.table("accounts")) {
                boolean inDept = call.param("department_id").isEmpty() || call.param("department_id").equals(Store.text(account.get("deptId")));
                if (inDept && Store.text(account.get("username")).contains(call.param("keyword"))
                        && !account.get("id").equals(call.account().get("id"))) {
                    JsonObject user = new JsonObject();
                    user.addProperty("id", Store.text(account.get("id")));
                    user.add("username", account.get("username"));
                    user.add("department_id", account.get("deptId"));
                    user.add("dept_name", account.get("deptName"));
                    user.add("avatar", account.get("headImage"));
                    users.add(user);
                }
            }
            JsonObject page = new JsonObject();
            page.add("data", call.intParam("page", 1) == 1 ? users : new JsonArray());
            page.addProperty("total", users.size());
            return Reply.result(page);
        });
    }

    /** The value of a {type, value} keyword, or the keyword as it is. */
    private static String keywordValue(String keyword) {
        if (keyword.startsWith("{")) {
            return Store.text(JsonParser.parseString(keyword).getAsJsonObject().get("value"));
        }
        return keyword;
    }

    private static JsonObject paged(List<JsonObject> all, int page, int size) {
        JsonObject result = Store.paged(all, page, size);
        result.getAsJsonObject("pageInfo").addProperty("pageTotal", Math.max(1, (all.size() + size - 1) / size));
        return result;
    }

    private static JsonObject deal(Store store, String id) {
        JsonObject deal = store.find("leaseDeals", id);
        if (deal == null) {
            throw Reply.refuse(1001, "成交不存在");
        }
        return deal;
    }

    /** The deal with its contract photos, by type, as the detail's images (a stored key is read from /oss/). */
    private static JsonObject withImages(JsonObject deal, Call call) {
        if (!deal.has("imageTypeList")) {
            return deal;
        }
        JsonObject shown = deal.deepCopy();
        JsonArray images = new JsonArray();
        for (JsonElement type : deal.getAsJsonArray("imageTypeList")) {
            JsonArray urls = type.getAsJsonObject().getAsJsonArray("url");
            for (JsonElement url : urls == null ? new JsonArray() : urls) {
                JsonObject image = new JsonObject();
                image.addProperty("url", url.getAsString().startsWith("http") ? url.getAsString() : call.base() + "/oss/" + url.getAsString());
                image.add("bigUrl", image.get("url"));
                image.add("desc", type.getAsJsonObject().get("name"));
                images.add(image);
            }
        }
        shown.add("imageInfo", images);
        return shown;
    }

    /** What a newly entered deal shows until someone changes it. */
    private static void defaults(JsonObject deal, Call call) {
        deal.addProperty("type", "租赁");
        deal.addProperty("status", "有效");
        deal.addProperty("completeCode", "ZL" + Store.text(deal.get("id")));
        deal.add("dealUserId", call.account().get("id"));
        deal.add("dealDepartment", call.account().get("deptName"));
        deal.add("inputUsername", call.account().get("username"));
        deal.add("inputDepartment", call.account().get("deptName"));
        deal.addProperty("inputDate", Store.text(deal.get("completeDate")));
        if (!deal.has("ownerTels")) deal.add("ownerTels", new JsonArray());
        if (!deal.has("customerTels")) deal.add("customerTels", new JsonArray());
        deal.add("contactRelation", JsonParser.parseString("[\"本人\",\"配偶\",\"子女\",\"其他\"]"));
        deal.add("pri", JsonParser.parseString("{\"ifAddTel\":true,\"ifChangeClient\":true,\"ifChangeHouse\":true,"
                + "\"ifPriMod\":true,\"ifViewTel\":true,\"ifViewHouse\":true,\"ifViewClient\":true,\"ifViewImage\":true}"));
    }

    private static JsonObject entries(Store store, String table, Call call) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject entry : store.table(table)) {
            if (Store.text(entry.get("dealId")).equals(call.param("dealId"))) {
                found.add(entry);
            }
        }
        java.util.Collections.reverse(found);
        return paged(found, call.intParam("page", 1), call.intParam("pageSize", 20));
    }

    private static void log(Store store, JsonObject deal, Call call, String content) {
        JsonObject entry = new JsonObject();
        entry.addProperty("dealId", Store.text(deal.get("id")));
        entry.addProperty("content", content);
        entry.addProperty("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
        entry.add("departmentName", call.account().get("deptName"));
        entry.add("username", call.account().get("username"));
        entry.addProperty("updateTime", Store.text(entry.get("createTime")));
        store.save("dealLogs", entry);
    }

    /** Houses (by room code) or clients (by code) that a deal may be changed to. */
    private static JsonObject candidates(Store store, String table, String word) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject record : store.table(table)) {
            boolean house = table.equals("houses");
            String code = Store.text(record.get(house ? "roomCode" : "code"));
            if (code.contains(word)) {
                JsonObject item = new JsonObject();
                item.addProperty(house ? "houseId" : "clientId", Integer.parseInt(Store.text(record.get("id"))));
                item.addProperty(house ? "houseCode" : "clientCode", code);
                item.add("community", record.get("community"));
                item.add("preferRegion", record.get(house ? "region" : "business_name"));
                item.add("customerName", record.get("customer_name"));
                found.add(item);
            }
        }
        return paged(found, 1, 20);
    }

    private static JsonElement change(Store store, Call call, String idField, String codeField, String newId,
                                      String newCode, String what) {
        JsonObject deal = deal(store, call.param("dealId"));
        if (call.param(newCode).isEmpty()) {
            throw Reply.refuse(1001, "请选择新的" + (idField.startsWith("house") ? "房源" : "客源"));
        }
        deal.addProperty(idField, call.param(newId));
        deal.addProperty(codeField, call.param(newCode));
        log(store, deal, call, what + " " + call.param(newCode));
        return Reply.result(new JsonObject());
    }

    private static JsonObject visit(Store store, String ordNum) {
        for (JsonObject visit : store.table("visits")) {
            if (Store.text(visit.get("ord_num")).equals(ordNum)) {
                return visit;
            }
        }
        throw Reply.refuse(-101, "约看单不存在");
    }

    /** dataType 1: the caller's own orders; 2: the orders of the caller's department. */
    private static boolean mine(JsonObject visit, Call call) {
        if (call.param("dataType").equals("2")) {
            return Store.text(visit.get("department_id")).equals(Store.text(call.account().get("deptId")));
        }
        return Store.text(visit.get("user_id")).equals(Store.text(call.account().get("id")));
    }

    /**
     * The tabs: none is every order; 1 the waiting ones (for one's own list also those being viewed),
     * 2 being viewed, 3 finished and summarised, 4 closed, 5 finished waiting for a summary.
     */
    private static boolean statusFits(JsonObject visit, String status, String dataType) {
        String state = Store.text(visit.get("ord_status"));
        boolean done = Arrays.asList("3", "7", "10", "11").contains(state);
        boolean summed = Store.text(visit.get("is_evaluation")).equals("1");
        switch (status) {
            case "": return true;
            case "1": return state.equals("1") || (!dataType.equals("2") && state.equals("2"));
            case "2": return state.equals("2");
            case "3": return done && summed;
            case "4": return Arrays.asList("4", "5", "6", "9").contains(state);
            case "5": return done && !summed;
            default: return false;
        }
    }
}
