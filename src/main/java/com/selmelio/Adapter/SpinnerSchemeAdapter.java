/*
 * Spinner adapter showing each PatternGroupGeSe's scheme name in the desc TextView of the given
 * layout. Recycled rows are reused through convertView, and the drop-down list delegates to
 * getView, so closed and open views share one layout.
 */
package com.selmelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.PatternGroupGeSe;
import com.selmelio.R;

import java.util.ArrayList;

/**
 * Spinner of membership schemes (SCMNAME shown; the caller reads getSchemeId of the picked row).
 */
public class SpinnerSchemeAdapter extends ArrayAdapter<PatternGroupGeSe> {
    private final int layoutResource;

    public SpinnerSchemeAdapter(Context context, int layoutResource, ArrayList<PatternGroupGeSe> schemeArray) {
        super(context, layoutResource, schemeArray);
        this.layoutResource = layoutResource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutResource, parent, false);
        TextView desc = row.findViewById(R.id.desc);
        // Only the scheme name is read; the bean itself stays in the adapter for getItem.
        desc.setText(getItem(position).getSchemeName());
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Without this override ArrayAdapter would draw drop-down rows by its own default binding
        // rather than through getSchemeName.
        return getView(position, convertView, parent);
    }
}
