/*
 * Shows the user's favourited topics as a list paged 20 at a time, with pull-down refresh and a
 * load-more footer. Both gestures go through requestMyTopics. A refresh first resets the page
 * counter, so a successful response replaces the list instead of appending to it. Each request
 * takes a serial number, and callbacks carrying an older serial do nothing. The first load starts
 * from initOver through a simulated pull-down, and tapping a row opens the reply screen for that
 * topic.
 */
package com.lannezo.ytaonovel.writesns;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.control.PullToRefreshView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 收藏的帖子列表
 */
public class ActivityFavoriteWSTopicList extends ActivityFrame {
    
    /** 布局文件中回到顶部的图片组件 */
    private ImageView ivTop;
    /** PullToRefreshView */
    private PullToRefreshView pullToRefreshViewMine;
    /** Listview我的话题 */
    private LoadMoreListView listViewMine;
    /** 我的话题 */
    private List<ModelWSTopic> mTopicsMine;
    /** 我的话题Adapter */
    private AdapterWSTopicList topicListAdapterMine;
    /** 我的话题请求计数 */
    private int indexMine;
    
    /** 是否正在请求 */
    private boolean isMineRequesting;
    /** 我的话题请求序号 */
    private int requestSerialMine;
    
    @Override
    protected void setMyContentView() {
        setContentView(R.layout.writesns_activity_topic_list);
    }
    
    @Override
    protected void initValues() {
        mTopicsMine = new ArrayList<ModelWSTopic>();
        topicListAdapterMine = new AdapterWSTopicList(mTopicsMine, mActivityFrame);
    }
    
    @Override
    protected void initViews() {
        ivTop = (ImageView)findViewById(R.id.ivTop);
        listViewMine = (LoadMoreListView)findViewById(R.id.listView);
        
        pullToRefreshViewMine = (PullToRefreshView)findViewById(R.id.pullRefreshView);
        // Only pull-down refresh is turned on here; later pages are requested through the list's
        // load-more callback, not a pull-up gesture.
        pullToRefreshViewMine.setNeedPullDownUpdate(true);
        pullToRefreshViewMine.setNeedPullHighLoadMore(false);
    }
    
    @Override
    protected void setValuesForViews() {
        tvTitle.setText("收藏的帖子");
        listViewMine.getTvEmpty().setText("你还没有收藏的帖子");
    }
    
    @Override
    protected void setListeners() {
        listViewMine.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            
            @Override
            public void doLoadData() {
            	requestMyTopics();
            }
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // The back-to-top image shows once a full page of 20 rows has scrolled past. With
                // firstVisibleItem 19 it stays hidden, and at 20 it appears.
                if (firstVisibleItem >= 20) {
                    ivTop.setVisibility(View.VISIBLE);
                } else {
                    ivTop.setVisibility(View.GONE);
                }
            }
        });
        
        pullToRefreshViewMine.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Resetting the counter to 0 makes the next success clear the list. Clearing the
                // flag lets a refresh start even while a load-more is still pending; the pending
                // one's response is then dropped by the serial check.
                indexMine = 0;
                isMineRequesting = false;
                requestMyTopics();
            }
            
        });
        listViewMine.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores positions past the loaded topics, such as rows after the data, which
                // have no topic to open.
                if (position >= mTopicsMine.size())
                {
                    return;
                }
                Intent intent = new Intent(mActivityFrame, ActivityReplyWSTopic.class);
                // The cast selects the Serializable overload of putExtra.
                intent.putExtra("topic", (Serializable) mTopicsMine.get(position));
                startActivity(intent);
            }
        });
    }
    
    @Override
    protected void setAdapters() {
        listViewMine.setAdapter(topicListAdapterMine);
    }
    
    @Override
    protected void initOver() {
    	pullToRefreshViewMine.simulatePullDown();
    }
    
    /**
     * 请求列表
     */
    private void requestMyTopics() {
        // Drops a new load while one is in flight. Every callback clears the flag; a pull-down
        // clears it too and starts a new request, and responses of older requests are ignored.
        if (isMineRequesting) {
            return;
        }
        // Hides the empty view while this request is running.
        listViewMine.setEmptyViewNone();
        isMineRequesting = true;
        // The serial is captured per request, so only the latest request's callbacks can change
        // the list or the flag.
        final int serial = ++requestSerialMine;
        // indexMine counts successful pages, not rows. After two successful pages it is 2, and 2
        // is sent with a page size of 20.
        HttpGetFavoriteWSTopicList.runTask(indexMine, 20, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelWSTopic>>() {
            
            // Left empty; results are handled in the two-argument overload below.
            @Override
            public void responseSuccess(List<ModelWSTopic> result) {
            }
            
            @Override
            public void responseSuccess(List<ModelWSTopic> result,
                    HttpRequestBaseTask<List<ModelWSTopic>> httpThread) {
                if (serial != requestSerialMine) {
                    return;
                }
                // A full page of 20 means more may follow, so the footer stays. With 13 results
                // the footer is removed as the last page.
                if (result.size() >= 20) {
                    listViewMine.addFooterLoadMore();
                } else {
                    listViewMine.removeFooterLoadMore();
                }
                // The list is cleared only on success, so old topics stay visible if a refresh
                // fails.
                if (indexMine == 0) {
                    mTopicsMine.clear();
                }
                mTopicsMine.addAll(result);
                topicListAdapterMine.notifyDataSetChanged();
                indexMine++;
                listViewMine.setEmptyViewEmpty();
                pullToRefreshViewMine.onHeaderRefreshComplete();
                isMineRequesting = false;
            }
            
            @Override
            public void responseFailed(ModelHttpFailed fail, Object tag) {
                if (serial != requestSerialMine) {
                    return;
                }
                // indexMine is not advanced on failure, so a retry asks for the same page again.
                listViewMine.showRefresh();
                listViewMine.setEmptyViewRefresh();
                pullToRefreshViewMine.onHeaderRefreshComplete();
                isMineRequesting = false;
            }

            @Override
            public void responseException(Exception ex, Object tag) {
                // Exceptions are handled exactly like server failures.
                if (serial != requestSerialMine) {
                    return;
                }
                listViewMine.showRefresh();
                listViewMine.setEmptyViewRefresh();
                pullToRefreshViewMine.onHeaderRefreshComplete();
                isMineRequesting = false;
            }
        });
    }
    
}
