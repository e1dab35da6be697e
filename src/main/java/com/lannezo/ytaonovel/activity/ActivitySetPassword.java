/*
 * Lets a signed-in user replace their password using a code mailed to the account email held by
 * AccountManager. The code button starts HttpGetEmailCode and, on success, a 120-second countdown
 * driven by mRunnable on the inherited mHandler. The confirm button checks the input and starts
 * HttpSetPassword with that email. Each request's task is kept in a field, and every callback
 * first checks that it still matches that field and that the activity is not finishing, so
 * cancelled or stale replies change nothing.
 */
package com.lannezo.ytaonovel.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.asynctask.HttpGetEmailCode;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.HttpSetPassword;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

public class ActivitySetPassword extends ActivityFrame {
    private EditText etNewPassword;
    private EditText etNewPasswordAgain;
    private EditText etCode;
    private Button btnConfirm;
    private Button btnGetCode;
    private ImageView ivBack;
    private TextView tvEmail;

    /**
     * Seconds left before another code may be requested: -1 before any request, counted down to 0
     * by mRunnable. Any value above 0 makes the code button ignore taps.
     */
    private int mSencond = -1;
    private Runnable mRunnable;
    /**
     * Hold the request currently awaited; cancelling the progress dialog nulls the field so that
     * the task's later callbacks fail the identity check and are dropped.
     */
    private HttpSetPassword mHttpSetPassword;
    private HttpGetEmailCode mHttpGetemailCode;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_set_password);
    }

    @Override
    protected void initValues() {
        // Ticks once per second while mSencond is positive. With mSencond set to 120 it shows
        // 120s, then 119s, down to 1s, after which mSencond is 0; the next run shows the retry
        // label and stops reposting, 121 runs in all.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                if (mSencond <= 0) {
                    mSencond = 0;
                    btnGetCode.setText("重新获取");
                } else {
                    btnGetCode.setText(mSencond + "s");
                    mSencond--;
                    mHandler.postDelayed(this, 1000);
                }
            }
        };
    }

    @Override
    protected void initViews() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        btnGetCode = (Button) findViewById(R.id.btnGetCode);
        tvEmail = (TextView) findViewById(R.id.tvEmail);
    }

    @Override
    protected void setValuesForViews() {
        // The password and code fields are looked up here rather than in initViews, and are only
        // read inside the click listeners.
        etNewPassword = (EditText) findViewById(R.id.etNewPassword);
        etNewPasswordAgain = (EditText) findViewById(R.id.etNewPasswordAgain);
        etCode = (EditText) findViewById(R.id.etCode);
        // Relies on tvEmail having been assigned in initViews; the label reads the email straight
        // from the stored user info.
        tvEmail.setText("邮箱：" + AccountManager.getInstance().getUserInfo().getEmail());
    }

    @Override
    protected void setAdapters() {

    }

    @Override
    protected void setListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivitySetPassword.this.onBackPressed();
            }
        });


        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newPassword = etNewPassword.getText().toString();
                String newPasswordAgain = etNewPasswordAgain.getText().toString();
                String code = etCode.getText().toString();

                // Checks run in order and stop at the first failure: empty code, then a mismatch
                // between the two entries, then a length under 6, so "abc" typed identically twice
                // passes the match check and is rejected only by the length rule.
                if (code.isEmpty()) {
                    MethodsUtil.showToast("验证码不能为空");
                    return;
                }

                if (!newPassword.equals(newPasswordAgain)) {
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
                            "2次新密码不一致", "知道了", null, true);
                    return;
                }

                if (newPassword.length() < 6) {
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
                            "新密码不能小于6位", "知道了", null, true);
                    return;
                }


                String email = AccountManager.getInstance().getUserInfo().getEmail();
                startRequest(email, code, newPassword);
            }
        });

        btnGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while the countdown is running; at -1 or 0 a new code may be
                // requested.
                if (mSencond > 0) {
                    return;
                }

                String email = AccountManager.getInstance().getUserInfo().getEmail();
                if (email.isEmpty()) {
                    MethodsUtil.showToast("没有获取到邮箱，请先绑定邮箱后才能修改密码！");
                    return;
                }

                startRequestCode(email);
            }
        });
    }

    @Override
    protected void initOver() {
        BusinessUtil.setStatusBarColor(this, Color.parseColor("#fff4f4"));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 开始请求设置密码
     *
     * @param email       邮箱
     * @param code        验证码
     * @param newPassword 新密码
     */
    private void startRequest(String email, String code, String newPassword) {
        // Cancelling the dialog does not stop the task itself; it only clears mHttpSetPassword so
        // the callbacks below ignore its outcome.
        showProgressDialog("正在发送请求...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mHttpSetPassword = null;
            }
        });

        mHttpSetPassword = HttpSetPassword.runTask(email, code, newPassword, new HttpRequestBaseTask.OnHttpRequestListener<String>() {
            @Override
            public void responseSuccess(String newPassword, HttpRequestBaseTask<String> task) {
                // Drops replies from a task that was cancelled or replaced, or that arrive after
                // the activity began finishing.
                if (mHttpSetPassword != task || isFinishing()) {
                    return;
                }

                dismissProgressDialog();
                // The message appends the callback's result string, whose parameter shadows the
                // enclosing method's newPassword.
                DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
                        "设置成功，请牢记您的密码" + newPassword, "知道了", null, true);
            }

            @Override
            public void responseSuccess(String result) {
            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object task) {
                if (mHttpSetPassword != task || isFinishing()) {
                    return;
                }

                dismissProgressDialog();
                // A failure with no message text only closes the progress dialog, telling the user
                // nothing.
                if (failed != null && failed.getValue() != null && failed.getValue().length() > 0) {
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", failed.getValue(),
                            "知道了", null, true);
                }
            }

            @Override
            public void responseException(Exception e, Object task) {
                if (mHttpSetPassword != task || isFinishing()) {
                    return;
                }

                dismissProgressDialog();
                if (e != null) {
                    // The message shows only the exception's class, not its message text.
                    String text = "设置失败," + e.getClass();
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", text,
                            "知道了", null, true);
                }
            }
        });
    }

    /**
     * 开始获取邮箱验证码
     *
     * @param email 邮箱
     */
    private void startRequestCode(String email) {
        showProgressDialog("正在发送请求...", true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mHttpGetemailCode = null;
            }
        });
        mHttpGetemailCode = HttpGetEmailCode.runTask(email, new HttpRequestBaseTask.OnHttpRequestListener<String>() {
            @Override
            public void responseSuccess(String result, HttpRequestBaseTask<String> task) {
                if (isFinishing() || mHttpGetemailCode != task) {
                    return;
                }

                dismissProgressDialog();
                // The countdown starts only after the server accepted the request, so a failed or
                // cancelled request leaves the button usable at once.
                mSencond = 120;
                mHandler.post(mRunnable);
            }

            @Override
            public void responseSuccess(String result) {
            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object task) {
                if (isFinishing() || mHttpGetemailCode != task) {
                    return;
                }

                dismissProgressDialog();
                if (failed != null && failed.getValue() != null && failed.getValue().length() > 0) {
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", failed.getValue(),
                            "知道了", null, true);
                }
            }

            @Override
            public void responseException(Exception e, Object task) {
                if (isFinishing() || mHttpGetemailCode != task) {
                    return;
                }

                dismissProgressDialog();
                if (e != null) {
                    String text = "获取失败," + e.getClass();
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", text,
                            "知道了", null, true);
                }
            }
        });
    }
}
