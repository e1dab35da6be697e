/*
 * Opens the system package installer for the APK whose local path is held by a ModelApp, passed as
 * a serializable extra under APP.
 */
package com.lannezo.ytaonovel.downloadapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lannezo.ytaonovel.model.ModelApp;

import java.io.File;

public class InstallNotiClickReceiver extends BroadcastReceiver {

    public static final String APP = "app";

    @Override
    public void onReceive(Context context, Intent intent) {
        ModelApp app = (ModelApp) intent.getSerializableExtra(APP);

        String filePath = app.getLocalPath();
        Uri uri = Uri.fromFile(new File(filePath));
        // 安装apk
        try {
            Intent intent1 = new Intent(Intent.ACTION_VIEW);
            intent1.setDataAndType(uri, "application/vnd.android.package-archive");
            // NEW_TASK is needed because the activity is started from a receiver context rather
            // than from an activity.
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        } catch (Exception ex) {
        }
    }
}
