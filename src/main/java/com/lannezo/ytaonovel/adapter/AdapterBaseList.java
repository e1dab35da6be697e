package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the list and grid adapters. Each row is inflated from getLayResId() once, its views are
 * looked up by initViews into the subclass's ViewHolder, which is kept as the row's tag, and
 * setValuesForViews fills the row for the current position. While a subclass runs initViews or
 * setValuesForViews, holder is the holder of the row being bound.
 */
public abstract class AdapterBaseList<T> extends BaseAdapter {

	protected List<T> mItems;
	protected Context mContext;
	protected ViewHolder holder;

	public AdapterBaseList(List<T> items, Context context) {
		this.mItems = items;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = getViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(getLayResId(), parent, false);
			initViews(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setValuesForViews(convertView, position);
		return convertView;
	}

	/**
	 * A new, empty holder for one row.
	 */
	protected abstract ViewHolder getViewHolder();

	/**
	 * Finds the row's views and stores them in holder.
	 */
	protected abstract void initViews(View view);

	/**
	 * Fills the row's views, found through holder, with the item at position.
	 */
	protected abstract void setValuesForViews(View view, int position);

	protected abstract int getLayResId();

	public class ViewHolder {
	}
}
