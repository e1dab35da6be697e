/*
 * Fills checkable rows for downloaded audio books in an edit screen. Besides name, cover and a
 * finished-chapter count, each row's checkbox image is selected when its book is in checkedBooks.
 * Callers change that set through getCheckedBooks and then redraw the list so the checkboxes
 * follow.
 */
package com.lannezo.ytaonovel.audio.download;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterBaseList;
import com.lannezo.ytaonovel.audio.model.ModelAudioBook;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdapterBookDownloadedEditor extends AdapterBaseList<ModelAudioBook>{
	/**
	 * Books the user has marked. Being a HashSet, adding a book twice keeps one entry, and lookups
	 * use the book's equals and hashCode.
	 */
	private Set<ModelAudioBook> checkedBooks=new HashSet<ModelAudioBook>();
	
	public AdapterBookDownloadedEditor(List<ModelAudioBook> items, Context context) {
		super(items, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View view) {
		MyViewHolder holder=(MyViewHolder) this.holder;
		
		holder.ivCheckBox=(ImageView) view.findViewById(R.id.ivCheckBox);
		// The selector drawable shows checked or unchecked through the view's selected state,
		// which setValuesForViews sets.
		holder.ivCheckBox.setImageResource(R.drawable.checkbox_selector);
		holder.bookCover=(ImageView) view.findViewById(R.id.ivBookCover);
		holder.tvName=(TextView) view.findViewById(R.id.tvName);
		holder.tvDetail=(TextView) view.findViewById(R.id.tvDetail);
	}

	@Override
	protected void setValuesForViews(View view, int position) {
		MyViewHolder holder=(MyViewHolder) this.holder;
		ModelAudioBook book=mItems.get(position);
		holder.tvName.setText(book.getName());
		
		// For example, 5 finished files of a 12-chapter book gives 已下载5章，共12章.
		int count=DownloadManager.getInstance().getBookFinishFileCount(book.getId());
		holder.tvDetail.setText("已下载"+count+"章，共"+book.getChapterCount()+"章");
		
		// Both branches must be set, because a reused row view may still hold the selected state
		// of the book it showed before.
		if (checkedBooks.contains(book)) {
			holder.ivCheckBox.setSelected(true);
		}else {
			holder.ivCheckBox.setSelected(false);
		}
		
		MethodsUtil.setBookCoverImage(book.getName(), book.getCoverImage(), holder.bookCover);
	}

	@Override
	protected int getLayResId() {
		return R.layout.bn_audio_item_book_downloaded_editor;
	}
	
	/**
	 * Returns the set itself, not a copy; a caller that changes it must call notifyDataSetChanged
	 * for the checkboxes to update.
	 */
	public Set<ModelAudioBook> getCheckedBooks() {
		return checkedBooks;
	}

	public class  MyViewHolder extends ViewHolder{
		public ImageView ivCheckBox;
		public ImageView bookCover;
		public TextView tvName;
		public TextView tvDetail;
	}
}
