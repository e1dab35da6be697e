/*
 * Lists the books the user has cast recommendation tickets on, loading pages of 20 from
 * HttpGetSendRecommendTicketHistory into a load-more list. The first page is requested in
 * initOver, and later pages and retries come through the list's doLoadData callback. pageIndex
 * moves forward only after a page arrives, and loaded rows are appended to mItems, which backs the
 * adapter. Tapping a row asks BusinessUtil for that book's details.
 */
package com.lannezo.ytaonovel.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterSendRecommendTicketHistory;
import com.lannezo.ytaonovel.asynctask.HttpGetSendRecommendTicketHistory;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.model.ModelSendRecommendTicketHistory;
import com.lannezo.ytaonovel.util.BusinessUtil;

import java.util.ArrayList;
import java.util.List;

// 活动：我投过点赞票的书
public class ActivitySendRecommendTicketHistory extends ActivityFrame {
	// 列表
	private LoadMoreListView listView;

	// 列表适配器
	private AdapterSendRecommendTicketHistory adapter;

	// 数据列表
	private List<ModelSendRecommendTicketHistory> mItems;

	// 分页
	private int pageIndex;

	private boolean canceled;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_get_recommend_ticket_history);
	}

	@Override
	protected void initValues() {
		mItems = new ArrayList<ModelSendRecommendTicketHistory>();
		adapter = new AdapterSendRecommendTicketHistory(mItems, mActivityFrame);
	}

	@Override
	protected void initViews() {
		listView = (LoadMoreListView) findViewById(R.id.listView);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("我投过点赞票的书");
		listView.getTvEmpty().setText("没有记录");
	}

	@Override
	protected void setListeners() {
		listView
				.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

					@Override
					public void doLoadData() {
						// Both the load-more footer and the refresh action lead here, so each call
						// asks for the page at the current pageIndex.
						requestHistorys();
					}

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
					}
				});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				// Clicks at positions past the loaded data, such as the footer row, are ignored.
				if (index >= mItems.size()) {
					return;
				}
				ModelSendRecommendTicketHistory history = mItems.get(index);
				BusinessUtil.requestBookInfo(mActivityFrame,
						history.getBookId());

			}
		});
	}

	@Override
	protected void setAdapters() {
		listView.setAdapter(adapter);
	}

	@Override
	protected void initOver() {
		// Requests the first page while pageIndex is still 0.
		requestHistorys();
	}

	// 请求列表
	private void requestHistorys() {
		// Shows the loading state before each request; the page number sent is pageIndex, counted
		// from 0.
		listView.setEmptyViewPbLoading();
		HttpGetSendRecommendTicketHistory
				.runTask(pageIndex, 20,
						new HttpRequestBaseTask.OnHttpRequestListener<List<ModelSendRecommendTicketHistory>>() {

							@Override
							public void responseSuccess(
									List<ModelSendRecommendTicketHistory> list,
									HttpRequestBaseTask<List<ModelSendRecommendTicketHistory>> task) {
								// A full page of 20 keeps the load-more footer, and a shorter page
								// removes it. For example, 20 rows keep the footer and move
								// pageIndex from 0 to 1, while 7 rows remove it.
								if (list.size() >= 20) {
									listView.addFooterLoadMore();
								} else {
									listView.removeFooterLoadMore();
								}
								mItems.addAll(list);
								adapter.notifyDataSetChanged();
								// pageIndex moves forward only on success, so after a failure the
								// next load asks for the same page again.
								pageIndex++;
								listView.setEmptyViewEmpty();
							}

							@Override
							public void responseSuccess(
									List<ModelSendRecommendTicketHistory> object) {
							}

							@Override
							public void responseFailed(
									ModelHttpFailed failed, Object request) {
								// Failures and exceptions both switch the list to its refresh
								// state and keep the rows already loaded.
								listView.setEmptyViewRefresh();
								listView.showRefresh();
							}

							@Override
							public void responseException(Exception e,
									Object request) {
								listView.setEmptyViewRefresh();
								listView.showRefresh();
							}
						});

	}

}
