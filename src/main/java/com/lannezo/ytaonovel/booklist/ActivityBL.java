/*
 * Shows four paged lists of book lists in a ViewPager: latest, hot, favorites and the user's own,
 * with tab labels and a sliding indicator under them. Each tab has its own backing list, adapter,
 * page index, in-flight flag, pull-down control and back-to-top button. Page selection, pull-down
 * refresh, the load-more footer and account binding all go through that tab's startRequest method,
 * which fetches pages of 10 rows and either replaces or appends them. Only the latest tab loads at
 * start; the others load the first time they are selected while empty, and favorites and mine also
 * need a bound account. The activity registers itself as a bind listener in setListeners and
 * unregisters in onDestroy.
 */
package com.lannezo.ytaonovel.booklist;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.control.PullToRefreshView;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.ViewPagerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：书单界面
 */
public class ActivityBL extends ActivityFrame implements AccountManager.OnBindListener {

    /**
     * onActivityResult compares the returned request code with this value to decide whether to
     * refresh the mine tab after a book list was created.
     */
    public static final int REQ_CREATE_BL = 291;//创建书单界面请求码

    /** 发布图标 */
    private ImageView ivPublish;
    /** 卡片容器 */
    private ViewPager vpPager;
    /** 指示器 */
    private ImageView ivIndicator;
    /** 文本：最新 */
    private TextView tvNew;
    /** 文本：热门 */
    private TextView tvHot;
    /** 文本：收藏 */
    private TextView tvFavorite;
    /** 文本：我的 */
    private TextView tvMine;
    /** 卡片集合 */
    private List<View> views;

    /** 翻页滑动监听器 */
    private ViewPagerUtil viewPagerUtil;

    /** 当前页码 */
    private int curPage;

    /** 列表加载更多控件：最新 */
    private LoadMoreListView mListViewNew;
    /** 下拉刷新控件：最新 */
    private PullToRefreshView mPullToRefreshViewNew;
    /** 书单列表：最新 */
    private List<ModelBL> mBLNew;
    /** 列表适配器：最新 */
    private AdapterBLList mAdapterNew;
    /** 是否正在请求最新的数据 */
    private boolean isRequestingNew;
    /** 请求页码：最新 */
    private int mIndexNew;
    /** 回到顶部：最新 */
    private ImageView ivTop1;

    /** 列表加载更多控件：热门 */
    private LoadMoreListView mListViewHot;
    /** 下拉刷新控件：热门 */
    private PullToRefreshView mPullToRefreshViewHot;
    /** 书单列表：热门 */
    private List<ModelBL> mBLHot;
    /** 列表适配器：热门 */
    private AdapterBLList mAdapterHot;
    /** 是否正在请求热门的数据 */
    private boolean isRequestingHot;
    /** 请求页码：热门 */
    private int mIndexHot;
    /** 回到顶部：热门 */
    private ImageView ivTop2;

    /** 列表加载更多控件：收藏 */
    private LoadMoreListView mListViewFavorite;
    /** 下拉刷新控件：收藏 */
    private PullToRefreshView mPullToRefreshViewFavorite;
    /** 书单列表：收藏 */
    private List<ModelBL> mBLFavorite;
    /** 列表适配器：收藏 */
    private AdapterBLList mAdapterFavorite;
    /** 是否正在请求收藏的数据 */
    private boolean isRequestingFavorite;
    /** 请求页码：收藏 */
    private int mIndexFavorite;
    /** 回到顶部：收藏 */
    private ImageView ivTop3;

    /** 列表加载更多控件：我的 */
    private LoadMoreListView mListViewMine;
    /** 下拉刷新控件：我的 */
    private PullToRefreshView mPullToRefreshViewMine;
    /** 书单列表：我的 */
    private List<ModelBL> mBLMine;
    /** 列表适配器：我的 */
    private AdapterBLList mAdapterMine;
    /** 是否正在请求我的数据 */
    private boolean isRequestingMine;
    /** 请求页码：我的 */
    private int mIndexMine;
    /** 回到顶部：我的 */
    private ImageView ivTop4;

    /**
     * The layout set here holds ivPublish, vpPager, ivIndicator and the four tab labels, so it
     * must be in place before initViews looks them up.
     */
    @Override
    protected void setMyContentView() {
        setContentView(R.layout.booklist_activity_bl);
    }

    /**
     * Each adapter wraps the same list object that the request callbacks later clear and add to,
     * so these lists must only be changed in place and never reassigned, or the adapter would keep
     * showing the old object. The views list must exist before initViews adds pages to it.
     */
    @Override
    protected void initValues() {
        //卡片集合
        views = new ArrayList<>();
        //适配器：最新
        mBLNew = new ArrayList<>();
        mAdapterNew = new AdapterBLList(mBLNew, mActivityFrame);
        //适配器：热门
        mBLHot = new ArrayList<>();
        mAdapterHot = new AdapterBLList(mBLHot, mActivityFrame);
        //适配器：收藏
        mBLFavorite = new ArrayList<>();
        mAdapterFavorite = new AdapterBLList(mBLFavorite, mActivityFrame);
        //适配器：我的
        mBLMine = new ArrayList<>();
        mAdapterMine = new AdapterBLList(mBLMine, mActivityFrame);
    }

    /**
     * The same page layout is inflated four times, so each page has its own listView,
     * pullRefreshView and ivTop. They are looked up with pager.findViewById rather than the
     * activity's findViewById, because the ids repeat on every page and the pages are not attached
     * to the window yet.
     */
    @Override
    protected void initViews() {
        //发布图标
        ivPublish = (ImageView) findViewById(R.id.ivPublish);
        //卡片容器
        vpPager = (ViewPager) findViewById(R.id.vpPager);
        //指示器
        ivIndicator = (ImageView) findViewById(R.id.ivIndicator);

        //文本：最新
        tvNew = (TextView) findViewById(R.id.tvNew);
        //文本：热门
        tvHot = (TextView) findViewById(R.id.tvHot);
        //文本：收藏
        tvFavorite = (TextView) findViewById(R.id.tvFavorite);
        //文本：我的
        tvMine = (TextView) findViewById(R.id.tvMine);

        //---------------------------------------最新---------------------------------------
        //最新-->添加到卡片集合中
        View pager1 = LayoutInflater.from(this).inflate(R.layout.booklist_pager_bl_list, null);
        // The order of the views.add calls fixes the page positions 0 to 3. onPageSelected,
        // setTextColor, bindSuccess and the tab label clicks all rely on these positions.
        views.add(pager1);
        //最新-->初始化列表加载更多控件
        mListViewNew = (LoadMoreListView)pager1.findViewById(R.id.listView);
        //最新-->初始化下拉刷新控件
        mPullToRefreshViewNew = (PullToRefreshView)pager1.findViewById(R.id.pullRefreshView);
        //最新-->设置允许下拉刷新
        mPullToRefreshViewNew.setNeedPullDownUpdate(true);
        //最新-->设置不允许上拉加载更多
        mPullToRefreshViewNew.setNeedPullHighLoadMore(false);
        //最新-->初始化回到顶部
        ivTop1 = (ImageView) pager1.findViewById(R.id.ivTop);

        //---------------------------------------热门---------------------------------------
        //热门-->添加到卡片集合中
        View pager2 = LayoutInflater.from(this).inflate(R.layout.booklist_pager_bl_list, null);
        views.add(pager2);
        //热门-->初始化列表加载更多控件
        mListViewHot = (LoadMoreListView)pager2.findViewById(R.id.listView);
        //热门-->初始化下拉刷新控件
        mPullToRefreshViewHot = (PullToRefreshView)pager2.findViewById(R.id.pullRefreshView);
        //热门-->设置允许下拉刷新
        mPullToRefreshViewHot.setNeedPullDownUpdate(true);
        //热门-->设置不允许上拉加载更多
        mPullToRefreshViewHot.setNeedPullHighLoadMore(false);
        //热门-->初始化回到顶部
        ivTop2 = (ImageView) pager2.findViewById(R.id.ivTop);

        //--------------------------------------我的收藏--------------------------------------
        //我的收藏-->添加到卡片集合中
        View pager3 = LayoutInflater.from(this).inflate(R.layout.booklist_pager_bl_list, null);
        views.add(pager3);
        //我的收藏-->初始化列表加载更多控件
        mListViewFavorite = (LoadMoreListView)pager3.findViewById(R.id.listView);
        //我的收藏-->初始化下拉刷新控件
        mPullToRefreshViewFavorite = (PullToRefreshView)pager3.findViewById(R.id.pullRefreshView);
        //我的收藏-->设置允许下拉刷新
        mPullToRefreshViewFavorite.setNeedPullDownUpdate(true);
        //我的收藏-->设置不允许上拉加载更多
        mPullToRefreshViewFavorite.setNeedPullHighLoadMore(false);
        //我的收藏-->初始化回到顶部
        ivTop3 = (ImageView) pager3.findViewById(R.id.ivTop);

        //---------------------------------------我的---------------------------------------
        //我的-->添加到卡片集合中
        View pager4 = LayoutInflater.from(this).inflate(R.layout.booklist_pager_bl_list, null);
        views.add(pager4);
        //我的-->初始化列表加载更多控件
        mListViewMine = (LoadMoreListView)pager4.findViewById(R.id.listView);
        //我的-->初始化下拉刷新控件
        mPullToRefreshViewMine = (PullToRefreshView)pager4.findViewById(R.id.pullRefreshView);
        //我的-->设置允许下拉刷新
        mPullToRefreshViewMine.setNeedPullDownUpdate(true);
        //我的-->设置不允许上拉加载更多
        mPullToRefreshViewMine.setNeedPullHighLoadMore(false);
        //我的-->初始化回到顶部
        ivTop4 = (ImageView) pager4.findViewById(R.id.ivTop);
    }

    /**
     * curPage still holds its default of 0 here, so setTextColor highlights the latest label to
     * match the first page shown.
     */
    @Override
    protected void setValuesForViews() {
        //设置文本颜色
        setTextColor();
        //空视图-->收藏
        mListViewFavorite.getTvEmpty().setText("没有收藏的书单");
        //空视图-->我的
        mListViewMine.getTvEmpty().setText("没有创建的书单");

        //指示器宽度
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivIndicator.getLayoutParams();
        // The indicator spans one tab's share of the screen. For example, a 1080 px screen divided
        // among 4 pages gives 270 px.
        lp.width = MethodsUtil.getScreenWidth() / views.size();
        ivIndicator.setLayoutParams(lp);
    }

    /**
     * Besides wiring the UI, this registers the activity with the AccountManager singleton;
     * onDestroy undoes that registration.
     */
    @Override
    protected void setListeners() {
        //跳转到创建书单界面
        ivPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mActivityFrame, ActivityCreateBL.class);
                // The request code is used with startActivityForResult so that onActivityResult
                // can recognise the return from the create screen.
                startActivityForResult(it, REQ_CREATE_BL);
            }
        });

        //翻页滑动监听器
        viewPagerUtil = new ViewPagerUtil(vpPager, views, new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Moves the indicator in step with the drag: the left edge of the current tab's
                // slot plus a quarter of the pixel offset, using integer division. For example, on
                // a 1080 px screen at position 1 with a 540 px offset: 1080*1/4 + 540/4 = 270 +
                // 135 = 405.
                int currentPosition = MethodsUtil.getScreenWidth(mActivityFrame) * position / views.size() + (positionOffsetPixels / views.size());//根据偏移量设置横坐标
                ivIndicator.setX(currentPosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // curPage has to be updated before setTextColor, which reads it, and bindSuccess
                // later uses it to pick which tab to reload.
                curPage = position;
                setTextColor();
                // A tab is fetched here only while its list is empty, so switching back to a tab
                // that already has data does not reload it. Resetting the index to 0 makes the
                // response replace the list rather than append to it.
                if(position == 0){//最新
                    if(mBLNew.size() == 0){
                        mIndexNew = 0;
                        startRequestNewBL();
                    }
                }else if(position == 1){//热门
                    if(mBLHot.size() == 0){
                        mIndexHot = 0;
                        startRequestHotBL();
                    }
                }else if(position == 2){//我的收藏
                    // Favorites are fetched only for a bound account. Otherwise the user is
                    // prompted to log in; curPage stays 2, so bindSuccess reloads this tab once
                    // binding succeeds.
                    if(mBLFavorite.size() == 0){
                        //判断是否登录，如果登录了则请求数据，如果未登录，则诱导用户登录
                        if(BusinessUtil.isBindAccount()){
                            mIndexFavorite = 0;
                            startRequestFavoriteBL();
                        }else{
                            AccountManager.promptLogin(mActivityFrame);
                        }
                    }
                }else if(position == 3){//我的
                    // Same rule as favorites: without a bound account the user is prompted to log
                    // in, and bindSuccess reloads this tab while curPage is 3.
                    if(mBLMine.size() == 0){
                        //判断是否登录，如果登录了则请求数据，如果未登录，则诱导用户登录
                        if(BusinessUtil.isBindAccount()){
                            mIndexMine = 0;
                            startRequestMineBL();
                        }else{
                            AccountManager.promptLogin(mActivityFrame);
                        }
                    }
                }
            }
        });

        //-------------------------------------------最新-------------------------------------------
        //列表滑动监听
        mListViewNew.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The back-to-top button appears once the first visible row index reaches 20:
                // index 19 keeps it hidden and index 20 shows it. It is hidden again as soon as
                // the list scrolls back above that point.
                if(firstVisibleItem >= 20){//显示回到顶部
                    ivTop1.setVisibility(View.VISIBLE);
                }else{//隐藏回到顶部
                    ivTop1.setVisibility(View.GONE);
                }
            }

            @Override
            public void doLoadData() {
                // mIndexNew already points past the last loaded page, because a successful
                // response sets it to requestIndex + 1, so this fetches the next page and appends
                // it.
                startRequestNewBL();
            }
        });
        //下拉刷新
        mPullToRefreshViewNew.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Setting the index to 0 makes the response clear the list before adding rows,
                // which turns the request into a full reload.
                mIndexNew = 0;
                startRequestNewBL();
            }
        });
        //跳转到书单详情界面
        mListViewNew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is used directly as an index into the backing list. The model
                // is put into the Intent as the extra "bl", so ModelBL must be Serializable or
                // Parcelable for putExtra to accept it.
                ModelBL bl = mBLNew.get(position);
                Intent it = new Intent(mActivityFrame, ActivityBLDetail.class);
                it.putExtra("bl", bl);
                startActivity(it);
            }
        });

        //-------------------------------------------热门-------------------------------------------
        //列表滑动监听
        mListViewHot.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Same 20-row threshold as the latest tab, applied to the hot tab's own button.
                if(firstVisibleItem >= 20){//显示回到顶部
                    ivTop2.setVisibility(View.VISIBLE);
                }else{//隐藏回到顶部
                    ivTop2.setVisibility(View.GONE);
                }
            }

            @Override
            public void doLoadData() {
                // Requests the next hot page, using the index left by the last successful
                // response.
                startRequestHotBL();
            }
        });
        //下拉刷新
        mPullToRefreshViewHot.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Resets to page 0 so the hot response replaces the current rows.
                mIndexHot = 0;
                startRequestHotBL();
            }
        });
        //跳转到书单详情界面
        mListViewHot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail screen with the model at the clicked position of the hot list.
                ModelBL bl = mBLHot.get(position);
                Intent it = new Intent(mActivityFrame, ActivityBLDetail.class);
                it.putExtra("bl", bl);
                startActivity(it);
            }
        });

        //---------------------------------------收藏的书单---------------------------------------
        //列表滑动监听
        mListViewFavorite.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Same 20-row threshold, applied to the favorites tab's button.
                if(firstVisibleItem >= 20){//显示回到顶部
                    ivTop3.setVisibility(View.VISIBLE);
                }else{//隐藏回到顶部
                    ivTop3.setVisibility(View.GONE);
                }
            }

            @Override
            public void doLoadData() {
                // Appends the next favorites page. No account check is made on this path, unlike
                // in onPageSelected.
                startRequestFavoriteBL();
            }
        });
        //下拉刷新
        mPullToRefreshViewFavorite.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Page 0 makes the favorites response replace the list.
                mIndexFavorite = 0;
                startRequestFavoriteBL();
            }
        });
        //跳转到书单详情界面
        mListViewFavorite.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail screen with the model at the clicked position of the favorites
                // list.
                ModelBL bl = mBLFavorite.get(position);
                Intent it = new Intent(mActivityFrame, ActivityBLDetail.class);
                it.putExtra("bl", bl);
                startActivity(it);
            }
        });

        //---------------------------------------我的书单---------------------------------------
        //列表滑动监听
        mListViewMine.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Same 20-row threshold, applied to the mine tab's button.
                if(firstVisibleItem >= 20){//显示回到顶部
                    ivTop4.setVisibility(View.VISIBLE);
                }else{//隐藏回到顶部
                    ivTop4.setVisibility(View.GONE);
                }
            }

            @Override
            public void doLoadData() {
                // Appends the next page of the user's own book lists.
                startRequestMineBL();
            }
        });
        //下拉刷新
        mPullToRefreshViewMine.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Page 0 makes the mine response replace the list. onActivityResult's simulated
                // pull-down is aimed at this refresh path.
                mIndexMine = 0;
                startRequestMineBL();
            }
        });
        //跳转到书单详情界面
        mListViewMine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail screen with the model at the clicked position of the user's own
                // book lists.
                ModelBL bl = mBLMine.get(position);
                Intent it = new Intent(mActivityFrame, ActivityBLDetail.class);
                it.putExtra("bl", bl);
                startActivity(it);
            }
        });

        //-------------------------------------------标签文本监听-------------------------------------------
        tvNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing the page lets the pager's onPageSelected handle the label highlight and
                // the lazy load, so the label clicks do neither themselves.
                vpPager.setCurrentItem(0);
            }
        });
        tvHot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vpPager.setCurrentItem(1);
            }
        });
        tvFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vpPager.setCurrentItem(2);
            }
        });
        tvMine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vpPager.setCurrentItem(3);
            }
        });

        //-------------------------------------------回到顶部监听-------------------------------------------
        ivTop1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setSelection(0) jumps straight to the first row without scrolling through the
                // rows in between.
                mListViewNew.setSelection(0);
            }
        });
        ivTop2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListViewHot.setSelection(0);
            }
        });
        ivTop3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListViewFavorite.setSelection(0);
            }
        });
        ivTop4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListViewMine.setSelection(0);
            }
        });

        //绑定成功后主动刷新数据
        AccountManager.getInstance().getBindListeners().add(this);
    }

    /**
     * Each list view is bound to the adapter built in initValues around that tab's own backing
     * list.
     */
    @Override
    protected void setAdapters() {
        mListViewNew.setAdapter(mAdapterNew);
        mListViewHot.setAdapter(mAdapterHot);
        mListViewFavorite.setAdapter(mAdapterFavorite);
        mListViewMine.setAdapter(mAdapterMine);
    }

    @Override
    protected void initOver() {
        // Only the latest tab is fetched here, because page 0 is already showing when the activity
        // opens; the other tabs wait for onPageSelected.
        startRequestNewBL();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removing the activity from the singleton's listener list keeps AccountManager from
        // holding on to the destroyed activity and calling bindSuccess on it.
        AccountManager.getInstance().getBindListeners().remove(this);
    }

    /** 请求数据：最新 */
    private void startRequestNewBL(){
        // Only one request per tab may run at a time. Every callback below clears this flag, so a
        // new result path must clear it too or the tab never loads again. A refresh or load-more
        // that arrives while a request is running is dropped; the running request's own page
        // decides whether the rows are replaced and which page comes next.
        if(isRequestingNew){return;}
        isRequestingNew = true;
        // Example: a request for page 2 is running when the user pulls down, which sets mIndexNew
        // to 0 and is then dropped. When page 2 arrives it is appended, and mIndexNew becomes 3,
        // because the callback uses this captured value rather than the field.
        final int requestIndex = mIndexNew;
        // Shows the loading state in the empty view while the request runs; the callbacks switch
        // it to the empty or the retry state.
        mListViewNew.setEmptyViewPbLoading();
        // The page size of 10 passed here must match the full-page check in the success callback;
        // "new" picks the latest listing.
        HttpGetBLList.runTask(mIndexNew, 10, "new", 0, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBL>>() {
            // This overload is left empty; the two-argument overload below handles every
            // successful result.
            @Override
            public void responseSuccess(List<ModelBL> list) {}

            @Override
            public void responseSuccess(List<ModelBL> list, HttpRequestBaseTask<List<ModelBL>> task) {
                // A full page of 10 rows means more may follow, so the load-more footer is shown;
                // fewer rows mean the end was reached. For example, 7 rows removes the footer. If
                // the last page holds exactly 10 rows, the footer stays, and the next request
                // returns 0 rows and removes it.
                if(list.size() >= 10){
                    mListViewNew.addFooterLoadMore();
                }else{
                    mListViewNew.removeFooterLoadMore();
                }
                // Only a page-0 response replaces the rows; every later page is appended after
                // them.
                if(requestIndex == 0){
                    mBLNew.clear();
                }
                mBLNew.addAll(list);
                mAdapterNew.notifyDataSetChanged();
                // Advances to the page after the one this response answered, for example 0 to 1,
                // ready for the next load-more.
                mIndexNew = requestIndex + 1;
                // Switches the empty view from loading to its empty state, so an empty list shows
                // the tab's empty text.
                mListViewNew.setEmptyViewEmpty();
                mPullToRefreshViewNew.onHeaderRefreshComplete();
                isRequestingNew = false;
            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object extras) {
                // On failure the list and mIndexNew are left unchanged, so the next pull-down or
                // load-more retries the same page.
                mListViewNew.showRefresh();
                mListViewNew.setEmptyViewRefresh();
                mPullToRefreshViewNew.onHeaderRefreshComplete();
                isRequestingNew = false;
            }

            @Override
            public void responseException(Exception e, Object extras) {
                // An exception is handled the same way as a failed response: show retry, end the
                // refresh and release the flag.
                mListViewNew.showRefresh();
                mListViewNew.setEmptyViewRefresh();
                mPullToRefreshViewNew.onHeaderRefreshComplete();
                isRequestingNew = false;
            }
        });
    }

    /** 请求数据：热门 */
    private void startRequestHotBL(){
        // Same single-flight guard and captured page index as the latest tab.
        if(isRequestingHot){return;}
        isRequestingHot = true;
        final int requestIndex = mIndexHot;
        mListViewHot.setEmptyViewPbLoading();
        // Same request as the latest tab, with "hot" selecting the listing.
        HttpGetBLList.runTask(mIndexHot, 10, "hot", 0, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBL>>() {
            @Override
            public void responseSuccess(List<ModelBL> list) {}

            @Override
            public void responseSuccess(List<ModelBL> list, HttpRequestBaseTask<List<ModelBL>> task) {
                // A full page of 10 keeps the footer; a short page ends the list.
                if(list.size() >= 10){
                    mListViewHot.addFooterLoadMore();
                }else{
                    mListViewHot.removeFooterLoadMore();
                }
                // A page-0 response replaces the hot rows; later pages append.
                if(requestIndex == 0){
                    mBLHot.clear();
                }
                mBLHot.addAll(list);
                mAdapterHot.notifyDataSetChanged();
                // Points mIndexHot at the next page for load-more.
                mIndexHot = requestIndex + 1;
                mListViewHot.setEmptyViewEmpty();
                mPullToRefreshViewHot.onHeaderRefreshComplete();
                isRequestingHot = false;
            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object extras) {
                // The hot list and index stay as they were so a retry asks for the same page.
                mListViewHot.showRefresh();
                mListViewHot.setEmptyViewRefresh();
                mPullToRefreshViewHot.onHeaderRefreshComplete();
                isRequestingHot = false;
            }

            @Override
            public void responseException(Exception e, Object extras) {
                mListViewHot.showRefresh();
                mListViewHot.setEmptyViewRefresh();
                mPullToRefreshViewHot.onHeaderRefreshComplete();
                isRequestingHot = false;
            }
        });
    }

    /** 请求数据：收藏 */
    private void startRequestFavoriteBL(){
        // Same single-flight guard and captured page index as the latest tab.
        if(isRequestingFavorite){return;}
        isRequestingFavorite = true;
        final int requestIndex = mIndexFavorite;
        mListViewFavorite.setEmptyViewPbLoading();
        // The favorites request takes only the page index and the page size of 10; it has no
        // listing type argument.
        HttpGetMyFavoriteBLList.runTask(mIndexFavorite, 10, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBL>>() {
            @Override
            public void responseSuccess(List<ModelBL> list) {}

            @Override
            public void responseSuccess(List<ModelBL> list, HttpRequestBaseTask<List<ModelBL>> task) {
                // A full page of 10 keeps the footer; a short page ends the list.
                if(list.size() >= 10){
                    mListViewFavorite.addFooterLoadMore();
                }else{
                    mListViewFavorite.removeFooterLoadMore();
                }
                // A page-0 response replaces the favorites; later pages append.
                if(requestIndex == 0){
                    mBLFavorite.clear();
                }
                mBLFavorite.addAll(list);
                mAdapterFavorite.notifyDataSetChanged();
                // Points mIndexFavorite at the next page for load-more.
                mIndexFavorite = requestIndex + 1;
                mListViewFavorite.setEmptyViewEmpty();
                mPullToRefreshViewFavorite.onHeaderRefreshComplete();
                isRequestingFavorite = false;
            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object extras) {
                // Favorites and their index are left unchanged on failure, so a retry asks for the
                // same page.
                mListViewFavorite.showRefresh();
                mListViewFavorite.setEmptyViewRefresh();
                mPullToRefreshViewFavorite.onHeaderRefreshComplete();
                isRequestingFavorite = false;
            }

            @Override
            public void responseException(Exception e, Object extras) {
                mListViewFavorite.showRefresh();
                mListViewFavorite.setEmptyViewRefresh();
                mPullToRefreshViewFavorite.onHeaderRefreshComplete();
                isRequestingFavorite = false;
            }
        });
    }

    /** 请求数据：我的 */
    private void startRequestMineBL(){
        // Same single-flight guard and captured page index as the latest tab.
        if(isRequestingMine){return;}
        isRequestingMine = true;
        final int requestIndex = mIndexMine;
        mListViewMine.setEmptyViewPbLoading();
        // Fetches the user's own book lists by page index and a page size of 10.
        HttpGetMyBLList.runTask(mIndexMine, 10, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBL>>() {
            @Override
            public void responseSuccess(List<ModelBL> list) {}

            @Override
            public void responseSuccess(List<ModelBL> list, HttpRequestBaseTask<List<ModelBL>> task) {
                // A full page of 10 keeps the footer; a short page ends the list.
                if(list.size() >= 10){
                    mListViewMine.addFooterLoadMore();
                }else{
                    mListViewMine.removeFooterLoadMore();
                }
                // A page-0 response replaces the rows, which is how a refresh after creating a
                // book list shows the new list.
                if(requestIndex == 0){
                    mBLMine.clear();
                }
                mBLMine.addAll(list);
                mAdapterMine.notifyDataSetChanged();
                // Points mIndexMine at the next page for load-more.
                mIndexMine = requestIndex + 1;
                mListViewMine.setEmptyViewEmpty();
                mPullToRefreshViewMine.onHeaderRefreshComplete();
                isRequestingMine = false;
            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object extras) {
                // The list and index stay unchanged on failure, so a retry asks for the same page.
                mListViewMine.showRefresh();
                mListViewMine.setEmptyViewRefresh();
                mPullToRefreshViewMine.onHeaderRefreshComplete();
                isRequestingMine = false;
            }

            @Override
            public void responseException(Exception e, Object extras) {
                mListViewMine.showRefresh();
                mListViewMine.setEmptyViewRefresh();
                mPullToRefreshViewMine.onHeaderRefreshComplete();
                isRequestingMine = false;
            }
        });
    }

    /** 设置文本颜色 */
    private void setTextColor(){
        // Highlights the label at curPage and dims the other three. A curPage outside 0 to 3
        // changes no colour.
        if(curPage == 0){
            tvNew.setTextColor(getResources().getColor(R.color.selected_color));
            tvHot.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvFavorite.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvMine.setTextColor(getResources().getColor(R.color.un_selected_color));
        }else if(curPage == 1){
            tvNew.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvHot.setTextColor(getResources().getColor(R.color.selected_color));
            tvFavorite.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvMine.setTextColor(getResources().getColor(R.color.un_selected_color));
        }else if(curPage == 2){
            tvNew.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvHot.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvFavorite.setTextColor(getResources().getColor(R.color.selected_color));
            tvMine.setTextColor(getResources().getColor(R.color.un_selected_color));
        }else if(curPage == 3){
            tvNew.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvHot.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvFavorite.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvMine.setTextColor(getResources().getColor(R.color.selected_color));
        }
    }

    /**
     * Reloads only the account tab that is showing, from page 0. If binding happens while another
     * tab is showing, favorites and mine stay empty until they are selected; they then load,
     * because the account is now bound.
     */
    @Override
    public void bindSuccess() {
        if(curPage == 3){
            mIndexMine = 0;
            startRequestMineBL();
        }else if(curPage == 2){
            mIndexFavorite = 0;
            startRequestFavoriteBL();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK return triggers a refresh; a cancelled create screen leaves the mine
        // tab as it was.
        if(resultCode == RESULT_OK){
            if(requestCode == REQ_CREATE_BL){//创建书单界面请求码
                // After a new book list is created, the mine tab's pull-down control is driven
                // here instead of calling startRequestMineBL directly.
                mPullToRefreshViewMine.simulatePullDown();
            }
        }
    }
}
