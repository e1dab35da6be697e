/*
 * Fills rows of a book's buyer ranking, each item pairing a player with a subscription total, and
 * ranks them the same way as the fan list. What the row shows depends on who is looking. When the
 * logged-in user's id equals the positive bookUserId set through setBookUserId, the row shows the
 * subscription total and the signature. Everyone else sees the bracketed city and the signature,
 * and no total. Tapping the avatar opens the player's home page.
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
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelNovelFanPop;
import com.lannezo.ytaonovel.model.ModelPlayer;
import com.lannezo.ytaonovel.model.ModelUserInfo;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

public class AdapterBookFanPopBuy extends AdapterBaseList<ModelNovelFanPop> {
	/**
	 * While this stays at its default of 0, the positive check below keeps every viewer out of the
	 * author branch.
	 */
	private int bookUserId;

	public AdapterBookFanPopBuy(List<ModelNovelFanPop> mItems, Context context) {
		super(mItems, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	class MyViewHolder extends ViewHolder {
		private ImageView ivHeader;
		private ImageView ivUserFlag;
		private TextView tvNickName;
		private TextView tvCity;
		private TextView tvSign;
	}

	@Override
	protected void initViews(View contentView) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		holder.ivHeader = (ImageView) contentView.findViewById(R.id.ivHeader);
		holder.ivUserFlag = (ImageView) contentView
				.findViewById(R.id.ivUserFlag);
		holder.tvNickName = (TextView) contentView
				.findViewById(R.id.tvNickName);
		holder.tvCity = (TextView) contentView.findViewById(R.id.tvCity);
		holder.tvSign = (TextView) contentView.findViewById(R.id.tvSign);
	}

	@Override
	protected void setValuesForViews(View contentView, int position) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		ModelNovelFanPop fansPop = mItems.get(position);
		final ModelPlayer player = fansPop.getPlayer();
		MethodsUtil.setImageViewImageRound(player.getHeaderUrl(),
				holder.ivHeader);
		BusinessUtil.setUserFlagView(player.getIsSigned(),
				player.getSignLevel(), player.isVip(), holder.ivUserFlag);
		if (player.isVip()) {
			holder.tvNickName.setTextColor(Color.parseColor("#eb3d00"));
		} else {
			holder.tvNickName.setTextColor(Color.parseColor("#444444"));
		}
		// Tied values share a rank, so 50, 30, 30, 10 rank 1, 2, 2, 4; it needs items sorted by
		// value and the previous item bound first, and getValue() must not be null.
		fansPop.setIndex(1);
		if (position > 0) {
			ModelNovelFanPop fansPop2 = mItems.get(position - 1);
			if (fansPop.getValue().equals(fansPop2.getValue())) {
				fansPop.setIndex(fansPop2.getIndex());
			} else {
				fansPop.setIndex(position + 1);
			}
		}
		String name = BusinessUtil.getUserRemarkName(player.getId(),
				player.getNickName());
		holder.tvNickName.setText(fansPop.getIndex() + ". " + name);
		if (player.getSex() == 0) {
			holder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.icon_male, 0);
		} else {
			holder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.icon_female, 0);
		}

		// 判断现在是不是这本书的作者
		ModelUserInfo userInfo = AccountManager.getInstance().getUserInfo();
		// All three checks must pass for the author view: a logged-in user, an owner id set above
		// 0, and matching ids.
		if (userInfo != null && bookUserId > 0
				&& userInfo.getId() == bookUserId) {
			// Visibility is set here because the other branch can hide tvCity, and the same view
			// can be bound again in either branch.
			holder.tvCity.setVisibility(View.VISIBLE);
			holder.tvSign.setText("共订阅 " + fansPop.getValue() + " 阅币");
			if (player.getSignature() != null
					&& player.getSignature().length() != 0) {
				holder.tvCity.setText("" + player.getSignature());
			} else {
				holder.tvCity.setText("TA还什么都没有说!");
			}
		} else {
			if (player.getUserCity() != null
					&& player.getUserCity().length() > 0) {
				holder.tvCity.setVisibility(View.VISIBLE);
				// Commas are removed before bracketing, so "A,B" becomes "[AB]"; a null or empty
				// city hides the view.
				holder.tvCity.setText("["
						+ player.getUserCity().replace(",", "") + "]");
			} else {
				holder.tvCity.setVisibility(View.GONE);
			}
			if (player.getSignature() != null
					&& player.getSignature().length() != 0) {
				// In this branch tvSign shows the signature, or the placeholder when it is null or
				// empty.
				holder.tvSign.setText("" + player.getSignature());
			} else {
				holder.tvSign.setText("TA还什么都没有说!");
			}
		}

		holder.ivHeader.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// mContext must be an ActivityFrame or this cast throws when the avatar is tapped.
				ActivityFrame mActivity = (ActivityFrame) mContext;
				Intent intent = new Intent(mActivity,
						ActivityPlayerHomePage.class);
				intent.putExtra("player", player);
				mActivity.startActivity(intent);
			}
		});
	}

	public int getBookUserId() {
		return bookUserId;
	}

	public void setBookUserId(int bookUserId) {
		this.bookUserId = bookUserId;
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_player_list;
	}
}
