/*
 * Robolectric tests that drive the party list opened from New Order after logging in. They read
 * what its RecyclerView shows through names() and check both the local SQLite tables and the stub
 * server's admin calls. Each test that needs the screen starts with logIn(), which waits for the
 * first rows, and the @After handler presses back on it. Helpers write carts and party fields
 * straight into tbl_Cart and tbl_PartyMaster before the screen reads them, and read single values
 * back with compiled statements. The today and date filters depend on the current weekday, so
 * their expected parties are worked out at run time instead of being fixed.
 */
package com.aldalia.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteStatement;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.recyclerview.widget.RecyclerView;

import com.aldalia.AppTestBase;
import com.aldalia.MargApp;
import com.aldalia.PartyListOfMapActivity;
import com.aldalia.Order.OrderViaProductActivity;
import com.aldalia.Order.PartySelectionForNewOrderActivity;
import com.aldalia.activity.CallChoosyActivity;
import com.aldalia.activity.R;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.PartyMaster;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Choosing parties for a new order (search, filters, multi-select), the party prompt
 * (order after the credit check, visit, navigate, call, MargPay mobile and e-mail) and uploading
 * the saved carts of the checked parties. Salesman 101 of company 25 sees the parties of areas
 * AR1 and AR2 of stubs/server/data.json.
 */
public class PartySelectionTest extends AppTestBase {

    /**
     * The unfiltered list is expected in the order these four are declared, which is alphabetical
     * by name, so the first assertion of searchFilterAndMultiSelect lists them this way.
     */
    private static final String APOLLO = "Apollo Chemists";        // AR2, no credit limits
    private static final String CITY_CARE = "City Care Pharmacy";  // AR1
    private static final String LIFELINE = "Lifeline Medicos";     // AR2, billing stopped (S)
    private static final String SHREE = "Shree Medical Stores";    // AR1, full check (F), bills over 30 days

    /**
     * The party screen of the running test. It stays null in a test that never calls logIn(), such
     * as the map test, and leave() checks for that.
     */
    private PartySelectionForNewOrderActivity parties;

    /** Back on the party list resets the filter it keeps for the next opening. */
    @After
    public void leave() {
        // Without this check, a test that never opened the party list would throw a
        // NullPointerException in the @After step.
        if (parties != null) {
            parties.onBackPressed();
        }
    }

    @Test
    public void searchFilterAndMultiSelect() throws Exception {
        parties = logIn();
        assertEquals(Arrays.asList(APOLLO, CITY_CARE, LIFELINE, SHREE), names());

        // A search for "care" must leave CITY_CARE alone. Clearing the text is checked with
        // waitFor, which polls until all four rows are back.
        type(parties, R.id.edtPartySearch, "care");
        assertEquals(Arrays.asList(CITY_CARE), names());
        type(parties, R.id.edtPartySearch, "");
        assertTrue(waitFor(() -> names().size() == 4));

        // today: the parties whose visit day is today
        click(parties, R.id.chkboxToday);
        List<String> today = new ArrayList<>();
        int day = LocalDate.now().getDayOfWeek().getValue() - 1;   // Monday = 0, as visitDays
        // Seven visit flags per party, Monday first. On a Wednesday, day is 2, and index 2 holds Y
        // for APOLLO, LIFELINE and SHREE, so those three are expected in list order. On a Sunday
        // every string has N at index 6, so today is empty and the check passes only when names()
        // reports nothing.
        String[][] visitDays = {{APOLLO, "YYYYYYN"}, {CITY_CARE, "NYNYNYN"}, {LIFELINE, "NNYNNYN"}, {SHREE, "YNYNYNN"}};
        for (String[] p : visitDays) {
            if (p[1].charAt(day) == 'Y') {
                today.add(p[0]);
            }
        }
        // The failure message shows both the expected and the shown lists, which helps when the
        // weekday makes the case unusual.
        assertTrue(today + " expected, shown " + names(), waitFor(() -> names().equals(today)));

        // date: the picker opens on today; OK lists the same parties after the full list
        click(parties, R.id.chkboxAll);
        // All brings back the full list first, so the date filter is seen narrowing four rows
        // instead of keeping the today result.
        assertTrue(waitFor(() -> names().size() == 4));
        click(parties, R.id.chkboxDate);
        // The picker is looked up by the tag the screen shows it under. If the tag differs, picker
        // is null and the next line throws.
        DialogFragment picker = (DialogFragment) parties.getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
        // OK is pressed without changing the date, which stays on today, so the date filter must
        // give exactly the same parties as the today filter.
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        assertTrue(waitFor(() -> names().equals(today)));

        // area: North Zone only
        click(parties, R.id.chkboxArea);
        Dialog areas = latestDialog();
        RecyclerView areaList = areas.findViewById(R.id.rv_area_list);
        // rowShowing finds the area row whose name text is "North Zone", and the tap goes to its
        // item layout.
        rowShowing(areaList, R.id.txt_area_name, "North Zone").findViewById(R.id.ll_item_area_list).performClick();
        areas.findViewById(R.id.llDoneAreaSelection).performClick();
        // Idling the main looper runs the work posted by Done. The expected pair are the two
        // parties the constants mark as AR2.
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(APOLLO, LIFELINE), names());

        // cart: the parties with saved carts, all checked; unchecking one leaves one
        saveCart("203", "P0002", "5");
        saveCart("201", "P0001", "10");
        click(parties, R.id.chkboxCart);
        assertTrue(waitFor(() -> names().equals(Arrays.asList(APOLLO, SHREE))));
        // tvPartyCount counts the checked parties: both cart parties start checked, giving 2.
        // Unchecking SHREE's box drops the count to 1.
        assertEquals("2", text(parties, R.id.tvPartyCount));
        View shree = rowShowing(list(), R.id.tvparty, SHREE);
        ((CheckBox) shree.findViewById(R.id.chkBoxSelect)).performClick();
        assertEquals("1", text(parties, R.id.tvPartyCount));
    }

    /** Distance: the fused provider's fix next to City Care puts it first, the party without a location last. */
    @Test
    public void distanceFilterPutsNearestFirst() throws Exception {
        onWifi();   // location runs on a stable connection
        parties = logIn();
        Location here = new Location("fused");
        here.setLatitude(18.5151);
        here.setLongitude(73.8561);
        // Reflection reaches the screen's private locationCallback. If the field is renamed,
        // getDeclaredField throws NoSuchFieldException and the test fails before any filtering.
        Field callback = PartySelectionForNewOrderActivity.class.getDeclaredField("locationCallback");
        callback.setAccessible(true);   // the fused provider delivers to the callback the screen holds
        ((LocationCallback) callback.get(parties)).onLocationResult(LocationResult.create(Arrays.asList(here)));

        // The expected order CITY_CARE, SHREE, APOLLO, LIFELINE is measured from the fix delivered
        // above, not from any real device position.
        click(parties, R.id.chkboxDistance);
        assertEquals(Arrays.asList(CITY_CARE, SHREE, APOLLO, LIFELINE), names());
    }

    @Test
    public void partyPrompt_stopOrderVisitNavigateCallAndMargPayDetails() throws Exception {
        parties = logIn();

        // billing stopped: the code's message, no order screen
        prompt(LIFELINE).findViewById(R.id.rlMakeOrder).performClick();
        Dialog alert = latestDialog();
        assertEquals("Billing Stopped", text(alert, R.id.title_text));
        assertEquals("Billing Stopped for this Party,Please contact your Admin", text(alert, R.id.content_text));
        assertNull(Shadows.shadowOf(parties).getNextStartedActivity());
        // The alert is dismissed before the next prompt is opened, so that prompt is the latest
        // dialog.
        alert.dismiss();

        // order: the order screen for the party
        prompt(APOLLO).findViewById(R.id.rlMakeOrder).performClick();
        Intent order = startedBy(parties);
        assertEquals(OrderViaProductActivity.class.getName(), order.getComponent().getClassName());
        // pCode carries the party's rid (203 for APOLLO) and cName its display name.
        assertEquals("203", order.getStringExtra("pCode"));
        assertEquals(APOLLO, order.getStringExtra("cName"));

        // visited, navigate, call
        Dialog prompt = prompt(APOLLO);
        prompt.findViewById(R.id.rlVisited).performClick();
        // Visited only shows a toast; it starts no screen.
        assertEquals("Coming soon!", ShadowToast.getTextOfLatestToast());
        prompt.findViewById(R.id.tvGuide).performClick();
        // Navigate starts a view of a maps directions address. The destination is APOLLO's saved
        // coordinates with four decimals, the same 18.5600,73.9100 the map test gives it.
        assertEquals("http://maps.google.com/maps?daddr=18.5600,73.9100", startedBy(parties).getDataString());
        // CALL_PHONE is granted before the call row is tapped. The screen that follows must be the
        // call chooser, with the party's number as its first entry.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        prompt.findViewById(R.id.rlcallTOCompany).performClick();
        Activity call = follow(parties);
        assertTrue(call instanceof CallChoosyActivity);
        assertEquals("9881100203", ((ListView) call.findViewById(R.id.lv_call)).getAdapter().getItem(0));

        // MargPay mobile and e-mail: saved on the server and in the party list
        prompt(APOLLO).findViewById(R.id.txt_qr_mapping).performClick();
        Dialog qr = latestDialog();
        // Edit is tapped before the fields are filled, then save sends both values.
        qr.findViewById(R.id.btn_edit_details).performClick();
        ((EditText) qr.findViewById(R.id.edt_mobile)).setText("9822012345");
        ((EditText) qr.findViewById(R.id.edt_email)).setText("apollo@shops.example");
        qr.findViewById(R.id.btn_save_details).performClick();
        // The success toast is polled, since saving goes through the server before the toast
        // appears.
        assertTrue(waitFor(() -> "Party details updated successfully".equals(ShadowToast.getTextOfLatestToast())));
        // The server keys the party by code PT003 while the device keys it by rid 203. Both must
        // hold the new values, and the device's column is named margpayEmail.
        JsonObject saved = adminCall("party", "company", "25", "code", "PT003");
        assertEquals("9822012345", saved.get("margPayMobile").getAsString());
        assertEquals("apollo@shops.example", saved.get("margPayEmail").getAsString());
        assertEquals("apollo@shops.example", partyColumn("203", "margpayEmail"));
    }

    /** Full credit check: bills older than the allowed days raise the code's alert; Allow opens the order. */
    @Test
    public void creditLimit_fullCheck_overdueBillsAskToAllow() throws Exception {
        parties = logIn();
        prompt(SHREE).findViewById(R.id.rlMakeOrder).performClick();
        Dialog alert = latestDialog();
        // The title carries a trailing space. Only the fixed parts of the message are checked,
        // through contains and endsWith, not its beginning.
        assertEquals("CREDIT LIMIT Exceed ! ", text(alert, R.id.title_text));
        String message = text(alert, R.id.content_text);
        assertTrue(message, message.contains(" DAYS Allowed Credit days for this party is: 30"));
        assertTrue(message, message.endsWith(" Kindly Request Customer for IMMEDIATE PAYMENT"));
        // Until Allow is pressed, the overdue alert blocks the order screen.
        assertNull(Shadows.shadowOf(parties).getNextStartedActivity());

        alert.findViewById(R.id.confirm_button).performClick();   // Allow Order
        // Allowing opens the order for SHREE's rid 201.
        assertEquals("201", startedBy(parties).getStringExtra("pCode"));
    }

    /** A partial-check party whose credit limit was left empty: Make Order opens the order screen. */
    @Test
    public void creditLimit_emptyLimit_orderOpens() throws Exception {
        parties = logIn();
        // updateParty binds the empty string, so CLimit of rid 202 becomes '' rather than NULL.
        // Make Order on CITY_CARE must then start the order screen without any alert.
        updateParty("202", "CLimit", "");
        prompt(CITY_CARE).findViewById(R.id.rlMakeOrder).performClick();
        assertEquals("202", startedBy(parties).getStringExtra("pCode"));
    }

    /** Area filter on, a party with a latitude but no longitude: the list comes back after the screen restarts. */
    @Test
    public void areaFilter_partyWithoutLongitude_survivesRestart() throws Exception {
        onWifi();   // location runs on a stable connection
        parties = logIn();
        // Only PartyLat of rid 204 is set, leaving one party with a latitude and no longitude for
        // the area filter and the restart to read.
        updateParty("204", "PartyLat", "18.5700");
        click(parties, R.id.chkboxArea);
        Dialog areas = latestDialog();
        RecyclerView areaList = areas.findViewById(R.id.rv_area_list);
        rowShowing(areaList, R.id.txt_area_name, "North Zone").findViewById(R.id.ll_item_area_list).performClick();
        areas.findViewById(R.id.llDoneAreaSelection).performClick();
        assertEquals(Arrays.asList(APOLLO, LIFELINE), names());

        // The lifecycle is driven by hand through pause, stop, restart, start and resume, the
        // order Android uses when a stopped activity comes back. The same two parties must still
        // be shown afterwards, so the area filter survives the restart.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(parties);
        instrumentation.callActivityOnStop(parties);
        instrumentation.callActivityOnRestart(parties);
        instrumentation.callActivityOnStart(parties);
        instrumentation.callActivityOnResume(parties);
        assertEquals(Arrays.asList(APOLLO, LIFELINE), names());
    }

    /** The map list: the parties with a saved location, nearest first, each with its distance. */
    @Test
    public void partiesOnTheMap_listsLocatedPartiesNearestFirst() {
        ArrayList<PartyMaster> shown = new ArrayList<>();
        // LIFELINE's empty coordinates must keep it off the list, so two rows are expected further
        // down.
        String[][] rows = {{APOLLO, "18.5600", "73.9100"}, {LIFELINE, "", ""}, {SHREE, "18.5204", "73.8567"}};
        for (String[] r : rows) {
            PartyMaster p = new PartyMaster();
            p.setName(r[0]);
            p.setAddress("Pune");
            p.setPartyLat(r[1]);
            p.setPartyLng(r[2]);
            shown.add(p);
        }
        // The start point equals SHREE's coordinates, so SHREE is 0.00 km and first. APOLLO lies
        // 0.0396 degrees north and 0.0533 east of it, roughly 7.14 km, shown with two decimals.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PartyListOfMapActivity.class)
                .putExtra("markerlist", shown).putExtra("startLat", 18.5204).putExtra("startLng", 73.8567)
                .putExtra("address", "Market Road, Pune, 411001");
        Activity map = launch(PartyListOfMapActivity.class, intent);

        assertEquals("Market Road, Pune, 411001", text(map, R.id.tvMapAddress));
        ListView list = map.findViewById(R.id.lvMapParties);
        assertEquals(2, list.getAdapter().getCount());
        // Each row's text is the name, address and distance, joined by newlines.
        assertEquals(SHREE + "\nPune\n0.00 km", list.getAdapter().getItem(0).toString());
        assertEquals(APOLLO + "\nPune\n7.14 km", list.getAdapter().getItem(1).toString());
    }

    @Test
    public void uploadCheckedCarts_becomeOrdersOnTheServer() throws Exception {
        parties = logIn();
        // Two lines for APOLLO (203) and one for SHREE (201) must become two server orders,
        // APOLLO's carrying two lines.
        saveCart("203", "P0002", "5");
        saveCart("203", "P0005", "2");
        saveCart("201", "P0001", "10");

        click(parties, R.id.imgCartParties);
        assertTrue(waitFor(() -> names().equals(Arrays.asList(APOLLO, SHREE))));
        click(parties, R.id.btnUploadCart);
        // Advancing the main looper by 100 ms runs delayed posts before the toast is polled.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(waitFor(() -> "Uploaded".equals(ShadowToast.getTextOfLatestToast())));
        // Once every checked cart is uploaded, no party has a cart left, so the cart list shows
        // nothing.
        assertTrue(waitFor(() -> names().isEmpty()));

        JsonArray orders = adminCall("orders", "company", "25").getAsJsonArray("orders");
        assertEquals(orders.toString(), 2, orders.size());
        // The server's order of the two entries is not relied on; the entry whose partyRid is 203
        // is picked as APOLLO's.
        JsonObject apollo = orders.get(0).getAsJsonObject().get("partyRid").getAsString().equals("203")
                ? orders.get(0).getAsJsonObject() : orders.get(1).getAsJsonObject();
        assertEquals("101", apollo.get("salesmanId").getAsString());
        assertEquals(2, apollo.getAsJsonArray("lines").size());
        // The device's order header whose mOrderNo equals the server's localNo must store the
        // server's number in SERVERID, which links the two records.
        assertEquals(apollo.get("serverNo").getAsString(),
                orderColumn(apollo.get("localNo").getAsString(), "SERVERID"));
        // Uploading also clears every cart line from the device.
        assertEquals(0, count("SELECT count(*) FROM tbl_Cart"));
    }

    /** A second upload from the same list ends like the first: Uploaded, the dialog closes, the cart goes. */
    @Test
    public void secondUpload_endsLikeTheFirst() throws Exception {
        parties = logIn();
        saveCart("203", "P0002", "5");
        click(parties, R.id.imgCartParties);
        assertTrue(waitFor(() -> names().equals(Arrays.asList(APOLLO))));
        click(parties, R.id.btnUploadCart);
        assertTrue(waitFor(() -> "Uploaded".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(waitFor(() -> names().isEmpty()));

        // The toast is reset so the first upload's "Uploaded" cannot satisfy the second wait.
        ShadowToast.reset();
        saveCart("201", "P0001", "10");
        click(parties, R.id.imgCartParties);
        assertTrue(waitFor(() -> names().equals(Arrays.asList(SHREE))));
        click(parties, R.id.btnUploadCart);
        // The dialog taken right after tapping upload is treated as the progress dialog, and the
        // test waits for it to close.
        Dialog progress = latestDialog();
        assertTrue(waitFor(() -> "Uploaded".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(waitFor(() -> !progress.isShowing()));
        assertEquals(0, count("SELECT count(*) FROM tbl_Cart"));
        // Two orders in all: one from each upload.
        assertEquals(2, adminCall("orders", "company", "25").getAsJsonArray("orders").size());
    }

    // ---------------------------------------------------------------- the way through the screens

    /** The device on a Wi-Fi connection. */
    private static void onWifi() {
        // The shadow reports an available Wi-Fi network in the CONNECTED state as the active
        // network.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Logs in as salesman 101 of company 25 and opens New Order: the party list. */
    private static PartySelectionForNewOrderActivity logIn() throws Exception {
        PartySelectionForNewOrderActivity list = open(loginRavi(), R.id.btnNewOrder);
        // The wait ends only when the adapter is set and has at least one row. Tests that read
        // names() straight after logIn() rely on this.
        assertTrue(waitFor(() -> {
            RecyclerView rv = list.findViewById(R.id.lvItems);
            return rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0;
        }));
        return list;
    }

    /** Taps the party in the list: its prompt. */
    private Dialog prompt(String party) {
        // The tap goes to the row's llOne layout. The dialog title is compared with the party
        // name, so a wrong or stale dialog fails right here.
        rowShowing(list(), R.id.tvparty, party).findViewById(R.id.llOne).performClick();
        Dialog prompt = latestDialog();
        assertEquals(party, text(prompt, R.id.tvTitle));
        return prompt;
    }

    /** A cart line of the company's salesman, as the order screen saves it. */
    private static void saveCart(String partyRid, String productCode, String qty) {
        DataBase db = new DataBase(RuntimeEnvironment.getApplication());
        db.open();
        ContentValues cv = new ContentValues();
        // The company comes from the preferences at call time, so the cart belongs to whichever
        // company is logged in when this runs. Salesman 101 is fixed.
        cv.put("compId", MargApp.getPreferences("COMP_ID", ""));
        cv.put("salesmanId", "101");
        cv.put("partyCode", partyRid);
        cv.put("productCode", productCode);
        cv.put("productName", productCode);
        cv.put("rate", "20");
        cv.put("qty", qty);
        cv.put("free", "0");
        cv.put("ConvertBy", "");
        db.insert("tbl_Cart", cv);
        db.close();
    }

    private static void updateParty(String rid, String column, String value) {
        DataBase db = new DataBase(RuntimeEnvironment.getApplication());
        db.open();
        try {
            // The column name is spliced into the SQL because a column cannot be bound. Value and
            // rid are bound as strings.
            SQLiteStatement statement = db.compileStatment("UPDATE tbl_PartyMaster SET " + column + "=? WHERE rid=?");
            statement.bindString(1, value);
            statement.bindString(2, rid);
            statement.executeUpdateDelete();
        } finally {
            db.close();
        }
    }

    private RecyclerView list() {
        return parties.findViewById(R.id.lvItems);
    }

    /** The party names the list shows (none while the no-result panel is up). */
    private List<String> names() {
        // Idling first runs pending UI work, so the rows read below are current.
        ShadowLooper.idleMainLooper();
        List<String> names = new ArrayList<>();
        RecyclerView list = list();
        // A hidden list or one without an adapter yields an empty result, which is how the
        // no-result panel shows up in assertions.
        if (list.getVisibility() != View.VISIBLE || list.getAdapter() == null) {
            return names;
        }
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(text(rowAt(list, i), R.id.tvparty));
        }
        return names;
    }

    private static String partyColumn(String rid, String column) {
        // As in updateParty, the column is spliced in and only the rid is bound.
        return single("SELECT " + column + " FROM tbl_PartyMaster WHERE rid=?", rid);
    }

    private static String orderColumn(String mOrderNo, String column) {
        return single("SELECT " + column + " FROM tbl_OrderMain WHERE mOrderNo=?", mOrderNo);
    }

    private static int count(String sql) {
        // simpleQueryForString returns the first column of the first row. It throws
        // SQLiteDoneException when there is no row, and a non-numeric result makes parseInt throw.
        return Integer.parseInt(single(sql));
    }

    private static String single(String sql, String... args) {
        DataBase db = new DataBase(RuntimeEnvironment.getApplication());
        db.open();
        try {
            SQLiteStatement statement = db.compileStatment(sql);
            for (int i = 0; i < args.length; i++) {
                // Arguments bind to the ? placeholders in order, starting at index 1. The database
                // is closed in finally even when the query throws.
                statement.bindString(i + 1, args[i]);
            }
            return statement.simpleQueryForString();
        } finally {
            db.close();
        }
    }
}
