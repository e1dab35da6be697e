/*
 * Shows the user's video reward history as a paged list, 20 records per page. initOver loads the
 * first page, and the load-more callback loads each later one. Each successful page is appended to
 * the list behind the adapter and advances the page index, while a failure leaves the index as it
 * was and offers a refresh.
 */
package com.lannezo.ytaonovel.activity;

import android.view.View;
import android.widget.AbsListView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterVideoReward;
import com.lannezo.ytaonovel.asynctask.HttpGetVideoRewardHistory;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.model.ModelVideoRewardHistory;

import java.util.ArrayList;
import java.util.List;

public class ActivityVideoRewardHistory extends ActivityFrame {
	
	private List<ModelVideoRewardHistory> mItems;
	private LoadMoreListView listView;
	
	private AdapterVideoReward adapter;
	

	/**
	 * Starts at 0 and moves on by one only after a successful page, so a retry asks for the same
	 * page.
	 */
	private int pageIndex;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_get_recommend_ticket_history);
	}

	@Override
	protected void initValues() {
		
		mItems = new ArrayList<ModelVideoRewardHistory>();
		adapter = new AdapterVideoReward(mItems, mActivityFrame);
	}

	@Override
	protected void initViews() {
		
		listView = (LoadMoreListView) findViewById(R.id.listView);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("领取详细记录");
		
		// Text shown by the list's empty view when no records come back.
		listView.getTvEmpty().setText("没有记录");
	}

	@Override
	protected void setListeners() {
		
		listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
			
			@Override
			public void doLoadData() {
				requestHistorys();
			}
		});
	}

	@Override
	protected void setAdapters() {
		listView.setAdapter(adapter);
	}


	@Override
	protected void initOver() {
		
		requestHistorys();
	}
	
	private void requestHistorys(){
		listView.setEmptyViewPbLoading();
		
		// Here the page handling sits in the two-argument responseSuccess; the one-argument
		// overload is left empty.
		HttpGetVideoRewardHistory.runTask(pageIndex, 20, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelVideoRewardHistory>>() {
			
			@Override
			public void responseSuccess(List<ModelVideoRewardHistory> result, HttpRequestBaseTask<List<ModelVideoRewardHistory>> requestTask) {
				listView.setVisibility(View.VISIBLE);
				
				// A full page of 20 keeps the load-more footer; a shorter page, e.g. 12 records,
				// removes it.
				if(result.size() >= 20){
					listView.addFooterLoadMore();
				}
				else{
					listView.removeFooterLoadMore();
				}
				
				// Appends rather than replaces, so earlier pages stay in the list.
				mItems.addAll(result);
				adapter.notifyDataSetChanged();
				pageIndex++;
				
				
				listView.setEmptyViewEmpty();
			}
			
			@Override
			public void responseSuccess(List<ModelVideoRewardHistory> result) {
			}
			
			@Override
			public void responseFailed(ModelHttpFailed failed, Object attach) {
				// Failure and exception take the same path: show the refresh option and keep
				// pageIndex unchanged.
				listView.setEmptyViewRefresh();
				listView.showRefresh();
			}
			
			@Override
			public void responseException(Exception e, Object attach) {
				listView.setEmptyViewRefresh();
				listView.showRefresh();
			}
		});
	}
}
