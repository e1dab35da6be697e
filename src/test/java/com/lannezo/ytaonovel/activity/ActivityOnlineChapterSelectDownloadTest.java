/*
 * Opens ActivityOnlineChapterSelectDownload for book 1001 against a BackendStandIn that answers
 * from the shared stub data folder. It waits for the chapter rows, ticks the first row and then
 * taps select-all. It then checks that the download button counts each chapter once.
 */
package com.lannezo.ytaonovel.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.model.ModelBook;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import backend.BackendStandIn;

/** Picking chapters of an online book to download. */
@RunWith(RobolectricTestRunner.class)
public class ActivityOnlineChapterSelectDownloadTest {
    static {
        System.setProperty("ytaonovel.url_base", "http://localhost:18790");
    }

    private static BackendStandIn sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        // The stub folder path is relative, so it resolves against the directory the tests run
        // from.
        sServer = new BackendStandIn(18790, new File("stubs/backend/data"), File.createTempFile("select-download", ".log"));
        sServer.start();
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @Test
    public void selectAllAfterTappingOneChapterSelectsEachChapterOnce() throws Exception {
        ModelBook book = new ModelBook();
        book.setBookId(1001);
        book.setBookName("山海行记");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityOnlineChapterSelectDownload.class)
                .putExtra(ActivityOnlineChapterSelectDownload.BOOK, book);
        ActivityOnlineChapterSelectDownload screen = Robolectric.buildActivity(ActivityOnlineChapterSelectDownload.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.listView);
        // Footer views are left out of the count; polls up to 200 × 25 ms until a chapter row
        // shows.
        for (int i = 0; i < 200 && list.getCount() - list.getFooterViewsCount() == 0; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        int chapters = list.getCount() - list.getFooterViewsCount();
        // The test requires three chapter rows for book 1001 from the shared stub data.
        assertEquals(3, chapters);

        // One row is ticked first, so select-all starts from a partial selection.
        list.performItemClick(null, 0, 0);
        screen.findViewById(R.id.tvSelectAll).performClick();

        // With 3 chapters the label must end in (3), not (4), so the chapter already ticked is not
        // counted twice.
        assertEquals("下载(" + chapters + ")", ((Button) screen.findViewById(R.id.btnDownload)).getText().toString());
    }
}
