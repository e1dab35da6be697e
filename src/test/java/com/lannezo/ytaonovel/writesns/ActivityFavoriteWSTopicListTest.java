/*
 * Loads the favourite topic list with one topic, id 17, that has 3 praises and is marked as
 * praised locally under "writesns_17". Tapping its praise count withdraws the praise, so the shown
 * count drops to 2 at once. The BackendStandIn serves the list only, so the cancel request fails
 * and the count must rise back to 3. The server is stopped in a finally block so the port is freed
 * even if an assertion fails.
 */
package com.lannezo.ytaonovel.writesns;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelUserInfo;
import com.lannezo.ytaonovel.util.PreferencesUtilPraiseTopic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import backend.BackendStandIn;

/** The favourite writing-community topics, a praised one withdrawn while the backend refuses. */
@RunWith(RobolectricTestRunner.class)
public class ActivityFavoriteWSTopicListTest {
    static {
        System.setProperty("ytaonovel.url_base", "http://localhost:18796");
    }

    @Test
    public void failedWithdrawalRaisesTheCountBack() throws Exception {
        // the stand-in serves the list alone, so the cancel-praise request fails
        File data = Files.createTempDirectory("ws-favorite-data").toFile();
        // The list answer uses the status/value form and holds a single topic with id 17 and
        // praiseCount 3.
        File topics = new File(data, "BestNovel/writesns/getFavoriteWSTopicList.php");
        topics.getParentFile().mkdirs();
        Files.write(topics.toPath(), "{\"status\":\"SUCCESS\",\"value\":[{\"id\":17,\"userId\":5,\"content\":\"一篇帖子\",\"praiseCount\":3}]}"
                .getBytes(StandardCharsets.UTF_8));
        BackendStandIn server = new BackendStandIn(18796, data, File.createTempFile("ws-favorite", ".log"));
        server.start();
        try {
            ModelUserInfo user = new ModelUserInfo();
            user.setId(1);
            user.setOpenId("open1");
            // A logged-in user (id 1) is set; the topic belongs to another user id, 5.
            AccountManager.getInstance().setUserInfo(user);
            // Marks topic 17 as already praised, so the tap below counts as a withdrawal and not
            // as a new praise.
            PreferencesUtilPraiseTopic.getInstance(RuntimeEnvironment.getApplication()).putInt("writesns_17", 1);
            ListView list = Robolectric.buildActivity(ActivityFavoriteWSTopicList.class).setup().get().findViewById(R.id.listView);
            // Waits up to 200 × 25 ms for the first row to be laid out, since the list is empty
            // until the answer is handled.
            for (int i = 0; i < 200 && list.getChildCount() == 0; i++) {
                Thread.sleep(25);
                ShadowLooper.idleMainLooper();
            }

            list.getChildAt(0).findViewById(R.id.tvPraiseCount).performClick();
            // The count changes from 3 to 2 right away, before the cancel request has any answer.
            assertEquals("2", praiseCountShown(list));
            // Polls until the failed request has been handled and the count is no longer 2.
            for (int i = 0; i < 200 && praiseCountShown(list).equals("2"); i++) {
                Thread.sleep(25);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("3", praiseCountShown(list));
        } finally {
            server.stop();
        }
    }

    /** The count as the list draws the first row from its adapter's data. */
    private static String praiseCountShown(ListView list) {
        // Passing null as convertView builds a fresh row, so the text reflects the adapter's
        // current data even if the on-screen row has not been rebound.
        TextView count = list.getAdapter().getView(0, null, list).findViewById(R.id.tvPraiseCount);
        return count.getText().toString();
    }
}
