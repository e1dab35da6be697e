/*
 * Checks the recommended books in two ways: through the whole start run by StartApp, and through
 * HttpGetSnsRecommendBooks on its own. The first test chooses the male preference and expects the
 * main tab with a dialog showing. That dialog's cover image must be set and today's date must be
 * stored under lastPopRecommendDate. It then opens tab 2 and expects the banner in that list to be
 * visible and to have an image. The second test runs the task directly and pumps the main looper
 * until a success callback delivers the books.
 */
package com.lannezo.ytaonovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabWidget;

import com.lannezo.ytaonovel.activity.ActivityMainTab;
import com.lannezo.ytaonovel.asynctask.HttpGetSnsRecommendBooks;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The recommended books asked for at the start: the day's pop-up book and the banner on 我的. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StartApp.PlatformTabActivity.class, StartApp.PlatformTabHost.class, StartApp.PlatformTabSpec.class, StartApp.TabActivities.class})
public class SnsRecommendBooksTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // Started once for the class, and both tests read its sample data.
        StartApp.startBackend();
    }

    @Test
    public void startShowsTheDaysPopUpBookAndTheMineBanner() throws Exception {
        StartApp host = new StartApp();
        Activity loading = host.launch();
        loading.findViewById(R.id.tvMale).performClick();
        loading.findViewById(R.id.btnOk).performClick();
        Activity main = host.runFor(3000);
        assertTrue(main.getClass().getName(), main instanceof ActivityMainTab);

        // the male reader's pop-up book, its cover loaded, and the day marked as shown
        Dialog pop = ShadowDialog.getLatestDialog();
        assertNotNull(pop);
        assertTrue(pop.isShowing());
        assertNotNull(((ImageView) pop.findViewById(R.id.ivBookCover)).getDrawable());
        // Compared with today's date formatted as yyyy-MM-dd through the app's own MethodsUtil.
        assertEquals(MethodsUtil.formatTime(Calendar.getInstance().getTime(), "yyyy-MM-dd"),
                PreferencesUtil.getInstance(main).getString("lastPopRecommendDate"));

        TabWidget tabs = ((ActivityMainTab) main).getTabHost().getTabWidget();
        tabs.getChildTabViewAt(2).performClick();
        // Gives the 我的 tab's activity and its list one second to load.
        host.runFor(1000);
        // the banner row under the user's header on 我的
        ListView mine = ((ActivityMainTab) main).getLocalActivityManager().getCurrentActivity().findViewById(R.id.listView);
        // The banner is looked up inside the list, so it must be among the rows the list has laid
        // out.
        ImageView banner = mine.findViewById(R.id.ivRecommendBook);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertNotNull(banner.getDrawable());
    }

    @Test
    public void taskGivesItsListenerTheBooks() throws Exception {
        List<List<ModelBook>> got = new ArrayList<>();
        // Both success overloads record the books, so either one may be called, but the size check
        // below allows only one call in total.
        HttpGetSnsRecommendBooks.runTask(new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBook>>() {
            public void responseSuccess(List<ModelBook> books) { got.add(books); }
            public void responseSuccess(List<ModelBook> books, HttpRequestBaseTask<List<ModelBook>> task) { got.add(books); }
            public void responseFailed(ModelHttpFailed failed, Object object) { }
            public void responseException(Exception e, Object object) { }
        });
        // Runs up to 250 rounds of idling the main looper and sleeping 20 ms, about 5 s of sleep
        // in all, and stops as soon as a callback has added the books.
        for (int i = 0; i < 250 && got.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("no success callback", 1, got.size());
        // The first book of the answer must be 星河旧梦.
        assertEquals("星河旧梦", got.get(0).get(0).getBookName());
    }
}
