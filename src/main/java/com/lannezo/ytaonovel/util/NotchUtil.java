/*
 * Lets a full-screen window draw into the display cutout along the short screen edges, and does
 * nothing before Android 9.
 */
package com.lannezo.ytaonovel.util;

import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 刘海屏适配
 */
public class NotchUtil {

	/**
	 * 全屏时内容延伸到刘海区域(Android 9及以上)
	 */
	public static void setFullScreenWindowLayoutInDisplayCutout(Window window) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
			return;
		}
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
		// The edited params take effect only once they are set back on the window.
		window.setAttributes(lp);
	}
}
