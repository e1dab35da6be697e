/*
 * Shows the conversation thread around one topic reply, which is passed in the intent under
 * TOPIC_REPLY, in a load-more list. initOver issues the first request and the load-more listener
 * issues later ones. Each request sends pageIndex, a page size of 1000, and the reply's topic id,
 * floor, id and reply floor. The one-argument success callback appends results to mReplys, which
 * the adapter shares; the two-argument overload does nothing.
 */
package com.lannezo.ytaonovel.writesns;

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
 * 功能：话题(帖子)回复对话列表
 */
public class ActivityWSTopicReplyConversation extends ActivityFrame {

    /**
     * Intent extra key; callers must put a serializable ModelWSTopicReply under it.
     */
    public static final String TOPIC_REPLY = "reply";

    private ModelWSTopicReply reply; //回帖

    /**
     * Advances only after a successful page, so a retry asks for the same page again.
     */
    private int pageIndex; //分页索引(从0开始)

    private LoadMoreListView mListView;

    private List<ModelWSTopicReply> mReplys; //回复列表
    private AdapterWSTopicConversationList mAdapter;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_topic_conversation_list);
    }

    @Override
    protected void initValues() {
        // The reply must be present in the intent, because requestReplyConversation reads its
        // fields on every request.
        reply = (ModelWSTopicReply) getIntent().getSerializableExtra(TOPIC_REPLY);
        mReplys = new ArrayList<>();
        mAdapter = new AdapterWSTopicConversationList(mReplys, mActivityFrame);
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
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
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
     * 请求回复对话列表
     */
    private void requestReplyConversation() {
        // The list shows its loading state before every request, including load-more requests.
        mListView.setEmptyViewPbLoading();

        HttpGetWSTopicReplyConversation.runTask(pageIndex, 1000, reply.getTopicId(),
                reply.getFloor(), reply.getId(), reply.getReplyFloor(),
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelWSTopicReply>>() {
                    @Override
                    public void responseSuccess(List<ModelWSTopicReply> result) {
                        mListView.setVisibility(View.VISIBLE);
                        // A page of 1000 or more keeps the load-more footer; a shorter page
                        // removes it and ends paging.
                        if (result.size() >= 1000) mListView.addFooterLoadMore();
                        else mListView.removeFooterLoadMore();

                        mReplys.addAll(result);
                        mAdapter.notifyDataSetChanged();
                        pageIndex++;
                        mListView.setEmptyViewEmpty();
                    }

                    @Override
                    public void responseSuccess(List<ModelWSTopicReply> result, HttpRequestBaseTask<List<ModelWSTopicReply>> task) {

                    }

                    @Override
                    public void responseFailed(ModelHttpFailed failed, Object extra) {
                        // Failure leaves pageIndex and mReplys unchanged and offers a refresh.
                        mListView.setEmptyViewRefresh();
                        mListView.showRefresh();
                    }

                    @Override
                    public void responseException(Exception e, Object extra) {
                        mListView.setEmptyViewRefresh();
                        mListView.showRefresh();
                    }
                });
    }


}
