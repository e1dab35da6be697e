/*
 * Shows a book's withdrawal application records in a pull-to-refresh list, and has a form to
 * submit a new application. The form takes a payout channel, an account and a matching nickname. A
 * pull-down or a load-more request calls startRequest, which fetches the whole record list for
 * mBookId and replaces mItems. The submit button checks both text fields and asks for confirmation
 * before calling submitRequest. That method sends payWay, the account, the book id and the
 * nickname, then reloads the records on success.
 */
package com.lannezo.ytaonovel.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterWithdrawInviteSignList;
import com.lannezo.ytaonovel.asynctask.HttpApplyWithdrawInviteSignNovel;
import com.lannezo.ytaonovel.asynctask.HttpGetWithdrawInviteSignList;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.control.PullToRefreshView;
import com.lannezo.ytaonovel.model.ModelWithdrawInviteSign;
import com.lannezo.ytaonovel.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请提现列表页面
 *
 */
public class ActivityWithdrawInviteSignList extends ActivityFrame {

	public static final String BOOK_ID = "bookId";
	private LoadMoreListView listView;
	private AdapterWithdrawInviteSignList mAdapter;
	private List<ModelWithdrawInviteSign> mItems;
	private PullToRefreshView mPullToRefreshView;
	private HttpApplyWithdrawInviteSignNovel mHttpApplyWithdrawInviteSignNovel;
	private int mBookId;
	private TextView tvAliPay, tvQQ, tvWeiXin, tvPayWayPrompt;
	private EditText etQQ, etQQName;
	private Button btnSubmit;
	/**
	 * Channel code sent with each application. The default of 2 must stay in step with the channel
	 * view that setValuesForViews marks as selected.
	 */
	private int payWay = 2; // 0:qq 1:支付宝 2:微信

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_withdraw_invite_sign_list);
	}

	@Override
	protected void initValues() {
		// Falls back to 0 when the intent has no book id, and that 0 is then sent with both
		// requests.
		mBookId = getIntent().getIntExtra(BOOK_ID, 0);
		mItems = new ArrayList<ModelWithdrawInviteSign>();
		// The adapter is built on mItems, so responses refill this same list in place and then
		// notify the adapter.
		mAdapter = new AdapterWithdrawInviteSignList(mItems, mActivityFrame);
	}

	@Override
	protected void initViews() {
		listView = (LoadMoreListView) findViewById(R.id.listView);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pullRefreshView);
		// Only pull-down refresh is enabled, and every refresh reloads the full list.
		mPullToRefreshView.setNeedPullDownUpdate(true);
		mPullToRefreshView.setNeedPullHighLoadMore(false);
		tvAliPay = (TextView) findViewById(R.id.tvAliPay);
		tvQQ = (TextView) findViewById(R.id.tvQQ);
		tvWeiXin = (TextView) findViewById(R.id.tvWeiXin);
		tvPayWayPrompt = (TextView) findViewById(R.id.tvPayWayPrompt);
		etQQ = (EditText) findViewById(R.id.etQQ);
		etQQName = (EditText) findViewById(R.id.etQQName);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("申请记录");
		btnBack.setVisibility(View.VISIBLE);
		listView.getTvEmpty().setText("没有申请记录");
		// Pre-selects the channel view that matches the default payWay of 2.
		tvWeiXin.setSelected(true);
	}

	@Override
	protected void setListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mItems.size();
			}
		});
		listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void doLoadData() {
				startRequest();
			}
		});
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String strQQ = etQQ.getText().toString();
				// Checks the account, then the nickname, returning at the first empty one. Only
				// when both are non-empty does a confirm dialog appear, and only its confirm
				// button calls submitRequest. The check is on length alone, so text of only spaces
				// passes.
				if (strQQ.length() == 0) {
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "请填写正确的帐号", "知道了", null, true);
					return;
				} else {
					final String strQQName = etQQName.getText().toString();
					if (strQQName.length() == 0) {
						DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "请填写正确的帐号对应的昵称,以方便核对", "知道了",
								null, true);
						return;
					} else {
						DialogUtil.showTwoButtonDialog(mActivityFrame, "提示",
								"你确定填写的资料正确无误，要申请提现吗?\n", "确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										submitRequest(strQQ, strQQName);
									}
								}, "取消", null, true);
					}
				}
			}
		});
		tvAliPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each channel handler sets payWay, selects only its own view and changes the
				// account hint. This one also hides the prompt, which the other two channels show
				// with their own text.
				payWay = 1;
				tvAliPay.setSelected(true);
				tvQQ.setSelected(false);
				tvWeiXin.setSelected(false);
				tvPayWayPrompt.setVisibility(View.GONE);
				etQQ.setHint("收款的帐号(支付宝号)");
			}
		});
		tvQQ.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payWay = 0;
				tvAliPay.setSelected(false);
				tvQQ.setSelected(true);
				tvWeiXin.setSelected(false);
				tvPayWayPrompt
						.setVisibility(View.VISIBLE);
				tvPayWayPrompt
						.setText("使用所填写的QQ号提前加QQ1000000001为好友(必须备注申请提现),否则无法发放稿费");
				etQQ.setHint("收款的帐号(QQ号)");
			}
		});
		tvWeiXin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payWay = 2;
				tvAliPay.setSelected(false);
				tvQQ.setSelected(false);
				tvWeiXin.setSelected(true);
				tvPayWayPrompt
						.setVisibility(View.VISIBLE);
				tvPayWayPrompt
						.setText("使用所填写的微信号提前加微信13000000000为好友(必须备注申请提现),否则无法发放稿费");
				etQQ.setHint("收款的帐号(微信号)");
			}
		});
		mPullToRefreshView
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						startRequest();
					}
				});
	}

	@Override
	protected void setAdapters() {
		listView.setAdapter(mAdapter);
	}

	@Override
	protected void initOver() {
		mPullToRefreshView.simulatePullDown();
	}

	private void startRequest() {
		// Clears the empty-view state so that no "no records" text shows while the request runs.
		listView.setEmptyViewNone();
		HttpGetWithdrawInviteSignList.runTask(mBookId,
				new HttpRequestBaseTask.OnHttpRequestListener<List<ModelWithdrawInviteSign>>() {
					@Override
					public void responseSuccess(
							List<ModelWithdrawInviteSign> result,
							HttpRequestBaseTask<List<ModelWithdrawInviteSign>> task) {
						// A success replaces the whole list rather than appending to it, so
						// repeated refreshes never duplicate records.
						mItems.clear();
						mItems.addAll(result);
						mAdapter.notifyDataSetChanged();
						listView.setEmptyViewEmpty();
						// Ends the header refresh on every callback path, so the pull-down
						// indicator never stays stuck.
						mPullToRefreshView.onHeaderRefreshComplete();
					}

					// The single-argument callback is left empty; handling lives in the overload
					// that also receives the task.
					@Override
					public void responseSuccess(
							List<ModelWithdrawInviteSign> result) {
					}

					@Override
					public void responseFailed(ModelHttpFailed result,
							Object task) {
						// On failure or exception the list switches to a refresh prompt in place
						// of the empty text.
						listView.showRefresh();
						listView.setEmptyViewRefresh();
						mPullToRefreshView.onHeaderRefreshComplete();
					}

					@Override
					public void responseException(Exception e,
							Object task) {
						listView.showRefresh();
						listView.setEmptyViewRefresh();
						mPullToRefreshView.onHeaderRefreshComplete();
					}
				});
	}

	private void submitRequest(String payInfo, String otherInfo) {
		// Cancelling the progress dialog clears mHttpApplyWithdrawInviteSignNovel. Later callbacks
		// then fail their identity check against the task and are ignored.
		showProgressDialog("正在发送请求...", new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mHttpApplyWithdrawInviteSignNovel = null;
			}

		});
		// The returned task is kept so that each callback can confirm it belongs to the latest,
		// uncancelled submission.
		mHttpApplyWithdrawInviteSignNovel = HttpApplyWithdrawInviteSignNovel
				.runTask(
						payWay,
						payInfo,
						mBookId,
						otherInfo,
						new HttpRequestBaseTask.OnHttpRequestListener<String>() {
							@Override
							public void responseSuccess(String result,
									HttpRequestBaseTask<String> task) {
								// Acts only if the activity is not finishing and this task is
								// still the current one. This prevents dialogs on a closing screen
								// or for a cancelled request.
								if (!isFinishing()
										&& mHttpApplyWithdrawInviteSignNovel == task) {
									dismissProgressDialog();
									DialogUtil.showOneButtonDialog(mActivityFrame, "提示", result, "知道了", null, true);
									// After a successful application, the records list reloads
									// through a simulated pull-down.
									mPullToRefreshView.simulatePullDown();
								}
							}

							@Override
							public void responseSuccess(String result) {
							}

							@Override
							public void responseFailed(ModelHttpFailed result,
									Object task) {
								if (!isFinishing()
										&& mHttpApplyWithdrawInviteSignNovel == task) {
									dismissProgressDialog();
									// A failure with no message only dismisses the progress dialog
									// and shows nothing further.
									if (result != null && result.getValue() != null) {
										DialogUtil.showOneButtonDialog(mActivityFrame, "提示", result.getValue(), "知道了", null, true);
									}
								}
							}

							@Override
							public void responseException(Exception e,
									Object task) {
								if (!isFinishing()
										&& mHttpApplyWithdrawInviteSignNovel == task) {
									dismissProgressDialog();
									if (e != null && e.getMessage() != null) {
										DialogUtil.showOneButtonDialog(mActivityFrame, "提示", e.getMessage(), "知道了", null, true);
									}
								}
							}
						});
	}
}
