/*
 * Binds a fixed list of page views that are already built to a ViewPager. The constructor installs
 * an inner adapter over that list and registers the caller's page-change listener. The adapter
 * adds a page's view to the pager when that page is instantiated and removes it when the page is
 * destroyed. It uses the view itself as the page key.
 */
package com.lannezo.ytaonovel.util;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class ViewPagerUtil {
    // 页面
    private List<View> mPageList;

    private ViewPager mViewPager;
    private MyPagerAdapter mAdapter;

    public ViewPagerUtil(ViewPager viewPager, List<View> listPages,
	    ViewPager.OnPageChangeListener listener) {
	this.mViewPager = viewPager;
	// The list is held by reference, so after changing it the caller must call
	// notifyDataSetChanged on getAdapter() before the pager's count and pages follow.
	this.mPageList = listPages;
	mAdapter = new MyPagerAdapter();
	this.mViewPager.setAdapter(mAdapter);
	// 监听
	this.mViewPager.setOnPageChangeListener(listener);
    }

    public MyPagerAdapter getAdapter() {
	return this.mAdapter;
    }

    public ViewPager getViewPager() {
	return this.mViewPager;
    }

    public class MyPagerAdapter extends PagerAdapter {
	@Override
	public void destroyItem(View container, int position, Object object) {
	    // Skips removal when the position is past the end of the list, which happens if pages were
	    // taken out of the list before the pager tore down the old item.
	    if (mPageList.size() <= position)
		return;
	    ((ViewPager) container).removeView(mPageList.get(position));
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
	    return mPageList.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
	    ((ViewPager) container).addView(mPageList.get(position), 0);
	    // Returning the view itself as the page key is what lets isViewFromObject match pages by
	    // identity.
	    return mPageList.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
	    return view == (object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
	    // No adapter state is saved, so restoreState has nothing to read back.
	    return null;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
	}
    }
}
