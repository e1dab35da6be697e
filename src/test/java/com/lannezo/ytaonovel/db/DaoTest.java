/*
 * Exercises BookDao and SearchHistoryDao on SQLite under Robolectric. One test covers a bookshelf
 * row's add, update and delete, one checks that a local book keeps its stored path and file, and
 * one checks how the search history caps and orders its keywords.
 */
package com.lannezo.ytaonovel.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelSearchHistory;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The DAOs of db/ on a real SQLite database, each read back through a new DAO and DBHelper. */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void bookshelfStoresUpdatesAndDeletesABook() {
        ModelBook book = new ModelBook();
        book.setLocalBook(false);
        book.setBookId(42);
        book.setBookName("书名");
        new BookDao(new DBHelper(mContext)).addBook(book);

        BookDao dao = new BookDao(new DBHelper(mContext));
        ModelBook stored = dao.getBook(42);
        assertEquals("书名", stored.getBookName());
        stored.setLastReadChapter(5);
        // The name is set to null before updating, yet it reads back as "书名": an update with a
        // null name leaves the stored name as it was.
        stored.setBookName(null);
        dao.updateBook(stored);

        dao = new BookDao(new DBHelper(mContext));
        assertEquals(5, dao.getBook(42).getLastReadChapter());
        assertEquals("书名", dao.getBook(42).getBookName());
        assertEquals(1, dao.getBookshelfBooks().size());
        // After deleteHistory(42), getBook(42) returns null.
        dao.deleteHistory(42);

        assertNull(new BookDao(new DBHelper(mContext)).getBook(42));
    }

    @Test
    public void localBookWithAHighIdStaysOnTheShelfAndOnDisk() throws Exception {
        // The book file has a non-ASCII name and is created empty in the app's files dir.
        File file = new File(mContext.getFilesDir(), "我的小说.txt");
        file.createNewFile();
        ModelBook book = new ModelBook();
        book.setBookId(1234567);
        book.setDownloadPath(file.getAbsolutePath());
        new BookDao(new DBHelper(mContext)).addBook(book);

        // The path comes back unchanged, and adding the book does not delete the file.
        assertEquals(file.getAbsolutePath(), new BookDao(new DBHelper(mContext)).getBook(1234567).getDownloadPath());
        assertTrue(file.exists());
    }

    @Test
    public void searchHistoryKeepsTheNewest20Keywords() {
        SearchHistoryDao dao = new SearchHistoryDao(new DBHelper(mContext));
        // Twenty-one keywords go in (k0 to k20), then k5 again. Read newest first, k5 is moved to
        // the front instead of appearing twice: k5, k20 down to k6, then k4 down to k0, which is
        // 21 entries. The cap of 20 drops k0, so k1 is last.
        for (int i = 0; i <= 20; i++) {
            insertOnANewTick(dao, "k" + i);
        }
        insertOnANewTick(dao, "k5");

        List<ModelSearchHistory> history = new SearchHistoryDao(new DBHelper(mContext)).getSearchHistory();
        assertEquals(20, history.size());
        assertEquals("k5", history.get(0).getKeyword());
        assertEquals("k20", history.get(1).getKeyword());
        assertEquals("k1", history.get(19).getKeyword());
    }

    /** Rows stamped within one tick of the clock come back in any order: each insert waits for the next tick. */
    private static void insertOnANewTick(SearchHistoryDao dao, String keyword) {
        // Spins until the millisecond clock moves past the value read here.
        long last = System.currentTimeMillis();
        while (System.currentTimeMillis() == last) {
            Thread.yield();
        }
        dao.insertKeyword(keyword);
    }
}
