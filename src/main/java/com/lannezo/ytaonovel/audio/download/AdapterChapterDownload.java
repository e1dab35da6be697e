/*
 * Fills the rows of the chapter download list, each with a progress bar or status text and start,
 * pause and retry buttons. Each bind reads the file's download state and shows the matching views.
 * It also attaches new click listeners for the row's current file, and these call DownloadManager.
 * A click handler checks the state first and changes button visibility at once, without waiting
 * for the list to redraw. The currently playing chapter gets a marker icon, based on the book and
 * chapter ids held by AudioPlayerManager.
 */
package com.lannezo.ytaonovel.audio.download;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterBaseList;
import com.lannezo.ytaonovel.audio.model.ModelDownloadFile;
import com.lannezo.ytaonovel.audio.player.AudioPlayerManager;

import java.text.DecimalFormat;
import java.util.List;

public class AdapterChapterDownload extends AdapterBaseList<ModelDownloadFile>{

	public AdapterChapterDownload(List<ModelDownloadFile> items, Context context) {
		super(items, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View view) {
		MyViewHolder holder=(MyViewHolder) this.holder;
		holder.chapterName=(TextView) view.findViewById(R.id.tvChapterNameId);
		holder.downloadProgress=(ProgressBar) view.findViewById(R.id.pbProgress);
		holder.progressText=(TextView) view.findViewById(R.id.tvProgress);
		holder.waitText=(TextView) view.findViewById(R.id.tvWait);
		holder.ivOpStart=(ImageView) view.findViewById(R.id.ivOpStart);
		holder.ivOpStop=(ImageView) view.findViewById(R.id.ivOpStop);
		holder.ivOpRetry=(ImageView) view.findViewById(R.id.ivOpRetry);
	}

	@Override
	protected void setValuesForViews(View view, int position) {
		// Both are final so the click listeners created below can capture this row's holder and
		// file.
		final MyViewHolder viewHolder=(MyViewHolder) holder;
		final ModelDownloadFile file=mItems.get(position);
		
//		正在播放的章节显示图标
		if (AudioPlayerManager.getInstance().getState()!=AudioPlayerManager.PlayState.IDLE
				&& AudioPlayerManager.getInstance().getBook()!=null && file.getBookId()==AudioPlayerManager.getInstance().getBook().getId()
				&& AudioPlayerManager.getInstance().getChapter()!=null && file.getChapterId()==AudioPlayerManager.getInstance().getChapter().getId()) {
			// The icon is shown only when the player is not idle and both its book id and chapter
			// id match this file; the null checks come first so getId is never called on a missing
			// book or chapter.
			viewHolder.chapterName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.section_icon_now, 0);
		}else {
			viewHolder.chapterName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		
		viewHolder.chapterName.setText(file.getBookName()+"-"+file.getTitle());
		
		// 设置进度文字
		DecimalFormat df = new DecimalFormat("#.#");
		// Sizes are in bytes and become MB with at most one decimal; e.g. 1572864 bytes shows
		// "1.5", and 2097152 shows "2" because "#.#" drops a trailing zero.
		double downloadSize=file.getDownloadedSize()/1024.0/1024;
		double fileSize=file.getFileSize()/1024.0/1024;
		viewHolder.progressText.setText(df.format(downloadSize)+"MB"+"/"+df.format(fileSize)+"MB");

		// 开始下载
		viewHolder.ivOpStart.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Start does nothing while the file is running (1), preparing (5) or failed (4); a
				// failed file is restarted only through the retry button.
				if(file.getDownloadState() == 1
						|| file.getDownloadState() == 5
						|| file.getDownloadState() == 4){
					return;
				}
				
				DownloadManager.getInstance().startDownload(file);
				viewHolder.ivOpStart.setVisibility(View.GONE);
				viewHolder.ivOpRetry.setVisibility(View.GONE);
				viewHolder.ivOpStop.setVisibility(View.VISIBLE);
			}
		});

		// 暂停下载
		viewHolder.ivOpStop.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Pause acts only on a running or preparing file; in any other state the tap is
				// ignored.
				if(file.getDownloadState() == 1
						|| file.getDownloadState() == 5){
					DownloadManager.getInstance().stopDownload(file);
					viewHolder.downloadProgress.setVisibility(View.GONE);
					viewHolder.waitText.setVisibility(View.VISIBLE);
					viewHolder.waitText.setText("已暂停");
					viewHolder.ivOpStart.setVisibility(View.VISIBLE);
					viewHolder.ivOpRetry.setVisibility(View.GONE);
					viewHolder.ivOpStop.setVisibility(View.GONE);
				}
			}
		});
		
		viewHolder.ivOpRetry.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retry ignores running or preparing files, and below it acts only on the failed
				// state, 4.
				if(file.getDownloadState() == 1
						|| file.getDownloadState() == 5){
					return;
				}
				if (file.getDownloadState() == 4) {
					viewHolder.downloadProgress.setVisibility(View.GONE);
					viewHolder.waitText.setVisibility(View.VISIBLE);
					viewHolder.waitText.setText("正在重试");
					
//					重新开始下载
					DownloadManager.getInstance().startDownload(file);
					viewHolder.ivOpStart.setVisibility(View.GONE);
					viewHolder.ivOpRetry.setVisibility(View.GONE);
					viewHolder.ivOpStop.setVisibility(View.VISIBLE);
				}
			}
		});
		
		//控制开始、暂停、重试按钮、进度条、等待文字的显示
		if(file.getDownloadState() == 1){
			// Max and progress are both byte counts, so the bar fills in proportion; e.g. 512 KB
			// of a 2 MB file is a quarter full.
			viewHolder.downloadProgress.setMax(file.getFileSize());
			viewHolder.downloadProgress.setProgress(file.getDownloadedSize());
			viewHolder.downloadProgress.setVisibility(View.VISIBLE);
			viewHolder.waitText.setVisibility(View.GONE);
			
			viewHolder.ivOpStart.setVisibility(View.GONE);
			viewHolder.ivOpRetry.setVisibility(View.GONE);
			viewHolder.ivOpStop.setVisibility(View.VISIBLE);
			
		}else if(file.getDownloadState() == 2){
			// Paused files show a start button so they can be resumed.
			viewHolder.downloadProgress.setVisibility(View.GONE);
			viewHolder.waitText.setVisibility(View.VISIBLE);
			viewHolder.waitText.setText("已暂停");
			
			viewHolder.ivOpStart.setVisibility(View.VISIBLE);
			viewHolder.ivOpRetry.setVisibility(View.GONE);
			viewHolder.ivOpStop.setVisibility(View.GONE);
			
		}else if(file.getDownloadState() == 0){
			viewHolder.downloadProgress.setVisibility(View.GONE);
			viewHolder.waitText.setVisibility(View.VISIBLE);
			viewHolder.waitText.setText("等待下载");
			
			viewHolder.ivOpStart.setVisibility(View.VISIBLE);
			viewHolder.ivOpRetry.setVisibility(View.GONE);
			viewHolder.ivOpStop.setVisibility(View.GONE);
			
		}else if(file.getDownloadState() == 4){
			// The failure reason from the file follows the 下载失败 label, and only the retry button
			// is offered.
			viewHolder.downloadProgress.setVisibility(View.GONE);
			viewHolder.waitText.setVisibility(View.VISIBLE);
			viewHolder.waitText.setText("下载失败:"+file.getFailedMessage());
			
			viewHolder.ivOpStart.setVisibility(View.GONE);
			viewHolder.ivOpRetry.setVisibility(View.VISIBLE);
			viewHolder.ivOpStop.setVisibility(View.GONE);
			
		}else if(file.getDownloadState() == 5){
			// Preparing is treated like running for the buttons: only pause is visible.
			viewHolder.downloadProgress.setVisibility(View.GONE);
			viewHolder.waitText.setVisibility(View.VISIBLE);
			viewHolder.waitText.setText("正在准备");
			
			viewHolder.ivOpStart.setVisibility(View.GONE);
			viewHolder.ivOpRetry.setVisibility(View.GONE);
			viewHolder.ivOpStop.setVisibility(View.VISIBLE);
			
		}else if(file.getDownloadState() == 3){
			// A finished file shows no buttons. A state outside 0 to 5 matches no branch, so the
			// row keeps whatever its views showed before.
			viewHolder.waitText.setText("下载完成");
			viewHolder.waitText.setVisibility(View.VISIBLE);
			viewHolder.downloadProgress.setVisibility(View.GONE);
			
			viewHolder.ivOpStart.setVisibility(View.GONE);
			viewHolder.ivOpRetry.setVisibility(View.GONE);
			viewHolder.ivOpStop.setVisibility(View.GONE);
		}
	}

	@Override
	protected int getLayResId() {
		return R.layout.bn_audio_item_chapter_download;
	}

	public class  MyViewHolder extends ViewHolder{
		public TextView chapterName;
		public ProgressBar downloadProgress;
		public TextView progressText;
		public TextView waitText;
		public ImageView ivOpStart;
		public ImageView ivOpStop;
		public ImageView ivOpRetry;
	}
}
