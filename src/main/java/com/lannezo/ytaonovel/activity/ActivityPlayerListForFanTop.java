/*
 * Shows the fan ranking, loading 20 players per page through HttpGetPlayerListForFanTop into
 * mPlayers for its adapter. The first page is requested from initOver and later pages from the
 * list's doLoadData callback, with pageIndex moving forward only on success. The handlers that
 * update the list first return if the activity is finishing, so a late reply leaves the views
 * alone. Tapping a player opens that player's home page.
 */
package com.lannezo.ytaonovel.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterPlayerListForFanTop;
import com.lannezo.ytaonovel.asynctask.HttpGetPlayerListForFanTop;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.model.ModelPlayer;

import java.util.ArrayList;
import java.util.List;

public class ActivityPlayerListForFanTop extends ActivityFrame {

	private AdapterPlayerListForFanTop adapter;
	private LoadMoreListView listView;
	private List<ModelPlayer> mPlayers;
	/**
	 * Next page to request; starts at 0 and grows by one per successful page.
	 */
	private int pageIndex;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_player_list);
	}

	@Override
	protected void initValues() {
		mPlayers = new ArrayList<ModelPlayer>();
		adapter = new AdapterPlayerListForFanTop(mPlayers, mActivityFrame);
	}

	@Override
	protected void initViews() {
		listView = (LoadMoreListView) findViewById(R.id.listView);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("粉丝排行榜");
		listView.getTvEmpty().setText("粉丝榜已关闭");
	}

	@Override
	protected void setListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Ignores positions past the loaded players; with 20 players, position 20 returns
				// early.
				if (position >= mPlayers.size()) {
					return;
				}
				ModelPlayer player = mPlayers.get(position);

				Intent intent = new Intent(mActivityFrame, ActivityPlayerHomePage.class);
				// The whole player goes in as an extra, so ModelPlayer must be Serializable or
				// Parcelable.
				intent.putExtra("player", player);
				startActivity(intent);
			}
		});

		listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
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

	private void requestPlayers() {
		listView.setEmptyViewPbLoading();

		HttpGetPlayerListForFanTop.runTask(pageIndex, 20,
				new HttpRequestBaseTask.OnHttpRequestListener<List<ModelPlayer>>() {

					@Override
					public void responseSuccess(List<ModelPlayer> response) {
						// The reply can arrive after the activity starts finishing; returning here
						// keeps it from changing the list or pageIndex.
						if (isFinishing()) {
							return;
						}
						// A full page of 20 keeps the load-more footer, e.g. 20 returned keeps it,
						// while 5 removes it and ends paging.
						if (response.size() >= 20) {
							listView.addFooterLoadMore();
						} else {
							listView.removeFooterLoadMore();
						}
						mPlayers.addAll(response);
						adapter.notifyDataSetChanged();
						pageIndex++;
						listView.setEmptyViewEmpty();
					}

					@Override
					public void responseSuccess(List<ModelPlayer> response,
							HttpRequestBaseTask<List<ModelPlayer>> task) {
					}

					@Override
					public void responseFailed(ModelHttpFailed failed, Object tag) {
						// Same finishing check as on success; otherwise a failed page leaves
						// pageIndex unchanged for a retry.
						if (isFinishing()) {
							return;
						}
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
				});
	}

}
