package com.aldalia;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The application object. It holds the one preferences file of the app: the screens of both
 * generations (through these static helpers and newmargorder.SplashScreen's, which hand on to
 * them) read and write the same keys there.
 */
public class MargApp extends Application {

    private static final String PREFS_NAME = "MargPrefs";

    private static MargApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context getContext() {
        return instance;
    }

    private static SharedPreferences preferences() {
        return instance.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getPreferences(String key, String def) {
        return preferences().getString(key, def);
    }

    /**
     * The value is written before this returns, so a read that follows sees it.
     */
    public static void savePreferences(String key, String value) {
        preferences().edit().putString(key, value).commit();
    }

    /**
     * Removes every stored key.
     */
    public static void clearPreferences() {
        preferences().edit().clear().commit();
    }

    /**
     * The rupee sign with a trailing space, for amounts such as "₹ 120.00"; callers that want it
     * joined to the number trim it.
     */
    public static String getRupeesSymbol() {
        return "\u20B9 ";
    }
}
