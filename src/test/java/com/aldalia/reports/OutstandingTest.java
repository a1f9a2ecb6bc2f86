package com.aldalia.reports;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldalia.activity.Outstanding;
import com.aldalia.activity.R;
import com.aldalia.report.OutStandingDetails;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Outstanding by party, narrowed by area and by name, then the party's bills. */
public class OutstandingTest extends ReportTestBase {

    @Test
    public void outstandingByAreaAndSearchThenTheBills() throws Exception {
        Outstanding screen = openOutstanding();
        RecyclerView parties = screen.findViewById(R.id.recylerViewOustanding);

        // Ravi's areas AR1 and AR2 hold four parties; a balance is the sum of the party's bills.
        assertTrue(texts(rowAt(parties, 3), " | ").contains("Shree Medical Stores"));
        assertTrue(texts(rowAt(parties, 3), " | ").contains("6830"));

        // Filter: area North Zone only.
        chooseNorthZone(screen);
        assertEquals(2, count(parties));

        // Search within the area, then open the party's bills.
        type(screen, R.id.edtpartyOut, "apollo");
        assertEquals(1, count(parties));
        rowAt(parties, 0).findViewById(R.id.llPDCRow).performClick();
        OutStandingDetails bills = (OutStandingDetails) follow(screen);
        ListView list = bills.findViewById(R.id.lvPartyOutDetails);
        assertEquals(1, count(list));
        assertTrue(texts(rowAt(list, 0), " | ").contains("SB-0987"));
        assertEquals("Apollo Chemists", ((TextView) bills.findViewById(R.id.tvItemCmp)).getText().toString());
        assertEquals("9800.0", ((TextView) bills.findViewById(R.id.tvBalanceTotal)).getText().toString());
    }

    @Test
    public void aPartyTappedAfterASearchIsTheOneShown() throws Exception {
        Outstanding screen = openOutstanding();
        RecyclerView parties = screen.findViewById(R.id.recylerViewOustanding);

        // A search with a hit, then the text deleted: the full list is back and its first row opens.
        type(screen, R.id.edtpartyOut, "shree");
        type(screen, R.id.edtpartyOut, "");
        assertEquals(4, count(parties));
        rowAt(parties, 0).findViewById(R.id.llPDCRow).performClick();
        assertEquals("Apollo Chemists", text(follow(screen), R.id.tvItemCmp));

        // A search with a hit, then an area chosen: the area's second party opens.
        type(screen, R.id.edtpartyOut, "city");
        chooseNorthZone(screen);
        assertEquals(2, count(parties));
        rowAt(parties, 1).findViewById(R.id.llPDCRow).performClick();
        assertEquals("Lifeline Medicos", text(follow(screen), R.id.tvItemCmp));
    }

    /** Logs Ravi in and opens the screen once it lists his four parties. */
    private static Outstanding openOutstanding() throws Exception {
        Activity menu = loginRavi();
        click(menu, R.id.btnOutstanding);
        Outstanding screen = (Outstanding) follow(menu);
        RecyclerView parties = screen.findViewById(R.id.recylerViewOustanding);
        assertTrue(waitFor(() -> count(parties) == 4));
        return screen;
    }

    /** Opens the filter, chooses the area North Zone alone and confirms. */
    private static void chooseNorthZone(Outstanding screen) {
        click(screen, R.id.ll_filter_party);
        click(screen, R.id.chkboxArea);
        Dialog areas = latestDialog();
        RecyclerView areaList = areas.findViewById(R.id.rv_area_list);
        assertTrue(waitFor(() -> count(areaList) == 3));
        for (int i = 0; i < count(areaList); i++) {
            View area = rowAt(areaList, i);
            if (((TextView) area.findViewById(R.id.txt_area_name)).getText().toString().equals("North Zone")) {
                area.findViewById(R.id.ll_item_area_list).performClick();
            }
        }
        areas.findViewById(R.id.llDoneAreaSelection).performClick();
    }
}
