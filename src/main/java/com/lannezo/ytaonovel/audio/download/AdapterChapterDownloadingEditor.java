/*
 * Fills checkable rows for unfinished chapter downloads, each showing "book name-chapter title"
 * and a checkbox. The checkbox is selected when the row's file is in checkedFiles, the set the
 * editing activity fills and clears through getCheckedFiles.
 */
package com.lannezo.ytaonovel.audio.download;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterBaseList;
import com.lannezo.ytaonovel.audio.model.ModelDownloadFile;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdapterChapterDownloadingEditor extends AdapterBaseList<ModelDownloadFile>{
	
	/**
	 * The selection as a HashSet, so adding all files for select-all cannot make duplicates, and
	 * membership uses the file's equals and hashCode.
	 */
	private Set<ModelDownloadFile> checkedFiles=new HashSet<ModelDownloadFile>();
	
	public AdapterChapterDownloadingEditor(List<ModelDownloadFile> items, Context context) {
		super(items, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View view) {
		MyViewHolder holder=(MyViewHolder) this.holder;
		holder.fileName=(TextView) view.findViewById(R.id.tvDownloadingFileName);
		holder.ivCheckBox=(ImageView) view.findViewById(R.id.ivCheckBox);
		holder.ivCheckBox.setImageResource(R.drawable.checkbox_selector);
	}

	@Override
	protected void setValuesForViews(View view, int position) {
		MyViewHolder holder=(MyViewHolder) this.holder;
		ModelDownloadFile file=mItems.get(position);
		
		// Both branches are needed because a reused row may still show the checked state of
		// another file.
		if (checkedFiles.contains(file)) {
			holder.ivCheckBox.setSelected(true);
		}else {
			holder.ivCheckBox.setSelected(false);
		}
		
		// The title comes from the file's chapter object, not from the file's own title, so the
		// file must carry a chapter here.
		holder.fileName.setText(file.getBookName()+"-"+file.getChapter().getTitle());
	}
	
	/**
	 * Returns the set itself; the activity adds, removes and clears entries directly and then
	 * calls notifyDataSetChanged.
	 */
	public Set<ModelDownloadFile> getCheckedFiles() {
		return checkedFiles;
	}
	
	@Override
	protected int getLayResId() {
		return R.layout.bn_audio_item_chapter_downloading_editor;
	}

	public class  MyViewHolder extends ViewHolder{
		public ImageView ivCheckBox;
		public TextView fileName;
	}
}
