package com.aldalia.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldalia.AppTestBase;
import com.aldalia.Order.PartySelectionForNewOrderActivity;
import com.aldalia.activity.R;

import org.junit.After;

/**
 * What the payment and lead tests share: the parties of company 25 (stubs/server/data.json) whose
 * prompts the tests open. Salesman 101 (loginRavi) has the referral code REF101, 102 (loginMeena)
 * has none; the stand-in's admin calls do the payer's and the vendor office's part.
 */
abstract class PaymentsTestBase extends AppTestBase {

    /** PT001, area AR1, MargPay mobile 9881100201. */
    static final String SHREE = "Shree Medical Stores";
    /** PT002, area AR1, no MargPay mobile. */
    static final String CITY_CARE = "City Care Pharmacy";
    /** PT003, area AR2, phone 9881100203. */
    static final String APOLLO = "Apollo Chemists";

    /** The New Order party list a test opened (left with Back, which resets its kept filter). */
    PartySelectionForNewOrderActivity parties;

    @After
    public void leaveParties() {
        if (parties != null) {
            parties.onBackPressed();
        }
    }

    /** Opens New Order from the menu and taps the party: the party prompt. */
    Dialog partyPrompt(Activity menu, String party) throws Exception {
        parties = open(menu, R.id.btnNewOrder);
        rowShowing(parties.findViewById(R.id.lvItems), R.id.tvparty, party).findViewById(R.id.llOne).performClick();
        Dialog prompt = latestDialog();
        assertEquals(party, text(prompt.findViewById(R.id.tvTitle)));
        return prompt;
    }

    /** Taps the party in the online payment list: the prompt offering an SMS link or a QR code. */
    static Dialog paymentPrompt(OnlinePaymentActivity screen, String party) {
        ListView list = screen.findViewById(R.id.lvPartyColl);
        final View[] row = new View[1];
        assertTrue("no party " + party, waitFor(() -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                View v = rowAt(list, i);
                if (party.equals(text(v, R.id.tvparty))) {
                    row[0] = v;
                    return true;
                }
            }
            return false;
        }));
        row[0].findViewById(R.id.llOne).performClick();
        Dialog prompt = latestDialog();
        assertEquals(party, text(prompt.findViewById(R.id.tv_party_name)));
        return prompt;
    }

    /** Rows the list shows (0 while it is hidden or has no adapter). */
    static int shown(RecyclerView list) {
        return list.getVisibility() != View.VISIBLE || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }
}
