/*
 * Lets the user write a reply to a private message and sends it to the server request that matches
 * the message's type. initValues reads the message from the launching intent and picks a character
 * limit from its type. setValuesForViews applies that limit as the input filter, hint and counter,
 * so it relies on initValues having run first. The send button checks the text, then startReply
 * starts one of six request tasks. Each task is kept in its own field, and its callbacks act only
 * while that field still holds the same task object.
 */
package com.lannezo.ytaonovel.activity;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.asynctask.HttpAddCircleTopicReply;
import com.lannezo.ytaonovel.asynctask.HttpAddCommentReply;
import com.lannezo.ytaonovel.asynctask.HttpAddTopicReply;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.audio.http.HttpAddAudioBookCommentReply;
import com.lannezo.ytaonovel.audio.model.ModelAudioBookCommentReply;
import com.lannezo.ytaonovel.model.ModelCommentReply;
import com.lannezo.ytaonovel.model.ModelIllegalPos;
import com.lannezo.ytaonovel.model.ModelMessagePrivate;
import com.lannezo.ytaonovel.model.ModelTopicReply;
import com.lannezo.ytaonovel.readsns.HttpAddRSTopicReply;
import com.lannezo.ytaonovel.readsns.ModelRSTopicReply;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.writesns.HttpAddWSTopicReply;
import com.lannezo.ytaonovel.writesns.ModelWSTopicReply;

/**
 * 回复消息
 */
public class ActivityReplyMessage extends ActivityFrame {
	/**
	 * Intent extra key under which the caller must put a serializable ModelMessagePrivate;
	 * initValues reads it back with getSerializableExtra.
	 */
	public final static String MESSAGE = "message";
	private ModelMessagePrivate message;
	/**
	 * Character limit for the reply, chosen by message type; the same value drives the length
	 * filter, the hint and the counter.
	 */
	private int maxWord;
	
	private EditText etContent;
	private TextView tvWordCount;
	/**
	 * Each of the six task fields holds the latest request of one kind; callbacks compare against
	 * it by identity, and cancelling the progress dialog sets it back to null.
	 */
	private HttpAddCommentReply mAddCommentReply;
	private HttpAddTopicReply mAddTopicReply;
	private HttpAddCircleTopicReply mAddCircleTopicReply;
	private HttpAddWSTopicReply mHttpAddWSTopicReply;
	private HttpAddRSTopicReply mHttpAddRSTopicReply;
	private HttpAddAudioBookCommentReply mHttpAddAudioBookCommentReply;
	
	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_reply_message);
	}

	@Override
	protected void initValues() {
		// getSerializableExtra returns null when the extra is absent, and the getType call below
		// would then throw a NullPointerException.
		message = (ModelMessagePrivate) getIntent().getSerializableExtra(MESSAGE);
		// 200 stays in force for types 2, 3 and any unlisted type; for example type 4 gives 5000,
		// type 5 gives 1000, and types 0, 1, 6 and 7 give 1200.
		maxWord = 200;
		if(message.getType() == 4) {
			maxWord = 5000;
		} else if(message.getType() == 5) {
			maxWord = 1000;
		} else if(message.getType() == 0
				|| message.getType() == 1
				|| message.getType() == 6
				|| message.getType() == 7) {
			maxWord = 1200;
		}
	}

	@Override
	protected void initViews() {
		etContent = (EditText) findViewById(R.id.etContent);
		tvWordCount = (TextView) findViewById(R.id.tvWordCount);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("回复消息");
		btnRight.setText("发 送");
		btnRight.setVisibility(View.VISIBLE);
		
		// setFilters replaces the whole filter array; LengthFilter counts chars, so input past
		// maxWord is cut off as it is typed or pasted.
		etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxWord)});
		etContent.setHint(maxWord + "字内");
		// Starting value of the counter before any text; the watcher keeps it up to date from then
		// on.
		tvWordCount.setText("0/" + maxWord);
	}

	@Override
	protected void setAdapters() {
		
	}

	@Override
	protected void setListeners() {
		etContent.addTextChangedListener(new TextWatcher(){
			public void afterTextChanged(Editable s) {
				// String length counts chars, the same unit LengthFilter uses, so the counter tops
				// out at the limit, e.g. "1200/1200".
				tvWordCount.setText(s.toString().length() + "/" +maxWord);
			}
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before,int count) {}
		});
		btnRight.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// A true result from checkNBPhone stops the send before any other check runs.
				if(BusinessUtil.checkNBPhone(mActivityFrame)){
					return;
				}
				// Only a truly empty field is rejected; whitespace-only text is not trimmed and
				// passes on.
				if(etContent.getText().toString().length() == 0){
					MethodsUtil.showToast("内容不能为空");
					return;
				}

				// A null result means nothing was flagged; otherwise it carries the flagged
				// keyword and its start and end positions.
				ModelIllegalPos illegalPos = BusinessUtil.checkIllegalContent(etContent.getText().toString());
				if(illegalPos != null){
					// Focus is cleared and then requested again so the field holds focus while the
					// flagged range is selected.
					etContent.clearFocus();
					etContent.requestFocus();
					// The positions must lie within the current text, since EditText.setSelection
					// throws for out-of-range indexes.
					etContent.setSelection(illegalPos.getStartPos(), illegalPos.getEndPos());
					String msg = "内容中含有'" + illegalPos.getKeyword() + "'等敏感词,无法发布,请先修改!";
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示", msg, "知道了", null, true);
				}else{
					startReply(etContent.getText().toString());
				}
			}
		});
	}
	
	@Override
	protected void initOver() {
		
	}

	/**
	 * Picks the request by type: 0 and 1 go to comment replies, 2 to topic, 3 to circle topic, 4
	 * to the writesns topic, 5 to the readsns topic, 6 and 7 to audio-book comments; any other
	 * type sends nothing and shows no dialog.
	 */
	private void startReply(String content) {
		if(message.getType() == 0 || message.getType() == 1) {
			// Cancelling the dialog only nulls the field, so any late callback fails the identity
			// check and is dropped.
			showProgressDialog("正在发送请求...", new DialogInterface.OnCancelListener(){
				public void onCancel(DialogInterface arg0) {
					mAddCommentReply = null;
				}
			});
			// Numeric ids are turned into strings with + "" to match this task's string
			// parameters.
			mAddCommentReply = HttpAddCommentReply.runTask(
					message.getBookId() + "", 
					content, 
					message.getFloor(), 
					message.getCommentId() + "", 
					message.getFromUserId() + "", 
					message.getNickName(), 
					message.getContent(), 
					new HttpRequestBaseTask.OnHttpRequestListener<ModelCommentReply>(){
						// Left empty; the handling lives in the overload that also receives the
						// task, which the identity check needs.
						public void responseSuccess(ModelCommentReply data) {}
						public void responseSuccess(ModelCommentReply data, HttpRequestBaseTask<ModelCommentReply> task) {
							// Ignores callbacks from a task that was cancelled or replaced by a
							// newer send.
							if(task != mAddCommentReply) return;
							dismissProgressDialog();
							finish();
							// Success closes the screen, so the user goes back to where the reply
							// was started.
							MethodsUtil.showToast("回复成功");
						}
						public void responseFailed(ModelHttpFailed errMsg, Object task) {
							if(task != mAddCommentReply) return;
							dismissProgressDialog();
							// A server message is shown only when it is non-null and non-empty;
							// otherwise the progress dialog just closes and the user stays on the
							// screen.
							if(errMsg != null && errMsg.getValue() != null && errMsg.getValue().length() > 0){
								DialogUtil.showOneButtonDialog(mActivityFrame, "提示", errMsg.getValue(), "知道了", null, true);
							}
						}
						public void responseException(Exception e, Object task) {
							if(task != mAddCommentReply) return;
							dismissProgressDialog();
							if(e != null) {
								// Only the exception's class reaches the user; concatenating a
								// Class gives text like "class java.net.SocketTimeoutException".
								String msgText = "发布失败," + e.getClass();
								DialogUtil.showOneButtonDialog(mActivityFrame, "提示", msgText, "知道了", null, true);
							}
						}
			});
		} else if(message.getType() == 2) {
			showProgressDialog("正在发送请求...", new DialogInterface.OnCancelListener(){
				public void onCancel(DialogInterface arg0) {
					mAddTopicReply = null;
				}
			});
			// Same argument order as the comment branch minus the book id; fromUserId is passed as
			// is rather than turned into a string.
			mAddTopicReply = HttpAddTopicReply.runTask(
					content, 
					message.getFloor(), 
					message.getTopicId() + "", 
					message.getFromUserId(), 
					message.getNickName(), 
					message.getContent(), 
					new HttpRequestBaseTask.OnHttpRequestListener<ModelTopicReply>(){
						public void responseSuccess(ModelTopicReply data) {}
						public void responseSuccess(ModelTopicReply data, HttpRequestBaseTask<ModelTopicReply> task) {
							if(task != mAddTopicReply) return;
							// Dialogs are only touched while the activity is not finishing, so a
							// response that arrives after the user left does nothing.
							if(isFinishing() == false){
								dismissProgressDialog();
								finish();
								MethodsUtil.showToast("回复成功");							
							}
						}
						public void responseFailed(ModelHttpFailed errMsg, Object task) {
							if(task != mAddTopicReply) return;
							if(isFinishing() == false){
								dismissProgressDialog();
								if(errMsg != null && errMsg.getValue() != null && errMsg.getValue().length() > 0){
									DialogUtil.showOneButtonDialog(mActivityFrame, "提示", errMsg.getValue(), "知道了", null, true);
								}
							}
						}
						public void responseException(Exception e, Object task) {
							if(task != mAddTopicReply) return;
							if(isFinishing() == false){
								dismissProgressDialog();
								if(e != null) {
									String msgText = "发布失败," + e.getClass();
									DialogUtil.showOneButtonDialog(mActivityFrame, "提示", msgText, "知道了", null, true);
								}
							}
						}
			});
		} else if(message.getType() == 3) {
			showProgressDialog("正在发送请求...", new DialogInterface.OnCancelListener(){
				public void onCancel(DialogInterface arg0) {
					mAddCircleTopicReply = null;
				}
			});
			// Same arguments and callback shape as the type 2 branch, and it reuses
			// ModelTopicReply as its result type.
			mAddCircleTopicReply = HttpAddCircleTopicReply.runTask(
					content, 
					message.getFloor(), 
					message.getTopicId() + "", 
					message.getFromUserId(), 
					message.getNickName(), 
					message.getContent(), 
					new HttpRequestBaseTask.OnHttpRequestListener<ModelTopicReply>(){
						public void responseSuccess(ModelTopicReply data) {}
						public void responseSuccess(ModelTopicReply data, HttpRequestBaseTask<ModelTopicReply> task) {
							if(task != mAddCircleTopicReply) return;
							if(isFinishing() == false){
								dismissProgressDialog();
								finish();
								MethodsUtil.showToast("回复成功");							
							}
						}
						public void responseFailed(ModelHttpFailed errMsg, Object task) {
							if(task != mAddCircleTopicReply) return;
							if(isFinishing() == false){
								dismissProgressDialog();
								if(errMsg != null && errMsg.getValue() != null && errMsg.getValue().length() > 0){
									DialogUtil.showOneButtonDialog(mActivityFrame, "提示", errMsg.getValue(), "知道了", null, true);
								}
							}
						}
						public void responseException(Exception e, Object task) {
							if(task != mAddCircleTopicReply) return;
							if(isFinishing() == false){
								dismissProgressDialog();
								if(e != null) {
									String msgText = "发布失败," + e.getClass();
									DialogUtil.showOneButtonDialog(mActivityFrame, "提示", msgText, "知道了", null, true);
								}
							}
						}
			});
		}
		else if(message.getType() == 4) {
			showProgressDialog("正在发送请求...", new DialogInterface.OnCancelListener(){
				public void onCancel(DialogInterface arg0) {
					mHttpAddWSTopicReply = null;
				}
			});
			// Type 4 is also the one given the 5000-character limit in initValues.
			mHttpAddWSTopicReply = HttpAddWSTopicReply.runTask(
					content, 
					message.getFloor(), 
					message.getTopicId() + "", 
					message.getFromUserId(), 
					message.getNickName(), 
					message.getContent(), 
					new HttpRequestBaseTask.OnHttpRequestListener<ModelWSTopicReply>(){
						public void responseSuccess(ModelWSTopicReply data) {}
						public void responseSuccess(ModelWSTopicReply data, HttpRequestBaseTask<ModelWSTopicReply> task) {
							if(task != mHttpAddWSTopicReply) return;
							if(isFinishing() == false){
								dismissProgressDialog();
								finish();
								MethodsUtil.showToast("回复成功");							
							}
						}
						public void responseFailed(ModelHttpFailed errMsg, Object task) {
							if(task != mHttpAddWSTopicReply) return;
							if(isFinishing() == false){
								dismissProgressDialog();
								if(errMsg != null && errMsg.getValue() != null && errMsg.getValue().length() > 0){
									DialogUtil.showOneButtonDialog(mActivityFrame, "提示", errMsg.getValue(), "知道了", null, true);
								}
							}
						}
						public void responseException(Exception e, Object task) {
							if(task != mHttpAddWSTopicReply) return;
							if(isFinishing() == false){
								dismissProgressDialog();
								if(e != null) {
									String msgText = "发布失败," + e.getClass();
									DialogUtil.showOneButtonDialog(mActivityFrame, "提示", msgText, "知道了", null, true);
								}
							}
						}
			});
		}else if(message.getType() == 5) {
			showProgressDialog("正在发送请求...", new DialogInterface.OnCancelListener(){
				public void onCancel(DialogInterface arg0) {
					mHttpAddRSTopicReply = null;
				}
			});
			// Unlike the other topic branches, this task takes an extra leading argument, which is
			// null here.
			mHttpAddRSTopicReply = HttpAddRSTopicReply.runTask(
					null,
					content, 
					message.getFloor(), 
					message.getTopicId() + "", 
					message.getFromUserId(), 
					message.getNickName(), 
					message.getContent(), 
					new HttpRequestBaseTask.OnHttpRequestListener<ModelRSTopicReply>(){
						public void responseSuccess(ModelRSTopicReply data) {}
						public void responseSuccess(ModelRSTopicReply data, HttpRequestBaseTask<ModelRSTopicReply> task) {
							if(task != mHttpAddRSTopicReply) return;
							if(isFinishing() == false){
								dismissProgressDialog();
								finish();
								MethodsUtil.showToast("回复成功");							
							}
						}
						public void responseFailed(ModelHttpFailed errMsg, Object task) {
							if(task != mHttpAddRSTopicReply) return;
							if(isFinishing() == false){
								dismissProgressDialog();
								// Same emptiness check as the other branches, only written with
								// null on the left.
								if(errMsg != null && null != errMsg.getValue() && errMsg.getValue().length() > 0){
									DialogUtil.showOneButtonDialog(mActivityFrame, "提示", errMsg.getValue(), "知道了", null, true);
								}
							}
						}
						public void responseException(Exception e, Object task) {
							if(task != mHttpAddRSTopicReply) return;
							if(isFinishing() == false){
								dismissProgressDialog();
								if(e != null) {
									String msgText = "发布失败," + e.getClass();
									DialogUtil.showOneButtonDialog(mActivityFrame, "提示", msgText, "知道了", null, true);
								}
							}
						}
			});
		} else if(message.getType() == 6 
				|| message.getType() == 7) {
			showProgressDialog("正在发送请求...", new DialogInterface.OnCancelListener(){
				public void onCancel(DialogInterface arg0) {
					mHttpAddAudioBookCommentReply = null;
				}
			});
			// Types 6 and 7 share one request and the 1200 limit; the arguments mirror the type 0
			// and 1 comment branch.
			mHttpAddAudioBookCommentReply = HttpAddAudioBookCommentReply.runTask(
					message.getBookId() + "", 
					content, 
					message.getFloor(), 
					message.getCommentId() + "", 
					message.getFromUserId() + "", 
					message.getNickName(), 
					message.getContent(), 
					new HttpRequestBaseTask.OnHttpRequestListener<ModelAudioBookCommentReply>(){
						public void responseSuccess(ModelAudioBookCommentReply result) {}
						// Like the comment branch, this success path has no isFinishing check
						// before closing the dialog and the screen.
						public void responseSuccess(ModelAudioBookCommentReply result, HttpRequestBaseTask<ModelAudioBookCommentReply> task) {
							if(task != mHttpAddAudioBookCommentReply) return;
							dismissProgressDialog();
							finish();
							MethodsUtil.showToast("回复成功");
						}
						public void responseFailed(ModelHttpFailed errMsg, Object task) {
							if(task != mHttpAddAudioBookCommentReply) return;
							dismissProgressDialog();
							if(errMsg != null && errMsg.getValue() != null && errMsg.getValue().length() > 0){
								DialogUtil.showOneButtonDialog(mActivityFrame, "提示", errMsg.getValue(), "知道了", null, true);
							}
						}
						public void responseException(Exception e, Object task) {
							if(task != mHttpAddAudioBookCommentReply) return;
							dismissProgressDialog();
							if(e != null) {
								// Exception text follows the same "发布失败," plus class-name format
								// used by every branch.
								String msgText = "发布失败," + e.getClass();
								DialogUtil.showOneButtonDialog(mActivityFrame, "提示", msgText, "知道了", null, true);
							}
						}
			});
		}
	}
	
}
