/*
 * RecyclerView adapter that binds each CFChargeGeSe of the supplied list to a row inflated from
 * layoutResource. onCreateViewHolder inflates a row and looks up its six TextViews once in
 * ViewHolder, and onBindViewHolder then only copies the six getter values into them for a
 * position. The list is held by reference, so after the caller changes it the adapter must be
 * notified for the rows to follow.
 */
package com.selmelio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Charge slabs of the PayU top-up screen: type, sub-type, amount range, charge type and charge.
 */
public class AdapterChargeDetails extends RecyclerView.Adapter<AdapterChargeDetails.ViewHolder> {
    private final Context context;
    /**
     * Not copied: getItemCount and onBindViewHolder read this list live.
     */
    private final ArrayList<CFChargeGeSe> data;
    private final int layoutResource;

    public AdapterChargeDetails(Context context, ArrayList<CFChargeGeSe> data, int layoutResource) {
        this.context = context;
        this.data = data;
        this.layoutResource = layoutResource;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Takes the parent's layout params but is not attached; RecyclerView attaches the row
        // itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(layoutResource, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // position runs from 0 to getItemCount() minus one, so this lookup stays inside the list.
        CFChargeGeSe item = data.get(position);
        holder.type.setText(item.gettype());
        holder.subType.setText(item.getsubtype());
        holder.minAmt.setText(item.getminamt());
        holder.maxAmt.setText(item.getmaxamt());
        holder.chgType.setText(item.getchgtype());
        holder.chgAmt.setText(item.getchgamt());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView type, subType, minAmt, maxAmt, chgType, chgAmt;

        /**
         * Every id must exist in layoutResource; findViewById gives null otherwise and binding
         * would then throw.
         */
        ViewHolder(View v) {
            super(v);
            type = v.findViewById(R.id.txt_type);
            subType = v.findViewById(R.id.txt_subtype);
            minAmt = v.findViewById(R.id.txt_minamt);
            maxAmt = v.findViewById(R.id.txt_maxamt);
            chgType = v.findViewById(R.id.txt_chgtype);
            chgAmt = v.findViewById(R.id.txt_chgamt);
        }
    }
}
