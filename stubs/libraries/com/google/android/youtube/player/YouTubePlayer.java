// Stand-in for the YouTube Android Player API's player interfaces, which no package registry
// serves. YouTubePlayerView is both the provider and the player it hands out.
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
