package com.norrovel.dating.basic.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.DeleteAccountReasonBean;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

import java.util.List;

/**
 * 删除账号的原因列表：图标和文字，点击回调位置
 */
public class DeleteAccountReasonAdapter extends RecyclerView.Adapter<DeleteAccountReasonAdapter.ViewHolder> {

    public interface onItemClickListener {
        void onItemClick(int position);
    }

    private final Context mContext;
    private final List<DeleteAccountReasonBean> mList;
    private onItemClickListener mListener;

    public DeleteAccountReasonAdapter(Context context, List<DeleteAccountReasonBean> list) {
        mContext = context;
        mList = list;
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_delete_account_reason, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        DeleteAccountReasonBean bean = mList.get(position);
        holder.tvReasonContent.setText(bean.getContent());
        holder.ivReasonIcon.setImageResource(bean.getIcon());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (mListener != null && pos != RecyclerView.NO_POSITION) {
                    mListener.onItemClick(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindViewById
        ImageView ivReasonIcon;
        @BindViewById
        TextView tvReasonContent;

        ViewHolder(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(itemView.getContext()).inject(this, itemView);
        }
    }
}
