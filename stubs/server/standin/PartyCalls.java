/*
 * Stand-in for the vendor's servers, for tests and tries (not part of the app): the calls of the
 * party list. POST /LiveOrder.asmx/AddPartyLatLng and AddPartyLatLngEmailMob save a party's
 * location (and MargPay mobile and e-mail), which the next sync hands back;
 * SalesManVisitToParty records a salesman's visit to a party; InsertOrderDetail stores the orders
 * of the form lists uploadDataActual / uploadDataActualRest send, as MobileOrderCommit does.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

final class PartyCalls {

    /** Visits reported, per store: a reset starts a new store and so forgets them. */
    private static final Map<Store, List<String[]>> VISITS = new WeakHashMap<>();

    /** AddPartyLatLng (Companyid, PartyCode = party code, Lat, Lng). */
    Reply latLng(Request r) {
        return saveLocation(r, false);
    }

    /** AddPartyLatLngEmailMob: as AddPartyLatLng, plus the party's MargPay Mobile and Email. */
    Reply latLngEmailMob(Request r) {
        return saveLocation(r, true);
    }

    private Reply saveLocation(Request r, boolean contact) {
        Store store = StandInServer.store();
        synchronized (store) {
            Model.Company c = store.company(r.field("Companyid"));
            if (c == null) {
                return LiveOrderAsmx.failure(Store.BAD_COMPANY);
            }
            Model.Party p = Store.party(c, r.field("PartyCode").trim());
            if (p == null || p.deleted) {
                return LiveOrderAsmx.failure("Invalid Party Code");
            }
            p.lat = r.field("Lat").trim();
            p.lng = r.field("Lng").trim();
            if (contact) {
                p.margPayMobile = r.field("Mobile").trim();
                p.margPayEmail = r.field("Email").trim();
            }
            // location alone travels in party_B; mobile and e-mail only in the full party row
            store.touch(p, contact);
            return LiveOrderAsmx.wrap(LiveOrderAsmx.details("Sucess",
                    contact ? "Party details updated successfully" : "Party location updated successfully"));
        }
    }

    /**
     * SalesManVisitToParty (SalesmanID = the salesman's CustomerID, PartyCode = the party's rid,
     * Type, Remark): records the visit with the time it was reported.
     */
    Reply visit(Request r) {
        Store store = StandInServer.store();
        synchronized (store) {
            String salesmanId = r.field("SalesmanID").trim();
            for (Model.Company c : store.companies) {
                Model.Salesman s = null;
                for (Model.Salesman any : c.salesmen) {
                    if (any.id.equals(salesmanId)) {
                        s = any;
                    }
                }
                Model.Party p = partyByRid(c, r.field("PartyCode").trim());
                if (s == null || p == null) {
                    continue;
                }
                if (s.deleted) {
                    return LiveOrderAsmx.failure(Store.USER_DELETED);
                }
                visits(store).add(new String[]{c.id, s.id, String.valueOf(p.rid), r.field("Type"), r.field("Remark"), Store.now()});
                return LiveOrderAsmx.wrap(LiveOrderAsmx.details("Sucess", "Visit marked"));
            }
            return LiveOrderAsmx.failure("Invalid Salesman or Party");
        }
    }

    /**
     * InsertOrderDetail: each field a list "[a,b_c]" whose "_" separates orders and "," the lines
     * of one order (OrderNo = the device's local order number, CustomerID = the party's rid,
     * Sid = the salesman's CustomerID). Every order is stored once per company, salesman and local
     * number; the answer pairs each local number (OrderID) with its server number (OrderNo).
     * Refused as MobileOrderCommit refuses: unknown company or salesman, "User Already Deleted",
     * guest company, "IMEI Blank" (no registered device).
     */
    Reply insertOrderDetail(Request r) {
        Store store = StandInServer.store();
        synchronized (store) {
            List<List<String>> orderNos = groups(r.field("OrderNo"));
            List<List<String>> companies = groups(r.field("CompanyID"));
            List<List<String>> parties = groups(r.field("CustomerID"));
            List<List<String>> salesmen = groups(r.field("Sid"));
            List<List<String>> codes = groups(r.field("ProductCode"));
            List<List<String>> qtys = groups(r.field("Quantity"));
            List<List<String>> frees = groups(r.field("Free"));
            JsonArray details = new JsonArray();
            // the order list sends each line of an order as a group of its own: lines of one
            // company, salesman and local number are stored together
            Map<String, List<Model.OrderLine>> linesOf = new java.util.LinkedHashMap<>();
            for (int g = 0; g < orderNos.size(); g++) {
                Model.Company c = store.company(first(companies, g));
                Model.Salesman s = c == null ? null : Store.salesman(c, first(salesmen, g));
                String refusal = null;
                if (c == null) {
                    refusal = Store.BAD_COMPANY;
                } else if (s == null) {
                    refusal = Store.BAD_LOGIN;
                } else if (s.deleted) {
                    refusal = Store.USER_DELETED;
                } else if (c.guest()) {
                    refusal = "Guest users can not upload orders";
                } else if (s.deviceId.isEmpty()) {
                    refusal = Store.IMEI_BLANK;
                }
                if (refusal != null) {
                    return LiveOrderAsmx.failure(refusal);
                }
                List<Model.OrderLine> lines = new ArrayList<>();
                List<String> lineCodes = codes.size() > g ? codes.get(g) : new ArrayList<>();
                for (int i = 0; i < lineCodes.size(); i++) {
                    Model.OrderLine line = new Model.OrderLine();
                    line.code = lineCodes.get(i);
                    line.qty = number(qtys, g, i);
                    line.free = number(frees, g, i);
                    lines.add(line);
                }
                int localNo = (int) Double.parseDouble(first(orderNos, g));
                String key = c.id + "/" + s.id + "/" + localNo;
                if (linesOf.containsKey(key)) {
                    linesOf.get(key).addAll(lines);
                    continue;
                }
                linesOf.put(key, lines);
            }
            for (int g = 0; g < orderNos.size(); g++) {
                Model.Company c = store.company(first(companies, g));
                Model.Salesman s = Store.salesman(c, first(salesmen, g));
                int localNo = (int) Double.parseDouble(first(orderNos, g));
                List<Model.OrderLine> lines = linesOf.remove(c.id + "/" + s.id + "/" + localNo);
                if (lines == null) {
                    continue;
                }
                Model.Order order = OrderEntry.store(c, s, localNo, first(parties, g), lines);
                JsonObject d = new JsonObject();
                d.addProperty("OrderID", localNo);
                d.addProperty("OrderNo", order.serverNo);
                details.add(d);
            }
            JsonObject d = LiveOrderAsmx.details("Sucess", details.size() + " order(s) saved");
            d.add("OrderDetails", details);
            return LiveOrderAsmx.wrap(d);
        }
    }

    /**
     * Admin action "party" (company, code): the party's saved location and MargPay mobile and
     * e-mail, and the visits recorded to it.
     */
    static JsonObject party(Store store, Map<String, String> args) {
        Model.Company c = store.company(args.get("company"));
        Model.Party p = c == null ? null : Store.party(c, String.valueOf(args.get("code")));
        if (p == null) {
            return Admin.result(false, c == null ? Store.BAD_COMPANY : "Invalid Party Code");
        }
        JsonObject result = Admin.result(true, p.name);
        result.addProperty("lat", p.lat);
        result.addProperty("lng", p.lng);
        result.addProperty("margPayMobile", p.margPayMobile);
        result.addProperty("margPayEmail", p.margPayEmail);
        JsonArray visits = new JsonArray();
        for (String[] v : visits(store)) {
            if (v[0].equals(c.id) && v[2].equals(String.valueOf(p.rid))) {
                JsonObject visit = new JsonObject();
                visit.addProperty("salesmanId", v[1]);
                visit.addProperty("type", v[3]);
                visit.addProperty("remark", v[4]);
                visit.addProperty("time", v[5]);
                visits.add(visit);
            }
        }
        result.add("visits", visits);
        return result;
    }

    private static synchronized List<String[]> visits(Store store) {
        return VISITS.computeIfAbsent(store, k -> new ArrayList<>());
    }

    private static Model.Party partyByRid(Model.Company c, String rid) {
        for (Model.Party p : c.parties) {
            if (!p.deleted && String.valueOf(p.rid).equals(rid)) {
                return p;
            }
        }
        return null;
    }

    /** "[1,2_3]" -> [[1,2],[3]]. */
    private static List<List<String>> groups(String list) {
        String text = list.trim();
        if (text.startsWith("[")) {
            text = text.substring(1);
        }
        if (text.endsWith("]")) {
            text = text.substring(0, text.length() - 1);
        }
        List<List<String>> result = new ArrayList<>();
        if (text.trim().isEmpty()) {
            return result;
        }
        for (String group : text.split("_", -1)) {
            List<String> items = new ArrayList<>();
            for (String item : group.split(",", -1)) {
                items.add(item.trim());
            }
            result.add(items);
        }
        return result;
    }

    private static String first(List<List<String>> groups, int g) {
        return groups.size() > g && !groups.get(g).isEmpty() ? groups.get(g).get(0) : "";
    }

    private static double number(List<List<String>> groups, int g, int i) {
        try {
            return Double.parseDouble(groups.get(g).get(i));
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
