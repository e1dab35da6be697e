/*
 * Check-in repair screen. On start it loads a prompt text into tvPrompt. The button sends the
 * repair request, and success shows a dialog whose button returns RESULT_OK and closes the screen;
 * ActivityCheckIn then refreshes its status. Each request stores its task in a field that
 * callbacks compare with, and cancelling the progress dialog clears that field, so late callbacks
 * of abandoned requests are dropped. Failure messages are routed by keyword to either a VIP-center
 * dialog or a plain notice.
 */
package com.lannezo.ytaonovel.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.asynctask.HttpCheckInRepair;
import com.lannezo.ytaonovel.asynctask.HttpGetCheckInRepair;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.DialogUtil;

/**
 * 补签
 */
public class ActivityCheckInRepair extends ActivityFrame {

    private TextView tvPrompt;
    private Button btnCheckIn;
    /**
     * Current prompt-loading task. Callbacks from any other task, or after cancellation sets this
     * to null, are ignored.
     */
    private HttpGetCheckInRepair mHttpGetCheckInRepair;
    /**
     * Current repair-request task. It is matched against the callback's task the same way.
     */
    private HttpCheckInRepair mHttpCheckInRepair;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_check_in_repair);
    }

    @Override
    protected void initValues() {

    }

    @Override
    protected void initViews() {
        tvPrompt = (TextView) findViewById(R.id.tvPrompt);
        btnCheckIn = (Button) findViewById(R.id.btnCheckIn);
    }

    @Override
    protected void setValuesForViews() {

    }

    @Override
    protected void setListeners() {
        btnCheckIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCheckInRepairRequest();
            }
        });
    }

    @Override
    protected void setAdapters() {

    }

    @Override
    protected void initOver() {
        startRequestStatus();
    }

    /**
     * The response string, or the failure or exception message, goes straight into tvPrompt.
     */
    private void startRequestStatus(){
        showProgressDialog("正在请求数据...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mHttpGetCheckInRepair = null;
            }
        });
        mHttpGetCheckInRepair = HttpGetCheckInRepair.runTask(new HttpRequestBaseTask.OnHttpRequestListener<String>() {
            @Override
            public void responseSuccess(String obj) {

            }

            @Override
            public void responseSuccess(String obj, HttpRequestBaseTask<String> task) {
                // Ignoring stale tasks stops a cancelled request from overwriting the prompt or
                // dismissing a newer dialog.
                if(isFinishing() || task != mHttpGetCheckInRepair){
                    return;
                }
                dismissProgressDialog();
                tvPrompt.setText(obj);
            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object targetObject) {
                if(isFinishing() || targetObject != mHttpGetCheckInRepair){
                    return;
                }
                dismissProgressDialog();
                tvPrompt.setText(failed.getValue());
            }

            @Override
            public void responseException(Exception exception, Object targetObject) {
                if(isFinishing() || targetObject != mHttpGetCheckInRepair){
                    return;
                }
                dismissProgressDialog();
                tvPrompt.setText(exception.getMessage());
            }
        });
    }

    private void startCheckInRepairRequest(){
        showProgressDialog("正在请求数据...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mHttpCheckInRepair = null;
            }
        });
        mHttpCheckInRepair = HttpCheckInRepair.runTask(new HttpRequestBaseTask.OnHttpRequestListener<String>() {
            @Override
            public void responseSuccess(String obj) {

            }

            @Override
            public void responseSuccess(String obj, HttpRequestBaseTask<String> task) {
                if(isFinishing() || task != mHttpCheckInRepair){
                    return;
                }
                dismissProgressDialog();
                // Only the dialog's button sets RESULT_OK and finishes the screen. ActivityCheckIn
                // reacts to that result by refreshing.
                DialogUtil.showOneButtonDialog(mActivityFrame,
                        "提示",
                        obj,
                        "知道了",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        },
                        true);
            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object targetObject) {
                if(isFinishing() || targetObject != mHttpCheckInRepair){
                    return;
                }
                dismissProgressDialog();
                // A failure with no message just dismisses the progress dialog and shows nothing.
                if(failed != null && failed.getValue() != null && failed.getValue().length() > 0){
                    // Message keywords choose the dialog. "开通" is tested before "续费", so a message
                    // containing both gets the "开通" button. Either button opens the VIP center
                    // with argument 1. Any other message gets a single acknowledge button.
                    if(failed.getValue().contains("开通")){
                        DialogUtil.showTwoButtonDialog(mActivityFrame,
                                "提示",
                                failed.getValue(),
                                "开通",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        BusinessUtil.gotoVipCenter(mActivityFrame, 1);
                                    }
                                },
                                "取消",
                                null,
                                true);
                    }else if(failed.getValue().contains("续费")){
                        DialogUtil.showTwoButtonDialog(mActivityFrame,
                                "提示",
                                failed.getValue(),
                                "续费",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        BusinessUtil.gotoVipCenter(mActivityFrame, 1);
                                    }
                                },
                                "取消",
                                null,
                                true);
                    } else{
                        DialogUtil.showOneButtonDialog(mActivityFrame,
                                "提示",
                                failed.getValue(),
                                "知道了",
                                null,
                                true);
                    }

                }
            }

            @Override
            public void responseException(Exception exception, Object targetObject) {
                if(isFinishing() || targetObject != mHttpCheckInRepair){
                    return;
                }
                dismissProgressDialog();
                if(exception != null){
                    // The prompt is just the exception's class text, such as "class
                    // java.io.IOException".
                    String prompt = "" + exception.getClass();
                    DialogUtil.showOneButtonDialog(mActivityFrame,
                            "提示",
                            prompt,
                            "知道了",
                            null,
                            true);
                }
            }
        });
    }

}
