/*
 * Lists the user's gift-exchange history page by page, reusing the recommend-ticket history
 * layout. The ActivityFrame hooks set up the list and adapter. initOver fetches the first page,
 * and the LoadMoreListView's doLoadData fetches each later one. Results are appended to mItems,
 * which the adapter shares.
 */
package com.lannezo.ytaonovel.activity;

import android.view.View;
import android.widget.AbsListView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterGiftExchangeHistory;
import com.lannezo.ytaonovel.asynctask.HttpGetExchangeGiftHistory;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.model.ModelGiftExchangeHistory;

import java.util.ArrayList;
import java.util.List;

public class ActivityGiftExchangeHistory extends ActivityFrame {
	
	private LoadMoreListView listView;
	/**
	 * Zero-based page index. It advances only after a successful response, so a failed page is
	 * requested again next time.
	 */
	private int pageIndex;
	private List<ModelGiftExchangeHistory> mItems;
	private AdapterGiftExchangeHistory adapter;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_get_recommend_ticket_history);
	}

	@Override
	protected void initValues() {
		mItems = new ArrayList<ModelGiftExchangeHistory>();
		adapter = new AdapterGiftExchangeHistory(mItems, mActivityFrame);
	}

	@Override
	protected void initViews() {
		listView = (LoadMoreListView) findViewById(R.id.listView);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("礼物兑换记录");
		listView.getTvEmpty().setText("没有记录");
	}

	@Override
	protected void setListeners() {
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
				requestHistorys();
			}
		});
	}

	@Override
	protected void setAdapters() {
		listView.setAdapter(adapter);
	}

	@Override
	protected void initOver() {
		requestHistorys();
	}
	
	private void requestHistorys() {
		listView.setEmptyViewPbLoading();
		// Fetches page pageIndex with 20 items per page. A full page of 20 keeps the load-more
		// footer and fewer removes it, so 27 entries arrive as 20 then 7, ending with pageIndex 2
		// and no footer.
		HttpGetExchangeGiftHistory.runTask(pageIndex, 20, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelGiftExchangeHistory>>() {

			@Override
			public void responseSuccess(List<ModelGiftExchangeHistory> res) {
				listView.setVisibility(View.VISIBLE);
				if (res.size() >= 20) {
					listView.addFooterLoadMore();
				} else {
					listView.removeFooterLoadMore();
				}
				mItems.addAll(res);
				adapter.notifyDataSetChanged();
				pageIndex++;
				listView.setEmptyViewEmpty();
			}
			
			@Override
			public void responseSuccess(List<ModelGiftExchangeHistory> t, HttpRequestBaseTask<List<ModelGiftExchangeHistory>> req) {
			}
			
			@Override
			public void responseFailed(ModelHttpFailed res, Object req) {
				// Both failure paths leave mItems and pageIndex unchanged and only switch the
				// empty view to its refresh state.
				listView.setEmptyViewRefresh();
				listView.showRefresh();
			}
			
			@Override
			public void responseException(Exception e, Object req) {
				listView.setEmptyViewRefresh();
				listView.showRefresh();
			}

		});
	}
}
