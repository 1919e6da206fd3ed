/*
 * Drives the DTH recharge screen. It fills its fields from the launching intent, checks the
 * customer ID, the amount and an optional SMS PIN, and then shows a confirmation dialog. The
 * dialog's OK button sends the request either to a payment-option flow or straight to the recharge
 * web call, depending on member type, retailer level and payment-gateway availability. A separate
 * customer-info button posts an XML request wrapped in SOAP and shows six fields from the JSON
 * inside the reply. The submit click sets msgtype and the OK click reads it, so the confirmation
 * must follow the submit handler. Back and clear actions return to HomePage with a "backpage"
 * extra.
 */
package com.selmelio.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.LastThreeRechargeGeSe;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.selmelio.BaseActivity;
import com.selmelio.CrashingReport.ExceptionHandler;
import com.selmelio.Interfaces.clearControl;
import com.selmelio.R;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Activity for one DTH recharge; implementing clearControl supplies the onClearControl and
 * selectCall callbacks.
 */
public class DTH extends BaseActivity implements clearControl {
    ImageView img_backarrow;
    TextView btnCustomerInfo;
    TextInputEditText et_CustomerMob, et_operatorname, et_pin, et_Amount;
    TextInputLayout txt_pin;
    /**
     * Stays "" unless the intent carries "mobileno", which is also how a typed number comes back
     * after the operator picker.
     */
    String smobileno = "";

    DatabaseHelper db;

    Button btnsubmit;
    /**
     * Taken from the "serid" extra and sent as the SERID element of the customer-info request.
     */
    String ServiceID = "";

    /**
     * Shown on the operator field and in the confirmation text, while oprcode is what the recharge
     * calls receive.
     */
    String oprName;
    String oprcode;
    String samount = "";
    /**
     * Parsed from the amount field on each submit click; the empty-field check returns before a
     * stale value could be used.
     */
    int amount;
    /**
     * Set to "0" or "1" by the submit handler and passed to the recharge calls from the
     * confirmation dialog's OK button.
     */
    String msgtype;
    //TAG for Log
    String TAG = "656";
    /**
     * Read by onBackPressed; "Homepage" selects the plain return, and any other value selects the
     * "service" return with a slide animation.
     */
    String backpage = "";
    String dthServiceType;
    RadioButton rbTopup, rbScheme;
    RadioGroup rtypeLayout;

    /**
     * Filled once in onCreate from OperatorList with the DTH service type, "d" and TAG.
     */
    ArrayList<OperatorListGeSe> DTHList;

    /**
     * Static, so one list is shared by every DTH instance and outlives any single activity; it
     * starts as null.
     */
    public static ArrayList<LastThreeRechargeGeSe> lastrechargeArray = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dth);
        //Crash reporting
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }


        getSupportActionBar();


        db = new DatabaseHelper(this);
        // The DTH service ID string resource, used to look up the operator list.
        dthServiceType = getResources().getString(R.string.dthserviceid);

        rbTopup = (RadioButton) findViewById(R.id.radio0);
        rbScheme = (RadioButton) findViewById(R.id.radio1);

        et_CustomerMob = (TextInputEditText) findViewById(R.id.et_Customermobile);
        et_operatorname = (TextInputEditText) findViewById(R.id.et_operatorname);
        et_Amount = (TextInputEditText) findViewById(R.id.et_amount);
        et_pin = (TextInputEditText) findViewById(R.id.et_pin);
        txt_pin = (TextInputLayout) findViewById(R.id.txt_pin);
        btnsubmit = (Button) findViewById(R.id.btn_recharge);
        img_backarrow = (ImageView) findViewById(R.id.img_backarrow);
        rtypeLayout=(RadioGroup) findViewById(R.id.radioGroup1);
        btnCustomerInfo = (TextView) findViewById(R.id.btnCustomerInfo);
        img_backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DTH.this.onBackPressed();
            }
        });
        DTHList = OperatorList(DTH.this, dthServiceType, "d", TAG);

        btnCustomerInfo.setOnClickListener(new CustomerInfoClickListener());



        // Extras from the operator picker or the home screen; any missing string extra leaves its
        // field null.
        Intent intent = getIntent();
        oprName = intent.getStringExtra("opername");
        et_operatorname.setText(oprName);

        oprcode = intent.getStringExtra("oprCode");
        ServiceID = intent.getStringExtra("serid");
        backpage = intent.getStringExtra("backpage");
        // The hasExtra guards keep the "" defaults and leave the fields empty when no value was
        // passed.
        if (intent.hasExtra("mobileno")) {
            smobileno = intent.getStringExtra("mobileno");
            et_CustomerMob.setText(smobileno);
        }

        if (intent.hasExtra("amount")) {
            samount = intent.getStringExtra("amount");
            et_Amount.setText(samount);
        }


        try {
            // Both values must be non-empty before either is parsed; for example, a member type
            // "3" with an empty level leaves both Constants unchanged.
            if(!ResponseString.getMemberType().equalsIgnoreCase("") && !ResponseString.getRTLevel().equalsIgnoreCase("")){
                Constants.membertype=Integer.parseInt(ResponseString.getMemberType());

                Constants.rtlevel=Integer.parseInt(ResponseString.getRTLevel());
            }
        }catch (NumberFormatException e){e.printStackTrace();
            Crashlytics.logException(e);
        }

        // The same flag decides below whether the submit handler checks the PIN.
        if (ResponseString.getRequiredSmsPin()) {
            et_pin.setVisibility(View.VISIBLE);
            txt_pin.setVisibility(View.VISIBLE);
        } else {
            et_pin.setVisibility(View.GONE);
            txt_pin.setVisibility(View.GONE);
        }


        // The Topup/Scheme choice appears only under this flag, and the submit handler uses the
        // same flag to decide how msgtype is set.
        if(isDTHDisplayrtype)
        {
            rtypeLayout.setVisibility(View.VISIBLE);
        }else{
            rtypeLayout.setVisibility(View.GONE);
        }

        // Opens the operator picker and passes the typed number and backpage, which come back as
        // the "mobileno" and "backpage" extras that onCreate reads.
        et_operatorname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DTH.this, OperatorGrid.class);
                //TAG via which Operator screen open
                i.putExtra("TAG",getResources().getString(R.string.lbl_dth));
                i.putExtra("mobileno", et_CustomerMob.getText().toString());
                i.putExtra("backpage", backpage);
                startActivity(i);
            }
        });

        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // For example, an entry of "0" parses to 0 and fails the amount <= 0 check with
                // the correct-amount message.
                if (et_Amount.getText().toString().length() != 0) {
                    amount = Integer.parseInt(et_Amount.getText().toString());
                }
                // Checks run in order: customer ID, empty amount, non-positive amount, then SMS
                // PIN. The first failure marks its field, takes focus and stops the submit.
                if (et_CustomerMob.getText().toString().length() == 0) {
                    et_CustomerMob.setError(getResources().getString(R.string.plsentercustid));
                    et_CustomerMob.requestFocus();
                    return;
                } else if (et_Amount.getText().toString().length() == 0) {
                    et_Amount.setError(getResources().getString(R.string.plsenteramnt));
                    et_Amount.requestFocus();
                    return;
                } else if (amount <= 0) {
                    et_Amount.setError(getResources().getString(R.string.plsentercrectamnt));
                    et_Amount.requestFocus();
                    return;
                } else if (ResponseString.getRequiredSmsPin()) {
                    String spin = et_pin.getText().toString();

                    if (!checkSMSPin(DTH.this, spin)) {
                        et_pin.setError(BasePage.ErrorSMSPin);
                        et_pin.requestFocus();
                        return;
                    }
                }

                try {
                    // Without the type choice the label is always "Topup" and msgtype is "0".
                    String dthtype="Topup";
                    // When the type choice is shown, msgtype is "0" for Topup (rbTopup) and "1"
                    // for Scheme (rbScheme).
                    if(isDTHDisplayrtype)
                    {
                        // no type is shown when neither option is checked
                        dthtype=null;
                        if(rbTopup.isChecked())
                        {
                            msgtype="0";
                            dthtype="Topup";
                        }
                        if(rbScheme.isChecked())
                        {
                            msgtype="1";
                            dthtype="Scheme";
                        }
                    }else{
                        msgtype="0";
                    }

                    // String concatenation prints a null dthtype as "null", for example "Type :
                    // null" when neither radio button is checked.
                    String recharge_req_dailog="Operator : "+oprName +"\nType : "+dthtype+"\nCustomer ID : "+et_CustomerMob.getText().toString()+"\nAmount : "+et_Amount.getText().toString();

                    // No recharge happens here; it starts only from the OK button of this
                    // confirmation dialog.
                    toastdialog(DTH.this, recharge_req_dailog, R.drawable.confirmation);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    toastValidationMessage(DTH.this, getResources()
                            .getString(R.string.error_occured), R.drawable.error);
                }


            }
        });


    } // end on create
    /**
     * Looks up DTH customer details for the entered number. It returns early with a field error or
     * a no-internet message, builds an MRREQ XML request of type GDID with the member's trimmed
     * mobile number and SMS password, wraps it for the GetDTHInfo_Dynamic SOAP method and posts it
     * asynchronously.
     */
    private void browseROffer() {
        try {

            if (et_CustomerMob.getText().toString().length() == 0) {
                et_CustomerMob.requestFocus();
                et_CustomerMob
                        .setError(getResources().getString(R.string.plsentermobileno));
                return;
            }
            if(!isInternetConnected(DTH.this)) {
                toastValidationMessage(DTH.this,
                        getResources().getString(R.string.checkinternet),
                        R.drawable.error);
                return;
            }

            // Avoids stacking a second progress dialog when one is already showing.
            if(!showProgressDialogrunng())
                showProgressDialog(DTH.this);

            // The customer number goes into the MOBILE element exactly as typed; only the stored
            // credentials are trimmed.
            String strrequest = "<MRREQ><REQTYPE>GDID</REQTYPE><MOBILENO>"
                    +ResponseString.getMobno().trim()+"</MOBILENO><SMSPWD>"
                    +ResponseString.getSmspwd().trim()+"</SMSPWD><SERID>"
                    +ServiceID+"</SERID><MOBILE>"
                    +et_CustomerMob.getText().toString()+"</MOBILE></MRREQ>";

            String  soapreq = soapRequestdata(strrequest,"GetDTHInfo_Dynamic");

            // The tag names this request in the networking library, and the body is the SOAP
            // envelope sent as raw bytes.
            AndroidNetworking.post("https://www.rechargeportal.example/mRechargeWSA/OtherService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapreq.getBytes())
                    .setTag("GetDTHInfo_Dynamic")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    // Cuts the JSON out of the SOAP reply, from the first "{" to
                                    // the last "}" inclusive. A reply without braces makes
                                    // substring throw, which the catch below turns into the
                                    // generic error.
                                    String  mresp = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                                    JSONObject object = new JSONObject(mresp);

                                    JSONObject mrresp = object.getJSONObject("MRRESP");
                                    // STCODE 0 means success, and STMSG is then an object holding
                                    // fields F1 to F6. Any other code means STMSG is plain text,
                                    // which is shown as the error.
                                    if (mrresp.getInt("STCODE") == 0) {
                                        JSONObject stmsg = mrresp.getJSONObject("STMSG");
                                        String F1 = stmsg.getString("F1");
                                        String F2 = stmsg.getString("F2");
                                        String F3 = stmsg.getString("F3");
                                        String F4 = stmsg.getString("F4");
                                        String F5 = stmsg.getString("F5");
                                        String F6 = stmsg.getString("F6");

                                        // Shows the six values one per line in the info dialog,
                                        // whose buttons only dismiss it.
                                        toastCustominfodialog(DTH.this, F1+"\n"+F2+"\n"+F3+"\n"+F4+"\n"+F5+"\n"+F6, R.drawable.confirmation);
                                    }
                                    else {
                                        toastValidationMessage(DTH.this, mrresp.getString("STMSG"),
                                                R.drawable.error);

                                    }

                                    closeProgressDialog();
                                }  catch (Exception e) {
                                    closeProgressDialog();

                                    e.printStackTrace();
                                    toastValidationMessage(DTH.this, getResources()
                                            .getString(R.string.error_occured), R.drawable.error);

                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // handle error
                            if (anError.getErrorCode() != 0) {

                                Log.d(TAG, anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());

                            } else {

                                Log.d(TAG, anError.getErrorDetail());
                            }
                            // Every network failure closes the progress dialog and shows the same
                            // generic message.
                            closeProgressDialog();
                            toastValidationMessage(DTH.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    });
        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        // FLAG_ACTIVITY_CLEAR_TOP brings back an existing HomePage by clearing the activities
        // above it, and finish() removes this screen as well.
        if (backpage.equals("Homepage")) {
            Intent homeintent = new Intent(DTH.this, HomePage.class);
            homeintent.putExtra("backpage", "home");
            homeintent.addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(homeintent);
            DTH.this.finish();
        } else {
            Intent homeintent = new Intent(DTH.this, HomePage.class);
            homeintent.addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            homeintent.putExtra("backpage", "service");
            startActivity(homeintent);
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
            DTH.this.finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any open progress dialog when the screen leaves the foreground, so it is not left
        // over this window.
        closeProgressDialog();
    }

    @Override
    public void onClearControl() {
        updateHomeUI(this);
        Intent intent = new Intent(DTH.this, HomePage.class);
        intent.putExtra("backpage", "home");
        intent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the recharge confirmation. On OK it dismisses itself and re-reads the customer number
     * and amount from the fields, parsing the amount as a double. If membertype is above rtlevel
     * and the payment gateway flag is "1", it calls paymentOption; in every other case it calls
     * RechargesWebServiceCall. For example, membertype 3 and rtlevel 2 with gateway "0" goes
     * straight to the recharge call.
     */
    public void toastdialog(Context context, String errormsg, int drawableid) {
        try {
            final Dialog dialog_main_submenu = new Dialog(context);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu
                    .setContentView(R.layout.toast_sucessmsg_dialog);
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));

            TextView msg = (TextView) dialog_main_submenu
                    .findViewById(R.id.txt_errormsg);

            Button ok = (Button) dialog_main_submenu.findViewById(R.id.btn_ok);

            Button cancel = (Button) dialog_main_submenu
                    .findViewById(R.id.btn_cancel);

            ImageView errorIcon = (ImageView) dialog_main_submenu
                    .findViewById(R.id.error_icon);

            // The drawable argument picks the icon, for example the confirmation image from the
            // submit handler.
            errorIcon.setBackgroundResource(drawableid);

            msg.setText(errormsg);

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                    if(Constants.membertype>Constants.rtlevel){
                        if (ResponseString.getPGAvailable().equals("1")) {
                            paymentOption(DTH.this, et_CustomerMob.getText().toString(),
                                    Double.parseDouble(et_Amount.getText().toString()), msgtype,
                                    "DTHRecharge", oprcode);
                        }
                        else {
                            //calling Recharge method
                            RechargesWebServiceCall(DTH.this, et_CustomerMob.getText().toString(),
                                    Double.parseDouble(et_Amount.getText().toString()), msgtype,
                                    "DTHRecharge", oprcode);
                        }
                    }
                    else {
                        RechargesWebServiceCall(DTH.this, et_CustomerMob.getText().toString(),
                                Double.parseDouble(et_Amount.getText().toString()), msgtype,
                                "DTHRecharge", oprcode);
                    }

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 15000);
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                }
            });
            // Because the dialog is not cancelable, back presses and outside taps are ignored, so
            // only OK or Cancel closes it.
            dialog_main_submenu.setCancelable(false);
            dialog_main_submenu.show();
        } catch (ClassCastException e) {
            e.printStackTrace();
            toastValidationMessage(context,
                    context.getResources().getString(R.string.error_occured),
                    R.drawable.error);
        }
    }




    /**
     * Shows lookup results using the same steps as toastdialog but with the toast_sucess_dialog
     * layout. Both buttons only dismiss the dialog.
     */
    public void toastCustominfodialog(Context context, String errormsg, int drawableid) {
        try {
            final Dialog dialog_main_submenu = new Dialog(context);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu
                    .setContentView(R.layout.toast_sucess_dialog);
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));

            TextView msg = (TextView) dialog_main_submenu
                    .findViewById(R.id.txt_errormsg);

            Button ok = (Button) dialog_main_submenu.findViewById(R.id.btn_ok);

            Button cancel = (Button) dialog_main_submenu
                    .findViewById(R.id.btn_cancel);

            ImageView errorIcon = (ImageView) dialog_main_submenu
                    .findViewById(R.id.error_icon);

            errorIcon.setBackgroundResource(drawableid);

            msg.setText(errormsg);

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();

                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                }
            });
            dialog_main_submenu.setCancelable(false);
            dialog_main_submenu.show();
        } catch (ClassCastException e) {
            e.printStackTrace();
            toastValidationMessage(context,
                    context.getResources().getString(R.string.error_occured),
                    R.drawable.error);
        }
    }

    /**
     * Handles the customer-info button. It moves focus to the amount field, then requires a
     * customer number and an operator name before starting the lookup.
     */
    class CustomerInfoClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            et_Amount.requestFocus();
            if (et_CustomerMob.getText().toString().length() == 0) {
                et_CustomerMob.setError("Please Enter Customer Number");
                et_CustomerMob.requestFocus();
                return;
            }

            if (et_operatorname.getText().toString().length() == 0) {
                et_operatorname.setError("Please Enter Operator Name");
                et_operatorname.requestFocus(0);
                return;
            }

            // When offline the click shows nothing, because browseROffer, which would show the
            // no-internet message, is never reached.
            if (isInternetConnected(DTH.this)) {
                browseROffer();

            }

        }
    }

    /**
     * Position selections are ignored on this screen.
     */
    @Override
    public void selectCall(int pos) {
    }
}
