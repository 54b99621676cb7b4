/*
 * Tests LanguageVideoActivity, which lists one language's videos fetched in the background, and
 * its search box, which hands a query to SearchResultActivity. open launches the screen with catId
 * and catName extras and returns once the refresh indicator stops, the point at which the first
 * answer has been applied. The last test calls the GetLanguageVideos task's onPostExecute directly
 * with chosen responseStr values. It checks how unparsable, false-status and data-less answers
 * change the list and the no-result text.
 */
package com.melvinex.videosongstatus;

import static com.melvinex.videosongstatus.AppTestSupport.waitFor;
import static com.melvinex.videosongstatus.MainActivityTest.row;
import static com.melvinex.videosongstatus.MainActivityTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.melvinex.videosongstatus.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LanguageVideoActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUpApp();
    }

    static LanguageVideoActivity open(String catId, String catName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LanguageVideoActivity.class)
                .putExtra("catId", catId).putExtra("catName", catName);
        final LanguageVideoActivity activity = Robolectric.buildActivity(LanguageVideoActivity.class, intent).setup().get();
        // Waiting for the refresh indicator to stop keeps tests from reading the list before the
        // answer is applied.
        waitFor(() -> !activity.swipeToRefreshVideo.isRefreshing());
        return activity;
    }

    /**
     * Types into the search view's inner EditText and fires the search IME action, as the
     * keyboard's search key would.
     */
    static void submit(MaterialSearchView searchView, String query) {
        EditText text = findEditText(searchView);
        text.setText(query);
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Depth-first search for the first EditText in a view tree; returns null when there is none.
     */
    static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void languageVideosListAndOpenWithEveryThirdTapAnAdTurn() {
        LanguageVideoActivity activity = open("1", "Hindi");
        assertEquals("Hindi", activity.getSupportActionBar().getTitle());
        RecyclerView list = activity.findViewById(R.id.recyclerCatImage);
        // Seven videos for language 1 plus the ad row at position 6 make 8 rows, so row 7 is the
        // seventh video.
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.txtMessageNoResult.getVisibility());

        // FULLSCREENADS_COUNT after each tap on the same row runs 2, 1, 0, then 2 again, and every
        // tap still opens the video.
        int[] countsAfterTap = {2, 1, 0, 2};
        for (int tap = 0; tap < countsAfterTap.length; tap++) {
            row(list, 7).performClick();
            assertEquals(countsAfterTap[tap], Constants.FULLSCREENADS_COUNT);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(FullscreenActivity.class.getName(), intent.getComponent().getClassName());
            // Row 7 holds video id 17.
            assertEquals("17", intent.getStringExtra("videoId"));
        }
    }

    @Test
    public void emptyAnswerShowsNoResult() {
        LanguageVideoActivity activity = open("9", "Unknown");
        // Language 9 answers with no videos, so the no-result text shows and the list has zero
        // rows, ad rows included.
        assertEquals(View.VISIBLE, activity.txtMessageNoResult.getVisibility());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recyclerCatImage)).getAdapter().getItemCount());
    }

    @Test
    public void searchOpensResultsAndBackClosesTheBoxFirst() {
        LanguageVideoActivity activity = open("1", "Hindi");
        MaterialSearchView searchView = activity.findViewById(R.id.search_view);
        // Opens the search box through the toolbar's search menu action.
        activity.toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        assertTrue(searchView.isSearchOpen());

        // An empty query starts nothing, and back then closes the open box instead of finishing
        // the activity.
        submit(searchView, "");
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.onBackPressed();
        assertFalse(searchView.isSearchOpen());
        assertFalse(activity.isFinishing());

        activity.toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        // A non-empty query starts the results screen with the query as search_string and closes
        // the box.
        submit(searchView, "LOVE");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("LOVE", intent.getStringExtra("search_string"));
        assertFalse(searchView.isSearchOpen());

        // The results screen is built from that intent; its list fills in the background, so the
        // test waits for rows.
        final SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        final RecyclerView list = results.findViewById(R.id.recyclerCatImage);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // "LOVE" gives two rows, and row 1 is "Sweet Love Letter" with id 17.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Sweet Love Letter", title(row(list, 1)));
        row(list, 1).performClick();
        assertEquals("17", shadowOf(results).getNextStartedActivity().getStringExtra("videoId"));
    }

    @Test
    public void unparsableAnswerKeepsTheListOtherStatusEmptiesIt() {
        LanguageVideoActivity activity = open("1", "Hindi");
        // A task bound to the open activity lets the test feed answers without the network.
        LanguageVideoActivity.GetLanguageVideos task = activity.new GetLanguageVideos();
        // An answer that is not JSON leaves the 7 listed videos in place, stops the refresh and
        // keeps the no-result text hidden.
        task.responseStr = "<html>Bad gateway</html>";
        activity.swipeToRefreshVideo.setRefreshing(true);
        task.onPostExecute(null);
        assertEquals(7, activity.languageVideoList.size());
        assertFalse(activity.swipeToRefreshVideo.isRefreshing());
        assertEquals(View.GONE, activity.txtMessageNoResult.getVisibility());

        // A status of "false" clears the list and shows the no-result text.
        task.responseStr = "{\"status\":\"false\",\"data\":[]}";
        task.onPostExecute(null);
        assertTrue(activity.languageVideoList.isEmpty());
        assertEquals(View.VISIBLE, activity.txtMessageNoResult.getVisibility());

        // A fresh screen with a full list shows that a status of "true" without a data array also
        // shows the no-result text.
        LanguageVideoActivity other = open("1", "Hindi");
        LanguageVideoActivity.GetLanguageVideos noData = other.new GetLanguageVideos();
        noData.responseStr = "{\"status\":\"true\"}";
        noData.onPostExecute(null);
        assertEquals(View.VISIBLE, other.txtMessageNoResult.getVisibility());
    }
}
