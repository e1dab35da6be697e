/*
 * Queues APK downloads through the system DownloadManager and starts installation when a finished
 * download is reported. A shared instance registers one completion receiver on the application
 * context when it is built. startDownloadApk records each enqueued download id against its
 * ModelApp and remembers the URL, so a second request for a URL that is still pending is refused.
 * The receiver looks up the id, hands the local file to the installer if the file exists, and then
 * drops both records so the URL can be downloaded again.
 */
package com.lannezo.ytaonovel.downloadapp;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.model.ModelApp;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class DownloadApkManager {
    public static final String APP = "app";//ModelApp对象

    //下载地址数组
    private Set<String> downloadUrls = new HashSet<>();
    //下载ID数组
    private HashMap<Long, ModelApp> downloadArray = new HashMap<>();

    private DownloadBroadcastReceiver downloadReceiver;


    public static DownloadApkManager instance;

    public static DownloadApkManager getInstance() {
        if (instance == null) {
            synchronized (DownloadApkManager.class) {
                if (instance == null) {
                    instance = new DownloadApkManager();
                }
            }
        }
        return instance;
    }

    /**
     * Building an instance registers a DOWNLOAD_COMPLETE receiver on the application context;
     * getInstance keeps this to one shared instance.
     */
    public DownloadApkManager() {
        downloadReceiver = new DownloadBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
        MyApp.mInstance.registerReceiver(downloadReceiver, intentFilter);
    }

    /**
     * 开始下载app应用
     *
     * @param app
     * @return 是否成功加入下载队列
     */
    public boolean startDownloadApk(ModelApp app) {
        // A null or empty URL returns false with no toast and no state change.
        if (app.getDownloadUrl() == null || app.getDownloadUrl().length() == 0) {
            return false;
        }
        if (downloadUrls.contains(app.getDownloadUrl())) {
            MethodsUtil.showToast("正在下载中,请稍候");
            return false;
        }

        DownloadManager downloadManager = (DownloadManager) MyApp.mInstance.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(app.getDownloadUrl());
        DownloadManager.Request request = new DownloadManager.Request(uri);

        String dirPath = ConstantsUtil.APK_DIR;
        File dirFile = new File(dirPath);
        dirFile.mkdirs();
        String filePath = dirPath + app.getName() + ".apk";
        File file = new File(filePath);
        // The reference file dirPath + ".apk" sits directly in the APK directory. A name whose
        // path resolves elsewhere, such as "a/b" giving a parent of "a", has a different canonical
        // parent, so nothing is queued.
        if (!isDirectChild(new File(dirPath + ".apk"), file)) {
            return false;
        }
        // Any leftover file at the target path is deleted before the new download is written
        // there.
        if (file.exists()) file.delete();
        // Stored on the app so the receiver and getPackageName can find the file later.
        app.setLocalPath(filePath);
        request.setDestinationUri(Uri.fromFile(file));

        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        // The completion broadcast carries this id as EXTRA_DOWNLOAD_ID.
        long id = downloadManager.enqueue(request);
        downloadArray.put(id, app);
        downloadUrls.add(app.getDownloadUrl());
        MethodsUtil.showToast("已加入下载");
        return true;
    }


    /**
     * Compares the canonical parent of file with the canonical form of the reference's parent; an
     * IOException during resolution counts as not a direct child.
     */
    private static boolean isDirectChild(File reference, File file) {
        try {
            File baseDir = reference.getAbsoluteFile().getParentFile();
            File parent = file.getCanonicalFile().getParentFile();
            return baseDir != null && parent != null
                    && parent.equals(baseDir.getCanonicalFile());
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * If the archive cannot be parsed, packageInfo is null and the dereference throws; that
     * exception is swallowed like any other.
     */
    public String getPackageName(Context context, ModelApp app) {
        String pkgName = "";
        try {//解析失败时返回空字符串
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageArchiveInfo(app.getLocalPath(), PackageManager.GET_ACTIVITIES);
            pkgName = packageInfo.packageName;
        } catch (Exception e) {

        }
        return pkgName;
    }

    private class DownloadBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields -1, which has no entry in the map, so the method returns
            // early.
            long longExtra = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            ModelApp app = downloadArray.get(longExtra);
            if (app == null) return;

            String filePath = app.getLocalPath();
            File file = new File(filePath);
            // If the file is missing, installation is skipped, but the records below are still
            // cleared. A live top activity is preferred as the install context; otherwise the
            // broadcast context is used.
            if (file.exists()) {
                ActivityFrame topActivity = BusinessUtil.getTopActivity();
                if (topActivity != null && !topActivity.isFinishing()) {
                    BusinessUtil.installApp(topActivity, filePath);
                } else {
                    BusinessUtil.installApp(context, filePath);
                }
            }
            downloadArray.remove(longExtra);
            downloadUrls.remove(app.getDownloadUrl());
        }
    }
}
