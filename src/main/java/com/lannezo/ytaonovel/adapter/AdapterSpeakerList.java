/*
 * Lists speaker options by name, each with a checkbox. The row whose item is curSpeaker is
 * checked; callers read and change that selection through the getter and setter.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.model.ModelFunction;

import java.util.List;

public class AdapterSpeakerList extends AdapterBaseList<ModelFunction> {

	/**
	 * Setting this alone redraws nothing; rows show the new choice only when they are next bound.
	 */
	private ModelFunction curSpeaker;

	public AdapterSpeakerList(List<ModelFunction> items, Context context) {
		super(items, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	protected void initViews(View view) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		holder.tvName = (TextView) view.findViewById(R.id.tvName);
		holder.ivState = (ImageView) view.findViewById(R.id.ivState);
	}

	protected void setValuesForViews(View view, int position) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		holder.tvName.setText(mItems.get(position).getName());
		// This is an identity (==) test, not equals: a distinct but equal object leaves every row
		// unchecked, so the selection must be the very instance stored in the list.
		if (mItems.get(position) == curSpeaker)
			holder.ivState.setImageResource(R.drawable.checkbox_selected);
		else
			holder.ivState.setImageResource(R.drawable.checkbox_unselected);
	}

	public ModelFunction getCurSpeaker() {
		return curSpeaker;
	}

	public void setCurSpeaker(ModelFunction curSpeaker) {
		this.curSpeaker = curSpeaker;
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_speaker_list;
	}

	class MyViewHolder extends ViewHolder {

		TextView tvName;
		ImageView ivState;
	}
}
