/*
 * Routes each app launch to the right first screen. When the launch intent carries a "msg" extra,
 * it treats the launch as a notification tap: it saves the payload as a row in tbl_Notification
 * and opens NotificationMessageActivity. Otherwise a one-shot timer reads the saved "logout"
 * preference and opens MenuActivity or LoginActivity. Crash reporting and the default shared
 * preferences are set up before any routing. Every successful route calls finish(), so the splash
 * screen does not stay in the back stack.
 */
package com.aldalia.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;
import com.aldalia.MargApp;
import com.aldalia.RXChanges.Models.ServiceModel;
import com.aldalia.database.DataBase;
import com.aldalia.pushNotification.NotificationMessageActivity;
import com.aldalia.utility.Utils;

import io.fabric.sdk.android.Fabric;

import java.util.Timer;
import java.util.TimerTask;

public class SplashScreen extends AppCompatActivity {
    /**
     * Static, so every instance shares it; it is reassigned on each onCreate.
     */
    static SharedPreferences sharedPreferences;
    ProgressDialog mProgressDialog;
    private ServiceModel serviceModel = new ServiceModel();
    /**
     * compId stays empty unless the notification condition contains a pipe, so the companyId
     * column then gets "".
     */
    String sid = "", compId = "";
    DataBase db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Fabric.with(this, new Crashlytics());
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.splash_tab);

        // permitAll lifts StrictMode thread checks for the main thread, and the policy is only
        // applied above API level 9.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // A "msg" key is what marks the launch as coming from a push notification rather
                // than a normal start.
                if (extras.containsKey("msg")) {
                    Log.e("CA", "Extras received at onNewIntent:  Key: " + extras.get("data"));
                    db = new DataBase(getApplicationContext());
                    String message = extras.getString("msg");
                    String sendtime = extras.getString("time");
                    String condition = extras.getString("condition");
                    String title = extras.getString("title");
                    try {
                        // The pattern "[|]" matches a literal pipe, because a bare "|" is regex
                        // alternation; for example, "offer|42" splits into ["offer","42"] and
                        // compId becomes "42".
                        if (condition.contains("|")) {
                            compId = condition.split("[|]")[1];
                        }
                        db.open();
                        ContentValues values = new ContentValues();
                        values.put("title", title);
                        values.put("msg", message);
                        // The send time is converted into the SQLite date-time format, while the
                        // receive time is the device's current time.
                        values.put("sendTime", Utils.convertDateTimeSqliteFrmt(sendtime));
                        values.put("recieveTime", Utils.getCurrentDateAndTimeSql());
                        values.put("condition", condition);
                        values.put("companyId", compId);
                        values.put("userId", "");
                        values.put("others", "0");
                        db.insert("tbl_Notification", values);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs whether the insert succeeds or throws, so the database is always
                        // closed before navigating away.
                        db.close();
                    }
                    // The notification screen opens even if the insert above failed, since that
                    // failure is only printed.
                    Intent newIntent = new Intent(SplashScreen.this, NotificationMessageActivity.class);
                    startActivity(newIntent);
                    finish();
                    overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                } else {
                    // The delay is 5 ms, so the timer only moves navigation off onCreate rather
                    // than showing the splash for a visible time.
                    final Timer timer = new Timer();
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            // Cancelling first lets the timer's background thread end once this
                            // single run is done.
                            timer.cancel();
                            String log = MargApp.getPreferences("logout", "");
                            // Only the exact value "0" (compared ignoring case) counts as logged
                            // in; a missing preference defaults to "", so it opens the login
                            // screen.
                            if (log.equalsIgnoreCase("0")) {
                                Intent intne = new Intent(SplashScreen.this, MenuActivity.class);
                                startActivity(intne);
                                finish();
                                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                            } else {
                                Intent intne = new Intent(SplashScreen.this, LoginActivity.class);
                                startActivity(intne);
                                finish();
                                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                            }
                        }
                    };
                    timer.schedule(task, 5);
                }
            } else {
                // Same routing as above, used when the launch intent carries no extras at all.
                final Timer timer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        String log = MargApp.getPreferences("logout", "");
                        if (log.equalsIgnoreCase("0")) {
                            Intent intne = new Intent(SplashScreen.this, MenuActivity.class);
                            startActivity(intne);
                            finish();
                            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                        } else {
                            Intent intne = new Intent(SplashScreen.this, LoginActivity.class);
                            startActivity(intne);
                            finish();
                            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                        }
                    }
                };
                timer.schedule(task, 5);

            }
        } catch (Exception e) {
            // Any failure while routing is only printed, and the activity stays on the splash
            // layout.
            e.printStackTrace();
        }

    }
}
