/*
 * Part of the backend stand-in (see BackendServer): WeChat customers and marketing. The customer
 * list (V1/customer/customerList) filtered by the posted filter ("不限" leaves a field out) and its
 * filter options (V1/customer/profile); a customer's detail, insight, browsing track, relationship
 * network and purchase preference; editing the customer (customerInfo, customerModify); turning a
 * customer into a client (clientCreate, which adds a record to the client list); the marketing plan,
 * its ranking; invitations (inviteUrl, shareInvite); exclusive house lists, sharing them
 * (shareBehaviorAdd, recorded) and their share records. Data: data/marketing.json (customers,
 * insights, tracks, relations, invites, exclusiveHouses, shareRecords; profile, plan and ranking
 * are settings).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class MarketingDomain implements BackendServer.Domain {

    private static final String CUSTOMER = "/V1/customer/";
    private static final String PLAN = "/V1/customerPlan/";

    @Override
    public void register(BackendServer server) {
        Store store = server.store();
        JsonObject settings = store.load("marketing.json");
        server.on(CUSTOMER + "customerList", call -> {
            for (String name : new ArrayList<>(call.params().keySet())) {
                if (call.param(name).equals("不限") || call.param(name).equals("[\"不限\"]")) {
                    call.params().remove(name);
                }
            }
            List<JsonObject> customers = store.query("customers", call, "wechat_name", "remark", "phone");
            return Reply.result(page(customers, call));
        });
        server.on(CUSTOMER + "profile", call -> Reply.result(settings.get("profile")));
        server.on(CUSTOMER + "customerDetail", call -> Reply.result(customer(store, call)));
        server.on(CUSTOMER + "customerInfo", call -> Reply.result(customer(store, call)));
        server.on(CUSTOMER + "customerModify", call -> {
            JsonObject customer = customer(store, call);
            for (String name : new String[]{"activeStatus", "customerStatus", "userType", "remark", "rank"}) {
                if (!call.param(name).isEmpty()) {
                    customer.addProperty(name, call.param(name));
                }
            }
            return Reply.result(customer);
        });
        server.on(CUSTOMER + "insightInfo", call -> Reply.result(of(store, "insights", call)));
        server.on(CUSTOMER + "browsingTrack", call -> {
            List<JsonObject> tracks = new ArrayList<>();
            for (JsonObject track : store.table("tracks")) {
                if (Store.text(track.get("customer_id")).equals(call.param("customer_id"))) {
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
        server.on("/V1/housePurchase/housePurchase", call -> Reply.result(new JsonObject()));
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
        server.on("/V1/exclusive/exclusiveHouseList", call -> Reply.result(array(store.table("exclusiveHouses"))));
        server.on("/V1/exclusive/shareHouse", call -> Reply.result(array(store.table("exclusiveHouses"))));
        server.on("/V1/exclusive/shareBehaviorAdd", call -> {
            JsonObject record = new JsonObject();
            record.addProperty("customerId", call.param("customerId"));
            record.addProperty("isViewed", 0);
            record.addProperty("shareTime", System.currentTimeMillis());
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

    private static JsonObject customer(Store store, Call call) {
        JsonObject customer = store.find("customers", call.param("customer_id"));
        if (customer == null) {
            throw Reply.refuse(1001, "客户不存在");
        }
        return customer;
    }

    private static JsonObject of(Store store, String table, Call call) {
        for (JsonObject record : store.table(table)) {
            if (Store.text(record.get("customer_id")).equals(call.param("customer_id"))) {
                return record;
            }
        }
        return new JsonObject();
    }

    private static JsonObject page(List<JsonObject> all, Call call) {
        int page = call.intParam("page", 1);
        int pageSize = call.intParam("pageSize", 20);
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("page", page);
        pageInfo.addProperty("pageSize", pageSize);
        pageInfo.addProperty("total", all.size());
        JsonObject result = new JsonObject();
        result.add("list", Store.page(all, page, pageSize));
        result.add("pageInfo", pageInfo);
        return result;
    }

    private static JsonArray array(List<JsonObject> records) {
        JsonArray out = new JsonArray();
        records.forEach(out::add);
        return out;
    }
}
