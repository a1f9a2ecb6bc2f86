package com.aldalia.companies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.aldalia.activity.R;
import com.aldalia.backgroundservices.MainSync;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The menu's sync brings what the office added after login and drops what it deleted. */
public class SyncTest extends CompaniesTestBase {

    @Test
    public void syncBringsNewPartyAndProductAndDropsADeletedParty() throws Exception {
        Activity menu = loginRavi();
        adminCall("addparty", "company", "25", "code", "PT006", "name", "New Life Pharmacy", "area", "AR1");
        adminCall("addproduct", "company", "25", "code", "P0009", "name", "Zinc Syrup 200ml", "gcode", "CMP02",
                "catcode", "CAT02", "rate", "55", "mrp", "75", "stock", "40");
        adminCall("deleteparty", "company", "25", "code", "PT002");
        assertTrue(has("tbl_PartyMaster", "25", "City Care Pharmacy"));

        click(menu, R.id.btnSync);
        Intent sync = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MainSync.class.getName(), sync.getComponent().getClassName());
        Robolectric.buildIntentService(MainSync.class, sync).create().handleIntent();

        assertTrue(waitFor(() -> has("tbl_PartyMaster", "25", "New Life Pharmacy")
                && has("tbl_ProductMaster", "25", "Zinc Syrup 200ml")
                && !has("tbl_PartyMaster", "25", "City Care Pharmacy")));
        assertEquals(9, rows("tbl_ProductMaster", "25"));
        assertEquals(4, rows("tbl_PartyMaster", "25"));
    }
}
