/*
 * Shows each saved beneficiary as a row with name, account number, IFSC and a bank name resolved
 * from the bank list. Tapping a row passes that row's bank id, account number, IFSC and name to
 * the listener. The adapter keeps the lists it is given without copying them, so later changes to
 * those lists appear only after the owner calls a notify method.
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
import com.solritra.easebuzzdmr.Beans.EBDBeneficiaryGeSe;
import com.solritra.easebuzzdmr.Interface.BeneficiaryInf;
import com.solritra.easebuzzdmr.R;

import java.util.ArrayList;

// Saved beneficiaries of a sender (EB_GetBeneficieryDtl); a tap hands the row to BeneficiaryInf.
// The rows carry only the bank id, so the bank name is looked up in the bank list.
public class BeneficiaryAdapter extends RecyclerView.Adapter<BeneficiaryAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<EBDBeneficiaryGeSe> beneficiaries;
    private final int layoutResourceId;
    private final BeneficiaryInf listener;
    private final ArrayList<EBDBankGeSe> banks;

    public BeneficiaryAdapter(Context context, ArrayList<EBDBeneficiaryGeSe> beneficiaries, int layoutResourceId,
                              BeneficiaryInf listener, ArrayList<EBDBankGeSe> banks) {
        this.context = context;
        this.beneficiaries = beneficiaries;
        this.layoutResourceId = layoutResourceId;
        this.listener = listener;
        this.banks = banks;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(layoutResourceId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final EBDBeneficiaryGeSe ben = beneficiaries.get(position);
        holder.name.setText(ben.getAccountNM());
        holder.acno.setText(ben.getAccountno());
        holder.ifsc.setText(ben.getMasterIFSC());
        // Stays empty when the bank list is null or has no bank with this id.
        String bankName = "";
        if (banks != null) {
            // Linear scan by bank id where the first match wins: bank id "12" with banks [{"7"},
            // {"12", "X Bank"}] gives "X Bank" on the second step.
            for (EBDBankGeSe bank : banks) {
                if (bank.getBankId().equals(ben.getBankid())) {
                    bankName = bank.getBankName();
                    break;
                }
            }
        }
        holder.bank.setText(bankName);
        // Each bind sets a new listener over the captured row, so a recycled view reports the
        // beneficiary it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.beneficiarydetails(ben.getBankid(), ben.getAccountno(), ben.getMasterIFSC(), ben.getAccountNM());
            }
        });
    }

    @Override
    public int getItemCount() {
        return beneficiaries.size();
    }

    /**
     * The four TextViews are looked up once per inflated row rather than on every bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name, acno, bank, ifsc;

        ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.ben_name);
            acno = view.findViewById(R.id.ben_acno);
            bank = view.findViewById(R.id.ben_bank);
            ifsc = view.findViewById(R.id.ben_ifsc);
        }
    }
}
