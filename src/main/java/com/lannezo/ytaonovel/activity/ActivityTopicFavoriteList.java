/*
 * Shows a paged list of the players who favorited a topic, with the topic id and sns value read
 * from the launching intent. ActivityFrame calls the setup hooks, and initOver makes the first
 * request. The list's load-more callback makes each later request. Every successful page is
 * appended to mPlayers, which the adapter shares, and pageIndex advances so the next call asks for
 * the following page. Tapping a row opens that player's home page.
 */
package com.lannezo.ytaonovel.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterPlayerList;
import com.lannezo.ytaonovel.asynctask.HttpGetTopicFavoriteList;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.model.ModelPlayer;

import java.util.ArrayList;
import java.util.List;

public class ActivityTopicFavoriteList extends ActivityFrame{
	
	public static final String TOPIC_ID = "topicId";
	public static final String SNS = "sns";
	/**
	 * Both extras fall back to 0 when the intent lacks them, and they are passed unchanged to
	 * every page request.
	 */
	private int topicId;
	private int sns;
	private LoadMoreListView listView;
	private AdapterPlayerList adapter;
	private List<ModelPlayer> mPlayers;
	/**
	 * Zero-based page counter. It starts at 0 and is incremented only after a successful response,
	 * so a failed page is asked for again on the next load.
	 */
	private int pageIndex;
	
	@Override protected void setMyContentView() {
		setContentView(R.layout.bn_activity_player_list);
	}

	@Override protected void initValues() {
		topicId = getIntent().getIntExtra(TOPIC_ID, 0);
		sns = getIntent().getIntExtra(SNS, 0);
		mPlayers = new ArrayList<ModelPlayer>();
		adapter = new AdapterPlayerList(mPlayers, mActivityFrame);
	}

	@Override protected void initViews() {
		listView = (LoadMoreListView) findViewById(R.id.listView);
	}

	@Override protected void setValuesForViews() {
		tvTitle.setText("收藏的人");
		listView.getTvEmpty().setText("还没有人收藏");
	}

	@Override protected void setListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions at or past the list size, such as a footer row, are ignored so get()
				// cannot throw.
				if(position >= mPlayers.size()) return;
				ModelPlayer player = mPlayers.get(position);
				Intent intent = new Intent(mActivityFrame, ActivityPlayerHomePage.class);
				intent.putExtra("player", player);
				startActivity(intent);

			}
		});
		listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
			@Override public void onScrollStateChanged(AbsListView view, int scrollState) {}
			@Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
			@Override public void doLoadData() {
				requestPlayers();
			}
		});
	}

	@Override protected void setAdapters() {
		listView.setAdapter(adapter);
	}

	@Override protected void initOver() {
		requestPlayers();
	}
	private void requestPlayers() {
		listView.setEmptyViewPbLoading();
		// Pages hold 20 players, and the success handler compares the result size against this
		// same 20.
		HttpGetTopicFavoriteList.runTask(pageIndex, 20, sns, topicId, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelPlayer>>() {
			@Override public void responseSuccess(List<ModelPlayer> data, HttpRequestBaseTask<List<ModelPlayer>> mHttpTask) {}
			@Override public void responseSuccess(List<ModelPlayer> data) {
				listView.setVisibility(View.VISIBLE);
				// A full page means more may follow, so the load-more footer is kept. For example,
				// a page of 13 removes the footer, which ends paging.
				if(data.size() >= 20) {
					listView.addFooterLoadMore();
				} else {
					listView.removeFooterLoadMore();
				}
				mPlayers.addAll(data);
				adapter.notifyDataSetChanged();
				pageIndex++;
				listView.setEmptyViewEmpty();
			}
			@Override public void responseFailed(ModelHttpFailed mfailed, Object data) {
				// On failure or exception the rows already loaded stay and pageIndex is unchanged,
				// and the list switches to its refresh state.
				listView.setEmptyViewRefresh();
				listView.showRefresh();
			}
			@Override public void responseException(Exception e, Object data) {
				listView.setEmptyViewRefresh();
				listView.showRefresh();
			}
		});
	}

}
