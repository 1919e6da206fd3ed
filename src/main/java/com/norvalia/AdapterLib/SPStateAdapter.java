/*
 * Shows each StateData as one row of the caller-given layout, with the state name written into
 * R.id.desc. The closed spinner and its drop-down list share getView, so both need a layout with
 * that TextView.
 */
package com.norvalia.AdapterLib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.StateData;
import com.norvalia.R;

import java.util.ArrayList;

// State spinner: the state name in R.id.desc of the row layout.
public class SPStateAdapter extends ArrayAdapter<StateData> {

    private final int layoutResourceId;

    public SPStateAdapter(Context context, int layoutResourceId, ArrayList<StateData> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Uses the recycled row when given, otherwise inflates one without attaching it, because
        // the spinner adds rows itself.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        TextView desc = row.findViewById(R.id.desc);
        desc.setText(getItem(position).getStateName());
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The drop-down rows reuse the same binding, so a change to getView changes both views.
        return getView(position, convertView, parent);
    }
}
