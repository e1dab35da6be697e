/*
 * Lists book lists to pick from, one title per row of booklist_item_select_bl_list. A null entry
 * in the source list stands for the create-new option and shows a fixed label instead of a title.
 */
package com.lannezo.ytaonovel.booklist;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterBaseList;

import java.util.List;

public class AdapterSelectBLList extends AdapterBaseList<ModelBL>
{

	public AdapterSelectBLList(List<ModelBL> src, Context cxt)
	{
		super(src, cxt);
	}

	@Override
	protected ViewHolder getViewHolder()
	{
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View view)
	{
		MyViewHolder h = (MyViewHolder) holder;
		h.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
	}

	@Override
	protected void setValuesForViews(View view, int position)
	{
		MyViewHolder h = (MyViewHolder) holder;

		ModelBL bl = mItems.get(position);
		// A null item would throw on getTitle, so it gets the fixed create-new label instead.
		if (bl == null)
		{
			h.tvTitle.setText("新建书单");
		}
		else
		{
			h.tvTitle.setText(bl.getTitle());
		}
	}

	@Override
	protected int getLayResId()
	{
		return R.layout.booklist_item_select_bl_list;
	}

	public class MyViewHolder extends AdapterBaseList<ModelBL>.ViewHolder
	{
		private TextView tvTitle;
	}
}
