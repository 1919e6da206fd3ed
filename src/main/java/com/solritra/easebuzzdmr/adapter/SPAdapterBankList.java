/*
 * Lists banks by name in a picker; tapping a row passes that bank's id, master IFSC and name to
 * the listener. The bank list is kept as given, not copied, so the owner must call a notify method
 * after changing it. Each bind sets a fresh click listener over the bank captured for that
 * position, so a recycled row always reports the bank it currently shows. The row layout is chosen
 * by the caller and must contain a TextView with id desc.
 */
package com.solritra.easebuzzdmr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solritra.easebuzzdmr.Beans.EBDBankGeSe;
import com.solritra.easebuzzdmr.Interface.SelectedBank;
import com.solritra.easebuzzdmr.R;

import java.util.ArrayList;

// Bank names (R.id.desc of the row layout) of the bank picker; a tap hands the bank id, its
// master IFSC and its name to SelectedBank.
public class SPAdapterBankList extends RecyclerView.Adapter<SPAdapterBankList.ViewHolder> {

    private final Context context;
    private final int layoutResourceId;
    private final ArrayList<EBDBankGeSe> banks;
    private final SelectedBank listener;

    public SPAdapterBankList(Context context, int layoutResourceId, ArrayList<EBDBankGeSe> banks, SelectedBank listener) {
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.banks = banks;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(layoutResourceId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The bank is captured at bind time, so the click reports this bank even though the
        // position is not read again when the row is tapped.
        final EBDBankGeSe bank = banks.get(position);
        holder.desc.setText(bank.getBankName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.callMethod(bank.getBankId(), bank.getMasterIFSC(), bank.getBankName());
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count is the size of the list passed in; an empty list shows no rows.
        return banks.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView desc;

        ViewHolder(View view) {
            super(view);
            // The TextView is looked up once per inflated row. Binding fails if the caller's
            // layout has no view with this id.
            desc = view.findViewById(R.id.desc);
        }
    }
}
