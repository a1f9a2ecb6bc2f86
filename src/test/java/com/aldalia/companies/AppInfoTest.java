/*
 * Exercises four entries of the main menu after Ravi's login: the intro slides, the help video
 * screen, the app version check and the rating dialog. Each screen is reached by tapping a menu
 * item or button and following the activity it starts. Server answers are changed through
 * adminCall before a second check. The rating test also reads the last saved rating from
 * tbl_app_rating.
 */
package com.aldalia.companies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.widget.RatingBar;
import android.widget.TextView;

import com.aldalia.activity.R;
import com.aldalia.database.DataBase;
import com.aldalia.introslider.PrefManager;
import com.aldalia.introslider.WelcomeActivity;
import com.aldalia.utility.CustomYoutubeActivity;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The menu's app preview slides, help video, version check and rating the app. */
public class AppInfoTest extends CompaniesTestBase {

    @Test
    public void appPreview_showsTheSlidesUntilGotIt() throws Exception {
        Activity menu = loginRavi();
        Shadows.shadowOf(menu).clickMenuItem(R.id.appPreview);
        Activity slides = follow(menu);
        assertTrue(slides instanceof WelcomeActivity);
        assertTrue(screenText(slides).contains("Orders"));
        assertEquals("1 / 4", ((TextView) slides.findViewById(R.id.tvPageNo)).getText().toString());
        // Three taps on next move from slide 1 of 4 to slide 4, where the button's label becomes
        // Got it.
        for (int i = 0; i < 3; i++) {
            click(slides, R.id.btn_next);
        }
        assertEquals("4 / 4", ((TextView) slides.findViewById(R.id.tvPageNo)).getText().toString());
        assertEquals("Got it", ((TextView) slides.findViewById(R.id.btn_next)).getText().toString());
        // On the last slide the same button finishes the slides and clears the first-launch flag.
        click(slides, R.id.btn_next);
        assertTrue(slides.isFinishing());
        assertFalse(new PrefManager(slides).isFirstTimeLaunch());
    }

    @Test
    public void help_opensTheHelpVideoScreen() throws Exception {
        Activity menu = loginRavi();
        click(menu, R.id.btnHelp);
        Activity help = follow(menu);
        assertTrue(help instanceof CustomYoutubeActivity);
        assertEquals("Video NQd8mfANIwY (cued)", ((TextView) help.findViewById(R.id.youtube_view)).getText().toString());
        assertNotEquals("Error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void versionCheck_tellsWhetherAnUpdateIsOut() throws Exception {
        Activity menu = loginRavi();
        Shadows.shadowOf(menu).clickMenuItem(R.id.appVersion);
        // With the server still at version 1.0 the check reports the app as the latest. The dialog
        // text is awaited because the answer arrives after the tap returns.
        assertTrue(waitFor(() -> dialogText().contains("You are using the latest version V 1.0")));

        // Raising the server's eOrder version to 1.1 makes the second check report an update.
        adminCall("appversion", "AppType", "eOrder", "Version", "1.1");
        Shadows.shadowOf(menu).clickMenuItem(R.id.appVersion);
        assertTrue(waitFor(() -> dialogText().contains("Version V 1.1 is available, you are using V 1.0")));
    }

    @Test
    public void rateUs_sendsTheStarsAndKeepsThem() throws Exception {
        Activity menu = loginRavi();
        Shadows.shadowOf(menu).clickMenuItem(R.id.rateUs);
        AlertDialog rate = (AlertDialog) latestDialog();
        // Pressing OK with no stars chosen only shows a toast. The server's ratings count below is
        // 1, so this first attempt sent nothing.
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Please choose the stars first", ShadowToast.getTextOfLatestToast());

        Shadows.shadowOf(menu).clickMenuItem(R.id.rateUs);
        rate = (AlertDialog) latestDialog();
        ((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(4);
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> "Thank you for rating us".equals(ShadowToast.getTextOfLatestToast())));
        JsonArray received = adminCall("ratings").getAsJsonArray("ratings");
        assertEquals(1, received.size());
        assertEquals(4, received.get(0).getAsJsonObject().get("Rating").getAsInt());
        assertEquals("4", storedRating());
    }

    private static String storedRating() {
        DataBase db = new DataBase(RuntimeEnvironment.getApplication());
        db.open();
        try {
            Cursor c = db.getAll("SELECT rating FROM tbl_app_rating");
            // The cursor's last row is taken as the stored rating; an empty table yields an empty
            // string.
            String rating = c.moveToLast() ? c.getString(0) : "";
            c.close();
            return rating;
        } finally {
            db.close();
        }
    }
}
