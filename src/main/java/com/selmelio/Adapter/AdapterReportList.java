/*
 * Turns label-and-icon entries into tappable rows and dispatches each tap by comparing the tapped
 * row's label with string resources. route walks an if-else chain, and the first match wins. Most
 * matches start a screen through open, which also finishes the host. Three matches (mini
 * statement, top-up request list and outstanding) first check connectivity and run a server task,
 * then open their screen only when the shared ResponseString status code is "0". Logout is handed
 * to BaseActivity.
 */
package com.selmelio.adapter;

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

import com.norvalia.AsyncLib.AsynctaskLastRecharge;
import com.norvalia.AsyncLib.AsynctaskMemberOutstanding;
import com.norvalia.AsyncLib.AsynctaskTopupRequestList;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.LastRechargeGeSe;
import com.norvalia.BeansLib.MOutstandingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TRLDefaultGeSe;
import com.norvalia.InterfaceLib.LastRechargeCallback;
import com.norvalia.InterfaceLib.MOutstandingCallback;
import com.norvalia.InterfaceLib.trlCallback;
import com.selmelio.Activity.AEPSSettlementReport;
import com.selmelio.Activity.DiscountMatrix;
import com.selmelio.Activity.EaseBuzzReportInput;
import com.selmelio.Activity.IPCreditCardReport;
import com.selmelio.Activity.MemberDiscLedgerReportInput;
import com.selmelio.Activity.MemberLedger;
import com.selmelio.Activity.TopupReceiveList;
import com.selmelio.Activity.TransactionReportInput;
import com.selmelio.Activity.UtilityReport;
import com.selmelio.BaseActivity;
import com.selmelio.Beans.listview_data;
import com.selmelio.ChangeMobNo;
import com.selmelio.ChangePwd;
import com.selmelio.ChangeSmspin;
import com.selmelio.EditProfile;
import com.selmelio.LastRecharge;
import com.selmelio.MemberOutstanding;
import com.selmelio.R;
import com.selmelio.TopupRequestList;

import java.util.ArrayList;

/**
 * Name + icon rows of the report tab, the profile tab and the settings list. A tap opens the
 * screen the row's label names (labels compared with the same string resources the rows were
 * built from); the opened screen's Back returns to HomePage. The context must be the host
 * Activity. Rows without a screen in the app show "Coming soon", as the home tiles do.
 */
public class AdapterReportList extends RecyclerView.Adapter<AdapterReportList.ViewHolder> {
    private final Context context;
    private final ArrayList<listview_data> data;
    /**
     * The caller supplies this layout id, and it must contain item_text and item_image for the
     * ViewHolder lookups.
     */
    private final int layoutResource;

    public AdapterReportList(Context context, ArrayList<listview_data> data, int layoutResource) {
        this.context = context;
        this.data = data;
        this.layoutResource = layoutResource;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(layoutResource, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        listview_data item = data.get(position);
        holder.name.setText(item.getName());
        // getPhoto is passed to setImageResource, so it has to be a drawable resource id.
        holder.icon.setImageResource(item.getPhoto());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not taken from the bind, because rows
                // can move after binding; NO_POSITION means the row is being removed or the
                // adapter is updating, so the tap is ignored.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    route(data.get(pos).getName());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Compares with String.equals against the resource text of the current locale, so a label that
     * differs in case or spacing matches nothing and reaches the toast branch; a null label throws
     * here.
     */
    private boolean is(String label, int res) {
        return label.equals(context.getResources().getString(res));
    }

    /**
     * The branches are checked top to bottom and the first match wins. Both txt_changesmspin and
     * smspin lead to ChangeSmspin.
     */
    private void route(String label) {
        if (is(label, R.string.trnreport)) {
            open(new Intent(context, TransactionReportInput.class));
        } else if (is(label, R.string.ministatement)) {
            miniStatement();
        } else if (is(label, R.string.topuprcv)) {
            open(new Intent(context, TopupReceiveList.class));
        } else if (is(label, R.string.topuplist)) {
            topupRequestList();
        } else if (is(label, R.string.ccbillpayrpt)) {
            open(new Intent(context, IPCreditCardReport.class));
        } else if (is(label, R.string.easebuzzreport)) {
            open(new Intent(context, EaseBuzzReportInput.class));
        } else if (is(label, R.string.offlineservices)) {
            open(new Intent(context, UtilityReport.class));
        } else if (is(label, R.string.lbl_memberdiscledger)) {
            // Only this branch and the profile branch add a backpage extra, and they use different
            // values ("report" here, "Homepage" there); the other screens are started without one.
            open(new Intent(context, MemberDiscLedgerReportInput.class).putExtra("backpage", "report"));
        } else if (is(label, R.string.lbl_memberledger)) {
            open(new Intent(context, MemberLedger.class));
        } else if (is(label, R.string.discount_matrix)) {
            open(new Intent(context, DiscountMatrix.class));
        } else if (is(label, R.string.aeps_settelmetrpt)) {
            open(new Intent(context, AEPSSettlementReport.class));
        } else if (is(label, R.string.moutstanding)) {
            memberOutstanding();
        } else if (is(label, R.string.myprofile)) {
            open(new Intent(context, EditProfile.class).putExtra("backpage", "Homepage"));
        } else if (is(label, R.string.changepassword)) {
            open(new Intent(context, ChangePwd.class));
        } else if (is(label, R.string.txt_changesmspin) || is(label, R.string.smspin)) {
            open(new Intent(context, ChangeSmspin.class));
        } else if (is(label, R.string.changemobileno)) {
            open(new Intent(context, ChangeMobNo.class));
        } else if (is(label, R.string.btn_logout)) {
            // Logout does not go through open, so this branch applies no transition and does not
            // finish the host.
            BaseActivity.logout(context);
        } else {
            // lbl_myledger, lbl_memberlst, psdmr_report, ipbpdmr_report, easebuzz_dmr_report
            Toast.makeText(context, "Coming soon", Toast.LENGTH_SHORT).show();
        }
    }

    /** Starts the screen and closes the host, as the home tiles do. */
    private void open(Intent intent) {
        // startActivity comes first, then overridePendingTransition, which must follow the start
        // to animate it, and then finish. The context is cast to Activity after the new screen has
        // already been started, so a non-Activity context would throw only at that point.
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        ((Activity) context).finish();
    }

    /** Mini statement: the last recharges are fetched first; LastRecharge shows them. */
    private void miniStatement() {
        // Connectivity is checked before the task is created; with no connection the checkinternet
        // message is shown and no request is made.
        if (!BasePage.isInternetConnected(context)) {
            BasePage.toastValidationMessage(context, context.getResources().getString(R.string.checkinternet), R.drawable.error);
            return;
        }
        new AsynctaskLastRecharge(context, new LastRechargeCallback() {
            @Override
            public void run(ArrayList<LastRechargeGeSe> result) {
                // The result list is not read here. Success is judged by ResponseString's static
                // status code: "0" opens the screen, and any other code shows ResponseString's
                // message.
                if (ResponseString.getStcode().equals("0")) {
                    // LastRecharge gets two extras: activity_name "Homepage" and returnPage
                    // "report".
                    open(new Intent(context, LastRecharge.class)
                            .putExtra("activity_name", "Homepage").putExtra("returnPage", "report"));
                } else {
                    BasePage.toastValidationMessage(context, ResponseString.getStmsg(), R.drawable.error);
                }
            }
        }, "TRNNO", "SERNAME", "CUSTNO", "AMT", "STATUS", "TRNDATE", "OPRID", "STATUSMSG", "SERID", "SERTYPE").onPreExecute("GetLastRecharge");
    }

    /** Top-up requests addressed to this member: fetched first, shown by TopupRequestList. */
    private void topupRequestList() {
        if (!BasePage.isInternetConnected(context)) {
            BasePage.toastValidationMessage(context, context.getResources().getString(R.string.checkinternet), R.drawable.error);
            return;
        }
        // Same order as miniStatement: connection check, then the task, then TopupRequestList only
        // on status "0". The strings after the callback are passed to the task as given and are
        // not read back by this adapter.
        new AsynctaskTopupRequestList(context, new trlCallback() {
            @Override
            public void run(ArrayList<TRLDefaultGeSe> result) {
                if (ResponseString.getStcode().equals("0")) {
                    open(new Intent(context, TopupRequestList.class));
                } else {
                    BasePage.toastValidationMessage(context, ResponseString.getStmsg(), R.drawable.error);
                }
            }
        }, "FIRMNAME", "ORDERID", "ORDERAMT", "MEMBERCODE", "TOPUPAMT", "BANKNAME", "PAYMENTMODE", "DISCPER", "DISCRS", "ORDERDATE", "WT", "WTN").onPreExecute("GetTopupRequestList");
    }

    /** Outstanding (no member code, regular wallet): fetched first, shown by MemberOutstanding. */
    private void memberOutstanding() {
        if (!BasePage.isInternetConnected(context)) {
            BasePage.toastValidationMessage(context, context.getResources().getString(R.string.checkinternet), R.drawable.error);
            return;
        }
        // The empty string and 1 before the names are fixed here, so every tap makes the same
        // outstanding request; a failure shows ResponseString's message and the host stays open.
        new AsynctaskMemberOutstanding(context, new MOutstandingCallback() {
            @Override
            public void run(ArrayList<MOutstandingGeSe> result) {
                if (ResponseString.getStcode().equals("0")) {
                    open(new Intent(context, MemberOutstanding.class));
                } else {
                    BasePage.toastValidationMessage(context, ResponseString.getStmsg(), R.drawable.error);
                }
            }
        }, "", 1, "MEMBERID", "MEMBERCODE", "FIRMNAME", "REFILL", "RECEIVED", "DEBIT", "OUTSTANDING").onPreExecute("GetMemberOutstanding");
    }

    /**
     * Holds the label and icon views, looked up once per inflated row and reused on every bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView icon;

        ViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.item_text);
            icon = v.findViewById(R.id.item_image);
        }
    }
}
