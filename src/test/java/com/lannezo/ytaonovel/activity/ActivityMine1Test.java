/*
 * Puts one parsed banner for book 1003 into GlobalManager and sets up ActivityMine1. It checks
 * that the recommended-book image inside the screen's list is visible and that a tap on it starts
 * ActivityBookDetail for that book.
 */
package com.lannezo.ytaonovel.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.manager.GlobalManager;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelPaoMaDeng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The 我的 screen shows the recommended book's banner, and a tap on it opens the book. */
@RunWith(RobolectricTestRunner.class)
public class ActivityMine1Test {
    static {
        System.setProperty("ytaonovel.url_base", "http://localhost:18779");
    }

    @Test
    public void bannerShowsTheRecommendedBookAndOpensIt() {
        List<ModelPaoMaDeng> pmds = new Gson().fromJson("[{\"type\":1,\"imageUrl\":\"http://localhost:18779/covers/1003.png\","
                + "\"book\":{\"bookId\":1003,\"bookName\":\"青石巷\"}}]", new TypeToken<List<ModelPaoMaDeng>>(){}.getType());
        // Set before the screen is built, so the banner data is already there when the list is
        // made.
        GlobalManager.getInstance().setPmdBooks(pmds);
        ActivityMine1 screen = Robolectric.setupActivity(ActivityMine1.class);

        View banner = ((ListView) screen.findViewById(R.id.listView)).findViewById(R.id.ivRecommendBook);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityBookDetail.class.getName(), opened.getComponent().getClassName());
        // The book travels in the intent as a serializable extra under ActivityBookDetail.BOOK,
        // and its id must be the banner's 1003.
        assertEquals(1003, ((ModelBook) opened.getSerializableExtra(ActivityBookDetail.BOOK)).getBookId());
    }
}
