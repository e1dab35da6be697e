/*
 * Loads bitmaps by URL or local path. It uses an in-memory cache of soft references and an on-disk
 * cache under ConstantsUtil.IMAGE_CACHE_DIR, and merges concurrent requests for the same URL.
 * loadBitmap returns a cached bitmap at once, or returns null and starts an ImageDownloadTask.
 * When that task succeeds, the bitmap is cached and posted to the static handler. The handler
 * hands it to every callback queued under that URL and then clears the queue. The static maps are
 * created in the private constructor, so getInstance has to run before any load.
 */
package com.lannezo.ytaonovel.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.asynctask.OnRequestResponse;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.FileUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 异步加载管理类
 */
public class AsyncImageLoadManager {

	// 当前任务下载Url，回调函数列表
	private static HashMap<String, ArrayList<ImageCallback>> downloadTaskCache;
	// 缓存结构
	private static HashMap<String, SoftReference<Bitmap>> imageCache;//缓存
	// 异步加载管理对象
	private static AsyncImageLoadManager instance;
	// 图片回调接口,回调函数只要实现该接口即可。
	public interface ImageCallback {
		public void imageLoaded(Bitmap bmp, String imageUrl);
	}

	/**
	 * Cached URLs in insertion order, used to evict the oldest entry once more than 100 are held.
	 */
	private ArrayList<String> urlCaches;

	/**
	 * Built with the no-argument Handler constructor when the class loads, so it runs on that
	 * thread's looper. Each message carries the bitmap in obj and the URL in the "imageUrl" extra.
	 */
	private static Handler handler = new Handler() {
		@Override
		public synchronized void handleMessage(android.os.Message msg) {
			final String url = msg.getData().getString("imageUrl");
			ArrayList<ImageCallback> callbacks = downloadTaskCache.get(url);
			if(callbacks==null){
				return;
			}
			for (ImageCallback callback : callbacks) {
				if (callback != null) {
					callback.imageLoaded((Bitmap) msg.obj, url);
				}
			}
			// Dropping the entry after delivery lets a later request for the same URL start a
			// fresh download instead of joining one that has finished.
			downloadTaskCache.remove(url);
		}
	};

	private AsyncImageLoadManager() {
		imageCache = new HashMap<String, SoftReference<Bitmap>>();
		downloadTaskCache = new HashMap<String, ArrayList<ImageCallback>>();
		urlCaches = new ArrayList<String>();
	};

	// 取得管理器实例
	public static AsyncImageLoadManager getInstance() {
		if (instance == null) {
			synchronized (AsyncImageLoadManager.class) {
				instance = new AsyncImageLoadManager();
			}
		}
		return instance;
	};

	public synchronized Bitmap loadBitmap(final String imageUrl, ImageCallback callback) {
		if (imageUrl == null) {
			return null;
		}
		// 先从缓存查找
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
			// The garbage collector may have cleared the soft reference. Such a stale entry is
			// removed, and the image is fetched again below.
			if (softReference != null && softReference.get() != null) {
				return softReference.get();
			} else {
				imageCache.remove(imageUrl);
			}
		}

		ArrayList<ImageCallback> callbackListList = downloadTaskCache.get(imageUrl);
		// The first caller for a URL creates its callback list and starts the download. Later
		// callers, while that download is pending, only join the list and return null. A null
		// callback always starts a new task and registers nothing for delivery.
		if (callback != null && callbackListList == null) {
			callbackListList = new ArrayList<ImageCallback>();
			callbackListList.add(callback);
			downloadTaskCache.put(imageUrl, callbackListList);
		} else if (callback != null) {
			callbackListList.add(callback);
			return null;
		}

		ImageDownloadTask imageDownloadTask = new ImageDownloadTask(MyApp.mInstance);
		imageDownloadTask.setRequestResponse(new OnRequestResponse<Bitmap>() {

			@Override
			public void responseSuccess(Bitmap o) {
				if (o != null) {
					// Eviction only runs when the list already holds more than 100 URLs. One is
					// removed and one is added, so at most 101 are held, e.g. 101 becomes 100 and
					// then 101 again.
					if (urlCaches.size() > 100) {// 如果缓存图片大于100，清除最前面的图片
						SoftReference<Bitmap> reference = imageCache.get(urlCaches.get(0));
						imageCache.remove(urlCaches.get(0));
						urlCaches.remove(0);
						if (reference != null)
							reference.clear();
						System.gc();
					}
					urlCaches.add(imageUrl);
					imageCache.put(imageUrl, new SoftReference<Bitmap>(o));
					// The URL goes into the Bundle because handleMessage looks up the waiting
					// callbacks by that key.
					Message message = handler.obtainMessage(0, o);
					Bundle bundle = new Bundle();
					bundle.putString("imageUrl", imageUrl);
					message.setData(bundle);
					handler.sendMessage(message);
				}
			}

			@Override
			public void responseFailure(Exception exception) {
				// On failure the queued callbacks are dropped without being called. The next
				// loadBitmap for this URL starts over.
				downloadTaskCache.remove(imageUrl);
			}
		});
		// From API 11 on, AsyncTask.execute runs tasks one after another on a single thread. The
		// thread-pool executor lets several images download in parallel.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			imageDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageUrl);
		} else {
			imageDownloadTask.execute(imageUrl);
		}

		return null;
	};

	public class ImageDownloadTask extends AsyncTask<Object, Object, Object> {
		/** 保存下载后进行保存到本地的路径 */
		private String saveImagePath = "";
		private OnRequestResponse<Bitmap> requestResponse;

		public ImageDownloadTask(Context context) {
		}

        @Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... params) {
			String imageUrl = (String) params[0];
			String lowerCase = imageUrl.toLowerCase();
			// Only these schemes are fetched over the network. Any other string is treated as a
			// local file path at the end of the method.
			if (lowerCase.startsWith("http:") || lowerCase.startsWith("https:") || lowerCase.startsWith("ftp:")) {// 需要网络动态获取图片
				// 判断SD卡是否存在
				if (!MethodsUtil.isSdCardExist()) {
					return null;
				}

				// The cache file is named by the URL's hashCode, e.g. a URL hashing to 12345 maps
				// to IMAGE_CACHE_DIR + "12345.jpg".
				saveImagePath = ConstantsUtil.IMAGE_CACHE_DIR+imageUrl.hashCode()+".jpg";
				File localFile = new File(saveImagePath); // 图片缓存路径
				// A zero-length file counts as absent and is downloaded again.
				if (localFile.exists() && localFile.length()>0) { // 如果已经存在本地，直接读取
					return getDrawable(saveImagePath);
				}
				// deleteOnExit only registers the file for removal when the virtual machine exits
				// normally. The file is still written and reused during this run.
				localFile.deleteOnExit();// 程序退出时删除本地文件
				localFile.getParentFile().mkdirs();

				Bitmap bitmap = null;
				InputStream in = null;
				RandomAccessFile raf = null;
				try {
					localFile.createNewFile();
					URL url = new URL(imageUrl);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setDoInput(true);
					conn.connect();
					in = conn.getInputStream();
					raf = new RandomAccessFile(localFile, "rw");

					int length;
					byte[] buffer = new byte[1024];
					while ((length = in.read(buffer, 0, 1024)) != -1) {
						raf.write(buffer, 0, length);
					}

					// The bitmap is decoded from the file just written, so the size-based sampling
					// in getDrawable applies to fresh downloads too.
					bitmap = getDrawable(saveImagePath);

				} catch (Exception e) {
					// 下载失败，删除本地缓存..
					localFile.delete();
					e.printStackTrace();
				}finally {
					try {
						in.close();
						raf.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return bitmap;
			}
			// A missing local file yields null, which onPostExecute reports as a failure.
			return new File(imageUrl).exists() ? getDrawable(imageUrl) : null;
		}

		@Override
		protected void onPostExecute(Object result) {
			if(requestResponse==null){
				return;
			}
			if (result == null) {
				// Failure is reported with a null exception, so listeners cannot tell why the load
				// failed.
				requestResponse.responseFailure(null);
			} else {
				requestResponse.responseSuccess((Bitmap) result);
			}
			super.onPostExecute(result);
		}

		public void setRequestResponse(OnRequestResponse<Bitmap> requestResponse) {
			this.requestResponse = requestResponse;
		}

        public Bitmap getDrawable(String downLoadPath){
            BitmapFactory.Options options = new BitmapFactory.Options();
            int fileSize=FileUtil.getFileSize(downLoadPath);
            // Files over 100 KB decode at half width and height. Over 300 KB the second check
            // overrides this to a quarter, e.g. a 350 KB file decodes with inSampleSize 4, using
            // about a sixteenth of the pixels.
            if (fileSize>100*1024){
                options.inSampleSize=2;
            }
            if (fileSize>300*1024){
                options.inSampleSize=4;
            }
            return BitmapFactory.decodeFile(downLoadPath,options);
        }
	}
}
