/*
 * Shows coin purchase history as one multi-line text per row, reusing item_guangchang_list with
 * its next arrow hidden. Each row lists coins, the price with a USD suffix, and the creation time.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.model.ModelBuyCoinHistory;

import java.util.List;

public class AdapterBuyCoinHistory extends AdapterBaseList<ModelBuyCoinHistory> {

	public AdapterBuyCoinHistory(List<ModelBuyCoinHistory> items, Context context) {
		super(items, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View convertView) {
		MyViewHolder holder = (MyViewHolder)this.holder;
		holder.tvTitle=(TextView) convertView.findViewById(R.id.tvTitle);
		// The arrow is hidden once when the views are looked up, and setValuesForViews never
		// changes it again.
		convertView.findViewById(R.id.ivNextTag).setVisibility(View.GONE);
	}

	@Override
	protected void setValuesForViews(View convertView, int position) {
		MyViewHolder holder = (MyViewHolder)this.holder;
		ModelBuyCoinHistory model=mItems.get(position);
		// Builds three lines: coins, then the price with a fixed USD suffix, then the time exactly
		// as getCreateTime returns it, without formatting.
		String title="阅币: "+model.getCoin();
		title=title+"\n价格: "+model.getMoney()+" USD";
		title=title+"\n时间: "+model.getCreateTime();
		holder.tvTitle.setText(title);
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_guangchang_list;
	}
	
	
	public class MyViewHolder extends ViewHolder{
		public TextView tvTitle;
	}
}
