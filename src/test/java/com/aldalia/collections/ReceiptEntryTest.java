/*
 * Drives receipt entry and checks what comes out of it: the printed receipt text, the server's
 * bills and balances, the collection summary, and the screen a submit leads to. Printing is
 * switched on through the PrintCollection preference before each printing test. The first two
 * tests go through CollectionNewTrace from a tapped party. The last two open CollectioTagDetails
 * directly with the extras a bill list would pass.
 */
package com.aldalia.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;

import com.aldalia.MargApp;
import com.aldalia.activity.R;
import com.aldalia.collections.adjustbill.FifoAdjustmentActivity;
import com.aldalia.collections.collection_summary.CollectionSummaryActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * A cash receipt taken bill-wise (the amount spread over the party's bills), saved,
 * uploaded (the office's bills drop) and printed.
 */
public class ReceiptEntryTest extends CollectionsTestBase {

    @Test
    public void cashReceiptAgainstBillsIsUploadedAndPrinted() throws Exception {
        loginRavi();
        MargApp.savePreferences("PrintCollection", "YES");
        ActivityController<CollectionNewTrace> entry = tapParty(openCollections(), "Shree Medical Stores");
        CollectionNewTrace trace = entry.get();

        // With this option picked, the first submit starts the FIFO adjustment screen rather than
        // saving, as the assertion below checks.
        click(trace, R.id.rbtAdjRef);
        type(trace, R.id.edttagamount, "5000");
        click(trace, R.id.btnTagCollSubmit);

        // The amount goes to the bills oldest first: SB-1021 (4520) in full, 480 to SB-1088.
        Intent adjust = startedBy(trace);
        assertEquals(FifoAdjustmentActivity.class.getName(), adjust.getComponent().getClassName());
        // The entry is paused while the adjustment screen is in front, as a screen covered by
        // another would be.
        entry.pause();
        FifoAdjustmentActivity fifo = start(FifoAdjustmentActivity.class, adjust).get();
        click(fifo, R.id.ll_done_adjust_balance);
        assertTrue(fifo.isFinishing());
        // The two screens come from separate controllers, so the adjustment's result, code 1, is
        // handed to the entry by hand before it resumes.
        Shadows.shadowOf(trace).receiveResult(adjust, 1, null);
        entry.resume();

        // With the bills now adjusted, the second submit shows the save dialog, and its neutral
        // button saves the receipt.
        click(trace, R.id.btnTagCollSubmit);
        press(DialogInterface.BUTTON_NEUTRAL);

        String receipt = printed(trace);
        assertTrue(receipt, receipt.contains("TO : Shree Medical Stores"));
        assertTrue(receipt, receipt.contains("Payment Type    : Cash"));
        // Both adjusted bills are listed on the receipt, and the full 5000 is shown as the pay
        // amount.
        assertTrue(receipt, receipt.contains("[SB-1021, SB-1088]"));
        assertTrue(receipt, receipt.contains("Pay Amount      : Rs 5000"));

        JsonObject office = office("PT001");
        assertFalse(office.getAsJsonObject("bills").has("SB-1021"));
        // Worked through: SB-1088 had 2310 open and took 480, leaving 1830. The party's balance
        // drops from 8030 by 5000 to 3030.
        assertEquals("1830", office.getAsJsonObject("bills").get("SB-1088").getAsString());
        assertEquals("3030", office.get("balance").getAsString());
    }

    /**
     * A cash receipt with a short amount in paise from a party not adjusted bill-wise, submitted,
     * continued and submitted again: it is printed, and counted once in the summary.
     */
    @Test
    public void cashReceiptSubmittedAgainIsPrintedAndCountedOnce() throws Exception {
        loginRavi();
        MargApp.savePreferences("PrintCollection", "YES");
        ActivityController<CollectionNewTrace> entry = tapParty(openCollections(), "City Care Pharmacy");
        CollectionNewTrace trace = entry.get();
        type(trace, R.id.edttagamount, "500");
        type(trace, R.id.edtshort, "12.50");
        click(trace, R.id.btnTagCollSubmit);
        // The positive button continues the entry instead of saving, so a second submit follows
        // and the neutral button then saves.
        press(DialogInterface.BUTTON_POSITIVE);
        click(trace, R.id.btnTagCollSubmit);
        press(DialogInterface.BUTTON_NEUTRAL);

        String receipt = printed(trace);
        // The printed amount is net of the short amount: 500 minus 12.50 gives 487.50.
        assertTrue(receipt, receipt.contains("Pay Amount  : Rs 487.50"));
        entry.pause().stop().destroy();

        CollectionSummaryActivity summary = start(CollectionSummaryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CollectionSummaryActivity.class)).get();
        // The summary's cash total is the typed 500, not the net 487.50 and not 1000, so the
        // receipt is counted once even though it was submitted twice.
        assertEquals("500", text(summary, R.id.txt_cs_total_cash));
    }

    /** The collection screen of one bill opens from the party's bill list and offers to save the amount typed. */
    @Test
    public void billOpenedFromThePartysBillListTakesAReceipt() throws Exception {
        loginRavi();
        Intent bill = new Intent(RuntimeEnvironment.getApplication(), CollectioTagDetails.class)
                .putExtra("billno", "SB-1102").putExtra("balance", "1875").putExtra("pcode", "PT002").putExtra("strPID", "PT002")
                .putExtra("pname", "City Care Pharmacy").putExtra("sVoucher", "0").putExtra("fromScreen", "manualScreen").putExtra("rId", "303");
        // Nothing is saved in this test; it checks only that submitting a typed amount asks the
        // user which option to take.
        CollectioTagDetails screen = start(CollectioTagDetails.class, bill).get();
        type(screen, R.id.edttagamount, "500");
        click(screen, R.id.btnTagCollSubmit);
        assertTrue(dialogText().startsWith("Please select your option !"));
    }

    /** Cash above the bill's balance, for an active party with bills open, goes to the bill adjustment. */
    @Test
    public void cashAboveTheBillsBalanceOpensTheAdjustment() throws Exception {
        loginRavi();
        Intent bill = new Intent(RuntimeEnvironment.getApplication(), CollectioTagDetails.class)
                .putExtra("billno", "SB-1088").putExtra("balance", "2310").putExtra("pcode", "PT001").putExtra("strPID", "PT001")
                .putExtra("pname", "Shree Medical Stores").putExtra("fromScreen", "manualScreen").putExtra("rId", "302")
                .putExtra("isOutStanding", "Yes").putExtra("AcStatus", "YA");
        CollectioTagDetails screen = start(CollectioTagDetails.class, bill).get();
        type(screen, R.id.edttagamount, "3000");
        click(screen, R.id.btnTagCollSubmit);
        // 3000 is above the bill's balance of 2310. With isOutStanding "Yes" and AcStatus "YA",
        // the submit starts AdjustBalance.
        assertEquals(AdjustBalance.class.getName(), startedBy(screen).getComponent().getClassName());
    }
}
