/*
 * Shows ledger entries in a RecyclerView through the fixed ledger_row layout. Each bind writes the
 * date, particulars, credit, debit and balance exactly as the bean returns them; nothing is
 * formatted or calculated here.
 */
package com.selmelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.LedgerGeSe;
import com.selmelio.R;

import java.util.ArrayList;

/**
 * Ledger rows (member ledger and discount ledger): date, particulars, credit, debit, balance.
 */
public class AdapterLedger extends RecyclerView.Adapter<AdapterLedger.ViewHolder> {
    private final ArrayList<LedgerGeSe> data;
    private final Context context;

    public AdapterLedger(ArrayList<LedgerGeSe> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot stays false because RecyclerView attaches the row itself and rejects a view
        // that is already attached.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.ledger_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The balance is taken from each bean as given and is not recomputed from credit and
        // debit, so the order and the figures come entirely from the list the caller built.
        LedgerGeSe item = data.get(position);
        holder.date.setText(item.getTrnDate());
        holder.particulars.setText(item.getParticulars());
        holder.crAmt.setText(item.getCrAmt());
        holder.drAmt.setText(item.getDrAmt());
        holder.balance.setText(item.getBalance());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView date, particulars, crAmt, drAmt, balance;

        ViewHolder(View v) {
            super(v);
            date = v.findViewById(R.id.ledger_date);
            particulars = v.findViewById(R.id.ledger_particulars);
            crAmt = v.findViewById(R.id.ledger_cramt);
            drAmt = v.findViewById(R.id.ledger_dramt);
            balance = v.findViewById(R.id.ledger_balance);
        }
    }
}
