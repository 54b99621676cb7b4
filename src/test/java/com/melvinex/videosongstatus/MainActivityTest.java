/*
 * Tests MainActivity's five tabs, by position Latest, Popular, Categories, Languages and
 * Downloads, whose lists load from the local API server or the database. tab selects a tab and
 * finds its page by the tag FragmentPagerAdapter gives each page. row lays a list out at a fixed
 * 480×800 so the wanted view holder exists, and title reads a row's title. Tests open rows and
 * check the intents started, and cover the permission request, the no-network dialog, the loading
 * dialog and deleting a download.
 */
package com.melvinex.videosongstatus;

import static com.melvinex.videosongstatus.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvinex.videosongstatus.utils.DatabaseHelper;
import com.melvinex.videosongstatus.utils.TransparentProgressDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Set by start; tests call start only after any setup that must come before the activity
     * exists, such as seeding downloads or dropping the network.
     */
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUpApp();
    }

    void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Selects a tab as a user would and returns its list. */
    RecyclerView tab(int position) {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(position).select();
        // waitFor(() -> true) only idles the main looper once, letting the tab switch and page
        // creation run.
        AppTestSupport.waitFor(() -> true);
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so a page
        // can be found without a reference to the adapter.
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
        return page.getView().findViewById(R.id.recyclerPopular);
    }

    /**
     * Scrolls to the position, then measures and lays the list out at 480×800 so a view holder for
     * it is bound; without that, findViewHolderForAdapterPosition returns null.
     */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String title(View row) {
        return ((TextView) row.findViewById(R.id.txtVideoTitle)).getText().toString();
    }

    Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void popularLoadsWithAdRowsRefreshesAndScrollsToTop() throws Exception {
        start();
        final RecyclerView list = tab(1);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Seventeen popular videos show as 20 rows, with ads at 6, 12 and 18.
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("Best Friends Dance", title(row(list, 0)));
        ViewGroup adRow = (ViewGroup) row(list, 6);
        // The ad row wraps an AdView as its first child.
        assertTrue(adRow.getChildAt(0) instanceof com.google.android.gms.ads.AdView);

        SwipeRefreshLayout swipe = ((View) list.getParent()).findViewById(R.id.swipeToRefreshVideo);
        // The refresh listener is not exposed, so it is read from SwipeRefreshLayout's private
        // mListener field and called directly, as a pull-down would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor(() -> !swipe.isRefreshing());
        // The count is still 20 after the reload, so the list was replaced rather than added to.
        assertEquals(20, list.getAdapter().getItemCount());

        // The scroll-to-top button sits two levels above the list and shows once the list is
        // scrolled to its last row.
        FloatingActionButton top = ((View) list.getParent().getParent()).findViewById(R.id.buttonScrollTop);
        row(list, 19);
        assertEquals(View.VISIBLE, top.getVisibility());
    }

    @Test
    public void popularTapAsksForStorageThenOpensTheVideo() {
        start();
        final RecyclerView list = tab(1);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        row(list, 0).performClick();
        // Without storage permission, a tap requests WRITE_EXTERNAL_STORAGE, which Robolectric
        // records as a started permission-request activity, and opens no video.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // After the grant, row 7 (list index 6, id 13) opens FullscreenActivity with the video's
        // fields as extras.
        row(list, 7).performClick();
        Intent intent = nextStarted();
        assertEquals(FullscreenActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Forever Yours", intent.getStringExtra("name"));
        assertEquals("13", intent.getStringExtra("videoId"));
        assertEquals("1", intent.getStringExtra("id"));
        assertEquals("http://localhost:8089/files/clip1.mp4", intent.getStringExtra("video"));
        assertEquals("http://localhost:8089/files/thumb1.png", intent.getStringExtra("thumb"));
    }

    @Test
    public void popularWithoutNetworkSaysSo() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the Popular tab show a no-internet alert whose positive
        // button finishes the activity.
        shadowOf(cm).setActiveNetworkInfo(null);
        start();
        tab(1);
        AlertDialog dialog = null;
        // Keeps the last AlertDialog shown, skipping other dialogs such as the loading one.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof AlertDialog) {
                dialog = (AlertDialog) shown;
            }
        }
        assertEquals("No internet connectivity", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
    }

    @Test
    public void latestListsNewestFirstAndOpensATap() {
        start();
        final RecyclerView list = tab(0);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Latest lists newest first; rows 0 and 19 are the two ends of its 17 videos.
        assertEquals("Sweet Love Letter", title(row(list, 0)));
        assertEquals("Sunrise Love Song", title(row(list, 19)));
        row(list, 1).performClick();
        assertEquals("16", nextStarted().getStringExtra("videoId"));
    }

    @Test
    public void categoriesOpenTheCategorysVideos() {
        start();
        final RecyclerView grid = tab(2);
        waitFor(() -> grid.getAdapter().getItemCount() > 0);
        // Four categories; cell 1 is "Sad", with category id 2.
        assertEquals(4, grid.getAdapter().getItemCount());
        View cell = row(grid, 1);
        assertEquals("Sad", ((TextView) cell.findViewById(R.id.textName)).getText().toString());
        cell.performClick();
        Intent intent = nextStarted();
        assertEquals("2", intent.getStringExtra("catId"));

        // The category screen is built from the tap's intent and titled with the category name.
        final CategoryVideoActivity videos = Robolectric.buildActivity(CategoryVideoActivity.class, intent).setup().get();
        assertEquals("Sad", videos.getSupportActionBar().getTitle());
        final RecyclerView list = videos.findViewById(R.id.recyclerCatImage);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Four videos give four rows, since the first ad row would come only at position 6.
        assertEquals(4, list.getAdapter().getItemCount());
        row(list, 2).performClick();
        assertEquals("10", shadowOf(videos).getNextStartedActivity().getStringExtra("videoId"));
    }

    @Test
    public void languagesOpenTheLanguagesVideos() {
        start();
        final RecyclerView list = tab(3);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        View punjabi = row(list, 1);
        assertEquals("Punjabi", ((TextView) punjabi.findViewById(R.id.txtCategory)).getText().toString());
        punjabi.performClick();
        Intent intent = nextStarted();
        // A language tap passes catId and catName to LanguageVideoActivity.
        assertEquals(LanguageVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("catId"));
        assertEquals("Punjabi", intent.getStringExtra("catName"));
    }

    @Test
    public void loadingDialogShowsUntilTheCategoriesCome() {
        start();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(2).select();
        // the answer can't come before the main looper runs again
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The loading dialog is a TransparentProgressDialog shown while categories load and
        // dismissed when they arrive.
        assertTrue(dialog instanceof TransparentProgressDialog);
        assertTrue(dialog.isShowing());
        waitFor(() -> !dialog.isShowing());
        // with no context it falls back to the application's
        new TransparentProgressDialog(null, false);
    }

    @Test
    public void downloadsOpenDeleteAndShare() throws Exception {
        // Both downloads are seeded before start, so the Downloads tab reads them from the
        // database when created; the one added later lists first.
        File older = FullscreenActivityTest.downloaded("3", "Friendship Forever");
        File newer = FullscreenActivityTest.downloaded("6", "Sad Goodbye");
        start();
        RecyclerView list = tab(4);
        // The Downloads tab has no ad rows: two downloads give two rows.
        assertEquals(2, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("Sad Goodbye", title(first));

        // The row's share button sends straight to that package.
        first.findViewById(R.id.imgShareWhatsappListItem).performClick();
        assertEquals("com.whatsapp", nextStarted().getPackage());
        first.performClick();
        assertEquals("6", nextStarted().getStringExtra("videoId"));

        // Delete removes the file and the database row and updates the list at once, leaving the
        // other download untouched.
        first.findViewById(R.id.imgDeleteVideo).performClick();
        assertFalse(newer.exists());
        assertTrue(older.exists());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Friendship Forever", title(row(list, 0)));
        assertEquals(1, new DatabaseHelper(activity).getFavoriteList(false).size());
    }
}
