package com.selmelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.CircleListGeSe;
import com.selmelio.R;

import java.util.ArrayList;

/**
 * Spinner of recharge circles (CIRNM); the first row is the "Select" entry the caller adds. The
 * last constructor argument (always "" in the callers) is not used.
 */
public class SPAdapterCitylist extends ArrayAdapter<CircleListGeSe> {
    private final int layoutResource;

    public SPAdapterCitylist(Context context, int layoutResource, ArrayList<CircleListGeSe> circleArray, String unused) {
        super(context, layoutResource, circleArray);
        this.layoutResource = layoutResource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutResource, parent, false);
        // The row layout needs a TextView with the id desc. A recycled row only gets its text
        // replaced.
        TextView desc = row.findViewById(R.id.desc);
        desc.setText(getItem(position).getCircleName());
        return row;
    }

    /**
     * The open list binds the same layout and name as the closed spinner, so both show the circle
     * name alike.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
