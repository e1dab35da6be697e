/*
 * Searches books by keyword and returns the one the user taps to the calling activity under the
 * "book" extra. A search starts from the keyboard's search action or the search button. Both reset
 * the list and the page counter before loading the first page, and later pages load when the list
 * asks for more. Pages of up to 20 results are appended to the books list that backs the adapter.
 * isRequesting blocks overlapping load-more calls, while a new search clears it and takes a new
 * requestSerial so callbacks of the older request are dropped.
 */
package com.lannezo.ytaonovel.booklist;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.adapter.AdapterBookList;
import com.lannezo.ytaonovel.asynctask.HttpGetNovelListBySearch;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 书单搜索
 * 
 */
public class ActivitySearchResultForBL extends ActivityFrame {

	// 数据
	private String keyword;
	private List<ModelBook> books;
	private AdapterBookList adapter;
	/**
	 * Page index sent with each request. It is reset to 0 on a new search and advanced only after
	 * a page arrives.
	 */
	private int pageIndex;
	/**
	 * True while a request is outstanding; requestBooks returns at once while it is set.
	 */
	private boolean isRequesting;
	/**
	 * Incremented for every request; callbacks of an older request are ignored.
	 */
	private int requestSerial;

	// 控件
	private EditText etSearch;
	private Button btnSearch;
	private LoadMoreListView listView;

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
	protected void setAdapters() {
		listView.setAdapter(adapter);
	}

	@Override
	protected void setValuesForViews() {
		listView.getTvEmpty().setText("没有搜索结果");
	}

	@Override
	protected void setListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions at or past books.size() are not book rows, for example the added
				// load-more footer, so taps there are ignored.
				if (position >= books.size()) {
					return;
				}

				ModelBook modelBook = books.get(position);

				Intent intent = new Intent();
				// Hands the chosen book back to the caller under "book" and closes the search.
				intent.putExtra("book", modelBook);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

			@Override
			public void doLoadData() {
				requestBooks();
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the search IME action is consumed; other actions return false so their
				// default handling still runs.
				if (EditorInfo.IME_ACTION_SEARCH == actionId) {
					keyword = etSearch.getText().toString().trim();
					// Trimming turns a blank or whitespace-only entry into length 0, which is
					// rejected with a toast.
					if (keyword.length() >= 1) {
						MethodsUtil.hideKeybord(mActivityFrame);
						// Resets state before the first page: the footer is removed, old results
						// are cleared, the page is set to 0 and the busy flag is cleared, so an
						// unfinished earlier search does not block requestBooks.
						listView.removeFooterLoadMore();
						books.clear();
						adapter.notifyDataSetChanged();
						pageIndex = 0;
						isRequesting = false;
						requestBooks();
					} else {
						MethodsUtil.showToast("请输入搜索关键字");
					}
					return true;
				}
				return false;
			}
		});
		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				keyword = etSearch.getText().toString().trim();
				// Same reset-and-search sequence as the keyboard search action.
				if (keyword.length() >= 1) {
					MethodsUtil.hideKeybord(mActivityFrame);
					listView.removeFooterLoadMore();
					books.clear();
					adapter.notifyDataSetChanged();
					pageIndex = 0;
					isRequesting = false;
					requestBooks();
				} else {
					MethodsUtil.showToast("请输入搜索关键字");
				}
			}
		});
	}

	@Override
	protected void initOver() {
		// Opens the soft keyboard once setup ends, since the first step is typing a keyword.
		MethodsUtil.showKeybord(mActivityFrame);
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	private void requestBooks() {
		if (isRequesting) {
			return;
		}
		isRequesting = true;
		// Each call takes a new serial. Callbacks compare it with the field, so once a newer
		// search has started, an older response is discarded.
		final int serial = ++requestSerial;
		// Captured so the adapter gets the term that produced these results, even if keyword
		// changes before the reply.
		final String requestKeyword = keyword;

		listView.setEmptyViewPbLoading();

		HttpGetNovelListBySearch.runTask(keyword, pageIndex, 20,
				new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBook>>() {

					@Override
					public void responseSuccess(List<ModelBook> results,
							HttpRequestBaseTask<List<ModelBook>> task) {
						if (serial != requestSerial) {
							return;
						}
						listView.setVisibility(View.VISIBLE);
						// 加分页
						if (results.size() >= 20) {
							listView.addFooterLoadMore();
						} else {
							listView.removeFooterLoadMore();
						}

						books.addAll(results);
						adapter.setSearchKeyword(requestKeyword);
						adapter.notifyDataSetChanged();
						// Advanced only on success, so after a failure the same page index is
						// requested again.
						pageIndex = pageIndex + 1;

						listView.setEmptyViewEmpty();
						isRequesting = false;

					}

					@Override
					public void responseSuccess(List<ModelBook> results) {

					}

					@Override
					public void responseFailed(ModelHttpFailed httpFailed,
							Object object) {
						if (serial != requestSerial) {
							return;
						}
						// On failure the list and its empty view switch to their refresh state,
						// and the busy flag clears so a later load can retry.
						listView.showRefresh();
						listView.setEmptyViewRefresh();
						isRequesting = false;
					}

					@Override
					public void responseException(Exception e, Object object) {
						if (serial != requestSerial) {
							return;
						}
						listView.showRefresh();
						listView.setEmptyViewRefresh();
						isRequesting = false;
					}
				});

	}

}
