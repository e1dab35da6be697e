/*
 * Shows each ModelGift as a row with its name, its coin value followed by 阅币, and its image loaded
 * into ivIcon through MethodsUtil.setImageViewImage.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.model.ModelGift;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

public class AdapterGiftList extends AdapterBaseList<ModelGift> {

	public AdapterGiftList(List<ModelGift> items, Context context) {
		super(items, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View view) {
		MyViewHolder _viewHolder = (MyViewHolder) holder;
		_viewHolder.tvName = (TextView)view.findViewById(R.id.tvName);
		_viewHolder.ivIcon = (ImageView)view.findViewById(R.id.ivIcon);
		_viewHolder.tvGold = (TextView)view.findViewById(R.id.tvGold);
	}

	@Override
	protected void setValuesForViews(View view, int position) {
		MyViewHolder _viewHolder = (MyViewHolder) holder;
		
		_viewHolder.tvName.setText(mItems.get(position).getName());
		// The coin value is an int, so a gift with 20 coins shows as 20阅币 with no decimal part.
		int coin = mItems.get(position).getCoin();
		_viewHolder.tvGold.setText(coin+"阅币");
		MethodsUtil.setImageViewImage(mItems.get(position).getImage(), _viewHolder.ivIcon);
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_gift_list;
	}
	
	class MyViewHolder extends ViewHolder {
		TextView tvName;
		ImageView ivIcon;
		TextView tvGold;
	}

}
