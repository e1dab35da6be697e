/*
 * Fills checkable rows for downloaded chapters in an edit screen, showing each chapter's title and
 * a short status text. A row's checkbox image is selected when its file is in mCheckedChapters, a
 * list that callers change through getCheckedChapters.
 */
package com.lannezo.ytaonovel.audio.download;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterBaseList;
import com.lannezo.ytaonovel.audio.model.ModelDownloadFile;

import java.util.ArrayList;
import java.util.List;

public class AdapterChapterDownloadedEditor extends AdapterBaseList<ModelDownloadFile>{
	/**
	 * Checked chapters in the order they were added. As a list it does not stop duplicates, and
	 * contains uses equals, checking entries one by one.
	 */
	private List<ModelDownloadFile> mCheckedChapters=new ArrayList<ModelDownloadFile>();
	
	public AdapterChapterDownloadedEditor(List<ModelDownloadFile> items,Context context) {
		super(items, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View view) {
		MyViewHolder holder=(MyViewHolder) this.holder;
		holder.chapterName=(TextView) view.findViewById(R.id.tvChapterName);
		holder.tvDetail=(TextView) view.findViewById(R.id.tvDetail);
		holder.ivCheckBox=(ImageView) view.findViewById(R.id.ivCheckBox);
		holder.ivCheckBox.setImageResource(R.drawable.checkbox_selector);
	}

	@Override
	protected void setValuesForViews(View view, int position) {
		MyViewHolder holder=(MyViewHolder) this.holder;
		ModelDownloadFile file=mItems.get(position);
	
		holder.chapterName.setText(file.getTitle());
		
		// Both selected states are set because reused row views keep the state from their previous
		// bind.
		if (mCheckedChapters.contains(file)) {
			holder.ivCheckBox.setSelected(true);
		}else {
			holder.ivCheckBox.setSelected(false);
		}
		
		if(file.getDownloadState() == 1){
			holder.tvDetail.setText("正在下载");
			
		}else if(file.getDownloadState() == 2){
			holder.tvDetail.setText("已暂停");
			
		}else if(file.getDownloadState() == 0){
			holder.tvDetail.setText("等待下载");
			
		}else if(file.getDownloadState() == 4){
			holder.tvDetail.setText("下载失败");
			
		}else if(file.getDownloadState() == 5){
			holder.tvDetail.setText("正在准备");
			
		}else {
			holder.tvDetail.setText("下载完成");
		}
	}
	
	/**
	 * Returns the live list; callers that change it must redraw the list to update the checkboxes.
	 */
	public List<ModelDownloadFile> getCheckedChapters() {
		return mCheckedChapters;
	}

	@Override
	protected int getLayResId() {
		return R.layout.bn_audio_item_chapter_downloaded_editor;
	}

	public class  MyViewHolder extends ViewHolder{
		public TextView chapterName;
		public TextView tvDetail;
		public ImageView ivCheckBox;
	}
}
