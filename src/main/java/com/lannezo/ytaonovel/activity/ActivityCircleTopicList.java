/*
 * Shows a circle's topics on three swipeable pages, each backed by its own list, adapter, page
 * counter and in-flight flag, and fills them from the server in pages of 20. The circle comes in
 * as a serialized intent extra and is handed to every adapter and to every screen started from
 * here. initOver loads page 0, and the other pages load the first time they are selected while
 * their list is empty. A pull-down resets a page counter to 0 so the next success replaces that
 * list, while reaching the list end appends the next page. Results from the publish and reply
 * screens reload the third page or remove a topic from the selected page.
 */
package com.lannezo.ytaonovel.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterFriendTopicList;
import com.lannezo.ytaonovel.adapter.AdapterTopicList;
import com.lannezo.ytaonovel.asynctask.HttpApplyJoinCircle;
import com.lannezo.ytaonovel.asynctask.HttpGetCircleAllTopicList;
import com.lannezo.ytaonovel.asynctask.HttpGetCircleTopicList;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.control.PullToRefreshView;
import com.lannezo.ytaonovel.manager.GlobalManager;
import com.lannezo.ytaonovel.model.ModelCircle;
import com.lannezo.ytaonovel.model.ModelTopic;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.ViewPagerUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityCircleTopicList extends ActivityFrame {

    /**
     * Request code for the publish screen; onActivityResult uses it to jump to the third page and
     * reload it.
     */
    public static final int REQUEST_CODE_PUBLISH_TOPIC = 0x1111;
    /**
     * Backs the third page and is shared by reference with mTopicAdapter, so it is cleared and
     * appended in place and the adapter sees the change after notifyDataSetChanged.
     */
    private List<ModelTopic> mTopics;
    private LoadMoreListView mListView;
    private PullToRefreshView mPullToRefreshView;
    /**
     * Page number the next third-page request asks for; 0 means the next successful response
     * replaces the list, and each success adds one.
     */
    private int mIndex;

    /**
     * Intent extra key used both to receive the circle and to forward it to every screen started
     * from here.
     */
    public static final String CIRCLE = "circle";
    private ModelCircle mCircle;

    private AdapterTopicList mTopicAdapter;
    private ViewPager vpPager;
    /**
     * ivTop1 to ivTop3 are the per-page jump-to-top buttons for pages 0, 1 and 2; ivIndicator is
     * the bar that slides under the three tabs.
     */
    private ImageView ivIndicator,ivMore,ivDetail,ivPublish,ivTop1,ivTop2,ivTop3;
    private TextView tvAll, tvFriend, tvMine;
    private ViewPagerUtil viewPagerUtil;
    private List<View> views;
    private LoadMoreListView mNewListView,mHotListView;
    /**
     * Pull-to-refresh wrappers for pages 0 and 1, set up the same way as mPullToRefreshView for
     * page 2.
     */
    private PullToRefreshView mNewPullToRefreshView,mHotPullToRefreshView;
    private AdapterFriendTopicList mNewTopicAdapter,mHotTopicAdapter;
    /**
     * Lists for pages 0 and 1, each shared by reference with its own AdapterFriendTopicList.
     */
    private List<ModelTopic> mNewTopics;
    private List<ModelTopic> mHotTopics;
    /**
     * Page counters for pages 0 and 1, following the same rules as mIndex.
     */
    private int mNewIndex;
    private int mHotIndex;
    /**
     * One guard per page, set when a request starts and cleared in every success, failure and
     * exception callback, so a second request for the same page is dropped while one is running.
     */
    private boolean isRequesting,isNewRequesting,isHotRequesting;
    /**
     * Index of the selected pager page, 0 to 2, starting at 0; setTextColor and onActivityResult
     * read it to pick the tab and the list to update.
     */
    private int curPage;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_circle_topic_list);
    }

    @Override
    protected void initValues() {
        // Every request and publish check calls mCircle.getId() or other getters without a null
        // check, so the starting intent must carry this extra.
        mCircle = (ModelCircle) getIntent().getSerializableExtra(CIRCLE);
        views = new ArrayList<>();

        mNewTopics = new ArrayList<>();
        // The two friend-topic adapters get separate lists, so pages 0 and 1 page and refresh
        // independently.
        mNewTopicAdapter = new AdapterFriendTopicList(mNewTopics,mActivityFrame);
        mNewTopicAdapter.setCircle(mCircle);

        mHotTopics = new ArrayList<>();
        mHotTopicAdapter = new AdapterFriendTopicList(mHotTopics,mActivityFrame);
        mHotTopicAdapter.setCircle(mCircle);

        mTopics = new ArrayList<>();
        mTopicAdapter = new AdapterTopicList(mTopics, mActivityFrame);
        mTopicAdapter
                .setCircle(mCircle);
    }

    @Override
    protected void initViews() {
        vpPager = (ViewPager) findViewById(R.id.vpPager);
        tvFriend = (TextView) findViewById(R.id.tvFriend);
        tvAll = (TextView) findViewById(R.id.tvAll);
        tvMine = (TextView) findViewById(R.id.tvMine);
        ivIndicator = (ImageView) findViewById(R.id.ivIndicator);
        ivMore = (ImageView) findViewById(R.id.ivMore);
        ivDetail = (ImageView) findViewById(R.id.ivDetail);
        ivPublish = (ImageView) findViewById(R.id.ivPublish);

        // All three pages inflate the same layout, so their ids repeat and each child is looked up
        // under its own page root instead of through the activity.
        View viewNew = LayoutInflater.from(this).inflate(R.layout.pager_my_topic_list, null);
        // The order pages are added to views sets their pager index: 0 is this page, 1 is viewHot
        // and 2 is viewSelf.
        views.add(viewNew);
        ivTop1 = (ImageView) viewNew.findViewById(R.id.ivTop);
        mNewListView = (LoadMoreListView) viewNew.findViewById(R.id.listView);
        mNewPullToRefreshView = (PullToRefreshView) viewNew.findViewById(R.id.pullRefreshView);
        // Pull-down refresh is on and pull-up loading is off; more items load through the list's
        // doLoadData callback instead.
        mNewPullToRefreshView.setNeedPullDownUpdate(true);
        mNewPullToRefreshView.setNeedPullHighLoadMore(false);

        View viewHot = LayoutInflater.from(this).inflate(R.layout.pager_my_topic_list, null);
        views.add(viewHot);
        ivTop2 = (ImageView) viewHot.findViewById(R.id.ivTop);
        mHotListView = (LoadMoreListView) viewHot.findViewById(R.id.listView);
        mHotPullToRefreshView = (PullToRefreshView) viewHot.findViewById(R.id.pullRefreshView);
        mHotPullToRefreshView.setNeedPullDownUpdate(true);
        mHotPullToRefreshView.setNeedPullHighLoadMore(false);

        View viewSelf = LayoutInflater.from(this).inflate(R.layout.pager_my_topic_list, null);
        views.add(viewSelf);
        ivTop3 = (ImageView) viewSelf.findViewById(R.id.ivTop);
        mListView = (LoadMoreListView) viewSelf.findViewById(R.id.listView);
        mPullToRefreshView = (PullToRefreshView) viewSelf.findViewById(R.id.pullRefreshView);
        mPullToRefreshView.setNeedPullDownUpdate(true);
        mPullToRefreshView.setNeedPullHighLoadMore(false);
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("圈内动态");
        mListView.getTvEmpty().setText("您还没有发布过动态\n点击底部发布按钮发布动态");
        mNewListView.getTvEmpty().setText("还没有动态");
        mHotListView.getTvEmpty().setText("还没有动态");
        // curPage is still 0 here, so the first tab starts highlighted.
        setTextColor();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivIndicator.getLayoutParams();
        // The indicator is one third of the screen wide, one slot per tab; a 1080 px wide screen
        // gives 360 px.
        int wid = MethodsUtil.getScreenWidth() / 3;
        layoutParams.width = wid;
        ivIndicator.setLayoutParams(layoutParams);
    }

    @Override
    protected void setListeners() {
        ivDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivityFrame, ActivityDisplayCircleDetail.class);
                intent.putExtra(CIRCLE, mCircle);
                startActivity(intent);
            }
        });
        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMoreOpDialog();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past the list size, such as a footer row added by
                // addFooterLoadMore, have no topic and are ignored.
                if (position >= mTopics.size()) {
                    return;
                }
                ModelTopic topic = mTopics.get(position);
                Intent intent = new Intent(mActivityFrame, ActivityCircleReplyTopic.class);
                intent.putExtra("topic", topic);
                intent.putExtra(CIRCLE, mCircle);
                // The position goes to the reply screen so that a returned topicPos can remove
                // this entry in onActivityResult.
                intent.putExtra("topicPos", position);
                startActivityForResult(intent, ActivityCircleReplyTopic.REQUEST_CODE_TOPIC_REPLY);
            }
        });
        mListView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The jump-to-top button shows once the first visible row index reaches 20, which
                // is one full page of results, and hides again below that.
                if (firstVisibleItem >= 20) {
                    ivTop3.setVisibility(View.VISIBLE);
                } else {
                    ivTop3.setVisibility(View.GONE);
                }
            }

            @Override
            public void doLoadData() {
                // mIndex is not reset here, so after at least one success the response has mIndex
                // above 0 and is appended after the current items.
                startRequest(false);
            }
        });
        mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // The index is reset before the request, so the response counts as page 0 and
                // replaces the list. While another load is running the refresh is dropped and the
                // index is kept.
                if (!isRequesting) {
                    mIndex = 0;
                }
                startRequest(true);
            }
        });
        mNewListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= mNewTopics.size()) {
                    return;
                }
                ModelTopic topic = mNewTopics.get(position);
                Intent intent = new Intent(mActivityFrame, ActivityCircleReplyTopic.class);
                intent.putExtra(CIRCLE, mCircle);
                intent.putExtra("topic", topic);
                intent.putExtra("topicPos", position);
                startActivityForResult(intent, ActivityCircleReplyTopic.REQUEST_CODE_TOPIC_REPLY);
            }
        });
        mNewListView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem >= 20) {
                    ivTop1.setVisibility(View.VISIBLE);
                } else {
                    ivTop1.setVisibility(View.GONE);
                }
            }

            @Override
            public void doLoadData() {
                startNewTopicsRequest(false);
            }
        });
        mNewPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Same rule as the third page's refresh: the counter is only reset when no page 0
                // request is in flight.
                if (!isNewRequesting) {
                    mNewIndex = 0;
                }
                startNewTopicsRequest(true);
            }
        });

        mHotListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= mHotTopics.size()) {
                    return;
                }
                ModelTopic topic = mHotTopics.get(position);
                Intent intent = new Intent(mActivityFrame, ActivityCircleReplyTopic.class);
                intent.putExtra(CIRCLE, mCircle);
                intent.putExtra("topic", topic);
                intent.putExtra("topicPos", position);
                startActivityForResult(intent, ActivityCircleReplyTopic.REQUEST_CODE_TOPIC_REPLY);
            }
        });
        mHotListView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem >= 20) {
                    ivTop2.setVisibility(View.VISIBLE);
                } else {
                    ivTop2.setVisibility(View.GONE);
                }
            }

            @Override
            public void doLoadData() {
                startHotTopicsRequest(false);
            }
        });
        mHotPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                if (!isHotRequesting) {
                    mHotIndex = 0;
                }
                startHotTopicsRequest(true);
            }
        });

        viewPagerUtil = new ViewPagerUtil(vpPager, views, new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The indicator's left edge follows the swipe at one third of the page offset; on
                // a 1080 px screen at position 1 with 540 px offset, left is 360 + 180 = 540.
                int left = MethodsUtil.getScreenWidth(mActivityFrame) * position / 3 + positionOffsetPixels / 3;
                // View.setX exists from API 11 on, so older versions move the indicator through
                // its left margin instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {//3.0以前
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivIndicator.getLayoutParams();
                    layoutParams.setMargins(left, 0, 0, 0);
                    ivIndicator.setLayoutParams(layoutParams);
                } else {
                    ivIndicator.setX(left);
                }
            }

            @Override
            public void onPageSelected(int i) {
                // curPage must be set before setTextColor, which reads it to pick the highlighted
                // tab.
                curPage = i;
                setTextColor();
                if (i == 0) {
                    // Only an empty page gets a simulated pull-down, so a page that already has
                    // topics keeps them when it is selected again.
                    if (mNewTopics.size() == 0) {
                        mNewPullToRefreshView.simulatePullDown();
                    }
                } else if (i == 1) {
                    if (mHotTopics.size() == 0) {
                        mHotPullToRefreshView.simulatePullDown();
                    }
                }  else if (i == 2) {
                    if (mTopics.size() == 0) {
                        mPullToRefreshView.simulatePullDown();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        tvMine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab to page mapping: tvFriend is page 0, tvAll is page 1 and tvMine is page 2.
                vpPager.setCurrentItem(2);
            }
        });
        tvFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vpPager.setCurrentItem(0);
            }
        });
        tvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vpPager.setCurrentItem(1);
            }
        });
        ivPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When checkNBPhone returns true, publishing stops here and nothing else is shown.
                if (BusinessUtil.checkNBPhone(mActivityFrame)) {
                    return;
                }
                // With getOpenPublish() equal to 0, only users whose circle ids include this
                // circle may publish; the ids are strings, so the numeric id is turned into text
                // before contains, and a null list counts as not a member.
                if (mCircle.getOpenPublish() == 0) {
                    List<String> ids = GlobalManager.getInstance().getMyCircleIds();
                    if (ids == null || !ids.contains(mCircle.getId() + "")) {
                        DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "此圈子设置为只有圈内成员才可以发布动态,你需要申请加入吗?", "申请加入", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Declining the dialog does nothing; accepting starts the join
                                // request.
                                startApplyJoinRequest();
                            }
                        }, "取 消", null, true);
                        return;
                    }
                }
                Intent intent = new Intent(mActivityFrame, ActivityCirclePublishTopic.class);
                intent.putExtra(CIRCLE, mCircle);
                // The result comes back to onActivityResult under REQUEST_CODE_PUBLISH_TOPIC.
                startActivityForResult(intent, REQUEST_CODE_PUBLISH_TOPIC);
            }
        });
        ivTop1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNewListView.setSelection(0);
            }
        });
        ivTop2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHotListView.setSelection(0);
            }
        });
        ivTop3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListView.setSelection(0);
            }
        });
    }

    @Override
    protected void setAdapters() {
        mListView.setAdapter(mTopicAdapter);
        mNewListView.setAdapter(mNewTopicAdapter);
        mHotListView.setAdapter(mHotTopicAdapter);
    }

    @Override
    protected void initOver() {
        // Page 0 is the one shown first, so only it is loaded at start; the other pages wait for
        // onPageSelected.
        mNewPullToRefreshView.simulatePullDown();
    }

    /**
     * isRefresh only picks the empty-view state, none for a pull-down and a loading spinner
     * otherwise; whether the list is replaced depends on mIndex, not on this flag.
     */
    private void startRequest(boolean isRefresh) {
        if (isRequesting) {
            return;
        }
        isRequesting = true;

        if (isRefresh) {
            mListView.setEmptyViewNone();
        } else {
            mListView.setEmptyViewPbLoading();
        }

        // Asks for page mIndex with a page size of 20 for this circle.
        HttpGetCircleTopicList.runTask(mIndex, 20, mCircle.getId(), new HttpRequestBaseTask.OnHttpRequestListener<List<ModelTopic>>() {
            // This variant does nothing; all success handling is in the two-argument variant
            // below.
            @Override
            public void responseSuccess(List<ModelTopic> list) {

            }

            @Override
            public void responseSuccess(List<ModelTopic> list, HttpRequestBaseTask<List<ModelTopic>> task) {
                mListView.setVisibility(View.VISIBLE);
                // A full page of 20 suggests more may follow, so the load-more footer is shown; a
                // shorter page, for example 7 items, removes it and ends paging.
                if (list.size() >= 20) {
                    mListView.addFooterLoadMore();
                } else {
                    mListView.removeFooterLoadMore();
                }

                // mIndex is read when the response arrives; 0 means a refresh, so the old topics
                // are dropped before the new ones are added.
                if (mIndex == 0) {//刷新
                    mTopics.clear();
                }

                mTopics.addAll(list);
                mTopicAdapter.notifyDataSetChanged();
                // Counted only after a success; after a refresh mIndex becomes 1, so the next
                // load-more asks for page 1.
                mIndex++;

                mListView.setEmptyViewEmpty();
                mPullToRefreshView.onHeaderRefreshComplete();
                // Cleared last, after the list and views are updated.
                isRequesting = false;

            }

            @Override
            public void responseFailed(ModelHttpFailed modelHttpFailed, Object o) {
                // On failure mIndex and the list stay as they were, so the next attempt asks for
                // the same page again.
                mListView.showRefresh();
                mListView.setEmptyViewRefresh();
                mPullToRefreshView.onHeaderRefreshComplete();
                isRequesting = false;
            }

            @Override
            public void responseException(Exception e, Object o) {
                mListView.showRefresh();
                mListView.setEmptyViewRefresh();
                mPullToRefreshView.onHeaderRefreshComplete();
                isRequesting = false;
            }
        });
    }

    private void startNewTopicsRequest(boolean isRefresh) {
        if (isNewRequesting) {
            return;
        }
        isNewRequesting = true;

        if (isRefresh) {
            mNewListView.setEmptyViewNone();
        } else {
            mNewListView.setEmptyViewPbLoading();
        }

        // Cursor sent with the page number: the id of the last loaded topic, or 0 for a first load
        // or refresh; with 20 topics whose last id is 5123, the next request sends page 1 and
        // 5123.
        int topicId = 0;
        if (mNewTopics.size() > 0 && mNewIndex > 0) {
            topicId = mNewTopics.get(mNewTopics.size() - 1).getId();
        }

        // Uses the same task class as the hot page; the argument after the cursor is 0 here and 1
        // in startHotTopicsRequest.
        HttpGetCircleAllTopicList.runTask(mCircle.getId(), mNewIndex, 20, topicId, 0, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelTopic>>() {
            @Override
            public void responseSuccess(List<ModelTopic> list) {

            }

            @Override
            public void responseSuccess(List<ModelTopic> list, HttpRequestBaseTask<List<ModelTopic>> task) {

                if (list.size() >= 20) {
                    mNewListView.addFooterLoadMore();
                } else {
                    mNewListView.removeFooterLoadMore();
                }

                if (mNewIndex == 0) {//刷新
                    mNewTopics.clear();
                }

                mNewTopics.addAll(list);
                // The task is cast to read the books returned alongside the topics; only a
                // non-empty book list replaces the adapter's books, so a null or empty one keeps
                // the earlier set.
                HttpGetCircleAllTopicList query = (HttpGetCircleAllTopicList) task;
                if (query.getBooks() != null && query.getBooks().size() > 0) {
                    mNewTopicAdapter.setBooks(query.getBooks());
                }
                mNewTopicAdapter.notifyDataSetChanged();
                // Counted only after a success, so the cursor in the next call comes from the list
                // just extended.
                mNewIndex++;

                mNewListView.setEmptyViewEmpty();
                mNewPullToRefreshView.onHeaderRefreshComplete();
                isNewRequesting = false;

            }

            @Override
            public void responseFailed(ModelHttpFailed modelHttpFailed, Object o) {
                // Failure leaves mNewIndex and the list unchanged, so a retry sends the same page
                // and cursor.
                mNewListView.showRefresh();
                mNewListView.setEmptyViewRefresh();
                mNewPullToRefreshView.onHeaderRefreshComplete();
                isNewRequesting = false;
            }

            @Override
            public void responseException(Exception e, Object o) {
                mNewListView.showRefresh();
                mNewListView.setEmptyViewRefresh();
                mNewPullToRefreshView.onHeaderRefreshComplete();
                isNewRequesting = false;
            }
        });
    }

    private void startHotTopicsRequest(boolean isRefresh) {
        if (isHotRequesting) {
            return;
        }
        isHotRequesting = true;

        if (isRefresh) {
            mHotListView.setEmptyViewNone();
        } else {
            mHotListView.setEmptyViewPbLoading();
        }

        // Same cursor rule as startNewTopicsRequest, taken from the hot list.
        int topicId = 0;
        if (mHotTopics.size() > 0 && mHotIndex > 0) {
            topicId = mHotTopics.get(mHotTopics.size() - 1).getId();
        }

        // Same call as for page 0 but with 1 in place of 0 after the cursor.
        HttpGetCircleAllTopicList.runTask(mCircle.getId(), mHotIndex, 20, topicId, 1, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelTopic>>() {
            @Override
            public void responseSuccess(List<ModelTopic> list) {

            }

            @Override
            public void responseSuccess(List<ModelTopic> list, HttpRequestBaseTask<List<ModelTopic>> task) {

                if (list.size() >= 20) {
                    mHotListView.addFooterLoadMore();
                } else {
                    mHotListView.removeFooterLoadMore();
                }

                // Replaces the hot list only when this response is for page 0.
                if (mHotIndex == 0) {//刷新
                    mHotTopics.clear();
                }

                mHotTopics.addAll(list);
                HttpGetCircleAllTopicList query = (HttpGetCircleAllTopicList) task;
                // Same book handling as page 0, applied to the hot adapter.
                if (query.getBooks() != null && query.getBooks().size() > 0) {
                    mHotTopicAdapter.setBooks(query.getBooks());
                }
                mHotTopicAdapter.notifyDataSetChanged();
                mHotIndex++;

                mHotListView.setEmptyViewEmpty();
                mHotPullToRefreshView.onHeaderRefreshComplete();
                isHotRequesting = false;

            }

            @Override
            public void responseFailed(ModelHttpFailed modelHttpFailed, Object o) {
                // On failure mHotIndex stays, so the same page is asked for again.
                mHotListView.showRefresh();
                mHotListView.setEmptyViewRefresh();
                mHotPullToRefreshView.onHeaderRefreshComplete();
                isHotRequesting = false;
            }

            @Override
            public void responseException(Exception e, Object o) {
                mHotListView.showRefresh();
                mHotListView.setEmptyViewRefresh();
                mHotPullToRefreshView.onHeaderRefreshComplete();
                isHotRequesting = false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a successful publish: performClick moves the pager to page 2, the list scrolls to
        // the top, and 200 ms later on mHandler the page gets a simulated pull-down.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PUBLISH_TOPIC) {
            tvMine.performClick();
            mListView.setSelection(0);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPullToRefreshView.simulatePullDown();
                }
            }, 200);
        } else if (resultCode == RESULT_OK && requestCode == ActivityCircleReplyTopic.REQUEST_CODE_TOPIC_REPLY && data != null) {
            // A missing extra gives -1, which fails every range check below, so nothing is
            // removed.
            int topicPos = data.getIntExtra("topicPos", -1);
            // An OK reply result removes the topic at topicPos from the list of the page selected
            // now, found through curPage; an out-of-range position is skipped.
            if(curPage == 0){
                if (topicPos >= 0 && topicPos < mNewTopics.size()) {
                    mNewTopics.remove(topicPos);
                    mNewTopicAdapter.notifyDataSetChanged();
                }
            }
            else if(curPage == 1){
                if (topicPos >= 0 && topicPos < mHotTopics.size()) {
                    mHotTopics.remove(topicPos);
                    mHotTopicAdapter.notifyDataSetChanged();
                }
            }
            else if (curPage == 2) {
                if (topicPos >= 0 && topicPos < mTopics.size()) {
                    mTopics.remove(topicPos);
                    mTopicAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Marks the tab for curPage with the selected color and the other two with the unselected
     * color; a value outside 0 to 2 changes nothing.
     */
    private void setTextColor(){
        if(curPage == 0){
            tvFriend.setTextColor(getResources().getColor(R.color.selected_color));
            tvMine.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvAll.setTextColor(getResources().getColor(R.color.un_selected_color));
        }
        else if(curPage == 1){
            tvFriend.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvAll.setTextColor(getResources().getColor(R.color.selected_color));
            tvMine.setTextColor(getResources().getColor(R.color.un_selected_color));
        }
        else if(curPage == 2){
            tvFriend.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvMine.setTextColor(getResources().getColor(R.color.selected_color));
            tvAll.setTextColor(getResources().getColor(R.color.un_selected_color));
        }
    }

    /**
     * The apply-to-join task currently awaited; callbacks compare their task with this field and
     * do nothing once it is cleared or replaced.
     */
    private HttpApplyJoinCircle mHttpApplyJoinCircle;

    private void startApplyJoinRequest() {
        // Cancelling the progress dialog clears mHttpApplyJoinCircle, so a late response finds no
        // match and shows nothing.
        showProgressDialog("正在发送请求...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mHttpApplyJoinCircle = null;
            }
        });

        mHttpApplyJoinCircle = HttpApplyJoinCircle.runTask(mCircle.getId(), mCircle.getName(), new HttpRequestBaseTask.OnHttpRequestListener<String>() {
            @Override
            public void responseSuccess(String s) {

            }

            @Override
            public void responseSuccess(String s, HttpRequestBaseTask<String> task) {
                // A closing activity shows no dialogs.
                if (isFinishing()) {
                    return;
                }
                // Success passes the task itself, while failure and exception pass it as o; both
                // are compared by identity with the awaited task.
                if (mHttpApplyJoinCircle != task) {
                    return;
                }
                dismissProgressDialog();
                DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "" + s, "知道了", null, true);
            }

            @Override
            public void responseFailed(ModelHttpFailed modelHttpFailed, Object o) {
                if (isFinishing()) {
                    return;
                }
                if (o != mHttpApplyJoinCircle) {
                    return;
                }
                dismissProgressDialog();
                // The failure dialog appears only when the server sent a non-empty message;
                // otherwise the progress dialog just closes.
                if (modelHttpFailed != null && modelHttpFailed.getValue() != null && modelHttpFailed.getValue().length() > 0) {
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", modelHttpFailed.getValue(), "知道了", null, true);
                }
            }

            @Override
            public void responseException(Exception e, Object o) {
                if (isFinishing()) {
                    return;
                }
                if (o != mHttpApplyJoinCircle) {
                    return;
                }
                dismissProgressDialog();
                if (e != null) {
                    // The exception dialog shows the exception's class after the fixed text, not
                    // its message.
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "申请失败," + e.getClass(), "知道了", null, true);
                }
            }
        });
    }

    /**
     * 用户头像被点击时,管理员可对其他成员进行操作,否则展示用户详细信息
     */
    public void onUserHeadClicked(ModelTopic topic) {
        // Managers get the member operations dialog for any author other than the circle creator;
        // everyone else, and managers clicking the creator, get the player info request.
        if (mCircle.getIsManager() == 1 && mCircle.getCreatorUserId() != topic.getUserId()) {
            BusinessUtil.showCircleUserHeadClickOpDialog(mActivityFrame, topic.getUserId(), topic.getUserName(), mCircle.getId(), mCircle.getName());
        } else {
            BusinessUtil.requestPlayerInfo(mActivityFrame, topic.getUserId());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the screen closes whenever the global circle-frozen flag is
        // set, including on return from child screens.
        if (GlobalManager.getInstance().isCircleFreezed()) {
            finish();
        }
    }

    /**
     * Builds a popup with four actions and places it just below ivMore, near the right edge of the
     * screen.
     */
    private void showMoreOpDialog() {//更多选项
        final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_4);
        View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.sns_view_dialog_more_op, null);
        dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView tvFavorite = (TextView) view.findViewById(R.id.tvFavorite);
        TextView tvAttend = (TextView) view.findViewById(R.id.tvAttend);
        TextView tvSearchUser = (TextView) view.findViewById(R.id.tvSearchUser);
        TextView tvChangeStyle = (TextView) view.findViewById(R.id.tvChangeStyle);

        tvFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivityFrame, ActivityCircleFavoriteTopicList.class);
                intent.putExtra(CIRCLE, mCircle);
                startActivity(intent);
                // Each action starts its screen first and then dismisses the popup.
                dialog.dismiss();
            }
        });

        tvAttend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivityFrame, ActivityCircleAttendTopicList.class);
                intent.putExtra(CIRCLE, mCircle);
                startActivity(intent);
                dialog.dismiss();
            }
        });

        tvSearchUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivityFrame, ActivitySearchPlayerForVite.class));
                dialog.dismiss();
            }
        });

        tvChangeStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The style is set and the activity below is looked up before finishing, so the
                // swap targets that activity rather than this one; it is skipped if that activity
                // is missing or already finishing.
                BusinessUtil.setTopicStyle(0);
                Activity secondTopActivity = BusinessUtil.getSecondTopActivity();
                dialog.dismiss();
                finish();
                if (secondTopActivity != null && !secondTopActivity.isFinishing()) {
                    BusinessUtil.changeCircleTopicStyle(secondTopActivity, mCircle);
                }
            }
        });
        int[] ints_more = new int[2];
        ivMore.getLocationOnScreen(ints_more);
        // Top-left gravity makes the x and y set below offsets from the window's top-left corner.
        dialog.getWindow().getAttributes().gravity = Gravity.LEFT | Gravity.TOP;
        // y is the bottom of ivMore on screen, minus the status bar, plus 8 dp; with top 72,
        // height 144, status bar 72 and density 3 this gives 72 + 144 - 72 + 24 = 168.
        int y = (int) (ints_more[1] + ivMore.getHeight() - MethodsUtil.getStatusBarHeight(mActivityFrame) + 8 * MethodsUtil.getScreenDensity());
        dialog.getWindow().getAttributes().y = y;

        // x puts the popup's left edge 122 dp from the right side; on a 1080 px screen at density
        // 3 this is 1080 - 366 = 714.
        int x = (int) (MethodsUtil.getScreenWidth() - 122 * MethodsUtil.getScreenDensity());
        dialog.getWindow().getAttributes().x = x;
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
