/*
 * Shows Google Play subscription options in a fragment and starts a purchase for the one the user
 * taps. initUI adds the fragment hidden inside the progress container and wires item clicks to
 * toBuyGooglepay. The base class takes the product ids from getSkus, passes each returned
 * ProductDetails to onAddSku, and then hands the built list to initPayView, which fills the
 * fragment, shows it and switches the container to content. onAddSku turns each subscription's
 * first pricing phase into display text: total price, per-month price and savings compared with
 * the price at index 0.
 */
package com.norrovel.dating.payment.activity.libra;

import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.View;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.FragmentTransaction;

import com.android.billingclient.api.ProductDetails;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.NetworkRequestView;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.base.BasePaymentActivity;
import com.norrovel.dating.payment.bean.SkuShowTextBean;
import com.norrovel.dating.payment.fragment.libra.PaymentFramementLibra;
import com.norrovel.dating.payment.utils.GooglePayUtils;
import com.githang.statusbar.StatusBarCompat;

import java.util.List;

@BindLayoutById(layoutId = "activity_payment_cancer")
public class PaymentActivityLibra extends BasePaymentActivity {

    private PaymentFramementLibra mPaymentFramement;
    private NetworkRequestView mRequestView;

    @BindViewById(id = "payment_aries_container")
    private ProgressCombineView paymentContainer;

    @Override
    protected void onResume() {
        super.onResume();
        // On Marshmallow and later the status bar gets the theme colour darkened by a translucent
        // black layer; older versions get plain black.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int color = ViewUtils.getColor(R.color.text_theme);
            // An alpha of 30 out of 255 is roughly a 12% black overlay.
            int overlayColor = Color.argb(30, 0, 0, 0);
            int blendColor = ColorUtils.compositeColors(overlayColor, color);
            StatusBarCompat.setStatusBarColor(getWindow(), blendColor, false);
        } else {
            int color = ViewUtils.getColor(R.color.black);
            StatusBarCompat.setStatusBarColor(getWindow(), color, false);
        }
    }

    @OnClickEvent(ids = "left_image")
    public void onClickEvent(View view) {
        finish();
    }

    @Override
    protected ProgressCombineView getProgressCombineView() {
        return paymentContainer;
    }

    @Override
    protected void setContentBefore() {
    }

    @Override
    protected String[] getSkus() {
        // Product ids come from one comma-separated string resource, in the order of that string.
        return getString(R.string.google_play_skus).split(",");
    }

    @Override
    protected void initPayView(List<SkuShowTextBean> skuShowTextBeans) {
        // The fragment stays hidden from initUI until the list is ready here.
        mPaymentFramement.setPaymentItemList(skuShowTextBeans);
        getSupportFragmentManager().beginTransaction().show(mPaymentFramement).commitAllowingStateLoss();
        paymentContainer.showContent();
    }

    @Override
    protected void onAddSku(ProductDetails skuDetails, int index) {
        Log.i(TAG, "Start parsing " + index + " Products");
        logsStringBuffer.append("Start parsing " + index + " Products\n");
        if (skuDetails == null) {
            Log.i(TAG, "Product information is empty, parsing product failed,index:" + index);
            logsStringBuffer.append("Product information is empty, parsing product failed,index:" + index + "\n");
            return;
        }

        // Positions with no matching months entry are dropped, because month length drives all the
        // per-month and savings text.
        if (index >= months.length) {
            return;
        }

        SkuShowTextBean skuShowTextBean = new SkuShowTextBean();

        List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails = skuDetails.getSubscriptionOfferDetails();
        // Products without subscription offers produce no entry.
        if (subscriptionOfferDetails == null || subscriptionOfferDetails.size() <= 0) {
            return;
        }

        //    如订阅价格：¥34.19/月
        ProductDetails.PricingPhase pricingPhase = subscriptionOfferDetails.get(0).getPricingPhases().getPricingPhaseList().get(0);

        String priceStr = pricingPhase.getFormattedPrice();//¥34.19
        // Micros are millionths of the currency unit, e.g. 34190000 becomes 34.19.
        float price = pricingPhase.getPriceAmountMicros() / 1000000f;//34.19

        String moPrice = pricingPhase.getPriceCurrencyCode() + GooglePayUtils.findUnit(priceStr);//USD/¥
        String firstPriceStr = String.format(getString(R.string.payment_item_unit_sum_price), moPrice, price);

        // The index-0 product is the reference price for the savings figures, so it must be parsed
        // before any other index.
        if (index == 0) {
            minPrice = price;
        }

        skuShowTextBean.setSku(skuDetails.getProductId());
        skuShowTextBean.setSub(skuDetails.getProductType().equalsIgnoreCase("subs"));
        skuShowTextBean.setPayTime(String.format(ViewUtils.getString(R.string.payment_item_taurs), months[index]));
        skuShowTextBean.setMonth(months[index]);
        // Per-month price rounded to two decimals, e.g. 60.00 over 3 months gives 20.0.
        double moPriceDou = Math.round((price / months[index]) * 100) / 100.0;
        skuShowTextBean.setPayMoPrice(String.format(ViewUtils.getString(R.string.payment_item_taurs_mo), GooglePayUtils.findUnit(priceStr), moPriceDou));
        // With minPrice 25 and months 3, the plan is worth 75, so paying 60 saves (75 - 60) / 75 *
        // 100 = 20 percent; index 0 itself always gives 0.
        float baseSaveProgress = (minPrice * months[index] - price) / (minPrice * months[index]) * 100;
        skuShowTextBean.setPaySave(String.format(baseSave, baseSaveProgress, "%"));
        skuShowTextBean.setPaySumPrice(firstPriceStr);
        skuShowTextBean.setPrice(price);
        skuShowTextBean.setUnit(GooglePayUtils.findUnit(priceStr));
        // Each new entry is inserted at the front, so the list ends up in reverse parsing order.
        suks.add(0, skuShowTextBean);

        Log.i(TAG, "First " + index + " Successful product analysis");
        logsStringBuffer.append("First " + index + " Successful product analysis\n");
    }

    @Override
    protected void initUI() {
        super.initUI();

        mPaymentFramement = new PaymentFramementLibra();
        // The fragment receives the activity's intent extras as its arguments.
        mPaymentFramement.setArguments(getIntent().getExtras());

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.payment_aries_container, mPaymentFramement);
        // Added but hidden so it stays invisible until initPayView has items to show.
        fragmentTransaction.hide(mPaymentFramement);
        fragmentTransaction.commitAllowingStateLoss();

        mRequestView = new NetworkRequestView(this);
        // Falls back to a direct lookup when view injection has not filled the field.
        if (paymentContainer == null) {
            paymentContainer = findViewById(R.id.payment_aries_container);
        }
        paymentContainer.addView(mRequestView);

        mPaymentFramement.setPaymentItemClickListener(new PaymentFramementLibra.PaymentItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The tapped position is passed straight to the base class purchase flow.
                toBuyGooglepay(position);
            }
        });
    }
}
