/*
 * Shows, page by page, the memberships the user has gifted for one type code read from VIP_TYPE.
 * initOver loads the first page, and the list's load-more callback loads each later page, both
 * through requestHistory. requestHistory appends the results to mItems and advances pageIndex only
 * on success. Tapping a row opens the recipient's home page.
 */
package com.lannezo.ytaonovel.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterSendVipList;
import com.lannezo.ytaonovel.asynctask.HttpGetSendVipHistory;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.model.ModelBuyVipHistory;
import com.lannezo.ytaonovel.model.ModelPlayer;

import java.util.ArrayList;
import java.util.List;

public class ActivitySendVipHistory extends ActivityFrame {

	public static final String VIP_TYPE = "type";
	
	/**
	 * Zero-based page counter sent with each request. It grows by one per successful page, so a
	 * failed request retries the same page.
	 */
	private int pageIndex;
	
	private int type;
	
	private LoadMoreListView listView;
	private List<ModelBuyVipHistory> mItems;
	private AdapterSendVipList adapter;
	
	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_my_invite_users);
	}

	@Override
	protected void initValues() {
		// Defaults to 1 when the extra is missing. Codes other than 1, 2 or 3 leave the title
		// unchanged.
		type = getIntent().getIntExtra(VIP_TYPE, 1);
		
		mItems = new ArrayList<ModelBuyVipHistory>();
		adapter = new AdapterSendVipList(mItems, mActivityFrame);
		adapter.setType(type);
	}

	@Override
	protected void initViews() {
		listView = (LoadMoreListView) findViewById(R.id.listView);
	}

	@Override
	protected void setValuesForViews() {
		if (type == 1) {
			tvTitle.setText("特权会员赠送记录");
		} else if(type == 2){
			tvTitle.setText("读书会员赠送记录");
		} else if(type == 3) {
			tvTitle.setText("听书会员赠送记录");
		}
		
		listView.getTvEmpty().setText("还没有赠送记录");
		btnRight.setVisibility(View.GONE);
	}

	@Override
	protected void setListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions past the data, such as the load-more footer row, are ignored.
				if (position >= mItems.size()) {
					return;
				}
				ModelPlayer player = mItems.get(position).getPlayer();
				Intent itPlayerHomePage = new Intent(mActivityFrame, ActivityPlayerHomePage.class);
				itPlayerHomePage.putExtra("player", player);
				startActivity(itPlayerHomePage);
			}
			
		});
		
		listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				
			}
			
			@Override
			public void doLoadData() {
				requestHistory();
			}
		});
	}

	@Override
	protected void setAdapters() {
		listView.setAdapter(adapter);
	}

	@Override
	protected void initOver() {
		requestHistory();
	}
	
    private void requestHistory() {
        listView.setEmptyViewPbLoading();
        //type会员类型 1特权 2读书 3听书
		HttpGetSendVipHistory.runTask(pageIndex, 20, type, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBuyVipHistory>>() {

			@Override
			public void responseSuccess(List<ModelBuyVipHistory> t) {
			}

			@Override
			public void responseSuccess(List<ModelBuyVipHistory> result, HttpRequestBaseTask<List<ModelBuyVipHistory>> task) {
				listView.setVisibility(View.VISIBLE);
				
				// A full page of 20 keeps the load-more footer, and a shorter page removes it. For
				// example, pages of 20 and then 7 rows leave 27 items, pageIndex 2 and no footer.
				if(result.size() >= 20) {
					listView.addFooterLoadMore();
				} else {
					listView.removeFooterLoadMore();
				}
				
				mItems.addAll(result);
				adapter.notifyDataSetChanged();
				pageIndex++;
				listView.setEmptyViewEmpty();
			}

			@Override
			public void responseFailed(ModelHttpFailed failed, Object result) {
                // Failures and exceptions both switch the empty view to its refresh state and
                // leave mItems and pageIndex unchanged.
                listView.setEmptyViewRefresh();
                listView.showRefresh();
			}

			@Override
			public void responseException(Exception e, Object result) {
                listView.setEmptyViewRefresh();
                listView.showRefresh();
			}
		});
	}
}
