/*
 * Search entry screen with a text field, a search icon and a list of keyword channels. Channel 0
 * is the search history, refilled from SearchHistoryDao in onResume. After the hot-search request
 * succeeds, channels for hot searches, popular books and tags (the tags shown as labels) are
 * appended after it. The activity registers with RecommendSearchKeyManager, shows the recommended
 * key as the field's hint, and the search icon uses that hint when the field is empty; it
 * unregisters in onDestroy. initOver starts the hot-list request and loads an adaptive banner into
 * llAd.
 */
package com.lannezo.ytaonovel.activity;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterSearchChannelList;
import com.lannezo.ytaonovel.asynctask.HttpGetHotSearchList;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.db.SearchHistoryDao;
import com.lannezo.ytaonovel.manager.RecommendSearchKeyManager;
import com.lannezo.ytaonovel.model.ModelSearchChannel;
import com.lannezo.ytaonovel.model.ModelSearchHistory;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivitySearchMain extends ActivityFrame implements RecommendSearchKeyManager.OnSearchKeyListener {

	private EditText etSearch;
	private ImageView ivSearch;
	
	private LoadMoreListView listView;
	
	private List<ModelSearchChannel> channels;
	private AdapterSearchChannelList adapter;
	
	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_search_main);
	}

	@Override
	protected void initValues() {
		// The history channel must be created first so it sits at index 0, where onResume writes
		// its keys.
		ModelSearchChannel channel = new ModelSearchChannel();
		channel.setTitle("历史搜索");
		channel.setKeys(new ArrayList<String>());
		
		channels = new ArrayList<ModelSearchChannel>();
		channels.add(channel);
		
		adapter = new AdapterSearchChannelList(channels, mActivityFrame);
	}

	@Override
	protected void initViews() {
		etSearch = (EditText) findViewById(R.id.etSearch);
		ivSearch = (ImageView) findViewById(R.id.ivSearch);
		
		listView = (LoadMoreListView) findViewById(R.id.listView);
	}

	@Override
	protected void setValuesForViews() {
        String key = RecommendSearchKeyManager.getInstance().getSearchKey();
        // A recommended key is shown as the hint, and the cursor is hidden so the field reads as
        // showing that key rather than waiting for input.
        if(key!=null&&key.length()>0)
        {
        	etSearch.setHint(key);
        	etSearch.setCursorVisible(false);
        }
	}

	@Override
	protected void setListeners() {
		etSearch.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On the first touch the cursor comes back and the hint returns to "输入关键字". The
				// search icon compares the hint with that text to tell whether a recommendation is
				// still on show. Returning false lets the EditText handle the touch as usual.
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					etSearch.setCursorVisible(true);
					etSearch.setHint("输入关键字");
				}
				return false;
			}
		});
		
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning true consumes the search action even when the text is empty and only a
				// toast is shown.
				if(EditorInfo.IME_ACTION_SEARCH == actionId){
					String text = etSearch.getText().toString().trim();
					if(text.length() < 1){
						MethodsUtil.showToast("请输入搜索关键字");
					}else{
						MethodsUtil.hideKeybord(mActivityFrame);
						startSearch(text);
					}
					return true;
				}
				return false;
			}
		});
		
		ivSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String text = etSearch.getText().toString().trim();
				// With an empty field the hint decides the outcome: the default hint means nothing
				// to search for, and any other hint is a recommended key that is searched
				// directly.
				if(text.length() < 1){
					// fall back to the recommended key shown as hint
					String hint = etSearch.getHint().toString();
					if(hint.equals("输入关键字")){
						MethodsUtil.showToast("请输入搜索关键字");
					}else{
						startSearch(hint);
					}
				}else{
					MethodsUtil.hideKeybord(mActivityFrame);
					startSearch(text);
				}
			}
		});
		
		// The manager keeps this activity as its listener, so onUpdate can arrive at any time
		// after setup until the activity is destroyed.
		RecommendSearchKeyManager.getInstance().setListener(this);
	}

	@Override
	protected void setAdapters() {
		listView.setAdapter(adapter);
	}

	@Override
	protected void initOver() {
		startRequest();
		loadBanner();
	}

	private void startSearch(String keyword) {
		Intent intent = new Intent(mActivityFrame, ActivitySearchResult.class);
		intent.putExtra("keyword", keyword);
		startActivity(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		channels.get(0).getKeys().clear();
		List<ModelSearchHistory> mSearchHistories = SearchHistoryDao.getInstance().getSearchHistory();
		for (ModelSearchHistory modelSearchHistory : mSearchHistories) {
			channels.get(0).getKeys().add(modelSearchHistory.getKeyword());
		}
		adapter.setForceReload(true);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		// The listener is cleared only if it is still this activity, so a listener registered
		// later by another instance is not removed.
		if (RecommendSearchKeyManager.getInstance().getListener() == this) {
			RecommendSearchKeyManager.getInstance().setListener(null);
		}
		super.onDestroy();
	}

	@Override
	public void onUpdate(String key) {
        // A pushed key is ignored once the user has typed, so it never replaces the hint above
        // real input.
        if(etSearch.getText().toString().length()!=0)return;
        
        etSearch.setHint(key);
        etSearch.setCursorVisible(false);
	}
	
	private void startRequest(){
		
		HttpGetHotSearchList.runTask(new HttpRequestBaseTask.OnHttpRequestListener<List<String>>() {

			@Override
			public void responseSuccess(List<String> result, HttpRequestBaseTask<List<String>> task) {
				// Only initOver calls startRequest here, so there is a single request and no check
				// for outdated tasks, only for a finishing activity.
				if(isFinishing())return;
				// The cast gives access to the recommendations and tags, which the task holds
				// beside the hot-search result list.
				HttpGetHotSearchList httpSearch = (HttpGetHotSearchList) task;
				{
					// The channels are appended after the history channel, so the history stays at
					// index 0 where onResume expects it.
					ModelSearchChannel channel = new ModelSearchChannel();
					channel.setTitle("热门搜索");
					channel.setKeys(result);
					channels.add(channel);
				}
				{
					ModelSearchChannel channel = new ModelSearchChannel();
					channel.setTitle("人气好书");
					channel.setKeys(httpSearch.getRecommends());
					channels.add(channel);
				}
				{
					ModelSearchChannel channel = new ModelSearchChannel();
					channel.setTitle("热门标签");
					channel.setKeys(httpSearch.getTags());
					channel.setLabel(true);
					channels.add(channel);
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void responseSuccess(List<String> result) {}

			@Override
			public void responseException(Exception e, Object source) {}

			// On failure or exception only the history channel remains in the list.
			@Override
			public void responseFailed(ModelHttpFailed failed, Object source) {

			}
		});
	}
	
	private AdSize getAdSize(){
	    Display display = getWindowManager().getDefaultDisplay();

	    DisplayMetrics outMetrics = new DisplayMetrics(); 
	    display.getMetrics(outMetrics);

	    float density = outMetrics.density;

	    LinearLayout layout = (LinearLayout) findViewById(R.id.llAd);
	    // The container's width is 0 until it has been laid out, and then the screen width is used
	    // instead. For example, 1080 px at density 2.75 gives an ad width of 392 dp.
	    float adWidthPixels = layout.getWidth();
	    if (adWidthPixels == 0) {
	      adWidthPixels = outMetrics.widthPixels;
	    }

	    // Below when determining the size of the banner, use a current orientation-specific width.
	    int adWidth = (int) (adWidthPixels / density);
	    
	    return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}

	private void loadBanner() {

	  AdView adView = new AdView(this);
	  adView.setAdSize(getAdSize());
	  adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
	  adView.setAdListener(new AdListener() {
		  
		  @Override
		  public void onAdOpened() {
		  }
		  
		  @Override
		  public void onAdLoaded() {
		  }
		  
		  @Override
		  public void onAdImpression() {
		  }
		  
		  @Override
		  public void onAdFailedToLoad(LoadAdError adError) {
		  }
		  
		  @Override
		  public void onAdClosed() {
		  }
		  
		  @Override
		  public void onAdClicked() {
		  }
	  });
	  
	  LinearLayout llAd = (LinearLayout) findViewById(R.id.llAd);
	  // Old views are removed so that loading the banner again replaces the ad instead of stacking
	  // a second one.
	  llAd.removeAllViews();
	  llAd.addView(adView);
	  
	  AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();

	  // Start loading the ad in the background.
	  adView.loadAd(adRequest);
	}
}
