/*
 * Lists the users who praised one comment, identified by the COMMENT_ID intent extra, in pages of
 * 20. initOver requests the first page and the load-more callback requests the later ones. Both
 * call requestPlayers, which appends each page to mPlayers (shared by reference with the adapter)
 * and advances pageIndex. Tapping a user opens that user's home page.
 */
package com.lannezo.ytaonovel.audio;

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
import com.lannezo.ytaonovel.audio.http.HttpGetAudioCommentPraiseList;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.model.ModelPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 点赞的人列表列表
 */
public class ActivityAudioCommentPraiseList extends ActivityFrame
{
    public static final String COMMENT_ID = "commentId";

    private LoadMoreListView listView;
    private AdapterPlayerList adapter;
    private List<ModelPlayer> mPlayers;
    private int pageIndex;                                       // 分页页码
    private int commentId; // 评论Id

    @Override
    protected void setMyContentView()
    {
        setContentView(R.layout.bn_activity_player_list);
    }

    @Override
    protected void initValues()
    {
        // Defaults to 0 when the launching intent carries no comment id.
        commentId = getIntent().getIntExtra(COMMENT_ID, 0);

        mPlayers = new ArrayList<>();
        adapter = new AdapterPlayerList(mPlayers, mActivityFrame);
    }

    @Override
    protected void initViews()
    {
        listView = (LoadMoreListView) findViewById(R.id.listView);
    }

    @Override
    protected void setValuesForViews()
    {
        tvTitle.setText("点赞的人");
        // Text shown when the loaded list is empty.
        listView.getTvEmpty().setText("点赞的人未登录或使用的旧版本");
        btnRight.setVisibility(View.GONE);
    }

    @Override
    protected void setListeners()
    {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions past the last user belong to the load-more footer.
                if (position >= mPlayers.size()) {
                    // 加载更多的footer
                    return;
                }

                ModelPlayer player = mPlayers.get(position);

                Intent intent = new Intent(mActivityFrame, ActivityPlayerHomePage.class);
                // The selected ModelPlayer is passed under the literal key "player".
                intent.putExtra("player", player);
                startActivity(intent);
            }
        });

        listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void doLoadData() {
                requestPlayers();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });
    }

    @Override
    protected void setAdapters()
    {
        listView.setAdapter(adapter);
    }

    @Override
    protected void initOver()
    {
        requestPlayers();
    }

    /**
     * Sends pageIndex and a page size of 20 for commentId; the counter only moves forward after a
     * success, so a failed page is asked for again with the same index.
     */
    private void requestPlayers()
    {
        listView.setEmptyViewPbLoading();

        HttpGetAudioCommentPraiseList.runTask(pageIndex, 20,
                commentId, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelPlayer>>() {
                    @Override
                    public void responseSuccess(List<ModelPlayer> result) {
                        listView.setVisibility(View.VISIBLE);

                        // 20 results keep the load-more footer; fewer, such as 7, remove it so no
                        // further page is requested.
                        if (result.size() >= 20) {
                            listView.addFooterLoadMore();
                        } else {
                            listView.removeFooterLoadMore();
                        }

                        // Pages accumulate, so earlier users stay in the list.
                        mPlayers.addAll(result);
                        adapter.notifyDataSetChanged();

                        pageIndex++;

                        listView.setEmptyViewEmpty();
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed failedResult, Object cookie) {
                        // Failure and exception keep the loaded rows and show the refresh state.
                        listView.setEmptyViewRefresh();

                        listView.showRefresh();
                    }

                    @Override
                    public void responseException(Exception e, Object cookie) {
                        listView.setEmptyViewRefresh();

                        listView.showRefresh();
                    }

                    // Left empty; handling is in the one-argument overload above.
                    @Override
                    public void responseSuccess(List<ModelPlayer> result, HttpRequestBaseTask<List<ModelPlayer>> task) {

                    }
                });
    }
}
