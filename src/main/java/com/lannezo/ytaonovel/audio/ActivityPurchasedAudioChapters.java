/*
 * Shows the chapters of one audio book that the user has bought, loading them in pages of 50
 * through HttpGetPurchasedAudioChapters. initOver requests the first page, and the list's
 * load-more footer requests each later page. pageIndex counts the pages received, and isRequesting
 * stops a second request from starting while one is running. Rows are only appended, never
 * cleared.
 */
package com.lannezo.ytaonovel.audio;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.adapter.AdapterPurchasedChapterList;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.audio.http.HttpGetPurchasedAudioChapters;
import com.lannezo.ytaonovel.audio.model.ModelAudioBook;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.model.ModelPurchasedChapter;

import java.util.ArrayList;
import java.util.List;

public class ActivityPurchasedAudioChapters extends ActivityFrame {

	/**
	 * Intent extra key for the ModelAudioBook whose chapters are listed. Its id is sent with each
	 * request and its name goes into the title.
	 */
	public static final String BOOK = "book";
	
	private LoadMoreListView listView;
	private AdapterPurchasedChapterList mAdapter;
	private List<ModelPurchasedChapter> mChapters; 	// 购买过的章节
	private boolean isRequesting;
	
	private int pageIndex;
	private ModelAudioBook mBook;
	
	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_purchased_chapter_list);
	}

	@Override
	protected void initValues() {
		mBook = (ModelAudioBook) getIntent().getSerializableExtra(BOOK);
		mChapters = new ArrayList<ModelPurchasedChapter>();
		mAdapter = new AdapterPurchasedChapterList(mChapters, mActivityFrame);
	}

	@Override
	protected void initViews() {
		listView = (LoadMoreListView) findViewById(R.id.listView);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText(mBook.getName() + "购买过的章节");
	}

	@Override
	protected void setListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Positions at or past the loaded chapter count are ignored. Any chapter row opens
				// the detail screen of the whole book, not of that chapter.
				if (position >= mChapters.size()) {
					return;
				}
				Intent intent = new Intent(mActivityFrame, ActivityAudioBookDetail.class);
				intent.putExtra(ActivityAudioBookDetail.BOOK, mBook);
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
				requestChapters();
			}
		});
	}

	@Override
	protected void setAdapters() {
		listView.setAdapter(mAdapter);
	}

	@Override
	protected void initOver() {
		requestChapters();
	}

	private void requestChapters() {
		if (isRequesting) {
			return;
		}
		isRequesting = true;
		listView.setEmptyViewPbLoading();
		// Example: a first response of 50 chapters adds the footer and sets pageIndex to 1; a
		// response of 12 removes the footer, so no further page is requested.
		int pageSize = 50;
		HttpGetPurchasedAudioChapters.runTask(pageIndex, pageSize, mBook.getId(),
				new HttpRequestBaseTask.OnHttpRequestListener<List<ModelPurchasedChapter>>() {
					
					@Override
					public void responseSuccess(List<ModelPurchasedChapter> data, HttpRequestBaseTask<List<ModelPurchasedChapter>> task) {
						// The list updates live in this two-argument success callback; the
						// one-argument one below does nothing.
						listView.setVisibility(View.VISIBLE);
						if (data.size() >= pageSize) {
							listView.addFooterLoadMore();
						} else {
							listView.removeFooterLoadMore();
						}
						mChapters.addAll(data);
						mAdapter.notifyDataSetChanged();
						pageIndex++;
						listView.setEmptyViewEmpty();
						isRequesting = false;
					}
					
					@Override
					public void responseSuccess(List<ModelPurchasedChapter> data) {
						
					}
					
					@Override
					public void responseFailed(ModelHttpFailed modelFailed, Object tag) {
						// pageIndex is left unchanged, so a later load-more asks for the same page
						// again.
						listView.setEmptyViewRefresh();
						listView.showRefresh();
						isRequesting = false;
					}
					
					@Override
					public void responseException(Exception e, Object tag) {
						listView.setEmptyViewRefresh();
						listView.showRefresh();
						isRequesting = false;
					}
				});
	}
	
}
