/*
 * Binds transaction beans to RecyclerView rows in the caller's layout, one bean per row and in
 * list order. Each bind copies nine values from the bean into TextViews that the ViewHolder
 * resolved once per row, including the status text, OPRID, the getRTDiscountR value and the status
 * message. Empty values are written as empty text, and the views stay visible.
 */
package com.selmelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.TrnReportStatusGeSe;
import com.selmelio.R;

import java.util.ArrayList;

/**
 * Transaction rows of the transaction report and the transaction status lookup. Fields the status
 * lookup does not fetch (discount, message) stay empty.
 */
public class AdapterTrnReport extends RecyclerView.Adapter<AdapterTrnReport.ViewHolder> {
    private final Context context;
    private final ArrayList<TrnReportStatusGeSe> data;
    /**
     * Because the same adapter serves more than one screen through this id, every layout passed in
     * must hold all nine tv_ ids.
     */
    private final int layoutResource;

    public AdapterTrnReport(Context context, ArrayList<TrnReportStatusGeSe> data, int layoutResource) {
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
        // All nine fields are set on every bind, whatever screen the bean came from.
        TrnReportStatusGeSe trn = data.get(position);
        holder.trnNo.setText(trn.getTrnNo());
        holder.trnDate.setText(trn.getTrnDate());
        holder.service.setText(trn.getService());
        holder.custMob.setText(trn.getCustomerMob());
        holder.amount.setText(trn.getAmount());
        holder.status.setText(trn.getStatusText());
        holder.oprId.setText(trn.getOPRID());
        // Setting the discount and message even when they are empty clears what a recycled row
        // showed for an earlier transaction.
        holder.discount.setText(trn.getRTDiscountR());
        holder.statusMsg.setText(trn.getStatusMsg());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView trnNo, trnDate, service, custMob, amount, status, oprId, discount, statusMsg;

        ViewHolder(View v) {
            super(v);
            trnNo = v.findViewById(R.id.tv_trnno);
            trnDate = v.findViewById(R.id.tv_trndate);
            service = v.findViewById(R.id.tv_service);
            custMob = v.findViewById(R.id.tv_custmob);
            amount = v.findViewById(R.id.tv_amount);
            status = v.findViewById(R.id.tv_status);
            oprId = v.findViewById(R.id.tv_oprid);
            discount = v.findViewById(R.id.tv_discount);
            statusMsg = v.findViewById(R.id.tv_statusmsg);
        }
    }
}
