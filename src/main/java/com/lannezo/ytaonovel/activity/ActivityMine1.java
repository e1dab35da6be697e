/*
 * Builds the account tab as a list whose two header views hold the profile, coin, message and
 * shortcut entries, plus a recommended-book banner that changes at random. setValuesForViews
 * renders all of it from AccountManager's user info and GlobalManager's flags. It runs on resume
 * (at once, then after 2 and 4 seconds), after an account bind, and after a successful
 * pull-to-refresh coin request. Entries that need an account check isBindAccount when tapped; the
 * circle and topic entries may first fetch server state, guarded by a stored task field. Changing
 * the avatar chains a permission check, a camera or gallery activity, an optional crop and a JPEG
 * written to tempHead.jpg, linked through onActivityResult request codes.
 */
package com.lannezo.ytaonovel.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterGuangChangList;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.asynctask.HttpGetCoinInfo;
import com.lannezo.ytaonovel.asynctask.HttpGetMyCircleIds;
import com.lannezo.ytaonovel.asynctask.HttpGetQiniuUploadToken;
import com.lannezo.ytaonovel.asynctask.HttpQueryTopicCloseState;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.HttpUpdateUserHead;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.PullToRefreshView;
import com.lannezo.ytaonovel.db.BookDao;
import com.lannezo.ytaonovel.db.OnlineBookChapterManager;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.manager.GlobalManager;
import com.lannezo.ytaonovel.manager.RecommendDataManager;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelFunction;
import com.lannezo.ytaonovel.model.ModelPaoMaDeng;
import com.lannezo.ytaonovel.model.ModelPermission;
import com.lannezo.ytaonovel.model.ModelShareContent;
import com.lannezo.ytaonovel.model.ModelUserInfo;
import com.lannezo.ytaonovel.readsns.ActivityReadSns;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.FileUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.PreferencesUtil;
import com.lannezo.ytaonovel.writesns.ActivityWriteSns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * Implements OnBindListener so that a completed account bind re-renders the header; the listener
 * is registered at the end of setListeners and removed in onDestroy.
 */
public class ActivityMine1 extends ActivityFrame implements AccountManager.OnBindListener {

    /**
     * Static handle to the live instance. It is set in initValues and cleared in onDestroy only if
     * it still points at this object, so destroying an older instance does not unset a newer one.
     */
    public static ActivityFrame mInstance;
    private ImageView ivUpdate;
    private ImageView ivSet;
    private ListView listView;
    private PullToRefreshView pullRefreshView;
    private View header;
    private ImageView ivUserFlag;
    private ImageView ivHeader;
    private TextView tvCoinCount;
    private TextView tvFanCount;
    private TextView tvFollowCount;
    private TextView tvNickName;
    private TextView tvSign;
    private View llUserInfo;
    private TextView tvCoin;
    private Button btnBuy;
    private List<ModelFunction> funs;
    private AdapterGuangChangList adapter;
    private ImageView ivHasNewMsg;
    private ImageView ivRecommendBook;
    /**
     * Time the banner was last picked. Because it starts at 0, the first setValuesForViews call
     * always picks a banner; after that, a new pick happens at most once per hour.
     */
    private long lastRecommendBookTime;
    /**
     * True while the coin refresh is in flight. The refresh button ignores taps while it is set,
     * and every response path of startUpdateRequest clears it.
     */
    private boolean isUpdateRequesting;
    /**
     * Id of a banner book that has been shown but not yet reported as displayed. The scroll
     * listener reports it once, then resets it to 0.
     */
    private int recommendBookId;

    /**
     * Finishes clearCache on the main thread. clearCache posts its message after a 2000 ms delay,
     * and this handler does not check which message arrived. The cache directories and the marker
     * file are recreated before the isFinishing check, so they exist again even when the screen is
     * closing.
     */
    @Override
    protected void handleMyMessage(Message msg) {
        MethodsUtil.createDir(ConstantsUtil.CACHE_BOOK_DIR);
        MethodsUtil.createDir(ConstantsUtil.IMAGE_CACHE_DIR);
        // A .nomedia file in the image cache keeps Android's media scanner from listing the cached
        // covers in galleries.
        File f = new File(ConstantsUtil.IMAGE_CACHE_DIR + ".nomedia");
        try {
            f.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Only the call to the base handler and the UI feedback are skipped for a finishing
        // activity; the directories above are already recreated.
        if (isFinishing())
            return;
        super.handleMyMessage(msg);
        dismissProgressDialog();
        MethodsUtil.showToast("清理完成");
    }

    //清理缓存
    private void clearCache() {
        // Deletion runs on a plain thread so that the database and file work stays off the UI
        // thread. The progress dialog stays up until handleMyMessage dismisses it.
        showProgressDialog("正在清理...", null);
        new Thread() {
            public void run() {
                List<ModelBook> bookShelfs = BookDao.getInstance().getBookshelfBooks();
                // Local books are skipped, so their data is kept. Each online shelf book loses its
                // chapter database and its own folder under the book cache.
                for (ModelBook b : bookShelfs) {
                    if (b.isLocalBook())
                        continue;
                    OnlineBookChapterManager.getInstance().removeChapterDb(b.getBookId());
                    FileUtil.delFileByRuntime(ConstantsUtil.CACHE_BOOK_DIR + b.getBookId());
                }

                // The whole book cache root, the image cache root and the private temp image
                // folder are then wiped, which also catches files that belong to no shelf book.
                FileUtil.delFileByRuntime(ConstantsUtil.CACHE_BOOK_DIR);
                FileUtil.delFileByRuntime(ConstantsUtil.IMAGE_CACHE_DIR);
                FileUtil.delFileByRuntime(MyApp.mInstance.getDir("temp", Context.MODE_PRIVATE) + "/tempimage/");
                // Posting through mHandler hands completion back to the UI thread, and the 2000 ms
                // delay keeps the progress dialog on screen for at least that long.
                mHandler.sendEmptyMessageDelayed(273, 2000);
            }
        }.start();
    }

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_mine);
    }

    @Override
    protected void initViews() {
        ivUpdate = (ImageView) findViewById(R.id.ivUpdate);
        ivSet = (ImageView) findViewById(R.id.ivSet);
        listView = (ListView) findViewById(R.id.listView);
        pullRefreshView = (PullToRefreshView) findViewById(R.id.pullRefreshView);
        pullRefreshView.setNeedPullDownUpdate(true);
        pullRefreshView.setNeedPullHighLoadMore(false);
        // The first header is inflated without a parent. It holds the profile block and every
        // shortcut view that setListeners looks up by id.
        header = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_activity_mine_header_temp, null);
        ivHeader = (ImageView) header.findViewById(R.id.ivHeader);
        ivUserFlag = (ImageView) header.findViewById(R.id.ivUserFlag);
        tvCoinCount = (TextView) header.findViewById(R.id.tvCoinCount);
        tvFollowCount = (TextView) header.findViewById(R.id.tvFollowCount);
        tvFanCount = (TextView) header.findViewById(R.id.tvFanCount);
        tvCoin = (TextView) header.findViewById(R.id.tvCoin);
        tvNickName = (TextView) header.findViewById(R.id.tvNickName);
        tvSign = (TextView) header.findViewById(R.id.tvSign);
        llUserInfo = header.findViewById(R.id.llUserInfo);
        btnBuy = (Button) header.findViewById(R.id.btnBuy);
        ivHasNewMsg = (ImageView) header.findViewById(R.id.ivHasNewMsg);

        listView.addHeaderView(header);

        // The second header carries the recommended-book banner. The scroll listener's
        // two-visible-rows check counts header rows like any other list rows.
        View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_activity_mine_header_1, null);
        ivRecommendBook = (ImageView) view.findViewById(R.id.ivRecommendBook);
        listView.addHeaderView(view);
    }

    @Override
    protected void initValues() {
        mInstance = this;
        funs = new ArrayList<>();
        adapter = new AdapterGuangChangList(funs, mActivityFrame);
    }

    /**
     * Safe to run many times: each call sets every text, visibility and listener again from
     * scratch. It is called from onResume, the delayed resume runnables, bindSuccess and a
     * successful coin refresh.
     */
    @Override
    protected void setValuesForViews() {
        ModelUserInfo ui = AccountManager.getInstance().getUserInfo();
        // Without user info, the counters show 0, the flag icon is hidden and the round avatar is
        // given a null url.
        if (ui != null) {
            BusinessUtil.setUserFlagView(ui.getIsSigned(), ui.getLevelInt(), ui.isVip(), ivUserFlag);
            MethodsUtil.setImageViewImageRound(ui.getHeaderUrl(), ivHeader);
            tvCoinCount.setText("" + ui.getCoinStr());
            tvFanCount.setText(""+ui.getFanCount());
            tvFollowCount.setText(""+ui.getFollowCount());
            tvCoin.setText("我的阅币:" + ui.getCoinStr());
        } else {
            ivUserFlag.setVisibility(View.GONE);
            MethodsUtil.setImageViewImageRound(null, ivHeader);
            tvCoinCount.setText("0");
            tvFanCount.setText("0");
            tvFollowCount.setText("0");
            tvCoin.setText("我的阅币:0");
        }

        // Name and signature depend on whether an account is bound, which is checked separately
        // from whether user info exists.
        if (BusinessUtil.isBindAccount()) {
            tvNickName.setText(""+ui.getNickName());
            // Sex 0 puts the male icon to the right of the name; any other value puts the female
            // icon there.
            if (ui.getSex() == 0)
                tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_male, 0);
            else
                tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_female, 0);

            // A null or empty signature shows a placeholder prompt instead of the signature.
            if (ui.getSignature() == null || ui.getSignature().length() == 0) {
                tvSign.setText("还没有设置个性签名");
            } else
                tvSign.setText(""+ui.getSignature());
        } else {
            tvNickName.setText("未登录");
            tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            tvSign.setText("点击登录");
        }

        // The choice between the bound home page and the login prompt is made when the block is
        // tapped, not when it is rendered.
        llUserInfo.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if(BusinessUtil.isBindAccount()) {
                    startActivity(new Intent(mActivityFrame, ActivityBindedHomePage.class));
                }else{
                    AccountManager.promptLogin(mActivityFrame);
                }
            }
        });

        // The new-message dot shows when any one of the four message kinds tracked by
        // GlobalManager has something new.
        if (GlobalManager.getInstance().isHasNewPrivateMessage() || GlobalManager.getInstance().isHasNewNoticeMessage() ||
                GlobalManager.getInstance().isHasNewSystemMessage() || GlobalManager.getInstance().isHasNewImMessage()) {
            ivHasNewMsg.setVisibility(View.VISIBLE);
        } else
            ivHasNewMsg.setVisibility(View.GONE);

        // One hour in milliseconds: 1 × 60 × 60 × 1000 = 3,600,000.
        final int DelayTime = 1 * 60 * 60 * 1000;
        try {
            // The banner keeps a 72:24, or 3:1, width-to-height ratio. On a 1080-pixel-wide screen
            // it is 1080 × 24 / 72 + 1 = 361 pixels high. The height is applied on every call,
            // even when no new book is picked.
            int height = MethodsUtil.getScreenWidth() * 24 / 72 + 1;
            ivRecommendBook.getLayoutParams().height=height;
            long passTime = System.currentTimeMillis() - lastRecommendBookTime;
            // Within the hour, the banner keeps its previous image, visibility and click listener.
            // A new random pick happens only after the delay has passed.
            if (passTime >= DelayTime) {
                List<ModelPaoMaDeng> ls = GlobalManager.getInstance().getPmdBooks();
                if (ls != null && ls.size() > 0) {
                    ivRecommendBook.setVisibility(View.VISIBLE);
                    // Picks a random index from 0 to size − 1; for example, three books give 0, 1
                    // or 2.
                    int i = new Random().nextInt(ls.size());
                    final ModelPaoMaDeng pmd = ls.get(i);
                    // Only an entry with an image url is shown. The timestamp is updated only on
                    // such a pick, so an entry without a url lets the very next call try again.
                    if (pmd.getImageUrl() != null) {
                        // Storing the id arms the one-time display report in the scroll listener.
                        recommendBookId = pmd.getBook().getBookId();
                        MethodsUtil.setImageViewImage(pmd.getImageUrl(), ivRecommendBook, height);
                        lastRecommendBookTime = System.currentTimeMillis();
                        ivRecommendBook.setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                Intent i = new Intent(mActivityFrame, ActivityBookDetail.class);
                                i.putExtra(ActivityBookDetail.BOOK, pmd.getBook());
                                startActivity(i);
                                // A click also records a recommendation event for this book, using
                                // the same placement label as the display report.
                                RecommendDataManager.getInstance().addRecommendData(pmd.getBook().getBookId(), "我的底部", 1, 0, 0);
                            }
                        });
                    } else
                        ivRecommendBook.setVisibility(View.GONE);
                } else
                    ivRecommendBook.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Wires every header shortcut once. Most entries that need an account check isBindAccount when
     * tapped and fall back to AccountManager.promptLogin.
     */
    @Override
    protected void setListeners() {
        header.findViewById(R.id.tvVip).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                BusinessUtil.gotoVipCenter(mActivityFrame, 1);
            }
        });
        header.findViewById(R.id.tvCircle).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (!BusinessUtil.isBindAccount()) {
                    AccountManager.promptLogin(mActivityFrame);
                    return;
                }
                // Circle ids cached in GlobalManager let later taps open the list directly; a
                // fetch happens only while the cache is null.
                if (GlobalManager.getInstance().getMyCircleIds() != null) {
                    Intent in = new Intent(mActivityFrame, ActivityMyCircleList.class);
                    startActivity(in);
                    return;
                }
                startReuqestMyCircleIds();
            }
        });
        header.findViewById(R.id.tvTopic).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (!BusinessUtil.isBindAccount()) {
                    AccountManager.promptLogin(mActivityFrame);
                    return;
                }
                // The stored closeTopic flag has three states. 1 means the user turned topics off.
                // -1, the default when nothing is stored, means the state is unknown and starts a
                // server query with type 0. Any other value opens the topic list.
                int closeTopic = PreferencesUtil.getInstance(mActivityFrame).getInt("closeTopic", -1);
                if (closeTopic == 1) {
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "你已经关闭动态/圈子,请到设置里去开启", "知道了", null, true);
                    return;
                }
                if (closeTopic == -1) {
                    queryCloseTopicState(0);
                    return;
                }
                int style = BusinessUtil.getTopicStyle();
                if (style == 0) {
                    startActivity(new Intent(mActivityFrame, ActivityMyTopicList.class));
                } else {
                    startActivity(new Intent(mActivityFrame, ActivityMyTopicList.class));
                }
            }
        });
        header.findViewById(R.id.tvWriteSns).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (!BusinessUtil.isBindAccount()) {
                    AccountManager.promptLogin(mActivityFrame);
                    return;
                }
                Intent in = new Intent(mActivityFrame, ActivityWriteSns.class);
                startActivity(in);
            }
        });
        header.findViewById(R.id.tvReadSns).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (!BusinessUtil.isBindAccount()) {
                    AccountManager.promptLogin(mActivityFrame);
                    return;
                }
                Intent in = new Intent(mActivityFrame, ActivityReadSns.class);
                startActivity(in);
            }
        });
        header.findViewById(R.id.tvGetRecommendTicket).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
            }
        });

        header.findViewById(R.id.tvGiftBox).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (BusinessUtil.isBindAccount()) {
                    Intent in = new Intent(mActivityFrame, ActivityMyGiftBox.class);
                    startActivity(in);
                } else
                    AccountManager.promptLogin(mActivityFrame);
            }
        });
        header.findViewById(R.id.tvCheckIn).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
            }
        });
        // A pull-down starts the coin and user-info refresh; the ivUpdate button also goes through
        // the refresh view rather than calling the request itself.
        pullRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                startUpdateRequest();
            }
        });
        header.findViewById(R.id.tvAbout).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                startActivity(new Intent(mActivityFrame, ActivityAbout.class));
            }
        });
        header.findViewById(R.id.tvBookNovel).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                BusinessUtil.openAppStore("com.wyfc.writenovel", mActivityFrame);
            }
        });
        header.findViewById(R.id.tvReader).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                BusinessUtil.openAppStore("com.wyfc.txtreader", mActivityFrame);
            }
        });
        // The rating entry opens the store page for this app's own package name, read from the
        // application info.
        header.findViewById(R.id.tvGoodComment).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                BusinessUtil.openAppStore(MyApp.mInstance.getApplicationInfo().packageName, mActivityFrame);
            }
        });
        header.findViewById(R.id.tvTxtReader).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                try {
                    Intent intent_market = new Intent(Intent.ACTION_VIEW);
                    intent_market.setData(Uri.parse("market://details?id=com.wyfc.pzvoice"));
                    startActivity(intent_market);
                } catch (Exception ex) {
                    MethodsUtil.showToast("手机上没有找到应用商店,请到应用商店搜索:拍照识字朗读 下载");
                }
            }
        });
        header.findViewById(R.id.tvShare).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Share content is built on each click: a long promotional text with the download
                // url, extended for setWeiBoContent, and shorter strings for setWxLineContent, the
                // title and the content.
                String txt = "今天发现一个非常好用的小说阅读器[阅听书城小说],可以免费看很多小说,更有社区动态可以和作者实时互动,支持各种方言语音朗读,保护双眼,可以听真人演播有声书,下载地址:"+ BusinessUtil.getBookNovelRecommendUrl();
                String weibo = txt+" ,官网:http://www.app-site.example";
                ModelShareContent content = new ModelShareContent();
                content.setWeiBoContent(weibo);
                content.setShareShort(true);
                content.setWxLineContent("阅听书城小说，超多小说，超好用看书听书小说阅读器");
                content.setTitle("阅听书城小说");
                content.setContent("超多小说，超好用看书听书小说阅读器");
                BusinessUtil.showShareDialog(mActivityFrame, content);
            }
        });
        header.findViewById(R.id.llMessage).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (BusinessUtil.isBindAccount()) {
                    Intent in = new Intent(mActivityFrame, ActivityMessageCenter.class);
                    startActivity(in);
                } else
                    AccountManager.promptLogin(mActivityFrame);
            }
        });
        header.findViewById(R.id.llFanCount).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (BusinessUtil.isBindAccount()) {
                    Intent in = new Intent(mActivityFrame, ActivityMyFanPlayerList.class);
                    startActivity(in);
                } else
                    AccountManager.promptLogin(mActivityFrame);
            }
        });
        header.findViewById(R.id.tvPurchasedBooks).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (!BusinessUtil.isBindAccount()) {
                    AccountManager.promptLogin(mActivityFrame);
                    return;
                }
                Intent in = new Intent(mActivityFrame, ActivityPurchasedBooks.class);
                startActivity(in);
            }
        });
        header.findViewById(R.id.llFollowCount).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (BusinessUtil.isBindAccount()) {
                    Intent in = new Intent(mActivityFrame, ActivityMyFollowPlayerList.class);
                    startActivity(in);
                } else
                    AccountManager.promptLogin(mActivityFrame);
            }
        });

        header.findViewById(R.id.tvMyInfo).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (BusinessUtil.isBindAccount()) {
                    Intent in = new Intent(mActivityFrame, ActivityBindedHomePage.class);
                    startActivity(in);
                } else
                    AccountManager.promptLogin(mActivityFrame);
            }
        });
        ivSet.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                startActivity(new Intent(mActivityFrame, ActivitySetting.class));
            }
        });
        header.findViewById(R.id.llCoinCount).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Tapping the coin count reuses the buy button's handler, so both open the same
                // purchase dialog.
                btnBuy.performClick();
            }
        });
        header.findViewById(R.id.tvClear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing asks for confirmation first; only the positive button starts
                // clearCache, and the negative one has no action.
                DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "\n你确定要清空所有的封面缓存和书籍缓存吗?\n", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearCache();
                    }
                }, "取消", null, true);
            }
        });
        header.findViewById(R.id.tvFeedBack).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                startActivity(new Intent(mActivityFrame, ActivityFeedBack.class));
            }
        });
        header.findViewById(R.id.tvReadHistory).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                startActivity(new Intent(mActivityFrame, ActivityReadHistory.class));
            }
        });
        ivUpdate.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // While a refresh is running, the button does nothing. Otherwise it simulates a
                // pull-down on the refresh view rather than starting the request directly.
                if(isUpdateRequesting)
                    return;
                pullRefreshView.simulatePullDown();
            }
        });
        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                BusinessUtil.showBuyCoinDialog(mActivityFrame);
            }
        });
        ivHeader.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Avatar taps open the change dialog only for a bound account.
                if(BusinessUtil.isBindAccount()) {
                    changeHeader();
                }else{
                    AccountManager.promptLogin(mActivityFrame);
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The display report fires when a banner id is armed and the list reports exactly
                // two visible rows. Resetting the id to 0 makes the report fire at most once per
                // pick. The second if is the whole body of the first.
                if(recommendBookId>0)
                if(visibleItemCount==2) {
                    RecommendDataManager.getInstance().addRecommendDataShow(recommendBookId, "我的底部");
                    recommendBookId = 0;
                }
            }
        });
        // This registration pairs with the removal in onDestroy; without it, the header would not
        // re-render after an account bind.
        AccountManager.getInstance().getBindListeners().add(this);
    }

    @Override
    protected void setAdapters() {
        listView.setAdapter(adapter);
    }

    @Override
    protected void initOver() {

    }

    /**
     * Shows the four-option avatar dialog. Its width is the screen width minus 40 dp; for example,
     * 1080 − 40 × 3.0 = 960 pixels at density 3. Each option dismisses the dialog before it acts,
     * and tapping outside cancels it.
     */
    private void changeHeader() {
        final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
        View view = mActivityFrame.getLayoutInflater().inflate(R.layout.view_upload_header_dialog, null);
        float dp = MethodsUtil.getScreenDensity();
        int width = (int) (MethodsUtil.getScreenWidth() - 40 * dp);
        dialog.setContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(true);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setText("更换头像");
        TextView tv1 = (TextView) view.findViewById(R.id.tv1);
        // Taking a photo needs both camera and storage permission. When showPermissionPromptDialog
        // returns true, the photo directory is created and capture starts at once; otherwise
        // onRequestPermissionsResult continues with RC_PERMISSION_TAKE_PHOTO.
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dialog.dismiss();
                List<ModelPermission> ls = new ArrayList<ModelPermission>();
                ModelPermission mp = new ModelPermission();
                mp.setTitle("相机权限");
                mp.setPermission(Manifest.permission.CAMERA);
                mp.setPrompt("拍照需要此权限");
                ls.add(mp);

                ModelPermission mp2 = new ModelPermission();
                mp2.setTitle("存储权限");
                mp2.setPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                mp2.setPrompt("读取图片需要此权限");
                ls.add(mp2);

                if(BusinessUtil.showPermissionPromptDialog(mActivityFrame.getParent(), ls, RC_PERMISSION_TAKE_PHOTO)) {
                    MethodsUtil.createDir(ConstantsUtil.DOWNLOAD_IMAGE_DIR);
                    doTakePhoto();
                }
            }
        });

        TextView tv2 = (TextView) view.findViewById(R.id.tv2);
        // Picking from the gallery needs storage permission only. When it is not yet granted, the
        // action continues through RC_PERMISSION_SELECT_PHOTO.
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dialog.dismiss();

                List<ModelPermission> ls = new ArrayList<ModelPermission>();
                ModelPermission mp = new ModelPermission();
                mp.setTitle("存储权限");
                mp.setPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                mp.setPrompt("读取图片需要此权限");
                ls.add(mp);

                if(BusinessUtil.showPermissionPromptDialog(mActivityFrame.getParent(), ls, RC_PERMISSION_SELECT_PHOTO)) {
                    doSelectPhoto();
                }
            }
        });
        TextView tv3 = (TextView) view.findViewById(R.id.tv3);
        tv3.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dialog.dismiss();
                ActivityMine1.this.startActivity(new Intent(mActivityFrame, ActivityManageUserHead.class));
            }
        });
        TextView tv4 = (TextView) view.findViewById(R.id.tv4);
        tv4.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dialog.dismiss();
                BusinessUtil.requestPlayerInfo(mActivityFrame, -999);
            }
        });
        dialog.show();
    }

    private HttpQueryTopicCloseState mHttpQueryTopicCloseState;

    /**
     * Fetches the topic-closed state behind a progress dialog that can be cancelled. The running
     * task is kept in mHttpQueryTopicCloseState, and cancelling the dialog nulls that field. Each
     * callback compares against the field, so a response that arrives after cancelling is dropped.
     * type 0 continues to the topic list; type 1 continues to the circle list.
     */
    private void queryCloseTopicState(final int type) {
        showProgressDialog("正在查询状态...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mHttpQueryTopicCloseState = null;
            }
        });
        mHttpQueryTopicCloseState = HttpQueryTopicCloseState.runTask(new HttpRequestBaseTask.OnHttpRequestListener<Integer>() {
            @Override
            public void responseSuccess(Integer o, HttpRequestBaseTask<Integer> task) {
                if (isFinishing())
                    return;
                // Drops a success from a cancelled or replaced request; the failure and exception
                // callbacks do the same check through their tag.
                if (mHttpQueryTopicCloseState != task)
                    return;
                dismissProgressDialog();
                // The decision re-reads the stored closeTopic preference; it does not use the
                // returned Integer.
                int closeTopic = PreferencesUtil.getInstance(mActivityFrame).getInt("closeTopic", -1);
                if (closeTopic == 1) {
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "\n你已经关闭动态/圈子,请到设置里去开启\n", "知道了", null, true);
                    return;
                }

                if (type == 0) {
                    int style = BusinessUtil.getTopicStyle();
                    if (style == 0) {
                        startActivity(new Intent(mActivityFrame, ActivityMyTopicList.class));
                    } else {
                        startActivity(new Intent(mActivityFrame, ActivityMyTopicList.class));
                    }
                } else if (type == 1) {
                    // For circles, cached ids skip the second request, just as the circle shortcut
                    // does.
                    if (GlobalManager.getInstance().getMyCircleIds() != null) {
                        Intent in = new Intent(mActivityFrame, ActivityMyCircleList.class);
                        startActivity(in);
                        return;
                    }
                    startReuqestMyCircleIds();
                }
            }

            @Override
            public void responseSuccess(Integer integer) {
            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object tag) {
                if (tag != mHttpQueryTopicCloseState) return;
                dismissProgressDialog();
                if (failed != null) {
                    if (failed.getValue() != null && failed.getValue().length() > 0)
                        DialogUtil.showOneButtonDialog(mActivityFrame, "提示", failed.getValue(), "知道了", null, true);
                }
            }

            @Override
            public void responseException(Exception e, Object tag) {
                if (tag != mHttpQueryTopicCloseState) return;
                dismissProgressDialog();
                if (e != null) {
                    try {
                        // Only the exception's class name is shown to the user, not its message.
                        String msg = "" + e.getClass();
                        DialogUtil.showOneButtonDialog(mActivityFrame, "提示", msg, "知道了", null, true);
                    } catch (Exception ex) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Asks the server to set the avatar to imgUrl, starting with the caller's use100Coin value. If
     * the failure text asks the user to confirm spending coins, confirming sends the same url
     * again with use100Coin = 1.
     */
    private void sendUpdateHeadUrlRequest(final String imgUrl, int use100Coin) {
        showProgressDialog("正在发送请求...", null);
        HttpUpdateUserHead.runTask(1, imgUrl, use100Coin, new HttpRequestBaseTask.OnHttpRequestListener<String>() {
            @Override
            public void responseSuccess(String o, HttpRequestBaseTask<String> task) {
                if (isFinishing())
                    return;
                dismissProgressDialog();
                // The cached user info and the round avatar get the new url with a resize query
                // appended, so the header shows the new image at once.
                String url = imgUrl + "?imageView2/2/w/220/q/75";
                AccountManager.getInstance().getUserInfo().setHeaderUrl(url);
                MethodsUtil.setImageViewImageRound(url, ivHeader);
                DialogUtil.showOneButtonDialog(mActivityFrame, "提示", o, "知道了", null, true);
            }

            @Override
            public void responseSuccess(String s) {
            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object tag) {
                if (isFinishing())
                    return;
                dismissProgressDialog();
                if (failed != null) {
                    if (failed.getValue() != null) {
                        // The failure text itself carries the confirmation question. Matching a
                        // substring of it decides between a confirm dialog and a plain notice; a
                        // null failure or null text shows nothing.
                        if (failed.getValue().contains("确定要使用100阅币")) {
                            DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", failed.getValue(), "确定修改", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    sendUpdateHeadUrlRequest(imgUrl, 1);
                                }
                            }, "暂不修改", null, true);
                        } else
                            DialogUtil.showOneButtonDialog(mActivityFrame, "提示", failed.getValue(), "知道了", null, true);
                    }
                }
            }

            @Override
            public void responseException(Exception e, Object tag) {
                if (isFinishing())
                    return;
                dismissProgressDialog();
                if (e != null) {
                    if (e.getMessage() != null) {
                        // An exception with a null message closes the progress dialog without
                        // showing anything.
                        DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "" + e.getMessage(), "知道了", null, true);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == TAKE_PHOTO) {
            // The path is rebuilt from mPhotoName, which doTakePhoto set before launching the
            // camera, so the field must still hold that name here.
            String photo = ConstantsUtil.DOWNLOAD_IMAGE_DIR + mPhotoName;
            Uri outputFileUri = null;

            if(BusinessUtil.getSdkInt()>=Build.VERSION_CODES.N) {
                File imagePath = new File(photo);
                outputFileUri = FileProvider.getUriForFile(MyApp.mInstance, MyApp.mInstance.getPackageName() + ".fileprovider", imagePath);
            }else
                outputFileUri = Uri.fromFile(new File(photo));
            MethodsUtil.cropPictureForHead(mActivityFrame, outputFileUri);
        } else if (resultCode == RESULT_OK && requestCode == 3021) {//cropPicture
            // The crop output is read from tempHead.jpg, rescaled to 640 × 640 and written back
            // over the same file as JPEG at quality 80.
            String path = ConstantsUtil.DOWNLOAD_IMAGE_DIR + "tempHead.jpg";
            Bitmap bitmap = getBitmapFromFile(path);
            if (bitmap != null) {
                File f = new File(path);
                // The file is deleted before the stream opens because it is both the source,
                // already decoded, and the destination.
                if(f.exists())
                    f.delete();
                try {
                    //write the bytes in file
                    FileOutputStream fos = new FileOutputStream(f);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                    fos.flush();
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The bitmap is recycled right after writing to free its pixel memory;
                // uploadPicture then runs with the path whether or not decoding succeeded.
                bitmap.recycle();
            }
            uploadPicture(path);
        } else if (resultCode == RESULT_OK && requestCode == SELECT_PHOTO) {
            Uri selectedImageUri = data.getData();
            showUploadDialog(selectedImageUri);
        }
    }

    /**
     * Turns the picked uri into a file path and decodes it at 640 × 640 for a preview. The dialog
     * then offers two choices: upload that bitmap directly, or send the image through the crop
     * step first. A missing path or a file that cannot be decoded ends with a toast and no dialog.
     */
    private void showUploadDialog(final Uri selectedImageUri) {
        String path = MethodsUtil.getPhotoPathFromContentUri(mActivityFrame, selectedImageUri);
        if(path==null) {
            MethodsUtil.showToast("图片获取失败,请查看是否开启存储权限或者换个手机或换张封面试试");
            return;
        }
        Bitmap bitmap = getBitmapFromFile(path);
        if (bitmap == null) {
            MethodsUtil.showToast("图片获取失败,请换个手机或换张图片试试");
            return;
        }

        final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
        View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_dialog_head_upload_prompt, null);
        int width = MethodsUtil.getScreenWidth() - (int) (40 * MethodsUtil.getScreenDensity());
        dialog.addContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Touching outside does not dismiss the dialog, so the preview stays until a button is
        // chosen.
        dialog.setCanceledOnTouchOutside(false);

        ImageView iv = (ImageView) view.findViewById(R.id.ivCover);
        iv.setImageBitmap(bitmap);
        Button buttonOne = (Button) view.findViewById(R.id.buttonOne);
        Button buttonTwo = (Button) view.findViewById(R.id.buttonTwo);

        // Direct upload writes the preview bitmap as JPEG at quality 80 to tempHead.jpg, the same
        // file the crop branch uses. It uploads only if the write succeeds; an IO failure shows a
        // toast about the storage card.
        buttonOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String path = ConstantsUtil.DOWNLOAD_IMAGE_DIR + "tempHead.jpg";
                File f = new File(path);
                if(f.exists())
                    f.delete();
                try {
                    FileOutputStream fos = new FileOutputStream(f);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                    fos.flush();
                    fos.close();
                    uploadPicture(path);
                } catch (Exception e) {
                    e.printStackTrace();
                    MethodsUtil.showToast("请检查手机内存卡是否存在");
                }
            }
        });
        buttonTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Uri uri = selectedImageUri;
                try {
                    // Uses the outer path of the picked image, not the tempHead.jpg path declared
                    // inside the other button's handler.
                    uri = MethodsUtil.getImageContentUri(mActivityFrame, path);
                } catch (Exception ex) {
                    // keep the originally selected uri
                    uri = selectedImageUri;
                }
                MethodsUtil.cropPictureForHead(mActivityFrame, uri);
            }
        });
        dialog.show();
    }

    /**
     * Decodes an image and returns it resized to exactly 640 × 640, ignoring its aspect ratio.
     * Large files are first subsampled to limit memory. A 600,000-byte file decodes at 1/2 scale.
     * A 2,000,000-byte file decodes at 1/4, because the second check overrides the first. Files up
     * to 512,000 bytes decode at full size. Returns null when decoding fails.
     */
    public Bitmap getBitmapFromFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        int size = FileUtil.getFileSize(path);
        options.inSampleSize = 1;
        if (size > 512000)
            options.inSampleSize = 2;
        if (size > 1024000)
            options.inSampleSize = 4;

        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null)
            return null;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        int nw = 640;
        int nh = 640;
        // An image that is already 640 × 640 is returned as is. Otherwise the scaled copy is
        // returned and the source is recycled, so callers must not keep the original.
        if (w == nw && h == nh)
            return bitmap;
        Bitmap newbmp = Bitmap.createScaledBitmap(bitmap, nw, nh, true);
        bitmap.recycle();
        return newbmp;
    }

    private void uploadPicture(final String path) {
    }

    //选择图片
    private void doSelectPhoto() {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

            intent.setType("image/*");
            startActivityForResult(intent, SELECT_PHOTO);
        } catch (Exception e) {
            try {
                startActivityForResult(new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI), SELECT_PHOTO);
            } catch (Exception ex) {
                e.printStackTrace();
                MethodsUtil.showToast("没有找到选择图片的程序");
            }
        }
    }

    /**
     * Name of the file the camera writes to; it is set in doTakePhoto and read back in
     * onActivityResult.
     */
    private String mPhotoName;
    /**
     * The request codes that route results in onActivityResult must differ from each other and
     * from the crop code.
     */
    public static final int SELECT_PHOTO = 3022;

    //拍照
    private void doTakePhoto() {
        // The device id followed by the current time in milliseconds gives each capture its own
        // file name in the download image directory.
        mPhotoName = MethodsUtil.getDeviceID() + Calendar.getInstance().getTimeInMillis() + ".jpg";
        String path = ConstantsUtil.DOWNLOAD_IMAGE_DIR + mPhotoName;
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        Uri photoUri = null;

        if(BusinessUtil.getSdkInt() < Build.VERSION_CODES.N){
            photoUri = Uri.fromFile(new File(path));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        }else
        {
            File imagePath = new File(path);
            Uri fileUri = FileProvider.getUriForFile(MyApp.mInstance,MyApp.mInstance.getPackageName() + ".fileprovider", imagePath);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        }
        startActivityForResult(intent, TAKE_PHOTO);
        // The upload-token request starts as the camera opens, with no listener attached.
        HttpGetQiniuUploadToken.runTask(false, true, null);
    }
    public static final int TAKE_PHOTO = 5022;

    private HttpGetMyCircleIds mHttpGetMyCircleIds;

    /**
     * Fetches the user's circle ids behind a progress dialog that can be cancelled. It uses the
     * same stale-task check as queryCloseTopicState. On success, the ids are cached in
     * GlobalManager and the circle list opens.
     */
    private void startReuqestMyCircleIds() {
        showProgressDialog("正在获取数据...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mHttpGetMyCircleIds = null;
            }
        });
        mHttpGetMyCircleIds = HttpGetMyCircleIds.runTask(new HttpRequestBaseTask.OnHttpRequestListener<List<String>>() {
            @Override
            public void responseSuccess(List<String> list, HttpRequestBaseTask<List<String>> task) {
                if (task != mHttpGetMyCircleIds) return;
                dismissProgressDialog();
                GlobalManager.getInstance().setMyCircleIds(list);
                Intent in = new Intent(mActivityFrame, ActivityMyCircleList.class);
                startActivity(in);
            }

            @Override
            public void responseSuccess(List<String> list) {
            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object tag) {
                if (tag != mHttpGetMyCircleIds) return;
                dismissProgressDialog();
                if (failed != null) {
                    if (failed.getValue() != null && failed.getValue().length() > 0)
                        DialogUtil.showOneButtonDialog(mActivityFrame, "提示", failed.getValue(), "知道了", null, true);
                }
            }

            @Override
            public void responseException(Exception e, Object tag) {
                if (tag != mHttpGetMyCircleIds) return;
                dismissProgressDialog();
                if (e != null) {
                    try {
                        // Only the exception's class name follows the fixed prefix text.
                        String msg = "发布失败," + e.getClass();
                        DialogUtil.showOneButtonDialog(mActivityFrame, "提示", msg, "知道了", null, true);
                    } catch (Exception ex) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Runs the coin and user-info request. On success, the header re-renders from the account's
     * user info and a toast confirms the refresh. On failure or exception, only the refresh
     * animation stops. Each path clears isUpdateRequesting; otherwise the refresh button would
     * stay blocked.
     */
    private void startUpdateRequest() {
        isUpdateRequesting = true;
        HttpGetCoinInfo.runTask(false, new HttpRequestBaseTask.OnHttpRequestListener<ModelUserInfo>() {
            @Override
            public void responseSuccess(ModelUserInfo o, HttpRequestBaseTask<ModelUserInfo> task) {
                // These callbacks do not check isFinishing, unlike the avatar request callbacks.
                setValuesForViews();
                MethodsUtil.showToast("刷新成功");
                pullRefreshView.onHeaderRefreshComplete();
                isUpdateRequesting = false;
            }

            @Override
            public void responseSuccess(ModelUserInfo modelUserInfo) {
            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object tag) {
                pullRefreshView.onHeaderRefreshComplete();
                isUpdateRequesting = false;
            }

            @Override
            public void responseException(Exception e, Object tag) {
                pullRefreshView.onHeaderRefreshComplete();
                isUpdateRequesting = false;
            }
        });
    }

    /**
     * Called through the listener list AccountManager holds, so the newly bound account's name,
     * signature and counters appear at once.
     */
    @Override public void bindSuccess() {
        setValuesForViews();
    }

    /**
     * Renders at once, then again after 2 and 4 seconds, to pick up user info or message flags
     * that change shortly after the screen resumes. Each delayed run is skipped if the activity is
     * finishing.
     */
    @Override protected void onResume() {
        super.onResume();
        setValuesForViews();

        mHandler.postDelayed(new Runnable() {
            @Override public void run() {
                if (isFinishing()) return;
                setValuesForViews();
            }
        }, 2000);
        mHandler.postDelayed(new Runnable() {
            @Override public void run() {
                if (isFinishing()) return;
                setValuesForViews();
            }
        }, 4000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener stops AccountManager from calling back into a destroyed screen.
        AccountManager.getInstance().getBindListeners().remove(this);
        if (mInstance == this)
            mInstance = null;
    }

    /**
     * Permission request codes are passed to showPermissionPromptDialog and matched in
     * onRequestPermissionsResult.
     */
    public static final int RC_PERMISSION_TAKE_PHOTO = 0x400;
    public static final int RC_PERMISSION_SELECT_PHOTO = 0x401;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == RC_PERMISSION_TAKE_PHOTO){
            if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                doTakePhoto();
            } else {
                String strPrompt = "\n" + getString(R.string.app_name) + "需要获取相机权限才能使用拍照功能。\n\n请点击下个界面中的\"权限\"开启相机权限后再试。\n";
                DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", strPrompt, "去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                    }
                }, "取消", null, false);
            }
        }else if(requestCode == RC_PERMISSION_SELECT_PHOTO){
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                doSelectPhoto();
            } else {
                String strPrompt = "\n" + getString(R.string.app_name) + "需要获取存储权限才能使用读取图片。\n\n请点击下个界面中的\"权限\"开启存储权限后再试。\n";
                DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", strPrompt, "去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                    }
                }, "取消", null, false);
            }
        }
    }
}
