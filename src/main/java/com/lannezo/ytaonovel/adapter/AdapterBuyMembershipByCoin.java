/*
 * Lists VIP packages that are paid with coins. Tapping a row or its pay area first dismisses the
 * dialog set through setDialog. It then opens a confirm dialog whose positive button asks the
 * hosting ActivityMyVipCenter to start the purchase. The context passed in must therefore be both
 * an ActivityFrame and an ActivityMyVipCenter. setDialog must be given a dialog before any tap,
 * because the click handler dismisses mDialog directly.
 */
package com.lannezo.ytaonovel.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.activity.ActivityMyVipCenter;
import com.lannezo.ytaonovel.model.ModelVipPrice;
import com.lannezo.ytaonovel.util.DialogUtil;

import java.util.List;

public class AdapterBuyMembershipByCoin extends AdapterBaseList<ModelVipPrice> {
	/**
	 * This is the dialog that holds this list. It is closed before the confirm dialog opens.
	 */
	private Dialog mDialog;

	public AdapterBuyMembershipByCoin(List<ModelVipPrice> items, Context context) {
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
		holder.tvPrice=(TextView) convertView.findViewById(R.id.tvPrice);
		holder.flOldPrice=convertView.findViewById(R.id.flOldPrice);
		// The detail and old-price views of the shared layout are hidden once, so coin packages
		// show no discount here.
		holder.tvDetail.setVisibility(View.GONE);
		holder.flOldPrice.setVisibility(View.GONE);
	}

	@Override
	protected void setValuesForViews(View convertView, int position) {
		final MyViewHolder holder=(MyViewHolder) this.holder;
		final ModelVipPrice	model=mItems.get(position);
		// A positive month count wins; otherwise the day count is shown. For example, month 0 and
		// day 7 gives a 7-day label.
		if(model.getMonth()>0){
			holder.tvMonth.setText(model.getMonth()+"个月特权会员");
		}else{
			holder.tvMonth.setText(model.getDay()+"天特权会员");
		}
		holder.tvPrice.setText(model.getCoin()+"阅币");
		holder.llPay.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				// This reuses the label already shown in tvMonth, so the confirm text matches the
				// row.
				String msg="\n你确定要支付"+model.getCoin()+"阅币够买"+holder.tvMonth.getText().toString()+"吗?\n";
				DialogUtil. showTwoButtonDialog((ActivityFrame)mContext, "提示", msg, "确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((ActivityMyVipCenter)mContext).startBuyVipRequest(model);
					}
				}, "取消", null, true);
			}});
		// A tap anywhere on the row goes through the pay area's handler.
		convertView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				holder.llPay.performClick();
			}
	    });
	}
	
	public Dialog getDialog() {
		return mDialog;
	}

	public void setDialog(Dialog mDialog) {
		this.mDialog = mDialog;
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_buy_membership_by_money_list;
	}
	
	class MyViewHolder extends ViewHolder{
		private View llPay;
		private TextView tvMonth;
		private TextView tvDetail;
		private TextView tvPrice;
		private View flOldPrice;
	}

}
