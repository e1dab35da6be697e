/*
 * Lists the forum topics for the book passed in under BOOK, 20 per page, with pull-down refresh
 * and a load-more footer both feeding requestTopics. requestTopics shares index (the next page)
 * and isRequesting with its callbacks; page 0 replaces the list and later pages append. Opening a
 * topic or going home needs a bound account, otherwise a login prompt appears. The right title
 * button opens ActivityPublishRSTopic for a result, and a successful publish scrolls to the top
 * and triggers a simulated pull-down.
 */
package com.lannezo.ytaonovel.readsns;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.control.PullToRefreshView;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.util.BusinessUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityBookRSTopicList extends ActivityFrame {

	private PullToRefreshView pullToRefreshView;

	private LoadMoreListView listView;
	private List<ModelRSTopic> mTopics;
	private AdapterRSTopicList topicListAdapter;

	/**
	 * Intent extra key; the caller must supply a ModelBook here, since requestTopics reads
	 * mBook.getBookId() with no null check.
	 */
	public static final String BOOK = "book";
	/**
	 * Request code for the publish screen, matched again in onActivityResult.
	 */
	public static final int REQUEST_CODE_PUBLISH_TOPIC = 4369;

	/**
	 * Zero-based next page; 0 makes the next successful response replace mTopics.
	 */
	private int index = 0;
	private boolean isRequesting = false;

	private Button btnHome;

	private ImageView ivTop;
	
	private ModelBook mBook;
	

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.readsns_activity_book_topic_list);
	}

	@Override
	protected void initValues() {
		mBook = (ModelBook) getIntent().getSerializableExtra(BOOK);

		mTopics = new ArrayList<ModelRSTopic>();
		topicListAdapter = new AdapterRSTopicList(mTopics, mActivityFrame);
	}

	@Override
	protected void initViews() {
		ivTop = (ImageView) findViewById(R.id.ivTop);

		btnHome = (Button) findViewById(R.id.btnHome);

		listView = (LoadMoreListView) findViewById(R.id.listView);

		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullRefreshView);
		pullToRefreshView.setNeedPullDownUpdate(true);
		pullToRefreshView.setNeedPullHighLoadMore(false);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("推书讨论区");
		listView.getTvEmpty().setText("本书在推书讨论区还没有帖子");
	}

	@Override
	protected void setListeners() {
		listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

			@Override
			public void doLoadData() {
				requestTopics();
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				if (firstVisibleItem >= 20) {
					ivTop.setVisibility(View.VISIBLE);
				} else {
					ivTop.setVisibility(View.GONE);
				}
			}
		});
		pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// A pull-down while a page is loading is dropped and index isn't reset, so the
				// loading page lands as usual and its callback closes the header.
				if (isRequesting) {
					return;
				}
				index = 0;
				requestTopics();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows outside the loaded topics, such as the load-more footer, are ignored.
				if (position >= mTopics.size() || position < 0) {
					return;
				}
				
				// Without a bound account the user gets a login prompt instead of the topic
				// screen.
				if(!BusinessUtil.isBindAccount()){
					AccountManager.promptLogin(mActivityFrame);
					return;
				}

				Intent it = new Intent(mActivityFrame, ActivityReplyRSTopic.class);
				it.putExtra("topic", (Serializable) mTopics.get(position));
				startActivity(it);
			}
		});

		btnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!BusinessUtil.isBindAccount()){
					AccountManager.promptLogin(mActivityFrame);
					return;
				}

				Intent intent = new Intent(mActivityFrame,ActivityReadSns.class);
				startActivity(intent);
			}
		});

		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When BusinessUtil.checkNBPhone returns true the publish screen isn't opened.
				if (BusinessUtil.checkNBPhone(mActivityFrame)) {
					return;
				}

				Intent intent = new Intent(mActivityFrame, ActivityPublishRSTopic.class);
				// The publish screen gets this book and type 0 under plain string keys; its result
				// returns with REQUEST_CODE_PUBLISH_TOPIC.
				intent.putExtra("book", mBook);
				intent.putExtra("type", 0);
				startActivityForResult(intent, REQUEST_CODE_PUBLISH_TOPIC);
			}
		});
	}

	@Override
	protected void setAdapters() {
		listView.setAdapter(topicListAdapter);
	}

	@Override
	protected void initOver() {
		// Starts the first load by simulating a pull-down, with index still at its initial 0.
		pullToRefreshView.simulatePullDown();
	}

	private void requestTopics() {
		if (isRequesting) {
			return;
		}
		listView.setEmptyViewNone();
		isRequesting = true;

		// The book id, page index and page size 20 go with the request; the callbacks below work
		// on the same index and isRequesting.
		HttpGetBookRSTopicList.runTask(mBook.getBookId(), index, 20,
				new HttpRequestBaseTask.OnHttpRequestListener<List<ModelRSTopic>>() {

					@Override
					public void responseSuccess(List<ModelRSTopic> t,
							HttpRequestBaseTask<List<ModelRSTopic>> task) {
						// 20 results keep the load-more footer and fewer remove it; e.g. 45 topics
						// arrive as 20, 20 and 5, and the third response removes it.
						if (t.size() >= 20) {
							listView.addFooterLoadMore();
						} else {
							listView.removeFooterLoadMore();
						}
						if (index == 0) {
							mTopics.clear();
						}
						mTopics.addAll(t);
						topicListAdapter.notifyDataSetChanged();
						// Advanced only after the page is added, so the next load-more asks for
						// the following page.
						index++;
						listView.setEmptyViewEmpty();
						pullToRefreshView.onHeaderRefreshComplete();
						isRequesting = false;
					}

					@Override
					public void responseSuccess(List<ModelRSTopic> t) {
					}

					@Override
					public void responseFailed(ModelHttpFailed failed, Object attachment) {
						// Failure leaves the items and index unchanged, so a retry asks for the
						// same page; the footer and empty view switch to their refresh state.
						listView.showRefresh();
						listView.setEmptyViewRefresh();
						pullToRefreshView.onHeaderRefreshComplete();
						isRequesting = false;
					}

					@Override
					public void responseException(Exception e, Object attachment) {
						listView.showRefresh();
						listView.setEmptyViewRefresh();
						pullToRefreshView.onHeaderRefreshComplete();
						isRequesting = false;
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the publish screen reloads; other results leave the list
		// as is.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PUBLISH_TOPIC) {
			// Scrolls to the first row right away; the pull-down follows 100 ms later through
			// mHandler.
			listView.setSelection(0);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					pullToRefreshView.simulatePullDown();
				}
			}, 100);
		}
	}
}
