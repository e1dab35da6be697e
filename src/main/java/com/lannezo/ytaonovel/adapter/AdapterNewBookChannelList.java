/*
 * Lists new-book channels; each row shows the channel title, a nested MyGridView of that channel's
 * books and a "more" link. Binding a row builds a fresh AdapterBookGrid over channel.getBooks().
 * Tapping a book opens its detail page, and tapping "more" opens the channel's full list flagged
 * as new books.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityBookDetail;
import com.lannezo.ytaonovel.activity.ActivityRecommendNovelList;
import com.lannezo.ytaonovel.control.MyGridView;
import com.lannezo.ytaonovel.model.ModelRecommendChannel;

import java.io.Serializable;
import java.util.List;

/**
 * 新书频道列表
 */
public class AdapterNewBookChannelList extends AdapterBaseList<ModelRecommendChannel> {

	public AdapterNewBookChannelList(List<ModelRecommendChannel> items, Context context) {
		super(items, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View convertView) {
		MyViewHolder holder = (MyViewHolder) this.holder;

		holder.tvMore = (TextView) convertView.findViewById(R.id.tvMore);
		holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);

		holder.gridView = (MyGridView) convertView.findViewById(R.id.gridView);
	}

	@Override
	protected void setValuesForViews(View convertView, int position) {
		final MyViewHolder holder = (MyViewHolder) this.holder;

		final ModelRecommendChannel channel = mItems.get(position);
		holder.tvTitle.setText(channel.getTitle());

		// A new grid adapter is created on every bind, so a reused row always shows the books of
		// the channel now at this position.
		AdapterBookGrid adapter = new AdapterBookGrid(channel.getBooks(), mContext);
		holder.gridView.setAdapter(adapter);

		holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, ActivityBookDetail.class);
				intent.putExtra(ActivityBookDetail.BOOK, (Serializable) channel.getBooks().get(position));
				mContext.startActivity(intent);
			}
		});

		holder.tvMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ActivityRecommendNovelList.class);
				// Concatenating with an empty string sends the id as a String, so the receiving
				// activity has to read it as a String extra.
				intent.putExtra("channelId", "" + channel.getId());
				intent.putExtra("channelName", channel.getTitle());
				intent.putExtra("newBook", true);
				mContext.startActivity(intent);
			}
		});
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_new_book_channel_list;
	}

	class MyViewHolder extends ViewHolder {
		TextView tvTitle;//频道标题
		TextView tvMore;//更多
		MyGridView gridView;//图书列表
	}
}
