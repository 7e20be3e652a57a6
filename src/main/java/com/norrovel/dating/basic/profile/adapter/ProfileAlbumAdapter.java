/*
 * Binds a member's photo list to grid cells built from one shared layout, and adds one trailing
 * locked cell whenever freeCount is positive. getItemCount and onBindViewHolder both go through
 * pictureCount, so a null list counts as empty and the locked cell always sits at position
 * pictureCount. Taps on photo cells reach the listener from setListener with the adapter position,
 * and the locked cell takes no taps.
 */
package com.norrovel.dating.basic.profile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.util.List;

/**
 * A member's public photos, one cell each; when the member has private photos (freeCount), a last
 * locked cell tells how many.
 */
public class ProfileAlbumAdapter extends RecyclerView.Adapter<ProfileAlbumAdapter.AlbumHolder> {

    private final Context mContext;
    private final List<PictureBean> datas;
    private final int freeCount;
    private OnItemClickListener listener;

    public ProfileAlbumAdapter(Context context, List<PictureBean> datas, int freeCount) {
        mContext = context;
        this.datas = datas;
        this.freeCount = freeCount;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private int pictureCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public int getItemCount() {
        // For example, 3 photos with freeCount 5 give 4 items, the last being the locked cell,
        // while freeCount 0 gives just 3.
        return pictureCount() + (freeCount > 0 ? 1 : 0);
    }

    @Override
    public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AlbumHolder(LayoutInflater.from(mContext).inflate(R.layout.item_profile_album, parent, false));
    }

    @Override
    public void onBindViewHolder(AlbumHolder holder, final int position) {
        if (position >= pictureCount()) {
            // Holders are recycled, so the locked cell clears any photo and click listener left
            // behind by an earlier photo cell.
            holder.photo.setImageURI((String) null);
            holder.lock.setVisibility(View.VISIBLE);
            holder.lock.setText(ViewUtils.getString(R.string.profile_private_count, freeCount));
            holder.itemView.setOnClickListener(null);
            return;
        }
        holder.lock.setVisibility(View.GONE);
        holder.photo.setImageURI(datas.get(position).getUrl());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after binding still gets taps; with
                // none set, a tap does nothing.
                if (listener != null) {
                    listener.onClick(position);
                }
            }
        });
    }

    static class AlbumHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView photo;
        final TextView lock;

        AlbumHolder(View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.ivAlbumPhoto);
            lock = itemView.findViewById(R.id.tvAlbumLock);
        }
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }
}
