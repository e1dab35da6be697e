/*
 * Shows a splash ad full screen over the loading layout, with the reading-preference picker
 * hidden, and closes itself when the ad is done. initOver leads to addKp, which gets an ad from
 * KpAdManager and shows it; when the ad closes, the activity finishes 50 ms later. The pause and
 * resume handlers pass lifecycle events on to the ad and use canJump and mOnStop to finish the
 * screen when the user comes back after clicking the ad. The back key does nothing.
 */
package com.lannezo.ytaonovel.activity;

import android.app.Activity;
import android.view.View;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.ad.KpAd;
import com.lannezo.ytaonovel.ad.KpAdManager;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.NotchUtil;

/**
 * @Desc: 开屏广告页面
 */
public class ActivityKpAd extends ActivityFragmentFrame {

    /**
     * Becomes true after the first onStop and is not cleared in this class; onResume uses it to
     * tell that the user really left the screen, as when the ad was clicked.
     */
    private boolean mOnStop;
    /**
     * Stays null until addKp runs, which is why every lifecycle method checks it before
     * forwarding.
     */
    private KpAd mKpAd;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_loading);
    }

    @Override
    protected void initValues() {
        NotchUtil.setFullScreenWindowLayoutInDisplayCutout(getWindow());
        MethodsUtil.setSystemUiVisibility(this, true);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void setValuesForViews() {
        // This screen reuses the loading layout, so the preference picker in that layout is
        // hidden.
        View llSelectFemale = findViewById(R.id.llSelectFemale);
        llSelectFemale.setVisibility(View.GONE);
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void setAdapters() {

    }

    @Override
    protected void initOver() {
        enterApp();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        MethodsUtil.setSystemUiVisibility(this, hasFocus);
    }

    private void enterApp() {
        addKp();
    }

    private void addKp() {
        mKpAd = KpAdManager.getInstance().getKpAd();
        mKpAd.showAd(mActivityFrame, new KpAdManager.KpAdListener() {
            @Override
            public void onAdClose() {
                if (isFinishing()) {
                    return;
                }
                jump();
            }
        });
    }


    @Override
    protected void onStop() {
        super.onStop();
        mOnStop = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on every pause, so a plain pause and resume does not finish the screen.
        canJump = false;
        if (mKpAd != null) {
            mKpAd.onPause();
        }
    }

    /**
     * Example: the first onResume finds it false, skips the check and sets it true. The user
     * clicks the ad, so onPause clears it and onStop sets mOnStop. On return, onResume sees the
     * click plus the stop, sets it true, and checkJump finishes the activity.
     */
    public boolean canJump = false;

    @Override
    public void onResume() {
        super.onResume();
        if (mKpAd != null && mKpAd.isAdClicked() && mOnStop) {// 开屏页广告被点击后，等待跳转到目标页
            canJump = true;
        }
        if (canJump) {
            checkJump();
        }
        // Re-armed after the check, so the value seen by the next onResume depends on whether
        // onPause ran in between.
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
            finish();
        } else {
            canJump = true;
        }
    }

    private void jump() {
        // Finishes from a posted runnable 50 ms later rather than directly inside the ad's close
        // callback.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 50);
    }

    /**
     * super is not called, so the back key neither finishes this screen nor skips the ad.
     */
    @Override
    public void onBackPressed() {
        
    }

    /**
     * 检测是否需要跳转开屏广告界面
     *
     * @param activity
     * @return 始终返回 true
     */
    public static boolean checkKpAd(Activity activity) {
        return true;
    }
}
