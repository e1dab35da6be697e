/*
 * Shows a paged list of the players for one topic, 20 per page, with the topic id taken from the
 * TOPIC_ID extra. Tapping a row opens ActivityPlayerHomePage for that player. initOver loads the
 * first page, and the load-more footer loads each next one. Each success appends rows and advances
 * pageIndex. Unlike the search screens, there is no busy flag or request id.
 */
package com.lannezo.ytaonovel.readsns;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.activity.ActivityPlayerHomePage;
import com.lannezo.ytaonovel.adapter.AdapterPlayerList;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask.OnHttpRequestListener;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.control.LoadMoreListView.OnLoadMoreListViewListener;
import com.lannezo.ytaonovel.model.ModelPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: ActivityTopicUsefulPlayerList 
 */
public class ActivityTopicUsefulPlayerList extends ActivityFrame{

	/**
	 * Intent extra key under which callers pass the topic id.
	 */
	public static final String TOPIC_ID = "topicId";
	
	private LoadMoreListView listView;
	private AdapterPlayerList adapter;
	private List<ModelPlayer> mPlayers;
	private int pageIndex;
	private int topicId;
	private int sns;
	
	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_player_list);
	}

	@Override
	protected void initValues() {
		// If the extra is absent, topicId is 0 and 0 is sent to the server.
		topicId = getIntent().getIntExtra(TOPIC_ID, 0);
		mPlayers = new ArrayList<ModelPlayer>();
		adapter = new AdapterPlayerList(mPlayers, mActivityFrame);
	}

	@Override
	protected void initViews() {
		listView = (LoadMoreListView) findViewById(R.id.listView);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("认为有用的人");
		listView.getTvEmpty().setText("还没有人觉得有用");
	}

	@Override
	protected void setListeners() {
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Positions with no matching player are ignored so that mPlayers.get cannot throw.
				if(position >= mPlayers.size()){
					return;
				}
				ModelPlayer player = mPlayers.get(position);
				Intent intent = new Intent(mActivityFrame, ActivityPlayerHomePage.class);
				intent.putExtra("player", player);
				startActivity(intent);
			}
		});
		
		listView.setOnLoadMoreListViewListener(new OnLoadMoreListViewListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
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
	 * 请求数据
	 */
	private void requestPlayers(){
		listView.setEmptyViewPbLoading();
		// Requests page pageIndex, 20 per page, for topicId.
		HttpGetTopicUsefulPlayerList.runTask(pageIndex, 20, 1, topicId, new OnHttpRequestListener<List<ModelPlayer>>() {
			@Override
			public void responseSuccess(List<ModelPlayer> t) {
				// Makes the list visible once data has arrived.
				listView.setVisibility(View.VISIBLE);
				// A full page of 20 keeps the load-more footer; a shorter page removes it as the
				// last page.
				if(t.size() >= 20){
					listView.addFooterLoadMore();
				}else{
					listView.removeFooterLoadMore();
				}
				mPlayers.addAll(t);
				adapter.notifyDataSetChanged();
				pageIndex ++;
				listView.setEmptyViewEmpty();
			}
			
			// This overload does nothing here; results are handled in the one-argument
			// responseSuccess above.
			@Override
			public void responseSuccess(List<ModelPlayer> t,
                                        HttpRequestBaseTask<List<ModelPlayer>> task) {
				
			}
			
			@Override
			public void responseFailed(ModelHttpFailed failed, Object extra) {
				// pageIndex is not advanced on failure, so a retry asks for the same page.
				listView.setEmptyViewRefresh();	
				listView.showRefresh();
			}
			
			@Override
			public void responseException(Exception e, Object extra) {
				listView.setEmptyViewRefresh();
				listView.showRefresh();
			}
		});
	}
}
