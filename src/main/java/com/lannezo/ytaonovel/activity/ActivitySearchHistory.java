/*
 * Lists the keywords saved by SearchHistoryDao and lets the user run one again. Tapping an entry
 * opens ActivitySearchResult with that keyword as the "keyword" extra. The list is reloaded in
 * onResume, so searches made from the result screen show up when the user comes back. A banner is
 * added to llAd through GdtUtil once setup is done.
 */
package com.lannezo.ytaonovel.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterSearchHistoryList;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.db.SearchHistoryDao;
import com.lannezo.ytaonovel.model.ModelSearchHistory;
import com.lannezo.ytaonovel.util.GdtUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivitySearchHistory extends ActivityFrame {

	private List<ModelSearchHistory> mHistoryArray;
	private AdapterSearchHistoryList adapterHistory;
	
	private LoadMoreListView listViewHistory;
	
	private LinearLayout llBannerAd;
	
	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_search_history);
	}

	@Override
	protected void initValues() {
		mHistoryArray = new ArrayList<ModelSearchHistory>();
		adapterHistory = new AdapterSearchHistoryList(mHistoryArray, mActivityFrame);
	}

	@Override
	protected void initViews() {
		llBannerAd = (LinearLayout) findViewById(R.id.llAd);
		listViewHistory = (LoadMoreListView) findViewById(R.id.listView);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("搜索历史");
		// The empty-view text is set and the empty state is shown until onResume fills the list.
		listViewHistory.getTvEmpty().setText("没有搜索历史");
		listViewHistory.setEmptyViewEmpty();
	}

	@Override
	protected void setListeners() {
		listViewHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps at or past the list size are ignored instead of indexing out of range.
				if(position >= mHistoryArray.size()){
					return;
				}
				ModelSearchHistory history = mHistoryArray.get(position);
				startSearch(history.getKeyword());
			}
		});
	}

	@Override
	protected void setAdapters() {
		listViewHistory.setAdapter(adapterHistory);
	}

	@Override
	protected void initOver() {
		GdtUtil.addBanner(mActivityFrame, llBannerAd, null, null, false);
	}

	private void startSearch(String keyword) {
		Intent intent = new Intent(mActivityFrame, ActivitySearchResult.class);
		intent.putExtra("keyword", keyword);
		startActivity(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Clearing and refilling the adapter's own list, rather than replacing it, keeps the
		// adapter pointing at the data it shows.
		mHistoryArray.clear();
		mHistoryArray.addAll(SearchHistoryDao.getInstance().getSearchHistory());
		adapterHistory.notifyDataSetChanged();
	}
}
