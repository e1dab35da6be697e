/*
 * Shows a writing-discussion forum as five swipeable topic lists: new, week-hot, hot, essence and
 * the user's own. Each list has its own list view, adapter, backing list, page counter,
 * pull-to-refresh view and in-flight flag. A pull-down, or selecting a tab whose list is empty,
 * resets that tab's counter to 0 and calls its request method. Reaching the load-more footer
 * fetches the next page of 20, and success callbacks append the results, advance the counter and
 * clear the flag. A shared topic-type filter, chosen in a dialog, goes with every request;
 * publishing a topic jumps to the user's own tab and reloads it.
 */
package com.lannezo.ytaonovel.writesns;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.adapter.AdapterSelectSystemMsgTitleList;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask.OnHttpRequestListener;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.control.LoadMoreListView.OnLoadMoreListViewListener;
import com.lannezo.ytaonovel.control.PullToRefreshView;
import com.lannezo.ytaonovel.control.PullToRefreshView.OnHeaderRefreshListener;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.ViewPagerUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityWriteSns extends ActivityFrame {
	/**
	 * Request codes passed to startActivityForResult; onActivityResult compares against these two
	 * values to tell a finished publish screen from a finished reply screen.
	 */
	public static final int REQUEST_CODE_PUBLISH_TOPIC = 0x1111;
	public static final int REQUEST_CODE_REPLY_TOPIC = 0x1112;
	private ImageView ivPublish, ivMore, ivFilter;
	private TextView etSearch;
	private ViewPager vpPager;
	private TextView tvNew, tvWeekHot, tvHot, tvEssence, tvMine;
	private ImageView ivIndicator;
	/**
	 * Pager pages in tab order 0 to 4 (new, week-hot, hot, essence, mine). initViews fills this
	 * list, so its positions must match the tab indices used in onPageSelected, setTextColor,
	 * onActivityResult and the tab click handlers.
	 */
	private List<View> views;

	/**
	 * State for tab 0. The index is the next server page to request: a refresh sets it to 0, each
	 * successful response adds 1, and a page of 0 makes the success handler clear the list first.
	 * The requesting flag blocks a second request for this tab until the current one succeeds,
	 * fails or throws.
	 */
	private LoadMoreListView listViewNew;
	/**
	 * Back-to-top images are numbered out of tab order: ivTop1 is tab 0, ivTop5 tab 1, ivTop2 tab
	 * 2, ivTop3 tab 3 and ivTop4 tab 4.
	 */
	private ImageView ivTop1;
	private AdapterWSTopicList topicListAdapterNew;
	private List<ModelWSTopic> mTopicsNew;
	private int indexNew;
	private PullToRefreshView pullToRefreshViewNew;
	private boolean isNewRequesting;

	/**
	 * Same roles as the tab-0 fields, for tab 1 (week-hot), loaded by requestWeekHotTopics.
	 */
	private LoadMoreListView listViewWeekHot;
	private ImageView ivTop5;
	private AdapterWSTopicList topicListAdapterWeekHot;
	private List<ModelWSTopic> mTopicsWeekHot;
	private int indexWeekHot;
	private PullToRefreshView pullToRefreshViewWeekHot;
	private boolean isWeekHotRequesting;

	/**
	 * Same roles for tab 2 (hot), loaded by requestHotTopics.
	 */
	private LoadMoreListView listViewHot;
	private ImageView ivTop2;
	private AdapterWSTopicList topicListAdapterHot;
	private List<ModelWSTopic> mTopicsHot;
	private int indexHot;
	private PullToRefreshView pullToRefreshViewHot;
	private boolean isHotRequesting;

	/**
	 * Same roles for tab 3 (essence), loaded by requestEssenceTopics.
	 */
	private LoadMoreListView listViewEssence;
	private ImageView ivTop3;
	private AdapterWSTopicList topicListAdapterEssence;
	private List<ModelWSTopic> mTopicsEssence;
	private int indexEssence;
	private PullToRefreshView pullToRefreshViewEssence;
	private boolean isEssenceRequesting;

	/**
	 * Same roles for tab 4 (the user's own topics), loaded by requestMyTopics.
	 */
	private LoadMoreListView listViewMine;
	private ImageView ivTop4;
	private AdapterWSTopicList topicListAdapterMine;
	private List<ModelWSTopic> mTopicsMine;
	private int indexMine;
	private PullToRefreshView pullToRefreshViewMine;
	private boolean isMineRequesting;

	private ViewPagerUtil viewPagerUtil;

	/**
	 * Index of the selected tab, changed only in onPageSelected. It starts at 0, so setTextColor
	 * highlights the first tab before any page change; onActivityResult and the filter dialog use
	 * it to pick which list to change.
	 */
	private int curPage;

	private TextView tvRule;
	private ImageView ivRuleIcon;

	/**
	 * Sent as the first argument of every list request. showFilterDialog sets it to the chosen row
	 * minus 1, so rows 0, 1 and 2 give -1, 0 and 1.
	 */
	private int mTopicType = -1;// 0 是 经验 1 是 求助 -1 是 全部

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.writesns_activity_write_sns);
	}

	@Override
	protected void initValues() {
		// Must run before initViews, which appends the five pages to this list. Each adapter is
		// built around its own backing list, so later code changes these lists in place (clear,
		// addAll, remove) and then notifies the adapter instead of replacing the list.
		views = new ArrayList<View>();
		mTopicsNew = new ArrayList<ModelWSTopic>();
		topicListAdapterNew = new AdapterWSTopicList(mTopicsNew, mActivityFrame);
		mTopicsWeekHot = new ArrayList<ModelWSTopic>();
		topicListAdapterWeekHot = new AdapterWSTopicList(mTopicsWeekHot, mActivityFrame);
		mTopicsHot = new ArrayList<ModelWSTopic>();
		topicListAdapterHot = new AdapterWSTopicList(mTopicsHot, mActivityFrame);
		mTopicsEssence = new ArrayList<ModelWSTopic>();
		topicListAdapterEssence = new AdapterWSTopicList(mTopicsEssence, mActivityFrame);
		mTopicsMine = new ArrayList<ModelWSTopic>();
		topicListAdapterMine = new AdapterWSTopicList(mTopicsMine, mActivityFrame);
	}

	@Override
	protected void initViews() {
		ivPublish = (ImageView) findViewById(R.id.ivPublish);
		ivMore = (ImageView) findViewById(R.id.ivMore);
		ivFilter = (ImageView) findViewById(R.id.ivFilter);
		etSearch = (TextView) findViewById(R.id.etSearch);
		vpPager = (ViewPager) findViewById(R.id.vpPager);
		tvNew = (TextView) findViewById(R.id.tvNew);
		tvWeekHot = (TextView) findViewById(R.id.tvWeekHot);
		tvHot = (TextView) findViewById(R.id.tvHot);
		tvEssence = (TextView) findViewById(R.id.tvEssence);
		tvMine = (TextView) findViewById(R.id.tvMine);
		ivIndicator = (ImageView) findViewById(R.id.ivIndicator);

		// All five pages inflate the same layout, so each page's list, back-to-top image and
		// refresh view are looked up under that page's own root. Pull-down refresh is on and the
		// refresh view's own load-more is off; paging comes from the list's footer instead.
		View pagerNew = LayoutInflater.from(this).inflate(R.layout.readsns_pager_my_topic_list, null);
		listViewNew = (LoadMoreListView) pagerNew.findViewById(R.id.listView);
		ivTop1 = (ImageView) pagerNew.findViewById(R.id.ivTop);
		pullToRefreshViewNew = (PullToRefreshView) pagerNew.findViewById(R.id.pullRefreshView);
		pullToRefreshViewNew.setNeedPullDownUpdate(true);
		pullToRefreshViewNew.setNeedPullHighLoadMore(false);
		views.add(pagerNew);

		// 添加Header
		View headerView = LayoutInflater.from(this).inflate(R.layout.writesns_view_topic_rule_header, null);
		tvRule = (TextView) headerView.findViewById(R.id.tvRule);
		ivRuleIcon = (ImageView) headerView.findViewById(R.id.ivRuleIcon);
		// Only the tab-0 list gets this rules header, which shifts its adapter positions by one.
		// That is why only its item click handler subtracts 1, and why its back-to-top threshold
		// counts the header as a row.
		listViewNew.addHeaderView(headerView);

		// Pages are added in tab order; moving one of these blocks changes which tab index shows
		// which list.
		View pagerWeekHot = LayoutInflater.from(this).inflate(R.layout.readsns_pager_my_topic_list, null);
		listViewWeekHot = (LoadMoreListView) pagerWeekHot.findViewById(R.id.listView);
		ivTop5 = (ImageView) pagerWeekHot.findViewById(R.id.ivTop);
		pullToRefreshViewWeekHot = (PullToRefreshView) pagerWeekHot.findViewById(R.id.pullRefreshView);
		pullToRefreshViewWeekHot.setNeedPullDownUpdate(true);
		pullToRefreshViewWeekHot.setNeedPullHighLoadMore(false);
		views.add(pagerWeekHot);

		View pagerHot = LayoutInflater.from(this).inflate(R.layout.readsns_pager_my_topic_list, null);
		listViewHot = (LoadMoreListView) pagerHot.findViewById(R.id.listView);
		ivTop2 = (ImageView) pagerHot.findViewById(R.id.ivTop);
		pullToRefreshViewHot = (PullToRefreshView) pagerHot.findViewById(R.id.pullRefreshView);
		pullToRefreshViewHot.setNeedPullDownUpdate(true);
		pullToRefreshViewHot.setNeedPullHighLoadMore(false);
		views.add(pagerHot);

		View pagerEssence = LayoutInflater.from(this).inflate(R.layout.readsns_pager_my_topic_list, null);
		listViewEssence = (LoadMoreListView) pagerEssence.findViewById(R.id.listView);
		ivTop3 = (ImageView) pagerEssence.findViewById(R.id.ivTop);
		pullToRefreshViewEssence = (PullToRefreshView) pagerEssence.findViewById(R.id.pullRefreshView);
		pullToRefreshViewEssence.setNeedPullDownUpdate(true);
		pullToRefreshViewEssence.setNeedPullHighLoadMore(false);
		views.add(pagerEssence);

		View pagerMine = LayoutInflater.from(this).inflate(R.layout.readsns_pager_my_topic_list, null);
		listViewMine = (LoadMoreListView) pagerMine.findViewById(R.id.listView);
		ivTop4 = (ImageView) pagerMine.findViewById(R.id.ivTop);
		pullToRefreshViewMine = (PullToRefreshView) pagerMine.findViewById(R.id.pullRefreshView);
		pullToRefreshViewMine.setNeedPullDownUpdate(true);
		pullToRefreshViewMine.setNeedPullHighLoadMore(false);
		views.add(pagerMine);
	}

	@Override
	protected void setValuesForViews() {
		// tvTitle is inherited from ActivityFrame.
		tvTitle.setText("写作讨论区");
		setTextColor();

		// 设置indicator的宽度
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivIndicator.getLayoutParams();
		// Five tabs share the screen width, so the indicator is one fifth of it, e.g. 216 px on a
		// 1080 px screen; onPageScrolled moves it in steps of this same width.
		layoutParams.width = MethodsUtil.getScreenWidth() / 5;
		ivIndicator.setLayoutParams(layoutParams);

		tvRule.setText("1，本区只能发布和写作相关的帖子\n2，可发布写作经验或写作求助等内容"
				+ "\n3，可帮发帖求助的人邀请你的关注回答\n4，帖子被设置精华帖(需标记原创)将获10阅币奖励");
	}

	@Override
	protected void setListeners() {
		// 发布
		ivPublish.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// When BusinessUtil.checkNBPhone returns true the click stops here and the type
				// dialog is not shown.
				if (BusinessUtil.checkNBPhone(mActivityFrame)) {
					return;
				}

				showWriteTypeDialog();
			}
		});

		// 搜索
		etSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivityFrame, ActivitySearchWSTopicList.class);
				startActivity(intent);
			}
		});

		// 切换
		viewPagerUtil = new ViewPagerUtil(vpPager, views, new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// 需要在这里设置导航栏滚动方式
				int translateWidth = MethodsUtil.getScreenWidth(mActivityFrame) * arg0 / 5 + arg2 / 5;
				// View.setX is not available below Honeycomb, so there the indicator is moved
				// through its left margin instead.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivIndicator.getLayoutParams();
					int marginWidth = translateWidth;
					params.setMargins(marginWidth, 0, 0, 0);
					ivIndicator.setLayoutParams(params);
				} else {
					ivIndicator.setX(translateWidth);
				}
			}

			@Override
			public void onPageSelected(int arg0) {
				// Tabs load lazily. The first time a tab is shown with an empty list and no
				// request running, a simulated pull-down fires its header refresh listener, which
				// resets the page to 0 and requests it. Tabs that already hold items are not
				// reloaded when selected.
				curPage = arg0;
				setTextColor();
				if (arg0 == 0) {
					if (mTopicsNew.size() == 0 && isNewRequesting == false) {
						pullToRefreshViewNew.simulatePullDown();
					}
				} else if (arg0 == 1) {
					if (mTopicsWeekHot.size() == 0 && isWeekHotRequesting == false) {
						pullToRefreshViewWeekHot.simulatePullDown();
					}
				} else if (arg0 == 2) {
					if (mTopicsHot.size() == 0 && isHotRequesting == false) {
						pullToRefreshViewHot.simulatePullDown();
					}
				} else if (arg0 == 3) {
					if (mTopicsEssence.size() == 0 && isEssenceRequesting == false) {
						pullToRefreshViewEssence.simulatePullDown();
					}
				} else if (arg0 == 4) {
					if (mTopicsMine.size() == 0 && isMineRequesting == false) {
						pullToRefreshViewMine.simulatePullDown();
					}
				}
			}
		});

		// 更多
		ivMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showMoreOpDialog();
			}
		});

		// 切页
		tvNew.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tab labels only change the pager page; the highlight and the lazy load follow
				// from onPageSelected.
				vpPager.setCurrentItem(0);
			}
		});
		tvWeekHot.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				vpPager.setCurrentItem(1);
			}
		});
		tvHot.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				vpPager.setCurrentItem(2);
			}
		});
		tvEssence.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				vpPager.setCurrentItem(3);
			}
		});
		tvMine.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				vpPager.setCurrentItem(4);
			}
		});

		// listView滚动
		listViewNew.setOnLoadMoreListViewListener(new OnLoadMoreListViewListener() {
			@Override
			public void doLoadData() {
				// Called when the list reaches its load-more footer, which exists only after a
				// page of 20 or more. It asks for the page at indexNew without resetting it, with
				// isRefresh false so the empty view shows a loading spinner.
				requestNewTopics(false);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Shows the back-to-top image once the first visible row is row 20 or later, about
				// one full page down; on this tab the header counts as row 0.
				int num = 20;
				if (firstVisibleItem >= num) {
					ivTop1.setVisibility(View.VISIBLE);
				} else {
					ivTop1.setVisibility(View.GONE);
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}
		});
		listViewWeekHot.setOnLoadMoreListViewListener(new OnLoadMoreListViewListener() {
			@Override
			public void doLoadData() {
				requestWeekHotTopics(false);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Same 20-row threshold as tab 0, but this list has no header, so only topic rows
				// and the footer are counted.
				int num = 20;
				if (firstVisibleItem >= num) {
					ivTop5.setVisibility(View.VISIBLE);
				} else {
					ivTop5.setVisibility(View.GONE);
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});
		listViewHot.setOnLoadMoreListViewListener(new OnLoadMoreListViewListener() {
			@Override
			public void doLoadData() {
				requestHotTopics(false);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				int num = 20;
				if (firstVisibleItem >= num) {
					ivTop2.setVisibility(View.VISIBLE);
				} else {
					ivTop2.setVisibility(View.GONE);
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});
		listViewEssence.setOnLoadMoreListViewListener(new OnLoadMoreListViewListener() {
			@Override
			public void doLoadData() {
				requestEssenceTopics(false);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				int num = 20;
				if (firstVisibleItem >= num) {
					ivTop3.setVisibility(View.VISIBLE);
				} else {
					ivTop3.setVisibility(View.GONE);
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}
		});
		listViewMine.setOnLoadMoreListViewListener(new OnLoadMoreListViewListener() {
			@Override
			public void doLoadData() {
				requestMyTopics(false);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				int num = 20;
				if (firstVisibleItem >= num) {
					ivTop4.setVisibility(View.VISIBLE);
				} else {
					ivTop4.setVisibility(View.GONE);
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});

		// 刷新
		pullToRefreshViewNew.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// A pull-down restarts at page 0 unless a request is already running, so the
				// success handler clears the old items before adding the new ones.
				if (isNewRequesting) {
					// The refresh animation is ended here so the header does not stay open. The
					// running request's own callback ends it again and clears the flag later.
					pullToRefreshViewNew.onHeaderRefreshComplete();
					return;
				}
				indexNew = 0;
				requestNewTopics(true);
			}
		});
		pullToRefreshViewWeekHot.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				if (isWeekHotRequesting) {
					pullToRefreshViewWeekHot.onHeaderRefreshComplete();
					return;
				}
				indexWeekHot = 0;
				requestWeekHotTopics(true);
			}
		});
		pullToRefreshViewHot.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				if (isHotRequesting) {
					pullToRefreshViewHot.onHeaderRefreshComplete();
					return;
				}
				indexHot = 0;
				requestHotTopics(true);
			}
		});
		pullToRefreshViewEssence.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				if (isEssenceRequesting) {
					pullToRefreshViewEssence.onHeaderRefreshComplete();
					return;
				}
				indexEssence = 0;
				requestEssenceTopics(true);
			}
		});
		pullToRefreshViewMine.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				if (isMineRequesting) {
					pullToRefreshViewMine.onHeaderRefreshComplete();
					return;
				}
				indexMine = 0;
				requestMyTopics(true);
			}
		});

		// listView的item
		listViewNew.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Undoes the header's offset so position indexes mTopicsNew; the range check then
				// rejects the header (which becomes -1) and the load-more footer (which becomes
				// the list size). Example: the first topic row arrives as 1 and opens item 0.
				position -= 1;
				if (position >= mTopicsNew.size() || position < 0) {
					return;
				}
				Intent intent = new Intent(mActivityFrame, ActivityReplyWSTopic.class);
				// The topic is passed as a Serializable extra. topicPos is sent along so
				// onActivityResult can remove the same entry when the reply screen returns
				// RESULT_OK with it.
				intent.putExtra("topic", (Serializable) mTopicsNew.get(position));
				intent.putExtra("topicPos", position);
				startActivityForResult(intent, REQUEST_CODE_REPLY_TOPIC);
			}
		});
		listViewWeekHot.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This list has no header, so position already indexes mTopicsWeekHot; the check
				// rejects the footer row, whose position equals the list size.
				if (position >= mTopicsWeekHot.size() || position < 0) {
					return;
				}
				Intent intent = new Intent(mActivityFrame, ActivityReplyWSTopic.class);
				intent.putExtra("topic", (Serializable) mTopicsWeekHot.get(position));
				intent.putExtra("topicPos", position);
				startActivityForResult(intent, REQUEST_CODE_REPLY_TOPIC);
			}
		});
		listViewHot.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position >= mTopicsHot.size() || position < 0) {
					return;
				}
				Intent intent = new Intent(mActivityFrame, ActivityReplyWSTopic.class);
				intent.putExtra("topic", (Serializable) mTopicsHot.get(position));
				intent.putExtra("topicPos", position);
				startActivityForResult(intent, REQUEST_CODE_REPLY_TOPIC);
			}
		});
		listViewEssence.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position >= mTopicsEssence.size() || position < 0) {
					return;
				}
				Intent intent = new Intent(mActivityFrame, ActivityReplyWSTopic.class);
				intent.putExtra("topic", (Serializable) mTopicsEssence.get(position));
				intent.putExtra("topicPos", position);
				startActivityForResult(intent, REQUEST_CODE_REPLY_TOPIC);
			}
		});
		listViewMine.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position >= mTopicsMine.size() || position < 0) {
					return;
				}
				Intent intent = new Intent(mActivityFrame, ActivityReplyWSTopic.class);
				intent.putExtra("topic", (Serializable) mTopicsMine.get(position));
				intent.putExtra("topicPos", position);
				startActivityForResult(intent, REQUEST_CODE_REPLY_TOPIC);
			}
		});

		// 返回顶部
		ivTop1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each back-to-top image jumps its own list to the first row; the field comments
				// show which image belongs to which tab.
				listViewNew.setSelection(0);
			}
		});
		ivTop2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listViewHot.setSelection(0);
			}
		});
		ivTop3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listViewEssence.setSelection(0);
			}
		});
		ivTop4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listViewMine.setSelection(0);
			}
		});
		ivTop5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listViewWeekHot.setSelection(0);
			}
		});

		// 过滤
		ivFilter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showFilterDialog();
			}
		});
	}

	@Override
	protected void setAdapters() {
		// Each list gets the adapter that wraps its own backing list, both created in initValues.
		listViewNew.setAdapter(topicListAdapterNew);
		listViewWeekHot.setAdapter(topicListAdapterWeekHot);
		listViewHot.setAdapter(topicListAdapterHot);
		listViewEssence.setAdapter(topicListAdapterEssence);
		listViewMine.setAdapter(topicListAdapterMine);
	}

	@Override
	protected void initOver() {
		// Only tab 0 loads when the screen starts; the others wait for onPageSelected.
		pullToRefreshViewNew.simulatePullDown();
	}

	/**
	 * Gives the label of curPage the selected color and the other four the unselected color. A
	 * curPage outside 0 to 4 leaves every color as it was.
	 */
	private void setTextColor() {
		if (curPage == 0) {
			tvNew.setTextColor(getResources().getColor(R.color.selected_color));
			tvWeekHot.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvHot.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvEssence.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvMine.setTextColor(getResources().getColor(R.color.un_selected_color));
		} else if (curPage == 1) {
			tvWeekHot.setTextColor(getResources().getColor(R.color.selected_color));
			tvHot.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvNew.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvEssence.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvMine.setTextColor(getResources().getColor(R.color.un_selected_color));
		} else if (curPage == 2) {
			tvHot.setTextColor(getResources().getColor(R.color.selected_color));
			tvWeekHot.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvNew.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvEssence.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvMine.setTextColor(getResources().getColor(R.color.un_selected_color));
		} else if (curPage == 3) {
			tvEssence.setTextColor(getResources().getColor(R.color.selected_color));
			tvWeekHot.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvHot.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvNew.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvMine.setTextColor(getResources().getColor(R.color.un_selected_color));
		} else if (curPage == 4) {
			tvMine.setTextColor(getResources().getColor(R.color.selected_color));
			tvWeekHot.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvHot.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvNew.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvEssence.setTextColor(getResources().getColor(R.color.un_selected_color));
		}
	}

	/**
	 * Fetches one page of the user's own topics. Unlike the other four tabs it uses
	 * HttpGetMyWSTopicList, with one int argument fewer, and its success handler reads no extra
	 * data from the task.
	 */
	private void requestMyTopics(boolean isRefresh) {
		if (isMineRequesting) {
			return;
		}

		// isRefresh is true when called from the pull-down listener, whose header already shows
		// progress, so the empty view is hidden. A footer load shows the list's own loading view
		// instead.
		if (isRefresh) {
			listViewMine.setEmptyViewNone();
		} else {
			listViewMine.setEmptyViewPbLoading();
		}
		// Set before the task starts and cleared by the success, failure and exception handlers
		// below; until then the guard above turns away further calls.
		isMineRequesting = true;
		HttpGetMyWSTopicList.runTask(mTopicType, indexMine,
				20, 0,
				new OnHttpRequestListener<List<ModelWSTopic>>() {
					@Override
					public void responseSuccess(List<ModelWSTopic> result,
							HttpRequestBaseTask<List<ModelWSTopic>> hrbt) {
						// A full page of 20 means more may follow, so the load-more footer is
						// shown. A shorter page, such as 13 items, removes the footer, so paging
						// stops until the next refresh.
						if (result.size() >= 20) {
							listViewMine.addFooterLoadMore();
						} else {
							listViewMine.removeFooterLoadMore();
						}
						// indexMine still holds the page just fetched. After a refresh it is 0, so
						// the old items are dropped before the new page is added; later pages are
						// appended.
						if (indexMine == 0) {
							mTopicsMine.clear();
						}
						mTopicsMine.addAll(result);
						topicListAdapterMine.notifyDataSetChanged();

						// Advanced only on success, so after a failure the next load asks for the
						// same page again.
						indexMine++;
						listViewMine.setEmptyViewEmpty();
						pullToRefreshViewMine.onHeaderRefreshComplete();
						isMineRequesting = false;
					}

					@Override
					public void responseSuccess(List<ModelWSTopic> result) {

					}

					@Override
					public void responseFailed(ModelHttpFailed hf, Object o) {
						// The failure and exception paths are identical: the list shows its retry
						// state, the header animation ends and the flag clears. The items and the
						// page counter stay as they were.
						listViewMine.showRefresh();
						listViewMine.setEmptyViewRefresh();
						pullToRefreshViewMine.onHeaderRefreshComplete();
						isMineRequesting = false;
					}

					@Override
					public void responseException(Exception e, Object o) {
						listViewMine.showRefresh();
						listViewMine.setEmptyViewRefresh();
						pullToRefreshViewMine.onHeaderRefreshComplete();
						isMineRequesting = false;
					}
				});
	}

	/**
	 * Fetches one page for tab 0 with HttpGetAllWSTopicList, passing 0 and 0 as the last two ints.
	 * The week-hot, hot and essence methods call the same task and differ only in their counter,
	 * list and adapter and in those two ints.
	 */
	private void requestNewTopics(boolean isRefresh) {
		if (isNewRequesting) {
			return;
		}

		if (isRefresh) {
			listViewNew.setEmptyViewNone();
		} else {
			listViewNew.setEmptyViewPbLoading();
		}
		isNewRequesting = true;
		HttpGetAllWSTopicList.runTask(mTopicType, indexNew, 20, 0,
				0, new OnHttpRequestListener<List<ModelWSTopic>>() {
					@Override
					public void responseSuccess(List<ModelWSTopic> result,
							HttpRequestBaseTask<List<ModelWSTopic>> hrbt) {
						if (result.size() >= 20) {
							listViewNew.addFooterLoadMore();
						} else {
							listViewNew.removeFooterLoadMore();
						}

						if (indexNew == 0) {
							mTopicsNew.clear();
						}
						mTopicsNew.addAll(result);

						// The task is cast to HttpGetAllWSTopicList to read its extra book list.
						// The adapter's books are replaced only when that list is non-null and
						// non-empty, so an empty page keeps the books from an earlier one.
						HttpGetAllWSTopicList mHttpGetAllWSTopicList = (HttpGetAllWSTopicList) hrbt;
						if (mHttpGetAllWSTopicList.getBooks() != null && mHttpGetAllWSTopicList.getBooks().size() > 0) {
							topicListAdapterNew.setBooks(mHttpGetAllWSTopicList.getBooks());
						}
						topicListAdapterNew.notifyDataSetChanged();

						indexNew++;
						listViewNew.setEmptyViewEmpty();
						pullToRefreshViewNew.onHeaderRefreshComplete();
						isNewRequesting = false;
					}

					@Override
					public void responseSuccess(List<ModelWSTopic> result) {
					}

					@Override
					public void responseFailed(ModelHttpFailed hf, Object o) {
						listViewNew.showRefresh();
						listViewNew.setEmptyViewRefresh();
						pullToRefreshViewNew.onHeaderRefreshComplete();
						isNewRequesting = false;
					}

					@Override
					public void responseException(Exception e, Object o) {
						listViewNew.showRefresh();
						listViewNew.setEmptyViewRefresh();
						pullToRefreshViewNew.onHeaderRefreshComplete();
						isNewRequesting = false;
					}
				});
	}

	/**
	 * Same flow as requestNewTopics for tab 2, passing 0 and 1 as the last two ints.
	 */
	private void requestHotTopics(boolean isRefresh) {
		if (isHotRequesting) {
			return;
		}

		if (isRefresh) {
			listViewHot.setEmptyViewNone();
		} else {
			listViewHot.setEmptyViewPbLoading();
		}
		isHotRequesting = true;
		HttpGetAllWSTopicList.runTask(mTopicType, indexHot, 20, 0,
				1, new OnHttpRequestListener<List<ModelWSTopic>>() {
					@Override
					public void responseSuccess(List<ModelWSTopic> result,
							HttpRequestBaseTask<List<ModelWSTopic>> hrbt) {
						if (result.size() >= 20) {
							listViewHot.addFooterLoadMore();
						} else {
							listViewHot.removeFooterLoadMore();
						}
						if (indexHot == 0) {
							mTopicsHot.clear();
						}
						mTopicsHot.addAll(result);

						HttpGetAllWSTopicList mHttpGetAllWSTopicList = (HttpGetAllWSTopicList) hrbt;
						if (mHttpGetAllWSTopicList.getBooks() != null && mHttpGetAllWSTopicList.getBooks().size() > 0) {
							topicListAdapterHot.setBooks(mHttpGetAllWSTopicList.getBooks());
						}
						topicListAdapterHot.notifyDataSetChanged();

						indexHot++;
						listViewHot.setEmptyViewEmpty();
						pullToRefreshViewHot.onHeaderRefreshComplete();
						isHotRequesting = false;
					}

					@Override
					public void responseSuccess(List<ModelWSTopic> result) {
					}

					@Override
					public void responseFailed(ModelHttpFailed hf, Object o) {
						listViewHot.showRefresh();
						listViewHot.setEmptyViewRefresh();
						pullToRefreshViewHot.onHeaderRefreshComplete();
						isHotRequesting = false;
					}

					@Override
					public void responseException(Exception e, Object o) {
						listViewHot.showRefresh();
						listViewHot.setEmptyViewRefresh();
						pullToRefreshViewHot.onHeaderRefreshComplete();
						isHotRequesting = false;
					}
				});
	}

	/**
	 * Same flow as requestNewTopics for tab 1, passing 0 and 2 as the last two ints.
	 */
	private void requestWeekHotTopics(boolean isRefresh) {
		if (isWeekHotRequesting) {
			return;
		}

		if (isRefresh) {
			listViewWeekHot.setEmptyViewNone();
		} else {
			listViewWeekHot.setEmptyViewPbLoading();
		}
		isWeekHotRequesting = true;
		HttpGetAllWSTopicList.runTask(mTopicType, indexWeekHot, 20, 0,
				2, new OnHttpRequestListener<List<ModelWSTopic>>() {
					@Override
					public void responseSuccess(List<ModelWSTopic> result,
							HttpRequestBaseTask<List<ModelWSTopic>> hrbt) {
						if (result.size() >= 20) {
							listViewWeekHot.addFooterLoadMore();
						} else {
							listViewWeekHot.removeFooterLoadMore();
						}
						if (indexWeekHot == 0) {
							mTopicsWeekHot.clear();
						}
						mTopicsWeekHot.addAll(result);

						HttpGetAllWSTopicList mHttpGetAllWSTopicList = (HttpGetAllWSTopicList) hrbt;
						if (mHttpGetAllWSTopicList.getBooks() != null && mHttpGetAllWSTopicList.getBooks().size() > 0) {
							topicListAdapterWeekHot.setBooks(mHttpGetAllWSTopicList.getBooks());
						}
						topicListAdapterWeekHot.notifyDataSetChanged();

						indexWeekHot++;
						listViewWeekHot.setEmptyViewEmpty();
						pullToRefreshViewWeekHot.onHeaderRefreshComplete();
						isWeekHotRequesting = false;
					}

					@Override
					public void responseSuccess(List<ModelWSTopic> result) {
					}

					@Override
					public void responseFailed(ModelHttpFailed hf, Object o) {
						listViewWeekHot.showRefresh();
						listViewWeekHot.setEmptyViewRefresh();
						pullToRefreshViewWeekHot.onHeaderRefreshComplete();
						isWeekHotRequesting = false;
					}

					@Override
					public void responseException(Exception e, Object o) {
						listViewWeekHot.showRefresh();
						listViewWeekHot.setEmptyViewRefresh();
						pullToRefreshViewWeekHot.onHeaderRefreshComplete();
						isWeekHotRequesting = false;
					}
				});
	}

	/**
	 * Same flow as requestNewTopics for tab 3, passing 1 and 0 as the last two ints.
	 */
	private void requestEssenceTopics(boolean isRefresh) {
		if (isEssenceRequesting) {
			return;
		}

		if (isRefresh) {
			listViewEssence.setEmptyViewNone();
		} else {
			listViewEssence.setEmptyViewPbLoading();
		}
		isEssenceRequesting = true;
		HttpGetAllWSTopicList.runTask(mTopicType, indexEssence, 20,
				1, 0, new OnHttpRequestListener<List<ModelWSTopic>>() {
					@Override
					public void responseSuccess(List<ModelWSTopic> result,
							HttpRequestBaseTask<List<ModelWSTopic>> hrbt) {
						if (result.size() >= 20) {
							listViewEssence.addFooterLoadMore();
						} else {
							listViewEssence.removeFooterLoadMore();
						}
						if (indexEssence == 0) {
							mTopicsEssence.clear();
						}
						mTopicsEssence.addAll(result);

						HttpGetAllWSTopicList mHttpGetAllWSTopicList = (HttpGetAllWSTopicList) hrbt;
						if (mHttpGetAllWSTopicList.getBooks() != null && mHttpGetAllWSTopicList.getBooks().size() > 0) {
							topicListAdapterEssence.setBooks(mHttpGetAllWSTopicList.getBooks());
						}
						topicListAdapterEssence.notifyDataSetChanged();

						indexEssence++;
						listViewEssence.setEmptyViewEmpty();
						pullToRefreshViewEssence.onHeaderRefreshComplete();
						isEssenceRequesting = false;
					}

					@Override
					public void responseSuccess(List<ModelWSTopic> result) {
					}

					@Override
					public void responseFailed(ModelHttpFailed hf, Object o) {
						listViewEssence.showRefresh();
						listViewEssence.setEmptyViewRefresh();
						pullToRefreshViewEssence.onHeaderRefreshComplete();
						isEssenceRequesting = false;
					}

					@Override
					public void responseException(Exception e, Object o) {
						listViewEssence.showRefresh();
						listViewEssence.setEmptyViewRefresh();
						pullToRefreshViewEssence.onHeaderRefreshComplete();
						isEssenceRequesting = false;
					}
				});
	}

	/**
	 * Shows a small popup below the more button with three entries. Each entry starts a different
	 * topic-list screen and then closes the popup.
	 */
	private void showMoreOpDialog() {
		final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_4);
		View viewDialog = LayoutInflater.from(mActivityFrame).inflate(R.layout.writesns_view_dialog_more_op, null);
		dialog.addContentView(viewDialog, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// 设置控件
		TextView tvFavorite = (TextView) viewDialog.findViewById(R.id.tvFavorite);
		TextView tvAttend = (TextView) viewDialog.findViewById(R.id.tvAttend);
		TextView tvDelete = (TextView) viewDialog.findViewById(R.id.tvDelete);

		tvFavorite.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivityFrame, ActivityFavoriteWSTopicList.class);
				startActivity(intent);
				dialog.dismiss();
			}
		});
		tvAttend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivityFrame, ActivityAttendWSTopicList.class);
				startActivity(intent);
				dialog.dismiss();
			}
		});
		tvDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivityFrame, ActivityDeleteWSTopicList.class);
				startActivity(intent);
				dialog.dismiss();
			}
		});

		// 获取需要出现的位置
		int[] location = new int[2];
		// With TOP|LEFT gravity the window's x and y are offsets from the top-left corner. y
		// places the popup 8 dp below the button, minus the status bar height. Example at density
		// 3: a button at 75 px that is 144 px tall, with a 72 px status bar, gives 75 + 144 - 72 +
		// 24 = 171.
		ivMore.getLocationOnScreen(location);
		dialog.getWindow().getAttributes().gravity = Gravity.TOP | Gravity.LEFT;
		float yOffset = ivMore.getHeight() - MethodsUtil.getStatusBarHeight(mActivityFrame) + 8 * MethodsUtil
				.getScreenDensity();
		dialog.getWindow().getAttributes().y = (int) (location[1] + yOffset);

		// Puts the popup's left edge 122 dp from the right edge of the screen, e.g. 1080 - 122 * 3
		// = 714 px at density 3.
		int x = (int) (MethodsUtil.getScreenWidth() - 122 * MethodsUtil.getScreenDensity());
		dialog.getWindow().getAttributes().x = x;

		// 设置点击空白处消失
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After a successful publish, the own-topics tab is selected through its label, scrolled
		// to the top and reloaded 200 ms later by a simulated pull-down. If onPageSelected's lazy
		// load is still running by then, the header listener ends the pull-down without a second
		// request.
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_PUBLISH_TOPIC) {
			tvMine.performClick();
			listViewMine.setSelection(0);

			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					pullToRefreshViewMine.simulatePullDown();
				}
			}, 200);
		} else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_REPLY_TOPIC && data != null) {
			// 刷新当前列表
			int topicPos = data.getIntExtra("topicPos", -1);
			// A topicPos of -1 means the extra was absent, so nothing is removed. Otherwise the
			// entry at that index is removed from the list of the tab in curPage.
			if (topicPos < 0) {
				return;
			}
			if (curPage == 0) {
				mTopicsNew.remove(topicPos);
				topicListAdapterNew.notifyDataSetChanged();
			} else if (curPage == 1) {
				mTopicsWeekHot.remove(topicPos);
				topicListAdapterWeekHot.notifyDataSetChanged();
			} else if (curPage == 2) {
				mTopicsHot.remove(topicPos);
				topicListAdapterHot.notifyDataSetChanged();
			} else if (curPage == 3) {
				mTopicsEssence.remove(topicPos);
				topicListAdapterEssence.notifyDataSetChanged();
			} else if (curPage == 4) {
				mTopicsMine.remove(topicPos);
				topicListAdapterMine.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Bottom sheet as wide as the screen that offers two topic types. Each starts
	 * ActivityPublishWSTopic for a result with type 0 (经验) or 1 (求助), the same codes mTopicType
	 * uses, and onActivityResult handles the return.
	 */
	private void showWriteTypeDialog() {
		View contentView = LayoutInflater.from(mActivityFrame).inflate(
				R.layout.writesns_view_dialog_select_topic_type, null);
		final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
		dialog.addContentView(
				contentView,
				new LinearLayout.LayoutParams(MethodsUtil.getScreenWidth(mActivityFrame),
						LinearLayout.LayoutParams.WRAP_CONTENT));

		dialog.setCanceledOnTouchOutside(true);// 点击外部是否可以取消掉dialog

		Button btnCancel = (Button) contentView.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		TextView tvTuiShu = (TextView) contentView.findViewById(R.id.tvTuiShu);
		tvTuiShu.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_jingyan, 0, 0);
		tvTuiShu.setText("经验");
		tvTuiShu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				Intent intent = new Intent(mActivityFrame, ActivityPublishWSTopic.class);
				intent.putExtra("type", 0);
				startActivityForResult(intent, REQUEST_CODE_PUBLISH_TOPIC);
			}
		});
		TextView tvQiuShu = (TextView) contentView.findViewById(R.id.tvQiuShu);
		tvQiuShu.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_qiuzhu, 0, 0);
		tvQiuShu.setText("求助");
		tvQiuShu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				Intent intent = new Intent(mActivityFrame, ActivityPublishWSTopic.class);
				intent.putExtra("type", 1);
				startActivityForResult(intent, REQUEST_CODE_PUBLISH_TOPIC);
			}
		});

		Window window = dialog.getWindow();
		window.getAttributes().gravity = Gravity.BOTTOM;// 设置对话框位置
		window.setWindowAnimations(R.style.dialogWindowAnim);// 添加动画

		dialog.show();
	}

	private void showFilterDialog() {
		final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);// dialog样式
		View contentView = LayoutInflater.from(this).inflate(R.layout.view_dialog_select_system_msg_title, null);
		// The filter list is the screen width minus 40 dp and 192 dp tall, e.g. 1080 - 120 = 960
		// by 576 px at density 3.
		int width = MethodsUtil.getScreenWidth() - (int) (40 * MethodsUtil.getScreenDensity());
		int height = (int) (192 * MethodsUtil.getScreenDensity());
		dialog.addContentView(contentView, new LinearLayout.LayoutParams(width, height));

		// 设置控件
		ListView listView = (ListView) contentView.findViewById(R.id.listView);
		// 加载数据
		ArrayList<String> titles = new ArrayList<String>();
		// The rows must stay in the order 全部, 经验, 求助, because the click handler turns a row
		// position into the type code by subtracting 1.
		titles.add("全部");
		titles.add("经验");
		titles.add("求助");

		AdapterSelectSystemMsgTitleList adapter = new AdapterSelectSystemMsgTitleList(titles, mActivityFrame);
		// Marks the current filter; any value other than -1 and 0 is shown as 求助.
		if (mTopicType == -1) {
			adapter.setCurTitle("全部");
		} else if (mTopicType == 0) {
			adapter.setCurTitle("经验");
		} else {
			adapter.setCurTitle("求助");
		}
		listView.setAdapter(adapter);

		// 加载监听
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.dismiss();

				// Only the visible tab is scrolled up and reloaded, 100 ms later, by a simulated
				// pull-down that resets its page to 0. The other tabs keep the items they loaded
				// under the old filter until they are refreshed.
				mTopicType = position - 1;
				if (curPage == 0) {
					listViewNew.setSelection(0);

					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							pullToRefreshViewNew.simulatePullDown();
						}
					}, 100);
				} else if (curPage == 1) {
					listViewWeekHot.setSelection(0);

					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							pullToRefreshViewWeekHot.simulatePullDown();
						}
					}, 100);
				} else if (curPage == 2) {
					listViewHot.setSelection(0);

					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							pullToRefreshViewHot.simulatePullDown();
						}
					}, 100);
				} else if (curPage == 3) {
					listViewEssence.setSelection(0);

					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							pullToRefreshViewEssence.simulatePullDown();
						}
					}, 100);
				} else {
					// The else branch covers tab 4 and any other curPage value.
					listViewMine.setSelection(0);

					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							pullToRefreshViewMine.simulatePullDown();
						}
					}, 100);
				}
			}
		});

		dialog.show();
	}
}
