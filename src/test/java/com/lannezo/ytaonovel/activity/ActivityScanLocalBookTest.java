/*
 * Writes story.txt under the first external storage root and sets up ActivityScanLocalBook. The
 * test waits for the list to show a file, ticks the first row and presses btnPlayAll. It then
 * checks that BookDao has the file's absolute path.
 */
package com.lannezo.ytaonovel.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.db.BookDao;
import com.lannezo.ytaonovel.util.MethodsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** The scan screen lists the .txt files on the storage and adds the chosen ones to the shelf. */
@RunWith(RobolectricTestRunner.class)
public class ActivityScanLocalBookTest {

    @Test
    public void tickedFileIsAddedToTheShelf() throws Exception {
        File book = new File(MethodsUtil.getExternalRoots().get(0), "story.txt");
        book.getParentFile().mkdirs();
        Files.write(book.toPath(), "第一章".getBytes("UTF-8"));
        ActivityScanLocalBook screen = Robolectric.setupActivity(ActivityScanLocalBook.class);
        ListView list = screen.findViewById(R.id.listView);
        // Polls up to 200 × 20 ms, idling the main looper each round, until the scan fills the
        // adapter.
        for (int i = 0; i < 200 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The row view is made through the adapter directly rather than taken from the list's
        // laid-out children.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.ivCheckBox).performClick();
        screen.findViewById(R.id.btnPlayAll).performClick();

        assertTrue(BookDao.getInstance().isExist(book.getAbsolutePath()));
    }
}
