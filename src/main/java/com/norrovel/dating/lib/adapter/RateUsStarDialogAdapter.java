/*
 * Shows five star items and keeps the current rating, which is 0 until a star is tapped. Each bind
 * selects the stars whose position is below the rating; a tap on position p sets the rating to p +
 * 1, rebinds every item and then tells the listener. After setCanClick(false), taps are ignored
 * and the shown rating stays as it is.
 */
package com.norrovel.dating.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrovel.dating.lib.R;

/**
 * 评分对话框的五颗星：点第 n 颗点亮前 n 颗，回调的 rating 为 n
 */
public class RateUsStarDialogAdapter extends RecyclerView.Adapter<RateUsStarDialogAdapter.StarHolder> {

    private static final int STAR_COUNT = 5;

    private final Context mContext;
    private OnItemClickListener onItemClickListener;
    private boolean canClick = true;
    private int rating;

    public RateUsStarDialogAdapter(Context context) {
        mContext = context;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int pos, int rating);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }

    public int getRating() {
        return rating;
    }

    @Override
    public StarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StarHolder(LayoutInflater.from(mContext).inflate(R.layout.item_rate_us_star, parent, false));
    }

    @Override
    public void onBindViewHolder(final StarHolder holder, int position) {
        // With rating 3, positions 0, 1 and 2 are selected and positions 3 and 4 are not.
        holder.ivStar.setSelected(position < rating);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!canClick) {
                    return;
                }
                // The position is read from the holder at click time rather than taken from bind,
                // so it stays right after items are rebound.
                int pos = holder.getAdapterPosition();
                rating = pos + 1;
                // A full refresh rebinds all five stars so the lit set matches the new rating
                // before the listener runs.
                notifyDataSetChanged();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, pos, rating);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return STAR_COUNT;
    }

    static class StarHolder extends RecyclerView.ViewHolder {
        final ImageView ivStar;

        StarHolder(View itemView) {
            super(itemView);
            ivStar = (ImageView) itemView.findViewById(R.id.iv_star);
        }
    }
}
