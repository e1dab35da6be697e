/*
 * Shows a list of VIP rights as one plain string per row in item_vip_rights. initViews finds the
 * title view, and setValuesForViews sets the row's string on it unchanged.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;

import java.util.List;

public class AdapterVipRights extends AdapterBaseList<String> {

	public AdapterVipRights(List<String> mItems, Context mContext) {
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
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_vip_rights;
	}

	@Override
	protected void setValuesForViews(View convertView, int position) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		holder.tvTitle.setText(mItems.get(position));
	}

	public class MyViewHolder extends ViewHolder {
		public TextView tvTitle;
	}
}
