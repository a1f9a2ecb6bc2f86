/*
 * Stand-in for the vendor's servers, for tests and tries (not part of the app): the collection
 * calls. POST /LiveOrder.asmx/LiveOrderDownloadTag hands a salesman the collection tags the office
 * made for him (the bills to collect, with their parties); LiveOrderTagUpload (tag and manual
 * receipts, both variants) and Collection (the older receipts) store the receipts and take them off
 * the bills, or off the party's balance on account when the bill is "0", so the next sync shows
 * the new balances. Admin actions: tag (make a tag), collections (receipts and balances).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class CollectionCalls {

    /** The app reads a tag bill's due date with MM/dd/yyyy. */
    private static final DateTimeFormatter DUE = DateTimeFormatter.ofPattern("MM/dd/yyyy");

    /**
     * LiveOrderDownloadTag: the salesman's tags (TAGMAIN), their bills with what is still open and
     * what was collected (TAGDETAIL), and the parties of those bills (Party).
     */
    Reply downloadTag(Request r) {
        Store store = StandInServer.store();
        synchronized (store) {
            Model.Company c = store.company(r.field("CompanyID"));
            if (c == null) {
                return LiveOrderAsmx.failure(Store.BAD_COMPANY);
            }
            Model.Salesman s = Store.salesman(c, r.field("SalemanID"));
            if (s == null) {
                return LiveOrderAsmx.failure(Store.BAD_LOGIN);
            }
            if (s.deleted) {
                return LiveOrderAsmx.failure(Store.USER_DELETED);
            }
            JsonArray main = new JsonArray();
            JsonArray detail = new JsonArray();
            JsonArray parties = new JsonArray();
            Set<String> partyCodes = new HashSet<>();
            for (Model.Tag tag : c.tags) {
                if (!tag.salesmanId.equals(s.id)) {
                    continue;
                }
                double value = 0;
                int bills = 0;
                for (int i = 0; i < tag.bills.size(); i++) {
                    Model.Outstanding o = bill(c, tag.bills.get(i));
                    if (o == null) {
                        continue;
                    }
                    Model.Party party = Store.party(c, o.partyCode);
                    double open = o.deleted ? 0 : o.amount;
                    double received = 0;
                    double shortAmount = 0;
                    Model.Receipt last = null;
                    for (Model.Receipt rc : c.receipts) {
                        if (rc.tagNo.equals(tag.tagNo) && rc.voucher.equals(o.voucher)) {
                            received += rc.amount;
                            shortAmount += rc.shortAmount;
                            last = rc;
                        }
                    }
                    JsonObject d = new JsonObject();
                    d.addProperty("TAGDETAILID", tag.mainId + String.format("%02d", i + 1));
                    d.addProperty("TAGNO", tag.tagNo);
                    d.addProperty("VCN", o.billNo);
                    d.addProperty("DATE", o.date);
                    d.addProperty("CODE", o.partyCode);
                    d.addProperty("VOUCHER", o.voucher);
                    d.addProperty("DUEDATE", dueDate(o, party));
                    d.addProperty("BILLVAL", Store.num(o.billVal));
                    d.addProperty("BALANCE", Store.num(open));
                    d.addProperty("SMCODE", s.scode);
                    d.addProperty("SVOUCHER", o.sVoucher);
                    d.addProperty("PYMNTDATE", last == null ? "" : last.date);
                    d.addProperty("RCPTAMT", Store.num(received));
                    d.addProperty("SHORT", Store.num(shortAmount));
                    d.addProperty("CHQNO", last == null ? "" : last.chqNo);
                    d.addProperty("CHQDT", last == null ? "" : last.chqDate);
                    d.addProperty("REMARK", last == null ? "" : last.remark);
                    d.addProperty("RefTAGMAINID", tag.mainId);
                    d.addProperty("TagSno", String.valueOf(i + 1));
                    d.addProperty("TStatus", open > 0 ? "0" : "1");
                    detail.add(d);
                    value += open;
                    bills++;
                    if (party != null && partyCodes.add(party.code)) {
                        parties.add(party(c, party));
                    }
                }
                JsonObject m = new JsonObject();
                m.addProperty("TAGMAINID", tag.mainId);
                m.addProperty("TAGNO", tag.tagNo);
                m.addProperty("VALUE", Store.num(value));
                m.addProperty("BILLS", String.valueOf(bills));
                m.addProperty("DATE", tag.date);
                m.addProperty("NAME", tag.name);
                main.add(m);
            }
            JsonObject d = LiveOrderAsmx.details("Sucess", main.size() + " tag(s)");
            d.addProperty("Datetime", Store.now());
            d.add("TAGMAIN", main);
            d.add("TAGDETAIL", detail);
            d.add("Party", parties);
            return LiveOrderAsmx.wrap(d);
        }
    }

    /**
     * LiveOrderTagUpload, both variants: parallel "[..]" lists, one receipt per RCPTAMTArray entry
     * (lists a row of the app holds joined, "a, b", are read flat). A receipt whose bill and voucher
     * are "0" is on account; the short amount counts once per party and upload.
     */
    Reply tagUpload(Request r) {
        Store store = StandInServer.store();
        synchronized (store) {
            Model.Company c = store.company(r.field("CompanyID"));
            if (c == null) {
                return LiveOrderAsmx.failure(Store.BAD_COMPANY);
            }
            List<String> salesmen = list(r.field("SalesmanIDArray"));
            String refusal = refusal(c, salesmen.isEmpty() ? "" : salesmen.get(0));
            if (refusal != null) {
                return LiveOrderAsmx.failure(refusal);
            }
            Model.Salesman s = Store.salesman(c, salesmen.get(0));
            List<String> amounts = list(r.field("RCPTAMTArray"));
            List<String> types = list(r.has("ArrayPaymentType") ? r.field("ArrayPaymentType") : r.field("PaymentType"));
            Set<String> shortTaken = new HashSet<>();
            int stored = 0;
            for (int i = 0; i < amounts.size(); i++) {
                double amount = number(amounts.get(i));
                Model.Receipt rc = new Model.Receipt();
                rc.salesmanId = s.id;
                rc.tagNo = r.field("TAGNO").trim();
                rc.tagDetailId = at(list(r.field("TagDetailIDArray")), i);
                rc.partyCode = at(list(r.field("PartyCodeArray")), i);
                rc.voucher = at(list(r.field("VOUCHERArray")), i);
                rc.billNo = at(list(r.field("BillNoArray")), i);
                rc.date = at(list(r.field("PYMNTDATEArray")), i);
                rc.paymentType = at(types, i);
                rc.chqNo = at(list(r.field("CHQNOArray")), i);
                rc.chqDate = at(list(r.field("CHQDTArray")), i);
                rc.bank = at(list(r.field("BankArray")), i);
                rc.branch = at(list(r.field("BranchArray")), i);
                rc.remark = at(list(r.field("REMARKArray")), i);
                rc.particular = at(list(r.field("perticularArray")), i);
                rc.amount = amount;
                if (shortTaken.add(rc.partyCode)) {
                    rc.shortAmount = number(at(list(r.field("SHORTArray")), i));
                }
                if (rc.amount == 0 && rc.shortAmount == 0) {
                    continue;
                }
                apply(store, c, rc);
                stored++;
            }
            return LiveOrderAsmx.wrap(LiveOrderAsmx.details("Sucess", stored + " receipt(s)"));
        }
    }

    /**
     * Collection: the older receipts, each on account of its party (PartyIDArray holds the party
     * code). A collection id already received is not applied again.
     */
    Reply collection(Request r) {
        Store store = StandInServer.store();
        synchronized (store) {
            Model.Company c = store.company(r.field("CompanyID"));
            if (c == null) {
                return LiveOrderAsmx.failure(Store.BAD_COMPANY);
            }
            String refusal = refusal(c, r.field("SalesmanRowID"));
            if (refusal != null) {
                return LiveOrderAsmx.failure(refusal);
            }
            Model.Salesman s = Store.salesman(c, r.field("SalesmanRowID"));
            List<String> ids = list(r.field("CollectionIDArray"));
            List<String> amounts = list(r.field("AmountArray"));
            for (int i = 0; i < amounts.size(); i++) {
                String id = at(ids, i);
                boolean seen = false;
                for (Model.Receipt old : c.receipts) {
                    seen |= !id.isEmpty() && old.salesmanId.equals(s.id) && old.collectionId.equals(id);
                }
                if (seen) {
                    continue;
                }
                Model.Receipt rc = new Model.Receipt();
                rc.salesmanId = s.id;
                rc.collectionId = id;
                rc.partyCode = at(list(r.field("PartyIDArray")), i);
                rc.voucher = "0";
                rc.billNo = "0";
                rc.date = at(list(r.field("CollectionDateArray")), i);
                rc.paymentType = at(list(r.field("PaymentTypeArray")), i);
                rc.chqNo = at(list(r.field("ChequeDDNoArray")), i);
                rc.chqDate = at(list(r.field("ChequeDDDateArray")), i);
                rc.amount = number(amounts.get(i));
                apply(store, c, rc);
            }
            return LiveOrderAsmx.wrap(LiveOrderAsmx.details("Sucess", "collection saved"));
        }
    }

    /** Admin "tag": company, salesman, tagNo, name, vouchers (comma separated) make a tag. */
    static JsonObject tag(Store store, Map<String, String> args) {
        Model.Company c = store.company(args.get("company"));
        Model.Salesman s = c == null ? null : Store.salesman(c, args.get("salesman"));
        if (s == null) {
            return Admin.result(false, "unknown company or salesman");
        }
        Model.Tag tag = new Model.Tag();
        tag.tagNo = args.getOrDefault("tagNo", "").trim();
        tag.mainId = String.valueOf(7000 + c.tags.size() + 1);
        tag.salesmanId = s.id;
        tag.name = args.getOrDefault("name", tag.tagNo);
        tag.date = LocalDate.now().toString();
        for (String v : args.getOrDefault("vouchers", "").split(",")) {
            if (bill(c, v.trim()) != null) {
                tag.bills.add(v.trim());
            }
        }
        if (tag.tagNo.isEmpty() || tag.bills.isEmpty()) {
            return Admin.result(false, "a tag needs a tagNo and known vouchers");
        }
        c.tags.add(tag);
        return Admin.result(true, "tag " + tag.tagNo + " with " + tag.bills.size() + " bill(s)");
    }

    /** Admin "collections": the company's receipts, and each party's balance and open bills. */
    static JsonObject collections(Store store, Map<String, String> args) {
        Model.Company c = store.company(args.get("company"));
        if (c == null) {
            return Admin.result(false, Store.BAD_COMPANY);
        }
        JsonObject o = Admin.result(true, c.receipts.size() + " receipt(s)");
        o.add("receipts", Reply.GSON.toJsonTree(c.receipts));
        JsonArray parties = new JsonArray();
        for (Model.Party p : c.parties) {
            JsonObject j = new JsonObject();
            j.addProperty("code", p.code);
            j.addProperty("balance", Store.num(RegistrationSync.balance(c, p)));
            JsonObject bills = new JsonObject();
            for (Model.Outstanding b : c.outstanding) {
                if (!b.deleted && b.partyCode.equals(p.code)) {
                    bills.addProperty(b.billNo, Store.num(b.amount));
                }
            }
            j.add("bills", bills);
            parties.add(j);
        }
        o.add("parties", parties);
        return o;
    }

    /** Why the salesman may not upload collections, or null: guests and deleted users may not. */
    private static String refusal(Model.Company c, String salesmanId) {
        Model.Salesman s = Store.salesman(c, salesmanId);
        if (s == null) {
            return Store.BAD_LOGIN;
        }
        if (s.deleted) {
            return Store.USER_DELETED;
        }
        if (c.guest()) {
            return "Guest users can't upload";
        }
        return null;
    }

    /**
     * Stores the receipt and takes amount plus short off its bill (by voucher, else bill number);
     * a bill paid in full is closed and what is paid beyond it, or without a bill, comes off the
     * party's balance on account.
     */
    private static void apply(Store store, Model.Company c, Model.Receipt rc) {
        c.receipts.add(rc);
        double rest = rc.amount + rc.shortAmount;
        Model.Outstanding o = null;
        if (!isZero(rc.voucher)) {
            o = bill(c, rc.voucher);
        }
        if (o == null && !isZero(rc.billNo)) {
            for (Model.Outstanding b : c.outstanding) {
                if (b.billNo.equals(rc.billNo) && (rc.partyCode.isEmpty() || b.partyCode.equals(rc.partyCode))) {
                    o = b;
                }
            }
        }
        if (o != null && !o.deleted) {
            double taken = Math.min(rest, o.amount);
            o.amount = Math.round((o.amount - taken) * 100) / 100.0;
            rest -= taken;
            o.deleted = o.amount <= 0;
            store.touch(o, false);
            if (rc.partyCode.isEmpty()) {
                rc.partyCode = o.partyCode;
            }
        }
        Model.Party p = Store.party(c, rc.partyCode);
        if (p != null) {
            if (rest > 0) {
                p.opening = Math.round((p.opening - rest) * 100) / 100.0;
            }
            store.touch(p, false);
        }
    }

    private static Model.Outstanding bill(Model.Company c, String voucher) {
        for (Model.Outstanding o : c.outstanding) {
            if (o.voucher.equals(voucher)) {
                return o;
            }
        }
        return null;
    }

    private static JsonObject party(Model.Company c, Model.Party p) {
        JsonObject j = new JsonObject();
        j.addProperty("rid", String.valueOf(p.rid));
        j.addProperty("Area", p.area);
        j.addProperty("code", p.code);
        j.addProperty("address", p.address);
        j.addProperty("name", p.name);
        j.addProperty("balance", Store.num(RegistrationSync.balance(c, p)));
        j.addProperty("pdc", Store.num(RegistrationSync.pdcTotal(c, p)));
        j.addProperty("gcode", p.gcode);
        j.addProperty("opening", Store.num(p.opening));
        j.addProperty("Is_Deleted", p.deleted ? "1" : "0");
        j.addProperty("phone1", p.phone1);
        j.addProperty("phone2", p.phone2);
        j.addProperty("phone3", p.phone3);
        j.addProperty("phone4", p.phone4);
        j.addProperty("email1", p.email1);
        j.addProperty("email2", p.email2);
        j.addProperty("email3", p.email3);
        j.addProperty("bank", p.bank);
        j.addProperty("branch", p.branch);
        j.addProperty("StockType", p.stockType);
        String[] days = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};
        for (int i = 0; i < 7; i++) {
            j.addProperty(days[i], i < p.visitDays.length() && p.visitDays.charAt(i) == 'Y' ? "1" : "0");
        }
        j.addProperty("SColor", p.sColour);
        j.addProperty("PartyLat", p.lat);
        j.addProperty("PartyLng", p.lng);
        j.addProperty("AcStatus", p.acStatus);
        return j;
    }

    /** The bill date plus the party's credit days, as MM/dd/yyyy. */
    private static String dueDate(Model.Outstanding o, Model.Party p) {
        long t = Store.parseTime(o.date);
        LocalDate billed = t == 0 ? LocalDate.now()
                : java.time.Instant.ofEpochMilli(t).atZone(ZoneId.systemDefault()).toLocalDate();
        return billed.plusDays(p == null ? 0 : p.cDays).format(DUE);
    }

    /** "[a, b, c]" as its entries; entries joined inside one entry ("a, b") come out separately. */
    static List<String> list(String text) {
        String t = text == null ? "" : text.trim();
        if (t.startsWith("[")) {
            t = t.substring(1);
        }
        if (t.endsWith("]")) {
            t = t.substring(0, t.length() - 1);
        }
        List<String> out = new ArrayList<>();
        if (t.trim().isEmpty()) {
            return out;
        }
        for (String part : t.split(",")) {
            out.add(part.trim());
        }
        return out;
    }

    /** Entry i, or the last one when the list is shorter (a value sent once for all rows). */
    private static String at(List<String> list, int i) {
        if (list.isEmpty()) {
            return "";
        }
        return list.get(Math.min(i, list.size() - 1));
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static boolean isZero(String text) {
        return text == null || text.trim().isEmpty() || text.trim().equals("0");
    }
}
