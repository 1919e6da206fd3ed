/*
 * Lets a user log in a sender by mobile number, list that sender's beneficiaries, and send money
 * to one of them through a SOAP service at DMRService.asmx. The submit button calls CustomerLogin,
 * which stores the sender in the session, fills RecpArrayList and builds the list in initView.
 * Tapping a beneficiary reaches selectRecepient through the adapter listener, which opens a bottom
 * dialog built on the shared customView. Its send button validates the input, GetTransactionCharge
 * fetches the charge and shows a confirmation, and its OK button calls FinalNTDMTSend. Each
 * request reads coordinates from ResponseString, which getLocation and onLocationChanged keep
 * filled.
 */
package com.solritra.easebuzzdmr;

import android.Manifest;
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
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.sRequestClass;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.solritra.easebuzzdmr.Beans.EBDBeneficiaryGeSe;
import com.solritra.easebuzzdmr.Interface.EBPayoutonSendListener;
import com.solritra.easebuzzdmr.adapter.EBDRecyclerViewAdapterNew;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the adapter callbacks (selectRecepient, verifyRecepient, deleteRecepient) and
 * LocationListener. Because of the second, the updates registered in getLocation are delivered
 * straight to this activity and stopped in onDestroy.
 */
public class EBDMTSendNew extends EBDBasePage implements EBPayoutonSendListener , LocationListener {

    private String TAG = EBDMTSendNew.class.getSimpleName();
    /**
     * Shows a loading state from the submit click until CustomerLogin's response or error callback
     * calls loadingSuccessful or loadingFailed.
     */
    private LoadingButton btnSubmit;

    private TextInputEditText editSenderMobile;
    TextInputLayout txt_mobno;
    /**
     * Created in initView only after a login returns at least one beneficiary, so it stays null
     * until then. verifyRecepient and deleteRecepient use it directly.
     */
    private EBDRecyclerViewAdapterNew adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout senderDetailLayout, senderInputLayout;
    /**
     * The list backing the adapter, and the list selectRecepient indexes by position.
     * CustomerLogin only appends to it. It is cleared only in onActivityResult, verifyRecepient
     * and deleteRecepient.
     */
    private ArrayList<EBDBeneficiaryGeSe> RecpArrayList;
    private TextView txtSenderName, txtSenderMob;
    private TextView txtSenderResendOTP;
    private TextView txtNoRecp;
    /**
     * Set by selectRecepient and cleared by the dialog's close button. GetTransactionCharge and
     * FinalNTDMTSend read it, so they need a beneficiary to have been selected first.
     */
    private EBDBeneficiaryGeSe selectedRecp;

    TextView tv_benefeciaryadd;


    /**
     * Holds the logged-in sender details. The charge and transfer requests read the sender mobile
     * from it, and the mode checks read its IMPS and NEFT status keys, with 0 meaning off.
     */
    private EBDSessionManager session;
    private EBDBasePage nBasePage;

    //  BottomDialog Components
    private BottomDialog bottomDialog;
    /**
     * Inflated once in onCreate and reused as the content of each new BottomDialog, so the amount,
     * pin and radio fields keep their values between openings until they are cleared.
     */
    private View customView;
    private TextInputEditText bd_amount, bd_smspin;
    private RadioButton rb_neft, rb_imps;


    private TextView summaryRecpName;
    private TextView summaryRecpAcNo;
    private BasePage basePage;
    /**
     * The STMSG text of a successful charge response, shown as "Charge" in the confirmation text.
     * It is reset to "" when the charge request returns a non-zero STCODE.
     */
    private String TrnCharge = "";
    /**
     * Pull-to-refresh cycles this through 1 to 5. A value above 4 is reset to 0 before the
     * pre-increment, so the sequence is 1, 2, 3, 4, 5, 1, and so on.
     */
    private int cardColor = 0;
    /**
     * Stays true until a login succeeds. While it is true, onCreateOptionsMenu hides every menu
     * item, so a beneficiary can't be added before a sender exists.
     */
    private boolean isHideMenu = true;

    /**
     * Binds the views, tries to obtain a location if none is stored yet, and prepares the bottom
     * dialog's content and buttons once for the activity's lifetime.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ebd_mt_sendmoneynew);

        ImageView img_backarrow = (ImageView) findViewById(R.id.img_backarrow);
        img_backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EBDMTSendNew.this.onBackPressed();
            }
        });


        btnSubmit = findViewById(R.id.btnSubmit);
        tv_benefeciaryadd=findViewById(R.id.tv_benefeciaryadd);

        txt_mobno=findViewById(R.id.txt_mobno);

        editSenderMobile = findViewById(R.id.senderMob);

        senderInputLayout = findViewById(R.id.senderInputLayout);
        senderDetailLayout = findViewById(R.id.senderDetailLayout);

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout_recycler_view);

        txtSenderName = findViewById(R.id.sender_name);
        txtSenderMob = findViewById(R.id.sender_mobile);

        txtNoRecp = findViewById(R.id.nofound);
        txtSenderResendOTP = findViewById(R.id.resendOTPTxt);

        basePage = new BasePage();
        session = new EBDSessionManager(this);

        RecpArrayList = new ArrayList<>();
        nBasePage = new EBDBasePage();


        // Runs only when any of the three stored coordinates is empty. Without permission it asks
        // for it; otherwise it reads a location now. onRequestPermissionsResult only calls super,
        // so after a grant the next copy of this check, before a charge, after a login or before a
        // transfer, is what calls getLocation.
        if (ResponseString.getLongitude().isEmpty() || ResponseString.getLatitude().isEmpty() || ResponseString.getAccuracy().isEmpty()) {
            String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            // The request code is not checked anywhere in this class.
            int permsRequestCode = 1;
            if (!BasePage.hasPermissions(EBDMTSendNew.this, perms))
                ActivityCompat.requestPermissions(EBDMTSendNew.this, perms, permsRequestCode);
            else {
                getLocation();
            }
        }

        // Opens the add-beneficiary screen for a result. When it returns RESULT_OK,
        // onActivityResult reloads the sender and their list.
        tv_benefeciaryadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(EBDMTSendNew.this, EBDAddRecipient.class);
                startActivityForResult(intent, Constants.add_recepient_code);
            }
        });


        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty mobile shows an error and sends nothing. Otherwise the button enters
                // its loading state before the asynchronous login starts.
                String senderMobile = editSenderMobile.getText().toString();
                if (senderMobile.isEmpty() || senderMobile.equals("")) {
                    nBasePage.showErrorDialog(EBDMTSendNew.this, "Kindly Provide Sender Mobile No.");
                } else {
                    btnSubmit.startLoading();
                    CustomerLogin(senderMobile);
                }
            }
        });


        // If any inflation or lookup here throws, the generic error dialog is shown and the dialog
        // fields stay null.
        try {
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent; the view is attached when it is passed to a BottomDialog in
            // selectRecepient.
            customView = inflater.inflate(R.layout.ebpayout_send_detail_custom_view, null);

            final Button btn_close = customView.findViewById(R.id.bottomDialog_cancel);
            final Button btn_send = customView.findViewById(R.id.bottomDialog_send);

            bd_amount = customView.findViewById(R.id.send_amount);
            bd_smspin = customView.findViewById(R.id.smsPin);

            rb_neft = customView.findViewById(R.id.radioNEFT);
            rb_imps = customView.findViewById(R.id.radioIMPS);


            summaryRecpName = customView.findViewById(R.id.summary_recepient_name);
            summaryRecpAcNo = customView.findViewById(R.id.summary_recepient_acno);


            btn_send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The checks run in order: both modes off, empty amount, then an SMS pin that
                    // must equal the one held in ResponseString. Only when all pass is the charge
                    // requested.
                    if (session.getInt(EBDSessionManager.PREFS_NEFT_Status_KEY, 0) == 0 && session.getInt(EBDSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
                        nBasePage.showErrorDialog(EBDMTSendNew.this, "Temporary Services Not Available");
                    } else {


                    String trnAmt = bd_amount.getText().toString();
                    String smsPin = bd_smspin.getText().toString();

                    if (trnAmt.length() <= 0) {
                        nBasePage.showErrorDialog(EBDMTSendNew.this, "Kindly Enter Amount");
                    } else if (!smsPin.equals(ResponseString.getSmspwd())) {
                        nBasePage.showErrorDialog(EBDMTSendNew.this, "Kindly Check SMS Pin");
                    } else {

                            // A checked IMPS radio gives mode 1, shown as "IMPS" in the
                            // confirmation. Anything else gives 2, shown as "NEFT". The same
                            // number is sent as CHNL in the transfer.
                            int trnMode = rb_imps.isChecked() ? 1 : 2;

                            // GetTransactionCharge below runs whether or not this produced a
                            // location, so the request carries whatever coordinates ResponseString
                            // holds at that moment, which may be empty.
                            if (ResponseString.getLongitude().isEmpty() || ResponseString.getLatitude().isEmpty() || ResponseString.getAccuracy().isEmpty()) {
                                String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                                int permsRequestCode = 1;
                                if (!BasePage.hasPermissions(EBDMTSendNew.this, perms))
                                    ActivityCompat.requestPermissions(EBDMTSendNew.this, perms, permsRequestCode);
                                else {
                                    getLocation();
                                }
                            }

                            GetTransactionCharge(trnAmt, trnMode);

                        }

                    }

                }
            });

            btn_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the selection and dialog fields and restores IMPS as the default, so
                    // the next beneficiary starts from a blank form.
                    selectedRecp = null;
                    bd_amount.setText("");
                    bd_smspin.setText("");
                    summaryRecpName.setText("");
                    summaryRecpAcNo.setText("");
                    rb_imps.setChecked(true);
                    bottomDialog.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            nBasePage.showErrorDialog(EBDMTSendNew.this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Wraps the login payload in a SOAP envelope through BasePage.soapRequestdata and posts it.
     * The reply drives the whole screen state: sender details, beneficiary list, menu visibility
     * and which layout is shown.
     */
    private void CustomerLogin(String senderMobile) {
        String datasend = BasePage.soapRequestdata(sRequestClass.getNTDCustLogin("EBCL", senderMobile), "EB_CustomerLogin");

        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(datasend.getBytes()) // posting bytes
                .setTag("EB_CustomerLogin")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body is ignored, so nothing on screen changes.
                        if (!response.isEmpty()) {
                            try {
                                // The JSON sits inside the SOAP text. Taking the text from the
                                // first "{" to the last "}" keeps the outermost object; for
                                // example "<r>{"MRRESP":{}}</r>" yields "{"MRRESP":{}}". With no
                                // brace at all, substring(-1, 0) throws and the catch shows the
                                // generic error.
                                int start = response.indexOf("{");
                                int end = response.lastIndexOf("}");
                                JSONObject resp = new JSONObject(response.substring(start, end + 1));
                                Log.d(TAG, "" + resp);
                                JSONObject data = resp.getJSONObject("MRRESP");
                                // STCODE 0 is the only success path. Here STMSG is an object of
                                // sender fields, whereas on failure it is read as a message
                                // string.
                                if (data.getInt("STCODE") == 0) {

                                    btnSubmit.loadingSuccessful();
                                    // Hides the keyboard from whichever view holds focus, if any,
                                    // since the mobile field is hidden next.
                                    View view = EBDMTSendNew.this.getCurrentFocus();
                                    if (view != null) {
                                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                    }


                                    JSONObject StMessage = data.getJSONObject("STMSG");

                                    // Stores the sender fields in the session. The getInt and
                                    // getString calls throw if a key is missing, which lands in
                                    // the catch and the generic error.
                                    session.setSenderDetail(StMessage.getString("CMNO")
                                            , StMessage.getString("CNM")
                                            , StMessage.getInt("IMPS")
                                            , StMessage.getInt("NEFT")
                                            , StMessage.getString("RVC")
                                    );

                                    txtSenderName.setText(StMessage.getString("CNM"));
                                    txtSenderMob.setText(StMessage.getString("CMNO"));

                                    // RECP may be missing, a single object or an array. Both
                                    // present shapes become the same bean with apistatus 0. When
                                    // RECP is missing, the list-visibility block below is skipped
                                    // entirely.
                                    if (StMessage.has("RECP")) {

                                        Object recp = StMessage.get("RECP");

                                        if (recp instanceof JSONArray) {

                                            // Each array entry must carry all eight keys. A
                                            // missing one throws partway through, leaving the
                                            // entries already added in RecpArrayList.
                                            JSONArray RecpArray = StMessage.getJSONArray("RECP");

                                            for (int i = 0; i < RecpArray.length(); i++) {
                                                JSONObject recepient = RecpArray.getJSONObject(i);
                                                EBDBeneficiaryGeSe beneficiary = new EBDBeneficiaryGeSe();
                                                beneficiary.setBeneficiaryNo(recepient.getString("BNO"));
                                                beneficiary.setBeneficiaryID(recepient.getString("BID"));
                                                beneficiary.setAccountNM(recepient.getString("NAME"));
                                                beneficiary.setBeneficiaryMob(recepient.getString("MOBNO"));
                                                beneficiary.setBankName(recepient.getString("BKNM"));
                                                beneficiary.setMasterIFSC(recepient.getString("IFSC"));
                                                beneficiary.setAccountno(recepient.getString("ACCNO"));
                                                beneficiary.setBankid(recepient.getString("BKID"));
                                                beneficiary.setApistatus(0);

                                                RecpArrayList.add(beneficiary);
                                            }

                                        } else if (recp instanceof JSONObject) {

                                            // A lone beneficiary is parsed the same way as one
                                            // array element.
                                            JSONObject recepient = StMessage.getJSONObject("RECP");
                                            EBDBeneficiaryGeSe beneficiary = new EBDBeneficiaryGeSe();
                                            beneficiary.setBeneficiaryNo(recepient.getString("BNO"));
                                            beneficiary.setBeneficiaryID(recepient.getString("BID"));
                                            beneficiary.setAccountNM(recepient.getString("NAME"));
                                            beneficiary.setBeneficiaryMob(recepient.getString("MOBNO"));
                                            beneficiary.setBankName(recepient.getString("BKNM"));
                                            beneficiary.setMasterIFSC(recepient.getString("IFSC"));
                                            beneficiary.setBankid(recepient.getString("BKID"));
                                            beneficiary.setAccountno(recepient.getString("ACCNO"));
                                            beneficiary.setApistatus(0);
                                            RecpArrayList.add(beneficiary);
                                        }

                                        // RecpArrayList is always non-null after onCreate, so the
                                        // size decides the outcome. initView runs on each
                                        // non-empty load and builds a fresh adapter.
                                        if (RecpArrayList != null && RecpArrayList.size() > 0) {
                                            txtNoRecp.setVisibility(View.GONE);
                                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                                            initView();
                                        } else {
                                            txtNoRecp.setVisibility(View.VISIBLE);
                                            swipeRefreshLayout.setVisibility(View.GONE);
                                        }

                                    }
                                    // invalidateOptionsMenu makes onCreateOptionsMenu run again,
                                    // now with isHideMenu false, so the add-beneficiary item
                                    // appears.
                                    isHideMenu = false;
                                    invalidateOptionsMenu();

                                    senderInputLayout.setVisibility(View.GONE);
                                    senderDetailLayout.setVisibility(View.VISIBLE);
                                    tv_benefeciaryadd.setVisibility(View.VISIBLE);

                                    if (ResponseString.getLongitude().isEmpty() || ResponseString.getLatitude().isEmpty() || ResponseString.getAccuracy().isEmpty()) {
                                        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                                        int permsRequestCode = 1;
                                        if (!BasePage.hasPermissions(EBDMTSendNew.this, perms))
                                            ActivityCompat.requestPermissions(EBDMTSendNew.this, perms, permsRequestCode);
                                        else {
                                            getLocation();
                                        }
                                    }
                                } else {
                                    // On failure the input layout is shown again, so the user can
                                    // correct the mobile number and retry.
                                    btnSubmit.loadingFailed();
                                    nBasePage.showErrorDialog(EBDMTSendNew.this, data.getString("STMSG"));
                                    senderInputLayout.setVisibility(View.VISIBLE);
                                    senderDetailLayout.setVisibility(View.GONE);
                                    tv_benefeciaryadd.setVisibility(View.GONE);

                                }
                            } catch (Exception e) {
                                btnSubmit.loadingFailed();
                                e.printStackTrace();
                                nBasePage.showErrorDialog(EBDMTSendNew.this, getResources().getString(R.string.common_error));
                            }
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // A non-zero code is logged with its body and detail. Otherwise only the
                        // detail is logged. Either way the button fails and the generic error is
                        // shown.
                        if (error.getErrorCode() != 0) {
                            Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                            Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                        }

                        btnSubmit.loadingFailed();
                        nBasePage.showErrorDialog(EBDMTSendNew.this, getResources().getString(R.string.common_error));
                    }
                });
    }

    /**
     * Sends the amount, mode, session sender, selected beneficiary number and stored coordinates.
     * On success it asks the user to confirm before any transfer. If building the request throws,
     * for example because no beneficiary is selected, the outer catch only closes the progress
     * dialog and prints the trace.
     */
    private void GetTransactionCharge(String trnAmt, int trnMode) {
        try {
            BasePage.showProgressDialog(this);
            String datasend = BasePage.soapRequestdata(sRequestClass.getIPBPTrnCharge("EBGTC",
                    trnAmt, trnMode,
                    session.getString(EBDSessionManager.PREFS_Sender_Mob_No_KEY, ""),
                    selectedRecp.getBeneficiaryNo(),


                    ResponseString.getLongitude(),
                    ResponseString.getLatitude(),
                    ResponseString.getAccuracy()
                    ), "EB_GetTransactionCharge");

            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(datasend.getBytes()) // posting bytes
                    .setTag("EB_GetTransactionCharge")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    int start = response.indexOf("{");
                                    int end = response.lastIndexOf("}");
                                    JSONObject resp = new JSONObject(response.substring(start, end + 1));
                                    Log.d(TAG, "" + resp);
                                    JSONObject data = resp.getJSONObject("MRRESP");
                                    // STCODE is read before the progress dialog closes, so a parse
                                    // failure reaches the catch, which also closes it.
                                    int stcode = data.getInt("STCODE");
                                    BasePage.closeProgressDialog();
                                    if (stcode == 0) {
                                        String TrnMode = trnMode == 1 ? "IMPS" : "NEFT";
                                        TrnCharge = data.getString("STMSG");

                                        // Collects the beneficiary details, amount, mode label and
                                        // server charge into the confirmation text.
                                        String senderMsg = "Recpient Name : " + selectedRecp.getAccountNM() + "\n" + "Bank Name : " + selectedRecp.getBankName() + "\n" + "A/c no : " + selectedRecp.getAccountno() + "\n" + "Mobile No : " +
                                                selectedRecp.getBeneficiaryMob() + "\n" + "Amount : " + trnAmt + "\n" + "TrnMode : " + TrnMode + "\n" + "Charge : " + TrnCharge;

                                        try {
                                            // Reuses the library's error-dialog layout with an
                                            // information icon and a visible cancel button. It is
                                            // not cancelable, so only OK, which starts the
                                            // transfer with the same amount and mode, or Cancel
                                            // closes it.
                                            final Dialog dialog_main_submenu = new Dialog(EBDMTSendNew.this);
                                            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            dialog_main_submenu.setContentView(com.norvalia.R.layout.toast_error_dialog);
                                            // Makes the window background transparent, so only the
                                            // layout's own shape shows.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                                Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                            }
                                            TextView txt_errormsg = (TextView) dialog_main_submenu.findViewById(com.norvalia.R.id.txt_errormsg);
                                            Button button = (Button) dialog_main_submenu.findViewById(com.norvalia.R.id.btn_ok);
                                            Button btn_cancel = (Button) dialog_main_submenu.findViewById(com.norvalia.R.id.btn_cancel);
                                            final ImageView img_err = (ImageView) dialog_main_submenu.findViewById(com.norvalia.R.id.error_icon);
                                            img_err.setBackgroundResource(R.drawable.information);
                                            btn_cancel.setVisibility(View.VISIBLE);
                                            txt_errormsg.setText(senderMsg);

                                            button.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    dialog_main_submenu.dismiss();
                                                    FinalNTDMTSend(trnAmt, trnMode);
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
                                            showErrorDialog(EBDMTSendNew.this, getResources().getString(com.norvalia.R.string.error_occured));
                                        }


                                    } else {
                                        // A non-zero STCODE shows the server message and clears
                                        // the stored charge, so no stale value remains.
                                        nBasePage.showErrorDialog(EBDMTSendNew.this, data.getString("STMSG"));
                                        TrnCharge = "";
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(EBDMTSendNew.this, getResources().getString(R.string.common_error));
                                }
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            if (error.getErrorCode() != 0) {
                                Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                            } else {
                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            nBasePage.showErrorDialog(EBDMTSendNew.this, getResources().getString(R.string.common_error));
                        }
                    });
        } catch (Exception e) {
            BasePage.closeProgressDialog();
            e.printStackTrace();
        }
    }

    /**
     * Chooses the layout by the screen width in dp: 1200 or more gives 3 columns, 800 to 1199
     * gives 2, and anything narrower gives a single list. For example, 1080 px at density 2.625 is
     * 411 dp, which gives a list.
     */
    private void initView() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view_recycler_view);
        int width = getScreenWidthDp();
        if (width >= 1200) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        } else if (width >= 800) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        }
        // create an empty adapter and add it to the recycler view
        adapter = new EBDRecyclerViewAdapterNew(this);
        recyclerView.setAdapter(adapter);

        adapter.setItems(RecpArrayList);
        adapter.addFooter();
        adapter.removeFooter();

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout_recycler_view);
        swipeRefreshLayout.setColorSchemeResources(R.color.google_blue, R.color.google_green, R.color.google_red, R.color.google_yellow);
        // A refresh does not reload data. After 2000 ms it only moves the adapter to the next card
        // color and stops the spinner. For example, cardColor 4 becomes 5, and the next refresh
        // resets 5 to 0 and then sets 1.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // init handler for showing refresh animation
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (cardColor > 4) {
                            cardColor = 0;
                        }
                        adapter.setColor(++cardColor);
                        // refresh complete
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 2000);

            }
        });

    }

    /**
     * Posts the transfer for selectedRecp and, on success, refreshes the cached balance figures
     * and resets the form. A failure leaves the bottom dialog open with its fields intact for
     * another try.
     */
    private void FinalNTDMTSend(String trnAmt, int trnMode) {
        try {

            if (ResponseString.getLongitude().isEmpty() || ResponseString.getLatitude().isEmpty() || ResponseString.getAccuracy().isEmpty()) {
                String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                int permsRequestCode = 1;
                if (!BasePage.hasPermissions(EBDMTSendNew.this, perms))
                    ActivityCompat.requestPermissions(EBDMTSendNew.this, perms, permsRequestCode);
                else {
                    getLocation();
                }
            }

            BasePage.showProgressDialog(this);
            // The transfer request is built as XML by hand. Field values are trimmed where shown
            // and XML-escaped, so the account name and other fields cannot break the XML text.
            String req = "<MRREQ>" +
                    "<REQTYPE>EBTRN</REQTYPE>" +
                    "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                    "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                    "<BTYPE>bank_account</BTYPE>" +
                    "<ACNO>" + TextUtils.htmlEncode(selectedRecp.getAccountno().trim()) + "</ACNO>" +
                    "<IFSC>" + TextUtils.htmlEncode(selectedRecp.getMasterIFSC().trim()) + "</IFSC>" +
                    "<BNM>" + TextUtils.htmlEncode(selectedRecp.getAccountNM().trim()) + "</BNM>" +
                    "<CHNL>" + trnMode + "</CHNL>" +
                    "<AMT>" + TextUtils.htmlEncode(trnAmt.trim()) + "</AMT>" +
                    "<SNDR>" + TextUtils.htmlEncode(session.getString(EBDSessionManager.PREFS_Sender_Mob_No_KEY, "")) + "</SNDR>" +
                    "<BID>" + selectedRecp.getBankid() + "</BID>" +
                    "</MRREQ>";
            String datasend = BasePage.soapRequestdata(req, "EB_TransferMoney");

            // Gives this one request three-minute connect, read and write timeouts, so a slow
            // transfer reply is waited for rather than cut off by the client's default timeouts.
            OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                    .connectTimeout(3, TimeUnit.MINUTES)
                    .readTimeout(3, TimeUnit.MINUTES)
                    .writeTimeout(3, TimeUnit.MINUTES)
                    .build();

            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(datasend.getBytes()) // posting bytes
                    .setTag("EB_TransferMoney")
                    .setPriority(Priority.HIGH)
                    .setOkHttpClient(okHttpClient)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    int start = response.indexOf("{");
                                    int end = response.lastIndexOf("}");
                                    JSONObject resp = new JSONObject(response.substring(start, end + 1));
                                    Log.d(TAG, "" + resp);
                                    JSONObject data = resp.getJSONObject("MRRESP");
                                    int stcode = data.getInt("STCODE");
                                    BasePage.closeProgressDialog();
                                    // STCODE 0 dismisses the bottom dialog and shows the server
                                    // message as a success.
                                    if (stcode == 0) {
                                        bottomDialog.dismiss();
                                        nBasePage.showSuccessDialog(EBDMTSendNew.this, data.getString("STMSG"));
                                        // When BALANCE is present, DISCOUNT and OS must be present
                                        // too. Otherwise getString throws after the success dialog
                                        // is already shown, and the catch adds the generic error.
                                        if (data.has("BALANCE")) {
                                            ResponseString.setBal(data.getString("BALANCE"));
                                            ResponseString.setCommision(data.getString("DISCOUNT"));
                                            ResponseString.setOutstanding(data.getString("OS"));
                                        }
                                        summaryRecpName.setText("");
                                        summaryRecpAcNo.setText("");
                                        rb_imps.setChecked(true);
                                        bd_amount.setText("");
                                        bd_smspin.setText("");
                                        // selectedRecp is not cleared here; only the close button
                                        // or a new selection replaces it.
                                        BasePage.updateHomeUI(EBDMTSendNew.this);
                                    } else {
                                        nBasePage.showErrorDialog(EBDMTSendNew.this, data.getString("STMSG"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(EBDMTSendNew.this, getResources().getString(R.string.common_error));
                                }
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            if (error.getErrorCode() != 0) {
                                Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                            } else {
                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            nBasePage.showErrorDialog(EBDMTSendNew.this, getResources().getString(R.string.common_error));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.closeProgressDialog();
            nBasePage.showErrorDialog(EBDMTSendNew.this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Caches the last fix. While it is non-null, getLocation skips the GPS branch and registers
     * only the network provider.
     */
    Location location; // location
    double latitude =0.0; // latitude
    double longitude =0.0; // longitude
    double accurcy =0.0; // accurcy
    // The minimum distance to change Updates in meters
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters
    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1; // 1 minute


    protected LocationManager locationManager;
    boolean isGPSEnabled = false;
    boolean isNetworkEnabled = false;
    boolean canGetLocation = false;
    /**
     * Reads and stores a location in ResponseString, and registers this activity for further
     * updates. If GPS is off, only the settings prompt is shown and the network provider is not
     * tried, even when it is enabled. The result may be null. Any exception, such as a missing
     * permission, is only printed.
     */
    public Location getLocation() {
        try {
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (!isGPSEnabled) {
                showSettingsAlert();
            } else {
                this.canGetLocation = true;
                // First get location from GPS Provider
                if (isGPSEnabled) {
                    if (location == null) {
                        // Registers for GPS updates before reading the last known fix, so a fix
                        // that arrives later still reaches onLocationChanged.
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES,  this );
                        Log.d("GPS Enabled", "GPS Enabled");
                        if (locationManager != null) {
                            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (location != null) {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                                accurcy=location.getAccuracy();
                                ResponseString.setLongitude(String.valueOf(longitude));
                                ResponseString.setLatitude(String.valueOf(latitude));
                                ResponseString.setAccuracy(String.valueOf(accurcy));
                            }
                        }
                    }
                }
                // if Network Provider enabled get lat/long using it as well
                if (isNetworkEnabled) {
                    // The network provider is registered on every call while GPS is on. Its last
                    // known fix, when present, overwrites both location and the stored
                    // coordinates.
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES,  this);
                    Log.d("Network", "Network");
                    if (locationManager != null) {
                        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                            accurcy=location.getAccuracy();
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

        return location;
    }
    /**
     * Removes this listener from every provider it was registered with. It runs in onDestroy, so
     * no fixes arrive after the activity is gone.
     */
    public void stopUsingGPS() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }
    /**
     * Returns the cached fix's latitude, or the last stored value, which starts at 0.0.
     */
    public double getLatitude() {
        if (location != null) {
            latitude = location.getLatitude();
        }
        return latitude;
    }
    public double getLongitude() {
        if (location != null) {
            longitude = location.getLongitude();
        }

        return longitude;
    }

    public boolean canGetLocation() {
        return this.canGetLocation;
    }


    /**
     * The positive button opens the system location settings; Cancel just closes the prompt.
     * Enabling GPS there does not retry on its own; a later location check does.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("GPS settings");
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                EBDMTSendNew.this.startActivity(intent);
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Each new fix is written into ResponseString, so later location checks see non-empty values
     * and skip asking again.
     */
    @Override
    public void onLocationChanged(Location location) {
        longitude = location.getLongitude();
        latitude = location.getLatitude();
        accurcy = location.getAccuracy();
        ResponseString.setLongitude(String.valueOf(longitude));
        ResponseString.setLatitude(String.valueOf(latitude));
        ResponseString.setAccuracy(String.valueOf(accurcy));

    }

    /**
     * These overrides delegate to the interface's default methods and add no behavior.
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
    public void onStatusChanged(@NonNull String provider, int status, @Nullable Bundle extras) {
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
     * The menu is inflated each time and fully hidden while isHideMenu is true; returning true
     * keeps it shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_menu, menu);

        if (isHideMenu) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                item.setVisible(false);
            }
        }

        return true;
    }

    /**
     * Returns true for every item, including ones not handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_add_beneficiary) {
            Intent intent = new Intent(EBDMTSendNew.this, EBDAddRecipient.class);
            startActivityForResult(intent, Constants.add_recepient_code);
        }
        return true;
    }

    /**
     * After a beneficiary is added, the list is cleared before CustomerLogin runs again, because
     * CustomerLogin only appends. The mobile number is taken from the still-filled input field.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == Constants.add_recepient_code && resultCode == Activity.RESULT_OK) {
            RecpArrayList.clear();
            CustomerLogin(editSenderMobile.getText().toString());
        }

    }

    /**
     * Both modes at 0 unchecks both radios, shows an error and opens nothing. Otherwise each
     * mode's radio is shown only when its status is non-zero. The default choice is IMPS unless
     * IMPS alone is off: NEFT off gives IMPS, IMPS off gives NEFT, and both on gives IMPS.
     */
    @Override
    public void selectRecepient(int position) {
        if (session.getInt(EBDSessionManager.PREFS_NEFT_Status_KEY, 0) == 0 && session.getInt(EBDSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
            rb_imps.setChecked(false);
            rb_neft.setChecked(false);
            nBasePage.showErrorDialog(EBDMTSendNew.this, "Temporary Services Not Available");
        } else {

            if (session.getInt(EBDSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
                rb_imps.setVisibility(View.GONE);
            } else {
                rb_imps.setVisibility(View.VISIBLE);
            }

            if (session.getInt(EBDSessionManager.PREFS_NEFT_Status_KEY, 0) == 0) {
                rb_neft.setVisibility(View.GONE);
            } else {
                rb_neft.setVisibility(View.VISIBLE);
            }

            if (session.getInt(EBDSessionManager.PREFS_NEFT_Status_KEY, 0) == 0) {
                rb_imps.setChecked(true);
            } else if (session.getInt(EBDSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
                rb_neft.setChecked(true);
            } else {
                rb_imps.setChecked(true);
            }

            // The position indexes RecpArrayList, which is also what the adapter was given, so the
            // two must stay in the same order.
            selectedRecp = RecpArrayList.get(position);
            summaryRecpName.setText(selectedRecp.getAccountNM() + " - " + selectedRecp.getBeneficiaryMob());
            summaryRecpAcNo.setText(selectedRecp.getBankName() + " - " + selectedRecp.getAccountno());

            // A new non-cancelable dialog is built on every selection around the same customView,
            // so only the close button or a successful transfer dismisses it.
            bottomDialog = new BottomDialog.Builder(EBDMTSendNew.this)
                    .setTitle(getResources().getString(R.string.eb_send_money))
                    .setIcon(CommonSettingGeSe.getAppIcon())
                    .setCancelable(false)
                    .setCustomView(customView)
                    .build();

            bottomDialog.show();
        }
    }

    /**
     * Replaces the list with the supplied beneficiaries and reloads the adapter, which must
     * already exist from initView. An empty or null list shows the no-recipient text and hides the
     * list.
     */
    @Override
    public void verifyRecepient(ArrayList<EBDBeneficiaryGeSe> beneficiaries) {
        nBasePage.showSuccessDialog(this, "Beneficiary Added Successfully");
        if (beneficiaries != null && beneficiaries.size() > 0) {
            RecpArrayList.clear();
            RecpArrayList.addAll(beneficiaries);

            adapter.removeItems();
            adapter.setItems(RecpArrayList);
        } else {

            txtNoRecp.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Follows the same replace-or-show-empty steps as verifyRecepient. Any exception is only
     * printed.
     */
    @Override
    public void deleteRecepient(String phone, int position, String accountNo, ArrayList<EBDBeneficiaryGeSe> beneficiaries) {
        try {
            nBasePage.showSuccessDialog(this, "Beneficiary Deleted Successfully");
            if (beneficiaries != null && beneficiaries.size() > 0) {
                RecpArrayList.clear();
                RecpArrayList.addAll(beneficiaries);

                adapter.removeItems();
                adapter.setItems(RecpArrayList);
            } else {

                txtNoRecp.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts pixels to dp by dividing by density and truncating, for example 1600 px / 2.0 = 800
     * dp.
     */
    int getScreenWidthDp() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return (int) (displayMetrics.widthPixels / displayMetrics.density);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops the location updates before the activity is torn down.
        stopUsingGPS();
        super.onDestroy();
    }

    /**
     * Returns to the home screen by its class name, clearing any activities above it and passing
     * "backpage" = "home". A missing class is rethrown as a RuntimeException.
     */
    @Override
    public void onBackPressed() {


        try {
            Intent intent = new Intent(this, Class.forName("com.selmelio.Activity.HomePage"));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("backpage", "home");
            startActivity(intent);
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
            finish();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
        
    }

}
