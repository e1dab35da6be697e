/*
 * Starts a BackendStandIn on a temp data folder whose only file answers the first-recommendation
 * request with an empty JSON array, then goes through the first start with the male preference.
 * After 3 seconds the book database must hold no books, and firstGetRecommendBook must read false,
 * so the app does not ask again.
 */
package com.lannezo.ytaonovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.lannezo.ytaonovel.db.BookDao;
import com.lannezo.ytaonovel.util.PreferencesUtil;

import backend.BackendStandIn;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The first start when the backend recommends no books: an empty list in its .encode.json file. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StartApp.PlatformTabActivity.class, StartApp.PlatformTabHost.class, StartApp.PlatformTabSpec.class, StartApp.TabActivities.class})
public class AppStartNoRecommendationTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        File data = Files.createTempDirectory("backend-data").toFile();
        new File(data, "YtaoNovel").mkdirs();
        // The answer file sits under YtaoNovel/ in the data folder and is named after the request,
        // with .encode.json added.
        Files.write(new File(data, "YtaoNovel/getFirstRecommendBooks.php.encode.json").toPath(), "[]".getBytes(StandardCharsets.UTF_8));
        BackendStandIn backend = new BackendStandIn(0, data, File.createTempFile("backend", ".log"));
        backend.start();
        // Points ytaonovel.url_base at the backend's base address before the test launches the
        // app.
        System.setProperty("ytaonovel.url_base", backend.getBase());
    }

    @Test
    public void emptyRecommendationLeavesShelfEmptyAndIsNotAskedAgain() throws Exception {
        StartApp host = new StartApp();
        Activity loading = host.launch();
        loading.findViewById(R.id.tvMale).performClick();
        loading.findViewById(R.id.btnOk).performClick();
        host.runFor(3000);

        assertEquals(0, BookDao.getInstance().find().size());
        // The default passed is true, so reading false shows the flag was written and not merely
        // absent.
        assertFalse(PreferencesUtil.getInstance(loading).getBoolean("firstGetRecommendBook", true));
    }
}
