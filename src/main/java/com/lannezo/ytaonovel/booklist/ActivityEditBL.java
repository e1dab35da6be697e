/*
 * Screen for editing an existing book list passed in under the BL extra: the fields and checkbox
 * start from that ModelBL, and submit sends the changes through HttpEditBL with the list's id.
 * Validation checks a title of at least 2 characters, then flagged words in title, keywords and
 * description, but there is no account check and no draft saving. On success the ModelBL is
 * updated with the sent values and returned to the caller; callbacks are ignored once the activity
 * is finishing or the task no longer matches mHttpEditBL.
 */
package com.lannezo.ytaonovel.booklist;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.model.ModelIllegalPos;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

public class ActivityEditBL extends ActivityFrame {
	/**
	 * Key used both to receive the list to edit and to return the updated one; the extra must be
	 * present, since setValuesForViews and submit use mBL without a null check.
	 */
	public static final String BL = "bl";
	/**
	 * Task currently in flight; nulled on cancel so a late callback fails the identity check.
	 */
	private HttpEditBL mHttpEditBL;
	private ModelBL mBL;
	
	private TextView tvOpen;
	private TextView tvTitleWordCount;
	private EditText etTitle;
	private EditText etKeywords;
	private TextView tvDescpWordCount;
	private EditText etDescp;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.booklist_activity_edit);
	}

	@Override
	protected void initValues() {
		mBL=(ModelBL) getIntent().getSerializableExtra(BL);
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
		etTitle.setText(mBL.getTitle());
		// Puts the cursor after the loaded title.
		etTitle.setSelection(etTitle.getText().toString().length());
		etKeywords.setText(mBL.getKeywords());
		etDescp.setText(mBL.getDescp());
		
		// open 0 shows as checked (tag "1"), any other value as unchecked; submit maps back the
		// same way, so an untouched checkbox resends 0 as 0 but sends any other value, e.g. 2, as
		// 1.
		if(mBL.getOpen()==0){
			tvOpen.setTag("1");
			tvOpen.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
		}else{
			tvOpen.setTag("0");
			tvOpen.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
		}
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
				// Shows the current length against 20, e.g. "abc" displays "3/20"; it changes only
				// after an edit.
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
				// Tag and icon are switched together so the drawn state matches what submit sends.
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
	
	/**
	 * The first failing check shows a dialog and returns without sending; a flagged word is
	 * selected in its field by the start and end positions returned.
	 */
	private void submit(){
		final String title=etTitle.getText().toString();
		final String keywords=etKeywords.getText().toString();
		final String descp=etDescp.getText().toString();
		
		// Titles of 0 or 1 characters stop here.
		if (title.length() < 2) {
			DialogUtil.showOneButtonDialog(mActivityFrame, "提示", 
					"标题至少2个字", "知道了", null, true);
			return;
		}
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
				mHttpEditBL=null;
			}
		});
		
		//处理关键方全角逗号
		final String key=keywords.replace("，", ",");
		// Kept final so the success callback stores exactly the value that was sent.
		final int open=tvOpen.getTag().equals("0")?1:0;
		// The key sent has full-width commas made ASCII, e.g. "a，b" becomes "a,b"; the
		// flagged-word check ran on the unchanged text.
		mHttpEditBL = HttpEditBL.runTask(open, title, descp, key, mBL.getId(), new HttpRequestBaseTask.OnHttpRequestListener<String>() {
			@Override
			public void responseSuccess(String result,
					HttpRequestBaseTask<String> task) {
				if(!isFinishing()){
					if (mHttpEditBL == task) {
						dismissProgressDialog();
						MethodsUtil.showToast(result);
						
						//更新数据
						mBL.setTitle(title);
						// The local copy takes the sent strings, including key with ASCII commas
						// rather than the typed keywords.
						mBL.setDescp(descp);
						mBL.setKeywords(key);
						mBL.setOpen(open);
						//回传修改后的书单
						Intent intent = new Intent();
						intent.putExtra(BL, mBL);
						// The caller receives the updated ModelBL under the same BL key it used to
						// pass it in.
						setResult(RESULT_OK, intent);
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
					if (mHttpEditBL == task) {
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
					if (mHttpEditBL == task) {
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
