/*
 * Binds each blacklist entry to an item_novel_black_list row that shows its nickname and device
 * id, each after a fixed label, with fallback text when either value is null. initViews stores the
 * two TextViews in the inherited holder and setValuesForViews fills them, so both casts expect
 * holder to be the MyViewHolder that getViewHolder creates.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.model.ModelNovelBlackList;

import java.util.List;

public class AdapterNovelBlackList extends AdapterBaseList<ModelNovelBlackList>{
	public AdapterNovelBlackList(List<ModelNovelBlackList> items, Context context) {
		super(items, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View view) {
		MyViewHolder myViewHolder = (MyViewHolder) holder;
		myViewHolder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		myViewHolder.tvDeviceId = (TextView) view.findViewById(R.id.tvDeviceId);
	}

	@Override
	protected void setValuesForViews(View view, int position) {
		MyViewHolder myHolder = (MyViewHolder) holder;
		ModelNovelBlackList itemData = mItems.get(position);
		
		// Only null triggers the not-logged-in text; an empty nickname still takes the labelled
		// branch and shows the label alone.
		if(itemData.getNickName() !=null) {
			myHolder.tvTitle.setText("昵称:"+itemData.getNickName());
		} else {
			myHolder.tvTitle.setText("未登录用户");
		}
		
		
		// A null device id keeps the label and appends a fixed "none" word, so the row never shows
		// an empty line.
		if(itemData.getDeviceId() !=null) {
			myHolder.tvDeviceId.setText("手机标识:"+itemData.getDeviceId());
		} else {
			myHolder.tvDeviceId.setText("手机标识:无");
		}
		
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_novel_black_list;
	}

	class MyViewHolder extends ViewHolder {
		TextView tvTitle,tvDeviceId;
	}
}
