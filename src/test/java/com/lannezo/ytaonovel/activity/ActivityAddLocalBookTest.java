/*
 * Checks that a .txt file, written into the first storage root ActivityAddLocalBook lists, can be
 * ticked and added. Once it is confirmed, BookDao must hold it under its absolute path, named
 * after the file without ".txt".
 */
package com.lannezo.ytaonovel.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.db.BookDao;
import com.lannezo.ytaonovel.model.ModelBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** 导入本地文件: a .txt file ticked in a folder goes onto the shelf. */
@RunWith(RobolectricTestRunner.class)
public class ActivityAddLocalBookTest {
    static {
        System.setProperty("ytaonovel.url_base", "http://localhost:18777");
    }

    @Test
    public void tickedFileIsAddedToTheShelf() throws Exception {
        ActivityAddLocalBook activity = Robolectric.buildActivity(ActivityAddLocalBook.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        // Item 0 of the opening list must be a storage-root File, since the text file is written
        // into it.
        File root = (File) list.getAdapter().getItem(0);
        File txt = new File(root, "长夜.txt");
        Files.write(txt.toPath(), "第一章".getBytes("UTF-8"));

        // Clicking position 0 opens that root, and the list then shows its contents.
        list.performItemClick(null, 0, 0); // into the first storage root
        int row = list.getAdapter().getCount() - 1;
        // The new file is expected to be the last row of the folder listing.
        assertEquals(txt, list.getAdapter().getItem(row));
        View item = list.getAdapter().getView(row, null, list);
        // The tap on ivCheckBox in a freshly built row is how the file gets ticked.
        item.findViewById(R.id.ivCheckBox).performClick();
        activity.findViewById(R.id.btnPlayAll).performClick();

        ModelBook book = BookDao.getInstance().getBookByPath(txt.getAbsolutePath());
        assertEquals("长夜", book == null ? null : book.getBookName());
    }
}
