/*
 * Shows the chapter catalogue of an online book that arrives as a serializable intent extra, using
 * the lifecycle hooks of ActivityFrame to build the adapter and list. initOver starts the first
 * fetch through requestChapterList, which runs HttpGetChapterList. On success it refills the
 * mChapters list that the adapter renders, puts the chapter count in the title, and saves a copy
 * through the per-book chapter DAO on a background thread. Tapping a row opens the reader at that
 * chapter, and the right button opens the download selection screen.
 */
package com.lannezo.ytaonovel.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterOnlineChapterList;
import com.lannezo.ytaonovel.asynctask.HttpGetChapterList;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.db.OnlineBookChapterDao;
import com.lannezo.ytaonovel.db.OnlineBookChapterManager;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelOnlineChapter;
import com.lannezo.ytaonovel.model.ModelUserInfo;
import com.lannezo.ytaonovel.util.GdtUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 显示章节列表
 */
public class ActivityOnlineChapterList extends ActivityFrame {

    /**
     * Intent extra keys that callers use to pass the book and the id of the user who owns it.
     */
    public static final String BOOK = "book";
    public static final String BOOK_USER_ID = "bookUserId";
    private LoadMoreListView listView;
    private ModelBook mBook;
    private List<ModelOnlineChapter> mChapters;
    private AdapterOnlineChapterList mAdapter;
    private OnlineBookChapterDao mDao;
    /**
     * Holds 0 when the extra is absent; requestChapterList then treats the current user as not the
     * owner.
     */
    private int bookUserId;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_online_chapter_list);
    }

    @Override
    protected void initValues() {
        // Callers must supply BOOK, because this method calls methods on mBook straight away to
        // get its id.
        mBook = (ModelBook) getIntent().getSerializableExtra(BOOK);
        bookUserId = getIntent().getIntExtra(BOOK_USER_ID, 0);
        mChapters = new ArrayList<>();
        // The adapter is given this same list instance, so later updates must change it in place
        // rather than assign a new list.
        mAdapter = new AdapterOnlineChapterList(mChapters, mActivityFrame);
        mAdapter.setBook(mBook);
        mDao = OnlineBookChapterManager.getInstance().getBookChapterDao(mBook.getBookId());
    }

    @Override
    protected void initViews() {
        listView = (LoadMoreListView) findViewById(R.id.listView);
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText(mBook.getBookName() + "的目录");
        btnBack.setVisibility(View.VISIBLE);
        tvTitle.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        listView.getTvEmpty().setText("此书没有目录");
        btnRight.setText("下 载");
        btnRight.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past the chapter count are ignored, so get() is never called out
                // of range.
                if (position >= mChapters.size())
                    return;
                Intent i = new Intent(mActivityFrame, ActivityOnlineBookReader.class);
                i.putExtra("book", mBook);
                i.putExtra("chapter", (Serializable) mChapters.get(position));
                startActivity(i);
            }
        });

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
                // Passes false, just as the first request does, so a load-more triggers a full
                // fetch that replaces the list instead of appending to it.
                requestChapterList(false);
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mActivityFrame, ActivityOnlineChapterSelectDownload.class);
                i.putExtra("book", mBook);
                startActivity(i);
            }
        });
    }

    @Override
    protected void setAdapters() {
        listView.setAdapter(mAdapter);
    }

    @Override
    protected void initOver() {
        // 请求数据
        requestChapterList(false);
        LinearLayout llAd = (LinearLayout) findViewById(R.id.llAd);
        GdtUtil.addBanner(mActivityFrame, llAd, null, "ChapterList", false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows each time the activity comes back to the foreground, such as after
        // returning from the reader.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 请求电子书目录
     */
    private void requestChapterList(final boolean loadMore) {
        listView.setEmptyViewPbLoading();
        ModelUserInfo userInfo = AccountManager.getInstance().getUserInfo();
        // The first argument is true only when a user is logged in and their id equals a positive
        // bookUserId; with bookUserId 0 it is always false.
        HttpGetChapterList.runTask(userInfo != null && bookUserId > 0 && userInfo.getId() == bookUserId, mBook.getBookId(), loadMore, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelOnlineChapter>>() {
            @Override
            public void responseSuccess(List<ModelOnlineChapter> response) {
            }

            @Override
            public void responseSuccess(List<ModelOnlineChapter> response, HttpRequestBaseTask<List<ModelOnlineChapter>> task) {
                // Responses can arrive after the activity has begun finishing, and in that case
                // its views are left alone.
                if (isFinishing())
                    return;
                // Clearing and refilling the shared list keeps the adapter pointing at the data it
                // displays.
                mChapters.clear();
                mChapters.addAll(response);
                mAdapter.notifyDataSetChanged();
                listView.setEmptyViewEmpty();
                // 更改标题
                tvTitle.setText(mBook.getBookName() + "的目录(共" + response.size() + "章)");
                // 存储章节数据
                final List<ModelOnlineChapter> chaptersToSave = new ArrayList<>(mChapters);
                new Thread() {
                    @Override
                    public void run() {
                        // Stores the chapter list through the per-book DAO off the main thread;
                        // the activity does not wait for it to finish.
                        mDao.resetChapters(chaptersToSave);
                    }
                }.start();
            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object tag) {
                if (isFinishing())
                    return;
                // Failures and exceptions are handled the same way: the list shows its refresh
                // state so the user can retry.
                listView.showRefresh();
                listView.setEmptyViewRefresh();
            }

            @Override
            public void responseException(Exception e, Object tag) {
                if (isFinishing())
                    return;
                listView.showRefresh();
                listView.setEmptyViewRefresh();
            }
        });
    }
}
