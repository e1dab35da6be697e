/*
 * Shows one book list in detail: a header with the creator, title, description, counts and tags,
 * and a paged list of the list's books. The ModelBL arrives as a serialized extra. initOver first
 * seeds the rows from the books embedded in it and then calls simulatePullDown, while the
 * header-refresh and load-more listeners drive startRequestBLBook, which replaces the rows on page
 * 0 and appends later pages. Whether the signed-in user's id equals the creator's id decides the
 * tools shown: the owner gets add, edit, delete and a per-book operations dialog, and everyone
 * else gets favorite, praise and star gifting. The favorite field and mBL are shared state,
 * updated by network callbacks and results from child screens and read again whenever the views
 * are refreshed.
 */
package com.lannezo.ytaonovel.booklist;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.activity.ActivityTagBooksList;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.control.PullToRefreshView;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelGift;
import com.lannezo.ytaonovel.model.ModelPlayer;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 书单详情页面
 *
 */
public class ActivityBLDetail extends ActivityFrame {

    /**
     * BL is the extra key for the serialized ModelBL read in initValues. BL_HOME is a boolean
     * extra; when it is false or absent, setValuesForViews hides the entry to the book-list home
     * screen.
     */
    public static final String BL = "bl";
    public static final String BL_HOME = "blHome";

    /**
     * Request codes passed to startActivityForResult; onActivityResult tells the three child
     * screens apart only by these values, so they must stay distinct.
     */
    public static final int REQUEST_CODE_EDIT_BL = 273;
    public static final int REQUEST_CODE_EDIT_BOOK = 274;
    public static final int REQUEST_CODE_ADD_BOOK = 275;

    /**
     * The book list being shown. It is updated in place by edit results and by successful praise,
     * favorite and gift responses, and the header text is re-rendered from it.
     */
    private ModelBL mBL;
    /**
     * Page index sent with each book-page request. The header refresh resets it to 0, and it rises
     * by one only after a successful page. While it is 0, the response replaces mItems instead of
     * appending to them.
     */
    private int mIndex;
    /**
     * The same list instance is handed to mAdapter, so the rows show whatever is added to or
     * removed from it once notifyDataSetChanged is called.
     */
    private List<ModelBLBook> mItems;
    private AdapterBLBookList mAdapter;
    private LoadMoreListView mListView;
    private PullToRefreshView mPullToRefreshView;
    /**
     * Keeps at most one page request in flight. startRequestBLBook sets it, and the success,
     * failure and exception callbacks clear it.
     */
    private boolean isRequesting;
    private boolean blHome;
    /**
     * Makes checkContentLen run its delayed line-count check only once.
     */
    private boolean contentLenChecked;
    /**
     * The book whose edit screen is open. It is the same instance held in mItems, so writing the
     * returned description into it changes that row directly.
     */
    private ModelBLBook mEditBlBook;
    /**
     * Handles of the running remove, delete and gift tasks. Cancelling the progress dialog nulls
     * the matching field, and the callbacks drop any response whose task no longer matches it.
     */
    private HttpDeleteBL mHttpDeleteBL;
    private HttpRemoveBook mHttpRemoveBook;
    private HttpSendBLGift mHttpSendBLGift;

    // 0未收藏; 1已收藏; -1不需要这个按钮
    private int favorite = -1;

    /**
     * The add, edit and delete buttons are shown only to the creator. The favorite icon, star and
     * comment labels sit outside the list header, while the fields from ivHead down are found
     * inside the inflated header.
     */
    private Button btnAdd;
    private Button btnEdit;
    private Button btnDel;
    private ImageView ivFavorite;
    private TextView tvStar;
    private TextView tvComment;
    private ImageView ivBLHomeLine;
    private TextView tvBLHome;

    private ImageView ivHead;
    private ImageView ivUserFlag;
    private TextView tvUserName;
    private TextView tvTitle;
    private TextView tvDescp;
    private TextView tvDisplay;
    private TextView tvPublishTime;
    private TextView tvPraiseCount;
    private TextView tvFavoriteCount;
    private TextView tvReplyCount;
    private LinearLayout llTags;


    @Override
    protected void setMyContentView() {
        setContentView(R.layout.booklist_activity_bl_detail);
    }

    @Override
    protected void initValues() {
        // mBL and its creator are dereferenced without null checks from here on, so callers must
        // always supply the BL extra.
        mBL = (ModelBL) getIntent().getSerializableExtra(BL);
        blHome = getIntent().getBooleanExtra(BL_HOME, false);
        mItems = new ArrayList<>();
        // The adapter gets the live mItems list and the book list model it belongs to.
        mAdapter = new AdapterBLBookList(mItems,
                mActivityFrame);
        mAdapter.setBl(mBL);
    }


    @Override
    protected void initViews() {
        btnAdd = findViewById(R.id.btnAdd);
        btnEdit =  findViewById(R.id.btnEdit);
        btnDel =  findViewById(R.id.btnDel);
        ivFavorite =  findViewById(R.id.ivFavorite);
        tvStar =  findViewById(R.id.tvStar);
        tvComment =  findViewById(R.id.tvComment);
        ivBLHomeLine =  findViewById(R.id.ivBLHomeLine);
        tvBLHome =  findViewById(R.id.tvBLHome);

        mListView = findViewById(R.id.listView);
        mPullToRefreshView = findViewById(R.id.pullRefreshView);
        // Pull-down refresh is on and pull-to-load-more is off; paging is handled by the
        // LoadMoreListView footer and its doLoadData callback instead.
        mPullToRefreshView.setNeedPullDownUpdate(true);
        mPullToRefreshView.setNeedPullHighLoadMore(false);

        // The header is inflated without a parent and added as a list header. It scrolls with the
        // books and takes list position 0, which is why the item click handler shifts positions by
        // one.
        View headerView = LayoutInflater.from(ActivityBLDetail.this).inflate(R.layout.booklist_view_bl_detail_header, null);
        ivHead = (ImageView) headerView.findViewById(R.id.ivHead);
        ivUserFlag = (ImageView) headerView.findViewById(R.id.ivUserFlag);
        tvUserName = (TextView) headerView.findViewById(R.id.tvUserName);
        tvTitle = (TextView) headerView.findViewById(R.id.tvTitle);
        tvDescp = (TextView) headerView.findViewById(R.id.tvDescp);
        tvDisplay = (TextView) headerView.findViewById(R.id.tvDisplay);
        tvPublishTime = (TextView) headerView.findViewById(R.id.tvPublishTime);
        tvPraiseCount = (TextView) headerView.findViewById(R.id.tvPraiseCount);
        tvFavoriteCount = (TextView) headerView.findViewById(R.id.tvFavoriteCount);
        tvReplyCount = (TextView) headerView.findViewById(R.id.tvReplyCount);
        llTags =  headerView.findViewById(R.id.llTags);
        mListView.addHeaderView(headerView);
    }

    @Override
    protected void setValuesForViews() {
        // Ownership test: a user is signed in and their id equals the creator's id. A visitor who
        // is not signed in is treated as a non-owner, and the same test is repeated in the item
        // click handler and the page response.
        if (AccountManager.getInstance().getUserInfo() != null
                && AccountManager.getInstance().getUserInfo().getId() == mBL.getCreator().getId()) {
            // 显示编辑、添加、删除按钮
            btnAdd.setVisibility(View.VISIBLE);
            btnEdit.setVisibility(View.VISIBLE);
            btnDel.setVisibility(View.VISIBLE);
            ivFavorite.setVisibility(View.GONE);
        } else {
            btnEdit.setVisibility(View.GONE);
            btnDel.setVisibility(View.GONE);
            btnAdd.setVisibility(View.GONE);
            // favorite starts at -1, so before the first page response the icon stays hidden for
            // non-owners. When this method runs again after an edit, it uses whatever value the
            // latest response or toggle left.
            if (favorite == 0) {
                ivFavorite.setVisibility(View.VISIBLE);
                ivFavorite.setImageResource(R.drawable.icon_shoucang_nor);
            } else if (favorite == 1) {
                ivFavorite.setVisibility(View.VISIBLE);
                ivFavorite.setImageResource(R.drawable.icon_shoucang_complete);
            } else {
                ivFavorite.setVisibility(View.GONE);
            }
        }


        ModelPlayer creator = mBL.getCreator();
        MethodsUtil.setImageViewImageRound(creator.getHeaderUrl(), ivHead);
        BusinessUtil.setUserFlagView(creator.getIsSigned(), creator.getSignLevel(), creator.isVip(), ivUserFlag);
        // VIP creators get a highlight colour for their name; everyone else gets grey.
        if (creator.isVip()) {
            tvUserName.setTextColor(Color.parseColor("#eb3d00"));
        } else {
            tvUserName.setTextColor(Color.parseColor("#888888"));
        }
        tvUserName.setText(BusinessUtil.getUserRemarkName(creator.getId(), creator.getNickName()));
        // A sex value of 0 gets the male icon, and any other value gets the female icon.
        if (creator.getSex() == 0) {
            //男
            tvUserName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_male, 0);
        } else {
            //女
            tvUserName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_female, 0);
        }
        tvTitle.setText(mBL.getTitle());
        tvDescp.setText(mBL.getDescp());
        tvPublishTime.setText(MethodsUtil.formatTimeToString(mBL.getCreateTime()));
        // Counts are turned into text by concatenating them with an empty string.
        tvPraiseCount.setText(mBL.getPraiseCount() + "");
        tvFavoriteCount.setText(mBL.getCollectCount() + "");
        tvReplyCount.setText(mBL.getCommentCount() + "");
        tvStar.setText(mBL.getStarCount() + "颗星星");
        tvComment.setText(mBL.getCommentCount() + "条评论");

        // This only ever hides the home entry and never shows it again, so running
        // setValuesForViews again is harmless.
        if (!blHome) {
            tvBLHome.setVisibility(View.GONE);
            ivBLHomeLine.setVisibility(View.GONE);
        }
        // The tag chips are rebuilt from the current keywords every time, which picks up keyword
        // changes from the edit screen.
        setTags();
    }

    @Override
    protected void setListeners() {
        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusinessUtil.requestPlayerInfo(mActivityFrame, mBL.getCreator().getId());
            }
        });
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivityFrame, ActivityAddBook.class);
                // The key "bl" matches the BL constant, so child screens can read the list under
                // the same key.
                intent.putExtra("bl", mBL);
                startActivityForResult(intent, REQUEST_CODE_ADD_BOOK);
            }
        });
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivityFrame,
                        ActivityEditBL.class);
                intent.putExtra("bl", mBL);
                startActivityForResult(intent, REQUEST_CODE_EDIT_BL);
            }
        });
        btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting needs confirmation first; only the confirm button starts
                // startDeleteRequest, and the cancel button has no listener.
                DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "你确定要删除此书单吗？\n\n删除后无法恢复，请谨慎操作！", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startDeleteRequest();
                    }
                }, "取消", null, true);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is shifted by one because of the header. Tapping the first book
                // gives position 1 and index 0; tapping the header gives -1, and any position past
                // the end (such as a footer) is ignored by the range check.
                position -= 1;
                if (position < 0 || position >= mItems.size()) {
                    return;
                }
                final ModelBLBook item = mItems.get(position);
                // The owner gets the operations dialog for the book, and anyone else goes straight
                // to the book's info.
                if (AccountManager.getInstance().getUserInfo() != null
                        && AccountManager.getInstance().getUserInfo().getId() == mBL.getCreator().getId()) {
                    showBookOpDialog(item);
                } else {
                    BusinessUtil.requestBookInfo(mActivityFrame, item.getBook().getBookId());
                }
            }
        });

        mListView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }

            @Override
            public void doLoadData() {
                // Load-more fetches the page at the current mIndex, which the last successful
                // response already advanced.
                startRequestBLBook();
            }
        });

        mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // A refresh is ignored while another page request is running.
                if (isRequesting) {
                    return;
                }
                // Setting mIndex to 0 is what makes the response clear mItems before adding the
                // new rows.
                mIndex = 0;
                startRequestBLBook();
            }
        });

        tvPraiseCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Praising needs a bound account. After this check, getUserInfo is used without a
                // null check.
                if (!BusinessUtil.isBindAccount()) {
                    AccountManager.promptLogin(mActivityFrame);
                    return;
                }
                // The owner opens the list of users who praised it, and others send a praise. Each
                // successful praise adds one to the local count without fetching it again.
                if (AccountManager.getInstance().getUserInfo().getId() == mBL.getCreator().getId()) {
                    Intent intent = new Intent(mActivityFrame, ActivityBLPraisePlayerList.class);
                    intent.putExtra("blId", mBL.getId());
                    startActivity(intent);
                } else {
                    startPraiseBookListRequest();
                }
            }
        });
        ivFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BusinessUtil.isBindAccount()) {
                    AccountManager.promptLogin(mActivityFrame);
                    return;
                }
                // While favorite is -1 (not yet known), tapping the icon does nothing.
                if (favorite == 0) {
                    startFavoriteBookListRequest();
                } else if (favorite == 1) {
                    startCancelFavoriteBookListRequest();
                }
            }
        });
        tvFavoriteCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BusinessUtil.isBindAccount()) {
                    AccountManager.promptLogin(mActivityFrame);
                    return;
                }
                // The owner opens the list of users who favorited it. For everyone else, the count
                // label toggles the favorite just as the icon does.
                if (AccountManager.getInstance().getUserInfo().getId() == mBL.getCreator().getId()) {
                    Intent intent = new Intent(mActivityFrame, ActivityBLFavoritePlayerList.class);
                    intent.putExtra("blId", mBL.getId());
                    startActivity(intent);
                } else {
                    if (favorite == 0) {
                        startFavoriteBookListRequest();
                    } else if (favorite == 1) {
                        startCancelFavoriteBookListRequest();
                    }
                }
            }
        });
        tvStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BusinessUtil.isBindAccount()) {
                    AccountManager.promptLogin(mActivityFrame);
                    return;
                }
                // The owner opens the history of gifts received, and others get the star gifting
                // dialog.
                if (AccountManager.getInstance().getUserInfo().getId() == mBL.getCreator().getId()) {
                    Intent intent = new Intent(mActivityFrame, ActivityBLGiftReceiveHistory.class);
                    intent.putExtra("bl", mBL);
                    startActivity(intent);
                } else {
                    showSendGiftDialog();
                }
            }
        });
        tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivityFrame, ActivityBLComments.class);
                intent.putExtra("bl", mBL);
                startActivity(intent);
            }
        });
        tvDisplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle decides its state by comparing the label text with the expand label,
                // so both labels here must match exactly. 10000 lines works as unlimited, and 8
                // must match the collapsed limit used in checkContentLen.
                if (tvDisplay.getText().equals("展开全部")) {
                    tvDescp.setMaxLines(10000);
                    tvDisplay.setText("收 起");
                } else {
                    tvDescp.setMaxLines(8);
                    tvDisplay.setText("展开全部");
                }
            }
        });
        tvBLHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivityFrame, ActivityBL.class));
            }
        });
    }

    @Override
    protected void setAdapters() {
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initOver() {
        // The embedded books give the screen rows before the network answers. The page-0 response
        // later clears and replaces them.
        if (mBL.getBooks() != null) {
            mItems.addAll(mBL.getBooks());
        }
        // The length check runs before the refresh, so the description's line count is measured
        // once, shortly after the views are filled.
        checkContentLen();
        mPullToRefreshView.simulatePullDown();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An edited list copies back only its title, description, keywords and open flag into mBL,
        // keeping counts and creator, and then re-renders the header and tags. Unlike the
        // edit-book branch, this one assumes data is non-null.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_EDIT_BL) {
            ModelBL bl = (ModelBL) data.getSerializableExtra("bl");
            mBL.setTitle(bl.getTitle());
            mBL.setDescp(bl.getDescp());
            mBL.setKeywords(bl.getKeywords());
            mBL.setOpen(bl.getOpen());
            setValuesForViews();
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_EDIT_BOOK) {
            // The returned description is written into the remembered row object and the list is
            // redrawn; if nothing was remembered or no data came back, the result is ignored.
            if (mEditBlBook != null && data != null) {
                String descp = data.getStringExtra("descp");
                mEditBlBook.setDescp(descp);
                mAdapter.notifyDataSetChanged();
            }
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_ADD_BOOK) {
            // After books are added, the list is fetched again from the start rather than merged
            // locally.
            mPullToRefreshView.simulatePullDown();
        }
    }

    private void setTags() {
        // Old chips are removed first so that running this again after an edit does not duplicate
        // them. Null or empty keywords hide the row.
        llTags.removeAllViews();
        if (mBL.getKeywords() == null || mBL.getKeywords().length() <= 0) {
            llTags.setVisibility(View.GONE);
            return;
        }
        llTags.setVisibility(View.VISIBLE);
        String keywords = mBL.getKeywords();
        // The full-width comma is turned into an ASCII comma so either separator splits. Example:
        // "a，b, ,c" becomes "a,b, ,c", which splits into a, b, " " and c; the blank piece trims to
        // empty and is skipped, leaving three chips.
        keywords = keywords.replace("，", ",");
        String [] keywordsList = keywords.split(",");
        for (String item : keywordsList) {
            item = item.trim();
            if (item.length() == 0) {
                continue;
            }
            TextView textView = new TextView(mActivityFrame);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textView.setTextColor(Color.parseColor("#888888"));
            textView.setText(item);
            textView.setBackgroundResource(R.drawable.label_bg);
            // Converts dp to pixels by multiplying by the screen density and truncating. At
            // density 2.0 this gives 20 px of horizontal and 14 px of vertical padding, with a 10
            // px right margin from the 5 dp below.
            int px10 = (int) (10 * MethodsUtil.getScreenDensity());
            int px7 = (int) (7 * MethodsUtil.getScreenDensity());
            textView.setPadding(px10, px7, px10, px7);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = (int) (MethodsUtil.getScreenDensity() * 5);
            llTags.addView(textView, lp);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivityFrame,
                            ActivityTagBooksList.class);
                    // The tag is read from the clicked chip, so the value passed on is the trimmed
                    // label shown.
                    intent.putExtra("tag",
                            ((TextView)v).getText().toString());
                    startActivity(intent);
                }
            });
        }
    }

    private void startPraiseBookListRequest() {
        // Only the overload that also receives the task is used. Failures and exceptions are
        // silent, and a success adds one to the praise count locally.
        HttpPraiseBookList.runTask(mBL.getId(), new HttpRequestBaseTask.OnHttpRequestListener<String>() {
            @Override
            public void responseSuccess(String result) {

            }

            @Override
            public void responseSuccess(String result,
                                        HttpRequestBaseTask<String> httpRequest) {
                MethodsUtil.showToast(result);
                mBL.setPraiseCount(mBL.getPraiseCount() + 1);
                tvPraiseCount.setText(mBL.getPraiseCount() + "");
            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object useObject) {

            }

            @Override
            public void responseException(Exception e, Object useObject) {

            }
        });
    }

    /**
     * On success the icon switches to the favorited image, the count goes up by one and favorite
     * becomes 1, so the next tap runs the cancel request.
     */
    private void startFavoriteBookListRequest() {
        HttpFavoriteBookList.runTask(mBL.getId(), new HttpRequestBaseTask.OnHttpRequestListener<String>() {
            @Override
            public void responseSuccess(String result) {

            }

            @Override
            public void responseSuccess(String result,
                                        HttpRequestBaseTask<String> httpRequest) {
                MethodsUtil.showToast(result);
                mBL.setCollectCount(mBL.getCollectCount() + 1);
                ivFavorite.setImageResource(R.drawable.icon_shoucang_complete);
                tvFavoriteCount.setText(mBL.getCollectCount() + "");
                favorite = 1;
            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object useObject) {

            }

            @Override
            public void responseException(Exception e, Object useObject) {

            }
        });
    }

    /**
     * This mirrors the favorite request: the count goes down by one and favorite returns to 0.
     */
    private void startCancelFavoriteBookListRequest() {
        HttpCancelFavoriteBookList.runTask(mBL.getId(), new HttpRequestBaseTask.OnHttpRequestListener<String>() {
            @Override
            public void responseSuccess(String result) {

            }

            @Override
            public void responseSuccess(String result, HttpRequestBaseTask<String> httpRequest) {
                MethodsUtil.showToast(result);
                mBL.setCollectCount(mBL.getCollectCount() - 1);
                ivFavorite.setImageResource(R.drawable.icon_shoucang_nor);
                tvFavoriteCount.setText(mBL.getCollectCount() + "");
                favorite = 0;
            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object useObject) {

            }

            @Override
            public void responseException(Exception e, Object useObject) {

            }
        });
    }

    /**
     * Fetches one page of books for this list and also learns the viewer's favorite state from the
     * same response.
     */
    private void startRequestBLBook() {
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        // Pages hold 20 items, mIndex is the page number, and "new" is passed through as given.
        HttpGetBLBookList.runTask(mIndex, 20, "new", mBL.getId(),
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBLBook>>() {
                    @Override
                    public void responseSuccess(List<ModelBLBook> result) {

                    }

                    @Override
                    public void responseSuccess(List<ModelBLBook> result,
                                                HttpRequestBaseTask<List<ModelBLBook>> httpRequest) {
                        // If the activity is finishing, the response is dropped without touching
                        // views; isRequesting stays set, since the screen is going away.
                        if (isFinishing()) {
                            return;
                        }
                        // A full page of 20 may mean more exist, so the load-more footer stays.
                        // Example: 20 results keep the footer and 13 remove it; if the last page
                        // holds exactly 20, the next request returns fewer and removes it then.
                        if (result.size() >= 20) {
                            mListView.addFooterLoadMore();
                        } else {
                            mListView.removeFooterLoadMore();
                        }
                        if (mIndex == 0) {
                            mItems.clear();
                        }

                        mItems.addAll(result);
                        mAdapter.notifyDataSetChanged();
                        mPullToRefreshView.onHeaderRefreshComplete();
                        // The favorite flag is not in the list result; it is read from the task
                        // object, cast to HttpGetBLBookList.
                        HttpGetBLBookList http = (HttpGetBLBookList) httpRequest;
                        favorite = http.getFavorite();
                        // The icon is updated only for non-owners. A favorite value other than 0
                        // or 1 leaves the icon as it was.
                        if (!(AccountManager.getInstance().getUserInfo() != null
                                && AccountManager.getInstance().getUserInfo().getId() == mBL.getCreator().getId())) {
                            if (favorite == 0) {
                                ivFavorite.setVisibility(View.VISIBLE);
                                ivFavorite.setImageResource(R.drawable.icon_shoucang_nor);
                            } else if (favorite == 1) {
                                ivFavorite.setVisibility(View.VISIBLE);
                                ivFavorite.setImageResource(R.drawable.icon_shoucang_complete);
                            }
                        }
                        // mIndex advances only on success, so a failed page is retried at the same
                        // index.
                        mIndex++;
                        isRequesting = false;
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed failed,
                                               Object useObject) {
                        // A failure message containing the "deleted" text means the list is gone,
                        // so the screen shows the message and closes itself.
                        if (failed != null && failed.getValue().contains("删除")) {
                            MethodsUtil.showToast(failed.getValue());
                            finish();
                            return;
                        }
                        // Any other failure shows the list's refresh and empty states, ends the
                        // pull animation and releases the request guard.
                        mListView.showRefresh();
                        mListView.setEmptyViewRefresh();
                        mPullToRefreshView.onHeaderRefreshComplete();
                        isRequesting = false;
                    }

                    @Override
                    public void responseException(Exception e, Object useObject) {
                        mListView.showRefresh();
                        mListView.setEmptyViewRefresh();
                        mPullToRefreshView.onHeaderRefreshComplete();
                        isRequesting = false;
                    }
                });
    }

    private void showBookOpDialog(final ModelBLBook blBook) {
        final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
        View contentView = LayoutInflater.from(mActivityFrame).inflate(
                R.layout.booklist_view_dialog_book_op, null);
        // The dialog is 40 dp narrower than the screen. Example: a 1080 px screen at density 3
        // gives 1080 - 120 = 960 px.
        int width = MethodsUtil.getScreenWidth() - (int) (MethodsUtil.getScreenDensity() * 40);
        dialog.addContentView(contentView, new ViewGroup.LayoutParams(
                width, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(true);
        View flBookInfo =  contentView.findViewById(R.id.fl1);
        View flEditBook =  contentView.findViewById(R.id.fl2);
        View flRemoveBook = contentView.findViewById(R.id.fl3);
        flBookInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                BusinessUtil.requestBookInfo(mActivityFrame, blBook.getBook().getBookId());
            }
        });
        flEditBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The book is remembered before the edit screen starts so that onActivityResult
                // knows which row receives the new description.
                mEditBlBook = blBook;
                Intent intent = new Intent(mActivityFrame, ActivityEditBook.class);
                intent.putExtra("book", blBook);
                startActivityForResult(intent, REQUEST_CODE_EDIT_BOOK);

            }
        });
        flRemoveBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Removing needs confirmation, and the book's name appears in the prompt.
                DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "你确定要从书单中移除《"
                        + blBook.getBook().getBookName() + "》吗？", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startRemoveBookRequest(blBook);
                    }
                }, "取消", null, true);
            }
        });
        dialog.show();
    }

    private void startRemoveBookRequest(final ModelBLBook book) {
        // Cancelling the progress dialog nulls mHttpRemoveBook, so a late success fails the
        // identity check below and is ignored.
        showProgressDialog("正在发送请求...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mHttpRemoveBook = null;
            }
        });
        mHttpRemoveBook = HttpRemoveBook.runTask(book.getId(),
                new HttpRequestBaseTask.OnHttpRequestListener<String>() {
                    @Override
                    public void responseSuccess(String result) {

                    }

                    @Override
                    public void responseSuccess(String result,
                                                HttpRequestBaseTask<String> httpRequest) {
                        if (isFinishing() || mHttpRemoveBook != httpRequest) {
                            return;
                        }
                        dismissProgressDialog();
                        MethodsUtil.showToast(result);
                        // List.remove(Object) removes the first element equal to book, which here
                        // is the instance taken from mItems.
                        mItems.remove(book);
                        mAdapter.notifyDataSetChanged();
                    }

                    // Failures and exceptions only close the progress dialog, without the
                    // staleness check and without a message.
                    @Override
                    public void responseFailed(ModelHttpFailed failed,
                                               Object useObject) {
                        dismissProgressDialog();
                    }

                    @Override
                    public void responseException(Exception e, Object useObject) {
                        dismissProgressDialog();
                    }
                });
    }


    private void startDeleteRequest() {
        showProgressDialog("正在发送请求...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mHttpDeleteBL = null;
            }
        });
        mHttpDeleteBL = HttpDeleteBL.runTask(mBL.getId(),
                new HttpRequestBaseTask.OnHttpRequestListener<String>() {
                    @Override
                    public void responseSuccess(String result) {

                    }

                    @Override
                    public void responseSuccess(String result,
                                                HttpRequestBaseTask<String> httpRequest) {
                        if (isFinishing() || mHttpDeleteBL != httpRequest) {
                            return;
                        }
                        dismissProgressDialog();
                        // After a successful delete, the screen closes only once the user
                        // acknowledges the server's message.
                        DialogUtil.showOneButtonDialog(mActivityFrame,
                                "提示", result, "知道了", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }, false);
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed failed,
                                               Object useObject) {
                        dismissProgressDialog();
                    }

                    @Override
                    public void responseException(Exception e, Object useObject) {
                        dismissProgressDialog();
                    }
                });
    }


    /**
     * The gift is built locally with a fixed id, name, cost of 3 coins and image, rather than
     * loaded. The dialog is 80 dp narrower than the screen.
     */
    private void showSendGiftDialog() {
        final ModelGift gift = new ModelGift();
        gift.setId(22);
        gift.setName("星星");
        gift.setCoin(3);
        gift.setImage("http://files.example/img/gift_star.png");
        final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
        View contentView = LayoutInflater.from(mActivityFrame).inflate(R.layout.booklist_view_dialog_send_gift, null);
        int width = MethodsUtil.getScreenWidth() - (int) (MethodsUtil.getScreenDensity() * 80);
        dialog.addContentView(contentView, new LinearLayout.LayoutParams(width,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        ImageView ivIcon = (ImageView) contentView.findViewById(R.id.ivIcon);
        TextView tvName = (TextView) contentView.findViewById(R.id.tvName);
        TextView tvTitle = (TextView) contentView.findViewById(R.id.tvTitle);
        tvTitle.setText("赠送" + gift.getName());
        TextView tvGold = (TextView) contentView.findViewById(R.id.tvGold);
        tvGold.setText(gift.getCoin() + "阅币");
        tvName.setText(gift.getName());
        MethodsUtil.setImageViewImage(gift.getImage(), ivIcon);
        TextView btnOne = contentView.findViewById(R.id.buttonOne);
        TextView btnTwo = contentView.findViewById(R.id.buttonTwo);
        btnOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is closed before the request starts, and it is still passed on and
                // closed again on success.
                startSendGift(gift, 1, dialog);
            }
        });
        btnTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * count is sent as the number of gifts; the only caller passes 1.
     */
    private void startSendGift(final ModelGift gift, int count, final Dialog dialog) {
        showProgressDialog("正在发送请求...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mHttpSendBLGift = null;
            }
        });
        mHttpSendBLGift = HttpSendBLGift.runTask(gift.getId(), count, mBL.getId(),
                new HttpRequestBaseTask.OnHttpRequestListener<Double>() {
                    @Override
                    public void responseSuccess(Double result) {

                    }

                    @Override
                    public void responseSuccess(Double result, HttpRequestBaseTask<Double> httpRequest) {
                        if (isFinishing() || mHttpSendBLGift != httpRequest) {
                            return;
                        }
                        dismissProgressDialog();
                        dialog.dismiss();
                        // The Double result is stored as the signed-in user's coin balance.
                        AccountManager.getInstance().getUserInfo().setCoin(result);
                        DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
                                "赠送成功", "知道了", null, true);
                        // The star count goes up by one locally, matching the count of 1 sent from
                        // the dialog.
                        mBL.setStarCount(mBL.getStarCount() + 1);
                        tvStar.setText(mBL.getStarCount() + "颗星星");
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed failed,
                                               Object useObject) {
                        // The failure and exception handlers compare useObject with the current
                        // task handle and use the same staleness rule as a success.
                        if (isFinishing() || mHttpSendBLGift != useObject) {
                            return;
                        }
                        dismissProgressDialog();
                        // A server message is shown only when it is present and non-empty;
                        // otherwise the failure just closes the progress dialog.
                        if (failed != null) {
                            if (failed.getValue() != null && failed.getValue().length() > 0) {
                                DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
                                        failed.getValue(), "知道了", null, true);
                            }
                        }
                    }

                    @Override
                    public void responseException(Exception e, Object useObject) {
                        if (isFinishing() || mHttpSendBLGift != useObject) {
                            return;
                        }
                        dismissProgressDialog();
                        if (e != null) {
                            // String.valueOf of a Class gives text such as "class
                            // java.io.IOException", so only the exception's class name is shown.
                            String text = "";
                            text += String.valueOf(e.getClass());
                            DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
                                    text, "知道了", null, true);
                        }
                    }
                });
    }

    private void checkContentLen() {
        if (contentLenChecked) {
            return;
        }
        contentLenChecked = true;
        // Posting with a 100 ms delay lets the description be laid out first, since getLineCount
        // returns 0 while a TextView has no layout. Over 8 lines, the text is cut to 8 and the
        // toggle label is shown; otherwise the toggle is left as it is.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tvDescp.getLineCount() > 8) {
                    tvDescp.setMaxLines(8);
                    tvDisplay.setVisibility(View.VISIBLE);
                }
            }
        }, 100);
    }
}
