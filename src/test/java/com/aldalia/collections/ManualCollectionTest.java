/*
 * Checks that filtering the new-collection screen's party list by one area hides the parties
 * outside it. It also checks that tapping a remaining party opens its collection entry with the
 * party's code, outstanding flag, source screen, name and balance.
 */
package com.aldalia.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldalia.CollectionsData.ActivityCollections;
import com.aldalia.activity.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** A manual collection starts from a party with outstanding, here picked by area. */
public class ManualCollectionTest extends CollectionsTestBase {

    @Test
    public void partyPickedByAreaOpensItsCollection() throws Exception {
        loginRavi();
        ActivityCollections collections = openCollections();
        // Apollo Chemists is listed before filtering, so its absence afterwards can only come from
        // the area filter.
        assertTrue(partyRow(collections, "Apollo Chemists") >= 0);

        click(collections, R.id.ll_filter_party);
        click(collections, R.id.chkboxArea);
        Dialog areas = latestDialog();
        View window = areas.getWindow().getDecorView();
        // The dialog's window is laid out by hand because a RecyclerView only creates its child
        // rows during layout; without this getChildCount stays zero and the loop ticks nothing.
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 1080, 1920);
        RecyclerView list = areas.findViewById(R.id.rv_area_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.txt_area_name)).getText().toString().equals("Central Market")) {
                row.findViewById(R.id.ll_item_area_list).performClick();
                // Tapping the row ticks its box too.
                assertTrue(((CheckBox) row.findViewById(R.id.chkbox_area_name)).isChecked());
            }
        }
        areas.findViewById(R.id.llDoneAreaSelection).performClick();
        ShadowLooper.idleMainLooper();

        // After Central Market is chosen, Apollo Chemists is hidden and City Care Pharmacy stays.
        // Shree Medical Stores must also stay, since tapParty looks it up in the same filtered
        // list.
        assertEquals(-1, partyRow(collections, "Apollo Chemists"));
        assertTrue(partyRow(collections, "City Care Pharmacy") >= 0);

        CollectionNewTrace entry = tapParty(collections, "Shree Medical Stores").get();
        assertEquals("PT001", entry.getIntent().getStringExtra("pcode"));
        assertEquals("Yes", entry.getIntent().getStringExtra("isOutStanding"));
        assertEquals("manualScreen", entry.getIntent().getStringExtra("fromScreen"));
        assertEquals("Shree Medical Stores", ((TextView) entry.findViewById(R.id.tvTagColltitle)).getText().toString());
        // 8030 is the party's balance shown in the entry's title; the bill-wise receipt test later
        // takes 5000 from it, leaving 3030 at the office.
        assertEquals("8030", ((TextView) entry.findViewById(R.id.tvTagColltitleBal)).getText().toString());
    }
}
