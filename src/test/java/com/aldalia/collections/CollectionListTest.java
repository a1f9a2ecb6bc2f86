/*
 * Tests receipts saved while the network is off. Two cash receipts are taken offline, then listed
 * and totalled on the list screen. Its upload button sends them once the network is back, and the
 * delete screen reached from the more-options dialog removes them. Upload is checked against the
 * receipts count and the office balances. Deletion is checked both in full and for a selection,
 * and one test stops the server to check a failed upload.
 */
package com.aldalia.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * Collections saved without a connection are listed, uploaded together once online (the
 * office's balances drop), and the uploaded ones are deleted from the device.
 */
public class CollectionListTest extends CollectionsTestBase {

    @Test
    public void pendingCollectionsAreUploadedThenDeleted() throws Exception {
        loginRavi();
        network(false);
        cashReceipt("Shree Medical Stores", "1000");
        cashReceipt("City Care Pharmacy", "500");
        // With no connection, nothing reaches the office.
        assertEquals(0, receipts());

        network(true);
        CollectionListManual list = start(CollectionListManual.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CollectionListManual.class)).get();
        assertEquals(2, ((ListView) list.findViewById(R.id.lvManualList)).getAdapter().getCount());
        // The total is 1000 + 500, shown with one decimal place.
        assertEquals(" Collection Total Amount: 1500.0", ((TextView) list.findViewById(R.id.tvManualTotal)).getText().toString());

        click(list, R.id.btnGoCollection);
        // The intent the list screen fires after uploading is kept and used below to reopen the
        // list.
        Intent reopened = startedBy(list);
        assertEquals(2, receipts());
        // Each party's balance falls by its own receipt: 1000 for PT001 and 500 for PT002.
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
        // cbAll has ticked every row, and BUTTON_POSITIVE confirms the delete.
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(delete.isFinishing());

        CollectionListManual empty = start(CollectionListManual.class, reopened).get();
        // With no collections left, the list screen finishes as soon as it opens.
        assertTrue(empty.isFinishing());
    }

    @Test
    public void deletingSomeUploadedCollectionsKeepsTheRest() throws Exception {
        loginRavi();
        network(false);
        cashReceipt("Shree Medical Stores", "1000");
        cashReceipt("City Care Pharmacy", "500");
        network(true);
        CollectionListManual list = start(CollectionListManual.class,
                new Intent(RuntimeEnvironment.getApplication(), CollectionListManual.class)).get();
        click(list, R.id.btnGoCollection);
        CollectionListManual uploaded = start(CollectionListManual.class, startedBy(list)).get();
        click(uploaded, R.id.rlmoreoption);
        latestDialog().findViewById(R.id.btnDelAllManu).performClick();
        ActivityController<DeleteCollection> screen = start(DeleteCollection.class, startedBy(uploaded));
        DeleteCollection delete = screen.get();
        ListView rows = delete.findViewById(R.id.lvCollListDelete);

        // ticked, kept after all (No), unticked: nothing is selected any more
        rowAt(rows, 0).findViewById(R.id.cbBox).performClick();
        click(delete, R.id.btnCollDelete);
        press(DialogInterface.BUTTON_NEGATIVE);
        rowAt(rows, 0).findViewById(R.id.cbBox).performClick();
        click(delete, R.id.btnCollDelete);
        // Delete with no row ticked gives this toast instead of asking for confirmation.
        assertEquals("Collection not selected !", ShadowToast.getTextOfLatestToast());

        // all ticked but one and deleted; back on the screen later, the one kept is listed
        click(delete, R.id.cbAll);
        rowAt(rows, 1).findViewById(R.id.cbBox).performClick();
        click(delete, R.id.btnCollDelete);
        press(DialogInterface.BUTTON_POSITIVE);
        // After stop, restart and resume, the list holds only the row that was left unticked, and
        // its box starts unticked again.
        screen.pause().stop().restart().resume();
        assertEquals(1, rows.getAdapter().getCount());
        assertFalse(((CheckBox) rowAt(rows, 0).findViewById(R.id.cbBox)).isChecked());
    }

    @Test
    public void failedUploadOfOnePartysCollectionsIsReported() throws Exception {
        loginRavi();
        network(false);
        cashReceipt("Shree Medical Stores", "1000");
        network(true);
        // The details screen is opened directly for PT001, with its one offline receipt listed.
        Intent details = new Intent(RuntimeEnvironment.getApplication(), CollectionListManualDetails.class)
                .putExtra("partyname", "Shree Medical Stores").putExtra("collectionNo", "alex").putExtra("CODE", "PT001");
        CollectionListManualDetails screen = start(CollectionListManualDetails.class, details).get();
        assertEquals(1, ((ListView) screen.findViewById(R.id.lvManualListinfo)).getAdapter().getCount());
        // The server is down only around the upload click and is started again in finally, so a
        // failed step cannot leave it stopped for later tests.
        StandInServer.stop();
        try {
            click(screen, R.id.btnManualListInfo);
            // The wait ends on either outcome, a toast or the screen finishing; the assertions
            // after it tell which one happened.
            waitFor(() -> ShadowToast.getLatestToast() != null || screen.isFinishing());
        } finally {
            StandInServer.start();
        }
        // A failed upload keeps the screen open and asks for another try.
        assertFalse(screen.isFinishing());
        assertEquals("please try again !!", ShadowToast.getTextOfLatestToast());
    }
}
