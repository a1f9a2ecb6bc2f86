package com.aldalia.reports;

import android.app.Activity;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldalia.AppTestBase;
import com.aldalia.activity.LoginActivity;
import com.aldalia.activity.MenuActivity;
import com.aldalia.activity.R;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/**
 * What the report tests share: logging in through the login screen to the menu, and reading the
 * rows of the report lists.
 */
abstract class ReportTestBase extends AppTestBase {

    /**
     * Logs in as a salesman of the stand-in's company 25 on his registered phone (Meena's is
     * registered; Ravi's phone registers at its first login) and returns the menu the login opens.
     */
    static Activity loginToMenu(String user, String password) throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, user.equals("102") ? "359881030000102" : "356938035643809");
        Activity login = launch(LoginActivity.class);
        type(login, R.id.edtCompanyId, "25");
        type(login, R.id.edit_userid, user);
        type(login, R.id.edit_password, password);
        click(login, R.id.btnLogin);
        Activity menu = follow(login);
        assertTrue(menu instanceof MenuActivity);
        return menu;
    }

    /** Lays the list out (the test clock draws no frames) and returns the row at the position. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    static int count(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** The row view the list's adapter makes for the position. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps a row of the list as a user does. */
    static void tap(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
    }

    /** All text of the view and its children, joined with spaces. */
    static String text(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view instanceof android.widget.TextView) {
            out.append(((android.widget.TextView) view).getText()).append(' ');
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
