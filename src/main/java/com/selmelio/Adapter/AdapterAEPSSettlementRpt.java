/*
 * Binds a list of AEPS settlement records to RecyclerView rows inflated from a layout chosen by
 * the caller. Each holder looks up its TextViews once, and onBindViewHolder copies one record's
 * getters into them by position.
 */
package com.selmelio.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.AePSSettlementReportGeSe;
import com.selmelio.R;

import java.io.File;
import java.util.List;

public class AdapterAEPSSettlementRpt extends RecyclerView.Adapter<AdapterAEPSSettlementRpt.MyViewHolder> {

    private List<AePSSettlementReportGeSe> serviceArray;
    private int resourceLay;
    private File extBaseDir;
    private Context context;
    File tempfile;
    private BasePage baseP = new BasePage();

    /**
     * The list is kept by reference, so the caller's list must be non-null and must stay in step
     * with any notify calls.
     */
    public AdapterAEPSSettlementRpt(Context context, List<AePSSettlementReportGeSe> serviceArray, int resourceLay) {
        this.serviceArray = serviceArray;
        this.context = context;
        this.resourceLay = resourceLay;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates without attaching, because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(resourceLay, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Reads the record through the holder's current adapter position rather than the position
        // argument.
        AePSSettlementReportGeSe settlement = serviceArray.get(holder.getAdapterPosition());

        holder.trnId.setText(settlement.getTrnId());
        holder.trnDate.setText(settlement.getTrnDate());
        // Both the amount and the transaction amount views show getTrnsAmount.
        holder.amount.setText(settlement.getTrnsAmount());
        holder.statusText.setText(settlement.getStatusText());
        holder.bankName.setText(settlement.getBankName());
        holder.trntype.setText(settlement.getTrnType());
        holder.accountNo.setText(settlement.getAccountNo());
        holder.remarks.setText(settlement.getRemarks()); //Remarks
        holder.actionDate.setText(settlement.getActionDate());
        holder.actionRem.setText(settlement.getActionRem());
        holder.discPer.setText(settlement.getdiscPer());
        holder.discRs.setText(settlement.getDiscRs());
        holder.trnsAmount.setText(settlement.getTrnsAmount());
        holder.discRs.setText(settlement.getDiscRs());
        holder.txtutr.setText(settlement.getutr());
    }

    /**
     * Row count equals the list size; an empty list shows no rows.
     */
    public int getItemCount() {
        return serviceArray.size();
    }

    /**
     * Caches the row's TextViews so lookups happen once per inflated row; the ids must exist in
     * the inflated layout, or the matching setText call in onBindViewHolder fails.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView trnId, trnDate, amount, statusText, bankName, trntype, accountNo, remarks, actionDate, actionRem, discPer, trnsAmount, discRs, utr, statuscode, custmob, txtutr, charge, mode;

        MyViewHolder(View itemView) {
            super(itemView);

            trnId = itemView.findViewById(R.id.trnID);
            trnDate = itemView.findViewById(R.id.trnDate);
            amount = itemView.findViewById(R.id.amount);
            statusText = itemView.findViewById(R.id.status);
            bankName = itemView.findViewById(R.id.bankName);
            trntype = itemView.findViewById(R.id.trn_type);
            accountNo = itemView.findViewById(R.id.accountNo);
            remarks = itemView.findViewById(R.id.remarks);
            actionDate = itemView.findViewById(R.id.actionDate);
            actionRem = itemView.findViewById(R.id.actionRemarks);
            discPer = itemView.findViewById(R.id.discPer);
            trnsAmount = itemView.findViewById(R.id.trnsAmount);
            discRs = itemView.findViewById(R.id.discRs);
            txtutr = itemView.findViewById(R.id.utr);
            mode = itemView.findViewById(R.id.txt_mode);
            charge = itemView.findViewById(R.id.charge);
        }

    }
}
