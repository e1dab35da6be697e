/*
 * Shows the gifts in the user's gift box, each as an icon labelled with the gift's name and count,
 * using the item_gift_list layout.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.model.ModelGiftBox;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

/**
 * 我的礼物盒列表
 */
public class AdapterMyGiftList extends AdapterBaseList<ModelGiftBox> {

	public AdapterMyGiftList(List<ModelGiftBox> items, Context context) {
		super(items, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View convertView) {
		MyViewHolder holder = (MyViewHolder) this.holder;

		holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
		holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
		holder.tvGold = (TextView) convertView.findViewById(R.id.tvGold);
		// The gold view is hidden once here rather than on each bind; setValuesForViews never
		// changes it, so it stays hidden for every row.
		holder.tvGold.setVisibility(View.GONE);
	}

	@Override
	protected void setValuesForViews(View convertView, int position) {
		MyViewHolder holder = (MyViewHolder) this.holder;

		// Name and count are joined by a literal X, so a gift named 玫瑰 with count 3 reads 玫瑰X3.
		holder.tvName.setText(mItems.get(position).getName() + "X" + mItems.get(position).getCount());
		MethodsUtil.setImageViewImage(mItems.get(position).getImageUrl(), holder.ivIcon);
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_gift_list;
	}

	class MyViewHolder extends ViewHolder {
		TextView tvName;//礼物名称
		ImageView ivIcon;//礼物图标
		TextView tvGold;//金币数量
	}

}
