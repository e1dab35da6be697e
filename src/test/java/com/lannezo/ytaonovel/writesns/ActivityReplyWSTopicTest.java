/*
 * Three tests of ActivityReplyWSTopic against a BackendStandIn on port 18782, which serves only
 * the reply list for topic 7: one reply at floor 1. A praise tap when only a topic id was given,
 * for topic 8 whose request fails, must not throw. Tapping a reply without a logged-in user must
 * open a dialog. Praising topic 7 raises its count from 3 to 4, and the count falls back to 3 when
 * the praise request fails. The logged-in user in AccountManager is cleared after every test.
 */
package com.lannezo.ytaonovel.writesns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelUserInfo;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import backend.BackendStandIn;

/** A writing-community topic with its replies. */
@RunWith(RobolectricTestRunner.class)
public class ActivityReplyWSTopicTest {
    static {
        System.setProperty("ytaonovel.url_base", "http://localhost:18782");
    }

    private static BackendStandIn sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        File data = Files.createTempDirectory("ws-reply-data").toFile();
        // The "@topicId=7" part ties this answer to the reply-list request for topic 7 alone, so
        // other topic ids get no answer.
        File replies = new File(data, "BestNovel/writesns/getWSTopicReplyList.php@topicId=7");
        replies.getParentFile().mkdirs();
        Files.write(replies.toPath(), ("{\"status\":\"SUCCESS\",\"isFavorite\":0,\"value\":"
                + "[{\"id\":70,\"topicId\":7,\"userId\":5,\"userName\":\"小林\",\"content\":\"写得好\",\"floor\":1}]}")
                .getBytes(StandardCharsets.UTF_8));
        sServer = new BackendStandIn(18782, data, File.createTempFile("ws-reply", ".log"));
        sServer.start();
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @After
    public void logOut() {
        AccountManager.getInstance().setUserInfo(null);
    }

    @Test
    public void likeCountTappedBeforeTheTopicLoadsDoesNothing() {
        ModelUserInfo user = new ModelUserInfo();
        user.setId(1);
        user.setOpenId("open1");
        AccountManager.getInstance().setUserInfo(user);
        // opened from a message with the topic's id alone; the topic's request fails
        ActivityReplyWSTopic screen = Robolectric.buildActivity(ActivityReplyWSTopic.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityReplyWSTopic.class)
                        .putExtra(ActivityReplyWSTopic.TOPIC_ID, 8)).setup().get();
        // There is no assertion: the test passes as long as the tap on a topic that never loaded
        // does not throw.
        screen.findViewById(R.id.tvPraiseCount).performClick();
    }

    @Test
    public void replyTappedWithoutAccountOpensItsMenu() throws Exception {
        ModelWSTopic topic = new Gson().fromJson("{\"id\":7,\"userId\":2,\"userName\":\"作者\",\"content\":\"一篇帖子\"}", ModelWSTopic.class);
        ActivityReplyWSTopic screen = Robolectric.buildActivity(ActivityReplyWSTopic.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityReplyWSTopic.class)
                        .putExtra(ActivityReplyWSTopic.TOPIC, topic)).setup().get();
        ListView replies = screen.findViewById(R.id.listView);
        // Waits for at least two entries, so that position 1, clicked next, exists.
        for (int i = 0; i < 200 && replies.getCount() < 2; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        replies.performItemClick(null, 1, 0);
        // The latest dialog must be showing after the item click.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void failedPraiseLowersTheCountBack() throws Exception {
        ModelUserInfo user = new ModelUserInfo();
        user.setId(1);
        user.setOpenId("open1");
        AccountManager.getInstance().setUserInfo(user);
        // the stand-in holds no data for the praise request, so it fails
        ModelWSTopic topic = new Gson().fromJson("{\"id\":7,\"userId\":2,\"content\":\"一篇帖子\",\"praiseCount\":3}", ModelWSTopic.class);
        ActivityReplyWSTopic screen = Robolectric.buildActivity(ActivityReplyWSTopic.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityReplyWSTopic.class)
                        .putExtra(ActivityReplyWSTopic.TOPIC, topic)).setup().get();
        TextView count = screen.findViewById(R.id.tvPraiseCount);

        count.performClick();
        // The count goes from 3 to 4 immediately, before the praise request has an answer.
        assertEquals("4", count.getText().toString());
        // Polls up to 200 × 25 ms until the failed request has been handled and the count has left
        // 4.
        for (int i = 0; i < 200 && count.getText().toString().equals("4"); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("3", count.getText().toString());
    }
}
