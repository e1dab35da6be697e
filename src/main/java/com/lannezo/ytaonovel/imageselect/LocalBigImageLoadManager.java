/*
 * Process-wide loader for full-size local images. It keeps the most recent bitmaps under soft
 * references and joins concurrent requests for the same path into one background task.
 * setImageViewImage calls loadDrawable, which returns a cached bitmap or registers a callback and
 * starts a LocalBigImageLoadTask. The task's onSuccess caches the bitmap and posts it to a static
 * Handler, which runs every waiting callback and drops that path's entry. The maps are static and
 * rebuilt by each construction, so reset followed by getInstance starts with empty caches.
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

import com.lannezo.ytaonovel.app.MyApp;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public class LocalBigImageLoadManager {
    /**
     * Cached paths in insertion order, oldest first. Eviction and clearAllImage walk this list.
     */
    private       ArrayList<String>                        urlCaches;
    private static LocalBigImageLoadManager                instance;
    private static HashMap<String, SoftReference<Bitmap>>  imageCache;
    /**
     * Path to the callbacks waiting on its load. A key is present only while that load is pending.
     */
    private static HashMap<String, ArrayList<ImageCallback>> downloadTaskCache;
    /**
     * The no-argument Handler binds to the Looper of the thread that first initializes this class,
     * which therefore must have a Looper.
     */
    private static Handler                                 handler = new Handler() {
        @Override
        public synchronized void handleMessage(Message msg) {
            // 把加载好的图片分发给所有等待的回调
            String imageUrl = msg.getData().getString("imageUrl");
            // A missing list means the entry was already dispatched, so the message is dropped.
            ArrayList<ImageCallback> imageCallbackArrayList = downloadTaskCache.get(imageUrl);
            if (imageCallbackArrayList == null) {
                return;
            }
            for (ImageCallback callback : imageCallbackArrayList) {
                if (callback != null) {
                    callback.imageLoaded((Bitmap) msg.obj, imageUrl);
                }
            }
            // Removed after dispatch, so the next request for this path hits the cache or starts a
            // new load.
            downloadTaskCache.remove(imageUrl);
        }
    };

    private LocalBigImageLoadManager() {
        imageCache = new HashMap<>();
        downloadTaskCache = new HashMap<>();
        urlCaches = new ArrayList<>();
    }

    /**
     * Builds the instance on first use, or again after reset has cleared it.
     */
    public static LocalBigImageLoadManager getInstance() {
        if (instance == null) {
            synchronized (LocalBigImageLoadManager.class) {
                instance = new LocalBigImageLoadManager();
            }
        }
        return instance;
    }

    public void setImageViewImage(final String imageUrl, final ImageView imageView) {
        if (imageUrl == null) {
            imageView.setImageBitmap(null);
            return;
        }
        // The tag records which path this view wants now. The callback compares it, so a late
        // result for an earlier path is not shown.
        imageView.setTag(imageUrl);
        Bitmap bitmap = loadDrawable(imageUrl, new ImageCallback() {
            @Override
            public void imageLoaded(Bitmap bitmap, String url) {
                // Skips failed loads and views that have since been tagged with another path.
                if (imageView == null || bitmap == null || imageView.getTag() == null
                        || !imageView.getTag().equals(url)) {
                    return;
                }
                // Only visible views are updated. A hidden view keeps its current image.
                if (imageView.getVisibility() == View.VISIBLE) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        });

        // On a cache miss the view is blanked until the callback delivers.
        if (bitmap == null) {
            imageView.setImageBitmap(null);
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Returns the cached bitmap, or null when the result will arrive through the callback.
     */
    public synchronized Bitmap loadDrawable(final String imageUrl, final ImageCallback imageCallback) {
        if (imageUrl == null) {
            return null;
        }
        // A soft reference cleared by the garbage collector removes the entry, so the path is
        // loaded again.
        if (imageCache.containsKey(imageUrl)) {
            SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
            if (softReference != null && softReference.get() != null) {
                return softReference.get();
            } else {
                imageCache.remove(imageUrl);
            }
        }
        ArrayList<ImageCallback> imageCallbacks = downloadTaskCache.get(imageUrl);
        // The first requester for a path creates the list and starts the task. Later requesters
        // only append and return null. A null callback skips registration and always starts a
        // task.
        if (imageCallback != null && imageCallbacks == null) {
            imageCallbacks = new ArrayList<>();
            imageCallbacks.add(imageCallback);
            downloadTaskCache.put(imageUrl, imageCallbacks);
        } else if (imageCallback != null) {
            imageCallbacks.add(imageCallback);
            return null;
        }
        LocalBigImageLoadTask task = new LocalBigImageLoadTask(MyApp.mInstance);
        task.setmListener(new LocalBigImageLoadTask.OnListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                // A null bitmap drops the waiting callbacks without calling them.
                if (bitmap != null) {
                    // When more than five paths are cached, the oldest is evicted before adding. A
                    // size of 6 falls to 5 and then returns to 6, so at most six remain.
                    if (urlCaches.size() > 5) {
                        SoftReference<Bitmap> oldSoft = imageCache.get(urlCaches.get(0));
                        imageCache.remove(urlCaches.get(0));
                        urlCaches.remove(0);
                        if (oldSoft != null) {
                            oldSoft.clear();
                        }
                    }
                    urlCaches.add(imageUrl);
                    imageCache.put(imageUrl, new SoftReference<>(bitmap));

                    // The result goes through the handler, so callbacks run on its Looper whatever
                    // thread called onSuccess.
                    Message message = handler.obtainMessage(0, bitmap);
                    Bundle bundle = new Bundle();
                    bundle.putString("imageUrl", imageUrl);
                    message.setData(bundle);
                    handler.sendMessage(message);
                } else {
                    downloadTaskCache.remove(imageUrl);
                }
            }
        });
        try {
            // From API 11 on, the thread-pool executor lets several loads run in parallel.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageUrl);
            } else {
                task.execute(imageUrl);
            }
        } catch (Exception e) {
            // If the task could not start, the callback list is dropped so a later request can
            // retry.
            downloadTaskCache.remove(imageUrl);
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Clears only the paths in urlCaches and leaves pending callbacks in place. A load still
     * running will cache and deliver its bitmap afterwards.
     */
    public void clearAllImage() {
        for (String url : urlCaches) {
            SoftReference<Bitmap> oldSoft = imageCache.get(url);
            imageCache.remove(url);
            if (oldSoft != null) {
                oldSoft.clear();
            }
        }
        urlCaches.clear();
    }

    /**
     * Drops the singleton so the next getInstance builds fresh static maps.
     */
    public void reset() {
        clearAllImage();
        instance = null;
    }

    /**
     * Receives the loaded bitmap together with the path it was requested for.
     */
    public interface ImageCallback {
        void imageLoaded(Bitmap imageDrawable, String imageUrl);
    }
}
