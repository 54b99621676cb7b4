/*
 * Runs each of the five video-list adapters over lists of 0 to 23 videos and checks their shared
 * row layout by reflection, since the adapters are reached only through a (FragmentActivity,
 * ArrayList) constructor and a nested listener type named OnClickListenerItem. For each size it
 * builds the adapter and installs a dynamic-proxy listener that records the index each tap
 * reports. It then creates and binds every row: type 1 rows at positions 6, 12, 18 and so on, and
 * type 0 rows showing the videos in order, each reporting its own list index when tapped.
 */
package com.melvinex.videosongstatus;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.melvinex.videosongstatus.adapter.CategoriesVideoAdapter;
import com.melvinex.videosongstatus.adapter.LanguageVideoAdapter;
import com.melvinex.videosongstatus.adapter.LatestAdapter;
import com.melvinex.videosongstatus.adapter.PopularAdapter;
import com.melvinex.videosongstatus.adapter.SearchVideoAdapter;
import com.melvinex.videosongstatus.bean.VideoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The ad-row arithmetic the five video-list adapters share: an ad at 6, 12, 18, ..., every video
 * shown once and in order, and a tap reporting the video's list index.
 */
@RunWith(RobolectricTestRunner.class)
public class AdRowsTest {

    @Test
    public void everyVideoShowsOnceAmongAdRowsAndTapsReportItsIndex() throws Exception {
        // A set-up FragmentActivity gives the adapters a context for inflating rows and is the
        // constructor's first argument.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // createViewHolder needs a parent ViewGroup to inflate rows into, so a RecyclerView with a
        // layout manager is built once and reused for every adapter and size.
        RecyclerView parent = new RecyclerView(activity);
        parent.setLayoutManager(new LinearLayoutManager(activity));
        Class<?>[] adapters = {PopularAdapter.class, LatestAdapter.class, SearchVideoAdapter.class, CategoriesVideoAdapter.class, LanguageVideoAdapter.class};
        // Each pair is a video count and the expected row count: positive multiples of 6 are ads,
        // and rows end at the last video. For 7 videos, positions 0 to 5 hold videos 0 to 5, 6 is
        // an ad and 7 holds video 6, giving 8 rows, while 6 videos give 6 rows with no trailing
        // ad.
        int[][] sizesAndRows = {{0, 0}, {6, 6}, {7, 8}, {12, 14}, {17, 20}, {18, 21}, {23, 27}};
        for (Class<?> type : adapters) {
            for (int[] sizeAndRows : sizesAndRows) {
                ArrayList<VideoItem> videos = new ArrayList<>();
                for (int i = 0; i < sizeAndRows[0]; i++) {
                    videos.add(new VideoItem("" + i, "video " + i, "v", "t", "c"));
                }
                // getConstructor throws NoSuchMethodException if an adapter lacks this public
                // constructor, which fails the test.
                Constructor<?> constructor = type.getConstructor(FragmentActivity.class, ArrayList.class);
                RecyclerView.Adapter adapter = (RecyclerView.Adapter) constructor.newInstance(activity, videos);
                final List<Integer> taps = new ArrayList<>();
                // The listener interface is nested in each adapter, so its type is looked up per
                // adapter before the setter can be found.
                Method setListener = type.getMethod("setOnClickListenerItem", listenerType(type));
                Class<?> listener = setListener.getParameterTypes()[0];
                // The proxy answers every call on the listener by recording its first argument as
                // an Integer tap index.
                setListener.invoke(adapter, Proxy.newProxyInstance(listener.getClassLoader(), new Class<?>[]{listener}, (proxy, method, args) -> taps.add((Integer) args[0])));

                String where = type.getSimpleName() + " with " + sizeAndRows[0] + " videos";
                assertEquals(where, sizeAndRows[1], adapter.getItemCount());
                int shown = 0;
                for (int position = 0; position < adapter.getItemCount(); position++) {
                    int viewType = adapter.getItemViewType(position);
                    // Position 0 is a video even though 0 % 6 == 0, hence the position > 0 check.
                    assertEquals(where + " row " + position, position > 0 && position % 6 == 0 ? 1 : 0, viewType);
                    RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, viewType);
                    // createViewHolder and bindViewHolder run the adapter's own onCreateViewHolder
                    // and onBindViewHolder, so ad rows are bound too.
                    adapter.bindViewHolder(holder, position);
                    if (viewType == 0) {
                        // shown counts video rows so far, so it is the list index this row must
                        // map to: position 7 must show video 6.
                        assertEquals(where, "video " + shown, ((TextView) holder.itemView.findViewById(R.id.txtVideoTitle)).getText().toString());
                        holder.itemView.performClick();
                        // The last recorded tap must be the video's list index, not the row
                        // position.
                        assertEquals(where, Integer.valueOf(shown), taps.get(taps.size() - 1));
                        shown++;
                    }
                }
                // With titles checked in order, this proves every video appeared exactly once.
                assertEquals(where, sizeAndRows[0], shown);
            }
        }
    }

    /**
     * Finds the nested type by simple name; an adapter without one fails with an AssertionError
     * naming the adapter.
     */
    private static Class<?> listenerType(Class<?> adapter) {
        for (Class<?> inner : adapter.getDeclaredClasses()) {
            if (inner.getSimpleName().equals("OnClickListenerItem")) {
                return inner;
            }
        }
        throw new AssertionError(adapter);
    }
}
