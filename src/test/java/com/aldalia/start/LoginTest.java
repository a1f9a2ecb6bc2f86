package com.aldalia.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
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
        Activity login = login("25", "101", "ravi@101");
        Activity menu = follow(login);
        assertTrue(menu instanceof MenuActivity);
        assertTrue(count("tbl_PartyMaster") > 0);
        assertTrue(count("tbl_ProductMaster") > 0);
        assertEquals("25", MargApp.getPreferences("COMP_ID", ""));
        assertEquals("Aldalia Pharma Distributors", ((TextView) menu.findViewById(R.id.tvCompanyName)).getText().toString());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() {
        Activity login = login("25", "101", "wrong");
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
        assertTrue(dialogText().contains("Invalid User ID or Password"));
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
        assertEquals(0, count("tbl_UserMaster"));
    }

    @Test
    public void userRegisteredOnAnotherDeviceIsRefused() {
        Activity login = login("25", "102", "meena@102");
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
        assertTrue(dialogText().contains("another device"));
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyFieldIsRefusedBeforeAnyCall() {
        Activity login = login("", "101", "ravi@101");
        assertEquals("Company Id required", ((EditText) login.findViewById(R.id.edtCompanyId)).getError().toString());
        login = login("25", "101", "");
        assertEquals("Password required", ((EditText) login.findViewById(R.id.edit_password)).getError().toString());
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void guestLoginOpensTheDemoCompany() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.llGuest);
        assertTrue(follow(login) instanceof MenuActivity);
        assertEquals("1", MargApp.getPreferences("COMP_ID", ""));
    }

    @Test
    public void startWhenLoggedInGoesToMenuAndLogoutReturnsToLogin() throws Exception {
        follow(login("25", "101", "ravi@101"));
        Activity splash = launch(SplashScreen.class);
        Activity menu = follow(splash);
        assertTrue(menu instanceof MenuActivity);
        Shadows.shadowOf(menu).clickMenuItem(R.id.logout);
        android.app.AlertDialog dialog = (android.app.AlertDialog) latestDialog();
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        Intent next = startedBy(menu);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", MargApp.getPreferences("logout", ""));
        assertTrue(follow(launch(SplashScreen.class)) instanceof LoginActivity);
    }
}
