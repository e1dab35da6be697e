/*
 * Searches the user's followed players as they type and lists the matches, with the topic from the
 * intent handed to the list adapter. Each text change clears the list and starts a new search
 * request; only the latest request's results are shown, and tapping a result opens that player's
 * home page.
 */
package com.lannezo.ytaonovel.writesns;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.activity.ActivityPlayerHomePage;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.HttpSearchFollow;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.model.ModelPlayer;

import java.util.ArrayList;
import java.util.List;

/** 
 * 搜索关注的人邀请回复
 */
public class ActivitySearchFollowReply extends ActivityFrame {
	/** 帖子model */
	public static final String TOPIC = "topic";
	
	private ModelWSTopic mTopic;
	private String keyword;
	private List<ModelPlayer> mPlayers;
	private AdapterPlayerListForViteReply adapter;
	
	// 组件
	private EditText etSearch;
	private ListView listView;
	
	// 请求
	private HttpSearchFollow mHttpSearchFollow;
	
	@Override
	protected void setMyContentView() {
		setContentView(R.layout.writesns_activity_search__follow_reply);
	}

	@Override
	protected void initValues() {
		// The topic is only passed to the adapter; nothing else in this class reads it.
		mTopic = (ModelWSTopic) getIntent().getSerializableExtra(TOPIC);
		mPlayers = new ArrayList<ModelPlayer>();
		adapter = new AdapterPlayerListForViteReply(mPlayers, mActivityFrame);
		adapter.setTopic(mTopic);
	}

	@Override
	protected void initViews() {
		etSearch = (EditText) findViewById(R.id.etSearch);
		listView = (ListView) findViewById(R.id.listView);
	}

	@Override
	protected void setValuesForViews() {
	}

	@Override
	protected void setListeners() {
		// 搜索结果列表的点击监听
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Guards against a position outside the current results, e.g. a tap landing just
				// after a new search cleared mPlayers.
				if (position >= mPlayers.size())
					return;
				ModelPlayer mp = mPlayers.get(position);
				Intent intent = new Intent(mActivityFrame,
						ActivityPlayerHomePage.class);
				intent.putExtra("player", mp);
				startActivity(intent);
			}
		});
		
		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every edit, including when the box is emptied, so an empty keyword still
				// starts a search.
				keyword = etSearch.getText().toString();
				startSearch();
			}
		});
	}

	@Override
	protected void setAdapters() {
		listView.setAdapter(adapter);
	}

	@Override
	protected void initOver() {
		
	}

	/** 开始搜索 */
	private void startSearch() {
		// Clears the list at once so matches for the previous keyword are not shown while the new
		// request runs.
		mPlayers.clear();
		adapter.notifyDataSetChanged();
		
		mHttpSearchFollow = HttpSearchFollow.runTask(keyword, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelPlayer>>() {
			@Override
			public void responseSuccess(List<ModelPlayer> result,
					HttpRequestBaseTask<List<ModelPlayer>> task) {
				// mHttpSearchFollow is replaced on each keystroke, so responses from earlier,
				// slower requests fail this check and are discarded.
				if (mHttpSearchFollow == task && !isFinishing()) {
					mPlayers.clear();
					mPlayers.addAll(result);
					adapter.notifyDataSetChanged();
				}
			}
			
			// Failures and exceptions are ignored, leaving the list empty for that keyword.
			@Override
			public void responseFailed(ModelHttpFailed failed, Object task) {
			}
			
			@Override
			public void responseException(Exception e, Object task) {
			}
			
			@Override
			public void responseSuccess(List<ModelPlayer> result) {
			}
		});
	}
	
}
