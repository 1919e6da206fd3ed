/*
 * Collects a new beneficiary's name, mobile, bank, account number and IFSC and posts them to the
 * DMR service. Bank choice is the shared state: loadBanks and GetBankListServer fill bankArray,
 * bankListDialog shows it, and callMethod stores selectedBankID and fills the bank label and IFSC
 * field. Submit validates the form, then addBeneficiary builds the request and closes the screen
 * only on a success code. Both network calls cut the JSON out of the SOAP reply the same way and
 * show one generic error for any parse or transport failure.
 */
package com.solritra.easebuzzdmr;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.textfield.TextInputEditText;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.sRequestClass;
import com.solritra.easebuzzdmr.Beans.EBDBankGeSe;
import com.solritra.easebuzzdmr.DBHelper.EBDDatabaseHelper;
import com.solritra.easebuzzdmr.Interface.SelectedBank;
import com.solritra.easebuzzdmr.adapter.SPAdapterBankList;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Adds a beneficiary for the sender of the last Easebuzz customer login (EBDSessionManager) with
 * EB_AddBeneficiary and returns RESULT_OK, so EBDMTSendNew reloads the sender. The bank comes from
 * the cached bank master (sqtable_EBDBank), fetched with EKO_GetBankList when the cache is empty;
 * picking a bank fills its master IFSC.
 */
public class EBDAddRecipient extends EBDBasePage implements SelectedBank {

    private TextInputEditText editName, editMobile, editAcNo, editIFSC;
    private TextView txtBank;
    private Dialog dialogBankList;
    /**
     * Full bank list for the screen's life; final, so it is only cleared and refilled, never
     * replaced.
     */
    private final ArrayList<EBDBankGeSe> bankArray = new ArrayList<>();
    /**
     * Empty until a bank is picked; submit refuses to send while it is empty.
     */
    private String selectedBankID = "";
    private EBDSessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebd_add_recipient);

        ImageView imgBack = findViewById(R.id.img_backarrow);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        editName = findViewById(R.id.ebd_add_name);
        editMobile = findViewById(R.id.ebd_add_mobile);
        editAcNo = findViewById(R.id.ebd_add_acno);
        editIFSC = findViewById(R.id.ebd_add_ifsc);
        txtBank = findViewById(R.id.ebd_add_bank);
        Button btnSubmit = findViewById(R.id.ebd_add_submit);
        session = new EBDSessionManager(this);

        // Banks are loaded as the screen opens, so the picker usually has data by the first tap;
        // an empty cache starts a server fetch here.
        loadBanks();

        txtBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If neither the cache nor the opening fetch gave banks, a tap retries the fetch
                // instead of opening an empty picker; a fetch started here does not open the
                // picker when it succeeds, so a second tap is needed.
                if (bankArray.isEmpty()) {
                    GetBankListServer();
                } else {
                    bankListDialog();
                }
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = editName.getText().toString().trim();
                String mobile = editMobile.getText().toString().trim();
                String acno = editAcNo.getText().toString().trim();
                String ifsc = editIFSC.getText().toString().trim();
                // Checks run in order and stop at the first failure, moving focus to that field
                // where there is one; e.g. name "Test" with mobile "98765" fails the length check
                // and never reaches the bank check.
                if (name.isEmpty()) {
                    showErrorDialog(EBDAddRecipient.this, "Please Enter Beneficiary Name");
                    editName.requestFocus();
                } else if (mobile.length() != 10) {
                    showErrorDialog(EBDAddRecipient.this, "Please Enter 10 Digit Mobile No");
                    editMobile.requestFocus();
                } else if (selectedBankID.isEmpty()) {
                    showErrorDialog(EBDAddRecipient.this, getString(R.string.plsselectbank));
                } else if (acno.isEmpty()) {
                    showErrorDialog(EBDAddRecipient.this, "Please Enter Account No");
                    editAcNo.requestFocus();
                } else if (ifsc.isEmpty()) {
                    showErrorDialog(EBDAddRecipient.this, "Please Enter IFSC Code");
                    editIFSC.requestFocus();
                } else {
                    // The bank name sent is whatever the label shows, which callMethod set.
                    addBeneficiary(name, mobile, acno, ifsc, txtBank.getText().toString());
                }
            }
        });
    }

    // Banks of the local cache; the IFSCStatus column holds the master IFSC (see EBDDatabaseHelper).
    private void loadBanks() {
        EBDDatabaseHelper db = new EBDDatabaseHelper(this);
        try {
            // Only id, name and the stored master IFSC are read, sorted by name; bank code,
            // channels and verification stay at their defaults in these objects.
            Cursor c = db.GetDetail(DatabaseHelper.sqtable_EBDBank, new String[]{"BankID", "BankName", "IFSCStatus"},
                    null, null, "BankName ASC");
            while (c.moveToNext()) {
                EBDBankGeSe bank = new EBDBankGeSe();
                bank.setBankId(c.getString(0));
                bank.setBankName(c.getString(1));
                bank.setMasterIFSC(c.getString(2));
                bankArray.add(bank);
            }
            // The cursor is closed after the loop, and the helper is closed in finally even if the
            // query throws.
            c.close();
        } finally {
            db.close();
        }
        // An empty table triggers a server fetch right away.
        if (bankArray.isEmpty()) {
            GetBankListServer();
        }
    }

    private void GetBankListServer() {
        // With no connection the fetch is skipped, and nothing retries it until the bank label is
        // tapped.
        if (!BasePage.isInternetConnected(this)) {
            showErrorDialog(this, getString(R.string.checkinternet));
            return;
        }
        BasePage.showProgressDialog(this);
        String getBankList = BasePage.soapRequestdata(sRequestClass.getProof("EGBL"), "EKO_GetBankList");
        AndroidNetworking.post(CommonSettingGeSe.getURL() + "Service.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(getBankList.getBytes())
                .setTag("EKO_GetBankList")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // The progress dialog is closed first, so it goes away on every path,
                        // including a parse failure.
                        BasePage.closeProgressDialog();
                        EBDDatabaseHelper db = new EBDDatabaseHelper(EBDAddRecipient.this);
                        try {
                            // The JSON is cut from the first "{" to the last "}" of the SOAP
                            // reply; a reply with no braces makes substring throw, which lands in
                            // the catch as common_error.
                            JSONObject JResult = new JSONObject(response.substring(response.indexOf("{"),
                                    response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
                            // STCODE 0 means success; any other code shows STMSG as the error
                            // text.
                            if (JResult.getInt("STCODE") == 0) {
                                // STMSG is an array for many banks and one object for a single bank.
                                Object msg = JResult.get("STMSG");
                                JSONArray rows = msg instanceof JSONArray ? (JSONArray) msg : new JSONArray().put(msg);
                                ArrayList<EBDBankGeSe> banks = new ArrayList<>();
                                for (int i = 0; i < rows.length(); i++) {
                                    JSONObject object = rows.getJSONObject(i);
                                    EBDBankGeSe bank = new EBDBankGeSe();
                                    bank.setBankId(object.getString("BKID"));
                                    bank.setBankcode(object.getString("BKCODE"));
                                    bank.setBankName(object.getString("BKNM"));
                                    // IFSCSTATUS and CHANNELS arrive as strings and are parsed as
                                    // integers; a non-numeric value throws and aborts the whole
                                    // list.
                                    bank.setIFSCStatus(Integer.parseInt(object.getString("IFSCSTATUS")));
                                    bank.setChannels(Integer.parseInt(object.getString("CHANNELS")));
                                    // VERIFICATION is read as an int; 1 becomes true, anything
                                    // else false.
                                    bank.setVerification(object.getInt("VERIFICATION") == 1);
                                    bank.setMasterIFSC(object.getString("MIFSC"));
                                    banks.add(bank);
                                }
                                // The table and the in-memory list are replaced only after every
                                // row has parsed, so a bad row leaves the old cache and bankArray
                                // untouched.
                                db.DeleteAllRows(DatabaseHelper.sqtable_EBDBank);
                                db.insertEBDBank(DatabaseHelper.sqtable_EBDBank, banks);
                                // Refilled in place because the field is final.
                                bankArray.clear();
                                bankArray.addAll(banks);
                            } else {
                                showErrorDialog(EBDAddRecipient.this, JResult.getString("STMSG"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showErrorDialog(EBDAddRecipient.this, getString(R.string.common_error));
                        } finally {
                            db.close();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A transport failure shows the generic error and leaves the cache and
                        // bankArray as they were.
                        BasePage.closeProgressDialog();
                        showErrorDialog(EBDAddRecipient.this, getString(R.string.common_error));
                    }
                });
    }

    // Searchable bank picker (select_banklist): the search box filters the names in memory.
    private void bankListDialog() {
        // A new dialog is built on each open, so the search box starts empty and the list shows
        // every bank.
        dialogBankList = new Dialog(this, R.style.DialogSlideAnim);
        dialogBankList.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogBankList.setContentView(R.layout.select_banklist);
        dialogBankList.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogBankList.setCancelable(true);
        final EditText search = dialogBankList.findViewById(R.id.dialog_et_operator);
        final RecyclerView rvBankList = dialogBankList.findViewById(R.id.dialog_banklist);
        rvBankList.setLayoutManager(new LinearLayoutManager(this));
        rvBankList.setAdapter(new SPAdapterBankList(this, R.layout.listview_raw, bankArray, this));
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The query is trimmed and lowercased and matched as a substring of the lowercased
                // name, e.g. " Axis " matches "AXIS BANK"; an empty query matches every bank.
                String text = s.toString().trim().toLowerCase();
                ArrayList<EBDBankGeSe> found = new ArrayList<>();
                for (EBDBankGeSe bank : bankArray) {
                    if (bank.getBankName().toLowerCase().contains(text)) {
                        found.add(bank);
                    }
                }
                // Each keystroke swaps in a new adapter over the filtered list, leaving bankArray
                // whole for later searches.
                rvBankList.setAdapter(new SPAdapterBankList(EBDAddRecipient.this, R.layout.listview_raw, found,
                        EBDAddRecipient.this));
            }
        });
        dialogBankList.show();
    }

    @Override
    public void callMethod(String bankID, String ifsc, String bankName) {
        // Called back by the picker's adapter, which got this activity as its SelectedBank; the id
        // stored here is what submit checks and sends as BKID.
        selectedBankID = bankID;
        txtBank.setText(bankName);
        // The IFSC field is overwritten with the picked bank's IFSC but stays editable; submit
        // sends whatever the field holds at that time.
        editIFSC.setText(ifsc);
        dialogBankList.dismiss();
    }

    private void addBeneficiary(String name, String mobile, String acno, String ifsc, String bankName) {
        if (!BasePage.isInternetConnected(this)) {
            showErrorDialog(this, getString(R.string.checkinternet));
            return;
        }
        BasePage.showProgressDialog(this);
        // User-entered values are HTML-encoded so that they cannot break the XML request.
        String req = "<MRREQ><REQTYPE>EBAB</REQTYPE>"
                + "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>"
                + "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "<SMOBNO>" + TextUtils.htmlEncode(session.getString(EBDSessionManager.PREFS_Sender_Mob_No_KEY, "")) + "</SMOBNO>"
                + "<BNM>" + TextUtils.htmlEncode(name) + "</BNM>"
                + "<BMOBNO>" + TextUtils.htmlEncode(mobile) + "</BMOBNO>"
                + "<ACNO>" + TextUtils.htmlEncode(acno) + "</ACNO>"
                + "<IFSC>" + TextUtils.htmlEncode(ifsc) + "</IFSC>"
                + "<BKID>" + selectedBankID.trim() + "</BKID>"
                + "<BKNM>" + TextUtils.htmlEncode(bankName) + "</BKNM>"
                + "</MRREQ>";
        // Posts the XML to DMRService.asmx as an EB_AddBeneficiary SOAP call; the sender mobile in
        // SMOBNO is read from the saved session.
        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(BasePage.soapRequestdata(req, "EB_AddBeneficiary").getBytes())
                .setTag("EB_AddBeneficiary")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        BasePage.closeProgressDialog();
                        try {
                            JSONObject JResult = new JSONObject(response.substring(response.indexOf("{"),
                                    response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
                            // On STCODE 0 the server's message is shown as a toast, RESULT_OK is
                            // set and the screen closes; any other code keeps the form filled so
                            // the user can correct it.
                            if (JResult.getInt("STCODE") == 0) {
                                Toast.makeText(EBDAddRecipient.this, JResult.getString("STMSG"), Toast.LENGTH_LONG).show();
                                setResult(Activity.RESULT_OK);
                                finish();
                            } else {
                                showErrorDialog(EBDAddRecipient.this, JResult.getString("STMSG"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A reply that cannot be parsed shows the generic error and keeps the
                            // screen open.
                            showErrorDialog(EBDAddRecipient.this, getString(R.string.common_error));
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        BasePage.closeProgressDialog();
                        showErrorDialog(EBDAddRecipient.this, getString(R.string.common_error));
                    }
                });
    }
}
