/*
 * Shows a rate-us prompt at 80% of the screen width, configured through chained setters that each
 * return the dialog. Each of the three buttons records a status in RateUsStatusStore and a show
 * time in RateUsTimeStore. Each also sets hasChoose before dismissing, so the dismiss listener
 * does not overwrite the choice. Any other dismissal, such as back or an outside touch, records
 * "later". The rate and no buttons also write "no" under negativeCacheKey in a cache scoped to the
 * current user's id, without expiry and for seven days respectively.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.cache.RateUsStatusStore;
import com.norrovel.dating.lib.cache.RateUsTimeStore;
import com.norrovel.dating.lib.config.ACacheKeyConfig;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

public class MessageRateUsDialog extends Dialog implements ActivityIntentConfig {

    @BindViewById
    private ImageView ivTitle;
    @BindViewById
    private TextView tvTitle;
    @BindViewById
    private TextView tvMsg;
    @BindViewById
    private Button btnRate;
    @BindViewById
    private Button btnNo;
    @BindViewById
    private Button btnLater;
    @BindViewById
    private TextView tvRateTitle;

    private Context mContext;
    /**
     * This is the key that the rate and no buttons write to. setNegativeCacheKey can point it
     * elsewhere, but only a change made before the tap takes effect.
     */
    private String negativeCacheKey = ACacheKeyConfig.CACHE_KEY_IS_ALWAYS_SHOW_RATE_WHEN_MATCH;
    private OnRateBtnClickListener onRateBtnClickListener;
    /**
     * The flag starts false and is set only by a button handler, just before dismiss. It lets the
     * dismiss listener tell a button choice from every other way of closing.
     */
    private boolean hasChoose;

    public MessageRateUsDialog(Context context) {
        super(context, R.style.MasonAppTheme_Dialog);
        mContext = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_message_rate_us, null);
        setContentView(view);
        // The @OnClickEvent handler and all @BindViewById fields depend on this inject call; until
        // it runs, the setters below would hit null views.
        MasonViewUtils.getInstance(mContext).inject(this, view);

        final Window window = getWindow();
        final WindowManager.LayoutParams lp = window.getAttributes();
        // For example, a 1080 px wide display gives a dialog 864 px wide; the cast drops any
        // fraction.
        lp.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8);
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(R.drawable.bg_null);

        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // This branch runs only when no button handler ran, so closing by back or an
                // outside touch is stored exactly like the later button.
                if (!hasChoose) {
                    RateUsStatusStore.store(mContext, RateUsStatusStore.STATUS_LATER);
                    RateUsTimeStore.saveShowTime(mContext);
                }
            }
        });
    }

    /**
     * Null or empty text keeps whatever the layout already holds, but the dialog still switches to
     * the text title and hides the image title.
     */
    public MessageRateUsDialog displayTextTitle(String sText) {
        if (!TextUtils.isEmpty(sText)) {
            tvTitle.setText(sText);
        }
        tvTitle.setVisibility(View.VISIBLE);
        ivTitle.setVisibility(View.GONE);
        return this;
    }

    public MessageRateUsDialog displayImgTitle(int nImageID) {
        // -1 keeps the current image. Either way, the image title is shown and the text title
        // hidden.
        if (-1 != nImageID) {
            ivTitle.setImageResource(nImageID);
        }
        tvTitle.setVisibility(View.GONE);
        ivTitle.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * The message is made visible on every call, so a later setMessageVisible call is needed to
     * hide it again.
     */
    public MessageRateUsDialog setMessage(int nStringID) {
        tvMsg.setText(nStringID);
        tvMsg.setVisibility(View.VISIBLE);
        return this;
    }

    public MessageRateUsDialog setMessageVisible(int visible) {
        tvMsg.setVisibility(visible);
        return this;
    }

    public MessageRateUsDialog setRateButton(int nStringID) {
        btnRate.setText(nStringID);
        return this;
    }

    public MessageRateUsDialog setNoButton(int nStringID) {
        btnNo.setText(nStringID);
        return this;
    }

    public MessageRateUsDialog setNegativeCacheKey(String key) {
        negativeCacheKey = key;
        return this;
    }

    public MessageRateUsDialog setRateTitle(String title) {
        tvRateTitle.setText(title);
        tvRateTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public MessageRateUsDialog setCancelText(String cancelText) {
        btnLater.setText(cancelText);
        return this;
    }

    @OnClickEvent(ids = {"btnRate", "btnNo", "btnLater"})
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnRate) {
            // The caller's listener (the in-app review) takes the tap; without one the market
            // link opens. If no store app can open it, startActivity throws; the exception is
            // swallowed, hasChoose stays false and the dialog stays open, so a later dismiss
            // records "later".
            try {
                if (onRateBtnClickListener != null) {
                    onRateBtnClickListener.onRateBtnClick();
                } else {
                    String url = "market://details?id=" + mContext.getPackageName();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }

                // No lifetime is passed, so this marker does not expire, unlike the one-week entry
                // written by the no button.
                ACache.get(mContext, App.getUser_2().getUsr_id()).put(negativeCacheKey, "no");
                RateUsStatusStore.store(mContext, RateUsStatusStore.STATUS_HAVE_RATE);
                RateUsTimeStore.saveShowTime(mContext);
                hasChoose = true;
                dismiss();
            } catch (Exception e) {
            }
        } else if (id == R.id.btnNo) {
            // 7 * 24 * 60 * 60 = 604800 seconds, so this "no" marker lapses after one week.
            ACache.get(mContext, App.getUser_2().getUsr_id()).put(negativeCacheKey, "no", 7 * 24 * 60 * 60);
            RateUsStatusStore.store(mContext, RateUsStatusStore.STATUS_NO);
            RateUsTimeStore.saveShowTime(mContext);
            hasChoose = true;
            dismiss();
        } else if (id == R.id.btnLater) {
            // The later button writes nothing under negativeCacheKey; it records only the status
            // and time, the same as the dismiss listener's fallback.
            RateUsStatusStore.store(mContext, RateUsStatusStore.STATUS_LATER);
            RateUsTimeStore.saveShowTime(mContext);
            hasChoose = true;
            dismiss();
        }
    }

    public interface OnRateBtnClickListener {
        void onRateBtnClick();
    }

    /**
     * With a non-null listener the market link is never opened. Setting null restores the market
     * fallback.
     */
    public void setOnRateBtnClickListener(OnRateBtnClickListener listener) {
        this.onRateBtnClickListener = listener;
    }
}
