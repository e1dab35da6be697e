/*
 * Lets the user search players by keyword, loading results 20 per page into a LoadMoreListView,
 * and sends an invitation to join a circle when one was passed in. The editor's search action and
 * the search icon both trim the input and call startSearch. That method resets the paging state
 * and hands off to searchPlayerList, which runs an HttpSearchPlayerList task. Every callback
 * returns early if the activity is finishing or the task is no longer the one stored in its field,
 * so responses from superseded requests are dropped. Tapping a row opens that player's profile
 * unless they are on the type-0 blacklist, and the ranking labels open other player lists.
 */
package com.lannezo.ytaonovel.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterPlayerListForVite;
import com.lannezo.ytaonovel.asynctask.HttpInviteJoinCircle;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.HttpSearchPlayerList;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.manager.GlobalManager;
import com.lannezo.ytaonovel.model.ModelCircle;
import com.lannezo.ytaonovel.model.ModelPlayer;
import com.lannezo.ytaonovel.model.ModelTopicBlackList;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.GdtUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索用户,用于邀请加入圈子
 *
 */
public class ActivitySearchPlayerForVite extends ActivityFrame {

	/**
	 * Intent extra key whose Serializable value is read into mCircle in initValues; if the extra
	 * is absent, mCircle is null.
	 */
	public static final String CIRCLE="circle";//要邀请加入的圈子
	
	private EditText etSearch;
	private ImageView ivSearch;
	private LoadMoreListView listView;
	private TextView tvFanTop;
	private TextView tvGiftTop;
	private TextView tvSendGiftTop;
	private TextView tvInviteCountTop;
	private TextView tvInviteRewardTop;
	
	/**
	 * When null, a single exact match on the searched number opens that profile directly.
	 * startViteRequest dereferences it, so it must be set before an invite is sent.
	 */
	private ModelCircle mCircle;  //如果有值，代表要邀请用户加入该圈子
	private List<ModelPlayer> mPlayers;
	private AdapterPlayerListForVite adapter;
	/**
	 * Zero-based page sent to the server. startSearch resets it, and it advances only after a
	 * successful page, so a failed page is retried with the same index.
	 */
	private int pageIndex;
	private String keyword;
	/**
	 * Blocks a second page request while one is in flight. Any outcome of the current task clears
	 * it, and startSearch forces it false.
	 */
	private boolean isRequesting;
	/**
	 * Latest search task; callbacks compare their task against it, so results of an earlier
	 * keyword cannot be appended after a new search starts.
	 */
	private HttpSearchPlayerList mHttpSearchPlayerList;
	/**
	 * Nulled when the progress dialog is cancelled, so a late reply to that invite fails the
	 * identity check and shows nothing.
	 */
	private HttpInviteJoinCircle mHttpInviteJoinCircle;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_search_player_list_for_vite);
	}

	@Override
	protected void initValues() {
		mCircle=(ModelCircle) getIntent().getSerializableExtra(CIRCLE);
		mPlayers=new ArrayList<ModelPlayer>();
		// The adapter shares mPlayers, so every change to that list is followed by
		// notifyDataSetChanged.
		adapter=new AdapterPlayerListForVite(mPlayers, mActivityFrame);
		adapter.setCircle(mCircle);
	}

	@Override
	protected void initViews() {
		listView=(LoadMoreListView) findViewById(R.id.listView);
		etSearch=(EditText) findViewById(R.id.etSearch);
		ivSearch=(ImageView) findViewById(R.id.ivSearch);
		tvSendGiftTop=(TextView)findViewById(R.id.tvSendGiftTop);
		tvFanTop=(TextView)findViewById(R.id.tvFanTop);
		tvGiftTop=(TextView)findViewById(R.id.tvGiftTop);
		tvInviteCountTop=(TextView)findViewById(R.id.tvInviteCountTop);
		tvInviteRewardTop=(TextView)findViewById(R.id.tvInviteRewardTop);
	}

	@Override
	protected void setValuesForViews() {

	}

	@Override
	protected void setListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A position past the data, such as the load-more footer row, is ignored.
				if(position>=mPlayers.size())return;
				ModelPlayer player=mPlayers.get(position);
				ModelTopicBlackList blackList=GlobalManager.getInstance().getBlacklist(player.getId());
				// Only blacklist type 0 blocks opening the profile; other types fall through to
				// the request.
				if (blackList != null && blackList.getType()==0) {
					DialogUtil.showOneButtonDialog(mActivityFrame, 
							"提示", "\n" + "TA在你的黑名单中， 无法查看主页" + "\n", "知道了", null, true);
					return;
				}
				BusinessUtil.requestPlayerInfo(mActivityFrame, player.getId());
			}
		});
		listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
			
			@Override
			public void doLoadData() {
				// The footer triggers the next page using the stored keyword and pageIndex.
				searchPlayerList();
			}
		});
		
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action is consumed, returning true even for empty input; other
				// actions return false for default handling.
				if (EditorInfo.IME_ACTION_SEARCH == actionId) {
					String key=etSearch.getText().toString().trim();
					if(key.length()>=1){
						MethodsUtil.hideKeybord(mActivityFrame);
						startSearch(key);
					}else{
						MethodsUtil.showToast("请输入搜索关键字");
					}
					return true;
				}
				return false;
			}
		});
		ivSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String key=etSearch.getText().toString().trim();
				if(key.length()>=1){
					MethodsUtil.hideKeybord(mActivityFrame);
					startSearch(key);
				}else{
					MethodsUtil.showToast("请输入搜索关键字");
				}
			}
		});
		tvFanTop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity( new Intent(mActivityFrame, ActivityPlayerListForFanTop.class));
			}
		});
		tvGiftTop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity( new Intent(mActivityFrame, ActivityPlayerListForGiftTop.class));
			}
		});
		tvSendGiftTop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity( new Intent(mActivityFrame, ActivityPlayerListForSendGiftTop.class));
			}
		});
		tvInviteCountTop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity( new Intent(mActivityFrame, ActivityPlayerListForInviteCountTop.class));
			}
		});
		tvInviteRewardTop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity( new Intent(mActivityFrame, ActivityPlayerListForInviteRewardTop.class));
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
		//添加广告
		LinearLayout llAd = (LinearLayout) findViewById(R.id.llAd);
		GdtUtil.addBanner(mActivityFrame, llAd, null, "SearchPlayer", false);
	}
	
	private void searchPlayerList(){
		if(isRequesting)return;
		isRequesting=true;
		// Shows the loading state in the list's empty view while the page is fetched.
		listView.setEmptyViewPbLoading();
		mHttpSearchPlayerList=HttpSearchPlayerList.runTask(pageIndex, 
				20, keyword, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelPlayer>>() {

					@Override
					public void responseSuccess(List<ModelPlayer> desc,
							HttpRequestBaseTask<List<ModelPlayer>> task) {
						if(isFinishing())return;
						if(mHttpSearchPlayerList!=task)return;
						listView.setVisibility(View.VISIBLE);
						// A full page of 20, matching the page size requested above, suggests more
						// results, so the footer stays. For example, 20 results add it and 7
						// remove it.
						if(desc.size()>=20){
							listView.addFooterLoadMore();
						}else{
							listView.removeFooterLoadMore();
						}
						mPlayers.addAll(desc);
						adapter.notifyDataSetChanged();
						pageIndex++;
						listView.setEmptyViewEmpty();
						isRequesting=false;
						
						// Applies only when not inviting, when the whole list holds one player and
						// that player's number equals the trimmed keyword exactly. The profile
						// then opens automatically, subject to the same type-0 blacklist check as
						// a tap.
						if(mCircle==null&&mPlayers.size()==1&&mPlayers.get(0).getYuetingNumber().equals(keyword)){
							ModelPlayer player=mPlayers.get(0);
							
							//检查是否在黑名单中
							ModelTopicBlackList blackList=GlobalManager.getInstance().getBlacklist(player.getId());
							if (blackList == null || blackList.getType() != 0) {
								BusinessUtil.requestPlayerInfo(mActivityFrame, player.getId());
							}
						}
						
						// Any server prompt is shown after the list is updated; getPrompt is used
						// as a string without a null check.
						if(mHttpSearchPlayerList.getPrompt().length() > 0){
							//有提示信息
							DialogUtil.showOneButtonDialog(mActivityFrame, "提示", mHttpSearchPlayerList.getPrompt(), "知道了", null, true);
						}
						
					}

					// The task-less overload is left empty; results are handled by the overload
					// that receives the task.
					@Override
					public void responseSuccess(List<ModelPlayer> desc) {
					}

					@Override
					public void responseFailed(ModelHttpFailed httpFailed,
							Object task) {
						if(isFinishing())return;
						if(mHttpSearchPlayerList!=task)return;
						// Switches the empty view to a refresh state. pageIndex is unchanged, so a
						// refresh requests the same page again.
						listView.setEmptyViewRefresh();
						listView.showRefresh();
						isRequesting=false;
					}

					@Override
					public void responseException(Exception e, Object task) {
						if(isFinishing())return;
						if(mHttpSearchPlayerList!=task)return;
						listView.setEmptyViewRefresh();
						listView.showRefresh();
						isRequesting=false;
					}
				});
	}
	
	/**
	 * Clearing isRequesting lets a new keyword start even while an older request is pending; that
	 * request's callbacks are then dropped by the task check.
	 */
	private void startSearch(String key){
		pageIndex=0;
		keyword=key;
		isRequesting=false;
		mPlayers.clear();
		adapter.notifyDataSetChanged();
		searchPlayerList();
	}
	
	public void startViteRequest(ModelPlayer player){
		// The cancel listener nulls mHttpInviteJoinCircle, which is how cancelling suppresses the
		// pending invite's result dialog.
		showProgressDialog("正在发送请求...", new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface arg0) {
				mHttpInviteJoinCircle=null;
			}
		});
		// Sends the circle id, the player id and the circle name; mCircle must be non-null here.
		mHttpInviteJoinCircle=HttpInviteJoinCircle.runTask(mCircle.getId(), player.getId(), 
				mCircle.getName(), new HttpRequestBaseTask.OnHttpRequestListener<String>() {
					
			@Override
			public void responseSuccess(String desc, HttpRequestBaseTask<String> task) {
				if(isFinishing())return;
				if(mHttpInviteJoinCircle!=task)return;
				dismissProgressDialog();
				DialogUtil.showOneButtonDialog(mActivityFrame, "提示", desc + "", "知道了", null, true);
			}
			
			@Override
			public void responseSuccess(String result) {
			}
			
			@Override
			public void responseFailed(ModelHttpFailed httpFailed, Object task) {
				if(isFinishing())return;
				if(mHttpInviteJoinCircle!=task)return;
				dismissProgressDialog();
				// A dialog appears only for a non-empty failure message; otherwise the progress
				// dialog is simply dismissed.
				if(httpFailed!=null && httpFailed.getValue() != null
						&& httpFailed.getValue().length() > 0){
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示", httpFailed.getValue(), "知道了", null, true);
				}
			}
			
			@Override
			public void responseException(Exception e, Object task) {
				if(isFinishing())return;
				if(mHttpInviteJoinCircle!=task)return;
				dismissProgressDialog();
				if(e!=null){
					try {
						// Concatenating getClass() yields "class " followed by the exception's
						// fully qualified name, which is shown to the user.
						String per=e.getClass()+"";
						String message="邀请失败,"+per;
						DialogUtil.showOneButtonDialog(mActivityFrame, "提示", message, "知道了", null, true);
					} catch (Exception e2) {
						e.printStackTrace();
					}
				}
			}
		});
	}

}
