/*
 * Robolectric tests of the upload of pending orders that starts when the order list opens. Each
 * test saves an order on the device, opens the list, runs the services it started, and then polls
 * tbl_OrderMain for status '1'. The server's side is read through adminCall, and one test checks
 * that another company's order with the same local number is left alone.
 */
package com.aldalia.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.widget.ListView;

import com.aldalia.Order.OrderListActivity;
import com.aldalia.activity.MenuActivity;
import com.aldalia.activity.R;
import com.aldalia.database.DataBase;
import com.google.gson.JsonObject;

import org.junit.Test;

/** The order list uploads pending orders in the background and refreshes itself. */
public class BackgroundOrderSyncTest extends OrdersTestBase {

    @Test
    public void pendingOrdersUploadInTheBackgroundAndTheListShowsThemUploaded() throws Exception {
        MenuActivity menu = loginRavi();
        String localNo = savePendingOrder("201", today(), "P0001", 5, "P0002", 2);

        OrderListActivity list = open(menu, R.id.btnPendingOrders);
        runStartedServices();

        // Two rows with this mOrderNo in status '1' are expected for the two-line order.
        assertTrue(waitFor(() -> count("SELECT oid FROM tbl_OrderMain WHERE mOrderNo='" + localNo + "' AND status='1'") == 2));
        JsonObject order = adminCall("orders", "company", "25").getAsJsonArray("orders").get(0).getAsJsonObject();
        assertEquals(localNo, order.get("localNo").getAsString());
        assertEquals(2, order.getAsJsonArray("lines").size());
        String serverNo = order.get("serverNo").getAsString();
        // SERVERID on the device must hold the number the server gave the order.
        assertEquals(serverNo, value("SELECT SERVERID FROM tbl_OrderMain WHERE mOrderNo='" + localNo + "'"));

        // Switching to uploaded orders starts another service run. The row must then show the
        // server number and the party.
        click(list, R.id.tvUploadedOrder);
        runStartedServices();
        ListView orders = list.findViewById(R.id.lvOrderList);
        assertTrue(waitFor(() -> rows(orders).size() == 1 && rows(orders).get(0).contains("Order No " + serverNo)));
        assertTrue(rows(orders).get(0).contains("Shree Medical Stores"));
        // the refresh brought the office's receipt of the order
        assertTrue(waitFor(() -> count("SELECT OrderID FROM tbl_dispatchOrderInfo WHERE OrderID='" + serverNo + "'") == 1));
    }

    @Test
    public void aPendingOrderSavedWithoutARemarkUploads() throws Exception {
        MenuActivity menu = loginRavi();
        String localNo = savePendingOrder("201", today(), "P0001", 5);
        // as the older order screen (Enter_product) saves it: no remark
        ContentValues noRemark = new ContentValues();
        // The remark is stored as NULL, and the upload must still succeed.
        noRemark.putNull("orderRemark");
        DataBase db = new DataBase(app());
        db.open();
        // The where value is passed already quoted, as update is called here.
        db.update("tbl_OrderMain", noRemark, "mOrderNo", "'" + localNo + "'", "", true);
        db.close();

        open(menu, R.id.btnPendingOrders);
        runStartedServices();
        assertTrue(waitFor(() -> count("SELECT oid FROM tbl_OrderMain WHERE mOrderNo='" + localNo + "' AND status='1'") == 1));
    }

    @Test
    public void anotherCompanysPendingOrderOfTheSameNumberStaysPending() throws Exception {
        MenuActivity menu = loginRavi();
        String localNo = savePendingOrder("201", today(), "P0001", 5);
        // the guest company on the device holds a pending order with the same local number
        ContentValues other = new ContentValues();
        // The guest row shares mOrderNo but has CompID 1 and status '0'. Only company 25's order
        // may move to status '1'.
        other.put("mOrderNo", localNo);
        other.put("mOrderId", "1");
        other.put("status", "0");
        other.put("CompID", "1");
        DataBase db = new DataBase(app());
        db.open();
        db.insert("tbl_OrderMain", other);
        db.close();

        open(menu, R.id.btnPendingOrders);
        runStartedServices();
        assertTrue(waitFor(() -> count("SELECT oid FROM tbl_OrderMain WHERE CompID='25' AND status='1'") == 1));
        assertEquals(1, count("SELECT oid FROM tbl_OrderMain WHERE CompID='1' AND status='0'"));
    }
}
