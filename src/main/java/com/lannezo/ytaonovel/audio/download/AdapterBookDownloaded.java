/*
 * Fills list rows for downloaded audio books with name, author, anchor, cover and a count of
 * finished chapters. It overrides the AdapterBaseList hooks: getViewHolder makes a MyViewHolder,
 * initViews looks up its views in the layout from getLayResId, and setValuesForViews writes one
 * book's data into them.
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

import java.util.List;

public class AdapterBookDownloaded extends AdapterBaseList<ModelAudioBook>{

	public AdapterBookDownloaded(List<ModelAudioBook> items, Context context) {
		super(items, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View view) {
		MyViewHolder holder=(MyViewHolder) this.holder;
		holder.tvName=(TextView) view.findViewById(R.id.tvName);
		holder.tvAnchor=(TextView) view.findViewById(R.id.tvAnchor);
		holder.tvAuthor=(TextView) view.findViewById(R.id.tvAuthor);
		holder.tvDetail=(TextView) view.findViewById(R.id.tvDetail);
		holder.ivBookCover=(ImageView) view.findViewById(R.id.ivBookCover);
	}

	@Override
	protected void setValuesForViews(View view, int position) {
		MyViewHolder holder=(MyViewHolder) this.holder;
		ModelAudioBook book=mItems.get(position);
		holder.tvName.setText(book.getName());
		holder.tvAuthor.setText("作者："+book.getAuthor());
		holder.tvAnchor.setText("主播："+book.getAnchor());
		// The finished count is asked from DownloadManager on every bind, so it stays current
		// whenever the list is redrawn; e.g. 3 finished of 20 chapters shows 已下载3章/共20章.
		int count=DownloadManager.getInstance().getBookFinishFileCount(book.getId());
		holder.tvDetail.setText("已下载"+count+"章/共"+mItems.get(position).getChapterCount()+"章");
		
		MethodsUtil.setBookCoverImage(book.getName(),book.getCoverImage(), holder.ivBookCover);
	}

	@Override
	protected int getLayResId() {
		return R.layout.bn_audio_item_book_downloaded;
	}

	class MyViewHolder extends ViewHolder{
		ImageView ivBookCover;
		TextView tvName;
		TextView tvAuthor;
		TextView tvAnchor;
		TextView tvDetail;
	}
}
