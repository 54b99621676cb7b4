/*
 * Builds the main activity under Robolectric, takes the popular tab's fragment by the tag its
 * pager registered for position 1, and waits for its list to load. It then feeds answers straight
 * to a GetPopularVideos task's onPostExecute and checks the list and the RecyclerView adapter
 * after each.
 */
package com.melvinex.videosongstatus.fragments;

import static com.melvinex.videosongstatus.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvinex.videosongstatus.AppTestSupport;
import com.melvinex.videosongstatus.MainActivity;
import com.melvinex.videosongstatus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * What the popular list does with an answer: an unparsable one leaves the list as it was, any
 * status other than "true" empties it.
 */
@RunWith(RobolectricTestRunner.class)
public class ListAnswersTest {

    @Test
    public void unparsableAnswerKeepsTheListOtherStatusEmptiesIt() throws Exception {
        AppTestSupport.setUpApp();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final PopularFragment popular = (PopularFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
        waitFor(() -> popular.populerVideoList.size() > 0);

        // The task is never executed, so each onPostExecute call runs at once on the test thread
        // and sees only the responseStr set just before it.
        PopularFragment.GetPopularVideos task = popular.new GetPopularVideos();
        task.responseStr = "<html>Bad gateway</html>";
        task.onPostExecute(null);
        assertEquals(17, popular.populerVideoList.size());

        task.responseStr = "{\"status\":\"false\",\"data\":[]}";
        task.onPostExecute(null);
        assertTrue(popular.populerVideoList.isEmpty());
        // The adapter's count is checked as well as the list, so an emptied list that the
        // RecyclerView still shows would fail.
        assertEquals(0, popular.recyclerPopular.getAdapter().getItemCount());
    }
}
