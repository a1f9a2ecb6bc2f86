/*
 * Writes one unsent cash row straight into tbl_Collection, then drives the older list and details
 * screens to upload it. The row starts with status "0". After the upload the test expects the
 * server to have taken the 300 off PT002's balance and the same local row to read status "1".
 */
package com.aldalia.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;

import com.aldalia.activity.ListOfCollection;
import com.aldalia.activity.R;
import com.aldalia.database.DataBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The older collection list shows a collection kept in tbl_Collection (as the older
 * collection screen leaves it) and uploads it; the office takes it on account.
 */
public class OlderCollectionListTest extends CollectionsTestBase {

    @Test
    public void olderCollectionIsUploadedFromItsDetails() throws Exception {
        loginRavi();
        // The row carries company 25 in both CompanyID and CompID and salesman 101, matching the
        // company and salesman of Ravi's login.
        DataBase db = new DataBase(RuntimeEnvironment.getApplication());
        db.open();
        ContentValues row = new ContentValues();
        row.put("CompanyID", "25");
        row.put("CollectionID", "RK-0001");
        row.put("PaymentType", "Cash");
        row.put("PartyID", "PT002");
        row.put("PartyName", "City Care Pharmacy");
        row.put("Amount", "300");
        row.put("ChequeDDNo", "");
        row.put("ChequeDDDate", "");
        row.put("CollectionDate", "16/12/2026");
        row.put("SalesmanRowID", "101");
        row.put("status", "0");
        row.put("CompID", "25");
        db.insert("tbl_Collection", row);
        db.close();

        ListOfCollection list = start(ListOfCollection.class, new Intent(RuntimeEnvironment.getApplication(), ListOfCollection.class)).get();
        ListView rows = list.findViewById(R.id.lvCollectionList);
        assertEquals(1, rows.getAdapter().getCount());
        // performItemClick needs a row view, so the adapter builds the one at position 0 here
        // instead of relying on a laid-out list.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);

        CollectionInformation info = start(CollectionInformation.class, startedBy(list)).get();
        assertEquals("City Care Pharmacy", ((android.widget.TextView) info.findViewById(R.id.tvItemTit)).getText().toString());
        click(info, R.id.btnGoCollection);
        waitFor(info::isFinishing);

        // 1575 is PT002's balance once the 300 of the seeded row is taken on account.
        assertEquals("1575", office("PT002").get("balance").getAsString());
        db.open();
        // The database was closed before the screens ran and is reopened here to read back the row
        // that the upload marked.
        Cursor c = db.getAll("SELECT status FROM tbl_Collection WHERE CollectionID='RK-0001'");
        assertTrue(c.moveToFirst());
        assertEquals("1", c.getString(0));
        c.close();
        db.close();
    }
}
