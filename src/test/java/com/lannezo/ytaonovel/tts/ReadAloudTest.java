/*
 * Covers reading aloud end to end. A TTS engine package is registered with the package manager and
 * chosen in ActivitySetTts. ActivityOnlineBookReader then loads a two-chapter book from the
 * BackendStandIn and reads it through the shadowed TextToSpeech, with looping background music.
 * The test checks the requested engine and its greeting, the first spoken title, the music volume
 * and the notification text. It also checks that the notification's pause button stops both speech
 * and music, with no further reading. Finally, playing again must read both chapters paragraph by
 * paragraph. One content file answers every chapter request, so both chapters speak the same two
 * paragraphs.
 */
package com.lannezo.ytaonovel.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityOnlineBookReader;
import com.lannezo.ytaonovel.activity.ActivitySetTts;
import com.lannezo.ytaonovel.manager.OnlineReadContentManager;
import com.lannezo.ytaonovel.manager.PlayService;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.receiver.NotificationClickReceiver;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.BackendStandIn;

/** Reading a chapter aloud from the reader, on the engine chosen in ActivitySetTts. */
@RunWith(RobolectricTestRunner.class)
public class ReadAloudTest {
    static {
        System.setProperty("ytaonovel.url_base", "http://localhost:18775");
    }

    /**
     * Package name used for the installed package, its TTS service component, and the engine the
     * app must request.
     */
    private static final String ENGINE = "com.example.tts";
    private static BackendStandIn sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        File data = Files.createTempDirectory("tts-data").toFile();
        // Two chapters, sorted 1 and 2, so reading continues from the first chapter into the
        // second.
        write(data, "YtaoNovel/getChapterList.php.encode.json",
                "[{\"sort\":1,\"nid\":\"101\",\"chapter_name\":\"第一章\",\"updateTime\":1},{\"sort\":2,\"nid\":\"102\",\"chapter_name\":\"第二章\",\"updateTime\":1}]");
        // A JSON string holding two lines separated by a newline, which the reader speaks as two
        // paragraphs.
        write(data, "YtaoNovel/getChapterContent.php.encode.json", "\"第一段。\\n第二段。\"");
        sServer = new BackendStandIn(18775, data, File.createTempFile("tts", ".log"));
        sServer.start();
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @Test
    public void chosenEngineReadsTheChapterWithMusicAndPauseStopsBoth() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer the app creates is collected, so the music player can be taken as the
        // last one created.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        installEngine();
        ActivitySetTts setTts = Robolectric.setupActivity(ActivitySetTts.class);
        ((ListView) setTts.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // mRequestedEngine is a private field of TextToSpeech, so it is read by reflection.
        assertEquals(ENGINE, ReflectionHelpers.getField(tts, "mRequestedEngine"));
        // Reports a successful engine start to the listener the app passed, so the app goes on as
        // if the engine were ready.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // the new engine greets the user
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(shadowOf(tts).getLastSpokenText().startsWith("您好"));
        setTts.finish();

        ModelBook book = new ModelBook();
        book.setBookId(501);
        book.setBookName("山海");
        ActivityOnlineBookReader reader = Robolectric.buildActivity(ActivityOnlineBookReader.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityOnlineBookReader.class).putExtra("book", book)).setup().get();
        // Waits until the chapter list and content have loaded; tapping play earlier would have
        // nothing to read.
        waitFor(() -> OnlineReadContentManager.getInstance().getReadState() == OnlineReadContentManager.ReadState.LOAD_CHAPTER_CONTENT_SUCCESS);
        // Everything spoken up to now, the greeting included, is counted so later checks look only
        // at new speech.
        int before = shadowOf(tts).getSpokenTextList().size();

        // the play service the reading notification asks for, started as Android would
        PlayService service = Robolectric.buildService(PlayService.class).create().startCommand(0, 0).get();
        // Tapping play speaks the chapter title first and starts the background music.
        reader.findViewById(R.id.tvPlay).performClick();
        assertEquals("第一章", shadowOf(tts).getLastSpokenText());
        MediaPlayer music = players.get(players.size() - 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(music).getState());
        assertTrue(music.isLooping());
        // at the saved volume, 10 of 100 by default
        assertEquals(0.1f, shadowOf(music).getLeftVolume(), 0.001f);

        // the reading notification names the book; its pause button pauses before the engine
        // reports the paragraph done, and that late report must not read on
        View shown = shadowOf(service).getLastForegroundNotification().contentView.apply(reader, null);
        assertEquals("正在阅读:山海", ((TextView) shown.findViewById(R.id.text)).getText().toString());
        PendingIntent.getBroadcast(reader, 0, new Intent(reader, NotificationClickReceiver.class)
                .setAction("notificationClickPause"), PendingIntent.FLAG_NO_CREATE).send();
        shadowOf(Looper.getMainLooper()).idle();
        // The pause must stop the engine and leave exactly one new text, the title. The music must
        // reach END, the state the shadow player enters once it is released.
        assertTrue(shadowOf(tts).isStopped());
        assertEquals(before + 1, shadowOf(tts).getSpokenTextList().size());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());

        // playing again reads on, paragraph by paragraph, into the next chapter
        reader.findViewById(R.id.tvPlay).performClick();
        // Starting at before + 1 skips the title spoken before the pause. The list therefore
        // begins with the title read again, then its two paragraphs, then chapter two, six texts
        // in all.
        waitFor(() -> read(tts, before + 1).size() >= 6);
        assertEquals(Arrays.asList("第一章", "第一段。", "第二段。", "第二章", "第一段。", "第二段。"), read(tts, before + 1));
    }

    /** The texts spoken from the index on, without the blank lines. */
    private static List<String> read(TextToSpeech tts, int from) {
        // Only texts with non-blank content are kept, so blank lines between paragraphs do not
        // shift the expected order.
        List<String> read = new ArrayList<>();
        for (String text : shadowOf(tts).getSpokenTextList().subList(from, shadowOf(tts).getSpokenTextList().size())) {
            if (text.trim().length() > 0) read.add(text);
        }
        return read;
    }

    /**
     * Registers the package, a service component and an intent filter for
     * INTENT_ACTION_TTS_SERVICE in the default category. This is what engine lookups query, so the
     * engine shows up in ActivitySetTts.
     */
    private static void installEngine() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = ENGINE;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName service = new ComponentName(ENGINE, ENGINE + ".Service");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        IntentFilter filter = new IntentFilter(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, filter);
    }

    private static void write(File dir, String path, String text) throws Exception {
        File file = new File(dir, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Tries up to 200 rounds, each sleeping 25 ms of real time and advancing the main looper by 25
     * ms, about five seconds in all. The last assertion fails the test if the condition never
     * held.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
        }
        assertTrue(condition.call());
    }
}
