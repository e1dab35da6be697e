/*
 * Shows the user's send history records in a LoadMoreListView, 20 per page. initOver requests page
 * 0 and each load-more request asks for the next page, appending results to the list the adapter
 * shares. The list's empty view moves from loading to either the empty text or a refresh prompt
 * depending on how the request ends.
 */
package com.lannezo.ytaonovel.activity;

import android.widget.AbsListView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterRecommendTicketSendHistory;
import com.lannezo.ytaonovel.asynctask.HttpGetRecommendTicketSendHistory;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.model.ModelRecommendTicketSendHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * 买阅币送点赞票记录
 */
public class ActivityRecommendTicketSendHistory extends ActivityFrame {
	private LoadMoreListView listView;
	private AdapterRecommendTicketSendHistory adapter;
	private List<ModelRecommendTicketSendHistory> mItems;
	/**
	 * Next page to request. Only a successful response advances it.
	 */
	private int pageIndex;
	private boolean canceled;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_get_recommend_ticket_history);
	}

	@Override
	protected void initValues() {
		mItems = new ArrayList<>();
		adapter = new AdapterRecommendTicketSendHistory(mItems, mActivityFrame);
	}

	@Override
	protected void initViews() {
		listView = (LoadMoreListView) findViewById(R.id.listView);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("买阅币送点赞票记录");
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
		// Each request first puts the empty view into its loading state; the callbacks below
		// replace that state.
		listView.setEmptyViewPbLoading();//正在加载
		HttpGetRecommendTicketSendHistory.runTask(pageIndex, 20, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelRecommendTicketSendHistory>>(){

			@Override
			public void responseSuccess(List<ModelRecommendTicketSendHistory> value, HttpRequestBaseTask<List<ModelRecommendTicketSendHistory>> task) {
				// A full page of 20 means more records may exist, so the load-more footer is
				// shown; a shorter page removes it.
				if(value.size() >= 20){
					listView.addFooterLoadMore();
				}else{
					listView.removeFooterLoadMore();
				}
				mItems.addAll(value);
				adapter.notifyDataSetChanged();
				pageIndex ++;
				// After a success the empty view shows the "没有记录" text set in setValuesForViews.
				listView.setEmptyViewEmpty();//空了
			}

			@Override
			public void responseSuccess(List<ModelRecommendTicketSendHistory> value) {
			}

			@Override
			public void responseFailed(ModelHttpFailed failedModel,Object task) {
				// pageIndex is not advanced on failure, so the next attempt requests the same
				// page.
				listView.setEmptyViewRefresh();//点击刷新
				listView.showRefresh();
			}

			@Override
			public void responseException(Exception exception, Object task) {
				listView.setEmptyViewRefresh();//点击刷新
				listView.showRefresh();
			}

		});
	}
}
