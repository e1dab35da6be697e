/*
 * Binds topic reply rows from a list of ModelTopicReply into the item_comment_reply_list layout.
 * getViewHolder supplies a MyViewHolder, initViews fills its view fields from an inflated row, and
 * setValuesForViews reads them back through the inherited holder field, so initViews must have run
 * for a row before it is bound. Binding fills the quoted reply box, the author's name, flags and
 * city, the floor and the divider lines. It also wires two click listeners that pass the reply or
 * its author to whichever hosting activity the context is.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityCircleReplyTopic;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.activity.ActivityGiftSendReply;
import com.lannezo.ytaonovel.activity.ActivityReplyTopic;
import com.lannezo.ytaonovel.activity.ActivityRewardNovelReply;
import com.lannezo.ytaonovel.model.ModelTopicReply;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

public class AdapterTopicReplyList extends AdapterBaseList<ModelTopicReply> {
	public AdapterTopicReplyList(List<ModelTopicReply> mItems, Context mContext) {
		super(mItems, mContext);
	}
	
	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View convertView) {
		MyViewHolder holder = (MyViewHolder)this.holder;
		holder.ivHead = (ImageView)convertView.findViewById(R.id.ivHead);
		holder.ivUserFlag = (ImageView)convertView.findViewById(R.id.ivUserFlag);
		
		holder.tvComment = (TextView)convertView.findViewById(R.id.tvComment);
		holder.tvPublishTime = (TextView)convertView.findViewById(R.id.tvPublishTime);
		holder.tvFloor = (TextView)convertView.findViewById(R.id.tvFloor);
		holder.tvNickName = (TextView)convertView.findViewById(R.id.tvDevice);
		holder.tvCity = (TextView)convertView.findViewById(R.id.tvCity);
		holder.tvReplyCount = (TextView)convertView.findViewById(R.id.tvReplyCount);
		holder.ivLine = convertView.findViewById(R.id.ivLine);
		holder.ivLine1 = convertView.findViewById(R.id.ivLine1);

		holder.llReply = convertView.findViewById(R.id.llReply);
		holder.tvReplyUser = (TextView)convertView.findViewById(R.id.tvReplyUser);
		holder.tvReplyContent = (TextView)convertView.findViewById(R.id.tvReplyContent);
		holder.llAd = (LinearLayout)convertView.findViewById(R.id.llAd);

		// Caps the nickname width at the screen width minus 135 dp so the other items in the row
		// keep their room; for example, 1080 px at density 3 gives 1080 - 405 = 675 px.
		holder.tvNickName.setMaxWidth((int) (MethodsUtil.getScreenWidth()-(135* MethodsUtil.getScreenDensity())));
	}

	@Override
	protected void setValuesForViews(View convertView, final int position) {
		MyViewHolder holder = (MyViewHolder)this.holder;
		final ModelTopicReply reply = mItems.get(position);
		MethodsUtil.setImageViewImageRound(reply.getUserHead(),holder.ivHead);
		// The quoted box appears only when the reply targets a non-zero floor and names a
		// non-empty user. Otherwise any floor number is folded into the comment text, so
		// replyFloor 5 with an empty user name shows the content after a prefix that holds the
		// number 5.
		if(reply.getReplyFloor()==0
				||reply.getReplyUserName()==null||reply.getReplyUserName().length()<=0){
			holder.llReply.setVisibility(View.GONE);
			if (reply.getReplyFloor()==0){
				holder.tvComment.setText(reply.getContent().trim());
			}else {
				holder.tvComment.setText("回复" + reply.getReplyFloor() + "楼:" + reply.getContent().trim());
			}
		}else{
			holder.llReply.setVisibility(View.VISIBLE);
			holder.tvReplyUser.setText(reply.getReplyFloor()+"楼 "+reply.getReplyUserName());
			holder.tvReplyContent.setText(""+reply.getReplyContentSimple());
			holder.tvComment.setText(reply.getContent().trim());
		}

		holder.tvPublishTime.setText(MethodsUtil.formatTimeToString(reply.getPublishTime()));
		BusinessUtil.setUserFlagView(mItems.get(position).getUserIsSigned(), mItems.get(position).getUserSignLevel(), mItems.get(position).isUserIsVip(), holder.ivUserFlag);
		// VIP authors get their own name color, and both branches set a color, so every row's
		// color is decided here whatever the view's prior state.
		if(mItems.get(position).isUserIsVip()){
			holder.tvNickName.setTextColor(Color.parseColor("#eb3d00"));
		}else{
			holder.tvNickName.setTextColor(Color.parseColor("#888888"));
		}
		holder.tvNickName.setText(BusinessUtil.getUserRemarkName(reply.getUserId(), reply.getUserName()));
		// Sex 0 puts the male icon to the right of the name and 1 puts the female icon there; any
		// other value clears the drawable.
		if(reply.getUserSex()==0){
			holder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_male, 0);
		}else if(reply.getUserSex()==1){
			holder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_female, 0);
		}else{
			holder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		// A null or empty city hides the label. Otherwise commas are dropped and the rest is
		// bracketed, so "A,B" shows as "[AB]".
		if(reply.getUserCity()!=null&&reply.getUserCity().length()>0){
			holder.tvCity.setVisibility(View.VISIBLE);
			holder.tvCity.setText("["+reply.getUserCity().replace(",", "")+"]");
		}else{
			holder.tvCity.setVisibility(View.GONE);
		}
		holder.tvFloor.setText(reply.getFloor()+"楼");
		
		// Tapping the reply count passes this reply to updateReplyFloor on the hosting activity,
		// checked against four activity types in order; for any other context the tap does
		// nothing.
		holder.tvReplyCount.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mContext instanceof ActivityGiftSendReply){
					((ActivityGiftSendReply)mContext).updateReplyFloor(reply);
				}else if(mContext instanceof ActivityCircleReplyTopic){
					((ActivityCircleReplyTopic)mContext).updateReplyFloor(reply);
				}else if(mContext instanceof ActivityReplyTopic){
					((ActivityReplyTopic)mContext).updateReplyFloor(reply);
				}else if(mContext instanceof  ActivityRewardNovelReply){
					((ActivityRewardNovelReply)mContext).updateReplyFloor(reply);
				}
			}
		});
		// The top divider shows only on the first row and the bottom divider only on the last, so
		// a list with one item shows both.
		if(position==0){
			holder.ivLine.setVisibility(View.VISIBLE);
		}else{
			holder.ivLine.setVisibility(View.GONE);
		}
		if(position==mItems.size()-1){
			holder.ivLine1.setVisibility(View.VISIBLE);
		}else{
			holder.ivLine1.setVisibility(View.GONE);
		}
		// An avatar tap goes to ActivityCircleReplyTopic's own handler with the user id and name.
		// For any other context, the context is cast to ActivityFrame and BusinessUtil requests
		// the player's info by id.
		holder.ivHead.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mContext instanceof ActivityCircleReplyTopic){
					((ActivityCircleReplyTopic)mContext).onUserHeadClicked(reply.getUserId(), reply.getUserName());
				}else{
					BusinessUtil.requestPlayerInfo(((ActivityFrame)mContext), reply.getUserId());
				}
			}
		});
	}
	
	/**
	 * Holds the views that initViews finds once for each inflated row, so binding does not search
	 * the layout again.
	 */
	class MyViewHolder extends ViewHolder {
		private ImageView ivHead;
		private ImageView ivUserFlag;
		private TextView tvComment;
		private TextView tvPublishTime;
		private TextView tvFloor;
		private TextView tvNickName;
		private TextView tvCity;
		private TextView tvReplyCount;
		private View ivLine;
		private View ivLine1;
		private View llReply;
		private TextView tvReplyUser;
		private TextView tvReplyContent;
		private LinearLayout llAd;
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_comment_reply_list;
	}

}
