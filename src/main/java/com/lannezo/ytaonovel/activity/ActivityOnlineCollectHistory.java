/*
 * Shows the user's cloud collection records page by page in a load-more list. Both the first load
 * and each load-more call requestBooks, which fetches 20 records at pageIndex, appends them and
 * advances the page. Tapping a record asks BusinessUtil for that book's details.
 */
package com.lannezo.ytaonovel.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterOnlineReadHistory;
import com.lannezo.ytaonovel.asynctask.HttpGetCollectBooks;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask.OnHttpRequestListener;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.control.LoadMoreListView.OnLoadMoreListViewListener;
import com.lannezo.ytaonovel.model.ModelOnlineBookReadHistory;
import com.lannezo.ytaonovel.util.BusinessUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读记录--显示云端收藏历史
 *
 */
public class ActivityOnlineCollectHistory extends ActivityFrame {
	private LoadMoreListView listView;
	private List<ModelOnlineBookReadHistory> mItems;
	private AdapterOnlineReadHistory adapter;
	
	/**
	 * Starts at Java's default of 0 and is incremented only on success, so a failed page is
	 * requested again with the same index.
	 */
	private int pageIndex;
	
	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_online_read_history);
	}

	@Override
	protected void initValues() {
		mItems = new ArrayList<ModelOnlineBookReadHistory>();
		adapter = new AdapterOnlineReadHistory(mItems, mActivityFrame);
	}

	@Override
	protected void initViews() {
		listView = (LoadMoreListView) findViewById(R.id.listView);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("云端收藏记录");
		btnRight.setVisibility(View.GONE);
	}

	@Override
	protected void setListeners() {
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions beyond the loaded records, such as extra list rows, are ignored.
				if(position >= mItems.size()){
					return;
				}
				BusinessUtil.requestBookInfo(mActivityFrame, mItems.get(position).getBookId());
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
	}

	@Override
	protected void setAdapters() {
		listView.setAdapter(adapter);
	}

	@Override
	protected void initOver() {
		requestBooks();
	}
	
	private void requestBooks(){
		listView.setEmptyViewPbLoading();
		// The page size of 20 here must match the full-page check in responseSuccess.
		HttpGetCollectBooks.runTask(pageIndex, 20, new OnHttpRequestListener<List<ModelOnlineBookReadHistory>>() {
			
			// Results are handled in the one-argument responseSuccess below.
			@Override
			public void responseSuccess(List<ModelOnlineBookReadHistory> result,
					HttpRequestBaseTask<List<ModelOnlineBookReadHistory>> task) {
				
			}
			
			@Override
			public void responseSuccess(List<ModelOnlineBookReadHistory> result) {
				// A full page suggests more remain, so the load-more footer is kept. E.g. 20
				// records keep the footer, and 7 remove it as the last page.
				if(result.size() >= 20){
					listView.addFooterLoadMore();
				}else{
					listView.removeFooterLoadMore();
				}
				// Appends rather than replaces, so earlier pages stay in the list.
				mItems.addAll(result);
				adapter.notifyDataSetChanged();
				pageIndex++;
				listView.setEmptyViewEmpty();
			}
			
			@Override
			public void responseFailed(ModelHttpFailed result, Object tag) {
				// On failure the items and pageIndex stay unchanged, and the list offers a
				// refresh.
				listView.setEmptyViewRefresh();
				listView.showRefresh();
			}
			
			@Override
			public void responseException(Exception ex, Object tag) {
				listView.setEmptyViewRefresh();
				listView.showRefresh();
			}
		});
	}

}
