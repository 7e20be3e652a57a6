/*
 * Dialog that lets the user pick car brand options as tags and saves the choice to the profile
 * field "car_owner". onCreateView injects the views, onViewCreated loads the cached option list
 * into mData and builds one tag per entry, and onStart sizes the window from mData, so the list
 * must be loaded before onStart runs. Clicks update selectDataSet, which holds option keys and
 * follows the rules in the click listener. Save sums the selected keys and sends that number in
 * one profile update, closing the dialog on success.
 */
package com.norrovel.dating.basic.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.FlowLayout;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;

public class CarBrandsPickDialog extends DialogFragment {
    private Context mContext;
    @BindViewById
    private ViewGroup lnlContent;
    @BindViewById
    private FlowLayout mFlowLayout;
    private int acHeight;
    protected CustomProgressDialog loadingDialog;
    private List<Map.Entry<String, String>> mData;
    /**
     * Holds the keys of the selected options, not their labels; the row views only show this
     * state.
     */
    private Set<String> selectDataSet = new LinkedHashSet<>();
    private Call updateCarBrandsCall;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getContext();
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(false);

        View v = inflater.inflate(R.layout.dialog_car_brands_choose, container);
        MasonViewUtils.getInstance(mContext).inject(this, v);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mData = MustacheManager.getInstance().getCarBrand().getCacheDataList();
        makeFlowLayout(onClickListener);
    }

    /**
     * The listener is attached to each row, so v is the row and its key comes from the tag set in
     * makeFlowLayout.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String value = (String) v.getTag(R.id.tagKey);
            // Clicking the only selected option does nothing, so at least one option stays
            // selected once one is chosen. For example, with {"2"} a click on "2" is ignored,
            // while with {"2","4"} it removes "2".
            if (selectDataSet.size() > 1 || !selectDataSet.contains(value)) {
                TextView tvOption = ViewUtils.findViewById(v, R.id.tvOption);
                if ("0".equals(value)) {//option "0" clears every other selection
                    // resetAllTag only clears the visuals, so the set is cleared separately to
                    // stay in step. With {"2","4"} a click on "0" leaves just {"0"}.
                    resetAllTag();
                    selectDataSet.clear();
                } else if (selectDataSet.contains("0")) {//any other option drops option "0"
                    // With {"0"}, a click on "4" clears "0" and its highlight, then adds "4"
                    // below.
                    resetAllTag();
                    selectDataSet.remove("0");
                }
                if (selectDataSet.contains(value)) {
                    selectDataSet.remove(value);
                    setChecked(tvOption, false);
                } else {
                    selectDataSet.add(value);
                    setChecked(tvOption, true);
                }
            }
        }
    };

    /**
     * Unchecks every tag's look without touching selectDataSet; rows without a tvOption child are
     * skipped.
     */
    private void resetAllTag() {
        if (mFlowLayout == null) {
            return;
        }
        int size = mFlowLayout.getChildCount();
        for (int i = 0; i < size; i++) {
            View v = mFlowLayout.getChildAt(i);
            TextView tvOption = ViewUtils.findViewById(v, R.id.tvOption);
            if (tvOption == null) {
                continue;
            }
            setChecked(tvOption, false);
        }
    }

    private void setChecked(TextView tvOption, boolean checked) {
        if (checked) {
            tvOption.setBackgroundResource(R.drawable.shape_splash_button_bg);
            tvOption.setTextColor(ViewUtils.getColor(R.color.text_theme));
        } else {
            tvOption.setBackgroundResource(R.drawable.shape_car_brands_tag_bg);
            tvOption.setTextColor(ViewUtils.getColor(R.color.theme_primary_text_color));
        }
    }

    private void makeFlowLayout(View.OnClickListener onClickListener) {
        for (Map.Entry<String, String> item : mData) {
            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_gender_tag, null, false);
            TextView tvOption = ViewUtils.findViewById(linearLayout, R.id.tvOption);
            tvOption.setText(item.getValue());

            // The key is what the listener and the save step read; the label is stored alongside
            // under tagValue.
            linearLayout.setTag(R.id.tagKey, item.getKey());
            linearLayout.setTag(R.id.tagValue, item.getValue());

            if (onClickListener != null) {
                linearLayout.setOnClickListener(onClickListener);
            }

            // Every tag starts unchecked, and selectDataSet starts empty to match.
            setChecked(tvOption, false);
            mFlowLayout.addView(linearLayout, null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int screenWidth = ScreenUtils.getScreenWidth(getContext());
            // Half the screen height is the cap for the dialog.
            int halfScreenHeight = ScreenUtils.getScreenHeight(getContext()) * 1 / 2;

            acHeight = 0;
            // With ten options or fewer, the content is measured at its natural size and capped.
            // On a 2000 px screen the cap is 1000, so a measured height of 600 gives 600 and 1400
            // gives 1000. With more options, the height is fixed at the cap.
            if (mData.size() <= 10) {
                // A measure spec of 0 is UNSPECIFIED mode, so the content reports the height it
                // wants.
                lnlContent.measure(0, 0);
                acHeight = lnlContent.getMeasuredHeight();
                acHeight = acHeight < halfScreenHeight ? acHeight : halfScreenHeight;
            } else {
                acHeight = halfScreenHeight;
            }

            dialog.getWindow().setGravity(Gravity.CENTER);
            getDialog().getWindow().setLayout(screenWidth,
                    acHeight);
        }
    }

    @OnClickEvent(ids = {
            "ivClose",
            "btnSave"
    })
    public void onClickEvent(View view) {
        // Rapid repeat taps are dropped so one save sends only one request.
        if (ViewUtils.isFastClick()) return;
        int id = view.getId();
        if (id == R.id.ivClose) {
            dismiss();
        } else if (id == R.id.btnSave) {
            // With nothing selected, the dialog closes without a request.
            if (selectDataSet.size() <= 0) {
                dismiss();
                return;
            }
            loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
            loadingDialog.show();
            updateCarBrands();
        }
    }

    private void updateCarBrands() {
        int result = 0;
        // Each key must parse as an int. The sent value is the sum of the keys, so {"2","8"} is
        // sent as "10".
        for (String num : selectDataSet) {
            result += Integer.parseInt(num);
        }
        updateCarBrandsCall = RestClient.updateProfile("car_owner", "" + result);
        updateCarBrandsCall.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                // The dialog closes only on success, while onFailure and onError keep it open with
                // the selection intact so the user can save again.
                loadingDialog.dismiss();
                dismiss();
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);
                loadingDialog.dismiss();

                if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                    ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
                } else {
                    ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
                }
            }

            @Override
            public void onError(BaseBean bean) {
                // This path only hides the progress dialog and shows a toast.
                loadingDialog.dismiss();

                ToastUtils.textToastOnce(App.getInstance(), R.string.oops_submitted_failed);
            }
        });
    }
}
