package com.aldalia.companies;

import android.app.Dialog;
import android.database.Cursor;

import com.aldalia.AppTestBase;
import com.aldalia.activity.R;
import com.aldalia.database.DataBase;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * What the company, sync and settings tests share: counting a company's rows on the device and
 * tapping the confirm button of the alert on top.
 */
abstract class CompaniesTestBase extends AppTestBase {

    /** Rows of the table that belong to the company (column CompID, or CompanyID for the masters). */
    static int rows(String table, String compId) {
        String column = table.equals("tbl_UserMaster") || table.equals("tbl_CompanyMaster") ? "CompanyID" : "CompID";
        DataBase db = new DataBase(RuntimeEnvironment.getApplication());
        db.open();
        try {
            Cursor c = db.getAll("SELECT count(*) FROM " + table + " WHERE " + column + "='" + compId + "'");
            c.moveToFirst();
            int n = c.getInt(0);
            c.close();
            return n;
        } finally {
            db.close();
        }
    }

    /** Whether the company holds a row of the table with this name. */
    static boolean has(String table, String compId, String name) {
        DataBase db = new DataBase(RuntimeEnvironment.getApplication());
        db.open();
        try {
            Cursor c = db.getAll("SELECT count(*) FROM " + table + " WHERE CompID='" + compId + "' AND name='" + name + "'");
            c.moveToFirst();
            boolean found = c.getInt(0) > 0;
            c.close();
            return found;
        } finally {
            db.close();
        }
    }

    /** Presses the confirm button of the (SweetAlert) dialog on top, once it is there. */
    static Dialog confirm() {
        final Dialog[] alert = new Dialog[1];
        if (!waitFor(() -> (alert[0] = latestDialog()) != null && alert[0].isShowing()
                && alert[0].findViewById(R.id.confirm_button) != null)) {
            throw new AssertionError("no alert to confirm");
        }
        alert[0].findViewById(R.id.confirm_button).performClick();
        ShadowLooper.idleMainLooper();
        return alert[0];
    }
}
