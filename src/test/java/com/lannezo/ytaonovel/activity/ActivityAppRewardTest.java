package com.lannezo.ytaonovel.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.lannezo.ytaonovel.control.LoadMoreListView;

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

import backend.BackendStandIn;

/** The reward-app list screen. */
@RunWith(RobolectricTestRunner.class)
public class ActivityAppRewardTest {
    static {
        System.setProperty("ytaonovel.url_base", "http://localhost:18801");
    }

    private static BackendStandIn sServer;
    private static File sData;

    @BeforeClass
    public static void startServer() throws Exception {
        sData = Files.createTempDirectory("reward-data").toFile();
        sServer = new BackendStandIn(18801, sData, File.createTempFile("reward", ".log"));
        sServer.start();
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @Test
    public void tappingRetryAfterAFailedLoadLoadsTheList() throws Exception {
        // no data file yet, so the first load fails
        ActivityAppReward screen = Robolectric.setupActivity(ActivityAppReward.class);
        Field f = ActivityAppReward.class.getDeclaredField("listView");
        f.setAccessible(true);
        LoadMoreListView list = (LoadMoreListView) f.get(screen);
        // Up to 200 rounds of a 25 ms sleep plus a main-looper idle, about 5 s, until the refresh
        // text appears after the failed load.
        for (int i = 0; i < 200 && !list.getTvRefresh().isShown(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        File file = new File(sData, "BestNovel/getRewardAppList.php.json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "[{\"id\":1,\"appName\":\"阅读助手\",\"pkgName\":\"com.example.reader\"}]"
                .getBytes(StandardCharsets.UTF_8));
        list.getTvRefresh().performClick();
        for (int i = 0; i < 200 && rows(list) == 0; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, rows(list));
    }

    private static int rows(ListView list) {
        // Header and footer views are subtracted from the adapter's count; a list with no adapter
        // yet counts as 0 rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
