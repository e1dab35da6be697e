/*
 * Checks the main tabs under the tab shadows from StartApp, which run the platform's TabHost and
 * start each tab's activity for real. One test opens the mine tab, confirms the main tab activity
 * is its parent, and checks what each choice in its header dialog asks for. The other test stops
 * the main tabs, adds a book to BookDao, and resumes them. It then expects the shelf tab to be
 * resumed too and to show the new book. Each test builds its own ActivityMainTab after setting any
 * state it depends on.
 */
package com.lannezo.ytaonovel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lannezo.ytaonovel.activity.ActivityBookShelf;
import com.lannezo.ytaonovel.activity.ActivityMainTab;
import com.lannezo.ytaonovel.activity.ActivityMine;
import com.lannezo.ytaonovel.db.BookDao;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelUserInfo;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The main tabs under StartApp's tab host: the tab screens' parent, and their pause and resume. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StartApp.PlatformTabActivity.class, StartApp.PlatformTabHost.class, StartApp.PlatformTabSpec.class, StartApp.TabActivities.class})
public class StartAppTabHostTest {

    @Test
    public void mineAsksForThePhotoPermissionsThroughTheMainTabs() {
        ModelUserInfo user = new ModelUserInfo();
        user.setOpenId("open1");
        AccountManager.getInstance().setUserInfo(user);
        // The user is put in AccountManager before the screen is built, so the tab screens are
        // created with a reader who has an open id.
        ActivityMainTab main = Robolectric.setupActivity(ActivityMainTab.class);
        // Setting tab 2 goes through the platform TabHost into TabActivities.startActivity, which
        // builds, attaches and resumes that tab's activity; the asserts below expect tab 2 to be
        // the mine screen.
        main.getTabHost().setCurrentTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        Activity mine = main.getLocalActivityManager().getCurrentActivity();
        assertTrue(mine instanceof ActivityMine);
        // TabActivities sets the tab activity's parent field and its shadow's parent to the host,
        // so getParent() answers the main tab activity.
        assertSame(main, mine.getParent());

        mine.findViewById(R.id.ivHeader).performClick();
        // The tv1 choice must show both permission texts, while the tv2 choice further down must
        // show only the second of them.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv1).performClick();
        List<String> takePhoto = StartApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(takePhoto.toString(), takePhoto.containsAll(Arrays.asList("拍照需要此权限", "读取图片需要此权限")));

        ShadowDialog.getLatestDialog().dismiss();
        mine.findViewById(R.id.ivHeader).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv2).performClick();
        List<String> selectPhoto = StartApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(selectPhoto.toString(), selectPhoto.contains("读取图片需要此权限"));
        assertFalse(selectPhoto.toString(), selectPhoto.contains("拍照需要此权限"));
    }

    @Test
    public void shelfShowsABookAddedWhileTheMainTabsWereAway() {
        // setup() with no tab chosen leaves the first tab current, which the next assert expects
        // to be the shelf.
        ActivityController<ActivityMainTab> main = Robolectric.buildActivity(ActivityMainTab.class).setup();
        Activity shelf = main.get().getLocalActivityManager().getCurrentActivity();
        assertTrue(shelf instanceof ActivityBookShelf);
        // Pausing the host reaches TabActivities.dispatchPause, which pauses the shelf only while
        // it is resumed.
        main.pause().stop();

        ModelBook book = new ModelBook();
        book.setLocalBook(false);
        book.setBookId(42);
        book.setBookName("新加的书");
        // The book is added while both screens are stopped, so the shelf can show it only if it
        // reloads on the way back.
        BookDao.getInstance().addBook(book);
        // dispatchResume resumes the shelf because it is no longer resumed; the shelf object is
        // the one found before the stop.
        main.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(shelf.isResumed());
        List<String> texts = StartApp.texts(main.get().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("新加的书"));
    }
}
