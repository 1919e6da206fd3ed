/*
 * Lets a user top up a wallet through the Easebuzz payment kit in three round trips: a charge
 * query to the server, the payment screen, then a status update back to the server. The submit
 * button checks the amount and mode, then getchargeparameters posts an EBPGCHG request; on status
 * 0 it keeps the returned ACCKEY in acceskey and asks the user to confirm the amount and charge.
 * Confirming starts PWECouponsActivity with request code 987, and onActivityResult turns what
 * comes back into a JSON string plus a result code for GetTransactionUpdate. GetTransactionUpdate
 * posts EBPGTRN and, on status 0, stores the new balance figures and clears the form.
 * settlementmode, set from the user's rights and the two radio buttons, and paymentmode, looked up
 * from the spinner label, are read when the charge request is built.
 */
package com.selmelio;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvalia.BeansLib.ResponseString;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.easebuzz.payment.kit.PWECouponsActivity;
import com.google.android.material.textfield.TextInputEditText;
import com.selmelio.Activity.HomePage;
import com.selmelio.Fragment.HomeFragment;
import com.selmelio.Interfaces.clearControl;
import com.selmelio.adapter.SpinnerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements clearControl so that selectCall can start the charge request again; onClearControl
 * does nothing here.
 */
public class EasebuzzWallet extends BaseActivity implements clearControl {
    private static final String TAG = EasebuzzWallet.class.getSimpleName();
    TextInputEditText edtamt, edtremarks;
    Button btnsubmit;
    Bundle bundle;
    /**
     * Maps each spinner label to the mode ID at the same index in R.array.modeID, and the ID found
     * for the selected label is sent as PMODE. A repeated label keeps only the ID of its last
     * occurrence.
     */
    HashMap<String, String> detailStatus;
    Spinner spmode;
    /**
     * amount, remarks and paymentmode are captured from the form when the charge request is built;
     * acceskey holds the ACCKEY of the latest successful charge response and is what the confirm
     * button hands to the payment screen.
     */
    String paymentmode, remarks, amount, acceskey;
    String minamt,maxamt, secretkey,salt,merurl, returnurl, respkey, providerId;
    String transactionid;


    RadioButton rd_reguler;
    RadioButton rb_instant;
    RadioButton rb_tplusone;
    LinearLayout llradioGroup;

    /**
     * Reset to these values on every submit, before the charge request.
     */
    String rdSelectedReq = "1",rsSlctText="Reguler";
    /**
     * Sent as SMODE: "0" for the instant button, "1" for the T+1 button. It stays "0" if the user
     * holds neither right and no button is clicked.
     */
    String settlementmode = "0";


    /**
     * Sets up the views and the mode spinner, picks the settlement buttons from the user's rights
     * and wires the listeners; nothing is sent until submit.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_easebuzz_wallet);
        getSupportActionBar();


        ((ImageView) findViewById(R.id.img_backarrow))
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        onBackPressed();

                    }
                });

        rb_instant = (RadioButton)findViewById(R.id.rb_instance);
        rb_tplusone = (RadioButton)findViewById(R.id.rb_tplusone);

        edtamt  = (TextInputEditText) findViewById(R.id.et_amount);
        edtremarks = (TextInputEditText) findViewById(R.id.et_remarks);
        spmode = (Spinner) findViewById(R.id.sp_mode);
        btnsubmit = (Button)findViewById(R.id.btn_topupsubmit);
        detailStatus = new HashMap<>();

        // The two arrays are read as parallel lists, so modeID must have at least as many entries
        // as modeOption, or the loop throws ArrayIndexOutOfBoundsException.
        String[] optionArray = getResources().getStringArray(R.array.modeOption);
        String[] optionIDArray = getResources().getStringArray(R.array.modeID);
        ArrayList<String> optionArrayList = new ArrayList<>(Arrays.asList(optionArray));
        for (int i = 0; i < optionArray.length; i++) {
            detailStatus.put(optionArray[i], optionIDArray[i]);
        }
        SpinnerAdapter spinnerArrayAdapter = new SpinnerAdapter(EasebuzzWallet.this, R.layout.listview_raw, R.id.desc, optionArrayList);
        spmode.setAdapter(spinnerArrayAdapter);

        // Rights "435" and "496" decide which settlement buttons show. Both shows both with
        // instant checked, only 496 shows instant alone, and only 435 shows T+1 alone with SMODE
        // "1". With neither right, visibility is left as the layout sets it.
        boolean is435right = HomeFragment.checkArray(ResponseString.getRights(), "435");
        boolean is496right = HomeFragment.checkArray(ResponseString.getRights(), "496");

        if (is496right && is435right) {
            rb_tplusone.setVisibility(View.VISIBLE);
            rb_instant.setVisibility(View.VISIBLE);

            rb_tplusone.setChecked(false);
            rb_instant.setChecked(true);
            settlementmode = "0";
        } else if (is496right) {
            rb_instant.setVisibility(View.VISIBLE);
            rb_tplusone.setVisibility(View.GONE);

            rb_instant.setChecked(true);
            rb_tplusone.setChecked(false);
            settlementmode = "0";
        } else if (is435right) {
            rb_tplusone.setVisibility(View.VISIBLE);
            rb_instant.setVisibility(View.GONE);

            rb_tplusone.setChecked(true);
            rb_instant.setChecked(false);
            settlementmode = "1";
        }


        // Each click checks its own button, unchecks the other and sets settlementmode, so the two
        // stay exclusive and settlementmode matches the last button clicked.
        rb_instant.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                rb_instant.setChecked(true);
                rb_tplusone.setChecked(false);

                settlementmode = "0";
            }
        });

        rb_tplusone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                rb_tplusone.setChecked(true);
                rb_instant.setChecked(false);

                settlementmode = "1";
            }
        });

        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty field or non-numeric text gives 0 and is rejected by the check below.
                double tpamt = 0;
                try {
                    if(Objects.requireNonNull(edtamt.getText()).toString().length() != 0)
                        tpamt = Double.parseDouble(edtamt.getText().toString());
                } catch (NumberFormatException e) {
                    tpamt = 0;
                }
                // Example: "250.50" gives 250.5 and passes, while "0", "-5" and "" stop here. The
                // text itself, not tpamt, is what getchargeparameters later sends as TOPUPAMT.
                if(tpamt <= 0){
                    toastValidationMessage(EasebuzzWallet.this, "Enter Amount", R.drawable.error);
                    return;
                }
                // getSelectedItemPosition is negative only when the spinner has no selection, as
                // with an empty adapter; getchargeparameters calls toString on the selected item,
                // so it needs this check to have passed.
                if(spmode.getSelectedItemPosition() < 0){
                    toastValidationMessage(EasebuzzWallet.this, getResources().getString(R.string.plsselectstatusoption), R.drawable.error);
                    spmode.requestFocus();
                    return;
                }

                rdSelectedReq = "1";
                rsSlctText = "Reguler";


                getchargeparameters();

            }
        });
    }

    /**
     * Builds and posts the EBPGCHG request for the current form values. The progress dialog is
     * shown only when online, and every response path closes it before showing a message. A
     * successful reply must hold MRRESP.STMSG as an object with ACCKEY, TRNAMT and TRNCHG.
     */
    private void getchargeparameters() {

        amount = edtamt.getText().toString();
        remarks = edtremarks.getText().toString();

        String selectedvalue = spmode.getSelectedItem().toString();
        // A label missing from detailStatus yields null, which string concatenation writes into
        // PMODE as the text "null".
        paymentmode = detailStatus.get(selectedvalue);

        try {

            if (isInternetConnected(EasebuzzWallet.this)) {

                showProgressDialog(EasebuzzWallet.this);

                // The remarks are HTML-encoded so that characters such as < and & typed by the
                // user cannot break the XML markup.
                String str = "<MRREQ>" +
                        "<REQTYPE>EBPGCHG</REQTYPE>" +
                        "<MOBILENO>" + ResponseString.getMobno() + "</MOBILENO>" +
                        "<SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD>" +
                        "<TOPUPAMT>" + amount + "</TOPUPAMT>" +
                        "<PMODE>" + paymentmode + "</PMODE>" +
                        "<WTYPE>" + selectedWallet + "</WTYPE>"+
                        "<REM>" + TextUtils.htmlEncode(remarks) + "</REM>" +
                        "<SMODE>" + settlementmode + "</SMODE>" +
                        "</MRREQ>";

                // soapRequestdata gets the XML and the operation name, and its result is posted as
                // the raw byte body with the SOAP 1.2 content type.
                String soapRequest = soapRequestdata(str, "EaseBuzzPG_GetTrnCharge");

                AndroidNetworking.post("https://api.paymentsapp.example/mRechargeWSA/DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(soapRequest.getBytes())
                        .setTag("EaseBuzzPG_GetTrnCharge")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                // An empty reply skips parsing and shows the generic error.
                                if (!response.isEmpty()) {
                                    try {
                                        // The JSON payload is cut out of the SOAP envelope, from
                                        // the first '{' to the last '}'. If there are no braces,
                                        // substring throws and the generic error below is shown,
                                        // as it is for an empty response.
                                        String jsnMRToken = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        JSONObject mrToken = new JSONObject(jsnMRToken);

                                        JSONObject jsnMRRESP = mrToken.getJSONObject("MRRESP");

                                        // getInt throws if STCODE is absent or not numeric, and
                                        // then the catch closes the dialog; otherwise it is closed
                                        // here, before either branch shows a message.
                                        int stcodeInt = jsnMRRESP.getInt("STCODE");
                                        closeProgressDialog();
                                        // The response carries the payment access key, so only the status code is logged
                                        Log.d("PayDebug", "STCODE : " + stcodeInt);


                                        // Only 0 means success. On any other code STMSG is read as
                                        // plain text, not as the object used on success.
                                        if (stcodeInt == 0) {

                                            JSONObject jsnSTMSG = jsnMRRESP.getJSONObject("STMSG");

                                            // Kept in a field because the OK button of the confirm
                                            // dialog reads it later, after this callback has
                                            // returned.
                                            acceskey = jsnSTMSG.getString("ACCKEY");
                                            try{
                                                // The try only catches NullPointerException; a
                                                // missing TRNAMT or TRNCHG raises JSONException,
                                                // which the outer catch turns into the generic
                                                // error.
                                                msg = "Please confirm Transaction \n" + "Amount : " + jsnSTMSG.getString("TRNAMT") + "\nCharge : " + jsnSTMSG.getString("TRNCHG");
                                            } catch (NullPointerException npe) {
                                                npe.printStackTrace();
                                                toastValidationMessage(EasebuzzWallet.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                            }

                                            // Confirming this dialog is the only route to the
                                            // payment screen, and so to onActivityResult with code
                                            // 987.
                                            toastConfirmdialog(EasebuzzWallet.this, msg, R.drawable.confirmation);

                                        } else {
                                            String msg = jsnMRRESP.getString("STMSG");
                                            toastValidationMessage(EasebuzzWallet.this, msg, R.drawable.error);
                                        }
                                    } catch (Exception e) {
                                        closeProgressDialog();
                                        e.printStackTrace();
                                        toastValidationMessage(EasebuzzWallet.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                    }
                                } else {
                                    closeProgressDialog();
                                    toastValidationMessage(EasebuzzWallet.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                closeProgressDialog();
                                // A nonzero code means the server answered with an HTTP error
                                // status; zero means the request got no usable reply. Both cases
                                // end with the same generic toast.
                                if (anError.getErrorCode() != 0) {
                                    // received error from server
                                    // anError.getErrorCode() - the error code from server
                                    // anError.getErrorBody() - the error body from server
                                    // anError.getErrorDetail() - just an error detail
                                    Log.d("PayDebug", "onError errorCode : " + anError.getErrorCode());
                                    Log.d("PayDebug", "onError errorBody : " + anError.getErrorBody());
                                    Log.d("PayDebug", "onError errorDetail : " + anError.getErrorDetail());

                                } else {
                                    // anError.getErrorDetail() : connectionError, parseError, requestCancelledError
                                    Log.d("PayDebug", "onError errorDetail : " + anError.getErrorDetail());
                                }
                                toastValidationMessage(EasebuzzWallet.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        });
            } else {
                closeProgressDialog();
                toastValidationMessage(EasebuzzWallet.this, getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception e) {
            // Any exception while building or sending the request is only printed after the dialog
            // is closed; the user gets no message.
            closeProgressDialog();
            e.printStackTrace();
        }
    }

    /**
     * Turns the result of the payment screen into a JSON string and a result code rc for
     * GetTransactionUpdate. rc starts at 1 and becomes 0 only when a payment_response extra exists
     * or the extras bundle can be copied. Examples: no Intent gives {"Error":"Invalid Data"} with
     * rc 1; code 987 with the single extra a = "x" and no payment_response gives {"a":"x"} with rc
     * 0.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JSONObject returnData = new JSONObject();
        final String resultData;
        int rc = 1;
        try {
            if (data != null) {
                if (requestCode == 987) {
                    // The payment_response string from the kit is passed on unchanged and takes
                    // precedence over any other extras.
                    if (data.hasExtra("payment_response")) {
                        resultData = data.getStringExtra("payment_response");
                        rc = 0;
                    } else {
                        if (data.getExtras() == null) {
                            returnData.put("Error", "Invalid Data Value");
                            resultData = returnData.toString();
                        } else {
                            bundle = data.getExtras();
                            if (bundle == null) {
                                returnData.put("Error", "Invalid Data Extra");
                                resultData = returnData.toString();
                            } else {
                                // Every extra is copied under its own key.
                                for (String key : bundle.keySet()) {
                                    Object value = bundle.get(key);
                                    returnData.put(key, value);
                                }
                                resultData = returnData.toString();
                                rc = 0;
                            }
                        }
                    }
                } else {
                    returnData.put("Error", "Invalid Request Code");
                    resultData = returnData.toString();
                }
            } else {
                returnData.put("Error", "Invalid Data");
                resultData = returnData.toString();
            }
            // resultData can be null only when payment_response is present but holds null, and it
            // is then sent as an empty string. If any put throws JSONException, this call is
            // skipped and no status update is sent.
            GetTransactionUpdate(resultData == null ? "" : resultData, rc);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts EBPGTRN with the payment result JSON as RESPARA and rc as RC, so the server is told
     * the outcome even when rc is 1. On status 0 it stores the new balance figures and resets the
     * form for another top-up.
     */
    private void GetTransactionUpdate(String stringtoconvert, int rc) {

        try {

            if (isInternetConnected(EasebuzzWallet.this)) {

                showProgressDialog(EasebuzzWallet.this);

                // The result JSON is HTML-encoded because its quotes, < and & would clash with the
                // XML; for example {"Error":"Invalid Data"} is sent as
                // {&quot;Error&quot;:&quot;Invalid Data&quot;}.
                String str = "<MRREQ>" +
                        "<REQTYPE>EBPGTRN</REQTYPE>"
                        + "<MOBILENO>" + ResponseString.getMobno() + "</MOBILENO>"
                        + "<SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD>"
                        + "<RESPARA>" + TextUtils.htmlEncode(stringtoconvert) + "</RESPARA>"+
                        "<RC>"+rc+"</RC>"+
                        "</MRREQ>";

                String soapRequest = soapRequestdata(str, "EaseBuzzPG_TransactionStatusUpdate");

                AndroidNetworking.post("https://api.paymentsapp.example/mRechargeWSA/DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(soapRequest.getBytes())
                        .setTag("EaseBuzzPG_TransactionStatusUpdate")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                if (!response.isEmpty()) {
                                    try {

                                        String jsnMRToken = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        JSONObject mrToken = new JSONObject(jsnMRToken);

                                        JSONObject jsnMRRESP = mrToken.getJSONObject("MRRESP");

                                        // The dialog is closed here once STCODE parses, and in the
                                        // catch otherwise, so it does not stay open after a reply.
                                        int stcodeInt = jsnMRRESP.getInt("STCODE");
                                        closeProgressDialog();
                                        Log.d("PayDebug", jsnMRRESP.toString());


                                        if (stcodeInt == 0) {
                                            String msg = jsnMRRESP.getString("STMSG");
                                            toastValidationMessage(EasebuzzWallet.this, msg, R.drawable.success);

                                            // The BALANCE, DISCOUNT and OS strings replace the
                                            // values held in ResponseString before updateHomeUI
                                            // runs; if any is missing, getString throws and the
                                            // catch shows the generic error.
                                            ResponseString.setBal(jsnMRRESP.getString("BALANCE"));
                                            ResponseString.setCommision( jsnMRRESP.getString("DISCOUNT"));
                                            ResponseString.setOutstanding( jsnMRRESP.getString("OS"));
                                            updateHomeUI(EasebuzzWallet.this);

                                            edtamt.setText("");
                                            edtremarks.setText("");
                                            // Back to the first payment mode; settlementmode and
                                            // the radio buttons keep their state.
                                            spmode.setSelection(0);

                                        } else {
                                            String msg = jsnMRRESP.getString("STMSG");
                                            toastValidationMessage(EasebuzzWallet.this, msg, R.drawable.error);
                                        }
                                    } catch (Exception e) {
                                        closeProgressDialog();
                                        e.printStackTrace();
                                        toastValidationMessage(EasebuzzWallet.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                    }
                                } else {
                                    closeProgressDialog();
                                    toastValidationMessage(EasebuzzWallet.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                closeProgressDialog();
                                if (anError.getErrorCode() != 0) {
                                    // received error from server
                                    // anError.getErrorCode() - the error code from server
                                    // anError.getErrorBody() - the error body from server
                                    // anError.getErrorDetail() - just an error detail
                                    Log.d("PayDebug", "onError errorCode : " + anError.getErrorCode());
                                    Log.d("PayDebug", "onError errorBody : " + anError.getErrorBody());
                                    Log.d("PayDebug", "onError errorDetail : " + anError.getErrorDetail());

                                } else {
                                    // anError.getErrorDetail() : connectionError, parseError, requestCancelledError
                                    Log.d("PayDebug", "onError errorDetail : " + anError.getErrorDetail());
                                }
                                toastValidationMessage(EasebuzzWallet.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        });

            } else {
                // No progress dialog was opened on this path, so there is none to close.
                toastValidationMessage(EasebuzzWallet.this, getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns to HomePage instead of the previous screen: CLEAR_TOP drops the activities above an
     * existing HomePage, the backpage extra is set to "home", and this activity finishes after the
     * slide transition is set.
     */
    @Override
    public void onBackPressed() {
        {
            Intent homeIntent = new Intent(EasebuzzWallet.this, HomePage.class);
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            homeIntent.putExtra("backpage", "home");
            startActivity(homeIntent);
            overridePendingTransition( R.anim.pull_in_left, R.anim.push_out_right );
            this.finish();
        }
    }
    @Override
    public void onClearControl() {

    }

    @Override
    public void selectCall(int clickid) {
        // Reached through clearControl; it runs the charge request straight away, on whatever the
        // form holds, without the amount and mode checks of the submit button.
        getchargeparameters();
    }

    /**
     * Shows the charge details in a confirm dialog. OK dismisses it and starts the payment kit
     * screen with the stored access key; Cancel only dismisses it.
     */
    private void toastConfirmdialog(final Context context, String message, int icon) {
        try {
            final Dialog dialog_main_submenu = new Dialog(context);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog_main_submenu.setContentView(R.layout.toast_sucessmsg_dialog);
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView txt_errormsg = (TextView) dialog_main_submenu.findViewById(R.id.txt_errormsg);
            Button btn_ok = (Button) dialog_main_submenu.findViewById(R.id.btn_ok);
            Button btn_cancel = (Button) dialog_main_submenu.findViewById(R.id.btn_cancel);
            ImageView img_icons = (ImageView) dialog_main_submenu.findViewById(R.id.error_icon);
            img_icons.setBackgroundResource(icon);
            txt_errormsg.setText(message);

            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog_main_submenu.dismiss();
                    Intent paymentIntent = new Intent(EasebuzzWallet.this, PWECouponsActivity.class);
                    // REORDER_TO_FRONT brings an already running payment screen forward instead of
                    // stacking a second one.
                    paymentIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    paymentIntent.putExtra("access_key", acceskey);
                    paymentIntent.putExtra("pay_mode", "production");
                    // 987 is the code onActivityResult checks for; any other code is reported
                    // there as Invalid Request Code.
                    startActivityForResult(paymentIntent, 987);
                }
            });

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_main_submenu.dismiss();
                }
            });

            // Back presses and outside taps do not close it, so the user has to choose OK or
            // Cancel.
            dialog_main_submenu.setCancelable(false);
            dialog_main_submenu.show();
        } catch (ClassCastException e) {
            e.printStackTrace();
            toastValidationMessage(context, context.getResources().getString(R.string.error_occured), R.drawable.error);

        }
    }
}
