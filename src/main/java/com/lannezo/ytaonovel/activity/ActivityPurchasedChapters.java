/*
 * Lists the purchased chapters of one book, 50 per page, using the same load-more pattern as the
 * purchased books screen. The book comes from the intent extra BOOK and supplies both the title
 * and the id sent with each request. requestChapters fetches pages at startup and on each
 * load-more. isRequesting prevents overlapping requests, and pageIndex advances only after a
 * success.
 */
package com.lannezo.ytaonovel.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterPurchasedChapterList;
import com.lannezo.ytaonovel.asynctask.HttpGetPurchasedChapters;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelPurchasedChapter;

import java.util.ArrayList;
import java.util.List;

public class ActivityPurchasedChapters extends ActivityFrame {
    private LoadMoreListView listView;
    private List<ModelPurchasedChapter> mChapters;
    private AdapterPurchasedChapterList mAdapter;
    private boolean isRequesting;
    private ModelBook mBook;
    private int pageIndex;
    /**
     * Intent extra key under which callers put the ModelBook to show.
     */
    public static final String BOOK = "book";
    /**
     * Chapter ids already listed, stored as strings, used to drop repeated chapters.
     */
    private List<String> mChapterIds;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_purchased_chapter_list);
    }
    
    @Override
    protected void initValues() {
        this.mChapterIds = new ArrayList<String>();
        // The book must be present in the intent, because setValuesForViews and requestChapters
        // call methods on it.
        this.mBook = (ModelBook) getIntent().getSerializableExtra(BOOK);
        this.mChapters = new ArrayList<>();
        this.mAdapter = new AdapterPurchasedChapterList(this.mChapters, mActivityFrame);
    }
    
    @Override
    protected void initViews() {
        this.listView = (LoadMoreListView) findViewById(R.id.listView);
    }

    @Override
    protected void setValuesForViews() {
        this.tvTitle.setText(this.mBook.getBookName() + "购买过的章节");
    }
    
    @Override
    protected void setListeners() {
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= mChapters.size()) {
                    return;
                }
                
                // Any chapter row opens the detail screen of the whole book. The position only
                // guards against taps beyond the loaded chapters.
                Intent intent = new Intent(mActivityFrame, ActivityBookDetail.class);
                intent.putExtra(ActivityBookDetail.BOOK, mBook);
                startActivity(intent);
            }
        });
        this.listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
            
            @Override
            public void doLoadData() {
                requestChapters();
            }
        });
    }
    
    @Override
    protected void setAdapters() {
        this.listView.setAdapter(this.mAdapter);
    }
    
    @Override
    protected void initOver() {
        requestChapters();
    }
    
    private void requestChapters() {
        if (this.isRequesting) {
            return;
        }
        this.isRequesting = true;
        this.listView.setEmptyViewPbLoading();

        // Requests page pageIndex, 50 chapters at a time, for this book's id.
        HttpGetPurchasedChapters.runTask(this.pageIndex, 50, this.mBook.getBookId(), new HttpRequestBaseTask.OnHttpRequestListener<List<ModelPurchasedChapter>>() {

            @Override
            public void responseSuccess(List<ModelPurchasedChapter> t) {
            }

            @Override
            public void responseSuccess(List<ModelPurchasedChapter> t,
                    HttpRequestBaseTask<List<ModelPurchasedChapter>> task) {
                listView.setVisibility(View.VISIBLE);
                // 50 or more results keep the load-more footer. Fewer remove it, which ends
                // paging.
                if (t.size() >= 50) {
                    listView.addFooterLoadMore();
                } else {
                    listView.removeFooterLoadMore();
                }
                
                for(ModelPurchasedChapter chapter:t) {
                	// A chapter is added only if its id is new, and the id is recorded at the same
                	// time so later pages are checked against it.
                	if(!mChapterIds.contains(""+chapter.getChapterId())) {
                		mChapterIds.add(""+chapter.getChapterId());
                		mChapters.add(chapter);
                	}
                }
                
                mAdapter.notifyDataSetChanged();
                pageIndex++;
                listView.setEmptyViewEmpty();
                isRequesting = false;
            }

            @Override
            public void responseException(final Exception ex, final Object obj) {
                // Failure leaves pageIndex unchanged and clears the flag, so a refresh requests
                // the same page again.
                listView.setEmptyViewRefresh();
                listView.showRefresh();
                isRequesting = false;
            }

            @Override
            public void responseFailed(final ModelHttpFailed failed, final Object obj) {
                listView.setEmptyViewRefresh();
                listView.showRefresh();
                isRequesting = false;
            }
        });
    }
}
