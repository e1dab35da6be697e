/*
 * Shows two fan rankings for one book in a two-page ViewPager: a buy list on page 0 and a reward
 * list on page 1. Each is a load-more list whose rows open the fan's player home page. The tvBuy
 * and tvReward tabs switch pages, and an indicator bar half the screen wide follows the pager
 * while it scrolls. Each list has its own items, adapter, page index and in-flight flag, so
 * requestBuyPlayers and requestRewardPlayers load independently. The buy list loads in initOver,
 * and the reward list loads the first time its page is selected.
 */
package com.lannezo.ytaonovel.activity;

import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterBookFanPop;
import com.lannezo.ytaonovel.adapter.AdapterBookFanPopBuy;
import com.lannezo.ytaonovel.asynctask.HttpGetNovelFanPop;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelNovelFanPop;
import com.lannezo.ytaonovel.model.ModelPlayer;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.ViewPagerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 粉丝贡献榜
 */
public class ActivityBookFanPopSign extends ActivityFrame {

    /**
     * Intent extra key for the ModelBook whose id both requests send. It must be present.
     */
    public static final String BOOK = "book";
    /**
     * Intent extra key for an int that is passed only to the buy adapter. It falls back to 0 when
     * absent.
     */
    public static final String BOOK_USER_ID = "bookUserId";

    private ViewPagerUtil viewPagerUtil;

    private TextView tvBuy;
    private TextView tvReward;
    private ImageView ivIndicator;

    private ViewPager vpPager;
    /**
     * Pages in order: index 0 holds the buy list and index 1 the reward list, matching curPage,
     * the tab handlers and setTextColor.
     */
    private List<View> views;

    /**
     * Starts at 0, so the first setTextColor call highlights the buy tab.
     */
    private int curPage;//当前viewPager选中的页数

    private LoadMoreListView listViewBuy;//购买榜
    private LoadMoreListView listViewReward;//打赏榜

    private AdapterBookFanPopBuy adapterBuy;
    private AdapterBookFanPop adapterReward;

    private ModelBook mBook;
    private int mBookUserId;
    private List<ModelNovelFanPop> mItemsBuy;
    private List<ModelNovelFanPop> mItemsReward;
    // 页面索引
    private int pageIndexReward;
    private int pageIndexBuy;
    /**
     * Each list has its own guard, so one list can load while the other is still requesting.
     */
    private boolean isRewardRequesting;
    private boolean isBuyRequesting;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_book_fan_sign);
    }

    @Override
    protected void initValues() {
        views = new ArrayList<View>();
        mBook = (ModelBook) getIntent().getSerializableExtra(BOOK);
        mBookUserId = getIntent().getIntExtra(BOOK_USER_ID, 0);
        mItemsBuy = new ArrayList<>();
        adapterBuy = new AdapterBookFanPopBuy(mItemsBuy, mActivityFrame);
        adapterBuy.setBookUserId(mBookUserId);

        mItemsReward = new ArrayList<>();
        adapterReward = new AdapterBookFanPop(mItemsReward, mActivityFrame);
    }

    @Override
    protected void initViews() {
        tvBuy = (TextView) findViewById(R.id.tvBuy);
        tvReward = (TextView) findViewById(R.id.tvReward);
        vpPager = (ViewPager) findViewById(R.id.vpPager);
        ivIndicator = (ImageView) findViewById(R.id.ivIndicator);

        // Both pages inflate the same layout, so each listView id is looked up inside its own
        // inflated page rather than through the activity.
        View buyPager = LayoutInflater.from(this).inflate(R.layout.pager_book_fan_pop, null);
        views.add(buyPager);
        listViewBuy = (LoadMoreListView) buyPager.findViewById(R.id.listView);

        View rewardPager = LayoutInflater.from(this).inflate(R.layout.pager_book_fan_pop, null);
        views.add(rewardPager);
        listViewReward = (LoadMoreListView) rewardPager.findViewById(R.id.listView);
    }


    @Override
    protected void setValuesForViews() {
        tvTitle.setText("粉丝贡献榜");
        setTextColor();
        /*viewpager指上条*/
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivIndicator.getLayoutParams();
        // Half the screen width, one slot per tab. onPageScrolled slides the bar across these two
        // halves.
        params.width = MethodsUtil.getScreenWidth() / 2;
        ivIndicator.setLayoutParams(params);
    }


    @Override
    protected void setListeners() {
        // ViewPagerUtil receives the pager, the two pages and this listener. The listener keeps
        // curPage, tab colors and lazy loading in step with the pager.
        viewPagerUtil = new ViewPagerUtil(vpPager, views, new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                curPage = arg0;
                setTextColor();
                // A list is fetched on selection only while it holds no rows, and its page index
                // is reset to 0 first. For example, the reward page stays empty until its first
                // selection, so the first swipe to page 1 loads its page 0.
                if (arg0 == 0) {
                    if (mItemsBuy.size() == 0) {
                        pageIndexBuy = 0;
                        requestBuyPlayers();
                    }
                } else if (arg0 == 1) {
                    if (mItemsReward.size() == 0) {
                        pageIndexReward = 0;
                        requestRewardPlayers();
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // arg2 is the scroll's pixel offset, halved because the bar is half the screen
                // wide. Example: if getScreenWidth(mActivityFrame) returns 1080, page 0 dragged
                // 540 pixels gives 270, and page 1 at rest gives 540, the right half.
                int left = arg2 / 2 + MethodsUtil.getScreenWidth(mActivityFrame) * arg0 / 2;
                // View.setX does not exist before Honeycomb, so older systems move the bar through
                // its left margin instead.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                    RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) ivIndicator.getLayoutParams();
                    mParams.setMargins(left, 0, 0, 0);
                    ivIndicator.setLayoutParams(mParams);
                } else {
                    ivIndicator.setX(left);
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        tvBuy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping a tab only changes the page. Colors and loading then follow from
                // onPageSelected.
                vpPager.setCurrentItem(0);
            }
        });

        tvReward.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                vpPager.setCurrentItem(1);
            }
        });

        listViewBuy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Rejects positions outside mItemsBuy, such as the load-more footer row.
                if (position >= mItemsBuy.size() || position < 0) {
                    return;
                }
                ModelPlayer player = mItemsBuy.get(position).getPlayer();
                Intent intent = new Intent(mActivityFrame,
                        ActivityPlayerHomePage.class);
                intent.putExtra("player", player);
                startActivity(intent);
            }
        });
        // Only doLoadData does work here, and it fetches the next buy page.
        listViewBuy.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void doLoadData() {
                requestBuyPlayers();
            }
        });
        // Same click handling as the buy list, checked against mItemsReward.
        listViewReward.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (position >= mItemsReward.size() || position < 0) {
                    return;
                }
                ModelPlayer player = mItemsReward.get(position).getPlayer();
                Intent intent = new Intent(mActivityFrame,
                        ActivityPlayerHomePage.class);
                intent.putExtra("player", player);
                startActivity(intent);
            }
        });
        listViewReward.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void doLoadData() {
                requestRewardPlayers();
            }
        });
    }

    @Override
    protected void setAdapters() {
        listViewBuy.setAdapter(adapterBuy);
        listViewReward.setAdapter(adapterReward);
    }

    @Override
    protected void initOver() {
        // Only the buy list loads at start, because page 0 is shown first. The reward list waits
        // for onPageSelected.
        requestBuyPlayers();
    }


    /**
     * Loads the next buy page. It is skipped while a buy request is already running.
     */
    private void requestBuyPlayers() {
        if (isBuyRequesting) {
            return;
        }
        isBuyRequesting = true;
        listViewBuy.setEmptyViewPbLoading();
        // The third argument 0 is the only request difference from requestRewardPlayers, which
        // sends 1.
        HttpGetNovelFanPop.runTask(pageIndexBuy, 20, 0, mBook.getBookId(),
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelNovelFanPop>>() {
                    @Override
                    public void responseSuccess(List<ModelNovelFanPop> obj,
                                                HttpRequestBaseTask<List<ModelNovelFanPop>> versionUpdate) {
                        if (isFinishing()) {
                            return;
                        }
                        // Getting the 20 rows requested keeps the load-more footer, and fewer
                        // removes it.
                        if (obj.size() >= 20) {
                            listViewBuy.addFooterLoadMore();
                        } else {
                            listViewBuy.removeFooterLoadMore();
                        }
                        // Rows whose player id is not positive are dropped, yet pageIndexBuy still
                        // advances. For example, 20 rows with 2 such ids add 18 and keep the
                        // footer.
                        for (ModelNovelFanPop modelNovelFanPop : obj) {
                            if (modelNovelFanPop.getPlayer().getId() > 0) {
                                mItemsBuy.add(modelNovelFanPop);
                            }
                        }
                        adapterBuy.notifyDataSetChanged();
                        pageIndexBuy++;
                        listViewBuy.setEmptyViewEmpty();
                        isBuyRequesting = false;
                    }

                    @Override
                    public void responseSuccess(List<ModelNovelFanPop> obj) {
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed failed,
                                               Object obj) {
                        // When the activity is finishing nothing is touched and isBuyRequesting
                        // stays true, which blocks further loads on the closing screen.
                        if (isFinishing()) {
                            return;
                        }
                        listViewBuy.setEmptyViewRefresh();
                        listViewBuy.showRefresh();
                        // Clearing the flag lets a refresh retry the same pageIndexBuy, which only
                        // advances on success.
                        isBuyRequesting = false;
                    }

                    @Override
                    public void responseException(Exception e, Object obj) {
                        if (isFinishing()) {
                            return;
                        }
                        listViewBuy.setEmptyViewRefresh();
                        listViewBuy.showRefresh();
                        isBuyRequesting = false;
                    }
                });
    }

    /**
     * Loads the next reward page with the same steps as requestBuyPlayers, using the reward list,
     * items, page index and flag.
     */
    private void requestRewardPlayers() {
        if (isRewardRequesting) {
            return;
        }
        isRewardRequesting = true;
        listViewReward.setEmptyViewPbLoading();
        HttpGetNovelFanPop.runTask(pageIndexReward, 20, 1, mBook.getBookId(),
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelNovelFanPop>>() {
                    @Override
                    public void responseSuccess(List<ModelNovelFanPop> obj,
                                                HttpRequestBaseTask<List<ModelNovelFanPop>> versionUpdate) {
                        if (isFinishing()) {
                            return;
                        }
                        if (obj.size() >= 20) {
                            listViewReward.addFooterLoadMore();
                        } else {
                            listViewReward.removeFooterLoadMore();
                        }
                        // Same player id filter as the buy list. Skipped rows still count toward
                        // the page that advances pageIndexReward.
                        for (ModelNovelFanPop modelNovelFanPop : obj) {
                            if (modelNovelFanPop.getPlayer().getId() > 0) {
                                mItemsReward.add(modelNovelFanPop);
                            }
                        }
                        adapterReward.notifyDataSetChanged();
                        pageIndexReward++;
                        listViewReward.setEmptyViewEmpty();
                        isRewardRequesting = false;
                    }

                    @Override
                    public void responseSuccess(List<ModelNovelFanPop> obj) {
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed failed,
                                               Object obj) {
                        if (isFinishing()) {
                            return;
                        }
                        listViewReward.setEmptyViewRefresh();
                        listViewReward.showRefresh();
                        isRewardRequesting = false;
                    }

                    @Override
                    public void responseException(Exception e, Object obj) {
                        if (isFinishing()) {
                            return;
                        }
                        listViewReward.setEmptyViewRefresh();
                        listViewReward.showRefresh();
                        // The reward flag is cleared so a refresh can retry the same
                        // pageIndexReward.
                        isRewardRequesting = false;
                    }
                });
    }


    /**
     * Only positions 0 and 1 change colors: the selected tab gets selected_color and the other
     * gets un_selected_color.
     */
    private void setTextColor() {
        if (curPage == 0) {
            tvBuy.setTextColor(getResources().getColor(R.color.selected_color));
            tvReward.setTextColor(getResources().getColor(R.color.un_selected_color));
        } else if (curPage == 1) {
            tvBuy.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvReward.setTextColor(getResources().getColor(R.color.selected_color));
        }
    }
}
