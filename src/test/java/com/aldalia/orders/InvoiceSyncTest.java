/*
 * Takes an uploaded order through billing, dispatch and delivery on the admin server, then runs
 * the InvoiceSync intent service directly, as the system would. The service reports through a
 * local broadcast, so the test registers a receiver first and reads the result from it. The stored
 * rows are checked through the voucher that the dispatch row records, which ties the bill number,
 * the dispatch date and the rating date to the same order.
 */
package com.aldalia.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.aldalia.activity.MenuActivity;
import com.aldalia.backgroundservices.InvoiceSync;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * The invoice sync service stores the bills, order progress and deliveries of the
 * salesman's orders and reports where the next sync starts. No screen of the app starts it; it is
 * started here as the system starts a declared service.
 */
public class InvoiceSyncTest extends OrdersTestBase {

    @Test
    public void invoiceSyncStoresTheBillsOfTheSalesmansOrders() throws Exception {
        MenuActivity menu = loginRavi();
        String serverNo = uploadedOrder(menu, "203", "P0003", 4);
        // The three steps run in this order, so that the order has a bill, a dispatch and a
        // delivery for the sync to store.
        adminCall("order", "company", "25", "order", serverNo, "step", "bill");
        adminCall("order", "company", "25", "order", serverNo, "step", "dispatch");
        adminCall("order", "company", "25", "order", serverNo, "step", "deliver");

        // The one-slot array lets the anonymous receiver hand the broadcast back, because a
        // captured local variable cannot be reassigned.
        final Intent[] result = new Intent[1];
        // The receiver is registered before the service runs; a broadcast sent earlier would reach
        // no one, and result[0] would stay null.
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                result[0] = intent;
            }
        }, new IntentFilter("invoiceSyncResult"));
        Intent intent = new Intent(app(), InvoiceSync.class);
        intent.putExtra("CompanyID", "25");
        intent.putExtra("salesmanID", "101");
        // The dispatch time is sent empty, so the assertion below shows that the reply carries a
        // time of its own.
        intent.putExtra("dispatchDateTime", "");
        intent.putExtra("dateSync", today());
        Robolectric.buildIntentService(InvoiceSync.class, intent).create().handleIntent();
        // Idling the main looper delivers any broadcast still queued on it before result[0] is
        // read.
        ShadowLooper.idleMainLooper();

        assertEquals("Sucess", result[0].getStringExtra("api_status"));
        assertFalse(result[0].getStringExtra("dispatchDateTime").isEmpty());
        // The reported dispatch time must equal the one saved for company 25.
        assertEquals(result[0].getStringExtra("dispatchDateTime"), value("SELECT DispathDateTime FROM tbl_CompanyMaster WHERE CompanyID='25'"));
        // The voucher from the dispatch row is the key into the server order table and the rating
        // table.
        String voucher = value("SELECT voucher FROM tbl_dispatchOrderInfo WHERE OrderID='" + serverNo + "'");
        assertEquals("SB-5001", value("SELECT vcn FROM tbl_OrderMain_Server_New WHERE voucher='" + voucher + "'"));
        assertFalse(value("SELECT datedis FROM tbl_dispatchOrderInfo WHERE OrderID='" + serverNo + "'").isEmpty());
        assertFalse(value("SELECT date FROM tbl_Rating WHERE voucher='" + voucher + "'").isEmpty());
    }
}
