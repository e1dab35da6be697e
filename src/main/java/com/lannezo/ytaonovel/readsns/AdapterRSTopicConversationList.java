/*
 * Binds each ModelRSTopicReply to a row of item_comment_conversation_list, showing the avatar,
 * user flag, a coloured nickname with a sex icon, the city, floor number, publish time and
 * content. The adapter casts its context to ActivityFrame. Tapping the reply count returns that
 * reply as the host activity's result and finishes it. Tapping the avatar passes the user id to
 * BusinessUtil.requestPlayerInfo. Separator lines appear only above the first row and below the
 * last.
 */
package com.lannezo.ytaonovel.readsns;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.adapter.AdapterBaseList;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

/**
 * 跟帖的楼中楼列表
 * @ClassName: AdapterRSTopicConversationList 
 */
public class AdapterRSTopicConversationList extends AdapterBaseList<ModelRSTopicReply>{

	public AdapterRSTopicConversationList(List<ModelRSTopicReply> data, Context context) {
		super(data, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_comment_conversation_list;
	}

	@Override
	protected void initViews(View v) {
		// holder comes from the base class as built by getViewHolder; initViews fills its views
		// and setValuesForViews reads them.
		MyViewHolder viewHolder = (MyViewHolder)holder;
		viewHolder.ivHead = (ImageView) v.findViewById(R.id.ivHead);
		viewHolder.ivUserFlag = (ImageView) v.findViewById(R.id.ivUserFlag);
		viewHolder.tvComment = (TextView) v.findViewById(R.id.tvComment);
		viewHolder.tvPublishTime = (TextView) v.findViewById(R.id.tvPublishTime);
		viewHolder.tvFloor = (TextView) v.findViewById(R.id.tvFloor);
		// The nickname is shown in the view with id tvDevice.
		viewHolder.tvNickName = (TextView) v.findViewById(R.id.tvDevice);
		viewHolder.tvCity = (TextView) v.findViewById(R.id.tvCity);
		viewHolder.tvReplyCount = (TextView) v.findViewById(R.id.tvReplyCount);
		viewHolder.ivLine = v.findViewById(R.id.ivLine);
		viewHolder.ivLine1 = v.findViewById(R.id.ivLine1);
		// Caps the nickname width at the screen width minus 135 density-scaled units; for example,
		// 1080 px at density 3 gives 1080 − 405 = 675 px.
		viewHolder.tvNickName.setMaxWidth((int)(MethodsUtil.getScreenWidth() - 135 * MethodsUtil.getScreenDensity()));
	}

	@Override
	protected void setValuesForViews(View v, int position) {
		MyViewHolder viewHolder = (MyViewHolder)holder;
		// Declared final so that the click listeners below can capture this row's reply.
		final ModelRSTopicReply reply = mItems.get(position);
		
		MethodsUtil.setImageViewImageRound(reply.getUserHead(), viewHolder.ivHead);
		viewHolder.tvComment.setText(reply.getContent().trim());
		viewHolder.tvPublishTime.setText(MethodsUtil.formatTimeToString(reply.getPublishTime()));
		//设置VIP标识
		BusinessUtil.setUserFlagView(mItems.get(position).getUserIsSigned(), mItems.get(position).getUserSignLevel(), mItems.get(position).isUserIsVip(), viewHolder.ivUserFlag);
		//设置昵称颜色
		if(mItems.get(position).isUserIsVip()){
			// VIP users get the orange nickname colour, and all others get grey.
			viewHolder.tvNickName.setTextColor(Color.parseColor("#eb3d00"));
		}else{
			viewHolder.tvNickName.setTextColor(Color.parseColor("#888888"));
		}
		//设置用户名
		viewHolder.tvNickName.setText(BusinessUtil.getUserRemarkName(reply.getUserId(), reply.getUserName()));
		// Sex 0 shows the male icon and 1 shows the female icon; any other value sets all
		// drawables to 0, clearing an icon set earlier on the same TextView.
		if(reply.getUserSex() == 0){
			viewHolder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_male, 0);
		}else if(reply.getUserSex() == 1){
			viewHolder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_female, 0);
		}else{
			viewHolder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		
		//显示城市
		if(reply.getUserCity() != null && reply.getUserCity().length() > 0){
			viewHolder.tvCity.setVisibility(View.VISIBLE);
			viewHolder.tvCity.setText("[" + reply.getUserCity().replace(",", "") + "]");
		}else{
			viewHolder.tvCity.setVisibility(View.GONE);
		}
		
		//第几楼
		viewHolder.tvFloor.setText(reply.getFloor() + "楼");
		
		viewHolder.tvReplyCount.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Requires the adapter's context to be an ActivityFrame; the tapped reply goes
				// back under the "reply" extra with RESULT_OK.
				ActivityFrame activity = (ActivityFrame)mContext;
				Intent intent = new Intent();
				intent.putExtra("reply", reply);
				activity.setResult(ActivityFrame.RESULT_OK, intent);
				activity.finish();
			}
		});
		
		// ivLine shows only on the first row and ivLine1 only on the last, so a one-row list shows
		// both.
		if(position == 0){
			viewHolder.ivLine.setVisibility(View.VISIBLE);
		}else{
			viewHolder.ivLine.setVisibility(View.GONE);
		}
		
		if(position == (mItems.size() - 1)){
			viewHolder.ivLine1.setVisibility(View.VISIBLE);
		}else{
			viewHolder.ivLine1.setVisibility(View.GONE);
		}
		
		//查看用户信息
		viewHolder.ivHead.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityFrame activityFrame = (ActivityFrame)mContext;
				// Tapping the avatar passes this reply's user id, with the host activity, to
				// BusinessUtil.requestPlayerInfo.
				BusinessUtil.requestPlayerInfo(activityFrame, reply.getUserId());
			}
		});
	}

	class MyViewHolder extends ViewHolder{
		private ImageView ivHead;
		private ImageView ivUserFlag;//is_vip
		private TextView tvNickName;
		private TextView tvComment;
		private TextView tvPublishTime;
		private TextView tvFloor;
		private TextView tvCity;
		private TextView tvReplyCount;
		private View ivLine;
		private View ivLine1;
	}
}
