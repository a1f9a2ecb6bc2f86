/*
 * Stand-in for the vendor's servers, for tests and tries (not part of the app): the ASMX calls
 * POST /LiveOrder.asmx/<Method> (form fields in the body). Answers are bare JSON
 * {"Details":{...}} with the status spelled as the app compares it ("Sucess" / "Falure").
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class LiveOrderAsmx {

    /**
     * LiveSms: the company's messages for salesmen (Type "s") addressed to everyone or to this
     * salesman, created after vDate (all when vDate is blank).
     */
    Reply liveSms(Request r) {
        Store store = StandInServer.store();
        synchronized (store) {
            Model.Company c = store.company(r.field("vCompanyArray"));
            if (c == null) {
                return failure(Store.BAD_COMPANY);
            }
            Model.Salesman s = Store.salesman(c, r.field("vSalesmanID"));
            String type = r.field("Type");
            long after = r.field("vDate").trim().isEmpty() ? Long.MIN_VALUE : Store.parseTime(r.field("vDate"));
            JsonArray list = new JsonArray();
            for (Model.LiveSms m : c.liveSms) {
                boolean forAll = m.toId.isEmpty() || m.toId.equals("0");
                if (!m.type.equalsIgnoreCase(type) || !forAll && (s == null || !m.toId.equals(s.id))
                        || Store.parseTime(m.crDate) <= after) {
                    continue;
                }
                JsonObject o = new JsonObject();
                o.addProperty("rid", m.rid);
                o.addProperty("Comp_id", c.id);
                o.addProperty("Massage_Type", m.type);
                o.addProperty("ToID", m.toId);
                o.addProperty("Msg", m.msg);
                o.addProperty("Msg1", m.msg1);
                o.addProperty("Cr_date", m.crDate);
                list.add(o);
            }
            JsonObject d = details("Sucess", list.size() + " message(s)");
            d.addProperty("Datetime", Store.now());
            d.add("LIVESMS", list);
            return wrap(d);
        }
    }

    static JsonObject details(String status, String message) {
        JsonObject d = new JsonObject();
        d.addProperty("Status", status);
        d.addProperty("Message", message);
        return d;
    }

    static Reply failure(String message) {
        return wrap(details("Falure", message));
    }

    static Reply wrap(JsonObject details) {
        JsonObject root = new JsonObject();
        root.add("Details", details);
        return Reply.json(root);
    }
}
