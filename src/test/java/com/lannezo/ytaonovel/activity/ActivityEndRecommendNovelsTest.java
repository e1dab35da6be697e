/*
 * Runs ActivityEndRecommendNovels against a BackendStandIn holding one stub list, whose first
 * channel has a link banner with no book and whose second channel holds a book. One test polls the
 * private recommend list until rows appear. The other stops every background task from running,
 * taps the banner pager, and expects no activity to start. Private views are reached by reflection
 * on their field names.
 */
package com.lannezo.ytaonovel.activity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import backend.BackendStandIn;

/** The completed-novels screen shows its recommend channels. */
@RunWith(RobolectricTestRunner.class)
public class ActivityEndRecommendNovelsTest {
    static {
        System.setProperty("ytaonovel.url_base", "http://localhost:18778");
    }

    private static BackendStandIn sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        File data = Files.createTempDirectory("end-data").toFile();
        File file = new File(data, "YtaoNovel/getEndRecommendNovelList.php.encode.json");
        file.getParentFile().mkdirs();
        // the first banner is a link banner, which has no book
        Files.write(file.toPath(), ("[{\"id\":0,\"books\":[{\"type\":2,\"title\":\"活动\",\"linkUrl\":\"http://localhost/a\"}]},"
                + "{\"id\":5,\"title\":\"完结精选\",\"books\":[{\"bookId\":1001,\"bookName\":\"山海行记\"}]}]").getBytes(StandardCharsets.UTF_8));
        // The port must match the base URL set in the static block.
        sServer = new BackendStandIn(18778, data, File.createTempFile("end", ".log"));
        sServer.start();
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @Test
    public void recommendTabShowsItsChannelsUnderALinkBanner() throws Exception {
        ActivityEndRecommendNovels screen = Robolectric.setupActivity(ActivityEndRecommendNovels.class);
        Field f = ActivityEndRecommendNovels.class.getDeclaredField("mRecommendListView");
        f.setAccessible(true);
        ListView list = (ListView) f.get(screen);
        // Polls up to 200 times at 25 ms, draining the main looper each round, until rows appear.
        for (int i = 0; i < 200 && rows(list) == 0; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(rows(list) > 0);
    }

    @Test
    public void tappingTheBannerBeforeItsDataArrivesDoesNotCrash() throws Exception {
        // The no-op executor discards each AsyncTask's work, so no banner data reaches the screen
        // in this test.
        ShadowPausedAsyncTask.overrideExecutor(r -> { });// hold every request
        ActivityEndRecommendNovels screen = Robolectric.setupActivity(ActivityEndRecommendNovels.class);
        Field f = ActivityEndRecommendNovels.class.getDeclaredField("vpPaoMaDengPager");
        f.setAccessible(true);
        View banner = (View) f.get(screen);
        long t = SystemClock.uptimeMillis();
        // Down and up at the same time and the same point (10, 10) make a tap rather than a drag
        // on the pager.
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        // No started activity and no exception means the tap did nothing while the data was
        // missing.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    private static int rows(ListView list) {
        // Returns 0 while no adapter is set, so polling can begin before the first response.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
