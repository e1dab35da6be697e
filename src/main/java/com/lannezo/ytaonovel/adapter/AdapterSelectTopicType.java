/*
 * Lists topic types for selection, with each row showing only the type's name.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.model.ModelTopicType;

import java.util.List;

public class AdapterSelectTopicType extends AdapterBaseList<ModelTopicType> {
	public AdapterSelectTopicType(List<ModelTopicType> items,
			Context context) {
		super(items, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View v) {
		MyViewHolder viewHolder = (MyViewHolder) holder;
		viewHolder.tvTitle = (TextView) v.findViewById(R.id.tvTitle);
		viewHolder.ivNextTag = v.findViewById(R.id.ivNextTag);
	}

	@Override
	protected void setValuesForViews(View v, int position) {
		MyViewHolder viewHolder = (MyViewHolder) holder;
		ModelTopicType t = mItems.get(position);
		viewHolder.tvTitle.setText(t.getName());
	}

	@Override
	protected int getLayResId() {
		// Reuses the novel-type selection row layout, which supplies the tvTitle and ivNextTag
		// views.
		return R.layout.item_select_novel_type;
	}

	class MyViewHolder extends ViewHolder{
		TextView tvTitle;
		View ivNextTag;
	}
}
