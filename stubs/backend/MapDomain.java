/*
 * Part of the backend stand-in (see BackendServer): what the map screens show. An agent's trail
 * on a day (/data/userTrack: the places the agent's phone reported, in time order, each with the
 * distance walked since the one before); what is around a community (/appHouse/getPlaceAround: the
 * places of a kind, 全部学校 for every kind of school); the communities near a house
 * (/house/nearbyCommunity: those within 2 km of its own, each with its count of valid houses, and
 * the map's buttons: searching around the house's community, sharing the house and its estate); the
 * map house search (MapHouseActivity): its configuration (/house/mapSearch: the search bar, the map's
 * centre and the path of its houses, which keeps the type of house the entry names), and its houses
 * (/house/mapHouses: one marker per community placed here whose valid houses of that type match the
 * filters picked, with their count, and the community's house list as the marker's action).
 * Data: data/maps.json (searchBar, searchMap and communityZoom are the map search's settings).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MapDomain implements BackendServer.Domain {

    @Override
    public void register(BackendServer server) {
        Store store = server.store();
        JsonObject settings = store.load("maps.json");
        server.on("/appHouse/getPlaceAround", call -> {
            String type = call.param("type");
            JsonArray places = new JsonArray();
            for (JsonObject place : store.table("places")) {
                boolean kind = "全部学校".equals(type) ? Arrays.asList(Store.text(settings.get("schoolKinds")).split(" ")).contains(Store.text(place.get("type")))
                        : type.equals(Store.text(place.get("type")));
                if (kind && call.param("community_id").equals(Store.text(place.get("communityId")))) {
                    JsonObject shown = place.deepCopy();
                    shown.add("markerId", place.get("id"));
                    places.add(shown);
                }
            }
            return Reply.data(places);
        });
        server.on("/house/nearbyCommunity", call -> {
            JsonObject house = store.find("houses", call.param("house_id"));
            JsonObject here = house == null ? null : store.find("communities", Store.text(house.get("communityId")));
            if (here == null) {
                throw Reply.fail(1, "房源没有位置");
            }
            JsonArray data = new JsonArray();
            for (JsonObject community : store.table("communities")) {
                if (metres(here, community) <= 2000) {
                    int count = 0;
                    for (JsonObject other : store.table("houses")) {
                        count += community.get("id").equals(other.get("communityId")) && "有效".equals(Store.text(other.get("status"))) ? 1 : 0;
                    }
                    JsonObject shown = new JsonObject();
                    shown.addProperty("name", Store.text(community.get("name")) + " " + count + "套");
                    shown.addProperty("latitude", Store.text(community.get("latitude")));
                    shown.addProperty("longitude", Store.text(community.get("longitude")));
                    data.add(shown);
                }
            }
            // The map's buttons: a search around the house's community, and sharing the house and its
            // estate (楼盘) with what its share sheet shows; a house no longer valid has nothing to share.
            JsonObject round = new JsonObject();
            round.addProperty("type", "mapRound");
            round.addProperty("latitude", Store.text(here.get("latitude")));
            round.addProperty("longitude", Store.text(here.get("longitude")));
            JsonArray buttons = new JsonArray();
            buttons.add(button("周边", round));
            JsonObject share = ShareDomain.shareInfo(house, call);
            if (share.has("action")) {
                JsonObject estate = share.deepCopy();
                share.addProperty("type", "ParseContent");
                estate.addProperty("type", "shareContent");
                buttons.add(button("分享房源", share));
                buttons.add(button("分享楼盘", estate));
            }
            JsonObject reply = Reply.data(data);
            reply.add("rightBtnData", buttons);
            return reply;
        });
        server.on("/house/mapSearch", call -> {
            JsonObject data = new JsonObject();
            data.addProperty("uri", "/house/mapHouses?type=" + URLEncoder.encode(call.param("type"), "UTF-8"));
            data.add("map", settings.get("searchMap"));
            JsonObject navigation = new JsonObject();
            navigation.addProperty("title", "地图找房");
            JsonObject reply = Reply.data(data);
            reply.addProperty("Navigation", navigation.toString());
            reply.add("SearchBar", settings.get("searchBar"));
            return reply;
        });
        server.on("/house/mapHouses", call -> {
            Map<String, List<String>> found = new LinkedHashMap<>();
            for (JsonObject house : store.query("houses", call)) {
                if ("有效".equals(Store.text(house.get("status")))) {
                    found.computeIfAbsent(Store.text(house.get("communityId")), id -> new ArrayList<>()).add(Store.text(house.get("id")));
                }
            }
            JsonArray markers = new JsonArray();
            for (JsonObject community : store.table("communities")) {
                List<String> ids = found.get(Store.text(community.get("id")));
                if (ids != null && inBounds(community, call)) {
                    JsonObject param = new JsonObject();
                    param.addProperty("type", call.param("type"));
                    param.addProperty("ids", String.join(",", ids));
                    JsonObject action = new JsonObject();
                    action.addProperty("type", "list");
                    action.addProperty("uri", "/house/viewHouseList");
                    action.addProperty("uri_param", param.toString());
                    JsonObject marker = new JsonObject();
                    for (String field : new String[] {"id", "name", "latitude", "longitude"}) {
                        marker.add(field, community.get(field));
                    }
                    marker.addProperty("count", ids.size());
                    marker.add("zoom", settings.get("communityZoom"));
                    marker.add("action", action);
                    markers.add(marker);
                }
            }
            return Reply.data(markers);
        });
        server.on("/data/userTrack", call -> {
            JsonArray data = new JsonArray();
            JsonObject last = null;
            for (JsonObject point : store.table("tracks")) {
                if (call.param("user_id").equals(Store.text(point.get("userId"))) && call.param("date").equals(Store.text(point.get("date")))) {
                    JsonObject shown = new JsonObject();
                    for (String field : new String[] {"latitude", "longitude", "address"}) {
                        shown.add(field, point.get(field));
                    }
                    shown.add("desc", point.get("time"));
                    shown.addProperty("len", last == null ? "0" : String.format("%.0f", metres(last, point)));
                    data.add(shown);
                    last = point;
                }
            }
            JsonObject navigation = new JsonObject();
            navigation.addProperty("title", "行动轨迹");
            JsonObject reply = Reply.data(data);
            reply.addProperty("Navigation", navigation.toString());
            return reply;
        });
    }

    /** Whether the community lies within the screen's bounds; bounds that enclose no area narrow nothing. */
    private static boolean inBounds(JsonObject community, Call call) {
        double[] bounds = new double[4];
        String[] names = {"min_latitude", "max_latitude", "min_longitude", "max_longitude"};
        try {
            for (int i = 0; i < names.length; i++) {
                bounds[i] = Double.parseDouble(call.param(names[i]));
            }
        } catch (NumberFormatException e) {
            return true;
        }
        double latitude = community.get("latitude").getAsDouble(), longitude = community.get("longitude").getAsDouble();
        return bounds[0] >= bounds[1] || bounds[2] >= bounds[3]
                || (latitude >= bounds[0] && latitude <= bounds[1] && longitude >= bounds[2] && longitude <= bounds[3]);
    }

    /** A button of the map, showing the title and running the action. */
    private static JsonObject button(String title, JsonObject action) {
        JsonObject button = new JsonObject();
        button.addProperty("title", title);
        button.add("action", action);
        return button;
    }

    /** The distance between two points, in metres (haversine). */
    private static double metres(JsonObject a, JsonObject b) {
        double lat1 = Math.toRadians(a.get("latitude").getAsDouble()), lat2 = Math.toRadians(b.get("latitude").getAsDouble());
        double dLat = lat2 - lat1, dLon = Math.toRadians(b.get("longitude").getAsDouble() - a.get("longitude").getAsDouble());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6_371_000 * Math.asin(Math.sqrt(h));
    }
}
