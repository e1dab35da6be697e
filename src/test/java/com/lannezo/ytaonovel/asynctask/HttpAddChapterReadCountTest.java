/*
 * Checks that HttpAddChapterReadCount reports a chapter only once. The first run must record
 * chapter 4321 in ChapterReadRecordDao, and a second run for the same chapter must send nothing.
 * The backend log must end up with exactly one addChapterReadCount.php request, and it must carry
 * chapterId=4321.
 */
package com.lannezo.ytaonovel.asynctask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lannezo.ytaonovel.db.ChapterReadRecordDao;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class HttpAddChapterReadCountTest {
    static {
        System.setProperty("ytaonovel.url_base", "http://localhost:18765");
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readCountIsSentOncePerChapter() throws Exception {
        File data = tmp.newFolder("data");
        new File(data, "BestNovel").mkdirs();
        // The answer is an empty JSON string.
        Files.write(new File(data, "BestNovel/addChapterReadCount.php.json").toPath(), "\"\"".getBytes());
        File log = tmp.newFile("backend.log");
        BackendStandIn backend = new BackendStandIn(18765, data, log);
        backend.start();
        try {
            HttpAddChapterReadCount.runTask(4321, null);
            long end = System.currentTimeMillis() + 10000;
            // Waits up to 10 seconds for the record, idling the main looper each round so the
            // task's completion can run.
            while (!ChapterReadRecordDao.getInstance().isExist(4321)) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            HttpAddChapterReadCount.runTask(4321, null);
            // The second run leaves nothing to wait for, so the test sleeps 300 ms and idles once
            // to give any second request time to reach the log.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            backend.stop();
        }
        String text = new String(Files.readAllBytes(log.toPath()));
        // split yields one more piece than there are occurrences, so length - 1 counts requests;
        // one logged request gives 2 pieces, 2 - 1 = 1.
        assertEquals(1, text.split("addChapterReadCount.php").length - 1);
        assertTrue(text.contains("chapterId=4321"));
    }
}
