/*
 * Shows the gifts the signed-in user has sent to others, loaded 20 per page through
 * HttpGetSendGiftHistory. It renders them with the same adapter as the received-gift screen.
 * initOver requests the first page and doLoadData requests later ones, each appended to mItems,
 * which the adapter holds. Selecting a row hands its record to ActivityGiftSendReply.
 */
package com.lannezo.ytaonovel.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterGiftReceiveHistory;
import com.lannezo.ytaonovel.asynctask.HttpGetSendGiftHistory;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelSendGiftHistory;

import java.util.ArrayList;
import java.util.List;

public class ActivityGiftSendHistory extends ActivityFrame {
	
	private LoadMoreListView listView;
	/**
	 * Zero-based page index, incremented only on a successful page.
	 */
	private int pageIndex;
	private List<ModelSendGiftHistory> mItems;
	private AdapterGiftReceiveHistory adapter;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_get_recommend_ticket_history);
	}

	@Override
	protected void initValues() {
		mItems = new ArrayList<ModelSendGiftHistory>();
		adapter = new AdapterGiftReceiveHistory(mItems, mActivityFrame);
	}

	@Override
	protected void initViews() {
		listView = (LoadMoreListView) findViewById(R.id.listView);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("送给别人的礼物记录");
		listView.getTvEmpty().setText("没有记录");
	}

	@Override
	protected void setListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// positions past the data belong to the load-more footer
				if (position >= mItems.size()) {
					return;
				}
				ModelSendGiftHistory sendGiftHistory = mItems.get(position);
				Intent intent = new Intent(mActivityFrame, ActivityGiftSendReply.class);
				// The selected record is attached under the key "sendGiftHistory", the same key
				// the received-gift screen uses for ActivityGiftSendReply.
				intent.putExtra("sendGiftHistory", sendGiftHistory);
				startActivity(intent);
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
		// Differs from ActivityGiftReceiveHistory's call only in the third argument, 1 instead of
		// 0. A null open id is sent when AccountManager has no user info.
		HttpGetSendGiftHistory.runTask(AccountManager.getInstance().getUserInfo() != null ? 
				AccountManager.getInstance().getUserInfo().getOpenId() : null
				, 0, 1, 0, pageIndex, 20, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelSendGiftHistory>>() {

			// Left empty; pages are consumed by the two-argument responseSuccess.
			@Override
			public void responseSuccess(List<ModelSendGiftHistory> res) {
			}
			
			@Override
			public void responseSuccess(List<ModelSendGiftHistory> t, HttpRequestBaseTask<List<ModelSendGiftHistory>> req) {
				// Twenty or more keeps the footer for another page. With 40 records the pages come
				// back as 20 and 20, and a third request still follows because the second page was
				// full.
				if (t.size() >= 20) {
					listView.addFooterLoadMore();
				} else {
					listView.removeFooterLoadMore();
				}
				mItems.addAll(t);
				adapter.notifyDataSetChanged();
				pageIndex++;
				listView.setEmptyViewEmpty();
			}
			
			@Override
			public void responseFailed(ModelHttpFailed res, Object req) {
				// A failure keeps pageIndex, so a retry asks for the same page.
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
