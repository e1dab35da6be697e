/*
 * Hosts a swipeable community feed with three or four tabs, each pairing a pull-to-refresh wrapper
 * with a load-more list: followed users, mentions of the current user, the user's own posts, and,
 * only when the online config param "allTopic" is "1", a first hot tab whose list carries a grid
 * of topic types in its header. The lifecycle hooks from ActivityFrame build the shared lists and
 * adapters, inflate one page per tab, wire listeners and attach adapters, and initOver loads only
 * the first visible tab. Other tabs load lazily the first time they are selected with an empty
 * list. Each tab's start…Request method pages through the server twenty items at a time, guarded
 * by its own in-flight flag, and replaces its list when the page index is 0. Results from the
 * publish and reply screens come back through onActivityResult, which either reloads the user's
 * own tab or removes a topic from the current tab's list by position.
 */
package com.lannezo.ytaonovel.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import com.lannezo.ytaonovel.adapter.AdapterTopicTypeGrid;
import com.lannezo.ytaonovel.asynctask.HttpGetAllTopicList;
import com.lannezo.ytaonovel.asynctask.HttpGetAtMeTopicList;
import com.lannezo.ytaonovel.asynctask.HttpGetBanReplyTopicIds;
import com.lannezo.ytaonovel.asynctask.HttpGetFollowUserTopicList;
import com.lannezo.ytaonovel.asynctask.HttpGetMyTopicList;
import com.lannezo.ytaonovel.asynctask.HttpGetTopicTypeList;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.control.MyGridView;
import com.lannezo.ytaonovel.control.PullToRefreshView;
import com.lannezo.ytaonovel.manager.GlobalManager;
import com.lannezo.ytaonovel.manager.OnlineConfigManager;
import com.lannezo.ytaonovel.model.ModelBanTopicReply;
import com.lannezo.ytaonovel.model.ModelTopic;
import com.lannezo.ytaonovel.model.ModelTopicType;
import com.lannezo.ytaonovel.model.ModelWeb;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.ViewPagerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区动态列表界面
 */

public class ActivityMyTopicList extends ActivityFrame {

    /**
     * Request code passed to startActivityForResult for the publish screen; onActivityResult
     * matches it together with RESULT_OK to treat the return as a successful post.
     */
    public static final int REQUEST_CODE_PUBLISH_TOPIC = 0x1111;

    /**
     * This static field is set to the latest instance in initValues and cleared in onDestroy.
     */
    public static ActivityFrame mInstance;

    @Override
    protected void onDestroy() {
        // Only clears the static reference when it still points at this instance, so destroying an
        // older instance does not wipe the reference held by a newer one created afterwards.
        if (mInstance == this) {
            mInstance = null;
        }
        super.onDestroy();
    }

    private ImageView ivPublish;
    private ImageView ivRule;
    private ImageView ivMore;
    private TextView tvMsg;
    private ViewPager vpPager;

    private TextView tvMine;
    private TextView tvAtMe;
    private TextView tvFriend;
    private TextView tvAll;
    private ImageView ivIndicator;

    private List<View> views;
    private ViewPagerUtil viewPagerUtil;  //viewpager工具类

    /**
     * Index of the selected ViewPager page; starts at 0 and is updated in onPageSelected. Which
     * list it stands for depends on tabCount: with four tabs 0 is hot, 1 followed, 2 at-me and 3
     * mine, with three tabs 0 is followed, 1 at-me and 2 mine.
     */
    private int curPage;
    private int tabCount;  //tab个数(最多4个，正常3个)

    /**
     * Grid placed inside the header view of the hot list, so it scrolls with that list rather than
     * staying fixed.
     */
    private MyGridView mHeaderGrid;

    /**
     * Filled from the hot-list response on page 0 and padded with null entries up to a multiple of
     * four, so readers must tolerate null elements.
     */
    private List<ModelTopicType> mTopicTypes;
    private AdapterTopicTypeGrid mTopicTypeAdapter;

    //热点
    private PullToRefreshView mAllPullToRefreshView;
    private LoadMoreListView mAllListView;
    private boolean isAllRequesting;    //正在刷新热点数据
    /**
     * Zero-based index of the next hot page to request; reset to 0 before a refresh or first load
     * and incremented after each successful response.
     */
    private int mAllIndex;
    private AdapterFriendTopicList mAllTopicAdapter;
    private List<ModelTopic> mAllTopics;
    /**
     * Back-to-top button of the hot page; the suffixes differ by tab: ivTop1 is hot, ivTop2 at-me,
     * ivTop3 followed and ivTop4 mine.
     */
    private ImageView ivTop1;

    //关注的人
    private PullToRefreshView mFriendPullToRefreshView;
    private LoadMoreListView mFriendListView;
    private boolean isFriendRequesting;    //正在刷新关注的人数据
    private int mFriendIndex;
    private AdapterFriendTopicList mFriendTopicAdapter;
    private List<ModelTopic> mFriendTopics;
    private ImageView ivTop3;

    //@我的
    private PullToRefreshView mAtMePullToRefreshView;
    private LoadMoreListView mAtMeListView;
    private boolean isAtMeRequesting;    //正在刷新@我的数据
    private int mAtMeIndex;
    private AdapterFriendTopicList mAtMeTopicAdapter;
    private List<ModelTopic> mAtMeTopics;
    private ImageView ivTop2;

    //我的动态
    private PullToRefreshView mPullToRefreshView;
    private LoadMoreListView mListView;
    private boolean isRequesting;    //正在刷新我的数据
    /**
     * Next page index for the user's own list, following the same reset-to-zero and
     * increment-on-success rule as the other three indices.
     */
    private int mIndex;
    private AdapterTopicList mTopicAdapter;
    private List<ModelTopic> mTopics;
    private ImageView ivTop4;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_my_topic_list);
    }

    @Override
    protected void initValues() {
        // initViews reads both views and tabCount, so they must already be set up here before any
        // view is inflated.
        mInstance = this;
        views = new ArrayList<View>();
        mTopics = new ArrayList<ModelTopic>();
        // Every list created here is afterwards only mutated in place by clear, addAll and remove
        // and never reassigned, and each change is followed by notifyDataSetChanged on the adapter
        // built from that same list.
        mTopicAdapter = new AdapterTopicList(mTopics, mActivityFrame);
        mAtMeTopics = new ArrayList<ModelTopic>();
        mAtMeTopicAdapter = new AdapterFriendTopicList(mAtMeTopics, mActivityFrame);
        mFriendTopics = new ArrayList<ModelTopic>();
        mFriendTopicAdapter = new AdapterFriendTopicList(mFriendTopics, mActivityFrame);
        mAllTopics = new ArrayList<ModelTopic>();
        mAllTopicAdapter = new AdapterFriendTopicList(mAllTopics, mActivityFrame);
        mTopicTypes = new ArrayList<ModelTopicType>();
        mTopicTypeAdapter = new AdapterTopicTypeGrid(mTopicTypes, mActivityFrame);
        // Three tabs by default; the remote param switches on the hot tab, which then takes pager
        // index 0 and shifts the other tabs up by one.
        tabCount = 3;
        if (OnlineConfigManager.getConfigParams(mActivityFrame, "allTopic").equals("1")) {
            tabCount = 4;
        }
    }

    @Override
    protected void initViews() {
        ivPublish = (ImageView) findViewById(R.id.ivPublish);
        ivRule = (ImageView) findViewById(R.id.ivRule);
        ivMore = (ImageView) findViewById(R.id.ivMore);
        tvMsg = (TextView) findViewById(R.id.tvMsg);
        vpPager = (ViewPager) findViewById(R.id.vpPager);
        tvMine = (TextView) findViewById(R.id.tvMine);
        tvAtMe = (TextView) findViewById(R.id.tvAtMe);
        tvFriend = (TextView) findViewById(R.id.tvFriend);
        tvAll = (TextView) findViewById(R.id.tvAll);
        ivIndicator = (ImageView) findViewById(R.id.ivIndicator);

        //热点
        View headView = LayoutInflater.from(this).inflate(R.layout.pager_my_topic_list, null);
        // The hot page is inflated and its fields bound in both modes so listeners and adapters
        // can be attached without null checks, but it only joins the pager when four tabs are
        // shown.
        if (tabCount == 4) {
            views.add(headView);
        }
        ivTop1 = (ImageView) headView.findViewById(R.id.ivTop);
        mAllListView = (LoadMoreListView) headView.findViewById(R.id.listView);
        mAllPullToRefreshView = (PullToRefreshView) headView.findViewById(R.id.pullRefreshView);
        mAllPullToRefreshView.setNeedPullDownUpdate(true);
        mAllPullToRefreshView.setNeedPullHighLoadMore(false);

        //动态类型头部
        View headerView = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_all_topic_header, null);

        // The topic type grid lives in a separate header layout that is attached to the hot list
        // just below.
        mHeaderGrid = (MyGridView) headerView.findViewById(R.id.gridViewType);

        // The header occupies list position 0, which is why the hot list's click handler subtracts
        // one from the position before indexing mAllTopics.
        mAllListView.addHeaderView(headerView);

        //关注的人
        headView = LayoutInflater.from(this).inflate(R.layout.pager_my_topic_list, null);
        // Pages are appended in the order hot (optional), followed, at-me, mine; this order must
        // match the indices used in onPageSelected, setTextColor, the tab click listeners and
        // onActivityResult.
        views.add(headView);
        ivTop3 = (ImageView) headView.findViewById(R.id.ivTop);
        mFriendListView = (LoadMoreListView) headView.findViewById(R.id.listView);
        mFriendPullToRefreshView = (PullToRefreshView) headView.findViewById(R.id.pullRefreshView);
        mFriendPullToRefreshView.setNeedPullDownUpdate(true);
        mFriendPullToRefreshView.setNeedPullHighLoadMore(false);
        //@我的
        headView = LayoutInflater.from(this).inflate(R.layout.pager_my_topic_list, null);
        views.add(headView);
        ivTop2 = (ImageView) headView.findViewById(R.id.ivTop);
        mAtMeListView = (LoadMoreListView) headView.findViewById(R.id.listView);
        mAtMePullToRefreshView = (PullToRefreshView) headView.findViewById(R.id.pullRefreshView);
        mAtMePullToRefreshView.setNeedPullDownUpdate(true);
        mAtMePullToRefreshView.setNeedPullHighLoadMore(false);
        //我的动态
        headView = LayoutInflater.from(this).inflate(R.layout.pager_my_topic_list, null);
        views.add(headView);
        ivTop4 = (ImageView) headView.findViewById(R.id.ivTop);
        mListView = (LoadMoreListView) headView.findViewById(R.id.listView);
        mPullToRefreshView = (PullToRefreshView) headView.findViewById(R.id.pullRefreshView);
        mPullToRefreshView.setNeedPullDownUpdate(true);
        mPullToRefreshView.setNeedPullHighLoadMore(false);
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("社区动态");
        // Only the own and followed lists get custom empty texts; the at-me and hot lists keep
        // whatever the layout provides.
        mListView.getTvEmpty().setText("您还没有发布过动态\n点击底部发布按钮发布动态");
        mFriendListView.getTvEmpty().setText("您关注的人还没有发布过动态");
        setTextColor();
        if (tabCount == 4) {
            tvAll.setVisibility(View.VISIBLE);
        }
        //调整指示器(下划线)
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivIndicator.getLayoutParams();
        // Underline width is one tab's share of the screen, for example 1080 px wide with three
        // tabs gives 360 px, with four tabs 270 px.
        layoutParams.width = MethodsUtil.getScreenWidth() / tabCount;
        ivIndicator.setLayoutParams(layoutParams);
        //获取顶部消息
        String msg = OnlineConfigManager.getConfigParams(mActivityFrame, "snsmsg");
        // An empty config value leaves the layout's own message text in place.
        if (msg.length() > 0) {
            tvMsg.setText(msg);
        }
    }

    @Override
    protected void setListeners() {
        ivPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When this check returns true the click is abandoned without opening the publish
                // screen or requesting anything.
                if (BusinessUtil.checkNBPhone(mActivityFrame)) {
                    return;
                }

                // Publishing needs the topic type list cached in GlobalManager; if it is empty the
                // types are fetched first and startRequestTopicTypes opens the publish screen on
                // success.
                if (GlobalManager.getInstance().getTopicTypes().size() > 0) {
                    //跳转到发表动态界面
                    Intent intent = new Intent(mActivityFrame, ActivityPublishTopic.class);
                    startActivityForResult(intent, REQUEST_CODE_PUBLISH_TOPIC);
                } else {
                    //启动获取动态类别列表的接口
                    startRequestTopicTypes();
                }
            }
        });
        //设置更多按钮
        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMoreOpDialog();
            }
        });
        //我的列表
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Any row at or past the end of the data, such as a load-more footer, is ignored
                // so mTopics.get cannot go out of range.
                if (position >= mTopics.size()) {
                    return;
                }

                ModelTopic model = mTopics.get(position);
                Intent intent = new Intent(mActivityFrame, ActivityReplyTopic.class);
                // The position travels with the topic so the reply screen can hand it back and
                // onActivityResult can remove the matching row.
                intent.putExtra("topic", model);
                intent.putExtra("topicPos", position);
                startActivityForResult(intent, ActivityReplyTopic.REQUEST_CODE_TOPIC_REPLY);
            }
        });
        mListView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The back-to-top button appears once twenty or more rows, one full page, have
                // scrolled above the top edge, and hides again below that.
                if (firstVisibleItem >= 20) {
                    ivTop4.setVisibility(View.VISIBLE);
                } else {
                    ivTop4.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void doLoadData() {
                // Loads the next page using the current mIndex; startRequest ignores the call
                // while a request is still running.
                startRequest();
            }
        });
        mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // A pull-down resets the page index so the response clears and replaces the list
                // instead of appending.
                mIndex = 0;
                startRequest();
            }
        });
        //@我的
        mAtMeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Same guard as the own list: clicks on rows beyond the loaded data are dropped.
                if (position >= mAtMeTopics.size()) {
                    return;
                }

                ModelTopic model = mAtMeTopics.get(position);
                Intent intent = new Intent(mActivityFrame, ActivityReplyTopic.class);
                intent.putExtra("topic", model);
                intent.putExtra("topicPos", position);
                startActivityForResult(intent, ActivityReplyTopic.REQUEST_CODE_TOPIC_REPLY);
            }
        });
        mAtMeListView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem >= 20) {
                    ivTop2.setVisibility(View.VISIBLE);
                } else {
                    ivTop2.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void doLoadData() {
                startAtMeRequest();
            }
        });
        mAtMePullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Resetting to page 0 makes startAtMeRequest clear mAtMeTopics before adding the
                // fresh results.
                mAtMeIndex = 0;
                startAtMeRequest();
            }
        });
        //关注的人
        mFriendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (position >= mFriendTopics.size()) {
                    return;
                }

                ModelTopic model = mFriendTopics.get(position);
                Intent intent = new Intent(mActivityFrame, ActivityReplyTopic.class);
                intent.putExtra("topic", model);
                intent.putExtra("topicPos", position);
                startActivityForResult(intent, ActivityReplyTopic.REQUEST_CODE_TOPIC_REPLY);
            }
        });
        mFriendListView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem >= 20) {
                    ivTop3.setVisibility(View.VISIBLE);
                } else {
                    ivTop3.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void doLoadData() {
                startFriendRequest();
            }
        });
        mFriendPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Refresh of the followed list from page 0; the in-flight flag inside
                // startFriendRequest still blocks it if a load is running.
                mFriendIndex = 0;
                startFriendRequest();
            }
        });
        //热点
        mAllListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Shifts past the header view; for example a tap on position 3 opens
                // mAllTopics.get(2), and a tap on the header itself gives -1 and is ignored.
                int index = position - 1;
                if (index < 0 || index >= mAllTopics.size()) {
                    return;
                }

                ModelTopic model = mAllTopics.get(index);
                Intent intent = new Intent(mActivityFrame, ActivityReplyTopic.class);
                intent.putExtra("topic", model);
                //position -1: 表示有headerView存在
                intent.putExtra("topicPos", index);
                startActivityForResult(intent, ActivityReplyTopic.REQUEST_CODE_TOPIC_REPLY);
            }
        });

        mHeaderGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid may show null padding cells after the real types; both the range check
                // and the null check below make taps on them do nothing.
                if (position >= mTopicTypes.size()) {
                    return;
                }

                ModelTopicType type = mTopicTypes.get(position);
                if (type == null) {
                    return;
                }

                Intent intent = new Intent(mActivityFrame, ActivityTypeTopicList.class);
                intent.putExtra("type", type);
                startActivity(intent);
            }
        });

        mAllListView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem >= 20) {
                    ivTop1.setVisibility(View.VISIBLE);
                } else {
                    ivTop1.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void doLoadData() {
                // Passing false makes startAllRequest send the id of the last loaded hot topic as
                // the starting point of the next page.
                startAllRequest(false);
            }
        });
        mAllPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                mAllIndex = 0;
                // With isRefresh true the start id sent to the server stays 0 and page index 0
                // clears both the hot list and the type grid.
                startAllRequest(true);
            }
        });
        // Binds the page views to the pager; the listener keeps the underline, tab colours and
        // curPage in step with swipes and tab taps.
        viewPagerUtil = new ViewPagerUtil(vpPager, views, new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
                // Moves the underline by whole tabs plus the drag offset scaled down by tabCount,
                // for example a 1080 px screen with three tabs, page 1 and 540 px offset gives 360
                // + 180 = 540.
                int x = MethodsUtil.getScreenWidth(mActivityFrame) * i / tabCount + (i2) / tabCount;
                ivIndicator.setX(x);
            }

            @Override
            public void onPageSelected(int i) {
                // curPage must be set before setTextColor, which reads it to decide which tab
                // label is highlighted.
                curPage = i;
                setTextColor();
                // Each tab loads only on its first selection while its list is empty; the first
                // page itself is loaded by initOver, since selecting page 0 at start fires no
                // page-selected callback.
                if (tabCount == 4) {
                    if (i == 0) {
                        //热点
                        if (mAllTopics.size() == 0) {
                            mAllIndex = 0;
                            startAllRequest(false);
                        }
                    } else if (i == 1) {
                        if (mFriendTopics.size() == 0) {
                            mFriendIndex = 0;
                            startFriendRequest();
                        }
                    } else if (i == 2) {
                        if (mAtMeTopics.size() == 0) {
                            mAtMeIndex = 0;
                            startAtMeRequest();
                        }
                    } else if (i == 3) {
                        if (mTopics.size() == 0) {
                            mIndex = 0;
                            startRequest();
                        }
                    }
                } else {
                    if (i == 0) {
                        if (mFriendTopics.size() == 0) {
                            mFriendIndex = 0;
                            startFriendRequest();
                        }
                    } else if (i == 1) {
                        if (mAtMeTopics.size() == 0) {
                            mAtMeIndex = 0;
                            startAtMeRequest();
                        }
                    } else if (i == 2) {
                        if (mTopics.size() == 0) {
                            mIndex = 0;
                            startRequest();
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Tab labels map to pager indices the same way the pages were added, so in three-tab mode
        // followed is 0 rather than 1.
        if (tabCount == 4) {
            tvAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    vpPager.setCurrentItem(0);
                }
            });
            tvFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    vpPager.setCurrentItem(1);
                }
            });
            tvAtMe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    vpPager.setCurrentItem(2);
                }
            });
            tvMine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    vpPager.setCurrentItem(3);
                }
            });
        } else {
            tvFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    vpPager.setCurrentItem(0);
                }
            });
            tvAtMe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    vpPager.setCurrentItem(1);
                }
            });
            tvMine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    vpPager.setCurrentItem(2);
                }
            });
            // In three-tab mode tvAll is never made visible here and its tap deliberately does
            // nothing.
            tvAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
        // Each back-to-top button jumps its own list straight to row 0 without scrolling
        // animation.
        ivTop4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListView.setSelection(0);
            }
        });
        ivTop3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFriendListView.setSelection(0);
            }
        });
        ivTop2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAtMeListView.setSelection(0);
            }
        });
        ivTop1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAllListView.setSelection(0);
            }
        });
        tvMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String msg = tvMsg.getText().toString();
                // Shows the full message text in a one-button dialog, which helps when the
                // marquee-style banner is cut off.
                DialogUtil.showOneButtonDialog(mActivityFrame, "提示", msg, "知道了", null, true);
            }
        });
        ivRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the community rules page in the in-app web screen, with the nocache extra
                // set.
                ModelWeb modelWeb = new ModelWeb();
                modelWeb.setTitle("阅听社区规则");
                modelWeb.setUrl("https://m.community.example/pages/Html/snsRule.html");
                Intent intent = new Intent(mActivityFrame, ActivityWeb.class);
                intent.putExtra("nocache", true);
                intent.putExtra("web", modelWeb);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void setAdapters() {
        mListView.setAdapter(mTopicAdapter);
        mAtMeListView.setAdapter(mAtMeTopicAdapter);
        mFriendListView.setAdapter(mFriendTopicAdapter);
        // Attaching the adapter after addHeaderView in initViews keeps the header ordering valid
        // on older Android releases, which reject a header added after setAdapter.
        mAllListView.setAdapter(mAllTopicAdapter);
        mHeaderGrid.setAdapter(mTopicTypeAdapter);
    }

    @Override
    protected void initOver() {
        // Loads whichever tab sits at pager index 0 in the current mode; the ban list and
        // blacklist fetched next are needed later for filtering topics and replies.
        if (tabCount == 4) {
            startAllRequest(false);
        } else {
            startFriendRequest();
        }

        //获取被屏蔽帖子回复ID的集合
        startGetBanReplyTopicIds();

        //拉取日记黑名单
        BusinessUtil.requestTopicBlackList();

        // After 60 seconds the top message banner is hidden; INVISIBLE keeps its space in the
        // layout so the pager does not jump.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tvMsg.setFocusable(false);
                tvMsg.setVisibility(View.INVISIBLE);
            }
        }, 60 * 1000);
    }

    private void startRequest() {
        // Only one own-list request runs at a time; every response path below clears the flag so
        // the next pull or load can proceed.
        if (isRequesting) {
            return;
        }

        isRequesting = true;
        // Shows the loading state in the list's empty view while the first or next page is
        // fetched.
        mListView.setEmptyViewPbLoading();
        HttpGetMyTopicList.runTask(mIndex, 20,
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelTopic>>() {
                    @Override
                    public void responseSuccess(List<ModelTopic> list, HttpRequestBaseTask<List<ModelTopic>> httpRequestBaseTask) {
                        mListView.setVisibility(View.VISIBLE);
                        // Twenty is the page size sent to the server; a full page of 20 suggests
                        // more data and shows the load-more footer, while 19 or fewer removes it
                        // as the last page.
                        if (list.size() >= 20) {
                            mListView.addFooterLoadMore();
                        } else {
                            mListView.removeFooterLoadMore();
                        }
                        // Page 0 means a first load or a refresh, so the old rows are dropped
                        // before the new ones are appended.
                        if (mIndex == 0) {
                            mTopics.clear();
                        }
                        mTopics.addAll(list);
                        mTopicAdapter.notifyDataSetChanged();
                        // Advanced only on success, so a failed load retries the same page next
                        // time.
                        mIndex++;
                        mListView.setEmptyViewEmpty();
                        mPullToRefreshView.onHeaderRefreshComplete();
                        isRequesting = false;
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed modelHttpFailed, Object o) {
                        // On failure the list keeps its current rows, shows its retry state and
                        // ends the pull-down animation so the user can try again.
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

                    // This single-argument overload is left empty; all handling happens in the
                    // overload that also receives the task.
                    @Override
                    public void responseSuccess(List<ModelTopic> list) {

                    }
                });
    }

    //请求@我的列表
    private void startAtMeRequest() {
        if (isAtMeRequesting) {
            return;
        }

        isAtMeRequesting = true;
        mAtMeListView.setEmptyViewPbLoading();
        HttpGetAtMeTopicList.runTask(mAtMeIndex, 20,
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelTopic>>() {
                    @Override
                    public void responseSuccess(List<ModelTopic> list, HttpRequestBaseTask<List<ModelTopic>> httpRequestBaseTask) {
                        if (list.size() >= 20) {
                            mAtMeListView.addFooterLoadMore();
                        } else {
                            mAtMeListView.removeFooterLoadMore();
                        }
                        if (mAtMeIndex == 0) {
                            mAtMeTopics.clear();
                        }
                        //过滤黑名单用户发布的日记
                        GlobalManager.getInstance().filterBlackListTopic(list);
                        // The new page is passed through the blacklist filter before being
                        // appended; the user's own list skips this step.
                        mAtMeTopics.addAll(list);
                        mAtMeTopicAdapter.notifyDataSetChanged();
                        mAtMeIndex++;
                        mAtMeListView.setEmptyViewEmpty();
                        mAtMePullToRefreshView.onHeaderRefreshComplete();
                        isAtMeRequesting = false;
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed modelHttpFailed, Object o) {
                        mAtMeListView.showRefresh();
                        mAtMeListView.setEmptyViewRefresh();
                        mAtMePullToRefreshView.onHeaderRefreshComplete();
                        isAtMeRequesting = false;
                    }

                    @Override
                    public void responseException(Exception e, Object o) {
                        mAtMeListView.showRefresh();
                        mAtMeListView.setEmptyViewRefresh();
                        mAtMePullToRefreshView.onHeaderRefreshComplete();
                        isAtMeRequesting = false;
                    }

                    @Override
                    public void responseSuccess(List<ModelTopic> list) {

                    }
                });
    }

    //请求关注的人的数据
    private void startFriendRequest() {
        if (isFriendRequesting) {
            return;
        }

        // Followed-user topics use the same paging scheme: page index plus a page size of 20, with
        // the response replacing the list on page 0.
        isFriendRequesting = true;
        mFriendListView.setEmptyViewPbLoading();
        HttpGetFollowUserTopicList.runTask(mFriendIndex, 20,
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelTopic>>() {
                    @Override
                    public void responseSuccess(List<ModelTopic> list, HttpRequestBaseTask<List<ModelTopic>> httpRequestBaseTask) {
                        if (list.size() >= 20) {
                            mFriendListView.addFooterLoadMore();
                        } else {
                            mFriendListView.removeFooterLoadMore();
                        }
                        if (mFriendIndex == 0) {
                            mFriendTopics.clear();
                        }
                        //过滤黑名单用户发布的日记
                        GlobalManager.getInstance().filterBlackListTopic(list);
                        // Filtered by the blacklist before display, like the at-me and hot lists.
                        mFriendTopics.addAll(list);
                        mFriendTopicAdapter.notifyDataSetChanged();
                        mFriendIndex++;
                        mFriendListView.setEmptyViewEmpty();
                        mFriendPullToRefreshView.onHeaderRefreshComplete();
                        isFriendRequesting = false;
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed modelHttpFailed, Object o) {
                        mFriendListView.showRefresh();
                        mFriendListView.setEmptyViewRefresh();
                        mFriendPullToRefreshView.onHeaderRefreshComplete();
                        isFriendRequesting = false;
                    }

                    @Override
                    public void responseException(Exception e, Object o) {
                        mFriendListView.showRefresh();
                        mFriendListView.setEmptyViewRefresh();
                        mFriendPullToRefreshView.onHeaderRefreshComplete();
                        isFriendRequesting = false;
                    }

                    @Override
                    public void responseSuccess(List<ModelTopic> list) {

                    }
                });
    }

    //请求所有热点数据
    private void startAllRequest(final boolean isRefresh) {
        // Hot requests also send a start id; concurrent calls from pull, load-more and page
        // selection are dropped while one is in flight.
        if (isAllRequesting) {
            return;
        }

        isAllRequesting = true;
        int startId = 0;
        mAllListView.setEmptyViewPbLoading();
        // For load-more the id of the last row is sent, for example a list ending in topic 9876
        // sends 9876; a refresh or an empty list sends 0.
        if (mAllTopics.size() > 0 && !isRefresh) {
            startId = mAllTopics.get(mAllTopics.size() - 1).getId();
        }
        HttpGetAllTopicList.runTask(mAllIndex, 20, startId, 0,
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelTopic>>() {
                    @Override
                    public void responseSuccess(List<ModelTopic> list, HttpRequestBaseTask<List<ModelTopic>> httpRequestBaseTask) {
                        // The cast is needed to reach the extra type and book data that only the
                        // hot-list task carries alongside the topics.
                        HttpGetAllTopicList allTopicList = (HttpGetAllTopicList) httpRequestBaseTask;
                        if (list.size() >= 20) {
                            mAllListView.addFooterLoadMore();
                        } else {
                            mAllListView.removeFooterLoadMore();
                        }
                        // Only a page-0 response rebuilds the type grid, so loading further pages
                        // leaves the header unchanged.
                        if (mAllIndex == 0) {
                            mAllTopics.clear();
                            mTopicTypes.clear();
                            if (allTopicList.getTypes() != null) {
                                mTopicTypes.addAll(allTopicList.getTypes());
                                // Pads the grid to a multiple of four with null cells, for example
                                // 5 types leave remainder 1 and gain three nulls for 8 cells, 6
                                // gain two, 7 gain one, and 8 gain none.
                                if (mTopicTypes.size() % 4 == 1) {
                                    //空3个
                                    mTopicTypes.add(null);
                                    mTopicTypes.add(null);
                                    mTopicTypes.add(null);
                                } else if (mTopicTypes.size() % 4 == 2) {
                                    //空2个
                                    mTopicTypes.add(null);
                                    mTopicTypes.add(null);
                                } else if (mTopicTypes.size() % 4 == 3) {
                                    //空1个
                                    mTopicTypes.add(null);
                                }
                            }
                            mTopicTypeAdapter.notifyDataSetChanged();
                        }
                        //过滤黑名单用户发布的日记
                        GlobalManager.getInstance().filterBlackListTopic(list);
                        mAllTopics.addAll(list);
                        // Books are handed to the adapter only when the response contains some, so
                        // an empty or missing list keeps the books from an earlier response.
                        if (allTopicList.getBooks() != null && allTopicList.getBooks().size() > 0) {
                            mAllTopicAdapter.setBooks(allTopicList.getBooks());
                        }
                        mAllTopicAdapter.notifyDataSetChanged();
                        mAllIndex++;
                        mAllListView.setEmptyViewEmpty();
                        mAllPullToRefreshView.onHeaderRefreshComplete();
                        isAllRequesting = false;
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed modelHttpFailed, Object o) {
                        mAllListView.showRefresh();
                        mAllListView.setEmptyViewRefresh();
                        mAllPullToRefreshView.onHeaderRefreshComplete();
                        isAllRequesting = false;
                    }

                    @Override
                    public void responseException(Exception e, Object o) {
                        mAllListView.showRefresh();
                        mAllListView.setEmptyViewRefresh();
                        mAllPullToRefreshView.onHeaderRefreshComplete();
                        isAllRequesting = false;
                    }

                    @Override
                    public void responseSuccess(List<ModelTopic> list) {

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a successful post the view switches to the user's own tab through its label,
        // scrolls to the top and then reloads.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_PUBLISH_TOPIC) {
            //发表动态成功
            tvMine.performClick();
            // Jumping to row 0 first puts the list's top in view before the pull-down refresh
            // below starts.
            mListView.setSelection(0);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Triggers the pull-down on the own list; its header-refresh listener resets
                    // mIndex and calls startRequest to fetch page 0 with the new post.
                    mPullToRefreshView.simulatePullDown();
                }
            }, 100);
        } else if (resultCode == Activity.RESULT_OK && requestCode == ActivityReplyTopic.REQUEST_CODE_TOPIC_REPLY) {
            //从回复界面返回，移除对应位置的帖子
            if (data == null) {
                return;
            }

            // The reply screen returns the position it was given; -1 when absent, which the bounds
            // checks below reject.
            int topicPos = data.getIntExtra("topicPos", -1);
            // The list to edit is chosen from curPage using the same tab order as the pager, so in
            // four-tab mode page 1 is followed while in three-tab mode page 0 is.
            if (tabCount == 4) {
                if (curPage == 0) {
                    if (topicPos >= 0 && topicPos < mAllTopics.size()) {
                        mAllTopics.remove(topicPos);
                        mAllTopicAdapter.notifyDataSetChanged();
                    }
                } else if (curPage == 1) {
                    if (topicPos >= 0 && topicPos < mFriendTopics.size()) {
                        mFriendTopics.remove(topicPos);
                        mFriendTopicAdapter.notifyDataSetChanged();
                    }
                } else if (curPage == 2) {
                    if (topicPos >= 0 && topicPos < mAtMeTopics.size()) {
                        mAtMeTopics.remove(topicPos);
                        mAtMeTopicAdapter.notifyDataSetChanged();
                    }
                } else if (curPage == 3) {
                    // The bounds check also covers the case where the list changed size while the
                    // reply screen was open, avoiding an out-of-range removal.
                    if (topicPos >= 0 && topicPos < mTopics.size()) {
                        mTopics.remove(topicPos);
                        mTopicAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                if (curPage == 0) {
                    if (topicPos >= 0 && topicPos < mFriendTopics.size()) {
                        mFriendTopics.remove(topicPos);
                        mFriendTopicAdapter.notifyDataSetChanged();
                    }
                } else if (curPage == 1) {
                    if (topicPos >= 0 && topicPos < mAtMeTopics.size()) {
                        mAtMeTopics.remove(topicPos);
                        mAtMeTopicAdapter.notifyDataSetChanged();
                    }
                } else if (curPage == 2) {
                    if (topicPos >= 0 && topicPos < mTopics.size()) {
                        mTopics.remove(topicPos);
                        mTopicAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Highlights exactly one tab label for curPage and greys the other three; tvAll is greyed in
     * three-tab mode even though it is not shown there.
     */
    private void setTextColor() {
        if (tabCount == 4) {
            if (curPage == 0) {
                tvFriend.setTextColor(getResources().getColor(R.color.un_selected_color));
                tvAll.setTextColor(getResources().getColor(R.color.selected_color));
                tvMine.setTextColor(getResources().getColor(R.color.un_selected_color));
                tvAtMe.setTextColor(getResources().getColor(R.color.un_selected_color));
            } else if (curPage == 1) {
                tvFriend.setTextColor(getResources().getColor(R.color.selected_color));
                tvMine.setTextColor(getResources().getColor(R.color.un_selected_color));
                tvAll.setTextColor(getResources().getColor(R.color.un_selected_color));
                tvAtMe.setTextColor(getResources().getColor(R.color.un_selected_color));
            } else if (curPage == 2) {
                tvFriend.setTextColor(getResources().getColor(R.color.un_selected_color));
                tvAtMe.setTextColor(getResources().getColor(R.color.selected_color));
                tvAll.setTextColor(getResources().getColor(R.color.un_selected_color));
                tvMine.setTextColor(getResources().getColor(R.color.un_selected_color));
            } else if (curPage == 3) {
                tvFriend.setTextColor(getResources().getColor(R.color.un_selected_color));
                tvMine.setTextColor(getResources().getColor(R.color.selected_color));
                tvAll.setTextColor(getResources().getColor(R.color.un_selected_color));
                tvAtMe.setTextColor(getResources().getColor(R.color.un_selected_color));
            }
        } else {
            if (curPage == 0) {
                tvFriend.setTextColor(getResources().getColor(R.color.selected_color));
                tvMine.setTextColor(getResources().getColor(R.color.un_selected_color));
                tvAll.setTextColor(getResources().getColor(R.color.un_selected_color));
                tvAtMe.setTextColor(getResources().getColor(R.color.un_selected_color));
            } else if (curPage == 1) {
                tvFriend.setTextColor(getResources().getColor(R.color.un_selected_color));
                tvAtMe.setTextColor(getResources().getColor(R.color.selected_color));
                tvAll.setTextColor(getResources().getColor(R.color.un_selected_color));
                tvMine.setTextColor(getResources().getColor(R.color.un_selected_color));
            } else if (curPage == 2) {
                tvFriend.setTextColor(getResources().getColor(R.color.un_selected_color));
                tvMine.setTextColor(getResources().getColor(R.color.selected_color));
                tvAll.setTextColor(getResources().getColor(R.color.un_selected_color));
                tvAtMe.setTextColor(getResources().getColor(R.color.un_selected_color));
            }
        }
    }

    //启动获取动态类型列表的接口
    private void startRequestTopicTypes() {
        // Blocks the screen with a progress dialog while the topic types are fetched; every
        // response path dismisses it.
        showProgressDialog("正在获取动态类型...", false, null);

        HttpGetTopicTypeList.runTask(new HttpRequestBaseTask.OnHttpRequestListener<List<ModelTopicType>>() {
            @Override
            public void responseSuccess(List<ModelTopicType> list, HttpRequestBaseTask<List<ModelTopicType>> httpRequestBaseTask) {
                // The global type list is replaced, not merged, so the publish screen opened next
                // sees exactly the server's list.
                dismissProgressDialog();
                //更新GlobalManager保存的动态类型list列表
                GlobalManager.getInstance().getTopicTypes().clear();
                GlobalManager.getInstance().getTopicTypes().addAll(list);
                //跳转发表界面
                Intent intent = new Intent(mActivityFrame, ActivityPublishTopic.class);
                startActivityForResult(intent, REQUEST_CODE_PUBLISH_TOPIC);
            }

            @Override
            public void responseSuccess(List<ModelTopicType> list) {
                // The single-argument success overload only closes the dialog and does not open
                // the publish screen.
                dismissProgressDialog();
            }

            @Override
            public void responseFailed(ModelHttpFailed modelHttpFailed, Object o) {
                // Failure leaves the global type list untouched, so the next publish tap triggers
                // another fetch.
                dismissProgressDialog();
            }

            @Override
            public void responseException(Exception e, Object o) {
                dismissProgressDialog();
            }
        });
    }

    //获取被屏蔽帖子回复ID的集合
    private void startGetBanReplyTopicIds() {
        HttpGetBanReplyTopicIds.runTask(new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBanTopicReply>>() {
            @Override
            public void responseSuccess(List<ModelBanTopicReply> list, HttpRequestBaseTask<List<ModelBanTopicReply>> httpRequestBaseTask) {
                // Replaces the whole global ban list on success; failures and exceptions are
                // ignored and keep whatever the list already held.
                GlobalManager.getInstance().getBanTopicReplyIds().clear();
                GlobalManager.getInstance().getBanTopicReplyIds().addAll(list);
            }

            @Override
            public void responseSuccess(List<ModelBanTopicReply> list) {

            }

            @Override
            public void responseFailed(ModelHttpFailed modelHttpFailed, Object o) {

            }

            @Override
            public void responseException(Exception e, Object o) {

            }
        });
    }

    //显示更多操作按钮
    private void showMoreOpDialog() {
        // Builds a small popup menu anchored under the more button rather than a centred dialog.
        final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_4);
        View contentView = LayoutInflater.from(mActivityFrame).inflate(R.layout.sns_view_dialog_more_op, null);
        dialog.addContentView(contentView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tvFavorite = (TextView) contentView.findViewById(R.id.tvFavorite);
        TextView tvAttend = (TextView) contentView.findViewById(R.id.tvAttend);
        TextView tvChangeStyle = (TextView) contentView.findViewById(R.id.tvChangeStyle);
        //进入我喜欢的
        tvFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击进入我喜欢的
                Intent intent = new Intent(mActivityFrame, ActivityFavoriteTopicList.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        //进入我关注的
        tvAttend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击进入我关注的
                Intent intent = new Intent(mActivityFrame, ActivityAttendTopicList.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        //搜索用户
        final TextView tvSearchUser = (TextView) contentView.findViewById(R.id.tvSearchUser);
        tvSearchUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivityFrame, ActivitySearchPlayerForVite.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        tvChangeStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the stored topic style, then closes the menu and this screen and lets
                // the previous activity rebuild in the new style.
                BusinessUtil.setTopicStyle(0);
                dialog.dismiss();
                // Read before finish() so the reference is taken while this activity is still on
                // the stack; it is used only if it exists and is not already finishing.
                Activity topActivity = BusinessUtil.getSecondTopActivity();
                finish();
                if (topActivity != null && !topActivity.isFinishing()) {
                    BusinessUtil.changeTopicStyle(topActivity);
                }
            }
        });

        int[] location = new int[2];
        ivMore.getLocationOnScreen(location);
        //对话框显示在更多按钮下方，靠右对齐
        dialog.getWindow().getAttributes().gravity = Gravity.LEFT | Gravity.TOP;
        // Places the popup 8 dp under the button's bottom edge, with the status bar height
        // removed; for example top 72, height 144, status bar 72 and density 3 give 72 + 144 - 72
        // + 24 = 168.
        int y = (int) (location[1] + ivMore.getHeight() - MethodsUtil.getStatusBarHeight(mActivityFrame) + 8 * MethodsUtil.getScreenDensity());
        dialog.getWindow().getAttributes().y = y;
        // Puts the popup's left edge 122 dp from the right of the screen; on a 1080 px screen at
        // density 3 that is 1080 - 366 = 714.
        int x = (int) (MethodsUtil.getScreenWidth() - 122 * MethodsUtil.getScreenDensity());
        dialog.getWindow().getAttributes().x = x;
        // 点击空白消失
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
