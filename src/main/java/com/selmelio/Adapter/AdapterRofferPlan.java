/*
 * Supplies ListView rows for plan offers. It reuses convertView when the list passes one back and
 * inflates the caller's layout otherwise. Each row shows the offer's amount in tv_rs and its
 * description in tv_desc.
 */
package com.selmelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.RofferGeSe;
import com.selmelio.R;

import java.util.ArrayList;

/**
 * R-offer plans of the prepaid screen: amount and description per row. The tap is handled by the
 * caller's list listener.
 */
public class AdapterRofferPlan extends ArrayAdapter<RofferGeSe> {
    private final int layoutResource;

    public AdapterRofferPlan(Context context, int layoutResource, ArrayList<RofferGeSe> offers) {
        super(context, layoutResource, offers);
        this.layoutResource = layoutResource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reusing convertView saves an inflation per row, and because both texts are set on every
        // call, a reused row never keeps an older offer's values.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutResource, parent, false);
        RofferGeSe offer = getItem(position);
        ((TextView) row.findViewById(R.id.tv_rs)).setText(offer.getAmount());
        ((TextView) row.findViewById(R.id.tv_desc)).setText(offer.getDescription());
        return row;
    }
}
