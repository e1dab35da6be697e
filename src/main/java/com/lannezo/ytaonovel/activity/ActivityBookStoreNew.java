/*
 * Shows a new-books screen whose four pager pages hold a channel list (page 0) and three paged
 * book lists (pages 1 to 3), each with its own list, adapter, next-page index and in-flight flag.
 * Each page loads when first selected while its list is empty, and pages 1 to 3 fetch 20 more rows
 * from their load-more callback only while they are the current page. The male/female buttons flip
 * a stored preference, reset every list, index and flag, and bump requestGeneration. Callbacks
 * carry the generation they started with, so a response from before the switch is dropped, and
 * only the current page reloads at once. The tab colors and a quarter-width indicator follow the
 * pager position.
 */
package com.lannezo.ytaonovel.activity;

import android.content.Intent;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterBookList;
import com.lannezo.ytaonovel.adapter.AdapterNewBookChannelList;
import com.lannezo.ytaonovel.asynctask.HttpGetHomeNewNovelList;
import com.lannezo.ytaonovel.asynctask.HttpGetLatestChargeBookList;
import com.lannezo.ytaonovel.asynctask.HttpGetLatestSignBookList;
import com.lannezo.ytaonovel.asynctask.HttpGetRecommendNovelList;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.manager.RecommendSearchKeyManager;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelRecommendChannel;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.GdtUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.ViewPagerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 书城
 *
 */
public class ActivityBookStoreNew extends ActivityFrame {

    /**
     * The button with the larger text (16sp against 14sp) marks the active preference;
     * setValuesForViews and changeLikeFemale keep the two sizes opposite.
     */
    private Button btnFemale;
    private Button btnMale;
    private ImageView ivSearch;

    /**
     * The pager's page positions follow the order pages are added to views: 0 new, 1 sign, 2
     * charge, 3 end. Every curPage and position check in this class uses that mapping.
     */
    private ViewPager vpPager;

    /**
     * Tapping a tab moves the pager to its page; setTextColor picks the highlighted tab from
     * curPage.
     */
    private TextView tvUpdate;
    private TextView tvSign;
    private TextView tvCharge;
    private TextView tvEnd;
    /**
     * Given a quarter of the screen width in setValuesForViews and slid along in onPageScrolled,
     * so it sits under the tab of the page in view.
     */
    private ImageView ivIndicator;

    /**
     * Each list sits in its own inflated page layout under the same id R.id.listView, so it must
     * be found on its page view, not on the activity.
     */
    private LoadMoreListView listViewSign;
    private LoadMoreListView listViewNew;
    private LoadMoreListView listViewCharge;
    private LoadMoreListView listViewEnd;

    /**
     * Page views in pager order; the add order in initViews fixes which position each page gets.
     */
    private List<View> views;
    private ViewPagerUtil viewPagerUtil;

    /**
     * Appended to in place on each successful page, then adapterSign is notified; cleared on a
     * preference switch.
     */
    private List<ModelBook> mBooksSign;
    private AdapterBookList adapterSign;
    /**
     * Next page number to request, starting at 0; it only advances on success, so a failed page is
     * asked for again with the same index.
     */
    private int indexSign;
    /**
     * Set while a sign request is in flight so repeated load-more or page-select triggers don't
     * start overlapping requests.
     */
    private boolean isSignRequesting;

    /**
     * Unlike the other three lists this one has no page index: each success replaces its whole
     * content.
     */
    private List<ModelRecommendChannel> mBooksNew;
    private AdapterNewBookChannelList adapterNew;
    private boolean isNewRequesting;

    //付费
    private List<ModelBook> mBooksCharge;
    /**
     * Charge page state, kept the same way as the sign fields: list, adapter, next-page index and
     * in-flight flag.
     */
    private AdapterBookList adapterCharge;
    private int indexCharge;
    private boolean isChargeRequesting;

    //完结
    private List<ModelBook> mBooksEnd;
    /**
     * End page state, kept the same way as the sign fields; its requests also depend on the
     * preference through the channel id.
     */
    private AdapterBookList adapterEnd;
    private int indexEnd;
    private boolean isEndRequesting;

    /**
     * Last position reported by onPageSelected; the int default 0 matches page 0, which initOver
     * loads first. Load-more guards, setTextColor and changeLikeFemale all read it.
     */
    private int curPage;

    // Bumped on every gender switch so responses to earlier requests are ignored.
    private int requestGeneration;

    /**
     * Container that initOver hands to GdtUtil.addBanner.
     */
    private LinearLayout llBannerAd;

    @Override
    protected void setMyContentView() {
        this.setContentView(R.layout.bn_activity_book_store_new);
    }

    @Override
    protected void initValues() {
        // Creates the page list and the four data lists with their adapters; initViews appends to
        // views, so this must run first.
        views = new ArrayList<>();

        mBooksSign = new ArrayList<>();
        // The adapter is handed this list; later code mutates the list in place and calls
        // notifyDataSetChanged on that adapter.
        adapterSign = new AdapterBookList(mBooksSign, mActivityFrame);

        mBooksNew = new ArrayList<ModelRecommendChannel>();
        adapterNew = new AdapterNewBookChannelList(mBooksNew, mActivityFrame);

        mBooksCharge = new ArrayList<ModelBook>();
        adapterCharge = new AdapterBookList(mBooksCharge, mActivityFrame);

        mBooksEnd = new ArrayList<ModelBook>();
        adapterEnd = new AdapterBookList(mBooksEnd, mActivityFrame);
    }

    @Override
    protected void initViews() {
        btnFemale = (Button) findViewById(R.id.btnFemale);
        btnMale = (Button) findViewById(R.id.btnMale);
        ivSearch = (ImageView) findViewById(R.id.ivSearch);

        vpPager = (ViewPager) findViewById(R.id.vpPager);

        tvUpdate = (TextView) findViewById(R.id.tvUpdate);
        tvSign = (TextView) findViewById(R.id.tvSign);
        tvCharge = (TextView) findViewById(R.id.tvCharge);
        tvEnd = (TextView) findViewById(R.id.tvEnd);
        ivIndicator = (ImageView) findViewById(R.id.ivIndicator);

        llBannerAd = (LinearLayout) findViewById(R.id.llAd);

        //最近更新
        View viewUpdate = LayoutInflater.from(this).inflate(R.layout.pager_book_store_new, null);
        // The first page added becomes position 0, the new-books channel list.
        listViewNew = (LoadMoreListView) viewUpdate.findViewById(R.id.listView);
        views.add(viewUpdate);

        // Sign, charge and end inflate the same layout separately, so each gets its own
        // LoadMoreListView instance.
        View viewSign = LayoutInflater.from(this).inflate(R.layout.pager_book_latest_sign_list, null);
        listViewSign = (LoadMoreListView) viewSign.findViewById(R.id.listView);
        views.add(viewSign);

        View viewCharge = LayoutInflater.from(this).inflate(R.layout.pager_book_latest_sign_list, null);
        listViewCharge = (LoadMoreListView) viewCharge.findViewById(R.id.listView);
        views.add(viewCharge);

        View viewEnd = LayoutInflater.from(this).inflate(R.layout.pager_book_latest_sign_list, null);
        listViewEnd = (LoadMoreListView) viewEnd.findViewById(R.id.listView);
        views.add(viewEnd);
    }

    @Override
    protected void setValuesForViews() {
        // btnBack and tvTitle are not declared here, so they come from ActivityFrame.
        btnBack.setVisibility(View.VISIBLE);
        tvTitle.setText("新书");

        // The initial button sizes reflect the stored preference, using the same 14/16 sp pairing
        // as changeLikeFemale.
        if (BusinessUtil.likeFemale()) {
            btnMale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            btnFemale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } else {
            btnMale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            btnFemale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }

        // curPage is still 0 here, so this highlights tvUpdate.
        setTextColor();

        //指标
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivIndicator.getLayoutParams();
        // Integer quarter of the screen, one slot per tab; e.g. a 1080 px wide screen gives a 270
        // px indicator.
        params.width = MethodsUtil.getScreenWidth() / 4;
        ivIndicator.setLayoutParams(params);
    }

    @Override
    protected void setListeners() {
        btnMale.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ignored when the preference is already male, so only a real switch pays for the
                // full reset and reload in changeLikeFemale.
                if (!BusinessUtil.likeFemale()) {
                    return;
                }

                changeLikeFemale();
            }
        });

        btnFemale.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Mirror of the male button: ignored when the preference is already female.
                if (BusinessUtil.likeFemale()) {
                    return;
                }

                changeLikeFemale();
            }
        });

        // The listener given to ViewPagerUtil drives lazy loading, tab colors and the indicator
        // position.
        viewPagerUtil = new ViewPagerUtil(vpPager, views, new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                curPage = position;

                setTextColor();

                // A page loads on selection only while its list is empty. A page whose last
                // successful response was empty is therefore requested again each time it is
                // selected.
                if (position == 1) {
                    if(mBooksSign.size() == 0){
                        requestLatestSignBooks();
                    }
                } else if (position == 0) {
                    if(mBooksNew.size() == 0){
                        requestNewBooks();
                    }
                } else if (position == 2) {
                    if(mBooksCharge.size() == 0){
                        requestLatestChargeBooks();
                    }
                } else if (position == 3) {
                    if(mBooksEnd.size() == 0){
                        requestLatestEndBooks();
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Indicator offset in pixels: a quarter of the screen per whole page plus a
                // quarter of the drag offset, in integer math. E.g. width 1080, position 1, offset
                // 540 gives 270 + 135 = 405.
                int transPosition = (MethodsUtil.getScreenWidth(mActivityFrame)
                        * position / 4 + positionOffsetPixels / 4);
                // View.setX exists only from API 11 (Honeycomb), so older devices move the
                // indicator through its left margin instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivIndicator
                            .getLayoutParams();
                    params.setMargins(transPosition, 0, 0, 0);
                    ivIndicator.setLayoutParams(params);
                } else {
                    ivIndicator.setX(transPosition);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Tabs only change the pager position; when that changes the page, onPageSelected handles
        // coloring and loading.
        tvSign.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                vpPager.setCurrentItem(1);
            }
        });

        tvUpdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                vpPager.setCurrentItem(0);
            }
        });

        tvCharge.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                vpPager.setCurrentItem(2);
            }
        });

        tvEnd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                vpPager.setCurrentItem(3);
            }
        });

        listViewSign.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void doLoadData() {
                // Only the page in view may fetch more, so a list scrolled off-screen can't
                // trigger a request.
                if (curPage != 1) {
                    return;
                }

                requestLatestSignBooks();
            }
        });

        listViewSign.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions outside the current data are ignored, so a click landing after a reset
                // cleared the list can't index past its end.
                if (position < 0 || position >= mBooksSign.size()) {
                    return;
                }

                ModelBook book = mBooksSign.get(position);

                Intent it = new Intent(mActivityFrame, ActivityBookDetail.class);
                // The chosen book travels to ActivityBookDetail as an intent extra under its BOOK
                // key.
                it.putExtra(ActivityBookDetail.BOOK, book);
                startActivity(it);
            }
        });


        listViewCharge.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void doLoadData() {
                // Charge load-more runs only while page 2 is current.
                if (curPage != 2) {
                    return;
                }

                requestLatestChargeBooks();
            }
        });

        listViewCharge.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same bounds guard as the sign list, against mBooksCharge.
                if (position < 0 || position >= mBooksCharge.size()) {
                    return;
                }

                ModelBook book = mBooksCharge.get(position);

                Intent it = new Intent(mActivityFrame, ActivityBookDetail.class);
                it.putExtra(ActivityBookDetail.BOOK, book);
                startActivity(it);
            }
        });


        listViewEnd.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void doLoadData() {
                // End load-more runs only while page 3 is current.
                if (curPage != 3) {
                    return;
                }

                requestLatestEndBooks();
            }
        });

        listViewEnd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same bounds guard as the sign list, against mBooksEnd.
                if (position < 0 || position >= mBooksEnd.size()) {
                    return;
                }

                ModelBook book = mBooksEnd.get(position);

                Intent it = new Intent(mActivityFrame, ActivityBookDetail.class);
                it.putExtra(ActivityBookDetail.BOOK, book);
                startActivity(it);
            }
        });



        ivSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Starts the recommended search-key request before the search screen opens.
                RecommendSearchKeyManager.getInstance().startRequest();

                Intent it = new Intent(mActivityFrame, ActivitySearchMain.class);
                startActivity(it);
            }
        });
    }

    @Override
    protected void setAdapters() {
        // Binds each list to its adapter; the list views must already exist from initViews.
        listViewSign.setAdapter(adapterSign);
        listViewNew.setAdapter(adapterNew);
        listViewCharge.setAdapter(adapterCharge);
        listViewEnd.setAdapter(adapterEnd);
    }

    @Override
    protected void initOver() {
        // Only page 0 loads up front; the other pages wait for onPageSelected. The banner is then
        // added into llBannerAd.
        requestNewBooks();

        GdtUtil.addBanner(mActivityFrame, llBannerAd, null, null, false);
    }

    private void setTextColor() {
        // Highlights the tab for curPage and greys the other three; a value outside 0 to 3 changes
        // no color.
        if (curPage == 0) {
            tvUpdate.setTextColor(getResources().getColor(R.color.selected_color));
            tvSign.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvCharge.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvEnd.setTextColor(getResources().getColor(R.color.un_selected_color));
        } else if (curPage == 1) {
            tvSign.setTextColor(getResources().getColor(R.color.selected_color));
            tvUpdate.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvCharge.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvEnd.setTextColor(getResources().getColor(R.color.un_selected_color));
        } else if (curPage == 2) {
            tvCharge.setTextColor(getResources().getColor(R.color.selected_color));
            tvSign.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvUpdate.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvEnd.setTextColor(getResources().getColor(R.color.un_selected_color));
        } else if (curPage == 3) {
            tvEnd.setTextColor(getResources().getColor(R.color.selected_color));
            tvSign.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvUpdate.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvCharge.setTextColor(getResources().getColor(R.color.un_selected_color));
        }
    }

    private void requestNewBooks(){
        // Skips the call while a request is in flight; every non-stale outcome clears the flag so
        // the next trigger can retry.
        if(isNewRequesting){
            return;
        }

        isNewRequesting = true;

        listViewNew.setEmptyViewPbLoading();
        // The generation is captured at start; each callback compares it with the current value.
        final int gen = requestGeneration;

        HttpGetHomeNewNovelList.runTask(new HttpRequestBaseTask.OnHttpRequestListener<List<ModelRecommendChannel>>() {
            @Override
            public void responseSuccess(List<ModelRecommendChannel> mChannels, HttpRequestBaseTask<List<ModelRecommendChannel>> task) {
                // A stale response returns before touching the flag: changeLikeFemale has already
                // reset it, and clearing it here could let a second request overlap one started
                // after the switch.
                if (gen != requestGeneration) { return; }
                listViewNew.setEmptyViewEmpty();

                // Replaces rather than appends, since this list is not paged.
                mBooksNew.clear();
                mBooksNew.addAll(mChannels);

                adapterNew.notifyDataSetChanged();
                isNewRequesting = false;
            }

            @Override
            public void responseSuccess(List<ModelRecommendChannel> mChannels) {

            }

            @Override
            public void responseFailed(ModelHttpFailed modelHttpFailed, Object o) {
                if (gen != requestGeneration) { return; }
                // On failure the empty view switches to its refresh state and showRefresh is
                // called; the list keeps its content.
                listViewNew.setEmptyViewRefresh();
                listViewNew.showRefresh();

                isNewRequesting = false;
            }

            @Override
            public void responseException(Exception e, Object o) {
                if (gen != requestGeneration) { return; }
                listViewNew.setEmptyViewRefresh();
                listViewNew.showRefresh();

                isNewRequesting = false;
            }
        });
    }

    /**
     * Unlike the other loaders this one is public; it uses the same guard and generation pattern.
     */
    public void requestLatestSignBooks() {
        if (isSignRequesting) {
            return;
        }
        isSignRequesting = true;

        listViewSign.setEmptyViewPbLoading();
        final int gen = requestGeneration;

        // Asks for page indexSign with 20 rows per page.
        HttpGetLatestSignBookList.runTask(indexSign, 20, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBook>>() {
            @Override
            public void responseSuccess(List<ModelBook> mBooks, HttpRequestBaseTask<List<ModelBook>> task) {
                // Drops responses from before the last preference switch, leaving the flag and
                // index to the newer request.
                if (gen != requestGeneration) { return; }
                //是否全部信息
                if (mBooks.size() >= 20) {
                    // A full page of 20 keeps the load-more footer, a shorter one removes it. E.g.
                    // 20 rows keep it and 13 remove it; a last page of exactly 20 keeps it until
                    // the next fetch comes back short.
                    listViewSign.addFooterLoadMore();
                } else {
                    //没有更多信息
                    listViewSign.removeFooterLoadMore();
                }

                mBooksSign.addAll(mBooks);
                adapterSign.notifyDataSetChanged();

                // Advanced only after the rows are appended, so the next load-more asks for the
                // following page.
                indexSign++;

                // Set after the data arrives, so the empty view only shows if the list is still
                // empty.
                listViewSign.setEmptyViewEmpty();
                isSignRequesting = false;
            }

            @Override
            public void responseSuccess(List<ModelBook> modelBooks) {
            }

            @Override
            public void responseFailed(ModelHttpFailed modelHttpFailed, Object o) {
                if (gen != requestGeneration) { return; }
                listViewSign.setEmptyViewRefresh();
                listViewSign.showRefresh();

                isSignRequesting = false;
            }

            @Override
            public void responseException(Exception e, Object o) {
                if (gen != requestGeneration) { return; }
                listViewSign.setEmptyViewRefresh();
                listViewSign.showRefresh();

                isSignRequesting = false;
            }
        });
    }

    private void requestLatestChargeBooks() {
        if (isChargeRequesting) {
            return;
        }
        isChargeRequesting = true;

        listViewCharge.setEmptyViewPbLoading();
        final int gen = requestGeneration;

        // Same paging flow as the sign list, using indexCharge and 20 rows per page.
        HttpGetLatestChargeBookList.runTask(indexCharge, 20, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBook>>() {
            @Override
            public void responseSuccess(List<ModelBook> mBooks, HttpRequestBaseTask<List<ModelBook>> task) {
                if (gen != requestGeneration) { return; }
                //是否全部信息
                if (mBooks.size() >= 20) {
                    listViewCharge.addFooterLoadMore();
                } else {
                    //没有更多信息
                    listViewCharge.removeFooterLoadMore();
                }

                // Appended after the footer decision, then the adapter is notified.
                mBooksCharge.addAll(mBooks);
                adapterCharge.notifyDataSetChanged();

                indexCharge++;

                listViewCharge.setEmptyViewEmpty();
                isChargeRequesting = false;
            }

            @Override
            public void responseSuccess(List<ModelBook> modelBooks) {
            }

            @Override
            public void responseFailed(ModelHttpFailed modelHttpFailed, Object o) {
                if (gen != requestGeneration) { return; }
                listViewCharge.setEmptyViewRefresh();
                listViewCharge.showRefresh();

                isChargeRequesting = false;
            }

            @Override
            public void responseException(Exception e, Object o) {
                if (gen != requestGeneration) { return; }
                listViewCharge.setEmptyViewRefresh();
                listViewCharge.showRefresh();

                isChargeRequesting = false;
            }
        });
    }

    /**
     * 完结
     */
    private void requestLatestEndBooks() {
        // Same in-flight guard and generation capture as the other loaders.
        if (isEndRequesting) {
            return;
        }
        isEndRequesting = true;

        listViewEnd.setEmptyViewPbLoading();
        final int gen = requestGeneration;

        // The channel id depends on the preference at request time. A switch resets indexEnd, so
        // paging restarts under the new channel.
        String channelId = BusinessUtil.likeFemale() ? "1" : "16";

        // Sort and filter arguments are passed as fixed strings, with the page index, page size 20
        // and channel id.
        HttpGetRecommendNovelList.runTask("update_time_null_-1_0", "update_time", indexEnd, 20, channelId, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBook>>() {
            @Override
            public void responseSuccess(List<ModelBook> mBooks, HttpRequestBaseTask<List<ModelBook>> task) {
                if (gen != requestGeneration) { return; }
                //是否全部信息
                if (mBooks.size() >= 20) {
                    listViewEnd.addFooterLoadMore();
                } else {
                    //没有更多信息
                    listViewEnd.removeFooterLoadMore();
                }

                // Appended to the end list; indexEnd advances only on this success path.
                mBooksEnd.addAll(mBooks);
                adapterEnd.notifyDataSetChanged();

                indexEnd++;

                listViewEnd.setEmptyViewEmpty();
                isEndRequesting = false;

            }

            @Override
            public void responseSuccess(List<ModelBook> modelBooks) {
            }

            @Override
            public void responseFailed(ModelHttpFailed modelHttpFailed, Object o) {
                // Stale failures are dropped; current ones show the refresh state and clear the
                // flag for retry.
                if (gen != requestGeneration) { return; }
                listViewEnd.setEmptyViewRefresh();
                listViewEnd.showRefresh();

                isEndRequesting = false;
            }

            @Override
            public void responseException(Exception e, Object o) {
                if (gen != requestGeneration) { return; }
                listViewEnd.setEmptyViewRefresh();
                listViewEnd.showRefresh();

                isEndRequesting = false;

            }
        });
    }
    /**
     * Flips the stored preference and swaps the button sizes, then resets all page state and
     * reloads the current page.
     */
    private void changeLikeFemale(){
        if (!BusinessUtil.likeFemale()) {
            BusinessUtil.setLikeFemale(true);
            btnMale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            btnFemale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } else {
            BusinessUtil.setLikeFemale(false);
            btnMale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            btnFemale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }


        // The generation bump makes every callback still in flight a no-op. Clearing the flags
        // right after lets new requests start even though the old ones have not returned.
        indexCharge = 0;
        indexEnd = 0;
        indexSign = 0;
        requestGeneration++;
        isNewRequesting = false;
        isSignRequesting = false;
        isChargeRequesting = false;
        isEndRequesting = false;
        // All four lists are emptied, so pages other than the current one reload lazily through
        // the empty-size check in onPageSelected.
        mBooksNew.clear();
        mBooksSign.clear();
        mBooksEnd.clear();
        mBooksCharge.clear();

        // Notifying all four adapters makes the cleared lists render empty straight away.
        adapterEnd.notifyDataSetChanged();
        adapterCharge.notifyDataSetChanged();
        adapterSign.notifyDataSetChanged();
        adapterNew.notifyDataSetChanged();

        //及时更新
        if (curPage == 0) {
            // Only the visible page is requested at once; which loader runs is chosen by curPage,
            // and none runs for a value outside 0 to 3.
            requestNewBooks();
        } else if (curPage == 1) {
            requestLatestSignBooks();
        } else if (curPage == 2) {
            requestLatestChargeBooks();
        } else if (curPage == 3) {
            requestLatestEndBooks();
        }
    }

}
