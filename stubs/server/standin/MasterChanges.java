/*
 * Stand-in for the vendor's servers, for tests and tries (not part of the app): the office adding
 * and deleting parties and products, as admin actions. Each change is numbered like any other
 * (Store.touch), so the registration sync hands it to the devices that sync after it: a new row in
 * full, a deleted one in the _D tables.
 *   addparty    company, code, name, area, address, phone     (rid: the next free one)
 *   addproduct  company, code, name, gcode, catcode, rate, mrp, stock
 *   deleteparty / deleteproduct  company, code
 */
package standin;

import com.google.gson.JsonObject;

import java.util.Map;

final class MasterChanges {

    private MasterChanges() {
    }

    static JsonObject addParty(Store store, Map<String, String> args) {
        Model.Company c = store.company(args.get("company"));
        String code = arg(args, "code");
        if (c == null || code.isEmpty() || arg(args, "name").isEmpty()) {
            return Admin.result(false, c == null ? Store.BAD_COMPANY : "code and name required");
        }
        if (Store.party(c, code) != null) {
            return Admin.result(false, "party " + code + " exists");
        }
        Model.Party p = new Model.Party();
        int rid = 0;
        for (Model.Party any : c.parties) {
            rid = Math.max(rid, any.rid);
        }
        p.rid = rid + 1;
        p.code = code;
        p.name = arg(args, "name");
        p.area = arg(args, "area");
        p.address = arg(args, "address");
        p.phone1 = arg(args, "phone");
        c.parties.add(p);
        store.touch(p, true);
        return rowResult(p.rid, p.name);
    }

    static JsonObject addProduct(Store store, Map<String, String> args) {
        Model.Company c = store.company(args.get("company"));
        String code = arg(args, "code");
        if (c == null || code.isEmpty() || arg(args, "name").isEmpty()) {
            return Admin.result(false, c == null ? Store.BAD_COMPANY : "code and name required");
        }
        if (Store.product(c, code) != null) {
            return Admin.result(false, "product " + code + " exists");
        }
        Model.Product p = new Model.Product();
        int rid = 0;
        for (Model.Product any : c.products) {
            rid = Math.max(rid, any.rid);
        }
        p.rid = rid + 1;
        p.code = code;
        p.name = arg(args, "name");
        p.gcode = arg(args, "gcode");
        p.catcode = arg(args, "catcode");
        p.rate = number(args, "rate");
        p.mrp = number(args, "mrp");
        p.stock = number(args, "stock");
        p.rateB = p.rateC = p.rateD = p.rateF = p.cost = p.rate;
        c.products.add(p);
        store.touch(p, true);
        return rowResult(p.rid, p.name);
    }

    static JsonObject deleteParty(Store store, Map<String, String> args) {
        Model.Company c = store.company(args.get("company"));
        Model.Party p = c == null ? null : Store.party(c, arg(args, "code"));
        if (p == null || p.deleted) {
            return Admin.result(false, c == null ? Store.BAD_COMPANY : "Invalid Party Code");
        }
        p.deleted = true;
        store.touch(p, true);
        return rowResult(p.rid, p.name);
    }

    static JsonObject deleteProduct(Store store, Map<String, String> args) {
        Model.Company c = store.company(args.get("company"));
        Model.Product p = c == null ? null : Store.product(c, arg(args, "code"));
        if (p == null || p.deleted) {
            return Admin.result(false, c == null ? Store.BAD_COMPANY : "Invalid Product Code");
        }
        p.deleted = true;
        store.touch(p, true);
        return rowResult(p.rid, p.name);
    }

    private static JsonObject rowResult(int rid, String name) {
        JsonObject result = Admin.result(true, name);
        result.addProperty("rid", rid);
        return result;
    }

    private static String arg(Map<String, String> args, String name) {
        String v = args.get(name);
        return v == null ? "" : v.trim();
    }

    private static double number(Map<String, String> args, String name) {
        try {
            return Double.parseDouble(arg(args, name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
