/*
 * Lets the logged-in user apply to cancel their account. A warning text explains the consequences,
 * taking its waiting period from online config, and the apply button asks for confirmation before
 * sending the request. mHttpApplyCancelAccount holds the current request. Each callback ignores
 * its result when the activity is finishing or the task or tag differs from the stored one, and
 * cancelling the progress dialog clears the field so a late reply is dropped. On success, local
 * account state is cleared: the block list, remarks, user info and saved login preferences.
 * RESULT_OK is then set, the screen closes, and the server's message appears on whichever activity
 * is then on top.
 */
package com.lannezo.ytaonovel.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.asynctask.HttpApplyCancelAccount;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.manager.GlobalManager;
import com.lannezo.ytaonovel.manager.OnlineConfigManager;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.PreferencesRemarkUtil;
import com.lannezo.ytaonovel.util.PreferencesUtil;

/**
 * 注销帐号
 */
public class ActivityCancelAccount extends ActivityFrame {
	//================== Variables ===================
	private HttpApplyCancelAccount mHttpApplyCancelAccount;

	//================== Views ===================
	private TextView tvPrompt;
	private Button btnApply;
	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_cancel_account);
	}

	@Override
	protected void initValues() {
	}

	@Override
	protected void initViews() {
		btnApply = (Button) findViewById(R.id.btnApply);
		tvPrompt = (TextView) findViewById(R.id.tvPrompt);
	}

	@Override
	protected void setValuesForViews() {
		// The waiting period in days comes from online config, and an empty value falls back to
		// 15; for example "" yields "15天内" and "30" yields "30天内".
		String cancelAccountDay = OnlineConfigManager.getConfigParams(mActivityFrame, "cancelAccountDay");
		String prompt = "1，帐号注销后无法恢复，请谨慎操作。\n2，该帐号中若还有未消耗的阅币，也将一并清空。\n3，"
				+ (cancelAccountDay.length() == 0 ? "15" : cancelAccountDay) + "天内再次登录该帐号，注销申请将自动失效。";
		tvPrompt.setText(prompt);
	}

	@Override
	protected void setListeners() {
		btnApply.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(android.view.View v) {
				// The request starts only from the confirm button. The cancel button has no
				// listener, so it just closes the dialog.
				DialogUtil.showTwoButtonDialog(mActivityFrame, "警告",
						"你确认要申请注销当前登录帐号吗？\n\n正式注销后帐号无法恢复，请仔细考虑好，不要一时冲动哦!", "确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								startRequest();
							}
						}, "取消", null, true);
			}
		});
	}

	@Override
	protected void setAdapters() {
	}

	@Override
	protected void initOver() {
	}

	private void startRequest(){
		// Cancelling the progress dialog nulls the stored task, so the identity checks in the
		// callbacks reject any reply that arrives afterwards.
		showProgressDialog("正在请求数据...", new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				mHttpApplyCancelAccount = null;
			}
		});
		// The stored task identifies the live request, and the callbacks compare against it.
		mHttpApplyCancelAccount = HttpApplyCancelAccount.runTask(new HttpRequestBaseTask.OnHttpRequestListener<String>(){
			@Override
			public void responseSuccess(String result) {
			}

			@Override
			public void responseSuccess(final String result, HttpRequestBaseTask<String> task) {
				if(isFinishing()){
					return;
				}
				// Drops a reply belonging to a request cancelled through the progress dialog or
				// replaced by a newer one.
				if(task != mHttpApplyCancelAccount){
					return;
				}
				//清空用户黑名单
				GlobalManager.getInstance().setTopicBlackListArray(null);
				//清空备注信息
				PreferencesRemarkUtil.getInstance(MyApp.mInstance).clear();
				//清空好友备注信息
				GlobalManager.getInstance().getRemarkUsers().clear();
				//清空帐号信息
				AccountManager.getInstance().setUserInfo(null);
				// Saved login ids are blanked, and counters and flags are reset to 0 or false, so
				// the stored preferences keep no identity of the cancelled account.
				PreferencesUtil.getInstance(MyApp.mInstance).putString("qqId", "");
				PreferencesUtil.getInstance(MyApp.mInstance).putString("weiXinId", "");
				PreferencesUtil.getInstance(MyApp.mInstance).putString("sinaId", "");
				PreferencesUtil.getInstance(MyApp.mInstance).putString("nickName", null);
				PreferencesUtil.getInstance(MyApp.mInstance).putInt("nBPhone", 0);
				PreferencesUtil.getInstance(MyApp.mInstance).putInt("sex", 0);
				PreferencesUtil.getInstance(MyApp.mInstance).putBoolean("isVip", false);
				PreferencesUtil.getInstance(MyApp.mInstance).putInt("reportRight", 0);
				PreferencesUtil.getInstance(MyApp.mInstance).putInt("userId", 0);
				PreferencesUtil.getInstance(MyApp.mInstance).putString("openId", "");
				dismissProgressDialog();
				// The result is set before finish so the calling activity receives RESULT_OK.
				setResult(Activity.RESULT_OK);
				finish();
				// This activity is finishing, so the server's message waits 800 ms and is shown on
				// whatever activity is then on top; if none is found, nothing is shown.
				mHandler.postDelayed(new Runnable(){
					public void run() {
						ActivityFrame topActivity = BusinessUtil.getTopActivity();
						if(topActivity != null){
							DialogUtil.showOneButtonDialog(topActivity, "提示", "" + result, "知道了", null, true);
						}
					}
				}, 800);
			}

			@Override
			public void responseFailed(ModelHttpFailed failed, Object tag) {
				if(isFinishing()){
					return;
				}
				if(tag != mHttpApplyCancelAccount){
					return;
				}
				dismissProgressDialog();
				// A missing failure object or an empty message only closes the progress dialog,
				// without a prompt.
				if(failed == null){
					return;
				}
				if(failed.getValue() == null || failed.getValue().length() == 0){
					return;
				}
				DialogUtil.showOneButtonDialog(mActivityFrame, "提示", failed.getValue(), "知道了", null, true);
			}

			@Override
			public void responseException(Exception e, Object tag) {
				if(isFinishing()){
					return;
				}
				if(tag != mHttpApplyCancelAccount){
					return;
				}
				dismissProgressDialog();
				if(e == null){
					return;
				}
				// Only the exception's class is shown, for example "class
				// java.net.SocketTimeoutException", not its message.
				String msg = "" + e.getClass();
				DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "" + msg, "知道了", null, true);
			}
		});
	}
}
