/*
 * Shows the people who cast a recommendation vote for one book, fetched 20 per page, and lets a
 * logged-in user cast a vote. Paging state is pageIndex plus the isRequesting flag. A pull-down
 * resets pageIndex to 0 and requestPlayers fetches that page, while the load-more footer fetches
 * the next one. Each successful page advances pageIndex; page 0 replaces the list and later pages
 * append. Voting goes through a confirmation dialog to startSendRequest, and a success stores the
 * returned count on the user info and triggers a pull-down to reload from the first page.
 */
package com.lannezo.ytaonovel.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterRecommendTicketPlayerList;
import com.lannezo.ytaonovel.asynctask.HttpGetBookRecommendTicketList;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.HttpSendRecommendTicket;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.control.PullToRefreshView;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelRecommendTicketPlayer;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 图书的推荐票投票记录
 *
 */
public class ActivityBookRecommendTicketList extends ActivityFrame {

    /**
     * Intent extra key for the book's id. A missing extra leaves bookId at 0.
     */
    public static final String BOOK_ID = "bookId";

    private PullToRefreshView pullToRefreshView;
    private LoadMoreListView listView;
    private AdapterRecommendTicketPlayerList adapter;
    /**
     * Shared with the adapter, so edits show after notifyDataSetChanged.
     */
    private List<ModelRecommendTicketPlayer> mPlayers;

    /**
     * Set while a list request is in flight. It blocks a second request, so two responses cannot
     * both advance pageIndex.
     */
    private boolean isRequesting;
    /**
     * Zero-based page to request next. A value of 0 also means the response replaces the list.
     */
    private int pageIndex;

    private int bookId;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_book_recommend_ticket_list);
    }

    @Override
    protected void initValues() {
        bookId = getIntent().getIntExtra(BOOK_ID, 0);

        mPlayers = new ArrayList<ModelRecommendTicketPlayer>();
        adapter = new AdapterRecommendTicketPlayerList(mPlayers, mActivityFrame);
    }

    @Override
    protected void initViews() {
        listView = (LoadMoreListView) findViewById(R.id.listView);
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullRefreshView);
        pullToRefreshView.setNeedPullDownUpdate(true);
        pullToRefreshView.setNeedPullHighLoadMore(false);
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("投票记录");
        listView.getTvEmpty().setText("还没有人投点赞票");

        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText("投 票");
    }

    @Override
    protected void setListeners() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows past the data, such as the footer, do nothing.
                if (position >= mPlayers.size()) {
                    return;
                }

                ModelRecommendTicketPlayer model = mPlayers.get(position);
                // Opens the voter's profile by their player id.
                BusinessUtil.requestPlayerInfo(mActivityFrame, model.getId());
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
                // Asks for the page at the current pageIndex, which the last success already
                // advanced.
                requestPlayers(false);
            }
        });

        pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // While another request is running the refresh is dropped, and the page index is
                // left alone so that request's result is still handled correctly.
                if (isRequesting) {
                    pullToRefreshView.onHeaderRefreshComplete();
                    return;
                }
                pageIndex = 0;
                requestPlayers(true);
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Voting needs a bound account. Without one, the login prompt is shown and no
                // dialog opens.
                if (!BusinessUtil.isBindAccount()) {
                    AccountManager.promptLogin(mActivityFrame);
                    return;
                }

                DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "你确定要给本书投点赞票吗?\n同一本小说每个帐号每天只能投一票.", "确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startSendRequest();
                    }
                }, "取消", null, true);
            }
        });
    }

    @Override
    protected void setAdapters() {
        listView.setAdapter(adapter);
    }

    @Override
    protected void initOver() {
        // The first load goes through the same pull-down path as a manual refresh.
        pullToRefreshView.simulatePullDown();
    }

    /***
     * 请求投票的人
     * @param isRefresh 是否刷新请求
     */
    private void requestPlayers(final boolean isRefresh) {
        // Drops the call while a request runs, including a load-more that fires during a refresh.
        if (isRequesting) {
            return;
        }

        isRequesting = true;
        listView.setEmptyViewNone();
        HttpGetBookRecommendTicketList.runTask(bookId, pageIndex, 20, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelRecommendTicketPlayer>>() {

            @Override
            public void responseSuccess(List<ModelRecommendTicketPlayer> result) {
                listView.setVisibility(View.VISIBLE);
                // A full page of 20 means more may exist, so the load-more footer is shown. Fewer,
                // for example 13, removes it because the end is reached.
                if (result.size() >= 20) {
                    listView.addFooterLoadMore();
                }
                else {
                    listView.removeFooterLoadMore();
                }

                // Page 0 replaces the old rows, so a refresh does not duplicate them.
                if (pageIndex == 0) {
                    mPlayers.clear();
                }
                mPlayers.addAll(result);
                adapter.notifyDataSetChanged();

                // Advanced only on success. After a failure pageIndex is kept, so a retry asks for
                // the same page.
                pageIndex++;
                listView.setEmptyViewEmpty();
                isRequesting = false;
                pullToRefreshView.onHeaderRefreshComplete();
            }

            @Override
            public void responseFailed(ModelHttpFailed result, Object obj) {
                // Failure shows the retry view, and isRequesting is reset so a new request can
                // start.
                listView.setEmptyViewRefresh();
                listView.showRefresh();
                isRequesting = false;
                pullToRefreshView.onHeaderRefreshComplete();
            }

            @Override
            public void responseException(Exception e, Object obj) {
                listView.setEmptyViewRefresh();
                listView.showRefresh();
                isRequesting = false;
                pullToRefreshView.onHeaderRefreshComplete();
            }

            // Left empty; this request's results are handled in the one-argument form above.
            @Override
            public void responseSuccess(List<ModelRecommendTicketPlayer> result, HttpRequestBaseTask<List<ModelRecommendTicketPlayer>> task) {
            }
        });
    }

    /***
     * 开始投点赞票请求
     */
    private void startSendRequest() {

        showProgressDialog("正在发送请求...", null);
        HttpSendRecommendTicket.runTask(bookId, new HttpRequestBaseTask.OnHttpRequestListener<Integer>() {

            // Left empty; the vote result is handled in the two-argument form below.
            @Override
            public void responseSuccess(Integer result) {
            }

            @Override
            public void responseSuccess(Integer result, HttpRequestBaseTask<Integer> task) {
                // The returned Integer is stored as the account's ticket count. Any exception here
                // is printed, and the screen still updates.
                try {
                    AccountManager.getInstance().getUserInfo().setRecommendTicket(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // When the activity is finishing, no dialog or toast is shown.
                if (isFinishing()) {
                    return;
                }

                dismissProgressDialog();

                MethodsUtil.showToast("投票成功");

                // Reloads the voter list through the pull-down path so the new vote appears.
                pullToRefreshView.simulatePullDown();
            }

            @Override
            public void responseFailed(ModelHttpFailed result, Object obj) {

                if (isFinishing()) {
                    return;
                }

                dismissProgressDialog();
                // The server's message is shown only when it is non-empty. Otherwise the progress
                // dialog just closes.
                if (result != null && result.getValue() != null && result.getValue().length() > 0) {
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", result.getValue(), "知道了", null, true);
                }
            }

            @Override
            public void responseException(Exception e, Object obj) {
                if (isFinishing()) {
                    return;
                }

                dismissProgressDialog();
                if (e != null) {
                    try {
                        String msg = "";
                        // String.valueOf of a Class gives text like "class
                        // java.net.SocketTimeoutException", and that is all the dialog shows.
                        msg = msg + String.valueOf(e.getClass());
                        DialogUtil.showOneButtonDialog(mActivityFrame, "提示", msg, "知道了", null, true);
                    } catch (Exception e2) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
