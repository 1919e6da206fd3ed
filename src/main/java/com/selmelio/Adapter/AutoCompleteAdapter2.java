/*
 * Filters a fixed member list for an AutoCompleteTextView and shows each suggestion's firm name
 * and mobile. The full list stays in members and is only read. shown holds the current matches: it
 * starts as a copy of the whole list and is replaced on each publish. getCount, getItem and
 * getView all read shown, so the drop-down and the caller's picked item come from the latest
 * published matches.
 */
package com.selmelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.norvalia.BeansLib.AutocompletetextviewGeSe;
import com.selmelio.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Member suggestions for an AutoCompleteTextView: a member matches when the typed text occurs in
 * its firm name or mobile number (case ignored). Picking one puts the firm name in the field;
 * getItem(pos) is the member at that position of the current suggestions.
 */
public class AutoCompleteAdapter2 extends ArrayAdapter<AutocompletetextviewGeSe> {
    private final int layoutResource;
    private final ArrayList<AutocompletetextviewGeSe> members;
    /**
     * Always replaced as a whole on publish and never changed in place; performFiltering builds a
     * new list on the filter's worker thread, so the UI thread does not see a half-built one.
     */
    private ArrayList<AutocompletetextviewGeSe> shown;

    public AutoCompleteAdapter2(Context context, int layoutResource, ArrayList<AutocompletetextviewGeSe> members) {
        super(context, layoutResource, members);
        this.layoutResource = layoutResource;
        this.members = members;
        // The copy lets the adapter report every member before the first filter pass has run.
        this.shown = new ArrayList<>(members);
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public AutocompletetextviewGeSe getItem(int position) {
        return shown.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutResource, parent, false);
        AutocompletetextviewGeSe member = shown.get(position);
        ((TextView) row.findViewById(R.id.tv_firm)).setText(member.getAfirm());
        ((TextView) row.findViewById(R.id.tv_mobile)).setText(member.getAmob());
        return row;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                ArrayList<AutocompletetextviewGeSe> found = new ArrayList<>();
                // The typed text is trimmed and lower-cased with Locale.ROOT, and a null
                // constraint becomes "". Every string contains "", so an empty query keeps all
                // members. Example: typing " Sh " keeps any firm whose name contains "sh" in any
                // case.
                String typed = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.ROOT);
                for (AutocompletetextviewGeSe m : members) {
                    String firm = m.getAfirm() == null ? "" : m.getAfirm().toLowerCase(Locale.ROOT);
                    // The mobile number is not lower-cased, since it is matched as typed. A null
                    // firm or mobile counts as "", so that field alone cannot match a non-empty
                    // query.
                    String mob = m.getAmob() == null ? "" : m.getAmob();
                    if (firm.contains(typed) || mob.contains(typed)) {
                        found.add(m);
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
                shown = (ArrayList<AutocompletetextviewGeSe>) results.values;
                // With no matches, the adapter is marked invalidated rather than changed, which
                // tells the view there is nothing to show.
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                return ((AutocompletetextviewGeSe) resultValue).getAfirm();
            }
        };
    }
}
