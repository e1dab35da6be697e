/*
 * Lets the user either create a new circle or edit an existing one, and picks the mode by whether
 * a ModelCircle arrived in the intent under CIRCLE. The ActivityFrame hooks load that circle, fill
 * in the name, the brief and three on/off switches, and wire up the submit button and the switch
 * clicks. Each switch keeps its state as a "1" or "0" view tag, which the click handlers change
 * together and the submit methods read back as 1 or 0. Submitting checks the text locally and
 * starts an HTTP task held in a field. Each callback acts only while that field still points at
 * the same task.
 */
package com.lannezo.ytaonovel.activity;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.asynctask.HttpCreateCircle;
import com.lannezo.ytaonovel.asynctask.HttpEditCircleDetail;
import com.lannezo.ytaonovel.asynctask.HttpGetSexWords;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.manager.GlobalManager;
import com.lannezo.ytaonovel.model.ModelCircle;
import com.lannezo.ytaonovel.model.ModelIllegalPos;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

public class ActivityEditCircleDetail extends ActivityFrame {
	//-----------------------------------------------------------extra
	public static final String CIRCLE 					= "circle";
	//-----------------------------------------------------------view
	private EditText etName;
	private EditText etBrief;
	/**
	 * Shows the brief's current length out of 200, refreshed after each change to etBrief.
	 */
	private TextView tvWordCount;
	/**
	 * The tag of each switch view, "1" for on and "0" for off, is the only record of its setting;
	 * the background drawable just mirrors it.
	 */
	private ImageView ivOpenView;
	private ImageView ivOpenPublish;
	private ImageView ivOpenReply;
	//-----------------------------------------------------------value
	private ModelCircle mCircle;
	//-----------------------------------------------------------http
	private HttpCreateCircle mHttpCreateCircle;
	/**
	 * This field and the one above each hold the running request. Each is set to null when its
	 * progress dialog is cancelled, so that request's callbacks find a mismatch and do nothing.
	 */
	private HttpEditCircleDetail mHttpEditCircleDetail;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_edit_circle_detail);
	}

	@Override
	protected void initValues() {
		// Null when the caller passed no circle, which puts every later step into create mode.
		mCircle = (ModelCircle) getIntent().getSerializableExtra(CIRCLE);
	}

	@Override
	protected void initViews() {
		etName = (EditText) findViewById(R.id.etName);
		etBrief = (EditText) findViewById(R.id.etBrief);
		tvWordCount = (TextView) findViewById(R.id.tvWordCount);
		// switches start in the "on" state
		ivOpenView = (ImageView) findViewById(R.id.ivOpenView);
		ivOpenView.setTag("1");
		ivOpenPublish = (ImageView) findViewById(R.id.ivOpenPublish);
		ivOpenPublish.setTag("1");
		ivOpenReply = (ImageView) findViewById(R.id.ivOpenReply);
		ivOpenReply.setTag("1");
	}

	@Override
	protected void setAdapters() {
	}

	@Override
	protected void setValuesForViews() {
		// Create mode keeps the layout's defaults. Edit mode copies the name, brief and settings
		// from the circle and turns off any switch whose value is 0; any other value leaves the
		// switch on.
		if (mCircle == null) {
			tvTitle.setText("创建圈子");
		} else {
			tvTitle.setText("编辑圈子资料");
			etName.setTextColor(getResources().getColor(R.color.detail_text_color));
			etName.setText(mCircle.getName());
			etBrief.setText(mCircle.getBrief());
			etBrief.requestFocus();
			if (mCircle.getOpenView() == 0) {
				ivOpenView.setTag("0");
				ivOpenView.setBackgroundResource(R.drawable.config_switch_off);
			}
			if (mCircle.getOpenPublish() == 0) {
				ivOpenPublish.setTag("0");
				ivOpenPublish.setBackgroundResource(R.drawable.config_switch_off);
			}
			if (mCircle.getOpenReply() == 0) {
				ivOpenReply.setTag("0");
				ivOpenReply.setBackgroundResource(R.drawable.config_switch_off);
			}
		}
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("提 交");
	}

	@Override
	protected void setListeners() {
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Editing submits at once. Creating first shows a confirm dialog, because the name
				// can't be changed once the circle exists and each person may create only one;
				// submit runs only from the confirm button.
				if (mCircle != null) {
					submitEdit();
				} else {
					DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "圈子名称创建后不可以修改,每个人只能创建一个圈子,你确定现在要创建吗?",
							"确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									submit();
								}
							}, "取消", null, true);
				}
			}
		});
		// turning viewing off also turns publishing and replying off
		ivOpenView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Turning viewing back on leaves publishing and replying off, so the user has to
				// switch those back on separately.
				if (ivOpenView.getTag().equals("1")) {
					ivOpenView.setTag("0");
					ivOpenView.setBackgroundResource(R.drawable.config_switch_off);
					ivOpenPublish.setTag("0");
					ivOpenPublish.setBackgroundResource(R.drawable.config_switch_off);
					ivOpenReply.setTag("0");
					ivOpenReply.setBackgroundResource(R.drawable.config_switch_off);
				} else {
					ivOpenView.setTag("1");
					ivOpenView.setBackgroundResource(R.drawable.config_switch_on);
				}
			}
		});
		ivOpenReply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Turning replying off also turns publishing off, and turning replying on also
				// turns viewing on while leaving publishing as it was. Through these handlers,
				// publishing is on only while replying is, and replying only while viewing is,
				// provided the starting values already held that.
				if (ivOpenReply.getTag().equals("1")) {
					ivOpenPublish.setTag("0");
					ivOpenPublish.setBackgroundResource(R.drawable.config_switch_off);
					ivOpenReply.setTag("0");
					ivOpenReply.setBackgroundResource(R.drawable.config_switch_off);
				} else {
					ivOpenView.setTag("1");
					ivOpenView.setBackgroundResource(R.drawable.config_switch_on);
					ivOpenReply.setTag("1");
					ivOpenReply.setBackgroundResource(R.drawable.config_switch_on);
				}
			}
		});
		ivOpenPublish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Turning publishing on also switches viewing and replying on; turning it off
				// changes nothing else.
				if (ivOpenPublish.getTag().equals("1")) {
					ivOpenPublish.setTag("0");
					ivOpenPublish.setBackgroundResource(R.drawable.config_switch_off);
				} else {
					ivOpenView.setTag("1");
					ivOpenView.setBackgroundResource(R.drawable.config_switch_on);
					ivOpenReply.setTag("1");
					ivOpenReply.setBackgroundResource(R.drawable.config_switch_on);
					ivOpenPublish.setTag("1");
					ivOpenPublish.setBackgroundResource(R.drawable.config_switch_on);
				}
			}
		});
		etBrief.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Counts the characters of the whole text, e.g. a 57-character brief shows 57/200;
				// the 200 appears here only as text.
				tvWordCount.setText(etBrief.getText().toString().length() + "/200");
			}
		});
	}

	@Override
	protected void initOver() {
		// Runs once setup is done; any value runTask returns is not kept.
		HttpGetSexWords.runTask();
	}

	/**
	 * Checks in this order: name at least 2 characters, brief not empty, no space or punctuation
	 * in the name (as the checkHasDot message says), then the keyword check on the name and on the
	 * brief. The first failure shows a one-button dialog and returns.
	 */
	private void submit() {
		String name = etName.getText().toString();
		if (name.length() < 2) {
			DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "圈子名称至少2个字", "知道了", null, true);
			return;
		}
		String brief = etBrief.getText().toString();
		if (brief.length() < 1) {
			DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "简介不能为空", "知道了", null, true);
			return;
		}
		if (MethodsUtil.checkHasDot(name)) {
			DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "名称中不能有空格或标点符号", "知道了", null, true);
			return;
		}
		// A non-null result carries the matched keyword, which is quoted in the message so the
		// user knows what to change.
		ModelIllegalPos result = BusinessUtil.checkIllegalContent(name);
		if (result != null) {
			String message = "你的名称中含有" + "'" + result.getKeyword() + "'" + "敏感词,无法提交,请修改!";
			DialogUtil.showOneButtonDialog(mActivityFrame, "提示", message, "知道了", null, true);
			return;
		}
		ModelIllegalPos result2 = BusinessUtil.checkIllegalContent(brief);
		if (result2 != null) {
			String message = "你的简介中含有" + "'" + result2.getKeyword() + "'" + "敏感词,无法提交,请修改!";
			DialogUtil.showOneButtonDialog(mActivityFrame, "提示", message, "知道了", null, true);
			return;
		}
		// Any tag other than "0" counts as on, e.g. "1" gives 1.
		int open_view = ivOpenView.getTag().equals("0") ? 0 : 1;
		int open_publish = ivOpenPublish.getTag().equals("0") ? 0 : 1;
		int open_reply = ivOpenReply.getTag().equals("0") ? 0 : 1;
		MethodsUtil.hideKeybord(mActivityFrame);
		// Cancelling the progress dialog only clears the field and does not stop the task, so its
		// later reply is dropped by the identity checks below.
		showProgressDialog("正在提交请求...", new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mHttpCreateCircle = null;
			}
		});
		// The task takes reply before publish; keep this argument order when changing the call.
		mHttpCreateCircle = HttpCreateCircle.runTask(name, brief, open_view, open_reply, open_publish,
				new HttpRequestBaseTask.OnHttpRequestListener<String>() {
					@Override
					public void responseSuccess(String data) {
					}

					@Override
					public void responseSuccess(String data, HttpRequestBaseTask<String> t) {
						// Drops the reply if the screen is closing or this task is no longer the
						// current one, e.g. after the user cancelled the progress dialog; the
						// comparison is by reference.
						if (isFinishing() || mHttpCreateCircle != t) {
							return;
						}
						dismissProgressDialog();
						// Sets a flag on the shared GlobalManager, then shows the server's text;
						// the screen closes only when the dialog's button is pressed.
						GlobalManager.getInstance().setCircleCreated(true);
						DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "" + data, "知道了",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										finish();
									}
								}, false);
					}

					@Override
					public void responseFailed(ModelHttpFailed result, Object failedObj) {
						if (isFinishing() || mHttpCreateCircle != failedObj) {
							return;
						}
						dismissProgressDialog();
						// A failure shows a message only when the server's text is non-empty;
						// otherwise the progress dialog just closes.
						if (result != null && result.getValue() != null && result.getValue().length() > 0) {
							DialogUtil.showOneButtonDialog(mActivityFrame, "提示", result.getValue(), "知道了", null, true);
						}
					}

					@Override
					public void responseException(Exception exception, Object requestObj) {
						if (isFinishing() || mHttpCreateCircle != requestObj) {
							return;
						}
						dismissProgressDialog();
						if (exception != null) {
							// The message names only the exception's class, not its detail text.
							String message = "创建失败," + exception.getClass();
							DialogUtil.showOneButtonDialog(mActivityFrame, "提示", message, "知道了", null, true);
						}
					}
				});
	}

	/**
	 * Runs the same checks as submit, but checks the name's punctuation before the brief and asks
	 * for no confirmation. It needs mCircle to be non-null, since the circle's id is sent.
	 */
	private void submitEdit() {
		String name = etName.getText().toString();
		if (name.length() < 2) {
			DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "圈子名称至少2个字", "知道了", null, true);
			return;
		}
		if (MethodsUtil.checkHasDot(name)) {
			DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "名称中不能有空格或标点符号", "知道了", null, true);
			return;
		}
		String brief = etBrief.getText().toString();
		if (brief.length() < 1) {
			DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "简介不能为空", "知道了", null, true);
			return;
		}
		ModelIllegalPos result = BusinessUtil.checkIllegalContent(name);
		if (result != null) {
			String message = "你的名称中含有" + "'" + result.getKeyword() + "'" + "敏感词,无法提交,请修改!";
			DialogUtil.showOneButtonDialog(mActivityFrame, "提示", message, "知道了", null, true);
			return;
		}
		ModelIllegalPos result2 = BusinessUtil.checkIllegalContent(brief);
		if (result2 != null) {
			String message = "你的简介中含有" + "'" + result2.getKeyword() + "'" + "敏感词,无法提交,请修改!";
			DialogUtil.showOneButtonDialog(mActivityFrame, "提示", message, "知道了", null, true);
			return;
		}
		int open_view = ivOpenView.getTag().equals("0") ? 0 : 1;
		int open_publish = ivOpenPublish.getTag().equals("0") ? 0 : 1;
		int open_reply = ivOpenReply.getTag().equals("0") ? 0 : 1;
		MethodsUtil.hideKeybord(mActivityFrame);
		showProgressDialog("正在提交请求...", new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mHttpEditCircleDetail = null;
			}
		});
		// Uses the same reply-before-publish argument order as in submit.
		mHttpEditCircleDetail = HttpEditCircleDetail.runTask(mCircle.getId(), name, brief, open_view, open_reply, open_publish,
				new HttpRequestBaseTask.OnHttpRequestListener<String>() {
					@Override
					public void responseSuccess(String data) {
					}

					@Override
					public void responseSuccess(String data, HttpRequestBaseTask<String> t) {
						// Uses the same staleness guard as in submit, checked against the edit
						// task's field.
						if (isFinishing() || mHttpEditCircleDetail != t) {
							return;
						}
						dismissProgressDialog();
						// Unlike creation, success shows a fixed message rather than the server's
						// data.
						GlobalManager.getInstance().setCircleEdited(true);
						DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "修改成功,请手动返回我的圈子.", "知道了",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										finish();
									}
								}, false);
					}

					@Override
					public void responseFailed(ModelHttpFailed result, Object failedObj) {
						if (isFinishing() || mHttpEditCircleDetail != failedObj) {
							return;
						}
						dismissProgressDialog();
						if (result != null && result.getValue() != null && result.getValue().length() > 0) {
							DialogUtil.showOneButtonDialog(mActivityFrame, "提示", result.getValue(), "知道了", null, true);
						}
					}

					@Override
					public void responseException(Exception exception, Object requestObj) {
						if (isFinishing() || mHttpEditCircleDetail != requestObj) {
							return;
						}
						dismissProgressDialog();
						if (exception != null) {
							String message = "创建失败," + exception.getClass();
							DialogUtil.showOneButtonDialog(mActivityFrame, "提示", message, "知道了", null, true);
						}
					}
				});
	}
}
