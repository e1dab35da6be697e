package com.lannezo.ytaonovel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;

import com.lannezo.ytaonovel.db.BookDao;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTabTest {
    static {
        System.setProperty("ytaonovel.url_base", "http://localhost:18765");
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void sharedTxtIsPutOnTheShelf() throws Exception {
        File txt = tmp.newFile("我的小说.txt");
        Files.write(txt.toPath(), "第一章".getBytes("GBK"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(txt));

        ActivityFromOutAppStart from = Robolectric.buildActivity(ActivityFromOutAppStart.class, send).setup().get();
        Intent next = shadowOf(from).getNextStartedActivity();
        Robolectric.buildActivity(ActivityMainTab.class, next).setup();

        assertTrue(BookDao.getInstance().isExist(txt.getAbsolutePath()));
        assertEquals("我的小说", BookDao.getInstance().getBookByPath(txt.getAbsolutePath()).getBookName());
        assertEquals(txt.getAbsolutePath(), BookDao.getInstance().getBookByPath(txt.getAbsolutePath()).getDownloadPath());
        assertEquals("已添加到书架", ShadowToast.getTextOfLatestToast());
    }
}
