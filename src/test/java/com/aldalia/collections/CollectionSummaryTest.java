package com.aldalia.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.aldalia.activity.R;
import com.aldalia.collections.collection_summary.CollectionSummaryActivity;
import com.aldalia.printproject.BluetoothPrinterActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Job 34: the collection summary by type and period, printed and shared. */
public class CollectionSummaryTest extends CollectionsTestBase {

    @Test
    public void todaysCashIsSummedPrintedAndShared() throws Exception {
        loginRavi();
        cashReceipt("City Care Pharmacy", "500");
        cashReceipt("Shree Medical Stores", "1200");

        CollectionSummaryActivity summary = start(CollectionSummaryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CollectionSummaryActivity.class)).get();
        assertEquals("1700", ((TextView) summary.findViewById(R.id.txt_grand_total)).getText().toString());

        ((Spinner) summary.findViewById(R.id.sp_collection_type)).setSelection(1);
        ((Spinner) summary.findViewById(R.id.sp_period_type)).setSelection(1);
        layout(summary);
        assertEquals("Get Summary", ((TextView) summary.findViewById(R.id.txt_get_summary)).getText().toString());
        click(summary, R.id.ll_get_summary);
        assertEquals("1700", ((TextView) summary.findViewById(R.id.txt_cs_total_cash)).getText().toString());

        click(summary, R.id.ll_cs_email);
        Intent share = Shadows.shadowOf(summary).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("Collection Summary", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_SUBJECT));

        click(summary, R.id.ll_get_summary);
        Intent print = startedBy(summary);
        assertEquals(BluetoothPrinterActivity.class.getName(), print.getComponent().getClassName());
        String text = print.getStringExtra("PrintMsg");
        assertTrue(text, text.contains("Total Cash    :  1700"));
    }
}
