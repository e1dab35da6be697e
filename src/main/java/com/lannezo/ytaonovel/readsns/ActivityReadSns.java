/*
 * Runs a four-tab discussion screen for topics, where each tab is a pull-to-refresh list with its
 * own backing list, adapter, page counter, busy flag and sequence number. The pager holds the tabs
 * in the order week hot, hot, new, mine, and curPage, the tab label colours and the sliding
 * indicator all follow that order. A pull-down, whether real or simulated, sets a tab's page
 * counter to 0 and calls its request method with the refresh flag, and reaching the bottom of a
 * list asks for the next page. Each current response clears the list on page 0, appends the rows
 * and advances the counter. Only the week hot tab loads at start; the other tabs load the first
 * time they are selected while still empty, and the filter dialog, publish flow and reply results
 * act on the tab shown at the time.
 */
package com.lannezo.ytaonovel.readsns;

import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.adapter.AdapterSelectSystemMsgTitleList;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.control.PullToRefreshView;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.ViewPagerUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityReadSns extends ActivityFrame {
    private ImageView ivPublish;
    private ImageView ivMore;
    private ImageView ivFilter;
    private TextView etSearch;
    private ViewPager vpPager;
    private TextView tvNew;
    private TextView tvWeekHot;
    private TextView tvHot;
    private TextView tvMine;
    private ImageView ivIndicator;

    /**
     * Pager pages in tab order: index 0 week hot, 1 hot, 2 new, 3 mine. initViews fills it and
     * setListeners hands it to ViewPagerUtil, so the order of the views.add calls fixes every
     * tab's page index.
     */
    private List<View> views;

    private ViewPagerUtil viewPagerUtil;
    /**
     * Index of the selected pager page, set in onPageSelected. It starts at 0, the week hot page,
     * and it decides which label is highlighted and which list the filter dialog and reply results
     * act on.
     */
    private int curPage;

    /**
     * Rows of the new tab. The adapter built in initValues is given this same list, so
     * clear/addAll on it followed by notifyDataSetChanged is how the shown rows change; the other
     * three tabs work the same way with their own lists.
     */
    private List<ModelRSTopic> mTopicsNew;
    private AdapterRSTopicList topicListAdapterNew;
    private LoadMoreListView listViewNew;

    private List<ModelRSTopic> mTopicsWeekHot;
    private AdapterRSTopicList topicListAdapterWeekHot;
    private LoadMoreListView listViewWeekHot;
    /**
     * Views inside the rule header, which is added only to the week hot list; that header takes
     * list position 0 there and shifts that tab's click positions by one.
     */
    private TextView tvRuleTitle;
    private ImageView ivRuleIcon;
    private TextView tvRule;

    private List<ModelRSTopic> mTopicsHot;
    private AdapterRSTopicList topicListAdapterHot;
    private LoadMoreListView listViewHot;

    private List<ModelRSTopic> mTopicsMine;
    private AdapterRSTopicList topicListAdapterMine;
    private LoadMoreListView listViewMine;

    /**
     * Back-to-top buttons, one per page: 1 new, 2 week hot, 3 hot, 4 mine. Each is shown only
     * after its list has scrolled at least 20 rows down.
     */
    private ImageView ivTop1, ivTop2, ivTop3, ivTop4;

    private PullToRefreshView pullToRefreshViewNew, pullToRefreshViewWeekHot,
            pullToRefreshViewHot,pullToRefreshViewMine;

    /**
     * Busy flag per list. It is set when a request starts and cleared only by the response whose
     * sequence number is still current. While it is set, load-more requests and the lazy first
     * load in onPageSelected do not start.
     */
    private boolean isNewRequesting;
    private boolean isHotRequesting;
    private boolean isWeekHotRequesting;
    private boolean isMineRequesting;
    /** Number of the latest request per list. Responses to older requests are ignored. */
    private int seqNew, seqWeekHot, seqHot, seqMine;

    /**
     * Request codes passed to startActivityForResult; onActivityResult tells publish results from
     * reply results by these two distinct values.
     */
    public static final int REQUEST_CODE_PUBLISH_TOPIC = 0x1111;
    public static final int REQUEST_CODE_REPLY_TOPIC = 0x1112;
    /** -1 全部 0 推书 1 求书 */
    private int mTopicType = -1;

    /**
     * Next page to ask for on each list, counted from 0. A pull-down sets it to 0 and each current
     * successful response adds 1; a failure leaves it unchanged, so a retry asks for the same page
     * again.
     */
    private int indexNew, indexWeekHot, indexHot,indexMine;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.readsns_activity_read_sns);
    }

    /**
     * Creates the four backing lists and binds each one to its adapter. setAdapters attaches these
     * adapters to the list views, so the lists must exist before that.
     */
    @Override
    protected void initValues() {
        views = new ArrayList<View>();
        // new
        mTopicsNew = new ArrayList<ModelRSTopic>();
        topicListAdapterNew = new AdapterRSTopicList(mTopicsNew, mActivityFrame);
        // week hot
        mTopicsWeekHot = new ArrayList<ModelRSTopic>();
        topicListAdapterWeekHot = new AdapterRSTopicList(mTopicsWeekHot, mActivityFrame);
        // hot
        mTopicsHot = new ArrayList<ModelRSTopic>();
        topicListAdapterHot = new AdapterRSTopicList(mTopicsHot, mActivityFrame);
        // mine
        mTopicsMine = new ArrayList<ModelRSTopic>();
        topicListAdapterMine = new AdapterRSTopicList(mTopicsMine, mActivityFrame);
    }

    /**
     * Inflates the same list layout four times and keeps each page's list view, back-to-top button
     * and refresh view. Every page has pull-down refresh on and pull-up load-more off; further
     * pages come through the list's doLoadData callback instead.
     */
    @Override
    protected void initViews() {
        ivPublish = findViewById(R.id.ivPublish);
        ivMore = findViewById(R.id.ivMore);
        ivFilter = findViewById(R.id.ivFilter);
        etSearch = findViewById(R.id.etSearch);
        vpPager = findViewById(R.id.vpPager);
        tvNew = findViewById(R.id.tvNew);
        tvWeekHot = findViewById(R.id.tvWeekHot);
        tvHot = findViewById(R.id.tvHot);
        tvMine = findViewById(R.id.tvMine);
        ivIndicator = findViewById(R.id.ivIndicator);

        // week hot
        View viewWeekHot = LayoutInflater.from(this).inflate(R.layout.readsns_pager_my_topic_list, null);
        listViewWeekHot = viewWeekHot.findViewById(R.id.listView);
        ivTop2 = viewWeekHot.findViewById(R.id.ivTop);
        pullToRefreshViewWeekHot = viewWeekHot.findViewById(R.id.pullRefreshView);
        pullToRefreshViewWeekHot.setNeedPullDownUpdate(true);
        pullToRefreshViewWeekHot.setNeedPullHighLoadMore(false);
        views.add(viewWeekHot);

        // listview header
        View viewWeekHotHeader = LayoutInflater.from(this).inflate(R.layout.writesns_view_topic_rule_header, null);
        tvRule = viewWeekHotHeader.findViewById(R.id.tvRule);
        tvRuleTitle = viewWeekHotHeader.findViewById(R.id.tvRuleTitle);
        ivRuleIcon = viewWeekHotHeader.findViewById(R.id.ivRuleIcon);
        // The header becomes row 0 of the week hot list, which is why that list's item click
        // subtracts one and why its back-to-top button counts the header as a row.
        listViewWeekHot.addHeaderView(viewWeekHotHeader);

        // hot
        View viewHot = LayoutInflater.from(this).inflate(R.layout.readsns_pager_my_topic_list, null);
        listViewHot = viewHot.findViewById(R.id.listView);
        ivTop3 = viewHot.findViewById(R.id.ivTop);
        pullToRefreshViewHot = viewHot.findViewById(R.id.pullRefreshView);
        pullToRefreshViewHot.setNeedPullDownUpdate(true);
        pullToRefreshViewHot.setNeedPullHighLoadMore(false);
        views.add(viewHot);

        // new
        View viewNew = LayoutInflater.from(this).inflate(R.layout.readsns_pager_my_topic_list, null);
        listViewNew = viewNew.findViewById(R.id.listView);
        ivTop1 = viewNew.findViewById(R.id.ivTop);
        pullToRefreshViewNew = viewNew.findViewById(R.id.pullRefreshView);
        pullToRefreshViewNew.setNeedPullDownUpdate(true);
        pullToRefreshViewNew.setNeedPullHighLoadMore(false);
        views.add(viewNew);

		//mine
		View viewMine = LayoutInflater.from(this).inflate(R.layout.readsns_pager_my_topic_list, null);
		// Added last, so the mine tab is pager page 3.
		listViewMine = viewMine.findViewById(R.id.listView);
		ivTop4 = viewMine.findViewById(R.id.ivTop);
		pullToRefreshViewMine = viewMine.findViewById(R.id.pullRefreshView);
		pullToRefreshViewMine.setNeedPullDownUpdate(true);
		pullToRefreshViewMine.setNeedPullHighLoadMore(false);
		views.add(viewMine);
    }

    /**
     * Colours the labels for the starting curPage and sets the empty-list text of the mine tab. It
     * also sizes the indicator to a quarter of the screen width, the width of one of the four tab
     * labels.
     */
    @Override
    protected void setValuesForViews() {
        tvTitle.setText("推书讨论区");
        setTextColor();
        listViewMine.getTvEmpty().setText("你还没有发布过帖子");
        // 设置indicator
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivIndicator.getLayoutParams();
        // Quarter of the screen width; for example, a 1080 px wide screen gives a 270 px
        // indicator.
        params.width = MethodsUtil.getScreenWidth() / 4;
        ivIndicator.setLayoutParams(params);

        // 规则
        tvRuleTitle.setText("[推书讨论区发帖规则]");
        tvRule.setText("1，可以推自己的书也可以推别人的书\n" +
                "2，书评尽量写准确，不要误导读者\n" +
                "3，每个人每天只能推一本书\n" +
                "4，同一本书需要间隔30天后再推");
    }

    @Override
    protected void setListeners() {
        // 发布
        ivPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When this check returns true the click ends here and the type dialog is not
                // shown.
                if (BusinessUtil.checkNBPhone(mActivityFrame)) {
                    return;
                }
                showWriteTypeDialog();
            }
        });
        // 搜索
        etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivityFrame, ActivitySearchRSTopicList.class);
                startActivity(intent);
            }
        });

        // 页卡切换
        viewPagerUtil = new ViewPagerUtil(vpPager, views, new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // On page selection, curPage and the label colours are updated first. The page's
                // first load then starts only if its list is empty and no request for it is
                // running, so going back to a tab that already has rows does not reload it.
                curPage = position;
                setTextColor();
                // Position 2 is the new tab. simulatePullDown takes the same path as a user
                // pull-down: the refresh listener resets the page counter and calls the request
                // method with the refresh flag.
                if (position == 2) {
                    if (mTopicsNew.size() == 0 && !isNewRequesting) {
                        pullToRefreshViewNew.simulatePullDown();
                    }
                } else if (position == 0) {
                    if (mTopicsWeekHot.size() == 0 && !isWeekHotRequesting) {
                        pullToRefreshViewWeekHot.simulatePullDown();
                    }
                } else if (position == 1) {
                    if (mTopicsHot.size() == 0 && !isHotRequesting) {
                        pullToRefreshViewHot.simulatePullDown();
                    }
                } else if (position == 3) {
					if (mTopicsMine.size() == 0 && !isMineRequesting) {
						pullToRefreshViewMine.simulatePullDown();
					}
				}
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // Moves the indicator by a quarter of the pager's scroll: the page index times a
                // quarter of the screen width, plus a quarter of the pixel offset. On a 1080 px
                // screen, leaving page 1 with a 540 px offset gives 1080*1/4 + 540/4 = 270 + 135 =
                // 405.
                int x = MethodsUtil.getScreenWidth(mActivityFrame) * arg0 / 4 + arg2 / 4;
                ivIndicator.setX(x);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // 更多操作
        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreOpDialog();
            }
        });

        // 切换页卡
        tvNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Label clicks only move the pager; curPage, colours and lazy loading then follow
                // from onPageSelected.
                vpPager.setCurrentItem(2);
            }
        });

        tvWeekHot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vpPager.setCurrentItem(0);
            }
        });

        tvHot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vpPager.setCurrentItem(1);
            }
        });

		tvMine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vpPager.setCurrentItem(3);
			}
		});

        // 设置上拉加载
        listViewNew.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The back-to-top button appears once the first visible row index reaches 20, one
                // full page of results, and hides again above that.
                if (firstVisibleItem >= 20) {
                    ivTop1.setVisibility(View.VISIBLE);
                } else {
                    ivTop1.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void doLoadData() {
                // Passes false, so if a request for this list is already running the call returns
                // without sending a second one.
                requestNewTopics(false);
            }
        });

        listViewWeekHot.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Here the rule header counts as row 0, so the button appears after 19 topics have
                // scrolled past, one topic earlier than on the other tabs.
                if (firstVisibleItem >= 20) {
                    ivTop2.setVisibility(View.VISIBLE);
                } else {
                    ivTop2.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void doLoadData() {
                requestWeekHotTopics(false);
            }
        });

        listViewHot.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem >= 20) {
                    ivTop3.setVisibility(View.VISIBLE);
                } else {
                    ivTop3.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void doLoadData() {
                requestHotTopics(false);
            }
        });

		listViewMine.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem >= 20) {
					ivTop4.setVisibility(View.VISIBLE);
				} else {
					ivTop4.setVisibility(View.GONE);
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void doLoadData() {
				requestMyTopics(false);
			}
		});

        // 下拉刷新
        pullToRefreshViewNew.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // The counter is reset before the request, so the success path sees 0, clears the
                // old rows and puts the fresh first page in their place.
                indexNew = 0;
                requestNewTopics(true);
            }
        });

        pullToRefreshViewWeekHot.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                indexWeekHot = 0;
                requestWeekHotTopics(true);
            }
        });

        pullToRefreshViewHot.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                indexHot = 0;
                requestHotTopics(true);
            }
        });

		pullToRefreshViewMine.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				indexMine = 0;
				requestMyTopics(true);
			}
		});

        // item click
        listViewNew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions outside the backing list are dropped before the topic is looked up.
                if (position >= mTopicsNew.size() || position < 0) {
                    return;
                }
                Intent intent = new Intent(mActivityFrame, ActivityReplyRSTopic.class);
                // The topic and its list index go to the reply screen. When that screen returns
                // RESULT_OK, onActivityResult reads topicPos back and removes that row.
                intent.putExtra("topic", (Serializable) mTopicsNew.get(position));
                intent.putExtra("topicPos", position);
                startActivityForResult(intent, REQUEST_CODE_REPLY_TOPIC);
            }
        });

        listViewWeekHot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The rule header holds position 0 in this list, so the topic index is position
                // minus one, and a click on the header gives -1 and is ignored. For example,
                // position 3 opens mTopicsWeekHot entry 2.
                int index = position - 1;
                if (index >= mTopicsWeekHot.size() || index < 0) {
                    return;
                }
                Intent intent = new Intent(mActivityFrame, ActivityReplyRSTopic.class);
                intent.putExtra("topic", (Serializable) mTopicsWeekHot.get(index));
                intent.putExtra("topicPos", index);
                startActivityForResult(intent, REQUEST_CODE_REPLY_TOPIC);
            }
        });

        listViewHot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= mTopicsHot.size() || position < 0) {
                    return;
                }
                Intent intent = new Intent(mActivityFrame, ActivityReplyRSTopic.class);
                intent.putExtra("topic", (Serializable) mTopicsHot.get(position));
                intent.putExtra("topicPos", position);
                startActivityForResult(intent, REQUEST_CODE_REPLY_TOPIC);
            }
        });

        listViewMine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= mTopicsMine.size() || position < 0) {
                    return;
                }
                Intent intent = new Intent(mActivityFrame, ActivityReplyRSTopic.class);
                intent.putExtra("topic", (Serializable) mTopicsMine.get(position));
                intent.putExtra("topicPos", position);
                startActivityForResult(intent, REQUEST_CODE_REPLY_TOPIC);
            }
        });

        // 回到顶部
        ivTop1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each back-to-top button jumps only its own list to row 0.
                listViewNew.setSelection(0);
            }
        });

        ivTop2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listViewWeekHot.setSelection(0);
            }
        });

        ivTop3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listViewHot.setSelection(0);
            }
        });

		ivTop4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listViewMine.setSelection(0);
			}
		});

        // 筛选
        ivFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterDialog();
            }
        });
    }

    /**
     * Binds each list view to the adapter that shares its backing list from initValues.
     */
    @Override
    protected void setAdapters() {
        listViewNew.setAdapter(topicListAdapterNew);
        listViewWeekHot.setAdapter(topicListAdapterWeekHot);
        listViewHot.setAdapter(topicListAdapterHot);
        listViewMine.setAdapter(topicListAdapterMine);
    }

    /**
     * Only page 0, the week hot tab, is loaded at start; the other tabs wait for onPageSelected to
     * find them empty.
     */
    @Override
    protected void initOver() {
        // 开始请求数据
        pullToRefreshViewWeekHot.simulatePullDown();
    }

    /**
     * Highlights the label of curPage and greys the other three. A curPage outside 0 to 3 leaves
     * all colours as they were.
     */
    private void setTextColor() {
        if (curPage == 2) {
            tvNew.setTextColor(getResources().getColor(R.color.selected_color));
            tvWeekHot.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvHot.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvMine.setTextColor(getResources().getColor(R.color.un_selected_color));
        } else if (curPage == 0) {
            tvWeekHot.setTextColor(getResources().getColor(R.color.selected_color));
            tvHot.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvNew.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvMine.setTextColor(getResources().getColor(R.color.un_selected_color));
        } else if (curPage == 1) {
            tvHot.setTextColor(getResources().getColor(R.color.selected_color));
            tvNew.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvWeekHot.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvMine.setTextColor(getResources().getColor(R.color.un_selected_color));
        } else if (curPage == 3) {
			tvMine.setTextColor(getResources().getColor(R.color.selected_color));
			tvWeekHot.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvHot.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvNew.setTextColor(getResources().getColor(R.color.un_selected_color));
		}
    }

	/**
	 * Loads page indexMine of the mine tab, 20 rows per page, with the current mTopicType filter.
	 * A refresh starts even while another request is running: the new request takes a higher
	 * sequence number, so the older response returns at its first check and only the newest
	 * response changes the list, the counter and the flag.
	 */
	private void requestMyTopics(final boolean isSwipeToRefresh) {
		// The per-list flag drops a load-more while a request is still running; a refresh replaces
		// it. The latest request's response resets it, otherwise the list could never load again.
		if (isMineRequesting && !isSwipeToRefresh) {
			return;
		}
		// A refresh hides the empty view because the pull-down header already shows progress; a
		// load-more shows the list's own loading indicator instead.
		if (isSwipeToRefresh) {
			listViewMine.setEmptyViewNone();
		} else {
			listViewMine.setEmptyViewPbLoading();
		}
		isMineRequesting = true;
		// The number is taken before the request and captured by the callbacks. For example, if a
		// load-more holds 4 and a pull-down then takes 5, the load-more's later response sees 4 !=
		// 5 and changes nothing.
		final int seq = ++seqMine;
		HttpGetMyRSTopicList.runTask(mTopicType, indexMine, 20, 0,
				new HttpRequestBaseTask.OnHttpRequestListener<List<ModelRSTopic>>() {
					@Override
					public void responseSuccess(List<ModelRSTopic> models, HttpRequestBaseTask<List<ModelRSTopic>> task) {
						// 设置是否能够加载更多数据
						if (seq != seqMine) {
							return;
						}
						// A full page of 20 rows suggests there are more, so the load-more footer
						// is added; a shorter or empty page removes it and stops paging. For
						// example, 20 rows keep the footer and 7 rows remove it.
						if (models.size() >= 20) {
							listViewMine.addFooterLoadMore();
						} else {
							listViewMine.removeFooterLoadMore();
						}
						// 清除之前的数据
						if (indexMine == 0) {
							// Page 0 replaces the rows and later pages append. For example, a
							// refresh gets 20 rows and indexMine becomes 1; the next load-more
							// asks for page 1 and the list grows to 40.
							mTopicsMine.clear();
						}
						mTopicsMine.addAll(models);
						topicListAdapterMine.notifyDataSetChanged();
						indexMine++;

						// Success ends both loading displays and clears the busy flag, so the next
						// load-more or lazy load can start.
						listViewMine.setEmptyViewEmpty();
						pullToRefreshViewMine.onHeaderRefreshComplete();
						isMineRequesting = false;
					}

					@Override
					public void responseFailed(ModelHttpFailed modelHttpFailed, Object defineTag) {
						if (seq != seqMine) {
							return;
						}
						// Failure and exception take the same path: the retry state is shown, the
						// pull-down header closes and the flag is cleared. indexMine stays as it
						// was, so the next attempt asks for the same page.
						listViewMine.showRefresh();
						listViewMine.setEmptyViewRefresh();
						pullToRefreshViewMine.onHeaderRefreshComplete();
						isMineRequesting = false;
					}

					@Override
					public void responseException(Exception ex, Object defineTag) {
						if (seq != seqMine) {
							return;
						}
						listViewMine.showRefresh();
						listViewMine.setEmptyViewRefresh();
						pullToRefreshViewMine.onHeaderRefreshComplete();
						isMineRequesting = false;

					}

					@Override
					public void responseSuccess(List<ModelRSTopic> result) {

					}
				});
	}

    /**
     * Same flow as requestMyTopics, but through HttpGetAllRSTopicList with 0 as the last argument.
     * The hot and week hot loaders differ from this one only by passing 1 and 2 there and by using
     * their own list, counter, flag and sequence number.
     */
    private void requestNewTopics(final boolean isSwipeToRefresh) {
        if (isNewRequesting && !isSwipeToRefresh) {
            return;
        }
        if (isSwipeToRefresh) {
            listViewNew.setEmptyViewNone();
        } else {
            listViewNew.setEmptyViewPbLoading();
        }
        isNewRequesting = true;
        final int seq = ++seqNew;

        HttpGetAllRSTopicList.runTask(mTopicType, indexNew, 20, 0,
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelRSTopic>>() {
                    @Override
                    public void responseSuccess(List<ModelRSTopic> models, HttpRequestBaseTask<List<ModelRSTopic>> task) {
                        // 设置是否能够加载更多数据
                        if (seq != seqNew) {
                            return;
                        }
                        if (models.size() >= 20) {
                            listViewNew.addFooterLoadMore();
                        } else {
                            listViewNew.removeFooterLoadMore();
                        }
                        // 清除之前的数据
                        if (indexNew == 0) {
                            mTopicsNew.clear();
                        }
                        mTopicsNew.addAll(models);

                        // The finished task is cast to HttpGetAllRSTopicList to read its book
                        // list. The adapter's books are replaced only when that list is non-null
                        // and non-empty, so a response without books leaves the books from an
                        // earlier page in the adapter.
                        HttpGetAllRSTopicList httpGetAllRSTopicList = (HttpGetAllRSTopicList) task;
                        if (httpGetAllRSTopicList.getBooks() != null && httpGetAllRSTopicList.getBooks().size() > 0) {
                            topicListAdapterNew.setBooks(httpGetAllRSTopicList.getBooks());
                        }
                        topicListAdapterNew.notifyDataSetChanged();
                        // The counter advances only here, after the rows are stored, so a dropped
                        // or failed response never skips a page.
                        indexNew++;

                        listViewNew.setEmptyViewEmpty();
                        pullToRefreshViewNew.onHeaderRefreshComplete();
                        isNewRequesting = false;
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed modelHttpFailed, Object defineTag) {
                        if (seq != seqNew) {
                            return;
                        }
                        listViewNew.showRefresh();
                        listViewNew.setEmptyViewRefresh();
                        pullToRefreshViewNew.onHeaderRefreshComplete();
                        isNewRequesting = false;
                    }

                    @Override
                    public void responseException(Exception ex, Object defineTag) {
                        if (seq != seqNew) {
                            return;
                        }
                        listViewNew.showRefresh();
                        listViewNew.setEmptyViewRefresh();
                        pullToRefreshViewNew.onHeaderRefreshComplete();
                        isNewRequesting = false;
                    }

                    @Override
                    public void responseSuccess(List<ModelRSTopic> result) {

                    }
                });
    }

    /**
     * Loader for pager page 1. It sends 1 as the last request argument and handles success,
     * failure and stale responses the same way as the new tab.
     */
    private void requestHotTopics(final boolean isSwipeToRefresh) {
        if (isHotRequesting && !isSwipeToRefresh) {
            return;
        }
        if (isSwipeToRefresh) {
            listViewHot.setEmptyViewNone();
        } else {
            listViewHot.setEmptyViewPbLoading();
        }
        isHotRequesting = true;
        final int seq = ++seqHot;

        HttpGetAllRSTopicList.runTask(mTopicType, indexHot, 20, 1,
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelRSTopic>>() {
                    @Override
                    public void responseSuccess(List<ModelRSTopic> models, HttpRequestBaseTask<List<ModelRSTopic>> task) {
                        // 设置是否能够加载更多数据
                        if (seq != seqHot) {
                            return;
                        }
                        if (models.size() >= 20) {
                            listViewHot.addFooterLoadMore();
                        } else {
                            listViewHot.removeFooterLoadMore();
                        }
                        // 清除之前的数据
                        if (indexHot == 0) {
                            mTopicsHot.clear();
                        }
                        mTopicsHot.addAll(models);
                        HttpGetAllRSTopicList httpGetAllRSTopicList = (HttpGetAllRSTopicList) task;
                        if (httpGetAllRSTopicList.getBooks() != null && httpGetAllRSTopicList.getBooks().size() > 0) {
                            topicListAdapterHot.setBooks(httpGetAllRSTopicList.getBooks());
                        }
                        topicListAdapterHot.notifyDataSetChanged();
                        indexHot++;

                        listViewHot.setEmptyViewEmpty();
                        pullToRefreshViewHot.onHeaderRefreshComplete();
                        isHotRequesting = false;
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed modelHttpFailed, Object defineTag) {
                        if (seq != seqHot) {
                            return;
                        }
                        listViewHot.showRefresh();
                        listViewHot.setEmptyViewRefresh();
                        pullToRefreshViewHot.onHeaderRefreshComplete();
                        isHotRequesting = false;
                    }

                    @Override
                    public void responseException(Exception ex, Object defineTag) {
                        if (seq != seqHot) {
                            return;
                        }
                        listViewHot.showRefresh();
                        listViewHot.setEmptyViewRefresh();
                        pullToRefreshViewHot.onHeaderRefreshComplete();
                        isHotRequesting = false;
                    }

                    @Override
                    public void responseSuccess(List<ModelRSTopic> result) {

                    }
                });
    }

    /**
     * Loader for pager page 0, the one initOver starts. It sends 2 as the last request argument.
     * Its rows sit below the rule header, which this method never changes.
     */
    private void requestWeekHotTopics(final boolean isSwipeToRefresh) {
        if (isWeekHotRequesting && !isSwipeToRefresh) {
            return;
        }
        if (isSwipeToRefresh) {
            listViewWeekHot.setEmptyViewNone();
        } else {
            listViewWeekHot.setEmptyViewPbLoading();
        }
        isWeekHotRequesting = true;
        final int seq = ++seqWeekHot;

        HttpGetAllRSTopicList.runTask(mTopicType, indexWeekHot, 20, 2,
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelRSTopic>>() {
                    @Override
                    public void responseSuccess(List<ModelRSTopic> models, HttpRequestBaseTask<List<ModelRSTopic>> task) {
                        // 设置是否能够加载更多数据
                        if (seq != seqWeekHot) {
                            return;
                        }
                        if (models.size() >= 20) {
                            listViewWeekHot.addFooterLoadMore();
                        } else {
                            listViewWeekHot.removeFooterLoadMore();
                        }
                        // 清除之前的数据
                        if (indexWeekHot == 0) {
                            mTopicsWeekHot.clear();
                        }
                        mTopicsWeekHot.addAll(models);
                        HttpGetAllRSTopicList httpGetAllRSTopicList = (HttpGetAllRSTopicList) task;
                        if (httpGetAllRSTopicList.getBooks() != null && httpGetAllRSTopicList.getBooks().size() > 0) {
                            topicListAdapterWeekHot.setBooks(httpGetAllRSTopicList.getBooks());
                        }
                        topicListAdapterWeekHot.notifyDataSetChanged();
                        indexWeekHot++;

                        listViewWeekHot.setEmptyViewEmpty();
                        pullToRefreshViewWeekHot.onHeaderRefreshComplete();
                        isWeekHotRequesting = false;
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed modelHttpFailed, Object defineTag) {
                        if (seq != seqWeekHot) {
                            return;
                        }
                        listViewWeekHot.showRefresh();
                        listViewWeekHot.setEmptyViewRefresh();
                        pullToRefreshViewWeekHot.onHeaderRefreshComplete();
                        isWeekHotRequesting = false;
                    }

                    @Override
                    public void responseException(Exception ex, Object defineTag) {
                        if (seq != seqWeekHot) {
                            return;
                        }
                        listViewWeekHot.showRefresh();
                        listViewWeekHot.setEmptyViewRefresh();
                        pullToRefreshViewWeekHot.onHeaderRefreshComplete();
                        isWeekHotRequesting = false;
                    }

                    @Override
                    public void responseSuccess(List<ModelRSTopic> result) {

                    }
                });
    }

    /**
     * Shows a small dialog next to the more button with three entries. Each entry opens its own
     * topic list activity and then dismisses the dialog; a touch outside the dialog also closes
     * it.
     */
    private void showMoreOpDialog() {
        final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_4);
        View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.writesns_view_dialog_more_op, null);
        dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tvFavorite = view.findViewById(R.id.tvFavorite);
        TextView tvAttend = view.findViewById(R.id.tvAttend);
        TextView tvDelete = view.findViewById(R.id.tvDelete);

        tvFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivityFrame, ActivityFavoriteRSTopicList.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });

        tvAttend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivityFrame, ActivityAttendRSTopicList.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });

        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivityFrame, ActivityDeleteRSTopicList.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });

        // With gravity TOP|LEFT, the window's x and y are offsets from the top-left corner. y
        // places the dialog 8 dp below the button: the button's top on screen plus its height,
        // minus the status bar height. For example, at density 3 with top 60, height 132 and
        // status bar 72, y = 60 + 132 - 72 + 24 = 144.
        int[] location = new int[2];
        ivMore.getLocationOnScreen(location);
        dialog.getWindow().getAttributes().gravity = Gravity.TOP | Gravity.LEFT;
        int y = (int) (location[1] + ivMore.getHeight() - MethodsUtil.getStatusBarHeight(mActivityFrame) + 8 * MethodsUtil.getScreenDensity());
        dialog.getWindow().getAttributes().y = y;
        // x leaves 122 dp between the dialog's left edge and the right screen edge; on a 1080 px
        // screen at density 3 that is 1080 - 366 = 714.
        int x = (int) (MethodsUtil.getScreenWidth() - 122 * MethodsUtil.getScreenDensity());
        dialog.getWindow().getAttributes().x = x;
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a publish, the mine tab is selected through its label click and scrolled to the
        // top. It is then pulled down 200 ms later through mHandler, which reloads page 0 so the
        // new post can appear.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PUBLISH_TOPIC) {
            // 发布完成
            tvMine.performClick();
            listViewMine.setSelection(0);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullToRefreshViewMine.simulatePullDown();
                }
            }, 200);
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_REPLY_TOPIC && data != null) {
            // topicPos is the index sent by the item click, and a missing extra gives -1 and ends
            // here. The row at that index is then removed from the list of the page that is
            // selected when the result arrives.
            int topicPos = data.getIntExtra("topicPos", -1);
			if (topicPos < 0) {
				return;
			}
			if (curPage == 2) {
				// 新帖子
				mTopicsNew.remove(topicPos);
				topicListAdapterNew.notifyDataSetChanged();
			} else if (curPage == 0) {
				// 一周热帖
				mTopicsWeekHot.remove(topicPos);
				topicListAdapterWeekHot.notifyDataSetChanged();
			} else if (curPage == 1) {
				// 总热帖
				mTopicsHot.remove(topicPos);
				topicListAdapterHot.notifyDataSetChanged();
			} else if (curPage == 3){
				// 我的帖子
				mTopicsMine.remove(topicPos);
				topicListAdapterMine.notifyDataSetChanged();
			}
        }
    }

    /**
     * Shows a dialog as wide as the screen at the bottom edge with two topic types. Both start
     * ActivityPublishRSTopic with REQUEST_CODE_PUBLISH_TOPIC and differ only in the type extra, 0
     * or 1, the same values mTopicType uses for 推书 and 求书.
     */
    private void showWriteTypeDialog() {
        View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.writesns_view_dialog_select_topic_type, null);
        final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
        dialog.addContentView(view, new LinearLayout.LayoutParams(MethodsUtil.getScreenWidth(mActivityFrame), ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(true);

        Button btnCancel = view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView tvTuiShu = view.findViewById(R.id.tvTuiShu);
        tvTuiShu.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_tuishu, 0, 0);
        tvTuiShu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(mActivityFrame, ActivityPublishRSTopic.class);
                intent.putExtra("type", 0);
                startActivityForResult(intent, REQUEST_CODE_PUBLISH_TOPIC);
            }
        });

        TextView tvQiuShu = view.findViewById(R.id.tvQiuShu);
        tvQiuShu.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_qiushu, 0, 0);
        tvQiuShu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(mActivityFrame, ActivityPublishRSTopic.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, REQUEST_CODE_PUBLISH_TOPIC);
            }
        });

        dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        dialog.show();
    }

    /**
     * Shows a dialog 40 dp narrower than the screen and 192 dp tall that lists the three filter
     * titles and marks the current one.
     */
    private void showFilterDialog() {
        final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
        View view = LayoutInflater.from(this).inflate(R.layout.view_dialog_select_system_msg_title, null);
        int width = MethodsUtil.getScreenWidth() - (int) (MethodsUtil.getScreenDensity() * 40);
        int height = (int) (MethodsUtil.getScreenDensity() * 192);
        dialog.addContentView(view, new LinearLayout.LayoutParams(width, height));
        ListView listView = (ListView) view.findViewById(R.id.listView);
        List<String> titles = new ArrayList<String>();
        titles.add("全部");
        titles.add("推书");
        titles.add("求书");
        AdapterSelectSystemMsgTitleList adapter = new AdapterSelectSystemMsgTitleList(titles, mActivityFrame);
        // Marks the title for mTopicType; any value other than -1 and 0 marks the third title.
        if (mTopicType == -1) {
            adapter.setCurTitle("全部");
        } else if (mTopicType == 0) {
            adapter.setCurTitle("推书");
        } else {
            adapter.setCurTitle("求书");
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // List position minus one gives the filter: 0 becomes -1, 1 becomes 0 and 2
                // becomes 1, matching the order in which the titles were added above.
                mTopicType = position - 1;
                // Only the tab shown now is scrolled up and pulled down 100 ms later. The other
                // tabs keep rows fetched under the earlier filter until they are refreshed, and
                // any curPage other than 0, 1 or 2 goes to the mine tab.
                if (curPage == 2) {
                    listViewNew.setSelection(0);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pullToRefreshViewNew.simulatePullDown();
                        }
                    }, 100);
                } else if (curPage == 0) {
                    listViewWeekHot.setSelection(0);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pullToRefreshViewWeekHot.simulatePullDown();
                        }
                    }, 100);
                } else if (curPage == 1) {
                    listViewHot.setSelection(0);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pullToRefreshViewHot.simulatePullDown();
                        }
                    }, 100);
                } else {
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
