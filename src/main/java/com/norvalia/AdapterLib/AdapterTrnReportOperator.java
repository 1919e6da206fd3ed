/*
 * Shows each OperatorListGeSe as one row of the caller-given layout, with only its service name
 * written into R.id.desc. The closed spinner and its drop-down rows both go through getView, so
 * they look the same, and the layout must contain a TextView with that id.
 */
package com.norvalia.AdapterLib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.R;

import java.util.ArrayList;

// Operator spinner of the transaction report: the service name in R.id.desc of the row layout.
public class AdapterTrnReportOperator extends ArrayAdapter<OperatorListGeSe> {

    private final int layoutResourceId;

    public AdapterTrnReportOperator(Context context, int layoutResourceId, ArrayList<OperatorListGeSe> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is passed. Otherwise it inflates with attachToRoot
        // false, so the parent's layout params apply but the list still adds the row itself.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        TextView desc = row.findViewById(R.id.desc);
        desc.setText(getItem(position).getServiceName());
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Using the same row view for the drop-down keeps one layout and one binding path for
        // both.
        return getView(position, convertView, parent);
    }
}
