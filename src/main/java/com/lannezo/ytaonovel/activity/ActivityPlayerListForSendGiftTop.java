/*
 * Shows a paged ranking of players by the value of gifts they sent, and opens a player's home page
 * on tap. Unlike the invite rankings, rows are plain ModelPlayer objects, not wrappers. The
 * lifecycle overrides prepare the views, and then initOver and each load-more call run
 * requestPlayers. requestPlayers fetches 20 players per page, appends them to mPlayers, which the
 * adapter shares, and advances pageIndex.
 */
package com.lannezo.ytaonovel.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterPlayerList;
import com.lannezo.ytaonovel.asynctask.HttpGetPlayerListForSendGiftTop;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.model.ModelPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 送礼价值排行榜
 */
public class ActivityPlayerListForSendGiftTop extends ActivityFrame {

	/**
	 * Shared with the adapter and grown only by addAll, so notifyDataSetChanged is enough to show
	 * new rows.
	 */
	private List<ModelPlayer> mPlayers;
	private LoadMoreListView listView;
	private AdapterPlayerList adapter;
	/**
	 * Page to fetch next, starting at 0. It advances only on success, so a failed page is
	 * requested again.
	 */
	private int pageIndex;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_player_list);
	}

	@Override
	protected void initValues() {
		mPlayers = new ArrayList<ModelPlayer>();
		adapter = new AdapterPlayerList(mPlayers, mActivityFrame);
		// The adapter is switched to its ranking mode before it is attached, so the first rows
		// already render that way.
		adapter.setTop(true);
	}

	@Override
	protected void initViews() {
		listView = (LoadMoreListView) findViewById(R.id.listView);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("送礼价值排行榜");
		listView.getTvEmpty().setText("送礼价值榜已关闭");
	}

	@Override
	protected void setListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Any position from mPlayers.size() upward is the load-more footer, not a player,
				// so nothing opens.
				if (position >= mPlayers.size()) {
					return;
				}
				ModelPlayer player = mPlayers.get(position);
				Intent it = new Intent(mActivityFrame, ActivityPlayerHomePage.class);
				it.putExtra("player", player);
				startActivity(it);
			}
		});
		listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void doLoadData() {
				requestPlayers();
			}
		});
	}

	@Override
	protected void setAdapters() {
		listView.setAdapter(adapter);
	}

	@Override
	protected void initOver() {
		requestPlayers();
	}

	/**
	 * 请求排行榜ListView的数据
	 */
	private void requestPlayers() {
		listView.setEmptyViewPbLoading();

		// Asks for page pageIndex with 20 players. The size check below uses the same 20 to decide
		// whether another page may exist.
		HttpGetPlayerListForSendGiftTop.runTask(pageIndex, 20, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelPlayer>>() {

			@Override
			public void responseSuccess(List<ModelPlayer> returnValues) {
				// A late response after the activity starts finishing is ignored.
				if (isFinishing()) {
					return;
				}
				// A full page of 20 keeps the load-more footer; anything shorter, including an
				// empty list, removes it and stops further loads.
				if (returnValues.size() >= 20) {
					listView.addFooterLoadMore();
				} else {
					listView.removeFooterLoadMore();
				}
				mPlayers.addAll(returnValues);
				adapter.notifyDataSetChanged();
				// An empty page still moves pageIndex forward.
				pageIndex++;
				listView.setEmptyViewEmpty();
			}

			@Override
			public void responseFailed(ModelHttpFailed modelHttpFailed, Object tag) {
				if (isFinishing()) {
					return;
				}
				// Leaves pageIndex as it was, so a refresh retries the same page.
				listView.setEmptyViewRefresh();
				listView.showRefresh();
			}

			@Override
			public void responseException(Exception e, Object tag) {
				if (isFinishing()) {
					return;
				}
				listView.setEmptyViewRefresh();
				listView.showRefresh();
			}

			// This overload stays empty; the page is processed in the one-argument
			// responseSuccess.
			@Override
			public void responseSuccess(List<ModelPlayer> returnValues, HttpRequestBaseTask<List<ModelPlayer>> obj) {

			}
		});
	}

}
