/*
 * Searches the user's followed players as they type. Each text change clears the list, starts an
 * HttpSearchFollow task with the current text and keeps that task in mHttpSearchFollow. A response
 * is shown only if it came from that latest task and the activity is not finishing. mPlayers is
 * the same list the adapter holds, so it is changed in place and followed by notifyDataSetChanged.
 * Tapping a row opens ActivityPlayerHomePage with the player as the "player" extra.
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
import com.lannezo.ytaonovel.adapter.AdapterPlayerList;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.HttpSearchFollow;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.model.ModelPlayer;

import java.util.ArrayList;
import java.util.List;

public class ActivitySearchFollow extends ActivityFrame {

	private EditText etSearch;
	private ListView listView;
	
	private List<ModelPlayer> mPlayers;
	private AdapterPlayerList adapter;
	
	private String keyword;
	
	private HttpSearchFollow mHttpSearchFollow;
	
	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_search__follow);
	}

	@Override
	protected void initValues() {
		mPlayers = new ArrayList<ModelPlayer>();
		adapter = new AdapterPlayerList(mPlayers, mActivityFrame);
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
				// Any position at or past the list size is ignored, so a tap on a row the list
				// does not back cannot cause an IndexOutOfBoundsException.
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
				// Every edit starts a new request, including one that leaves the field empty, and
				// the empty text is sent as the keyword too.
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
	
	private void startSearch(){
		// The list is emptied before the request starts, so while it runs the user sees no rows
		// rather than results for the old text.
		mPlayers.clear();
		adapter.notifyDataSetChanged();
		// The returned task is stored so the callback can tell whether it is still the newest.
		// Typing "a" then "ab" starts task A, then task B, and leaves B in the field, so A's
		// answer is dropped even if it arrives last.
		mHttpSearchFollow = HttpSearchFollow.runTask(keyword, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelPlayer>>() {

			@Override
			public void responseSuccess(List<ModelPlayer> result, HttpRequestBaseTask<List<ModelPlayer>> task) {
				
				// ignore responses of outdated searches
				if(mHttpSearchFollow != task)return;
				if(isFinishing())return;
				
				mPlayers.clear();
				mPlayers.addAll(result);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void responseSuccess(List<ModelPlayer> result) {
				
			}

			// Exceptions and failures are ignored, so the list stays empty after a failed search.
			@Override
			public void responseException(Exception e, Object source) {
				
			}

			@Override
			public void responseFailed(ModelHttpFailed failed, Object source) {
				
			}
		});
	}

}
