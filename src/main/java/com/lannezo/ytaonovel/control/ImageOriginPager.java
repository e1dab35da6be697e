package com.lannezo.ytaonovel.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager of big image previews whose pages hold zoomable PhotoViews. While two fingers zoom an
 * image, ViewPager's drag tracking can ask for a pointer that has already gone up and throw
 * IllegalArgumentException ("pointerIndex out of range"); such an event is dropped instead, so
 * the zoom goes on and the screen stays open.
 */
public class ImageOriginPager extends ViewPager {

	public ImageOriginPager(Context context) {
		super(context);
	}

	public ImageOriginPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
