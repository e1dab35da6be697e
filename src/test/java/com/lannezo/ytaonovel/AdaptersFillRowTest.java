/*
 * Runs once for each adapter class found on disk in the listed packages. Each adapter is built
 * through its first reflected constructor with generated arguments and is asked for the view of
 * item 0. adapters() lists the compiled class files next to AdapterBaseList, and each row gives
 * the simple name for the display name and the full class name for the constructor. fillsRow logs
 * a user in, hosts the adapter in an ActivityAudioSetting, fills each parameter according to its
 * type, calls the setters some adapters need first, and asserts that the view or page is not null.
 * logOut clears the user afterwards.
 */
package com.lannezo.ytaonovel;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lannezo.ytaonovel.adapter.AdapterBaseList;
import com.lannezo.ytaonovel.adapter.AdapterOnlineChapterSelectDownload;
import com.lannezo.ytaonovel.adapter.AdapterSearchBookContentList;
import com.lannezo.ytaonovel.audio.ActivityAudioSetting;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelBook;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Every adapter of adapter/, audio/, booklist/, readsns/, writesns/ and imageselect/ fills a row for one item. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class AdaptersFillRowTest {
    static {
        // Set in a static block, so the base URL is already in place when any test in this class
        // first loads app classes.
        System.setProperty("ytaonovel.url_base", "http://localhost:18774");
    }

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> adapters() throws Exception {
        List<Object[]> rows = new ArrayList<>();
        for (String pkg : new String[]{"adapter", "audio", "audio/download", "booklist", "readsns", "writesns", "imageselect"}) {
            // Starting from AdapterBaseList.class, the two getParentFile calls reach the
            // com/lannezo/ytaonovel class folder, and pkg is resolved under it. "audio/download"
            // is therefore a nested folder.
            File dir = new File(new File(AdapterBaseList.class.getResource("AdapterBaseList.class").toURI()).getParentFile().getParentFile(), pkg);
            for (String f : dir.list()) {
                // Names containing $ belong to nested or anonymous classes and are skipped, as is
                // the base class itself.
                if (f.startsWith("Adapter") && !f.contains("$") && !f.equals("AdapterBaseList.class")) {
                    // Drops the 6 characters of ".class", so "AdapterX.class" becomes "AdapterX".
                    String name = f.substring(0, f.length() - 6);
                    // The slash becomes a dot, so a class in audio/download loads as
                    // com.lannezo.ytaonovel.audio.download plus its name.
                    rows.add(new Object[]{name, "com.lannezo.ytaonovel." + pkg.replace('/', '.') + "." + name});
                }
            }
        }
        return rows;
    }

    private final String adapter;

    public AdaptersFillRowTest(String name, String adapter) {
        this.adapter = adapter;
    }

    @After
    public void logOut() {
        // Clears the user that logIn set, so it does not stay in AccountManager after the test.
        AccountManager.getInstance().setUserInfo(null);
    }

    @Test
    public void fillsRow() throws Exception {
        SnsAudioScreensOpenTest.logIn(); // lists such as the user's own circles and heads show only to a logged-in user
        Activity host = Robolectric.buildActivity(ActivityAudioSetting.class).setup().get();
        // Only the first constructor that reflection returns is tried. Each of its parameters must
        // be a List with a class type argument, a String, or a type to which the host activity can
        // be passed.
        Constructor<?> c = Class.forName(adapter).getConstructors()[0];
        Object[] args = new Object[c.getParameterCount()];
        for (int i = 0; i < args.length; i++) {
            Class<?> p = c.getParameterTypes()[i];
            if (p == List.class) {
                Class<?> item = (Class<?>) ((ParameterizedType) c.getGenericParameterTypes()[i]).getActualTypeArguments()[0];
                List<Object> items = new ArrayList<>();
                // Each list gets one item: a file name for String items, a file in the host's
                // cache dir for File items, and a model from SnsAudioScreensOpenTest for any other
                // type.
                items.add(item == String.class ? "1.jpg" : item == File.class ? new File(host.getCacheDir(), "1.txt")
                        : SnsAudioScreensOpenTest.model(item));
                args[i] = items;
            } else {
                // Any parameter that is neither a String nor a List gets the host activity, so it
                // must accept an ActivityAudioSetting.
                args[i] = p == String.class ? "1" : host;
            }
        }
        Object a = c.newInstance(args);
        // what their screens set before the list shows
        if (a instanceof AdapterOnlineChapterSelectDownload) ((AdapterOnlineChapterSelectDownload) a).setBook(SnsAudioScreensOpenTest.model(ModelBook.class));
        if (a instanceof AdapterSearchBookContentList) ((AdapterSearchBookContentList) a).setKeyword("1");
        // A pager adapter is asked for page 0 in a new ViewPager. Any other adapter is cast to
        // BaseAdapter and asked for row 0 with no view to reuse.
        if (a instanceof PagerAdapter) {
            assertNotNull(((PagerAdapter) a).instantiateItem(new ViewPager(host), 0));
        } else {
            assertNotNull(((BaseAdapter) a).getView(0, null, new FrameLayout(host)));
        }
    }
}
