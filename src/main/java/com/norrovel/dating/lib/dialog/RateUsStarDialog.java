/*
 * Runs a one-way star-rating flow inside a dialog. The first stage shows only the star row. A star
 * tap moves rate_status to FEEDBACK for ratings under 4, or to STAR otherwise; switchStatus
 * redraws the texts, shows the bottom buttons and locks the stars. onClick reads the same
 * rate_status to decide where each button leads: the feedback page, the market listing or a plain
 * dismiss. switchStatus(STATUS_NORMAL) runs only from initView, so each dialog instance accepts
 * one rating and cannot return to the first stage.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.am.utility.utils.Loger;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.adapter.RateUsStarDialogAdapter;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.RateUsUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewNoBugLinearLayoutManager;

public class RateUsStarDialog extends Dialog implements View.OnClickListener, ActivityIntentConfig {

    /**
     * These are the stage codes kept in rate_status and switched on by both switchStatus and
     * onClick; the values only need to be distinct.
     */
    private static final int STATUS_NORMAL = 0;
    private static final int STATUS_FEEDBACK = 1;
    private static final int STATUS_STAR = 2;

    private Context mContext;

    /**
     * btn_no is held as a plain View and never relabelled. btn_yes is a TextView because its label
     * changes between "yes" and "Review" by stage.
     */
    private TextView tv_title, tv_content, btn_yes;
    private View btn_no;
    private RecyclerView rv_stars;

    private int rate_status = STATUS_NORMAL;
    private RateUsStarDialogAdapter starAdapter;
    private FrameLayout fl_bottom;
    /**
     * The default comes from a string resource and may be replaced by setContent. It is shown only
     * by the first stage, and only when the rate_us_dialog_title_need_change flag is true.
     */
    private String normal_content;

    public RateUsStarDialog(Context context) {
        super(context, R.style.MasonAppTheme_Dialog);
        mContext = context;
        initView();
    }

    private void initView() {
        setContentView(LayoutInflater.from(mContext).inflate(R.layout.dialog_rate_us_star, null));
        final Window window = getWindow();
        final WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8);
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(R.drawable.bg_null);
        fl_bottom = findViewById(R.id.fl_bottom);
        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
        btn_no = findViewById(R.id.btn_no);
        btn_yes = findViewById(R.id.btn_yes);
        rv_stars = findViewById(R.id.rv_stars);
        btn_no.setOnClickListener(this);
        btn_yes.setOnClickListener(this);
        normal_content = ViewUtils.getString(R.string.you_have_got_a_mutual_match);
        // Fake bold draws the label heavier without needing a bold typeface.
        btn_yes.getPaint().setFakeBoldText(true);

        initStars();

        switchStatus(STATUS_NORMAL);
    }

    private void initStars() {
        // The stars lie in a single horizontal row managed by the RecyclerView.
        LinearLayoutManager llManager = new RecyclerViewNoBugLinearLayoutManager(mContext);
        llManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_stars.setLayoutManager(llManager);

        starAdapter = new RateUsStarDialogAdapter(mContext);
        starAdapter.setOnItemClickListener(new RateUsStarDialogAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos, int rating) {
                // For example, a rating of 3 leads to FEEDBACK, while 4 or 5 leads to STAR.
                if (rating < 4) {
                    rate_status = STATUS_FEEDBACK;
                } else {
                    rate_status = STATUS_STAR;
                }
                switchStatus(rate_status);
            }
        });
        rv_stars.setAdapter(starAdapter);
    }

    private void switchStatus(int status) {
        switch (status) {
            case STATUS_NORMAL:
                // A boolean resource chooses the title. When it is true, the title embeds the app
                // name with a trailing "?" and the body uses normal_content. Otherwise both come
                // from fixed strings, and normal_content is ignored.
                if (ViewUtils.getBoolean(R.bool.rate_us_dialog_title_need_change)) {
                    tv_title.setText(ViewUtils.getString(R.string.How_would_you_rate, ViewUtils.getString(R.string.mason_app_name)) + "?");
                    tv_content.setText(normal_content);
                } else {
                    tv_title.setText(R.string.tips_match_rate_us_title);
                    tv_content.setText(R.string.tips_match_rate_us_context);
                }
                tv_content.setTextColor(ViewUtils.getColor(R.color.theme_third_text_color));
                rv_stars.setVisibility(View.VISIBLE);
                // The bottom buttons stay hidden until a rating is given, which is why onClick
                // ignores the first stage.
                fl_bottom.setVisibility(View.GONE);
                starAdapter.setCanClick(true);
                break;
            case STATUS_FEEDBACK:
                tv_title.setText(R.string.Can_you_tell_us_how_we_could_improve);
                tv_content.setText(ViewUtils.getString(R.string.Your_feedback_is_very_important, ViewUtils.getString(R.string.mason_app_name)));
                tv_content.setTextColor(ViewUtils.getColor(R.color.theme_primary_text_color));
                rv_stars.setVisibility(View.GONE);
                fl_bottom.setVisibility(View.VISIBLE);
                btn_yes.setText(R.string.label_yes);
                // The stars are locked once a rating moves the dialog on, so a second tap cannot
                // switch between FEEDBACK and STAR.
                starAdapter.setCanClick(false);
                break;
            case STATUS_STAR:
                tv_title.setText(R.string.Thanks_we_like_you_too);
                tv_content.setText(ViewUtils.getString(R.string.There_is_no_better_way_to_share_your_love, ViewUtils.getString(R.string.mason_app_name)));
                tv_content.setTextColor(ViewUtils.getColor(R.color.theme_third_text_color));
                rv_stars.setVisibility(View.VISIBLE);
                fl_bottom.setVisibility(View.VISIBLE);
                // In this stage the no button sends the user to the feedback page instead of only
                // closing, and yes opens the store.
                btn_yes.setText(R.string.Review);
                starAdapter.setCanClick(false);
                break;

        }
    }

    @Override
    public void onClick(View v) {
        // Repeated taps within the fast-click window are dropped, so a double tap cannot open the
        // feedback page or the store twice.
        if (ViewUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        switch (rate_status) {
            case STATUS_NORMAL:
                // 这里不能处理
                break;
            case STATUS_FEEDBACK:
                if (id == R.id.btn_no) {
                    dismiss();
                } else if (id == R.id.btn_yes) {
                    Bundle bundle = new Bundle();
                    // The flag marks the feedback page as opened from advice; the same bundle is
                    // built in both stages.
                    bundle.putBoolean(ACTIVITY_INTENT_ISBELONG_ADVICE, true);
                    ActivityUtils.getInstance().openPage(mContext, ACTIVITY_INTENT_FEEDBACK, bundle);
                    dismiss();
                }
                break;
            case STATUS_STAR:
                if (id == R.id.btn_no) {
                    // 去反馈
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(ACTIVITY_INTENT_ISBELONG_ADVICE, true);
                    ActivityUtils.getInstance().openPage(mContext, ACTIVITY_INTENT_FEEDBACK, bundle);
                    dismiss();
                } else if (id == R.id.btn_yes) {
                    // 去google play评分
                    try {
                        String url = "market://details?id=" + mContext.getPackageName();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                        // This runs only when startActivity succeeds. If no app can open the
                        // market link, the exception is logged, this call and the dismiss are
                        // skipped, and the dialog stays open on the STAR stage.
                        RateUsUtil.setShowAfter30(mContext);
                        dismiss();
                    } catch (Exception e) {
                        Loger.e("rate us google play: " + e.getMessage());
                    }
                }
                break;
        }
    }

    /**
     * The text is written to tv_content at once, whatever the stage. The stored value is reused
     * only by the first-stage branch of switchStatus, which runs only from initView, so the next
     * star tap replaces the text.
     */
    public void setContent(String content) {
        normal_content = content;
        tv_content.setText(normal_content);
    }
}
