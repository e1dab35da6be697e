/*
 * Binds ranked rows of an invite leaderboard, where each ModelInviteRewardTop entry wraps a
 * ModelPlayer and carries an invite count. The player supplies avatar, user flag, nickname colour,
 * sex icon and signature; the entry supplies the count shown in the tvCity view. Rows use the
 * shared item_player_list layout, and tapping the avatar opens ActivityPlayerHomePage for the
 * wrapped player.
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
import com.lannezo.ytaonovel.activity.ActivityPlayerHomePage;
import com.lannezo.ytaonovel.model.ModelInviteRewardTop;
import com.lannezo.ytaonovel.model.ModelPlayer;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

public class AdapterPlayerListForInviteCountTop extends AdapterBaseList<ModelInviteRewardTop>{
	public AdapterPlayerListForInviteCountTop(List<ModelInviteRewardTop> items, Context ctx) {
		super(items, ctx);
	}
	
	@Override
	protected AdapterBaseList<ModelInviteRewardTop>.ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View view) {
		// Relies on this.holder being the MyViewHolder type that getViewHolder returns.
		MyViewHolder holder = (MyViewHolder)this.holder;
		holder.ivHeader = (ImageView)view.findViewById(R.id.ivHeader);
		holder.ivUserFlag = (ImageView)view.findViewById(R.id.ivUserFlag);
		holder.tvNickName = (TextView)view.findViewById(R.id.tvNickName);
		holder.tvCity = (TextView)view.findViewById(R.id.tvCity);
		holder.tvSign = (TextView)view.findViewById(R.id.tvSign);
	}

	@Override
	protected void setValuesForViews(View view, final int position) {
		MyViewHolder holder = (MyViewHolder)this.holder;
		// Profile fields come from the wrapped player, while the invite count is read from the
		// entry itself further down.
		final ModelPlayer player = mItems.get(position).getPlayer();
		
		//设置头像
		MethodsUtil.setImageViewImageRound(player.getHeaderUrl(), holder.ivHeader);
		//设置用户标志小图标
		BusinessUtil.setUserFlagView(player.getIsSigned(), player.getSignLevel(), player.isVip(), holder.ivUserFlag);
		//设置昵称
		if(player.isVip()){
			holder.tvNickName.setTextColor(Color.parseColor("#eb3d00"));
		}else{
			holder.tvNickName.setTextColor(Color.parseColor("#444444"));
		}
		// Rank is position plus one, so position 2 shows "3. " before the nickname; the list order
		// decides the ranking.
		holder.tvNickName.setText((position + 1) + ". " + player.getNickName());
		if(player.getSex() == 0){
			holder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_male, 0);
		}else{
			holder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_female, 0);
		}
		//设置邀请的人数
		holder.tvCity.setText("已邀请 " + mItems.get(position).getInviteCount() + " 人");
		//设置签名信息
		if(player.getSignature() == null || player.getSignature().length() == 0){
			holder.tvSign.setText("TA还什么都没有说!");
		}else{
			holder.tvSign.setText("" + player.getSignature());
		}
		//点击头像，进入用户主页
		holder.ivHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mContext must be an ActivityFrame; the "player" extra carries the wrapped
				// ModelPlayer, not the ModelInviteRewardTop entry.
				ActivityFrame activity = (ActivityFrame)mContext;
				Intent intent = new Intent(activity, ActivityPlayerHomePage.class);
				intent.putExtra("player", player);
				activity.startActivity(intent);
			}
		});
	}
	
	@Override
	protected int getLayResId() {
		return R.layout.item_player_list;
	}
	
	class MyViewHolder extends AdapterBaseList<ModelInviteRewardTop>.ViewHolder{
		private ImageView ivHeader;
		private ImageView ivUserFlag;
		private TextView tvNickName;
		private TextView tvCity;
		private TextView tvSign;
	}
}
