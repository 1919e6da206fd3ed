/*
 * Shows a grid or list of utility-payment entries and routes a tap on an entry to the screen that
 * handles that payment type. Each row is inflated from the layout id given to the constructor and
 * filled with the entry's name and icon. On a tap, the entry's name is compared with localized
 * label strings; on a match, the code starts UtilityServices with a label, a service id and a
 * return marker, or starts PSMTSend, or shows a toast. The shared context is cast to Activity on
 * every navigation, so the adapter must be built with an Activity, and each navigation starts the
 * next screen, sets the slide transition and then finishes the current one.
 */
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
 * The adapter keeps no selection state; every decision is made again from the item name at click
 * time.
 */
public class AdapterUtilitydata extends RecyclerView.Adapter<AdapterUtilitydata.ViewHolder>  {
    /**
     * Layout used for every row, so it must contain views with the ids item_text and item_image
     * that ViewHolder looks up.
     */
    int layoutResourceId;
    /**
     * The list is kept by reference and its size is read on each getItemCount call, so whoever
     * changes it must also notify the adapter.
     */
    private ArrayList<HomepageGeSe> data;
    /**
     * Cast to Activity in the click handler for overridePendingTransition and finish, so an
     * application or service context here would make every navigation tap throw
     * ClassCastException.
     */
    private Context context;

    /**
     * No copy or check is made, so passing a null list would only fail later when the RecyclerView
     * asks for the item count.
     */
    public AdapterUtilitydata(Context context, ArrayList<HomepageGeSe> data, int layoutResourceId) {
        this.context = context;
        this.data = data;
        this.layoutResourceId = layoutResourceId;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

                // The parent is passed so the row gets the parent's layout params, and
                // attachToRoot is false because RecyclerView attaches the view itself.
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(layoutResourceId, parent, false);

                return new ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Used only to fill the row's text and icon; the click handler looks the item up again.
        HomepageGeSe item = data.get(position);

        holder.txtTitle.setText(item.getName());
        // getDrawableId must return a valid drawable resource id, or setImageResource cannot load
        // an image.
        holder.imgIcon.setImageResource(item.getDrawableId());

                // A new listener is set on every bind, which replaces the one left on a recycled
                // holder, so a reused row never acts for its old item.
                holder.item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The position is read again at click time instead of using the bound
                        // position, because items can move after binding and the captured value
                        // could point at the wrong entry.
                        HomepageGeSe item = data.get(holder.getAdapterPosition());
                        // The branches are checked from top to bottom, and the first label equal
                        // to the item name wins; a name that matches no label does nothing.
                        // Matching is an exact equals against strings resolved in the current
                        // locale, so item names must come from the same string resources. For
                        // example, an item whose name equals the lbl_gas text goes to the gas
                        // branch and sends TAG = that text and src = the gasserviceid text.
                        if (item.getName().equals(context.getResources().getString(R.string.lbl_electricity))) {
                            // Every UtilityServices branch sends the same three extras, and only
                            // the label and service id resources differ.
                            Intent i = new Intent(context, UtilityServices.class);
                            // TAG carries the display label, which the next screen can show or
                            // match on.
                            i.putExtra("TAG", context.getResources().getString(R.string.lbl_electricity));
                            // src carries the service id string for the chosen utility type.
                            i.putExtra("src", context.getResources().getString(R.string.electricityserviceid));
                            // backpage "home" tells the opened screen where the user came from.
                            i.putExtra("backpage","home");
                            // The transition is set right after startActivity so it applies to
                            // this launch, and then finish removes the current screen so it is not
                            // left in the back stack.
                            context.startActivity(i);
                            ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            ((Activity) context).finish();
                        } else if (item.getName().equals(context.getResources().getString(R.string.lbl_landline))) {
                            // Landline entries follow the same pattern with the landserviceid id.
                            Intent intent = new Intent(context, UtilityServices.class);
                            intent.putExtra("TAG", context.getResources().getString(R.string.lbl_landline));
                            intent.putExtra("src", context.getResources().getString(R.string.landserviceid));
                            intent.putExtra("backpage","home");
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            ((Activity) context).finish();
                        }
                        else if (item.getName().equals(context.getResources().getString(R.string.lbl_gas))) {
                            // The gas branch is separate from the LPG gas branch further down, and
                            // each sends its own service id.
                            Intent intent = new Intent(context, UtilityServices.class);
                            intent.putExtra("TAG", context.getResources().getString(R.string.lbl_gas));
                            intent.putExtra("src", context.getResources().getString(R.string.gasserviceid));
                            intent.putExtra("backpage","home");
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            ((Activity) context).finish();
                        }
                        else if (item.getName().equals(context.getResources().getString(R.string.lbl_loanrepay))) {
                            // Loan repayment uses loanserviceid, which is distinct from the loan
                            // instalment branch later on that uses loaninsallserid.
                            Intent intent = new Intent(context, UtilityServices.class);
                            intent.putExtra("TAG", context.getResources().getString(R.string.lbl_loanrepay));
                            intent.putExtra("src", context.getResources().getString(R.string.loanserviceid));
                            intent.putExtra("backpage","home");
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            ((Activity) context).finish();
                        }
                        else if (item.getName().equals(context.getResources().getString(R.string.lbl_education))) {
                            // Education and education fee are two separate labels, and each has
                            // its own service id resource.
                            Intent intent = new Intent(context, UtilityServices.class);
                            intent.putExtra("TAG", context.getResources().getString(R.string.lbl_education));
                            intent.putExtra("src", context.getResources().getString(R.string.educationserid));
                            intent.putExtra("backpage","home");
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            ((Activity) context).finish();
                        }
                        else if (item.getName().equals(context.getResources().getString(R.string.lbl_cabletv))) {
                            // Cable TV sends cabletvserid as src.
                            Intent intent = new Intent(context, UtilityServices.class);
                            intent.putExtra("TAG", context.getResources().getString(R.string.lbl_cabletv));
                            intent.putExtra("src", context.getResources().getString(R.string.cabletvserid));
                            intent.putExtra("backpage","home");
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            ((Activity) context).finish();
                        }
                        else if (item.getName().equals(context.getResources().getString(R.string.lbl_helthinsurance))) {
                            // Health insurance sends helthinsserid, and general insurance has its
                            // own branch below.
                            Intent intent = new Intent(context, UtilityServices.class);
                            intent.putExtra("TAG", context.getResources().getString(R.string.lbl_helthinsurance));
                            intent.putExtra("src", context.getResources().getString(R.string.helthinsserid));
                            intent.putExtra("backpage","home");
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            ((Activity) context).finish();
                        }
                        else if (item.getName().equals(context.getResources().getString(R.string.lbl_municipaltax))) {
                            // The municipal tax label is paired with the municipantax resource,
                            // while the lbl_municiplesr branch below sends municipalserid, so the
                            // two entries reach UtilityServices with different ids.
                            Intent intent = new Intent(context, UtilityServices.class);
                            intent.putExtra("TAG", context.getResources().getString(R.string.lbl_municipaltax));
                            intent.putExtra("src", context.getResources().getString(R.string.municipantax));
                            intent.putExtra("backpage","home");
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            ((Activity) context).finish();
                        }
                        else if (item.getName().equals(context.getResources().getString(R.string.lbl_hospital))) {
                            // Hospital sends hospitalserid.
                            Intent intent = new Intent(context, UtilityServices.class);
                            intent.putExtra("TAG", context.getResources().getString(R.string.lbl_hospital));
                            intent.putExtra("src", context.getResources().getString(R.string.hospitalserid));
                            intent.putExtra("backpage","home");
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            ((Activity) context).finish();
                        }
                        else if (item.getName().equals(context.getResources().getString(R.string.lbl_subscription))) {
                            // Subscription sends subscriptionserid.
                            Intent intent = new Intent(context, UtilityServices.class);
                            intent.putExtra("TAG", context.getResources().getString(R.string.lbl_subscription));
                            intent.putExtra("src", context.getResources().getString(R.string.subscriptionserid));
                            intent.putExtra("backpage","home");
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            ((Activity) context).finish();
                        }
                        else if (item.getName().equals(context.getResources().getString(R.string.lbl_lpggas))) {
                            // LPG gas sends lpggasserid.
                            Intent intent = new Intent(context, UtilityServices.class);
                            intent.putExtra("TAG", context.getResources().getString(R.string.lbl_lpggas));
                            intent.putExtra("src", context.getResources().getString(R.string.lpggasserid));
                            intent.putExtra("backpage","home");
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            ((Activity) context).finish();
                        }
                        else if (item.getName().equals(context.getResources().getString(R.string.lbl_housingsociety))) {
                            // Housing society sends housingsocietyserid.
                            Intent intent = new Intent(context, UtilityServices.class);
                            intent.putExtra("TAG", context.getResources().getString(R.string.lbl_housingsociety));
                            intent.putExtra("src", context.getResources().getString(R.string.housingsocietyserid));
                            intent.putExtra("backpage","home");
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            ((Activity) context).finish();
                        }
                        else if (item.getName().equals(context.getResources().getString(R.string.lbl_educationfee))) {
                            // Education fee sends educationfeeserid.
                            Intent intent = new Intent(context, UtilityServices.class);
                            intent.putExtra("TAG", context.getResources().getString(R.string.lbl_educationfee));
                            intent.putExtra("src", context.getResources().getString(R.string.educationfeeserid));
                            intent.putExtra("backpage","home");
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            ((Activity) context).finish();
                        }
                        else if (item.getName().equals(context.getResources().getString(R.string.lbl_water))) {
                            // Water sends waterserviceid.
                            Intent intent = new Intent(context, UtilityServices.class);
                            intent.putExtra("TAG", context.getResources().getString(R.string.lbl_water));
                            intent.putExtra("src", context.getResources().getString(R.string.waterserviceid));
                            intent.putExtra("backpage","home");
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            ((Activity) context).finish();
                        }

                        else if (item.getName().equals(context.getResources().getString(R.string.lbl_insurance))) {
                            // Insurance sends insuranceserviceid.
                            Intent intent = new Intent(context, UtilityServices.class);
                            intent.putExtra("TAG", context.getResources().getString(R.string.lbl_insurance));
                            intent.putExtra("src", context.getResources().getString(R.string.insuranceserviceid));
                            intent.putExtra("backpage","home");
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            ((Activity) context).finish();
                        }
                        else if (item.getName().equals(context.getResources().getString(R.string.emicollection))) {
                            // The EMI collection label resource has no lbl_ prefix, but it is
                            // matched and forwarded the same way as the others.
                            Intent intent = new Intent(context, UtilityServices.class);
                            intent.putExtra("TAG", context.getResources().getString(R.string.emicollection));
                            intent.putExtra("src", context.getResources().getString(R.string.emiserviceid));
                            intent.putExtra("backpage","home");
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            ((Activity) context).finish();
                        }
                        else if (item.getName().equals(context.getResources().getString(R.string.lbl_internet))) {
                            // Internet sends internetserviceid.
                            Intent intent = new Intent(context, UtilityServices.class);
                            intent.putExtra("TAG", context.getResources().getString(R.string.lbl_internet));
                            intent.putExtra("src", context.getResources().getString(R.string.internetserviceid));
                            intent.putExtra("backpage","home");
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            ((Activity) context).finish();
                        }
                        else if (item.getName().equals(context.getResources().getString(R.string.lab_loaninstall))) {
                            // Loan instalment is matched by the lab_loaninstall resource and sends
                            // loaninsallserid.
                            Intent intent = new Intent(context, UtilityServices.class);
                            intent.putExtra("TAG", context.getResources().getString(R.string.lab_loaninstall));
                            intent.putExtra("src", context.getResources().getString(R.string.loaninsallserid));
                            intent.putExtra("backpage","home");
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            ((Activity) context).finish();
                        }
                        else if (item.getName().equals(context.getResources().getString(R.string.lbl__broadbandbill))) {
                            // Broadband bill sends broadbandserid.
                            Intent intent = new Intent(context, UtilityServices.class);
                            intent.putExtra("TAG", context.getResources().getString(R.string.lbl__broadbandbill));
                            intent.putExtra("src", context.getResources().getString(R.string.broadbandserid));
                            intent.putExtra("backpage","home");
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            ((Activity) context).finish();
                        }
                        else if (item.getName().equals(context.getResources().getString(R.string.lbl_municiplesr))) {
                            // The municipal label lbl_municiplesr sends municipalserid.
                            Intent intent = new Intent(context, UtilityServices.class);
                            intent.putExtra("TAG", context.getResources().getString(R.string.lbl_municiplesr));
                            intent.putExtra("src", context.getResources().getString(R.string.municipalserid));
                            intent.putExtra("backpage","home");
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            ((Activity) context).finish();
                        }
                        else if (item.getName().equals(context.getResources().getString(R.string.lbl_entertainment))) {
                            // Entertainment sends entertainmentserid.
                            Intent intent = new Intent(context, UtilityServices.class);
                            intent.putExtra("TAG", context.getResources().getString(R.string.lbl_entertainment));
                            intent.putExtra("src", context.getResources().getString(R.string.entertainmentserid));
                            intent.putExtra("backpage","home");
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            ((Activity) context).finish();
                        }
                        else if (item.getName().equals(context.getResources().getString(R.string.lbl_fastag))) {
                            // FASTag sends fastagserviceid.
                            Intent intent = new Intent(context, UtilityServices.class);
                            intent.putExtra("TAG", context.getResources().getString(R.string.lbl_fastag));
                            intent.putExtra("src", context.getResources().getString(R.string.fastagserviceid));
                            intent.putExtra("backpage","home");
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            ((Activity) context).finish();
                        }
                        else if (item.getName().equals(context.getResources().getString(R.string.lbl_otherutility))) {
                            // Other utility is the last UtilityServices branch and sends
                            // otherutilityid.
                            Intent intent = new Intent(context, UtilityServices.class);
                            intent.putExtra("TAG", context.getResources().getString(R.string.lbl_otherutility));
                            intent.putExtra("src", context.getResources().getString(R.string.otherutilityid));
                            intent.putExtra("backpage","home");
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            ((Activity) context).finish();
                        }
                        else if (item.getName().equals(context.getResources().getString(R.string.mtransfer)))
                        {
                            // The mtransfer entry only shows a short toast, and since it neither
                            // navigates nor finishes, the user stays on the current screen.
                            Toast.makeText(context, "Coming soon", Toast.LENGTH_SHORT).show();
                        }
                        else if (item.getName().equals(context.getResources().getString(R.string.mtransfer2))) {
                            // The mtransfer2 entry opens PSMTSend instead of UtilityServices and
                            // sends only backpage, set to "service" rather than "home", with no
                            // TAG or src.
                            Intent in = new Intent(context, PSMTSend.class);
                            in.putExtra("backpage", "service");
                            context.startActivity(in);
                            ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            ((Activity) context).finish();
                        }

                    }
                });
            }

    /**
     * Row count always equals the current size of the shared list.
     */
    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the row views so they are looked up once per inflated row rather than on every bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;
        ImageView imgIcon;
        View item;

        ViewHolder(View itemView) {
            super(itemView);
            // Returns null if the layout has no item_text view, and onBindViewHolder would then
            // fail on setText.
            txtTitle = itemView.findViewById(R.id.item_text);
            imgIcon = itemView.findViewById(R.id.item_image);
            // The whole row is kept as the click target, so a tap anywhere on the row triggers
            // navigation.
            item = itemView;
        }
    }

}
