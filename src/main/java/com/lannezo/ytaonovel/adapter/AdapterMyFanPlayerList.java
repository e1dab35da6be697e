/*
 * Binds the user's fan list: each row shows a follower's avatar, flag, name, city, signature and
 * follow-back state, plus a remove action. Tapping the avatar opens the follower's home page. The
 * state label and the remove icon pass the whole ModelPlayerShip back to the hosting
 * ActivityMyFanPlayerList, which owns the dialogs. The adapter therefore has to be built with that
 * activity as its context, because both of those handlers cast mContext to it and the avatar
 * handler casts it to ActivityFrame.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.activity.ActivityMyFanPlayerList;
import com.lannezo.ytaonovel.activity.ActivityPlayerHomePage;
import com.lannezo.ytaonovel.model.ModelPlayer;
import com.lannezo.ytaonovel.model.ModelPlayerShip;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

/**
 * 我的粉丝的用户列表
 */
public class AdapterMyFanPlayerList extends AdapterBaseList<ModelPlayerShip> {

	public AdapterMyFanPlayerList(List<ModelPlayerShip> items, Context context) {
		super(items, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View convertView) {
		MyViewHolder holder = (MyViewHolder) this.holder;

		holder.ivHeader = (ImageView) convertView.findViewById(R.id.ivHeader);
		holder.ivUserFlag = (ImageView) convertView.findViewById(R.id.ivUserFlag);
		holder.ivPVipFlag = (ImageView) convertView.findViewById(R.id.ivPVipFlag);
		holder.ivYVipFlag = (ImageView) convertView.findViewById(R.id.ivYVipFlag);
		holder.ivTVipFlag = (ImageView) convertView.findViewById(R.id.ivTVipFlag);
		holder.tvNickName = (TextView) convertView.findViewById(R.id.tvNickName);
		holder.tvCity = (TextView) convertView.findViewById(R.id.tvCity);
		holder.tvSign = (TextView) convertView.findViewById(R.id.tvSign);
		holder.tvShip = (TextView) convertView.findViewById(R.id.tvShip);
		holder.ivRemove = (ImageView) convertView.findViewById(R.id.ivRemove);
	}

	@Override
	protected void setValuesForViews(View convertView, final int position) {
		final MyViewHolder holder = (MyViewHolder) this.holder;
		final ModelPlayer player = mItems.get(position).getPlayer();

		//头像
		MethodsUtil.setImageViewImageRound(player.getHeaderUrl(), holder.ivHeader);

		//用户标识
		BusinessUtil.setUserFlagView(player.getIsSigned(), player.getSignLevel(), player.isVip(), holder.ivUserFlag);

		// Both branches set a colour, so a reused row does not keep the VIP red.
		if(player.isVip()){
			//VIP用户，昵称颜色显示为红色
			holder.tvNickName.setTextColor(Color.parseColor("#eb3d00"));
		}else{
			holder.tvNickName.setTextColor(Color.parseColor("#444444"));
		}

		//用户昵称（优先显示备注名）
		String userRemarkName = BusinessUtil.getUserRemarkName(player.getId(), player.getNickName());
		holder.tvNickName.setText(userRemarkName);

		// Sex 0 gets the male icon; any other value, not only 1, gets the female icon, drawn to
		// the right of the name.
		if(player.getSex() == 0){
			//男性
			holder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_male, 0);
		}else{
			//女性
			holder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_female, 0);
		}

		//地区
		if(player.getUserCity() == null || player.getUserCity().length() <=0){
			holder.tvCity.setVisibility(View.GONE);
		}else{
			holder.tvCity.setVisibility(View.VISIBLE);
			// Commas are stripped before bracketing, so a city of "广东,深圳" shows as "[广东深圳]".
			holder.tvCity.setText("[" + player.getUserCity().replace(",", "") + "]");
		}

		//用户签名
		if(player.getSignature() == null || player.getSignature().length() == 0){
			holder.tvSign.setText("TA还什么都没有说!");
		}else{
			holder.tvSign.setText("" + player.getSignature());
		}

		//头像点击(打开用户主页面)
		holder.ivHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityFrame mActivity = (ActivityFrame) mContext;
				Intent intent = new Intent(mActivity, ActivityPlayerHomePage.class);
				// The home page receives the whole player object under the "player" extra key, not
				// just an id.
				intent.putExtra("player", player);
				mActivity.startActivity(intent);
			}
		});

		//互关状态显示
		if(mItems.get(position).getShip() == 2){
			//互关
			holder.tvShip.setText("互关");
		}else{
			//回关
			holder.tvShip.setText("回关");
		}
		// The click reads mItems.get(position) at tap time rather than using an item captured at
		// bind time, so it acts on whatever sits at that index if the list has changed since the
		// row was drawn.
		holder.tvShip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ActivityMyFanPlayerList)mContext).showFanMoreOpDialog(mItems.get(position));
			}
		});

		//移除粉丝
		holder.ivRemove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ActivityMyFanPlayerList)mContext).showRemoveFanDialog(mItems.get(position));
			}
		});
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_my_fan_player_list;
	}

	class MyViewHolder extends ViewHolder {
		private ImageView ivHeader;//头像
		private ImageView ivUserFlag;//用户标识
		private ImageView ivPVipFlag;
		private ImageView ivYVipFlag;
		private ImageView ivTVipFlag;
		private TextView tvNickName;//昵称
		private TextView tvCity;//地区
		private TextView tvSign;//个性签名
		private TextView tvShip;//回关,互关标识
		private ImageView ivRemove;//移除粉丝
	}
}
