/*
 * Downloads the salesman's single tag, opens the tag deletion screen, and either deletes the tag
 * or backs out, then checks the tag list. Deleting all and confirming finishes the screen and
 * leaves the new-collection screen with no tags. Declining keeps the tag, and once the tick is
 * cleared a further delete finds nothing to remove.
 */
package com.aldalia.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldalia.CollectionsData.ActivityCollections;
import com.aldalia.activity.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Downloaded tags are deleted from the device, with their bills and parties. */
public class TagDeletionTest extends CollectionsTestBase {

    @Test
    public void downloadedTagsAreDeleted() throws Exception {
        TagDeletion deletion = downloadTagAndOpenDeletion();
        assertEquals(1, ((ListView) deletion.findViewById(R.id.lvTagNo)).getAdapter().getCount());
        // Ticking delete-all and confirming with the positive button removes the tag and closes
        // the screen.
        click(deletion, R.id.cbTagDeleteAll);
        click(deletion, R.id.btnTagDelete);
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(deletion.isFinishing());

        ActivityCollections again = openCollections();
        RecyclerView none = again.findViewById(R.id.recyclerviewTag);
        // The reopened new-collection screen reloads its tags from the device and now shows none.
        assertEquals(0, none.getAdapter().getItemCount());
    }

    @Test
    public void tagKeptAfterNoAndUntickedIsNotSelected() throws Exception {
        TagDeletion deletion = downloadTagAndOpenDeletion();
        ListView list = deletion.findViewById(R.id.lvTagNo);
        rowAt(list, 0).findViewById(R.id.cbTagDelete).performClick();
        click(deletion, R.id.btnTagDelete);
        // The negative button keeps the tag. The second tap on the same box unticks it, so the
        // next delete finds nothing selected and only shows a toast, leaving the single row.
        press(DialogInterface.BUTTON_NEGATIVE);
        rowAt(list, 0).findViewById(R.id.cbTagDelete).performClick();
        click(deletion, R.id.btnTagDelete);
        assertEquals("Tag not selected !", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getCount());
    }

    /** Downloads the salesman's one tag, then opens the tag deletion screen. */
    private TagDeletion downloadTagAndOpenDeletion() throws Exception {
        downloadTag();
        return start(TagDeletion.class, new Intent(RuntimeEnvironment.getApplication(), TagDeletion.class)).get();
    }
}
