/*
 * Shows the books under one tag, passed in the intent, as a paged list that loads 20 books at a
 * time from HttpGetBestNovelList, with sort and completion-state filters in a list header. A
 * filter tap updates the selected TextViews and the shared sort and end fields, calls reset to
 * empty mBooks and set pageIndex back to 0, and then calls requestBooks. The load-more callback
 * also calls requestBooks, which asks for the current pageIndex. Every reply is checked against
 * requestTag, and only the reply to the latest request can change the list. A successful reply
 * appends to mBooks, advances pageIndex and decides which footers stay.
 */
package com.lannezo.ytaonovel.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterBookList;
import com.lannezo.ytaonovel.asynctask.HttpGetBestNovelList;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.util.GdtUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 显示标签下的小说列表
 */
public class ActivityTagBooksList extends ActivityFrame {

    /**
     * Intent extra key; initValues reads its value as the tag name, and every request sends it.
     */
    public static final String TAG = "tag";
    private TextView tvAllType, tvAllState, tvSortNew, tvSortHot, tvSortMonthHot, tvSortGood, tvNotEnd, tvEnd;

    /**
     * Zero-based page for the next request; it grows only on a matching successful reply and goes
     * back to 0 in reset.
     */
    private int pageIndex;
    private LoadMoreListView listView;
    /**
     * The adapter is built over this same list instance, so addAll and clear show up after
     * notifyDataSetChanged.
     */
    private ArrayList<ModelBook> mBooks;
    private AdapterBookList adapter;
    /**
     * Server sort key; the default must agree with tvSortMonthHot being selected in
     * setValuesForViews.
     */
    private String sort = "month_hot_value";
    /**
     * Completion filter sent with each request: -1 for all states, 1 from tvEnd, 0 from tvNotEnd.
     */
    private int end = -1;
    /**
     * Summary bar outside the list, shown while the filter header is scrolled away; tapping it
     * scrolls back to the header.
     */
    private LinearLayout llFilter;
    private TextView tvFilter;
    private View headerView;
    /**
     * Footer that holds the first-page spinner, or the retry or no-result message in
     * tvRefreshFirst.
     */
    private View footerLoadingFirst;
    private String mTag;
    private TextView tvRefreshFirst;
    private View llLoadingFirst;
    private LinearLayout llSubTypes;
    /**
     * Tag of the most recent request; callbacks compare the reply's tag with it.
     */
    private String requestTag = "";
    /**
     * Counts requests sent, so every request gets a distinct tag.
     */
    private int requestCount;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_cate_book_list);
    }

    @Override
    protected void initValues() {
        mTag = (String) getIntent().getSerializableExtra(TAG);
        mBooks = new ArrayList<ModelBook>();
        adapter = new AdapterBookList(mBooks, mActivityFrame);
    }

    @Override
    protected void initViews() {
        llFilter = (LinearLayout) findViewById(R.id.llFilter);
        tvFilter = (TextView) findViewById(R.id.tvFilter);

        listView = (LoadMoreListView) findViewById(R.id.listView);
        // Inflated without a parent and added as the first header, so it sits at list position 0.
        headerView = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_book_list_filter_1, null);

        llSubTypes = (LinearLayout) headerView.findViewById(R.id.llSubTypes);

        tvAllType = (TextView) headerView.findViewById(R.id.tvAllType);
        tvAllState = (TextView) headerView.findViewById(R.id.tvAllState);
        tvSortNew = (TextView) headerView.findViewById(R.id.tvSortNew);
        tvSortHot = (TextView) headerView.findViewById(R.id.tvSortHot);
        tvSortMonthHot = (TextView) headerView.findViewById(R.id.tvSortMonthHot);
        tvSortGood = (TextView) headerView.findViewById(R.id.tvSortGood);
        tvNotEnd = (TextView) headerView.findViewById(R.id.tvNotEnd);
        tvEnd = (TextView) headerView.findViewById(R.id.tvEnd);
        listView.addHeaderView(headerView);

        // Only inflated here; initOver and reset attach it to the list.
        footerLoadingFirst = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_book_list_loading_book, null);
        tvRefreshFirst = (TextView) footerLoadingFirst.findViewById(R.id.tvRefreshFirst);
        llLoadingFirst = footerLoadingFirst.findViewById(R.id.llLoadingFirst);

    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("标签: " + mTag);
        btnBack.setVisibility(View.VISIBLE);
        // These initial selections must match the initial sort and end values, because
        // setFilterViewValue builds its text from the selected views.
        tvAllType.setSelected(true);
        tvSortMonthHot.setSelected(true);
        tvAllState.setSelected(true);
        llSubTypes.setVisibility(View.GONE);
        setFilterViewValue();
    }

    @Override
    protected void setListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the filter header, positions past the books are footers
                if (position < 1 || position > mBooks.size()) {
                    return;
                }
                Intent intent = new Intent(mActivityFrame, ActivityBookDetail.class);
                intent.putExtra(ActivityBookDetail.BOOK, (Serializable) mBooks.get(position - 1));
                startActivity(intent);
            }
        });
        listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // At position 0 the header with the same filters is still on screen, so the
                // summary bar would duplicate it.
                if (firstVisibleItem == 0) {
                    llFilter.setVisibility(View.GONE);
                } else {
                    llFilter.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void doLoadData() {
                // The page asked for is pageIndex, which the last successful reply already
                // advanced.
                requestBooks();
            }
        });
        tvSortNew.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the option that is already selected does nothing, so the list is not
                // cleared and fetched again.
                if (tvSortNew.isSelected()) {
                    return;
                }
                tvSortNew.setSelected(true);
                tvSortGood.setSelected(false);

                tvSortHot.setSelected(false);
                tvSortMonthHot.setSelected(false);
                sort = "update_time";
                // reset must come before the request so it asks for page 0 of the new sort into an
                // empty list.
                reset();
                requestBooks();
            }
        });
        tvSortHot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (tvSortHot.isSelected()) {
                    return;
                }

                tvSortNew.setSelected(false);
                tvSortGood.setSelected(false);
                tvSortHot.setSelected(true);
                tvSortMonthHot.setSelected(false);
                sort = "read_count";
                reset();
                requestBooks();
            }
        });
        tvSortMonthHot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (tvSortMonthHot.isSelected()) {
                    return;
                }
                tvSortNew.setSelected(false);
                tvSortGood.setSelected(false);
                tvSortHot.setSelected(false);
                tvSortMonthHot.setSelected(true);
                sort = "month_hot_value";
                reset();
                requestBooks();
            }
        });
        tvSortGood.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (tvSortGood.isSelected()) {
                    return;
                }
                tvSortNew.setSelected(false);
                tvSortGood.setSelected(true);

                tvSortHot.setSelected(false);
                tvSortMonthHot.setSelected(false);
                sort = "average_score";
                reset();
                requestBooks();
            }
        });

        tvAllState.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (tvAllState.isSelected()) {
                    return;
                }
                tvEnd.setSelected(false);
                tvNotEnd.setSelected(false);
                tvAllState.setSelected(true);
                // Same pattern as the sort options: set the selection and end, clear, then fetch
                // the first page.
                end = -1;
                reset();
                requestBooks();
            }
        });
        tvEnd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (tvEnd.isSelected()) {
                    return;
                }
                tvEnd.setSelected(true);
                tvNotEnd.setSelected(false);
                tvAllState.setSelected(false);
                end = 1;
                reset();
                requestBooks();
            }
        });
        tvNotEnd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (tvNotEnd.isSelected()) {
                    return;
                }
                tvEnd.setSelected(false);
                tvNotEnd.setSelected(true);
                tvAllState.setSelected(false);
                end = 0;
                reset();
                requestBooks();
            }
        });

        tvRefreshFirst.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the failure text makes this a retry button; the no-result message uses the
                // same view, and tapping it does nothing.
                if (tvRefreshFirst.getText().toString().contains("点击重试")) {
                    tvRefreshFirst.setVisibility(View.INVISIBLE);
                    llLoadingFirst.setVisibility(View.VISIBLE);
                    requestBooks();
                }
            }
        });
        llFilter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Selecting position 0 brings the filter header back into view.
                listView.setSelection(0);
            }
        });
    }

    @Override
    protected void setAdapters() {
        listView.setAdapter(adapter);
    }

    @Override
    protected void initOver() {
        // The spinner footer goes in before the first request so the empty list shows loading.
        listView.addFooterView(footerLoadingFirst);
        tvRefreshFirst.setVisibility(View.INVISIBLE);
        llLoadingFirst.setVisibility(View.VISIBLE);
        requestBooks();

        LinearLayout llAd = (LinearLayout) findViewById(R.id.llAd);
        GdtUtil.addBanner(mActivityFrame, llAd, null, "Record", false);
    }

    /**
     * Sends one request for page pageIndex with 20 books, filtered by mTag, sort and end; the
     * callbacks update mBooks, pageIndex and the footers.
     */
    private void requestBooks() {
        // For example, month-hot with all states on the first page gives "month_hot_value_-1_0_"
        // followed by the request count. Every request gets a new count, so a late reply for an
        // earlier request is dropped.
        requestTag = sort + "_" + end + "_" + pageIndex + "_" + (++requestCount);
        HttpGetBestNovelList.runTask(requestTag, pageIndex, 20, mTag, sort, end, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBook>>() {

            @Override
            public void responseSuccess(List<ModelBook> obj) {

            }

            @Override
            public void responseSuccess(List<ModelBook> obj, HttpRequestBaseTask<List<ModelBook>> task) {
                // A reply whose tag differs belongs to an older request, for example one sent
                // before a filter change, and is dropped.
                String responseTag = ((HttpGetBestNovelList) task).getRequestTag();
                if (!requestTag.equals(responseTag)) {
                    return;
                }
                // Books are appended, and the page advances so the next load-more asks for the
                // following page.
                mBooks.addAll(obj);
                adapter.notifyDataSetChanged();
                pageIndex++;
                // An empty reply shows the no-result message in place of the spinner; otherwise
                // the first-page footer is removed because books now fill the list.
                if (obj.size() == 0) {
                    tvRefreshFirst.setText("没有符合条件的小说");
                    tvRefreshFirst.setVisibility(View.VISIBLE);
                    llLoadingFirst.setVisibility(View.GONE);
                } else {
                    listView.removeFooterView(footerLoadingFirst);
                }
                // A full page of 20 may have more behind it, so load-more stays; 13 books means
                // the end was reached, and the footer goes.
                if (obj.size() >= 20) {
                    listView.addFooterLoadMore();
                } else {
                    listView.removeFooterLoadMore();
                }
            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object task) {
                String responseTag = ((HttpGetBestNovelList) task).getRequestTag();
                if (!requestTag.equals(responseTag)) {
                    return;
                }
                listView.showRefresh();
                // Only when nothing has loaded does the spinner give way to the retry message;
                // books already shown are kept.
                if (mBooks.size() == 0) {
                    listView.removeFooterLoadMore();
                    tvRefreshFirst.setText("加载失败,点击重试");
                    tvRefreshFirst.setVisibility(View.VISIBLE);
                    llLoadingFirst.setVisibility(View.GONE);
                }
            }

            @Override
            public void responseException(Exception exception, Object task) {
                String responseTag = ((HttpGetBestNovelList) task).getRequestTag();
                if (!requestTag.equals(responseTag)) {
                    return;
                }
                listView.showRefresh();
                if (mBooks.size() == 0) {
                    listView.removeFooterLoadMore();
                    tvRefreshFirst.setText("加载失败,点击重试");
                    tvRefreshFirst.setVisibility(View.VISIBLE);
                    llLoadingFirst.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Clears the results for a new filter and restores the first-page loading state before the
     * next request.
     */
    private void reset() {
        mBooks.clear();
        pageIndex = 0;
        // Removing before adding keeps exactly one copy of the footer, whether or not a successful
        // reply had already removed it.
        listView.removeFooterView(footerLoadingFirst);
        listView.addFooterView(footerLoadingFirst);
        tvRefreshFirst.setVisibility(View.INVISIBLE);
        llLoadingFirst.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
        // The load-more footer comes back only after a reply with a full page.
        listView.removeFooterLoadMore();

        setFilterViewValue();

    }

    /**
     * Builds the summary from the selected views, for example month-hot with all states gives
     * "本月最热/全部 >".
     */
    private void setFilterViewValue() {
        String filterValue = "";
        if (tvSortNew.isSelected()) {
            filterValue += "最近更新";
        } else if (tvSortHot.isSelected()) {
            filterValue += "总榜最热";
        } else if (tvSortMonthHot.isSelected()) {
            filterValue += "本月最热";
        } else if (tvSortGood.isSelected()) {
            filterValue += "好评排行";
        }

        if (tvAllState.isSelected()) {
            filterValue += "/全部";
        } else if (tvNotEnd.isSelected()) {
            filterValue += "/连载";
        } else {
            // If neither all nor serializing is selected, the completed option is assumed.
            filterValue += "/完本";
        }

        filterValue += " >";
        tvFilter.setText(filterValue);
    }

}
