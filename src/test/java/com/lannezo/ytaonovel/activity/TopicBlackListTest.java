/*
 * Checks that topics written by users on the reader's blacklist are left out of
 * ActivityTypeTopicList. A BackendStandIn started once for the class serves a blacklist holding
 * userId 7, and a topic list with one topic by user 5 and one by user 7. The blacklist screen is
 * opened first and the test waits until GlobalManager holds the list; only then is the topic list
 * opened. With both loaded, only the topic by user 5 may remain.
 */
package com.lannezo.ytaonovel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.manager.GlobalManager;
import com.lannezo.ytaonovel.model.ModelTopic;
import com.lannezo.ytaonovel.model.ModelTopicType;
import com.lannezo.ytaonovel.model.ModelUserInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import backend.BackendStandIn;

/** Topics of the users on the reader's blacklist stay out of the topic lists. */
@RunWith(RobolectricTestRunner.class)
public class TopicBlackListTest {
    static {
        System.setProperty("ytaonovel.url_base", "http://localhost:18775");
    }

    private static BackendStandIn sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        File data = Files.createTempDirectory("blacklist-data").toFile();
        // One blacklist entry, userId 7, who is also the author of topic 2 in the list below.
        write(data, "BestNovel/v3/getTopicBlackList.php.json", "[{\"id\":3,\"userId\":7,\"nickName\":\"小黑\"}]");
        write(data, "BestNovel/getAllTopicListV1.php.encode.json",
                "[{\"id\":1,\"userId\":5,\"content\":\"今天读完了一本书\"},{\"id\":2,\"userId\":7,\"content\":\"广告\"}]");
        // The port matches the url_base property set in the static block, so the app's requests
        // reach this server.
        sServer = new BackendStandIn(18775, data, File.createTempFile("blacklist", ".log"));
        sServer.start();
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @Test
    public void blockedUsersTopicIsLeftOutOfTheTypeList() throws Exception {
        ModelUserInfo user = new ModelUserInfo();
        user.setOpenId("open1");
        // A signed-in user with openId open1 is set before any screen opens.
        AccountManager.getInstance().setUserInfo(user);
        // the blacklist screen loads the user's blacklist
        Robolectric.setupActivity(ActivityTopicBlackList.class);
        waitFor(() -> GlobalManager.getInstance().getTopicBlackListArray() != null);

        ModelTopicType type = new ModelTopicType();
        type.setId(2);
        type.setName("日常");
        ActivityTypeTopicList list = Robolectric.buildActivity(ActivityTypeTopicList.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityTypeTopicList.class).putExtra("type", type)).setup().get();
        ListView topics = list.findViewById(R.id.listView);
        // The adapter count includes header and footer views, so the wait is for at least one real
        // row beyond them.
        waitFor(() -> topics.getAdapter().getCount() > topics.getHeaderViewsCount() + topics.getFooterViewsCount());

        // Two topics are served and user 7 is blocked, so 2 - 1 = 1 row must remain, and it must
        // be the one by user 5.
        assertEquals(1, topics.getAdapter().getCount() - topics.getHeaderViewsCount() - topics.getFooterViewsCount());
        assertEquals(5, ((ModelTopic) topics.getItemAtPosition(topics.getHeaderViewsCount())).getUserId());
    }

    private static void write(File dir, String path, String text) throws Exception {
        File file = new File(dir, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Polls up to 200 times at 25 ms, about 5 seconds, idling the main looper each round so posted
     * callbacks run; the final assert makes a timeout fail the test.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.call());
    }
}
