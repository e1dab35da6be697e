/*
 * Binds the list of users the current user follows. Each row is drawn like the fan list, with a
 * section header that splits the list into special follows, common follows and all follows. The
 * split is not read from the items: the owner must call setSpecialCount and setCommonCount with
 * the sizes of the first two blocks, and the list must hold those blocks in that order at its
 * front. The state label hands the tapped item to the hosting ActivityMyFollowPlayerList, so the
 * context has to be that activity.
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
import com.lannezo.ytaonovel.activity.ActivityMyFollowPlayerList;
import com.lannezo.ytaonovel.activity.ActivityPlayerHomePage;
import com.lannezo.ytaonovel.model.ModelPlayer;
import com.lannezo.ytaonovel.model.ModelPlayerShip;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

/**
 * 我关注的用户列表
 */
public class AdapterMyFollowPlayerList extends AdapterBaseList<ModelPlayerShip> {

	//第一批特别关注的用户数量
	private int specialCount;
	//第二批共同关注的用户数量
	private int commonCount;

	public AdapterMyFollowPlayerList(List<ModelPlayerShip> items, Context context) {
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
		holder.tvNickName = (TextView) convertView.findViewById(R.id.tvNickName);
		holder.tvCity = (TextView) convertView.findViewById(R.id.tvCity);
		holder.tvSign = (TextView) convertView.findViewById(R.id.tvSign);
		holder.tvGroupName = (TextView) convertView.findViewById(R.id.tvGroupName);
		holder.tvShip = (TextView) convertView.findViewById(R.id.tvShip);
	}

	@Override
	protected void setValuesForViews(View convertView, final int position) {
		final MyViewHolder holder = (MyViewHolder) this.holder;
		final ModelPlayer player = mItems.get(position).getPlayer();

		//头像
		MethodsUtil.setImageViewImageRound(player.getHeaderUrl(), holder.ivHeader);

		//用户标识
		BusinessUtil.setUserFlagView(player.getIsSigned(), player.getSignLevel(), player.isVip(), holder.ivUserFlag);

		if(player.isVip()){
			//VIP用户，昵称颜色显示为红色
			holder.tvNickName.setTextColor(Color.parseColor("#eb3d00"));
		}else{
			holder.tvNickName.setTextColor(Color.parseColor("#444444"));
		}

		//用户昵称（优先显示备注名）
		String userRemarkName = BusinessUtil.getUserRemarkName(player.getId(), player.getNickName());
		holder.tvNickName.setText(userRemarkName);

		// Sex 0 shows the male icon; any other value shows the female icon.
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
			// Commas are removed before bracketing, so "广东,深圳" becomes "[广东深圳]".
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
				intent.putExtra("player", player);
				mActivity.startActivity(intent);
			}
		});

		//特别关注，共同关注，全部关注分类显示
		if(position == 0){
			holder.tvGroupName.setVisibility(View.VISIBLE);
			if(specialCount > 0){
				holder.tvGroupName.setText("特别关注");
			}else{
				if(commonCount > 0){
					holder.tvGroupName.setText("共同关注");
				}else{
					holder.tvGroupName.setText("全部关注");
				}
			}
		}else{
			// Example with specialCount 2 and commonCount 3: headers appear at 0 (特别关注), 2 (共同关注)
			// and 5 (全部关注), and are hidden everywhere else.
			if(specialCount > 0 && commonCount > 0){
				if(position == specialCount){
					holder.tvGroupName.setVisibility(View.VISIBLE);
					holder.tvGroupName.setText("共同关注");
				}else if(position == specialCount + commonCount){
					holder.tvGroupName.setVisibility(View.VISIBLE);
					holder.tvGroupName.setText("全部关注");
				}else{
					holder.tvGroupName.setVisibility(View.GONE);
				}
			}else{
				// When only one leading block exists, 全部关注 starts right after it; for example,
				// specialCount 2 and commonCount 0 put it at position 2. With both counts zero
				// this index is 0, which is handled above, so no later row gets a header.
				if(position == specialCount + commonCount){
					holder.tvGroupName.setVisibility(View.VISIBLE);
					holder.tvGroupName.setText("全部关注");
				}else{
					holder.tvGroupName.setVisibility(View.GONE);
				}
			}
		}

		//互关状态显示
		if(mItems.get(position).getShip() == 2){
			//互关
			holder.tvShip.setText("互相关注");
		}else{
			//已关注
			holder.tvShip.setText("已关注");
		}
		// As in the fan list, the tapped item is read again by index at click time.
		holder.tvShip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ActivityMyFollowPlayerList)mContext).showFollowMoreOpDialog(mItems.get(position));
			}
		});
	}

	public int getSpecialCount() {
		return specialCount;
	}

	/**
	 * Only stores the value; rows already drawn keep their headers until they are bound again.
	 */
	public void setSpecialCount(int specialCount) {
		this.specialCount = specialCount;
	}

	public int getCommonCount() {
		return commonCount;
	}

	public void setCommonCount(int commonCount) {
		this.commonCount = commonCount;
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_my_follow_player_list;
	}

	class MyViewHolder extends ViewHolder {
		private ImageView ivHeader;//头像
		private ImageView ivUserFlag;//用户标识
		private TextView tvNickName;//昵称
		private TextView tvCity;//地区
		private TextView tvSign;//个性签名
		private TextView tvGroupName;//特别关注,共同关注
		private TextView tvShip;//互关状态
	}
}
