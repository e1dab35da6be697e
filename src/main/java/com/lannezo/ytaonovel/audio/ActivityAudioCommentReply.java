/*
 * Shows one audio-book comment in a list header, with a paged list of its replies below, and lets
 * the user post replies, praise the comment, flip the reply order and delete, blacklist or
 * converse from a chosen reply. initValues reads the intent extras and creates the adapter over
 * the shared replys list. initViews inflates the header and finds its views, setValuesForViews
 * fills them, and initOver loads the first page through startRequest, which later load-more and
 * pull-down refreshes reuse. The replyFloor, replyUserId, replyUserName and replyContentSimple
 * fields hold the target of the next reply: floor 0 means the main comment, and updateReplyFloor
 * or the reply label change it. Request task fields let stale callbacks be told apart from current
 * ones.
 */
package com.lannezo.ytaonovel.audio;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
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
import com.lannezo.ytaonovel.asynctask.HttpAddBlackList;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.audio.http.HttpAddAudioBookCommentReply;
import com.lannezo.ytaonovel.audio.http.HttpDeleteAudioCommentReply;
import com.lannezo.ytaonovel.audio.http.HttpGetAudioBookCommentReplyList;
import com.lannezo.ytaonovel.audio.http.HttpPraiseAudioComment;
import com.lannezo.ytaonovel.audio.model.ModelAudioBook;
import com.lannezo.ytaonovel.audio.model.ModelAudioBookComment;
import com.lannezo.ytaonovel.audio.model.ModelAudioBookCommentReply;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.control.PullToRefreshView;
import com.lannezo.ytaonovel.control.RateControl;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.PreferencesUtil;
import com.lannezo.ytaonovel.util.PreferencesUtilPraiseAudioComment;

import java.util.ArrayList;
import java.util.List;

/**
 * 书评回复列表
 */
public class ActivityAudioCommentReply extends ActivityFrame {

	public static final String BOOK = "book";
	public static final String BOOK_USER_ID = "bookUserId";
	public static final String COMMENT = "comment";
	public static final String COMMENT_ID = "commentId";
	private ModelAudioBook mBook;
	/**
	 * Id of the book's author, compared with the signed-in user's id in showAddBlackListDialog to
	 * grant author options; 0 when the extra is absent.
	 */
	private int bookUserId;
	/**
	 * Id used for every reply-list, reply-send and praise request, and as the key of the stored
	 * praise flag.
	 */
	private int commentId;
	private ModelAudioBookComment mComment;
	private EditText etContent;
	private TextView tvOrder;
	private TextView tvLimit;
	private Button btnSend;
	private ImageView ivTop;
	private LoadMoreListView listView;
	private View viewHead;
	// 头部
	private ImageView ivHead;
	private TextView tvNickName;
	private TextView tvCity;
	private TextView       tvPraiseCount      ;
	private TextView       tvReplyCount       ;
	private TextView tvComment;
	private TextView tvPublishTime;
	private RateControl rateControl;
	private ImageView ivUserFlag;

	private AdapterAudioCommentReplyList adapter;
	private PullToRefreshView pullRefreshView;
	private List<ModelAudioBookCommentReply> replys;
	/**
	 * Holds the running send task so its callbacks can check they still belong to the current
	 * request; nulled when the progress dialog is cancelled.
	 */
	private HttpAddAudioBookCommentReply mAddCommentReply;
	private HttpDeleteAudioCommentReply mHttpDeleteCommentReply;
	/**
	 * Zero-based page the next startRequest asks for; reset to 0 on pull-down refresh and advanced
	 * after each successful page.
	 */
	private int pageIndex = 0;

	/**
	 * Floor of the reply the next message answers; 0 targets the main comment itself.
	 */
	private int replyFloor;
	private int replyUserId;
	private String replyUserName;
	private String replyContentSimple;

	public static final int REQUEST_CODE_CONV = 0x11;
	/**
	 * True from the start of a list request until any of its callbacks runs; only the order toggle
	 * checks it.
	 */
	private boolean isRequesting;

	@Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_comment_reply);
    }

	@Override
	protected void initValues() {
		bookUserId = getIntent().getIntExtra(BOOK_USER_ID, 0);
		mBook = (ModelAudioBook) getIntent().getSerializableExtra(BOOK);
		mComment = (ModelAudioBookComment) getIntent().getSerializableExtra(COMMENT);
		// A passed comment object wins; without one only the COMMENT_ID extra is known, and
		// startRequest then asks the server to return the comment as well.
		if(mComment!=null){
		commentId=mComment.getId();
		}else{
			commentId=getIntent().getIntExtra(COMMENT_ID, 0);
		}
		
		replys = new ArrayList<ModelAudioBookCommentReply>();
		// The adapter keeps this same list, so later edits to replys followed by
		// notifyDataSetChanged update the screen; initValues must run before setAdapters for the
		// adapter to exist.
		adapter = new AdapterAudioCommentReplyList(replys, mActivityFrame);
	}

	@Override
	protected void initViews() {
		etContent = (EditText) findViewById(R.id.etContent);
		tvOrder = (TextView) findViewById(R.id.tvOrder);
		btnSend = (Button) findViewById(R.id.btnSend);
		ivTop = (ImageView) findViewById(R.id.ivTop);
		tvLimit = (TextView) findViewById(R.id.tvLimit);
		listView = (LoadMoreListView) findViewById(R.id.listView);
		pullRefreshView = (PullToRefreshView) findViewById(R.id.pullRefreshView);
		pullRefreshView.setNeedPullDownUpdate(true);
		// Only pull-down refresh is enabled here; further pages come from the list's own load-more
		// footer.
		pullRefreshView.setNeedPullHighLoadMore(false);

		viewHead = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_comment_reply_list_header, null);
		
		ivHead = (ImageView) viewHead.findViewById(R.id.ivHead);
		ivUserFlag = (ImageView) viewHead.findViewById(R.id.ivUserFlag);
		tvComment= (TextView) viewHead.findViewById(R.id.tvComment);
		tvPraiseCount= (TextView) viewHead.findViewById(R.id.tvPraiseCount);
		tvReplyCount= (TextView) viewHead.findViewById(R.id.tvReplyCount);
		tvPublishTime= (TextView) viewHead.findViewById(R.id.tvPublishTime);
		tvNickName= (TextView) viewHead.findViewById(R.id.tvDevice);
		tvCity= (TextView) viewHead.findViewById(R.id.tvCity);
		rateControl = (RateControl) viewHead.findViewById(R.id.rateControl);
		
		// The header becomes list position 0, so item positions from the list are one higher than
		// indexes into replys.
		listView.addHeaderView(viewHead);
	}

	@Override
	protected void setValuesForViews() {
		btnBack.setVisibility(View.VISIBLE);
		tvTitle.setText("回复列表");

		// Skipped while the comment is unknown; the method runs again from startRequest once the
		// server supplies it.
		if (mComment != null) {
			if(mComment.getHide()==1){
				tvComment.setText("此评论内容已被本书作者隐藏");
			}else{
				tvComment.setText(mComment.getComment().trim());
			}
			tvPublishTime.setText(MethodsUtil.formatTimeToString(mComment.getPublishTime()));
			// The stored score is doubled before it reaches the rate control, e.g. a score of 4 is
			// set as 8.
			rateControl.setScore(mComment.getScore() * 2);

			BusinessUtil.setUserFlagView(mComment.getUserIsSigned(), mComment.getUserSignLevel(), mComment.isUserIsVip(), ivUserFlag);

			if( mComment.isUserIsVip()){
				tvNickName.setTextColor(Color.parseColor("#eb3d00"));
			}else{
				tvNickName.setTextColor(Color.parseColor("#888888"));
			}
			tvNickName.setText(BusinessUtil.getUserRemarkName(mComment.getUserId(), mComment.getDevice()));
			tvPraiseCount.setText(mComment.getPraiseCount() + "");
			tvReplyCount.setText("回复");
			MethodsUtil.setImageViewImageRound(mComment.getUserHead(), ivHead);
			
			// Sex 0 shows the male icon and 1 the female icon; any other value clears the
			// drawable.
			if(mComment.getUserSex()==0){
				tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_male, 0);
			}else if(mComment.getUserSex()==1){
				tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_female, 0);
			}else{
				tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			
			if(mComment.getUserCity()!=null&&mComment.getUserCity().length()>0){
				tvCity.setVisibility(View.VISIBLE);
				// Commas are stripped from the city and the rest is bracketed, e.g. "A,B" becomes
				// "[AB]".
				tvCity.setText("["+mComment.getUserCity().replace(",", "")+"]");
			}else{
				tvCity.setVisibility(View.GONE);
			}
		}

		// The order preference defaults to whatever getInt returns for a missing key; only the
		// value 1 picks the first label and icon, anything else the second.
		int replySort = PreferencesUtil.getInstance(mActivityFrame).getInt("replySort");
		if (replySort == 1) {
			tvOrder.setText("切为倒序");
			tvOrder.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.section_reverse, 0);
		} else {
			tvOrder.setText("切为正序");
			tvOrder.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.section_sequence, 0);
		}

		// Each fill of the header resets the reply target to the main comment, including the
		// refill after the comment arrives from the server.
		if (mComment != null) {
			replyFloor = 0;
			replyContentSimple = mComment.getComment();
			replyUserName = mComment.getDevice();
			replyUserId = mComment.getUserId(); 
		}
	}

	@Override
	protected void setListeners() {

		ivHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mComment == null) {
					return;
				}
				BusinessUtil.requestPlayerInfo(mActivityFrame,mComment.getUserId());
			}
		});

		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// When checkNBPhone returns true the send is abandoned with nothing else done
				// here.
				if (BusinessUtil.checkNBPhone(mActivityFrame)) {
					return;
				}

				String content = etContent.getText().toString();
				if (content.length() == 0) {
					MethodsUtil.showToast("请输入评论");
					return;
				}

				MethodsUtil.hideKeybord(mActivityFrame);
				startReplyRequest(content);
			}
		});

		etContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable editable) {

				int length = etContent.getText().toString().length();

				// The counter appears only from 150 characters up, e.g. 200 characters shows
				// "200/1200"; no cap is applied in this watcher.
				if (length >= 150) {
					tvLimit.setVisibility(View.VISIBLE);
					tvLimit.setText(length + "/1200");
				} else {
					tvLimit.setVisibility(View.GONE);
				}
			}
		});

		listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// The back-to-top button appears once the first visible row index passes 20,
				// counting the header as row 0.
				if (firstVisibleItem > 20) {
					ivTop.setVisibility(View.VISIBLE);
				} else {
					ivTop.setVisibility(View.GONE);
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView v, int s) {
			}

			@Override
			public void doLoadData() {
				// Load-more reuses startRequest, which fetches the page at the current pageIndex
				// and appends it.
				startRequest();
			}
		});

		tvPraiseCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mComment == null) {
					return;
				}
				if (AccountManager.getInstance().getUserInfo() != null) {
					// When the signed-in user wrote the comment, tapping the count opens the list
					// of who praised it rather than praising it.
					if (mComment.getUserId() == AccountManager.getInstance().getUserInfo().getId()) {
						Intent intent = new Intent(mActivityFrame, ActivityAudioCommentPraiseList.class);
						intent.putExtra("commentId", mComment.getId());
						startActivity(intent);
						return;
					}
				}

				// The flag is stored per comment id as a string key; the value 1 means this device
				// already praised it.
				int isPraised = PreferencesUtilPraiseAudioComment.getInstance(mActivityFrame).getInt("" + commentId);

				if (isPraised == 1) {
					MethodsUtil.showToast("已经赞过了");
				} else {
					// The praise is recorded and shown before the request runs. On failure or
					// exception the stored flag is removed and the shown count is lowered again, so
					// the comment can be praised again.
					PreferencesUtilPraiseAudioComment.getInstance(mActivityFrame).putInt("" + commentId, 1);
					mComment.setPraiseCount(mComment.getPraiseCount() + 1);
					tvPraiseCount.setText(mComment.getPraiseCount() + "");
					HttpPraiseAudioComment.runTask( commentId, new HttpRequestBaseTask.OnHttpRequestListener<String>() {
						
						@Override
						public void responseSuccess(String t) {
						}
						
						@Override
						public void responseSuccess(String t, HttpRequestBaseTask<String> task) {
						}
						
						@Override
						public void responseFailed(ModelHttpFailed failed, Object o) {
							PreferencesUtilPraiseAudioComment.getInstance(mActivityFrame).remove("" + commentId);
							mComment.setPraiseCount(mComment.getPraiseCount() - 1);
							tvPraiseCount.setText(mComment.getPraiseCount() + "");
						}
						
						@Override
						public void responseException(Exception exception, Object o) {
							PreferencesUtilPraiseAudioComment.getInstance(mActivityFrame).remove("" + commentId);
							mComment.setPraiseCount(mComment.getPraiseCount() - 1);
							tvPraiseCount.setText(mComment.getPraiseCount() + "");
						}
					});
				}
			}
		});

		tvReplyCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Already replying to the main comment, so nothing to reset.
				if (replyFloor == 0)
					return;
				replyFloor = 0;
				replyContentSimple = mComment.getComment();
				replyUserName = mComment.getDevice();
				replyUserId = mComment.getUserId(); 

				etContent.setHint("回复楼主");
				etContent.setText("");
				MethodsUtil.showToast("回复楼主");
			}

		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
				// 减去列表头部
				int position = itemPosition - 1;
				// Clicks past the last reply, such as on the load-more footer, are ignored.
				if (position >= replys.size())
					return;
				// Position -1 is the header row, which opens no dialog.
				if (position < 0)
					return;

				ModelAudioBookCommentReply reply = replys.get(position);
				showAddBlackListDialog(reply);
			}
		});

		pullRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// With pageIndex back at 0, the success callback clears replys before adding the
				// fresh page.
				pageIndex = 0;
				startRequest();
			}
		});

		tvOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Flipping the order while a page is loading is refused, so a refresh is not
				// started over a request still in flight.
				if (isRequesting) {
					MethodsUtil.showToast("正在请求中,请稍候再试");
					return;
				}

				int replySort = PreferencesUtil.getInstance(mActivityFrame).getInt("replySort");

				if (replySort == 1) {
					replySort = 0;
					tvOrder.setText("切为正序");
					tvOrder.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.section_sequence, 0);
				} else {
					replySort = 1;
					tvOrder.setText("切为倒序");
					tvOrder.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.section_reverse, 0);
				}

				// The new order is saved in preferences, and setValuesForViews reads this value to
				// pick the label on later opens.
				PreferencesUtil.getInstance(mActivityFrame).putInt("replySort", replySort);

				// With rows shown, the list is first scrolled to the top and the pull-down is
				// simulated 100 ms later, after the scroll; an empty list is refreshed at once.
				if (replys.size() > 0) {
					listView.setSelection(0);
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							pullRefreshView.simulatePullDown();
						}
					}, 100);
				} else {
					pullRefreshView.simulatePullDown();
				}
			}
		});

		ivTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listView.setSelection(0);
			}
		});
	}

	@Override
	protected void setAdapters() {
		listView.setAdapter(adapter);
	}

	@Override
	protected void initOver() {
		// The first page is loaded only after the views, listeners and adapter are set up.
		startRequest();
	}

	/**
	 * 发送回复请求
	 */
	private void startReplyRequest(final String content) {

		// Cancelling the progress dialog clears the task field, so the callbacks below see a
		// mismatch and do nothing.
		showProgressDialog("正在发送请求", new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				mAddCommentReply = null;
			}
		});

		// The reply carries the current target: floor, user id, name and a copy of the replied-to
		// text, all taken from the main comment or from updateReplyFloor.
		mAddCommentReply =HttpAddAudioBookCommentReply.runTask(mBook.getId()+"", content, replyFloor, commentId+"", replyUserId + "", replyUserName,
				replyContentSimple, new HttpRequestBaseTask.OnHttpRequestListener<ModelAudioBookCommentReply>() {
					@Override
					public void responseSuccess(ModelAudioBookCommentReply t) {
					}

					@Override
					public void responseSuccess(ModelAudioBookCommentReply t, HttpRequestBaseTask<ModelAudioBookCommentReply> task) {

						// Results are dropped when the screen is closing or the task is no longer
						// the stored one, for example after the user cancelled.
						if (isFinishing() || task != mAddCommentReply) {
							return;
						}
						// The new reply is added at the end of the list whatever the chosen order;
						// the list is not fetched again.
						replys.add(t);
						adapter.notifyDataSetChanged();
						etContent.setText("");
						dismissProgressDialog();
						MethodsUtil.showToast("回复成功");
					}

					@Override
					public void responseFailed(ModelHttpFailed failed, Object o) {

						if (isFinishing() || o != mAddCommentReply) {
							return;
						}
						dismissProgressDialog();

						// A dialog is shown only when the failure carries a non-empty message;
						// otherwise the progress dialog just closes.
						if (failed != null && failed.getValue() != null && failed.getValue().length() > 0) {
							DialogUtil.showOneButtonDialog(mActivityFrame, "提示", failed.getValue(), "知道了", null, true);
						}
					}

					@Override
					public void responseException(Exception e, Object o) {

						if (isFinishing() || o != mAddCommentReply) {
							return;
						}
						dismissProgressDialog();

						if (e != null) {
							// The dialog names the exception's class, e.g. "class
							// java.net.SocketTimeoutException".
							String name = String.valueOf(e.getClass());
							String msg = "发布失败," + name;
							DialogUtil.showOneButtonDialog(mActivityFrame, "提示", msg, "知道了", null, true);
						}
					}
					
				});
	}

	/**
	 * 获取回复列表
	 */
	private void startRequest() {

		listView.setEmptyViewPbLoading();

		int pageSize = 20;
		// Without a passed comment, the request sends 1 for this flag so the server also returns
		// the comment for the header.
		boolean needFootReply = mComment == null;
		isRequesting = true;
		HttpGetAudioBookCommentReplyList.runTask(pageIndex, pageSize, commentId, needFootReply?1:0, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelAudioBookCommentReply>>() {
			@Override
			public void responseSuccess(List<ModelAudioBookCommentReply> t) {
			}

			@Override
			public void responseSuccess(List<ModelAudioBookCommentReply> t, HttpRequestBaseTask<List<ModelAudioBookCommentReply>> task) {

				HttpGetAudioBookCommentReplyList mHttpGetCommentReplyList = (HttpGetAudioBookCommentReplyList) task;
				// A comment returned with the page replaces mComment and refills the header, which
				// also resets the reply target to floor 0.
				if (mHttpGetCommentReplyList.getComment() != null) {
					mComment = mHttpGetCommentReplyList.getComment();
					setValuesForViews();
				}

				// A full page means more may follow: 20 results add the load-more footer, 13
				// remove it.
				if (t.size() >= pageSize) {
					listView.addFooterLoadMore();
				} else {
					listView.removeFooterLoadMore();
				}

				// Page 0 replaces the list, as after a refresh or order flip; later pages are
				// appended.
				if (pageIndex == 0) {
					replys.clear();
				}
				replys.addAll(t);
				adapter.notifyDataSetChanged();
				// Incremented only on success, so a failed load-more retries the same page.
				pageIndex++;

				listView.setEmptyViewNone();
				pullRefreshView.onHeaderRefreshComplete();
				isRequesting = false;
			}

			@Override
			public void responseFailed(ModelHttpFailed failed, Object o) {

				// Failure and exception are handled the same way: a retry view is shown, the
				// refresh header is closed and the busy flag is cleared, with pageIndex unchanged.
				listView.showRefresh();
				listView.setEmptyViewRefresh();
				pullRefreshView.onHeaderRefreshComplete();
				isRequesting = false;
			}

			@Override
			public void responseException(Exception e, Object o) {

				listView.showRefresh();
				listView.setEmptyViewRefresh();
				pullRefreshView.onHeaderRefreshComplete();
				isRequesting = false;
			}
		});
	}

	/**
	 * 从回复对话界面回复
	 */
	public void updateReplyFloor(ModelAudioBookCommentReply reply) {

		// Choosing the floor already targeted changes nothing and keeps any typed text.
		if (replyFloor == reply.getFloor()) {
			return;
		}

		// The chosen reply's floor, author and text become the target of the next send, and the
		// input is cleared.
		replyFloor = reply.getFloor();
		replyUserId = reply.getUserId();
		replyContentSimple = reply.getContent();
		replyUserName = reply.getDevice();

		etContent.setText("");
		etContent.setHint("回复" + replyFloor + "楼");
		MethodsUtil.showToast("回复" + replyFloor + "楼");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the conversation screen opened with REQUEST_CODE_CONV sets a new
		// reply target.
		if (requestCode == REQUEST_CODE_CONV && resultCode == RESULT_OK) {
			ModelAudioBookCommentReply reply = (ModelAudioBookCommentReply) data.getSerializableExtra("reply");
			updateReplyFloor(reply);
		}
	}

	private void showAddBlackListDialog(final ModelAudioBookCommentReply reply) {
		AccountManager.getInstance().getUserInfo();
		// myId is 0 when no account is bound, and the three ownership checks below also require it
		// to be positive.
		int myId = BusinessUtil.isBindAccount() ? AccountManager.getInstance().getUserInfo().getId() : 0;
		boolean isMyComment = myId > 0 && myId == mComment.getUserId() ;
		boolean isMyReply = myId > 0 && myId == reply.getUserId() ;
		boolean isAuthorReply = myId > 0 && myId == bookUserId;
		// True for any reply that answers another floor; it does not look at who the signed-in
		// user is.
		boolean isReplyMe = reply.getReplyFloor() > 0;
		boolean isAdmin = myId == 4;
		// The dialog opens only when at least one of these conditions holds; otherwise the tap
		// does nothing.
		if (!isMyComment && !isMyReply && !isReplyMe && !isAuthorReply && !isAdmin) {
			return;
		}

		final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
		View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_dialog_add_blacklist, null);
		// The dialog is the screen width less 40 density-scaled pixels wide.
		int width = MethodsUtil.getScreenWidth() - (int) (40 * MethodsUtil.getScreenDensity());
		dialog.addContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setCanceledOnTouchOutside(false);

		final TextView tvConversation = (TextView) view.findViewById(R.id.tvConversation);
		final TextView tvAddBlackList = (TextView) view.findViewById(R.id.tvAddBlackList);
		final TextView tvDelComment = (TextView) view.findViewById(R.id.tvDelComment);
		final TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);

		tvDelComment.setText("删除此楼");
		final View ivLine1 = view.findViewById(R.id.ivLine1);
		final View ivLine2 = view.findViewById(R.id.ivLine2);
		final View ivLine3 = view.findViewById(R.id.ivLine3);

		// The conversation entry exists only for replies that answer another floor.
		if (!isReplyMe) {
			tvConversation.setVisibility(View.GONE);
			ivLine1.setVisibility(View.GONE);
		}
		// Blacklisting is offered only to the comment's writer and the book's author.
		if (!isMyComment && !isAuthorReply) {
			tvAddBlackList.setVisibility(View.GONE);
			ivLine2.setVisibility(View.GONE);
		}

		// The delete entry is made visible for the owner checks and the admin check; otherwise it
		// keeps its layout visibility.
		if (isMyComment || isMyReply || isAuthorReply || isAdmin) {
			tvDelComment.setVisibility(View.VISIBLE);
			ivLine3.setVisibility(View.VISIBLE);
		}

		tvConversation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(mActivityFrame, ActivityAudioCommentReplyConversation.class);
				intent.putExtra("reply", reply);
				// Started for a result so a reply chosen in the conversation comes back through
				// onActivityResult into updateReplyFloor.
				startActivityForResult(intent, REQUEST_CODE_CONV);
			}
		});

		tvAddBlackList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				String msg = "你确定要将\"" + reply.getDevice() + "\"加入黑名单吗?加入后TA将无法再评论你的动态";
				// A second confirmation dialog guards both the blacklist and the delete actions
				// before any request starts.
				DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", msg, "取消", null, "确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startAddBlackListRequest(reply);
					}
				}, true);
			}
		});

		tvDelComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				String msg = "你确定要将 " + reply.getFloor() + " 楼的回复删除吗?\n\n删除后将无法恢复!";
				DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", msg, "取消", null, "确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startDeleteReply(reply);
					}
				}, true);
			}
		});

		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * 发送添加黑名单的请求
	 */
	private void startAddBlackListRequest(final ModelAudioBookCommentReply reply) {

		showProgressDialog("正在发送请求...", null);
		// The blacklist request targets the reply's author, with the other three arguments set to
		// 0.
		HttpAddBlackList.runTask(reply.getUserId(), 0, 0, 0, new HttpRequestBaseTask.OnHttpRequestListener<String>() {
			@Override
			public void responseSuccess(String t) {

			}

			@Override
			public void responseSuccess(String t, HttpRequestBaseTask<String> task) {
				dismissProgressDialog();
				// The server's text is shown as the toast on success.
				MethodsUtil.showToast("" + t);
			}

			@Override
			public void responseFailed(ModelHttpFailed failed, Object o) {
				dismissProgressDialog();
			}

			@Override
			public void responseException(Exception exception, Object o) {
				dismissProgressDialog();
			}
		});
	}

	/**
	 * 发起删除评论回复的请求
	 */
	private void startDeleteReply(final ModelAudioBookCommentReply reply) {

		// Same cancel pattern as sending: the field is cleared so late callbacks are ignored.
		showProgressDialog("正在发送请求", new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mHttpDeleteCommentReply = null;
			}
		});

		mHttpDeleteCommentReply=HttpDeleteAudioCommentReply.runTask(reply.getId(), new HttpRequestBaseTask.OnHttpRequestListener<String>() {
			@Override
			public void responseSuccess(String t) {
			}

			@Override
			public void responseSuccess(String t, HttpRequestBaseTask<String> task) {

				if (isFinishing() || mHttpDeleteCommentReply != task) {
					return;
				}

				// The reply object came from replys in the item click, so remove finds and drops
				// it from the list before the adapter refresh.
				replys.remove(reply);
				adapter.notifyDataSetChanged();
				dismissProgressDialog();
				MethodsUtil.showToast("删除成功");
			}

			@Override
			public void responseFailed(ModelHttpFailed failed, Object o) {

				if (isFinishing() || mHttpDeleteCommentReply != o) {
					return;
				}
				dismissProgressDialog();

				if (failed != null && failed.getValue() != null && failed.getValue().length() > 0) {
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示", failed.getValue(), "知道了", null, true);
				}
			}

			@Override
			public void responseException(Exception e, Object o) {
				if (isFinishing() || mHttpDeleteCommentReply != o) {
					return;
				}
				dismissProgressDialog();

				if (e != null) {
					String name = String.valueOf(e.getClass());
					String msg = "删除失败," + name;
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示", msg, "知道了", null, true);
				}
			}
		});
	}
    
}
