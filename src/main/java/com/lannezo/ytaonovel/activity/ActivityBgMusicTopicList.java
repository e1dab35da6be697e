/*
 * Shows a paged list of background-music topics fetched from the server, with pull-down refresh,
 * footer load-more and a dialog for submitting a new topic. The pull-down and load-more listeners
 * both go through startRequest, which shares the isRequesting flag and the mIndex page counter
 * with its callbacks. Results go into the topics list, which the adapter was built over, so every
 * change to that list is followed by notifyDataSetChanged. A submission keeps its running task in
 * mHttpAddBgMusicTopic, and a callback acts only when its task still matches that field.
 */
package com.lannezo.ytaonovel.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterBgMusicTopicList;
import com.lannezo.ytaonovel.asynctask.HttpAddBgMusicTopic;
import com.lannezo.ytaonovel.asynctask.HttpGetBgMusicTopics;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.control.PullToRefreshView;
import com.lannezo.ytaonovel.model.ModelBgMusicTopic;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityBgMusicTopicList extends ActivityFrame {

    /**
     * True from the start of a page request until one of its callbacks runs, so a second fetch
     * cannot start while one is pending.
     */
    private boolean isRequesting;
    /**
     * Zero-based page to request next; it goes back to 0 on refresh and rises by one after each
     * successful page.
     */
    private int mIndex;
    private LoadMoreListView listView;
    /**
     * Backing list shared with the adapter, which holds this same instance, so it is never
     * reassigned after initValues.
     */
    private List<ModelBgMusicTopic> topics;
    private AdapterBgMusicTopicList adapter;
    private PullToRefreshView pullToRefreshView;
    private HttpAddBgMusicTopic mHttpAddBgMusicTopic;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_bg_music_topic_list);
    }

    @Override
    protected void initValues() {
        topics = new ArrayList<>();
        adapter = new AdapterBgMusicTopicList(topics, mActivityFrame);
    }

    @Override
    protected void initViews() {
        listView = findViewById(R.id.listView);
        pullToRefreshView = findViewById(R.id.swipe_layout);
        // Pull-down refresh is enabled, while the view's own load-more is turned off because
        // paging is driven by the list footer instead.
        pullToRefreshView.setNeedPullDownUpdate(true);
        pullToRefreshView.setNeedPullHighLoadMore(false);
    }

    @Override
    protected void setValuesForViews() {
        btnBack.setVisibility(View.VISIBLE);
        tvTitle.setText("好听背景音乐介绍");
        btnRight.setText("我要介绍");
        btnRight.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setListeners() {
        listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void doLoadData() {
                // A load-more request keeps the current mIndex, so it appends the next page.
                startRequest(false);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
            }
        });
        pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // While a fetch is in flight the pull gesture is closed at once rather than left
                // spinning, since startRequest would ignore it.
                if (isRequesting) {
                    pullToRefreshView.onHeaderRefreshComplete();
                    return;
                }
                // Resetting to page 0 makes the success callback clear the old topics before
                // adding the new page.
                mIndex = 0;
                startRequest(true);
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPublishDialog();
            }
        });
    }

    @Override
    protected void setAdapters() {
        listView.setAdapter(adapter);
    }

    @Override
    protected void initOver() {
        // Starts the first load by triggering the pull-to-refresh view's pull-down.
        pullToRefreshView.simulatePullDown();
    }

    private void startRequest(boolean refreshing) {
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        if (refreshing) {
            // On refresh the pull header already shows progress, so the list's empty view is
            // hidden instead of showing its own loading indicator.
            listView.setEmptyViewNone();
        } else {
            listView.setEmptyViewPbLoading();
        }
        // Requests page mIndex with 20 topics per page; the same 20 is the threshold in the
        // success callback.
        HttpGetBgMusicTopics.runTask(mIndex, 20,
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBgMusicTopic>>() {
                    @Override
                    public void responseSuccess(List<ModelBgMusicTopic> list,
                            HttpRequestBaseTask<List<ModelBgMusicTopic>> task) {
                        listView.setVisibility(View.VISIBLE);
                        // A full page suggests more may follow: 20 items keep the load-more
                        // footer, while 7 items remove it as the last page.
                        if (list.size() >= 20) {
                            listView.addFooterLoadMore();
                        } else {
                            listView.removeFooterLoadMore();
                        }
                        if (mIndex == 0) {
                            topics.clear();
                        }
                        topics.addAll(list);
                        adapter.notifyDataSetChanged();
                        // Only a successful page advances the index, so after a failure the same
                        // page is requested again.
                        mIndex++;
                        listView.setEmptyViewEmpty();
                        pullToRefreshView.onHeaderRefreshComplete();
                        isRequesting = false;
                    }

                    @Override
                    public void responseSuccess(List<ModelBgMusicTopic> modelNewsCategories) {
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed failed, Object tag) {
                        // The failure paths leave topics and mIndex untouched, only switching the
                        // views to a retry state and releasing the request flag.
                        listView.showRefresh();
                        listView.setEmptyViewRefresh();
                        pullToRefreshView.onHeaderRefreshComplete();
                        isRequesting = false;
                    }

                    @Override
                    public void responseException(Exception exception, Object tag) {
                        listView.showRefresh();
                        listView.setEmptyViewRefresh();
                        pullToRefreshView.onHeaderRefreshComplete();
                        isRequesting = false;
                    }
                });
    }

    private void showPublishDialog() {
        final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_2);
        View view = LayoutInflater.from(mActivityFrame)
                .inflate(R.layout.view_dialog_add_bg_music_topic, null);
        // Dialog width is the screen width less 40 density-scaled pixels; at density 3 on a
        // 1080-pixel screen that is 1080 - 120 = 960.
        int width = MethodsUtil.getScreenWidth() - (int) (MethodsUtil.getScreenDensity() * 40);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.addContentView(view, params);
        dialog.setCanceledOnTouchOutside(false);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText("我要介绍");
        Button btnSubmit = view.findViewById(R.id.btnSubmit);
        final EditText etUrl = view.findViewById(R.id.etUrl);
        final EditText etName = view.findViewById(R.id.etName);
        final EditText etInfo = view.findViewById(R.id.etInfo);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etName.getText().toString();
                // A name of only spaces counts as empty, so it is rejected.
                if (name.trim().length() == 0) {
                    MethodsUtil.showToast("音乐名不能为空");
                    return;
                }
                String url = etUrl.getText().toString();
                if (url.length() > 0 && !url.startsWith("http://") && !url
                        .startsWith("https://")) {
                    MethodsUtil.showToast("请输入正确的下载网址");
                    return;
                }
                String info = etInfo.getText().toString();
                showProgressDialog("正在发送数据...", new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Clearing the field on cancel makes the identity checks in the callbacks
                        // below fail, so a late result is ignored.
                        mHttpAddBgMusicTopic = null;
                    }
                });
                mHttpAddBgMusicTopic = HttpAddBgMusicTopic.runTask(name, info, url,
                        new HttpRequestBaseTask.OnHttpRequestListener<ModelBgMusicTopic>() {
                            @Override
                            public void responseSuccess(ModelBgMusicTopic model,
                                    HttpRequestBaseTask<ModelBgMusicTopic> task) {
                                // The result is applied only if the activity is still alive and
                                // this task is the current one, not one the user cancelled.
                                if (!isFinishing() && mHttpAddBgMusicTopic == task) {
                                    dismissProgressDialog();
                                    // The new topic goes at the top of the list without a reload,
                                    // so mIndex and paging are left unchanged.
                                    topics.add(0, model);
                                    adapter.notifyDataSetChanged();
                                    dialog.dismiss();
                                    MethodsUtil.showToast("提交成功");
                                }
                            }

                            @Override
                            public void responseSuccess(ModelBgMusicTopic modelNewsCategories) {
                            }

                            @Override
                            public void responseFailed(ModelHttpFailed failed, Object tag) {
                                // On failure only the progress dialog is closed; the input dialog
                                // stays open with its text so the user can submit again.
                                if (!isFinishing() && mHttpAddBgMusicTopic == tag) {
                                    dismissProgressDialog();
                                }
                            }

                            @Override
                            public void responseException(Exception exception, Object tag) {
                                if (!isFinishing() && mHttpAddBgMusicTopic == tag) {
                                    dismissProgressDialog();
                                }
                            }
                        });
            }
        });
        dialog.show();
    }
}
