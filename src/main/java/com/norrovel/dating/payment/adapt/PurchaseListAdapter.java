/*
 * Binds a list of PurchaseItem to RecyclerView rows that show kind, payment date and price, and
 * starts PurchaseInfoActivity with the tapped item. setData is the only way in: it replaces the
 * adapter's own copy and redraws every row.
 */
package com.norrovel.dating.payment.adapt;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.activity.PurchaseInfoActivity;
import com.norrovel.dating.payment.model.PurchaseItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 购买记录列表：一行一笔，点击打开这笔购买的详情
 */
public class PurchaseListAdapter extends RecyclerView.Adapter<PurchaseListAdapter.ViewHolder> {

    private final Context mContext;
    /**
     * A private copy, so later changes to the caller's list do not reach the adapter without
     * another setData.
     */
    private final List<PurchaseItem> mData = new ArrayList<>();

    public PurchaseListAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<PurchaseItem> data) {
        mData.clear();
        // A null list empties the adapter.
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_purchase, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final PurchaseItem item = mData.get(position);
        holder.tvPurchaseKind.setText(item.kind);
        holder.tvPurchaseDate.setText(item.payment_date);
        // The text "Free" is shown as is; any other price gets its currency, e.g. "9.99" and "USD"
        // give "9.99 USD".
        holder.tvPurchasePrice.setText("Free".equals(item.price) ? item.price : item.price + " " + item.currency);
        // A new listener is set on each bind because the holder is reused for other items; the
        // captured item is the one bound now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PurchaseInfoActivity.class);
                intent.putExtra(PurchaseInfoActivity.PURCHASE_INFO, item);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindViewById
        TextView tvPurchaseKind;
        @BindViewById
        TextView tvPurchaseDate;
        @BindViewById
        TextView tvPurchasePrice;

        ViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindViewById fields from the row view; it must run here because
            // onBindViewHolder reads those fields directly.
            MasonViewUtils.getInstance(itemView.getContext()).inject(this, itemView);
        }
    }
}
