/*
 * Lists, page by page, the users muted in one circle, and lets a circle manager lift a mute. The
 * circle comes from the intent's "circle" extra. initValues creates the shared user list and
 * adapter before setAdapters and the callbacks use them, and initOver starts the first load.
 * startAllRequest pages through results 20 at a time using mIndex, and isRequesting serves the
 * first load, load-more and pull-down refresh one at a time. Tapping a row leads through
 * showOpDialog's confirmation to startDeleteDisableRequest, which removes the user from the list
 * once the server reports success.
 */
package com.lannezo.ytaonovel.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterCircleDisableUserList;
import com.lannezo.ytaonovel.asynctask.HttpCircleDeleteDisableUser;
import com.lannezo.ytaonovel.asynctask.HttpGetCircleDisableUsers;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.control.PullToRefreshView;
import com.lannezo.ytaonovel.model.ModelCircle;
import com.lannezo.ytaonovel.model.ModelCircleDisableUser;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子里被禁言的用户
 * 
 */
public class ActivityCircleDisableUsers extends ActivityFrame {

	public static final String CIRCLE = "circle";

	private PullToRefreshView mPullToRefreshView;
	private LoadMoreListView mListView;
	
	/**
	 * Zero-based page number; it increases after each successful page and is reset to 0 by
	 * refresh, so a failure leaves it on the page to retry.
	 */
	private int mIndex;

	private ModelCircle mCircle;
	private List<ModelCircleDisableUser> mUsers;
	private AdapterCircleDisableUserList mAdapter;
	
	/**
	 * The unban task in progress. The cancel listener sets it to null, and every callback acts
	 * only while its task is still this one, so the reply to a cancelled request is dropped.
	 */
	private HttpCircleDeleteDisableUser mHttpCircleDeleteDisableUser;
	
	private boolean isRequesting;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_circle_user_list);
	}

	@Override
	protected void initValues() {
		mCircle = (ModelCircle) getIntent().getSerializableExtra(CIRCLE);
		mUsers = new ArrayList<ModelCircleDisableUser>();
		mAdapter = new AdapterCircleDisableUserList(mUsers, mActivityFrame);
	}

	@Override
	protected void initViews() {
		mListView = (LoadMoreListView) findViewById(R.id.listView);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pullRefreshView);
		mPullToRefreshView.setNeedPullDownUpdate(true);
		mPullToRefreshView.setNeedPullHighLoadMore(false);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("被禁言的人");
	}

	@Override
	protected void setListeners() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Positions past the loaded users have no entry and are ignored.
				if (position >= mUsers.size()) {
					return;
				}
				ModelCircleDisableUser circleUser = mUsers.get(position);
				showOpDialog(circleUser);
			}
		});
		mListView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

			@Override
			public void doLoadData() {
				startAllRequest(false);
			}
		});
		mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// Resetting mIndex while a page is loading would let that older reply clear the
				// list and skew the page count, so refresh is skipped while busy.
				if (isRequesting) {
					return;
				}
				mIndex = 0;
				startAllRequest(true);
			}
		});
	}

	@Override
	protected void setAdapters() {
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initOver() {
		startAllRequest(false);
	}

	/**
	 * 发送请求
	 */
	private void startAllRequest(final boolean must) {
		
		if(isRequesting) {
			return;
		}
		isRequesting = true;
		
		// Every load, refresh included, puts the empty view into its loading state.
		mListView.setEmptyViewPbLoading();
		
		HttpGetCircleDisableUsers.runTask(mCircle.getId(), mIndex, 20, 
				new HttpRequestBaseTask.OnHttpRequestListener<List<ModelCircleDisableUser>>() {
					
					@Override
					public void responseSuccess(List<ModelCircleDisableUser> data) {
					}
					
					@Override
					public void responseSuccess(List<ModelCircleDisableUser> users,
							HttpRequestBaseTask<List<ModelCircleDisableUser>> task) {
						// A full page of 20 keeps the load-more footer. For example, 20 users at
						// page 0 show it and move mIndex to 1; a following page of 3 removes it
						// and leaves 23 users.
						if (users.size() >= 20) {
							mListView.addFooterLoadMore();
						} else {
							mListView.removeFooterLoadMore();
						}
						// Page 0 replaces the list so a refresh discards old entries; later pages
						// append.
						if (mIndex == 0) {
							mUsers.clear();
						}
						mUsers.addAll(users);
						mAdapter.notifyDataSetChanged();
						mIndex++;
						mListView.setEmptyViewEmpty();
						mPullToRefreshView.onHeaderRefreshComplete();
						isRequesting = false;
					}
					@Override
					public void responseFailed(ModelHttpFailed result, Object object) {
						// mIndex is untouched here, so the offered refresh repeats the same page.
						mListView.showRefresh();
						mListView.setEmptyViewRefresh();
						mPullToRefreshView.onHeaderRefreshComplete();
						isRequesting = false;
					}
					
					@Override
					public void responseException(Exception e,Object object) {
						mListView.showRefresh();
						mListView.setEmptyViewRefresh();
						mPullToRefreshView.onHeaderRefreshComplete();
						isRequesting = false;
					}
				});
	}
	
	private void showOpDialog(final ModelCircleDisableUser circleUser) {
		// Only a manager (getIsManager() == 1) gets the confirmation; for anyone else a tap does
		// nothing. No listener is passed for "否", so only "是" sends the request.
		if(mCircle.getIsManager() != 1) {
			return;
		}
		DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "你是否要取消对" + circleUser.getUserName() + "的禁言?", "是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startDeleteDisableRequest(circleUser);
			}
		}, "否", null,true);
	}
	
	private void startDeleteDisableRequest(final ModelCircleDisableUser circleUser) {
		// Cancelling the progress dialog drops the task reference, which makes the identity checks
		// in the callbacks below reject its late reply.
		showProgressDialog("正在发送请求...", new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mHttpCircleDeleteDisableUser = null;
			}
		});
		mHttpCircleDeleteDisableUser = HttpCircleDeleteDisableUser.runTask(mCircle.getId(), circleUser.getId(), 
				new HttpRequestBaseTask.OnHttpRequestListener<String>() {
					
					@Override
					public void responseSuccess(String data) {
					}
					
					@Override
					public void responseSuccess(String message,
							HttpRequestBaseTask<String> task) {
						// Runs only for the current task and a live activity. The user is removed
						// from the list by object, so the row disappears without reloading any
						// page.
						if(mHttpCircleDeleteDisableUser == task && !isFinishing()) {
							dismissProgressDialog();
							mUsers.remove(circleUser);
							mAdapter.notifyDataSetChanged();
							MethodsUtil.showToast("" + message);
						}
					}
					
					@Override
					public void responseFailed(ModelHttpFailed result, Object object) {
						// Here the callback's object argument is compared with the current task.
						// The error dialog appears only when the result carries a non-empty
						// message; otherwise the progress dialog just closes.
						if(mHttpCircleDeleteDisableUser == object && !isFinishing()) {
							dismissProgressDialog();
							if(result != null && result.getValue()!=null && result.getValue().length() > 0) {
								DialogUtil.showOneButtonDialog(mActivityFrame, "提示", result.getValue(), "知道了", null, true);
							} 
						}
					}
					
					@Override
					public void responseException(Exception e,Object object) {
						if(mHttpCircleDeleteDisableUser == object && !isFinishing()) {
							dismissProgressDialog();
							try {
								if (e != null) {
									// The text appends the exception's class as Java prints it,
									// e.g. an IOException gives "移除失败,class java.io.IOException".
									String msg = "移除失败,";
									msg += e.getClass();
									DialogUtil.showOneButtonDialog(mActivityFrame, "提示", msg, "知道了",null, true);
								}
							} catch (Exception e2) {
								e.printStackTrace();
							}
						}
					}
				});
	}
}
