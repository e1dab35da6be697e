/*
 * Shows the books of one author, taken from the AUTHOR intent extra, as a paged list. Pages of 20
 * are fetched with HttpGetBestNovelList.runTaskAuthor, first from initOver and then each time the
 * list asks for more through doLoadData. Each result is appended to mBooksHot, which the adapter
 * shares, and a full page keeps the load-more footer in place. Clicking a book opens
 * ActivityBookDetail with that book.
 */
package com.lannezo.ytaonovel.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterBookList;
import com.lannezo.ytaonovel.asynctask.HttpGetBestNovelList;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.model.ModelBook;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 作者的书籍列表界面
 */
public class ActivityAuthorBooksList extends ActivityFrame {
    /**
     * Intent extra key; the caller puts the author name under it, and that name is used both in
     * the title and as the request filter.
     */
    public static final String AUTHOR = "author";
    private LoadMoreListView listViewHot;
    private String author;
    /**
     * Zero-based page sent with the next request; it advances only after a successful response, so
     * a failed page is requested again on retry.
     */
    private int pageIndexHot;
    /**
     * True while a request is in flight, so a load-more and the initial call cannot fetch the same
     * page twice.
     */
    private boolean isHotRequesting;
    /**
     * Backing list shared with the adapter built in initValues; it is only appended to and never
     * replaced, so the adapter keeps seeing its changes.
     */
    private List<ModelBook> mBooksHot;
    private AdapterBookList bookListAdapterHot;
    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_author_books_list);
    }

    @Override
    protected void initValues() {
        author = getIntent().getStringExtra(AUTHOR);
        mBooksHot = new ArrayList<ModelBook>();
        bookListAdapterHot = new AdapterBookList(mBooksHot, mActivityFrame);
    }

    @Override
    protected void initViews() {
        listViewHot = (LoadMoreListView) findViewById(R.id.listView);
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("作者: " + author);
        btnBack.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setListeners() {
        listViewHot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past the list size belong to footer rows, such as the load-more
                // row, which hold no book.
                if (position >= mBooksHot.size()) {
                    return;
                }
                ModelBook book = mBooksHot.get(position);
                Intent intent = new Intent(mActivityFrame, ActivityBookDetail.class);
                intent.putExtra(ActivityBookDetail.BOOK, book);
                startActivity(intent);
            }
        });
        listViewHot.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

            }

            @Override
            public void doLoadData() {
               requestHotBooks();
            }
        });
    }

    @Override
    protected void setAdapters() {
        listViewHot.setAdapter(bookListAdapterHot);
    }

    @Override
    protected void initOver() {
        // Loads the first page; later pages come from doLoadData.
        requestHotBooks();
    }

    private void requestHotBooks() {
        if (isHotRequesting) {
            return;
        }
        isHotRequesting = true;
        // Shows the loading spinner in the empty view while the list has no rows yet.
        listViewHot.setEmptyViewPbLoading();
        HttpGetBestNovelList.runTaskAuthor(pageIndexHot, 20, author, "read_count", -1,
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBook>>() {
                    @Override
                    public void responseSuccess(List<ModelBook> result,
                            HttpRequestBaseTask<List<ModelBook>> task) {
                        listViewHot.setVisibility(View.VISIBLE);
                        // A full page of 20 means more may exist, so the footer stays to trigger
                        // doLoadData; a shorter page, such as 7 books, means the end, so the
                        // footer is removed.
                        if (result.size() >= 20) {
                            listViewHot.addFooterLoadMore();
                        } else {
                            listViewHot.removeFooterLoadMore();
                        }
                        mBooksHot.addAll(result);
                        bookListAdapterHot.notifyDataSetChanged();
                        pageIndexHot++;
                        // Puts the empty view in its "empty" state, which only shows if the author
                        // has no books at all.
                        listViewHot.setEmptyViewEmpty();
                        isHotRequesting = false;
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed failed, Object requestParams) {
                        // Both failure paths show the refresh controls and clear the flag without
                        // changing the page index, so the user can retry the same page.
                        listViewHot.showRefresh();
                        listViewHot.setEmptyViewRefresh();
                        isHotRequesting = false;
                    }

                    @Override
                    public void responseException(Exception e, Object requestParams) {
                        listViewHot.showRefresh();
                        listViewHot.setEmptyViewRefresh();
                        isHotRequesting = false;
                    }

					// This single-argument callback does nothing; the list is only updated in the
					// two-argument responseSuccess above.
					@Override
					public void responseSuccess(List<ModelBook> result) {
					}
                });
    }

}
