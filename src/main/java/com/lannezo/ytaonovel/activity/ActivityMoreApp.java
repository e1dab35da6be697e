/*
 * Lists apps from HttpGetAppList, hiding ones already installed on the device unless their rating
 * is "1". The full response is kept in mAll and the filtered subset in mItems, the list the
 * adapter was built with. Each refilter therefore edits mItems in place and notifies the adapter.
 * onResume repeats the filter, so apps installed or removed while the screen was hidden appear or
 * disappear on return.
 */
package com.lannezo.ytaonovel.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterMoreAppList;
import com.lannezo.ytaonovel.asynctask.HttpGetAppList;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.model.ModelApp;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityMoreApp extends ActivityFrame{
	
	private LoadMoreListView listView;
	/**
	 * Unfiltered last response; it is empty until the first successful request, so onResume before
	 * then leaves the list empty.
	 */
	private List<ModelApp> mAll;
	/**
	 * Cleared and refilled in place rather than replaced, because mAdapter was constructed with
	 * this instance.
	 */
	private List<ModelApp> mItems;
	private AdapterMoreAppList mAdapter;
	
	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_more_app);
	}

	@Override
	protected void initValues() {
		mAll = new ArrayList<ModelApp>();
		mItems = new ArrayList<ModelApp>();
		mAdapter = new AdapterMoreAppList(mItems, mActivityFrame);
	}

	@Override
	protected void initViews() {
		listView = (LoadMoreListView) findViewById(R.id.listView);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("更多APP");
	}

	@Override
	protected void setListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});
		listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {}
			@Override
			public void doLoadData() {
				requestApps();
			}
		});
	}

	@Override
	protected void setAdapters() {
		listView.setAdapter(mAdapter);
	}

	@Override
	protected void initOver() {
		requestApps();
	}

	private void requestApps() {
		listView.setEmptyViewPbLoading();
		HttpGetAppList.runTask(new HttpRequestBaseTask.OnHttpRequestListener<List<ModelApp>>() {
			@Override
			public void responseSuccess(List<ModelApp> s) {}
			@Override
			public void responseSuccess(List<ModelApp> result, HttpRequestBaseTask<List<ModelApp>> task) {
				if(isFinishing())return;
				mAll.clear();
				mAll.addAll(result);
				mItems.clear();
				for(ModelApp item : result){
					// An app is listed when it is not installed, or when its rating is "1" whether
					// installed or not.
					if(!MethodsUtil.checkAppInstalled(item.getPackageName()) || item.getRating().equals("1")){
						mItems.add(item);
					}
				}
				mAdapter.notifyDataSetChanged();
				listView.setEmptyViewEmpty();
			}
			@Override
			public void responseFailed(ModelHttpFailed failed, Object arg) {
				if(isFinishing())return;
				// On failure the previous items stay and the list switches to its refresh state,
				// from which doLoadData can retry.
				listView.showRefresh();
				listView.setEmptyViewRefresh();
			}
			@Override
			public void responseException(Exception e, Object arg) {
				if(isFinishing())return;
				listView.showRefresh();
				listView.setEmptyViewRefresh();
			}});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mItems.clear();
		for(ModelApp item : mAll){
			if(!MethodsUtil.checkAppInstalled(item.getPackageName()) || item.getRating().equals("1")){
				mItems.add(item);
			}	
		}
		mAdapter.notifyDataSetChanged();
	}
}
