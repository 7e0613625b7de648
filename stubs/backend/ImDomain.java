/*
 * Part of the backend stand-in (see BackendServer): IM contacts, organisation and quick replies.
 * The organisation (chatOnline/departmentAndUser, userOfSelectDepartment) lists a department's
 * sub-departments, each with the number of users under it, and its own users; the top level
 * (no department_id, or the company's own id) lists the departments under the company. Users are
 * the accounts of data/login.json in the departments of data/account.json. Searches
 * (chatOnline/searchUser, searchDepartmentAndUser) find users by name or phone, and the listing filters'
 * search (/data/getUserAndDept) departments by name with them; the address list
 * (chatOnline/contactsInAddressList) is the caller's outside contacts (owners and clients with an
 * IM account, with the codes of their houses or client records), those tied to one house or client
 * (chatOnline/fkContacts: fk_id and type, the phones a detail offers to chat with); a user counts as online
 * (chatonline/onlineStatus) while the account has a session. Quick replies
 * (V1/quicklyReply/...) are kept per account in their sort order. Data: data/im.json.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class ImDomain implements BackendServer.Domain {

    @Override
    public void register(BackendServer server) {
        Store store = server.store();
        store.load("im.json");
        BackendServer.Handler organisation = call -> {
            String parent = call.param("department_id");
            if (store.find("departments", parent) == null) {
                parent = "0";
            }
            JsonArray list = new JsonArray();
            for (JsonObject department : store.table("departments")) {
                if (Store.text(department.get("pid")).equals(parent)) {
                    list.add(department(department, new JsonArray(), countUsers(store, Store.text(department.get("id")))));
                }
            }
            JsonObject own = store.find("departments", parent);
            if (own != null) {
                JsonArray users = users(store, Store.text(own.get("id")), "");
                if (users.size() > 0) {
                    list.add(department(own, users, users.size()));
                }
            }
            return Reply.data(list);
        };
        server.on("/chatOnline/departmentAndUser", organisation);
        server.on("/chatOnline/userOfSelectDepartment", organisation);
        server.on("/chatOnline/searchUser", call -> Reply.data(users(store, null, keyword(call))));
        server.on("/chatOnline/searchDepartmentAndUser", call -> {
            JsonArray found = users(store, null, keyword(call));
            List<JsonObject> all = new ArrayList<>();
            for (JsonElement user : found) {
                all.add(user.getAsJsonObject());
            }
            JsonObject statistic = new JsonObject();
            statistic.addProperty("count", found.size());
            JsonObject data = new JsonObject();
            data.add("data", Store.page(all, call.intParam("page", 1), call.intParam("page_size", 20)));
            data.add("statistic", statistic);
            return Reply.data(data);
        });
        // The listing filters' 部门/用户 search (SearchDeptUserListActivity): the departments whose names hold the
        // keyword, each with the ids of those under it (childDeptIds), and the users searchUser finds.
        server.on("/data/getUserAndDept", call -> {
            String keyword = call.param("keyWords").trim();
            JsonArray departments = new JsonArray();
            for (JsonObject department : store.table("departments")) {
                if (Store.text(department.get("department")).contains(keyword)) {
                    JsonObject found = department.deepCopy();
                    found.add("childDeptIds", departmentIds(store, Store.text(department.get("id"))));
                    departments.add(found);
                }
            }
            JsonObject data = new JsonObject();
            data.add("deptInfo", departments);
            data.add("userInfo", users(store, null, keyword));
            return Reply.data(data);
        });
        server.on("/chatOnline/contactsInAddressList", call -> {
            JsonArray list = new JsonArray();
            for (JsonObject contact : store.table("imContacts")) {
                if (contact.get("userId").equals(call.account().get("id"))) {
                    list.add(contact);
                }
            }
            return Reply.data(list);
        });
        server.on("/chatOnline/fkContacts", call -> {
            JsonArray list = new JsonArray();
            for (JsonObject contact : store.table("imContacts")) {
                for (JsonElement fk : contact.getAsJsonArray("fk_info")) {
                    JsonObject tie = fk.getAsJsonObject();
                    if (contact.get("userId").equals(call.account().get("id")) && Store.text(tie.get("fk_id")).equals(call.param("fk_id"))
                            && Store.text(tie.get("type")).equals(call.param("type"))) {
                        JsonObject chat = tie.deepCopy();
                        chat.add("tel", contact.get("tel"));
                        chat.addProperty("memo", "");
                        // 0: an outside contact one may chat with; 2: one not registered (1 marks an agent).
                        chat.addProperty("if_chat", "1".equals(Store.text(contact.get("if_chat"))) ? 0 : 2);
                        chat.add("tencentId", contact.get("tencentId"));
                        list.add(chat);
                    }
                }
            }
            return Reply.data(list);
        });
        server.on("/chatonline/onlineStatus", call -> {
            String imUser = call.param("tencent_id");
            JsonObject account = null;
            for (JsonObject candidate : store.table("accounts")) {
                if (Store.text(candidate.get("imUser")).equals(imUser)) {
                    account = candidate;
                }
            }
            boolean online = account != null && server.hasSession(Store.text(account.get("id")));
            JsonObject detail = new JsonObject();
            detail.addProperty("platform", "Android");
            detail.addProperty("status", online ? "Online" : "Offline");
            JsonArray details = new JsonArray();
            if (online) {
                details.add(detail);
            }
            JsonObject state = new JsonObject();
            state.add("detail", details);
            state.addProperty("status", online ? "Online" : "Offline");
            state.addProperty("toAccount", imUser);
            JsonArray queryResult = new JsonArray();
            queryResult.add(state);
            JsonObject result = new JsonObject();
            result.addProperty("actionStatus", "OK");
            result.addProperty("errorCode", 0);
            result.addProperty("errorInfo", "");
            result.add("queryResult", queryResult);
            return Reply.result(result);
        });
        server.on("/contract-management-new/business/contractManagement/contract/sendShareBrokerUrl", call -> {
            if (call.param("shareUrl").isEmpty()) {
                throw Reply.refuse(1001, "分享链接不能为空");
            }
            JsonObject share = new JsonObject();
            share.add("brokerPhone", call.body().get("brokerPhone"));
            share.addProperty("shareUrl", call.param("shareUrl"));
            share.add("userId", call.account().get("id"));
            store.save("brokerShares", share);
            return Reply.result(new JsonObject());
        });
        registerQuickReplies(server, store);
    }

    private static void registerQuickReplies(BackendServer server, Store store) {
        String path = "/V1/quicklyReply/";
        server.on(path + "replyList", call -> {
            return Reply.result(Store.paged(replies(store, call), call.intParam("page", 1), call.intParam("pageSize", 15)));
        });
        server.on(path + "replyInit", call -> {
            List<JsonObject> replies = replies(store, call);
            for (int i = 0; i < replies.size(); i++) {
                replies.get(i).addProperty("sort", i + 1);
            }
            return Reply.result(new JsonObject());
        });
        server.on(path + "addReply", call -> {
            String content = call.param("content");
            if (content.trim().isEmpty()) {
                throw Reply.refuse(1001, "请输入内容");
            }
            int sort = 0;
            for (JsonObject reply : replies(store, call)) {
                sort = Math.max(sort, reply.get("sort").getAsInt());
            }
            JsonObject reply = new JsonObject();
            reply.add("userId", call.account().get("id"));
            reply.addProperty("content", content);
            reply.addProperty("sort", sort + 1);
            JsonObject saved = store.save("quickReplies", reply);
            saved.addProperty("id", Integer.parseInt(Store.text(saved.get("id"))));
            return Reply.result(new JsonObject());
        });
        server.on(path + "updReply", call -> {
            own(store, call).addProperty("content", call.param("content"));
            return Reply.result(new JsonObject());
        });
        server.on(path + "delReply", call -> {
            store.table("quickReplies").remove(own(store, call));
            return Reply.result(new JsonObject());
        });
        server.on(path + "replySort", call -> {
            JsonArray sorts = call.body().has("sort_info") ? call.body().getAsJsonArray("sort_info") : new JsonArray();
            for (JsonElement pair : sorts) {
                JsonObject reply = store.find("quickReplies", Store.text(pair.getAsJsonObject().get("first")));
                if (reply != null && reply.get("userId").equals(call.account().get("id"))) {
                    reply.add("sort", pair.getAsJsonObject().get("second"));
                }
            }
            return Reply.result(new JsonObject());
        });
    }

    /** The caller's quick replies in their sort order. */
    private static List<JsonObject> replies(Store store, Call call) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject reply : store.table("quickReplies")) {
            if (reply.get("userId").equals(call.account().get("id"))) {
                out.add(reply);
            }
        }
        out.sort((a, b) -> Integer.compare(a.get("sort").getAsInt(), b.get("sort").getAsInt()));
        return out;
    }

    private static JsonObject own(Store store, Call call) {
        JsonObject reply = store.find("quickReplies", call.param("id"));
        if (reply == null || !reply.get("userId").equals(call.account().get("id"))) {
            throw Reply.refuse(1001, "快捷回复不存在");
        }
        return reply;
    }

    private static String keyword(Call call) {
        return call.param("keyword").trim();
    }

    private static JsonObject department(JsonObject department, JsonArray users, int count) {
        JsonObject out = new JsonObject();
        out.add("id", department.get("id"));
        out.add("department", department.get("department"));
        out.add("user_list", users);
        out.addProperty("user_count", count);
        return out;
    }

    /** The users of a department (all departments when null) whose name or phone has the keyword. */
    private static JsonArray users(Store store, String departmentId, String keyword) {
        JsonArray out = new JsonArray();
        for (JsonObject account : store.table("accounts")) {
            String name = Store.text(account.get("username"));
            String tel = Store.text(account.get("tel"));
            if ((departmentId == null || Store.text(account.get("deptId")).equals(departmentId))
                    && (keyword.isEmpty() || name.contains(keyword) || tel.contains(keyword))) {
                JsonObject user = new JsonObject();
                user.addProperty("id", Store.text(account.get("id")));
                user.add("department_id", account.get("deptId"));
                user.add("id_from_qj", account.get("imUser"));
                user.addProperty("username", name);
                user.add("avatar", account.get("headImage"));
                user.addProperty("tel", tel);
                JsonObject department = store.find("departments", Store.text(account.get("deptId")));
                user.add("department", department == null ? account.get("deptName") : department.get("department"));
                out.add(user);
            }
        }
        return out;
    }

    /** The users of the department and of every department under it. */
    private static int countUsers(Store store, String departmentId) {
        int count = 0;
        for (JsonElement id : departmentIds(store, departmentId)) {
            count += users(store, id.getAsString(), "").size();
        }
        return count;
    }

    /** The department's id and those of every department under it. */
    private static JsonArray departmentIds(Store store, String departmentId) {
        JsonArray ids = new JsonArray();
        ids.add(departmentId);
        for (JsonObject child : store.table("departments")) {
            if (Store.text(child.get("pid")).equals(departmentId)) {
                ids.addAll(departmentIds(store, Store.text(child.get("id"))));
            }
        }
        return ids;
    }
}
