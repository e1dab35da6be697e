/*
 * Shows the users that one player follows, in a paged list. The player id comes from the launching
 * intent. requestPlayers fetches 20 entries per page through HttpGetFollowPlayerList and appends
 * them to mPlayers, which the adapter shares. The first page is special: it first rebuilds the
 * list with the task's special and common arrays ahead of the page results. A full page shows the
 * load-more footer, whose callback requests the next page. Failures switch the empty view to a
 * refresh state.
 */
package com.lannezo.ytaonovel.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterFollowPlayerList;
import com.lannezo.ytaonovel.asynctask.HttpGetFollowPlayerList;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.model.ModelPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 他的关注
 */
public class ActivityFollowPlayerList extends ActivityFrame {
	/**
	 * Intent extra key for the followed-from player; when the extra is missing, userId falls back
	 * to 0.
	 */
	public static final String USER_ID = "userId"; // 玩家id
	private LoadMoreListView listView;
	private List<ModelPlayer> mPlayers;
	
	private AdapterFollowPlayerList adapter;
	
	/**
	 * Index of the next page to request, starting at 0; it only advances on success, so a failed
	 * request retries the same page.
	 */
	private int pageIndex;
	
	private int userId;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_player_list);
	}
	

	@Override
	protected void initValues() {
		userId = getIntent().getIntExtra(USER_ID, 0);
		mPlayers = new ArrayList<ModelPlayer>();
		// The adapter keeps this same list instance, so mPlayers must be changed in place and
		// followed by notifyDataSetChanged rather than reassigned.
		adapter = new AdapterFollowPlayerList(mPlayers,mActivityFrame);
	}

	@Override
	protected void initViews() {
		listView = (LoadMoreListView) findViewById(R.id.listView);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("TA的关注");
		listView.getTvEmpty().setText("TA还没有关注过别人");
	}

	@Override
	protected void setListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions past the last player, such as an added footer row, have no data and
				// are ignored.
				if (position >= mPlayers.size()) {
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
			public void doLoadData() {
				// 加载更多数据
				requestPlayers();
			}
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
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
	 * 获取关注的玩家列表
	 */
	private void requestPlayers() {
		// Puts the empty view into its loading state before every request, including load-more
		// requests.
		listView.setEmptyViewPbLoading();
		HttpGetFollowPlayerList.runTask(pageIndex, 20, userId, 
				new HttpRequestBaseTask.OnHttpRequestListener<List<ModelPlayer>>() {
			
			@Override
			public void responseSuccess(List<ModelPlayer> result,
					HttpRequestBaseTask<List<ModelPlayer>> task) {
				// 每页20条，满20条就显示加载更多布局
				if (result.size() >= 20) {
					// A full page of 20 suggests more may exist, so the footer stays; e.g. 13
					// results removes it and ends paging.
					listView.addFooterLoadMore();
				}else {
					listView.removeFooterLoadMore();
				}
				// Only on the first page is the list cleared and rebuilt as special, then common,
				// then results. E.g. 2 special, 3 common and 20 results give indices 0–1 special,
				// 2–4 common and 5–24 regular, and the adapter counts mark those boundaries.
				if (pageIndex == 0) {
					// 清空所有数据
					HttpGetFollowPlayerList myTask = (HttpGetFollowPlayerList) task;
					mPlayers.clear();
					mPlayers.addAll(myTask.getSpecialArray());
					mPlayers.addAll(myTask.getCommonArray());
					adapter.setCommonCount(myTask.getCommonArray().size());
					adapter.setSpecialCount(myTask.getSpecialArray().size());
				}
				// 添加数据
				mPlayers.addAll(result);
				adapter.notifyDataSetChanged();
				// Advances only after the data is appended, so the next doLoadData asks for the
				// following page.
				pageIndex++;
				listView.setEmptyViewEmpty();
			}
			
			@Override
			public void responseSuccess(List<ModelPlayer> result) {
			}
			
			@Override
			public void responseFailed(ModelHttpFailed failed, Object extra) {
				// Both failure paths leave pageIndex and the list unchanged and offer a manual
				// refresh instead.
				listView.setEmptyViewRefresh();
				listView.showRefresh();
			}
			
			@Override
			public void responseException(Exception exception, Object extra) {
				listView.setEmptyViewRefresh();
				listView.showRefresh();
			}
			
		});
	}
	
	
}
