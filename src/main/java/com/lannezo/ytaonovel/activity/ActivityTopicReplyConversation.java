/*
 * Shows the conversation thread around one topic reply, which arrives in the intent as a
 * serialized ModelTopicReply. initOver loads the first page and the list's load-more callback
 * loads later ones. Each success appends to mReplys, the list the adapter reads, and advances
 * pageIndex. No item click listener is set, so rows do not open anything.
 */
package com.lannezo.ytaonovel.activity;

import android.view.View;
import android.widget.AbsListView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterTopicConversationList;
import com.lannezo.ytaonovel.asynctask.HttpGetTopicReplyConversation;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.model.ModelTopicReply;

import java.util.ArrayList;
import java.util.List;

public class ActivityTopicReplyConversation extends ActivityFrame {
	//对话列表	
	private LoadMoreListView mListView;
	private AdapterTopicConversationList mAdapter;
	private List<ModelTopicReply> mReplys;
	private int pageIndex;
	/**评论回复对象*/
	private ModelTopicReply reply;
	public static final String TOPIC_REPLY = "reply";

	@Override protected void setMyContentView() {
		setContentView(R.layout.bn_activity_topic_conversation_list);
	}

	@Override protected void initValues() {
		// The reply must be present in the intent, because requestReplyConversation reads its
		// topic id, floor, id and reply floor for every request.
		reply = (ModelTopicReply) this.getIntent().getSerializableExtra(TOPIC_REPLY);
		mReplys = new ArrayList<ModelTopicReply>();
		mAdapter = new AdapterTopicConversationList(mReplys, mActivityFrame);
	}

	@Override protected void initViews() {
		mListView = (LoadMoreListView) findViewById(R.id.listView);
	}

	@Override protected void setValuesForViews() {
		tvTitle.setText("查看对话"); 
	}

	@Override protected void setListeners() {
		mListView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
			@Override public void onScrollStateChanged(AbsListView view, int scrollState) {}
			@Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
			@Override public void doLoadData() {
				requestReplyConversation();
			}
		});
	}

	@Override protected void setAdapters() {
		mListView.setAdapter(mAdapter);
	}

	@Override protected void initOver() {
		requestReplyConversation();
	}
	
	/**加载对话列表*/
	private void requestReplyConversation() {
		mListView.setEmptyViewPbLoading();
		// The conversation is located by the topic id, the reply's own floor, its id and the floor
		// it replied to. The page size passed is 1000.
		HttpGetTopicReplyConversation.runTask(pageIndex,1000, reply.getTopictId(), reply.getFloor(), reply.getId(), reply.getReplyFloor(), new HttpRequestBaseTask.OnHttpRequestListener<List<ModelTopicReply>>() {
			@Override public void responseSuccess(List<ModelTopicReply> data, HttpRequestBaseTask<List<ModelTopicReply>> mHttpTask) {}
			@Override public void responseSuccess(List<ModelTopicReply> data) {
				mListView.setVisibility(View.VISIBLE);
				if(data.size() >= 20) {
					mListView.addFooterLoadMore();
				} else {
					mListView.removeFooterLoadMore();
				}
				// New replies are appended after the ones already shown, and the adapter is told
				// to redraw.
				mReplys.addAll(data);
				mAdapter.notifyDataSetChanged();
				// This advances only on success, so after a failure the same page is requested
				// again.
				pageIndex++;
				mListView.setEmptyViewEmpty();
			}
			@Override public void responseFailed(ModelHttpFailed mfailed, Object data) {
				// On failure or exception the shown replies and pageIndex stay as they were, and
				// the list switches to its refresh state.
				mListView.setEmptyViewRefresh();
				mListView.showRefresh();
			}
			@Override public void responseException(Exception e, Object data) {
				mListView.setEmptyViewRefresh();
				mListView.showRefresh();
			}
		});
	}
}
