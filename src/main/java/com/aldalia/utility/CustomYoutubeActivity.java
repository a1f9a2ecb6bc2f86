/*
 * Plays a fixed YouTube video in a YouTubePlayerView and offers a floating button that puts the
 * activity into picture-in-picture mode on API 26 and above. onCreate starts player initialization
 * with a key built from four string resources, and the listener callbacks cue the video or report
 * the error. A user-recoverable failure opens an error dialog under RECOVERY_REQUEST, and
 * onActivityResult retries initialization when that request returns. Leaving picture-in-picture
 * brings the button back and moves the activity to the front.
 */
package com.aldalia.utility;

import android.app.PictureInPictureParams;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Rational;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.aldalia.activity.R;

public class CustomYoutubeActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener{

    /**
     * Links the recovery dialog opened in onInitializationFailure to the retry in
     * onActivityResult.
     */
    private static final int RECOVERY_REQUEST = 1;
    private YouTubePlayerView youTubeView;

    FloatingActionButton fab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube);
        fab = (FloatingActionButton) findViewById(R.id.fab);

        try {
            youTubeView = (YouTubePlayerView) findViewById(R.id.youtube_view);
            // The key is the four resources joined in order; onActivityResult builds it the same
            // way, so the two must stay in step.
            youTubeView.initialize(getString(R.string.developer_key_gcm1)+getString(R.string.developer_key_gcm2)
                    +getString(R.string.developer_key_gcm3)+getString(R.string.developer_key_gcm4), this);
        } catch (Exception e) {
            e.printStackTrace();
        }


        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        // The window's ratio comes from the player view's current size, e.g. a
                        // 1080 by 608 view gives 1080:608.
                        Rational ratio = new Rational(youTubeView.getWidth(), youTubeView.getHeight());
                        PictureInPictureParams.Builder pipBuilder = new PictureInPictureParams.Builder();
                        enterPictureInPictureMode(pipBuilder.setAspectRatio(ratio).build());
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(CustomYoutubeActivity.this, "API 26 needed to perform PiP", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        if (!wasRestored) {
            // cueVideo loads the video without playing it; when the player was restored, it is
            // left in its restored state.
            player.cueVideo("NQd8mfANIwY");
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        if (result.isUserRecoverableError()) {
            result.getErrorDialog(this, RECOVERY_REQUEST).show();
        } else {
            // A failure the user cannot fix is only shown as a toast, and the player stays
            // uninitialized.
            Toast.makeText(this, String.format("Error: %s", result.toString()), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int request, int response, Intent data) {
        // The response code is not checked, so any return from the recovery dialog triggers a
        // retry.
        if (request == RECOVERY_REQUEST) {
            // Retry initialization if user performed a recovery action
            youTubeView.initialize(getString(R.string.developer_key_gcm1)+getString(R.string.developer_key_gcm2)
                    +getString(R.string.developer_key_gcm3)+getString(R.string.developer_key_gcm4), this);
        }
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration config) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, config);
        // The button is hidden while in the small picture-in-picture window and shown again on
        // leaving it.
        if(isInPictureInPictureMode)
            fab.setVisibility(View.GONE);
        else{
            fab.setVisibility(View.VISIBLE);
            // REORDER_TO_FRONT moves the existing instance forward rather than stacking a new one,
            // and NEW_TASK is needed because the start comes from the application context.
            getApplication().startActivity(new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }


}
