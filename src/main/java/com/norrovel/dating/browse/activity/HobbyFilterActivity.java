/*
 * Edits the cached hobby-search filter. initUI reads the filter from CacheUtils, keeps a copy of
 * its non-null fields taken on entry, fills the region, seeking, age, photo-only and hobby rows
 * from the live filter, and writes defaults back into it. Row clicks open pickers, a location
 * dialog or SearchHobbiesActivity; each result updates both the live filter and the row text, and
 * hobby choices pass through the shared MustacheManager selection. The search button stores the
 * live filter and posts HobbyListRefreshEvent, while the toolbar arrow and the back key store the
 * entry copy instead and restore the shared hobby selection. Gold status sets the subscribe button
 * and photo-only lock, and is re-applied on UserGoldServiceEvent while the event bus registration
 * from initUI lasts until onDestroy.
 */
package com.norrovel.dating.browse.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.norrovel.dating.browse.Event.HobbyListRefreshEvent;
import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.cache.SearchHistoryStore;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.dialog.AgePickerDialog;
import com.norrovel.dating.lib.dialog.LocationChooseDialog;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.mustache.LocationDao;
import com.norrovel.dating.lib.mustache.MustacheCountry;
import com.norrovel.dating.lib.mustache.MustacheData;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautifulSlipButton;
import com.norrovel.dating.lib.widget.BeautyTextView;
import com.norrovel.dating.lib.widget.CustomAgePicker;

import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;

@BindLayoutById(layoutId = "activity_hobby_filter")
public class HobbyFilterActivity extends ToolbarActivity {

    /**
     * Request code that lets onActivityResult recognise the return from SearchHobbiesActivity.
     */
    private static final int REQUEST_EDIT_HOBBY = 1;

    /**
     * Shared singleton whose getMyHobbies().selected carries the hobby selection between this
     * screen and the hobby screen, so every exit path must leave it consistent with what was
     * cached.
     */
    private MustacheManager mMustacheManager = MustacheManager.getInstance();

    /**
     * Live filter that all pickers write into; it is saved to the cache only by the search button.
     */
    private FilterBean filterBean;

    /**
     * Written back to the cache, and its hobby restored to the shared selection, on the toolbar
     * and back-key exits, so edits made on this screen are dropped there.
     */
    private FilterBean tempFilterBean; // 进入页面时数据

    @BindViewById
    private BeautyTextView btvRegion;

    @BindViewById
    private BeautyTextView btvLookingFor;

    @BindViewById
    private BeautyTextView btvAge;

    @BindViewById
    private BeautyTextView btvHobby;

    @BindViewById
    private Button btnSubscribe;

    @BindViewById
    private BeautifulSlipButton bsbPhotoOnly;

    private LocationChooseDialog locationChooseDialog;

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.label_filter);
    }

    @Override
    protected void initUI() {
        filterBean = CacheUtils.getInstance().getHobbyFilterBean();
        tempFilterBean = new FilterBean();
        try {
            // A failed copy is only printed and initialization continues; the exits still store
            // whatever the copy holds.
            Utils.copyPropertysWithoutNull(tempFilterBean, filterBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Mirrors onBackPressed so that the toolbar arrow also discards edits instead of finishing
        // with them cached.
        getToolBar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CacheUtils.getInstance().putHobbyFilterBean(tempFilterBean);
                mMustacheManager.getMyHobbies().selected = tempFilterBean.getHobby();
                finish();
            }
        });

        initView();

        // These steps both display and normalize the live filter: showMyHobbiesContent pushes its
        // hobby into the shared selection and initOtherFilterOption fills empty seeking and age
        // values with the user's defaults.
        initLocationFilterOption();
        initOtherFilterOption();
        showMyHobbiesContent();
        initGoldOptions();

        // Registered last and unregistered in onDestroy; it only delivers gold-status updates to
        // updateGoldStatus.
        EventUtils.registerEventBus(this);
    }

    private void initView() {
        // Only users whose getIsGuest() is 0 can change the photo-only flag; for guests the filter
        // is untouched and the upgrade dialog is shown.
        bsbPhotoOnly.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(boolean state) {
                if (getUser_2().getIsGuest() == 0) {
                    if (state) {
                        filterBean.setPhotoOnlyTrue(true);
                    } else {
                        filterBean.setPhotoOnlyTrue(false);
                    }
                } else {
                    showUpgradeDialog("EVENT_UPGRADE_FILTER_PHOTO_ONLY");
                }
            }
        });
        // Sliding is allowed only for golden users; this is set once here and is not re-run on
        // gold-status events.
        if (getUser_2().isGolden()) {
            bsbPhotoOnly.setSlipAble(true);
        } else {
            bsbPhotoOnly.setSlipAble(false);
        }

    }

    private void showUpgradeDialog(String payItFrom) {
        CustomAlertDialogUtil.getGoldenUpgradeDialog(HobbyFilterActivity.this,
                payItFrom).show();
    }

    /**
     * Runs at start and again from updateGoldStatus; golden users get no subscribe button and no
     * lock icon on the photo-only switch.
     */
    private void initGoldOptions() {
        if (getUser_2().isGolden()) {
            btnSubscribe.setVisibility(View.GONE);
            bsbPhotoOnly.showLockIcon(false);
        } else {
            btnSubscribe.setVisibility(View.VISIBLE);
            bsbPhotoOnly.showLockIcon(true);
        }
    }

    /**
     * Copies the filter's hobby into the shared selection, then, when it is non-empty, parses it
     * as a long id and asks for a ";"-joined line of item names. The row is filled only when that
     * line is non-empty and differs from the default placeholder; otherwise it keeps its current
     * text. A non-numeric selection makes Long.parseLong throw.
     */
    private void showMyHobbiesContent() {
        String default_hobby = ViewUtils.getString(R.string.mustache_data_default_value);
        mMustacheManager.getMyHobbies().selected =  filterBean.getHobby();
        if (!TextUtils.isEmpty(mMustacheManager.getMyHobbies().selected)) {
            String hobby_items_line = StringUtils.liveWithNoParenthese(mMustacheManager.getMyHobbies().getAllMustacheDataSingleLine(
                    Long.parseLong(mMustacheManager.getMyHobbies().selected), ";", ViewUtils.getString(R.string.browse_default_living_with_value)));
            if (!TextUtils.isEmpty(hobby_items_line) && !hobby_items_line.equals(default_hobby)) {
                btvHobby.showContent(hobby_items_line,false);
            }
        }
    }

    private void initLocationFilterOption() {
        // Type 1 with any country, state or city name shows the region in normal colours. Any
        // other type still shows the region text, but greyed out like the "all locations" case.
        if (filterBean.getLocationType() == 1) {
            if (TextUtils.isEmpty(filterBean.getCountryItem()) && TextUtils.isEmpty(filterBean.getStateItem())
                    && TextUtils.isEmpty(filterBean.getCityItem())) {
                // 国家、州、城市均为空，表示 选了 All the location
                btvRegion.setTitleColor(R.color.colorDisable);
                btvRegion.setContentColor(R.color.colorDisable);
            } else {
                showRegion();
                btvRegion.setTitleColor(R.color.theme_primary_text_color);
                btvRegion.setContentColor(R.color.theme_secondary_text_color);
            }
        } else {
            showRegion();
            btvRegion.setTitleColor(R.color.colorDisable);
            btvRegion.setContentColor(R.color.colorDisable);
        }
    }

    /**
     * Builds the region label from the country and state codes. An unknown country gives an empty
     * label. For zip-code countries with a known state, a city other than "All cities" gives
     * "City, State", otherwise just the state name. For other countries the state name replaces
     * the country name when present.
     */
    private void showRegion() {
        String country = filterBean.getCountry();
        String country_value = MustacheData.getDataItem(mContext, MustacheCountry.COUNTRY, country);
        String state_value = MustacheData.getStateItem(MustacheData.getState(country, mContext), filterBean.getState());
        if (!TextUtils.isEmpty(country_value)) {
            if (LocationChooseDialog.isHasZipCode(country)) {
                if (!TextUtils.isEmpty(state_value)) {
                    if (!TextUtils.isEmpty(filterBean.getCityItem())
                            && !filterBean.getCityItem().equals(ViewUtils.getString(R.string.All_cities))) {
                        country_value = filterBean.getCityItem() + ", " + state_value;
                    } else {
                        country_value = state_value;
                    }
                }
            } else {
                if (!TextUtils.isEmpty(state_value)) {
                    country_value = state_value;
                }
            }
        } else {
            country_value = "";
        }

        btvRegion.showContent(country_value,false);
    }

    private void initOtherFilterOption() {

        // Hands the live filter to SearchHistoryStore before its seeking and age fields are
        // normalized below.
        SearchHistoryStore.setSeekFilter(filterBean);
        if (TextUtils.isEmpty(filterBean.getLookingfor())) {
            // An empty seeking value falls back to the user's own match gender as a string.
            filterBean.setLookingfor("" + getUser_2().getMatch_gender());
        }

        // Runs for a set value, not for an empty one or the text "null".
        if (!TextUtils.isEmpty(filterBean.getLookingfor()) && !"null".equals(filterBean.getLookingfor())) {
            // The stored value is expanded into picker keys to mark the selection and fetch its
            // item text (lines joined with commas). It is then rewritten as getKeySum of itself,
            // so the filter holds whatever form getKeySum returns.
            String gender_selected = mMustacheManager.getHobbiesFilterGender().getKeysByTotal(filterBean.getLookingfor(), 1);
            mMustacheManager.getHobbiesFilterGender().selected = gender_selected;
            String genderMustacheDataItem = mMustacheManager.getHobbiesFilterGender().getData(gender_selected, 1);
            String mustacheDataItem = genderMustacheDataItem.replaceAll("\n", ",");

            btvLookingFor.showContent(mustacheDataItem, false);
            filterBean.setLookingfor(mMustacheManager.getHobbiesFilterGender().getKeySum(filterBean.getLookingfor()));
        }

        // A resource flag can make the seeking row read-only.
        if (!ViewUtils.getBoolean(R.bool.can_click_seek)) {
            btvLookingFor.setEnableClick(false);
        }

        // With both ages set, the minimum is raised to the picker's lowest age and the maximum to
        // at least minimum plus the interval. For example, with a lowest age of 18 and an interval
        // of 4, a stored 16-19 becomes 18-22. A set minimum with an empty maximum is left as is
        // and the row stays unfilled.
        if (!TextUtils.isEmpty(filterBean.getMinage())) {
            if (!TextUtils.isEmpty(filterBean.getMaxage())) {
                int minage = Integer.parseInt(filterBean.getMinage());
                int maxage = Integer.parseInt(filterBean.getMaxage());

                if (minage < ViewUtils.getInteger(R.integer.age_picker_min_age)) {
                    minage = ViewUtils.getInteger(R.integer.age_picker_min_age);
                }
                if (maxage < minage + ViewUtils.getInteger(R.integer.interval_age)) {
                    maxage = minage + ViewUtils.getInteger(R.integer.interval_age);
                }

                filterBean.setMinage("" + minage);
                filterBean.setMaxage("" + maxage);

                btvAge.showContent(minage + "-" + maxage,false);
            }
        } else {
            // An empty minimum replaces both ages with the user's match range, whatever the
            // maximum held.
            filterBean.setMinage("" + getUser_2().getMatch_age_min());
            filterBean.setMaxage("" + getUser_2().getMatch_age_max());
            btvAge.showContent(filterBean.getMinage() + "-" + filterBean.getMaxage(), false);
        }

        // Only the value 1 turns the switch on; any other value shows it off.
        if (filterBean.getPhotoOnly() == 1) {
            bsbPhotoOnly.updateSwichState(true);
        } else {
            bsbPhotoOnly.updateSwichState(false);
        }
    }

    /**
     * bsbPhotoOnly also has the slip listener from initView; its click here only sends non-golden
     * users to the upgrade page.
     */
    @OnClickEvent(ids = {"btvRegion", "btvLookingFor", "btvAge", "btvHobby","btnSearch","btnSubscribe","bsbPhotoOnly"})
    public void onClickListener(View v) {
        int id = v.getId();
        if (id == R.id.btvLookingFor) {
            pickLookingFor();
        } else if (id == R.id.btvAge) {
            pickAge();
        } else if (id == R.id.btvRegion) {
            showLocationDialog();
        } else if (id == R.id.btvHobby) {
            // The hobby screen gets the current hobby id and opens without its search bar; its
            // result is picked up in onActivityResult through the shared selection.
            Intent intent = new Intent(this, SearchHobbiesActivity.class);
            intent.putExtra("EXTRA_HOBBY_SELECTED_KEY", filterBean.getHobby());
            intent.putExtra("EXTRA_HOBBY_NEED_OPEN_SEARCH", false);
            startActivityForResult(intent, REQUEST_EDIT_HOBBY);
        }else if (id == R.id.btnSearch) {
            // The only path that caches the edited filter; the event tells the hobby list to
            // reload with it.
            CacheUtils.getInstance().putHobbyFilterBean(filterBean);
            EventUtils.post(new HobbyListRefreshEvent());
            finish();
        }else if (id == R.id.btnSubscribe) {
            Bundle bundle = new Bundle();
            bundle.putString("masonPayItFrom","EVENT_UPGRADE_FILTER_UPGRADE");
            openPage("Upgrade",bundle);
        }else if (id == R.id.bsbPhotoOnly) {
            if (!getUser_2().isGolden()) {
                Bundle bundle = new Bundle();
                bundle.putString("masonPayItFrom","EVENT_UPGRADE_FILTER_PHOTO_ONLY");
                openPage("Upgrade",bundle);
            }
        }
    }

    /**
     * A pick updates three things together: the shared gender selection (its idString), the row
     * text, and the filter's seeking value (the numeric id). The back callback does nothing, so
     * cancelling keeps the previous choice.
     */
    private void pickLookingFor() {
        mMustacheManager.getHobbiesFilterGender().showDataPickDialog(getSupportFragmentManager(), R.string.label_seeking, true, new OnMustacheDataPickedListener() {
            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> contents, String idString, String items, long id) {
                mMustacheManager.getHobbiesFilterGender().selected = idString;
                btvLookingFor.showContent(items,false);
                filterBean.setLookingfor("" + id);
            }

            @Override
            public void back() {

            }
        });
    }

    /**
     * The picker's range comes from resources, and its current values come from the filter, or
     * from default resources when a field is the empty string. getMinage() and getMaxage() must
     * not be null here, because equals is called on them.
     */
    private void pickAge() {
        final AgePickerDialog dialog = new AgePickerDialog(this, R.style.Theme_Dialog_AgePicker);
        dialog.mAgePicker.setStartAge(ViewUtils.getInteger(R.integer.age_picker_min_age));
        dialog.mAgePicker.setEndAge(ViewUtils.getInteger(R.integer.age_picker_max_age));
        dialog.mAgePicker.setCurrentLowAgeValue(Integer.parseInt(filterBean.getMinage().equals("") ? "" + ViewUtils.getInteger(R.integer.default_age_picker_start_age) : filterBean.getMinage()));
        dialog.mAgePicker.setCurrentHighAgeValue(Integer.parseInt(filterBean.getMaxage().equals("") ? "" + ViewUtils.getInteger(R.integer.default_age_picker_end_age) : filterBean.getMaxage()));
        dialog.setOnAgeSetListener(new AgePickerDialog.onAgeSetListner() {
            @Override
            public void onAgeSet(CustomAgePicker customAgePicker, int minage, int maxage) {
                btvAge.showContent(minage + "-" + maxage,false);
                filterBean.setMinage("" + minage);
                filterBean.setMaxage("" + maxage);
            }
        });
        dialog.show();
    }

    /**
     * The dialog is prefilled from the filter through getLocationBean. Its result is applied only
     * in the cancel listener, and only when isFinished is set, so dismissing it without finishing
     * leaves the filter unchanged.
     */
    private void showLocationDialog() {
        boolean showDistance = ViewUtils.getBoolean(R.bool.show_distance_in_filter_of_browse);
        locationChooseDialog = new LocationChooseDialog(HobbyFilterActivity.this, this.getLocationBean(), true, showDistance);
        locationChooseDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (locationChooseDialog.isFinished) {
                    LocationBean bean = locationChooseDialog.getmLocationBean();
                    filterBean.setCountry(bean.getCountry());
                    filterBean.setCountryItem(bean.getCountry_name());
                    filterBean.setState(bean.getState());
                    filterBean.setStateItem(bean.getState_name());
                    filterBean.setCityItem(bean.getCity_name());
                    // Type 1 marks the region as a location chosen here, which
                    // initLocationFilterOption shows in normal colours on the next visit.
                    filterBean.setLocationType(1);

                    // The label is the state name unless it is "All states", and becomes "City,
                    // State" when the city is not "All cities". A missing or "All states" state
                    // falls back to the country name, and a missing country name leaves it empty.
                    String region = "";
                    if (!TextUtils.isEmpty(bean.getCountry_name())) {
                        if (!TextUtils.isEmpty(bean.getState_name())
                                && !bean.getState_name().equals(ViewUtils.getString(R.string.All_states))) {
                            region = bean.getState_name();
                            if (!TextUtils.isEmpty(bean.getCity_name())
                                    && !bean.getCity_name().equals(ViewUtils.getString(R.string.All_cities))) {
                                region = bean.getCity_name() + ", " + bean.getState_name();
                            }
                        } else {
                            region = bean.getCountry_name();
                        }
                    }
                    btvRegion.showContent(region, false, true);
                }
            }
        });
        locationChooseDialog.show();
    }

    /**
     * Rebuilds a LocationBean from the filter's codes; the state name is looked up from the
     * country's state list, and the country name from LocationDao by country id.
     */
    private LocationBean getLocationBean() {
        LocationBean bean = new LocationBean();
        bean.setCity_name(filterBean.getCityItem());
        bean.setState(filterBean.getState());
        bean.setState_name(MustacheData.getStateItem(MustacheData.getState(filterBean.getCountry(), mContext), filterBean.getState()));
        bean.setCountry(filterBean.getCountry());
        bean.setCountry_name(new LocationDao(this).queryCountryByID(filterBean.getCountry()).getValue());
        return bean;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled hobby screen leaves the filter unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_EDIT_HOBBY:
                    // The hobby screen has changed the shared selection; the filter takes it and
                    // the label is rebuilt from the filter's hobby id.
                    filterBean.setHobby(mMustacheManager.getMyHobbies().selected);
                    showMyHobbiesContent();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Same undo as the toolbar arrow: cache the entry copy so the edits are dropped.
        CacheUtils.getInstance().putHobbyFilterBean(tempFilterBean);
        mMustacheManager.getMyHobbies().selected = tempFilterBean.getHobby(); //重置爱好选中项
        super.onBackPressed();
    }

    @Subscribe
    public void updateGoldStatus(UserGoldServiceEvent event) {
        // Re-applies the subscribe-button and lock-icon visibility when gold status changes while
        // the screen is open.
        initGoldOptions();
    }

    @Override
    protected void onDestroy() {
        // Balances the registration made at the end of initUI.
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }
}
