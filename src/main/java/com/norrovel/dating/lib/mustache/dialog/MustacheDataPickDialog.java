/*
 * Builds a list from a MustacheBase's cached entries, narrowed by excluded keys and filter keys
 * and optionally sorted by label, and lets the user pick one entry or several. loadData fills
 * mData and the preselected mPickedKeys from the values set in getInstance, and the search box
 * narrows mData into mShownData, which the ListView shows and taps index. In multiple choice,
 * mutexKeysMap and mSelectMaximum limit how a tap changes mPickedKeys. commit turns the picked
 * keys into entries in list order, closes the dialog and calls mOnMustacheDataPickedListener.
 * Public fields and setters must be set before the dialog is shown, because onCreate, onCreateView
 * and onStart read them.
 */
package com.norrovel.dating.lib.mustache.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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
import com.norrovel.dating.lib.mustache.MustacheBase;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Lists the entries of one MustacheBase for a single or multiple choice. Single choice picks on
 * the tap; multiple choice picks with the confirm button. The picked keys go to the listener
 * joined by "," together with their sum.
 */
public class MustacheDataPickDialog extends DialogFragment {

    /**
     * Read once in onCreate, so a change after the dialog is shown has no effect.
     */
    public boolean isCancelable = true;
    /**
     * key to key: the two keys exclude each other; key to MustacheManager.MUTEX_KEY_ONE_TO_ALL:
     * the key excludes every other key.
     */
    public Map<String, String> mutexKeysMap;
    /**
     * May be null; every call site checks it first.
     */
    public OnMustacheDataPickedListener mOnMustacheDataPickedListener;

    private MustacheBase mMustache;
    private String mTitle;
    private String mTitle2Content;
    private boolean isMultiCheck;
    private String mSelected;
    private boolean hasExcluded;
    private String mExcludedKeys;
    private boolean isNeedSearch;
    private boolean isSortByAscii;
    // Kept for callers; the list does not depend on them.
    private boolean isVip;
    private int mFrom;
    private List<String> mFilterKeys;
    private boolean isOrByFilterKey;
    /**
     * Zero or below means no limit, because onItemClick tests the limit only when it is greater
     * than 0.
     */
    private int mSelectMaximum;

    /**
     * Keys picked so far, in tap order; commit puts them back into list order.
     */
    private final Set<String> mPickedKeys = new LinkedHashSet<>();
    // Entries after filter, exclusion and sort; mShownData also after the search text.
    private final List<Map.Entry<String, String>> mData = new ArrayList<>();
    private final List<Map.Entry<String, String>> mShownData = new ArrayList<>();
    private DataAdapter mAdapter;

    /**
     * @param hasExcluded  when true, the keys listed in excludedKeys (joined by ",") are left out
     * @param filterKeys   when not empty, only entries matching the filter keys are listed: with
     *                     isOrByFilterKey any one of them, otherwise all of them (a match is the
     *                     same key or a shared bit)
     * @param isVip        kept for the caller
     * @param from         kept for the caller
     */
    public static MustacheDataPickDialog getInstance(MustacheBase mustache, String title, boolean isMultiCheck, String selected,
                                                     boolean hasExcluded, String excludedKeys, boolean isNeedSearch, boolean isSortByAscii,
                                                     boolean isVip, List<String> filterKeys, int from, boolean isOrByFilterKey) {
        MustacheDataPickDialog dialog = new MustacheDataPickDialog();
        dialog.mMustache = mustache;
        dialog.mTitle = title;
        dialog.isMultiCheck = isMultiCheck;
        dialog.mSelected = selected;
        dialog.hasExcluded = hasExcluded;
        dialog.mExcludedKeys = excludedKeys;
        dialog.isNeedSearch = isNeedSearch;
        dialog.isSortByAscii = isSortByAscii;
        dialog.isVip = isVip;
        dialog.mFilterKeys = filterKeys;
        dialog.mFrom = from;
        dialog.isOrByFilterKey = isOrByFilterKey;
        return dialog;
    }

    /**
     * Shown as a second title only when it is not empty.
     */
    public void setTitle2Content(String title2Content) {
        mTitle2Content = title2Content;
    }

    public void setSelectMaximum(int selectMaximum) {
        mSelectMaximum = selectMaximum;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        setCancelable(isCancelable);
        if (mMustache == null) {
            // Rebuilt by the system after the process died: nothing to show.
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mMustache == null) {
            return null;
        }
        // The layout comes from the MustacheBase. The title, cancel, confirm and search views are
        // optional and skipped when absent, but lvData must exist.
        View view = inflater.inflate(mMustache.layoutRes, container, false);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        TextView tvTitle2 = view.findViewById(R.id.tvTitle2);
        TextView tvCancel = view.findViewById(R.id.tvCancel);
        TextView tvConfirm = view.findViewById(R.id.tvConfirm);
        EditText etSearch = view.findViewById(R.id.etSearch);
        ListView lvData = view.findViewById(R.id.lvData);

        if (tvTitle != null) {
            tvTitle.setText(mTitle);
        }
        if (tvTitle2 != null) {
            tvTitle2.setText(mTitle2Content);
            tvTitle2.setVisibility(TextUtils.isEmpty(mTitle2Content) ? View.GONE : View.VISIBLE);
        }
        if (tvCancel != null) {
            // dismiss() does not pass through onCancel, so back is called here directly.
            tvCancel.setOnClickListener(v -> {
                dismiss();
                if (mOnMustacheDataPickedListener != null) {
                    mOnMustacheDataPickedListener.back();
                }
            });
        }
        if (tvConfirm != null) {
            // Confirm appears only for multiple choice; single choice commits on the tap.
            tvConfirm.setVisibility(isMultiCheck ? View.VISIBLE : View.GONE);
            tvConfirm.setOnClickListener(v -> commit());
        }
        if (etSearch != null) {
            etSearch.setVisibility(isNeedSearch ? View.VISIBLE : View.GONE);
            etSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    search(s.toString());
                }
            });
        }

        // loadData must fill mData before the adapter is made and before onStart sizes the window
        // from mData.size().
        loadData();
        mAdapter = new DataAdapter();
        lvData.setAdapter(mAdapter);
        lvData.setOnItemClickListener((parent, v, position, id) -> onItemClick(mShownData.get(position)));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null && mMustache != null) {
            // With 5 entries and no fixed height the window wraps its content, and with 12 entries
            // it takes dialogHeight. The count uses mData, not the search result, so typing does
            // not resize the window.
            int height = mMustache.isFixedHeight || mData.size() > 8 ? mMustache.dialogHeight : ViewGroup.LayoutParams.WRAP_CONTENT;
            getDialog().getWindow().setLayout(ScreenUtils.getScreenWidth(getContext()) * 9 / 10, height);
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (mOnMustacheDataPickedListener != null) {
            mOnMustacheDataPickedListener.back();
        }
    }

    private void loadData() {
        mData.clear();
        // Exclusion applies only when hasExcluded is true and the list is non-empty. For example,
        // "2,3" leaves out the keys "2" and "3".
        List<String> excluded = hasExcluded && !TextUtils.isEmpty(mExcludedKeys)
                ? Arrays.asList(mExcludedKeys.split(",")) : new ArrayList<>();
        for (Map.Entry<String, String> entry : mMustache.getCacheDataList()) {
            if (!excluded.contains(entry.getKey()) && matchesFilter(entry.getKey())) {
                mData.add(entry);
            }
        }
        if (isSortByAscii) {
            // String.compareTo orders by UTF-16 code unit, so capitals come first: "Zebra" sorts
            // before "apple".
            mData.sort((a, b) -> a.getValue().compareTo(b.getValue()));
        }
        mShownData.clear();
        mShownData.addAll(mData);

        // The preselection is a key, keys joined by "," or a sum of keys.
        mPickedKeys.clear();
        if (!TextUtils.isEmpty(mSelected)) {
            String keys = mSelected;
            // Only a lone string that is not a key of getCacheDataMap is read as a sum and turned
            // into keys by getKeysByTotal; a string with "," is split as it is.
            if (!keys.contains(",") && !mMustache.getCacheDataMap().containsKey(keys)) {
                keys = mMustache.getKeysByTotal(keys, MustacheManager.MUTI_KEY_TYPE_SUM);
            }
            for (String key : keys.split(",")) {
                // In single choice only the first non-empty key is kept, so "1,4" gives {"1"}.
                // Keys missing from mData can enter here, but commit walks mData, so they never
                // reach the listener.
                if (!TextUtils.isEmpty(key) && (isMultiCheck || mPickedKeys.isEmpty())) {
                    mPickedKeys.add(key);
                }
            }
        }
    }

    /**
     * A null or empty filter list lets every key through.
     */
    private boolean matchesFilter(String key) {
        if (mFilterKeys == null || mFilterKeys.isEmpty()) {
            return true;
        }
        for (String filterKey : mFilterKeys) {
            boolean match = isKeyMatch(filterKey, key);
            // OR returns true at the first match, and AND returns false at the first miss.
            if (isOrByFilterKey && match) {
                return true;
            }
            if (!isOrByFilterKey && !match) {
                return false;
            }
        }
        // Reached after every filter key has been checked: for OR none matched, giving false, and
        // for AND all matched, giving true.
        return !isOrByFilterKey;
    }

    private boolean isKeyMatch(String filterKey, String key) {
        // Equal strings match before any parsing, so keys that are not numbers still match
        // themselves. Otherwise both are parsed as long and passed to isContains, and a key that
        // does not parse never matches.
        if (key.equals(filterKey)) {
            return true;
        }
        try {
            return mMustache.isContains(Long.parseLong(filterKey), Long.parseLong(key));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Filters mData rather than mShownData, so deleting characters brings rows back. Case is
     * folded with Locale.ROOT, and "" keeps every row.
     */
    private void search(String text) {
        mShownData.clear();
        String lower = text.trim().toLowerCase(Locale.ROOT);
        for (Map.Entry<String, String> entry : mData) {
            if (entry.getValue().toLowerCase(Locale.ROOT).contains(lower)) {
                mShownData.add(entry);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void onItemClick(Map.Entry<String, String> entry) {
        String key = entry.getKey();
        // Single choice replaces the pick and commits at once, without a confirm step.
        if (!isMultiCheck) {
            mPickedKeys.clear();
            mPickedKeys.add(key);
            commit();
            return;
        }
        // Unticking ignores both the mutex rules and the limit.
        if (mPickedKeys.contains(key)) {
            mPickedKeys.remove(key);
        } else {
            // The mutex rules run before the limit check, so a key that clears others can be added
            // to a full set. With a maximum of 3 and {1,2,3} picked, a key 4 mapped to
            // MUTEX_KEY_ONE_TO_ALL empties the set and goes in. A plain key 4 gets the toast and
            // stays out.
            applyMutex(key);
            if (mSelectMaximum > 0 && mPickedKeys.size() >= mSelectMaximum) {
                ToastUtils.textToast(ViewUtils.getString(R.string.You_can_select_a_maximum, "" + mSelectMaximum));
                return;
            }
            mPickedKeys.add(key);
        }
        // Redraws the rows so their ticks match mPickedKeys.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Removes the picked keys that cannot stand with key before key is added. With the pair
     * {"1":"2"}, tapping 1 drops 2 and tapping 2 drops 1. With {"0": MUTEX_KEY_ONE_TO_ALL},
     * tapping 0 empties the set and tapping any other key drops 0.
     */
    private void applyMutex(String key) {
        if (mutexKeysMap == null) {
            return;
        }
        for (Map.Entry<String, String> mutex : mutexKeysMap.entrySet()) {
            if (MustacheManager.MUTEX_KEY_ONE_TO_ALL.equals(mutex.getValue())) {
                if (mutex.getKey().equals(key)) {
                    mPickedKeys.clear();
                } else {
                    mPickedKeys.remove(mutex.getKey());
                }
            } else if (mutex.getKey().equals(key)) {
                mPickedKeys.remove(mutex.getValue());
            } else if (key.equals(mutex.getValue())) {
                mPickedKeys.remove(mutex.getKey());
            }
        }
    }

    /**
     * Hands the picked entries, in list order, to the listener and closes.
     */
    private void commit() {
        Set<Map.Entry<String, String>> picked = new LinkedHashSet<>();
        StringBuilder keys = new StringBuilder();
        StringBuilder values = new StringBuilder();
        long sum = 0;
        // Walks mData, so the result follows list order after sorting, and keys outside the list
        // drop out. Picked {"8","2"} over a list that holds 2 before 8 gives "2,8" with sum 10.
        for (Map.Entry<String, String> entry : mData) {
            if (!mPickedKeys.contains(entry.getKey())) {
                continue;
            }
            picked.add(entry);
            if (keys.length() > 0) {
                keys.append(",");
                values.append(", ");
            }
            keys.append(entry.getKey());
            values.append(entry.getValue());
            try {
                sum += Long.parseLong(entry.getKey());
            } catch (NumberFormatException e) {
                // a key that is not a number adds nothing to the sum
            }
        }
        // Closes before reporting. Confirming with nothing picked still calls the listener, with
        // an empty set, "", "" and 0.
        dismiss();
        if (mOnMustacheDataPickedListener != null) {
            mOnMustacheDataPickedListener.onMustacheDataPicked(picked, keys.toString(), values.toString(), sum);
        }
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
            CheckedTextView tv = (CheckedTextView) convertView;
            if (tv == null) {
                // The row layout is chosen at inflation by isMultiCheck, which stays fixed for the
                // dialog, so recycled rows are always of the right kind.
                tv = (CheckedTextView) LayoutInflater.from(parent.getContext()).inflate(isMultiCheck
                        ? android.R.layout.simple_list_item_multiple_choice
                        : android.R.layout.simple_list_item_single_choice, parent, false);
            }
            Map.Entry<String, String> entry = mShownData.get(position);
            tv.setText(entry.getValue());
            // The tick comes from mPickedKeys by key, so rows stay correct after a search moves
            // them to new positions.
            tv.setChecked(mPickedKeys.contains(entry.getKey()));
            return tv;
        }
    }
}
