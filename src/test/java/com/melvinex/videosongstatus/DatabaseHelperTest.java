/*
 * Exercises DatabaseHelper's downloads table on the Robolectric application: twelve rows plus a
 * second row reusing one category and id, then listing in full and short form, lookup, and both
 * kinds of deletion.
 */
package com.melvinex.videosongstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melvinex.videosongstatus.bean.VideoItem;
import com.melvinex.videosongstatus.utils.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void downloadsListNewestFirstShortFormKeepsTenAndDeleteTakesEveryRow() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        for (int i = 1; i <= 12; i++) {
            db.addFavorite("cat" + i, "url" + i, "name" + i, "/local" + i, "thumb" + i, "video" + i);
        }
        // The repeated cat5/video5 row is added, not merged: the full list then holds 13 rows, and
        // this row, added last, comes first.
        db.addFavorite("cat5", "url5", "name5", "/local5b", "thumb5", "video5");

        ArrayList<VideoItem> all = db.getFavoriteList(false);
        assertEquals(13, all.size());
        // Index 1 is video12 because the repeated row at index 0 is newer; the getters check each
        // column lands in its field, with the first argument read back by getCategory_id and the
        // last by getId.
        VideoItem newest = all.get(1);
        assertEquals("video12", newest.getId());
        assertEquals("cat12", newest.getCategory_id());
        assertEquals("url12", newest.getVideo());
        assertEquals("name12", newest.getName());
        assertEquals("/local12", newest.getLocalPath());
        assertEquals("thumb12", newest.getThumb());
        assertEquals("/local5b", all.get(0).getLocalPath());

        ArrayList<VideoItem> shortList = db.getFavoriteList(true);
        // The short form keeps the ten newest: the repeated row, then video12 down to video4.
        assertEquals(10, shortList.size());
        assertEquals("video4", shortList.get(9).getId());

        // isFavorite matches the first column, not the id: "cat3" is found and "video3" is not.
        assertTrue(db.isFavorite("cat3"));
        assertFalse(db.isFavorite("video3"));

        // deleteRowIfInDb matches that same column and returns the number of rows removed.
        assertEquals(1, db.deleteRowIfInDb("cat3"));
        assertFalse(db.isFavorite("cat3"));

        // delete matches the id and removes both video5 rows: 13 − 1 − 2 leaves 10.
        db.delete("video5");
        ArrayList<VideoItem> left = db.getFavoriteList(false);
        assertEquals(10, left.size());
        for (VideoItem item : left) {
            assertFalse(item.getId().equals("video5"));
        }
    }
}
