/*
 * Shows a paged list of the books belonging to one user, identified by the id and name passed in
 * the launching intent. The frame's lifecycle hooks build the list and its adapter, then initOver
 * fetches the first page, and later pages are fetched when the list's load-more callback fires.
 * Each successful page is appended to the shared list and the page counter moves on, while a flag
 * keeps two requests from running at once. Tapping a row opens the book detail screen for that
 * book.
 */
package com.lannezo.ytaonovel.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterBookList;
import com.lannezo.ytaonovel.asynctask.HttpGetUserNovels;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.model.ModelBook;

import java.util.ArrayList;
import java.util.List;

public class ActivityUserNovels extends ActivityFrame {
	
	/**
	 * Intent extra keys; if USER_ID is absent, getIntExtra falls back to 0.
	 */
	public static final String USER_ID = "userId";
	public static final String USER_NAME = "userName";
	
	
	private LoadMoreListView listViewRecommend;
	private AdapterBookList bookListAdapterRecommend;
	private List<ModelBook> mBooksRecommend;
	/**
	 * True while a page request is in flight, so a second load-more trigger returns at once; every
	 * completion path of the listener clears it.
	 */
	private boolean isRecommendRequesting;
	/**
	 * Page index sent with each request; it starts at 0 and advances only after a page succeeds,
	 * so a failed page is asked for again with the same index.
	 */
	private int pageIndexRecommend;
	
	private int userId;
	private String userName;
	
	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_novel_list);
	}

	@Override
	protected void initValues() {
		userId = getIntent().getIntExtra(USER_ID, 0);
		userName = getIntent().getStringExtra(USER_NAME);
		
		mBooksRecommend = new ArrayList<ModelBook>();
		bookListAdapterRecommend = new AdapterBookList(mBooksRecommend, mActivityFrame);
	}

	@Override
	protected void initViews() {
		listViewRecommend = (LoadMoreListView) findViewById(R.id.listView);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText(userName+"的小说");
	}

	@Override
	protected void setListeners() {
		listViewRecommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions past the last book, such as a footer row, have no book behind them and
				// are ignored.
				if(position >= mBooksRecommend.size()){
					return;
				}
				
				ModelBook book = mBooksRecommend.get(position);
				
				Intent intent = new Intent(mActivityFrame, ActivityBookDetail.class);
				intent.putExtra(ActivityBookDetail.BOOK, book);
				startActivity(intent);
			}
		});
		
		listViewRecommend.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
			
			@Override
			public void doLoadData() {
				requestRecommendBooks();
			}
		});
	}

	@Override
	protected void setAdapters() {
		listViewRecommend.setAdapter(bookListAdapterRecommend);
	}

	@Override
	protected void initOver() {
		requestRecommendBooks();
	}
	
	private void requestRecommendBooks(){
		// Drops the call while an earlier request has not finished, so the same page is never
		// fetched and appended twice.
		if(isRecommendRequesting){
			return;
		}
		
		isRecommendRequesting = true;
		listViewRecommend.setEmptyViewPbLoading();
		
		// Asks for page pageIndexRecommend with 20 books per page; all the page handling is in the
		// one-argument responseSuccess below.
		HttpGetUserNovels.runTask(pageIndexRecommend, 20, userId, null, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBook>>() {

			@Override
			public void responseSuccess(List<ModelBook> result, HttpRequestBaseTask<List<ModelBook>> requestTask) {

			}
			
			@Override
			public void responseSuccess(List<ModelBook> result) {
				listViewRecommend.setVisibility(View.VISIBLE);
				
				// A full page of 20 means more may follow, so the load-more footer is shown; a
				// short page, e.g. 7 books, removes it.
				if(result.size() >= 20){
					listViewRecommend.addFooterLoadMore();
				}
				else{
					listViewRecommend.removeFooterLoadMore();
				}
				
				mBooksRecommend.addAll(result);
				bookListAdapterRecommend.notifyDataSetChanged();
				pageIndexRecommend++;
				
				
				// Replaces the loading state set at the start of the request, now that the data is
				// in the list.
				listViewRecommend.setEmptyViewEmpty();
				isRecommendRequesting = false;
			}
			
			@Override
			public void responseFailed(ModelHttpFailed failed, Object attach) {
				// On failure the empty view offers a refresh, and the flag is cleared so a retry
				// can start at the same page index.
				listViewRecommend.setEmptyViewRefresh();
				listViewRecommend.showRefresh();
				isRecommendRequesting = false;
			}
			
			@Override
			public void responseException(Exception e, Object attach) {
				listViewRecommend.setEmptyViewRefresh();
				listViewRecommend.showRefresh();
				isRecommendRequesting = false;
			}
		});
	}
}
