/*
 * Shows the topics of one topic category passed in the intent, with pull-down refresh and scroll
 * load-more. Every load goes through startAllRequest, which the isAllRequesting flag limits to one
 * request at a time. A load-more sends the id of the last topic held, while a header refresh asks
 * for page 0 with lastId 0. On success, blacklisted topics are filtered through GlobalManager, the
 * page is appended to or replaces mAllTopics (shared with the adapter), any books from the request
 * go to the adapter, and mAllIndex advances. Every outcome clears the flag and ends the header
 * refresh.
 */
package com.lannezo.ytaonovel.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterFriendTopicList;
import com.lannezo.ytaonovel.asynctask.HttpGetAllTopicList;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.control.PullToRefreshView;
import com.lannezo.ytaonovel.manager.GlobalManager;
import com.lannezo.ytaonovel.model.ModelTopic;
import com.lannezo.ytaonovel.model.ModelTopicType;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类话题列表
 */
public class ActivityTypeTopicList extends ActivityFrame{
	//分类的信息
	private ModelTopicType type;
	public static final String TYPE = "type";
	/**全部话题的下拉刷新控件*/
	private PullToRefreshView mAllPullToRefreshView;
	private TextView tvReadDes;
	//全部话题列表	
	private LoadMoreListView mAllListView;
	private AdapterFriendTopicList mAllTopicAdapter;
	private List<ModelTopic> mAllTopics;
	/**
	 * Page to ask for on the next load-more. A header refresh resets it to 0 before the increment,
	 * so after a refresh it is 1.
	 */
	private int mAllIndex;
	/**全部话题的请求是否正在进行*/
	private boolean isAllRequesting;

	
	@Override protected void setMyContentView() {
		setContentView(R.layout.bn_activity_type_topic_list);
	}

	@Override protected void initValues() {
		type = (ModelTopicType) getIntent().getSerializableExtra(TYPE);
		mAllTopics = new ArrayList<ModelTopic>();
		mAllTopicAdapter = new AdapterFriendTopicList(mAllTopics, mActivityFrame);
	}

	@Override protected void initViews() {
		tvReadDes = (TextView) findViewById(R.id.tvReadDes);
		mAllListView = (LoadMoreListView) findViewById(R.id.listView);
		mAllPullToRefreshView = (PullToRefreshView) findViewById(R.id.pullRefreshView);
		// Only pull-down refresh is enabled; further pages come from the list's load-more footer,
		// not from pulling up.
		mAllPullToRefreshView.setNeedPullDownUpdate(true);
		mAllPullToRefreshView.setNeedPullHighLoadMore(false);
	}

	@Override protected void setValuesForViews() {
		tvTitle.setText(type.getName()); 
		mAllListView.getTvEmpty().setText("没有相关的动态");
		// The category's read description is shown only when it is non-null and non-empty;
		// otherwise its view is set to GONE.
		if(type.getReadDes()!=null && type.getReadDes().length()>0){
			tvReadDes.setText(type.getReadDes());
		}else{
			tvReadDes.setVisibility(View.GONE);
		}
	}

	@Override protected void setListeners() {
		mAllListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions past the data, such as the footer, are ignored so get() stays in
				// range.
				if(position >= mAllTopics.size()) return;
				ModelTopic topic = mAllTopics.get(position);
				Intent intent = new Intent(mActivityFrame, ActivityReplyTopic.class);
				intent.putExtra("topic", topic);
				startActivity(intent);
			}
		});
		mAllListView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
			@Override public void onScrollStateChanged(AbsListView view, int scrollState) {}
			@Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
			@Override public void doLoadData() {
				startAllRequest(false);
			}
		});
		mAllPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// A header refresh asks for page 0 and its success handler resets the index and
				// clears the list first, so a refresh replaces the topics instead of appending duplicates.
				startAllRequest(true);
			}
		});
	}

	@Override protected void setAdapters() {
		mAllListView.setAdapter(mAllTopicAdapter);
	}

	@Override
	protected void initOver() {
		startAllRequest(false);
	}
	
	private void startAllRequest(final boolean isFromHeaderRefresh) {
		// A call made while another request is in flight is dropped, not queued, so a refresh
		// during a load-more does nothing.
		if(isAllRequesting) return;
		isAllRequesting = true;
		mAllListView.setEmptyViewPbLoading();
		// The id of the last topic held is sent as a cursor on load-more. For example, with topics
		// ending at id 512, lastId is 512. On the first load or a refresh it stays 0.
		int lastId = 0;
		if(this.mAllTopics.size()>0 && !isFromHeaderRefresh)
			lastId = mAllTopics.get(this.mAllTopics.size()-1).getId();
		// Pages hold 20 topics, and the success handler uses the same 20 to decide whether to keep
		// the load-more footer.
		HttpGetAllTopicList.runTask(isFromHeaderRefresh ? 0 : this.mAllIndex,20,lastId,type.getId(), new HttpRequestBaseTask.OnHttpRequestListener<List<ModelTopic>>() {
			@Override public void responseSuccess(List<ModelTopic> data) {
				
			}

			// Only this two-argument handler does work, because it needs the task to read the
			// books the request carried. The one-argument form above is empty.
			@Override public void responseSuccess(List<ModelTopic> data, HttpRequestBaseTask<List<ModelTopic>> mHttpTask) {
				if(data.size()>=20) mAllListView.addFooterLoadMore();
				else mAllListView.removeFooterLoadMore();
				
				if(isFromHeaderRefresh) mAllIndex = 0;
				// The index test also covers the first load, where mAllIndex starts at 0 and the
				// list is empty.
				if(mAllIndex == 0) {
					mAllTopics.clear();
				}
				
				/**
				 * 黑名单过滤
				 */
				GlobalManager.getInstance().filterBlackListTopic(data);
				mAllTopics.addAll(data);
				
				// The cast expects the task handed back to be the HttpGetAllTopicList started
				// above. Books replace the adapter's only when non-empty, so a page without books
				// keeps the earlier ones.
				HttpGetAllTopicList request = (HttpGetAllTopicList) mHttpTask;
				if(request.getBooks() != null && request.getBooks().size() > 0) {
					mAllTopicAdapter.setBooks(request.getBooks());
				}
				mAllTopicAdapter.notifyDataSetChanged();
				
				mAllIndex++;
				mAllListView.setEmptyViewEmpty();
				mAllPullToRefreshView.onHeaderRefreshComplete();
				// The flag is cleared last, after the list and refresh view are updated, and a new
				// request may start only from this point.
				isAllRequesting = false;
			}

			@Override public void responseFailed(ModelHttpFailed mfailed, Object data) {
				// On failure or exception the topics and mAllIndex are left unchanged. The refresh
				// state is shown, the header animation is stopped, and the flag is cleared so the
				// user can retry.
				mAllListView.showRefresh();
				mAllListView.setEmptyViewRefresh();
				mAllPullToRefreshView.onHeaderRefreshComplete();
				isAllRequesting = false;
			}

			@Override
			public void responseException(Exception e, Object data) {
				mAllListView.showRefresh();
				mAllListView.setEmptyViewRefresh();
				mAllPullToRefreshView.onHeaderRefreshComplete();
				isAllRequesting = false;
			}
		});
	}
	
}
