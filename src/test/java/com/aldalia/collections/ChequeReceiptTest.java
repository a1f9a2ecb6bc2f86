/*
 * Tests the cheque path on the receipt screen. The payment-mode spinner is moved off its first
 * entry and the cheque fields are filled. Submit then either flags a missing field or starts the
 * single-amount screen for a new reference. One test checks the cheque date on the printed receipt
 * after the date callback, and another checks how repeated and updated reference entries add up on
 * the receipt screen.
 */
package com.aldalia.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.aldalia.MargApp;
import com.aldalia.activity.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

/**
 * The rule a receipt entry rests on: a cheque without its number is refused; with number, bank and
 * branch it is taken as a new reference (advance) and reaches the office on account.
 */
public class ChequeReceiptTest extends CollectionsTestBase {

    @Test
    public void chequeWithoutNumberIsRefusedThenTakenOnAccount() throws Exception {
        loginRavi();
        ActivityController<CollectionNewTrace> entry = tapParty(openCollections(), "Shree Medical Stores");
        CollectionNewTrace trace = entry.get();
        Spinner mode = trace.findViewById(R.id.simpleSpinner);
        mode.setSelection(1);
        layout(trace);
        type(trace, R.id.edttagamount, "2000");
        click(trace, R.id.btnTagCollSubmit);

        // Without a cheque number the field shows an error and no screen is started, so nothing
        // goes further.
        assertEquals("Chq/dd number", ((EditText) trace.findViewById(R.id.edtchqno)).getError().toString());
        assertNull(org.robolectric.Shadows.shadowOf(trace).peekNextStartedActivity());

        type(trace, R.id.edtchqno, "004520");
        type(trace, R.id.edtbank, "State Bank");
        type(trace, R.id.edtbranch, "Camp");
        click(trace, R.id.btnTagCollSubmit);

        // A new reference: the amount screen opens with the typed amount.
        Intent reference = startedBy(trace);
        entry.pause();
        AdjustBill bill = start(AdjustBill.class, reference).get();
        // The amount screen arrives filled with the typed 2000, and Done accepts it unchanged.
        assertEquals("2000", ((EditText) bill.findViewById(R.id.edtamount)).getText().toString());
        click(bill, R.id.btnBillDone);
        assertTrue(bill.isFinishing());
        entry.resume();

        click(trace, R.id.btnTagCollSubmit);
        press(DialogInterface.BUTTON_NEUTRAL);
        waitFor(trace::isFinishing);

        JsonObject office = office("PT001");
        // The balance falls by the 2000 while both bills remain, because the amount went on
        // account and not against them.
        assertEquals("6030", office.get("balance").getAsString());
        assertEquals(2, office.getAsJsonObject("bills").size());
    }

    /** A cheque dated earlier with the date picker is printed with that date. */
    @Test
    public void chequeDatedWithThePickerIsPrinted() throws Exception {
        loginRavi();
        MargApp.savePreferences("PrintCollection", "YES");
        CollectionNewTrace trace = chequeEntry("City Care Pharmacy", "1200").get();
        // onDateSet is called directly with the values a picker would pass. Calendar counts months
        // from zero, so MARCH is 2, yet the receipt prints day/month/year as 5/3/year without
        // padding.
        int year = Calendar.getInstance().get(Calendar.YEAR) - 1;
        click(trace, R.id.rlCal2);
        trace.onDateSet(null, year, Calendar.MARCH, 5);
        click(trace, R.id.btnTagCollSubmit);
        press(DialogInterface.BUTTON_NEUTRAL);

        String receipt = printed(trace);
        assertTrue(receipt, receipt.contains("Chq/dd Date     :5/3/" + year));
    }

    /** A new reference's amount changed on its screen (update mode) rewrites that reference's entry. */
    @Test
    public void newReferenceAmountChangedRewritesItsEntry() throws Exception {
        loginRavi();
        ActivityController<CollectionNewTrace> entry = chequeEntry("Shree Medical Stores", "2000");
        CollectionNewTrace trace = entry.get();
        click(trace, R.id.btnTagCollSubmit);
        Intent reference = startedBy(trace);
        entry.pause();
        // Each pass starts a fresh AdjustBill from the same intent and enters one reference
        // amount, first 500 and then 700.
        for (String amount : new String[] {"500", "700"}) {
            AdjustBill bill = start(AdjustBill.class, reference).get();
            type(bill, R.id.edtamount, amount);
            click(bill, R.id.btnBillDone);
        }

        // With updatelist set to Yes the screen edits instead of adding. The receipt amount of
        // 1800 can only be 500 + 1300, so 1300 replaced the 700 entry and did not join the list as
        // a third one.
        AdjustBill update = start(AdjustBill.class, new Intent(reference).putExtra("updatelist", "Yes")).get();
        type(update, R.id.edtamount, "1300");
        click(update, R.id.btnBillDone);
        assertTrue(update.isFinishing());
        entry.resume();
        assertEquals("1800", ((EditText) trace.findViewById(R.id.edttagamount)).getText().toString());
    }
}
