/*
 * Lists the players the user follows, 20 per page, so that one of them can be invited to answer
 * the topic passed in under the TOPIC extra. The adapter is given that topic, and the search icon
 * passes it on to the search screen. Each list callback compares its task with the most recently
 * started task and skips work if the activity is finishing. The static startInviteRequest sends an
 * invite for a topic and player pair. It shows a progress dialog and then a one-button dialog with
 * the result, tracking the single pending invite in a static field.
 */
package com.lannezo.ytaonovel.writesns;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.activity.ActivityPlayerHomePage;
import com.lannezo.ytaonovel.asynctask.HttpGetMyFollowPlayerList;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.control.PullToRefreshView;
import com.lannezo.ytaonovel.model.ModelPlayer;
import com.lannezo.ytaonovel.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityInvitePlayerReply extends ActivityFrame{
	private PullToRefreshView pullRefreshView;
	private LoadMoreListView listView;
	private AdapterPlayerListForViteReply adapter;
	private List<ModelPlayer> mPlayers;
	
	private ModelWSTopic mTopic;
	/**
	 * Intent key for the topic, read in initValues and reused when opening the search screen.
	 */
	public final static String TOPIC = "topic";
	
	private ImageView ivSearch;
	
	/** 页索引 */
    private int pageIndex;
    
    /** 是否正在请求 */
    private boolean isRequesting;
    
    /**
     * Holds the latest list task; callbacks whose task or tag differs from it belong to a
     * superseded request.
     */
    private HttpGetMyFollowPlayerList mHttpGetMyFollowPlayerList;
    
	@Override
	protected void setMyContentView() {
		setContentView(R.layout.writesns_activity_invite_player_reply);
	}

	@Override
	protected void initValues() {
		// The topic comes only from the intent extra and is shared with the adapter and the search
		// screen.
		mTopic = (ModelWSTopic) getIntent().getSerializableExtra(TOPIC);
		mPlayers = new ArrayList<ModelPlayer>();
		adapter = new AdapterPlayerListForViteReply(mPlayers, mActivityFrame);
		adapter.setTopic(mTopic);
	}

	@Override
	protected void initViews() {
		pullRefreshView = (PullToRefreshView) findViewById(R.id.pullRefreshView);
		listView = (LoadMoreListView) findViewById(R.id.listView);
		ivSearch = (ImageView) findViewById(R.id.ivSearch);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("邀请我的关注回答");
		listView.getTvEmpty().setText("您还没有关注过别人哦");
		// Only pull-down refresh is used; paging goes through the list's load-more callback.
		pullRefreshView.setNeedPullDownUpdate(true);
		pullRefreshView.setNeedPullHighLoadMore(false);
	}

	@Override
	protected void setListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions beyond the loaded players have no player to open, so the tap is
				// ignored.
				if (position >= mPlayers.size()) {
					return;
				}
				ModelPlayer mPlayer = mPlayers.get(position);
				Intent toPlayer = new Intent(mActivityFrame, ActivityPlayerHomePage.class);
				toPlayer.putExtra("player", mPlayer);
				startActivity(toPlayer);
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
				requestPlayers();
			}
		});
		
		// The search screen receives the same topic, so an invite sent from there targets it too.
		ivSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivityFrame, ActivitySearchFollowReply.class);
				intent.putExtra(TOPIC, mTopic);
				startActivity(intent);
			}
		});
		
		pullRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// Restarting from page 0 makes the next success replace the list; clearing the
				// flag allows this even while a load-more is outstanding.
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
		// The first page loads directly when setup finishes, with pageIndex still 0.
		requestPlayers();
	}
	
	private void requestPlayers() {
        // Only one list request runs at a time; the flag is cleared by the callbacks or by a
        // pull-down.
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        // Shows a loading indicator in the empty view until a response arrives.
        listView.setEmptyViewPbLoading();
        // The returned task is kept so the callbacks can tell whether they belong to the current
        // request.
        mHttpGetMyFollowPlayerList = HttpGetMyFollowPlayerList.runTask(pageIndex, 20, 
				new HttpRequestBaseTask.OnHttpRequestListener<List<ModelPlayer>>() {
					
					@Override
					public void responseSuccess(List<ModelPlayer> result) {
						
					}
					
					// The results are handled in this two-argument overload, which receives the
					// task for the identity check; the one-argument overload above is left empty.
					@Override
					public void responseSuccess(List<ModelPlayer> result,
							HttpRequestBaseTask<List<ModelPlayer>> httpThread) {
						// 忽略已被新请求取代的旧请求结果
						if (mHttpGetMyFollowPlayerList != httpThread || isFinishing())
                        {
                            return;
                        }
                        // Exactly 20 players means another page may exist, so the footer is shown;
                        // 7 players marks the last page.
                        if (result.size() >= 20) {
                            listView.addFooterLoadMore();
                        } else {
                            listView.removeFooterLoadMore();
                        }
                        // The list is cleared only once page 0 succeeds, so the previous players
                        // remain if a refresh fails.
                        if (pageIndex == 0) {
                        	mPlayers.clear();
                        }
                        mPlayers.addAll(result);
                        adapter.notifyDataSetChanged();
                        pageIndex++;
                        listView.setEmptyViewEmpty();
                        isRequesting = false;
                        pullRefreshView.onHeaderRefreshComplete();
					}
					
					@Override
					public void responseFailed(ModelHttpFailed fail, Object tag) {
						// In failures the task arrives as the tag, so the same identity check
						// applies.
						if (mHttpGetMyFollowPlayerList != tag || isFinishing())
                        {
                            return;
                        }
                        // pageIndex is kept on failure, so the next attempt requests the same
                        // page.
                        listView.setEmptyViewRefresh();
                        listView.showRefresh();
                        isRequesting = false;
                        pullRefreshView.onHeaderRefreshComplete();
					}

					@Override
					public void responseException(Exception ex, Object tag) {
						if (mHttpGetMyFollowPlayerList != tag || isFinishing())
                        {
                            return;
                        }
                        listView.setEmptyViewRefresh();
                        listView.showRefresh();
                        isRequesting = false;
                        pullRefreshView.onHeaderRefreshComplete();
					}
				});
    }
	
	/**
	 * Static, so one pending invite is tracked across all instances. Starting another invite
	 * replaces it, and the earlier invite's response is then ignored.
	 */
	private static HttpInviteReply mHttpInviteReply;
	
	@Override
	protected void onResume() {
		super.onResume();
		// Rows are redrawn from the current data each time the screen returns to the front.
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Static so it can be called with any ActivityFrame; the dialogs are shown on that activity,
	 * and nothing is sent when it is null or finishing.
	 */
	public static void startInviteRequest(final ActivityFrame activity, ModelWSTopic topic, ModelPlayer mPlayer) {
		if (activity == null || activity.isFinishing())
        {
            return;
        }
		// Cancelling the dialog clears the tracked task, so its later response fails the identity
		// check and shows nothing.
		activity.showProgressDialog("正在发送请求...", new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				mHttpInviteReply = null;
			}
        });
		// Sends only the two ids; the callbacks compare their task or tag with the static field.
		mHttpInviteReply = HttpInviteReply.runTask(topic.getId(), mPlayer.getId(), 
				new HttpRequestBaseTask.OnHttpRequestListener<String>() {
					
					@Override
					public void responseSuccess(String result) {
						
					}
					
					@Override
					public void responseSuccess(String result,
							HttpRequestBaseTask<String> httpThread) {
						if (httpThread != mHttpInviteReply)
                        {
                            return;
                        }
                        // The field is cleared before the finishing check, so a completed invite
                        // is never left tracked, even when no dialog is shown.
                        mHttpInviteReply = null;
                        if (activity.isFinishing())
                        {
                            return;
                        }
                        activity.dismissProgressDialog();
                        // Concatenating with an empty string turns a null result into the text
                        // "null" instead of passing null.
                        DialogUtil.showOneButtonDialog(activity, "提示", "" + result, "知道了", null, true);
					}
					
					@Override
					public void responseFailed(ModelHttpFailed fail, Object tag) {
						if (tag != mHttpInviteReply)
                        {
                            return;
                        }
                        mHttpInviteReply = null;
                        if (activity.isFinishing())
                        {
                            return;
                        }
                        activity.dismissProgressDialog();
                        // A null failure model only dismisses the progress dialog, without a
                        // message.
                        if (fail != null) {
                            DialogUtil.showOneButtonDialog(activity, "提示", "" + fail.getValue(), "知道了", null, true);
                        }
					}
					
					@Override
					public void responseException(Exception ex, Object tag) {
						if (tag != mHttpInviteReply)
                        {
                            return;
                        }
                        mHttpInviteReply = null;
                        if (activity.isFinishing())
                        {
                            return;
                        }
                        activity.dismissProgressDialog();
                        // The exception message is shown as given; with a null exception the
                        // dialog is just dismissed.
                        if (ex != null) {
                        	DialogUtil.showOneButtonDialog(activity, "提示", "" + ex.getMessage(), "知道了", null, true);
                        }
					}
				});
	}
}
