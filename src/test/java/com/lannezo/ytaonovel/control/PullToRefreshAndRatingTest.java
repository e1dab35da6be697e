package com.lannezo.ytaonovel.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityBookComments;
import com.lannezo.ytaonovel.activity.ActivityBookRewardList;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelUserInfo;
import com.lannezo.ytaonovel.util.PreferencesUtilReadTime;

import backend.BackendStandIn;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** PullToRefreshView in a list screen, and the star rating of the comment dialog. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshAndRatingTest {
    static {
        // This port matches the one passed to BackendStandIn in startBackend.
        System.setProperty("ytaonovel.url_base", "http://localhost:18772");
    }

    private static BackendStandIn sBackend;
    private static File sLog;
    /**
     * JUnit builds a new instance for each test, so each test gets an empty queue of its own.
     */
    private final PausedExecutorService mRequests = new PausedExecutorService();

    @BeforeClass
    public static void startBackend() throws Exception {
        File data = Files.createTempDirectory("ptr-data").toFile();
        sLog = File.createTempFile("ptr", ".log");
        new File(data, "Novel/v3").mkdirs();
        // Only the reward list has a canned reply: one row.
        Files.write(new File(data, "Novel/v3/getRewardList3.php.json").toPath(),
                "[{\"id\":1,\"userName\":\"reader\",\"coin\":100}]".getBytes(StandardCharsets.UTF_8));
        sBackend = new BackendStandIn(18772, data, sLog);
        sBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        sBackend.stop();
    }

    @Before
    public void pauseRequests() {
        // This has to run before the activity is built, so the screen's first load lands in
        // mRequests and not on a real thread.
        ShadowPausedAsyncTask.overrideExecutor(mRequests);
    }

    @After
    public void logOut() {
        AccountManager.getInstance().setUserInfo(null);
    }

    @Test
    public void listRefreshesOnPullDownAndStopsItsSpinner() throws Exception {
        ActivityBookRewardList activity = Robolectric.buildActivity(ActivityBookRewardList.class,
                intent(ActivityBookRewardList.class)).setup().get();
        PullToRefreshView pullToRefresh = activity.findViewById(R.id.swipe_layout);
        // The spinner is found by position: the first child of the first child of the
        // PullToRefreshView.
        View spinner = ((ViewGroup) pullToRefresh.getChildAt(0)).getChildAt(0);
        ListView list = activity.findViewById(R.id.listView);

        // the screen pulls down on opening, and its load is under way
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // Running the queued load and its callbacks ends the refresh: the spinner is hidden and
        // one reward row shows once header and footer views are subtracted.
        run();
        assertEquals(View.GONE, spinner.getVisibility());
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        // The button starts a second refresh, so the log holds two requests to the reward path:
        // one from opening and one from the button.
        activity.findViewById(R.id.btnUpdate).performClick();
        assertEquals(View.VISIBLE, spinner.getVisibility());
        run();
        assertEquals(View.GONE, spinner.getVisibility());
        assertEquals(2, posts("/Novel/v3/getRewardList3.php").size());
    }

    @Test
    public void theStarsTheUserTapsAreTheScoreTheCommentSends() throws Exception {
        // The comment dialog is used with a user that has an openId logged in.
        ModelUserInfo user = new ModelUserInfo();
        user.setOpenId("open-1");
        AccountManager.getInstance().setUserInfo(user);
        // The read time is stored under "42", the book id that intent() puts in the extra.
        PreferencesUtilReadTime.getInstance(RuntimeEnvironment.getApplication()).putInt("42", 600);
        ActivityBookComments activity = Robolectric.buildActivity(ActivityBookComments.class,
                intent(ActivityBookComments.class)).setup().get();
        run();

        activity.findViewById(R.id.btnRight).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etComment)).setText("good book");
        // The first send is made without tapping a star, so its body must carry no score field.
        dialog.findViewById(R.id.btnComment).performClick();
        run();
        // Tapping the fourth star and sending again posts score 4, and the text typed earlier is
        // still sent.
        dialog.findViewById(R.id.iv4).performClick();
        dialog.findViewById(R.id.btnComment).performClick();
        run();

        List<String> posts = posts("/BestNovel/v3/addNovelCommentV3.php");
        assertEquals(2, posts.size());
        assertFalse(posts.get(0), posts.get(0).contains("\"score\""));
        assertTrue(posts.get(1), posts.get(1).contains("\"score\":4"));
        assertTrue(posts.get(1), posts.get(1).contains("\"comment\":\"good book\""));
    }

    /**
     * Both screens read a ModelBook from the "book" extra; here its id is 42 and its name is
     * "book".
     */
    private static Intent intent(Class<?> screen) {
        ModelBook book = new ModelBook();
        book.setBookId(42);
        book.setBookName("book");
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("book", book);
    }

    /** Runs the queued requests and the main looper until both are still. */
    private void run() {
        // Idles first and then runs every queued task, repeating while any task ran, because a
        // finished request can post callbacks that queue more requests.
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (mRequests.runAll() > 0);
    }

    /**
     * sLog is shared by every test in the class, so the count covers every logged line that
     * contains the path since the backend started. Each test counts only a path that no other test
     * calls.
     */
    private static List<String> posts(String path) throws Exception {
        List<String> found = new ArrayList<String>();
        for (String line : Files.readAllLines(sLog.toPath(), StandardCharsets.UTF_8)) {
            if (line.contains(path)) {
                found.add(line);
            }
        }
        return found;
    }
}
