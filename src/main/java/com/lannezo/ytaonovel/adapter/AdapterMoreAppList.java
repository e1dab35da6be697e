/*
 * Binds a list of promoted apps into rows with a title, description, icon and one action button.
 * initViews finds the row's child views and stores them in the holder, and setValuesForViews then
 * reads those holder fields, so it needs initViews to have run on the same holder first. Both the
 * button label and its click depend on whether the app's package is installed: installed apps are
 * launched, and other apps are sent to an app store or to their download URL.
 */
package com.lannezo.ytaonovel.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.model.ModelApp;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

/**
 * 更多的应用列表
 */
public class AdapterMoreAppList extends AdapterBaseList<ModelApp> {

	public AdapterMoreAppList(List<ModelApp> items, Context context) {
		super(items, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View convertView) {
		MyViewHolder holder = (MyViewHolder) this.holder;

		holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
		holder.tvDetail = (TextView) convertView.findViewById(R.id.tvDetail);
		holder.btnDownload = (Button) convertView.findViewById(R.id.btnDownload);
		holder.ivLogo = (ImageView) convertView.findViewById(R.id.ivLogo);
	}

	@Override
	protected void setValuesForViews(View convertView, int position) {
		MyViewHolder holder = (MyViewHolder) this.holder;

		final ModelApp app = mItems.get(position);

		holder.tvTitle.setText(app.getName());
		holder.tvDetail.setText(app.getDescription());
		// The label reflects install state at bind time only; the click handler checks again, so a
		// tap acts on the current state even if the row was drawn before an install.
		if(MethodsUtil.checkAppInstalled(app.getPackageName())){
			//已安装
			holder.btnDownload.setText("打 开");
		}else{
			holder.btnDownload.setText("下 载");
		}

		holder.btnDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(MethodsUtil.checkAppInstalled(app.getPackageName())){
					MethodsUtil.openApp(mContext, app.getPackageName());
				}else{
					// Only a download count of exactly the string "1" routes to the store by
					// package name; null or any other value falls through to the URL. The cast
					// means the adapter must be built with an Activity context.
					if(app.getDownloadCount() != null && app.getDownloadCount().equals("1")){
						BusinessUtil.openAppStore(app.getPackageName(), (Activity) mContext);
					}else{
						// A failed parse or launch, for example when nothing can handle the URL,
						// is only printed, so the tap does nothing visible.
						try {
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");

							Uri content_url = Uri.parse(app.getDownloadUrl());
							intent.setData(content_url);

							mContext.startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		});

		MethodsUtil.setImageViewImage(app.getIconImage(), holder.ivLogo);
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_more_app_list;
	}

	public class MyViewHolder extends ViewHolder {
		private TextView tvTitle;//标题
		private TextView tvDetail;//详情
		private Button btnDownload;//下载按钮
		private ImageView ivLogo;//应用logo
	}
}
