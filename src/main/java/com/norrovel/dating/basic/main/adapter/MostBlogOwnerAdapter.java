/*
 * RecyclerView adapter over a caller-owned list of suggested members. Each row shows an avatar,
 * name with age, and a follow button whose text and selected state come from isFollow == 1. The
 * adapter never changes follow state itself. It reports clicks with the current adapter position,
 * so the owner must update the bean and notify for the button to change.
 */
package com.norrovel.dating.basic.main.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

import java.util.List;

/**
 * 推荐关注的会员：头像、名字和年龄、关注按钮（已关注时再点取消关注）
 */
public class MostBlogOwnerAdapter extends RecyclerView.Adapter<MostBlogOwnerAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onFollowClick(int position);

        void onCancelFollowCLick(int position);
    }

    private final Context mContext;
    /**
     * The list is used as given, so the owner's changes need a matching notify call.
     */
    private final List<UserProfileItemBean> mList;
    private OnItemClickListener mListener;

    public MostBlogOwnerAdapter(Context context, List<UserProfileItemBean> list) {
        mContext = context;
        mList = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_most_blog_owner, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        UserProfileItemBean bean = mList.get(position);
        // Without a picture URL, no image is set on the view.
        if (!TextUtils.isEmpty(bean.getPicture())) {
            holder.ivAvatar.setImageURI(Uri.parse(bean.getPicture()));
        }
        // Example: username "anna" with age "27" shows "anna, 27"; an empty age shows "anna".
        holder.tvName.setText(TextUtils.isEmpty(bean.getAge()) ? bean.getUsername()
                : bean.getUsername() + ", " + bean.getAge());
        final boolean followed = bean.getIsFollow() == 1;
        holder.tvFollow.setText(followed ? R.string.label_following : R.string.label_follow);
        holder.tvFollow.setSelected(followed);
        holder.tvFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not captured at bind time, so rows moved
                // since binding still report correctly. NO_POSITION means the row is being
                // removed.
                int position = holder.getAdapterPosition();
                if (mListener == null || position == RecyclerView.NO_POSITION) {
                    return;
                }
                // 按点击时的状态：回滚后列表可能还没重新绑定
                if (mList.get(position).getIsFollow() == 1) {
                    mListener.onCancelFollowCLick(position);
                } else {
                    mListener.onFollowClick(position);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindViewById
        SimpleDraweeView ivAvatar;
        @BindViewById
        TextView tvName;
        @BindViewById
        TextView tvFollow;

        ViewHolder(View itemView) {
            super(itemView);
            // The three annotated fields are filled by injection from itemView.
            MasonViewUtils.getInstance(itemView.getContext()).inject(this, itemView);
        }
    }
}
