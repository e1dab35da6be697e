/*
 * Shows check-in history records in the shared item_guangchang_list layout, with all of a record's
 * fields packed into one TextView per row.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.model.ModelCheckInHistory;

import java.util.List;

public class AdapterCheckInHistory extends AdapterBaseList<ModelCheckInHistory>
{

	public AdapterCheckInHistory(List<ModelCheckInHistory> items, Context context)
	{
		super(items, context);
	}

	@Override
	protected ViewHolder getViewHolder()
	{
		return new MyViewHolder();
	}

	@Override
	protected int getLayResId()
	{
		return R.layout.item_guangchang_list;
	}

	public class MyViewHolder extends ViewHolder
	{
		public TextView tvTitle;

	}

	@Override
	protected void initViews(View view)
	{
		MyViewHolder holder = (MyViewHolder) this.holder;
		holder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		// The shared layout carries a next arrow that these rows hide.
		view.findViewById(R.id.ivNextTag).setVisibility(View.GONE);
	}

	@Override
	protected void setValuesForViews(View view, int position)
	{
		MyViewHolder holder = (MyViewHolder) this.holder;
		ModelCheckInHistory item = mItems.get(position);
		// Four labelled values (check time, streak days, coins received, account total afterwards)
		// are joined with newlines, so each row is four lines in one TextView.
		holder.tvTitle.setText("签到时间: " + item.getCheckTime() + "\n连续签到天数: " + item.getDays() + "\n领取阅币数量: " + item.getCoin()
				+ "\n领取后帐户总阅币: " + item.getAccountCoinStr());
	}

}
