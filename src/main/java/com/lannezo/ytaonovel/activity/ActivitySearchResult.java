/*
 * Shows search results for one keyword in two swipeable pages: text novels at pager position 0 and
 * audio books at position 1. Each page has its own list, adapter, page counter and in-flight flag,
 * and requestTxtBooks or requestAudioBooks fetches 20 items at a time, appends them and advances
 * the counter. A new search from the button or the keyboard's search action clears both pages,
 * resets their counters and flags, bumps searchSerial, and fetches only for the visible page. The
 * other page loads lazily when it is selected while empty. An adaptive banner ad is also loaded
 * into the llAd container.
 */
package com.lannezo.ytaonovel.activity;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterBookList;
import com.lannezo.ytaonovel.asynctask.HttpGetNovelListBySearch;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.audio.ActivityAudioBookDetail;
import com.lannezo.ytaonovel.audio.AdapterAudioBookList;
import com.lannezo.ytaonovel.audio.http.HttpGetAudioListBySearch;
import com.lannezo.ytaonovel.audio.model.ModelAudioBook;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.ViewPagerUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivitySearchResult extends ActivityFrame {

	/**
	 * Intent extra carrying the starting search text; initOver only searches if it is non-null and
	 * non-empty.
	 */
	public static final String KEYWORD = "keyword";

	private String keyword;
	private EditText etSearch;
	private Button btnSearch;
	// Incremented on each new search so replies for an earlier keyword are dropped.
	private int searchSerial;
	
	// 小说
	private LoadMoreListView listViewTxt;
	/**
	 * Page number sent with the next text request; it starts at 0, grows only after a successful
	 * reply and returns to 0 on a new search.
	 */
	private int pageIndexTxt;
	/**
	 * Set while a text request is pending so load-more and page switches cannot start a second
	 * one; cleared by each reply for the current search and by a new search.
	 */
	private boolean isRequestingTxt;
	private List<ModelBook> booksTxt;
	private AdapterBookList adapterTxt;

	// 听书
	private LoadMoreListView listViewAudio;
	/**
	 * Audio counterpart of pageIndexTxt, with the same reset and increment rules.
	 */
	private int pageIndexAudio;
	/**
	 * Audio counterpart of isRequestingTxt.
	 */
	private boolean isRequestingAudio;
	private List<ModelAudioBook> booksAudio;
	private AdapterAudioBookList adapterAudio;
	
	private ViewPager vpPager;
	private View ivIndicator;
	private TextView tvTxtBook;
	private TextView tvAudioBook;
	
	private List<View> views;
	private ViewPagerUtil viewPagerUtil;
	/**
	 * Selected pager page, 0 for text and 1 for audio; it picks which list a new search fills and
	 * which tab label is highlighted.
	 */
	private int currIndex = 0;
	
	private LinearLayout llBannerAd;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_search_result);
	}

	@Override
	protected void initValues() {
		
		// Must exist before initViews adds the two pages to it.
		views = new ArrayList<View>();
		
		keyword = getIntent().getStringExtra(KEYWORD);
		
		// 小说
		booksTxt = new ArrayList<ModelBook>();
		// The adapter is built on booksTxt itself, so clearing or adding to the list and then
		// calling notifyDataSetChanged is how the screen is updated.
		adapterTxt = new AdapterBookList(booksTxt, mActivityFrame);
		
		// 听书
		booksAudio = new ArrayList<ModelAudioBook>();
		adapterAudio = new AdapterAudioBookList(booksAudio, mActivityFrame);
	}

	@Override
	protected void initViews() {
		etSearch = (EditText) findViewById(R.id.etSearch);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		
		vpPager = (ViewPager) findViewById(R.id.vpPager);
		ivIndicator = findViewById(R.id.ivIndicator);
		tvTxtBook = (TextView) findViewById(R.id.tvTxtBook);
		tvAudioBook = (TextView) findViewById(R.id.tvAudioBook);
		
		// The same page layout is inflated twice, once per tab, and each copy has its own
		// listView; the order they are added to views gives the pager positions.
		View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.pager_search_result, null);
		
		// 小说
		listViewTxt = (LoadMoreListView) view.findViewById(R.id.listView);
		views.add(view);
		
		// 听书
		view = LayoutInflater.from(mActivityFrame).inflate(R.layout.pager_search_result, null);
		
		listViewAudio = (LoadMoreListView) view.findViewById(R.id.listView);
		views.add(view);
		
		// Container that loadBanner fills with the ad view.
		llBannerAd = findViewById(R.id.llAd);
	}

	@Override
	protected void setValuesForViews() {
		etSearch.setText(keyword);
		// keyword is null when the intent had no extra; setSelection puts the cursor after the
		// text.
		if (keyword != null) {
			etSearch.setSelection(keyword.length());
		}

		// 空白时，显示内容
		listViewTxt.getTvEmpty().setText("没有搜索结果");
		
		setTextColor();
		LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) ivIndicator.getLayoutParams();
		// With two tabs the indicator is half the screen wide.
		layoutParams.width = MethodsUtil.getScreenWidth()/2;
		ivIndicator.setLayoutParams(layoutParams);
	}

	@Override
	protected void setListeners() {
		
		viewPagerUtil = new ViewPagerUtil(vpPager , views, new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				currIndex = position;
				setTextColor();
				// Lazy loading: a page fetches only when it is shown and still has no items, so
				// switching back to a filled page sends no request.
				if (currIndex == 0) {
					if (booksTxt.size() == 0) {
						requestTxtBooks();
					}
				} else if (currIndex == 1) {
					if (booksAudio.size() == 0) {
						requestAudioBooks();
					}
				}
			}
			
			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {
				// arg2 is the pixel offset of the scroll, halved so the indicator moves half as
				// far as the page; with a 1080 px screen, position 0 and offset 540 give x = 270,
				// and a finished swipe to position 1 gives 540.
				int x = MethodsUtil.getScreenWidth(mActivityFrame) * position / 2 + arg2 / 2;
				ivIndicator.setX(x);
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		tvAudioBook.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				vpPager.setCurrentItem(1);
			}	
		});
		
		tvTxtBook.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				vpPager.setCurrentItem(0);
			}
			
		});
		
		listViewTxt.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions at or past booksTxt.size() have no book behind them, so such taps do
				// nothing.
				if (position >= booksTxt.size()) {
					return;
				}
				
				ModelBook book = booksTxt.get(position);

				Intent intent = new Intent(mActivityFrame, ActivityBookDetail.class);
				intent.putExtra(ActivityBookDetail.BOOK, book);
				startActivity(intent);
			}
		});
		
		listViewTxt.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

			@Override
			public void doLoadData() {
				// Goes through the same in-flight guard, so repeated load-more triggers while a
				// page is pending are ignored.
				requestTxtBooks();
			}
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		
		listViewAudio.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position >= booksAudio.size()) {
					return;
				}
				
				ModelAudioBook book = booksAudio.get(position);

				Intent intent = new Intent(mActivityFrame, ActivityAudioBookDetail.class);
				intent.putExtra(ActivityAudioBookDetail.BOOK, book);
				startActivity(intent);
			}
		});
		
		listViewAudio.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

			@Override
			public void doLoadData() {
				requestAudioBooks();
			}
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning true consumes the search action; other actions return false and keep
				// their default handling.
				if (EditorInfo.IME_ACTION_SEARCH == actionId) { // 搜索按钮被按下
					String input = etSearch.getText().toString().trim();
					// Blank input shows a toast and leaves the current results, counters and
					// serial untouched.
					if (input.length() < 1) {
						MethodsUtil.showToast("请输入搜索关键字");
						return true;
					}
					keyword = input;
					MethodsUtil.hideKeybord(mActivityFrame);
					// 清空原有数据
					listViewTxt.removeFooterLoadMore();
					booksTxt.clear();
					adapterTxt.notifyDataSetChanged();
					
					// 清空原有数据
					listViewAudio.removeFooterLoadMore();
					booksAudio.clear();
					adapterAudio.notifyDataSetChanged();
					
					// Flags must be reset before requesting, or a request still pending for the
					// old keyword would make the guard block the new one; the serial bump makes
					// that old reply be ignored.
					pageIndexAudio = 0;
					isRequestingAudio = false;
					
					pageIndexTxt = 0;
					isRequestingTxt = false;
					searchSerial++;
					// Only the visible page is fetched; the other one loads when it is next
					// selected, because its list is now empty.
					if (currIndex == 0) {						
						requestTxtBooks();
					} else {
						requestAudioBooks();
					}
					return true;
				}
				
				return false;
			}
		});
		
		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same reset sequence as the keyboard search action; the two must be kept in step.
				String input = etSearch.getText().toString().trim();
				if (input.length() < 1) {
					MethodsUtil.showToast("请输入搜索关键字");
					return;
				}
				keyword = input;
				MethodsUtil.hideKeybord(mActivityFrame);
				// 清空原有数据
				
				listViewTxt.removeFooterLoadMore();
				booksTxt.clear();
				adapterTxt.notifyDataSetChanged();
				
				// 清空原有数据
				listViewAudio.removeFooterLoadMore();
				booksAudio.clear();
				adapterAudio.notifyDataSetChanged();
				
				pageIndexAudio = 0;
				isRequestingAudio = false;
				
				pageIndexTxt = 0;
				isRequestingTxt = false;
				searchSerial++;
				if (currIndex == 0) {						
					requestTxtBooks();
				} else {
					requestAudioBooks();
				}
			}
		});
	}

	@Override
	protected void setAdapters() {
		listViewTxt.setAdapter(adapterTxt);
		listViewAudio.setAdapter(adapterAudio);
	}

	@Override
	protected void initOver() {
		// Only the text page is fetched at start; the audio page waits until it is selected.
		if (keyword != null && keyword.length() > 0) {
			// 请求数据
			requestTxtBooks();
		}
		loadBanner();
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	// 文字书相关。
	private void requestTxtBooks() {
		// Drops the call if a text request is already pending.
		if (isRequestingTxt) {
			return;
		}
		isRequestingTxt = true;
		// Captures the serial so each callback can tell whether a newer search has started since
		// this request was sent.
		final int serial = searchSerial;

		// 设置为加载中状态
		listViewTxt.setEmptyViewPbLoading();
		// 请求访问
		HttpGetNovelListBySearch.runTask(keyword, pageIndexTxt, 20, 
				new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBook>>() {

			@Override
			public void responseSuccess(List<ModelBook> t,
					HttpRequestBaseTask<List<ModelBook>> httpMethodTask) {
				if (serial != searchSerial) {
					return;
				}
				// A full page of 20 suggests more may follow, so the load-more footer is shown; 13
				// results, for example, remove it and end paging.
				if (t.size() >= 20) {
					listViewTxt.addFooterLoadMore();
				} else {
					listViewTxt.removeFooterLoadMore();
				}
				
				HttpGetNovelListBySearch temp = (HttpGetNovelListBySearch) httpMethodTask;
				
				// When the task supplies a recommended book, it is added to the list ahead of this
				// page's results and marked on the adapter.
				ModelBook recommendNovel = temp.getRecommendNovel();
				if (recommendNovel != null) {
					booksTxt.add(recommendNovel);
					adapterTxt.setRecommend(recommendNovel);
				}
				
				booksTxt.addAll(t);
				adapterTxt.setSearchKeyword(keyword);
				adapterTxt.notifyDataSetChanged();
				
				// Advanced only on success, so a failed page is retried with the same index.
				pageIndexTxt++;
				
				// 设置为空
				listViewTxt.setEmptyViewEmpty();
				isRequestingTxt = false;
			}

			@Override
			public void responseFailed(ModelHttpFailed failed, Object tag) {
				if (serial != searchSerial) {
					return;
				}
				// 设置为刷新重试
				listViewTxt.setEmptyViewRefresh();
				listViewTxt.showRefresh();
				isRequestingTxt = false;
			}

			@Override
			public void responseException(Exception ex, Object tag) {
				if (serial != searchSerial) {
					return;
				}
				// 设置为刷新重试
				listViewTxt.setEmptyViewRefresh();
				listViewTxt.showRefresh();
				isRequestingTxt = false;
			}
			
			// The single-argument success callback is unused; results arrive through the
			// two-argument version above.
			@Override
			public void responseSuccess(List<ModelBook> t) {
				
			}
		});
	}
	
	// 听书相关。
	private void requestAudioBooks() {
		// Mirrors requestTxtBooks for the audio page, using its own flag, counter and the shared
		// searchSerial.
		if (isRequestingAudio) {
			return;
		}
		isRequestingAudio = true;
		final int serial = searchSerial;

		// 设置为加载中状态
		listViewAudio.setEmptyViewPbLoading();
		// 请求访问
		HttpGetAudioListBySearch.runTask(keyword, pageIndexAudio, 20, 
				new HttpRequestBaseTask.OnHttpRequestListener<List<ModelAudioBook>>() {

			@Override
			public void responseSuccess(List<ModelAudioBook> t,
					HttpRequestBaseTask<List<ModelAudioBook>> httpMethodTask) {
				if (serial != searchSerial) {
					return;
				}
				// Same rule as the text page: 20 or more results keep the load-more footer.
				if (t.size() >= 20) {
					listViewAudio.addFooterLoadMore();
				} else {
					listViewAudio.removeFooterLoadMore();
				}
				
				HttpGetAudioListBySearch temp = (HttpGetAudioListBySearch) httpMethodTask;
				
				ModelAudioBook recommendNovel = temp.getRecommendNovel();
				
				if (recommendNovel != null) {
					booksAudio.add(recommendNovel);
					adapterAudio.setRecommend(recommendNovel);
				}
				
				booksAudio.addAll(t);
				adapterAudio.setSearchKeyword(keyword);
				adapterAudio.notifyDataSetChanged();
				
				// As with text, a failed audio page keeps its index so a retry asks for the same
				// page.
				pageIndexAudio++;
				
				// 设置为空
				listViewAudio.setEmptyViewEmpty();
				isRequestingAudio = false;
			}

			@Override
			public void responseFailed(ModelHttpFailed failed, Object tag) {
				if (serial != searchSerial) {
					return;
				}
				// 设置为刷新重试
				listViewAudio.setEmptyViewRefresh();
				listViewAudio.showRefresh();
				isRequestingAudio = false;
			}

			@Override
			public void responseException(Exception ex, Object tag) {
				if (serial != searchSerial) {
					return;
				}
				// 设置为刷新重试
				listViewAudio.setEmptyViewRefresh();
				listViewAudio.showRefresh();
				isRequestingAudio = false;
			}
			
			@Override
			public void responseSuccess(List<ModelAudioBook> t) {
				
			}
		});
	}
	
	/**
	 * Highlights the selected tab and dims the other; any index other than 0 or 1 leaves the
	 * colors unchanged.
	 */
	private void setTextColor() {
		if (currIndex == 0) {
			tvTxtBook.setTextColor(getResources().getColor(R.color.selected_color));
			tvAudioBook.setTextColor(getResources().getColor(R.color.un_selected_color));
		} else if (currIndex == 1) {
			tvAudioBook.setTextColor(getResources().getColor(R.color.selected_color));
			tvTxtBook.setTextColor(getResources().getColor(R.color.un_selected_color));
		}
	}
	
	/**
	 * Returns the banner size for a width in density-independent pixels; for example, 1080 px at
	 * density 2.75 gives 392 from the screen, while an llAd already laid out at 1000 px gives 363.
	 */
	private AdSize getAdSize() {
		// Determine the screen width (less decorations) to use for the ad width.
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;
		
		LinearLayout llAd = findViewById(R.id.llAd);

		// Falls back to the full screen width, truncated to an int.
		float adWidth = (int) (widthPixels / density);
		int width = llAd.getWidth();
		// Width is 0 until llAd has been laid out, and in that case the screen-based width above
		// is kept.
		if (width != 0) {
			adWidth = width / density;
		}

		// Adaptive ads change their height within a fixed range, depending on the
		// device's width.
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) adWidth);
	}
	
	/**
	 * Builds a new banner sized by getAdSize, puts it into llAd and requests an ad; it is called
	 * once from initOver.
	 */
	private void loadBanner() {
		AdView adView = new AdView(this);
		// 根据屏幕宽度生成自适应Banner
		adView.setAdSize(getAdSize());
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		// Set an AdListener for the AdView, so the Activity can take action when
		// the ad is closed.
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdClicked() {
				// Code to be executed when the user clicks on an ad.
			}

			@Override
			public void onAdClosed() {
				// Code to be executed when the user is about to return
				// to the app after tapping on an ad.
			}

			@Override
			public void onAdFailedToLoad(LoadAdError adError) {
				// Code to be executed when an ad request fails.
			}

			@Override
			public void onAdImpression() {
				// Code to be executed when an impression is recorded
				// for an ad.
			}

			@Override
			public void onAdLoaded() {
				// Code to be executed when an ad finishes loading.
			}

			@Override
			public void onAdOpened() {
				// Code to be executed when an ad opens an overlay that
				// covers the screen.
			}
		});
		LinearLayout llAd = findViewById(R.id.llAd);
		// Clearing first means calling this again replaces the banner instead of stacking a second
		// one.
		llAd.removeAllViews();
		llAd.addView(adView);
		AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
		adView.loadAd(adRequest);
	}
}
