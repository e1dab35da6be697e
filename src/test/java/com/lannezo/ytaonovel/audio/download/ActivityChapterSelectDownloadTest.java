/*
 * Checks that on ActivityChapterSelectDownload, picking one chapter and then pressing select-all
 * counts each chapter once, so the button reads 下载(2) for a two-chapter book. Each test gets a
 * fresh BackendStandIn on a temporary folder. It serves a list of two chapters, 9001 and 9002,
 * each with price 0.
 */
package com.lannezo.ytaonovel.audio.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.audio.model.ModelAudioBook;

import org.junit.After;
import org.junit.Before;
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
public class ActivityChapterSelectDownloadTest {
    static {
        System.setProperty("ytaonovel.url_base", "http://localhost:18765");
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        File data = tmp.newFolder("data");
        new File(data, "BestNovel/audio").mkdirs();
        // Both chapters are free and have an empty audioUrl.
        Files.write(new File(data, "BestNovel/audio/getAudioChapterList.php.json").toPath(),
                "[{\"id\":9001,\"orderId\":1,\"title\":\"第一集\",\"price\":0,\"audioUrl\":\"\"},{\"id\":9002,\"orderId\":2,\"title\":\"第二集\",\"price\":0,\"audioUrl\":\"\"}]".getBytes("UTF-8"));
        // Started before each test and stopped in @After, so the port is free between tests.
        backend = new BackendStandIn(18765, data, tmp.newFile("backend.log"));
        backend.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void selectAllAfterPickingAChapterCountsItOnce() throws Exception {
        ModelAudioBook book = new ModelAudioBook();
        book.setId(501);
        book.setName("有声书");
        // The chapter count of 2 matches the two chapters served.
        book.setChapterCount(2);
        ActivityChapterSelectDownload select = Robolectric.buildActivity(ActivityChapterSelectDownload.class,
                new Intent().putExtra(ActivityChapterSelectDownload.BOOK, book)).setup().get();
        ListView list = select.findViewById(R.id.listView);
        // Polls up to 500 times at 20 ms, about 10 seconds, idling the main looper until both
        // chapters are in the adapter.
        for (int i = 0; i < 500 && list.getAdapter().getCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", list.getAdapter().getCount() >= 2);

        // Picks the first chapter by position before select-all is pressed.
        list.performItemClick(null, 0, 0);
        select.findViewById(R.id.tvSelectAll).performClick();

        // If select-all had added to the chapter already picked, the count would read 3; 2 means
        // chapter 9001 was counted once.
        assertEquals("下载(2)", ((Button) select.findViewById(R.id.btnDownload)).getText().toString());
    }
}
