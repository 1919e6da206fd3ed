package com.selmelio.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.HomepageGeSe;
import com.solritra.payscriptmoneytransfer.PSMTSend;
import com.selmelio.Activity.UtilityServices;
import com.selmelio.R;

import java.util.ArrayList;

/**
 * Adapter for the utility service tiles. A tap is routed by comparing the tile's display name with
 * string resources, so the name must match the resource text exactly in the current locale.
 */
public class AdapterUtilitydata extends RecyclerView.Adapter<AdapterUtilitydata.ViewHolder>  {
    int layoutResourceId;
    private ArrayList<HomepageGeSe> data;
    private Context context;

    /**
     * The context must be an Activity, because the click handler casts it to start the next screen
     * and finish this one. The list is stored by reference, so changes the caller makes must be
     * followed by a notify call.
     */
    public AdapterUtilitydata(Context context, ArrayList<HomepageGeSe> data, int layoutResourceId) {
        this.context = context;
        this.data = data;
        this.layoutResourceId = layoutResourceId;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

                // The layout must contain item_text and item_image. Passing false lets
                // RecyclerView attach the row itself; passing true would make the inflater add it
                // to the parent a second time.
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(layoutResourceId, parent, false);

                return new ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Each bind fills the recycled row from the item at this position.
        HomepageGeSe item = data.get(position);

        holder.txtTitle.setText(item.getName());
        holder.imgIcon.setImageResource(item.getDrawableId());

                // A new listener is set on every bind and replaces the one left by the row's
                // previous item, so a recycled row never opens its old target.
                holder.item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The position is read again at tap time instead of reusing the bound
                        // position. This way, if rows were inserted or moved after binding, the
                        // item now shown in this row is the one used.
                        HomepageGeSe item = data.get(holder.getAdapterPosition());
                        // Branches are tried in order and the first equal name wins. If two
                        // resources share the same text, only the earlier branch can run. A name
                        // that matches no branch does nothing and leaves the screen as it is.
                        if (item.getName().equals(context.getResources().getString(R.string.lbl_electricity))) {
                            // Every utility branch opens UtilityServices with the same three
                            // extras. TAG is the display label, src is the service id from
                            // resources, and backpage "home" tells the next screen where back
                            // should lead.
                            Intent i = new Intent(context, UtilityServices.class);
                            i.putExtra("TAG", context.getResources().getString(R.string.lbl_electricity));
                            i.putExtra("src", context.getResources().getString(R.string.electricityserviceid));
                            i.putExtra("backpage","home");
                            // The transition is set right after startActivity so it applies to
                            // this launch. finish then removes this screen, so back does not
                            // return here.
                            context.startActivity(i);
                            ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            ((Activity) context).finish();
                        } else if (item.getName().equals(context.getResources().getString(R.string.lbl_landline))) {
                            // Same pattern as electricity: the landline label and its service id.
                            Intent dmrIntent = new Intent(context, UtilityServices.class);
                            dmrIntent.putExtra("TAG", context.getResources().getString(R.string.lbl_landline));
                            dmrIntent.putExtra("src", context.getResources().getString(R.string.landserviceid));
                            dmrIntent.putExtra("backpage","home");
                            context.startActivity(dmrIntent);
                            ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            ((Activity) context).finish();
                        }
                        else if (item.getName().equals(context.getResources().getString(R.string.lbl_gas))) {
                            // Gas: label and service id taken from resources.
                            Intent dmrIntent = new Intent(context, UtilityServices.class);
                            dmrIntent.putExtra("TAG", context.getResources().getString(R.string.lbl_gas));
                            dmrIntent.putExtra("src", context.getResources().getString(R.string.gasserviceid));
                            dmrIntent.putExtra("backpage","home");
                            context.startActivity(dmrIntent);
                            ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            ((Activity) context).finish();
                        }
                        else if (item.getName().equals(context.getResources().getString(R.string.lbl_loanrepay))) {
                            // Loan repayment: label and service id.
                            Intent dmrIntent = new Intent(context, UtilityServices.class);
                            dmrIntent.putExtra("TAG", context.getResources().getString(R.string.lbl_loanrepay));
                            dmrIntent.putExtra("src", context.getResources().getString(R.string.loanserviceid));
                            dmrIntent.putExtra("backpage","home");
                            context.startActivity(dmrIntent);
                            ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            ((Activity) context).finish();
                        }
                        else if (item.getName().equals(context.getResources().getString(R.string.lbl_education))) {
                            // Education: label and its service id resource.
                            Intent dmrIntent = new Intent(context, UtilityServices.class);
                            dmrIntent.putExtra("TAG", context.getResources().getString(R.string.lbl_education));
                            dmrIntent.putExtra("src", context.getResources().getString(R.string.educationserid));
                            dmrIntent.putExtra("backpage","home");
                            context.startActivity(dmrIntent);
                            ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            ((Activity) context).finish();
                        }
                        else if (item.getName().equals(context.getResources().getString(R.string.lbl_cabletv))) {
                            // Cable TV: label and service id.
                            Intent dmrIntent = new Intent(context, UtilityServices.class);
                            dmrIntent.putExtra("TAG", context.getResources().getString(R.string.lbl_cabletv));
                            dmrIntent.putExtra("src", context.getResources().getString(R.string.cabletvserid));
                            dmrIntent.putExtra("backpage","home");
                            context.startActivity(dmrIntent);
                            ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            ((Activity) context).finish();
                        }
                        else if (item.getName().equals(context.getResources().getString(R.string.lbl_helthinsurance))) {
                            // Health insurance: label and service id.
                            Intent dmrIntent = new Intent(context, UtilityServices.class);
                            dmrIntent.putExtra("TAG", context.getResources().getString(R.string.lbl_helthinsurance));
                            dmrIntent.putExtra("src", context.getResources().getString(R.string.helthinsserid));
                            dmrIntent.putExtra("backpage","home");
                            context.startActivity(dmrIntent);
                            ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            ((Activity) context).finish();
                        }
                        else if (item.getName().equals(context.getResources().getString(R.string.lbl_municipaltax))) {
                            // Municipal tax: label and its service id resource.
                            Intent dmrIntent = new Intent(context, UtilityServices.class);
                            dmrIntent.putExtra("TAG", context.getResources().getString(R.string.lbl_municipaltax));
                            dmrIntent.putExtra("src", context.getResources().getString(R.string.municipantax));
                            dmrIntent.putExtra("backpage","home");
                            context.startActivity(dmrIntent);
                            ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            ((Activity) context).finish();
                        }
                        else if (item.getName().equals(context.getResources().getString(R.string.lbl_hospital))) {
                            // Hospital: label and service id.
                            Intent dmrIntent = new Intent(context, UtilityServices.class);
                            dmrIntent.putExtra("TAG", context.getResources().getString(R.string.lbl_hospital));
                            dmrIntent.putExtra("src", context.getResources().getString(R.string.hospitalserid));
                            dmrIntent.putExtra("backpage","home");
                            context.startActivity(dmrIntent);
                            ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            ((Activity) context).finish();
                        }
                        else if (item.getName().equals(context.getResources().getString(R.string.lbl_subscription))) {
                            // Subscription: label and service id.
                            Intent dmrIntent = new Intent(context, UtilityServices.class);
                            dmrIntent.putExtra("TAG", context.getResources().getString(R.string.lbl_subscription));
                            dmrIntent.putExtra("src", context.getResources().getString(R.string.subscriptionserid));
                            dmrIntent.putExtra("backpage","home");
                            context.startActivity(dmrIntent);
                            ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            ((Activity) context).finish();
                        }
                        else if (item.getName().equals(context.getResources().getString(R.string.lbl_lpggas))) {
                            // LPG gas is a separate resource from the gas tile above and carries
                            // its own service id.
                            Intent dmrIntent = new Intent(context, UtilityServices.class);
                            dmrIntent.putExtra("TAG", context.getResources().getString(R.string.lbl_lpggas));
                            dmrIntent.putExtra("src", context.getResources().getString(R.string.lpggasserid));
                            dmrIntent.putExtra("backpage","home");
                            context.startActivity(dmrIntent);
                            ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            ((Activity) context).finish();
                        }
                        else if (item.getName().equals(context.getResources().getString(R.string.lbl_housingsociety))) {
                            // Housing society: label and service id.
                            Intent dmrIntent = new Intent(context, UtilityServices.class);
                            dmrIntent.putExtra("TAG", context.getResources().getString(R.string.lbl_housingsociety));
                            dmrIntent.putExtra("src", context.getResources().getString(R.string.housingsocietyserid));
                            dmrIntent.putExtra("backpage","home");
                            context.startActivity(dmrIntent);
                            ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            ((Activity) context).finish();
                        }
                        else if (item.getName().equals(context.getResources().getString(R.string.lbl_educationfee))) {
                            // Education fee is a separate branch from education and has its own
                            // id.
                            Intent dmrIntent = new Intent(context, UtilityServices.class);
                            dmrIntent.putExtra("TAG", context.getResources().getString(R.string.lbl_educationfee));
                            dmrIntent.putExtra("src", context.getResources().getString(R.string.educationfeeserid));
                            dmrIntent.putExtra("backpage","home");
                            context.startActivity(dmrIntent);
                            ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            ((Activity) context).finish();
                        }
                        else if (item.getName().equals(context.getResources().getString(R.string.lbl_water))) {
                            // Water: label and service id.
                            Intent dmrIntent = new Intent(context, UtilityServices.class);
                            dmrIntent.putExtra("TAG", context.getResources().getString(R.string.lbl_water));
                            dmrIntent.putExtra("src", context.getResources().getString(R.string.waterserviceid));
                            dmrIntent.putExtra("backpage","home");
                            context.startActivity(dmrIntent);
                            ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            ((Activity) context).finish();
                        }

                        else if (item.getName().equals(context.getResources().getString(R.string.lbl_insurance))) {
                            // Insurance is separate from health insurance and carries a different
                            // id resource.
                            Intent dmrIntent = new Intent(context, UtilityServices.class);
                            dmrIntent.putExtra("TAG", context.getResources().getString(R.string.lbl_insurance));
                            dmrIntent.putExtra("src", context.getResources().getString(R.string.insuranceserviceid));
                            dmrIntent.putExtra("backpage","home");
                            context.startActivity(dmrIntent);
                            ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            ((Activity) context).finish();
                        }
                        else if (item.getName().equals(context.getResources().getString(R.string.emicollection))) {
                            // EMI collection matches on a resource without the lbl_ prefix, and
                            // that same text is sent as TAG.
                            Intent dmrIntent = new Intent(context, UtilityServices.class);
                            dmrIntent.putExtra("TAG", context.getResources().getString(R.string.emicollection));
                            dmrIntent.putExtra("src", context.getResources().getString(R.string.emiserviceid));
                            dmrIntent.putExtra("backpage","home");
                            context.startActivity(dmrIntent);
                            ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            ((Activity) context).finish();
                        }
                        else if (item.getName().equals(context.getResources().getString(R.string.lbl_internet))) {
                            // Internet: label and service id.
                            Intent dmrIntent = new Intent(context, UtilityServices.class);
                            dmrIntent.putExtra("TAG", context.getResources().getString(R.string.lbl_internet));
                            dmrIntent.putExtra("src", context.getResources().getString(R.string.internetserviceid));
                            dmrIntent.putExtra("backpage","home");
                            context.startActivity(dmrIntent);
                            ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            ((Activity) context).finish();
                        }
                        else if (item.getName().equals(context.getResources().getString(R.string.lab_loaninstall))) {
                            // Loan instalment matches on the lab_ prefixed resource, and that same
                            // text is sent as TAG.
                            Intent dmrIntent = new Intent(context, UtilityServices.class);
                            dmrIntent.putExtra("TAG", context.getResources().getString(R.string.lab_loaninstall));
                            dmrIntent.putExtra("src", context.getResources().getString(R.string.loaninsallserid));
                            dmrIntent.putExtra("backpage","home");
                            context.startActivity(dmrIntent);
                            ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            ((Activity) context).finish();
                        }
                        else if (item.getName().equals(context.getResources().getString(R.string.lbl__broadbandbill))) {
                            // Broadband bill: label and service id.
                            Intent dmrIntent = new Intent(context, UtilityServices.class);
                            dmrIntent.putExtra("TAG", context.getResources().getString(R.string.lbl__broadbandbill));
                            dmrIntent.putExtra("src", context.getResources().getString(R.string.broadbandserid));
                            dmrIntent.putExtra("backpage","home");
                            context.startActivity(dmrIntent);
                            ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            ((Activity) context).finish();
                        }
                        else if (item.getName().equals(context.getResources().getString(R.string.lbl_municiplesr))) {
                            // Municipal services: label and service id, separate from municipal
                            // tax.
                            Intent dmrIntent = new Intent(context, UtilityServices.class);
                            dmrIntent.putExtra("TAG", context.getResources().getString(R.string.lbl_municiplesr));
                            dmrIntent.putExtra("src", context.getResources().getString(R.string.municipalserid));
                            dmrIntent.putExtra("backpage","home");
                            context.startActivity(dmrIntent);
                            ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            ((Activity) context).finish();
                        }
                        else if (item.getName().equals(context.getResources().getString(R.string.lbl_entertainment))) {
                            // Entertainment: label and service id.
                            Intent dmrIntent = new Intent(context, UtilityServices.class);
                            dmrIntent.putExtra("TAG", context.getResources().getString(R.string.lbl_entertainment));
                            dmrIntent.putExtra("src", context.getResources().getString(R.string.entertainmentserid));
                            dmrIntent.putExtra("backpage","home");
                            context.startActivity(dmrIntent);
                            ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            ((Activity) context).finish();
                        }
                        else if (item.getName().equals(context.getResources().getString(R.string.lbl_fastag))) {
                            // FASTag: label and service id.
                            Intent dmrIntent = new Intent(context, UtilityServices.class);
                            dmrIntent.putExtra("TAG", context.getResources().getString(R.string.lbl_fastag));
                            dmrIntent.putExtra("src", context.getResources().getString(R.string.fastagserviceid));
                            dmrIntent.putExtra("backpage","home");
                            context.startActivity(dmrIntent);
                            ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            ((Activity) context).finish();
                        }
                        else if (item.getName().equals(context.getResources().getString(R.string.lbl_otherutility))) {
                            // Other utility is the last utility branch and is only reached when
                            // none of the names above match.
                            Intent dmrIntent = new Intent(context, UtilityServices.class);
                            dmrIntent.putExtra("TAG", context.getResources().getString(R.string.lbl_otherutility));
                            dmrIntent.putExtra("src", context.getResources().getString(R.string.otherutilityid));
                            dmrIntent.putExtra("backpage","home");
                            context.startActivity(dmrIntent);
                            ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            ((Activity) context).finish();
                        }
                        else if (item.getName().equals(context.getResources().getString(R.string.mtransfer)))
                        {
                            // This tile only shows a short toast. It does not navigate or finish,
                            // so the user stays on this screen.
                            Toast.makeText(context, "Coming soon", Toast.LENGTH_SHORT).show();
                        }
                        else if (item.getName().equals(context.getResources().getString(R.string.mtransfer2))) {
                            // The second transfer tile opens PSMTSend instead of UtilityServices.
                            // It sends backpage "service" rather than "home" and adds no TAG or
                            // src.
                            Intent in = new Intent(context, PSMTSend.class);
                            in.putExtra("backpage", "service");
                            context.startActivity(in);
                            ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            ((Activity) context).finish();
                        }

                    }
                });
            }

    @Override
    public int getItemCount() {
        // The count follows the shared list, so the list must not shrink without a notify call or
        // binding can index past its end.
        return data.size();
    }

    /**
     * Static holder that keeps the row's views so they are looked up once per inflated row and not
     * on every bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;
        ImageView imgIcon;
        /**
         * The whole row is kept so that a tap anywhere on the tile triggers the click handler.
         */
        View item;

        ViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.item_text);
            imgIcon = itemView.findViewById(R.id.item_image);
            item = itemView;
        }
    }

}
