/*
 * Drives the first start through StartApp against the backend that StartApp.startBackend runs,
 * then walks the main tabs and opens a book. After the male preference is chosen and confirmed, it
 * expects ActivityMainTab with three tabs and the two recommended books stored in BookDao in order
 * and shown on the shelf. Tab 1 must show the store's home lists and tab 2 must show ActivityMine.
 * Back on tab 0, it taps the row of a stored book and checks that ActivityBookDetail opens on that
 * same book and shows its word count.
 */
package com.lannezo.ytaonovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TabWidget;

import com.lannezo.ytaonovel.activity.ActivityBookDetail;
import com.lannezo.ytaonovel.activity.ActivityLoading;
import com.lannezo.ytaonovel.activity.ActivityMainTab;
import com.lannezo.ytaonovel.activity.ActivityMine;
import com.lannezo.ytaonovel.db.BookDao;
import com.lannezo.ytaonovel.model.ModelBook;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app's start as StartApp runs it, on the stand-in's sample data. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StartApp.PlatformTabActivity.class, StartApp.PlatformTabHost.class, StartApp.PlatformTabSpec.class, StartApp.TabActivities.class})
public class AppStartTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // Started once for the class, so the test reads one set of sample data.
        StartApp.startBackend();
    }

    @Test
    public void firstStartWithPreferenceEndsOnMainTabWithServedBooks() throws Exception {
        StartApp host = new StartApp();
        Activity loading = host.launch();
        assertTrue(loading instanceof ActivityLoading);
        loading.findViewById(R.id.tvMale).performClick();
        loading.findViewById(R.id.btnOk).performClick();

        // The Activity that runFor returns after 3000 ms must be the main tab, and its class name
        // is used as the failure message.
        Activity main = host.runFor(3000);
        assertTrue(main.getClass().getName(), main instanceof ActivityMainTab);
        TabWidget tabs = ((ActivityMainTab) main).getTabHost().getTabWidget();
        assertEquals(3, tabs.getTabCount());

        // the first recommended books, stored in the database and shown on the bookshelf
        List<String> stored = new ArrayList<>();
        for (ModelBook book : BookDao.getInstance().find()) {
            stored.add(book.getBookName());
        }
        // The exact list is compared, so an extra, missing or reordered stored book fails the
        // test.
        assertEquals(Arrays.asList("山海行记", "星河旧梦"), stored);
        List<String> shelf = StartApp.texts(main.getWindow().getDecorView());
        assertTrue(shelf.toString(), shelf.containsAll(stored));
        // The three tab labels must be on screen along with the book names.
        assertTrue(shelf.toString(), shelf.containsAll(Arrays.asList("书架", "书城", "我的")));

        // the bookstore's home lists
        tabs.getChildTabViewAt(1).performClick();
        // After 1.5 s the store's home must show the 主编推荐 heading and three titles, both stored
        // books among them.
        host.runFor(1500);
        List<String> store = StartApp.texts(main.getWindow().getDecorView());
        assertTrue(store.toString(), store.containsAll(Arrays.asList("主编推荐", "山海行记", "星河旧梦", "青石巷")));

        tabs.getChildTabViewAt(2).performClick();
        host.runFor(500);
        // The tabs host activities through LocalActivityManager, so the page shown is checked by
        // the class of the current activity.
        assertTrue(((ActivityMainTab) main).getLocalActivityManager().getCurrentActivity() instanceof ActivityMine);

        // back on the shelf, a tap on its first book opens the book's detail
        tabs.getChildTabViewAt(0).performClick();
        host.runFor(500);
        Activity bookShelf = ((ActivityMainTab) main).getLocalActivityManager().getCurrentActivity();
        AdapterView<?> books = bookShelf.findViewById(R.id.listView);
        // The shelf shows its books either in a list or in a grid: the list is used when it is
        // shown, otherwise the grid.
        books = books.isShown() ? books : (AdapterView<?>) bookShelf.findViewById(R.id.gridView);
        View first = null;
        // Scans the laid-out rows for the first one whose texts include either stored name, and
        // stops at the first match.
        for (int i = 0; first == null && i < books.getChildCount(); i++) {
            List<String> texts = StartApp.texts(books.getChildAt(i));
            first = texts.contains(stored.get(0)) || texts.contains(stored.get(1)) ? books.getChildAt(i) : null;
        }
        // The position is taken from the row view itself, and the id passed is 0.
        books.performItemClick(first, books.getPositionForView(first), 0);
        Activity detail = host.runFor(1500);
        assertTrue(detail.getClass().getName(), detail instanceof ActivityBookDetail);
        // The book checked is the one handed over in the BOOK extra, whichever of the two rows
        // matched.
        ModelBook book = (ModelBook) detail.getIntent().getSerializableExtra(ActivityBookDetail.BOOK);
        List<String> shown = StartApp.texts(detail.getWindow().getDecorView());
        // Both the tapped row and the detail screen must show this book's name.
        assertTrue(shown.toString(), StartApp.texts(first).contains(book.getBookName()) && shown.contains(book.getBookName()));
        // The detail screen must hold "共" + word count + "字", so a word count of 120000 must
        // appear as 共120000字.
        assertTrue(shown.toString(), shown.toString().contains("共" + book.getWordCount() + "字"));
    }
}
