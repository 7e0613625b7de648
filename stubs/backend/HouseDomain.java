/*
 * Part of the backend stand-in (see BackendServer): houses. The Retrofit house list
 * (HouseStoreApi.houseList, V1/house/HouseList) filtered by the posted HouseFilterDTO (a typed search
 * in the field or record its type names, the places and quick tags picked, the role held by the colleague
 * or the departments picked) and paged (each row with its unit price as 均价, averagePrice, as the pool's
 * and the store's rows), with its filters'
 * options (V1/house/houseMoreSearch); adding houses to the caller's online store
 * (V1/myStores/addMyStore), which its list then marks (ifMyStore) and counts (storeHouseNum); a house
 * by id with what its detail's sections read (HouseApi, /appHouse/houseDetail), its community's expert
 * agents and its viewings; the purposes a house
 * is entered under (V1/signQuickly/mobileProfile) and the fields a new house of a purpose must have
 * (/apphouse/getHouseMast); writing a follow-up on a house or a client: its form
 * (/house/ViewHouseFollow, /client/ViewClientFollow: the statuses and ways of followForm, saved through
 * /house/HouseFollowSave or /client/ClientFollowSave into houseFollows or the client's follows, with the
 * call it follows; it ends the follow-up the account owed on that house or client, mustFollow) and the
 * house's follow-ups (/appHouse/houseFollowList, a recorded one with the action
 * that plays its recording); sharing a follow-up's recording
 * with colleagues (/appHouse/houseFollowShare, /appClient/clientFollowShare); a house's role
 * holders (a holder changed on its form) and its paper duties (entrust, exclusive) set and
 * cancelled, and its listings on outside portals, pushing it to one; proving a house by an entrust
 * code the owner gets by SMS or by the recordings of calls to the owner; the owner's numbers and
 * calling them through a virtual number; the house pool and taking houses from it;
 * a house's photos (its community's floor plans, the saved ones the detail shows), video and VR tour;
 * entering a house: a community's doors (also for a form's room-code picker), whether a house may be
 * entered at one, a block's built year, the tax items to tick, saving the house (with the ticked taxes)
 * and its facilities, editing the house (its fields as entered, saved again); the detail's
 * more-operations sheet; the owner's self-recommendation
 * (/house/recommendOneself: the house as the share to the owner and the chat card read it).
 * Data: data/houses.json (houses; "storeUsers" holds the accounts whose store shows a house; houseMust
 * by purpose; moreSearch, the filters' options; followForm; houseFollows; houseRoles; dutyRoles, the paper duties a house may have;
 * houseThird; houseProofs, each due proofDays after it was raised; poolRule and
 * poolTaken, the houses each account took from the pool; houseVideos; communityImages, the floor
 * plans of each community, their url a path in the object store; roomCodes, each community's blocks
 * with their units and doors; taxItems, the company's tax items). It also reads the company's profile
 * lists (AccountDomain), the communities' places (MapDomain), the VR orders (VrDomain), the viewing orders
 * (DealDomain), the accounts, the keys (KeyDomain) and the call records (PhoneDomain).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class HouseDomain implements BackendServer.Domain {

    @Override
    public void register(BackendServer server) {
        Store store = server.store();
        JsonObject settings = store.load("houses.json");
        server.on("/V1/house/HouseList", call -> {
            List<JsonObject> houses = listed(store, call);
            JsonObject result = Store.paged(houses, call.intParam("page", 1), call.intParam("pageSize", 20));
            JsonArray list = result.getAsJsonArray("list");
            for (int i = 0; i < list.size(); i++) {
                JsonObject shown = row(list.get(i).getAsJsonObject());
                shown.addProperty("ifMyStore", inStore(shown, call));
                list.set(i, shown);
            }
            JsonObject storeHouseNum = new JsonObject();
            storeHouseNum.addProperty("storeSaleNum", storeCount(store, call, "出售"));
            storeHouseNum.addProperty("storeRentNum", storeCount(store, call, "出租"));
            result.add("storeHouseNum", storeHouseNum);
            result.addProperty("proofNum", "0");
            return Reply.result(result);
        });
        // The options of the listing's filters (quick tags, the more-filter panel, statuses, the pool's
        // statuses): the company's settings.
        server.on("/V1/house/houseMoreSearch", call -> Reply.result(settings.get("moreSearch")));
        registerRolesAndPortals(server, store);
        registerProof(server, store, settings);
        registerOwnerCall(server, store);
        registerPool(server, store, settings);
        registerVideo(server, store);
        registerPhotos(server, store);
        registerEntry(server, store);
        registerOperations(server, store);
        registerRecommend(server, store);
        server.on("/V1/myStores/addMyStore", call -> {
            for (JsonElement id : StoreDomain.houseIds(call)) {
                JsonObject house = store.find("houses", Store.text(id));
                if (house == null) {
                    throw Reply.refuse(1001, "房源不存在");
                }
                if (!inStore(house, call)) {
                    house.getAsJsonArray("storeUsers").add(call.account().get("id"));
                }
            }
            return Reply.result(new JsonObject());
        });
        server.on("/appHouse/houseDetail", call -> {
            JsonObject house = store.find("houses", call.param("id"));
            if (house == null) {
                throw Reply.fail(1, "房源不存在");
            }
            JsonObject shown = house.deepCopy();
            shown.addProperty("ifMyStore", inStore(house, call));
            sections(store, house, shown);
            return Reply.data(shown);
        });
        registerExpertsAndVisits(server, store);
        server.on("/V1/signQuickly/mobileProfile", call -> {
            // The purposes a house is entered under: the company's 房源用途 profile list.
            JsonObject profile = new JsonObject();
            for (JsonObject list : store.table("profileList")) {
                if ("房源用途".equals(Store.text(list.get("name")))) {
                    profile.add("housePurpose", list.get("value"));
                }
            }
            return Reply.result(profile);
        });
        server.on("/apphouse/getHouseMast", call -> {
            String purpose = Store.text(call.body().get("purpose"));
            for (JsonObject must : store.table("houseMust")) {
                if (purpose.equals(Store.text(must.get("purpose")))) {
                    return Reply.data(must);
                }
            }
            return Reply.data(new JsonObject());
        });
        server.on("/house/ViewHouseFollow", call -> followForm(settings, store.find("houses", call.param("house_id")), "房源不存在",
                "/house/HouseFollowSave", "house_id", "owner_name", "ownerName", "contract_code", "roomCode"));
        server.on("/client/ViewClientFollow", call -> followForm(settings, store.find("clients", call.param("client_id")), "客源不存在",
                "/client/ClientFollowSave", "client_id", "customer_name", "clientName", "client_code", "code"));
        server.on("/house/HouseFollowSave", call -> saveFollow(store, call, "houses", "house_id", "houseFollows", "房源"));
        server.on("/client/ClientFollowSave", call -> saveFollow(store, call, "clients", "client_id", "follows", "客源"));
        server.on("/appHouse/houseFollowList", call -> {
            String houseId = Store.text(call.body().get("house_id"));
            JsonArray data = new JsonArray();
            for (JsonObject follow : store.table("houseFollows")) {
                if (houseId.equals(Store.text(follow.get("house_id")))) {
                    JsonObject shown = follow.deepCopy();
                    if (follow.has("record_url")) {
                        shown.addProperty("play_voice", call.base() + "/oss/" + Store.text(follow.get("record_url")));
                        shown.add("followVoiceAction", operation(null, "audio", call.base() + "/oss/" + Store.text(follow.get("record_url"))));
                    }
                    data.add(shown);
                }
            }
            return Reply.data(followList(data, data.size(), "followTotal", data.size()));
        });
        // A follow-up's recording shared with the colleagues picked (user_id, a JSON list: FollowRecordAdapter's
        // 分享, or a list's selectAgent), each share recorded in followShares.
        for (String[] kind : new String[][] {{"/appHouse/houseFollowShare", "houseFollows"}, {"/appClient/clientFollowShare", "follows"}}) {
            server.on(kind[0], call -> {
                JsonObject follow = store.find(kind[1], call.param("follow_id"));
                if (follow == null || Store.text(follow.get("record_url")).isEmpty()) {
                    throw Reply.fail(1, "该跟进没有录音");
                }
                JsonArray users = call.param("user_id").startsWith("[") ? JsonParser.parseString(call.param("user_id")).getAsJsonArray() : new JsonArray();
                if (users.size() == 0) {
                    throw Reply.fail(1, "请选择同事");
                }
                for (JsonElement user : users) {
                    if (store.find("accounts", Store.text(user)) == null) {
                        throw Reply.fail(1, "同事不存在");
                    }
                }
                for (JsonElement user : users) {
                    JsonObject share = new JsonObject();
                    share.add("follow_id", follow.get("id"));
                    share.add("type", follow.get("type"));
                    share.add("from_user_id", call.account().get("id"));
                    share.addProperty("user_id", Store.text(user));
                    share.addProperty("create_time", String.valueOf(System.currentTimeMillis() / 1000));
                    store.save("followShares", share);
                }
                return Reply.data(new JsonObject());
            });
        }
    }

    /**
     * The follow-up form of a house or a client (FollowActivity): the statuses and ways of followForm,
     * the record's fields the form shows (pairs of the form's name and the record's field) and the
     * action that saves it.
     */
    private static JsonObject followForm(JsonObject settings, JsonObject record, String missing, String saveUri,
                                         String idName, String... shown) {
        if (record == null) {
            throw Reply.fail(1, missing);
        }
        JsonObject form = settings.getAsJsonObject("followForm").deepCopy();
        for (int i = 0; i < shown.length; i += 2) {
            form.addProperty(shown[i], Store.text(record.get(shown[i + 1])));
        }
        form.add("action", operation(null, null, saveUri, idName, Store.text(record.get("id"))));
        return Reply.data(form);
    }

    /**
     * Saves a follow-up on the house or client the request names (idName) into its table, with the
     * call it follows (formSaved, for a form of InputActivity that posts it).
     */
    private static JsonObject saveFollow(Store store, Call call, String records, String idName, String table, String type) {
        if (call.param("content").isEmpty() || store.find(records, call.param(idName)) == null) {
            throw Reply.fail(1, "跟进内容不完整");
        }
        JsonObject follow = new JsonObject();
        for (String field : new String[] {idName, "follow_status", "follow_way", "content", "call_id"}) {
            follow.addProperty(field, call.param(field));
        }
        follow.addProperty("type", type);
        follow.addProperty("username", Store.text(call.account().get("username")));
        follow.add("user_id", call.account().get("id"));
        follow.addProperty("create_time", String.valueOf(System.currentTimeMillis() / 1000));
        store.save(table, follow);
        // The follow-up the account owed on this house or client (mustFollow) is written.
        store.table("mustFollow").removeIf(owed -> type.equals(Store.text(owed.get("type")))
                && call.param(idName).equals(Store.text(owed.get("房源".equals(type) ? "houseId" : "clientId")))
                && Store.text(owed.get("userId")).equals(Store.text(call.account().get("id"))));
        return formSaved();
    }

    /**
     * A follow or viewing list as a detail reads it (a house's or a client's): the rows (followRow), how
     * many of them are recent (count) and the total under the name the detail reads it by.
     */
    static JsonObject followList(JsonArray data, int count, String totalName, int total) {
        JsonObject statistic = new JsonObject();
        statistic.addProperty("count", count);
        statistic.addProperty(totalName, total);
        JsonArray rows = new JsonArray();
        for (JsonElement row : data) {
            rows.add(followRow(row.getAsJsonObject()));
        }
        JsonObject list = new JsonObject();
        list.add("statistic", statistic);
        list.add("data", rows);
        list.add("followAction", new JsonObject());
        list.add("visitAction", new JsonObject());
        return list;
    }

    /** A follow-up as a list row: its id as document_id, shareable (if_share) when it has a recording (record_url). */
    static JsonObject followRow(JsonObject follow) {
        JsonObject shown = follow.deepCopy();
        shown.add("document_id", shown.get("id"));
        shown.addProperty("if_share", !Store.text(shown.get("record_url")).isEmpty());
        return shown;
    }

    /**
     * What the detail's sections read beside the house's own fields: its price as shown, its
     * community's place (the map and what is around it), its portal pushes that succeeded and failed,
     * its proof while one waits (the way to the proof screen, with the time left before the
     * proof's deadline), the action that writes a follow-up on it, the owner for the hidden call and
     * who has its key (KeyDomain), if it has one.
     */
    private static void sections(Store store, JsonObject house, JsonObject shown) {
        String id = Store.text(house.get("id"));
        boolean sale = "出售".equals(Store.text(house.get("type")));
        shown.addProperty("housePrice", Store.text(house.get("price")) + (sale ? "万" : "元/月"));
        JsonObject community = store.find("communities", Store.text(house.get("communityId")));
        if (community != null) {
            shown.addProperty("latitude", Store.text(community.get("latitude")));
            shown.addProperty("longitude", Store.text(community.get("longitude")));
        }
        int pushed = 0;
        int failed = 0;
        for (JsonObject row : store.table("houseThird")) {
            if (id.equals(Store.text(row.get("houseId")))) {
                pushed += "成功".equals(Store.text(row.get("pushStatus"))) ? 1 : 0;
                failed += "失败".equals(Store.text(row.get("pushStatus"))) ? 1 : 0;
            }
        }
        shown.addProperty("thirdSuccessNum", String.valueOf(pushed));
        shown.addProperty("thirdFailedNum", String.valueOf(failed));
        for (JsonObject proof : store.table("houseProofs")) {
            if (id.equals(Store.text(proof.get("house_id"))) && "待举证".equals(Store.text(proof.get("status")))) {
                JsonObject info = new JsonObject();
                for (String field : new String[] {"id", "house_id", "type", "chaoshi_way", "proof_method_dec"}) {
                    info.add(field, proof.get(field));
                }
                long left = Math.max(0, proof.get("deadline").getAsLong() - System.currentTimeMillis()) / 3_600_000;
                info.addProperty("proof_remain_time", left / 24 + "天" + left % 24 + "小时");
                info.addProperty("proofPri", true);
                shown.add("proofInfo", info);
            }
        }
        shown.add("followAction", operation(null, "follow", "/house/ViewHouseFollow", "house_id", id));
        JsonObject hidden = new JsonObject();
        hidden.add("ownerName", house.get("ownerName"));
        shown.add("hiddenActions", hidden);
        shown.add("keyHidden", KeyDomain.keyHidden(store, id));
    }

    /**
     * The detail's expert agents and viewings. The experts of a community (/appHouse/getCommunityExpert):
     * the agents who keep its houses of the posted type, those who keep most first, a page of them with
     * how many there are; each with the number of those houses and the action that calls the agent. The
     * house's viewings (/appHouse/houseVisitList): the viewing orders (DealDomain's visits) that show the
     * house, made between start_time and end_time, with how many it has in all.
     */
    private static void registerExpertsAndVisits(BackendServer server, Store store) {
        server.on("/appHouse/getCommunityExpert", call -> {
            Map<String, Integer> kept = new java.util.HashMap<>();
            for (JsonObject house : store.table("houses")) {
                if (Store.text(house.get("communityId")).equals(call.param("communityId")) && Store.text(house.get("type")).equals(call.param("type"))) {
                    kept.merge(Store.text(house.get("userName")), 1, Integer::sum);
                }
            }
            List<JsonObject> experts = new ArrayList<>();
            for (JsonObject account : store.table("accounts")) {
                String name = Store.text(account.get("username"));
                if (kept.containsKey(name)) {
                    JsonObject expert = new JsonObject();
                    expert.addProperty("user_id", Store.text(account.get("id")));
                    expert.addProperty("qj_user_id", Store.text(account.get("id")));
                    expert.addProperty("user_name", name);
                    expert.add("dept_id", account.get("deptId"));
                    expert.add("dept_name", account.get("deptName"));
                    expert.add("avatar", account.get("headImage"));
                    expert.addProperty("score", "本小区房源" + kept.get(name) + "套");
                    expert.add("action", operation(null, "phone", Store.text(account.get("tel"))));
                    experts.add(expert);
                }
            }
            experts.sort((a, b) -> kept.get(Store.text(b.get("user_name"))) - kept.get(Store.text(a.get("user_name"))));
            JsonObject statistic = new JsonObject();
            statistic.addProperty("count", experts.size());
            JsonObject page = new JsonObject();
            page.add("data", Store.page(experts, call.intParam("page", 1), call.intParam("pageSize", 3)));
            page.add("statistic", statistic);
            return Reply.data(page);
        });
        server.on("/appHouse/houseVisitList", call -> {
            String houseId = call.param("house_id");
            long from = call.param("start_time").isEmpty() ? 0 : Long.parseLong(call.param("start_time"));
            long to = call.param("end_time").isEmpty() ? Long.MAX_VALUE : Long.parseLong(call.param("end_time"));
            JsonArray data = new JsonArray();
            int total = 0;
            for (JsonObject visit : store.table("visits")) {
                boolean shown = false;
                for (JsonElement house : visit.has("houseDataList") ? visit.getAsJsonArray("houseDataList") : new JsonArray()) {
                    shown |= houseId.equals(Store.text(house.getAsJsonObject().get("id")));
                }
                long time = shown ? Long.parseLong(Store.text(visit.get("create_time"))) : -1;
                total += shown ? 1 : 0;
                if (shown && time >= from && time <= to) {
                    JsonObject row = new JsonObject();
                    row.addProperty("house_id", houseId);
                    for (String field : new String[] {"username", "user_id", "department_id", "client_id", "client_code", "content"}) {
                        row.add(field, visit.get(field));
                    }
                    row.addProperty("create_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(time * 1000)));
                    data.add(row);
                }
            }
            return Reply.data(followList(data, data.size(), "followTotal", total));
        });
    }

    /**
     * A house's role holders (/appHouse/getHouseRole: the seeded ones, then a role for each paper duty
     * of dutyRoles, held while the house has that duty) and its listings on the portals (/houseThird/*).
     */
    private static void registerRolesAndPortals(BackendServer server, Store store) {
        server.on("/appHouse/getHouseRole", call -> {
            String id = Store.text(call.body().get("id"));
            JsonArray roles = new JsonArray();
            roles(store, id, store.find("houses", id)).forEach(roles::add);
            return Reply.data(roles);
        });
        registerDuties(server, store);
        registerHolders(server, store);
        server.on("/houseThird/houseThirdList", call -> {
            JsonArray rows = new JsonArray();
            for (JsonObject row : store.table("houseThird")) {
                if (Store.text(row.get("houseId")).equals(Store.text(call.body().get("house_id")))) {
                    rows.add(row);
                }
            }
            JsonObject list = new JsonObject();
            list.add("data", rows);
            return Reply.result(list);
        });
        server.on("/houseThird/pushHouse", call -> {
            for (JsonObject row : store.table("houseThird")) {
                if (Store.text(row.get("houseId")).equals(Store.text(call.body().get("house_id")))
                        && Store.text(row.get("platform")).equals(Store.text(call.body().get("platform")))) {
                    row.addProperty("pushStatus", "成功");
                    row.addProperty("pushTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
                    row.remove("errorReason");
                    return Reply.result(new JsonObject());
                }
            }
            throw Reply.refuse(1001, "该平台不可推送");
        });
    }

    /**
     * A house's paper duties, as the paper VIP screen sets them: the entrust of the paper VIP
     * (/house/ModifyVipDuty) or of the plain paper version (/house/ModifyDuty), by an agent, with its
     * code, the owner's property and ID numbers, its dates, contract pictures and video; the
     * exclusive of the paper gold VIP (/house/ModifyDujiaSave), with its code, expiry and price;
     * cancelling the VIP entrust (/house/ModifyVipDutyCancle) and the exclusive (/house/CancelDujia).
     * A duty set again replaces the house's duty of that kind. Each reply's action closes the screen
     * and reloads the roles. Dates go back to the screen in seconds, -1 for until the deal.
     */
    private static void registerDuties(BackendServer server, Store store) {
        for (String path : new String[] {"/house/ModifyVipDuty", "/house/ModifyDuty", "/house/ModifyDujiaSave"}) {
            server.on(path, call -> {
                boolean gold = path.equals("/house/ModifyDujiaSave");
                String kind = gold ? "纸质金版VIP" : call.param("duty_type");
                JsonObject house = store.find("houses", call.param("house_id"));
                if (house == null) {
                    throw Reply.fail(1, "房源不存在");
                }
                JsonObject user = call.param(gold ? "exclusive_user" : "user").startsWith("{")
                        ? JsonParser.parseString(call.param(gold ? "exclusive_user" : "user")).getAsJsonObject() : new JsonObject();
                if (Store.text(user.get("user_id")).isEmpty()) {
                    throw Reply.fail(1, gold ? "请选择独家人" : "请选择委托人");
                }
                String end = call.param(gold ? "exclusive_expire_date" : "duty_end_date");
                if (!"是".equals(call.param("until_deal")) && end.isEmpty()) {
                    throw Reply.fail(1, "请选择到期时间");
                }
                String prefix = gold ? "exclusive_" : "duty_";
                JsonObject duty = duty(store, house, kind);
                duty = duty == null ? new JsonObject() : duty;
                duty.addProperty("house_id", Store.text(house.get("id")));
                duty.addProperty("duty_type", kind);
                duty.add(prefix + "user_id", user.get("user_id"));
                duty.add(prefix + "username", user.get("username"));
                duty.add(prefix + "department_id", user.get("department_id"));
                duty.addProperty(prefix + (gold ? "expire_date" : "end_date"), "是".equals(call.param("until_deal")) ? "-1" : String.valueOf(seconds(end)));
                String[] fields = gold ? new String[] {"exclusive_code", "exclusive_price"}
                        : new String[] {"entrust_code", "property_number", "property_id"};
                for (String field : fields) {
                    duty.addProperty(field, call.param(field));
                }
                if (!gold && !call.param("duty_date").isEmpty()) {
                    duty.addProperty("duty_date", seconds(call.param("duty_date")));
                }
                for (String field : new String[] {"image_list", "video_list", "change_reason"}) {
                    duty.addProperty(field, call.param(field));
                }
                store.save("houseDuties", duty);
                return formSaved();
            });
        }
        for (String path : new String[] {"/house/ModifyVipDutyCancle", "/house/CancelDujia"}) {
            server.on(path, call -> {
                boolean gold = path.equals("/house/CancelDujia");
                JsonObject house = store.find("houses", call.param("house_id"));
                JsonObject duty = house == null ? null : duty(store, house, gold ? "纸质金版VIP" : "纸质VIP");
                if (duty == null) {
                    throw Reply.fail(1, gold ? "该房源没有独家" : "该房源没有委托");
                }
                store.table("houseDuties").remove(duty);
                return formSaved();
            });
        }
    }

    /** The house's duty of the kind, or null. */
    private static JsonObject duty(Store store, JsonObject house, String kind) {
        for (JsonObject duty : store.table("houseDuties")) {
            if (Store.text(duty.get("house_id")).equals(Store.text(house.get("id"))) && kind.equals(Store.text(duty.get("duty_type")))) {
                return duty;
            }
        }
        return null;
    }

    /** A house's roles as its roles screen lists them: the seeded ones (houseRoles), then its paper duties' (dutyRoles). */
    private static List<JsonObject> roles(Store store, String id, JsonObject house) {
        List<JsonObject> roles = new ArrayList<>();
        for (JsonObject role : store.table("houseRoles")) {
            if (Store.text(role.get("house_id")).equals(id)) {
                roles.add(role);
            }
        }
        if (house != null) {
            for (JsonObject kind : store.table("dutyRoles")) {
                roles.add(dutyRole(store, house, kind));
            }
        }
        return roles;
    }

    /**
     * The role of a paper duty (a dutyRoles entry) on the house: the action that opens its screen with
     * the house and the duty's values, and the duty's agent as its holder while it has one.
     */
    private static JsonObject dutyRole(Store store, JsonObject house, JsonObject kind) {
        String name = Store.text(kind.get("buttonName"));
        JsonObject duty = duty(store, house, name);
        JsonObject param = duty == null ? new JsonObject() : duty.deepCopy();
        param.add("house_id", house.get("id"));
        param.add("contract_code", house.get("contractCode"));
        param.add("type", house.get("type"));
        JsonObject modParams = kind.deepCopy();
        modParams.add("uri_param", param);
        JsonArray holders = new JsonArray();
        if (duty != null) {
            String prefix = name.contains("金版") ? "exclusive_" : "duty_";
            JsonObject agent = store.find("accounts", Store.text(duty.get(prefix + "user_id")));
            JsonObject holder = new JsonObject();
            holder.addProperty("type", name);
            holder.addProperty("roleName", name);
            holder.addProperty("user_id", Store.text(duty.get(prefix + "user_id")));
            holder.add("user_name", duty.get(prefix + "username"));
            holder.add("dept_id", duty.get(prefix + "department_id"));
            holder.add("dept_name", agent == null ? null : agent.get("deptName"));
            holders.add(holder);
        }
        JsonObject role = new JsonObject();
        role.add("house_id", house.get("id"));
        role.add("modParams", modParams);
        role.add("roleUserInfo", holders);
        return role;
    }

    /** A day (yyyy-MM-dd) in seconds, as the paper VIP screen reads its dates back. */
    private static long seconds(String day) {
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd").parse(day).getTime() / 1000;
        } catch (java.text.ParseException e) {
            throw Reply.fail(1, "日期格式不正确");
        }
    }

    /** A form saved (a duty or a holder set or cancelled, a follow-up): the screen closes (back_index -1) and the one behind it reloads. */
    static JsonObject formSaved() {
        JsonObject back = new JsonObject();
        back.addProperty("type", "back");
        back.addProperty("back_index", -1);
        back.addProperty("refresh", true);
        JsonObject data = new JsonObject();
        data.add("action", back);
        return Reply.data(data);
    }

    /**
     * Changing the holder of a house's role (a houseRoles entry, whose modParams opens
     * /house/ModifyRole with the house and the role): the form with its holder to pick, and saving
     * it (/house/ModifyRoleSave): the one picked holds the role, and for 维护人 keeps the house too.
     */
    private static void registerHolders(BackendServer server, Store store) {
        server.on("/house/ModifyRole", call -> {
            JsonObject role = role(store, call);
            JsonArray holders = role.getAsJsonArray("roleUserInfo");
            JsonObject user = new JsonObject();
            if (holders.size() > 0) {
                JsonObject holder = holders.get(0).getAsJsonObject();
                user.add("user_id", holder.get("user_id"));
                user.add("username", holder.get("user_name"));
                user.add("department_id", holder.get("dept_id"));
            }
            JsonObject widget = new JsonObject();
            widget.addProperty("id", "user");
            widget.addProperty("widget", "UserSelect");
            widget.addProperty("name", call.param("role"));
            widget.addProperty("placeholder", "请选择" + call.param("role"));
            widget.addProperty("is_must", true);
            widget.addProperty("value", user.size() > 0 ? user.toString() : "");
            JsonArray widgets = new JsonArray();
            widgets.add(widget);
            JsonObject section = new JsonObject();
            section.addProperty("title", call.param("role"));
            section.add("widget", widgets);
            JsonArray form = new JsonArray();
            form.add(section);
            JsonObject param = new JsonObject();
            param.addProperty("house_id", call.param("house_id"));
            param.addProperty("role", call.param("role"));
            JsonObject save = new JsonObject();
            save.addProperty("type", "post");
            save.addProperty("uri", "/house/ModifyRoleSave");
            save.addProperty("param", "");
            save.addProperty("uri_param", param.toString());
            JsonObject button = new JsonObject();
            button.addProperty("title", "保存");
            button.add("action", save);
            JsonObject navigation = new JsonObject();
            navigation.addProperty("title", "修改" + call.param("role"));
            navigation.add("rightBtn", button);
            JsonObject reply = Reply.data(form);
            reply.add("Navigation", navigation);
            return reply;
        });
        server.on("/house/ModifyRoleSave", call -> {
            JsonObject role = role(store, call);
            String picked = call.param("user").startsWith("{")
                    ? Store.text(JsonParser.parseString(call.param("user")).getAsJsonObject().get("user_id")) : "";
            JsonObject account = store.find("accounts", picked);
            if (account == null) {
                throw Reply.fail(1, "请选择" + call.param("role"));
            }
            JsonObject holder = new JsonObject();
            holder.addProperty("type", call.param("role"));
            holder.addProperty("roleName", call.param("role"));
            holder.addProperty("user_id", picked);
            holder.add("user_name", account.get("username"));
            holder.add("dept_id", account.get("deptId"));
            holder.add("dept_name", account.get("deptName"));
            JsonArray holders = new JsonArray();
            holders.add(holder);
            role.add("roleUserInfo", holders);
            JsonObject house = store.find("houses", call.param("house_id"));
            if ("维护人".equals(call.param("role")) && house != null) {
                house.add("userName", account.get("username"));
                house.add("department", account.get("deptName"));
            }
            return formSaved();
        });
    }

    /** The house's role the request names (house_id, role), as houseRoles holds it. */
    private static JsonObject role(Store store, Call call) {
        for (JsonObject role : store.table("houseRoles")) {
            JsonObject param = role.getAsJsonObject("modParams").getAsJsonObject("uri_param");
            if (Store.text(role.get("house_id")).equals(call.param("house_id")) && Store.text(param.get("role")).equals(call.param("role"))) {
                return role;
            }
        }
        throw Reply.fail(1, "角色不存在");
    }

    /**
     * Proving a house is truly for sale: its owner's numbers (/data/resourceTel, shown masked), an
     * entrust code sent by SMS to the owner (/houseProof/sendCode), the recordings of the calls to
     * the owner's number (/houseProof/getRecordList, newest first, from the phone center's records)
     * and the proof by that code or by call recordings (/houseProof/houseProof).
     */
    private static void registerProof(BackendServer server, Store store, JsonObject settings) {
        // A proof is due proofDays after it was raised; the seeded ones were raised as the stand-in started.
        for (JsonObject proof : store.table("houseProofs")) {
            proof.addProperty("deadline", System.currentTimeMillis() + settings.get("proofDays").getAsLong() * 86_400_000L);
        }
        server.on("/data/resourceTel", call -> {
            JsonObject house = store.find("houses", call.param("id"));
            JsonArray tels = new JsonArray();
            if (house != null) {
                String phone = Store.text(house.get("ownerPhone"));
                JsonObject tel = new JsonObject();
                tel.addProperty("tel_id", Store.text(house.get("id")));
                tel.addProperty("phone", phone.substring(0, 3) + "****" + phone.substring(7));
                tels.add(tel);
            }
            return Reply.data(tels);
        });
        server.on("/houseProof/sendCode", call -> {
            JsonObject proof = store.find("houseProofs", call.param("proof_id"));
            JsonObject house = store.find("houses", call.param("tel_id"));
            if (proof == null || house == null || !Store.text(proof.get("house_id")).equals(Store.text(house.get("id")))) {
                throw Reply.refuse(1001, "号码不属于该房源");
            }
            String code = String.valueOf(100000 + new java.util.Random().nextInt(900000));
            proof.addProperty("code", code);
            server.sendSms(Store.text(house.get("ownerPhone")), "委托码 " + code + "，经纪人核验房源时请告知。");
            return Reply.result(new com.google.gson.JsonPrimitive(true));
        });
        server.on("/houseProof/houseProof", call -> {
            JsonObject proof = store.find("houseProofs", call.param("proof_id"));
            if (proof == null) {
                throw Reply.refuse(1001, "举证不存在");
            }
            boolean bySms = "短信".equals(call.param("proof_method"));
            if (bySms ? !call.param("proof_code").equals(Store.text(proof.get("code"))) : call.param("follow_ids").length() < 3) {
                throw Reply.refuse(1001, bySms ? "委托码错误" : "请选择录音");
            }
            proof.addProperty("status", "已举证");
            proof.addProperty("proof_method", call.param("proof_method"));
            return Reply.result(new JsonObject());
        });
        server.on("/houseProof/getRecordList", call -> {
            JsonObject proof = store.find("houseProofs", call.param("proof_id"));
            JsonObject house = proof == null ? null : store.find("houses", Store.text(proof.get("house_id")));
            if (house == null) {
                throw Reply.refuse(1001, "举证不存在");
            }
            List<JsonObject> records = new ArrayList<>();
            List<JsonObject> calls = new ArrayList<>(store.table("calls"));
            calls.sort((a, b) -> Long.compare(b.get("startTime").getAsLong(), a.get("startTime").getAsLong()));
            for (JsonObject record : calls) {
                JsonObject agent = store.find("accounts", Store.text(record.get("owner")));
                if (agent != null && Store.text(record.get("calledTel")).equals(Store.text(house.get("ownerPhone")))) {
                    JsonObject shown = new JsonObject();
                    shown.add("followId", record.get("documentId"));
                    shown.add("qjHiddenId", record.get("documentId"));
                    shown.addProperty("followTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(record.get("startTime").getAsLong())));
                    shown.addProperty("follow_way", "电话");
                    shown.add("voiceUrl", record.get("voiceUrl"));
                    shown.add("voiceText", record.get("voiceText"));
                    shown.add("houseId", house.get("id"));
                    shown.add("house_code", house.get("contractCode"));
                    shown.add("username", agent.get("username"));
                    shown.addProperty("userId", Store.text(agent.get("id")));
                    shown.add("departmentId", agent.get("deptId"));
                    shown.addProperty("type", "房源");
                    records.add(shown);
                }
            }
            JsonObject statistic = new JsonObject();
            statistic.addProperty("count", records.size());
            JsonObject list = new JsonObject();
            list.add("statistic", statistic);
            list.add("data", Store.page(records, call.intParam("page", 1), call.intParam("pageSize", 20)));
            return Reply.result(list);
        });
    }

    /**
     * A house's owner numbers as the detail's call sheet lists them (/data/getResourcePhone: masked,
     * each with the action that calls it), and that call (/house/ownerHiddenCall): the action that
     * posts it to the phone center's call linked to the house (/data/qjHideCall, which dials the
     * owner through the account's virtual number), whose reply names the call for its follow-up; the
     * agent never sees the owner's number. A client's numbers (求购, 求租) are listed so too, each with
     * the action that posts its call linked to the client.
     */
    private static void registerOwnerCall(BackendServer server, Store store) {
        server.on("/data/getResourcePhone", call -> {
            JsonArray tels = new JsonArray();
            if (call.param("resource_type").startsWith("求")) {
                JsonObject client = store.find("clients", call.param("resource_id"));
                if (client == null) {
                    throw Reply.fail(1, "客源不存在");
                }
                for (JsonElement phone : client.has("phones") ? client.getAsJsonArray("phones") : new JsonArray()) {
                    String number = Store.text(phone.getAsJsonObject().get("phone"));
                    tels.add(tel(operation(null, "post", "/data/qjHideCall", "resource_id", Store.text(client.get("id")),
                            "type", "客源", "tel", number), "客户", Store.text(client.get("clientName")), number));
                }
                return Reply.data(tels);
            }
            JsonObject house = store.find("houses", call.param("resource_id"));
            if (house == null) {
                throw Reply.fail(1, "房源不存在");
            }
            tels.add(tel(operation(null, "viewTel", "/house/ownerHiddenCall", "id", Store.text(house.get("id"))),
                    "业主", Store.text(house.get("ownerName")), Store.text(house.get("ownerPhone"))));
            return Reply.data(tels);
        });
        server.on("/house/ownerHiddenCall", call -> {
            JsonObject house = store.find("houses", call.param("id"));
            if (house == null) {
                throw Reply.fail(1, "房源不存在");
            }
            return Reply.data(operation(null, "post", "/data/qjHideCall", "resource_id", Store.text(house.get("id")), "type", "房源"));
        });
    }

    /** A number as the call sheet lists it: masked, with the action that calls it, whose it is (mark) and their name. */
    private static JsonObject tel(JsonObject action, String mark, String name, String phone) {
        JsonObject tel = new JsonObject();
        tel.add("action", action);
        tel.addProperty("btag_mark", mark);
        tel.addProperty("memo", name);
        tel.addProperty("if_call", true);
        tel.addProperty("real_tel", "");
        tel.addProperty("show_tel", phone.substring(0, 3) + "****" + phone.substring(7));
        return tel;
    }

    /**
     * The house pool: houses no one maintains ("pool" names the pool they lie in), listed by type
     * (/housePool/poolList); what taking one costs from the account's points this month
     * (/housePool/taoPoints, poolRule in houses.json); taking it (/housePool/taoPool): it leaves the
     * pool, is valid again and the account maintains it.
     */
    private static void registerPool(BackendServer server, Store store, JsonObject settings) {
        server.on("/housePool/poolList", call -> {
            // 待淘: the houses in the pool; 已淘: those taken from it.
            boolean taken = "已淘".equals(call.param("poolStatus"));
            List<JsonObject> houses = new java.util.ArrayList<>();
            for (JsonObject house : listed(store, call)) {
                if (taken ? takenFromPool(store, house) : house.has("pool")) {
                    houses.add(row(house));
                }
            }
            return Reply.result(Store.paged(houses, call.intParam("page", 1), call.intParam("pageSize", 20)));
        });
        server.on("/housePool/taoPoints", call -> Reply.result(points(store, settings, call)));
        server.on("/housePool/taoPool", call -> {
            JsonObject house = store.find("houses", call.param("house_id"));
            if (house == null || !house.has("pool")) {
                throw Reply.refuse(1001, "该房源已不在池中");
            }
            JsonObject points = points(store, settings, call);
            String type = Store.text(house.get("type"));
            if (points.get("remainingPoints").getAsInt() < points.get("needPoints").getAsInt()
                    || points.get("出售".equals(type) ? "saleRemainingNum" : "rentRemainingNum").getAsInt() <= 0) {
                throw Reply.refuse(1001, "积分或次数不足");
            }
            house.remove("pool");
            house.addProperty("status", "有效");
            house.addProperty("userName", Store.text(call.account().get("username")));
            house.addProperty("department", Store.text(call.account().get("deptName")));
            JsonObject taken = new JsonObject();
            taken.addProperty("user", Store.text(call.account().get("id")));
            taken.addProperty("house_id", Store.text(house.get("id")));
            taken.addProperty("type", type);
            store.save("poolTaken", taken);
            return Reply.result(new JsonObject());
        });
    }

    /**
     * A house's video, uploaded in two steps as the upload screen sends it: the file's details
     * (/house/videoUploadAddress: the house, file name, size and seconds) give the address and the
     * fields of the upload, the session's token among them; the file itself (/house/videoUpload) is
     * then kept on the house.
     */
    private static void registerVideo(BackendServer server, Store store) {
        server.on("/house/videoUploadAddress", call -> {
            if (store.find("houses", call.param("house_id")) == null || call.intParam("file_size", 0) <= 0) {
                throw Reply.fail(1, "视频信息不完整");
            }
            JsonObject param = new JsonObject();
            param.addProperty("house_id", call.param("house_id"));
            param.addProperty("file_time", call.param("file_time"));
            param.addProperty("token", call.token());
            param.addProperty("key", "video/" + java.util.UUID.randomUUID() + ".mp4");
            JsonObject address = new JsonObject();
            address.addProperty("uri", call.base() + "/house/videoUpload");
            address.add("param", param);
            return Reply.data(address);
        });
        server.on("/house/videoUpload", call -> {
            if (call.param("file").isEmpty() || store.find("houses", call.param("house_id")) == null) {
                throw Reply.fail(1, "上传失败");
            }
            JsonObject video = new JsonObject();
            for (String field : new String[] {"house_id", "key", "file_time"}) {
                video.addProperty(field, call.param(field));
            }
            video.addProperty("file_name", call.param("file"));
            store.save("houseVideos", video);
            return Reply.data(new JsonObject());
        });
        // The OSS upload screen's save: the video is in the object store already, at its url.
        server.on("/house/videoSave", call -> {
            if (call.param("url").isEmpty() || store.find("houses", call.param("house_id")) == null) {
                throw Reply.fail(1, "上传失败");
            }
            JsonObject video = new JsonObject();
            video.addProperty("house_id", call.param("house_id"));
            video.addProperty("url", call.param("url"));
            video.addProperty("file_name", call.param("url").substring(call.param("url").lastIndexOf('/') + 1));
            store.save("houseVideos", video);
            return Reply.data(new JsonObject());
        });
    }

    /**
     * A house's photos: the floor plans its community holds (/house/getCommunityImg, read from the
     * object store), saving the typed photos on the house (/house/imageUploadSave), and the detail's
     * media (/appHouse/getHouseImgVideo: the saved photos and floor plans by their addresses, and the
     * tour of its VR shoot once done).
     */
    private static void registerPhotos(BackendServer server, Store store) {
        server.on("/house/getCommunityImg", call -> {
            JsonArray plans = new JsonArray();
            for (JsonObject plan : store.table("communityImages")) {
                if (Store.text(plan.get("community_id")).equals(call.param("community_id"))) {
                    JsonObject shown = plan.deepCopy();
                    shown.addProperty("url", call.base() + Store.text(plan.get("url")));
                    plans.add(shown);
                }
            }
            return Reply.data(plans);
        });
        server.on("/house/imageUploadSave", call -> {
            JsonObject house = store.find("houses", call.param("houseId"));
            if (house == null || !call.param("imageInfo").startsWith("[")) {
                throw Reply.fail(1, "照片信息不完整");
            }
            house.add("images", com.google.gson.JsonParser.parseString(call.param("imageInfo")));
            return Reply.data(new JsonObject());
        });
        server.on("/appHouse/getHouseImgVideo", call -> {
            JsonObject house = store.find("houses", call.param("id"));
            if (house == null) {
                throw Reply.fail(1, "房源不存在");
            }
            JsonArray photos = new JsonArray();
            JsonArray plans = new JsonArray();
            JsonArray images = house.has("images") ? house.getAsJsonArray("images") : new JsonArray();
            for (JsonElement image : images) {
                boolean plan = "房型图".equals(Store.text(image.getAsJsonObject().get("image_type")));
                (plan ? plans : photos).add(imageUrl(call, image));
            }
            JsonObject media = new JsonObject();
            media.add("imgInfo", photos);
            media.add("houseTypeImgInfo", plans);
            for (JsonObject order : store.table("vrOrders")) {
                // A VR shoot done (VrDomain's orders, status 3) gives the house its VR tour.
                if (Store.text(order.get("houseId")).equals(Store.text(house.get("id"))) && "3".equals(Store.text(order.get("status")))) {
                    media.addProperty("vrInfo", call.base() + Store.text(order.get("vrUrl")));
                }
            }
            return Reply.data(media);
        });
    }

    /** A saved photo's address: the object store's, unless it is a whole URL. */
    static String imageUrl(Call call, JsonElement image) {
        String url = Store.text(image.getAsJsonObject().get("url"));
        return url.startsWith("http") ? url : call.base() + "/oss/" + url;
    }

    /**
     * Entering a house, step one: a community's blocks, units and doors (/houseFitment/getRoomCode,
     * from roomCodes; also for a form's room-code picker, /data/RoomCode), and whether the house may
     * go on to the next step (/houseFitment/houseCheckNext: not when a house of the same type already
     * stands at that door); the tax step's items to tick (/data/taxation, from taxItems), kept with
     * the house when it is saved.
     */
    private static void registerEntry(BackendServer server, Store store) {
        server.on("/houseFitment/getRoomCode", call -> {
            JsonObject community = call.body().getAsJsonObject("communityJson");
            String communityId = community == null ? "" : Store.text(community.get("community_id"));
            JsonArray blocks = new JsonArray();
            for (JsonObject block : store.table("roomCodes")) {
                if (Store.text(block.get("community_id")).equals(communityId)) {
                    blocks.add(block);
                }
            }
            JsonObject rooms = new JsonObject();
            rooms.addProperty("choose", false);
            rooms.add("select", blocks);
            return Reply.data(rooms);
        });
        server.on("/data/RoomCode", call -> {
            // The form's room-code picker posts the form's values: the community is the one its
            // community field holds (CommunityWidgetView's JSON with community_id).
            String communityId = "";
            for (String value : call.params().values()) {
                if (value.startsWith("{") && value.contains("community_id")) {
                    communityId = Store.text(JsonParser.parseString(value).getAsJsonObject().get("community_id"));
                }
            }
            JsonArray select = new JsonArray();
            for (JsonObject block : store.table("roomCodes")) {
                if (!Store.text(block.get("community_id")).equals(communityId)) {
                    continue;
                }
                JsonArray units = new JsonArray();
                for (JsonElement unit : block.getAsJsonArray("unit")) {
                    JsonArray doors = new JsonArray();
                    for (JsonElement door : unit.getAsJsonObject().getAsJsonArray("roomCode")) {
                        doors.add(door.getAsJsonObject().get("code"));
                    }
                    JsonObject shown = new JsonObject();
                    shown.add("unit", unit.getAsJsonObject().get("unit"));
                    shown.add("unit_id", unit.getAsJsonObject().get("unitId"));
                    shown.add("room_code", doors);
                    units.add(shown);
                }
                JsonObject shown = new JsonObject();
                shown.add("block", block.get("block"));
                shown.add("block_id", block.get("blockId"));
                shown.add("unit", units);
                select.add(shown);
            }
            // A community with doors on record is picked from them; one without is typed in.
            JsonObject rooms = new JsonObject();
            rooms.addProperty("choose", select.size() > 0);
            rooms.add("select", select);
            return Reply.data(rooms);
        });
        server.on("/houseFitment/houseCheckNext", call -> {
            JsonObject community = call.body().getAsJsonObject("communityJson");
            JsonObject door = call.body().getAsJsonObject("roomCode");
            if (community == null || door == null) {
                throw Reply.fail(1, "请选择小区和房号");
            }
            String roomCode = Store.text(door.get("block")) + "-" + Store.text(door.get("roomCode"));
            JsonObject check = new JsonObject();
            for (JsonObject house : store.table("houses")) {
                if (Store.text(house.get("communityId")).equals(Store.text(community.get("community_id")))
                        && Store.text(house.get("roomCode")).equals(roomCode)
                        && Store.text(house.get("type")).equals(Store.text(call.body().get("type")))) {
                    check.addProperty("id", Store.text(house.get("id")));
                    check.addProperty("msg", "该房源已存在（" + Store.text(house.get("title")) + "）");
                }
            }
            return Reply.data(check);
        });
        server.on("/appHouse/getBuiltYear", call -> {
            for (JsonObject block : store.table("roomCodes")) {
                if (Store.text(block.get("blockId")).equals(Store.text(call.body().get("block_id")))) {
                    return Reply.data(block.get("builtYear"));
                }
            }
            return Reply.data(JsonNull.INSTANCE);
        });
        server.on("/data/taxation", call -> {
            JsonArray items = new JsonArray();
            store.table("taxItems").forEach(items::add);
            return Reply.data(items);
        });
        server.on("/appHouse/houseInputSave", call -> {
            JsonObject house = entered(call.body());
            house.addProperty("userName", Store.text(call.account().get("username")));
            house.addProperty("department", Store.text(call.account().get("deptName")));
            house.addProperty("createTime", System.currentTimeMillis());
            house.add("storeUsers", new JsonArray());
            house = store.save("houses", house);
            boolean sale = "出售".equals(Store.text(house.get("type")));
            house.addProperty("contractCode", String.format("%s%04d", sale ? "CS" : "CZ", Long.parseLong(Store.text(house.get("id")))));
            return saved(store, house, "房源录入成功");
        });
        registerModify(server, store);
        registerFacilities(server, store);
    }

    /**
     * A house as the entry steps send it (HousePropertyVO): the form's own fields, with its
     * community, door, title, address and prices as the listing and the detail read them.
     */
    private static JsonObject entered(JsonObject sent) {
        JsonObject community = sent.getAsJsonObject("communityJson");
        JsonObject door = sent.getAsJsonObject("roomCode");
        if (community == null || door == null) {
            throw Reply.fail(1, "请选择小区和房号");
        }
        // The form's own fields as the listing and the detail read them: lists as text, empty ones left out.
        JsonObject house = new JsonObject();
        for (Map.Entry<String, JsonElement> field : sent.entrySet()) {
            JsonElement value = field.getValue();
            if (value.isJsonArray() && !field.getKey().equals("houseMust")) {
                List<String> items = new ArrayList<>();
                value.getAsJsonArray().forEach(item -> items.add(Store.text(item)));
                value = new JsonPrimitive(String.join("、", items));
            }
            if (value.isJsonPrimitive() && !Store.text(value).isEmpty()) {
                house.add(field.getKey(), value);
            }
            // The tax items ticked on the tax step, by their value, with the amounts typed (万元).
            if (field.getKey().equals("taxation") && value.isJsonObject()) {
                house.add(field.getKey(), value);
            }
        }
        boolean sale = "出售".equals(Store.text(sent.get("type")));
        String price = Store.text(sent.get(sale ? "salePrice" : "rentPrice"));
        String name = Store.text(community.get("community"));
        house.addProperty("community", name);
        house.addProperty("communityId", Store.text(community.get("community_id")));
        house.addProperty("region", Store.text(community.get("region")));
        house.addProperty("district", Store.text(community.get("district")));
        house.addProperty("title", name + " " + Store.text(sent.get("room")) + " 室 " + Store.text(sent.get("livingRoom")) + " 厅");
        house.addProperty("block", Store.text(door.get("block")));
        house.addProperty("unitName", Store.text(door.get("unit")));
        house.addProperty("roomCode", Store.text(door.get("block")) + "-" + Store.text(door.get("roomCode")));
        house.addProperty("address", name + " " + Store.text(door.get("block")) + " 栋 " + Store.text(door.get("roomCode")));
        house.addProperty("price", price);
        house.addProperty("housePrice", price + (sale ? "万" : "元/月"));
        house.addProperty("unitPrice", String.valueOf(Math.round(number(price) * (sale ? 10000 : 1) / number(Store.text(sent.get("area"))))));
        house.addProperty("ownerPhone", Store.text(sent.get("tel")));
        house.add("tag", sent.has("category") ? sent.get("category") : new JsonArray());
        return house;
    }

    /** The reply to a house saved: its id and naked unit price, which it keeps. */
    private static JsonObject saved(Store store, JsonObject house, String desc) {
        house.addProperty("nakedUnitPrice", nakedUnitPrice(store, house));
        JsonObject houseData = new JsonObject();
        houseData.addProperty("id", Store.text(house.get("id")));
        houseData.addProperty("naked_unit_price", nakedUnitPrice(store, house));
        JsonObject saved = new JsonObject();
        saved.addProperty("desc", desc);
        saved.add("houseData", houseData);
        return Reply.data(saved);
    }

    /**
     * Editing a house (the detail's 修改房源): the house as the entry steps hold it
     * (/houseFitment/getHouseInfo: its fields, lists as lists, its tags as the category, its owner's
     * number, its community and door), and saving the steps' changes to it (/appHouse/houseModifySave).
     */
    private static void registerModify(BackendServer server, Store store) {
        server.on("/houseFitment/getHouseInfo", call -> {
            JsonObject house = store.find("houses", Store.text(call.body().get("houseId")));
            if (house == null) {
                throw Reply.fail(1, "房源不存在");
            }
            JsonObject vo = house.deepCopy();
            vo.add("houseId", house.get("id"));
            vo.add("tel", house.get("ownerPhone"));
            vo.add("出售".equals(Store.text(house.get("type"))) ? "salePrice" : "rentPrice", house.get("price"));
            for (String list : new String[] {"fitment", "state"}) {
                JsonArray items = new JsonArray();
                for (String item : Store.text(house.get(list)).split("、")) {
                    if (!item.isEmpty()) {
                        items.add(item);
                    }
                }
                vo.add(list, items);
            }
            vo.add("category", house.has("tag") ? house.get("tag") : new JsonArray());
            JsonObject community = new JsonObject();
            String[][] fields = {{"community", "community"}, {"community_id", "communityId"}, {"region", "region"},
                {"region_id", "regionId"}, {"district", "district"}, {"district_id", "districtId"}};
            for (String[] field : fields) {
                community.add(field[0], house.get(field[1]));
            }
            vo.add("communityJson", community);
            String block = Store.text(house.get("block"));
            String door = Store.text(house.get("roomCode"));
            JsonObject roomCode = new JsonObject();
            roomCode.addProperty("block", block);
            roomCode.add("unit", house.get("unitName"));
            roomCode.addProperty("roomCode", door.startsWith(block + "-") ? door.substring(block.length() + 1) : door);
            vo.add("roomCode", roomCode);
            return Reply.data(vo);
        });
        server.on("/appHouse/houseModifySave", call -> {
            JsonObject house = store.find("houses", Store.text(call.body().get("houseId")));
            if (house == null) {
                throw Reply.fail(1, "房源不存在");
            }
            JsonObject changed = entered(call.body());
            changed.remove("houseId");
            for (Map.Entry<String, JsonElement> field : changed.entrySet()) {
                house.add(field.getKey(), field.getValue());
            }
            return saved(store, house, "房源修改成功");
        });
    }

    /**
     * A house's facilities (parking spaces, storerooms: /houseFitment/fitmentPrefect adds one or, with its
     * documentId, changes it; /houseFitment/getFitmentInfo lists them; /houseFitment/fitmentDel deletes
     * one) and its naked unit price: the sale price less decoration, furniture and facilities, per
     * square metre of the building area.
     */
    private static void registerFacilities(BackendServer server, Store store) {
        server.on("/houseFitment/getFitmentInfo", call -> {
            JsonObject house = store.find("houses", Store.text(call.body().get("houseId")));
            if (house == null) {
                throw Reply.fail(1, "房源不存在");
            }
            JsonArray facilities = new JsonArray();
            for (JsonObject facility : facilities(store, house)) {
                JsonObject shown = new JsonObject();
                shown.addProperty("documentId", Store.text(facility.get("id")));
                shown.add("fitmentInfo", facility.get("fitmentInfo"));
                facilities.add(shown);
            }
            JsonObject info = new JsonObject();
            info.add("fitmentInfo", facilities);
            info.addProperty("nakedUnitPrice", nakedUnitPrice(store, house));
            return Reply.data(info);
        });
        server.on("/houseFitment/fitmentPrefect", call -> {
            JsonObject house = store.find("houses", Store.text(call.body().get("houseId")));
            if (house == null) {
                throw Reply.fail(1, "房源不存在");
            }
            JsonObject facility = new JsonObject();
            if (call.body().has("documentId")) {
                facility.add("id", call.body().get("documentId"));
            }
            facility.add("house_id", house.get("id"));
            facility.add("fitmentInfo", call.body().get("fitmentInfo"));
            store.save("houseFitments", facility);
            house.addProperty("nakedUnitPrice", nakedUnitPrice(store, house));
            JsonObject saved = new JsonObject();
            saved.addProperty("naked_unit_price", nakedUnitPrice(store, house));
            saved.addProperty("desc", "保存成功");
            return Reply.data(saved);
        });
        server.on("/houseFitment/fitmentDel", call -> {
            JsonObject house = store.find("houses", Store.text(call.body().get("houseId")));
            JsonObject facility = store.find("houseFitments", Store.text(call.body().get("documentId")));
            if (house == null || facility == null || !Store.text(facility.get("house_id")).equals(Store.text(house.get("id")))) {
                throw Reply.fail(1, "配套不存在");
            }
            store.table("houseFitments").remove(facility);
            house.addProperty("nakedUnitPrice", nakedUnitPrice(store, house));
            return Reply.data(new JsonObject());
        });
    }

    private static List<JsonObject> facilities(Store store, JsonObject house) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject facility : store.table("houseFitments")) {
            if (Store.text(facility.get("house_id")).equals(Store.text(house.get("id")))) {
                out.add(facility);
            }
        }
        return out;
    }

    private static String nakedUnitPrice(Store store, JsonObject house) {
        if (!"出售".equals(Store.text(house.get("type"))) || number(Store.text(house.get("area"))) == 0) {
            return "0";
        }
        double price = number(Store.text(house.get("salePrice"))) - number(Store.text(house.get("decorationFee")))
                - number(Store.text(house.get("homeAppliancePrice")));
        for (JsonObject facility : facilities(store, house)) {
            price -= number(Store.text(facility.getAsJsonObject("fitmentInfo").get("price")));
        }
        return String.valueOf(Math.round(price * 10000 / number(Store.text(house.get("area")))));
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The detail's more-operations sheet (/appHouse/moreOperation) for the asked house: the actions
     * its ActionHandler runs on the house's photos (the photo types the upload screen offers), its
     * video, its key and editing it (the entry steps), entering a lease deal for a house to let; and in
     * otherAction, which the sheet reads the VR shoot from, the houses near it (the map of the communities
     * around, as map and as mapLocation).
     */
    private static void registerOperations(BackendServer server, Store store) {
        server.on("/appHouse/moreOperation", call -> {
            JsonObject house = store.find("houses", call.param("id"));
            if (house == null) {
                throw Reply.fail(1, "房源不存在");
            }
            String id = Store.text(house.get("id"));
            JsonObject photos = operation("房源照片", "uploadAliyunImage", null, "house_id", id,
                    "room", Store.text(house.get("room")), "community_id", Store.text(house.get("communityId")));
            photos.addProperty("select", "客厅#卧室#厨房#卫生间");
            JsonArray main = new JsonArray();
            main.add(photos);
            main.add(operation("房源视频", "uploadVideo", "/house/videoUploadAddress", "house_id", id));
            main.add(operation("钥匙", "sendKey", "/houseKey/sendKey", "house_id", id));
            main.add(operation("修改房源", "input", "/house/ViewHouseModify", "house_id", id));
            main.add(operation("上传视频", "uploadVideoNew", "/house/videoSave", "house_id", id));
            String video = "";
            for (JsonObject one : store.table("houseVideos")) {
                video = id.equals(Store.text(one.get("house_id"))) && one.has("url") ? Store.text(one.get("url")) : video;
            }
            if (!video.isEmpty()) {
                main.add(operation("播放视频", "video", video));
                main.add(operation("下载视频", "downloadVideo", video));
            }
            main.add(operation("业主自荐", "recommendOneself", "/house/recommendOneself", "house_id", id));
            main.add(operation("在线聊天", "ChatOnFkDetail", "/chatOnline/fkContacts", "fk_id", id, "type", "房源"));
            if ("出租".equals(Store.text(house.get("type")))) {
                main.add(operation("录入成交", "dealInput", null, "houseId", id, "houseCode", Store.text(house.get("roomCode")),
                        "ownerName", Store.text(house.get("ownerName")), "payment", Store.text(house.get("price"))));
            }
            JsonArray other = new JsonArray();
            other.add(operation("VR拍摄", "photoVR", null, "house_code", Store.text(house.get("contractCode"))));
            other.add(operation("附近房源", "map", "/house/nearbyCommunity", "house_id", id));
            other.add(operation("周边小区", "mapLocation", "/house/nearbyCommunity", "house_id", id));
            JsonObject operations = new JsonObject();
            operations.add("mainAction", main);
            operations.add("otherAction", other);
            return Reply.data(operations);
        });
    }

    /** The owner's self-recommendation of a house: what its share and its chat card carry. */
    private static void registerRecommend(BackendServer server, Store store) {
        server.on("/house/recommendOneself", call -> {
            JsonObject house = store.find("houses", call.param("house_id"));
            if (house == null) {
                throw Reply.refuse(1001, "房源不存在");
            }
            JsonObject owner = new JsonObject();
            owner.addProperty("fkId", Store.text(house.get("id")));
            owner.addProperty("houseCode", Store.text(house.get("contractCode")));
            owner.addProperty("fyType", Store.text(house.get("type")));
            owner.addProperty("type", "房源");
            owner.addProperty("userId", Store.text(call.account().get("id")));
            owner.addProperty("uri", "/chatOnline/fkContacts");
            return Reply.result(owner);
        });
    }

    /** An action of the sheet; its uri_param holds the given names and values in pairs. */
    static JsonObject operation(String title, String type, String uri, String... param) {
        JsonObject uriParam = new JsonObject();
        for (int i = 0; i < param.length; i += 2) {
            uriParam.addProperty(param[i], param[i + 1]);
        }
        JsonObject action = new JsonObject();
        action.addProperty("title", title);
        action.addProperty("type", type);
        action.addProperty("uri", uri);
        action.add("uri_param", uriParam);
        return action;
    }

    private static boolean takenFromPool(Store store, JsonObject house) {
        for (JsonObject taken : store.table("poolTaken")) {
            if (Store.text(taken.get("house_id")).equals(Store.text(house.get("id")))) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject points(Store store, JsonObject settings, Call call) {
        JsonObject rule = settings.getAsJsonObject("poolRule");
        int need = rule.get("needPoints").getAsInt();
        int used = 0;
        int sale = 0;
        for (JsonObject taken : store.table("poolTaken")) {
            if (Store.text(taken.get("user")).equals(Store.text(call.account().get("id")))) {
                used += need;
                sale += "出售".equals(Store.text(taken.get("type"))) ? 1 : 0;
            }
        }
        int total = rule.get("totalPoints").getAsInt();
        JsonObject points = new JsonObject();
        points.addProperty("needPoints", String.valueOf(need));
        points.addProperty("totalPoints", String.valueOf(total));
        points.addProperty("usePoints", String.valueOf(used));
        points.addProperty("remainingPoints", String.valueOf(total - used));
        points.addProperty("saleRemainingNum", rule.get("saleNum").getAsInt() - sale);
        points.addProperty("rentRemainingNum", rule.get("rentNum").getAsInt() - used / need + sale);
        return points;
    }

    /**
     * The houses a listing asks for (Store.query), with what its request names otherwise than by a
     * field of the house: the places picked (community: [{districtId, regionId, communityId}], the
     * picker's district being the house's region and its region the house's district), the quick tags
     * (quickSearch: the house's tags; WHOLE_LISTING and the empty pick narrow nothing) and a typed
     * search for a person or in the house's other records (LINKED_TYPES).
     */
    private static List<JsonObject> listed(Store store, Call call) {
        String places = call.params().getOrDefault("community", "");
        if (places.startsWith("[")) {
            call.params().remove("community");
        }
        JsonArray tags = new JsonArray();
        if (call.param("quickSearch").startsWith("[")) {
            for (JsonElement tag : JsonParser.parseString(call.param("quickSearch")).getAsJsonArray()) {
                if (!Store.text(tag).isEmpty() && !WHOLE_LISTING.equals(Store.text(tag))) {
                    tags.add(tag);
                }
            }
        }
        if (tags.size() > 0) {
            call.params().put("tag", tags.toString());
        }
        JsonObject typed = call.param("keyword").startsWith("{") ? JsonParser.parseString(call.param("keyword")).getAsJsonObject() : new JsonObject();
        String type = Store.text(typed.get("type"));
        String value = Store.text(typed.get("value"));
        if (type.equals("房源人")) {
            // A person picked is sent as the user's id; the house names its agent.
            JsonObject user = store.find("accounts", value);
            typed.addProperty("value", user == null ? value : Store.text(user.get("username")));
            call.params().put("keyword", typed.toString());
        }
        String[] linked = null;
        for (String[] one : LINKED_TYPES) {
            linked = one[0].equals(type) ? one : linked;
        }
        if (linked != null) {
            call.params().remove("keyword");
        }
        List<JsonObject> houses = new ArrayList<>();
        for (JsonObject house : store.query("houses", call, searchFields(call))) {
            if (inPlaces(house, places) && (linked == null || linkedTo(store, house, linked, value)) && roleHeld(store, house, call)) {
                houses.add(house);
            }
        }
        return houses;
    }

    /** Whether the house lies in one of the places picked (none picked: any). */
    private static boolean inPlaces(JsonObject house, String places) {
        JsonArray picked = places.startsWith("[") ? JsonParser.parseString(places).getAsJsonArray() : new JsonArray();
        for (JsonElement one : picked) {
            JsonObject place = one.getAsJsonObject();
            String[][] levels = {{"communityId", "communityId"}, {"regionId", "districtId"}, {"districtId", "regionId"}};
            for (String[] level : levels) {
                String id = Store.text(place.get(level[0]));
                if (!id.isEmpty()) {
                    if (id.equals(Store.text(house.get(level[1])))) {
                        return true;
                    }
                    break;
                }
            }
        }
        return picked.size() == 0;
    }

    /** Whether a record of the linked type's table for the house holds the value (a user id whole, a number in part). */
    private static boolean linkedTo(Store store, JsonObject house, String[] linked, String value) {
        for (JsonObject record : store.table(linked[1])) {
            String have = Store.text(record.get(linked[3]));
            if (Store.text(record.get(linked[2])).equals(Store.text(house.get("id")))
                    && (linked[0].endsWith("人") ? have.equals(value) : have.contains(value))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the house's role picked (houseRole; any role when none) is held as picked (see picked):
     * its holders on the roles screen (houseRoles and the paper duties), and its agent, who keeps the
     * house as its 维护人.
     */
    private static boolean roleHeld(Store store, JsonObject house, Call call) {
        if (!rolePicked(call)) {
            return true;
        }
        String role = call.param("houseRole");
        List<JsonObject> holders = new ArrayList<>();
        for (JsonObject account : store.table("accounts")) {
            if ((role.isEmpty() || role.equals("维护人")) && Store.text(account.get("username")).equals(Store.text(house.get("userName")))) {
                holders.add(account);
            }
        }
        for (JsonObject one : roles(store, Store.text(house.get("id")), house)) {
            for (JsonElement holder : one.getAsJsonArray("roleUserInfo")) {
                if (role.isEmpty() || role.equals(Store.text(holder.getAsJsonObject().get("type")))) {
                    holders.add(store.find("accounts", Store.text(holder.getAsJsonObject().get("user_id"))));
                }
            }
        }
        return picked(holders, call);
    }

    /**
     * Whether one of the accounts is the colleague the listing filters' 部门/用户 picked (roleUserId) or
     * is in the departments picked (roleDeptId: a department's id and those of the departments under
     * it); true when neither is picked.
     */
    static boolean picked(List<JsonObject> accounts, Call call) {
        if (!rolePicked(call)) {
            return true;
        }
        String departments = call.param("roleDeptId");
        for (JsonObject account : accounts) {
            if (account != null && (Store.text(account.get("id")).equals(call.param("roleUserId")) || departments.startsWith("[")
                    && JsonParser.parseString(departments).getAsJsonArray().contains(new JsonPrimitive(Store.text(account.get("deptId")))))) {
                return true;
            }
        }
        return false;
    }

    /** Whether the listing filters' 部门/用户 picked a colleague (roleUserId) or departments (roleDeptId). */
    private static boolean rolePicked(Call call) {
        return !call.param("roleUserId").isEmpty() || call.param("roleDeptId").startsWith("[");
    }

    /**
     * The fields a listing's search looks in: those its type names when the search screen sent a
     * typed keyword (SearchListDTO {type, value}), else the house's title, community, address and door.
     */
    private static String[] searchFields(Call call) {
        String keyword = call.param("keyword");
        String type = keyword.startsWith("{") ? Store.text(JsonParser.parseString(keyword).getAsJsonObject().get("type")) : "";
        for (String[] typed : SEARCH_TYPES) {
            if (typed[0].equals(type)) {
                return java.util.Arrays.copyOfRange(typed, 1, typed.length);
            }
        }
        return new String[] {"title", "community", "address", "roomCode"};
    }

    /**
     * The search screen's typed searches that name fields of the house, with those fields. The field
     * work's house picker sends what its box asks for (an estate's name) as 房源编号, and lists each
     * house by its code and estate: that type finds either.
     */
    private static final String[][] SEARCH_TYPES = {{"门牌号", "roomCode"}, {"业主姓名", "ownerName"},
        {"业主电话", "ownerPhone"}, {"房源编号", "contractCode", "title", "community", "address"},
        {"房源人", "userName"}, {"商圈名称", "district"}};

    /**
     * The typed searches that look in other records of the house: the type, the table, its field that
     * names the house and the field searched. 委托人 and 独享人 are a user id picked: the agent of the
     * house's entrust or of its exclusive (the paper duties); 委托编号 the entrust's code; 钥匙编号 the
     * number of one of its keys.
     */
    private static final String[][] LINKED_TYPES = {{"委托人", "houseDuties", "house_id", "duty_user_id"},
        {"独享人", "houseDuties", "house_id", "exclusive_user_id"}, {"委托编号", "houseDuties", "house_id", "entrust_code"},
        {"钥匙编号", "keys", "houseId", "id"}};

    /** The quick entry the listing starts with: the whole listing, not a tag. */
    private static final String WHOLE_LISTING = "资料盘";

    /** A house as the lists show it: its record, with its unit price as the row's 均价 (averagePrice). */
    static JsonObject row(JsonObject house) {
        JsonObject row = house.deepCopy();
        row.addProperty("averagePrice", Store.text(house.get("unitPrice")));
        return row;
    }

    static boolean inStore(JsonObject house, Call call) {
        return house.getAsJsonArray("storeUsers").contains(call.account().get("id"));
    }

    private static int storeCount(Store store, Call call, String type) {
        int count = 0;
        for (JsonObject house : store.table("houses")) {
            count += inStore(house, call) && type.equals(Store.text(house.get("type"))) ? 1 : 0;
        }
        return count;
    }
}
