/*
 * Decides whether showCp and addBanner go ahead, and which of two ad sources each uses. Every
 * public entry point first passes a chain of gates: a live activity, the app not in audit mode, an
 * available network, a non-VIP user and isPardon returning false. showCp requests are then limited
 * to one per 30 seconds through the shared lastShowCpTime. In both paths the source is picked at
 * random, weighted by integers read from online config keys. A capped list of reported
 * ModelKpAdData records keeps startUploadCpDataRequest from uploading the same record twice.
 */
package com.lannezo.ytaonovel.util;

import android.app.Activity;
import android.widget.LinearLayout;

import com.lannezo.ytaonovel.asynctask.HttpUploadHlAdData;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.manager.GlobalManager;
import com.lannezo.ytaonovel.manager.NetworkManager;
import com.lannezo.ytaonovel.manager.OnlineConfigManager;
import com.lannezo.ytaonovel.model.ModelKpAdData;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GdtUtil {
    /**
     * Epoch milliseconds of the last showCp attempt that passed the throttle. Both public showCp
     * overloads share it, and because it starts at 0 the first call always passes.
     */
    public static long lastShowCpTime = 0;
    /**
     * Created lazily by the private showCp. startUploadCpDataRequest expects it to exist already
     * and keeps at most 100 entries in it.
     */
    private static List<ModelKpAdData> uploadCpDataArray;

    /**
     * Checked last in every gate chain. A true result stops showCp and addBanner before any config
     * is read or any source is chosen.
     */
    public static boolean isPardon() {
        return true;
    }

    public static void showCp(final Activity activity, final String source) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (GlobalManager.getInstance().isAppAudit()) {
            return;
        }

        if (NetworkManager.checkNetworkAvailable(activity) == false) {
            return;
        }

        if (AccountManager.getInstance().getUserInfo() != null
                && AccountManager.getInstance().getUserInfo().isVip()) {
            return;
        }

        if (isPardon()) {
            return;
        }

        long nowTime = System.currentTimeMillis();
        long interval = nowTime - lastShowCpTime;
        // Throttle window of 30 s: a call 20 s after the last attempt, giving an interval of
        // 20000, is dropped. A zero or negative interval, such as after the clock moves back, is
        // not throttled and resets the timestamp.
        if (interval > 0 && interval < 30 * 1000) {

        } else {
            // The timestamp is recorded before a source is chosen, so an attempt that ends with no
            // source still starts a new 30 s window.
            lastShowCpTime = nowTime;
            showCp(activity, source, new ArrayList<String>());
        }
    }

    /**
     * existsSource must be non-null. Each source key that differs from it is added to the list,
     * and the private overload zeroes the weights of listed keys. So "cpTtInt" leaves only the
     * cpTtInt weight, and a value matching neither key zeroes both, so nothing is chosen.
     */
    public static void showCp(final Activity activity, final String source, final String existsSource) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (GlobalManager.getInstance().isAppAudit()) {
            return;
        }

        if (NetworkManager.checkNetworkAvailable(activity) == false) {
            return;
        }

        if (AccountManager.getInstance().getUserInfo() != null
                && AccountManager.getInstance().getUserInfo().isVip()) {
            return;
        }

        if (isPardon()) {
            return;
        }

        long nowTime = System.currentTimeMillis();
        long interval = nowTime - lastShowCpTime;
        if (interval > 0 && interval < 30 * 1000) {

        } else {
            lastShowCpTime = nowTime;

            ArrayList<String> arrayList = new ArrayList<String>();
            if (existsSource.equals("cpTtInt") == false) {
                arrayList.add("cpTtInt");
            }
            if (existsSource.equals("cpGDTInt") == false) {
                arrayList.add("cpGDTInt");
            }

            showCp(activity, source, arrayList);
        }
    }

    /**
     * Reads each source's weight from online config and forces to "0" any key listed in
     * existsSource before parsing.
     */
    private static void showCp(final Activity activity, final String source, ArrayList<String> existsSource) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (uploadCpDataArray == null) {
            uploadCpDataArray = new ArrayList<ModelKpAdData>();
        }

        String cpTtIntStr = OnlineConfigManager.getConfigParams(activity, "cpTtInt");
        String cpGDTIntStr = OnlineConfigManager.getConfigParams(activity, "cpGDTInt");
        if (existsSource.contains("cpTtInt")) {
            cpTtIntStr = "0";
        }
        if (existsSource.contains("cpGDTInt")) {
            cpGDTIntStr = "0";
        }

        int cpTtInt = 0;
        // A missing or non-numeric config value leaves the weight at 0, which removes that source
        // from the draw.
        try {
            cpTtInt = Integer.valueOf(cpTtIntStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        int cpGDTInt = 0;
        try {
            cpGDTInt = Integer.valueOf(cpGDTIntStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtil.writeLog("GdtUtil", "cpTtIntInt=" + cpTtInt);
        LogUtil.writeLog("GdtUtil", "cpGDTIntInt=" + cpGDTInt);

        // nextInt needs a positive bound, so a zero total returns early. With weights 3 and 1 the
        // total is 4: numbers 0 to 2 pick showTtCP and 3 picks showGdtCp, a 3:1 split.
        int total = cpTtInt + cpGDTInt;
        if (total == 0) {
            return;
        }
        Random random = new Random();
        int number = random.nextInt(total);
        if (number < cpTtInt) {
            showTtCP(activity, source, existsSource);
        } else {
            showGdtCp(activity, source, existsSource);
        }
    }

    // Banner广告
    public static boolean addBanner(final Activity activity, final LinearLayout linearLayout, final String appConfig, final String source, final boolean isMustClick) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }

        if (GlobalManager.getInstance().isAppAudit()) {
            return false;
        }

        if (NetworkManager.checkNetworkAvailable(activity) == false) {
            return false;
        }

        if (AccountManager.getInstance().getUserInfo() != null
                && AccountManager.getInstance().getUserInfo().isVip()) {
            return false;
        }

        if (isPardon()) {
            return false;
        }

        // A null appConfig skips this switch. Otherwise the config value under that key must be
        // exactly "true".
        if (appConfig != null) {
            String adOpenYN = OnlineConfigManager.getConfigParams(activity, appConfig);
            if (adOpenYN.equals("true") == false) {
                return false;
            }
        }

        final String ttIntStr = OnlineConfigManager.getConfigParams(activity, "bannerTtInt");
        final String gdtIntStr = OnlineConfigManager.getConfigParams(activity, "bannerGDTInt");
        // Banner weights default to 1 rather than 0, so values that fail to parse give an even
        // split instead of disabling that source.
        int ttInt = 1;
        try {
            ttInt = Integer.valueOf(ttIntStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int gdtInt = 1;
        try {
            gdtInt = Integer.valueOf(gdtIntStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.writeLog("GdtUtil", "bannerTtIntInt=" + ttInt);
        LogUtil.writeLog("GdtUtil", "bannerGDTIntInt=" + gdtInt);

        int total = ttInt + gdtInt;
        if (total == 0) {
            return false;
        }

        Random random = new Random();
        int number = random.nextInt(total);
        if (number < ttInt) {
            addTtBanner(activity, linearLayout, appConfig, source, isMustClick, true);
        } else {
            addGdtBanner(activity, linearLayout, appConfig, source, isMustClick, true);
        }

        // true only means that a source was picked and its banner method called, not that a banner
        // was loaded.
        return true;
    }

    private static void startUploadCpDataRequest(ModelKpAdData modelKpAdData) {
        LogUtil.writeLog("GdtUtil", "startUploadCpDataRequest 1");

        // Duplicates are judged by ModelKpAdData.equals, so equality on that class decides whether
        // a record is uploaded again.
        if (uploadCpDataArray.contains(modelKpAdData)) {
            return;
        }

        LogUtil.writeLog("GdtUtil", "startUploadCpDataRequest 2");

        uploadCpDataArray.add(modelKpAdData);
        // Once the list grows past 100, the oldest entry is dropped, so a record evicted this way
        // would be accepted again later.
        if (uploadCpDataArray.size() > 100) {
            uploadCpDataArray.remove(0);
        }

        // The record is added to the list before the upload starts, so a repeat call made during
        // the upload is already rejected.
        HttpUploadHlAdData.runTask(modelKpAdData, 0, null);
    }

    private static void addGdtBanner(final Activity activity, final LinearLayout linearLayout, final String appConfig, final String source, final boolean isMustClick, final boolean isFromUpload) {

    }

    private static void addTtBanner(final Activity activity, final LinearLayout linearLayout, final String appConfig, final String source, final boolean isMustClick, final boolean isFromUpload) {

    }

    private static void showGdtCp(final Activity activity, final String source, final ArrayList<String> existsSource) {

    }

    private static void showTtCP(final Activity activity, final String source, final ArrayList<String> existsSource) {

    }

}
