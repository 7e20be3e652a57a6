/*
 * Sells subscriptions and one-time products through Google Play Billing and has the app's server
 * confirm each purchase before the screen closes. initUI opens a BillingClient, querySkuDetails
 * loads details for the subclass's product IDs, first as subscriptions and then as one-time items,
 * and the handler moves the outcome back to draw the offers and replay purchases already owned. A
 * purchase from toBuyGooglepay or the owned list passes through handlePurchase (which acknowledges
 * subscriptions), then verifyDeveloperPayload (ownership check and server call), then buySuccess,
 * which consumes one-time items or finishes the screen. The fields skuDetails, suks, isSub and
 * isPayedFailure carry state between these asynchronous steps.
 */
package com.norrovel.dating.payment.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.am.utility.utils.NetworkUtil;
import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.appsflyer.AppsFlyerLib;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.bean.PayExtraData;
import com.norrovel.dating.payment.bean.SkuShowTextBean;
import com.norrovel.dating.payment.google.Inventory;
import com.norrovel.dating.payment.http.HttpApiClient;
import com.norrovel.dating.payment.model.GooglePlayResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * Subclasses supply the product IDs, the offer view, per-product setup and the loading/error view;
 * this activity is registered as the PurchasesUpdatedListener of its own BillingClient, so results
 * of launchBillingFlow arrive in onPurchasesUpdated.
 */
public abstract class BasePaymentActivity extends BaseActivity implements View.OnTouchListener, View.OnClickListener, ActivityIntentConfig, PurchasesUpdatedListener {
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";
    static final int RC_REQUEST = 1001;
    /**
     * Display entries for the offers; handlePurchase, verifyDeveloperPayload, buySuccess and
     * toBuyGooglepay match product IDs against it to learn each item's sub flag and price, and
     * initBasePay empties it before each reload.
     */
    protected List<SkuShowTextBean> suks = new ArrayList<>();
    protected CustomProgressDialog mLoadingDialog = null;
    public int buyIndex = 0;
    /**
     * Set true whenever ownership checks, the server call or consumption fail, and false after
     * buySuccess or a successful consume.
     */
    public boolean isPayedFailure = false;

    public Inventory mInventory;

    protected int bannerIndex;

    public String TAG = "PaymentActivityTaurus";
    boolean iap_is_ok = false;

    private List<String> mSku = new ArrayList<>();

    protected boolean hasHalfPrice = true;

    protected boolean hasPromoCode = false;

    /**
     * Collects a copy of every logged step for the activity's lifetime; nothing in this class
     * clears it.
     */
    protected StringBuilder logsStringBuffer = new StringBuilder();


    /**
     * Filled by querySkuDetails with subscription matches first, then one-time matches, each group
     * in getSkus order.
     */
    protected List<ProductDetails> skuDetails = new ArrayList<>();

    /**
     * Written by verifyDeveloperPayload and read by its server callbacks to choose between
     * consuming the purchase and finishing the screen.
     */
    private boolean isSub = false;

    /**
     * Message codes for the handler; billing callbacks post these instead of touching views
     * directly.
     */
    private final int TAG_GET_SKU_DETAIL = 1;
    private final int TAG_VERIFY_PAYMENT = 2;
    private final int TAG_CONNECT_FAILED = 3;

    /**
     * Built with a callback and no explicit Looper, so it runs on the looper of the thread that
     * creates the activity, which is where the view updates below happen.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == TAG_GET_SKU_DETAIL) {
                // An empty list means neither details query matched any ID, which is shown as a
                // network error whose retry rebuilds the client.
                if (!skuDetails.isEmpty()) {
                    initPayView(suks);
                    // Runs after the offers are drawn, so replayed purchases can look up their
                    // entry in suks.
                    queryHistoryOrder();
                } else {
                    getProgressCombineView().showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            initBasePay();
                        }
                    });
                }
            } else if (msg.what == TAG_VERIFY_PAYMENT) {
                Purchase purchase = (Purchase) msg.obj;
                if (purchase != null) {
                    // Reached after a subscription acknowledgement succeeds, carrying the
                    // acknowledged purchase in msg.obj.
                    verifyDeveloperPayload(purchase);
                }
            } else if (msg.what == TAG_CONNECT_FAILED) {
                getProgressCombineView().showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initBasePay();
                    }
                });
            }
            // Returning false lets Handler.handleMessage run too; it does nothing extra here.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Empty hook paired with endRecordStayTime in onStop; subclasses may override both.
        startRecordStayTime();
    }

    protected void startRecordStayTime() {
    }

    @Override
    protected void initUI() {
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);
        mLoadingDialog.setCancelable(true);
        // This extra is later sent to the server with each purchase in verifyDeveloperPayload.
        mUpgradeSource = getIntent().getStringExtra("masonPayItFrom");
        Log.i(TAG, "Start the payment process");
        logsStringBuffer.append("Start the payment process" + "\n");
        String[] skus = getSkus();
        mSku.addAll(Arrays.asList(skus));
        // Must run after the subclass can answer getSkus, since the details query reads it.
        initBasePay();
    }

    /**
     * Also the retry target for both network-error buttons, so it resets the loading view and both
     * lists before reconnecting.
     */
    private void initBasePay() {
        getProgressCombineView().showLoading();
        skuDetails.clear();
        suks.clear();

        // A new client is built on every call and stored in billingClient, which all later billing
        // calls use.
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready.
                    querySkuDetails();
                } else {
                    // A failed setup and a later disconnect both end in the same retry screen.
                    sendConnectFailedMessage();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                sendConnectFailedMessage();
            }
        });
    }

    private void sendConnectFailedMessage() {
        Message message = new Message();
        message.what = TAG_CONNECT_FAILED;
        handler.sendMessage(message);
    }

    /**
     * Asks for every ID as a subscription, then inside that callback asks for the same IDs as
     * one-time products, because the type of each ID is not known up front.
     */
    private void querySkuDetails() {
        List<String> skusList = Arrays.asList(getSkus());
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (int i = 0; i < skusList.size(); i++) {
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(skusList.get(i))
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build());
        }
        QueryProductDetailsParams queryProductDetailsParams1 = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();
        billingClient.queryProductDetailsAsync(queryProductDetailsParams1,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(@NonNull BillingResult billingResult,
                                                         @NonNull List<ProductDetails> productDetailsList) {
                        // Process the result.
                        for (int i = 0; i < skusList.size(); i++) {
                            // Looping over getSkus in the outer loop keeps the subclass's order
                            // rather than the store's, and the break adds each ID at most once per
                            // query.
                            for (int j = 0; j < productDetailsList.size(); j++) {
                                if (skusList.get(i).equals(productDetailsList.get(j).getProductId())) {
                                    skuDetails.add(productDetailsList.get(j));
                                    break;
                                }
                            }
                        }

                        // IDs that matched no subscription usually match here; for IDs {a, b, c}
                        // where a and c are subscriptions and b is one-time, skuDetails ends as
                        // [a, c, b].
                        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                        for (int i = 0; i < skusList.size(); i++) {
                            productList.add(QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId(skusList.get(i))
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build());
                        }
                        QueryProductDetailsParams queryProductDetailsParams2 = QueryProductDetailsParams.newBuilder()
                                .setProductList(productList)
                                .build();

                        billingClient.queryProductDetailsAsync(queryProductDetailsParams2,
                                new ProductDetailsResponseListener() {
                                    @Override
                                    public void onProductDetailsResponse(@NonNull BillingResult billingResult,
                                                                         @NonNull List<ProductDetails> productDetailsList) {
                                        // Process the result.
                                        for (int i = 0; i < skusList.size(); i++) {
                                            for (int j = 0; j < productDetailsList.size(); j++) {
                                                if (skusList.get(i).equals(productDetailsList.get(j).getProductId())) {
                                                    skuDetails.add(productDetailsList.get(j));
                                                    break;
                                                }
                                            }
                                        }

                                        for (int i = 0; i < skuDetails.size(); i++) {
                                            // Indices follow skuDetails order, so in the example
                                            // above a, c and b get 0, 1 and 2.
                                            onAddSku(skuDetails.get(i), i);
                                        }

                                        Message message = new Message();
                                        // Sent after both queries, even if the result codes were
                                        // not OK.
                                        message.what = TAG_GET_SKU_DETAIL;
                                        handler.sendMessage(message);
                                    }
                                });
                    }
                });
    }


    protected BillingClient billingClient;

    protected abstract String[] getSkus();

    protected abstract void initPayView(List<SkuShowTextBean> skus);

    protected abstract void onAddSku(ProductDetails skuDetails, int index);

    protected abstract ProgressCombineView getProgressCombineView();

    /**
     * Replays purchases the store still lists as owned so an interrupted earlier purchase can be
     * verified and acknowledged or consumed now.
     */
    protected void queryHistoryOrder() {
        // 使用 queryPurchasesAsync 查询所有有效的订阅详情
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult,
                                                         @NonNull List<Purchase> list) {
                        List<Purchase> unDealPurchasesList = new ArrayList<>();
                        unDealPurchasesList.addAll(list);
                        // Nested so both lists are combined in one place before anything is
                        // processed.
                        billingClient.queryPurchasesAsync(
                                QueryPurchasesParams.newBuilder()
                                        .setProductType(BillingClient.ProductType.INAPP)
                                        .build(),
                                new PurchasesResponseListener() {
                                    @Override
                                    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                                        unDealPurchasesList.addAll(list);
                                        for (int i = 0; i < unDealPurchasesList.size(); i++) {
                                            Purchase purchase = unDealPurchasesList.get(i);
                                            // Skips purchases with no product ID and any whose
                                            // first product ID contains "boosts".
                                            if (!purchase.getProducts().isEmpty() && !TextUtils.isEmpty(purchase.getProducts().get(0)) && !purchase.getProducts().get(0).contains("boosts")) {
                                                handlePurchase(purchase);
                                            }
                                        }
                                    }
                                }
                        );
                    }
                }
        );
    }

    /**
     * 处理订单结果并完成订单确认或确认
     *
     * @param purchase 订单信息
     */
    protected void handlePurchase(Purchase purchase) {
        // Pending or unspecified purchases are left alone; they return through onPurchasesUpdated
        // or the next owned-purchases query once paid.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // This local flag shadows the field; the field is set separately in
            // verifyDeveloperPayload.
            boolean isSub = false;
            for (int i = 0; i < suks.size(); i++) {
                if (purchase.getSkus().size() > 0 && suks.get(i).getSku().equals(purchase.getSkus().get(0))) {
                    isSub = suks.get(i).isSub();
                    break;
                }
            }
            // Only subscriptions are acknowledged here; one-time items are consumed after the
            // server accepts them.
            if (isSub) {
                if (!purchase.isAcknowledged()) { // 确保订单未被确认
                    AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
                    // If acknowledgement fails, nothing further happens for this purchase until it
                    // is replayed again.
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                // 订单确认成功
                                Message message = new Message();
                                message.what = TAG_VERIFY_PAYMENT;
                                message.obj = purchase;
                                handler.sendMessage(message);
                            }
                        }
                    });
                } else {
                    verifyDeveloperPayload(purchase);
                }
            } else {
                // One-time purchases go to the server directly; consumption follows in buySuccess
                // or in the error handling.
                verifyDeveloperPayload(purchase);
            }
        }
    }


    protected String mUpgradeSource;

    /**
     * Checks that the purchase belongs to the signed-in user, then reports it to the server; every
     * exit before the server call dismisses the dialog where needed, and the rejection branches
     * also set isPayedFailure.
     */
    protected void verifyDeveloperPayload(Purchase purchase) {
        String sku = "";
        if (purchase.getProducts().size() > 0) {
            sku = purchase.getProducts().get(0);
        }
        Log.i(TAG, "Prepare to request the server, initiate payment, and pay the item ID as：" + sku);
        logsStringBuffer.append("Prepare to request the server, initiate payment, and pay the item ID as：" + sku + "\n");
        // A closed screen stops here before any dialog or request is started.
        if (isFinished() || isFinishing()) {
            Log.i(TAG, "The interface is closed and the request server fails to pay.");
            logsStringBuffer.append("The interface is closed and the request server fails to pay.\n");
            return;
        }

        boolean golden = App.getUser_2().isGolden();
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
        // Sets the shared isSub field from the matching offer entry for the callbacks below.
        for (int i = 0; i < suks.size(); i++) {
            if (suks.get(i).getSku().equals(sku)) {
                isSub = suks.get(i).isSub();
                break;
            }
        }

        // A golden user replaying an owned subscription whose ID lacks "coin" is not sent to the
        // server again, which avoids reporting the same membership twice.
        if (golden && isSub == true && !TextUtils.isEmpty(sku) && !sku.toLowerCase().contains("coin")) {
            //有会员重复上传
            dismissDialog();
            return;
        }
        String developerPayload = purchase.getDeveloperPayload();
        // Purchases made through toBuyGooglepay carry no developer payload, so ownership is judged
        // by the account ID set there instead.
        if (TextUtils.isEmpty(developerPayload)) {
            AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
            if(accountIdentifiers==null){
                dismissDialog();
                ToastUtils.textToast(BasePaymentActivity.this, R.string.payment_fail_2_pay);
                Log.i(TAG, "Cancel the request server payment process, the order customization information is empty");
                logsStringBuffer.append("Cancel the request server payment process, the order customization information is empty\n");
                isPayedFailure = true;
                return;
            }else {
                if(!App.getUser_2().getUsr_id().equals(accountIdentifiers.getObfuscatedAccountId())){
                    dismissDialog();
                    Log.i(TAG, "Cancel the request server payment process, requesting the server user does not match the purchased product user, the current user is：" + App.getUser_2().getUsername() + ",Purchased product users are：" + accountIdentifiers.getObfuscatedAccountId());
                    logsStringBuffer.append("Cancel the request server payment process, requesting the server user does not match the purchased product user, the current user is：").append(App.getUser_2().getUsername()).append(",Purchased product users are：").append(accountIdentifiers.getObfuscatedAccountId()).append("\n");
                    isPayedFailure = true;
                    return;
                }
            }
        } else {
            // A non-empty payload is parsed as JSON into PayExtraData; its user ID is compared
            // when present, otherwise its username is compared with the current real username.
            PayExtraData payExtraData = JSON.parseObject(developerPayload, PayExtraData.class);
            if (TextUtils.isEmpty(payExtraData.getUsr_id())) {
                if (!payExtraData.getUsername().equals(App.getUser_2().getRealUsername())) {
                    dismissDialog();
                    Log.i(TAG, "Cancel the request server payment process, requesting the server user does not match the purchased product user, the current user is：" + App.getUser_2().getUsername() + ",Purchased product users are：" + payExtraData.getUsername());
                    logsStringBuffer.append("Cancel the request server payment process, requesting the server user does not match the purchased product user, the current user is：" + App.getUser_2().getUsername() + ",Purchased product users are：" + payExtraData.getUsername() + "\n");
                    isPayedFailure = true;
                    return;
                }
            } else {
                if (!App.getUser_2().getUsr_id().equals(payExtraData.getUsr_id())) {
                    dismissDialog();
                    Log.i(TAG, "Cancel the request server payment process, requesting the server user does not match the purchased product user, the current user is：" + App.getUser_2().getUsername() + ",Purchased product users are：" + payExtraData.getRealUsername());
                    logsStringBuffer.append("Cancel the request server payment process, requesting the server user does not match the purchased product user, the current user is：" + App.getUser_2().getUsername() + ",Purchased product users are：" + payExtraData.getRealUsername() + "\n");
                    isPayedFailure = true;
                    return;
                }
            }
        }
        Log.i(TAG, "Initiating a request server");
        logsStringBuffer.append("Initiating a request server" + "\n");
        // Only a purchase that passed the checks above reaches the server; isSub is read when each
        // callback runs.
        HttpApiClient.googlePlaystore(purchase, "", mUpgradeSource, isSub).enqueue(new CustomCallBack<GooglePlayResult>() {
            @Override
            public void onSuccess(Call<GooglePlayResult> call, GooglePlayResult response) {
                buySuccess(purchase, isSub);
            }

            @Override
            public void onFinish(Call<GooglePlayResult> call) {
                super.onFinish(call);
            }

            @Override
            public void onFailure(Call<GooglePlayResult> call, Throwable t) {
                super.onFailure(call, t);
                // Failure toasts differ by whether the device has a network connection at all.
                mLoadingDialog.dismiss();
                if (!NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                    Log.i("ErrorMsg", "Server request failed, mobile network is not turned on");
                    logsStringBuffer.append("Server request failed, mobile network is not turned on\n");
                    ToastUtils.textToastOnce(R.string.network_offline);
                } else {
                    ToastUtils.textToastOnce(R.string.network_offline_msg);
                    Log.i("ErrorMsg", "Server request failed, server internal error");
                    logsStringBuffer.append("Server request failed, server internal error\n");
                }
                isPayedFailure = true;
            }

            @Override
            public void onError(BaseBean response) {
                mLoadingDialog.dismiss();
                Log.i("ErrorMsg", "Server request failed, error code：" + response.getErrcode() + ",Error message：" + response.getErrmsg());
                logsStringBuffer.append("Server request failed, error code：").append(response.getErrcode()).append(",Error message：").append(response.getErrmsg()).append("\n");
                // Code 903 consumes a one-time purchase without granting anything here; for a
                // subscription only the failure flag is set.
                if ("903".equals(response.getErrcode().trim())) {
                    if (!isSub) {
                        consumePurchase(purchase);
                    }
                } else if ("907".equals(response.getErrcode().trim())) {
                    buyErrorResult_907();
                    if (!isSub) {
                        consumePurchase(purchase);
                    } else {
                        finish();
                    }
                } else if ("911".equals(response.getErrcode().trim())) {
                } else {
                    ToastUtils.textToastOnce(R.string.payment_fail_2_pay);
                }
                // Every error code, including those handled above, counts as a failed payment.
                isPayedFailure = true;
            }
        });
    }

    /**
     * Guards against a null or already hidden dialog, unlike the direct dismiss calls in the
     * server callbacks.
     */
    private void dismissDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }


    /**
     * Shared by every consume call, so each consume result goes through dealWithConsumeResponse.
     */
    protected ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
        @Override
        public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s) {
            dealWithConsumeResponse(billingResult);
        }
    };

    /**
     * Consuming by purchase token lets a one-time product be bought again.
     */
    protected void consumePurchase(Purchase purchase) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        billingClient.consumeAsync(consumeParams, consumeResponseListener);
    }

    /**
     * Hook for error 907; by default it grants the same gold state as a success.
     */
    protected void buyErrorResult_907() {
        updateGold();
    }

    /**
     * Called only after the server accepted the purchase; it refreshes gold status, records a
     * purchase event, and then consumes or finishes.
     */
    protected void buySuccess(Purchase purchase, boolean isSub) {
        // Stops if the screen is already closing, so no event is sent and no consumption or finish
        // happens from here.
        if (mActivity == null || mActivity.isFinishing() || isFinished()) {
            return;
        }
        String sku = "";
        if (purchase.getSkus().size() > 0) {
            sku = purchase.getSkus().get(0);
        }
        Log.i(TAG, "Server request succeeded");
        logsStringBuffer.append("Server request succeeded\n");
        Map<String, Object> eventValue = new HashMap<String, Object>();
        SkuShowTextBean boughtItem = null;
        for (SkuShowTextBean s : suks) {
            if (s.getSku().equals(sku)) {
                boughtItem = s;
                break;
            }
        }
        updateGold();
        if (boughtItem != null) {
            // The event is sent only when the product ID matches an offer entry, taking its price
            // and a fixed "USD" currency.
            eventValue.put("af_revenue", boughtItem.getPrice());
            eventValue.put("af_content_type", isSub ? "subs" : "inapp");
            eventValue.put("af_content_id", sku);
            eventValue.put("af_currency", "USD");
            AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "af_purchase", eventValue);
        }


        if (skuDetails.size() > 3) {
            if (buyIndex == 3) {

            }
        } else {
            if (buyIndex == 3) {

            }
        }
        // One-time items finish the screen later in dealWithConsumeResponse; subscriptions finish
        // immediately.
        if (!isSub) {
            Log.i(TAG, "Order consumption begins");
            logsStringBuffer.append("Order consumption begins" + "\n");
            consumePurchase(purchase);
        } else {
            mLoadingDialog.dismiss();
            finish();
        }
        isPayedFailure = false;
    }

    /**
     * A response code of 0 is BillingResponseCode.OK; only then does the screen close.
     */
    protected void dealWithConsumeResponse(BillingResult billingResult) {
        if (billingResult.getResponseCode() == 0) {
            isPayedFailure = false;
            Log.i(TAG, "Successful consumption. Provisioning.");
            logsStringBuffer.append("Successful consumption. Provisioning.\n");
            finish();
        } else {
            isPayedFailure = true;
            Log.i(TAG, "Consumption failure. Provisioning." + billingResult);
            logsStringBuffer.append("Consumption failure. Provisioning." + billingResult + "\n");
        }
        // The dialog is dismissed on both outcomes, so a failed consume leaves the screen open and
        // usable.
        mLoadingDialog.dismiss();
    }

    String baseDetailStr = ViewUtils.getString(R.string.paymenm_item_detail);
    protected String baseSave = ViewUtils.getString(R.string.paymenm_item_save);
    protected int[] months = new int[]{1, 3, 6, 12};
    protected int[] boostTimes = new int[]{1, 5, 10};
    protected float minPrice = 0;

    /**
     * Starts the store purchase sheet for the offer at index in suks; index must be valid for
     * suks, and nothing happens before details have loaded.
     */
    public void toBuyGooglepay(int index) {
        if (skuDetails == null || skuDetails.isEmpty()) {
            return;
        }
        SkuShowTextBean item = suks.get(index);
        ProductDetails productDetails = null;
        // Without a break the last matching entry wins; the list normally holds each ID once per
        // query.
        for (int i = 0; i < skuDetails.size(); i++) {
            if (item.getSku().equals(skuDetails.get(i).getProductId())) {
                productDetails = skuDetails.get(i);
            }
        }
        if (productDetails != null) {
            BillingFlowParams.ProductDetailsParams.Builder productDetailsParamsBuilder =
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails);
            // Only subscription details have offers; the first offer's token is used, and one-time
            // products skip this step.
            if (productDetails.getSubscriptionOfferDetails() != null && productDetails.getSubscriptionOfferDetails().size() > 0) {
                String offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
                productDetailsParamsBuilder.setOfferToken(offerToken);
            }
            ArrayList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
            productDetailsParamsList.add(productDetailsParamsBuilder.build());
            // Both IDs are set to the user ID so verifyDeveloperPayload can match the purchase to
            // its owner when there is no developer payload.
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setObfuscatedAccountId(App.getUser_2().getUsr_id())
                    .setObfuscatedProfileId(App.getUser_2().getUsr_id())
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build();
            // The result arrives asynchronously in onPurchasesUpdated.
            billingClient.launchBillingFlow(this, billingFlowParams);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so touches are never consumed here and normal click handling still runs.
        return false;
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult,
                                   @Nullable List<Purchase> purchases) {
        // A successful result with a purchase list sends each purchase through the same path as
        // replayed purchases.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // Already owned shows a toast; other failure codes, including user cancellation, show
            // nothing.
            ToastUtils.textToast(ViewUtils.getString(R.string.error_sub));
        }
    }

    /**
     * Clears the guest flag, saves the user and posts an event with isGold true for other parts of
     * the app.
     */
    public void updateGold() {
        getUser_2().setIsGuest(0);
        saveUser();
        UserGoldServiceEvent userGoldServiceEvent = new UserGoldServiceEvent();
        userGoldServiceEvent.isGold = true;
        EventUtils.post(userGoldServiceEvent);
    }


    /**
     * Back presses are ignored while the progress dialog is showing, so the user cannot leave
     * mid-verification.
     */
    public void onBackPressed() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Empty hook paired with startRecordStayTime in onResume.
        endRecordStayTime();
    }

    protected void endRecordStayTime() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the connection opened by initBasePay when the activity is destroyed.
        billingClient.endConnection();
    }
}
