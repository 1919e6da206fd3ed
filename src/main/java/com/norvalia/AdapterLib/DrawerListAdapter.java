/*
 * Turns each drawer_listview_item into a row of the caller-given layout: the menu title goes into
 * R.id.title and the icon resource into R.id.icon. The layout must contain both ids, or the casts
 * below fail on a null view.
 */
package com.norvalia.AdapterLib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.BeansLib.drawer_listview_item;
import com.norvalia.R;

import java.util.ArrayList;

// Rows of the home drawer: icon and title (the click handlers read the title back from R.id.title).
public class DrawerListAdapter extends ArrayAdapter<drawer_listview_item> {

    private final int layoutResourceId;

    public DrawerListAdapter(Context context, int layoutResourceId, ArrayList<drawer_listview_item> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, and a new one is inflated without attaching so the
        // drawer list adds it itself.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        // Both title and icon are overwritten for every position, so a recycled row never keeps
        // the text or image of an earlier item.
        drawer_listview_item item = getItem(position);
        ((TextView) row.findViewById(R.id.title)).setText(item.getDrawerMenuTitle());
        ((ImageView) row.findViewById(R.id.icon)).setImageResource(item.getDrawerMenuIcon());
        return row;
    }
}
