/*
 * Binds followed players to rows with an avatar, badge, VIP-colored nick name, sex icon, city and
 * signature, and splits the list into up to three labeled groups. The groups come from
 * specialCount and commonCount: the list is read as special follows first, then common follows,
 * then all the rest, and a tvGroupName header marks the first row of each group. These counts must
 * be set through their setters before rows are bound, since setValuesForViews reads them on every
 * call. Tapping an avatar opens ActivityPlayerHomePage for that player.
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
import com.lannezo.ytaonovel.model.ModelPlayer;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

public class AdapterFollowPlayerList extends AdapterBaseList<ModelPlayer> {
	
	/**
	 * Number of leading items that form the special-follow group; zero means the group is absent.
	 */
	private int specialCount;
	/**
	 * Number of items right after the special group that form the common-follow group; zero means
	 * the group is absent.
	 */
	private int commonCount;

	public AdapterFollowPlayerList(List<ModelPlayer> items, Context context) {
		super(items, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View view) {
		MyViewHolder _viewHolder = (MyViewHolder) holder;
		_viewHolder.ivHeader = (ImageView) view.findViewById(R.id.ivHeader);
		_viewHolder.ivUserFlag = (ImageView) view.findViewById(R.id.ivUserFlag);
		_viewHolder.tvNickName = (TextView) view.findViewById(R.id.tvNickName);
		_viewHolder.tvCity = (TextView) view.findViewById(R.id.tvCity);
		_viewHolder.tvSign = (TextView) view.findViewById(R.id.tvSign);
		_viewHolder.tvGroupName = (TextView) view.findViewById(R.id.tvGroupName);
	}

	@Override
	protected void setValuesForViews(View view, int position) {
		MyViewHolder _viewHolder = (MyViewHolder)holder;
		
		final ModelPlayer player = mItems.get(position);
		
		MethodsUtil.setImageViewImageRound(player.getHeaderUrl(), _viewHolder.ivHeader);
		BusinessUtil.setUserFlagView(player.getIsSigned(), mItems.get(position).getSignLevel(), player.isVip(), _viewHolder.ivUserFlag);
		if(player.isVip())
			_viewHolder.tvNickName.setTextColor(Color.parseColor("#eb3d00"));
		else
			_viewHolder.tvNickName.setTextColor(Color.parseColor("#444444"));
		_viewHolder.tvNickName.setText(BusinessUtil.getUserRemarkName(player.getId(), player.getNickName()));
		// Sex 0 shows the male icon, and every other value, not just 1, shows the female icon.
		if(player.getSex() == 0)
			_viewHolder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_male, 0);
		else
			_viewHolder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_female, 0);
		if(player.getUserCity() != null && player.getUserCity().length() > 0) {
			_viewHolder.tvCity.setVisibility(View.VISIBLE);
			_viewHolder.tvCity.setText("["+player.getUserCity().replace(",", "")+"]");
		} else
			_viewHolder.tvCity.setVisibility(View.GONE);
		// A null or empty signature is replaced by a fixed placeholder line.
		if(player.getSignature() == null || player.getSignature().length() == 0)
			_viewHolder.tvSign.setText("TA还什么都没有说!");
		else
			_viewHolder.tvSign.setText(""+player.getSignature());
		_viewHolder.ivHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Requires mContext to be an ActivityFrame. The whole player is passed as the
				// player extra, so ModelPlayer must be a Serializable or Parcelable type for this
				// putExtra call to compile.
				ActivityFrame context = (ActivityFrame)mContext;
				Intent intent = new Intent(context, ActivityPlayerHomePage.class);
				intent.putExtra("player", player);
				context.startActivity(intent);
			}
		});
		// The first row always carries a header naming the first non-empty group: special, else
		// common, else all.
		if(position == 0) {
			_viewHolder.tvGroupName.setVisibility(View.VISIBLE);
			if(specialCount > 0)
				_viewHolder.tvGroupName.setText("TA的特别关注");
			else if(commonCount > 0)
				_viewHolder.tvGroupName.setText("我们的共同关注");
			else 
				_viewHolder.tvGroupName.setText("TA的全部关注");
		} else {
			// With both groups present, headers sit at specialCount and at specialCount +
			// commonCount; special 2 and common 3 put headers at rows 0, 2 and 5 and hide the
			// header elsewhere.
			if(specialCount > 0 && commonCount > 0) {
				if(position == specialCount) {
					_viewHolder.tvGroupName.setVisibility(View.VISIBLE);
					_viewHolder.tvGroupName.setText("我们的共同关注");
				}  else if(position == specialCount + commonCount) {
					_viewHolder.tvGroupName.setVisibility(View.VISIBLE);
					_viewHolder.tvGroupName.setText("TA的全部关注");
				} else
					_viewHolder.tvGroupName.setVisibility(View.GONE);
			} else {
				// With at most one group present, only the start of the remaining follows gets a
				// header. Special 0 and common 3 give the common header at row 0 and the all
				// header at row 3, while both counts at 0 leave every row after the first without
				// a header.
				if(position == specialCount + commonCount) {
					_viewHolder.tvGroupName.setVisibility(View.VISIBLE);
					_viewHolder.tvGroupName.setText("TA的全部关注");
				} else
					_viewHolder.tvGroupName.setVisibility(View.GONE);
			}
		}
	}

	public int getSpecialCount() {
		return specialCount;
	}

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
		return R.layout.item_follow_player_list;
	}
	
	class MyViewHolder extends ViewHolder {
		private ImageView ivHeader;
		private ImageView ivUserFlag;
		private TextView tvNickName;
		private TextView tvCity;
		private TextView tvSign;
		private TextView tvGroupName;
	}

}
