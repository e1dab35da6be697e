/*
 * Shows the signed-in user's followed players as a paged, pull-to-refresh list, with "special"
 * follows placed before ordinary ones. requestPlayers fetches 20 entries per page: the first page
 * replaces both source lists, and later pages append to the common list. refreshPlayers merges the
 * two lists into the one list the adapter displays. A long-press style menu from
 * showFollowMoreOpDialog leads to three network actions (toggle special follow, set a remark name,
 * unfollow), each of which edits the source lists and calls refreshPlayers again. Each request's
 * callbacks compare the task they came from with the task stored in a field, so replies from
 * superseded or cancelled requests are dropped.
 */
package com.lannezo.ytaonovel.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.lannezo.ytaonovel.adapter.AdapterMyFollowPlayerList;
import com.lannezo.ytaonovel.asynctask.HttpCancelFollowPlayer;
import com.lannezo.ytaonovel.asynctask.HttpGetMyFollowPlayerListV1;
import com.lannezo.ytaonovel.asynctask.HttpRemarkUserName;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.HttpSetSpecialFollow;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.control.PullToRefreshView;
import com.lannezo.ytaonovel.model.ModelPlayerShip;
import com.lannezo.ytaonovel.model.ModelShareContent;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lifecycle hooks run in the order the frame base class calls them; initValues must run before
 * setAdapters because the adapter is created there.
 */
public class ActivityMyFollowPlayerList extends ActivityFrame{
	
	private PullToRefreshView pullRefreshView;
	private LoadMoreListView listView;
	private ImageView ivTopLine;
	private AdapterMyFollowPlayerList adapter;
	
	/**
	 * Zero-based page to request next; it is reset to 0 on pull-down and advanced only after a
	 * successful page.
	 */
	private int pageIndex;
	/**
	 * The list the adapter holds by reference: special follows first, then common ones, rebuilt in
	 * place by refreshPlayers so the adapter never needs a new list.
	 */
	private List<ModelPlayerShip> mPlayers;
	/**
	 * Special follows, filled only from the first page's response and edited by the special-follow
	 * and unfollow actions.
	 */
	private List<ModelPlayerShip> mSpecialPlayers;
	private List<ModelPlayerShip> mCommonPlayers;

	private Button btnSearch;
	
	/**
	 * The latest list request; callbacks from any other task instance are ignored.
	 */
	private HttpGetMyFollowPlayerListV1 mHttpGetMyFollowPlayerList;
	/**
	 * Blocks overlapping list requests, for example a load-more scroll firing while a page is
	 * still loading.
	 */
	private boolean isRequesting;
	
	/**
	 * Set to null when its progress dialog is cancelled, so a late reply no longer matches and is
	 * dropped.
	 */
	private HttpRemarkUserName mHttpRemarkUserName;
	private HttpSetSpecialFollow mHttpSetSpecialFollow;
	
	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_my_follow_player_list);
	}

	@Override
	protected void initValues() {
		mSpecialPlayers = new ArrayList<ModelPlayerShip>();
		mCommonPlayers = new ArrayList<ModelPlayerShip>();
		mPlayers = new ArrayList<ModelPlayerShip>();
		// The adapter shares mPlayers, so every later change must go through that same list
		// object.
		adapter = new AdapterMyFollowPlayerList(mPlayers, mActivityFrame);
	}

	@Override
	protected void initViews() {
		pullRefreshView = (PullToRefreshView) findViewById(R.id.pullRefreshView);
		listView = (LoadMoreListView) findViewById(R.id.listView);
		btnSearch = (Button)findViewById(R.id.btnSearch);
		ivTopLine = (ImageView) findViewById(R.id.ivTopLine);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("我的关注");
		listView.getTvEmpty().setText("您还没有关注过别人哦");
		btnSearch.setVisibility(View.VISIBLE);
		ivTopLine.setVisibility(View.VISIBLE);
		btnRight.setText("邀 请");
		btnRight.setVisibility(View.VISIBLE);
		// Only pull-down refresh is enabled; further pages come from the list's load-more callback
		// instead.
		pullRefreshView.setNeedPullDownUpdate(true);
		pullRefreshView.setNeedPullHighLoadMore(false);
	}

	@Override
	protected void setListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions past the data, such as a load-more footer row, are ignored.
				if(position >= mPlayers.size()){
					return;
				}
				ModelPlayerShip playerShip = mPlayers.get(position);
				Intent intent = new Intent(mActivityFrame, ActivityPlayerHomePage.class);
				intent.putExtra("player", playerShip.getPlayer());
				startActivity(intent);
			}
		});
		listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
			@Override
			public void doLoadData() {
				requestPlayers();
			}
		});
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds the invite text from a fixed message plus the recommend URL and hands it
				// to the shared share dialog.
				String bookNovelRecommendUrl = BusinessUtil.getBookNovelRecommendUrl();
				String content = "今天发现一个非常好用的小说阅读器[阅听书城小说],可以免费看很多小说,更有社区动态可以和作者实时互动,支持各种方言语音朗读,保护双眼,可以听真人演播有声书,下载地址:";
				content += bookNovelRecommendUrl;
				content += " ,官网:http://www.novel-reader.example";
				
				ModelShareContent modelShareContent = new ModelShareContent();
				modelShareContent.setWeiBoContent(content);
				modelShareContent.setShareShort(true);
				
				modelShareContent.setWxLineContent("阅听书城小说，超多小说，超好用看书听书小说阅读器");
				modelShareContent.setTitle("阅听书城小说");
				modelShareContent.setContent("超多小说，超好用看书听书小说阅读器");
				
				BusinessUtil.showShareDialog(mActivityFrame,modelShareContent);
			}
		});
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivityFrame, ActivitySearchFollow.class);
				startActivity(intent);
			}
		});
		pullRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// Clearing isRequesting lets the refresh start even while another page is loading;
				// the older task's callbacks are then ignored because the stored task field now
				// points to the new request.
				pageIndex = 0;
				isRequesting = false;
				requestPlayers();
			}
		});
	}

	@Override
	protected void setAdapters() {
		listView.setAdapter(adapter);
	}

	@Override
	protected void initOver() {
		requestPlayers();
	}
	
	private void requestPlayers(){
		// A second call while a request is in flight does nothing, so pageIndex is never requested
		// twice.
		if(isRequesting){
			return;
		}
		isRequesting = true;
		listView.setEmptyViewPbLoading();
		mHttpGetMyFollowPlayerList = HttpGetMyFollowPlayerListV1.runTask(pageIndex, 20,new HttpRequestBaseTask.OnHttpRequestListener<List<ModelPlayerShip>>() {
			@Override
			public void responseSuccess(List<ModelPlayerShip> result, HttpRequestBaseTask<List<ModelPlayerShip>> httpRequestBaseTask) {
				// Reference comparison with the stored task discards replies from requests
				// replaced by a refresh, and the finishing check avoids touching views of a
				// closing screen.
				if(mHttpGetMyFollowPlayerList != httpRequestBaseTask || isFinishing()){
					return;
				}
				// A full page of 20 suggests more may follow, so the footer stays; for example 20
				// results keep it and a later page of 7 removes it.
				if(result.size() >= 20){
					listView.addFooterLoadMore();
				}else{
					listView.removeFooterLoadMore();
				}
				// The first page replaces both lists, and the special list comes only from the
				// typed task, which is why the base task is cast here.
				if(pageIndex == 0){
					mCommonPlayers.clear();
					mSpecialPlayers.clear();
					HttpGetMyFollowPlayerListV1 httpGetMyFollowPlayerListV1 = (HttpGetMyFollowPlayerListV1)httpRequestBaseTask;
					mSpecialPlayers.addAll(httpGetMyFollowPlayerListV1.getSpecialArray());
				}
				// Later pages only append to the common list, so special follows stay at the top.
				mCommonPlayers.addAll(result);
				refreshPlayers();
				// Advanced after the merge, so a failed request retries the same page.
				pageIndex++;
				listView.setEmptyViewEmpty();
				// The flag is cleared only on the matching reply; an ignored stale reply leaves it
				// as the current request set it.
				isRequesting = false;
				pullRefreshView.onHeaderRefreshComplete();
			}
			@Override
			public void responseSuccess(List<ModelPlayerShip> result) {
			}
			@Override
			public void responseFailed(ModelHttpFailed modelHttpFailed, Object requestInfo) {
				// In failure callbacks requestInfo is compared with the stored task, playing the
				// same role as the task argument on success.
				if(mHttpGetMyFollowPlayerList != requestInfo || isFinishing()){
					return;
				}
				listView.setEmptyViewRefresh();
				listView.showRefresh();
				isRequesting = false;
				pullRefreshView.onHeaderRefreshComplete();
			}
			@Override
			public void responseException(Exception exception, Object requestInfo) {
				if(mHttpGetMyFollowPlayerList != requestInfo || isFinishing()){
					return;
				}
				listView.setEmptyViewRefresh();
				listView.showRefresh();
				isRequesting = false;
				pullRefreshView.onHeaderRefreshComplete();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the rows with current data each time the screen comes back to the foreground.
		adapter.notifyDataSetChanged();
	}

	/**
	 * 更新用户
	 */
	private void refreshPlayers() {
		// Special entries go first, so adapter positions below the special count are special rows;
		// for example 2 special and 5 common gives positions 0–1 special and 2–6 common.
		mPlayers.clear();
		mPlayers.addAll(mSpecialPlayers);
		mPlayers.addAll(mCommonPlayers);
		adapter.setSpecialCount(mSpecialPlayers.size());
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 显示关注操作菜单
	 * @param playerShip
	 */
	public void showFollowMoreOpDialog(final ModelPlayerShip playerShip) {
		// The dialog width is the screen width minus 40 density-scaled pixels; for example 1080 px
		// at density 3 gives 1080 − 120 = 960 px.
		final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
		View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_dialog_my_follow_op,null);
		int screenWidth = MethodsUtil.getScreenWidth() - (int)(MethodsUtil.getScreenDensity() * 40);
		dialog.addContentView(view, new ViewGroup.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setCanceledOnTouchOutside(true);
		
		//获取控件
		//标题
		TextView tvDialogTitle = (TextView) view.findViewById(R.id.tvTitle);
		//设置为特别关注
		TextView tvSpecialFollow = (TextView) view.findViewById(R.id.tvSpecial);
		//设置备注
		TextView tvBackup = (TextView) view.findViewById(R.id.tvBackup);
		//取消关注
		TextView tvCancelFollow = (TextView) view.findViewById(R.id.tvCancelFollow);
		
		//查看该用户是否已经属于特别关注用户
		int tempSpecial = 0;
		// Matching by player id rather than object identity finds the player even when the special
		// list holds a separate copy.
		for(ModelPlayerShip playerShip2 : mSpecialPlayers){
			if(playerShip2.getPlayer().getId() == playerShip.getPlayer().getId()){
				tempSpecial = 1;
				break;
			}
		}
		
		//显示取消或设置
		if(tempSpecial == 1){
			tvSpecialFollow.setText("取消特别关注");
		}else{
			tvSpecialFollow.setText("设为特别关注");
		}
		
		// Copied into a final local so the click listener can capture the flag: 1 means already
		// special, 0 means not.
		final int specialFollowTemp = tempSpecial;
		//设置点击事件
		tvSpecialFollow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each menu action closes this dialog before opening its own dialog or request.
				dialog.dismiss();
				startSetSpecialFollowRequest(playerShip,specialFollowTemp);
			}
		});
		
		tvBackup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				showSetRemarkDialog(playerShip);
			}
		});
		
		tvCancelFollow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				cancelFollowPlayer(playerShip);
			}
		});
		
		dialog.show();
	}
	
	/**
	 * 显示设置备注
	 */
	private void showSetRemarkDialog(final ModelPlayerShip playerShip){
		final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
		View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_dialog_set_remark,null);
		int screenWidth = MethodsUtil.getScreenWidth() - (int)(MethodsUtil.getScreenDensity() * 40);
		dialog.addContentView(view, new ViewGroup.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Touching outside does not close this dialog, so a typed remark is not lost by accident;
		// only the first button closes it without sending.
		dialog.setCanceledOnTouchOutside(false);
		
		//获取控件
		final EditText etTitle = (EditText) view.findViewById(R.id.etTitle);
		// Prefills the field with the saved remark for this player, passing the nickname as the
		// other argument.
		etTitle.setText(BusinessUtil.getUserRemarkName(playerShip.getPlayer().getId(), playerShip.getPlayer().getNickName()));
		// Puts the cursor at the end of the prefilled text.
		try{
    		etTitle.setSelection(etTitle.getText().toString().length());
    	}catch(Exception e){
    		e.printStackTrace();
    	}
		Button btnOne = (Button) view.findViewById(R.id.buttonOne);
		btnOne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button btnTwo = (Button) view.findViewById(R.id.buttonTwo);
		btnTwo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The edit dialog stays open while the request runs and is passed along so it is
				// closed only on success; on failure the user can edit and retry.
				startRemarkNameRequest(playerShip,etTitle.getText().toString(),dialog);
			}
		});
		
		dialog.show();
	}
	
	/**
	 * 请求设置备注名
	 * @param playerShip
	 * @param title
	 * @param dialog
	 */
	private void startRemarkNameRequest(final ModelPlayerShip playerShip, final String title,final Dialog dialog) {
		// Cancelling the progress dialog clears the stored task, which makes all later callbacks
		// of that request fail the identity check.
		showProgressDialog("正在发送请求...",new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mHttpRemarkUserName = null;
			}
		});
		mHttpRemarkUserName = HttpRemarkUserName.runTask(playerShip.getPlayer().getId(), title,new HttpRequestBaseTask.OnHttpRequestListener<String>() {
			@Override
			public void responseSuccess(String userName, HttpRequestBaseTask<String> httpRequestBaseTask) {
				if(isFinishing() || httpRequestBaseTask != mHttpRemarkUserName){
					return;
				}
				dismissProgressDialog();
				try{
					dialog.dismiss();
				}catch(Exception e){
					e.printStackTrace();
				}
				//保存备注名
				BusinessUtil.setUserRemarkName(playerShip.getPlayer().getId(), title);
				adapter.notifyDataSetChanged();
				
				// An empty title clears the remark, and the dialog text changes accordingly;
				// otherwise the server's returned text is shown.
				if(title.length() == 0){
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "\n已经取消了对"+userName+"的备注\n", "知道了", null, true);
				}else{
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "\n"+userName+"\n", "知道了", null, true);
				}
			}
			@Override
			public void responseSuccess(String result) {}
			@Override
			public void responseFailed(ModelHttpFailed modelHttpFailed,Object requestInfo) {
				if(isFinishing() || requestInfo != mHttpRemarkUserName){
					return;
				}
				dismissProgressDialog();
				// A failure with no message text only closes the progress dialog and shows
				// nothing.
				if(modelHttpFailed != null && modelHttpFailed.getValue() != null && modelHttpFailed.getValue().length() > 0){
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示", modelHttpFailed.getValue(), "知道了", null, true);
				}
			}	
			@Override
			public void responseException(Exception exception, Object requestInfo) {
				if(isFinishing() || requestInfo != mHttpRemarkUserName){
					return;
				}
				dismissProgressDialog();
				if(exception != null){
					try{
						// Only the exception's class is shown to the user, not its message.
						String exceptionMessage = exception.getClass() + "";
						String message = "设置失败," + exceptionMessage;
						DialogUtil.showOneButtonDialog(mActivityFrame, "提示", message, "知道了", null, true);
					}catch(Exception e1){
						exception.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 取消关注用户
	 * @param playerShip
	 */
	private void cancelFollowPlayer(final ModelPlayerShip playerShip) {
		// Unfollowing needs confirmation; only the confirm button starts the request, and the
		// other button passes no listener.
		DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "\n你确定要取消关注TA吗?\n", "确定",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				doCancelFollowPlayer(playerShip);
			}
		} ,"点错了",null, true);
	}
	
	/**
	 * 执行取消关注操作
	 * @param playerShip
	 */
	private void doCancelFollowPlayer(final ModelPlayerShip playerShip) {
		showProgressDialog("正在发送请求...", null);
		// The task is not stored in a field, so there is no stale-reply check and the progress
		// dialog cannot drop it through a cancel listener.
		HttpCancelFollowPlayer.runTask(playerShip.getPlayer().getId(), new HttpRequestBaseTask.OnHttpRequestListener<Integer>() {
			@Override
			public void responseSuccess(Integer result,HttpRequestBaseTask<Integer> httpRequestBaseTask) {}
			@Override
			public void responseSuccess(Integer result) {
				dismissProgressDialog();
				
				// Stopping right after the removal avoids continuing a for-each over a list that
				// has just changed, which would throw ConcurrentModificationException; only the
				// first entry with a matching id is removed.
				for(ModelPlayerShip playerShip2 : mSpecialPlayers){
					if(playerShip2.getPlayer().getId() == playerShip.getPlayer().getId()){
						mSpecialPlayers.remove(playerShip2);
						break;
					}
				}
				
				// The common list is searched the same way, since a player can be in either source
				// list.
				for(ModelPlayerShip playerShip2 : mCommonPlayers){
					if(playerShip2.getPlayer().getId() == playerShip.getPlayer().getId()){
						mCommonPlayers.remove(playerShip2);
						break;
					}
				}
				
				refreshPlayers();
				adapter.notifyDataSetChanged();
				
				DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "取消关注成功", "知道了", null, true);
			}
			
			@Override
			public void responseFailed(ModelHttpFailed modelHttpFailed,Object requestInfo) {
				dismissProgressDialog();
			}
			
			@Override
			public void responseException(Exception exception,Object requestInfo) {
				dismissProgressDialog();
			}
		});
	}
	
	/**
	 * 请求设置特别关注
	 * @param playerShip
	 * @param specialFollow
	 */
	private void startSetSpecialFollowRequest(final ModelPlayerShip playerShip,final int specialFollow) {
		// As with remarks, cancelling the progress dialog clears the stored task so late replies
		// are ignored.
		showProgressDialog("正在发送请求...",new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mHttpSetSpecialFollow = null;
			}
		});
		// The requested state is the inverse of the current one: currently special (1) sends 0 to
		// remove, and currently not special (0) sends 1 to add.
		int tempSpecialFollow = 0;
		if(specialFollow == 0){
			tempSpecialFollow = 1;
		}
		mHttpSetSpecialFollow = HttpSetSpecialFollow.runTask(playerShip.getPlayer().getId(),tempSpecialFollow, new HttpRequestBaseTask.OnHttpRequestListener<String>() {
			@Override
			public void responseSuccess(String message,HttpRequestBaseTask<String> httpRequestBaseTask) {
				// Task identity plus the finishing check drops replies from cancelled requests or
				// a closing screen.
				if(httpRequestBaseTask != mHttpSetSpecialFollow || isFinishing()){
					return;
				}
				dismissProgressDialog();
				// Removing relies on the list's equality check finding this exact entry object.
				if(specialFollow == 1){
					mSpecialPlayers.remove(playerShip);
				}else{
					// A new wrapper with the same player and relation is added, so the special
					// list does not hold the same object that sits in the common list.
					ModelPlayerShip playerShip2 = new ModelPlayerShip();
					playerShip2.setPlayer(playerShip.getPlayer());
					playerShip2.setShip(playerShip.getShip());
					mSpecialPlayers.add(playerShip2);
				}
				refreshPlayers();
				DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "\n"+message+"\n", "知道了", null, true);
			}
			@Override
			public void responseSuccess(String result) {}
			@Override
			public void responseFailed(ModelHttpFailed modelHttpFailed,Object requestInfo) {
				if(requestInfo != mHttpSetSpecialFollow || isFinishing()){
					return;
				}
				dismissProgressDialog();
				// A null failure model closes the progress dialog silently; a non-null one with a
				// null value also shows nothing.
				if(modelHttpFailed == null){
					return;
				}
				if(modelHttpFailed.getValue() != null){
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "\n"+modelHttpFailed.getValue()+"\n", "知道了", null, true);
				}
			}
			@Override
			public void responseException(Exception exception,Object requestInfo) {
				if(requestInfo != mHttpSetSpecialFollow || isFinishing()){
					return;
				}
				dismissProgressDialog();
				if(exception == null){
					return;
				}
				// Shows the exception's message text, which may be the string "null" if the
				// exception carries none.
				DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "\n"+exception.getMessage()+"\n", "知道了", null, true);
			}
		});
	}
}
