/*
 * Shows one book's details in a list header and, below it, the book lists that contain that book,
 * fetched from the server ten at a time. The pull-down refresh and the load-more footer both go
 * through startRequestBL, and they share mIndex (the next page) and isRequesting (one fetch at a
 * time). A refresh resets mIndex to 0, so the next successful reply replaces the list instead of
 * appending to it. The "add to my book list" button loads the user's own lists into a selection
 * dialog whose first row creates a new list. Coming back with RESULT_OK from either child screen
 * refreshes again.
 */
package com.lannezo.ytaonovel.booklist;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.control.PullToRefreshView;
import com.lannezo.ytaonovel.control.RateControl;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 书单列表界面，根据书籍来获取书籍的书单
 */
public class ActivityBLHasBook extends ActivityFrame {

    /**
     * Passed to startActivityForResult in showMyBookListDialog and checked in onActivityResult; an
     * OK result for either code triggers a refresh.
     */
    public static final int REQUEST_CODE_ADD_BOOK = 0x111;
    public static final int REQUEST_CODE_CREATE_BL = 0x112;

    /**
     * Intent extra key under which the caller must put the ModelBook; initValues reads it as a
     * Serializable.
     */
    public static final String BOOK = "book";

    private PullToRefreshView mPullToRefreshView;
    private LoadMoreListView mListView;
    private ModelBook mBook;
    private List<ModelBL> mItems;
    private AdapterBLList mAdapter;
    /**
     * Page index sent to the server: 0 is the first page, it is incremented after each successful
     * page, and a header refresh resets it to 0.
     */
    private int mIndex;
    /**
     * True while a book-list page request is running; startRequestBL sets it and the failure,
     * exception and two-argument success callbacks clear it.
     */
    private boolean isRequesting;

    // header
    private ImageView ivSignFlag;
    private ImageView ivBookCover;
    private TextView tvBookName;
    private TextView tvAuthor;
    private TextView tvType;
    private TextView tvState;
    private TextView tvLatestChapter;
    private RateControl rateControl;
    private TextView tvScore;
    private TextView tvWordCount;
    private TextView tvLastUpdateTime;
    private TextView tvAddToMyBookList;
    private TextView tvRecommendToBookList;
    private ImageView ivLine;
    private ImageView ivLine1;
    private ImageView ivLine2;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.booklist_activity_bl_has_book);
    }

    @Override
    protected void initValues() {
        mBook = (ModelBook) getIntent().getSerializableExtra(BOOK);
        mItems = new ArrayList<>();
        mAdapter = new AdapterBLList(mItems, mActivityFrame);
    }

    @Override
    protected void initViews() {
        // The header is added to the list, so it occupies list position 0 and every item position
        // is shifted by one.
        View headerView = LayoutInflater.from(this).inflate(R.layout.booklist_view_has_book_header, null);
        ivSignFlag = (ImageView) headerView.findViewById(R.id.ivSignFlag);
        ivBookCover = (ImageView) headerView.findViewById(R.id.ivBookCover);
        tvAuthor = (TextView) headerView.findViewById(R.id.tvAuthor);
        tvType = (TextView) headerView.findViewById(R.id.tvType);
        tvState = (TextView) headerView.findViewById(R.id.tvState);
        tvLatestChapter = (TextView) headerView.findViewById(R.id.tvLatestChapter);
        rateControl = (RateControl) headerView.findViewById(R.id.rateControl);
        tvScore = (TextView) headerView.findViewById(R.id.tvScore);
        tvBookName = (TextView) headerView.findViewById(R.id.tvBookName);
        tvWordCount = (TextView) headerView.findViewById(R.id.tvWordCount);
        tvLastUpdateTime = (TextView) headerView.findViewById(R.id.tvLastUpdateTime);
        tvAddToMyBookList = (TextView) headerView.findViewById(R.id.tvAddToMyBookList);
        tvRecommendToBookList = (TextView) headerView.findViewById(R.id.tvRecommendToBookList);
        ivLine = (ImageView) headerView.findViewById(R.id.ivLine);
        ivLine1 = (ImageView) headerView.findViewById(R.id.ivLine1);
        ivLine2 = (ImageView) headerView.findViewById(R.id.ivLine2);
        mListView = (LoadMoreListView) findViewById(R.id.listView);
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pullRefreshView);
        // Only pull-down refresh is enabled; paging is handled by the list's load-more footer, not
        // by pulling up.
        mPullToRefreshView.setNeedPullDownUpdate(true);
        mPullToRefreshView.setNeedPullHighLoadMore(false);
        mListView.addHeaderView(headerView);

    }

    @Override
    protected void setValuesForViews() {
        MethodsUtil.setBookCoverImage(mBook.getBookName(), mBook.getBookCover(), ivBookCover);
        tvBookName.setText(mBook.getBookName());
        tvAuthor.setText(mBook.getAuthor());
        tvType.setText(mBook.getTypeName());
        String tempString = "连载";
        if (mBook.getEnd() == 1)
            tempString = "完本";
        tvState.setText(tempString + "　" + mBook.getChapterCount() + "章");
        tvLastUpdateTime.setText("更新于" + MethodsUtil.formatTimeToString(mBook.getUpdateTime()));
        tvLatestChapter.setText("最新章节: " + mBook.getLastChapterName());
        // Integer division truncates large counts: 85000 shows "共85000字", while 123456 shows
        // "共12万字".
        int wordCount = Integer.valueOf(mBook.getWordCount());
        if (wordCount < 100000)
            tvWordCount.setText("共" + wordCount + "字");
        else
            tvWordCount.setText("共" + wordCount / 10000 + "万字");
        // The flag is only ever made visible here and never hidden, so unsigned books keep the
        // layout's default visibility.
        if (mBook.getSigned() == 1)
            ivSignFlag.setVisibility(View.VISIBLE);
        // The average score is doubled for display: 4.3 becomes "8.6分", and the rate control gets
        // the truncated value 8.
        rateControl.setScore((int) (mBook.getAverageScore() * 2));
        tvScore.setText(String.format("%.1f分", mBook.getAverageScore() * 2));
    }

    @Override
    protected void setListeners() {

        // A bound account is required; without one, a login prompt is shown and the user's own
        // lists are not requested.
        tvAddToMyBookList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!BusinessUtil.isBindAccount()) {
                    AccountManager.promptLogin(mActivityFrame);
                    return;
                }
                requestMyBLLit();
            }
        });

        tvRecommendToBookList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!BusinessUtil.isBindAccount()) {
                    AccountManager.promptLogin(mActivityFrame);
                    return;
                }

            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the list has a header view at position 0
                position = position - 1;
                // Offsetting the header makes it -1, and footer rows fall at or beyond
                // mItems.size(); both are ignored.
                if(position >= mItems.size() || position < 0)
                    return;
                ModelBL bl = mItems.get(position);
                Intent intent = new Intent(mActivityFrame, ActivityBLDetail.class);
                intent.putExtra("bl", bl);
                startActivity(intent);

            }
        });

        // Load-more continues from the current mIndex, which the last successful reply has already
        // advanced.
        mListView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void doLoadData() {
                startRequestBL();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });

        mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // While a fetch is running, the refresh indicator is simply closed so it does not
                // spin forever; otherwise the page resets to 0 for a full reload.
                if (isRequesting) {
                    mPullToRefreshView.onHeaderRefreshComplete();
                    return;
                }
                mIndex = 0;
                startRequestBL();
            }
        });

    }

    @Override
    protected void setAdapters() {
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initOver() {
        mPullToRefreshView.simulatePullDown();
    }

    private void startRequestBL() {
        if (isRequesting)
            return;
        isRequesting = true;
        // Requests page mIndex with a page size of 10 and the string "new" for this book's id;
        // only the two-argument success overload does any work.
        HttpGetBLList.runTask(mIndex, 10, "new", mBook.getBookId(), new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBL>>() {
            @Override
            public void responseSuccess(List<ModelBL> result) {

            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object extras) {
                // On failure, mIndex is left unchanged, so the next refresh or load-more retries
                // the same page.
                mPullToRefreshView.onHeaderRefreshComplete();
                isRequesting = false;

            }

            @Override
            public void responseException(Exception e, Object extras) {
                mPullToRefreshView.onHeaderRefreshComplete();
                isRequesting = false;
            }

            @Override
            public void responseSuccess(List<ModelBL> result, HttpRequestBaseTask<List<ModelBL>> task) {
                // A reply arriving after the activity has started finishing is dropped without
                // touching views.
                if(ActivityBLHasBook.this.isFinishing())
                    return;
                // A full page of 10 suggests more data and shows the load-more footer; a short
                // page, for example 7, removes it.
                if (result.size() >= 10) {
                    mListView.addFooterLoadMore();
                } else {
                    mListView.removeFooterLoadMore();
                }
                // Only a first-page reply clears the old items, so a refresh replaces the list
                // while load-more appends to it.
                if(mIndex == 0)
                    mItems.clear();
                mIndex++;
                mItems.addAll(result);
                mAdapter.notifyDataSetChanged();
                mPullToRefreshView.onHeaderRefreshComplete();
                isRequesting = false;
            }
        });
    }

    /**
     * The user's own-list request that is currently awaited; setting it to null (on cancel or
     * completion) makes any later reply from it ignored.
     */
    private HttpGetMyBLList mHttpGetMyBLList;
    private void requestMyBLLit() {
        showProgressDialog("正在请求数据...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mHttpGetMyBLList = null;
            }
        });
        // A page size of 10000 from page 0 fetches all of the user's lists in one reply.
        mHttpGetMyBLList = HttpGetMyBLList.runTask(0, 10000, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBL>>() {
            @Override
            public void responseSuccess(List<ModelBL> result) {

            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object extras) {
                // extras is compared against the current task in onRequestMyBLListFailed to decide
                // whether this failure still matters.
                onRequestMyBLListFailed(extras);
            }

            @Override
            public void responseException(Exception e, Object extras) {
                onRequestMyBLListFailed(extras);
            }

            @Override
            public void responseSuccess(List<ModelBL> result, HttpRequestBaseTask<List<ModelBL>> task) {
                if(ActivityBLHasBook.this.isFinishing())
                    return;
                // Replies from a cancelled or superseded request are ignored; the identity check
                // against the stored task enforces this.
                if(mHttpGetMyBLList != task)
                    return;
                dismissProgressDialog();
                mHttpGetMyBLList = null;
                showMyBookListDialog(result);
            }
        });
    }

    /**
     * For the request that is still awaited, closes the progress dialog, forgets the task and
     * shows a failure toast.
     */
    private void onRequestMyBLListFailed(Object task) {
        // Like the success path, only the most recent, uncancelled request is answered.
        if (isFinishing() || mHttpGetMyBLList != task)
            return;
        dismissProgressDialog();
        mHttpGetMyBLList = null;
        MethodsUtil.showToast("请求数据失败");
    }

    private void showMyBookListDialog(final List<ModelBL> result) {
        // first entry stands for "create a new book list"
        result.add(0, null);
        final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
        View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.booklist_view_dialog_select_bl, null);
        // Width is the screen minus 40dp. Height is 50dp per row with a minimum of 200dp and a cap
        // of the screen height minus 100dp. For example, at density 2 with 3 lists (4 rows) the
        // height is max(400, 400) = 400px; with 40 lists it is 4000px, capped to 1720px on a
        // 1920px screen.
        int width = MethodsUtil.getScreenWidth() - (int) (40 * MethodsUtil.getScreenDensity());
        int maxHeight = MethodsUtil.getScreenHeight() - (int) (100 * MethodsUtil.getScreenDensity());
        int height = (int) (200 * MethodsUtil.getScreenDensity());
        int tempHeight = (int) (50 * result.size() * MethodsUtil.getScreenDensity());
        if (tempHeight >= height)
            height = tempHeight;
        if (height <= maxHeight)
            maxHeight = height;
        dialog.addContentView(view, new ViewGroup.LayoutParams(width, maxHeight));
        // Only a row tap or cancel closes the dialog; a touch outside does not.
        dialog.setCanceledOnTouchOutside(false);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        listView.setAdapter(new AdapterSelectBLList(result, mActivityFrame));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // Row 0 is the null placeholder and opens list creation with this book; any other
                // row adds the book to result.get(position).
                if (position == 0) {
                    Intent intent = new Intent(mActivityFrame, ActivityCreateBL.class);
                    intent.putExtra("book", mBook);
                    ActivityBLHasBook.this.startActivityForResult(intent, REQUEST_CODE_CREATE_BL);
                } else {
                    ModelBL bl = result.get(position);
                    Intent intent = new Intent(mActivityFrame, ActivityAddBook.class);
                    intent.putExtra("book", mBook);
                    intent.putExtra("bl", bl);
                    ActivityBLHasBook.this.startActivityForResult(intent, REQUEST_CODE_ADD_BOOK);
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both a book added to an existing list and a newly created list change which lists
        // contain this book, so both reload from page 0.
        if (resultCode == Activity.RESULT_OK && REQUEST_CODE_ADD_BOOK == requestCode) {
            mPullToRefreshView.simulatePullDown();
        } else if (resultCode == Activity.RESULT_OK && REQUEST_CODE_CREATE_BL == requestCode) {
            mPullToRefreshView.simulatePullDown();
        }
    }
}
