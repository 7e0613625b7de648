/*
 * Part of the backend stand-in (see BackendServer): clients. The Retrofit client list
 * (ClientApi.clientList, /appClient/clientList) filtered by the posted filter and paged, with its
 * count; a client by id (/appClient/clientDetail). Data: data/clients.json (clients).
 */
package backend;

import com.google.gson.JsonObject;

import java.util.List;

final class ClientDomain implements BackendServer.Domain {

    @Override
    public void register(BackendServer server) {
        Store store = server.store();
        store.load("clients.json");
        server.on("/appClient/clientList", call -> {
            List<JsonObject> clients = store.query("clients", call, "customer_name", "business_name", "code");
            JsonObject statistic = new JsonObject();
            statistic.addProperty("count", clients.size());
            JsonObject data = new JsonObject();
            data.add("statistic", statistic);
            data.add("data", Store.page(clients, call.intParam("page", 1), call.intParam("pageSize", 20)));
            return Reply.data(data);
        });
        server.on("/appClient/clientDetail", call -> {
            JsonObject client = store.find("clients", call.param("id"));
            if (client == null) {
                throw Reply.fail(1, "客源不存在");
            }
            return Reply.data(client);
        });
    }
}
