/*
 * Lists topics fetched with HttpGetFavoriteRSTopicList, 20 per page, in a pull-to-refresh
 * container with a load-more footer, and opens ActivityReplyRSTopic for a tapped row. A pull-down
 * and a footer load both call requestMyTopics, whose success callback appends rows, advances
 * indexMine and sets the footer. A pull always starts a new request, even while another is
 * running. A sequence number checked in each callback makes the results of any superseded request
 * be ignored.
 */
package com.lannezo.ytaonovel.readsns;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityFavoriteRSTopicList extends ActivityFrame {
	
	private ImageView ivTop;
	private LoadMoreListView listViewMine;
	private PullToRefreshView pullToRefreshViewMine;
	private int indexMine;
	private boolean isMineRequesting;
	/**
	 * Counts requests; each request captures its value so its callbacks can tell whether a newer
	 * request has replaced it.
	 */
	private int mineRequestSeq;
	private List<ModelRSTopic> mTopicsMine;
	private AdapterRSTopicList topicListAdapterMine;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.writesns_activity_topic_list);
	}

	@Override
	protected void initValues() {
		mTopicsMine = new ArrayList<ModelRSTopic>();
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
		tvTitle.setText("收藏的帖子");
        listViewMine.getTvEmpty().setText("你还没有收藏的帖子");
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
				indexMine = 0;
				// Clearing the flag lets the refresh go out even while a page load is in flight;
				// the older request's callbacks are then dropped by the sequence check.
				isMineRequesting = false;
				requestMyTopics();
			}
		});
		listViewMine.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps on positions past the topics, such as the footer row, are ignored.
				if(position >= mTopicsMine.size()) return;
				Intent intent = new Intent(mActivityFrame, ActivityReplyRSTopic.class);
				// The tapped topic is passed under the key topic for the reply screen to read.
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

	private void requestMyTopics() {
		if(isMineRequesting) return;
		listViewMine.setEmptyViewNone();
        isMineRequesting = true;
		// Increment-then-capture: the first request gets 1, and a refresh started while it runs
		// gets 2.
		final int seq = ++mineRequestSeq;
		HttpGetFavoriteRSTopicList.runTask(indexMine, 20, new OnHttpRequestListener<List<ModelRSTopic>>() {

			@Override
			public void responseSuccess(List<ModelRSTopic> result, HttpRequestBaseTask<List<ModelRSTopic>> task) {
				// A stale response exits before touching the list, footer or flag; e.g. request 1
				// answering after request 2 started has seq 1 against mineRequestSeq 2, so it
				// cannot append an old page or clear the flag that request 2 set.
				if(seq != mineRequestSeq) return;
				if(result.size() >= 20) {
					listViewMine.addFooterLoadMore();
				} else {
					listViewMine.removeFooterLoadMore();
				}
				// Page 0 replaces the list, so a refresh keeps showing the old rows until its own
				// data arrives.
				if(indexMine == 0) {
					mTopicsMine.clear();
				}
				mTopicsMine.addAll(result);
				topicListAdapterMine.notifyDataSetChanged();
				indexMine++;
				
		        listViewMine.setEmptyViewEmpty();
		        pullToRefreshViewMine.onHeaderRefreshComplete();
		        // Cleared last, after the list and footer are updated, so a load-more triggered by
		        // the refresh cannot start early.
		        isMineRequesting = false;
			}
			
			@Override
			public void responseSuccess(List<ModelRSTopic> result) {
			}
			
			@Override
			public void responseFailed(ModelHttpFailed failed, Object extra) {
				// Stale failures are ignored too, so they cannot end the header animation or reset
				// the flag while the newer request runs.
				if(seq != mineRequestSeq) return;
				listViewMine.showRefresh();
		        listViewMine.setEmptyViewRefresh();
		        pullToRefreshViewMine.onHeaderRefreshComplete();
		        isMineRequesting = false;
			}
			
			@Override
			public void responseException(Exception e, Object extra) {
				if(seq != mineRequestSeq) return;
				listViewMine.showRefresh();
		        listViewMine.setEmptyViewRefresh();
		        pullToRefreshViewMine.onHeaderRefreshComplete();
		        isMineRequesting = false;
			}
		});
	}
}
