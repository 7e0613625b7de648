/*
 * Part of the backend stand-in (see BackendServer): the envelopes the app's code parses. The form
 * client and ErpRepository read code (0 is success) with desc and data; BaseRepository and the
 * login screens read statusCode (1000 is success) with message and result.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class Reply {

    private Reply() {
    }

    /** A refusal a handler throws; its reply is sent as the answer. */
    public static final class Refused extends RuntimeException {
        final JsonObject reply;

        public Refused(JsonObject reply) {
            super(reply.toString());
            this.reply = reply;
        }
    }

    /** code 0 with the data. */
    public static JsonObject data(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("desc", "");
        reply.add("data", data);
        return reply;
    }

    /** A code envelope that fails with the message. */
    public static Refused fail(int code, String desc) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("desc", desc);
        return new Refused(reply);
    }

    /** statusCode 1000 with the result. */
    public static JsonObject result(JsonElement result) {
        JsonObject reply = new JsonObject();
        reply.addProperty("statusCode", 1000);
        reply.addProperty("message", "");
        reply.add("result", result);
        return reply;
    }

    /** A statusCode envelope that fails with the message. */
    public static Refused refuse(int statusCode, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("statusCode", statusCode);
        reply.addProperty("message", message);
        return new Refused(reply);
    }

    /** The session-expired answer (-999) every envelope's reader handles. */
    public static JsonObject expired() {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", -999);
        reply.addProperty("statusCode", -999);
        reply.addProperty("desc", "登录已失效，请重新登录");
        reply.addProperty("message", "登录已失效，请重新登录");
        return reply;
    }

    /** An empty list that passes every envelope's check, for paths with no records yet. */
    public static JsonObject empty() {
        JsonObject reply = data(new JsonArray());
        reply.addProperty("statusCode", 1000);
        reply.addProperty("message", "");
        reply.add("result", new JsonArray());
        return reply;
    }
}
