/*
 * Reaches a pending order's lines through the pending list and the order's status screen. It then
 * edits one line, starts a full edit and uploads the order, checking tbl_OrderMain and the admin
 * server after each step. A guest login takes the same path but is refused at upload, and nothing
 * reaches the server.
 */
package com.aldalia.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.aldalia.Order.OrderListActivity;
import com.aldalia.Order.OrderViaProductActivity;
import com.aldalia.activity.LoginActivity;
import com.aldalia.activity.MenuActivity;
import com.aldalia.activity.OrderInformation;
import com.aldalia.activity.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Viewing, editing and uploading an order that is still on the device. */
public class OrderInformationTest extends OrdersTestBase {

    /** From the pending list through the order's status screen to its lines. */
    private static OrderInformation openPendingOrder(MenuActivity menu) throws Exception {
        // The network is off while the screens open, so the order stays pending until the test
        // uploads it.
        network(false);
        OrderListActivity list = open(menu, R.id.btnPendingOrders);
        Activity status = openRow(list, list.findViewById(R.id.lvOrderList), 0);
        OrderInformation info = open(status, R.id.llOrderDetailDispatchDetail);
        network(true);
        return info;
    }

    @Test
    public void aPendingOrderIsEditedAndUploaded() throws Exception {
        MenuActivity menu = loginRavi();
        String localNo = savePendingOrder("202", today(), "P0001", 5, "P0008", 20);
        OrderInformation info = openPendingOrder(menu);
        ListView lines = info.findViewById(R.id.lvOrderinfo);
        assertEquals(2, rows(lines).size());
        assertTrue(rows(lines).get(0).contains("Paracetamol 500mg Tab"));

        // the last line is edited: the upload takes the order's place and device from it
        lines.getOnItemLongClickListener().onItemLongClick(lines, null, 1, 1);
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) edit.findViewById(R.id.qty)).setText("13");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // A row shows the quantity plus the free count, so 13 with no free reads "13 + 0".
        assertTrue(rows(lines).get(1).contains("13 + 0"));
        assertEquals("13", value("SELECT qty FROM tbl_OrderMain WHERE mOrderNo='" + localNo + "' AND productcode='P0008'"));

        click(info, R.id.btnEditOrder);
        // The started intent is read but not launched: it must target the product order screen
        // with the same local order number.
        Intent edit2 = startedBy(info);
        assertEquals(OrderViaProductActivity.class.getName(), edit2.getComponent().getClassName());
        assertEquals(localNo, edit2.getStringExtra("mOrderNo"));

        click(info, R.id.btnGoOrder);
        // The screen finishing is the signal the test waits on before it queries the server.
        assertTrue(waitFor(info::isFinishing));
        JsonObject order = adminCall("orders", "company", "25").getAsJsonArray("orders").get(0).getAsJsonObject();
        // After upload, the order's rows carry status 1 and the server's number in SERVERID.
        assertEquals(order.get("serverNo").getAsString(), value("SELECT SERVERID FROM tbl_OrderMain WHERE mOrderNo='" + localNo + "' AND status='1'"));
        assertEquals(13.0, order.getAsJsonArray("lines").get(1).getAsJsonObject().get("qty").getAsDouble(), 0);
    }

    @Test
    public void aGuestCannotUploadAnOrder() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        // The guest entry logs in without a salesman account.
        click(login, R.id.llGuest);
        MenuActivity menu = (MenuActivity) follow(login);
        String localNo = savePendingOrder("1201", today(), "DM001", 2);
        OrderInformation info = openPendingOrder(menu);

        click(info, R.id.btnGoOrder);
        assertTrue(org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .startsWith("You are a Guest User"));
        // The order keeps status 0, and the server lists no orders for company 1.
        assertEquals("0", value("SELECT status FROM tbl_OrderMain WHERE mOrderNo='" + localNo + "'"));
        assertEquals(0, adminCall("orders", "company", "1").getAsJsonArray("orders").size());
    }
}
