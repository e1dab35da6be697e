/*
 * Lists system-message category titles and shows a check icon beside the selected one; when no
 * selection is set, the entry titled "全部通知" is marked instead.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;

import java.util.List;

public class AdapterSelectSystemMsgTitleList extends AdapterBaseList<String> {
	/**
	 * Null means nothing has been chosen yet. The setter does not refresh rows itself, so the
	 * adapter must be notified before the icon moves.
	 */
	private String curTitle;
	public AdapterSelectSystemMsgTitleList(List<String> items,
			Context context) {
		super(items, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View v) {
		MyViewHolder viewHolder = (MyViewHolder) holder;
		viewHolder.tvTitle = (TextView) v.findViewById(R.id.tvTitle);
		viewHolder.ivRight = (ImageView) v.findViewById(R.id.ivRight);
	}

	@Override
	protected void setValuesForViews(View v, int position) {
		MyViewHolder viewHolder = (MyViewHolder) holder;
		String s = mItems.get(position);
		viewHolder.tvTitle.setText(s);
		// Visibility is set in every branch because recycled rows would otherwise keep the icon
		// state of the item they showed before.
		if(curTitle==null) {
			if(s.equals("全部通知")) {
				viewHolder.ivRight.setVisibility(View.VISIBLE);
			} else {
				viewHolder.ivRight.setVisibility(View.GONE);
			}
		} else {
			if(s.equals(curTitle)) {
				viewHolder.ivRight.setVisibility(View.VISIBLE);
			} else {
				viewHolder.ivRight.setVisibility(View.GONE);
			}
		}
	}

	public String getCurTitle() {
		return curTitle;
	}

	public void setCurTitle(String curTitle) {
		this.curTitle = curTitle;
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_select_system_msg_title_list;
	}

	public class MyViewHolder extends ViewHolder{
		public TextView tvTitle;
		public ImageView ivRight;
	}
}
