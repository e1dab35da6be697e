/*
 * Shows the name of each ModelTopicType in a grid cell with one TextView, built from
 * item_topic_type_grid. initViews finds the title view, and setValuesForViews later fills it
 * through the shared holder.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.model.ModelTopicType;

import java.util.List;

public class AdapterTopicTypeGrid extends AdapterBaseList<ModelTopicType> {
	public AdapterTopicTypeGrid(List<ModelTopicType> mItems, Context mContext) {
		super(mItems, mContext);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View convertView) {
		((MyViewHolder)this.holder).tvTitle = (TextView)convertView.findViewById(R.id.tvTitle);
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_topic_type_grid;
	}

	@Override
	protected void setValuesForViews(View convertView, int position) {
		MyViewHolder holder = (MyViewHolder)this.holder;
		
		// A null entry is allowed in the list and shows as an empty cell instead of failing on
		// getName.
		if(mItems.get(position)==null){
			holder.tvTitle.setText("");
		}else{
			holder.tvTitle.setText(mItems.get(position).getName());
		}
	}

	class MyViewHolder extends ViewHolder {
		TextView tvTitle;
		
	}
}
