/*
 * Lists users barred from a circle, showing each user's name and the date their bar ends.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.model.ModelCircleDisableUser;

import java.util.List;

public class AdapterCircleDisableUserList extends AdapterBaseList<ModelCircleDisableUser>
{

	public AdapterCircleDisableUserList(List<ModelCircleDisableUser> items, Context context)
	{
		super(items, context);
	}

	@Override
	protected ViewHolder getViewHolder()
	{
		return new MyViewHolder();
	}

	@Override
	protected int getLayResId()
	{
		return R.layout.item_circle_disable_user_list;
	}

	class MyViewHolder extends ViewHolder
	{
		TextView tvTitle;
		TextView tvDeviceId;
	}

	@Override
	protected void initViews(View view)
	{
		MyViewHolder holder = (MyViewHolder) this.holder;
		holder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		holder.tvDeviceId = (TextView) view.findViewById(R.id.tvDeviceId);
	}

	@Override
	protected void setValuesForViews(View view, int position)
	{
		MyViewHolder holder = (MyViewHolder) this.holder;
		ModelCircleDisableUser item = mItems.get(position);
		holder.tvTitle.setText(item.getUserName());
		// The view with id tvDeviceId carries the labelled expiry date here, not a device id.
		holder.tvDeviceId.setText("解禁时间:" + item.getExpireDate());
	}

}
