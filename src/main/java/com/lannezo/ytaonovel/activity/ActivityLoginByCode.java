/*
 * Runs an email-code login screen: the user types an email, confirms it in a dialog, requests a
 * code, then logs in with the email and the code. The screen can also switch to password login, or
 * ask the server to create a random account whose number and password are shown in a dialog that
 * can be saved to the gallery as an image. Each request is held in its own task field, and its
 * callbacks act only while that field still holds the same task. The field mSencond and mRunnable
 * share the countdown state, which runs on mHandler and blocks new code requests while it is above
 * zero.
 */
package com.lannezo.ytaonovel.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.asynctask.HttpCreateAccount;
import com.lannezo.ytaonovel.asynctask.HttpGetEmailCode;
import com.lannezo.ytaonovel.asynctask.HttpLoginByEmailCode;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.model.ModelUserInfo;
import com.lannezo.ytaonovel.util.BitmapUtil;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.FileUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

public class ActivityLoginByCode extends ActivityFrame {

    private ImageView ivBack;
    private EditText etEmail;
    private EditText etCode;
    private Button btnBindCode;
    private TextView tvGetCode;
    private ImageView ivClear;

    /**
     * Each task field marks the request in flight; cancelling its progress dialog sets it to null,
     * so a late callback from that task fails the identity check and is ignored.
     */
    private HttpGetEmailCode mHttpGetemailCode;
    private HttpLoginByEmailCode mHttpLoginByemail;
    private HttpCreateAccount mHttpCreateAccount;

    private Runnable mRunnable;
    /**
     * Seconds left before another code may be requested; it starts at -1 so the first tap on the
     * get-code text is allowed.
     */
    private int mSencond = -1;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_login_by_code);
    }

    @Override
    protected void initValues() {
        // Each run shows the remaining seconds and reposts itself one second later. Starting from
        // 120 it shows "120s" … "1s", reaching 0 after about 120 seconds; the next run then shows
        // the "get again" text and stops reposting.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // Values of 0 or less are clamped to 0, so the click guard (mSencond > 0) lets a
                // new request through once the countdown ends.
                if (mSencond <= 0) {
                    mSencond = 0;
                    tvGetCode.setText("重新获取");
                } else {
                    tvGetCode.setText(mSencond + "s");
                    mSencond--;

                    mHandler.postDelayed(this, 1000);
                }
            }
        };
    }

    @Override
    protected void initViews() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        etEmail = (EditText) findViewById(R.id.etEmail);
        etCode = (EditText) findViewById(R.id.etCode);
        btnBindCode = (Button) findViewById(R.id.btnBindCode);
        tvGetCode = (TextView) findViewById(R.id.tvGetCode);
        ivClear = (ImageView) findViewById(R.id.ivClear);
    }

    @Override
    protected void setAdapters() {
    }

    @Override
    protected void setValuesForViews() {
        // Looks up tvGetCode again; the view is the same one initViews already found.
        tvGetCode = (TextView) findViewById(R.id.tvGetCode);
    }

    @Override
    protected void setListeners() {
        // 返回
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // 邮箱输入框
        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            // Recomputes all email-dependent state on every edit, including the login button,
            // because the button depends on both fields.
            @Override
            public void afterTextChanged(Editable editable) {
                String email = etEmail.getText().toString();
                if (email.isEmpty() == false) {
                    ivClear.setVisibility(View.VISIBLE);
                } else {
                    ivClear.setVisibility(View.GONE);
                }

                // The colour only hints at validity; the click handler itself checks only that the
                // email is non-empty.
                if (email.contains("@")) {
                    tvGetCode.setTextColor(getResources().getColor(R.color.selected_color));
                } else {
                    tvGetCode.setTextColor(Color.parseColor("#888888"));
                }

                String code = etCode.getText().toString();
                // The login button is enabled only while both the email and the code are
                // non-empty. The code watcher repeats this check, so the button stays correct
                // whichever field changes.
                if (email.isEmpty() == false && code.isEmpty() == false) {
                    btnBindCode.setEnabled(true);
                } else {
                    btnBindCode.setEnabled(false);
                }
            }
        });

        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String email = etEmail.getText().toString();
                String code = etCode.getText().toString();
                if (email.isEmpty() == false && code.isEmpty() == false) {
                    btnBindCode.setEnabled(true);
                } else {
                    btnBindCode.setEnabled(false);
                }
            }
        });

        // 获取验证码
        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores taps while the countdown is running, so one email cannot be sent
                // repeated code requests within the 120 seconds.
                if (mSencond > 0) return;

                final String email = etEmail.getText().toString();
                if (email.isEmpty()) {
                    MethodsUtil.showCenterToast("请输入正确的电子邮件地址");
                    return;
                }

                // The request starts only after the user confirms the address in the dialog; "取消"
                // passes a null listener, so cancelling does nothing.
                DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "请检查您的电子邮件地址是否正确，否则无法收到验证码！", "检查好了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        startRequestCode(email);
                    }
                }, "取消", null, true);
            }
        });

        // 验证码登录
        btnBindCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = etEmail.getText().toString();
                if (email.isEmpty()) {
                    MethodsUtil.showCenterToast("请输入正确的电子邮件地址");
                    return;
                }
                String code = etCode.getText().toString();
                if (code.isEmpty()) {
                    MethodsUtil.showToast("验证码不能为空");
                    return;
                }
                // Hides the keyboard before the progress dialog appears.
                MethodsUtil.hideKeybord(mActivityFrame);
                startLogin(email, code);
            }
        });

        // 密码登录
        findViewById(R.id.tvPrompt1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivityFrame, ActivityLoginByPassword.class);
                startActivity(intent);
                // Finishing this screen means the password screen replaces it, rather than sitting
                // on top of it.
                finish();
            }
        });

        // 随机注册
        findViewById(R.id.tvPrompt2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "如果你没有电子邮箱无法注册帐号，系统可以为你随机创建一个帐号（包含密码），请牢记为你创建的帐号和密码，忘记了无法登录！", "立即创建", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startCreateAccount();
                    }
                }, "取消", null, true);
            }
        });

        // 清空
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the email watcher, which hides this button, greys the
                // get-code text and disables the login button.
                etEmail.setText("");
            }
        });
    }

    @Override
    protected void initOver() {
        BusinessUtil.setStatusBarColor(this, 0xFFFFF4F4);
    }

    /**
     * Leaving always goes through a confirmation dialog; super.onBackPressed() is not called, so
     * the back key alone never closes the screen. On confirm it sets RESULT_OK and then finishes.
     */
    @Override
    public void onBackPressed() {
        DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "你确定要取消登录吗？", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }, "点错了", null, true);
    }

    /**
     * 发送请求获取验证码
     */
    private void startRequestCode(final String email) {
        // The cancel listener clears the task field, which drops any later response from this
        // request.
        showProgressDialog("正在发送请求...", true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                mHttpGetemailCode = null;
            }
        });
        // The returned task is stored at once; the callbacks compare it with this field to tell
        // the current request from a cancelled or replaced one.
        mHttpGetemailCode = HttpGetEmailCode.runTask(email, new HttpRequestBaseTask.OnHttpRequestListener<String>() {
            @Override
            public void responseSuccess(String result, HttpRequestBaseTask<String> task) {
                // Callbacks that arrive while the activity is finishing do nothing, so no dialog
                // is shown on a closing screen.
                if (isFinishing() == true) return;
                if (mHttpGetemailCode != task) return;
                dismissProgressDialog();
                // A successful request starts the 120-second countdown right away by posting
                // mRunnable without delay.
                mSencond = 120;
                mHandler.post(mRunnable);
            }

            @Override
            public void responseSuccess(String result) {
            }

            @Override
            public void responseFailed(ModelHttpFailed result, Object task) {
                if (isFinishing() == true) return;
                if (mHttpGetemailCode != task) return;
                dismissProgressDialog();
                // A failure dialog appears only when the server gave a non-empty message;
                // otherwise the progress dialog just closes.
                if (result != null && result.getValue() != null && result.getValue().length() > 0) {
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", result.getValue(), "知道了", null, true);
                }
            }

            @Override
            public void responseException(Exception e, Object task) {
                if (isFinishing() == true) return;
                if (mHttpGetemailCode != task) return;
                dismissProgressDialog();
                if (e != null) {
                    // Shows the exception's class, not its message, after the "failed" prefix.
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "获取失败," + e.getClass(), "知道了", null, true);
                }
            }
        });
    }

    /**
     * 使用邮箱验证码登录
     */
    private void startLogin(String email, String code) {
        showProgressDialog("正在发送请求...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                mHttpLoginByemail = null;
            }
        });
        // On success this screen simply finishes; nothing from the ModelUserInfo result is used
        // here.
        mHttpLoginByemail = HttpLoginByEmailCode.runTask(email, code, new HttpRequestBaseTask.OnHttpRequestListener<ModelUserInfo>() {
            @Override
            public void responseSuccess(ModelUserInfo result, HttpRequestBaseTask<ModelUserInfo> task) {
                // Both conditions are checked in one line: a stale task or a finishing activity
                // makes every callback a no-op.
                if (mHttpLoginByemail != task || isFinishing() == true) return;
                dismissProgressDialog();
                finish();
            }

            @Override
            public void responseSuccess(ModelUserInfo result) {
            }

            @Override
            public void responseFailed(ModelHttpFailed result, Object task) {
                if (mHttpLoginByemail != task || isFinishing() == true) return;
                dismissProgressDialog();
                if (result != null && result.getValue() != null && result.getValue().length() > 0) {
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", result.getValue(), "知道了", null, true);
                }
            }

            @Override
            public void responseException(Exception e, Object task) {
                if (mHttpLoginByemail != task || isFinishing() == true) return;
                dismissProgressDialog();
                if (e != null) {
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "登录失败," + e.getClass(), "知道了", null, true);
                }
            }
        });
    }

    /**
     * 随机创建一个帐号
     */
    private void startCreateAccount() {
        showProgressDialog("正在发送请求...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                mHttpCreateAccount = null;
            }
        });
        // Takes no input; the server chooses the account, and the success path hands the task on
        // so its password can be read.
        mHttpCreateAccount = HttpCreateAccount.runTask(new HttpRequestBaseTask.OnHttpRequestListener<ModelUserInfo>() {
            @Override
            public void responseSuccess(ModelUserInfo result, HttpRequestBaseTask<ModelUserInfo> task) {
                if (mHttpCreateAccount != task || isFinishing() == true) return;
                dismissProgressDialog();
                // Passes the task field rather than the callback's task; the identity check just
                // above makes them the same object.
                showAccountPassword(result, mHttpCreateAccount);
            }

            @Override
            public void responseSuccess(ModelUserInfo result) {
            }

            @Override
            public void responseFailed(ModelHttpFailed result, Object task) {
                if (mHttpCreateAccount != task || isFinishing() == true) return;
                dismissProgressDialog();
                if (result != null && result.getValue() != null && result.getValue().length() > 0) {
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", result.getValue(), "知道了", null, true);
                }
            }

            @Override
            public void responseException(Exception e, Object task) {
                if (mHttpCreateAccount != task || isFinishing() == true) return;
                dismissProgressDialog();
                if (e != null) {
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "登录失败," + e.getClass(), "知道了", null, true);
                }
            }
        });
    }

    /**
     * 注册帐号后，显示帐号和密码
     */
    private void showAccountPassword(ModelUserInfo info, HttpCreateAccount account) {
        // Builds a custom two-button dialog instead of using DialogUtil, so that the message view
        // can be captured as an image.
        final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
        final View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_dialog_two_button, null);
        // Width is the screen width minus 40 dp. For example, a 1080 px screen at density 3 gives
        // 1080 − 120 = 960 px. Height wraps the content.
        dialog.addContentView(view, new ViewGroup.LayoutParams(MethodsUtil.getScreenWidth() - (int) (40 * MethodsUtil.getScreenDensity()), ViewGroup.LayoutParams.WRAP_CONTENT));
        // Touching outside does not close it, so the credentials are not lost by a stray tap.
        dialog.setCanceledOnTouchOutside(false);

        ((TextView) (view.findViewById(R.id.tvTitle))).setText("提示");
        TextView tvMessage = (TextView) (view.findViewById(R.id.tvMessage));
        // The password comes from the create-account task, while the account number comes from the
        // returned ModelUserInfo.
        String password = account.getPassword();
        String message = "你的帐号：" + info.getYtNumber() + "\n你的密码：" + password;
        tvMessage.setText(message + "\n\n请牢记你的帐号和密码（最好截屏保存），以后可以用帐号密码登录。");

        Button buttonOne = view.findViewById(R.id.buttonOne);
        buttonOne.setText("截屏保存");
        buttonOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captures this dialog's content view, which holds the account and password text,
                // and keeps the dialog open.
                saveBitmapToGallery(view);
            }
        });

        Button buttonTwo = view.findViewById(R.id.buttonTwo);
        buttonTwo.setText("返回");
        buttonTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The cancel listener is empty; cancelling still dismisses the dialog, so the dismiss
        // listener below runs.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
            }
        });
        dialog.show();
        // Any way of closing the dialog, whether by the back button or by cancelling, finishes the
        // activity, because the user is taken to be logged in by then.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                finish();
            }
        });
    }

    /**
     * 截屏
     */
    public void saveBitmapToGallery(View view) {
        // The drawing cache has to be on for getDrawingCache to return the rendered view.
        view.setDrawingCacheEnabled(true);
        // Copies the cached bitmap before the cache is turned off, because turning it off can
        // release the cached bitmap.
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);

        // The file name is the current time in milliseconds plus ".jpg" (for example
        // 1234567890123.jpg), so each capture gets a new file in the cache folder.
        String imagePath = ConstantsUtil.IMAGE_CACHE_DIR + System.currentTimeMillis() + ".jpg";
        BitmapUtil.writeBitmapToFile(bitmap, imagePath);

        //  保存到系统相簿
        FileUtil.writeImageToPublicDir(mActivityFrame, imagePath);
        MethodsUtil.showToast("已截屏到保存到相册");
    }
}
