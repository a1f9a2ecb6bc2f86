/*
 * Stand-in for the vendor's servers, for tests and tries (not part of the app): the Retrofit
 * registration/sync calls POST /api/eBusiness/ValidateRegistrationSync2018_01 (login + product
 * master) and _02 (parties, groups, outstanding bills, cheques, focus items). Both check company,
 * user, password, deletion and device, then page through the rows changed since the Datetime the
 * app sends (all rows when it sends none), pageSize rows after the vIndex the app sends; vIndex is
 * the store's change number. Tables are arrays of arrays whose first row is a header; an empty
 * page is []. The answer is a JSON string: Base64(AES(Base64(gzip(json)))).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class RegistrationSync {

    private static final String[] AUTHORISED = {"CustomerID", "CompanyID", "company_name", "GpsRowId", "Date",
            "Type", "user_rights", "", "", "Licence", "Branch", "Address1", "Address2", "Address3", "Phone",
            "Mobile", "Email", "Contact", "Tin", "Condition", "Company_Deletion_Date", "Deleted_Status", "SName",
            "MargEmail", "AreaCodes", "EVersion", "EDC", "amountFormat", "taxheading", "MargPayCode", "scode",
            "MargPayName", "MargPayUID", "ReferralCode", "smobile", "semail"};
    private static final String[] PRO = {"rid", "gcode", "catcode", "code", "name", "stock", "company", "shopcode",
            "MRP", "Is_Deleted", "curbatch", "exp", "remark", "Rate", "PRate", "Deal", "Free", "Minimum", "SColour",
            "CColor", "NRStock", "DumpStock", "remarks", "RateB", "RateC", "RateD", "RateF", "SStock", "FStock"};
    private static final String[] PARTY_COMMON = {"rid", "area", "code", "address", "name", "balance", "gcode",
            "opening", "Is_Deleted", "phone1", "phone2", "phone3", "phone4", "email1", "email2", "email3", "bank",
            "branch", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun", "SColour", "StockType", "PartyLat", "PartyLng",
            "AcStatus", "pdc"};
    private static final String[] PARTY_TAIL = {"CLimit", "CBills", "CDays", "CType", "Misc", "MargPayMobile",
            "MargPayEmail"};
    private static final String[] PARTY_B = {"rid", "code", "balance", "Opening", "Mon", "Tue", "Wed", "Thu", "Fri",
            "Sat", "Sun", "SColour", "StockType", "PartyLat", "PartyLng", "pdc"};
    private static final String[] PRO_B = {"rid", "CompID", "gcode", "code", "stock", "Minimum", "SColour", "CColor",
            "NRStock", "DumpStock"};
    private static final String[] PRO_R = {"rid", "CompID", "gcode", "code", "MRP", "Rate", "PRate", "Deal", "Free",
            "Minimum", "NRStock", "DumpStock", "RateB", "RateC", "RateD", "RateF", "SStock", "FStock"};
    private static final String[] STYPE = {"rid", "sgcode", "scode", "name", "Is_Deleted", "Type"};
    private static final String[] OUTSTANDING = {"rid", "code", "amount", "billno", "date", "duedays", "Voucher",
            "billval", "shopcode", "Is_Deleted", "SVOUCHER", "Area"};
    private static final String[] OUTSTANDING_B = {"rid", "amount"};
    private static final String[] PDC = {"rid", "code", "amount", "chqno", "chqdt", "Is_Deleted", "shopcode", "Area"};
    private static final String[] RID = {"rid"};
    private static final String[] FOCUS = {"name", "code"};
    private static final String[] TABLE7 = {"code", "PendingStock"};

    /** _01: login, company/user row, one page of products, pending stock. */
    Reply productMaster(Request r) {
        return answer(r, true);
    }

    /** _02: one page of parties, groups, outstanding bills and cheques (and, on refresh, product changes). */
    Reply transactions(Request r) {
        return answer(r, false);
    }

    private Reply answer(Request r, boolean master) {
        Store store = StandInServer.store();
        JsonObject details;
        synchronized (store) {
            Store.Login login = store.login(r.field("CompanyID"), r.field("Username"), r.field("Password"), r.field("IEMI"));
            if (login.refusal != null) {
                details = new JsonObject();
                details.addProperty("Status", "Failure");
                details.addProperty("Message", login.refusal);
            } else {
                store.gpsLog.add(new String[]{login.salesman.id, Store.now(), r.field("Lat"), r.field("Lng"),
                        r.field("Address"), r.field("GpsID"), Store.deviceOf(r.field("IEMI"))});
                details = master ? master(store, login.company, login.salesman, r) : txn(store, login.company, login.salesman, r);
            }
        }
        JsonObject root = new JsonObject();
        root.add("Details", details);
        return Reply.jsonString(Codec.encrypt(Codec.compress(Reply.GSON.toJson(root)), Codec.SYNC_KEY));
    }

    private static JsonObject success(Model.Company c, Model.Salesman s) {
        JsonObject d = new JsonObject();
        d.addProperty("Status", "Success");
        d.addProperty("Message", "Success");
        d.addProperty("CollectionSeries", s.collectionSeries);
        Table authorised = new Table(AUTHORISED);
        authorised.add(authorisedRow(c, s));
        d.add("authorised", authorised.json());
        return d;
    }

    private static JsonObject master(Store store, Model.Company c, Model.Salesman s, Request r) {
        long index = index(r.field("vIndex"));
        String datetime = r.field("Datetime").trim();
        long since = Store.parseTime(datetime);
        List<Model.Product> changed = new ArrayList<>();
        for (Model.Product p : c.products) {
            if (!p.deleted && p.ver > index && (datetime.isEmpty() || p.fullModified >= since)) {
                changed.add(p);
            }
        }
        changed.sort(Comparator.comparingLong(p -> p.ver));
        List<Model.Product> page = changed.subList(0, Math.min(store.pageSize, changed.size()));
        Table pro = new Table(PRO);
        for (Model.Product p : page) {
            pro.add(productRow(c, p));
        }
        JsonObject d = success(c, s);
        d.addProperty("LastIndex", String.valueOf(page.isEmpty() ? index : page.get(page.size() - 1).ver));
        d.addProperty("OrderMaxrid", String.valueOf(Store.orderMaxrid(c, s)));
        d.add("pro", pro.json());
        d.add("Table7", pendingStock(c).json(true));
        return d;
    }

    private static JsonObject txn(Store store, Model.Company c, Model.Salesman s, Request r) {
        long index = index(r.field("vIndex"));
        String datetime = r.field("Datetime").trim();
        boolean refresh = !datetime.isEmpty();
        long since = Store.parseTime(datetime);
        List<Model.Row> changed = new ArrayList<>();
        for (Model.Row row : Store.rows(c)) {
            if (row.ver <= index || (refresh ? row.modified < since : row.deleted)) {
                continue;
            }
            if (row instanceof Model.Product && !refresh) {
                continue;
            }
            if (row instanceof Model.Party && !Store.inAreas(s, (Model.Party) row)
                    || row instanceof Model.Outstanding && !Store.inAreas(s, Store.party(c, ((Model.Outstanding) row).partyCode))
                    || row instanceof Model.Pdc && !Store.inAreas(s, Store.party(c, ((Model.Pdc) row).partyCode))) {
                continue;
            }
            changed.add(row);
        }
        changed.sort(Comparator.comparingLong(row -> row.ver));
        List<Model.Row> page = changed.subList(0, Math.min(store.pageSize, changed.size()));

        Map<String, Table> t = new LinkedHashMap<>();
        String n = refresh ? "_N" : "";
        t.put("party" + n, new Table(refresh ? concat(PARTY_COMMON, new String[]{""}, PARTY_TAIL) : concat(PARTY_COMMON, PARTY_TAIL)));
        t.put("Stype" + n, new Table(STYPE));
        t.put("Outstanding" + n, new Table(OUTSTANDING));
        t.put("Pdc" + n, new Table(PDC));
        if (refresh) {
            t.put("party_B", new Table(PARTY_B));
            t.put("party_D", new Table(RID));
            t.put("pro_B", new Table(PRO_B));
            t.put("pro_R", new Table(PRO_R));
            t.put("pro_D", new Table(RID));
            t.put("Stype_D", new Table(RID));
            t.put("Outstanding_B", new Table(OUTSTANDING_B));
            t.put("Outstanding_D", new Table(RID));
            t.put("Pdc_D", new Table(RID));
        }
        for (Model.Row row : page) {
            if (row instanceof Model.Party) {
                Model.Party p = (Model.Party) row;
                if (p.deleted) {
                    t.get("party_D").add(String.valueOf(p.rid));
                } else if (!refresh) {
                    t.get("party").add(concat(partyCommon(c, p), partyTail(p)));
                } else if (p.fullModified >= since) {
                    t.get("party_N").add(concat(partyCommon(c, p), new String[]{""}, partyTail(p)));
                } else {
                    t.get("party_B").add(partyBalance(c, p));
                }
            } else if (row instanceof Model.Product) {
                Model.Product p = (Model.Product) row;
                if (p.deleted) {
                    t.get("pro_D").add(String.valueOf(p.rid));
                } else {
                    t.get("pro_B").add(String.valueOf(p.rid), c.id, p.gcode, p.code, Store.num(p.stock), p.minimum,
                            p.sColour, p.cColor, Store.num(p.nrStock), Store.num(p.dumpStock));
                    t.get("pro_R").add(String.valueOf(p.rid), c.id, p.gcode, p.code, Store.num(p.mrp), Store.num(p.rate),
                            Store.num(p.pRate), p.deal, p.free, p.minimum, Store.num(p.nrStock), Store.num(p.dumpStock),
                            Store.num(p.rateB), Store.num(p.rateC), Store.num(p.rateD), Store.num(p.rateF),
                            Store.num(p.sStock), Store.num(p.fStock));
                }
            } else if (row instanceof Model.Stype) {
                Model.Stype g = (Model.Stype) row;
                if (g.deleted) {
                    t.get("Stype_D").add(String.valueOf(g.rid));
                } else {
                    t.get("Stype" + n).add(String.valueOf(g.rid), g.sgcode, g.scode, g.name, "0", g.type);
                }
            } else if (row instanceof Model.Outstanding) {
                Model.Outstanding o = (Model.Outstanding) row;
                if (o.deleted) {
                    t.get("Outstanding_D").add(String.valueOf(o.rid));
                } else if (!refresh || o.fullModified >= since) {
                    t.get("Outstanding" + n).add(outstandingRow(c, o));
                } else {
                    t.get("Outstanding_B").add(String.valueOf(o.rid), Store.num(o.amount));
                }
            } else if (row instanceof Model.Pdc) {
                Model.Pdc p = (Model.Pdc) row;
                if (p.deleted) {
                    t.get("Pdc_D").add(String.valueOf(p.rid));
                } else {
                    Model.Party party = Store.party(c, p.partyCode);
                    t.get("Pdc" + n).add(String.valueOf(p.rid), p.partyCode, Store.num(p.amount), p.chqNo, p.chqDate,
                            "0", c.shopCode, party == null ? "" : party.area);
                }
            }
        }

        JsonObject d = success(c, s);
        d.addProperty("LastIndex", String.valueOf(page.isEmpty() ? index : page.get(page.size() - 1).ver));
        d.addProperty("DateTime", Store.now());
        for (Map.Entry<String, Table> e : t.entrySet()) {
            // The refresh loop only looks at party_N, Stype_N and Pdc_N: while this page holds
            // other rows, a header-only party_N asks for the next page.
            boolean more = refresh && e.getKey().equals("party_N") && !page.isEmpty()
                    && t.get("party_N").rows.isEmpty() && t.get("Stype_N").rows.isEmpty() && t.get("Pdc_N").rows.isEmpty();
            d.add(e.getKey(), e.getValue().json(more));
        }
        Table focus = new Table(FOCUS);
        if (index == 0 && (!refresh || c.focusModified >= since)) {
            for (Model.Focus f : c.focus) {
                Model.Product p = Store.product(c, f.code);
                focus.add(p == null ? "" : p.name, f.code);
            }
        }
        d.add("FocusProduct", focus.json());
        return d;
    }

    static String[] authorisedRow(Model.Company c, Model.Salesman s) {
        return new String[]{s.id, c.id, c.name, s.gpsRowId, Store.now(), s.type, s.rights, "", "", c.licence,
                c.branch, c.address1, c.address2, c.address3, c.phone, c.mobile, c.email, c.contact, c.tin,
                c.condition(), c.deletionDate, s.deleted ? "1" : "0", s.name, c.margEmail, String.join(";", s.areas),
                c.eVersion, c.edc, c.amountFormat, c.taxHeading, c.margPayCode, s.scode, c.margPayName, c.margPayUID,
                s.referralCode, s.mobile, s.email};
    }

    static String[] productRow(Model.Company c, Model.Product p) {
        String packed = String.join(";", p.taxType, p.taxPct, p.scPct, p.localSaleType, p.mrpTaxType, "",
                Store.num(p.rateB), Store.num(p.rateC), Store.num(p.rateD), Store.num(p.cost), p.unit, p.image, "",
                p.convertBy);
        return new String[]{String.valueOf(p.rid), p.gcode, p.catcode, p.code, p.name, Store.num(p.stock),
                groupName(c, "ZZZZZZ", p.gcode), c.shopCode, Store.num(p.mrp), p.deleted ? "1" : "0", p.batch, p.exp,
                p.remark, Store.num(p.rate), Store.num(p.pRate), p.deal, p.free, p.minimum, p.sColour, p.cColor,
                Store.num(p.nrStock), Store.num(p.dumpStock), packed, Store.num(p.rateB), Store.num(p.rateC),
                Store.num(p.rateD), Store.num(p.rateF), Store.num(p.sStock), Store.num(p.fStock)};
    }

    static String[] partyCommon(Model.Company c, Model.Party p) {
        String[] row = new String[31];
        String[] head = {String.valueOf(p.rid), p.area, p.code, p.address, p.name, Store.num(balance(c, p)), p.gcode,
                Store.num(p.opening), p.deleted ? "1" : "0", p.phone1, p.phone2, p.phone3, p.phone4, p.email1, p.email2,
                p.email3, p.bank, p.branch};
        System.arraycopy(head, 0, row, 0, head.length);
        System.arraycopy(days(p), 0, row, 18, 7);
        row[25] = p.sColour;
        row[26] = p.stockType;
        row[27] = p.lat;
        row[28] = p.lng;
        row[29] = p.acStatus;
        row[30] = Store.num(pdcTotal(c, p));
        return row;
    }

    static String[] partyTail(Model.Party p) {
        return new String[]{Store.num(p.cLimit), String.valueOf(p.cBills), String.valueOf(p.cDays), p.cType, p.misc,
                p.margPayMobile, p.margPayEmail};
    }

    static String[] partyBalance(Model.Company c, Model.Party p) {
        return concat(new String[]{String.valueOf(p.rid), p.code, Store.num(balance(c, p)), Store.num(p.opening)},
                days(p), new String[]{p.sColour, p.stockType, p.lat, p.lng, Store.num(pdcTotal(c, p))});
    }

    static String[] outstandingRow(Model.Company c, Model.Outstanding o) {
        Model.Party party = Store.party(c, o.partyCode);
        return new String[]{String.valueOf(o.rid), o.partyCode, Store.num(o.amount), o.billNo, o.date,
                String.valueOf(party == null ? 0 : party.cDays), o.voucher, Store.num(o.billVal), c.shopCode, o.deleted ? "1" : "0",
                o.sVoucher, party == null ? "" : party.area};
    }

    /** Opening balance plus the party's open bills. */
    static double balance(Model.Company c, Model.Party p) {
        double sum = p.opening;
        for (Model.Outstanding o : c.outstanding) {
            if (!o.deleted && o.partyCode.equals(p.code)) {
                sum += o.amount;
            }
        }
        return sum;
    }

    static double pdcTotal(Model.Company c, Model.Party p) {
        double sum = 0;
        for (Model.Pdc d : c.pdcs) {
            if (!d.deleted && d.partyCode.equals(p.code)) {
                sum += d.amount;
            }
        }
        return sum;
    }

    /** Ordered, not yet billed quantity per product code. */
    static Table pendingStock(Model.Company c) {
        Map<String, Double> pending = new LinkedHashMap<>();
        for (Model.Order o : c.orders) {
            if (!o.billed) {
                for (Model.OrderLine l : o.lines) {
                    pending.merge(l.code, l.qty + l.free, Double::sum);
                }
            }
        }
        Table t = new Table(TABLE7);
        for (Map.Entry<String, Double> e : pending.entrySet()) {
            t.add(e.getKey(), Store.num(e.getValue()));
        }
        return t;
    }

    static String groupName(Model.Company c, String sgcode, String scode) {
        for (Model.Stype g : c.stypes) {
            if (!g.deleted && g.sgcode.trim().equals(sgcode.trim()) && g.scode.equals(scode)) {
                return g.name;
            }
        }
        return "";
    }

    /** Mon..Sun visit flags as the app's day filters read them: "1" a visit day, "0" not. */
    private static String[] days(Model.Party p) {
        String[] d = new String[7];
        for (int i = 0; i < 7; i++) {
            d[i] = i < p.visitDays.length() && p.visitDays.charAt(i) == 'Y' ? "1" : "0";
        }
        return d;
    }

    private static long index(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String[] concat(String[]... parts) {
        List<String> all = new ArrayList<>();
        for (String[] p : parts) {
            all.addAll(java.util.Arrays.asList(p));
        }
        return all.toArray(new String[0]);
    }

    /** One table of the array-of-arrays format: a header row, then the rows. */
    static final class Table {
        final String[] header;
        final List<String[]> rows = new ArrayList<>();

        Table(String[] header) {
            this.header = header;
        }

        void add(String... row) {
            rows.add(row);
        }

        /** [] when there are no rows, else [header, rows...]. */
        JsonArray json() {
            return json(false);
        }

        /** As json(), with the header even without rows when withHeader is set. */
        JsonArray json(boolean withHeader) {
            JsonArray out = new JsonArray();
            if (rows.isEmpty() && !withHeader) {
                return out;
            }
            out.add(array(header));
            for (String[] row : rows) {
                out.add(array(row));
            }
            return out;
        }

        private static JsonArray array(String[] values) {
            JsonArray a = new JsonArray();
            for (String v : values) {
                a.add(v == null ? "" : v);
            }
            return a;
        }
    }
}
