/*
 * Runs two searches back to back in ActivitySearchResultForRecommend, "old" and then "new",
 * without letting the first finish. It checks that the list ends up holding only the book answered
 * for "new". The BackendStandIn on port 18781 holds one data file per keyword, each answering with
 * a single book of its own id and name. Any mix-up of the two answers therefore shows in the name
 * or in the row count.
 */
package com.lannezo.ytaonovel.readsns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.model.ModelBook;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import backend.BackendStandIn;

/** The book search that a community recommendation picks its book from. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySearchResultForRecommendTest {
    static {
        System.setProperty("ytaonovel.url_base", "http://localhost:18781");
    }

    private static BackendStandIn sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        File data = Files.createTempDirectory("search-data").toFile();
        write(data, "YtaoNovel/searchNovel.php@keyword=old.encode.json", "[{\"id\":1,\"bookName\":\"old book\",\"author\":\"a\",\"allInfo\":\"i\",\"typeName\":\"t\"}]");
        write(data, "YtaoNovel/searchNovel.php@keyword=new.encode.json", "[{\"id\":2,\"bookName\":\"new book\",\"author\":\"a\",\"allInfo\":\"i\",\"typeName\":\"t\"}]");
        sServer = new BackendStandIn(18781, data, File.createTempFile("search", ".log"));
        sServer.start();
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @Test
    public void newSearchWhileTheLastIsPendingListsTheNewKeywordsBooks() throws Exception {
        ActivitySearchResultForRecommend search = Robolectric.setupActivity(ActivitySearchResultForRecommend.class);
        EditText keyword = search.findViewById(R.id.etSearch);
        keyword.setText("old");
        // The second click comes before the main looper is idled, so the first search is still
        // pending when the second starts.
        search.findViewById(R.id.btnSearch).performClick();
        keyword.setText("new");
        search.findViewById(R.id.btnSearch).performClick();

        ListView list = search.findViewById(R.id.listView);
        // Always runs all 40 rounds of 25 ms, about one second, so both answers have time to
        // arrive and be handled in whatever order they come.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(list.getCount() > 0);
        assertEquals("new book", ((ModelBook) list.getItemAtPosition(0)).getBookName());
        // Footer views are left out of the count. If the old answer had been appended as well,
        // this would be 2 instead of 1.
        assertEquals(1, list.getCount() - list.getFooterViewsCount());
    }

    /**
     * Creates any missing parent directories before writing the file as UTF-8.
     */
    private static void write(File dir, String path, String text) throws Exception {
        File file = new File(dir, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
