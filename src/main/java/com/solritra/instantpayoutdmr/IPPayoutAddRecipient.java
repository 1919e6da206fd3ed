/*
 * Collects five recipient fields and checks them in a fixed order, stopping at the first failure
 * and focusing that field. When all checks pass, it wraps an XML request with
 * BasePage.soapRequestdata and posts it to DMRService.asmx. The JSON part of the reply is cut out
 * of the response text. STCODE 0 shows STMSG as a toast, sets RESULT_OK and closes the screen. Any
 * other code, or a parse or network failure, shows an error dialog and keeps the screen open with
 * the typed input.
 */
package com.solritra.instantpayoutdmr;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.textfield.TextInputEditText;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;

import org.json.JSONObject;

/**
 * Adds a recipient for the sender of the last instant-payout customer login (IPPayoutSessionManager)
 * with IPBP_AddRecipient and returns RESULT_OK, so IPPayoutMTSend reloads the sender. The request
 * carries the recipient under the keys of the RECP rows (RNM, RMNO, RBNM, RIFSC, RACNO).
 */
public class IPPayoutAddRecipient extends IPPayoutBasePage {

    /**
     * These fields are kept so the submit click handler can read the fields and move focus back to
     * them.
     */
    private TextInputEditText editName, editMobile, editBank, editAcNo, editIFSC;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ippayout_add_recipient);

        ImageView imgBack = findViewById(R.id.img_backarrow);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves through the normal back path, so no result is set and the caller gets the
                // default RESULT_CANCELED.
                onBackPressed();
            }
        });
        editName = findViewById(R.id.ippayout_add_name);
        editMobile = findViewById(R.id.ippayout_add_mobile);
        editBank = findViewById(R.id.ippayout_add_bank);
        editAcNo = findViewById(R.id.ippayout_add_acno);
        editIFSC = findViewById(R.id.ippayout_add_ifsc);
        Button btnSubmit = findViewById(R.id.ippayout_add_submit);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed values are both checked and sent, so leading or trailing spaces
                // never reach the request.
                String name = editName.getText().toString().trim();
                String mobile = editMobile.getText().toString().trim();
                String bank = editBank.getText().toString().trim();
                String acno = editAcNo.getText().toString().trim();
                String ifsc = editIFSC.getText().toString().trim();
                // The first failing check wins. For example, name "A" with mobile "98765" fails on
                // mobile length 5, and the bank is not checked.
                if (name.isEmpty()) {
                    showErrorDialog(IPPayoutAddRecipient.this, "Please Enter Beneficiary Name");
                    editName.requestFocus();
                } else if (mobile.length() != 10) {
                    showErrorDialog(IPPayoutAddRecipient.this, "Please Enter 10 Digit Mobile No");
                    editMobile.requestFocus();
                } else if (bank.isEmpty()) {
                    showErrorDialog(IPPayoutAddRecipient.this, "Please Enter Bank Name");
                    editBank.requestFocus();
                } else if (acno.isEmpty()) {
                    showErrorDialog(IPPayoutAddRecipient.this, "Please Enter Account No");
                    editAcNo.requestFocus();
                } else if (ifsc.isEmpty()) {
                    showErrorDialog(IPPayoutAddRecipient.this, "Please Enter IFSC Code");
                    editIFSC.requestFocus();
                } else {
                    addRecipient(name, mobile, bank, acno, ifsc);
                }
            }
        });
    }

    private void addRecipient(String name, String mobile, String bank, String acno, String ifsc) {
        // When offline, no request is sent and no progress dialog is shown.
        if (!BasePage.isInternetConnected(this)) {
            showErrorDialog(this, getString(R.string.checkinternet));
            return;
        }
        BasePage.showProgressDialog(this);
        // The sender mobile comes from the last saved login. If none exists, SMOBNO is sent empty.
        String senderMob = new IPPayoutSessionManager(this).getString(IPPayoutSessionManager.PREFS_Sender_Mob_No_KEY, "");
        // Every value is XML-escaped, so a name like "A & B" is sent as "A &amp; B" and cannot
        // break the request.
        String req = "<MRREQ><REQTYPE>IPBPAR</REQTYPE>"
                + "<MOBILENO>" + TextUtils.htmlEncode(ResponseString.getMobno().trim()) + "</MOBILENO>"
                + "<SMSPWD>" + TextUtils.htmlEncode(ResponseString.getSmspwd().trim()) + "</SMSPWD>"
                + "<SMOBNO>" + TextUtils.htmlEncode(senderMob) + "</SMOBNO>"
                + "<RNM>" + TextUtils.htmlEncode(name) + "</RNM>"
                + "<RMNO>" + TextUtils.htmlEncode(mobile) + "</RMNO>"
                + "<RBNM>" + TextUtils.htmlEncode(bank) + "</RBNM>"
                + "<RIFSC>" + TextUtils.htmlEncode(ifsc) + "</RIFSC>"
                + "<RACNO>" + TextUtils.htmlEncode(acno) + "</RACNO>"
                + "</MRREQ>";
        // No custom client is set, so the networking library's default timeouts apply.
        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(BasePage.soapRequestdata(req, "IPBP_AddRecipient").getBytes())
                .setTag("IPBP_AddRecipient")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        BasePage.closeProgressDialog();
                        try {
                            // Everything from the first "{" to the last "}" is parsed. A reply
                            // without braces makes substring throw, and the catch below handles
                            // it.
                            JSONObject mrresp = new JSONObject(response.substring(response.indexOf("{"),
                                    response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
                            if (mrresp.getInt("STCODE") == 0) {
                                // The toast is shown before finish() and stays visible after the
                                // screen closes.
                                Toast.makeText(IPPayoutAddRecipient.this, mrresp.getString("STMSG"), Toast.LENGTH_LONG).show();
                                // The result is set before finish(), so IPPayoutMTSend receives
                                // RESULT_OK and reloads the sender.
                                setResult(Activity.RESULT_OK);
                                finish();
                            } else {
                                // The screen stays open with the input kept, so the user can
                                // correct the fields and submit again.
                                showErrorDialog(IPPayoutAddRecipient.this, mrresp.getString("STMSG"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Covers malformed JSON and a missing MRRESP, STCODE or STMSG.
                            showErrorDialog(IPPayoutAddRecipient.this, getString(R.string.common_error));
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        BasePage.closeProgressDialog();
                        // Network or HTTP failures show only the generic error, and the screen
                        // stays open.
                        showErrorDialog(IPPayoutAddRecipient.this, getString(R.string.common_error));
                    }
                });
    }
}
