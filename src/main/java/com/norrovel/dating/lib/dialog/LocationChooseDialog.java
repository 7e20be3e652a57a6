/*
 * Walks the user through a country list, then a state list, then a city list in one ListView,
 * writing each pick into a LocationBean. ids and names are parallel lists rebuilt for the current
 * level, and a tap's position indexes both. Each pick clears the deeper fields and loads the next
 * level. The walk ends early when the next level has no real entries, and finish() marks
 * completion before cancelling the dialog.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.mustache.country.CityTable;
import com.norrovel.dating.lib.mustache.country.CountryTable;
import com.norrovel.dating.lib.mustache.country.StateTable;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选地区：先选国家，再选州（可选"所有州"），再选城市（可选"所有城市"）。选完后 isFinished 为 true，
 * 结果在 getmLocationBean()，并以 cancel 通知（OnCancelListener）；中途关掉时 isFinished 为 false
 */
public class LocationChooseDialog extends Dialog {

    /**
     * Set only by finish(); stays false if the user closes the dialog before the walk completes.
     */
    public boolean isFinished;
    private final LocationBean mLocationBean;
    private final boolean showAllOption;
    private final boolean showDistance;
    private final ListView listView;
    private final TextView tvTitle;
    private final List<String> ids = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    /**
     * 0 while countries are listed, 1 for states, 2 for cities; pick() branches on it.
     */
    private int level;

    /**
     * @param showAllOption 州和城市可选"所有"
     * @param showDistance  可按距离（这里不提供距离，只选地区）
     */
    public LocationChooseDialog(Context context, LocationBean locationBean, boolean showAllOption, boolean showDistance) {
        super(context);
        // A null bean is replaced with a new one so pick() can always write into it; callers read
        // the result through getmLocationBean().
        mLocationBean = locationBean == null ? new LocationBean() : locationBean;
        this.showAllOption = showAllOption;
        this.showDistance = showDistance;
        setContentView(R.layout.dialog_location_choose);
        tvTitle = findViewById(R.id.tvLocationTitle);
        listView = findViewById(R.id.lvLocation);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(position);
            }
        });
        showCountries();
    }

    public LocationBean getmLocationBean() {
        return mLocationBean;
    }

    /** 有邮编的国家：美国、加拿大、英国、澳大利亚 */
    public static boolean isHasZipCode(String country) {
        // Compares the country id as text against four fixed ids; a null id gives false.
        return "1".equals(country) || "2".equals(country) || "3".equals(country) || "4".equals(country);
    }

    private void showCountries() {
        level = 0;
        ids.clear();
        names.clear();
        List<CountryTable> countries = MustacheManager.getInstance().getCountry().getCountryList();
        if (countries != null) {
            for (CountryTable country : countries) {
                ids.add(country.id);
                names.add(country.name);
            }
        }
        show(R.string.label_choose_country);
    }

    private void showStates() {
        level = 1;
        ids.clear();
        names.clear();
        if (showAllOption) {
            // The "all" row sits first with an empty id; at the state level pick() finishes on
            // that empty id instead of listing cities.
            ids.add("");
            names.add(ViewUtils.getString(R.string.All_states));
        }
        List<StateTable> states = MustacheManager.getInstance().getCountry().getStateList(mLocationBean.getCountry());
        if (states != null) {
            for (StateTable state : states) {
                ids.add(state.id);
                names.add(state.name);
            }
        }
        show(R.string.label_choose_state);
    }

    private void showCities() {
        level = 2;
        ids.clear();
        names.clear();
        if (showAllOption) {
            ids.add("");
            names.add(ViewUtils.getString(R.string.All_cities));
        }
        List<CityTable> cities = MustacheManager.getInstance().getCountry().getCityList(mLocationBean.getState());
        if (cities != null) {
            for (CityTable city : cities) {
                ids.add(city.id);
                names.add(city.name);
            }
        }
        show(R.string.label_choose_city);
    }

    private void show(int title) {
        tvTitle.setText(title);
        // names is copied because ArrayAdapter works on the list it is given, and names is cleared
        // and refilled at the next level.
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<>(names)));
    }

    private void pick(int position) {
        String id = ids.get(position);
        String name = names.get(position);
        if (level == 0) {
            mLocationBean.setCountry(id);
            mLocationBean.setCountry_name(name);
            mLocationBean.setState("");
            mLocationBean.setState_name("");
            mLocationBean.setCity_name("");
            showStates();
            // The state list is loaded before this check, so the test sees the new level: no rows,
            // or only the "all" row, means there are no states. Example: with showAllOption on and
            // a country without states, ids is [""], size 1, so the walk ends with the state set
            // to "".
            if (ids.isEmpty() || (showAllOption && ids.size() == 1)) {
                finish();
            }
        } else if (level == 1) {
            mLocationBean.setState(id);
            mLocationBean.setState_name(name);
            mLocationBean.setCity_name("");
            // The "all" row's empty id ends the walk here with an empty state and no city list.
            if (id.isEmpty()) {
                finish();
            } else {
                showCities();
                if (ids.isEmpty() || (showAllOption && ids.size() == 1)) {
                    finish();
                }
            }
        } else {
            // Only the name is stored for a city; no city id is written to the bean.
            mLocationBean.setCity_name(name);
            finish();
        }
    }

    private void finish() {
        isFinished = true;
        // cancel() rather than dismiss() so an OnCancelListener hears the result; isFinished tells
        // it apart from a user cancel.
        cancel();
    }
}
