package com.aldalia.companies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.aldalia.activity.LoginActivity;
import com.aldalia.activity.MenuActivity;
import com.aldalia.activity.R;

import org.junit.Test;
import org.robolectric.Shadows;

/** Refresh all data wipes the company on the device and loads it again. */
public class RefreshTest extends CompaniesTestBase {

    @Test
    public void refreshAllData_wipesTheCompanyAndLoadsItAgain() throws Exception {
        Activity menu = loginRavi();
        adminCall("deleteparty", "company", "25", "code", "PT002");
        assertEquals(4, rows("tbl_PartyMaster", "25"));

        Shadows.shadowOf(menu).clickMenuItem(R.id.refresh);
        confirm();
        assertEquals(0, rows("tbl_PartyMaster", "25"));
        assertEquals(0, rows("tbl_ProductMaster", "25"));
        assertEquals(0, rows("tbl_CompanyMaster", "25"));

        // the login screen comes with the company's login filled in: one tap loads it again
        Activity login = follow(menu);
        assertTrue(login instanceof LoginActivity);
        assertEquals("25", ((EditText) login.findViewById(R.id.edtCompanyId)).getText().toString());
        assertEquals("101", ((EditText) login.findViewById(R.id.edit_userid)).getText().toString());
        click(login, R.id.btnLogin);
        assertTrue(follow(login) instanceof MenuActivity);
        assertEquals(3, rows("tbl_PartyMaster", "25"));
        assertFalse(has("tbl_PartyMaster", "25", "City Care Pharmacy"));
        assertEquals(8, rows("tbl_ProductMaster", "25"));
    }
}
