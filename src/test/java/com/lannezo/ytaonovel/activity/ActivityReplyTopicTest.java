/*
 * Signs in as user 1 and opens ActivityReplyTopic with a topic by user 5 that has 3 praises. The
 * test taps the praise count in the list's first view. It checks that the count rises to 4 at once
 * and falls back to 3 after the request fails.
 */
package com.lannezo.ytaonovel.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelTopic;
import com.lannezo.ytaonovel.model.ModelUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Another player's topic, praised from the count in its detail screen's header. */
@RunWith(RobolectricTestRunner.class)
public class ActivityReplyTopicTest {
    static {
        // no backend answers here, so every request fails
        System.setProperty("ytaonovel.url_base", "http://localhost:18786");
    }

    @Test
    public void failedPraiseLowersTheCountBack() throws Exception {
        ModelUserInfo user = new ModelUserInfo();
        user.setId(1);
        user.setOpenId("open1");
        AccountManager.getInstance().setUserInfo(user);
        // User ids 1 and 5 differ, so the topic belongs to someone other than the reader.
        ModelTopic topic = new Gson().fromJson("{\"id\":9,\"userId\":5,\"userName\":\"小林\",\"content\":\"好书\",\"praiseCount\":3}", ModelTopic.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityReplyTopic.class)
                .putExtra(ActivityReplyTopic.TOPIC, topic);
        ActivityReplyTopic screen = Robolectric.buildActivity(ActivityReplyTopic.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.listView);
        TextView count = list.getAdapter().getView(0, null, list).findViewById(R.id.tvPraiseCount);

        count.performClick();
        // The 4 is set by the tap itself, before any response.
        assertEquals("4", count.getText().toString());
        // Polls up to 200 × 25 ms while the count still reads 4, so the failed request's handling
        // can run on the main looper.
        for (int i = 0; i < 200 && count.getText().toString().equals("4"); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("3", count.getText().toString());
    }
}
