/*
 * Searches topics by keyword and shows the results in a paged load-more list; tapping a topic
 * opens a reply screen for it. The search button and the keyboard's search action both trim the
 * keyword and reject empty input. They then clear the list, reset the page to 0 and call
 * requestMyTopics, which the list's load-more callback also calls for later pages. Each request
 * captures a number from requestSeq, and callbacks whose number is no longer current do nothing,
 * so a newer search discards an older one's results. mTopics is shared with the adapter, so it is
 * changed in place and followed by notifyDataSetChanged.
 */
package com.lannezo.ytaonovel.writesns;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：搜索话题列表
 */
public class ActivitySearchWSTopicList extends ActivityFrame {

    /**
     * Set before the request starts and cleared in every callback of the current request, so only
     * one page request is in flight at a time; a new search replaces any request in flight.
     */
    private boolean isRequesting; //是否正在请求话题列表
    /**
     * Incremented once per request; each callback compares the value it captured with this one to
     * tell whether it still belongs to the latest request.
     */
    private int requestSeq; //当前请求序号

    private EditText etSearch;
    private Button btnSearch;
    private LoadMoreListView listView;
    private List<ModelWSTopic> mTopics;
    private AdapterWSTopicList topicListAdapter; //话题列表适配器

    private String keyword; //搜索关键字
    /**
     * Zero-based page sent with each request; a new search sets it to 0, and each successful page
     * adds 1, so after pages 0 and 1 load, load-more asks for page 2.
     */
    private int index; //请求页码

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.writesns_activity_search_topic_list);
    }

    @Override
    protected void initValues() {
        mTopics = new ArrayList<>();
        topicListAdapter = new AdapterWSTopicList(mTopics, mActivityFrame);
    }

    @Override
    protected void initViews() {
        etSearch = (EditText) findViewById(R.id.etSearch);
        btnSearch = (Button) findViewById(R.id.btnSearch);
        listView = (LoadMoreListView) findViewById(R.id.listView);
    }

    @Override
    protected void setValuesForViews() {
        listView.getTvEmpty().setText("没有数据");
    }

    @Override
    protected void setListeners() {
        listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void doLoadData() {
                requestMyTopics();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past the end of the data, such as the load-more footer row, open
                // nothing.
                if (position >= mTopics.size()) return;
                Intent intent = new Intent(mActivityFrame, ActivityReplyWSTopic.class);
                // The topic travels as a Serializable extra under "topic", so ModelWSTopic must
                // implement Serializable for this cast to succeed.
                intent.putExtra("topic", (Serializable) mTopics.get(position));
                startActivity(intent);
            }
        });


        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed by returning true; other editor actions
                // return false and keep their default handling.
                if (EditorInfo.IME_ACTION_SEARCH == actionId) {// 修改回车键功能
                    keyword = etSearch.getText().toString().trim();
                    if (keyword.length() < 1) {
                        MethodsUtil.showToast("请输入搜索关键字");
                    } else {
                        MethodsUtil.hideKeybord(mActivityFrame);
                        // Old results and the footer are removed before the new request, so the
                        // list is empty while the first page loads.
                        listView.removeFooterLoadMore();
                        mTopics.clear();
                        topicListAdapter.notifyDataSetChanged();

                        index = 0;
                        requestMyTopics(); // 搜索
                    }
                    return true;
                }
                return false;
            }
        });
        // Runs the same steps as the keyboard search action.
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyword = etSearch.getText().toString().trim();
                if (keyword.length() < 1) {
                    MethodsUtil.showToast("请输入搜索关键字");
                } else {
                    MethodsUtil.hideKeybord(mActivityFrame);
                    listView.removeFooterLoadMore();
                    mTopics.clear();
                    topicListAdapter.notifyDataSetChanged();

                    index = 0;
                    requestMyTopics(); // 搜索
                }
            }
        });
    }

    @Override
    protected void setAdapters() {
        listView.setAdapter(topicListAdapter);
    }

    @Override
    protected void initOver() {
    }

    /**
     * 请求话题列表
     */
    private void requestMyTopics() {
        // Load-more calls are dropped while a request is in flight, but a new search (index 0)
        // always goes ahead; its new sequence number makes the older request's callbacks return
        // early.
        if (isRequesting && index != 0) return;
        listView.setEmptyViewPbLoading();
        isRequesting = true;
        final int seq = ++requestSeq;
        HttpGetWSTopicListBySearch.runTask(index, 20, keyword,
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelWSTopic>>() {
                    // Results are handled in the two-argument overload below; this overload does
                    // nothing.
                    @Override
                    public void responseSuccess(List<ModelWSTopic> result) {

                    }

                    @Override
                    public void responseSuccess(List<ModelWSTopic> result, HttpRequestBaseTask<List<ModelWSTopic>> task) {
                        if (seq != requestSeq) return;
                        // A full page of 20 keeps the load-more footer, and a shorter page marks
                        // the end: 20 results add it, 7 remove it.
                        if (result.size() >= 20) listView.addFooterLoadMore();
                        else listView.removeFooterLoadMore();
                        // The first page replaces whatever the list holds rather than appending to
                        // it.
                        if (index == 0) mTopics.clear();
                        mTopics.addAll(result);
                        topicListAdapter.notifyDataSetChanged();
                        // The page advances only on success, so after a failure the same page is
                        // requested again.
                        index++;
                        listView.setEmptyViewEmpty();
                        isRequesting = false;
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed failed, Object extra) {
                        if (seq != requestSeq) return;
                        // On failure the list shows its refresh state and isRequesting is cleared
                        // so that a retry can start.
                        listView.showRefresh();
                        listView.setEmptyViewRefresh();
                        isRequesting = false;
                    }

                    @Override
                    public void responseException(Exception e, Object extra) {
                        if (seq != requestSeq) return;
                        listView.showRefresh();
                        listView.setEmptyViewRefresh();
                        isRequesting = false;
                    }
                });
    }

}
