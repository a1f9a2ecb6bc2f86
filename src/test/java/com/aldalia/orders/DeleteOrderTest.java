/*
 * Robolectric tests of the screen that deletes orders kept on the device. Rows are checked through
 * the adapter's row views, the confirmation alert is answered, and tbl_OrderMain is counted to see
 * which orders remain. One test also answers No, unchecks the row, and restarts the screen to
 * check that the list is reloaded.
 */
package com.aldalia.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.aldalia.activity.DeleteOrder;
import com.aldalia.activity.MenuActivity;
import com.aldalia.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Deleting orders kept on the device. */
public class DeleteOrderTest extends OrdersTestBase {

    @Test
    public void theCheckedOrderIsDeleted() throws Exception {
        MenuActivity menu = loginRavi();
        String first = savePendingOrder("201", today(), "P0001", 5, "P0002", 1);
        String second = savePendingOrder("203", today(), "P0006", 2);

        DeleteOrder screen = open(menu, R.id.btnDeleteOrder);
        ListView orders = screen.findViewById(R.id.lvOrderListDelete);
        assertEquals(2, rows(orders).size());
        click(screen, R.id.btnDelete);
        // Delete with nothing checked only shows this toast.
        assertEquals("Order not selected !", ShadowToast.getTextOfLatestToast());

        // The row is picked by its text, since the order of the two rows is not relied on.
        int row = rows(orders).get(0).contains("Shree Medical Stores") ? 0 : 1;
        // The checkbox is clicked in a view the adapter builds, and the next delete must see it
        // checked.
        View line = orders.getAdapter().getView(row, null, orders);
        line.findViewById(R.id.cbBox).performClick();
        click(screen, R.id.btnDelete);
        // The positive button confirms, and idling lets the deletion and list refresh run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(0, count("SELECT oid FROM tbl_OrderMain WHERE mOrderNo='" + first + "'"));
        assertEquals(1, count("SELECT oid FROM tbl_OrderMain WHERE mOrderNo='" + second + "'"));
        assertEquals(1, rows(orders).size());
        assertTrue(rows(orders).get(0).contains("Apollo Chemists"));
    }

    @Test
    public void aRowUncheckedAfterNoIsNotAskedForAndTheListIsFreshOnReturn() throws Exception {
        MenuActivity menu = loginRavi();
        savePendingOrder("201", today(), "P0001", 5);
        savePendingOrder("203", today(), "P0006", 2);
        click(menu, R.id.btnDeleteOrder);
        // The screen is built from the intent the menu started, so the controller can drive its
        // lifecycle later.
        ActivityController<DeleteOrder> controller = Robolectric.buildActivity(DeleteOrder.class, startedBy(menu)).setup();
        DeleteOrder screen = controller.get();
        ListView orders = screen.findViewById(R.id.lvOrderListDelete);

        // check a row, tap delete, answer No, uncheck it and tap delete again
        View box = orders.getAdapter().getView(0, null, orders).findViewById(R.id.cbBox);
        box.performClick();
        click(screen, R.id.btnDelete);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // After No, the row is unchecked, so the next delete must give the toast and open no new
        // alert; the latest alert is still this one.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        box.performClick();
        click(screen, R.id.btnDelete);
        assertEquals("Order not selected !", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == ask);

        // select all, delete, leave the screen and come back
        click(screen, R.id.cbAll);
        click(screen, R.id.btnDelete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, count("SELECT oid FROM tbl_OrderMain"));
        // Leaving and returning through the lifecycle must show the list as now empty.
        controller.pause().stop().restart().start().resume();
        assertEquals(0, rows(orders).size());
    }
}
