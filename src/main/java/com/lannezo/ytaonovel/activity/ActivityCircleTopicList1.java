/*
 * Shows a circle's topics in a five-page swipe pager: the user's own topics, two feeds of all
 * circle topics requested with sort flag 0 and 1, a favorite list and an attend list. Each page
 * has its own pull-to-refresh view, load-more list, topic list, page counter and in-flight flag.
 * The framework hooks set the layout, build lists and adapters, inflate the pages, wire listeners
 * and attach adapters, then initOver loads page 0; other pages load the first time they are
 * selected while empty. All five request methods follow one cycle: check the flag, fetch 20 topics
 * for the counter, clear on counter 0, append, advance the counter and close the refresh header.
 * Publish and reply screens report back through onActivityResult, and a header popup can search
 * players or switch the circle to another topic style.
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
import com.lannezo.ytaonovel.asynctask.HttpGetCircleAttendTopicList;
import com.lannezo.ytaonovel.asynctask.HttpGetCircleFavoriteTopicList;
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

public class ActivityCircleTopicList1 extends ActivityFrame {

    /**
     * Intent extra key under which the circle arrives, and under which it is passed on to the
     * detail, reply and publish screens.
     */
    public static final String CIRCLE = "circle";

    /**
     * Request code for the publish screen; a RESULT_OK with this code switches to page 0 and
     * reloads it.
     */
    public static final int REQUEST_CODE_PUBLISH_TOPIC = 0x1111;

    private ImageView ivDetail;
    private ImageView ivTop1;
    private ImageView ivTop2;
    private ImageView ivTop3;
    private ImageView ivTop4;
    private ImageView ivTop5;
    private ImageView ivMore;

    private ImageView ivPublish;
    private TextView tvMine;
    private TextView tvNew;
    private TextView tvHot;
    private TextView tvFavorite;
    private TextView tvAttend;
    private ImageView ivIndicator;
    /**
     * Adapter and backing list for page 0, the user's own topics; the list object is shared with
     * the adapter, so it is changed in place and never replaced.
     */
    private AdapterTopicList mTopicAdapter;
    private List<ModelTopic> mTopics;
    private List<View> views;
    private ViewPager vpPager;
    private ViewPagerUtil viewPagerUtil;
    private LoadMoreListView mListView;

    private PullToRefreshView mPullToRefreshView;
    /**
     * Zero-based page number for the next page-0 request; reset to 0 by pull-down refresh and
     * advanced after each successful response.
     */
    private int mIndex;
    private ModelCircle mCircle;
    /**
     * True while a page-0 request is in flight; startRequest returns early while it is set, and
     * every callback clears it.
     */
    private boolean isRequesting;

    /**
     * Page 1 state, loaded by HttpGetCircleAllTopicList with sort flag 0.
     */
    private LoadMoreListView mNewListView;
    private PullToRefreshView mNewPullToRefreshView;
    private List<ModelTopic> mNewTopics;
    private int mNewIndex;
    private AdapterFriendTopicList mNewTopicAdapter;
    private boolean isNewRequesting;

    /**
     * Page 2 state, loaded by the same request with sort flag 1.
     */
    private LoadMoreListView mHotListView;
    private PullToRefreshView mHotPullToRefreshView;
    private List<ModelTopic> mHotTopics;
    private int mHotIndex;
    private AdapterFriendTopicList mHotTopicAdapter;
    private boolean isHotRequesting;

    /**
     * Page 3 state, loaded by HttpGetCircleFavoriteTopicList.
     */
    private LoadMoreListView mFavoriteListView;
    private PullToRefreshView mFavoritePullToRefreshView;
    private List<ModelTopic> mFavoriteTopics;
    private int mFavoriteIndex;
    private AdapterFriendTopicList mFavoriteTopicAdapter;
    private boolean isFavoriteRequesting;

    /**
     * Page 4 state, loaded by HttpGetCircleAttendTopicList.
     */
    private LoadMoreListView mAttendListView;
    private PullToRefreshView mAttendPullToRefreshView;
    private List<ModelTopic> mAttendTopics;
    private int mAttendIndex;
    private AdapterFriendTopicList mAttendTopicAdapter;
    private boolean isAttendRequesting;

    /**
     * Index of the selected pager page, 0 until the first page change; setTextColor and
     * onActivityResult branch on it.
     */
    private int curPage;
    /**
     * Handle of the current join request; callbacks act only while it still matches, so clearing
     * it on cancel silences a late response.
     */
    private HttpApplyJoinCircle mHttpApplyJoinCircle;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_circle_topic_list1);
    }

    @Override
    protected void initValues() {
        // Later code calls the circle's getters without null checks, so launching this screen
        // without the extra fails on first use.
        mCircle = (ModelCircle) getIntent().getSerializableExtra(CIRCLE);

        // Each list is created before its adapter and handed to it, so later clear, addAll and
        // remove calls followed by notifyDataSetChanged are what the lists display; views collects
        // the pager pages in initViews.
        views = new ArrayList<>();
        mNewTopics = new ArrayList<>();
        mNewTopicAdapter = new AdapterFriendTopicList(mNewTopics, mActivityFrame);
        mNewTopicAdapter.setCircle(mCircle);
        mHotTopics = new ArrayList<>();
        mHotTopicAdapter = new AdapterFriendTopicList(mHotTopics, mActivityFrame);
        mHotTopicAdapter.setCircle(mCircle);
        mTopics = new ArrayList<>();
        mTopicAdapter = new AdapterTopicList(mTopics, mActivityFrame);
        mTopicAdapter.setCircle(mCircle);
        mFavoriteTopics = new ArrayList<>();
        mFavoriteTopicAdapter = new AdapterFriendTopicList(mFavoriteTopics, mActivityFrame);
        mFavoriteTopicAdapter.setCircle(mCircle);
        mAttendTopics = new ArrayList<>();
        mAttendTopicAdapter = new AdapterFriendTopicList(mAttendTopics, mActivityFrame);
        mAttendTopicAdapter.setCircle(mCircle);
    }

    @Override
    protected void initViews() {

        vpPager = (ViewPager) findViewById(R.id.vpPager);
        tvMine = (TextView) findViewById(R.id.tvMine);
        tvNew = (TextView) findViewById(R.id.tvFriend);
        tvHot = (TextView) findViewById(R.id.tvAll);
        tvFavorite = (TextView) findViewById(R.id.tvFavorite);
        tvAttend = (TextView) findViewById(R.id.tvAttend);
        ivIndicator = (ImageView) findViewById(R.id.ivIndicator);
        ivMore = (ImageView) findViewById(R.id.ivMore);
        ivDetail = (ImageView) findViewById(R.id.ivDetail);
        ivPublish = (ImageView) findViewById(R.id.ivPublish);

        // All five pages inflate the same layout, so each page's widgets are found through its own
        // inflated view rather than the activity; the order of the views.add calls fixes the pager
        // index: own topics 0, new 1, hot 2, favorite 3, attend 4.
        View view = LayoutInflater.from(this).inflate(R.layout.pager_my_topic_list, null);
        views.add(view);
        // Page 0's back-to-top button is ivTop3; the ivTop field numbers do not follow page order.
        ivTop3 = (ImageView) view.findViewById(R.id.ivTop);
        mListView = (LoadMoreListView) view.findViewById(R.id.listView);
        mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.pullRefreshView);
        // Pull-down refresh is on and pull-up loading off; further pages come from the list's
        // load-more callback instead.
        mPullToRefreshView.setNeedPullDownUpdate(true);
        mPullToRefreshView.setNeedPullHighLoadMore(false);

        View view1 = LayoutInflater.from(this).inflate(R.layout.pager_my_topic_list, null);
        views.add(view1);
        ivTop1 = (ImageView) view1.findViewById(R.id.ivTop);
        mNewListView = (LoadMoreListView) view1.findViewById(R.id.listView);
        mNewPullToRefreshView = (PullToRefreshView) view1.findViewById(R.id.pullRefreshView);
        mNewPullToRefreshView.setNeedPullDownUpdate(true);
        mNewPullToRefreshView.setNeedPullHighLoadMore(false);

        View view2 = LayoutInflater.from(this).inflate(R.layout.pager_my_topic_list, null);
        views.add(view2);
        ivTop2 = (ImageView) view2.findViewById(R.id.ivTop);
        mHotListView = (LoadMoreListView) view2.findViewById(R.id.listView);
        mHotPullToRefreshView = (PullToRefreshView) view2.findViewById(R.id.pullRefreshView);
        mHotPullToRefreshView.setNeedPullDownUpdate(true);
        mHotPullToRefreshView.setNeedPullHighLoadMore(false);

        View view3 = LayoutInflater.from(this).inflate(R.layout.pager_my_topic_list, null);
        views.add(view3);
        // Page 3 uses ivTop4 and page 4 uses ivTop5.
        ivTop4 = (ImageView) view3.findViewById(R.id.ivTop);
        mFavoriteListView = (LoadMoreListView) view3.findViewById(R.id.listView);
        mFavoritePullToRefreshView = (PullToRefreshView) view3.findViewById(R.id.pullRefreshView);
        mFavoritePullToRefreshView.setNeedPullDownUpdate(true);
        mFavoritePullToRefreshView.setNeedPullHighLoadMore(false);

        View view4 = LayoutInflater.from(this).inflate(R.layout.pager_my_topic_list, null);
        views.add(view4);
        ivTop5 = (ImageView) view4.findViewById(R.id.ivTop);
        mAttendListView = (LoadMoreListView) view4.findViewById(R.id.listView);
        mAttendPullToRefreshView = (PullToRefreshView) view4.findViewById(R.id.pullRefreshView);
        mAttendPullToRefreshView.setNeedPullDownUpdate(true);
        mAttendPullToRefreshView.setNeedPullHighLoadMore(false);

    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("圈内动态");
        // Empty-state texts are set only for pages 0 to 2; the favorite and attend lists get no
        // text here.
        mListView.getTvEmpty().setText("您还没有发布过动态\n点击底部发布按钮发布动态");

        mNewListView.getTvEmpty().setText("还没有动态");
        mHotListView.getTvEmpty().setText("还没有动态");

        // curPage is still 0 here, so the own-topics tab starts in the selected color.
        setTextColor();

        // The indicator is one fifth of the screen wide, one tab's width; onPageScrolled moves it
        // by the same fraction.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivIndicator.getLayoutParams();
        params.width = MethodsUtil.getScreenWidth() / 5;
        ivIndicator.setLayoutParams(params);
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
        // A row click opens the reply screen with the topic and its position, so a returned result
        // can remove that row; positions at or past the data size are ignored.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int pos, long l) {
                if (pos >= mTopics.size()) {
                    return;
                }
                ModelTopic topic = mTopics.get(pos);
                Intent intent = new Intent(mActivityFrame, ActivityCircleReplyTopic.class);
                intent.putExtra("topic", topic);
                intent.putExtra(CIRCLE, mCircle);
                intent.putExtra("topicPos", pos);
                startActivityForResult(intent, ActivityCircleReplyTopic.REQUEST_CODE_TOPIC_REPLY);
            }
        });
        // Load-more asks for the next page without resetting mIndex, and the empty view shows a
        // loading spinner during that call.
        mListView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void doLoadData() {
                startRequest(false);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // The back-to-top button appears once the first visible row is 20 or more, about
                // one page of results down, and hides again above that.
                if (firstVisibleItem >= 20) {
                    ivTop3.setVisibility(View.VISIBLE);
                } else {
                    ivTop3.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });
        mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // A refresh made while a load-more is still running is dropped without touching
                // the index, and the header closes when that load-more ends.
                if (isRequesting) {
                    return;
                }
                // Resetting the index first makes the success callback clear the old rows instead
                // of appending, so a refresh replaces the list.
                mIndex = 0;
                startRequest(true);
            }
        });
        // Pages 1 to 4 repeat page 0's click, load-more, scroll and refresh wiring against their
        // own list, button, counter and flag.
        mNewListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                if (pos >= mNewTopics.size()) {
                    return;
                }
                ModelTopic topic = mNewTopics.get(pos);
                Intent intent = new Intent(mActivityFrame, ActivityCircleReplyTopic.class);
                intent.putExtra(CIRCLE, mCircle);
                intent.putExtra("topic", topic);
                intent.putExtra("topicPos", pos);
                startActivityForResult(intent, ActivityCircleReplyTopic.REQUEST_CODE_TOPIC_REPLY);
            }
        });
        mNewListView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void doLoadData() {
                startNewTopicsRequest(false);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem >= 20) {
                    ivTop1.setVisibility(View.VISIBLE);
                } else {
                    ivTop1.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });
        mNewPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                if (isNewRequesting) {
                    return;
                }
                mNewIndex = 0;
                startNewTopicsRequest(true);
            }
        });
        mHotListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                if (pos >= mHotTopics.size()) {
                    return;
                }
                ModelTopic topic = mHotTopics.get(pos);
                Intent intent = new Intent(mActivityFrame, ActivityCircleReplyTopic.class);
                intent.putExtra(CIRCLE, mCircle);
                intent.putExtra("topic", topic);
                intent.putExtra("topicPos", pos);
                startActivityForResult(intent, ActivityCircleReplyTopic.REQUEST_CODE_TOPIC_REPLY);
            }
        });
        mHotListView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void doLoadData() {
                startHotTopicsRequest(false);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem >= 20) {
                    ivTop2.setVisibility(View.VISIBLE);
                } else {
                    ivTop2.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });
        mHotPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                if (isHotRequesting) {
                    return;
                }
                mHotIndex = 0;
                startHotTopicsRequest(true);
            }
        });
        mFavoriteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                if (pos >= mFavoriteTopics.size()) {
                    return;
                }
                ModelTopic topic = mFavoriteTopics.get(pos);
                Intent intent = new Intent(mActivityFrame, ActivityCircleReplyTopic.class);
                intent.putExtra(CIRCLE, mCircle);
                intent.putExtra("topic", topic);
                intent.putExtra("topicPos", pos);
                startActivityForResult(intent, ActivityCircleReplyTopic.REQUEST_CODE_TOPIC_REPLY);
            }
        });
        mFavoriteListView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void doLoadData() {
                startFavoriteTopicsRequest(false);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem >= 20) {
                    ivTop4.setVisibility(View.VISIBLE);
                } else {
                    ivTop4.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });
        mFavoritePullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                if (isFavoriteRequesting) {
                    return;
                }
                mFavoriteIndex = 0;
                startFavoriteTopicsRequest(true);
            }
        });
        mAttendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                if (pos >= mAttendTopics.size()) {
                    return;
                }
                ModelTopic topic = mAttendTopics.get(pos);
                Intent intent = new Intent(mActivityFrame, ActivityCircleReplyTopic.class);
                intent.putExtra(CIRCLE, mCircle);
                intent.putExtra("topic", topic);
                intent.putExtra("topicPos", pos);
                startActivityForResult(intent, ActivityCircleReplyTopic.REQUEST_CODE_TOPIC_REPLY);
            }
        });
        mAttendListView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void doLoadData() {
                startAttendTopicsRequest(false);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem >= 20) {
                    ivTop5.setVisibility(View.VISIBLE);
                } else {
                    ivTop5.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });
        mAttendPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                if (isAttendRequesting) {
                    return;
                }
                mAttendIndex = 0;
                startAttendTopicsRequest(true);
            }
        });

        // ViewPagerUtil receives the five page views in index order together with this page
        // listener.
        viewPagerUtil = new ViewPagerUtil(vpPager, views, new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                // curPage is set before setTextColor, which reads it, and it also decides which
                // list a later reply result is applied to.
                curPage = pos;
                setTextColor();

                // A page is loaded on its first visit only: if its list is still empty its refresh
                // view simulates a pull-down, as initOver does for page 0. A page whose last load
                // returned nothing stays empty, so it is reloaded on each visit.
                if (pos == 1) {
                    if (mNewTopics.size() == 0) {
                        mNewPullToRefreshView.simulatePullDown();
                    }
                } else if (pos == 2) {
                    if (mHotTopics.size() == 0) {
                        mHotPullToRefreshView.simulatePullDown();
                    }
                } else if (pos == 0) {
                    if (mTopics.size() == 0) {
                        mPullToRefreshView.simulatePullDown();
                    }
                } else if (pos == 3) {
                    if (mFavoriteTopics.size() == 0) {
                        mFavoritePullToRefreshView.simulatePullDown();
                    }
                } else if (pos == 4) {
                    if (mAttendTopics.size() == 0) {
                        mAttendPullToRefreshView.simulatePullDown();
                    }
                }
            }

            @Override
            public void onPageScrolled(int pos, float percent, int offSet) {
                // The indicator's x is one fifth of the pager offset: screenWidth*pos/5 plus
                // offSet/5. With a 1080-pixel screen, pos 2 and offSet 540, x = 432 + 108 = 540.
                int width = MethodsUtil.getScreenWidth(mActivityFrame) * pos / 5 + offSet / 5;
                // View.setX is not available before Honeycomb, so older devices move the indicator
                // through its left margin instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivIndicator.getLayoutParams();
                    params.setMargins(width, 0, 0, 0);
                    ivIndicator.setLayoutParams(params);
                } else {
                    ivIndicator.setX(width);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Tabs only switch the pager; color and lazy loading follow from onPageSelected. tvNew is
        // bound to R.id.tvFriend and tvHot to R.id.tvAll.
        tvMine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vpPager.setCurrentItem(0);
            }
        });
        tvNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vpPager.setCurrentItem(1);
            }
        });
        tvHot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vpPager.setCurrentItem(2);
            }
        });
        tvFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vpPager.setCurrentItem(3);
            }
        });
        tvAttend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vpPager.setCurrentItem(4);
            }
        });
        ivPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When BusinessUtil.checkNBPhone returns true the tap ends here.
                if (BusinessUtil.checkNBPhone(mActivityFrame)) {
                    return;
                }
                // When getOpenPublish is 0, only a user whose cached circle ids contain this
                // circle's id, compared as a string, may publish; a null id list counts as not a
                // member. Others get a two-button dialog whose confirm button starts a join
                // request.
                if (mCircle.getOpenPublish() == 0) {
                    List<String> ids = GlobalManager.getInstance().getMyCircleIds();
                    if (ids == null || !ids.contains(mCircle.getId() + "")) {
                        DialogUtil.showTwoButtonDialog(mActivityFrame, "提示",
                                "此圈子设置为只有圈内成员才可以发布动态,你需要申请加入吗?", "申请加入",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        startApplyJoinRequest();
                                    }
                                }, "取 消", null, true);
                        return;
                    }
                }
                // Started for result so onActivityResult can switch to and reload the own-topics
                // page after a publish.
                Intent intent = new Intent(mActivityFrame, ActivityCirclePublishTopic.class);
                intent.putExtra(CIRCLE, mCircle);
                startActivityForResult(intent, REQUEST_CODE_PUBLISH_TOPIC);
            }
        });
        ivTop1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each back-to-top button jumps its own list to row 0; see initViews for which
                // button belongs to which page.
                mNewListView.setSelection(0);
            }
        });
        ivTop2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHotListView.setSelection(0);
            }
        });
        ivTop3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListView.setSelection(0);
            }
        });
        ivTop4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFavoriteListView.setSelection(0);
            }
        });
        ivTop5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAttendListView.setSelection(0);
            }
        });
    }

    @Override
    protected void setAdapters() {
        // Adapters are attached after the listeners and before initOver starts the first load.
        mListView.setAdapter(mTopicAdapter);
        mNewListView.setAdapter(mNewTopicAdapter);
        mHotListView.setAdapter(mHotTopicAdapter);
        mFavoriteListView.setAdapter(mFavoriteTopicAdapter);
        mAttendListView.setAdapter(mAttendTopicAdapter);
    }

    @Override
    protected void initOver() {
        // Only page 0 loads at start; the other pages wait for onPageSelected.
        mPullToRefreshView.simulatePullDown();
    }

    /**
     * Loads one page of the user's own topics with mIndex as the page number and 20 per page.
     * Unlike the other four requests, the circle id comes after page and size here. A refresh
     * (true) hides the empty view; a load-more (false) shows a spinner in it.
     */
    private void startRequest(boolean isNewSearch) {
        if (isRequesting) {
            return;
        } else {
            isRequesting = true;
        }
        if (isNewSearch) {
            mListView.setEmptyViewNone();
        } else {
            mListView.setEmptyViewPbLoading();
        }
        // The callbacks change lists and views directly, so they depend on being delivered on the
        // main thread.
        HttpGetCircleTopicList.runTask(mIndex, 20, mCircle.getId(),
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelTopic>>() {
                    @Override
                    public void responseSuccess(List<ModelTopic> result, HttpRequestBaseTask<List<ModelTopic>> task) {
                        mListView.setVisibility(View.VISIBLE);
                        // A full page of 20 adds the load-more footer and a shorter one removes
                        // it. Example: 45 topics arrive as 20, 20 and 5, so the footer shows after
                        // calls 0 and 1 and is removed after call 2, leaving mIndex at 3.
                        if (result.size() >= 20) {
                            mListView.addFooterLoadMore();
                        } else {
                            mListView.removeFooterLoadMore();
                        }
                        // mIndex still holds the number used for this request, so 0 means first
                        // load or refresh and the old rows are dropped before appending.
                        if (mIndex == 0) {
                            mTopics.clear();
                        }
                        mTopics.addAll(result);
                        mTopicAdapter.notifyDataSetChanged();
                        mIndex++;
                        mListView.setEmptyViewEmpty();
                        mPullToRefreshView.onHeaderRefreshComplete();
                        // The flag is cleared last, so a new request can only start once list,
                        // counter and header are all updated.
                        isRequesting = false;
                    }

                    @Override
                    public void responseSuccess(List<ModelTopic> result) {

                    }

                    @Override
                    public void responseFailed(ModelHttpFailed failed, Object request) {
                        // On failure or exception mIndex is unchanged, so the next load-more or
                        // refresh asks for the same page again; the list shows its refresh state
                        // and the flag is cleared so a retry can start.
                        mListView.showRefresh();
                        mListView.setEmptyViewRefresh();
                        mPullToRefreshView.onHeaderRefreshComplete();
                        isRequesting = false;
                    }

                    @Override
                    public void responseException(Exception e, Object request) {
                        mListView.showRefresh();
                        mListView.setEmptyViewRefresh();
                        mPullToRefreshView.onHeaderRefreshComplete();
                        isRequesting = false;
                    }
                });
    }

    /**
     * Loads page mNewIndex of all circle topics with sort flag 0. For a load-more the id of the
     * last loaded topic is sent; on refresh or an empty list, 0. Example: after one page ending
     * with topic id 812, the next call sends index 1 and lastId 812.
     */
    private void startNewTopicsRequest(boolean isNewSearch) {
        if (isNewRequesting) {
            return;
        } else {
            isNewRequesting = true;
        }
        if (isNewSearch) {
            mNewListView.setEmptyViewNone();
        } else {
            mNewListView.setEmptyViewPbLoading();
        }
        int lastId = 0;
        if (mNewTopics.size() > 0 && mNewIndex > 0) {
            lastId = mNewTopics.get(mNewTopics.size() - 1).getId();
        }
        HttpGetCircleAllTopicList.runTask(mCircle.getId(), mNewIndex, 20, lastId, 0,
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelTopic>>() {
                    @Override
                    public void responseSuccess(List<ModelTopic> result, HttpRequestBaseTask<List<ModelTopic>> task) {
                        if (result.size() >= 20) {
                            mNewListView.addFooterLoadMore();
                        } else {
                            mNewListView.removeFooterLoadMore();
                        }
                        if (mNewIndex == 0) {
                            mNewTopics.clear();
                        }
                        mNewTopics.addAll(result);
                        // The task is cast to HttpGetCircleAllTopicList to read its book list; the
                        // adapter's books are replaced only when that list is non-empty, so a page
                        // without books keeps the previous ones.
                        HttpGetCircleAllTopicList httpGetCircleAllTopicList = (HttpGetCircleAllTopicList) task;
                        if (httpGetCircleAllTopicList.getBooks() != null && httpGetCircleAllTopicList.getBooks().size() > 0) {
                            mNewTopicAdapter.setBooks(httpGetCircleAllTopicList.getBooks());
                        }
                        mNewTopicAdapter.notifyDataSetChanged();
                        mNewIndex++;
                        mNewListView.setEmptyViewEmpty();
                        mNewPullToRefreshView.onHeaderRefreshComplete();
                        isNewRequesting = false;
                    }

                    @Override
                    public void responseSuccess(List<ModelTopic> result) {

                    }

                    @Override
                    public void responseFailed(ModelHttpFailed failed, Object request) {
                        mNewListView.showRefresh();
                        mNewListView.setEmptyViewRefresh();
                        mNewPullToRefreshView.onHeaderRefreshComplete();
                        isNewRequesting = false;
                    }

                    @Override
                    public void responseException(Exception e, Object request) {
                        mNewListView.showRefresh();
                        mNewListView.setEmptyViewRefresh();
                        mNewPullToRefreshView.onHeaderRefreshComplete();
                        isNewRequesting = false;
                    }
                });
    }

    /**
     * Same flow as startNewTopicsRequest with sort flag 1; the last loaded topic's id is sent as
     * lastPr.
     */
    private void startHotTopicsRequest(boolean isNewSearch) {
        if (isHotRequesting) {
            return;
        } else {
            isHotRequesting = true;
        }
        if (isNewSearch) {
            mHotListView.setEmptyViewNone();
        } else {
            mHotListView.setEmptyViewPbLoading();
        }
        int lastPr = 0;
        if (mHotTopics.size() > 0 && mHotIndex > 0) {
            lastPr = mHotTopics.get(mHotTopics.size() - 1).getId();
        }
        HttpGetCircleAllTopicList.runTask(mCircle.getId(), mHotIndex, 20, lastPr, 1,
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelTopic>>() {
                    @Override
                    public void responseSuccess(List<ModelTopic> result, HttpRequestBaseTask<List<ModelTopic>> task) {
                        if (result.size() >= 20) {
                            mHotListView.addFooterLoadMore();
                        } else {
                            mHotListView.removeFooterLoadMore();
                        }
                        if (mHotIndex == 0) {
                            mHotTopics.clear();
                        }
                        mHotTopics.addAll(result);
                        HttpGetCircleAllTopicList httpGetCircleAllTopicList = (HttpGetCircleAllTopicList) task;
                        if (httpGetCircleAllTopicList.getBooks() != null && httpGetCircleAllTopicList.getBooks().size() > 0) {
                            mHotTopicAdapter.setBooks(httpGetCircleAllTopicList.getBooks());
                        }
                        mHotTopicAdapter.notifyDataSetChanged();
                        mHotIndex++;
                        mHotListView.setEmptyViewEmpty();
                        mHotPullToRefreshView.onHeaderRefreshComplete();
                        isHotRequesting = false;
                    }

                    @Override
                    public void responseSuccess(List<ModelTopic> result) {

                    }

                    @Override
                    public void responseFailed(ModelHttpFailed failed, Object request) {
                        mHotListView.showRefresh();
                        mHotListView.setEmptyViewRefresh();
                        mHotPullToRefreshView.onHeaderRefreshComplete();
                        isHotRequesting = false;
                    }

                    @Override
                    public void responseException(Exception e, Object request) {
                        mHotListView.showRefresh();
                        mHotListView.setEmptyViewRefresh();
                        mHotPullToRefreshView.onHeaderRefreshComplete();
                        isHotRequesting = false;
                    }
                });
    }

    /**
     * The favorite request sends page number and size only, with no last id; like page 0 it makes
     * its list visible on success, which the new and hot pages do not.
     */
    private void startFavoriteTopicsRequest(boolean isNewSearch) {
        if (isFavoriteRequesting) {
            return;
        } else {
            isFavoriteRequesting = true;
        }
        if (isNewSearch) {
            mFavoriteListView.setEmptyViewNone();
        } else {
            mFavoriteListView.setEmptyViewPbLoading();
        }
        HttpGetCircleFavoriteTopicList.runTask(mCircle.getId(), mFavoriteIndex, 20,
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelTopic>>() {
                    @Override
                    public void responseSuccess(List<ModelTopic> result, HttpRequestBaseTask<List<ModelTopic>> task) {
                        mFavoriteListView.setVisibility(View.VISIBLE);
                        if (result.size() >= 20) {
                            mFavoriteListView.addFooterLoadMore();
                        } else {
                            mFavoriteListView.removeFooterLoadMore();
                        }
                        if (mFavoriteIndex == 0) {
                            mFavoriteTopics.clear();
                        }
                        mFavoriteTopics.addAll(result);
                        mFavoriteTopicAdapter.notifyDataSetChanged();
                        mFavoriteIndex++;
                        mFavoriteListView.setEmptyViewEmpty();
                        mFavoritePullToRefreshView.onHeaderRefreshComplete();
                        isFavoriteRequesting = false;
                    }

                    @Override
                    public void responseSuccess(List<ModelTopic> result) {

                    }

                    @Override
                    public void responseFailed(ModelHttpFailed failed, Object request) {
                        mFavoriteListView.showRefresh();
                        mFavoriteListView.setEmptyViewRefresh();
                        mFavoritePullToRefreshView.onHeaderRefreshComplete();
                        isFavoriteRequesting = false;
                    }

                    @Override
                    public void responseException(Exception e, Object request) {
                        mFavoriteListView.showRefresh();
                        mFavoriteListView.setEmptyViewRefresh();
                        mFavoritePullToRefreshView.onHeaderRefreshComplete();
                        isFavoriteRequesting = false;
                    }
                });
    }

    /**
     * Same flow as the favorite request, against the attend list and its counter.
     */
    private void startAttendTopicsRequest(boolean isNewSearch) {
        if (isAttendRequesting) {
            return;
        } else {
            isAttendRequesting = true;
        }
        if (isNewSearch) {
            mAttendListView.setEmptyViewNone();
        } else {
            mAttendListView.setEmptyViewPbLoading();
        }
        HttpGetCircleAttendTopicList.runTask(mCircle.getId(), mAttendIndex, 20,
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelTopic>>() {
                    @Override
                    public void responseSuccess(List<ModelTopic> result, HttpRequestBaseTask<List<ModelTopic>> task) {
                        mAttendListView.setVisibility(View.VISIBLE);
                        if (result.size() >= 20) {
                            mAttendListView.addFooterLoadMore();
                        } else {
                            mAttendListView.removeFooterLoadMore();
                        }
                        if (mAttendIndex == 0) {
                            mAttendTopics.clear();
                        }
                        mAttendTopics.addAll(result);
                        mAttendTopicAdapter.notifyDataSetChanged();
                        mAttendIndex++;
                        mAttendListView.setEmptyViewEmpty();
                        mAttendPullToRefreshView.onHeaderRefreshComplete();
                        isAttendRequesting = false;
                    }

                    @Override
                    public void responseSuccess(List<ModelTopic> result) {

                    }

                    @Override
                    public void responseFailed(ModelHttpFailed failed, Object request) {
                        mAttendListView.showRefresh();
                        mAttendListView.setEmptyViewRefresh();
                        mAttendPullToRefreshView.onHeaderRefreshComplete();
                        isAttendRequesting = false;
                    }

                    @Override
                    public void responseException(Exception e, Object request) {
                        mAttendListView.showRefresh();
                        mAttendListView.setEmptyViewRefresh();
                        mAttendPullToRefreshView.onHeaderRefreshComplete();
                        isAttendRequesting = false;
                    }
                });
    }

    /**
     * Only these two RESULT_OK cases are handled; any other result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PUBLISH_TOPIC) {
            // performClick on the own-topics tab moves the pager to page 0 and the list jumps to
            // the top; the pull-down is posted 200 ms later, after both were requested.
            tvMine.performClick();
            mListView.setSelection(0);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPullToRefreshView.simulatePullDown();
                }
            }, 200);
        } else if (resultCode == RESULT_OK && requestCode == ActivityCircleReplyTopic.REQUEST_CODE_TOPIC_REPLY && data != null) {
            // The reply screen's topicPos names the row to remove from the page currently shown;
            // -1 or an out-of-range value is ignored. Only pages 0 to 2 are handled, so results on
            // the favorite or attend pages leave their lists as they are.
            int pos = data.getIntExtra("topicPos", -1);
            if (curPage == 1) {
                if (pos >= 0 && pos < mNewTopics.size()) {
                    mNewTopics.remove(pos);
                    mNewTopicAdapter.notifyDataSetChanged();
                }
            } else if (curPage == 2) {
                if (pos >= 0 && pos < mHotTopics.size()) {
                    mHotTopics.remove(pos);
                    mHotTopicAdapter.notifyDataSetChanged();
                }
            } else if (curPage == 0) {
                if (pos >= 0 && pos < mTopics.size()) {
                    mTopics.remove(pos);
                    mTopicAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Paints the tab for curPage in the selected color and the other four unselected; a value
     * outside 0 to 4 changes nothing.
     */
    private void setTextColor() {
        if (curPage == 0) {
            tvNew.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvMine.setTextColor(getResources().getColor(R.color.selected_color));
            tvHot.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvFavorite.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvAttend.setTextColor(getResources().getColor(R.color.un_selected_color));
        } else if (curPage == 1) {
            tvNew.setTextColor(getResources().getColor(R.color.selected_color));
            tvMine.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvHot.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvFavorite.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvAttend.setTextColor(getResources().getColor(R.color.un_selected_color));
        } else if (curPage == 2) {
            tvNew.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvHot.setTextColor(getResources().getColor(R.color.selected_color));
            tvMine.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvFavorite.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvAttend.setTextColor(getResources().getColor(R.color.un_selected_color));
        } else if (curPage == 3) {
            tvNew.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvFavorite.setTextColor(getResources().getColor(R.color.selected_color));
            tvMine.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvHot.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvAttend.setTextColor(getResources().getColor(R.color.un_selected_color));
        } else if (curPage == 4) {
            tvNew.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvAttend.setTextColor(getResources().getColor(R.color.selected_color));
            tvMine.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvFavorite.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvHot.setTextColor(getResources().getColor(R.color.un_selected_color));
        }
    }

    /**
     * Shows a cancellable progress dialog, then starts the join request for this circle.
     * Cancelling clears mHttpApplyJoinCircle and each callback compares against it, so a response
     * after cancel, or after the activity starts finishing, is dropped.
     */
    private void startApplyJoinRequest() {
        showProgressDialog("正在发送请求...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                mHttpApplyJoinCircle = null;
            }
        });
        mHttpApplyJoinCircle = HttpApplyJoinCircle.runTask(mCircle.getId(), mCircle.getName(), new HttpRequestBaseTask.OnHttpRequestListener<String>() {
            @Override
            public void responseSuccess(String result, HttpRequestBaseTask<String> task) {
                // Success compares the task object, while both failure paths compare the request
                // argument, with the stored handle.
                if (!isFinishing() && mHttpApplyJoinCircle == task) {
                    dismissProgressDialog();
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "" + result, "知道了", null, true);
                }
            }

            @Override
            public void responseSuccess(String result) {

            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object request) {
                if (!isFinishing() && request == mHttpApplyJoinCircle) {
                    dismissProgressDialog();
                    // A failure without a message only dismisses the progress dialog and shows
                    // nothing more.
                    if (failed != null && failed.getValue() != null && failed.getValue().length() > 0) {
                        String msg = failed.getValue();
                        DialogUtil.showOneButtonDialog(mActivityFrame, "提示", msg, "知道了", null, true);
                    }
                }
            }

            @Override
            public void responseException(Exception e, Object request) {
                if (!isFinishing() && request == mHttpApplyJoinCircle) {
                    dismissProgressDialog();
                    if (e != null) {
                        // The message names the exception's class rather than its message text.
                        String msg = "申请失败," + e.getClass();
                        DialogUtil.showOneButtonDialog(mActivityFrame, "提示", msg, "知道了", null, true);
                    }
                }
            }
        });
    }

    /**
     * Receives the topic whose author avatar was tapped. When getIsManager() is 1 and the author
     * is not the circle's creator, the user-management dialog opens for that author; otherwise the
     * author's player info is requested.
     */
    public void onUserHeadClicked(ModelTopic topic) {
        if (mCircle.getIsManager() == 1 && mCircle.getCreatorUserId() != topic.getUserId()) {
            BusinessUtil.showCircleUserHeadClickOpDialog(mActivityFrame, topic.getUserId(),
                    topic.getUserName(), mCircle.getId(), mCircle.getName());
        } else {
            BusinessUtil.requestPlayerInfo(mActivityFrame, topic.getUserId());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen comes to the front it closes itself if the global manager reports
        // the circle frozen.
        if (GlobalManager.getInstance().isCircleFreezed()) {
            finish();
        }
    }

    /**
     * Builds a two-action popup anchored just below ivMore near the right edge of the screen.
     */
    private void showMoreOpDialog() {
        final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_4);
        View contentView = LayoutInflater.from(mActivityFrame).inflate(R.layout.sns_view_dialog_more_op_1, null);
        dialog.addContentView(contentView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Both actions are found inside the inflated popup view, not the activity.
        TextView tvSearchUser = (TextView) contentView.findViewById(R.id.tvSearchUser);
        TextView tvChangeStyle = (TextView) contentView.findViewById(R.id.tvChangeStyle);

        tvSearchUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mActivityFrame, ActivitySearchPlayerForVite.class));
                dialog.dismiss();
            }
        });
        tvChangeStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores style 1, looks up the activity below this one before finish is called,
                // then closes the popup and this screen and asks that activity, if still alive, to
                // reopen the circle in the new style; a null result only finishes this screen.
                BusinessUtil.setTopicStyle(1);
                Activity secondTopActivity = BusinessUtil.getSecondTopActivity();
                dialog.dismiss();
                finish();
                if (secondTopActivity != null && !secondTopActivity.isFinishing()) {
                    BusinessUtil.changeCircleTopicStyle(secondTopActivity, mCircle);
                }
            }
        });

        int[] location = new int[2];
        ivMore.getLocationOnScreen(location);
        // With top-left gravity the window's x and y attributes act as offsets from the top-left
        // corner.
        dialog.getWindow().getAttributes().gravity = Gravity.TOP | Gravity.LEFT;

        // y is ivMore's bottom edge on screen, minus the status bar height, plus 8 dp. Example at
        // density 3: top 60, height 144, status bar 72 gives 60 + 144 - 72 + 24 = 156.
        int y = (int) (location[1] + ivMore.getHeight() - MethodsUtil.getStatusBarHeight(mActivityFrame) + MethodsUtil.getScreenDensity() * 8);
        dialog.getWindow().getAttributes().y = y;

        // x leaves 122 dp from the right screen edge, e.g. 1080 - 3 * 122 = 714 pixels at density
        // 3.
        int x = (int) (MethodsUtil.getScreenWidth() - MethodsUtil.getScreenDensity() * 122);
        dialog.getWindow().getAttributes().x = x;
        // A touch outside the popup closes it without running either action.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
