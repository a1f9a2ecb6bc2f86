// Stand-in for the YouTube Android Player API's player interfaces, which no package registry
// serves. No player is ever handed out here (see YouTubePlayerView), so nothing implements
// YouTubePlayer; the interfaces let the app's listener compile and run.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    /** Loads a video by its id without starting playback. */
    void cueVideo(String videoId);

    /** Something that can set up a player, e.g. YouTubePlayerView. */
    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
