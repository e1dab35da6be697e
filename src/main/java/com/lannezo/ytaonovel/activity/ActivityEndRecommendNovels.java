/*
 * Runs a screen of five swipeable book lists: a recommendation page of channel groups with an
 * auto-advancing banner pager in its header, three ranked lists that differ only in sort key, and
 * a free list. Each list loads its first page the first time its tab is selected, then fetches
 * further pages through its load-more footer. A busy flag per list blocks overlapping requests.
 * The male and female buttons switch mChannelId, clear every list and page counter, and make
 * replies from the old channel be ignored. Banner taps and banner shows are reported to
 * RecommendDataManager; shows are reported only while the banner can be seen.
 */
package com.lannezo.ytaonovel.activity;

import android.content.Intent;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterBookList;
import com.lannezo.ytaonovel.adapter.AdapterRecommendChannelList;
import com.lannezo.ytaonovel.asynctask.HttpGetEndRecommendNovelList;
import com.lannezo.ytaonovel.asynctask.HttpGetFreeEndBookList;
import com.lannezo.ytaonovel.asynctask.HttpGetRecommendNovelList;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.control.MyViewPager;
import com.lannezo.ytaonovel.db.BookDao;
import com.lannezo.ytaonovel.manager.OnlineConfigManager;
import com.lannezo.ytaonovel.manager.RecommendDataManager;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelPaoMaDeng;
import com.lannezo.ytaonovel.model.ModelRecommendChannel;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.GdtUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.ViewPagerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 完本专区
 * 
 */
public class ActivityEndRecommendNovels extends ActivityFrame implements View.OnTouchListener {

	private Button btnFemale;
	private Button btnMale;
	private ViewPager vpPager;// 列表专用
	private TextView tvRecommend;
	private TextView tvMonth;
	private TextView tvGood;
	private TextView tvNew;
	private TextView tvFree;
	private ImageView ivIndicator;
	private ViewPagerUtil viewPagerUtil;
	/**
	 * Index of the selected tab page, 0 to 4 in the order of views. setTextColor, the load-more
	 * guards and changeLikeFemale all read it. It starts at 0, so the recommendation page is the
	 * starting page.
	 */
	private int curPage;
	/**
	 * Page views for vpPager, added in initViews in tab order: recommendation, month, good, new,
	 * free. The indices passed to setCurrentItem and tested in onPageSelected match this order.
	 */
	private List<View> views;
	/**
	 * True between onResume and onPause. Banner shows are reported only while it is set, so pages
	 * changed by the timer while the screen is hidden are not counted.
	 */
	private boolean isResume;
	
	// 精选
	private boolean isRecommendRequesting;
	/**
	 * Channel groups shown on the recommendation page. mRecommendAdapter wraps this same list, so
	 * callbacks change it in place and then notify the adapter.
	 */
	private List<ModelRecommendChannel> mBooksRecommend;
	private LoadMoreListView mRecommendListView;
	private AdapterRecommendChannelList mRecommendAdapter;
	
	/**
	 * The most recent recommendation task. Every callback checks it and drops replies from any
	 * other task, including tasks started before a channel switch, which sets it to null.
	 */
	private HttpGetEndRecommendNovelList mHttpGetEndRecommendNovelList;
	/**
	 * Channel id sent with the three ranked list requests: "1" while the female preference is set,
	 * otherwise "16".
	 */
	private String mChannelId;// 频道号
	// 精选header
	private View headerRecommend;
	private List<View> mPaoMaDengViews;
	/**
	 * Moves the banner pager one page forward and wraps from the last page back to 0. With 3
	 * banners the index goes 0, 1, 2, 0.
	 */
	private Runnable mAdRunnable;
	private ViewPagerUtil pagerPaoMaDengUtil;
	private int curPaoMaDengPageIndex = 0;// 当前第n页广告，默认第一页
	private MyViewPager vpPaoMaDengPager;
	private LinearLayout llDot;
	private List<ModelPaoMaDeng> mPaoMaDengList;
	/**
	 * Height in pixels for banner images, two less than the banner pager height set in initViews.
	 */
	private int mPaoMaDengImageHeight;
	/**
	 * Next recommendation page to request. It advances only when a reply holds at least 3
	 * channels.
	 */
	private int mRecommendPageIndex;
	
	// 月票榜
	private boolean isMonthRequesting;
	private List<ModelBook> mMonthBooks;
	private LoadMoreListView mMonthListView;
	private AdapterBookList mMonthAdapter;
	/**
	 * Next month-list page to request. It advances after every successful reply. The good, new and
	 * free page indices work the same way.
	 */
	private int mMonthPageIndex;
	/**
	 * Generation counter. changeLikeFemale increments it. Each ranked or free request stores the
	 * value it started with and drops its reply if the counter has changed since.
	 */
	private int mChannelRequestId;
	
	// 好评榜
	private boolean isGoodRequesting;
	private List<ModelBook> mGoodBooks;
	private LoadMoreListView mGoodListView;
	private AdapterBookList mGoodAdapter;
	private int mGoodPageIndex;

	// 新书榜
	private boolean isNewRequesting;
	private List<ModelBook> mNewBooks;
	private LoadMoreListView mNewListView;
	private AdapterBookList mNewAdapter;
	private int mNewPageIndex;

	// 免费榜
	private boolean isFreeRequesting;
	private List<ModelBook> mFreeBooks;
	private LoadMoreListView mFreeListView;
	private AdapterBookList mFreeAdapter;
	private int mFreePageIndex;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_end_recommend_novels);
	}

	@Override
	protected void initValues() {
		views = new ArrayList<>();
		
		mBooksRecommend = new ArrayList<>();
		// Each adapter wraps the list it displays, so the request callbacks only change that list
		// and call notifyDataSetChanged.
		mRecommendAdapter = new AdapterRecommendChannelList(mBooksRecommend, mActivityFrame);
		
		mPaoMaDengViews = new ArrayList<>();
		mPaoMaDengList = new ArrayList<>();
		mAdRunnable = new Runnable() {
			
			@Override
			public void run() {
				// With no banners, size() - 1 is -1, so the else branch keeps the index at 0.
				if (curPaoMaDengPageIndex < mPaoMaDengViews.size() - 1) {
					curPaoMaDengPageIndex++;
					pagerPaoMaDengUtil.getViewPager().setCurrentItem(curPaoMaDengPageIndex);
				} else {
					curPaoMaDengPageIndex = 0;
					pagerPaoMaDengUtil.getViewPager().setCurrentItem(curPaoMaDengPageIndex);
				}
			}
		};
		
		// 月票榜
		mMonthBooks = new ArrayList<>();
		mMonthAdapter = new AdapterBookList(mMonthBooks, mActivityFrame);
		
		// 好评榜
		mGoodBooks = new ArrayList<>();
		mGoodAdapter = new AdapterBookList(mGoodBooks, mActivityFrame);
		
		// 新书榜
		mNewBooks = new ArrayList<>();
		mNewAdapter = new AdapterBookList(mNewBooks, mActivityFrame);

		// 免费榜
		mFreeBooks = new ArrayList<>();
		mFreeAdapter = new AdapterBookList(mFreeBooks, mActivityFrame);
	}

	@Override
	protected void initViews() {
		btnFemale = findViewById(R.id.btnFemale);
		btnMale = findViewById(R.id.btnMale);
		vpPager = findViewById(R.id.vpPager);
		tvRecommend = findViewById(R.id.tvRecommend);
		tvMonth = findViewById(R.id.tvMonth);
		tvGood = findViewById(R.id.tvGood);
		tvNew = findViewById(R.id.tvNew);
		tvFree = findViewById(R.id.tvFree);
		ivIndicator = findViewById(R.id.ivIndicator);

		// 精选
		View pagerRecommend = LayoutInflater.from(this).inflate(R.layout.pager_book_store_new, null);
		pagerRecommend.setBackgroundColor(getResources().getColor(R.color.bg_gray_color));
		mRecommendListView = pagerRecommend.findViewById(R.id.listView);
		views.add(pagerRecommend);
		headerRecommend = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_end_novels_recommend_header, null);
		// The header is attached when the page is created. The recommendation reply removes it
		// when the server sends an empty banner list and adds it back when banners return.
		mRecommendListView.addHeaderView(headerRecommend);
		// 重新设置高度，跑马灯高度
		vpPaoMaDengPager = headerRecommend.findViewById(R.id.vpPager);
		ViewGroup.LayoutParams pagerLayoutParams = vpPaoMaDengPager.getLayoutParams();
		// The banner pager is one third of the screen width. On a 1080 px screen that is 1080 * 24
		// / 72 = 360 px, which makes the image height 358 px.
		pagerLayoutParams.height = MethodsUtil.getScreenWidth() * 24 / 72;
		mPaoMaDengImageHeight = pagerLayoutParams.height - 2;
		vpPaoMaDengPager.setLayoutParams(pagerLayoutParams);
		llDot = headerRecommend.findViewById(R.id.llDot);
		
		// 月票榜
		View pagerMonth = LayoutInflater.from(this).inflate(R.layout.pager_book_store_new, null);
		mMonthListView = pagerMonth.findViewById(R.id.listView);
		views.add(pagerMonth);

		// 好评榜
		View pagerGood = LayoutInflater.from(this).inflate(R.layout.pager_book_latest_sign_list, null);
		mGoodListView = pagerGood.findViewById(R.id.listView);
		views.add(pagerGood);

		// 新书榜
		View pagerNew = LayoutInflater.from(this).inflate(R.layout.pager_book_latest_sign_list, null);
		mNewListView = pagerNew.findViewById(R.id.listView);
		views.add(pagerNew);

		// 免费榜
		View pagerFree = LayoutInflater.from(this).inflate(R.layout.pager_book_latest_sign_list, null);
		mFreeListView = pagerFree.findViewById(R.id.listView);
		views.add(pagerFree);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("完本专区");
		// The stored preference decides which button gets the larger 16 sp text and which channel
		// id the ranked lists use.
		if (BusinessUtil.likeFemale()) {
			btnMale.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			btnFemale.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
			mChannelId = "1";
		} else {
			btnMale.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
			btnFemale.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			mChannelId = "16";
		}
		setTextColor();

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivIndicator.getLayoutParams();
		// Five tabs share the width, so the indicator is one fifth of it, 216 px on a 1080 px
		// screen. onPageScrolled moves it in steps of this width.
		params.width = MethodsUtil.getScreenWidth() / 5;
		ivIndicator.setLayoutParams(params);
	}

	@Override
	protected void setListeners() {
		btnMale.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Tapping the button that is already active does nothing. Only a real switch calls
				// changeLikeFemale, which clears and reloads every list.
				if (!BusinessUtil.likeFemale()) {
					return;
				}
				changeLikeFemale();
			}
		});
		btnFemale.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (BusinessUtil.likeFemale()) {
					return;
				}
				changeLikeFemale();
			}
		});
		
		
		vpPaoMaDengPager.setOnSingleTouchListener(new MyViewPager.OnSingleTouchListener() {
			
			@Override
			public void onSingleTouch() {
				// The tapped banner is looked up by curPaoMaDengPageIndex. That index is kept
				// equal to the shown page by onPageSelected and by the auto-advance runnable.
				// Before the banners arrive the header shows with none, and a tap does nothing.
				if (curPaoMaDengPageIndex < 0 || curPaoMaDengPageIndex >= mPaoMaDengList.size()) {
					return;
				}
				ModelPaoMaDeng paoMaDeng = mPaoMaDengList.get(curPaoMaDengPageIndex);
				if (paoMaDeng.getBook() != null) {
					// The online config value PmdRType picks the target screen. Any value other
					// than "detail" opens the reader.
					if (OnlineConfigManager.getConfigParams(mActivityFrame, "PmdRType").equals("detail")) {
						// pmdRType（推荐类型，分reader和detail）
						Intent i = new Intent(mActivityFrame, ActivityBookDetail.class);
						i.putExtra(ActivityBookDetail.BOOK, paoMaDeng.getBook());
						i.putExtra(ActivityBookDetail.FROM_RECOMMEND_POS, "完结横推");
						startActivity(i);
						
						// Reports the banner click. The detail path passes 0 as the fourth
						// argument, and the reader path passes 1 there.
						RecommendDataManager.getInstance().addRecommendData(paoMaDeng.getBook().getBookId(), "完结横推", 1, 0, 0);
					} else {
						Intent intent = new Intent(mActivityFrame, ActivityOnlineBookReader.class);
						// The shelf copy from BookDao is used when there is one, and it is marked
						// fromBookShelf. Otherwise the reader gets the book object from the banner
						// entry.
						ModelBook book = BookDao.getInstance().getBook(paoMaDeng.getBook().getBookId());
						if (book != null) {
							// 书架中存在
							intent.putExtra("book", book);
							intent.putExtra("fromBookShelf", true);
							intent.putExtra(ActivityOnlineBookReader.FROM_RECOMMEND_POS, "完结横推");
							startActivity(intent);
						} else {
							// 不存在
							intent.putExtra("book", paoMaDeng.getBook());
							intent.putExtra(ActivityOnlineBookReader.FROM_RECOMMEND_POS, "完结横推");
							startActivity(intent);
						}
						
						RecommendDataManager.getInstance().addRecommendData(paoMaDeng.getBook().getBookId(), "完结横推", 1, 1, 0);
					}
				}				
			}
		});
		
		viewPagerUtil = new ViewPagerUtil(vpPager, views, new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				curPage = index;
				setTextColor();
				// A page fetches only when its list is empty: on its first selection, or after a
				// channel switch cleared it. Its page index is reset to 0 first. A page that
				// already has data keeps it.
				if (index == 0) {
					if (mBooksRecommend.size() == 0) {
						mRecommendPageIndex = 0;
						requestRecommendBooks();
					}
				} else if (index == 1) {
					if (mMonthBooks.size() == 0) {
						mMonthPageIndex = 0;
						getMonthBooks();
					}
				} else if (index == 2) {
					if (mGoodBooks.size() == 0) {
						mGoodPageIndex = 0;
						getGoodBooks();
					}
				} else if (index == 3) {
					if (mNewBooks.size() == 0) {
						mNewPageIndex = 0;
						getNewBooks();
					}
				} else if (index == 4) {
					if (mFreeBooks.size() == 0) {
						mFreePageIndex = 0;
						getFreeBooks();
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// arg0 is the page on the left and arg2 is how many pixels it has been dragged.
				// Both are scaled to one fifth of the screen. On a 1080 px screen, page 1 dragged
				// by 540 px gives 540 / 5 + 1080 * 1 / 5 = 108 + 216 = 324, halfway between tabs 1
				// and 2.
				int offset = (arg2 / 5) + MethodsUtil.getScreenWidth(mActivityFrame) * arg0 / 5;
				// View.setX only exists from Honeycomb on, so older versions move the indicator
				// with a left margin.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivIndicator.getLayoutParams();
					params.setMargins(offset, 0, 0, 0);
					ivIndicator.setLayoutParams(params);
				} else {
					ivIndicator.setX(offset);
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// 精选
		tvRecommend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				vpPager.setCurrentItem(0);
			}
		});

		// 月票
		tvMonth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				vpPager.setCurrentItem(1);
			}
		});

		// 好评
		tvGood.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				vpPager.setCurrentItem(2);
			}
		});

		// 新书
		tvNew.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				vpPager.setCurrentItem(3);
			}
		});

		// 免费
		tvFree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				vpPager.setCurrentItem(4);
			}
		});

		// 精选
		mRecommendListView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

			@Override
			public void doLoadData() {
				// Every list has a load-more footer. Footer loads from a page that is not selected
				// are ignored, so only the shown list fetches more. The other four list listeners
				// use the same guard.
				if (curPage != 0) {
					return;
				}
				requestRecommendBooks();
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		// 月票榜
		mMonthListView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void doLoadData() {
				if (curPage != 1) {
					return;
				}
				getMonthBooks();
			}
		});

		// 好评榜
		mGoodListView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void doLoadData() {
				if (curPage != 2) {
					return;
				}
				getGoodBooks();
			}
		});

		// 新书榜
		mNewListView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void doLoadData() {
				if (curPage != 3) {
					return;
				}
				getNewBooks();
			}
		});

		// 免费榜
		mFreeListView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void doLoadData() {
				if (curPage != 4) {
					return;
				}
				getFreeBooks();
			}
		});

		// 月票榜
		mMonthListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Positions outside the loaded books, such as a footer row, are ignored before
				// indexing the list. The other three lists do the same check.
				if (position < 0 || position >= mMonthBooks.size()) {
					return;
				}
				ModelBook book = mMonthBooks.get(position);
				Intent i = new Intent(mActivityFrame, ActivityBookDetail.class);
				i.putExtra(ActivityBookDetail.BOOK, book);
				startActivity(i);
			}
		});

		// 好评榜
		mGoodListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (position < 0 || position >= mGoodBooks.size()) {
					return;
				}
				ModelBook book = mGoodBooks.get(position);
				Intent i = new Intent(mActivityFrame, ActivityBookDetail.class);
				i.putExtra(ActivityBookDetail.BOOK, book);
				startActivity(i);
			}
		});

		// 新书榜
		mNewListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (position < 0 || position >= mNewBooks.size()) {
					return;
				}
				ModelBook book = mNewBooks.get(position);
				Intent i = new Intent(mActivityFrame, ActivityBookDetail.class);
				i.putExtra(ActivityBookDetail.BOOK, book);
				startActivity(i);
			}
		});

		// 免费榜
		mFreeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (position < 0 || position >= mFreeBooks.size()) {
					return;
				}
				ModelBook book = mFreeBooks.get(position);
				Intent i = new Intent(mActivityFrame, ActivityBookDetail.class);
				i.putExtra(ActivityBookDetail.BOOK, book);
				startActivity(i);
			}
		});
	}

	@Override
	protected void setAdapters() {
		// 精选
		mRecommendListView.setAdapter(mRecommendAdapter);

		// 月票榜
		mMonthListView.setAdapter(mMonthAdapter);

		// 好评榜
		mGoodListView.setAdapter(mGoodAdapter);

		// 免费榜
		mFreeListView.setAdapter(mFreeAdapter);

		// 新书榜
		mNewListView.setAdapter(mNewAdapter);
	}

	@Override
	protected void initOver() {
		// Loads the recommendation page directly for the starting tab. The other tabs load when
		// they are first selected.
		requestRecommendBooks();

		LinearLayout llAd = findViewById(R.id.llAd);
		GdtUtil.addBanner(mActivityFrame, llAd, null, "Record", false);
	}

	/**
	 * Shows the tab for curPage in selected_color and the other four in un_selected_color. A value
	 * outside 0 to 4 leaves every colour unchanged.
	 */
	private void setTextColor() {
		if (curPage == 1) {
			tvMonth.setTextColor(getResources().getColor(R.color.selected_color));
			tvRecommend.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvGood.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvNew.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvFree.setTextColor(getResources().getColor(R.color.un_selected_color));
		} else if (curPage == 0) {
			tvMonth.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvRecommend.setTextColor(getResources().getColor(R.color.selected_color));
			tvGood.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvNew.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvFree.setTextColor(getResources().getColor(R.color.un_selected_color));
		} else if (curPage == 2) {
			tvMonth.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvGood.setTextColor(getResources().getColor(R.color.selected_color));
			tvRecommend.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvNew.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvFree.setTextColor(getResources().getColor(R.color.un_selected_color));
		} else if (curPage == 3) {
			tvMonth.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvRecommend.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvGood.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvNew.setTextColor(getResources().getColor(R.color.selected_color));
			tvFree.setTextColor(getResources().getColor(R.color.un_selected_color));
		} else if (curPage == 4) {
			tvMonth.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvGood.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvRecommend.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvNew.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvFree.setTextColor(getResources().getColor(R.color.selected_color));
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touch events given to this listener are passed to the banner pager.
		return vpPaoMaDengPager.onTouchEvent(event);
	}
	
	
	private void setPaoMaDengPagerUtil() {
		// 显示顶部的滚动ad
		pagerPaoMaDengUtil = new ViewPagerUtil(vpPaoMaDengPager, mPaoMaDengViews, new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				curPaoMaDengPageIndex = index;
				updateViewPagerDot();

				// Removing the runnable before posting it leaves at most one advance pending. A
				// manual swipe therefore restarts the 5 s wait instead of adding a second timer.
				mHandler.removeCallbacks(mAdRunnable);
				mHandler.postDelayed(mAdRunnable, 5000);
				
				// 显示图片
				if (mPaoMaDengList != null && mPaoMaDengList.size() > index 
						&& mPaoMaDengList.get(index).getImageUrl() != null) {
					ImageView ivImage = mPaoMaDengViews.get(index).findViewById(R.id.ivImage);
					MethodsUtil.setImageViewImage(mPaoMaDengList.get(index).getImageUrl(), ivImage, mPaoMaDengImageHeight);
					
					// A show is reported only when the screen is resumed, the recommendation tab
					// is selected and its list is scrolled to the top, where the header row is
					// visible.
					if (isResume && curPage == 0 && mRecommendListView.getFirstVisiblePosition() == 0
							&& mPaoMaDengList.get(index).getBook() != null) {
						RecommendDataManager.getInstance().addRecommendDataShow(mPaoMaDengList.get(index).getBook().getBookId(), "完结横推");
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// State 1 is ViewPager.SCROLL_STATE_DRAGGING. While the banner is being dragged,
				// the list is asked not to intercept touches, so it does not turn the horizontal
				// swipe into a vertical scroll.
				if (arg0 == 1) {
					mRecommendListView.requestDisallowInterceptTouchEvent(true);
				}
			}
		});
	}
	
	
	/** 更新viewpager底部的点 */
	private void updateViewPagerDot() {
		// Dot i gets point1 if it matches curPaoMaDengPageIndex and point2 otherwise. Every child
		// of llDot is cast to ImageView, and updatePaoMaDeng only ever adds ImageViews there.
		int count = llDot.getChildCount();
		for (int i = 0; i < count; i++) {
			if (curPaoMaDengPageIndex == i) {
				ImageView iv = (ImageView) llDot.getChildAt(i);
				iv.setImageResource(R.drawable.point1);
			} else {
				ImageView iv = (ImageView) llDot.getChildAt(i);
				iv.setImageResource(R.drawable.point2);
			}
		}
	}
	
	
	private void updatePaoMaDeng() {
		// Pages and dots are cleared before the rebuild, so each mPaoMaDengList entry ends up with
		// exactly one page and one dot.
		mPaoMaDengViews.clear();
		llDot.removeAllViews();
		// 列表
		for (int i = 0; i < mPaoMaDengList.size(); i++) {
			String imgUrl = mPaoMaDengList.get(i).getImageUrl();
			View pager = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_paomadeng_page, null);
			ImageView ivImage = pager.findViewById(R.id.ivImage);
			// The image height is set before the image loads, so every page matches the pager
			// height set in initViews.
			ivImage.getLayoutParams().height = mPaoMaDengImageHeight;
			
			mPaoMaDengViews.add(pager);
			if (imgUrl != null) {
				MethodsUtil.setImageViewImage(imgUrl, ivImage, mPaoMaDengImageHeight);
			}

			ImageView iv = new ImageView(mActivityFrame);
			iv.setImageResource(R.drawable.point1);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Dots are spaced by a fixed 10 raw pixels, with no density scaling.
			params.setMargins(10, 0, 0, 0);
			llDot.addView(iv, params);
		}
		// The new banner set starts at page 0, so the dots, the timer and tap lookups all begin at
		// the first entry.
		curPaoMaDengPageIndex = 0;
		updateViewPagerDot();
		
		setPaoMaDengPagerUtil();
		if (mPaoMaDengList.size() > 0) {
			// Starts auto-advance for a non-empty banner set. onPageSelected restarts the timer on
			// each page change. The first banner's show is reported here because no page change
			// happens for it.
			mHandler.postDelayed(mAdRunnable, 5000);
			
			if (isResume && curPage == 0 && mRecommendListView.getFirstVisiblePosition() == 0
					&& mPaoMaDengList.get(0).getBook() != null) {
				RecommendDataManager.getInstance().addRecommendDataShow(mPaoMaDengList.get(0).getBook().getBookId(), "完结横推");
			}
		}
	}
	

	/** 获取精选的书 */
	private void requestRecommendBooks() {
		// The busy flag stops a second request while one is running. It is cleared on success,
		// failure or exception, and also by a channel switch.
		if (isRecommendRequesting) {
			return;
		}
		isRecommendRequesting = true;
		mRecommendListView.setEmptyViewPbLoading();
		mHttpGetEndRecommendNovelList = HttpGetEndRecommendNovelList.runTask(mRecommendPageIndex, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelRecommendChannel>>() {

			@Override
			public void responseSuccess(List<ModelRecommendChannel> data, HttpRequestBaseTask<List<ModelRecommendChannel>> task) {//ModelRecommendChannel 推荐频道
				// A reply from a task that is not the latest one is dropped. This covers a task
				// that was running when the channel was switched.
				if (mHttpGetEndRecommendNovelList != task) {
					return;
				}
				
				HttpGetEndRecommendNovelList httpTask = (HttpGetEndRecommendNovelList)task;
				// A null banner list leaves the header as it is. An empty list removes the header.
				// A non-empty list makes sure the header is attached and then rebuilds it.
				if (httpTask.getPaoMaDengs() != null) {
					mPaoMaDengList.clear();
					mPaoMaDengList.addAll(httpTask.getPaoMaDengs());
					if (mPaoMaDengList.size() > 0) {
						if (mRecommendListView.getHeaderViewsCount() == 0) {
							mRecommendListView.addHeaderView(headerRecommend);
						}
						updatePaoMaDeng();
					} else {
						try {
							mRecommendListView.removeHeaderView(headerRecommend);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
				
				// Page 0 replaces the old channel groups, and later pages are appended. Each group
				// goes through BusinessUtil.resortBooks before it is stored.
				if (mRecommendPageIndex == 0) {
					mBooksRecommend.clear();
				}
				for (ModelRecommendChannel recommendChannel : data) {
					BusinessUtil.resortBooks(recommendChannel);
				}
				mBooksRecommend.addAll(data);
				mRecommendAdapter.notifyDataSetChanged();
				isRecommendRequesting = false;
				mRecommendListView.setEmptyViewNone();
				
				
				// A reply with 3 or more channels counts as a full page, so the index advances and
				// the footer stays. Fewer channels ends paging: the footer is removed and the
				// index stays the same.
				if (data.size() >= 3) {
					mRecommendPageIndex ++;
					mRecommendListView.addFooterLoadMore();
				} else {
					mRecommendListView.removeFooterLoadMore();
				}
			}

			@Override
			public void responseSuccess(List<ModelRecommendChannel> data) {
				
			}

			@Override
			public void responseFailed(ModelHttpFailed failedObj, Object tag) {
				// The comparison treats the tag as the task object. A current failure shows the
				// refresh view and clears the busy flag so a retry can start.
				if (mHttpGetEndRecommendNovelList != tag) {
					return;
				}
				mRecommendListView.setEmptyViewRefresh();
				mRecommendListView.showRefresh();
				isRecommendRequesting = false;
			}

			@Override
			public void responseException(Exception e, Object tag) {
				if (mHttpGetEndRecommendNovelList != tag) {
					return;
				}
				mRecommendListView.setEmptyViewRefresh();
				mRecommendListView.showRefresh();
				isRecommendRequesting = false;
			}
		});
	}

	private void getMonthBooks() {
		if (isMonthRequesting) {
			return;
		}
		isMonthRequesting = true;
		mMonthListView.setEmptyViewPbLoading();
		// Stores the generation at request time. The checks in each callback compare against it.
		final int requestId = mChannelRequestId;
		// Requests 20 books sorted by month_hot_value for the current channel. The good and new
		// lists call the same task with average_score and update_time.
		HttpGetRecommendNovelList.runTask("", "month_hot_value", mMonthPageIndex, 20, mChannelId, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBook>>() {

			@Override
			public void responseSuccess(List<ModelBook> data, HttpRequestBaseTask<List<ModelBook>> task) {
				if (requestId != mChannelRequestId) {
					return;
				}
				// 20 is the requested page size. A full page keeps the footer for more, and a
				// shorter page removes it. The page index advances in both cases.
				if (data.size() >= 20) {
					mMonthListView.addFooterLoadMore();
				} else {
					mMonthListView.removeFooterLoadMore();
				}
				mMonthBooks.addAll(data);
				mMonthAdapter.notifyDataSetChanged();
				mMonthPageIndex ++;
				
				// After a reply, a list that is still empty shows its empty state instead of the
				// loading spinner.
				mMonthListView.setEmptyViewEmpty();
				isMonthRequesting = false;
			}

			@Override
			public void responseFailed(ModelHttpFailed failedObj, Object tag) {
				if (requestId != mChannelRequestId) {
					return;
				}
				mMonthListView.setEmptyViewRefresh();
				mMonthListView.showRefresh();
				isMonthRequesting = false;
			}

			@Override
			public void responseException(Exception e, Object tag) {
				if (requestId != mChannelRequestId) {
					return;
				}
				mMonthListView.setEmptyViewRefresh();
				mMonthListView.showRefresh();
				isMonthRequesting = false;
			}

			@Override
			public void responseSuccess(List<ModelBook> data) {
				
			}
		});
	}

	private void getGoodBooks() {
		if (isGoodRequesting) {
			return;
		}
		isGoodRequesting = true;
		mGoodListView.setEmptyViewPbLoading();
		final int requestId = mChannelRequestId;
		HttpGetRecommendNovelList.runTask("", "average_score", mGoodPageIndex, 20, mChannelId, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBook>>() {

			@Override
			public void responseSuccess(List<ModelBook> data, HttpRequestBaseTask<List<ModelBook>> task) {
				if (requestId != mChannelRequestId) {
					return;
				}
				if (data.size() >= 20) {
					mGoodListView.addFooterLoadMore();
				} else {
					mGoodListView.removeFooterLoadMore();
				}
				mGoodBooks.addAll(data);
				mGoodAdapter.notifyDataSetChanged();
				mGoodPageIndex ++;
				
				mGoodListView.setEmptyViewEmpty();
				isGoodRequesting = false;
			}

			@Override
			public void responseFailed(ModelHttpFailed failedObj, Object tag) {
				if (requestId != mChannelRequestId) {
					return;
				}
				mGoodListView.setEmptyViewRefresh();
				mGoodListView.showRefresh();
				isGoodRequesting = false;
			}

			@Override
			public void responseException(Exception e, Object tag) {
				if (requestId != mChannelRequestId) {
					return;
				}
				mGoodListView.setEmptyViewRefresh();
				mGoodListView.showRefresh();
				isGoodRequesting = false;
			}

			@Override
			public void responseSuccess(List<ModelBook> data) {
				
			}
		});
	}

	private void getNewBooks() {
		if (isNewRequesting) {
			return;
		}
		isNewRequesting = true;
		mNewListView.setEmptyViewPbLoading();
		final int requestId = mChannelRequestId;
		HttpGetRecommendNovelList.runTask("", "update_time", mNewPageIndex, 20, mChannelId, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBook>>() {

			@Override
			public void responseSuccess(List<ModelBook> data, HttpRequestBaseTask<List<ModelBook>> task) {
				if (requestId != mChannelRequestId) {
					return;
				}
				if (data.size() >= 20) {
					mNewListView.addFooterLoadMore();
				} else {
					mNewListView.removeFooterLoadMore();
				}
				mNewBooks.addAll(data);
				mNewAdapter.notifyDataSetChanged();
				mNewPageIndex ++;
				
				mNewListView.setEmptyViewEmpty();
				isNewRequesting = false;
			}

			@Override
			public void responseFailed(ModelHttpFailed failedObj, Object tag) {
				if (requestId != mChannelRequestId) {
					return;
				}
				mNewListView.setEmptyViewRefresh();
				mNewListView.showRefresh();
				isNewRequesting = false;
			}

			@Override
			public void responseException(Exception e, Object tag) {
				if (requestId != mChannelRequestId) {
					return;
				}
				mNewListView.setEmptyViewRefresh();
				mNewListView.showRefresh();
				isNewRequesting = false;
			}

			@Override
			public void responseSuccess(List<ModelBook> data) {
				
			}
		});
	}

	private void getFreeBooks() {
		if (isFreeRequesting) {
			return;
		}
		isFreeRequesting = true;
		mFreeListView.setEmptyViewPbLoading();
		final int requestId = mChannelRequestId;
		// The free list request sends no channel id. The generation check still drops replies that
		// arrive after a switch, because the switch has cleared the list they would be added to.
		HttpGetFreeEndBookList.runTask("", mFreePageIndex, 20, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBook>>() {

			@Override
			public void responseSuccess(List<ModelBook> data, HttpRequestBaseTask<List<ModelBook>> task) {
				if (requestId != mChannelRequestId) {
					return;
				}
				if (data.size() >= 20) {
					mFreeListView.addFooterLoadMore();
				} else {
					mFreeListView.removeFooterLoadMore();
				}
				mFreeBooks.addAll(data);
				mFreeAdapter.notifyDataSetChanged();
				mFreePageIndex ++;
				
				mFreeListView.setEmptyViewEmpty();
				isFreeRequesting = false;
			}

			@Override
			public void responseFailed(ModelHttpFailed failedObj, Object tag) {
				if (requestId != mChannelRequestId) {
					return;
				}
				mFreeListView.setEmptyViewRefresh();
				mFreeListView.showRefresh();
				isFreeRequesting = false;
			}

			@Override
			public void responseException(Exception e, Object tag) {
				if (requestId != mChannelRequestId) {
					return;
				}
				mFreeListView.setEmptyViewRefresh();
				mFreeListView.showRefresh();
				isFreeRequesting = false;
			}

			@Override
			public void responseSuccess(List<ModelBook> data) {
				
			}
		});
	}

	/**
	 * 转换偏好
	 */
	private void changeLikeFemale() {
		// Flips the stored preference and applies the same text sizes and channel ids as
		// setValuesForViews.
		if (!BusinessUtil.likeFemale()) {
			BusinessUtil.setLikeFemale(true);
			btnMale.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			btnFemale.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
			mChannelId = "1";// 男频换成女频
		} else {
			BusinessUtil.setLikeFemale(false);
			btnMale.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
			btnFemale.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			mChannelId = "16";// 女频换成男频
		}
		
		// 频道栏目改变，重新加载数据
		isRecommendRequesting = false;
		mHttpGetEndRecommendNovelList = null;
		isMonthRequesting = false;
		isGoodRequesting = false;
		isNewRequesting = false;
		isFreeRequesting = false;
		mChannelRequestId++;
		mRecommendPageIndex = 0;
		mMonthPageIndex = 0;
		mGoodPageIndex = 0;
		mFreePageIndex = 0;
		mNewPageIndex = 0;
		mBooksRecommend.clear();
		mMonthBooks.clear();
		mGoodBooks.clear();
		mNewBooks.clear();
		mFreeBooks.clear();
		mRecommendAdapter.notifyDataSetChanged();
		mMonthAdapter.notifyDataSetChanged();
		mGoodAdapter.notifyDataSetChanged();
		mNewAdapter.notifyDataSetChanged();
		mFreeAdapter.notifyDataSetChanged();
		
		// Only the selected page reloads now. The other pages have empty lists, so onPageSelected
		// reloads each of them when it is next selected.
		if (curPage == 0) {
			requestRecommendBooks();
		} else if (curPage == 1) {
			getMonthBooks();
		} else if (curPage == 2) {
			getGoodBooks();
		} else if (curPage == 3) {
			getNewBooks();
		} else if (curPage == 4) {
			getFreeBooks();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		isResume = true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		isResume = false;
	}
}
