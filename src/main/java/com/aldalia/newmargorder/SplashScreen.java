package com.aldalia.newmargorder;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.aldalia.MargApp;
import com.aldalia.activity.LoginActivity;
import com.aldalia.activity.MenuActivity;

/**
 * The old generation's entry screen. Started again after a user is found deleted, it routes the
 * way activity.SplashScreen does: a stored "logout" of "0" opens the menu, anything else the login
 * screen. Its static helpers read and write the application's one preferences file (MargApp), so
 * old and current screens see the same values.
 */
public class SplashScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent;
        if (getPreferences("logout", "").equalsIgnoreCase("0")) {
            intent = new Intent(SplashScreen.this, MenuActivity.class);
        } else {
            intent = new Intent(SplashScreen.this, LoginActivity.class);
        }
        startActivity(intent);
        finish();
    }

    public static String getPreferences(String key, String def) {
        return MargApp.getPreferences(key, def);
    }

    public static void savePreferences(String key, String value) {
        MargApp.savePreferences(key, value);
    }

    public static void clearSharePref() {
        MargApp.clearPreferences();
    }
}
