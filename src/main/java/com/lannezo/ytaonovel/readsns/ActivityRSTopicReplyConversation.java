/*
 * Shows the conversation around one topic reply as a paged list. The reply passed in the intent
 * supplies the topic id, the floor numbers and the reply id for each request. initOver loads the
 * first page, and the list's load-more callback calls requestReplyConversation again. Each
 * successful page is appended, shows the load-more footer when the page is full, and moves
 * pageIndex forward.
 */
package com.lannezo.ytaonovel.readsns;

import android.view.View;
import android.widget.AbsListView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看回复的对话
 */
public class ActivityRSTopicReplyConversation extends ActivityFrame {
	public static final String TOPIC_REPLY = "reply";
	private LoadMoreListView mListView;
	private AdapterRSTopicConversationList mAdapter;
	private List<ModelRSTopicReply> mReplys;
	private ModelRSTopicReply reply;//回复,包含楼at别人的楼层
	/**
	 * Starts at 0 and moves forward only on success, so a failed page is requested again with the
	 * same index.
	 */
	private int pageIndex;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_topic_conversation_list);
	}

	@Override
	protected void initValues() {
		// Must be non-null, because every request reads its fields.
		reply = (ModelRSTopicReply) getIntent().getSerializableExtra(TOPIC_REPLY);
		mReplys = new ArrayList<ModelRSTopicReply>();
		mAdapter = new AdapterRSTopicConversationList(mReplys, mActivityFrame);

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
			public void doLoadData() {
				requestReplyConversation();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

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

	/**
	 * 请求对话列表
	 */
	private void requestReplyConversation() {
		mListView.setEmptyViewPbLoading();
		// The page size is 1000, and the conversation is identified by topic id, floor, reply id
		// and the floor that was replied to.
		HttpGetRSTopicReplyConversation.runTask(pageIndex, 1000, reply.getTopicId(),reply.getFloor(),reply.getId(),reply.getReplyFloor(), new HttpRequestBaseTask.OnHttpRequestListener<List<ModelRSTopicReply>>() {

					@Override
					public void responseSuccess(List<ModelRSTopicReply> replys) {
						mListView.setVisibility(View.VISIBLE);
						// A full page means more may follow. For example, 1000 results add the
						// footer, while 999 remove it.
						if (replys.size() >= 1000) {// 还有更多的
							mListView.addFooterLoadMore();
						} else {
							mListView.removeFooterLoadMore();
						}
						mReplys.addAll(replys);
						mAdapter.notifyDataSetChanged();
						pageIndex++;

						// This empty-view state is visible only when no replies have been loaded.
						mListView.setEmptyViewEmpty();
					}

					@Override
					public void responseFailed(
							ModelHttpFailed modelHttpFailed, Object task) {
						// Both failure paths show the refresh state and leave pageIndex unchanged.
						mListView.setEmptyViewRefresh();
						mListView.showRefresh();
					}

					@Override
					public void responseException(Exception e, Object task) {
						mListView.setEmptyViewRefresh();
						mListView.showRefresh();
					}

					@Override
					public void responseSuccess(
							List<ModelRSTopicReply> result,
							HttpRequestBaseTask<List<ModelRSTopicReply>> task) {

					}

				});
	}
}
