/*
 * Bitmap helpers that crop to a circle, round the corners, scale to a fixed height, or save as
 * JPEG. The two shaping methods draw a mask on a new ARGB_8888 bitmap and then draw the source
 * through SRC_IN, so only pixels under the mask survive. Each returns a new bitmap and only reads
 * its input.
 */
package com.lannezo.ytaonovel.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片处理工具类
 */
public class BitmapUtil {

	/**
	 * 裁成圆形: 取中间的正方形, 直径为宽高中较小的一个
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// Offsets centre the square. For example, 300x200 gives size 200, left 50 and top 0, so
		// columns 50 to 249 are kept.
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The circle is drawn first as the destination mask; with SRC_IN, the later source pixels
		// show only where the circle is opaque.
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}

	/**
	 * 圆角图片, 圆角半径为宽高中较小一个的1/20
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// For example, 400x300 gives a radius of 300 / 20 = 15 pixels.
		float radius = Math.min(width, height) / 20f;
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}

	/**
	 * 按高度等比缩放
	 */
	public static Bitmap getFixedHeightBitmap(Bitmap bitmap, int height) {
		// The width is cast to float before the multiply to keep the fraction, then rounded and
		// held at least 1. For example, 1000x500 scaled to height 100 gives width 200.
		int width = Math.max(1, Math.round((float) bitmap.getWidth() * height / bitmap.getHeight()));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * 保存为jpg文件
	 */
	public static void writeBitmapToFile(Bitmap bitmap, String path) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				// JPEG at quality 90. Any exception is only printed, so the caller gets no sign of
				// failure.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.flush();
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
