/*
 * Application entry point that records the install date, starts the mobile ads SDK on a worker
 * thread and watches activity starts and stops to decide when to show a full-screen opening ad. A
 * started-activity counter shared by the lifecycle callbacks detects moves between background and
 * foreground. lastEnterBackgroundTime carries the time of the last stop to the next start. On
 * return to the foreground, ActivityKpAd is launched only if every time, intent and activity check
 * passes. Startup work is skipped in secondary processes once the privacy agreement has been
 * accepted.
 */
package com.lannezo.ytaonovel.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFromOutAppStart;
import com.lannezo.ytaonovel.activity.ActivityKpAd;
import com.lannezo.ytaonovel.activity.ActivityLoading;
import com.lannezo.ytaonovel.manager.GlobalManager;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.PreferencesUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;

public class MyApp extends  Application
{
    /**
     * Number of activities currently started; 0 means the app is in the background.
     */
    private int mCount=0;
    public static String appName;
    /**
     * Set in onCreate and used by the ads thread and the lifecycle callbacks as the application
     * context.
     */
    public static MyApp mInstance;
    private long lastEnterBackgroundTime;
    private String installDate;
    private boolean mGoogle;

    @Override
    public void onCreate()
    {
        super.onCreate();
        // The early return needs both an accepted privacy agreement and a non-main process; while
        // the agreement is not accepted, initialization runs in every process.
        if (BusinessUtil.isAgreePrivacy(this) && !shouldInit())
            return;

        mInstance = this;
        appName = getResources().getString(R.string.app_name);
        closeAndroidPDialog();

        initAfterAgree();
        initGoogle();
    }

    private boolean shouldInit()
    {
        String packageName = getPackageName();
        String processName = MethodsUtil.getProcessName();
        // A null or empty process name counts as the main process, so initialization is not
        // skipped when the name cannot be read.
        return processName == null || processName.length() == 0 || processName.equals(packageName);
    }

    private void closeAndroidPDialog()
    {
        // The reflection below runs only on Android P (API 28) and later; older versions return at
        // once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
            return;

        try
        {
            Class<?> aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            // Sets ActivityThread.mHiddenApiWarningShown to true on the current thread object; any
            // reflective failure is printed and ignored so startup continues.
            Class<?> cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void initAfterAgree()
    {
        installDate = PreferencesUtil.getInstance(this).getString("installDate");
        // An empty stored value means first run, so today's date in yyyy-MM-dd form is saved once
        // and kept afterwards.
        if (installDate.length() == 0)
        {
            installDate = MethodsUtil.formatTime(Calendar.getInstance().getTime(), "yyyy-MM-dd");
            PreferencesUtil.getInstance(this).putString("installDate", installDate);
        }
        catchException();
        registerLifecycle();
        // Starting the background timer now means an activity start a moment after launch falls
        // inside the 30-second window and shows no ad.
        lastEnterBackgroundTime = System.currentTimeMillis();
    }

    private void initGoogle()
    {
        // The flag is set right after the thread starts, not when initialization completes, so
        // later calls return even while the SDK is still loading.
        if (mGoogle)
            return;

        new Thread()
        {
            @Override
            public void run()
            {
                super.run();
                MobileAds.initialize(MyApp.mInstance, new OnInitializationCompleteListener()
                {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus)
                    {

                    }
                });
                // Ads play with sound off for the whole app.
                MobileAds.setAppMuted(true);
            }
        }.start();

        mGoogle = true;
    }

    private void registerLifecycle()
    {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks()
        {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle)
            {

            }

            @Override
            public void onActivityStarted(Activity activity)
            {
                // The counter is incremented before any early return below, so it stays balanced
                // with the decrement in onActivityStopped.
                boolean isFront = mCount++ == 0;
                if (isFront)
                {
                    long timeDifference = System.currentTimeMillis() - lastEnterBackgroundTime;
                    // Example: coming back after 20 seconds gives 20000 ms, under 30000, so no ad
                    // is shown. A negative difference, such as after a clock change, does not
                    // skip.
                    if (timeDifference < 30 * 1000 && timeDifference >= 0)
                        return;

                    long lastShowKpTime = PreferencesUtil.getInstance(mInstance).getLong("lastShowKpTime");
                    long timeDiff = System.currentTimeMillis() - lastShowKpTime;
                    // At most one opening ad per 10 minutes: with lastShowKpTime 5 minutes ago the
                    // difference is 300000, below 600000, so it returns.
                    if (timeDiff < 10 * 60 * 1000 && timeDiff >= 0)
                        return;

                    Intent fromOutAppIntent = GlobalManager.getInstance().getFromOutAppIntent();
                    // A pending intent from outside the app takes precedence over the ad.
                    if (fromOutAppIntent != null)
                        return;

                    // No ad is launched over a finishing activity or over the loading, ad or
                    // external-start screens.
                    if (activity == null || activity.isFinishing() || activity instanceof ActivityLoading
                            || activity instanceof ActivityKpAd || activity instanceof ActivityFromOutAppStart)
                        return;

                    // ActivityKpAd.checkKpAd has the final say; false means no ad this time.
                    boolean adRes = ActivityKpAd.checkKpAd(activity);
                    if (!adRes)
                        return;

                    try
                    {
                        // Failures to start the ad activity are printed and ignored.
                        activity.startActivity(new Intent(activity, ActivityKpAd.class));
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity)
            {

            }

            @Override
            public void onActivityPaused(Activity activity)
            {

            }

            @Override
            public void onActivityStopped(Activity activity)
            {
                mCount--;
                // Only the stop that brings the count back to 0 records the background time that
                // the next start compares against.
                boolean isBackground = (mCount == 0);
                if (isBackground)
                    lastEnterBackgroundTime = System.currentTimeMillis();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle)
            {

            }

            @Override
            public void onActivityDestroyed(Activity activity)
            {

            }
        });
    }

    private void catchException()
    {
    }
}
