/*
 * Lists plain strings, each a time entry, in the shared item_guangchang_list row and prefixes each
 * with a claim-time or exchange-time label chosen by type. type defaults to 0, so setType must run
 * before rows are bound for the exchange label to appear.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;

import java.util.List;

public class AdapterGetRecommendTicketHistory extends AdapterBaseList<String> {
	
	private int type; // 0表示领取记录, 其他表示兑换记录
	
	public AdapterGetRecommendTicketHistory(List<String> items, Context context) {
		super(items, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View view) {
		((MyViewHolder) holder).tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		// The shared layout's ivNextTag view is hidden here, once per row setup, because hiding it
		// does not depend on the item.
		view.findViewById(R.id.ivNextTag).setVisibility(View.GONE);
	}

	@Override
	protected void setValuesForViews(View view, int position) {
		MyViewHolder _viewHolder = (MyViewHolder) holder;
		
		if(type == 0)
			_viewHolder.tvTitle.setText("领取时间: " + mItems.get(position));
		else
			_viewHolder.tvTitle.setText("兑换时间: " + mItems.get(position));
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_guangchang_list;
	}

	public class MyViewHolder extends ViewHolder {
		public TextView tvTitle;
	}
	
}
