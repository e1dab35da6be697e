/*
 * Lets the signed-in user ask to cash out reading coins through one of three payment channels, and
 * shows their coin balances. On start and on the right-hand button, updateCoin fetches the
 * balances from the server. It writes the remaining coins back into AccountManager's cached user
 * info, which the submit checks then compare against. The submit button validates the form, asks
 * for confirmation and calls submitRequest. submitRequest runs HttpApplWithdrawMoney with the
 * channel held in payWay and ignores any response that does not belong to the task currently
 * stored in mHttpApplWithdrawMoney.
 */
package com.lannezo.ytaonovel.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.asynctask.HttpApplWithdrawMoney;
import com.lannezo.ytaonovel.asynctask.HttpGetInviteReward;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.DialogUtil;

import org.json.JSONObject;

public class ActivityApplyWithdrawMoney extends ActivityFrame {
    /**
     * Holds the withdrawal request in flight; callbacks compare their task against it, and
     * cancelling the progress dialog sets it to null so a late response is dropped.
     */
    private HttpApplWithdrawMoney mHttpApplWithdrawMoney;
    private TextView tvCoinCount, tvInviteReward, tvBeforeApplyCoin, tvMoney, tvAliPay, tvQQ, tvWeiXin, tvPayWayPrompt;
    private Button btnSubmit, btnInviteDetail, btnWithdrawRecord;
    private EditText etApplyCoin, etQQ, etQQName;
    /**
     * The default of 2 has to agree with tvWeiXin being preselected in setValuesForViews; the
     * value is sent unchanged as the channel argument of HttpApplWithdrawMoney.runTask.
     */
    private int payWay = 2; //0qq,1支付宝,2微信

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_apply_withdraw_money);
    }

    @Override
    protected void initValues() {

    }

    @Override
    protected void initViews() {
        tvCoinCount = (TextView) findViewById(R.id.tvCoinCount);
        tvInviteReward = (TextView) findViewById(R.id.tvInviteReward);
        tvBeforeApplyCoin = (TextView) findViewById(R.id.tvBeforeApplyCoin);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnInviteDetail = (Button) findViewById(R.id.btnInviteDetail);
        btnWithdrawRecord = (Button) findViewById(R.id.btnWithdrawRecord);
        etQQ = (EditText) findViewById(R.id.etQQ);
        etQQName = (EditText) findViewById(R.id.etQQName);
        etApplyCoin = (EditText) findViewById(R.id.etApplyCoin);
        tvMoney = (TextView) findViewById(R.id.tvMoney);
        tvAliPay = (TextView) findViewById(R.id.tvAliPay);
        tvQQ = (TextView) findViewById(R.id.tvQQ);
        tvWeiXin = (TextView) findViewById(R.id.tvWeiXin);
        tvPayWayPrompt = (TextView) findViewById(R.id.tvPayWayPrompt);
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("申请提现");
        btnRight.setText("刷 新");
        btnRight.setVisibility(View.VISIBLE);
        // Shows the cached balance until updateCoin returns; unlike updateCoin, this line does not
        // check getUserInfo() for null.
        tvCoinCount.setText(AccountManager.getInstance().getUserInfo().getCoinStr());
        tvWeiXin.setSelected(true);
    }

    @Override
    protected void setListeners() {
        etApplyCoin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int num;
                try {
                    // Empty text or text that cannot be parsed, including numbers beyond int
                    // range, throws and falls back to 0, which shows "0.00".
                    num = Integer.valueOf(etApplyCoin.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    num = 0;
                }
                // Each coin is worth 0.009 currency units, so 5000 coins give 45.00 and 12345
                // coins give 111.11 (rounded by %.2f).
                String str = String.format("%.2f 人民币", num * 0.009);
                tvMoney.setText(str);
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateCoin();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String coinStr = etApplyCoin.getText().toString();
                int coin;
                try {
                    // An unparsable amount becomes 0, so it is caught by the 5000 minimum check
                    // below rather than reaching the server.
                    coin = Integer.valueOf(coinStr);
                } catch (Exception e) {
                    e.printStackTrace();
                    coin = 0;
                }
                // The checks run in a fixed order: minimum amount, then cached balance, then
                // account, then nickname. Each failure shows a dialog and returns before any
                // request is made.
                if (coin < 5000) {
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "提现申请的阅币不能少于5000阅币", "知道了", null, true);
                    return;
                } else if (coin > AccountManager.getInstance().getUserInfo().getCoin()) {
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "提现申请的阅币数不能大于你现有的阅币数,如阅币数量不对,请先刷新.", "知道了", null, true);
                    return;
                }
                final String qq = etQQ.getText().toString();
                if (qq.length() == 0) {
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "请填写正确的帐号", "知道了", null, true);
                    return;
                }
                final String qqName = etQQName.getText().toString();
                if (qqName.length() == 0) {
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "请填写正确的帐号对应的昵称,以方便核对", "知道了", null, true);
                    return;
                }
                // The anonymous dialog listener needs an effectively final copy of the parsed
                // amount.
                final int coinTemp = coin;
                //弹出提示,确认是否申请
                DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "你确定要申请提现吗?\n申请之前请仔细阅读下面的注意事项!", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submitRequest(coinTemp + "", qq, qqName);
                    }
                }, "取消", null, true);
            }
        });
        tvAliPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each of the three channel labels sets payWay and marks only itself as selected.
                // The extra prompt is hidden only for channel 1, and the account hint is changed
                // to match the channel.
                payWay = 1;
                tvAliPay.setSelected(true);
                tvQQ.setSelected(false);
                tvWeiXin.setSelected(false);
                tvPayWayPrompt.setVisibility(View.GONE);
                etQQ.setHint("收款的帐号(支付宝号)");
            }
        });
        tvQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payWay = 0;
                tvAliPay.setSelected(false);
                tvQQ.setSelected(true);
                tvWeiXin.setSelected(false);
                tvPayWayPrompt.setVisibility(View.VISIBLE);
                tvPayWayPrompt.setText("使用所填写的QQ号提前加QQ12345678为好友(必须备注申请提现),否则无法发放稿费");
                etQQ.setHint("收款的帐号(QQ号)");
            }
        });
        tvWeiXin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payWay = 2;
                tvAliPay.setSelected(false);
                tvQQ.setSelected(false);
                tvWeiXin.setSelected(true);
                tvPayWayPrompt.setVisibility(View.VISIBLE);
                tvPayWayPrompt.setText("使用所填写的微信号提前加微信example_wx为好友(必须备注申请提现),否则无法发放稿费");
                etQQ.setHint("收款的帐号(微信号)");
            }
        });
        btnInviteDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivityFrame, ActivityInviteUser.class);
                startActivity(intent);
            }
        });
        btnWithdrawRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivityFrame, ActivityWithdrawMoneyList.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initOver() {
        updateCoin();
    }

    @Override
    protected void setAdapters() {

    }

    /**
     * Sends the withdrawal request behind a cancellable progress dialog; the amount arrives as a
     * decimal string already checked by the submit handler.
     */
    private void submitRequest(String coin, String account, String nickName) {
        showProgressDialog("正在发送请求...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mHttpApplWithdrawMoney = null;
            }
        });
        mHttpApplWithdrawMoney = HttpApplWithdrawMoney.runTask(payWay, account, coin, nickName, new HttpRequestBaseTask.OnHttpRequestListener<String>() {
            @Override
            public void responseSuccess(String value, HttpRequestBaseTask<String> task) {
                // Drops responses that arrive after the activity is finishing, or from a task that
                // was cancelled or replaced.
                if (isFinishing() || mHttpApplWithdrawMoney != task) {
                    return;
                }
                dismissProgressDialog();
                // The pre-withdrawal figure comes from the finished task. The balance label is
                // re-read from AccountManager instead of being recalculated here.
                String str = mHttpApplWithdrawMoney.getBeforeApplyCoin() + " 阅币";
                tvBeforeApplyCoin.setText(str);
                tvCoinCount.setText(AccountManager.getInstance().getUserInfo().getCoinStr());
                DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "申请成功,请到提现记录中查看", "知道了", null, true);
            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object task) {
                if (isFinishing() || mHttpApplWithdrawMoney != task) {
                    return;
                }
                dismissProgressDialog();
                // A failure without a message only closes the progress dialog, with no feedback to
                // the user.
                if (failed != null && failed.getValue() != null) {
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", failed.getValue(), "知道了", null, true);
                }
            }

            @Override
            public void responseException(Exception e, Object data) {
                if (isFinishing() || mHttpApplWithdrawMoney != data) {
                    return;
                }
                dismissProgressDialog();
                if (e != null && e.getMessage() != null) {
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", e.getMessage(), "知道了", null, true);
                }
            }

            // The listener needs this single-argument overload, but results are handled in the
            // two-argument responseSuccess above.
            @Override
            public void responseSuccess(String value) {

            }
        });
    }

    /**
     * Refreshes all three balance labels. It has no cancel listener and no stale-task check, so
     * overlapping refreshes each update the labels when they return.
     */
    private void updateCoin() {
        showProgressDialog("正在刷新阅币...", null);
        HttpGetInviteReward.runTask(new HttpRequestBaseTask.OnHttpRequestListener<JSONObject>() {
            @Override
            public void responseSuccess(JSONObject s, HttpRequestBaseTask<JSONObject> task) {
                dismissProgressDialog();
                try {
                    // Each field is read as a string. A missing key or a leftCoin that cannot be
                    // parsed throws, and the catch leaves that label and every later label
                    // unchanged.
                    String str = s.getString("leftCoin") + " 阅币";
                    // leftCoin is parsed as a double and stored in the cache that the submit
                    // handler's balance check reads.
                    double leftCoin = Double.valueOf(s.getString("leftCoin"));
                    if (AccountManager.getInstance().getUserInfo() != null) {
                        AccountManager.getInstance().getUserInfo().setCoin(leftCoin);
                    }
                    tvCoinCount.setText(str);
                    str = s.getString("inviteReward") + " 阅币";
                    tvInviteReward.setText(str);
                    str = s.getString("beforeApplyCoin") + " 阅币";
                    tvBeforeApplyCoin.setText(str);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object data) {
                // On failure or exception the labels keep their previous values; only the progress
                // dialog is closed.
                dismissProgressDialog();

            }

            @Override
            public void responseException(Exception e, Object data) {
                dismissProgressDialog();

            }

            @Override
            public void responseSuccess(JSONObject s) {

            }
        });
    }
}
