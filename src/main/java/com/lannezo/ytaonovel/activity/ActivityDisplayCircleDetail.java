/*
 * Shows the profile of a circle passed in through the intent extra and lets the current user act
 * on it. The title-bar right button's label is picked in setValuesForViews: creators get "edit",
 * members get "exit", everyone else gets "apply to join". The click handler then branches on that
 * same label. Join, exit and freeze each show a cancellable progress dialog and keep their running
 * task in a field. Their callbacks ignore any result whose task no longer matches that field. Exit
 * and freeze also remove the circle id from GlobalManager's shared membership list and set a
 * global flag before closing the screen.
 */
package com.lannezo.ytaonovel.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.asynctask.HttpApplyJoinCircle;
import com.lannezo.ytaonovel.asynctask.HttpExitCircle;
import com.lannezo.ytaonovel.asynctask.HttpFreezCircle;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.manager.GlobalManager;
import com.lannezo.ytaonovel.model.ModelCircle;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;
import java.util.Random;

public class ActivityDisplayCircleDetail extends ActivityFrame {

	/**
	 * Intent extra key for the ModelCircle; the listeners below pass the literal "circle" to other
	 * screens, which equals this value.
	 */
	public static final String CIRCLE = "circle";

	private TextView tvCircleName;
	private TextView tvCreatorName;
	private TextView tvSetting;
	private TextView tvUserCount;
	private TextView tvBrief;
	private TextView tvCreateTime;
	/**
	 * Read from the intent in initValues and dereferenced without a null check by
	 * setValuesForViews, the listeners and all three requests, so a circle must be supplied under
	 * CIRCLE.
	 */
	private ModelCircle mCircle;
	/**
	 * Made visible only for the circle's creator; otherwise it keeps whatever visibility the
	 * layout gives it.
	 */
	private Button btnFreez;
	private ImageView ivTopLine;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_display_circle_detail);
	}

	@Override
	protected void initValues() {
		mCircle = (ModelCircle) getIntent().getSerializableExtra(CIRCLE);
	}

	@Override
	protected void initViews() {
		tvCircleName = (TextView) findViewById(R.id.tvCircleName);
		tvCreatorName = (TextView) findViewById(R.id.tvCreatorName);
		tvSetting = (TextView) findViewById(R.id.tvSetting);
		tvUserCount = (TextView) findViewById(R.id.tvUserCount);
		tvBrief = (TextView) findViewById(R.id.tvBrief);
		tvCreateTime = (TextView) findViewById(R.id.tvCreateTime);
		btnFreez = (Button) findViewById(R.id.btnFreez);
		ivTopLine = (ImageView) findViewById(R.id.ivTopLine);

	}

	@Override
	protected void initOver() {

	}

	@Override
	protected void setAdapters() {

	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("圈子资料");

		// The creator branch takes precedence, so a creator never sees the exit or join label even
		// if the circle id is also in the membership list.
		if (AccountManager.getInstance().getUserInfo().getId() == mCircle.getCreatorUserId()) {
			btnRight.setText("编辑资料");
			btnRight.setVisibility(View.VISIBLE);
			btnFreez.setVisibility(View.VISIBLE);
			ivTopLine.setVisibility(View.VISIBLE);
		} else {
			// Membership ids are kept as strings, so the numeric id is turned into text before
			// contains; a null list counts as not a member and falls through to the join label.
			List<String> ids = GlobalManager.getInstance().getMyCircleIds();
			if (ids != null && ids.contains(mCircle.getId() + "")) {
				btnRight.setText("退出该圈");
				btnRight.setVisibility(View.VISIBLE);
			} else {
				btnRight.setText("申请加入");
				btnRight.setVisibility(View.VISIBLE);
			}
		}

		tvCircleName.setText(mCircle.getName());
		tvCreatorName.setText(mCircle.getCreatorUserName());

		// Builds three newline-separated lines from the circle's flags, where only the value 1
		// means open to everyone and any other value means members only. For example, openView=1,
		// openReply=0, openPublish=0 gives one "everyone can view" line and two members-only
		// lines.
		String setting = "";
		if (mCircle.getOpenView() == 1) {
			setting += "圈子内容所有人可见\n";
		} else {
			setting += "圈子内容仅圈子成员可见\n";
		}

		if (mCircle.getOpenReply() == 1) {
			setting += "圈子动态所有人可以回复\n";
		} else {
			setting += "圈子动态仅圈子成员可以回复\n";
		}

		if (mCircle.getOpenPublish() == 1) {
			setting += "所有人可以在圈子发布动态";
		} else {
			setting += "仅圈子成员可以在圈子发布动态";
		}

		tvSetting.setText(setting);
		tvUserCount.setText("共 " + mCircle.getUserCount() + " 人 点击查看");

		tvBrief.setText(mCircle.getBrief());
		tvCreateTime.setText(mCircle.getCreateTime());
	}

	@Override
	protected void setListeners() {
		findViewById(R.id.llUser).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivityFrame, ActivityCircleUserList.class);
				intent.putExtra("circle", mCircle);
				startActivity(intent);
			}
		});

		findViewById(R.id.llDisableUser).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivityFrame, ActivityCircleDisableUsers.class);
				intent.putExtra("circle", mCircle);
				startActivity(intent);
			}
		});

		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dispatches on the button's current text, so these strings must match the labels
				// set in setValuesForViews exactly; changing one without the other leaves the
				// button doing nothing.
				if (btnRight.getText().toString().equals("申请加入")) {
					startApplyJoinRequest();
				} else if (btnRight.getText().toString().equals("退出该圈")) {
					// Leaving needs confirmation; the cancel button gets a null listener, so it
					// only closes the dialog.
					DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "你确定退出该圈吗?", "确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startExitRequest();
						}
					}, "取消", null, true);
				} else if (btnRight.getText().toString().equals("编辑资料")) {
					Intent intent = new Intent(mActivityFrame, ActivityEditCircleDetail.class);
					intent.putExtra("circle", mCircle);
					startActivity(intent);
				}
			}
		});

		btnFreez.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFreezCircleDialog();
			}
		});
	}

	/**
	 * Holds the join task in flight; cancelling the progress dialog sets it to null so that a late
	 * response fails the identity checks below and is ignored.
	 */
	private HttpApplyJoinCircle mHttpApplyJoinCircle;

	private void startApplyJoinRequest() {
		showProgressDialog("正在发送请求...", new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mHttpApplyJoinCircle = null;
			}
		});
		// Only the two-argument responseSuccess does any work; the single-argument overload is
		// left empty.
		mHttpApplyJoinCircle = HttpApplyJoinCircle.runTask(mCircle.getId(), mCircle.getName(), new HttpRequestBaseTask.OnHttpRequestListener<String>() {
			@Override
			public void responseSuccess(String t) {

			}

			@Override
			public void responseSuccess(String n, HttpRequestBaseTask<String> task) {
				// Drops the response if the activity is closing or if this task is no longer the
				// current one, for example after a cancel or a newer request.
				if (isFinishing() || mHttpApplyJoinCircle != task) {
					return;
				}
				dismissProgressDialog();
				DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "" + n, "知道了", null, true);
			}

			@Override
			public void responseFailed(ModelHttpFailed modelHttpFailed, Object obj) {
				if (isFinishing() || obj != mHttpApplyJoinCircle) {
					return;
				}
				dismissProgressDialog();
				// A server message is shown only when it is non-empty; otherwise the progress
				// dialog just closes with no feedback.
				if (modelHttpFailed != null && modelHttpFailed.getValue() != null && modelHttpFailed.getValue().length() > 0) {
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示", modelHttpFailed.getValue(), "知道了", null, true);
				}
			}

			@Override
			public void responseException(Exception exception, Object obj) {
				if (isFinishing() || obj != mHttpApplyJoinCircle) {
					return;
				}
				dismissProgressDialog();
				if (exception != null) {
					try {
						// String.valueOf on a Class gives text like "class java.io.IOException",
						// so the user sees the failure prefix followed by the exception's class
						// name.
						String errorMessage = "申请失败," + String.valueOf(exception.getClass());
						DialogUtil.showOneButtonDialog(mActivityFrame, "提示", errorMessage, "知道了", null, true);
					} catch (Exception ex) {
						exception.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Same cancel-and-identity scheme as the join task, applied to the exit request.
	 */
	private HttpExitCircle mHttpExitCircle;

	private void startExitRequest() {
		showProgressDialog("正在发送请求...", new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mHttpExitCircle = null;
			}
		});
		mHttpExitCircle = HttpExitCircle.runTask(mCircle.getId(), mCircle.getName(), new HttpRequestBaseTask.OnHttpRequestListener<String>() {
			@Override
			public void responseSuccess(String t) {

			}

			@Override
			public void responseSuccess(final String n, HttpRequestBaseTask<String> task) {
				if (isFinishing() || mHttpExitCircle != task) {
					return;
				}
				// Updates the shared membership list so later membership checks stop treating this
				// circle as joined, and sets a flag other screens can read.
				GlobalManager.getInstance().getMyCircleIds().remove(mCircle.getId() + "");
				GlobalManager.getInstance().setExitCircle(true);
				dismissProgressDialog();
				// Passing false makes the dialog non-cancellable, so the only way out is the
				// button, which finishes this screen.
				DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "" + n, "知道了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}, false);
			}

			@Override
			public void responseFailed(ModelHttpFailed modelHttpFailed, Object obj) {
				if (isFinishing() || obj != mHttpExitCircle) {
					return;
				}
				dismissProgressDialog();
				if (modelHttpFailed != null && modelHttpFailed.getValue() != null && modelHttpFailed.getValue().length() > 0) {
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示", modelHttpFailed.getValue(), "知道了", null, true);
				}
			}

			@Override
			public void responseException(Exception exception, Object obj) {
				if (isFinishing() || obj != mHttpExitCircle) {
					return;
				}
				dismissProgressDialog();
				if (exception != null) {
					try {
						// Uses the same failure prefix as the join request.
						String errorMessage = "申请失败," + String.valueOf(exception.getClass());
						DialogUtil.showOneButtonDialog(mActivityFrame, "提示", errorMessage, "知道了", null, true);
					} catch (Exception ex) {
						exception.printStackTrace();
					}
				}
			}
		});
	}

	private void showFreezCircleDialog() {
		final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
		final View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_dialog_freez_circle, null);

		// Dialog width is the screen width minus 40 dp. For example, a 1080 px screen at density 3
		// gives 1080 - 120 = 960 px.
		int width = MethodsUtil.getScreenWidth() - ((int) (40 * MethodsUtil.getScreenDensity()));
		dialog.addContentView(view, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Touching outside does not close the dialog, so it only closes through its two buttons.
		dialog.setCanceledOnTouchOutside(false);

		// Simple multiplication question the user must answer to confirm freezing
		TextView tvQuestion = (TextView) view.findViewById(R.id.tvQuestion);
		Random random = new Random();
		// nextInt(9) yields 0 to 8, so each factor is 1 to 9 and the answer is 1 to 81. For
		// example, 7 and 8 show "7 X 8 = " and expect "56".
		final int n1 = random.nextInt(9) + 1;
		final int n2 = random.nextInt(9) + 1;
		final int result = n1 * n2;
		tvQuestion.setText(n1 + " X " + n2 + " = ");

		final EditText etResult = (EditText) view.findViewById(R.id.etResult);

		// buttonOne only closes the dialog and sends nothing.
		Button btn = (Button) view.findViewById(R.id.buttonOne);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		btn = (Button) view.findViewById(R.id.buttonTwo);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The typed text is compared as an exact string, so input like " 56" or "056"
				// counts as wrong and keeps the dialog open.
				if (!etResult.getText().toString().equals(result + "")) {
					MethodsUtil.showToast("答案错误");
					return;
				}
				// The question dialog is dismissed first, so only the progress dialog is on screen
				// while the request runs.
				dialog.dismiss();
				startFreezRequest();
			}
		});

		dialog.show();
	}

	private HttpFreezCircle mHttpFreezCircle;

	private void startFreezRequest() {
		showProgressDialog("正在发送请求...", new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mHttpFreezCircle = null;
			}
		});
		// The freeze request is sent with only the circle id, unlike join and exit, which also
		// send the name.
		mHttpFreezCircle = HttpFreezCircle.runTask(mCircle.getId(), new HttpRequestBaseTask.OnHttpRequestListener<String>() {
			@Override
			public void responseSuccess(String t) {

			}

			@Override
			public void responseSuccess(final String n, HttpRequestBaseTask<String> task) {
				if (isFinishing() || mHttpFreezCircle != task) {
					return;
				}
				// As with exit, the id is removed from the shared list; a separate freeze flag is
				// set so other screens can tell the two outcomes apart.
				GlobalManager.getInstance().getMyCircleIds().remove(mCircle.getId() + "");
				GlobalManager.getInstance().setCircleFreezed(true);
				dismissProgressDialog();
				DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "" + n, "知道了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}, false);
			}

			@Override
			public void responseFailed(ModelHttpFailed modelHttpFailed, Object obj) {
				if (isFinishing() || obj != mHttpFreezCircle) {
					return;
				}
				dismissProgressDialog();
				if (modelHttpFailed != null && modelHttpFailed.getValue() != null && modelHttpFailed.getValue().length() > 0) {
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示", modelHttpFailed.getValue(), "知道了", null, true);
				}
			}

			@Override
			public void responseException(Exception exception, Object obj) {
				if (isFinishing() || obj != mHttpFreezCircle) {
					return;
				}
				dismissProgressDialog();
				if (exception != null) {
					try {
						// Unlike the other two requests, no prefix is added, so only the
						// exception's class text is shown.
						String errorMessage = "" + String.valueOf(exception.getClass());
						DialogUtil.showOneButtonDialog(mActivityFrame, "提示", errorMessage, "知道了", null, true);
					} catch (Exception ex) {
						exception.printStackTrace();
					}
				}
			}
		});
	}
}
