/*
 * Lets a user request a wallet top-up: the form collects payment mode, amount, an optional bank
 * and receipt image, remarks and a reference number. It validates them on submit, asks for
 * confirmation, then passes them to AsyncTaskCommon. Payment modes come from the local PaymentMode
 * table, or from paymentmodeWebServiceCall when that table is empty. Picking a mode past the
 * second entry shows the bank spinner, which getBankList fills through a SOAP POST sent with
 * Volley. The flow runs submit click, selectCall (directly or after walletSelection),
 * toastConfirmdialog2, webServiceCalling, then toastConfirmdialog, whose OK resets the form;
 * receipt data and server replies pass through ResponseString.
 */
package com.selmelio.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvalia.AppController;
import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.AsyncLib.AsynctaskPaymentMode;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.EKOBankGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.ListCallback;
import com.norvalia.InterfaceLib.callback;
import com.norvalia.sRequestClass;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.squareup.picasso.Picasso;
import com.selmelio.BaseActivity;
import com.selmelio.CrashingReport.ExceptionHandler;
import com.selmelio.Interfaces.clearControl;
import com.selmelio.R;
import com.selmelio.adapter.BankAdapter;
import com.selmelio.adapter.SpinnerAdapter;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Top-up request screen; implements clearControl with an empty onClearControl, and relies on
 * selectedWallet and PaymentModeList from BaseActivity.
 */
public class TopupRequest extends BaseActivity implements clearControl {

    TextView banktxt;
    Spinner pOption,bOption;
    LinearLayout radioGroup_layout;
    /**
     * Static so the payment-mode adapter built in onCreate or in the web service callback can be
     * set on the spinner again when the form is reset after a successful request.
     */
    static SpinnerAdapter adapter;
    static BankAdapter bankAdapter;
    ArrayList<EKOBankGeSe> bankArray;
    TextInputEditText amount, remarks,RefNo,editsmspin;
    Button submit;
    /**
     * bankSelectedAcNo holds the chosen bank's ACNO value and is sent with the request; it stays
     * empty until a bank is chosen on submit.
     */
    String txtBal,bankSelectedAcNo="",pmode ;
    TextInputLayout txtsmspin;
    String backpage = "";
    RadioButton rd_admin, rd_parent;
    /**
     * True while the selected payment mode needs a bank (spinner position above 1); the radio
     * listeners reload the bank list only when it is set.
     */
    boolean isBankneed;
    /**
     * pid is only a loop temporary while reading payment modes; pmodeId is the ID mapped from the
     * selected mode name at submit time.
     */
    int amnt, pid,bankSelectedId = 0, pmodeId = 1;
    Bitmap bitmap;
    Intent pdfData;
    DatabaseHelper dbh;
    /**
     * Request codes for startActivityForResult; only FILE_SELECT_IMAGE is used, by the receipt
     * image picker and onActivityResult.
     */
    int FILE_SELECT_PDF = 632,FILE_SELECT_IMAGE=236;
    LinearLayout upload_layout;
    ImageView receipt_image;
    ArrayList<String> paymentArray;
    Cursor c=null;
    /**
     * Request target sent to the server: "1" with label "Parent" by default, "2" with "Admin" when
     * the admin radio is checked.
     */
    String rdSelectedReq="1",rdSelectedText="Parent";
    static String selectedF,selectedFN,selectedFT;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topup_request);
        // The crash handler is installed only if no ExceptionHandler is already the default, so
        // reopening the screen does not wrap one handler inside another.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(TopupRequest.this));
        }

        getSupportActionBar();

        ImageView imgBack = findViewById(R.id.img_backarrow);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Every new screen starts on wallet 1, the regular wallet.
        selectedWallet=1;

        dbh=new DatabaseHelper(TopupRequest.this);
        paymentArray = new ArrayList<>();
        bankArray = new ArrayList<>();
        pOption = (Spinner) findViewById(R.id.paymentOption);
        bOption = (Spinner) findViewById(R.id.bankOption);
        amount = (TextInputEditText) findViewById(R.id.amount);
        remarks = (TextInputEditText) findViewById(R.id.remarks);
        submit = (Button) findViewById(R.id.buttonSubmit);
        banktxt = (TextView) findViewById(R.id.txtbankOption);
        rd_parent = (RadioButton) findViewById(R.id.rd_parent);
        rd_admin = (RadioButton) findViewById(R.id.rd_admin);
        upload_layout=findViewById(R.id.upload_layout);
        editsmspin=findViewById(R.id.et_smspin);
        txtsmspin=findViewById(R.id.txtsmspin);
        radioGroup_layout=findViewById(R.id.radioGroup);
        receipt_image=(ImageView)findViewById(R.id.receipt_image);
        RefNo=(TextInputEditText)findViewById(R.id.RefNo);

        // May be null when the starting intent has no "backpage" extra; onBackPressed compares it
        // null-safely.
        backpage = getIntent().getStringExtra("backpage");
        // Cached payment modes; each row gives a display name for the spinner and an ID stored in
        // PaymentModeList under that name.
        c = dbh.getRecordList(DatabaseHelper.sqtable_PaymentMode);

        // The SMS PIN field and its layout are shown only when the account requires a PIN; submit
        // checks the PIN under the same condition.
        if(ResponseString.getRequiredSmsPin()){
            editsmspin.setVisibility(View.VISIBLE);
            txtsmspin.setVisibility(View.VISIBLE);
        }else{
            editsmspin.setVisibility(View.GONE);
            txtsmspin.setVisibility(View.GONE);
        }

        // With cached rows, both the spinner list and the name-to-ID map are built here; an empty
        // or missing table falls back to the web service, which fills the spinner later in its
        // callback.
        if (c != null && c.getCount() > 0) {
            PaymentModeList = new HashMap<>();
            // moveToFirst is needed before the do-while so the first row is read; the count check
            // above makes sure at least one row exists.
            c.moveToFirst();
            do {
                pid = c.getInt(c.getColumnIndex("ID"));
                pmode = c.getString(c.getColumnIndex("PaymentMode"));

                paymentArray.add(pmode);
                PaymentModeList.put(pmode, pid);
            } while (c.moveToNext());
        }else{
            paymentmodeWebServiceCall();
        }

        adapter = new SpinnerAdapter(TopupRequest.this, R.layout.listview_raw, R.id.desc, paymentArray);
        pOption.setAdapter(adapter);
        // The bank label and spinner start hidden and appear only when a mode needing a bank is
        // chosen.
        banktxt.setVisibility(View.GONE);
        bOption.setVisibility(View.GONE);

        receipt_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), FILE_SELECT_IMAGE);
            }
        });

        pOption.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and 1 never need a bank; position 0 is also rejected by submit. Any
                // later position, e.g. 2, shows the bank fields and receipt upload and loads banks
                // for the current request target.
                if(position>1){
                    isBankneed=true;
                    banktxt.setVisibility(View.VISIBLE);
                    bOption.setVisibility(View.VISIBLE);
                    upload_layout.setVisibility(View.VISIBLE);
                    // Bank list type 3 is requested for Admin and type 2 for Parent, matching the
                    // radio listeners below.
                    if(rd_admin.isChecked()){
                        getBankList(3);
                    }else{
                        getBankList(2);
                    }
                }else{
                    // Switching back to a mode without a bank drops any picked receipt from
                    // ResponseString and empties bankArray, so stale bank or receipt data is not
                    // sent.
                    isBankneed=false;
                    banktxt.setVisibility(View.GONE);
                    bOption.setVisibility(View.GONE);
                    selectedFN="";
                    selectedF="";
                    selectedFT="";
                    ResponseString.setFN("");
                    ResponseString.setFT("");
                    ResponseString.setbase64("");
                    bankArray.clear();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {  }
        });

        rd_admin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the newly checked button acts; the unchecked partner's callback gets false
                // and does nothing, so one radio change triggers at most one bank list reload.
                if(isChecked){
                    rdSelectedReq =  "2";
                    rdSelectedText="Admin";
                    if(isBankneed){
                        getBankList(3);
                    }
                }
            }
        });

        rd_parent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    rdSelectedReq =  "1";
                    rdSelectedText="Parent";
                    if(isBankneed){
                        getBankList(2);
                    }
                }
            }
        });

        // On channels above 1 the requester choice is hidden and fixed to Parent, so every request
        // from such a channel goes with target "1".
        if(ResponseString.getChannelID()>1){
            radioGroup_layout.setVisibility(View.GONE);
            rdSelectedReq =  "1";
            rdSelectedText="Parent";
            rd_parent.setChecked(true);
        }

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The amount is parsed before validation; if the field is empty, amnt keeps its
                // previous value, but the empty-field check below is reached first.
                if (amount.getText().toString().length() != 0) {
                    // Non-numeric or overflowing text such as "99999999999" counts as 0, an
                    // incorrect amount.
                    try {
                        amnt = Integer.parseInt(amount.getText().toString());
                    } catch (NumberFormatException e) {
                        amnt = 0;
                    }
                }
                // Checks run in order: payment mode, empty amount, amount of 0 or less, requester,
                // SMS PIN, then bank; the first failure shows its message and stops the submit.
                if (pOption.getSelectedItemPosition() <= 0) {
                    toastValidationMessage(TopupRequest.this, getResources().getString(R.string.plsselectpaymethod), R.drawable.error);
                    pOption.requestFocus();
                } else if (amount.getText().toString().length() == 0) {
                    amount.setError(getResources().getString(R.string.plsenteramnt));
                    amount.requestFocus();
                } else if (amnt <= 0) {
                    amount.setError(getResources().getString(R.string.plsentercrectamnt));
                    amount.requestFocus();
                } else if (!rd_admin.isChecked() && !rd_parent.isChecked()) {
                    toastValidationMessage(TopupRequest.this,"Please Select Request Person",R.drawable.error);
                } else {
                    // A wrong PIN returns before any bank or wallet handling, leaving the form as
                    // entered.
                    if(ResponseString.getRequiredSmsPin()) {
                        String spintxt = editsmspin.getText().toString();
                        if (!checkSMSPin(TopupRequest.this, spintxt)) {
                            editsmspin.setError(BasePage.ErrorSMSPin);
                            editsmspin.requestFocus();
                            return;
                        }
                    }
                    // When the bank spinner is hidden, bankSelectedId and bankSelectedAcNo keep
                    // their last values, 0 and empty at first.
                    if(bOption.getVisibility()==View.VISIBLE){
                        if(bOption.getSelectedItemPosition()<=0){
                            toastValidationMessage(TopupRequest.this,"Please Select Bank",R.drawable.error);
                            bOption.requestFocus();
                            return;
                        }
                        // The spinner position is used directly as the index into bankArray, the
                        // list the bank adapter was built from; position 0 is rejected above.
                        EKOBankGeSe bank = bankArray.get(bOption.getSelectedItemPosition());
                        bankSelectedId=Integer.parseInt(bank.getBankId());
                        bankSelectedAcNo = bank.getBankcode();
                    }

                    String selectedMode=pOption.getSelectedItem().toString();
                    // Looks up the mode's ID by its display name, so it depends on PaymentModeList
                    // holding the same names the spinner shows.
                    pmodeId = PaymentModeList.get(selectedMode);

                    try{
                        // With DMR value 2 the user picks between the regular and DMR wallets
                        // through walletSelection; otherwise the regular wallet (1) is used and
                        // the confirmation opens at once.
                        if (ResponseString.getDMR()==2) {
                            CharSequence wallets[] = new CharSequence[]{"Regular Wallet", "DMR Wallet"};
                            walletSelection(TopupRequest.this, wallets);
                        }else {
                            selectedWallet = 1;
                            selectCall(selectedWallet);
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Fetches banks for the given type (2 for Parent, 3 for Admin) and rebuilds the bank spinner's
     * adapter from the reply; a progress dialog stays open until a reply, an error or onPause
     * closes it.
     */
    private void getBankList(int bankFor) {
        String tag_json_obj = "BankList_Req";
        try {
            showProgressDialog(TopupRequest.this);
            String reqstr = sRequestClass.getbanklist("GBL",bankFor);
            // The request string built by sRequestClass is wrapped in a SOAP envelope for the
            // GetBankList operation and sent as the raw POST body by the getBody override below.
            final String envelope = soapRequestdata(reqstr, "GetBankList");
            StringRequest postRequest = new StringRequest(Request.Method.POST, "https://api.topup-service.example/mRechargeWSA/service.asmx",
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String ServerResponse) {
                            Log.d("TopupRequest", ServerResponse);
                            JSONObject jsonObj = null,SubjsonObj,MRRESP;
                            try {
                                // The JSON sits inside the SOAP reply, so everything from the
                                // first "{" to the last "}" is cut out; a reply with no braces
                                // makes substring throw, which lands in the catch blocks.
                                int start = ServerResponse.indexOf("{");
                                int end = ServerResponse.lastIndexOf("}") + 1;
                                String jsonResponse = ServerResponse.substring(start, end);
                                jsonObj = new JSONObject(jsonResponse);
                                Log.d("jsonObject", "" + jsonObj);
                                MRRESP =jsonObj.getJSONObject("MRRESP");
                                ResponseString.setStcode(MRRESP.getString("STCODE"));
                                // STCODE "0" means success; any other code shows STMSG as an error
                                // toast and leaves the old bank list in the spinner.
                                if (ResponseString.getStcode().equals("0")) {

                                    // A fresh list replaces the old one so the spinner only holds
                                    // banks from this reply.
                                    bankArray.clear();
                                    bankArray = new ArrayList<EKOBankGeSe>();

                                    // STMSG can be an array (several banks), a single object (one
                                    // bank) or plain text, so its runtime type picks how it is
                                    // read.
                                    Object check_array_object = MRRESP.get("STMSG");
                                    if (check_array_object instanceof JSONArray) {
                                        JSONArray jsonMainArr = MRRESP.getJSONArray("STMSG");
                                        for (int i = 0; i < jsonMainArr.length(); i++) {
                                            SubjsonObj = jsonMainArr.getJSONObject(i);
                                            EKOBankGeSe bank = new EKOBankGeSe();

                                            bank.setBankId(SubjsonObj.getString("BANKID"));
                                            bank.setBankName(SubjsonObj.getString("BANKNAME"));
                                            bank.setBankcode(SubjsonObj.getString("ACNO"));
                                            bankArray.add(bank);
                                        }
                                    }else if (check_array_object instanceof JSONObject) {
                                        SubjsonObj = MRRESP.getJSONObject("STMSG");

                                        EKOBankGeSe bank = new EKOBankGeSe();

                                        bank.setBankId(SubjsonObj.getString("BANKID"));
                                        bank.setBankName(SubjsonObj.getString("BANKNAME"));
                                        bank.setBankcode(SubjsonObj.getString("ACNO"));
                                        bankArray.add(bank);

                                    }

                                    else {
                                        // A text STMSG with a success code is stored as the
                                        // message while the bank list stays empty.
                                        ResponseString.setStmsg(MRRESP.getString("STMSG"));
                                    }

                                    // bankArray is always a new list here, so the adapter is
                                    // rebuilt even when no bank was parsed.
                                    if(bankArray != null) {
                                        bankAdapter = new BankAdapter(TopupRequest.this, R.layout.listview_raw, bankArray);
                                        bOption.setAdapter(bankAdapter);
                                    }


                                    closeProgressDialog();
                                } else {
                                    ResponseString.setStmsg(MRRESP.getString("STMSG"));
                                    closeProgressDialog();
                                    toastValidationMessage(TopupRequest.this, ResponseString.getStmsg(), R.drawable.error);

                                }

                            } catch (JSONException e) {
                                closeProgressDialog();
                                e.printStackTrace();
                                toastValidationMessage(TopupRequest.this,"TopupRequest  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                                Crashlytics.logException(e);
                            } catch (Exception e) {
                                closeProgressDialog();
                                e.printStackTrace();
                                Crashlytics.logException(e);
                                toastValidationMessage(TopupRequest.this,"TopupRequest  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                            }
                        }
                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            VolleyLog.d("TopupRequest", "Error: " + error.getMessage());
                            Crashlytics.logException(error);
                            closeProgressDialog();
                            toastValidationMessage(TopupRequest.this, BasePage.ErrorChecking(TopupRequest.this, "TopupRequest", error), R.drawable.error);
                        }
                    }
            )
            {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    return envelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };
            // Uses the app-wide connect timeout with Volley's default retry count and backoff
            // multiplier.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(BaseActivity.connectTimeout,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // A bank list request still in flight is cancelled, so repeated radio or mode changes
            // fill the spinner once, with the list of the latest choice.
            AppController.getInstance().getRequestQueue().cancelAll(tag_json_obj);
            AppController.getInstance().addToRequestQueue(postRequest, tag_json_obj);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }

    /**
     * Sends the top-up request with the current form values and the given wallet number; without a
     * connection it only shows the no-internet message.
     */
    private void webServiceCalling(Context mContext, int w_selected ) throws Exception {

        // The reference number is optional and is sent as an empty string when the field is blank.
        String strRefNo="";
        if(RefNo.getText().length()>0){
            strRefNo=RefNo.getText().toString();
        }
        if (isInternetConnected(mContext)) {
            callback topupCall = new callback() {
                @Override
                public void run(String result) {
                    // The callback reads the outcome from ResponseString, where STCODE "0" is
                    // success, and not from its result argument.
                    if (ResponseString.getStcode().equals("0")) {
                        toastConfirmdialog(TopupRequest.this, ResponseString.getStmsg(), R.drawable.success);
                    } else {
                        toastValidationMessage(TopupRequest.this, ResponseString.getStmsg(), R.drawable.error);
                    }
                    // The wallet choice goes back to regular after each reply, whether it
                    // succeeded or not.
                    selectedWallet=1;
                }
            };
            // The receipt name, type and base64 image come from ResponseString; a cash mode or the
            // form reset clears them, so a receipt goes only with the request it was picked for.
            AsyncTaskCommon ts = new AsyncTaskCommon(TopupRequest.this, topupCall,""+pmodeId,
                    amount.getText().toString(), "" + bankSelectedId, remarks.getText().toString(),
                    ""+w_selected,rdSelectedReq,bankSelectedAcNo,ResponseString.getFN(),
                    ResponseString.getFT(),ResponseString.getbase64(),strRefNo,"","","");
            // Starts the task through onPreExecute with "TopupRequest" as its tag.
            ts.onPreExecute("TopupRequest");

        } else {
            toastValidationMessage(TopupRequest.this, getResources().getString(R.string.checkinternet), R.drawable.error);
        }
    }

    /**
     * Back navigation always opens HomePage with CLEAR_TOP and finishes this screen; the extra
     * tells HomePage which section to show.
     */
    @Override
    public void onBackPressed() {
        // Comparing from the literal handles a null backpage, which then takes the "service"
        // branch with the slide animation.
        if ("Homepage".equals(backpage)) {
            Intent intent = new Intent(this, HomePage.class);
            intent.putExtra("backpage", "home");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            Intent i = new Intent(this, HomePage.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("backpage", "service");
            startActivity(i);
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
            finish();
        }
    }

    /**
     * Loads payment modes from the server when the local table is empty; the callback replaces the
     * spinner list once the reply arrives, so the spinner is empty until then.
     */
    void paymentmodeWebServiceCall() {
        try {
            ListCallback paymentModeCallback = new ListCallback() {
                @Override
                public void run(ArrayList<String> array) {
                    // The whole list is swapped for the one from the callback instead of added to,
                    // so entries never appear twice.
                    paymentArray = array;

                    adapter = new  SpinnerAdapter(TopupRequest.this, R.layout.listview_raw, R.id.desc,paymentArray);
                    pOption.setAdapter(adapter);

                }
            };

            // Passes "ID" and "NAME" as the field names for a mode's ID and name in the reply.
            AsynctaskPaymentMode asyncReq = new AsynctaskPaymentMode(TopupRequest.this, paymentModeCallback, "ID", "NAME",true);
            asyncReq.onPreExecute("GetPaymentMode");

        } catch (Exception e) {
            e.printStackTrace();
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(TopupRequest.this));
        }
    }

    /**
     * Builds the confirmation text for the chosen wallet and opens toastConfirmdialog2; the val
     * argument is unused, as the branch reads the selectedWallet field.
     */
    @Override
    public void selectCall(int val) {
        try {
            String strBal = ResponseString.getBal();
            // The balance string may hold two parts split by "|". For "1500.00|320.50", wallet 2
            // shows "320.50" and wallet 1 shows "1500.00".
            if (selectedWallet == 2) {
                txtBal = getResources().getString(R.string.dmr_bal);
                // Without a "|", indexOf gives -1, so the substring starts at 0 and the whole
                // balance is shown.
                strBal = strBal.substring(strBal.indexOf("|") + 1);
            } else {
                txtBal = "Regular";
                if (strBal.contains("|")) {
                    strBal = strBal.substring(0, strBal.indexOf("|"));
                }
            }

            // Only this dialog's OK button sends the request; a cancel leaves every field as
            // entered.
            toastConfirmdialog2(TopupRequest.this, "Are you sure you want to send topup request? \nTopup Amount : " + amount.getText().toString() + "\n" +
                    "Wallet Type : " + txtBal + "\n" +
                    "Request To : " + rdSelectedText + "\n" +
                    "Current Bal : " + strBal, R.drawable.confirmation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes any progress dialog from getBankList so it does not stay up while the screen is in
     * the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        closeProgressDialog();
    }

    @Override
    public void onClearControl() {

    }

    /**
     * Handles the receipt picker result; other request codes and cancelled picks are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode,data);
        if (requestCode ==FILE_SELECT_IMAGE && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            Bitmap bitmap = null;
            InputStream inputStream = null;
            try {
                inputStream = getContentResolver().openInputStream(uri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // The bitmap is only needed for the base64 copy; the preview below is loaded by
            // Picasso from the Uri.
            bitmap = BitmapFactory.decodeStream(inputStream);

            // The receipt is sent as a JPEG at quality 40, encoded to base64 and held in
            // ResponseString until the request is sent or the form is cleared.
            String encodedImage = bitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG, 40);
            ResponseString.setbase64(encodedImage);

            getImageFilename(this,uri);

            Picasso.get().load(uri).noPlaceholder().centerCrop().fit().into(receipt_image);

        }
    }

    /**
     * Splits the picked file's name into base name and type for the request. "receipt.jpg" (11
     * characters) gives "receipt" and "jpg"; "photo.jpeg" (10) gives "photo" and "jpeg".
     */
    public void getImageFilename(Context context, Uri uri){
        String filename =getFileName(uri, TopupRequest.this);

        // The three checks are separate ifs, so a name containing more than one of the strings
        // takes the last match; a name with none leaves FN and FT unchanged.
        if(filename.contains("jpg")) {
            ResponseString.setFN(getFileName(uri, TopupRequest.this).substring(0,filename.length()-4));
            ResponseString.setFT("jpg");

        }
        if(filename.contains("png")) {
            ResponseString.setFN(getFileName(uri, TopupRequest.this).substring(0,filename.length()-4));
            ResponseString.setFT("png");
        }
        // "jpeg" does not contain "jpg", so a .jpeg name reaches only this branch and loses the
        // five characters of ".jpeg".
        if(filename.contains("jpeg")) {
            ResponseString.setFN(getFileName(uri, TopupRequest.this).substring(0,filename.length()-5));
            ResponseString.setFT("jpeg");

        }
    }

    /**
     * Shows the server's reply message; OK clears the whole form and the stored receipt for a new
     * request, while cancel only closes the dialog.
     */
    public void toastConfirmdialog(Context context, String msg,int imgName) {
        try {
            Dialog dialog_main_submenu;
            dialog_main_submenu = new Dialog(context);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(R.layout.toast_sucess_dialog);
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            final TextView txt_errormsg = (TextView) dialog_main_submenu.findViewById(R.id.txt_errormsg);
            final Button btn_ok = (Button) dialog_main_submenu.findViewById(R.id.btn_ok);
            final Button btn_cancel = (Button) dialog_main_submenu.findViewById(R.id.btn_cancel);
            final ImageView imgError = (ImageView) dialog_main_submenu.findViewById(R.id.error_icon);

            imgError.setBackgroundResource(imgName);

            txt_errormsg.setText(msg);

            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialog_main_submenu.dismiss();
                    // Setting the adapter again returns the payment spinner to its first entry,
                    // which also hides the bank fields through the selection listener.
                    pOption.setAdapter(adapter);
                    amount.setText("");
                    remarks.setText("");
                    banktxt.setVisibility(View.VISIBLE);
                    bOption.setVisibility(View.GONE);
                    selectedWallet=1;
                    RefNo.setText("");
                    rd_parent.setChecked(true);
                    amount.requestFocus();
                    isBankneed=false;
                    selectedFN="";
                    selectedF="";
                    selectedFT="";
                    ResponseString.setFN("");
                    ResponseString.setFT("");
                    ResponseString.setbase64("");
                    upload_layout.setVisibility(View.GONE);
                    // The two-argument getDrawable with a theme needs Lollipop or later; older
                    // versions use the deprecated one-argument form.
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
                        receipt_image.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery,null));
                    else
                        receipt_image.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));

                    editsmspin.setText("");
                }
            });

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialog_main_submenu.dismiss();
                }
            });

            dialog_main_submenu.setCancelable(false);
            dialog_main_submenu.show();
        } catch (ClassCastException e) {
            e.printStackTrace();
            toastValidationMessage(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }

    /**
     * Confirmation before sending: OK closes the dialog and calls webServiceCalling with the
     * current selectedWallet, while cancel sends nothing.
     */
    public void toastConfirmdialog2(Context context, String msg,int imgName) {
        try {
            Dialog dialog_main_submenu;
            dialog_main_submenu = new Dialog(context);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(R.layout.toast_sucessmsg_dialog);
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            final TextView txt_errormsg = (TextView) dialog_main_submenu.findViewById(R.id.txt_errormsg);
            final Button btn_ok = (Button) dialog_main_submenu.findViewById(R.id.btn_ok);
            final Button btn_cancel = (Button) dialog_main_submenu.findViewById(R.id.btn_cancel);
            final ImageView imgError = (ImageView) dialog_main_submenu.findViewById(R.id.error_icon);

            imgError.setBackgroundResource(imgName);

            txt_errormsg.setText(msg);

            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialog_main_submenu.dismiss();
                    try {
                        // Errors from the send are only printed; no message is shown to the user
                        // for them.
                        webServiceCalling(TopupRequest.this,selectedWallet);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialog_main_submenu.dismiss();
                }
            });

            // Not cancelable, so the back key or an outside tap cannot close it; only OK or cancel
            // can.
            dialog_main_submenu.setCancelable(false);
            dialog_main_submenu.show();
        } catch (ClassCastException e) {
            e.printStackTrace();
            toastValidationMessage(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }
}
