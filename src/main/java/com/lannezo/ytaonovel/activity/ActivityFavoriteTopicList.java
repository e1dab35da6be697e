/*
 * Shows the user's favorite topics as a paged list with pull-down refresh and scroll-to-load-more,
 * fetched with HttpGetFavoriteTopicList in pages of 20. mIndex is the next page to request, and
 * isRequesting keeps only one request in flight. The first load, load-more and refresh all go
 * through startRequest. A page of 20 or more adds the load-more footer and a shorter page removes
 * it; page 0 replaces the list instead of appending. Tapping a topic opens ActivityReplyTopic with
 * the topic and its position.
 */
package com.lannezo.ytaonovel.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterFriendTopicList;
import com.lannezo.ytaonovel.asynctask.HttpGetFavoriteTopicList;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.control.PullToRefreshView;
import com.lannezo.ytaonovel.model.ModelTopic;

import java.util.ArrayList;
import java.util.List;

public class ActivityFavoriteTopicList extends ActivityFrame {

    private TextView tvReadDes;
    private PullToRefreshView mPullToRefreshView;
    private LoadMoreListView mListView;
    private List<ModelTopic> mTopics;
    private AdapterFriendTopicList mTopicAdapter;

    private boolean isRequesting;
    /**
     * Next page number to request. Pull-down refresh resets it to 0, and each successful page
     * advances it by one.
     */
    private int mIndex;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_type_topic_list);
    }

    @Override
    protected void initValues() {
        mTopics = new ArrayList<>();
        mTopicAdapter = new AdapterFriendTopicList(mTopics, mActivityFrame);
    }

    @Override
    protected void initViews() {
        tvReadDes = (TextView) findViewById(R.id.tvReadDes);
        mListView = (LoadMoreListView) findViewById(R.id.listView);
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pullRefreshView);
        // Pull-down refresh is on and this view's pull-up load-more is off; paging goes through
        // the list's doLoadData callback instead.
        mPullToRefreshView.setNeedPullDownUpdate(true);
        mPullToRefreshView.setNeedPullHighLoadMore(false);
    }

    @Override
    protected void setAdapters() {
        mListView.setAdapter(mTopicAdapter);
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("收藏的动态");
        mListView.getTvEmpty().setText("没有收藏的动态");
        tvReadDes.setVisibility(View.GONE);
    }

    @Override
    protected void setListeners() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions past the end of mTopics, such as a footer row, are ignored.
                if (position >= mTopics.size()) {
                    return;
                }
                ModelTopic topic = mTopics.get(position);
                Intent intent = new Intent(mActivityFrame, ActivityReplyTopic.class);
                intent.putExtra("topic", topic);
                intent.putExtra("topicPos", position);
                startActivityForResult(intent, ActivityReplyTopic.REQUEST_CODE_TOPIC_REPLY);
            }
        });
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
                startRequest(false);
            }
        });

        mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // A refresh pulled while another request runs is ended at once rather than queued.
                // mIndex is left alone, so the running request's page is not disturbed.
                if (isRequesting) {
                    mPullToRefreshView.onHeaderRefreshComplete();
                    return;
                }
                mIndex = 0;
                startRequest(true);
            }
        });
    }

    @Override
    protected void initOver() {
        startRequest(false);
    }

    private void startRequest(boolean isRefresh) {
        // Drops calls while a request is running, so scroll-triggered loads cannot fire twice for
        // the same page.
        if (isRequesting) {
            return;
        }
        isRequesting = true;

        // During a refresh the pull header already shows progress, so the empty view is hidden;
        // other loads show the loading state in the empty view.
        if (isRefresh) {
            mListView.setEmptyViewNone();
        } else {
            mListView.setEmptyViewPbLoading();
        }

        HttpGetFavoriteTopicList.runTask(mIndex, 20, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelTopic>>() {
            @Override
            public void responseSuccess(List<ModelTopic> resValue, HttpRequestBaseTask<List<ModelTopic>> requstSender) {
                // A full page of 20 adds the footer and a shorter page removes it. For example, a
                // first load of 20 gives 20 items, mIndex 1 and a footer; a next load of 7 gives
                // 27 items, mIndex 2 and no footer.
                if (resValue.size() >= 20) {
                    mListView.addFooterLoadMore();
                } else {
                    mListView.removeFooterLoadMore();
                }

                // Page 0 means the first load or a refresh. Old items are cleared only when the
                // new page arrives, so they stay on screen during the request.
                if (mIndex == 0) {
                    mTopics.clear();
                }
                mTopics.addAll(resValue);
                mTopicAdapter.notifyDataSetChanged();

                ++mIndex;
                mListView.setEmptyViewEmpty();
                mPullToRefreshView.onHeaderRefreshComplete();
                isRequesting = false;

            }

            @Override
            public void responseSuccess(List<ModelTopic> list) {

            }

            @Override
            public void responseException(Exception e, Object object) {
                // On failure mIndex is unchanged, so the next attempt requests the same page. The
                // list shows its retry state, and the flag is cleared so new requests can start.
                mListView.showRefresh();
                mListView.setEmptyViewRefresh();
                mPullToRefreshView.onHeaderRefreshComplete();
                isRequesting = false;
            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object object) {
                mListView.showRefresh();
                mListView.setEmptyViewRefresh();
                mPullToRefreshView.onHeaderRefreshComplete();
                isRequesting = false;
            }
        });
    }

}
