/*
 * Covers collection by tag: downloading the salesman's tags, opening a tag's parties, collecting
 * from one of them, and checking what reaches the server and the local tag list. A tag row starts
 * Collection_Party with the tag number, and a party row starts CollectionNewTrace marked FromTag.
 * Each of these screens is started by hand from the intent the previous screen fired. collectOnTag
 * and shreeOnTag repeat that path for a tag row chosen by index. The last test works on
 * AdjustBillTag and reads back the static receipt arrays of CollectionNewTrace.
 */
package com.aldalia.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldalia.CollectionsData.ActivityCollections;
import com.aldalia.activity.R;
import com.aldalia.collections.adjustbill.FifoAdjustmentActivity;
import com.aldalia.datasets.PartyPdc;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** The salesman downloads his collection tags and collects a tagged bill. */
public class TagCollectionTest extends CollectionsTestBase {

    @Test
    public void downloadedTagIsCollectedBillWise() throws Exception {
        ActivityCollections collections = downloadTag();
        RecyclerView tags = collections.findViewById(R.id.recyclerviewTag);
        // Laying the screen out makes the tag RecyclerView create its child rows, which getChildAt
        // needs.
        layout(collections);
        assertEquals("Tag No: T-501", ((TextView) tags.getChildAt(0).findViewById(R.id.tvTagNo)).getText().toString());
        tags.getChildAt(0).findViewById(R.id.llTagRow).performClick();

        Intent partiesOfTag = startedBy(collections);
        assertEquals("T-501", partiesOfTag.getStringExtra("tagno"));
        Collection_Party parties = start(Collection_Party.class, partiesOfTag).get();
        ListView list = parties.findViewById(R.id.lvPartyColl);
        // The tag holds two parties, and the wait covers the list loading after the screen starts.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // A search narrows the list; clearing it brings every party of the tag back.
        type(parties, R.id.edtpartyColl, "Shree");
        assertEquals(1, list.getAdapter().getCount());
        type(parties, R.id.edtpartyColl, "");
        assertEquals(2, list.getAdapter().getCount());
        // The test does not fix the order of the two parties, so the row is picked by name: 0 if
        // the first is Shree Medical Stores, otherwise 1.
        int row = ((PartyPdc) list.getAdapter().getItem(0)).getPname().equals("Shree Medical Stores") ? 0 : 1;
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);

        ActivityController<CollectionNewTrace> entry = start(CollectionNewTrace.class, startedBy(parties));
        CollectionNewTrace trace = entry.get();
        assertEquals("FromTag", trace.getIntent().getStringExtra("fromScreen"));
        click(trace, R.id.rbtAdjRef);
        // 4520 is exactly SB-1021's balance, so the oldest-first adjustment clears that bill in
        // full.
        type(trace, R.id.edttagamount, "4520");
        click(trace, R.id.btnTagCollSubmit);

        Intent adjust = startedBy(trace);
        entry.pause();
        FifoAdjustmentActivity fifo = start(FifoAdjustmentActivity.class, adjust).get();
        click(fifo, R.id.ll_done_adjust_balance);
        assertTrue(fifo.isFinishing());
        // As in the bill-wise receipt test, the adjustment's result, code 1, is handed back by
        // hand because the two screens come from separate controllers; the entry stays paused
        // meanwhile.
        Shadows.shadowOf(trace).receiveResult(adjust, 1, null);
        entry.resume();

        click(trace, R.id.btnTagCollSubmit);
        press(DialogInterface.BUTTON_NEUTRAL);
        waitFor(trace::isFinishing);

        // The first receipt at the server records both the tag number and the voucher of the bill
        // it was collected against.
        JsonObject receipt = adminCall("collections", "company", "25").getAsJsonArray("receipts").get(0).getAsJsonObject();
        assertEquals("T-501", receipt.get("tagNo").getAsString());
        assertEquals("V1021", receipt.get("voucher").getAsString());
        assertFalse(office("PT001").getAsJsonObject("bills").has("SB-1021"));
    }

    @Test
    public void partyCollectedUnderTwoTagsIsListedUnderEach() throws Exception {
        // Before login the server is given a second tag for the same salesman, T-502 on voucher
        // V1088, so the download brings two tags.
        adminCall("tag", "company", "25", "salesman", "101", "tagNo", "T-502", "vouchers", "V1088");
        loginRavi();
        ActivityCollections collections = openCollections();
        click(collections, R.id.imgSyncDownload);
        RecyclerView tags = collections.findViewById(R.id.recyclerviewTag);
        waitFor(() -> tags.getAdapter() != null && tags.getAdapter().getItemCount() == 2);
        layout(collections);
        // The same party is collected 1000 under each tag row, and the tagging list then shows one
        // entry per tag.
        collectOnTag(collections, 0, "1000");
        collectOnTag(collections, 1, "1000");

        CollectionListTaging list = start(CollectionListTaging.class,
                new Intent(RuntimeEnvironment.getApplication(), CollectionListTaging.class)).get();
        assertEquals(2, ((ListView) list.findViewById(R.id.lvTagingList)).getAdapter().getCount());
    }

    /** The amount screen of a tag opened for a new reference (no bill) takes the amount and closes. */
    @Test
    public void newReferenceAmountScreenOfATagOpensAndCloses() throws Exception {
        ActivityCollections collections = downloadTag();
        layout(collections);
        CollectionNewTrace trace = shreeOnTag(collections, 0).get();
        click(trace, R.id.rbtAdjRef);
        type(trace, R.id.edttagamount, "5000");
        click(trace, R.id.btnTagCollSubmit);
        // The adjustment screen is started and left open; the new-reference screen below is opened
        // by hand with its own extras.
        start(FifoAdjustmentActivity.class, startedBy(trace));
        // The extras describe an entry with an empty bill number. 480 is what remains of the 5000
        // after SB-1021's 4520.
        Intent newReference = new Intent(RuntimeEnvironment.getApplication(), AdjustBillTag.class)
                .putExtra("amount", "480").putExtra("position", "100000").putExtra("updatelist", "No")
                .putExtra("fromScreen", "FromTag").putExtra("bill_no", "").putExtra("view_type", "edit");
        AdjustBillTag reference = start(AdjustBillTag.class, newReference).get();
        type(reference, R.id.edtamount, "480");
        click(reference, R.id.llDoneAdjustBill);
        assertTrue(reference.isFinishing());

        // Opened again to change it, the screen rewrites the reference's own entry.
        AdjustBillTag update = start(AdjustBillTag.class, newReference.putExtra("updatelist", "Yes")).get();
        type(update, R.id.edtamount, "300");
        click(update, R.id.llDoneAdjustBill);
        assertTrue(update.isFinishing());
        // The reference is looked up in the static arrays by its bill number "0", using the last
        // match. Its amount there must now read the 300 typed in the update.
        assertEquals("300", CollectionNewTrace.RcptAmtArray.get(CollectionNewTrace.billNoArray.lastIndexOf("0")));
    }

    /** Takes a new-reference cash receipt from Shree Medical Stores under the tag in that row. */
    private static void collectOnTag(ActivityCollections collections, int tag, String amount) {
        // The party entry is reached through the tag row's party list, so the caller must already
        // have laid out the tag list.
        ActivityController<CollectionNewTrace> entry = shreeOnTag(collections, tag);
        type(entry.get(), R.id.edttagamount, amount);
        click(entry.get(), R.id.btnTagCollSubmit);
        // The neutral button saves this receipt, which is not bill-wise.
        press(DialogInterface.BUTTON_NEUTRAL);
        waitFor(entry.get()::isFinishing);
        // The entry is ended as the system would end a finished screen, so its onDestroy clears
        // the static state before the next tag is collected.
        entry.pause().stop().destroy();
    }

    /** Opens the tag in that row, then the collection entry of Shree Medical Stores under it. */
    private static ActivityController<CollectionNewTrace> shreeOnTag(ActivityCollections collections, int tag) {
        RecyclerView tags = collections.findViewById(R.id.recyclerviewTag);
        tags.getChildAt(tag).findViewById(R.id.llTagRow).performClick();
        Collection_Party parties = start(Collection_Party.class, startedBy(collections)).get();
        ListView list = parties.findViewById(R.id.lvPartyColl);
        // The wait only needs at least one party; the choice below assumes Shree Medical Stores is
        // row 0 or row 1.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        int row = ((PartyPdc) list.getAdapter().getItem(0)).getPname().equals("Shree Medical Stores") ? 0 : 1;
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return start(CollectionNewTrace.class, startedBy(parties));
    }
}
