package com.lannezo.ytaonovel.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Five stars showing a score on a ten-point scale, one point per half star: 8 shows four stars,
 * 7 three and a half. Callers pass the five-point score doubled.
 */
public class RateControl extends View {
	private static final int STAR_COUNT = 5;
	private static final int COLOR_ON = 0xFFFFB400;
	private static final int COLOR_OFF = 0xFFDDDDDD;

	private int score;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path starPath = new Path();
	private int defaultStarSize;
	private int starGap;

	public RateControl(Context context) {
		super(context);
		init();
	}

	public RateControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RateControl(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		paint.setStyle(Paint.Style.FILL);
		defaultStarSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				getResources().getDisplayMetrics());
		starGap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
				getResources().getDisplayMetrics());
	}

	/**
	 * @param score 0 to 10, in half stars; values outside are clamped
	 */
	public void setScore(int score) {
		this.score = Math.max(0, Math.min(STAR_COUNT * 2, score));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int starSize = defaultStarSize;
		// A fixed height sets the star size; otherwise the stars keep their default size.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			starSize = Math.max(0, MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom());
		}
		int width = getPaddingLeft() + getPaddingRight() + starSize * STAR_COUNT + starGap * (STAR_COUNT - 1);
		int height = getPaddingTop() + getPaddingBottom() + starSize;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int starSize = getHeight() - getPaddingTop() - getPaddingBottom();
		// Stars shrink to fit when the view is narrower than five stars of its height.
		int maxByWidth = (getWidth() - getPaddingLeft() - getPaddingRight() - starGap * (STAR_COUNT - 1)) / STAR_COUNT;
		starSize = Math.min(starSize, maxByWidth);
		if (starSize <= 0) {
			return;
		}
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - starSize) / 2f;
		for (int i = 0; i < STAR_COUNT; i++) {
			float left = getPaddingLeft() + i * (starSize + starGap);
			buildStar(left, top, starSize);

			paint.setColor(COLOR_OFF);
			canvas.drawPath(starPath, paint);

			int halves = score - i * 2;
			if (halves >= 2) {
				paint.setColor(COLOR_ON);
				canvas.drawPath(starPath, paint);
			} else if (halves == 1) {
				canvas.save();
				canvas.clipRect(left, top, left + starSize / 2f, top + starSize);
				paint.setColor(COLOR_ON);
				canvas.drawPath(starPath, paint);
				canvas.restore();
			}
		}
	}

	/**
	 * A five-pointed star, point up, inside the square at (left, top) with the given side.
	 */
	private void buildStar(float left, float top, float size) {
		starPath.reset();
		float cx = left + size / 2f;
		float cy = top + size / 2f;
		float outer = size / 2f;
		float inner = outer * 0.4f;
		for (int k = 0; k < 10; k++) {
			double angle = Math.toRadians(-90 + k * 36);
			float r = k % 2 == 0 ? outer : inner;
			float x = (float) (cx + r * Math.cos(angle));
			float y = (float) (cy + r * Math.sin(angle));
			if (k == 0) {
				starPath.moveTo(x, y);
			} else {
				starPath.lineTo(x, y);
			}
		}
		starPath.close();
	}
}
