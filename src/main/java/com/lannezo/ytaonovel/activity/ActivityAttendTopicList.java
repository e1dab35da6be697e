/*
 * Shows a paged list of topics the user has replied to, 20 per page. Page requests run one at a
 * time, gated by isRequesting. mIndex is the next page to fetch: a load-more from the list footer
 * fetches the next page and appends it, while pull-down refresh resets mIndex to 0 so that the
 * result replaces the list. Tapping a row opens ActivityReplyTopic for that topic.
 */
package com.lannezo.ytaonovel.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterFriendTopicList;
import com.lannezo.ytaonovel.asynctask.HttpGetAttendTopicList;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.control.PullToRefreshView;
import com.lannezo.ytaonovel.model.ModelTopic;

import java.util.ArrayList;
import java.util.List;

public class ActivityAttendTopicList extends ActivityFrame {
    //model
    private boolean isRequesting;
    /**
     * This is the page index sent to HttpGetAttendTopicList. It rises by one only after a
     * successful page; 0 means the next result replaces the list.
     */
    private int mIndex;
    private List<ModelTopic> mTopics;
    //control
    private PullToRefreshView mPullToRefreshView;
    private LoadMoreListView mListView;
    private TextView tvReadDes;
    //adapter
    private AdapterFriendTopicList mTopicAdapter;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_type_topic_list);
    }

    @Override
    protected void initValues() {
        mTopics = new ArrayList<ModelTopic>();
        mTopicAdapter = new AdapterFriendTopicList(mTopics, mActivityFrame);
    }

    @Override
    protected void initViews() {
        tvReadDes = (TextView) findViewById(R.id.tvReadDes);

        mListView = (LoadMoreListView) findViewById(R.id.listView);
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pullRefreshView);
        // Only pull-down refresh is enabled here; further pages come from the list's load-more
        // footer.
        mPullToRefreshView.setNeedPullDownUpdate(true);
        mPullToRefreshView.setNeedPullHighLoadMore(false);
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("回复的动态");
        mListView.getTvEmpty().setText("没有回复的动态");
        tvReadDes.setVisibility(View.GONE);
    }

    @Override
    protected void setListeners() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions past the data are ignored, so a tap on the footer row never indexes
                // beyond mTopics.
                if (position >= mTopics.size()) {
                    return;
                }
                ModelTopic topic = mTopics.get(position);
                Intent intent = new Intent(mActivityFrame, ActivityReplyTopic.class);
                intent.putExtra("topic", topic);
                intent.putExtra("topicPos", position);
                // The topic and its list position are passed so that the reply screen can report
                // back for this request code.
                startActivityForResult(intent, ActivityReplyTopic.REQUEST_CODE_TOPIC_REPLY);
            }
        });
        mListView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void doLoadData() {
                startRequest(false);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // A refresh during a running request closes the header indicator at once, because
                // startRequest would ignore the call.
                if (isRequesting) {
                    mPullToRefreshView.onHeaderRefreshComplete();
                    return;
                }
                // Resetting to page 0 makes the success handler clear the old topics before adding
                // the new ones.
                mIndex = 0;
                startRequest(true);
            }
        });
    }

    @Override
    protected void setAdapters() {
        mListView.setAdapter(mTopicAdapter);
    }

    @Override
    protected void initOver() {
        // The first load is not a refresh, so the empty view shows a loading indicator instead of
        // the pull header.
        startRequest(false);
    }

    private void startRequest(boolean isRefresh) {
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        if (isRefresh) {
            // During a refresh the pull header already shows progress, so the empty view is
            // hidden.
            mListView.setEmptyViewNone();
        } else {
            mListView.setEmptyViewPbLoading();
        }
        HttpGetAttendTopicList.runTask(mIndex, 20, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelTopic>>() {
            @Override
            public void responseSuccess(List<ModelTopic> value, HttpRequestBaseTask<List<ModelTopic>> task) {
                // A full page suggests more data: 20 topics keep the load-more footer, while 7
                // remove it.
                if (value.size() >= 20) {
                    mListView.addFooterLoadMore();
                } else {
                    mListView.removeFooterLoadMore();
                }
                if (mIndex == 0) {
                    mTopics.clear();
                }
                mTopics.addAll(value);
                mTopicAdapter.notifyDataSetChanged();
                // mIndex is only advanced on success, so after a failure a retry asks for the same
                // page again.
                mIndex++;

                mListView.setEmptyViewEmpty();
                mPullToRefreshView.onHeaderRefreshComplete();
                isRequesting = false;
            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object data) {
                // Both failure paths show the retry state and clear the gate, so the user can pull
                // down or tap to try again.
                mListView.showRefresh();
                mListView.setEmptyViewRefresh();
                mPullToRefreshView.onHeaderRefreshComplete();
                isRequesting = false;
            }

            @Override
            public void responseException(Exception e, Object data) {
                mListView.showRefresh();
                mListView.setEmptyViewRefresh();
                mPullToRefreshView.onHeaderRefreshComplete();
                isRequesting = false;
            }

            @Override
            public void responseSuccess(List<ModelTopic> value) {

            }
        });
    }
}
