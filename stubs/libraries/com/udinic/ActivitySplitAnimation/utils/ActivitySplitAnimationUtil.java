// Stand-in for the ActivitySplitAnimation library, which no package registry serves. It plays no
// animation: startActivity simply starts the activity, and cancel has nothing to stop.
package com.udinic.ActivitySplitAnimation.utils;

import android.app.Activity;
import android.content.Intent;

public class ActivitySplitAnimationUtil {

    public static void startActivity(Activity currActivity, Intent intent) {
        currActivity.startActivity(intent);
    }

    public static void cancel() {
    }
}
