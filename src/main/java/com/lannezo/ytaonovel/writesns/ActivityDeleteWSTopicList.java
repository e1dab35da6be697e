/*
 * Lists the user's deleted topics with the same paging scheme and stale-reply guard as the
 * replied-topics screen. The difference is that it fetches with HttpGetMyWSTopicList and flags its
 * adapter with setFromDelete. Rows get no click handler here, and no empty-list text is set.
 */
package com.lannezo.ytaonovel.writesns;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.control.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class ActivityDeleteWSTopicList extends ActivityFrame {
	private ImageView ivTop;	
	
	//我的帖子
	private LoadMoreListView listViewMine;
	private AdapterWSTopicList topicListAdapterMine;
	private List<ModelWSTopic> mTopicsMine;
	private PullToRefreshView pullToRefreshViewMine;
	/**
	 * Zero-based page to fetch next; set back to 0 by pull-down refresh and incremented after each
	 * successful page.
	 */
	private int indexMine = 0;
	private boolean isMineRequesting = false;
	/**
	 * Serial of the latest request; callbacks holding an older serial return without touching the
	 * list, flag or refresh header.
	 */
	private int mineRequestSerial = 0;
	
	@Override
	protected void setMyContentView() {
		setContentView(R.layout.writesns_activity_topic_list);
	}

	@Override
	protected void initValues() {
		mTopicsMine = new ArrayList<ModelWSTopic>();
		topicListAdapterMine = new AdapterWSTopicList(mTopicsMine, this.mActivityFrame);
		// The same adapter type as the replied-topics screen, switched here by setFromDelete
		// before any data is bound.
		topicListAdapterMine.setFromDelete(true);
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
		listViewMine.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The back-to-top image appears once the first visible row index reaches 20, one
				// page of results.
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
				indexMine = 0;			
				// Resetting the flag lets the refresh start at once even while a load-more is
				// pending, and the new serial disowns that older request.
				isMineRequesting = false;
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
		pullToRefreshViewMine.simulatePullDown();
	}

	private void requestMyTopics() {
		// Load calls are ignored while a request is pending; a refresh supersedes it. All three callbacks clear
		// the flag, so loading can resume after an error.
		if(isMineRequesting) {
			return;
		}
		listViewMine.setEmptyViewNone();
		isMineRequesting = true;
		// The serial is captured before the task starts, so all three callbacks of this request
		// test the same value.
		final int serial = ++mineRequestSerial;
		
		// Requests page indexMine with 20 items; the other two arguments are fixed for this
		// screen.
		HttpGetMyWSTopicList.runTask(-1, indexMine, 20, 1, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelWSTopic>>() {
			@Override
			public void responseSuccess(List<ModelWSTopic> list) {
			}
			
			@SuppressWarnings("deprecation")
			@Override
			public void responseSuccess(List<ModelWSTopic> list, HttpRequestBaseTask<List<ModelWSTopic>> task) {
				if (serial != mineRequestSerial) return;
				// Exactly 20 or more rows keeps the load-more footer; for example 12 rows removes
				// it, so no further page is asked for.
				if (list.size() >= 20) {
					listViewMine.addFooterLoadMore();
				} else {
					listViewMine.removeFooterLoadMore();
				}
				
				//初始
				if (indexMine == 0) {
					mTopicsMine.clear();
				}
				mTopicsMine.addAll(list);
				topicListAdapterMine.notifyDataSetChanged();
				indexMine ++;
				
				// Switches to the empty-state view only after data has arrived, so an empty reply
				// on page zero shows it instead of the retry state.
				listViewMine.setEmptyViewEmpty();

				//下拉刷新
				pullToRefreshViewMine.onHeaderRefreshComplete();
				
				isMineRequesting = false;
			}
			@SuppressWarnings("deprecation")
			@Override
			public void responseFailed(ModelHttpFailed result, Object obj) {
				if (serial != mineRequestSerial) return;
				// The page index is left unchanged, so the retry requests the page that failed.
				listViewMine.showRefresh();
				listViewMine.setEmptyViewRefresh();
				
				//下拉刷新
				pullToRefreshViewMine.onHeaderRefreshComplete();
				
				isMineRequesting = false;
			}
			
			@SuppressWarnings("deprecation")
			@Override
			public void responseException(Exception e, Object obj) {
				if (serial != mineRequestSerial) return;
				listViewMine.showRefresh();
				listViewMine.setEmptyViewRefresh();
				
				//下拉刷新
				pullToRefreshViewMine.onHeaderRefreshComplete();
				
				isMineRequesting = false;				
			}
			
		});
	}
}
