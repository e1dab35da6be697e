/*
 * Shows a list of players and lets the user add one to a blacklist. On start it loads
 * server-suggested players page by page. When the user submits a keyword, through the keyboard's
 * search action or the search icon, it switches for the rest of the screen's life to paged keyword
 * search and clears the list first. Both modes share mPlayers, pageIndex and the isRequesting
 * flag, and each response handler drops results from a task that is no longer current.
 * startAddToBlackList sends the add request for one user id, and after any success, leaving with
 * back returns RESULT_OK.
 */
package com.lannezo.ytaonovel.activity;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterPlayerListForBlackList;
import com.lannezo.ytaonovel.asynctask.HttpAddBlackList;
import com.lannezo.ytaonovel.asynctask.HttpGetBlackListSuggest;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.HttpSearchPlayerList;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.manager.GlobalManager;
import com.lannezo.ytaonovel.model.ModelPlayer;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 新增黑名单、搜索玩客
 *
 */
public class ActivitySearchPlayerForBlackList extends ActivityFrame{

	//列表
	private LoadMoreListView listView; 
	private AdapterPlayerListForBlackList adapter;
	/**
	 * Passed to the adapter in initValues, appended one page at a time, and cleared only in
	 * startSearch.
	 */
	private List<ModelPlayer> mPlayers;

	//分页
	private int pageIndex;
	/**
	 * Blocks overlapping page requests; set when a request starts and cleared by each callback
	 * that passes the staleness check, or reset by startSearch.
	 */
	private boolean isRequesting;
	/**
	 * Holds the latest task of each kind; callbacks compare their own task with these to ignore
	 * stale responses, and startSearch sets them to null so in-flight responses are discarded.
	 */
	private HttpGetBlackListSuggest mHttpGetBlackListSuggest;
	private HttpSearchPlayerList mHttpSearchPlayerList;

	//搜索
	private boolean blackListSuggest=true;
	/**
	 * Keyword of the current search, sent again for every later page.
	 */
	private String keyword;
	private EditText etSearch;
	private ImageView ivSearch;
	private TextView tvPrompt;

	//是否增加了黑名单
	private boolean addBlackList;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_search_player_list_for_blacklist);
	}

	@Override
	protected void initValues() {
		mPlayers=new ArrayList<ModelPlayer>();
		adapter=new AdapterPlayerListForBlackList(mPlayers, mActivityFrame);
	}

	@Override
	protected void initViews() {
		listView=(LoadMoreListView)findViewById(R.id.listView);
		etSearch=(EditText)findViewById(R.id.etSearch);
		ivSearch=(ImageView)findViewById(R.id.ivSearch);
		tvPrompt=(TextView)findViewById(R.id.tvPrompt);
	}
	
	@Override
	protected void setValuesForViews() {
	}

	@Override
	protected void setListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
			@Override
			public void doLoadData() {
				// The load-more footer fetches the next page from whichever mode is active.
				if(blackListSuggest)
					getBlackListSuggest();
				else
					searchPlayerList();
			}
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
		});
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(EditorInfo.IME_ACTION_SEARCH==actionId){
					// Trimming first means whitespace-only input counts as empty and shows the
					// toast instead.
					String text=etSearch.getText().toString().trim();
					if(text.length()>=1){
						MethodsUtil.hideKeybord(mActivityFrame);//关闭键盘
						startSearch(text);
					}else
						MethodsUtil.showToast("请输入搜索关键字");
					// Returning true consumes the search action even when the input is empty.
					return true;
				}
				return false;
			}
		});
		ivSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text=etSearch.getText().toString().trim();
				if(text.length()>=1){
					MethodsUtil.hideKeybord(mActivityFrame);//关闭键盘
					startSearch(text);
				}else
					MethodsUtil.showToast("请输入搜索关键字");
			}
		});
	}

	@Override
	protected void setAdapters() {
		listView.setAdapter(adapter);
	}

	@Override
	protected void initOver() {
		BusinessUtil.requestTopicBlackList();
		//请求后台的黑名单推荐列表
		getBlackListSuggest();
	}

	/**
	 * 获取黑名单建议的黑名单列表
	 */
	private void getBlackListSuggest(){
		if(isRequesting) return;
		isRequesting=true;
		listView.setEmptyViewPbLoading();
		mHttpGetBlackListSuggest = HttpGetBlackListSuggest.runTask(
				pageIndex, 20,
				new HttpRequestBaseTask.OnHttpRequestListener<List<ModelPlayer>>() {
					@Override
					public void responseSuccess(List<ModelPlayer> list, HttpRequestBaseTask<List<ModelPlayer>> task) {
						// isFinishing stops UI work after the screen closes; the identity check
						// drops a response from a task that has since been replaced.
						if(isFinishing() || mHttpGetBlackListSuggest!=task) return;
						listView.setVisibility(View.VISIBLE);
						// A full page of 20 suggests more may exist, so 20 items keeps the footer
						// while 7 removes it.
						if(list.size()>=20)
							listView.addFooterLoadMore();
						else
							listView.removeFooterLoadMore();
						mPlayers.addAll(list);
						adapter.notifyDataSetChanged();
						// pageIndex counts loaded pages from 0, so the next request asks for the
						// following page.
						pageIndex++;
						listView.setEmptyViewEmpty();
						isRequesting=false;
					}
					@Override
					public void responseFailed(ModelHttpFailed failed, Object arg1) {
						if(isFinishing() || mHttpGetBlackListSuggest!=arg1) return;
						// On failure the list and pageIndex stay unchanged, so a retry asks for
						// the same page again.
						listView.setEmptyViewRefresh();
						listView.showRefresh();
						isRequesting=false;
					}
					@Override
					public void responseException(Exception ex, Object arg1) {
						if(isFinishing() || mHttpGetBlackListSuggest!=arg1) return;
						listView.setEmptyViewRefresh();
						listView.showRefresh();
						isRequesting=false;
					}
					@Override public void responseSuccess(List<ModelPlayer> t) {}
				});
	}

	/**
	 * 根据关键字搜索
	 */
	private void searchPlayerList(){
		if(isRequesting) return;
		isRequesting=true;
		listView.setEmptyViewPbLoading();
		mHttpSearchPlayerList = HttpSearchPlayerList.runTask(
				pageIndex, 20, keyword,
				new HttpRequestBaseTask.OnHttpRequestListener<List<ModelPlayer>>() {
					@Override
					public void responseSuccess(List<ModelPlayer> list, HttpRequestBaseTask<List<ModelPlayer>> task) {
						if(isFinishing() || mHttpSearchPlayerList!=task) return;
						listView.setVisibility(View.VISIBLE);
						if(list.size()>=20)
							listView.addFooterLoadMore();
						else
							listView.removeFooterLoadMore();
						mPlayers.addAll(list);
						adapter.notifyDataSetChanged();
						pageIndex++;
						listView.setEmptyViewEmpty();
						// After the flag is cleared, a non-empty prompt string from the task is
						// shown in a one-button dialog.
						isRequesting=false;
						//提示
						if(mHttpSearchPlayerList.getPrompt().length()>0)
							DialogUtil.showOneButtonDialog(mActivityFrame, "提示", 
									mHttpSearchPlayerList.getPrompt(), "知道了", null, true);
					}
					@Override
					public void responseFailed(ModelHttpFailed failed, Object arg1) {
						if(isFinishing() || mHttpSearchPlayerList!=arg1) return;
						listView.setEmptyViewRefresh();
						listView.showRefresh();
						isRequesting=false;
					}
					@Override
					public void responseException(Exception ex, Object arg1) {
						if(isFinishing() || mHttpSearchPlayerList!=arg1) return;
						listView.setEmptyViewRefresh();
						listView.showRefresh();
						isRequesting=false;
					}
					@Override public void responseSuccess(List<ModelPlayer> t) {}
				});
	}

	/**
	 * 开始搜索
	 * @param keyword
	 */
	private void startSearch(String keyword){
		// Resets paging and empties the list so results for the new keyword start from page 0.
		pageIndex=0;
		this.keyword=keyword;
		mPlayers.clear();
		adapter.notifyDataSetChanged();
		if(blackListSuggest){//关键字搜索和黑名单推荐搜索共用同一个请求,搜索时需要清除isRequesting信号
			blackListSuggest=false;
			mHttpGetBlackListSuggest=null;
			isRequesting=false;
			tvPrompt.setVisibility(View.GONE);
		}
		// Setting this to null makes any in-flight search response fail the identity check, and
		// clearing isRequesting lets the new request start at once instead of being blocked by the
		// old one.
		mHttpSearchPlayerList=null;
		isRequesting=false;
		searchPlayerList();
	}

	/**
	 * 发送添加黑名单请求
	 * @param toUserId
	 */
	public void startAddToBlackList(final int toUserId){
		showProgressDialog("正在发送请求...", null);

		HttpAddBlackList.runTask(toUserId, 
				0, 0, 0,
				new HttpRequestBaseTask.OnHttpRequestListener<String>() {
			@Override
			public void responseSuccess(String message, HttpRequestBaseTask<String> task) {
				// The global blacklist is updated before the isFinishing check, so the id is
				// recorded even if the screen has closed.
				GlobalManager.getInstance().addToBlackList(toUserId);
				if(isFinishing()) return;
				// Remembered so that onBackPressed reports RESULT_OK.
				addBlackList=true;
				dismissProgressDialog();
				MethodsUtil.showToast(message+"");
				// Redraws the rows after the global blacklist has changed.
				adapter.notifyDataSetChanged();
			}
			@Override
			public void responseFailed(ModelHttpFailed failed, Object arg1) {
				// On failure or exception the dialog is only dismissed; no message is shown here.
				if(isFinishing()) return;
				dismissProgressDialog();
			}
			@Override
			public void responseException(Exception ex, Object arg1) {
				if(isFinishing()) return;
				dismissProgressDialog();
			}
			@Override public void responseSuccess(String t) {}
		});
	}

	@Override
	public void onBackPressed() {
		//增加了黑名单时返回RESULT_OK
		if(addBlackList){
			setResult(RESULT_OK);
			// finish is called directly because this path skips super.onBackPressed.
			finish();
		}else{
			super.onBackPressed();
		}
	}
}
