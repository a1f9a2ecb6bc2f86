package com.aldalia.reports;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldalia.OtherTransaction.Transaction;
import com.aldalia.OtherTransaction.TransactionPreview;
import com.aldalia.activity.R;
import com.aldalia.backgroundservices.TransactionSync;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The company's other transactions, fetched by the sync service, then one bill's preview. */
public class OtherTransactionTest extends ReportTestBase {

    @Test
    public void otherTransactionsWithTheirBillPreview() throws Exception {
        Activity menu = loginRavi();
        click(menu, R.id.btnOtherTransaction);
        Transaction screen = (Transaction) follow(menu);

        // The screen starts the sync service; it stores the documents and tells the screen.
        runSync(screen);
        RecyclerView list = screen.findViewById(R.id.listOtherTransaction);
        assertTrue(waitFor(() -> count(list) == 3));
        assertTrue(texts(rowAt(list, 0), " | ").contains("Shree Medical Stores"));
        assertTrue(texts(rowAt(list, 0), " | ").contains("SL-2201"));

        // The type menu narrows the list: purchase orders only.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.purchase_order_OT));
        assertTrue(waitFor(() -> count(list) == 1 && texts(rowAt(list, 0), " | ").contains("PO-0415")));

        // All again, then the sale's bill: a header line and its two items.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.all_OT));
        assertTrue(waitFor(() -> count(list) == 3));
        rowAt(list, 0).performClick();
        TransactionPreview preview = (TransactionPreview) follow(screen);
        assertEquals("Shree Medical Stores", ((TextView) preview.findViewById(R.id.tvComName)).getText().toString());
        ListView bill = preview.findViewById(R.id.mBillPreviewList);
        assertTrue(waitFor(() -> count(bill) == 3));
        assertTrue(texts(rowAt(bill, 1), " | ").contains("Paracetamol 500mg Tab"));
        assertTrue(texts(rowAt(bill, 1), " | ").contains("20+2"));
        assertTrue(texts(rowAt(bill, 2), " | ").contains("Herbal Balm 25g"));
    }

    @Test
    public void aLaterSyncFetchesOnlyWhatIsNewSinceTheLastOne() throws Exception {
        Transaction again = syncedThenReopened(loginRavi());
        // The new sync asks only for what came after the last one, whose time the screen shows.
        runSync(again);
        RecyclerView list = again.findViewById(R.id.listOtherTransaction);
        assertTrue(waitFor(() -> count(list) > 0));
        assertEquals(3, count(list));
        assertTrue(((TextView) again.findViewById(R.id.txtSyncCenterLeft)).getText().length() > 0);
    }

    @Test
    public void aSyncAnsweringWhileATypeIsChosenAndSyncIsTapped_listsAllTypesAndClosesEveryDialog() throws Exception {
        Transaction screen = syncedThenReopened(loginRavi());
        RecyclerView list = screen.findViewById(R.id.listOtherTransaction);
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.purchase_order_OT));
        assertTrue(waitFor(() -> count(list) == 1));
        // The salesman taps sync just as the sync the screen started ends and tells the screen.
        screen.findViewById(R.id.imgSyncCenter).performClick();
        LocalBroadcastManager.getInstance(screen).sendBroadcast(new Intent("transactionSyncResult"));
        assertTrue(waitFor(() -> count(list) == 3 && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing)));
        assertEquals("All", ((TextView) screen.findViewById(R.id.tvMenuname)).getText().toString());
    }

    /** Opens the screen from the menu, lets its first sync list all 3 documents, leaves and opens it again. */
    private static Transaction syncedThenReopened(Activity menu) throws Exception {
        click(menu, R.id.btnOtherTransaction);
        Transaction first = (Transaction) follow(menu);
        runSync(first);
        RecyclerView firstList = first.findViewById(R.id.listOtherTransaction);
        assertTrue(waitFor(() -> count(firstList) == 3));
        click(first, R.id.linearLayoutBack);
        click(menu, R.id.btnOtherTransaction);
        return (Transaction) follow(menu);
    }

    /** Runs the sync service the screen started, as the system would. */
    private static void runSync(Activity screen) {
        Intent sync;
        do {
            sync = Shadows.shadowOf(screen).getNextStartedService();
        } while (sync != null && !sync.getComponent().getClassName().equals(TransactionSync.class.getName()));
        assertTrue(sync != null);
        Robolectric.buildIntentService(TransactionSync.class, sync).create().handleIntent();
    }
}
