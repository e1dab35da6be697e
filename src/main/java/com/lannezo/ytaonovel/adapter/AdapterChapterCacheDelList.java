/*
 * Lists queued or failed chapter downloads, each with a selection checkbox. The selection is kept
 * in mSelectedChapters. getSelectedChapters hands that list out directly, so callers add and
 * remove entries in place, and each bind marks the checkbox by testing whether the row's item is
 * in the list. bookId is only stored and returned here.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.model.ModelChapterDownload;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

public class AdapterChapterCacheDelList extends AdapterBaseList<ModelChapterDownload> {
	/**
	 * Membership is tested with contains, so matches follow ModelChapterDownload's equals. The
	 * list object is never replaced, so a reference obtained earlier stays current.
	 */
	private List<ModelChapterDownload> mSelectedChapters=new ArrayList<ModelChapterDownload>();
	private int bookId;
	public AdapterChapterCacheDelList(List<ModelChapterDownload> items, Context context) {
		super(items, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View convertView) {
		MyViewHolder holder = (MyViewHolder)this.holder;
		holder.tvTime=(TextView) convertView.findViewById(R.id.tvTime);
		holder.tvTitle=(TextView) convertView.findViewById(R.id.tvTitle);
		holder.tvBookName=(TextView) convertView.findViewById(R.id.tvBookName);
		holder.tvReadCount=(TextView) convertView.findViewById(R.id.tvReadCount);
		holder.tvErrorMsg=(TextView) convertView.findViewById(R.id.tvErrorMsg);
		holder.ivCheckBox=(ImageView) convertView.findViewById(R.id.ivCheckBox);
	}

	@Override
	protected void setValuesForViews(View convertView, int position) {
		MyViewHolder holder = (MyViewHolder)this.holder;
		ModelChapterDownload model=mItems.get(position);
		// The book name is shown in brackets only when it is non-empty. A null or zero-length name
		// hides the line.
		if(model.getBookName()!=null&&model.getBookName().length()>0){
			holder.tvBookName.setText("《"+model.getBookName()+"》");
			holder.tvBookName.setVisibility(View.VISIBLE);
		}else{
			holder.tvBookName.setVisibility(View.GONE);
		}
		holder.tvTitle.setText(model.getChapterName());
		holder.tvTime.setText("更新: "+MethodsUtil.formatTimeToString(model.getUpdateTime()));
		String readCount="";
		// For example, 3000 words at 5 coins gives "3000字,5阅币", while a price of 0 drops the coin
		// part.
		if(model.getPrice()>0){
			readCount=model.getWordCount()+"字,"+model.getPrice()+"阅币";
		}else{
			readCount=model.getWordCount()+"字";
		}
		// A word count of zero or less hides the line, even though its text is still set below.
		if(model.getWordCount()>0){
			holder.tvReadCount.setVisibility(View.VISIBLE);
		}else{
			holder.tvReadCount.setVisibility(View.GONE);
		}
		holder.tvReadCount.setText(readCount);
		// A non-empty failure message shows red failure text. Otherwise the row shows as still
		// queued, in the detail colour.
		if(model.getFailedMsg()!=null&&model.getFailedMsg().length()>0){
			holder.tvErrorMsg.setText("缓存失败:"+model.getFailedMsg());
			holder.tvErrorMsg.setTextColor(Color.parseColor("#ff0000"));
		}else{
			holder.tvErrorMsg.setText("缓存排队中");
			holder.tvErrorMsg.setTextColor(MyApp.mInstance.getResources().getColor(R.color.detail_text_color));
		}
		// The checked state reflects whatever the caller has put into the selection list at bind
		// time.
		if(mSelectedChapters.contains(mItems.get(position))){
			holder.ivCheckBox.setSelected(true);
		}else{
			holder.ivCheckBox.setSelected(false);
		}
	}
	
		

	public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	/**
	 * This returns the live list rather than a copy. Changes to it appear on the checkboxes once
	 * the rows are bound again.
	 */
	public List<ModelChapterDownload> getSelectedChapters() {
		return mSelectedChapters;
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_chapter_cache_del_list;
	}
	
	
	class MyViewHolder extends ViewHolder{
		TextView tvTime;
		TextView tvTitle;
		TextView tvBookName;
		TextView tvReadCount;
		TextView tvErrorMsg;
		ImageView ivCheckBox;
	}
}
