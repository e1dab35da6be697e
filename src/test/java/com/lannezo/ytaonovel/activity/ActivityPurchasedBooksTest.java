/*
 * Signs in and opens ActivityPurchasedBooks against a BackendStandIn whose purchased-audio stub
 * holds one book with id 31. The test switches to the audio tab and polls until one of the pager's
 * pages shows a list whose first row is a ModelAudioBook. It then checks that row's id.
 */
package com.lannezo.ytaonovel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.audio.model.ModelAudioBook;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelUserInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import backend.BackendStandIn;

/** The purchased-books screen lists the bought text books and, on its second tab, the bought audio books. */
@RunWith(RobolectricTestRunner.class)
public class ActivityPurchasedBooksTest {
    static {
        System.setProperty("ytaonovel.url_base", "http://localhost:18777");
    }

    private static BackendStandIn sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        File data = Files.createTempDirectory("purchased-data").toFile();
        File file = new File(data, "BestNovel/audio/getPurchasedAudioBooks.php.json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "[{\"id\":31,\"name\":\"有声书\",\"author\":\"作者\"}]".getBytes(StandardCharsets.UTF_8));
        sServer = new BackendStandIn(18777, data, File.createTempFile("purchased", ".log"));
        sServer.start();
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @Test
    public void audioTabListsTheBoughtAudioBooks() throws Exception {
        ModelUserInfo user = new ModelUserInfo();
        user.setOpenId("open1");
        AccountManager.getInstance().setUserInfo(user);
        ActivityPurchasedBooks activity = Robolectric.setupActivity(ActivityPurchasedBooks.class);

        // The audio list is searched for only after this tab is tapped.
        activity.findViewById(R.id.tvAudioBook).performClick();
        ListView audioList = null;
        // Each round sleeps 25 ms, drains the main looper and scans the pager again; up to 200
        // rounds, about 5 s.
        for (int i = 0; i < 200 && audioList == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
            audioList = audioList(activity.findViewById(R.id.vpPager));
        }
        assertTrue(audioList != null);
        // 31 is the id of the single stubbed audio book.
        assertEquals(31, ((ModelAudioBook) audioList.getItemAtPosition(0)).getId());
    }

    /** The list on one of the pager's pages whose first row is an audio book, or null. */
    private static ListView audioList(ViewGroup pager) {
        // Only the pages the pager holds as children at this moment are checked; a page whose list
        // is empty or starts with another item type is passed over.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView list = pager.getChildAt(i).findViewById(R.id.listView);
            if (list.getCount() > 0 && list.getItemAtPosition(0) instanceof ModelAudioBook) {
                return list;
            }
        }
        return null;
    }
}
