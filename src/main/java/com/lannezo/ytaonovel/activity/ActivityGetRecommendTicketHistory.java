/*
 * Shows a paged list of recommend-ticket history entries as plain strings. The TYPE extra from the
 * launching intent picks one of two request tasks. The ActivityFrame hooks build the list, adapter
 * and title. initOver fires the first request, and the LoadMoreListView's doLoadData fetches each
 * later page. Every successful page is appended to mItems, which the adapter also holds, and
 * pageIndex counts the pages loaded so far.
 */
package com.lannezo.ytaonovel.activity;

import android.view.View;
import android.widget.AbsListView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterGetRecommendTicketHistory;
import com.lannezo.ytaonovel.asynctask.HttpGetExchangeRecommendTicketHistory;
import com.lannezo.ytaonovel.asynctask.HttpGetGetRecommendTicketHistory;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class ActivityGetRecommendTicketHistory extends ActivityFrame {
	public static final String TYPE = "type";
	
	private LoadMoreListView listView;
	/**
	 * Zero-based page sent with each request. It advances only after a successful page, so after a
	 * failure the same page is asked for again.
	 */
	private int pageIndex;
	/**
	 * Shared with the adapter, so appended pages appear after notifyDataSetChanged.
	 */
	private List<String> mItems;
	private AdapterGetRecommendTicketHistory adapter;
	// 0: received tickets, otherwise exchanged tickets
	private int type;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_get_recommend_ticket_history);
	}

	@Override
	protected void initValues() {
		mItems = new ArrayList<String>();
		adapter = new AdapterGetRecommendTicketHistory(mItems, mActivityFrame);
		// A missing TYPE extra reads as 0, and the adapter gets the same value that the request
		// uses to pick its endpoint.
		type = getIntent().getIntExtra(TYPE, 0);
		adapter.setType(type);
	}

	@Override
	protected void initViews() {
		listView = (LoadMoreListView) findViewById(R.id.listView);
	}

	@Override
	protected void setValuesForViews() {
		if (type == 0) {
			tvTitle.setText("领取记录");
		} else {
			tvTitle.setText("兑换记录");
		}
		listView.getTvEmpty().setText("没有记录");
	}

	@Override
	protected void setListeners() {
		listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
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
	
	/**
	 * Requests page pageIndex at 20 entries per page from the endpoint chosen by type. It needs
	 * listView, mItems and adapter to be set first.
	 */
	private void requestHistorys() {
		listView.setEmptyViewPbLoading();
		if (type == 0) {
			HttpGetGetRecommendTicketHistory.runTask(pageIndex, 20, new HttpRequestBaseTask.OnHttpRequestListener<List<String>>() {

				@Override
				public void responseSuccess(List<String> res) {
					listView.setVisibility(View.VISIBLE);
					// A full page keeps the load-more footer and a shorter one drops it. For
					// example, 45 records arrive as 20, 20 and 5, leaving pageIndex at 3 and no
					// footer.
					if (res.size() >= 20) {
						listView.addFooterLoadMore();
					} else {
						listView.removeFooterLoadMore();
					}
					mItems.addAll(res);
					adapter.notifyDataSetChanged();
					pageIndex++;
					listView.setEmptyViewEmpty();
				}
				
				// This screen handles pages in the one-argument callback, so this form is left
				// empty.
				@Override
				public void responseSuccess(List<String> t, HttpRequestBaseTask<List<String>> req) {
				}
				
				@Override
				public void responseFailed(ModelHttpFailed res, Object req) {
					// Failure and exception both switch the empty view to its refresh state and
					// leave mItems unchanged.
					listView.setEmptyViewRefresh();
					listView.showRefresh();
				}
				
				@Override
				public void responseException(Exception e, Object req) {
					listView.setEmptyViewRefresh();
					listView.showRefresh();
				}

			});
		} else {
			HttpGetExchangeRecommendTicketHistory.runTask(pageIndex, 20, new HttpRequestBaseTask.OnHttpRequestListener<List<String>>() {

				@Override
				public void responseSuccess(List<String> res) {
					listView.setVisibility(View.VISIBLE);
					if (res.size() >= 20) {
						listView.addFooterLoadMore();
					} else {
						listView.removeFooterLoadMore();
					}
					mItems.addAll(res);
					adapter.notifyDataSetChanged();
					pageIndex++;
					listView.setEmptyViewEmpty();
				}
				
				@Override
				public void responseSuccess(List<String> t, HttpRequestBaseTask<List<String>> req) {
				}
				
				@Override
				public void responseFailed(ModelHttpFailed res, Object req) {
					listView.setEmptyViewRefresh();
					listView.showRefresh();
				}
				
				@Override
				public void responseException(Exception e, Object req) {
					listView.setEmptyViewRefresh();
					listView.showRefresh();
				}

			});
		}
	}
}
