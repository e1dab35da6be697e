/*
 * Fills item_book_reward_list rows, one for each ModelRewardNovel tip on an audio book. initViews
 * looks up the views and hides the reply count. setValuesForViews writes the amount, the optional
 * message, the time, and the tipper's avatar, badge and name. Tapping the avatar asks BusinessUtil
 * for that user's profile, which needs the context to be an ActivityFrame.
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
import com.lannezo.ytaonovel.model.ModelRewardNovel;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

/**
 * 有声书打赏列表
 *
 */
public class AdapterAudioRewardList extends AdapterBaseList<ModelRewardNovel> {
	
	public AdapterAudioRewardList(List<ModelRewardNovel> mItems, Context mContext) {
		super(mItems, mContext);
	}
	
	class MyViewHolder extends ViewHolder{
		TextView tvContent;
		TextView tvTime;
		private ImageView ivHeader;
		private ImageView ivUserFlag;
		private TextView tvNickName;
		private TextView tvWords;
		private TextView tvReplyCount;
	}
	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}
	@Override
	protected void initViews(View convertView) {
		// Relies on the inherited holder being the MyViewHolder that getViewHolder returns.
		MyViewHolder holder = (MyViewHolder) this.holder;
		
		holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
		holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
		holder.tvReplyCount = (TextView) convertView.findViewById(R.id.tvReplyCount);
		holder.tvNickName = (TextView) convertView.findViewById(R.id.tvNickName);
		holder.tvWords = (TextView) convertView.findViewById(R.id.tvWords);
		holder.ivHeader = (ImageView) convertView.findViewById(R.id.ivHeader);
		holder.ivUserFlag = (ImageView) convertView.findViewById(R.id.ivUserFlag);
		
		// The reply count is hidden once at lookup and never shown again by this adapter, though
		// each bind still sets its text.
		holder.tvReplyCount.setVisibility(View.GONE);
	}

	@Override
	protected void setValuesForViews(View convertView, final int position) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		final ModelRewardNovel reward = mItems.get(position);
		
		// A positive coin count wins over money: coin 100 shows "打赏了 100 阅币". Coin 0 with money 5
		// shows "打赏了 5元".
		if(reward.getCoin()>0){
			holder.tvContent.setText("打赏了 "+reward.getCoin()+" 阅币");
		}else{
			holder.tvContent.setText("打赏了 "+reward.getMoney()+"元");
		}
		// A message shows only when it is non-empty. If hide is 1, a fixed notice replaces the
		// message; otherwise the text is prefixed with "TA说: ". A null or empty message hides the
		// line.
		if(reward.getContent()!=null && reward.getContent().length()>0){
			if(reward.getHide()==1){
				holder.tvWords.setText("TA对作者说的话已被本书作者隐藏");
			}else{
				holder.tvWords.setText("TA说: "+reward.getContent());
			}
			holder.tvWords.setVisibility(View.VISIBLE);
		}else{
			holder.tvWords.setVisibility(View.GONE);
		}
				
		holder.tvTime.setText(MethodsUtil.formatTimeToString(reward.getRechargeTime()));
		MethodsUtil.setImageViewImageRound(reward.getHeadUrl(), holder.ivHeader);
		BusinessUtil.setUserFlagView(reward.getUserIsSigned(), reward.getUserSignLevel(), reward.isUserIsVip(), holder.ivUserFlag);
		

		// VIP tippers get a distinct name colour and all others get grey.
		if(reward.isUserIsVip()){
			holder.tvNickName.setTextColor(Color.parseColor("#eb3d00"));
		}else{
			holder.tvNickName.setTextColor(Color.parseColor("#888888"));
		}
		holder.tvNickName.setText(""+reward.getUserName());
		// Sex 0 gets the male icon; every other value, not just 1, gets the female icon.
		if(reward.getSex()==0){
			holder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_male, 0);
		}else{
			holder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_female, 0);
		}
		holder.tvReplyCount.setText(""+reward.getReplyCount());
		// The avatar opens the tipper's profile through BusinessUtil, casting the context to
		// ActivityFrame.
		holder.ivHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BusinessUtil.requestPlayerInfo((ActivityFrame)mContext, reward.getUserId());
			}
		});
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_book_reward_list;
	}
}
