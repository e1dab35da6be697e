/*
 * Shows one reward record (a user tipping a novel, with an optional message) as the header of a
 * reply list, and lets the user page through, post and target replies. The list is refreshed by
 * pull-down, extended by the load-more footer and backed by the shared replys list that the
 * adapter renders. The reply-target fields (floor, user, content snippet) start at the tipper with
 * floor 0 and are switched by the conversation screen's result or by tapping the reply count. When
 * the signed-in user is the book's author and the tip carries a message, the right title button
 * toggles that message's hidden flag on the server and updates the header. Network callbacks run
 * against the task fields so that a cancelled or superseded request is ignored.
 */
package com.lannezo.ytaonovel.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterTopicReplyList;
import com.lannezo.ytaonovel.asynctask.HttpAddRewardNovelReply;
import com.lannezo.ytaonovel.asynctask.HttpGetRewardNovelReplyList;
import com.lannezo.ytaonovel.asynctask.HttpHideRewardContent;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.control.PullToRefreshView;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelRewardNovel;
import com.lannezo.ytaonovel.model.ModelTopicReply;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityRewardNovelReply extends ActivityFrame{
	
	/**
	 * Intent extra key under which the caller passes the ModelRewardNovel shown in the header.
	 */
	public static final String REWARD_NOVEL = "rewardNovel";
	/**
	 * Request code used when opening the conversation screen; onActivityResult uses it to pick up
	 * the chosen reply.
	 */
	public static final int REQUEST_CODE_CONV = 17;
	
	/**
	 * Reward record read from the intent in initValues; later code dereferences it without null
	 * checks and updates its hide flag in place.
	 */
	private ModelRewardNovel mHistory;
	
	private EditText etContent;
	private TextView tvOrder;
	private Button btnSend;
	private TextView tvLimit;
	
	private PullToRefreshView pullRefreshView;
	private LoadMoreListView listView;
	private AdapterTopicReplyList adapter;
	/**
	 * Backing list shared with the adapter; index 0 maps to list position 1, because the header
	 * view takes position 0.
	 */
	private List<ModelTopicReply> replys;
	/**
	 * Set while a list request is in flight, so pull-down, load-more and sort changes do not start
	 * overlapping page loads.
	 */
	private boolean isRequesting;
	
	private TextView tvTime;
	private ImageView ivHeader;
	private TextView tvNickName;
	private ImageView ivUserFlag;
	private TextView tvContent;
	private TextView tvWords;
	private TextView tvReplyCount; //回复楼主显示的TextView
	
	/**
	 * Floor the next reply targets; 0 means the reply goes to the tipper, who is the thread
	 * starter.
	 */
	private int replyFloor;
	private String replyUserName;
	private int replyUserId;
	private String replyContentSimple;
	/**
	 * Zero-based page to request next; set to 0 for a refresh and incremented after each
	 * successful page.
	 */
	private int pageIndex = 0;
	
	/**
	 * The send task whose callbacks still matter; cancelling the progress dialog nulls it so late
	 * callbacks fail the identity check.
	 */
	private HttpAddRewardNovelReply mHttpAddRewardNovelReply;
	
	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_reward_novel_reply);
	}
	
	@Override
	protected void initValues() {
		mHistory = (ModelRewardNovel) getIntent().getSerializableExtra(REWARD_NOVEL);
		
		replys = new ArrayList<ModelTopicReply>();
		// The adapter holds the same list instance, so later changes to replys only need
		// notifyDataSetChanged.
		adapter = new AdapterTopicReplyList(replys, mActivityFrame);
	}
	
	@Override
	protected void initViews() {
		etContent = (EditText) findViewById(R.id.etContent);
		tvOrder = (TextView) findViewById(R.id.tvOrder);
		btnSend = (Button) findViewById(R.id.btnSend);
		tvLimit = (TextView) findViewById(R.id.tvLimit);
		listView = (LoadMoreListView) findViewById(R.id.listView);
		pullRefreshView = (PullToRefreshView) findViewById(R.id.pullRefreshView);
		pullRefreshView.setNeedPullDownUpdate(true);
		// Only pull-down refresh is enabled here; further pages come from the list's own load-more
		// footer.
		pullRefreshView.setNeedPullHighLoadMore(false);
		
		View headerView = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_reply_reward_novel_header, null);
		// Adding the header shifts every list position by one, which the item-click handler
		// accounts for.
		listView.addHeaderView(headerView);
		
		tvTime = (TextView) headerView.findViewById(R.id.tvTime);
		tvReplyCount = (TextView) headerView.findViewById(R.id.tvReplyCount);
		ivHeader = (ImageView) headerView.findViewById(R.id.ivHeader);
		ivUserFlag = (ImageView) headerView.findViewById(R.id.ivUserFlag);
		tvNickName = (TextView) headerView.findViewById(R.id.tvNickName);
		tvContent = (TextView) headerView.findViewById(R.id.tvContent);
		tvWords = (TextView) headerView.findViewById(R.id.tvWords);
	}
	
	@Override
	protected void setValuesForViews() {
		btnBack.setVisibility(ImageView.VISIBLE);
		tvTitle.setText("回复列表");
		
		// A stored replySort of 1 shows the label offering reverse order; any other value,
		// including the unset case, shows the label offering normal order.
		if(PreferencesUtil.getInstance(mActivityFrame).getInt("replySort") == 1){
			tvOrder.setText("切为倒序");
			tvOrder.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.section_reverse, 0); //用getDrawable()或者getResources().getDrawable()也可以
		}else{
			tvOrder.setText("切为正序");
			tvOrder.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.section_sequence, 0); //用getDrawable()或者getResources().getDrawable()也可以
		}
		
		//顶部
		MethodsUtil.setImageViewImageRound(mHistory.getHeadUrl(), ivHeader);
		
		BusinessUtil.setUserFlagView(mHistory.getUserIsSigned(), mHistory.getUserSignLevel(), mHistory.isUserIsVip(), ivUserFlag);
		
		if(mHistory.isUserIsVip()){
			tvNickName.setTextColor(Color.parseColor("#eb3d00"));
		}else{
			tvNickName.setTextColor(Color.parseColor("#888888"));
		}
		// Concatenating with an empty string turns a null user name into the text "null" instead
		// of throwing.
		tvNickName.setText(""+mHistory.getUserName());
		
		if(mHistory.getSex() == 0){
			tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_male, 0);
		}else{
			tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_female, 0);
		}
		
		tvTime.setText(MethodsUtil.formatTimeToString(mHistory.getRechargeTime()));
		tvReplyCount.setText(""+mHistory.getReplyCount());
		
		// A coin amount above zero is shown as coins; otherwise the money amount is shown.
		if(mHistory.getCoin() > 0){
			tvContent.setText("打赏了 " + mHistory.getCoin() + " 阅币");
		}else{
			tvContent.setText("打赏了 " + mHistory.getMoney() + "元");
		}
		
		//tvWords如果内容长度为0则不显示有没有内容
		if(mHistory.getContent() == null || mHistory.getContent().length() <= 0){
			tvWords.setVisibility(View.GONE);
		}else{
			if(mHistory.getHide() == 1){
				tvWords.setText("TA对作者说的话已被本书作者隐藏");
			}else{
				tvWords.setText("TA说: " + mHistory.getContent());
			}
			tvWords.setVisibility(View.VISIBLE);
		}
		
		//右上角显示
		if(BusinessUtil.isBindAccount() && mHistory.getContent() != null && mHistory.getContent().length() > 0){
			if(AccountManager.getInstance().getUserInfo().getId() == mHistory.getAuthorUserId()){
				btnRight.setVisibility(View.VISIBLE);
				
				// The button label names the action that will happen next, the opposite of the
				// current hide state.
				if(mHistory.getHide() == 1){
					btnRight.setText("取消隐藏");
				}else{
					btnRight.setText("隐藏内容");
				}
			}else{
				btnRight.setVisibility(View.GONE);
			}
		}else{
			btnRight.setVisibility(View.GONE);
		}
		
		//点此回复显示
		replyFloor = 0;
		replyContentSimple = "";
		replyUserName = mHistory.getUserName();
		replyUserId = mHistory.getUserId();
	}

	@Override
	protected void setListeners() {
		ivHeader.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				BusinessUtil.requestPlayerInfo(mActivityFrame, mHistory.getUserId());
			}
		});
		
		//评论发送
		btnSend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When checkNBPhone returns true, the send is dropped silently.
				if(BusinessUtil.checkNBPhone(mActivityFrame)){
					return;
				}else{
					String content = etContent.getText().toString();
					// Empty input is refused, but whitespace-only text passes this check.
					if(content.length() == 0){
						MethodsUtil.showToast("请输入评论");
						return;
					}
					MethodsUtil.hideKeybord(mActivityFrame);
					startReplyRequest(content);
				}
			}
		});
		
		//字数限制
		etContent.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				int len = etContent.getText().toString().length();
				// The counter appears from 150 characters on; for example 150 shows "150／200" and
				// 149 hides it. The 200 is only displayed, and input is not cut here.
				if(len >= 150){
					tvLimit.setVisibility(View.VISIBLE);
					tvLimit.setText(""+len+"／200");
				}else{
					tvLimit.setVisibility(View.GONE);
				}
			}
		});
		
		//底部加载数据
		listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener(){

			@Override
			public void doLoadData() {
				// Load-more passes false so the list's own loading indicator is shown instead of
				// the pull-down one.
				startRequest(false);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
		});
		
		//回复楼主点击显示
		tvReplyCount.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Already targeting the tipper, so there is nothing to reset and no toast is
				// shown.
				if(replyFloor == 0){
					return;
				}
				
				replyFloor = 0;
				replyContentSimple = "";
				replyUserName = mHistory.getUserName();
				replyUserId = mHistory.getUserId();
				
				etContent.setHint("回复楼主");
				// Clearing the text keeps a draft written for one floor from being sent to another
				// target.
				etContent.setText("");
				MethodsUtil.showToast("回复楼主");
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// Converts the list position to a replys index past the header: position 1 maps to
				// index 0, and position 0, the header, is ignored.
				if(position - 1 < replys.size() && position - 1 >= 0){
					showAddBlackListDialog(replys.get(position - 1));
				}
			}
		});
		
		//刷新
		pullRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// When a load is already running, the indicator is closed at once so the pull-down
				// does not spin with no request of its own.
				if(isRequesting){
					pullRefreshView.onHeaderRefreshComplete();
					return;
				}
				// A refresh restarts paging, and the success handler then clears the old rows
				// before adding page 0.
				pageIndex = 0;
				startRequest(true);
			}
		});

		tvOrder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//记录排序标志
				if(isRequesting){
					MethodsUtil.showToast("正在请求中,请稍候再试");
					return;
				}
				
				// Flips the stored preference between 1 and 0; the label always offers the other
				// order from the one just chosen.
				int sort = PreferencesUtil.getInstance(mActivityFrame).getInt("replySort");
				if(sort == 1){
					tvOrder.setText("切为正序");
					tvOrder.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.section_sequence, 0); //用getDrawable()或者getResources().getDrawable()也可以
					sort = 0;
				}else{
					tvOrder.setText("切为倒序");
					tvOrder.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.section_reverse, 0); //用getDrawable()或者getResources().getDrawable()也可以
					sort = 1;
				}
				PreferencesUtil.getInstance(mActivityFrame).putInt("replySort", sort);
				
				// With rows present, the list jumps to the top first, and the pull-down is
				// simulated 100 ms later so the header is in view.
				if(replys.size() > 0){
					listView.setSelection(0);
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							pullRefreshView.simulatePullDown();
						}
					}, 100);
				}else{
					pullRefreshView.simulatePullDown();
				}
			}
		});
		
		btnRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startHideContent();
			}
		});
	}

	@Override
	protected void setAdapters() {
		listView.setAdapter(adapter);
	}

	@Override
	protected void initOver() {
		// The first page is loaded by simulating a pull-down, which goes through onHeaderRefresh
		// and startRequest(true).
		pullRefreshView.simulatePullDown();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The conversation screen returns the chosen reply under "reply", and it becomes the new
		// reply target.
		if(requestCode == REQUEST_CODE_CONV){
			if(resultCode == RESULT_OK){
				updateReplyFloor((ModelTopicReply)data.getSerializableExtra("reply"));
			}
		}
	}
	
	/**
	 * 发送回复内容
	 * @param content
	 */
	private void startReplyRequest(String content){
		showProgressDialog("正在发送请求", new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				mHttpAddRewardNovelReply = null;
			}
		});

		// The current reply-target fields are captured at call time, so changing the target
		// afterwards does not affect this request.
		mHttpAddRewardNovelReply = HttpAddRewardNovelReply.runTask(content, replyFloor, mHistory.getId()+"", replyUserId, 
				replyUserName, replyContentSimple, new HttpRequestBaseTask.OnHttpRequestListener<ModelTopicReply>() {

			@Override
			public void responseSuccess(ModelTopicReply data, HttpRequestBaseTask<ModelTopicReply> task) {
				if(isFinishing()){
					return;
				}
				
				// Only the latest send task updates the screen; a cancelled one was nulled by the
				// dialog's cancel listener.
				if(mHttpAddRewardNovelReply == task){
					// The new reply is put first and the list scrolled to it, whatever sort order
					// is currently chosen.
					replys.add(0, data);
					adapter.notifyDataSetChanged();
					
					listView.setSelection(0);
					
					etContent.setText("");
					dismissProgressDialog();
				}
			}

			@Override
			public void responseSuccess(ModelTopicReply data) {
				
			}

			@Override
			public void responseFailed(ModelHttpFailed failed, Object task) {
				if(isFinishing() || mHttpAddRewardNovelReply != task){
					return;
				}
				
				dismissProgressDialog();
				// A failure with no message text closes the progress dialog without showing
				// anything else.
				if(failed != null && failed.getValue() != null && failed.getValue().length() > 0){
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示", failed.getValue(), "知道了", null, true);
				}
			}

			@Override
			public void responseException(Exception e, Object task) {
				if(isFinishing() || mHttpAddRewardNovelReply != task){
					return;
				}
				
				dismissProgressDialog();
				if(e != null){
					try{
						// Only the exception's class is shown; the try keeps a failure in building
						// the dialog from leaving the activity.
						String eStr = "发布失败," + e.getClass();
						DialogUtil.showOneButtonDialog(mActivityFrame, "提示", eStr, "知道了", null, true);
					}catch (Exception ex) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 请求当前打赏用户的评论列表数据
	 * @param needRefresh
	 */
	private void startRequest(final boolean needRefresh){
		// Drops the call while another page load runs, so pageIndex is never advanced twice for
		// one page.
		if(isRequesting){
			return;
		}
		isRequesting = true;

		if(needRefresh){
			listView.setEmptyViewNone();
		}else{
			listView.setEmptyViewPbLoading();
		}
		// Requests 20 rows per page starting at pageIndex for this reward's id.
		HttpGetRewardNovelReplyList.runTask(pageIndex, 20, mHistory.getId(), 0, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelTopicReply>>() {
			
			@Override
			public void responseSuccess(List<ModelTopicReply> datas, HttpRequestBaseTask<List<ModelTopicReply>> task) {
				// A full page of 20 assumes more may follow and keeps the load-more footer; fewer
				// means the end was reached, for example 7 rows removes it.
				if(datas.size() >= 20){
					listView.addFooterLoadMore();
				}else{
					listView.removeFooterLoadMore();
				}
				
				// Page 0 replaces the list, later pages append; pageIndex then moves on, so after
				// the first page it is 1.
				if(pageIndex == 0){
					replys.clear();
				}
				replys.addAll(datas);
				adapter.notifyDataSetChanged();
				pageIndex ++;
				
				listView.setEmptyViewNone();
				pullRefreshView.onHeaderRefreshComplete();
				isRequesting = false;
			}

			@Override
			public void responseSuccess(List<ModelTopicReply> data) {
				
			}

			@Override
			public void responseFailed(ModelHttpFailed failed, Object task) {
				// On failure pageIndex stays unchanged, so retrying asks for the same page again.
				listView.showRefresh();
				listView.setEmptyViewRefresh();
				pullRefreshView.onHeaderRefreshComplete();
				isRequesting = false;
			}

			@Override
			public void responseException(Exception e, Object task) {
				listView.showRefresh();
				listView.setEmptyViewRefresh();
				pullRefreshView.onHeaderRefreshComplete();
				isRequesting = false;
			}
		});
	}
	
	/**
	 * 更新replyFloor等变量
	 * @param reply
	 */
	public void updateReplyFloor(ModelTopicReply reply){
		// Choosing the floor already targeted changes nothing and keeps the current draft.
		if(replyFloor == reply.getFloor()){
			return;
		}
		
		replyFloor = reply.getFloor();
		replyContentSimple = reply.getContent();
		replyUserName = reply.getUserName();
		replyUserId = reply.getUserId();
		
		etContent.setText("");
		// The hint and toast name the target floor, for example floor 12 gives "回复12楼".
		etContent.setHint("回复"+replyFloor+"楼");
		MethodsUtil.showToast("回复"+replyFloor+"楼");
	}
	
	private void showAddBlackListDialog(final ModelTopicReply reply){
		// Replies whose getReplyFloor is 0 open no dialog.
		if(reply.getReplyFloor() == 0){
			return;
		}
		
		final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
		View dialogView = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_dialog_add_blacklist, null);
		// The dialog is the screen width minus 40 dp; for example 1080 px at density 3 gives 1080
		// - 120 = 960 px.
		int width = MethodsUtil.getScreenWidth() - (int)(40 * MethodsUtil.getScreenDensity());
		dialog.addContentView(dialogView, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
		dialog.setCanceledOnTouchOutside(false);
		
		TextView tvConversation = (TextView) dialogView.findViewById(R.id.tvConversation);
		tvConversation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
				Intent intent = new Intent(mActivityFrame, ActivityRewardNovelReplyConversation.class);
				intent.putExtra("reply", reply);
				// The conversation screen's result comes back through onActivityResult and can
				// change the reply target.
				startActivityForResult(intent, REQUEST_CODE_CONV);
			}
		});
		
		TextView tvAddBlackList = (TextView) dialogView.findViewById(R.id.tvAddBlackList);
		View ivLine1 = dialogView.findViewById(R.id.ivLine1);
		// The shared dialog layout includes a blacklist entry and its divider, which this screen
		// hides and leaves only conversation and cancel.
		tvAddBlackList.setVisibility(View.GONE);
		ivLine1.setVisibility(View.GONE);
		
		TextView tvCancel = (TextView) dialogView.findViewById(R.id.tvCancel);
		tvCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
	
	private HttpHideRewardContent mHttpHideRewardContent;
	
	private void startHideContent(){
		showProgressDialog("正在发送请求", new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				mHttpHideRewardContent = null;
			}
		});

		// The request asks for the opposite of the current hide state: 1 becomes 0 and anything
		// else becomes 1.
		int isHide = 0; //要设置的值是否需要隐藏
		if(mHistory.getHide() == 1){
			isHide = 0;
		}else{
			isHide = 1;
		}
		
		mHttpHideRewardContent = HttpHideRewardContent.runTask(isHide, mHistory.getId(), new HttpRequestBaseTask.OnHttpRequestListener<String>() {

			@Override
			public void responseSuccess(String data, HttpRequestBaseTask<String> task) {
				if(isFinishing() || mHttpHideRewardContent != task){
					return;
				}

				// mHistory has not changed yet, so this recomputes the same target value the
				// request sent before storing it.
				int isHide = 0; //要设置的值是否需要隐藏
				if(mHistory.getHide() == 1){
					isHide = 0;
				}else{
					isHide = 1;
				}
				
				mHistory.setHide(isHide);
				
				dismissProgressDialog();
				
				if(mHistory.getHide() == 1){
					tvWords.setText("TA对作者说的话已被本书作者隐藏");
					btnRight.setText("取消隐藏");
					
					// Hiding the message also empties the shown reply list; unhiding leaves the
					// list as it is until the next refresh.
					replys.clear();
					adapter.notifyDataSetChanged();
				}else{
					tvWords.setText("TA说: " + mHistory.getContent());
					btnRight.setText("隐藏内容");
				}
			}

			@Override
			public void responseSuccess(String data) {
				
			}

			@Override
			public void responseFailed(ModelHttpFailed failed, Object task) {
				if(isFinishing() || mHttpHideRewardContent != task){
					return;
				}

				dismissProgressDialog();
				// As with sending, a failure without message text only closes the progress dialog.
				if(failed != null && failed.getValue() != null && failed.getValue().length() > 0){
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示", failed.getValue(), "知道了", null, true);
				}
			}

			@Override
			public void responseException(Exception e, Object task) {
				if(isFinishing() || mHttpHideRewardContent != task){
					return;
				}
				
				dismissProgressDialog();
				if(e != null){
					String eStr = "设置失败," + e.getClass();
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示", eStr, "知道了", null, true);
				}
			}
		});
	}
}
