/*
 * Renders a spinner's bank list with the caller's layout, showing only each bank's name in the
 * desc TextView. The closed spinner and its drop-down use the same row builder, so both look
 * alike.
 */
package com.selmelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.EKOBankGeSe;
import com.selmelio.R;

import java.util.ArrayList;

/**
 * Bank spinner of the top-up request. Rows follow the list order, so a spinner position indexes
 * the caller's bank list directly.
 */
public class BankAdapter extends ArrayAdapter<EKOBankGeSe> {
    private final int layoutResource;

    public BankAdapter(Context context, int layoutResource, ArrayList<EKOBankGeSe> bankArray) {
        super(context, layoutResource, bankArray);
        this.layoutResource = layoutResource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutResource, parent, false);
        TextView desc = row.findViewById(R.id.desc);
        desc.setText(getItem(position).getBankName());
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Delegating to getView gives the drop-down rows the same layout and the same bank-name
        // text as the selected view.
        return getView(position, convertView, parent);
    }
}
