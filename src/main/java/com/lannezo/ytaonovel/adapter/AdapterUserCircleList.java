/*
 * Lists a user's circles as three consecutive sections in one flat list of ModelCircle: created,
 * managed and joined. The caller sets manageStartIndex and attendStartIndex to the positions where
 * the second and third sections begin. setValuesForViews compares each position with them to find
 * the row's section and whether the row opens it, and only the opening row shows the section title
 * and head line. Each row also shows the circle's name, owner, brief, member count and formatted
 * creation time.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.model.ModelCircle;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

public class AdapterUserCircleList extends AdapterBaseList<ModelCircle> {
	/**
	 * First position of the managed section; positions below it belong to the created section. It
	 * defaults to 0, which leaves the created section empty.
	 */
	private int manageStartIndex;
	/**
	 * First position of the joined section, expected to be no smaller than manageStartIndex. With
	 * both at the default 0, every row falls in the joined section.
	 */
	private int attendStartIndex;
	
	public AdapterUserCircleList(List<ModelCircle> mItems, Context mContext) {
		super(mItems, mContext);
	}
	
	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View convertView) {
		MyViewHolder holder = (MyViewHolder)this.holder;
		holder.tvTitle = (TextView)convertView.findViewById(R.id.tvTitle);
		holder.tvGroupName = (TextView)convertView.findViewById(R.id.tvGroupName);
		holder.tvCreatorName = (TextView)convertView.findViewById(R.id.tvCreatorName);
		holder.tvBrief = (TextView)convertView.findViewById(R.id.tvBrief);
		holder.tvUserCount = (TextView)convertView.findViewById(R.id.tvUserCount);
		holder.tvCreateTime = (TextView)convertView.findViewById(R.id.tvCreateTime);
		holder.headLine = convertView.findViewById(R.id.headLine);
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_user_circle_list;
	}

	@Override
	protected void setValuesForViews(View convertView, int position) {
		MyViewHolder holder = (MyViewHolder)this.holder;
		ModelCircle circle = mItems.get(position);
		holder.tvTitle.setText(circle.getName());
		holder.tvCreatorName.setText("圈主: "+circle.getCreatorUserName());
		holder.tvBrief.setText("简介: "+circle.getBrief());
		holder.tvUserCount.setText("成员: "+circle.getUserCount()+"人");
		holder.tvCreateTime.setText("创建时间: "+MethodsUtil.formatTimeToString(circle.getCreateTime()));
		
		// With manageStartIndex 2 and attendStartIndex 5, positions 0-1 are created, 2-4 are
		// managed and 5 onward are joined, and headers show at 0, 2 and 5. If manageStartIndex is
		// 0, the header at position 0 is the managed or joined one instead. Every branch sets the
		// header visibility both ways, so it is decided fresh for each row.
		if(position<manageStartIndex){	//创建圈子
			if(position==0){
				holder.tvGroupName.setText("TA创建的圈子");
				holder.tvGroupName.setVisibility(View.VISIBLE);
				holder.headLine.setVisibility(View.VISIBLE);
			}else{
				holder.tvGroupName.setVisibility(View.GONE);
				holder.headLine.setVisibility(View.GONE);
			}
		}else if(position<attendStartIndex){	//管理圈子
			if(position==manageStartIndex){
				holder.tvGroupName.setText("TA管理的圈子");
				holder.tvGroupName.setVisibility(View.VISIBLE);
				holder.headLine.setVisibility(View.VISIBLE);
			}else{
				holder.tvGroupName.setVisibility(View.GONE);
				holder.headLine.setVisibility(View.GONE);
			}
		}else{
			if(position==attendStartIndex){
				holder.tvGroupName.setText("TA加入的圈子");
				holder.tvGroupName.setVisibility(View.VISIBLE);
				holder.headLine.setVisibility(View.VISIBLE);
			}else{
				holder.tvGroupName.setVisibility(View.GONE);
				holder.headLine.setVisibility(View.GONE);
			}
		}
	}
	
	class MyViewHolder extends ViewHolder {
		private TextView tvTitle;
		private TextView tvGroupName;
		private TextView tvCreatorName;
		private TextView tvBrief;
		private TextView tvUserCount;
		private TextView tvCreateTime;
		private View headLine;
	}

	public int getManageStartIndex() {
		return manageStartIndex;
	}

	public void setManageStartIndex(int manageStartIndex) {
		this.manageStartIndex = manageStartIndex;
	}

	public int getAttendStartIndex() {
		return attendStartIndex;
	}

	public void setAttendStartIndex(int attendStartIndex) {
		this.attendStartIndex = attendStartIndex;
	}
}
