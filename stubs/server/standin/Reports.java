/*
 * Stand-in for the vendor's servers, for tests and tries (not part of the app): the report calls.
 * POST /api/SalesMan/SalesManTGTACH (companyid, userid) sets the salesman's monthly targets against
 * the value of the orders he has uploaded in each month of this year; POST
 * /LiveOrder.asmx/LiveOrderDispatchRetail lists the company's other documents (sales, purchase
 * orders, quotations, returns...) since Datetime (Type "0"), or gives one document with its bill
 * text (Type "2", CompanyID = the document's rid).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;

final class Reports {

    /**
     * SalesManTGTACH: {"Status":"Success","Data":{"Table":[{Month, TargetAMT, AchAMt, Growth,
     * IsCurrent}]}}, one row per month the salesman has a target for, in data-file order. AchAMt is
     * the sum of qty x rate of his orders created in that month of the current year; Growth is
     * AchAMt as a percentage of TargetAMT; IsCurrent "1" marks the current month.
     */
    Reply targets(Request r) {
        Store store = StandInServer.store();
        synchronized (store) {
            Model.Company c = store.company(r.field("companyid"));
            Model.Salesman s = c == null ? null : Store.salesman(c, r.field("userid"));
            if (s == null || s.deleted) {
                return Reply.dataTable(null);
            }
            LocalDate today = LocalDate.now();
            JsonArray table = new JsonArray();
            for (Model.Target t : c.targets) {
                if (!t.salesmanId.equals(s.id)) {
                    continue;
                }
                double achieved = 0;
                for (Model.Order o : c.orders) {
                    LocalDateTime created = created(o);
                    if (o.salesmanId.equals(s.id) && created != null && created.getYear() == today.getYear()
                            && created.getMonthValue() == t.month) {
                        for (Model.OrderLine l : o.lines) {
                            Model.Product p = Store.product(c, l.code);
                            achieved += l.qty * (p == null ? 0 : p.rate);
                        }
                    }
                }
                JsonObject row = new JsonObject();
                row.addProperty("Month", t.month);
                row.addProperty("TargetAMT", t.amount);
                row.addProperty("AchAMt", Math.round(achieved * 100) / 100.0);
                row.addProperty("Growth", t.amount > 0 ? Math.round(achieved / t.amount * 10000) / 100.0 : 0);
                row.addProperty("IsCurrent", t.month == today.getMonthValue() ? "1" : "0");
                table.add(row);
            }
            return Reply.dataTable(table);
        }
    }

    /**
     * LiveOrderDispatchRetail (CompanyID, Type, Datetime): {"Details":{"Status":"Success",
     * "Datetime", "SalePurchase":[{Amount, vcn, OrderNo, rid, Type, code, voucher, date, Name,
     * Billfmt}]}}. Type "0": the documents of company CompanyID added after Datetime (all when it
     * is blank; those of the data file count as added at start). Type "2": the document whose rid
     * is CompanyID. Anything else: Status "Failure" with a Message.
     */
    Reply otherDocuments(Request r) {
        Store store = StandInServer.store();
        synchronized (store) {
            String type = r.field("Type").trim();
            JsonArray list = new JsonArray();
            if (type.equals("0")) {
                Model.Company c = store.company(r.field("CompanyID"));
                if (c == null) {
                    return failure(Store.BAD_COMPANY);
                }
                String datetime = r.field("Datetime").trim();
                long after = datetime.isEmpty() ? Long.MIN_VALUE : Store.parseTime(datetime);
                for (Model.OtherDoc d : c.otherDocs) {
                    if (d.added > after) {
                        list.add(document(c, d));
                    }
                }
            } else if (type.equals("2")) {
                for (Model.Company c : store.companies) {
                    for (Model.OtherDoc d : c.otherDocs) {
                        if (String.valueOf(d.rid).equals(r.field("CompanyID").trim())) {
                            list.add(document(c, d));
                        }
                    }
                }
            } else {
                return failure("Invalid Type");
            }
            JsonObject d = LiveOrderAsmx.details("Success", list.size() + " document(s)");
            d.addProperty("Datetime", Store.now());
            d.add("SalePurchase", list);
            return LiveOrderAsmx.wrap(d);
        }
    }

    private static Reply failure(String message) {
        return LiveOrderAsmx.wrap(LiveOrderAsmx.details("Failure", message));
    }

    private static JsonObject document(Model.Company c, Model.OtherDoc d) {
        Model.Party party = Store.party(c, d.partyCode);
        StringBuilder billfmt = new StringBuilder(d.voucher + "|" + d.vcn + "|" + d.date + "|"
                + (party == null ? "" : party.name));
        double total = 0;
        int n = 0;
        for (Model.OtherDocLine l : d.lines) {
            Model.Product p = Store.product(c, l.code);
            String company = p == null ? "" : p.gcode;
            String companyName = companyName(c, company);
            double gross = l.qty * l.rate;
            double disc = gross * l.disc / 100;
            double taxPct = p == null ? 0 : number(p.taxPct);
            double tax = (gross - disc) * taxPct / 100;
            double amount = gross - disc;
            total += amount + tax;
            // "\rT" then the '|' fields the preview reads: 1-9, 11-15, 17, 19-25, 27 (4-char
            // prefix + product code).
            String[] f = {String.valueOf(++n), company, companyName, l.code, "", p == null ? l.code : p.name,
                    p == null ? "" : p.unit, companyName, p == null ? "" : p.batch, p == null ? "" : p.exp, "",
                    Store.num(taxPct), Store.num(p == null ? l.rate : p.rate), Store.num(l.rate), "0",
                    Store.num(p == null ? 0 : p.mrp), "", "0", "", Store.num(l.qty), Store.num(l.free),
                    Store.num(l.disc), Store.num(disc), "0", Store.num(amount), Store.num(tax), "",
                    "ITEM" + l.code};
            billfmt.append("\rT").append(String.join("|", f));
        }
        JsonObject o = new JsonObject();
        o.addProperty("Amount", Store.num(total));
        o.addProperty("vcn", d.vcn);
        o.addProperty("OrderNo", d.orderNo);
        o.addProperty("rid", String.valueOf(d.rid));
        o.addProperty("Type", d.type);
        o.addProperty("code", d.partyCode);
        o.addProperty("voucher", d.voucher);
        o.addProperty("date", d.date);
        o.addProperty("Name", party == null ? "" : party.name);
        o.addProperty("Billfmt", billfmt.toString());
        return o;
    }

    private static String companyName(Model.Company c, String gcode) {
        for (Model.Stype t : c.stypes) {
            if (t.sgcode.equals("ZZZZZZ") && t.scode.equals(gcode)) {
                return t.name;
            }
        }
        return "";
    }

    /** When the order was stored; null when unreadable. */
    private static LocalDateTime created(Model.Order o) {
        try {
            return LocalDateTime.parse(o.created, Store.CLOCK);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
