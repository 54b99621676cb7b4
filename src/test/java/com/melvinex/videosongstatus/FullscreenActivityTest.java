/*
 * Drives FullscreenActivity, the single-video screen, through playback, the related-video strip,
 * downloading, sharing, and its save-path and size-text helpers. Each test opens the activity from
 * an intent built by FullscreenActivity.newIntent, with media URLs on the local API server at port
 * 8089, after setUpApp has reset the ad counters and FileProvider's cache. Downloads run in the
 * background, so tests poll isVideoDownload or the latest toast through waitFor while the main
 * looper idles. They then check the saved file under Status Videos, its DatabaseHelper row, and
 * how the like count shifts the popular list.
 */
package com.melvinex.videosongstatus;

import static com.melvinex.videosongstatus.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.melvinex.videosongstatus.adapter.RelatedVideoAdapter;
import com.melvinex.videosongstatus.bean.VideoItem;
import com.melvinex.videosongstatus.utils.Constants;
import com.melvinex.videosongstatus.utils.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class FullscreenActivityTest {

    /**
     * Base of every video and thumbnail URL in these tests.
     */
    static final String FILES = "http://localhost:8089/files/";

    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUpApp();
    }

    /**
     * Builds the launch intent the way the app does and runs the activity through setup; it
     * returns the controller so a test can also drive configuration changes.
     */
    static ActivityController<FullscreenActivity> open(String videoId, String name, String file, String categoryId) {
        Intent intent = FullscreenActivity.newIntent(RuntimeEnvironment.getApplication(),
                new VideoItem(videoId, name, FILES + file, FILES + "thumb1.png", categoryId));
        return Robolectric.buildActivity(FullscreenActivity.class, intent).setup();
    }

    /**
     * Where a download with this file name is saved: the Status Videos folder on external storage.
     */
    static File savedFile(String name) {
        return new File(Environment.getExternalStorageDirectory(), "Status Videos/" + name);
    }

    /** A download made earlier: the file on storage and its row in the database. */
    static File downloaded(String videoId, String name) throws IOException {
        File file = savedFile(name + ".mp4");
        file.getParentFile().mkdirs();
        // An empty file is enough, because tests check its path and URI, not its content.
        new FileOutputStream(file).close();
        // The row links videoId to the file's path, so the activity treats that video as already
        // downloaded.
        new DatabaseHelper(RuntimeEnvironment.getApplication()).addFavorite("1", FILES + "clip1.mp4", name, file.getPath(), FILES + "thumb1.png", videoId);
        return file;
    }

    /**
     * Returns the resource a drawable was created from, so icons can be compared by resource id.
     */
    static int createdFrom(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void opensWithTheTitle() {
        FullscreenActivity activity = open("1", "Sunrise Love Song", "clip1.mp4", "1").get();
        assertEquals("Sunrise Love Song", ((TextView) activity.findViewById(R.id.txtVideoTitleDetails)).getText().toString());
    }

    @Test
    public void watchPlaysFromTheThumbnailAndTurnsTheScreen() {
        ActivityController<FullscreenActivity> controller = open("1", "Sunrise Love Song", "clip1.mp4", "1");
        FullscreenActivity activity = controller.get();
        View thumbnail = activity.findViewById(R.id.imageViewThumbDetails);
        ViewGroup videoView = activity.findViewById(R.id.video_view);
        // video_view holds the VideoView as child 0 and a control layer as child 1, whose first
        // child is the fullscreen button clicked later.
        ShadowVideoView player = shadowOf((VideoView) videoView.getChildAt(0));

        // Tapping the thumbnail swaps it for the player and sets the clip URL.
        thumbnail.performClick();
        assertEquals(View.VISIBLE, videoView.getVisibility());
        assertEquals(View.GONE, thumbnail.getVisibility());
        assertEquals(FILES + "clip1.mp4", player.getVideoURIString());
        // The shadow never prepares on its own, so the test fires the prepared callback to let the
        // activity start playback.
        player.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

        // Completion restores the thumbnail and leaves the player INVISIBLE rather than GONE.
        player.getOnCompletionListener().onCompletion(null);
        assertEquals(View.VISIBLE, thumbnail.getVisibility());
        assertEquals(View.INVISIBLE, videoView.getVisibility());

        thumbnail.performClick();
        // A playback error also restores the thumbnail and reports the failure in a toast.
        player.getOnErrorListener().onError(null, 1, 0);
        assertEquals(View.VISIBLE, thumbnail.getVisibility());
        assertEquals("Failed to play video", ShadowToast.getTextOfLatestToast());

        ((ViewGroup) videoView.getChildAt(1)).getChildAt(0).performClick();
        // The fullscreen button only requests landscape; the test must apply the land qualifier
        // and a configuration change itself before the action bar hides.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertFalse(activity.getSupportActionBar().isShowing());

        // In landscape, back returns to portrait instead of finishing.
        activity.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void relatedStripShowsTheCategoryAndSwitchesOnTap() {
        FullscreenActivity activity = open("1", "Sunrise Love Song", "clip1.mp4", "1").get();
        final RecyclerView related = activity.findViewById(R.id.recyclerViewRelated);
        // The related list fills from a background request, so its adapter is set only once that
        // answer is handled.
        waitFor(() -> related.getAdapter() != null);
        assertEquals(5, related.getAdapter().getItemCount());

        // Tapping related item 1 switches this same activity to that video: title, videoId and
        // video all change in place.
        related.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("Moonlight Romance", ((TextView) activity.findViewById(R.id.txtVideoTitleDetails)).getText().toString());
        assertEquals("5", activity.videoId);
        assertEquals(FILES + "clip1.mp4", activity.video);
    }

    @Test
    public void downloadSavesTheFileRecordsItAndPostsALike() throws Exception {
        final FullscreenActivity activity = open("4", "Happy Birthday Beat", "clip4.mp4", "4").get();
        // Before the download, video 13 is listed ahead of video 4 in category 1's popular list.
        assertTrue(popularOrder().indexOf("\"id\":\"13\"") < popularOrder().indexOf("\"id\":\"4\""));

        // With REWARDEDADS_COUNT at 0 the download starts at once and shows the progress panel.
        activity.findViewById(R.id.imgDownloadVideoDetails).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutProgress).getVisibility());
        // Polls until the background download sets isVideoDownload, idling the main looper so
        // completion callbacks run.
        waitFor(() -> activity.isVideoDownload);

        File file = savedFile("Happy Birthday Beat.mp4");
        // 160000 bytes, which getFileSizeInMB shows in SI units as "160.0 kB".
        assertEquals(160000, file.length());
        assertEquals("Downloading 160.0 kB", ((TextView) activity.findViewById(R.id.txtDownloadingTextDetails)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutProgress).getVisibility());
        assertEquals(R.drawable.ic_download_complete, createdFrom(activity.findViewById(R.id.imgDownloadVideoDetails)));
        // A completed download adds exactly one row, pointing at the saved file.
        ArrayList<VideoItem> rows = activity.db.getFavoriteList(false);
        assertEquals(1, rows.size());
        assertEquals(file.getPath(), rows.get(0).getLocalPath());
        // one like more puts video 4 level with video 13, ahead of it in the data
        assertTrue(popularOrder().indexOf("\"id\":\"4\"") < popularOrder().indexOf("\"id\":\"13\""));
        // The download raised REWARDEDADS_COUNT from 0 to 1.
        assertEquals(1, Constants.REWARDEDADS_COUNT);
    }

    /**
     * Posts category_id=1 to the popular-list URL and reads the whole answer as one string; the \A
     * delimiter matches only at the start of input, so next() returns everything, and the order of
     * ids in that text is the list order.
     */
    static String popularOrder() throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(Constants.POPULER_VIDEOURL).openConnection();
        conn.setDoOutput(true);
        conn.getOutputStream().write("category_id=1".getBytes());
        return new Scanner(conn.getInputStream()).useDelimiter("\\A").next();
    }

    @Test
    public void failedDownloadHidesTheProgressAndSaysSo() {
        // missing.mp4 is not served, so this download fails.
        final FullscreenActivity activity = open("11", "Missing Clip", "missing.mp4", "1").get();
        activity.findViewById(R.id.imgDownloadVideoDetails).performClick();
        // Waits for the failure toast, since isVideoDownload never becomes true here.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Failed to download video", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutProgress).getVisibility());
        assertFalse(activity.isVideoDownload);
        // A failed download leaves no database row.
        assertTrue(activity.db.getFavoriteList(false).isEmpty());
    }

    @Test
    public void relatedThumbnailThatFailsShowsAFrameOfTheVideo() {
        String video = FILES + "clip1.mp4";
        // The shadow's metadata and frame are registered under the URL turned into an absolute
        // file path.
        String path = new File(video).getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        // A 64×48 frame at 1000000 µs, one second into the 2000 ms clip, is the bitmap the row can
        // fall back to.
        ShadowMediaMetadataRetriever.addFrame(path, 1000000, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        FullscreenActivity activity = open("1", "Sunrise Love Song", "clip1.mp4", "1").get();
        ArrayList<VideoItem> items = new ArrayList<>();
        // missing.png is not served, so loading this thumbnail fails and the row has to draw a
        // video frame instead.
        items.add(new VideoItem("2", "Broken Thumb", video, FILES + "missing.png", "1"));
        RecyclerView related = activity.findViewById(R.id.recyclerViewRelated);
        related.setAdapter(new RelatedVideoAdapter(activity, items));
        // Measuring and laying out the list binds the row, so its view holder can be found.
        related.measure(0, 0);
        related.layout(0, 0, 500, 300);
        final ImageView thumb = related.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgThumbVideoReleased);
        // Passes once the ImageView holds a BitmapDrawable, that is, the frame.
        waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void cancelStopsTheDownload() throws Exception {
        FullscreenActivity activity = open("3", "Friendship Forever", "clip3.mp4", "3").get();
        activity.findViewById(R.id.imgDownloadVideoDetails).performClick();
        // Cancel is pressed straight after the download starts and hides the progress panel at
        // once.
        activity.findViewById(R.id.imgCancelDownload).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.layoutProgress).getVisibility());
        // The sleep gives an uncancelled download time to finish, and waitFor(() -> true) then
        // idles the main looper once so any pending completion would run.
        Thread.sleep(500);
        waitFor(() -> true);
        // Nothing completed: the flag stays false and no row was written.
        assertFalse(activity.isVideoDownload);
        assertTrue(activity.db.getFavoriteList(false).isEmpty());
    }

    @Test
    public void downloadedVideoOpensAndSharesToEachApp() throws Exception {
        // Because a file and row exist for video 6, the download button opens the file instead of
        // downloading it.
        File file = downloaded("6", "Sad Goodbye");
        FullscreenActivity activity = open("6", "Sad Goodbye", "clip2.mp4", "2").get();

        activity.findViewById(R.id.imgDownloadVideoDetails).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The VIEW intent carries the FileProvider URI for the saved file under the app's
        // ".provider" authority.
        assertEquals(FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file), view.getData());
        assertEquals("video/*", view.getType());

        // The first two buttons share to the same package; each click must start a SEND intent for
        // its package, in this order.
        int[] buttons = {R.id.imgShareWhatsapp, R.id.imgWhtasAppAction, R.id.imgInstragramAction, R.id.imgFacebookAction, R.id.imgMessengerAction, R.id.imgHikeAction};
        String[] packages = {"com.whatsapp", "com.whatsapp", "com.instagram.android", "com.facebook.katana", "com.facebook.orca", "com.bsb.hike"};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent share = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals(packages[i], share.getPackage());
        }
        // The generic share button goes through a chooser.
        activity.findViewById(R.id.imgShareAction).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        // No download ran, so the rewarded-ad counter stays 0.
        assertEquals(0, Constants.REWARDEDADS_COUNT);
    }

    @Test
    public void shareBeforeDownloadDownloadsFirstThenShares() {
        final FullscreenActivity activity = open("8", "Party Night Remix", "clip4.mp4", "4").get();
        // With nothing downloaded yet, the share button starts no activity at first; the share
        // intent starts only after the download sets isVideoDownload.
        activity.findViewById(R.id.imgInstragramAction).performClick();
        assertNull(shadowOf(activity).peekNextStartedActivity());
        waitFor(() -> activity.isVideoDownload);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.instagram.android", share.getPackage());
        assertTrue(savedFile("Party Night Remix.mp4").exists());
    }

    @Test
    public void reopenedDownloadUsesTheLocalFile() throws Exception {
        File file = downloaded("9", "Heartbeat Duet");
        FullscreenActivity activity = open("9", "Heartbeat Duet", "clip1.mp4", "1").get();
        // A matching row makes the activity open in the downloaded state, using the local path and
        // showing the done icon.
        assertTrue(activity.isVideoDownload);
        assertEquals(file.getPath(), activity.video);
        assertEquals(R.drawable.ic_download_complete, createdFrom(activity.findViewById(R.id.imgDownloadVideoDetails)));
    }

    @Test
    public void everyFifthDownloadWithNoAdLoadedDownloadsAtOnce() {
        // Starts with REWARDEDADS_COUNT at 5; with no ad loaded, the download still starts at
        // once.
        Constants.REWARDEDADS_COUNT = 5;
        final FullscreenActivity activity = open("10", "Lonely Road", "clip2.mp4", "2").get();
        activity.findViewById(R.id.imgDownloadVideoDetails).performClick();
        waitFor(() -> activity.isVideoDownload);
        assertTrue(savedFile("Lonely Road.mp4").exists());
        // no ad was shown, so the counter is not reset and the next download asks again
        assertEquals(5, Constants.REWARDEDADS_COUNT);
    }

    @Test
    public void savePathTakesTheUrlsExtensionAndOnlyTheLastNameSegment() {
        FullscreenActivity activity = open("1", "Sunrise Love Song", "clip1.mp4", "1").get();
        // The extension is taken after the URL's last dot, so clip.v2.mp4 gives .mp4, and the name
        // is used as given.
        assertEquals(savedFile("Song.mp4").getPath(), activity.getFilePath("http://host/files/clip.v2.mp4", "Song"));
        // Only the last path segment of the name is kept: "a/b" saves as b.webm inside the folder.
        assertEquals(savedFile("b.webm").getPath(), activity.getFilePath("http://host/x.webm", "a/b"));
        // An empty name and "." must both throw IllegalArgumentException; reaching the next line
        // means one was accepted.
        for (String refused : new String[]{"", "."}) {
            try {
                activity.getFilePath("http://host/clip.", refused);
                throw new AssertionError("accepted " + refused);
            } catch (IllegalArgumentException expected) {
                // "." and ".." name no file inside the folder
            }
        }
    }

    @Test
    public void sizeTextUsesSiOrBinaryUnits() {
        // SI units step by 1000: 999 stays in bytes, 1000 is 1.0 kB and 1500000 is 1.5 MB.
        assertEquals("999 B", FullscreenActivity.getFileSizeInMB(999, true));
        assertEquals("1.0 kB", FullscreenActivity.getFileSizeInMB(1000, true));
        assertEquals("1.5 MB", FullscreenActivity.getFileSizeInMB(1500000, true));
        // Binary units step by 1024, so 1000 is still bytes, 2048 is 2.0 KiB and 3 << 30 is 3.0
        // GiB.
        assertEquals("1000 B", FullscreenActivity.getFileSizeInMB(1000, false));
        assertEquals("2.0 KiB", FullscreenActivity.getFileSizeInMB(2048, false));
        assertEquals("3.0 GiB", FullscreenActivity.getFileSizeInMB(3L << 30, false));
    }
}
