package com.aldalia.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.aldalia.activity.AddErpLeadActivity;
import com.aldalia.activity.R;
import com.aldalia.utility.CommonWebView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * From a party's prompt the salesman brings the party in as a lead for the vendor's
 * software, under his referral code; a salesman without a referral code is asked to join the
 * referral programme first.
 */
public class ErpLeadTest extends PaymentsTestBase {

    @Test
    public void addErpLead_forTheParty() throws Exception {
        partyPrompt(loginRavi(), APOLLO).findViewById(R.id.txt_erp_lead).performClick();
        AddErpLeadActivity lead = (AddErpLeadActivity) follow(parties);
        // the referral code is the salesman's, locked; the party's phone and name are filled in
        assertEquals("REF101", text(lead.findViewById(R.id.edt_erp_mobile)));
        assertFalse(lead.findViewById(R.id.edt_erp_mobile).isEnabled());
        assertEquals("9881100203", text(lead.findViewById(R.id.edt_erp_ref_mob_no)));
        assertEquals(APOLLO, text(lead.findViewById(R.id.edt_erp_ref_name)));

        type(lead, R.id.edt_erp_ref_pin_code, "4110");
        click(lead, R.id.btn_submit_erp_lead);
        assertEquals("Invalid pincode", ShadowToast.getTextOfLatestToast());

        type(lead, R.id.edt_erp_ref_pin_code, "411014");
        type(lead, R.id.edt_erp_lead_lic_no, "LIC-30203");
        click(lead, R.id.btn_submit_erp_lead);
        assertTrue(waitFor(() -> latestDialog().findViewById(R.id.content_text) != null
                && "Lead saved successfully".equals(text(latestDialog().findViewById(R.id.content_text)))));
        latestDialog().findViewById(R.id.confirm_button).performClick();
        assertTrue(lead.isFinishing());

        JsonArray leads = adminCall("leads", "referralCode", "REF101").getAsJsonArray("leads");
        JsonObject saved = leads.get(leads.size() - 1).getAsJsonObject();
        assertEquals("9881100203", saved.get("MobileNo").getAsString());
        assertEquals(APOLLO, saved.get("RefferalName").getAsString());
        assertEquals("411014", saved.get("RefferalPincode").getAsString());
        assertEquals("LIC-30203", saved.get("LicenceNo").getAsString());
        assertEquals("Pending", saved.get("Status").getAsString());
    }

    /** No referral code: the prompt asks to join the programme, and Join opens its page. */
    @Test
    public void noReferralCode_askedToJoinFirst() throws Exception {
        partyPrompt(loginMeena(), APOLLO).findViewById(R.id.txt_erp_lead).performClick();
        Dialog join = latestDialog();
        assertEquals("Please join referral program to avail this option.", text(join.findViewById(R.id.content_text)));
        assertNull(Shadows.shadowOf(parties).getNextStartedActivity());

        join.findViewById(R.id.confirm_button).performClick();
        Intent page = startedBy(parties);
        assertEquals(CommonWebView.class.getName(), page.getComponent().getClassName());
        assertTrue(parties.isFinishing());
    }
}
