/*
 * Stand-in for the vendor's servers, for tests and tries (not part of the app): what happens to an
 * order after it is uploaded. The admin action "order" is the office's part: it bills an order
 * (or a retailer's order), dispatches the bill and delivers it; "retailerorder" is a retailer
 * placing an order with the distributor. The app reads the outcome through
 * POST /LiveOrder.asmx/LiveOrderDispatchStatus (bills, order progress and deliveries/ratings since
 * Datetime), BillFormatByCompanyIDVoucher (a bill's text), RatingDispatch (delivery receipt or
 * rating from the app), /api/SalesMan/SalesmenOrderLIst (retailers' orders) and
 * /api/SalesMan/GetBillItems (a bill's lines).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

final class Dispatch {

    /** A bill the office made, then its dispatch, delivery and the rating the app sent. */
    static final class Bill {
        String voucher = "";
        String vcn = "";
        /** Billed, dispatched, delivered, rated: "yyyy-MM-dd HH:mm:ss", "" = not yet. */
        String billed = "";
        String dispatched = "";
        String delivered = "";
        String rated = "";
        String rating = "";
        String transport = "";
        String deliveryBoy = "";
        String deliveryMobile = "";
        String grNo = "";
        String cases = "";
        double amount;
        double profit;
        final List<Line> lines = new ArrayList<>();
        /** Time of the last change (the LiveOrderDispatchStatus cursor). */
        long modified;
    }

    /** One billed product: ordered, billed and free quantity and the amounts. */
    static final class Line {
        String code = "";
        String name = "";
        String gcode = "";
        String unit = "";
        String batch = "";
        String exp = "";
        double ordered;
        double qty;
        double free;
        double rate;
        double listRate;
        double mrp;
        double taxPct;
        double amount;
        double tax;
    }

    /** An order a retailer placed with the distributor (not through a salesman's device). */
    static final class RetailerOrder {
        int id;
        String date = "";
        Model.Party party;
        final List<Model.OrderLine> lines = new ArrayList<>();
        Bill bill;
        long modified;
    }

    /** Bills and retailers' orders, per store: a reset starts a new store and so forgets them. */
    private static final class State {
        final Map<Model.Order, Bill> bills = new IdentityHashMap<>();
        final Map<Model.Company, List<RetailerOrder>> retailerOrders = new IdentityHashMap<>();
        int lastBill = 5000;
        int lastRetailerOrder = 7000;
    }

    private static final Map<Store, State> STATES = new WeakHashMap<>();

    private static synchronized State state(Store store) {
        return STATES.computeIfAbsent(store, k -> new State());
    }

    /**
     * LiveOrderDispatchStatus (CompanyID, SalesmanID = user id or CustomerID, Type, Datetime):
     * {"Details":{"Status":"Sucess","Datetime":now,"OrderMain":[bills of the salesman's orders],
     * "OrderInfo":[progress of each of his orders: voucher, OrderID = server order number, datesub
     * = received, dateisu = billed, datedis = dispatched],"Rating":[delivered bills: voucher, Rate,
     * date = delivered]}}, each list holding what changed at or after Datetime (all when blank).
     */
    Reply dispatchStatus(Request r) {
        Store store = StandInServer.store();
        synchronized (store) {
            Model.Company c = store.company(r.field("CompanyID"));
            if (c == null) {
                return LiveOrderAsmx.failure(Store.BAD_COMPANY);
            }
            Model.Salesman s = Store.salesman(c, r.field("SalesmanID"));
            if (s == null || s.deleted) {
                return LiveOrderAsmx.failure(s == null ? Store.BAD_LOGIN : Store.USER_DELETED);
            }
            String datetime = r.field("Datetime").trim();
            long since = datetime.isEmpty() ? Long.MIN_VALUE : Store.parseTime(datetime);
            State st = state(store);
            JsonArray orderMain = new JsonArray();
            JsonArray orderInfo = new JsonArray();
            JsonArray rating = new JsonArray();
            for (Model.Order o : c.orders) {
                if (!o.salesmanId.equals(s.id)) {
                    continue;
                }
                Bill b = st.bills.get(o);
                long changed = b == null ? Store.parseTime(o.created) : b.modified;
                if (changed < since) {
                    continue;
                }
                Model.Party p = partyByRid(c, o.partyRid);
                JsonObject info = new JsonObject();
                info.addProperty("voucher", b == null ? "" : b.voucher);
                info.addProperty("OrderID", o.serverNo);
                info.addProperty("dateisu", b == null ? "" : b.billed);
                info.addProperty("datedis", b == null ? "" : b.dispatched);
                info.addProperty("datesub", o.created);
                orderInfo.add(info);
                if (b == null) {
                    continue;
                }
                JsonObject main = new JsonObject();
                main.addProperty("Amount", money(b.amount));
                main.addProperty("code", p == null ? "" : p.code);
                main.addProperty("companyid", c.id);
                main.addProperty("dt", b.billed.substring(0, 10));
                main.addProperty("profit", money(b.profit));
                main.addProperty("smccode", s.scode);
                main.addProperty("vcn", b.vcn);
                main.addProperty("voucher", b.voucher);
                main.addProperty("shopcode", c.shopCode);
                main.addProperty("area", p == null ? "" : p.area);
                main.addProperty("BillfmtO", billfmtO(b));
                main.addProperty("Billfmt", billfmt(c, b));
                main.addProperty("OrderNo", o.serverNo);
                main.addProperty("Salesmemo", salesmemo(b, s, p));
                orderMain.add(main);
                if (!b.delivered.isEmpty()) {
                    JsonObject rate = new JsonObject();
                    rate.addProperty("voucher", b.voucher);
                    rate.addProperty("Rate", b.rating);
                    rate.addProperty("date", b.delivered);
                    rating.add(rate);
                }
            }
            JsonObject d = LiveOrderAsmx.details("Sucess", orderInfo.size() + " order(s)");
            d.addProperty("Datetime", Store.now());
            d.add("OrderMain", orderMain);
            d.add("OrderInfo", orderInfo);
            d.add("Rating", rating);
            return LiveOrderAsmx.wrap(d);
        }
    }

    /** BillFormatByCompanyIDVoucher (CompanyID, Voucher, TagNo): BillDetails [{Billfmt}] of the bill. */
    Reply billFormat(Request r) {
        Store store = StandInServer.store();
        synchronized (store) {
            Model.Company c = store.company(r.field("CompanyID"));
            if (c == null) {
                return LiveOrderAsmx.failure(Store.BAD_COMPANY);
            }
            Bill b = bill(store, c, r.field("Voucher").trim(), false);
            if (b == null) {
                return LiveOrderAsmx.failure("Bill not found");
            }
            JsonObject fmt = new JsonObject();
            fmt.addProperty("Billfmt", billfmt(c, b));
            JsonArray list = new JsonArray();
            list.add(fmt);
            JsonObject d = LiveOrderAsmx.details("Sucess", b.vcn);
            d.add("BillDetails", list);
            return LiveOrderAsmx.wrap(d);
        }
    }

    /**
     * RatingDispatch (CompanyID, Type, values): Type "Deliver" = the party received the bill whose
     * voucher is values; otherwise Type is a delivered bill's voucher and values its rating
     * ("4.0"). Answers Status "Sucess", or "Failure" with a Message.
     */
    Reply rating(Request r) {
        Store store = StandInServer.store();
        synchronized (store) {
            Model.Company c = store.company(r.field("CompanyID"));
            if (c == null) {
                return failure(Store.BAD_COMPANY);
            }
            boolean deliver = r.field("Type").trim().equalsIgnoreCase("Deliver");
            Bill b = bill(store, c, deliver ? r.field("values").trim() : r.field("Type").trim(), false);
            if (b == null) {
                return failure("Bill not found");
            }
            if (deliver) {
                if (b.dispatched.isEmpty()) {
                    return failure("Bill not dispatched yet");
                }
                if (b.delivered.isEmpty()) {
                    b.delivered = Store.now();
                    b.modified = System.currentTimeMillis();
                }
            } else {
                if (b.delivered.isEmpty()) {
                    return failure("Bill not delivered yet");
                }
                double stars;
                try {
                    stars = Double.parseDouble(r.field("values").trim());
                } catch (NumberFormatException e) {
                    return failure("Invalid rating");
                }
                if (stars <= 0 || stars > 5) {
                    return failure("Invalid rating");
                }
                b.rating = String.valueOf(stars);
                b.rated = Store.now();
                b.modified = System.currentTimeMillis();
            }
            return LiveOrderAsmx.wrap(LiveOrderAsmx.details("Sucess", deliver ? "Delivered" : "Rated"));
        }
    }

    /**
     * SalesmenOrderLIst (compid, salesmenid = the salesman's CustomerID, fdate): {"Status":"Success",
     * "Data":{"Table":[{Orderid, OrderDate, Retailerid, RetailerName, Supplierid, SupplerName, Amount,
     * TotalItem, Address, BillNo, BillValue, InvoiceNo, OrderStatus, Mobile}]}}: the retailers'
     * orders of the parties in his areas changed at or after fdate (all when blank). OrderStatus 0
     * placed, 1 billed, 2 dispatched, 3 delivered.
     */
    Reply retailerOrders(Request r) {
        Store store = StandInServer.store();
        synchronized (store) {
            Model.Company c = store.company(r.field("compid"));
            Model.Salesman s = c == null ? null : Store.salesman(c, r.field("salesmenid"));
            if (s == null || s.deleted) {
                return Reply.dataTable(null);
            }
            String fdate = r.field("fdate").trim();
            long since = fdate.isEmpty() ? Long.MIN_VALUE : Store.parseTime(fdate);
            JsonArray table = new JsonArray();
            for (RetailerOrder o : state(store).retailerOrders.getOrDefault(c, new ArrayList<>())) {
                if (o.modified < since || !Store.inAreas(s, o.party)) {
                    continue;
                }
                double amount = 0;
                for (Model.OrderLine l : o.lines) {
                    Model.Product p = Store.product(c, l.code);
                    amount += l.qty * (p == null ? 0 : rate(p, o.party));
                }
                Bill b = o.bill;
                JsonObject row = new JsonObject();
                row.addProperty("Orderid", o.id);
                row.addProperty("OrderDate", o.date);
                row.addProperty("Retailerid", o.party.rid);
                row.addProperty("RetailerName", o.party.name);
                row.addProperty("Supplierid", Integer.parseInt(c.id));
                row.addProperty("SupplerName", c.name);
                row.addProperty("Amount", round(amount));
                row.addProperty("TotalItem", o.lines.size());
                row.addProperty("Address", o.party.address);
                row.addProperty("BillNo", b == null ? "" : b.vcn);
                row.addProperty("BillValue", b == null ? 0 : round(b.amount));
                row.addProperty("InvoiceNo", b == null ? "" : b.voucher);
                row.addProperty("OrderStatus", b == null ? 0 : !b.delivered.isEmpty() ? 3 : !b.dispatched.isEmpty() ? 2 : 1);
                row.addProperty("Mobile", o.party.phone1);
                table.add(row);
            }
            return Reply.dataTable(table);
        }
    }

    /**
     * GetBillItems (billnumber = a bill number, companyid): {"Status":"Success","Data":{"Table":
     * [{ProductCompany, ProductCode, ProductName, Rate, MRP, Qty, Qtyfree, DiscountPercent,
     * DiscountAmount, AmountWithoutTax, TaxAmount, SrNo}]}}, the billed lines; "Failure" for an
     * unknown bill.
     */
    Reply billItems(Request r) {
        Store store = StandInServer.store();
        synchronized (store) {
            Model.Company c = store.company(r.field("companyid"));
            Bill b = c == null ? null : bill(store, c, r.field("billnumber").trim(), true);
            if (b == null) {
                return Reply.dataTable(null);
            }
            JsonArray table = new JsonArray();
            int srNo = 0;
            for (Line l : b.lines) {
                JsonObject row = new JsonObject();
                row.addProperty("ProductCompany", companyName(c, l.gcode));
                row.addProperty("ProductCode", l.code);
                row.addProperty("ProductName", l.name);
                row.addProperty("Rate", l.rate);
                row.addProperty("MRP", l.mrp);
                row.addProperty("Qty", l.qty);
                row.addProperty("Qtyfree", l.free);
                row.addProperty("DiscountPercent", 0);
                row.addProperty("DiscountAmount", 0);
                row.addProperty("AmountWithoutTax", l.amount);
                row.addProperty("TaxAmount", l.tax);
                row.addProperty("SrNo", ++srNo);
                table.add(row);
            }
            return Reply.dataTable(table);
        }
    }

    /**
     * Admin action "order" (company, order = server order number or retailerOrder = a retailer's
     * order id, step = bill | dispatch | deliver; for dispatch optionally transport, deliveryBoy,
     * deliveryMobile, grNo, cases). bill: bills each line at the party's rate for as much as is in
     * stock (the rest is short), takes the stock, and adds the bill to the party's outstanding
     * bills; dispatch and deliver date the bill. Answers the voucher and bill number.
     */
    static JsonObject order(Store store, Map<String, String> args) {
        Model.Company c = store.company(args.get("company"));
        if (c == null) {
            return Admin.result(false, Store.BAD_COMPANY);
        }
        State st = state(store);
        Model.Order order = null;
        RetailerOrder retailerOrder = null;
        if (args.containsKey("retailerOrder")) {
            for (RetailerOrder o : st.retailerOrders.getOrDefault(c, new ArrayList<>())) {
                if (String.valueOf(o.id).equals(args.get("retailerOrder").trim())) {
                    retailerOrder = o;
                }
            }
        } else {
            for (Model.Order o : c.orders) {
                if (o.serverNo.equals(String.valueOf(args.get("order")).trim())) {
                    order = o;
                }
            }
        }
        if (order == null && retailerOrder == null) {
            return Admin.result(false, "Order not found");
        }
        Bill b = order != null ? st.bills.get(order) : retailerOrder.bill;
        String step = String.valueOf(args.get("step")).trim().toLowerCase(Locale.ROOT);
        switch (step) {
            case "bill":
                if (b != null) {
                    return Admin.result(false, "Order already billed");
                }
                Model.Party party = order != null ? partyByRid(c, order.partyRid) : retailerOrder.party;
                b = makeBill(store, st, c, party, order != null ? order.lines : retailerOrder.lines);
                if (order != null) {
                    order.billed = true;
                    st.bills.put(order, b);
                } else {
                    retailerOrder.bill = b;
                    retailerOrder.modified = b.modified;
                }
                break;
            case "dispatch":
                if (b == null || !b.dispatched.isEmpty()) {
                    return Admin.result(false, b == null ? "Order not billed" : "Bill already dispatched");
                }
                b.dispatched = Store.now();
                b.transport = clean(args.getOrDefault("transport", "By Road"));
                b.deliveryBoy = clean(args.getOrDefault("deliveryBoy", "Delivery Staff"));
                b.deliveryMobile = clean(args.getOrDefault("deliveryMobile", c.mobile));
                b.grNo = clean(args.getOrDefault("grNo", "GR-" + b.vcn));
                b.cases = clean(args.getOrDefault("cases", "1"));
                break;
            case "deliver":
                if (b == null || b.dispatched.isEmpty() || !b.delivered.isEmpty()) {
                    return Admin.result(false, b == null ? "Order not billed"
                            : b.dispatched.isEmpty() ? "Bill not dispatched yet" : "Bill already delivered");
                }
                b.delivered = Store.now();
                break;
            default:
                return Admin.result(false, "step must be bill, dispatch or deliver");
        }
        b.modified = System.currentTimeMillis();
        if (retailerOrder != null) {
            retailerOrder.modified = b.modified;
        }
        JsonObject result = Admin.result(true, step + " done");
        result.addProperty("voucher", b.voucher);
        result.addProperty("billNo", b.vcn);
        result.addProperty("amount", round(b.amount));
        return result;
    }

    /**
     * Admin action "retailerorder" (company, party = party code, items = "code:qty[:free],..."): a
     * retailer's order placed with the distributor; answers its order id.
     */
    static JsonObject retailerOrder(Store store, Map<String, String> args) {
        Model.Company c = store.company(args.get("company"));
        if (c == null) {
            return Admin.result(false, Store.BAD_COMPANY);
        }
        Model.Party p = Store.party(c, String.valueOf(args.get("party")).trim());
        if (p == null) {
            return Admin.result(false, "Invalid Party Code");
        }
        RetailerOrder o = new RetailerOrder();
        for (String item : String.valueOf(args.get("items")).split(",")) {
            String[] f = item.trim().split(":");
            if (f.length < 2 || Store.product(c, f[0].trim()) == null) {
                return Admin.result(false, "Invalid item " + item.trim());
            }
            Model.OrderLine l = new Model.OrderLine();
            l.code = f[0].trim();
            l.qty = Double.parseDouble(f[1].trim());
            l.free = f.length > 2 ? Double.parseDouble(f[2].trim()) : 0;
            o.lines.add(l);
        }
        State st = state(store);
        o.id = ++st.lastRetailerOrder;
        o.date = LocalDate.now().toString();
        o.party = p;
        o.modified = System.currentTimeMillis();
        st.retailerOrders.computeIfAbsent(c, k -> new ArrayList<>()).add(o);
        JsonObject result = Admin.result(true, "retailer order placed");
        result.addProperty("orderId", o.id);
        return result;
    }

    private static Bill makeBill(Store store, State st, Model.Company c, Model.Party party, List<Model.OrderLine> ordered) {
        Bill b = new Bill();
        int no = ++st.lastBill;
        b.voucher = "V" + no;
        b.vcn = "SB-" + no;
        b.billed = Store.now();
        for (Model.OrderLine o : ordered) {
            Model.Product p = Store.product(c, o.code);
            Line l = new Line();
            l.code = o.code;
            l.ordered = o.qty;
            if (p != null) {
                l.name = p.name;
                l.gcode = p.gcode;
                l.unit = p.unit;
                l.batch = p.batch;
                l.exp = p.exp;
                l.qty = Math.max(0, Math.min(o.qty, Math.floor(p.stock)));
                l.free = l.qty > 0 ? Math.max(0, Math.min(o.free, Math.floor(p.stock) - l.qty)) : 0;
                l.rate = rate(p, party);
                l.listRate = p.rate;
                l.mrp = p.mrp;
                l.taxPct = number(p.taxPct);
                l.amount = round(l.qty * l.rate);
                l.tax = round(l.amount * l.taxPct / 100);
                b.profit += (l.rate - p.cost) * l.qty;
                if (l.qty + l.free > 0) {
                    p.stock -= l.qty + l.free;
                    store.touch(p, false);
                }
            } else {
                l.name = "Item not found";
            }
            b.amount += l.amount + l.tax;
            b.lines.add(l);
        }
        b.amount = round(b.amount);
        b.profit = round(b.profit);
        if (party != null) {
            Model.Outstanding bill = new Model.Outstanding();
            int rid = 0;
            for (Model.Outstanding o : c.outstanding) {
                rid = Math.max(rid, o.rid);
            }
            bill.rid = rid + 1;
            bill.partyCode = party.code;
            bill.amount = b.amount;
            bill.billNo = b.vcn;
            bill.date = b.billed.substring(0, 10);
            bill.voucher = b.voucher;
            bill.billVal = b.amount;
            bill.sVoucher = "S" + no;
            c.outstanding.add(bill);
            store.touch(bill, true);
            store.touch(party, false);
        }
        return b;
    }

    /**
     * Bill text as the app's bill preview reads it: a heading record, then one record per line
     * introduced by "\rT,", fields comma-separated: 0 company code, 1 company name, 2 item code,
     * 3 barcode, 4 name, 5 packing, 6 manufacturer, 7 batch, 8 expiry, 11 tax %, 12 list rate,
     * 13 bill rate, 14 CST recoverable, 15 MRP, 17 excise, 19 qty, 20 free, 21 disc 1 %,
     * 22 discount, 23 disc 2 %, 24 amount, 25 tax amount, 26 "ITEM" + code.
     */
    static String billfmt(Model.Company c, Bill b) {
        StringBuilder text = new StringBuilder("BILL," + b.vcn + "," + b.billed.substring(0, 10) + "," + clean(c.name));
        for (Line l : b.lines) {
            String company = clean(companyName(c, l.gcode));
            String[] f = {l.gcode, company, l.code, "", clean(l.name), clean(l.unit), company, clean(l.batch), l.exp,
                    "", "", Store.num(l.taxPct), money(l.listRate), money(l.rate), "0", money(l.mrp), "", "0", "",
                    Store.num(l.qty), Store.num(l.free), "0", "0", "0", money(l.amount), money(l.tax), "ITEM" + l.code};
            text.append("\rT,").append(String.join(",", f));
        }
        return text.toString();
    }

    /** code,ordered,billed for each line (whole numbers), as the app's shortage view reads it. */
    static String billfmtO(Bill b) {
        List<String> f = new ArrayList<>();
        for (Line l : b.lines) {
            f.add(l.code);
            f.add(String.valueOf(Math.round(l.ordered)));
            f.add(String.valueOf(Math.round(l.qty)));
        }
        return String.join(",", f);
    }

    /**
     * The bill's memo, 21 comma-separated fields: 0 against form, 1 due days, 2 booked by, 3 phone,
     * 4 transport, 5 delivery boy, 6 GR no, 7 LR date, 8 cases, 9 private mark, 10-12 bank, 13-16
     * remark, 17 salesman, 18 salesman's mobile, 19 delivery boy, 20 delivery boy's mobile.
     */
    private static String salesmemo(Bill b, Model.Salesman s, Model.Party p) {
        String[] f = new String[21];
        java.util.Arrays.fill(f, "");
        f[1] = p == null || p.cDays <= 0 ? "" : String.valueOf(p.cDays);
        f[2] = clean(s.name);
        f[3] = clean(s.mobile);
        f[17] = clean(s.name);
        f[18] = clean(s.mobile);
        if (!b.dispatched.isEmpty()) {
            f[4] = b.transport;
            f[5] = b.deliveryBoy;
            f[6] = b.grNo;
            f[7] = b.dispatched.substring(0, 10);
            f[8] = b.cases;
            f[19] = b.deliveryBoy;
            f[20] = b.deliveryMobile;
        }
        return String.join(",", f);
    }

    /** A bill of the company by voucher (or, byNumber, by bill number), salesmen's or retailers'. */
    private static Bill bill(Store store, Model.Company c, String key, boolean byNumber) {
        State st = state(store);
        List<Bill> all = new ArrayList<>();
        for (Model.Order o : c.orders) {
            if (st.bills.containsKey(o)) {
                all.add(st.bills.get(o));
            }
        }
        for (RetailerOrder o : st.retailerOrders.getOrDefault(c, new ArrayList<>())) {
            if (o.bill != null) {
                all.add(o.bill);
            }
        }
        for (Bill b : all) {
            if ((byNumber ? b.vcn : b.voucher).equalsIgnoreCase(key)) {
                return b;
            }
        }
        return null;
    }

    /** The party's rate: B, C or D as the second letter of its AcStatus, else the normal rate. */
    private static double rate(Model.Product p, Model.Party party) {
        String ac = party == null ? "" : party.acStatus;
        char k = ac.length() > 1 ? Character.toUpperCase(ac.charAt(1)) : 'A';
        return k == 'B' ? p.rateB : k == 'C' ? p.rateC : k == 'D' ? p.rateD : p.rate;
    }

    private static Model.Party partyByRid(Model.Company c, String rid) {
        for (Model.Party p : c.parties) {
            if (String.valueOf(p.rid).equals(rid == null ? "" : rid.trim())) {
                return p;
            }
        }
        return null;
    }

    private static String companyName(Model.Company c, String gcode) {
        for (Model.Stype t : c.stypes) {
            if (t.sgcode.equals("ZZZZZZ") && t.scode.equals(gcode)) {
                return t.name;
            }
        }
        return "";
    }

    /** Text that can stand in a comma-separated record. */
    private static String clean(String text) {
        return text == null ? "" : text.replace(',', ' ').replace('\r', ' ');
    }

    private static Reply failure(String message) {
        return LiveOrderAsmx.wrap(LiveOrderAsmx.details("Failure", message));
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
