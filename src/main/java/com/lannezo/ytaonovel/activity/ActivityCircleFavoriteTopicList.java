/*
 * Shows, page by page, one circle's topics under the title "收藏的动态", taking the circle from the
 * intent's "circle" extra. initValues sets up the topic list and adapter that the adapter hookup,
 * the request callbacks and the click handlers share, so it has to run first; initOver fires the
 * first request. startRequest asks for 20 topics per page keyed by mIndex, and isRequesting lets
 * only one of the first load, load-more and pull-down refresh run at a time. Tapping a topic opens
 * ActivityCircleReplyTopic, and onUserHeadClicked picks between a profile and moderation.
 */
package com.lannezo.ytaonovel.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterFriendTopicList;
import com.lannezo.ytaonovel.asynctask.HttpGetCircleFavoriteTopicList;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.control.PullToRefreshView;
import com.lannezo.ytaonovel.model.ModelCircle;
import com.lannezo.ytaonovel.model.ModelTopic;
import com.lannezo.ytaonovel.util.BusinessUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子里收藏的动态
 * 
 */
public class ActivityCircleFavoriteTopicList extends ActivityFrame {

	public static final String CIRCLE = "circle";

	private PullToRefreshView mPullToRefreshView;
	private LoadMoreListView mListView;
	private TextView tvReadDes;

	/**
	 * Zero-based page number; it advances only after a page arrives and drops to 0 on refresh, so
	 * a failed load keeps pointing at the page to retry.
	 */
	private int mIndex;
	
	private ModelCircle mCircle;
	private List<ModelTopic> mTopics;
	private AdapterFriendTopicList mTopicAdapter;

	/**
	 * Raised by startRequest and lowered by each of the three response callbacks; any load or
	 * refresh attempted while it is true is ignored.
	 */
	private boolean isRequesting;
	
	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_type_topic_list);
	}

	@Override
	protected void initValues() {
		mCircle = (ModelCircle) getIntent().getSerializableExtra(CIRCLE);
		mTopics = new ArrayList<ModelTopic>();
		mTopicAdapter = new AdapterFriendTopicList(mTopics, mActivityFrame);
	}

	@Override
	protected void initViews() {
		tvReadDes = (TextView) findViewById(R.id.tvReadDes);
		mListView = (LoadMoreListView) findViewById(R.id.listView);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pullRefreshView);
		mPullToRefreshView.setNeedPullDownUpdate(true);
		mPullToRefreshView.setNeedPullHighLoadMore(false);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("收藏的动态");
		mListView.getTvEmpty().setText("没有收藏的动态");
		tvReadDes.setVisibility(View.GONE);
	}

	@Override
	protected void setListeners() {

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Positions beyond the loaded topics have no topic and are ignored.
				if (position >= mTopics.size()) {
					return;
				}
				ModelTopic topic = mTopics.get(position);
				Intent intent = new Intent(mActivityFrame, ActivityCircleReplyTopic.class);
				intent.putExtra("topic", topic);
				intent.putExtra("topicPos", position);
				intent.putExtra("circle", mCircle);
				startActivityForResult(intent, ActivityCircleReplyTopic.REQUEST_CODE_TOPIC_REPLY);
			}
		});
		mListView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

			@Override
			public void doLoadData() {
				startRequest(false);
			}
		});
		mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// If mIndex were reset while a page is loading, that reply would clear the list
				// and then count pages wrongly, so refresh waits until the load ends.
				if (isRequesting) {
					return;
				}
				mIndex = 0;
				startRequest(true);
			}
		});
	}

	@Override
	protected void setAdapters() {
		mListView.setAdapter(mTopicAdapter);
	}

	@Override
	protected void initOver() {
		startRequest(false);
	}
	
	/**
	 * 发送请求
	 */
	private void startRequest(boolean must) {

		if(isRequesting) {
			return;
		}
		isRequesting = true;

		// On pull-down refresh the empty view is hidden instead of being set to its loading state.
		if(must) {
			mListView.setEmptyViewNone();
		} else {
			mListView.setEmptyViewPbLoading();
		}
		
        HttpGetCircleFavoriteTopicList.runTask(mCircle.getId(), mIndex, 20, 
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelTopic>>() {

		    @Override
		    public void responseSuccess(List<ModelTopic> data) {
		    }

		    @Override
		    public void responseSuccess(List<ModelTopic> topics,
		            HttpRequestBaseTask<List<ModelTopic>> task) {
		        // Exactly 20 or more results keep the load-more footer. For example, 20 favorites
		        // at page 0 show it and set mIndex to 1; a next page of 5 removes it, leaving 25
		        // topics.
		        if (topics.size() >= 20) {
                    mListView.addFooterLoadMore();
                } else {
                    mListView.removeFooterLoadMore();
                }
		        // Page 0 replaces the existing topics, which is how refresh discards stale ones;
		        // later pages append.
		        if (mIndex == 0) {
                    mTopics.clear();
                }
			    mTopics.addAll(topics);
			    mTopicAdapter.notifyDataSetChanged();
			    mIndex++;
			    mListView.setEmptyViewEmpty();
			    mPullToRefreshView.onHeaderRefreshComplete();
			    isRequesting = false;
            }

            @Override
            public void responseFailed(ModelHttpFailed result, Object successData) {
                // mIndex stays unchanged, so the refresh offered here requests the same page
                // again.
                mListView.showRefresh();
                mListView.setEmptyViewRefresh();
                mPullToRefreshView.onHeaderRefreshComplete();
                isRequesting = false;
            }

            @Override
            public void responseException(Exception e, Object successData) {
                mListView.showRefresh();
                mListView.setEmptyViewRefresh();
                mPullToRefreshView.onHeaderRefreshComplete();
                isRequesting = false;
            }
        });
	}
	
	/**
	 * A missing circle, a viewer who is not a manager, or a head belonging to the circle's creator
	 * opens the player info. A manager (getIsManager() == 1) tapping any other author gets the
	 * circle moderation dialog with the circle's id and name.
	 */
	public void onUserHeadClicked(ModelTopic topic) {
		if (mCircle == null || mCircle.getIsManager() != 1 || mCircle.getCreatorUserId() == topic.getUserId()) {
			BusinessUtil.requestPlayerInfo(mActivityFrame, 
					topic.getUserId());
		} else {
			BusinessUtil.showCircleUserHeadClickOpDialog(mActivityFrame, topic.getUserId(), 
					topic.getUserName(), mCircle.getId(), mCircle.getName());
		}
	}
}
