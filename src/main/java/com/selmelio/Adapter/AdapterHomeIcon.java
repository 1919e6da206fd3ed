/*
 * Binds a list of HomepageGeSe tiles (a label and an icon) to a RecyclerView grid, and turns each
 * tap into an action chosen by comparing the tapped tile's text with string resources. Most
 * matches start another activity with a slide animation and finish the host. Others open a dialog
 * or bottom sheet whose entries are filtered by checkArray against ResponseString.getRights(), or
 * run an async request and navigate only when ResponseString.getStcode() then reads "0". The held
 * context supplies resources and starts activities. It is also cast to Activity and, for some
 * tiles, to clearControl, clearsdkControl or DialogClickListener, so the host must implement
 * whichever of those its tiles reach. Rights, commission, login fields and response status all
 * come from static getters on ResponseString.
 */
package com.selmelio.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AsyncLib.AsynctaskLastRecharge;
import com.norvalia.AsyncLib.AsynctaskMemberOutstanding;
import com.norvalia.AsyncLib.AsynctaskTopupRequestList;
import com.norvalia.AsyncLib.AsynctaskgetBalance;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.HomepageGeSe;
import com.norvalia.BeansLib.LastRechargeGeSe;
import com.norvalia.BeansLib.MOutstandingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TRLDefaultGeSe;
import com.norvalia.InterfaceLib.DialogClickListener;
import com.norvalia.InterfaceLib.LastRechargeCallback;
import com.norvalia.InterfaceLib.MOutstandingCallback;
import com.norvalia.InterfaceLib.callback;
import com.norvalia.InterfaceLib.clearsdkControl;
import com.norvalia.InterfaceLib.trlCallback;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.solritra.easebuzzdmr.EBDMTSendNew;
import com.solritra.instantpayoutdmr.IPPayoutMTSend;
import com.selmelio.AEPSSettlement;
import com.selmelio.Activity.DTH;
import com.selmelio.Activity.IPCreditCardActivity;
import com.selmelio.Activity.Postpaid;
import com.selmelio.Activity.Prepaid;
import com.selmelio.Activity.TopupRequest;
import com.selmelio.Activity.TransactionReportInput;
import com.selmelio.Activity.UtilityServices;
import com.selmelio.Adapter.AdapterUtilitydata;
import com.selmelio.BankDetailsActivity;
import com.selmelio.BaseActivity;
import com.selmelio.ComplaintRegister;
import com.selmelio.ComplaintStatus;
import com.selmelio.CrashingReport.ExceptionHandler;
import com.selmelio.HDFCQRCode;
import com.selmelio.Interfaces.clearControl;
import com.selmelio.LastRecharge;
import com.selmelio.LowBalanceMemList;
import com.selmelio.MemberOutstanding;
import com.selmelio.New_KYCUpload;
import com.selmelio.NotificationList;
import com.selmelio.PAUPGActivity;
import com.selmelio.PSAeps_Activity;
import com.selmelio.PS_Aeps2FA;
import com.selmelio.PayUQRcode;
import com.selmelio.R;
import com.selmelio.Registration;
import com.selmelio.TopupRequestList;
import com.selmelio.TransactionStatus;
import com.selmelio.VoucherEntry;
import com.selmelio.VoucherReportsInput;
import com.selmelio.memberdebit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every row is created from the one layout id supplied by the caller. viewType is ignored and no
 * view types are declared, so every position gets the same ViewHolder shape.
 */
public class AdapterHomeIcon extends RecyclerView.Adapter<AdapterHomeIcon.ViewHolder> {

    /**
     * Held by reference from the constructor, not copied. Binding and tapping both index into it,
     * so a caller that changes the list must notify the adapter before the grid reads it again.
     */
    private ArrayList<HomepageGeSe> data;
    /**
     * Inflated for every row. The layout must contain views with ids item_text and item_image, or
     * the ViewHolder fields come back null and binding throws on setText.
     */
    int layoutResourceId;
    /**
     * Must be an Activity. Tap handlers cast it to Activity for transitions and finish(), and to
     * callback interfaces for some tiles, so an application context would throw ClassCastException
     * on those taps.
     */
    private Context context;

    /**
     * Stores the three arguments as given and does no inflating or checking here, so a null list
     * only fails later, in getItemCount or in binding.
     */
    public AdapterHomeIcon(Context context, ArrayList<HomepageGeSe> data, int layoutResourceId) {
        this.context = context;
        this.data = data;
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params while
        // leaving the attaching to RecyclerView, which adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResourceId, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // Only the label and icon are bound here. What a tap does is decided later from the label
        // alone, so two tiles with the same name behave the same whatever their icon.
        HomepageGeSe obj = data.get(position);
        holder.txtTitle.setText(obj.getName());
        holder.imgIcon.setImageResource(obj.getDrawableId());

        /** Item click handling **/
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the tap happens, not when the row was bound, so the
                // label always matches the row under the finger even after the list shifts. Once a
                // holder is detached this returns RecyclerView.NO_POSITION (-1), and the tap opens
                // nothing.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                // Dispatch is keyed on the visible text, so renaming or translating a string
                // resource changes the label and its match together. A HomepageGeSe built with any
                // other text falls through every branch, and the tap does nothing.
                String servicelabel = data.get(holder.getAdapterPosition()).getName();

                // Each branch reloads its string from resources and uses case-sensitive equals;
                // only the topuprequestlist branch further down uses equalsIgnoreCase. These first
                // three labels open sub-menus rather than screens and leave the host running.
                if (servicelabel.equals(context.getResources().getString(R.string.mobiledth))) {
                    displayBottomSheet(context);
                } else if (servicelabel.equals(context.getResources().getString(R.string.home_utility))) {
                    Utilitydialog(context);
                } else if (servicelabel.equals(context.getResources().getString(R.string.home_dmt))) {
                    MoneyTransferdialog(context);
                }
                // This starts a second, independent if-chain rather than continuing the first, so
                // a label handled above is still compared against every string below. When the
                // resource strings are distinct, it matches none of them and the tap ends after
                // its dialog opens.
                if (servicelabel.equals(context.getResources().getString(R.string.quickpayout))) {
                    // Launch pattern used by most branches: build the intent, add any extras,
                    // start it, apply the pull-in-right/push-out-left animation, then finish the
                    // host. overridePendingTransition must follow startActivity to apply to that
                    // transition. finish removes the grid from the back stack.
                    Intent I = new Intent(context, IPPayoutMTSend.class);
                    I.putExtra("backpage", "service");
                    context.startActivity(I);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (servicelabel.equals(context.getResources().getString(R.string.easebuzz_dmr))) {
                    // Same shape and "service" backpage value as the payout branch above, aimed at
                    // a different transfer screen.
                    Intent I = new Intent(context, EBDMTSendNew.class);
                    I.putExtra("backpage", "service");
                    context.startActivity(I);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (servicelabel.equals(context.getResources().getString(R.string.edu160))) {
                    // The only branch that passes a boolean extra. isPg is set to true, and no
                    // backpage value is sent.
                    Intent I = new Intent(context, PAUPGActivity.class);
                    I.putExtra("isPg", true);
                    context.startActivity(I);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (servicelabel.equals(context.getResources().getString(R.string.lbl_prepaid))) {
                    // Recharge screens receive the displayed label as TAG, so the target gets
                    // exactly the text this tile matched.
                    Intent I = new Intent(context, Prepaid.class);
                    I.putExtra("TAG", context.getResources().getString(R.string.lbl_prepaid));
                    I.putExtra("backpage", "service");
                    context.startActivity(I);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (servicelabel.equals(context.getResources().getString(R.string.lbl_dth))) {
                    // Same as prepaid, with the DTH label as TAG and "service" as backpage.
                    Intent I = new Intent(context, DTH.class);
                    I.putExtra("TAG", context.getResources().getString(R.string.lbl_dth));
                    I.putExtra("backpage", "service");
                    context.startActivity(I);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (servicelabel.equals(context.getResources().getString(R.string.lbl_postpaid))) {
                    // Unlike the prepaid and DTH branches, this one adds no backpage extra.
                    Intent I = new Intent(context, Postpaid.class);
                    I.putExtra("TAG", context.getResources().getString(R.string.lbl_postpaid));
                    context.startActivity(I);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (servicelabel.equals(context.getResources().getString(R.string.mtransfer))) {
                    // Only a toast: nothing is launched and the host stays open.
                    Toast.makeText(context, "Coming soon", Toast.LENGTH_SHORT).show();
                } else if (servicelabel.equals(context.getResources().getString(R.string.mtransfer2))) {
                    // A second label routed to the same payout screen, with the same extras, as
                    // the quickpayout branch.
                    Intent I = new Intent(context, IPPayoutMTSend.class);
                    I.putExtra("backpage", "service");
                    context.startActivity(I);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (servicelabel.equals(context.getResources().getString(R.string.topuprequest))) {
                    // Both top-up request branches open TopupRequest. They differ only in
                    // backpage: "service" here and "home" for dttopuprequest.
                    Intent I = new Intent(context, TopupRequest.class);
                    I.putExtra("backpage", "service");
                    context.startActivity(I);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (servicelabel.equals(context.getResources().getString(R.string.dttopuprequest))) {
                    Intent I = new Intent(context, TopupRequest.class);
                    I.putExtra("backpage", "home");
                    context.startActivity(I);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (servicelabel.equals(context.getResources().getString(R.string.redeem))) {
                    // Opens the redeem dialog. The request itself is only sent later, from that
                    // dialog's OK button.
                    toastReedamdialog(context);
                } else if (servicelabel.equals(context.getResources().getString(R.string.ministatement))) {
                    try {
                        // Connectivity is checked first, so no request starts offline and the user
                        // sees the checkinternet toast instead.
                        if (BasePage.isInternetConnected(context)) {
                            // The task gets this callback, ten name strings and, through
                            // onPreExecute, the operation name GetLastRecharge. When the callback
                            // runs, success is judged only by the shared ResponseString status
                            // code, not by the result list. So an empty list with code "0" still
                            // opens LastRecharge.
                            new AsynctaskLastRecharge(context, new LastRechargeCallback() {
                                @Override
                                public void run(ArrayList<LastRechargeGeSe> result) {
                                    // Any code other than "0" shows ResponseString.getStmsg() as
                                    // an error toast and keeps the host open.
                                    if (ResponseString.getStcode().equals("0")) {
                                        Intent I = new Intent(context, LastRecharge.class);
                                        // activity_name and returnPage are passed on to
                                        // LastRecharge; this adapter never reads them back.
                                        I.putExtra("activity_name", "Homepage");
                                        I.putExtra("returnPage", "report");
                                        context.startActivity(I);
                                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                        ((Activity) context).finish();

                                    } else {
                                        BasePage.toastValidationMessage(context, ResponseString.getStmsg(), R.drawable.error);
                                    }
                                }
                            }, "TRNNO", "SERNAME", "CUSTNO", "AMT", "STATUS", "TRNDATE", "OPRID", "STATUSMSG", "SERID", "SERTYPE").onPreExecute("GetLastRecharge");
                        } else {
                            // Offline path: only the toast is shown, and no task is created.
                            BasePage.toastValidationMessage(context, context.getResources().getString(R.string.checkinternet), R.drawable.error);
                        }
                    } catch (Exception e) {
                        // A failure while starting the task is printed and reported to
                        // Crashlytics. Then a new ExceptionHandler bound to this context becomes
                        // the process-wide default uncaught-exception handler, replacing whatever
                        // handler was set before.
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(context));
                    }
                } else if (servicelabel.equals(context.getResources().getString(R.string.liveervices))) {
                    // The host must implement clearControl. selectCall(0) hands the choice to the
                    // host, and the adapter does nothing else for this tile.
                    clearControl cont = ((clearControl) context);
                    cont.selectCall(0);
                } else if (servicelabel.equals(context.getResources().getString(R.string.aeps))) {
                    // This branch and aadharpay below both cast the host to clearsdkControl and
                    // delegate: aepsClearControl here, adharClearControl there.
                    clearsdkControl cont = ((clearsdkControl) context);
                    cont.aepsClearControl();

                } else if (servicelabel.equals(context.getResources().getString(R.string.onlinewallet))) {
                    // Shown through the host's framework fragment manager under the tag "Show";
                    // the host is not finished.
                    new CustomDialogOnlineTopup().show(((Activity) context).getFragmentManager(), "Show");


                } else if (servicelabel.equals(context.getResources().getString(R.string.aepssettlement))) {
                    // Opens the settlement screen with no extras.
                    Intent I = new Intent(context, AEPSSettlement.class);
                    context.startActivity(I);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (servicelabel.equals(context.getResources().getString(R.string.aadharpay))) {
                    // Delegates to the host like the aeps branch, through a different method of
                    // the same interface.
                    clearsdkControl cont = ((clearsdkControl) context);
                    cont.adharClearControl();
                } else if (servicelabel.equals(context.getResources().getString(R.string.lbl_electricity))) {
                    // Every UtilityServices branch passes the tile label as TAG, a service-id
                    // string resource as src, and "service" as backpage. Adding a biller therefore
                    // takes a label resource, an id resource and one more block of this shape.
                    Intent I = new Intent(context, UtilityServices.class);
                    I.putExtra("TAG", context.getResources().getString(R.string.lbl_electricity));
                    I.putExtra("src", context.getResources().getString(R.string.electricityserviceid));
                    I.putExtra("backpage", "service");
                    context.startActivity(I);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (servicelabel.equals(context.getResources().getString(R.string.lbl_landline))) {
                    Intent I = new Intent(context, UtilityServices.class);
                    I.putExtra("TAG", context.getResources().getString(R.string.lbl_landline));
                    I.putExtra("src", context.getResources().getString(R.string.landserviceid));
                    I.putExtra("backpage", "service");
                    context.startActivity(I);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (servicelabel.equals(context.getResources().getString(R.string.lbl_gas))) {
                    // lbl_gas and the lbl_lpggas branch further down are separate labels with
                    // separate src ids. The Utilitydialog sub-grid uses lbl_gas for its rights-442
                    // entry.
                    Intent I = new Intent(context, UtilityServices.class);
                    I.putExtra("TAG", context.getResources().getString(R.string.lbl_gas));
                    I.putExtra("src", context.getResources().getString(R.string.gasserviceid));
                    I.putExtra("backpage", "service");
                    context.startActivity(I);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (servicelabel.equals(context.getResources().getString(R.string.lbl_loanrepay))) {
                    Intent I = new Intent(context, UtilityServices.class);
                    I.putExtra("TAG", context.getResources().getString(R.string.lbl_loanrepay));
                    I.putExtra("src", context.getResources().getString(R.string.loanserviceid));
                    I.putExtra("backpage", "service");
                    context.startActivity(I);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (servicelabel.equals(context.getResources().getString(R.string.lbl_education))) {
                    Intent I = new Intent(context, UtilityServices.class);
                    I.putExtra("TAG", context.getResources().getString(R.string.lbl_education));
                    I.putExtra("src", context.getResources().getString(R.string.educationserid));
                    I.putExtra("backpage", "service");
                    context.startActivity(I);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (servicelabel.equals(context.getResources().getString(R.string.lbl_cabletv))) {
                    Intent I = new Intent(context, UtilityServices.class);
                    I.putExtra("TAG", context.getResources().getString(R.string.lbl_cabletv));
                    I.putExtra("src", context.getResources().getString(R.string.cabletvserid));
                    I.putExtra("backpage", "service");
                    context.startActivity(I);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (servicelabel.equals(context.getResources().getString(R.string.lbl_helthinsurance))) {
                    Intent I = new Intent(context, UtilityServices.class);
                    I.putExtra("TAG", context.getResources().getString(R.string.lbl_helthinsurance));
                    I.putExtra("src", context.getResources().getString(R.string.helthinsserid));
                    I.putExtra("backpage", "service");
                    context.startActivity(I);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (servicelabel.equals(context.getResources().getString(R.string.lbl_municipaltax))) {
                    Intent I = new Intent(context, UtilityServices.class);
                    I.putExtra("TAG", context.getResources().getString(R.string.lbl_municipaltax));
                    I.putExtra("src", context.getResources().getString(R.string.municipantax));
                    I.putExtra("backpage", "service");
                    context.startActivity(I);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (servicelabel.equals(context.getResources().getString(R.string.lbl_hospital))) {
                    Intent I = new Intent(context, UtilityServices.class);
                    I.putExtra("TAG", context.getResources().getString(R.string.lbl_hospital));
                    I.putExtra("src", context.getResources().getString(R.string.hospitalserid));
                    I.putExtra("backpage", "service");
                    context.startActivity(I);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (servicelabel.equals(context.getResources().getString(R.string.lbl_subscription))) {
                    Intent I = new Intent(context, UtilityServices.class);
                    I.putExtra("TAG", context.getResources().getString(R.string.lbl_subscription));
                    I.putExtra("src", context.getResources().getString(R.string.subscriptionserid));
                    I.putExtra("backpage", "service");
                    context.startActivity(I);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (servicelabel.equals(context.getResources().getString(R.string.lbl_lpggas))) {
                    Intent I = new Intent(context, UtilityServices.class);
                    I.putExtra("TAG", context.getResources().getString(R.string.lbl_lpggas));
                    I.putExtra("src", context.getResources().getString(R.string.lpggasserid));
                    I.putExtra("backpage", "service");
                    context.startActivity(I);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (servicelabel.equals(context.getResources().getString(R.string.lbl_housingsociety))) {
                    Intent I = new Intent(context, UtilityServices.class);
                    I.putExtra("TAG", context.getResources().getString(R.string.lbl_housingsociety));
                    I.putExtra("src", context.getResources().getString(R.string.housingsocietyserid));
                    I.putExtra("backpage", "service");
                    context.startActivity(I);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (servicelabel.equals(context.getResources().getString(R.string.lbl_educationfee))) {
                    Intent I = new Intent(context, UtilityServices.class);
                    I.putExtra("TAG", context.getResources().getString(R.string.lbl_educationfee));
                    I.putExtra("src", context.getResources().getString(R.string.educationfeeserid));
                    I.putExtra("backpage", "service");
                    context.startActivity(I);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (servicelabel.equals(context.getResources().getString(R.string.lbl_water))) {
                    Intent I = new Intent(context, UtilityServices.class);
                    I.putExtra("TAG", context.getResources().getString(R.string.lbl_water));
                    I.putExtra("src", context.getResources().getString(R.string.waterserviceid));
                    I.putExtra("backpage", "service");
                    context.startActivity(I);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (servicelabel.equals(context.getResources().getString(R.string.lbl_insurance))) {
                    Intent I = new Intent(context, UtilityServices.class);
                    I.putExtra("TAG", context.getResources().getString(R.string.lbl_insurance));
                    I.putExtra("src", context.getResources().getString(R.string.insuranceserviceid));
                    I.putExtra("backpage", "service");
                    context.startActivity(I);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (servicelabel.equals(context.getResources().getString(R.string.emicollection))) {
                    // emicollection is not named with the lbl_ prefix, but it follows the same
                    // TAG, src and backpage pattern, with emiserviceid.
                    Intent I = new Intent(context, UtilityServices.class);
                    I.putExtra("TAG", context.getResources().getString(R.string.emicollection));
                    I.putExtra("src", context.getResources().getString(R.string.emiserviceid));
                    I.putExtra("backpage", "service");
                    context.startActivity(I);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (servicelabel.equals(context.getResources().getString(R.string.lbl_internet))) {
                    Intent I = new Intent(context, UtilityServices.class);
                    I.putExtra("TAG", context.getResources().getString(R.string.lbl_internet));
                    I.putExtra("src", context.getResources().getString(R.string.internetserviceid));
                    I.putExtra("backpage", "service");
                    context.startActivity(I);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (servicelabel.equals(context.getResources().getString(R.string.lab_loaninstall))) {
                    Intent I = new Intent(context, UtilityServices.class);
                    I.putExtra("TAG", context.getResources().getString(R.string.lab_loaninstall));
                    I.putExtra("src", context.getResources().getString(R.string.loaninsallserid));
                    I.putExtra("backpage", "service");
                    context.startActivity(I);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (servicelabel.equals(context.getResources().getString(R.string.lbl__broadbandbill))) {
                    Intent I = new Intent(context, UtilityServices.class);
                    I.putExtra("TAG", context.getResources().getString(R.string.lbl__broadbandbill));
                    I.putExtra("src", context.getResources().getString(R.string.broadbandserid));
                    I.putExtra("backpage", "service");
                    context.startActivity(I);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (servicelabel.equals(context.getResources().getString(R.string.lbl_municiplesr))) {
                    Intent I = new Intent(context, UtilityServices.class);
                    I.putExtra("TAG", context.getResources().getString(R.string.lbl_municiplesr));
                    I.putExtra("src", context.getResources().getString(R.string.municipalserid));
                    I.putExtra("backpage", "service");
                    context.startActivity(I);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (servicelabel.equals(context.getResources().getString(R.string.lbl_entertainment))) {
                    Intent I = new Intent(context, UtilityServices.class);
                    I.putExtra("TAG", context.getResources().getString(R.string.lbl_entertainment));
                    I.putExtra("src", context.getResources().getString(R.string.entertainmentserid));
                    I.putExtra("backpage", "service");
                    context.startActivity(I);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (servicelabel.equals(context.getResources().getString(R.string.lbl_fastag))) {
                    // Same pattern, with fastagserviceid as src.
                    Intent I = new Intent(context, UtilityServices.class);
                    I.putExtra("TAG", context.getResources().getString(R.string.lbl_fastag));
                    I.putExtra("src", context.getResources().getString(R.string.fastagserviceid));
                    I.putExtra("backpage", "service");
                    context.startActivity(I);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (servicelabel.equals(context.getResources().getString(R.string.lbl_otherutility))) {
                    // Catch-all biller entry with its own otherutilityid src value; it does not
                    // handle labels that match nothing.
                    Intent I = new Intent(context, UtilityServices.class);
                    I.putExtra("TAG", context.getResources().getString(R.string.lbl_otherutility));
                    I.putExtra("src", context.getResources().getString(R.string.otherutilityid));
                    I.putExtra("backpage", "service");
                    context.startActivity(I);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (servicelabel.equals(context.getResources().getString(R.string.trnreport))) {
                    // Report and account branches from here on start their screens with no extras,
                    // except the voucher summary.
                    Intent I = new Intent(context, TransactionReportInput.class);
                    context.startActivity(I);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (servicelabel.equals(context.getResources().getString(R.string.bankdetails))) {
                    Intent I = new Intent(context, BankDetailsActivity.class);
                    context.startActivity(I);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (servicelabel.equals(context.getResources().getString(R.string.mtransfer))) {
                    Toast.makeText(context, "Coming soon", Toast.LENGTH_SHORT).show();
                } else if (servicelabel.equals(context.getResources().getString(R.string.bus_private))) {
                    // These travel labels only show a toast and launch nothing.
                    Toast.makeText(context, "Coming soon", Toast.LENGTH_SHORT).show();
                } else if (servicelabel.equals(context.getResources().getString(R.string.bus_st))) {
                    Toast.makeText(context, "Coming soon", Toast.LENGTH_SHORT).show();
                } else if (servicelabel.equals(context.getResources().getString(R.string.flightbooking))) {
                    Toast.makeText(context, "Coming soon", Toast.LENGTH_SHORT).show();
                } else if (servicelabel.equals(context.getResources().getString(R.string.txt_Registration))) {
                    // Opens Registration with the usual slide and finishes the host.
                    Intent I = new Intent(context, Registration.class);
                    context.startActivity(I);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (servicelabel.equals(context.getResources().getString(R.string.txt_topup))) {
                    // TopupTransferFirst has no import, so it resolves from this file's own
                    // package.
                    Intent I = new Intent(context, TopupTransferFirst.class);
                    context.startActivity(I);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (servicelabel.equals(context.getResources().getString(R.string.txt_mdebit))) {
                    // Member debit screen, opened with no extras.
                    Intent I = new Intent(context, memberdebit.class);
                    context.startActivity(I);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (servicelabel.equals(context.getResources().getString(R.string.txt_voucher))) {
                    // Voucher entry screen, opened with no extras; the voucher summary branch is a
                    // separate label.
                    Intent I = new Intent(context, VoucherEntry.class);
                    context.startActivity(I);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (servicelabel.equals(context.getResources().getString(R.string.txt_vouchersummary))) {
                    // Like the last-recharge flow, it sends activity_name "Homepage" to the
                    // target.
                    Intent I = new Intent(context, VoucherReportsInput.class);
                    I.putExtra("activity_name", "Homepage");
                    context.startActivity(I);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (servicelabel.equals(context.getResources().getString(R.string.txt_complaint))) {
                    // Complaint register and complaint status are separate labels opening separate
                    // screens, both without extras.
                    Intent I = new Intent(context, ComplaintRegister.class);
                    context.startActivity(I);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (servicelabel.equals(context.getResources().getString(R.string.txt_complaint_status))) {
                    Intent I = new Intent(context, ComplaintStatus.class);
                    context.startActivity(I);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (servicelabel.equals(context.getResources().getString(R.string.whatsapp))) {
                    // The link is the wa.me prefix, "91", then the value from
                    // ResponseString.getChatTitle().
                    String url = "https://wa.me/91" + ResponseString.getChatTitle();
                    // Launched as a view intent for whichever app handles the URL. Unlike the
                    // other screens, the host is neither animated nor finished, so returning lands
                    // back on this grid.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    context.startActivity(i);
                } else if ((servicelabel.equalsIgnoreCase(context.getResources().getString(R.string.topuprequestlist)))) {
                    // The only label matched case-insensitively. Navigation waits until the top-up
                    // list request reports success.
                    TRLcallwebService(context);
                } else if (servicelabel.equals(context.getResources().getString(R.string.trnstatus))) {
                    // Transaction status screen, opened with no extras.
                    Intent I = new Intent(context, TransactionStatus.class);
                    context.startActivity(I);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (servicelabel.equals(context.getResources().getString(R.string.notification_txt))) {
                    // Notification list, opened the same way.
                    Intent I = new Intent(context, NotificationList.class);
                    context.startActivity(I);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (servicelabel.equals(context.getResources().getString(R.string.txt_lowbalmemlist))) {
                    // Low-balance member list, opened the same way.
                    Intent I = new Intent(context, LowBalanceMemList.class);
                    context.startActivity(I);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (servicelabel.equals(context.getResources().getString(R.string.lbl_creditcard))) {
                    // Credit-card bills go through the generic UtilityServices screen with
                    // creditcardserid. ccbillpay3 below opens a dedicated activity with no extras.
                    Intent I = new Intent(context, UtilityServices.class);
                    I.putExtra("TAG", context.getResources().getString(R.string.lbl_creditcard));
                    I.putExtra("src", context.getResources().getString(R.string.creditcardserid));
                    I.putExtra("backpage", "service");
                    context.startActivity(I);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }else if (servicelabel.equals(context.getResources().getString(R.string.ccbillpay3))) {
                    Intent I = new Intent(context, IPCreditCardActivity.class);
                    context.startActivity(I);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }
            }
        });
    }

    /**
     * Asks the server for the user's two-factor status and routes by the reply. TFAS "0" opens
     * PSAeps_Activity directly; any other TFAS opens PS_Aeps2FA with AANO and TFAS as extras. Both
     * targets finish the host without the slide animation. A progress dialog covers the request
     * and is closed on error or once a parsed reply is handled.
     */
    private void GetAeps_2fa() {
        try {
            // The BaseActivity instance serves only to call soapRequestdata; the string it returns
            // is what gets posted.
            BaseActivity sv = new BaseActivity();
            // Checked before the progress dialog is shown, so the offline path returns without
            // leaving a dialog open.
            if (!BasePage.isInternetConnected(context)) {
                BasePage.toastValidationMessage(context, context.getResources().getString(R.string.checkinternet), R.drawable.error);
                return;
            }
            BasePage.showProgressDialog(context);
            // The request XML carries REQTYPE PSG2FAS plus the trimmed mobile number and SMS
            // password from ResponseString; PS_Get2FAStatus is passed as the operation name.
            String res = sv.soapRequestdata("<MRREQ><REQTYPE>PSG2FAS</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" +
                    ResponseString.getSmspwd().trim() + "</SMSPWD></MRREQ>", "PS_Get2FAStatus");

            // Posted as a raw byte body with a SOAP content type at high priority. The tag equals
            // the operation name, which AndroidNetworking can use to cancel the request by tag.
            AndroidNetworking.post("https://www.service-host.example/mRechargeWSA/OtherService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(res.getBytes())
                    .setPriority(Priority.HIGH)
                    .setTag("PS_Get2FAStatus")
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            JSONObject json = null;
                            try {
                                // The JSON is cut out of the surrounding reply text, from the
                                // first "{" to the last "}" inclusive. For example,
                                // <r>{"MRRESP":{"STCODE":0}}</r> yields {"MRRESP":{"STCODE":0}}.
                                json = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // If parsing failed, json stays null and the callback ends with no
                            // toast and no navigation.
                            if (json != null) {
                                try {
                                    JSONObject jo_inside = json.getJSONObject("MRRESP");
                                    // STCODE is read as an int here, whereas the async-task flows
                                    // compare ResponseString.getStcode() with the string "0".
                                    int stcode = jo_inside.getInt("STCODE");
                                    BasePage.closeProgressDialog();
                                    if (stcode == 0) {
                                        jo_inside.getString("STMSG");
                                        String tfas = jo_inside.getString("TFAS");
                                        String aano = jo_inside.getString("AANO");

                                        // Exact string comparison: "0" skips the 2FA screen, and
                                        // any other value goes to PS_Aeps2FA.
                                        if (tfas.equals("0")) {
                                            Intent I = new Intent(context, PSAeps_Activity.class);
                                            context.startActivity(I);
                                            ((Activity) context).finish();
                                        } else {
                                            // The AANO and TFAS values from the reply are
                                            // forwarded unchanged as extras.
                                            Intent I = new Intent(context, PS_Aeps2FA.class);
                                            I.putExtra("AANO", aano);
                                            I.putExtra("TFAS", tfas);
                                            context.startActivity(I);
                                            ((Activity) context).finish();
                                        }
                                    } else {
                                        // On a non-zero code, STMSG is shown as the error toast
                                        // and the user stays on the grid.
                                        BasePage.toastValidationMessage(context, jo_inside.getString("STMSG"), R.drawable.error);
                                    }
                                    BasePage.closeProgressDialog();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            // Network or HTTP failures show the generic common_error text, not
                            // server detail, and close the progress dialog.
                            BasePage.toastValidationMessage(context,
                                    context.getResources().getString(R.string.common_error), R.drawable.error);
                            BasePage.closeProgressDialog();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request and parsing shape as the 2FA lookup, with REQTYPE GQS and operation
     * GetQRCodestatus. It routes to one of two QR code screens by PMSTATUS, and both paths finish
     * the host without the slide animation.
     */
    private void GetQRcodewebservice() {
        try {
            BaseActivity sv = new BaseActivity();
            if (!BasePage.isInternetConnected(context)) {
                BasePage.toastValidationMessage(context, context.getResources().getString(R.string.checkinternet), R.drawable.error);
                return;
            }
            BasePage.showProgressDialog(context);
            String res = sv.soapRequestdata("<MRREQ><REQTYPE>GQS</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" +
                    ResponseString.getSmspwd().trim() + "</SMSPWD></MRREQ>", "GetQRCodestatus");


            AndroidNetworking.post("https://www.service-host.example/mRechargeWSA/OtherService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(res.getBytes())
                    .setPriority(Priority.HIGH)
                    .setTag("GetQRCodestatus")
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            JSONObject json = null;
                            try {
                                json = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (json != null) {
                                try {
                                    JSONObject jo_inside = json.getJSONObject("MRRESP");
                                    int stcode = jo_inside.getInt("STCODE");
                                    BasePage.closeProgressDialog();
                                    if (stcode == 0) {
                                        // On success, STMSG is a nested object holding HMSTATUS
                                        // and PMSTATUS. On failure, the same key is read as a
                                        // plain string for the toast.
                                        JSONObject stmsgObject = jo_inside.getJSONObject("STMSG");
                                        stmsgObject.getInt("HMSTATUS");
                                        // PMSTATUS 1 opens the first QR screen; any other value,
                                        // such as 0 or 2, opens the other.
                                        int PModeStatus = stmsgObject.getInt("PMSTATUS");
                                        if (PModeStatus == 1) {
                                            Intent I = new Intent(context, PayUQRcode.class);
                                            context.startActivity(I);
                                            ((Activity) context).finish();
                                        } else {
                                            Intent I = new Intent(context, HDFCQRCode.class);
                                            context.startActivity(I);
                                            ((Activity) context).finish();
                                        }

                                    } else {
                                        BasePage.toastValidationMessage(context, jo_inside.getString("STMSG"), R.drawable.error);
                                    }
                                    BasePage.closeProgressDialog();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            BasePage.toastValidationMessage(context,
                                    context.getResources().getString(R.string.common_error), R.drawable.error);
                            // Errors close the progress dialog after the toast, as in the 2FA
                            // lookup.
                            BasePage.closeProgressDialog();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Requests the member outstanding list and opens MemberOutstanding when the shared status code
     * is "0". After the callback, an empty string and i are the task's next two arguments,
     * followed by seven name strings. i is not otherwise used here.
     */
    private void webServiceCalling(final Context context, final int i) {

        if (BasePage.isInternetConnected(context)) {
            new AsynctaskMemberOutstanding(context, new MOutstandingCallback() {
                @Override
                public void run(ArrayList<MOutstandingGeSe> result) {

                    if (ResponseString.getStcode().equals("0")) {

                        // The parameter context shadows the field. The intent is built from the
                        // parameter, but it is started, animated and finished through
                        // AdapterHomeIcon.this.context, so the field must be the Activity.
                        Intent in = new Intent(context, MemberOutstanding.class);
                        AdapterHomeIcon.this.context.startActivity(in);
                        ((Activity) AdapterHomeIcon.this.context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        ((Activity) AdapterHomeIcon.this.context).finish();
                    } else {
                        // A non-zero code toasts the server's STMSG through the parameter context
                        // and keeps the host open.
                        BasePage.toastValidationMessage(context, ResponseString.getStmsg(), R.drawable.error);
                    }
                }
            }, "", i, "MEMBERID", "MEMBERCODE", "FIRMNAME", "REFILL", "RECEIVED", "DEBIT", "OUTSTANDING").onPreExecute("GetMemberOutstanding");
        } else {
            BasePage.toastValidationMessage(context, AdapterHomeIcon.this.context.getResources().getString(R.string.checkinternet), R.drawable.error);
        }
    }

    @Override
    public int getItemCount() {
        // Row count is the live size of the shared list; an empty list gives an empty grid.
        return data.size();
    }

    /**
     * Same shape as the last-recharge flow: a connectivity check, then an async request with
     * twelve name strings. TopupRequestList opens only if the shared status code is "0", and that
     * path finishes the host without the slide animation.
     */
    private void TRLcallwebService(Context context) {
        try {
            if (BasePage.isInternetConnected(context)) {
                new AsynctaskTopupRequestList(context, new trlCallback() {
                    @Override
                    public void run(ArrayList<TRLDefaultGeSe> result) {
                        if (ResponseString.getStcode().equals("0")) {
                            Intent in = new Intent(context, TopupRequestList.class);
                            AdapterHomeIcon.this.context.startActivity(in);
                            ((Activity) AdapterHomeIcon.this.context).finish();
                        } else {
                            BasePage.toastValidationMessage(context, ResponseString.getStmsg(), R.drawable.error);
                        }
                    }
                }, "FIRMNAME", "ORDERID", "ORDERAMT", "MEMBERCODE", "TOPUPAMT", "BANKNAME", "PAYMENTMODE", "DISCPER", "DISCRS", "ORDERDATE", "WT", "WTN").onPreExecute("GetTopupRequestList");

            } else {
                BasePage.toastValidationMessage(context, context.getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception e) {
            // Unlike the last-recharge branch, a failure here is only printed and reported to
            // Crashlytics; no default handler is installed.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Looks up the two child views once per inflated row. item is the row root, which receives the
     * click listener in onBindViewHolder. Being static, the holder keeps no reference to the
     * adapter.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;
        ImageView imgIcon;
        View item;

        ViewHolder(View v) {
            super(v);
            txtTitle = v.findViewById(R.id.item_text);
            imgIcon = v.findViewById(R.id.item_image);
            item = v;
        }
    }

    /**
     * Shows a non-cancelable dialog prefilled with ResponseString.getCommision(), both as the
     * displayed maximum and as the editable amount. OK accepts an amount above 0 and no greater
     * than that commission, then closes the dialog and calls callWebService; cancel only closes
     * it. Around building the dialog, only ClassCastException is caught.
     */
    public void toastReedamdialog(final Context context) {
        try {

            final Dialog dialog_main_submenu = new Dialog(context);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(R.layout.redeem_layout);
            // requireNonNull fails fast if the dialog has no window. The transparent background
            // lets the layout's own shape show instead of the default dialog frame.
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView amount = dialog_main_submenu.findViewById(R.id.amount);
            final EditText et_amount = dialog_main_submenu.findViewById(R.id.et_amount);
            final Button btn_ok = dialog_main_submenu.findViewById(R.id.btn_ok);
            Button btn_cancel = dialog_main_submenu.findViewById(R.id.btn_cancel);
            amount.setText(ResponseString.getCommision());
            et_amount.setText(ResponseString.getCommision());
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    double amount;
                    // An empty or non-numeric amount counts as 0 and gets the "enter amount" error.
                    try {
                        amount = Double.parseDouble(et_amount.getText().toString());
                    } catch (NumberFormatException e) {
                        amount = 0;
                    }
                    // The cap is re-read and parsed on each OK press, so it follows the current
                    // commission. Example: commission "250.50" and input "300" show "Amount not
                    // more than 250.5"; input "100" dismisses the dialog and sends 100.0.
                    double amt = Double.parseDouble(ResponseString.getCommision());
                    if (amount <= 0) {
                        et_amount.setError(AdapterHomeIcon.this.context.getString(R.string.plsenteramnt));
                        et_amount.requestFocus();
                    } else if (amount > amt) {
                        et_amount.setError("Amount not more than " + amt);
                        et_amount.requestFocus();
                    } else {
                        // The dialog closes before the request starts, so any failure is reported
                        // by toast with no dialog left open.
                        dialog_main_submenu.dismiss();
                        callWebService(amount);
                    }
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_main_submenu.dismiss();
                }
            });
            // Not cancelable, so back presses and outside taps do nothing and the two buttons are
            // the only way out.
            dialog_main_submenu.setCancelable(false);
            dialog_main_submenu.show();

        } catch (ClassCastException e) {
            e.printStackTrace();
            BasePage.toastValidationMessage(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }

    /**
     * Builds a sub-grid of up to four bill tiles, each added only when its code is in
     * ResponseString.getRights(): 440 electricity, 444 water, 442 gas, 441 landline. The order is
     * fixed by this code, not by the rights array. For example, rights {"442","440"} give
     * electricity, then gas.
     */
    public void Utilitydialog(final Context context) {
        try {

            final Dialog dialog_main_submenu = new Dialog(context);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(R.layout.home_utility_layout);
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            RecyclerView recyclerView = dialog_main_submenu.findViewById(R.id.utilityRecy);
            ImageView closeIcon = dialog_main_submenu.findViewById(R.id.img_close);

            // This local list shadows the adapter's data field, so filling it leaves the home grid
            // untouched.
            ArrayList<HomepageGeSe> data = new ArrayList<>();
            Boolean electricity_status = checkArray(ResponseString.getRights(), "440");
            Boolean water_status = checkArray(ResponseString.getRights(), "444");
            Boolean lpggas_status = checkArray(ResponseString.getRights(), "442");
            Boolean landline_status = checkArray(ResponseString.getRights(), "441");

            if (electricity_status) {
                HomepageGeSe item = new HomepageGeSe();
                item.setName(this.context.getResources().getString(R.string.lbl_electricity));
                item.setDrawableId(R.drawable.electricity);
                data.add(item);
            }
            if (water_status) {
                HomepageGeSe item = new HomepageGeSe();
                item.setName(this.context.getResources().getString(R.string.lbl_water));
                item.setDrawableId(R.drawable.waterbill);
                data.add(item);
            }
            if (lpggas_status) {
                HomepageGeSe item = new HomepageGeSe();
                item.setName(this.context.getResources().getString(R.string.lbl_gas));
                item.setDrawableId(R.drawable.lpggas);
                data.add(item);
            }
            if (landline_status) {
                HomepageGeSe item = new HomepageGeSe();
                item.setName(this.context.getResources().getString(R.string.lbl_landline));
                item.setDrawableId(R.drawable.landline);
                data.add(item);
            }

            // Taps inside the sub-grid are handled by AdapterUtilitydata, not by this adapter's
            // dispatch. If no right matched, the dialog still opens with no tiles.
            AdapterUtilitydata adapter = new AdapterUtilitydata(context, data, R.layout.gridview_row_other);
            // Four columns, so the four possible bill tiles fit in one row.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);

            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_main_submenu.dismiss();
                }
            });

            // Like the redeem dialog, only the close icon dismisses it.
            dialog_main_submenu.setCancelable(false);
            dialog_main_submenu.show();

        } catch (ClassCastException e) {
            e.printStackTrace();
            BasePage.toastValidationMessage(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }

    /**
     * Reuses the utility dialog layout with its title set to DMT. It offers up to two
     * money-transfer tiles, gated by rights codes 415 and 431 in that order. Both use the same
     * icon, so only the label tells them apart.
     */
    public void MoneyTransferdialog(final Context context) {
        try {

            final Dialog dialog_main_submenu = new Dialog(context);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(R.layout.home_utility_layout);
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            RecyclerView recyclerView = dialog_main_submenu.findViewById(R.id.utilityRecy);
            ImageView closeIcon = dialog_main_submenu.findViewById(R.id.img_close);
            TextView title = dialog_main_submenu.findViewById(R.id.tv_name);
            title.setText("DMT");
            ArrayList<HomepageGeSe> data = new ArrayList<>();
            Boolean mt1_status = checkArray(ResponseString.getRights(), "415");
            Boolean mt2_status = checkArray(ResponseString.getRights(), "431");

            if (mt1_status) {
                HomepageGeSe item = new HomepageGeSe();
                item.setName(this.context.getResources().getString(R.string.mtransfer));
                item.setDrawableId(R.drawable.moneytransfer);
                data.add(item);
            }
            if (mt2_status) {
                HomepageGeSe item = new HomepageGeSe();
                item.setName(this.context.getResources().getString(R.string.mtransfer2));
                item.setDrawableId(R.drawable.moneytransfer);
                data.add(item);
            }
            AdapterUtilitydata adapter = new AdapterUtilitydata(context, data, R.layout.gridview_row_other);
            recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);

            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_main_submenu.dismiss();
                }
            });

            dialog_main_submenu.setCancelable(false);
            dialog_main_submenu.show();

        } catch (ClassCastException e) {
            e.printStackTrace();
            BasePage.toastValidationMessage(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }

    /**
     * Sends the redeem request for the confirmed amount. On status "0", the host, cast to
     * DialogClickListener, gets onFinishEditDialog; otherwise STMSG is shown as a toast.
     */
    public void callWebService(final double amount) {
        try {
            if (BaseActivity.isInternetConnected(context)) {
                // After the callback, the arguments are an empty string, the amount, 0, two empty
                // strings and three more strings; RedeemDiscount is the operation passed to
                // onPreExecute.
                new AsynctaskgetBalance(context, new callback() {
                    @Override
                    public void run(String result) {

                        if (ResponseString.getStcode().equals("0")) {
                            ((DialogClickListener) context).onFinishEditDialog();
                        } else {
                            BasePage.toastValidationMessage(context, ResponseString.getStmsg(), R.drawable.error);
                        }
                    }
                }, "", amount, 0, "", "", "BALANCE", "DISCOUNT", "TRUE").onPreExecute("RedeemDiscount");
            } else {
                BasePage.toastValidationMessage(context, context.getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Errors are printed and reported to Crashlytics; the user gets no message on this
            // path.
            Crashlytics.logException(e);
        }
    }

    /**
     * Static, so it can be called without an adapter. It shows a non-cancelable message dialog
     * with the given text and icon resource. OK closes it and moves to New_KYCUpload with the
     * slide animation, finishing the caller, so the context must be an Activity. Cancel only
     * closes it.
     */
    public static void toastkycMessage(final Context context, String msg, int res) {
        try {

            final Dialog dialog_main_submenu = new Dialog(context);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(R.layout.toast_sucessmsg_dialog);
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView errotmsg = dialog_main_submenu.findViewById(R.id.txt_errormsg);
            Button btn_ok = dialog_main_submenu.findViewById(R.id.btn_ok);
            Button btn_cancel = dialog_main_submenu.findViewById(R.id.btn_cancel);
            ImageView errorIcon = dialog_main_submenu.findViewById(R.id.error_icon);
            // res is set as the icon's background rather than its image source, so it is stretched
            // to the view's bounds.
            errorIcon.setBackgroundResource(res);
            errotmsg.setText(msg);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_main_submenu.dismiss();
                    Intent I = new Intent(context, New_KYCUpload.class);
                    context.startActivity(I);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_main_submenu.dismiss();
                }
            });
            dialog_main_submenu.setCancelable(false);
            dialog_main_submenu.show();

        } catch (ClassCastException e) {
            e.printStackTrace();
            BasePage.toastValidationMessage(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }

    /**
     * Shows a bottom sheet offering mobile and DTH recharge. A row is only ever made visible here
     * when its rights code (401 mobile, 402 DTH) is present, and is never hidden, so
     * bottom_sheet_layout decides how a row without the right appears.
     */
    private void displayBottomSheet(Context context) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setContentView(R.layout.bottom_sheet_layout);
        LinearLayout layout_mobile = bottomSheetDialog.findViewById(R.id.layout_mobile);
        LinearLayout layout_dth = bottomSheetDialog.findViewById(R.id.layout_dth);

        Boolean mobile_status = checkArray(ResponseString.getRights(), "401");
        Boolean dth_status = checkArray(ResponseString.getRights(), "402");

        if (mobile_status) {
            layout_mobile.setVisibility(View.VISIBLE);
        }
        if (dth_status) {
            layout_dth.setVisibility(View.VISIBLE);
        }
        // Listeners are attached to both rows whatever their visibility; a hidden row cannot be
        // tapped. These launches send backpage "Homepage" rather than the "service" the grid's own
        // prepaid and DTH branches send.
        layout_mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent I = new Intent(context, Prepaid.class);
                I.putExtra("TAG", context.getResources().getString(R.string.lbl_prepaid));
                I.putExtra("backpage", "Homepage");
                context.startActivity(I);
                ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                ((Activity) context).finish();
            }
        });
        layout_dth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent I = new Intent(context, DTH.class);
                I.putExtra("TAG", context.getResources().getString(R.string.lbl_dth));
                I.putExtra("backpage", "Homepage");
                context.startActivity(I);
                ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                ((Activity) context).finish();
            }
        });

        // Order matters: on a platform Dialog, setCanceledOnTouchOutside(true) also turns
        // cancelable back on, so after these two calls the sheet closes on a back press and on an
        // outside tap.
        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        bottomSheetDialog.show();
    }

    /**
     * Exact, case-sensitive membership test over a fixed-size list view of the array, not a copy.
     * Example: {"401","440"} with "440" gives true, and with "44" gives false; an empty array
     * always gives false.
     */
    public static boolean checkArray(String[] array, String value) {
        return Arrays.asList(array).contains(value);

    }
}
