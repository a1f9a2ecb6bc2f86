/*
 * Follows one uploaded order on its status screen while the admin server bills, dispatches and
 * delivers it. It checks which steps show done in green and the bill number and transport shown,
 * then reorders the order into the cart. After each server step, syncAndOpen taps the list's sync
 * button, waits for the reload and reopens the row, so every check reads a fresh screen. A second
 * test stores a number to call on the order and confirms the call prompt from the status screen.
 */
package com.aldalia.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.aldalia.Order.OrderListActivity;
import com.aldalia.Order.OrderViaProductActivity;
import com.aldalia.activity.MenuActivity;
import com.aldalia.activity.R;
import com.aldalia.database.DataBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * An uploaded order's progress (received, billed, dispatched; delivered) as the office
 * moves it, and ordering it again into the cart.
 */
public class OrderProgressTest extends OrdersTestBase {

    /**
     * Each test sets this list before syncAndOpen reads it.
     */
    private OrderListActivity list;

    @Test
    public void progressFollowsTheOfficeAndReorderFillsTheCart() throws Exception {
        MenuActivity menu = loginRavi();
        String serverNo = uploadedOrder(menu, "201", "P0001", 5, "P0006", 2);
        list = open(menu, R.id.btnUploadedOrders);
        runStartedServices();
        ListView orders = list.findViewById(R.id.lvOrderList);
        // The row alone is not enough: the order's dispatch row, with its submit date, must also
        // have been stored.
        assertTrue(waitFor(() -> rows(orders).size() == 1
                && count("SELECT datesub FROM tbl_dispatchOrderInfo WHERE OrderID='" + serverNo + "'") == 1));

        Activity status = openRow(list, orders, 0);
        assertTrue(text(status, R.id.tvON).contains(serverNo));
        // Right after upload, the txtShippedDispatchDetail step is green and the
        // txtDeliverdDispatchDetail step is not.
        assertTrue(done(status, R.id.txtShippedDispatchDetail));
        assertFalse(done(status, R.id.txtDeliverdDispatchDetail));

        adminCall("order", "company", "25", "order", serverNo, "step", "bill");
        status = syncAndOpen(orders);
        // Billing turns the next step green and shows bill SB-5001.
        assertTrue(done(status, R.id.txtDeliverdDispatchDetail));
        assertFalse(done(status, R.id.txtRatingDispatchDetail));
        assertTrue(text(status, R.id.tvBillNo).contains("SB-5001"));

        adminCall("order", "company", "25", "order", serverNo, "step", "dispatch", "transport", "Express Cargo");
        status = syncAndOpen(orders);
        // After dispatch, the txtRatingDispatchDetail step is green and the transport name is
        // shown.
        assertTrue(done(status, R.id.txtRatingDispatchDetail));
        assertTrue(text(status, R.id.tvTransport).contains("Express Cargo"));

        adminCall("order", "company", "25", "order", serverNo, "step", "deliver");
        status = syncAndOpen(orders);
        // Delivery stores a rating date for voucher V5001.
        assertFalse(value("SELECT date FROM tbl_Rating WHERE voucher='V5001'").isEmpty());

        click(status, R.id.llReOrder);
        Intent reorder = startedBy(status);
        assertEquals(OrderViaProductActivity.class.getName(), reorder.getComponent().getClassName());
        assertEquals("201", reorder.getStringExtra("pCode"));
        // Reorder copies both lines into party 201's cart with their saved quantities, for example
        // 5 for P0001.
        assertEquals(2, count("SELECT productCode FROM tbl_Cart WHERE partyCode='201'"));
        assertEquals("5", value("SELECT qty FROM tbl_Cart WHERE productCode='P0001'"));
    }

    /** Before billing (no salesman number yet) the party call button checks and dials the party's number. */
    @Test
    public void partyCallAsksToDialThePartyAndCloses() throws Exception {
        MenuActivity menu = loginRavi();
        String serverNo = uploadedOrder(menu, "201", "P0001", 5);
        // The order screen keeps the party's numbers as phone1,phone2phone3.
        DataBase db = new DataBase(app());
        db.open();
        ContentValues cv = new ContentValues();
        cv.put("numberToCall", "9881100201,");
        db.update("tbl_OrderMain", cv, "SERVERID", null, serverNo, false);
        db.close();
        list = open(menu, R.id.btnUploadedOrders);
        runStartedServices();
        ListView orders = list.findViewById(R.id.lvOrderList);
        assertTrue(waitFor(() -> rows(orders).size() == 1));

        Activity status = openRow(list, orders, 0);
        click(status, R.id.layoutPartyCall);
        // The call waits for this prompt; confirming it closes the dialog.
        assertTrue(dialogText().contains("Make a call?"));
        Dialog call = latestDialog();
        call.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(waitFor(() -> !call.isShowing()));
    }

    /** Back on the list: syncs the dispatch status (until the list has reloaded) and opens the order again. */
    private Activity syncAndOpen(ListView orders) throws Exception {
        // No looper run between the tap and taking its progress dialog: the answer may come first.
        list.findViewById(R.id.imgSyncCenter).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The sync has answered once a newer dialog replaces the progress dialog taken above.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != progress));
        return openRow(list, orders, 0);
    }

    /** A step shows done in green. */
    private static boolean done(Activity a, int id) {
        // The text colour is compared with the app's row_font_green resource.
        return ((TextView) a.findViewById(id)).getCurrentTextColor() == a.getResources().getColor(R.color.row_font_green);
    }
}
