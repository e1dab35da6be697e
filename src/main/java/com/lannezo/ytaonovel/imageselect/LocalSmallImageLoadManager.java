/*
 * Keeps a process-wide soft-reference cache of small image bitmaps and binds them to ImageViews,
 * merging concurrent requests for the same URL string. setImageViewImage tags the view and calls
 * loadDrawable. loadDrawable either returns a cached bitmap at once or registers the callback and
 * starts a LocalSmallImageLoadTask. On success the bitmap is cached and a Handler message delivers
 * it to every callback waiting on that URL. The maps are static and shared with the handler, while
 * urlCaches keeps insertion order for eviction.
 */
package com.lannezo.ytaonovel.imageselect;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.app.MyApp;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 本地小图加载管理器.
 */
public class LocalSmallImageLoadManager {

	private static LocalSmallImageLoadManager instance;
	private static HashMap<String, SoftReference<Bitmap>> imageCache;
	/**
	 * Maps each URL to the callbacks waiting on its in-flight load; a key is present only while a
	 * task started for it is pending.
	 */
	private static HashMap<String, ArrayList<ImageCallback>> downloadTaskCache;
	/**
	 * Holds the URLs in the order they were cached, oldest first, and is used both for eviction
	 * and for clearing.
	 */
	private final ArrayList<String> urlCaches;

	public static LocalSmallImageLoadManager getInstance() {
		if (instance == null) {
			synchronized (LocalSmallImageLoadManager.class) {
				instance = new LocalSmallImageLoadManager();
			}
		}
		return instance;
	}

	private LocalSmallImageLoadManager() {
		imageCache = new HashMap<String, SoftReference<Bitmap>>();
		downloadTaskCache = new HashMap<String, ArrayList<ImageCallback>>();
		urlCaches = new ArrayList<String>();
	}

	public void setImageViewImage(final String imageUrl, final ImageView imageView) {
		if (imageUrl == null) {
			imageView.setImageResource(R.drawable.cover_loading);
			return;
		}

		// The tag lets a late callback see that this view has since been given another URL, and
		// skip it.
		imageView.setTag(imageUrl);
		Bitmap bm = loadDrawable(imageUrl, new ImageCallback() {
			@Override
			public void imageLoaded(Bitmap image, String matchUrl) {
				if (imageView != null && image != null) {
					if (imageView.getTag() != null && imageView.getTag().equals(matchUrl)
							&& imageView.getVisibility() == View.VISIBLE) {
						imageView.setImageBitmap(image);
					}
				}
			}
		});

		if (bm == null) {
			imageView.setImageResource(R.drawable.cover_loading);
		} else {
			imageView.setImageBitmap(bm);
		}

	}

	/**
	 * Hands one finished bitmap to every registered callback, then removes the list so that a
	 * later cache miss starts a fresh load.
	 */
	private static Handler handler = new Handler() {
		@Override
		public synchronized void handleMessage(Message msg) {
			String url = msg.getData().getString("imageUrl");
			ArrayList<ImageCallback> taskCallbacks = downloadTaskCache.get(url);
			if (taskCallbacks == null)
				return;

			for (ImageCallback callback : taskCallbacks) {
				if (callback != null) {
					callback.imageLoaded((Bitmap) msg.obj, url);
				}
			}

			downloadTaskCache.remove(url);
		}
	};

	public synchronized Bitmap loadDrawable(final String imageUrl, ImageCallback callback) {
		if (imageUrl == null) {
			return null;
		}

		// On a cache hit the bitmap is returned directly and the callback is never called. A
		// reference whose bitmap has been collected is removed, and the request falls through to a
		// new load.
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
			if (softReference != null && softReference.get() != null) {
				return softReference.get();
			} else {
				imageCache.remove(imageUrl);
			}
		}

		ArrayList<ImageCallback> taskCallbacks = downloadTaskCache.get(imageUrl);
		if (callback != null && taskCallbacks == null) {
			taskCallbacks = new ArrayList<ImageCallback>();
			taskCallbacks.add(callback);
			downloadTaskCache.put(imageUrl, taskCallbacks);
		} else if (callback != null) {
			taskCallbacks.add(callback);
			return null;
		}

		LocalSmallImageLoadTask imageLoadTask = new LocalSmallImageLoadTask(MyApp.mInstance);
		imageLoadTask.setmListener(new LocalSmallImageLoadTask.OnListener() {
			@Override
			public void onSuccess(Bitmap b) {
				if (b != null) {
					// Evicts the oldest entry before adding, so at most 21 are held: the 22nd load
					// finds 21, drops one to 20, and adds one back to 21.
					if (urlCaches.size() > 20) {
						SoftReference<Bitmap> referenceImage = imageCache.get(urlCaches.get(0));
						imageCache.remove(urlCaches.get(0));
						urlCaches.remove(0);
						if (referenceImage != null) {
							referenceImage.clear();
						}
					}
					urlCaches.add(imageUrl);

					imageCache.put(imageUrl, new SoftReference<Bitmap>(b));

					Message message = handler.obtainMessage(0, b);
					Bundle bundle = new Bundle();
					bundle.putString("imageUrl", imageUrl);
					message.setData(bundle);
					handler.sendMessage(message);

				} else {
					// A null bitmap only clears the pending list. Views set up by
					// setImageViewImage keep the loading placeholder, and the next request
					// retries.
					downloadTaskCache.remove(imageUrl);
				}
			}
		});
		try {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				imageLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageUrl);
			} else {
				imageLoadTask.execute(imageUrl);
			}
		} catch (Exception e) {
			downloadTaskCache.remove(imageUrl);
			e.printStackTrace();
		}
		return null;
	}

	public interface ImageCallback {
		public void imageLoaded(Bitmap imageDrawable, String imageUrl);
	}

	public void clearAllImage() {
		for(String url : urlCaches) {
			SoftReference<Bitmap> referenceImage = imageCache.get(url);
			imageCache.remove(url);
			if (referenceImage != null) {
				referenceImage.clear();
			}
		}
		urlCaches.clear();
	}

	public void reset() {
		clearAllImage();
		instance = null;
	}
}
