/*
 * Two tests tap the praise count on ActivityPlayerWSTopicReplyDetail for another player's reply
 * that has 3 praises. Reply 71 is not yet praised, so the tap raises its count to 4. Reply 72 is
 * marked praised under "writesnsreply_72", so the tap lowers its count to 2. Nothing listens on
 * the port, so each request fails and the count must return to 3.
 */
package com.lannezo.ytaonovel.writesns;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelPlayer;
import com.lannezo.ytaonovel.model.ModelUserInfo;
import com.lannezo.ytaonovel.util.PreferencesUtilPraiseTopic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A player's reply in the writing community, praised from its detail screen. */
@RunWith(RobolectricTestRunner.class)
public class ActivityPlayerWSTopicReplyDetailTest {
    static {
        // no backend answers here, so every request fails
        System.setProperty("ytaonovel.url_base", "http://localhost:18783");
    }

    @Test
    public void failedPraiseLowersTheCountBack() throws Exception {
        // Reply 71 has no praise mark, so the tap is a praise: 3 becomes 4.
        tapPraiseCount(71, "4");
    }

    @Test
    public void failedPraiseWithdrawalRaisesTheCountBack() throws Exception {
        // Marks reply 72 as praised, so the tap is a withdrawal: 3 becomes 2.
        PreferencesUtilPraiseTopic.getInstance(RuntimeEnvironment.getApplication()).putInt("writesnsreply_72", 1);
        tapPraiseCount(72, "2");
    }

    /** Opens another player's reply with 3 praises, taps its count, and waits for the failed request to put 3 back. */
    private static void tapPraiseCount(int replyId, String shownAfterTap) throws Exception {
        ModelUserInfo user = new ModelUserInfo();
        user.setId(1);
        user.setOpenId("open1");
        AccountManager.getInstance().setUserInfo(user);
        Gson gson = new Gson();
        // The reply is built with Gson from JSON holding id, userId, content and praiseCount, the
        // same way an answer from the server would be.
        ModelWSTopicReply reply = gson.fromJson("{\"id\":" + replyId + ",\"userId\":5,\"content\":\"写得好\",\"praiseCount\":3}", ModelWSTopicReply.class);
        // The reply and its author are passed under the activity's own extra keys TOPIC_REPLY and
        // PLAYER.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPlayerWSTopicReplyDetail.class)
                .putExtra(ActivityPlayerWSTopicReplyDetail.TOPIC_REPLY, reply)
                .putExtra(ActivityPlayerWSTopicReplyDetail.PLAYER, gson.fromJson("{\"id\":5,\"nickName\":\"小林\"}", ModelPlayer.class));
        ActivityPlayerWSTopicReplyDetail screen = Robolectric.buildActivity(ActivityPlayerWSTopicReplyDetail.class, intent).setup().get();
        TextView count = screen.findViewById(R.id.tvPraiseCount);

        count.performClick();
        // The shown count changes as soon as the tap happens, before the request fails.
        assertEquals(shownAfterTap, count.getText().toString());
        // Polls up to 200 × 25 ms until the failure has been handled and the count has moved off
        // the tapped value.
        for (int i = 0; i < 200 && count.getText().toString().equals(shownAfterTap); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("3", count.getText().toString());
    }
}
