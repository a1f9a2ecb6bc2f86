// Stand-in for the YouTube Android Player API's base activity, which no package registry serves.
// Activities that hold a YouTubePlayerView extend it; here it is a plain Activity.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
