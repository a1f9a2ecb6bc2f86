/*
 * Creates two retailer orders on the admin server and bills one of them. On the retailer tab, the
 * billed order must show its bill number and open its item lines. The unbilled order only shows a
 * toast. The billed row is found by party name, so the test does not depend on the order of the
 * rows.
 */
package com.aldalia.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.aldalia.Order.OrderListActivity;
import com.aldalia.activity.MenuActivity;
import com.aldalia.activity.R;
import com.aldalia.activity.RetailerOrderDetails;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The bill items of an order a retailer placed with the distributor. */
public class RetailerOrderDetailsTest extends OrdersTestBase {

    @Test
    public void aBilledRetailerOrderShowsItsBillItems() throws Exception {
        MenuActivity menu = loginRavi();
        // Items are written as code:qty, with an optional :free; P0001:10:1 shows below as "10 +
        // 1".
        String billed = adminCall("retailerorder", "company", "25", "party", "PT001", "items", "P0001:10:1,P0005:2")
                .get("orderId").getAsString();
        adminCall("order", "company", "25", "retailerOrder", billed, "step", "bill");
        adminCall("retailerorder", "company", "25", "party", "PT003", "items", "P0007:1");

        OrderListActivity list = open(menu, R.id.btnRetailerOrders);
        click(list, R.id.txt_retailer_order);
        ListView orders = list.findViewById(R.id.lvOrderList);
        assertTrue(waitFor(() -> rows(orders).size() == 2));
        // The billed order is PT001's, shown as Shree Medical Stores; the other row is at 1 minus
        // its index.
        int billedRow = rows(orders).get(0).contains("Shree Medical Stores") ? 0 : 1;
        assertTrue(rows(orders).get(billedRow).contains("Bill SB-5001"));

        Activity details = openRow(list, orders, billedRow);
        assertEquals(RetailerOrderDetails.class, details.getClass());
        ListView items = details.findViewById(R.id.lv_productlist);
        assertTrue(waitFor(() -> rows(items).size() == 2));
        assertTrue(rows(items).get(0).contains("Paracetamol 500mg Tab"));
        assertTrue(rows(items).get(0).contains("10 + 1"));
        assertTrue(rows(items).get(1).contains("Antacid Gel 170ml"));

        // A null view is enough here, because tapping the unbilled row only shows a toast.
        orders.performItemClick(null, 1 - billedRow, 1 - billedRow);
        assertEquals("Bill not generated yet", ShadowToast.getTextOfLatestToast());
    }
}
