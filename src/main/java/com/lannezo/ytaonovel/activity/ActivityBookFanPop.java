/*
 * Shows one book's fan list as a paged load-more list, and tapping a row opens that fan's player
 * home page. requestPlayers is the only loader. initOver calls it for the first page, and the
 * list's load-more callback calls it for each later page. pageIndex and isRequesting carry state
 * between calls. Each successful response appends filtered rows to mItems, which the adapter also
 * holds, and then refreshes the adapter.
 */
package com.lannezo.ytaonovel.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterBookFanPop;
import com.lannezo.ytaonovel.asynctask.HttpGetNovelFanPop;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelNovelFanPop;
import com.lannezo.ytaonovel.model.ModelPlayer;

import java.util.ArrayList;
import java.util.List;

public class ActivityBookFanPop extends ActivityFrame {

    /**
     * Intent extra key for the ModelBook to list. The starter must put one here, because
     * requestPlayers reads its book id without a null check.
     */
    public static final String BOOK = "book";

    private AdapterBookFanPop adapter;
    private LoadMoreListView listView;
    private List<ModelNovelFanPop> mItems;
    // 页面索引
    private int pageIndex;
    private boolean isRequesting;
    private ModelBook mBook;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_player_list);
    }

    @Override
    protected void initValues() {
        mBook = (ModelBook) getIntent().getSerializableExtra(BOOK);
        mItems = new ArrayList<>();
        adapter = new AdapterBookFanPop(mItems, mActivityFrame);
    }

    @Override
    protected void initViews() {
        listView = (LoadMoreListView) findViewById(R.id.listView);
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("粉丝打赏榜");
    }

    @Override
    protected void setListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions at or past mItems.size(), such as the load-more footer row, have no
                // entry, so the click is ignored.
                if (position >= mItems.size()) {
                    return;
                }
                ModelPlayer player = mItems.get(position).getPlayer();
                Intent intent = new Intent(mActivityFrame,
                        ActivityPlayerHomePage.class);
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
                // Scroll callbacks above are unused. Only this one matters, and it fetches the
                // next page through the same flag-guarded path as the first load.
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

    private void requestPlayers() {
        // Drops a call while one request is in flight, so the same pageIndex is never fetched
        // twice in parallel.
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        listView.setEmptyViewPbLoading();
        HttpGetNovelFanPop.runTask(pageIndex, 20, 1, mBook.getBookId(),
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelNovelFanPop>>() {
                    @Override
                    public void responseSuccess(List<ModelNovelFanPop> obj,
                                                HttpRequestBaseTask<List<ModelNovelFanPop>> versionUpdate) {
                        // Skips view updates once the activity is closing. The flag then stays
                        // set, which only blocks loads on a screen that is going away.
                        if (isFinishing()) {
                            return;
                        }
                        // A full page of 20, the count passed as the second argument, means more
                        // may follow, so the load-more footer is shown. A shorter page removes it
                        // and ends paging.
                        if (obj.size() >= 20) {
                            listView.addFooterLoadMore();
                        } else {
                            listView.removeFooterLoadMore();
                        }
                        // Entries whose player id is not positive are skipped. For example, 20
                        // results with 3 such ids add 17 rows, but the footer stays and pageIndex
                        // still advances.
                        for (ModelNovelFanPop modelNovelFanPop : obj) {
                            if (modelNovelFanPop.getPlayer().getId() > 0) {
                                mItems.add(modelNovelFanPop);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        pageIndex++;
                        listView.setEmptyViewEmpty();
                        isRequesting = false;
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
                        // On failure pageIndex is not advanced, so the next load retries the same
                        // page.
                        listView.setEmptyViewRefresh();
                        listView.showRefresh();
                        isRequesting = false;
                    }

                    @Override
                    public void responseException(Exception e, Object obj) {
                        if (isFinishing()) {
                            return;
                        }
                        listView.setEmptyViewRefresh();
                        listView.showRefresh();
                        isRequesting = false;
                    }
                });
    }
}
