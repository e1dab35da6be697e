/*
 * Shows the user's coin purchase history as a paged list, fetching 20 records per request and
 * appending each page to mItems, the list the adapter is built with. The first request comes from
 * initOver, and later ones come when the list's load-more listener calls doLoadData; both go
 * through requestHistory. pageIndex is the shared page cursor: it starts at 0 and advances only
 * after a successful page. The adapter is created in initValues and attached in setAdapters, so
 * initValues must run first.
 */
package com.lannezo.ytaonovel.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterBuyCoinHistory;
import com.lannezo.ytaonovel.asynctask.HttpGetBuyCoinHistory;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.model.ModelBuyCoinHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * 购买阅币记录
 */
public class ActivityBuyCoinHistory extends ActivityFrame {
	//================== Variables ===================
	private int pageIndex;
	
	/**
	 * Each page received is appended here, and nothing in this class clears it, so records
	 * accumulate across pages.
	 */
	private List<ModelBuyCoinHistory> mItems;
	private AdapterBuyCoinHistory adapter;

	//================== Views ===================
	private LoadMoreListView listView;
	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_buy_coin_history);
	}

	@Override
	protected void initValues() {
		mItems = new ArrayList<ModelBuyCoinHistory>();
		adapter = new AdapterBuyCoinHistory(mItems, mActivityFrame);
	}

	@Override
	protected void initViews() {
		listView = (LoadMoreListView) findViewById(R.id.listView);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("购买阅币记录");
		listView.getTvEmpty().setText("还没有购买记录");
		btnRight.setVisibility(android.view.View.GONE);
	}

	@Override
	protected void setListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
		listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener(){
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

			@Override
			public void doLoadData() {
				requestHistory();
			}
		});
	}

	@Override
	protected void setAdapters() {
		listView.setAdapter(adapter);
	}

	@Override
	protected void initOver() {
		requestHistory();
	}

	private void requestHistory(){
		// Puts the empty view into its loading state until one of the callbacks below replaces it.
		listView.setEmptyViewPbLoading();
		HttpGetBuyCoinHistory.runTask(pageIndex, 20, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBuyCoinHistory>>(){
			@Override
			public void responseSuccess(List<ModelBuyCoinHistory> result) {
			}

			@Override
			public void responseSuccess(List<ModelBuyCoinHistory> result, HttpRequestBaseTask<List<ModelBuyCoinHistory>> task) {
				listView.setVisibility(android.view.View.VISIBLE);
				// A full page suggests more records may exist, so the load-more footer stays; for
				// example 20 results keep it and 7 remove it. This 20 must match the page size
				// passed to runTask.
				if(result.size() >= 20){
					listView.addFooterLoadMore();
				} else {
					listView.removeFooterLoadMore();
				}
				mItems.addAll(result);
				adapter.notifyDataSetChanged();
				// Advanced only on success, so a failed request leaves the cursor alone and the
				// next request asks for the same page again.
				pageIndex++;
				// Replaces the loading state set at the start of requestHistory, so an empty
				// result shows the empty text.
				listView.setEmptyViewEmpty();
			}

			@Override
			public void responseFailed(ModelHttpFailed failed, Object tag) {
				// On failure the empty view offers a refresh instead of staying on loading.
				listView.setEmptyViewRefresh();
				listView.showRefresh();
			}

			@Override
			public void responseException(Exception e, Object tag) {
				listView.setEmptyViewRefresh();
				listView.showRefresh();
			}
		});
	}
}
