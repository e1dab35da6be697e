/*
 * Shows the user's gift box as a pull-to-refresh grid and lets them turn gifts into reading coins.
 * A pull-down, simulated when the screen finishes setup and again after each successful exchange,
 * runs startGetGiftBox, which refills the shared gifts list and notifies the adapter. Tapping a
 * grid cell opens showSendGiftDialog, where the user picks a count. Confirming calls
 * startExchangeRequest, which keeps the running task in mHttpExchangeGift, writes the returned
 * coin balance into the AccountManager user info and updates the header label.
 */
package com.lannezo.ytaonovel.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterMyGiftList;
import com.lannezo.ytaonovel.asynctask.HttpExchangeGift;
import com.lannezo.ytaonovel.asynctask.HttpGetGiftBox;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.PullToRefreshView;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelGiftBox;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的礼物盒
 *
 */
public class ActivityMyGiftBox extends ActivityFrame {

    private TextView tvRight;
    private TextView tvPrompt;
    private GridView gridView;
    private PullToRefreshView mPullToRefreshView;

    /**
     * The same list instance is given to the adapter in initValues and is only cleared and
     * refilled in place, so the grid follows it after notifyDataSetChanged.
     */
    private List<ModelGiftBox> gifts;
    private AdapterMyGiftList adapter;
    /**
     * The exchange task whose result is still wanted. Callbacks compare their task against it, and
     * cancelling the progress dialog nulls it, so a late reply after a cancel is dropped.
     */
    private HttpExchangeGift mHttpExchangeGift;

    private Button btnReceiveHistory;
    private Button btnSendHistory;
    private Button btnExchangeHistory;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_my_gift_box);
    }

    @Override
    protected void initValues() {
        gifts = new ArrayList<>();
        adapter = new AdapterMyGiftList(gifts, mActivityFrame);
    }

    @Override
    protected void initViews() {
        tvRight = (TextView) findViewById(R.id.tvRight);
        gridView = (GridView) findViewById(R.id.gridView);
        tvPrompt = (TextView) findViewById(R.id.tvPrompt);
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.swipe_layout);
        btnReceiveHistory = (Button) findViewById(R.id.btnReceiveHistory);
        btnSendHistory = (Button) findViewById(R.id.btnSendHistory);
        btnExchangeHistory = (Button) findViewById(R.id.btnExchangeHistory);
    }

    @Override
    protected void setValuesForViews() {
        btnBack.setVisibility(View.VISIBLE);
        tvTitle.setText("礼物箱");
        // Reads the balance from AccountManager every time, so calling this again, as onResume
        // does, refreshes the label.
        tvRight.setText("当前阅币: " + AccountManager.getInstance().getUserInfo().getCoinStr());
        // Only pull-down refresh is enabled. The whole box arrives in one request, so there is no
        // load-more at the bottom.
        mPullToRefreshView.setNeedPullDownUpdate(true);
        mPullToRefreshView.setNeedPullHighLoadMore(false);
    }

    @Override
    protected void setListeners() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a click on a cell that no longer has a backing entry, for example
                // while the list is being refilled.
                if (position >= gifts.size())
                    return;
                showSendGiftDialog(gifts.get(position));

            }
        });

        mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                startGetGiftBox();
            }
        });

        btnExchangeHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivityFrame, ActivityGiftExchangeHistory.class));
            }
        });

        btnReceiveHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivityFrame, ActivityGiftReceiveHistory.class));
            }
        });

        btnSendHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivityFrame, ActivityGiftSendHistory.class));
            }
        });
    }

    @Override
    protected void setAdapters() {
        gridView.setAdapter(adapter);
    }

    @Override
    protected void initOver() {
        // Starts the first load by faking a pull-down, so the refresh header and the load share
        // one path through onHeaderRefresh.
        mPullToRefreshView.simulatePullDown();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-runs the view setup so the coin balance shown is current after returning from another
        // screen. This also resets the title and pull flags.
        setValuesForViews();
    }

    private void showSendGiftDialog(final ModelGiftBox gift) {
        final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
        View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_dialog_send_gift, null);
        int screenWidth = MethodsUtil.getScreenWidth();
        // The dialog is 80 density-independent pixels narrower than the screen. For example, a
        // 1080-pixel screen at density 2.0 gives 1080 - 160 = 920 pixels.
        int dialogWidth = screenWidth - (int) (MethodsUtil.getScreenDensity() * 80.0F);
        dialog.addContentView(view, new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);

        // Caps one exchange at 99. A gift with count 150 shows a maximum of 99, while a count of 5
        // shows 5.
        if (gift.getCount() > 99) {
            tvTitle.setText("兑换成阅币(最多99个)");
        } else {
            tvTitle.setText("兑换成阅币(最多" + gift.getCount() + "个)");
        }

        ImageView ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
        MethodsUtil.setImageViewImage(gift.getImageUrl(), ivIcon);
        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        tvName.setText(gift.getName());
        final EditText etGiftCount = (EditText) view.findViewById(R.id.etGiftCount);

        if (gift.getCount() > 99) {
            etGiftCount.setText("99");
        } else {
            etGiftCount.setText("" + gift.getCount());
        }
        // Puts the cursor after the prefilled number so typing appends to it.
        etGiftCount.setSelection(etGiftCount.getText().toString().length());

        int startCount;
        try {
            // Reads back the prefilled value. An unparsable text falls back to 0, which yields a
            // total of 0.
            startCount = Integer.valueOf(etGiftCount.getText().toString());
        } catch (Exception e) {
            startCount = 0;
            e.printStackTrace();
        }

        final TextView tvGold= (TextView) view.findViewById(R.id.tvGold);
        // Shows the per-gift coin value, the count and their product. For example, a coin value of
        // 10 with 5 gifts reads 10X5=50.
        tvGold.setText("可兑换阅币:" + gift.getCoin() + "X" + startCount +
                "=" + gift.getCoin() * startCount+"阅币");

        etGiftCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int startCount;
                try {
                    // Empty or non-numeric input parses as 0, and a negative value is clamped to 0
                    // just below.
                    startCount = Integer.valueOf(etGiftCount.getText().toString());
                } catch (Exception e) {
                    startCount = 0;
                    e.printStackTrace();
                }
                startCount = startCount < 0 ? 0 : startCount;
                // A count above what the user owns leaves the label at its last value instead of
                // showing a total they cannot redeem. With 5 owned, typing 7 keeps the label from
                // 5.
                if (startCount > gift.getCount()) {
                    return;
                }
                tvGold.setText("可兑换阅币:" + gift.getCoin() + "X" + startCount +
                        "=" + gift.getCoin() * startCount+"阅币");
            }
        });

        TextView buttonOne = (TextView) view.findViewById(R.id.buttonOne);
        TextView buttonTwo = (TextView) view.findViewById(R.id.buttonTwo);

        buttonOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int giftCount;
                try {
                    giftCount = Integer.valueOf(etGiftCount.getText().toString());
                } catch (Exception e) {
                    giftCount = 0;
                    e.printStackTrace();
                }
                // The accepted range is 1 to the smaller of the owned count and 99. Empty input
                // parses as 0 and is rejected here with a prompt, without sending any request.
                int maxCount = gift.getCount() > 99 ? 99 : gift.getCount();
                if (giftCount < 1 || giftCount > maxCount) {
                    DialogUtil.showOneButtonDialog(mActivityFrame,
                            "提示", "数量为1到" + maxCount + "之间", "知道了", null, true);
                    return;
                }
                // The dialog is passed along so it is dismissed only once the exchange succeeds. A
                // failure leaves it open for another try.
                startExchangeRequest(gift.getGiftDataId(), gift.getGiftId(), giftCount, dialog);
            }
        });

        buttonTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void startGetGiftBox() {
        // Only the two-argument responseSuccess does any work. The single-argument overload is
        // left empty.
        HttpGetGiftBox.runTask(new HttpRequestBaseTask.OnHttpRequestListener<List<ModelGiftBox>>() {
            @Override
            public void responseSuccess(List<ModelGiftBox> values) {

            }

            @Override
            public void responseSuccess(List<ModelGiftBox> values, HttpRequestBaseTask<List<ModelGiftBox>> task) {
                // Ends the refresh header animation first on every outcome, so the spinner never
                // stays visible.
                mPullToRefreshView.onHeaderRefreshComplete();
                gifts.clear();
                gifts.addAll(values);
                // An empty result shows the empty-box prompt instead of a blank grid.
                if (gifts.size() == 0) {
                    tvPrompt.setVisibility(View.VISIBLE);
                    tvPrompt.setText("礼物箱空空如也!");
                } else {
                    tvPrompt.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void responseFailed(ModelHttpFailed value, Object task) {
                mPullToRefreshView.onHeaderRefreshComplete();
                // A failed refresh keeps any gifts already shown and only shows the retry prompt
                // when there is nothing to display.
                if (gifts.size() == 0) {
                    tvPrompt.setVisibility(View.VISIBLE);
                    tvPrompt.setText("加载失败,下拉刷新");
                }
            }

            @Override
            public void responseException(Exception e, Object task) {
                mPullToRefreshView.onHeaderRefreshComplete();
                if (gifts.size() == 0) {
                    tvPrompt.setVisibility(View.VISIBLE);
                    tvPrompt.setText("加载失败,下拉刷新");
                }
            }
        });
    }

    /**
     * The arguments reach HttpExchangeGift.runTask in a different order: prizeId, number, then
     * giftDataId. The caller passes the gift id as prizeId.
     */
    private void startExchangeRequest(int giftDataId, int prizeId, int number,
                                      final Dialog dialog) {

        showProgressDialog("正在发送请求...", new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the progress dialog makes the task stale, so the identity checks in
                // the callbacks will ignore its reply.
                mHttpExchangeGift = null;
            }
        }

        );

        mHttpExchangeGift = HttpExchangeGift.runTask(prizeId,
                number,
                giftDataId,
                new HttpRequestBaseTask.OnHttpRequestListener<Double>() {

                    @Override
                    public void responseSuccess(final Double coin, HttpRequestBaseTask<Double> task) {

                        // Skips replies that arrive after the activity is closing, or that belong
                        // to a cancelled or replaced task.
                        if (isFinishing() || mHttpExchangeGift != task)
                            return;

                        dismissProgressDialog();

                        dialog.dismiss();

                        // The server reply is the new coin balance, and it replaces the stored
                        // value rather than being added to it.
                        AccountManager.getInstance().getUserInfo().setCoin(coin);
                        tvRight.setText("当前阅币: " + AccountManager.getInstance().getUserInfo().getCoinStr());

                        DialogUtil.showOneButtonDialog(
                                mActivityFrame,
                                "提示",
                                "兑换成功",
                                "知道了",
                                null, true);

                        // Reloads the box so the grid shows the reduced gift counts after the
                        // exchange.
                        mPullToRefreshView.simulatePullDown();
                    }

                    @Override
                    public void responseSuccess(Double values) {

                    }

                    @Override
                    public void responseFailed(ModelHttpFailed failed, Object task) {

                        if (isFinishing() || mHttpExchangeGift != task)
                            return;

                        dismissProgressDialog();

                        if (failed != null) {

                            // A server message is shown only when it is non-empty. Otherwise the
                            // progress dialog just closes, the send dialog stays open, and nothing
                            // else is shown.
                            if (failed != null && failed.getValue() != null && failed.getValue().length() > 0) {

                                DialogUtil.showOneButtonDialog(
                                        mActivityFrame,
                                        "提示",
                                        failed.getValue(),
                                        "知道了",
                                        null, true);

                            }
                        }
                    }

                    @Override
                    public void responseException(Exception e, Object task) {
                        if (isFinishing() || mHttpExchangeGift != task)
                            return;

                        dismissProgressDialog();

                        if (e != null) {

                            try {
                                // String.valueOf on a Class gives text such as "class " followed
                                // by the exception's class name, and that is the only detail the
                                // user sees.
                                String value = "" + String.valueOf(e.getClass());
                                DialogUtil.showOneButtonDialog(
                                        mActivityFrame,
                                        "提示",
                                        value,
                                        "知道了",
                                        null, true);

                            } catch (Exception eee) {
                                // If building or showing the message fails, the original
                                // exception's stack trace is printed instead.
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

}
