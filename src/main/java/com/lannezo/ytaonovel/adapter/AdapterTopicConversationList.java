/*
 * Renders the floors of a topic conversation. Each reply shows a round avatar, trimmed content, a
 * formatted time, a user flag, a name tinted for VIP users with a gender icon, an optional city
 * and a floor number. Tapping the reply-count view returns that reply as the activity result and
 * closes the screen. Tapping the avatar requests the poster's profile, and divider lines mark the
 * top of the first row and the bottom of the last.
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
import com.lannezo.ytaonovel.model.ModelTopicReply;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

/**
 * 楼层列表
 */
public class AdapterTopicConversationList extends AdapterBaseList<ModelTopicReply> {

	public AdapterTopicConversationList(List<ModelTopicReply> items, Context context) {
		super(items, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	protected void initViews(View view) {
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

	protected void setValuesForViews(View view, final int position) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		final ModelTopicReply reply = mItems.get(position);
		// 设置头像
		MethodsUtil.setImageViewImageRound(reply.getUserHead(), holder.ivHead);
		// getContent must be non-null; surrounding whitespace is trimmed before display.
		holder.tvComment.setText(reply.getContent().trim());
		holder.tvPublishTime.setText(MethodsUtil.formatTimeToString(reply.getPublishTime()));
		BusinessUtil.setUserFlagView(mItems.get(position).getUserIsSigned(), mItems.get(position).getUserSignLevel(), mItems.get(position).isUserIsVip(), holder.ivUserFlag);
		// VIP names use #eb3d00 and all others #888888. The colour is set in both branches, so it
		// always matches this reply.
		if (mItems.get(position).isUserIsVip()){
			holder.tvDevice.setTextColor(Color.parseColor("#eb3d00"));
		}else{
			holder.tvDevice.setTextColor(Color.parseColor("#888888"));
		}
		holder.tvDevice.setText(mItems.get(position).getUserName());
		// Sex 0 puts the male icon to the right of the name, 1 the female icon, and any other
		// value clears the compound drawables.
		if (reply.getUserSex() == 0) {
			holder.tvDevice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_male, 0);
		} else if (reply.getUserSex() == 1) {
			holder.tvDevice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_female, 0);
		} else {
			holder.tvDevice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		// The city is shown only when non-null and non-empty, with commas removed and bracketed:
		// "A,B" becomes "[AB]".
		if (reply.getUserCity() != null && reply.getUserCity().length() > 0) {
			holder.tvCity.setVisibility(View.VISIBLE);
			holder.tvCity.setText("[" + reply.getUserCity().replace(",", "") + "]");
		} else {
			holder.tvCity.setVisibility(View.GONE);
		}
		holder.tvFloor.setText(reply.getFloor() + "楼");
		holder.tvReplyCount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The context must be an ActivityFrame. The reply goes under the "reply" key with
				// RESULT_OK, and the activity finishes so the caller receives it.
				ActivityFrame activity = (ActivityFrame) mContext;
				Intent mIntent = new Intent();
				mIntent.putExtra("reply", reply);
				activity.setResult(Activity.RESULT_OK, mIntent);
				activity.finish();
			}
		});

		// The top divider appears only on the first row and the bottom one only on the last, so a
		// one-item list shows both.
		if (position == 0) {
			holder.ivLine.setVisibility(View.VISIBLE);
		} else {
			holder.ivLine.setVisibility(View.GONE);
		}

		if (position == mItems.size() - 1) {
			holder.ivLine1.setVisibility(View.VISIBLE);
		} else {
			holder.ivLine1.setVisibility(View.GONE);
		}
		holder.ivHead.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Requests the poster's profile by user id through BusinessUtil, which again
				// requires an ActivityFrame context.
				BusinessUtil.requestPlayerInfo((ActivityFrame) mContext, reply.getUserId());
			}
		});
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_comment_conversation_list;
	}

	class MyViewHolder extends ViewHolder {

		private ImageView ivHead, ivUserFlag;
		private TextView tvComment, tvPublishTime, tvFloor, tvDevice, tvCity;
		private TextView tvReplyCount;
		private View ivLine, ivLine1;
	}
}
