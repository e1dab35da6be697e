/*
 * Shows an audiobook store as five swipeable tabs in one ViewPager: recommend, month, total, good
 * and new. Each tab is a LoadMoreListView with its own data list, adapter, page index and
 * in-flight flag. Only the recommend tab is requested at start. Each other tab is first fetched
 * when it is selected while its list is empty, and later pages are fetched through doLoadData, but
 * only while that tab is current. Each recommend response can also carry carousel items that
 * rebuild the list header's pager. That pager advances itself every 5000 ms through mAdRunnable
 * posted on mHandler.
 */
package com.lannezo.ytaonovel.audio;

import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.activity.ActivitySearchMain;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.audio.http.HttpGetAudioBookList;
import com.lannezo.ytaonovel.audio.http.HttpGetHomeRecommendAudioNovels;
import com.lannezo.ytaonovel.audio.model.ModelAudioBook;
import com.lannezo.ytaonovel.audio.model.ModelAudioPaoMaDeng;
import com.lannezo.ytaonovel.audio.model.ModelAudioRecommendChannel;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.control.MyViewPager;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.ViewPagerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnTouchListener so that onTouch can hand touch events to the carousel pager. Setup is
 * split across the ActivityFrame hooks. The lists and adapters from initValues and the views from
 * initViews must exist before setListeners and setAdapters use them.
 */
public class ActivityAudioBookStore extends ActivityFrame implements View.OnTouchListener {
    /**
     * Intent extra key read in initValues. When the extra is absent, getBooleanExtra returns the
     * default true, so the screen acts as if it was opened from home and hides the back button.
     */
    public static final String FROM_HMOE = "fromHome";

    private ImageView ivIndicator;
    private ViewPager vpPager;
    private List<View> views;
    /**
     * Index of the visible tab, 0 to 4. It is set in onPageSelected and read by setTextColor and
     * by every doLoadData guard, so only the visible tab's list fetches more.
     */
    private int curPage;

    private TextView tvRecommend;
    private TextView tvMonth;
    private TextView tvGood;
    private TextView tvNew;
    private TextView tvTotal;

    // 是否从首页进入
    private boolean fromHome;

    private View headerRecommend; // 轮播图片View
    private MyViewPager vpPaoMaDengPager; // 轮播图(推荐)
    private LinearLayout llDot; // 点(推荐)
    private List<View> mPaoMaDengViews; // 轮播图页列表(推荐)
    private List<ModelAudioPaoMaDeng> mPaoMaDengList; // 轮播图数据列表(推荐)
    /**
     * The carousel pager height minus 2 px. It is set on each carousel image and passed to every
     * image load.
     */
    private int mPaoMaDengImageHeight; // 轮播图图片高度
    private ViewPagerUtil pagerPaoMaDengUtil; // 跑马灯工具类(推荐)
    /**
     * Carousel page in view. mAdRunnable advances it, onPageSelected overwrites it and
     * updatePaoMaDeng resets it to 0. The tap handler uses it to pick the item to open.
     */
    private int curPaoMaDengPageIndex = 0; // 当前页(推荐)
    /**
     * Wraps the main tab pager and the five pages in views. It is created in setListeners together
     * with the page-change logic.
     */
    private ViewPagerUtil viewPagerUtil;


    // 推荐
    private LoadMoreListView mRecommendListView;
    /**
     * Recommended channels behind mRecommendAdapter. The list is cleared when page 0 arrives and
     * appended to for later pages.
     */
    private List<ModelAudioRecommendChannel> mBooksRecommend;
    private AdapterAudioRecommendChannelList mRecommendAdapter;
    /**
     * True while a recommend request is in flight. Every recommend callback that passes the caller
     * check sets it back to false, so a retry is possible after success, failure or exception.
     */
    private boolean isRecommendRequesting;
    /**
     * Most recent recommend task. Callbacks compare their caller with it and ignore any response
     * that does not come from this task.
     */
    private HttpGetHomeRecommendAudioNovels mHttpGetHomeRecommendAudioNovels;
    /**
     * Page sent with the next recommend request. It grows only when a response holds 3 or more
     * channels.
     */
    private int mRecommendPageIndex;

    // 本月
    private LoadMoreListView mMonthListView;
    /**
     * Month tab state. The flag blocks overlapping requests, the list backs mMonthAdapter, and the
     * page index goes up by one after each successful response. The total, good and new groups
     * below follow the same pattern.
     */
    private boolean isMonthRequesting;
    private List<ModelAudioBook> mMonthBooks;
    private AdapterAudioBookList mMonthAdapter;
    private int mMonthPageIndex;

    // 总
    private LoadMoreListView mTotalListView;
    private boolean isTotalRequesting;
    private List<ModelAudioBook> mTotalBooks;
    private AdapterAudioBookList mTotalAdapter;
    private int mTotalPageIndex;

    // 口碑
    private LoadMoreListView mGoodListView;
    private boolean isGoodRequesting;
    private List<ModelAudioBook> mGoodBooks;
    private AdapterAudioBookList mGoodAdapter;
    private int mGoodPageIndex;

    // 上新
    private LoadMoreListView mNewListView;
    private boolean isNewRequesting;
    private List<ModelAudioBook> mNewBooks;
    private AdapterAudioBookList mNewAdapter;
    private int mNewPageIndex;

    @Override
    protected void setMyContentView() {
        // The layout must provide every id looked up in initViews and setListeners, including
        // vpPager, the five tab labels, ivIndicator and ivSearch.
        setContentView(R.layout.bn_activity_audio_book_store);
    }

    @Override
    protected void initValues() {
        // Holds the tab pages in pager order. initViews fills it and ViewPagerUtil receives it in
        // setListeners.
        views = new ArrayList<>();
        fromHome = getIntent().getBooleanExtra(FROM_HMOE, true);

        // 推荐
        mBooksRecommend = new ArrayList<>();
        // The adapter is built over mBooksRecommend. The response handler changes that list in
        // place and then calls notifyDataSetChanged.
        mRecommendAdapter = new AdapterAudioRecommendChannelList(mBooksRecommend, mActivityFrame);
        mPaoMaDengViews = new ArrayList<>();
        mPaoMaDengList = new ArrayList<>();
        // Moves the carousel forward one page and wraps back to the first page after the last.
        // With 3 pages the index goes 0, 1, 2, 0. The runnable does not repost itself.
        // onPageSelected schedules the next run after each page change.
        mAdRunnable = new Runnable() {

            @Override
            public void run() {
                // With one page, size - 1 is 0, so the else branch keeps the index at 0. With no
                // pages, size - 1 is -1, and the else branch also sets 0.
                if (curPaoMaDengPageIndex < mPaoMaDengViews.size() - 1) {
                    curPaoMaDengPageIndex = curPaoMaDengPageIndex + 1;
                    pagerPaoMaDengUtil.getViewPager().setCurrentItem(curPaoMaDengPageIndex);
                } else {
                    curPaoMaDengPageIndex = 0;
                    pagerPaoMaDengUtil.getViewPager().setCurrentItem(curPaoMaDengPageIndex);
                }
            }
        };

        // 本月
        mMonthBooks = new ArrayList<>();
        // Month, good, new and total use the same adapter type, each over its own list.
        mMonthAdapter = new AdapterAudioBookList(mMonthBooks, mActivityFrame);

        // 口碑
        mGoodBooks = new ArrayList<>();
        mGoodAdapter = new AdapterAudioBookList(mGoodBooks, mActivityFrame);

        // 上新
        mNewBooks = new ArrayList<>();
        mNewAdapter = new AdapterAudioBookList(mNewBooks, mActivityFrame);

        // 总
        mTotalBooks = new ArrayList<>();
        mTotalAdapter = new AdapterAudioBookList(mTotalBooks, mActivityFrame);
    }

    @Override
    protected void initViews() {
        vpPager = (ViewPager) findViewById(R.id.vpPager);
        tvRecommend = (TextView) findViewById(R.id.tvRecommend);
        tvMonth = (TextView) findViewById(R.id.tvMonth);
        tvGood = (TextView) findViewById(R.id.tvGood);
        tvNew = (TextView) findViewById(R.id.tvNew);
        tvTotal = (TextView) findViewById(R.id.tvTotal);
        ivIndicator = (ImageView) findViewById(R.id.ivIndicator);

        // 推荐
        View viewRecommend = LayoutInflater.from(this).inflate(R.layout.pager_book_store_new, null);
        viewRecommend.setBackgroundColor(getResources().getColor(R.color.bg_gray_color));
        mRecommendListView = (LoadMoreListView) viewRecommend.findViewById(R.id.listView);
        // The order of views.add fixes each page's position: 0 recommend, 1 month, 2 total, 3
        // good, 4 new. onPageSelected, the tab label clicks, the doLoadData guards and
        // setTextColor all rely on these numbers.
        views.add(viewRecommend);

        // 轮播图
        headerRecommend = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_end_novels_recommend_header, null);
        mRecommendListView.addHeaderView(headerRecommend);
        vpPaoMaDengPager = (MyViewPager) headerRecommend.findViewById(R.id.vpPager);
        // 轮播图高度为屏幕宽度的24/72
        ViewGroup.LayoutParams lps = vpPaoMaDengPager.getLayoutParams();
        // Carousel height is a third of the screen width. The multiply is done before the integer
        // division. With a width of 1080, 1080 * 24 / 72 = 360 px, and mPaoMaDengImageHeight
        // becomes 358.
        lps.height = (MethodsUtil.getScreenWidth() * 24) / 72;
        mPaoMaDengImageHeight = lps.height - 2;
        vpPaoMaDengPager.setLayoutParams(lps);
        llDot = (LinearLayout) headerRecommend.findViewById(R.id.llDot); // 点容器

        // 本月
        View viewMonth = LayoutInflater.from(this).inflate(R.layout.pager_book_store_new, null);
        mMonthListView = (LoadMoreListView) viewMonth.findViewById(R.id.listView);
        views.add(viewMonth);

        // 总
        View viewTotal = LayoutInflater.from(this).inflate(R.layout.pager_book_latest_sign_list, null);
        mTotalListView = (LoadMoreListView) viewTotal.findViewById(R.id.listView);
        views.add(viewTotal);

        // 口碑
        View viewGood = LayoutInflater.from(this).inflate(R.layout.pager_book_latest_sign_list, null);
        mGoodListView = (LoadMoreListView) viewGood.findViewById(R.id.listView);
        views.add(viewGood);

        // 新
        View viewNew = LayoutInflater.from(this).inflate(R.layout.pager_book_latest_sign_list, null);
        mNewListView = (LoadMoreListView) viewNew.findViewById(R.id.listView);
        views.add(viewNew);
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("有声听书");
        // curPage starts at 0, so this call highlights the recommend label.
        setTextColor();

        RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) ivIndicator.getLayoutParams();
        // The indicator is one fifth of the screen wide, one slot per tab. A 1080 px screen gives
        // 216 px.
        para.width = MethodsUtil.getScreenWidth() / 5;
        ivIndicator.setLayoutParams(para);

        // 从首页进入时不显示返回按钮
        if (fromHome) {
            btnBack.setVisibility(View.GONE);
            // When the back button is hidden, the title's left margin is set to 10 times the
            // screen density. A density of 3.0 gives a margin of 30 px.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvTitle.getLayoutParams();
            params.leftMargin = (int) (MethodsUtil.getScreenDensity() * 10.0F);
        } else {
            btnBack.setVisibility(View.VISIBLE);
        }

        // 设置置灰效果
        MethodsUtil.setActivityGray(mActivityFrame);
    }

    @Override
    protected void setListeners() {
        // 搜索
        findViewById(R.id.ivSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivityFrame, ActivitySearchMain.class));
            }
        });
        // 跑马灯页
        vpPaoMaDengPager.setOnSingleTouchListener(new MyViewPager.OnSingleTouchListener() {
            @Override
            public void onSingleTouch() {
                // Ignores taps when the carousel list is empty or the index does not point into
                // it.
                if (curPaoMaDengPageIndex < 0 || curPaoMaDengPageIndex >= mPaoMaDengList.size()) return;
                ModelAudioPaoMaDeng paoMaDeng = mPaoMaDengList.get(curPaoMaDengPageIndex);
                // Carousel items without a book do nothing when tapped.
                if (paoMaDeng.getBook() != null) {
                    ModelAudioBook book = paoMaDeng.getBook();
                    Intent intent = new Intent(mActivityFrame, ActivityAudioBookDetail.class);
                    intent.putExtra(ActivityAudioBookDetail.BOOK, book);
                    startActivity(intent);
                }
            }
        });

        viewPagerUtil = new ViewPagerUtil(vpPager, views, new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int arg0) {
                curPage = arg0;
                setTextColor();

                // Loads lazily. A tab is requested when it is selected with an empty list, after
                // its page index is reset to 0. A tab whose earlier load returned nothing is
                // requested again each time it is selected.
                if (arg0 == 0) { // 推荐
                    if (mBooksRecommend.size() == 0) {
                        mRecommendPageIndex = 0;
                        requestRecommendBooks();
                    }
                } else if (arg0 == 1) { // 本月
                    if (mMonthBooks.size() == 0) {
                        mMonthPageIndex = 0;
                        getMonthBooks();
                    }
                } else if (arg0 == 2) { // 总
                    if (mTotalBooks.size() == 0) {
                        mTotalPageIndex = 0;
                        getTotalBooks();
                    }
                } else if (arg0 == 3) { // 口碑
                    if (mGoodBooks.size() == 0) {
                        mGoodPageIndex = 0;
                        getGoodBooks();
                    }
                } else if (arg0 == 4) { // 上新
                    if (mNewBooks.size() == 0) {
                        mNewPageIndex = 0;
                        getNewBooks();
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // The indicator's left edge follows the swipe. pos = offset / 5 + width * page /
                // 5, and each term uses integer division. With a width of 1080, page 1 and an
                // offset of 540: 108 + 216 = 324 px.
                int pos = arg2 / 5 + MethodsUtil.getScreenWidth(mActivityFrame) * arg0 / 5;

                // View.setX only exists from Honeycomb on. Before that, the indicator is moved
                // with a left margin.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) ivIndicator.getLayoutParams();
                    params2.setMargins(pos, 0, 0, 0);
                    ivIndicator.setLayoutParams(params2);
                } else {
                    ivIndicator.setX(pos);
                }
            }
        });

        // 切换页面
        tvRecommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A label click only changes the pager page. Highlighting and loading then happen
                // in onPageSelected.
                vpPager.setCurrentItem(0);
            }
        });
        tvMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vpPager.setCurrentItem(1);
            }
        });
        tvTotal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vpPager.setCurrentItem(2);
            }
        });
        tvGood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vpPager.setCurrentItem(3);
            }
        });
        tvNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vpPager.setCurrentItem(4);
            }
        });

        // 推荐
        mRecommendListView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void doLoadData() {
                // The recommend list loads more only while tab 0 is current, so a list off screen
                // never starts a request.
                if (curPage != 0) {
                    return;
                }
                requestRecommendBooks();
            }
        });

        // 本月
        mMonthListView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void doLoadData() {
                // The month list loads its next page only while tab 1 is current.
                if (curPage != 1) {
                    return;
                }
                getMonthBooks();
            }
        });

        // 总
        mTotalListView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void doLoadData() {
                // The total list loads its next page only while tab 2 is current.
                if (curPage != 2) {
                    return;
                }
                getTotalBooks();
            }
        });

        // 口碑
        mGoodListView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void doLoadData() {
                // The good list loads its next page only while tab 3 is current.
                if (curPage != 3) {
                    return;
                }
                getGoodBooks();
            }
        });

        // 上新
        mNewListView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void doLoadData() {
                // The new list loads its next page only while tab 4 is current.
                if (curPage != 4) {
                    return;
                }
                getNewBooks();
            }
        });

        // 本月
        mMonthListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any position outside mMonthBooks is ignored. A valid row opens
                // ActivityAudioBookDetail with the book passed as the BOOK extra.
                if (position < 0 || position >= mMonthBooks.size()) return;
                ModelAudioBook book = mMonthBooks.get(position);
                Intent intent = new Intent(mActivityFrame, ActivityAudioBookDetail.class);
                intent.putExtra(ActivityAudioBookDetail.BOOK, book);
                startActivity(intent);
            }
        });

        // 总
        mTotalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same bounds check and detail launch as the month list, using mTotalBooks.
                if (position < 0 || position >= mTotalBooks.size()) return;
                ModelAudioBook book = mTotalBooks.get(position);
                Intent intent = new Intent(mActivityFrame, ActivityAudioBookDetail.class);
                intent.putExtra(ActivityAudioBookDetail.BOOK, book);
                startActivity(intent);
            }
        });

        // 口碑
        mGoodListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same bounds check and detail launch, using mGoodBooks.
                if (position < 0 || position >= mGoodBooks.size()) return;
                ModelAudioBook book = mGoodBooks.get(position);
                Intent intent = new Intent(mActivityFrame, ActivityAudioBookDetail.class);
                intent.putExtra(ActivityAudioBookDetail.BOOK, book);
                startActivity(intent);
            }
        });

        // 上新
        mNewListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same bounds check and detail launch, using mNewBooks.
                if (position < 0 || position >= mNewBooks.size()) return;
                ModelAudioBook book = mNewBooks.get(position);
                Intent intent = new Intent(mActivityFrame, ActivityAudioBookDetail.class);
                intent.putExtra(ActivityAudioBookDetail.BOOK, book);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void setAdapters() {
        // Binds each list view to the adapter built in initValues. The recommend header is already
        // attached at this point.
        mRecommendListView.setAdapter(mRecommendAdapter);
        mMonthListView.setAdapter(mMonthAdapter);
        mGoodListView.setAdapter(mGoodAdapter);
        mTotalListView.setAdapter(mTotalAdapter);
        mNewListView.setAdapter(mNewAdapter);
    }

    @Override
    protected void initOver() {
        // Only the recommend tab loads at start. The other tabs wait until onPageSelected first
        // selects them.
        requestRecommendBooks();
    }

    /**
     * 重置颜色
     */
    private void setTextColor() {
        // Gives exactly one label the selected color and the other four the unselected color. A
        // curPage outside 0 to 4 changes nothing.
        if (curPage == 1) {
            tvMonth.setTextColor(getResources().getColor(R.color.selected_color));
            tvRecommend.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvGood.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvNew.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvTotal.setTextColor(getResources().getColor(R.color.un_selected_color));
        } else if (curPage == 0) {
            tvMonth.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvRecommend.setTextColor(getResources().getColor(R.color.selected_color));
            tvGood.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvNew.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvTotal.setTextColor(getResources().getColor(R.color.un_selected_color));
        } else if (curPage == 3) {
            tvMonth.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvGood.setTextColor(getResources().getColor(R.color.selected_color));
            tvRecommend.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvNew.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvTotal.setTextColor(getResources().getColor(R.color.un_selected_color));
        } else if (curPage == 4) {
            tvMonth.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvRecommend.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvGood.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvNew.setTextColor(getResources().getColor(R.color.selected_color));
            tvTotal.setTextColor(getResources().getColor(R.color.un_selected_color));
        } else if (curPage == 2) {
            tvMonth.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvGood.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvRecommend.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvNew.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvTotal.setTextColor(getResources().getColor(R.color.selected_color));
        }
    }

    // 推荐

    /**
     * 触摸事件交给轮播图处理
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Hands the event straight to the carousel pager and returns whether the pager handled it.
        return vpPaoMaDengPager.onTouchEvent(event);
    }

    /**
     * Auto-advance task built in initValues. It is posted on mHandler with a 5000 ms delay from
     * updatePaoMaDeng and from each carousel page change.
     */
    private Runnable mAdRunnable;

    /**
     * 设置广告轮播工具
     */
    private void setPaoMaDengPagerUtil() {
        // A new ViewPagerUtil is created on every carousel rebuild and bound to the freshly
        // rebuilt mPaoMaDengViews.
        pagerPaoMaDengUtil = new ViewPagerUtil(vpPaoMaDengPager, mPaoMaDengViews, new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

                // While the user drags the banner, the list is told not to intercept touches, so a
                // sideways swipe is not taken as a list scroll.
                if (arg0 == ViewPager.SCROLL_STATE_DRAGGING) {//按下去移动的时候
                    mRecommendListView.requestDisallowInterceptTouchEvent(true);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // Every page change records the index and updates the dots, including changes made
                // by mAdRunnable. It then cancels any pending advance and schedules a new one 5 s
                // later, so a manual swipe restarts the timer.
                curPaoMaDengPageIndex = arg0;
                updateViewPagerDot();
                mHandler.removeCallbacks(mAdRunnable);
                mHandler.postDelayed(mAdRunnable, 5000);

                // Loads the selected page's image again when its item has a URL. The size check
                // keeps the index inside mPaoMaDengList before both lists are read.
                if (mPaoMaDengList != null && mPaoMaDengList.size() > arg0
                        && mPaoMaDengList.get(arg0).getImageUrl() != null) {
                    View view = mPaoMaDengViews.get(arg0);

                    ImageView image = (ImageView) view.findViewById(R.id.ivImage);
                    MethodsUtil.setImageViewImage(mPaoMaDengList.get(arg0).getImageUrl(), image, mPaoMaDengImageHeight);
                }
            }
        });
    }

    /**
     * Dot i gets point1 when it matches the current carousel page and point2 otherwise.
     * updatePaoMaDeng creates one dot per carousel item.
     */
    private void updateViewPagerDot() {
        int size = llDot.getChildCount();
        for (int i = 0; i < size; i++) {
            if (curPaoMaDengPageIndex == i) {
                ((ImageView) llDot.getChildAt(i)).setImageResource(R.drawable.point1);
            } else {
                ((ImageView) llDot.getChildAt(i)).setImageResource(R.drawable.point2);
            }
        }
    }

    private void updatePaoMaDeng() {
        // Rebuilds the carousel from mPaoMaDengList. It clears the old pages and dots, then adds
        // one page and one dot per item, keeping the two counts equal to the list size.
        mPaoMaDengViews.clear();
        llDot.removeAllViews(); // 清除墨点

        for (int j = 0; j < mPaoMaDengList.size(); j++) {
            String url = mPaoMaDengList.get(j).getImageUrl();

            // 广告轮播图片
            View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_paomadeng_page, null);
            ImageView image = (ImageView) view.findViewById(R.id.ivImage);
            // The height is set on the image's existing layout params before any image is loaded.
            image.getLayoutParams().height = mPaoMaDengImageHeight;
            mPaoMaDengViews.add(view);
            if (url != null) {
                MethodsUtil.setImageViewImage(url, image, mPaoMaDengImageHeight);
            }
            // 墨点
            ImageView dot = new ImageView(mActivityFrame);
            // Every dot starts as point1. The updateViewPagerDot call after the loop picks the
            // single current dot.
            dot.setImageResource(R.drawable.point1);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Dots are spaced by a 10 px left margin, given in raw pixels.
            params.setMargins(10, 0, 0, 0);
            llDot.addView(dot, params);
        }
        // 重置为第一页
        curPaoMaDengPageIndex = 0;
        // The dots must exist before this call. The pager util is created only afterwards, on the
        // rebuilt page list.
        updateViewPagerDot();
        setPaoMaDengPagerUtil();

        // 启动广告任务
        if (mPaoMaDengList.size() > 0) {
            mHandler.postDelayed(mAdRunnable, 5000);
        }
    }

    /**
     * 推荐
     */
    private void requestRecommendBooks() {
        // Drops calls while a recommend request is still pending, which covers repeated doLoadData
        // and tab selection.
        if (isRecommendRequesting) return;
        isRecommendRequesting = true;
        // Shows the loading state in the list's empty view until a callback replaces it.
        mRecommendListView.setEmptyViewPbLoading();
        // The task is stored before any callback can run, so the caller checks below can match it.
        mHttpGetHomeRecommendAudioNovels = HttpGetHomeRecommendAudioNovels.runTask(mRecommendPageIndex,
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelAudioRecommendChannel>>() {
                    @Override
                    public void responseSuccess(List<ModelAudioRecommendChannel> models,
                                                HttpRequestBaseTask<List<ModelAudioRecommendChannel>> caller) {
                        // Responses from any task other than the most recent one are ignored.
                        if (mHttpGetHomeRecommendAudioNovels != caller) return;
                        HttpGetHomeRecommendAudioNovels http = ((HttpGetHomeRecommendAudioNovels) caller);
                        // 轮播图
                        if (http.getPaoMaDengs() != null) {
                            mPaoMaDengList.clear();
                            mPaoMaDengList.addAll(http.getPaoMaDengs());
                            if (mPaoMaDengList.size() > 0) {
                                // Adds the header back if an earlier response with an empty
                                // carousel had removed it.
                                if (mRecommendListView.getHeaderViewsCount() == 0) {
                                    mRecommendListView.addHeaderView(headerRecommend);
                                }

                                updatePaoMaDeng();
                            } else {
                                // An empty carousel list removes the header. Any exception from
                                // the removal is printed and ignored.
                                try {
                                    mRecommendListView.removeHeaderView(headerRecommend);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                        // 刷新界面
                        if (mRecommendPageIndex == 0) mBooksRecommend.clear();
                        mBooksRecommend.addAll(models);
                        mRecommendAdapter.notifyDataSetChanged();
                        isRecommendRequesting = false;

                        mRecommendListView.setEmptyViewNone();
                        // Three or more channels count as a sign of more pages: the page index
                        // goes up and the load-more footer is shown. Fewer channels remove the
                        // footer and leave the index alone. For example, 5 channels on page 0 give
                        // index 1 with a footer, and 2 channels on the next page remove the footer
                        // and keep index 1.
                        if (models.size() >= 3) {
                            mRecommendPageIndex++;
                            mRecommendListView.addFooterLoadMore();
                        } else {
                            mRecommendListView.removeFooterLoadMore();
                        }
                    }

                    // The overload without a caller does nothing. All handling is in the
                    // two-argument overload above.
                    @Override
                    public void responseSuccess(List<ModelAudioRecommendChannel> models) {
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed failed, Object caller) {
                        // On failure the empty view switches to refresh and the refresh control is
                        // shown. The flag is cleared, and the unchanged page index means a retry
                        // asks for the same page.
                        if (mHttpGetHomeRecommendAudioNovels != caller) return;
                        mRecommendListView.setEmptyViewRefresh();
                        mRecommendListView.showRefresh();
                        isRecommendRequesting = false;
                    }

                    @Override
                    public void responseException(Exception ex, Object caller) {
                        // Exceptions are handled like failures: refresh state, same page on retry.
                        if (mHttpGetHomeRecommendAudioNovels != caller) return;
                        mRecommendListView.setEmptyViewRefresh();
                        mRecommendListView.showRefresh();
                        isRecommendRequesting = false;
                    }
                });
    }

    /**
     * 本月
     */
    private void getMonthBooks() {
        // Drops calls while a month request is pending.
        if (isMonthRequesting) return;
        isMonthRequesting = true;
        mMonthListView.setEmptyViewPbLoading();
        // Requests 20 items per page with the key "month_play_count" and the current month page.
        HttpGetAudioBookList.runTask("month_play_count", mMonthPageIndex, 20,
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelAudioBook>>() {
                    @Override
                    public void responseSuccess(List<ModelAudioBook> models, HttpRequestBaseTask<List<ModelAudioBook>> caller) {
                        // A full page of 20 keeps the load-more footer, and anything shorter
                        // removes it. These callbacks do not compare caller; isMonthRequesting
                        // alone keeps one month request in flight.
                        if (models.size() >= 20) {
                            mMonthListView.addFooterLoadMore();
                        } else {
                            mMonthListView.removeFooterLoadMore();
                        }
                        mMonthBooks.addAll(models);
                        mMonthAdapter.notifyDataSetChanged();
                        // The page index goes up after every success, including a short or empty
                        // page. Items are only ever appended.
                        mMonthPageIndex++;
                        // Moves the empty view from loading to its empty state.
                        mMonthListView.setEmptyViewEmpty();
                        isMonthRequesting = false;
                    }

                    @Override
                    public void responseSuccess(List<ModelAudioBook> models) {}

                    @Override
                    public void responseFailed(ModelHttpFailed failed, Object caller) {
                        // On failure the empty view switches to refresh and the refresh control is
                        // shown. The page index is unchanged and the flag is cleared, so the same
                        // page can be requested again.
                        mMonthListView.setEmptyViewRefresh();
                        mMonthListView.showRefresh();
                        isMonthRequesting = false;
                    }

                    @Override
                    public void responseException(Exception ex, Object caller) {
                        mMonthListView.setEmptyViewRefresh();
                        mMonthListView.showRefresh();
                        isMonthRequesting = false;
                    }
                });
    }

    /**
     * 总
     */
    private void getTotalBooks() {
        // Drops calls while a total request is pending.
        if (isTotalRequesting) return;
        isTotalRequesting = true;
        mTotalListView.setEmptyViewPbLoading();
        // Same flow as the month tab: key "all_play_count", 20 items per page, and the current
        // total page.
        HttpGetAudioBookList.runTask("all_play_count", mTotalPageIndex, 20,
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelAudioBook>>() {
                    @Override
                    public void responseSuccess(List<ModelAudioBook> models, HttpRequestBaseTask<List<ModelAudioBook>> caller) {
                        // A full page of 20 keeps the footer, and a shorter one removes it. Items
                        // are appended and the index goes up on every success.
                        if (models.size() >= 20) {
                            mTotalListView.addFooterLoadMore();
                        } else {
                            mTotalListView.removeFooterLoadMore();
                        }
                        mTotalBooks.addAll(models);
                        mTotalAdapter.notifyDataSetChanged();
                        mTotalPageIndex++;
                        mTotalListView.setEmptyViewEmpty();
                        isTotalRequesting = false;
                    }

                    @Override
                    public void responseSuccess(List<ModelAudioBook> models) {}

                    @Override
                    public void responseFailed(ModelHttpFailed failed, Object caller) {
                        // Failure and exception both switch to the refresh state and clear the
                        // flag, leaving the page index unchanged.
                        mTotalListView.setEmptyViewRefresh();
                        mTotalListView.showRefresh();
                        isTotalRequesting = false;
                    }

                    @Override
                    public void responseException(Exception ex, Object caller) {
                        mTotalListView.setEmptyViewRefresh();
                        mTotalListView.showRefresh();
                        isTotalRequesting = false;
                    }
                });
    }

    /**
     * 口碑
     */
    private void getGoodBooks() {
        // Drops calls while a good request is pending.
        if (isGoodRequesting) return;
        isGoodRequesting = true;
        mGoodListView.setEmptyViewPbLoading();
        // Same flow as the month tab: key "av_score", 20 items per page, and the current good
        // page.
        HttpGetAudioBookList.runTask("av_score", mGoodPageIndex, 20,
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelAudioBook>>() {
                    @Override
                    public void responseSuccess(List<ModelAudioBook> models, HttpRequestBaseTask<List<ModelAudioBook>> caller) {
                        // A full page of 20 keeps the footer, and a shorter one removes it. Items
                        // are appended and the index goes up on every success.
                        if (models.size() >= 20) {
                            mGoodListView.addFooterLoadMore();
                        } else {
                            mGoodListView.removeFooterLoadMore();
                        }
                        mGoodBooks.addAll(models);
                        mGoodAdapter.notifyDataSetChanged();
                        mGoodPageIndex++;
                        mGoodListView.setEmptyViewEmpty();
                        isGoodRequesting = false;
                    }

                    @Override
                    public void responseSuccess(List<ModelAudioBook> models) {}

                    @Override
                    public void responseFailed(ModelHttpFailed failed, Object caller) {
                        // Failure and exception both switch to the refresh state and clear the
                        // flag, leaving the page index unchanged.
                        mGoodListView.setEmptyViewRefresh();
                        mGoodListView.showRefresh();
                        isGoodRequesting = false;
                    }

                    @Override
                    public void responseException(Exception ex, Object caller) {
                        mGoodListView.setEmptyViewRefresh();
                        mGoodListView.showRefresh();
                        isGoodRequesting = false;
                    }
                });
    }

    /**
     * 上新
     */
    private void getNewBooks() {
        // Drops calls while a new request is pending.
        if (isNewRequesting) return;
        isNewRequesting = true;
        mNewListView.setEmptyViewPbLoading();
        // Same flow as the month tab: key "update_time", 20 items per page, and the current new
        // page.
        HttpGetAudioBookList.runTask("update_time", mNewPageIndex, 20,
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelAudioBook>>() {
                    @Override
                    public void responseSuccess(List<ModelAudioBook> models, HttpRequestBaseTask<List<ModelAudioBook>> caller) {
                        // A full page of 20 keeps the footer, and a shorter one removes it. Items
                        // are appended and the index goes up on every success.
                        if (models.size() >= 20) {
                            mNewListView.addFooterLoadMore();
                        } else {
                            mNewListView.removeFooterLoadMore();
                        }
                        mNewBooks.addAll(models);
                        mNewAdapter.notifyDataSetChanged();
                        mNewPageIndex++;
                        mNewListView.setEmptyViewEmpty();
                        isNewRequesting = false;
                    }

                    @Override
                    public void responseSuccess(List<ModelAudioBook> models) {}

                    @Override
                    public void responseFailed(ModelHttpFailed failed, Object caller) {
                        // Failure and exception both switch to the refresh state and clear the
                        // flag, leaving the page index unchanged.
                        mNewListView.setEmptyViewRefresh();
                        mNewListView.showRefresh();
                        isNewRequesting = false;
                    }

                    @Override
                    public void responseException(Exception ex, Object caller) {
                        mNewListView.setEmptyViewRefresh();
                        mNewListView.showRefresh();
                        isNewRequesting = false;
                    }
                });
    }
}
