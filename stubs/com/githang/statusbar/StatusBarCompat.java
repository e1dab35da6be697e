// Stand-in for the status-bar helper library (com.githang.statusbar), which no registry here serves: only the call BusinessUtil makes.
package com.githang.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarCompat {

    /**
     * Colours the status bar through the activity's window. On a light colour the bar's icons
     * turn dark so they stay readable. Needs API 23, as BusinessUtil checks before calling.
     */
    public static void setStatusBarColor(Activity activity, int statusColor) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusColor);

        View decorView = window.getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (isLightColor(statusColor)) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * Weighted grey level of the colour above 225 of 255; e.g. white is light, a mid blue is not.
     */
    private static boolean isLightColor(int color) {
        int grey = (Color.red(color) * 38 + Color.green(color) * 75 + Color.blue(color) * 15) >> 7;
        return grey > 225;
    }
}
