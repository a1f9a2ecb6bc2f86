package com.aldalia.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.aldalia.activity.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Leads lists the leads the salesman brought in (synced from the vendor, kept on the
 * phone), filters them by status and searches them, and syncs the vendor's changes.
 */
public class LeadListTest extends PaymentsTestBase {

    @Test
    public void leads_listFilterSearchAndSync() throws Exception {
        Activity leads = open(loginRavi(), R.id.btnLeads);
        Dialog ask = latestDialog();
        assertEquals("Sync Lead Data?", text(ask.findViewById(R.id.content_text)));
        ask.findViewById(R.id.confirm_button).performClick();
        RecyclerView list = leads.findViewById(R.id.rv_leads);
        assertTrue(waitFor(() -> shown(list) == 4));
        assertEquals("Ref. Name", text(rowAt(list, 0), R.id.tvRefName));
        assertEquals(Arrays.asList("Ganesh Chemists", "Om Pharma", "Sai Medical"), names(list));

        // lead status Done
        click(leads, R.id.ll_filter_leads);
        click(leads, R.id.cb_lead_status);
        latestDialog().findViewById(R.id.txt_filter_done).performClick();
        assertEquals(Arrays.asList("Sai Medical"), names(list));

        // all, then a search by name
        click(leads, R.id.cb_all);
        type(leads, R.id.edt_lead_search, "Om");
        assertEquals(Arrays.asList("Om Pharma"), names(list));
        type(leads, R.id.edt_lead_search, "");
        assertEquals(3, names(list).size());

        // the vendor closes Om Pharma's lead; the sync brings the change, no lead twice
        adminCall("lead", "id", "502", "status", "Done");
        click(leads, R.id.img_sync_lead);
        assertTrue(waitFor(() -> "Done".equals(status(list, "Om Pharma"))));
        assertEquals(3, names(list).size());
    }

    /** Names of the leads shown, header left out, sorted. */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 1; i < shown(list); i++) {
            names.add(text(rowAt(list, i), R.id.tvRefName));
        }
        Collections.sort(names);
        return names;
    }

    private static String status(RecyclerView list, String name) {
        for (int i = 1; i < shown(list); i++) {
            if (name.equals(text(rowAt(list, i), R.id.tvRefName))) {
                return text(rowAt(list, i), R.id.tvLeadStatus);
            }
        }
        return null;
    }
}
