package com.lannezo.ytaonovel.audio.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.Base64;
import android.widget.ListView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.audio.db.DownloadFileDao;
import com.lannezo.ytaonovel.audio.model.ModelAudioBook;
import com.lannezo.ytaonovel.audio.model.ModelAudioChapter;
import com.lannezo.ytaonovel.util.BusinessUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.Callable;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    static {
        // Set when the class loads, so the app's base URL already points at the port given to
        // BackendStandIn below before any screen is built.
        System.setProperty("ytaonovel.url_base", "http://localhost:18765");
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private BackendStandIn backend;
    /**
     * The same array is written as the served mp3 and then compared with the downloaded file, so
     * any lost or altered byte fails the final check.
     */
    private final byte[] audio = new byte[100000];

    @Before
    public void startBackend() throws Exception {
        File data = tmp.newFolder("data");
        // A fixed seed of 1 gives the same bytes on every run.
        new Random(1).nextBytes(audio);
        new File(data, "audio").mkdirs();
        // This path under the data folder matches the path in the URL encoded below.
        Files.write(new File(data, "audio/9001.mp3").toPath(), audio);
        // the app keeps chapter audio URLs in its scrambled form, made here with its own encodeKey
        String url = BusinessUtil.encodeKey(Base64.encodeToString("http://localhost:18765/audio/9001.mp3".getBytes("UTF-8"), Base64.NO_WRAP), 10);
        new File(data, "BestNovel/audio").mkdirs();
        // One free chapter (price 0) with id 9001, the same id the test gives its
        // ModelAudioChapter, so isDownloadOver and getDownloadedChapterAudioPath look up this
        // download.
        Files.write(new File(data, "BestNovel/audio/getAudioChapterList.php.json").toPath(),
                ("[{\"id\":9001,\"orderId\":1,\"title\":\"第一集\",\"price\":0,\"audioUrl\":\"" + url + "\"}]").getBytes("UTF-8"));
        backend = new BackendStandIn(18765, data, tmp.newFile("backend.log"));
        backend.start();
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The shadow reports a connected Wi-Fi network of type TYPE_WIFI.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void chosenChapterIsDownloadedAndDeletingRemovesRowAndFile() throws Exception {
        ModelAudioBook book = new ModelAudioBook();
        book.setId(501);
        book.setName("有声书");
        book.setChapterCount(1);
        ModelAudioChapter chapter = new ModelAudioChapter();
        chapter.setId(9001);

        ActivityChapterSelectDownload select = Robolectric.buildActivity(ActivityChapterSelectDownload.class,
                new Intent().putExtra(ActivityChapterSelectDownload.BOOK, book)).setup().get();
        ListView list = select.findViewById(R.id.listView);
        // The list fills only after the chapter list arrives from the backend, and row 0 must be a
        // chapter model before it can be clicked.
        waitFor(() -> list.getAdapter().getCount() > 0 && list.getAdapter().getItem(0) instanceof ModelAudioChapter);
        // Clicking row 0 selects the chapter, and btnDownload then starts the download of the
        // selection.
        list.performItemClick(null, 0, 0);
        select.findViewById(R.id.btnDownload).performClick();
        // The download finishes off the main thread, so this polls until the manager reports it
        // over for book 501.
        waitFor(() -> DownloadManager.getInstance().isDownloadOver(501, chapter));

        String path = DownloadManager.getInstance().getDownloadedChapterAudioPath(501, chapter);
        assertArrayEquals(audio, Files.readAllBytes(new File(path).toPath()));
        // getView renders row 0 again, so the label shows the state the adapter holds now.
        TextView state = list.getAdapter().getView(0, null, list).findViewById(R.id.tvDownloadState);
        assertEquals("已下载", state.getText().toString());

        // The editor opens for the same book; select all, then delete, removes every downloaded
        // chapter of book 501.
        ActivityDownloadedChapterEditor editor = Robolectric.buildActivity(ActivityDownloadedChapterEditor.class,
                new Intent().putExtra(ActivityDownloadedChapterEditor.BOOK, book)).setup().get();
        editor.findViewById(R.id.btnSelectAll).performClick();
        editor.findViewById(R.id.btnDelete).performClick();

        // Deleting must remove the file on disk, the manager's entry and the DownloadFileDao row.
        assertFalse(new File(path).exists());
        assertFalse(DownloadManager.getInstance().isExist(chapter));
        assertTrue(DownloadFileDao.getInstance().getAllFiles().isEmpty());
    }

    /**
     * Polls the condition, draining the main looper between tries so callbacks posted by
     * background work run. It gives up with "timed out" once 10000 ms have passed, and the check
     * comes before each idle.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
