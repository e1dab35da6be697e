/*
 * Lists past featured entries page by page and opens the book attached to a tapped entry in the
 * online reader. The lifecycle overrides create the list and the adapter, and then initOver and
 * load-more events both run requestPmds. requestPmds uses isRequesting to allow only one page
 * request at a time. Each successful page of up to 20 entries is appended to mPmds, which the
 * adapter shares, and pageIndex advances. Taps check the local book store first, so a book already
 * saved there opens from that stored copy.
 */
package com.lannezo.ytaonovel.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterPmdList;
import com.lannezo.ytaonovel.asynctask.HttpGetPmdList;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.db.BookDao;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelPaoMaDeng;

import java.util.ArrayList;
import java.util.List;

/**
 * 往期精品
 */
public class ActivityPmdList extends ActivityFrame {

	/**
	 * Entries shown in the list and shared with the adapter. The list is only appended to.
	 */
	private List<ModelPaoMaDeng> mPmds;
	/**
	 * Set while a page request is in flight. The initial load and load-more both call
	 * requestPmds, and this flag keeps them from overlapping.
	 */
	private boolean isRequesting;
	private LoadMoreListView listView;
	private AdapterPmdList adapter;
	/**
	 * Next page to fetch, starting at 0. It rises only on success, so a failed page is retried.
	 */
	private int pageIndex;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_pmd_list);
	}

	@Override
	protected void initValues() {
		mPmds = new ArrayList<ModelPaoMaDeng>();
		adapter = new AdapterPmdList(mPmds, mActivityFrame);
	}

	@Override
	protected void initViews() {
		listView = (LoadMoreListView) findViewById(R.id.listView);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("往期精品");
		listView.getTvEmpty().setText("没有数据");
	}

	@Override
	protected void setListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions past the data are the load-more footer, so a tap there opens nothing.
				if (position >= mPmds.size()) {
					return;
				}
				ModelPaoMaDeng pmd = mPmds.get(position);

				Intent intent = new Intent(mActivityFrame, ActivityOnlineBookReader.class);
				// Looks up the tapped entry's book by its id in the local store.
				ModelBook book = BookDao.getInstance().getBook(pmd.getBook().getBookId());
				// When a stored copy exists, that copy is passed along with fromBookShelf set to
				// true; otherwise the book from the entry is passed with no flag.
				if (book != null) {
					intent.putExtra("book", book);
					intent.putExtra("fromBookShelf", true);
					startActivity(intent);
				} else {
					intent.putExtra("book", pmd.getBook());
					startActivity(intent);
				}
			}
		});
		listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void doLoadData() {
				requestPmds();
			}
		});
	}

	@Override
	protected void setAdapters() {
		listView.setAdapter(adapter);
	}

	@Override
	protected void initOver() {
		requestPmds();
	}

	/**
	 * 请求往期精品ListView的数据
	 */
	private void requestPmds() {
		// A second call while a page is still loading returns at once, so the same page is never
		// requested twice in parallel.
		if (isRequesting) {
			return;
		}
		isRequesting = true;
		listView.setEmptyViewPbLoading();

		// Requests 20 entries for page pageIndex; the 20 also drives the footer check below.
		HttpGetPmdList.runTask(pageIndex, 20, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelPaoMaDeng>>() {

			// This one-argument overload is left empty and does not reset isRequesting; pages are
			// handled in the two-argument overload below.
			@Override
			public void responseSuccess(List<ModelPaoMaDeng> returnValues) {
			}

			@Override
			public void responseSuccess(List<ModelPaoMaDeng> returnValues, HttpRequestBaseTask<List<ModelPaoMaDeng>> obj) {
				// A full page of 20 keeps the load-more footer. For example, 8 entries remove it
				// and end paging.
				if (returnValues.size() >= 20) {
					listView.addFooterLoadMore();
				} else {
					listView.removeFooterLoadMore();
				}
				mPmds.addAll(returnValues);
				adapter.notifyDataSetChanged();
				// Advances even when the page is empty.
				pageIndex++;
				listView.setEmptyViewEmpty();
				// Cleared last, after the list and pageIndex are updated, so the next request uses
				// the new page number.
				isRequesting = false;
			}

			@Override
			public void responseFailed(ModelHttpFailed modelHttpFailed, Object tag) {
				listView.setEmptyViewRefresh();
				listView.showRefresh();
				// Clearing the flag lets a refresh or load-more retry the same page, since
				// pageIndex is unchanged.
				isRequesting = false;
			}

			@Override
			public void responseException(Exception e, Object tag) {
				listView.setEmptyViewRefresh();
				listView.showRefresh();
				// The exception path also clears the flag, so loading is not left blocked after an
				// error.
				isRequesting = false;
			}

		});
	}

}
