/*
 * ArrayAdapter that turns each discountMatrixGeSe bean into one row of the given layout. getView
 * reuses a recycled row when the list offers one and inflates the layout otherwise, so the layout
 * must hold the serviceName, discount and discountType ids.
 */
package com.selmelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selmelio.Activity.DiscountMatrix;
import com.selmelio.R;

import java.util.ArrayList;

/**
 * Discount matrix rows: service name, discount and discount type.
 */
public class DiscountAdapter extends ArrayAdapter<DiscountMatrix.discountMatrixGeSe> {
    /**
     * Kept here because getView inflates the row itself instead of relying on ArrayAdapter's
     * default single-TextView binding.
     */
    private final int layoutResource;

    public DiscountAdapter(Context context, int layoutResource, ArrayList<DiscountMatrix.discountMatrixGeSe> list) {
        super(context, layoutResource, list);
        this.layoutResource = layoutResource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating with attachToRoot false takes the parent's layout params but leaves attaching
        // the row to the list.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutResource, parent, false);
        DiscountMatrix.discountMatrixGeSe item = getItem(position);
        ((TextView) row.findViewById(R.id.serviceName)).setText(item.getServiceName());
        ((TextView) row.findViewById(R.id.discount)).setText(item.getDiscount());
        ((TextView) row.findViewById(R.id.discountType)).setText(item.getDiscountType());
        return row;
    }
}
