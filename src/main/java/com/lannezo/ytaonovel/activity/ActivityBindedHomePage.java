/*
 * Shows the signed-in account's profile screen and acts on it. It fills the views from the user
 * info shared through AccountManager, fetches full info from the server on demand, and opens
 * screens for editing, devices, number search, password and account cancellation. Profile edits
 * come back through onActivityResult and are written to AccountManager before the views are
 * redrawn. Sign-out clears cached account data and preferences, then closes the screen. Changing
 * sex goes from a picker to a confirmation to a free request; when the server says free changes
 * are used up, a second confirmation sends a paid request whose reply also updates the coin
 * balance.
 */
package com.lannezo.ytaonovel.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.asynctask.HttpChangeSex;
import com.lannezo.ytaonovel.asynctask.HttpChangeSexV1;
import com.lannezo.ytaonovel.asynctask.HttpGetMyInfo;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.HttpUnBindAccount;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.manager.GlobalManager;
import com.lannezo.ytaonovel.model.ModelUserInfo;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.PreferencesRemarkUtil;
import com.lannezo.ytaonovel.util.PreferencesUtil;

/**
 * Besides the views looked up in initViews, it uses the inherited btnBack, tvTitle, btnRight,
 * mHandler, mActivityFrame and the progress-dialog helpers from ActivityFrame.
 */
public class ActivityBindedHomePage extends ActivityFrame {

    private View llSex, llManageDevice;
    private TextView tvWeiXin, tvWeiBo, tvQQ, tvSex, tvPhoneNum, tvLoginWay, tvEmail,tvSign;
    private TextView tvNickName, tvYuetingNumber, tvCoinCount;
    private Button btnChangeYuetingNumber, btnBindPhone, btnUnbind, btnUpdate;
    private Button btnBuy;

    private ModelUserInfo mUserInfo;//更新数据时获得的后台用户信息,用来点击编辑传递给后面的界面
    private LinearLayout llCancelAccount;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_binded_home_page);
    }

    @Override
    protected void initViews() {
        llCancelAccount = (LinearLayout) findViewById(R.id.llCancelAccount);
        llSex = findViewById(R.id.llSex);
        llManageDevice = findViewById(R.id.llManageDevice);
        tvLoginWay = (TextView) findViewById(R.id.tvLoginWay);
        tvSign = (TextView) findViewById(R.id.tvSign);
        tvNickName = (TextView) findViewById(R.id.tvNickName);
        tvYuetingNumber = (TextView) findViewById(R.id.tvYuetingNumber);
        btnBuy = (Button) findViewById(R.id.btnBuy);
        btnChangeYuetingNumber = (Button) findViewById(R.id.btnChangeYuetingNumber);
        tvCoinCount = (TextView) findViewById(R.id.tvCoinCount);

        btnUnbind = (Button) findViewById(R.id.btnUnbind);
        btnUpdate = (Button) findViewById(R.id.btnUpdate);

        tvSex = (TextView) findViewById(R.id.tvSex);
        tvQQ = (TextView) findViewById(R.id.tvQQ);
        tvWeiXin = (TextView) findViewById(R.id.tvWeiXin);
        tvWeiBo = (TextView) findViewById(R.id.tvWeiBo);

        btnBindPhone = (Button) findViewById(R.id.btnBindPhone);
        tvPhoneNum = (TextView) findViewById(R.id.tvPhoneNum);
        tvEmail = (TextView) findViewById(R.id.tvEmail);
    }

    @Override
    protected void initValues() {

    }

    /**
     * Refreshes only the title, nickname and email from the shared user info; the other profile
     * fields are filled only by setInfoValue after a fetch or an edit.
     */
    @Override
    protected void setValuesForViews() {
        btnBack.setVisibility(View.VISIBLE);
        tvTitle.setText("我的资料");


        // The user info must be non-null here. The delayed reruns from onResume check isFinishing
        // first, which matters because sign-out sets this info to null just before calling finish.
        ModelUserInfo info = AccountManager.getInstance().getUserInfo();
        tvNickName.setText(info.getNickName());
        tvEmail.setText("" + info.getEmail());
    }

    @Override
    protected void setListeners() {
        // Sign-out asks for confirmation first; only the "确定" button sends the request, and "取消"
        // has no action.
        btnUnbind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "您确定要退出登录吗?", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startUnbindRequest();
                    }
                }, "取消", null, true);
            }
        });

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateData();
            }
        });

        // mUserInfo is set only by a successful updateData, so editing is refused until the user
        // has tapped update at least once on this screen.
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUserInfo == null) {
                    MethodsUtil.showToast("没有获取到数据,请退出重试");
                    return;
                }

                Intent intent = new Intent(mActivityFrame, ActivityEditMyInfo.class);
                intent.putExtra("userInfo", mUserInfo);
                // The edited info comes back in onActivityResult under REQ_CODE_EDIT, in the same
                // "userInfo" extra.
                startActivityForResult(intent, REQ_CODE_EDIT);
            }
        });

        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusinessUtil.showBuyCoinDialog(mActivityFrame);
            }
        });

        llSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChangeSexDialog();
            }
        });


        llManageDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Device management opens only when the shared user info carries a non-empty
                // device id string; null or "" shows a retry toast instead.
                String str = AccountManager.getInstance().getUserInfo().getDeviceIds();
                if (str == null || str.length() == 0) {
                    MethodsUtil.showToast("获取本帐号绑定的手机失败,请重试");
                } else {
                    Intent intent = new Intent(mActivityFrame, ActivityManageDevice.class);
                    startActivity(intent);
                }
            }
        });


        btnChangeYuetingNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivityFrame, ActivitySearchYtNumber.class);
                startActivity(intent);
            }
        });


        llCancelAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivityFrame, ActivityCancelAccount.class);
                // A RESULT_OK reply for this request code closes this screen in onActivityResult.
                startActivityForResult(intent, CODE_APPLY_CANCEL_ACCOUNT);
            }
        });

        findViewById(R.id.llSetPassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivityFrame, ActivitySetPassword.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Writes a fetched or edited user info into every profile view. A null or empty signature is
     * shown as blank, and the bind-phone button shows only when there is no phone number.
     */
    private void setInfoValue(ModelUserInfo info) {
        tvNickName.setText(info.getNickName());
        tvYuetingNumber.setText(info.getYtNumber());
        if(info.getSignature()!=null && info.getSignature().length()!=0) {
            tvSign.setText("" + info.getSignature());
        }else{
            tvSign.setText("");
        }
        tvCoinCount.setText(info.getCoinStr());
        tvQQ.setText(info.getQq());
        tvPhoneNum.setText(info.getPhoneNum());
        tvWeiXin.setText(info.getWeixin());
        tvWeiBo.setText(info.getWeibo());
        // A non-empty phone number means the phone is already bound, so the bind button is hidden;
        // null or "" shows it.
        if (info.getPhoneNum() != null && info.getPhoneNum().length() > 0) {
            btnBindPhone.setVisibility(View.GONE);
        } else {
            btnBindPhone.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Request codes told apart in onActivityResult; REQ_CODE_EDIT is 273, the other two are 4660
     * and 4661 in decimal.
     */
    private final static int REQ_CODE_EDIT = 273;
    /**
     * This class handles results for this code but does not start any activity with it itself.
     */
    public final static int CODE_BIND_PHONE = 0x1234;

    public final static int CODE_APPLY_CANCEL_ACCOUNT = 0x1235;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On RESULT_OK for an edit, data is assumed non-null and to hold a ModelUserInfo under
        // "userInfo"; it replaces the shared info so other screens see the edit.
        if (RESULT_OK == resultCode && requestCode == REQ_CODE_EDIT) {
            ModelUserInfo info = (ModelUserInfo) data.getSerializableExtra("userInfo");
            AccountManager.getInstance().setUserInfo(info);

            setInfoValue(info);

        } else if (requestCode == CODE_BIND_PHONE && RESULT_OK == resultCode) {
            // After a phone bind, a click on the update button runs updateData and fetches fresh
            // info from the server.
            btnUpdate.performClick();
        } else if (requestCode == CODE_APPLY_CANCEL_ACCOUNT && resultCode == RESULT_OK) {
            // A successful cancellation closes the profile screen.
            finish();
        }
    }


    @Override
    protected void initOver() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the shared values at once, then reads them again 2500 ms and 4000 ms after resume
        // so that changes to the shared info made in the meantime also appear.
        setValuesForViews();

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                setValuesForViews();
            }
        }, 2500);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                setValuesForViews();
            }
        }, 4000);
    }

    @Override
    protected void setAdapters() {

    }


    /**
     * Shows a progress dialog, then sends the sign-out request; every result path dismisses the
     * dialog.
     */
    private void startUnbindRequest() {
        showProgressDialog("正在发送请求...", null);

        HttpUnBindAccount.runTask(new HttpRequestBaseTask.OnHttpRequestListener<String>() {
            @Override
            public void responseSuccess(String result, HttpRequestBaseTask<String> task) {
                isFinishing();
            }

            @Override
            public void responseSuccess(final String result) {
                //如果有缓存当前被排除的列表的判断 退出后 也清空处理
                GlobalManager.getInstance().setTopicBlackListArray(null);
                //清除备注表
                PreferencesRemarkUtil.getInstance(MyApp.mInstance).clear();
                GlobalManager.getInstance().getRemarkUsers().clear();

                // Clears the shared user info and resets the saved openId, userId, EMail and
                // ytNumber preferences to empty or 0, so the stored login is dropped.
                AccountManager.getInstance().setUserInfo(null);
                PreferencesUtil.getInstance(MyApp.mInstance).putString("openId", "");
                PreferencesUtil.getInstance(MyApp.mInstance).putInt("userId", 0);
                PreferencesUtil.getInstance(MyApp.mInstance).putString("EMail", "");
                PreferencesUtil.getInstance(MyApp.mInstance).putString("ytNumber", "");
                dismissProgressDialog();
                // Skips finish when the screen is already closing, leaving the message dialog
                // unshown.
                if (isFinishing()) {
                    return;
                }
                finish();
                // The server's reply text is shown 500 ms later on whatever activity is on top,
                // because this one has just been finished.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ActivityFrame targetActivity = BusinessUtil.getTopActivity();
                        if (targetActivity != null) {
                            DialogUtil.showOneButtonDialog(targetActivity, "提示", result + "", "知道了", null, true);
                        }
                    }
                }, 500);
            }

            // A failure keeps the user signed in and shows the server's message only when a
            // failure object arrived.
            @Override
            public void responseFailed(ModelHttpFailed failed, Object mark) {
                dismissProgressDialog();
                if (isFinishing()) {
                    return;
                }
                if (failed != null) {
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", failed.getValue() + "", "知道了", null, true);
                }
            }

            @Override
            public void responseException(Exception e, Object mark) {
                dismissProgressDialog();
                if (isFinishing()) {
                    return;
                }
                if (e != null) {
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", e.getMessage() + "", "知道了", null, true);
                }
            }


        });
    }


    /**
     * Needs a non-null shared user info for its openId. A success stores the result in mUserInfo,
     * which enables the edit button, and redraws all fields.
     */
    private void updateData() {
        showProgressDialog("正在获取数据", null);
        HttpGetMyInfo.runTask(AccountManager.getInstance().getUserInfo().getOpenId(), new HttpRequestBaseTask
                .OnHttpRequestListener<ModelUserInfo>() {
            @Override
            public void responseSuccess(ModelUserInfo info) {
                dismissProgressDialog();
                mUserInfo = info;
                setInfoValue(info);
            }

            // Failures and exceptions only dismiss the progress dialog, with no message; mUserInfo
            // and the views keep their old values.
            @Override
            public void responseFailed(ModelHttpFailed failed, Object mark) {
                dismissProgressDialog();
            }

            @Override
            public void responseException(Exception e, Object mark) {
                dismissProgressDialog();
            }

            // Left empty; this listener acts only in the single-argument success callback.
            @Override
            public void responseSuccess(ModelUserInfo info, HttpRequestBaseTask<ModelUserInfo> task) {

            }
        });
    }


    /**
     * Builds a two-choice dialog whose width is the screen width less 40 density-scaled units. For
     * example, a 1080-pixel screen at density 3 gives 1080 - 120 = 960 pixels; tapping outside
     * closes it.
     */
    public void showChangeSexDialog() {
        final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
        View dlgView = getLayoutInflater().inflate(R.layout.view_dialog_change_sex, null);


        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                (int) (MethodsUtil.getScreenWidth() - 40 * MethodsUtil.getScreenDensity()),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(dlgView, layoutParams);
        dialog.setCanceledOnTouchOutside(true);

        TextView tv1 = (TextView) dlgView.findViewById(R.id.tv1);
        TextView tv2 = (TextView) dlgView.findViewById(R.id.tv2);

        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Sex codes sent to the server: 0 for 男 and 1 for 女. The dialog closes before the
                // confirmation opens.
                changeSex(0, "男");
            }
        });
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                changeSex(1, "女");
            }
        });
        dialog.show();


    }

    /**
     * The confirmation warns that only one change is free; here "取消" is the first button and does
     * nothing, while "确定" sends the free request.
     */
    private void changeSex(final int sex, String sexStr) {
        String msg = "你确定要将性别修改为 " + sexStr + " 吗?" + "\n\n只能免费修改一次,请选择自己的真实性别!" + "\n\n免费修改次数用完后,每修改一次性别需要100阅币!";
        DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", msg, "取消", null, "确定", new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //发送请求
                startChangeSexRequest(sex);
            }
        }, true);
    }

    /**
     * Free change request. On success it updates the shared user info, the "sex" preference and
     * tvSex, where 0 shows 男 and any other value shows 女.
     */
    private void startChangeSexRequest(final int sex) {
        showProgressDialog("正在发送请求...", null);
        HttpChangeSex.runTask(sex, new HttpRequestBaseTask.OnHttpRequestListener<String>() {
            @Override
            public void responseSuccess(String result, HttpRequestBaseTask<String> task) {

            }

            @Override
            public void responseSuccess(String result) {
                if (isFinishing()) {
                    return;
                }
                dismissProgressDialog();
                AccountManager.getInstance().getUserInfo().setSex(sex);
                if (sex == 0) {
                    tvSex.setText("男");
                } else {
                    tvSex.setText("女");
                }
                PreferencesUtil.getInstance(MyApp.mInstance).putInt("sex", sex);
                MethodsUtil.showToast("修改成功");
            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object mark) {
                if (isFinishing()) {
                    return;
                }
                dismissProgressDialog();
                if (failed != null && failed.getValue() != null && failed.getValue().length() > 0) {
                    // Only this exact server text starts the paid path; any other non-empty
                    // failure text is shown as is, and an empty one shows nothing.
                    if (failed.getValue().equals("修改次数已用尽")) {
                        //免费次数已用完, 提示用户需要支付100阅币
                        DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "免费修改次数已用尽,本次修改需要支付100阅币," + "你确定要修改吗?", "确定", new DialogInterface
                                        .OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startForceChangeSexRequest(sex);
                            }
                        }, "取消", null, true);

                    } else {
                        DialogUtil.showOneButtonDialog(mActivityFrame, "提示", failed.getValue(), "知道了", null, true);
                    }
                }
            }

            // An exception shows only the exception class name after "修改失败," and never its
            // message.
            @Override
            public void responseException(Exception e, Object mark) {
                if (isFinishing()) {
                    return;
                }
                dismissProgressDialog();
                if (e != null) {
                    try {
                        DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "修改失败," + e.getClass(), "知道了", null, true);
                    } catch (Exception e1) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    //用于已经免费修改的情况下用 扣费修改性别
    private void startForceChangeSexRequest(final int sex) {
        // Cancelling the progress dialog clears mHttpChangeSexV1, so a reply that arrives later
        // fails the identity checks below and is ignored.
        showProgressDialog("正在发送请求...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mHttpChangeSexV1 = null;
            }
        });

        mHttpChangeSexV1 = HttpChangeSexV1.runTask(sex, new HttpRequestBaseTask.OnHttpRequestListener<Double>() {
            @Override
            public void responseSuccess(Double coin, HttpRequestBaseTask<Double> task) {
                if (isFinishing()) {
                    return;
                }
                // Acts only if this task is still the current request. A cancel sets the field to
                // null, and a newer paid request replaces it.
                if (mHttpChangeSexV1 == task) {
                    dismissProgressDialog();
                    AccountManager.getInstance().getUserInfo().setSex(sex);
                    // The Double in the reply is stored as the new coin balance and shown through
                    // getCoinStr, together with the sex change.
                    AccountManager.getInstance().getUserInfo().setCoin(coin);
                    tvCoinCount.setText(AccountManager.getInstance().getUserInfo().getCoinStr());
                    if (sex == 0) {
                        tvSex.setText("男");
                    } else {
                        tvSex.setText("女");
                    }
                    PreferencesUtil.getInstance(MyApp.mInstance).putInt("sex", sex);
                    MethodsUtil.showToast("修改成功");
                }
            }

            // Left empty; the paid request is handled in the two-argument success callback, which
            // carries the task for the identity check.
            @Override
            public void responseSuccess(Double result) {

            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object mark) {
                if (isFinishing()) {
                    return;
                }
                // The failure is acted on only when mark is the same object as the current request
                // field, with the same rule as for success.
                if (mHttpChangeSexV1 == mark) {
                    dismissProgressDialog();
                    if (failed != null && failed.getValue() != null && !failed.getValue().isEmpty()) {
                        DialogUtil.showOneButtonDialog(mActivityFrame, "提示", failed.getValue(), "知道了", null, true);
                    }
                }
            }

            @Override
            public void responseException(Exception e, Object mark) {
                if (isFinishing()) {
                    return;
                }
                if (mHttpChangeSexV1 == mark) {
                    dismissProgressDialog();
                    if (e != null) {
                        try {
                            DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "修改失败," + e.getClass(), "知道了", null, true);
                        } catch (Exception e1) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Holds the paid sex-change request in flight, or null when none is running or it was
     * cancelled; callbacks compare against it to drop stale replies.
     */
    private HttpChangeSexV1 mHttpChangeSexV1;


}
