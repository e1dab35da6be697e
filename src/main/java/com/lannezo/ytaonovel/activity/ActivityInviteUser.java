/*
 * Runs a two-page invite screen: a ViewPager switches between a page with the user's own invite
 * code and a page for binding another user's code, each page a ListView whose header holds the
 * controls and whose rows list recommended books. The hooks depend on each other's results:
 * initValues makes the lists and adapters, initViews fills the pages and adds headers,
 * setListeners and setAdapters use those, and initOver starts the first requests. A response is
 * used only if its task is still the one stored in its field. Binding takes two requests: a type 1
 * lookup the user confirms, then a type 0 commit.
 */
package com.lannezo.ytaonovel.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterRecommendChannelList;
import com.lannezo.ytaonovel.asynctask.HttpBindInviteCode;
import com.lannezo.ytaonovel.asynctask.HttpGetInviteRecommendBooks;
import com.lannezo.ytaonovel.asynctask.HttpGetMyBindStatus;
import com.lannezo.ytaonovel.asynctask.HttpGetMyInviteCode;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.model.ModelBindStatus;
import com.lannezo.ytaonovel.model.ModelRecommendChannel;
import com.lannezo.ytaonovel.model.ModelShareContent;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.ViewPagerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen hooks fill fields in stages, so a hook that reads a field must not run before the hook
 * that assigns it.
 */
public class ActivityInviteUser extends ActivityFrame {

    private ViewPager vpPager;
    private TextView tvMyInvite;
    private TextView tvBind;
    private ImageView ivIndicator;

    /**
     * Pages in ViewPager order: index 0 is the own-code page and index 1 is the bind page,
     * matching the curPage checks throughout.
     */
    private List<View> views;
    private ListView listView0;
    private TextView tvRule;
    private TextView tvMyInviteCode;
    private Button btnCopy;
    private Button btnShare;
    private Button btnMyInvite;
    private Button btnMyReward;
    private Button btnInviteRewardTop;
    private Button btnInviteCountTop;
    /**
     * Backs the adapter on the bind page's list (listView); mBooksRecommend0 backs the own-code
     * page's list (listView0), so each adapter owns a separate list filled with the same books.
     */
    private List<ModelRecommendChannel> mBooksRecommend;
    private List<ModelRecommendChannel> mBooksRecommend0;
    private AdapterRecommendChannelList bookListAdapterRecommend;
    private AdapterRecommendChannelList bookListAdapterRecommend0;
    private ListView listView;
    private TextView tvFirstTime;
    private TextView tvEndTime;
    private View llInput;
    private EditText etBindCode;
    private TextView tvStatus;
    private Button btnBind;
    private ViewPagerUtil viewPagerUtil;
    /**
     * Index of the selected page, 0 or 1; it starts at 0 and decides what the refresh button
     * reloads and which tab label is highlighted.
     */
    private int curPage;
    /**
     * Becomes true after the first successful bind-status reply and is never reset here, so moving
     * to page 1 fetches only until one fetch succeeds; the refresh button still fetches every
     * time.
     */
    private boolean bindInfoSuccess;
    /**
     * The three task fields mark the request in flight whose replies are still wanted: cancelling
     * the progress dialog sets the field to null, and a new request overwrites it, so an older
     * task no longer matches in the callbacks.
     */
    private HttpGetMyInviteCode mHttpGetMyInviteCode;
    /**
     * Stays null until the first successful code request; copy and share both refuse to act while
     * it is null or empty.
     */
    private String mInviteCode;
    private String mRule;
    private HttpGetMyBindStatus mHttpGetMyBindStatus;
    private HttpBindInviteCode mHttpBindInviteCode;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_invite_user);
    }

    @Override
    protected void initValues() {
        // Must exist before initViews adds the two pages to it.
        views = new ArrayList<>();

        mBooksRecommend = new ArrayList<>();
        // The adapter keeps a reference to this list, so later updates clear and refill the same
        // list object and never replace it.
        bookListAdapterRecommend = new AdapterRecommendChannelList(
                mBooksRecommend, mActivityFrame);

        mBooksRecommend0 = new ArrayList<>();
        bookListAdapterRecommend0 = new AdapterRecommendChannelList(
                mBooksRecommend0, mActivityFrame);
    }

    @Override
    protected void initViews() {
        vpPager = (ViewPager) findViewById(R.id.vpPager);
        tvMyInvite = (TextView) findViewById(R.id.tvMyInvite);
        tvBind = (TextView) findViewById(R.id.tvBind);
        ivIndicator = (ImageView) findViewById(R.id.ivIndicator);

        // Inflated with a null parent, so it gets no layout params from a container; ViewPagerUtil
        // receives it through the views list.
        View page1 = LayoutInflater.from(this).inflate(
                R.layout.page_invite_user_mine, null);
        views.add(page1);

        listView0 = (ListView) page1.findViewById(R.id.listView);

        View vHeader = LayoutInflater.from(mActivityFrame).inflate(
                R.layout.view_invite_user_mine_header, null);
        tvRule = (TextView) vHeader.findViewById(R.id.tvRule);
        tvMyInviteCode = (TextView) vHeader.findViewById(R.id.tvMyInviteCode);
        btnCopy = (Button) vHeader.findViewById(R.id.btnCopy);
        btnShare = (Button) vHeader.findViewById(R.id.btnShare);

        btnMyInvite = (Button) vHeader.findViewById(R.id.btnMyInvite);
        btnMyReward = (Button) vHeader.findViewById(R.id.btnMyReward);

        btnInviteRewardTop = (Button) vHeader
                .findViewById(R.id.btnInviteRewardTop);
        btnInviteCountTop = (Button) vHeader
                .findViewById(R.id.btnInviteCountTop);

        // Headers are added before setAdapters attaches an adapter, which older ListView versions
        // require.
        listView0.addHeaderView(vHeader);

        View pageBind = LayoutInflater.from(this).inflate(
                R.layout.page_invite_user_bind, null);
        views.add(pageBind);

        listView = (ListView) pageBind.findViewById(R.id.listView);
        // With FOCUS_AFTER_DESCENDANTS the ListView offers focus to its children before taking it
        // itself, so the header's EditText can take input.
        listView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        View vHeader0 = LayoutInflater.from(mActivityFrame).inflate(
                R.layout.view_invite_user_bind_header, null);
        tvFirstTime = (TextView) vHeader0.findViewById(R.id.tvFirstTime);
        tvEndTime = (TextView) vHeader0.findViewById(R.id.tvEndTime);
        llInput = vHeader0.findViewById(R.id.llInput);
        etBindCode = (EditText) vHeader0.findViewById(R.id.etBindCode);
        tvStatus = (TextView) vHeader0.findViewById(R.id.tvStatus);
        btnBind = (Button) vHeader0.findViewById(R.id.btnBind);
        listView.addHeaderView(vHeader0);
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("邀请朋友赚阅币");
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText("刷 新");
        // Highlights the first tab, since curPage is still 0 here.
        setTextColor();

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivIndicator.getLayoutParams();
        // The indicator is half the screen wide because there are two tabs; onPageScrolled then
        // shifts it by half the scroll distance.
        params.width = MethodsUtil.getScreenWidth() / 2;
        ivIndicator.setLayoutParams(params);
    }

    @Override
    protected void setListeners() {
        // ViewPagerUtil receives the filled views list, so initViews must have run before this.
        viewPagerUtil = new ViewPagerUtil(vpPager, views,
                new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                        // Selection runs after the swipe, so curPage always names the page that is
                        // shown.
                        curPage = position;
                        setTextColor();
                        // The bind status loads lazily on the first visit to page 1, and again on
                        // later visits until a fetch succeeds.
                        if (curPage == 1 && !bindInfoSuccess) {
                            startGetBindInfoRequest();
                        }
                    }

                    @Override
                    public void onPageScrolled(int position, float offset,
                                               int offsetPixels) {

                        int screenWidth = MethodsUtil
                                .getScreenWidth(mActivityFrame);
                        // Both terms are halved so the indicator moves half as far as the pages:
                        // with a 1080 px screen at position 0 and offsetPixels 540, moves is 270 +
                        // 0 = 270; once settled on position 1 with offset 0 it is 0 + 540 = 540,
                        // the start of the right half.
                        int nowOffset = offsetPixels / 2;
                        int moves = nowOffset + screenWidth * position / 2;
                        // View.setX exists only from Honeycomb on, so older devices move the
                        // indicator through its left margin.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivIndicator
                                    .getLayoutParams();
                            params.setMargins(moves, 0, 0, 0);
                            ivIndicator.setLayoutParams(params);
                        } else {
                            ivIndicator.setX(moves);
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int position) {

                    }
                });

        tvMyInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                vpPager.setCurrentItem(0);
            }
        });

        tvBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                vpPager.setCurrentItem(1);
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whatever page is shown is what gets reloaded; any curPage other than 0 counts as
                // the bind page.
                if (curPage == 0) {// 刷新我的邀请码
                    startGetMyInviteCodeRequest();
                } else {// 刷新绑定邀请码
                    startGetBindInfoRequest();
                }
            }
        });

        btnInviteCountTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mActivityFrame,
                        ActivityPlayerListForInviteCountTop.class);
                startActivity(intent);
            }
        });

        btnInviteRewardTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mActivityFrame,
                        ActivityPlayerListForInviteRewardTop.class);
                startActivity(intent);
            }
        });

        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Guards against the code request having failed or not yet answered.
                if (mInviteCode == null || mInviteCode.length() == 0) {
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
                            "\n没获取到邀请码,请点击右上角刷新\n", "知道了", null, true);
                    return;
                }

                // Uses the older android.text.ClipboardManager, whose setText copies plain text.
                ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                manager.setText(mInviteCode);

                DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
                        "\n已复制到粘贴板\n", "知道了", null, true);
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mInviteCode == null || mInviteCode.length() == 0) {
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
                            "\n没获取到邀请码,请点击右上角刷新\n", "知道了", null, true);
                    return;
                }

                showShareDialog();
            }
        });

        btnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When BusinessUtil.checkNBPhone returns true the click stops here and no request
                // is sent.
                if (BusinessUtil.checkNBPhone(mActivityFrame)) {
                    return;
                }

                final String code = etBindCode.getText().toString();
                // A code shorter than four characters is refused locally, with a dialog and no
                // network call.
                if (code.length() < 4) {
                    DialogUtil
                            .showOneButtonDialog(mActivityFrame, "提示",
                                    "\n邀请码至少4位,请输入正确的邀请码\n", "知道了", null,
                                    true);
                    return;
                }

                // Type 1 is the lookup step; the final bind is sent only after the user confirms
                // in the dialog shown on its reply.
                startBindCodeRequest(1, code);
            }
        });

        btnMyInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mActivityFrame,
                        ActivityMyInviteUsers.class);
                startActivity(intent);
            }
        });

        btnMyReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mActivityFrame,
                        ActivityMyInviteRewards.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void setAdapters() {
        listView.setAdapter(bookListAdapterRecommend);
        listView0.setAdapter(bookListAdapterRecommend0);
    }

    @Override
    protected void initOver() {
        // Only the own-code data and the book lists load up front; the bind status waits until
        // page 1 is opened.
        startGetMyInviteCodeRequest();
        requestBooks();
    }

    /**
     * Handles only pages 0 and 1; any other value leaves both label colors unchanged.
     */
    private void setTextColor() {
        if (curPage == 0) {
            tvMyInvite.setTextColor(getResources().getColor(
                    R.color.selected_color));
            tvBind.setTextColor(getResources().getColor(
                    R.color.un_selected_color));
        } else if (curPage == 1) {
            tvBind.setTextColor(getResources().getColor(
                    R.color.selected_color));
            tvMyInvite.setTextColor(getResources().getColor(
                    R.color.un_selected_color));
        }
    }

    private void startGetMyInviteCodeRequest() {

        // Cancelling the dialog clears the task field, so a late reply fails the identity check
        // and is ignored.
        showProgressDialog("正在获取数据...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mHttpGetMyInviteCode = null;
            }
        });

        mHttpGetMyInviteCode = HttpGetMyInviteCode
                .runTask(new HttpRequestBaseTask.OnHttpRequestListener<String>() {

                    @Override
                    public void responseSuccess(String t, HttpRequestBaseTask<String> task) {
                        // The identity check also guarantees mHttpGetMyInviteCode is non-null
                        // below, where the rule is read from that same task.
                        if (isFinishing() || mHttpGetMyInviteCode != task) {
                            return;
                        }
                        dismissProgressDialog();
                        MethodsUtil.showToast("刷新成功");
                        mInviteCode = t;
                        mRule = mHttpGetMyInviteCode.getRule();
                        tvRule.setText("邀请朋友来阅听，您可获得丰厚奖励，奖励规则如下:" + mRule);
                        tvMyInviteCode.setText("我的邀请码: " + mInviteCode);
                    }

                    // Left empty; the two-argument variant does this screen's handling.
                    @Override
                    public void responseSuccess(String t) {
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed failed,
                                               Object whichTask) {
                        // On failure only the dialog is closed: the old code and rule stay on
                        // screen and mInviteCode keeps its previous value, null if none ever
                        // arrived.
                        if (isFinishing() || mHttpGetMyInviteCode != whichTask) {
                            return;
                        }
                        dismissProgressDialog();

                    }

                    @Override
                    public void responseException(Exception e,
                                                  Object whichTask) {
                        if (isFinishing() || mHttpGetMyInviteCode != whichTask) {
                            return;
                        }
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Shows the bind header in one of four states: bound (code shown read-only), bindable (empty
     * editable field and bind button), expired (status text only), or failed (input hidden and an
     * error in the first-time line).
     */
    private void startGetBindInfoRequest() {

        showProgressDialog("正在获取数据...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mHttpGetMyBindStatus = null;
            }
        });

        mHttpGetMyBindStatus = HttpGetMyBindStatus
                .runTask(new HttpRequestBaseTask.OnHttpRequestListener<ModelBindStatus>() {

                    @Override
                    public void responseSuccess(ModelBindStatus t, HttpRequestBaseTask<ModelBindStatus> task) {
                        if (isFinishing() || mHttpGetMyBindStatus != task) {
                            return;
                        }
                        MethodsUtil.showToast("刷新成功");
                        dismissProgressDialog();
                        // Set before the UI is filled, so later page switches stop re-fetching
                        // even if the reply has no code and binding is closed.
                        bindInfoSuccess = true;
                        // These two views are restored here because an earlier failed fetch hides
                        // them.
                        llInput.setVisibility(View.VISIBLE);
                        tvEndTime.setVisibility(View.VISIBLE);

                        tvEndTime.setText("绑定截止时间: " + t.getEndTime());
                        tvFirstTime.setText("首次登录时间: " + t.getCreateTime());

                        // A non-empty code means the user has already bound a code, and this takes
                        // priority over isCanBind.
                        if (t.getCode() != null && t.getCode().length() > 0) {
                            etBindCode.setText("" + t.getCode());
                            etBindCode.setEnabled(false);
                            etBindCode.setVisibility(View.VISIBLE);
                            btnBind.setVisibility(View.GONE);
                            tvStatus.setVisibility(View.VISIBLE);
                            tvStatus.setText("已绑定");
                        } else {
                            // With no code bound, isCanBind decides between showing the input and
                            // showing the closed-window message.
                            if (t.isCanBind()) {
                                etBindCode.setText("");
                                etBindCode.setEnabled(true);
                                etBindCode.setVisibility(View.VISIBLE);
                                btnBind.setVisibility(View.VISIBLE);
                                tvStatus.setVisibility(View.GONE);
                            } else {
                                etBindCode.setText("");
                                etBindCode.setEnabled(false);
                                etBindCode.setVisibility(View.GONE);
                                btnBind.setVisibility(View.GONE);
                                tvStatus.setVisibility(View.VISIBLE);
                                tvStatus.setText("已超过绑定时间,无法再绑定");
                            }
                        }
                    }

                    @Override
                    public void responseSuccess(ModelBindStatus t) {
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed failed,
                                               Object whichTask) {
                        if (isFinishing() || mHttpGetMyBindStatus != whichTask) {
                            return;
                        }
                        dismissProgressDialog();
                        // The failure text goes into tvFirstTime, which is never hidden, while the
                        // input and end-time views are hidden until a later success shows them
                        // again.
                        llInput.setVisibility(View.GONE);
                        tvFirstTime.setText("获取绑定信息失败,请点右上角刷新");
                        tvEndTime.setVisibility(View.GONE);
                    }

                    @Override
                    public void responseException(Exception e,
                                                  Object whichTask) {
                        if (isFinishing() || mHttpGetMyBindStatus != whichTask) {
                            return;
                        }
                        dismissProgressDialog();
                        llInput.setVisibility(View.GONE);
                        tvFirstTime.setText("获取绑定信息失败,请点右上角刷新");
                        tvEndTime.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * bindType 1 asks the server who owns the code and bindType 0 commits the bind; both steps
     * share this method and the same task field, so starting the commit makes any reply still
     * pending from the lookup irrelevant.
     */
    private void startBindCodeRequest(final int bindType, final String code) {

        showProgressDialog("正在发送请求...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mHttpBindInviteCode = null;
            }
        });

        mHttpBindInviteCode = HttpBindInviteCode.runTask(code, bindType,
                new HttpRequestBaseTask.OnHttpRequestListener<String>() {

                    @Override
                    public void responseSuccess(String t, HttpRequestBaseTask<String> task) {
                        if (isFinishing() || mHttpBindInviteCode != task) {
                            return;
                        }

                        dismissProgressDialog();
                        // For the lookup, t is shown as the owner of the code; choosing confirm
                        // calls this method again with type 0 and the same code, and choosing
                        // cancel does nothing.
                        if (bindType == 1) {
                            String content = "\n你填写的邀请码属于 " + t + " ,你确定TA是你的介绍人吗?\n";
                            DialogUtil.showTwoButtonDialog(mActivityFrame,
                                    "提示", content, "确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            startBindCodeRequest(0, code);
                                        }
                                    }, "取消", null, true);
                        } else {
                            // After a commit the header is switched to the bound state directly,
                            // with no new status fetch, and t is shown as the server's message.
                            etBindCode.setEnabled(false);
                            etBindCode.setVisibility(View.VISIBLE);
                            btnBind.setVisibility(View.GONE);
                            tvStatus.setVisibility(View.VISIBLE);
                            tvStatus.setText("已绑定");

                            String content = "\n" + t + "\n\n你还可以分享自己的邀请码给朋友,邀请朋友赚取更多阅币哦";
                            DialogUtil.showOneButtonDialog(mActivityFrame,
                                    "提示", content, "知道了", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            // Closing the success dialog goes back to the own-code
                                            // page so the user can share their own code.
                                            vpPager.setCurrentItem(0);
                                        }
                                    }, true);
                        }
                    }

                    @Override
                    public void responseSuccess(String t) {
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed failed,
                                               Object whichTask) {
                        if (isFinishing() || mHttpBindInviteCode != whichTask) {
                            return;
                        }

                        dismissProgressDialog();
                        // A failure with no message text closes the progress dialog and shows
                        // nothing.
                        if (failed != null && failed.getValue() != null
                                && failed.getValue().length() > 0) {
                            DialogUtil.showOneButtonDialog(mActivityFrame,
                                    "提示", failed.getValue(), "知道了", null, true);
                        }
                    }

                    @Override
                    public void responseException(Exception e,
                                                  Object whichTask) {
                        if (isFinishing() || mHttpBindInviteCode != whichTask) {
                            return;
                        }

                        dismissProgressDialog();
                        if (e != null) {
                            // If the dialog itself throws, the stack trace of the request
                            // exception e is printed and the screen stays as it was.
                            try {
                                DialogUtil.showOneButtonDialog(mActivityFrame,
                                        "提示",
                                        "获取数据失败," + e.getClass(), "知道了", null,
                                        true);
                            } catch (Exception ex) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Builds a dialog with editable share text that ends with the invite code, and forwards it to
     * BusinessUtil.showShareDialog only while the code is still in the text.
     */
    private void showShareDialog() {
        final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
        View view = LayoutInflater.from(mActivityFrame).inflate(
                R.layout.view_dialog_share_invite_code, null);
        // The dialog is the screen width less 40 density-scaled units: at density 2 on a 1080 px
        // screen that is 1080 − 80 = 1000 px.
        int width = MethodsUtil.getScreenWidth()
                - (int) (MethodsUtil.getScreenDensity() * 40f);
        dialog.addContentView(view, new ViewGroup.LayoutParams(width,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(true);

        final EditText etContent = (EditText) view
                .findViewById(R.id.etContent);
        etContent.setText("发现一个非常好用的写小说APP叫手机写小说,可以写小说、发布小说、写得好还可以签约,还有很多好看的热门小说."
                + "\n在应用商店下载'手机写小说',在书架上点签到->邀请赚阅币->绑定介绍人中绑定我的邀请码"
                + mInviteCode);
        // Places the cursor at the end, just after the appended code.
        etContent.setSelection(etContent.getText().toString().length());
        view.findViewById(R.id.btnComment).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // An empty text makes the button do nothing, with no message.
                        if (etContent.getText().toString().length() == 0) {
                            return;
                        }

                        // The user may edit the text, but removing the code blocks sharing, so
                        // every shared text carries the code.
                        if (!etContent.getText().toString()
                                .contains(mInviteCode)) {
                            MethodsUtil.showToast("内容中没有发现你的邀请码,请仔细检查一下哦");
                            return;
                        }

                        dialog.dismiss();

                        String content = etContent.getText().toString();
                        ModelShareContent shareContent = new ModelShareContent();
                        shareContent.setContent(content);
                        // The same text fills both the general and the Weibo content fields.
                        shareContent.setWeiBoContent(content);
                        BusinessUtil.showShareDialog(mActivityFrame,
                                shareContent);
                    }
                });
        dialog.show();
    }

    /**
     * Has no task field, progress dialog or identity check, so every reply is applied, even one
     * from an earlier call.
     */
    private void requestBooks() {

        HttpGetInviteRecommendBooks
                .runTask(new HttpRequestBaseTask.OnHttpRequestListener<List<ModelRecommendChannel>>() {

                    @Override
                    public void responseSuccess(List<ModelRecommendChannel> t, HttpRequestBaseTask<List<ModelRecommendChannel>> task) {
                        // Both lists are cleared even when the reply is null or empty, so an empty
                        // reply leaves both pages without book rows.
                        mBooksRecommend.clear();
                        mBooksRecommend0.clear();

                        if (t != null && t.size() > 0) {
                            mBooksRecommend.addAll(t);
                            mBooksRecommend0.addAll(t);
                        }
                        // Both adapters are notified because each one reads its own list.
                        bookListAdapterRecommend.notifyDataSetChanged();
                        bookListAdapterRecommend0.notifyDataSetChanged();
                    }

                    @Override
                    public void responseSuccess(List<ModelRecommendChannel> t) {

                    }

                    // A failed or thrown request leaves the previous book rows untouched and shows
                    // nothing.
                    @Override
                    public void responseFailed(ModelHttpFailed failed,
                                               Object whichTask) {
                    }

                    @Override
                    public void responseException(Exception e,
                                                  Object whichTask) {
                    }
                });
    }
}
