// Stand-in for the Fabric SDK, which no package registry serves. It only starts the kits it is
// given (here the Crashlytics stand-in); nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class Fabric {

    private static final String TAG = "Fabric";

    public static void with(Context context, Crashlytics... kits) {
        Log.d(TAG, "started " + kits.length + " kit(s) (stand-in: no reports are sent)");
    }
}
