/*
 * Shows a list of withdrawal application records with no filter. The whole list is fetched when
 * the screen opens and again on each load-more request. Each fetch shows a loading state, replaces
 * mItems and notifies the adapter. If the fetch fails or throws, the list shows a refresh prompt.
 */
package com.lannezo.ytaonovel.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterWithdrawMoneyList;
import com.lannezo.ytaonovel.asynctask.HttpGetWithdrawMoneyList;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.model.ModelWithdrawMoney;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请提现列表页面
 *
 */
public class ActivityWithdrawMoneyList extends ActivityFrame {

	private LoadMoreListView listView;
	private AdapterWithdrawMoneyList mAdapter;
	private List<ModelWithdrawMoney> mItems;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_withdraw_money_list);
	}

	@Override
	protected void initValues() {
		mItems = new ArrayList<ModelWithdrawMoney>();
		// The adapter is built on mItems, which startRequest refills in place.
		mAdapter = new AdapterWithdrawMoneyList(mItems, mActivityFrame);
	}

	@Override
	protected void initViews() {
		listView = (LoadMoreListView) findViewById(R.id.listView);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("申请记录");
		btnBack.setVisibility(View.VISIBLE);
		listView.getTvEmpty().setText("没有申请记录");
	}

	@Override
	protected void setListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mItems.size();
			}
		});
		listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void doLoadData() {
				startRequest();
			}
		});
	}

	@Override
	protected void setAdapters() {
		listView.setAdapter(mAdapter);
	}

	@Override
	protected void initOver() {
		// Loads straight away, with no pull-down step, because this screen has no pull-to-refresh
		// view.
		startRequest();
	}

	private void startRequest() {
		// Puts a loading indicator in the empty view until the response arrives.
		listView.setEmptyViewPbLoading();
		HttpGetWithdrawMoneyList.runTask(
				new HttpRequestBaseTask.OnHttpRequestListener<List<ModelWithdrawMoney>>() {
					@Override
					public void responseSuccess(List<ModelWithdrawMoney> result,
							HttpRequestBaseTask<List<ModelWithdrawMoney>> task) {
						// Clears the list before adding the result so that records from an earlier
						// load are not repeated.
						mItems.clear();
						mItems.addAll(result);
						mAdapter.notifyDataSetChanged();
						listView.setEmptyViewEmpty();
					}

					@Override
					public void responseSuccess(List<ModelWithdrawMoney> result) {
					}

					@Override
					public void responseFailed(ModelHttpFailed result,
							Object task) {
						// Failure and exception are handled the same way: both show the refresh
						// prompt.
						listView.showRefresh();
						listView.setEmptyViewRefresh();
					}

					@Override
					public void responseException(Exception e,
							Object task) {
						listView.showRefresh();
						listView.setEmptyViewRefresh();
					}
				});
	}
}
