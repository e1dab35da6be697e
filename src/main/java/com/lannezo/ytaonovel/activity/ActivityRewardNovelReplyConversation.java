/*
 * Shows the conversation around one topic reply passed in through the intent, loading it from the
 * server in pages of up to 1000 entries into a LoadMoreListView. Every request goes through
 * requestReplyConversation, first from initOver and later from the list's load-more callback. That
 * method appends each page to mReplys, the same list the adapter was built on, and advances
 * pageIndex. initViews has to run before setListeners and setAdapters, because both of them use
 * mListView.
 */
package com.lannezo.ytaonovel.activity;

import android.view.View;
import android.widget.AbsListView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterTopicConversationList;
import com.lannezo.ytaonovel.asynctask.HttpGetRewardNovelReplyConversation;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.model.ModelTopicReply;

import java.util.ArrayList;
import java.util.List;

public class ActivityRewardNovelReplyConversation extends ActivityFrame{
    /**
     * Intent extra key. The launching intent must carry a ModelTopicReply under this key, since
     * every request reads its topic id, floors and id from reply.
     */
    public static final String TOPIC_REPLY = "reply";
    private AdapterTopicConversationList mAdapter;
    private List<ModelTopicReply> mReplys;
    private LoadMoreListView mListView;
    private ModelTopicReply reply;

    /**
     * Zero-based page counter that starts at 0 by default. It rises by one only after a successful
     * response, so a failed page is requested again with the same index.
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
        // The adapter wraps mReplys itself, so appending to that list and calling
        // notifyDataSetChanged is enough to show new rows.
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
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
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

    /**
     * 获取列表数据
     */
    private void requestReplyConversation(){
        // The empty view shows a loading state while the request runs.
        mListView.setEmptyViewPbLoading();
        // The page size of 1000 is also the threshold the success callback tests to decide whether
        // more pages may exist.
        HttpGetRewardNovelReplyConversation.runTask(pageIndex, 1000, reply.getTopictId(), reply.getFloor(),
                reply.getId(), reply.getReplyFloor(), new HttpRequestBaseTask.OnHttpRequestListener<List<ModelTopicReply>>() {
                    @Override
                    public void responseSuccess(List<ModelTopicReply> list, HttpRequestBaseTask<List<ModelTopicReply>> task) {
                    }

                    @Override
                    public void responseSuccess(List<ModelTopicReply> list) {
                        mListView.setVisibility(View.VISIBLE);
                        // A full page means there may be more. For example, a page of 1000 rows
                        // adds the footer and moves pageIndex to 1; a following page of 200 rows
                        // removes the footer, so load-more stops.
                        if (list.size() >= 1000) {
                            mListView.addFooterLoadMore();
                        } else {
                            mListView.removeFooterLoadMore();
                        }
                        mReplys.addAll(list);
                        mAdapter.notifyDataSetChanged();
                        pageIndex++;
                        // The empty view is switched to its empty state only after the data is in,
                        // so an empty result shows the empty message instead of the spinner.
                        mListView.setEmptyViewEmpty();
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed failed, Object obj) {
                        // Failure and exception are handled the same way: the empty view offers a
                        // refresh, and pageIndex is left unchanged for the retry.
                        mListView.setEmptyViewRefresh();
                        mListView.showRefresh();
                    }

                    @Override
                    public void responseException(Exception e, Object obj) {
                        mListView.setEmptyViewRefresh();
                        mListView.showRefresh();
                    }
                });
    }
}
