/*
 * Checks the menu's collections dialog: each of its three options, picked from a newly opened
 * dialog, starts its own screen, as the class name on the started intent shows.
 */
package com.aldalia.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.aldalia.CollectionsData.ActivityCollections;
import com.aldalia.activity.R;
import com.aldalia.collections.collection_summary.CollectionSummaryActivity;

import org.junit.Test;
import org.robolectric.Shadows;

/** The collections item of the menu offers new collection, collection list and summary. */
public class CollectionsMenuTest extends CollectionsTestBase {

    @Test
    public void menuOffersTheThreeCollectionScreens() throws Exception {
        Activity menu = loginRavi();

        // The collections button shows a dialog instead of starting a screen.
        click(menu, R.id.btnCollections);
        Dialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.ll_NewCollecton).performClick();
        assertEquals(ActivityCollections.class.getName(), startedBy(menu).getComponent().getClassName());

        // The dialog is opened again before each option is picked.
        click(menu, R.id.btnCollections);
        latestDialog().findViewById(R.id.ll_ListCollecton).performClick();
        assertEquals(CollectionListManual.class.getName(), startedBy(menu).getComponent().getClassName());

        click(menu, R.id.btnCollections);
        latestDialog().findViewById(R.id.ll_CollectionSummary).performClick();
        // getNextStartedActivity returns the summary intent and also removes it from the shadow's
        // queue of started intents.
        Intent summary = Shadows.shadowOf(menu).getNextStartedActivity();
        assertEquals(CollectionSummaryActivity.class.getName(), summary.getComponent().getClassName());
    }
}
