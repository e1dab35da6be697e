/*
 * Binds player rows: a rounded avatar, a user-flag image, a nickname coloured by VIP status with a
 * gender icon, an optional bracketed city, and a signature with fixed fallback text. When top is
 * set, each nickname gets a 1-based rank prefix. Tapping the avatar starts ActivityPlayerHomePage
 * with the player in the "player" extra, which needs the adapter's context to be an ActivityFrame.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.activity.ActivityPlayerHomePage;
import com.lannezo.ytaonovel.model.ModelPlayer;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

public class AdapterPlayerList extends AdapterBaseList<ModelPlayer>{
	
	/**
	 * When true, rows read as a numbered ranking; it is read on every bind, so the rows must be
	 * bound again after changing it.
	 */
	private boolean top;
	private View ttAdView;
	private View ttAdView1;
	private View ttAdView2;
	
	public AdapterPlayerList(List<ModelPlayer> items, Context context) {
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
		
		myHolder.llAd = (LinearLayout) view.findViewById(R.id.llAd);
	}

	@Override
	protected void setValuesForViews(View view, final int position) {
		MyViewHolder myHolder = (MyViewHolder) holder;
		// Declared final so the click listener created below can capture this row's player.
		final ModelPlayer player = mItems.get(position);

		MethodsUtil.setImageViewImageRound(player.getHeaderUrl(),myHolder.ivHeader);
		
		BusinessUtil.setUserFlagView(player.getIsSigned(),player.getSignLevel(),player.isVip(), myHolder.ivUserFlag);
		
		if(player.isVip()) {
			myHolder.tvNickName.setTextColor(Color.parseColor("#eb3d00"));
		} else {
			myHolder.tvNickName.setTextColor(Color.parseColor("#444444"));
		}
		
		// The displayed name comes from BusinessUtil, which is given both the player id and the
		// raw nickname.
		String name = BusinessUtil.getUserRemarkName(player.getId(), player.getNickName());
		if(top) {
			// position counts from 0, so the first row reads "1. name" and the tenth reads "10.
			// name".
			myHolder.tvNickName.setText( (position+1) +". "+name);
		} else {
			myHolder.tvNickName.setText(name);
		}
		
		// Sex 0 gets the male icon, and every other value gets the female icon.
		if(player.getSex() == 0) { 
			myHolder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_male, 0);
		} else {
			myHolder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_female, 0);
		}
		
		// Commas are removed from the city, so "a,b" shows as "[ab]"; a null or empty city hides
		// the view entirely.
		if(player.getUserCity() != null && player.getUserCity().length() > 0) {
			myHolder.tvCity.setVisibility(android.view.View.VISIBLE);
			myHolder.tvCity.setText("["+player.getUserCity().replace(",", "") +"]");
		} else {
			myHolder.tvCity.setVisibility(android.view.View.GONE);
		}
		
		// A null or empty signature shows a fixed placeholder, and the ""+ turns the stored value
		// into a String.
		if(player.getSignature() == null || player.getSignature().length() == 0) {
			myHolder.tvSign.setText("TA还什么都没有说!");
		} else {
			myHolder.tvSign.setText(""+player.getSignature());
		}
		
		// setOnClickListener replaces any earlier listener on this view, so a tap always opens the
		// player bound last.
		myHolder.ivHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(android.view.View view) {
				// The cast throws ClassCastException if the adapter was built with a context that
				// is not an ActivityFrame.
				ActivityFrame mContext = (ActivityFrame) AdapterPlayerList.this.mContext;
				Intent intent = new Intent(mContext, ActivityPlayerHomePage.class);
				// Putting the player object into the Intent needs ModelPlayer to be Serializable
				// or Parcelable.
				intent.putExtra("player", player);
				mContext.startActivity(intent);
			}
		});
	}
	
	public boolean isTop() {
		return top;
	}
	public void setTop(boolean top) {
		this.top = top;
	}
	
	public View getTtAdView() {
		return ttAdView;
	}
	
	public void setTtAdView(View ttAdView) {
		this.ttAdView = ttAdView;
	}

	public View getTtAdView1() {
		return ttAdView1;
	}

	public void setTtAdView1(View ttAdView1) {
		this.ttAdView1 = ttAdView1;
	}

	public View getTtAdView2() {
		return ttAdView2;
	}

	public void setTtAdView2(View ttAdView2) {
		this.ttAdView2 = ttAdView2;
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_player_list;
	}

	class MyViewHolder extends ViewHolder {
		private ImageView ivHeader;
		private ImageView ivUserFlag;
		private TextView tvNickName;
		private TextView tvCity;
		private TextView tvSign;
		private LinearLayout llAd;
	}
}
