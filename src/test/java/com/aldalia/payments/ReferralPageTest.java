/*
 * Checks that the referral page, a CommonWebView loading Utils.generate_referral_url, sends the
 * salesman back to MenuActivity and finishes itself at both of its exits. One test reaches the
 * page through New Order's party prompt and the Join confirmation, then taps the back arrow. The
 * other launches the page directly and drives its WebViewClient to the thank-you address.
 */
package com.aldalia.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;

import com.aldalia.activity.MenuActivity;
import com.aldalia.activity.R;
import com.aldalia.utility.CommonWebView;
import com.aldalia.utility.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * A salesman without a referral code joins the referral programme on its page, which
 * returns to the menu (the back arrow, or the page's own end).
 */
public class ReferralPageTest extends PaymentsTestBase {

    @Test
    public void referralPage_opensAndReturnsToTheMenu() throws Exception {
        // Meena is the salesman with no referral code, so her party prompt offers the join option
        // behind txt_erp_lead.
        partyPrompt(loginMeena(), APOLLO).findViewById(R.id.txt_erp_lead).performClick();
        latestDialog().findViewById(R.id.confirm_button).performClick();   // Join
        // The page is started from the New Order party list that partyPrompt kept in parties, so
        // that is the activity to follow.
        CommonWebView page = (CommonWebView) follow(parties);
        WebView web = page.findViewById(R.id.webview_payment);
        assertEquals(Utils.generate_referral_url, Shadows.shadowOf(web).getLastLoadedUrl());
        assertFalse(text(page.findViewById(R.id.txt_heading)).isEmpty());

        click(page, R.id.iv_back_update_payment_page);
        assertEquals(MenuActivity.class.getName(), startedBy(page).getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    /** The page's thank-you step ends the sign-up and returns to the menu. */
    @Test
    public void referralPage_thankYouReturnsToTheMenu() {
        CommonWebView page = launch(CommonWebView.class, new Intent(RuntimeEnvironment.getApplication(), CommonWebView.class)
                .putExtra("url", Utils.generate_referral_url));
        WebView web = page.findViewById(R.id.webview_payment);
        // Calling the client directly plays the page moving on to its thank-you step, since the
        // shadow WebView only records the loads asked of it.
        Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "https://wservices.vendor.example/referral/referralThankYou.aspx");
        Intent menu = startedBy(page);
        assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals("CommonWebView", menu.getStringExtra("activityName"));
        assertTrue(page.isFinishing());
    }
}
