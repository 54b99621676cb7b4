/*
 * Checks two static helpers on Constants: getQuery, which form-encodes name/value pairs into a
 * query string, and shareVideo, which sends a saved video as a content URI. shareVideo targets one
 * of five fixed package names, or a chooser for code 6.
 */
package com.melvinex.videosongstatus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.melvinex.videosongstatus.utils.Constants;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConstantsTest {

    @Test
    public void queryEncodesNamesAndValuesAndJoinsThem() throws Exception {
        List<NameValuePair> params = new ArrayList<>(Arrays.asList(
                new BasicNameValuePair("category_id", "1"),
                new BasicNameValuePair("search string", "a&b=c é")));
        // Spaces become '+', '&' and '=' are percent-escaped, and 'é' becomes its two UTF-8 bytes;
        // pairs are joined by '&' with no separator at either end.
        assertEquals("category_id=1&search+string=a%26b%3Dc+%C3%A9", Constants.getQuery(params));
        // An empty list yields an empty string.
        assertEquals("", Constants.getQuery(new ArrayList<NameValuePair>()));
    }

    @Test
    public void shareSendsTheFileToEachAppOrTheChooser() throws Exception {
        // setUpApp clears FileProvider's cached roots, so the URI below is built against this
        // test's storage folder.
        AppTestSupport.setUpApp();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Writes an empty file under Status Videos and records it in the database.
        File file = FullscreenActivityTest.downloaded("6", "Sad Goodbye");
        String[] packages = {"com.whatsapp", "com.instagram.android", "com.facebook.katana", "com.facebook.orca", "com.bsb.hike"};
        // Codes 1 to 5 map in order to the package names above; code 6 wraps the send intent in a
        // chooser, so its inner EXTRA_INTENT is checked instead.
        for (int code = 1; code <= 6; code++) {
            Constants.shareVideo(activity, code, file.getPath());
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (code == 6) {
                assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
                intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            } else {
                assertEquals(packages[code - 1], intent.getPackage());
            }
            assertEquals(Intent.ACTION_SEND, intent.getAction());
            assertEquals("video/*", intent.getType());
            Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            // The path maps onto the provider authority's external root, with spaces
            // percent-encoded.
            assertEquals("content://com.melvinex.videosongstatus.provider/external/Status%20Videos/Sad%20Goodbye.mp4", stream.toString());
        }

        // With checkActivities(true), starting an activity no app can handle throws, so shareVideo
        // must turn that into this toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        Constants.shareVideo(activity, 2, file.getPath());
        assertEquals("App is not installed", ShadowToast.getTextOfLatestToast());
    }
}
