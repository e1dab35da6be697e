/*
 * Each intent is resolved with the package manager, and the activity it matches is built. The
 * ActivityMainTab intent that activity starts is then used to build the tabs. Shared .txt files
 * are checked on the shelf through BookDao, including a content URI without a file path: it must
 * be copied into the download folder and added only once, even when shared twice. A deep link must
 * open the book detail page for the id it carries.
 */
package com.lannezo.ytaonovel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.StartApp;
import com.lannezo.ytaonovel.db.BookDao;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

/** Links and shared .txt files, sent as the system sends them and resolved through the manifest. */
@RunWith(RobolectricTestRunner.class)
public class ActivityMainTabTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startBackend() throws Exception {
        // Started once for the class; the link test reads book 1003's name from it.
        StartApp.startBackend();
    }

    /** Each test starts as a new process does, before the main tabs exist. */
    @Before
    public void startAsANewProcess() {
        // mInstance is static, so otherwise it would still hold the tabs an earlier test built.
        ActivityMainTab.mInstance = null;
        // Granted before each test, so the screens find the permission already held.
        shadowOf(mApp).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void sharedTxtFileIsPutOnTheShelf() throws Exception {
        // A real file in the cache folder is sent as a file URI, so the shelf entry can be looked
        // up by its absolute path.
        File txt = new File(mApp.getCacheDir(), "我的小说.txt");
        Files.write(txt.toPath(), "第一章".getBytes("GBK"));

        open(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(txt)));

        ModelBook book = BookDao.getInstance().getBookByPath(txt.getAbsolutePath());
        // The book name is the file name without .txt.
        assertEquals("我的小说", book.getBookName());
        assertEquals("已添加到书架", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharedContentWithoutPathIsCopiedToTheShelfOnce() throws Exception {
        File txt = new File(mApp.getFilesDir(), "分享的书.txt");
        byte[] text = "第一章".getBytes("GBK");
        Files.write(txt.toPath(), text);
        // a provider that names the file but gives no _data column; the stream is handed over as
        // is, since Robolectric on Java 17 can't close the provider's own file descriptor
        Uri uri = FileProvider.getUriForFile(mApp, "com.lannezo.ytaonovel.fileprovider", txt);
        shadowOf(mApp.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(text));
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM, uri);

        // The same share is resolved and started a second time and handed to the running tabs with
        // newIntent, so the count below checks that a repeat share adds no second entry.
        ActivityController<ActivityMainTab> main = open(send);
        main.newIntent(next(resolveAndStart(send)));

        // The copy keeps the shared file's name inside DOWNLOAD_BOOK_DIR, and its bytes read as
        // GBK give back the original text.
        File copy = new File(ConstantsUtil.DOWNLOAD_BOOK_DIR, "分享的书.txt");
        assertEquals("第一章", new String(Files.readAllBytes(copy.toPath()), "GBK"));
        int count = 0;
        for (ModelBook book : BookDao.getInstance().find()) {
            count += copy.getAbsolutePath().equals(book.getDownloadPath()) ? 1 : 0;
        }
        assertEquals(1, count);
        assertEquals("分享的书", BookDao.getInstance().getBookByPath(copy.getAbsolutePath()).getBookName());
        assertEquals("已添加到书架", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linkOpensTheBookDetail() throws Exception {
        // CATEGORY_BROWSABLE is added as a browser adds it, so the intent has to match a browsable
        // filter.
        open(new Intent(Intent.ACTION_VIEW, Uri.parse("ytaonovel://com.lannezo.ytaonovel/book?id=1003")).addCategory(Intent.CATEGORY_BROWSABLE));

        // the book's info is fetched from the backend, then its detail page opens
        String detailName = ActivityBookDetail.class.getName();
        Intent detail = null;
        // Up to 400 rounds of 25 ms, about 10 s; started intents for other activities are taken
        // off the queue and skipped until the detail page's intent arrives.
        for (int i = 0; i < 400 && (detail == null || !detailName.equals(detail.getComponent().getClassName())); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
            detail = shadowOf(mApp).getNextStartedActivity();
        }
        assertEquals(detailName, detail.getComponent().getClassName());
        // The detail page is built from the captured intent to check the book name it shows for id
        // 1003.
        Activity shown = Robolectric.buildActivity(ActivityBookDetail.class, detail).setup().get();
        assertEquals(1003, ((ModelBook) detail.getSerializableExtra(ActivityBookDetail.BOOK)).getBookId());
        assertEquals("青石巷", ((TextView) shown.findViewById(R.id.tvBookName)).getText().toString());
    }

    /** Resolves the intent as the system does, starts that activity and the main tabs it opens. */
    private ActivityController<ActivityMainTab> open(Intent intent) throws Exception {
        return Robolectric.buildActivity(ActivityMainTab.class, next(resolveAndStart(intent))).setup();
    }

    private Activity resolveAndStart(Intent intent) throws Exception {
        // MATCH_DEFAULT_ONLY matches only filters that carry the default category, as an implicit
        // start does; the intent's text becomes the failure message when nothing matches.
        ResolveInfo info = mApp.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        assertNotNull(intent.toString(), info);
        // The copy is made explicit with the matched class, so the resolved activity is the one
        // that gets built.
        Intent resolved = new Intent(intent).setClassName(info.activityInfo.packageName, info.activityInfo.name);
        return Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), resolved).setup().get();
    }

    private Intent next(Activity from) {
        // The entry activity must hand off to ActivityMainTab; any other next activity fails the
        // assertion.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(ActivityMainTab.class.getName(), next.getComponent().getClassName());
        return next;
    }
}
