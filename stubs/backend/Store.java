/*
 * Part of the backend stand-in (see BackendServer): the records, in memory, table by table. A data
 * file in data/ seeds them: each of its arrays is a table of records; its other members are the
 * domain's settings.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Store {

    private static final Pattern RANGE = Pattern.compile("(\\d*\\.?\\d*)-(\\d*\\.?\\d*)");
    /** A value that names the whole kind (houses for sale and to let alike), so it narrows nothing. */
    private static final String ANY_KIND = "房源";
    private final Map<String, List<JsonObject>> tables = new HashMap<>();

    /** Loads data/NAME into the tables and returns the whole file. */
    public JsonObject load(String name) {
        try (InputStream in = Store.class.getResourceAsStream("data/" + name)) {
            if (in == null) {
                throw new IllegalStateException("no data file backend/data/" + name);
            }
            JsonObject file = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : file.entrySet()) {
                if (entry.getValue().isJsonArray()) {
                    List<JsonObject> table = table(entry.getKey());
                    for (JsonElement record : entry.getValue().getAsJsonArray()) {
                        table.add(record.getAsJsonObject());
                    }
                }
            }
            return file;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public List<JsonObject> table(String name) {
        List<JsonObject> table = tables.get(name);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(name, table);
        }
        return table;
    }

    /** The record with the id, or null. */
    public JsonObject find(String table, String id) {
        for (JsonObject record : table(table)) {
            if (text(record.get("id")).equals(id)) {
                return record;
            }
        }
        return null;
    }

    /**
     * Stores the record: with the id of a stored one its fields replace that one's, otherwise it is
     * added with the next free id. Returns the stored record.
     */
    public JsonObject save(String table, JsonObject record) {
        JsonObject stored = record.has("id") ? find(table, text(record.get("id"))) : null;
        if (stored == null) {
            long next = 1;
            for (JsonObject other : table(table)) {
                try {
                    next = Math.max(next, Long.parseLong(text(other.get("id"))) + 1);
                } catch (NumberFormatException ignored) {
                    // ids that are not numbers take no part in numbering
                }
            }
            stored = new JsonObject();
            stored.addProperty("id", String.valueOf(next));
            table(table).add(stored);
        }
        for (Map.Entry<String, JsonElement> entry : record.entrySet()) {
            if (!entry.getKey().equals("id")) {
                stored.add(entry.getKey(), entry.getValue());
            }
        }
        return stored;
    }

    /**
     * The records that match the request, newest first or by its sort parameter ("field" or
     * "-field" for descending). A parameter named like a field of the record must match it: the
     * same text (ANY_KIND matches any), one of a JSON array's values, or a number within "min-max"
     * or {"min", "max"}. "ids" keeps the listed
     * ids; each word of "keyword" (also keyWord, keyWords) must appear in one of the search fields.
     */
    public List<JsonObject> query(String table, Call call, String... searchFields) {
        List<String> words = keywords(call);
        String ids = call.param("ids");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject record : table(table)) {
            if (matches(record, call) && (ids.isEmpty() || (',' + ids + ',').contains(',' + text(record.get("id")) + ','))
                    && mentions(record, words, searchFields)) {
                out.add(record);
            }
        }
        Collections.reverse(out);
        final String sort = call.param("sort").replace("-", "");
        if (!sort.isEmpty() && !out.isEmpty() && out.get(0).has(sort)) {
            final int order = call.param("sort").startsWith("-") ? -1 : 1;
            Collections.sort(out, (a, b) -> order * compare(text(a.get(sort)), text(b.get(sort))));
        }
        return out;
    }

    /** One page of the list, pages counted from 1. */
    public static JsonArray page(List<JsonObject> all, int page, int size) {
        JsonArray out = new JsonArray();
        int from = Math.max(0, (page - 1) * size);
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    /** A paged reply: the page as list, with pageInfo {page, pageSize, total}. */
    public static JsonObject paged(List<JsonObject> all, int page, int size) {
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("page", page);
        pageInfo.addProperty("pageSize", size);
        pageInfo.addProperty("total", all.size());
        JsonObject result = new JsonObject();
        result.add("list", page(all, page, size));
        result.add("pageInfo", pageInfo);
        return result;
    }

    /** A value as text: a string as it is, anything else as JSON, null as "". */
    public static String text(JsonElement value) {
        if (value == null || value.isJsonNull()) {
            return "";
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    /**
     * A copy of the template with each "{field}" in its strings replaced by the record's value; a
     * string that is only "{field}" of a list or object field becomes that value, itself filled.
     */
    public static JsonElement fill(JsonElement template, JsonObject record) {
        if (template.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement item : template.getAsJsonArray()) {
                out.add(fill(item, record));
            }
            return out;
        }
        if (template.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : template.getAsJsonObject().entrySet()) {
                out.add(entry.getKey(), fill(entry.getValue(), record));
            }
            return out;
        }
        if (template.isJsonPrimitive() && template.getAsJsonPrimitive().isString()) {
            String text = template.getAsString();
            JsonElement whole = text.matches("\\{\\w+}") ? record.get(text.substring(1, text.length() - 1)) : null;
            if (whole != null && !whole.isJsonPrimitive()) {
                return fill(whole, record);
            }
            for (Map.Entry<String, JsonElement> field : record.entrySet()) {
                text = text.replace("{" + field.getKey() + "}", text(field.getValue()));
            }
            return new JsonPrimitive(text);
        }
        return template;
    }

    private static boolean matches(JsonObject record, Call call) {
        for (Map.Entry<String, String> param : call.params().entrySet()) {
            String want = call.param(param.getKey());
            if (want.isEmpty() || want.equals(ANY_KIND) || param.getKey().equals("id") || !record.has(param.getKey())) {
                continue;
            }
            JsonElement have = record.get(param.getKey());
            List<String> haves = new ArrayList<>();
            if (have.isJsonArray()) {
                for (JsonElement one : have.getAsJsonArray()) {
                    haves.add(text(one));
                }
            } else {
                haves.add(text(have));
            }
            if (!fits(haves, want)) {
                return false;
            }
        }
        return true;
    }

    private static boolean fits(List<String> haves, String want) {
        if (want.startsWith("[")) {
            for (JsonElement one : JsonParser.parseString(want).getAsJsonArray()) {
                if (haves.contains(text(one))) {
                    return true;
                }
            }
            return false;
        }
        if (want.startsWith("{")) {
            // a range as the app's MinMaxDTO sends it: {"min", "max"}, a side of "0" open
            JsonObject bounds = JsonParser.parseString(want).getAsJsonObject();
            want = text(bounds.get("min")).replaceAll("^0$", "") + "-" + text(bounds.get("max")).replaceAll("^0$", "");
        }
        Matcher range = RANGE.matcher(want);
        if (range.matches() && haves.size() == 1) {
            try {
                double value = Double.parseDouble(haves.get(0));
                return (range.group(1).isEmpty() || value >= Double.parseDouble(range.group(1)))
                        && (range.group(2).isEmpty() || value <= Double.parseDouble(range.group(2)));
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return haves.contains(want);
    }

    /**
     * The words of the keyword: the typed text of each {type, value} or {keyword, field} of a JSON
     * keyword, or its text.
     */
    private static List<String> keywords(Call call) {
        String keyword = call.param("keyword");
        for (String name : new String[]{"keyWord", "keyWords"}) {
            keyword = keyword.isEmpty() ? call.param(name) : keyword;
        }
        List<String> words = new ArrayList<>();
        if (keyword.startsWith("[") || keyword.startsWith("{")) {
            JsonElement parsed = JsonParser.parseString(keyword);
            JsonArray items = parsed.isJsonArray() ? parsed.getAsJsonArray() : new JsonArray();
            if (parsed.isJsonObject()) {
                items.add(parsed);
            }
            for (JsonElement item : items) {
                JsonObject pair = item.isJsonObject() ? item.getAsJsonObject() : new JsonObject();
                String word = item.isJsonObject() ? text(pair.has("value") ? pair.get("value") : pair.get("field")) : text(item);
                if (!word.isEmpty()) {
                    words.add(word);
                }
            }
        } else if (!keyword.isEmpty()) {
            words.add(keyword);
        }
        return words;
    }

    private static boolean mentions(JsonObject record, List<String> words, String[] fields) {
        for (String word : words) {
            boolean found = false;
            for (String field : fields) {
                found |= text(record.get(field)).contains(word);
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    private static int compare(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }
}
