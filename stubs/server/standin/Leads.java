/*
 * Stand-in for the vendor's servers, for tests and tries (not part of the app): the referral
 * leads salesmen bring in for the vendor's software. POST /api/LeadReferral/SaveRefferalLead adds a
 * lead under a salesman's referral code; POST /api/LeadReferral/GetRefferalLead lists the leads of
 * a referral code. Starting leads come from data.json ("leads"); what the vendor's office does with
 * a lead (done, rejected, licence issued) is the admin action "lead"; admin "leads" lists them.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Map;

final class Leads {

    /** Days a lead stays open for the vendor to act on (DaysLeft counts them down). */
    private static final int LEAD_DAYS = 30;

    /** A referral lead; changed is when it was added or last changed (0 = from the data file). */
    static class Lead {
        int id;
        String referralCode = "";
        String status = "Pending";
        String licenceNo = "";
        String actionType = "";
        String mobileNo = "";
        String name = "";
        String pincode = "";
        /** "yyyy-MM-dd HH:mm:ss". */
        String createdOn = "";
        String licenceStatus = "Pending";
        String licIssueDate = "";
        String isLeadRedeemed = "N";
        String isLicIssueRedeemed = "N";
        String leadSource = "";
        transient long changed;
    }

    /**
     * SaveRefferalLead (ReferralCode, MobileNo, RefferalName, RefferalPincode, LicenceNo): the code
     * must be a salesman's referral code and the mobile number new among the leads. Answer
     * {"Status":"Success","Message":...,"ErrorMessage":""} or Status "Failure" with the
     * ErrorMessage.
     */
    Reply save(Request r) {
        Store store = StandInServer.store();
        synchronized (store) {
            String code = r.field("ReferralCode").trim();
            Model.Salesman s = referrer(store, code);
            if (s == null) {
                return Reply.json(answer(false, "Invalid referral code"));
            }
            String mobile = r.field("MobileNo").trim();
            if (mobile.length() < 10 || r.field("RefferalName").trim().isEmpty() || r.field("RefferalPincode").trim().isEmpty()) {
                return Reply.json(answer(false, "Mobile number, name and pincode are required"));
            }
            int id = 1;
            for (Lead l : store.leads) {
                if (l.mobileNo.equals(mobile)) {
                    return Reply.json(answer(false, "A lead with mobile number " + mobile + " already exists"));
                }
                id = Math.max(id, l.id + 1);
            }
            Lead lead = new Lead();
            lead.id = id;
            lead.referralCode = code;
            lead.mobileNo = mobile;
            lead.name = r.field("RefferalName").trim();
            lead.pincode = r.field("RefferalPincode").trim();
            lead.licenceNo = r.field("LicenceNo").trim();
            lead.actionType = "New";
            lead.leadSource = "App";
            lead.createdOn = Store.now();
            lead.changed = System.currentTimeMillis();
            store.leads.add(lead);
            return Reply.json(answer(true, "Lead saved successfully"));
        }
    }

    /**
     * GetRefferalLead (ReferralCode, FDate): the leads of the referral code added or changed on or
     * after the day of FDate (blank = all). {"Status":"Success","RefferalLeadList":[{Id,
     * ReferralCode, Status, LicenceNo, ActionType, MobileNo, RefferalName, RefferalPincode,
     * Createon, LicenceStatus, LicIssuedate, IsLeadRedeeem, IsLicIssueRedeem, LeadSource,
     * PartnerName, PartnerMobile, DaysLeft}]}; an unknown code gets Status "Failure".
     */
    Reply list(Request r) {
        Store store = StandInServer.store();
        synchronized (store) {
            String code = r.field("ReferralCode").trim();
            Model.Salesman s = referrer(store, code);
            if (s == null) {
                JsonObject out = answer(false, "Invalid referral code");
                out.add("RefferalLeadList", null);
                return Reply.json(out);
            }
            long since = 0;
            if (!r.field("FDate").trim().isEmpty()) {
                long t = Store.parseTime(r.field("FDate"));
                since = day(t).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
            }
            JsonArray rows = new JsonArray();
            for (Lead l : store.leads) {
                if (!l.referralCode.equals(code) || (since > 0 && l.changed < since)) {
                    continue;
                }
                rows.add(row(l, s));
            }
            JsonObject out = new JsonObject();
            out.addProperty("Status", "Success");
            out.add("RefferalLeadList", rows);
            return Reply.json(out);
        }
    }

    /** Admin "leads" (referralCode, optional): the leads, as GetRefferalLead gives them. */
    static JsonObject leads(Store store, Map<String, String> args) {
        String code = args.getOrDefault("referralCode", "").trim();
        JsonArray rows = new JsonArray();
        for (Lead l : store.leads) {
            if (code.isEmpty() || l.referralCode.equals(code)) {
                rows.add(row(l, referrer(store, l.referralCode)));
            }
        }
        JsonObject result = Admin.result(true, rows.size() + " leads");
        result.add("leads", rows);
        return result;
    }

    /**
     * Admin "lead" (id; status, licenceStatus: Done, Pending or Reject; licenceNo; licIssueDate):
     * the vendor's office works on the lead. Given fields are set; the lead counts as changed now.
     */
    static JsonObject lead(Store store, Map<String, String> args) {
        Lead lead = null;
        for (Lead l : store.leads) {
            if (String.valueOf(l.id).equals(args.getOrDefault("id", "").trim())) {
                lead = l;
            }
        }
        if (lead == null) {
            return Admin.result(false, "no lead " + args.get("id"));
        }
        for (String key : new String[]{"status", "licenceStatus"}) {
            String v = args.getOrDefault(key, "").trim();
            if (!v.isEmpty() && !v.equals("Done") && !v.equals("Pending") && !v.equals("Reject")) {
                return Admin.result(false, key + " must be Done, Pending or Reject");
            }
        }
        lead.status = args.getOrDefault("status", lead.status).trim().isEmpty() ? lead.status : args.get("status").trim();
        lead.licenceStatus = args.getOrDefault("licenceStatus", "").trim().isEmpty() ? lead.licenceStatus : args.get("licenceStatus").trim();
        lead.licenceNo = args.getOrDefault("licenceNo", "").trim().isEmpty() ? lead.licenceNo : args.get("licenceNo").trim();
        lead.licIssueDate = args.getOrDefault("licIssueDate", "").trim().isEmpty() ? lead.licIssueDate : args.get("licIssueDate").trim();
        lead.changed = System.currentTimeMillis();
        return Admin.result(true, "lead " + lead.id + " " + lead.status + ", licence " + lead.licenceStatus);
    }

    private static JsonObject row(Lead l, Model.Salesman s) {
        JsonObject row = new JsonObject();
        row.addProperty("Id", l.id);
        row.addProperty("ReferralCode", l.referralCode);
        row.addProperty("Status", l.status);
        row.addProperty("LicenceNo", l.licenceNo);
        row.addProperty("ActionType", l.actionType);
        row.addProperty("MobileNo", l.mobileNo);
        row.addProperty("RefferalName", l.name);
        row.addProperty("RefferalPincode", l.pincode);
        row.addProperty("Createon", l.createdOn);
        row.addProperty("LicenceStatus", l.licenceStatus);
        row.addProperty("LicIssuedate", l.licIssueDate);
        row.addProperty("IsLeadRedeeem", l.isLeadRedeemed);
        row.addProperty("IsLicIssueRedeem", l.isLicIssueRedeemed);
        row.addProperty("LeadSource", l.leadSource);
        row.addProperty("PartnerName", s == null ? "" : s.name);
        row.addProperty("PartnerMobile", s == null ? "" : s.mobile);
        long left = "Pending".equals(l.status)
                ? LEAD_DAYS - ChronoUnit.DAYS.between(day(Store.parseTime(l.createdOn)), LocalDate.now()) : 0;
        row.addProperty("DaysLeft", String.valueOf(Math.max(0, left)));
        return row;
    }

    /** The salesman (of any company, not deleted) whose referral code this is. */
    private static Model.Salesman referrer(Store store, String code) {
        if (code.isEmpty()) {
            return null;
        }
        for (Model.Company c : store.companies) {
            for (Model.Salesman s : c.salesmen) {
                if (!s.deleted && code.equalsIgnoreCase(s.referralCode)) {
                    return s;
                }
            }
        }
        return null;
    }

    private static LocalDate day(long epochMillis) {
        return Instant.ofEpochMilli(epochMillis).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static JsonObject answer(boolean ok, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("Status", ok ? "Success" : "Failure");
        out.addProperty("Message", ok ? message : "");
        out.addProperty("ErrorMessage", ok ? "" : message);
        return out;
    }
}
