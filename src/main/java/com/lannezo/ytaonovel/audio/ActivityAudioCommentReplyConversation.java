/*
 * Shows the conversation thread behind one comment reply, passed in the COMMENT_REPLY extra.
 * initOver and the load-more callback both call requestReplyConversation. It asks for pages of up
 * to 1000 replies, keyed by the reply's comment id, floor, id and reply floor. Each page is
 * appended to mReplys, which the adapter shares by reference, and pageIndex advances. Rows have no
 * click handling.
 */
package com.lannezo.ytaonovel.audio;

import android.view.View;
import android.widget.AbsListView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.audio.http.HttpGetAudioCommentReplyConversation;
import com.lannezo.ytaonovel.audio.model.ModelAudioBookCommentReply;
import com.lannezo.ytaonovel.control.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 回复列表列表
 */
public class ActivityAudioCommentReplyConversation extends ActivityFrame
{
    /**
     * The intent must carry a ModelAudioBookCommentReply under this key; requestReplyConversation
     * reads its fields without a null check.
     */
    public static final String COMMENT_REPLY = "reply";

    private LoadMoreListView mListView;
    private AdapterAudioCommentConversationList mAdapter;
    private List<ModelAudioBookCommentReply> mReplys;
    /**
     * Zero-based page counter, advanced only after a successful page.
     */
    private int pageIndex;                                       // 分页页码
    private ModelAudioBookCommentReply reply;

    @Override
    protected void setMyContentView()
    {
        setContentView(R.layout.bn_activity_topic_conversation_list);
    }

    @Override
    protected void initValues()
    {
        reply = (ModelAudioBookCommentReply) getIntent().getSerializableExtra(COMMENT_REPLY);

        mReplys = new ArrayList<>();
        mAdapter = new AdapterAudioCommentConversationList(mReplys, mActivityFrame);
    }

    @Override
    protected void initViews()
    {
        mListView = (LoadMoreListView) findViewById(R.id.listView);
    }

    @Override
    protected void setValuesForViews()
    {
        tvTitle.setText("查看对话");
    }

    @Override
    protected void setListeners()
    {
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
    protected void setAdapters()
    {
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initOver() {
        requestReplyConversation();
    }

    private void requestReplyConversation()
    {
        mListView.setEmptyViewPbLoading();

        // The 1000 passed as page size is the same number responseSuccess compares against to
        // decide on the footer.
        HttpGetAudioCommentReplyConversation.runTask(pageIndex, 1000,
                reply.getCommentId(), reply.getFloor(), reply.getId(), reply.getReplyFloor(),
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelAudioBookCommentReply>>()
                {
                    @Override
                    public void responseSuccess(List<ModelAudioBookCommentReply> result)
                    {
                        mListView.setVisibility(View.VISIBLE);

                        // Only a full page of 1000 keeps the load-more footer; a thread of, say,
                        // 35 replies removes it after the first page.
                        if (result.size() >= 1000)
                        {
                            mListView.addFooterLoadMore();
                        } else
                        {
                            mListView.removeFooterLoadMore();
                        }

                        // Appended, so earlier pages remain in the list.
                        mReplys.addAll(result);
                        mAdapter.notifyDataSetChanged();

                        pageIndex++;

                        mListView.setEmptyViewEmpty();
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed failedResult, Object cookie)
                    {
                        // Failure and exception keep the loaded replies and show the refresh
                        // state, leaving pageIndex unchanged for the next try.
                        mListView.setEmptyViewRefresh();

                        mListView.showRefresh();
                    }

                    @Override
                    public void responseException(Exception e, Object cookie)
                    {
                        mListView.setEmptyViewRefresh();

                        mListView.showRefresh();
                    }

                    // Left empty; handling is in the one-argument overload above.
                    @Override
                    public void responseSuccess(List<ModelAudioBookCommentReply> result,
                            HttpRequestBaseTask<List<ModelAudioBookCommentReply>> task)
                    {

                    }
                });
    }
}
