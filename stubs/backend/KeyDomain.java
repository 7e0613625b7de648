/*
 * Part of the backend stand-in (see BackendServer): house keys. A key is kept by an agent
 * ("keeperId") and may be borrowed by one ("holderId"), or asked for by another while it is out
 * ("applyUserId"). The key's state for the caller (/houseKey/getKeyStatus: 领用 when it is in, 归还
 * when the caller holds it, 确认转借 when the holder confirms the scanned applicant, else 申请转借),
 * taking, lending on and asking for it (/houseKey/receiveSendKey), giving it back
 * (/houseKey/backKey) and booking it (/houseKey/keyReservation); who has a house's key, for its
 * detail (keyHidden). Data: data/keys.json.
 */
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class KeyDomain implements BackendServer.Domain {

    @Override
    public void register(BackendServer server) {
        Store store = server.store();
        store.load("keys.json");
        server.on("/houseKey/getKeyStatus", call -> {
            JsonObject key = key(store, call.param("house_id"));
            String me = Store.text(call.account().get("id"));
            String holder = Store.text(key.get("holderId"));
            String type;
            JsonObject lender = holder(store, key);
            JsonObject applicant = call.account();
            if (holder.isEmpty()) {
                type = "领用";
            } else if (holder.equals(me) && !call.param("user_id").isEmpty() && call.param("user_id").equals(Store.text(key.get("applyUserId")))) {
                type = "确认转借";
                applicant = person(store, call.param("user_id"));
            } else {
                type = holder.equals(me) ? "归还" : "申请转借";
            }
            JsonObject vo = new JsonObject();
            vo.addProperty("type", type);
            vo.addProperty("backId", Store.text(key.get("id")));
            vo.addProperty("houseId", Store.text(key.get("houseId")));
            vo.add("community", key.get("community"));
            vo.add("block", key.get("block"));
            vo.add("pledgeImg", key.get("pledgeImg"));
            vo.addProperty("lendUserId", Store.text(lender.get("id")));
            vo.add("lendUserName", lender.get("username"));
            vo.add("lendDeptId", lender.get("deptId"));
            vo.add("lendDeptName", lender.get("deptName"));
            vo.add("tel", lender.get("tel"));
            vo.addProperty("applyUserId", Store.text(applicant.get("id")));
            vo.add("applyUserName", applicant.get("username"));
            vo.add("applyDeptId", applicant.get("deptId"));
            return Reply.data(vo);
        });
        server.on("/houseKey/receiveSendKey", call -> {
            JsonObject key = key(store, call.param("house_id"));
            String holder = Store.text(key.get("holderId"));
            String me = Store.text(call.account().get("id"));
            switch (call.param("type")) {
                case "领用":
                    if (!holder.isEmpty()) {
                        throw Reply.refuse(1001, "钥匙已被借出");
                    }
                    key.addProperty("holderId", call.param("apply_user_id").isEmpty() ? me : call.param("apply_user_id"));
                    key.add("pledgeImg", JsonParser.parseString(call.param("pledge_img").isEmpty() ? "[]" : call.param("pledge_img")));
                    break;
                case "申请转借":
                    key.addProperty("applyUserId", me);
                    break;
                case "确认转借":
                    if (!holder.equals(me) || Store.text(key.get("applyUserId")).isEmpty()) {
                        throw Reply.refuse(1001, "没有待确认的转借申请");
                    }
                    key.add("holderId", key.get("applyUserId"));
                    key.addProperty("applyUserId", "");
                    break;
                default:
                    throw Reply.refuse(1001, "未知的钥匙操作");
            }
            return Reply.result(new JsonObject());
        });
        server.on("/houseKey/backKey", call -> {
            JsonObject key = store.find("keys", call.param("id"));
            if (key == null || !Store.text(key.get("holderId")).equals(Store.text(call.account().get("id")))) {
                throw Reply.refuse(1001, "您没有借用这把钥匙");
            }
            key.addProperty("holderId", "");
            key.addProperty("applyUserId", "");
            return Reply.result(new JsonObject());
        });
        server.on("/houseKey/keyReservation", call -> {
            key(store, call.param("house_id")).add("reservedBy", call.account().get("id"));
            return Reply.result(new JsonObject());
        });
    }

    private static JsonObject key(Store store, String houseId) {
        for (JsonObject key : store.table("keys")) {
            if (houseId.equals(Store.text(key.get("houseId")))) {
                return key;
            }
        }
        throw Reply.fail(1, "该房源暂无钥匙");
    }

    /**
     * A house's key as its detail shows it (keyHidden): who has the key now, its borrower or else its
     * keeper, with their department; null when the house has no key.
     */
    static JsonObject keyHidden(Store store, String houseId) {
        for (JsonObject key : store.table("keys")) {
            if (houseId.equals(Store.text(key.get("houseId")))) {
                JsonObject holder = holder(store, key);
                JsonObject shown = new JsonObject();
                shown.add("houseKeyUserId", holder.get("id"));
                shown.add("houseKeyUserName", holder.get("username"));
                shown.add("houseKeyDeptName", holder.get("deptName"));
                return shown;
            }
        }
        return null;
    }

    /** Who has the key now: its borrower, else its keeper. */
    private static JsonObject holder(Store store, JsonObject key) {
        String holder = Store.text(key.get("holderId"));
        return person(store, holder.isEmpty() ? Store.text(key.get("keeperId")) : holder);
    }

    private static JsonObject person(Store store, String id) {
        for (JsonObject account : store.table("accounts")) {
            if (id.equals(Store.text(account.get("id")))) {
                return account;
            }
        }
        return new JsonObject();
    }
}
