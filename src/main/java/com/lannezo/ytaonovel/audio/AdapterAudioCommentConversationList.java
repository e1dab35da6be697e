/*
 * Binds each ModelAudioBookCommentReply in a comment conversation into a row of
 * item_comment_conversation_list. getViewHolder creates the holder, initViews looks up the row's
 * views, and setValuesForViews fills them for one position. Tapping a row's reply count hands that
 * reply back to the screen that started the host activity, as its result, and closes the host.
 * Tapping the avatar asks BusinessUtil for that user's profile. Both taps cast the context to
 * ActivityFrame, so the adapter must be created with such an activity.
 */
package com.lannezo.ytaonovel.audio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
public class AdapterAudioCommentConversationList extends AdapterBaseList<ModelAudioBookCommentReply> {
	
	public AdapterAudioCommentConversationList(List<ModelAudioBookCommentReply> mItems, Context mContext) {
		super(mItems, mContext);
	}
	
	/**
	 * Caches one row's views so setValuesForViews can refill the row without looking them up
	 * again.
	 */
	class MyViewHolder extends ViewHolder{
		private ImageView ivHead, ivUserFlag;
		private TextView tvComment, tvPublishTime, tvNickName, tvFloor, tvCity, tvReplyCount;
		private View ivLine, ivLine1;
	}
	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}
	@Override
	protected void initViews(View convertView) {
		// Relies on the inherited holder being the MyViewHolder that getViewHolder creates; any
		// other holder type throws ClassCastException here.
		MyViewHolder holder = (MyViewHolder) this.holder;
		
		holder.ivHead = (ImageView) convertView.findViewById(R.id.ivHead);
		holder.ivUserFlag = (ImageView) convertView.findViewById(R.id.ivUserFlag);
		holder.tvComment = (TextView) convertView.findViewById(R.id.tvComment);
		holder.tvPublishTime = (TextView) convertView.findViewById(R.id.tvPublishTime);
		holder.tvFloor = (TextView) convertView.findViewById(R.id.tvFloor);
		// The nickname is written into the view with id tvDevice.
		holder.tvNickName = (TextView) convertView.findViewById(R.id.tvDevice);
		holder.tvCity = (TextView) convertView.findViewById(R.id.tvCity);
		holder.tvReplyCount = (TextView) convertView.findViewById(R.id.tvReplyCount);
		holder.ivLine = convertView.findViewById(R.id.ivLine);
		holder.ivLine1 = convertView.findViewById(R.id.ivLine1);
				
		// Caps the nickname width at the screen width minus 135 density-scaled pixels. For
		// example, a 1080 px screen at density 3 gives 1080 - 405 = 675 px.
		holder.tvNickName.setMaxWidth((int) (MethodsUtil.getScreenWidth() - 135*MethodsUtil.getScreenDensity()));
	}

	@Override
	protected void setValuesForViews(View convertView, final int position) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		final ModelAudioBookCommentReply reply = mItems.get(position);
		
		MethodsUtil.setImageViewImageRound(reply.getUserHead(), holder.ivHead);
		holder.tvComment.setText(reply.getContent().trim());
		holder.tvPublishTime.setText(MethodsUtil.formatTimeToString(reply.getPublishTime()));
		BusinessUtil.setUserFlagView(mItems.get(position).getUserIsSigned(), mItems.get(position).getUserSignLevel(), mItems.get(position).isUserIsVip(), holder.ivUserFlag);
		
		// Each branch below sets colour, icon or visibility explicitly, so a reused row never
		// keeps the previous item's styling. VIP users get a distinct name colour and everyone
		// else gets grey.
		if(mItems.get(position).isUserIsVip()){
			holder.tvNickName.setTextColor(Color.parseColor("#eb3d00"));
		}else{
			holder.tvNickName.setTextColor(Color.parseColor("#888888"));
		}
		holder.tvNickName.setText(BusinessUtil.getUserRemarkName(reply.getUserId(), reply.getDevice()));
		// Sex 0 shows the male icon to the right of the name and 1 shows the female icon; any
		// other value clears the icon.
		if(reply.getUserSex()==0){
			holder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_male, 0);
		}else if(reply.getUserSex()==1){
			holder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_female, 0);
		}else{
			holder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}

		// Commas are removed and the city is bracketed, so "a,b" shows as "[ab]". A null or empty
		// city hides the view.
		if(reply.getUserCity()!=null && reply.getUserCity().length()>0){
			holder.tvCity.setVisibility(View.VISIBLE);
			holder.tvCity.setText("["+reply.getUserCity().replace(",", "")+"]");
		}else{
			holder.tvCity.setVisibility(View.GONE);
		}
		
		holder.tvFloor.setText(reply.getFloor()+"楼");
		
		// Puts the tapped reply into the result intent under the key "reply" and finishes the
		// host. putExtra only accepts the model because it is Serializable or Parcelable.
		holder.tvReplyCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityFrame activity = (ActivityFrame) mContext;
				Intent intent = new Intent();
				intent.putExtra("reply", reply);
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
			}
		});
		// The top divider shows only on the first row and the bottom divider only on the last row,
		// so a one-item list shows both.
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
		
		// The avatar opens the author's profile through BusinessUtil, again casting the context to
		// ActivityFrame.
		holder.ivHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BusinessUtil.requestPlayerInfo((ActivityFrame) mContext, reply.getUserId());
			}
		});
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_comment_conversation_list;
	}
}
