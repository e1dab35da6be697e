/*
 * Base tab-host activity that fixes the setup order for subclasses. onCreate removes the title bar
 * and locks portrait, then calls setMyContentView, initValues, initViews and setValuesForViews,
 * wires an optional btnBack to finish, and ends with setListeners, setAdapters and initOver. It
 * also keeps at most one tracked progress dialog, has a Handler that forwards every message to
 * handleMyMessage, and offers shortcuts for starting activities.
 */
package com.lannezo.ytaonovel.activity;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;

public abstract class ActivityTabFrame extends TabActivity {
    protected ActivityTabFrame mActivityFrame;
    protected Button btnBack;
    protected TextView tvTitle;
    protected LinearLayout mLlTitle;
    protected ProgressDialog mProgressDialog;

    /**
     * Created with the activity, so messages run on the activity's thread; each one goes to
     * handleMyMessage, which does nothing unless a subclass overrides it.
     */
    protected Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            handleMyMessage(msg);
        }
    };


    /**
     * Lets a subclass run only TabActivity.onCreate, skipping the title, orientation and setup
     * steps of onCreate below.
     */
    public void superCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before any content is set, and setMyContentView
        // runs after this.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        mActivityFrame=this;
        setMyContentView();
        initValues();
        // These lookups come after the content view is set; they yield null when a layout has no
        // such ids, which the btnBack check below allows for.
        btnBack = (Button)findViewById(R.id.btnBack);
        tvTitle = (TextView)findViewById(R.id.tvTitle);
        initViews();
        setValuesForViews();
        if (btnBack!=null) {
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        setListeners();
        setAdapters();
        initOver();
    }
    @Override
    protected void onResume(){
        super.onResume();
    }

    /**
     * Bundle data is optional; with null the message carries only its id in what.
     */
    protected void sendHandlerMessage(int id, Bundle data) {
        // Send the message
        Message msg = mHandler.obtainMessage();
        msg.what = id;
        if (data != null) {
            msg.setData(data);
        }
        mHandler.sendMessage(msg);
    }
    protected void sendDelayHandlerMessage(int id, Bundle data, int delayedTime) {
        // Send the message
        Message msg = mHandler.obtainMessage();
        msg.what = id;
        if (data != null) {
            msg.setData(data);
        }
        // delayedTime is in milliseconds and is measured from when this call is made.
        mHandler.sendMessageDelayed(msg, delayedTime);
    }

    @Override
    protected void onPause(){
        super.onPause();

    }

    public void showProgressDialog(int resId, DialogInterface.OnCancelListener listener){
        // Any earlier dialog is dismissed first, so the field only ever tracks one; the listener
        // runs when the user cancels it, for example with back.
        dismissProgressDialog();
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getText(resId));
        mProgressDialog.setOnCancelListener(listener);
        mProgressDialog.show();
    }
    public void showProgressDialog(String msg, DialogInterface.OnCancelListener listener){
        dismissProgressDialog();
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(msg);
        mProgressDialog.setOnCancelListener(listener);
        mProgressDialog.show();
    }
    public void dismissProgressDialog(){
        if(mProgressDialog!=null){
            mProgressDialog.dismiss();
            mProgressDialog=null;
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }

    public void openActivity(Intent intent){
        startActivity(intent);
    }
    public void openActivity(Class<?> cls){
        startActivity(new Intent(this,cls));
    }

    protected void handleMyMessage(Message msg){
    }
    protected abstract void setMyContentView();
    protected abstract void initValues();
    protected abstract void initViews();
    protected abstract void setValuesForViews();
    protected abstract void setAdapters();
    protected abstract void setListeners();
    protected abstract void initOver();

}
