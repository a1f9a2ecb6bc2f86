package com.aldalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldalia.activity.LoginActivity;
import com.aldalia.activity.MenuActivity;
import com.aldalia.activity.R;
import com.aldalia.printproject.BluetoothPrinterActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * What every screen test shares: the stand-in server (fresh data for each test) and its admin
 * call (the office's part), launching a screen, following the screen it opens, logging in
 * through the login screen, typing and clicking, reading texts and list rows, switching the
 * network, and waiting for background work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    /** Fresh data on the stand-in, and a device id (the stand-in registers the first device a salesman uses). */
    @Before
    public void freshData() throws Exception {
        StandInServer.reset();
        deviceId("device-under-test");
    }

    /** The device id this phone sends with its login. */
    protected static void deviceId(String id) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, id);
    }

    @After
    public void idle() {
        ShadowLooper.idleMainLooper();
    }

    protected static <T extends Activity> T launch(Class<T> screen) {
        return launch(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    protected static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The intent the activity started last, or null; waits up to 20 s for background work. */
    protected static Intent startedBy(Activity from) {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = Shadows.shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The text the activity sent last to the printer screen. */
    protected static String printed(Activity from) {
        Intent print = startedBy(from);
        assertNotNull("no receipt printed", print);
        assertEquals(BluetoothPrinterActivity.class.getName(), print.getComponent().getClassName());
        return print.getStringExtra("PrintMsg");
    }

    /** Builds and shows the screen the activity started. */
    protected static Activity follow(Activity from) throws Exception {
        Intent next = startedBy(from);
        if (next == null) {
            throw new AssertionError("no screen was started by " + from.getClass().getSimpleName());
        }
        return launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    /** Taps a button (a menu item) and shows the screen it opens. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Activity from, int id) throws Exception {
        click(from, id);
        return (T) follow(from);
    }

    /** Fills in the login screen and taps Login; returns the login screen. */
    protected static LoginActivity login(String company, String user, String password) {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.edtCompanyId, company);
        type(login, R.id.edit_userid, user);
        type(login, R.id.edit_password, password);
        click(login, R.id.btnLogin);
        return login;
    }

    /** Logs a salesman in through the login screen and returns the menu it opens. */
    protected static MenuActivity loginToMenu(String company, String user, String password) throws Exception {
        Activity menu = follow(login(company, user, password));
        assertTrue("the login opened " + menu.getClass().getSimpleName(), menu instanceof MenuActivity);
        return (MenuActivity) menu;
    }

    /** Salesman 101 (Ravi, areas AR1, AR2) of company 25 logs in; his phone registers at his first login. */
    protected static MenuActivity loginRavi() throws Exception {
        return loginToMenu("25", "101", "ravi@101");
    }

    /** Salesman 102 (Meena) of company 25 logs in on the phone registered for her in stubs/server/data.json. */
    protected static MenuActivity loginMeena() throws Exception {
        deviceId("359881030000102");
        return loginToMenu("25", "102", "meena@102");
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    protected static Dialog latestDialog() {
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    /** The texts of the latest dialog, one a line. */
    protected static String dialogText() {
        Dialog dialog = latestDialog();
        return dialog == null ? "" : texts(dialog.getWindow().getDecorView(), "\n");
    }

    /** The texts a person sees on the screen, one a line. */
    protected static String screenText(Activity activity) {
        ShadowLooper.idleMainLooper();
        return texts(activity.getWindow().getDecorView(), "\n");
    }

    /** The texts a person sees in the view and its children (visible, not empty), joined by the separator. */
    protected static String texts(View view, String separator) {
        StringBuilder out = new StringBuilder();
        collectTexts(view, separator, out);
        return out.toString();
    }

    private static void collectTexts(View view, String separator, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(out.length() == 0 ? "" : separator).append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), separator, out);
            }
        }
    }

    /** The text of the text view (or edit box). */
    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    protected static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    protected static String text(Activity screen, int id) {
        return text(screen.findViewById(id));
    }

    protected static String text(Dialog dialog, int id) {
        return text(dialog.findViewById(id));
    }

    /** The row of the list at the position (null if none), laid out tall enough to hold every row (no frames are drawn under test). */
    protected static View rowAt(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The row view the list's adapter makes for the position. */
    protected static View rowAt(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The row of the list whose text view shows the text (waits for the list to fill). */
    protected static View rowShowing(RecyclerView list, int textId, String text) {
        final View[] found = new View[1];
        boolean ok = waitFor(() -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                View v = rowAt(list, i);
                if (v != null && text.equals(text(v, textId))) {
                    found[0] = v;
                    return true;
                }
            }
            return false;
        });
        if (!ok) {
            StringBuilder seen = new StringBuilder();
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                View v = rowAt(list, i);
                seen.append(v == null ? "?" : text(v, textId)).append("; ");
            }
            throw new AssertionError("no row \"" + text + "\" among: " + seen);
        }
        return found[0];
    }

    private static NetworkInfo online;

    /** Switches the device's connection off (false) or back on (true). */
    protected static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!on) {
            online = cm.getActiveNetworkInfo();
            Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        } else if (online != null) {
            Shadows.shadowOf(cm).setActiveNetworkInfo(online);
        }
    }

    /**
     * The office's part: POST /admin/<action> to the stand-in with the form fields name, value,
     * ...; returns its JSON answer, which must say Success.
     */
    protected static JsonObject adminCall(String action, String... nameValue) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i + 1 < nameValue.length; i += 2) {
            form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(nameValue[i], "UTF-8"))
                    .append('=').append(URLEncoder.encode(nameValue[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + StandInServer.httpPort()
                + "/admin/" + action).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            JsonObject answer = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            assertEquals("admin " + action + ": " + answer, "Success", answer.get("Status").getAsString());
            return answer;
        }
    }

    /** Runs the main looper until the condition holds (background threads post to it), 20 s at most. */
    protected static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return condition.getAsBoolean();
    }
}
