package com.selmelio.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Plain text spinner: each string goes into the TextView textViewResourceId of the row layout,
 * for the closed spinner and for its drop-down alike. getSelectedItem() gives the string back.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {

    /**
     * textViewResourceId must name a TextView inside resource, or ArrayAdapter throws when it
     * binds a row.
     */
    public SpinnerAdapter(Context context, int resource, int textViewResourceId, ArrayList<String> items) {
        super(context, resource, textViewResourceId, items);
    }
}
