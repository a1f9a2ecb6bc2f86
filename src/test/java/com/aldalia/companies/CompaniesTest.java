/*
 * Adds a second company through the menu's Manage companies path, then checks the company list's
 * call, switch, delete and details actions. addCompany types the login and taps Proceed but
 * returns the add screen, so each caller either follows it to the menu it starts or checks that
 * none started. Rows are counted per company ID, showing that one company's data is loaded or
 * removed without touching the other's.
 */
package com.aldalia.companies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldalia.MargApp;
import com.aldalia.activity.ManageCompanies;
import com.aldalia.activity.MenuActivity;
import com.aldalia.activity.R;
import com.aldalia.activity.SupplierDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Adding a second company, the company list (switch, call, delete) and company details. */
public class CompaniesTest extends CompaniesTestBase {

    /** From the menu: Manage companies, Add company, typed login; back on the menu of the new company. */
    private static Activity addCompany(Activity menu, String company, String user, String password) throws Exception {
        click(menu, R.id.btnManageCompanies);
        Activity companies = follow(menu);
        click(companies, R.id.btnAddCompany);
        Activity add = follow(companies);
        type(add, R.id.editCompanyId, company);
        type(add, R.id.edit_userid, user);
        type(add, R.id.edit_password, password);
        // Proceed can start the menu or show the server's error, so what follows is left to the
        // caller.
        click(add, R.id.btnProceed);
        return add;
    }

    @Test
    public void addASecondCompany_loadsItsDataAndOpensItsMenu() throws Exception {
        Activity add = addCompany(loginRavi(), "1", "demo", "demo");
        // The password field masks what is typed into it.
        assertTrue(((EditText) add.findViewById(R.id.edit_password)).getTransformationMethod() instanceof PasswordTransformationMethod);
        Activity menu = follow(add);
        assertTrue(menu instanceof MenuActivity);
        assertEquals("Demo Distributor", ((TextView) menu.findViewById(R.id.tvCompanyName)).getText().toString());
        // The new company becomes current: COMP_ID switches to 1 and its 2 parties and 2 products
        // are stored, while company 25 keeps its 8 products.
        assertEquals("1", MargApp.getPreferences("COMP_ID", ""));
        assertEquals(2, rows("tbl_PartyMaster", "1"));
        assertEquals(2, rows("tbl_ProductMaster", "1"));
        assertEquals(8, rows("tbl_ProductMaster", "25"));
    }

    @Test
    public void addingWithAWrongPassword_showsTheServersAnswerAndAddsNothing() throws Exception {
        Activity add = addCompany(loginRavi(), "1", "demo", "wrong");
        // A wrong password shows the server's message and starts no screen. Company 1 gets no
        // company row, and COMP_ID stays at 25.
        assertTrue(waitFor(() -> dialogText().contains("Invalid User ID or Password")));
        assertNull(Shadows.shadowOf(add).getNextStartedActivity());
        assertEquals(0, rows("tbl_CompanyMaster", "1"));
        assertEquals("25", MargApp.getPreferences("COMP_ID", ""));
    }

    @Test
    public void listSwitchCallAndDelete() throws Exception {
        follow(addCompany(loginRavi(), "1", "demo", "demo"));
        ManageCompanies companies = launch(ManageCompanies.class);
        RecyclerView list = companies.findViewById(R.id.recyclerCompanies);
        assertEquals(2, list.getAdapter().getItemCount());
        View distributor = rowAt(list, 0);
        assertEquals("Aldalia Pharma Distributors", ((TextView) distributor.findViewById(R.id.tvCompName)).getText().toString());

        // call: after the warning, the phone dials the company's number
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        distributor.findViewById(R.id.tvPhoneNo).performClick();
        confirm();
        Intent call = Shadows.shadowOf(companies).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:020-24450011", call.getData().toString());

        // switch: the menu shows the distributor again
        distributor.performClick();
        Activity menu = follow(companies);
        assertEquals("25", MargApp.getPreferences("COMP_ID", ""));
        assertEquals("Aldalia Pharma Distributors", ((TextView) menu.findViewById(R.id.tvCompanyName)).getText().toString());
        assertEquals("Ravi Kumar", ((TextView) menu.findViewById(R.id.tvSalesmanName)).getText().toString());

        // delete the demo company with all its rows
        companies = launch(ManageCompanies.class);
        list = companies.findViewById(R.id.recyclerCompanies);
        View demo = rowAt(list, 1);
        // The more button opens the row's card menu, which holds the remove action.
        demo.findViewById(R.id.rlMore).performClick();
        assertEquals(View.VISIBLE, demo.findViewById(R.id.cardmenu).getVisibility());
        demo.findViewById(R.id.tvRemove).performClick();
        confirm();
        // Removing takes the demo company out of the list and out of the company, user, party and
        // product tables, while company 25 keeps its 8 products.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(0, rows("tbl_CompanyMaster", "1"));
        assertEquals(0, rows("tbl_UserMaster", "1"));
        assertEquals(0, rows("tbl_PartyMaster", "1"));
        assertEquals(0, rows("tbl_ProductMaster", "1"));
        assertEquals(8, rows("tbl_ProductMaster", "25"));
    }

    @Test
    public void moreOnAnotherRow_closesTheOpenMenuAndOpensThatRowsMenu() throws Exception {
        follow(addCompany(loginRavi(), "1", "demo", "demo"));
        ManageCompanies companies = launch(ManageCompanies.class);
        RecyclerView list = companies.findViewById(R.id.recyclerCompanies);
        View distributor = rowAt(list, 0);
        View demo = rowAt(list, 1);
        // Only one card menu stays open at a time: opening the demo row's menu hides the
        // distributor's.
        distributor.findViewById(R.id.rlMore).performClick();
        assertEquals(View.VISIBLE, distributor.findViewById(R.id.cardmenu).getVisibility());
        demo.findViewById(R.id.rlMore).performClick();
        assertEquals(View.GONE, distributor.findViewById(R.id.cardmenu).getVisibility());
        assertEquals(View.VISIBLE, demo.findViewById(R.id.cardmenu).getVisibility());
    }

    @Test
    public void companyDetails_showAddressAndCounts() throws Exception {
        loginRavi();
        ManageCompanies companies = launch(ManageCompanies.class);
        View distributor = rowAt((RecyclerView) companies.findViewById(R.id.recyclerCompanies), 0);
        distributor.findViewById(R.id.rlMore).performClick();
        distributor.findViewById(R.id.tvDetails).performClick();
        Activity details = follow(companies);
        assertTrue(details instanceof SupplierDetailActivity);
        String shown = screenText(details);
        assertTrue(shown, shown.contains("Company Id 25"));
        // The address is checked as the screen joins it, with no separator between the area and
        // the city.
        assertTrue(shown, shown.contains("14 Market Road\nCentral MarketPune 411002"));
        assertEquals("8", ((TextView) details.findViewById(R.id.totalProducts)).getText().toString());
        // The details show company 25's counts: 8 products, matching the product-table counts in
        // the other tests, and 4 parties.
        assertEquals("4", ((TextView) details.findViewById(R.id.tvTotalParties)).getText().toString());
    }
}
