/*
 * Collects, as a registration step, the user's own gender and the gender they are seeking, and
 * stores each pick in the RegisterBean singleton. Tapping either BeautyTextView opens a
 * MustacheManager picker seeded with the current bean value, and the pick is written back as
 * commitId and shown in the view. The host activity is cast to OnStepChangeListener on attach.
 * After a gender pick it is told to move on to the seeking-gender view, and that picker's back
 * action sends it back to the own-gender view. Two none-flags record whether each view still shows
 * nothing, and canContinue reads them to block moving on.
 */
package com.norrovel.dating.basic.sign.fragment.scorpio;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.listener.OnStepChangeListener;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautyTextView;

import java.util.Map;
import java.util.Set;

public class StepOneFragmentScorpio extends BaseFragment implements ActivityIntentConfig, IntentExtraDataKeyConfig {

    @BindViewById
    private BeautyTextView btvOwnGender;
    @BindViewById
    private BeautyTextView btvSeekingGender;

    /**
     * Stays null when the host does not implement OnStepChangeListener, because a failed cast is
     * only logged; it is also cleared on destroy and detach.
     */
    private OnStepChangeListener callBack;

    private MustacheManager mMustacheManager;
    /**
     * Both flags start true and take showContent's return value each time a view is filled.
     */
    private boolean isGenderNone = true;
    private boolean isMatchGenderNone = true;


    public StepOneFragmentScorpio() {
        mMustacheManager = MustacheManager.getInstance();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            callBack = (OnStepChangeListener) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_step_one_scorpio, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {

        // Age bounds are reset to resource defaults every time the view is created.
        RegisterBean bean = RegisterBean.getInstance();
        bean.setMinage(ViewUtils.getInteger(R.integer.age_picker_min_age));
        bean.setMaxage(ViewUtils.getInteger(R.integer.register_default_max_age));
        if (bean != null && !"".equals(bean)) {
            // Restores earlier picks from the bean by putting the stored id into the manager's
            // selected value, then shows the matching data and updates the none-flag.
            if (bean.getGender() != null) {
                mMustacheManager.getGender().selected = RegisterBean.getInstance().getGender() + "";
                isGenderNone = btvOwnGender.showContent(mMustacheManager.getGender().getData(), false);

            }
            if (RegisterBean.getInstance().getLookingfor() != null) {
                mMustacheManager.getMatchGender().selected = bean.getLookingfor().toString();
                isMatchGenderNone = btvSeekingGender.showContent(mMustacheManager.getMatchGender().getData(), false);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @OnClickEvent(ids = {"btvOwnGender", "btvSeekingGender"})
    @Override
    public void onClick(View view) {

        // Taps are ignored while no activity is attached or when isFastClick returns true.
        if (mActivity == null || ViewUtils.isFastClick()) return;
        int id = view.getId();
        if (id == R.id.btvOwnGender) {
            pickGender();
        } else if (id == R.id.btvSeekingGender) {
            pickSeekingGender();
        }
    }


    private void pickGender() {

        // The picker is seeded with the stored gender id, or "" when none is set.
        mMustacheManager.getGender().selected =
                RegisterBean.getInstance().getGender() == null ? "" : RegisterBean.getInstance().getGender().toString();
        mMustacheManager.getGender().showDataPickDialog(getFragmentManager(), R.string.label_own_gender, false, new OnMustacheDataPickedListener() {
            @Override
            public void back() {
            }

            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> entrySet, String selected, String content, long commitId) {

                mMustacheManager.getGender().selected = selected;
                if (!TextUtils.isEmpty(selected)) {
                    // The picked value is stored from commitId, not from selected. An empty
                    // selection leaves the previous gender in place.
                    RegisterBean.getInstance().setGender(commitId);
                }

                // Only after a gender is stored is the host moved on to the seeking-gender view;
                // with nothing stored, the flag stays none.
                if (RegisterBean.getInstance().getGender() != null) {
                    isGenderNone = btvOwnGender.showContent(content, false);
                    callBack.callNextViewClick(btvSeekingGender);
                } else {
                    isGenderNone = true;
                }
            }


        }, false, true);
    }

    /**
     * Same flow for the sought gender. Here back returns the host to the own-gender view, and a
     * pick does not advance any further.
     */
    private void pickSeekingGender() {
        mMustacheManager.getMatchGender().selected = RegisterBean.getInstance().getLookingfor() == null ? "" : RegisterBean.getInstance().getLookingfor().toString();
        mMustacheManager.getMatchGender().showDataPickDialog(getFragmentManager(), R.string.label_seeking_gender, true, new OnMustacheDataPickedListener() {
            @Override
            public void back() {
                callBack.callPreviousViewClick(btvOwnGender);
            }

            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> entrySet, String selected, String content, long commitId) {
                mMustacheManager.getMatchGender().selected = selected;
                if (!TextUtils.isEmpty(selected)) {
                    RegisterBean.getInstance().setLookingfor(commitId);
                }
                if (RegisterBean.getInstance().getLookingfor() != null) {
                    isMatchGenderNone = btvSeekingGender.showContent(content, false);
                } else {
                    isMatchGenderNone = true;
                }
            }
        }, true, false);
    }


    @Override
    public void onDestroy() {
        // The activity reference is dropped in both onDestroy and onDetach.
        callBack = null;
        super.onDestroy();
    }


    @Override
    public void onDetach() {
        callBack = null;
        super.onDetach();
    }

    /**
     * Own gender is checked before seeking gender, so only the first missing item is prompted;
     * with both missing, the user sees the own-gender prompt.
     */
    public boolean canContinue() {
        if (isGenderNone) {
            showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_own_gender)));
            return false;
        } else if (isMatchGenderNone) {
            showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_seeking_gender)));
            return false;
        }
        return true;
    }

}
