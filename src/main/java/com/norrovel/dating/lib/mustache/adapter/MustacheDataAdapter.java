/*
 * Shows the entries of a MustacheBase in a RecyclerView and keeps the chosen ones in
 * selectDataSet. Each bind reads that set to mark its row, and each tap changes it and redraws
 * every row. The constructor copies the entries from getCacheDataList, optionally dropping the one
 * labelled "No preference", then preselects by key. Single choice hands the set to the listener on
 * every tap, while multiple choice leaves the caller to read it through getSelectDataSet.
 */
package com.norrovel.dating.lib.mustache.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.mustache.MustacheBase;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 选项列表：单选时点一项即选中并通知 mOnRadioDataPickedListener；多选时点一项切换选中，
 * 选中的项由 getSelectDataSet 取得。开始时选中 mustacheBase.selected 里的项。
 * 行布局需要 tvOption（选项文字），可选 ivCheck（选中标记）。
 */
public class MustacheDataAdapter extends RecyclerView.Adapter<MustacheDataAdapter.Holder> {

    public interface OnRadioDataPickedListener {
        void onRadioDataPicked(Set<Map.Entry<String, String>> radioDatas);
    }

    /**
     * Read at tap time, so it may be set after construction, and only single choice calls it.
     */
    public OnRadioDataPickedListener mOnRadioDataPickedListener;

    private final Context mContext;
    /**
     * The rows in getCacheDataList order; adapter positions index this list.
     */
    private final List<Map.Entry<String, String>> mData = new ArrayList<>();
    private final boolean isMultiSelect;
    private final int itemLayoutId;
    /**
     * Holds the same entry objects as mData, so the contains test in onBindViewHolder finds them.
     */
    private final Set<Map.Entry<String, String>> selectDataSet = new LinkedHashSet<>();

    /**
     * @param hideNoPreference 为 true 时不列出 "No preference"
     */
    public MustacheDataAdapter(Context context, MustacheBase mustacheBase, boolean hideNoPreference,
                               Boolean isMultiSelect, int itemLayoutId) {
        mContext = context;
        this.isMultiSelect = isMultiSelect;
        this.itemLayoutId = itemLayoutId;
        for (Map.Entry<String, String> entry : mustacheBase.getCacheDataList()) {
            if (hideNoPreference && "No preference".equals(entry.getValue())) {
                continue;
            }
            mData.add(entry);
        }
        // Preselection matches by key and fills the set from mData rather than from the returned
        // entries. The set therefore holds the list's own objects, and a hidden "No preference"
        // entry is never preselected.
        Set<String> selectedKeys = new LinkedHashSet<>();
        for (Map.Entry<String, String> entry : mustacheBase.getDataSetByKeys(mustacheBase.selected)) {
            selectedKeys.add(entry.getKey());
        }
        for (Map.Entry<String, String> entry : mData) {
            if (selectedKeys.contains(entry.getKey())) {
                selectDataSet.add(entry);
            }
        }
    }

    /**
     * Returns the live set, not a copy; it is the same object the listener receives, so later taps
     * change what a caller holds.
     */
    public Set<Map.Entry<String, String>> getSelectDataSet() {
        return selectDataSet;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        return new Holder(LayoutInflater.from(mContext).inflate(itemLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final Map.Entry<String, String> entry = mData.get(position);
        boolean checked = selectDataSet.contains(entry);
        holder.tvOption.setText(entry.getValue());
        holder.itemView.setSelected(checked);
        if (holder.ivCheck != null) {
            // INVISIBLE rather than GONE keeps the mark's space, so the row layout does not shift
            // when the mark toggles.
            holder.ivCheck.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
        }
        // A new listener is set on every bind and captures this position's entry, so a recycled
        // holder never keeps a stale entry.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMultiSelect) {
                    // remove returns false when the entry was absent, so one call both tests and
                    // unticks: {A} tapped on A gives {}, and {} tapped on B gives {B}.
                    if (!selectDataSet.remove(entry)) {
                        selectDataSet.add(entry);
                    }
                    notifyDataSetChanged();
                } else {
                    // Clear then add keeps at most one entry; redrawing every row removes the mark
                    // from the row picked before.
                    selectDataSet.clear();
                    selectDataSet.add(entry);
                    notifyDataSetChanged();
                    if (mOnRadioDataPickedListener != null) {
                        // Gets the one-entry set, the same object getSelectDataSet returns.
                        mOnRadioDataPickedListener.onRadioDataPicked(selectDataSet);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Views are found by id; ivCheck is null when the row layout has none, which onBindViewHolder
     * checks.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView tvOption;
        final ImageView ivCheck;

        Holder(View itemView) {
            super(itemView);
            tvOption = itemView.findViewById(R.id.tvOption);
            ivCheck = itemView.findViewById(R.id.ivCheck);
        }
    }
}
