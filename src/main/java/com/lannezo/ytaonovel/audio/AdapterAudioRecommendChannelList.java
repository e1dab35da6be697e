/*
 * Renders home recommendation channels. Each row shows a title, a grid of ModelAudioBook entries
 * from AdapterAudioBookGrid, an optional more link and an optional change control. Tapping a book
 * opens ActivityAudioBookDetail, and the more link opens ActivityAudioBookList for that channel.
 * The change control calls changeBooks, which fetches another set through
 * HttpChangeHomeRecommendAudioList, refills the channel's list in place and calls
 * notifyDataSetChanged. The rebind then builds a fresh grid adapter over the new books.
 */
package com.lannezo.ytaonovel.audio;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterBaseList;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.audio.http.HttpChangeHomeRecommendAudioList;
import com.lannezo.ytaonovel.audio.model.ModelAudioBook;
import com.lannezo.ytaonovel.audio.model.ModelAudioRecommendChannel;
import com.lannezo.ytaonovel.control.MyGridView;
import com.lannezo.ytaonovel.util.BusinessUtil;

import java.util.List;

/**
 * 推荐频道
 *
 */
public class AdapterAudioRecommendChannelList extends AdapterBaseList<ModelAudioRecommendChannel> {

	public AdapterAudioRecommendChannelList(List<ModelAudioRecommendChannel> mItems, Context mContext) {
		super(mItems, mContext);
	}
	
	/**
	 * Views of one channel row; flChange wraps both the change label and its progress bar.
	 */
	class MyViewHolder extends ViewHolder{
		TextView tvTitle;
		TextView tvMore, tvChange;
        MyGridView gridView;
		ProgressBar pbLoadingChangeBook;
		View flChange;
	}
	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View convertView) {
		final MyViewHolder holder = (MyViewHolder) this.holder;
		
		holder.pbLoadingChangeBook = (ProgressBar) convertView.findViewById(R.id.pbLoadingChangeBook);
		holder.flChange = (FrameLayout) convertView.findViewById(R.id.flChange);
		holder.tvChange = (TextView) convertView.findViewById(R.id.tvChange);
        holder.tvMore = (TextView) convertView.findViewById(R.id.tvMore);
        holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
        holder.gridView = (MyGridView) convertView.findViewById(R.id.gridView);
	}
	
	@Override
	protected void setValuesForViews(View convertView, final int position) {
		final MyViewHolder viewHolder = (MyViewHolder) this.holder;
		final ModelAudioRecommendChannel channel = mItems.get(position);
		viewHolder.tvTitle.setText(channel.getTitle());
		
		// A new grid adapter is built on every bind from the channel's current books. Refilling
		// that list and rebinding is therefore enough to show new books.
		AdapterAudioBookGrid gridAdapter = new AdapterAudioBookGrid(channel.getBooks(), mContext);
		viewHolder.gridView.setAdapter(gridAdapter);
		viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int itemPosition, long id) {
				// Looks the book up in the channel's list at tap time, so after a change the
				// position resolves against the current books.
				ModelAudioBook item = channel.getBooks().get(itemPosition);
				Intent intent = new Intent(mContext, ActivityAudioBookDetail.class);
				intent.putExtra(ActivityAudioBookDetail.BOOK, item);
				mContext.startActivity(intent);
			}
		});
		
		// The more link appears only when the channel reports more books.
		if(channel.isHasMore()){
			viewHolder.tvMore.setVisibility(View.VISIBLE);
		}else{
			viewHolder.tvMore.setVisibility(View.GONE);
		}
		viewHolder.tvMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ActivityAudioBookList.class);
				// The channel id is sent as a string; for example, id 12 becomes "12".
				intent.putExtra(ActivityAudioBookList.CHANNEL_ID, ""+channel.getId());
				intent.putExtra(ActivityAudioBookList.CHANNEL_NAME, channel.getTitle());
				mContext.startActivity(intent);
			}
		});
		// The change control appears only for channels whose isChange() is true. The listener is
		// attached either way but only fires when the control is visible.
		if(channel.isChange()){
			viewHolder.flChange.setVisibility(View.VISIBLE);
		}else{
			viewHolder.flChange.setVisibility(View.GONE);
		}
		viewHolder.flChange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeBooks(channel, viewHolder);
			}
		});
	}
	/**
	 * Swaps the change label for a progress bar and then requests another set of books for this
	 * channel. On success, the channel's list is cleared and refilled in place, so the channel
	 * keeps the same list instance. BusinessUtil reorders the list before notifyDataSetChanged
	 * redraws the rows. Failure and exception only restore the label and hide the progress bar,
	 * which leaves the old books showing.
	 */
	private void changeBooks(final ModelAudioRecommendChannel channel, final MyViewHolder viewHolder) {
		viewHolder.tvChange.setVisibility(View.GONE);
		viewHolder.pbLoadingChangeBook.setVisibility(View.VISIBLE);
		HttpChangeHomeRecommendAudioList.runTask(channel, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelAudioBook>>() {
			@Override
			public void responseSuccess(List<ModelAudioBook> books, HttpRequestBaseTask<List<ModelAudioBook>> task) {
				channel.getBooks().clear();
				channel.getBooks().addAll(books);
				BusinessUtil.resortAudioBooks(channel);
				notifyDataSetChanged();
				// The label comes back on every outcome, so the user can tap change again after
				// each request ends.
				viewHolder.tvChange.setVisibility(View.VISIBLE);
				viewHolder.pbLoadingChangeBook.setVisibility(View.GONE);
			}
			@Override
			public void responseFailed(ModelHttpFailed failed, Object tag) {
				viewHolder.tvChange.setVisibility(View.VISIBLE);
				viewHolder.pbLoadingChangeBook.setVisibility(View.GONE);
			}
			@Override
			public void responseException(Exception e, Object tag) {
				viewHolder.tvChange.setVisibility(View.VISIBLE);
				viewHolder.pbLoadingChangeBook.setVisibility(View.GONE);
			}
			@Override
			public void responseSuccess(List<ModelAudioBook> result) {
				
			}
		});
		
	}
	@Override
	protected int getLayResId() {
		return R.layout.bn_audio_item_recommend_channel_list;
	}

}
