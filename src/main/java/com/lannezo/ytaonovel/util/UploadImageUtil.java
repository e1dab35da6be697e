/*
 * Uploads local images to Qiniu storage one at a time, and each upload starts from the completion
 * callback of the one before. uploadImages builds the shared UploadManager once from UPLOAD_URL
 * and starts the chain with an empty url list and an empty size string. uploadImage takes its
 * position from how many urls are already collected and uploads that path with the token stored
 * under tokenName. On success it appends the url and the image's "width,height", then recurses, or
 * after the last path hands both to the listener. Progress is reported for the batch as a whole.
 */
package com.lannezo.ytaonovel.util;

import android.graphics.BitmapFactory;
import android.net.Uri;

import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.app.MyApp;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传图片到七牛: 用HttpGetQiniuUploadToken存在偏好里的token, 一张一张地上传
 */
public class UploadImageUtil {

	/**
	 * 图片服务器地址(只有协议、主机和端口), 由设置ytaonovel.upload_url给出, 默认是服务器地址.
	 * 图片上传到它的根路径, 再从 地址/key 取回
	 */
	public static final String UPLOAD_URL = System.getProperty("ytaonovel.upload_url", ConstantsUtil.URL_BASE);

	/**
	 * Created on the first uploadImages call and shared by every later upload.
	 */
	private static UploadManager mUploadManager;

	public interface OnUploadImageListener {
		/**
		 * 全部上传成功. urls是各图片的地址, sizes是各图片的"宽,高"用;连接, 如"640,480;100,100"
		 */
		void uploadSuccess(List<String> urls, String sizes);
	}

	/**
	 * 依次上传paths, 用activity正在显示的进度框显示进度. 失败时关掉进度框并提示, 取消(cancelSignal)时什么也不做,
	 * 都不再回调. 全部成功时关掉进度框再回调listener.
	 * @param tokenName	: token在偏好里的key
	 */
	public static void uploadImages(final ActivityFrame activity, final List<String> paths, final String tokenName,
			final UpCancellationSignal cancelSignal, final OnUploadImageListener listener) {
		if (mUploadManager == null) {
			// Only the authority (host and optional port) of UPLOAD_URL goes into the zone, and
			// HTTPS is used only when the scheme is exactly "https", so a scheme of "http" uploads
			// over plain HTTP.
			Uri uri = Uri.parse(UPLOAD_URL);
			mUploadManager = new UploadManager(new Configuration.Builder()
					.zone(new FixedZone(new String[]{uri.getAuthority()}))
					.useHttps("https".equals(uri.getScheme())).build());
		}
		// paths must hold at least one entry, because uploadImage reads paths.get(0) first. The
		// empty sizes string is never used as a prefix, since index 0 starts the string afresh.
		uploadImage(activity, paths, new ArrayList<String>(), "", tokenName, cancelSignal, listener);
	}

	private static void uploadImage(final ActivityFrame activity, final List<String> paths, final List<String> urls, final String sizes,
			final String tokenName, final UpCancellationSignal cancelSignal, final OnUploadImageListener listener) {
		// The number of urls already collected is the index of the next path, so the list itself
		// carries the position from one recursive call to the next.
		final int index = urls.size();
		final String path = paths.get(index);
		// The index makes the keys of one batch differ even when two of them are made in the same
		// millisecond.
		String key = MethodsUtil.getDeviceID() + System.currentTimeMillis() + "_" + index + ".jpg";
		// The token is read again for each image, so a token stored under tokenName between two
		// uploads is used for the next one.
		String token = PreferencesUtil.getInstance(MyApp.mInstance).getString(tokenName);
		UploadOptions options = new UploadOptions(null, null, false, new UpProgressHandler() {
			@Override
			public void progress(String key, double percent) {
				// This is the percentage for the whole batch: with 3 paths, index 1 and percent
				// 0.5, the dialog gets (1 + 0.5) * 100 / 3 = 50.
				activity.updateProgressDialog((int) ((index + percent) * 100 / paths.size()));
			}
		}, cancelSignal);
		mUploadManager.put(path, key, token, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject response) {
				// A finishing activity or a cancelled upload ends the chain without a word: the
				// dialog is left as it is and the listener is not called.
				if (activity.isFinishing() || info.isCancelled()) {
					return;
				}
				if (!info.isOK()) {
					activity.dismissProgressDialog();
					DialogUtil.showOneButtonDialog(activity, "提示", "图片上传失败," + info.error, "知道了", null, true);
					return;
				}
				// inJustDecodeBounds fills only outWidth and outHeight and decodes no pixels.
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, opts);
				String size = opts.outWidth + "," + opts.outHeight;
				// The first image starts the string and each later one is appended after a
				// semicolon, as in "640,480" then "640,480;100,100".
				String allSizes = index == 0 ? size : sizes + ";" + size;
				// Adding the url also moves the index that the next call reads.
				urls.add(UPLOAD_URL + "/" + key);
				if (urls.size() < paths.size()) {
					uploadImage(activity, paths, urls, allSizes, tokenName, cancelSignal, listener);
				} else {
					activity.dismissProgressDialog();
					listener.uploadSuccess(urls, allSizes);
				}
			}
		}, options);
	}
}
