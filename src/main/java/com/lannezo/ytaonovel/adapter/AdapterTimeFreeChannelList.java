/*
 * Lists channels, each row a title above a nested MyListView of that channel's novels. Every bind
 * builds a fresh AdapterBookListTimeFree from channel.getNovels(). Tapping a nested row opens
 * ActivityBookDetail for the book wrapped in that novel entry.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityBookDetail;
import com.lannezo.ytaonovel.control.MyListView;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelTimeFreeChannel;

import java.util.List;

public class AdapterTimeFreeChannelList extends AdapterBaseList<ModelTimeFreeChannel> {

	public AdapterTimeFreeChannelList(List<ModelTimeFreeChannel> items, Context context) {
		super(items, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	protected void initViews(View view) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		holder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		holder.listView = (MyListView) view.findViewById(R.id.listView);
	}

	protected void setValuesForViews(View view, int position) {
		final MyViewHolder holder = (MyViewHolder) this.holder;

		final ModelTimeFreeChannel channel = mItems.get(position);
		holder.tvTitle.setText(channel.getTitle());

		// A new nested adapter is created on each bind, so the inner list always matches the
		// channel's novels at bind time.
		AdapterBookListTimeFree adapter = new AdapterBookListTimeFree(channel.getNovels(), mContext);
		holder.listView.setAdapter(adapter);
		holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// This position is the row within the nested list and shadows the outer one. It
				// indexes the same novels list the nested adapter was built from.
				ModelBook book = channel.getNovels().get(position).getNovel();
				Intent intent = new Intent(mContext, ActivityBookDetail.class);
				intent.putExtra(ActivityBookDetail.BOOK, book);
				mContext.startActivity(intent);
			}
		});
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_time_free_channel_list;
	}

	class MyViewHolder extends ViewHolder {

		TextView tvTitle;

		MyListView listView;
	}
}
