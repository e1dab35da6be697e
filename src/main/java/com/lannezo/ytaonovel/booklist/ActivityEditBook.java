/*
 * Lets the user rewrite the description of one book-list entry and submit it to the server. The
 * entry arrives as a serializable intent extra. Its cover, title and author are shown, and its
 * current description fills an editable field. Submitting first needs a bound account, then blocks
 * text that contains a flagged keyword, and only after a confirmation dialog sends the edit. On
 * success the activity returns RESULT_OK with the new text under "descp" and finishes.
 */
package com.lannezo.ytaonovel.booklist;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelIllegalPos;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

/**
 * 编辑书单中的书的简介
 * 
 */
public class ActivityEditBook extends ActivityFrame {

	/**
	 * Intent extra key for the ModelBLBook; the caller must supply it, since setValuesForViews
	 * dereferences the cast result without a null check.
	 */
	public static final String BOOK = "book";

	// 数据
	private ModelBLBook mBLBook;

	// 控件
	private ImageView ivBookCover;
	private TextView tvBookTitle;
	private TextView tvAuthor;
	private EditText etDescp;
	private Button btnSubmit;

	/**
	 * Request now in flight. It is set to null when the progress dialog is cancelled, so a late
	 * success callback, which compares its task against this field, is ignored.
	 */
	private HttpEditBook mHttpEditBook;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.booklist_activity_edit_book);
	}

	@Override
	protected void initValues() {
		mBLBook = (ModelBLBook) getIntent().getSerializableExtra(BOOK);
	}

	@Override
	protected void initViews() {
		ivBookCover = (ImageView) findViewById(R.id.ivBookCover);
		tvBookTitle = (TextView) findViewById(R.id.tvBookTitle);
		tvAuthor = (TextView) findViewById(R.id.tvAuthor);
		etDescp = (EditText) findViewById(R.id.etDescp);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
	}

	@Override
	protected void setAdapters() {

	}

	@Override
	protected void setValuesForViews() {
		MethodsUtil.setBookCoverImage(mBLBook.getBook().getBookName(), mBLBook
				.getBook().getBookCover(), ivBookCover);
		tvBookTitle.setText(mBLBook.getBook().getBookName());
		tvAuthor.setText(mBLBook.getBook().getAuthor() + " 著");
		ivBookCover.setVisibility(View.VISIBLE);
		tvAuthor.setVisibility(View.VISIBLE);
		tvBookTitle.setVisibility(View.VISIBLE);

		etDescp.setText(mBLBook.getDescp());
		// Puts the cursor after the last character, so editing continues at the end of the
		// existing description.
		etDescp.setSelection(etDescp.getText().toString().length());
	}

	@Override
	protected void setListeners() {
		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 先检测是否绑定账号
				if (BusinessUtil.isBindAccount() == false) {
					// Without a bound account nothing is checked or sent; only the login prompt
					// appears.
					AccountManager.promptLogin(mActivityFrame);
				} else {
					// 检测非法词
					ModelIllegalPos modelIllegalPos = BusinessUtil
							.checkIllegalContent(etDescp.getText().toString());
					// A non-null result holds a flagged keyword and its range in the text. The
					// range is selected so the user sees what to change, and nothing is submitted.
					if (modelIllegalPos != null) {
						// Clearing and then requesting focus makes sure the field is focused
						// before the selection is applied.
						etDescp.clearFocus();
						etDescp.requestFocus();
						etDescp.setSelection(modelIllegalPos.getStartPos(),
								modelIllegalPos.getEndPos());
						String prompt = "说点什么中含有'"
								+ modelIllegalPos.getKeyword()
								+ "'等敏感词,无法提交,请先修改!";
						DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
								prompt, "知道了", null, true);
					} else {
						DialogUtil.showTwoButtonDialog(mActivityFrame, "提示",
								"你确定要提交吗？", "确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The request starts only from the confirm button; the
										// cancel button has a null listener and just closes the
										// dialog.
										startRequest();
									}
								}, "取消", null, true);
					}
				}
			}
		});
	}

	@Override
	protected void initOver() {

	}

	/**
	 * Shows a cancellable progress dialog, then sends the entry id with the field's current text.
	 */
	private void startRequest() {
		showProgressDialog("正在提交数据", new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				mHttpEditBook = null;
			}
		});
		mHttpEditBook = HttpEditBook.runTask(mBLBook.getId(), etDescp.getText()
				.toString(),
				new HttpRequestBaseTask.OnHttpRequestListener<String>() {

					@Override
					public void responseSuccess(String result,
							HttpRequestBaseTask<String> task) {
						// Drops the result if the activity is closing or this task is no longer
						// the tracked one, for example after a cancel set mHttpEditBook to null.
						if (!isFinishing() && mHttpEditBook == task) {
							dismissProgressDialog();
							MethodsUtil.showToast(result + "");

							Intent intent = new Intent();
							// The text is read from the field again at success time and handed
							// back, so the caller can update its copy without reloading.
							intent.putExtra("descp", etDescp.getText()
									.toString());
							setResult(RESULT_OK, intent);
							finish();
						}
					}

					@Override
					public void responseSuccess(String result) {

					}

					@Override
					public void responseFailed(ModelHttpFailed httpFailed,
							Object object) {
						// On failure or exception only the dialog closes; the activity stays open
						// so the user can submit again.
						dismissProgressDialog();
					}

					@Override
					public void responseException(Exception e, Object object) {
						dismissProgressDialog();
					}
				});
	}

}
