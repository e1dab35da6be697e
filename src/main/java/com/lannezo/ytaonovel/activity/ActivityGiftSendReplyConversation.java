/*
 * Shows the conversation thread around one topic reply passed in through the intent. The reply's
 * topic id, floor, id and reply floor identify the thread for HttpGetGiftSendReplyConversation.
 * initOver requests the first page and doLoadData requests later ones, each appended to mReplys,
 * which the adapter shares.
 */
package com.lannezo.ytaonovel.activity;

import android.view.View;
import android.widget.AbsListView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterTopicConversationList;
import com.lannezo.ytaonovel.asynctask.HttpGetGiftSendReplyConversation;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.model.ModelTopicReply;

import java.util.ArrayList;
import java.util.List;

public class ActivityGiftSendReplyConversation extends ActivityFrame {
	/**
	 * Intent extra key. The extra must hold a ModelTopicReply, because reply's fields are read on
	 * every request.
	 */
	public static final String TOPIC_REPLY = "reply";

	private LoadMoreListView mListView;
	/**
	 * Zero-based page index, advanced only after a successful page.
	 */
	private int pageIndex;
	private List<ModelTopicReply> mReplys;
	private AdapterTopicConversationList mAdapter;
	
	private ModelTopicReply reply;
	
	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_topic_conversation_list);
	}

	@Override
	protected void initValues() {
		// Cast from the serializable extra. If the extra is absent, reply is null, and the first
		// request throws NullPointerException when it reads reply's fields.
		reply = (ModelTopicReply) getIntent().getSerializableExtra(TOPIC_REPLY);
		mReplys = new ArrayList<ModelTopicReply>();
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
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
			
			@Override
			public void doLoadData() {
				requestReplyConversation();
			}
		});
	}

	@Override
	protected void setAdapters() {
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initOver() {
		requestReplyConversation();
	}
	
	private void requestReplyConversation() {
		mListView.setEmptyViewPbLoading();
		// Uses a page size of 1000, so the load-more footer appears only when a page returns 1000
		// or more replies. A 300-reply thread loads in one request and ends with pageIndex 1.
		HttpGetGiftSendReplyConversation.runTask(pageIndex, 1000, reply.getTopictId(),
				reply.getFloor(), reply.getId(), reply.getReplyFloor(), new HttpRequestBaseTask.OnHttpRequestListener<List<ModelTopicReply>>() {

			@Override
			public void responseSuccess(List<ModelTopicReply> res) {
				mListView.setVisibility(View.VISIBLE);
				if (res.size() >= 1000) {
					mListView.addFooterLoadMore();
				} else {
					mListView.removeFooterLoadMore();
				}
				mReplys.addAll(res);
				mAdapter.notifyDataSetChanged();
				pageIndex++;
				mListView.setEmptyViewEmpty();
			}
			
			@Override
			public void responseSuccess(List<ModelTopicReply> t, HttpRequestBaseTask<List<ModelTopicReply>> req) {
			}
			
			@Override
			public void responseFailed(ModelHttpFailed res, Object req) {
				// Failure leaves mReplys and pageIndex unchanged and shows the refresh state
				// instead.
				mListView.setEmptyViewRefresh();
				mListView.showRefresh();
			}
			
			@Override
			public void responseException(Exception e, Object req) {
				mListView.setEmptyViewRefresh();
				mListView.showRefresh();
			}

		});
	}
}
