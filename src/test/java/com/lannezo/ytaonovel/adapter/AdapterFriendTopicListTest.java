/*
 * Checks the praise toggle in the rows of ActivityFavoriteTopicList when withdrawing a praise
 * fails. The backend serves one topic, id 31 with praiseCount 3, and holds no data for the
 * withdrawal. The test marks topic 31 as praised in PreferencesUtilPraiseTopic and taps the count.
 * The flag must drop to 0 at once, return to 1 after the failed request, and the row must show 3
 * again.
 */
package com.lannezo.ytaonovel.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFavoriteTopicList;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelUserInfo;
import com.lannezo.ytaonovel.util.PreferencesUtilPraiseTopic;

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

/** A topic in the favourite topics list, praised by the reader, its praise withdrawn. */
@RunWith(RobolectricTestRunner.class)
public class AdapterFriendTopicListTest {
    static {
        // The port matches the BackendStandIn started below.
        System.setProperty("ytaonovel.url_base", "http://localhost:18794");
    }

    private static BackendStandIn sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        // the list loads; cancelPraiseTopic.php has no data, so the backend answers FAILED
        File data = Files.createTempDirectory("friend-topics").toFile();
        // This is the only answer seeded, so any other request the screen makes finds no data.
        File page = new File(data, "BestNovel/v3/getFavoriteTopicList.php.json");
        page.getParentFile().mkdirs();
        Files.write(page.toPath(), "[{\"id\":31,\"userId\":5,\"content\":\"帖子\",\"praiseCount\":3}]".getBytes(StandardCharsets.UTF_8));
        sServer = new BackendStandIn(18794, data, File.createTempFile("friend-topics", ".log"));
        sServer.start();
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @Test
    public void failedPraiseWithdrawalRaisesTheCountBack() throws Exception {
        ModelUserInfo user = new ModelUserInfo();
        // Both id and openId are set on the user before the screen opens.
        user.setId(1);
        user.setOpenId("open1");
        AccountManager.getInstance().setUserInfo(user);
        ActivityFavoriteTopicList screen = Robolectric.setupActivity(ActivityFavoriteTopicList.class);
        ListView list = screen.findViewById(R.id.listView);
        waitFor(() -> praiseCount(list) != null);
        PreferencesUtilPraiseTopic praised = PreferencesUtilPraiseTopic.getInstance(screen);
        // The praise flag is keyed by the topic id as a string; setting it to 1 makes the tap
        // below a withdrawal.
        praised.putInt("31", 1);

        praiseCount(list).performClick();
        // This is checked right after the click and before any looping, so it sees the change made
        // on the tap itself.
        assertEquals(0, praised.getInt("31"));
        waitFor(() -> praised.getInt("31") == 1);
        // One more idle lets the row redraw after the flag is restored, before its text is read.
        ShadowLooper.idleMainLooper();
        assertEquals("3", praiseCount(list).getText().toString());
    }

    /**
     * Returns the praise count view of the first laid-out row after the headers, or null while no
     * such row exists; waitFor polls this until the list has loaded.
     */
    private static TextView praiseCount(ListView list) {
        return list.getChildCount() > list.getHeaderViewsCount()
                ? list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.tvPraiseCount) : null;
    }

    /**
     * Polls up to 200 times at 25 ms, about 5 seconds, idling the main looper each round, then
     * asserts the condition.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.call());
    }
}
