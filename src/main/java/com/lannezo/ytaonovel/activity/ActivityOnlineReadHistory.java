/*
 * Shows the user's cloud reading history as a paged list of 20 entries per page, fetched through
 * HttpGetReadBooks and appended to mItems, which the adapter displays. The first page is requested
 * from initOver and later pages from the list's doLoadData callback. Both go through requestBooks,
 * which moves pageIndex forward only after a page arrives. Tapping an entry requests that book's
 * details by its book id.
 */
package com.lannezo.ytaonovel.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterOnlineReadHistory;
import com.lannezo.ytaonovel.asynctask.HttpGetReadBooks;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.model.ModelOnlineBookReadHistory;
import com.lannezo.ytaonovel.util.BusinessUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityOnlineReadHistory extends ActivityFrame {

	private AdapterOnlineReadHistory adapter;
	private LoadMoreListView listView;
	/**
	 * Backing list handed to the adapter at construction; each page is appended to it in place.
	 */
	private List<ModelOnlineBookReadHistory> mItems;
	/**
	 * Next page to request; an int field starts at 0 and grows by one per successful page, so
	 * after a failure the next request asks for the same page again.
	 */
	private int pageIndex;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_online_read_history);
	}

	@Override
	protected void initValues() {
		mItems = new ArrayList<ModelOnlineBookReadHistory>();
		// Built here because setAdapters later hands this adapter to the list view.
		adapter = new AdapterOnlineReadHistory(mItems, mActivityFrame);
	}

	@Override
	protected void initViews() {
		listView = (LoadMoreListView) findViewById(R.id.listView);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("云端阅读记录");
		btnRight.setVisibility(View.GONE);
	}

	@Override
	protected void setListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Ignores positions past the loaded entries; with 20 entries, position 20 returns
				// without a request.
				if (position >= mItems.size()) {
					return;
				}
				BusinessUtil.requestBookInfo(mActivityFrame, mItems.get(position).getBookId());
			}
		});

		listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {

			}

			@Override
			public void doLoadData() {
				requestBooks();
			}
		});

	}

	@Override
	protected void setAdapters() {
		listView.setAdapter(adapter);
	}

	@Override
	protected void initOver() {
		requestBooks();
	}

	private void requestBooks() {
		listView.setEmptyViewPbLoading();
		HttpGetReadBooks.runTask(
				pageIndex,
				20,
				new HttpRequestBaseTask.OnHttpRequestListener<List<ModelOnlineBookReadHistory>>() {

					@Override
					public void responseSuccess(List<ModelOnlineBookReadHistory> response,
							HttpRequestBaseTask<List<ModelOnlineBookReadHistory>> task) {
						// A full page of 20 means more may follow, so the load-more footer stays;
						// e.g. 20 returned keeps it, while 13 removes it and paging stops.
						if (response.size() >= 20) {
							listView.addFooterLoadMore();
						} else {
							listView.removeFooterLoadMore();
						}
						mItems.addAll(response);
						adapter.notifyDataSetChanged();
						pageIndex++;
						listView.setEmptyViewEmpty();
					}

					@Override
					public void responseFailed(ModelHttpFailed failed, Object tag) {
						// pageIndex is left unchanged here, so a later request repeats the failed
						// page.
						listView.setEmptyViewRefresh();
						listView.showRefresh();
					}

					@Override
					public void responseException(Exception e, Object tag) {
						listView.setEmptyViewRefresh();
						listView.showRefresh();
					}

					@Override
					public void responseSuccess(List<ModelOnlineBookReadHistory> response) {

					}
				});
	}
}
