/*
 * RecyclerView adapter for OfflineReportGeSe rows. onCreateViewHolder inflates layoutResource and
 * caches its seven TextViews in ViewHolder. onBindViewHolder copies the transaction number, date,
 * service name, customer mobile, amount, status text and status message into them. The row count
 * follows the list passed in, which is held by reference, so changes to it need a notify call on
 * the adapter.
 */
package com.selmelio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.OfflineReportGeSe;

import java.util.ArrayList;

/**
 * Rows of the utility (offline) transaction report; the status message is shown as remarks.
 */
public class AdapterUtilityReport extends RecyclerView.Adapter<AdapterUtilityReport.ViewHolder> {
    private final Context context;
    private final ArrayList<OfflineReportGeSe> data;
    private final int layoutResource;

    public AdapterUtilityReport(Context context, ArrayList<OfflineReportGeSe> data, int layoutResource) {
        this.context = context;
        this.data = data;
        this.layoutResource = layoutResource;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Not attached to parent here; RecyclerView adds the row when it lays it out.
        return new ViewHolder(LayoutInflater.from(context).inflate(layoutResource, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Each bind overwrites all seven fields, so a recycled holder never keeps text from its
        // earlier row.
        OfflineReportGeSe item = data.get(position);
        holder.trnId.setText(item.getTrnNo());
        holder.trnDate.setText(item.getTrnDate());
        holder.serviceName.setText(item.getServiceName());
        holder.custMobile.setText(item.getCustomerMob());
        holder.amount.setText(item.getAmount());
        holder.status.setText(item.getStatusText());
        holder.remarks.setText(item.getStatusMsg());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView trnId, trnDate, serviceName, custMobile, amount, status, remarks;

        /**
         * Lookups happen once per holder, not on every bind, which keeps scrolling cheap; each id
         * must be present in layoutResource.
         */
        ViewHolder(View v) {
            super(v);
            trnId = v.findViewById(R.id.trnID);
            trnDate = v.findViewById(R.id.trnDate);
            serviceName = v.findViewById(R.id.serviceName);
            custMobile = v.findViewById(R.id.custMobile);
            amount = v.findViewById(R.id.amount);
            status = v.findViewById(R.id.status);
            remarks = v.findViewById(R.id.remarks);
        }
    }
}
