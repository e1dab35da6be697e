/*
 * Decodes a local image file off the UI thread, scaled down to roughly fit the screen, and hands
 * the bitmap to a listener. The caller sets an OnListener and then executes the task with the file
 * path as the first argument. doInBackground calls getBitmap, and onPostExecute forwards only a
 * non-null result.
 */
package com.lannezo.ytaonovel.imageselect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.lannezo.ytaonovel.util.MethodsUtil;

public class LocalBigImageLoadTask extends AsyncTask<Object, Object, Object> {

	public interface OnListener {
		public void onSuccess(Bitmap b);
	}

	private OnListener mListener;

	public LocalBigImageLoadTask(Context c) {
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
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
		if (result != null) {
			mListener.onSuccess((Bitmap) result);
		}
	}

	public Bitmap getBitmap(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// 设置为ture只获取图片大小
		opts.inJustDecodeBounds = true;
		//设置了此属性一定要记得将值设置为false
		BitmapFactory.decodeFile(path, opts);

		// 返回为空
		int screenWidth = MethodsUtil.getScreenWidth();
		int screenHeight = (int) (MethodsUtil.getScreenHeight() - MethodsUtil.getScreenDensity() * 25);
		int widthRatio = opts.outWidth / screenWidth;// 计算宽度比例
		int heightRatio = opts.outHeight / screenHeight;// 计算高度比例

		// Takes the larger integer ratio. For example, a 3000x4000 image on a screen 1080 wide
		// with 1845 usable height gives 2 and 2, so the sample size is 2; images smaller than the
		// screen give 0, which is raised to 1.
		opts.inSampleSize = widthRatio > heightRatio ? widthRatio : heightRatio;

		if (opts.inSampleSize < 1) {
			opts.inSampleSize = 1;
		}

		opts.inJustDecodeBounds = false;    //后面以Bitmap形式进行操作

		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);

		return bitmap;
	}

	public OnListener getmListener() {
		return mListener;
	}

	public void setmListener(OnListener mListener) {
		this.mListener = mListener;
	}

}
