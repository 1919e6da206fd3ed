/*
 * Binds a list of plain strings to menu rows and, on a tap, may open OperatorGrid for the tapped
 * string. The page type given at construction decides whether taps do anything at all. Only when
 * it equals the offlineservices string does a tap start OperatorGrid with the label in "TAG" and
 * backpage "home", then finish the host Activity with a slide transition.
 */
package com.selmelio.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selmelio.Activity.OperatorGrid;
import com.selmelio.R;

import java.util.ArrayList;

/**
 * Menu grid of Utility_operator. In the offline-services menu every entry is a utility label, and
 * a tap opens the operator grid of that utility (OperatorGrid matches the label in "TAG"). The
 * general-info entries have no screen of their own.
 */
public class AdapterUtilityMenu extends RecyclerView.Adapter<AdapterUtilityMenu.ViewHolder> {
    private final Context context;
    private final int layoutResource;
    private final ArrayList<String> menu;
    /**
     * This is fixed for the adapter's lifetime and is checked on each tap rather than at bind, so
     * all rows of one adapter behave the same way.
     */
    private final String pagetype;

    public AdapterUtilityMenu(Context context, int layoutResource, ArrayList<String> menu, String pagetype) {
        this.context = context;
        this.layoutResource = layoutResource;
        this.menu = menu;
        this.pagetype = pagetype;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(layoutResource, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.title.setText(menu.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                // There are two early exits: a stale position for a row being removed, and any
                // page type other than offlineservices. The comparison calls equals on the
                // resource text, so a null pagetype also returns here without throwing.
                if (pos == RecyclerView.NO_POSITION
                        || !context.getResources().getString(R.string.offlineservices).equals(pagetype)) {
                    return;
                }
                Intent intent = new Intent(context, OperatorGrid.class);
                intent.putExtra("TAG", menu.get(pos));
                intent.putExtra("backpage", "home");
                // The host context is cast to Activity only after the start, and it is finished so
                // the menu does not stay behind OperatorGrid.
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                ((Activity) context).finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return menu.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        ViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.item_text);
        }
    }
}
