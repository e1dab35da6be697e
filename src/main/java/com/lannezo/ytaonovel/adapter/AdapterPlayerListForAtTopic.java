/*
 * Lists players for choosing whom to mention in a topic. The rows look like the plain player list
 * plus a button that adds or removes the player in GlobalManager's shared topic-at list. Selection
 * is matched by player id rather than by object, so a different instance with the same id counts
 * as chosen. Each click edits that shared list and calls notifyDataSetChanged so every button
 * label is worked out again from it; any other reader of getTopicAtUsers sees the same change.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.manager.GlobalManager;
import com.lannezo.ytaonovel.model.ModelPlayer;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

public class AdapterPlayerListForAtTopic extends AdapterBaseList<ModelPlayer>{
	
	public AdapterPlayerListForAtTopic(List<ModelPlayer> items, Context context) {
		super(items, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View view) {
		MyViewHolder myHolder = (MyViewHolder) holder;
		myHolder.ivHeader = (ImageView) view.findViewById(R.id.ivHeader);
		myHolder.ivUserFlag = (ImageView) view.findViewById(R.id.ivUserFlag);
		myHolder.tvNickName = (TextView) view.findViewById(R.id.tvNickName);
		myHolder.tvCity = (TextView) view.findViewById(R.id.tvCity);
		myHolder.tvSign = (TextView) view.findViewById(R.id.tvSign);
		
		myHolder.btnVite = (Button) view.findViewById(R.id.btnVite);
	}

	@Override
	protected void setValuesForViews(View view, final int position) {
		MyViewHolder myHolder = (MyViewHolder) holder;
		final ModelPlayer player = mItems.get(position);

		MethodsUtil.setImageViewImageRound(player.getHeaderUrl(),myHolder.ivHeader);
		
		BusinessUtil.setUserFlagView(player.getIsSigned(),player.getSignLevel(), player.isVip(), myHolder.ivUserFlag);
		
		if(player.isVip()) {
			myHolder.tvNickName.setTextColor(Color.parseColor("#eb3d00"));
		} else {
			myHolder.tvNickName.setTextColor(Color.parseColor("#444444"));
		}
		
		String name = BusinessUtil.getUserRemarkName(player.getId(), player.getNickName());
		
		myHolder.tvNickName.setText(name);
		
		if(player.getSex() == 0) { 
			myHolder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_male, 0);
		} else {
			myHolder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_female, 0);
		}
		
		if(player.getUserCity() != null && player.getUserCity().length() > 0) {
			myHolder.tvCity.setVisibility(android.view.View.VISIBLE);
			myHolder.tvCity.setText("["+player.getUserCity().replace(",", "") +"]");
		} else {
			myHolder.tvCity.setVisibility(android.view.View.GONE);
		}
		
		if(player.getSignature() == null || player.getSignature().length() == 0) {
			myHolder.tvSign.setText("TA还什么都没有说!");
		} else {
			myHolder.tvSign.setText(""+player.getSignature());
		}
		
		// A linear scan on each bind, so binding n rows against k chosen users costs about n·k id
		// comparisons.
		boolean isSelect = false;
		for(ModelPlayer p : GlobalManager.getInstance().getTopicAtUsers()) {
			if(p.getId() == player.getId()) {
				isSelect = true;
				break;
			}
		}
		
		// The button offers cancel for a chosen player and select otherwise.
		if(isSelect) {
			myHolder.btnVite.setText("取 消");
		} else {
			myHolder.btnVite.setText("选 择");
		}
		
		myHolder.btnVite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(android.view.View view) {
				boolean isExist  = false;
				List<ModelPlayer> mTopicAtUsers = GlobalManager.getInstance().getTopicAtUsers();
				
				// The remove inside the for-each is followed straight away by break, so the loop
				// ends before its iterator could notice the changed list and throw
				// ConcurrentModificationException.
				for(ModelPlayer u : mTopicAtUsers) {
					if(u.getId() == player.getId()) {
						isExist = true;
						mTopicAtUsers.remove(u);
						break;
					}
				}
				
				// A player is added only when no entry with its id was found, so repeated clicks
				// keep switching it between added and removed.
				if(!isExist) {
					mTopicAtUsers.add(player);
				}
				
				// Rebinding every row recomputes this button's label, and the labels of the other
				// rows, from the changed shared list.
				notifyDataSetChanged();
			}
		});
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_player_list_for_vite;
	}

	class MyViewHolder extends ViewHolder {
		private ImageView ivHeader;
		private ImageView ivUserFlag;
		private TextView tvNickName;
		private TextView tvCity;
		private TextView tvSign;

		private Button btnVite;
	}
}
