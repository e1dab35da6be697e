/*
 * Shows each book list as a row of booklist_item_bl_list with a title, a creator line, a count
 * line and a grid of the list's books. Each bind builds a new AdapterBLBookGrid from that list's
 * books and gives it to the row's grid.
 */
package com.lannezo.ytaonovel.booklist;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterBaseList;
import com.lannezo.ytaonovel.control.MyGridView;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

public class AdapterBLList extends AdapterBaseList<ModelBL>
{

	public AdapterBLList(List<ModelBL> src, Context cxt)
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
		h.tvPublishTime = (TextView) view.findViewById(R.id.tvPublishTime);
		h.tvCount = (TextView) view.findViewById(R.id.tvCount);
		h.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		h.gridView = (MyGridView) view.findViewById(R.id.gridView);
		// The grid is set non-clickable, unpressed and disabled once, when the row's views are
		// looked up.
		h.gridView.setClickable(false);
		h.gridView.setPressed(false);
		h.gridView.setEnabled(false);
	}

	@Override
	protected void setValuesForViews(View view, int position)
	{
		MyViewHolder h = (MyViewHolder) holder;

		ModelBL bl = mItems.get(position);
		AdapterBLBookGrid adapter = new AdapterBLBookGrid(bl.getBooks(), mContext);

		h.gridView.setAdapter(adapter);
		// Returning true consumes every touch on the grid, so the grid's own touch handling never
		// runs; each touch also shows a toast.
		h.gridView.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				MethodsUtil.showToast("touch");
				return true;
			}
		});

		h.tvTitle.setText(bl.getTitle());
		// The creator must be non-null, since its nickname is read directly.
		String publish = "[" + bl.getCreator().getNickName() + "]创建";
		h.tvPublishTime.setText(publish);
		// Joins the book, praise and collect counts with fixed labels, e.g. 12 books, 3 praises
		// and 5 collects give "12部·3赞·5收藏".
		String count = bl.getBookCount() + "部·" + bl.getPraiseCount() + "赞·" + bl.getCollectCount() + "收藏";
		h.tvCount.setText(count);
	}

	@Override
	protected int getLayResId()
	{
		return R.layout.booklist_item_bl_list;
	}

	public class MyViewHolder extends AdapterBaseList<ModelBL>.ViewHolder
	{
		private MyGridView gridView;
		private TextView tvPublishTime;
		private TextView tvCount;
		private TextView tvTitle;
	}
}
