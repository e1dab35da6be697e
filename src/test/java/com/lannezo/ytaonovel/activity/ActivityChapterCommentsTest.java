/*
 * Drives ActivityChapterComments against a BackendStandIn started once for the class, with stub
 * files for the comment list and the delete call. The test signs in as the comment's author and
 * opens the screen for one book and chapter. It waits for the comment to appear in both the book
 * and chapter lists, deletes it from the chapter list through the dialogs, and checks that both
 * lists are left empty. Private lists are reached by reflection and polled while the main looper
 * drains posted work.
 */
package com.lannezo.ytaonovel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.util.Base64;
import android.widget.ListView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelOnlineChapter;
import com.lannezo.ytaonovel.model.ModelUserInfo;
import com.lannezo.ytaonovel.util.BusinessUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import backend.BackendStandIn;

/** The comments on a chapter and on its book, side by side. */
@RunWith(RobolectricTestRunner.class)
public class ActivityChapterCommentsTest {
    static {
        // Set in a static initializer so it is in place before any test builds the activity; the
        // port must match the one given to BackendStandIn.
        System.setProperty("ytaonovel.url_base", "http://localhost:18782");
    }

    private static BackendStandIn sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        File data = Files.createTempDirectory("comments-data").toFile();
        // the book's and the chapter's list both hold the reader's own comment
        write(data, "BestNovel/v2/getNovelCommentListV1.php", "{\"status\":\"SUCCESS\",\"value\":\""
                + coded("[{\"id\":11,\"userId\":7,\"device\":\"小明\",\"comment\":\"写得好\"}]")
                + "\",\"ext\":\"" + coded("[]") + "\",\"bookUser\":1,\"topicCount\":1}");
        // This text is what the test later waits for as the toast once the delete has been
        // handled.
        write(data, "BestNovel/v3/deleteComment.php.json", "\"删除成功\"");
        sServer = new BackendStandIn(18782, data, File.createTempFile("comments", ".log"));
        sServer.start();
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @Test
    public void deletedCommentLeavesBothLists() throws Exception {
        ModelUserInfo user = new ModelUserInfo();
        // Id 7 equals the userId in the stubbed comment, so the comment belongs to the signed-in
        // reader.
        user.setId(7);
        user.setOpenId("open7");
        AccountManager.getInstance().setUserInfo(user);
        ModelBook book = new ModelBook();
        book.setBookId(1);
        ModelOnlineChapter chapter = new ModelOnlineChapter();
        chapter.setNid("5");
        chapter.setChapter_name("第一章");
        ActivityChapterComments screen = Robolectric.buildActivity(ActivityChapterComments.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityChapterComments.class)
                        .putExtra("book", book).putExtra("chapter", chapter)).setup().get();
        ListView bookList = list(screen, "listViewBook"), chapterList = list(screen, "listViewChapter");
        waitFor(() -> rows(bookList) == 1);
        // The chapter list's row is awaited only after tvChapter is tapped to bring that list up.
        screen.findViewById(R.id.tvChapter).performClick();
        waitFor(() -> rows(chapterList) == 1);

        // the reader deletes the comment from the chapter's list
        chapterList.performItemClick(null, 0, 0);
        // The latest dialog is looked up again for the second tap, so buttonTwo is taken from
        // whatever dialog the delete tap opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDelComment).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonTwo).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(0, rows(chapterList));
        // The book list empties too, though the delete was made from the chapter list only.
        assertEquals(0, rows(bookList));
    }

    private static String coded(String json) {
        // Base64 of the UTF-8 JSON without line breaks, passed through BusinessUtil.encodeKey with
        // 10; the stub's value and ext fields are filled in this form.
        return BusinessUtil.encodeKey(Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), 10);
    }

    private static ListView list(ActivityChapterComments screen, String name) throws Exception {
        Field field = ActivityChapterComments.class.getDeclaredField(name);
        field.setAccessible(true);
        return (ListView) field.get(screen);
    }

    /**
     * The adapter a ListView returns also counts any added header and footer views, so they are
     * subtracted; one comment with one header and one footer gives 3 - 1 - 1 = 1.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static void write(File dir, String path, String text) throws Exception {
        File file = new File(dir, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 200 rounds of a 25 ms sleep and a main-looper drain, about 5 s, so responses
        // posted to the main thread get handled; the final check turns a timeout into an assertion
        // failure.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.call());
    }
}
