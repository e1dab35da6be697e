/*
 * Loads big images by URL or local path into ImageViews through a small soft-reference cache,
 * sharing one background load among all requesters of the same URL. setImageViewImage tags the
 * view, shows a cached bitmap or the loading placeholder, and registers a callback through
 * loadDrawable. loadDrawable starts a RemoteBigImageLoadTask whose listener caches the result and
 * posts a message to the handler. The handler reports the bitmap, or null for a failure message,
 * to every waiting callback, which then shows the image or a not-found icon. All state sits in
 * static fields that are replaced whenever a new instance is built.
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
 * 图片控件加载异步网络图片管理器.
 */
public class RemoteBigImageLoadManager {

	private static RemoteBigImageLoadManager instance;
	private static HashMap<String, SoftReference<Bitmap>> imageCache;
	private static HashMap<String, ArrayList<ImageCallback>> downloadTaskCache;
	/**
	 * Created in the constructor, so it is bound to the looper of the thread that builds the
	 * instance.
	 */
	private static Handler handler;
	private final ArrayList<String> urlCaches;

	/**
	 * Message code that marks a failed load; any other what value is treated as success, with the
	 * bitmap in obj.
	 */
	private final static int LOAD_IMAGE_FAILED = 11;

	public static RemoteBigImageLoadManager getInstance() {
		if (instance == null) {
			synchronized (RemoteBigImageLoadManager.class) {
				instance = new RemoteBigImageLoadManager();
			}
		}
		return instance;
	}

	private RemoteBigImageLoadManager() {
		imageCache = new HashMap<String, SoftReference<Bitmap>>();
		downloadTaskCache = new HashMap<String, ArrayList<ImageCallback>>();
		urlCaches = new ArrayList<String>();
		handler = new Handler() {
			@Override
			public synchronized void handleMessage(Message msg) {
				String url = msg.getData().getString("imageUrl");
				ArrayList<ImageCallback> taskCallbacks = downloadTaskCache.get(url);
				if (taskCallbacks == null)
					return;

				Bitmap image = null;
				// A failure message carries no object, so image stays null and the waiting views
				// switch to the not-found icon.
				if (msg.what != LOAD_IMAGE_FAILED) {
					image = (Bitmap) msg.obj;
				}
				for (ImageCallback callback : taskCallbacks) {
					if (callback != null) {
						callback.imageLoaded(image, url);
					}
				}

				downloadTaskCache.remove(url);
			}
		};
	}

	public void setImageViewImage(final String imageUrl, final ImageView imageView) {
		if (imageUrl == null) {
			// A null URL blanks the view and registers nothing.
			imageView.setImageBitmap(null);
			return;
		}

		imageView.setTag(imageUrl);
		Bitmap bm = loadDrawable(imageUrl, new ImageCallback() {
			@Override
			public void imageLoaded(Bitmap image, String matchUrl) {
				if (imageView != null ) {
					// The view is updated only if it is visible and its tag still equals this URL;
					// a later setImageViewImage call on the same view changes the tag and silences
					// this callback.
					if (imageView.getTag() != null && imageView.getTag().equals(matchUrl)
							&& imageView.getVisibility() == View.VISIBLE) {
						if (image != null) {
							imageView.setImageBitmap(image);
						} else {
							imageView.setImageResource(R.drawable.icon_image_not_found);
						}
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

	public synchronized Bitmap loadDrawable(final String imageUrl, ImageCallback callback) {

		if (imageUrl == null) {
			return null;
		}

		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
			if (softReference != null && softReference.get() != null) {
				return softReference.get();
			} else {
				imageCache.remove(imageUrl);
			}
		}

		ArrayList<ImageCallback> taskCallbacks = downloadTaskCache.get(imageUrl);
		// The first requester registers the list and starts the task, and later requesters append
		// and return null. A null callback starts a task that notifies no one and only fills the
		// cache.
		if (callback != null && taskCallbacks == null) {
			taskCallbacks = new ArrayList<ImageCallback>();
			taskCallbacks.add(callback);
			downloadTaskCache.put(imageUrl, taskCallbacks);
		} else if (callback != null) {
			taskCallbacks.add(callback);
			return null;
		}

		RemoteBigImageLoadTask imageLoadTask = new RemoteBigImageLoadTask(MyApp.mInstance);
		imageLoadTask.setmListener(new RemoteBigImageLoadTask.OnListener() {
			@Override
			public void onSuccess(Bitmap b) {
				if (b != null) {
					// Keeps at most six entries: with six already held, the oldest is evicted and
					// its referent cleared before the new URL is added.
					if (urlCaches.size() > 5) {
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
					// A null bitmap on success only drops the pending list, so its callbacks are
					// never called; onFailure instead notifies them with null.
					downloadTaskCache.remove(imageUrl);
				}
			}

			@Override
			public void onFailure() {
				Message message = handler.obtainMessage(LOAD_IMAGE_FAILED);
				Bundle bundle = new Bundle();
				bundle.putString("imageUrl", imageUrl);
				message.setData(bundle);
				handler.sendMessage(message);
			}
		});
		try {
			// On platforms newer than Android 2.3.x the pool executor is named explicitly so that
			// several loads can run in parallel.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
				imageLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageUrl);
			else
				imageLoadTask.execute(imageUrl);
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
		// The next getInstance builds a new instance, which replaces the static maps and handler,
		// so callbacks pending here are dropped.
		instance = null;
	}
}
