/*
 * Exercises the collection summary screen after three receipts taken the same day: cash of 500 and
 * 800 and a cheque of 1200, over two parties. Totals are read from the screen's text views and
 * then narrowed by party, collection type and period, using the spinners and the get-summary
 * button. After that, the share intent from the email button and the printed text are checked. The
 * chequeReceipt helper saves a cheque taken as a whole and destroys its entry screen before
 * returning.
 */
package com.aldalia.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.widget.Spinner;
import android.widget.TextView;

import com.aldalia.activity.R;
import com.aldalia.collections.collection_summary.CollectionSummaryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** The collection summary by type, period and party, printed and shared. */
public class CollectionSummaryTest extends CollectionsTestBase {

    @Test
    public void todaysCashAndChequesAreSummedPrintedAndShared() throws Exception {
        loginRavi();
        cashReceipt("City Care Pharmacy", "500");
        cashReceipt("Lifeline Medicos", "800");
        chequeReceipt("Lifeline Medicos", "1200");

        CollectionSummaryActivity summary = start(CollectionSummaryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CollectionSummaryActivity.class)).get();
        // Cash is 500 + 800 = 1300, the cheque is 1200, and the grand total is 2500.
        assertEquals("1300", ((TextView) summary.findViewById(R.id.txt_cs_total_cash)).getText().toString());
        assertEquals("1200", ((TextView) summary.findViewById(R.id.txt_total_cheque)).getText().toString());
        assertEquals("2500", ((TextView) summary.findViewById(R.id.txt_grand_total)).getText().toString());

        Spinner parties = summary.findViewById(R.id.sp_parties);
        for (int i = 0; i < parties.getCount(); i++) {
            if ("Lifeline Medicos".equals(parties.getItemAtPosition(i))) {
                parties.setSelection(i);
            }
        }
        layout(summary);
        click(summary, R.id.ll_get_summary);
        // Only the chosen party's 800 cash and 1200 cheque are counted, giving 2000.
        assertEquals("2000", ((TextView) summary.findViewById(R.id.txt_grand_total)).getText().toString());

        // A changed period is not mailed with the totals fetched before it.
        ((Spinner) summary.findViewById(R.id.sp_period_type)).setSelection(1);
        layout(summary);
        click(summary, R.id.ll_cs_email);
        assertNull(Shadows.shadowOf(summary).getNextStartedActivity());

        ((Spinner) summary.findViewById(R.id.sp_collection_type)).setSelection(1);
        ((Spinner) summary.findViewById(R.id.sp_period_type)).setSelection(1);
        layout(summary);
        // With type and period both moved to position 1, the button reads Get Summary, and
        // fetching gives that party's cash of 800.
        assertEquals("Get Summary", ((TextView) summary.findViewById(R.id.txt_get_summary)).getText().toString());
        click(summary, R.id.ll_get_summary);
        assertEquals("800", ((TextView) summary.findViewById(R.id.txt_cs_total_cash)).getText().toString());

        click(summary, R.id.ll_cs_email);
        Intent share = Shadows.shadowOf(summary).getNextStartedActivity();
        // The share goes through a chooser; the subject and the attachment sit on the intent
        // wrapped in EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("Collection Summary", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_SUBJECT));
        // The sheet is attached through the app's own provider, which the mail app may read.
        Uri sheet = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", sheet.getScheme());
        // Querying the content URI through the resolver gives the sheet's display name, which is
        // its file name.
        try (Cursor file = summary.getContentResolver().query(sheet, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals("collection summary.html", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        }

        // The summary is fetched again before printing, and the printout carries the same 800
        // cash.
        click(summary, R.id.ll_get_summary);
        String text = printed(summary);
        assertTrue(text, text.contains("Total Cash    :  800"));
    }

    /** A cheque with its number, bank and branch, taken as a whole (no bill-wise adjustment). */
    private static void chequeReceipt(String party, String amount) throws Exception {
        ActivityController<CollectionNewTrace> entry = chequeEntry(party, amount);
        CollectionNewTrace trace = entry.get();
        click(trace, R.id.btnTagCollSubmit);
        press(DialogInterface.BUTTON_NEUTRAL);
        waitFor(trace::isFinishing);
        // The finished entry screen is taken through pause, stop and destroy before the next
        // receipt or the summary screen is started.
        entry.pause().stop().destroy();
    }
}
