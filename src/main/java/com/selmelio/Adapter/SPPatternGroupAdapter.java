/*
 * Spinner adapter over PatternGroupGeSe beans that writes one name per row into the desc TextView
 * of the given layout. Rows are recycled through convertView. The drop-down list goes through
 * getView too, so the open list looks like the closed spinner. isPattern is fixed at construction,
 * so one instance shows only pattern names or only group names.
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
 * Spinner of discount patterns (isPattern true) or member groups (false); both lists use the same
 * bean, the flag picks which name a row shows.
 */
public class SPPatternGroupAdapter extends ArrayAdapter<PatternGroupGeSe> {
    private final int layoutResource;
    private final boolean isPattern;

    public SPPatternGroupAdapter(Context context, int layoutResource, ArrayList<PatternGroupGeSe> list, boolean isPattern) {
        super(context, layoutResource, list);
        this.layoutResource = layoutResource;
        this.isPattern = isPattern;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutResource, parent, false);
        PatternGroupGeSe item = getItem(position);
        TextView desc = row.findViewById(R.id.desc);
        // The beans must be filled for the chosen side: BaseActivity.GetPatternList sets only
        // pattern id/name, GetGroupList only group id/name.
        desc.setText(isPattern ? item.getPatternName() : item.getGroupName());
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Same layout and recycling as the closed spinner.
        return getView(position, convertView, parent);
    }
}
