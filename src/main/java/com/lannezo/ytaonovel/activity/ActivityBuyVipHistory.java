/*
 * Shows the user's membership purchase history for one membership type as a paged list, 20 records
 * per request, with each page appended to mItems, which the adapter is built with. The type is
 * read from the launching Intent. It picks the title and is sent with every request. Requests
 * start from initOver and from the list's load-more callback, both through requestHistory.
 * pageIndex advances only after a successful page. The adapter is created in initValues and
 * attached in setAdapters, so initValues must run first.
 */
package com.lannezo.ytaonovel.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterBuyVipHistory;
import com.lannezo.ytaonovel.asynctask.HttpGetBuyVipHistory;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.model.ModelBuyVipHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * 购买会员记录
 */
public class ActivityBuyVipHistory extends ActivityFrame {
	//================== Variables ===================
	private int pageIndex;
	
	/**
	 * Pages are appended here and never cleared by this class, so the list grows across load-more
	 * requests.
	 */
	private List<ModelBuyVipHistory> mItems;
	private AdapterBuyVipHistory adapter;
	
	/**
	 * Intent extra key for the membership type; values 1, 2 and 3 each get their own title, and
	 * any other value leaves the title unchanged here.
	 */
	public static final String VIP_TYPE = "type";
	private int type;

	//================== Views ===================
	private LoadMoreListView listView;
	@Override
	protected void setMyContentView() {
		// The layout must contain a LoadMoreListView with id listView, which initViews looks up.
		setContentView(R.layout.bn_activity_my_invite_users);
	}

	@Override
	protected void initValues() {
		// Defaults to 1 when the extra is absent, so a missing type is treated like the first
		// membership kind.
		type = getIntent().getIntExtra(VIP_TYPE, 1);
		
		mItems = new ArrayList<ModelBuyVipHistory>();
		adapter = new AdapterBuyVipHistory(mItems, mActivityFrame);
	}

	@Override
	protected void initViews() {
		listView = (LoadMoreListView) findViewById(R.id.listView);
	}

	@Override
	protected void setValuesForViews() {
		// 1: 特权会员, 2: 读书会员, 3: 听书会员
		if(type == 1){
			tvTitle.setText("特权会员购买记录");
		} else if(type == 2){
			tvTitle.setText("读书会员购买记录");
		} else if(type == 3){
			tvTitle.setText("听书会员购买记录");
		}
		// Text shown when the request succeeds with no records.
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
		listView.setEmptyViewPbLoading();
		// The type goes with the page index and the page size of 20 on each request, so pages of
		// different types are never mixed in one list.
		HttpGetBuyVipHistory.runTask(pageIndex, 20, type, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBuyVipHistory>>(){
			@Override
			public void responseSuccess(List<ModelBuyVipHistory> result) {
			}

			@Override
			public void responseSuccess(List<ModelBuyVipHistory> result, HttpRequestBaseTask<List<ModelBuyVipHistory>> task) {
				listView.setVisibility(android.view.View.VISIBLE);
				// A full page of 20 keeps the load-more footer, and fewer removes it; for example
				// 15 results mean this was the last page. The 20 must match the size sent in
				// runTask.
				if(result.size() >= 20){
					listView.addFooterLoadMore();
				} else {
					listView.removeFooterLoadMore();
				}
				mItems.addAll(result);
				adapter.notifyDataSetChanged();
				// Incremented only after success, so a failed page is requested again on the next
				// attempt.
				pageIndex++;
				listView.setEmptyViewEmpty();
			}

			@Override
			public void responseFailed(ModelHttpFailed failed, Object tag) {
				// Failure leaves pageIndex and mItems untouched and switches the empty view to a
				// refresh prompt.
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
