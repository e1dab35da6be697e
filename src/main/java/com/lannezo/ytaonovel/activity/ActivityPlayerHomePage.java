/*
 * Shows another user's profile: a header with avatar, badges, signature, counts and a follow
 * button, above a ViewPager whose pages list the user's books, topics, received gifts and book
 * lists. initValues reads the intent extras and creates the lists, adapters, views and
 * mListViewArray that initViews then fills, so it must run before initViews. Each paged list keeps
 * its own backing list, page index and in-flight flag, and its request callbacks append or replace
 * rows and clear the flag. On API 11 and later, list scrolling moves the header up, and page
 * switches scroll the incoming list to match. Follow, unfollow, special-follow, remark, blacklist,
 * gift and VIP actions each start a network task, usually behind a progress dialog whose cancel
 * drops the late response.
 */
package com.lannezo.ytaonovel.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.ClipboardManager;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterGiftReceiveHistory;
import com.lannezo.ytaonovel.adapter.AdapterMixBookList;
import com.lannezo.ytaonovel.adapter.AdapterTopicList;
import com.lannezo.ytaonovel.adapter.AdapterUserCircleList;
import com.lannezo.ytaonovel.adapter.AdapterUserGiftList;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.asynctask.HttpAddBlackList;
import com.lannezo.ytaonovel.asynctask.HttpCancelFollowPlayer;
import com.lannezo.ytaonovel.asynctask.HttpFollowPlayer;
import com.lannezo.ytaonovel.asynctask.HttpGetGiftList;
import com.lannezo.ytaonovel.asynctask.HttpGetMyCircleIds;
import com.lannezo.ytaonovel.asynctask.HttpGetRelationShip;
import com.lannezo.ytaonovel.asynctask.HttpGetSendGiftHistory;
import com.lannezo.ytaonovel.asynctask.HttpGetUserCircleList;
import com.lannezo.ytaonovel.asynctask.HttpGetUserNovelsV2;
import com.lannezo.ytaonovel.asynctask.HttpGetVipRights;
import com.lannezo.ytaonovel.asynctask.HttpQueryTopicCloseState;
import com.lannezo.ytaonovel.asynctask.HttpRemarkUserName;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.HttpSetSpecialFollow;
import com.lannezo.ytaonovel.asynctask.HttpUserGetTopicList;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.audio.ActivityAudioBookDetail;
import com.lannezo.ytaonovel.audio.model.ModelAudioBook;
import com.lannezo.ytaonovel.booklist.ActivityBLDetail;
import com.lannezo.ytaonovel.booklist.AdapterBLList;
import com.lannezo.ytaonovel.booklist.HttpGetUserBLList;
import com.lannezo.ytaonovel.booklist.ModelBL;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.control.PullToRefreshView;
import com.lannezo.ytaonovel.imageselect.ActivitySingleBigImagePreview;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.manager.GlobalManager;
import com.lannezo.ytaonovel.manager.OnlineConfigManager;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelCircle;
import com.lannezo.ytaonovel.model.ModelGift;
import com.lannezo.ytaonovel.model.ModelGiftBox;
import com.lannezo.ytaonovel.model.ModelPlayer;
import com.lannezo.ytaonovel.model.ModelSendGiftHistory;
import com.lannezo.ytaonovel.model.ModelTopic;
import com.lannezo.ytaonovel.model.ModelUserInfo;
import com.lannezo.ytaonovel.model.ModelVipPrice;
import com.lannezo.ytaonovel.readsns.ActivityPlayerRSTopicList;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.PreferencesUtil;
import com.lannezo.ytaonovel.util.ViewPagerUtil;
import com.lannezo.ytaonovel.writesns.ActivityPlayerWSTopicList;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//TA的主页
public class ActivityPlayerHomePage extends ActivityFrame {
    /**
     * Read from the PLAYER extra in initValues and used without a null check from
     * setValuesForViews onward. Its id keys every list request and every follow, remark,
     * special-follow and blacklist call, and follow responses write the new fan count back into
     * this object.
     */
    private ModelPlayer player;// 主页所属用户

    /**
     * Relationship code extra. When it is absent the field becomes -1, and initOver then asks the
     * server if a user is logged in.
     */
    public static final String SHIP = "ship";
    /**
     * Read as 0 when absent. startSetSpecialFollowRequest sends the opposite of the current value,
     * and the menu label is chosen from it.
     */
    public static final String SPECIAL_FOLLOW = "specialFollow";
    public static final String PLAYER = "player";
    /**
     * Topic counts shown in the two header rows of the topic page. The relationship request in
     * initOver replaces them when it succeeds.
     */
    public static final String RSTOPIC_COUNT = "rsTopicCount";
    public static final String WSTOPIC_COUNT = "wsTopicCount";
    public static final String WSTOPIC_ESSENCE_COUNT = "wsEssenceTopicCount";
    public static final String WSTOPIC_REPLY_COUNT = "wsTopicReplyCount";
    public static final String YM_FLOWER = "ymFlower";

    private ImageView ivHeader;//头像
    private ImageView ivUserFlag;// 用户标志
    private ImageView ivPVipFlag;
    private ImageView ivYVipFlag;
    private ImageView ivTVipFlag;
    private ImageView ivSex;
    private TextView tvNickName;
    private TextView tvSign;
    private TextView tvYuetingNumber;
    /**
     * tvFollowCount and tvFanCount open the follow and fan lists. Follow and unfollow responses
     * update only tvFanCount, not the second pair below.
     */
    private TextView tvFollowCount;//关注多少人
    private TextView tvFanCount;//被多少人关注
    private TextView tvCity;
    /**
     * Second pair of count labels with the same values as the first pair and the same click
     * targets. Which pair the user sees depends on whether ll1 or ll2 is visible.
     */
    private TextView tvFollowCount1;//关注多少人
    private TextView tvFanCount1;//被多少人关注

    /**
     * Exactly one of these is visible: ll2 when the player has a non-empty city, ll1 otherwise.
     */
    private View ll1;
    private View ll2;

    /**
     * Bottom bar holding the gift, VIP and chat buttons. It is hidden on one's own page, and for a
     * logged-in viewer it stays hidden until the relationship is known.
     */
    private View llBottom;
    private Button btnSendGift;//送礼物
    private Button btnSendVip;//送VIP
    private Button btnChat;//聊天

    //帖子列表
    private LoadMoreListView listViewTopic;
    private AdapterTopicList adapterTopic;
    private List<ModelTopic> mTopics;
    private ModelTopic topTopic;
    /**
     * Extra headers on the topic list, added after the placeholder header, so topic rows start at
     * adapter position 3.
     */
    private View readsnsHeader;
    private View writesnsHeader;
    private TextView tvWSTopicCount;
    private TextView tvRSTopicCount;

    /**
     * Values for the topic headers. For example, 12, 3 and 40 render as "12帖 3精华 40回答".
     */
    private int rsTopicCount;
    private int wsTopicCount;
    private int wsEssenceTopicCount;
    private int wsTopicCountReply;

    private PullToRefreshView mPullToRefreshViewTopic;//下拉刷新帖子列表
    /**
     * Set before a topic request starts and cleared by every callback. While it is true, further
     * load-more or refresh calls return at once, so two pages are never requested together.
     */
    private boolean isRequestingTopic;//是否正在请求列表
    /**
     * Zero-based page sent with a page size of 20. Pull-down refresh resets it to 0, each
     * successful page increments it, and a page-0 response replaces the list instead of appending.
     */
    private int pageIndexTopic;//当前页面索引

    //发布的书籍列表
    private LoadMoreListView listViewBook;
    private AdapterMixBookList adapterBook;
    private List<ModelBook> mBooks;

    private PullToRefreshView mPullToRefreshViewBook;
    /**
     * Same paging rules as the topic list: reset to 0 on refresh, incremented after each success,
     * and guarded by isRequestingBook.
     */
    private int pageIndexBook;
    private boolean isRequestingBook;

    //礼物记录列表
    private LoadMoreListView listViewGiftHistory;
    private AdapterGiftReceiveHistory adapterGiftHistory;
    private List<ModelSendGiftHistory> mGiftHistorys;

    private PullToRefreshView mPullToRefreshViewGiftHistory;
    /**
     * Same paging rules for received-gift history. Page 0 also refills the gift grid from the same
     * response.
     */
    private int pageIndexGiftHistory;
    private boolean isRequestingGiftHistory;

    private GridView gridViewGift;// 礼物列表
    private AdapterUserGiftList adapterGift;
    /**
     * Gift boxes shown in the grid at the top of the gift page. They are replaced only when
     * history page 0 arrives.
     */
    private List<ModelGiftBox> mGifts;// 礼物列表
    private TextView tvNoGift;// 没有礼物时显示的文字

    /**
     * Title and divider views of the gift header. They are shown only while at least one history
     * row is loaded.
     */
    private View giftHeaderTitle;
    private View giftHeaderLine1;
    private View giftHeaderLine2;
    private View giftHeaderLine3;
    private View giftHeaderLine4;

    //圈子列表
    private LoadMoreListView listViewCircle;//圈子列表
    private AdapterUserCircleList adapterCircle;
    private PullToRefreshView mPullToRefreshViewCircle;//下拉刷新圈子列表
    private boolean isRequestingCircle;
    private List<ModelCircle> mCircles;// 圈子列表
    /**
     * Flag taken from the circle response. When it is 1, the circle list shows a notice instead of
     * rows.
     */
    private int hideCircle;


    /**
     * Tab underline. Its width is one page's share of the screen, and onPageScrolled slides it
     * along with the pager.
     */
    private ImageView ivIndicator;
    private TextView tvBook;
    private TextView tvTopic;
    private TextView tvGift;
    private TextView tvCircle;
    private TextView tvBookList;

    private int relationship;// -1:未请求过 0:未关注 1:已经关注 2:互相关注 从个人信息页面传递过来
    private int specialFollow;// 是否是特别关注 从个人信息页面传递过来

    /**
     * Gets the pages in the order of views: book 0, topic 1, gift 2, book list 3.
     */
    private ViewPagerUtil viewPagerUtil;
    private ViewPager vpPager;
    private List<View> views;
    /**
     * Index of the selected pager page, read by setTextColor. It starts at 0, so the book tab is
     * highlighted first.
     */
    private int curPage;// 当前页面

    /**
     * Each of these task fields holds the last started request of its kind. Cancelling the
     * progress dialog sets the field to null, and the callbacks compare their own task with the
     * field, so cancelled or superseded responses are ignored.
     */
    private HttpGetMyCircleIds mHttpGetMyCircleIds;
    private HttpQueryTopicCloseState mHttpQueryTopicCloseState;// 查询是否关闭了动态/圈子
    private HttpGetVipRights mHttpGetVipPrice;// 获取VIP权益
    private HttpAddBlackList mHttpAddBlackList;// 添加到黑名单
    private HttpSetSpecialFollow mHttpSetSpecialFollow;// 设置是否特别关注
    private HttpRemarkUserName mHttpRemarkUserName;// 设置备注

    //书单列表
    private LoadMoreListView listViewBookList;//书单列表
    private AdapterBLList adapterBookList;
    private PullToRefreshView mPullToRefreshViewBookList;//下拉刷新书单列表
    private boolean isRequestingBookList;
    private List<ModelBL> mBookLists;// 书单列表
    /**
     * Page index for book lists, with the same reset, increment and replace-on-page-0 rules as the
     * other paged lists.
     */
    private int pageIndexBookList;

    /**
     * Pixel sizes from resources. getScrollY adds mHeaderHeight once the first list row has
     * scrolled away. mMinHeaderTranslation, the negative of mMinHeaderHeight, is the farthest the
     * header may move up.
     */
    private int mMinHeaderHeight;
    private int mHeaderHeight;
    private int mMinHeaderTranslation;
    /**
     * mHeader and llHeaderBg always receive the same translation, so the background moves with the
     * header content.
     */
    private View mHeader;
    private View llHeaderBg;

    /**
     * View.setTranslationY and getTranslationY exist only from API 11, so the collapsing header
     * and the list scroll syncing run only when this flag is true.
     */
    public static final boolean HEAD_MOVE_UP = BusinessUtil.getSdkInt() >= Build.VERSION_CODES.HONEYCOMB;
    /**
     * Filled in initViews only when HEAD_MOVE_UP holds, in the order book, topic, gift, book list,
     * circle. It is read only behind the same check.
     */
    private ArrayList<ListView> mListViewArray;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_player_home_page);
    }

    @Override
    protected void initValues() {
        // Must exist before initViews adds the pager pages to it. Its size also sets the indicator
        // width and its movement.
        views = new ArrayList<View>();

        // For example, a 150 px minimum header height gives a translation limit of -150, so the
        // header never moves up by more than 150 px.
        mMinHeaderHeight = getResources().getDimensionPixelSize(R.dimen.min_header_height);
        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.header_height);
        mMinHeaderTranslation = -mMinHeaderHeight;

        // Missing extras fall back to 0, except SHIP, which falls back to -1, meaning the
        // relationship is not yet known.
        specialFollow = getIntent().getIntExtra(SPECIAL_FOLLOW, 0);
        relationship = getIntent().getIntExtra(SHIP, -1);
        // Cast of the serializable extra. Nothing below checks it for null before reading its
        // fields.
        player = (ModelPlayer) getIntent().getSerializableExtra(PLAYER);
        rsTopicCount = getIntent().getIntExtra(RSTOPIC_COUNT, 0);
        wsTopicCount = getIntent().getIntExtra(WSTOPIC_COUNT, 0);
        wsEssenceTopicCount = getIntent().getIntExtra(WSTOPIC_ESSENCE_COUNT, 0);
        wsTopicCountReply = getIntent().getIntExtra(WSTOPIC_REPLY_COUNT, 0);

        // Each adapter receives the same list object that the request callbacks later clear or
        // append to before calling notifyDataSetChanged.
        mTopics = new ArrayList<ModelTopic>();
        adapterTopic = new AdapterTopicList(mTopics, mActivityFrame);

        mBooks = new ArrayList<ModelBook>();
        adapterBook = new AdapterMixBookList(mBooks, mActivityFrame);

        mGiftHistorys = new ArrayList<ModelSendGiftHistory>();
        adapterGiftHistory = new AdapterGiftReceiveHistory(mGiftHistorys, mActivityFrame);

        mGifts = new ArrayList<ModelGiftBox>();
        adapterGift = new AdapterUserGiftList(mGifts, mActivityFrame);

        mCircles = new ArrayList<ModelCircle>();
        adapterCircle = new AdapterUserCircleList(mCircles, mActivityFrame);

        mBookLists = new ArrayList<ModelBL>();
        adapterBookList = new AdapterBLList(mBookLists, mActivityFrame);

        // Filled in initViews, and only on API 11 and later.
        mListViewArray = new ArrayList<>();
    }

    @Override
    protected void initViews() {
        llBottom = findViewById(R.id.llBottom);
        btnSendGift = (Button) findViewById(R.id.btnSendGift);
        btnSendVip = (Button) findViewById(R.id.btnSendVip);
        btnChat = (Button) findViewById(R.id.btnChat);

        mHeader = findViewById(R.id.header);
        llHeaderBg = findViewById(R.id.llHeaderBg);

        // Pager that holds the list pages collected into views below.
        vpPager = (ViewPager) findViewById(R.id.vpPager);

        tvTopic = (TextView) findViewById(R.id.tvTopic);
        tvBook = (TextView) findViewById(R.id.tvBook);
        tvGift = (TextView) findViewById(R.id.tvGift);
        tvCircle = (TextView) findViewById(R.id.tvCircle);
        tvBookList = (TextView) findViewById(R.id.tvBookList);

        ivIndicator = (ImageView) findViewById(R.id.ivIndicator);
        ivHeader = (ImageView) findViewById(R.id.ivHeader);
        ivUserFlag = (ImageView) findViewById(R.id.ivUserFlag);
        ivPVipFlag = (ImageView) findViewById(R.id.ivPVipFlag);
        ivYVipFlag = (ImageView) findViewById(R.id.ivYVipFlag);
        ivTVipFlag = (ImageView) findViewById(R.id.ivTVipFlag);
        ivSex = (ImageView) findViewById(R.id.ivSex);
        tvNickName = (TextView) findViewById(R.id.tvNickName);
        tvYuetingNumber = (TextView) findViewById(R.id.tvYuetingNumber);
        tvSign = (TextView) findViewById(R.id.tvSign);
        tvFollowCount = (TextView) findViewById(R.id.tvFollowCount);
        tvFanCount = (TextView) findViewById(R.id.tvFanCount);

        tvCity = (TextView) findViewById(R.id.tvCity);
        tvFanCount1 = (TextView) findViewById(R.id.tvFanCount1);
        tvFollowCount1 = (TextView) findViewById(R.id.tvFollowCount1);

        ll1 = findViewById(R.id.ll1);
        ll2 = findViewById(R.id.ll2);

        //书籍
        View viewBook = LayoutInflater.from(ActivityPlayerHomePage.this).inflate(R.layout.pager_player_home_page_book_list, null);
        views.add(viewBook);

        listViewBook = (LoadMoreListView) viewBook.findViewById(R.id.listView);
        // Inflating against the list with attachToRoot false gives the header layout params suited
        // to a ListView without attaching it twice.
        View header = LayoutInflater.from(ActivityPlayerHomePage.this).inflate(R.layout.view_player_home_page_header_placeholder, listViewBook, false);
        listViewBook.addHeaderView(header);
        mPullToRefreshViewBook = (PullToRefreshView) viewBook.findViewById(R.id.pullRefreshView);
        // Pull-down refresh is on and pull-up loading is off. Later pages come from the list's own
        // doLoadData callback.
        mPullToRefreshViewBook.setNeedPullDownUpdate(true);
        mPullToRefreshViewBook.setNeedPullHighLoadMore(false);

        //帖子
        View viewTopic = LayoutInflater.from(ActivityPlayerHomePage.this).inflate(R.layout.pager_player_home_topic_list, null);
        // Page 1.
        views.add(viewTopic);

        listViewTopic = (LoadMoreListView) viewTopic.findViewById(R.id.listView);

        // Three headers in this order: placeholder, write-sns row, read-sns row. This is why the
        // topic click handler subtracts 3.
        header = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_player_home_page_header_placeholder, listViewTopic, false);
        listViewTopic.addHeaderView(header);
        writesnsHeader = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_player_home_writesns_header, listViewTopic, false);
        tvWSTopicCount = (TextView) writesnsHeader.findViewById(R.id.tvWSTopicCount);
        listViewTopic.addHeaderView(writesnsHeader);
        readsnsHeader = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_player_home_readsns_header, listViewTopic, false);
        tvRSTopicCount = (TextView) readsnsHeader.findViewById(R.id.tvRSTopicCount);
        listViewTopic.addHeaderView(readsnsHeader);

        mPullToRefreshViewTopic = (PullToRefreshView) viewTopic.findViewById(R.id.pullRefreshView);
        mPullToRefreshViewTopic.setNeedPullDownUpdate(true);
        mPullToRefreshViewTopic.setNeedPullHighLoadMore(false);

        //礼物
        View viewGift = LayoutInflater.from(ActivityPlayerHomePage.this).inflate(R.layout.pager_player_home_topic_list, null);
        views.add(viewGift);

        listViewGiftHistory = (LoadMoreListView) viewGift.findViewById(R.id.listView);

        header = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_player_home_page_header_placeholder, listViewGiftHistory, false);
        listViewGiftHistory.addHeaderView(header);

        header = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_player_home_page_gift_header, listViewGiftHistory, false);
        listViewGiftHistory.addHeaderView(header);

        // header now refers to the gift header, so the grid, the empty text and the title lines
        // are looked up inside it.
        gridViewGift = (GridView) header.findViewById(R.id.gridViewGift);
        tvNoGift = (TextView) header.findViewById(R.id.tvNoGift);

        giftHeaderTitle = header.findViewById(R.id.giftHeaderTitle);
        giftHeaderLine1 = header.findViewById(R.id.giftHeaderLine1);
        giftHeaderLine2 = header.findViewById(R.id.giftHeaderLine2);
        giftHeaderLine3 = header.findViewById(R.id.giftHeaderLine3);
        giftHeaderLine4 = header.findViewById(R.id.giftHeaderLine4);

        mPullToRefreshViewGiftHistory = (PullToRefreshView) viewGift.findViewById(R.id.pullRefreshView);
        mPullToRefreshViewGiftHistory.setNeedPullDownUpdate(true);
        mPullToRefreshViewGiftHistory.setNeedPullHighLoadMore(false);

        //圈子
        View viewCircle = LayoutInflater.from(ActivityPlayerHomePage.this).inflate(R.layout.pager_player_home_topic_list, null);

        listViewCircle = (LoadMoreListView) viewCircle.findViewById(R.id.listView);

        // One placeholder header, so circle rows start at position 1.
        header = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_player_home_page_header_placeholder, listViewCircle, false);
        listViewCircle.addHeaderView(header);

        mPullToRefreshViewCircle = (PullToRefreshView) viewCircle.findViewById(R.id.pullRefreshView);
        mPullToRefreshViewCircle.setNeedPullDownUpdate(true);
        mPullToRefreshViewCircle.setNeedPullHighLoadMore(false);

        //书单
        View viewBookList = LayoutInflater.from(ActivityPlayerHomePage.this).inflate(R.layout.pager_player_home_page_bl_list, null);
        views.add(viewBookList);
        listViewBookList = (LoadMoreListView) viewBookList.findViewById(R.id.listView);
        header = LayoutInflater.from(ActivityPlayerHomePage.this).inflate(R.layout.view_player_home_page_header_placeholder, listViewBook, false);
        listViewBookList.addHeaderView(header);
        mPullToRefreshViewBookList = (PullToRefreshView) viewBookList.findViewById(R.id.pullRefreshView);
        mPullToRefreshViewBookList.setNeedPullDownUpdate(true);
        mPullToRefreshViewBookList.setNeedPullHighLoadMore(false);

        // The order matches the pager positions for the first four entries: 0 book, 1 topic, 2
        // gift, 3 book list. onPageSelected and onPageScrolled index this list by page position.
        if(HEAD_MOVE_UP) {
            mListViewArray.add(listViewBook);
            mListViewArray.add(listViewTopic);
            mListViewArray.add(listViewGiftHistory);
            mListViewArray.add(listViewBookList);
            mListViewArray.add(listViewCircle);
        }
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("TA的主页");
        btnBack.setVisibility(View.VISIBLE);

        MethodsUtil.setImageViewImageRound(player.getHeaderUrl(), ivHeader);

        // A null or empty signature shows a default sentence instead.
        if(player.getSignature() == null || player.getSignature().length() == 0) {
            tvSign.setText("TA什么都没有说");
        }else{
            tvSign.setText(player.getSignature());
        }

        setUserFlagView();

        tvNickName.setText(player.getNickName());
        tvYuetingNumber.setText("阅听号: " + player.getYuetingNumber());

        // Only the value 1 changes the icon. Any other value keeps the drawable set by the layout.
        if(player.getSex() == 1) {// 1:女性
            ivSex.setImageResource(R.drawable.icon_female);
        }
        tvFollowCount.setText("关注 " + player.getFollowCount());
        tvFanCount.setText("粉丝 " + player.getFanCount());

        tvFollowCount1.setText("关注 " + player.getFollowCount());
        tvFanCount1.setText("粉丝 " + player.getFanCount());

        // Visibility rules. On one's own page the button and the bottom bar are hidden. With an
        // unknown relationship they are shown with "关 注" only when nobody is logged in; otherwise
        // they stay hidden until the request in initOver fills them in. A known code shows both,
        // with the matching label.
        ModelUserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if(userInfo != null &&
                userInfo.getId() == player.getId()) {// 是我自己
            btnRight.setVisibility(View.GONE);
            llBottom.setVisibility(View.GONE);
        } else if(relationship == -1) {// 没有获取关注关系
            if(AccountManager.getInstance().getUserInfo() == null) {
                btnRight.setVisibility(View.VISIBLE);
                llBottom.setVisibility(View.VISIBLE);
                btnRight.setText("关 注");
            } else {
                btnRight.setVisibility(View.GONE);
                llBottom.setVisibility(View.GONE);
            }
        } else {
            btnRight.setVisibility(View.VISIBLE);
            llBottom.setVisibility(View.VISIBLE);
            // A code other than 0, 1 or 2 leaves the button text unchanged.
            if(relationship == 0) {// 0:未关注 1:已关注 2:互相关注
                btnRight.setText("关 注");
            } else if(relationship == 1) {
                btnRight.setText("已关注");
            } else if(relationship == 2) {
                btnRight.setText("互相关注");
            }
        }

        if(player.getUserCity() != null && player.getUserCity().length() > 0) {
            ll2.setVisibility(View.VISIBLE);
            ll1.setVisibility(View.GONE);
            // Commas are removed, so "广东,深圳" is shown as "广东深圳".
            tvCity.setText(player.getUserCity().replace(",", ""));
        } else {
            ll2.setVisibility(View.GONE);
            ll1.setVisibility(View.VISIBLE);
        }

        // The indicator width is the screen width divided by the page count. For example, 1080 px
        // over 4 pages gives 270 px.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ivIndicator.getLayoutParams();
        lp.width = MethodsUtil.getScreenWidth() / views.size();
        int left = MethodsUtil.getScreenWidth() / views.size();
        ivIndicator.setX(left);
        ivIndicator.setLayoutParams(lp);
        ivIndicator.setBackgroundColor(getResources().getColor(R.color.selected_color));

        // A drawable kept in GlobalManager replaces the default header background. setBackground
        // needs API 16, so older releases call the deprecated setBackgroundDrawable.
        if(GlobalManager.getInstance().getPlayerBgDrawable() != null) {
            if(BusinessUtil.getSdkInt() >= Build.VERSION_CODES.JELLY_BEAN) {
                llHeaderBg.setBackground(GlobalManager.getInstance().getPlayerBgDrawable());
            } else {
                llHeaderBg.setBackgroundDrawable(GlobalManager.getInstance().getPlayerBgDrawable());
            }
        }else{
            llHeaderBg.setBackgroundResource(R.drawable.bg_player_top);
        }

        tvWSTopicCount.setText(wsTopicCount + "帖 " + wsEssenceTopicCount + "精华 " + wsTopicCountReply + "回答");
        tvRSTopicCount.setText(rsTopicCount + "帖 ");

        // Colors the tabs for curPage, which is still 0 here.
        setTextColor();
    }

    @Override
    protected void setListeners() {
        tvYuetingNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clipboard service object extends this older android.text.ClipboardManager,
                // so the cast holds. The number is copied as plain text.
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(player.getYuetingNumber() + "");
                Toast.makeText(mActivityFrame, "阅听号已复制", Toast.LENGTH_LONG).show();
            }
        });

        ivHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a non-empty avatar URL opens the full-size preview.
                if(player != null && player.getHeaderUrl() != null && player.getHeaderUrl().length() != 0) {
                    Intent intent = new Intent(mActivityFrame, ActivitySingleBigImagePreview.class);
                    intent.putExtra("imageUrl", player.getHeaderUrl());
                    startActivity(intent);
                }
            }
        });

        // The page listener drives three things: the header position on API 11 and later, the tab
        // colors and indicator, and the first load of a page whose list is still empty.
        viewPagerUtil = new ViewPagerUtil(vpPager, views, new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if(HEAD_MOVE_UP) {
                    // ty is how much of the header is still visible: its height plus its negative
                    // translation. For example, 600 + (-150) = 450. adjustScroll then places the
                    // newly selected list's first row just below that.
                    int ty = (int) (mHeader.getHeight() + mHeader.getTranslationY());
                    adjustScroll(ty, mListViewArray.get(position));
                }

                curPage = position;
                setTextColor();

                // A page whose list is empty gets a simulated pull-down after 100 ms. This fires
                // its header-refresh listener and loads page 0. Lists that already have rows are
                // left unchanged.
                if(position == 0) {
                    if(mBooks.size() == 0) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mPullToRefreshViewBook.simulatePullDown();
                            }
                        }, 100);
                    }
                } else if(position == 1) {
                    if(mTopics.size() == 0) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mPullToRefreshViewTopic.simulatePullDown();
                            }
                        }, 100);
                    }
                } else if(position == 2) {
                    if(mGiftHistorys.size() == 0) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mPullToRefreshViewGiftHistory.simulatePullDown();
                            }
                        }, 100);
                    }
                } else if(position == 3) {
                    if(mBookLists.size() == 0) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mPullToRefreshViewBookList.simulatePullDown();
                            }
                        }, 100);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // While the user drags, the page coming into view is synced to the header. If
                // position is less than the current item, the user is dragging back and position
                // is the incoming page; otherwise position + 1 is the incoming page.
                if (positionOffsetPixels > 0) {
                    if(HEAD_MOVE_UP) {
                        ListView listView;
                        if(position < vpPager.getCurrentItem()) {
                            listView = mListViewArray.get(position);
                        }else{
                            listView = mListViewArray.get(position + 1);
                        }

                        int ty = (int) (mHeader.getHeight() + mHeader.getTranslationY());
                        adjustScroll(ty, listView);
                    }
                }

                // The indicator x follows the drag. For example, a 1080 px screen with 4 pages at
                // position 1 and a 540 px offset gives 270 + 135 = 405.
                int left = (MethodsUtil.getScreenWidth(mActivityFrame) * position / views.size() + positionOffsetPixels / views.size());
                ivIndicator.setX(left);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Tab labels select pages by index. setCurrentItem triggers onPageSelected, which updates
        // the colors, the indicator and the first load.
        tvBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vpPager.setCurrentItem(0);
            }
        });

        tvTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vpPager.setCurrentItem(1);
            }
        });

        tvGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vpPager.setCurrentItem(2);
            }
        });

        tvCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vpPager.setCurrentItem(3);
            }
        });

        // Selects page 3, the book list page.
        tvBookList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vpPager.setCurrentItem(3);
            }
        });

        // These header rows on the topic page open the player's write-sns and read-sns topic
        // lists, passing the player under the "player" key.
        writesnsHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivityFrame, ActivityPlayerWSTopicList.class);
                intent.putExtra("player", player);
                startActivity(intent);
            }
        });

        readsnsHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivityFrame, ActivityPlayerRSTopicList.class);
                intent.putExtra("player", player);
                startActivity(intent);
            }
        });

        listViewTopic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts the placeholder and the two sns headers. A tap on any header gives a
                // negative index and is ignored.
                position -= 3;
                if(position >= mTopics.size() || position < 0) {
                    return;
                }

                ModelTopic topic = mTopics.get(position);

                Intent intent = new Intent(mActivityFrame, ActivityReplyTopic.class);
                intent.putExtra("topic", topic);
                // topicPos is the index into mTopics. The reply screen returns it under
                // REQUEST_CODE_TOPIC_REPLY so onActivityResult can drop that entry.
                intent.putExtra("topicPos", position);
                startActivityForResult(intent, ActivityReplyTopic.REQUEST_CODE_TOPIC_REPLY);
            }
        });

        listViewTopic.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Each list's onScroll passes its page index, so only the list of the currently
                // shown page moves the header.
                onListViewScrolled(view, 1);
            }

            @Override
            public void doLoadData() {
                // A scroll-triggered load keeps pageIndexTopic, so the next page is appended below
                // the loaded rows.
                requestTopics(false);
            }
        });

        mPullToRefreshViewTopic.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Refresh restarts at page 0, whose response replaces the whole list.
                pageIndexTopic = 0;
                requestTopics(true);
            }
        });

        listViewBook.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                position -= 1;// 减去headerView
                if(position >= mBooks.size() || position < 0) {
                    return;
                }

                ModelBook book = mBooks.get(position);

                // Entries with isAudioBook 1, including the audio books appended in requestBooks,
                // open the audio detail screen with a converted ModelAudioBook. All other entries
                // open the book detail screen.
                if(book.getIsAudioBook() == 1) {
                    ModelAudioBook mAudioBook = book.toAudioBook();
                    Intent intent = new Intent(mActivityFrame, ActivityAudioBookDetail.class);
                    intent.putExtra(ActivityAudioBookDetail.BOOK, mAudioBook);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(mActivityFrame, ActivityBookDetail.class);
                    intent.putExtra(ActivityBookDetail.BOOK, book);
                    startActivity(intent);
                }
            }
        });

        listViewBook.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                onListViewScrolled(view, 0);
            }

            @Override
            public void doLoadData() {
                requestBooks(false);
            }
        });

        mPullToRefreshViewBook.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                pageIndexBook = 0;
                requestBooks(true);
            }
        });

        listViewGiftHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                position -= 2;// 减去headerView
                // Two headers come before the rows: the placeholder and the gift grid header.
                // Negative or too-large indexes return without opening anything.
                if(position >= mGiftHistorys.size() || position < 0) {
                    return;
                }

                ModelSendGiftHistory sendGiftHistory = mGiftHistorys.get(position);

                Intent intent = new Intent(mActivityFrame, ActivityGiftSendReply.class);
                intent.putExtra("sendGiftHistory", sendGiftHistory);
                startActivity(intent);
            }
        });
        listViewGiftHistory.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                onListViewScrolled(view, 2);
            }

            @Override
            public void doLoadData() {
                requestGiftHistory(false);
            }
        });

        mPullToRefreshViewGiftHistory.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                pageIndexGiftHistory = 0;
                requestGiftHistory(true);
            }
        });

        listViewCircle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                position -= 1;// 减去headerView
                if(position >= mCircles.size() || position < 0) {
                    return;
                }

                // Checks run in this order: a valid row, a bound account, a circle that is not
                // disabled, the local close-topic flag, then the cached circle ids. Each failing
                // step shows a prompt or starts a request, then returns.
                if(!BusinessUtil.isBindAccount()) {
                    AccountManager.promptLogin(mActivityFrame);
                    return;
                }

                final ModelCircle circle = mCircles.get(position);

                if(circle.getDisable() == 1) {
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "\n此圈子因违规已被关闭\n", "知道了", null, true);
                    return;
                }

                // -1 means the flag was never stored. queryCloseTopicState then asks the server
                // and continues the same flow from its callback with type 1.
                int closeTopicState = PreferencesUtil.getInstance(mActivityFrame).getInt("closeTopic", -1);// 0:未关闭; 1:已关闭

                if(closeTopicState == 1) {// 已经关闭
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "\n你已经关闭动态/圈子,请到设置里去开启\n", "知道了", null, true);
                    return;
                } else if(closeTopicState == -1) {// 还未请求过，需要去请求一次
                    queryCloseTopicState(1, circle);
                    return;
                }

                // A null id list means the ids were never fetched. startReuqestMyCircleIds fetches
                // and stores them, then opens the circle. Topic style 0 opens
                // ActivityCircleTopicList1; any other value opens ActivityCircleTopicList.
                if(GlobalManager.getInstance().getMyCircleIds() != null) {
                    if(BusinessUtil.getTopicStyle() == 0) {
                        Intent intent = new Intent(mActivityFrame, ActivityCircleTopicList1.class);
                        intent.putExtra("circle", circle);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mActivityFrame, ActivityCircleTopicList.class);
                        intent.putExtra("circle", circle);
                        startActivity(intent);
                    }
                } else {
                    startReuqestMyCircleIds(circle);
                }
            }
        });
        listViewCircle.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                onListViewScrolled(view, 3);
            }

            @Override
            public void doLoadData() {
                requestUserCircle(false);
            }
        });

        mPullToRefreshViewCircle.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // The circle request has no page index, so every refresh reloads and replaces the
                // whole list.
                requestUserCircle(true);
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A bound account is required. Codes -1 and 0 open the follow confirmation. Codes
                // 1 and 2 open the menu with special follow, remark and unfollow.
                if(!BusinessUtil.isBindAccount()) {
                    AccountManager.promptLogin(mActivityFrame);
                    return;
                }

                if(relationship == 0 || relationship == -1) {// 未关注过，点击关注
                    followPlayer();
                } else {// 点击已关注，弹出选择窗口
                    showFollowMoreOpDialog();
                }
            }
        });

        tvFollowCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On one's own page this opens the viewer's own following list with no extras. For
                // another player it passes the player id under "userId". The other three count
                // labels follow the same rule.
                if(AccountManager.getInstance().getUserInfo() != null &&
                        AccountManager.getInstance().getUserInfo().getId() == player.getId()) {// 是我自己
                    Intent intent = new Intent(mActivityFrame, ActivityMyFollowPlayerList.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mActivityFrame, ActivityFollowPlayerList.class);
                    intent.putExtra("userId", player.getId());
                    startActivity(intent);
                }
            }
        });

        tvFanCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AccountManager.getInstance().getUserInfo() != null &&
                        AccountManager.getInstance().getUserInfo().getId() == player.getId()) {// 是我自己
                    Intent intent = new Intent(mActivityFrame, ActivityMyFanPlayerList.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mActivityFrame, ActivityPlayerList.class);
                    intent.putExtra("userId", player.getId());
                    startActivity(intent);
                }
            }
        });

        tvFollowCount1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AccountManager.getInstance().getUserInfo() != null &&
                        AccountManager.getInstance().getUserInfo().getId() == player.getId()) {// 是我自己
                    Intent intent = new Intent(mActivityFrame, ActivityMyFollowPlayerList.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mActivityFrame, ActivityFollowPlayerList.class);
                    intent.putExtra("userId", player.getId());
                    startActivity(intent);
                }
            }
        });

        tvFanCount1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AccountManager.getInstance().getUserInfo() != null &&
                        AccountManager.getInstance().getUserInfo().getId() == player.getId()) {// 是我自己
                    Intent intent = new Intent(mActivityFrame, ActivityMyFanPlayerList.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mActivityFrame, ActivityPlayerList.class);
                    intent.putExtra("userId", player.getId());
                    startActivity(intent);
                }
            }
        });

        btnSendGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!BusinessUtil.isBindAccount()) {
                    AccountManager.promptLogin(mActivityFrame);
                    return;
                }

                // The global gift list is filled by requestGiftTypes. While it is empty, the tap
                // fetches it first, and requestGiftTypes opens the send screen when the fetch
                // succeeds.
                if(GlobalManager.getInstance().getGifts().size() == 0) {// 需要先请求礼物列表
                    requestGiftTypes();
                } else {
                    Intent intent = new Intent(mActivityFrame, ActivitySendGift.class);
                    intent.putExtra("user", player);
                    startActivity(intent);
                }
            }
        });

        btnSendVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!BusinessUtil.isBindAccount()) {
                    AccountManager.promptLogin(mActivityFrame);
                    return;
                }

                // Cached VIP prices open the send-VIP screen at once. An empty cache fetches and
                // decodes the prices first, and that request opens the screen on success.
                if(GlobalManager.getInstance().getVipPrices().size() > 0) {
                    Intent intent = new Intent(mActivityFrame, ActivitySendVip.class);
                    intent.putExtra("player", player);
                    startActivity(intent);
                } else {
                    startVipPriceRequest();
                }
            }
        });

        btnChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        listViewBookList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // One placeholder header comes before the book list rows.
                position -= 1;// 减去headerView
                if(position >= mBookLists.size() || position < 0) {
                    return;
                }

                ModelBL bl = mBookLists.get(position);

                Intent intent = new Intent(mActivityFrame, ActivityBLDetail.class);
                intent.putExtra("bl", bl);
                startActivity(intent);
            }
        });

        listViewBookList.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                onListViewScrolled(view, 3);
            }

            @Override
            public void doLoadData() {
                requestBL(false);
            }
        });

        mPullToRefreshViewBookList.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                pageIndexBookList = 0;
                requestBL(true);
            }
        });
    }

    /**
     * Moves the header and its background up as the given list scrolls, but only for the page on
     * screen. The translation is the negative scroll clamped at mMinHeaderTranslation. With a 150
     * px limit, a scroll of 50 gives -50 and a scroll of 400 gives -150. A result of exactly 0
     * uses the list's own Y instead.
     */
    private void onListViewScrolled(AbsListView absListView, int pagePos) {
        if(!HEAD_MOVE_UP) return;
        if (vpPager.getCurrentItem() != pagePos) { // 当前是否是哪一页
            return;
        }

        int minHeaderTranslation = Math.max(-getScrollY(absListView), mMinHeaderTranslation);
        if (minHeaderTranslation == 0) { // 完全展开状态
            minHeaderTranslation = (int) absListView.getY();
        }
        mHeader.setTranslationY(minHeaderTranslation);
        llHeaderBg.setTranslationY(minHeaderTranslation);
    }

    /**
     * 调整listView在位置移动完的时候在正确位置
     *
     * @param y
     * @param listView
     */
    public void adjustScroll(int y, ListView listView) {
        // y is the visible header height. If the header is fully collapsed and the list is already
        // past its placeholder, the list keeps its position. Otherwise row 1, the first row after
        // the placeholder, is placed y + 1 px from the top, so y 450 puts it at 451.
        if (y == 0 && listView.getFirstVisiblePosition() >= 1) {
            return;
        }

        listView.setSelectionFromTop(1, y + 1);
    }

    /**
     * Estimates the scroll distance from the first visible child: its negative top, plus the rows
     * above it times this child's height, plus mHeaderHeight once that first row is off screen.
     * Position 0 with top -40 gives 40. Position 2 with top -30, child height 100 and header 600
     * gives 30 + 200 + 600 = 830. An empty list gives 0.
     */
    public int getScrollY(AbsListView absListView) {
        View c = absListView.getChildAt(0);
        if (c == null) {
            return 0;
        }

        int firstVisiblePosition = absListView.getFirstVisiblePosition();
        int top = c.getTop();

        int headerHeight = 0;
        if (firstVisiblePosition >= 1) {
            headerHeight = mHeaderHeight;
        }

        return -top + firstVisiblePosition * c.getHeight() + headerHeight;
    }

    @Override
    protected void setAdapters() {
        // The headers were added in initViews, before these setAdapter calls. Older Android
        // releases accept addHeaderView only before an adapter is set.
        listViewTopic.setAdapter(adapterTopic);
        listViewBook.setAdapter(adapterBook);
        listViewGiftHistory.setAdapter(adapterGiftHistory);
        gridViewGift.setAdapter(adapterGift);
        listViewCircle.setAdapter(adapterCircle);
        listViewBookList.setAdapter(adapterBookList);
    }

    @Override
    protected void initOver() {
        // Loads the first book page through the pull-down path. The other pages load the first
        // time they are selected and still empty.
        mPullToRefreshViewBook.simulatePullDown();

        // Only a logged-in viewer with an unknown relationship asks the server. Success replaces
        // the special-follow flag and the topic counts, stores the remark name, and shows the
        // follow button and bottom bar. Failure and exception leave both hidden.
        if(relationship == -1 && AccountManager.getInstance().getUserInfo() != null) {
            HttpGetRelationShip.runTask(player.getId(), new HttpRequestBaseTask.OnHttpRequestListener<Integer>() {
                @Override
                public void responseSuccess(Integer relationship, HttpRequestBaseTask<Integer> task) {
                    // The task also carries special follow, the topic counts and the remark name,
                    // which are read through this cast.
                    HttpGetRelationShip request = (HttpGetRelationShip) task;
                    specialFollow = request.getSpecialFollow();
                    rsTopicCount = request.getRsTopicCount();
                    wsTopicCount = request.getWsTopicCount();
                    wsEssenceTopicCount = request.getWsEssenceTopicCount();
                    wsTopicCountReply = request.getWsTopicReplyCount();
                    String remarkName = request.getRemarkName();
                    BusinessUtil.setUserRemarkName(player.getId(), remarkName);

                    tvWSTopicCount.setText(wsTopicCount + "帖 " + wsEssenceTopicCount + "精华 " + wsTopicCountReply + "回答");
                    tvRSTopicCount.setText(rsTopicCount + "帖 ");

                    // Uses the qualified name because the callback parameter hides the field of
                    // the same name.
                    ActivityPlayerHomePage.this.relationship = relationship;
                    if(ActivityPlayerHomePage.this.relationship == 0) {// 0:未关注 1:已关注 2:互相关注
                        btnRight.setText("关 注");
                    } else if(ActivityPlayerHomePage.this.relationship == 1) {
                        btnRight.setText("已关注");
                    } else if(ActivityPlayerHomePage.this.relationship == 2) {
                        btnRight.setText("互相关注");
                    }

                    btnRight.setVisibility(View.VISIBLE);
                    llBottom.setVisibility(View.VISIBLE);
                }

                @Override
                public void responseFailed(ModelHttpFailed result, Object requestTag) {

                }

                @Override
                public void responseException(Exception exception, Object requestTag) {

                }

                @Override
                public void responseSuccess(Integer relationship) {

                }
            });
        }
    }

    /**
     * Highlights the tab for curPage. Positions 0, 1 and 2 are book, topic and gift; the last
     * branch, taken for 3 or above, highlights the book list tab. tvCircle is drawn unselected in
     * every branch.
     */
    private void setTextColor() {
        if(curPage == 0) {
            tvBook.setTextColor(getResources().getColor(R.color.selected_color));
            tvTopic.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvGift.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvCircle.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvBookList.setTextColor(getResources().getColor(R.color.un_selected_color));
        } else if(curPage == 1) {
            tvBook.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvTopic.setTextColor(getResources().getColor(R.color.selected_color));
            tvGift.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvCircle.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvBookList.setTextColor(getResources().getColor(R.color.un_selected_color));
        } else if(curPage == 2) {
            tvBook.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvGift.setTextColor(getResources().getColor(R.color.selected_color));
            tvTopic.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvCircle.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvBookList.setTextColor(getResources().getColor(R.color.un_selected_color));
        } else {
            tvBook.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvBookList.setTextColor(getResources().getColor(R.color.selected_color));
            tvGift.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvTopic.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvCircle.setTextColor(getResources().getColor(R.color.un_selected_color));
        }
    }

    /**
     * Loads page pageIndexTopic of the player's topics, 20 per page. needRefresh true is the
     * pull-down path and hides the list's empty view. False is load-more, which shows the list's
     * loading state. A call while a request is running returns at once.
     */
    private void requestTopics(boolean needRefresh) {
        if(isRequestingTopic) {
            return;
        }

        isRequestingTopic = true;

        if(needRefresh) {
            listViewTopic.setEmptyViewNone();
        }else{
            listViewTopic.setEmptyViewPbLoading();
        }

        HttpUserGetTopicList.runTask(player.getId(), pageIndexTopic, 20,
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelTopic>>() {
                    @Override
                    public void responseSuccess(List<ModelTopic> result,
                                                HttpRequestBaseTask<List<ModelTopic>> task) {
                        // A full page of 20 means more may follow, so the load-more footer is
                        // added. A shorter page, such as 7 rows, removes it and ends paging.
                        if(result.size() >= 20) {
                            listViewTopic.addFooterLoadMore();
                        }else{
                            listViewTopic.removeFooterLoadMore();
                        }

                        // Page 0 replaces the list, so a refresh does not duplicate rows.
                        if(pageIndexTopic == 0) {
                            mTopics.clear();
                        }
                        mTopics.addAll(result);
                        adapterTopic.notifyDataSetChanged();

                        pageIndexTopic++;

                        listViewTopic.setEmptyViewNone();
                        mPullToRefreshViewTopic.onHeaderRefreshComplete();

                        // Cleared in every callback, so the next scroll or refresh can request
                        // again.
                        isRequestingTopic = false;
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed result, Object requestTag) {
                        // On failure or exception, the loaded rows and the page index stay as they
                        // were. showRefresh offers a retry, and the refresh header is closed.
                        listViewTopic.setEmptyViewNone();
                        listViewTopic.showRefresh();
                        mPullToRefreshViewTopic.onHeaderRefreshComplete();

                        isRequestingTopic = false;
                    }

                    @Override
                    public void responseException(final Exception exception, Object requestTag) {
                        listViewTopic.setEmptyViewNone();
                        listViewTopic.showRefresh();
                        mPullToRefreshViewTopic.onHeaderRefreshComplete();

                        isRequestingTopic = false;
                    }

                    @Override
                    public void responseSuccess(List<ModelTopic> result) {
                    }
                });
    }

    /**
     * Same flow as requestTopics, for the player's books and audio books.
     */
    private void requestBooks(boolean needRefresh) {
        if(isRequestingBook) {
            return;
        }

        isRequestingBook = true;

        if(needRefresh) {
            listViewBook.setEmptyViewNone();
        }else{
            listViewBook.setEmptyViewPbLoading();
        }

        int userId = player.getId();
        // openId is null for a guest, and the request is still sent.
        String openId = AccountManager.getInstance().getUserInfo() != null ? AccountManager.getInstance().getUserInfo().getOpenId() : null;

        HttpGetUserNovelsV2.runTask(pageIndexBook, 20, userId, openId, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBook>>() {
            @Override
            public void responseSuccess(List<ModelBook> books,
                                        HttpRequestBaseTask<List<ModelBook>> task) {
                // The footer decision counts only the novels in this response, not the audio books
                // appended below.
                if(books.size() >= 20) {
                    listViewBook.addFooterLoadMore();
                }else{
                    listViewBook.removeFooterLoadMore();
                }

                if(pageIndexBook == 0) {
                    mBooks.clear();
                }
                mBooks.addAll(books);

                HttpGetUserNovelsV2 request = (HttpGetUserNovelsV2) task;
                // Audio books from the same response are converted to ModelBook and appended after
                // this page's novels. For example, 20 novels plus 2 audio books give 22 new rows.
                List<ModelAudioBook> audioBooks = request.getAudioBooks();
                if(audioBooks != null && audioBooks.size() > 0) {
                    for(ModelAudioBook audioBook : audioBooks) {
                        ModelBook book = new ModelBook(audioBook);
                        mBooks.add(book);
                    }
                }
                adapterBook.notifyDataSetChanged();

                pageIndexBook++;

                listViewBook.setEmptyViewNone();
                mPullToRefreshViewBook.onHeaderRefreshComplete();

                isRequestingBook = false;
            }

            @Override
            public void responseFailed(ModelHttpFailed result, Object requestTag) {
                listViewBook.setEmptyViewNone();
                listViewBook.showRefresh();
                mPullToRefreshViewBook.onHeaderRefreshComplete();

                isRequestingBook = false;
            }

            @Override
            public void responseException(final Exception exception, Object requestTag) {
                listViewBook.setEmptyViewNone();
                listViewBook.showRefresh();
                mPullToRefreshViewBook.onHeaderRefreshComplete();

                isRequestingBook = false;
            }

            @Override
            public void responseSuccess(List<ModelBook> result) {
            }
        });
    }

    /**
     * Same flow as requestTopics, for received-gift history. The same response also refreshes the
     * gift grid.
     */
    private void requestGiftHistory(boolean needRefresh) {
        if(isRequestingGiftHistory) {
            return;
        }

        isRequestingGiftHistory = true;

        if(needRefresh) {
            listViewGiftHistory.setEmptyViewNone();
        }else{
            listViewGiftHistory.setEmptyViewPbLoading();
        }

        HttpGetSendGiftHistory.runTask(null, player.getId(), 0, 1, pageIndexGiftHistory, 20,
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelSendGiftHistory>>() {
                    @Override
                    public void responseSuccess(List<ModelSendGiftHistory> result,
                                                HttpRequestBaseTask<List<ModelSendGiftHistory>> task) {
                        HttpGetSendGiftHistory request = (HttpGetSendGiftHistory) task;
                        // The grid is refilled only from page 0; later pages leave it as it is.
                        // With no boxes, the grid is hidden and tvNoGift is shown.
                        if(pageIndexGiftHistory == 0) {
                            mGifts.clear();
                            if(request.getGifts() != null) {
                                mGifts.addAll(request.getGifts());
                            }
                        }
                        if(mGifts.size() > 0) {
                            gridViewGift.setVisibility(View.VISIBLE);
                            tvNoGift.setVisibility(View.GONE);
                        }else{
                            gridViewGift.setVisibility(View.GONE);
                            tvNoGift.setVisibility(View.VISIBLE);
                        }
                        adapterGift.notifyDataSetChanged();

                        if(result.size() >= 20) {
                            listViewGiftHistory.addFooterLoadMore();
                        }else{
                            listViewGiftHistory.removeFooterLoadMore();
                        }

                        if(pageIndexGiftHistory == 0) {
                            mGiftHistorys.clear();
                        }
                        mGiftHistorys.addAll(result);
                        adapterGiftHistory.notifyDataSetChanged();

                        pageIndexGiftHistory++;

                        // The header title and divider lines show only when history rows exist.
                        if(mGiftHistorys.size() > 0) {
                            giftHeaderTitle.setVisibility(View.VISIBLE);
                            giftHeaderLine1.setVisibility(View.VISIBLE);
                            giftHeaderLine2.setVisibility(View.VISIBLE);
                            giftHeaderLine3.setVisibility(View.VISIBLE);
                            giftHeaderLine4.setVisibility(View.VISIBLE);
                        }else{
                            giftHeaderTitle.setVisibility(View.GONE);
                            giftHeaderLine1.setVisibility(View.GONE);
                            giftHeaderLine2.setVisibility(View.GONE);
                            giftHeaderLine3.setVisibility(View.GONE);
                            giftHeaderLine4.setVisibility(View.GONE);
                        }

                        listViewGiftHistory.setEmptyViewNone();
                        mPullToRefreshViewGiftHistory.onHeaderRefreshComplete();

                        isRequestingGiftHistory = false;
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed result, Object requestTag) {
                        listViewGiftHistory.setEmptyViewNone();
                        listViewGiftHistory.showRefresh();
                        mPullToRefreshViewGiftHistory.onHeaderRefreshComplete();

                        isRequestingGiftHistory = false;
                    }

                    @Override
                    public void responseException(final Exception exception, Object requestTag) {
                        listViewGiftHistory.setEmptyViewNone();
                        listViewGiftHistory.showRefresh();
                        mPullToRefreshViewGiftHistory.onHeaderRefreshComplete();

                        isRequestingGiftHistory = false;
                    }

                    @Override
                    public void responseSuccess(List<ModelSendGiftHistory> result) {
                    }
                });
    }

    /**
     * 请求用户的圈子列表
     */
    private void requestUserCircle(boolean needRefresh) {
        if(isRequestingCircle) {
            return;
        }

        isRequestingCircle = true;

        if(needRefresh) {
            listViewCircle.setEmptyViewNone();
        } else {
            listViewCircle.setEmptyViewPbLoading();
        }

        HttpGetUserCircleList.runTask(player.getId(),
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelCircle>>() {

                    @Override
                    public void responseSuccess(List<ModelCircle> result, HttpRequestBaseTask<List<ModelCircle>> task) {
                        // A response that arrives after the activity started finishing is dropped
                        // before touching the views.
                        if(isFinishing()) {
                            return;
                        }

                        HttpGetUserCircleList request = (HttpGetUserCircleList) task;

                        // Each success replaces the whole list: own circles, then managed, then
                        // attended. The adapter gets the start index of each later group, so 3 own
                        // and 2 managed give a manage start of 3 and an attend start of 5.
                        mCircles.clear();

                        hideCircle = request.getHideCircle();
                        if(hideCircle != 1) {
                            mCircles.addAll(result);
                            mCircles.addAll(request.getManageArray());
                            mCircles.addAll(request.getAttendArray());

                            adapterCircle.setManageStartIndex(result.size());
                            adapterCircle.setAttendStartIndex(result.size() + request.getManageArray().size());

                            listViewCircle.setEmptyViewNone();
                        }else{
                            // When circles are hidden, after 100 ms pull-down is turned off and
                            // the empty view shows a notice, so the list stays empty and cannot be
                            // refreshed.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mPullToRefreshViewCircle.setNeedPullDownUpdate(false);
                                    listViewCircle.getTvEmpty().setText("\n\n\n\nTA设置了隐藏圈子,无法查看");
                                    listViewCircle.setEmptyViewEmpty();
                                }
                            }, 100);
                        }

                        adapterCircle.notifyDataSetChanged();

                        mPullToRefreshViewCircle.onHeaderRefreshComplete();

                        isRequestingCircle = false;
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed result, Object requestTag) {
                        listViewCircle.setEmptyViewNone();
                        listViewCircle.showRefresh();
                        mPullToRefreshViewCircle.onHeaderRefreshComplete();

                        isRequestingCircle = false;
                    }

                    @Override
                    public void responseException(Exception exception, Object requestTag) {
                        listViewCircle.setEmptyViewNone();
                        listViewCircle.showRefresh();
                        mPullToRefreshViewCircle.onHeaderRefreshComplete();

                        isRequestingCircle = false;
                    }

                    @Override
                    public void responseSuccess(List<ModelCircle> result) {

                    }
                });
    }

    /**
     * Same flow as requestTopics, for the player's book lists, 20 per page.
     */
    private void requestBL(boolean needRefresh) {
        if(isRequestingBookList) {
            return;
        }

        isRequestingBookList = true;

        if(needRefresh) {
            listViewBookList.setEmptyViewNone();
        }else{
            listViewBookList.setEmptyViewPbLoading();
        }

        HttpGetUserBLList.runTask(player.getId(), pageIndexBookList, 20,
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBL>>() {
                    @Override
                    public void responseSuccess(List<ModelBL> result,
                                                HttpRequestBaseTask<List<ModelBL>> task) {
                        if(result.size() >= 20) {
                            listViewBookList.addFooterLoadMore();
                        }else{
                            listViewBookList.removeFooterLoadMore();
                        }

                        if(pageIndexBookList == 0) {
                            mBookLists.clear();
                        }
                        mBookLists.addAll(result);
                        adapterBookList.notifyDataSetChanged();

                        pageIndexBookList++;

                        listViewBookList.setEmptyViewNone();
                        mPullToRefreshViewBookList.onHeaderRefreshComplete();

                        isRequestingBookList = false;
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed result, Object requestTag) {
                        listViewBookList.setEmptyViewNone();
                        listViewBookList.showRefresh();
                        mPullToRefreshViewBookList.onHeaderRefreshComplete();

                        isRequestingBookList = false;
                    }

                    @Override
                    public void responseException(final Exception exception, Object requestTag) {
                        listViewBookList.setEmptyViewNone();
                        listViewBookList.showRefresh();
                        mPullToRefreshViewBookList.onHeaderRefreshComplete();

                        isRequestingBookList = false;
                    }

                    @Override
                    public void responseSuccess(List<ModelBL> result) {
                    }
                });
    }

    /**
     * 未关注过，提示关注
     */
    private void followPlayer() {
        // Asks for confirmation. Only the confirm button runs doFollowPlayer; cancel passes no
        // listener.
        DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "你确定要关注TA吗？", "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doFollowPlayer();
                    }
                }, "取消", null, true);
    }

    private void doFollowPlayer() {
        // When the online config value followNBP is "1", BusinessUtil.checkNBPhone decides whether
        // to continue. A true result stops the follow before any request or dialog.
        if(OnlineConfigManager.getConfigParams(mActivityFrame, "followNBP").equals("1")) {// 限制号码
            if(BusinessUtil.checkNBPhone(mActivityFrame)) {
                return;
            }
        }

        showProgressDialog("正在发送请求...", null);

        HttpFollowPlayer.runTask(player.getId(), new HttpRequestBaseTask.OnHttpRequestListener<JSONObject>() {
            @Override
            public void responseSuccess(JSONObject result) {
                // fanCount: 粉丝数 relationship: 0:未关注 1:已关注 2:互相关注
                dismissProgressDialog();

                try {
                    // The response carries the new fan count and relationship code. A missing key
                    // throws JSONException, which is printed, and the button label keeps its old
                    // text.
                    int fanCount = result.getInt("fanCount");
                    relationship = result.getInt("relationship");
                    player.setFanCount(fanCount);
                    tvFanCount.setText("粉丝 " + player.getFanCount());

                    if(relationship == 0) {// 0:未关注 1:已关注 2:互相关注
                        btnRight.setText("关 注");
                    } else if(relationship == 1) {
                        btnRight.setText("已关注");
                    } else if(relationship == 2) {
                        btnRight.setText("互相关注");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void responseFailed(ModelHttpFailed result, Object requestTag) {
                dismissProgressDialog();
            }

            @Override
            public void responseException(final Exception exception, Object requestTag) {
                dismissProgressDialog();
            }

            @Override
            public void responseSuccess(JSONObject result, HttpRequestBaseTask<JSONObject> task) {
            }
        });
    }

    /**
     * 取消关注前确认
     */
    private void cancelFollowPlayer() {
        // The first button, "点错了", only closes the dialog. The second, "确定", runs
        // doCancelFollowPlayer.
        DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "\n你确定要取消关注TA吗?\n", "点错了", null,
                "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doCancelFollowPlayer();
                    }
                }, true);
    }

    private void doCancelFollowPlayer() {
        showProgressDialog("正在发送请求...", null);

        HttpCancelFollowPlayer.runTask(player.getId(), new HttpRequestBaseTask.OnHttpRequestListener<Integer>() {

            @Override
            public void responseSuccess(Integer result) {

                dismissProgressDialog();

                // 更新粉丝数量，切换关注状态
                player.setFanCount(result);
                tvFanCount.setText("粉丝 " + player.getFanCount());

                // Unfollow always resets the code to 0, so the next tap on btnRight opens the
                // follow confirmation again.
                relationship = 0;
                btnRight.setText("关 注");
            }

            @Override
            public void responseFailed(ModelHttpFailed result, Object requestTag) {
                dismissProgressDialog();
            }

            @Override
            public void responseException(final Exception exception, Object requestTag) {
                dismissProgressDialog();
            }

            @Override
            public void responseSuccess(Integer result, HttpRequestBaseTask<Integer> task) {

            }
        });
    }

    /**
     * 请求礼物列表
     */
    private void requestGiftTypes() {
        // Used only when the global gift list is empty. On success it fills the list and opens the
        // send screen directly.
        showProgressDialog("正在获取礼物列表...", null);
        HttpGetGiftList.runTask(false, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelGift>>() {

            @Override
            public void responseSuccess(List<ModelGift> result) {

                // 此界面已销毁
                if(isFinishing()) {
                    return;
                }

                dismissProgressDialog();

                // Replaces the shared global gift list, which btnSendGift checks before fetching
                // again.
                GlobalManager.getInstance().getGifts().clear();
                GlobalManager.getInstance().getGifts().addAll(result);

                Intent intent = new Intent(mActivityFrame, ActivitySendGift.class);
                intent.putExtra("user", player);
                startActivity(intent);
            }

            @Override
            public void responseFailed(ModelHttpFailed result, Object requestTag) {
                dismissProgressDialog();
            }

            @Override
            public void responseException(final Exception exception, Object requestTag) {
                dismissProgressDialog();
            }

            @Override
            public void responseSuccess(List<ModelGift> result, HttpRequestBaseTask<List<ModelGift>> task) {

            }
        });
    }

    /**
     * 点击圈子列表项之后, 请求用户加入的圈子ID
     */
    private void startReuqestMyCircleIds(final ModelCircle circle) {
        // Cancelling the progress dialog nulls mHttpGetMyCircleIds, so the callbacks below, which
        // compare their task with the field, drop the response.
        showProgressDialog("正在获取数据...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mHttpGetMyCircleIds = null;
            }
        });

        mHttpGetMyCircleIds = HttpGetMyCircleIds.runTask(
                new HttpRequestBaseTask.OnHttpRequestListener<List<String>>() {

                    @Override
                    public void responseSuccess(List<String> result, HttpRequestBaseTask<List<String>> task) {
                        if(task != mHttpGetMyCircleIds) {
                            return;
                        }

                        dismissProgressDialog();

                        // Caches the ids globally, so later circle taps open the list without this
                        // request.
                        GlobalManager.getInstance().setMyCircleIds(result);

                        if(BusinessUtil.getTopicStyle() == 0) {
                            Intent intent = new Intent(mActivityFrame, ActivityCircleTopicList1.class);
                            intent.putExtra("circle", circle);
                            startActivity(intent);
                        }else {
                            Intent intent = new Intent(mActivityFrame, ActivityCircleTopicList.class);
                            intent.putExtra("circle", circle);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed result, Object requestTag) {
                        if(requestTag != mHttpGetMyCircleIds) {
                            return;
                        }

                        dismissProgressDialog();

                        // The server message is shown only when it is non-empty; otherwise the
                        // failure is silent after the dialog closes.
                        if(result != null && result.getValue() != null && result.getValue().length() > 0) {
                            DialogUtil.showOneButtonDialog(mActivityFrame, "提示", result.getValue(), "知道了", null, true);
                        }
                    }

                    @Override
                    public void responseException(Exception exception, Object requestTag) {
                        if(requestTag != mHttpGetMyCircleIds) {
                            return;
                        }

                        dismissProgressDialog();

                        if(exception != null) {
                            try {
                                // Only the exception's class name is shown, not its message.
                                String message = exception.getClass() + "";
                                DialogUtil.showOneButtonDialog(mActivityFrame, "提示", message, "知道了", null, true);
                            } catch (Exception e) {
                                exception.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void responseSuccess(List<String> result) {
                    }
                });
    }

    /**
     * 点击圈子之后, 查询是否关闭了动态
     *
     * @param type 0:我的动态 1:圈子
     */
    private void queryCloseTopicState(final int type, final ModelCircle circle) {
        showProgressDialog("正在查询状态...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mHttpQueryTopicCloseState = null;
            }
        });

        // Only the circle click calls this, always with type 1. Type 0 would open the viewer's own
        // topic list instead.
        mHttpQueryTopicCloseState = HttpQueryTopicCloseState.runTask(new HttpRequestBaseTask.OnHttpRequestListener<Integer>() {
            @Override
            public void responseSuccess(Integer result, HttpRequestBaseTask<Integer> task) {
                if(isFinishing() || mHttpQueryTopicCloseState != task) {
                    return;
                }

                dismissProgressDialog();
                // Reads the stored closeTopic value again after the request rather than using the
                // returned Integer. 1 shows the blocked prompt; any other value continues.
                int state = PreferencesUtil.getInstance(mActivityFrame).getInt("closeTopic", -1);// 1:已关闭
                if(state == 1) {// 已经关闭了动态
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "\n你已经关闭动态/圈子,请到设置里去开启\n", "知道了", null, true);
                } else {// 未关闭动态
                    if(type == 0) {// 打开"我的动态"界面
                        Intent intent = new Intent(mActivityFrame, ActivityMyTopicList.class);
                        startActivity(intent);
                    } else if(type == 1) {// 打开"圈子帖子列表"界面
                        // Same as the click path: cached ids open the circle directly, and a null
                        // list fetches the ids first.
                        if(GlobalManager.getInstance().getMyCircleIds() != null) {
                            if(BusinessUtil.getTopicStyle() == 0) {
                                Intent intent = new Intent(mActivityFrame, ActivityCircleTopicList1.class);
                                intent.putExtra("circle", circle);
                                startActivity(intent);
                            }else {
                                Intent intent = new Intent(mActivityFrame, ActivityCircleTopicList.class);
                                intent.putExtra("circle", circle);
                                startActivity(intent);
                            }
                        } else {
                            startReuqestMyCircleIds(circle);
                        }
                    }
                }
            }

            @Override
            public void responseFailed(ModelHttpFailed result, Object requestTag) {
                if(requestTag != mHttpQueryTopicCloseState) {
                    return;
                }

                dismissProgressDialog();

                if(result != null && result.getValue() != null && result.getValue().length() > 0) {
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", result.getValue(), "知道了", null, true);
                }
            }

            @Override
            public void responseException(Exception exception, Object requestTag) {
                if(requestTag != mHttpQueryTopicCloseState) {
                    return;
                }

                dismissProgressDialog();

                if(exception != null) {
                    try {
                        String message = exception.getClass() + "";
                        DialogUtil.showOneButtonDialog(mActivityFrame, "提示", message, "知道了", null, true);
                    } catch (Exception e) {
                        exception.printStackTrace();
                    }

                }
            }

            @Override
            public void responseSuccess(Integer result) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. For a topic reply, the row at topicPos set by the
        // click handler is removed if still in range; 2 with 5 topics removes the third row.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case ActivityReplyTopic.REQUEST_CODE_TOPIC_REPLY:
                if(data != null) {
                    int topicPos = data.getIntExtra("topicPos", -1);
                    if(topicPos >= 0 && topicPos < mTopics.size()) {
                        mTopics.remove(topicPos);
                        adapterTopic.notifyDataSetChanged();
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * 送Vip
     */
    private void startVipPriceRequest() {
        showProgressDialog("正在请求数据...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mHttpGetVipPrice = null;
            }
        });

        mHttpGetVipPrice = HttpGetVipRights.runTask(
                new HttpRequestBaseTask.OnHttpRequestListener<List<String>>() {
                    @Override
                    public void responseSuccess(List<String> result, HttpRequestBaseTask<List<String>> task) {
                        // Drops the response if the activity is finishing or the dialog was
                        // cancelled.
                        if(isFinishing() || task != mHttpGetVipPrice) {
                            return;
                        }

                        dismissProgressDialog();

                        // Replaces the global VIP rights with the result list.
                        GlobalManager.getInstance().getVipRights().clear();
                        GlobalManager.getInstance().getVipRights().addAll(result);

                        HttpGetVipRights request = (HttpGetVipRights) task;
                        String priceString = request.getPrice();

                        // Prices are cleared before decoding, so a failed decode leaves the cache
                        // empty and the next tap fetches again.
                        GlobalManager.getInstance().getVipPrices().clear();

                        // The price string is passed through BusinessUtil.encodeKey with 10, then
                        // Base64-decoded and read as UTF-8. Gson parses the resulting JSON into a
                        // ModelVipPrice list. The send-VIP screen opens only after the prices are
                        // added; an UnsupportedEncodingException is printed and nothing opens.
                        String priceString1 = BusinessUtil.encodeKey(priceString, 10);// 需要解密
                        String priceString2;
                        try {
                            priceString2 = new String(Base64.decode(priceString1, Base64.DEFAULT), "utf-8");
                            Type listType = new TypeToken<List<ModelVipPrice>>() {
                            }.getType();
                            List<ModelVipPrice> vipPrices = new Gson().fromJson(priceString2, listType);
                            GlobalManager.getInstance().getVipPrices().addAll(vipPrices);

                            Intent intent = new Intent(mActivityFrame, ActivitySendVip.class);
                            intent.putExtra("player", player);
                            startActivity(intent);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed result, Object requestTag) {
                        if(isFinishing() || requestTag != mHttpGetVipPrice) {
                            return;
                        }

                        dismissProgressDialog();

                        if(result != null && result.getValue() != null && result.getValue().length() > 0) {
                            DialogUtil.showOneButtonDialog(mActivityFrame, "提示", result.getValue(), "知道了", null, true);
                        }
                    }

                    @Override
                    public void responseException(Exception exception, Object requestTag) {
                        if(isFinishing() || requestTag != mHttpGetVipPrice) {
                            return;
                        }

                        dismissProgressDialog();

                        if(exception != null) {
                            try {
                                String message = exception.getClass() + "";
                                DialogUtil.showOneButtonDialog(mActivityFrame, "提示", message, "知道了", null, true);
                            } catch (Exception e) {
                                exception.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void responseSuccess(List<String> result) {

                    }
                });
    }

    /**
     * Confirmation before blacklisting. The dialog text says the user can be removed later from
     * the community blacklist.
     */
    private void showAddBlacklistPrompt() {
        DialogUtil.showTwoButtonDialog(mActivityFrame, "提示",
                "\n你确定要将TA加入黑名单吗?\n\n" + "加入黑名单后可以去社区右上角黑名单中移除\n", "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startAddBlacklistRequest();
                    }
                }, "取消", null, true);
    }

    private void startAddBlacklistRequest() {
        final int userId =  player.getId();

        showProgressDialog("正在发送请求...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mHttpAddBlackList = null;
            }
        });

        mHttpAddBlackList = HttpAddBlackList.runTask(true, userId,
                0, 0, 0, new HttpRequestBaseTask.OnHttpRequestListener<String>() {

                    @Override
                    public void responseSuccess(String result, HttpRequestBaseTask<String> task) {
                        // Added to the global blacklist before the finishing and cancel check, so
                        // the user is recorded locally even if the dialog was cancelled or the
                        // page has closed.
                        GlobalManager.getInstance().addToBlackList(userId);

                        if(isFinishing() || mHttpAddBlackList != task) {
                            return;
                        }

                        dismissProgressDialog();

                        // Shows the server's result text as the confirmation.
                        DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "" + result, "知道了", null, true);
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed result, Object requestTag) {
                        if(isFinishing() || requestTag != mHttpAddBlackList) {
                            return;
                        }

                        dismissProgressDialog();

                        if(result != null && result.getValue() != null && result.getValue().length() > 0) {
                            DialogUtil.showOneButtonDialog(mActivityFrame, "提示", result.getValue(), "知道了", null, true);
                        }
                    }

                    @Override
                    public void responseException(Exception exception, Object requestTag) {
                        if(isFinishing() || requestTag != mHttpAddBlackList) {
                            return;
                        }

                        dismissProgressDialog();

                        if(exception != null) {
                            try {
                                String message = "发送失败," + exception.getClass();
                                DialogUtil.showOneButtonDialog(mActivityFrame, "提示", message, "知道了", null, true);
                            } catch (Exception e) {
                                exception.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void responseSuccess(String result) {

                    }
                });
    }

    /**
     * Menu shown under btnRight for a followed player, offering the special-follow toggle, remark
     * and unfollow. Each item closes the menu before acting. The special-follow label reflects the
     * current flag.
     */
    private void showFollowMoreOpDialog(){
        final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_4);
        View view = LayoutInflater.from(mActivityFrame).inflate(
                R.layout.view_dialog_follow_more_op, null);
        dialog.addContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tvSpecial = (TextView) view.findViewById(R.id.tvSpecial);
        if(specialFollow == 1) {
            tvSpecial.setText("取消特别关注");
        } else {
            tvSpecial.setText("设为特别关注");
        }
        TextView tvBackup = (TextView) view.findViewById(R.id.tvBackup);
        TextView tvCancelFollow = (TextView) view.findViewById(R.id.tvCancelFollow);
        tvSpecial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startSetSpecialFollowRequest();
            }
        });
        tvBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showSetRemarkDialog();
            }
        });
        tvCancelFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                cancelFollowPlayer();
            }
        });

        int x;
        int y;
        int[] location = new int[2];
        // The dialog is placed from its top-left corner. y is just below btnRight minus the status
        // bar height; x is 132 dp from the right screen edge. A button top of 100 px, height 120
        // and status bar 72 give y 148. A 1080 px width at density 3 gives x 1080 - 396 = 684.
        btnRight.getLocationOnScreen(location);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.getAttributes().gravity = Gravity.LEFT | Gravity.TOP;
        y = location[1] + btnRight.getHeight()
                - MethodsUtil.getStatusBarHeight(mActivityFrame);
        dialogWindow.getAttributes().y = y;
        x = (int) (MethodsUtil.getScreenWidth() - 132 * MethodsUtil
                .getScreenDensity());
        dialogWindow.getAttributes().x = x;
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void startSetSpecialFollowRequest() {
        showProgressDialog("正在发送请求...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mHttpSetSpecialFollow = null;
            }
        });

        // Sends the opposite state: 0 becomes 1, and any other value becomes 0.
        int status = specialFollow == 0 ? 1 : 0;
        mHttpSetSpecialFollow = HttpSetSpecialFollow.runTask(player.getId(),
                status, new HttpRequestBaseTask.OnHttpRequestListener<String>() {
                    @Override
                    public void responseSuccess(String result, HttpRequestBaseTask<String> task) {
                        if(task != mHttpSetSpecialFollow || isFinishing()) {
                            return;
                        }

                        dismissProgressDialog();

                        // The local flag flips only on success, so the menu label follows the
                        // server. Failures and exceptions keep it.
                        if(specialFollow == 0) {
                            specialFollow = 1;
                        }else{
                            specialFollow = 0;
                        }

                        DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "\n" + result + "\n", "知道了", null, true);
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed result, Object requestTag) {
                        if(requestTag != mHttpSetSpecialFollow || isFinishing()) {
                            return;
                        }

                        dismissProgressDialog();

                        if(result != null && result.getValue() != null) {
                            DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "\n" + result.getValue() + "\n", "知道了", null, true);
                        }
                    }

                    @Override
                    public void responseException(Exception exception, Object requestTag) {
                        if(requestTag != mHttpSetSpecialFollow || isFinishing()) {
                            return;
                        }

                        dismissProgressDialog();

                        if(exception != null) {
                            // Exceptions show their message text, unlike the other requests here,
                            // which show the class name.
                            DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "\n" + exception.getMessage() + "\n", "知道了", null, true);
                        }
                    }

                    @Override
                    public void responseSuccess(String result) {
                    }
                });
    }

    private void showSetRemarkDialog() {
        final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
        View view = LayoutInflater.from(mActivityFrame).inflate(
                R.layout.view_dialog_set_remark, null);

        // The dialog width is the screen width minus 40 dp; 1080 px at density 3 gives 960 px.
        int dialogWidth = MethodsUtil.getScreenWidth()
                - (int) (40 * MethodsUtil.getScreenDensity());

        dialog.addContentView(view, new ViewGroup.LayoutParams(dialogWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Touches outside do not close the dialog; only the two buttons or a successful request
        // do.
        dialog.setCanceledOnTouchOutside(false);

        final EditText etTitle = (EditText) view.findViewById(R.id.etTitle);
        // Prefilled through BusinessUtil.getUserRemarkName, with the player id and nickname as
        // arguments. The cursor is then moved to the end of the text.
        etTitle.setText(BusinessUtil.getUserRemarkName(player.getId(), player.getNickName()));
        try {
            etTitle.setSelection(etTitle.getText().toString().length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Button buttonOne = (Button) view.findViewById(R.id.buttonOne);
        buttonOne.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button buttonTwo = (Button) view.findViewById(R.id.buttonTwo);
        // The confirm button does not close the dialog. startRemarkNameRequest closes it only on
        // success, so the typed text stays for a retry after a failure.
        buttonTwo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startRemarkNameRequest(etTitle.getText().toString(), dialog);
            }
        });
        dialog.show();
    }

    /**
     * Sends the remark text; an empty title is sent as is. Cancelling the progress dialog nulls
     * the task field, so its callbacks return without action.
     */
    private void startRemarkNameRequest(final String title, final Dialog dialog) {
        showProgressDialog("正在发送请求...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mHttpRemarkUserName = null;
            }
        });

        mHttpRemarkUserName = HttpRemarkUserName.runTask(player.getId(), title,
                new HttpRequestBaseTask.OnHttpRequestListener<String>() {
                    @Override
                    public void responseSuccess(String result, HttpRequestBaseTask<String> task) {
                        if(isFinishing() || task != mHttpRemarkUserName) {
                            return;
                        }

                        dismissProgressDialog();

                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The remark is stored locally only after success. An empty title shows
                        // the cleared-remark message with the server result inserted into it.
                        BusinessUtil.setUserRemarkName(player.getId(), title);
                        if(title.length() == 0) {
                            DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "\n已经取消了对" + result + "的备注\n", "知道了", null, true);
                        } else {
                            DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "\n" + result + "\n", "知道了", null, true);
                        }
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed result, Object requestTag) {
                        if(isFinishing() || requestTag != mHttpRemarkUserName) {
                            return;
                        }

                        dismissProgressDialog();

                        if(result != null && result.getValue() != null && result.getValue().length() > 0) {
                            DialogUtil.showOneButtonDialog(mActivityFrame, "提示", result.getValue(), "知道了", null, true);
                        }
                    }

                    @Override
                    public void responseException(Exception exception, Object requestTag) {
                        if(isFinishing() || requestTag != mHttpRemarkUserName) {
                            return;
                        }

                        dismissProgressDialog();

                        if(exception != null) {
                            try {
                                String message = "设置失败," + exception.getClass();
                                DialogUtil.showOneButtonDialog(mActivityFrame, "提示", message, "知道了", null, true);
                            } catch (Exception e) {
                                exception.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void responseSuccess(String result) {
                    }
                });
    }

    /**
     * Sets the badge icon from the signing fields and toggles the three VIP flags from the
     * player's booleans. Every branch sets the visibility explicitly, so calling it again with
     * changed data redraws correctly.
     */
    public void setUserFlagView() {
        int isSigned = player.getIsSigned();
        int signLevel = player.getSignLevel();
        boolean isVip = player.isVip();
        boolean isYVip = player.isYVip();
        boolean isTVip = player.isTVip();

        // isSigned 1 with a level from 1 to 10 picks entry level - 1 of ic_qy_array, so level 3
        // uses index 2. Values 5 to 9 use fixed icons, and anything else hides the flag. The
        // TypedArray is recycled after reading.
        if(isSigned == 1 && signLevel > 0 && signLevel <= 10) {// 签约等级
            TypedArray typedArray = MyApp.mInstance.getResources().obtainTypedArray(R.array.ic_qy_array);
            int resId = typedArray.getResourceId(signLevel - 1, 0);
            ivUserFlag.setVisibility(View.VISIBLE);
            ivUserFlag.setBackgroundResource(resId);
            typedArray.recycle();
        } else if(isSigned == 5) {
            ivUserFlag.setVisibility(View.VISIBLE);
            ivUserFlag.setBackgroundResource(R.drawable.my_icon_zb);
        } else if(isSigned == 6) {
            ivUserFlag.setVisibility(View.VISIBLE);
            ivUserFlag.setBackgroundResource(R.drawable.my_icon_gly);
        } else if(isSigned == 7) {
            ivUserFlag.setVisibility(View.VISIBLE);
            ivUserFlag.setBackgroundResource(R.drawable.my_icon_gf);
        } else if(isSigned == 8) {
            ivUserFlag.setVisibility(View.VISIBLE);
            ivUserFlag.setBackgroundResource(R.drawable.my_icon_mg);
        } else if(isSigned == 9) {
            ivUserFlag.setVisibility(View.VISIBLE);
            ivUserFlag.setBackgroundResource(R.drawable.my_icon_dp);
        } else {
            ivUserFlag.setVisibility(View.GONE);
        }

        // Each VIP flag is shown or hidden on its own, so several can appear together.
        if(isVip) {
            ivPVipFlag.setVisibility(View.VISIBLE);
        } else {
            ivPVipFlag.setVisibility(View.GONE);
        }

        if(isYVip) {
            ivYVipFlag.setVisibility(View.VISIBLE);
        } else {
            ivYVipFlag.setVisibility(View.GONE);
        }

        if(isTVip) {
            ivTVipFlag.setVisibility(View.VISIBLE);
        } else {
            ivTVipFlag.setVisibility(View.GONE);
        }
    }
}
