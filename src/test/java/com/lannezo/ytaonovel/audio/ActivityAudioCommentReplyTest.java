/*
 * Opens ActivityAudioCommentReply with only a comment id, 12, and a book, id 3, in the Intent. It
 * taps the head image and the praise count before any comment has loaded, and the screen must stay
 * open. This test starts no backend.
 */
package com.lannezo.ytaonovel.audio;

import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.audio.model.ModelAudioBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The reply screen of an audio book comment, opened from a message with the comment's id only. */
@RunWith(RobolectricTestRunner.class)
public class ActivityAudioCommentReplyTest {
    static {
        System.setProperty("ytaonovel.url_base", "http://localhost:18779");
    }

    @Test
    public void headerTapsBeforeTheCommentLoadsDoNothing() {
        ModelAudioBook book = new ModelAudioBook();
        book.setId(3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityAudioCommentReply.class)
                .putExtra(ActivityAudioCommentReply.COMMENT_ID, 12).putExtra(ActivityAudioCommentReply.BOOK, book);
        ActivityAudioCommentReply screen = Robolectric.buildActivity(ActivityAudioCommentReply.class, intent).setup().get();

        screen.findViewById(R.id.ivHead).performClick();
        screen.findViewById(R.id.tvPraiseCount).performClick();

        // Any exception from the taps would already have failed the test; this assert also rules
        // out either tap closing the screen.
        assertFalse(screen.isFinishing());
    }
}
