/*
 * Runs the sender side of a money-transfer screen. A sender logs in by mobile number, or verifies
 * an OTP or registers first. They then pick a recipient from a searchable list, confirm a
 * server-quoted charge, and send an amount by IMPS or NEFT. Each server call posts a SOAP envelope
 * built by sRequestClass and BasePage.soapRequestdata to DMRService.asmx through
 * AndroidNetworking, then reads the JSON object MRRESP out of the reply, where STCODE 0 means
 * success. The fields stage, OTPType, selectedRecp and RecpArrayList carry state between the
 * asynchronous replies and the three bottom dialogs inflated in onCreate. Device coordinates are
 * kept as strings in ResponseString so the charge and transaction requests can include them.
 */
package com.solritra.instantpayoutdmr;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvalia.AdapterLib.SPStateAdapter;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.EKOBankGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.StateData;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.sRequestClass;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.solritra.instantpayoutdmr.Beans.IPPayoutRecepientDetailGeSe;
import com.solritra.instantpayoutdmr.Interface.IPPayoutonSendListener;
import com.solritra.instantpayoutdmr.adapter.IPPayoutRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Besides the activity, this class is the listener for recipient selection, verification and
 * deletion, for date-range picks, and for location updates registered in getLocation.
 */
public class IPPayoutMTSend extends IPPayoutBasePage implements IPPayoutonSendListener,
        DatePickerDialog.OnDateSetListener, LocationListener {

    /**
     * Minimum movement in metres before requestLocationUpdates delivers a new fix to
     * onLocationChanged.
     */
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10L;
    /**
     * Minimum interval in milliseconds between location updates: 60000 ms is one minute.
     */
    private static final long MIN_TIME_BW_UPDATES = 60000L;

    private LoadingButton btnSubmit;
    private TextInputEditText editSenderMobile;
    private LinearLayout senderInputLayout;
    private LinearLayout senderDetailLayout;
    private TextView txtSenderName;
    private TextView txtSenderMob;
    private TextView txtSenderLimit;
    private TextView txtNoRecp;
    private TextInputEditText editSenderOTP;
    /**
     * Drives the submit button. 0 sends a customer login, 2 verifies the OTP typed into
     * editSenderOTP. CustomerLogin sets it to 1 after a successful login, to 2 when the server
     * asks for an OTP, and back to 0 on a parse or network failure.
     */
    private int stage = 0;
    private String TAG = IPPayoutMTSend.class.getSimpleName();
    /**
     * Master recipient list for the logged-in sender. The search watcher filters from it, and the
     * adapter is handed this same list in initView, verifyRecepient, deleteRecepient and the
     * delete-OTP reply.
     */
    private ArrayList<IPPayoutRecepientDetailGeSe> RecpArrayList;
    /**
     * Charge text taken from the STMSG of the last successful charge query and shown in the
     * confirmation message; it is reset to empty when the query fails.
     */
    private String TrnCharge = "";
    private IPPayoutRecyclerViewAdapter adapter;
    private IPPayoutSessionManager session;
    /**
     * Colour index passed to the adapter on each pull-to-refresh; see the cycle in initView.
     */
    private int cardColor = 0;
    /**
     * While true, onCreateOptionsMenu hides every menu item; CustomerLogin clears it once a sender
     * is logged in.
     */
    private boolean isHideMenu = true;
    private BasePage basePage;
    /**
     * Passed as the last argument of the transaction request built in FinalNTDMTSend.
     */
    private String limitbk = "";
    ArrayList<EKOBankGeSe> bankArray;
    /**
     * Value of the "backpage" extra from the launching intent, compared with "Homepage" in
     * onBackPressed.
     */
    String backpage = "";

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Provider flags filled by getLocation; canGetLocation becomes true once GPS is found enabled.
     */
    boolean isGPSEnabled = false;
    boolean isNetworkEnabled = false;
    boolean canGetLocation = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ippayout_mt_sendmoney);
        // Read before anything else so onBackPressed can choose its branch whenever the user
        // leaves.
        backpage= getIntent().getStringExtra("backpage");
        ImageView img_backarrow = findViewById(R.id.img_backarrow);
        img_backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnSubmit = findViewById(R.id.btnSubmit);
        tv_benefeciaryadd = findViewById(R.id.tv_benefeciaryadd);
        txt_mobno = findViewById(R.id.txt_mobno);
        txt_otp = findViewById(R.id.txt_otp);
        editSenderMobile = findViewById(R.id.senderMob);
        senderInputLayout = findViewById(R.id.senderInputLayout);
        senderDetailLayout = findViewById(R.id.senderDetailLayout);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout_recycler_view);
        txtSenderName = findViewById(R.id.sender_name);
        txtSenderMob = findViewById(R.id.sender_mobile);
        txtSenderLimit = findViewById(R.id.sender_limit);
        txtNoRecp = findViewById(R.id.nofound);
        editSenderOTP = findViewById(R.id.senderOTP);
        text_senderOTP = findViewById(R.id.text_senderOTP);
        txtSenderResendOTP = findViewById(R.id.resendOTPTxt);
        etSearch = findViewById(R.id.et_search);

        // basePage builds SOAP envelopes and reads the state table, while nBasePage shows the
        // success and error dialogs used throughout this class.
        basePage = new BasePage();
        session = new IPPayoutSessionManager(this);
        RecpArrayList = new ArrayList<>();
        nBasePage = new IPPayoutBasePage();
        stateArray = new ArrayList<>();
        // Loads the state list from the local database table; the registration spinner is built
        // from this list, and its selected position indexes back into it to get the state ID.
        stateArray = basePage.GetStateList(this, DatabaseHelper.sqtable_StateInfo);

        // Requests location permission, or reads the current location, as soon as the screen opens
        // if any of the three stored coordinate strings is empty. Request code 1 is not handled
        // specially in onRequestPermissionsResult.
        if (ResponseString.getLongitude().isEmpty() || ResponseString.getLatitude().isEmpty()
                || ResponseString.getAccuracy().isEmpty()) {
            String[] permissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            };
            if (!BasePage.hasPermissions(IPPayoutMTSend.this, permissions)) {
                ActivityCompat.requestPermissions(this, permissions,
                        1);
            } else {
                getLocation();
            }
        }

        tv_benefeciaryadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent AddRecpIntent = new Intent(IPPayoutMTSend.this, IPPayoutAddRecipient.class);
                startActivityForResult(AddRecpIntent, Constants.add_recepient_code);
            }
        });
        // One button serves two steps, chosen by stage. The mobile number is checked for emptiness
        // only; its length is validated only in the registration form.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = editSenderMobile.getText().toString();
                if (mobile.isEmpty() || mobile.equals("")) {
                    nBasePage.showErrorDialog(IPPayoutMTSend.this, "Kindly Provide Sender Mobile No.");
                } else {
                    btnSubmit.startLoading();
                    // The loading animation starts before the stage is checked, so every branch
                    // that returns early calls loadingFailed to stop it.
                    if (stage == 0) {
                        CustomerLogin(mobile);
                    } else if (stage == 2) {
                        if (editSenderOTP.getText().toString().length() == 0) {
                            nBasePage.showErrorDialog(IPPayoutMTSend.this,
                                    "Kindly Provide OTP");
                            btnSubmit.loadingFailed();
                            return;
                        } else {
                            // Verifies the customer OTP with request code "IPBPVC", the sender
                            // mobile and the typed OTP, sent under the action IPBP_VerifyCustomer.
                            String VCXML = sRequestClass.getCRegOTP("IPBPVC",
                                    editSenderMobile.getText().toString(),
                                    editSenderOTP.getText().toString());
                            String VC_SOAPACTION = basePage.soapRequestdata(VCXML, "IPBP_VerifyCustomer");
                            // Every request in this class posts the raw envelope bytes with
                            // content type application/soap+xml; the tag set here names the
                            // request inside the networking library.
                            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                    .setContentType("application/soap+xml")
                                    .addByteBody(VC_SOAPACTION.getBytes())
                                    .setTag("IPBP_VerifyCustomer")
                                    .setPriority(Priority.HIGH)
                                    .build()
                                    .getAsString(new StringRequestListener() {
                                        @Override
                                        public void onResponse(String response) {
                                            Log.d(TAG, response);
                                            if (!response.isEmpty()) {
                                                try {
                                                    BasePage.closeProgressDialog();
                                                    btnSubmit.loadingSuccessful();
                                                    btnSubmit.postDelayed(new Runnable() {
                                                        public void run() {
                                                            btnSubmit.reset();
                                                        }
                                                    }, 2000);
                                                    // The reply is a SOAP envelope with JSON inside it,
                                                    // so the text from the first "{" to the last "}" is
                                                    // cut out and parsed. For example,
                                                    // "<x>{"MRRESP":{"STCODE":0}}</x>" becomes
                                                    // {"MRRESP":{"STCODE":0}}. If there is no brace,
                                                    // substring throws, and the catch below shows the
                                                    // common error.
                                                    String XMLRESP = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                                    JSONObject jsonObj = new JSONObject(XMLRESP);
                                                    JSONObject mrresp = jsonObj.getJSONObject("MRRESP");
                                                    int STCODE = mrresp.getInt("STCODE");
                                                    // When verification succeeds, the OTP inputs are
                                                    // hidden and a fresh login is sent, which moves
                                                    // stage to 1 and loads the sender's details and
                                                    // recipients.
                                                    if (STCODE == 0) {
                                                        nBasePage.showSuccessDialog(IPPayoutMTSend.this, mrresp.getString("STMSG"));
                                                        editSenderOTP.setVisibility(View.GONE);
                                                        txt_otp.setVisibility(View.GONE);
                                                        text_senderOTP.setVisibility(View.GONE);
                                                        txtSenderResendOTP.setVisibility(View.GONE);
                                                        CustomerLogin(editSenderMobile.getText().toString());
                                                    } else {
                                                        nBasePage.showErrorDialog(IPPayoutMTSend.this, mrresp.getString("STMSG"));
                                                    }
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                    nBasePage.showErrorDialog(IPPayoutMTSend.this, getResources().getString(R.string.common_error));
                                                    BasePage.closeProgressDialog();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(ANError anError) {
                                            // A non-zero error code means the server answered with
                                            // an HTTP error, so the code and body are logged too.
                                            // Code 0 carries only the detail, such as a connection
                                            // failure.
                                            if (anError.getErrorCode() != 0) {
                                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                                Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                            } else {
                                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                            }
                                            BasePage.closeProgressDialog();
                                            btnSubmit.loadingFailed();
                                            nBasePage.showErrorDialog(IPPayoutMTSend.this, getResources().getString(R.string.common_error));
                                        }
                                    });
                        }
                    }
                }
            }
        });

        // Live search over the recipient list. It does nothing until the list has entries and
        // initView has created the adapter.
        etSearch.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void afterTextChanged(Editable s) {
                if (RecpArrayList != null && !RecpArrayList.isEmpty()) {
                    if (adapter != null) {
                        if (!s.toString().trim().isEmpty()) {
                            ArrayList<IPPayoutRecepientDetailGeSe> newRecpList = new ArrayList<>();
                            for (IPPayoutRecepientDetailGeSe recepientData : RecpArrayList) {
                                // Matching is case-insensitive and by substring on either the
                                // account number or the recipient name. For example, "12" matches
                                // account "001234", and "ra" matches "Ravi". The query is trimmed
                                // first.
                                if (recepientData.getRecepientAcNo().toLowerCase().contains(s.toString().trim().toLowerCase()) ||
                                        recepientData.getRecepientName().toLowerCase().contains(s.toString().trim().toLowerCase())) {
                                    newRecpList.add(recepientData);
                                }
                            }
                            adapter.updateItems(newRecpList);
                        } else {
                            // A blank query hands the full master list back to the adapter.
                            adapter.updateItems(RecpArrayList);
                        }
                    }
                }
            }

        });

        // Manual resend of the customer OTP for the mobile in the main field, using request code
        // "NRCOTP" and the action IPBP_ResendCOTP.
        txtSenderResendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String RSOXML = sRequestClass.getNTDCustLogin("NRCOTP", editSenderMobile.getText().toString());
                ResendOTP(basePage.soapRequestdata(RSOXML, "IPBP_ResendCOTP"),
                        "IPBP_ResendCOTP");
            }
        });


        // Inflates the send-money form once. selectRecepient later shows it in a new BottomDialog
        // for each recipient picked, so its field values persist between openings until cancel or
        // a successful send clears them.
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            customView = inflater.inflate(R.layout.ippayout_send_detail_custom_view, null);
            Button cancelButton = customView.findViewById(R.id.bottomDialog_cancel);
            Button sendButton = customView.findViewById(R.id.bottomDialog_send);
            bd_amount = customView.findViewById(R.id.send_amount);
            bd_smspin = customView.findViewById(R.id.smsPin);
            rb_neft = customView.findViewById(R.id.radioNEFT);
            rb_imps = customView.findViewById(R.id.radioIMPS);
            summaryRecpName = customView.findViewById(R.id.summary_recepient_name);
            summaryRecpAcNo = customView.findViewById(R.id.summary_recepient_acno);

            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The session's IMPS and NEFT flags gate sending: if both are 0, nothing is
                    // sent.
                    if (session.getInt(IPPayoutSessionManager.PREFS_NEFT_Status_KEY, 0) == 0 &&
                            session.getInt(IPPayoutSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
                        nBasePage.showErrorDialog(IPPayoutMTSend.this, "Temporary Services Not Available");
                        return;
                    }

                    String strAmount = bd_amount.getText().toString();
                    String strSmsPin = bd_smspin.getText().toString();
                    // Checks run in order: a non-empty amount first, then the SMS pin must equal
                    // the one held in ResponseString. The amount is passed on as typed, with no
                    // numeric check here.
                    if (strAmount.length() <= 0)
                        nBasePage.showErrorDialog(IPPayoutMTSend.this, "Kindly Enter Amount");
                    else if (!strSmsPin.equals(ResponseString.getSmspwd()))
                        nBasePage.showErrorDialog(IPPayoutMTSend.this, "Kindly Check SMS Pin");
                    else {
                        // Mode 1 is IMPS and mode 2 is NEFT; any state other than IMPS checked,
                        // including neither radio checked, sends 2.
                        int trnMode = 1;
                        if (rb_imps.isChecked()) {
                            trnMode = 1;
                        } else
                            trnMode = 2;
                        // When the session's location flag is 1 and coordinates are missing, this
                        // asks for permission or reads the location. The charge query below still
                        // goes out with whatever coordinates are stored at that moment.
                        if (session.getInt(IPPayoutSessionManager.PREFS_LOCATION_Enable_KEY, 0) == 1) {
                            //location service
                            if (ResponseString.getLongitude().isEmpty() || ResponseString.getLatitude().isEmpty()
                                    || ResponseString.getAccuracy().isEmpty()) {
                                String[] permissions = new String[]{
                                        Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.ACCESS_COARSE_LOCATION
                                };
                                if (!BasePage.hasPermissions(IPPayoutMTSend.this, permissions)) {
                                    ActivityCompat.requestPermissions(IPPayoutMTSend.this, permissions,
                                            1);
                                } else {
                                    getLocation();
                                }
                            }
                        }

                        // The charge query runs first; money moves only after the user accepts the
                        // quoted charge in the dialog it opens.
                        GetTransactionCharge(strAmount, trnMode);
                    }
                }
            });

            // Cancel forgets the selected recipient and resets the form to empty fields with IMPS
            // checked, matching the state a successful send leaves behind.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedRecp = null;
                    bd_amount.setText(""); // No amount
                    bd_smspin.setText(""); // No Smspin
                    summaryRecpName.setText("");
                    summaryRecpAcNo.setText("");
                    rb_imps.setChecked(true);
                    bottomDialog.dismiss();
                }
            });


        } catch (Exception ex) {
            ex.printStackTrace();
            nBasePage.showErrorDialog(IPPayoutMTSend.this, getResources().getString(R.string.common_error));
        }

        // Inflates the sender registration form once. showErrorDialogsend wraps it in a new
        // BottomDialog when the login reply says the sender is unknown.
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            registrationCustomView = inflater.inflate(R.layout.ippayout_registration_custom_layout, null);
            Button cancelButton = registrationCustomView.findViewById(R.id.bottomDialog_cancel);
            Button registerButton = registrationCustomView.findViewById(R.id.bottomDialog_register);
            bd_sendMob = registrationCustomView.findViewById(R.id.SenderMob);
            bd_sendFName = registrationCustomView.findViewById(R.id.SenderFName);
            bd_sendLName = registrationCustomView.findViewById(R.id.SenderLName);
            bd_sendAddress1 = registrationCustomView.findViewById(R.id.SenderAddr1);
            bd_sendAddress2 = registrationCustomView.findViewById(R.id.SenderAddr2);
            bd_sendAddress3 = registrationCustomView.findViewById(R.id.SenderAddr3);
            bd_sendPincode = registrationCustomView.findViewById(R.id.SenderPincode);
            bd_sendCity = registrationCustomView.findViewById(R.id.SenderCity);
            bd_sendState = registrationCustomView.findViewById(R.id.senderState);
            boolean statusset = false;
            SPStateAdapter spStateAdapter = new SPStateAdapter(this, R.layout.listview_raw, stateArray);
            spStateAdapter.notifyDataSetChanged();
            bd_sendState.setAdapter(spStateAdapter);
            // Preselects the spinner entry whose ID equals the stored state ID and copies its name
            // into the third address line. The flag stops the loop at the first match; with no
            // match, the spinner stays on its default position.
            for (int i = 0; i < stateArray.size(); i++) {

                if (stateArray.get(i).getStateID() == ResponseString.getStateID()) {
                    bd_sendAddress3.setText(stateArray.get(i).getStateName());
                    bd_sendState.setSelection(i);
                    statusset = true;
                }
                if (statusset) {
                    break;
                }
            }

            bd_sendAddress1.setText(ResponseString.getFirmCity());
            bd_sendAddress2.setText(ResponseString.getFirmCity());
            bd_sendCity.setText(ResponseString.getFirmCity());
            bd_sendPincode.setText(ResponseString.getPincode());

            registerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String strSMob = bd_sendMob.getText().toString();
                    String strFName = bd_sendFName.getText().toString();
                    String strLName = bd_sendLName.getText().toString();
                    String strAddr1 = bd_sendAddress1.getText().toString();
                    String strAddr2 = bd_sendAddress2.getText().toString();
                    String strAddr3 = bd_sendAddress3.getText().toString();
                    String strPincode = bd_sendPincode.getText().toString();
                    String strCity = bd_sendCity.getText().toString();

                    // The first failing field shows its message and takes focus, and nothing is
                    // sent. The mobile number must be exactly 10 characters long, whatever they
                    // are.
                    if (strSMob.isEmpty()) {
                        nBasePage.showErrorDialog(IPPayoutMTSend.this, "Kindly Provide Sender Mobile No.");
                        bd_sendMob.requestFocus();
                    } else if (strSMob.length() != 10) {
                        nBasePage.showErrorDialog(IPPayoutMTSend.this, "Kindly Provide 10 Digit Sender Mobile No.");
                        bd_sendMob.requestFocus();
                    } else if (strFName.isEmpty()) {
                        nBasePage.showErrorDialog(IPPayoutMTSend.this, "Kindly Provide Sender Name");
                        bd_sendFName.requestFocus();
                    } else if (strLName.isEmpty()) {
                        nBasePage.showErrorDialog(IPPayoutMTSend.this, "Kindly Provide Sender Name");
                        bd_sendLName.requestFocus();
                    } else if (strAddr1.isEmpty()) {
                        nBasePage.showErrorDialog(IPPayoutMTSend.this, "Kindly Provide Sender Address");
                        bd_sendAddress1.requestFocus();
                    } else if (strAddr2.isEmpty()) {
                        nBasePage.showErrorDialog(IPPayoutMTSend.this, "Kindly Provide Sender Address");
                        bd_sendAddress2.requestFocus();
                    } else if (strAddr3.isEmpty()) {
                        nBasePage.showErrorDialog(IPPayoutMTSend.this, "Kindly Provide Sender Address");
                        bd_sendAddress3.requestFocus();
                    } else if (strPincode.isEmpty()) {
                        nBasePage.showErrorDialog(IPPayoutMTSend.this, "Kindly Provide Sender Pincode");
                        bd_sendPincode.requestFocus();
                    } else if (strCity.isEmpty()) {
                        nBasePage.showErrorDialog(IPPayoutMTSend.this, "Kindly Provide Sender City");
                        bd_sendCity.requestFocus();
                    } else if (bd_sendState.getSelectedItemPosition() < 0) {
                        nBasePage.showErrorDialog(IPPayoutMTSend.this, "Kindly Select Sender State");
                        bd_sendState.requestFocus();
                    } else {
                        // The state is sent as the ID of the stateArray entry at the spinner's
                        // position, not as its display name.
                        String ENROLREQUESTXML = sRequestClass.getNTDRegDetail("IPBPCENR", strSMob,
                                strFName, strLName, strAddr1, strAddr2, strAddr3, strPincode, strCity,
                                String.valueOf(stateArray.get(bd_sendState.getSelectedItemPosition()).getStateID()));
                        String ENROLL = basePage.soapRequestdata(ENROLREQUESTXML, "IPBP_CustomerEnroll");

                        // The progress dialog is closed in the reply handler, the parse catch and
                        // onError, so every path that ends the request closes it.
                        BasePage.showProgressDialog(IPPayoutMTSend.this);
                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(ENROLL.getBytes())
                                .setTag("IPBP_CustomerEnroll")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.d(TAG, response);
                                        if (!response.isEmpty()) {
                                            try {
                                                String XMLRESP = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                                JSONObject jsonObj = new JSONObject(XMLRESP);
                                                Log.d(TAG, "" + jsonObj);
                                                JSONObject mrresp = jsonObj.getJSONObject("MRRESP");
                                                int STCODE = mrresp.getInt("STCODE");
                                                BasePage.closeProgressDialog();
                                                if (STCODE == 0) {
                                                    // After a successful enrolment, the form is emptied
                                                    // and closed. If OTPREQ is present and equals 1, the
                                                    // OTP dialog opens in customer mode (OTPType 1).
                                                    // Otherwise the success dialog offers to log the new
                                                    // sender in straight away.
                                                    if (mrresp.has("OTPREQ")) {
                                                        int OTPRequest = mrresp.getInt("OTPREQ");
                                                        OTPType = 1;
                                                        bd_sendMob.setText("");
                                                        bdRegistration.dismiss();
                                                        if (OTPRequest == 1) {
                                                            OTPType = 1;
                                                            btmOTPDialog = new BottomDialog.Builder(IPPayoutMTSend.this)
                                                                    .setTitle("Add Customer OTP")
                                                                    .setIcon(CommonSettingGeSe.getAppIcon())
                                                                    .setCancelable(false)
                                                                    .setCustomView(otpCustomView)
                                                                    .build();
                                                            btmOTPDialog.show();
                                                        } else {
                                                            OTPType = 0;
                                                            showSuccessDialogsend(IPPayoutMTSend.this, mrresp.getString("STMSG"), strSMob);
                                                        }
                                                    } else {
                                                        OTPType = 0;
                                                        showSuccessDialogsend(IPPayoutMTSend.this, mrresp.getString("STMSG"), strSMob);
                                                    }
                                                } else {
                                                    nBasePage.showErrorDialog(IPPayoutMTSend.this, mrresp.getString("STMSG"));
                                                }
                                            } catch (Exception ex) {
                                                BasePage.closeProgressDialog();
                                                nBasePage.showErrorDialog(IPPayoutMTSend.this, getResources().getString(R.string.common_error));
                                                ex.printStackTrace();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        BasePage.closeProgressDialog();
                                        if (anError.getErrorCode() != 0) {
                                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                        } else {
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                        }
                                        nBasePage.showErrorDialog(IPPayoutMTSend.this, getResources().getString(R.string.common_error));
                                    }
                                });
                    }
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bdRegistration.dismiss();
                    OTPType = 0;
                }
            });


        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Inflates the OTP dialog body. It is shared by customer enrolment verification and
        // recipient deletion, and OTPType picks which request its buttons send.
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            otpCustomView = inflater.inflate(R.layout.ippayout_db_otp_custom_layout, null);
            Button cancelButton = otpCustomView.findViewById(R.id.bottomDialog_cancel);
            Button submitButton = otpCustomView.findViewById(R.id.bottomDialog_submit);
            bd_db_sendOTP = otpCustomView.findViewById(R.id.benOTP);
            bd_db_txtResendOTP = otpCustomView.findViewById(R.id.resendDBOTPTxt);


            // Cancelling clears the OTP and re-enables the resend link, which ResendOTP disables
            // after a successful resend.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bd_db_sendOTP.setText("");
                    bd_db_txtResendOTP.setEnabled(true);
                    btmOTPDialog.dismiss();
                }
            });

            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String strOTP = bd_db_sendOTP.getText().toString();
                    String SBXML = "";
                    String SOAPACTION = "";
                    // An empty OTP blocks the request; no length or digit check is made here.
                    if (strOTP.isEmpty() || strOTP.equals("")) {
                        nBasePage.showErrorDialog(IPPayoutMTSend.this, "Kindly Enter OTP");
                    } else {
                        BasePage.showProgressDialog(IPPayoutMTSend.this);
                        // OTPType 1 verifies the customer with the mobile from the main field,
                        // which showSuccessDialogsend and the enrolment flow leave filled in. Any
                        // other value submits a delete-recipient OTP for deleteRecpNo, using the
                        // sender mobile stored in the session.
                        if (OTPType == 1) {
                            SBXML = sRequestClass.getCRegOTP("IPBPVC",
                                    editSenderMobile.getText().toString(),
                                    strOTP);

                            SOAPACTION = "IPBP_VerifyCustomer";
                        } else {
                            SBXML = sRequestClass.getNTDDetail("IPBPSDBOTP",
                                    session.getString(IPPayoutSessionManager.PREFS_Sender_Mob_No_KEY, ""),
                                    deleteRecpNo, strOTP);
                            SOAPACTION = "IPBP_SubmitDBOTP";
                        }

                        String SBXML_SOAPACTION = basePage.soapRequestdata(SBXML, SOAPACTION);
                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(SBXML_SOAPACTION.getBytes())
                                .setTag(SOAPACTION)
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.d(TAG, response);
                                        if (!response.isEmpty()) {
                                            try {
                                                BasePage.closeProgressDialog();
                                                String XMLRESP = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                                JSONObject jsonObj = new JSONObject(XMLRESP);
                                                Log.d(TAG, "" + jsonObj);
                                                JSONObject mrresp = jsonObj.getJSONObject("MRRESP");
                                                int STCODE = mrresp.getInt("STCODE");
                                                // The OTP dialog closes on success. A customer
                                                // verification then logs the sender in; a deletion
                                                // rebuilds the recipient list from the reply.
                                                if (STCODE == 0) {
                                                    btmOTPDialog.dismiss();
                                                    if (OTPType == 1) {
                                                        nBasePage.showSuccessDialog(IPPayoutMTSend.this, mrresp.getString("STMSG"));
                                                        CustomerLogin(editSenderMobile.getText().toString());
                                                    } else {
                                                        // The delete reply's STMSG holds the remaining
                                                        // recipients. It is an array for several, a single
                                                        // object for one, and anything else, such as a plain
                                                        // message, leaves the list empty.
                                                        RecpArrayList.clear();
                                                        Object object = mrresp.get("STMSG");
                                                        if (object instanceof JSONArray) {
                                                            JSONArray mJsonArray = mrresp.getJSONArray("STMSG");
                                                            for (int k = 0; k < mJsonArray.length(); k++) {
                                                                JSONObject mJsonObject = mJsonArray.getJSONObject(k);
                                                                IPPayoutRecepientDetailGeSe recipient = new IPPayoutRecepientDetailGeSe();
                                                                recipient.setRecepientNo(mJsonObject.getString("RNO"));
                                                                recipient.setRecepientId(mJsonObject.getString("RID"));
                                                                recipient.setRecepientName(mJsonObject.getString("RNM"));
                                                                recipient.setRecepientMob(mJsonObject.getString("RMNO"));
                                                                recipient.setRecepientBank(mJsonObject.getString("RBNM"));
                                                                recipient.setRecepientIFSC(mJsonObject.getString("RIFSC"));
                                                                recipient.setRecepientAcNo(mJsonObject.getString("RACNO"));
                                                                recipient.setAPIStatus(mJsonObject.getInt("ASTATUS"));
                                                                RecpArrayList.add(recipient);
                                                            }
                                                        } else {
                                                            // A single object counts as a recipient only if it
                                                            // has an RNO key, so a status object without
                                                            // recipient fields gives an empty list.
                                                            if (object instanceof JSONObject) {
                                                                JSONObject mJsonObject = mrresp.getJSONObject("STMSG");
                                                                if (mJsonObject.has("RNO")) {
                                                                    IPPayoutRecepientDetailGeSe recipient = new IPPayoutRecepientDetailGeSe();
                                                                    recipient.setRecepientNo(mJsonObject.getString("RNO"));
                                                                    recipient.setRecepientId(mJsonObject.getString("RID"));
                                                                    recipient.setRecepientName(mJsonObject.getString("RNM"));
                                                                    recipient.setRecepientMob(mJsonObject.getString("RMNO"));
                                                                    recipient.setRecepientBank(mJsonObject.getString("RBNM"));
                                                                    recipient.setRecepientIFSC(mJsonObject.getString("RIFSC"));
                                                                    recipient.setRecepientAcNo(mJsonObject.getString("RACNO"));
                                                                    recipient.setAPIStatus(mJsonObject.getInt("ASTATUS"));

                                                                    RecpArrayList.add(recipient);
                                                                }
                                                            }
                                                        }
                                                        bd_db_sendOTP.setText("");
                                                        nBasePage.showSuccessDialog(IPPayoutMTSend.this, "Beneficiary Deleted Successfully");
                                                        // A non-empty list replaces the adapter's items; an
                                                        // empty one hides the list and shows the "no
                                                        // recipients" text instead.
                                                        if (RecpArrayList != null && RecpArrayList.size() > 0) {
                                                            adapter.removeItems();
                                                            adapter.setItems(RecpArrayList);
                                                            adapter.notifyDataSetChanged();
                                                        } else {
                                                            txtNoRecp.setVisibility(View.VISIBLE);
                                                            swipeRefreshLayout.setVisibility(View.GONE);
                                                        }
                                                    }
                                                } else {
                                                    nBasePage.showErrorDialog(IPPayoutMTSend.this, mrresp.getString("STMSG"));
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                                nBasePage.showErrorDialog(IPPayoutMTSend.this, getResources().getString(R.string.common_error));
                                                BasePage.closeProgressDialog();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        if (anError.getErrorCode() != 0) {
                                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                        } else {
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                        }
                                        BasePage.closeProgressDialog();
                                        nBasePage.showErrorDialog(IPPayoutMTSend.this, getResources().getString(R.string.common_error));
                                    }
                                });
                    }
                }
            });


            bd_db_txtResendOTP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BasePage.showProgressDialog(IPPayoutMTSend.this);
                    String RSOXML = "";
                    String SOAPACTION = "";
                    // The resend link follows the same OTPType choice as submit: a customer OTP
                    // resend by main-field mobile, or a delete OTP resend for deleteRecpNo.
                    if (OTPType == 1) {
                        RSOXML = sRequestClass.getNTDCustLogin("NRCOTP", editSenderMobile.getText().toString());
                        SOAPACTION = "IPBP_ResendCOTP";
                    } else {
                        RSOXML = sRequestClass.getNTDBenDelete("NRDBOTP",
                                session.getString(IPPayoutSessionManager.PREFS_Sender_Mob_No_KEY, ""),
                                deleteRecpNo);
                        SOAPACTION = "IPBP_ResendDBOTP";
                    }
                    String SBXML_SOAPACTION = basePage.soapRequestdata(RSOXML, SOAPACTION);
                    ResendOTP(SBXML_SOAPACTION, SOAPACTION);
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
            BasePage.closeProgressDialog();
            nBasePage.showErrorDialog(IPPayoutMTSend.this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Sends a prepared resend envelope under the given action and reports STMSG in a toast. It is
     * used by the manual resend link, the OTP dialog's resend link, and the automatic resend when
     * login reports STCODE 3.
     */
    private void ResendOTP(String SBXML_SOAPACTION, String SOAPACTION) {
        try {
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(SBXML_SOAPACTION.getBytes())
                    .setTag(SOAPACTION)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            // the response carries the OTP, so it is not logged
                            if (!response.isEmpty()) {
                                try {
                                    BasePage.closeProgressDialog();
                                    String XMLRESP = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject jsonObj = new JSONObject(XMLRESP);
                                    JSONObject mrresp = jsonObj.getJSONObject("MRRESP");
                                    int STCODE = mrresp.getInt("STCODE");
                                    // A successful resend disables the dialog's resend link, if
                                    // the dialog view exists, and enables the main-screen one. The
                                    // main OTP field is cleared whatever the status code.
                                    if (STCODE == 0) {
                                        if (bd_db_txtResendOTP != null) {
                                            bd_db_txtResendOTP.setEnabled(false);
                                        }
                                        txtSenderResendOTP.setEnabled(true);
                                    }
                                    editSenderOTP.setText("");
                                    Toast.makeText(IPPayoutMTSend.this, mrresp.getString("STMSG"), Toast.LENGTH_LONG).show();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(IPPayoutMTSend.this, getResources().getString(R.string.common_error));
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            nBasePage.showErrorDialog(IPPayoutMTSend.this, getResources().getString(R.string.common_error));
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
            BasePage.closeProgressDialog();
            nBasePage.showErrorDialog(IPPayoutMTSend.this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Logs a sender in by mobile number. On success it stores the sender in the session, fills the
     * header texts, appends the returned recipients to RecpArrayList, and switches from the input
     * layout to the detail layout. The list is appended to, not replaced, which is why
     * onActivityResult clears it before calling this again.
     */
    private void CustomerLogin(String strSenderMob) {
        String CSLXML = sRequestClass.getNTDCustLogin("IPBPCSL", strSenderMob);
        String CSL_SOAPACTION = basePage.soapRequestdata(CSLXML, "IPBP_CustomerLogin");

        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(CSL_SOAPACTION.getBytes())
                .setTag("IPBP_CustomerLogin")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {

                        if (!response.isEmpty()) {
                            try {
                                // Same brace extraction as every other reply: the JSON between the
                                // first "{" and the last "}" of the envelope.
                                String XMLRESP = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject jsonObj = new JSONObject(XMLRESP);
                                Log.d(TAG, "" + jsonObj);
                                JSONObject mrresp = jsonObj.getJSONObject("MRRESP");
                                int STCODE = mrresp.getInt("STCODE");

                                if (STCODE == 0) {
                                    btnSubmit.loadingSuccessful();
                                    btnSubmit.postDelayed(new Runnable() {
                                        public void run() {
                                            btnSubmit.reset();
                                        }
                                    }, 2000);
                                    // Stage 1 marks a logged-in sender; neither submit branch
                                    // handles it, so a later tap starts the loading animation
                                    // without sending a request.
                                    stage = 1;
                                    // Hide the keyboard if a view has focus
                                    View view = getCurrentFocus();
                                    // Hides the soft keyboard from whichever view has focus, so
                                    // the recipient list is not covered once it appears.
                                    if (view != null) {
                                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                    }
                                    // STMSG is an object here carrying the customer number CNO,
                                    // the mobile CMNO, the name CNM, LIMIT, RVC, the IMPS and NEFT
                                    // flags, and optionally the recipients under RECP.
                                    JSONObject mJsonObject = mrresp.getJSONObject("STMSG");
                                    // Passes the sender's number, mobile, name, limit, RVC and the
                                    // IMPS and NEFT values into the session together with a
                                    // trailing 0; the other methods read the sender mobile and the
                                    // service flags back from the session.
                                    session.setSenderDetail(mJsonObject.getInt("CNO"), mJsonObject.getString("CMNO"),
                                            mJsonObject.getString("CNM"), mJsonObject.getString("LIMIT"),
                                            mJsonObject.getString("RVC"), mJsonObject.getInt("IMPS"),
                                            mJsonObject.getInt("NEFT"), 0);
                                    txtSenderName.setText(mJsonObject.getString("CNM"));
                                    txtSenderMob.setText(mJsonObject.getString("CMNO"));
                                    txtSenderLimit.setText(mJsonObject.getString("LIMIT"));

                                    // RECP comes as an array for several recipients or a single
                                    // object for one; a missing RECP skips the list update
                                    // entirely, and the visibility of the list views stays
                                    // unchanged.
                                    if (mJsonObject.has("RECP")) {
                                        Object object = mJsonObject.get("RECP");
                                        // Each entry maps the keys RNO, RID, RNM, RMNO, RBNM,
                                        // RIFSC, RACNO and ASTATUS onto one recipient bean; a
                                        // missing key throws, and the catch shows the common
                                        // error.
                                        if (object instanceof JSONArray) {
                                            JSONArray mJsonArray = mJsonObject.getJSONArray("RECP");
                                            for (int k = 0; k < mJsonArray.length(); k++) {
                                                JSONObject recpObject = mJsonArray.getJSONObject(k);
                                                IPPayoutRecepientDetailGeSe recipient = new IPPayoutRecepientDetailGeSe();
                                                recipient.setRecepientNo(recpObject.getString("RNO"));
                                                recipient.setRecepientId(recpObject.getString("RID"));
                                                recipient.setRecepientName(recpObject.getString("RNM"));
                                                recipient.setRecepientMob(recpObject.getString("RMNO"));
                                                recipient.setRecepientBank(recpObject.getString("RBNM"));
                                                recipient.setRecepientIFSC(recpObject.getString("RIFSC"));
                                                recipient.setRecepientAcNo(recpObject.getString("RACNO"));
                                                recipient.setAPIStatus(recpObject.getInt("ASTATUS"));
                                                RecpArrayList.add(recipient);
                                            }
                                        } else if (object instanceof JSONObject) {

                                            JSONObject recpObject = mJsonObject.getJSONObject("RECP");
                                            IPPayoutRecepientDetailGeSe recipient = new IPPayoutRecepientDetailGeSe();
                                            recipient.setRecepientNo(recpObject.getString("RNO"));
                                            recipient.setRecepientId(recpObject.getString("RID"));
                                            recipient.setRecepientName(recpObject.getString("RNM"));
                                            recipient.setRecepientMob(recpObject.getString("RMNO"));
                                            recipient.setRecepientBank(recpObject.getString("RBNM"));
                                            recipient.setRecepientIFSC(recpObject.getString("RIFSC"));
                                            recipient.setRecepientAcNo(recpObject.getString("RACNO"));
                                            recipient.setAPIStatus(recpObject.getInt("ASTATUS"));
                                            RecpArrayList.add(recipient);
                                        }

                                        // initView creates the adapter only here, so search,
                                        // refresh colouring and the adapter updates in other
                                        // methods depend on a login that returned recipients.
                                        if (RecpArrayList != null && RecpArrayList.size() > 0) {
                                            txtNoRecp.setVisibility(View.GONE);
                                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                                            //Load Data in Recycler View
                                            initView();
                                        } else {
                                            txtNoRecp.setVisibility(View.VISIBLE);
                                            swipeRefreshLayout.setVisibility(View.GONE);
                                        }
                                    }
                                    // Show Screen Menu
                                    isHideMenu = false;
                                    // Rebuilds the options menu so onCreateOptionsMenu runs again
                                    // with isHideMenu now false and shows the add-recipient item.
                                    invalidateOptionsMenu();
                                    senderInputLayout.setVisibility(View.GONE);
                                    senderDetailLayout.setVisibility(View.VISIBLE);
                                    tv_benefeciaryadd.setVisibility(View.VISIBLE);

                                    // Repeats the location check after login, when the session's
                                    // location flag is 1, so coordinates are more likely to be
                                    // stored before a send.
                                    if (session.getInt(IPPayoutSessionManager.PREFS_LOCATION_Enable_KEY, 0) == 1) {
                                        //location service
                                        if (ResponseString.getLongitude().isEmpty() || ResponseString.getLatitude().isEmpty()
                                                || ResponseString.getAccuracy().isEmpty()) {
                                            String[] permissions = new String[]{
                                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                                    Manifest.permission.ACCESS_COARSE_LOCATION
                                            };
                                            if (!BasePage.hasPermissions(IPPayoutMTSend.this, permissions)) {
                                                ActivityCompat.requestPermissions(IPPayoutMTSend.this, permissions,
                                                        1);
                                            } else {
                                                getLocation();
                                            }
                                        }
                                    }
                                } else if (STCODE == 2) {
                                    // STCODE 2 opens a dialog whose OK button shows the
                                    // registration form prefilled with this mobile number.
                                    btnSubmit.loadingFailed();
                                    showErrorDialogsend(IPPayoutMTSend.this, mrresp.getString("STMSG"), strSenderMob);
                                } else if (STCODE == 3) {
                                    // STCODE 3 needs customer OTP verification: the OTP fields are
                                    // shown, stage becomes 2, the server's message is shown, and
                                    // an OTP resend is sent for the number in the main field.
                                    editSenderOTP.setVisibility(View.VISIBLE);
                                    txt_otp.setVisibility(View.VISIBLE);
                                    text_senderOTP.setVisibility(View.VISIBLE);
                                    txtSenderResendOTP.setVisibility(View.VISIBLE);
                                    stage = 2;
                                    nBasePage.showErrorDialog(IPPayoutMTSend.this, mrresp.getString("STMSG"));
                                    String RSOXML = sRequestClass.getNTDCustLogin("NRCOTP", editSenderMobile.getText().toString());
                                    ResendOTP(basePage.soapRequestdata(RSOXML, "IPBP_ResendCOTP"),
                                            "IPBP_ResendCOTP");
                                    btnSubmit.loadingFailed();
                                } else {
                                    // Any other code is a failed login; the mobile input stays
                                    // visible so the user can retry.
                                    btnSubmit.loadingFailed();
                                    nBasePage.showErrorDialog(IPPayoutMTSend.this, mrresp.getString("STMSG"));
                                    senderInputLayout.setVisibility(View.VISIBLE);
                                    senderDetailLayout.setVisibility(View.GONE);
                                    tv_benefeciaryadd.setVisibility(View.GONE);
                                }
                            } catch (Exception ex) {
                                // A reply that cannot be parsed, or a missing key, drops back to
                                // stage 0 so the next tap sends a fresh login.
                                btnSubmit.loadingFailed();
                                ex.printStackTrace();
                                nBasePage.showErrorDialog(IPPayoutMTSend.this, getResources().getString(R.string.common_error));
                                stage = 0;
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (anError.getErrorCode() != 0) {
                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                        }
                        btnSubmit.loadingFailed();
                        nBasePage.showErrorDialog(IPPayoutMTSend.this, getResources().getString(R.string.common_error));
                        // A network failure also resets stage to 0, even if an OTP was being
                        // verified.
                        stage = 0;
                    }
                });
    }

    /**
     * Sends a fetch-customer request with code "IPBPFC" for the given mobile. STCODE 2 is shown as
     * a success message; any other code shows an error and brings back the mobile input layout.
     */
    private void Resendsenderotp(String senderMob) {
        BasePage.showProgressDialog(IPPayoutMTSend.this);
        String CSLXML = sRequestClass.getNTDCustLogin("IPBPFC", senderMob);
        String CSL_SOAPACTION = basePage.soapRequestdata(CSLXML, "IPBP_FetchCustomer");

        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(CSL_SOAPACTION.getBytes())
                .setTag("IPBPFetchCustomer")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {

                        if (!response.isEmpty()) {
                            try {
                                String XMLRESP = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject jsonObj = new JSONObject(XMLRESP);
                                Log.d(TAG, "" + jsonObj);
                                JSONObject mrresp = jsonObj.getJSONObject("MRRESP");
                                int STCODE = mrresp.getInt("STCODE");

                                if (STCODE == 2) {
                                    nBasePage.showSuccessDialog(IPPayoutMTSend.this, mrresp.getString("STMSG"));
                                } else {
                                    btnSubmit.loadingFailed();
                                    nBasePage.showErrorDialog(IPPayoutMTSend.this, mrresp.getString("STMSG"));
                                    senderInputLayout.setVisibility(View.VISIBLE);
                                    senderDetailLayout.setVisibility(View.GONE);
                                    tv_benefeciaryadd.setVisibility(View.GONE);
                                }
                                BasePage.closeProgressDialog();
                            } catch (Exception ex) {
                                btnSubmit.loadingFailed();
                                ex.printStackTrace();
                                nBasePage.showErrorDialog(IPPayoutMTSend.this, getResources().getString(R.string.common_error));
                                stage = 0;
                                BasePage.closeProgressDialog();
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (anError.getErrorCode() != 0) {
                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                        }
                        BasePage.closeProgressDialog();
                        nBasePage.showErrorDialog(IPPayoutMTSend.this, getResources().getString(R.string.common_error));
                        stage = 0;
                    }
                });
    }

    /**
     * Asks the server for the charge on an amount and mode for selectedRecp, including the stored
     * coordinates, then shows a confirmation dialog whose OK button makes the actual transfer.
     */
    private void GetTransactionCharge(String strAmount, int trnMode) {
        try {
            BasePage.showProgressDialog(IPPayoutMTSend.this);
            // The sender mobile comes from the session and the recipient number from selectedRecp.
            // selectRecepient sets selectedRecp, and the form's cancel button clears it.
            String PSXML = sRequestClass.getIPBPTrnCharge("IPBPGTC", strAmount, trnMode, session.getString(IPPayoutSessionManager.PREFS_Sender_Mob_No_KEY, ""),
                    selectedRecp.getRecepientNo(), ResponseString.getLongitude(), ResponseString.getLatitude(), ResponseString.getAccuracy());
            String PS_SOAPACTION = basePage.soapRequestdata(PSXML, "IPBP_GetTransactionCharge");
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(PS_SOAPACTION.getBytes())
                    .setTag("IPBP_GetTransactionCharge")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {

                            if (!response.isEmpty()) {
                                try {
                                    String XMLRESP = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject jsonObj = new JSONObject(XMLRESP);
                                    Log.d(TAG, "" + jsonObj);
                                    JSONObject mrresp = jsonObj.getJSONObject("MRRESP");
                                    int STCODE = mrresp.getInt("STCODE");
                                    // The progress dialog closes before the status is checked, so
                                    // it is gone for both the confirmation dialog and the error
                                    // dialog.
                                    BasePage.closeProgressDialog();

                                    if (STCODE == 0) {
                                        // Labels the mode for display: 1 shows "IMPS", and any
                                        // other value shows "NEFT".
                                        String TrnMode = "NEFT";
                                        if (trnMode == 1) {
                                            TrnMode = "IMPS";
                                        }
                                        TrnCharge = mrresp.getString("STMSG");

                                        // Builds the confirmation text. For an amount of "500" in
                                        // mode 1 with STMSG "5", it ends "Amount : 500\nTrnMode :
                                        // IMPS\nCharge : 5".
                                        String strMsg = "Recpient Name : " + selectedRecp.getRecepientName() +
                                                "\nBank Name : " + selectedRecp.getRecepientBank() + "\nA/c no : " +
                                                selectedRecp.getRecepientAcNo() + "\nMobile No : " + selectedRecp.getRecepientMob()
                                                + "\nAmount : " + strAmount + "\nTrnMode : " + TrnMode +
                                                "\nCharge : " + TrnCharge;
                                        try {
                                            // Reuses the shared error-dialog layout with an
                                            // information icon and a visible cancel button; the
                                            // dialog cannot be dismissed by back press or an
                                            // outside touch.
                                            final Dialog dialog_main_submenu = new Dialog(IPPayoutMTSend.this);
                                            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            dialog_main_submenu.setContentView(com.norvalia.R.layout.toast_error_dialog);
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                                                Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                            TextView txt_msg = dialog_main_submenu.findViewById(com.norvalia.R.id.txt_errormsg);
                                            Button btn_ok = dialog_main_submenu.findViewById(com.norvalia.R.id.btn_ok);
                                            Button btn_cancel = dialog_main_submenu.findViewById(com.norvalia.R.id.btn_cancel);
                                            ImageView img_error_icon = (ImageView) dialog_main_submenu.findViewById(com.norvalia.R.id.error_icon);
                                            img_error_icon.setBackgroundResource(R.drawable.information);

                                            btn_cancel.setVisibility(View.VISIBLE);
                                            txt_msg.setText(strMsg);
                                            // Confirming closes the dialog and makes the transfer
                                            // with the same amount and mode that were quoted.
                                            btn_ok.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog_main_submenu.dismiss();
                                                    FinalNTDMTSend(strAmount, trnMode);
                                                }
                                            });
                                            btn_cancel.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog_main_submenu.dismiss();
                                                }
                                            });


                                            dialog_main_submenu.setCancelable(false);
                                            dialog_main_submenu.show();

                                        } catch (ClassCastException e) {
                                            e.printStackTrace();
                                            showErrorDialog(IPPayoutMTSend.this, getResources().getString(com.norvalia.R.string.error_occured));
                                        }
                                    } else {
                                        nBasePage.showErrorDialog(IPPayoutMTSend.this, mrresp.getString("STMSG"));
                                        // A failed quote empties the stored charge.
                                        TrnCharge = "";
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(IPPayoutMTSend.this, getResources().getString(R.string.common_error));
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            nBasePage.showErrorDialog(IPPayoutMTSend.this, getResources().getString(R.string.common_error));
                        }
                    });
        } catch (Exception ex) {
            // An exception while building the request, such as selectedRecp being null, closes the
            // progress dialog and is only printed.
            BasePage.closeProgressDialog();
            ex.printStackTrace();
        }
    }

    /**
     * Sets up the recipient list. It picks a layout by screen width, creates the adapter and gives
     * it this activity and RecpArrayList, then wires pull-to-refresh to recolour the cards.
     */
    private void initView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view_recycler_view);
        // Screens 1200 dp or wider get three columns, 800 dp or wider get two, and narrower
        // screens get a single list. For example, 1080 px at density 2.625 is 411 dp, which gives
        // a linear list.
        if (getScreenWidthDp() >= 1200) {
            recyclerView.setLayoutManager(new GridLayoutManager(IPPayoutMTSend.this, 3));
        } else {
            if (getScreenWidthDp() >= 800) {
                recyclerView.setLayoutManager(new GridLayoutManager(IPPayoutMTSend.this, 2));
            } else {
                recyclerView.setLayoutManager(new LinearLayoutManager(IPPayoutMTSend.this));
            }
        }
        // A new adapter replaces any earlier one each time a login returns recipients.
        adapter = new IPPayoutRecyclerViewAdapter(IPPayoutMTSend.this);
        recyclerView.setAdapter(adapter);
        adapter.setItems(RecpArrayList);
        // The footer is added and then removed straight away, so the list is left without a
        // footer.
        adapter.addFooter();
        adapter.removeFooter();

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout_recycler_view);
        swipeRefreshLayout.setColorSchemeResources(R.color.google_blue,
                R.color.google_green,
                R.color.google_red,
                R.color.google_yellow);

        // Refresh does not reload data: after 2 seconds it only moves the card colour and stops
        // the spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Reset-then-increment cycles the colour through 1 to 5. Starting from 0,
                        // it gives 1, 2, 3, 4, 5; at 5 the check resets to 0 and the next value is
                        // 1 again.
                        if (cardColor > 4) {
                            cardColor = 0;
                        }
                        adapter.setColor(++cardColor);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });
    }

    /**
     * Sends the transaction request for the confirmed amount and mode. On success it updates the
     * stored balance, commission, outstanding and sender limit, clears the send form and refreshes
     * the home UI.
     */
    private void FinalNTDMTSend(String strAmount, int trnMode) {
        try {

            // If the session's location flag is 1 and any coordinate is missing, this asks for
            // permission or reads the location, then returns without sending. The user must
            // confirm again once coordinates are stored.
            if (session.getInt(IPPayoutSessionManager.PREFS_LOCATION_Enable_KEY, 0) == 1) {
                //location service
                if (ResponseString.getLongitude().isEmpty() || ResponseString.getLatitude().isEmpty()
                        || ResponseString.getAccuracy().isEmpty()) {
                    String[] permissions = new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                    };
                    if (!BasePage.hasPermissions(IPPayoutMTSend.this, permissions)) {
                        ActivityCompat.requestPermissions(IPPayoutMTSend.this, permissions,
                                1);
                    } else {
                        getLocation();
                    }
                    // This early return happens before the progress dialog is shown, so there is
                    // nothing to close.
                    return;
                }
            }

            BasePage.showProgressDialog(IPPayoutMTSend.this);
            String PSXML = sRequestClass.getPSTrnCharge("IPBPTR", strAmount, trnMode,
                    session.getString(IPPayoutSessionManager.PREFS_Sender_Mob_No_KEY, ""),
                    selectedRecp.getRecepientNo(), ResponseString.getLongitude(), ResponseString.getLatitude(),
                    ResponseString.getAccuracy(), limitbk);
            String PS_SOAPACTION = basePage.soapRequestdata(PSXML, "IPBP_TransactionRequest");
            // This request alone gets its own client with three-minute connect, read and write
            // timeouts, since a transfer reply may take longer than the default limits allow.
            OkHttpClient.Builder builder = new OkHttpClient().newBuilder()
                    .connectTimeout(3, TimeUnit.MINUTES)
                    .readTimeout(3, TimeUnit.MINUTES)
                    .writeTimeout(3, TimeUnit.MINUTES);
            OkHttpClient okHttpClient = builder.build();

            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(PS_SOAPACTION.getBytes())
                    .setTag("IPBP_TransactionRequest")
                    .setPriority(Priority.HIGH)
                    .setOkHttpClient(okHttpClient)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {

                            if (!response.isEmpty()) {
                                try {
                                    String XMLRESP = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject jsonObj = new JSONObject(XMLRESP);
                                    JSONObject mrresp = jsonObj.getJSONObject("MRRESP");
                                    int STCODE = mrresp.getInt("STCODE");
                                    BasePage.closeProgressDialog();
                                    // On success the send dialog is dismissed and the reply's
                                    // BALANCE, DISCOUNT and OS are stored through ResponseString's
                                    // setters. The sender limit text is updated from LIMIT.
                                    if (STCODE == 0) {
                                        bottomDialog.dismiss();
                                        nBasePage.showSuccessDialog(IPPayoutMTSend.this, mrresp.getString("STMSG"));
                                        ResponseString.setBal(mrresp.getString("BALANCE"));
                                        ResponseString.setCommision(mrresp.getString("DISCOUNT"));
                                        ResponseString.setOutstanding(mrresp.getString("OS"));
                                        txtSenderLimit.setText(mrresp.getString("LIMIT"));
                                        summaryRecpName.setText("");
                                        summaryRecpAcNo.setText("");
                                        // Resetting to IMPS with empty fields matches what the
                                        // cancel button does, so the next opened form starts
                                        // clean.
                                        rb_imps.setChecked(true);
                                        bd_amount.setText(""); // No amount
                                        bd_smspin.setText(""); // No Smspin
                                        // Lets the home screen pick up the new balance values just
                                        // stored.
                                        BasePage.updateHomeUI(IPPayoutMTSend.this);
                                    } else {
                                        nBasePage.showErrorDialog(IPPayoutMTSend.this, mrresp.getString("STMSG"));
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(IPPayoutMTSend.this, getResources().getString(R.string.common_error));
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            nBasePage.showErrorDialog(IPPayoutMTSend.this, getResources().getString(R.string.common_error));
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
            BasePage.closeProgressDialog();
            nBasePage.showErrorDialog(IPPayoutMTSend.this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Registers this activity for GPS and network updates and copies any last known fix into
     * latitude, longitude, accurcy and the ResponseString coordinate strings. If GPS is off, it
     * shows the settings prompt and registers nothing, not even the network provider. Exceptions,
     * such as a SecurityException when permission is missing, are printed and the current location
     * field is returned.
     */
    @SuppressLint("MissingPermission")
    public Location getLocation() {
        try {
            locationManager = (LocationManager) this
                    .getSystemService(LOCATION_SERVICE);

            // getting GPS status
            isGPSEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            isNetworkEnabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // Network location is only tried when GPS is enabled, since this branch covers both
            // providers.
            if (!isGPSEnabled) {
                // GPS is off, ask the user to enable it
                showSettingsAlert();
            } else {
                this.canGetLocation = true;
                // First get location from GPS Provider
                if (isGPSEnabled) {
                    // GPS updates are registered only while no fix is held yet, so repeated calls
                    // do not add GPS registrations after the first fix.
                    if (location == null) {
                        locationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER,
                                MIN_TIME_BW_UPDATES,
                                MIN_DISTANCE_CHANGE_FOR_UPDATES, this);

                        Log.d("GPS Enabled", "GPS Enabled");
                        if (locationManager != null) {
                            location = locationManager
                                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (location != null) {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                                accurcy = location.getAccuracy();
                                ResponseString.setLongitude(String.valueOf(longitude));
                                ResponseString.setLatitude(String.valueOf(latitude));
                                ResponseString.setAccuracy(String.valueOf(accurcy));
                            }
                        }
                    }
                }

                // if Location Enabled Get lat/long using Network
                if (isNetworkEnabled) {
                    // The network provider is registered and read on each call with GPS on. A last
                    // known network fix overwrites the GPS values just stored, so network values
                    // win when both exist.
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, this);

                    Log.d("Network", "Network");
                    if (locationManager != null) {
                        location = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                            accurcy = location.getAccuracy();
                            ResponseString.setLongitude(String.valueOf(longitude));
                            ResponseString.setLatitude(String.valueOf(latitude));
                            ResponseString.setAccuracy(String.valueOf(accurcy));
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // May return null when neither provider has a last known fix; onLocationChanged fills the
        // values when an update arrives.
        return location;
    }

    /**
     * Removes this activity's location updates; onDestroy calls it so updates do not continue
     * after the screen is gone.
     */
    public void stopUsingGPS() {
        if (locationManager != null) {
            locationManager.removeUpdates(IPPayoutMTSend.this);
        }
    }

    /**
     * Function for location variables
     */

    public double getLatitude() {
        // Refreshes latitude from the held fix if there is one, otherwise returns the last stored
        // value, which is 0.0 before any fix.
        if (location != null) {
            latitude = location.getLatitude();
        }

        // return latitude
        return latitude;
    }

    /**
     * Function for location variables
     */

    public double getLongitude() {
        // Same as getLatitude, for longitude.
        if (location != null) {
            longitude = location.getLongitude();
        }

        // return longitude
        return longitude;
    }

    /**
     * True once getLocation has found GPS enabled; nothing in this class sets it back to false.
     */
    public boolean canGetLocation() {
        return this.canGetLocation;
    }

    /**
     * Offers to open the system location settings. Enabling GPS there does not fetch a location by
     * itself; the next getLocation call does.
     */
    public void showSettingsAlert() {
        // initialise dialog object
        AlertDialog.Builder aDialog = new AlertDialog.Builder(this);
        aDialog.setTitle("GPS settings");
        aDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");

        aDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Activity transfer to settings
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                IPPayoutMTSend.this.startActivity(intent);
            }
        });

        aDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        aDialog.show();
    }

    /**
     * Each update overwrites both the fields and the shared coordinate strings, so later charge
     * and transaction requests send the newest fix.
     */
    @Override
    public void onLocationChanged(@NonNull Location location) {
        longitude = location.getLongitude();
        // getting latitude value
        latitude = location.getLatitude();
        accurcy = location.getAccuracy();
        ResponseString.setLongitude(String.valueOf(longitude));
        ResponseString.setLatitude(String.valueOf(latitude));
        ResponseString.setAccuracy(String.valueOf(accurcy));
    }

    /**
     * These overrides pass straight to the LocationListener default methods and add no behaviour.
     */
    @Override
    public void onLocationChanged(@NonNull List<Location> locations) {
        LocationListener.super.onLocationChanged(locations);
    }

    @Override
    public void onFlushComplete(int requestCode) {
        LocationListener.super.onFlushComplete(requestCode);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        LocationListener.super.onStatusChanged(provider, status, extras);
    }

    @Override
    public void onProviderEnabled(@NonNull String provider) {
        LocationListener.super.onProviderEnabled(provider);
    }

    @Override
    public void onProviderDisabled(@NonNull String provider) {
        LocationListener.super.onProviderDisabled(provider);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    /**
     * Inflates the add-recipient menu and hides every item until a sender is logged in, because
     * adding a recipient needs a sender.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.npp_add_menu, menu);
        if (isHideMenu) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                item.setVisible(false);
            }
        }
        return true;
    }

    /**
     * The menu item opens the same add-recipient screen as the on-screen link, with the same
     * request code, so both end in onActivityResult.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_add_beneficiary) {
            Intent AddRecpIntent = new Intent(IPPayoutMTSend.this, IPPayoutAddRecipient.class);
            startActivityForResult(AddRecpIntent, Constants.add_recepient_code);
        }
        return true;
    }

    /**
     * When a recipient was added, the list is emptied and the sender logged in again to fetch the
     * full updated list, because CustomerLogin appends rather than replaces.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.add_recepient_code) {
            if (resultCode == Activity.RESULT_OK) {
                RecpArrayList.clear();
                CustomerLogin(editSenderMobile.getText().toString());
            }
        }
    }

    /**
     * Called through IPPayoutonSendListener when a recipient is chosen. It sets up the mode radios
     * from the session's IMPS and NEFT flags, stores the recipient and opens the send form.
     */
    @Override
    public void selectRecepient(IPPayoutRecepientDetailGeSe selectedRecp) {
        if (session.getInt(IPPayoutSessionManager.PREFS_NEFT_Status_KEY, 0) == 0 &&
                session.getInt(IPPayoutSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
            rb_imps.setChecked(false);
            rb_neft.setChecked(false);
            nBasePage.showErrorDialog(IPPayoutMTSend.this, "Temporary Services Not Available");
            return;
        }
        // A mode whose flag is 0 is hidden, so the user can only choose a mode the session marks
        // as available.
        if (session.getInt(IPPayoutSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
            rb_imps.setVisibility(View.GONE);
        } else {
            rb_imps.setVisibility(View.VISIBLE);
        }

        if (session.getInt(IPPayoutSessionManager.PREFS_NEFT_Status_KEY, 0) == 0) {
            rb_neft.setVisibility(View.GONE);
        } else {
            rb_neft.setVisibility(View.VISIBLE);
        }

        // Default selection: with NEFT off, IMPS is checked; with NEFT on and IMPS off, NEFT is
        // checked; with both on, IMPS is checked. The case of both being off returned earlier.
        if (session.getInt(IPPayoutSessionManager.PREFS_NEFT_Status_KEY, 0) == 0) {
            rb_imps.setChecked(true);
        } else {
            if (session.getInt(IPPayoutSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
                rb_neft.setChecked(true);
            } else {
                rb_imps.setChecked(true);
            }
        }

        // Stored for GetTransactionCharge and FinalNTDMTSend, which read the recipient number and
        // display fields from it.
        this.selectedRecp = selectedRecp;
        summaryRecpName.setText(this.selectedRecp.getRecepientName() + " - " + this.selectedRecp.getRecepientMob());
        summaryRecpAcNo.setText(this.selectedRecp.getRecepientBank() + " - " + this.selectedRecp.getRecepientAcNo());

        // A new dialog wraps the same send-form view on each selection.
        bottomDialog = new BottomDialog.Builder(this)
                .setTitle(getResources().getString(R.string.PS_send_money))
                .setIcon(CommonSettingGeSe.getAppIcon())
                .setCancelable(false)
                .setCustomView(customView)
                .build();
        bottomDialog.show();
    }

    /**
     * Called through IPPayoutonSendListener with a recipient list. A non-empty list is copied into
     * the master list, so the search filter sees it too, and handed to the adapter. An empty or
     * null list hides the list view.
     */
    @Override
    public void verifyRecepient(ArrayList<IPPayoutRecepientDetailGeSe> RecpArrayList) {
        nBasePage.showSuccessDialog(IPPayoutMTSend.this, "Beneficiary Added Successfully");
        if (RecpArrayList != null && RecpArrayList.size() > 0) {
            this.RecpArrayList.clear();
            this.RecpArrayList.addAll(RecpArrayList);
            adapter.removeItems();
            adapter.setItems(this.RecpArrayList);
        } else {
            txtNoRecp.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Called through IPPayoutonSendListener after a delete request. Status 1 means an OTP is
     * required, so the shared OTP dialog opens in delete mode; any other status is treated as done
     * and the list from the argument is shown. recpNo is stored first because the OTP submit and
     * resend requests send it.
     */
    @Override
    public void deleteRecepient(String recpNo, int Status, String OTP, ArrayList<IPPayoutRecepientDetailGeSe> RecpArrayList) {
        try {
            deleteRecpNo = recpNo;
            // OTPType 2 is not checked by name anywhere: the OTP submit and resend handlers test
            // for 1 and treat every other value as a deletion.
            if (Status == 1) {
                OTPType = 2;
                bd_db_sendOTP.setText("");
                btmOTPDialog = new BottomDialog.Builder(IPPayoutMTSend.this)
                        .setTitle("Delete Beneficiary OTP")
                        .setIcon(CommonSettingGeSe.getAppIcon())
                        .setCancelable(false)
                        .setCustomView(otpCustomView)
                        .build();
                btmOTPDialog.show();
            } else {
                // A non-empty list replaces the master list; an empty one leaves it unchanged but
                // hides the list view.
                OTPType = 0;
                nBasePage.showSuccessDialog(IPPayoutMTSend.this, "Beneficiary Deleted Successfully");
                if (RecpArrayList != null && RecpArrayList.size() > 0) {
                    this.RecpArrayList.clear();
                    this.RecpArrayList.addAll(RecpArrayList);
                    adapter.removeItems();
                    adapter.setItems(this.RecpArrayList);
                } else {
                    txtNoRecp.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Converts the screen width from pixels to density-independent pixels, truncated. For example,
     * 1600 px at density 2.0 is 800 dp.
     */
    int getScreenWidthDp() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return (int) (displayMetrics.widthPixels / displayMetrics.density);
    }

    /**
     * Forwards the result to the superclass only; coordinates are gathered by the next getLocation
     * call made by one of the location checks.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Stops location updates before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        stopUsingGPS();
        super.onDestroy();
    }

    /**
     * Static fields, so the last picked date is shared by every instance of this activity.
     */
    private static int birthDay;
    private static int birthMonth;
    private static int birthYear;
    String date;
    Location location;           // location
    double latitude;            // latitude
    double longitude;           // longitude
    double accurcy;            // accuracy
    protected LocationManager locationManager;
    Calendar cal;
    EditText etSearch;

    /**
     * Only the start of the picked range is used. monthOfYear is zero-based, hence the +1: year
     * 1990, month 4, day 7 gives "7/5/1990".
     */
    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        birthDay = dayOfMonth;
        birthMonth = monthOfYear + 1;
        birthYear = year;
        date = birthDay + "/" + birthMonth + "/" + birthYear;
        bd_dateFromEdit.setText(date);
    }

    /**
     * Shows a server error for an unknown sender; OK opens the registration form with the mobile
     * number prefilled. The dialog cannot be dismissed by back press or an outside touch, so OK is
     * the way out.
     */
    private void showErrorDialogsend(Context context, String errorMsg, String strSenderMob) {
        try {
            final Dialog dialog_main_submenu = new Dialog(context);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(com.norvalia.R.layout.toast_error_dialog);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView txt_msg = dialog_main_submenu.findViewById(com.norvalia.R.id.txt_errormsg);
            Button btn_ok = dialog_main_submenu.findViewById(com.norvalia.R.id.btn_ok);
            Button btn_cancel = dialog_main_submenu.findViewById(com.norvalia.R.id.btn_cancel);
            ImageView img_error_icon = (ImageView) dialog_main_submenu.findViewById(com.norvalia.R.id.error_icon);
            img_error_icon.setBackgroundResource(R.drawable.error);

            txt_msg.setText(errorMsg);
            // A new BottomDialog is built around the same registration view each time.
            // bdRegistration must be set here before the enrolment reply or the form's cancel
            // button dismisses it.
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                    bd_sendMob.setText(strSenderMob);
                    bdRegistration = new BottomDialog.Builder(IPPayoutMTSend.this)
                            .setTitle(getResources().getString(R.string.npp_registration))
                            .setIcon(CommonSettingGeSe.getAppIcon())
                            .setCancelable(false)
                            .setCustomView(registrationCustomView)
                            .build();
                    bdRegistration.show();
                }
            });

            dialog_main_submenu.setCancelable(false);
            dialog_main_submenu.show();

        } catch (ClassCastException e) {
            e.printStackTrace();
            BasePage.toastValidationMessage(context, context.getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
        }
    }


    /**
     * Shows the enrolment success message; OK puts the mobile into the main field and logs the new
     * sender in with the loading animation running.
     */
    private void showSuccessDialogsend(Context context, String errorMsg, String strSenderMob) {
        try {
            final Dialog dialog_main_submenu = new Dialog(context);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(com.norvalia.R.layout.toast_error_dialog);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView txt_msg = dialog_main_submenu.findViewById(com.norvalia.R.id.txt_errormsg);
            Button btn_ok = dialog_main_submenu.findViewById(com.norvalia.R.id.btn_ok);
            Button btn_cancel = dialog_main_submenu.findViewById(com.norvalia.R.id.btn_cancel);
            ImageView img_error_icon = (ImageView) dialog_main_submenu.findViewById(com.norvalia.R.id.error_icon);
            img_error_icon.setBackgroundResource(R.drawable.success);

            txt_msg.setText(errorMsg);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Login starts before the registration dialog is dismissed; the order does not
                    // matter because CustomerLogin replies asynchronously.
                    dialog_main_submenu.dismiss();
                    btnSubmit.startLoading();
                    editSenderMobile.setText(strSenderMob);
                    CustomerLogin(strSenderMob);
                    bdRegistration.dismiss();
                }
            });

            dialog_main_submenu.setCancelable(false);
            dialog_main_submenu.show();

        } catch (ClassCastException e) {
            e.printStackTrace();
            BasePage.toastValidationMessage(context, context.getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
        }
    }

    // bottom dialog views and state
    private BottomDialog bdRegistration;
    /**
     * The registration, send-form and OTP bodies are inflated once in onCreate and reused; each
     * show wraps them in a newly built BottomDialog.
     */
    private View registrationCustomView;
    /**
     * Current send-money dialog, built in selectRecepient and dismissed by cancel or a successful
     * transfer.
     */
    private BottomDialog bottomDialog;
    /**
     * Current OTP dialog, built for either enrolment or deletion, and dismissed by cancel or a
     * successful OTP submit.
     */
    private BottomDialog btmOTPDialog;
    private View customView;
    private View otpCustomView;
    /**
     * Recipient number awaiting a delete OTP, set by deleteRecepient and sent by the OTP submit
     * and resend handlers.
     */
    private String deleteRecpNo;
    private TextInputEditText bd_db_sendOTP;
    private TextView bd_db_txtResendOTP;
    TextInputLayout txt_mobno, txt_otp, text_senderOTP;
    TextView tv_benefeciaryadd, txtSenderResendOTP;
    private TextInputEditText bd_sendMob, bd_sendFName, bd_sendLName, bd_sendAddress1, bd_sendAddress2, bd_sendAddress3, bd_sendPincode, bd_sendCity, bd_amount, bd_smspin,
            bd_otp;
    private Spinner bd_sendState;
    private TextView summaryRecpName;
    private TextView summaryRecpAcNo;
    private TextView bd_resend;
    private TextView bd_dateFromEdit;
    private RadioButton rb_neft;
    private RadioButton rb_imps;
    /**
     * Recipient chosen for the send in progress; null until selectRecepient runs and again after
     * cancel.
     */
    private IPPayoutRecepientDetailGeSe selectedRecp;
    private IPPayoutBasePage nBasePage;
    private ArrayList<StateData> stateArray;
    /**
     * Purpose of the shared OTP dialog: 1 is customer verification after enrolment, 2 is deleting
     * a recipient, and 0 is none. Submit and resend only distinguish 1 from all other values.
     */
    private int OTPType = 0;

    /**
     * Both branches leave for the home activity, loaded by class name, clearing activities above
     * it and passing "service" as its backpage extra, then finish this screen.
     */
    @Override
    public void onBackPressed() {
        // The "Homepage" case and the other case differ only in the slide animation, which is
        // added when the caller was something other than the home page.
        if (backpage.equals("Homepage")) {
            Intent intent;
            try {
                intent = new Intent(IPPayoutMTSend.this, Class.forName("com.selmelio.Activity.HomePage"));
                intent.putExtra("backpage", "service");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } catch (ClassNotFoundException e) {
                // A missing home activity class is rethrown unchecked, so the failure is not
                // silently swallowed during back navigation.
                throw new RuntimeException(e);
            }

        } else {
            Intent intent;
            try {
                intent = new Intent(IPPayoutMTSend.this, Class.forName("com.selmelio.Activity.HomePage"));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("backpage", "service");
                startActivity(intent);
                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                finish();
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }
    }

}
