/*
 * Loads the book category list in one request and shows it, with no paging. The first request
 * comes from initOver, and the load-more callback runs the same full reload. Each success replaces
 * the list contents. For readers who prefer female-oriented content, the first two categories are
 * shown in swapped order. The search icon starts RecommendSearchKeyManager's request before
 * opening the search screen.
 */
package com.lannezo.ytaonovel.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterBookTypeList;
import com.lannezo.ytaonovel.asynctask.HttpGetBookTypeListStore;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.manager.RecommendSearchKeyManager;
import com.lannezo.ytaonovel.model.ModelBookType;
import com.lannezo.ytaonovel.util.BusinessUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityBookStoreType extends ActivityFrame {
    
    private LoadMoreListView listViewCate;
    private List<ModelBookType> mCates;
    private AdapterBookTypeList adapterCate;
    private ImageView ivSearch;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_book_store_type);
    }

    @Override
    protected void initValues() {
        mCates = new ArrayList<>();
        adapterCate = new AdapterBookTypeList(mCates, mActivityFrame);
    }

    @Override
    protected void initViews() {
        this.listViewCate = (LoadMoreListView) findViewById(R.id.listView);
        ivSearch = (ImageView) findViewById(R.id.ivSearch);
    }

    @Override
    protected void setValuesForViews() {
        btnBack.setVisibility(View.VISIBLE);
        tvTitle.setText("分类");
    }

    @Override
    protected void setListeners() {
        listViewCate.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
            }
            
            // There is no page index, so load-more simply fetches the whole category list again.
            @Override
            public void doLoadData() {
                requestCates();
            }
        });
        
        ivSearch.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                RecommendSearchKeyManager.getInstance().startRequest();
                startActivity(new Intent(mActivityFrame, ActivitySearchMain.class));
            }
        });
    }

    @Override
    protected void setAdapters() {
        this.listViewCate.setAdapter(adapterCate);
    }

    @Override
    protected void initOver() {
        requestCates();
    }
    
    /**
     * Prevents a second request while one is in flight; every outcome callback resets it.
     */
    private boolean isCateRequesting;
    public void requestCates() {
        if (isCateRequesting) {
            return;
        }
        isCateRequesting = true;
        
        listViewCate.setEmptyViewPbLoading();
        HttpGetBookTypeListStore.runTask(new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBookType>>() {
            
            @Override
            public void responseSuccess(List<ModelBookType> respnoseObject) {
            }
            
            @Override
            public void responseSuccess(List<ModelBookType> respnoseObject,
                    HttpRequestBaseTask<List<ModelBookType>> task) {
                // Clearing first means a repeated load replaces the list rather than duplicating
                // entries.
                mCates.clear();
                mCates.addAll(respnoseObject);
                
                // Readers preferring female-oriented content get the first two categories swapped
                if (BusinessUtil.likeFemale() && respnoseObject.size() >= 2) {
                    // The list is rebuilt as element 1, element 0, then the rest in order; for
                    // example, A, B, C, D becomes B, A, C, D. The size check above keeps the
                    // get(1) call in range.
                    mCates.clear();
                    mCates.add(respnoseObject.get(1));
                    mCates.add(respnoseObject.get(0));
                    
                    for (int i = 2; i < respnoseObject.size(); i++) {
                        mCates.add(respnoseObject.get(i));
                    }
                }
                adapterCate.notifyDataSetChanged();
                
                // Once loading ends, the empty view switches from the spinner to the empty state.
                listViewCate.setEmptyViewEmpty();
                isCateRequesting = false;
            }
            
            @Override
            public void responseFailed(ModelHttpFailed failed, Object extra) {
                // The list keeps whatever it showed before; only the refresh prompt is added so
                // the user can retry.
                listViewCate.setEmptyViewRefresh();
                listViewCate.showRefresh();
                isCateRequesting = false;
            }
            
            @Override
            public void responseException(Exception e, Object extra) {
                listViewCate.setEmptyViewRefresh();
                listViewCate.showRefresh();
                isCateRequesting = false;
            }
        });
    }
}
