/*
 * Part of the backend stand-in (see BackendServer): login by company code, account and password
 * (LoginActivity) and the SMS-code step for a device the account has not confirmed yet
 * (VerifyActivity). Data: data/login.json (companies, accounts).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Signs in by company code, account and password, with a text-message code step for a device the
 * account has not confirmed. Both sign-in paths first run check, which refuses an unknown company,
 * an unknown account, a wrong password or a cancelled account. A password sign-in from a device
 * outside the account's devices list gets a random four-digit code, keyed by account id, and
 * answers status verify. The follow-up code sign-in must repeat the credentials and send that
 * code. It then drops the code, records the device, and reaches pass, which opens the session.
 */
final class LoginDomain implements BackendServer.Domain {

    private static final String SIGN_IN = "/authentication/base/authentication/mobileSignIn/";
    private static final String[] ACCOUNT_FIELDS = {"username", "headImage", "deptName", "deptId", "tel",
            "imUser", "peopleImageFlg", "voiceAccountStatus", "voiceAccountMesage", "wx_desc"};
    private static final String[] COMPANY_FIELDS = {"city", "brand", "imAppKey", "operatingMode",
            "operatingModeName", "lockTime", "arrearsTips"};

    private final Map<String, String> pendingCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    @Override
    public void register(BackendServer server) {
        Store store = server.store();
        store.load("login.json");
        server.onOpen(SIGN_IN + "useAccountPassword", call -> {
            JsonObject[] found = check(store, call);
            JsonObject account = found[1];
            if (account.has("devices") && !has(account.getAsJsonArray("devices"), call.param("appCode"))) {
                String code = String.format("%04d", random.nextInt(10000));
                pendingCodes.put(Store.text(account.get("id")), code);
                server.sendSms(Store.text(account.get("tel")), "验证码 " + code + "，用于在新设备上登录。");
                JsonObject result = new JsonObject();
                result.addProperty("status", "verify");
                return Reply.result(result);
            }
            return pass(server, call, found);
        });
        server.onOpen(SIGN_IN + "useSMSCode", call -> {
            JsonObject[] found = check(store, call);
            String id = Store.text(found[1].get("id"));
            if (!call.param("validCode").equals(pendingCodes.get(id))) {
                throw Reply.refuse(1005, "验证码错误");
            }
            pendingCodes.remove(id);
            found[1].getAsJsonArray("devices").add(call.param("appCode"));
            return pass(server, call, found);
        });
    }

    /** The company and the account the request names, or the refusal that tells which is wrong. */
    private static JsonObject[] check(Store store, Call call) {
        JsonObject company = null;
        for (JsonObject one : store.table("companies")) {
            company = Store.text(one.get("code")).equals(call.param("companyCode")) ? one : company;
        }
        if (company == null) {
            throw Reply.refuse(1001, "公司编号不存在");
        }
        for (JsonObject account : store.table("accounts")) {
            if (Store.text(account.get("companyId")).equals(Store.text(company.get("id")))
                    && Store.text(account.get("account")).equals(call.param("account"))) {
                if (!Store.text(account.get("password")).equals(call.param("password"))) {
                    throw Reply.refuse(1003, "密码错误");
                }
                if (account.has("cancelled")) {
                    throw Reply.refuse(1004, "账号已注销");
                }
                return new JsonObject[]{company, account};
            }
        }
        throw Reply.refuse(1002, "账号不存在");
    }

    /** A new session, with the account's and its company's fields (LoginResultEntity). */
    static JsonObject pass(BackendServer server, Call call, JsonObject[] found) {
        // The device the account signed in on last, which a fingerprint login on it names.
        found[1].addProperty("lastDevice", call.param("appCode"));
        JsonObject result = new JsonObject();
        result.addProperty("status", "pass");
        result.addProperty("token", server.openSession(found[1]));
        result.addProperty("baseUrl", call.base());
        result.add("userId", found[1].get("id"));
        copy(found[0], result, COMPANY_FIELDS);
        copy(found[1], result, ACCOUNT_FIELDS);
        return Reply.result(result);
    }

    private static void copy(JsonObject from, JsonObject to, String[] fields) {
        for (String field : fields) {
            if (from.has(field)) {
                to.add(field, from.get(field));
            }
        }
    }

    private static boolean has(JsonArray values, String value) {
        return values.contains(new JsonPrimitive(value));
    }
}
