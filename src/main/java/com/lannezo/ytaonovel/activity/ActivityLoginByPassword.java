/*
 * Password login screen: the confirm button reads the account and password fields, rejects either
 * one when empty with a one-button dialog, and otherwise calls startRequest. startRequest shows a
 * cancellable progress dialog and starts an HttpLoginByPassword task. The running task is kept in
 * mHttpLoginByPassword, and each callback compares its task argument with that field, so callbacks
 * from a request cancelled through the dialog or replaced by a later one are ignored. Success
 * closes the screen; failures keep it open and show the server message or the exception class, and
 * a link switches to the code-login screen.
 */
package com.lannezo.ytaonovel.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.asynctask.HttpLoginByPassword;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.model.ModelUserInfo;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

public class ActivityLoginByPassword extends ActivityFrame{
    private ImageView ivBack;//返回按钮
    private Button btnConfirm;//确定按钮

    private EditText etYtNumber;//帐号
    private EditText etNewPassword;//密码

    /**
     * Current login request; null when none has started or the user cancelled the progress dialog,
     * which turns that request's callbacks into no-ops.
     */
    private HttpLoginByPassword mHttpLoginByPassword;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_login_by_password);
    }

    @Override
    protected void initValues() {
        BusinessUtil.setStatusBarColor(this, Color.parseColor("#fff4f4"));
    }

    @Override
    protected void initViews() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
    }

    @Override
    protected void setValuesForViews() {
        // The click listener reads these fields only when tapped, so they only need to be assigned
        // before the first click.
        etYtNumber = (EditText) findViewById(R.id.etYtNumber);
        etNewPassword = (EditText) findViewById(R.id.etNewPassword);
    }

    @Override
    protected void setListeners() {
        this.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        this.btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = etYtNumber.getText().toString();
                String password = etNewPassword.getText().toString();
                // Only an exactly empty string is rejected; an account made of spaces still goes
                // to the request.
                if("".equals(account)){
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
                            "帐号不能为空", "知道了", null, true);
                    return;
                }
                if("".equals(password)){
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
                            "密码不能为空", "知道了", null, true);
                    return;
                }
                startRequest(account, password);
            }
        });
        //切换到验证码登陆
        findViewById(R.id.tvPrompt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //验证码登陆
                startActivity(new Intent(mActivityFrame, ActivityLoginByCode.class));
                // Finishing here replaces this screen with the code-login one, so pressing back
                // there does not return to the password form.
                finish();
            }
        });
    }

    @Override
    protected void setAdapters() {
    }

    @Override
    protected void initOver() {
        //显示键盘
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // This runs from the Runnable posted through mHandler rather than inline in
                // initOver, so focus and the keyboard are requested after the current call
                // returns.
                etYtNumber.requestFocus();
                MethodsUtil.showKeybord(mActivityFrame);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void startRequest(String account, String pwd){
        showProgressDialog("正在发送请求...", new DialogInterface.OnCancelListener(){
            @Override
            public void onCancel(DialogInterface dialog) {
                // Nothing here stops the task itself; clearing the reference only makes its later
                // callbacks fail the identity check.
                mHttpLoginByPassword = null;
            }
        });
        mHttpLoginByPassword = HttpLoginByPassword.runTask(account, pwd, new HttpRequestBaseTask.OnHttpRequestListener<ModelUserInfo>(){
            @Override
            public void responseSuccess(final ModelUserInfo data, HttpRequestBaseTask<ModelUserInfo> task) {
                // Skips results from a stale or cancelled request and from a closing activity, so
                // the progress dialog is left to the current request.
                if(mHttpLoginByPassword != task || isFinishing()){
                    return;
                }
                dismissProgressDialog();
                // A successful login just closes the screen; the returned data is not used here.
                finish();
            }

            @Override
            public void responseSuccess(ModelUserInfo data) {
            }

            @Override
            public void responseFailed(ModelHttpFailed httpFailed, Object task) {
                if(mHttpLoginByPassword != task || isFinishing()){
                    return;
                }
                dismissProgressDialog();
                // A failure without a message only dismisses the progress dialog and shows
                // nothing.
                if(httpFailed == null || httpFailed.getValue() == null || httpFailed.getValue().isEmpty()){
                    return;
                }
                DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
                        httpFailed.getValue(), "知道了", null, true);
            }

            @Override
            public void responseException(Exception e, Object task) {
                if(mHttpLoginByPassword != task || isFinishing()){
                    return;
                }
                dismissProgressDialog();
                if(e == null){
                    return;
                }
                // Shows the exception's class rather than its message, e.g. "登录失败,class
                // java.net.SocketTimeoutException".
                String msg = "登录失败," + e.getClass();
                DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
                        msg, "知道了", null, true);
            }
        });
    }
}
