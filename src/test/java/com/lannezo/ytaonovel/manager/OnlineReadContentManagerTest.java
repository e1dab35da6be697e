package com.lannezo.ytaonovel.manager;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityOnlineBookReader;
import com.lannezo.ytaonovel.model.ModelBook;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import backend.BackendStandIn;

/** The online reader's page, laid out from a chapter the backend sends. */
@RunWith(RobolectricTestRunner.class)
public class OnlineReadContentManagerTest {
    static {
        System.setProperty("ytaonovel.url_base", "http://localhost:18776");
    }

    private static BackendStandIn sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        File data = Files.createTempDirectory("reader-data").toFile();
        // One chapter: sort 1, nid "101", named 第一章.
        write(data, "YtaoNovel/getChapterList.php.encode.json",
                "[{\"sort\":1,\"nid\":\"101\",\"chapter_name\":\"第一章\",\"updateTime\":1}]");
        // This is a JSON string literal. The Java escape \\n puts \n into the JSON, which decodes
        // to a newline, so the chapter text holds angle brackets, an ampersand and a line break.
        write(data, "YtaoNovel/getChapterContent.php.encode.json", "\"<序> 甲&乙\\n第二段。\"");
        sServer = new BackendStandIn(18776, data, File.createTempFile("reader", ".log"));
        sServer.start();
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @Test
    public void pageShowsTheChapterTextAsWritten() throws Exception {
        ModelBook book = new ModelBook();
        book.setBookId(601);
        book.setBookName("山海");
        ActivityOnlineBookReader reader = Robolectric.buildActivity(ActivityOnlineBookReader.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityOnlineBookReader.class).putExtra("book", book)).setup().get();
        // Stops at success or after 200 rounds, each a 25 ms sleep plus 25 ms of main-looper time.
        // Timing out does not fail here; the assertion below fails instead.
        for (int i = 0; i < 200 && OnlineReadContentManager.getInstance().getReadState() != OnlineReadContentManager.ReadState.LOAD_CHAPTER_CONTENT_SUCCESS; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
        }
        String shown = ((TextView) reader.findViewById(R.id.tvContent)).getText().toString();
        // angle brackets and an ampersand in the book's text are shown, not read as markup
        assertTrue(shown, shown.contains("<序> 甲&乙\n第二段。"));
    }

    private static void write(File dir, String path, String text) throws Exception {
        File file = new File(dir, path);
        // Parent folders are created first, because the paths include a subfolder.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
