/*
 * Lets the signed-in user edit a profile (nickname, signature and three social account fields) and
 * send it to the server. The profile arrives as a serialized ModelUserInfo in the launching
 * intent, and the text fields are filled from it. The right title button copies the fields back
 * into that same object and starts HttpUpdateUserInfo with update state 0. If the server's failure
 * text asks for a paid confirmation, a two-button dialog lets the user resend with state 1. A
 * successful save sets a flag, so leaving the screen returns the edited object to the caller with
 * RESULT_OK.
 */
package com.lannezo.ytaonovel.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.HttpUpdateUserInfo;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelUserInfo;
import com.lannezo.ytaonovel.util.DialogUtil;

public class ActivityEditMyInfo extends ActivityFrame {
    /**
     * Extra key used both to receive the profile in the launching intent and to return it in the
     * result intent.
     */
    public static final String USER_INFO = "userInfo";
    private EditText etNickName;
    private EditText etSign;
    private EditText etQQ;
    private EditText etWeiXin;
    private EditText etWeiBo;

    /**
     * Filled from the intent extra and edited in place by save(). setValuesForViews dereferences
     * it without a null check, so the caller must always supply the extra.
     */
    private ModelUserInfo mUserInfo;
    /**
     * Set only after a successful server response; decides whether onBackPressed hands mUserInfo
     * back as a result.
     */
    private boolean updated;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_edit_my_info);
    }

    @Override
    protected void initValues() {
        mUserInfo = (ModelUserInfo) getIntent().getSerializableExtra(USER_INFO);
    }

    @Override
    protected void initViews() {
        this.etNickName = (EditText) findViewById(R.id.etNickName);
        this.etSign = (EditText) findViewById(R.id.etSign);
        this.etQQ = (EditText) findViewById(R.id.etQQ);
        this.etWeiXin = (EditText) findViewById(R.id.etWeiXin);
        this.etWeiBo = (EditText) findViewById(R.id.etWeiBo);
    }

    @Override
    protected void setAdapters() {

    }

    @Override
    protected void setValuesForViews() {
        btnBack.setVisibility(View.VISIBLE);
        tvTitle.setText("编辑资料");

        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText("保 存");

        // A null model value leaves its field empty. The nickname, QQ, WeiXin and WeiBo fields
        // also move the cursor to the end of the text, so typing appends.
        if (mUserInfo.getNickName() != null) {
            this.etNickName.setText(mUserInfo.getNickName());
            this.etNickName.setSelection(mUserInfo.getNickName().length());
        }

        if (mUserInfo.getSignature() != null) {
            this.etSign.setText(mUserInfo.getSignature());
        }
        if (mUserInfo.getQq() != null) {
            this.etQQ.setText(mUserInfo.getQq());
            this.etQQ.setSelection(etQQ.getText().toString().length());
        }
        if (mUserInfo.getWeixin() != null) {
            this.etWeiXin.setText(mUserInfo.getWeixin());
            this.etWeiXin.setSelection(etWeiXin.getText().toString().length());
        }
        if (mUserInfo.getWeibo() != null) {
            this.etWeiBo.setText(mUserInfo.getWeibo());
            this.etWeiBo.setSelection(etWeiBo.getText().toString().length());
        }
    }

    @Override
    protected void setListeners() {
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void initOver() {

    }

    /**
     * Overwrites id and openId with the logged-in account's values, so the request targets the
     * current account whatever the extra carried. It then copies every field's text into
     * mUserInfo, empty strings included. The object stays changed even if the request fails, but
     * it is only returned to the caller once updated is true.
     */
    private void save() {
        mUserInfo.setId(AccountManager.getInstance().getUserInfo().getId());
        mUserInfo.setOpenId(AccountManager.getInstance().getUserInfo()
                .getOpenId());
        mUserInfo.setNickName(etNickName.getText().toString());
        mUserInfo.setSignature(etSign.getText().toString());
        mUserInfo.setQq(etQQ.getText().toString());
        mUserInfo.setWeixin(etWeiXin.getText().toString());
        mUserInfo.setWeibo(etWeiBo.getText().toString());

        startUpdateRequest(0);
    }

    /**
     * updateState is 0 for a normal save and 1 once the user has confirmed the paid change offered
     * in responseFailed; the same mUserInfo is sent both times.
     */
    private void startUpdateRequest(int updateState) {
        showProgressDialog("正在保存,请稍后...", null);

        HttpUpdateUserInfo.runTask(mUserInfo, updateState, new HttpRequestBaseTask.OnHttpRequestListener<String>() {
            @Override
            public void responseSuccess(String s) {

            }

            @Override
            public void responseException(Exception e, Object object) {
                // Callbacks can arrive after the user has left. This check keeps them from
                // touching the progress dialog or opening dialogs on a closing activity.
                if (isFinishing()) {
                    return;
                }
                dismissProgressDialog();
                // An exception without a message only closes the progress dialog, with nothing
                // shown to the user.
                if (e != null && e.getMessage() != null) {
                    DialogUtil.showOneButtonDialog(
                            mActivityFrame, "提示",
                            e.getMessage() + "", "知道了", null, true);
                }
            }

            @Override
            public void responseFailed(final ModelHttpFailed failed, Object object) {
                if (isFinishing()) {
                    return;
                }
                dismissProgressDialog();
                // The failure text is matched by substring. Text containing the fixed
                // coin-confirmation phrase gets a confirm/cancel dialog; any other non-null text
                // gets a single-button dialog.
                if (failed != null && failed.getValue() != null) {
                    // The server asks to confirm a paid change; resend with the confirmation flag
                    if (failed.getValue().contains("确定要使用100阅币")) {
                        DialogUtil.showTwoButtonDialog(mActivityFrame, "提示",
                                failed.getValue(), "确定修改",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Re-enters startUpdateRequest with state 1, which opens a
                                        // new progress dialog and starts a new task with the same
                                        // callbacks. The "暂不修改" button has no listener and just
                                        // closes the dialog.
                                        startUpdateRequest(1);
                                    }
                                }, "暂不修改", null, true);
                    } else {
                        DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
                                failed.getValue(), "知道了", null, true);
                    }
                }
            }

            @Override
            public void responseSuccess(String succValue, HttpRequestBaseTask<String> httpRequestBaseTask) {
                if (isFinishing()) {
                    return;
                }
                dismissProgressDialog();
                // The server's success text is shown as-is and the screen stays open; the flag
                // only changes what happens on back.
                updated = true;
                DialogUtil.showOneButtonDialog(mActivityFrame, "提示", succValue, "知道了", null, true);

            }
        });

    }

    @Override
    public void onBackPressed() {
        // After a successful save, the edited model goes back under USER_INFO with RESULT_OK and
        // the activity finishes. Otherwise back handling is left to the superclass, and no result
        // is set here.
        if (updated) {
            Intent intent = new Intent();
            intent.putExtra(USER_INFO, mUserInfo);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
