/*
 * Part of the backend stand-in (see BackendServer): signing an agent's own electronic contract
 * (ContractApi, the Flutter bridge's signPeopleContract): the real-name check by phone number
 * (open, as the app calls it without a token), creating the agent's contracts of each type and
 * starting their signing, which answers the signing page's address. Also the access token the
 * Flutter pages get (V1/common/getAccessToken: reminders, points): the caller's own session token.
 * Data: data/contracts.json (realNames by tel, contractTypes).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

final class ContractDomain implements BackendServer.Domain {

    private static final String BASE = "/contract-management-new/business/";

    @Override
    public void register(BackendServer server) {
        Store store = server.store();
        store.load("contracts.json");
        server.onOpen("/organization/hsl/os/people/certificationResults", call -> {
            for (JsonObject person : store.table("realNames")) {
                if (Store.text(person.get("tel")).equals(call.param("requestParam"))) {
                    return Reply.result(person);
                }
            }
            JsonObject none = new JsonObject();
            none.addProperty("realName", 0);
            return Reply.result(none);
        });
        server.on(BASE + "contractManagement/contract/createPeopleContract", call -> {
            if (call.param("identityCard").isEmpty()) {
                throw Reply.refuse(1001, "缺少身份证号");
            }
            JsonArray created = new JsonArray();
            for (JsonObject type : store.table("contractTypes")) {
                JsonObject contract = type.deepCopy();
                contract.addProperty("basicId", call.param("basicId"));
                contract.addProperty("name", call.param("name"));
                contract = store.save("peopleContracts", contract);
                contract.addProperty("contractNumber", "HT" + (10000 + Integer.parseInt(Store.text(contract.get("id")))));
                created.add(contract);
            }
            return Reply.result(created);
        });
        server.on(BASE + "signManagement/sign/signPeople", call -> {
            JsonObject sign = new JsonObject();
            sign.addProperty("url", call.base() + "/sign/people/" + Store.text(call.account().get("id")));
            sign.addProperty("title", "合同签署");
            return Reply.result(sign);
        });
        server.on("/V1/common/getAccessToken", call -> Reply.result(new JsonPrimitive(call.token())));
    }
}
