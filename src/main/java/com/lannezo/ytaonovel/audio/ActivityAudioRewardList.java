/*
 * Lists the rewards given to the audio book passed in the intent under BOOK, in pages of 20 loaded
 * through HttpGetAudioRewardList. Pull-down refresh and the update button go back to page 0, and
 * the load-more footer asks for the page after the last one received. All these paths share
 * pageIndex and isRequesting. isRequesting lets only one request run at a time. pageIndex counts
 * the pages already received, so a failed request leaves it unchanged and a retry asks for the
 * same page again.
 */
package com.lannezo.ytaonovel.audio;

import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.audio.http.HttpGetAudioRewardList;
import com.lannezo.ytaonovel.audio.model.ModelAudioBook;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.control.PullToRefreshView;
import com.lannezo.ytaonovel.model.ModelRewardNovel;
import com.lannezo.ytaonovel.util.BusinessUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityAudioRewardList extends ActivityFrame {

	/**
	 * Intent extra key under which the caller puts the ModelAudioBook. initValues reads it and
	 * setValuesForViews uses its name, so the extra must be present.
	 */
	public static final String BOOK = "book";

	private PullToRefreshView pullToRefreshView;
	private LoadMoreListView listView;
	private List<ModelRewardNovel> mItems;
	private AdapterAudioRewardList mAdapter;
	private Button btnUpdate;
	/**
	 * Set when a request starts and cleared in each callback that ends one; while it is set, new
	 * refresh and load-more requests are dropped.
	 */
	private boolean isRequesting;
	private int pageIndex;
	private ModelAudioBook mBook;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_book_reward_list);
	}

	@Override
	protected void initValues() {
		mBook = (ModelAudioBook) getIntent().getSerializableExtra(BOOK);
		mItems = new ArrayList<ModelRewardNovel>();
		mAdapter = new AdapterAudioRewardList(mItems, mActivityFrame);
	}

	@Override
	protected void initViews() {
		btnUpdate = (Button) findViewById(R.id.btnUpdate);
		listView = (LoadMoreListView) findViewById(R.id.listView);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.swipe_layout);
		pullToRefreshView.setNeedPullDownUpdate(true);
		pullToRefreshView.setNeedPullHighLoadMore(false);
	}

	@Override
	protected void setValuesForViews() {
		btnBack.setVisibility(View.VISIBLE);
		tvTitle.setText(mBook.getName() + "的打赏");
		tvTitle.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		btnRight.setText("我要打赏");
		btnRight.setVisibility(View.VISIBLE);

		listView.getTvEmpty().setText("本书还没有人打赏,快来第一个打赏吧");
	}

	@Override
	protected void setListeners() {
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 显示打赏框
				BusinessUtil.showAudioRewardDialog(mActivityFrame, mBook, false);
			}
		});
		btnUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resetting pageIndex while a later page is loading would make that page's
				// response clear the list as if it were page 0, so the tap is ignored.
				if (isRequesting) {
					return;
				}
				pageIndex = 0;
				pullToRefreshView.simulatePullDown();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
			}
		});
		listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void doLoadData() {
				requestRewardHistory(false);
			}
		});
		pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// No request is sent here, so the header refresh is ended at once instead of in a
				// response callback.
				if (isRequesting) {
					pullToRefreshView.onHeaderRefreshComplete();
					return;
				}
				pageIndex = 0;
				requestRewardHistory(true);
			}
		});
	}

	@Override
	protected void setAdapters() {
		listView.setAdapter(mAdapter);
	}

	@Override
	protected void initOver() {
		pullToRefreshView.simulatePullDown();
	}

	/**
	 * 请求打赏记录
	 * 
	 * @param fromHeader
	 *            是否来自下拉
	 */
	private void requestRewardHistory(final boolean fromHeader) {
		if (isRequesting) {
			return;
		}
		isRequesting = true;
		if (fromHeader) {
			// Only a load-more puts a loading spinner in the empty view; a pull-down clears the
			// empty view instead.
			listView.setEmptyViewNone();
		} else {
			listView.setEmptyViewPbLoading();
		}

		int pageSize = 20;
		HttpGetAudioRewardList.runTask(mBook.getId() + "", null, pageIndex, pageSize, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelRewardNovel>>() {

			@Override
			public void responseSuccess(List<ModelRewardNovel> data,
					HttpRequestBaseTask<List<ModelRewardNovel>> task) {
			}

			@Override
			public void responseFailed(ModelHttpFailed modelFailed, Object tag) {
				// Skips all view updates once the activity is closing.
				if (isFinishing()) return;
				listView.showRefresh();
				listView.setEmptyViewRefresh();
				isRequesting = false;
				pullToRefreshView.onHeaderRefreshComplete();
			}

			@Override
			public void responseException(Exception e, Object tag) {
				if (isFinishing()) return;
				listView.showRefresh();
				listView.setEmptyViewRefresh();
				isRequesting = false;
				pullToRefreshView.onHeaderRefreshComplete();
			}

			@Override
			public void responseSuccess(List<ModelRewardNovel> data) {
				if (isFinishing()) return;
				// A full page means more rows may exist. With 20 rows returned, the load-more
				// footer is added; with 7, it is removed and paging stops.
				if (data.size() >= pageSize) {
					listView.addFooterLoadMore();
				} else {
					listView.removeFooterLoadMore();
				}
				// Page 0 replaces the list, so a refresh does not duplicate rows already shown;
				// later pages append. Example: a first response of 20 rows sets pageIndex to 1,
				// and the next load-more asks for page 1.
				if (pageIndex == 0) {
					mItems.clear();
				}
				mItems.addAll(data);
				mAdapter.notifyDataSetChanged();
				// After a refresh that returned rows, the list jumps back to the top.
				if (pageIndex == 0 && mItems.size() > 0) {
					listView.setSelection(0);
				}
				pageIndex++;
				listView.setEmptyViewEmpty();
				isRequesting = false;
				pullToRefreshView.onHeaderRefreshComplete();
			}
		});
	}
}
