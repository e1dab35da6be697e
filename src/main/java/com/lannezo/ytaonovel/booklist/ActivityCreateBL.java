/*
 * Screen for creating a book list: the user enters a title, keywords and a description, sets a
 * checkbox, and submits them through HttpCreateBL. Unsent text is kept as a draft in preferences:
 * onPause saves the three fields, setValuesForViews restores them on the next visit, and a
 * successful submit clears both the preferences and the fields. submit checks account binding,
 * title length and flagged words in that order, stopping at the first failure, then shows a
 * cancellable progress dialog and starts the request. Each callback acts only while the activity
 * is not finishing and the task is the one still stored in mHttpCreateBookList.
 */
package com.lannezo.ytaonovel.booklist;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelIllegalPos;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.PreferencesUtil;

public class ActivityCreateBL extends ActivityFrame {
	/**
	 * Intent extra key for an optional ModelBook; when present its id is sent with the new list,
	 * otherwise 0 is sent.
	 */
	public static final String BOOK = "book";
	/**
	 * Task currently in flight; set to null when the progress dialog is cancelled, so a late
	 * callback fails the identity check and is ignored.
	 */
	private HttpCreateBL mHttpCreateBookList;
	private ModelBook mBook;
	
	private TextView tvOpen;
	private TextView tvTitleWordCount;
	private EditText etTitle;
	private EditText etKeywords;
	private TextView tvDescpWordCount;
	private EditText etDescp;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.booklist_activity_create);
	}

	@Override
	protected void initValues() {
		mBook=(ModelBook) getIntent().getSerializableExtra(BOOK);
	}

	@Override
	protected void initViews() {
		tvOpen=(TextView) findViewById(R.id.tvOpen);
		tvTitleWordCount=(TextView) findViewById(R.id.tvTitleWordCount);
		etTitle=(EditText) findViewById(R.id.etTitle);
		etKeywords=(EditText) findViewById(R.id.etKeywords);
		tvDescpWordCount=(TextView) findViewById(R.id.tvDescpWordCount);
		etDescp=(EditText) findViewById(R.id.etDescp);
	}

	@Override
	protected void setAdapters() {
		
	}

	@Override
	protected void setValuesForViews() {
		// Restores the draft that onPause writes under the same three keys.
		String mEditingTitle=PreferencesUtil.getInstance(mActivityFrame).getString("editingBookListTitle");
		String mEditingKeywords=PreferencesUtil.getInstance(mActivityFrame).getString("editingBookListKeyword");
		String mEditingDescp=PreferencesUtil.getInstance(mActivityFrame).getString("editingBookListDescp");
		
		etTitle.setText(mEditingTitle);
		// Puts the cursor after the restored title, e.g. at 5 for a 5-character title.
		etTitle.setSelection(etTitle.getText().toString().length());
		etKeywords.setText(mEditingKeywords);
		etDescp.setText(mEditingDescp);		
		
		tvOpen.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
		// The tag holds the checkbox state, "0" unchecked and "1" checked; the click listener and
		// submit both read it, and a new list always starts unchecked.
		tvOpen.setTag("0");
	}

	@Override
	protected void setListeners() {
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		
		etTitle.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
				// Shows the current length against 20, e.g. typing "abc" displays "3/20"; it
				// changes only after an edit.
				tvTitleWordCount.setText(etTitle.getText().toString().length()+"/20");
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {}
		});
		
		etDescp.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
				tvDescpWordCount.setText(etDescp.getText().toString().length()+"/1000");
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {}
		});
		
		tvOpen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tag and icon are switched together so the drawn state always matches what submit
				// will send.
				if(tvOpen.getTag().equals("0")){
					tvOpen.setTag("1");
					tvOpen.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
				}else{
					tvOpen.setTag("0");
					tvOpen.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
				}
			}
		});
	}

	@Override
	protected void initOver() {
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Runs on every pause, including the one caused by finish after a successful submit.
		PreferencesUtil.getInstance(mActivityFrame).putString("editingBookListTitle", etTitle.getText().toString());
		PreferencesUtil.getInstance(mActivityFrame).putString("editingBookListDescp", etDescp.getText().toString());
		PreferencesUtil.getInstance(mActivityFrame).putString("editingBookListKeyword", etKeywords.getText().toString());
	}
	
	/**
	 * Checks run in order and the first failure shows a dialog and returns without sending; only
	 * the account check opens a login prompt instead.
	 */
	private void submit(){
		//如果未绑定本站帐户，则提示进行绑定
		if (!BusinessUtil.isBindAccount()) {
			AccountManager.promptLogin(mActivityFrame);
			return;
		}
		
		final String title=etTitle.getText().toString();
		final String keywords=etKeywords.getText().toString();
		final String descp=etDescp.getText().toString();
		
		// Titles of 0 or 1 characters stop here; keywords and description have no minimum length.
		if (title.length() < 2) {
			DialogUtil.showOneButtonDialog(mActivityFrame, "提示", 
					"标题至少2个字", "知道了", null, true);
			return;
		}
		// A non-null result describes the first flagged word; its start and end positions are
		// selected in the field so the user sees what to change, and only that first hit is
		// reported.
		ModelIllegalPos data=BusinessUtil.checkIllegalContent(title);
		if(data!=null){
			etTitle.clearFocus();
			etTitle.requestFocus();// 获取焦点
			etTitle.setSelection(data.getStartPos(),data.getEndPos());//选中色，选择模式
			String msg="标题中含有'"+data.getKeyword()+"'等敏感词,无法提交,请先修改!";
			DialogUtil.showOneButtonDialog(mActivityFrame, "提示", 
					msg, "知道了", null, true);
			return;
		}
		data=BusinessUtil.checkIllegalContent(keywords);
		if(data!=null){
			etKeywords.clearFocus();
			etKeywords.requestFocus();// 获取焦点
			etKeywords.setSelection(data.getStartPos(),data.getEndPos());//选中色，选择模式
			String msg="关键字中含有'"+data.getKeyword()+"'等敏感词,无法提交,请先修改!";
			DialogUtil.showOneButtonDialog(mActivityFrame, "提示", 
					msg, "知道了", null, true);
			return;
		}
		data=BusinessUtil.checkIllegalContent(descp);
		if(data!=null){
			etDescp.clearFocus();
			etDescp.requestFocus();// 获取焦点
			etDescp.setSelection(data.getStartPos(),data.getEndPos());//选中色，选择模式
			String msg="介绍中含有'"+data.getKeyword()+"'等敏感词,无法提交,请先修改!";
			DialogUtil.showOneButtonDialog(mActivityFrame, "提示", 
					msg, "知道了", null, true);
			return;
		}

		showProgressDialog("正在提交...", new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Dropping the reference makes every later callback of the cancelled task fail the
				// identity check.
				mHttpCreateBookList=null;
			}
		});
		
		//处理关键方全角逗号
		String key=keywords.replace("，", ",");
		// 0 is sent when no book was passed in.
		int bookId=0;
		if(mBook!=null){
			bookId=mBook.getBookId();
		}
		// open is 1 when the checkbox is unchecked (tag "0") and 0 when checked; key is the
		// keywords with full-width commas made ASCII, e.g. "a，b" becomes "a,b", while the
		// flagged-word check above ran on the unchanged text.
		mHttpCreateBookList = HttpCreateBL.runTask(tvOpen.getTag().equals("0")?1:0, title, descp, key, bookId, new HttpRequestBaseTask.OnHttpRequestListener<String>() {
			@Override
			public void responseSuccess(String result,
					HttpRequestBaseTask<String> task) {
				if(!isFinishing()){
					if (mHttpCreateBookList == task) {
						// Draft and fields are emptied before finish, because finish leads to
						// onPause, which would otherwise save the submitted text again as a draft.
						PreferencesUtil.getInstance(mActivityFrame).putString("editingBookListTitle", "");
						PreferencesUtil.getInstance(mActivityFrame).putString("editingBookListDescp", "");
						PreferencesUtil.getInstance(mActivityFrame).putString("editingBookListKeyword", "");
						
						etTitle.setText("");
						etDescp.setText("");
						etKeywords.setText("");
						
						dismissProgressDialog();
						MethodsUtil.showToast(result);
						// RESULT_OK without data tells the caller a list was created.
						setResult(RESULT_OK);
						finish();
					}
				}
			}

			@Override
			public void responseSuccess(String result) {
			}

			@Override
			public void responseFailed(ModelHttpFailed failed, Object task) {
				if(!isFinishing()){
					if (mHttpCreateBookList == task) {
						dismissProgressDialog();
						// A missing or empty failure message closes the progress dialog without
						// telling the user anything.
						if (failed != null && failed.getValue() != null&& failed.getValue().length()>0) {
							DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
									failed.getValue(), "知道了", null, true);
						}
					}
				}
			}

			@Override
			public void responseException(Exception e, Object task) {
				if(!isFinishing()){
					if (mHttpCreateBookList == task) {
						dismissProgressDialog();
						if (e != null) {
							// The message names the exception class, e.g. "提交失败,class
							// java.io.IOException".
							String msg="提交失败,"+e.getClass();
							DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
									msg, "知道了", null, true);
						}
					}
				}
			}
		});
	}
	
}
