/*
 * Shows a paged list of recommended audio books for one channel, whose id and title come from the
 * launching intent. initOver asks for the first page and adds a banner ad to llBannerAd. The
 * list's load-more callback asks for later pages, and both paths go through requestRecommendBooks,
 * which appends each page to mBooks and advances pageIndex. The isRequesting flag keeps one page
 * request in flight at a time, and tapping a book opens its detail screen.
 */
package com.lannezo.ytaonovel.audio;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.audio.http.HttpGetMoreRecommendAudioNovels;
import com.lannezo.ytaonovel.audio.model.ModelAudioBook;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.util.GdtUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 有声中心ActivityBookList页面
 */
public class ActivityAudioBookList extends ActivityFrame
{
    /**
     * Intent extra keys; callers put the channel id and display name under these before starting
     * this screen.
     */
    public static String CHANNEL_ID = "channelId";
    public static String CHANNEL_NAME = "channelName";

    private LoadMoreListView listView;
    private AdapterAudioBookList bookListAdapter;
    private List<ModelAudioBook> mBooks;
    /**
     * Zero-based page counter sent with each request; it only advances after a success, so a
     * failed page is asked for again with the same index.
     */
    private int pageIndex;
    /**
     * Set before a request is sent and cleared in the success, failure and exception callbacks;
     * while it is true, further calls to requestRecommendBooks return at once.
     */
    private boolean isRequesting;
    private LinearLayout llBannerAd; // 广告栏
    private String mChannelId;
    private String mChannelName;

    @Override
    protected void setMyContentView()
    {
        setContentView(R.layout.bn_activity_novel_list);
    }

    @Override
    protected void initValues()
    {
        mChannelId = getIntent().getStringExtra(CHANNEL_ID);
        mChannelName = getIntent().getStringExtra(CHANNEL_NAME);

        mBooks = new ArrayList<>();
        // The adapter holds this same list instance, so appending to mBooks and calling
        // notifyDataSetChanged is enough to show new rows.
        bookListAdapter = new AdapterAudioBookList(mBooks, mActivityFrame);
    }

    @Override
    protected void initViews()
    {
        listView = (LoadMoreListView) findViewById(R.id.listView);
        llBannerAd = (LinearLayout) findViewById(R.id.llAd);//获取界面上的控件
    }

    @Override
    protected void setValuesForViews()
    {
        tvTitle.setText(mChannelName);
    }

    @Override
    protected void setListeners()
    {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The load-more footer sits right after the last book: with 20 books loaded the
                // footer is position 20, which is out of range for mBooks.
                if (position >= mBooks.size()) {
                    // 加载更多的footer
                    return;
                }

                ModelAudioBook book = mBooks.get(position);

                Intent intent = new Intent(mActivityFrame, ActivityAudioBookDetail.class);
                intent.putExtra(ActivityAudioBookDetail.BOOK, book);
                startActivity(intent);
            }
        });

        listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void doLoadData() {
                requestRecommendBooks();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });
    }

    @Override
    protected void setAdapters()
    {
        listView.setAdapter(bookListAdapter);
    }

    @Override
    protected void initOver()
    {
        requestRecommendBooks();
        //加载广告
        GdtUtil.addBanner(mActivityFrame, llBannerAd, null, null, false);
    }

    /**
     * Requests the next page of 20 books for mChannelId at pageIndex.
     */
    private void requestRecommendBooks()
    {
        if (isRequesting)
        {
            return;
        }

        isRequesting = true;

        listView.setEmptyViewPbLoading();

        HttpGetMoreRecommendAudioNovels.runTask(mChannelId, pageIndex,
                20,
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelAudioBook>>()
                {
                    @Override
                    public void responseSuccess(List<ModelAudioBook> result, HttpRequestBaseTask<List<ModelAudioBook>> task)
                    {
                        listView.setVisibility(View.VISIBLE);

                        // A full page suggests more may follow: 20 results keep the load-more
                        // footer, while 12 results remove it so no further page is requested.
                        if (result.size() >= 20)
                        {
                            listView.addFooterLoadMore();
                        } else
                        {
                            listView.removeFooterLoadMore();
                        }

                        // Appended rather than replaced, so earlier pages stay in the list.
                        mBooks.addAll(result);
                        bookListAdapter.notifyDataSetChanged();

                        pageIndex++;

                        listView.setEmptyViewEmpty();

                        isRequesting = false;
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed failedResult, Object cookie)
                    {
                        // On failure or exception the page index is unchanged and the list shows
                        // its refresh state, so the next try asks for the same page.
                        listView.setEmptyViewRefresh();

                        listView.showRefresh();

                        isRequesting = false;
                    }

                    @Override
                    public void responseException(Exception e, Object cookie)
                    {
                        listView.setEmptyViewRefresh();

                        listView.showRefresh();

                        isRequesting = false;
                    }

                    // Left empty; success handling is in the overload that also receives the task.
                    @Override
                    public void responseSuccess(List<ModelAudioBook> result)
                    {

                    }
                });
    }
}
