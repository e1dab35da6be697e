/*
 * Records two shows and one click of book 55 through the RecommendDataManager singleton, leaves
 * ActivityMainTab with a back key press, and then polls the BackendStandIn log until an
 * uploadRecommendData.php request appears. The logged text is URL-decoded before matching, so the
 * JSON fields of the upload can be compared as plain text. The backend is stopped in a finally
 * block, so the port is freed even when the wait times out.
 */
package com.lannezo.ytaonovel.manager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import com.lannezo.ytaonovel.activity.ActivityMainTab;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class RecommendDataManagerTest {
    static {
        System.setProperty("ytaonovel.url_base", "http://localhost:18765");
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void recommendShowsAndClicksAreUploadedWhenLeavingTheApp() throws Exception {
        File log = tmp.newFile("backend.log");
        // The data folder stays empty; only the request log is needed here.
        BackendStandIn backend = new BackendStandIn(18765, tmp.newFolder("data"), log);
        backend.start();
        String text;
        try {
            ActivityMainTab main = Robolectric.buildActivity(ActivityMainTab.class).setup().get();
            RecommendDataManager.getInstance().addRecommendDataShow(55, "书架顶部");
            RecommendDataManager.getInstance().addRecommendDataShow(55, "书架顶部");
            RecommendDataManager.getInstance().addRecommendData(55, "书架顶部", 1, 0, 0);
            // Both the down and the up half of the back press are dispatched, as a real key press
            // would deliver them.
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            // Ten-second deadline. Each pass idles the main looper and then sleeps 20 ms so that
            // work off the main thread can progress before the log is read again.
            long end = System.currentTimeMillis() + 10000;
            do {
                assertTrue("timed out", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
                text = URLDecoder.decode(new String(Files.readAllBytes(log.toPath()), "UTF-8"), "UTF-8");
            } while (!text.contains("uploadRecommendData.php"));
        } finally {
            backend.stop();
        }
        assertTrue(text, text.contains("\"bookId\":55,\"recommendPos\":\"书架顶部\""));
        // A showCount of 2 comes from the two addRecommendDataShow calls, and a clickCount of 1
        // from the single addRecommendData call.
        assertTrue(text, text.contains("\"showCount\":2") && text.contains("\"clickCount\":1"));
    }
}
