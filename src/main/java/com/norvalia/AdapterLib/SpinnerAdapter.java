package com.norvalia.AdapterLib;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

// Spinner of plain strings shown in the given TextView of the row layout.
public class SpinnerAdapter extends ArrayAdapter<String> {

    public SpinnerAdapter(Context context, int layoutResourceId, int textViewResourceId, ArrayList<String> data) {
        // textViewResourceId must name a TextView inside layoutResourceId; each string is shown
        // there.
        super(context, layoutResourceId, textViewResourceId, data);
    }
}
