/*
 * Builds the community hub screen: entry points to topics, circles, reading and writing areas, a
 * black list, search, reports and book lists, plus a horizontal strip of recommended books.
 * Several entries are shown or hidden from online config values, the install date and whether
 * another app is installed, and setValuesForViews runs again on every onResume so the screen
 * follows current global data. Taps on the topic and circle entries first require a bound account,
 * then read a cached "closeTopic" preference. When that preference is unset, a status query runs
 * behind a progress dialog. Opening the circle list may also need a fetch of the user's circle ids
 * into GlobalManager. Each request is kept in a field, so cancelling its dialog nulls the field
 * and late callbacks are dropped.
 */
package com.lannezo.ytaonovel.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.asynctask.HttpGetMyCircleIds;
import com.lannezo.ytaonovel.asynctask.HttpQueryTopicCloseState;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.booklist.ActivityBL;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.manager.GlobalManager;
import com.lannezo.ytaonovel.manager.OnlineConfigManager;
import com.lannezo.ytaonovel.manager.RecommendDataManager;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.readsns.ActivityReadSns;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.PreferencesUtil;
import com.lannezo.ytaonovel.writesns.ActivityWriteSns;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ActivitySns extends ActivityFrame {
    /**
     * Static handle to the live screen, set in initValues and cleared in onDestroy only while it
     * still points at this instance.
     */
    public static ActivitySns mInstance=null;
    private TextView tvSearch;
    private Button btnBlackList;
    private View llCircle;
    private View llReadSns;
    private View llWriteSns;
    private View llSns;
    private View llMoreApp;
    private View llPZVoice;
    private View llGame;
    private TextView tvGame;
    private View llYsbk;
    /**
     * In-flight circle-id request; callbacks act only while the task they receive is still the one
     * stored here.
     */
    private HttpGetMyCircleIds mHttpGetMyCircleIds;
    /**
     * In-flight close-state query, guarded by identity in the same way as mHttpGetMyCircleIds.
     */
    private HttpQueryTopicCloseState mHttpQueryTopicCloseState;
    private View llBookList;
    private LinearLayout llBooks;
    private HorizontalScrollView scBooks;
    private long lastBannerTime;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_sns);
    }
    @Override
    protected void initValues() {
        mInstance=this;
    }
    @Override
    protected void initViews(){
        tvSearch=(TextView)findViewById(R.id.tvSearch);
        btnBlackList = (Button)findViewById(R.id.btnBlackList);
        llSns=findViewById(R.id.llSns);
        llCircle = findViewById(R.id.llCircle);
        llWriteSns = findViewById(R.id.llWriteSns);
        llReadSns = findViewById(R.id.llReadSns);
        llGame = findViewById(R.id.llGame);
        tvGame = (TextView)findViewById(R.id.tvGame);
        llMoreApp = findViewById(R.id.llMoreApp);
        llPZVoice = findViewById(R.id.llPZVoice);
        llYsbk = findViewById(R.id.llYsbk);
        llBookList = findViewById(R.id.llBookList);
        llBooks = (LinearLayout)findViewById(R.id.llBooks);
        scBooks = (HorizontalScrollView)findViewById(R.id.scBooks);
    }
    @Override
    protected void setValuesForViews(){
        // The game entry gets the configured label only when both the name and the url are
        // non-empty; otherwise it stays as laid out, except on the install day, when it is hidden.
        String name = OnlineConfigManager.getConfigParams(mActivityFrame, "snsRName");
        String url = OnlineConfigManager.getConfigParams(mActivityFrame, "snsRUrl");
        if (url.length() > 0 && name.length() > 0) {
            tvGame.setText(name);
        }else {
            Date date = Calendar.getInstance().getTime();
            String sDate = MethodsUtil.formatTime(date,"yyyy-MM-dd");
            if (sDate.equals(GlobalManager.getInstance().getInstallDate())) {
                llGame.setVisibility(View.GONE);
            }
        }
        // The more-apps entry stays visible only when the "moreapp" config value is exactly "1";
        // any other value hides it.
        if (!OnlineConfigManager.getConfigParams(mActivityFrame, "moreapp").equals("1")) {
            llMoreApp.setVisibility(View.GONE);
        }
        // The store link for that app is hidden once the app is already installed, since there is
        // nothing left to download.
        boolean b = MethodsUtil.checkAppInstalled("com.wyfc.pzvoice");
        if (b) {
            llPZVoice.setVisibility(View.GONE);
        }
        final List<ModelBook> books = GlobalManager.getInstance().getSnsBooks();
        if (books != null && books.size() > 0) {
            // Rows are built only when the strip is GONE, so later resumes while it is visible
            // keep the existing views and their "show" tags instead of reporting the same books
            // again.
            if (llBooks.getVisibility() == View.GONE) {
                llBooks.setVisibility(View.VISIBLE);
                llBooks.removeAllViews();
                // Four cells fit across the screen after 25dp of padding, shrunk to 92%; e.g.
                // 1080px at density 3 gives (1080-75)/4 = 251, then 230px wide.
                int width = (MethodsUtil.getScreenWidth() - (int) (MethodsUtil.getScreenDensity() * 25)) / 4;
                width = (int) (width * 0.92);
                for (int i = 0; i < books.size(); i++) {
                    final ModelBook book = books.get(i);
                    View v = LayoutInflater.from(MyApp.mInstance).inflate(R.layout.item_book_grid, null);
                    TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
                    TextView tvType = (TextView) v.findViewById(R.id.tvType);
                    FrameLayout flCover = (FrameLayout) v.findViewById(R.id.flCover);
                    ImageView ivCover = (ImageView) v.findViewById(R.id.ivImage);
                    ImageView ivVipNovelFlag = (ImageView) v.findViewById(R.id.ivVipNovelFlag);
                    // The first four books are visible without scrolling
                    if (i <= 3) {
                        // The "show" tag marks a book as already reported, so the scroll listener
                        // skips it.
                        v.setTag("show");
                        RecommendDataManager.getInstance().addRecommendDataShow(book.getBookId(), "社区首页");
                    }
                    tvTitle.getLayoutParams().width = width;
                    tvType.getLayoutParams().width = width;
                    flCover.getLayoutParams().width = width;
                    // Covers use a 3:4 ratio; a 230px width gives a height of 230*4/3 = 306px.
                    flCover.getLayoutParams().height = width * 4 / 3;
                    ivCover.getLayoutParams().width = width;
                    ivCover.getLayoutParams().height = width * 4 / 3;
                    LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Every item after the first gets a 5dp left gap, so the strip starts flush
                    // with its edge.
                    if (i != 0) {
                        llp.leftMargin = (int) (MethodsUtil.getScreenDensity() * 5);
                    }
                    llBooks.addView(v, llp);

                    tvTitle.setText(book.getBookName());
                    tvType.setText(book.getTypeName());
                    MethodsUtil.setBookCoverImage(book.getBookName(), book.getBookCover(), ivCover);
                    // The VIP badge appears only when the "vipIcon" config is "1" and the book's
                    // vipFree flag is 1; otherwise it is hidden, so reused layouts never keep a
                    // stale badge.
                    if (OnlineConfigManager.getConfigParams(mActivityFrame, "vipIcon").equals("1") && book.getVipFree() == 1) {
                        ivVipNovelFlag.setVisibility(View.VISIBLE);
                    }else {
                        ivVipNovelFlag.setVisibility(View.GONE);
                    }
                    // Scroll listeners on a view need API 23. On older devices only the first four
                    // books are ever reported as shown.
                    if (BusinessUtil.getSdkInt() >= Build.VERSION_CODES.M) {
                        // Report books as shown once they scroll fully into view
                        scBooks.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                            @Override
                            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                                int count = llBooks.getChildCount();
                                for (int i = 0; i < count; i++) {
                                    View child = llBooks.getChildAt(i);
                                    // A child counts as seen once its right edge is inside the
                                    // viewport; e.g. a child at x=1225 with width 230 has its
                                    // right edge at 1455, so it is reported once scrollX passes
                                    // 375 on a 1080px screen.
                                    if ((child.getTag() == null || !child.getTag().equals("show"))
                                            && scBooks.getScrollX()+MethodsUtil.getScreenWidth()>child.getX()+child.getWidth()) {
                                        child.setTag("show");
                                        // Child index i maps to books.get(i) because the children
                                        // were added in list order and the strip holds only these
                                        // book views.
                                        RecommendDataManager.getInstance().addRecommendDataShow(books.get(i).getBookId(), "社区首页");
                                    }
                                }
                            }
                        });
                    }
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final Intent intent = new Intent(mActivityFrame, ActivityBookDetail.class);
                            intent.putExtra(ActivityBookDetail.BOOK, book);
                            startActivity(intent);
                            // Records a click for this book with the page label after the detail
                            // screen is launched.
                            RecommendDataManager.getInstance().addRecommendData(book.getBookId(), "社区首页", 1, 0, 0);
                        }
                    });
                }
            } else if (llBooks.getVisibility() != View.VISIBLE) {
                llBooks.setVisibility(View.GONE);
                llBooks.removeAllViews();
            }
        } else {
            llBooks.setVisibility(View.GONE);
            llBooks.removeAllViews();
        }
        MethodsUtil.setActivityGray(mActivityFrame);
    }
    @Override
    protected void setAdapters(){}
    @Override
    protected void setListeners(){
        btnBlackList.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Black list, topics, circles and the read and write areas all require a bound
                // account; without one, a login prompt replaces the navigation.
                if (!BusinessUtil.isBindAccount()) {
                    AccountManager.promptLogin(mActivityFrame);
                    return;
                }
                Intent intent = new Intent(mActivityFrame, ActivityTopicBlackList.class);
                startActivity(intent);
            }
        });
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivityFrame, ActivitySearchPlayerForVite.class);
                startActivity(intent);
            }
        });
        llSns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BusinessUtil.isBindAccount()) {
                    AccountManager.promptLogin(mActivityFrame);
                    return;
                }
                // closeTopic: 1 means the user turned topics off, so only a notice is shown; -1
                // means the state is unknown, so it is queried first (type 0 continues to the
                // topic list); any other value opens the list at once.
                int close = PreferencesUtil.getInstance(mActivityFrame).getInt("closeTopic",-1);
                if (close == 1) {
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "\n你已经关闭动态/圈子,请到设置里去开启\n", "知道了", null, true);
                    return;
                }
                if (close == -1) {
                    queryCloseTopicState(0);
                }else {
                    if (BusinessUtil.getTopicStyle() == 0) {
                        Intent intent = new Intent(mActivityFrame, ActivityMyTopicList.class);
                        startActivity(intent);
					}else {
                        Intent intent = new Intent(mActivityFrame, ActivityMyTopicList.class);
                        startActivity(intent);
                    }
                }
            }
        });
        llCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BusinessUtil.isBindAccount()) {
                    AccountManager.promptLogin(mActivityFrame);
                    return;
                }
                // Same close-state gate as the topic entry, but an unknown state queries with type
                // 1, which continues to the circle list.
                int close = PreferencesUtil.getInstance(mActivityFrame).getInt("closeTopic",-1);
                if (close == 1) {
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "\n你已经关闭动态/圈子,请到设置里去开启\n", "知道了", null, true);
                    return;
                }
                if (close == -1) {
                    queryCloseTopicState(1);
                }
                else {
                    // Cached circle ids let the list open directly; without them the ids are
                    // fetched first, and the list opens on success.
                    if (GlobalManager.getInstance().getMyCircleIds() != null) {
                        Intent intent = new Intent(mActivityFrame, ActivityMyCircleList.class);
                        startActivity(intent);
                    } else {
                        startReuqestMyCircleIds();
                    }
                }
            }
        });
        llWriteSns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BusinessUtil.isBindAccount()) {
                    AccountManager.promptLogin(mActivityFrame);
                    return;
                }
                Intent intent = new Intent(mActivityFrame, ActivityWriteSns.class);
                startActivity(intent);
            }
        });
        llReadSns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BusinessUtil.isBindAccount()) {
                    AccountManager.promptLogin(mActivityFrame);
                    return;
                }

                Intent intent = new Intent(mActivityFrame, ActivityReadSns.class);
                startActivity(intent);
            }
        });
        llMoreApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivityFrame, ActivityMoreApp.class);
                startActivity(intent);
            }
        });
        llPZVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the app's store page through a market URI; if no store app can handle the
                // intent, startActivity throws and a toast is shown instead.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=com.wyfc.pzvoice"));
                    startActivity(intent);
                }catch(Exception e) {
                    MethodsUtil.showToast("手机上没有应用商店");
                }
            }
        });
        llBookList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivityFrame, ActivityBL.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.tvReport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivityFrame, ActivityAddReport.class);
                startActivity(intent);
            }
        });
    }
    @Override
    protected void initOver(){}
    @Override
    protected void onResume(){
        super.onResume();
        // Re-applying values on each resume picks up config and book-list changes made while the
        // screen was in the background.
        setValuesForViews();
    }
    @Override
    protected void onDestroy(){
        // Cleared only when it still refers to this instance, so a newer screen's reference
        // survives an older one's destruction.
        if (mInstance == this) {
            mInstance = null;
        }
        super.onDestroy();
    }

    /**
     * Queries the topic close state, then continues with the tapped entry: type 0 opens the topic
     * list, type 1 the circle list, fetching circle ids when none are cached.
     */
    private void queryCloseTopicState(final int type) {
        showProgressDialog("正在查询状态...",new DialogInterface.OnCancelListener(){
            @Override
            public void onCancel(DialogInterface dialog) {
                // Nulling the field on cancel makes the identity checks below ignore a response
                // that arrives after the user backed out.
                mHttpQueryTopicCloseState=null;
            }
        });
        mHttpQueryTopicCloseState = HttpQueryTopicCloseState.runTask(new HttpRequestBaseTask.OnHttpRequestListener<Integer>() {
            @Override
            public void responseSuccess(Integer info, HttpRequestBaseTask<Integer> task) {
                // A finishing activity must not dismiss dialogs or start screens, so the result is
                // dropped.
                if (isFinishing()) {
                    return;
                }
                if (mHttpQueryTopicCloseState != task) {
                    return;
                }
                dismissProgressDialog();
                // The decision rereads the stored preference rather than using the returned
                // Integer, so a result of 1 ends with the notice instead of navigation.
                int close = PreferencesUtil.getInstance(mActivityFrame).getInt("closeTopic",-1);
                if (close == 1) {
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "\n你已经关闭动态/圈子,请到设置里去开启\n", "知道了", null, true);
                    return;
                }
                if (type == 0) {
                    if (BusinessUtil.getTopicStyle() == 0) {
                        Intent intent = new Intent(mActivityFrame, ActivityMyTopicList.class);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(mActivityFrame, ActivityMyTopicList.class);
                        startActivity(intent);
                    }
                }else if (type == 1) {
                    if (GlobalManager.getInstance().getMyCircleIds() != null) {
                        Intent intent = new Intent(mActivityFrame, ActivityMyCircleList.class);
                        startActivity(intent);
                    } else {
                    	startReuqestMyCircleIds();
                    }
                }
            }
            @Override
            public void responseFailed(ModelHttpFailed failed,Object obj) {
                // Failures and exceptions from a cancelled or replaced query are ignored, just
                // like successes.
                if (obj != mHttpQueryTopicCloseState) {
                    return;
                }
                dismissProgressDialog();
                // A failure message is shown only when it is non-empty; otherwise the dialog
                // simply closes.
                if (failed!=null&&failed.getValue()!=null&&failed.getValue().length()>0) {
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", failed.getValue(), "知道了", null, true);
                }
            }
            @Override
            public void responseException(Exception e,Object obj) {
                if (obj != mHttpQueryTopicCloseState) {
                    return;
                }
                dismissProgressDialog();
                if (e != null) {
                    try {
                        // Concatenating the class gives text like "class
                        // java.net.SocketTimeoutException", which becomes the dialog message.
                        String value = "" + e.getClass();
                        DialogUtil.showOneButtonDialog(mActivityFrame, "提示", value, "知道了", null, true);
                    }catch(Exception networkException) {
                        e.printStackTrace();
                    }
                }
            }
            // The single-argument callback is left empty; this screen handles results through the
            // overload that also receives the task.
            @Override
            public void responseSuccess(Integer info) {
            }
        });
    }
    /**
     * Fetches the user's circle ids behind a cancellable progress dialog, stores them globally,
     * and then opens the circle list.
     */
    private void startReuqestMyCircleIds() {
        showProgressDialog("正在获取数据...",new DialogInterface.OnCancelListener(){
            @Override
            public void onCancel(DialogInterface dialog) {
                mHttpGetMyCircleIds=null;
            }
        });
        mHttpGetMyCircleIds = HttpGetMyCircleIds.runTask(new HttpRequestBaseTask.OnHttpRequestListener<List<String>>() {
            @Override
            public void responseSuccess(List<String> info, HttpRequestBaseTask<List<String>> task) {
                if (task != mHttpGetMyCircleIds) {
                    return;
                }
                dismissProgressDialog();
                // Caching the ids globally lets later circle taps skip this request.
                GlobalManager.getInstance().setMyCircleIds(info);
                Intent intent = new Intent(mActivityFrame, ActivityMyCircleList.class);
                startActivity(intent);
            }
            @Override
            public void responseFailed(ModelHttpFailed failed,Object obj) {
                if (obj != mHttpGetMyCircleIds) {
                    return;
                }
                dismissProgressDialog();
                if (failed!=null&&failed.getValue()!=null&&failed.getValue().length()>0) {
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", failed.getValue(), "知道了", null, true);
                }
            }
            @Override
            public void responseException(Exception e,Object obj) {
                if (obj != mHttpGetMyCircleIds) {
                    return;
                }
                dismissProgressDialog();
                if (e != null) {
                    // Exceptions are reported as a failed-query notice followed by the exception's
                    // class.
                    String value = "查询失败," + e.getClass();
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", value, "知道了", null, true);
                }
            }
            @Override
            public void responseSuccess(List<String> info) {
            }
        });
    }


}
