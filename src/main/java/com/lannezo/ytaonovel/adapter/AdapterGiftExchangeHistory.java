/*
 * Shows each gift exchange record as one multi-line text in the shared item_guangchang_list row,
 * with the layout's ivNextTag view hidden.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.model.ModelGiftExchangeHistory;

import java.util.List;

public class AdapterGiftExchangeHistory extends AdapterBaseList<ModelGiftExchangeHistory> {

	public AdapterGiftExchangeHistory(List<ModelGiftExchangeHistory> items, Context context) {
		super(items, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View view) {
		((MyViewHolder) holder).tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		view.findViewById(R.id.ivNextTag).setVisibility(View.GONE);
	}

	@Override
	protected void setValuesForViews(View view, int position) {
		MyViewHolder _viewHolder = (MyViewHolder) holder;
		
		ModelGiftExchangeHistory history = mItems.get(position);
		
		// Builds four lines: time, gift name with count, exchanged coins, and the account's coin
		// total after the exchange; a record of 2 gifts for 50 coins gives a second line ending in
		// 数量: 2 and a third reading 兑换阅币: 50.
		_viewHolder.tvTitle.setText("兑换时间: "+history.getTime()+
				"\n兑换礼物: "+history.getName()+", 数量: "+history.getCount()+
				"\n兑换阅币: "+history.getCoin()+"\n兑换后帐户总阅币: "+history.getLeftCoinStr());
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_guangchang_list;
	}

	public class MyViewHolder extends ViewHolder {
		public TextView tvTitle;
	}

}
