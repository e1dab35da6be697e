/*
 * Shows one gift-sending record as a list header above a paged list of its replies, and lets the
 * user post a reply, aim a reply at a specific floor, delete a floor or blacklist a replier. The
 * base-class hooks are expected to run in order: initValues reads the record and builds the
 * adapter before setValuesForViews, setAdapters and initOver use them, and initOver starts the
 * first page load. The replys list is shared with the adapter, so each change to it is followed by
 * notifyDataSetChanged. pageIndex and isRequesting drive paging, and the four reply-target fields
 * are sent with every new reply. Each task field is compared against the task passed to its
 * callback, so a cancelled or superseded response is ignored.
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
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterTopicReplyList;
import com.lannezo.ytaonovel.asynctask.HttpAddBlackList;
import com.lannezo.ytaonovel.asynctask.HttpAddGiftSendReply;
import com.lannezo.ytaonovel.asynctask.HttpDeleteGiftSendReply;
import com.lannezo.ytaonovel.asynctask.HttpGetGiftSendReplyList;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.control.PullToRefreshView;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.manager.GlobalManager;
import com.lannezo.ytaonovel.model.ModelSendGiftHistory;
import com.lannezo.ytaonovel.model.ModelTopicReply;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 送礼评论页面
 */
public class ActivityGiftSendReply extends ActivityFrame
{
	/**
	 * Request code for the conversation screen opened from the reply dialog; onActivityResult only
	 * acts on results that carry this code.
	 */
	public static final int REQUEST_CODE_CONV = 17;
	/**
	 * Intent extra key under which the caller must put the ModelSendGiftHistory; the header, every
	 * request and the permission checks all read mHistory.
	 */
	public static final String SEND_GIFT_HISTORY = "sendGiftHistory";
	private ModelSendGiftHistory mHistory;

	//listview
	private PullToRefreshView pullRefreshView;
	private LoadMoreListView listView;

	//送礼的评论
	private List<ModelTopicReply> replys;
	/**
	 * Built over the same replys instance, so adding to or removing from replys and then notifying
	 * is how the visible list changes.
	 */
	private AdapterTopicReplyList adapter;

	/**
	 * Handle of the in-flight send; callbacks return early when it no longer matches their task,
	 * and the progress-dialog cancel listener sets it to null.
	 */
	private HttpAddGiftSendReply mAddTopicReplyTask;
	private HttpDeleteGiftSendReply mDeleteGiftSendReplyTask;

	//列表数据
	private int pageIndex = 0;
	/**
	 * True while a page request is running; it blocks overlapping page loads, pull-down refresh
	 * and the order toggle, and is cleared in every list callback.
	 */
	private boolean isRequesting;

	//回复楼主信息
	private int replyFloor;
	/**
	 * Together with replyFloor, these identify what a new reply answers. Floor 0 with the record
	 * owner's name and id means replying to the owner, which is the default.
	 */
	private String replyContentSimple;
	private String replyUserName;
	private int replyUserId;

	//view
	private EditText etContent;
	private Button btnSend;
	private TextView tvLimit;

	//头部view
	private TextView tvPublishTime;
	private TextView tvReplyCount;
	private TextView tvOrder;
	private ImageView ivHeader;
	private ImageView ivUserFlag;
	private TextView tvNickName;
	private ImageView ivGiftIcon;
	private TextView tvGiftName;

	@Override
	protected void setMyContentView()
	{
		setContentView(R.layout.bn_activity_gift_send_reply);
	}

	/**初始化变量*/
	protected void initValues()
	{
		mHistory = (ModelSendGiftHistory) getIntent().getSerializableExtra(SEND_GIFT_HISTORY);

		//记录
		replys = new ArrayList<>();

		//适配器
		adapter = new AdapterTopicReplyList(replys, mActivityFrame);
	}

	protected void initViews()
	{
		etContent = (EditText) findViewById(R.id.etContent);
		tvOrder = (TextView) findViewById(R.id.tvOrder);
		btnSend = (Button) findViewById(R.id.btnSend);
		tvLimit = (TextView) findViewById(R.id.tvLimit);

		//listView
		listView = (LoadMoreListView) findViewById(R.id.listView);
		pullRefreshView = (PullToRefreshView) findViewById(R.id.pullRefreshView);
		pullRefreshView.setNeedPullDownUpdate(true);
		pullRefreshView.setNeedPullHighLoadMore(false);

		//头部view
		View headerView = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_reply_send_gift_header, null);
		// Adding a header shifts every ListView position by one, which is why the item click
		// handler subtracts 1.
		listView.addHeaderView(headerView);
		tvPublishTime = (TextView) headerView.findViewById(R.id.tvPublishTime);
		tvReplyCount = (TextView) headerView.findViewById(R.id.tvReplyCount);
		ivHeader = (ImageView) headerView.findViewById(R.id.ivHeader);
		ivUserFlag = (ImageView) headerView.findViewById(R.id.ivUserFlag);
		tvNickName = (TextView) headerView.findViewById(R.id.tvNickName);
		ivGiftIcon = (ImageView) headerView.findViewById(R.id.ivGiftIcon);
		tvGiftName = (TextView) headerView.findViewById(R.id.tvGiftName);
	}

	protected void setValuesForViews()
	{
		btnBack.setVisibility(View.VISIBLE);
		tvTitle.setText("回复列表");

		// The label names the order to switch to, not the current one. The tvOrder click handler
		// sets the same text and icon pairs, so both places must change together.
		if (PreferencesUtil.getInstance(mActivityFrame).getInt("replySort") == 1)
		{
			tvOrder.setText("切为倒序");
			tvOrder.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.section_reverse, 0);
		}
		else
		{
			tvOrder.setText("切为正序");
			tvOrder.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.section_sequence, 0);
		}

		//头部view
		MethodsUtil.setImageViewImageRound(mHistory.getHeadUrl(), ivHeader);
		BusinessUtil.setUserFlagView(mHistory.getUserIsSigned(), mHistory.getUserSignLevel(), mHistory.isUserIsVip(), ivUserFlag);

		// VIP users get the accent colour for their nickname, and everyone else gets grey.
		if (mHistory.isUserIsVip())
		{
			tvNickName.setTextColor(Color.parseColor("#eb3d00"));
		}
		else
		{
			tvNickName.setTextColor(Color.parseColor("#888888"));
		}
		tvNickName.setText("" + mHistory.getUserName());

		// Sex 0 shows the male icon, and any other value shows the female icon.
		if (mHistory.getSex() == 0)
		{
			tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_male, 0);
		}
		else
		{
			tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_female, 0);
		}
		tvPublishTime.setText(MethodsUtil.formatTimeToString(mHistory.getSendTime()));
		tvReplyCount.setText(mHistory.getReplyCount() + "");

		MethodsUtil.setImageViewImage(mHistory.getGiftImage(), ivGiftIcon);
		// Joins the gift name and count with an "X", so a gift named Rose sent 3 times reads
		// "RoseX3".
		tvGiftName.setText(mHistory.getGiftName() + "X" + mHistory.getGiftCount());

		//默认回复楼主
		replyFloor = 0;
		replyContentSimple = "";
		replyUserName = mHistory.getUserName();
		replyUserId = mHistory.getUserId();

	}

	protected void setListeners()
	{
		//查看发起评论人员信息
		ivHeader.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				BusinessUtil.requestPlayerInfo(mActivityFrame, mHistory.getUserId());
			}
		});

		//发送评论
		btnSend.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// When BusinessUtil.checkNBPhone returns true, the send is abandoned before the
				// text is read.
				if (BusinessUtil.checkNBPhone(mActivityFrame))
				{
					return;
				}
				final String content = etContent.getText().toString();
				// Only empty text is rejected; whitespace-only content is still sent.
				if (content.length() == 0)
				{
					MethodsUtil.showToast("请输入评论");
					return;
				}
				MethodsUtil.hideKeybord(mActivityFrame);
				startReplyRequest(content);

			}
		});

		//文字限制
		etContent.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// The counter only appears from 150 characters, so 163 characters shows "163/200"
				// and 149 hides it. This watcher does not cap the length.
				final int length = etContent.getText().toString().length();
				if (length >= 150)
				{
					tvLimit.setVisibility(View.VISIBLE);
					tvLimit.setText(length + "/200");
				}
				else
				{
					tvLimit.setVisibility(View.GONE);
				}
			}
		});

		//加载更多
		listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener()
		{
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{

			}

			@Override
			public void doLoadData()
			{
				// Loads the page at the current pageIndex, which each successful response has
				// already advanced.
				startRequest(false);
			}
		});

		//回复楼主
		tvReplyCount.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Only acts while a floor is targeted. It resets to the owner and clears any draft
				// written for that floor.
				if (replyFloor == 0)
				{
					return;
				}
				replyFloor = 0;
				replyContentSimple = "";
				replyUserName = mHistory.getUserName();
				replyUserId = mHistory.getUserId();
				etContent.setHint("回复楼主");
				etContent.setText("");
				MethodsUtil.showToast("回复楼主");
			}
		});

		//评论事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Subtracting 1 skips the header: the header's position 0 becomes -1 and fails the
				// range check, as do any positions past the last reply.
				final int rightPosition = position - 1;
				if (rightPosition < replys.size() && rightPosition >= 0)
				{
					showAddBlackListDialog(replys.get(rightPosition));
				}
			}
		});

		//下拉刷新
		pullRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener()
		{
			@Override
			public void onHeaderRefresh(PullToRefreshView view)
			{
				// Ignored while a page is loading. Resetting pageIndex to 0 makes the success
				// handler clear the old list before adding page one.
				if (isRequesting)
				{
					return;
				}
				pageIndex = 0;
				startRequest(true);
			}
		});

		//正序倒序
		tvOrder.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (isRequesting)
				{
					MethodsUtil.showToast("正在请求中,请稍候再试");
					return;
				}
				// Flips the stored replySort between 1 and 0 and updates the label, then reloads
				// from page one through a simulated pull-down.
				final int orderValue = PreferencesUtil.getInstance(mActivityFrame).getInt("replySort");
				final int newOrderValue;
				if (orderValue == 1)
				{
					newOrderValue = 0;
					tvOrder.setText("切为正序");
					tvOrder.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.section_sequence, 0);
				}
				else
				{
					newOrderValue = 1;
					tvOrder.setText("切为倒序");
					tvOrder.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.section_reverse, 0);
				}
				PreferencesUtil.getInstance(mActivityFrame).putInt("replySort", newOrderValue);
				// With replies shown, the list is scrolled to the top first and the pull-down is
				// posted 100 ms later through mHandler, after the selection has been applied. An
				// empty list is pulled down at once.
				if (replys.size() > 0)
				{
					listView.setSelection(0);
					mHandler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							pullRefreshView.simulatePullDown();
						}
					}, 100);
				}
				else
				{
					pullRefreshView.simulatePullDown();
				}
			}
		});
	}

	protected void setAdapters()
	{
		listView.setAdapter(adapter);
	}

	protected void initOver()
	{
		// The first load goes through simulatePullDown, which reaches onHeaderRefresh and then
		// startRequest(true) with pageIndex 0.
		pullRefreshView.simulatePullDown();
	}

	/**发送请求-回复评论*/
	private void startReplyRequest(String content)
	{
		// Cancelling only nulls the task field, so its later callbacks return early. This code
		// does not stop the request itself.
		showProgressDialog("正在发送请求", new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				mAddTopicReplyTask = null;
			}
		});
		// The record id is sent as a string, together with the current target floor, user id, user
		// name and the quoted floor content.
		mAddTopicReplyTask = HttpAddGiftSendReply.runTask(content, replyFloor, mHistory.getId() + "", replyUserId, replyUserName, replyContentSimple, new HttpRequestBaseTask.OnHttpRequestListener<ModelTopicReply>()
		{
			// Only the overload that receives the task is used, because the stale-response check
			// needs the task.
			@Override
			public void responseSuccess(ModelTopicReply model)
			{

			}

			@Override
			public void responseSuccess(ModelTopicReply model, HttpRequestBaseTask<ModelTopicReply> task)
			{
				if (isFinishing())
				{
					return;
				}
				// A response from a cancelled or earlier send no longer matches the field and is
				// dropped without touching the list.
				if (mAddTopicReplyTask != task)
				{
					return;
				}

				//回复成功,添加到数据源中
				replys.add(0, model);
				adapter.notifyDataSetChanged();
				listView.setSelection(0);

				etContent.setText("");

				dismissProgressDialog();
			}

			@Override
			public void responseFailed(ModelHttpFailed failed, Object flag)
			{
				if (isFinishing())
				{
					return;
				}
				if (mAddTopicReplyTask != flag)
				{
					return;
				}
				dismissProgressDialog();
				// A dialog appears only when the failure carries a non-empty message; otherwise
				// the progress dialog just closes.
				if (failed != null && failed.getValue() != null && failed.getValue().length() > 0)
				{
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示", failed.getValue(), "知道了", null, true);
				}
			}

			@Override
			public void responseException(Exception e, Object flag)
			{
				if (isFinishing())
				{
					return;
				}
				if (mAddTopicReplyTask != flag)
				{
					return;
				}
				dismissProgressDialog();
				if (e != null)
				{
					// Shows the exception's class rather than its message.
					final String value = "回复失败," + e.getClass();
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示", value, "知道了", null, true);
				}
			}
		});
	}

	/**发起请求-回复列表*/
	private void startRequest(boolean isRefresh)
	{
		if (isRequesting)
		{
			return;
		}
		isRequesting = true;
		// On refresh the pull header already shows progress, so the empty view is hidden;
		// load-more shows the list's loading indicator instead.
		if (isRefresh)
		{
			listView.setEmptyViewNone();
		}
		else
		{
			listView.setEmptyViewPbLoading();
		}

		// Requests pages of 20 with a zero-based pageIndex for this record.
		HttpGetGiftSendReplyList.runTask(pageIndex, 20, mHistory.getId(), 0, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelTopicReply>>()
		{
			@Override
			public void responseSuccess(List<ModelTopicReply> result)
			{

			}

			@Override
			public void responseSuccess(List<ModelTopicReply> result, HttpRequestBaseTask<List<ModelTopicReply>> task)
			{
				//判定是否增加doLoadView
				if (result.size() >= 20)
				{
					listView.addFooterLoadMore();
				}
				else
				{
					listView.removeFooterLoadMore();
				}
				//下拉刷新的时候清空数据
				if (pageIndex == 0)
				{
					replys.clear();
				}
				//数据加入
				replys.addAll(result);
				adapter.notifyDataSetChanged();
				// pageIndex only advances on success, so a failed page is requested again with the
				// same index.
				pageIndex++;

				listView.setEmptyViewNone();
				pullRefreshView.onHeaderRefreshComplete();
				isRequesting = false;
			}

			@Override
			public void responseFailed(ModelHttpFailed failed, Object flag)
			{
				// On failure the loaded replies stay, the list switches to its refresh state and
				// the pull header is released.
				listView.showRefresh();
				listView.setEmptyViewRefresh();
				pullRefreshView.onHeaderRefreshComplete();
				isRequesting = false;
			}

			@Override
			public void responseException(Exception e, Object flag)
			{
				listView.showRefresh();
				listView.setEmptyViewRefresh();
				pullRefreshView.onHeaderRefreshComplete();
				isRequesting = false;
			}
		});
	}

	/**回复指定楼层*/
	public void updateReplyFloor(ModelTopicReply reply)
	{
		// Choosing the floor that is already targeted keeps the current draft instead of clearing
		// it.
		if (replyFloor == reply.getFloor())
		{
			return;
		}
		replyFloor = reply.getFloor();
		replyContentSimple = reply.getContent();
		replyUserName = reply.getUserName();
		replyUserId = reply.getUserId();

		etContent.setText("");
		etContent.setHint("回复" + replyFloor + "楼");
		MethodsUtil.showToast("回复" + replyFloor + "楼");
	}

	/**返回-回复指定楼层*/
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the conversation screen is used, and its "reply" extra becomes the
		// new reply target.
		if (requestCode == REQUEST_CODE_CONV && resultCode == RESULT_OK)
		{
			final ModelTopicReply reply = (ModelTopicReply) data.getSerializableExtra("reply");
			updateReplyFloor(reply);
		}
	}

/////////////////////////////////////////////////////////////////////////////////////////////////////////////////黑名单//////////////////////////////////////////////////////////////////

	/**
	 * 显示添加黑名单弹出框
	 */
	private void showAddBlackListDialog(final ModelTopicReply reply)
	{
		int userId;
		// Without a bound account userId stays 0, so isCharge and isSelf are false and only the
		// reply action can apply.
		if (BusinessUtil.isBindAccount())
		{
			userId = AccountManager.getInstance().getUserInfo().getId();
		}
		else
		{
			userId = 0;
		}
		//判断是否是送礼人、收礼人、本人
		boolean isCharge = userId > 0 && (userId == mHistory.getSendUserId() || userId == mHistory.getReceiveUserId());
		boolean isSelf = userId > 0 && userId == reply.getUserId();
		boolean isReply = reply.getReplyFloor() > 0 ? true : false;
		if (!isCharge && !isSelf && !isReply)
		{
			return;
		}

		//显示dialog
		final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
		View dialogView = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_dialog_add_blacklist, null);
		// The dialog is 40 dp narrower than the screen; a 1080 px screen at density 3 gives 960
		// px.
		final int width = MethodsUtil.getScreenWidth() - (int) (40 * MethodsUtil.getScreenDensity());
		dialog.addContentView(dialogView, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setCanceledOnTouchOutside(false);

		//回复和加入黑名单点击事件
		TextView tvReply = (TextView) dialogView.findViewById(R.id.tvConversation);
		TextView tvAddBlackList = (TextView) dialogView.findViewById(R.id.tvAddBlackList);
		TextView tvDelComment = (TextView) dialogView.findViewById(R.id.tvDelComment);
		tvDelComment.setText("删除此楼");
		View line1 = dialogView.findViewById(R.id.ivLine1);
		View line2 = dialogView.findViewById(R.id.ivLine2);
		View line3 = dialogView.findViewById(R.id.ivLine3);
		//非回复显示
		if (!isReply)
		{
			tvReply.setVisibility(View.GONE);
			line1.setVisibility(View.GONE);
		}
		if (!isCharge)
		{
			tvAddBlackList.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
		}
		if (isCharge || isSelf)
		{
			tvDelComment.setVisibility(View.VISIBLE);
			line3.setVisibility(View.VISIBLE);
		}

		//回复事件
		tvReply.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				// The conversation screen is started for a result, so a floor picked there returns
				// through onActivityResult.
				Intent intent = new Intent(mActivityFrame, ActivityGiftSendReplyConversation.class);
				intent.putExtra("reply", reply);
				startActivityForResult(intent, REQUEST_CODE_CONV);
			}
		});

		//加入黑名单
		tvAddBlackList.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				// Blacklisting only starts after this second confirmation dialog's positive
				// button.
				final String message = "你确定要将\"" + reply.getUserName() + "\"加入黑名单吗?加入后TA将无法再评论你的动态";
				DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", message,
						"取消", null, "确定",
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								//请求接口
								startAddBlackListRequest(reply);
							}
						}, true);
			}
		});

		//删除一条回复
		tvDelComment.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				dialog.dismiss();
				final String message = "你确定要将 " + reply.getFloor() + " 楼的回复删除吗?\n\n删除后将无法恢复!";
				DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", message,
						"取消", null, "确定",
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								//请求接口
								startDeleteReply(reply);
							}
						}, true);
			}
		});

		//取消事件
		TextView tvCancel = (TextView) dialogView.findViewById(R.id.tvCancel);
		tvCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 发送加入黑名单请求
	 */
	private void startAddBlackListRequest(final ModelTopicReply reply)
	{
		// This request has no task field or cancel listener, and its callbacks do not check
		// isFinishing.
		showProgressDialog("正在发送请求...", null);
		HttpAddBlackList.runTask(reply.getUserId(), 0, 0, 0, new HttpRequestBaseTask.OnHttpRequestListener<String>()
		{
			@Override
			public void responseSuccess(String result)
			{

			}

			@Override
			public void responseSuccess(String result, HttpRequestBaseTask<String> task)
			{
				dismissProgressDialog();
				// Shows the server's result text and records the user id through GlobalManager's
				// addToBlackList.
				MethodsUtil.showToast(result + "");
				GlobalManager.getInstance().addToBlackList(reply.getUserId());
			}

			// Failures and exceptions only close the progress dialog and show no message.
			@Override
			public void responseFailed(ModelHttpFailed failed, Object flag)
			{
				dismissProgressDialog();
			}

			@Override
			public void responseException(Exception e, Object flag)
			{
				dismissProgressDialog();
			}
		});
	}

	/** 发送-删除一条回复-请求接口 **/
	private void startDeleteReply(final ModelTopicReply reply)
	{
		// Cancelling only nulls mDeleteGiftSendReplyTask, so this request's late callbacks return
		// early, as with sending.
		showProgressDialog("正在发送请求", new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				mDeleteGiftSendReplyTask = null;
			}
		});
		// The server deletes by the reply's id, not by its floor number.
		mDeleteGiftSendReplyTask = HttpDeleteGiftSendReply.runTask(reply.getId(), new HttpRequestBaseTask.OnHttpRequestListener<String>()
		{
			@Override
			public void responseSuccess(String result)
			{

			}

			@Override
			public void responseSuccess(String result, HttpRequestBaseTask<String> task)
			{
				if (isFinishing())
				{
					return;
				}
				if (mDeleteGiftSendReplyTask != task)
				{
					return;
				}

				//删除成功,从数据源中移除
				replys.remove(reply);
				adapter.notifyDataSetChanged();

				dismissProgressDialog();

				MethodsUtil.showToast("删除成功");
			}

			@Override
			public void responseFailed(ModelHttpFailed failed, Object flag)
			{
				if (isFinishing())
				{
					return;
				}
				if (mDeleteGiftSendReplyTask != flag)
				{
					return;
				}
				dismissProgressDialog();
				// A dialog appears only for a non-empty failure message.
				if (failed != null && failed.getValue() != null && failed.getValue().length() > 0)
				{
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示", failed.getValue(), "知道了", null, true);
				}
			}

			@Override
			public void responseException(Exception e, Object flag)
			{
				if (isFinishing())
				{
					return;
				}
				if (mDeleteGiftSendReplyTask != flag)
				{
					return;
				}
				dismissProgressDialog();
				if (e != null)
				{
					// Shows the exception's class, as the send path does.
					final String value = "删除失败," + e.getClass();
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示", value, "知道了", null, true);
				}
			}
		});
	}

}
