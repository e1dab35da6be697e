/*
 * Renders circle members with avatar, user flag, nickname, last speaking time and a role line.
 * Each bind fills MyViewHolder from the ModelCircleUser at that position. Tapping the avatar asks
 * for the member's player info through the hosting ActivityFrame.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.model.ModelCircleUser;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

public class AdapterCircleUserList extends AdapterBaseList<ModelCircleUser>
{

	public AdapterCircleUserList(List<ModelCircleUser> items, Context context)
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
		return R.layout.item_circle_user_list;
	}

	class MyViewHolder extends ViewHolder
	{
		private ImageView ivHeader;
		private ImageView ivUserFlag;
		private TextView tvNickName;
		private TextView tvLastSpeak;
		private TextView tvJobTitle;
	}

	@Override
	protected void initViews(View view)
	{
		MyViewHolder holder = (MyViewHolder) this.holder;
		holder.ivHeader = (ImageView) view.findViewById(R.id.ivHeader);
		holder.ivUserFlag = (ImageView) view.findViewById(R.id.ivUserFlag);
		holder.tvNickName = (TextView) view.findViewById(R.id.tvNickName);
		holder.tvJobTitle = (TextView) view.findViewById(R.id.tvJobTitle);
		holder.tvLastSpeak = (TextView) view.findViewById(R.id.tvLastSpeak);
	}

	@Override
	protected void setValuesForViews(View view, int position)
	{
		MyViewHolder holder = (MyViewHolder) this.holder;
		final ModelCircleUser item = mItems.get(position);

		MethodsUtil.setImageViewImageRound(item.getHeaderUrl(), holder.ivHeader);
		// The flag icon is chosen from signed state, sign level and VIP status together.
		BusinessUtil.setUserFlagView(mItems.get(position).getUserIsSigned(), mItems.get(position).getUserSignLevel(),
				mItems.get(position).isUserIsVip(), holder.ivUserFlag);
		// VIP members get an orange-red nickname, all others grey.
		if (mItems.get(position).isUserIsVip())
		{
			holder.tvNickName.setTextColor(Color.parseColor("#eb3d00"));
		}
		else
		{
			holder.tvNickName.setTextColor(Color.parseColor("#444444"));
		}
		holder.tvNickName.setText("" + item.getNickName());
		// Sex 0 shows the male icon and any other value shows the female icon.
		if (item.getSex() == 0)
		{
			holder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_male, 0);
		}
		else
		{
			holder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_female, 0);
		}
		// A last speaking time of 0 or less means none is known, so the line is hidden.
		if (item.getLastSpeakTime() > 0)
		{
			holder.tvLastSpeak.setText("最后发言:" + MethodsUtil.formatTimeToString(item.getLastSpeakTime()));
			holder.tvLastSpeak.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.tvLastSpeak.setVisibility(View.GONE);
		}
		String jobTitle = "";
		if (item.getIsCreator() == 1)
		{
			jobTitle = "圈主　";
		}
		else if (item.getIsManager() == 1)
		{
			jobTitle = "管理员　";
		}
		if (item.getJobTitle() != null && item.getJobTitle().length() > 0)
		{
			jobTitle = jobTitle + "职位:" + item.getJobTitle();
		}
		if (jobTitle.length() > 0)
		{
			holder.tvJobTitle.setVisibility(View.VISIBLE);
			holder.tvJobTitle.setText(jobTitle);
		}
		else
		{
			holder.tvJobTitle.setVisibility(View.GONE);
		}

		holder.ivHeader.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// mContext is cast to ActivityFrame, so this adapter must be created with an
				// ActivityFrame as its context.
				BusinessUtil.requestPlayerInfo((ActivityFrame) mContext, item.getUserId());
			}
		});
	}
}
