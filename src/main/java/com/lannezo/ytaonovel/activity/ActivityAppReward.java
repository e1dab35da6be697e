/*
 * Shows a list of apps offered for a coin reward and lets the user claim the reward for one of
 * them. requestApps loads the list through HttpGetRewardAppList, drops the entry whose package
 * name equals this app's own, and refreshes the adapter; the load-more callback repeats the same
 * full reload. startAppRewardRequest posts a JSON claim and, on success, marks the app as received
 * and triggers a coin balance refresh. mHttpAddAppRewardHistory tracks the single live claim, so
 * cancelled or outdated callbacks are ignored.
 */
package com.lannezo.ytaonovel.activity;

import android.content.DialogInterface;
import android.widget.AbsListView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterAppReward;
import com.lannezo.ytaonovel.asynctask.HttpAddAppRewardHistory;
import com.lannezo.ytaonovel.asynctask.HttpGetCoinInfo;
import com.lannezo.ytaonovel.asynctask.HttpGetRewardAppList;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelAppReward;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.PackageUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ActivityAppReward extends ActivityFrame {

    private TextView tvPrompt;
    private LoadMoreListView listView;

    /**
     * Backs the adapter directly; requestApps clears and refills this same list instance instead
     * of replacing it.
     */
    private List<ModelAppReward> items;
    private AdapterAppReward adapter;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_app_reward);
    }

    @Override
    protected void initValues() {
        items = new ArrayList<>();
        adapter = new AdapterAppReward(items, mActivityFrame);
    }

    @Override
    protected void initViews() {
        tvPrompt = (TextView) findViewById(R.id.tvPrompt);
        listView = (LoadMoreListView) findViewById(R.id.listView);
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("安装APP免费领阅币");
        tvPrompt.setText("安装一个APP可领取20阅币，每个手机同一个APP只能领取一次");
    }

    @Override
    protected void setAdapters() {
        listView.setAdapter(adapter);
    }

    @Override
    protected void initOver() {
        requestApps();
    }

    private void requestApps() {
        // Shows the loading state in the empty view until a response arrives.
        listView.setEmptyViewPbLoading();
        HttpGetRewardAppList.runTask(
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelAppReward>>() {
                    @Override
                    public void responseSuccess(List<ModelAppReward> data) {

                    }

                    @Override
                    public void responseSuccess(List<ModelAppReward> data, HttpRequestBaseTask<List<ModelAppReward>> mCurrentTask) {
                        if (isFinishing()) return;
                        // Each success replaces the whole list, so repeated loads never append
                        // duplicates.
                        items.clear();
                        for (ModelAppReward item : data) {
                            // Entries with a null package name are kept; only the one that matches
                            // this app's own package is skipped.
                            if (item.getPkgName() != null &&
                                    item.getPkgName().equals(PackageUtil.getPackageName(mActivityFrame))) {
                                // 去除自己
                            } else {
                                items.add(item);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // The empty view switches to its empty state only after the list is
                        // filled, so it is seen only when nothing is left, for example when the
                        // server list held just this app.
                        listView.setEmptyViewEmpty();
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed statusFailed, Object obj) {
                        if (isFinishing()) return;
                        // Both failure paths leave the list as it is and offer a refresh in the
                        // list and in its empty view.
                        listView.showRefresh();
                        listView.setEmptyViewRefresh();
                    }

                    @Override
                    public void responseException(Exception e, Object obj) {
                        if (isFinishing()) return;
                        listView.showRefresh();
                        listView.setEmptyViewRefresh();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds every row each time the activity returns to the foreground, without making a new
        // request.
        adapter.notifyDataSetChanged();
    }

    private HttpAddAppRewardHistory mHttpAddAppRewardHistory;

    public void startAppRewardRequest(final ModelAppReward app) {
        // A claim needs a logged-in user for the openId; otherwise the login prompt is shown and
        // nothing is sent.
        if (AccountManager.getInstance().getUserInfo() == null) {
            AccountManager.promptLogin(mActivityFrame);
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
            object.put("appId", app.getId());
            object.put("deviceId", MethodsUtil.getDeviceID());
            object.put("app", "yingtaonovel");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cancelling the progress dialog clears the task field, so that request's reply no longer
        // matches and is ignored.
        showProgressDialog("正在发送请求...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mHttpAddAppRewardHistory = null;
            }
        });
        mHttpAddAppRewardHistory = HttpAddAppRewardHistory.runTask(object.toString(),
                new HttpRequestBaseTask.OnHttpRequestListener<String>() {
                    @Override
                    public void responseSuccess(String data) {

                    }

                    @Override
                    public void responseSuccess(String data, HttpRequestBaseTask<String> mCurrentTask) {
                        if (isFinishing()) return;
                        // The identity check against the stored task filters out replies from
                        // requests that were cancelled or replaced by a newer claim.
                        if (mHttpAddAppRewardHistory == mCurrentTask) {
                            dismissProgressDialog();
                            // Marks the item locally, so the row reflects the claim without
                            // reloading the list.
                            app.setReceived(true);
                            adapter.notifyDataSetChanged();
                            // 重新获取用户余额
                            HttpGetCoinInfo.runTask(true, null);
                            DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
                                    data,
                                    "知道了", null, true);
                        }
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed statusFailed,
                                               Object obj) {
                        if (isFinishing()) return;
                        if (mHttpAddAppRewardHistory == obj) {
                            dismissProgressDialog();
                            // A server failure with no message only dismisses the progress dialog.
                            if (statusFailed != null && statusFailed.getValue() != null && statusFailed.getValue().length() > 0) {
                                DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
                                        statusFailed.getValue(),
                                        "知道了", null, true);
                            }
                        }
                    }

                    @Override
                    public void responseException(Exception e, Object obj) {
                        if (isFinishing()) return;
                        if (mHttpAddAppRewardHistory == obj) {
                            dismissProgressDialog();
                            if (e != null) {
                                // The message gives only the exception's class, not its text.
                                String text = "领取失败," + e.getClass();
                                DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
                                        text,
                                        "知道了", null, true);
                            }
                        }
                    }
                });
    }

    @Override
    protected void setListeners() {
        listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void doLoadData() {
                // Load-more reruns the full request instead of fetching a further page, and
                // requestApps always clears items first.
                requestApps();
            }
        });
    }
}
