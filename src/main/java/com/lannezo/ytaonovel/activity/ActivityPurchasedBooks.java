/*
 * Shows the current account's purchased text books and audio books as two swipeable pages, each a
 * LoadMoreListView filled by its own paged HTTP request. The text page loads at startup, and the
 * audio page loads the first time it is selected while still empty. Each list has its own page
 * counter and in-flight flag, so requestBooks and requestAudioBooks run independently but neither
 * overlaps with itself. Tapping a tab title or swiping switches pages, recolors the titles and
 * slides a half-screen-wide indicator. Tapping a row opens that book's purchased chapters.
 */
package com.lannezo.ytaonovel.activity;

import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterPurchaseAudioBookList;
import com.lannezo.ytaonovel.adapter.AdapterPurchaseBookList;
import com.lannezo.ytaonovel.asynctask.HttpGetPurchasedBooks;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.audio.ActivityPurchasedAudioChapters;
import com.lannezo.ytaonovel.audio.http.HttpGetPurchasedAudioBooks;
import com.lannezo.ytaonovel.audio.model.ModelAudioBook;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.ViewPagerUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityPurchasedBooks extends ActivityFrame {
    private TextView tvTxtBook, tvAudioBook;
    private LoadMoreListView listView, audioListView;
    private AdapterPurchaseBookList bookListAdapter;
    private AdapterPurchaseAudioBookList audioBookListAdapter;
    private View ivIndicator;
    private List<ModelBook> mBooks;
    private List<ModelAudioBook> mAudioBooks;
    /**
     * Book ids already in mBooks, kept as strings, so a page that repeats a book does not add it
     * twice.
     */
    private List<String> mBookIds;
    /**
     * Next text-book page to request. It starts at 0 and rises by one only after a successful
     * response.
     */
    private int pageIndex;
    /**
     * Next audio-book page to request, kept apart from pageIndex so each tab pages on its own.
     */
    private int audioPageIndex;
    private ViewPager vpPager;
    private ViewPagerUtil viewPagerUtil;
    /**
     * The two inflated pages, text at index 0 and audio at index 1. This order matches currIndex
     * and the page numbers checked in onPageSelected.
     */
    private List<View> views;
    /**
     * Set while a text-book request is in flight and cleared in every result callback, so repeated
     * load-more triggers send one request at a time.
     */
    private boolean isRequesting;
    private boolean isAudioRequesting;
    /**
     * Selected page, 0 for text and 1 for audio, read by setTextColor.
     */
    private int currIndex = 0;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_purchased_book_list);
    }

    @Override
    protected void initValues() {
        views = new ArrayList<>();
        mBookIds = new ArrayList<>();
        mBooks = new ArrayList<>();
        // The adapters wrap the same list objects that the requests append to, so calling
        // notifyDataSetChanged is enough to show new rows.
        bookListAdapter = new AdapterPurchaseBookList(mBooks, mActivityFrame);
        mAudioBooks = new ArrayList<>();
        audioBookListAdapter = new AdapterPurchaseAudioBookList(mAudioBooks, mActivityFrame);
    }

    @Override
    protected void initViews() {
        vpPager = findViewById(R.id.vpPager);
        ivIndicator = findViewById(R.id.ivIndicator);
        tvTxtBook = findViewById(R.id.tvTxtBook);
        tvAudioBook = findViewById(R.id.tvAudioBook);

        // 文字
        View pager = LayoutInflater.from(mActivityFrame).inflate(R.layout.pager_purchased_books, null);
        // Both pages inflate the same layout, so each list is found by the same id within its own
        // page. The views list must already exist here, which initValues provides.
        listView = pager.findViewById(R.id.listView);
        views.add(pager);

        // 有声
        pager = LayoutInflater.from(mActivityFrame).inflate(R.layout.pager_purchased_books, null);
        audioListView = pager.findViewById(R.id.listView);
        views.add(pager);
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("当前登录帐号购买过的书");
        setTextColor();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivIndicator.getLayoutParams();
        // The indicator spans half the screen, the width of one tab, and onPageScrolled then moves
        // it sideways.
        params.width = MethodsUtil.getScreenWidth() / 2;
        ivIndicator.setLayoutParams(params);
    }

    @Override
    protected void setListeners() {
        // 页面切换
        viewPagerUtil = new ViewPagerUtil(vpPager, views, new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                currIndex = arg0;
                setTextColor();
                // A page fetches only when its list is still empty, restarting from page 0. Rows
                // that are already loaded are kept as they are.
                if (arg0 == 0) {
                    if (mBooks.size() == 0) {
                        pageIndex = 0;
                        requestBooks();
                    }
                } else if (arg0 == 1) {
                    if (mAudioBooks.size() == 0) {
                        audioPageIndex = 0;
                        requestAudioBooks();
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // x maps swipe progress to the indicator's left edge: half the pixel offset plus
                // half a screen for each whole page. For example, on a 1080 px screen, halfway
                // from page 0 (arg0 0, arg2 540) gives 270, and resting on page 1 gives 540.
                int x = arg2 / 2 + MethodsUtil.getScreenWidth(mActivityFrame) * arg0 / 2;
                // setX is not available below Honeycomb, so the left margin is changed instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivIndicator.getLayoutParams();
                    params.leftMargin = x;
                    ivIndicator.setLayoutParams(params);
                } else {
                    ivIndicator.setX(x);
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // 有声
        tvAudioBook.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                vpPager.setCurrentItem(1);
            }
        });
        // 文字
        tvTxtBook.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                vpPager.setCurrentItem(0);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions beyond the loaded books are ignored, so get() cannot go out of range.
                if (position >= mBooks.size()) {
                    return;
                }

                Intent intent = new Intent(mActivityFrame, ActivityPurchasedChapters.class);
                intent.putExtra(ActivityPurchasedChapters.BOOK, mBooks.get(position));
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
                // Load-more reuses requestBooks, which continues from the current pageIndex and is
                // skipped if a request is already running.
                requestBooks();
            }
        });
        // 有声
        audioListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= mAudioBooks.size()) {
                    return;
                }

                Intent intent = new Intent(mActivityFrame, ActivityPurchasedAudioChapters.class);
                // The audio book is passed as a Serializable extra under the literal key "book".
                intent.putExtra("book", (Serializable) mAudioBooks.get(position));
                startActivity(intent);
            }
        });
        audioListView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void doLoadData() {
                requestAudioBooks();
            }
        });
        // 自动购买
        findViewById(R.id.llAutoBuy).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivityFrame, ActivityAutoBuyBooks.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void setAdapters() {
        listView.setAdapter(bookListAdapter);
        audioListView.setAdapter(audioBookListAdapter);
    }

    @Override
    protected void initOver() {
        // Only the text list loads at startup. The audio list waits until its page is selected.
        requestBooks();
    }

    /**
     * 设置标题文字颜色
     */
    @SuppressWarnings("deprecation")
    private void setTextColor() {
        // Values other than 0 and 1 leave both colors unchanged.
        if (currIndex == 0) {
            tvTxtBook.setTextColor(getResources().getColor(R.color.selected_color));
            tvAudioBook.setTextColor(getResources().getColor(R.color.un_selected_color));
        } else if (currIndex == 1) {
            tvAudioBook.setTextColor(getResources().getColor(R.color.selected_color));
            tvTxtBook.setTextColor(getResources().getColor(R.color.un_selected_color));
        }
    }

    private void requestBooks() {
        // Returns at once if a text request is already running. Each of the three result callbacks
        // clears the flag, so a request can be sent again after an exception or a failed response.
        if (this.isRequesting) {
            return;
        }
        this.isRequesting = true;
        this.listView.setEmptyViewPbLoading();

        // Asks for one page of 20 books, starting at pageIndex.
        HttpGetPurchasedBooks.runTask(this.pageIndex, 20, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBook>>() {

            @Override
            public void responseSuccess(List<ModelBook> t) {

            }

            @Override
            public void responseSuccess(List<ModelBook> t, HttpRequestBaseTask<List<ModelBook>> task) {
                listView.setVisibility(View.VISIBLE);
                // A full page of 20 means more may exist, so the load-more footer is shown. A
                // shorter page, including an empty one, removes it. For example, 20 results on
                // page 0 keep the footer, and the next doLoadData asks for page 1.
                if (t.size() >= 20) {
                    listView.addFooterLoadMore();
                } else {
                    listView.removeFooterLoadMore();
                }
                // Books whose id is already recorded are skipped so that overlapping pages do not
                // duplicate rows. The id list and mBooks grow together.
                for (ModelBook book : t) {
                    if (!mBookIds.contains("" + book.getBookId())) {
                        mBooks.add(book);
                        mBookIds.add("" + book.getBookId());
                    }
                }
                bookListAdapter.notifyDataSetChanged();
                pageIndex++;
                // After a success, the empty view switches from the loading spinner to its empty
                // state.
                listView.setEmptyViewEmpty();
                isRequesting = false;
            }

            @Override
            public void responseException(final Exception ex, final Object obj) {
                // On an exception or a failed response, pageIndex is not advanced, so a refresh
                // retries the same page.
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

    // 有声
    private void requestAudioBooks() {
        if (this.isAudioRequesting) {
            return;
        }
        this.isAudioRequesting = true;
        this.audioListView.setEmptyViewPbLoading();

        HttpGetPurchasedAudioBooks.runTask(this.audioPageIndex, 20,
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelAudioBook>>() {

                    @Override
                    public void responseSuccess(List<ModelAudioBook> t) {

                    }

                    @Override
                    public void responseSuccess(List<ModelAudioBook> t,
                            HttpRequestBaseTask<List<ModelAudioBook>> task) {
                        audioListView.setVisibility(View.VISIBLE);
                        // Same 20-item rule as the text list: a full page keeps the load-more
                        // footer.
                        if (t.size() >= 20) {
                            audioListView.addFooterLoadMore();
                        } else {
                            audioListView.removeFooterLoadMore();
                        }
                        // Audio results are appended as received, with no id check, and then the
                        // audio page counter advances.
                        mAudioBooks.addAll(t);
                        audioBookListAdapter.notifyDataSetChanged();
                        audioPageIndex++;
                        audioListView.setEmptyViewEmpty();
                        isAudioRequesting = false;
                    }

                    @Override
                    public void responseException(final Exception ex, final Object obj) {
                        // As with text books, a failed request leaves audioPageIndex unchanged so
                        // the same page is asked for again.
                        audioListView.setEmptyViewRefresh();
                        audioListView.showRefresh();
                        isAudioRequesting = false;
                    }

                    @Override
                    public void responseFailed(final ModelHttpFailed failed, final Object obj) {
                        audioListView.setEmptyViewRefresh();
                        audioListView.showRefresh();
                        isAudioRequesting = false;
                    }
                });
    }
}
