/*
 * Shows the players who praised one book-list book, in a paged list. initOver asks for the first
 * page and each load-more asks for the next; each successful page is appended to mPlayers, the
 * adapter is refreshed and pageIndex advances. A page of 20 or more entries keeps the load-more
 * footer and a shorter one removes it, while a failure or exception switches the empty view to a
 * refresh state.
 */
package com.lannezo.ytaonovel.booklist;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.activity.ActivityPlayerHomePage;
import com.lannezo.ytaonovel.adapter.AdapterPlayerList;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask.OnHttpRequestListener;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.control.LoadMoreListView.OnLoadMoreListViewListener;
import com.lannezo.ytaonovel.model.ModelPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：显示给书单书籍点赞的班主列表
 */
public class ActivityBLBookPraisePlayerList extends ActivityFrame {
	/** 书单书籍id */
	public static final String BOOKLIST_BOOKID = "booklistBookId";
	
	/** 书单书籍id */
	private int booklistBookId;
	
	private LoadMoreListView listView;
	private List<ModelPlayer> mPlayers;
	private AdapterPlayerList adapter;
	/**
	 * Next page to ask for; starts at 0 and advances only after a successful response.
	 */
	private int pageIndex;
	private int sns;
	
	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_player_list);
	}

	@Override
	protected void initValues() {
		// Falls back to 0 when the extra is missing.
		booklistBookId = getIntent().getIntExtra(BOOKLIST_BOOKID, 0);
		
		mPlayers = new ArrayList<ModelPlayer>();
		adapter = new AdapterPlayerList(mPlayers, mActivityFrame);
	}

	@Override
	protected void initViews() {
		listView = (LoadMoreListView) findViewById(R.id.listView);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("点赞的人");
		
		listView.getTvEmpty().setText("还没有人点赞");
	}

	@Override
	protected void setListeners() {
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions at or past the data size are not player rows, so the tap is ignored.
				if(position >= mPlayers.size())
					return;
				
				ModelPlayer player = mPlayers.get(position);
				
				// 跳转
				Intent intent = new Intent(mActivityFrame, 
						ActivityPlayerHomePage.class);
				// The player goes to the home page under the key "player".
				intent.putExtra("player", player);
				startActivity(intent);
			}
		});
		listView.setOnLoadMoreListViewListener(new OnLoadMoreListViewListener() {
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
	}

	@Override
	protected void setAdapters() {
		listView.setAdapter(adapter);
	}

	@Override
	protected void initOver() {
		requestPlayers();
	}
	
	/**
	 * 请求点赞的班主列表(Get)
	 */
	private void requestPlayers() {
		// Shows a loading indicator in the empty view while the page is fetched.
		listView.setEmptyViewPbLoading();
		
		// Asks for page pageIndex with a page size of 20, the same number the footer check below
		// uses.
		HttpGetBLBookPraisePlayerList.runTask(
 				booklistBookId, 
 				pageIndex, 
 				20, 
 				new OnHttpRequestListener<List<ModelPlayer>>() {
 					@Override
 					public void responseSuccess(List<ModelPlayer> result, HttpRequestBaseTask<List<ModelPlayer>> task) {
 						
 						listView.setVisibility(View.VISIBLE);
 						
 						// Example: a full page of 20 keeps the footer for another load, while 7
 						// results mean the end, so the footer is removed.
 						if(result.size() >= 20)
 							listView.addFooterLoadMore();
 						else
 							listView.removeFooterLoadMore();
 						
 						mPlayers.addAll(result);
 						adapter.notifyDataSetChanged();
 						pageIndex++;
 						
 						// Once a load finishes, the empty view shows the "还没有人点赞" text, which is
 						// visible only while the list has no players.
 						listView.setEmptyViewEmpty();
 					}
 					
 					@Override
 					public void responseSuccess(List<ModelPlayer> result) {
 						
 					}
 					
 					@Override
 					public void responseFailed(ModelHttpFailed failed, Object tag) {
 						// On failure the empty view offers a refresh; pages already loaded stay,
 						// and pageIndex is unchanged, so a retry asks for the same page.
 						listView.setEmptyViewRefresh();
 						listView.showRefresh();
 					}
 					
 					@Override
 					public void responseException(Exception e, Object tag) {
 						listView.setEmptyViewRefresh();
 						listView.showRefresh();
 					}
				});
	}
	
}
