/*
 * Shows a paged ranking of players by invite count and opens a player's home page when a row is
 * tapped. The lifecycle overrides create the list, the adapter and the listeners, and then
 * initOver loads the first page. After that, the load-more listener calls requestPlayers, which
 * fetches 20 rows at a time. Each successful page is appended to mItems, the list the adapter
 * shares, so notifyDataSetChanged redraws the new rows, and pageIndex then moves to the next page.
 */
package com.lannezo.ytaonovel.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterPlayerListForInviteCountTop;
import com.lannezo.ytaonovel.asynctask.HttpGetPlayerListForInviteCountTop;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.model.ModelInviteRewardTop;
import com.lannezo.ytaonovel.model.ModelPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请人数排行榜
 */
public class ActivityPlayerListForInviteCountTop extends ActivityFrame {

	/**
	 * Backing list shared with the adapter. It is only ever appended to and never replaced, so the
	 * adapter always sees the same instance.
	 */
	private List<ModelInviteRewardTop> mItems;
	private LoadMoreListView listView;
	private AdapterPlayerListForInviteCountTop adapter;
	/**
	 * Zero-based page number to fetch next. It starts at the int default of 0 and rises only on a
	 * successful response, so a failed request retries the same page.
	 */
	private int pageIndex;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_player_list);
	}

	@Override
	protected void initValues() {
		mItems = new ArrayList<ModelInviteRewardTop>();
		// The adapter is built around mItems, so setAdapters depends on this running first, or it
		// would attach a null adapter.
		adapter = new AdapterPlayerListForInviteCountTop(mItems, mActivityFrame);
	}

	@Override
	protected void initViews() {
		listView = (LoadMoreListView) findViewById(R.id.listView);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("邀请人数排行榜");
		listView.getTvEmpty().setText("邀请人数榜已关闭");
	}

	@Override
	protected void setListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions at or past the data size belong to the load-more footer, so a tap
				// there opens nothing.
				if (position >= mItems.size()) {
					return;
				}
				ModelInviteRewardTop modelInviteRewardTop = mItems.get(position);
				ModelPlayer player = modelInviteRewardTop.getPlayer();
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

		// Requests page pageIndex with 20 rows per page. The 20 here must match the size check
		// below, or paging ends early or never ends.
		HttpGetPlayerListForInviteCountTop.runTask(pageIndex, 20, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelInviteRewardTop>>() {

			@Override
			public void responseSuccess(List<ModelInviteRewardTop> returnValues) {
				// A response that arrives after the activity has begun finishing is dropped
				// without touching the views.
				if (isFinishing()) {
					return;
				}
				// A full page suggests more data. For example, 20 rows keep the load-more footer,
				// while 13 rows remove it and end paging.
				if (returnValues.size() >= 20) {
					listView.addFooterLoadMore();
				} else {
					listView.removeFooterLoadMore();
				}
				mItems.addAll(returnValues);
				adapter.notifyDataSetChanged();
				// An empty page still advances pageIndex, although it adds nothing to the list.
				pageIndex++;
				listView.setEmptyViewEmpty();
			}

			@Override
			public void responseFailed(ModelHttpFailed modelHttpFailed, Object tag) {
				if (isFinishing()) {
					return;
				}
				// On failure pageIndex is left unchanged, so the next refresh asks for the same
				// page again.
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

			// This two-argument overload is left empty; all page handling lives in the
			// single-argument responseSuccess above.
			@Override
			public void responseSuccess(List<ModelInviteRewardTop> returnValues, HttpRequestBaseTask<List<ModelInviteRewardTop>> obj) {

			}
		});
	}
}
