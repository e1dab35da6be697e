/*
 * Shows five tabs of circles: the user's own, hot, recommended, newest and a keyword search, each
 * with its own list, adapter and network task. A pull-down, or the first visit to an empty tab,
 * fires a request. A per-tab busy flag blocks overlapping requests, and a per-tab page index
 * decides whether a response replaces or extends the list. Loading the user's own list also
 * rebuilds the global list of joined circle ids, which the other tabs consult when a circle is
 * tapped. Dialogs let a member leave a closed circle or let its creator dissolve it, and onResume
 * reloads the user's list when global change flags are set.
 */
package com.lannezo.ytaonovel.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterCircleList;
import com.lannezo.ytaonovel.adapter.AdapterMyCircleList;
import com.lannezo.ytaonovel.asynctask.HttpCheckCanCreateCircle;
import com.lannezo.ytaonovel.asynctask.HttpExitCircle;
import com.lannezo.ytaonovel.asynctask.HttpFreezCircle;
import com.lannezo.ytaonovel.asynctask.HttpGetAllCircleList;
import com.lannezo.ytaonovel.asynctask.HttpGetCircleListBySearch;
import com.lannezo.ytaonovel.asynctask.HttpGetMyCircleList;
import com.lannezo.ytaonovel.asynctask.HttpGetRecommendCircleList;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.control.PullToRefreshView;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.manager.GlobalManager;
import com.lannezo.ytaonovel.model.ModelCircle;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.ViewPagerUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The lifecycle hooks below are overrides of ActivityFrame. Fields used but not declared here,
 * such as tvTitle, btnRight and mActivityFrame, are inherited from it.
 */
public class ActivityMyCircleList extends ActivityFrame {

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_my_circle_list);
    }

    //ViewPager
    private ViewPager vpPager;
    /**
     * Wraps the pager and its page list. It is created in setListeners together with the listener
     * that moves the indicator and triggers lazy loads.
     */
    private ViewPagerUtil viewPagerUtil;
    /**
     * Pager pages in tab order: 0 mine, 1 hot, 2 recommend, 3 new, 4 search. The tab clicks,
     * onPageSelected and setTextColor all depend on this order.
     */
    private List<View> views;
    //TextView
    private TextView tvMine;
    private TextView tvHot;
    private TextView tvNew;
    private TextView tvSearch;
    private TextView tvRecommend;
    //ImageView
    private ImageView ivIndicator;
    private ImageView ivSearch;
    //EditText
    private EditText etSearch;
    //页面
    private PullToRefreshView mMyCirclePullToRefreshView;
    private LoadMoreListView mMyCircleListView;
    private AdapterMyCircleList mMyCircleAdapter;
    /**
     * The adapter holds this same list instance, so responses clear and refill it in place rather
     * than assigning a new list.
     */
    private List<ModelCircle> mMyCircles;

    private PullToRefreshView mHotCirclePullToRefreshView;
    private LoadMoreListView mHotCircleListView;
    private AdapterCircleList mHotCircleAdapter;
    private List<ModelCircle> mHotCircles;

    private PullToRefreshView mRecommendCirclePullToRefreshView;
    private LoadMoreListView mRecommendCircleListView;
    private AdapterCircleList mRecommendCircleAdapter;
    private List<ModelCircle> mRecommendCircles;

    private PullToRefreshView mNewCirclePullToRefreshView;
    private LoadMoreListView mNewCircleListView;
    private AdapterCircleList mNewCircleAdapter;
    private List<ModelCircle> mNewCircles;

    /**
     * The search tab has no pull-to-refresh view. It loads only through startSearch and its
     * load-more callback.
     */
    private LoadMoreListView mSearchCircleListView;
    private AdapterCircleList mSearchCircleAdapter;
    private List<ModelCircle> mSearchCircles;

    @Override
    protected void initValues() {
        // Each list is created first and handed to its adapter. The list fields are never
        // reassigned afterwards, so every later clear or addAll followed by notifyDataSetChanged
        // shows up in the matching ListView.
        views = new ArrayList<>();
        mMyCircles = new ArrayList<>();
        mMyCircleAdapter = new AdapterMyCircleList(mMyCircles, mActivityFrame);
        mHotCircles = new ArrayList<>();
        mHotCircleAdapter = new AdapterCircleList(mHotCircles, mActivityFrame);
        mRecommendCircles = new ArrayList<>();
        mRecommendCircleAdapter = new AdapterCircleList(mRecommendCircles, mActivityFrame);
        mNewCircles = new ArrayList<>();
        mNewCircleAdapter = new AdapterCircleList(mNewCircles, mActivityFrame);
        mSearchCircles = new ArrayList<>();
        mSearchCircleAdapter = new AdapterCircleList(mSearchCircles, mActivityFrame);
    }

    @Override
    protected void initViews() {
        vpPager = (ViewPager) findViewById(R.id.vpPager);
        tvMine = (TextView) findViewById(R.id.tvMine);
        tvHot = (TextView) findViewById(R.id.tvHot);
        tvRecommend = (TextView) findViewById(R.id.tvRecommend);
        tvNew = (TextView) findViewById(R.id.tvNew);
        tvSearch = (TextView) findViewById(R.id.tvSearch);
        ivIndicator = (ImageView) findViewById(R.id.ivIndicator);
        //我的
        View viewMyCircleList = LayoutInflater.from(this).inflate(R.layout.pager_my_circle_list, null);
        views.add(viewMyCircleList);
        mMyCircleListView = (LoadMoreListView) viewMyCircleList.findViewById(R.id.listView);
        mMyCirclePullToRefreshView = (PullToRefreshView) viewMyCircleList.findViewById(R.id.pullRefreshView);
        // Only pull-down refresh is enabled on the header view. Further pages are loaded through
        // the list's own doLoadData callback, not by a pull-up gesture.
        mMyCirclePullToRefreshView.setNeedPullDownUpdate(true);
        mMyCirclePullToRefreshView.setNeedPullHighLoadMore(false);
        //热门
        View viewHot = LayoutInflater.from(this).inflate(R.layout.pager_circle_list, null);
        views.add(viewHot);
        mHotCircleListView = (LoadMoreListView) viewHot.findViewById(R.id.listView);
        mHotCirclePullToRefreshView = (PullToRefreshView) viewHot.findViewById(R.id.pullRefreshView);
        mHotCirclePullToRefreshView.setNeedPullDownUpdate(true);
        mHotCirclePullToRefreshView.setNeedPullHighLoadMore(false);
        //推荐
        View viewRecommend = LayoutInflater.from(this).inflate(R.layout.pager_circle_list,
                null);
        views.add(viewRecommend);
        mRecommendCircleListView = (LoadMoreListView) viewRecommend.findViewById(R.id.listView);
        mRecommendCirclePullToRefreshView = (PullToRefreshView) viewRecommend.findViewById(R.id.pullRefreshView);
        mRecommendCirclePullToRefreshView.setNeedPullDownUpdate(true);
        mRecommendCirclePullToRefreshView.setNeedPullHighLoadMore(false);
        //最新
        View viewNew = LayoutInflater.from(this).inflate(R.layout.pager_circle_list, null);
        views.add(viewNew);
        mNewCircleListView = (LoadMoreListView) viewNew.findViewById(R.id.listView);
        mNewCirclePullToRefreshView = (PullToRefreshView) viewNew.findViewById(R.id.pullRefreshView);
        mNewCirclePullToRefreshView.setNeedPullDownUpdate(true);
        mNewCirclePullToRefreshView.setNeedPullHighLoadMore(false);
        //搜索
        View viewSearch = LayoutInflater.from(this).inflate(R.layout.pager_search_circle_list,
                null);
        views.add(viewSearch);
        // The search controls live inside the search page, not in the activity layout, so they are
        // looked up through viewSearch.
        ivSearch = (ImageView) viewSearch.findViewById(R.id.ivSearch);
        etSearch = (EditText) viewSearch.findViewById(R.id.etSearch);
        mSearchCircleListView = (LoadMoreListView) viewSearch.findViewById(R.id.listView);
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("我的兴趣圈子");

        btnRight.setText("创 建");
        // The create button gets a label here and a click handler in setListeners, but it starts
        // hidden.
        btnRight.setVisibility(View.GONE);

        // Only the user's own list gets a custom empty text, which prompts a pull-down when the
        // user has no circles.
        mMyCircleListView.getTvEmpty().setText("您还没有圈子,下拉刷新");

        // curPage is still 0 here, so the mine tab starts highlighted.
        setTextColor();

        // The indicator is one fifth of the screen width, one slot per tab, and onPageScrolled
        // moves it in fifths. Example: a 1080-pixel screen gives a 216-pixel indicator.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivIndicator.getLayoutParams();
        layoutParams.width = MethodsUtil.getScreenWidth() / 5;
        ivIndicator.setLayoutParams(layoutParams);
    }

    @Override
    protected void setListeners() {
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When BusinessUtil.checkNBPhone returns true, the click ends with no request
                // sent.
                if (BusinessUtil.checkNBPhone(mActivityFrame)) {
                    return;
                }
                checkCanCreateCircle();
            }
        });

        viewPagerUtil = new ViewPagerUtil(vpPager, views, new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Maps pager scroll to the indicator position, where one full page of scroll
                // equals one fifth of the screen. Example: screen 1080, position 2, halfway
                // through (540 offset pixels) gives 540/5 + 1080*2/5 = 108 + 432 = 540.
                int x = (positionOffsetPixels / 5) + ((MethodsUtil.getScreenWidth(mActivityFrame) * position) / 5);
                ivIndicator.setX(x);
            }

            @Override
            public void onPageSelected(int position) {
                // curPage must be set before setTextColor, which reads it to choose the
                // highlighted label.
                curPage = position;
                setTextColor();
                // Each list tab loads lazily: the simulated pull-down fires only while that tab's
                // list is empty, so returning to a filled tab keeps its contents. The search tab
                // (index 4) loads only on an explicit search.
                if (curPage == 0) {
                    if (mMyCircles.size() == 0) {
                        mMyCirclePullToRefreshView.simulatePullDown();
                    }
                } else if (curPage == 1) {
                    if (mHotCircles.size() == 0) {
                        mHotCirclePullToRefreshView.simulatePullDown();
                    }
                } else if (curPage == 2) {
                    if (mRecommendCircles.size() == 0) {
                        mRecommendCirclePullToRefreshView.simulatePullDown();
                    }
                } else if (curPage == 3) {
                    if (mNewCircles.size() == 0) {
                        mNewCirclePullToRefreshView.simulatePullDown();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Tab labels jump to the page indices fixed by the order of pages in initViews.
        tvMine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vpPager.setCurrentItem(0);
            }
        });
        tvHot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vpPager.setCurrentItem(1);
            }
        });
        tvRecommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vpPager.setCurrentItem(2);
            }
        });
        tvNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vpPager.setCurrentItem(3);
            }
        });
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vpPager.setCurrentItem(4);
            }
        });
        mMyCircleListView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void doLoadData() {
                // Load-more on the user's list calls startRequest(false), which fetches the whole
                // list again and replaces it. This tab has no page index.
                startRequest(false);
            }
        });
        mMyCircleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps at or past the data size, such as on a footer row, are ignored.
                if (position >= mMyCircles.size()) {
                    return;
                }
                final ModelCircle circle = mMyCircles.get(position);
                // A closed circle never opens. The dialog instead offers dissolving to its creator
                // and leaving to any other member; the creator is found by matching the creator id
                // against the logged-in user's id.
                if (circle.getDisable() == 1) {
                    if (circle.getCreatorUserId() == AccountManager.getInstance().getUserInfo().getId()) {
                        DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "\n" + circle.getName() + "已被关闭\n", "知道了", null, "解散圈子", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showFreezCircleDialog(circle);
                            }
                        }, true);
                    } else {
                        DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "\n" + circle.getName() + "已被关闭\n", "知道了", null, "退出圈子", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startExitRequest(circle);
                            }
                        }, true);
                    }
                    return;
                }
                // Topic style 0 opens ActivityCircleTopicList1 and any other value opens
                // ActivityCircleTopicList. In both cases the circle travels as the "circle" extra.
                if (BusinessUtil.getTopicStyle() == 0) {
                    Intent intent = new Intent(mActivityFrame, ActivityCircleTopicList1.class);
                    intent.putExtra("circle", circle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mActivityFrame, ActivityCircleTopicList.class);
                    intent.putExtra("circle", circle);
                    startActivity(intent);
                }
            }
        });

        mMyCirclePullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // There is no busy check here because startRequest ignores the call while a
                // request runs. The callback of the running request then ends the header
                // animation.
                startRequest(true);
            }
        });
        mHotCircleListView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

            }

            @Override
            public void doLoadData() {
                // Load-more requests the page at hotPageIndex, which the last successful response
                // already advanced.
                startHotRequest(false);
            }
        });
        mHotCircleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                if (position >= mHotCircles.size()) {
                    return;
                }
                ModelCircle circle = mHotCircles.get(position);
                // A closed circle only shows a notice and opens nothing.
                if (circle.getDisable() == 1) {
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "此圈子已被关闭", "知道了", null, true);
                    return;
                }
                // A circle with openView 0 opens its detail page instead of its topics unless its
                // id is in the global joined-ids list, and a null list counts as not joined. Ids
                // are compared as strings, so "" + id must match the form startRequest stores.
                if (circle.getOpenView() == 0) {
                    List<String> ids = GlobalManager.getInstance().getMyCircleIds();
                    if (ids == null || !ids.contains("" + circle.getId())) {
                        Intent intent = new Intent(mActivityFrame, ActivityDisplayCircleDetail.class);
                        intent.putExtra("circle", circle);
                        startActivity(intent);
                        return;
                    }
                }

                if (BusinessUtil.getTopicStyle() == 0) {
                    Intent intent = new Intent(mActivityFrame, ActivityCircleTopicList1.class);
                    intent.putExtra("circle", circle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mActivityFrame, ActivityCircleTopicList.class);
                    intent.putExtra("circle", circle);
                    startActivity(intent);
                }
            }
        });
        mHotCirclePullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Reset before the request so the response replaces the list rather than appending
                // to it.
                // A load-more still running keeps its page index; this refresh is dropped.
                if (isHotCircleRequesting) {
                    // Stops the header spinner right away instead of leaving it running until the
                    // in-flight request finishes.
                    mHotCirclePullToRefreshView.onHeaderRefreshComplete();
                    return;
                }
                hotPageIndex = 0;
                startHotRequest(true);
            }
        });
        mRecommendCircleListView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void doLoadData() {
                // Load-more asks for the page at recommendPageIndex.
                startRecommendRequest(false);
            }
        });
        mRecommendCircleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= mRecommendCircles.size()) {
                    return;
                }
                ModelCircle circle = mRecommendCircles.get(position);
                if (circle.getDisable() == 1) {
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "此圈子已被关闭", "知道了", null, true);
                    return;
                }
                // Same joined-ids rule as the hot tab: a non-open circle the user has not joined
                // shows its detail page.
                if (circle.getOpenView() == 0) {
                    List<String> ids = GlobalManager.getInstance().getMyCircleIds();
                    if (ids == null || !ids.contains("" + circle.getId())) {
                        Intent intent = new Intent(mActivityFrame, ActivityDisplayCircleDetail.class);
                        intent.putExtra("circle", circle);
                        startActivity(intent);
                        return;
                    }
                }

                if (BusinessUtil.getTopicStyle() == 0) {
                    Intent intent = new Intent(mActivityFrame, ActivityCircleTopicList1.class);
                    intent.putExtra("circle", circle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mActivityFrame, ActivityCircleTopicList.class);
                    intent.putExtra("circle", circle);
                    startActivity(intent);
                }
            }
        });
        mRecommendCirclePullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // As on the hot tab, a pull while a request runs is ended at once and leaves
                // recommendPageIndex alone. Otherwise the index returns to 0 so the first page
                // replaces the list.
                if (isRecommendCircleRequesting) {
                    mRecommendCirclePullToRefreshView.onHeaderRefreshComplete();
                    return;
                }
                recommendPageIndex = 0;
                startRecommendRequest(true);
            }
        });
        mNewCircleListView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void doLoadData() {
                startNewRequest(false);
            }
        });
        mNewCircleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= mNewCircles.size()) {
                    return;
                }
                ModelCircle circle = mNewCircles.get(position);
                if (circle.getDisable() == 1) {
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "此圈子已被关闭", "知道了", null, true);
                    return;
                }
                if (circle.getOpenView() == 0) {
                    List<String> ids = GlobalManager.getInstance().getMyCircleIds();
                    if (ids == null || !ids.contains("" + circle.getId())) {
                        Intent intent = new Intent(mActivityFrame, ActivityDisplayCircleDetail.class);
                        intent.putExtra("circle", circle);
                        startActivity(intent);
                        return;
                    }
                }

                if (BusinessUtil.getTopicStyle() == 0) {
                    Intent intent = new Intent(mActivityFrame, ActivityCircleTopicList1.class);
                    intent.putExtra("circle", circle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mActivityFrame, ActivityCircleTopicList.class);
                    intent.putExtra("circle", circle);
                    startActivity(intent);
                }
            }
        });
        mNewCirclePullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Same guard as the other tabs: a busy pull is stopped and newPageIndex is kept. A
                // real refresh restarts from page 0.
                if (isNewCircleRequesting) {
                    mNewCirclePullToRefreshView.onHeaderRefreshComplete();
                    return;
                }
                newPageIndex = 0;
                startNewRequest(true);
            }
        });
        mSearchCircleListView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void doLoadData() {
                // Load-more continues the current keyword at searchPageIndex. Both values are set
                // by startSearch.
                startSearchRequest();
            }
        });
        mSearchCircleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= mSearchCircles.size()) {
                    return;
                }
                ModelCircle circle = mSearchCircles.get(position);
                if (circle.getDisable() == 1) {
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "此圈子已被关闭", "知道了", null, true);
                    return;
                }
                // Search results follow the same closed-circle and joined-ids rules as the other
                // tabs.
                if (circle.getOpenView() == 0) {
                    List<String> ids = GlobalManager.getInstance().getMyCircleIds();
                    if (ids == null || !ids.contains("" + circle.getId())) {
                        Intent intent = new Intent(mActivityFrame, ActivityDisplayCircleDetail.class);
                        intent.putExtra("circle", circle);
                        startActivity(intent);
                        return;
                    }
                }

                if (BusinessUtil.getTopicStyle() == 0) {
                    Intent intent = new Intent(mActivityFrame, ActivityCircleTopicList1.class);
                    intent.putExtra("circle", circle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mActivityFrame, ActivityCircleTopicList.class);
                    intent.putExtra("circle", circle);
                    startActivity(intent);
                }
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Action id 3 is Android's EditorInfo.IME_ACTION_SEARCH, the keyboard's search
                // key. Other actions return false so that their default handling runs.
                if (3 == actionId) {
                    String keyWord = etSearch.getText().toString().trim();
                    // The keyword is trimmed first, so input made only of spaces counts as empty
                    // and shows a toast instead of searching.
                    if (keyWord.length() >= 1) {
                        MethodsUtil.hideKeybord(mActivityFrame);
                        startSearch(keyWord);
                    } else {
                        MethodsUtil.showToast("请输入搜索关键字");
                    }
                    // Returning true consumes the search action even when the keyword was empty.
                    return true;
                }
                return false;
            }
        });
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the same trim and length rule as the keyboard search action.
                String keyWord = etSearch.getText().toString().trim();
                if (keyWord.length() >= 1) {
                    MethodsUtil.hideKeybord(mActivityFrame);
                    startSearch(keyWord);
                } else {
                    MethodsUtil.showToast("请输入搜索关键字");
                }
            }
        });
    }

    @Override
    protected void setAdapters() {
        mMyCircleListView.setAdapter(mMyCircleAdapter);
        mHotCircleListView.setAdapter(mHotCircleAdapter);
        mRecommendCircleListView.setAdapter(mRecommendCircleAdapter);
        mNewCircleListView.setAdapter(mNewCircleAdapter);
        mSearchCircleListView.setAdapter(mSearchCircleAdapter);
    }

    @Override
    protected void initOver() {
        // Only the user's own list is loaded at start. The other tabs wait until onPageSelected
        // finds them empty.
        mMyCirclePullToRefreshView.simulatePullDown();
    }

    //我的
    private boolean isMyCircleRequesting;

    //1.我的请求
    private void startRequest(boolean refresh) {
        // The busy flag drops calls while a request runs. All three response callbacks below clear
        // it again.
        if (isMyCircleRequesting) {
            return;
        }
        isMyCircleRequesting = true;
        // A refresh hides the empty view because the pull header already shows progress. A
        // load-more shows a spinner in the empty view instead.
        if (refresh) {
            mMyCircleListView.setEmptyViewNone();
        } else {
            mMyCircleListView.setEmptyViewPbLoading();
        }
        HttpGetMyCircleList.runTask(
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelCircle>>() {
                    @Override
                    public void responseSuccess(List<ModelCircle> list, HttpRequestBaseTask<List<ModelCircle>> task) {
                        // The response always replaces the whole list, so load-more and refresh
                        // end the same way for this tab.
                        mMyCircles.clear();
                        mMyCircles.addAll(list);
                        mMyCircleAdapter.notifyDataSetChanged();
                        mMyCircleListView.setEmptyViewEmpty();
                        mMyCirclePullToRefreshView.onHeaderRefreshComplete();
                        isMyCircleRequesting = false;

                        // Rebuilds the global joined-ids list from this response, either clearing
                        // the existing list or installing an empty one first. The other tabs' item
                        // clicks read this list to choose between topics and the detail page.
                        if (GlobalManager.getInstance().getMyCircleIds() != null) {
                            GlobalManager.getInstance().getMyCircleIds().clear();
                        } else {
                            GlobalManager.getInstance().setMyCircleIds(new ArrayList<String>());
                        }
                        // Ids are stored as strings built with "" + id. The click handlers and the
                        // exit and dissolve callbacks use the same form.
                        for (ModelCircle circle : list) {
                            GlobalManager.getInstance().getMyCircleIds().add("" + circle.getId());
                        }
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed failed, Object task) {
                        // On failure the list keeps its old contents. The refresh prompt and the
                        // empty-view refresh state let the user retry, and the header animation is
                        // stopped.
                        mMyCircleListView.showRefresh();
                        mMyCircleListView.setEmptyViewRefresh();
                        mMyCirclePullToRefreshView.onHeaderRefreshComplete();
                        isMyCircleRequesting = false;
                    }

                    @Override
                    public void responseException(Exception e, Object task) {
                        mMyCircleListView.showRefresh();
                        mMyCircleListView.setEmptyViewRefresh();
                        mMyCirclePullToRefreshView.onHeaderRefreshComplete();
                        isMyCircleRequesting = false;
                    }

                    @Override
                    public void responseSuccess(List<ModelCircle> value) {

                    }
                });
    }

    //热门
    private int hotPageIndex = 0;
    /**
     * hotPageIndex is the next page to request, and 0 means the response replaces the list. It
     * advances only on success, so a failed page is requested again next time.
     */
    private boolean isHotCircleRequesting;

    private void startHotRequest(boolean refresh) {
        if (isHotCircleRequesting) {
            return;
        }
        isHotCircleRequesting = true;
        if (refresh) {
            mHotCircleListView.setEmptyViewNone();
        } else {
            mHotCircleListView.setEmptyViewPbLoading();
        }
        // Requests 20 circles per page. The third argument is 1 here and 0 in startNewRequest,
        // which is the only difference between the two requests.
        HttpGetAllCircleList.runTask(hotPageIndex, 20, 1,
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelCircle>>() {
                    @Override
                    public void responseSuccess(List<ModelCircle> list, HttpRequestBaseTask<List<ModelCircle>> task) {
                        // A full page of 20 may mean more remain, so the load-more footer is
                        // shown, while a shorter page means the end. Example: 20 results keep the
                        // footer and 13 remove it. If exactly 20 results remain, the next load
                        // returns an empty page and that removes the footer.
                        if (list.size() >= 20) {
                            mHotCircleListView.addFooterLoadMore();
                        } else {
                            mHotCircleListView.removeFooterLoadMore();
                        }
                        // Page 0 clears the list first, so a refresh replaces it and later pages
                        // append.
                        if (hotPageIndex == 0) {
                            mHotCircles.clear();
                        }
                        mHotCircles.addAll(list);
                        HttpGetAllCircleList httpGetAllCircleList = (HttpGetAllCircleList) task;
                        // Books from the task reach the adapter only when the list is non-empty. A
                        // null or empty books list leaves the adapter's previous books in place.
                        if (httpGetAllCircleList.getBooks() != null && httpGetAllCircleList.getBooks().size() > 0) {
                            mHotCircleAdapter.setBooks(httpGetAllCircleList.getBooks());
                        }
                        mHotCircleAdapter.notifyDataSetChanged();
                        // The index advances after the data is added, so the next load-more asks
                        // for the following page.
                        hotPageIndex++;
                        mHotCircleListView.setEmptyViewEmpty();
                        mHotCirclePullToRefreshView.onHeaderRefreshComplete();
                        isHotCircleRequesting = false;
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed failed, Object task) {
                        mHotCircleListView.showRefresh();
                        mHotCircleListView.setEmptyViewRefresh();
                        mHotCirclePullToRefreshView.onHeaderRefreshComplete();
                        isHotCircleRequesting = false;
                    }

                    @Override
                    public void responseException(Exception e, Object task) {
                        mHotCircleListView.showRefresh();
                        mHotCircleListView.setEmptyViewRefresh();
                        mHotCirclePullToRefreshView.onHeaderRefreshComplete();
                        isHotCircleRequesting = false;
                    }

                    @Override
                    public void responseSuccess(List<ModelCircle> value) {

                    }
                });
    }

    //推荐
    private int recommendPageIndex = 0;
    private boolean isRecommendCircleRequesting;

    private void startRecommendRequest(boolean refresh) {
        if (isRecommendCircleRequesting) {
            return;
        }
        isRecommendCircleRequesting = true;
        if (refresh) {
            mRecommendCircleListView.setEmptyViewNone();
        } else {
            mRecommendCircleListView.setEmptyViewPbLoading();
        }
        // Recommend requests take no sort argument, and the adapter receives no books from this
        // response.
        HttpGetRecommendCircleList.runTask(recommendPageIndex, 20,
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelCircle>>() {
                    @Override
                    public void responseSuccess(List<ModelCircle> list, HttpRequestBaseTask<List<ModelCircle>> task) {
                        if (list.size() >= 20) {
                            mRecommendCircleListView.addFooterLoadMore();
                        } else {
                            mRecommendCircleListView.removeFooterLoadMore();
                        }
                        // Same page rule as the hot tab: page 0 replaces the list and later pages
                        // append to it.
                        if (recommendPageIndex == 0) {
                            mRecommendCircles.clear();
                        }
                        mRecommendCircles.addAll(list);
                        HttpGetRecommendCircleList httpGetRecommendCircleList = (HttpGetRecommendCircleList) task;
                        mRecommendCircleAdapter.notifyDataSetChanged();
                        recommendPageIndex++;
                        mRecommendCircleListView.setEmptyViewEmpty();
                        mRecommendCirclePullToRefreshView.onHeaderRefreshComplete();
                        isRecommendCircleRequesting = false;
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed failed, Object task) {
                        mRecommendCircleListView.showRefresh();
                        mRecommendCircleListView.setEmptyViewRefresh();
                        mRecommendCirclePullToRefreshView.onHeaderRefreshComplete();
                        isRecommendCircleRequesting = false;
                    }

                    @Override
                    public void responseException(Exception e, Object task) {
                        mRecommendCircleListView.showRefresh();
                        mRecommendCircleListView.setEmptyViewRefresh();
                        mRecommendCirclePullToRefreshView.onHeaderRefreshComplete();
                        isRecommendCircleRequesting = false;
                    }

                    @Override
                    public void responseSuccess(List<ModelCircle> value) {

                    }
                });
    }

    //最新
    private int newPageIndex = 0;
    private boolean isNewCircleRequesting;

    private void startNewRequest(boolean refresh) {
        if (isNewCircleRequesting) {
            return;
        }
        isNewCircleRequesting = true;
        if (refresh) {
            mNewCircleListView.setEmptyViewNone();
        } else {
            mNewCircleListView.setEmptyViewPbLoading();
        }
        // The third argument 0 is what separates this request from the hot tab's 1.
        HttpGetAllCircleList.runTask(newPageIndex, 20, 0,
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelCircle>>() {
                    @Override
                    public void responseSuccess(List<ModelCircle> list, HttpRequestBaseTask<List<ModelCircle>> task) {
                        if (list.size() >= 20) {
                            mNewCircleListView.addFooterLoadMore();
                        } else {
                            mNewCircleListView.removeFooterLoadMore();
                        }
                        // Page 0 replaces the list, while any later page is appended to it.
                        if (newPageIndex == 0) {
                            mNewCircles.clear();
                        }
                        mNewCircles.addAll(list);
                        HttpGetAllCircleList httpGetAllCircleList = (HttpGetAllCircleList) task;
                        if (httpGetAllCircleList.getBooks() != null && httpGetAllCircleList.getBooks().size() > 0) {
                            mNewCircleAdapter.setBooks(httpGetAllCircleList.getBooks());
                        }
                        mNewCircleAdapter.notifyDataSetChanged();
                        newPageIndex++;
                        mNewCircleListView.setEmptyViewEmpty();
                        mNewCirclePullToRefreshView.onHeaderRefreshComplete();
                        isNewCircleRequesting = false;
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed failed, Object task) {
                        mNewCircleListView.showRefresh();
                        mNewCircleListView.setEmptyViewRefresh();
                        mNewCirclePullToRefreshView.onHeaderRefreshComplete();
                        isNewCircleRequesting = false;
                    }

                    @Override
                    public void responseException(Exception e, Object task) {
                        mNewCircleListView.showRefresh();
                        mNewCircleListView.setEmptyViewRefresh();
                        mNewCirclePullToRefreshView.onHeaderRefreshComplete();
                        isNewCircleRequesting = false;
                    }

                    @Override
                    public void responseSuccess(List<ModelCircle> value) {

                    }
                });
    }

    //搜索圈子
    private HttpGetCircleListBySearch mHttpGetCircleListBySearch;
    /**
     * searchPageIndex and keyword are set by startSearch and reused by load-more.
     * mHttpGetCircleListBySearch holds the one task whose response is still accepted.
     */
    private int searchPageIndex = 0;
    private String keyword;
    private boolean isSearchCircleRequesting;

    private void startSearchRequest() {
        if (isSearchCircleRequesting) {
            return;
        }
        isSearchCircleRequesting = true;

        // The search tab has no pull header, so the empty view is always hidden while loading.
        mSearchCircleListView.setEmptyViewNone();
        mHttpGetCircleListBySearch = HttpGetCircleListBySearch.runTask(searchPageIndex, 20, keyword,
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelCircle>>() {
                    @Override
                    public void responseSuccess(List<ModelCircle> list, HttpRequestBaseTask<List<ModelCircle>> task) {
                        // A response that arrives after the activity has begun finishing is
                        // ignored.
                        if (isFinishing()) {
                            return;
                        }
                        // Only the latest search task may touch the list. A response from a task
                        // replaced by a newer startSearch is dropped without clearing the busy
                        // flag, which the newer request now owns.
                        if (mHttpGetCircleListBySearch != task) {
                            return;
                        }
                        if (list.size() >= 20) {
                            mSearchCircleListView.addFooterLoadMore();
                        } else {
                            mSearchCircleListView.removeFooterLoadMore();
                        }
                        // Results always append here; clearing for a new keyword happens in
                        // startSearch.
                        mSearchCircles.addAll(list);
                        if (mHttpGetCircleListBySearch.getBooks() != null && mHttpGetCircleListBySearch.getBooks().size() > 0) {
                            mSearchCircleAdapter.setBooks(mHttpGetCircleListBySearch.getBooks());
                        }
                        mSearchCircleAdapter.notifyDataSetChanged();
                        // The index advances only on success, so a failed page is retried with the
                        // same index.
                        searchPageIndex++;
                        mSearchCircleListView.setEmptyViewEmpty();
                        isSearchCircleRequesting = false;
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed failed, Object task) {
                        if (isFinishing()) {
                            return;
                        }
                        if (mHttpGetCircleListBySearch != task) {
                            return;
                        }
                        mSearchCircleListView.showRefresh();
                        mSearchCircleListView.setEmptyViewRefresh();
                        isSearchCircleRequesting = false;
                    }

                    @Override
                    public void responseException(Exception e, Object task) {
                        if (isFinishing()) {
                            return;
                        }
                        if (mHttpGetCircleListBySearch != task) {
                            return;
                        }
                        mSearchCircleListView.showRefresh();
                        mSearchCircleListView.setEmptyViewRefresh();
                        isSearchCircleRequesting = false;
                    }

                    @Override
                    public void responseSuccess(List<ModelCircle> value) {

                    }
                });
    }

    //当前页面
    private int curPage;

    //检查是否可以创建圈子
    private void checkCanCreateCircle() {
        // This progress dialog has no cancel listener and the callbacks check no task identity.
        // Only a finishing activity stops the response from being handled.
        showProgressDialog("正在发送请求...", null);
        HttpCheckCanCreateCircle.runTask(
                new HttpRequestBaseTask.OnHttpRequestListener<Integer>() {
                    @Override
                    public void responseSuccess(Integer value, HttpRequestBaseTask<Integer> task) {
                        if (isFinishing()) {
                            return;
                        }
                        dismissProgressDialog();
                        // The Integer value is not read; any success opens the circle editor.
                        Intent intent = new Intent(mActivityFrame, ActivityEditCircleDetail.class);
                        startActivity(intent);
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed failed, Object task) {
                        if (isFinishing()) {
                            return;
                        }
                        dismissProgressDialog();
                        // A failure shows the server message only when it is non-empty. Otherwise
                        // the progress dialog just closes.
                        if (failed != null && failed.getValue() != null && failed.getValue().length() > 0) {
                            DialogUtil.showOneButtonDialog(mActivityFrame, "提示", failed.getValue(),
                                    "知道了", null, true);
                        }
                    }

                    @Override
                    public void responseException(Exception e, Object task) {
                        if (isFinishing()) {
                            return;
                        }
                        dismissProgressDialog();
                        if (e != null) {
                            try {
                                // The error dialog shows a failure prefix plus the exception's
                                // class. If showing the dialog itself throws, only the original
                                // exception's stack trace is printed.
                                String message = "发布失败," + String.valueOf(e.getClass());
                                DialogUtil.showOneButtonDialog(mActivityFrame, "提示", message,
                                        "知道了", null, true);
                            } catch (Exception e1) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void responseSuccess(Integer value) {

                    }
                });
    }

    //判断颜色
    private void setTextColor() {
        // Highlights the label whose index equals curPage and greys the other four. Values outside
        // 0 to 4 leave all colors unchanged.
        if (curPage == 1) {
            tvHot.setTextColor(getResources().getColor(R.color.selected_color));
            tvRecommend.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvMine.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvNew.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvSearch.setTextColor(getResources().getColor(R.color.un_selected_color));
        } else if (curPage == 0) {
            tvHot.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvMine.setTextColor(getResources().getColor(R.color.selected_color));
            tvNew.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvSearch.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvRecommend.setTextColor(getResources().getColor(R.color.un_selected_color));
        } else if (curPage == 2) {
            tvHot.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvRecommend.setTextColor(getResources().getColor(R.color.selected_color));
            tvNew.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvSearch.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvMine.setTextColor(getResources().getColor(R.color.un_selected_color));
        } else if (curPage == 3) {
            tvHot.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvNew.setTextColor(getResources().getColor(R.color.selected_color));
            tvMine.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvSearch.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvRecommend.setTextColor(getResources().getColor(R.color.un_selected_color));
        } else if (curPage == 4) {
            tvHot.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvSearch.setTextColor(getResources().getColor(R.color.selected_color));
            tvNew.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvMine.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvRecommend.setTextColor(getResources().getColor(R.color.un_selected_color));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each global flag is cleared before acting, so the reload runs once per change. Leaving a
        // circle only reloads the list, while creating, editing or dissolving one also switches to
        // the mine tab.
        if (GlobalManager.getInstance().isExitCircle()) {
            GlobalManager.getInstance().setExitCircle(false);
            mMyCirclePullToRefreshView.simulatePullDown();
        }
        if (GlobalManager.getInstance().isCircleCreated()) {
            GlobalManager.getInstance().setCircleCreated(false);
            mMyCirclePullToRefreshView.simulatePullDown();
            vpPager.setCurrentItem(0);
        }
        if (GlobalManager.getInstance().isCircleEdited()) {
            GlobalManager.getInstance().setCircleEdited(false);
            mMyCirclePullToRefreshView.simulatePullDown();
            vpPager.setCurrentItem(0);
        }
        if (GlobalManager.getInstance().isCircleFreezed()) {
            GlobalManager.getInstance().setCircleFreezed(false);
            mMyCirclePullToRefreshView.simulatePullDown();
            vpPager.setCurrentItem(0);
        }
    }

    private void startSearch(String search) {
        // Resets paging and empties the list before the new request, so results for the new
        // keyword never mix with the old ones.
        searchPageIndex = 0;
        this.keyword = search;
        mSearchCircles.clear();
        mSearchCircleAdapter.notifyDataSetChanged();
        // A search still in flight is superseded; its response no longer matches the current task.
        isSearchCircleRequesting = false;
        startSearchRequest();
    }

    /**
     * The exit task currently awaited. It becomes null when its progress dialog is cancelled.
     */
    private HttpExitCircle mHttpExitCircle;

    private void startExitRequest(final ModelCircle circle) {
        // Cancelling the progress dialog clears mHttpExitCircle, so the identity checks below
        // ignore that task's late response.
        showProgressDialog("正在发送请求...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mHttpExitCircle = null;
            }
        });
        mHttpExitCircle = HttpExitCircle.runTask(circle.getId(), circle.getName(), new HttpRequestBaseTask.OnHttpRequestListener<String>() {
            @Override
            public void responseSuccess(String message, HttpRequestBaseTask<String> task) {
                if (isFinishing()) {
                    return;
                }
                if (mHttpExitCircle != task) {
                    return;
                }
                // Removes the circle from the global joined-ids list at once, so other tabs treat
                // it as not joined even before the user's list reloads.
                GlobalManager.getInstance().getMyCircleIds().remove("" + circle.getId());
                dismissProgressDialog();
                // The user's list reloads only after the success notice is acknowledged.
                DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "" + message, "知道了",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mMyCirclePullToRefreshView.simulatePullDown();
                            }
                        }, false);
            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object task) {
                if (isFinishing()) {
                    return;
                }
                if (task != mHttpExitCircle) {
                    return;
                }
                dismissProgressDialog();
                if (failed != null && failed.getValue() != null && failed.getValue().length() > 0) {
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", failed.getValue(),
                            "知道了", null, true);
                }
            }

            @Override
            public void responseException(Exception e, Object task) {
                if (isFinishing()) {
                    return;
                }
                if (task != mHttpExitCircle) {
                    return;
                }
                dismissProgressDialog();
                if (e != null) {
                    try {
                        String message = "申请失败," + String.valueOf(e.getClass());
                        DialogUtil.showOneButtonDialog(mActivityFrame, "提示", message,
                                "知道了", null, true);
                    } catch (Exception e1) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void responseSuccess(String value) {

            }
        });
    }

    private void showFreezCircleDialog(final ModelCircle circle) {
        // Builds a confirmation dialog that requires answering a random multiplication before a
        // circle is dissolved.
        Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
        View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_dialog_freez_circle,
                null);
        // The width is the screen width less 40 density-independent pixels, and -2 is WRAP_CONTENT
        // for the height. Example: 1080 px at density 3 gives 1080 - 120 = 960 px.
        int width = MethodsUtil.getScreenWidth() - (int) (MethodsUtil.getScreenDensity() * 40);
        dialog.addContentView(view, new LinearLayout.LayoutParams(width, -2));
        // Touching outside does not dismiss the dialog; only its two buttons close it.
        dialog.setCanceledOnTouchOutside(false);
        final Dialog finalDialog = dialog;

        TextView tvQuestion = (TextView) view.findViewById(R.id.tvQuestion);
        Random random = new Random();
        // Each factor is between 1 and 9 (nextInt(9) gives 0 to 8, plus 1), so the answer ranges
        // from 1 to 81.
        final int temp1 = random.nextInt(9) + 1;
        final int temp2 = random.nextInt(9) + 1;
        final int answer = temp1 * temp2;
        tvQuestion.setText(temp1 + " X " + temp2 + " = ");
        final EditText etResult = (EditText) view.findViewById(R.id.etResult);
        Button buttonOne = (Button) view.findViewById(R.id.buttonOne);
        buttonOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalDialog.dismiss();
            }
        });
        Button buttonTwo = (Button) view.findViewById(R.id.buttonTwo);
        buttonTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed text must equal the product exactly as a decimal string, with no
                // trimming or parsing. Example: 7 X 8 needs "56", and " 56" or "056" is rejected.
                if (!etResult.getText().toString().equals("" + answer)) {
                    MethodsUtil.showToast("答案错误");
                    return;
                }
                finalDialog.dismiss();
                // The question dialog closes before the dissolve request and its progress dialog
                // start.
                startFreezRequest(circle);
            }
        });
        dialog.show();
    }

    /**
     * The dissolve task currently awaited. It is cleared when its progress dialog is cancelled.
     */
    private HttpFreezCircle mHttpFreezCircle;

    private void startFreezRequest(final ModelCircle circle) {
        showProgressDialog("正在发送请求...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Clearing the field makes the identity checks below ignore any late response from
                // the cancelled task.
                mHttpFreezCircle = null;
            }
        });
        mHttpFreezCircle = HttpFreezCircle.runTask(circle.getId(),
                new HttpRequestBaseTask.OnHttpRequestListener<String>() {
                    @Override
                    public void responseSuccess(String message, HttpRequestBaseTask<String> task) {
                        if (isFinishing()) {
                            return;
                        }
                        if (mHttpFreezCircle != task) {
                            return;
                        }
                        // As with leaving, the id is dropped from the joined list right away. The
                        // user's list reloads once the success notice is closed.
                        GlobalManager.getInstance().getMyCircleIds().remove("" + circle.getId());
                        dismissProgressDialog();
                        DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "\n圈子解散成功\n", "知道了",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mMyCirclePullToRefreshView.simulatePullDown();
                                    }
                                }, false);
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed failed, Object task) {
                        if (isFinishing()) {
                            return;
                        }
                        if (task != mHttpFreezCircle) {
                            return;
                        }
                        dismissProgressDialog();
                        if (failed != null && failed.getValue() != null && failed.getValue().length() > 0) {
                            DialogUtil.showOneButtonDialog(mActivityFrame, "提示", failed.getValue(),
                                    "知道了", null, true);
                        }
                    }

                    @Override
                    public void responseException(Exception e, Object task) {
                        if (isFinishing()) {
                            return;
                        }
                        if (task != mHttpFreezCircle) {
                            return;
                        }
                        dismissProgressDialog();
                        if (e != null) {
                            try {
                                // Unlike the other error dialogs, this one shows only the
                                // exception's class name, with no prefix text.
                                String message = "" + String.valueOf(e.getClass());
                                DialogUtil.showOneButtonDialog(mActivityFrame, "提示", message,
                                        "知道了", null, true);
                            } catch (Exception e1) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void responseSuccess(String value) {

                    }
                });
    }
}
