/*
 * Binds each chapter of one audiobook to a row of a download-selection list: title, creation date,
 * price, a marker for the chapter now playing, and either a download status label or a selection
 * box. The base adapter creates the holder through getViewHolder, fills it in initViews and calls
 * setValuesForViews for each position. setBook must be called before rows are drawn, because the
 * playing check and the finished check read the book id.
 */
package com.lannezo.ytaonovel.audio.download;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterBaseList;
import com.lannezo.ytaonovel.audio.model.ModelAudioBook;
import com.lannezo.ytaonovel.audio.model.ModelAudioChapter;
import com.lannezo.ytaonovel.audio.player.AudioPlayerManager;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 章节选择
 */
public class AdapterChapterSelectDownload extends AdapterBaseList<ModelAudioChapter> {
	private ModelAudioBook mBook;
	/** 已选中的章节列表 */
	private List<ModelAudioChapter> mSelectedChapters = new ArrayList<ModelAudioChapter>();

	public AdapterChapterSelectDownload(List<ModelAudioChapter> items, Context ctx) {
		super(items, ctx);
	}

	@Override
	protected int getLayResId() {
		return R.layout.bn_audio_item_chapter_select_download;
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void setValuesForViews(View convertView, int position) {
		// holder is the base adapter's current row holder, built by getViewHolder, so it is cast
		// back to MyViewHolder here.
		MyViewHolder vh = (MyViewHolder) holder;
		ModelAudioChapter book = mItems.get(position);
		// 标题和更新时间
		vh.tvTitle.setText(book.getTitle());
		final String time = MethodsUtil.formatTimeToString(book.getCreateTime(), "yyyy-MM-dd");
		vh.tvTime.setText(time);
		// 价格
		if (book.getPrice() > 0) {
			//已购买，显示价格(已购买)
			if (book.getAudioUrl().length() > 0) {
				// A paid chapter with a non-empty audio URL counts as bought and gets the
				// purchased suffix. A paid chapter without a URL shows only its price, and a free
				// one shows nothing.
				vh.tvPrice.setText(book.getPrice() + "阅币" + "(已购)");
			} else {
				vh.tvPrice.setText(book.getPrice() + "阅币");
			}
		} else {
			vh.tvPrice.setText("");
		}

		//正在播放标记
		if (AudioPlayerManager.getInstance().getState() != AudioPlayerManager.PlayState.IDLE && AudioPlayerManager.getInstance().getBook() != null
				&& mBook.getId() == AudioPlayerManager.getInstance().getBook().getId()
				&& AudioPlayerManager.getInstance().getChapter() != null
				&& book.getId() == AudioPlayerManager.getInstance().getChapter().getId()) {//播放状态
			// The icon shows only when the player is not idle, holds this adapter's book and is on
			// this chapter. Otherwise it is cleared, since a reused row keeps the drawable from
			// its last chapter.
			vh.tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.section_icon_now, 0);
		} else {
			vh.tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}

		// 下载状态
		if (DownloadManager.getInstance().isExist(book)) {// 剧集已下载或者正在下载
			// Any chapter DownloadManager already tracks hides its checkbox so it can't be picked
			// again. Only state 3 reads as finished; every other tracked state reads as
			// downloading.
			vh.tvDownloadState.setVisibility(View.VISIBLE);
			vh.ivCheckBox.setVisibility(View.GONE);
			if (DownloadManager.getInstance().isDownloadOver(mBook.getId(), book)) {
				vh.tvDownloadState.setText("已下载");
			} else {
				vh.tvDownloadState.setText("下载中");
			}
		} else {// 正常状态
			vh.tvDownloadState.setVisibility(View.GONE);
			vh.ivCheckBox.setVisibility(View.VISIBLE);
			if (mSelectedChapters.contains(book)) {// 已选中
				vh.ivCheckBox.setSelected(true);
			} else {
				vh.ivCheckBox.setSelected(false);
			}
		}
	}

	@Override
	protected void initViews(View convertView) {
		MyViewHolder vh = (MyViewHolder) holder;
		vh.tvTime = (TextView)convertView.findViewById(R.id.tvTime);
		vh.tvTitle = (TextView)convertView.findViewById(R.id.tvTitle);
		vh.tvPrice = (TextView)convertView.findViewById(R.id.tvPrice);
		vh.tvDownloadState = (TextView) convertView.findViewById(R.id.tvDownloadState);
		vh.ivCheckBox = (ImageView) convertView.findViewById(R.id.ivCheckBox);
	}

	class MyViewHolder extends ViewHolder {
		TextView tvTime;// 更新时间
		TextView tvTitle;// 标题
		TextView tvPrice;// 价格
		ImageView ivCheckBox;//选框
		TextView tvDownloadState;//下载状态
	}

	public ModelAudioBook getBook() {
		return mBook;
	}

	public void setBook(ModelAudioBook mBook) {
		this.mBook = mBook;
	}

	/**
	 * Returns the live list, so chapters a caller adds or removes change what the next redraw
	 * marks as selected.
	 */
	public List<ModelAudioChapter> getSelectedChapters() {
		return mSelectedChapters;
	}
}
