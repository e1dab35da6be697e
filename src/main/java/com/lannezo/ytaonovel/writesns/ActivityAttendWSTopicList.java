/*
 * Shows the topics the user has replied to in pages of 20, with pull-down refresh and a load-more
 * footer. Pull-down refresh resets the page index, and both refresh and load-more go through
 * requestMyTopics. On success, that method clears the list for page zero, appends the page and
 * advances the index. initOver simulates a pull-down on the refresh view. Tapping a row opens the
 * reply screen with that topic passed as a serialized extra.
 */
package com.lannezo.ytaonovel.writesns;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.control.PullToRefreshView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityAttendWSTopicList extends ActivityFrame {
	private ImageView ivTop;	
	
	//我的帖子
	private LoadMoreListView listViewMine;
	private AdapterWSTopicList topicListAdapterMine;
	private List<ModelWSTopic> mTopicsMine;
	private PullToRefreshView pullToRefreshViewMine;
	/**
	 * Zero-based number of the next page to fetch; reset to 0 by pull-down refresh and advanced by
	 * one only after a successful page.
	 */
	private int indexMine = 0;
	private boolean isMineRequesting = false;
	/**
	 * Bumped for every request sent; each callback compares its captured id with this, so replies
	 * to an older request are dropped after a newer one starts.
	 */
	private int mineRequestId = 0;
	
	@Override
	protected void setMyContentView() {
		setContentView(R.layout.writesns_activity_topic_list);
	}

	@Override
	protected void initValues() {
		mTopicsMine = new ArrayList<ModelWSTopic>();
		// The adapter shares mTopicsMine by reference, so changing the list and then calling
		// notifyDataSetChanged is how new rows appear.
		topicListAdapterMine = new AdapterWSTopicList(mTopicsMine, this.mActivityFrame);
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
		tvTitle.setText("回复的帖子");
		
		listViewMine.getTvEmpty().setText("你还没有回复的帖子");
	}

	@Override
	protected void setListeners() {
		listViewMine.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Shows the back-to-top image once the first visible row is index 20 or later,
				// i.e. one full page has scrolled past.
				if (firstVisibleItem >= 20) {
					ivTop.setVisibility(View.VISIBLE);
				} else {
					ivTop.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void doLoadData() {
				requestMyTopics();
			}
		});
		
		pullToRefreshViewMine.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// Clearing the flag lets this call pass the pending-request check; the newer
				// request id then makes the old request's callbacks return early.
				indexMine = 0;			
				isMineRequesting = false;
				requestMyTopics();
			}
		});
		
		listViewMine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {				
				// Clicks on rows past the data, such as an added footer, are ignored.
				if (position >= mTopicsMine.size()) {
					return;
				}
				
				Intent intent = new Intent(mActivityFrame, ActivityReplyWSTopic.class);				
				// The cast needs ModelWSTopic to implement Serializable, or it throws
				// ClassCastException at runtime.
				intent.putExtra("topic", (Serializable)mTopicsMine.get(position));				
				startActivity(intent);
			}
		});
	}

	@Override
	protected void setAdapters() {
		listViewMine.setAdapter(topicListAdapterMine);
	}

	@Override
	protected void initOver() {
		pullToRefreshViewMine.simulatePullDown();
	}

	@SuppressWarnings("deprecation")
	private void requestMyTopics() {
		// Load calls are dropped while a request is pending; a refresh replaces the pending one.
		// Every callback of the current request clears the flag, so a failure does not block later loads.
		if(isMineRequesting) {
			return;
		}
		listViewMine.setEmptyViewNone();
		isMineRequesting = true;
		// Pre-increment, so the id captured here equals the field until another request starts.
		final int requestId = ++mineRequestId;
		
		HttpGetAttendWSTopicList.runTask(indexMine, 20, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelWSTopic>>() {
			@Override
			public void responseSuccess(List<ModelWSTopic> list) {
			}
			
			@Override
			public void responseSuccess(List<ModelWSTopic> list, HttpRequestBaseTask<List<ModelWSTopic>> task) {
				if (requestId != mineRequestId) {
					return;
				}
				// A full page of 20 means more may exist, so the load-more footer stays; a shorter
				// page, such as 7 topics, removes it and ends paging.
				if (list.size() >= 20) {
					listViewMine.addFooterLoadMore();
				} else {
					listViewMine.removeFooterLoadMore();
				}
				
				//初始
				if (indexMine == 0) {
					// Old rows are cleared only once the new first page has arrived, so they stay
					// visible while a refresh is in progress.
					mTopicsMine.clear();
				}
				mTopicsMine.addAll(list);
				topicListAdapterMine.notifyDataSetChanged();
				indexMine ++;
				
				// The empty-list text becomes visible only after a successful load; before each
				// request the empty view is set to none.
				listViewMine.setEmptyViewEmpty();

				//下拉刷新
				pullToRefreshViewMine.onHeaderRefreshComplete();
				
				isMineRequesting = false;
			}
			@Override
			public void responseFailed(ModelHttpFailed result, Object obj) {
				if (requestId != mineRequestId) {
					return;
				}
				// indexMine is not advanced on failure, so a retry asks again for the same page.
				listViewMine.showRefresh();
				listViewMine.setEmptyViewRefresh();
				
				//下拉刷新
				pullToRefreshViewMine.onHeaderRefreshComplete();
				
				isMineRequesting = false;
			}
			
			@Override
			public void responseException(Exception e, Object obj) {
				if (requestId != mineRequestId) {
					return;
				}
				listViewMine.showRefresh();
				listViewMine.setEmptyViewRefresh();
				
				//下拉刷新
				pullToRefreshViewMine.onHeaderRefreshComplete();
				
				isMineRequesting = false;				
			}
			
		});
	}
}
