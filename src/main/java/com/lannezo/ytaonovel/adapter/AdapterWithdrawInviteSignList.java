/*
 * Shows invite-sign withdrawal requests from ModelWithdrawInviteSign. Each row has a title with
 * the requested amount and a detail block with the apply time, payout channel, account, account
 * name, processing time and status. setValuesForViews builds both strings with String.format and
 * maps the numeric pay way to a channel label.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.model.ModelWithdrawInviteSign;

import java.util.List;

public class AdapterWithdrawInviteSignList extends AdapterBaseList<ModelWithdrawInviteSign> {

	public AdapterWithdrawInviteSignList(List<ModelWithdrawInviteSign> mItems,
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
		return R.layout.item_withdraw_invite_sign_list;
	}

	@Override
	protected void setValuesForViews(View convertView, int position) {
		MyViewHolder holder = (MyViewHolder)this.holder;
		ModelWithdrawInviteSign modelWithdrawMoney = mItems.get(position);
		String payWay;
		
		// The %s placeholder takes getMoney in its string form, so a value of 10 puts 10 in the
		// amount slot.
		String desc = "申请提现金额:%s元";
		desc = String.format(desc, modelWithdrawMoney.getMoney());
		
		// Pay ways 1 and 2 map to their own labels, and every other value, including 0, falls
		// through to the third label.
		if(modelWithdrawMoney.getPayWay()==1){
			payWay = "支付宝";
		}else if(modelWithdrawMoney.getPayWay()==2){
			payWay = "微信";
		}else{
			payWay = "QQ";
		}
		String detail = "申请时间:%s\n提现到:%s 帐号:%s 昵称:%s\n处理时间:%s\n申请状态:%s";

		// The arguments follow the six placeholders in order, and reordering either side moves
		// fields into the wrong slots.
		detail = String.format(detail, 
					modelWithdrawMoney.getApplyTime(), 
					payWay, 
					modelWithdrawMoney.getAccount(), 
					modelWithdrawMoney.getAccountName(), 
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
