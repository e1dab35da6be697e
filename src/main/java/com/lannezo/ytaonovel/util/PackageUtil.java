/*
 * Reads this app's version code, version name and package name from the package manager, falling
 * back to 0 or an empty string if the package lookup fails.
 */
package com.lannezo.ytaonovel.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用包信息
 */
public class PackageUtil {

	/**
	 * 版本号, 取不到时为0
	 */
	public static int getVerCode(Context context) {
		try {
			// Flag 0 asks for no extra package details, only the basic version fields.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 版本名, 取不到时为空字符串
	 */
	public static String getVerName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 包名
	 */
	public static String getPackageName(Context context) {
		return context.getPackageName();
	}
}
