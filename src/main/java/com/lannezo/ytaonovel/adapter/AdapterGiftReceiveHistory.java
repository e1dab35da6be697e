/*
 * Binds ModelSendGiftHistory records to rows of item_gift_receive_history_list. Each row shows the
 * sender's round avatar, badge, VIP-colored name with a sex icon, send time, reply count, the gift
 * image, the gift name with its count, and the tvBlind label when the record's blind value is 1.
 * initViews caches the row's views in the MyViewHolder from getViewHolder, and setValuesForViews
 * fills them from the record at the given position. Tapping the avatar asks BusinessUtil for that
 * sender's player info, using the adapter's context as an ActivityFrame.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.model.ModelSendGiftHistory;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

public class AdapterGiftReceiveHistory extends AdapterBaseList<ModelSendGiftHistory> {

	public AdapterGiftReceiveHistory(List<ModelSendGiftHistory> items, Context context) {
		super(items, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View view) {
		MyViewHolder _viewHolder = (MyViewHolder) holder;
		_viewHolder.tvPublishTime = (TextView)view.findViewById(R.id.tvPublishTime);
		_viewHolder.tvReplyCount = (TextView)view.findViewById(R.id.tvReplyCount);
		_viewHolder.ivHeader = (ImageView)view.findViewById(R.id.ivHeader);
		_viewHolder.ivUserFlag = (ImageView)view.findViewById(R.id.ivUserFlag);
		_viewHolder.ivPVipFlag = (ImageView)view.findViewById(R.id.ivPVipFlag);
		_viewHolder.ivYVipFlag = (ImageView)view.findViewById(R.id.ivYVipFlag);
		_viewHolder.ivTVipFlag = (ImageView)view.findViewById(R.id.ivTVipFlag);
		_viewHolder.tvNickName = (TextView)view.findViewById(R.id.tvNickName);
		_viewHolder.ivGiftIcon = (ImageView)view.findViewById(R.id.ivGiftIcon);
		_viewHolder.tvGiftName = (TextView)view.findViewById(R.id.tvGiftName);
		_viewHolder.tvBlind = (TextView)view.findViewById(R.id.tvBlind);
	}

	@Override
	protected void setValuesForViews(View view, int position) {
		MyViewHolder _viewHolder = (MyViewHolder) holder;
		
		final ModelSendGiftHistory history = mItems.get(position);
		
		MethodsUtil.setImageViewImageRound(history.getHeadUrl(), _viewHolder.ivHeader);
		// The badge depends on signed state, sign level and VIP flag together, all read from the
		// same record.
		BusinessUtil.setUserFlagView(history.getUserIsSigned(), history.getUserSignLevel(), history.isUserIsVip(), _viewHolder.ivUserFlag);
		if(history.isUserIsVip())
			_viewHolder.tvNickName.setTextColor(Color.parseColor("#eb3d00"));
		else
			_viewHolder.tvNickName.setTextColor(Color.parseColor("#888888"));
		_viewHolder.tvNickName.setText(""+history.getUserName());
		// Sex 0 shows the male icon, and every other value shows the female icon.
		if(history.getSex() == 0)
			_viewHolder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_male, 0);
		else
			_viewHolder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_female, 0);
		// Send time is formatted by MethodsUtil.formatTimeToString, and the reply count is printed
		// as a plain number.
		_viewHolder.tvPublishTime.setText(MethodsUtil.formatTimeToString(history.getSendTime()));
		_viewHolder.tvReplyCount.setText(""+history.getReplyCount());
		MethodsUtil.setImageViewImage(history.getGiftImage(), _viewHolder.ivGiftIcon);
		// Gift name and count are joined by X, so 3 of a gift named Rose reads RoseX3.
		_viewHolder.tvGiftName.setText(history.getGiftName()+"X"+history.getGiftCount());
		_viewHolder.ivHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Requires mContext to be an ActivityFrame; the record's user id chooses whose
				// info is fetched.
				BusinessUtil.requestPlayerInfo((ActivityFrame)mContext, history.getUserId());
			}
		});
		// Only a blind value of exactly 1 shows tvBlind, and 0 or any other value hides it; both
		// branches set visibility, so the label follows the current record.
		if(history.getBlind() == 1)
			_viewHolder.tvBlind.setVisibility(View.VISIBLE);
		else
			_viewHolder.tvBlind.setVisibility(View.GONE);
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_gift_receive_history_list;
	}
	
	public class MyViewHolder extends ViewHolder {
		private TextView tvPublishTime;
		private TextView tvReplyCount;
		private ImageView ivHeader;
		private ImageView ivUserFlag;
		private ImageView ivPVipFlag;
		private ImageView ivYVipFlag;
		private ImageView ivTVipFlag;
		private TextView tvNickName;
		private ImageView ivGiftIcon;
		private TextView tvGiftName;
		private TextView tvBlind;
	}

}
