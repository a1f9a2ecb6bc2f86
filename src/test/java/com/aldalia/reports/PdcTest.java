/*
 * Checks the post-dated cheque report: the Pdc screen lists only the parties holding cheques, each
 * with its cheque total, and tapping a row opens PdcDetails for that party. The second test
 * narrows the list by a search, then touches the search box to bring every party back. It then
 * checks that a tap reaches the party at the tapped position.
 */
package com.aldalia.reports;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.aldalia.activity.R;
import com.aldalia.newmargorder.Pdc;
import com.aldalia.report.PdcDetails;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Parties holding post-dated cheques, then one party's cheques. */
public class PdcTest extends ReportTestBase {

    @Test
    public void pdcByPartyThenItsCheques() throws Exception {
        Activity menu = loginRavi();
        click(menu, R.id.btnPdc);
        Pdc screen = (Pdc) follow(menu);
        ListView parties = screen.findViewById(R.id.lvPartyPdc);

        // Only the two parties with cheques are listed, with their cheque totals.
        assertTrue(waitFor(() -> count(parties) == 2));
        assertTrue(texts(rowAt(parties, 0), " | ").contains("Apollo Chemists"));
        assertTrue(texts(rowAt(parties, 0), " | ").contains("5000"));
        assertTrue(texts(rowAt(parties, 1), " | ").contains("Shree Medical Stores"));

        // tap goes through performItemClick, so the list's own item click listener opens the
        // details.
        tap(parties, 0);
        PdcDetails cheques = (PdcDetails) follow(screen);
        ListView list = cheques.findViewById(R.id.lvPartyPdcDetails);
        assertEquals(1, count(list));
        assertTrue(texts(rowAt(list, 0), " | ").contains("118820"));
        assertTrue(texts(rowAt(list, 0), " | ").contains("20/01/27"));
        assertEquals("5000.0", ((TextView) cheques.findViewById(R.id.tvbilldateBalance)).getText().toString());
    }

    /** After a search, touching the search box lists every party again, and a tap opens the row tapped. */
    @Test
    public void touchingTheSearchAfterASearch_opensTheTappedRowsParty() throws Exception {
        Pdc screen = open(loginRavi(), R.id.btnPdc);
        ListView parties = screen.findViewById(R.id.lvPartyPdc);
        assertTrue(waitFor(() -> count(parties) == 2));
        type(screen, R.id.pdc_party, "Shree");
        assertEquals(1, count(parties));

        // A down event on the search box brings back both parties. Row 0 is then Apollo, whereas
        // the searched list had Shree there, so the pname extra of the started intent shows which
        // list the tap used.
        touch(screen.findViewById(R.id.pdc_party));
        assertEquals(2, count(parties));
        tap(parties, 0);
        assertEquals("Apollo Chemists", startedBy(screen).getStringExtra("pname"));
    }
}
