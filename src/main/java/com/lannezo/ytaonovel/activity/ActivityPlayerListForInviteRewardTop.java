/*
 * Shows a paged ranking of players by invite reward and opens the tapped player's home page. The
 * lifecycle overrides set up the list, the adapter and the listeners, and then initOver and later
 * load-more events both go through requestPlayers. requestPlayers asks the server for 20 entries
 * per page, starting at pageIndex. On success it appends the entries to mItems, the list the
 * adapter reads, refreshes the adapter and advances pageIndex.
 */
package com.lannezo.ytaonovel.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterPlayerListForInviteRewardTop;
import com.lannezo.ytaonovel.asynctask.HttpGetPlayerListForInviteRewardTop;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.model.ModelInviteRewardTop;
import com.lannezo.ytaonovel.model.ModelPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请奖励排行榜
 */
public class ActivityPlayerListForInviteRewardTop extends ActivityFrame {

	/**
	 * Reward entries, each wrapping a player. The adapter holds this same list, so items must be
	 * added here and never through a new list.
	 */
	private List<ModelInviteRewardTop> mItems;
	private LoadMoreListView listView;
	private AdapterPlayerListForInviteRewardTop adapter;
	/**
	 * Next page to request, starting at 0. It is only incremented after a successful page, so
	 * errors do not skip pages.
	 */
	private int pageIndex;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_player_list);
	}

	@Override
	protected void initValues() {
		mItems = new ArrayList<ModelInviteRewardTop>();
		// Depends on mItems already existing, and setAdapters in turn depends on this adapter.
		adapter = new AdapterPlayerListForInviteRewardTop(mItems, mActivityFrame);
	}

	@Override
	protected void initViews() {
		listView = (LoadMoreListView) findViewById(R.id.listView);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("邀请奖励排行榜");
		listView.getTvEmpty().setText("邀请奖励榜已关闭");
	}

	@Override
	protected void setListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps on the footer row fall beyond the data and are ignored, so mItems.get never
				// goes out of range.
				if (position >= mItems.size()) {
					return;
				}
				ModelInviteRewardTop modelInviteRewardTop = mItems.get(position);
				// Only the wrapped player is passed on to ActivityPlayerHomePage, under the
				// "player" extra.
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

		// Fetches 20 entries for pageIndex. The same 20 is compared against the result size below.
		HttpGetPlayerListForInviteRewardTop.runTask(pageIndex, 20, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelInviteRewardTop>>() {

			@Override
			public void responseSuccess(List<ModelInviteRewardTop> returnValues) {
				// Skips all view updates if the activity is already finishing when the response
				// arrives.
				if (isFinishing()) {
					return;
				}
				// Fewer than 20 entries means the last page. For example, a response of 5 removes
				// the footer so no further load is offered, and a response of 20 keeps it.
				if (returnValues.size() >= 20) {
					listView.addFooterLoadMore();
				} else {
					listView.removeFooterLoadMore();
				}
				mItems.addAll(returnValues);
				adapter.notifyDataSetChanged();
				// Incremented after the data is added; an empty result still moves to the next
				// page number.
				pageIndex++;
				listView.setEmptyViewEmpty();
			}

			@Override
			public void responseFailed(ModelHttpFailed modelHttpFailed, Object tag) {
				if (isFinishing()) {
					return;
				}
				// The error path switches the empty view to its refresh state and leaves mItems
				// and pageIndex untouched.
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

			// This overload does nothing here; the page is handled in the single-argument
			// callback.
			@Override
			public void responseSuccess(List<ModelInviteRewardTop> returnValues, HttpRequestBaseTask<List<ModelInviteRewardTop>> obj) {

			}
		});
	}

}
