/*
 * Shows the users who praised one book list, identified by the blId intent extra, loading them 20
 * at a time. initOver makes the first request, and the load-more footer makes each further one.
 * Each successful page is appended and advances pageIndex. A failure switches the empty view to a
 * refresh prompt. Tapping a row opens that player's home page.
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

/**
 * 点赞书单的用户列表
 */
public class ActivityBLPraisePlayerList extends ActivityFrame {

    /**
     * Intent extra key for the book list id; if the extra is absent, blId defaults to 0.
     */
    public static final String BL_ID = "blId";

    private LoadMoreListView listView;
    private List<ModelPlayer> mPlayers;
    private AdapterPlayerList adapter;
    /**
     * Next page to request, starting at 0; it is advanced only on success, so a failed page is
     * retried with the same index.
     */
    private int pageIndex;
    private int sns;
    private int blId;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_player_list);
    }

    @Override
    protected void initValues() {
        blId = getIntent().getIntExtra(BL_ID, 0);
        mPlayers = new ArrayList<>();
        adapter = new AdapterPlayerList(mPlayers, mActivityFrame);
    }

    @Override
    protected void initViews() {
        listView = (LoadMoreListView) findViewById(R.id.listView);
    }

    @Override
    protected void setValuesForViews() {
        // tvTitle comes from ActivityFrame; the empty text set here is what users see when no one
        // has praised the list.
        tvTitle.setText("点赞的人");
        listView.getTvEmpty().setText("还没有人点赞");
    }

    @Override
    protected void setListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // There is no header, so positions map directly to mPlayers; footer positions at
                // or beyond the size are ignored.
                if (position >= mPlayers.size())
                    return;
                ModelPlayer player = mPlayers.get(position);
                Intent intent = new Intent(mActivityFrame, ActivityPlayerHomePage.class);
                intent.putExtra("player", player);
                startActivity(intent);
            }
        });

        listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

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

    private void requestPlayers(){
        // Shows the loading state in the empty view while the page is fetched.
        listView.setEmptyViewPbLoading();
        HttpGetBLPraisePlayerList.runTask(blId, pageIndex, 20, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelPlayer>>() {
            @Override
            public void responseSuccess(List<ModelPlayer> result) {

            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object extras) {
                // The failed page is not skipped; the refresh affordance lets the user request the
                // same pageIndex again.
                listView.setEmptyViewRefresh();
                listView.showRefresh();
            }

            @Override
            public void responseException(Exception e, Object extras) {
                listView.setEmptyViewRefresh();
                listView.showRefresh();
            }

            @Override
            public void responseSuccess(List<ModelPlayer> result, HttpRequestBaseTask<List<ModelPlayer>> task) {
                listView.setVisibility(View.VISIBLE);
                // A full page of 20 implies more may follow and shows the footer; for example, 13
                // results remove it and end paging.
                if(result.size() >= 20){
                    listView.addFooterLoadMore();
                }else{
                    listView.removeFooterLoadMore();
                }
                mPlayers.addAll(result);
                adapter.notifyDataSetChanged();
                pageIndex++;
                // Once the data has loaded, the empty view shows its "还没有人点赞" text instead of the
                // loading indicator.
                listView.setEmptyViewEmpty();
            }
        });
    }
}
