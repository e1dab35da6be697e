package com.lannezo.ytaonovel.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

/**
 * Banner pager that reports a tap, a touch that ends without having moved beyond the touch slop,
 * to its OnSingleTouchListener. Swipes only turn the pages.
 */
public class MyViewPager extends ViewPager {
	private OnSingleTouchListener onSingleTouchListener;
	private int touchSlop;
	private float downX;
	private float downY;
	private boolean moved;

	public MyViewPager(Context context) {
		super(context);
		init();
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	/**
	 * Watched here rather than in onTouchEvent, so a tap is seen even when a page view takes the
	 * touch itself.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			moved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop) {
				moved = true;
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_CANCEL:
			// A second finger, or a parent taking over the touch, is no tap.
			moved = true;
			break;
		default:
			break;
		}
		boolean handled = super.dispatchTouchEvent(ev);
		if (ev.getActionMasked() == MotionEvent.ACTION_UP && !moved && onSingleTouchListener != null) {
			onSingleTouchListener.onSingleTouch();
		}
		return handled;
	}

	public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

	public interface OnSingleTouchListener {
		void onSingleTouch();
	}
}
