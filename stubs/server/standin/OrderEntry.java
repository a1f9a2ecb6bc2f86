/*
 * Stand-in for the vendor's servers, for tests and tries (not part of the app): the calls of the
 * order screen. POST /api/eorder/MobileOrderCommit (JSON body) stores orders, idempotent on
 * company + salesman + the device's local order number, and answers each with its server number;
 * POST /api/RetailProduct/FavouriteProduct lists what a party has ordered before;
 * POST /LiveOrder.asmx/CompanyAllExpiryDumpItem lists a party's near-expiry and dump items;
 * GET /items/... answers a plain placeholder picture for every product image.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

final class OrderEntry {

    /** First server order number handed out. */
    private static final int FIRST_SERVER_NO = 1001;

    private byte[] placeholder;

    /**
     * MobileOrderCommit: {"Data":[OrderData]} -> {"Status":"0","Data":[{Status, Message, ErrorList,
     * OrderID, MOrderNo}]}, one entry per order. Status "0"/"Success" = stored (again the same
     * server number when the order was stored before); "2" = refused: unknown company or
     * salesman, deleted salesman ("User Already Deleted"), no registered device ("IMEI Blank"),
     * guest company.
     */
    Reply commit(Request r) {
        Store store = StandInServer.store();
        synchronized (store) {
            JsonArray data = JsonParser.parseString(r.body).getAsJsonObject().getAsJsonArray("Data");
            JsonArray answers = new JsonArray();
            for (JsonElement e : data) {
                JsonObject o = e.getAsJsonObject();
                int localNo = integer(o, "iOrderNo");
                JsonObject a = new JsonObject();
                Model.Company c = store.company(String.valueOf(integer(o, "iCompanyID")));
                Model.Salesman s = c == null ? null : Store.salesman(c, String.valueOf(integer(o, "iSalemanid")));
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
                    a.addProperty("Status", "2");
                    a.addProperty("Message", refusal);
                    a.add("ErrorList", null);
                    a.addProperty("OrderID", 0);
                } else {
                    List<Model.OrderLine> lines = new ArrayList<>();
                    for (JsonElement l : o.getAsJsonArray("ItemList")) {
                        JsonObject item = l.getAsJsonObject();
                        Model.OrderLine line = new Model.OrderLine();
                        line.code = text(item, "code");
                        line.qty = number(item, "fqty");
                        line.free = number(item, "ffree");
                        lines.add(line);
                    }
                    Model.Order order = store(c, s, localNo, String.valueOf(integer(o, "iCustomerID")), lines);
                    a.addProperty("Status", "0");
                    a.addProperty("Message", "Success");
                    a.add("ErrorList", null);
                    a.addProperty("OrderID", Integer.parseInt(order.serverNo));
                }
                a.addProperty("MOrderNo", localNo);
                answers.add(a);
            }
            JsonObject root = new JsonObject();
            root.addProperty("Status", "0");
            root.add("Data", answers);
            return Reply.json(root);
        }
    }

    /**
     * Stores an order once per company, salesman and local order number and returns it; a repeat
     * upload of the same number returns the order stored first. Callers hold the store's lock.
     */
    static Model.Order store(Model.Company c, Model.Salesman s, int localNo, String partyRid, List<Model.OrderLine> lines) {
        for (Model.Order o : c.orders) {
            if (o.salesmanId.equals(s.id) && o.localNo == localNo) {
                return o;
            }
        }
        int next = FIRST_SERVER_NO;
        for (Model.Company any : StandInServer.store().companies) {
            for (Model.Order o : any.orders) {
                next = Math.max(next, Integer.parseInt(o.serverNo) + 1);
            }
        }
        Model.Order order = new Model.Order();
        order.serverNo = String.valueOf(next);
        order.localNo = localNo;
        order.salesmanId = s.id;
        order.partyRid = partyRid;
        order.created = Store.now();
        order.lines.addAll(lines);
        c.orders.add(order);
        return order;
    }

    /**
     * FavouriteProduct (companyid, pcode = party code): the product codes the party has ordered,
     * each once, with the date of its latest order as Crdate, latest first.
     */
    Reply favourites(Request r) {
        Store store = StandInServer.store();
        synchronized (store) {
            Model.Company c = store.company(r.field("companyid"));
            Model.Party p = c == null ? null : Store.party(c, r.field("pcode"));
            if (p == null) {
                return Reply.dataTable(null);
            }
            Map<String, String> latest = new LinkedHashMap<>();
            for (int i = c.orders.size() - 1; i >= 0; i--) {
                Model.Order o = c.orders.get(i);
                if (o.partyRid.equals(String.valueOf(p.rid))) {
                    for (Model.OrderLine l : o.lines) {
                        latest.putIfAbsent(l.code, o.created);
                    }
                }
            }
            JsonArray table = new JsonArray();
            for (Map.Entry<String, String> e : latest.entrySet()) {
                JsonObject row = new JsonObject();
                row.addProperty("Code", e.getKey());
                row.addProperty("Crdate", e.getValue());
                table.add(row);
            }
            return Reply.dataTable(table);
        }
    }

    /**
     * CompanyAllExpiryDumpItem (VCompanyID, vIndex, PartyCode with '#' sent as '_'): the party's
     * near-expiry items as held ({code, Dt, Type}) and, as Type "4", every product company that
     * holds dump stock.
     */
    Reply expiryDump(Request r) {
        Store store = StandInServer.store();
        synchronized (store) {
            Model.Company c = store.company(r.field("VCompanyID"));
            if (c == null) {
                return LiveOrderAsmx.failure(Store.BAD_COMPANY);
            }
            String party = r.field("PartyCode");
            JsonArray items = new JsonArray();
            for (Model.NearExpiry n : c.nearExpiry) {
                if (n.partyCode.replace('#', '_').equals(party)) {
                    items.add(item(n.code, n.dt, n.type));
                }
            }
            Set<String> dumpCompanies = new LinkedHashSet<>();
            for (Model.Product p : c.products) {
                if (!p.deleted && p.dumpStock > 0) {
                    dumpCompanies.add(p.gcode);
                }
            }
            for (String gcode : dumpCompanies) {
                items.add(item(gcode, "", "4"));
            }
            JsonObject d = LiveOrderAsmx.details("Sucess", items.size() + " item(s)");
            d.add("NearExpiryDumpItem", items);
            return LiveOrderAsmx.wrap(d);
        }
    }

    /**
     * Admin action "orders" (company): the orders the company holds, each with its server and
     * local number, salesman, party rid, date and lines (code, qty, free).
     */
    static JsonObject orders(Store store, Map<String, String> args) {
        Model.Company c = store.company(args.get("company"));
        if (c == null) {
            return Admin.result(false, Store.BAD_COMPANY);
        }
        JsonArray list = new JsonArray();
        for (Model.Order o : c.orders) {
            JsonObject order = new JsonObject();
            order.addProperty("serverNo", o.serverNo);
            order.addProperty("localNo", o.localNo);
            order.addProperty("salesmanId", o.salesmanId);
            order.addProperty("partyRid", o.partyRid);
            order.addProperty("created", o.created);
            order.addProperty("billed", o.billed);
            JsonArray lines = new JsonArray();
            for (Model.OrderLine l : o.lines) {
                JsonObject line = new JsonObject();
                line.addProperty("code", l.code);
                line.addProperty("qty", l.qty);
                line.addProperty("free", l.free);
                lines.add(line);
            }
            order.add("lines", lines);
            list.add(order);
        }
        JsonObject result = Admin.result(true, list.size() + " order(s)");
        result.add("orders", list);
        return result;
    }

    /** Any /items/ path: the same small grey PNG. */
    Reply image(Request r) throws IOException {
        synchronized (this) {
            if (placeholder == null) {
                BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = img.createGraphics();
                g.setColor(new Color(0xDDDDDD));
                g.fillRect(0, 0, 64, 64);
                g.setColor(new Color(0x999999));
                g.drawRect(8, 8, 47, 47);
                g.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, "png", out);
                placeholder = out.toByteArray();
            }
        }
        return new Reply(200, "image/png", placeholder);
    }

    private static JsonObject item(String code, String dt, String type) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("Dt", dt);
        o.addProperty("Type", type);
        return o;
    }

    private static int integer(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static double number(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
