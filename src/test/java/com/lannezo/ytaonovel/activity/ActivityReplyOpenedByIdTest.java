package com.lannezo.ytaonovel.activity;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A topic or a book comment opened from a message by its id alone: until its reply list brings the
 * topic or comment (here no backend answers), taps on its header do nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityReplyOpenedByIdTest {
    static {
        System.setProperty("ytaonovel.url_base", "http://localhost:18778");
    }

    @Test
    public void topicTapsBeforeTheTopicIsLoaded() {
        signIn();
        Activity screen = Robolectric.buildActivity(ActivityReplyTopic.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityReplyTopic.class).putExtra("topicId", 7)).setup().get();
        praiseCount(screen).performClick();
        screen.findViewById(R.id.ivMore).performClick();
        assertFalse(screen.isFinishing());
    }

    @Test
    public void commentPraiseTapBeforeTheCommentIsLoaded() {
        signIn();
        ModelBook book = new ModelBook();
        book.setBookId(1003);
        Activity screen = Robolectric.buildActivity(ActivityReplyComment.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityReplyComment.class)
                        .putExtra("book", book).putExtra("commentId", 7)).setup().get();
        praiseCount(screen).performClick();
        assertFalse(screen.isFinishing());
    }

    private static void signIn() {
        ModelUserInfo user = new ModelUserInfo();
        user.setOpenId("open1");
        user.setId(5);
        AccountManager.getInstance().setUserInfo(user);
    }

    /** The praise count in the header the screen puts first in its list. */
    private static View praiseCount(Activity screen) {
        ListView list = screen.findViewById(R.id.listView);
        return list.getAdapter().getView(0, null, list).findViewById(R.id.tvPraiseCount);
    }
}
