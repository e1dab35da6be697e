/*
 * Lets the user buy reading coins via in-app products listed by PayManager. The balance or a login
 * prompt comes from AccountManager's current user info. The screen redraws on resume and after a
 * manual refresh, so it follows login and balance changes. A purchase runs in three steps: a login
 * check, a server request for an order id, then PayManager.buyInAppProduct with the product id and
 * that order id. If PayManager has no cached prices, the screen starts a price request, explains
 * the error in a dialog, and closes when the dialog's button is tapped.
 */
package com.lannezo.ytaonovel.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterGPBuyCoinList;
import com.lannezo.ytaonovel.asynctask.HttpGetCoinInfo;
import com.lannezo.ytaonovel.asynctask.HttpGetGPOrderId;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.manager.PayManager;
import com.lannezo.ytaonovel.model.ModelPrice;
import com.lannezo.ytaonovel.model.ModelUserInfo;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityBuyCoin extends ActivityFrame {
    
    private ListView listView;
    private AdapterGPBuyCoinList adapter;
    private Button btnUpdate;
    private TextView tvMyCoin;
    private List<ModelPrice> mItems;
    private Button btnLogin;
    private Button btnBuyHistory;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_buy_coin);
    }

    @Override
    protected void initValues() {
        mItems = new ArrayList<>();
        adapter = new AdapterGPBuyCoinList(mItems, mActivityFrame);
    }

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.listView);
        btnUpdate = (Button) findViewById(R.id.btnUpdate);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnBuyHistory = (Button) findViewById(R.id.btnBuyHistory);
        tvMyCoin = (TextView) findViewById(R.id.tvMyCoin);
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("购买阅币");
        
        // A null user info means no one is logged in. The refresh and history buttons are then
        // hidden and a login button is shown instead.
        if (AccountManager.getInstance().getUserInfo() == null) {
            btnUpdate.setVisibility(View.GONE);
            btnLogin.setVisibility(View.VISIBLE);
            tvMyCoin.setText("未登录");
            btnBuyHistory.setVisibility(View.GONE);
        } else {
            btnUpdate.setVisibility(View.VISIBLE);
            btnLogin.setVisibility(View.GONE);
            btnBuyHistory.setVisibility(View.VISIBLE);
            tvMyCoin.setText(AccountManager.getInstance().getUserInfo().getCoinStr());
        }
    }

    @Override
    protected void setListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Purchases need an account, so a logged-out tap only prompts for login.
                if (AccountManager.getInstance().getUserInfo() == null) {
                    AccountManager.promptLogin(mActivityFrame);
                    return;
                }
                
                // The list has no header, so position indexes mItems directly.
                ModelPrice price = mItems.get(position);
                requestOrderId(price);
            }
        });
        
        btnBuyHistory.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (AccountManager.getInstance().getUserInfo() == null) {
                    AccountManager.promptLogin(mActivityFrame);
                    return;
                }
                
                startActivity(new Intent(mActivityFrame, ActivityBuyCoinHistory.class));
            }
        });
        
        btnLogin.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                AccountManager.promptLogin(mActivityFrame);
            }
        });
        
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The progress dialog opened here is dismissed in every callback, so it closes
                // whatever the outcome.
                showProgressDialog("正在请求数据...", null);
                HttpGetCoinInfo.runTask(false, new HttpRequestBaseTask.OnHttpRequestListener<ModelUserInfo>() {
                    
                    @Override
                    public void responseSuccess(ModelUserInfo respnoseObject) {
                        dismissProgressDialog();
                    }
                    
                    @Override
                    public void responseSuccess(ModelUserInfo respnoseObject,
                            HttpRequestBaseTask<ModelUserInfo> task) {
                        dismissProgressDialog();
                        // The dialog is dismissed before this check, so it doesn't linger. Views
                        // of a closing activity are then left alone.
                        if (isFinishing()) {
                            return;
                        }
                        // This re-reads the user info from AccountManager to redraw the balance
                        // and button visibility.
                        setValuesForViews();
                        MethodsUtil.showToast("刷新成功");
                    }
                    
                    @Override
                    public void responseFailed(ModelHttpFailed failed, Object extra) {
                        dismissProgressDialog();
                    }
                    
                    @Override
                    public void responseException(Exception e, Object extra) {
                        dismissProgressDialog();
                    }
                });
            }
        });
    }

    @Override
    protected void setAdapters() {
        listView.setAdapter(adapter);
    }

    @Override
    protected void initOver() {
        // Prices come from PayManager's cache; when present, they replace the list contents.
        if (PayManager.getInstance().getPrices() != null) {
            mItems.clear();
            mItems.addAll(PayManager.getInstance().getPrices());
            adapter.notifyDataSetChanged();
        } else {
            // A new price request starts so a later visit may find prices. Meanwhile this screen
            // can't sell anything, so the dialog's button finishes it.
            PayManager.getInstance().requestPrice();
            String msg = "没获取到价格信息，稍候再试。\n错误信息："
                    + PayManager.getInstance().getErrMsg();
            DialogUtil.showOneButtonDialog(mActivityFrame, "提示", msg, "好的",
                    new DialogInterface.OnClickListener() {
                        
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    } , true);
        }
    }
    
    /**
     * price is final because the asynchronous callback reads its product id after the order id
     * arrives.
     */
    private void requestOrderId(final ModelPrice price) {
        showProgressDialog("正在发送请求", null);
        HttpGetGPOrderId.runTask(price.getProductId(), new HttpRequestBaseTask.OnHttpRequestListener<String>() {
            
            @Override
            public void responseSuccess(String respnoseObject) {
            }
            
            @Override
            public void responseSuccess(String respnoseObject, HttpRequestBaseTask<String> task) {
                dismissProgressDialog();
                // If the activity is closing, the purchase flow is not started.
                if (isFinishing()) {
                    return;
                }
                // The server-issued order id is handed to PayManager together with the product id
                // that requested it.
                PayManager.getInstance().buyInAppProduct(mActivityFrame, price.getProductId(), respnoseObject);
            }
            
            @Override
            public void responseFailed(ModelHttpFailed failed, Object extra) {
                dismissProgressDialog();
            }
            
            @Override
            public void responseException(Exception e, Object extra) {
                dismissProgressDialog();
            }
        });
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // This redraws login state and balance on each return to the screen, for example after
        // logging in from the prompt.
        setValuesForViews();
    }
}
