/*
 * Part of the backend stand-in (see BackendServer): WeChat customers and marketing. The customer
 * list (V1/customer/customerList) filtered by the posted filter ("不限" leaves a field out; the status
 * picked, activeStatus, is the customer's customerStatus) and its
 * filter options (V1/customer/profile); a customer's detail, insight, browsing track, relationship
 * network and purchase preference (shares of the viewed houses by price, area, rooms and community);
 * editing the customer (customerInfo, customerModify); turning a
 * customer into a client (clientCreate, which adds a record to the client list); the marketing
 * plan, its ranking, task completion and the WeChat customers' counts and distribution;
 * invitations (inviteUrl, shareInvite); exclusive house lists (the houses recommended), sharing them
 * (shareBehaviorAdd, recorded with the houses sent; a customer's detail counts its records as
 * shareHouseNum) and their share records, each record's houses (shareHouse, by houseListId); the
 * material service's articles (by type
 * and city) and propaganda posters (material.example/material/management/...) and their shares.
 * Data: data/marketing.json (customers, insights, tracks, relations, invites, exclusiveHouses (the
 * houses recommended, by houseId, with their recommendType), shareRecords, articles, articleTypes,
 * articleCities, propagandas; profile, plan, ranking and completePlan are settings).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MarketingDomain implements BackendServer.Domain {

    private static final String CUSTOMER = "/V1/customer/";
    private static final String PLAN = "/V1/customerPlan/";

    @Override
    public void register(BackendServer server) {
        Store store = server.store();
        JsonObject settings = store.load("marketing.json");
        materials(server, store);
        server.on(CUSTOMER + "customerList", call -> {
            for (String name : new ArrayList<>(call.params().keySet())) {
                if (call.param(name).equals("不限") || call.param(name).equals("[\"不限\"]")) {
                    call.params().remove(name);
                }
            }
            // The status picked (activeStatus) is the customer's status; activeStatus set means the
            // customer is no longer marketed to.
            if (call.params().containsKey("activeStatus")) {
                call.params().put("customerStatus", call.params().remove("activeStatus"));
            }
            List<JsonObject> customers = store.query("customers", call, "wechat_name", "remark", "phone");
            return Reply.result(page(customers, call));
        });
        server.on(CUSTOMER + "profile", call -> Reply.result(settings.get("profile")));
        server.on(CUSTOMER + "customerDetail", call -> {
            JsonObject customer = customer(store, call).deepCopy();
            long shares = store.table("shareRecords").stream()
                    .filter(record -> matches(record, "customerId", Store.text(customer.get("customer_id")))).count();
            customer.addProperty("shareHouseNum", String.valueOf(shares));
            return Reply.result(customer);
        });
        server.on(CUSTOMER + "customerInfo", call -> Reply.result(customer(store, call)));
        server.on(CUSTOMER + "customerModify", call -> {
            JsonObject customer = customer(store, call);
            for (String name : new String[]{"activeStatus", "customerStatus", "userType", "remark", "rank"}) {
                if (!call.param(name).isEmpty()) {
                    customer.addProperty(name, call.param(name));
                }
            }
            // The edit screen's names (ModifyInfoDTO), stored under those the customer's info reads back.
            String[][] edits = {{"customer_status", "customerStatus"}, {"customer_type", "userType"}, {"pay_min", "payMin"},
                    {"pay_max", "payMax"}, {"area_min", "areaMin"}, {"area_max", "areaMax"}, {"room_min", "roomMin"}, {"room_max", "roomMax"}};
            for (String[] edit : edits) {
                if (!call.param(edit[0]).isEmpty()) {
                    customer.addProperty(edit[1], call.param(edit[0]));
                }
            }
            if (call.body().has("prefer_json") && call.body().get("prefer_json").isJsonArray()) {
                customer.add("preferRegionJson", call.body().get("prefer_json"));
            }
            return Reply.result(customer);
        });
        server.on(CUSTOMER + "insightInfo", call -> Reply.result(of(store, "insights", call)));
        server.on(CUSTOMER + "browsingTrack", call -> {
            List<JsonObject> tracks = new ArrayList<>();
            String id = Store.text(customer(store, call).get("customer_id"));
            for (JsonObject track : store.table("tracks")) {
                if (Store.text(track.get("customer_id")).equals(id)) {
                    tracks.add(track);
                }
            }
            return Reply.result(page(tracks, call));
        });
        server.on(CUSTOMER + "customerRelation", call -> Reply.result(of(store, "relations", call)));
        server.on(CUSTOMER + "areaSearch", call -> Reply.result(new JsonArray()));
        server.on(CUSTOMER + "clientCreate", call -> {
            JsonObject customer = customer(store, call);
            JsonObject client = new JsonObject();
            client.addProperty("customer_name", Store.text(customer.get("wechat_name")));
            client.addProperty("clientName", Store.text(customer.get("wechat_name")));
            client.addProperty("type", "租房".equals(Store.text(customer.get("userType"))) ? "求租" : "求购");
            client.addProperty("status", "有效");
            client.addProperty("pay_desc", Store.text(customer.get("payDesc")));
            client.addProperty("room_desc", Store.text(customer.get("roomDesc")));
            client.addProperty("area_desc", Store.text(customer.get("areaDesc")));
            client.add("tag", new JsonArray());
            client.add("clientTag", new JsonArray());
            client.add("cooperate_pool", new JsonArray());
            JsonObject stored = store.save("clients", client);
            customer.addProperty("ifClient", true);
            return Reply.result(stored);
        });
        server.on("/V1/housePurchase/housePurchase", call -> Reply.result(preference(store, call)));
        server.on("/V1/housePurchase/houseViewing", call -> Reply.result(new JsonArray()));
        server.on(CUSTOMER + "inviteUrl", call -> {
            JsonObject invite = new JsonObject();
            invite.addProperty("inviteUrl", call.base() + "/invite/" + Store.text(call.account().get("id")));
            invite.addProperty("imgUrl", "");
            invite.addProperty("inviteTitle", "邀请您注册");
            invite.addProperty("shareBehaviorId", "");
            return Reply.result(invite);
        });
        server.on(CUSTOMER + "shareInvite", call -> Reply.result(array(store.table("invites"))));
        server.on(PLAN + "customerPlan", call -> Reply.result(settings.get("plan")));
        server.on(PLAN + "rankingList", call -> Reply.result(settings.get("ranking")));
        server.on(PLAN + "completePlan", call -> Reply.result(settings.get("completePlan")));
        server.on(PLAN + "wechatData", call -> {
            JsonArray data = new JsonArray();
            for (String type : new String[]{"购房", "租房"}) {
                JsonObject count = new JsonObject();
                JsonArray ids = new JsonArray();
                for (JsonObject customer : store.table("customers")) {
                    if (type.equals(Store.text(customer.get("userType")))) {
                        ids.add(Integer.parseInt(Store.text(customer.get("customer_id"))));
                    }
                }
                count.addProperty("count", ids.size());
                count.addProperty("type", type);
                count.add("customerId", ids);
                data.add(count);
            }
            return Reply.result(data);
        });
        server.on(PLAN + "wechatDistribution", call -> {
            java.util.Map<String, Integer> levels = new java.util.LinkedHashMap<>();
            java.util.Map<String, Integer> states = new java.util.LinkedHashMap<>();
            for (JsonObject customer : store.table("customers")) {
                String key = Store.text(customer.get("userType")) + "/" + Store.text(customer.get("active_level"))
                        + "/" + Store.text(customer.get("customerStatus"));
                levels.merge(key, 1, Integer::sum);
                states.merge(Store.text(customer.get("customerStatus")), 1, Integer::sum);
            }
            JsonArray distribution = new JsonArray();
            levels.forEach((key, count) -> {
                String[] parts = key.split("/", -1);
                JsonObject one = new JsonObject();
                one.addProperty("type", parts[0]);
                one.addProperty("level", parts[1]);
                one.addProperty("status", parts[2]);
                one.addProperty("levelCount", count);
                distribution.add(one);
            });
            JsonArray status = new JsonArray();
            states.forEach((name, count) -> {
                JsonObject one = new JsonObject();
                one.addProperty("status", name);
                one.addProperty("statusCount", String.valueOf(count));
                status.add(one);
            });
            JsonObject result = new JsonObject();
            result.add("distributionArr", distribution);
            result.add("statusArr", status);
            return Reply.result(result);
        });
        server.on(PLAN + "wechatList", call -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject customer : store.table("customers")) {
                JsonObject row = new JsonObject();
                row.addProperty("customer_id", Integer.parseInt(Store.text(customer.get("customer_id"))));
                row.add("wechat_name", customer.get("wechat_name"));
                row.add("wechat_avatar", customer.get("wechat_avatar"));
                row.add("active_level", customer.get("active_level"));
                row.add("active_status", customer.get("activeStatus"));
                row.add("user_type", customer.get("userType"));
                row.addProperty("last_active_time", Long.parseLong(Store.text(customer.get("lastActiveTime"))));
                list.add(row);
            }
            return Reply.result(page(list, call));
        });
        server.on("/V1/exclusive/exclusiveHouseList", call -> {
            JsonArray rows = new JsonArray();
            for (JsonObject recommended : store.table("exclusiveHouses")) {
                JsonObject house = store.find("houses", Store.text(recommended.get("houseId")));
                if (house != null) {
                    JsonObject row = houseRow(house);
                    row.add("recommendType", recommended.get("recommendType"));
                    rows.add(row);
                }
            }
            return Reply.result(rows);
        });
        server.on("/V1/exclusive/shareHouse", call -> {
            JsonObject record = store.find("shareRecords", call.param("houseListId"));
            if (record == null) {
                throw Reply.refuse(1001, "看房单不存在");
            }
            JsonArray rows = new JsonArray();
            for (JsonElement sent : record.has("houses") ? record.getAsJsonArray("houses") : new JsonArray()) {
                JsonObject row = shareRow(store, record, sent.getAsJsonObject());
                if (row != null) {
                    rows.add(row);
                }
            }
            return Reply.result(rows);
        });
        server.on("/V1/exclusive/shareBehaviorAdd", call -> {
            JsonObject record = new JsonObject();
            record.addProperty("customerId", call.param("customerId"));
            record.addProperty("isViewed", 0);
            record.addProperty("shareTime", System.currentTimeMillis());
            // The viewing list's houses ([{houseId, recommendType}]); a house's own share (contentType 1
            // first-hand, 2 second-hand, 3 to let) names its one house by contentId.
            JsonArray houses = call.param("houseInfo").startsWith("[") ? JsonParser.parseString(call.param("houseInfo")).getAsJsonArray() : new JsonArray();
            if (Arrays.asList("1", "2", "3").contains(call.param("contentType"))) {
                JsonObject house = new JsonObject();
                house.addProperty("houseId", call.param("contentId"));
                houses.add(house);
            }
            record.add("houses", houses);
            JsonObject stored = store.save("shareRecords", record);
            stored.addProperty("houseListId", Store.text(stored.get("id")));
            JsonObject share = new JsonObject();
            share.addProperty("houseListId", Store.text(stored.get("id")));
            share.addProperty("shareUrl", call.base() + "/houseList/" + Store.text(stored.get("id")));
            share.addProperty("shareTitle", "为您精选的房源");
            share.addProperty("imgUrl", "");
            return Reply.result(share);
        });
        server.on("/V1/exclusive/shareRecords", call -> {
            JsonArray records = new JsonArray();
            for (JsonObject record : store.table("shareRecords")) {
                if (Store.text(record.get("customerId")).equals(call.param("customerId"))) {
                    records.add(record);
                }
            }
            return Reply.result(records);
        });
    }

    private static void materials(BackendServer server, Store store) {
        String material = "/material/management/";
        // The material store's dictionaries are fetched without a token (ShareMaterialApi sends none).
        server.onOpen(material + "external/articleType/dict", call -> Reply.result(array(store.table("articleTypes"))));
        server.onOpen(material + "dictionary/articleCity", call -> Reply.result(array(store.table("articleCities"))));
        server.onOpen(material + "dictionary/articleBusType", call -> Reply.result(array(store.table("articleTypes"))));
        server.on(material + "external/articlePage/*", call -> {
            List<JsonObject> articles = new ArrayList<>();
            for (JsonObject article : store.table("articles")) {
                if (listed(call, "typeList", article.get("typeId")) && listed(call, "cityList", article.get("city"))) {
                    articles.add(article);
                }
            }
            JsonObject page = new JsonObject();
            page.add("data", array(articles));
            page.addProperty("totalSize", articles.size());
            return Reply.result(page);
        });
        server.on(material + "external/propagandaPage/*", call -> {
            JsonObject page = new JsonObject();
            JsonArray posters = array(store.table("propagandas")).deepCopy();
            for (com.google.gson.JsonElement poster : posters) {
                // The posters' images are kept in the object store; they are answered as full addresses.
                JsonArray images = new JsonArray();
                for (com.google.gson.JsonElement image : poster.getAsJsonObject().getAsJsonArray("imgUrlList")) {
                    images.add(call.base() + Store.text(image));
                }
                poster.getAsJsonObject().add("imgUrlList", images);
            }
            page.add("data", posters);
            page.addProperty("totalSize", posters.size());
            return Reply.result(page);
        });
        // A poster's share names its sharer (peopleId) and comes without a token.
        server.onOpen(material + "external/sharePropaganda", call -> {
            JsonObject share = new JsonObject();
            share.addProperty("peopleId", call.param("peopleId"));
            share.addProperty("propagandaId", call.param("propagandaId"));
            share.addProperty("shareTime", System.currentTimeMillis());
            store.save("propagandaShares", share);
            return Reply.result(new JsonObject());
        });
    }

    /**
     * A house of a share record as the share screen showed it (houseRow), with the recommendation sent
     * and the customer's views of it (the counts of its browsing track); null when there is no such house.
     */
    private static JsonObject shareRow(Store store, JsonObject record, JsonObject sent) {
        String id = Store.text(sent.get("houseId"));
        JsonObject house = store.find("houses", id);
        if (house == null) {
            return null;
        }
        JsonObject row = houseRow(house);
        if (sent.has("recommendType")) {
            row.add("recommendType", sent.get("recommendType"));
        }
        int views = 0;
        for (JsonObject track : store.table("tracks")) {
            if (matches(track, "customer_id", Store.text(record.get("customerId"))) && matches(track, "resource_id", id)) {
                views += track.has("count") ? track.get("count").getAsInt() : 1;
            }
        }
        row.addProperty("count", views);
        return row;
    }

    /** A house as a row of the share screen and of a share record's houses. */
    private static JsonObject houseRow(JsonObject house) {
        JsonObject row = new JsonObject();
        String[][] fields = {{"id", "id"}, {"imgUrl", "coverImageUrl"}, {"community", "community"}, {"contract_code", "contractCode"},
                {"room", "room"}, {"livingRoom", "livingRoom"}, {"area", "area"}, {"direction", "direction"}, {"floor", "floor"},
                {"topFloor", "topFloor"}, {"salePrice", "price"}, {"rentPrice", "price"},
                {"unitPrice", "unitPrice"}, {"type", "type"}};
        for (String[] field : fields) {
            row.addProperty(field[0], Store.text(house.get(field[1])));
        }
        row.addProperty("rentUnit", "");
        return row;
    }

    /** Whether the posted list (a filter left out or empty takes every value) holds the value. */
    private static boolean listed(Call call, String list, com.google.gson.JsonElement value) {
        com.google.gson.JsonElement wanted = call.body().get(list);
        return wanted == null || !wanted.isJsonArray() || wanted.getAsJsonArray().size() == 0
                || wanted.getAsJsonArray().contains(value);
    }

    /** The customer by customer_id (or customerId), else by WeChat id, phone or the id of a client's phone. */
    private static JsonObject customer(Store store, Call call) {
        String id = call.param("customer_id").isEmpty() ? call.param("customerId") : call.param("customer_id");
        JsonObject customer = store.find("customers", id);
        for (JsonObject one : store.table("customers")) {
            if (customer == null && (matches(one, "tencent_id", call.param("tencentId")) || matches(one, "phone", call.param("phone"))
                    || one.getAsJsonArray("telIds").contains(new com.google.gson.JsonPrimitive(call.param("telId"))))) {
                customer = one;
            }
        }
        if (customer == null) {
            throw Reply.refuse(1001, "客户不存在");
        }
        return customer;
    }

    /**
     * The customer's purchase preference: the share of the houses viewed (each track weighted by its
     * count) by price band (万), area band (㎡), rooms and community, the largest first. The whole
     * track counts: the stand-in keeps no clock for the time label.
     */
    private static JsonObject preference(Store store, Call call) {
        String id = Store.text(customer(store, call).get("customer_id"));
        String[] kinds = {"priceLike", "areaLike", "roomLike", "communityLike"};
        List<Map<String, Integer>> counts = new ArrayList<>();
        for (String kind : kinds) {
            counts.add(new LinkedHashMap<>());
        }
        for (JsonObject track : store.table("tracks")) {
            if (Store.text(track.get("customer_id")).equals(id)) {
                String room = Store.text(track.get("room"));
                String[] values = {band(Store.text(track.get("salePrice")), 100, 300), band(Store.text(track.get("area")), 30, 150),
                        room.isEmpty() ? "" : room + "室", Store.text(track.get("community"))};
                for (int i = 0; i < kinds.length; i++) {
                    if (!values[i].isEmpty()) {
                        counts.get(i).merge(values[i], track.has("count") ? track.get("count").getAsInt() : 1, Integer::sum);
                    }
                }
            }
        }
        JsonObject preference = new JsonObject();
        for (int i = 0; i < kinds.length; i++) {
            int total = counts.get(i).values().stream().mapToInt(Integer::intValue).sum();
            JsonArray shares = new JsonArray();
            counts.get(i).entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).forEach(share -> {
                JsonObject item = new JsonObject();
                item.addProperty("housePurchase", share.getKey());
                item.addProperty("houseNum", Math.round(100f * share.getValue() / total) + "%");
                shares.add(item);
            });
            preference.add(kinds[i], shares);
        }
        return preference;
    }

    /** A number's band, step wide from 0 up to top and "top以上" from there: 180 in steps of 100 is "100-200". */
    private static String band(String value, int step, int top) {
        if (value.isEmpty()) {
            return "";
        }
        double number = Double.parseDouble(value);
        int low = (int) (number / step) * step;
        return number >= top ? top + "以上" : low + "-" + (low + step);
    }

    private static boolean matches(JsonObject record, String field, String value) {
        return !value.isEmpty() && Store.text(record.get(field)).equals(value);
    }

    /** The customer's record in the table, or an empty one. */
    private static JsonObject of(Store store, String table, Call call) {
        String id = Store.text(customer(store, call).get("customer_id"));
        for (JsonObject record : store.table(table)) {
            if (Store.text(record.get("customer_id")).equals(id)) {
                return record;
            }
        }
        return new JsonObject();
    }

    private static JsonObject page(List<JsonObject> all, Call call) {
        return Store.paged(all, call.intParam("page", 1), call.intParam("pageSize", 20));
    }

    private static JsonArray array(List<JsonObject> records) {
        JsonArray out = new JsonArray();
        records.forEach(out::add);
        return out;
    }
}
