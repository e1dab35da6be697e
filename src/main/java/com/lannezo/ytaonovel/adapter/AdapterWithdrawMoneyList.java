/*
 * Shows coin withdrawal requests from ModelWithdrawMoney. Each row has a title giving the coins
 * requested and the cash they convert to, plus a detail block with the apply time, payout channel,
 * account, account name, processing time and status. The layout matches the invite-sign list and
 * differs only in the title and in reading the account through getQq and getQqName.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.model.ModelWithdrawMoney;

import java.util.List;

public class AdapterWithdrawMoneyList extends AdapterBaseList<ModelWithdrawMoney> {

	public AdapterWithdrawMoneyList(List<ModelWithdrawMoney> mItems,
									 Context mContext) {
		super(mItems, mContext);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View convertView) {
		MyViewHolder holder = (MyViewHolder)this.holder;
		
		holder.tvDetail = (TextView)convertView.findViewById(R.id.tvDetail);
		holder.tvTitle = (TextView)convertView.findViewById(R.id.tvTitle);
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_withdraw_money_list;
	}

	@Override
	protected void setValuesForViews(View convertView, int position) {
		MyViewHolder holder = (MyViewHolder)this.holder;
		ModelWithdrawMoney modelWithdrawMoney = mItems.get(position);
		String payWay;
		
		// Coin and money fill the two placeholders in that order. Both are formatted as strings,
		// so no rounding or unit conversion happens here.
		String desc = "申请提现阅币:%s,兑换为人民币%s元";
		desc = String.format(desc, modelWithdrawMoney.getCoin(), modelWithdrawMoney.getMoney());
		
		// Only 1 and 2 get their own labels; any other pay way shows the third label.
		if(modelWithdrawMoney.getPayWay()==1){
			payWay = "支付宝";
		}else if(modelWithdrawMoney.getPayWay()==2){
			payWay = "微信";
		}else{
			payWay = "QQ";
		}
		String detail = "申请时间:%s\n提现到:%s 帐号:%s 昵称:%s\n处理时间:%s\n申请状态:%s";

		// The account and its name come from getQq and getQqName whatever pay way was chosen, so
		// those fields hold the account for every channel.
		detail = String.format(detail, 
					modelWithdrawMoney.getApplyTime(), 
					payWay, 
					modelWithdrawMoney.getQq(), 
					modelWithdrawMoney.getQqName(), 
					modelWithdrawMoney.getDoneTime(), 
					modelWithdrawMoney.getResult());
		holder.tvTitle.setText(desc);
		holder.tvDetail.setText(detail);
	}
	
	class MyViewHolder extends ViewHolder {
		TextView tvTitle;
		TextView tvDetail;
		
	}
}
