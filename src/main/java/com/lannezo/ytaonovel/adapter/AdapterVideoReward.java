/*
 * Lists video reward history entries in the item_guangchang_list layout. Each row is a three-line
 * text giving the claim time, the coins received and the account's coin total after the claim.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.model.ModelVideoRewardHistory;

import java.util.List;

public class AdapterVideoReward extends AdapterBaseList<ModelVideoRewardHistory> {

	public AdapterVideoReward(List<ModelVideoRewardHistory> mItems,
									 Context mContext) {
		super(mItems, mContext);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View convertView) {
		((MyViewHolder) this.holder).tvTitle = (TextView) convertView
				.findViewById(R.id.tvTitle);
		// The next-tag view is hidden once when the row is inflated, and binding never shows it
		// again.
		convertView.findViewById(R.id.ivNextTag)
				.setVisibility(View.GONE);
	}

	@Override
	protected void setValuesForViews(View convertView, int position) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		ModelVideoRewardHistory modelWithdrawMoney = mItems.get(position);
		// The three lines are joined with newlines in a fixed order. The account total uses the
		// string form from getAccountCoinStr rather than a number.
		String desc = "领取时间: "
				+ modelWithdrawMoney.getRewardTime()
				+ "\n领取阅币数量: "
				+ modelWithdrawMoney.getCoin()
				+ "\n领取后帐户总阅币: "
				+ modelWithdrawMoney.getAccountCoinStr();
		holder.tvTitle.setText(desc);
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_guangchang_list;
	}

	public class MyViewHolder extends ViewHolder {
		public TextView tvTitle;
	}
}
