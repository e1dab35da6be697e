/*
 * Lists chapters to pick for download, each row showing its title, publish date, a word-count and
 * price line, and either a download-state label or a checkbox. A chapter is treated as taken care
 * of when BusinessUtil reports it downloaded for mBook's id, its nid and its update time, or when
 * BookChapterDownloadManager already holds it; those rows hide the checkbox. Other rows reflect
 * membership in mSelectedChapters, which callers reach by reference through getSelectedChapters.
 * setBook must run before binding, because setValuesForViews reads mBook.getBookId().
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.manager.BookChapterDownloadManager;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelOnlineChapter;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

public class AdapterOnlineChapterSelectDownload extends AdapterBaseList<ModelOnlineChapter>{
	private ModelBook mBook;
	/**
	 * The same list that getSelectedChapters returns, so a caller's additions and removals decide
	 * the checkbox state on the next bind; contains relies on ModelOnlineChapter's equals.
	 */
	private List<ModelOnlineChapter> mSelectedChapters = new ArrayList<>();
	
	public AdapterOnlineChapterSelectDownload(List<ModelOnlineChapter> items, Context context) {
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
		myViewHolder.tvPrice = (TextView) view.findViewById(R.id.tvPrice);
		myViewHolder.tvDownloadState = (TextView) view.findViewById(R.id.tvDownloadState);
		myViewHolder.ivCheckBox = (ImageView) view.findViewById(R.id.ivCheckBox);
	}

	@Override
	protected void setValuesForViews(View view, int position) {
		MyViewHolder myHolder = (MyViewHolder) holder;
		ModelOnlineChapter itemData = mItems.get(position);
		
		myHolder.tvTitle.setText(itemData.getChapter_name());
		
		myHolder.tvTime.setText(MethodsUtil.formatTimeToString(itemData.getPublishTime(), "yyyy-MM-dd"));
		
		// For a priced chapter, lockDown picks the suffix: 0 adds a purchased mark, -1 adds an
		// author mark, and any other value shows the bare price. Unpriced chapters show only the
		// word count.
		if(itemData.getPrice() >0) {
			if(itemData.getLockDown() == 0) {
				myHolder.tvPrice.setText(itemData.getWordCount() + "字," + itemData.getPrice() +"阅币(已购)");
			} else if(itemData.getLockDown() == -1){
				myHolder.tvPrice.setText(itemData.getWordCount() + "字," + itemData.getPrice() +"阅币(作者)");
			} else {
				myHolder.tvPrice.setText(itemData.getWordCount() + "字," + itemData.getPrice() +"阅币");
			}
		} else {
			myHolder.tvPrice.setText(itemData.getWordCount() + "字");
		}
		
		boolean isExist  = BusinessUtil.isChapterDownloaded(mBook.getBookId(), itemData.getNid(), itemData.getUpdateTime());
		boolean isDownloading  = BookChapterDownloadManager.getInstance().isExist(itemData);
		
		// Either flag hides the checkbox, so a downloaded or queued chapter cannot be ticked again
		// from this row.
		if(isExist || isDownloading) {
			myHolder.tvDownloadState.setVisibility(View.VISIBLE);
			myHolder.ivCheckBox.setVisibility(View.GONE);
			
			// When both flags are true, the downloaded label wins over the downloading one.
			if(isExist) {
				myHolder.tvDownloadState.setText("已下载");
			} else {
				myHolder.tvDownloadState.setText("下载中");
			}
		} else {
			myHolder.tvDownloadState.setVisibility(View.GONE);
			myHolder.ivCheckBox.setVisibility(View.VISIBLE);
			
			// The selected state is set in both directions, so each bind fully restates the
			// checkbox from mSelectedChapters.
			if(mSelectedChapters.contains(itemData)) {
				myHolder.ivCheckBox.setSelected(true);
			} else {
				myHolder.ivCheckBox.setSelected(false);
			}
		}
	}
	
	public ModelBook getBook() {
		return mBook;
	}

	public void setBook(ModelBook mBook) {
		this.mBook = mBook;
	}
	
	public List<ModelOnlineChapter> getSelectedChapters() {
		return mSelectedChapters;
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_online_chapter_select_download;
	}

	class MyViewHolder extends ViewHolder {
		TextView tvTime,tvTitle,tvPrice,tvDownloadState;
		ImageView ivCheckBox;
	}
}
