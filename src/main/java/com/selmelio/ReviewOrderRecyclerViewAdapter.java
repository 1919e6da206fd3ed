/*
 * Keeps an in-memory list of editable key / value rows behind a RecyclerView and turns the filled
 * rows into OrderDetails. The list starts with one blank row; each row view is two EditTexts whose
 * watchers write typing back into the list, and getOrderDetailsList reads the list as it is at
 * call time.
 */
package com.selmelio;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.payu.base.models.OrderDetails;

import java.util.ArrayList;

/**
 * "Review order" lines of the PayU top-up screen: one editable key / value line that is handed to
 * the checkout as its cart details (getOrderDetailsList) when it has a key.
 */
public class ReviewOrderRecyclerViewAdapter extends RecyclerView.Adapter<ReviewOrderRecyclerViewAdapter.ViewHolder> {
    /**
     * Each entry is a two-element array, index 0 the item key and index 1 its details; the
     * watchers edit these arrays in place.
     */
    private final ArrayList<String[]> lines = new ArrayList<>();

    public ReviewOrderRecyclerViewAdapter() {
        lines.add(new String[]{"", ""});
    }

    public ArrayList<OrderDetails> getOrderDetailsList() {
        ArrayList<OrderDetails> list = new ArrayList<>();
        for (String[] line : lines) {
            // Rows with a blank key are dropped and both parts are trimmed, e.g. {" Fuel ", " 2 L
            // "} gives ("Fuel", "2 L") while {"", "extra"} gives nothing.
            if (!line[0].trim().isEmpty()) {
                list.add(new OrderDetails(line[0].trim(), line[1].trim()));
            }
        }
        return list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        EditText key = new EditText(parent.getContext());
        key.setHint("Item");
        EditText value = new EditText(parent.getContext());
        value.setHint("Details");
        row.addView(key, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        row.addView(value, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        ViewHolder holder = new ViewHolder(row, key, value);
        // The watchers hold the holder, not a fixed position, so a recycled holder writes into
        // whichever row it is showing now.
        key.addTextChangedListener(new LineWatcher(holder, 0));
        value.addTextChangedListener(new LineWatcher(holder, 1));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // setText fires the watchers; the flag makes them ignore the text put in by binding, so
        // only the user's typing is copied into the list.
        holder.binding = true;
        holder.key.setText(lines.get(position)[0]);
        holder.value.setText(lines.get(position)[1]);
        holder.binding = false;
    }

    @Override
    public int getItemCount() {
        return lines.size();
    }

    /** Copies what the user types into the line the holder currently shows. */
    private class LineWatcher implements TextWatcher {
        private final ViewHolder holder;
        private final int column;

        LineWatcher(ViewHolder holder, int column) {
            this.holder = holder;
            this.column = column;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The position is looked up on every change; NO_POSITION, as for a row not currently
            // bound to adapter data, skips the write.
            int pos = holder.getAdapterPosition();
            if (!holder.binding && pos != RecyclerView.NO_POSITION) {
                lines.get(pos)[column] = s.toString();
            }
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final EditText key, value;
        /**
         * True only while onBindViewHolder is setting the texts.
         */
        boolean binding;

        ViewHolder(LinearLayout row, EditText key, EditText value) {
            super(row);
            this.key = key;
            this.value = value;
        }
    }
}
