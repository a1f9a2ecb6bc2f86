// Stand-in for the Crashlytics crash-reporting kit, which no package registry serves. It reports
// nothing: it only keeps the user identifier the app gives it, so a crash log here names the user.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    private static String userIdentifier = "";

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier == null ? "" : identifier;
        Log.d(TAG, "user identifier: " + userIdentifier);
    }
}
