/*
 * Stand-in for the vendor's servers, for tests and tries (not part of the app): online payments.
 * The payment host (/psp-api/): POST auth/login gives a bearer token to an account it holds
 * (data.json "payAccounts"); POST pg/init, with that token, reads the encrypted request (the
 * inverse of the app's Utils.doEncrypt1), checks the merchant and the party and makes a payment
 * link for the party (notifyBy "sms": the link is sent to the party's mobile). A link is never paid
 * by itself: the admin action "pay" records the party's payment, and only then it is listed by
 * POST /api/MargPaySync/GetMpTrans (received payments). Admin "payments" lists the links.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.GeneralSecurityException;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

final class Payments {

    /** An account of the payment host's API (what auth/login checks). */
    static class Account {
        String loginName = "";
        String password = "";
    }

    /** A payment link made by pg/init, and the payment the admin action records on it. */
    static class Link {
        int id;
        String url = "";
        String companyId = "";
        String mid = "";
        String partyCode = "";
        String partyRid = "";
        String name = "";
        String phone = "";
        String email = "";
        String notifyBy = "";
        String linkType = "";
        String referral = "";
        int amount;
        String created = "";
        /* set by the admin action "pay" */
        boolean paid;
        String status = "";
        double paidAmount;
        long paidAt;
        String salesmanCode = "";
    }

    /** Tokens and links, per store: a reset starts a new store and so forgets them. */
    private static final class State {
        final Map<String, Long> tokens = new HashMap<>();
        final List<Link> links = new ArrayList<>();
    }

    private static final Map<Store, State> STATES = new WeakHashMap<>();
    private static final long TOKEN_LIFE = 60 * 60 * 1000L;
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    private static synchronized State state(Store store) {
        return STATES.computeIfAbsent(store, k -> new State());
    }

    /**
     * auth/login, JSON {LoginName, Password, grant_type}: {"statusCode":200,"token":...} for an
     * account of payAccounts with grant_type "password", else {"statusCode":401,"token":null}.
     */
    Reply login(Request r) {
        Store store = StandInServer.store();
        synchronized (store) {
            JsonObject in = json(r.body);
            JsonObject out = new JsonObject();
            String user = str(in, "LoginName");
            String password = str(in, "Password");
            boolean known = false;
            for (Account a : store.payAccounts) {
                known |= a.loginName.equals(user) && a.password.equals(password);
            }
            if (known && "password".equals(str(in, "grant_type"))) {
                String token = UUID.randomUUID().toString().replace("-", "");
                state(store).tokens.put(token, System.currentTimeMillis() + TOKEN_LIFE);
                out.addProperty("statusCode", 200);
                out.addProperty("token", token);
            } else {
                out.addProperty("statusCode", 401);
                out.add("token", null);
            }
            return Reply.json(out);
        }
    }

    /**
     * pg/init, header "Authorization: bearer <token>", JSON {Mid, Data, DataType, MargUniqueId,
     * Licno}. Data is the request text, encrypted as the app's Utils.doEncrypt1 does:
     * {payeeMerchantId, notifyBy ("sms"|"none"), linkType, Refrel, parties:[{email, phone,
     * partyCode, fullName, address, invoices:[{InvoiceAmount, ...}]}]}. Mid is the merchant id of
     * a company (its margPayCode after '^'), MargUniqueId that company's margPayUID; the party must
     * be one of the company's; "sms" needs the party's mobile. Answer: {statusCode:1, errorCode:0,
     * message, data:{paymentLink, ...}}; a refusal has statusCode 0, an errorCode and the message.
     */
    Reply init(Request r) {
        Store store = StandInServer.store();
        synchronized (store) {
            State state = state(store);
            String auth = r.header("Authorization");
            String token = auth == null ? "" : auth.trim();
            if (token.toLowerCase(Locale.ROOT).startsWith("bearer ")) {
                token = token.substring(7).trim();
            }
            Long expiry = state.tokens.get(token);
            if (expiry == null || expiry < System.currentTimeMillis()) {
                return refusal(401, "Unauthorized: invalid or expired token");
            }
            JsonObject in = json(r.body);
            String mid = str(in, "Mid").trim();
            Model.Company c = merchant(store, mid);
            if (c == null || !c.margPayUID.equals(str(in, "MargUniqueId").trim())) {
                return refusal(1, "Invalid merchant");
            }
            JsonObject data;
            try {
                data = JsonParser.parseString(Codec.decrypt(str(in, "Data"), Codec.SYNC_KEY)).getAsJsonObject();
            } catch (GeneralSecurityException | RuntimeException e) {
                return refusal(2, "Data could not be read");
            }
            if (!mid.equals(str(data, "payeeMerchantId"))) {
                return refusal(1, "Invalid merchant");
            }
            JsonArray parties = data.has("parties") && data.get("parties").isJsonArray() ? data.getAsJsonArray("parties") : new JsonArray();
            if (parties.size() == 0) {
                return refusal(3, "No party given");
            }
            // the app sends exactly one party
            JsonObject party = parties.get(0).getAsJsonObject();
            Model.Party p = Store.party(c, str(party, "partyCode").trim());
            if (p == null || p.deleted) {
                return refusal(3, "Invalid party code");
            }
            String notifyBy = str(data, "notifyBy");
            String phone = str(party, "phone").trim();
            if ("sms".equalsIgnoreCase(notifyBy) && phone.isEmpty()) {
                return refusal(4, "Mobile number is required to send the payment link");
            }
            int amount = 0;
            if (party.has("invoices") && party.get("invoices").isJsonArray()) {
                for (JsonElement inv : party.getAsJsonArray("invoices")) {
                    amount += inv.getAsJsonObject().has("InvoiceAmount") ? inv.getAsJsonObject().get("InvoiceAmount").getAsInt() : 0;
                }
            }
            Link link = new Link();
            link.id = 1001 + state.links.size();
            link.url = "https://pay.vendor.example/pay/" + link.id;
            link.companyId = c.id;
            link.mid = mid;
            link.partyCode = p.code;
            link.partyRid = String.valueOf(p.rid);
            link.name = str(party, "fullName");
            link.phone = phone;
            link.email = str(party, "email").trim();
            link.notifyBy = notifyBy;
            link.linkType = str(data, "linkType");
            link.referral = str(data, "Refrel");
            link.amount = amount;
            link.created = Store.now();
            state.links.add(link);

            JsonObject message = new JsonObject();
            message.addProperty("payeeMerchantId", Integer.parseInt(mid));
            message.addProperty("partyEmail", link.email);
            message.addProperty("partyMobile", link.phone);
            message.addProperty("payerName", link.name);
            message.addProperty("payerAddress", str(party, "address"));
            message.addProperty("partyCode", link.partyCode);
            message.addProperty("invoiceAmount", amount);
            message.addProperty("notifyBy", notifyBy);
            message.addProperty("linkType", link.linkType);
            message.addProperty("paymentLink", link.url);
            message.addProperty("orderId", String.valueOf(link.id));
            JsonObject out = new JsonObject();
            out.addProperty("statusCode", 1);
            out.addProperty("errorCode", 0);
            out.addProperty("message", "sms".equalsIgnoreCase(notifyBy)
                    ? "Payment link sent to " + phone : "Payment link created");
            out.add("data", message);
            return Reply.json(out);
        }
    }

    /**
     * MargPaySync/GetMpTrans (PayeeMerchantId = the company id, SalesmanCode, fdate): the paid links
     * of the company, paid at or after fdate ("yyyy-MM-dd HH:mm:ss"; blank = all), of the salesman
     * when the payment names one. {"Status":"Success","ErrorMessage":"","Data":
     * {"MargPayTransactionModels":[{TransactionDate (yyyy-MM-dd), TransactionAmount, TransStatus,
     * MerchantCode, SalesmanCode, ReferralCode, PayeeMerchantId, Partycode, Partyid}]}}.
     */
    Reply transactions(Request r) {
        Store store = StandInServer.store();
        synchronized (store) {
            JsonObject out = new JsonObject();
            Model.Company c = store.company(r.field("PayeeMerchantId"));
            if (c == null) {
                out.addProperty("Status", "Failure");
                out.addProperty("ErrorMessage", "Invalid PayeeMerchantId");
                out.add("Data", null);
                return Reply.json(out);
            }
            String salesman = r.field("SalesmanCode").trim();
            long since = r.field("fdate").trim().isEmpty() ? Long.MIN_VALUE : Store.parseTime(r.field("fdate"));
            JsonArray rows = new JsonArray();
            for (Link l : state(store).links) {
                if (!l.paid || !l.companyId.equals(c.id) || l.paidAt < since
                        || (!l.salesmanCode.isEmpty() && !l.salesmanCode.equalsIgnoreCase(salesman))) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.addProperty("TransactionDate", Instant.ofEpochMilli(l.paidAt).atZone(ZoneId.systemDefault()).format(DAY));
                row.addProperty("TransactionAmount", l.paidAmount);
                row.addProperty("TransStatus", l.status);
                row.addProperty("MerchantCode", l.mid);
                row.addProperty("SalesmanCode", l.salesmanCode);
                row.addProperty("ReferralCode", l.referral);
                row.addProperty("PayeeMerchantId", Integer.parseInt(l.mid));
                row.addProperty("Partycode", l.partyCode);
                row.addProperty("Partyid", l.partyRid);
                rows.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("MargPayTransactionModels", rows);
            out.addProperty("Status", "Success");
            out.addProperty("ErrorMessage", "");
            out.add("Data", data);
            return Reply.json(out);
        }
    }

    /** Admin "payments" (company): the company's payment links, paid or not. */
    static JsonObject links(Store store, Map<String, String> args) {
        Model.Company c = store.company(args.get("company"));
        if (c == null) {
            return Admin.result(false, Store.BAD_COMPANY);
        }
        JsonArray list = new JsonArray();
        for (Link l : state(store).links) {
            if (l.companyId.equals(c.id)) {
                list.add(Reply.GSON.toJsonTree(l));
            }
        }
        JsonObject result = Admin.result(true, list.size() + " payment links");
        result.add("links", list);
        return result;
    }

    /**
     * Admin "pay" (link = its number or URL, amount, status "Success" by default, date
     * "yyyy-MM-dd HH:mm:ss" = now by default, salesman = the salesman code the payment is booked
     * to, optional): the party paid through the link. A link is paid once; amount must be above 0
     * (the link's own amount when it has one and none is given).
     */
    static JsonObject pay(Store store, Map<String, String> args) {
        String ref = args.getOrDefault("link", "").trim();
        Link link = null;
        for (Link l : state(store).links) {
            if (ref.equals(String.valueOf(l.id)) || ref.equals(l.url)) {
                link = l;
            }
        }
        if (link == null) {
            return Admin.result(false, "no payment link " + ref);
        }
        if (link.paid) {
            return Admin.result(false, "payment link " + link.id + " is already paid");
        }
        double amount;
        try {
            String given = args.getOrDefault("amount", "").trim();
            amount = given.isEmpty() ? link.amount : Double.parseDouble(given);
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            return Admin.result(false, "amount must be above 0");
        }
        String date = args.getOrDefault("date", "").trim();
        link.paidAt = date.isEmpty() ? System.currentTimeMillis() : Store.parseTime(date);
        link.paid = true;
        link.paidAmount = amount;
        link.status = args.getOrDefault("status", "").trim().isEmpty() ? "Success" : args.get("status").trim();
        link.salesmanCode = args.getOrDefault("salesman", "").trim();
        return Admin.result(true, "payment link " + link.id + " paid " + Store.num(amount) + " on "
                + LocalDateTime.ofInstant(Instant.ofEpochMilli(link.paidAt), ZoneId.systemDefault()).format(Store.CLOCK));
    }

    /** The company whose MargPay code ("x^<id>") names the merchant id. */
    private static Model.Company merchant(Store store, String mid) {
        for (Model.Company c : store.companies) {
            int caret = c.margPayCode.indexOf('^');
            if (!mid.isEmpty() && caret >= 0 && c.margPayCode.substring(caret + 1).trim().equals(mid)) {
                return c;
            }
        }
        return null;
    }

    private static Reply refusal(int errorCode, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("statusCode", 0);
        out.addProperty("errorCode", errorCode);
        out.addProperty("message", message);
        out.add("data", null);
        return Reply.json(out);
    }

    private static JsonObject json(String body) {
        try {
            JsonElement e = JsonParser.parseString(body == null ? "" : body);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}
