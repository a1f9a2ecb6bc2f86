package com.aldalia.collections;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.aldalia.AppTestBase;
import com.aldalia.CollectionsData.ActivityCollections;
import com.aldalia.activity.R;
import com.aldalia.datasets.PartyPdcFinalSelected;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * What the collection tests share: salesman 101 of company 25 (loginRavi), the collection screens
 * opened as the user opens them, and what the office sees through the stand-in's admin call
 * (receipts, balances, open bills).
 */
abstract class CollectionsTestBase extends AppTestBase {

    /** Measures and lays the screen out, as a frame on the device would (lists fill their rows). */
    static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        ShadowLooper.idleMainLooper();
    }

    private static final List<ActivityController<?>> STARTED = new ArrayList<>();

    /** Builds and shows the screen, keeping its controller (for leaving and coming back). */
    static <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        STARTED.add(controller);
        return controller;
    }

    /**
     * Closes the screens a test opened, as the system does once they finish: the collection
     * screens keep the collection being entered in static fields that their onDestroy clears.
     */
    @After
    public void closeScreens() {
        for (ActivityController<?> controller : STARTED) {
            try {
                controller.destroy();
            } catch (RuntimeException e) {
                // already gone
            }
        }
        STARTED.clear();
    }

    /** The new-collection screen with its party list loaded. */
    static ActivityCollections openCollections() {
        ActivityCollections collections = launch(ActivityCollections.class);
        layout(collections);
        waitFor(() -> partyRow(collections, "Shree Medical Stores") >= 0);
        return collections;
    }

    /** Ravi logged in, his one collection tag downloaded on the new-collection screen. */
    static ActivityCollections downloadTag() throws Exception {
        loginRavi();
        ActivityCollections collections = openCollections();
        click(collections, R.id.imgSyncDownload);
        RecyclerView tags = collections.findViewById(R.id.recyclerviewTag);
        waitFor(() -> tags.getAdapter() != null && tags.getAdapter().getItemCount() == 1);
        return collections;
    }

    /** Row of the party in the manual tab's list, or -1. */
    static int partyRow(Activity collections, String name) {
        ListView list = collections.findViewById(R.id.lvPartyColl);
        if (list == null || list.getAdapter() == null) {
            return -1;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((PartyPdcFinalSelected) list.getAdapter().getItem(i)).getPname())) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the party in the manual tab and opens the collection entry it leads to. */
    static ActivityController<CollectionNewTrace> tapParty(Activity collections, String name) {
        ListView list = collections.findViewById(R.id.lvPartyColl);
        int row = partyRow(collections, name);
        rowAt(list, row).performClick();
        Intent next = startedBy(collections);
        return start(CollectionNewTrace.class, next);
    }

    /**
     * Takes a cash receipt of the amount from the party through the new-collection screens and
     * saves it (uploaded when online, kept on the device when not). Not bill-wise: for a party
     * whose bills are adjusted it is a new reference.
     */
    static void cashReceipt(String party, String amount) throws Exception {
        ActivityController<CollectionNewTrace> entry = tapParty(openCollections(), party);
        CollectionNewTrace trace = entry.get();
        type(trace, R.id.edttagamount, amount);
        click(trace, R.id.btnTagCollSubmit);
        press(DialogInterface.BUTTON_NEUTRAL);
        waitFor(trace::isFinishing);
        // Gone, as the system ends a finished screen (its onDestroy clears the entry's state).
        entry.pause().stop().destroy();
    }

    /** Presses the button of the dialog shown last. */
    static void press(int which) {
        AlertDialog dialog = (AlertDialog) latestDialog();
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The party's balance and open bills as the stand-in holds them. */
    static JsonObject office(String partyCode) throws Exception {
        for (JsonElement p : adminCall("collections", "company", "25").getAsJsonArray("parties")) {
            if (p.getAsJsonObject().get("code").getAsString().equals(partyCode)) {
                return p.getAsJsonObject();
            }
        }
        throw new AssertionError("no party " + partyCode);
    }

    /** Number of receipts the stand-in has received. */
    static int receipts() throws Exception {
        return adminCall("collections", "company", "25").getAsJsonArray("receipts").size();
    }

    /** Opens the party's receipt entry with a cheque of that amount, its number, bank and branch typed. */
    static ActivityController<CollectionNewTrace> chequeEntry(String party, String amount) throws Exception {
        ActivityController<CollectionNewTrace> entry = tapParty(openCollections(), party);
        CollectionNewTrace trace = entry.get();
        ((Spinner) trace.findViewById(R.id.simpleSpinner)).setSelection(1);
        layout(trace);
        type(trace, R.id.edttagamount, amount);
        type(trace, R.id.edtchqno, "004520");
        type(trace, R.id.edtbank, "State Bank");
        type(trace, R.id.edtbranch, "Camp");
        return entry;
    }
}
