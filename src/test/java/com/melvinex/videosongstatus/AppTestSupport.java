package com.melvinex.videosongstatus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.melvinex.videosongstatus.utils.Constants;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.BindException;
import java.nio.file.Paths;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.server.ApiServer;

/**
 * What the tests share: the API server stand-in on the port Constants points at, the ad counters
 * back at their start, and waiting for background work while the main looper runs.
 */
public class AppTestSupport {

    public static void setUpApp() throws IOException {
        try {
            new ApiServer(Paths.get("stubs/server"), 8089);
        } catch (BindException alreadyRunning) {
            // an earlier test class started it in this JVM
        }
        Constants.REWARDEDADS_COUNT = 0;
        Constants.FULLSCREENADS_COUNT = 0;
        // FileProvider keeps each authority's storage root in a static cache, but every test here
        // gets a new storage folder.
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
