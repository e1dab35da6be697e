/*
 * Shows a conversation under a topic reply, which is passed in whole as a serializable extra. It
 * loads rows in pages of 1000 through HttpGetCircleTopicReplyConversation and appends them to
 * mReplys, the list the adapter was built on. Loading starts in initOver and repeats from the
 * list's load-more callback. pageIndex advances only after a success. No row click handling is set
 * here.
 */
package com.lannezo.ytaonovel.activity;

import android.view.View;
import android.widget.AbsListView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterTopicConversationList;
import com.lannezo.ytaonovel.asynctask.HttpGetCircleTopicReplyConversation;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.model.ModelTopicReply;

import java.util.ArrayList;
import java.util.List;

public class ActivityCircleTopicReplyConversation extends ActivityFrame{
	public static final String TOPIC_REPLY = "reply";
	/**
	 * Taken from the serializable extra under TOPIC_REPLY. requestReplyConversation calls its
	 * getters without a null check, so the intent must carry it.
	 */
	private ModelTopicReply reply ;
	private LoadMoreListView mListView;
	private AdapterTopicConversationList mAdapter;
	private List<ModelTopicReply> mReplys;
	/**
	 * Zero by field default; raised only on a successful page, so a failed request is repeated
	 * with the same index.
	 */
	private int pageIndex;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_topic_conversation_list);
	}

	@Override
	protected void initValues() {
		reply = (ModelTopicReply) getIntent().getSerializableExtra(TOPIC_REPLY);
		mReplys = new ArrayList<ModelTopicReply>();
		// mReplys is only appended to afterwards, and each append is followed by
		// notifyDataSetChanged.
		mAdapter = new AdapterTopicConversationList(mReplys, mActivityFrame);
	}

	@Override
	protected void initViews() {
		mListView = (LoadMoreListView) findViewById(R.id.listView);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("查看对话");
	}

	@Override
	protected void setListeners() {
		mListView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			}
			@Override
			public void doLoadData() {
				requestReplyConversation();
			}
		});
	}

	@Override
	protected void setAdapters() {
		// Relies on initValues and initViews having already set mAdapter and mListView.
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initOver() {
		requestReplyConversation();
	}
	
	private void requestReplyConversation(){
		mListView.setEmptyViewPbLoading();
		// Sends the page index and a size of 1000, followed by the reply's topic id, floor, id and
		// reply floor.
		HttpGetCircleTopicReplyConversation.runTask(pageIndex,1000,reply.getTopictId(),reply.getFloor(),
				reply.getId(),reply.getReplyFloor(),new HttpRequestBaseTask.OnHttpRequestListener<List<ModelTopicReply>>() {
					

					@Override
					public void responseSuccess(List<ModelTopicReply> t) {
						mListView.setVisibility(View.VISIBLE);
						// Only a full page of 1000 keeps the load-more footer. For example, 12
						// replies removes it.
						if (t.size() >= 1000) {
							mListView.addFooterLoadMore();
						} else {
							mListView.removeFooterLoadMore();
						}
						mReplys.addAll(t);
						mAdapter.notifyDataSetChanged();
						// Incremented after the append, so the next load asks for page 1 after
						// page 0 succeeds.
						pageIndex++;
						mListView.setEmptyViewEmpty();
					}

					@Override
					public void responseFailed(ModelHttpFailed failed, Object object) {
						// Failure and exception both keep the loaded rows and pageIndex, and show
						// the refresh state.
						mListView.setEmptyViewRefresh();
						mListView.showRefresh();
					}

					@Override
					public void responseException(Exception e, Object object) {
						mListView.setEmptyViewRefresh();
						mListView.showRefresh();
					}

					@Override
					public void responseSuccess(List<ModelTopicReply> t,HttpRequestBaseTask<List<ModelTopicReply>> task) {
						
					}
				});
	}
}
