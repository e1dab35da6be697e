package com.lannezo.ytaonovel.imageselect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.lannezo.ytaonovel.util.MethodsUtil;

/**
 * Decodes one local image file off the UI thread, downsampled for a cell of the three-column
 * thumbnail grid. The listener gets the bitmap, or null when the file could not be decoded.
 */
public class LocalSmallImageLoadTask extends AsyncTask<Object, Object, Object> {

	public interface OnListener {
		public void onSuccess(Bitmap b);
	}

	private OnListener mListener;

	public LocalSmallImageLoadTask(Context c) {
	}

	@Override
	protected Object doInBackground(Object... arg0) {
		try {
			String url = (String) arg0[0];
			return getBitmap(url);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		// The listener must be set before execute.
		mListener.onSuccess((Bitmap) result);
	}

	public Bitmap getBitmap(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// 只获取图片大小
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);

		// A cell is a third of the screen width less 10dp, as in AdapterLocalSmallImageList.
		int cellSize = (int) (MethodsUtil.getScreenWidth() - 10 * MethodsUtil.getScreenDensity()) / 3;
		// The shorter side decides, so the image still fills the square cell. For example, a
		// 4000x3000 image in a 350 px cell gives 3000 / 350 = 8.
		int shortSide = opts.outWidth < opts.outHeight ? opts.outWidth : opts.outHeight;
		opts.inSampleSize = shortSide / cellSize;
		if (opts.inSampleSize < 1) {
			opts.inSampleSize = 1;
		}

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
