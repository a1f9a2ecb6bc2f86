package com.aldalia.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.aldalia.AppTestBase;
import com.aldalia.MargApp;
import com.aldalia.Order.OrderViaProductActivity;
import com.aldalia.OrderFragment.CategoryFragment;
import com.aldalia.OrderFragment.CompanyFragment;
import com.aldalia.OrderFragment.FavoriteItemFragment;
import com.aldalia.OrderFragment.ProductFragment;
import com.aldalia.OrderFragment.PushSaleItemFragment;
import com.aldalia.activity.R;
import com.aldalia.database.DataBase;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


/**
 * Taking an order for a party on the order screen (search, company, category,
 * favourites, push sale), then saving it offline or uploading it, with the minimum order value,
 * the delivery charge and a refused zero quantity.
 */
public class OrderEntryTest extends AppTestBase {

    /** Apollo Chemists: rate column C (AC), no credit limits. */
    private static final String APOLLO = "Apollo Chemists";
    /** Shree Medical Stores: has near-expiry items; its old bills raise the credit prompt. */
    private static final String SHREE = "Shree Medical Stores";

    @Test
    public void searchAddQuantityAndFree_cartShowsItemsAndTotal() throws Exception {
        OrderViaProductActivity order = openOrder(logIn(), APOLLO);

        addBySearch(order, "amox", "Amoxicillin 250mg Cap", "5", "1");
        addBySearch(order, "ors", "ORS Powder 21g", "10", "");

        showCart(order);
        View cart = fragment(order, ProductFragment.class).getView();
        // Apollo buys at RateC: 5 x 69 + 10 x 15 = 495.
        assertEquals("Cart Items : 2", text(cart, R.id.txt_product_qty_added));
        assertEquals("Order Amt : \u20B9 495.00", text(cart, R.id.txt_product_price_added));
        RecyclerView lines = cart.findViewById(R.id.lvItemAdded);
        View amox = rowShowing(lines, R.id.tvItemAdded, "Amoxicillin 250mg Cap");
        assertEquals("5", text(amox, R.id.tvQtyAdded));
        assertEquals("5", text(amox, R.id.edtQty));
        assertEquals("1", text(amox, R.id.edtFree));
        assertNotNull(rowShowing(lines, R.id.tvItemAdded, "ORS Powder 21g"));
    }

    @Test
    public void browseByCompanyAndByCategory_addsToTheSameCart() throws Exception {
        OrderViaProductActivity order = openOrder(logIn(), APOLLO);

        RecyclerView companies = fragment(order, CompanyFragment.class).getView().findViewById(R.id.lvCompanies);
        selectTabShowing(order, 1, companies, 3);
        rowShowing(companies, R.id.tvcompany, "Sunrise Labs").findViewById(R.id.llCompAdptr).performClick();
        Activity products = follow(order);
        addInList(products, "Paracetamol 500mg Tab", "20", "");
        returnWithOk(order, products);
        assertEquals(0, tabs(order).getSelectedTabPosition());

        RecyclerView categories = fragment(order, CategoryFragment.class).getView().findViewById(R.id.lvCategories);
        selectTabShowing(order, 2, categories, 2);
        rowShowing(categories, R.id.tvcompany, "Syrups").findViewById(R.id.llCompAdptr).performClick();
        Activity syrups = follow(order);
        addInList(syrups, "Antacid Gel 170ml", "3", "");
        returnWithOk(order, syrups);

        showCart(order);
        View cart = fragment(order, ProductFragment.class).getView();
        // RateC: 20 x 17.5 + 3 x 95 = 635.
        assertEquals("Cart Items : 2", text(cart, R.id.txt_product_qty_added));
        assertEquals("Order Amt : \u20B9 635.00", text(cart, R.id.txt_product_price_added));
    }

    @Test
    public void favourites_areWhatThePartyOrderedBefore() throws Exception {
        Activity parties = logIn();
        OrderViaProductActivity first = openOrder(parties, APOLLO);
        addBySearch(first, "herbal", "Herbal Balm 25g", "12", "");
        submit(first);
        confirmLatestAlert();

        OrderViaProductActivity order = openOrder(parties, APOLLO);
        // Apollo's code PT003 is also a party of company 26, with a favourite this sync must keep.
        ContentValues other = new ContentValues();
        other.put("codep", "PT003");
        other.put("CompID", "26");
        DataBase db = new DataBase(RuntimeEnvironment.getApplication()).open();
        db.insert("tbl_Favorite_products", other);
        ContentValues otherParty = new ContentValues();
        otherParty.put("code", "PT003");
        otherParty.put("CompID", "26");
        db.insert("tbl_PartyMaster", otherParty);
        db.close();
        selectTab(order, 4);
        confirmLatestAlert(); // "Sync Favorite Item?" -> Yes, Sync
        RecyclerView favourites = fragment(order, FavoriteItemFragment.class).getView().findViewById(R.id.rv_favorite_items);
        assertTrue(waitFor(() -> favourites.getAdapter() != null && favourites.getAdapter().getItemCount() == 1));
        assertTrue(db.open().checkIfRecordExist("tbl_Favorite_products", "CompID", "26"));
        assertEquals(0, db.getAll("SELECT code FROM tbl_PartyMaster WHERE CompID='26' AND FavoriteSyncDate IS NOT NULL").getCount());
        db.close();
        addInList(rowShowing(favourites, R.id.tvItenName, "Herbal Balm 25g"), "6", "");

        showCart(order);
        assertEquals("Cart Items : 1", text(fragment(order, ProductFragment.class).getView(), R.id.txt_product_qty_added));
    }

    @Test
    public void pushSale_syncsNearExpiryAndFocusItems() throws Exception {
        OrderViaProductActivity order = openOrder(logIn(), SHREE);

        selectTab(order, 3);
        confirmLatestAlert(); // "Sync Push Sale Item?" -> Yes, Sync
        RecyclerView items = fragment(order, PushSaleItemFragment.class).getView().findViewById(R.id.listItems);
        // Focus items of the company (Herbal Balm, Ashwagandha) and Shree's near-expiry ones.
        assertTrue(waitFor(() -> items.getAdapter() != null && items.getAdapter().getItemCount() == 4));
        assertNotNull(rowShowing(items, R.id.tvItenName, "Cough Relief Syrup 100ml"));
        addInList(rowShowing(items, R.id.tvItenName, "Antacid Gel 170ml"), "2", "");

        // The company with dump stock now leads the company tab.
        RecyclerView companies = fragment(order, CompanyFragment.class).getView().findViewById(R.id.lvCompanies);
        selectTabShowing(order, 1, companies, 3);
        assertEquals("Medicare Pharma", text(rowAt(companies, 0), R.id.tvcompany));

        selectTab(order, 0);
        showCart(order);
        assertEquals("Cart Items : 1", text(fragment(order, ProductFragment.class).getView(), R.id.txt_product_qty_added));
    }

    @Test
    public void companiesWithoutProductsComeFirst_theCompanyTabStillListsTheOthers() throws Exception {
        // 25 companies with no products, whose names sort before the three that have products.
        RecyclerView companies = companyTabWithCompaniesWithoutProducts("Alpha Pharma ", 25);
        assertEquals("Herbal Life", text(rowAt(companies, 0), R.id.tvcompany));
    }

    @Test
    public void aLaterPageOfCompaniesWithoutProducts_theCompanyTabStillListsTheRest() throws Exception {
        // 49 companies with no products sort between Herbal Life and Medicare Pharma: the second
        // page of 25 holds none with products, the third holds the last two.
        RecyclerView companies = companyTabWithCompaniesWithoutProducts("Idle Pharma ", 49);
        assertEquals("Sunrise Labs", text(rowAt(companies, 2), R.id.tvcompany));
    }

    @Test
    public void searchWithNoMatch_theCompanyAndCategoryTabsShowNoRows() throws Exception {
        OrderViaProductActivity order = openOrder(logIn(), APOLLO);

        RecyclerView categories = fragment(order, CategoryFragment.class).getView().findViewById(R.id.lvCategories);
        selectTabShowing(order, 2, categories, 2);
        assertTrue(waitFor(() -> categories.getChildCount() > 0));
        type(order, R.id.editSearchProduct, "zz");
        assertTrue("the old rows stay shown", waitFor(() -> categories.getChildCount() == 0));

        RecyclerView companies = fragment(order, CompanyFragment.class).getView().findViewById(R.id.lvCompanies);
        selectTabShowing(order, 1, companies, 3);
        assertTrue(waitFor(() -> companies.getChildCount() > 0));
        type(order, R.id.editSearchProduct, "zz");
        assertTrue("the old rows stay shown", waitFor(() -> companies.getChildCount() == 0));
    }

    @Test
    public void saveOfflineThenUploadOnline_standInHoldsTheLines() throws Exception {
        Activity parties = logIn();

        OrderViaProductActivity offline = openOrder(parties, APOLLO);
        // 2 x 222 = 444 is under the minimum: the order is still taken, with the delivery charge.
        addBySearch(offline, "ashwa", "Ashwagandha Caps 60s", "2", "");
        network(false);
        submit(offline);
        Dialog saved = confirmLatestAlert();
        assertEquals("Offline Saved", text(saved.getWindow().getDecorView(), R.id.title_text));
        assertTrue(offline.isFinishing());
        assertFalse("the wait dialog is closed", ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        assertEquals(0, orders().size());

        network(true);
        OrderViaProductActivity online = openOrder(parties, APOLLO);
        addBySearch(online, "amox", "Amoxicillin 250mg Cap", "8", "2");
        addBySearch(online, "para", "Paracetamol 500mg Tab", "4", "");
        submit(online);
        Dialog done = confirmLatestAlert();
        assertEquals("Record Inserted Successfully", text(done.getWindow().getDecorView(), R.id.content_text));
        assertTrue(online.isFinishing());

        JsonArray held = orders();
        assertEquals(1, held.size());
        JsonObject o = held.get(0).getAsJsonObject();
        assertEquals("203", o.get("partyRid").getAsString());
        assertEquals("101", o.get("salesmanId").getAsString());
        JsonArray lines = o.getAsJsonArray("lines");
        assertEquals(2, lines.size());
        assertLine(lines, "P0002", 8, 2);
        assertLine(lines, "P0001", 4, 0);
    }

    @Test
    public void orderUnderMinimumValue_showsTheDeliveryCharge() throws Exception {
        OrderViaProductActivity order = openOrder(logIn(), APOLLO);
        addBySearch(order, "amox", "Amoxicillin 250mg Cap", "2", "");

        Dialog summary = saveDialog(order);
        // 2 x 69 = 138 is below the licensed minimum of 500: delivery charge 50 is added.
        assertEquals("\u20B9 138", text(summary, R.id.txt_order_total));
        assertEquals(View.VISIBLE, summary.findViewById(R.id.txt_lesser_min_order_val).getVisibility());
        assertEquals("Minimum order value is 500. So additional delivery cost of 50 is applicable.",
                text(summary, R.id.txt_lesser_min_order_val));
        assertEquals(View.VISIBLE, summary.findViewById(R.id.llDeliveryCost).getVisibility());
        assertEquals("\u20B9 50", text(summary, R.id.txt_delieveryCost));
    }

    @Test
    public void orderOverMinimumValue_hasNoDeliveryCharge() throws Exception {
        OrderViaProductActivity order = openOrder(logIn(), APOLLO);
        addBySearch(order, "amox", "Amoxicillin 250mg Cap", "8", "");

        Dialog summary = saveDialog(order);
        assertEquals("\u20B9 552", text(summary, R.id.txt_order_total));
        assertEquals(View.GONE, summary.findViewById(R.id.txt_lesser_min_order_val).getVisibility());
        assertEquals(View.GONE, summary.findViewById(R.id.llDeliveryCost).getVisibility());
    }

    @Test
    public void zeroQuantity_isRefusedAndNothingIsAdded() throws Exception {
        OrderViaProductActivity order = openOrder(logIn(), APOLLO);

        addBySearch(order, "amox", "Amoxicillin 250mg Cap", "0", "");
        assertEquals("Please enter some quantity", ShadowToast.getTextOfLatestToast());

        click(order, R.id.btnSaveRecord);
        assertEquals("No Item in Cart !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchWithCompanyAfterSlash_findsTheProductWithItsCompanyAndDiscount() throws Exception {
        OrderViaProductActivity order = openOrder(logIn(), APOLLO);

        // "/h" narrows the search to companies starting with H; the "h" of "herbal" stays.
        selectTab(order, 0);
        type(order, R.id.editSearchProduct, "herbal/h");
        RecyclerView found = fragment(order, ProductFragment.class).getView().findViewById(R.id.lvProduct);
        View balm = rowShowing(found, R.id.tvItenName, "Herbal Balm 25g");
        // Herbal Life is type C; Apollo's third discount slot is 2 %.
        assertEquals("Herbal Life", text(balm, R.id.tvCompany));
        assertEquals("2 % OFF", text(balm, R.id.tvDisc));
    }

    // ---------------------------------------------------------------- the way through the screens

    /** Logs in as salesman 101 of company 25 and opens New Order: the party list. */
    private static Activity logIn() throws Exception {
        return open(loginRavi(), R.id.btnNewOrder);
    }

    /** Taps the party, then Order in its prompt (allowing the order if a credit alert comes). */
    private static OrderViaProductActivity openOrder(Activity parties, String party) throws Exception {
        RecyclerView list = parties.findViewById(R.id.lvItems);
        rowShowing(list, R.id.tvparty, party).findViewById(R.id.llOne).performClick();
        Dialog prompt = latestDialog();
        prompt.findViewById(R.id.rlMakeOrder).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = Shadows.shadowOf(parties).peekNextStartedActivity();
        if (next == null) {
            confirmLatestAlert(); // CREDIT LIMIT Exceed -> Allow Order
        }
        return (OrderViaProductActivity) follow(parties);
    }

    /** Types in the order screen's search box and adds the product through its order sheet. */
    private static void addBySearch(OrderViaProductActivity order, String search, String product, String qty, String free) {
        selectTab(order, 0);
        type(order, R.id.editSearchProduct, search);
        RecyclerView found = fragment(order, ProductFragment.class).getView().findViewById(R.id.lvProduct);
        addInList(rowShowing(found, R.id.tvItenName, product), qty, free);
    }

    /** Taps the product in the screen's list and orders it through the sheet. */
    private static void addInList(Activity screen, String product, String qty, String free) {
        RecyclerView list = screen.findViewById(R.id.lvitemCmp);
        addInList(rowShowing(list, R.id.tvItenName, product), qty, free);
    }

    /** Taps a product row and fills the order sheet it opens: pieces, free, Done. */
    private static void addInList(View productRow, String qty, String free) {
        productRow.findViewById(R.id.layoutComplete).performClick();
        Dialog sheet = latestDialog();
        ((EditText) sheet.findViewById(R.id.edt_pcs_dialog_muo)).setText(qty);
        ((EditText) sheet.findViewById(R.id.edt_free_dialog_muo)).setText(free);
        sheet.findViewById(R.id.btn_done_muo_dialog).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** OK on the company/category list: back to the order screen with its answer. */
    private static void returnWithOk(OrderViaProductActivity order, Activity list) {
        click(list, R.id.btnOK);
        assertTrue(list.isFinishing());
        Shadows.shadowOf(order).receiveResult(list.getIntent(), Shadows.shadowOf(list).getResultCode(),
                Shadows.shadowOf(list).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** Empties the search box: the product tab shows the cart with its totals. */
    private static void showCart(OrderViaProductActivity order) {
        selectTab(order, 0);
        type(order, R.id.editSearchProduct, "");
        ShadowLooper.idleMainLooper();
    }

    /** Save Record: the order summary. */
    private static Dialog saveDialog(OrderViaProductActivity order) {
        click(order, R.id.btnSaveRecord);
        Dialog summary = latestDialog();
        assertTrue(summary.isShowing());
        return summary;
    }

    /** Save Record, then Submit in the summary; waits for the result alert. */
    private static void submit(OrderViaProductActivity order) {
        Dialog summary = saveDialog(order);
        summary.findViewById(R.id.ll_submit_order).performClick();
        assertTrue(waitFor(() -> {
            Dialog d = latestDialog();
            return d != summary && d != null && d.isShowing() && d.findViewById(R.id.confirm_button) != null;
        }));
    }

    /** Presses the confirm button of the alert on top (waits for it). */
    private static Dialog confirmLatestAlert() {
        final Dialog[] alert = new Dialog[1];
        assertTrue("no alert", waitFor(() -> {
            Dialog d = latestDialog();
            alert[0] = d;
            return d != null && d.isShowing() && d.findViewById(R.id.confirm_button) != null;
        }));
        alert[0].findViewById(R.id.confirm_button).performClick();
        ShadowLooper.idleMainLooper();
        return alert[0];
    }

    private static TabLayout tabs(OrderViaProductActivity order) {
        return order.findViewById(R.id.tab_layout);
    }

    private static void selectTab(OrderViaProductActivity order, int position) {
        TabLayout.Tab tab = tabs(order).getTabAt(position);
        if (!tab.isSelected()) {
            tab.view.performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Selects a tab and waits for its list to show count rows. The first visit of a tab starts two
     * loads at once (the search box is cleared and the page turns): the list must still come out
     * whole and once.
     */
    private static void selectTabShowing(OrderViaProductActivity order, int position, RecyclerView list, int count) {
        selectTab(order, position);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count));
    }

    /**
     * Opens Apollo's order, adds count companies with no products (prefix 10, prefix 11, ...) and
     * opens the company tab, waiting for the three companies that have products.
     */
    private static RecyclerView companyTabWithCompaniesWithoutProducts(String prefix, int count) throws Exception {
        OrderViaProductActivity order = openOrder(logIn(), APOLLO);
        DataBase db = new DataBase(RuntimeEnvironment.getApplication());
        db.open();
        for (int i = 10; i < 10 + count; i++) {
            ContentValues company = new ContentValues();
            company.put("sgcode", "ZZZZZZ");
            company.put("scode", "CMP" + i);
            company.put("name", prefix + i);
            company.put("CompID", MargApp.getPreferences("COMP_ID", ""));
            db.insert("tbl_Stype", company);
        }
        db.close();
        RecyclerView companies = fragment(order, CompanyFragment.class).getView().findViewById(R.id.lvCompanies);
        selectTabShowing(order, 1, companies, 3);
        return companies;
    }

    private static <F extends Fragment> F fragment(OrderViaProductActivity order, Class<F> type) {
        for (Fragment f : order.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " on the order screen");
    }

    private static void assertLine(JsonArray lines, String code, double qty, double free) {
        for (int i = 0; i < lines.size(); i++) {
            JsonObject l = lines.get(i).getAsJsonObject();
            if (l.get("code").getAsString().equals(code)) {
                assertEquals(qty, l.get("qty").getAsDouble(), 0.001);
                assertEquals(free, l.get("free").getAsDouble(), 0.001);
                return;
            }
        }
        throw new AssertionError("no line " + code + " in " + lines);
    }

    /** The orders the stand-in holds for company 25 (its admin call). */
    private static JsonArray orders() throws Exception {
        return adminCall("orders", "company", "25").getAsJsonArray("orders");
    }
}
