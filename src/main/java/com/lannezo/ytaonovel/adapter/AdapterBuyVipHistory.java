/*
 * Shows VIP purchase history as one multi-line text per row, reusing item_guangchang_list with its
 * next arrow hidden. Each row lists duration, price and formatted time.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.model.ModelBuyVipHistory;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

public class AdapterBuyVipHistory extends AdapterBaseList<ModelBuyVipHistory> {

	public AdapterBuyVipHistory(List<ModelBuyVipHistory> items, Context context) {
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
		convertView.findViewById(R.id.ivNextTag).setVisibility(View.GONE);
	}

	@Override
	protected void setValuesForViews(View convertView, int position) {
		MyViewHolder holder = (MyViewHolder)this.holder;
		ModelBuyVipHistory model=mItems.get(position);
		String title="";
		// Days take priority over months, the reverse of the order used by the membership price
		// adapters. For example, day 0 and month 6 shows six months.
		if(model.getDay()>0){
			title="时长: "+model.getDay()+"天";
		}else{
			title="时长: "+model.getMonth()+"个月";
		}
		// A positive coin amount is shown as a coin price; otherwise the money amount is shown in
		// yuan.
		if(model.getCoin()>0){
			title=title+"\n价格: "+model.getCoin()+"阅币";
		}else{
			title=title+"\n价格: "+model.getMoney()+"元";
		}
		// The raw time value is turned into display text by MethodsUtil.formatTimeToString.
		title=title+"\n时间: "+MethodsUtil.formatTimeToString(model.getTime());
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
