/*
 * Lists the user's circles, with a section header shown only above the first circle of each group:
 * created by the current user, managed, or joined. A row's header is chosen by comparing its
 * circle with the one before it. The list must therefore already be sorted with created circles
 * first, then managed, then joined; otherwise headers repeat or go missing.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelCircle;

import java.util.List;

/**
 * 个人中心的圈子列表
 */
public class AdapterMyCircleList extends AdapterBaseList<ModelCircle> {

	public AdapterMyCircleList(List<ModelCircle> mItems, Context mContext) {
		super(mItems, mContext);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View convertView) {
		MyViewHolder holder = (MyViewHolder) this.holder;

		holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
		holder.tvGroupName = (TextView) convertView.findViewById(R.id.tvGroupName);
	}

	@Override
	protected void setValuesForViews(View convertView, int position) {
		MyViewHolder holder = (MyViewHolder) this.holder;

		ModelCircle circle = mItems.get(position);

		holder.tvTitle.setText(circle.getName());

		// Example: for [created, created, managed, joined, joined], headers appear at positions 0
		// (我创建的圈子), 2 (我管理的圈子) and 3 (我加入的圈子). Positions 1 and 4 hide the header because they fall
		// in the same group as the row above.
		if(position == 0){
			//第一个
			if(circle.getCreatorUserId() == AccountManager.getInstance().getUserInfo().getId()){
				holder.tvGroupName.setText("我创建的圈子");
				holder.tvGroupName.setVisibility(View.VISIBLE);
			}else{
				if(circle.getIsManager() == 1){
					holder.tvGroupName.setText("我管理的圈子");
					holder.tvGroupName.setVisibility(View.VISIBLE);
				}else{
					holder.tvGroupName.setText("我加入的圈子");
					holder.tvGroupName.setVisibility(View.VISIBLE);
				}
			}
		}else{
			// Every branch sets the header's visibility explicitly, so a reused row view does not
			// keep a header from an earlier position.
			ModelCircle circle_last = mItems.get(position - 1);

			if(circle_last.getCreatorUserId() == AccountManager.getInstance().getUserInfo().getId()){
				//上一个圈子是我创建的，那么我创建的肯定排在最前面
				if(circle.getCreatorUserId() == AccountManager.getInstance().getUserInfo().getId()){
					//还是我创建的圈子
					holder.tvGroupName.setVisibility(View.GONE);
				}else{
					if(circle.getIsManager() == 1){
						holder.tvGroupName.setText("我管理的圈子");
						holder.tvGroupName.setVisibility(View.VISIBLE);
					}else{
						holder.tvGroupName.setText("我加入的圈子");
						holder.tvGroupName.setVisibility(View.VISIBLE);
					}
				}
			}else{
				if(circle_last.getIsManager() == 1){
					//上一个圈子是我管理的，那么我管理的圈子排在第二个
					if(circle.getIsManager() == 1){
						//还是我管理的圈子
						holder.tvGroupName.setVisibility(View.GONE);
					}else{
						holder.tvGroupName.setText("我加入的圈子");
						holder.tvGroupName.setVisibility(View.VISIBLE);
					}
				}else{
					//上一个圈子是我加入的圈子，之后的圈子都是我加入的
					holder.tvGroupName.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_my_circle_list;
	}

	class MyViewHolder extends ViewHolder {
		private TextView tvTitle;//圈子名称
		private TextView tvGroupName;//圈子类型(我创建的圈子，我管理的圈子，我加入的圈子)
	}
}
