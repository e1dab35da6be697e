/*
 * Lists topic blacklist entries, showing each entry's nickname and device identifier, with
 * fallback text when either is null.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.model.ModelTopicBlackList;

import java.util.List;

public class AdapterTopicBlackList extends AdapterBaseList<ModelTopicBlackList> {

	public AdapterTopicBlackList(List<ModelTopicBlackList> items, Context context) {
		super(items, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	protected void initViews(View view) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		holder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);

		holder.tvDeviceId = (TextView) view.findViewById(R.id.tvDeviceId);
	}

	protected void setValuesForViews(View view, int position) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		ModelTopicBlackList appoint = mItems.get(position);
		// A null nickname shows "未登录用户" (user not logged in) instead of the "昵称:" prefix plus the
		// name. An empty nickname still takes the first branch.
		if (appoint.getNickName()!=null) {
			holder.tvTitle.setText("昵称:" + appoint.getNickName());
		} else {
			holder.tvTitle.setText("未登录用户");
		}
		// A null device id shows "无" (none) after the same "手机标识:" prefix.
		if (appoint.getDeviceId()!=null) {
			holder.tvDeviceId.setText("手机标识:" + appoint.getDeviceId());			
		}else {
			holder.tvDeviceId.setText("手机标识:无");			
		}

	}

	@Override
	protected int getLayResId() {
		return R.layout.item_novel_black_list;
	}

	class MyViewHolder extends ViewHolder {

		TextView tvTitle;

		TextView tvDeviceId;
	}
}
