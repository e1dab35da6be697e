/*
 * Shows a paged list of the players who praised a topic, using the topic id and sns value from the
 * launching intent. ActivityFrame calls the setup hooks, and initOver issues the first page
 * request. After that, the list's load-more callback asks for each further page. Each success
 * appends to mPlayers, the list the adapter reads, and bumps pageIndex. A tap on a row opens that
 * player's home page. The right title-bar button is hidden on this screen.
 */
package com.lannezo.ytaonovel.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterPlayerList;
import com.lannezo.ytaonovel.asynctask.HttpGetTopicPraiseList;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.model.ModelPlayer;

import java.util.ArrayList;
import java.util.List;

public class ActivityTopicPraiseList extends ActivityFrame{
	
	public static final String TOPIC_ID = "topicId";
	public static final String SNS = "sns";
	/**
	 * Both default to 0 when the intent carries no value, and they are sent as-is with each page
	 * request.
	 */
	private int topicId;
	private int sns;
	private LoadMoreListView listView;
	private AdapterPlayerList adapter;
	private List<ModelPlayer> mPlayers;
	/**
	 * Next page to fetch, counted from 0. It only moves forward on success, so a retry after a
	 * failure repeats the same page.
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
		tvTitle.setText("点赞的人");
		listView.getTvEmpty().setText("点赞的人未登录或使用的旧版本");
		btnRight.setVisibility(View.GONE);
	}

	@Override protected void setListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps beyond the data, such as on a footer row, fall through here, which keeps
				// get() within bounds.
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
		// Each request asks for 20 players, the same count the success handler uses to decide
		// whether another page may exist.
		HttpGetTopicPraiseList.runTask(pageIndex, 20, sns, topicId, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelPlayer>>() {
			@Override public void responseSuccess(List<ModelPlayer> data, HttpRequestBaseTask<List<ModelPlayer>> mHttpTask) {}
			@Override public void responseSuccess(List<ModelPlayer> data) {
				listView.setVisibility(View.VISIBLE);
				// Exactly 20 or more results keep the load-more footer. A shorter page, say 7,
				// drops it and no further page is requested.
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
				// Failure and exception are handled the same way: existing rows and pageIndex are
				// kept, and a refresh prompt is shown.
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
