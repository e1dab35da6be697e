/*
 * Lists the people the user has invited, fetched 20 at a time into a LoadMoreListView, and opens a
 * player's home page when a row is tapped. initOver requests the first page, and each later
 * request comes from the list's load-more callback. Every request uses pageIndex and advances it
 * only on success. A full page of 20 keeps the load-more footer while a shorter one removes it,
 * and a failure or exception switches the empty view to a refresh state.
 */
package com.lannezo.ytaonovel.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterPlayerList;
import com.lannezo.ytaonovel.asynctask.HttpGetMyInviteUsers;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.model.ModelPlayer;

import java.util.ArrayList;
import java.util.List;

public class ActivityMyInviteUsers extends ActivityFrame {

  private List<ModelPlayer> mPlayers;
  private AdapterPlayerList adapter;

  /**
   * Zero-based page to request next; it starts at 0 and rises by one per successful load.
   */
  private int pageIndex;
  private LoadMoreListView listView;

  @Override protected void setMyContentView() {
    setContentView(R.layout.bn_activity_my_invite_users);
  }

  @Override protected void initValues() {
    mPlayers = new ArrayList<ModelPlayer>();
    adapter = new AdapterPlayerList(mPlayers, mActivityFrame);
  }

  @Override protected void initViews() {
    listView = (LoadMoreListView) findViewById(R.id.listView);
  }

  @Override protected void setValuesForViews() {
    tvTitle.setText("我邀请的人");
    listView.getTvEmpty().setText("还没有邀请过朋友");

    // This screen has no action for the title bar's right button, so it is hidden.
    btnRight.setVisibility(View.GONE);
  }

  @Override protected void setListeners() {
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past the data size, such as a footer row, have no player, so taps there
        // are ignored.
        if (position >= mPlayers.size()) {
          return;
        }
        ModelPlayer player = mPlayers.get(position);
        Intent intent = new Intent(mActivityFrame, ActivityPlayerHomePage.class);
        intent.putExtra("player", player);
        startActivity(intent);
      }
    });

    listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
      @Override public void doLoadData() {
        requestPlayers();
      }

      @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
          int totalItemCount) {
      }

      @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
      }
    });
  }

  @Override protected void setAdapters() {
    listView.setAdapter(adapter);
  }

  @Override protected void initOver() {
    requestPlayers();
  }

  private void requestPlayers() {
    listView.setEmptyViewPbLoading();
    // The results are handled in the one-argument responseSuccess; the two-argument overload is
    // left empty.
    HttpGetMyInviteUsers.runTask(pageIndex, 20, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelPlayer>>() {
      @Override public void responseSuccess(List<ModelPlayer> result,
          HttpRequestBaseTask<List<ModelPlayer>> task) {
      }

      @Override public void responseSuccess(List<ModelPlayer> result) {
        listView.setVisibility(View.VISIBLE);
        // Example: 20 rows keep the footer, so the next scroll asks for the following page; 12
        // rows remove it and end paging.
        if (result.size() >= 20) {
          listView.addFooterLoadMore();
        } else {
          listView.removeFooterLoadMore();
        }
        mPlayers.addAll(result);
        adapter.notifyDataSetChanged();
        pageIndex++;
        listView.setEmptyViewEmpty();
      }

      @Override public void responseFailed(ModelHttpFailed failed, Object extra) {
        listView.setEmptyViewRefresh();
        listView.showRefresh();
      }

      @Override public void responseException(Exception e, Object extra) {
        listView.setEmptyViewRefresh();
        listView.showRefresh();
      }
    });
  }
}
