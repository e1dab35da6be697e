/*
 * Binds a list of ModelCommentReply entries to rows of item_comment_reply_list. Each row shows the
 * poster's round avatar, badge, nick name, sex icon, city, floor, publish time and comment text,
 * plus an optional quoted block for the reply target. initViews caches the row's views in the
 * inherited holder, which must be the MyViewHolder returned by getViewHolder, and
 * setValuesForViews fills them for one position. A tap on the reply count hands the reply to the
 * hosting ActivityReplyComment, and a tap on the avatar requests that user's info through
 * BusinessUtil.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.activity.ActivityReplyComment;
import com.lannezo.ytaonovel.model.ModelCommentReply;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

public class AdapterCommentReplyList extends AdapterBaseList<ModelCommentReply> {

	public AdapterCommentReplyList(List<ModelCommentReply> items, Context context) {
		super(items, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View view) {
		MyViewHolder _viewHolder = (MyViewHolder)holder;
		_viewHolder.ivHead = (ImageView)view.findViewById(R.id.ivHead);
		_viewHolder.ivUserFlag = (ImageView)view.findViewById(R.id.ivUserFlag);
		_viewHolder.tvComment = (TextView)view.findViewById(R.id.tvComment);
		_viewHolder.tvPublishTime = (TextView)view.findViewById(R.id.tvPublishTime);
		_viewHolder.tvFloor = (TextView)view.findViewById(R.id.tvFloor);
		// tvNickName is bound to the tvDevice id; its text later comes from
		// BusinessUtil.getUserRemarkName, given the reply's user id and device value.
		_viewHolder.tvNickName = (TextView)view.findViewById(R.id.tvDevice);
		_viewHolder.tvCity = (TextView)view.findViewById(R.id.tvCity);
		_viewHolder.tvReplyCount = (TextView)view.findViewById(R.id.tvReplyCount);
		_viewHolder.ivLine = view.findViewById(R.id.ivLine);
		_viewHolder.ivLine1 = view.findViewById(R.id.ivLine1);
		_viewHolder.llReply = view.findViewById(R.id.llReply);
		_viewHolder.tvReplyUser = (TextView)view.findViewById(R.id.tvReplyUser);
		_viewHolder.tvReplyContent = (TextView)view.findViewById(R.id.tvReplyContent);
		_viewHolder.llAd = (LinearLayout)view.findViewById(R.id.llAd);
		// Caps the name width at the screen width minus 135 density-scaled units so the rest of
		// the header row keeps its space; on a 1080-pixel-wide screen with density 3.0 the cap is
		// 1080 - 405 = 675 pixels.
		_viewHolder.tvNickName.setMaxWidth((int)(MethodsUtil.getScreenWidth() - MethodsUtil.getScreenDensity()*135.0F));
	}

	@Override
	protected void setValuesForViews(View view, int position) {
		MyViewHolder _viewHolder = (MyViewHolder)holder;
		
		final ModelCommentReply reply = mItems.get(position);
		
		MethodsUtil.setImageViewImageRound(reply.getUserHead(), _viewHolder.ivHead);
		// The quoted block appears only when the reply targets a nonzero floor and has a non-empty
		// target user name. Otherwise it is hidden, and for a nonzero floor the target goes into
		// the comment text instead, so floor 5 with no name gives 回复5楼: followed by the trimmed
		// content.
		if(reply.getReplyFloor() == 0 || reply.getReplyUserName() == null || reply.getReplyUserName().length() <= 0) {
			_viewHolder.llReply.setVisibility(View.GONE);
			if(reply.getReplyFloor() != 0)
				_viewHolder.tvComment.setText("回复"+reply.getReplyFloor()+"楼:"+reply.getContent().trim());
			else
				_viewHolder.tvComment.setText(reply.getContent().trim());
		} else {
			// The quoted header reads floor then name, such as 5楼 and the target name, with the
			// short target content under it, while the comment line keeps only this reply's
			// trimmed content.
			_viewHolder.llReply.setVisibility(View.VISIBLE);
			_viewHolder.tvReplyUser.setText(reply.getReplyFloor()+"楼 "+reply.getReplyUserName());
			_viewHolder.tvReplyContent.setText(""+reply.getReplyContentSimple());
			_viewHolder.tvComment.setText(reply.getContent().trim());
		}
		_viewHolder.tvPublishTime.setText(MethodsUtil.formatTimeToString(reply.getPublishTime()));
		BusinessUtil.setUserFlagView(mItems.get(position).getUserIsSigned(), mItems.get(position).getUserSignLevel(), mItems.get(position).isUserIsVip(), _viewHolder.ivUserFlag);
		// VIP users get a distinct name color; both branches set a color, so a row's color depends
		// only on the current item.
		if(mItems.get(position).isUserIsVip())
			_viewHolder.tvNickName.setTextColor(Color.parseColor("#eb3d00"));
		else
			_viewHolder.tvNickName.setTextColor(Color.parseColor("#888888"));
		_viewHolder.tvNickName.setText(BusinessUtil.getUserRemarkName(reply.getUserId(), reply.getDevice()));
		// Sex 0 shows the male icon at the name's right, 1 shows the female icon, and any other
		// value clears the drawable.
		if(reply.getUserSex() == 0)
			_viewHolder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_male, 0);
		else if(reply.getUserSex() == 1)
			_viewHolder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_female, 0);
		else 
			_viewHolder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		// A null or empty city hides the label; otherwise commas are removed and the result is
		// bracketed, so a,b becomes [ab].
		if(reply.getUserCity() != null &&reply.getUserCity().length() > 0) {
			_viewHolder.tvCity.setVisibility(View.VISIBLE);
			_viewHolder.tvCity.setText("["+reply.getUserCity().replace(",", "")+"]");
		} else {
			_viewHolder.tvCity.setVisibility(View.GONE);
		}
		_viewHolder.tvFloor.setText(reply.getFloor()+"楼");
		// The handler casts mContext to ActivityReplyComment, so this adapter must be built with
		// that activity as its context or the tap throws ClassCastException.
		_viewHolder.tvReplyCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((ActivityReplyComment)mContext).updateReplyFloor(reply);
			}
		});
		// ivLine shows only on the first row and ivLine1 only on the last; every branch sets
		// visibility, so each divider follows the position alone.
		if(position == 0)
			_viewHolder.ivLine.setVisibility(View.VISIBLE);
		else
			_viewHolder.ivLine.setVisibility(View.GONE);
		if(position == mItems.size()-1)
			_viewHolder.ivLine1.setVisibility(View.VISIBLE);
		else
			_viewHolder.ivLine1.setVisibility(View.GONE);
		_viewHolder.ivHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Requires mContext to be an ActivityFrame; the tapped reply's user id selects
				// whose info is requested.
				BusinessUtil.requestPlayerInfo((ActivityFrame)mContext, reply.getUserId());
			}
		});
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_comment_reply_list;
	}
	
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

}
