/*
 * Static helpers used across the app, grouped by section markers: toasts, screen metrics and
 * system bars, keyboard, device and app lookups, storage paths, time formatting, image loading
 * into views, content-URI to path lookup, picture cropping, list sorting, and starting the play
 * services or a spoken prompt. Many helpers use MyApp.mInstance as their context, so it must be
 * set first. All image loading goes through loadImage, which uses the ImageView tag to drop
 * results for a view that has moved on to another address. Time parsing shares the yyyy-MM-dd
 * HH:mm:ss pattern through parseTime.
 */
package com.lannezo.ytaonovel.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.audio.AudioPlayService;
import com.lannezo.ytaonovel.manager.AsyncImageLoadManager;
import com.lannezo.ytaonovel.manager.GlobalManager;
import com.lannezo.ytaonovel.manager.OnlineConfigManager;
import com.lannezo.ytaonovel.manager.PlayService;
import com.lannezo.ytaonovel.manager.PlayerEngineManager;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.tts.MyTts;
import com.lannezo.ytaonovel.tts.TtsManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 常用方法工具类
 */
public class MethodsUtil {

	/** 裁剪头像、个人主页背景图的请求码, onActivityResult中处理裁剪结果 */
	private static final int REQUEST_CODE_CROP = 3021;

	/** 服务器和本地保存时间的格式 */
	private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

	// ==================== 提示 ====================

	/**
	 * 显示短提示
	 */
	public static void showToast(String text) {
		// Uses the application context, so no activity is needed; a Toast must still be shown from
		// a thread with a Looper, normally the main thread.
		Toast.makeText(MyApp.mInstance, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 在屏幕中间显示短提示
	 */
	public static void showCenterToast(String text) {
		Toast toast = Toast.makeText(MyApp.mInstance, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	// ==================== 屏幕 ====================

	/**
	 * 屏幕密度, 1dp对应的像素数
	 */
	public static float getScreenDensity() {
		// For example, a density of 3.0 means 10 dp is 30 pixels.
		return MyApp.mInstance.getResources().getDisplayMetrics().density;
	}

	/**
	 * 屏幕宽度(像素)
	 */
	public static int getScreenWidth() {
		return MyApp.mInstance.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 屏幕宽度(像素), 按该Activity的显示计算
	 */
	public static int getScreenWidth(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 屏幕高度(像素)
	 */
	public static int getScreenHeight() {
		return MyApp.mInstance.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 状态栏高度(像素), 取不到时为0
	 */
	public static int getStatusBarHeight(Activity activity) {
		// The status bar height is looked up as the framework's own dimen resource; getIdentifier
		// returns 0 when it is absent, which gives 0 here.
		int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			return activity.getResources().getDimensionPixelSize(resourceId);
		}
		return 0;
	}

	/**
	 * 隐藏或显示状态栏和导航栏
	 * @param hide true全屏隐藏, false显示
	 */
	public static void setSystemUiVisibility(Activity activity, boolean hide) {
		View decorView = activity.getWindow().getDecorView();
		if (hide) {
			// The LAYOUT flags lay content out as if the bars were already gone, so the content
			// does not jump when they appear. IMMERSIVE_STICKY lets a swipe show the bars briefly,
			// after which they hide again.
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		} else {
			// VISIBLE is 0, so this clears every flag set above, including the layout ones.
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		}
	}

	/**
	 * 页面置灰: 在线参数gray为1时整个页面显示为黑白
	 */
	public static void setActivityGray(Activity activity) {
		View decorView = activity.getWindow().getDecorView();
		// "1".equals is safe when the parameter is missing or null. Zero saturation on a hardware
		// layer paint draws the whole window in grey.
		if ("1".equals(OnlineConfigManager.getConfigParams(activity, "gray"))) {
			Paint paint = new Paint();
			ColorMatrix cm = new ColorMatrix();
			cm.setSaturation(0);
			paint.setColorFilter(new ColorMatrixColorFilter(cm));
			decorView.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
		} else {
			// The layer is removed in the other case, so a page greyed earlier returns to colour
			// once the parameter changes.
			decorView.setLayerType(View.LAYER_TYPE_NONE, null);
		}
	}

	// ==================== 键盘 ====================

	/**
	 * 隐藏软键盘
	 */
	public static void hideKeybord(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view == null) {
			// Hiding needs a window token, so the decor view stands in when nothing has focus.
			view = activity.getWindow().getDecorView();
		}
		hideKeybord(view);
	}

	/**
	 * 隐藏该控件所在窗口的软键盘
	 */
	public static void hideKeybord(View view) {
		InputMethodManager imm = (InputMethodManager) MyApp.mInstance.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 显示软键盘
	 */
	public static void showKeybord(Activity activity) {
		// The soft input mode is set first, so a window with no focused view yet still asks for
		// the keyboard; showSoftInput is called only when a view has focus.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) MyApp.mInstance.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	// ==================== 设备 ====================

	/**
	 * 设备ID (ANDROID_ID), 取不到时为空字符串
	 */
	public static String getDeviceID() {
		String deviceId = Settings.Secure.getString(MyApp.mInstance.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Null is turned into "" so callers can concatenate or compare without a null check.
		return deviceId == null ? "" : deviceId;
	}

	/**
	 * 设备型号
	 */
	public static String getDeviceName() {
		return Build.MODEL;
	}

	/**
	 * 当前进程名, 取不到时为null
	 */
	public static String getProcessName() {
		// From Android P the framework gives the name directly. On older versions
		// /proc/self/cmdline is read; it is NUL-padded, and trim removes those NULs because it
		// strips every character at or below a space.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			return android.app.Application.getProcessName();
		}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/self/cmdline"));
			String name = reader.readLine();
			return name == null ? null : name.trim();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (reader != null)
					reader.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 是否安装了该应用
	 */
	public static boolean checkAppInstalled(String packageName) {
		// Null or empty names give false without asking the package manager.
		if (packageName == null || packageName.length() == 0) {
			return false;
		}
		try {
			// getPackageInfo throws NameNotFoundException for a missing package, which is how "not
			// installed" is detected.
			MyApp.mInstance.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 打开已安装的应用
	 */
	public static void openApp(Context context, String packageName) {
		// Packages with no launcher activity give null and nothing opens. NEW_TASK is needed
		// because the context may not be an activity.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			return;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	// ==================== 存储 ====================

	/**
	 * 外部存储是否可用
	 */
	public static boolean isSdCardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 创建目录(含上级目录)
	 */
	public static void createDir(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			// mkdirs also creates missing parents; its result is not checked.
			dir.mkdirs();
		}
	}

	/**
	 * 所有外部存储的根目录(内部存储和SD卡), 由各存储上的应用目录向上取得
	 */
	public static List<String> getExternalRoots() {
		List<String> roots = new ArrayList<String>();
		// Entries are null for storage that is not mounted, so they are skipped below.
		File[] dirs = MyApp.mInstance.getExternalFilesDirs(null);
		if (dirs == null) {
			return roots;
		}
		for (File dir : dirs) {
			if (dir == null) {
				continue;
			}
			String path = dir.getAbsolutePath();
			int index = path.indexOf("/Android/data/");
			// The root is the part before "/Android/data/". For example,
			// "/storage/emulated/0/Android/data/<pkg>/files" gives "/storage/emulated/0". A path
			// with no such segment, or one that starts with it, adds nothing.
			if (index > 0) {
				roots.add(path.substring(0, index));
			}
		}
		return roots;
	}

	/**
	 * 显示用的路径: 存储根目录换成"内部存储"或"SD卡"
	 */
	public static String getLocalDisplayPath(String path) {
		String internalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
		for (String root : getExternalRoots()) {
			// The first matching root wins. For example, "/storage/emulated/0/Books/a.txt" under
			// the internal root becomes "内部存储/Books/a.txt"; a path under no root is returned
			// unchanged.
			if (path.startsWith(root)) {
				String name = root.contains(internalRoot) ? "内部存储" : "SD卡";
				return name + path.substring(root.length());
			}
		}
		return path;
	}

	// ==================== 时间 ====================

	/**
	 * 按格式输出时间
	 */
	public static String formatTime(Date date, String pattern) {
		// A new SimpleDateFormat is made on each call because the class is not thread-safe to
		// share; it uses the default locale and time zone.
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 按格式解析时间, 解析失败返回null
	 */
	public static Date formatStringToDate(String time, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 距现在多久: 刚刚、N分钟前、N小时前、N天前, 30天以上为yyyy-MM-dd
	 * @param time 毫秒
	 */
	public static String formatTimeToString(long time) {
		// A time in the future gives a negative diff and falls into "刚刚". Division truncates: a
		// diff of 90 minutes is 5,400,000 / 3,600,000 = 1, so the result is "1小时前". From 30 days
		// onward the date is printed.
		long diff = System.currentTimeMillis() - time;
		long minute = 60 * 1000L;
		long hour = 60 * minute;
		long day = 24 * hour;
		if (diff < minute) {
			return "刚刚";
		} else if (diff < hour) {
			return diff / minute + "分钟前";
		} else if (diff < day) {
			return diff / hour + "小时前";
		} else if (diff < 30 * day) {
			return diff / day + "天前";
		}
		return formatTime(new Date(time), "yyyy-MM-dd");
	}

	/**
	 * 距现在多久, time为yyyy-MM-dd HH:mm:ss格式, 无法解析时原样返回
	 */
	public static String formatTimeToString(String time) {
		Date date = parseTime(time);
		if (date == null) {
			return time;
		}
		return formatTimeToString(date.getTime());
	}

	/**
	 * 毫秒时间按格式输出
	 */
	public static String formatTimeToString(long time, String pattern) {
		return formatTime(new Date(time), pattern);
	}

	/**
	 * yyyy-MM-dd HH:mm:ss格式的时间按格式输出, 无法解析时原样返回
	 */
	public static String formatTimeToString(String time, String pattern) {
		Date date = parseTime(time);
		if (date == null) {
			return time;
		}
		return formatTime(date, pattern);
	}

	/**
	 * Unlike formatStringToDate, this returns null for null input and for parse errors without
	 * printing, so the callers above can quietly fall back to the raw string.
	 */
	private static Date parseTime(String time) {
		if (time == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(TIME_PATTERN).parse(time);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 毫秒转为00:00格式
	 */
	public static String formatSongTime(long milliSec) {
		return StringUtil.formatSongTime(milliSec);
	}

	// ==================== 图片 ====================

	/**
	 * 加载网络或本地图片到控件
	 */
	public static void setImageViewImage(String imageUrl, ImageView imageView) {
		// A height of 0 means the image is shown at its loaded size.
		setImageViewImage(imageUrl, imageView, 0);
	}

	/**
	 * 加载网络或本地图片到控件
	 * @param height 大于0时图片按该高度等比缩放
	 */
	public static void setImageViewImage(String imageUrl, final ImageView imageView, final int height) {
		// The filter runs both for an image available at once and for one delivered later by the
		// callback, so scaling is the same on both paths.
		loadImage(imageUrl, imageView, R.drawable.cover_loading, new BitmapFilter() {
			@Override
			public Bitmap filter(Bitmap bitmap) {
				if (height > 0) {
					return BitmapUtil.getFixedHeightBitmap(bitmap, height);
				}
				return bitmap;
			}
		});
	}

	/**
	 * 加载网络或本地图片到控件, 图片按该宽度等比缩放
	 */
	public static void setImageViewImage(final int width, String imageUrl, ImageView imageView) {
		loadImage(imageUrl, imageView, R.drawable.cover_loading, new BitmapFilter() {
			@Override
			public Bitmap filter(Bitmap bitmap) {
				if (width <= 0) {
					return bitmap;
				}
				// Height is scaled in proportion and held at least 1. For example, a 600x900 image
				// at width 300 becomes 300x450; a width of 0 or less leaves it as loaded.
				int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
				return Bitmap.createScaledBitmap(bitmap, width, height, true);
			}
		});
	}

	/**
	 * 加载圆形图片(头像等)到控件
	 */
	public static void setImageViewImageRound(String imageUrl, ImageView imageView) {
		loadImage(imageUrl, imageView, R.drawable.cover_loading, new BitmapFilter() {
			@Override
			public Bitmap filter(Bitmap bitmap) {
				return BitmapUtil.toRoundBitmap(bitmap);
			}
		});
	}

	/**
	 * 加载书籍封面, 没有封面地址时显示写有书名的默认封面
	 */
	public static void setBookCoverImage(String bookName, String coverUrl, ImageView imageView) {
		if (coverUrl == null || coverUrl.length() == 0) {
			// The tag is cleared so a load still running for an earlier address no longer matches
			// this view and cannot replace the generated cover.
			imageView.setTag(null);
			imageView.setImageBitmap(getDefaultCover(bookName));
			return;
		}
		loadImage(coverUrl, imageView, R.drawable.cover_loading, null);
	}

	/**
	 * 加载播放页的有声书封面(圆角), 没有封面时显示默认封面
	 */
	public static void setBookPlayerCoverImageView(String coverUrl, ImageView imageView) {
		// The audio placeholder is shown both when there is no address and while the image loads.
		loadImage(coverUrl, imageView, R.drawable.default_audio_cover, new BitmapFilter() {
			@Override
			public Bitmap filter(Bitmap bitmap) {
				return BitmapUtil.getRoundedCornerBitmap(bitmap);
			}
		});
	}

	/**
	 * A transform applied to each loaded bitmap before it is shown; its result is not cached, so
	 * it runs on every display.
	 */
	private interface BitmapFilter {
		Bitmap filter(Bitmap bitmap);
	}

	/**
	 * 通过AsyncImageLoadManager加载图片. 控件的tag记录当前要显示的地址,
	 * 控件被复用后, 之前地址的加载结果不再显示.
	 */
	private static void loadImage(final String imageUrl, final ImageView imageView, int defaultResId, final BitmapFilter filter) {
		if (imageUrl == null || imageUrl.length() == 0) {
			// With no address the tag is cleared as well as the placeholder set, so earlier
			// pending loads for this view are dropped.
			imageView.setTag(null);
			imageView.setImageResource(defaultResId);
			return;
		}
		// The tag must be set before loadBitmap; when the view is reused for another address its
		// tag changes and the old callback no longer matches.
		imageView.setTag(imageUrl);
		// A non-null return is shown at once. On null the placeholder is shown and the callback is
		// relied on to fill the view in.
		Bitmap bitmap = AsyncImageLoadManager.getInstance().loadBitmap(imageUrl, new AsyncImageLoadManager.ImageCallback() {
			@Override
			public void imageLoaded(Bitmap bmp, String url) {
				// Null bitmaps and results for an address other than the view's current tag are
				// ignored.
				if (bmp != null && url.equals(imageView.getTag())) {
					imageView.setImageBitmap(filter == null ? bmp : filter.filter(bmp));
				}
			}
		});
		if (bitmap != null) {
			imageView.setImageBitmap(filter == null ? bitmap : filter.filter(bitmap));
		} else {
			imageView.setImageResource(defaultResId);
		}
	}

	/**
	 * 默认封面加上书名
	 */
	private static Bitmap getDefaultCover(String bookName) {
		Bitmap bg = BitmapFactory.decodeResource(MyApp.mInstance.getResources(), R.drawable.cover_loading);
		// The resource is decoded on each call and copied to a mutable ARGB_8888 bitmap, since a
		// Canvas can only draw into a mutable one.
		Bitmap cover = bg.copy(Bitmap.Config.ARGB_8888, true);
		if (bookName == null || bookName.length() == 0) {
			return cover;
		}
		Canvas canvas = new Canvas(cover);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0xff333333);
		paint.setTextAlign(Paint.Align.CENTER);
		// 书名按封面宽度缩小, 最多一行
		float textSize = cover.getWidth() / 6f;
		paint.setTextSize(textSize);
		float textWidth = paint.measureText(bookName);
		if (textWidth > cover.getWidth() * 0.9f) {
			paint.setTextSize(textSize * cover.getWidth() * 0.9f / textWidth);
		}
		// The y value is the text baseline, so the name sits just above the vertical centre.
		canvas.drawText(bookName, cover.getWidth() / 2f, cover.getHeight() / 2f, paint);
		return cover;
	}

	/**
	 * 由内容Uri取得图片文件路径, 取不到时返回null
	 */
	public static String getPhotoPathFromContentUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			// File URIs already carry the path.
			return uri.getPath();
		}
		if (DocumentsContract.isDocumentUri(context, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			// Document ids take the form "type:rest", so split[0] names the volume or media type.
			String[] split = docId.split(":");
			if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
				// Only the primary volume maps to a path. For example, "primary:Pictures/a.jpg"
				// becomes the external storage directory + "/Pictures/a.jpg"; other volumes give
				// null.
				if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
				return null;
			}
			if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length > 1) {
				Uri contentUri = null;
				if ("image".equals(split[0])) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(split[0])) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(split[0])) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				if (contentUri == null) {
					return null;
				}
				// For example, "image:42" is looked up in the images table as the row with _ID 42.
				return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[] { split[1] });
			}
			return null;
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			// A plain content URI is queried directly for its DATA column.
			return getDataColumn(context, uri, null, null);
		}
		return null;
	}

	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
				// The provider may not expose the DATA column; a negative index gives null rather
				// than an exception.
				if (index >= 0) {
					return cursor.getString(index);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 由图片文件路径取得媒体库的内容Uri, 媒体库中没有时加入
	 */
	public static Uri getImageContentUri(Context context, String filePath) {
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=?",
				new String[] { filePath }, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				// A match by file path reuses the existing media row id.
				long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
				return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, filePath);
		// With no match, a new images row is inserted for the path and its URI returned; insert
		// can return null.
		return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * 裁剪头像: 1:1, 结果保存到DOWNLOAD_IMAGE_DIR下的tempHead.jpg
	 */
	public static void cropPictureForHead(Activity activity, Uri uri) {
		// Square crop scaled to 640x640.
		cropPicture(activity, uri, 1, 1, 640, 640, ConstantsUtil.DOWNLOAD_IMAGE_DIR + "tempHead.jpg");
	}

	/**
	 * 裁剪个人主页背景图: 2:1, 结果保存到IMAGE_CACHE_DIR下的tempPlayerBg.jpg
	 */
	public static void cropPictureForPlayerBg(Activity activity, Uri uri) {
		// Two-to-one crop scaled to 720x360.
		cropPicture(activity, uri, 2, 1, 720, 360, ConstantsUtil.IMAGE_CACHE_DIR + "tempPlayerBg.jpg");
	}

	private static void cropPicture(Activity activity, Uri uri, int aspectX, int aspectY, int outputX, int outputY, String outputPath) {
		File outputFile = new File(outputPath);
		outputFile.getParentFile().mkdirs();
		if (outputFile.exists()) {
			// The parent directory is created and any file left from an earlier crop is deleted
			// before the crop program writes its result.
			outputFile.delete();
		}
		Uri outputUri;
		if (BusinessUtil.getSdkInt() >= Build.VERSION_CODES.N) {
			outputUri = FileProvider.getUriForFile(MyApp.mInstance, MyApp.mInstance.getPackageName() + ".fileprovider", outputFile);
		} else {
			outputUri = Uri.fromFile(outputFile);
		}
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		// The result is written to the EXTRA_OUTPUT URI instead of being returned as a bitmap in
		// the result intent.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		// 裁剪程序要读取原图、写入结果
		intent.setClipData(ClipData.newRawUri("", outputUri));
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		try {
			// The result arrives in the calling activity's onActivityResult with
			// REQUEST_CODE_CROP; the catch covers devices with no activity for this action.
			activity.startActivityForResult(intent, REQUEST_CODE_CROP);
		} catch (Exception e) {
			e.printStackTrace();
			showToast("没有可用的图片裁剪程序");
		}
	}

	// ==================== 排序 ====================

	/**
	 * 按最近阅读时间排序, 最近读的在前
	 */
	public static void sortBookByReadTime(List<ModelBook> books) {
		Collections.sort(books, new Comparator<ModelBook>() {
			@Override
			public int compare(ModelBook b1, ModelBook b2) {
				// Arguments are swapped for descending order; Long.compare avoids the overflow
				// that subtracting longs into an int could cause.
				return Long.compare(b2.getLastReadTime(), b1.getLastReadTime());
			}
		});
	}

	/**
	 * 按文件名排序(不区分大小写)
	 */
	public static void sortFileByName(List<File> files) {
		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File f1, File f2) {
				return f1.getName().compareToIgnoreCase(f2.getName());
			}
		});
	}

	/**
	 * 按修改时间排序, 最新的在前
	 */
	public static void sortFileByTime(List<File> files) {
		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File f1, File f2) {
				// Newest first, by swapped arguments as above.
				return Long.compare(f2.lastModified(), f1.lastModified());
			}
		});
	}

	// ==================== 其他 ====================

	/**
	 * 是否含有空格或标点符号
	 */
	public static boolean checkHasDot(String text) {
		// Matches any punctuation, symbol, separator or whitespace character. For example, "a b"
		// and "a,b" give true, "ab" gives false. The pattern is compiled on every call.
		return Pattern.compile("[\\p{P}\\p{S}\\p{Z}\\s]").matcher(text).find();
	}

	/**
	 * 启动朗读服务
	 */
	public static void startPlayService() {
		try {
			// startService can throw, for example while the app is in the background on newer
			// Android versions; the exception is only printed.
			MyApp.mInstance.startService(new Intent(MyApp.mInstance, PlayService.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 启动有声书播放服务
	 */
	public static void startAudioPlayService() {
		try {
			MyApp.mInstance.startService(new Intent(MyApp.mInstance, AudioPlayService.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用当前语音引擎朗读一句提示
	 * @param stopReading 为true时先暂停正在进行的朗读
	 */
	public static void speakSinglePrompt(String text, boolean stopReading) {
		if (stopReading) {
			// Stops current reading the same way as the notification pause button.
			PlayerEngineManager.getInstance().stopSpeak(true);
		}
		// The flag is set before startReadThread, so SystemTts sees a single prompt and does not
		// start the background music. If this prompt is stopped or replaced before it ends,
		// SystemTts drops this listener, and the flag is not cleared here.
		GlobalManager.getInstance().setPlayingSinglePrompt(true);
		TtsManager.getInstance().getTts().startReadThread(text, new MyTts.OnTtsListener() {
			@Override
			public void onSpeakOver() {
				GlobalManager.getInstance().setPlayingSinglePrompt(false);
			}
		});
	}

	/**
	 * 退出确认
	 */
	public static void showExitConfirmDialog(final Activity activity) {
		DialogUtil.showTwoButtonDialog(activity, "提示", "确定要退出吗?", "退出", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only this activity is finished; other activities and running services are left
				// as they are.
				activity.finish();
			}
		}, "取消", null, true);
	}
}
