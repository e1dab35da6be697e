/*
 * Screen that adds one book to a book list. It reads the target list and an optional preselected
 * book from the intent, shows them, lets the user pick another book through a search screen, and
 * sends the book with a typed description. Submitting passes, in order, a login check, a book
 * check, a sensitive-word check and a confirm dialog before startRequest sends the request and, on
 * success, closes the screen with RESULT_OK.
 */
package com.lannezo.ytaonovel.booklist;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask.OnHttpRequestListener;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelIllegalPos;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

/**
 * 功能：向书单添加书籍
 */
public class ActivityAddBook extends ActivityFrame {
	/** 所添加到哪个书单(必须的意向) */
	public static final String BL = "bl";
	/** 要添加哪部书籍 */
	public static final String BOOK = "book";
	/** 请求码:选择要添加的书 */
	public static final int REQUEST_CODE_SELECT_BOOK = 0x0111;
	
	/** 预添加的书单对象 */
	private ModelBL mBL;
	/** 预添加的书籍 */
	private ModelBook mBook;
	
	private TextView tvBLTitle;
	private TextView tvCount;
	private ImageView ivBookCover;
	private TextView tvBookTitle;
	private TextView tvAuthor;
	private EditText etDescp;
	private Button btnSubmit;
	private LinearLayout llBook;
	
	@Override
	protected void setMyContentView() {
		setContentView(R.layout.booklist_activity_add_book);
	}

	@Override
	protected void initValues() {
		// BL is required, because setValuesForViews and startRequest read mBL without a null
		// check; BOOK may be absent, which leaves mBook null until a book is picked.
		mBL = (ModelBL) getIntent().getSerializableExtra(BL);
		mBook = (ModelBook) getIntent().getSerializableExtra(BOOK);
	}

	@Override
	protected void initViews() {
		tvBLTitle = (TextView) findViewById(R.id.tvBLTitle);
		tvCount = (TextView) findViewById(R.id.tvCount);
		ivBookCover = (ImageView) findViewById(R.id.ivBookCover);
		tvBookTitle = (TextView) findViewById(R.id.tvBookTitle);
		tvAuthor = (TextView) findViewById(R.id.tvAuthor);
		etDescp = (EditText) findViewById(R.id.etDescp);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		llBook = (LinearLayout) findViewById(R.id.llBook);
	}

	@Override
	protected void setValuesForViews() {
		tvBLTitle.setText(mBL.getTitle());
		// Example: 3 books, 5 praises and 2 collects give "3部·5赞·2收藏".
		tvCount.setText(mBL.getBookCount()+"部·"+mBL.getPraiseCount()+"赞·"+mBL.getCollectCount()+"收藏");
		// With no book, the cover, title and author are hidden as INVISIBLE rather than GONE, so
		// the book row keeps its size and can still be tapped.
		if(mBook != null) {
			MethodsUtil.setBookCoverImage(mBook.getBookName(), mBook.getBookCover(), ivBookCover);
			tvBookTitle.setText(mBook.getBookName());
			tvAuthor.setText(mBook.getAuthor()+" 著");
			
			ivBookCover.setVisibility(View.VISIBLE);
			tvAuthor.setVisibility(View.VISIBLE);
			tvBookTitle.setVisibility(View.VISIBLE);
		} else {
			ivBookCover.setVisibility(View.INVISIBLE);
			tvAuthor.setVisibility(View.INVISIBLE);
			tvBookTitle.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void setListeners() {
		llBook.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		
		// 提交按钮
		btnSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Without a bound account the user gets the login prompt and nothing is submitted.
				if(!BusinessUtil.isBindAccount()) {
					AccountManager.promptLogin(mActivityFrame);
					return;
				}
				
				if(mBook == null) {
					DialogUtil.showOneButtonDialog(
							mActivityFrame, 
							"提示", 
							"请先选择要书籍", 
							"知道了", 
							null, 
							true);
					return;
				}
				
				// 检查非法词语
				ModelIllegalPos pos = BusinessUtil.checkIllegalContent(etDescp.getText().toString());
				if(pos != null) {
					// Clearing and then requesting focus puts the cursor back in the field so the
					// offending range can be selected for editing.
					etDescp.clearFocus();
					etDescp.requestFocus();
					etDescp.setSelection(pos.getStartPos(), pos.getEndPos());
					
					String msg = "说点什么中含有'" + pos.getKeyword() + "'等敏感词,无法提交,请先修改!";
					DialogUtil.showOneButtonDialog(
							mActivityFrame, 
							"提示", 
							msg, 
							"知道了", 
							null, 
							true);
					return;
				}
				
				// 询问是否提交
				DialogUtil.showTwoButtonDialog(
						mActivityFrame,
						"提示",
						"你确定要提交吗？",
						"确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								startRequest();
							}
						},
						"取消",
						null,
						true);
			}
		});
		
		// Tapping the book row opens the search screen, and the picked book comes back in
		// onActivityResult; this listener replaces the empty one set above, since a view keeps
		// only one click listener.
		llBook.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivityFrame, 
						ActivitySearchResultForBL.class);
				startActivityForResult(intent, REQUEST_CODE_SELECT_BOOK);
			}
		});
	}

	@Override
	protected void setAdapters() {
		
	}

	@Override
	protected void initOver() {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only a successful pick from the search screen is applied; the book is read under the
		// same BOOK key and the views are filled again.
		if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SELECT_BOOK) {
			mBook = (ModelBook) data.getSerializableExtra(ActivityAddBook.BOOK);
			setValuesForViews();
		}
	}

	/**
	 * The request still awaited; cancelling the progress dialog sets it to null, so a late success
	 * no longer matches it.
	 */
	private HttpAddBook mHttpAddBook;
	/**
	 * 开始请求
	 */
	private void startRequest() {
		showProgressDialog("正在提交数据", new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mHttpAddBook = null;
			}
		});
		
		mHttpAddBook = HttpAddBook.runTask(
				mBook.getBookId(),
				mBL.getId(),
				etDescp.getText().toString(), 
				new OnHttpRequestListener<String>() {
					@Override
					public void responseSuccess(String result,
							HttpRequestBaseTask<String> task) {
						// A screen that is already closing gets no UI updates.
						if(isFinishing())
							return;
						
						// Only the current request shows the toast and closes the screen; a
						// cancelled one was cleared and no longer matches.
						if(mHttpAddBook == task) {
							dismissProgressDialog();
							
							MethodsUtil.showToast(result+"");
							setResult(Activity.RESULT_OK);
							finish();
						}
					}
					
					@Override
					public void responseSuccess(String result) {
						
					}
					
					@Override
					public void responseFailed(ModelHttpFailed failed, Object tag) {
						dismissProgressDialog();
					}
					
					@Override
					public void responseException(Exception e, Object tag) {
						dismissProgressDialog();
					}
				});
	}
	
}
