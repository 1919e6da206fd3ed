/*
 * Backs a bank-name dropdown or autocomplete with a case-insensitive prefix filter over a fixed
 * bank list. The adapter shows only filteredBank, which starts empty, so no rows appear until a
 * filter pass publishes results. getFilter hands out a BankFilter that scans the constructor's
 * full list and copies the matches into filteredBank. getFilteredBank returns that same live list,
 * so callers see the current matches.
 */
package com.selmelio.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.norvalia.BeansLib.SelfBankGese;
import com.selmelio.R;

import java.util.ArrayList;

public class SelfBankAdapterAepsSettelment extends ArrayAdapter<SelfBankGese> {
    private Context context;
    private int layoutResource;
    /**
     * Full source list; it is also handed to the superclass but is never modified here. Every
     * filter pass scans it from the start.
     */
    private final ArrayList<SelfBankGese> bankArray;
    private ArrayList<SelfBankGese> filteredBank = new ArrayList<>();

    public SelfBankAdapterAepsSettelment(Context context, int layoutResource, ArrayList<SelfBankGese> bankArray) {
        super(context, layoutResource, bankArray);
        this.context = context;
        this.bankArray = bankArray;
        this.layoutResource = layoutResource;

    }

    public ArrayList<SelfBankGese> getFilteredBank() {
        return filteredBank;
    }

    /**
     * getCount and getItem both index filteredBank, so the ArrayAdapter's own copy of bankArray is
     * never used for display.
     */
    @Override
    public int getCount() {
        return filteredBank.size();
    }

    @Override
    public Filter getFilter() {
        // A new BankFilter is built on each call, all reading the same bankArray and writing the
        // same filteredBank.
        return new BankFilter(this, bankArray);
    }

    @Override
    public SelfBankGese getItem(int position) {
        return filteredBank.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        try {
            // A recycled row is reused as it is; only a missing one is inflated. The layout must
            // contain R.id.desc.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                view = inflater.inflate(layoutResource, parent, false);
            }
            SelfBankGese bank = filteredBank.get(position);
            TextView head = view.findViewById(R.id.desc);
            head.setText(bank.getBankName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private static class ViewHolder {
        TextView autoText;
    }

    class BankFilter extends Filter {

        SelfBankAdapterAepsSettelment adapter;
        ArrayList<SelfBankGese> originalList;
        ArrayList<SelfBankGese> filteredList;
        private Object lock;

        public BankFilter(SelfBankAdapterAepsSettelment adapter, ArrayList<SelfBankGese> originalList) {
            this.adapter = adapter;
            this.originalList = originalList;
            // The copy made here is replaced on the first performFiltering call, so it is never
            // shown as made.
            this.filteredList = new ArrayList<>(originalList);
        }

        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            filteredList = new ArrayList<>();
            FilterResults results = new FilterResults();

            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(originalList);
            } else {
                // Query and names are both upper-cased and the query is trimmed. For example, "
                // sta" becomes "STA" and matches any name starting with "Sta" in any case.
                final String filterPattern = constraint.toString().toUpperCase().trim();
                for (final SelfBankGese bank : originalList) {
                    if (bank.getBankName().toUpperCase().startsWith(filterPattern)) {
                        filteredList.add(bank);
                    }
                }


            }
            // results.values is a new list on every run, so the next query running on the worker
            // thread does not change the list being published.
            results.values = filteredList;
            results.count = filteredList.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
            // The shared list is cleared before the copy. When nothing matches, it stays empty and
            // this method makes no change notification.
            adapter.filteredBank.clear();
            if (results != null && results.count > 0) {
                adapter.filteredBank.addAll((ArrayList<SelfBankGese>) results.values);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
