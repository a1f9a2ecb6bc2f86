/*
 * Checks the stock status report by product company: the company spinner lists All Companies plus
 * three companies, and the whole-stock checkbox adds the items left out for having no stock.
 * Tapping an item opens a dialog with its product, stock and batch. A salesman whose rights leave
 * out stock gets a toast and no screen. After a search, a tap opens the item at that position in
 * the list shown again.
 */
package com.aldalia.reports;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.aldalia.activity.R;
import com.aldalia.stockstatus.StockStatus;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Stock by product company, with the whole-stock switch and an item's details. */
public class StockStatusTest extends ReportTestBase {

    @Test
    public void stockByCompanyWithDetails() throws Exception {
        Activity menu = loginRavi();
        click(menu, R.id.btnStockStatus);
        StockStatus screen = (StockStatus) follow(menu);
        Spinner companies = screen.findViewById(R.id.spnStockCompany);
        ListView items = screen.findViewById(R.id.lvStockCompany);
        CheckBox wholeStock = screen.findViewById(R.id.chkWholeStock);

        // "All Companies" first, then the product companies by name.
        assertTrue(waitFor(() -> companies.getAdapter() != null && companies.getAdapter().getCount() == 4));
        // The selection listener is called directly with position 2, the second company after All
        // Companies; null is passed because no row view is needed.
        companies.getOnItemSelectedListener().onItemSelected(companies, null, 2, 2);
        assertEquals("Medicare Pharma", ((TextView) companies.getAdapter().getView(2, null, companies)).getText().toString());

        // Items out of stock are left out until whole stock is ticked.
        assertEquals(2, count(items));
        assertTrue(texts(rowAt(items, 0), " | ").contains("Antacid Gel 170ml"));
        wholeStock.performClick();
        assertEquals(3, count(items));

        tap(items, 1);
        Dialog details = latestDialog();
        assertEquals("Cough Relief Syrup 100ml", ((TextView) details.findViewById(R.id.tvProduct)).getText().toString());
        assertEquals("60", ((TextView) details.findViewById(R.id.tvStock)).getText().toString());
        assertEquals("CRS2611", ((TextView) details.findViewById(R.id.tvBatch)).getText().toString());
    }

    @Test
    public void aSalesmanWithoutTheStockRightGetsNoStockStatus() throws Exception {
        // Meena's rights are YYYNYY: everything but stock.
        Activity menu = loginMeena();
        click(menu, R.id.btnStockStatus);
        assertNull(Shadows.shadowOf(menu).getNextStartedActivity());
        assertEquals("Please contact your administrator for this option...", ShadowToast.getTextOfLatestToast());
    }

    /** After a search, a touch on the search box or a company picked lists that company again, and a tap opens the row tapped. */
    @Test
    public void afterASearch_theListShownIsTheListTapped() throws Exception {
        StockStatus screen = open(loginRavi(), R.id.btnStockStatus);
        Spinner companies = screen.findViewById(R.id.spnStockCompany);
        ListView items = screen.findViewById(R.id.lvStockCompany);
        assertTrue(waitFor(() -> companies.getAdapter() != null && companies.getAdapter().getCount() == 4));
        companies.getOnItemSelectedListener().onItemSelected(companies, null, 2, 2);
        assertEquals(2, count(items));

        type(screen, R.id.edtProSearch, "Herbal");
        assertEquals(1, count(items));
        // The down event alone, before any typing, restores the company's two items.
        touch(screen.findViewById(R.id.edtProSearch));
        assertEquals(2, count(items));

        type(screen, R.id.edtProSearch, "Herbal");
        // Picking the company again relists its two items, so row 1 is Cough Relief Syrup, and the
        // dialog must name it rather than the item from the searched list.
        companies.getOnItemSelectedListener().onItemSelected(companies, null, 2, 2);
        tap(items, 1);
        assertEquals("Cough Relief Syrup 100ml", ((TextView) latestDialog().findViewById(R.id.tvProduct)).getText().toString());
    }
}
