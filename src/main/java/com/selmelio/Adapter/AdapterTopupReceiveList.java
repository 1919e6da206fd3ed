/*
 * Shows top-up received entries in a RecyclerView, one bean per row and in the order of the
 * caller's list. The ViewHolder resolves seven TextViews once per inflated row. Each bind then
 * copies the order date, order amount, payment mode, top-up date, top-up amount, top-up by and
 * status directly from the bean.
 */
package com.selmelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.TopupReceiveListGeSe;
import com.selmelio.R;

import java.util.ArrayList;

/**
 * Rows of the top-up received report.
 */
public class AdapterTopupReceiveList extends RecyclerView.Adapter<AdapterTopupReceiveList.ViewHolder> {
    private final Context context;
    private final ArrayList<TopupReceiveListGeSe> data;
    /**
     * The layout passed in must contain all seven tv_ ids the ViewHolder looks up; a missing id
     * leaves that field null, and binding then throws.
     */
    private final int layoutResource;

    public AdapterTopupReceiveList(Context context, ArrayList<TopupReceiveListGeSe> data, int layoutResource) {
        this.context = context;
        this.data = data;
        this.layoutResource = layoutResource;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(layoutResource, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Every field is written on every bind so that recycled rows never show values from a
        // previous entry; the values are the strings the bean returns, with no formatting or
        // conversion.
        TopupReceiveListGeSe item = data.get(position);
        holder.orderDate.setText(item.getOrderDate());
        holder.orderAmt.setText(item.getOrderAmt());
        holder.paymentMode.setText(item.getPaymentMode());
        holder.topupDate.setText(item.getTopupDate());
        holder.topupAmt.setText(item.getTopupAmt());
        holder.topupBy.setText(item.getTopupBy());
        holder.status.setText(item.getStatus());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView orderDate, orderAmt, paymentMode, topupDate, topupAmt, topupBy, status;

        ViewHolder(View v) {
            super(v);
            orderDate = v.findViewById(R.id.tv_orderdate);
            orderAmt = v.findViewById(R.id.tv_orderamt);
            paymentMode = v.findViewById(R.id.tv_paymentmode);
            topupDate = v.findViewById(R.id.tv_topupdate);
            topupAmt = v.findViewById(R.id.tv_topupamt);
            topupBy = v.findViewById(R.id.tv_topupby);
            status = v.findViewById(R.id.tv_status);
        }
    }
}
