/*
 * Adapter for the chapter list shown by the player, marking the current chapter's row with an
 * icon.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.model.ModelChapter;

import java.util.List;

public class AdapterBookChapterForPlayerList extends AdapterBaseList<ModelChapter> {
	/**
	 * -1 matches no position, so no row shows the icon until setCurChapterIndex is called.
	 */
	private int curChapterIndex = -1;
	public AdapterBookChapterForPlayerList(List<ModelChapter> items, Context cxt) {
		super(items, cxt);
	}

	@Override
	protected AdapterBaseList<ModelChapter>.ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View view) {
		MyViewHolder holder = (MyViewHolder)this.holder;
		holder.tvTitle = (TextView)view.findViewById(R.id.tvTitle);
		holder.ivIcon = (ImageView)view.findViewById(R.id.ivIcon);
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_book_chapter_for_player_list;
	}

	@Override
	protected void setValuesForViews(View view, int position) {
		MyViewHolder holder = (MyViewHolder)this.holder;
		String title = mItems.get(position).getChapterName();
        if(title!=null){
        	// Full-width spaces become normal spaces before trim, so trim also strips full-width
        	// padding at either end.
        	title = title.replace("　", " ").trim();
        	holder.tvTitle.setText(title);
        }else{
        	holder.tvTitle.setText("");
        }
        
        if(curChapterIndex == position){
        	holder.ivIcon.setVisibility(View.VISIBLE);
        }else{
        	// INVISIBLE rather than GONE keeps the icon's space, so titles line up whether a row
        	// is marked or not.
        	holder.ivIcon.setVisibility(View.INVISIBLE);
        }
        
	}

	public int getCurChapterIndex() {
		return curChapterIndex;
	}

	/**
	 * Only stores the index; the icon moves once the rows are bound again.
	 */
	public void setCurChapterIndex(int curChapterIndex) {
		this.curChapterIndex = curChapterIndex;
	}

	public class MyViewHolder extends ViewHolder{
		TextView tvTitle;
		ImageView ivIcon;
	}

}
