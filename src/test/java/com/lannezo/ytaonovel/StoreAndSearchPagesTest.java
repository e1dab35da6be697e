package com.lannezo.ytaonovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lannezo.ytaonovel.activity.ActivityBookStore;
import com.lannezo.ytaonovel.activity.ActivityBookStoreBL;
import com.lannezo.ytaonovel.activity.ActivitySearchResult;
import com.lannezo.ytaonovel.booklist.ActivityBLDetail;
import com.lannezo.ytaonovel.booklist.ModelBL;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The store's book-list page and the search's audio page, on the stand-in's sample data. */
@RunWith(RobolectricTestRunner.class)
public class StoreAndSearchPagesTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        StartApp.startBackend();
    }

    @Test
    public void bookListButtonListsHotListsAndRowOpensDetail() throws Exception {
        Activity store = Robolectric.buildActivity(ActivityBookStore.class).setup().get();
        store.findViewById(R.id.btnBookList).performClick();
        // waitForText returns the whole list row rather than the TextView, so the row can be
        // passed to performItemClick below.
        View row = waitForText(store, "星河夜读");
        assertTrue(texts(store).contains("山海之间的奇幻书单"));

        ListView list = (ListView) row.getParent();
        // The position comes from getPositionForView, so any header rows in the list are already
        // counted.
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent detail = shadowOf(store).getNextStartedActivity();
        assertEquals(ActivityBLDetail.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the clicked list as the Serializable "bl" extra, and its
        // title must match the row tapped.
        assertEquals("星河夜读", ((ModelBL) detail.getSerializableExtra("bl")).getTitle());
    }

    @Test
    public void audioTabListsAudioResults() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySearchResult.class)
                .putExtra(ActivitySearchResult.KEYWORD, "旧梦");
        Activity search = Robolectric.buildActivity(ActivitySearchResult.class, intent).setup().get();
        // The keyword reaches the screen through the KEYWORD extra; tapping tvAudioBook switches
        // the results to the audio books.
        search.findViewById(R.id.tvAudioBook).performClick();
        waitForText(search, "星河旧梦（有声版）");
        assertTrue(texts(search).containsAll(Arrays.asList("山海行记（有声版）", "主播：小满")));
    }

    @Test
    public void tappingTheBannersBeforeTheirDataArrivesDoesNotCrash() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(r -> { });// hold every request
        // No load can finish, so the banners are still empty when they are tapped.
        Activity store = Robolectric.buildActivity(ActivityBookStore.class).setup().get();
        tapBanner(store, "vpPaoMaDengPagerMale");
        tapBanner(store, "vpPaoMaDengPagerFemale");
        // A null next intent means the taps started no activity.
        assertNull(shadowOf(store).getNextStartedActivity());
    }

    @Test
    public void tappingTheBlBannerBeforeItsDataArrivesDoesNotCrash() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(r -> { });// hold every request
        Activity store = Robolectric.buildActivity(ActivityBookStoreBL.class).setup().get();
        tapBanner(store, "vpPaoMaDengPagerBl");
        assertNull(shadowOf(store).getNextStartedActivity());
    }

    private static void tapBanner(Activity activity, String field) throws Exception {
        // getDeclaredField looks only at the activity's own class, so the banner field must be
        // declared there under this exact name, or NoSuchFieldException is thrown.
        Field f = activity.getClass().getDeclaredField(field);
        f.setAccessible(true);
        View banner = (View) f.get(activity);
        // Down and up share the same down time, event time and point (10, 10), so no movement
        // comes between them.
        long t = SystemClock.uptimeMillis();
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    private static List<String> texts(Activity activity) {
        return StartApp.texts(activity.getWindow().getDecorView());
    }

    /** Lets the requests land and the lists lay out; returns the list row showing the text. */
    private static View waitForText(Activity activity, String text) throws Exception {
        // Up to 150 rounds of 20 ms looper time plus a 20 ms sleep, about 3 s of each, which gives
        // the background requests real time to answer.
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            View view = find(activity.getWindow().getDecorView(), text);
            if (view != null) {
                // The matched text must sit inside a ListView row: the loop climbs until it
                // reaches the child directly under the ListView.
                while (!(view.getParent() instanceof ListView)) {
                    view = (View) view.getParent();
                }
                return view;
            }
            Thread.sleep(20);
        }
        // The failure lists every visible text, so a wrong or late page shows up in the message.
        throw new AssertionError(text + " not among " + texts(activity));
    }

    private static View find(View view, String text) {
        // Unlike texts(), this also searches hidden views, and it returns the first exact match in
        // depth-first order.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
