/*
 * Lists VIP packages that are paid with money, showing the discount price. The list price and a
 * discount label appear only when the list price differs from the discount price. typeName, type
 * and otherUserId are set on the adapter and forwarded, together with the tapped package, to
 * BusinessUtil.showVipPayWayDialog, which requires mContext to be an ActivityFrame. typeName is
 * read at bind time, so an unset typeName is concatenated into labels as "null".
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.model.ModelVipPrice;
import com.lannezo.ytaonovel.util.BusinessUtil;

import java.util.List;

public class AdapterBuyMembershipByMoney extends AdapterBaseList<ModelVipPrice> {
	/**
	 * This is only passed through to the payment dialog and is never read while binding.
	 */
	private int otherUserId;
	private String typeName;
	private int type;
	public AdapterBuyMembershipByMoney(List<ModelVipPrice> items, Context context) {
		super(items, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View convertView) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		holder.llPay=convertView.findViewById(R.id.llPay);
		holder.tvMonth=(TextView) convertView.findViewById(R.id.tvMonth);
		holder.tvDetail=(TextView) convertView.findViewById(R.id.tvDetail);
		holder.tvOldPrice=(TextView) convertView.findViewById(R.id.tvOldPrice);
		holder.tvPrice=(TextView) convertView.findViewById(R.id.tvPrice);
		holder.flOldPrice=convertView.findViewById(R.id.flOldPrice);
	}

	@Override
	protected void setValuesForViews(View convertView, int position) {
		final MyViewHolder holder=(MyViewHolder) this.holder;
		final ModelVipPrice	model=mItems.get(position);
		if(model.getMonth()>0){
			// For example, month 3 gives "3个月" followed by typeName. With month 0 the day count is
			// used instead.
			holder.tvMonth.setText(model.getMonth()+"个月"+typeName);
		}else{
			holder.tvMonth.setText(model.getDay()+"天会员"+typeName);
		}
		holder.tvPrice.setText(model.getDiscountPrice()+"元");
		// getPrice() must be non-null because equals is called on it. Equal prices hide both the
		// old price and the discount label.
		if(model.getPrice().equals(model.getDiscountPrice())){
			holder.flOldPrice.setVisibility(View.GONE);
		}else{
			holder.flOldPrice.setVisibility(View.VISIBLE);
		}
		// The text is set on every bind regardless of visibility.
		holder.tvOldPrice.setText(model.getPrice()+"元/");
		if(model.getPrice().equals(model.getDiscountPrice())){
			holder.tvDetail.setVisibility(View.GONE);
		}else{
			holder.tvDetail.setVisibility(View.VISIBLE);
			// Html.fromHtml colours only the discount value and its unit. For example, discount 8
			// shows "8折" in the given colour, followed by plain text.
			Spanned detal=Html.fromHtml("<font color=\"#e36fa2\">"+model.getDiscount()+"折</font> 优惠");
			holder.tvDetail.setText(detal);
		}
		
		holder.llPay.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// otherUserId, type and typeName are read at tap time, so later setter calls also
				// affect rows already shown.
				BusinessUtil.showVipPayWayDialog((ActivityFrame)mContext, otherUserId, model,type,typeName);
			}});
		// A tap anywhere on the row is forwarded to the pay area's handler.
		convertView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				holder.llPay.performClick();
			}
	    });
	}

	

	public int getOtherUserId() {
		return otherUserId;
	}

	public void setOtherUserId(int otherUserId) {
		this.otherUserId = otherUserId;
	}
	
	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_buy_membership_by_money_list;
	}
	
	class MyViewHolder extends ViewHolder{
		private View llPay;
		private TextView tvMonth;
		private TextView tvDetail;
		private TextView tvOldPrice;
		private TextView tvPrice;
		private View flOldPrice;
	}

}
