/*
 * Shows the comment list for the audio book passed in the intent and lets the user post a rated
 * comment or manage an existing one. The book read in initValues is used by the title, the list
 * requests, the comment dialog and the reply screen. The adapter holds the same comments list the
 * activity changes, so each paging, posting or deleting change is followed by
 * notifyDataSetChanged. Paging runs through startRequest: initOver loads the first page, and the
 * list's load-more callback loads each later one. The post and delete requests update the list in
 * place and do not reload it.
 */
package com.lannezo.ytaonovel.audio;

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
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.audio.http.HttpAddAudioBookComment;
import com.lannezo.ytaonovel.audio.http.HttpDeleteAudioComment;
import com.lannezo.ytaonovel.audio.http.HttpGetAudioBookCommentList;
import com.lannezo.ytaonovel.audio.model.ModelAudioBook;
import com.lannezo.ytaonovel.audio.model.ModelAudioBookComment;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelUserInfo;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 听书的评论
 */
public class ActivityAudioBookComments extends ActivityFrame{

	/**
	 * Intent extra key under which the caller passes the ModelAudioBook; initValues casts the
	 * serializable extra under this key.
	 */
	public static final String BOOK = "book";//书籍参数
	/**
	 * Backing list shared with the adapter: it holds hot comments and normal comments from each
	 * page, and new posts are inserted at index 0.
	 */
	private List<ModelAudioBookComment> comments;
	private AdapterAudioBookCommentsList adapter;
	private LoadMoreListView listView;
	/**
	 * Zero-based page sent to the list request; it advances only after a successful load, so a
	 * failed request retries the same page.
	 */
	private int pageIndex = 0; 
	/**
	 * Time in milliseconds of the last successful post in this activity; it starts at 0, so the
	 * first post is never throttled.
	 */
	private long lastPublishTime;
	private ModelAudioBook book;
	/**
	 * Post request in flight; callbacks compare against it so that responses from a cancelled or
	 * replaced request are ignored.
	 */
	private HttpAddAudioBookComment mAddBookComment;
	/**
	 * Star rating from 1 to 5 set by the star taps; it is reset to 0 each time the dialog opens,
	 * so a post with no tapped star sends 0.
	 */
	private int score;
	
	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_audio_activity_book_comments);
	}

	@Override
	protected void initValues() {
		book = (ModelAudioBook) getIntent().getSerializableExtra(BOOK);
		
		comments = new ArrayList<>();
		adapter = new AdapterAudioBookCommentsList(comments, mActivityFrame);
		adapter.setBook(book);
	}

	@Override
	protected void initViews() {
		listView = (LoadMoreListView) findViewById(R.id.listView);
	}

	@Override
	protected void setValuesForViews() {
		btnBack.setVisibility(View.VISIBLE);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("我要评论");
		
		tvTitle.setText(book.getName() + "的评论");
		//定义title超过最大长度的中部省略号样式
		tvTitle.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		
		listView.getTvEmpty().setText("本书还没有评论\n快来第一个评论吧");
		listView.setEmptyViewEmpty();
	}

	@Override
	protected void setListeners() {
		listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
			
			@Override
			public void doLoadData() {
				startRequest();				
			}
		});
		
		btnRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showCommentDialog();
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions outside the comment list, such as the load-more footer row, are
				// ignored.
				if (position >= comments.size() || position < 0)
					return;
				ModelAudioBookComment comment = comments.get(position);
				
				boolean handleBySelf = false;
				ModelUserInfo userInfo = AccountManager.getInstance().getUserInfo();
				// The options dialog is shown when the logged-in user wrote the comment or has id
				// 4; everyone else, including a logged-out user, goes straight to the reply
				// screen.
				if (userInfo != null && (userInfo.getId() == comment.getUserId() || userInfo.getId() == 4))
					handleBySelf = true;
				//如果是自己的评论或是不是自己的评论但是是管理员
				if (handleBySelf) {
					showAddBlackListDialog(comment);
				}else {					
					Intent intent = new Intent(mActivityFrame, ActivityAudioCommentReply.class);
					intent.putExtra("book", book);
					intent.putExtra("comment", comment);
					startActivity(intent);
				}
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
	}

	/**
	 * Loads page pageIndex with 20 comments per page for the current book and appends the result
	 * to the list; the spinner is shown while it waits.
	 */
	private void startRequest() {
		listView.setEmptyViewPbLoading();
		
		HttpGetAudioBookCommentList.runTask(pageIndex, 20, book.getId(), 0, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelAudioBookComment>>() {
			
			@Override
			public void responseSuccess(List<ModelAudioBookComment> data) {
			}
			
			@Override
			public void responseSuccess(List<ModelAudioBookComment> data, HttpRequestBaseTask<List<ModelAudioBookComment>> task) {
				// The request can finish after the activity is closing, so UI updates are skipped
				// then.
				if (isFinishing())
					return;
				// A full page of 20 suggests more may follow, so the load-more footer stays; for
				// example, 13 results mean the last page, so the footer is removed.
				if (data.size() >= 20)// 判断是否加入FooterLoadMore事件
					listView.addFooterLoadMore();
				else
					listView.removeFooterLoadMore();
				HttpGetAudioBookCommentList httpTask = (HttpGetAudioBookCommentList) task;
				// Hot comments from the task are appended before the page's normal comments, and
				// this is repeated for every page that returns them.
				if (null != httpTask.getHotComments() && httpTask.getHotComments().size() > 0) {
					comments.addAll(httpTask.getHotComments());//热门评论列表  
				}
				comments.addAll(data);//新的评论列表  
				adapter.notifyDataSetChanged(); 
				pageIndex ++;
				listView.setEmptyViewEmpty(); 
			}
			
			@Override
			public void responseFailed(ModelHttpFailed errorStr, Object tag) {
				if (isFinishing())
					return;
				// On failure the list shows its refresh state so the user can retry; pageIndex is
				// unchanged.
				listView.showRefresh();
				listView.setEmptyViewRefresh();
			}
			
			@Override
			public void responseException(Exception e, Object tag) {
				if (isFinishing())
					return;
				listView.showRefresh();
				listView.setEmptyViewRefresh();
			}
		});
	}

	/**
	 * 显示评论对话框
	 */
	private void showCommentDialog() {
		// Resets the rating so a value from an earlier dialog is not reused.
		score = 0;
		final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_2);
		final View contentView = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_dialog_comment, null);
		// Dialog width is the screen width minus 40 dp, for example 1080 px at density 3 gives
		// 1080 - 120 = 960 px.
		int width = MethodsUtil.getScreenWidth() - (int) (40 * MethodsUtil.getScreenDensity()); 
		dialog.addContentView(contentView, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setCanceledOnTouchOutside(false);
		TextView tvTitle = (TextView) contentView.findViewById(R.id.tvTitle);
		tvTitle.setText(book.getName());
		final ImageView iv1 = (ImageView)contentView.findViewById(R.id.iv1);
		final ImageView iv2 = (ImageView)contentView.findViewById(R.id.iv2);
		final ImageView iv3 = (ImageView)contentView.findViewById(R.id.iv3);
		final ImageView iv4 = (ImageView)contentView.findViewById(R.id.iv4);
		final ImageView iv5 = (ImageView)contentView.findViewById(R.id.iv5);
		final TextView tvPrompt = (TextView) contentView.findViewById(R.id.tvPrompt);
		tvPrompt.setText("你想给这部作品打几分?");
		final EditText etComment = (EditText) contentView.findViewById(R.id.etComment);
		final TextView tvWordCount = (TextView) contentView.findViewById(R.id.tvWordCount);
		etComment.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Shows the current character count against 1200, for example "35／1200".
				tvWordCount.setText(etComment.getText().toString().length() + "／" + 1200);
			}
		});
		
		View.OnClickListener listener;
		// Each star sets score to its own number, lights that star and every star before it, dims
		// the rest and changes the prompt text.
		iv1.setOnClickListener(listener = new View.OnClickListener() {
			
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
		
		Button btnComment = (Button) contentView.findViewById(R.id.btnComment);
		btnComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				//判读评论时间间隔是否超过20秒
				if(System.currentTimeMillis() - lastPublishTime < 20 * 1000) {
					MethodsUtil.showCenterToast("不能评论得太频繁了!");
					return;
				}
				
				//判断评论内容是否为空
				String comment = etComment.getText().toString();
				// Comments that are empty or only whitespace are rejected, but the untrimmed text
				// is what gets sent.
				if (comment.trim().length() == 0) {
					MethodsUtil.showCenterToast("评论不能为空");
					return;
				}
				
				MethodsUtil.hideKeybord(contentView);
				// 1.判断账号是否登陆
				if (!BusinessUtil.isBindAccount()) {
					AccountManager.promptLogin(mActivityFrame);
					return;
				}
				
				//显示进度框
				showProgressDialog("正在发送数据", new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						// Cancelling the progress dialog clears the request field, so the later
						// callbacks fail the identity check and do nothing.
						mAddBookComment = null;
					}
				});
				
				// Sends the book id as a string, the comment text and the star score; the returned
				// task is stored so callbacks can confirm they belong to this request.
				mAddBookComment = HttpAddAudioBookComment.runTask(book.getId() + "", 0, comment, score, new HttpRequestBaseTask.OnHttpRequestListener<ModelAudioBookComment>() {

					@Override
					public void responseSuccess(ModelAudioBookComment data) {
						
					}

					@Override
					public void responseSuccess(ModelAudioBookComment data, HttpRequestBaseTask<ModelAudioBookComment> task) {
						// Handles only the current request; a stale or cancelled one returns here
						// without touching the dialog or list.
						if(task !=mAddBookComment|| isFinishing())
							return;
						dismissProgressDialog();
						dialog.dismiss();
						// The new comment goes to the top of the list without a reload; the
						// throttle clock starts only after this success.
						comments.add(0, data);
						adapter.notifyDataSetChanged();
						MethodsUtil.showToast("评论成功");
						
						lastPublishTime = System.currentTimeMillis();
					}

					@Override
					public void responseFailed(ModelHttpFailed errorStr, Object tag) {
						if(tag != mAddBookComment|| isFinishing())
							return;
						dismissProgressDialog();
						// The server's error text is shown only when it is present and non-empty;
						// otherwise the failure is silent apart from closing the progress dialog.
						if(errorStr != null && errorStr.getValue() != null && errorStr.getValue().length() > 0){
							DialogUtil.showOneButtonDialog(mActivityFrame, "提示", errorStr.getValue(), "知道了" , null, true);
						}
					}

					@Override
					public void responseException(Exception e, Object tag) {
						if(tag != mAddBookComment || isFinishing())
							return;
						dismissProgressDialog();
						if(e != null){
							// The message shows only the exception's class, not its message.
							String tip  = "发布失败," + String.valueOf(e.getClass());
							DialogUtil.showOneButtonDialog(mActivityFrame, "提示", tip, "知道了" , null, true);
						}
						
					}
				});
			}
		});
		dialog.show();		
	}

	/**
	 * 获取最后一次发送评论的时间(防止恶意评论)
	 * @return 上次评论时间
	 */
	public long getLastPublishTime() {
		return lastPublishTime;
	}
	
	/**
	 * 设置最后一次发送评论的时间
	 * @param time 本次评论时间
	 */
	public void setLastPublishTime(long time) {
		lastPublishTime = time;
	}
	
	/**
	 * Options dialog for a comment the user may manage: it hides the blacklist entry and its
	 * divider, and offers viewing replies, deleting, or cancelling.
	 */
	private void showAddBlackListDialog(final ModelAudioBookComment temp) {
		final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
		View contentView = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_dialog_add_blacklist, null);
		int width = MethodsUtil.getScreenWidth() - (int) (40 * MethodsUtil.getScreenDensity()); 
		dialog.addContentView(contentView, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setCanceledOnTouchOutside(false);
		TextView tvConversation = (TextView) contentView.findViewById(R.id.tvConversation);
		TextView tvAddBlackList = (TextView) contentView.findViewById(R.id.tvAddBlackList);
		TextView tvDelComment = (TextView) contentView.findViewById(R.id.tvDelComment);
		ImageView ivLine2 = (ImageView) contentView.findViewById(R.id.ivLine2);
		ImageView ivLine3 = (ImageView) contentView.findViewById(R.id.ivLine3);
		// This dialog layout also has a blacklist row, which is hidden here.
		ivLine2.setVisibility(View.GONE);
		tvAddBlackList.setVisibility(View.GONE);
		tvConversation.setText("查看回复");
		
		tvConversation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Opens the reply screen with the same book and comment extras that the list click
				// uses for other users.
				Intent intent = new Intent(mActivityFrame, ActivityAudioCommentReply.class);
				intent.putExtra("book", book);
				intent.putExtra("comment", temp);
				startActivity(intent);
			}
		});
		
		//删除评论功能
		ivLine3.setVisibility(View.VISIBLE);
		tvDelComment.setVisibility(View.VISIBLE);
		tvDelComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				String comment = temp.getComment();
				// Long comments are cut for the confirmation text, for example a 25-character
				// comment shows its first 20 characters followed by "...".
				if(comment != null && comment.length() > 20){
					comment = comment.substring(0, 20) + "...";
				}
				
				String msg = "你确定要删除\"" + comment + "\"这条评论吗?\n删除后无法恢复!";
				DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", msg , "取消", null, "确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// The delete request is sent only after the user confirms in the second
						// dialog.
						startDeleteCommentRequest(temp);
					}
				}, true);
			}
		});
		TextView tvCancel = (TextView) contentView.findViewById(R.id.tvCancel);
		tvCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Deletes the comment on the server using the current user's open id and the comment id, then
	 * removes it from the local list on success.
	 */
	private void startDeleteCommentRequest(final ModelAudioBookComment temp) {
		ModelUserInfo userInfo = AccountManager.getInstance().getUserInfo();
		// Without a logged-in user there is no open id, so nothing is sent and no progress dialog
		// appears.
		if(userInfo == null){
			return;
		}
		showProgressDialog("正在发送请求...", null);
		HttpDeleteAudioComment.runTask(userInfo.getOpenId(), temp.getId(), new HttpRequestBaseTask.OnHttpRequestListener<String>() {
			
			@Override
			public void responseSuccess(String data) {
			}
			
			@Override
			public void responseSuccess(String data, HttpRequestBaseTask<String> task) {
				if(isFinishing()){
					return;
				}
				dismissProgressDialog();
				// Shows whatever text the server returned as the result message.
				MethodsUtil.showToast("" + data);
				// Removes the same comment object that was chosen from the list, so the list
				// updates without refetching.
				comments.remove(temp);
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void responseFailed(ModelHttpFailed errorStr, Object tag) {
				if(isFinishing()){
					return;
				}
				// On failure or exception only the progress dialog is closed, and the comment
				// stays in the list.
				dismissProgressDialog();
			}
			
			@Override
			public void responseException(Exception e, Object tag) {
				if(isFinishing()){
					return;
				}
				dismissProgressDialog();
			}
		});
		
	}

}
