/*
 * Runs the book store screen: an outer ViewPager whose pages come from views (male
 * recommendations, female recommendations, PK channels, original subjects and hot book lists)
 * switched by tab buttons or swipes, with each list filled by its own HTTP task the first time its
 * page is selected. initValues creates the data lists, adapters and the views list, and initViews
 * must run after it because it adds the inflated pages to views; setListeners then wires taps,
 * paging and the outer pager, setAdapters binds adapters and initOver picks the start page from
 * the saved gender preference. Most lists keep a next-page index plus an in-flight flag, so
 * load-more requests run one at a time and a page-0 response replaces old data. The two
 * recommendation pages also show a banner carousel rebuilt from each response that carries
 * banners, auto-advanced by a handler runnable every five seconds, with show and tap statistics
 * sent to RecommendDataManager.
 */
package com.lannezo.ytaonovel.activity;

import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterBookSubjectList;
import com.lannezo.ytaonovel.adapter.AdapterRecommendChannelList;
import com.lannezo.ytaonovel.adapter.AdapterTimeFreeChannelList;
import com.lannezo.ytaonovel.asynctask.HttpAddAppEventTask;
import com.lannezo.ytaonovel.asynctask.HttpGetHomeRecommendNovelList;
import com.lannezo.ytaonovel.asynctask.HttpGetNovelSubjectList;
import com.lannezo.ytaonovel.asynctask.HttpGetPKChannels;
import com.lannezo.ytaonovel.asynctask.HttpGetTimeFreeingNovels;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask.OnHttpRequestListener;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.booklist.ActivityBLDetail;
import com.lannezo.ytaonovel.booklist.AdapterBLList;
import com.lannezo.ytaonovel.booklist.HttpGetBLList;
import com.lannezo.ytaonovel.booklist.ModelBL;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.control.MyViewPager;
import com.lannezo.ytaonovel.control.MyViewPager.OnSingleTouchListener;
import com.lannezo.ytaonovel.control.PullToRefreshView;
import com.lannezo.ytaonovel.control.PullToRefreshView.OnHeaderRefreshListener;
import com.lannezo.ytaonovel.db.BookDao;
import com.lannezo.ytaonovel.manager.OnlineConfigManager;
import com.lannezo.ytaonovel.manager.RecommendDataManager;
import com.lannezo.ytaonovel.manager.RecommendSearchKeyManager;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelBookSubject;
import com.lannezo.ytaonovel.model.ModelPaoMaDeng;
import com.lannezo.ytaonovel.model.ModelRecommendChannel;
import com.lannezo.ytaonovel.model.ModelTimeFreeChannel;
import com.lannezo.ytaonovel.model.ModelWeb;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.ViewPagerUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityBookStore extends ActivityFrame implements OnTouchListener {

    /**
     * True between onResume and onPause; banner show statistics are only recorded while it is
     * true, so banners that rotate while the screen is not in the foreground are not counted as
     * shown.
     */
    private boolean isResume;

    /**
     * Static handle to this activity, assigned in initValues; nothing in this class ever clears
     * it.
     */
    public static ActivityBookStore mInstance;

    private ImageView ivSearch;
    private Button btnMale;
    private Button btnFemale;
    private Button btnTimeFree;
    private Button btnPK;
    private Button btnSubject;
    private Button btnBookList;

    private LoadMoreListView listViewRecommendMale;
    private AdapterRecommendChannelList bookListAdapterRecommendMale;
    private ImageView ivTopMale;
    private View headerRecommendMale;
    private View footerMale;
    private MyViewPager vpPaoMaDengPagerMale;
    private LinearLayout llDotMale;
    private List<ModelRecommendChannel> mBooksRecommendMale;
    private int pageIndexMale;//要请求的页面的index
    /**
     * Set while a male recommendation request is in flight; requestRecommendBooksMale returns
     * early while it is true, and the success, exception and failed callbacks of the current task
     * each reset it.
     */
    private boolean isRecommendRequestingMale;
    /**
     * One inflated page per banner; index i here matches banner i in mPaoMaDengListMale and dot i
     * in llDotMale, and all three are rebuilt together by updatePaoMaDengMale.
     */
    private List<View> mPaoMaDengViewsMale;
    private List<ModelPaoMaDeng> mPaoMaDengListMale;
    /**
     * Auto-advance step for the male carousel, created once in initValues and posted with a
     * five-second delay; it reads the banner page count at run time, so it keeps working after the
     * banners are rebuilt.
     */
    private Runnable mAdRunnableMale;
    /**
     * Rebuilt by every updatePaoMaDengMale call before mAdRunnableMale is first posted, because
     * the runnable moves the carousel through this object.
     */
    private ViewPagerUtil pagerPaoMaDengUtilMale;
    /**
     * Most recent male recommendation task; each callback compares its own task against this field
     * and drops the response if they differ.
     */
    private HttpGetHomeRecommendNovelList mHttpGetHomeRecommendNovelListMale;
    /**
     * Index of the banner currently shown; read by the tap handler, the auto-advance runnable and
     * the dot highlighting, and reset to 0 whenever the banners are rebuilt.
     */
    private int curPaoMaDengPageIndexMale = 0;
    private ImageView ivMorePmdMale;
    private TextView tvEndMale;
    private TextView tvNewMale;
    private TextView tvVipMale;
    private TextView tvTypeMale;
    private TextView tvPopMale;
    private TextView tvShortMale;

    private LoadMoreListView listViewRecommendFemale;
    private AdapterRecommendChannelList bookListAdapterRecommendFemale;
    private ImageView ivTopFemale;
    private View headerRecommendFemale;
    private View footerFemale;
    private MyViewPager vpPaoMaDengPagerFemale;
    private LinearLayout llDotFemale;
    private List<ModelRecommendChannel> mBooksRecommendFemale;
    private int pageIndexFemale;//要请求的页面的index
    private boolean isRecommendRequestingFemale;
    private List<View> mPaoMaDengViewsFemale;
    private List<ModelPaoMaDeng> mPaoMaDengListFemale;
    private Runnable mAdRunnableFemale;
    private ViewPagerUtil pagerPaoMaDengUtilFemale;
    private HttpGetHomeRecommendNovelList mHttpGetHomeRecommendNovelListFemale;
    private int curPaoMaDengPageIndexFemale = 0;
    private ImageView ivMorePmdFemale;
    private TextView tvEndFemale;
    private TextView tvNewFemale;
    private TextView tvVipFemale;
    private TextView tvTypeFemale;
    private TextView tvPopFemale;
    private TextView tvShortFemale;

    /**
     * Banner image height in pixels, one third of the screen width minus 2; both gender headers
     * compute the same value, so the female block simply overwrites it.
     */
    private int mPaoMaDengImageHeight;

    /**
     * Pages of the outer pager; the order of views.add calls in initViews fixes the positions that
     * onPageSelected and the tab buttons use.
     */
    private List<View> views;
    private ViewPagerUtil viewPagerUtil;
    private ViewPager vpPager;

    private LoadMoreListView listViewTF;
    private List<ModelTimeFreeChannel> mItemsTF;
    private AdapterTimeFreeChannelList adapterTF;
    private boolean isTFRequesting;//线程是否正在请求网络

    private LoadMoreListView listViewRecommendPK;
    private List<ModelRecommendChannel> mBooksRecommendPK;
    private AdapterRecommendChannelList bookListAdapterRecommendPK;
    private int indexPk;//请求玩法PK频道的页码数

    private LoadMoreListView listViewSubject;
    private List<ModelBookSubject> mBookSubject;
    private AdapterBookSubjectList bookSubjectAdapter;
    private boolean isSubjectRequesting;//正在请求原创专题数据
    private int indexSubject;//正在请求的码数

    private PullToRefreshView mPullToRefreshViewBLHot;
    private LoadMoreListView mListViewBLHot;
    private AdapterBLList mAdapterBLHot;
    private List<ModelBL> mBLHot;
    /**
     * Guards startRequestHotBL so that a pull-down refresh and a load-more cannot run at the same
     * time.
     */
    private boolean isRequestingBLHot;
    /**
     * Next hot book list page to request; 0 makes the next successful response replace mBLHot
     * instead of appending to it.
     */
    private int mIndexBLHot;
    private ImageView ivTopBL;

    private int curPage;//当前位于第几屏

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_book_store);
    }

    @Override
    protected void initViews() {
        vpPager = (ViewPager) findViewById(R.id.vpPager);
        btnFemale = (Button) findViewById(R.id.btnFemale);
        btnMale = (Button) findViewById(R.id.btnMale);
        btnTimeFree = (Button) findViewById(R.id.btnTimeFree);
        btnPK = (Button) findViewById(R.id.btnPK);
        btnSubject = (Button) findViewById(R.id.btnSubject);
        btnBookList = (Button) findViewById(R.id.btnBookList);
        ivSearch = (ImageView) findViewById(R.id.ivSearch);

        { // 男频
            // Each tab page reuses the same list layout; only the book list page uses a different
            // layout with a pull-to-refresh wrapper.
            View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.page_book_store, null);

            // views is created in initValues, so this add needs initValues to have run first; adds
            // happen in this order: male 0, female 1, PK 2, subject 3, book list 4.
            views.add(view);
            ivTopMale = (ImageView) view.findViewById(R.id.ivTop);
            listViewRecommendMale = (LoadMoreListView) view.findViewById(R.id.listView);
            headerRecommendMale = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_book_store_recommend_header, null);
            footerMale = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_activity_bookstore_footer, null);
            // The banner and shortcut header is attached here, before setAdapters binds the
            // adapter; later responses may remove it or add it back.
            listViewRecommendMale.addHeaderView(headerRecommendMale);
            vpPaoMaDengPagerMale = (MyViewPager) headerRecommendMale.findViewById(R.id.vpPager);
            { // 设置跑马灯的高度
                LayoutParams layoutParams = vpPaoMaDengPagerMale.getLayoutParams();
                // Multiplying before dividing keeps the integer result exact; for a
                // 1080-pixel-wide screen, 1080 * 24 / 72 = 360, so the pager is 360 px high and
                // the banner images 358 px.
                layoutParams.height = MethodsUtil.getScreenWidth() * 24 / 72;
                mPaoMaDengImageHeight = layoutParams.height - 2;
                vpPaoMaDengPagerMale.setLayoutParams(layoutParams);
            }
            llDotMale = (LinearLayout) headerRecommendMale.findViewById(R.id.llDot);
            ivMorePmdMale = (ImageView) headerRecommendMale.findViewById(R.id.ivMorePmd);

            tvEndMale = (TextView) headerRecommendMale.findViewById(R.id.tvEnd);
            tvNewMale = (TextView) headerRecommendMale.findViewById(R.id.tvNew);
            tvVipMale = (TextView) headerRecommendMale.findViewById(R.id.tvVip);
            tvTypeMale = (TextView) headerRecommendMale.findViewById(R.id.tvType);
            tvPopMale = (TextView) headerRecommendMale.findViewById(R.id.tvPop);
            tvShortMale = (TextView) headerRecommendMale.findViewById(R.id.tvShort);
            // The short-story shortcut is hidden on the male header only, so its click listener
            // below never fires unless the view is shown again elsewhere.
            tvShortMale.setVisibility(View.GONE);
        }

        { // 女频
            // Same structure as the male page, with its own header, footer, banner pager and
            // shortcut texts.
            View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.page_book_store, null);

            views.add(view);
            ivTopFemale = (ImageView) view.findViewById(R.id.ivTop);
            listViewRecommendFemale = (LoadMoreListView) view.findViewById(R.id.listView);
            headerRecommendFemale = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_book_store_recommend_header, null);
            footerFemale = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_activity_bookstore_footer, null);
            listViewRecommendFemale.addHeaderView(headerRecommendFemale);
            vpPaoMaDengPagerFemale = (MyViewPager) headerRecommendFemale.findViewById(R.id.vpPager);
            { // 设置跑马灯的高度
                LayoutParams layoutParams = vpPaoMaDengPagerFemale.getLayoutParams();
                layoutParams.height = MethodsUtil.getScreenWidth() * 24 / 72;
                mPaoMaDengImageHeight = layoutParams.height - 2;
                vpPaoMaDengPagerFemale.setLayoutParams(layoutParams);
            }
            llDotFemale = (LinearLayout) headerRecommendFemale.findViewById(R.id.llDot);
            ivMorePmdFemale = (ImageView) headerRecommendFemale.findViewById(R.id.ivMorePmd);

            tvEndFemale = (TextView) headerRecommendFemale.findViewById(R.id.tvEnd);
            tvNewFemale = (TextView) headerRecommendFemale.findViewById(R.id.tvNew);
            tvVipFemale = (TextView) headerRecommendFemale.findViewById(R.id.tvVip);
            tvTypeFemale = (TextView) headerRecommendFemale.findViewById(R.id.tvType);
            tvPopFemale = (TextView) headerRecommendFemale.findViewById(R.id.tvPop);
            tvShortFemale = (TextView) headerRecommendFemale.findViewById(R.id.tvShort);
        }

        { // 限时免广
            View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.page_book_store, null);

            // Only the list is kept from this inflated layout; requestTimeFreeNovels fills it
            // through adapterTF.
            listViewTF = (LoadMoreListView) view.findViewById(R.id.listView);
        }

        { // 玩法PK
            View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.page_book_store, null);
            views.add(view);
            listViewRecommendPK = (LoadMoreListView) view.findViewById(R.id.listView);

        }

        { // 原创专题
            View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.page_book_store, null);
            views.add(view);
            listViewSubject = (LoadMoreListView) view.findViewById(R.id.listView);
        }

        { // 书单
            View view = LayoutInflater.from(this).inflate(R.layout.booklist_pager_bl_list, null);
            views.add(view);

            mListViewBLHot = (LoadMoreListView) view.findViewById(R.id.listView);
            mPullToRefreshViewBLHot = (PullToRefreshView) view.findViewById(R.id.pullRefreshView);
            // Pull-down refresh is enabled and pull-up loading is turned off, so further pages
            // come only from the list's own load-more callback.
            mPullToRefreshViewBLHot.setNeedPullDownUpdate(true);
            mPullToRefreshViewBLHot.setNeedPullHighLoadMore(false);
            ivTopBL = (ImageView) view.findViewById(R.id.ivTop);
        }
    }

    @Override
    protected void initValues() {
        // Runs before initViews adds pages to views and before setAdapters uses the adapters
        // created here.
        mInstance = this;
        views = new ArrayList<>();

        { // 男频
            mBooksRecommendMale = new ArrayList<>();
            // The adapter keeps the same list object that the request callbacks clear and append
            // to, so notifyDataSetChanged is enough to refresh it.
            bookListAdapterRecommendMale = new AdapterRecommendChannelList(mBooksRecommendMale, mActivityFrame);

            mPaoMaDengViewsMale = new ArrayList<>();
            mPaoMaDengListMale = new ArrayList<>();
            mAdRunnableMale = new Runnable() {

                @Override
                public void run() {
                    // Steps forward one banner and wraps to the first after the last; with 3
                    // banners the index goes 0, 1, 2, 0. setCurrentItem fires onPageSelected,
                    // which posts this runnable again, keeping the cycle going.
                    if (curPaoMaDengPageIndexMale < mPaoMaDengViewsMale.size() - 1) {
                        curPaoMaDengPageIndexMale++;

                        pagerPaoMaDengUtilMale.getViewPager().setCurrentItem(curPaoMaDengPageIndexMale);
                    } else {
                        curPaoMaDengPageIndexMale = 0;

                        pagerPaoMaDengUtilMale.getViewPager().setCurrentItem(curPaoMaDengPageIndexMale);
                    }
                }
            };
        }

        { // 女频
            mBooksRecommendFemale = new ArrayList<>();
            bookListAdapterRecommendFemale = new AdapterRecommendChannelList(mBooksRecommendFemale, mActivityFrame);

            mPaoMaDengViewsFemale = new ArrayList<>();
            mPaoMaDengListFemale = new ArrayList<>();
            // Same wrap-around step as the male runnable, working on the female carousel and
            // index.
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
        }

        // PK, subject and book list pages share this pattern: one data list owned by the activity
        // and an adapter that renders it.
        mBooksRecommendPK = new ArrayList<>();
        bookListAdapterRecommendPK = new AdapterRecommendChannelList(mBooksRecommendPK, mActivityFrame);

        mBookSubject = new ArrayList<>();
        bookSubjectAdapter = new AdapterBookSubjectList(mBookSubject, mActivityFrame);

        mBLHot = new ArrayList<>();
        mAdapterBLHot = new AdapterBLList(mBLHot, mActivityFrame);

        mItemsTF = new ArrayList<>();
        adapterTF = new AdapterTimeFreeChannelList(mItemsTF, mActivityFrame);
    }

    @Override
    protected void setValuesForViews() {
        // The PK tab label comes from the online config key pkName; an empty value falls back to
        // the built-in label.
        String name = OnlineConfigManager.getConfigParams(mActivityFrame, "pkName");
        if (name.length() == 0) {
            name = "精选";
        }
        btnPK.setText(name);

        MethodsUtil.setActivityGray(mActivityFrame);
    }

    @Override
    protected void setListeners() {
        ivSearch.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The search-key request is started before the search screen opens, and the tap is
                // logged as an app event afterwards.
                RecommendSearchKeyManager.getInstance().startRequest();
                Intent intent = new Intent(mActivityFrame, ActivitySearchMain.class);
                ActivityBookStore.this.startActivity(intent);

                HttpAddAppEventTask.runTaskAlways("ClickStoreSearchIV");
            }
        });

        { // 男频
            // 点击跑马灯
            vpPaoMaDengPagerMale.setOnSingleTouchListener(new OnSingleTouchListener() {

                @Override
                public void onSingleTouch() {
                    // Before the banners arrive the header shows with none, and a tap does nothing.
                    if (curPaoMaDengPageIndexMale < 0 || curPaoMaDengPageIndexMale >= mPaoMaDengListMale.size()) {
                        return;
                    }
                    // Picks the banner under the current carousel index, which the check above has
                    // just confirmed is inside mPaoMaDengListMale.
                    ModelPaoMaDeng paoMaDeng = mPaoMaDengListMale.get(curPaoMaDengPageIndexMale);
                    if (paoMaDeng.getType() == 2) { // 跳转到网页
                        ModelWeb web = new ModelWeb();
                        web.setUrl(paoMaDeng.getLinkUrl());
                        web.setTitle(paoMaDeng.getTitle());

                        // Banner web pages are always opened with nocache set to true.
                        Intent intent = new Intent(mActivityFrame, ActivityWeb.class);
                        intent.putExtra("nocache", true);
                        intent.putExtra("web", web);
                        ActivityBookStore.this.startActivity(intent);
                    } else if (paoMaDeng.getType() == 3) { // 打开书籍专题
                        Intent intent = new Intent(mActivityFrame, ActivityBookSubjectDetail.class);
                        // Banners pass only the subject id, while the subject list page below
                        // passes the whole subject object.
                        intent.putExtra("subjectId", paoMaDeng.getTopicId());
                        ActivityBookStore.this.startActivity(intent);
                    } else if (paoMaDeng.getType() <= 3 && paoMaDeng.getBook() != null) {
                        String rType = OnlineConfigManager.getConfigParams(mActivityFrame, "PmdRType");
                        // The online config key PmdRType decides the target: the value detail
                        // opens the book detail page, any other value opens the reader directly.
                        if (rType.equals("detail")) {
                            Intent intent = new Intent(mActivityFrame, ActivityBookDetail.class);
                            intent.putExtra(ActivityBookDetail.BOOK, paoMaDeng.getBook());
                            intent.putExtra(ActivityBookDetail.FROM_RECOMMEND_POS, "横推");
                            ActivityBookStore.this.startActivity(intent);

                            // Records a click for this book under the 横推 position; the detail
                            // branch passes 1, 0, 0 as the trailing arguments and the reader
                            // branch passes 1, 1, 0.
                            RecommendDataManager.getInstance().addRecommendData(paoMaDeng.getBook().getBookId(), "横推", 1, 0, 0);
                        } else {
                            Intent intent = new Intent(mActivityFrame, ActivityOnlineBookReader.class);
                            // Looks the book up in the local database by id; when a stored copy
                            // exists the reader gets that record with fromBookShelf set, otherwise
                            // it gets the banner's own book object.
                            ModelBook book = BookDao.getInstance().getBook(paoMaDeng.getBook().getBookId());
                            if (book != null) {
                                intent.putExtra("book", book);
                                intent.putExtra("fromBookShelf", true);
                                intent.putExtra(ActivityOnlineBookReader.FROM_RECOMMEND_POS, "横推");
                                ActivityBookStore.this.startActivity(intent);
                            } else {
                                intent.putExtra("book", paoMaDeng.getBook());
                                intent.putExtra(ActivityOnlineBookReader.FROM_RECOMMEND_POS, "横推");
                                ActivityBookStore.this.startActivity(intent);
                            }

                            RecommendDataManager.getInstance().addRecommendData(paoMaDeng.getBook().getBookId(), "横推", 1, 1, 0);
                        }
                    }
                }
            });

            // 更多按钮
            ivMorePmdMale.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each header shortcut logs its own event name before opening its screen.
                    HttpAddAppEventTask.runTaskAlways("ClickStoreMorePmdMale");

                    Intent intent = new Intent(mActivityFrame, ActivityPmdList.class);
                    ActivityBookStore.this.startActivity(intent);
                }
            });

            // tvEnd
            tvEndMale.setOnClickListener(new OnClickListener() {

                public void onClick(View v) {
                    HttpAddAppEventTask.runTaskAlways("ClickStoreEndMale");

                    Intent intent = new Intent(mActivityFrame, ActivityEndRecommendNovels.class);
                    ActivityBookStore.this.startActivity(intent);
                }
            });

            // 按分类选读
            tvTypeMale.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    HttpAddAppEventTask.runTaskAlways("ClickStoreTypeMale");

                    Intent intent = new Intent(mActivityFrame, ActivityBookStoreType.class);
                    ActivityBookStore.this.startActivity(intent);
                }
            });

            // 会员免费专区
            tvVipMale.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The channel depends on the saved gender preference, which onPageSelected
                    // updates: after selecting page 0 it is false and 31008 is sent, after page 1
                    // it is true and 32008 is sent.
                    String channelId = "31008";
                    if (BusinessUtil.likeFemale()) {
                        channelId = "32008";
                    }

                    Intent intent = new Intent(mActivityFrame, ActivityRecommendNovelListSort.class);
                    intent.putExtra("channelId", channelId);
                    intent.putExtra("channelName", "读书会员免费专区");
                    ActivityBookStore.this.startActivity(intent);

                    HttpAddAppEventTask.runTaskAlways("ClickStoreVipMale");
                }

            });

            // 短篇专区
            tvShortMale.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    HttpAddAppEventTask.runTaskAlways("ClickStoreShortMale");

                    // A fixed channel id and title are passed to the sorted novel list screen.
                    Intent intent = new Intent(mActivityFrame, ActivityRecommendNovelListSort.class);
                    intent.putExtra("channelId", "2203");
                    intent.putExtra("channelName", "短篇专区");
                    ActivityBookStore.this.startActivity(intent);

                }
            });

            // 飙升榜
            tvPopMale.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    HttpAddAppEventTask.runTaskAlways("ClickStorePopMale");

                    Intent intent = new Intent(mActivityFrame, ActivityBookStoreRanking.class);
                    ActivityBookStore.this.startActivity(intent);
                }
            });

            // 最新排行
            tvNewMale.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    HttpAddAppEventTask.runTaskAlways("ClickStoreNewMale");

                    Intent intent = new Intent(mActivityFrame, ActivityBookStoreNew.class);
                    ActivityBookStore.this.startActivity(intent);
                }
            });

            // 读头部推荐书籍列表
            listViewRecommendMale.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // The header counts as list position 0, so the back-to-top button appears once
                    // item 4 or later is the first visible row, and hides again near the top.
                    if (firstVisibleItem > 3) {
                        ivTopMale.setVisibility(View.VISIBLE);
                    } else {
                        ivTopMale.setVisibility(View.GONE);
                    }
                }

                @Override
                public void doLoadData() {
                    // Load-more asks for the page in pageIndexMale, which the previous successful
                    // response advanced.
                    requestRecommendBooksMale();
                }
            });

            ivTopMale.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Jumps to position 0, which is the banner header when it is attached.
                    listViewRecommendMale.setSelection(0);
                }
            });
        }

        { // 女频
            // 点击跑马灯
            vpPaoMaDengPagerFemale.setOnSingleTouchListener(new OnSingleTouchListener() {

                // Same routing as the male banner tap, reading the female banner list and index.
                @Override
                public void onSingleTouch() {
                    // Before the banners arrive the header shows with none, and a tap does nothing.
                    if (curPaoMaDengPageIndexFemale < 0 || curPaoMaDengPageIndexFemale >= mPaoMaDengListFemale.size()) {
                        return;
                    }
                    ModelPaoMaDeng paoMaDeng = mPaoMaDengListFemale.get(curPaoMaDengPageIndexFemale);
                    if (paoMaDeng.getType() == 2) { // 跳转到网页
                        ModelWeb web = new ModelWeb();
                        web.setUrl(paoMaDeng.getLinkUrl());
                        web.setTitle(paoMaDeng.getTitle());

                        Intent intent = new Intent(mActivityFrame, ActivityWeb.class);
                        intent.putExtra("nocache", true);
                        intent.putExtra("web", web);
                        ActivityBookStore.this.startActivity(intent);
                    } else if (paoMaDeng.getType() == 3) { // 打开书籍专题
                        Intent intent = new Intent(mActivityFrame, ActivityBookSubjectDetail.class);
                        intent.putExtra("subjectId", paoMaDeng.getTopicId());
                        ActivityBookStore.this.startActivity(intent);
                    } else if (paoMaDeng.getType() <= 3 && paoMaDeng.getBook() != null) {
                        String rType = OnlineConfigManager.getConfigParams(mActivityFrame, "PmdRType");
                        if (rType.equals("detail")) {
                            Intent intent = new Intent(mActivityFrame, ActivityBookDetail.class);
                            intent.putExtra(ActivityBookDetail.BOOK, paoMaDeng.getBook());
                            intent.putExtra(ActivityBookDetail.FROM_RECOMMEND_POS, "横推");
                            ActivityBookStore.this.startActivity(intent);

                            RecommendDataManager.getInstance().addRecommendData(paoMaDeng.getBook().getBookId(), "横推", 1, 0, 0);
                        } else {
                            Intent intent = new Intent(mActivityFrame, ActivityOnlineBookReader.class);
                            ModelBook book = BookDao.getInstance().getBook(paoMaDeng.getBook().getBookId());
                            if (book != null) {
                                intent.putExtra("book", book);
                                intent.putExtra("fromBookShelf", true);
                                intent.putExtra(ActivityOnlineBookReader.FROM_RECOMMEND_POS, "横推");
                                ActivityBookStore.this.startActivity(intent);
                            } else {
                                intent.putExtra("book", paoMaDeng.getBook());
                                intent.putExtra(ActivityOnlineBookReader.FROM_RECOMMEND_POS, "横推");
                                ActivityBookStore.this.startActivity(intent);
                            }

                            RecommendDataManager.getInstance().addRecommendData(paoMaDeng.getBook().getBookId(), "横推", 1, 1, 0);
                        }
                    }
                }
            });

            // 更多按钮
            ivMorePmdFemale.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    HttpAddAppEventTask.runTaskAlways("ClickStoreMorePmdFemale");

                    Intent intent = new Intent(mActivityFrame, ActivityPmdList.class);
                    ActivityBookStore.this.startActivity(intent);
                }
            });

            // tvEnd
            tvEndFemale.setOnClickListener(new OnClickListener() {

                public void onClick(View v) {
                    HttpAddAppEventTask.runTaskAlways("ClickStoreEndFemale");

                    Intent intent = new Intent(mActivityFrame, ActivityEndRecommendNovels.class);
                    ActivityBookStore.this.startActivity(intent);
                }
            });

            // 按分类选读
            tvTypeFemale.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    HttpAddAppEventTask.runTaskAlways("ClickStoreTypeFemale");

                    Intent intent = new Intent(mActivityFrame, ActivityBookStoreType.class);
                    ActivityBookStore.this.startActivity(intent);
                }
            });

            // 会员免费专区
            tvVipFemale.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Same preference-based channel choice as the male VIP shortcut.
                    String channelId = "31008";
                    if (BusinessUtil.likeFemale()) {
                        channelId = "32008";
                    }

                    Intent intent = new Intent(mActivityFrame, ActivityRecommendNovelListSort.class);
                    intent.putExtra("channelId", channelId);
                    intent.putExtra("channelName", "读书会员免费专区");
                    ActivityBookStore.this.startActivity(intent);

                    HttpAddAppEventTask.runTaskAlways("ClickStoreVipFemale");
                }
            });

            // Unlike the male short entry, this opens ActivityBookStoreBL and logs no event; the
            // female shortcut is not hidden in initViews.
            tvShortFemale.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivityFrame, ActivityBookStoreBL.class);
                    startActivity(intent);
                }
            });

            // 飙升榜
            tvPopFemale.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    HttpAddAppEventTask.runTaskAlways("ClickStorePopFemale");

                    Intent intent = new Intent(mActivityFrame, ActivityBookStoreRanking.class);
                    ActivityBookStore.this.startActivity(intent);
                }
            });

            // 最新排行
            tvNewFemale.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    HttpAddAppEventTask.runTaskAlways("ClickStoreNewFemale");

                    Intent intent = new Intent(mActivityFrame, ActivityBookStoreNew.class);
                    ActivityBookStore.this.startActivity(intent);
                }
            });

            // 读头部推荐书籍列表
            listViewRecommendFemale.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Same threshold as the male list: the button shows from first visible item 4
                    // onward.
                    if (firstVisibleItem > 3) {
                        ivTopFemale.setVisibility(View.VISIBLE);
                    } else {
                        ivTopFemale.setVisibility(View.GONE);
                    }
                }

                @Override
                public void doLoadData() {
                    requestRecommendBooksFemale();
                }
            });

            ivTopFemale.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    listViewRecommendFemale.setSelection(0);
                }
            });
        }

        { // 玩法PK
            // 读玩法PK列表
            listViewRecommendPK.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }

                @Override
                public void doLoadData() {
                    // PK paging continues from indexPk; requestPKChannels ignores the call while a
                    // request is running.
                    requestPKChannels();
                }
            });
        }

        { // 限时免广
            listViewTF.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }

                @Override
                public void doLoadData() {
                    // Loads the time-limited free list; requestTimeFreeNovels has no page index,
                    // so each call asks for the same data.
                    requestTimeFreeNovels();
                }
            });
        }

        { // 原创专题
            listViewSubject.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }

                @Override
                public void doLoadData() {
                    requestSubjects();
                }
            });

            listViewSubject.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions outside mBookSubject are ignored, so a tap on a row that is not a
                    // subject opens nothing.
                    if (position >= 0 && position < mBookSubject.size()) {
                        Intent intent = new Intent(mActivityFrame, ActivityBookSubjectDetail.class);
                        intent.putExtra("subject", mBookSubject.get(position));
                        ActivityBookStore.this.startActivity(intent);
                    }
                }
            });
        }

        { // 书单
            { // 热门书单
                mPullToRefreshViewBLHot.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {

                    @Override
                    public void onHeaderRefresh(PullToRefreshView view) {
                        // A pull-down refresh restarts from page 0, so the next success clears
                        // mBLHot before adding the fresh page.
                        mIndexBLHot = 0;
                        startRequestHotBL();
                    }
                });

                mListViewBLHot.setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        // Rows outside the loaded book lists are ignored instead of throwing from
                        // mBLHot.get.
                        if (position < 0 || position >= mBLHot.size()) {
                            return;
                        }
                        ModelBL bl = mBLHot.get(position);
                        Intent intent = new Intent(mActivityFrame, ActivityBLDetail.class);
                        intent.putExtra("bl", bl);
                        intent.putExtra("blHome", true);
                        startActivity(intent);
                    }
                });

                mListViewBLHot.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // The book list uses a larger threshold than the gender pages: the button
                        // shows once item 20 is the first visible row.
                        if (firstVisibleItem >= 20) {
                            ivTopBL.setVisibility(View.VISIBLE);
                        } else {
                            ivTopBL.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void doLoadData() {
                        startRequestHotBL();
                    }
                });

                ivTopBL.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mListViewBLHot.setSelection(0);
                    }
                });
            }
        }

        { // 整体
            // ViewPagerUtil binds the views list to vpPager and forwards page changes to this
            // listener.
            viewPagerUtil = new ViewPagerUtil(vpPager, views, new OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // curPage is stored before setTextColor reads it and before the banner
                    // statistics check it.
                    curPage = position;
                    setTextColor();

                    if (position == 0) {
                        HttpAddAppEventTask.runTaskAlways("SwitchStoreMale");
                        // Saving the preference here makes the VIP shortcut and initOver follow
                        // the last gender page viewed; the second flag is always passed as false
                        // from this class.
                        changeLikeFemale(false, false);

                        // Data is loaded only on the first visit while the list is still empty;
                        // later visits keep what is already loaded.
                        if (mBooksRecommendMale.size() == 0) {
                            requestRecommendBooksMale();
                        }
                    } else if (position == 1) {
                        HttpAddAppEventTask.runTaskAlways("SwitchStoreFemale");
                        changeLikeFemale(true, false);

                        if (mBooksRecommendFemale.size() == 0) {
                            requestRecommendBooksFemale();
                        }
                    } else if (position == 2) {
                        HttpAddAppEventTask.runTaskAlways("SwitchStorePK");

                        if (mBooksRecommendPK.size() == 0) {
                            requestPKChannels();
                        }
                    } else if (position == 3) {
                        HttpAddAppEventTask.runTaskAlways("SwitchStoreSubject");

                        if (mBookSubject.size() == 0) {
                            requestSubjects();
                        }
                    } else if (position == 4) {
                        if (mBLHot.size() == 0) {
                            // Resets the index so an empty book list is filled from page 0.
                            mIndexBLHot = 0;
                            startRequestHotBL();
                        }
                    }
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });

            btnMale.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    vpPager.setCurrentItem(0);
                }
            });

            btnFemale.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    vpPager.setCurrentItem(1);
                }
            });

            // Selects page 2, the same page that btnPK selects; views holds the PK list at that
            // position.
            btnTimeFree.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    vpPager.setCurrentItem(2);
                }
            });

            btnPK.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    vpPager.setCurrentItem(2);
                }
            });

            btnSubject.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    vpPager.setCurrentItem(3);
                }
            });

            btnBookList.setOnClickListener(new OnClickListener() {// 书单

                @Override
                public void onClick(View v) {
                    vpPager.setCurrentItem(4);
                }
            });

        }

        { // 底部增加备案号
            // The three footer links open fixed web pages through ACTION_VIEW; the try block keeps
            // the screen alive when startActivity throws because no app can handle the intent.
            footerMale.findViewById(R.id.tvBa).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        String url = "https://beian.miit.gov.cn";
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            footerMale.findViewById(R.id.tvCgw).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        String url = "http://www.beian.gov.cn/portal/registerSystemInfo?recordcode=51012202000514";
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            footerMale.findViewById(R.id.tvHlw).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        String url = "http://www.cdjubao.gov.cn";
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
        { // 底部增加备案号
            // Same three links as the male footer, bound to the female footer instance.
            footerFemale.findViewById(R.id.tvBa).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        String url = "https://beian.miit.gov.cn";
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            footerFemale.findViewById(R.id.tvCgw).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        String url = "http://www.beian.gov.cn/portal/registerSystemInfo?recordcode=51012202000514";
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            footerFemale.findViewById(R.id.tvHlw).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        String url = "http://www.cdjubao.gov.cn";
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    @Override
    protected void setAdapters() {
        // Binds each list to the adapter created in initValues; the recommendation headers were
        // already added in initViews.
        listViewRecommendMale.setAdapter(bookListAdapterRecommendMale);
        listViewRecommendFemale.setAdapter(bookListAdapterRecommendFemale);
        listViewTF.setAdapter(adapterTF);
        listViewRecommendPK.setAdapter(bookListAdapterRecommendPK);
        listViewSubject.setAdapter(bookSubjectAdapter);
        mListViewBLHot.setAdapter(mAdapterBLHot);
    }

    @Override
    protected void initOver() {
        // The start page follows the saved preference: female preference starts on page 1,
        // anything else on page 0.
        curPage = 0;
        if (BusinessUtil.likeFemale()) {
            curPage = 1;
        }
        setTextColor();

        // The pager already shows page 0, and setting the same item fires no onPageSelected, so
        // the male list is requested directly; for page 1 the page change triggers the female load
        // and the preference update.
        if (curPage == 0) {
            requestRecommendBooksMale();
        } else {
            vpPager.setCurrentItem(curPage);
        }
    }

    private HttpGetHomeRecommendNovelList mHttpGetHomeRecommendNovelListPK;
    /**
     * Guards requestPKChannels the same way isRecommendRequestingMale guards the male list.
     */
    private boolean isRecommendRequestingPK;

    /**
     * Requests the next page of male recommendation channels and merges it into the list, also
     * refreshing the banner header when the response carries banners; repeat calls during a
     * request are ignored.
     */
    private void requestRecommendBooksMale() {
        if (isRecommendRequestingMale) { // 正在请求线程时，退出
            return;
        }
        // Set before the task starts so that a second load-more or page switch during the request
        // returns early.
        isRecommendRequestingMale = true;

        // 显示加载中
        listViewRecommendMale.setEmptyViewPbLoading();
        // The first argument is 1 here and 2 in the female request; the stored task lets the
        // callbacks recognise responses from this request.
        mHttpGetHomeRecommendNovelListMale = HttpGetHomeRecommendNovelList.runTask(1, 0, pageIndexMale, new OnHttpRequestListener<List<ModelRecommendChannel>>() {

            @Override
            public void responseSuccess(List<ModelRecommendChannel> result, HttpRequestBaseTask<List<ModelRecommendChannel>> task) {
                // A response from any task other than the one stored last is dropped, so it cannot
                // overwrite newer data.
                if (mHttpGetHomeRecommendNovelListMale != task) {
                    return;
                }

                List<ModelRecommendChannel> channels = result;
                HttpGetHomeRecommendNovelList request = (HttpGetHomeRecommendNovelList) task;

                // Banners are replaced only when the response carries a banner list; null keeps
                // the current carousel, while an empty list removes the header.
                if (request.getPaoMaDengs() != null) {
                    mPaoMaDengListMale.clear();
                    mPaoMaDengListMale.addAll(request.getPaoMaDengs());

                    if (mPaoMaDengListMale.size() > 0) {
                        // Puts the header back if an earlier empty banner list removed it.
                        if (listViewRecommendMale.getHeaderViewsCount() == 0) {
                            listViewRecommendMale.addHeaderView(headerRecommendMale);
                        }

                        updatePaoMaDengMale();
                    } else {
                        try {
                            // removeHeaderView is wrapped so a failure while detaching the header
                            // does not stop the list update below.
                            listViewRecommendMale.removeHeaderView(headerRecommendMale);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Page 0 replaces the list instead of appending, so the first response never
                // duplicates rows.
                if (pageIndexMale == 0) {
                    mBooksRecommendMale.clear();
                }

                // Each channel's books are reordered by BusinessUtil before the adapter sees them.
                for (ModelRecommendChannel channel : channels) {
                    BusinessUtil.resortBooks(channel);
                }

                mBooksRecommendMale.addAll(channels);
                bookListAdapterRecommendMale.notifyDataSetChanged();

                isRecommendRequestingMale = false;
                listViewRecommendMale.setEmptyViewNone();

                // Three or more channels count as a full page: page 0 returning 5 channels moves
                // pageIndexMale to 1 and shows load-more; a later page returning 2 stops paging
                // and attaches the record-number footer.
                if (result.size() >= 3) {
                    pageIndexMale++;

                    listViewRecommendMale.addFooterLoadMore();
                } else {
                    listViewRecommendMale.removeFooterLoadMore();
                    listViewRecommendMale.addFooterView(footerMale);
                }
            }

            @Override
            public void responseException(Exception e, Object tag) {
                if (mHttpGetHomeRecommendNovelListMale != tag) {
                    return;
                }

                // On failure the list offers a refresh and the page index is unchanged, so the
                // retry asks for the same page.
                listViewRecommendMale.setEmptyViewRefresh();
                listViewRecommendMale.showRefresh();

                isRecommendRequestingMale = false;
            }

            @Override
            public void responseFailed(ModelHttpFailed fail, Object tag) {
                if (mHttpGetHomeRecommendNovelListMale != tag) {
                    return;
                }

                listViewRecommendMale.setEmptyViewRefresh();
                listViewRecommendMale.showRefresh();

                isRecommendRequestingMale = false;
            }

            @Override
            public void responseSuccess(List<ModelRecommendChannel> result) {
            }
        });
    }

    /**
     * Rebuilds the male banner pages and dots from mPaoMaDengListMale, restarts the carousel at
     * banner 0 and starts the five-second auto-advance.
     */
    private void updatePaoMaDengMale() {
        mPaoMaDengViewsMale.clear();
        llDotMale.removeAllViews();
        for (int i = 0; i < mPaoMaDengListMale.size(); i++) {
            String url = mPaoMaDengListMale.get(i).getImageUrl();

            final View viewPage = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_paomadeng_page, null);
            ImageView ivImage = (ImageView) viewPage.findViewById(R.id.ivImage);
            { // 设置跑马灯的高度
                // The height is written into the inflated view's existing layout params, matching
                // the pager height minus 2 computed in initViews.
                LayoutParams layoutParams = ivImage.getLayoutParams();
                layoutParams.height = mPaoMaDengImageHeight;
            }
            mPaoMaDengViewsMale.add(viewPage);
            // A banner without an image URL still gets a page and a dot, just with no image
            // loaded.
            if (url != null) {
                MethodsUtil.setImageViewImage(url, ivImage, mPaoMaDengImageHeight);
            }

            // Each dot starts with point1; updateViewPagerDotMale below switches every dot except
            // the current one to point2.
            ImageView dot = new ImageView(mActivityFrame);
            dot.setImageResource(R.drawable.point1);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(10, 0, 0, 0);
            llDotMale.addView(dot, layoutParams);
        }
        // The index is reset before the dots are drawn and the pager is rebuilt, so the first
        // banner is both shown and highlighted.
        curPaoMaDengPageIndexMale = 0;
        updateViewPagerDotMale();
        setPaoMaDengPagerUtilMale();
        if (mPaoMaDengListMale.size() > 0) {
            // Posted only when there are banners, since the runnable advances through
            // mPaoMaDengViewsMale.
            mHandler.postDelayed(mAdRunnableMale, 5000);

            // 初始状态跑马灯的推荐数统计
            if (isResume) {
                // The first banner counts as shown only while the activity is resumed, the male
                // page is selected and the list is scrolled to the top with the header visible.
                if (curPage == 0 && listViewRecommendMale.getFirstVisiblePosition() == 0
                        && mPaoMaDengListMale.get(0).getBook() != null) {
                    RecommendDataManager.getInstance().addRecommendDataShow(mPaoMaDengListMale.get(0).getBook().getBookId(), "横推");
                }
            }
        }
    }

    private void setPaoMaDengPagerUtilMale() {
        // A new ViewPagerUtil is created on each rebuild so the carousel uses the freshly inflated
        // banner pages.
        pagerPaoMaDengUtilMale = new ViewPagerUtil(vpPaoMaDengPagerMale, mPaoMaDengViewsMale, new OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                curPaoMaDengPageIndexMale = arg0;
                updateViewPagerDotMale();
                // Any page change, by swipe or by the runnable, restarts the five-second
                // countdown, so a manual swipe delays the next auto-advance.
                mHandler.removeCallbacks(mAdRunnableMale);
                mHandler.postDelayed(mAdRunnableMale, 5000);

                // Guards against a page index beyond the banner data before it is read.
                if (mPaoMaDengListMale == null || mPaoMaDengListMale.size() <= arg0) {
                    return;
                }

                // The image is loaded again for the newly selected page, and the show statistic
                // below is recorded only for banners that have an image URL.
                if (mPaoMaDengListMale.get(arg0).getImageUrl() != null) {
                    View view = mPaoMaDengViewsMale.get(arg0);
                    ImageView imageView = (ImageView) view.findViewById(R.id.ivImage);
                    MethodsUtil.setImageViewImage(mPaoMaDengListMale.get(arg0).getImageUrl(), imageView, mPaoMaDengImageHeight);

                    // 横推数据统计当前位置（滚动后）
                    if (isResume) {
                        // Same show conditions as the first banner in updatePaoMaDengMale, applied
                        // to the banner just selected.
                        if (curPage == 0 && listViewRecommendMale.getFirstVisiblePosition() == 0
                                && mPaoMaDengListMale.get(arg0).getBook() != null) {
                            RecommendDataManager.getInstance().addRecommendDataShow(mPaoMaDengListMale.get(arg0).getBook().getBookId(), "横推");
                        }
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) { // 拖动跑马灯时不让列表拦截触摸事件
                    listViewRecommendMale.requestDisallowInterceptTouchEvent(true);
                }
            }
        });
    }

    /**
     * Highlights the dot at curPaoMaDengPageIndexMale; with 3 dots and index 1, dot 1 gets point1
     * and dots 0 and 2 get point2.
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
     * Female counterpart of requestRecommendBooksMale, with the same guard, stale-response check,
     * page-0 replace rule and three-channel paging threshold.
     */
    private void requestRecommendBooksFemale() {
        if (isRecommendRequestingFemale) { // 正在请求线程时，退出
            return;
        }
        isRecommendRequestingFemale = true;

        // 显示加载中
        listViewRecommendFemale.setEmptyViewPbLoading();
        // Passes 2 as the first argument where the male request passes 1.
        mHttpGetHomeRecommendNovelListFemale = HttpGetHomeRecommendNovelList.runTask(2, 0, pageIndexFemale, new OnHttpRequestListener<List<ModelRecommendChannel>>() {

            @Override
            public void responseSuccess(List<ModelRecommendChannel> result, HttpRequestBaseTask<List<ModelRecommendChannel>> task) {
                if (mHttpGetHomeRecommendNovelListFemale != task) {
                    return;
                }

                List<ModelRecommendChannel> channels = result;
                HttpGetHomeRecommendNovelList request = (HttpGetHomeRecommendNovelList) task;

                if (request.getPaoMaDengs() != null) {
                    mPaoMaDengListFemale.clear();
                    mPaoMaDengListFemale.addAll(request.getPaoMaDengs());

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

                // As on the male page, page 0 replaces the list and later pages append.
                if (pageIndexFemale == 0) {
                    mBooksRecommendFemale.clear();
                }

                for (ModelRecommendChannel channel : channels) {
                    BusinessUtil.resortBooks(channel);
                }

                mBooksRecommendFemale.addAll(channels);
                bookListAdapterRecommendFemale.notifyDataSetChanged();

                isRecommendRequestingFemale = false;
                listViewRecommendFemale.setEmptyViewNone();

                // Three or more channels advance pageIndexFemale and keep load-more; fewer attach
                // footerFemale.
                if (result.size() >= 3) {
                    pageIndexFemale++;

                    listViewRecommendFemale.addFooterLoadMore();
                } else {
                    listViewRecommendFemale.removeFooterLoadMore();
                    listViewRecommendFemale.addFooterView(footerFemale);
                }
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

            @Override
            public void responseFailed(ModelHttpFailed fail, Object tag) {
                if (mHttpGetHomeRecommendNovelListFemale != tag) {
                    return;
                }

                listViewRecommendFemale.setEmptyViewRefresh();
                listViewRecommendFemale.showRefresh();

                isRecommendRequestingFemale = false;
            }

            @Override
            public void responseSuccess(List<ModelRecommendChannel> result) {
            }
        });
    }

    /**
     * Female counterpart of updatePaoMaDengMale, rebuilding pages and dots from
     * mPaoMaDengListFemale and restarting the auto-advance.
     */
    private void updatePaoMaDengFemale() {
        mPaoMaDengViewsFemale.clear();
        llDotFemale.removeAllViews();
        for (int i = 0; i < mPaoMaDengListFemale.size(); i++) {
            String url = mPaoMaDengListFemale.get(i).getImageUrl();

            final View viewPage = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_paomadeng_page, null);
            ImageView ivImage = (ImageView) viewPage.findViewById(R.id.ivImage);
            { // 设置跑马灯的高度
                LayoutParams layoutParams = ivImage.getLayoutParams();
                layoutParams.height = mPaoMaDengImageHeight;
            }
            mPaoMaDengViewsFemale.add(viewPage);
            if (url != null) {
                MethodsUtil.setImageViewImage(url, ivImage, mPaoMaDengImageHeight);
            }

            ImageView dot = new ImageView(mActivityFrame);
            dot.setImageResource(R.drawable.point1);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(10, 0, 0, 0);
            llDotFemale.addView(dot, layoutParams);
        }
        curPaoMaDengPageIndexFemale = 0;
        updateViewPagerDotFemale();
        setPaoMaDengPagerUtilFemale();
        if (mPaoMaDengListFemale.size() > 0) {
            mHandler.postDelayed(mAdRunnableFemale, 5000);

            // 初始状态跑马灯的推荐数统计
            if (isResume) {
                // Counts the first female banner as shown only while resumed, on page 1 and with
                // the list at its top.
                if (curPage == 1 && listViewRecommendFemale.getFirstVisiblePosition() == 0
                        && mPaoMaDengListFemale.get(0).getBook() != null) {
                    RecommendDataManager.getInstance().addRecommendDataShow(mPaoMaDengListFemale.get(0).getBook().getBookId(), "横推");
                }
            }
        }
    }

    /**
     * Same page handling as the male carousel: update the index and dots, restart the timer,
     * reload the image and record the show.
     */
    private void setPaoMaDengPagerUtilFemale() {
        pagerPaoMaDengUtilFemale = new ViewPagerUtil(vpPaoMaDengPagerFemale, mPaoMaDengViewsFemale, new OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                curPaoMaDengPageIndexFemale = arg0;
                updateViewPagerDotFemale();
                mHandler.removeCallbacks(mAdRunnableFemale);
                mHandler.postDelayed(mAdRunnableFemale, 5000);

                if (mPaoMaDengListFemale == null || mPaoMaDengListFemale.size() <= arg0) {
                    return;
                }

                if (mPaoMaDengListFemale.get(arg0).getImageUrl() != null) {
                    View view = mPaoMaDengViewsFemale.get(arg0);
                    ImageView imageView = (ImageView) view.findViewById(R.id.ivImage);
                    MethodsUtil.setImageViewImage(mPaoMaDengListFemale.get(arg0).getImageUrl(), imageView, mPaoMaDengImageHeight);

                    // 横推数据统计当前位置（滚动后）
                    if (isResume) {
                        // Same show conditions as the male carousel, checked against page 1.
                        if (curPage == 1 && listViewRecommendFemale.getFirstVisiblePosition() == 0
                                && mPaoMaDengListFemale.get(arg0).getBook() != null) {
                            RecommendDataManager.getInstance().addRecommendDataShow(mPaoMaDengListFemale.get(arg0).getBook().getBookId(), "横推");
                        }
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) { // 解决listview和viewpager滑动冲突，viewpager滚动时listview不滚动
                    listViewRecommendFemale.requestDisallowInterceptTouchEvent(true);
                }
            }
        });
    }

    /**
     * Highlights the current female banner dot and dims the rest.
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
     * Loads the time-limited free list with no paging; a success appends the result and removes
     * the load-more footer, so the list ends after one response.
     */
    private void requestTimeFreeNovels() {
        if (isTFRequesting) { // 正在请求线程时，退出
            return;
        }
        isTFRequesting = true;

        // 显示加载中
        listViewTF.setEmptyViewPbLoading();

        HttpGetTimeFreeingNovels.runTask(new OnHttpRequestListener<List<ModelTimeFreeChannel>>() {

            @Override
            public void responseSuccess(List<ModelTimeFreeChannel> result, HttpRequestBaseTask<List<ModelTimeFreeChannel>> task) {
                listViewTF.removeFooterLoadMore();

                // Results are appended without clearing mItemsTF first.
                mItemsTF.addAll(result);
                adapterTF.notifyDataSetChanged();
                listViewTF.setEmptyViewEmpty();

                isTFRequesting = false;
            }

            @Override
            public void responseException(Exception e, Object tag) {
                listViewTF.setEmptyViewRefresh();
                listViewTF.showRefresh();

                isTFRequesting = false;
            }

            @Override
            public void responseFailed(ModelHttpFailed fail, Object tag) {
                listViewTF.setEmptyViewRefresh();
                listViewTF.showRefresh();

                isTFRequesting = false;
            }

            @Override
            public void responseSuccess(List<ModelTimeFreeChannel> result) {
            }
        });
    }

    /**
     * Requests PK channels page by page using indexPk; the flag keeps requests one at a time.
     */
    private void requestPKChannels() {
        if (isRecommendRequestingPK) { // 正在请求线程时，退出
            return;
        }
        isRecommendRequestingPK = true;

        // 显示加载中
        listViewRecommendPK.setEmptyViewPbLoading();

        HttpGetPKChannels.runTask(indexPk, new OnHttpRequestListener<List<ModelRecommendChannel>>() {

            @Override
            public void responseSuccess(List<ModelRecommendChannel> result, HttpRequestBaseTask<List<ModelRecommendChannel>> task) {
                List<ModelRecommendChannel> channels = result;
                // As on the recommendation pages, three or more channels keep load-more on; fewer
                // remove it.
                if (channels.size() >= 3) {
                    listViewRecommendPK.addFooterLoadMore();
                } else {
                    listViewRecommendPK.removeFooterLoadMore();
                }

                for (ModelRecommendChannel channel : channels) {
                    BusinessUtil.resortBooks(channel);
                }

                mBooksRecommendPK.addAll(channels);
                bookListAdapterRecommendPK.notifyDataSetChanged();

                // The index moves forward after every success, even a short final page.
                indexPk++;

                listViewRecommendPK.setEmptyViewEmpty();
                isRecommendRequestingPK = false;

            }

            @Override
            public void responseException(Exception e, Object tag) {
                listViewRecommendPK.setEmptyViewRefresh();
                listViewRecommendPK.showRefresh();

                isRecommendRequestingPK = false;
            }

            @Override
            public void responseFailed(ModelHttpFailed fail, Object tag) {
                listViewRecommendPK.setEmptyViewRefresh();
                listViewRecommendPK.showRefresh();

                isRecommendRequestingPK = false;
            }

            @Override
            public void responseSuccess(List<ModelRecommendChannel> result) {
            }

        });
    }

    /**
     * Requests original subjects 20 at a time, using indexSubject as the page number.
     */
    private void requestSubjects() {
        if (isSubjectRequesting) { // 正在请求线程时，退出
            return;
        }
        isSubjectRequesting = true;

        // 显示加载中
        listViewSubject.setEmptyViewPbLoading();

        HttpGetNovelSubjectList.runTask(indexSubject, 20, new OnHttpRequestListener<List<ModelBookSubject>>() {

            @Override
            public void responseSuccess(List<ModelBookSubject> result, HttpRequestBaseTask<List<ModelBookSubject>> task) {
                List<ModelBookSubject> subjects = result;
                // A full page of 20 keeps load-more; for example 20 results show the footer and a
                // later page of 13 removes it.
                if (subjects.size() >= 20) {
                    listViewSubject.addFooterLoadMore();
                } else {
                    listViewSubject.removeFooterLoadMore();
                }

                mBookSubject.addAll(subjects);
                bookSubjectAdapter.notifyDataSetChanged();
                // Advanced after each success so the next load-more asks for the following page.
                indexSubject++;

                listViewSubject.setEmptyViewEmpty();
                isSubjectRequesting = false;
            }

            @Override
            public void responseSuccess(List<ModelBookSubject> result) {

            }

            @Override
            public void responseException(Exception e, Object tag) {
                listViewSubject.setEmptyViewRefresh();
                listViewSubject.showRefresh();

                isSubjectRequesting = false;
            }

            @Override
            public void responseFailed(ModelHttpFailed fail, Object tag) {
                listViewSubject.setEmptyViewRefresh();
                listViewSubject.showRefresh();

                isSubjectRequesting = false;
            }
        });
    }

    /**
     * Requests one page of hot book lists, 10 per page; a pull-down refresh sets mIndexBLHot to 0
     * before calling it.
     */
    private void startRequestHotBL() {
        if (isRequestingBLHot) {
            return;
        }
        isRequestingBLHot = true;

        // 显示加载中
        mListViewBLHot.setEmptyViewPbLoading();

        // Arguments are the page index, the page size of 10, the list kind hot and 0.
        HttpGetBLList.runTask(mIndexBLHot, 10, "hot", 0, new OnHttpRequestListener<List<ModelBL>>() {

            @Override
            public void responseSuccess(List<ModelBL> result, HttpRequestBaseTask<List<ModelBL>> task) {
                // Ten results mean more may follow: a page of 10 keeps load-more, a page of 7
                // removes it.
                if (result.size() >= 10) {
                    mListViewBLHot.addFooterLoadMore();
                } else {
                    mListViewBLHot.removeFooterLoadMore();
                }

                // Page 0, from a refresh or the first visit, replaces the old lists.
                if (mIndexBLHot == 0) {
                    mBLHot.clear();
                }
                mBLHot.addAll(result);
                mAdapterBLHot.notifyDataSetChanged();
                mIndexBLHot++;

                mListViewBLHot.setEmptyViewEmpty();
                // Completing the header refresh on every outcome stops the pull-down indicator
                // even when the request fails.
                mPullToRefreshViewBLHot.onHeaderRefreshComplete();
                isRequestingBLHot = false;
            }

            @Override
            public void responseSuccess(List<ModelBL> result) {

            }

            @Override
            public void responseException(Exception e, Object tag) {
                mListViewBLHot.showRefresh();
                mListViewBLHot.setEmptyViewRefresh();

                mPullToRefreshViewBLHot.onHeaderRefreshComplete();
                isRequestingBLHot = false;
            }

            @Override
            public void responseFailed(ModelHttpFailed fail, Object tag) {
                mListViewBLHot.showRefresh();
                mListViewBLHot.setEmptyViewRefresh();

                mPullToRefreshViewBLHot.onHeaderRefreshComplete();
                isRequestingBLHot = false;
            }

        });
    }

    /**
     * Enlarges the selected tab's button to 20 sp and sets the others to 15 sp; page 2 enlarges
     * btnPK, page 3 btnSubject, any other value btnBookList, and btnTimeFree is always 15 sp.
     */
    private void setTextColor() {
        if (curPage == 0) {
            btnFemale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            btnMale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            btnTimeFree.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            btnPK.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            btnSubject.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            btnBookList.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        } else if (curPage == 1) {
            btnFemale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            btnMale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            btnTimeFree.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            btnPK.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            btnSubject.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            btnBookList.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        } else if (curPage == 2) {
            btnFemale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            btnMale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            btnTimeFree.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            btnPK.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            btnSubject.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            btnBookList.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        } else if (curPage == 3) {
            btnFemale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            btnMale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            btnTimeFree.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            btnPK.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            btnSubject.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            btnBookList.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        } else {
            btnFemale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            btnMale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            btnTimeFree.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            btnPK.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            btnSubject.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            btnBookList.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        }
    }

    /**
     * Saves both preferences through BusinessUtil; onPageSelected always passes false for the book
     * list flag.
     */
    private void changeLikeFemale(boolean likeF, boolean likeBL) {
        BusinessUtil.setLikeFemale(likeF);
        BusinessUtil.setLikeBL(likeBL);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // From here until onPause, banner shows are counted.
        isResume = true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops show statistics while the screen is not in the foreground; the carousel runnables
        // are not removed here.
        isResume = false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch event unconsumed, so the touched view still handles it.
        return false;
    }
}
