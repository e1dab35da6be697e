/*
 * Shows, page by page, the gift history records of one book list passed in the intent, asking
 * HttpGetBLSendGiftHistory for 20 rows at a time by the book list's id. requestHistorys appends
 * each page to mItems, which the adapter shares, and advances pageIndex only on success. initOver
 * loads the first page and the list's load-more callback loads the later ones.
 */
package com.lannezo.ytaonovel.booklist;

import android.widget.AbsListView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.adapter.AdapterGiftReceiveHistory;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.model.ModelSendGiftHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * 接收星星记录
 */
public class ActivityBLGiftReceiveHistory extends ActivityFrame {

    /**
     * Intent extra key for the ModelBL; only its id is read here.
     */
    public static final String BL = "bl";

    private LoadMoreListView listView;
    private AdapterGiftReceiveHistory adapter;
    private List<ModelSendGiftHistory> mItems;

    private ModelBL mBL;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_get_recommend_ticket_history);
    }

    @Override
    protected void initValues() {
        mBL = (ModelBL) this.getIntent().getSerializableExtra(BL);

        mItems = new ArrayList<ModelSendGiftHistory>();
        // The adapter holds this same list, so appending to mItems plus notifyDataSetChanged
        // refreshes the rows.
        adapter = new AdapterGiftReceiveHistory(mItems, mActivityFrame);
    }

    @Override
    protected void initViews() {
        listView = (LoadMoreListView) findViewById(R.id.listView);
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("收到的星星记录");
        listView.getTvEmpty().setText("没有记录");
    }

    @Override
    protected void setListeners() {
        listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                
            }
            
            @Override
            public void doLoadData() {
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

    /**
     * Next zero-based page to request, starting at 0.
     */
    private int pageIndex;

    private void requestHistorys() {
        listView.setEmptyViewPbLoading();
        HttpGetBLSendGiftHistory.runTask(mBL.getId(), pageIndex, 20,
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelSendGiftHistory>>() {

                    // Left empty; the result is handled in the two-argument overload below.
                    @Override
                    public void responseSuccess(List<ModelSendGiftHistory> result) {

                    }

                    @Override
                    public void responseSuccess(List<ModelSendGiftHistory> result,
                            HttpRequestBaseTask<List<ModelSendGiftHistory>> task) {
                        // A full page of 20 keeps the footer; 20 records in total load as 20, then
                        // an empty page that removes it.
                        if (result.size() >= 20) {
                            listView.addFooterLoadMore();
                        } else {
                            listView.removeFooterLoadMore();
                        }

                        // Appended as returned, with no check for duplicates.
                        mItems.addAll(result);
                        adapter.notifyDataSetChanged();
                        pageIndex++;

                        listView.setEmptyViewEmpty();
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed error,
                            Object tag) {
                        // pageIndex is left unchanged, so the refresh retries the same page.
                        listView.setEmptyViewRefresh();
                        listView.showRefresh();
                    }

                    @Override
                    public void responseException(Exception e, Object tag) {
                        listView.setEmptyViewRefresh();
                        listView.showRefresh();
                    }
                });
    }

}
