/*
 * Picks players for a topic in the same type-to-search way as the plain follow search, but the
 * list always begins with the users GlobalManager holds as the topic's selected users. Search
 * results are appended after them, skipping any whose id is already present. The list starts
 * seeded with those stored users, and each search and each response rebuilds it from them first.
 * Both the back button and a back press finish with RESULT_OK.
 */
package com.lannezo.ytaonovel.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterPlayerListForAtTopic;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.HttpSearchFollow;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.manager.GlobalManager;
import com.lannezo.ytaonovel.model.ModelPlayer;

import java.util.ArrayList;
import java.util.List;

public class ActivitySearchFollowTopicVisible extends ActivityFrame {

	public static final String TOPIC = "topic";
	
	private EditText etSearch;
	private ListView listView;
	
	private List<ModelPlayer> mPlayers;
	private AdapterPlayerListForAtTopic adapter;
	
	private String keyword;
	
	private HttpSearchFollow mHttpSearchFollow;
	
	@Override
	protected void setMyContentView() {
		setContentView(R.layout.writesns_activity_search__follow_reply);
	}

	@Override
	protected void initValues() {
		mPlayers = new ArrayList<ModelPlayer>();
		// Seeding the list here makes the stored users visible before any search has run.
		mPlayers.addAll(GlobalManager.getInstance().getTopicAtUsers());
		adapter = new AdapterPlayerListForAtTopic(mPlayers, mActivityFrame);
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
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(position >= mPlayers.size())return;
				ModelPlayer player = mPlayers.get(position);
				Intent intent = new Intent(mActivityFrame, ActivityPlayerHomePage.class);
				intent.putExtra("player", player);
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
				keyword = etSearch.getText().toString();
				startSearch();
			}
		});
		
		// btnBack is inherited from ActivityFrame; sending it through onBackPressed gives both
		// exits the same RESULT_OK result.
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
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
	
	private void startSearch(){
		// Previous results are cleared here; the stored users stay on top until a response arrives.
		mPlayers.clear();
		// The stored users are added back right after clearing, so while a request runs only they
		// are shown.
		mPlayers.addAll(GlobalManager.getInstance().getTopicAtUsers());
		adapter.notifyDataSetChanged();
		mHttpSearchFollow = HttpSearchFollow.runTask(keyword, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelPlayer>>() {

			@Override
			public void responseSuccess(List<ModelPlayer> result, HttpRequestBaseTask<List<ModelPlayer>> task) {
				
				// ignore responses of outdated searches
				if(mHttpSearchFollow != task)return;
				if(isFinishing())return;
				
				mPlayers.clear();
				
				// The stored users are read again when the response arrives, so any change made to
				// them while the request ran is picked up.
				mPlayers.addAll(GlobalManager.getInstance().getTopicAtUsers());
				
				// append search results that are not already selected
				List<String> userIds = new ArrayList<String>();
				for (ModelPlayer player : mPlayers) {
					userIds.add(player.getId()+"");
				}
				for (ModelPlayer player : result) {
					if(userIds.contains(player.getId()+"")){
						continue;
					}
					mPlayers.add(player);
				}
				
				adapter.notifyDataSetChanged();
			}

			@Override
			public void responseSuccess(List<ModelPlayer> result) {
				
			}

			@Override
			public void responseException(Exception e, Object source) {
				
			}

			@Override
			public void responseFailed(ModelHttpFailed failed, Object source) {
				
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// RESULT_OK is set with no data Intent, so a caller gets no extras back through this
		// result.
		setResult(RESULT_OK);
		finish();
	}
	
	
}
