/*
 * Lists the players who favorited one book list, identified by an int id from the intent, 20 per
 * page with a load-more footer. requestPlayers fetches page pageIndex, appends the rows to
 * mPlayers, which the adapter shares, and advances pageIndex only on success. initOver loads the
 * first page and the list's load-more callback loads the later ones. Tapping a row opens that
 * player's home page.
 */
package com.lannezo.ytaonovel.booklist;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.activity.ActivityPlayerHomePage;
import com.lannezo.ytaonovel.adapter.AdapterPlayerList;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.model.ModelPlayer;

import java.util.ArrayList;
import java.util.List;

public class ActivityBLFavoritePlayerList extends ActivityFrame {

    /**
     * Intent extra key for the book list id; without the extra the id falls back to 0.
     */
    public static final String BL_ID = "blId";

    private LoadMoreListView listView;

    private int blId;
    private List<ModelPlayer> mPlayers;
    private AdapterPlayerList adapter;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_player_list);
    }

    @Override
    protected void initValues() {
        blId = getIntent().getIntExtra(BL_ID, 0);
        mPlayers = new ArrayList<ModelPlayer>();
        adapter = new AdapterPlayerList(mPlayers, mActivityFrame);
    }

    @Override
    protected void initViews() {
        listView = (LoadMoreListView) findViewById(R.id.listView);
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("收藏的人");
        listView.getTvEmpty().setText("还没有人收藏");
    }

    @Override
    protected void setListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Positions at or past the data, such as a footer row, open nothing.
                if (position >= mPlayers.size())
                    return;
                final ModelPlayer player = mPlayers.get(position);
                Intent intent = new Intent(mActivityFrame,
                        ActivityPlayerHomePage.class);
                // The tapped player model travels to the home page under the key player.
                intent.putExtra("player", player);
                startActivity(intent);
            }
        });

        listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void doLoadData() {
                requestPlayers();
            }
        });
    }

    @Override
    protected void setAdapters() {
        listView.setAdapter(adapter);
    }

    @Override
    protected void initOver() {
        requestPlayers();
    }

    /**
     * Next zero-based page to request; it moves only after a success, so a failed load retries the
     * same page.
     */
    private int pageIndex;
    private int sns;

    private void requestPlayers() {
        listView.setEmptyViewPbLoading();
        HttpGetBLFavoritePlayerList.runTask(blId, pageIndex, 20,
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelPlayer>>() {

                    // Left empty; the result is handled in the two-argument overload below.
                    @Override
                    public void responseSuccess(List<ModelPlayer> result) {

                    }

                    @Override
                    public void responseSuccess(List<ModelPlayer> result,
                            HttpRequestBaseTask<List<ModelPlayer>> task) {
                        listView.setVisibility(View.VISIBLE);
                        // 20 matches the page size sent with the request; a full page keeps the
                        // footer, a short one removes it, so 45 players load as 20, 20, then 5.
                        if (result.size() >= 20) {
                            listView.addFooterLoadMore();
                        } else {
                            listView.removeFooterLoadMore();
                        }
                        // Rows are appended as returned, with no check for duplicates.
                        mPlayers.addAll(result);
                        adapter.notifyDataSetChanged();
                        pageIndex++;
                        listView.setEmptyViewEmpty();
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed error,
                            Object tag) {
                        // Switches to the refresh state with pageIndex unchanged, so the next try
                        // asks for the same page.
                        listView.setEmptyViewRefresh();
                        listView.showRefresh();
                    }

                    @Override
                    public void responseException(Exception e, Object tag) {
                        listView.setEmptyViewRefresh();
                        listView.showRefresh();
                    }
                });
    }
}
