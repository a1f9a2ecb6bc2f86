package com.aldalia.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.aldalia.activity.DeleteCollection;
import com.aldalia.activity.R;

import org.junit.Test;

/**
 * Job 32: collections saved without a connection are listed, uploaded together once online (the
 * office's balances drop), and the uploaded ones are deleted from the device.
 */
public class CollectionListTest extends CollectionsTestBase {

    @Test
    public void pendingCollectionsAreUploadedThenDeleted() throws Exception {
        loginRavi();
        network(false);
        cashReceipt("Shree Medical Stores", "1000");
        cashReceipt("City Care Pharmacy", "500");
        assertEquals(0, receipts());

        network(true);
        CollectionListManual list = start(CollectionListManual.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CollectionListManual.class)).get();
        assertEquals(2, ((ListView) list.findViewById(R.id.lvManualList)).getAdapter().getCount());
        assertEquals(" Collection Total Amount: 1500.0", ((TextView) list.findViewById(R.id.tvManualTotal)).getText().toString());

        click(list, R.id.btnGoCollection);
        Intent reopened = startedBy(list);
        assertEquals(2, receipts());
        assertEquals("7030", office("PT001").get("balance").getAsString());
        assertEquals("1375", office("PT002").get("balance").getAsString());

        CollectionListManual uploaded = start(CollectionListManual.class, reopened).get();
        click(uploaded, R.id.rlmoreoption);
        Dialog more = latestDialog();
        more.findViewById(R.id.btnDelAllManu).performClick();
        Activity delete = start(DeleteCollection.class, startedBy(uploaded)).get();
        ListView rows = delete.findViewById(R.id.lvCollListDelete);
        assertEquals(2, rows.getAdapter().getCount());
        click(delete, R.id.cbAll);
        assertTrue(((CheckBox) delete.findViewById(R.id.cbAll)).isChecked());
        click(delete, R.id.btnCollDelete);
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(delete.isFinishing());

        CollectionListManual empty = start(CollectionListManual.class, reopened).get();
        assertTrue(empty.isFinishing());
    }
}
