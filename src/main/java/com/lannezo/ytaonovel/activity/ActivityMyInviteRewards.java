/*
 * Shows the user's invite rewards in two swipeable tabs: general rewards on page 0 and signing
 * rewards on page 1. Each tab is a LoadMoreListView inside a ViewPager. The general tab loads as
 * soon as setup finishes in initOver; the signing tab is fetched only when it is selected while
 * its list is empty. Both lists page through the server 20 rows at a time. Each success appends
 * rows, advances that tab's page index and keeps a load-more footer only after a full page, while
 * a failure or exception switches the empty view to a refresh state. Page changes slide the
 * indicator image and recolor the two tab labels through setTextColor.
 */
package com.lannezo.ytaonovel.activity;

import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterInviteReward;
import com.lannezo.ytaonovel.adapter.AdapterInviteSignNovelList;
import com.lannezo.ytaonovel.asynctask.HttpGetMyInviteRewards;
import com.lannezo.ytaonovel.asynctask.HttpGetMyInviteSignNovel;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.model.ModelInviteReward;
import com.lannezo.ytaonovel.model.ModelInviteSignNovel;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.ViewPagerUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityMyInviteRewards extends ActivityFrame {

  /**
   * Pager pages in tab order: index 0 holds the general reward list and index 1 the signing list.
   * initViews must add them in this order so the tab clicks and onPageSelected match them.
   */
  private List<View> views;
  private Button btnWithdraw;

  /**
   * Selected tab index, 0 or 1. It starts at 0, so setTextColor highlights the general tab before
   * any page change.
   */
  private int curPage;
  private TextView tvCommon;
  private TextView tvSign;
  private ImageView ivIndicator;
  private ViewPager vpPager;
  private ViewPagerUtil viewPagerUtil;

  private LoadMoreListView mPlayerListView;
  private AdapterInviteReward mPlayerAdapter;
  private List<ModelInviteReward> mPlayers;
  /**
   * Zero-based page to request next for the general list; it rises by one after each successful
   * load.
   */
  private int mPlayerPageIndex;

  private LoadMoreListView mNovelListView;
  private AdapterInviteSignNovelList mNovelAdapter;
  private List<ModelInviteSignNovel> mNovels;
  /**
   * Zero-based page to request next for the signing list; it is reset to 0 in onPageSelected
   * before a first load and rises after each success.
   */
  private int mNovelPageIndex;

  @Override protected void setMyContentView() {
    setContentView(R.layout.bn_activity_my_invite_rewards);
  }

  @Override protected void initValues() {
    views = new ArrayList<View>();
    mPlayers = new ArrayList<ModelInviteReward>();
    mPlayerAdapter = new AdapterInviteReward(mPlayers, mActivityFrame);
    mNovels = new ArrayList<ModelInviteSignNovel>();
    mNovelAdapter = new AdapterInviteSignNovelList(mNovels, mActivityFrame);
  }

  @Override protected void initViews() {
    btnWithdraw = (Button) findViewById(R.id.btnWithdraw);
    vpPager = (ViewPager) findViewById(R.id.vpPager);
    tvCommon = (TextView) findViewById(R.id.tvCommon);
    tvSign = (TextView) findViewById(R.id.tvSign);
    ivIndicator = (ImageView) findViewById(R.id.ivIndicator);

    // Both pages inflate the same layout, so each list is looked up by the same id inside its own
    // inflated view.
    View v = LayoutInflater.from(this).inflate(R.layout.page_invite_rewards, null);
    views.add(v);
    mPlayerListView = (LoadMoreListView) v.findViewById(R.id.listView);

    v = LayoutInflater.from(this).inflate(R.layout.page_invite_rewards, null);
    views.add(v);
    mNovelListView = (LoadMoreListView) v.findViewById(R.id.listView);
  }

  @Override protected void setValuesForViews() {
    tvTitle.setText("我的邀请奖励");
    setTextColor();
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivIndicator.getLayoutParams();
    // The indicator spans half the screen because there are two tabs, which is also why
    // onPageScrolled halves the scroll distance.
    params.width = MethodsUtil.getScreenWidth() / 2;
    ivIndicator.setLayoutParams(params);

    mPlayerListView.getTvEmpty().setText("还没有邀请常规奖励");
    mNovelListView.getTvEmpty().setText("还没有邀请签约奖励");
  }

  @Override protected void setListeners() {
    mPlayerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past the data size are not rewards, such as a load-more footer row, so
        // taps there are ignored.
        if (position >= mPlayers.size()) {
          return;
        }
        ModelInviteReward item = mPlayers.get(position);
        // Reward type 1 opens the book's info and type 2 opens the reward's player home page; any
        // other type does nothing.
        if (item.getRewardType() == 1) {
          BusinessUtil.requestBookInfo(mActivityFrame, item.getBookId());
        } else if (item.getRewardType() == 2) {
          Intent intent = new Intent(mActivityFrame, ActivityPlayerHomePage.class);
          intent.putExtra("player", item.getPlayer());
          startActivity(intent);
        }
      }
    });

    mPlayerListView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
      // Called by the list when it wants more rows; it requests the page at mPlayerPageIndex.
      @Override public void doLoadData() {
        requestPlayers();
      }

      @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
          int totalItemCount) {
      }

      @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
      }
    });

    mNovelListView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
      @Override public void doLoadData() {
        requestNovels();
      }

      @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
          int totalItemCount) {
      }

      @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
      }
    });

    mNovelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The bounds check skips taps on rows that have no novel behind them, such as a footer.
        if (position >= 0 && position < mNovels.size()) {
          ModelInviteSignNovel novel = mNovels.get(position);
          Intent intent = new Intent(mActivityFrame, ActivityWithdrawInviteSignList.class);
          intent.putExtra("bookId", novel.getBookId());
          startActivity(intent);
        }
      }
    });

    viewPagerUtil =
        new ViewPagerUtil(vpPager, views, new ViewPager.OnPageChangeListener() {
          @Override public void onPageScrolled(int position, float positionOffset,
              int positionOffsetPixels) {
            // Move the tab indicator along with the pager scroll
            int disTance =
                positionOffsetPixels / 2 + MethodsUtil.getScreenWidth(mActivityFrame) * position / 2;
            // Example with a 1080-pixel screen: position 0 dragged 540 pixels gives 270, and
            // settling on position 1 gives 0 + 540 = 540. Before Honeycomb, View.setX does not
            // exist, so the indicator is moved through its left margin instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
              LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivIndicator.getLayoutParams();
              params.setMargins(disTance, 0, 0, 0);
              ivIndicator.setLayoutParams(params);
            } else {
              ivIndicator.setX(disTance);
            }
          }

          @Override public void onPageSelected(int position) {
            curPage = position;
            setTextColor();
            // A tab loads only when it is shown with no rows. It then resets its page index to 0
            // and requests, which also retries a general tab whose first load failed.
            if (position == 1) {
              if (mNovels.size() == 0) {
                mNovelPageIndex = 0;
                requestNovels();
              }
            } else if (position == 0) {
              if (mPlayers.size() == 0) {
                mPlayerPageIndex = 0;
                requestPlayers();
              }
            }
          }

          @Override public void onPageScrollStateChanged(int state) {
          }
        });

    tvCommon.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        vpPager.setCurrentItem(0);
      }
    });

    tvSign.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        vpPager.setCurrentItem(1);
      }
    });

    btnWithdraw.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Intent intent = new Intent(mActivityFrame, ActivityApplyWithdrawMoney.class);
        startActivity(intent);
      }
    });

    btnRight.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Intent intent = new Intent(mActivityFrame, ActivityInviteRewardRule.class);
        startActivity(intent);
      }
    });
  }

  @Override protected void setAdapters() {
    mPlayerListView.setAdapter(mPlayerAdapter);
    mNovelListView.setAdapter(mNovelAdapter);
  }

  @Override protected void initOver() {
    // Only the general tab is fetched at startup; the signing tab waits for onPageSelected.
    requestPlayers();
  }

  private void requestPlayers() {
    // Puts the empty view into its loading state while the request runs.
    mPlayerListView.setEmptyViewPbLoading();
    // Requests page mPlayerPageIndex with a page size of 20. The results are handled in the
    // one-argument responseSuccess, and the two-argument overload does nothing here.
    HttpGetMyInviteRewards.runTask(mPlayerPageIndex, 20, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelInviteReward>>() {
      @Override public void responseSuccess(List<ModelInviteReward> result,
          HttpRequestBaseTask<List<ModelInviteReward>> task) {
      }

      @Override public void responseSuccess(List<ModelInviteReward> result) {
        mPlayerListView.setVisibility(View.VISIBLE);
        // A full page of 20 means more rows may exist, so the load-more footer is kept; a shorter
        // page, including zero rows, removes it. Example: 20 rows keep the footer, 7 rows remove
        // it.
        if (result.size() >= 20) {
          mPlayerListView.addFooterLoadMore();
        } else {
          mPlayerListView.removeFooterLoadMore();
        }
        mPlayers.addAll(result);
        mPlayerAdapter.notifyDataSetChanged();
        // The index advances only on success, so after a failure the same page is requested again.
        mPlayerPageIndex++;
        mPlayerListView.setEmptyViewEmpty();
      }

      @Override public void responseFailed(ModelHttpFailed failed, Object extra) {
        // On failure the empty view offers a refresh, and the page index stays unchanged.
        mPlayerListView.setEmptyViewRefresh();
        mPlayerListView.showRefresh();
      }

      @Override public void responseException(Exception e, Object extra) {
        mPlayerListView.setEmptyViewRefresh();
        mPlayerListView.showRefresh();
      }
    });
  }

  private void requestNovels() {
    mNovelListView.setEmptyViewPbLoading();
    HttpGetMyInviteSignNovel.runTask(mNovelPageIndex, 20, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelInviteSignNovel>>() {
      // Signing results arrive through this two-argument overload, and the one-argument one below
      // is empty. Paging matches requestPlayers: 20 rows per page, with the footer kept only after
      // a full page.
      @Override public void responseSuccess(List<ModelInviteSignNovel> result,
          HttpRequestBaseTask<List<ModelInviteSignNovel>> task) {
        if (result.size() >= 20) {
          mNovelListView.addFooterLoadMore();
        } else {
          mNovelListView.removeFooterLoadMore();
        }
        mNovels.addAll(result);
        mNovelAdapter.notifyDataSetChanged();
        mNovelPageIndex++;
        mNovelListView.setEmptyViewEmpty();
      }

      @Override public void responseSuccess(List<ModelInviteSignNovel> result) {
      }

      @Override public void responseFailed(ModelHttpFailed failed, Object extra) {
        mNovelListView.setEmptyViewRefresh();
        mNovelListView.showRefresh();
      }

      @Override public void responseException(Exception e, Object extra) {
        mNovelListView.setEmptyViewRefresh();
        mNovelListView.showRefresh();
      }
    });
  }

  private void setTextColor() {
    // Highlights the label matching curPage and dims the other; any other value leaves both colors
    // unchanged.
    if (curPage == 1) {
      tvSign.setTextColor(getResources().getColor(R.color.selected_color));
      tvCommon.setTextColor(getResources().getColor(R.color.un_selected_color));
    } else if (curPage == 0) {
      tvSign.setTextColor(getResources().getColor(R.color.un_selected_color));
      tvCommon.setTextColor(getResources().getColor(R.color.selected_color));
    }
  }
}
