/*
 * Binds each EaseBuzzGese record to one row inflated from the layout id given at construction,
 * writing eleven getter values into eleven TextViews. The ViewHolder finds those views once per
 * row. The list is held by reference, so after changing it the caller has to call one of the
 * adapter's notify methods.
 */
package com.selmelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selmelio.EaseBuzzGese;
import com.selmelio.R;

import java.util.ArrayList;

/**
 * Easebuzz payment-gateway report rows.
 */
public class AdapterEaseBuzzReport extends RecyclerView.Adapter<AdapterEaseBuzzReport.ViewHolder> {
    private final Context context;
    private final ArrayList<EaseBuzzGese> data;
    /**
     * The layout must contain every id looked up in ViewHolder; otherwise findViewById returns
     * null and setting that field throws.
     */
    private final int layoutResource;

    public AdapterEaseBuzzReport(Context context, ArrayList<EaseBuzzGese> data, int layoutResource) {
        this.context = context;
        this.data = data;
        this.layoutResource = layoutResource;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself, while passing parent
        // still applies its layout params.
        return new ViewHolder(LayoutInflater.from(context).inflate(layoutResource, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Values are set exactly as the getters return them; a null result shows as empty text.
        EaseBuzzGese item = data.get(position);
        holder.trnDate.setText(item.getTrnDate());
        holder.trnNo.setText(item.getTrnNo());
        holder.pmode.setText(item.getPmode());
        holder.pgTrnId.setText(item.getPgtrnid());
        holder.bTrnId.setText(item.getBtrnid());
        holder.chargeP.setText(item.getTrnchargeP());
        holder.chargeR.setText(item.getTrnchargeR());
        holder.aChargeP.setText(item.getATrnChangeP());
        holder.aChargeR.setText(item.getATrnChangeR());
        holder.amount.setText(item.getAmount());
        holder.status.setText(item.getStatusText());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Views are looked up once, when the row is created, and reused on every rebind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView trnDate, trnNo, pmode, pgTrnId, bTrnId, chargeP, chargeR, aChargeP, aChargeR, amount, status;

        ViewHolder(View v) {
            super(v);
            trnDate = v.findViewById(R.id.trnDate);
            trnNo = v.findViewById(R.id.trnID);
            pmode = v.findViewById(R.id.txt_mode);
            pgTrnId = v.findViewById(R.id.pgtrnid);
            bTrnId = v.findViewById(R.id.btrnid);
            chargeP = v.findViewById(R.id.trnchargeP);
            chargeR = v.findViewById(R.id.trnchargeR);
            aChargeP = v.findViewById(R.id.atrnchargeP);
            aChargeR = v.findViewById(R.id.atrnchargeR);
            amount = v.findViewById(R.id.amount);
            status = v.findViewById(R.id.status);
        }
    }
}
