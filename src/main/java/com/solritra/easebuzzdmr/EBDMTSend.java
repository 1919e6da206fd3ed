/*
 * Runs a money transfer screen: the user picks a bank, fills in or looks up a beneficiary, can
 * verify the account, and confirms a transfer. The bank list is kept in bankArray. It is loaded
 * from the local bank table, or fetched from the server when that table is empty or when the
 * update link is tapped, and both the bank picker and the beneficiary dialog read it. Choosing a
 * bank or a saved beneficiary comes back through callMethod or beneficiarydetails, which set
 * selectedbankID and fill the form. Each server call builds an MRREQ XML payload, posts it as
 * SOAP, and reads a JSON MRRESP object out of the reply, where STCODE 0 means success and STMSG
 * holds the data or the error text.
 */
package com.solritra.easebuzzdmr;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AdapterLib.SpinnerAdapter;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.sRequestClass;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.crashlytics.android.Crashlytics;
import com.solritra.easebuzzdmr.Beans.EBDBankGeSe;
import com.solritra.easebuzzdmr.Beans.EBDBeneficiaryGeSe;
import com.solritra.easebuzzdmr.DBHelper.EBDDatabaseHelper;
import com.solritra.easebuzzdmr.Interface.BeneficiaryInf;
import com.solritra.easebuzzdmr.Interface.SelectedBank;
import com.solritra.easebuzzdmr.adapter.BeneficiaryAdapter;
import com.solritra.easebuzzdmr.adapter.SPAdapterBankList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements BeneficiaryInf and SelectedBank so the beneficiary and bank list adapters can pass
 * the user's choice straight back to this activity. Each callback dismisses its own dialog, so it
 * must only fire while that dialog exists.
 */
public class EBDMTSend extends EBDBasePage implements BeneficiaryInf, SelectedBank {
    private TextView txt_getdetails, txt_paymentmode;
    private Button btnSubmit, btnVerify;
    private EditText editAcNo, editIFSC, editRecName, editsendermobno, editamount;
    /**
     * Created fresh each time the beneficiary list or the bank picker opens. The callbacks dismiss
     * whichever instance was created last.
     */
    Dialog dialog_beneficiarydilog, dialog_banklist;
    private Spinner spbeneficiaryOption, sppaymentmode;
    BasePage basePage;
    private TextView spbank;
    /**
     * Shared bank list, filled in onCreate from the database or by GetEBDBankListServer.
     * bankilst_dialog, the beneficiary adapter and beneficiarydetails read it to show banks and to
     * map a bank ID to its name.
     */
    private ArrayList<EBDBankGeSe> bankArray;
    /**
     * Reassigned to a new DatabaseHelper on every bank search keystroke of three or more
     * characters, and closed when that search ends.
     */
    DatabaseHelper dbHelper;
    SpinnerAdapter setAdapter, setbankadapter;
    TextView updatebank;
    /**
     * Rebuilt from scratch on every successful beneficiary lookup, so the dialog shows only the
     * latest sender's beneficiaries.
     */
    private ArrayList<EBDBeneficiaryGeSe> beneficiaryArray;
    /**
     * Bank ID sent as BKID and BID in requests. "0" is the starting value, meaning no bank chosen.
     * Both "0" and an empty string are refused by verify and submit.
     */
    private String selectedbankID = "0";
    /**
     * Maps each beneficiary type label to its position as a string. For example, the label at
     * index 1 maps to "1".
     */
    private HashMap<String, String> benType = new HashMap<>();
    ArrayList<String> benTypeArray = new ArrayList<>();

    /**
     * Maps each payment mode label to its array index as text. The submit handler sends that
     * index, not the label, as the CHNL value.
     */
    private HashMap<String, String> paymentType = new HashMap<>();
    ArrayList<String> paymentTypeArray = new ArrayList<>();
    /**
     * Value of the "backpage" extra from the launching intent, or null when the intent has none.
     */
    String backpage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.etd_mt_sendmoney);

        // Read before the views are bound. Nothing else in onCreate depends on it.
        backpage = getIntent().getStringExtra("backpage");
        ImageView imgBack = (ImageView) findViewById(R.id.img_backarrow);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow shares the hardware back behaviour, which always opens the home
                // screen.
                onBackPressed();
            }
        });
        spbank = (TextView) findViewById(R.id.selectbank);
        editAcNo = (EditText) findViewById(R.id.acno);
        editIFSC = (EditText) findViewById(R.id.ifsc);
        editRecName = (EditText) findViewById(R.id.rec_name);
        editsendermobno = (EditText) findViewById(R.id.rec_mobno);
        editamount = (EditText) findViewById(R.id.send_amount);
        spbeneficiaryOption = (Spinner) findViewById(R.id.beneficiaryOption);
        sppaymentmode = (Spinner) findViewById(R.id.paymentOption);
        txt_getdetails = (TextView) findViewById(R.id.getdetails);
        txt_paymentmode = (TextView) findViewById(R.id.lbl_paymentmode);
        btnVerify = (Button) findViewById(R.id.btnVerify);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        updatebank = (TextView) findViewById(R.id.tv_updatebank);
        basePage = new BasePage();
        bankArray = new ArrayList<>();


        // Opens the bank cache, reads it in BankID order, and builds one EBDBankGeSe per row with
        // its ID, name and the IFSCStatus column. The helper is closed in finally whether or not
        // reading succeeds.
        EBDDatabaseHelper m_dbHelper = new EBDDatabaseHelper(this);
        try {
            String[] projection = {"BankID", "BankName", "IFSCStatus", "ACC_VER"};
            Cursor c = m_dbHelper.GetDetail(DatabaseHelper.sqtable_EBDBank, projection, null, null, "BankID ASC");
            // A null or empty cursor means nothing is cached yet, so the list is requested from
            // the server. That request finishes asynchronously, so bankArray is still empty when
            // the rest of onCreate runs.
            if (c != null && c.getCount() > 0) {
                if (c.moveToFirst()) {
                    do {
                        EBDBankGeSe bank = new EBDBankGeSe();
                        String bankID = c.getString(c.getColumnIndex("BankID"));
                        String BankName = c.getString(c.getColumnIndex("BankName"));
                        String masterIFSC = c.getString(c.getColumnIndex("IFSCStatus"));

                        bank.setBankId(bankID);
                        bank.setBankName(BankName);
                        bank.setMasterIFSC(masterIFSC);

                        bankArray.add(bank);
                    } while (c.moveToNext());
                }
            } else {
                // Call API
                GetEBDBankListServer();
            }

            c.close();
        } catch (Exception e) {
            // Any failure while reading the cache is only logged, so the screen still opens,
            // possibly with an empty bank list.
            e.printStackTrace();
        } finally {
            m_dbHelper.close();
        }
        spbank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bank field is a TextView, not a spinner. Tapping it opens the searchable
                // bank dialog, and a choice there comes back through callMethod.
                bankilst_dialog();
            }
        });

        // Fills the beneficiary type spinner in resource order while also recording each label's
        // index in benType.
        String[] benaficiaryType = getResources().getStringArray(R.array.beneficiaryType);
        for (int i = 0; i < benaficiaryType.length; i++) {
            benType.put(benaficiaryType[i], String.valueOf(i));

            benTypeArray.add(benaficiaryType[i]);
        }
        // The same setAdapter field is reused for the payment mode spinner below, so after
        // onCreate it refers to that adapter.
        setAdapter = new SpinnerAdapter(EBDMTSend.this, R.layout.listview_raw, R.id.desc, benTypeArray);
        spbeneficiaryOption.setAdapter(setAdapter);
        spbeneficiaryOption.setClickable(true);


        // Payment mode labels fill the spinner in array order, and each label is mapped to its
        // index. Submit looks the selected label up in this map to get the channel value.
        String[] payMode = getResources().getStringArray(R.array.paymentmode);
        for (int i = 0; i < payMode.length; i++) {
            paymentType.put(payMode[i], String.valueOf(i));

            paymentTypeArray.add(payMode[i]);
        }
        setAdapter = new SpinnerAdapter(EBDMTSend.this, R.layout.listview_raw, R.id.desc, paymentTypeArray);
        sppaymentmode.setAdapter(setAdapter);
        sppaymentmode.setClickable(true);

        txt_getdetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetching saved beneficiaries needs only the sender mobile number. Any non-empty
                // text is accepted and the server does the real validation.
                String mobno = editsendermobno.getText().toString();

                if (mobno.length() > 0) {
                    getdetails(mobno);
                } else {
                    showErrorDialog(EBDMTSend.this, getResources().getString(R.string.plsenter_sender_mobno));
                    editsendermobno.requestFocus();
                }
            }
        });

        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs in this order: bank name shown, selectedbankID chosen, account
                // number, sender mobile, IFSC. The first failure shows its message, and for the
                // last three it also moves focus to the field.
                String acno = editAcNo.getText().toString();
                String ifsc = editIFSC.getText().toString();
                String mobno = editsendermobno.getText().toString();
                String BankName = spbank.getText().toString();
                if (BankName.length() == 0) {
                    showErrorDialog(EBDMTSend.this, getResources().getString(R.string.plsselectbank));

                } else {
                    // A bank name can appear without a usable ID, for example after a beneficiary
                    // with an empty bank ID is picked. This check catches that case.
                    if (selectedbankID.equals("0") || selectedbankID.equals("")) {
                        showErrorDialog(EBDMTSend.this, getResources().getString(R.string.plsselectbank));

                    } else {

                        if (acno.length() > 0) {
                            if (mobno.length() > 0) {
                                if (ifsc.length() > 0) {
                                    try {
                                        // When isInternetConnected returns false, nothing is sent
                                        // and no message is shown.
                                        if (BasePage.isInternetConnected(EBDMTSend.this)) {
                                            BasePage.showProgressDialog(EBDMTSend.this);

                                            // The logged-in user's mobile and SMS password come
                                            // from ResponseString. Text typed by the user is
                                            // trimmed and HTML-encoded so characters such as < or
                                            // & cannot break the XML.
                                            String accVerPara = "<MRREQ><REQTYPE>EBAV</REQTYPE>"
                                                    + "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>"
                                                    + "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                                                    + "<ACNO>" + TextUtils.htmlEncode(acno.trim()) + "</ACNO>"
                                                    + "<IFSC>" + TextUtils.htmlEncode(ifsc.trim()) + "</IFSC>"
                                                    + "<BKID>" + selectedbankID.trim() + "</BKID>"
                                                    + "</MRREQ>";

                                            // The payload is handed to soapRequestdata with the
                                            // operation name EB_AccountVerify, and the returned
                                            // string is posted as the request body.
                                            String accVerification = basePage.soapRequestdata(accVerPara, "EB_AccountVerify");

                                            // Verification and transfer use their own client with
                                            // three-minute connect, read and write timeouts. The
                                            // beneficiary and bank list calls use the library's
                                            // default client.
                                            OkHttpClient.Builder builder = new OkHttpClient().newBuilder()
                                                    .connectTimeout(3, TimeUnit.MINUTES)
                                                    .readTimeout(3, TimeUnit.MINUTES)
                                                    .writeTimeout(3, TimeUnit.MINUTES);
                                            OkHttpClient okHttpClient = builder.build();
                                            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                                    .setContentType("application/soap+xml")
                                                    .addByteBody(accVerification.getBytes())
                                                    .setTag("EB_AccountVerify")
                                                    .setOkHttpClient(okHttpClient)
                                                    .setPriority(Priority.HIGH)
                                                    .build()

                                                    .getAsString(new StringRequestListener() {
                                                        @Override
                                                        public void onResponse(String response) {

                                                            // Only a non-empty body is parsed. For an empty body
                                                            // no branch runs, and nothing further happens here.
                                                            if (!response.isEmpty()) {
                                                                try {
                                                                    // The progress dialog is closed before parsing, so a
                                                                    // parsing exception below does not leave it on
                                                                    // screen.
                                                                    BasePage.closeProgressDialog();

                                                                    // The SOAP reply wraps a JSON text. Taking
                                                                    // everything from the first '{' through the last '}'
                                                                    // pulls it out. For the body <r>{"MRRESP":{}}</r>,
                                                                    // startIndex is 3 and stopIndex is 16, because
                                                                    // lastIndexOf gives 15 and the +1 makes the closing
                                                                    // brace part of the substring. If there is no '{',
                                                                    // startIndex is -1, substring throws, and the catch
                                                                    // shows the common error.
                                                                    int startIndex = response.indexOf("{");
                                                                    int stopIndex = response.lastIndexOf("}") + 1;

                                                                    JSONObject xmlObj = new JSONObject(response.substring(startIndex, stopIndex));
                                                                    JSONObject JResult = xmlObj.getJSONObject("MRRESP");

                                                                    int stcode = JResult.getInt("STCODE");

                                                                    // STCODE 0 is success, and STMSG is then an object
                                                                    // holding the verified holder name ACNM and the
                                                                    // IFSC. Any other code means STMSG is a plain error
                                                                    // message.
                                                                    if (stcode == 0) {

                                                                        JSONObject msgTag = JResult.getJSONObject("STMSG");
                                                                        String msg = "Account Verification Done Successfully \n Acc Name: " + msgTag.getString("ACNM") + "\n IFSC: " + msgTag.getString("IFSC");

                                                                        showSuccessDialog(EBDMTSend.this, msg);
                                                                        // The server's holder name and IFSC replace what the
                                                                        // user typed, so a later submit sends the verified
                                                                        // values.
                                                                        editRecName.setText(msgTag.getString("ACNM"));
                                                                        editIFSC.setText(msgTag.getString("IFSC"));


                                                                    } else {
                                                                        showErrorDialog(EBDMTSend.this, JResult.getString("STMSG"));
                                                                    }

                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                    BasePage.closeProgressDialog();
                                                                    showErrorDialog(EBDMTSend.this, getResources().getString(R.string.common_error));
                                                                }
                                                            }
                                                        }

                                                        @Override
                                                        public void onError(ANError anError) {
                                                            // A network or HTTP failure closes the progress
                                                            // dialog and shows the shared error text. The
                                                            // server's message is not shown.
                                                            BasePage.closeProgressDialog();
                                                            showErrorDialog(EBDMTSend.this, getResources().getString(R.string.common_error));
                                                        }

                                                    });
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    showErrorDialog(EBDMTSend.this, "Please Enter IFSC Code");
                                    editIFSC.requestFocus();
                                }
                            } else {
                                showErrorDialog(EBDMTSend.this, getResources().getString(R.string.plsenter_sender_mobno));
                                editsendermobno.requestFocus();
                            }
                        } else {
                            showErrorDialog(EBDMTSend.this, "Please Enter Account No");
                            editAcNo.requestFocus();
                        }
                    }
                }
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Fields are read once and made final so the confirmation dialog's callback sends
                // exactly the values that were checked here.
                final String payamount = editamount.getText().toString();
                final String acno = editAcNo.getText().toString();
                final String ifsc = editIFSC.getText().toString();
                final String beneficiaryNM = editRecName.getText().toString();
                final String mobno = editsendermobno.getText().toString();
                final String BankName = spbank.getText().toString();

                // Checks run in a fixed order and stop at the first problem: sender mobile, bank
                // name, bank ID, account number, IFSC, beneficiary name, amount, then payment
                // mode. Only the sender mobile branch returns early, but the else-if chain already
                // keeps the later branches from running.
                if (mobno.isEmpty()) {
                    showErrorDialog(EBDMTSend.this, getResources().getString(R.string.plsenter_sender_mobno));
                    editsendermobno.requestFocus();
                    return;
                } else if (BankName.length() == 0) {
                    showErrorDialog(EBDMTSend.this, getResources().getString(R.string.plsselectbank));
                } else if (selectedbankID.equals("0") || selectedbankID.equals("")) {
                    showErrorDialog(EBDMTSend.this, getResources().getString(R.string.plsselectbank));
                } else if (acno.length() <= 0) {
                    showErrorDialog(EBDMTSend.this, "Please Enter Account No");
                    editAcNo.requestFocus();
                } else if (ifsc.length() <= 0) {
                    showErrorDialog(EBDMTSend.this, "Please Enter IFSC Code");
                    editIFSC.requestFocus();
                } else if (beneficiaryNM.isEmpty()) {
                    showErrorDialog(EBDMTSend.this, "Please Enter" + getResources().getString(R.string.lbl_beneficiaryname));
                    editsendermobno.requestFocus();
                } else if (payamount.length() <= 0) {
                    showErrorDialog(EBDMTSend.this, "Please Enter Amount");
                } else if (sppaymentmode.getSelectedItem().toString().equalsIgnoreCase("Select")) {

                    showErrorDialog(EBDMTSend.this, getResources().getString(R.string.plsslctpaymentmode));
                    sppaymentmode.requestFocus(0);
                } else {
                    // Turns the chosen label into its index string from paymentType. For example,
                    // a label at index 2 sends "2" as CHNL.
                    final String paymentmode = paymentType.get(sppaymentmode.getSelectedItem().toString());

                    // The confirmation shows the account, IFSC, amount and mode label. Money moves
                    // only when the positive button runs FinalTransaction, and the negative button
                    // does nothing.
                    String Message = "Accno: " + acno + "\n" + "IFSC: " + ifsc + "\n" + "Amount: " + payamount + "\n" + "Mode: " + sppaymentmode.getSelectedItem().toString();
                    new AwesomeInfoDialog(EBDMTSend.this)
                            .setTitle(CommonSettingGeSe.getAppName())
                            .setMessage(Message)
                            .setColoredCircle(R.color.dialogInfoBackgroundColor)
                            .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                            .setCancelable(true)
                            .setPositiveButtonText(getString(R.string.dialog_yes_button))
                            .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                            .setPositiveButtonTextColor(R.color.white)
                            .setNegativeButtonText(getString(R.string.dialog_no_button))
                            .setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                            .setNegativeButtonTextColor(R.color.white)
                            .setPositiveButtonClick(new Closure() {
                                @Override
                                public void exec() {
                                    FinalTransaction(acno, ifsc, paymentmode, beneficiaryNM, payamount, mobno);
                                }
                            })
                            .setNegativeButtonClick(new Closure() {
                                @Override
                                public void exec() {
                                }
                            })
                            .show();
                }
            }
        });

        updatebank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lets the user reload the bank list from the server at any time. That replaces
                // bankArray and the cached table.
                GetEBDBankListServer();
            }
        });
    }


    /**
     * Sends the transfer request (EBTRN) with the checked form values and selectedbankID. On
     * STCODE 0 it shows a dialog whose OK button closes this screen, and on any other code it
     * shows the server's message. BTYPE is always bank_account. The amount is sent as the trimmed
     * text the user typed; its format is not checked here.
     */
    private void FinalTransaction(String accNo, String ifscCode, String paymentmode, String benNM, String amount, String mobno) {
        try {
            if (BasePage.isInternetConnected(EBDMTSend.this)) {
                BasePage.showProgressDialog(EBDMTSend.this);

                String transferPara = "<MRREQ><REQTYPE>EBTRN</REQTYPE>"
                        + "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>"
                        + "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                        + "<BTYPE>bank_account</BTYPE>"
                        + "<ACNO>" + TextUtils.htmlEncode(accNo.trim()) + "</ACNO>"
                        + "<IFSC>" + TextUtils.htmlEncode(ifscCode.trim()) + "</IFSC>"
                        + "<BNM>" + TextUtils.htmlEncode(benNM.trim()) + "</BNM>"
                        + "<CHNL>" + TextUtils.htmlEncode(paymentmode.trim()) + "</CHNL>"
                        + "<AMT>" + TextUtils.htmlEncode(amount.trim()) + "</AMT>"
                        + "<SNDR>" + TextUtils.htmlEncode(mobno.trim()) + "</SNDR>"
                        + "<BID>" + selectedbankID.trim() + "</BID>"
                        + "</MRREQ>";

                // Posted to the same DMR service as verification, using the EB_TransferMoney
                // operation name and tag.
                String fundTransfer = basePage.soapRequestdata(transferPara, "EB_TransferMoney");

                OkHttpClient.Builder builder = new OkHttpClient().newBuilder()
                        .connectTimeout(3, TimeUnit.MINUTES)
                        .readTimeout(3, TimeUnit.MINUTES)
                        .writeTimeout(3, TimeUnit.MINUTES);
                OkHttpClient okHttpClient = builder.build();
                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(fundTransfer.getBytes())
                        .setTag("EB_TransferMoney")
                        .setOkHttpClient(okHttpClient)
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {

                            // Parsed the same way as the verification reply. The substring from
                            // the first '{' to the last '}' must hold an MRRESP object with an
                            // integer STCODE.
                            @Override
                            public void onResponse(String response) {
                                if (!response.isEmpty()) {
                                    try {
                                        BasePage.closeProgressDialog();

                                        int startIndex = response.indexOf("{");
                                        int stopIndex = response.lastIndexOf("}") + 1;

                                        JSONObject xmlObj = new JSONObject(response.substring(startIndex, stopIndex));
                                        JSONObject JResult = xmlObj.getJSONObject("MRRESP");

                                        int stcode = JResult.getInt("STCODE");

                                        if (stcode == 0) {
                                            // Success uses showSuccessDialogexe instead of the
                                            // shared success dialog, so pressing OK ends the
                                            // activity rather than returning to the filled form.
                                            showSuccessDialogexe(EBDMTSend.this, JResult.getString("STMSG"));
                                        } else {
                                            showErrorDialog(EBDMTSend.this, JResult.getString("STMSG"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        BasePage.closeProgressDialog();
                                        // This covers malformed replies, a missing MRRESP, or a
                                        // non-integer STCODE. The outcome of the transfer is then
                                        // unknown to the user, who only sees the common error.
                                        showErrorDialog(EBDMTSend.this, getResources().getString(R.string.common_error));
                                    }
                                }
                            }

                            @Override
                            public void onError(ANError error) {
                                BasePage.closeProgressDialog();
                                showErrorDialog(EBDMTSend.this, getResources().getString(R.string.common_error));
                            }

                        });
            }
        } catch (Exception e) {
            // Failures while building or sending the request are only logged. A progress dialog
            // that was already shown is not closed here.
            e.printStackTrace();
        }

    }

    /**
     * Asks the server for the saved beneficiaries of the given sender mobile (EBGBD). On success
     * it rebuilds beneficiaryArray and opens the selection dialog if any were returned. The helper
     * created at the top is only closed once the reply has been handled.
     */
    private void getdetails(String mobileno) {
        EBDDatabaseHelper dbHelper = new EBDDatabaseHelper(this);
        if (BasePage.isInternetConnected(this)) {
            BasePage.showProgressDialog(this);

            String getBenPara = "<MRREQ><REQTYPE>EBGBD</REQTYPE>"
                    + "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>"
                    + "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                    + "<SMOBNO>" + TextUtils.htmlEncode(mobileno.trim()) + "</SMOBNO>"
                    + "</MRREQ>";


            String getBenDetails = basePage.soapRequestdata(getBenPara, "EB_GetBeneficieryDtl");

            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(getBenDetails.getBytes())
                    .setTag("EB_GetBeneficieryDtl")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    BasePage.closeProgressDialog();

                                    int startIndex = response.indexOf("{");
                                    int stopIndex = response.lastIndexOf("}") + 1;

                                    JSONObject xmlObj = new JSONObject(response.substring(startIndex, stopIndex));
                                    JSONObject JResult = xmlObj.getJSONObject("MRRESP");
                                    int stcode = JResult.getInt("STCODE");

                                    // STMSG comes back as an array when there are several
                                    // beneficiaries and as a single object when there is one. Both
                                    // shapes are turned into the same list. Any other type leaves
                                    // the list empty, so no dialog appears.
                                    if (stcode == 0) {
                                        int i;
                                        beneficiaryArray = new ArrayList<>();
                                        Object stmsg = JResult.get("STMSG");

                                        if (stmsg instanceof JSONArray) {
                                            JSONArray benArr = JResult.getJSONArray("STMSG");

                                            for (i = 0; i < benArr.length(); i++) {
                                                JSONObject object = benArr.getJSONObject(i);

                                                EBDBeneficiaryGeSe beneficiary = new EBDBeneficiaryGeSe();
                                                beneficiary.setAccountNM(object.getString("ACNM"));
                                                beneficiary.setAccountno(object.getString("ACNO"));
                                                beneficiary.setMasterIFSC(object.getString("IFSC"));
                                                // BID is the beneficiary's bank ID. It comes back to
                                                // beneficiarydetails when the user taps the entry
                                                // and becomes selectedbankID.
                                                beneficiary.setBankid(object.getString("BID"));

                                                beneficiaryArray.add(beneficiary);
                                            }
                                        } else if (stmsg instanceof JSONObject) {
                                            JSONObject object = JResult.getJSONObject("STMSG");
                                            EBDBeneficiaryGeSe beneficiary = new EBDBeneficiaryGeSe();
                                            beneficiary.setAccountNM(object.getString("ACNM"));
                                            beneficiary.setAccountno(object.getString("ACNO"));
                                            beneficiary.setMasterIFSC(object.getString("IFSC"));
                                            beneficiary.setBankid(object.getString("BID"));

                                            beneficiaryArray.add(beneficiary);
                                        }

                                        // With an empty list nothing is shown at all, not even a
                                        // message.
                                        if (beneficiaryArray.size() > 0) {
                                            shodbeneficiarydilog();
                                        }
                                    } else {
                                        // A non-zero STCODE shows STMSG as text, which assumes the
                                        // server sends a string for error codes.
                                        showErrorDialog(EBDMTSend.this, JResult.getString("STMSG"));

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // The progress dialog was already closed at the top of the
                                    // try, so only the error message is needed here.
                                    showErrorDialog(EBDMTSend.this, getResources().getString(R.string.common_error));

                                } finally {
                                    dbHelper.close();
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            BasePage.closeProgressDialog();

                            showErrorDialog(EBDMTSend.this, getResources().getString(R.string.common_error));

                        }


                    });
        }
    }

    /**
     * Shows the beneficiaries in a titleless, cancelable, slide-animated dialog. The adapter gets
     * this activity as its BeneficiaryInf and gets bankArray as well. A tap on an entry comes back
     * through beneficiarydetails.
     */
    private void shodbeneficiarydilog() {
        dialog_beneficiarydilog = new Dialog(EBDMTSend.this, R.style.DialogSlideAnim);
        dialog_beneficiarydilog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_beneficiarydilog.setContentView(R.layout.beneficiarydetails);
        dialog_beneficiarydilog.setCancelable(true);
        RecyclerView rvBeneficiary = (RecyclerView) dialog_beneficiarydilog.findViewById(R.id.rv_beneficiary);
        BeneficiaryAdapter benAdpt = new BeneficiaryAdapter(EBDMTSend.this, beneficiaryArray, R.layout.ebd_mt_card_fragment_adapter, EBDMTSend.this, bankArray);
        rvBeneficiary.setLayoutManager(new LinearLayoutManager(EBDMTSend.this));
        rvBeneficiary.setItemAnimator(new DefaultItemAnimator());
        rvBeneficiary.setAdapter(benAdpt);
        dialog_beneficiarydilog.show();
    }

    /**
     * Fetches the full bank list (EGBL request, EKO_GetBankList operation on Service.asmx rather
     * than the DMR service). On success it rebuilds bankArray and replaces every row in the local
     * bank table with it, which is the cache onCreate reads next time.
     */
    private void GetEBDBankListServer() {
        EBDDatabaseHelper dbHelper = new EBDDatabaseHelper(this);

        if (BasePage.isInternetConnected(this)) {
            BasePage.showProgressDialog(this);
            // The request payload comes from sRequestClass.getProof rather than from an inline
            // MRREQ string as in the other calls.
            String getBankPara = sRequestClass.getProof("EGBL");
            String getBankList = basePage.soapRequestdata(getBankPara, "EKO_GetBankList");

            AndroidNetworking.post(CommonSettingGeSe.getURL() + "Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(getBankList.getBytes())
                    .setTag("EKO_GetBankList")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {

                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    BasePage.closeProgressDialog();

                                    int startIndex = response.indexOf("{");
                                    int stopIndex = response.lastIndexOf("}") + 1;

                                    JSONObject xmlObj = new JSONObject(response.substring(startIndex, stopIndex));
                                    JSONObject JResult = xmlObj.getJSONObject("MRRESP");
                                    int stcode = JResult.getInt("STCODE");

                                    if (stcode == 0) {
                                        int i;

                                        // The list is cleared in place, not replaced, so adapters
                                        // already holding bankArray see the new contents.
                                        bankArray.clear();
                                        Object stmsg = JResult.get("STMSG");

                                        if (stmsg instanceof JSONArray) {
                                            JSONArray bankArr = JResult.getJSONArray("STMSG");

                                            for (i = 0; i < bankArr.length(); i++) {
                                                JSONObject object = bankArr.getJSONObject(i);

                                                EBDBankGeSe bank = new EBDBankGeSe();
                                                bank.setBankId(object.getString("BKID"));
                                                bank.setBankcode(object.getString("BKCODE"));
                                                bank.setBankName(object.getString("BKNM"));
                                                // IFSCSTATUS and CHANNELS arrive as strings and are
                                                // parsed to ints. Non-numeric text throws
                                                // NumberFormatException, which the catch below turns
                                                // into the common error. VERIFICATION must be an
                                                // integer, and only the value 1 counts as true.
                                                bank.setIFSCStatus(Integer.parseInt(object.getString("IFSCSTATUS")));
                                                bank.setChannels(Integer.parseInt(object.getString("CHANNELS")));
                                                bank.setVerification(object.getInt("VERIFICATION") == 1);
                                                bank.setMasterIFSC(object.getString("MIFSC"));

                                                bankArray.add(bank);
                                            }
                                        } else if (stmsg instanceof JSONObject) {
                                            JSONObject object = JResult.getJSONObject("STMSG");

                                            EBDBankGeSe bank = new EBDBankGeSe();
                                            bank.setBankId(object.getString("BKID"));
                                            bank.setBankcode(object.getString("BKCODE"));
                                            bank.setBankName(object.getString("BKNM"));
                                            bank.setIFSCStatus(Integer.parseInt(object.getString("IFSCSTATUS")));
                                            bank.setChannels(Integer.parseInt(object.getString("CHANNELS")));
                                            bank.setVerification(object.getInt("VERIFICATION") == 1);
                                            bank.setMasterIFSC(object.getString("MIFSC"));

                                            bankArray.add(bank);
                                        }

                                        // The table is cleared and refilled only after every entry
                                        // has parsed. A bad entry throws before this point, so the
                                        // cached rows stay as they were.
                                        dbHelper.DeleteAllRows(DatabaseHelper.sqtable_EBDBank);
                                        dbHelper.insertEBDBank(DatabaseHelper.sqtable_EBDBank, bankArray);
                                    } else {
                                        showErrorDialog(EBDMTSend.this, JResult.getString("STMSG"));

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showErrorDialog(EBDMTSend.this, getResources().getString(R.string.common_error));
                                } finally {
                                    dbHelper.close();
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            BasePage.closeProgressDialog();
                            showErrorDialog(EBDMTSend.this, getResources().getString(R.string.common_error));
                        }

                    });
        }
    }

    /**
     * Called by the beneficiary adapter when a saved beneficiary is tapped. It copies the account,
     * IFSC and name into the form, sets selectedbankID to the beneficiary's bank, then closes the
     * list.
     */
    @Override
    public void beneficiarydetails(String bankId, String ACno, String IFSC, String beneficiary_name) {

        editAcNo.setText(ACno);
        editIFSC.setText(IFSC);

        // An empty bank ID clears the bank field, and verify and submit then ask for a bank. An ID
        // that matches nothing in bankArray leaves the field showing whatever bank was there
        // before, even though selectedbankID changes.
        if (bankId.equals("")) {
            spbank.setText("");
        } else {
            for (int i = 0; i < bankArray.size(); i++) {
                if (bankArray.get(i).getBankId().equals(bankId)) {
                    spbank.setText(bankArray.get(i).getBankName());
                }
            }
        }
        // Assigned without checking for a match, so the ID sent to the server is always the
        // beneficiary's own bank ID.
        selectedbankID = bankId;

        editRecName.setText(beneficiary_name);
        dialog_beneficiarydilog.dismiss();

    }


    /**
     * Success dialog for a completed transfer. It cannot be cancelled, and its only button
     * finishes the activity.
     */
    public void showSuccessDialogexe(Context context, String message) {
        new AwesomeSuccessDialog(context)
                .setTitle(CommonSettingGeSe.getAppName())
                .setMessage(message)
                .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                .setDialogIconAndColor(R.drawable.ic_success, R.color.white)
                .setCancelable(false)
                .setPositiveButtonText(context.getString(R.string.dialog_ok_button))
                .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                .setPositiveButtonTextColor(R.color.white)
                .setPositiveButtonClick(new Closure() {
                    @Override
                    public void exec() {
                        finish();
                    }
                })
                .show();

    }

    /**
     * Builds the searchable bank picker. It starts with the whole of bankArray, narrows by prefix
     * from the local table once three characters are typed, and returns the choice through
     * callMethod.
     */
    public void bankilst_dialog() {
        dialog_banklist = new Dialog(EBDMTSend.this, R.style.DialogSlideAnim);
        // Both branches give the dialog a transparent background. The newer branch wraps getWindow
        // in requireNonNull, so a missing window fails at once there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Objects.requireNonNull(dialog_banklist.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            dialog_banklist.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog_banklist.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_banklist.setContentView(R.layout.select_banklist);
        dialog_banklist.setCancelable(true);
        final EditText search = (EditText) dialog_banklist.findViewById(R.id.dialog_et_operator);
        final RecyclerView rvbanklist = (RecyclerView) dialog_banklist.findViewById(R.id.dialog_banklist);
        final TextView txtNoBank = (TextView) dialog_banklist.findViewById(R.id.dialog_et_nooperator);

        // Keeps the keyboard hidden when the dialog opens, so the list is visible before the user
        // starts typing.
        dialog_banklist.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
                search.setFocusable(true);
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                final String value = text.toString();
                Log.d("text", "" + value);
                int inputsize = value.length();
                Cursor cursor = null;

                if (bankArray != null) {
                    // Searches start at three characters. Shorter input leaves the current list as
                    // it is, and clearing the text is handled in afterTextChanged.
                    if (inputsize >= 3) {
                        try {
                            dbHelper = new DatabaseHelper(EBDMTSend.this);
                            // Quotes are doubled so the search text stays inside the SQL literal
                            cursor = dbHelper.getData("Select * From " + DatabaseHelper.sqtable_EBDBank + " Where BankName like '" + value.replace("'", "''") + "%'", DatabaseHelper.sqtable_EBDBank);
                            // This local list shadows the bankArray field, so search results never
                            // overwrite the full list used elsewhere.
                            ArrayList<EBDBankGeSe> bankArray = new ArrayList<>();
                            if (cursor != null && cursor.getCount() > 0) {
                                cursor.moveToFirst();
                                do {
                                    String BankName = cursor.getString(cursor.getColumnIndex("BankName"));
                                    String BankID = cursor.getString(cursor.getColumnIndex("BankID"));
                                    String IFSCStatus = cursor.getString(cursor.getColumnIndex("IFSCStatus"));

                                    EBDBankGeSe bank = new EBDBankGeSe();
                                    bank.setBankName(BankName);
                                    bank.setBankId(BankID);
                                    // The IFSCStatus column is what reaches callMethod as the IFSC
                                    // for a bank picked from search results.
                                    bank.setMasterIFSC(IFSCStatus);

                                    bankArray.add(bank);
                                } while (cursor.moveToNext());

                                SPAdapterBankList bankAdapter = new SPAdapterBankList(EBDMTSend.this, R.layout.listview_raw, bankArray, EBDMTSend.this);
                                rvbanklist.setLayoutManager(new LinearLayoutManager(EBDMTSend.this));
                                rvbanklist.setItemAnimator(new DefaultItemAnimator());
                                rvbanklist.setAdapter(bankAdapter);
                            } else {
                                // Shown on each keystroke that has three or more characters and
                                // matches no bank name.
                                showErrorDialog(EBDMTSend.this, "Banklist Not Found,Please try after sometime or Invalid Operator Character");

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                            // The cursor and the per-search helper are closed on every path,
                            // including when the query throws.
                            dbHelper.close();
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable textedit) {
                // When the search text becomes empty, the list goes back to the full bankArray.
                if (search.getText().toString().equals("")) {
                    try {
                        SPAdapterBankList bankAdapter = new SPAdapterBankList(EBDMTSend.this, R.layout.listview_raw, bankArray, EBDMTSend.this);
                        rvbanklist.setLayoutManager(new LinearLayoutManager(EBDMTSend.this));
                        rvbanklist.setItemAnimator(new DefaultItemAnimator());
                        rvbanklist.setAdapter(bankAdapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }
            }
        });

        // With no banks loaded, the list and search box are hidden and the no-bank text is shown.
        // A list that arrives from the server later only appears after the dialog is opened again.
        if (bankArray.size() > 0) {
            SPAdapterBankList bankAdapter = new SPAdapterBankList(EBDMTSend.this, R.layout.listview_raw, bankArray, EBDMTSend.this);
            rvbanklist.setLayoutManager(new LinearLayoutManager(EBDMTSend.this));
            rvbanklist.setItemAnimator(new DefaultItemAnimator());
            rvbanklist.setAdapter(bankAdapter);
        } else {
            rvbanklist.setVisibility(View.GONE);
            search.setVisibility(View.GONE);
            txtNoBank.setVisibility(View.VISIBLE);
        }

        dialog_banklist.show();
    }

    /**
     * Called by the bank list adapter when a bank is tapped. The chosen bank's ID, IFSC and name
     * replace the current selection, and any IFSC typed before is overwritten.
     */
    @Override
    public void callMethod(String bankID, String ifsc, String bankName) {
        selectedbankID = bankID;
        editIFSC.setText(ifsc);
        spbank.setText(bankName);
        dialog_banklist.dismiss();
    }

    /**
     * Back always goes to the home activity, found by class name, with backpage set to "home" and
     * CLEAR_TOP so the home instance already on the stack is reused, and then this screen
     * finishes. If that class cannot be loaded, the exception is rethrown unchecked and the app
     * stops.
     */
    @Override
    public void onBackPressed() {

        try {
            Intent intent = new Intent(this, Class.forName("com.selmelio.Activity.HomePage"));
            intent.putExtra("backpage", "home");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }

    }


}
