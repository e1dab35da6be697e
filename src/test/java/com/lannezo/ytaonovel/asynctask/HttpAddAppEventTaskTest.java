/*
 * Checks that tapping the search icon on ActivityBookStore sends an app event. The test polls the
 * backend's log for a GET to /TxtBook/addAppEvent.php whose query carries
 * visitUrl=ClickStoreSearchIV.
 */
package com.lannezo.ytaonovel.asynctask;

import static org.junit.Assert.assertTrue;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityBookStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class HttpAddAppEventTaskTest {
    static {
        System.setProperty("ytaonovel.url_base", "http://localhost:18765");
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void storeSearchClickIsSentAsAppEvent() throws Exception {
        // The data folder stays empty, because the test only needs the request to be logged, not
        // answered.
        File log = tmp.newFile("backend.log");
        BackendStandIn backend = new BackendStandIn(18765, tmp.newFolder("data"), log);
        backend.start();
        try {
            Robolectric.buildActivity(ActivityBookStore.class).setup().get().findViewById(R.id.ivSearch).performClick();
            // The log is read every 20 ms for up to 10 seconds; the main looper is not idled
            // inside this loop.
            long end = System.currentTimeMillis() + 10000;
            while (Files.readAllLines(log.toPath()).stream()
                    .noneMatch(l -> l.startsWith("GET /TxtBook/addAppEvent.php?") && l.contains("visitUrl=ClickStoreSearchIV"))) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                Thread.sleep(20);
            }
        } finally {
            // Stopping in finally frees the port even when the wait times out.
            backend.stop();
        }
    }
}
