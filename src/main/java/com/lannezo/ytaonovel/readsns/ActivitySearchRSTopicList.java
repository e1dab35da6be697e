/*
 * Searches topics by keyword and lists them 20 at a time; tapping a row opens ActivityReplyRSTopic
 * with that topic. The keyboard's search action and the button do the same reset: clear the list,
 * set index to 0, clear isRequesting, then call requestMyTopics. Scrolling to the load-more footer
 * calls requestMyTopics again for the next page. Each request takes a new sequence number, and
 * only the callbacks of the latest request may touch the list, index or isRequesting.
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
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask.OnHttpRequestListener;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.control.LoadMoreListView.OnLoadMoreListViewListener;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索读书频道帖子
 * @ClassName: ActivitySearchRSTopicList 
 */
public class ActivitySearchRSTopicList extends ActivityFrame{
	private LoadMoreListView listView;
	private AdapterRSTopicList topicListAdapter;
	/**
	 * Backing list shared with topicListAdapter, so every change to it is followed by
	 * notifyDataSetChanged.
	 */
	private List<ModelRSTopic> mTopics;
	private EditText etSearch;
	private Button btnSearch;
	private String keyword;
	/**
	 * True while a search request is in flight. Every callback path of the latest request must clear it, or later
	 * searches and load-more calls are ignored for good.
	 */
	private boolean isRequesting;
	/**
	 * Zero-based page number sent with each request; a new search resets it to 0 and only a
	 * successful reply advances it.
	 */
	private int index;
	/**
	 * Sequence number of the latest request; callbacks of earlier requests are ignored.
	 */
	private int requestSeq;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.writesns_activity_search_topic_list);
	}

	@Override
	protected void initValues() {
		mTopics = new ArrayList<ModelRSTopic>();
		topicListAdapter = new AdapterRSTopicList(mTopics, mActivityFrame);
	}

	@Override
	protected void initViews() {
		etSearch = (EditText)findViewById(R.id.etSearch);
		btnSearch = (Button)findViewById(R.id.btnSearch);
		listView = (LoadMoreListView) findViewById(R.id.listView);
	}

	@Override
	protected void setValuesForViews() {
		listView.getTvEmpty().setText("没有数据");
	}

	@Override
	protected void setListeners() {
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
				requestMyTopics();
			}
		});
		
		listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Positions with no matching topic are ignored so that mTopics.get cannot throw.
				if((position) >= mTopics.size()){
					return;
				}
				
				Intent intent = new Intent(mActivityFrame, ActivityReplyRSTopic.class);
				// The cast picks the Serializable overload of putExtra, so ModelRSTopic must be
				// serializable.
				intent.putExtra("topic", (Serializable)mTopics.get(position));
				startActivity(intent);
			}
		});
		etSearch.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (EditorInfo.IME_ACTION_SEARCH == actionId) {
					keyword = etSearch.getText().toString().trim();
		    		// Only a non-empty trimmed keyword starts a search; for example "   " trims to
		    		// "" and only shows a toast.
		    		if(keyword.length() >= 1){
			    		MethodsUtil.hideKeybord(mActivityFrame);
		    			listView.removeFooterLoadMore();
		    			mTopics.clear();
		    			topicListAdapter.notifyDataSetChanged();
		    			index = 0;
		    			// Clearing the flag lets the new search start even while an older request
		    			// is still pending; that older reply is then dropped because
		    			// requestMyTopics takes a newer sequence number.
		    			isRequesting = false;
		    			requestMyTopics();
		    		}else{
		    			MethodsUtil.showToast("请输入搜索关键字");
		    		}
					// Returning true consumes the search action whether or not a search started.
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
	    			mTopics.clear();
	    			topicListAdapter.notifyDataSetChanged();
	    			index = 0;
	    			isRequesting = false;
	    			requestMyTopics();
	    		}else{
	    			MethodsUtil.showToast("请输入搜索关键字");
	    		}
			}
		});
	}

	@Override
	protected void setAdapters() {
		listView.setAdapter(topicListAdapter);
	}

	@Override
	protected void initOver() {
	}

	/**
	 * 请求搜索帖子列表
	 *
	 */
	private void requestMyTopics(){
		// A load-more while a request is pending does nothing, so the same page is not fetched
		// twice.
		if(isRequesting){
			return;
		}
		listView.setEmptyViewPbLoading();
		isRequesting = true;
		// For example, if request 3 is pending and a new search sends request 4, the reply to 3
		// fails the seq check and changes nothing.
		final int seq = ++requestSeq;
		HttpGetRSTopicListBySearch.runTask(index, 20, keyword, new OnHttpRequestListener<List<ModelRSTopic>>() {
			@Override
			public void responseSuccess(List<ModelRSTopic> t) {
			}

			@Override
			public void responseSuccess(List<ModelRSTopic> t,
                                        HttpRequestBaseTask<List<ModelRSTopic>> task) {
				if(seq != requestSeq){
					return;
				}
				// A full page of 20 means more may follow, so the footer is shown; 19 or fewer
				// marks the last page.
				if(t.size() >= 20){
					listView.addFooterLoadMore();
				}else{
					listView.removeFooterLoadMore();
				}
				// On the first page, any rows left from an earlier result are dropped before the
				// new ones are added.
				if(index == 0){
					mTopics.clear();
				}
				mTopics.addAll(t);
				topicListAdapter.notifyDataSetChanged();
				index ++;
				listView.setEmptyViewEmpty();
				isRequesting = false;
			}

			@Override
			public void responseFailed(ModelHttpFailed failed, Object extra) {
				if(seq != requestSeq){
					return;
				}
				// Failure leaves index unchanged, so a retry asks for the same page again.
				listView.showRefresh();
				listView.setEmptyViewRefresh();
				isRequesting = false;
			}

			@Override
			public void responseException(Exception e, Object extra) {
				if(seq != requestSeq){
					return;
				}
				listView.showRefresh();
				listView.setEmptyViewRefresh();
				isRequesting = false;
			}
		});
	}
}
