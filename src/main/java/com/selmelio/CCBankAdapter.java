/*
 * Two lists drive the adapter: banks is the fixed source that the filter scans, and shown is the
 * subset that getCount, getItem and getView read. Each filter pass builds a fresh list from banks
 * off the UI thread, and publishResults swaps it into shown before the list redraws, so the source
 * list is never altered.
 */
package com.selmelio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.BeansLib.EKOBankGeSe;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Bank suggestions (name and logo) for the credit-card bill-pay bank field: a bank matches when
 * the typed text occurs in its name (case ignored). Picking one puts the bank name in the field;
 * getItem(pos) is the bank at that position of the current suggestions.
 */
public class CCBankAdapter extends ArrayAdapter<EKOBankGeSe> {
    private final int layoutResource;
    private final ArrayList<EKOBankGeSe> banks;
    private ArrayList<EKOBankGeSe> shown;

    public CCBankAdapter(Context context, int layoutResource, ArrayList<EKOBankGeSe> banks) {
        super(context, layoutResource, banks);
        this.layoutResource = layoutResource;
        this.banks = banks;
        // A copy, so that later reassignment of shown never touches banks; before any filtering
        // runs, every bank is suggested.
        this.shown = new ArrayList<>(banks);
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public EKOBankGeSe getItem(int position) {
        return shown.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the list offers one and inflates the row layout only when it
        // does not.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutResource, parent, false);
        EKOBankGeSe bank = shown.get(position);
        ((TextView) row.findViewById(R.id.bankName)).setText(bank.getBankName());
        ImageView logo = row.findViewById(R.id.bankLogo);
        // A null or empty logo path gets the placeholder directly instead of going to Picasso,
        // which rejects an empty path; a failed download also ends on the placeholder.
        if (bank.getBanklogo() != null && !bank.getBanklogo().isEmpty()) {
            Picasso.get().load(bank.getBanklogo()).placeholder(R.drawable.imagenotavailable)
                    .error(R.drawable.imagenotavailable).into(logo);
        } else {
            logo.setImageResource(R.drawable.imagenotavailable);
        }
        return row;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                ArrayList<EKOBankGeSe> found = new ArrayList<>();
                // A null constraint counts as empty text, and every string contains the empty
                // string, so clearing the field suggests every bank that has a name; for typed "
                // Ro " the key is "ro", which matches a name like "Grove Bank" but not "Main
                // Bank".
                String typed = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.ROOT);
                for (EKOBankGeSe b : banks) {
                    // Banks without a name never match, so they drop out of the suggestions once
                    // any filtering runs.
                    if (b.getBankName() != null && b.getBankName().toLowerCase(Locale.ROOT).contains(typed)) {
                        found.add(b);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                shown = (ArrayList<EKOBankGeSe>) results.values;
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                return ((EKOBankGeSe) resultValue).getBankName();
            }
        };
    }
}
