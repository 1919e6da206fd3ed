/*
 * Lets the user debit an amount, with a reason, from a member picked by firm name, after first
 * showing that member's balance and outstanding. Picking a member from the autocomplete list
 * stores its code, mobile and firm in fields and then leads to a wallet choice and the
 * GetMemberOutstanding lookup, whose reply fills the info panel and sets isSelectWallet. The
 * submit button checks the inputs and opens a confirm dialog, and that dialog's OK button sends
 * the MemberDebit request using selectedMcode, amont and the static BaseActivity.selectedWallet.
 * The steps pass their state only through these instance fields and the static values held by
 * ResponseString and BaseActivity, so the pick, the lookup and the submit must happen in that
 * order.
 */
package com.selmelio;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsynctaskMemberOutstanding;
import com.norvalia.AsyncLib.AsynctaskgetBalance;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AutocompletetextviewGeSe;
import com.norvalia.BeansLib.MOutstandingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.MOutstandingCallback;
import com.norvalia.InterfaceLib.callback;
import com.selmelio.Activity.HomePage;
import com.selmelio.CrashingReport.ExceptionHandler;
import com.selmelio.Interfaces.clearControl;
import com.selmelio.adapter.AutoCompleteAdapter2;

import java.util.ArrayList;
import java.util.Objects;

public class  memberdebit extends BaseActivity implements clearControl {

    AutoCompleteTextView member;
    EditText amount,reason,smspin;
    Button submitButton ;
    /**
     * selectedMcode starts empty and is set only by a list pick, so submit rejects typed text that
     * never came from the list; txtBal holds the balance label chosen in selectCall.
     */
    String selectedMcode = "",selectedMob,selectedFirm,txtBal;

    /**
     * Filled from GetList(this, "") in onCreate; when that returns null, no adapter is built and
     * the field shows no suggestions.
     */
    ArrayList<AutocompletetextviewGeSe> memberList  = null;

    AutoCompleteAdapter2 adapter;
    AlertDialog.Builder builder,infoBuilder;

    DatabaseHelper db;

    TextView tvName, tvMob, tvBal, tvOutstanding, tvMcode, txt_bal;
    String stcode;
    /**
     * Parsed amount shared by the submit check, the confirm message and the MemberDebit request.
     */
    double amont;
    LinearLayout infoLayout;
    /**
     * Gate for confirming a debit; it is true only while the info panel shows data for the current
     * pick.
     */
    boolean isSelectWallet = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Sets the slide-in animation before the activity content is created.
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberdebit);

        // Installs the crash handler only when it is not already the default, so reopening this
        // screen does not wrap it again.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }

        ImageView backbutton = findViewById(R.id.img_backarrow);
        backbutton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        infoLayout = findViewById(R.id.topup_layout2);
        // Kept invisible until a member's outstanding lookup succeeds and fills it.
        infoLayout.setVisibility(View.INVISIBLE);

        submitButton=findViewById(R.id.button);
        member=findViewById(R.id.autoCompleteTextView1);
        smspin=findViewById(R.id.smspin);
        amount =findViewById(R.id.topup_amnt);
        reason =findViewById(R.id.reason);

        memberList = new ArrayList<>();
        db = new DatabaseHelper(this);
        tvName = findViewById(R.id.topup_name);
        tvMob = findViewById(R.id.topup_mob);
        tvBal = findViewById(R.id.topup_bal1);
        tvOutstanding = findViewById(R.id.topup_outstanding);
        tvMcode = findViewById(R.id.topup_mcode);
        txt_bal = findViewById(R.id.txt_bal);

        member.requestFocus();
        builder = new AlertDialog.Builder(this);
        infoBuilder = new AlertDialog.Builder(this);

        // The same ResponseString flag decides later whether submit checks the PIN, so a hidden
        // field is never validated.
        if (ResponseString.getRequiredSmsPin()){
            smspin.setVisibility(View.VISIBLE);
        }else {
            smspin.setVisibility(View.GONE);
        }

        memberList = GetList(this,"");
        if (memberList != null) {
            adapter = new AutoCompleteAdapter2(this,R.layout.autocompletetextview_layout, memberList);
            // Suggestions start after three typed characters; for example "ab" shows none and
            // "abc" queries the adapter.
            member.setThreshold(3);
            member.setAdapter(adapter);
        }

        member.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onNothingSelected(AdapterView<?> arg0) {
            }

            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                // Guards against a click arriving after the adapter's filtered list has become
                // empty.
                if (adapter.getCount() > 0) {
                    closeKeyboard(memberdebit.this);
                    AutocompletetextviewGeSe pickedMember = adapter.getItem(position);
                    selectedFirm = pickedMember.getAfirm();
                    selectedMob = pickedMember.getAmob();
                    selectedMcode = pickedMember.getAmcode();
                    // Cleared on every new pick so the previous member's loaded panel cannot let a
                    // debit for this member be confirmed before its own lookup returns.
                    isSelectWallet = false;

                    try {
                        // With a DMR value of 2 the user chooses between the two wallets in a
                        // dialog; otherwise wallet 1 is used and the lookup starts at once.
                        if (ResponseString.getDMR() == 2) {
                            final CharSequence[] items = {"Regular Wallet", "DMR Wallet"};
                            walletSelection(memberdebit.this, items);
                        } else {
                            selectedWallet = 1;
                            selectCall(selectedWallet);
                        }
                    } catch (Exception e) {
                        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(memberdebit.this));
                    }


                }
            }


        });


        submitButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                String SMSpin;

                if(amount.getText().toString().length()!=0) {
                    // amont is parsed before any check; a non-numeric entry counts as 0 for the
                    // amount check below, and with an empty field it keeps the value from the
                    // previous submit until the empty-amount check below rejects it.
                    try {
                        amont = Double.parseDouble(amount.getText().toString());
                    } catch (NumberFormatException e) {
                        amont = 0;
                    }
                }
                // Checks run in this order and the first failure shows a toast, focuses its field
                // and ends the click: member, empty amount, reason, amount above zero, firm match,
                // SMS PIN. For example, an amount of "abc" passes the empty check, parses to 0 and
                // is stopped at the amount-above-zero check.
                if (member.getText().toString().length() == 0) {

                    BasePage.toastValidationMessage(memberdebit.this, getResources().getString(R.string.plsenterfirm), R.drawable.error);
                    member.requestFocus();
                    return;
                }

               else if (amount.getText().toString().length() == 0) {

                    BasePage.toastValidationMessage(memberdebit.this, getResources().getString(R.string.plsenteramnt), R.drawable.error);
                    amount.requestFocus();
                    return;

                } else if (reason.getText().toString().length() == 0) {

                    BasePage.toastValidationMessage(memberdebit.this, getResources().getString(R.string.plsenterreason), R.drawable.error);
                    reason.requestFocus();
                    return;

                } else if (amont <= 0) {

                    BasePage.toastValidationMessage(memberdebit.this, getResources().getString(R.string.plsentercrectamnt), R.drawable.error);
                    amount.requestFocus();
                    return;

                } else if (selectedMcode==null || selectedMcode.isEmpty() || !member.getText().toString().equals(selectedFirm)){

                    BasePage.toastValidationMessage(memberdebit.this,"Firm name is not Valid",R.drawable.error);
                    member.requestFocus();
                    return;

                }
                else if (ResponseString.getRequiredSmsPin()){
                    SMSpin = smspin.getText().toString();
                    if (!checkSMSPin(memberdebit.this,SMSpin)) {
                        BasePage.toastValidationMessage(memberdebit.this, BasePage.ErrorSMSPin, R.drawable.error);
                        smspin.requestFocus();
                        return;
                    }
                }

                String reason1 = reason.getText().toString();
                // isSelectWallet becomes true only after the outstanding lookup for the member
                // picked last succeeds, so a debit cannot be confirmed until that member's balance
                // panel has loaded.
                if (isSelectWallet) {
                    // The balance line reuses the wallet label and the balance text already on the
                    // panel, so it shows the value from the last lookup.
                    String confirmMessage = "Are you sure you want transfer money? \n" + "MCode : " + selectedMcode + "\n" +
                            "Firm : " + member.getText() + "\n" +
                            "Amount : " + amont + "\n" +
                            txtBal + " : " + tvBal.getText();

                    toastconfirmdialog(memberdebit.this, confirmMessage, R.drawable.confirmation, reason1);
                } else {
                    toastValidationMessage(memberdebit.this, getResources().getString(R.string.selectWallet), R.drawable.error);
                }
            }
        });

    }

    /**
     * Sends the outstanding lookup for selectedMcode and the given wallet only when a connection
     * is present; the callback reads only the first entry of the reply and shows its balance and
     * outstanding.
     */
    private void webServiceCalling(Context co, int walletsel) throws Exception {

        if(BasePage.isInternetConnected(co)) {
            AsynctaskMemberOutstanding getmeb = new AsynctaskMemberOutstanding(memberdebit.this, new MOutstandingCallback() {

                @Override
                public void run(ArrayList<MOutstandingGeSe> res) {

                    // A status code of "0" counts as success; any other code shows the server
                    // message and leaves isSelectWallet false.
                    if (ResponseString.getStcode().equals("0")) {
                        isSelectWallet = true;
                        txt_bal.setText(txtBal);
                        tvName.setText(selectedFirm);
                        tvMob.setText(selectedMob);
                        tvBal.setText(res.get(0).getBalance());
                        tvMcode.setText(selectedMcode);
                        tvOutstanding.setText(res.get(0).getOutstanding());
                        infoLayout.setVisibility(View.VISIBLE);
                    } else {
                        BasePage.toastValidationMessage(memberdebit.this, ResponseString.getStmsg(), R.drawable.error);
                    }


                }

            }, selectedMcode, walletsel,
                    "MEMBERID", "MEMBERCODE", "FIRMNAME", "REFILL", "RECEIVED", "DEBIT", "OUTSTANDING");
            // Passes the service name to onPreExecute, which this screen calls directly to start
            // the request.
            getmeb.onPreExecute("GetMemberOutstanding");
        }
        else {
            BasePage.toastValidationMessage(memberdebit.this, getResources().getString(R.string.checkinternet), R.drawable.error);
        }
    }

    /**
     * Finishes this screen and returns to HomePage with CLEAR_TOP and a "backpage" extra of
     * "home".
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(this,HomePage.class);
        finish();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "home");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);

    }

    /**
     * Closes any progress dialog so it is not left open after the screen is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        closeProgressDialog();
    }

    /**
     * Required by clearControl; this screen does nothing here.
     */
    @Override
    public void onClearControl() {

    }


    /**
     * Reads the static BaseActivity.selectedWallet rather than its parameter: wallet 2 gets the
     * DMR balance label and any other value gets the normal one, and then the lookup runs for that
     * wallet.
     */
    @Override
    public void selectCall(int selectedWallet) {
        try {
            if (BaseActivity.selectedWallet == 2) {
                txtBal = getResources().getString(R.string.dmr_bal);
            } else {
                txtBal = getResources().getString(R.string.balance);
            }
            webServiceCalling(memberdebit.this, BaseActivity.selectedWallet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a custom confirm dialog that the user cannot dismiss by back or outside touch. Cancel
     * only closes it, while OK closes it and sends the MemberDebit request with selectedMcode,
     * amont, the current wallet and the given reason. A ClassCastException while building the
     * views ends in an error toast instead.
     */
    public void toastconfirmdialog(final Context context,String response, int errorimg, String resn) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.toast_sucessmsg_dialog);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView text = dialog.findViewById(R.id.txt_errormsg);
            final Button dialogButton = dialog.findViewById(R.id.btn_ok);
            final Button btn_cancel = dialog.findViewById(R.id.btn_cancel);

            ImageView img = (ImageView) dialog.findViewById(R.id.error_icon);
            img.setBackgroundResource(errorimg);
            text.setText(response);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v1) {
                    dialog.dismiss();

                    try {
                        // With no connection the debit is not sent and only a toast is shown.
                        if (BasePage.isInternetConnected(memberdebit.this)) {
                            AsynctaskgetBalance getmeb = new AsynctaskgetBalance(memberdebit.this, new callback() {

                                @Override
                                public void run(String result) {

                                    // On success the server message is shown in a dialog the user
                                    // must accept, and its OK button resets the form for the next
                                    // debit.
                                    if (ResponseString.getStcode().equals("0")) {
                                        infoBuilder.setTitle(R.string.app_name);
                                        infoBuilder.setMessage(ResponseString.getStmsg());
                                        infoBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Clears the stored message, the inputs and the
                                                // panel, and resets the wallet and the confirm gate,
                                                // so the next debit needs a new pick and lookup.
                                                ResponseString.setStmsg("");
                                                member.setText("");
                                                amount.setText("");
                                                reason.setText("");
                                                if (ResponseString.getRequiredSmsPin()) {
                                                    smspin.setText("");
                                                }
                                                infoLayout.setVisibility(View.GONE);
                                                selectedWallet = 1;
                                                member.requestFocus();
                                                isSelectWallet = false;

                                            }
                                        });
                                        // Refreshes the home screen's data while the result dialog
                                        // is still shown.
                                        BasePage.updateHomeUI(memberdebit.this);

                                        infoBuilder.setCancelable(false);
                                        infoBuilder.show();

                                        // The wallet goes back to 1 once the debit succeeded; a
                                        // failed one keeps the wallet the panel shows for a retry.
                                        selectedWallet = 1;
                                    } else {
                                        BasePage.toastValidationMessage(memberdebit.this, ResponseString.getStmsg(), R.drawable.error);
                                    }

                                }
                            }, selectedMcode, amont,
                                    BaseActivity.selectedWallet, resn, "", "BALANCE", "DISCOUNT", "TRUE");
                            getmeb.onPreExecute("MemberDebit");
                        } else {
                            BasePage.toastValidationMessage(memberdebit.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        }
                    } catch (Exception e) {
                        // An exception while sending leaves only the crash handler reinstalled,
                        // and no message is shown to the user.
                        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(memberdebit.this));
                    }
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.setCancelable(false);
            dialog.show();

        } catch (ClassCastException e) {
            e.printStackTrace();
            toastValidationMessage(context,context.getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }



    /**
     * Static helper that shows a message in the same kind of dialog built from toast_error_dialog,
     * where both buttons only close it and nothing is sent.
     */
    public static void toastconfirmMessage(final Context context,String response, int errorimg) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.toast_error_dialog);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView text = dialog.findViewById(R.id.txt_errormsg);
            final Button dialogButton = dialog.findViewById(R.id.btn_ok);
            final Button btn_cancel = dialog.findViewById(R.id.btn_cancel);

            ImageView img = (ImageView) dialog.findViewById(R.id.error_icon);
            img.setBackgroundResource(errorimg);
            text.setText(response);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.setCancelable(false);
            dialog.show();

        } catch (ClassCastException e) {
            e.printStackTrace();
            toastValidationMessage(context,context.getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }

}
