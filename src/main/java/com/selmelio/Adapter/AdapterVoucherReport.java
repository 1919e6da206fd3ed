/*
 * Displays voucher entries in a RecyclerView through the fixed voucher_report_row layout. Each
 * bind copies the voucher number, mcode, firm name, date, reference number, amount and remarks
 * from the bean into TextViews resolved once per row, without formatting. No click listener is set
 * on the rows.
 */
package com.selmelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.VoucherGeSe;
import com.selmelio.Interfaces.clearControl;
import com.selmelio.R;

import java.util.ArrayList;

/**
 * Voucher report rows. The host (a clearControl) is taken to match the callers; the rows have no
 * action, so it is not used.
 */
public class AdapterVoucherReport extends RecyclerView.Adapter<AdapterVoucherReport.ViewHolder> {
    private final ArrayList<VoucherGeSe> data;
    private final Context context;

    /**
     * Only the list and the context are kept. The list is held by reference, so any later change
     * needs a notify call from the caller before it shows.
     */
    public AdapterVoucherReport(ArrayList<VoucherGeSe> data, Context context, clearControl host) {
        this.data = data;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot stays false because RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.voucher_report_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Every text is set on each bind so that a recycled row never keeps an earlier voucher's
        // values.
        VoucherGeSe item = data.get(position);
        holder.voucherNo.setText(item.getVoucheNo());
        holder.mcode.setText(item.getmcode());
        holder.firm.setText(item.getFirmName());
        holder.date.setText(item.getVoucherDate());
        holder.refNo.setText(item.getRefno());
        holder.amount.setText(item.getAmount());
        holder.remarks.setText(item.getRemarks());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView voucherNo, mcode, firm, date, refNo, amount, remarks;

        ViewHolder(View v) {
            super(v);
            voucherNo = v.findViewById(R.id.voucher_no);
            mcode = v.findViewById(R.id.voucher_mcode);
            firm = v.findViewById(R.id.voucher_firm);
            date = v.findViewById(R.id.voucher_date);
            refNo = v.findViewById(R.id.voucher_refno);
            amount = v.findViewById(R.id.voucher_amount);
            remarks = v.findViewById(R.id.voucher_remarks);
        }
    }
}
