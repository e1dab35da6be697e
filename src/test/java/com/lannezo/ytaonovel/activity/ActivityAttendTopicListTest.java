package com.lannezo.ytaonovel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.control.PullToRefreshView;
import com.lannezo.ytaonovel.model.ModelTopic;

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
import java.util.concurrent.Callable;

import backend.BackendStandIn;

/** The topics of the circles the reader follows, loaded page by page. */
@RunWith(RobolectricTestRunner.class)
public class ActivityAttendTopicListTest {
    static {
        System.setProperty("ytaonovel.url_base", "http://localhost:18781");
    }

    private static BackendStandIn sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        File data = Files.createTempDirectory("attend-data").toFile();
        StringBuilder page0 = new StringBuilder("[");
        // Builds a JSON array of 20 topics with ids 1 to 20, all from user 5; for example, id 2
        // adds ",{"id":2,...}".
        for (int id = 1; id <= 20; id++) {
            page0.append(id > 1 ? "," : "").append("{\"id\":").append(id).append(",\"userId\":5,\"content\":\"帖子\"}");
        }
        // The "@page=N" part of each file name ties the response to the page asked for, so the two
        // loads get different data.
        write(data, "BestNovel/v3/getAttendTopicList.php@page=0.json", page0.append("]").toString());
        write(data, "BestNovel/v3/getAttendTopicList.php@page=1.json", "[{\"id\":21,\"userId\":5,\"content\":\"帖子\"}]");
        sServer = new BackendStandIn(18781, data, File.createTempFile("attend", ".log"));
        sServer.start();
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @Test
    public void pullDownWhileTheNextPageLoadsKeepsTheEarlierPages() throws Exception {
        ActivityAttendTopicList screen = Robolectric.setupActivity(ActivityAttendTopicList.class);
        LoadMoreListView list = screen.findViewById(R.id.listView);
        // The first page must have fully landed before the load-more starts.
        waitFor(() -> rows(list) == 20);

        // the reader scrolls to the end, and pulls down before the next page has come
        list.getOnLoadMoreListViewListener().doLoadData();
        ((PullToRefreshView) screen.findViewById(R.id.pullRefreshView)).simulatePullDown();
        // Waits until the count moves off 20, whichever of the two loads lands first.
        waitFor(() -> rows(list) != 20);

        assertEquals(21, rows(list));
        // Id 1 still at position 0 shows that page 0 still heads the list after both loads.
        assertEquals(1, ((ModelTopic) list.getItemAtPosition(0)).getId());
    }

    private static int rows(LoadMoreListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static void write(File dir, String path, String text) throws Exception {
        File file = new File(dir, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Polls up to 200 times, with a 25 ms sleep and a main-looper idle each time; the final assert
     * fails if the condition never became true.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.call());
    }
}
