/*
 * Fetches a big image for a URL or local path in the background and keeps a disk copy of remote
 * images. Paths that do not start with http:, https: or ftp: are decoded directly. Remote images
 * are read from a hash-named cache file when that file decodes, and otherwise downloaded into it
 * and then decoded. onPostExecute calls onSuccess or onFailure on the listener.
 */
package com.lannezo.ytaonovel.imageselect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class RemoteBigImageLoadTask extends AsyncTask<Object, Object, Object> {

	public interface OnListener {
		public void onSuccess(Bitmap b);
		public void onFailure();
	}

	private OnListener mListener;

	public RemoteBigImageLoadTask(Context c) {
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(Object... arg0) {
		String url = (String) arg0[0];
		String lowerUrl = url.toLowerCase();

		// The scheme check is case-insensitive through lowerUrl. Anything else is taken as a file
		// path, and a missing file gives null and therefore onFailure.
		if (!lowerUrl.startsWith("http:")&&!lowerUrl.startsWith("https:")&&!lowerUrl.startsWith("ftp:")) {
			File localFile = new File(url);

			Bitmap b;
			if (localFile.exists()) {
				b = getBitmap(url);
				return b;
			} else {
				return null;
			}
		}

		// 远程图片按URL哈希缓存到本地
		String urlCache = ConstantsUtil.IMAGE_CACHE_DIR
				+ url.hashCode() + ".jpg";
		File cacheImageFile = new File(urlCache);

		// An empty or undecodable cache file falls through to a fresh download.
		if (cacheImageFile.exists()
				&& cacheImageFile.length() > 0) {
			Bitmap cacheBitmap = getBitmap(urlCache);
			if (cacheBitmap != null) {
				return cacheBitmap;
			}
		}

		// Registers the cache file for deletion when the VM exits.
		cacheImageFile.deleteOnExit();

		InputStream is = null;
		RandomAccessFile raf = null;
		try {

			cacheImageFile.createNewFile();
			URL myURL = new URL(url);

			HttpURLConnection conn = (HttpURLConnection) myURL.openConnection();
			conn.setDoInput(true);
			conn.connect();
			is = conn.getInputStream();

			raf = new RandomAccessFile(cacheImageFile, "rw");
			// Copies the response in 1 KB chunks into the cache file, then decodes the file rather
			// than the stream.
			byte[] buffer = new byte[1024];
			int len = -1;
			while ((len = is.read(buffer, 0, 1024)) != -1) {
				raf.write(buffer, 0, len);
			}

			return getBitmap(urlCache);
		} catch (Exception e) {
			// Removes the partial file so that a failed download is not read back later as a
			// cached image.
			cacheImageFile.delete();
			e.printStackTrace();
		} finally {
			try {
				is.close();
				raf.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		if (result != null) {
			// The listener must be set before the task finishes. A null result from any failure
			// path calls onFailure.
			mListener.onSuccess((Bitmap) result);
		} else {
			mListener.onFailure();
		}
	}

	/**
	 * Decodes at full size with no sampling, and returns null if the file is not a decodable
	 * image.
	 */
	public Bitmap getBitmap(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

	public OnListener getmListener() {
		return mListener;
	}

	public void setmListener(OnListener mListener) {
		this.mListener = mListener;
	}

}
