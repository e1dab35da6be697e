/*
 * Checks that the play notification shown while a chapter plays is removed when the player is
 * released. The test marks the network as Wi-Fi, gives Robolectric's MediaPlayer shadow a
 * 60-second duration for any source, and starts AudioPlayService. It then plays one chapter and
 * counts the notifications before and after releasePlayer.
 */
package com.lannezo.ytaonovel.audio.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.os.Looper;
import android.util.Base64;

import com.lannezo.ytaonovel.audio.AudioPlayService;
import com.lannezo.ytaonovel.audio.model.ModelAudioBook;
import com.lannezo.ytaonovel.audio.model.ModelAudioChapter;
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

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerManagerTest {
    static {
        System.setProperty("ytaonovel.url_base", "http://localhost:18765");
    }

    @Test
    public void playNotificationIsGoneAfterThePlayerCloses() throws Exception {
        // The state is written straight into the singleton's field instead of coming from the
        // connectivity shadow.
        NetworkManager.getInstance(RuntimeEnvironment.getApplication()).networkState = NetworkManager.NetworkState.WIFI;
        // Every data source gets a duration of 60000 ms and a preparation delay of 0.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Robolectric.buildService(AudioPlayService.class).create().startCommand(0, 0);
        ModelAudioBook book = new ModelAudioBook();
        book.setId(77);
        book.setName("有声书");
        ModelAudioChapter chapter = new ModelAudioChapter();
        chapter.setId(1);
        chapter.setTitle("第一集");
        // The URL is stored in the app's encoded form, built with the same encodeKey and Base64
        // steps the download test uses.
        chapter.setAudioUrl(BusinessUtil.encodeKey(Base64.encodeToString("http://localhost:18765/1.mp3".getBytes("UTF-8"), Base64.NO_WRAP), 10));
        List<ModelAudioChapter> chapters = new ArrayList<>();
        chapters.add(chapter);
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);

        AudioPlayerManager.getInstance().startPlay(book, chapter, chapters, AudioPlayerManager.PlayType.BOOK, 0);
        // Idling runs the work posted by startPlay, so the notification exists before it is
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(nm).size());

        AudioPlayerManager.getInstance().releasePlayer();
        // No looper idle comes between the release and this check, so the notification must be
        // gone by the time releasePlayer returns.
        assertEquals(0, shadowOf(nm).size());
    }
}
