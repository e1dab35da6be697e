/*
 * Builds the book store home screen: an outer pager switched by tab buttons, plus lists that load
 * recommendation channels page by page and show a banner carousel with dots in their header.
 * initValues creates the backing lists, adapters and auto-advance runnables. initViews inflates
 * the pages and headers into views that initValues already created, setListeners wires taps,
 * paging and load-more callbacks, and initOver starts the first Bl request. Each recommend request
 * uses a busy flag and a stored task to ignore stale callbacks; on success it rebuilds the banners
 * through updatePaoMaDeng* and appends channels. Banner timers share mHandler, and isResume and
 * curPage decide when a banner show is logged.
 */
package com.lannezo.ytaonovel.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterBookSubjectList;
import com.lannezo.ytaonovel.adapter.AdapterRecommendChannelList;
import com.lannezo.ytaonovel.asynctask.HttpAddAppEventTask;
import com.lannezo.ytaonovel.asynctask.HttpGetHomeRecommendNovelList;
import com.lannezo.ytaonovel.asynctask.HttpGetNovelSubjectList;
import com.lannezo.ytaonovel.asynctask.HttpGetPKChannels;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.control.MyViewPager;
import com.lannezo.ytaonovel.db.BookDao;
import com.lannezo.ytaonovel.manager.OnlineConfigManager;
import com.lannezo.ytaonovel.manager.RecommendDataManager;
import com.lannezo.ytaonovel.manager.RecommendSearchKeyManager;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelBookSubject;
import com.lannezo.ytaonovel.model.ModelPaoMaDeng;
import com.lannezo.ytaonovel.model.ModelRecommendChannel;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.ViewPagerUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/***
 * 首页
 *
 */

public class ActivityBookStoreBL extends ActivityFrame {
    /****************
     * male
     ******************/
    private ImageView ivTopMale;
    /**
     * Carousel pager in the male list header. initViews sets its height from the screen width, and
     * its single-touch callback opens the book of the banner at curPaoMaDengPageIndexMale when
     * that banner carries one.
     */
    private MyViewPager vpPaoMaDengPagerMale;
    /**
     * Holds one dot ImageView per banner, rebuilt by updatePaoMaDengMale; updateViewPagerDotMale
     * marks the dot whose position equals curPaoMaDengPageIndexMale.
     */
    private LinearLayout llDotMale;
    /**
     * Opens ActivityPmdList when tapped, after logging its click event.
     */
    private ImageView ivMorePmdMale;
    /**
     * Links in the male header, each opening a fixed screen. tvShortMale is hidden in initViews
     * but still gets a listener.
     */
    private TextView tvEndMale, tvTypeMale, tvPopMale, tvShortMale, tvNewMale;
    /**
     * One inflated page per entry of mPaoMaDengListMale, in the same order. The auto-advance
     * runnable wraps around by this list's size.
     */
    private List<View> mPaoMaDengViewsMale;
    /**
     * Banner data from the latest male response that carried banners. Entry i feeds page i and dot
     * i, and a tap reads the entry at the current index.
     */
    private List<ModelPaoMaDeng> mPaoMaDengListMale;
    /**
     * Backing list of bookListAdapterRecommendMale. A page-0 response replaces it, and later pages
     * append to it.
     */
    private List<ModelRecommendChannel> mBooksRecommendMale;
    /**
     * List of the male page; its load-more callback calls requestRecommendBooksMale, and its
     * scroll position shows or hides ivTopMale.
     */
    private LoadMoreListView listViewRecommendMale;
    private AdapterRecommendChannelList bookListAdapterRecommendMale;
    /**
     * Moves the male carousel one page forward and wraps to 0 after the last page. The runnable
     * does not repost itself; the carousel's onPageSelected schedules the next run.
     */
    private Runnable mAdRunnableMale;
    /**
     * Replaced by setPaoMaDengPagerUtilMale each time the banners are rebuilt. The runnable
     * reaches the pager through this field, so the field must be set before the first post.
     */
    private ViewPagerUtil pagerPaoMaDengUtilMale;
    /**
     * Busy flag. It is set when a male request starts and cleared on success, failure or
     * exception, so load-more calls made in between are dropped.
     */
    private boolean isRecommendRequestingMale;
    /**
     * Reset to 0 each time the banners are rebuilt; onPageSelected and the runnable keep it equal
     * to the page shown.
     */
    private int curPaoMaDengPageIndexMale = 0;// 自动跑马灯当前页码
    /**
     * Last male task started. Callbacks whose task or tag is a different object return at once, so
     * only the newest request changes the list.
     */
    private HttpGetHomeRecommendNovelList mHttpGetHomeRecommendNovelListMale;
    /**
     * Next male page to request. It starts at 0 and grows by one only when a response brings at
     * least 3 channels.
     */
    private int pageIndexMale;
    /**
     * Header holding the carousel and the links. initViews adds it, a response with an empty
     * banner list removes it, and a later non-empty one adds it back.
     */
    private View headerRecommendMale;
    /**************** female ******************/
    private ImageView ivTopFemale;
    /**
     * The female fields mirror the male ones one to one. They are driven by
     * requestRecommendBooksFemale, updatePaoMaDengFemale and setPaoMaDengPagerUtilFemale, and
     * female banner shows are logged only while curPage is 1.
     */
    private MyViewPager vpPaoMaDengPagerFemale;
    private LinearLayout llDotFemale;
    private ImageView ivMorePmdFemale;
    private TextView tvEndFemale, tvTypeFemale, tvPopFemale, tvShortFemale, tvNewFemale;
    /**
     * Backing list of the female adapter, replaced on page 0 and appended to on later pages.
     */
    private List<ModelRecommendChannel> mBooksRecommendFemale;
    private LoadMoreListView listViewRecommendFemale;
    private AdapterRecommendChannelList bookListAdapterRecommendFemale;
    private List<View> mPaoMaDengViewsFemale;
    private List<ModelPaoMaDeng> mPaoMaDengListFemale;
    /**
     * Same wrap-around step as the male runnable, on the female carousel.
     */
    private Runnable mAdRunnableFemale;
    private ViewPagerUtil pagerPaoMaDengUtilFemale;
    /**
     * Busy flag for female requests, cleared by every outcome of the request.
     */
    private boolean isRecommendRequestingFemale;
    private int curPaoMaDengPageIndexFemale = 0;// 自动跑马灯当前页码
    /**
     * Last female task; callbacks from any other task are ignored.
     */
    private HttpGetHomeRecommendNovelList mHttpGetHomeRecommendNovelListFemale;
    /**
     * Next female page; it advances only after a response of 3 or more channels.
     */
    private int pageIndexFemale;
    private View headerRecommendFemale;
    /**************** 纯爱 ******************/
    private ImageView ivTopBl;
    /**
     * Bl carousel. Unlike the male and female carousels, its tap handler checks the index against
     * the banner list before reading it.
     */
    private MyViewPager vpPaoMaDengPagerBl;
    private LinearLayout llDotBl;
    private ImageView ivMorePmdBl;
    private TextView tvEndBl, tvTypeBl, tvPopBl, tvShortBl, tvNewBl;
    /**
     * Backing list of the Bl adapter. The outer pager also checks it: when it is empty, selecting
     * a page requests Bl data again.
     */
    private List<ModelRecommendChannel> mBooksRecommendBl;
    private LoadMoreListView listViewRecommendBl;
    /**
     * Channel adapter built with setDisplayAuthor(true). It is the only adapter in this class
     * configured that way.
     */
    private AdapterRecommendChannelList bookListAdapterRecommendBl;
    /**
     * Wrap-around step for the Bl carousel, rescheduled from its onPageSelected.
     */
    private Runnable mAdRunnableBl;
    /**
     * Header of the Bl list. initViews hides its llSubOp row.
     */
    private View headerRecommendBl;
    private List<View> mPaoMaDengViewsBl;
    /**
     * Banner data from the latest Bl response that carried banners; entry i feeds page i and dot
     * i.
     */
    private List<ModelPaoMaDeng> mPaoMaDengListBl;
    /**
     * Replaced on each Bl banner rebuild; mAdRunnableBl moves the pager through it.
     */
    private ViewPagerUtil pagerPaoMaDengUtilBl;
    private int curPaoMaDengPageIndexBl = 0;// 自动跑马灯当前页码

    /**
     * True between onResume and onPause. All three carousels require it before logging a banner
     * show.
     */
    private boolean isResume;
    /**
     * Busy flag for Bl requests, so initOver, load-more and the outer pager cannot start two at
     * once.
     */
    private boolean isRecommendRequestingBl;
    /**
     * Next Bl page; it advances only after a response of at least 3 channels.
     */
    private int pageIndexBl;
    /**
     * Last Bl task; stale callbacks compare unequal and return.
     */
    private HttpGetHomeRecommendNovelList mHttpGetHomeRecommendNovelListBl;
    /**************** PK区 ******************/
    private LoadMoreListView listViewRecommendPK;
    private List<ModelRecommendChannel> mBooksRecommendPK;
    /**
     * Adapter over mBooksRecommendPK, which is only ever appended to.
     */
    private AdapterRecommendChannelList bookListAdapterRecommendPK;
    /**
     * Busy flag for PK requests, cleared on success, failure and exception.
     */
    private boolean isRecommendRequestingPK;
    /**
     * Page index for HttpGetPKChannels. It grows by one after every successful PK response,
     * whatever its size.
     */
    private int indexPk;
    /**
     * Index of the outer pager page last selected, starting at 0. setTextColor and the banner show
     * checks read it.
     */
    private int curPage;
    /**********************
     * 小编推荐
     *****************/
    private LoadMoreListView listViewSubject;
    /**
     * Backing list of bookSubjectAdapter. Each success appends to it, and nothing in this class
     * clears it.
     */
    private List<ModelBookSubject> mBookSubject;
    private AdapterBookSubjectList bookSubjectAdapter;
    /**
     * Page index for HttpGetNovelSubjectList, raised by one after each success.
     */
    private int indexSubject;
    /**
     * Busy flag for subject requests, so overlapping load-more calls are dropped.
     */
    private boolean isSubjectRequesting;
    /**
     * Banner image height in pixels: the carousel height minus 2. All three headers compute the
     * same value from the screen width, so the later assignments in initViews do not change it.
     */
    private int mPaoMaDengImageHeight;
    /**
     * Wraps vpPager and views; its page callback updates curPage and the tab text sizes.
     */
    private ViewPagerUtil viewPagerUtil;
    /**
     * Pages given to the outer pager. The list is created in initValues and filled in initViews.
     */
    private List<View> views;
    /**
     * Tab buttons. setTextColor gives the selected one 20 sp and the rest 15 sp.
     */
    private Button btnMale, btnFemale, btnBL, btnPK, btnSubject;
    private ViewPager vpPager;
    private ImageView ivSearch;
    /**
     * Read once in initValues. Any value other than "1" hides btnPK and moves the subject tab from
     * pager index 4 to 3.
     */
    private String openPK;// 1 为打开

    @Override
    protected void setMyContentView() {
        // The layout must provide vpPager, the five tab buttons and ivSearch, which initViews
        // looks up.
        setContentView(R.layout.bn_activity_book_store_bl);
    }

    @SuppressLint("InflateParams")
    @Override
    protected void initValues() {
        // Later code calls equals on openPK directly (setValuesForViews, the subject button,
        // setTextColor), so the config lookup is expected to return a string.
        openPK = OnlineConfigManager.getConfigParams(mActivityFrame, "openPK");
        // Created here because initViews adds the Bl page to it.
        views = new ArrayList<View>();
        /************ male ***************/
        mBooksRecommendMale = new ArrayList<ModelRecommendChannel>();
        // Each adapter keeps the same list object that the request callbacks fill, so addAll
        // followed by notifyDataSetChanged refreshes the rows.
        bookListAdapterRecommendMale = new AdapterRecommendChannelList(mBooksRecommendMale, mActivityFrame);
        mPaoMaDengViewsMale = new ArrayList<View>();
        mPaoMaDengListMale = new ArrayList<ModelPaoMaDeng>();
        // Example with 3 banner pages: the index goes 0, 1, 2 and then back to 0. Each
        // setCurrentItem reaches onPageSelected, which reposts this runnable after 5000 ms.
        mAdRunnableMale = new Runnable() {
            @Override
            public void run() {
                if (curPaoMaDengPageIndexMale < mPaoMaDengViewsMale.size() - 1) {
                    curPaoMaDengPageIndexMale++;
                    pagerPaoMaDengUtilMale.getViewPager().setCurrentItem(curPaoMaDengPageIndexMale);
                } else {
                    // This branch also runs when there are 0 or 1 pages, because size - 1 is then
                    // -1 or 0, so the index stays at 0.
                    curPaoMaDengPageIndexMale = 0;
                    pagerPaoMaDengUtilMale.getViewPager().setCurrentItem(curPaoMaDengPageIndexMale);
                }

            }
        };
		/********* female *********/
        mBooksRecommendFemale = new ArrayList<ModelRecommendChannel>();
        // Female adapter over its own list; the female request callback fills it.
        bookListAdapterRecommendFemale = new AdapterRecommendChannelList(mBooksRecommendFemale, mActivityFrame);
        mPaoMaDengViewsFemale = new ArrayList<View>();
        mPaoMaDengListFemale = new ArrayList<ModelPaoMaDeng>();
        // Same wrap-around as the male runnable, bounded by the female page count.
        mAdRunnableFemale = new Runnable() {
            @Override
            public void run() {
                if (curPaoMaDengPageIndexFemale < mPaoMaDengViewsFemale.size() - 1) {
                    curPaoMaDengPageIndexFemale++;
                    pagerPaoMaDengUtilFemale.getViewPager().setCurrentItem(curPaoMaDengPageIndexFemale);
                } else {
                    curPaoMaDengPageIndexFemale = 0;
                    pagerPaoMaDengUtilFemale.getViewPager().setCurrentItem(curPaoMaDengPageIndexFemale);
                }

            }
        };
		/********纯爱*********/
        mBooksRecommendBl = new ArrayList<ModelRecommendChannel>();
        // Bl adapter over mBooksRecommendBl.
        bookListAdapterRecommendBl = new AdapterRecommendChannelList(mBooksRecommendBl, mActivityFrame);
        // Only the Bl list shows authors in its channel rows.
        bookListAdapterRecommendBl.setDisplayAuthor(true);
        mPaoMaDengViewsBl = new ArrayList<View>();
        mPaoMaDengListBl = new ArrayList<ModelPaoMaDeng>();
        // Same wrap-around as the male runnable, bounded by the Bl page count.
        mAdRunnableBl = new Runnable() {
            @Override
            public void run() {
                if (curPaoMaDengPageIndexBl < mPaoMaDengViewsBl.size() - 1) {
                    curPaoMaDengPageIndexBl++;
                    pagerPaoMaDengUtilBl.getViewPager().setCurrentItem(curPaoMaDengPageIndexBl);
                } else {
                    curPaoMaDengPageIndexBl = 0;
                    pagerPaoMaDengUtilBl.getViewPager().setCurrentItem(curPaoMaDengPageIndexBl);
                }

            }
        };
		/*****************PK区******************/
        mBooksRecommendPK = new ArrayList<ModelRecommendChannel>();
        // PK adapter; requestPKChannels appends to its list.
        bookListAdapterRecommendPK = new AdapterRecommendChannelList(mBooksRecommendPK, mActivityFrame);

        /******************小编推荐 **********************/
        mBookSubject = new ArrayList<ModelBookSubject>();
        // Subject adapter; requestSubjects appends to mBookSubject and notifies it.
        bookSubjectAdapter = new AdapterBookSubjectList(mBookSubject, mActivityFrame);

    }

    @SuppressLint("InflateParams")
    @Override
    protected void initViews() {
        // The outer pager and the tab buttons come from the activity layout. Each tab page is
        // inflated separately from page_book_store.
        vpPager = (ViewPager) findViewById(R.id.vpPager);
        btnFemale = (Button) findViewById(R.id.btnFemale);
        btnMale = (Button) findViewById(R.id.btnMale);
        btnBL = (Button) findViewById(R.id.btnBL);
        btnPK = (Button) findViewById(R.id.btnPK);
        btnSubject = (Button) findViewById(R.id.btnSubject);
        ivSearch = (ImageView) findViewById(R.id.ivSearch);
		/************* male ***************/
        View vPageMale = LayoutInflater.from(mActivityFrame).inflate(R.layout.page_book_store, null);
        // Back-to-top button of the male page. onScroll shows it, and a tap on it selects position
        // 0.
        ivTopMale = (ImageView) vPageMale.findViewById(R.id.ivTop);
        listViewRecommendMale = (LoadMoreListView) vPageMale.findViewById(R.id.listView);
        headerRecommendMale = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_book_store_recommend_header,
                null);
        // The header becomes list position 0, so the firstVisibleItem checks in onScroll count it
        // as a row.
        listViewRecommendMale.addHeaderView(headerRecommendMale);
        vpPaoMaDengPagerMale = (MyViewPager) headerRecommendMale.findViewById(R.id.vpPager);
        ViewGroup.LayoutParams vpPaoMaDengParams = vpPaoMaDengPagerMale.getLayoutParams();
        // The banner height is one third of the screen width, in integer math. A 1080 px wide
        // screen gives 1080 * 24 / 72 = 360 px, and the images then get 358 px.
        vpPaoMaDengParams.height = MethodsUtil.getScreenWidth() * 24 / 72;
        mPaoMaDengImageHeight = vpPaoMaDengParams.height - 2;
        // The changed params are set back so the new height takes effect.
        vpPaoMaDengPagerMale.setLayoutParams(vpPaoMaDengParams);
        llDotMale = (LinearLayout) headerRecommendMale.findViewById(R.id.llDot);
        ivMorePmdMale = (ImageView) headerRecommendMale.findViewById(R.id.ivMorePmd);
        tvEndMale = (TextView) headerRecommendMale.findViewById(R.id.tvEnd);
        tvNewMale = (TextView) headerRecommendMale.findViewById(R.id.tvNew);// 近期新书
        tvTypeMale = (TextView) headerRecommendMale.findViewById(R.id.tvType);// 分类
        tvPopMale = (TextView) headerRecommendMale.findViewById(R.id.tvPop);// 排行榜
        tvShortMale = (TextView) headerRecommendMale.findViewById(R.id.tvShort);// 短篇

        // Only the male header hides its short-story link here.
        tvShortMale.setVisibility(View.GONE);
        /*************** female ******************/
        View vPageFemale = LayoutInflater.from(mActivityFrame).inflate(R.layout.page_book_store, null);
        ivTopFemale = (ImageView) vPageFemale.findViewById(R.id.ivTop);
        listViewRecommendFemale = (LoadMoreListView) vPageFemale.findViewById(R.id.listView);
        headerRecommendFemale = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_book_store_recommend_header,
                null);
        listViewRecommendFemale.addHeaderView(headerRecommendFemale);
        vpPaoMaDengPagerFemale = (MyViewPager) headerRecommendFemale.findViewById(R.id.vpPager);
        // The params variable is reused for the female pager, which has its own layout params; it
        // gets the same height rule.
        vpPaoMaDengParams = vpPaoMaDengPagerFemale.getLayoutParams();
        vpPaoMaDengParams.height = MethodsUtil.getScreenWidth() * 24 / 72;
        // Gives the same value as for the male header, since the screen width is unchanged.
        mPaoMaDengImageHeight = vpPaoMaDengParams.height - 2;
        vpPaoMaDengPagerFemale.setLayoutParams(vpPaoMaDengParams);
        llDotFemale = (LinearLayout) headerRecommendFemale.findViewById(R.id.llDot);
        ivMorePmdFemale = (ImageView) headerRecommendFemale.findViewById(R.id.ivMorePmd);
        tvEndFemale = (TextView) headerRecommendFemale.findViewById(R.id.tvEnd);
        tvNewFemale = (TextView) headerRecommendFemale.findViewById(R.id.tvNew);// 近期新书
        tvTypeFemale = (TextView) headerRecommendFemale.findViewById(R.id.tvType);// 分类
        tvPopFemale = (TextView) headerRecommendFemale.findViewById(R.id.tvPop);// 排行榜
        tvShortFemale = (TextView) headerRecommendFemale.findViewById(R.id.tvShort);// 短篇
		/***************** 纯爱 *****************/
        View vPageBl = LayoutInflater.from(mActivityFrame).inflate(R.layout.page_book_store, null);
        // vPageBl is the page added to views, so it is index 0 in the outer pager.
        views.add(vPageBl);
        ivTopBl = (ImageView) vPageBl.findViewById(R.id.ivTop);
        listViewRecommendBl = (LoadMoreListView) vPageBl.findViewById(R.id.listView);
        headerRecommendBl = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_book_store_recommend_header,
                null);
        listViewRecommendBl.addHeaderView(headerRecommendBl);
        vpPaoMaDengPagerBl = (MyViewPager) headerRecommendBl.findViewById(R.id.vpPager);
        vpPaoMaDengParams = vpPaoMaDengPagerBl.getLayoutParams();
        // The Bl carousel gets the same one-third-of-width height.
        vpPaoMaDengParams.height = MethodsUtil.getScreenWidth() * 24 / 72;
        mPaoMaDengImageHeight = vpPaoMaDengParams.height - 2;
        vpPaoMaDengPagerBl.setLayoutParams(vpPaoMaDengParams);
        llDotBl = (LinearLayout) headerRecommendBl.findViewById(R.id.llDot);
        ivMorePmdBl = (ImageView) headerRecommendBl.findViewById(R.id.ivMorePmd);
        tvEndBl = (TextView) headerRecommendBl.findViewById(R.id.tvEnd);
        tvNewBl = (TextView) headerRecommendBl.findViewById(R.id.tvNew);// 近期新书
        tvTypeBl = (TextView) headerRecommendBl.findViewById(R.id.tvType);// 分类
        tvPopBl = (TextView) headerRecommendBl.findViewById(R.id.tvPop);// 排行榜
        tvShortBl = (TextView) headerRecommendBl.findViewById(R.id.tvShort);// 短篇

        // The Bl header hides its llSubOp row, while the male and female headers keep theirs.
        View vLLSubOP = headerRecommendBl.findViewById(R.id.llSubOp);
        vLLSubOP.setVisibility(View.GONE);

		/************** PK区 ****************/
        View vPagePK = LayoutInflater.from(mActivityFrame).inflate(R.layout.page_book_store, null);
        // The PK and subject pages get no header and no back-to-top handling; only their lists are
        // looked up.
        listViewRecommendPK = (LoadMoreListView) vPagePK.findViewById(R.id.listView);
		/****************** 小编推荐 ***********************/
        View vPageSubject = LayoutInflater.from(mActivityFrame).inflate(R.layout.page_book_store, null);
        listViewSubject = (LoadMoreListView) vPageSubject.findViewById(R.id.listView);
    }

    @Override
    protected void setValuesForViews() {
        // Tab labels come from online config. An empty value falls back to the built-in label, so
        // a missing key still gives a readable tab.
        String bl = OnlineConfigManager.getConfigParams(mActivityFrame, "blName");
        if (bl.length() == 0) {
            bl = "纯爱";
        }
        btnBL.setText(bl);
        String pk = OnlineConfigManager.getConfigParams(mActivityFrame, "pkName");
        if (pk.length() == 0) {
            pk = "PK区";
        }
        btnPK.setText(pk);
        // Only the button is hidden here. btnSubject and setTextColor also check openPK to choose
        // their page indexes.
        if (!openPK.equals("1")) {
            btnPK.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListeners() {
        // Starts the search-key request before opening the search screen, then logs the click
        // event.
        ivSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                RecommendSearchKeyManager.getInstance().startRequest();
                Intent intent = new Intent(mActivityFrame, ActivitySearchMain.class);
                startActivity(intent);
                HttpAddAppEventTask.runTaskAlways("ClickStoreSearchIV");
            }
        });
        // Tap on the male carousel. It reads the banner at the current index and, if that banner
        // has a book, opens it in one of two screens chosen by the PmdRType config value.
        vpPaoMaDengPagerMale.setOnSingleTouchListener(new MyViewPager.OnSingleTouchListener() {
            @Override
            public void onSingleTouch() {
                ModelPaoMaDeng paoMaDeng = mPaoMaDengListMale.get(curPaoMaDengPageIndexMale);
                if (paoMaDeng.getBook() != null) {
                    // Only the exact value "detail" opens the detail screen. Any other value,
                    // including an empty one, takes the reader path.
                    if (OnlineConfigManager.getConfigParams(mActivityFrame, "PmdRType").equals("detail")) {
                        Intent intent = new Intent(mActivityFrame, ActivityBookDetail.class);
                        intent.putExtra(ActivityBookDetail.BOOK, paoMaDeng.getBook());
                        intent.putExtra(ActivityBookDetail.FROM_RECOMMEND_POS, "横推");
                        startActivity(intent);
                        // Records the open with the same label the intent carries. The fourth
                        // argument is 0 on this path and 1 on the reader path.
                        RecommendDataManager.getInstance().addRecommendData(paoMaDeng.getBook().getBookId(),
                                "横推", 1, 0, 0);
                    } else {
                        Intent intent = new Intent(mActivityFrame, ActivityOnlineBookReader.class);
                        // Prefers the copy stored in BookDao and marks the intent fromBookShelf.
                        // When no stored copy exists, the banner's own book is passed and the flag
                        // is left off.
                        ModelBook book = BookDao.getInstance().getBook(paoMaDeng.getBook().getBookId());
                        if (book != null) {
                            intent.putExtra("book", book);
                            intent.putExtra("fromBookShelf", true);
                            intent.putExtra(ActivityOnlineBookReader.FROM_RECOMMEND_POS, "横推");
                            startActivity(intent);
                        } else {
                            intent.putExtra("book", paoMaDeng.getBook());
                            intent.putExtra(ActivityOnlineBookReader.FROM_RECOMMEND_POS, "横推");
                            startActivity(intent);
                        }
                        RecommendDataManager.getInstance().addRecommendData(paoMaDeng.getBook().getBookId(),
                                "横推", 1, 1, 0);
                    }
                }
            }
        });
        // Each header link logs its own event name and then starts its screen. The male, female
        // and Bl versions differ only in the event name.
        ivMorePmdMale.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                HttpAddAppEventTask.runTaskAlways("ClickStoreMorePmdMale");
                Intent intent = new Intent(mActivityFrame, ActivityPmdList.class);
                startActivity(intent);
            }
        });

        tvEndMale.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                HttpAddAppEventTask.runTaskAlways("ClickStoreEndMale");
                Intent intent = new Intent(mActivityFrame, ActivityEndRecommendNovels.class);
                startActivity(intent);
            }
        });

        tvTypeMale.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                HttpAddAppEventTask.runTaskAlways("ClickStoreTypeMale");
                Intent intent = new Intent(mActivityFrame, ActivityBookStoreType.class);
                startActivity(intent);
            }
        });

        tvShortMale.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                HttpAddAppEventTask.runTaskAlways("ClickStoreShortMale");
                Intent intent = new Intent(mActivityFrame, ActivityRecommendNovelListSort.class);
                // The short-story screen opens with a fixed channel id and name, and all three
                // headers pass the same pair.
                intent.putExtra("channelId", "2203");
                intent.putExtra("channelName", "短篇专区");
                startActivity(intent);
            }
        });

        tvPopMale.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                HttpAddAppEventTask.runTaskAlways("ClickStorePopMale");
                Intent intent = new Intent(mActivityFrame, ActivityBookStoreRanking.class);
                startActivity(intent);
            }
        });


        tvNewMale.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                HttpAddAppEventTask.runTaskAlways("ClickStoreNewMale");
                Intent intent = new Intent(mActivityFrame, ActivityBookStoreNew.class);
                startActivity(intent);
            }
        });
        // Load-more on the male list calls requestRecommendBooksMale, which returns at once while
        // a male request is running.
        listViewRecommendMale.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void doLoadData() {
                requestRecommendBooksMale();
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // firstVisibleItem counts the header row, so the back-to-top button appears once
                // index 4, the fifth row, reaches the top.
                if (firstVisibleItem > 3) {
                    ivTopMale.setVisibility(View.VISIBLE);
                } else {
                    ivTopMale.setVisibility(View.GONE);
                }
            }
        });
        ivTopMale.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jumps straight to position 0, the header.
                listViewRecommendMale.setSelection(0);
            }
        });

        // Same routing as the male carousel tap, using the female banner list and index.
        vpPaoMaDengPagerFemale.setOnSingleTouchListener(new MyViewPager.OnSingleTouchListener() {
            @Override
            public void onSingleTouch() {
                ModelPaoMaDeng paoMaDeng = mPaoMaDengListFemale.get(curPaoMaDengPageIndexFemale);
                if (paoMaDeng.getBook() != null) {
                    if (OnlineConfigManager.getConfigParams(mActivityFrame, "PmdRType").equals("detail")) {
                        Intent intent = new Intent(mActivityFrame, ActivityBookDetail.class);
                        intent.putExtra(ActivityBookDetail.BOOK, paoMaDeng.getBook());
                        intent.putExtra(ActivityBookDetail.FROM_RECOMMEND_POS, "横推");
                        startActivity(intent);
                        RecommendDataManager.getInstance().addRecommendData(paoMaDeng.getBook().getBookId(),
                                "横推", 1, 0, 0);
                    } else {
                        Intent intent = new Intent(mActivityFrame, ActivityOnlineBookReader.class);
                        ModelBook book = BookDao.getInstance().getBook(paoMaDeng.getBook().getBookId());
                        if (book != null) {
                            intent.putExtra("book", book);
                            intent.putExtra("fromBookShelf", true);
                            intent.putExtra(ActivityOnlineBookReader.FROM_RECOMMEND_POS, "横推");
                            startActivity(intent);
                        } else {
                            intent.putExtra("book", paoMaDeng.getBook());
                            intent.putExtra(ActivityOnlineBookReader.FROM_RECOMMEND_POS, "横推");
                            startActivity(intent);
                        }
                        RecommendDataManager.getInstance().addRecommendData(paoMaDeng.getBook().getBookId(),
                                "横推", 1, 1, 0);
                    }
                }
            }
        });
        // The female header links repeat the male ones with female event names.
        ivMorePmdFemale.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                HttpAddAppEventTask.runTaskAlways("ClickStoreMorePmdFemale");
                Intent intent = new Intent(mActivityFrame, ActivityPmdList.class);
                startActivity(intent);
            }
        });

        tvEndFemale.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                HttpAddAppEventTask.runTaskAlways("ClickStoreEndFemale");
                Intent intent = new Intent(mActivityFrame, ActivityEndRecommendNovels.class);
                startActivity(intent);
            }
        });

        tvTypeFemale.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                HttpAddAppEventTask.runTaskAlways("ClickStoreTypeFemale");
                Intent intent = new Intent(mActivityFrame, ActivityBookStoreType.class);
                startActivity(intent);
            }
        });

        tvShortFemale.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                HttpAddAppEventTask.runTaskAlways("ClickStoreShortFemale");
                Intent intent = new Intent(mActivityFrame, ActivityRecommendNovelListSort.class);
                intent.putExtra("channelId", "2203");
                intent.putExtra("channelName", "短篇专区");
                startActivity(intent);
            }
        });

        tvPopFemale.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                HttpAddAppEventTask.runTaskAlways("ClickStorePopFemale");
                Intent intent = new Intent(mActivityFrame, ActivityBookStoreRanking.class);
                startActivity(intent);
            }
        });

        tvNewFemale.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                HttpAddAppEventTask.runTaskAlways("ClickStoreNewFemale");
                Intent intent = new Intent(mActivityFrame, ActivityBookStoreNew.class);
                startActivity(intent);
            }
        });
        // Female load-more goes through requestRecommendBooksFemale and its busy flag.
        listViewRecommendFemale.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void doLoadData() {
                requestRecommendBooksFemale();
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Same threshold as the male list: the button shows from row index 4 onward.
                if (firstVisibleItem > 3) {
                    ivTopFemale.setVisibility(View.VISIBLE);
                } else {
                    ivTopFemale.setVisibility(View.GONE);
                }
            }
        });
        ivTopFemale.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listViewRecommendFemale.setSelection(0);
            }
        });

        // Same routing as the other carousel taps, but guarded first.
        vpPaoMaDengPagerBl.setOnSingleTouchListener(new MyViewPager.OnSingleTouchListener() {
            @Override
            public void onSingleTouch() {
                // Before the banners arrive the header shows with none, and a tap does nothing.
                if (curPaoMaDengPageIndexBl < 0 || curPaoMaDengPageIndexBl >= mPaoMaDengListBl.size()) {
                    return;
                }
                // The guard above keeps this get inside the list when banners have not arrived or
                // are fewer than the index.
                ModelPaoMaDeng paoMaDeng = mPaoMaDengListBl.get(curPaoMaDengPageIndexBl);
                if (paoMaDeng.getBook() != null) {
                    if (OnlineConfigManager.getConfigParams(mActivityFrame, "PmdRType").equals("detail")) {
                        Intent intent = new Intent(mActivityFrame, ActivityBookDetail.class);
                        intent.putExtra(ActivityBookDetail.BOOK, paoMaDeng.getBook());
                        intent.putExtra(ActivityBookDetail.FROM_RECOMMEND_POS, "横推");
                        startActivity(intent);
                        RecommendDataManager.getInstance().addRecommendData(paoMaDeng.getBook().getBookId(),
                                "横推", 1, 0, 0);
                    } else {
                        Intent intent = new Intent(mActivityFrame, ActivityOnlineBookReader.class);
                        ModelBook book = BookDao.getInstance().getBook(paoMaDeng.getBook().getBookId());
                        if (book != null) {
                            intent.putExtra("book", book);
                            intent.putExtra("fromBookShelf", true);
                            intent.putExtra(ActivityOnlineBookReader.FROM_RECOMMEND_POS, "横推");
                            startActivity(intent);
                        } else {
                            intent.putExtra("book", paoMaDeng.getBook());
                            intent.putExtra(ActivityOnlineBookReader.FROM_RECOMMEND_POS, "横推");
                            startActivity(intent);
                        }
                        RecommendDataManager.getInstance().addRecommendData(paoMaDeng.getBook().getBookId(),
                                "横推", 1, 1, 0);
                    }
                }
            }
        });
        // The Bl header links repeat the male ones with Bl event names, although llSubOp is hidden
        // in this header.
        ivMorePmdBl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                HttpAddAppEventTask.runTaskAlways("ClickStoreMorePmdBl");
                Intent intent = new Intent(mActivityFrame, ActivityPmdList.class);
                startActivity(intent);
            }
        });

        tvEndBl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                HttpAddAppEventTask.runTaskAlways("ClickStoreEndBl");
                Intent intent = new Intent(mActivityFrame, ActivityEndRecommendNovels.class);
                startActivity(intent);
            }
        });

        tvTypeBl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                HttpAddAppEventTask.runTaskAlways("ClickStoreTypeBl");
                Intent intent = new Intent(mActivityFrame, ActivityBookStoreType.class);
                startActivity(intent);
            }
        });

        tvShortBl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                HttpAddAppEventTask.runTaskAlways("ClickStoreShortBl");
                Intent intent = new Intent(mActivityFrame, ActivityRecommendNovelListSort.class);
                intent.putExtra("channelId", "2203");
                intent.putExtra("channelName", "短篇专区");
                startActivity(intent);
            }
        });

        tvPopBl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                HttpAddAppEventTask.runTaskAlways("ClickStorePopBl");
                Intent intent = new Intent(mActivityFrame, ActivityBookStoreRanking.class);
                startActivity(intent);
            }
        });

        tvNewBl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                HttpAddAppEventTask.runTaskAlways("ClickStoreNewBl");
                Intent intent = new Intent(mActivityFrame, ActivityBookStoreNew.class);
                startActivity(intent);
            }
        });
        // Bl load-more calls requestRecommendBooksBl, the same method initOver and the outer pager
        // use.
        listViewRecommendBl.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void doLoadData() {
                requestRecommendBooksBl();
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Same threshold as the other lists: the button shows from row index 4 onward.
                if (firstVisibleItem > 3) {
                    ivTopBl.setVisibility(View.VISIBLE);
                } else {
                    ivTopBl.setVisibility(View.GONE);
                }
            }
        });
        ivTopBl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listViewRecommendBl.setSelection(0);
            }
        });
		/*********************** PK区 ***************************/
        listViewRecommendPK.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

            // The PK and subject lists ignore scrolling; only doLoadData starts their requests.
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void doLoadData() {
                // requestPKChannels is called only from this callback, so PK data loads only when
                // the list asks for more.
                requestPKChannels();
            }
        });
		/******************* 小编推荐 ********************/
        listViewSubject.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void doLoadData() {
                // requestSubjects is called only from this callback, so subjects load only when
                // the list asks for more.
                requestSubjects();
            }
        });
        listViewSubject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                // Positions outside mBookSubject open nothing.
                if (position >= 0 && position < mBookSubject.size()) {
                    Intent intent = new Intent(mActivityFrame, ActivityBookSubjectDetail.class);
                    // The cast selects the Serializable putExtra overload, so the subject must be
                    // Serializable at runtime.
                    intent.putExtra("subject", (Serializable) mBookSubject.get(position));
                    startActivity(intent);
                }
            }
        });
        // Outer pager callback. It stores the page in curPage, resizes the tab labels and, if the
        // Bl list is still empty, requests Bl data again, for example after the first request
        // failed.
        viewPagerUtil = new ViewPagerUtil(vpPager, views, new OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                curPage = arg0;
                setTextColor();
                if (mBooksRecommendBl.size() == 0) {
                    requestRecommendBooksBl();
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // Tab buttons map to fixed pager indexes: male 0, female 1, Bl 2, PK 3, and subject 4, or
        // 3 when PK is closed.
        btnMale.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                vpPager.setCurrentItem(0);
            }
        });

        btnFemale.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                vpPager.setCurrentItem(1);
            }
        });
        btnBL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                vpPager.setCurrentItem(2);
            }
        });
        btnPK.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                vpPager.setCurrentItem(3);
            }
        });
        btnSubject.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // With PK closed, btnPK is hidden and the subject tab takes index 3.
                if (openPK.equals("1")) {
                    vpPager.setCurrentItem(4);
                } else {
                    vpPager.setCurrentItem(3);
                }
            }
        });

    }

    @Override
    protected void setAdapters() {
        // Each list gets the adapter built around its backing list in initValues.
        listViewRecommendMale.setAdapter(bookListAdapterRecommendMale);
        listViewRecommendFemale.setAdapter(bookListAdapterRecommendFemale);
        listViewRecommendBl.setAdapter(bookListAdapterRecommendBl);
        listViewRecommendPK.setAdapter(bookListAdapterRecommendPK);
        listViewSubject.setAdapter(bookSubjectAdapter);
    }

    @Override
    protected void initOver() {
        // Only the Bl list is requested at start. The male and female lists load through their
        // load-more callbacks, and the outer pager retries Bl when its list is empty.
        requestRecommendBooksBl();
    }

    /**
     * Loads the next male page. It returns at once while a request is running; otherwise it shows
     * the loading state and starts a task for pageIndexMale. Success refreshes banners, replaces
     * or extends the channels and decides whether more pages remain; failure and exception show
     * the refresh state.
     */
    private void requestRecommendBooksMale() {
        if (isRecommendRequestingMale) {
            return;
        }
        isRecommendRequestingMale = true;
        listViewRecommendMale.setEmptyViewPbLoading();
        // Male passes 1 and 0, female 2 and 0, Bl 2 and 20; each passes its own page index. The
        // returned task is kept so callbacks can be matched to it.
        mHttpGetHomeRecommendNovelListMale = HttpGetHomeRecommendNovelList.runTask(1, 0, pageIndexMale,
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelRecommendChannel>>() {
                    @Override
                    public void responseSuccess(List<ModelRecommendChannel> requestResult,
                                                HttpRequestBaseTask<List<ModelRecommendChannel>> task) {
                        // Drops responses from any task except the one last started.
                        if (mHttpGetHomeRecommendNovelListMale != task) {
                            return;
                        }
                        HttpGetHomeRecommendNovelList taskHGHRNL = (HttpGetHomeRecommendNovelList) task;
                        // A null banner list leaves the current banners and header as they are; a
                        // non-null one replaces them.
                        if (taskHGHRNL.getPaoMaDengs() != null) {
                            mPaoMaDengListMale.clear();
                            mPaoMaDengListMale.addAll(taskHGHRNL.getPaoMaDengs());
                            if (mPaoMaDengListMale.size() > 0) {
                                // An earlier empty-banner response may have removed the header, so
                                // it is added again only when the list reports no headers.
                                if (listViewRecommendMale.getHeaderViewsCount() == 0) {
                                    listViewRecommendMale.addHeaderView(headerRecommendMale);
                                }
                                updatePaoMaDengMale();
                            } else {
                                // removeHeaderView can run when the header is already gone; any
                                // exception is printed and ignored.
                                try {
                                    listViewRecommendMale.removeHeaderView(headerRecommendMale);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Page 0 replaces the channel list and later pages append. For example,
                        // page 0 with 4 channels followed by page 1 with 2 channels leaves 6.
                        if (pageIndexMale == 0) {
                            mBooksRecommendMale.clear();
                        }
                        // Each channel's books are reordered by BusinessUtil.resortBooks before
                        // the adapter sees them.
                        for (ModelRecommendChannel item : requestResult) {
                            BusinessUtil.resortBooks(item);
                        }
                        mBooksRecommendMale.addAll(requestResult);
                        bookListAdapterRecommendMale.notifyDataSetChanged();
                        // The busy flag is cleared only after the list and adapter are updated.
                        isRecommendRequestingMale = false;

                        listViewRecommendMale.setEmptyViewNone();
                        // Three or more channels mean another page may exist, so pageIndexMale
                        // advances and the footer stays. Example: 5 channels on page 0 move the
                        // index to 1; then 2 channels on page 1 remove the footer and leave the
                        // index at 1.
                        if (requestResult.size() >= 3) {
                            pageIndexMale++;
                            listViewRecommendMale.addFooterLoadMore();
                        } else {
                            listViewRecommendMale.removeFooterLoadMore();
                        }
                    }

                    // Results arrive through the overload that also passes the task, so this one
                    // stays empty.
                    @Override
                    public void responseSuccess(List<ModelRecommendChannel> result) {

                    }

                    @Override
                    public void responseFailed(ModelHttpFailed failed, Object tag) {
                        // Failure and exception share one path: the stale check, the refresh
                        // state, and the busy flag cleared for a retry. pageIndexMale is
                        // unchanged, so a retry asks for the same page.
                        if (mHttpGetHomeRecommendNovelListMale != tag) {
                            return;
                        }
                        listViewRecommendMale.setEmptyViewRefresh();
                        listViewRecommendMale.showRefresh();
                        isRecommendRequestingMale = false;
                    }

                    @Override
                    public void responseException(Exception e, Object tag) {
                        if (mHttpGetHomeRecommendNovelListMale != tag) {
                            return;
                        }
                        listViewRecommendMale.setEmptyViewRefresh();
                        listViewRecommendMale.showRefresh();
                        isRecommendRequestingMale = false;
                    }
                });
    }

    /**
     * Rebuilds the male carousel from mPaoMaDengListMale: one page and one dot per banner, index
     * reset to 0 and a new pager util. It then posts the auto-advance and logs the first banner's
     * show when the male page is visible at its top.
     */
    @SuppressLint("InflateParams")
    private void updatePaoMaDengMale() {
        // Old pages and dots are dropped so the counts match the new banner list.
        mPaoMaDengViewsMale.clear();
        llDotMale.removeAllViews();// 清除 小点
        for (int i = 0; i < mPaoMaDengListMale.size(); i++) {
            String imageUrlLandscape = mPaoMaDengListMale.get(i).getImageUrl();
            View vPage = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_paomadeng_page, null);
            ImageView ivImage = (ImageView) vPage.findViewById(R.id.ivImage);
            ViewGroup.LayoutParams params = ivImage.getLayoutParams();
            // The image height is set on the params in place before the page is added.
            params.height = mPaoMaDengImageHeight;
            mPaoMaDengViewsMale.add(vPage);
            // A banner with a null image URL still gets a page and a dot, but no image load here.
            if (imageUrlLandscape != null) {
                MethodsUtil.setImageViewImage(imageUrlLandscape, ivImage, mPaoMaDengImageHeight);
            }
            ImageView ivDot = new ImageView(mActivityFrame);
            // Every dot starts as point1. updateViewPagerDotMale after the loop switches all but
            // the current one to point2.
            ivDot.setImageResource(R.drawable.point1);
            LinearLayout.LayoutParams paramsDot = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // A 10 px left margin separates the dots.
            paramsDot.setMargins(10, 0, 0, 0);
            llDotMale.addView(ivDot, paramsDot);
        }
        curPaoMaDengPageIndexMale = 0;
        updateViewPagerDotMale();
        // The pager util is built after the loop because it takes mPaoMaDengViewsMale as its
        // pages.
        setPaoMaDengPagerUtilMale();
        if (mPaoMaDengListMale.size() > 0) {
            // First auto-advance after 5000 ms. Later runs are scheduled by the page callback set
            // up just above.
            mHandler.postDelayed(mAdRunnableMale, 5000);
            // A show is logged only while resumed, with outer page 0 current and the list at its
            // first row, which holds the header.
            if (isResume && curPage == 0 && listViewRecommendMale.getFirstVisiblePosition() == 0) {
                // 添加 马灯 数据日志
                RecommendDataManager.getInstance().addRecommendDataShow(
                        mPaoMaDengListMale.get(0).getBook().getBookId(), "横推");
            }
        }
    }

    /**
     * Builds the male carousel's pager util over the current pages. Its callback keeps the index,
     * dots, timer, image and show logging in step with whichever page the user or the runnable
     * selects.
     */
    private void setPaoMaDengPagerUtilMale() {
        pagerPaoMaDengUtilMale = new ViewPagerUtil(vpPaoMaDengPagerMale, mPaoMaDengViewsMale,
                new OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int arg0) {
                        curPaoMaDengPageIndexMale = arg0;
                        updateViewPagerDotMale();
                        // Removing before reposting leaves one pending advance and restarts the
                        // 5000 ms wait after a manual swipe.
                        mHandler.removeCallbacks(mAdRunnableMale);
                        mHandler.postDelayed(mAdRunnableMale, 5000);
                        // 设置 跑马灯 图片
                        if (mPaoMaDengListMale != null && mPaoMaDengListMale.size() > arg0
                                && mPaoMaDengListMale.get(arg0).getImageUrl() != null) {
                            View vPage = mPaoMaDengViewsMale.get(arg0);
                            ImageView ivImage = (ImageView) vPage.findViewById(R.id.ivImage);
                            MethodsUtil.setImageViewImage(mPaoMaDengListMale.get(arg0).getImageUrl(), ivImage,
                                    mPaoMaDengImageHeight);
                            // Same visibility check as in updatePaoMaDengMale before logging this
                            // banner's show.
                            if (isResume && curPage == 0 && listViewRecommendMale.getFirstVisiblePosition() == 0) {
                                // 添加 马灯 数据日志
                                RecommendDataManager.getInstance().addRecommendDataShow(
                                        mPaoMaDengListMale.get(arg0).getBook().getBookId(), "横推");
                            }
                        }
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {
                        // When a drag starts, the list and its parents are told not to intercept
                        // touches for this gesture. The horizontal swipe then stays with the
                        // carousel instead of scrolling the list or moving the outer pager.
                        if (arg0 == ViewPager.SCROLL_STATE_DRAGGING) {
                            listViewRecommendMale.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                });
    }

    /**
     * Sets dot i to point1 when i equals the current index and to point2 otherwise. The loop goes
     * by child count, so an index past the dots marks none.
     */
    private void updateViewPagerDotMale() {
        int size = llDotMale.getChildCount();
        for (int i = 0; i < size; i++) {
            if (curPaoMaDengPageIndexMale == i) {
                ((ImageView) llDotMale.getChildAt(i)).setImageResource(R.drawable.point1);
            } else {
                ((ImageView) llDotMale.getChildAt(i)).setImageResource(R.drawable.point2);
            }
        }
    }

    /**
     * Same flow as requestRecommendBooksMale, for the female list, with its own busy flag, task
     * field and page index.
     */
    private void requestRecommendBooksFemale() {
        if (isRecommendRequestingFemale) {
            return;
        }
        isRecommendRequestingFemale = true;
        listViewRecommendFemale.setEmptyViewPbLoading();
        mHttpGetHomeRecommendNovelListFemale = HttpGetHomeRecommendNovelList.runTask(2, 0, pageIndexFemale,
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelRecommendChannel>>() {
                    @Override
                    public void responseSuccess(List<ModelRecommendChannel> requestResult,
                                                HttpRequestBaseTask<List<ModelRecommendChannel>> task) {
                        // Responses from an older female task are dropped.
                        if (mHttpGetHomeRecommendNovelListFemale != task) {
                            return;
                        }
                        HttpGetHomeRecommendNovelList taskHGHRNL = (HttpGetHomeRecommendNovelList) task;
                        // A null banner list keeps the current female banners; a non-null one
                        // replaces them and decides whether the header stays.
                        if (taskHGHRNL.getPaoMaDengs() != null) {
                            mPaoMaDengListFemale.clear();
                            mPaoMaDengListFemale.addAll(taskHGHRNL.getPaoMaDengs());
                            if (mPaoMaDengListFemale.size() > 0) {
                                if (listViewRecommendFemale.getHeaderViewsCount() == 0) {
                                    listViewRecommendFemale.addHeaderView(headerRecommendFemale);
                                }
                                updatePaoMaDengFemale();
                            } else {
                                try {
                                    listViewRecommendFemale.removeHeaderView(headerRecommendFemale);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Page 0 replaces the female channels; later pages append.
                        if (pageIndexFemale == 0) {
                            mBooksRecommendFemale.clear();
                        }
                        for (ModelRecommendChannel item : requestResult) {
                            BusinessUtil.resortBooks(item);
                        }
                        mBooksRecommendFemale.addAll(requestResult);
                        bookListAdapterRecommendFemale.notifyDataSetChanged();
                        isRecommendRequestingFemale = false;
                        listViewRecommendFemale.setEmptyViewNone();
                        // At least 3 channels advance pageIndexFemale and keep the footer; fewer
                        // remove the footer.
                        if (requestResult.size() >= 3) {
                            pageIndexFemale++;
                            listViewRecommendFemale.addFooterLoadMore();
                        } else {
                            listViewRecommendFemale.removeFooterLoadMore();
                        }
                    }

                    @Override
                    public void responseSuccess(List<ModelRecommendChannel> result) {

                    }

                    @Override
                    public void responseFailed(ModelHttpFailed failed, Object tag) {
                        // On failure the page index stays, so the next load-more asks for the same
                        // page.
                        if (mHttpGetHomeRecommendNovelListFemale != tag) {
                            return;
                        }
                        listViewRecommendFemale.setEmptyViewRefresh();
                        listViewRecommendFemale.showRefresh();
                        isRecommendRequestingFemale = false;
                    }

                    @Override
                    public void responseException(Exception e, Object tag) {
                        if (mHttpGetHomeRecommendNovelListFemale != tag) {
                            return;
                        }
                        listViewRecommendFemale.setEmptyViewRefresh();
                        listViewRecommendFemale.showRefresh();
                        isRecommendRequestingFemale = false;
                    }
                });
    }

    /**
     * Same rebuild as updatePaoMaDengMale for the female carousel, except that shows are logged
     * only when curPage is 1.
     */
    @SuppressLint("InflateParams")
    private void updatePaoMaDengFemale() {
        mPaoMaDengViewsFemale.clear();
        llDotFemale.removeAllViews();// 清除 小点
        for (int i = 0; i < mPaoMaDengListFemale.size(); i++) {
            String imageUrlLandscape = mPaoMaDengListFemale.get(i).getImageUrl();
            View vPage = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_paomadeng_page, null);
            ImageView ivImage = (ImageView) vPage.findViewById(R.id.ivImage);
            ViewGroup.LayoutParams params = ivImage.getLayoutParams();
            params.height = mPaoMaDengImageHeight;
            mPaoMaDengViewsFemale.add(vPage);
            if (imageUrlLandscape != null) {
                MethodsUtil.setImageViewImage(imageUrlLandscape, ivImage, mPaoMaDengImageHeight);
            }
            ImageView ivDot = new ImageView(mActivityFrame);
            ivDot.setImageResource(R.drawable.point1);
            LinearLayout.LayoutParams paramsDot = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            paramsDot.setMargins(10, 0, 0, 0);
            llDotFemale.addView(ivDot, paramsDot);
        }
        curPaoMaDengPageIndexFemale = 0;
        updateViewPagerDotFemale();
        setPaoMaDengPagerUtilFemale();
        // With no banners, nothing is posted and no show is logged.
        if (mPaoMaDengListFemale.size() > 0) {
            mHandler.postDelayed(mAdRunnableFemale, 5000);
            if (isResume && curPage == 1 && listViewRecommendFemale.getFirstVisiblePosition() == 0) {
                // 添加 马灯 数据日志
                RecommendDataManager.getInstance().addRecommendDataShow(
                        mPaoMaDengListFemale.get(0).getBook().getBookId(), "横推");
            }
        }
    }

    /**
     * Female counterpart of setPaoMaDengPagerUtilMale; it logs shows only while curPage is 1.
     */
    private void setPaoMaDengPagerUtilFemale() {
        pagerPaoMaDengUtilFemale = new ViewPagerUtil(vpPaoMaDengPagerFemale, mPaoMaDengViewsFemale,
                new OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int arg0) {
                        curPaoMaDengPageIndexFemale = arg0;
                        updateViewPagerDotFemale();
                        // Keeps a single pending female advance and restarts its 5000 ms wait.
                        mHandler.removeCallbacks(mAdRunnableFemale);
                        mHandler.postDelayed(mAdRunnableFemale, 5000);
                        // 设置 跑马灯 图片
                        if (mPaoMaDengListFemale != null && mPaoMaDengListFemale.size() > arg0
                                && mPaoMaDengListFemale.get(arg0).getImageUrl() != null) {
                            View vPage = mPaoMaDengViewsFemale.get(arg0);
                            ImageView ivImage = (ImageView) vPage.findViewById(R.id.ivImage);
                            MethodsUtil.setImageViewImage(mPaoMaDengListFemale.get(arg0).getImageUrl(), ivImage,
                                    mPaoMaDengImageHeight);
                            if (isResume && curPage == 1 && listViewRecommendFemale.getFirstVisiblePosition() == 0) {
                                // 添加 马灯 数据日志
                                RecommendDataManager.getInstance().addRecommendDataShow(
                                        mPaoMaDengListFemale.get(arg0).getBook().getBookId(), "横推");
                            }
                        }
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {
                        // Stops the female list and its parents from intercepting the swipe once a
                        // drag begins.
                        if (arg0 == ViewPager.SCROLL_STATE_DRAGGING) {
                            listViewRecommendFemale.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                });
    }

    /**
     * Marks the female dot at the current index with point1 and the others with point2.
     */
    private void updateViewPagerDotFemale() {
        int size = llDotFemale.getChildCount();
        for (int i = 0; i < size; i++) {
            if (curPaoMaDengPageIndexFemale == i) {
                ((ImageView) llDotFemale.getChildAt(i)).setImageResource(R.drawable.point1);
            } else {
                ((ImageView) llDotFemale.getChildAt(i)).setImageResource(R.drawable.point2);
            }
        }
    }

    /**
     * Bl version of the same request flow. initOver, Bl load-more and the outer pager (when the Bl
     * list is empty) all call it, and the busy flag keeps those calls from overlapping.
     */
    private void requestRecommendBooksBl() {
        if (isRecommendRequestingBl) {
            return;
        }
        isRecommendRequestingBl = true;
        listViewRecommendBl.setEmptyViewPbLoading();
        // The arguments here are 2 and 20 with pageIndexBl; the page index grows the same way as
        // in the other tabs.
        mHttpGetHomeRecommendNovelListBl = HttpGetHomeRecommendNovelList.runTask(2, 20, pageIndexBl,
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelRecommendChannel>>() {
                    @Override
                    public void responseSuccess(List<ModelRecommendChannel> requestResult,
                                                HttpRequestBaseTask<List<ModelRecommendChannel>> task) {
                        // Only the latest Bl task may change the list.
                        if (mHttpGetHomeRecommendNovelListBl != task) {
                            return;
                        }
                        HttpGetHomeRecommendNovelList taskHGHRNL = (HttpGetHomeRecommendNovelList) task;
                        if (taskHGHRNL.getPaoMaDengs() != null) {
                            mPaoMaDengListBl.clear();
                            mPaoMaDengListBl.addAll(taskHGHRNL.getPaoMaDengs());
                            // A non-empty banner list keeps or restores the header and rebuilds
                            // the carousel; an empty one removes the header.
                            if (mPaoMaDengListBl.size() > 0) {
                                if (listViewRecommendBl.getHeaderViewsCount() == 0) {
                                    listViewRecommendBl.addHeaderView(headerRecommendBl);
                                }
                                updatePaoMaDengBl();
                            } else {
                                try {
                                    listViewRecommendBl.removeHeaderView(headerRecommendBl);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Page 0 replaces the Bl channels; later pages append.
                        if (pageIndexBl == 0) {
                            mBooksRecommendBl.clear();
                        }
                        for (ModelRecommendChannel item : requestResult) {
                            BusinessUtil.resortBooks(item);
                        }
                        mBooksRecommendBl.addAll(requestResult);
                        bookListAdapterRecommendBl.notifyDataSetChanged();
                        isRecommendRequestingBl = false;
                        listViewRecommendBl.setEmptyViewNone();
                        // For example, 3 channels on page 0 move pageIndexBl to 1 and keep the
                        // footer, and 1 channel on page 1 removes the footer.
                        if (requestResult.size() >= 3) {
                            pageIndexBl++;
                            listViewRecommendBl.addFooterLoadMore();
                        } else {
                            listViewRecommendBl.removeFooterLoadMore();
                        }
                    }

                    @Override
                    public void responseSuccess(List<ModelRecommendChannel> result) {

                    }

                    @Override
                    public void responseFailed(ModelHttpFailed failed, Object tag) {
                        if (mHttpGetHomeRecommendNovelListBl != tag) {
                            return;
                        }
                        // The refresh state and the cleared busy flag let a later load-more or
                        // page selection retry the same page.
                        listViewRecommendBl.setEmptyViewRefresh();
                        listViewRecommendBl.showRefresh();
                        isRecommendRequestingBl = false;
                    }

                    @Override
                    public void responseException(Exception e, Object tag) {
                        if (mHttpGetHomeRecommendNovelListBl != tag) {
                            return;
                        }
                        listViewRecommendBl.setEmptyViewRefresh();
                        listViewRecommendBl.showRefresh();
                        isRecommendRequestingBl = false;
                    }
                });
    }

    /**
     * Same rebuild as updatePaoMaDengMale, applied to the Bl carousel and the Bl banner list.
     */
    @SuppressLint("InflateParams")
    private void updatePaoMaDengBl() {
        mPaoMaDengViewsBl.clear();
        llDotBl.removeAllViews();// 清除 小点
        for (int i = 0; i < mPaoMaDengListBl.size(); i++) {
            String imageUrlLandscape = mPaoMaDengListBl.get(i).getImageUrl();
            View vPage = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_paomadeng_page, null);
            ImageView ivImage = (ImageView) vPage.findViewById(R.id.ivImage);
            ViewGroup.LayoutParams params = ivImage.getLayoutParams();
            params.height = mPaoMaDengImageHeight;
            mPaoMaDengViewsBl.add(vPage);
            if (imageUrlLandscape != null) {
                MethodsUtil.setImageViewImage(imageUrlLandscape, ivImage, mPaoMaDengImageHeight);
            }
            ImageView ivDot = new ImageView(mActivityFrame);
            ivDot.setImageResource(R.drawable.point1);
            LinearLayout.LayoutParams paramsDot = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            paramsDot.setMargins(10, 0, 0, 0);
            llDotBl.addView(ivDot, paramsDot);
        }
        // The reset matches the pager showing its first page after the new util is set up below.
        curPaoMaDengPageIndexBl = 0;
        updateViewPagerDotBl();
        setPaoMaDengPagerUtilBl();
        if (mPaoMaDengListBl.size() > 0) {
            mHandler.postDelayed(mAdRunnableBl, 5000);
            // Bl shows are logged only while resumed, while the Bl page (index 0) is current and
            // while the list is at the top.
            if (isResume && curPage == 0 && listViewRecommendBl.getFirstVisiblePosition() == 0) {
                // 添加 马灯 数据日志
                RecommendDataManager.getInstance().addRecommendDataShow(mPaoMaDengListBl.get(0).getBook().getBookId(),
                        "横推");
            }
        }
    }

    /**
     * Bl counterpart of setPaoMaDengPagerUtilMale, with the same curPage 0 check as
     * updatePaoMaDengBl.
     */
    private void setPaoMaDengPagerUtilBl() {
        pagerPaoMaDengUtilBl = new ViewPagerUtil(vpPaoMaDengPagerBl, mPaoMaDengViewsBl, new OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                curPaoMaDengPageIndexBl = arg0;
                updateViewPagerDotBl();
                // Keeps a single pending Bl advance and restarts its 5000 ms wait after a swipe.
                mHandler.removeCallbacks(mAdRunnableBl);
                mHandler.postDelayed(mAdRunnableBl, 5000);
                // 设置 跑马灯 图片
                if (mPaoMaDengListBl != null && mPaoMaDengListBl.size() > arg0
                        && mPaoMaDengListBl.get(arg0).getImageUrl() != null) {
                    View vPage = mPaoMaDengViewsBl.get(arg0);
                    ImageView ivImage = (ImageView) vPage.findViewById(R.id.ivImage);
                    MethodsUtil.setImageViewImage(mPaoMaDengListBl.get(arg0).getImageUrl(), ivImage, mPaoMaDengImageHeight);
                    if (isResume && curPage == 0 && listViewRecommendBl.getFirstVisiblePosition() == 0) {
                        // 添加 马灯 数据日志
                        RecommendDataManager.getInstance().addRecommendDataShow(
                                mPaoMaDengListBl.get(arg0).getBook().getBookId(), "横推");
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // Once a drag begins, the Bl list and its parents stop intercepting, so the swipe
                // stays with the carousel.
                if (arg0 == ViewPager.SCROLL_STATE_DRAGGING) {
                    listViewRecommendBl.requestDisallowInterceptTouchEvent(true);
                }
            }
        });
    }

    /**
     * Marks the Bl dot at the current index with point1 and the rest with point2.
     */
    private void updateViewPagerDotBl() {
        int size = llDotBl.getChildCount();
        for (int i = 0; i < size; i++) {
            if (curPaoMaDengPageIndexBl == i) {
                ((ImageView) llDotBl.getChildAt(i)).setImageResource(R.drawable.point1);
            } else {
                ((ImageView) llDotBl.getChildAt(i)).setImageResource(R.drawable.point2);
            }
        }
    }

    /**************** PK区 **********************/
    private void requestPKChannels() {
        // Loads the next PK page. There is no stored task to compare against, so every callback is
        // applied, and the list is only ever appended to.
        if (isRecommendRequestingPK) {
            return;
        }
        isRecommendRequestingPK = true;
        listViewRecommendPK.setEmptyViewPbLoading();
        HttpGetPKChannels.runTask(indexPk, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelRecommendChannel>>() {
            @Override
            public void responseSuccess(List<ModelRecommendChannel> result,
                                        HttpRequestBaseTask<List<ModelRecommendChannel>> task) {
                // The footer stays while a page brings at least 3 channels. For example, 3
                // channels keep it and 2 remove it.
                if (result.size() >= 3) {
                    listViewRecommendPK.addFooterLoadMore();
                } else {
                    listViewRecommendPK.removeFooterLoadMore();
                }
                // Books in each PK channel are reordered the same way as in the recommend lists.
                for (ModelRecommendChannel item : result) {
                    BusinessUtil.resortBooks(item);
                }
                mBooksRecommendPK.addAll(result);
                bookListAdapterRecommendPK.notifyDataSetChanged();
                // indexPk advances after every success, even a short page.
                indexPk = indexPk + 1;
                // Success sets setEmptyViewEmpty, where the recommend lists use setEmptyViewNone.
                listViewRecommendPK.setEmptyViewEmpty();
                isRecommendRequestingPK = false;
            }

            @Override
            public void responseSuccess(List<ModelRecommendChannel> result) {

            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object tag) {
                // On failure indexPk is unchanged, so a retry asks for the same page.
                listViewRecommendPK.setEmptyViewRefresh();
                listViewRecommendPK.showRefresh();
                isRecommendRequestingPK = false;
            }

            @Override
            public void responseException(Exception e, Object tag) {
                listViewRecommendPK.setEmptyViewRefresh();
                listViewRecommendPK.showRefresh();
                isRecommendRequestingPK = false;
            }
        });
    }

    /*******************
     * 小编推荐
     **********************/
    private void requestSubjects() {
        // Loads the next page of up to 20 subjects. It uses the same busy-flag pattern as
        // requestPKChannels and has no stale-task check.
        if (isSubjectRequesting) {
            return;
        }
        isSubjectRequesting = true;
        listViewSubject.setEmptyViewPbLoading();
        HttpGetNovelSubjectList.runTask(indexSubject, 20,
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBookSubject>>() {
                    @Override
                    public void responseSuccess(List<ModelBookSubject> result,
                                                HttpRequestBaseTask<List<ModelBookSubject>> task) {
                        // Only a full page keeps the footer: 20 results keep it, and 19 or fewer
                        // remove it.
                        if (result.size() >= 20) {
                            listViewSubject.addFooterLoadMore();
                        } else {
                            listViewSubject.removeFooterLoadMore();
                        }
                        mBookSubject.addAll(result);
                        bookSubjectAdapter.notifyDataSetChanged();
                        // The index advances after every success, whatever the page size.
                        indexSubject = indexSubject + 1;
                        listViewSubject.setEmptyViewEmpty();
                        isSubjectRequesting = false;
                    }

                    @Override
                    public void responseSuccess(List<ModelBookSubject> result) {

                    }

                    @Override
                    public void responseFailed(ModelHttpFailed failed, Object tag) {
                        // A failure keeps indexSubject, so the retry repeats the page and clears
                        // the busy flag for it.
                        listViewSubject.setEmptyViewRefresh();
                        listViewSubject.showRefresh();
                        isSubjectRequesting = false;
                    }

                    @Override
                    public void responseException(Exception e, Object tag) {
                        listViewSubject.setEmptyViewRefresh();
                        listViewSubject.showRefresh();
                        isSubjectRequesting = false;
                    }
                });
    }

    /**************
     * 设置 对应按钮字号
     **********************/
    private void setTextColor() {
        // Sets text sizes: the tab for curPage gets 20 sp and every other tab 15 sp. With PK open,
        // pages 0 to 3 map to male, female, Bl and PK, and any higher page to subject.
        if (openPK.equals("1")) {
            if (curPage == 0) {
                btnFemale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                btnMale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                btnBL.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                btnPK.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                btnSubject.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            } else if (curPage == 1) {
                btnFemale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                btnMale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                btnBL.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                btnPK.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                btnSubject.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            } else if (curPage == 2) {
                btnFemale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                btnMale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                btnBL.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                btnPK.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                btnSubject.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            } else if (curPage == 3) {
                btnFemale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                btnMale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                btnBL.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                btnPK.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                btnSubject.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            } else {
                btnFemale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                btnMale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                btnBL.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                btnPK.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                btnSubject.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            }
        } else {
            // With PK closed, btnPK is hidden and its size is left alone, and page 3 or higher
            // highlights the subject tab.
            if (curPage == 0) {
                btnFemale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                btnMale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                btnBL.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                btnSubject.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            } else if (curPage == 1) {
                btnFemale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                btnMale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                btnBL.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                btnSubject.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            } else if (curPage == 2) {
                btnFemale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                btnMale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                btnBL.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                btnSubject.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            } else {
                btnFemale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                btnMale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                btnBL.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                btnSubject.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            }
        }
    }

    /**
     * Passes both preference flags to BusinessUtil, the female flag first and then the Bl flag.
     */
    private void changeLikeFemale(boolean isLikeFemale, boolean isLikeBl) {
        BusinessUtil.setLikeFemale(isLikeFemale);
        BusinessUtil.setLikeBL(isLikeBl);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While true, the carousels log banner shows; it is set after super.onResume.
        isResume = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on pause, so page changes while paused, including auto-advance, log no shows.
        isResume = false;
    }


}
