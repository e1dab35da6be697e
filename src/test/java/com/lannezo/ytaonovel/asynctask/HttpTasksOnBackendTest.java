/*
 * Runs several of the app's HTTP tasks against one BackendStandIn that serves a temporary data
 * folder filled in startBackend. Each task reports to an Answer listener, and await idles the main
 * looper until the listener reports done. The tests cover four cases. The first is a
 * recommend-books reply whose cover URL is then loaded as a bitmap. The second is a path with no
 * data ending in responseFailed. The third is a remark list with a missing remarkName leaving a
 * stored remark in place. The fourth is a book-list value of null giving an empty list.
 */
package com.lannezo.ytaonovel.asynctask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.booklist.HttpGetBLList;
import com.lannezo.ytaonovel.booklist.ModelBL;
import com.lannezo.ytaonovel.manager.AsyncImageLoadManager;
import com.lannezo.ytaonovel.model.ModelAppUpdate;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelUserInfo;
import com.lannezo.ytaonovel.util.PreferencesRemarkUtil;
import com.lannezo.ytaonovel.util.PreferencesUtil;

import backend.BackendStandIn;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** The app's HTTP tasks against the backend stand-in, on a data folder of this test's own. */
@RunWith(RobolectricTestRunner.class)
public class HttpTasksOnBackendTest {
    private static BackendStandIn sBackend;

    @BeforeClass
    public static void startBackend() throws Exception {
        File data = Files.createTempDirectory("backend-data").toFile();
        new File(data, "YtaoNovel").mkdirs();
        new File(data, "covers").mkdirs();
        // The reply's cover carries ${BASE}; the first test expects it to come back as getBase() +
        // /covers/7.png.
        Files.write(new File(data, "YtaoNovel/getFirstRecommendBooks.php.encode.json").toPath(),
                "[{\"bookId\":7,\"bookName\":\"书七\",\"bookCover\":\"${BASE}/covers/7.png\"}]".getBytes(StandardCharsets.UTF_8));
        // The source path is relative to the working directory, so the test must run from the
        // directory that holds stubs; the first test expects this picture to be 6 by 8 pixels.
        Files.copy(Paths.get("stubs/backend/data/covers/1001.png"), new File(data, "covers/7.png").toPath());
        new File(data, "BestNovel/v3").mkdirs();
        // the second entry has no remarkName
        Files.write(new File(data, "BestNovel/v3/getRemarkUsers.php.json").toPath(),
                "[{\"userId\":\"5\",\"remarkName\":\"老王\"},{\"userId\":\"6\"}]".getBytes(StandardCharsets.UTF_8));
        // The stored value is the literal null.
        Files.write(new File(data, "YtaoNovel/getBLList.php.encode.json").toPath(), "null".getBytes(StandardCharsets.UTF_8));
        sBackend = new BackendStandIn(18771, data, File.createTempFile("backend", ".log"));
        sBackend.start();
        // The property is set only after start, from getBase(), so the app's requests reach this
        // server's port.
        System.setProperty("ytaonovel.url_base", sBackend.getBase());
    }

    @AfterClass
    public static void stopBackend() {
        sBackend.stop();
    }

    @Test
    public void taskGetsItsValueAndTheCoverItNamesFromTheDataFolder() throws Exception {
        Answer<List<ModelBook>> answer = new Answer<>();
        HttpGetFirstRecommendBooks.runTask(answer);
        await(() -> answer.done);
        ModelBook book = answer.success.get(0);
        assertEquals("书七", book.getBookName());
        assertEquals(sBackend.getBase() + "/covers/7.png", book.getBookCover());

        // External storage is marked as mounted before the cover is loaded through
        // AsyncImageLoadManager.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A one-slot array holds the result because the callback lambda cannot assign a local
        // variable.
        Bitmap[] cover = new Bitmap[1];
        AsyncImageLoadManager.getInstance().loadBitmap(book.getBookCover(), (bmp, url) -> cover[0] = bmp);
        await(() -> cover[0] != null);
        assertEquals(6, cover[0].getWidth());
        assertEquals(8, cover[0].getHeight());
    }

    @Test
    public void pathWithoutDataReachesResponseFailed() throws Exception {
        Answer<ModelAppUpdate> answer = new Answer<>();
        HttpCheckAppUpdate.runTask(true, answer);
        await(() -> answer.done);
        assertNotNull(answer.failed);
        // The failure value must name the requested path; it is also the assertion message, so a
        // failure shows it.
        assertTrue(answer.failed.getValue(), answer.failed.getValue().contains("/textreader/checkAppUpate.php"));
    }

    @Test
    public void badRemarkListKeepsTheStoredRemarks() throws Exception {
        ModelUserInfo user = new ModelUserInfo();
        user.setOpenId("open1");
        AccountManager.getInstance().setUserInfo(user);
        PreferencesRemarkUtil remarks = PreferencesRemarkUtil.getInstance(MyApp.mInstance);
        remarks.putString("7", "老朋友");
        HttpGetRemarkUsers.runTask(true);
        // The wait ends when the remark for 7 is gone or lastFetchRemarkUserTime reads 0. The
        // assert then needs the remark to still be 老朋友, so the test passes only in the second
        // case.
        await(() -> !remarks.getAll().containsKey("7")
                || PreferencesUtil.getInstance(MyApp.mInstance).getLong("lastFetchRemarkUserTime") == 0);
        assertEquals("老朋友", remarks.getAll().get("7"));
    }

    @Test
    public void booklistsValueOfNullGivesAnEmptyList() throws Exception {
        Answer<List<ModelBL>> answer = new Answer<>();
        HttpGetBLList.runTask(0, 10, "new", 0, answer);
        await(() -> answer.done);
        assertEquals(0, answer.success.size());
    }

    /** Runs the main looper while the app's requests run, until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about 10 seconds.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Records how a task answered. */
    static class Answer<T> implements HttpRequestBaseTask.OnHttpRequestListener<T> {
        T success;
        ModelHttpFailed failed;
        /**
         * Every callback sets done, so await ends on success, failure or exception alike. A test
         * then checks success or failed, and whichever callback did not run leaves its field null.
         */
        boolean done;

        @Override
        public void responseSuccess(T t) {
            success = t;
            done = true;
        }

        @Override
        public void responseSuccess(T t, HttpRequestBaseTask<T> task) {
            // Forwarding lets either success callback the task uses be recorded the same way.
            responseSuccess(t);
        }

        @Override
        public void responseFailed(ModelHttpFailed failed, Object object) {
            this.failed = failed;
            done = true;
        }

        @Override
        public void responseException(Exception e, Object object) {
            // The exception is not kept. If done is set while success and failed are both null, an
            // exception ended the task.
            done = true;
        }
    }
}
