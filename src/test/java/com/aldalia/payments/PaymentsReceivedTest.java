package com.aldalia.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.aldalia.activity.R;
import com.google.gson.JsonArray;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Payments Received lists the online payments parties made through their links, once the
 * payment host has them as paid (the stand-in's admin "pay" is the party paying).
 */
public class PaymentsReceivedTest extends PaymentsTestBase {

    @Test
    public void receivedPayments_onlyThePaidLinks() throws Exception {
        Activity menu = loginRavi();
        OnlinePaymentActivity payments = (OnlinePaymentActivity) open(menu, R.id.btnOnlinePayment);
        requestQr(payments, SHREE);
        requestQr(payments, CITY_CARE);
        JsonArray links = adminCall("payments", "company", "25").getAsJsonArray("links");
        assertEquals(2, links.size());
        // Shree pays through its link; City Care's link stays unpaid
        adminCall("pay", "link", links.get(0).getAsJsonObject().get("id").getAsString(), "amount", "350.50", "salesman", "S01");

        Activity received = open(menu, R.id.btnPaymentReceived);
        Dialog ask = latestDialog();
        assertEquals("Sync Online Transactions?", text(ask.findViewById(R.id.content_text)));
        ask.findViewById(R.id.confirm_button).performClick();
        RecyclerView list = received.findViewById(R.id.rv_payment_collection);
        assertTrue(waitFor(() -> shown(list) == 1));
        View row = rowAt(list, 0);
        assertEquals(SHREE, text(row, R.id.txt_party_name));
        assertEquals("Rs:350.5", text(row, R.id.txt_txn_amt));
        assertEquals("Success", text(row, R.id.txt_status));
        assertEquals("S01", text(row, R.id.txt_salesman_code));
        assertEquals(new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new Date()), text(row, R.id.txt_txn_date));

        // paid today: nothing under Yesterday, the payment under Today
        click(received, R.id.chkboxYesterday);
        assertEquals(0, shown(list));
        assertEquals(View.VISIBLE, received.findViewById(R.id.ll_no_result).getVisibility());
        click(received, R.id.chkboxToday);
        assertEquals(1, shown(list));
    }

    /** Asks for the party's payment as a QR code and closes the code. */
    private static void requestQr(OnlinePaymentActivity screen, String party) {
        paymentPrompt(screen, party).findViewById(R.id.ll_qr_code).performClick();
        assertTrue(waitFor(() -> latestDialog().findViewById(R.id.iv_qr_code) != null));
        latestDialog().findViewById(R.id.ic_close_qr_dialog).performClick();
    }
}
