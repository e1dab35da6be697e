/*
 * Shows the reward records for one book, 20 per page, with pull-down refresh, load more, a refresh
 * button and a button that opens the reward dialog. The book comes in as a Serializable intent
 * extra and is needed by the title and by every request. requestRewardHistory is the single
 * fetcher. isRequesting keeps one request at a time, page 0 replaces the list and scrolls to the
 * top, and each success advances pageIndex for the next load-more. Tapping a record opens its
 * reply screen.
 */
package com.lannezo.ytaonovel.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterBookRewardList;
import com.lannezo.ytaonovel.asynctask.HttpGetRewardList;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.control.PullToRefreshView;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelRewardNovel;
import com.lannezo.ytaonovel.util.BusinessUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 图书的打赏列表
 * 
 */
public class ActivityBookRewardList extends ActivityFrame {

    /**
     * Intent extra key for the ModelBook. setValuesForViews reads its name, so the extra must be
     * present.
     */
    public static final String BOOK = "book";

    private Button btnUpdate;

    /**
     * True while a request runs. Both refresh paths and load-more check it.
     */
    private boolean isRequesting;
    private AdapterBookRewardList mAdapter;
    /**
     * Zero-based page to fetch next, reset to 0 on every refresh.
     */
    private int pageIndex;

    private List<ModelRewardNovel> mItems;
    private LoadMoreListView listView;
    private ModelBook mBook;

    private PullToRefreshView pullToRefreshView;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_book_reward_list);
    }

    @Override
    protected void initValues() {

        mBook = (ModelBook) getIntent().getSerializableExtra(BOOK);

        mItems = new ArrayList<ModelRewardNovel>();
        mAdapter = new AdapterBookRewardList(mItems, mActivityFrame);
    }

    @Override
    protected void initViews() {

        btnUpdate = (Button) findViewById(R.id.btnUpdate);
        listView = (LoadMoreListView) findViewById(R.id.listView);
        
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.swipe_layout);
        pullToRefreshView.setNeedPullDownUpdate(true);
        pullToRefreshView.setNeedPullHighLoadMore(false);
    }

    @Override
    protected void setValuesForViews() {

        btnBack.setVisibility(View.VISIBLE);
        tvTitle.setText(mBook.getBookName() + "的打赏");

        btnRight.setText("我要打赏");
        btnRight.setVisibility(View.VISIBLE);
        
        listView.getTvEmpty().setText("本书还没有人打赏,快来第一个打赏吧");
    }

    @Override
    protected void setListeners() {

        btnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the reward dialog for this book; the list is not reloaded here.
                BusinessUtil.showRewardDialog(mActivityFrame, mBook, false);
            }
        });

        btnUpdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ignored during a request so pageIndex is not reset under a running page fetch.
                if (isRequesting) {
                    return;
                }

                pageIndex = 0;
                // Reloads through the pull-down path, which fetches page 0.
                pullToRefreshView.simulatePullDown();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Taps past the data, such as the footer, are ignored.
                if (position >= mItems.size()) {
                    return;
                }
                
                ModelRewardNovel novel = mItems.get(position);
                Intent intent = new Intent(mActivityFrame, ActivityRewardNovelReply.class);
                // The record goes into the intent under "rewardNovel", so ModelRewardNovel must be
                // Serializable or Parcelable for this putExtra to compile.
                intent.putExtra("rewardNovel", novel);
                startActivity(intent);
            }
        });
        
        listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
            
            @Override
            public void doLoadData() {
                requestRewardHistory(false);
            }
        });
        
        pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // A pull during a request is ignored, and pageIndex stays as it is.
                if (isRequesting) {
                    return;
                }
                pageIndex = 0;
                requestRewardHistory(true);
            }
        });
    }

    @Override
    protected void setAdapters() {
        listView.setAdapter(mAdapter);
    }

    @Override
    protected void initOver() {
        pullToRefreshView.simulatePullDown();
    }

    /***
     * 请求记录
     */
    private void requestRewardHistory(final boolean isRefresh) {

        if (isRequesting) {
            return;
        }

        isRequesting = true;
        // A refresh hides the empty view while the pull header shows progress. A load-more shows
        // the empty view's loading state instead.
        if (isRefresh) {
            listView.setEmptyViewNone();
        }
        else {
            listView.setEmptyViewPbLoading();
        }

        // The book id is sent as a string, and the page is pageIndex with 20 rows per page.
        HttpGetRewardList.runTask("" + mBook.getBookId(), null, pageIndex, 20, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelRewardNovel>>() {

            @Override
            public void responseSuccess(List<ModelRewardNovel> result) {
                
                // Once the activity is finishing, the response is dropped without touching views.
                if (isFinishing()) {
                    return;
                }
                
                // 20 rows means more may exist, so the footer stays; fewer rows remove it.
                if (result.size() >= 20) {
                    listView.addFooterLoadMore();
                }
                else {
                    listView.removeFooterLoadMore();
                }

                if (pageIndex == 0) {
                    mItems.clear();
                }
                mItems.addAll(result);
                mAdapter.notifyDataSetChanged();

                // After a refresh that returns rows, the list jumps back to the first row.
                if (pageIndex == 0) {
                    if (mItems.size() > 0) {
                        listView.setSelection(0);
                    }
                }

                // Only success advances the page. For example, after pages 0 and 1 have loaded,
                // pageIndex is 2 and the next load-more asks for page 2.
                pageIndex++;
                listView.setEmptyViewEmpty();
                isRequesting = false;
                pullToRefreshView.onHeaderRefreshComplete();
            }

            @Override
            public void responseFailed(ModelHttpFailed result, Object obj) {
                
                if (isFinishing()) {
                    return;
                }
                
                // Failure shows the retry view and clears isRequesting. pageIndex is kept, so a
                // retry asks for the same page.
                listView.showRefresh();
                listView.setEmptyViewRefresh();
                isRequesting = false;
                pullToRefreshView.onHeaderRefreshComplete();
            }

            @Override
            public void responseException(Exception e, Object obj) {
                
                if (isFinishing()) {
                    return;
                }
                
                listView.showRefresh();
                listView.setEmptyViewRefresh();
                isRequesting = false;
                pullToRefreshView.onHeaderRefreshComplete();
            }

            // Left empty; results arrive through the one-argument form above.
            @Override
            public void responseSuccess(List<ModelRewardNovel> result, HttpRequestBaseTask<List<ModelRewardNovel>> task) {
            }
        });
    }
}
