/*
 * Shows a paged list of topics fetched with HttpGetMyRSTopicList, 20 per page, inside a
 * pull-to-refresh container with a load-more footer. A pull-down and a footer load both go through
 * requestMyTopics, which sends the current page index. Its success callback appends rows, advances
 * the index and decides whether the footer stays. The shared isMineRequesting flag lets only one
 * request run at a time, and a page index of 0 marks a refresh whose result replaces the list.
 */
package com.lannezo.ytaonovel.readsns;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask.OnHttpRequestListener;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.control.LoadMoreListView.OnLoadMoreListViewListener;
import com.lannezo.ytaonovel.control.PullToRefreshView;
import com.lannezo.ytaonovel.control.PullToRefreshView.OnHeaderRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class ActivityDeleteRSTopicList extends ActivityFrame {
	
	private ImageView ivTop;
	private LoadMoreListView listViewMine;
	private PullToRefreshView pullToRefreshViewMine;
	/**
	 * Zero-based page to request next; a pull resets it to 0 and only a successful page increments
	 * it, so a failed page is asked for again on retry.
	 */
	private int indexMine;
	/**
	 * True while a request is in flight; set before the call and cleared in the success, failure
	 * and exception callbacks.
	 */
	private boolean isMineRequesting;
	private List<ModelRSTopic> mTopicsMine;
	private AdapterRSTopicList topicListAdapterMine;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.writesns_activity_topic_list);
	}

	@Override
	protected void initValues() {
		mTopicsMine = new ArrayList<ModelRSTopic>();
		// The adapter is built on mTopicsMine itself, so rows appear by changing that list and
		// then calling notifyDataSetChanged.
		topicListAdapterMine = new AdapterRSTopicList(mTopicsMine, mActivityFrame);
	}

	@Override
	protected void initViews() {
        ivTop = (ImageView) findViewById(R.id.ivTop);
        listViewMine = (LoadMoreListView) findViewById(R.id.listView);
        pullToRefreshViewMine = (PullToRefreshView) findViewById(R.id.pullRefreshView);
        pullToRefreshViewMine.setNeedPullDownUpdate(true);
        pullToRefreshViewMine.setNeedPullHighLoadMore(false);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("删除的帖子");
	}

	@Override
	protected void setListeners() {
        listViewMine.setOnLoadMoreListViewListener(new OnLoadMoreListViewListener() {

			@Override
			public void doLoadData() {
				requestMyTopics();
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The back-to-top button appears once the first visible row is the 21st or later,
				// that is, past one page of 20.
				if (firstVisibleItem >= 20) {
					ivTop.setVisibility(View.VISIBLE);
				} else {
					ivTop.setVisibility(View.GONE);
				}
			}
		});
        pullToRefreshViewMine.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
			
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// A pull restarts paging unless a request is still in flight. The old rows are
				// cleared only when page 0 arrives, so they stay visible until then.
				if (isMineRequesting) {
					pullToRefreshViewMine.onHeaderRefreshComplete();
					return;
				}
				indexMine = 0;
				requestMyTopics();
			}
		});
	}

	@Override
	protected void setAdapters() {
		listViewMine.setAdapter(topicListAdapterMine);
	}

	@Override
	protected void initOver() {
		// The first load is started by simulating a pull-down rather than by calling
		// requestMyTopics directly.
		pullToRefreshViewMine.simulatePullDown();
	}

	private void requestMyTopics() {
		// Drops a load-more while another request runs, so the same page index is never fetched
		// twice at once.
		if(isMineRequesting) return;
		listViewMine.setEmptyViewNone();
        isMineRequesting = true;
		HttpGetMyRSTopicList.runTask(-1, indexMine, 20, 1, new OnHttpRequestListener<List<ModelRSTopic>>() {

			@Override
			public void responseSuccess(List<ModelRSTopic> result, HttpRequestBaseTask<List<ModelRSTopic>> task) {
				// A full page of 20 means more rows may follow, so the footer stays; e.g. 20 rows
				// keep it and the index becomes 1, then 7 rows remove it and leave 27 rows shown.
				if(result.size() >= 20) {
					listViewMine.addFooterLoadMore();
				} else {
					listViewMine.removeFooterLoadMore();
				}
				// Clearing happens before addAll, so a refresh's page 0 replaces the old rows
				// instead of being appended to them.
				if(indexMine == 0) {
					mTopicsMine.clear();
				}
				mTopicsMine.addAll(result);
				topicListAdapterMine.notifyDataSetChanged();
				indexMine++;
				
		        listViewMine.setEmptyViewEmpty();
		        pullToRefreshViewMine.onHeaderRefreshComplete();
		        isMineRequesting = false;
			}
			
			@Override
			public void responseSuccess(List<ModelRSTopic> result) {
			}
			
			@Override
			public void responseFailed(ModelHttpFailed failed, Object extra) {
				// On failure the list shows its refresh state and the index is left unchanged, so
				// the same page can be requested again.
				listViewMine.showRefresh();
		        listViewMine.setEmptyViewRefresh();
		        pullToRefreshViewMine.onHeaderRefreshComplete();
		        isMineRequesting = false;
			}
			
			@Override
			public void responseException(Exception e, Object extra) {
				listViewMine.showRefresh();
		        listViewMine.setEmptyViewRefresh();
		        pullToRefreshViewMine.onHeaderRefreshComplete();
		        isMineRequesting = false;
			}
		});
	}
}
