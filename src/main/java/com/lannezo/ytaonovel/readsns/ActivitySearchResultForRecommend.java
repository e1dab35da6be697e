/*
 * Searches books by keyword so the user can pick one; the chosen ModelBook goes back to the caller
 * under the "book" extra with RESULT_OK, and the activity finishes. The keyboard opens when the
 * screen is ready, and no request runs until a keyword is entered. A search from the keyboard
 * action or the button clears books, resets pageIndex, advances searchId and calls requestBooks;
 * the load-more footer calls requestBooks for the next page of 20. Callbacks compare the searchId
 * captured when the request was sent, so replies to a replaced search leave the list alone.
 */
package com.lannezo.ytaonovel.readsns;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.adapter.AdapterBookList;
import com.lannezo.ytaonovel.asynctask.HttpGetNovelListBySearch;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask.OnHttpRequestListener;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.control.LoadMoreListView.OnLoadMoreListViewListener;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索小说，并需要返回结果的
 * @ClassName: ActivitySearchResultForRecommend 
 */
public class ActivitySearchResultForRecommend extends ActivityFrame{
	private LoadMoreListView listView;
	/**
	 * Backing list shared with adapter; a new search clears it, and replies only append to it.
	 */
	private List<ModelBook> books;
	private AdapterBookList adapter;
	private EditText etSearch;
	private Button btnSearch;
	private String keyword;
	/**
	 * Zero-based page sent to the server; reset by each search and advanced only on success.
	 */
	private int pageIndex;
	private boolean isRequesting;
	/**
	 * Advanced on each new search so that replies to an earlier search are ignored.
	 */
	private int searchId;
	
	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_search_result_for_recommend);
	}

	@Override
	protected void initValues() {
		books = new ArrayList<ModelBook>();
		adapter = new AdapterBookList(books, mActivityFrame);
	}

	@Override
	protected void initViews() {
		etSearch = (EditText) findViewById(R.id.etSearch);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		listView = (LoadMoreListView) findViewById(R.id.listView);
	}

	@Override
	protected void setValuesForViews() {
		listView.getTvEmpty().setText("没有搜索结果");
	}

	@Override
	protected void setListeners() {
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Positions with no matching book are ignored so that books.get cannot throw.
				if(position >= books.size()){
					return;
				}
				ModelBook book = books.get(position);
				Intent intent = new Intent();
				// The caller reads the selected book from this extra of the result Intent.
				intent.putExtra("book", book);
				setResult(RESULT_OK, intent);
				finish();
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
				requestBooks();
			}
		});
		
		etSearch.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                	keyword = etSearch.getText().toString().trim();
		    		if(keyword.length() >= 1){
			    		MethodsUtil.hideKeybord(mActivityFrame);
						listView.removeFooterLoadMore();
						books.clear();
						adapter.notifyDataSetChanged();
						pageIndex = 0;
						// Advancing the id before the request means any still-pending reply to the
						// previous search fails its id check.
						searchId++;
						// Clearing the busy flag lets this search go out even if the previous one
						// has not answered.
						isRequesting = false;
						requestBooks();
		    		}else{
		    			MethodsUtil.showToast("请输入搜索关键字");
		    		}
                    return true;
                }
                return false;
            }
        });
		
		btnSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				keyword = etSearch.getText().toString().trim();
	    		if(keyword.length() >= 1){
		    		MethodsUtil.hideKeybord(mActivityFrame);
					listView.removeFooterLoadMore();
					books.clear();
					adapter.notifyDataSetChanged();
					pageIndex = 0;
					searchId++;
					isRequesting = false;
					requestBooks();
	    		}else{
	    			MethodsUtil.showToast("请输入搜索关键字");
	    		}
			}
		});
	}

	@Override
	protected void setAdapters() {
		listView.setAdapter(adapter);
	}

	@Override
	protected void initOver() {
		// Opens the soft keyboard so the user can type right away.
		MethodsUtil.showKeybord(mActivityFrame);
	}
	
	public String getKeyword() {
		return keyword;
	}

	/**
	 * The value set here is the one the next requestBooks sends, for example on a load-more, until
	 * a search overwrites it from the text box.
	 */
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	/**
	 * 根据关键字搜索小说
	 * @Title: requestBooks	
	 * void
	 */
	private void requestBooks(){
		if(isRequesting){
			return;
		}
		isRequesting = true;
		// The id is captured, not advanced, so every load-more page of one search shares that
		// search's id.
		final int requestSearchId = searchId;
		listView.setEmptyViewPbLoading();
		HttpGetNovelListBySearch.runTask(keyword, pageIndex, 20, new OnHttpRequestListener<List<ModelBook>>() {
			@Override
			public void responseSuccess(List<ModelBook> t) {
			}

			@Override
			public void responseSuccess(List<ModelBook> t,
                                        HttpRequestBaseTask<List<ModelBook>> task) {
				if(requestSearchId != searchId){ return; }
				listView.setVisibility(View.VISIBLE);
				// Exactly 20 or more rows shows the footer for another page; fewer removes it.
				if(t.size() >= 20){
					listView.addFooterLoadMore();
				}else{
					listView.removeFooterLoadMore();
				}
				// Appends without clearing, because the list was already emptied when the search
				// began.
				books.addAll(t);
				// The adapter receives the keyword that produced this result set.
				adapter.setSearchKeyword(keyword);
				adapter.notifyDataSetChanged();
				pageIndex ++;
				listView.setEmptyViewEmpty();
				isRequesting = false;
			}

			@Override
			public void responseFailed(ModelHttpFailed failed, Object extra) {
				if(requestSearchId != searchId){ return; }
				// pageIndex stays the same on failure, so a retry fetches the same page.
				listView.showRefresh();
				listView.setEmptyViewRefresh();
				isRequesting = false;
			}

			@Override
			public void responseException(Exception e, Object extra) {
				if(requestSearchId != searchId){ return; }
				listView.showRefresh();
				listView.setEmptyViewRefresh();
				isRequesting = false;
			}
		});
	}
}
