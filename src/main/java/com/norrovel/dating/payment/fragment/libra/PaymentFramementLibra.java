/*
 * Plan picker with three fixed rows for 1-, 3- and 6-month subscriptions. setPaymentItemList
 * stores the SKU beans and writes each bean's price and savings text into the row for its month.
 * It also tags that row with the bean's index in the list. Tapping a row selects only that row.
 * Subscribe passes the selected row's tag to PaymentItemClickListener, so callers get back a
 * position in their own list. The base class's dot and pager support is not used here.
 * setPaymentItemList needs the injected views, so it must run after viewCreated.
 */
package com.norrovel.dating.payment.fragment.libra;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.bean.SkuShowTextBean;
import com.norrovel.dating.payment.fragment.BasePaymentFragment;
import com.norrovel.dating.payment.model.ItemInfo;

import java.util.List;

import retrofit2.Call;

public class PaymentFramementLibra extends BasePaymentFragment {
    @BindViewById
    private TextView tvOneMonthTotalPrice;

    @BindViewById
    private TextView tvThreeMonthSave;

    @BindViewById
    private TextView tvThreeMonthTotalPrice;

    @BindViewById
    private TextView tvSixMonthTotalPrice;

    @BindViewById
    private TextView tvSixMonthSave;

    @BindViewById
    private TextView tvSubTip;

    @BindViewById
    private LinearLayout lnlThreeMonth;

    @BindViewById
    private LinearLayout lnlSixMonth;

    @BindViewById
    private LinearLayout lnlOneMonth;

    /**
     * Starts as the six-month row, set in viewCreated.
     */
    private LinearLayout mCurrentSelectedItem;

    private PaymentItemClickListener paymentItemClickListener;

    private List<SkuShowTextBean> mData;

    /**
     * The three rows, used to clear the selection before marking one.
     */
    private LinearLayout[] payItems;

    private Call call;

    public void setPaymentItemClickListener(PaymentItemClickListener paymentItemClickListener) {
        this.paymentItemClickListener = paymentItemClickListener;
    }

    @Override
    public void setPaymentItemList(List<SkuShowTextBean> data) {
        mData = data;
        setData();
    }

    /**
     * Null beans and months other than 1, 3 or 6 are skipped. If a month repeats, the later bean
     * overwrites the text and tag. For example, the list [6-month, 1-month] tags lnlSixMonth with
     * 0 and lnlOneMonth with 1.
     */
    private void setData() {
        for (int i = 0; i < mData.size(); i++) {
            SkuShowTextBean data = mData.get(i);
              if (data!=null){
                  if(1==data.getMonth()){
                      // Unit and price are joined with no space. For example, "$" and "9.99" give
                      // "$9.99/mo".
                      tvOneMonthTotalPrice.setText(data.getUnit()+""+data.getPrice()+"/mo");
                      lnlOneMonth.setTag(i);
                  }else if(3==data.getMonth()){
                      tvThreeMonthSave.setText(data.getPaySave());
                      tvThreeMonthTotalPrice.setText(data.getUnit()+""+data.getPrice()+"/3mos");
                      lnlThreeMonth.setTag(i);
                  }else if (6==data.getMonth()){
                      tvSixMonthTotalPrice.setText(data.getUnit()+""+data.getPrice()+"/6mos");
                      tvSixMonthSave.setText(data.getPaySave());
                      lnlSixMonth.setTag(i);
                  }
              }
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with no parent, so the root gets no layout params from the XML.
        // viewCreated sets MATCH_PARENT on mContentView for that reason.
        return inflater.inflate(R.layout.fragment_payment_libra, null, true);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mContentView.setLayoutParams(layoutParams);
        // Binds the annotated fields and click handlers. payItems is built afterwards, because the
        // row fields are null until injection.
        MasonViewUtils.getInstance(getContext()).inject(this, view);
        payItems = new LinearLayout[]{lnlOneMonth, lnlThreeMonth, lnlSixMonth};
        // The six-month plan is selected by default.
        selectPayItem(lnlSixMonth);
        initAgreement(R.color.text_theme,true);
    }

    public void initAgreement(int linkColorRes,boolean isShowUnderline) {
        SpannableString subTip = new SpannableString(tvSubTip.getText().toString());
        ClickableSpan span2;
        span2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                bundle.putInt("extra_target_page", 274);
                bundle.putInt("target_tab", 273);
                openPage("Settings", bundle);
            }
        };

        ClickableSpan span1;
            // Opens Settings page 274 on tab 272, while span2 opens the same page on tab 273.
            span1 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("extra_target_page", 274);
                    bundle.putInt("target_tab", 272);
                    openPage("Settings", bundle);
                }
            };


        //设置文本样式
        subTip.setSpan(span1, 331, 336, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The offsets 331–336 and 340–end are fixed positions in tvSubTip's current text.
        // Shortening or rewording that string shifts the links, and text shorter than 336
        // characters makes setSpan throw.
        subTip.setSpan(span2, 340, subTip.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        subTip.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.theme_primary_text_color)), 331, 336, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        subTip.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.theme_primary_text_color)), 340, subTip.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvSubTip.setMovementMethod(LinkMovementMethod.getInstance());
        tvSubTip.setText(subTip);
        // A transparent highlight stops a colored block from flashing over a tapped link.
        tvSubTip.setHighlightColor(ViewUtils.getColor(R.color.transparent));

    }

    /**
     * Does the same thing as span1: Settings page 274, tab 272.
     */
    protected View.OnClickListener onServiceAgreementClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putInt("extra_target_page", 274);
            bundle.putInt("target_tab", 272);
            openPage("Settings", bundle);
        }
    };

    private void selectPayItem(LinearLayout linearLayout) {
        for (int i = 0; i < payItems.length; i++) {
            payItems[i].setSelected(false);
        }
        linearLayout.setSelected(true);
        mCurrentSelectedItem = linearLayout;
    }

    @OnClickEvent(ids = {"lnlThreeMonth", "lnlSixMonth", "lnlOneMonth", "btnSubscribe"})
    public void onClickListener(View view) {
        int id = view.getId();
        if (R.id.lnlThreeMonth == id) {
            selectPayItem(lnlThreeMonth);
        } else if (R.id.lnlSixMonth == id) {
            selectPayItem(lnlSixMonth);
        } else if (R.id.lnlOneMonth == id) {
            selectPayItem(lnlOneMonth);
        } else if (R.id.btnSubscribe == id) {
            if (paymentItemClickListener != null) {
                // The selected row must have been tagged by setData. An untagged row yields a null
                // tag, and the unboxing throws.
                int position = (Integer) mCurrentSelectedItem.getTag();
                paymentItemClickListener.onItemClick(position);
            }
        }
    }

    @Override
    protected ViewGroup getDotContainer() {
        // This screen has no dot row. The base generateDot and onPageSelected read the container,
        // so they must not be called here.
        return null;
    }

    @Override
    public void setItemList(List<ItemInfo> data) {

    }

    /**
     * A span that forwards taps to a View.OnClickListener. It draws with a color value, not a
     * resource id, and an optional underline.
     */
    public class Clickable extends ClickableSpan {
        private final View.OnClickListener mListener;
        private int color;//字体颜色
        private boolean isShowUnderline;//是否显示下划线

        public Clickable(View.OnClickListener mListener, int color, boolean isShowUnderline) {
            this.mListener = mListener;
            this.color = color;
            this.isShowUnderline = isShowUnderline;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The super call applies the default link style first. The lines below then override
            // its underline and color.
            super.updateDrawState(ds);
            ds.setUnderlineText(isShowUnderline);//设置显示下划线
            ds.setColor(color);
        }
    }

    public interface PaymentItemClickListener {
        void onItemClick(int position);
    }
}
