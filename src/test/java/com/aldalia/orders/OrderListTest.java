/*
 * Works the pending order list while the network is off, so nothing uploads while the list is
 * read: its count header, its date tabs and its search. It then uploads from the sync button,
 * which empties the pending list and fills the uploaded and retailer tabs. Other tests print each
 * uploaded order from its own row, pick a single day after the all tab, and save orders to a file,
 * which works only once storage permission is granted. Each check compares the screen with the
 * local tables through value and count, and with the server through adminCall.
 */
package com.aldalia.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aldalia.MargApp;
import com.aldalia.Order.OrderListActivity;
import com.aldalia.activity.MenuActivity;
import com.aldalia.activity.R;
import com.aldalia.utility.Utils;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.util.Calendar;

/**
 * The order list's pending, uploaded and retailer tabs, its date filter and search,
 * uploading the pending orders from it and printing an order from its row.
 */
public class OrderListTest extends OrdersTestBase {

    @Test
    public void pendingOrdersAreFilteredSearchedAndUploadedFromTheList() throws Exception {
        MenuActivity menu = loginRavi();
        String first = savePendingOrder("201", today(), "P0001", 5, "P0002", 1);
        savePendingOrder("203", Utils.getPreviousDate(), "P0006", 3);
        // This server-side retailer order is for party PT002; it appears later on the retailer tab
        // as City Care Pharmacy.
        adminCall("retailerorder", "company", "25", "party", "PT002", "items", "P0002:4");

        network(false);
        OrderListActivity list = open(menu, R.id.btnPendingOrders);
        ListView orders = list.findViewById(R.id.lvOrderList);
        assertEquals(2, rows(orders).size());
        assertEquals("Pending Orders (2)", ((TextView) list.findViewById(R.id.tvPendingOrder)).getText().toString());

        TabLayout dates = list.findViewById(R.id.orderlist_tab);
        // With the dates saved above, tab 1 lists today's order (party 201, Shree Medical Stores)
        // and tab 2 yesterday's (party 203, Apollo Chemists).
        dates.getTabAt(1).select();
        assertEquals(1, rows(orders).size());
        assertTrue(rows(orders).get(0).contains("Shree Medical Stores"));
        dates.getTabAt(2).select();
        assertEquals(1, rows(orders).size());
        assertTrue(rows(orders).get(0).contains("Apollo Chemists"));
        dates.getTabAt(0).select();
        // The search runs on the all tab, where both orders are listed, so only the name filter
        // removes a row.
        type(list, R.id.edtOrderSearch, "Shree");
        assertEquals(1, rows(orders).size());
        assertTrue(rows(orders).get(0).contains("Shree Medical Stores"));
        dates.getTabAt(0).select();

        network(true);
        click(list, R.id.imgSyncCenter);
        Dialog ask = latestDialog();
        // Confirming the prompt starts the upload; success is read as no tbl_OrderMain row left at
        // status 0.
        ask.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(waitFor(() -> count("SELECT oid FROM tbl_OrderMain WHERE status='0'") == 0));
        JsonArray held = adminCall("orders", "company", "25").getAsJsonArray("orders");
        assertEquals(2, held.size());
        for (int i = 0; i < 2; i++) {
            JsonObject order = held.get(i).getAsJsonObject();
            // The order saved first had two lines and the other had one, so each server order must
            // carry the same number of lines.
            assertEquals(order.get("localNo").getAsString().equals(first) ? 2 : 1, order.getAsJsonArray("lines").size());
        }
        // With nothing pending, the list shows its no-result view.
        assertTrue(waitFor(() -> list.findViewById(R.id.layoutNoResult).getVisibility() == View.VISIBLE));

        click(list, R.id.tvUploadedOrder);
        // The uploaded tab queues a service; running it lets the two uploaded orders appear,
        // marked "Uploaded".
        runStartedServices();
        assertTrue(waitFor(() -> rows(orders).size() == 2 && rows(orders).get(0).contains("Uploaded")));

        click(list, R.id.txt_retailer_order);
        assertTrue(waitFor(() -> rows(orders).size() == 1 && rows(orders).get(0).contains("City Care Pharmacy")));
    }

    @Test
    public void eachUploadedOrderPrintsItsOwnReceiptFromItsRow() throws Exception {
        MenuActivity menu = loginRavi();
        MargApp.savePreferences("PrintOrder", "YES");
        savePendingOrder("201", today(), "P0001", 5, "P0002", 1);
        savePendingOrder("203", today(), "P0006", 3);
        network(false);
        OrderListActivity list = open(menu, R.id.btnPendingOrders);
        ListView orders = list.findViewById(R.id.lvOrderList);
        // While an order is pending, its row's print button stays hidden, even with PrintOrder set
        // to YES.
        assertEquals(View.GONE, rowAt(orders, 0).findViewById(R.id.btnPrintOrder).getVisibility());

        network(true);
        click(list, R.id.imgSyncCenter);
        latestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(waitFor(() -> count("SELECT oid FROM tbl_OrderMain WHERE status='0'") == 0));
        click(list, R.id.tvUploadedOrder);
        runStartedServices();
        assertTrue(waitFor(() -> rows(orders).size() == 2 && rows(orders).get(1).contains("Uploaded")));

        for (int i = 0; i < 2; i++) {
            boolean shree = rows(orders).get(i).contains("Shree Medical Stores");
            // The receipt must show the row's order number, without its label, on a line of its
            // own.
            String orderNo = text(rowAt(orders, i), R.id.tvOrderNo).replace("Order No ", "");
            rowAt(orders, i).findViewById(R.id.btnPrintOrder).performClick();
            String receipt = printed(list);
            assertTrue(receipt, receipt.contains("ORDER N0 : " + orderNo + "\n"));
            assertEquals(shree, receipt.contains("Paracetamol 500mg Tab"));
            assertEquals(!shree, receipt.contains("Herbal Balm 25g"));
            // The estimated amount depends on the order: "164.5" for the two-line Shree order and
            // "135" for the one-line order.
            assertTrue(receipt, receipt.contains("ESTD. Amount     : \u20B9" + (shree ? "164.5" : "135")));
        }
    }

    @Test
    public void aDayPickedAfterTheAllTabListsOnlyThatDaysOrders() throws Exception {
        MenuActivity menu = loginRavi();
        savePendingOrder("201", today(), "P0001", 5);
        savePendingOrder("203", Utils.getPreviousDate(), "P0006", 3);
        network(false);
        OrderListActivity list = open(menu, R.id.btnPendingOrders);
        ListView orders = list.findViewById(R.id.lvOrderList);
        TabLayout dates = list.findViewById(R.id.orderlist_tab);
        dates.getTabAt(0).select();
        assertEquals(2, rows(orders).size());

        // Tab 3 is the pick-a-day tab; the test calls onDateSet itself instead of showing a
        // picker.
        dates.getTabAt(3).select();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Calendar.MONTH is zero-based, as a date picker's callback passes it, so the month goes
        // in unchanged.
        list.onDateSet(null, yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        assertEquals(1, rows(orders).size());
        assertTrue(rows(orders).get(0).contains("Apollo Chemists"));
    }

    @Test
    public void savingOfflineWithoutStoragePermissionKeepsTheOrdersPending() throws Exception {
        MenuActivity menu = loginRavi();
        String localNo = savePendingOrder("201", today(), "P0001", 5);
        network(false);
        OrderListActivity list = open(menu, R.id.btnPendingOrders);
        // This is the file the save writes, named after salesman 101, in the app's external files
        // directory.
        File saved = new File(list.getExternalFilesDir(null), "101_pendingOrder.ini");

        // the storage permission was not given: no file, and the order stays pending
        click(list, R.id.btn_saveoffline);
        latestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Dialog progress = latestDialog();
        // The progress dialog closing marks the end of the save that had no permission.
        assertTrue(waitFor(() -> !progress.isShowing()));
        assertEquals("0", value("SELECT status FROM tbl_OrderMain WHERE mOrderNo='" + localNo + "'"));
        assertFalse(saved.exists());

        // With both storage permissions granted, the second save writes the file and sets the
        // order to status 1.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(list, R.id.btn_saveoffline);
        latestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(waitFor(() -> count("SELECT oid FROM tbl_OrderMain WHERE mOrderNo='" + localNo + "' AND status='1'") == 1));
        assertTrue(saved.exists());
    }
}
