/*
 * Drives the receipt screen's bill-adjustment path from start to finish. A party is picked and
 * adjust-by-reference is chosen. The adjustment screen is then started by hand from the intent the
 * receipt screen fired, and its result is handed back with receiveResult. The receipt is submitted
 * and read back from the office record. Two tests spread one amount over the bills, oldest first;
 * the other two open the bill list and type or leave out an amount against a bill.
 */
package com.aldalia.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldalia.MargApp;
import com.aldalia.activity.R;
import com.aldalia.collections.adjustbill.FifoAdjustmentActivity;
import com.aldalia.database.DataBase;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

/**
 * An amount adjusted against the bills oldest first, more than the party owes (the rest
 * must go on account), and an amount typed against one bill by hand, each bill with its due date.
 */
public class BillAdjustmentTest extends CollectionsTestBase {

    /**
     * 8000 against bills of 4520 and 2310 (6830 together) leaves 1170, and the adjustment screen
     * will not close until that remainder is placed somewhere.
     */
    @Test
    public void amountAboveOutstandingIsKeptOnAccount() throws Exception {
        loginRavi();
        MargApp.savePreferences("CurrencyChange", "Indian");
        ActivityController<CollectionNewTrace> entry = tapParty(openCollections(), "Shree Medical Stores");
        CollectionNewTrace trace = entry.get();
        click(trace, R.id.rbtAdjRef);
        type(trace, R.id.edttagamount, "8000");
        click(trace, R.id.btnTagCollSubmit);

        Intent adjust = startedBy(trace);
        // The receipt screen is paused while the adjustment screen is in front, as Android would
        // do, and it is resumed only after the result has been delivered to it.
        entry.pause();
        FifoAdjustmentActivity fifo = start(FifoAdjustmentActivity.class, adjust).get();
        // Both bills (4520 + 2310) are covered and 1170 is left over, shown grouped as the currency setting asks.
        assertEquals("1,170.00", ((TextView) fifo.findViewById(R.id.balance_amount)).getText().toString());
        click(fifo, R.id.ll_done_adjust_balance);
        // Done with part of the amount still unplaced is refused with this toast, and the screen
        // stays open.
        assertEquals("Please adjust remaining amount in Advance or in Bills", ShadowToast.getTextOfLatestToast());
        assertFalse(fifo.isFinishing());

        // Ticking advance puts the 1170 on account, so the same Done now closes the screen.
        click(fifo, R.id.checkAdv);
        click(fifo, R.id.ll_done_adjust_balance);
        assertTrue(fifo.isFinishing());
        // Robolectric does not pass results between activities, so the result for the adjustment
        // intent is given to the receipt screen directly before it resumes.
        Shadows.shadowOf(trace).receiveResult(adjust, 1, null);
        entry.resume();

        click(trace, R.id.btnTagCollSubmit);
        // Submit raises a dialog whose neutral button ends the entry; the wait on isFinishing
        // keeps the office from being read before the receipt is done.
        press(DialogInterface.BUTTON_NEUTRAL);
        waitFor(trace::isFinishing);

        JsonObject office = office("PT001");
        // Neither bill is left open, and the balance falls by the whole 8000, including the part
        // beyond the bills.
        assertEquals(0, office.getAsJsonObject("bills").size());
        assertEquals("30", office.get("balance").getAsString());
    }

    /** A bill with nothing left on it, among the bills the amount clears, leaves the other bills' rows in place. */
    @Test
    public void zeroBillAmongClearedBillsKeepsTheRowsInOrder() throws Exception {
        loginRavi();
        // Two more bills for PT001 are written straight into tbl_Outstanding before the party is
        // opened, one of them with a zero amount.
        DataBase db = new DataBase(RuntimeEnvironment.getApplication());
        db.open();
        for (String[] bill : new String[][]{{"SB-1099", "0"}, {"SB-1120", "900"}}) {
            ContentValues cv = new ContentValues();
            cv.put("code", "PT001");
            cv.put("billno", bill[0]);
            cv.put("amount", bill[1]);
            cv.put("date", "2026-12-20");
            cv.put("duedays", "30");
            cv.put("CompID", "25");
            db.insert("tbl_Outstanding", cv);
        }
        db.close();
        ActivityController<CollectionNewTrace> entry = tapParty(openCollections(), "Shree Medical Stores");
        CollectionNewTrace trace = entry.get();
        click(trace, R.id.rbtAdjRef);
        type(trace, R.id.edttagamount, "8000");
        click(trace, R.id.btnTagCollSubmit);
        entry.pause();
        FifoAdjustmentActivity fifo = start(FifoAdjustmentActivity.class, startedBy(trace)).get();

        // 4520, 2310, 0 and 900 are cleared: 270 is left, and the third row listed is SB-1120.
        ListView bills = fifo.findViewById(R.id.lvadjustlist);
        // getView with a null convertView makes the adapter build the row's view on request,
        // without the list being laid out.
        assertEquals("Bill No: SB-1120", text(bills.getAdapter().getView(2, null, bills), R.id.tvAdjBillNo));
        // 8000 − (4520 + 2310 + 0 + 900) = 270.
        assertEquals("270.00", ((TextView) fifo.findViewById(R.id.balance_amount)).getText().toString());
    }

    /**
     * Opening the bill list instead of typing an amount first reaches the same adjustment screen;
     * 1000 typed against the second bill then becomes the receipt amount.
     */
    @Test
    public void amountTypedAgainstOneBillBecomesTheReceipt() throws Exception {
        loginRavi();
        ActivityController<CollectionNewTrace> entry = tapParty(openCollections(), "Shree Medical Stores");
        CollectionNewTrace trace = entry.get();
        click(trace, R.id.rbtAdjRef);
        click(trace, R.id.btnAdjBillList);

        Intent adjust = startedBy(trace);
        entry.pause();
        FifoAdjustmentActivity fifo = start(FifoAdjustmentActivity.class, adjust).get();
        ListView bills = fifo.findViewById(R.id.lvadjustlist);
        // each bill is due its date plus the party's 30 credit days
        DateTimeFormatter shown = DateTimeFormatter.ofPattern("dd/MM/yyyy");
        for (int i = 0; i < 2; i++) {
            View row = bills.getAdapter().getView(i, null, bills);
            // The shown bill date loses its "Date: " prefix, is parsed as dd/MM/yyyy and moved 30
            // days on; the expected day count is measured from today, so it is negative once the
            // due date has passed.
            LocalDate due = LocalDate.parse(text(row, R.id.tvAdjBillDate).substring("Date: ".length()), shown).plusDays(30);
            assertEquals("Due Date: " + due.format(shown) + " (" + ChronoUnit.DAYS.between(LocalDate.now(), due) + " days)",
                    text(row, R.id.tvAdjBillDays));
        }
        ((EditText) bills.getAdapter().getView(1, null, bills).findViewById(R.id.edtAdjAmount)).setText("1000");
        click(fifo, R.id.ll_done_adjust_balance);
        assertTrue(fifo.isFinishing());
        Shadows.shadowOf(trace).receiveResult(adjust, 1, null);
        entry.resume();

        assertEquals("1000", ((EditText) trace.findViewById(R.id.edttagamount)).getText().toString());
        click(trace, R.id.btnTagCollSubmit);
        press(DialogInterface.BUTTON_NEUTRAL);
        waitFor(trace::isFinishing);

        // Only the second bill, SB-1088, is reduced (2310 − 1000 = 1310), while SB-1021 keeps its
        // 4520.
        JsonObject bills2 = office("PT001").getAsJsonObject("bills");
        assertEquals("4520", bills2.get("SB-1021").getAsString());
        assertEquals("1310", bills2.get("SB-1088").getAsString());
    }

    /**
     * Clicking a bill's row opens the single-bill screen; Done with the amount cleared sets an
     * error on the field and keeps the screen open.
     */
    @Test
    public void clearedBillAmountIsAskedForAgain() throws Exception {
        loginRavi();
        ActivityController<CollectionNewTrace> entry = tapParty(openCollections(), "Shree Medical Stores");
        CollectionNewTrace trace = entry.get();
        click(trace, R.id.rbtAdjRef);
        click(trace, R.id.btnAdjBillList);
        entry.pause();
        FifoAdjustmentActivity fifo = start(FifoAdjustmentActivity.class, startedBy(trace)).get();
        ListView bills = fifo.findViewById(R.id.lvadjustlist);
        bills.getAdapter().getView(0, null, bills).findViewById(R.id.llAdjBill).performClick();

        AdjustBill bill = start(AdjustBill.class, startedBy(fifo)).get();
        type(bill, R.id.edtamount, "");
        click(bill, R.id.btnBillDone);
        assertFalse(bill.isFinishing());
        assertEquals("Amount", ((EditText) bill.findViewById(R.id.edtamount)).getError().toString());
    }
}
