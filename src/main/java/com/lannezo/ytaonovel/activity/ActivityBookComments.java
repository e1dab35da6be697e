/*
 * Shows a book's comment list with paging and lets the reader post a rated comment, delete their
 * own comment, or, as the book's author, blacklist another commenter. startRequest fetches one
 * page at a time, advances pageIndex only on success, and merges any pinned top comment and any
 * hot comments into the single list the adapter shows. The compose dialog is reached from the
 * title-bar button or, when requested by an intent flag, opened automatically after the first load
 * is started. Tapping a comment either opens its reply page or, for the book's author or the
 * comment's owner, shows an action dialog whose choices lead to blacklist or delete requests.
 */
package com.lannezo.ytaonovel.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterBookCommentsList;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.asynctask.HttpAddBlackList;
import com.lannezo.ytaonovel.asynctask.HttpAddBookComment;
import com.lannezo.ytaonovel.asynctask.HttpDeleteComment;
import com.lannezo.ytaonovel.asynctask.HttpGetNovelCommentList;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelBookComment;
import com.lannezo.ytaonovel.model.ModelIllegalPos;
import com.lannezo.ytaonovel.model.ModelUserInfo;
import com.lannezo.ytaonovel.readsns.ActivityBookRSTopicList;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.PreferencesUtilReadTime;

import java.util.ArrayList;
import java.util.List;

public class ActivityBookComments extends ActivityFrame {
	private ModelBook book;
	/**
	 * Rows shown by the adapter; it is changed in place (appends, prepend on post, removal on
	 * delete) and each change is followed by notifyDataSetChanged.
	 */
	private List<ModelBookComment> comments;
	private AdapterBookCommentsList adapter;
	private LoadMoreListView listView;
	/**
	 * Zero-based index of the next page to fetch; it rises only after a successful load, so a
	 * failed load asks for the same page again.
	 */
	private int pageIndex = 0;
	/**
	 * Star rating of the comment being written: 0 until a star is tapped, otherwise 1 to 5; reset
	 * to 0 whenever the dialog opens.
	 */
	private int score;
	/**
	 * The post task in flight; callbacks whose task or tag is not this object are ignored, and
	 * cancelling the progress dialog clears it so a late result is dropped.
	 */
	private HttpAddBookComment mAddBookComment;
	private TextView tvRSTopicCount;
	/**
	 * Pinned comment taken from the first page's response; later pages skip any entry with the
	 * same id so it is never listed twice.
	 */
	private ModelBookComment topComment;
	private View readsnsHeader;
	/**
	 * Book author's user id; stays 0 until a response carries a positive value, and decides who
	 * may blacklist in the item click handler.
	 */
	private int bookUserId;

	public static final String BOOK = "book";
	private LinearLayout llBannerAd;
	/**
	 * Time of the last successful post in milliseconds; starting at 0 lets the first post pass the
	 * 20-second check.
	 */
	private long lastPublishTime;
	public static String SHOW_COMMENT_DIALOG = "showCommentDialog";
	private boolean showCommentDialog;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_book_comments);
	}

	@Override
	protected void initValues() {
		book = (ModelBook) getIntent().getSerializableExtra(BOOK);

		comments = new ArrayList<ModelBookComment>();
		adapter = new AdapterBookCommentsList(comments, mActivityFrame);
		adapter.setBook(book);
	}

	@Override
	protected void initViews() {
		showCommentDialog = getIntent().getBooleanExtra(SHOW_COMMENT_DIALOG, false);

		llBannerAd = (LinearLayout) findViewById(R.id.llAd);
		listView = (LoadMoreListView) findViewById(R.id.listView);

		// Inflated against the list with attachToRoot false, so it gets list layout params; as a
		// header it takes list position 0.
		readsnsHeader = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_book_comment_readsns_header, listView, false);
		tvRSTopicCount = (TextView) readsnsHeader.findViewById(R.id.tvRSTopicCount);
		listView.addHeaderView(readsnsHeader);
	}

	@Override
	protected void setValuesForViews() {
		btnBack.setVisibility(View.VISIBLE);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("我要评论");
		tvTitle.setText(book.getBookName() + "的评论");
		tvTitle.setEllipsize(TextUtils.TruncateAt.MIDDLE);

		// The empty view cycles through loading (request started), empty (success) and refresh
		// (failure); this sets the text for the empty state.
		listView.getTvEmpty().setText("本书还没有评论\n快来第一个评论吧");
		listView.setEmptyViewEmpty();
	}

	@Override
	protected void setListeners() {
		listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void doLoadData() {
				startRequest();
			}
		});

		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A flag value of 1 means the author has disabled comments, so no further checks
				// run.
				if (book.getDisableComment() == 1) {
					MethodsUtil.showToast("此书作者已开启禁止评论");
					return;
				}
				// Accumulated reading time in seconds is stored per book under the book id as a
				// string key; anything under 600 blocks commenting, e.g. 540 seconds shows the
				// dialog with "540秒".
				int seconds = PreferencesUtilReadTime.getInstance(MyApp.mInstance).getInt("" + book.getBookId());
				if (seconds < 10 * 60) {
					String title = "提示";
					String content = "阅读本书累计时间超过10分钟才能评论，当前阅读本书累计时间：" + seconds + "秒";
					DialogUtil.showOneButtonDialog(mActivityFrame, title, content, "知道了", null, true);
					return;
				}

				// A true result from checkNBPhone stops here, so the compose dialog is never
				// opened.
				if (BusinessUtil.checkNBPhone(mActivityFrame)) {
					return;
				}

				showCommentDialog();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtract one for the header view at position 0: tapping position 1 gives index
				// 0, the first comment; the header and the load-more footer fall outside the range
				// and are ignored.
				int index = position - 1;
				if (index >= comments.size() || index < 0) {
					return;
				}
				ModelBookComment comment = comments.get(index);

				ModelUserInfo userInfo = AccountManager.getInstance().getUserInfo();
				boolean canAddBlackList = false;
				boolean canDeleteComment = false;
				
				//书作者可以将其他评论者加入黑名单,评论者本人可以删除自己的评论
				if(userInfo != null && userInfo.getId() == bookUserId && userInfo.getId() != comment.getUserId()){
					canAddBlackList = true;
				}
				
				if (userInfo != null && userInfo.getId() == comment.getUserId()) {
					canDeleteComment = true;
				}
				// Users with neither right go straight to the reply page; otherwise the action
				// dialog also offers the reply page as its first entry.
				if (!canAddBlackList && !canDeleteComment) {
					Intent intent = new Intent(mActivityFrame, ActivityReplyComment.class);
					intent.putExtra("book", book);
					intent.putExtra("comment", comment);
					intent.putExtra("bookUserId", bookUserId);
					startActivity(intent);
				} else {
					showAddBlackListDialog(comment, canAddBlackList, canDeleteComment);
				}
			}
		});

		readsnsHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivityFrame, ActivityBookRSTopicList.class);
				intent.putExtra("book", book);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void setAdapters() {
		listView.setAdapter(adapter);
	}

	@Override
	protected void initOver() {
		startRequest();
		// Posted 500 ms later and re-checks the disable flag, account binding and the phone flag
		// before opening the compose dialog.
		if (showCommentDialog) {
			//弹出评论框
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (book.getDisableComment() == 1) {
						return;
					}
					if(!BusinessUtil.isBindAccount()){
						return;
					}
					if(AccountManager.getInstance().getUserInfo().getNBPhone() == 1){
						return;
					}
					showCommentDialog();
				}
			}, 500);
		}
	}

	/**
	 * 开始网络请求
	 */
	private void startRequest() {
		// Each request, including load-more, puts the empty view into its loading state first.
		listView.setEmptyViewPbLoading();
		// Asks for page pageIndex with 20 entries per page; 20 also sets the full-page test below.
		HttpGetNovelCommentList.runTask(pageIndex, 20, book.getBookId(), 0, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBookComment>>() {
			// Left empty; the two-argument overload does the work because it also receives the
			// task, which carries the topic count, top comment, hot comments and author id.
			@Override
			public void responseSuccess(List<ModelBookComment> comments) {
			}
			
			@Override
			public void responseSuccess(List<ModelBookComment> comments, HttpRequestBaseTask<List<ModelBookComment>> t) {
				// The list parameter shadows the field, so the field is always reached through
				// ActivityBookComments.this.
				if (isFinishing()) {
					return;
				}
				//满一页时显示加载更多
				if (comments.size() >= 20) {
					// A full page of 20 suggests more may follow; e.g. 13 entries removes the
					// load-more footer.
					listView.addFooterLoadMore();
				} else {
					listView.removeFooterLoadMore();
				}
				
				HttpGetNovelCommentList task = (HttpGetNovelCommentList) t;
				//更新头部的帖子数
				if (task.getTopicCount() != -1 && pageIndex == 0) {
					// -1 marks a missing topic count; the header count is set only from the first
					// page.
					tvRSTopicCount.setText(task.getTopicCount() + "帖");
				}
				if (pageIndex == 0) {
					topComment = task.getTopComment();
				}
				// Without a top comment, hot comments (whenever present) are appended ahead of
				// this page's entries.
				if (topComment == null) {
					if (task.getHotComments() != null && task.getHotComments().size() > 0) {
						ActivityBookComments.this.comments.addAll(task.getHotComments());
					}
					ActivityBookComments.this.comments.addAll(comments);
				} else {
					if (pageIndex == 0) {
						// The top comment is inserted once, on the first page, at the head of the
						// list.
						ActivityBookComments.this.comments.add(topComment);
					}
					if (task.getHotComments() != null && task.getHotComments().size() > 0) {
						// Hot comments are placed in front of this page's entries so both pass
						// through the duplicate filter below; e.g. top T, hot [H1, H2], page [T,
						// C1] yields T, H1, H2, C1.
						comments.addAll(0, task.getHotComments());
					}
					for (ModelBookComment comment : comments) {
						if (comment.getId() != topComment.getId()) {
							ActivityBookComments.this.comments.add(comment);
						}
					}
				}
				// Only a positive author id overwrites the stored one, and it is passed to the
				// adapter too.
				if(task.getBookUserId() > 0){
					bookUserId = task.getBookUserId();
					adapter.setBookUserId(bookUserId);
				}
				adapter.notifyDataSetChanged();

				// Advanced only here, after the rows are added; the failure paths leave it
				// unchanged.
				pageIndex++;
				ActivityBookComments.this.listView.setEmptyViewEmpty();
			}
			
			@Override
			public void responseFailed(ModelHttpFailed failed, Object tag) {
				if (isFinishing()) {
					return;
				}
				listView.showRefresh();
				listView.setEmptyViewRefresh();
			}

			@Override
			public void responseException(Exception e, Object tag) {
				if (isFinishing()) {
					return;
				}
				listView.showRefresh();
				listView.setEmptyViewRefresh();
			}
		});
	}

	/**
	 * 显示发表评论的对话框
	 */
	private void showCommentDialog() {
		score = 0;
		final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_2);
		final View dialogView = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_dialog_comment, null);
		// Dialog width is the screen width minus 40 dp, e.g. 1080 px at density 3 gives 1080 - 120
		// = 960 px.
		int width = MethodsUtil.getScreenWidth() - (int) (40 * MethodsUtil.getScreenDensity());
		dialog.addContentView(dialogView, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setCanceledOnTouchOutside(false);

		TextView tvTitle = (TextView) dialogView.findViewById(R.id.tvTitle);
		tvTitle.setText(book.getBookName());

		final ImageView iv1 = (ImageView) dialogView.findViewById(R.id.iv1);
		final ImageView iv2 = (ImageView) dialogView.findViewById(R.id.iv2);
		final ImageView iv3 = (ImageView) dialogView.findViewById(R.id.iv3);
		final ImageView iv4 = (ImageView) dialogView.findViewById(R.id.iv4);
		final ImageView iv5 = (ImageView) dialogView.findViewById(R.id.iv5);
		final TextView tvPrompt = (TextView) dialogView.findViewById(R.id.tvPrompt);
		final EditText etComment = (EditText) dialogView.findViewById(R.id.etComment);
		final TextView tvWordCount = (TextView) dialogView.findViewById(R.id.tvWordCount);
		etComment.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the current character count against 1200; no limit is enforced in this
				// handler.
				tvWordCount.setText(etComment.getText().toString().length() + "／1200");
			}
		});

		// Tapping star n sets score to n and lights stars 1 to n, the rest off, with a matching
		// prompt text.
		iv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				score = 1;
				iv1.setBackgroundResource(R.drawable.star_on);
				iv2.setBackgroundResource(R.drawable.star_off);
				iv3.setBackgroundResource(R.drawable.star_off);
				iv4.setBackgroundResource(R.drawable.star_off);
				iv5.setBackgroundResource(R.drawable.star_off);
				tvPrompt.setText("两分差评,太垃圾了");
			}
		});
		iv2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				score = 2;
				iv1.setBackgroundResource(R.drawable.star_on);
				iv2.setBackgroundResource(R.drawable.star_on);
				iv3.setBackgroundResource(R.drawable.star_off);
				iv4.setBackgroundResource(R.drawable.star_off);
				iv5.setBackgroundResource(R.drawable.star_off);
				tvPrompt.setText("四分中评,差强人意,不怎么好");
			}
		});
		iv3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				score = 3;
				iv1.setBackgroundResource(R.drawable.star_on);
				iv2.setBackgroundResource(R.drawable.star_on);
				iv3.setBackgroundResource(R.drawable.star_on);
				iv4.setBackgroundResource(R.drawable.star_off);
				iv5.setBackgroundResource(R.drawable.star_off);
				tvPrompt.setText("六分中评,还行,将就看");
			}
		});
		iv4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				score = 4;
				iv1.setBackgroundResource(R.drawable.star_on);
				iv2.setBackgroundResource(R.drawable.star_on);
				iv3.setBackgroundResource(R.drawable.star_on);
				iv4.setBackgroundResource(R.drawable.star_on);
				iv5.setBackgroundResource(R.drawable.star_off);
				tvPrompt.setText("八分好评,不错,我喜欢");
			}
		});
		iv5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				score = 5;
				iv1.setBackgroundResource(R.drawable.star_on);
				iv2.setBackgroundResource(R.drawable.star_on);
				iv3.setBackgroundResource(R.drawable.star_on);
				iv4.setBackgroundResource(R.drawable.star_on);
				iv5.setBackgroundResource(R.drawable.star_on);
				tvPrompt.setText("十分好评,非常好,极力点赞");
			}
		});

		Button btnComment = (Button) dialogView.findViewById(R.id.btnComment);
		btnComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Throttle: a second attempt within 20,000 ms of the last successful post is
				// refused, e.g. 15 seconds after one.
				long systemtime = System.currentTimeMillis();
				if (systemtime - lastPublishTime < 20 * 1000) {
					MethodsUtil.showCenterToast("不能评论得太频繁了!");
					return;
				}

				String comment = etComment.getText().toString();
				// Text that is empty after trimming is rejected; the untrimmed text is what gets
				// sent.
				if (comment.trim().length() == 0) {
					MethodsUtil.showCenterToast("评论不能为空");
					return;
				}
				// A non-null result carries the matched keyword and its start and end positions,
				// which are highlighted in the edit text.
				ModelIllegalPos illegalPos = BusinessUtil.checkIllegalContent(comment);
				if (illegalPos != null) {
					// 获取焦点
					etComment.clearFocus();
					// Focus is cleared and requested again so the edit text holds focus when the
					// range is selected.
					etComment.requestFocus();
					// 选中不合法的字符
					etComment.setSelection(illegalPos.getStartPos(), illegalPos.getEndPos());

					String title = "提示";
					String content = "内容中含有'" + illegalPos.getKeyword() + "'等敏感词,无法发布,请先修改!";
					DialogUtil.showOneButtonDialog(mActivityFrame, title, content, "知道了", null, true);
					return;
				}

				MethodsUtil.hideKeybord(dialogView);

				// Cancelling the progress dialog clears mAddBookComment, which makes every
				// callback below skip its work.
				showProgressDialog("正在发送数据", new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						mAddBookComment = null;
					}
				});
				// Sends the book id as a string, the typed text and the chosen score, which is 0
				// if no star was tapped.
				mAddBookComment = HttpAddBookComment.runTask("" + book.getBookId(), 0, comment, score, new HttpRequestBaseTask.OnHttpRequestListener<ModelBookComment>() {
					@Override
					public void responseSuccess(ModelBookComment comment) {
					}
					
					@Override
					public void responseSuccess(ModelBookComment comment, HttpRequestBaseTask<ModelBookComment> task) {
						// Identity check against the stored task drops results from a cancelled or
						// replaced post.
						if (task != mAddBookComment || isFinishing()) {
							return;
						}
						dismissProgressDialog();
						dialog.dismiss();

						// The new comment goes to index 0, above any top and hot comments, without
						// reloading the list.
						ActivityBookComments.this.comments.add(0, comment);
						adapter.notifyDataSetChanged();

						// After this toast lastPublishTime is recorded, which arms the 20-second
						// throttle.
						MethodsUtil.showToast("评论成功");
						// 记录评论发表时间
						lastPublishTime = System.currentTimeMillis();
					}

					@Override
					public void responseFailed(ModelHttpFailed failed, Object tag) {
						if (tag != mAddBookComment || isFinishing()) {
							return;
						}
						dismissProgressDialog();
						// A failure shows a dialog only when the server supplied a non-empty
						// message.
						if (failed != null && failed.getValue() != null && failed.getValue().length() > 0) {
							String title = "提示";
							String content = "" + failed.getValue();
							DialogUtil.showOneButtonDialog(mActivityFrame, title, content, "知道了", null, true);
						}
					}

					@Override
					public void responseException(Exception e, Object tag) {
						if (tag != mAddBookComment || isFinishing()) {
							return;
						}
						dismissProgressDialog();

						if (e != null) {
							try {
								String title = "提示";
								// Only the exception's class is shown to the user.
								String content = "发布失败," + e.getClass();
								DialogUtil.showOneButtonDialog(mActivityFrame, title, content, "知道了", null, true);
							} catch (Exception err) {
								e.printStackTrace();
							}
						}
					}
				});
			}
		});

		dialog.show();
	}

	/**
	 * Lets other code read or reset the throttle timestamp used by the post button.
	 */
	public long getLastPublishTime() {
		return lastPublishTime;
	}

	public void setLastPublishTime(long lastPublishTime) {
		this.lastPublishTime = lastPublishTime;
	}

	/**
	 * 封禁评论用户/删除
	 * 
	 * @param comment
	 * @param canAddBlackList
	 * @param canDeleteComment
	 */
	private void showAddBlackListDialog(final ModelBookComment comment, final boolean canAddBlackList, boolean canDeleteComment) {
		// Every dialog offers the reply page and cancel; the blacklist and delete entries and
		// their separators are shown only when the matching flag is true.
		final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
		View dialogView = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_dialog_add_blacklist, null);
		int width = MethodsUtil.getScreenWidth() - (int) (40 * MethodsUtil.getScreenDensity());
		dialog.addContentView(dialogView, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setCanceledOnTouchOutside(false);

		TextView tvConversation = (TextView) dialogView.findViewById(R.id.tvConversation);
		tvConversation.setText("查看回复");
		tvConversation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();

				Intent intent = new Intent(mActivityFrame, ActivityReplyComment.class);
				intent.putExtra("book", book);
				intent.putExtra("comment", comment);
				intent.putExtra("bookUserId", bookUserId);
				startActivity(intent);
			}
		});

		ImageView ivLine2 = (ImageView) dialogView.findViewById(R.id.ivLine2);
		TextView tvAddBlackList = (TextView) dialogView.findViewById(R.id.tvAddBlackList);
		if(canAddBlackList){
			ivLine2.setVisibility(View.VISIBLE);
			tvAddBlackList.setVisibility(View.VISIBLE);
			tvAddBlackList.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					// The confirmation names the commenter by the comment's device value.
					String content = "你确定要将\"" + comment.getDevice() + "\"加入黑名单吗?加入后TA将无法再评论本书";
					DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", content, "取消", null, "确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startAddBlackListRequest(comment);
						}
					}, true);
				}
			});
		}else{
			ivLine2.setVisibility(View.GONE);
			tvAddBlackList.setVisibility(View.GONE);
		}
		
		ImageView ivLine3 = (ImageView) dialogView.findViewById(R.id.ivLine3);
		TextView tvDelComment = (TextView) dialogView.findViewById(R.id.tvDelComment);
		if (canDeleteComment) {
			ivLine3.setVisibility(View.VISIBLE);
			tvDelComment.setVisibility(View.VISIBLE);
			tvDelComment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();

					String commentStr = comment.getComment();
					// Long comments are cut for the prompt, e.g. a 25-character comment shows its
					// first 20 characters followed by "...".
					if (commentStr != null && commentStr.length() > 20) {
						commentStr = commentStr.substring(0, 20) + "...";
					}
					String content = "你确定要删除\"" + commentStr + "\"这条评论吗?\n删除后无法恢复!";
					DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", content, "取消", null, "确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startDeleteCommentRequest(comment);
						}
					}, true);
				}
			});
		} else {
			ivLine3.setVisibility(View.GONE);
			tvDelComment.setVisibility(View.GONE);
		}

		TextView tvCancel = (TextView) dialogView.findViewById(R.id.tvCancel);
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Submits the commenter's user id and the comment id; on success the server's reply string is
	 * shown, and the list is left as is.
	 */
	private void startAddBlackListRequest(final ModelBookComment comment) {
		showProgressDialog("正在发送请求...", null);

		HttpAddBlackList.runTask(comment.getUserId(), 0, comment.getId(), 0, new HttpRequestBaseTask.OnHttpRequestListener<String>() {
			@Override
			public void responseSuccess(String str) {
			}
			
			@Override
			public void responseSuccess(String str, HttpRequestBaseTask<String> task) {
				if (isFinishing()) {
					return;
				}
				dismissProgressDialog();
				// Appending "" turns a null reply into the text "null" rather than passing null to
				// the toast.
				MethodsUtil.showToast(str + "");
			}

			@Override
			public void responseFailed(ModelHttpFailed failed, Object tag) {
				if (isFinishing()) {
					return;
				}
				dismissProgressDialog();
			}

			@Override
			public void responseException(Exception e, Object tag) {
				if (isFinishing()) {
					return;
				}
				dismissProgressDialog();
			}
		});
	}

	private void startDeleteCommentRequest(final ModelBookComment comment) {
		ModelUserInfo userInfo = AccountManager.getInstance().getUserInfo();
		// Without a logged-in user nothing is sent and no progress dialog appears.
		if (userInfo == null) {
			return;
		}

		showProgressDialog("正在发送请求...", null);

		// Identifies the requester by open id and the comment by its id.
		HttpDeleteComment.runTask(userInfo.getOpenId(), comment.getId(), new HttpRequestBaseTask.OnHttpRequestListener<String>() {
			@Override
			public void responseSuccess(String str) {
			}
			
			@Override
			public void responseSuccess(String str, HttpRequestBaseTask<String> task) {
				if (isFinishing()) {
					return;
				}
				dismissProgressDialog();
				MethodsUtil.showToast(str + "");
				// List.remove matches with equals, so the passed comment is removed if present;
				// the page index is left unchanged.
				comments.remove(comment);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void responseFailed(ModelHttpFailed failed, Object tag) {
				if (isFinishing()) {
					return;
				}
				dismissProgressDialog();
			}

			@Override
			public void responseException(Exception e, Object tag) {
				if (isFinishing()) {
					return;
				}
				dismissProgressDialog();
			}
		});
	}
}
