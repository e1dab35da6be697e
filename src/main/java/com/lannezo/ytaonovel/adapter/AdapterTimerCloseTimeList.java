/*
 * Lists timer-close choices, showing the part of each item before its first comma. The selected
 * time passed to the constructor is kept in mSelectedTime and exposed through a getter and setter.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;

import java.util.List;

/**
 * 定时关闭
 */
public class AdapterTimerCloseTimeList extends AdapterBaseList<String> {

	private String mSelectedTime;

	public AdapterTimerCloseTimeList(List<String> items, Context context, String selectedTime) {
		super(items, context);
		setSelectedTime(selectedTime);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	protected void initViews(View view) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		holder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
	}

	protected void setValuesForViews(View view, int position) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		// Items are comma-separated strings and only the first field is displayed: "A,B" shows
		// "A". An item with no comma is shown whole, because split then returns the single string.
		String[] time = mItems.get(position).split(",");
		holder.tvTitle.setText(time[0]);
	}

	public String getSelectedTime() {
		return mSelectedTime;
	}

	public void setSelectedTime(String selectedTime) {
		this.mSelectedTime = selectedTime;
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_timer_close_list;
	}

	class MyViewHolder extends ViewHolder {

		private TextView tvTitle;
	}
}
