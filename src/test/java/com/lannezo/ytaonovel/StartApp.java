package com.lannezo.ytaonovel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TextView;

import backend.BackendStandIn;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The host's part of the app's start, with Robolectric as the host: starts the backend stand-in on
 * the sample data, launches the manifest's launcher activity, runs the main looper while the app's
 * requests land, starts the activities the app starts and prints the screen showing and its texts.
 * Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StartApp.PlatformTabActivity.class, StartApp.PlatformTabHost.class, StartApp.PlatformTabSpec.class, StartApp.TabActivities.class})
public class StartApp {
    static final int PORT = 18770;
    private static BackendStandIn sBackend;

    private ActivityController<? extends Activity> mShowing;

    /** Runs before the app's classes load, as ConstantsUtil reads the base URL once. */
    @BeforeClass
    public static void startBackend() throws Exception {
        if (sBackend == null) {
            sBackend = new BackendStandIn(PORT, new File("stubs/backend/data"), new File("target/backend-requests.log"));
            sBackend.start();
        }
        System.setProperty("ytaonovel.url_base", sBackend.getBase());
    }

    @Test
    public void start() throws Exception {
        launch();
        runFor(3000);
        // a first start waits for the reading preference
        View ok = mShowing.get().findViewById(R.id.btnOk);
        if (ok != null && ok.isShown()) {
            print();
            System.out.println("-- choosing the preference tvMale, then btnOk");
            mShowing.get().findViewById(R.id.tvMale).performClick();
            ok.performClick();
            runFor(3000);
        }
        print();
    }

    Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a device with an id and its storage mounted, where the app caches the covers
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0e1b2d4e6f");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return mShowing.get();
    }

    /** Lets the time pass as on a device, and starts each activity the app starts. */
    Activity runFor(long millis) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (long waited = 0; waited < millis; waited += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                start(next);
            }
            Thread.sleep(20);
        }
        return mShowing.get();
    }

    private void start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> previous = mShowing;
        mShowing = Robolectric.buildActivity(type, intent).setup();
        if (previous != null) {
            previous.pause().stop();
            if (previous.get().isFinishing()) {
                previous.destroy();
            }
        }
    }

    void print() {
        Activity activity = mShowing.get();
        String tab = activity instanceof ActivityGroup ? ", tab " + ((ActivityGroup) activity).getLocalActivityManager().getCurrentActivity().getClass().getSimpleName() : "";
        System.out.println("== screen: " + activity.getClass().getSimpleName() + tab);
        for (String text : texts(activity.getWindow().getDecorView())) {
            System.out.println("   " + text);
        }
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    // Robolectric's own shadows of TabActivity and TabHost start no tab activity. These let the
    // platform's TabHost run, and TabActivities starts a tab's activity in the tab host's place as
    // the platform's LocalActivityManager does, with the tab host's activity as its parent, and
    // carries that activity's pause and resume to the shown tab.
    @Implements(TabActivity.class)
    public static class PlatformTabActivity extends ShadowActivity {
    }

    @Implements(TabHost.class)
    public static class PlatformTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class PlatformTabSpec {
    }

    @Implements(LocalActivityManager.class)
    public static class TabActivities {
        @RealObject
        private LocalActivityManager mManager;
        private final Map<String, ActivityController<? extends Activity>> mActivities = new HashMap<>();
        private ActivityController<? extends Activity> mCurrent;

        @Implementation
        protected Window startActivity(String id, Intent intent) throws Exception {
            mCurrent = mActivities.get(id);
            if (mCurrent == null) {
                mCurrent = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
                // Robolectric's attach gives no parent, and its getParent() answers the shadow's:
                // both get the tab's parent after attach, before create
                Activity parent = ReflectionHelpers.getField(mManager, "mParent");
                ReflectionHelpers.callInstanceMethod(mCurrent, "attach", ClassParameter.from(Bundle.class, null));
                ReflectionHelpers.setField(mCurrent.get(), "mParent", parent);
                shadowOf(mCurrent.get()).setParent(parent);
                mCurrent.create().start().postCreate(null).resume();
                mActivities.put(id, mCurrent);
            }
            return mCurrent.get().getWindow();
        }

        @Implementation
        protected Activity getCurrentActivity() {
            return mCurrent == null ? null : mCurrent.get();
        }

        @Implementation
        protected void dispatchResume() {
            if (mCurrent != null && !mCurrent.get().isResumed()) {
                mCurrent.resume();
            }
        }

        @Implementation
        protected void dispatchPause(boolean finishing) {
            if (mCurrent != null && mCurrent.get().isResumed()) {
                mCurrent.pause();
            }
        }
    }
}
