/*
 * Part of the backend stand-in (see BackendServer): the server-driven screens. Each screen of
 * data/screens.json shows one table under its path: PATH/list is the list's layout (MyListActivity),
 * which hands the parameters it was opened with on to PATH/rows, the records filtered by them and
 * paged (with their count, for the paged list MyPageListActivity); PATH/detail is one record
 * (DetailActivity) with each "{field}" of the screen's detail filled in, and a screen with "pages"
 * opens its records as PATH/pageDetail instead (PageDetailActivity: the detail above the pages, then
 * one page of detail items per title), and PATH/tabDetail shows its pages as tabs (TabDetailActivity);
 * PATH/modal is one record's "modal" filled in the same way (the
 * dialog of a modal action: its rows and buttons); PATH/input is the screen's form (InputActivity), filled from
 * the record when an id is posted, and PATH/save stores what the form posts (closing the form and reloading
 * the screen behind it, as HouseDomain.formSaved does). A screen with an
 * "owner" field shows and stores only the caller's records; "onView" fields are set on a record when
 * its detail is shown; "defaults" go into new records. PATH/mixedList is the list as MixedListActivity
 * reads it: its settings and, on the same path, each page of records, a row being the record's detail
 * filled in, with the screen's "searchBar" when it has one; a screen with an "index" field lists its
 * records by that field's first letter under PATH/index (SideBarActivity), each opening its detail.
 * A part adds a screen by adding an entry (and its table) to the data file. Details and pops fill
 * "{base}" with this server's address;
 * a screen's "files" are each record's documents, made from the record into the object store;
 * PATH/pop is a record's "pop" (the bottom pop view of a popWindow action); PATH/reply keeps the
 * caller's reply on a record and refreshes its detail; PATH/upload adds an uploaded image to its
 * "photos". A list opened with "choose" (a form's Choose widget, whose id it names) picks a row
 * back into the form, named by the screen's "label" field (also its "title" when the form is filled again).
 * A screen with "followRows" lists follow-ups: its rows are HouseDomain.followRow's (document_id,
 * if_share), as a row's 分享 (selectAgent) reads them.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class ScreenDomain implements BackendServer.Domain {

    private static final List<String> CLIENT_FIELDS = Arrays.asList("token", "b_v", "b_p", "udid", "b_w",
            "device_id", "deviceModel", "app_name", "projectType", "page", "page_size", "sort", "screen_width");

    @Override
    public void register(BackendServer server) {
        Store store = server.store();
        for (JsonElement screen : store.load("screens.json").getAsJsonArray("screens")) {
            register(server, store, screen.getAsJsonObject());
        }
    }

    private static void register(BackendServer server, Store store, JsonObject screen) {
        String path = Store.text(screen.get("path"));
        String table = Store.text(screen.get("table"));
        boolean hasForm = screen.has("form");
        if (screen.has("files")) {
            for (JsonObject record : store.table(table)) {
                for (Map.Entry<String, JsonElement> file : screen.getAsJsonObject("files").entrySet()) {
                    server.keep("/oss/" + Store.text(Store.fill(new JsonPrimitive(file.getKey()), record)),
                            Store.text(Store.fill(file.getValue(), record)).getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        server.on(path + "/list", call -> {
            JsonObject data = new JsonObject();
            data.addProperty("uri", path + "/rows");
            data.addProperty("uri_param", listParams(call).toString());
            data.addProperty("page_size", 20);
            if (screen.has("sort")) {
                data.add("sort", screen.get("sort"));
            }
            data.add("temple", screen.get("row"));
            data.add("click", wrap(!call.param("choose").isEmpty() ? choose(screen, call.param("choose"))
                    : opening(screen, path, "[\"id\"]", null)));
            JsonObject reply = Reply.data(data);
            reply.add("Navigation", navigation(screen, hasForm ? button("新建", action("input", path + "/input", "", null)) : null));
            return reply;
        });
        server.on(path + "/rows", call -> {
            List<JsonObject> rows = rows(store, screen, call);
            JsonArray page = Store.page(rows, call.intParam("page", 1), call.intParam("page_size", 20));
            if (screen.has("followRows")) {
                for (int i = 0; i < page.size(); i++) {
                    page.set(i, HouseDomain.followRow(page.get(i).getAsJsonObject()));
                }
            }
            JsonObject data = new JsonObject();
            data.add("data", page);
            JsonObject statistic = new JsonObject();
            statistic.addProperty("count", rows.size());
            data.add("statistic", statistic);
            data.addProperty("no_data_desc", "暂无" + Store.text(screen.get("title")));
            return Reply.data(data);
        });
        server.on(path + "/mixedList", call -> {
            JsonArray rows = new JsonArray();
            for (JsonElement record : Store.page(rows(store, screen, call), call.intParam("page", 1), call.intParam("page_size", 20))) {
                rows.add(Store.fill(screen.get("detail"), record.getAsJsonObject()));
            }
            JsonObject data = new JsonObject();
            data.addProperty("uri", path + "/mixedList");
            data.addProperty("uri_param", listParams(call).toString());
            data.addProperty("page", 1);
            data.addProperty("page_size", 20);
            data.add("data", rows);
            data.addProperty("no_data_desc", "暂无" + Store.text(screen.get("title")));
            JsonObject reply = Reply.data(data);
            reply.add("Navigation", navigation(screen, null));
            if (screen.has("searchBar")) {
                reply.add("SearchBar", screen.get("searchBar"));
            }
            return reply;
        });
        if (screen.has("index")) {
            String field = Store.text(screen.get("index"));
            server.on(path + "/index", call -> {
                List<JsonObject> records = rows(store, screen, call);
                records.sort((a, b) -> Store.text(a.get(field)).toUpperCase().compareTo(Store.text(b.get(field)).toUpperCase()));
                JsonArray data = new JsonArray();
                JsonObject letter = null;
                for (JsonObject record : records) {
                    String key = Store.text(record.get(field)).substring(0, 1).toUpperCase();
                    if (letter == null || !key.equals(Store.text(letter.get("key")))) {
                        letter = new JsonObject();
                        letter.addProperty("key", key);
                        letter.add("value", new JsonArray());
                        data.add(letter);
                    }
                    JsonObject row = new JsonObject();
                    row.add("title", record.get(field));
                    row.add("action", opening(screen, path, "", idParam(record)));
                    letter.getAsJsonArray("value").add(row);
                }
                JsonObject reply = Reply.data(data);
                reply.add("Navigation", navigation(screen, null));
                return reply;
            });
        }
        server.on(path + "/detail", call -> {
            JsonObject record = record(store, screen, call);
            if (screen.has("onView")) {
                for (Map.Entry<String, JsonElement> field : screen.getAsJsonObject("onView").entrySet()) {
                    record.add(field.getKey(), field.getValue());
                }
            }
            JsonObject reply = Reply.data(Store.fill(screen.get("detail"), shown(record, call)));
            reply.add("Navigation", navigation(screen, hasForm ? button("编辑", action("input", path + "/input", "", idParam(record))) : null));
            return reply;
        });
        server.on(path + "/pageDetail", call -> {
            JsonObject record = shown(record(store, screen, call), call);
            JsonObject data = new JsonObject();
            data.add("topDetail", Store.fill(screen.get("detail"), record));
            data.add("pageDetail", pages(screen, record));
            JsonObject reply = Reply.data(data);
            reply.add("Navigation", navigation(screen, null));
            return reply;
        });
        server.on(path + "/tabDetail", call -> {
            JsonObject data = new JsonObject();
            data.add("tab", pages(screen, record(store, screen, call)));
            JsonObject reply = Reply.data(data);
            reply.add("Navigation", navigation(screen, null));
            return reply;
        });
        if (screen.has("modal")) {
            server.on(path + "/modal", call -> {
                JsonObject modal = new JsonObject();
                modal.add("modal", Store.fill(screen.get("modal"), record(store, screen, call)));
                JsonObject data = new JsonObject();
                data.add("action", modal);
                return Reply.data(data);
            });
        }
        if (screen.has("pop")) {
            server.on(path + "/pop", call -> {
                JsonObject pop = new JsonObject();
                pop.add("data", Store.fill(screen.get("pop"), shown(record(store, screen, call), call)));
                return Reply.data(pop);
            });
        }
        server.on(path + "/reply", call -> {
            JsonObject record = record(store, screen, call);
            if (call.param("reply_content").isEmpty()) {
                throw Reply.fail(1, "请输入回复内容");
            }
            record.addProperty("reply", Store.text(call.account().get("username")) + "：" + call.param("reply_content"));
            JsonObject data = new JsonObject();
            data.addProperty("desc", "回复成功");
            data.add("action", action("refreshView", path + "/detail", "", idParam(record)));
            return Reply.data(data);
        });
        server.on(path + "/upload", call -> {
            JsonObject record = record(store, screen, call);
            if (call.param("image_file").isEmpty()) {
                throw Reply.fail(1, "上传失败");
            }
            JsonObject photo = new JsonObject();
            photo.addProperty("big_url", "{base}/oss/" + table + "/" + Store.text(record.get("id")) + "/" + call.param("image_file"));
            photo.addProperty("desc", call.param("type"));
            if (!record.has("photos")) {
                record.add("photos", new JsonArray());
            }
            record.getAsJsonArray("photos").add(photo);
            JsonObject data = new JsonObject();
            data.addProperty("desc", "上传成功");
            return Reply.data(data);
        });
        if (!hasForm) {
            return;
        }
        server.on(path + "/input", call -> {
            JsonObject record = call.param("id").isEmpty() ? new JsonObject() : record(store, screen, call);
            JsonArray form = screen.getAsJsonArray("form").deepCopy();
            for (JsonObject widget : widgets(form)) {
                widget.addProperty("value", chosen(store, widget, Store.text(record.get(Store.text(widget.get("id"))))));
            }
            // The save button names no param: the form's values reach it as the title bar's values; "form"
            // has its reply close the form (a detail's buttons that save keep the detail open).
            JsonObject param = new JsonObject();
            if (record.has("id")) {
                param.add("id", record.get("id"));
            }
            param.addProperty("form", "1");
            JsonObject reply = Reply.data(form);
            reply.add("Navigation", navigation(screen, button("保存", action("post", path + "/save", "", param.toString()))));
            return reply;
        });
        server.on(path + "/save", call -> {
            JsonObject record = new JsonObject();
            if (!call.param("id").isEmpty()) {
                record.add("id", record(store, screen, call).get("id"));
            } else {
                if (screen.has("defaults")) {
                    record = screen.getAsJsonObject("defaults").deepCopy();
                }
                if (screen.has("owner")) {
                    record.add(Store.text(screen.get("owner")), call.account().get("id"));
                }
                record.addProperty("createTime", System.currentTimeMillis());
            }
            for (JsonObject widget : widgets(screen.getAsJsonArray("form"))) {
                String id = Store.text(widget.get("id"));
                String kind = Store.text(widget.get("widget"));
                if (!call.param("id").isEmpty() && !call.sent(id) && !"Input".equals(kind) && !"TextArea".equals(kind)) {
                    continue; // an edit keeps the fields its call doesn't carry (a Choose not picked again); a typed
                              // field posts its text from the start, so one missing was emptied
                }
                if (call.param(id).isEmpty() && "true".equals(Store.text(widget.get("is_must")))) {
                    throw Reply.fail(1, "请填写" + Store.text(widget.get("name")));
                }
                if (!call.param(id).isEmpty() || !record.has(id)) {
                    record.addProperty(id, call.param(id));
                }
            }
            store.save(table, record);
            JsonObject data = new JsonObject();
            data.addProperty("desc", "保存成功");
            JsonObject back = action("back", "", "", null);
            back.addProperty("refresh", true);
            if (!call.param("form").isEmpty()) {
                back.addProperty("back_index", -1);
            }
            data.add("action", back);
            return Reply.data(data);
        });
    }

    /** The screen's pages with the record's fields filled in: each its title and its detail items. */
    private static JsonArray pages(JsonObject screen, JsonObject record) {
        JsonArray pages = new JsonArray();
        for (JsonElement page : screen.getAsJsonArray("pages")) {
            JsonObject filled = new JsonObject();
            filled.add("title", page.getAsJsonObject().get("title"));
            filled.add("data", Store.fill(page.getAsJsonObject().get("detail"), record));
            pages.add(filled);
        }
        return pages;
    }

    /** The records the request asks for that the caller may see. */
    private static List<JsonObject> rows(Store store, JsonObject screen, Call call) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject record : store.query(Store.text(screen.get("table")), call, strings(screen.getAsJsonArray("search")))) {
            if (owns(screen, record, call)) {
                rows.add(record);
            }
        }
        return rows;
    }

    /** The action that opens a record: its detail, or its pages when the screen has them. */
    private static JsonObject opening(JsonObject screen, String path, String param, String uriParam) {
        return screen.has("pages") ? action("pageDetail", path + "/pageDetail", param, uriParam)
                : action("detail", path + "/detail", param, uriParam);
    }

    /** The record as its screens fill it: its fields and "base", this server's address for its links. */
    private static JsonObject shown(JsonObject record, Call call) {
        JsonObject shown = record.deepCopy();
        shown.addProperty("base", call.base());
        return shown;
    }

    /** A row's action in a list opened to choose: the row's id and label go back to the form's widget. */
    private static JsonObject choose(JsonObject screen, String widget) {
        String label = Store.text(screen.get("label"));
        JsonObject choose = action("choose", "", "[\"id\",\"" + label + "\"]", null);
        choose.addProperty("show_value", label);
        choose.addProperty("widget_id", widget);
        choose.addProperty("back_index", -1);
        return choose;
    }

    /**
     * A form's value as it shows it: a row chosen into it from a screen's list (the {"id", label} the list
     * sent back, kept as it was posted) with that label also as the "title" the form shows.
     */
    private static String chosen(Store store, JsonObject widget, String value) {
        for (JsonObject listed : store.table("screens")) {
            if (value.startsWith("{") && Store.text(widget.get("uri")).equals(Store.text(listed.get("path")) + "/list")) {
                JsonObject shown = JsonParser.parseString(value).getAsJsonObject();
                shown.add("title", shown.get(Store.text(listed.get("label"))));
                return shown.toString();
            }
        }
        return value;
    }

    /** The record the request's id names, when the caller may see it. */
    private static JsonObject record(Store store, JsonObject screen, Call call) {
        JsonObject record = store.find(Store.text(screen.get("table")), call.param("id"));
        if (record == null || !owns(screen, record, call)) {
            throw Reply.fail(1, Store.text(screen.get("title")) + "不存在");
        }
        return record;
    }

    /** The parameters the list was opened with, which its rows requests then carry. */
    private static JsonObject listParams(Call call) {
        JsonObject params = new JsonObject();
        for (String name : call.params().keySet()) {
            if (!CLIENT_FIELDS.contains(name) && !call.param(name).isEmpty()) {
                params.addProperty(name, call.param(name));
            }
        }
        return params;
    }

    private static boolean owns(JsonObject screen, JsonObject record, Call call) {
        return !screen.has("owner")
                || Store.text(record.get(Store.text(screen.get("owner")))).equals(Store.text(call.account().get("id")));
    }

    private static List<JsonObject> widgets(JsonArray form) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement section : form) {
            for (JsonElement widget : section.getAsJsonObject().getAsJsonArray("widget")) {
                out.add(widget.getAsJsonObject());
            }
        }
        return out;
    }

    static JsonObject action(String type, String uri, String param, String uriParam) {
        JsonObject action = new JsonObject();
        action.addProperty("type", type);
        action.addProperty("uri", uri);
        action.addProperty("param", param);
        if (uriParam != null) {
            action.addProperty("uri_param", uriParam);
        }
        return action;
    }

    private static String idParam(JsonObject record) {
        JsonObject param = new JsonObject();
        param.add("id", record.get("id"));
        return param.toString();
    }

    private static JsonObject wrap(JsonObject action) {
        JsonObject click = new JsonObject();
        click.add("action", action);
        return click;
    }

    static JsonObject button(String title, JsonObject action) {
        JsonObject button = wrap(action);
        button.addProperty("title", title);
        return button;
    }

    static JsonObject navigation(JsonObject screen, JsonObject rightBtn) {
        JsonObject navigation = new JsonObject();
        navigation.add("title", screen.get("title"));
        if (rightBtn != null) {
            navigation.add("rightBtn", rightBtn);
        }
        return navigation;
    }

    private static String[] strings(JsonArray array) {
        String[] out = new String[array == null ? 0 : array.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = array.get(i).getAsString();
        }
        return out;
    }
}
