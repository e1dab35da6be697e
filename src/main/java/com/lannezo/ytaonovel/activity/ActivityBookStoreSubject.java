/*
 * Shows a paged list of featured book subjects, 20 per page, and opens ActivityBookSubjectDetail
 * for a tapped subject. The first page is requested from initOver, and later pages from the list's
 * load-more callback. Both paths go through requestSubjects, which appends each page to
 * mBookSubject and bumps the page index only on success. The code assumes initValues runs before
 * setAdapters and initViews before setListeners, because the adapter and views are created there.
 * The search icon starts RecommendSearchKeyManager's request before opening the search screen.
 */
package com.lannezo.ytaonovel.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterBookSubjectList;
import com.lannezo.ytaonovel.asynctask.HttpGetNovelSubjectList;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.manager.RecommendSearchKeyManager;
import com.lannezo.ytaonovel.model.ModelBookSubject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityBookStoreSubject extends ActivityFrame {
    
    private LoadMoreListView listViewSubject;
    private AdapterBookSubjectList bookSubjectAdapter;
    private List<ModelBookSubject> mBookSubject;
    private ImageView ivSearch;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_book_store_subject);
    }

    @Override
    protected void initValues() {
        mBookSubject = new ArrayList<>();
        bookSubjectAdapter = new AdapterBookSubjectList(mBookSubject, mActivityFrame);
    }

    @Override
    protected void initViews() {
        this.listViewSubject = (LoadMoreListView) findViewById(R.id.listView);
        ivSearch = (ImageView) findViewById(R.id.ivSearch);
    }

    @Override
    protected void setValuesForViews() {
        btnBack.setVisibility(View.VISIBLE);
        tvTitle.setText("精选专题");
    }

    @Override
    protected void setListeners() {
        listViewSubject.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
            }
            
            @Override
            public void doLoadData() {
                requestSubjects();
            }
        });
        
        listViewSubject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header here, so position indexes mBookSubject directly; taps
                // outside the data range, such as on a footer, are ignored.
                if (position >= 0 && position < mBookSubject.size()) {
                    Intent intent = new Intent(mActivityFrame, ActivityBookSubjectDetail.class);
                    // The subject is sent as a Serializable extra under the key that
                    // ActivityBookSubjectDetail reads back in its initValues.
                    intent.putExtra(ActivityBookSubjectDetail.SUBJECT, (Serializable) mBookSubject.get(position));
                    startActivity(intent);
                }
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
        this.listViewSubject.setAdapter(bookSubjectAdapter);
    }

    @Override
    protected void initOver() {
        requestSubjects();
    }
    
    /**
     * Zero-based number of the next page to fetch; it advances only after a successful response,
     * so a failed page is fetched again on retry.
     */
    private int indexSubject;
    /**
     * Stops initOver and load-more from starting overlapping requests; each of the three outcome
     * callbacks clears it.
     */
    private boolean isSubjectRequesting;
    private void requestSubjects() {
        if (isSubjectRequesting) {
            return;
        }
        isSubjectRequesting = true;
        
        listViewSubject.setEmptyViewPbLoading();
        HttpGetNovelSubjectList.runTask(indexSubject, 20,
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBookSubject>>() {
            
            // Left empty; the two-argument overload below does all the work.
            @Override
            public void responseSuccess(List<ModelBookSubject> respnoseObject) {
            }
            
            @Override
            public void responseSuccess(List<ModelBookSubject> respnoseObject,
                    HttpRequestBaseTask<List<ModelBookSubject>> task) {
                // A full page of 20, equal to the requested size, means more may exist, so the
                // load-more footer stays; for example, 13 items means the end was reached. If the
                // last page has exactly 20 items, one more request runs and comes back short.
                if (respnoseObject.size() >= 20) {
                    listViewSubject.addFooterLoadMore();
                } else {
                    listViewSubject.removeFooterLoadMore();
                }
                
                // Pages accumulate, so results are appended rather than replacing the list.
                mBookSubject.addAll(respnoseObject);
                bookSubjectAdapter.notifyDataSetChanged();
                
                indexSubject++;
                
                // After loading ends, the empty view switches from the spinner to the empty state,
                // so a first page with no items shows as empty instead of still loading.
                listViewSubject.setEmptyViewEmpty();
                isSubjectRequesting = false;
            }
            
            @Override
            public void responseFailed(ModelHttpFailed failed, Object extra) {
                // Failure and exception are handled the same way: a refresh prompt is shown and
                // indexSubject is left unchanged, so the retry asks for the same page.
                listViewSubject.setEmptyViewRefresh();
                listViewSubject.showRefresh();
                isSubjectRequesting = false;
            }
            
            @Override
            public void responseException(Exception e, Object extra) {
                listViewSubject.setEmptyViewRefresh();
                listViewSubject.showRefresh();
                isSubjectRequesting = false;
            }
        });
    }
}
