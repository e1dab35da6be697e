/*
 * Sells in-app products through the Google Play Billing library and reports each purchase to the
 * app server. Building the singleton fetches the server's price list, and success opens a
 * BillingClient. A working connection loads Play product details for those prices and replays
 * purchases the account already owns. buyInAppProduct starts checkout from the loaded details.
 * Every purchase, new or owned, goes through handlePurchase, which sends its product id and token
 * to the server and then refreshes coin info. Failures along the way are kept in errMsg and shown
 * when a purchase is attempted.
 */
package com.lannezo.ytaonovel.manager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.asynctask.HttpCheckGPBuyCoin;
import com.lannezo.ytaonovel.asynctask.HttpGetCoinInfo;
import com.lannezo.ytaonovel.asynctask.HttpGetPrice;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.model.ModelPrice;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PayManager {
    public static PayManager mInstance;
    /**
     * Each connection call, reconnects included, replaces this with a new client.
     */
    private BillingClient billingClient;
    /**
     * Server-side price entries; their product ids decide which Play products are queried.
     */
    private List<ModelPrice> mPrices;
    /**
     * Null until a details query succeeds, and null again after a disconnect. buyInAppProduct
     * treats null as not ready.
     */
    private List<ProductDetails> mProductDetailsArray;
    /**
     * Last failure text from the price request, billing setup or product query. Null means no
     * failure is known.
     */
    private String errMsg;
    public static PayManager getInstance() {
        if(mInstance == null){
            synchronized (PayManager.class){
                mInstance = new PayManager();
            }
        }
        return mInstance;
    }

    private PayManager() {
        // Prices are requested only when the singleton is first built. Later connection calls
        // reuse the stored list.
        requestPrice();
    }
    public void requestPrice(){
        HttpGetPrice.runTask(new HttpRequestBaseTask.OnHttpRequestListener<List<ModelPrice>>() {
            @Override
            public void responseSuccess(List<ModelPrice> o) {

            }

            @Override
            public void responseSuccess(List<ModelPrice> prices, HttpRequestBaseTask<List<ModelPrice>> task) {
                mPrices = prices;
                connection();
            }

            @Override
            public void responseFailed(ModelHttpFailed modelHttpFailed, Object o) {
                errMsg = modelHttpFailed.getValue();
            }

            @Override
            public void responseException(Exception e, Object o) {
                errMsg = e.getMessage();
            }
        });
    }

    private void connection(){
        // Cleared so an earlier failure is not shown while this attempt is pending.
        errMsg = null;
        // Instance field initialisers run before the constructor body, so purchasesUpdatedListener
        // is already set when the builder attaches it.
        billingClient = BillingClient.newBuilder(MyApp.mInstance)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();

        // Start the client and provide a callback to handle state changes.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Connection successful.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Both queries run on every successful setup, so after a reconnect all owned
                    // purchases reach handlePurchase again.
                    getProductDetail();
                    queryPurchases();
                } else {
                    // Stored as the response code, a space, then the debug message.
                    errMsg = billingResult.getResponseCode() + " " + billingResult.getDebugMessage();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Connection lost.
                mProductDetailsArray = null;
                // Reconnects at once with a new client, with no delay or retry limit.
                connection();
            }
        });
    }

    private void getProductDetail(){
       List<String> productIds = new ArrayList<>();
        // Builds one INAPP product query per price entry, in the same order as mPrices.
        for (ModelPrice price : mPrices) {
            productIds.add(price.getProductId());
        }

        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (String productId : productIds) {
            QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build();
            productList.add(product);
        }

       QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
        .setProductList(productList)
        .build();

        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {

                        // process the result.

                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // The list holds only the products Play returned. An id Play did not
                            // return is simply absent, and buyInAppProduct catches that case.
                            mProductDetailsArray = list;
                        } else {
                            errMsg =billingResult.getResponseCode() + " ";
                            errMsg +=billingResult.getDebugMessage();
                        }
                    }
                }
        );
    }

    public void buyInAppProduct(ActivityFrame context, String productId,String userId) {
        // In the not-ready case the user sees errMsg if one is known, otherwise a generic
        // try-later message. A new connection is started either way.
        if(mProductDetailsArray == null){
            if(errMsg == null){
                MethodsUtil.showToast("未获取到价格信息，稍候再试");
                connection();
            }else{
                MethodsUtil.showToast(errMsg);
                connection();
            }
            return;
        }
        ProductDetails prodectDetail = null;
        // Linear search by product id; the first match wins.
        for (ProductDetails productDetails : mProductDetailsArray) {
            if(productDetails.getProductId().equals(productId)){
                prodectDetail = productDetails;
                break;
            }
        }
        // The id was requested but Play returned no details for it, so another connection attempt
        // is made.
        if( prodectDetail == null){
            MethodsUtil.showToast("未获取到选择的价格信息，稍候再试");
            connection();
            return;
        }

        BillingFlowParams.ProductDetailsParams productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(prodectDetail)
                .build();

        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        productDetailsParamsList.add(productDetailsParams);
        // Each flow carries exactly one product. The personalised-offer flag is set, and userId is
        // passed as the account identifier attached to the purchase.
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .setIsOfferPersonalized(true)
                .setObfuscatedAccountId(userId)
                .build();

        // Launch the billing flow
        BillingResult  mBillingResult  = billingClient.launchBillingFlow(context, billingFlowParams);
        // Only the launch result is checked here. The purchase outcome arrives later in
        // purchasesUpdatedListener.
        if(mBillingResult.getResponseCode() != BillingClient.BillingResponseCode.OK){
            MethodsUtil.showToast("buyInAppProduct："+mBillingResult.getResponseCode() + " " + mBillingResult.getDebugMessage());
        }
    }

    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchaseList) {
            // Every update is toasted with its response code, including non-OK results.
            MethodsUtil.showToast("onPurchasesUpdated："+billingResult.getResponseCode());
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                    && purchaseList != null) {
                for (Purchase purchase : purchaseList) {
                    handlePurchase(purchase);
                }
            }
        }
    };

    private void handlePurchase(Purchase purchase) {
        // The product id comes from the purchase's own JSON, so purchases found by queryPurchases
        // are handled the same way.
        String originalJson = purchase.getOriginalJson();
        String productId=  null;
        try {
            JSONObject jsonObject = new JSONObject(originalJson);
            productId = jsonObject.getString("productId");
            HttpCheckGPBuyCoin.runTask(productId, purchase.getPurchaseToken(), new HttpRequestBaseTask.OnHttpRequestListener<String>() {
                @Override
                public void responseSuccess(String o) {

                }

                @Override
                public void responseSuccess(String s, HttpRequestBaseTask<String> task) {
                    // Coin info is reloaded only after the server accepts the token. The failure
                    // callbacks do nothing, so a rejected check triggers no refresh.
                    HttpGetCoinInfo.runTask(true,null);
                }

                @Override
                public void responseFailed(ModelHttpFailed modelHttpFailed, Object o) {

                }

                @Override
                public void responseException(Exception e, Object o) {

                }
            });

        } catch (JSONException e) {
            // Malformed purchase JSON leaves the billing callback as an unchecked exception.
            throw new RuntimeException(e);
        }


    }

    private void queryPurchases(){
        // Queries only INAPP purchases, the same type used for the product details.
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();

        billingClient.queryPurchasesAsync(
                queryPurchasesParams,
                new PurchasesResponseListener() {
                    public void onQueryPurchasesResponse(
                            BillingResult billingResult, List<Purchase> list) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                && list != null) {
                            for (Purchase purchase : list) {
                                handlePurchase(purchase);
                            }
                        }
                    }
                }
        );
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public List<ModelPrice> getPrices() {
        return mPrices;
    }

    public void setPrices(List<ModelPrice> prices) {
        mPrices = prices;
    }
}
