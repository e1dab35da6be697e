/*
 * Fills rows of a book's fan ranking, where each item pairs a player with a value shown as the
 * total tipped. Rank numbers are worked out while binding by comparing each item's value with the
 * one before it. Tapping the avatar opens that player's home page.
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
import com.lannezo.ytaonovel.model.ModelNovelFanPop;
import com.lannezo.ytaonovel.model.ModelPlayer;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

public class AdapterBookFanPop extends AdapterBaseList<ModelNovelFanPop> {

	public AdapterBookFanPop(List<ModelNovelFanPop> mItems, Context context) {
		super(mItems, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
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
		// Equal values share a rank and the next different value jumps to position + 1, so values
		// 100, 100, 80 rank 1, 1, 3; this assumes the list is sorted by value and reads the
		// earlier item's stored index, so it holds only after that item has been bound.
		fansPop.setIndex(1);
		if (position > 0) {
			ModelNovelFanPop fansPop2 = mItems.get(position - 1);
			// Values are compared with equals, so getValue() must not return null.
			if (fansPop.getValue().equals(fansPop2.getValue())) {
				fansPop.setIndex(fansPop2.getIndex());
			} else {
				fansPop.setIndex(position + 1);
			}
		}
		String name = BusinessUtil.getUserRemarkName(player.getId(),
				player.getNickName());
		holder.tvNickName.setText(fansPop.getIndex() + ". " + name);
		// Sex 0 gets the male icon and every other value the female icon.
		if (player.getSex() == 0) {
			holder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.icon_male, 0);
		} else {
			holder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.icon_female, 0);
		}
		// Despite the view names, tvSign holds the tip total and tvCity holds the signature, or a
		// placeholder when the signature is null or empty.
		holder.tvSign.setText("共打赏 " + fansPop.getValue() + " 阅币");
		if (player.getSignature() != null
				&& player.getSignature().length() != 0) {
			holder.tvCity.setText("" + player.getSignature());
		} else {
			holder.tvCity.setText("TA还什么都没有说!");
		}
		holder.ivHeader.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the home page with the whole player object as an extra; mContext must be
				// an ActivityFrame or the cast throws.
				ActivityFrame mActivity = (ActivityFrame) mContext;
				Intent intent = new Intent(mActivity,
						ActivityPlayerHomePage.class);
				intent.putExtra("player", player);
				mActivity.startActivity(intent);
			}
		});
	}

	class MyViewHolder extends ViewHolder {
		private ImageView ivHeader;
		private ImageView ivUserFlag;
		private TextView tvNickName;
		private TextView tvCity;
		private TextView tvSign;
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_player_list;
	}
}
