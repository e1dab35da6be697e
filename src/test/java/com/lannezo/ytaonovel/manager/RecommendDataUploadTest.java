/*
 * Checks that counts added while an upload is in flight survive it. One show of book 55 is sent
 * with forceUploadData. Once the BackendStandIn log shows the request, a show of book 66 is added.
 * The main looper is then idled so the upload's answer is handled. The data saved under
 * "recommendNotUploadData" must afterwards hold book 66 and no longer hold book 55.
 */
package com.lannezo.ytaonovel.manager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.util.PreferencesUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import backend.BackendStandIn;

/** Apart from RecommendDataManagerTest, so that no upload of the singleton manager is still running. */
@RunWith(RobolectricTestRunner.class)
public class RecommendDataUploadTest {
    static {
        System.setProperty("ytaonovel.url_base", "http://localhost:18765");
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void countsMadeWhileAnUploadRunsAreKeptForTheNextOne() throws Exception {
        File data = tmp.newFolder("data");
        new File(data, "admin/api").mkdirs();
        // Gives the upload endpoint an answer to return, so the request completes and its answer
        // reaches the manager.
        Files.write(new File(data, "admin/api/uploadRecommendData.php.json").toPath(), "\"ok\"".getBytes("UTF-8"));
        File log = tmp.newFile("backend.log");
        BackendStandIn backend = new BackendStandIn(18765, data, log);
        backend.start();
        String saved;
        try {
            RecommendDataManager.getInstance().addRecommendDataShow(55, "书架顶部");
            RecommendDataManager.getInstance().forceUploadData();
            long end = System.currentTimeMillis() + 10000;
            // This wait reads only the log and never idles the main looper, so whatever the upload
            // posts back stays queued until book 66 has been added.
            while (!new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("uploadRecommendData.php")) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                Thread.sleep(20);
            }
            // the upload is sent and its answer not yet handled
            RecommendDataManager.getInstance().addRecommendDataShow(66, "书架顶部");
            do {
                assertTrue("timed out", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
                // Polls until a non-empty value has been saved, idling the main looper on each
                // pass so the upload's answer gets handled.
                saved = PreferencesUtil.getInstance(MyApp.mInstance).getString("recommendNotUploadData");
            } while (saved.length() == 0);
        } finally {
            backend.stop();
        }
        // Book 55 went out with the finished upload and must be gone; book 66 was added after the
        // request was sent and must be kept.
        assertTrue(saved, saved.contains("\"bookId\":66") && !saved.contains("\"bookId\":55"));
    }
}
