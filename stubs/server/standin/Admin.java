/*
 * Stand-in for the vendor's servers, for tests and tries (not part of the app): what the
 * distributor does at the office, as POST /admin/<action> with form fields (or a JSON object
 * body). Each action is one method; answers are {"Status":"Success"|"Failure","Message":...}.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

final class Admin {

    interface Action {
        JsonObject run(Store store, Map<String, String> args) throws Exception;
    }

    private final Map<String, Action> actions = new LinkedHashMap<>();

    Admin() {
        actions.put("reset", this::reset);
        actions.put("orders", OrderEntry::orders);
        actions.put("party", PartyCalls::party);
        actions.put("tag", CollectionCalls::tag);
        actions.put("collections", CollectionCalls::collections);
        actions.put("order", Dispatch::order);
        actions.put("retailerorder", Dispatch::retailerOrder);
        actions.put("payments", Payments::links);
        actions.put("pay", Payments::pay);
        actions.put("leads", Leads::leads);
        actions.put("lead", Leads::lead);
        actions.put("addparty", MasterChanges::addParty);
        actions.put("addproduct", MasterChanges::addProduct);
        actions.put("deleteparty", MasterChanges::deleteParty);
        actions.put("deleteproduct", MasterChanges::deleteProduct);
        actions.put("appversion", AppCalls::publish);
        actions.put("ratings", AppCalls::ratings);
    }

    Reply dispatch(Request r) throws Exception {
        String name = r.path.substring(r.path.indexOf("/admin/") + "/admin/".length()).toLowerCase(Locale.ROOT);
        Action action = actions.get(name);
        if (action == null) {
            return Reply.text(404, "application/json; charset=utf-8",
                    Reply.GSON.toJson(result(false, "no admin action " + name)));
        }
        Map<String, String> args = new LinkedHashMap<>(r.fields);
        if (r.body != null && r.body.trim().startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(r.body).getAsJsonObject().entrySet()) {
                args.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        }
        Store store = StandInServer.store();
        synchronized (store) {
            return Reply.json(action.run(store, args));
        }
    }

    /** reset: reload the data file. */
    private JsonObject reset(Store store, Map<String, String> args) throws Exception {
        StandInServer.reset();
        return result(true, "data reloaded");
    }

    static JsonObject result(boolean ok, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("Status", ok ? "Success" : "Failure");
        o.addProperty("Message", message);
        return o;
    }
}
