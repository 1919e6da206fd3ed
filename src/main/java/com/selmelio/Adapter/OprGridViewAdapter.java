/*
 * Shows a grid of operators, each with a name and a logo, and opens the matching recharge or
 * bill-payment screen when one is tapped. The constructor stores the operator list, a TAG that
 * selects the service kind, and values (mobile number, back page, tool name) that are passed on to
 * the next screen. onBindViewHolder picks each row's label and logo source, then attaches a click
 * listener that branches on TAG to choose the target Activity and its extras. That listener starts
 * the target, applies a slide transition and finishes the host. The Context given to the
 * constructor must therefore be an Activity, because every click casts it to one. tempfile,
 * edited_oprid and ServiceID are instance fields that each bind or click overwrites, so they only
 * hold the values of the latest row handled.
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

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.squareup.picasso.Picasso;
import com.selmelio.Activity.DTH;
import com.selmelio.Activity.Postpaid;
import com.selmelio.Activity.Prepaid;
import com.selmelio.Activity.UtilityServices;
import com.selmelio.R;

import java.io.File;
import java.util.ArrayList;

public class OprGridViewAdapter extends RecyclerView.Adapter<OprGridViewAdapter.MyViewHolder> {

        Context context;
        /**
         * Layout inflated for every row; it must contain views with ids item_text and item_image,
         * which MyViewHolder looks up.
         */
        int layoutResourceId;
        ArrayList<OperatorListGeSe> data = null;
        int imageid;
        /**
         * Overwritten on every bind, and only read later within that same bind, so it never
         * describes any row but the one being bound.
         */
        File tempfile;
        /**
         * TAG drives all three per-row decisions (label, logo path, click target), and every
         * comparison ignores case. mobileno, backpage and rechargetoolname are only forwarded as
         * extras.
         */
        private String TAG="",Operatortype="",mobileno="",amt="",backpage="",rechargetoolname="";
        private BasePage baseP;
        /**
         * Storage root under which every cached logo path is built; it is fetched once in the
         * constructor.
         */
        private File extBaseDir;
        /**
         * ServiceID is rewritten on each click. edited_oprid is rewritten on each bind and serves
         * as both the drawable name to look up and the key sent with a download request.
         */
        String ServiceID,edited_oprid;

        /**
         * One BasePage instance is created here and reused, both for the storage root and for
         * every image download request made from onBindViewHolder.
         */
        public OprGridViewAdapter(Context context, int layoutResourceId, ArrayList<OperatorListGeSe> data, String TAG, String Operatortype,String mobileno,String amt,String backpage,String rechargetoolname) {
                super();
                this.layoutResourceId = layoutResourceId;
                this.context = context;
                this.data = data;
                this.TAG = TAG;
                this.Operatortype = Operatortype;
                this.mobileno = mobileno;
                this.amt = amt;
                this.backpage = backpage;
                this.baseP = new BasePage();
                this.rechargetoolname = rechargetoolname;
                this.extBaseDir = baseP.getExternalStorage();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // attachToRoot is false because RecyclerView adds the row view to the parent
                // itself.
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(layoutResourceId, parent, false);
                return new MyViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
                OperatorListGeSe oprdetail = data.get(position);

                // For the "roffer" tag the label gets a suffix; for example, a service named Alpha
                // is shown as "Alpha R-Offer".
                if (TAG.equalsIgnoreCase("roffer")){
                        holder.txtTitle.setText(oprdetail.getServiceName()+" "+"R-Offer");
                }else {
                        holder.txtTitle.setText(oprdetail.getServiceName());
                }

                // Mobile and DTH tags key the logo by TAG plus operator id. For example, TAG "po"
                // and operator id 7 give the file <root>/<app name>/po7.jpg and the drawable name
                // "po7". Every other tag keys the file by service id and sets the drawable name to
                // "0".
                if (TAG.equalsIgnoreCase("pr") || TAG.equalsIgnoreCase("po") || TAG.equalsIgnoreCase("d") ){
                        tempfile = new File (extBaseDir.getAbsoluteFile() + "/"+ CommonSettingGeSe.getAppName()+ "/" + TAG + oprdetail.getOprID() + ".jpg");
                        edited_oprid = TAG + oprdetail.getOprID();
                }else{
                        tempfile = new File (extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName()+ "/" + oprdetail.getServiceId() + ".jpg");
                        edited_oprid = "0";
                }

                // Bundled drawable first, then a cached download, else placeholder and request the image
                int resId = context.getResources().getIdentifier(edited_oprid, "drawable", context.getPackageName());

                // getIdentifier returns 0 when the package has no drawable with that name, so a
                // nonzero id means a bundled logo exists and takes priority over any cached file.
                if (resId != 0) {

                        // resize(80, 80) with centerInside scales the image to fit inside an 80 by
                        // 80 pixel box while keeping its aspect ratio. The same settings are used
                        // for all three image sources, so rows look alike.
                        Picasso.get()
                                .load(resId)
                                .resize(80, 80)
                                .centerInside()
                                .placeholder(R.drawable.imagenotavailable)
                                .error(R.drawable.imagenotavailable)
                                .into(holder.imageItem);

                }else{
                        // The file's existence is checked again on every bind, so a logo that
                        // becomes available on disk is shown the next time the row is bound.
                        if (tempfile.exists()) {
                                Picasso.get()
                                        .load(tempfile)
                                        .resize(80, 80)
                                        .centerInside()
                                        .placeholder(R.drawable.imagenotavailable)
                                        .error(R.drawable.imagenotavailable)
                                        .into(holder.imageItem);

                        } else {
                                // Any exception from the placeholder load or the download request
                                // is only printed, and the row keeps the placeholder.
                                try {
                                        Picasso.get()
                                                .load(R.drawable.imagenotavailable)
                                                .resize(80, 80)
                                                .centerInside()
                                                .placeholder(R.drawable.imagenotavailable)
                                                .error(R.drawable.imagenotavailable)
                                                .into(holder.imageItem);

                                        // Nothing here refreshes the row after the request. A
                                        // later bind picks up whatever file then exists at
                                        // tempfile.
                                        baseP.requestForImageDownload(context, oprdetail.getServiceId(),edited_oprid, "960");

                                } catch (Exception e) {
                                        e.printStackTrace();
                                }
                        }
                }

                // The listener is replaced on each bind and reads the holder's position at click
                // time, not the bound position, so it follows rows that have moved since binding.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                // A row being removed or rebound has no position and opens nothing.
                                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                                        return;
                                }
                                // Fields are read from data at click time, so changes to the list
                                // after binding are seen. The position is read again for each
                                // field.
                                String oprId = data.get(holder.getAdapterPosition()).getOprID();
                                ServiceID = data.get(holder.getAdapterPosition()).getServiceId();
                                String opercode = data.get(holder.getAdapterPosition()).getSMSCode();
                                String opername = data.get(holder.getAdapterPosition()).getServiceName();
                                String planlink = data.get(holder.getAdapterPosition()).getPlansLink();

                                // The mobile screens (Prepaid, Postpaid, DTH) receive the extra
                                // keys "oprCode" and "planLink". UtilityServices receives the same
                                // values under "opcode" and "planlink", so readers on each side
                                // must use their own spelling.
                                if (TAG.equalsIgnoreCase("pr")) {
                                        final Intent nxt = new Intent(context, Prepaid.class);
                                        nxt.putExtra("oprid", oprId);
                                        nxt.putExtra("serid", ServiceID);
                                        nxt.putExtra("oprCode", opercode);
                                        nxt.putExtra("opername", opername);
                                        nxt.putExtra("planLink", planlink);
                                        nxt.putExtra("mobileno", mobileno);
                                        nxt.putExtra("backpage", backpage);
                                        nxt.putExtra("rechargetoolname",rechargetoolname);
                                        nxt.putExtra("position", holder.getAdapterPosition());
                                        // overridePendingTransition has to come after
                                        // startActivity to apply to this launch. finish then takes
                                        // the grid off the back stack, and only the forwarded
                                        // backpage extra travels on to the next screen.
                                        context.startActivity(nxt);
                                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                        ((Activity) context).finish();

                                } else if (TAG.equalsIgnoreCase("po")) {
                                        // only Prepaid's postpaid tab sends a tool name; the Postpaid screen gets its operator back
                                        final Intent nxt = new Intent(context, "tittlenamePost".equals(rechargetoolname) ? Prepaid.class : Postpaid.class);
                                        // Same extras as the prepaid branch; only the target class
                                        // can differ.
                                        nxt.putExtra("oprid", oprId);
                                        nxt.putExtra("serid", ServiceID);
                                        nxt.putExtra("opername", opername);
                                        nxt.putExtra("oprCode", opercode);
                                        nxt.putExtra("planLink", planlink);
                                        nxt.putExtra("mobileno", mobileno);
                                        nxt.putExtra("backpage", backpage);
                                        nxt.putExtra("rechargetoolname",rechargetoolname);
                                        nxt.putExtra("position", holder.getAdapterPosition());
                                        context.startActivity(nxt);
                                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                        ((Activity) context).finish();
                                }
                                 else if (TAG.equalsIgnoreCase("ele")) {
                                       // Electricity and gas send no "pre" extra, unlike the other
                                       // UtilityServices branches. None of the UtilityServices
                                       // branches forward rechargetoolname.
                                       final Intent nxt = new Intent(context, UtilityServices.class);
                                       nxt.putExtra("TAG",context.getResources().getString(R.string.lbl_electricity));
                                       nxt.putExtra("serid", ServiceID);
                                       nxt.putExtra("oprid", oprId);
                                       nxt.putExtra("opername", opername);
                                       nxt.putExtra("planlink", planlink);
                                       nxt.putExtra("opcode", opercode);
                                       nxt.putExtra("mobileno", mobileno);
                                       nxt.putExtra("backpage", backpage);
                                       nxt.putExtra("position", holder.getAdapterPosition());
                                       context.startActivity(nxt);
                                       ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                       ((Activity) context).finish();
                                }

                              else if (TAG.equalsIgnoreCase("gas")) {
                                        final Intent nxt = new Intent(context, UtilityServices.class);
                                        // The TAG extra holds a localized label from string
                                        // resources, not the short adapter TAG, so the next screen
                                        // sees text such as the gas label rather than "gas".
                                        nxt.putExtra("TAG",context.getResources().getString(R.string.lbl_gas));
                                        nxt.putExtra("serid", ServiceID);
                                        nxt.putExtra("oprid", oprId);
                                        nxt.putExtra("opername", opername);
                                        nxt.putExtra("planlink", planlink);
                                        nxt.putExtra("opcode", opercode);
                                        nxt.putExtra("mobileno", mobileno);
                                        nxt.putExtra("backpage", backpage);
                                        nxt.putExtra("position", holder.getAdapterPosition());
                                        context.startActivity(nxt);
                                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                        ((Activity) context).finish();
                                }


                                 else if (TAG.equalsIgnoreCase("wat")) {
                                       final Intent nxt = new Intent(context, UtilityServices.class);
                                       // Water, EMI, insurance and landline send a fixed English
                                       // "pre" text, while their TAG extra comes from string
                                       // resources and can be localized.
                                       nxt.putExtra("pre", "Water Bill");
                                       nxt.putExtra("TAG",context.getResources().getString(R.string.lbl_water));
                                       nxt.putExtra("serid", ServiceID);
                                       nxt.putExtra("oprid", oprId);
                                       nxt.putExtra("opername", opername);
                                       nxt.putExtra("planlink", planlink);
                                       nxt.putExtra("opcode", opercode);
                                       nxt.putExtra("mobileno", mobileno);
                                       nxt.putExtra("backpage", backpage);
                                       nxt.putExtra("position", holder.getAdapterPosition());
                                       context.startActivity(nxt);
                                       ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                       ((Activity) context).finish();

                                }else if (TAG.equalsIgnoreCase("emi")) {
                                        final Intent nxt = new Intent(context, UtilityServices.class);
                                        // Same extras as the water branch, with the EMI collection
                                        // label and text.
                                        nxt.putExtra("pre", "EMI Collection");
                                        nxt.putExtra("TAG",context.getResources().getString(R.string.lbl_emicollection));
                                        nxt.putExtra("serid", ServiceID);
                                        nxt.putExtra("oprid", oprId);
                                        nxt.putExtra("opername", opername);
                                        nxt.putExtra("planlink", planlink);
                                        nxt.putExtra("opcode", opercode);
                                        nxt.putExtra("mobileno", mobileno);
                                        nxt.putExtra("backpage", backpage);
                                        nxt.putExtra("position", holder.getAdapterPosition());
                                        context.startActivity(nxt);
                                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                        ((Activity) context).finish();

                                }

                                 else if (TAG.equalsIgnoreCase("int")) {
                                       final Intent nxt = new Intent(context, UtilityServices.class);
                                       // Internet sends both "pre" and TAG from the same string
                                       // resource, so the two extras always match.
                                       nxt.putExtra("pre", context.getResources().getString(R.string.lbl_internet));
                                       nxt.putExtra("TAG",context.getResources().getString(R.string.lbl_internet));
                                       nxt.putExtra("serid", ServiceID);
                                       nxt.putExtra("oprid", oprId);
                                       nxt.putExtra("opername", opername);
                                       nxt.putExtra("planlink", planlink);
                                       nxt.putExtra("opcode", opercode);
                                       nxt.putExtra("mobileno", mobileno);
                                       nxt.putExtra("backpage", backpage);
                                       nxt.putExtra("position", holder.getAdapterPosition());
                                       context.startActivity(nxt);
                                       ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                       ((Activity) context).finish();

                                }
                                else if (TAG.equalsIgnoreCase("ins")) {
                                        final Intent nxt = new Intent(context, UtilityServices.class);
                                        // Insurance follows the water pattern: a fixed English
                                        // "pre" plus a resource label as TAG.
                                        nxt.putExtra("pre", "Insurance");
                                        nxt.putExtra("TAG",context.getResources().getString(R.string.lbl_insurance));
                                        nxt.putExtra("serid", ServiceID);
                                        nxt.putExtra("oprid", oprId);
                                        nxt.putExtra("opername", opername);
                                        nxt.putExtra("planlink", planlink);
                                        nxt.putExtra("opcode", opercode);
                                        nxt.putExtra("mobileno", mobileno);
                                        nxt.putExtra("backpage", backpage);
                                        nxt.putExtra("position", holder.getAdapterPosition());
                                        context.startActivity(nxt);
                                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                        ((Activity) context).finish();
                                } else if (TAG.equalsIgnoreCase("land")) {
                                        final Intent nxt = new Intent(context, UtilityServices.class);
                                        // Landline follows the same pattern with its own fixed
                                        // text and resource label.
                                        nxt.putExtra("pre", "Landline Bill");
                                        nxt.putExtra("TAG",context.getResources().getString(R.string.lbl_landline));
                                        nxt.putExtra("serid", ServiceID);
                                        nxt.putExtra("oprid", oprId);
                                        nxt.putExtra("opername", opername);
                                        nxt.putExtra("planlink", planlink);
                                        nxt.putExtra("opcode", opercode);
                                        nxt.putExtra("mobileno", mobileno);
                                        nxt.putExtra("backpage", backpage);
                                        nxt.putExtra("position", holder.getAdapterPosition());
                                        context.startActivity(nxt);
                                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                        ((Activity) context).finish();
                                }
                                else if (TAG.equalsIgnoreCase("fas")) {
                                        final Intent nxt = new Intent(context, UtilityServices.class);
                                        // FASTag, other utility, credit card and municipal tax all
                                        // take "pre" and TAG from one resource each, as the
                                        // internet branch does.
                                        nxt.putExtra("pre", context.getString(R.string.lbl_fastag));
                                        nxt.putExtra("TAG",context.getResources().getString(R.string.lbl_fastag));
                                        nxt.putExtra("serid", ServiceID);
                                        nxt.putExtra("oprid", oprId);
                                        nxt.putExtra("opername", opername);
                                        nxt.putExtra("planlink", planlink);
                                        nxt.putExtra("opcode", opercode);
                                        nxt.putExtra("mobileno", mobileno);
                                        nxt.putExtra("backpage", backpage);
                                        nxt.putExtra("position", holder.getAdapterPosition());
                                        context.startActivity(nxt);
                                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                        ((Activity) context).finish();
                                }

                        else if (TAG.equalsIgnoreCase("ot")) {
                                        // Other utility branch; extras match the FASTag branch
                                        // apart from the label.
                                        final Intent nxt = new Intent(context, UtilityServices.class);
                                        nxt.putExtra("pre", context.getString(R.string.lbl_otherutility));
                                        nxt.putExtra("TAG",context.getResources().getString(R.string.lbl_otherutility));
                                        nxt.putExtra("serid", ServiceID);
                                        nxt.putExtra("oprid", oprId);
                                        nxt.putExtra("opername", opername);
                                        nxt.putExtra("planlink", planlink);
                                        nxt.putExtra("opcode", opercode);
                                        nxt.putExtra("mobileno", mobileno);
                                        nxt.putExtra("backpage", backpage);
                                        nxt.putExtra("position", holder.getAdapterPosition());
                                        context.startActivity(nxt);
                                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                        ((Activity) context).finish();
                                }
                                else if (TAG.equalsIgnoreCase("cc")) {
                                        // Credit card branch; same extras as the FASTag branch
                                        // under the credit card label.
                                        final Intent nxt = new Intent(context, UtilityServices.class);
                                        nxt.putExtra("pre", context.getString(R.string.lbl_creditcard));
                                        nxt.putExtra("TAG",context.getResources().getString(R.string.lbl_creditcard));
                                        nxt.putExtra("serid", ServiceID);
                                        nxt.putExtra("oprid", oprId);
                                        nxt.putExtra("opername", opername);
                                        nxt.putExtra("planlink", planlink);
                                        nxt.putExtra("opcode", opercode);
                                        nxt.putExtra("mobileno", mobileno);
                                        nxt.putExtra("backpage", backpage);
                                        nxt.putExtra("position", holder.getAdapterPosition());
                                        context.startActivity(nxt);
                                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                        ((Activity) context).finish();
                                }
                                else if (TAG.equalsIgnoreCase("mtax")) {
                                        // Municipal tax branch, the last named tag before the
                                        // fallback below.
                                        final Intent nxt = new Intent(context, UtilityServices.class);
                                        nxt.putExtra("pre", context.getString(R.string.lbl_municipaltax));
                                        nxt.putExtra("TAG",context.getResources().getString(R.string.lbl_municipaltax));
                                        nxt.putExtra("serid", ServiceID);
                                        nxt.putExtra("oprid", oprId);
                                        nxt.putExtra("opername", opername);
                                        nxt.putExtra("planlink", planlink);
                                        nxt.putExtra("opcode", opercode);
                                        nxt.putExtra("mobileno", mobileno);
                                        nxt.putExtra("backpage", backpage);
                                        nxt.putExtra("position", holder.getAdapterPosition());
                                        context.startActivity(nxt);
                                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                        ((Activity) context).finish();
                                }


                             else {
                                        // Fallback for "d", "roffer" and any TAG not matched
                                        // above. All of these open DTH with the DTH label and the
                                        // mobile-style extra keys.
                                        final Intent nxt = new Intent(context, DTH.class);
                                        nxt.putExtra("oprid", oprId);
                                        nxt.putExtra("TAG",context.getResources().getString(R.string.lbl_dth));
                                        nxt.putExtra("serid", ServiceID);
                                        nxt.putExtra("oprCode", opercode);
                                        nxt.putExtra("opername", opername);
                                        nxt.putExtra("planLink", planlink);
                                        nxt.putExtra("mobileno", mobileno);
                                        nxt.putExtra("backpage", backpage);
                                        nxt.putExtra("position", holder.getAdapterPosition());
                                        context.startActivity(nxt);
                                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                        ((Activity) context).finish();
                                }
                        }
                });
        }

        @Override
        public int getItemCount() {
                // Row count is the full operator list; the list is neither filtered nor copied
                // here, so data must be non-null.
                return data.size();
        }

    /**
     * Looks up the title and image views once per inflated row, so binds reuse them without
     * searching the view tree again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
                TextView txtTitle;
                ImageView imageItem;

                MyViewHolder(View itemView) {
                        super(itemView);
                        txtTitle = (TextView) itemView.findViewById(R.id.item_text);
                        imageItem = (ImageView) itemView.findViewById(R.id.item_image);
                }

        }
};
