package com.melvinex.videosongstatus;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FullscreenActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUpApp();
    }

    static FullscreenActivity open(String videoId, String name, String file, String categoryId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullscreenActivity.class)
                .putExtra("id", categoryId).putExtra("videoId", videoId).putExtra("name", name)
                .putExtra("video", "http://localhost:8089/files/" + file)
                .putExtra("thumb", "http://localhost:8089/files/thumb1.png");
        return Robolectric.buildActivity(FullscreenActivity.class, intent).setup().get();
    }

    @Test
    public void opensWithTheTitle() {
        FullscreenActivity activity = open("1", "Sunrise Love Song", "clip1.mp4", "1");
        assertEquals("Sunrise Love Song", ((TextView) activity.findViewById(R.id.txtVideoTitleDetails)).getText().toString());
    }
}
