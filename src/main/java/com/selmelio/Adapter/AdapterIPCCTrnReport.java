/*
 * Binds a list of credit-card bill-pay report beans to RecyclerView rows, one bean per row and in
 * list order. onCreateViewHolder inflates the layout the caller chose, the ViewHolder looks up
 * fourteen TextViews once for each inflated row, and onBindViewHolder copies the bean's getter
 * values into them whenever a row is shown. The list is kept by reference, so after changing it
 * the caller has to call one of the adapter's notify methods.
 */
package com.selmelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selmelio.Beans.IPBPMTReportGeSe;
import com.selmelio.R;

import java.util.ArrayList;

/**
 * Credit-card bill-pay report rows. The bank reference (UTR) is only sent for some rows and stays
 * empty otherwise.
 */
public class AdapterIPCCTrnReport extends RecyclerView.Adapter<AdapterIPCCTrnReport.ViewHolder> {
    private final Context context;
    private final ArrayList<IPBPMTReportGeSe> data;
    /**
     * The caller supplies this layout, so it must contain every id the ViewHolder looks up;
     * findViewById returns null for a missing id, and binding that row would then throw.
     */
    private final int layoutResource;

    public AdapterIPCCTrnReport(Context context, ArrayList<IPBPMTReportGeSe> data, int layoutResource) {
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
        // Every TextView is written on each bind, because a recycled row would otherwise keep the
        // texts of the bean it showed before.
        IPBPMTReportGeSe item = data.get(position);
        holder.trnId.setText(item.getTransactionID());
        holder.trnDate.setText(item.getTransactionDate());
        holder.custName.setText(item.getCustomerName());
        holder.custMobile.setText(item.getCustomerMobileNo());
        holder.recName.setText(item.getRecipientName());
        holder.recMobile.setText(item.getRecipientMobileNo());
        holder.bankName.setText(item.getBankName());
        // An empty reference is still set, so a recycled row never shows another transaction's
        // UTR.
        holder.utr.setText(item.getBankRefNo());
        holder.accountNo.setText(item.getAccountNo());
        holder.amount.setText(item.getAmount());
        holder.fee.setText(item.getTransactionFee());
        holder.channel.setText(item.getChannel());
        holder.status.setText(item.getStatus());
        holder.remarks.setText(item.getRemarks());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * These fields are filled once in the constructor and only read in onBindViewHolder, so
         * the id lookups happen per inflated view rather than per bind.
         */
        TextView trnId, trnDate, custName, custMobile, recName, recMobile, bankName, utr, accountNo, amount, fee, channel, status, remarks;

        ViewHolder(View v) {
            super(v);
            trnId = v.findViewById(R.id.trnID);
            trnDate = v.findViewById(R.id.trnDate);
            custName = v.findViewById(R.id.custName);
            custMobile = v.findViewById(R.id.custMobile);
            recName = v.findViewById(R.id.recName);
            recMobile = v.findViewById(R.id.recMobile);
            bankName = v.findViewById(R.id.bankName);
            utr = v.findViewById(R.id.utr);
            accountNo = v.findViewById(R.id.accountNo);
            amount = v.findViewById(R.id.amount);
            fee = v.findViewById(R.id.trnFee);
            channel = v.findViewById(R.id.channel);
            status = v.findViewById(R.id.status);
            remarks = v.findViewById(R.id.remarks);
        }
    }
}
