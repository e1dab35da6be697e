/*
 * List adapter for app-install reward rows; each row shows an app's name and icon, an install
 * button, an optional review button and a button to claim reading coins. setValuesForViews reads
 * one ModelAppReward and sets button text and enabled state from whether the app is installed and
 * whether the reward was received. Claiming is passed to the hosting ActivityAppReward, so the
 * adapter must be built with that activity as its context.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityAppReward;
import com.lannezo.ytaonovel.model.ModelAppReward;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

public class AdapterAppReward extends AdapterBaseList<ModelAppReward> {

	public AdapterAppReward(List<ModelAppReward> items, Context cxt) {
		super(items, cxt);
	}

	@Override
	protected AdapterBaseList<ModelAppReward>.ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View view) {
		// The cast holds because getViewHolder returns a MyViewHolder.
		MyViewHolder holder = (MyViewHolder) this.holder;
		holder.tvAppName = (TextView) view.findViewById(R.id.tvAppName);
		holder.btnInstall = (Button) view.findViewById(R.id.btnInstall);
		holder.btnGetCoin = (Button) view.findViewById(R.id.btnGetCoin);
		holder.btnComment = (Button) view.findViewById(R.id.btnComment);
		holder.ivLogo = (ImageView) view.findViewById(R.id.ivLogo);
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_app_reward;
	}

	@Override
	protected void setValuesForViews(View view, int position) {
		final ModelAppReward appReward = mItems.get(position);
		MyViewHolder holder = (MyViewHolder) this.holder;
		holder.tvAppName.setText(appReward.getAppName());

		holder.btnInstall.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// A non-empty download URL is opened with a VIEW intent; otherwise the store page
				// for the package name is opened, and a toast reports when no app can handle the
				// market link.
				if (appReward.getDownloadUrl() != null && appReward.getDownloadUrl().length() > 0) {
					try {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri ur = Uri.parse(appReward.getDownloadUrl());
						intent.setData(ur);
						mContext.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						Intent intent = new Intent("android.intent.action.VIEW");
						intent.setData(Uri.parse("market://details?id=" + appReward.getPkgName()));
						mContext.startActivity(intent);
					} catch (Exception e) {
						MethodsUtil.showToast("手机上没有找到应用商店");
					}
				}
			}
		});

		// Review also opens the store page for the package, with the same toast when no store app
		// is found.
		holder.btnComment.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				try {
					Intent intent = new Intent("android.intent.action.VIEW");
					intent.setData(Uri.parse("market://details?id=" + appReward.getPkgName()));
					mContext.startActivity(intent);
				} catch (Exception e) {
					MethodsUtil.showToast("手机上没有找到应用商店");
				}
			}
		});

		holder.btnGetCoin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// Text and enabled state are set in both branches because row views are reused; setting
		// them in only one branch would leave a recycled row showing another app's state.
		if (appReward.isReceived()) {
			holder.btnGetCoin.setText("已领取");
			holder.btnGetCoin.setEnabled(false);
		} else {
			holder.btnGetCoin.setText("领取阅币");
			holder.btnGetCoin.setEnabled(true);
		}

		// Installed apps get a disabled button that reads as installed; the check is repeated on
		// every bind, so it follows installs made while the list is open.
		if (MethodsUtil.checkAppInstalled(appReward.getPkgName())) {
			holder.btnInstall.setEnabled(false);
			holder.btnInstall.setText("已安装");
		} else {
			holder.btnInstall.setEnabled(true);
			holder.btnInstall.setText("安装");
		}

		// The review button is shown only for rewards flagged by isComment and is removed from the
		// layout otherwise.
		if (appReward.isComment()) {
			holder.btnComment.setVisibility(View.VISIBLE);
		} else {
			holder.btnComment.setVisibility(View.GONE);
		}

		MethodsUtil.setImageViewImage(appReward.getIconUrl(), holder.ivLogo);

		// Only this listener stays on the button, since setOnClickListener replaces the one set
		// above. Installation is checked again at click time; without it a dialog explains,
		// otherwise the activity sends the reward request.
		holder.btnGetCoin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!MethodsUtil.checkAppInstalled(appReward.getPkgName())) {
					DialogUtil.showOneButtonDialog((ActivityAppReward) mContext, "提示", "安装该APP后才能领取", "知道了", null, true);
				} else {
					((ActivityAppReward) mContext).startAppRewardRequest(appReward);
				}

			}
		});

	}

	/**
	 * Row views, looked up once in initViews and reused on each bind.
	 */
	class MyViewHolder extends ViewHolder {
		private TextView tvAppName;
		private Button btnInstall;
		private Button btnGetCoin;
		private Button btnComment;
		private ImageView ivLogo;
	}

}
