/*
 * Lists telecom circles and, on a tap, reopens Prepaid with the chosen circle name added to the
 * recharge details this adapter was built with. Each tap forwards the same mobile, amount,
 * operator name, operator code and service id, copies backpage from the hosting activity's intent,
 * applies the slide transition and finishes the host.
 */
package com.selmelio.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.CircleListGeSe;
import com.selmelio.Activity.Prepaid;
import com.selmelio.R;

import java.util.ArrayList;

public class CircleAdapter extends RecyclerView.Adapter<CircleAdapter.MyViewHolder> {
    ArrayList<CircleListGeSe> data;
    /**
     * These values are the same for every row and are passed to Prepaid without change.
     */
    String sserid,smobile,samount,sopr,soprcode;
    Context context;
    /**
     * The context must be an Activity, because the click handler casts it to read its intent and
     * to finish it.
     */
    public CircleAdapter(ArrayList<CircleListGeSe> data, Context context, String smobile, String samount, String sopr, String soprcode, String sserid) {
        this.data = data;
        this.context=context;
        this.smobile=smobile;
        this.samount=samount;
        this.sopr=sopr;
        this.soprcode=soprcode;
        this.sserid=sserid;
    }

    @NonNull
    @Override
    public CircleAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.circle_list,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CircleAdapter.MyViewHolder holder, int position) {
        // Declared final so the click listener holds the circle bound to this row.
        final CircleListGeSe circle = data.get(position);
        holder.CircleName.setText(circle.getCircleName());


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(context, Prepaid.class);
                in.putExtra("circlename", circle.getCircleName());
                in.putExtra("TAG", context.getResources().getString(R.string.lbl_prepaid));
                in.putExtra("mobileno", smobile);
                in.putExtra("amount", samount);
                in.putExtra("opername", sopr);
                in.putExtra("oprCode", soprcode);
                in.putExtra("serid", sserid);
                // Copies the host's own backpage extra so Prepaid keeps the same return target,
                // and it is null if the host was started without one.
                in.putExtra("backpage", ((Activity) context).getIntent().getStringExtra("backpage"));
                context.startActivity(in);
                ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                ((Activity) context).finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
    TextView CircleId,CircleName;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            // Only the name view is looked up, so circle_list must contain tv_circlename.
            CircleName = (TextView) itemView.findViewById(R.id.tv_circlename);
        }
    }
}
