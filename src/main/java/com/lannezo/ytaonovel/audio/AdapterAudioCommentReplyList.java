/*
 * Binds each ModelAudioBookCommentReply of a reply thread into a row of item_comment_reply_list.
 * It uses the same holder flow as the conversation adapter: getViewHolder creates the holder,
 * initViews looks up the views, and setValuesForViews fills them for each position. Unlike that
 * adapter, a row can also show a quoted block for the floor it answers. Tapping the reply count
 * passes the reply to ActivityAudioCommentReply.updateReplyFloor, so this adapter only works
 * inside that activity. Tapping the avatar requests the user's profile.
 */
package com.lannezo.ytaonovel.audio;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.adapter.AdapterBaseList;
import com.lannezo.ytaonovel.audio.model.ModelAudioBookCommentReply;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

/**
 * 有声书评论列表
 *
 */
public class AdapterAudioCommentReplyList extends AdapterBaseList<ModelAudioBookCommentReply> {
	
	public AdapterAudioCommentReplyList(List<ModelAudioBookCommentReply> mItems, Context mContext) {
		super(mItems, mContext);
	}
	
	class MyViewHolder extends ViewHolder{
		private ImageView ivHead, ivUserFlag;
		private TextView tvComment, tvPublishTime, tvNickName, tvFloor, tvCity, tvReplyCount;
		private TextView tvReplyUser, tvReplyContent;
		private View ivLine, ivLine1;
		/**
		 * Container of the quoted reply; it is shown only when the reply names both a floor and a
		 * user.
		 */
		private View llReply;
	}
	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}
	@Override
	protected void initViews(View convertView) {
		// Relies on the inherited holder being the MyViewHolder from getViewHolder; a different
		// holder type throws ClassCastException.
		MyViewHolder holder = (MyViewHolder) this.holder;
		
		holder.ivHead = (ImageView) convertView.findViewById(R.id.ivHead);
		holder.ivUserFlag = (ImageView) convertView.findViewById(R.id.ivUserFlag);
		holder.tvComment = (TextView) convertView.findViewById(R.id.tvComment);
		holder.tvPublishTime = (TextView) convertView.findViewById(R.id.tvPublishTime);
		holder.tvFloor = (TextView) convertView.findViewById(R.id.tvFloor);
		holder.tvNickName = (TextView) convertView.findViewById(R.id.tvDevice);
		holder.tvCity = (TextView) convertView.findViewById(R.id.tvCity);
		holder.tvReplyCount = (TextView) convertView.findViewById(R.id.tvReplyCount);
		holder.ivLine = convertView.findViewById(R.id.ivLine);
		holder.ivLine1 = convertView.findViewById(R.id.ivLine1);
		holder.llReply = convertView.findViewById(R.id.llReply);
		holder.tvReplyUser = (TextView) convertView.findViewById(R.id.tvReplyUser);
		holder.tvReplyContent = (TextView) convertView.findViewById(R.id.tvReplyContent);
		
		// Leaves 135 density-scaled pixels beside the nickname. On a 720 px screen at density 2,
		// that is 720 - 270 = 450 px.
		holder.tvNickName.setMaxWidth((int) (MethodsUtil.getScreenWidth() - 135*MethodsUtil.getScreenDensity()));
	}

	@Override
	protected void setValuesForViews(View convertView, final int position) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		final ModelAudioBookCommentReply reply = mItems.get(position);
		
		MethodsUtil.setImageViewImageRound(reply.getUserHead(), holder.ivHead);

		// Three cases decide the comment text, and the content is trimmed in each. With replyFloor
		// 5 and a non-empty reply user name, the quote block shows "5楼 " plus that name and the
		// short quoted content, and the comment is plain content. With floor 5 but no name, the
		// block hides and the comment becomes "回复5楼:" plus the content. With floor 0, the block
		// hides and only the content shows.
		if(reply.getReplyFloor()!=0 && reply.getReplyUserName()!=null && reply.getReplyUserName().length()>0){
			holder.llReply.setVisibility(View.VISIBLE);
			holder.tvReplyUser.setText((reply.getReplyFloor()+"楼 ")+reply.getReplyUserName());
			holder.tvReplyContent.setText(""+reply.getReplyContentSimple());
			holder.tvComment.setText(reply.getContent().trim());
		}else{
			holder.llReply.setVisibility(View.GONE);
			if(reply.getReplyFloor()!=0){
				holder.tvComment.setText("回复"+reply.getReplyFloor()+"楼:"+reply.getContent().trim());
			}else{
				holder.tvComment.setText(reply.getContent().trim());
			}
		}

		holder.tvPublishTime.setText(MethodsUtil.formatTimeToString(reply.getPublishTime()));
		BusinessUtil.setUserFlagView(mItems.get(position).getUserIsSigned(), mItems.get(position).getUserSignLevel(), mItems.get(position).isUserIsVip(), holder.ivUserFlag);
		

		// VIP users get a distinct name colour and everyone else gets grey. Both branches set the
		// colour so that reused rows do not keep the old one.
		if(mItems.get(position).isUserIsVip()){
			holder.tvNickName.setTextColor(Color.parseColor("#eb3d00"));
		}else{
			holder.tvNickName.setTextColor(Color.parseColor("#888888"));
		}
		holder.tvNickName.setText(BusinessUtil.getUserRemarkName(reply.getUserId(), reply.getDevice()));
		// Sex 0 shows the male icon and 1 shows the female icon; any other value removes the icon.
		if(reply.getUserSex()==0){
			holder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_male, 0);
		}else if(reply.getUserSex()==1){
			holder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_female, 0);
		}else{
			holder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		

		// Strips commas and brackets the city, so "x,y" becomes "[xy]". A null or empty city hides
		// the view.
		if(reply.getUserCity()!=null && reply.getUserCity().length()>0){
			holder.tvCity.setVisibility(View.VISIBLE);
			holder.tvCity.setText("["+reply.getUserCity().replace(",", "")+"]");
		}else{
			holder.tvCity.setVisibility(View.GONE);
		}
		
		holder.tvFloor.setText(reply.getFloor()+"楼");
		
		// Hands this reply to the host's updateReplyFloor. The cast throws ClassCastException
		// unless the context is an ActivityAudioCommentReply.
		holder.tvReplyCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityAudioCommentReply activity = (ActivityAudioCommentReply) mContext;
				activity.updateReplyFloor(reply);
			}
		});
		// The first row shows the top divider and the last row shows the bottom one, so a single
		// row shows both. The else branches reset views that were reused from other positions.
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
		
		// The avatar opens the author's profile through BusinessUtil, which needs an ActivityFrame
		// context.
		holder.ivHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BusinessUtil.requestPlayerInfo((ActivityFrame) mContext, reply.getUserId());
			}
		});
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_comment_reply_list;
	}
}
