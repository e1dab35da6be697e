/*
 * Renders online chapter rows with the title, the publish time as yyyy-MM-dd HH:mm, a
 * word/price/read-count summary and a lock icon, and marks one row with an icon. curChapterIndex,
 * set by callers, picks the marked position; its default of -1 matches no position, so no row is
 * marked until it is set. mBook is only stored and returned here.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelOnlineChapter;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

public class AdapterOnlineChapterList extends AdapterBaseList<ModelOnlineChapter>{
	private int curChapterIndex = -1;
	private ModelBook mBook;
	
	public AdapterOnlineChapterList(List<ModelOnlineChapter> items, Context context) {
		super(items, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View view) {
		MyViewHolder myViewHolder = (MyViewHolder) holder;
		myViewHolder.tvTime = (TextView) view.findViewById(R.id.tvTime);
		myViewHolder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		myViewHolder.tvReadCount = (TextView) view.findViewById(R.id.tvReadCount);
		myViewHolder.ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
	}

	@Override
	protected void setValuesForViews(View view, int position) {
		MyViewHolder myHolder = (MyViewHolder) holder;
		ModelOnlineChapter itemData = mItems.get(position);
		
		myHolder.tvTitle.setText(itemData.getChapter_name());
		
		myHolder.tvTime.setText(String.format("发布:%s", MethodsUtil.formatTimeToString(itemData.getPublishTime(), "yyyy-MM-dd HH:mm")));
		
		// INVISIBLE rather than GONE keeps the icon's space reserved in every row, marked or not.
		if(position == curChapterIndex) {
			myHolder.ivIcon.setVisibility(android.view.View.VISIBLE);
		} else {
			myHolder.ivIcon.setVisibility(android.view.View.INVISIBLE);
		}
		
		// The summary is built in steps: 3000 words, price 5 and 120 reads give "3000字,5阅币,120阅读",
		// while price 0 and 0 reads give just "3000字".
		String value = "";
		if(itemData.getPrice() >0) {
			value = itemData.getWordCount() + "字," + itemData.getPrice() +"阅币";
		} else {
			value = itemData.getWordCount() + "字";
		}
		
		if(itemData.getReadCount() > 0) {
			value = value + "," + itemData.getReadCount()+"阅读";
		}
		
		myHolder.tvReadCount.setText(value);
		
		// A lock value of 0 clears all compound drawables, and any other value puts the lock icon
		// to the right of the summary text.
		if(itemData.getLock() == 0) {
			myHolder.tvReadCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} else {
			myHolder.tvReadCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_lock, 0);
		}
		
	}
	
	public ModelBook getBook() {
		return mBook;
	}

	public void setBook(ModelBook mBook) {
		this.mBook = mBook;
	}

	public int getCurChapterIndex() {
		return curChapterIndex;
	}

	/**
	 * No redraw is triggered here, so the marker moves only when the list binds its rows again.
	 */
	public void setCurChapterIndex(int curChapterIndex) {
		this.curChapterIndex = curChapterIndex;
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_online_chapter_list;
	}

	class MyViewHolder extends ViewHolder {
		TextView tvTime,tvTitle,tvReadCount;
		ImageView ivIcon;
	}
}
