/*
 * Searches for YtNumber entries by keyword and lets the user switch their account to one of the
 * results. A search starts from the keyboard search action or from the button. Both trim the text,
 * clear the shown list and call startRequest, which tags each request with a serial so only the
 * newest search may fill the list. startChangeYtNumberRequest sends the switch request for a
 * chosen entry. On success it copies the new number and the returned value into the cached user
 * info.
 */
package com.lannezo.ytaonovel.activity;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterYtNumber;
import com.lannezo.ytaonovel.asynctask.HttpExchangeYtNumber;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.HttpSearchYtNumber;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelYtNumber;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivitySearchYtNumber extends ActivityFrame {

    private EditText etSearch;
    private Button btnSearch;
    private LoadMoreListView listView;

    private AdapterYtNumber adapter;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place, so the adapter
     * must be notified after each change.
     */
    private List<ModelYtNumber> numbers;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_search_yt_number);
    }

    @Override
    protected void initValues() {
        numbers = new ArrayList<>();
        adapter = new AdapterYtNumber(numbers, mActivityFrame);
    }

    @Override
    protected void initViews() {
        etSearch = (EditText) findViewById(R.id.etSearch);
        btnSearch = (Button) findViewById(R.id.btnSearch);
        listView = (LoadMoreListView) findViewById(R.id.listView);
    }

    @Override
    protected void setValuesForViews() {
        // keyword can be set through setKeyword before the views are filled, so the box opens
        // pre-filled with the cursor at the end.
        etSearch.setText(keyword);
        etSearch.setSelection(etSearch.getText().toString().length());
        listView.getTvEmpty().setText("没有搜索结果");
    }

    @Override
    protected void initOver() {
    }

    @Override
    protected void setListeners() {
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed (returns true); other editor actions return
                // false so their default handling continues.
                if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                    keyword = etSearch.getText().toString().trim();
                    if (keyword.length() >= 1) {
                        //开始搜索
                        numbers.clear();
                        // The list is emptied before startRequest even when startRequest drops a
                        // repeated keyword; in that case the pending request refills the emptied
                        // list when it answers.
                        adapter.notifyDataSetChanged();
                        startRequest();
                    } else {
                        //关键字太短
                        MethodsUtil.showToast("请输入搜索关键字");
                    }
                    return true;
                }
                return false;
            }
        });
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as the keyboard path: the trimmed keyword needs at least one
                // character, so input of only spaces shows the toast.
                keyword = etSearch.getText().toString().trim();
                if (keyword.length() >= 1) {
                    //开始搜索
                    numbers.clear();
                    adapter.notifyDataSetChanged();
                    startRequest();
                } else {
                    //关键字太短
                    MethodsUtil.showToast("请输入搜索关键字");
                }
            }
        });
    }

    @Override
    protected void setAdapters() {
        listView.setAdapter(adapter);
    }

    /**
     * key word
     */
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * isRequesting and requestingKeyword describe the newest request in flight; requestSerial
     * counts requests so callbacks can tell whether they are stale.
     */
    private boolean isRequesting = false;

    private String requestingKeyword;

    private int requestSerial = 0;

    private void startRequest() {
        // A repeat of the pending keyword is dropped; a new keyword supersedes the pending search.
        if (isRequesting && keyword.equals(requestingKeyword)) {
            return;
        }
        isRequesting = true;
        requestingKeyword = keyword;
        // Each call takes the next serial: searching "a" gets 1, then "b" before "a" answers gets
        // 2, so when "a" returns its check 1 != 2 discards it and only "b" fills the list.
        final int serial = ++requestSerial;
        listView.setEmptyViewPbLoading();//加载
        HttpSearchYtNumber.runTask(keyword, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelYtNumber>>() {
            @Override
            public void responseSuccess(List<ModelYtNumber> result, HttpRequestBaseTask<List<ModelYtNumber>> task) {
                // Stale responses return before touching the list or isRequesting, so the flag
                // stays tied to the newest request.
                if (serial != requestSerial) {
                    return;
                }
                numbers.addAll(result);
                adapter.notifyDataSetChanged();
                // Switches the empty view from loading to the empty state whose text was set in
                // setValuesForViews.
                listView.setEmptyViewEmpty();
                isRequesting = false;
            }

            @Override
            public void responseSuccess(List<ModelYtNumber> response) {
            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object task) {
                if (serial != requestSerial) {
                    return;
                }
                //刷新
                listView.showRefresh();
                // Failures and exceptions both show the refresh state and clear isRequesting, so
                // the same keyword can be searched again.
                listView.setEmptyViewRefresh();
                isRequesting = false;
            }

            @Override
            public void responseException(Exception e, Object task) {
                if (serial != requestSerial) {
                    return;
                }
                //刷新
                listView.showRefresh();
                listView.setEmptyViewRefresh();
                isRequesting = false;
            }
        });
    }

    /**
     * Handle of the latest switch request; callbacks compare against it so only the most recent
     * task acts on its result.
     */
    HttpExchangeYtNumber mHttpExchangeYtNumber;

    public void startChangeYtNumberRequest(final ModelYtNumber ytNumber) {
        // Switching needs a bound account; otherwise the login prompt is shown and no request is
        // sent.
        if (!BusinessUtil.isBindAccount()) {
            //提示是否登录
            AccountManager.promptLogin(mActivityFrame);
            return;
        }
        showProgressDialog("正在发送请求...", false, null);
        mHttpExchangeYtNumber = HttpExchangeYtNumber.runTask(ytNumber.getNumber(), new HttpRequestBaseTask.OnHttpRequestListener<Double>() {
            @Override
            public void responseSuccess(Double result, HttpRequestBaseTask<Double> task) {
                // Skips all updates once the activity is finishing or when a newer task has
                // replaced this one.
                if (isFinishing() || mHttpExchangeYtNumber != task) {
                    return;
                }
                dismissProgressDialog();
                //成功
                AccountManager.getInstance().getUserInfo().setYtNumber(ytNumber.getNumber());
                AccountManager.getInstance().getUserInfo().setCoin(result);
                DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "更换成功", "知道了", null, true);
            }

            @Override
            public void responseSuccess(Double response) {
            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object task) {
                if (isFinishing() || mHttpExchangeYtNumber != task) {
                    return;
                }
                dismissProgressDialog();
                // A failure without message text only closes the progress dialog and shows nothing
                // else.
                if (failed != null && failed.getValue() != null && failed.getValue().length() > 0) {
                    //有内容
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", failed.getValue(), "知道了", null, true);
                }
            }

            @Override
            public void responseException(Exception e, Object task) {
                if (isFinishing() || mHttpExchangeYtNumber != task) {
                    return;
                }
                dismissProgressDialog();
                if (e != null) {
                    // The message shows the exception's class, not its message text.
                    String str = "修改失败," + e.getClass();
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", str, "知道了", null, true);
                }
            }
        });

    }

}
