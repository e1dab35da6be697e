/*
 * Pages through the players who praised a comment, with the comment id taken from an int extra,
 * and opens a player's home page when a row is tapped. The content view, list, adapter and
 * listeners are set up in separate hooks, and setAdapters binds the list to the adapter.
 * requestPlayers is called from initOver and from the load-more callback. Each successful page is
 * appended to mPlayers and advances pageIndex. Errors leave the current rows and page unchanged.
 */
package com.lannezo.ytaonovel.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterPlayerList;
import com.lannezo.ytaonovel.asynctask.HttpGetCommentPraiseList;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.model.ModelPlayer;

import java.util.ArrayList;
import java.util.List;

public class ActivityCommentPraiseList extends ActivityFrame{
	public static final String COMMENT_ID = "commentId";
	private LoadMoreListView listView;
	/**
	 * Falls back to 0 through getIntExtra when the intent lacks the extra.
	 */
	private int commentId;
	private List<ModelPlayer> mPlayers;
	private AdapterPlayerList adapter;
	/**
	 * Next page to fetch, from 0. Only a successful response increments it, so retries ask for the
	 * same page.
	 */
	private int pageIndex;
	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_player_list);
	}

	@Override
	protected void initValues() {
		commentId = getIntent().getIntExtra(COMMENT_ID, 0);
		mPlayers = new ArrayList<ModelPlayer>();
		// The adapter gets mPlayers, and requestPlayers later appends to that very list.
		adapter = new AdapterPlayerList(mPlayers, mActivityFrame);
	}

	@Override
	protected void initViews() {
		listView = (LoadMoreListView) findViewById(R.id.listView);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("点赞的人");
		listView.getTvEmpty().setText("点赞的人未登录或使用的旧版本");
		// The right-hand frame button is hidden here.
		btnRight.setVisibility(View.GONE);
	}

	@Override
	protected void setListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Positions outside the player list, such as the load-more footer, are ignored
				// instead of indexing past the end.
				if(position >= mPlayers.size()){
					return;
				}
				ModelPlayer player = mPlayers.get(position);
				Intent intent = new Intent(mActivityFrame, ActivityPlayerHomePage.class);
				intent.putExtra("player", player);
				startActivity(intent);
			}
		});
		listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			}
			@Override
			public void doLoadData() {
				requestPlayers();
			}
		});
	}

	@Override
	protected void setAdapters() {
		// Must come after initViews and initValues, which assign listView and adapter.
		listView.setAdapter(adapter);
	}

	@Override
	protected void initOver() {
		requestPlayers();
	}
	
	private void requestPlayers(){
		listView.setEmptyViewPbLoading();
		HttpGetCommentPraiseList.runTask(pageIndex,20,commentId,new HttpRequestBaseTask.OnHttpRequestListener<List<ModelPlayer>>() {

			@Override
			public void responseSuccess(List<ModelPlayer> t) {
				listView.setVisibility(View.VISIBLE);
				// 20 matches the requested page size. A full page keeps the footer so more can
				// load; for example, 3 rows removes it.
				if (t.size() >= 20) {
					listView.addFooterLoadMore();
				} else {
					listView.removeFooterLoadMore();
				}
				mPlayers.addAll(t);
				adapter.notifyDataSetChanged();
				// Advances after the rows are added, so page 0 is followed by page 1.
				pageIndex++;
				listView.setEmptyViewEmpty();
			}

			@Override
			public void responseFailed(ModelHttpFailed failed, Object object) {
				// Keeps the loaded players and pageIndex, and shows the refresh state so the same
				// page can be tried again.
				listView.setEmptyViewRefresh();
				listView.showRefresh();
			}

			@Override
			public void responseException(Exception e, Object object) {
				listView.setEmptyViewRefresh();
				listView.showRefresh();
			}

			@Override
			public void responseSuccess(List<ModelPlayer> t,HttpRequestBaseTask<List<ModelPlayer>> task) {
			}
		});
	}
}
