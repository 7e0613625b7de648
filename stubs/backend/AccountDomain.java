/*
 * Part of the backend stand-in (see BackendServer): what the account does around its session
 * (LoginActivity's neighbours): logging out and writing the account off, the update check and its
 * package, backstage reports (FaceLockManager, EallApplication), the base data the screens cache
 * (BaseActivity.checkVersion: communities, settings, departments and colleagues; the settings also
 * as the Retrofit screens ask for them, /data/profileDictionary), and the face
 * service of the face screen (FaceV4Activity): the face on file, the face check, login by the
 * checked face or, without a face check, by the fingerprint checked on the device the account signed
 * in on last, whether fingerprint and password login are offered. The face service is another
 * host that the app calls without the session's token, so its paths are open. Data: data/account.json.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.HashMap;
import java.util.Map;

final class AccountDomain implements BackendServer.Domain {

    private static final String SIGN_IN = "/authentication/base/authentication/mobileSignIn/";

    /** The account whose face each device (udid) passed the check for last. */
    private final Map<String, String> checkedFaces = new HashMap<>();

    @Override
    public void register(BackendServer server) {
        Store store = server.store();
        store.load("account.json");
        server.on("/login/loginOut", call -> {
            server.closeSession(call.token());
            return Reply.data(new JsonObject());
        });
        server.on(SIGN_IN + "cancellation", call -> {
            call.account().addProperty("cancelled", true);
            server.closeSession(call.token());
            return Reply.result(JsonNull.INSTANCE);
        });
        server.on("/V1/login/forceUpdate", call -> {
            JsonObject update = store.table("update").get(0).deepCopy();
            update.addProperty("uri", call.base() + "/download/app.apk");
            return Reply.result(update);
        });
        server.onOpen("/download/*", call -> new JsonPrimitive("package " + call.path()));
        server.on("/FaceRecognition/faceBackstage", call -> {
            JsonObject report = new JsonObject();
            report.addProperty("accountId", Store.text(call.account().get("id")));
            report.addProperty("type", call.param("type"));
            store.save("backstage", report);
            return Reply.data(new JsonObject());
        });
        server.onOpen("/data/getAllCommunityList", call -> {
            JsonObject districts = new JsonObject();
            districts.add("data", array(store, "communityList"));
            return Reply.data(districts);
        });
        server.on("/data/getAllProfileList", call -> Reply.data(array(store, "profileList")));
        server.on("/data/profileDictionary", call -> Reply.data(array(store, "profileList")));
        server.on("/data/getAllDepartmentAndUser", call -> {
            JsonObject data = new JsonObject();
            data.addProperty("department_start", "0");
            data.add("department", array(store, "departments"));
            JsonArray users = new JsonArray();
            for (JsonObject account : store.table("accounts")) {
                JsonObject user = new JsonObject();
                user.add("id", account.get("id"));
                user.add("department_id", account.get("deptId"));
                user.add("username", account.get("username"));
                user.add("tel", account.get("tel"));
                user.add("avatar", account.get("headImage"));
                user.add("im_user", account.get("imUser"));
                user.add("department", account.get("deptName"));
                users.add(user);
            }
            data.add("user", users);
            return Reply.data(data);
        });
        server.on("/faceRecognition/fingerLoginDecision",
                call -> Reply.data(new JsonPrimitive(!Store.text(call.account().get("tel")).isEmpty())));
        server.on("/login/peoplePortrait", call -> {
            call.account().addProperty("faceUrl", call.param("url"));
            return Reply.data(new JsonPrimitive(true));
        });
        server.onOpen("/face/recognition/1/face/imgUrl/*", call -> {
            JsonObject account = store.find("accounts", call.path().substring(call.path().lastIndexOf('/') + 1));
            JsonObject found = new JsonObject();
            found.addProperty("message", "");
            found.addProperty("statusCode", 1000);
            found.add("result", account == null || !account.has("faceUrl") ? JsonNull.INSTANCE : account.get("faceUrl"));
            return Reply.result(found);
        });
        server.onOpen("/face/recognition/1/user/file", call -> {
            JsonObject account = store.find("accounts", call.param("id"));
            if (account == null || !account.has("faceUrl") || call.param("filename").isEmpty()) {
                throw Reply.refuse(1101, "人脸比对失败");
            }
            checkedFaces.put(call.param("udid"), call.param("id"));
            return Reply.result(new JsonPrimitive(true));
        });
        server.onOpen(SIGN_IN + "useFace", call -> {
            String id = checkedFaces.remove(call.param("appCode"));
            JsonObject account = id == null ? fingerprintAccount(store, call) : store.find("accounts", id);
            if (account == null) {
                throw Reply.refuse(1102, "请先进行人脸验证");
            }
            return LoginDomain.pass(server, call, new JsonObject[]{
                    store.find("companies", Store.text(account.get("companyId"))), account});
        });
    }

    /**
     * Without a face check just before, the login is the fingerprint's (checked on the device): the
     * account that signed in last on the device, in the company named, when it is offered fingerprint
     * login (as fingerLoginDecision tells it).
     */
    private static JsonObject fingerprintAccount(Store store, Call call) {
        for (JsonObject account : store.table("accounts")) {
            JsonObject company = store.find("companies", Store.text(account.get("companyId")));
            if (call.param("appCode").equals(Store.text(account.get("lastDevice"))) && !Store.text(account.get("tel")).isEmpty()
                    && company != null && call.param("companyCode").equals(Store.text(company.get("code")))) {
                return account;
            }
        }
        return null;
    }

    private static JsonArray array(Store store, String table) {
        JsonArray array = new JsonArray();
        for (JsonObject record : store.table(table)) {
            array.add(record);
        }
        return array;
    }
}
