/*
 * Tests that, after an order is uploaded and the stub server moves it to its bill step, a sync
 * shows it as Billed. From the order's status screen, the bill preview lists its products, and the
 * shortage view compares ordered with billed quantities.
 */
package com.aldalia.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.aldalia.Order.OrderListActivity;
import com.aldalia.activity.MenuActivity;
import com.aldalia.activity.R;

import org.junit.Test;

import java.util.List;

/** The bill of a billed order, as the bill and as ordered against billed quantities. */
public class BillPreviewTest extends OrdersTestBase {

    @Test
    public void aBilledOrderShowsItsBillAndItsShortage() throws Exception {
        MenuActivity menu = loginRavi();
        String serverNo = uploadedOrder(menu, "201", "P0001", 5, "P0004", 3);
        adminCall("order", "company", "25", "order", serverNo, "step", "bill");

        OrderListActivity list = open(menu, R.id.btnUploadedOrders);
        runStartedServices();
        ListView orders = list.findViewById(R.id.lvOrderList);
        // Sync fetches the bill step set on the server, after which the row reads Billed.
        click(list, R.id.imgSyncCenter);
        assertTrue(waitFor(() -> rows(orders).size() == 1 && rows(orders).get(0).contains("Billed")));
        Activity status = openRow(list, orders, 0);

        Activity bill = open(status, R.id.llPreviewDispatchDetail);
        ListView billLines = bill.findViewById(R.id.OviewListView);
        // Rows 1 and 2 hold the two products, so the first of the three rows is not a product
        // line.
        assertTrue(waitFor(() -> rows(billLines).size() == 3));
        List<String> lines = rows(billLines);
        assertTrue(lines.get(1).contains("Paracetamol 500mg Tab"));
        assertTrue(lines.get(1).contains("PCM2601"));
        assertTrue(lines.get(2).contains("Vitamin C 500mg Tab"));

        Activity shortage = open(status, R.id.llShortageDispatchDetail);
        ListView items = shortage.findViewById(R.id.lv_productlist);
        assertTrue(waitFor(() -> rows(items).size() == 2));
        // Each row reads product, ordered, billed and difference. Vitamin C ordered 3 and billed 0
        // gives -3, while Paracetamol 5 of 5 gives 0.
        assertEquals("Vitamin C 500mg Tab | 3 | 0 | -3", rows(items).get(1));
        assertEquals("Paracetamol 500mg Tab | 5 | 5 | 0", rows(items).get(0));
    }
}
