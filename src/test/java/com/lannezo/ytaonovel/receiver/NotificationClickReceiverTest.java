/*
 * Plays a two-chapter audio book through AudioPlayerManager while AudioPlayService is running. It
 * then fires the PendingIntents of the play notification's pause, play, next and close buttons in
 * turn, checking the player state after each. After close, no notification may remain. No
 * BackendStandIn is started here: ShadowMediaPlayer answers for every chapter url, using the media
 * info provider set at the start of the test.
 */
package com.lannezo.ytaonovel.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.lannezo.ytaonovel.audio.AudioPlayService;
import com.lannezo.ytaonovel.audio.model.ModelAudioBook;
import com.lannezo.ytaonovel.audio.model.ModelAudioChapter;
import com.lannezo.ytaonovel.audio.player.AudioPlayerManager;
import com.lannezo.ytaonovel.audio.player.AudioPlayerManager.PlayState;
import com.lannezo.ytaonovel.manager.NetworkManager;
import com.lannezo.ytaonovel.util.BusinessUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/** The buttons of the audio book's play notification, clicked through the PendingIntents it carries. */
@RunWith(RobolectricTestRunner.class)
public class NotificationClickReceiverTest {
    static {
        System.setProperty("ytaonovel.url_base", "http://localhost:18775");
    }

    @Test
    public void notificationButtonsPausePlaySkipAndClose() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NetworkManager.getInstance(app).networkState = NetworkManager.NetworkState.WIFI;
        // MediaInfo(60000, 0) gives every source a 60-second duration and no preparation delay, so
        // playback can start on the first idle.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The service is created and started before any playback begins.
        Robolectric.buildService(AudioPlayService.class).create().startCommand(0, 0);
        ModelAudioBook book = new ModelAudioBook();
        book.setId(77);
        book.setName("有声书");
        List<ModelAudioChapter> chapters = new ArrayList<>();
        for (int id = 1; id <= 2; id++) {
            ModelAudioChapter chapter = new ModelAudioChapter();
            chapter.setId(id);
            chapter.setTitle("第" + id + "集");
            // Chapter 1 gets 1.mp3 and chapter 2 gets 2.mp3. Each url is wrapped with Base64 and
            // then BusinessUtil.encodeKey with 10 before it is set on the chapter.
            chapter.setAudioUrl(BusinessUtil.encodeKey(Base64.encodeToString(("http://localhost:18775/" + id + ".mp3").getBytes("UTF-8"), Base64.NO_WRAP), 10));
            chapters.add(chapter);
        }
        AudioPlayerManager player = AudioPlayerManager.getInstance();
        player.startPlay(book, chapters.get(0), chapters, AudioPlayerManager.PlayType.BOOK, 0);
        // Runs the prepare and start callbacks posted to the main looper, so the state can reach
        // PLAYING.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PlayState.PLAYING, player.getState());

        click("notificationClickPauseAudio");
        assertEquals(PlayState.PAUSED, player.getState());
        click("notificationClickPlayAudio");
        assertEquals(PlayState.PLAYING, player.getState());
        // Next moves from chapter 1 to chapter 2 and keeps playing.
        click("notificationClickNextAudio");
        assertEquals(2, player.getChapter().getId());
        assertEquals(PlayState.PLAYING, player.getState());
        click("notificationClickCloseAudio");
        assertEquals(PlayState.IDLE, player.getState());
        // The shadow NotificationManager counts the notifications still posted; close must leave
        // none.
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
    }

    /** Sends the notification's own PendingIntent for the button. */
    private static void click(String action) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With FLAG_NO_CREATE, getBroadcast returns the existing PendingIntent matching this
        // request code, component and action, or null when none exists. A non-null result
        // therefore shows the app registered a button for this action.
        PendingIntent button = PendingIntent.getBroadcast(app, 0,
                new Intent(app, NotificationClickReceiver.class).setAction(action), PendingIntent.FLAG_NO_CREATE);
        assertNotNull(action, button);
        button.send();
        // Lets the broadcast be delivered and handled before the caller checks the player state.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
