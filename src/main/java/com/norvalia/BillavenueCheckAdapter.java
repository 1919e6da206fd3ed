/*
 * Binds each BillAvenueGeSe to a checkbox row and keeps the ticked amounts in the host's shared
 * list, so the host reads the selection straight from that list. The Context passed in must be an
 * OSerDynamicDetail, because binding casts it. The checked state is rebuilt from the list on every
 * bind, so a recycled row shows its own tick and not that of an earlier row.
 */
package com.norvalia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.BillAvenueGeSe;

import java.util.ArrayList;

/**
 * One checkbox row per optional bill amount in the bill popup. Ticking a row adds its amount
 * value to the host OSerDynamicDetail's selectedchecked; unticking removes it.
 */
public class BillavenueCheckAdapter extends RecyclerView.Adapter<BillavenueCheckAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<BillAvenueGeSe> data;
    private final int layoutResourceId;

    public BillavenueCheckAdapter(Context context, ArrayList<BillAvenueGeSe> data, int layoutResourceId) {
        this.context = context;
        this.data = data;
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResourceId, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final BillAvenueGeSe item = data.get(position);
        // The cast throws ClassCastException if the adapter was built with any other Context.
        final ArrayList<String> selected = ((OSerDynamicDetail) context).selectedchecked;
        holder.amtName.setText(item.getAmtname());
        holder.amtValue.setText(item.getAmtvalue());
        // Remove the old listener first. A recycled holder still carries the previous row's
        // listener, and the setChecked call below would otherwise fire it and add or remove the
        // previous row's amount.
        holder.chkAmount.setOnCheckedChangeListener(null);
        // Ticks are matched by amount value, not by position. If two rows share an amount value,
        // both show as ticked when that value is in the list; ticking each one adds the value
        // again, and unticking removes one copy.
        holder.chkAmount.setChecked(selected.contains(item.getAmtvalue()));
        holder.chkAmount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selected.add(item.getAmtvalue());
                } else {
                    selected.remove(item.getAmtvalue());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final CheckBox chkAmount;
        final TextView amtName, amtValue;

        ViewHolder(View v) {
            super(v);
            chkAmount = v.findViewById(R.id.chkAmount);
            amtName = v.findViewById(R.id.amtName);
            amtValue = v.findViewById(R.id.amtValue);
        }
    }
}
