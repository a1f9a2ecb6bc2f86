package com.aldalia.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldalia.AppTestBase;
import com.aldalia.Order.PartySelectionForNewOrderActivity;
import com.aldalia.activity.LoginActivity;
import com.aldalia.activity.MenuActivity;
import com.aldalia.activity.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.StandInServer;

/**
 * What the payment and lead tests share: a salesman of company 25 (stubs/server/data.json) logs in
 * through the login screen on his phone, screens are opened from the menu as the user opens them,
 * and the stand-in's admin calls do the payer's and the vendor office's part.
 */
abstract class PaymentsTestBase extends AppTestBase {

    /** PT001, area AR1, MargPay mobile 9881100201. */
    static final String SHREE = "Shree Medical Stores";
    /** PT002, area AR1, no MargPay mobile. */
    static final String CITY_CARE = "City Care Pharmacy";
    /** PT003, area AR2, phone 9881100203. */
    static final String APOLLO = "Apollo Chemists";

    /** Salesman 101 (referral code REF101) logs in; his phone is not registered yet. */
    static Activity loginRavi() throws Exception {
        return login("101", "ravi@101", "356938035643809");
    }

    /** Salesman 102 (no referral code) logs in on the phone registered for her. */
    static Activity loginMeena() throws Exception {
        return login("102", "meena@102", "359881030000102");
    }

    private static Activity login(String user, String password, String device) throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, device);
        Activity login = launch(LoginActivity.class);
        type(login, R.id.edtCompanyId, "25");
        type(login, R.id.edit_userid, user);
        type(login, R.id.edit_password, password);
        click(login, R.id.btnLogin);
        Activity menu = follow(login);
        assertTrue(menu instanceof MenuActivity);
        return menu;
    }

    /** Taps the menu button and returns the screen it opens. */
    static Activity open(Activity menu, int button) throws Exception {
        click(menu, button);
        return follow(menu);
    }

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
        parties = (PartySelectionForNewOrderActivity) open(menu, R.id.btnNewOrder);
        RecyclerView list = parties.findViewById(R.id.lvItems);
        final View[] row = new View[1];
        assertTrue("no party " + party, waitFor(() -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                View v = row(list, i);
                if (party.equals(text(v, R.id.tvparty))) {
                    row[0] = v;
                    return true;
                }
            }
            return false;
        }));
        row[0].findViewById(R.id.llOne).performClick();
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
                View v = list.getAdapter().getView(i, null, list);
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

    /** Lays the list out and returns the row at the position. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Rows the list shows (0 while it is hidden or has no adapter). */
    static int shown(RecyclerView list) {
        return list.getVisibility() != View.VISIBLE || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** An admin call of the stand-in; its answer. */
    static JsonObject admin(String action, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StandInServer.httpPort() + "/admin/" + action).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            JsonObject answer = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            assertEquals(answer.toString(), "Success", answer.get("Status").getAsString());
            return answer;
        }
    }
}
