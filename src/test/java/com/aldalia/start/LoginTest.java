/*
 * Drives the login flow through Robolectric activities: each test fills the login form with
 * helpers inherited from AppTestBase, follows the activity that the login started, and then checks
 * the screen it reached, the stored preferences and the rows in the app's SQLite database. A
 * failed login shows up as the latest dialog, with no activity started. The count helper opens the
 * app database for one query and closes it again, so tests can call it between steps. The last
 * test cuts a freshly created schema back to version 2 before logging in, then checks product rows
 * for columns that only the upgrade adds.
 */
package com.aldalia.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.TextView;

import com.aldalia.AppTestBase;
import com.aldalia.MargApp;
import com.aldalia.activity.LoginActivity;
import com.aldalia.activity.MenuActivity;
import com.aldalia.activity.R;
import com.aldalia.activity.SplashScreen;
import com.aldalia.database.DataBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** Log in against the stand-in, guest login, start when logged in, logout. */
public class LoginTest extends AppTestBase {

    /**
     * Opens a new DataBase on the application context for each call and closes both the cursor and
     * the database before it returns. The table name is pasted into the SQL, so it must be a plain
     * table name. count(*) always yields exactly one row, so moveToFirst needs no check.
     */
    static int count(String table) {
        DataBase db = new DataBase(RuntimeEnvironment.getApplication());
        db.open();
        Cursor c = db.getAll("SELECT count(*) FROM " + table);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        db.close();
        return n;
    }

    @Test
    public void loginLoadsMasterDataAndOpensMenuWithCompanyName() throws Exception {
        // Company 25, user 101 and this password are the credentials the server accepts. follow
        // then opens whichever activity the login started, which must be the menu.
        Activity login = login("25", "101", "ravi@101");
        Activity menu = follow(login);
        assertTrue(menu instanceof MenuActivity);
        // Non-zero party and product counts show that the login stored master data in SQLite
        // before it opened the menu.
        assertTrue(count("tbl_PartyMaster") > 0);
        assertTrue(count("tbl_ProductMaster") > 0);
        assertEquals("25", MargApp.getPreferences("COMP_ID", ""));
        assertEquals("Aldalia Pharma Distributors", ((TextView) menu.findViewById(R.id.tvCompanyName)).getText().toString());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() {
        Activity login = login("25", "101", "wrong");
        // The server answers asynchronously, so the test polls until a dialog exists instead of
        // checking at once.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
        assertTrue(dialogText().contains("Invalid User ID or Password"));
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
        // The check runs after the refusal dialog appears, so a wrong password must not leave a
        // user row behind.
        assertEquals(0, count("tbl_UserMaster"));
    }

    @Test
    public void userRegisteredOnAnotherDeviceIsRefused() {
        // User 102 of the same company is tied to another device on the server, so the login is
        // refused even with the correct password.
        Activity login = login("25", "102", "meena@102");
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
        assertTrue(dialogText().contains("another device"));
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyFieldIsRefusedBeforeAnyCall() {
        // A blank company id sets the field's error text and must not reach the server.
        Activity login = login("", "101", "ravi@101");
        assertEquals("Company Id required", ((EditText) login.findViewById(R.id.edtCompanyId)).getError().toString());
        login = login("25", "101", "");
        assertEquals("Password required", ((EditText) login.findViewById(R.id.edit_password)).getError().toString());
        // Only the activity from the last login call is checked for a started activity.
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void guestLoginOpensTheDemoCompany() throws Exception {
        // Guest login skips the form entirely; the demo company it opens is stored as company id
        // 1.
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.llGuest);
        assertTrue(follow(login) instanceof MenuActivity);
        assertEquals("1", MargApp.getPreferences("COMP_ID", ""));
    }

    @Test
    public void startWhenLoggedInGoesToMenuAndLogoutReturnsToLogin() throws Exception {
        // The completed login leaves the stored session, so SplashScreen sends a later start
        // straight to the menu.
        follow(login("25", "101", "ravi@101"));
        Activity splash = launch(SplashScreen.class);
        Activity menu = follow(splash);
        assertTrue(menu instanceof MenuActivity);
        Shadows.shadowOf(menu).clickMenuItem(R.id.logout);
        android.app.AlertDialog dialog = (android.app.AlertDialog) latestDialog();
        // Logout first asks for confirmation; only the positive button starts LoginActivity and
        // sets the logout preference to "1".
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        Intent next = startedBy(menu);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", MargApp.getPreferences("logout", ""));
        // With logout set to "1", a fresh start from the splash screen goes back to the login
        // screen.
        assertTrue(follow(launch(SplashScreen.class)) instanceof LoginActivity);
    }

    @Test
    public void aVersion2DatabaseIsUpgradedBeforeTheLogin() throws Exception {
        // Opening and closing DataBase once creates the current schema, which the steps below cut
        // back to the version 2 shape.
        new DataBase(RuntimeEnvironment.getApplication()).open().close();
        // Flag 0 is SQLiteDatabase.OPEN_READWRITE, so the test can alter the schema directly,
        // bypassing the app's helper.
        SQLiteDatabase old = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("MargOrder").getPath(), null, 0);
        // What the version 3 and 4 steps and this build's create strings add to a version 2 install.
        String[][] added = {
                {"tbl_ProductMaster", "RateB,RateC,RateD,Cost,Unit,ImageURL,TaxType,TaxPercentage,SCPercentage,LocalSaleType,"
                        + "MRPTaxType,ConvertBy,CColor,RateF,SStock,FStock,PendingStock,Reserved"},
                {"tbl_OrderMain", "delCharge,deliveryMode,delPriority,orderRemark,offline_status,party_order_code,rate,disc,"
                        + "mrp,stock,compName,ConvertBy,Deal,FreeMultiUnit,ImageURL,Unit"},
                {"tbl_UserMaster", "txnIndex,dateTxn,CollectionSeries,MargPayCode,MargPayName,MargPayUID,ReferralCode,"
                        + "scode,smobile,semail,offline_status"},
                {"tbl_PartyMaster", "CLimit,CBills,CDays,CType,Misc,FavoriteSyncDate,MargPayMobile,MargPayEmail"},
                {"tbl_Stype", "Type"}, {"tbl_tagdetail", "ShortTotal,ShowingPaymentType,ShowingPaymentDate"},
                {"tbl_LiveSMS", "rid"}, {"tbl_CompanyMaster", "syncOTDateTime,syncStockDT,activeFor"},
                {"tbl_Conditions", "HpCharge"}};
        for (String[] table : added) {
            for (String column : table[1].split(",")) {
                // Each listed column is dropped on its own, because one ALTER TABLE statement
                // drops only one column.
                old.execSQL("ALTER TABLE " + table[0] + " DROP COLUMN " + column);
            }
        }
        for (String table : new String[]{"tbl_Cart", "tbl_Favorite_products", "tbl_Notification", "tbl_Retailer_Order",
                "tbl_Retailer_Order_Details", "tbl_app_rating", "tbl_leads", "tbl_online_payment_transaction",
                "tbl_otherTranction"}) {
            // These tables are dropped whole, since a version 2 install lacks them entirely.
            old.execSQL("DROP TABLE " + table);
        }
        // The version number is written into the file, so the app's next open treats the file as a
        // version 2 install.
        old.setVersion(2);
        old.close();

        assertTrue(follow(login("25", "101", "ravi@101")) instanceof MenuActivity);
        DataBase db = new DataBase(RuntimeEnvironment.getApplication());
        db.open();
        // The upgrade adds ImageURL, TaxType and RateF; values in them for P0001 show that the
        // login's master data landed in the upgraded columns.
        Cursor c = db.getAll("SELECT ImageURL,TaxType,RateF FROM tbl_ProductMaster WHERE code='P0001'");
        assertTrue(c.moveToFirst());
        assertTrue(c.getString(0).endsWith("P0001.png"));
        assertEquals("GST", c.getString(1));
        assertEquals("16.5", c.getString(2));
        c.close();
        db.close();
    }
}
