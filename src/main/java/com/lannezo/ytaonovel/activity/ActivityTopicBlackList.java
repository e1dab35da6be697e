/*
 * Manages the user's topic blacklist on a two-page ViewPager. Page 0 lists entries the user has
 * already blocked, and page 1 lists suggested players to block. The mine page loads in pages of 20
 * through requestNovelBlackList, and each pull-down resets it to page 0. The suggested page
 * appends pages of 20 through getBlackListSuggest when it is first opened or scrolled to its
 * footer. Each list has its own busy flag, so at most one request per list is in flight. Deleting
 * an entry, adding a player, or returning OK from the search screen trims or reloads the mine list
 * and updates GlobalManager's blacklist.
 */
package com.lannezo.ytaonovel.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterPlayerListForBlackList;
import com.lannezo.ytaonovel.adapter.AdapterTopicBlackList;
import com.lannezo.ytaonovel.asynctask.HttpAddBlackList;
import com.lannezo.ytaonovel.asynctask.HttpDeleteTopicBlackList;
import com.lannezo.ytaonovel.asynctask.HttpGetBlackListSuggest;
import com.lannezo.ytaonovel.asynctask.HttpGetTopicBlackList;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.control.PullToRefreshView;
import com.lannezo.ytaonovel.manager.GlobalManager;
import com.lannezo.ytaonovel.model.ModelPlayer;
import com.lannezo.ytaonovel.model.ModelTopicBlackList;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.ViewPagerUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityTopicBlackList extends ActivityFrame {

    /**
     * Request code for the player search screen; a RESULT_OK reply carrying it in onActivityResult
     * reloads the mine list.
     */
    public static final int ADD_BLACKLIST = 0x1001;

    // 我的黑名单
    private boolean isMineRequesting;
    private LoadMoreListView mMineListView;
    private AdapterTopicBlackList mMineAdapter;
    private List<ModelTopicBlackList> mMineArray;
    private PullToRefreshView mMinePullToRefreshView;
    /**
     * Zero-based index of the next mine page to fetch; the pull-down listener sets it to 0 and
     * each successful load increments it, so after pages 0 and 1 have loaded it holds 2.
     */
    private int minePageIndex;

    // 推荐黑名单
    private boolean isRecommendRequesting;
    private LoadMoreListView mRecommendListView;
    private AdapterPlayerListForBlackList mRecommendAdapter;
    private List<ModelPlayer> mRecommendArray;
    private PullToRefreshView mRecommendPullToRefreshView;
    /**
     * Latest suggestion task; the callbacks compare against it and drop responses that belong to
     * any other task.
     */
    private HttpGetBlackListSuggest mHttpGetBlackListSuggest;
    /**
     * Next suggestion page to fetch; it only grows because the suggested page has no pull-down, so
     * suggestions accumulate for the life of the activity.
     */
    private int recommendPageIndex;

    // Pager
    private ViewPagerUtil viewPagerUtil;
    /**
     * Pager pages in order: index 0 is the mine page and index 1 the suggested page, matching
     * curPage, setTextColor and the tab click handlers.
     */
    private List<View> views;
    private ViewPager vpPager;

    private TextView tvRecommend, tvMine;
    private ImageView ivIndicator;

    /**
     * Shown page index; it starts at 0 so the mine tab is highlighted before any page change
     * happens.
     */
    private int curPage;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_novel_black_list);
    }

    @Override
    protected void initValues() {

        views = new ArrayList<View>();

        mMineArray = new ArrayList<ModelTopicBlackList>();
        mMineAdapter = new AdapterTopicBlackList(mMineArray, mActivityFrame);

        mRecommendArray = new ArrayList<ModelPlayer>();
        mRecommendAdapter = new AdapterPlayerListForBlackList(mRecommendArray, mActivityFrame);

    }

    @Override
    protected void initViews() {

        vpPager = (ViewPager) findViewById(R.id.vpPager);

        tvRecommend = (TextView) findViewById(R.id.tvRecommend);
        tvMine = (TextView) findViewById(R.id.tvMine);
        ivIndicator = (ImageView) findViewById(R.id.ivIndicator);

        // 我的Botton
        View viewMine = LayoutInflater.from(this).inflate(R.layout.pager_topic_black_list, null);
        mMineListView = (LoadMoreListView) viewMine.findViewById(R.id.listView);
        mMinePullToRefreshView = (PullToRefreshView) viewMine.findViewById(R.id.pullRefreshView);
        // The mine page refreshes by pull-down and pages further only through the list's load-more
        // footer.
        mMinePullToRefreshView.setNeedPullDownUpdate(true);
        mMinePullToRefreshView.setNeedPullHighLoadMore(false);
        views.add(viewMine);

        // 推荐Botton
        View viewRecommend = LayoutInflater.from(this).inflate(R.layout.pager_topic_recommend_black_list, null);
        mRecommendListView = (LoadMoreListView) viewRecommend.findViewById(R.id.listView);
        mRecommendPullToRefreshView = (PullToRefreshView) viewRecommend.findViewById(R.id.pullRefreshView);
        // The suggested page has neither pull gesture, so its only loaders are page selection and
        // the load-more footer.
        mRecommendPullToRefreshView.setNeedPullDownUpdate(false);
        mRecommendPullToRefreshView.setNeedPullHighLoadMore(false);
        views.add(viewRecommend);

    }

    @Override
    protected void setValuesForViews() {

        tvTitle.setText("黑名单管理");

        mMineListView.getTvEmpty().setText("没有黑名单");

        btnRight.setText("添 加");
        btnRight.setVisibility(View.VISIBLE);

        setTextColor();

        // 设置指示条
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ivIndicator.getLayoutParams();
        // The indicator is one tab wide, half the screen, e.g. 540 px on a 1080 px screen.
        linearParams.width = MethodsUtil.getScreenWidth() / 2;
        ivIndicator.setLayoutParams(linearParams);

    }

    @Override
    protected void setListeners() {

        // Pager
        viewPagerUtil = new ViewPagerUtil(vpPager, views, new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                curPage = position;

                setTextColor();

                // Loads only when the selected list is still empty, so swiping back and forth does
                // not refetch data already shown.
                if (position == 0) // 我的
                {
                    if (mMineArray.size() == 0) {
                        mMinePullToRefreshView.simulatePullDown();
                    }
                } else if (position == 1) {
                    if (mRecommendArray.size() == 0) {
                        getBlackListSuggest();
                    }
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                int icWidth = MethodsUtil.getScreenWidth(mActivityFrame);

                // 移动指示条
                int margin = position * icWidth / 2 + positionOffsetPixels / 2;
                // setX exists only from Honeycomb on, so older versions move the bar through its
                // left margin instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ivIndicator.getLayoutParams();
                    linearParams.setMargins(margin, 0, 0, 0);
                    ivIndicator.setLayoutParams(linearParams);
                } else {
                    ivIndicator.setX(margin);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // ListView
        mMineListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions past the data, such as the load-more footer row, hold no entry and are
                // ignored.
                if (position >= mMineArray.size()) {
                    return;
                }

                final ModelTopicBlackList book = mMineArray.get(position);

                DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "你确定要从黑名单中删除TA吗?", "取消", null, "确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delBlackList(book);
                    }
                }, true);

            }
        });

        mMineListView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

            @Override
            public void doLoadData() {
                // Load-more continues from the current minePageIndex, whereas the pull-down
                // listener resets it to 0 first.
                requestNovelBlackList();

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // Title
        btnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(mActivityFrame, ActivitySearchPlayerForBlackList.class), ADD_BLACKLIST);

            }
        });

        // 下拉刷新
        mMinePullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // With the index at 0, the next success clears the list before adding, so a
                // refresh replaces the list rather than appending to it. If a load is already
                // running, requestNovelBlackList returns at once, and that load's success handler
                // notices the changed index and asks for page 0.
                minePageIndex = 0;
                requestNovelBlackList();
            }
        });

        // 加载更多
        mRecommendListView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void doLoadData() {
                getBlackListSuggest();
            }
        });

        tvMine.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                vpPager.setCurrentItem(0);
            }
        });

        tvRecommend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                vpPager.setCurrentItem(1);
            }
        });

    }

    @Override
    protected void setAdapters() {

        mMineListView.setAdapter(mMineAdapter);
        mRecommendListView.setAdapter(mRecommendAdapter);

    }

    @Override
    protected void initOver() {

        // The mine page is shown first, so its first load starts here through the pull-down view;
        // BusinessUtil.requestTopicBlackList is called alongside it.
        mMinePullToRefreshView.simulatePullDown();

        BusinessUtil.requestTopicBlackList();
    }

    // 请求我的黑名单
    private void requestNovelBlackList() {

        // Busy flag for the mine list; a second trigger while a request runs is dropped rather
        // than queued.
        if (isMineRequesting) {
            return;
        }

        isMineRequesting = true;
        mMineListView.setEmptyViewNone();
        // Remembers which page this request is for, so the response can tell whether a pull-down
        // reset the index in the meantime.
        final int pageIndex = minePageIndex;

        HttpGetTopicBlackList.runTask(minePageIndex, 20, false, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelTopicBlackList>>() {

            @Override
            public void responseSuccess(List<ModelTopicBlackList> object) {

                // A pull-down reset the index while this page was loading, so this page is
                // dropped and page 0 is requested instead.
                if (minePageIndex != pageIndex) {
                    isMineRequesting = false;
                    requestNovelBlackList();
                    return;
                }

                mMineListView.setVisibility(View.VISIBLE);

                // A full page of 20 means more may follow, so the load-more footer is shown; a
                // shorter page, e.g. 13 items, means the end was reached and the footer is
                // removed.
                if (object.size() >= 20) {
                    mMineListView.addFooterLoadMore();
                } else {
                    mMineListView.removeFooterLoadMore();
                }

                // Page 0 replaces the whole list; later pages are appended after it.
                if (minePageIndex == 0) {
                    mMineArray.clear();
                }

                mMineArray.addAll(object);
                mMineAdapter.notifyDataSetChanged();
                minePageIndex++;

                mMineListView.setEmptyViewEmpty();

                isMineRequesting = false;

                mMinePullToRefreshView.onHeaderRefreshComplete();

            }

            // The two-argument success callback is left empty here; this request is handled in the
            // one-argument form above.
            @Override
            public void responseSuccess(List<ModelTopicBlackList> object, HttpRequestBaseTask<List<ModelTopicBlackList>> task) {

            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object param) {
                // On failure the existing entries stay and the refresh state is shown;
                // minePageIndex is unchanged, so a retry asks for the same page.
                mMineListView.setEmptyViewRefresh();
                mMineListView.showRefresh();
                isMineRequesting = false;

                mMinePullToRefreshView.onHeaderRefreshComplete();

            }

            @Override
            public void responseException(Exception e, Object param) {
                mMineListView.setEmptyViewRefresh();
                mMineListView.showRefresh();
                isMineRequesting = false;

                mMinePullToRefreshView.onHeaderRefreshComplete();
            }
        });

    }

    // 删除黑名单
    private void delBlackList(final ModelTopicBlackList black) {
        showProgressDialog("正在发送请求...", null);

        // The entry leaves the local list and GlobalManager only on a success reply; failure or an
        // exception just closes the progress dialog, so the row stays.
        HttpDeleteTopicBlackList.runTask(black.getId(), new HttpRequestBaseTask.OnHttpRequestListener<String>() {

            @Override
            public void responseSuccess(String object, HttpRequestBaseTask<String> task) {
                dismissProgressDialog();
            }

            @Override
            public void responseSuccess(String object) {

                dismissProgressDialog();

                mMineArray.remove(black);
                mMineAdapter.notifyDataSetChanged();

                // The global blacklist is keyed by the blocked user's id, not by the entry's own
                // id used for the delete request.
                GlobalManager.getInstance().removeFromBlackList(black.getUserId());

            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object param) {
                dismissProgressDialog();
            }

            @Override
            public void responseException(Exception e, Object param) {
                dismissProgressDialog();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the search screen triggers a reload; a cancelled search
        // leaves the list as it is.
        if (requestCode == ADD_BLACKLIST && resultCode == RESULT_OK) {
            mMinePullToRefreshView.simulatePullDown();
        }
    }

    private void setTextColor() {

        // Only indexes 0 and 1 change the colours, matching the two pages in views.
        if (curPage == 0) {
            tvMine.setTextColor(getResources().getColor(R.color.selected_color));
            tvRecommend.setTextColor(getResources().getColor(R.color.un_selected_color));
        } else if (curPage == 1) {
            tvMine.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvRecommend.setTextColor(getResources().getColor(R.color.selected_color));
        }
    }

    /**
     * 获取推荐拉黑的用户列表
     */
    private void getBlackListSuggest() {

        // Busy flag for the suggested list, guarding against page selection and footer load-more
        // firing together.
        if (isRecommendRequesting) {
            return;
        }

        isRecommendRequesting = true;

        mRecommendListView.setEmptyViewPbLoading();

        mHttpGetBlackListSuggest = HttpGetBlackListSuggest.runTask(recommendPageIndex, 20, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelPlayer>>() {

            @Override
            public void responseSuccess(List<ModelPlayer> object, HttpRequestBaseTask<List<ModelPlayer>> task) {

                // Drops the result if the activity is closing or if the task that answered is not
                // the one stored in mHttpGetBlackListSuggest.
                if (isFinishing() || mHttpGetBlackListSuggest != task) {
                    return;
                }

                mRecommendListView.setVisibility(View.VISIBLE);

                if (object.size() >= 20) {
                    mRecommendListView.addFooterLoadMore();
                } else {
                    mRecommendListView.removeFooterLoadMore();
                }

                // Suggestions are always appended; nothing here clears mRecommendArray.
                mRecommendArray.addAll(object);
                mRecommendAdapter.notifyDataSetChanged();
                recommendPageIndex++;

                mRecommendListView.setEmptyViewEmpty();

                isRecommendRequesting = false;

            }

            // The one-argument success callback is empty; the two-argument form above carries the
            // handling because it needs the task for the stale check.
            @Override
            public void responseSuccess(List<ModelPlayer> object) {
            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object param) {

                // Same guard as on success, comparing the stored task with the callback's param.
                if (isFinishing() || mHttpGetBlackListSuggest != param) {
                    return;
                }

                mRecommendListView.setEmptyViewRefresh();
                mRecommendListView.showRefresh();

                isRecommendRequesting = false;
            }

            @Override
            public void responseException(Exception e, Object param) {

                if (isFinishing() || mHttpGetBlackListSuggest != param) {
                    return;
                }

                mRecommendListView.setEmptyViewRefresh();
                mRecommendListView.showRefresh();

                isRecommendRequesting = false;
            }
        });

    }

    /**
     * 添加到黑名单
     * 
     * @param userId
     */
    public void startAddToBlackList(final int userId) {

        showProgressDialog("正在发送请求...", null);

        HttpAddBlackList.runTask(userId, 0, 0, 0, new HttpRequestBaseTask.OnHttpRequestListener<String>() {

            @Override
            public void responseSuccess(String object, HttpRequestBaseTask<String> task) {

                // The global blacklist is updated before the finishing check, so the user is
                // recorded even if the screen is closing.
                GlobalManager.getInstance().addToBlackList(userId);

                if (isFinishing()) {
                    return;
                }

                dismissProgressDialog();
                MethodsUtil.showToast(object + "");

                // The suggested rows are redrawn after the global blacklist changes, and the mine
                // list is reloaded so the new entry appears.
                mRecommendAdapter.notifyDataSetChanged();
                mMinePullToRefreshView.simulatePullDown();

            }

            @Override
            public void responseSuccess(String object) {
            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object param) {

                if (isFinishing()) {
                    return;
                }

                dismissProgressDialog();
            }

            @Override
            public void responseException(Exception e, Object param) {

                if (isFinishing()) {
                    return;
                }

                dismissProgressDialog();
            }
        });

    }

}
