/*
 * Shows replies in a comment conversation, each row with avatar, user flag, device text, city,
 * floor number and content. The device text doubles as the name line, taking the VIP colour and
 * sex icon. Tapping the reply count returns that reply to the calling screen and closes it.
 * Tapping the avatar requests the poster's player info. Divider lines are shown only at the list's
 * two ends.
 */
package com.lannezo.ytaonovel.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.model.ModelCommentReply;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

public class AdapterCommentConversationList extends AdapterBaseList<ModelCommentReply>
{

	public AdapterCommentConversationList(List<ModelCommentReply> items, Context context)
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
		return R.layout.item_comment_conversation_list;
	}

	class MyViewHolder extends ViewHolder
	{
		private ImageView ivHead;
		private ImageView ivUserFlag;
		private TextView tvComment;
		private TextView tvPublishTime;
		private TextView tvFloor;
		private TextView tvDevice;
		private TextView tvCity;
		private TextView tvReplyCount;
		private View ivLine;
		private View ivLine1;
	}

	@Override
	protected void initViews(View view)
	{
		MyViewHolder holder = (MyViewHolder) this.holder;
		holder.ivHead = (ImageView) view.findViewById(R.id.ivHead);
		holder.ivUserFlag = (ImageView) view.findViewById(R.id.ivUserFlag);
		holder.tvComment = (TextView) view.findViewById(R.id.tvComment);
		holder.tvPublishTime = (TextView) view.findViewById(R.id.tvPublishTime);
		holder.tvFloor = (TextView) view.findViewById(R.id.tvFloor);
		holder.tvDevice = (TextView) view.findViewById(R.id.tvDevice);
		holder.tvCity = (TextView) view.findViewById(R.id.tvCity);
		holder.tvReplyCount = (TextView) view.findViewById(R.id.tvReplyCount);
		holder.ivLine = view.findViewById(R.id.ivLine);
		holder.ivLine1 = view.findViewById(R.id.ivLine1);
	}

	@Override
	protected void setValuesForViews(View view, final int position)
	{
		MyViewHolder holder = (MyViewHolder) this.holder;
		final ModelCommentReply reply = mItems.get(position);
		MethodsUtil.setImageViewImageRound(reply.getUserHead(), holder.ivHead);
		// Surrounding whitespace is trimmed from the reply content before it is shown.
		holder.tvComment.setText(reply.getContent().trim());
		holder.tvPublishTime.setText(MethodsUtil.formatTimeToString(reply.getPublishTime()));

		BusinessUtil.setUserFlagView(mItems.get(position).getUserIsSigned(), mItems.get(position).getUserSignLevel(),
				mItems.get(position).isUserIsVip(), holder.ivUserFlag);
		// VIP posters get orange-red device text, all others grey.
		if (mItems.get(position).isUserIsVip())
		{
			holder.tvDevice.setTextColor(Color.parseColor("#eb3d00"));
		}
		else
		{
			holder.tvDevice.setTextColor(Color.parseColor("#888888"));
		}
		holder.tvDevice.setText("" + mItems.get(position).getDevice());

		// Sex 0 gets the male icon and 1 the female icon. Any other value clears the icon, so a
		// reused view keeps no old one.
		if (reply.getUserSex() == 0)
		{
			holder.tvDevice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_male, 0);
		}
		else if (reply.getUserSex() == 1)
		{
			holder.tvDevice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_female, 0);
		}
		else
		{
			holder.tvDevice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		// Commas are stripped and the city is bracketed, so "A,B" shows as "[AB]". A null or empty
		// city hides the view.
		if (reply.getUserCity() != null && reply.getUserCity().length() > 0)
		{
			holder.tvCity.setVisibility(View.VISIBLE);
			holder.tvCity.setText("[" + reply.getUserCity().replace(",", "") + "]");
		}
		else
		{
			holder.tvCity.setVisibility(View.GONE);
		}
		holder.tvFloor.setText(reply.getFloor() + "楼");
		holder.tvReplyCount.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The reply goes back under the "reply" extra with RESULT_OK, and the activity
				// finishes, so the caller receives it in its result callback. The context must be
				// an ActivityFrame.
				ActivityFrame activity = (ActivityFrame) mContext;
				Intent schdata = new Intent();
				schdata.putExtra("reply", reply);
				activity.setResult(Activity.RESULT_OK, schdata);
				activity.finish();
			}
		});
		// The top line appears only on the first row and the bottom line only on the last. A
		// one-item list shows both.
		if (position == 0)
		{
			holder.ivLine.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.ivLine.setVisibility(View.GONE);
		}
		if (position == (mItems.size() - 1))
		{
			holder.ivLine1.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.ivLine1.setVisibility(View.GONE);
		}
		holder.ivHead.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Same cast as above: the host must be an ActivityFrame for the player info
				// request.
				BusinessUtil.requestPlayerInfo((ActivityFrame) mContext, reply.getUserId());
			}
		});
	}

}
