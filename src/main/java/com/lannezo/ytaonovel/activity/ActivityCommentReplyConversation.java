/*
 * Shows a conversation under a comment reply, which is received whole as a serializable extra. It
 * loads rows in pages of 1000 through HttpGetCommentReplyConversation and adds them to mReplys,
 * the list the adapter was built on. Loading starts in initOver and continues from the list's
 * load-more callback. pageIndex moves forward only after a success. The layout is shared with the
 * topic conversation screen, and rows have no click handling.
 */
package com.lannezo.ytaonovel.activity;

import android.view.View;
import android.widget.AbsListView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterCommentConversationList;
import com.lannezo.ytaonovel.asynctask.HttpGetCommentReplyConversation;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.model.ModelCommentReply;

import java.util.ArrayList;
import java.util.List;

public class ActivityCommentReplyConversation extends ActivityFrame{
	public static final String COMMENT_REPLY = "reply";
	/**
	 * Read from the serializable extra under COMMENT_REPLY. Its getters are called in
	 * requestReplyConversation with no null check, so the intent must provide it.
	 */
	private ModelCommentReply reply ;
	private LoadMoreListView mListView;
	private AdapterCommentConversationList mAdapter;
	private List<ModelCommentReply> mReplys;
	/**
	 * Starts at 0 and rises only on success, so a failed load is repeated with the same page.
	 */
	private int pageIndex;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_topic_conversation_list);
	}

	@Override
	protected void initValues() {
		reply = (ModelCommentReply) getIntent().getSerializableExtra(COMMENT_REPLY);
		mReplys = new ArrayList<ModelCommentReply>();
		// mReplys is never reassigned, only appended to, with notifyDataSetChanged after each
		// append.
		mAdapter = new AdapterCommentConversationList(mReplys, mActivityFrame);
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
		// Needs mAdapter from initValues and mListView from initViews to already be set.
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initOver() {
		requestReplyConversation();
	}
	
	private void requestReplyConversation(){
		mListView.setEmptyViewPbLoading();
		// Passes the page index and a size of 1000, then the reply's comment id, floor, id and
		// reply floor.
		HttpGetCommentReplyConversation.runTask(pageIndex,1000,reply.getCommentId(),reply.getFloor(),
				reply.getId(),reply.getReplyFloor(),new HttpRequestBaseTask.OnHttpRequestListener<List<ModelCommentReply>>() {
					

					@Override
					public void responseSuccess(List<ModelCommentReply> t) {
						mListView.setVisibility(View.VISIBLE);
						// Only a full 1000-row page keeps the load-more footer. For example, 40
						// rows removes it.
						if (t.size() >= 1000) {
							mListView.addFooterLoadMore();
						} else {
							mListView.removeFooterLoadMore();
						}
						mReplys.addAll(t);
						mAdapter.notifyDataSetChanged();
						// Raised after the rows are appended, so page 0 is followed by page 1.
						pageIndex++;
						mListView.setEmptyViewEmpty();
					}

					@Override
					public void responseFailed(ModelHttpFailed failed, Object object) {
						// Failure and exception both leave mReplys and pageIndex unchanged and
						// show the refresh state.
						mListView.setEmptyViewRefresh();
						mListView.showRefresh();
					}

					@Override
					public void responseException(Exception e, Object object) {
						mListView.setEmptyViewRefresh();
						mListView.showRefresh();
					}

					@Override
					public void responseSuccess(List<ModelCommentReply> t,HttpRequestBaseTask<List<ModelCommentReply>> task) {
						
					}
				});
	}
}
