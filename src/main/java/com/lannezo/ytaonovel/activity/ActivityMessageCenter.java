/*
 * Runs a three-page message center: page 0 lists private messages, page 1 system messages
 * (optionally filtered by a title), page 2 notices. Each page is a PullToRefreshView around a
 * LoadMoreListView, fed by its own HTTP list task in pages of 20. Each tab keeps its own list,
 * page index and in-flight flag: a pull-down resets the index to 0, a scroll to the footer loads
 * the next index, and a success callback either replaces (index 0) or appends. Page changes update
 * the tab colours, the buttons and the unread dots, and load a tab's data the first time it is
 * shown empty. Long presses delete single messages, the clear button deletes a whole tab, and push
 * intents switch to and refresh the matching tab.
 */
package com.lannezo.ytaonovel.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterMessagePrivate;
import com.lannezo.ytaonovel.adapter.AdapterMessageSystem;
import com.lannezo.ytaonovel.adapter.AdapterSelectSystemMsgTitleList;
import com.lannezo.ytaonovel.asynctask.HttpDeleteAllMsg;
import com.lannezo.ytaonovel.asynctask.HttpDeletePrivateMsg;
import com.lannezo.ytaonovel.asynctask.HttpDeleteSystemMsg;
import com.lannezo.ytaonovel.asynctask.HttpGetMessageNoticeList;
import com.lannezo.ytaonovel.asynctask.HttpGetMessagePrivateList;
import com.lannezo.ytaonovel.asynctask.HttpGetMessageSystemList;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.audio.ActivityAudioCommentReply;
import com.lannezo.ytaonovel.audio.model.ModelAudioBook;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.control.PullToRefreshView;
import com.lannezo.ytaonovel.manager.GlobalManager;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelMessagePrivate;
import com.lannezo.ytaonovel.model.ModelMessageSystem;
import com.lannezo.ytaonovel.readsns.ActivityReplyRSTopic;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.PreferencesUtil;
import com.lannezo.ytaonovel.util.ViewPagerUtil;
import com.lannezo.ytaonovel.writesns.ActivityReplyWSTopic;

import java.util.ArrayList;
import java.util.List;

public class ActivityMessageCenter extends ActivityFrame {
    /**
     * Built in setListeners, where it binds vpPager to the three page views and to the page-change
     * listener below.
     */
    private ViewPagerUtil viewPagerUtil;
    /**
     * Filled by initViews in the order private, system, notice, so a view's index is the pager
     * position that curPage, onPageSelected and checkPushMsg all use (0, 1, 2).
     */
    private List<View> views;
    private Button btnClear;
    /**
     * The top lines and the btnRight/btnClear visibility are switched per page in onPageSelected;
     * the three unread dots mirror GlobalManager flags through setUnReadVisibility.
     */
    private ImageView ivTopLine,ivTopLine1,ivUnreadSystem,ivIndicator,ivUnreadPrivate,ivUnreadNotice;
    private TextView tvPrivate,tvSystem,tvNotice;//标题
    private ViewPager vpPager;//内容
    /**
     * Copied from the pager in onPageSelected; setTextColor and the clear button read it to know
     * which tab is showing.
     */
    private int curPage = 0;

    private LoadMoreListView mPrivateListView, mSystemListView,mNoticeListView;
    private PullToRefreshView mPrivatePullToRefreshView, mSystemPullToRefreshView,mNoticePullToRefreshView;
    private List<ModelMessagePrivate> mPrivateMsgs;
    private List<ModelMessageSystem> mSystemMsgs,mNoticeMsgs;
    private AdapterMessagePrivate mPrivateAdapter;
    private AdapterMessageSystem mSystemAdapter,mNoticeAdapter;
    /**
     * Page number for each tab's next request. 0 means the next success replaces the list, and
     * each successful response adds one, so a failed page is requested again with the same index.
     */
    private int mPrivateIndex, mSystemIndex,mNoticeIndex;
    /**
     * Per-tab guard against overlapping list requests: set just before a request starts and
     * cleared in every success, failure and exception callback. If one path failed to clear it,
     * that tab could never load again.
     */
    private boolean isPrivateRequesting,isSystemRequesting,isNoticeRequesting;
    /**
     * Active system-message filter; null means no filter, and "全部通知" is turned into null when a
     * request starts.
     */
    private String curSystemMsgTitle;
    private ArrayList<String> mSystemMsgTitles;
    /**
     * Position of the active filter in mSystemMsgTitles, used to scroll the filter dialog to it.
     */
    private int curSystemMsgTitleIndex;
    private int mImFirstVisiblePosition;

    private boolean shoudReloadImConversation = true;
    /**
     * Set by checkPushMsg before it switches page, so that onPageSelected refreshes the target tab
     * even when its list already has rows; cleared after that one refresh.
     */
    private boolean forceUpdate;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_message_center);
    }

    @Override
    protected void initValues() {
        // initViews adds to this list and setAdapters uses the adapters built here, so this method
        // must run before both.
        views = new ArrayList<View>();

        mPrivateMsgs = new ArrayList<ModelMessagePrivate>();
        // Each adapter wraps the same list object that the request and delete callbacks clear,
        // append to and remove from, so notifyDataSetChanged is all the adapter needs after a
        // change.
        mPrivateAdapter = new AdapterMessagePrivate(mPrivateMsgs, mActivityFrame);

        mSystemMsgs = new ArrayList<ModelMessageSystem>();
        mSystemAdapter = new AdapterMessageSystem(mSystemMsgs, mActivityFrame);

        mNoticeMsgs = new ArrayList<ModelMessageSystem>();
        mNoticeAdapter = new AdapterMessageSystem(mNoticeMsgs, mActivityFrame);

        // Filter choices for the system tab. Entry 0 means "no filter"; the other titles are sent
        // as the filter text to HttpGetMessageSystemList.
        mSystemMsgTitles = new ArrayList<String>();
        mSystemMsgTitles.add("全部通知");
        mSystemMsgTitles.add("关注通知");
        mSystemMsgTitles.add("被邀请回答问题");
        mSystemMsgTitles.add("申请加入圈子");
        mSystemMsgTitles.add("邀请加入圈子");
        mSystemMsgTitles.add("收到礼物通知");
        mSystemMsgTitles.add("申请加入圈子结果通知");
        mSystemMsgTitles.add("邀请加入圈子结果通知");
        mSystemMsgTitles.add("圈子移除通知");
    }

    @Override
    protected void initViews() {
        ivTopLine = (ImageView) findViewById(R.id.ivTopLine);
        ivTopLine1 = (ImageView) findViewById(R.id.ivTopLine1);
        btnClear = (Button) findViewById(R.id.btnClear);
        vpPager = (ViewPager) findViewById(R.id.vpPager);
        tvPrivate = (TextView) findViewById(R.id.tvPrivate);
        tvSystem = (TextView) findViewById(R.id.tvSystem);
        tvNotice = (TextView) findViewById(R.id.tvNotice);
        ivIndicator = (ImageView) findViewById(R.id.ivIndicator);
        ivUnreadSystem = (ImageView) findViewById(R.id.ivUnreadSystem);
        ivUnreadPrivate = (ImageView) findViewById(R.id.ivUnreadPrivate);
        ivUnreadNotice = (ImageView) findViewById(R.id.ivUnreadNotice);

        // All three pages inflate the same layout; the order of the views.add calls fixes their
        // pager positions.
        View privateTopicsView = LayoutInflater.from(this).inflate(R.layout.pager_my_message_list,null);
        mPrivateListView = (LoadMoreListView) privateTopicsView.findViewById(R.id.listView);
        mPrivatePullToRefreshView = (PullToRefreshView) privateTopicsView.findViewById(R.id.pullRefreshView);
        // Pull-down fires onHeaderRefresh (back to the first page); later pages come from the
        // list's doLoadData callback instead.
        mPrivatePullToRefreshView.setNeedPullHighLoadMore(false);
        mPrivatePullToRefreshView.setNeedPullDownUpdate(true);
        views.add(privateTopicsView);

        View systemView = LayoutInflater.from(this).inflate(R.layout.pager_my_message_list, null);
        mSystemListView = (LoadMoreListView) systemView.findViewById(R.id.listView);
        mSystemPullToRefreshView = (PullToRefreshView) systemView.findViewById(R.id.pullRefreshView);
        mSystemPullToRefreshView.setNeedPullHighLoadMore(false);
        mSystemPullToRefreshView.setNeedPullDownUpdate(true);
        views.add(systemView);

        View noticeView = LayoutInflater.from(this).inflate(R.layout.pager_my_message_list, null);
        mNoticeListView = (LoadMoreListView) noticeView.findViewById(R.id.listView);
        mNoticePullToRefreshView = (PullToRefreshView) noticeView.findViewById(R.id.pullRefreshView);
        mNoticePullToRefreshView.setNeedPullHighLoadMore(false);
        mNoticePullToRefreshView.setNeedPullDownUpdate(true);
        views.add(noticeView);
    }

    @Override
    protected void setValuesForViews() {
        // The empty text of the private list is set twice below; the later "没有个人消息" is the one
        // that stays.
        tvTitle.setText("消息");
        mPrivateListView.getTvEmpty().setText("还没有消息");

        setTextColor();
        mPrivateListView.getTvEmpty().setText("没有个人消息");
        mSystemListView.getTvEmpty().setText("没有系统消息");

        LinearLayout.LayoutParams ivIndicatorParams = (LinearLayout.LayoutParams) ivIndicator.getLayoutParams();
        // The indicator is a quarter of the screen wide, which matches the divide-by-4 in
        // onPageScrolled; on a 1080 px screen it is 270 px.
        int itemParam = MethodsUtil.getScreenWidth() / 4;

        ivIndicatorParams.width = itemParam;
        ivIndicator.setLayoutParams(ivIndicatorParams);

        // Shows the unread dots from the GlobalManager flags as they are when the screen opens.
        setUnReadVisibility();
    }

    /**
     * 设置私信列表、系统消息列表和通知列表的红点
     */
    private void setUnReadVisibility() {
        // Each dot follows one GlobalManager flag. The flags are cleared when a tab's first page
        // loads successfully, and this method runs then and on every page change.
        if (GlobalManager.getInstance().isHasNewPrivateMessage()) {
            ivUnreadPrivate.setVisibility(View.VISIBLE);
        } else {
            ivUnreadPrivate.setVisibility(View.GONE);
        }

        if (GlobalManager.getInstance().isHasNewSystemMessage()) {
            ivUnreadSystem.setVisibility(View.VISIBLE);
        } else {
            ivUnreadSystem.setVisibility(View.GONE);
        }
        if (GlobalManager.getInstance().isHasNewNoticeMessage()) {
            ivUnreadNotice.setVisibility(View.VISIBLE);
        } else {
            ivUnreadNotice.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListeners() {
        // ViewPagerUtil wires the pager to the page views and to this listener; the listener
        // drives the indicator, the buttons and lazy loading.
        viewPagerUtil = new ViewPagerUtil(vpPager, views, new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Moves the indicator with the swipe. It is evaluated left to right with integer
                // division: with a 1080 px screen, position 1 and a 540 px offset, 1080*1/4 +
                // 540/4 = 270 + 135 = 405.
                int indicatorX = ((MethodsUtil.getScreenWidth(mActivityFrame) * position / 4 + positionOffsetPixels / 4));

                // View.setX only exists from Honeycomb (API 11), so older devices shift the
                // indicator through its left margin instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    LinearLayout.LayoutParams niuxnagIvUnderLineParams = (LinearLayout.LayoutParams) ivIndicator.getLayoutParams();
                    niuxnagIvUnderLineParams.setMargins(indicatorX, 0, 0, 0);

                    ivIndicator.setLayoutParams(niuxnagIvUnderLineParams);
                } else {
                    ivIndicator.setX(indicatorX);
                }

            }

            @Override
            public void onPageSelected(int position) {
                // curPage must be updated before setTextColor, which reads it.
                curPage = position;
                setTextColor();
                if (position == 0) {
                    btnClear.setVisibility(View.VISIBLE);
                    btnRight.setVisibility(View.GONE);
                    ivTopLine.setVisibility(View.GONE);
                    ivTopLine1.setVisibility(View.GONE);
                    // Loads a tab the first time it is shown while empty, or when a push asked for
                    // a refresh. forceUpdate is reset so that later swipes do not reload again.
                    if (mPrivateMsgs.size() == 0 || forceUpdate) {
                        // 数据没有显示出来 执行刷新
                        mPrivatePullToRefreshView.simulatePullDown();
                        forceUpdate = false;
                    }
                } else if (position == 1) {
                    btnClear.setVisibility(View.VISIBLE);
                    ivTopLine.setVisibility(View.VISIBLE);
                    ivTopLine1.setVisibility(View.GONE);
                    btnRight.setVisibility(View.VISIBLE);
                    // This label is reset each time page 1 is selected; the filter kept in
                    // curSystemMsgTitle is not changed here.
                    btnRight.setText("分类筛选");
                    if (mSystemMsgs.size() == 0 || forceUpdate) {
                        // 数据没有显示出来 执行刷新
                        mSystemPullToRefreshView.simulatePullDown();
                        forceUpdate = false;
                    }
                } else if (position == 2){
                    btnRight.setVisibility(View.GONE);
                    ivTopLine.setVisibility(View.GONE);
                    ivTopLine1.setVisibility(View.GONE);
                    btnClear.setVisibility(View.GONE);
                    if (mNoticeMsgs.size() == 0 || forceUpdate){
                        mNoticePullToRefreshView.simulatePullDown();
                        forceUpdate = false;
                    }
                }

                // Redraws all three unread dots on every page change.
                setUnReadVisibility();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mPrivateListView
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                                   int position, long id) {
                        // Positions at or past the list size (for example a footer row) are
                        // ignored. Returning false leaves the long click unconsumed.
                        if (position >= mPrivateMsgs.size()) {
                            return false;
                        }

                        ModelMessagePrivate mmp = mPrivateMsgs.get(position);
                        // Only opens a confirmation dialog; nothing is deleted until the user
                        // confirms.
                        deletePrivateMsg(mmp);

                        return true;
                    }
                });

        mSystemListView
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                                   int position, long id) {
                        if (position >= mSystemMsgs.size()) {
                            return false;
                        }

                        ModelMessageSystem system = mSystemMsgs.get(position);
                        deleteSystemMsg(system);

                        return true;
                    }
                });

        mPrivateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (position >= mPrivateMsgs.size()) {
                    return;
                }

                ModelMessagePrivate mmp = mPrivateMsgs.get(position);

                // Chooses the reply screen by message type: 0 and 1 open ActivityReplyComment with
                // a ModelBook holding only the book id plus the comment id; 2 to 5 open a topic
                // screen by topic id; 6 and 7 open ActivityAudioCommentReply with an audio book
                // id. Any other type does nothing.
                if (mmp.getType() == 0 || mmp.getType() == 1) {
                    ModelBook modelBook = new ModelBook();
                    modelBook.setBookId(mmp.getBookId());

                    Intent intent = new Intent(mActivityFrame, ActivityReplyComment.class);
                    intent.putExtra("book", modelBook);
                    intent.putExtra("commentId", mmp.getCommentId());
                    startActivity(intent);
                } else if (mmp.getType() == 2) {
                    Intent intent = new Intent(mActivityFrame, ActivityReplyTopic.class);
                    intent.putExtra("topicId", mmp.getTopicId());
                    startActivity(intent);
                } else if (mmp.getType() == 3){
                    Intent intent = new Intent(mActivityFrame,ActivityCircleReplyTopic.class);
                    intent.putExtra("topicId",mmp.getTopicId());
                    startActivity(intent);
                }else if (mmp.getType() == 4){
                    Intent intent = new Intent(mActivityFrame, ActivityReplyWSTopic.class);
                    intent.putExtra("topicId",mmp.getTopicId());
                    startActivity(intent);
                }else if (mmp.getType() == 5){
                    Intent intent = new Intent(mActivityFrame, ActivityReplyRSTopic.class);
                    intent.putExtra("topicId",mmp.getTopicId());
                    startActivity(intent);
                }else if (mmp.getType() == 6 || mmp.getType() == 7){
                    ModelAudioBook audioBook = new ModelAudioBook();
                    audioBook.setId(mmp.getBookId());
                    Intent intent = new Intent(mActivityFrame, ActivityAudioCommentReply.class);
                    intent.putExtra("commentId",mmp.getCommentId());
                    intent.putExtra("book", audioBook);
                    startActivity(intent);
                }
            }
        });
        mPrivateListView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void doLoadData() {
                startPrivateRequest();
            }
        });

        mPrivatePullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // A pull-down during a load is dropped here, so the index is not reset under a
                // page that is still in flight.
                if (isPrivateRequesting) {
                    return;
                }
                // With the index at 0, the next success replaces the list instead of appending.
                mPrivateIndex = 0;

                startPrivateRequest();
            }
        });

        mSystemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (position >= mSystemMsgs.size()) {
                    return;
                }

                ModelMessageSystem system = mSystemMsgs.get(position);

                Intent intent = new Intent(mActivityFrame, ActivityMessageSystemDetail.class);
                intent.putExtra("message", system);
                startActivity(intent);
            }
        });

        mSystemListView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void doLoadData() {
                startSystemRequest();
            }
        });

        mSystemPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Unlike the other tabs, this resets the index even while a request is running;
                // that request's callback then sees the change and starts over from page 0.
                mSystemIndex = 0;

                startSystemRequest();
            }
        });

        mNoticeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (position >= mNoticeMsgs.size()) {
                    return;
                }

                ModelMessageSystem system = mNoticeMsgs.get(position);

                Intent intent = new Intent(mActivityFrame, ActivityMessageSystemDetail.class);
                intent.putExtra("message", system);
                startActivity(intent);
            }
        });

        mNoticeListView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void doLoadData() {
                startNoticeRequest();
            }
        });

        mNoticePullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Same guard as on the private tab: a pull-down during a notice load is ignored.
                if (isNoticeRequesting) {
                    return;
                }
                mNoticeIndex = 0;

                startNoticeRequest();
            }
        });


        // Tapping a tab header only moves the pager; onPageSelected does the rest of the page
        // switch.
        findViewById(R.id.rlPrivate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vpPager.setCurrentItem(0);
            }
        });

        findViewById(R.id.rlSystem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vpPager.setCurrentItem(1);
            }
        });

        findViewById(R.id.rlNotice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vpPager.setCurrentItem(2);
            }
        });

        // btnRight is visible only on page 1, where it opens the filter dialog.
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSelectSystemMsgTitleDialog();
            }
        });
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the visible tab: page 0 sends type 1 and page 1 sends type 2. An empty
                // list skips the confirmation dialog altogether.
                if (curPage == 0) {
                    if (mPrivateMsgs.size() == 0) {
                        return;
                    }
                    DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "\n你确定要清空所有个人消息吗?\n", "确定",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteAllMsg(1);
                                }
                            }, "取消", null, true);
                } else if (curPage == 1){
                    if (mSystemMsgs.size() == 0) {
                        return;
                    }
                    DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "\n你确定要清空所有系统消息吗?\n", "确定",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteAllMsg(2);
                                }
                            }, "取消", null, true);
                }
            }
        });
    }

    @Override
    protected void setAdapters() {
        // Each list gets its adapter, which is bound to the list object created in initValues.
        mPrivateListView.setAdapter(mPrivateAdapter);
        mSystemListView.setAdapter(mSystemAdapter);
        mNoticeListView.setAdapter(mNoticeAdapter);
    }

    @Override
    protected void initOver() {

        // Only the private tab loads at start; the system and notice tabs load when they are first
        // selected.
        mPrivatePullToRefreshView.simulatePullDown();

        BusinessUtil.requestTopicBlackList();

        // 显示删除消息提示
        int showDeleteMsgPromptCount = PreferencesUtil.getInstance(mActivityFrame).getInt("showDeleteMsgPromptCount");
        // Shows the long-press hint only while the stored counter is below 5, raising it by one
        // each time, so counter values 0 to 4 give at most five toasts.
        if (showDeleteMsgPromptCount < 5) {
            PreferencesUtil.getInstance(mActivityFrame).putInt("showDeleteMsgPromptCount", showDeleteMsgPromptCount + 1);
            MethodsUtil.showToast("长按消息可以删除消息");
        }

        // 处理是否来自PUSH的消息
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 100 ms after setup and handles the push extras of the launching intent;
                // intents that arrive later go through onNewIntent.
                checkPushMsg(getIntent());
            }
        }, 100);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * 设置导航条颜色
     */
    private void setTextColor() {
        // Highlights the title of curPage and greys the other two; a value other than 0, 1 or 2
        // leaves the colours as they were.
        if (curPage == 1) {
            tvSystem.setTextColor(getResources().getColor(R.color.selected_color));
            tvPrivate.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvNotice.setTextColor(getResources().getColor(R.color.un_selected_color));
        } else if (curPage == 0){
            tvSystem.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvPrivate.setTextColor(getResources().getColor(R.color.selected_color));
            tvNotice.setTextColor(getResources().getColor(R.color.un_selected_color));
        } else if (curPage == 2){
            tvSystem.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvNotice.setTextColor(getResources().getColor(R.color.selected_color));
            tvPrivate.setTextColor(getResources().getColor(R.color.un_selected_color));
        }
    }

    /**
     * Example of paging: with index 0 it asks for page 0 with 20 rows. A full page of 20 adds the
     * load-more footer and the index becomes 1, so the next doLoadData asks for page 1; if that
     * page brings 12 rows, the footer is removed.
     */
    private void startPrivateRequest() {
        if (isPrivateRequesting) {
            return;
        }
        isPrivateRequesting = true;

        // Hides the empty view while loading. Success later shows the empty state, failure the
        // refresh state.
        mPrivateListView.setEmptyViewNone();

        HttpGetMessagePrivateList.runTask(mPrivateIndex, 20, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelMessagePrivate>>() {
            // Left empty; the handling is in the two-argument responseSuccess below.
            @Override
            public void responseSuccess(List<ModelMessagePrivate> result) {

            }

            @Override
            public void responseSuccess(List<ModelMessagePrivate> modelMessagePrivates, HttpRequestBaseTask<List<ModelMessagePrivate>> task) {
                mPrivateListView.setVisibility(View.VISIBLE);

                // A full page of 20 is taken to mean more may follow. This check counts the rows
                // before the blacklist filter below.
                if (modelMessagePrivates.size() >= 20) {
                    mPrivateListView.addFooterLoadMore();
                } else {
                    mPrivateListView.removeFooterLoadMore();
                }

                // A first-page result replaces the old rows and clears the new-private-message
                // flag, then redraws the dots.
                if (mPrivateIndex == 0) {
                    mPrivateMsgs.clear();
                    GlobalManager.getInstance().setHasNewPrivateMessage(0);
                    setUnReadVisibility();
                }

                // The received list goes through GlobalManager's blacklist filter before it is
                // appended.
                GlobalManager.getInstance().filterBlackListMessage(modelMessagePrivates);
                mPrivateMsgs.addAll(modelMessagePrivates);


                mPrivateAdapter.notifyDataSetChanged();
                // The index advances only on success, so after a failure the same page is asked
                // for again.
                mPrivateIndex++;

                mPrivateListView.setEmptyViewEmpty();

                mPrivatePullToRefreshView.onHeaderRefreshComplete();

                // Cleared last so the tab can start another request.
                isPrivateRequesting = false;
            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object tag) {
                // On failure the rows already loaded stay; the list shows its refresh state and
                // the pull header is closed.
                mPrivateListView.showRefresh();
                mPrivateListView.setEmptyViewRefresh();
                mPrivatePullToRefreshView.onHeaderRefreshComplete();

                isPrivateRequesting = false;
            }

            @Override
            public void responseException(Exception e, Object tag) {
                mPrivateListView.showRefresh();
                mPrivateListView.setEmptyViewRefresh();
                mPrivatePullToRefreshView.onHeaderRefreshComplete();

                isPrivateRequesting = false;
            }
        });
    }

    /**
     * Same paging as startPrivateRequest, using mNoticeIndex and mNoticeMsgs, but without the
     * blacklist filter and with HttpGetMessageNoticeList as the source.
     */
    private void startNoticeRequest() {
        if (isNoticeRequesting){
            return;
        }
        isNoticeRequesting = true;

        mNoticeListView.setEmptyViewNone();

        HttpGetMessageNoticeList.runTask(mNoticeIndex, 20, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelMessageSystem>>() {
            @Override
            public void responseSuccess(List<ModelMessageSystem> result) {

            }

            @Override
            public void responseSuccess(List<ModelMessageSystem> noticeList, HttpRequestBaseTask<List<ModelMessageSystem>> task) {
                mNoticeListView.setVisibility(View.VISIBLE);

                if (noticeList.size() >= 20) {
                    mNoticeListView.addFooterLoadMore();
                } else {
                    mNoticeListView.removeFooterLoadMore();
                }

                // The first notice page replaces the list and clears the new-notice flag.
                if (mNoticeIndex == 0) {
                    mNoticeMsgs.clear();
                    GlobalManager.getInstance().setHasNewNoticeMessage(0);
                    setUnReadVisibility();
                }

                mNoticeMsgs.addAll(noticeList);

                mNoticeAdapter.notifyDataSetChanged();
                mNoticeIndex++;

                mNoticeListView.setEmptyViewEmpty();

                mNoticePullToRefreshView.onHeaderRefreshComplete();

                isNoticeRequesting = false;
            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object tag) {
                mNoticeListView.showRefresh();
                mNoticeListView.setEmptyViewRefresh();
                mNoticePullToRefreshView.onHeaderRefreshComplete();

                isNoticeRequesting = false;
            }

            @Override
            public void responseException(Exception e, Object tag) {
                mNoticeListView.showRefresh();
                mNoticeListView.setEmptyViewRefresh();
                mNoticePullToRefreshView.onHeaderRefreshComplete();

                isNoticeRequesting = false;
            }
        });
    }

    /**
     * Loads system messages for curSystemMsgTitle. The index and title in use are captured so that
     * a response overtaken by a pull-down or a filter change can be detected and dropped.
     */
    private void startSystemRequest() {
        if (isSystemRequesting) {
            return;
        }

        isSystemRequesting = true;

        mSystemListView.setEmptyViewNone();
        // "全部通知" means no filter, so it is stored and sent as null.
        if (curSystemMsgTitle != null && curSystemMsgTitle.equals("全部通知")) {
            curSystemMsgTitle = null;
        }
        // Snapshot of the request parameters; the success callback compares them with the fields
        // as they are when it runs.
        final String requestTitle = curSystemMsgTitle;
        final int requestIndex = mSystemIndex;
        HttpGetMessageSystemList.runTask(curSystemMsgTitle, mSystemIndex, 20,
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelMessageSystem>>() {

                    @Override
                    public void responseSuccess(List<ModelMessageSystem> temp,
                                                HttpRequestBaseTask<List<ModelMessageSystem>> task) {
                        // Stale response: for example, page 2 is loading with index 2 when the
                        // user pulls down and sets the index to 0. The response arrives, 2 != 0,
                        // its rows are discarded and page 0 is requested. The flag must be cleared
                        // first or the new startSystemRequest call would return at once.
                        if (requestIndex != mSystemIndex || !TextUtils.equals(requestTitle, curSystemMsgTitle)) {
                            isSystemRequesting = false;
                            startSystemRequest();
                            return;
                        }
                        mSystemListView.setVisibility(View.VISIBLE);

                        if (temp.size() >= 20) {
                            mSystemListView.addFooterLoadMore();
                        } else {
                            mSystemListView.removeFooterLoadMore();
                        }

                        // A first system page replaces the list and clears the new-system-message
                        // flag.
                        if (mSystemIndex == 0) {
                            mSystemMsgs.clear();
                            GlobalManager.getInstance().setHasNewSystemMessage(0);
                            setUnReadVisibility();
                        }

                        mSystemMsgs.addAll(temp);

                        mSystemAdapter.notifyDataSetChanged();
                        mSystemIndex++;

                        mSystemListView.setEmptyViewEmpty();

                        mSystemPullToRefreshView.onHeaderRefreshComplete();

                        isSystemRequesting = false;
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed failed,
                                               Object tag) {
                        // Failure and exception do not check the snapshot; they only close the
                        // loading state.
                        mSystemListView.showRefresh();
                        mSystemListView.setEmptyViewRefresh();
                        mSystemPullToRefreshView.onHeaderRefreshComplete();

                        isSystemRequesting = false;
                    }

                    @Override
                    public void responseException(Exception e, Object tag) {
                        mSystemListView.showRefresh();
                        mSystemListView.setEmptyViewRefresh();
                        mSystemPullToRefreshView.onHeaderRefreshComplete();

                        isSystemRequesting = false;
                    }

                    // Left empty; the two-argument overload above handles success.
                    @Override
                    public void responseSuccess(List<ModelMessageSystem> result) {

                    }
                });
    }

    /**
     * Asks for confirmation, then shows a progress dialog and sends the delete by message id.
     * Success shows the server's text and removes the row locally; failure or an exception only
     * closes the progress dialog and keeps the row.
     */
    private void deletePrivateMsg(final ModelMessagePrivate msg) {
        DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "\n你确定要删除这条消息吗?\n", "确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProgressDialog("正在发送请求...", false,
                                null);

                        HttpDeletePrivateMsg.runTask(msg.getId(), new HttpRequestBaseTask.OnHttpRequestListener<String>() {

                            @Override
                            public void responseSuccess(String result) {
                                dismissProgressDialog();
                                MethodsUtil.showToast( result + "");

                                // List.remove(Object) drops the first element equal to msg; if a
                                // refresh replaced the rows in the meantime and none is equal, the
                                // list does not change.
                                mPrivateMsgs.remove(msg);
                                mPrivateAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void responseFailed(ModelHttpFailed failed,
                                                       Object tag) {
                                dismissProgressDialog();
                            }

                            @Override
                            public void responseException(Exception e, Object tag) {
                                dismissProgressDialog();
                            }

                            // Left empty; the one-argument responseSuccess above does the work.
                            @Override
                            public void responseSuccess(String s, HttpRequestBaseTask<String> task) {

                            }
                        });
                    }
                }, "取消", null, true);
    }

    /**
     * Same flow as deletePrivateMsg, for one system message and mSystemMsgs.
     */
    private void deleteSystemMsg(final ModelMessageSystem msg) {
        DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "\n你确定要删除这条消息吗?\n", "确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProgressDialog("正在发送请求...", false,
                                null);
                        HttpDeleteSystemMsg.runTask(msg.getId(), new HttpRequestBaseTask.OnHttpRequestListener<String>() {

                                    @Override
                                    public void responseSuccess(String result) {
                                        dismissProgressDialog();
                                        MethodsUtil.showToast( result + "");

                                        mSystemMsgs.remove(msg);
                                        mSystemAdapter.notifyDataSetChanged();

                                    }

                                    @Override
                                    public void responseFailed(ModelHttpFailed failed,
                                                               Object tag) {
                                        dismissProgressDialog();
                                    }

                                    @Override
                                    public void responseException(Exception e, Object tag) {
                                        dismissProgressDialog();
                                    }

                                    // Left empty; the one-argument overload above handles success.
                                    @Override
                                    public void responseSuccess(String s, HttpRequestBaseTask<String> task) {

                                    }
                                });
                    }
                }, "取消", null, true);
    }

    /**
     * Shows the filter list in a custom dialog. Picking a new title sets the filter, renames
     * btnRight, closes the dialog and reloads the system tab from page 0.
     */
    private void showSelectSystemMsgTitleDialog() {
        final Dialog selectSystemMsgTitleDialog = new Dialog(mActivityFrame, R.style.dialog_1);
        View view = LayoutInflater.from(this).inflate(R.layout.view_dialog_select_system_msg_title, null);

        // Leaves 40 dp across and 80 dp down: on a 1080x1920 screen with density 3 the dialog is
        // 960x1680 px.
        int width = MethodsUtil.getScreenWidth() - (int) (40 * MethodsUtil.getScreenDensity());
        int height = MethodsUtil.getScreenHeight() - (int) (80 * MethodsUtil.getScreenDensity());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);

        selectSystemMsgTitleDialog.addContentView(view, params);

        ListView listView = (ListView) view.findViewById(R.id.listView);

        AdapterSelectSystemMsgTitleList adapterSelectSystemMsgTitleList = new AdapterSelectSystemMsgTitleList(mSystemMsgTitles, mActivityFrame);
        // The adapter receives the active filter, which is null when none is set.
        adapterSelectSystemMsgTitleList.setCurTitle(curSystemMsgTitle);
        listView.setAdapter(adapterSelectSystemMsgTitleList);

        // Guards setSelection against an index outside the title list.
        if (curSystemMsgTitleIndex < mSystemMsgTitles.size()) {
            listView.setSelection(curSystemMsgTitleIndex);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String newTitle = mSystemMsgTitles.get(position);

                // With no filter set, picking "全部通知" does nothing and the dialog stays open. With
                // a filter set, any different title, "全部通知" included, becomes the filter, and
                // startSystemRequest maps "全部通知" back to null. Picking the current title does
                // nothing.
                if (curSystemMsgTitle == null) {
                    if (!newTitle.equals("全部通知")) {
                        curSystemMsgTitleIndex = position;
                        curSystemMsgTitle = newTitle;
                        // The label drops "通知": "关注通知" becomes "关注" and "全部通知" becomes "全部".
                        btnRight.setText(curSystemMsgTitle.replace("通知", ""));

                        selectSystemMsgTitleDialog.dismiss();

                        // Scrolls to the top, then 100 ms later simulates a pull-down, which
                        // resets mSystemIndex to 0 and reloads with the new filter.
                        mSystemListView.setSelection(0);

                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSystemPullToRefreshView.simulatePullDown();
                            }
                        }, 100);
                    }
                } else if ( !curSystemMsgTitle.equals(newTitle) ) {
                    curSystemMsgTitleIndex = position;
                    curSystemMsgTitle = newTitle;
                    btnRight.setText(curSystemMsgTitle.replace("通知", ""));

                    selectSystemMsgTitleDialog.dismiss();

                    mSystemListView.setSelection(0);

                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mSystemPullToRefreshView.simulatePullDown();
                        }
                    }, 100);
                }
            }
        });
        selectSystemMsgTitleDialog.show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Handles a push intent delivered to this activity while it is already open.
        super.onNewIntent(intent);

        checkPushMsg(intent);
    }

    /**
     * Acts only on intents marked fromPushMsg whose timeStamp lies within the last 5000 ms.
     * Example: a stamp 3 s old gives diff 3000 and is accepted. A missing stamp reads as 0, so
     * diff is the full current time and is rejected; a stamp in the future gives diff <= 0 and is
     * rejected.
     */
    private void checkPushMsg(Intent intent) {
        boolean result = intent.getBooleanExtra("fromPushMsg", false);
        if (!result) {
            return;
        }

        long timestamp = intent.getLongExtra("timeStamp", 0);
        long curTimestamp = System.currentTimeMillis();
        long diff = curTimestamp - timestamp;
        if (diff > 5000 || diff <= 0) {
            return;
        }

        // msgType 0 targets the private page, 1 the system page and 5 the notice page; other
        // values do nothing. A missing extra reads as 0.
        int msgType = intent.getIntExtra("msgType", 0);
        if (msgType == 0) {
            // When the target page is already showing it is refreshed directly. Otherwise
            // forceUpdate makes onPageSelected refresh the target page after the switch, even if
            // its list already has rows.
            if (vpPager.getCurrentItem() == 0) {
                mPrivatePullToRefreshView.simulatePullDown();
            } else {
                // 显示未读标志并告诉刷新
                forceUpdate = true;
                vpPager.setCurrentItem(0);
            }
        } else if (msgType == 1) {
            if (vpPager.getCurrentItem() == 1) {
                mSystemPullToRefreshView.simulatePullDown();
            } else {
                // 显示未读标志并告诉刷新
                forceUpdate = true;
                vpPager.setCurrentItem(1);
            }
        } else if (msgType == 5){
            if (vpPager.getCurrentItem() == 2){
                mNoticePullToRefreshView.simulatePullDown();
            } else {
                forceUpdate = true;
                vpPager.setCurrentItem(2);
            }
        }

    }
    /**
     * Handle of the latest clear-all task. Cancelling its progress dialog sets it to null, so any
     * response that arrives afterwards is ignored.
     */
    private HttpDeleteAllMsg mHttpDeleteAllMsg;

    /**
     * Deletes every message of one kind on the server: type 1 is private, 2 is system. The
     * matching local list is cleared only after success.
     */
    private void deleteAllMsg(final int type) {
        showProgressDialog("正在发送请求...", new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                mHttpDeleteAllMsg = null;
            }
        });

        mHttpDeleteAllMsg = HttpDeleteAllMsg.runTask(type, new HttpRequestBaseTask.OnHttpRequestListener<String>() {

            @Override
            public void responseSuccess(String result,
                                        HttpRequestBaseTask<String> task) {
                // A response that arrives while the activity is finishing changes nothing.
                if (isFinishing()) {
                    return;
                }

                // Drops the response if its task is no longer the current handle, that is when the
                // dialog was cancelled or a newer clear-all has started.
                if (task != mHttpDeleteAllMsg) {
                    return;
                }

                // Empties only the local list; it is not reloaded and the unread flags are left
                // alone.
                if (type == 1) {
                    mPrivateMsgs.clear();
                    mPrivateAdapter.notifyDataSetChanged();
                } else if (type == 2) {
                    mSystemMsgs.clear();
                    mSystemAdapter.notifyDataSetChanged();
                }

                dismissProgressDialog();
                MethodsUtil.showToast( result + "");
            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object tag) {
                if (isFinishing()) {
                    return;
                }

                // The failure and exception paths check the tag against the same handle that the
                // success path compares with the task.
                if (tag != mHttpDeleteAllMsg) {
                    return;
                }

                dismissProgressDialog();

                // The server's reason is shown only when one is present; otherwise the progress
                // dialog simply closes.
                if (failed != null && failed.getValue() != null) {
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", failed.getValue() + "", "知道了", null, true);
                }
            }

            @Override
            public void responseException(Exception e, Object tag) {
                if (isFinishing()) {
                    return;
                }

                if (tag != mHttpDeleteAllMsg) {
                    return;
                }

                dismissProgressDialog();

                if (e != null) {
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", e.getMessage() + "", "知道了", null, true);
                }
            }

            // Left empty; the two-argument responseSuccess above handles success.
            @Override
            public void responseSuccess(String s) {

            }
        });
    }
}
