/*
 * Shows, in pages of 20, the forum topics the user has replied to, with pull-down refresh and a
 * load-more footer. Both the header-refresh and load-more listeners go through requestMyTopics,
 * which shares indexMine (the next page to fetch) and the isMineRequesting flag with its
 * callbacks; page 0 replaces the list and later pages append. initOver starts the first load by
 * simulating a pull-down, and tapping a topic opens ActivityReplyRSTopic with that topic as a
 * serializable extra.
 */
package com.lannezo.ytaonovel.readsns;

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

public class ActivityAttendRSTopicList extends ActivityFrame {

	private PullToRefreshView pullToRefreshViewMine;

	private LoadMoreListView listViewMine;
	private List<ModelRSTopic> mTopicsMine;
	private AdapterRSTopicList topicListAdapterMine;

	/**
	 * Zero-based index of the next page to request; 0 makes the next successful response replace
	 * mTopicsMine instead of appending.
	 */
	private int indexMine = 0;
	/**
	 * Set while a request is out so overlapping load-more or refresh calls return early; every
	 * callback clears it.
	 */
	private boolean isMineRequesting = false;

	private ImageView ivTop;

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

		tvTitle.setText("回复的帖子");
		listViewMine.getTvEmpty().setText("你还没有回复的帖子");
	}

	@Override
	protected void setListeners() {

		listViewMine.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

			@Override
			public void doLoadData() {
				requestMyTopics();
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Shows ivTop once the first visible row lies past the first page of 20, i.e. row
				// index 20 onward.
				if (firstVisibleItem >= 20) {
					ivTop.setVisibility(View.VISIBLE);
				} else {
					ivTop.setVisibility(View.GONE);
				}
			}
		});
		pullToRefreshViewMine.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// The reset happens even while a page is loading; requestMyTopics then returns
				// early, and the loading page's response sees the changed index and reissues the
				// request.
				indexMine = 0;
				requestMyTopics();
			}
		});

		listViewMine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps on rows beyond the loaded topics, such as the load-more footer, are
				// ignored.
				if (position >= mTopicsMine.size()) {
					return;
				}

				Intent it = new Intent(mActivityFrame, ActivityReplyRSTopic.class);
				// The cast is checked at runtime, so ModelRSTopic must implement Serializable or
				// this throws ClassCastException.
				it.putExtra("topic", (Serializable) mTopicsMine.get(position));
				startActivity(it);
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
		if (isMineRequesting) {
			return;
		}
		listViewMine.setEmptyViewNone();
		isMineRequesting = true;
		// Snapshot of the page asked for, compared against indexMine when the response arrives.
		final int requestedIndex = indexMine;

		HttpGetAttendRSTopicList.runTask(indexMine, 20,
				new HttpRequestBaseTask.OnHttpRequestListener<List<ModelRSTopic>>() {

					@Override
					public void responseSuccess(List<ModelRSTopic> t,
							HttpRequestBaseTask<List<ModelRSTopic>> task) {
						// A header refresh reset the index while this page was loading, so this
						// page is dropped and the refresh request runs now.
						if (requestedIndex != indexMine) {
							isMineRequesting = false;
							requestMyTopics();
							return;
						}
						// A full page of 20 keeps the load-more footer; fewer, e.g. 7, removes it.
						// When the total is an exact multiple of 20, one more request returning
						// nothing is needed before the footer goes.
						if (t.size() >= 20) {
							listViewMine.addFooterLoadMore();
						} else {
							listViewMine.removeFooterLoadMore();
						}
						if (indexMine == 0) {
							mTopicsMine.clear();
						}
						mTopicsMine.addAll(t);
						topicListAdapterMine.notifyDataSetChanged();
						// Advanced only after a page is added, so after pages 0 and 1 the next
						// load-more asks for index 2.
						indexMine++;
						listViewMine.setEmptyViewEmpty();
						// Called on every outcome, including after load-more pages, not only after
						// pull-down refreshes.
						pullToRefreshViewMine.onHeaderRefreshComplete();
						isMineRequesting = false;
					}

					@Override
					public void responseSuccess(List<ModelRSTopic> t) {
					}

					@Override
					public void responseFailed(ModelHttpFailed failed, Object attachment) {
						// On failure the list keeps its items and indexMine isn't advanced, so the
						// next try asks for the same page; the footer and empty view switch to
						// their refresh state.
						listViewMine.showRefresh();
						listViewMine.setEmptyViewRefresh();
						pullToRefreshViewMine.onHeaderRefreshComplete();
						isMineRequesting = false;
					}

					@Override
					public void responseException(Exception e, Object attachment) {
						listViewMine.showRefresh();
						listViewMine.setEmptyViewRefresh();
						pullToRefreshViewMine.onHeaderRefreshComplete();
						isMineRequesting = false;
					}
				});
	}
}
