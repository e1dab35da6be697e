/*
 * Runs ActivityMyCircleList against a BackendStandIn with two stub pages of the all-circles list:
 * 20 circles for the first request and one circle for page 1. The test switches to the hot tab and
 * waits for the first page. It then starts a load-more and a pull-down back to back and waits for
 * the list to hold 21 rows. Private views are read by reflection.
 */
package com.lannezo.ytaonovel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.ViewPager;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.control.PullToRefreshView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import backend.BackendStandIn;

/** The circle screen's tabs open their lists, and a pull-down during a load-more keeps the list whole. */
@RunWith(RobolectricTestRunner.class)
public class ActivityMyCircleListTest {
    static {
        System.setProperty("ytaonovel.url_base", "http://localhost:18777");
    }

    private static BackendStandIn sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        File data = Files.createTempDirectory("circle-data").toFile();
        StringBuilder page0 = new StringBuilder("[");
        // Ids 1 to 20, with a comma before every entry except the first.
        for (int i = 1; i <= 20; i++) {
            page0.append(i > 1 ? "," : "").append("{\"id\":").append(i).append(",\"name\":\"圈子").append(i).append("\"}");
        }
        write(data, "BestNovel/circle/getAllCircleList.php.json", page0.append("]").toString());
        // One row here makes the expected full list 20 + 1 = 21.
        write(data, "BestNovel/circle/getAllCircleList.php@page=1.json", "[{\"id\":21,\"name\":\"圈子21\"}]");
        // Port 18777 matches the base URL set in the static block.
        sServer = new BackendStandIn(18777, data, File.createTempFile("circle", ".log"));
        sServer.start();
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @Test
    public void hotTabLoadsAndAPullDuringLoadMoreKeepsTheList() throws Exception {
        ActivityMyCircleList screen = Robolectric.setupActivity(ActivityMyCircleList.class);
        screen.findViewById(R.id.tvHot).performClick();
        // Tapping tvHot moves the pager to page 1, the hot tab.
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.vpPager)).getCurrentItem());
        LoadMoreListView hot = (LoadMoreListView) field(screen, "mHotCircleListView");
        // Exactly 20 means the first page has arrived and the second has not.
        waitFor(() -> rows(hot) == 20);

        // the user pulls down while the second page is still on its way
        hot.getOnLoadMoreListViewListener().doLoadData();
        ((PullToRefreshView) field(screen, "mHotCirclePullToRefreshView")).simulatePullDown();
        // 21 is both pages together: the whole first page plus the one row of the second.
        waitFor(() -> rows(hot) == 21);
    }

    private static int rows(LoadMoreListView list) {
        // Returns 0 while no adapter is set; header and footer views are not counted.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static Object field(Object o, String name) throws Exception {
        // The field is looked up on the object's own class, so it must be declared there and not
        // in a superclass.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static void write(File dir, String path, String text) throws Exception {
        File file = new File(dir, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Runs the main thread one task at a time, so a state that the next task would change (a full
     * first page, before a relayout's load-more appends the second) is still seen.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        ShadowLooper looper = ShadowLooper.shadowMainLooper();
        // A 20 s wall-clock deadline; when nothing is queued on the looper, the loop sleeps 25 ms
        // so background responses can arrive.
        for (long end = System.currentTimeMillis() + 20000; !condition.call() && System.currentTimeMillis() < end; ) {
            if (looper.isIdle()) {
                Thread.sleep(25);
            } else {
                looper.runOneTask();
            }
        }
        assertTrue(condition.call());
    }
}
