/*
 * Lists topics posted by one player, who is passed as a ModelPlayer in the launching intent, 20
 * per page in a pull-to-refresh container with a load-more footer. A pull-down resets the page
 * index to 0, and both pull and footer loads go through requestTopics. requestTopics sends the
 * player's id and page, and its success callback appends rows, advances the index and sets the
 * footer. A single isRequesting flag allows one request at a time. Tapping a row opens the reply
 * screen only for a bound account; otherwise a login prompt is shown.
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
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelPlayer;
import com.lannezo.ytaonovel.util.BusinessUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityPlayerRSTopicList extends ActivityFrame {
	
	private ImageView ivTop;
	private LoadMoreListView listView;
	private PullToRefreshView pullToRefreshView;
	/**
	 * Next zero-based page to request; only a successful response advances it.
	 */
	private int index;
	private boolean isRequesting;
	private List<ModelRSTopic> mTopics;
	private AdapterRSTopicList topicListAdapter;
	private ModelPlayer mPlayer;
	
	/**
	 * Intent extra key under which the caller must put the ModelPlayer; requestTopics reads its
	 * id, so the extra is required.
	 */
	public static final String PLAYER = "player";

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.readsns_activity_player_topic_list);
	}

	@Override
	protected void initValues() {
		mPlayer = (ModelPlayer) getIntent().getSerializableExtra(PLAYER);
		mTopics = new ArrayList<ModelRSTopic>();
		topicListAdapter = new AdapterRSTopicList(mTopics, mActivityFrame);
	}

	@Override
	protected void initViews() {
        ivTop = (ImageView) findViewById(R.id.ivTop);
        listView = (LoadMoreListView) findViewById(R.id.listView);
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullRefreshView);
        pullToRefreshView.setNeedPullDownUpdate(true);
        pullToRefreshView.setNeedPullHighLoadMore(false);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("TA的推书讨论区");
        listView.getTvEmpty().setText("TA还没有在推书讨论区发布帖子");
	}

	@Override
	protected void setListeners() {
        listView.setOnLoadMoreListViewListener(new OnLoadMoreListViewListener() {

			@Override
			public void doLoadData() {
				requestTopics();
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
        pullToRefreshView.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
			
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// A pull during a request is ignored without ending the header animation; the
				// pending request's callback calls onHeaderRefreshComplete when it finishes.
				if(isRequesting) return;
				index = 0;
				requestTopics();
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Both bounds are checked, so header or footer positions never index into mTopics.
				if(position >= mTopics.size()) return;
				if(0 > position) return;
		    	// Viewing a topic needs a bound account; without one the user is prompted to log
		    	// in and stays on this list.
		    	if(!BusinessUtil.isBindAccount()){
		    		AccountManager.promptLogin(mActivityFrame);
		    		return;
		    	}
				Intent intent = new Intent(mActivityFrame, ActivityReplyRSTopic.class);
				intent.putExtra("topic", (Serializable)mTopics.get(position));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void setAdapters() {
		listView.setAdapter(topicListAdapter);
	}

	@Override
	protected void initOver() {
		pullToRefreshView.simulatePullDown();
	}

	private void requestTopics() {
		// Also guards footer loads, so a load-more and a pull-down never run together.
		if(isRequesting) return;
		listView.setEmptyViewNone();
        isRequesting = true;
		HttpGetPlayerRSTopicList.runTask(mPlayer.getId(), index, 20, new OnHttpRequestListener<List<ModelRSTopic>>() {

			@Override
			public void responseSuccess(List<ModelRSTopic> result, HttpRequestBaseTask<List<ModelRSTopic>> task) {
				// 20 or more rows means another page may exist, so the footer stays; fewer rows
				// remove it, e.g. 20 then 5 rows give 25 topics and no footer.
				if(result.size() >= 20) {
					listView.addFooterLoadMore();
				} else {
					listView.removeFooterLoadMore();
				}
				// Index 0 means a refresh, so the old rows are replaced rather than extended.
				if(index == 0) {
					mTopics.clear();
				}
				mTopics.addAll(result);
				topicListAdapter.notifyDataSetChanged();
				index++;
				
		        listView.setEmptyViewEmpty();
		        pullToRefreshView.onHeaderRefreshComplete();
		        isRequesting = false;
			}
			
			@Override
			public void responseSuccess(List<ModelRSTopic> result) {
			}
			
			@Override
			public void responseFailed(ModelHttpFailed failed, Object extra) {
				// Failure leaves the index and rows unchanged and switches the list and empty view
				// to their refresh state, so the user can retry the same page.
				listView.showRefresh();
		        listView.setEmptyViewRefresh();
		        pullToRefreshView.onHeaderRefreshComplete();
		        isRequesting = false;
			}
			
			@Override
			public void responseException(Exception e, Object extra) {
				listView.showRefresh();
		        listView.setEmptyViewRefresh();
		        pullToRefreshView.onHeaderRefreshComplete();
		        isRequesting = false;
			}
		});
	}
}
