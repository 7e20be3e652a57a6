/*
 * Walks the user through three lists from MustacheCountry in one ListView: countries, then the
 * states of the tapped country, then the cities of the tapped state. showLevel swaps the list
 * content. mData holds the current level's rows, and mShownData holds the subset matching the
 * search box, which the adapter shows and taps index. A pick ends in picked, which closes the
 * dialog and reports country, state and city to mListener. Leaving from the country level, the
 * back key or an outside touch calls back instead.
 */
package com.norrovel.dating.lib.mustache.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.mustache.MustacheCountry;
import com.norrovel.dating.lib.mustache.country.CityTable;
import com.norrovel.dating.lib.mustache.country.CountryTable;
import com.norrovel.dating.lib.mustache.country.StateTable;
import com.norrovel.dating.lib.mustache.listener.OnRegionPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ScreenUtils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Country, then state, then city, from the country database. A country without states, or a
 * state without cities, is picked at once. The cancel button steps back one level, and at the
 * country level leaves the dialog.
 */
public class CountryPickDialog extends DialogFragment {
    /**
     * mLevel takes one of these values, and it decides both what showLevel loads and what a tap or
     * the cancel button does.
     */
    private static final int LEVEL_COUNTRY = 0;
    private static final int LEVEL_STATE = 1;
    private static final int LEVEL_CITY = 2;

    public OnRegionPickedListener mListener;

    /**
     * Preselected ids, used only to tick the matching row; they do not follow the user's taps.
     */
    private String mCountryKey;
    private String mStateKey;
    private String mCityKey;
    // Kept for the caller; the tables have no level below the city.
    private String mRegionKey;
    private boolean isCancelableDialog;

    private int mLevel = LEVEL_COUNTRY;
    /**
     * The country and state tapped so far. Their keys drive the state and city queries, and their
     * keys and names go to the listener.
     */
    private Map.Entry<String, String> mCountry;
    private Map.Entry<String, String> mState;
    /**
     * mData holds all rows of the current level and mShownData the rows left by the search text.
     * ListView positions refer to mShownData, so taps must index it rather than mData.
     */
    private final List<Map.Entry<String, String>> mData = new ArrayList<>();
    private final List<Map.Entry<String, String>> mShownData = new ArrayList<>();
    private DataAdapter mAdapter;
    private TextView tvTitle;
    private EditText etSearch;

    /**
     * The keys (country, state and city ids) mark the current choice in each list.
     */
    public static CountryPickDialog getInstance(String countryKey, String stateKey, String cityKey, String regionKey, boolean cancelable) {
        CountryPickDialog dialog = new CountryPickDialog();
        dialog.mCountryKey = countryKey;
        dialog.mStateKey = stateKey;
        dialog.mCityKey = cityKey;
        dialog.mRegionKey = regionKey;
        dialog.isCancelableDialog = cancelable;
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // Read here, so cancelable must be passed through getInstance before the dialog is shown.
        setCancelable(isCancelableDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_mustache_pick_dialog, container, false);
        tvTitle = view.findViewById(R.id.tvTitle);
        etSearch = view.findViewById(R.id.etSearch);
        // The shared layout's second title and confirm button are hidden because a tap on a city
        // picks at once.
        view.findViewById(R.id.tvTitle2).setVisibility(View.GONE);
        view.findViewById(R.id.tvConfirm).setVisibility(View.GONE);
        // The cancel button steps back one level instead of closing; see stepBack.
        view.findViewById(R.id.tvCancel).setOnClickListener(v -> stepBack());
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString());
            }
        });
        ListView lvData = view.findViewById(R.id.lvData);
        // The adapter must exist before showLevel runs, because search calls
        // mAdapter.notifyDataSetChanged.
        mAdapter = new DataAdapter();
        lvData.setAdapter(mAdapter);
        lvData.setOnItemClickListener((parent, v, position, id) -> onItemClick(mShownData.get(position)));
        showLevel(LEVEL_COUNTRY);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Integer division truncates, so a 1080 by 2340 screen gives a 972 by 1560 window.
            getDialog().getWindow().setLayout(ScreenUtils.getScreenWidth(getContext()) * 9 / 10,
                    ScreenUtils.getScreenHeight(getContext()) * 2 / 3);
        }
    }

    /**
     * Reached by the back key or an outside touch. dismiss() in picked and stepBack does not come
     * here, so those call the listener themselves.
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (mListener != null) {
            mListener.back();
        }
    }

    private MustacheCountry getCountry() {
        return MustacheManager.getInstance().getCountry();
    }

    /**
     * Replaces mData with the rows of the level and sets its title. The state level needs mCountry
     * and the city level needs mState to be set. A null list leaves the level empty, which
     * onItemClick treats as having nothing below to pick.
     */
    private void showLevel(int level) {
        mLevel = level;
        mData.clear();
        if (level == LEVEL_COUNTRY) {
            tvTitle.setText(R.string.mustache_pick_country);
            List<CountryTable> list = getCountry().getCountryList();
            if (list != null) {
                for (CountryTable item : list) {
                    mData.add(new AbstractMap.SimpleEntry<>(item.id, item.name));
                }
            }
        } else if (level == LEVEL_STATE) {
            tvTitle.setText(R.string.mustache_pick_state);
            List<StateTable> list = getCountry().getStateList(mCountry.getKey());
            if (list != null) {
                for (StateTable item : list) {
                    mData.add(new AbstractMap.SimpleEntry<>(item.id, item.name));
                }
            }
        } else {
            tvTitle.setText(R.string.mustache_pick_city);
            List<CityTable> list = getCountry().getCityList(mState.getKey());
            if (list != null) {
                for (CityTable item : list) {
                    mData.add(new AbstractMap.SimpleEntry<>(item.id, item.name));
                }
            }
        }
        // Clearing the box and filtering with "" shows every row of the new level, so text typed
        // for the previous level does not carry over.
        etSearch.setText("");
        search("");
    }

    private void search(String text) {
        mShownData.clear();
        // Case is folded with Locale.ROOT so results do not depend on the device language. Empty
        // text matches every row because every string contains "". Typing "AN" keeps "Japan" and
        // "France".
        String lower = text.trim().toLowerCase(Locale.ROOT);
        for (Map.Entry<String, String> entry : mData) {
            if (entry.getValue().toLowerCase(Locale.ROOT).contains(lower)) {
                mShownData.add(entry);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void onItemClick(Map.Entry<String, String> entry) {
        if (mLevel == LEVEL_COUNTRY) {
            // mState is reset so that a state from an earlier pass is not reported when this
            // country has no states.
            mCountry = entry;
            mState = null;
            showLevel(LEVEL_STATE);
            // showLevel has already loaded the states, and an empty list ends the pick with only
            // the country, so state and city come out as "".
            if (mData.isEmpty()) {
                picked(null);
            }
        } else if (mLevel == LEVEL_STATE) {
            mState = entry;
            showLevel(LEVEL_CITY);
            // A state without cities ends the pick with the country and state; the city comes out
            // as "".
            if (mData.isEmpty()) {
                picked(null);
            }
        } else {
            picked(entry);
        }
    }

    /**
     * mCountry is always set here, since every path to picked starts with a country tap. A missing
     * state or city is sent as "", never null.
     */
    private void picked(Map.Entry<String, String> city) {
        dismiss();
        if (mListener != null) {
            mListener.onRegionPicked(mCountry.getKey(), mCountry.getValue(),
                    mState == null ? "" : mState.getKey(), mState == null ? "" : mState.getValue(),
                    city == null ? "" : city.getKey(), city == null ? "" : city.getValue());
        }
    }

    /**
     * From cities this reloads the states of the same country, and from states it goes back to
     * countries. mState is kept until the next state tap replaces it.
     */
    private void stepBack() {
        if (mLevel == LEVEL_CITY) {
            showLevel(LEVEL_STATE);
        } else if (mLevel == LEVEL_STATE) {
            showLevel(LEVEL_COUNTRY);
        } else {
            dismiss();
            if (mListener != null) {
                mListener.back();
            }
        }
    }

    /**
     * Ticks by the ids given to getInstance, not by the current taps. The state and city ids are
     * compared whichever country is open, so a row is ticked only when its own id equals them.
     */
    private String getCheckedKey() {
        if (mLevel == LEVEL_COUNTRY) {
            return mCountryKey;
        }
        return mLevel == LEVEL_STATE ? mStateKey : mCityKey;
    }

    private class DataAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mShownData.size();
        }

        @Override
        public Object getItem(int position) {
            return mShownData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView can only be a row this adapter inflated, so the cast holds; a new row is
            // inflated only when there is none to reuse.
            CheckedTextView tv = (CheckedTextView) convertView;
            if (tv == null) {
                tv = (CheckedTextView) LayoutInflater.from(parent.getContext())
                        .inflate(android.R.layout.simple_list_item_single_choice, parent, false);
            }
            Map.Entry<String, String> entry = mShownData.get(position);
            tv.setText(entry.getValue());
            tv.setChecked(entry.getKey().equals(getCheckedKey()));
            return tv;
        }
    }
}
