/*
 * Runs the app's launch screen, and only when it is the task root. It creates the cache and
 * download folders, sets the media-scanner markers, initialises the global and online-config
 * managers, and then either shows a reading-preference picker or goes straight to loading.
 * Confirming a choice saves it and also continues to loadData. loadData schedules the first-launch
 * fetch of recommended books, then either opens the main tab after 1500 ms (when the picker was
 * shown on this launch) or shows the splash ad and opens the main tab when it closes. As in
 * ActivityKpAd, canJump and mOnStop let the screen move on when the user returns after clicking
 * the ad.
 */
package com.lannezo.ytaonovel.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.ad.KpAd;
import com.lannezo.ytaonovel.ad.KpAdManager;
import com.lannezo.ytaonovel.asynctask.HttpGetFirstRecommendBooks;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.db.BookDao;
import com.lannezo.ytaonovel.manager.GlobalManager;
import com.lannezo.ytaonovel.manager.OnlineConfigManager;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.NotchUtil;
import com.lannezo.ytaonovel.util.PreferencesUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ActivityLoading extends ActivityFragmentFrame {

    private View llSelectFemale;
    private View llLoading;
    private Button btnOk;
    private TextView tvMale;
    private TextView tvFemale;
    /**
     * Set only when the picker is shown, before any gender is chosen. Despite the name, it means
     * only that the preference was picked on this launch.
     */
    private boolean selectMale;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onCreate does not go through the base class setup: it calls superCreate and then runs
        // each setup step itself.
        superCreate(savedInstanceState);
        // If another activity is already below this one in the task, the screen finishes at once
        // and none of the startup below runs.
        if(!isTaskRoot()){
            finish();
            return;
        }
        mActivityFrame = this;
        setMyContentView();
        BusinessUtil.setStatusBarColor(this, Color.parseColor("#ffffff"));
        initValues();
        // Full-screen cutout layout and hidden system bars only apply once privacy terms are
        // agreed; onWindowFocusChanged uses the same check.
        if(BusinessUtil.isAgreePrivacy()){
            NotchUtil.setFullScreenWindowLayoutInDisplayCutout(getWindow());
            MethodsUtil.setSystemUiVisibility(this, true);
        }
        // These base-class view fields have to be filled here, because this onCreate replaces the
        // base setup that would otherwise assign them.
        btnBack = (Button) findViewById(R.id.btnBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        btnRight = (TextView) findViewById(R.id.btnRight);
        llRoot = findViewById(R.id.llRoot);
        initViews();
        setValuesForViews();
        setListeners();
        setAdapters();
        initOver();
    }

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_loading);
    }

    @Override
    protected void initViews() {
        llSelectFemale = findViewById(R.id.llSelectFemale);
        llLoading = findViewById(R.id.llLoading);
        btnOk = (Button) findViewById(R.id.btnOk);
        tvMale = (TextView) findViewById(R.id.tvMale);
        tvFemale = (TextView) findViewById(R.id.tvFemale);
    }

    @Override
    protected void initValues() {

    }

    @Override
    protected void setListeners() {
        tvFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An already selected option ignores clicks, so the pair acts like radio buttons:
                // once one is chosen, exactly one stays selected.
                if(tvFemale.isSelected()){
                    return;
                }
                tvFemale.setSelected(true);
                tvMale.setSelected(false);
                updateTextView();
            }
        });
        tvMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tvMale.isSelected()){
                    return;
                }
                tvMale.setSelected(true);
                tvFemale.setSelected(false);
                updateTextView();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Neither is selected at first, so confirming without a choice only shows a toast
                // and the picker stays up.
                if(!tvFemale.isSelected() && !tvMale.isSelected()){
                    MethodsUtil.showToast("请先选择阅读偏好");
                    return;
                }
                // Saves whether the female option was chosen, then swaps the picker for the
                // loading view and continues as if the preference had already existed.
                BusinessUtil.setLikeFemale(tvFemale.isSelected());
                llLoading.setVisibility(View.VISIBLE);
                llSelectFemale.setVisibility(View.GONE);
                loadData();
            }
        });
    }

    @Override
    protected void setAdapters() {

    }

    @Override
    protected void setValuesForViews() {

    }

    @Override
    protected void initOver() {
        enterApp();
    }

    /**
     * Also re-run from onRequestPermissionsResult for request code 1024, so every step here can
     * run more than once per launch.
     */
    private void enterApp() {
        // 创建用到的文件夹
        MethodsUtil.createDir(ConstantsUtil.LOG_DIR);
        MethodsUtil.createDir(ConstantsUtil.IMAGE_CACHE_DIR);
        MethodsUtil.createDir(ConstantsUtil.DOWNLOAD_IMAGE_DIR);
        MethodsUtil.createDir(ConstantsUtil.DOWNLOAD_BOOK_DIR);
        MethodsUtil.createDir(ConstantsUtil.CACHE_BOOK_DIR);
        MethodsUtil.createDir(ConstantsUtil.APK_DIR);
        // 设置.nomedia 图片相关的不被扫描
        File nomediaImageFile = new File(ConstantsUtil.IMAGE_CACHE_DIR + ".nomedia");
        try {
            // createNewFile returns false when the file already exists and the result is ignored;
            // an IOException is only printed, so startup carries on.
            nomediaImageFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // 下载的图片需要被图库扫描到
        File nomediaDownloadImageFile = new File(ConstantsUtil.DOWNLOAD_IMAGE_DIR + ".nomedia");
        // Removing this marker lets the media scanner index downloaded images, unlike the image
        // cache.
        if (nomediaDownloadImageFile.exists()) {
            nomediaDownloadImageFile.delete();
        }
        // Called only so the singleton is created at this point.
        GlobalManager.getInstance();// init
        OnlineConfigManager.getInstance().updateOnlineConfig();
        // A stored likeFemale key means the preference was chosen on an earlier launch, so loading
        // starts at once; otherwise startup waits for btnOk.
        if(PreferencesUtil.getInstance(mActivityFrame).containKey("likeFemale")){
            llLoading.setVisibility(View.VISIBLE);
            llSelectFemale.setVisibility(View.GONE);
            loadData();
        }else {
            llLoading.setVisibility(View.GONE);
            llSelectFemale.setVisibility(View.VISIBLE);
            selectMale = true;// preference chosen on this launch: skip the splash ad
        }
    }

    private void loadData(){
        // delay to load recommend books
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getRecommendBooks();
            }
        }, 50);
        // This has no delay, so it runs before the recommended-books fetch posted 50 ms later; on
        // the picker path, jump then waits 1500 ms before leaving.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(selectMale){
                    jump();
                }else {
                    addKp();
                }
            }
        });
    }

    private KpAd mKpAd;
    private void addKp() {
        mKpAd = KpAdManager.getInstance().getKpAd();
        // The ad's close callback opens the main tab through doJump unless the activity is already
        // finishing.
        mKpAd.showAd(mActivityFrame, new KpAdManager.KpAdListener() {
            @Override
            public void onAdClose() {
                if(isFinishing()){
                    return;
                }
                doJump();
            }
        });
    }

    /**
     * 首次启动时获取推荐书籍信息
     */
    private void getRecommendBooks() {
        // 是否第一次获取
        if (PreferencesUtil.getInstance(mActivityFrame).getBoolean("firstGetRecommendBook", true)) {
            // The flag defaults to true, so the fetch is attempted on each launch until a success
            // clears it; the empty failure and exception callbacks leave it set, so a later launch
            // retries.
            HttpGetFirstRecommendBooks.runTask(new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBook>>() {
                @Override
                public void responseSuccess(List<ModelBook> t) {

                }

                @Override
                public void responseSuccess(List<ModelBook> t, HttpRequestBaseTask<List<ModelBook>> task) {
                    // 获取书籍成功之后再更新状态，防止网络请求失败时不能重新获取
                    for (int i = t.size() - 1; i >= 0; i--) {
                        // The loop runs backwards, so the last book is stamped first. With three
                        // books, index 2 gets the earliest time and index 0 the latest or an equal
                        // one, which keeps list order as recency order.
                        t.get(i).setLastReadTime(System.currentTimeMillis());
                    }
                    // Cleared before the books are stored, so the request is not made again while
                    // this preference holds false.
                    PreferencesUtil.getInstance(mActivityFrame).putBoolean("firstGetRecommendBook", false);
                    for (ModelBook book : t) {
                        // 首次获取的，设置为首页预推荐
                        book.setPreFavorite(1);
                        BookDao.getInstance().addBook(book);
                    }
                }

                @Override
                public void responseFailed(ModelHttpFailed failed, Object arg) {

                }

                @Override
                public void responseException(Exception e, Object arg) {

                }
            });
        }
    }

    private boolean mOnStop;
    @Override
    protected void onStop() {
        super.onStop();
        mOnStop = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        canJump = false;
        if (mKpAd != null) {
            mKpAd.onPause();
        }
    }

    /**
     * Same handshake as in ActivityKpAd: onPause clears it, and onResume sets it only after an ad
     * click followed by onStop, then re-arms it after the check.
     */
    public boolean canJump = false;

    @Override
    public void onResume() {
        super.onResume();
        if (mKpAd != null && mKpAd.isAdClicked() && mOnStop) {// 开屏页广告被点击后，等待跳转到目标页
            canJump = true;
        }
        if (canJump) {
            // canJump is true whenever this call is reached, so checkJump goes to the main tab.
            checkJump();
        }
        canJump = true;
        if (mKpAd != null) {
            mKpAd.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mKpAd != null) {
            mKpAd.destroy();
        }
    }

    private void checkJump() {
        // 如果开屏页面被点击了，在应用回来自后再跳转改页面
        if (canJump) {
            doJump();
        } else {
            canJump = true;
        }
    }

    private void jump() {
        // On the picker path no ad is shown; the 1500 ms delay keeps the loading view up before
        // the main tab opens.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doJump();
            }
        }, 1500);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(BusinessUtil.isAgreePrivacy()){
            MethodsUtil.setSystemUiVisibility(this, hasFocus);
        }
    }

    /**
     * Finishing right after starting the main tab takes the launch screen off the back stack.
     */
    private void doJump(){
        startActivity(new Intent(mActivityFrame, ActivityMainTab.class));
        finish();
    }

    /**
     * Each option's checkbox drawable is kept in step with its selected state; this is called
     * after every selection change.
     */
    private void updateTextView() {
        if(tvFemale.isSelected()){
            tvFemale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
        }else {
            tvFemale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
        }
        if(tvMale.isSelected()){
            tvMale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
        }else {
            tvMale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When a permission request with code 1024 completes, startup runs again whatever the
        // grant results are.
        if(requestCode == 1024){
            enterApp();
        }
    }
}
