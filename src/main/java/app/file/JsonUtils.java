/*
 * One shared Gson instance with default settings converts in both directions. The Type and
 * TypeToken overloads keep generic element types, as in new TypeToken<List<String>>(){}, which the
 * Class overload loses.
 */
package app.file;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public final class JsonUtils {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static <T> T fromJson(String json, TypeToken<T> token) {
        return GSON.fromJson(json, token.getType());
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }
}
