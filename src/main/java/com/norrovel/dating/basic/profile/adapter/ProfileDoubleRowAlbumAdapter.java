/*
 * Shows public and then private photos in one list, reusing ProfileAlbumAdapter's holder and cell
 * layout. A position p below publicCount maps to publicDatas[p], and from there on to
 * privateDatas[p - publicCount]; a null list counts as empty. A private photo with an empty url is
 * drawn locked unless isMine is true, and every cell, locked or not, reports its position to the
 * listener.
 */
package com.norrovel.dating.basic.profile.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.bean.PictureBean;

import java.util.List;

/**
 * A member's public photos, then the private ones. A private photo the viewer may not see comes
 * without a url and shows locked, unless the album is the viewer's own (isMine). A tap passes the
 * position in that combined order.
 */
public class ProfileDoubleRowAlbumAdapter extends RecyclerView.Adapter<ProfileAlbumAdapter.AlbumHolder> {

    private final Context mContext;
    private final List<PictureBean> publicDatas;
    private final List<PictureBean> privateDatas;
    private final boolean isMine;
    private OnItemClickListener listener;

    public ProfileDoubleRowAlbumAdapter(Context context, List<PictureBean> publicDatas,
                                        List<PictureBean> privateDatas, boolean isMine) {
        mContext = context;
        this.publicDatas = publicDatas;
        this.privateDatas = privateDatas;
        this.isMine = isMine;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private int publicCount() {
        return publicDatas == null ? 0 : publicDatas.size();
    }

    @Override
    public int getItemCount() {
        return publicCount() + (privateDatas == null ? 0 : privateDatas.size());
    }

    @Override
    public ProfileAlbumAdapter.AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProfileAlbumAdapter.AlbumHolder(
                LayoutInflater.from(mContext).inflate(R.layout.item_profile_album, parent, false));
    }

    @Override
    public void onBindViewHolder(ProfileAlbumAdapter.AlbumHolder holder, final int position) {
        boolean isPrivate = position >= publicCount();
        // For example, 2 public and 3 private photos give 5 items, and position 3 reads
        // privateDatas.get(1).
        PictureBean picture = isPrivate ? privateDatas.get(position - publicCount()) : publicDatas.get(position);
        // Public photos never lock. A private photo that has a url shows even to other members,
        // because only an empty url marks it as hidden.
        boolean locked = isPrivate && !isMine && TextUtils.isEmpty(picture.getUrl());
        holder.photo.setImageURI(locked ? null : picture.getUrl());
        holder.lock.setVisibility(locked ? View.VISIBLE : View.GONE);
        // The lock text is set on every bind but is seen only when locked has made the view
        // visible.
        holder.lock.setText(R.string.profile_private_locked);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(position);
                }
            }
        });
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }
}
