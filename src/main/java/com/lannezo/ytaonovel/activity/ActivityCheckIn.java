/*
 * Check-in screen that shows the user's streak, coin totals and check-in state, and lets them
 * check in, refresh, read the rules, view history, invite users or open the repair screen. On
 * start and on each refresh, requestCheckInStatus fills the list header and the
 * recommended-channel list. A check-in goes through startCheckInRequest, which keeps the running
 * task in mHttpCheckIn so repeated taps do nothing until that request finishes or its dialog is
 * cancelled. The rule text from the status response is stored in mRule and handed to the rule
 * screen. A RESULT_OK from the repair screen triggers a fresh status request.
 */
package com.lannezo.ytaonovel.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterRecommendChannelList;
import com.lannezo.ytaonovel.asynctask.HttpCheckIn;
import com.lannezo.ytaonovel.asynctask.HttpGetCheckInStatus;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelRecommendChannel;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到
 */
public class ActivityCheckIn extends ActivityFrame {

    /**
     * Request code used to recognise the repair screen's result in onActivityResult.
     */
    public static int REQUEST_CODE_CHECK_IN_REPAIR = 0x1231;

    private Button btnUpdate;
    private Button btnRule;
    private TextView tvDays;
    private Button btnCheckIn;
    private Button btnHistory;
    private Button btnInvite;
    private Button btnRepair;
    private ListView listView;
    private TextView tvStatus;
    /**
     * Holds a placeholder until a status response arrives, so opening the rules before then shows
     * the placeholder text.
     */
    private String mRule;
    /**
     * Task of the check-in request in flight, or null when none is running; it doubles as the
     * guard against duplicate requests and as the identity that each callback checks.
     */
    private HttpCheckIn mHttpCheckIn;
    private AdapterRecommendChannelList bookListAdapterRecommend;
    /**
     * Backing list shared with the adapter; it is changed in place and followed by
     * notifyDataSetChanged, so the adapter always sees the same list object.
     */
    private List<ModelRecommendChannel> mBooksRecommend;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_check_in);
    }

    @Override
    protected void initValues() {
        mRule = "没有获取到";
        mBooksRecommend = new ArrayList<>();
        bookListAdapterRecommend = new AdapterRecommendChannelList(mBooksRecommend,mActivityFrame);
    }

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.listView);
        btnUpdate = (Button) findViewById(R.id.btnUpdate);
        btnRule = (Button) findViewById(R.id.btnRule);
        // The streak text, status label and action buttons sit in a header inflated into the list,
        // so they scroll together with the recommended channels.
        View header = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_check_in_header,null);
        tvDays = (TextView) header.findViewById(R.id.tvDays);
        tvStatus = (TextView) header.findViewById(R.id.tvStatus);
        btnCheckIn = (Button) header.findViewById(R.id.btnCheckIn);
        btnHistory = (Button) header.findViewById(R.id.btnHistory);
        btnInvite = (Button) header.findViewById(R.id.btnInvite);
        btnRepair = (Button) header.findViewById(R.id.btnRepair);
        listView.addHeaderView(header);
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("签到领阅币");
    }

    @Override
    protected void setListeners() {
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCheckInStatus();
            }
        });
        btnRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivityFrame, ActivityCheckInRule.class);
                intent.putExtra(ActivityCheckInRule.RULE,mRule);
                startActivity(intent);
            }
        });
        btnCheckIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When checkNBPhone returns true the tap ends here and no check-in request is
                // sent.
                if(BusinessUtil.checkNBPhone(mActivityFrame)){
                    return;
                }
                startCheckInRequest();
            }
        });
        btnHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivityFrame,ActivityCheckInHistory.class));
            }
        });
        btnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inviting needs a bound account; otherwise the login prompt is shown instead.
                if (!BusinessUtil.isBindAccount()) {
                    AccountManager.promptLogin(mActivityFrame);
                } else {
                    Intent intent = new Intent(mActivityFrame,ActivityInviteUser.class);
                    startActivity(intent);
                }
            }
        });
        btnRepair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivityFrame, ActivityCheckInRepair.class);
                // Started for a result so that a successful repair can refresh the status in
                // onActivityResult.
                startActivityForResult(intent,REQUEST_CODE_CHECK_IN_REPAIR);
            }
        });
    }

    @Override
    protected void setAdapters() {
        listView.setAdapter(bookListAdapterRecommend);
    }

    @Override
    protected void initOver() {
        requestCheckInStatus();
    }

    /**
     * Before the request runs, the check-in button and status label are hidden, so neither shows
     * until the response decides which one applies. Callbacks return early once the activity is
     * finishing, so they never touch views or dialogs of a closing screen.
     */
    private void requestCheckInStatus(){
        tvDays.setText("正在获取签到信息...");
        btnCheckIn.setVisibility(View.GONE);
        tvStatus.setVisibility(View.GONE);
        showProgressDialog("正在刷新...",null);
        HttpGetCheckInStatus.runTask(new HttpRequestBaseTask.OnHttpRequestListener<Integer>() {
            @Override
            public void responseSuccess(Integer obj) {

            }

            @Override
            public void responseSuccess(Integer obj, HttpRequestBaseTask<Integer> task) {
                if(isFinishing()){
                    return;
                }
                dismissProgressDialog();
                // The cast gives access to the extra response fields, such as total coin, times
                // and rule, that the task holds alongside the streak count passed as obj.
                final HttpGetCheckInStatus httpTask = (HttpGetCheckInStatus) task;
                String coin = AccountManager.getInstance().getUserInfo().getCoinStr();
                tvDays.setText("已连续签到: " + obj + " 天\n" +
                        "共领取阅币: " + httpTask.getTotalCoin() + "\n" +
                        "我的当前阅币: " + coin + "\n" +
                        "上次签到："+httpTask.getLastCheckTime()+"\n" +
                        "当前时间："+httpTask.getNowTime());
                // A checked value of 1 means today's check-in is done, so the status label shows
                // and the button stays hidden. Any other value shows the button.
                if(httpTask.getChecked() == 1){
                    tvStatus.setVisibility(View.VISIBLE);
                    btnCheckIn.setVisibility(View.GONE);
                }else{
                    tvStatus.setVisibility(View.GONE);
                    btnCheckIn.setVisibility(View.VISIBLE);
                }
                mRule = httpTask.getRule();
                // The recommended list is replaced only when the response has at least one
                // channel. A null or empty result keeps whatever is already shown.
                if(httpTask.getRecommendChannels() != null && httpTask.getRecommendChannels().size() > 0){
                    mBooksRecommend.clear();
                    mBooksRecommend.addAll(httpTask.getRecommendChannels());
                    bookListAdapterRecommend.notifyDataSetChanged();
                }
            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object targetObject) {
                if(isFinishing()){
                    return;
                }
                dismissProgressDialog();
                tvDays.setText("获取签到信息失败,请检查网络或刷新");
                // The header text always changes to the failure message. A dialog appears only
                // when the failure carries a non-empty message.
                if (failed != null && failed.getValue() != null && failed.getValue().length() > 0) {
                    DialogUtil.showOneButtonDialog(mActivityFrame,
                            "提示",
                            failed.getValue(),
                            "知道了",
                            null,
                            true);
                }
            }

            @Override
            public void responseException(Exception exception, Object targetObject) {
                if(isFinishing()){
                    return;
                }
                dismissProgressDialog();
                tvDays.setText("获取签到信息失败,请检查网络或刷新");
                if (exception != null) {
                    try {
                        // The prompt ends with the exception's class, for example "获取数据失败,class
                        // java.net.SocketTimeoutException". If showing the dialog throws, the
                        // original exception's stack trace is printed.
                        String prompt = "获取数据失败," + exception.getClass();
                        DialogUtil.showOneButtonDialog(mActivityFrame,
                                "提示",
                                prompt,
                                "知道了",
                                null,
                                true);
                    } catch (Exception e) {
                        exception.printStackTrace();
                    }
                }
            }
        });
    }

    private void startCheckInRequest(){
        // A request already in flight makes further taps no-ops.
        if(mHttpCheckIn != null)
            return;
        // Cancelling the dialog clears mHttpCheckIn. The abandoned task's later callback then
        // fails the identity check and is ignored, and a new check-in can start.
        showProgressDialog("正在发送请求...",new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mHttpCheckIn = null;
            }
        });
        mHttpCheckIn = HttpCheckIn.runTask(new HttpRequestBaseTask.OnHttpRequestListener<Double>() {
            @Override
            public void responseSuccess(Double obj) {

            }

            @Override
            public void responseSuccess(Double obj, HttpRequestBaseTask<Double> task) {
                // Only the callback of the current task updates the screen. Results from a
                // cancelled task are dropped.
                if(mHttpCheckIn != task || isFinishing()){
                    return;
                }
                dismissProgressDialog();
                HttpCheckIn httpTask = (HttpCheckIn) task;
                // The returned balance is written to the user info first, so getCoinStr in the
                // prompt already shows the new amount.
                AccountManager.getInstance().getUserInfo().setCoin(obj);
                String prompt = "已连续签到: "+httpTask.getDays()+" 天\n" +
                        "共领取阅币: "+httpTask.getTotalCoin() + "\n" +
                        "我的当前阅币: "+ AccountManager.getInstance().getUserInfo().getCoinStr();
                tvDays.setText(prompt);
                tvStatus.setVisibility(View.VISIBLE);
                btnCheckIn.setVisibility(View.GONE);
                // Clearing the field here, and in both failure paths, allows the next check-in.
                mHttpCheckIn = null;
            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object targetObject) {
                if(mHttpCheckIn != targetObject || isFinishing()){
                    return;
                }
                dismissProgressDialog();
                if (failed != null && failed.getValue() != null && !failed.getValue().isEmpty()) {
                    DialogUtil.showOneButtonDialog(mActivityFrame,
                            "提示",
                            failed.getValue(),
                            "知道了",
                            null,
                            true);
                }
                mHttpCheckIn = null;
            }

            @Override
            public void responseException(Exception exception, Object targetObject) {
                if(mHttpCheckIn != targetObject || isFinishing()){
                    return;
                }
                dismissProgressDialog();
                if (exception != null) {
                    String prompt = "获取数据失败," + exception.getClass();
                    DialogUtil.showOneButtonDialog(mActivityFrame,
                            "提示",
                            prompt,
                            "知道了",
                            null,
                            true);
                }
                mHttpCheckIn = null;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_CHECK_IN_REPAIR) {
                // Simulating the refresh tap reruns requestCheckInStatus, so the streak reflects
                // the repair.
                btnUpdate.performClick();
            }
        }
    }
}
