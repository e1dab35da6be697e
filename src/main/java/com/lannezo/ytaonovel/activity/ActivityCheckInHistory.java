/*
 * Paged list of past check-ins. Each request fetches page pageIndex with 20 rows and appends the
 * rows to mItems. A full page adds the load-more footer, whose doLoadData callback requests the
 * next page. Failures switch the empty view to a refresh state and leave the page index unchanged.
 */
package com.lannezo.ytaonovel.activity;

import android.view.View;
import android.widget.AbsListView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterCheckInHistory;
import com.lannezo.ytaonovel.asynctask.HttpGetCheckInHistory;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.model.ModelCheckInHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到历史
 */
public class ActivityCheckInHistory extends ActivityFrame {

    private LoadMoreListView listView;
    private List<ModelCheckInHistory> mItems;
    private AdapterCheckInHistory adapter;
    /**
     * Zero-based page number of the next request. It starts at 0 and advances only after a
     * successful page.
     */
    private int pageIndex;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_get_recommend_ticket_history);
    }

    @Override
    protected void initValues() {
        mItems = new ArrayList<>();
        adapter = new AdapterCheckInHistory(mItems,mActivityFrame);
    }

    @Override
    protected void initViews() {
        listView = (LoadMoreListView) findViewById(R.id.listView);
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("签到详细记录");
        listView.getTvEmpty().setText("没有记录");
    }

    @Override
    protected void setListeners() {
        listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void doLoadData() {
                // Fetches the page after the last loaded one. Rows are added, never replaced.
                requestHistorys();
            }
        });
    }

    @Override
    protected void setAdapters() {
        listView.setAdapter(adapter);
    }

    @Override
    protected void initOver() {
        requestHistorys();
    }

    private void requestHistorys(){
        listView.setEmptyViewPbLoading();
        HttpGetCheckInHistory.runTask(pageIndex,
                20,
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelCheckInHistory>>() {
                    @Override
                    public void responseSuccess(List<ModelCheckInHistory> obj) {
                        listView.setVisibility(View.VISIBLE);
                        // A page of exactly 20 rows may have more behind it, so the footer stays.
                        // For example, 20 rows keep it and 13 rows remove it. A final page of
                        // exactly 20 therefore still leaves one more request, which returns fewer
                        // rows.
                        if(obj.size() >= 20){
                            listView.addFooterLoadMore();
                        }else{
                            listView.removeFooterLoadMore();
                        }
                        // Appending keeps earlier pages on screen, and incrementing pageIndex
                        // afterwards makes the next load ask for the following page.
                        mItems.addAll(obj);
                        adapter.notifyDataSetChanged();
                        pageIndex++;
                        listView.setEmptyViewEmpty();
                    }

                    // All results are handled in the single-argument success callback. This
                    // two-argument variant is left empty.
                    @Override
                    public void responseSuccess(List<ModelCheckInHistory> obj, HttpRequestBaseTask<List<ModelCheckInHistory>> task) {

                    }

                    @Override
                    public void responseFailed(ModelHttpFailed failed, Object targetObject) {
                        // pageIndex is not advanced here, so a retry asks for the same page again.
                        listView.setEmptyViewRefresh();
                        listView.showRefresh();
                    }

                    @Override
                    public void responseException(Exception exception, Object targetObject) {
                        listView.setEmptyViewRefresh();
                        listView.showRefresh();
                    }
                });
    }
}
