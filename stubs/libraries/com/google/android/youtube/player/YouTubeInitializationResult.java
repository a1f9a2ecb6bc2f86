// Stand-in for the YouTube Android Player API's initialization result, which no package registry
// serves. The stand-in player view never fails, so no result is handed out; the type lets the app's
// failure handler compile.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    ;

    public boolean isUserRecoverableError() {
        return false;
    }

    /** A dialog that tells the user the video player is not available here. */
    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("The video player service is not available on this device.")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
