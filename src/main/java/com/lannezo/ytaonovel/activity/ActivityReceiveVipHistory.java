/*
 * Shows a paged list of VIP memberships received as gifts, filtered by the type passed in the
 * intent, and opens a player's home page when a row is tapped. The ActivityFrame hooks build the
 * adapter over mItems, bind it to the LoadMoreListView and send the first request in initOver.
 * Later pages are fetched when the list's load-more callback calls requestHistory. Each successful
 * response appends to mItems, advances pageIndex and decides whether the load-more footer stays,
 * so mItems and pageIndex together track how far the history has been read.
 */
package com.lannezo.ytaonovel.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterReceiveVipList;
import com.lannezo.ytaonovel.asynctask.HttpGetReceiveVipHistory;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.model.ModelBuyVipHistory;
import com.lannezo.ytaonovel.model.ModelPlayer;

import java.util.ArrayList;
import java.util.List;

public class ActivityReceiveVipHistory extends ActivityFrame {
    public static final String VIP_TYPE = "type";
    private LoadMoreListView listView;
    private AdapterReceiveVipList adapter;
    private List<ModelBuyVipHistory> mItems;
    /**
     * Zero-based page to request next, starting at 0; it is advanced only after a successful
     * response, so the next request after a failure asks for the same page again.
     */
    private int pageIndex;
    private int type;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_my_invite_users);
    }

    @Override
    protected void initValues() {
        // Defaults to 1 when the extra is absent; the same value is passed to the adapter and to
        // every server request.
        type = getIntent().getIntExtra(VIP_TYPE,1);
        mItems = new ArrayList<>();
        adapter = new AdapterReceiveVipList(mItems,mActivityFrame);
        adapter.setType(type);
    }

    @Override
    protected void initViews() {
        listView = findViewById(R.id.listView);
    }

    @Override
    protected void setValuesForViews() {
        // Types 1 to 3 each get their own title; any other value leaves tvTitle unchanged.
        if(type == 1){
            tvTitle.setText("特权会员受赠记录");
        }else if(type == 2){
            tvTitle.setText("读书会员受赠记录");
        }else if(type == 3){
            tvTitle.setText("听书会员受赠记录");
        }

        listView.getTvEmpty().setText("还没有受赠记录");
        btnRight.setVisibility(View.GONE);
    }

    @Override
    protected void setListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                //最后一项是footer
                if (pos >= mItems.size()) {
                    return;
                }
                ModelPlayer player = mItems.get(pos).getPlayer();
                Intent intent = new Intent(mActivityFrame, ActivityPlayerHomePage.class);
                intent.putExtra("player", player);
                startActivity(intent);

            }
        });

        listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
            }

            @Override
            public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void doLoadData() {
                requestHistory();
            }
        });
    }

    @Override
    protected void setAdapters() {
        listView.setAdapter(adapter);
    }

    @Override
    protected void initOver() {
        requestHistory();
    }

    private void requestHistory() {
        listView.setEmptyViewPbLoading();
        // Requests a page of 20 records of the current type; the same 20 is the threshold below
        // for deciding whether more pages may exist.
        HttpGetReceiveVipHistory.runTask(pageIndex, 20,type,new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBuyVipHistory>>() {
            @Override
            public void responseSuccess(List<ModelBuyVipHistory> models) {

            }

            @Override
            public void responseSuccess(List<ModelBuyVipHistory> models, HttpRequestBaseTask<List<ModelBuyVipHistory>> task) {
                listView.setVisibility(View.VISIBLE);
                //若返回的结果个数达到请求个数，则显示LoadMore，否则不显示
                if (models.size() >= 20) {
                    listView.addFooterLoadMore();
                } else {
                    listView.removeFooterLoadMore();
                }

                mItems.addAll(models);

                adapter.notifyDataSetChanged();
                pageIndex++;
                listView.setEmptyViewEmpty();
            }

            @Override
            public void responseFailed(ModelHttpFailed models, Object object) {
                // On failure the list keeps its items and pageIndex, and the empty view switches
                // to a refresh state.
                listView.setEmptyViewRefresh();
                listView.showRefresh();
            }

            @Override
            public void responseException(Exception e, Object object) {
                listView.setEmptyViewRefresh();
                listView.showRefresh();
            }
        });
    }


}
