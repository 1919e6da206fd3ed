/*
 * Collects an amount and remarks, checks them, and sends a UPI payment-gateway transaction request
 * as a SOAP envelope, opening UPIActivity when the server reports success. The pay button's
 * handler validates the input. It then either offers a wallet choice, when ResponseString.getDMR()
 * is 2, or fixes wallet 1 and calls getUPITRN directly; selectCall is the clearControl entry that
 * also leads to getUPITRN. getUPITRN re-reads the fields, shows a progress dialog and posts the
 * request, and every response, error or exception path closes that dialog before navigating or
 * showing a toast.
 */
package com.selmelio.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.textfield.TextInputEditText;
import com.selmelio.BaseActivity;
import com.selmelio.Beans.UpiTrnGese;
import com.selmelio.CrashingReport.ExceptionHandler;
import com.selmelio.Interfaces.clearControl;
import com.selmelio.R;

import org.json.JSONObject;

public class MRoboticActivity extends BaseActivity implements clearControl {

    Context context;
    String sremarks, samount;
    /**
     * Holds the last parsed amount; it is refreshed only when the field is non-empty, and a stale
     * value never passes because the empty case is rejected first.
     */
    double amount;
    Button upibtn;

    WebView mWebView;

    TextInputEditText et_amount, et_remarks;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mrobotic_layout);

        // The handler is installed only when one is not already present, so recreating this screen
        // does not replace an existing ExceptionHandler.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(
                    new ExceptionHandler(MRoboticActivity.this));
        }

        ImageView img_backarrow = findViewById(R.id.img_backarrow);
        img_backarrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Debuggable builds allow WebView inspection
        if (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        context = this;
        et_amount =  findViewById(R.id.et_amount);
        et_remarks = findViewById(R.id.et_remarks);
        upibtn = findViewById(R.id.upibtn);

        upibtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Parsing happens only for non-empty text; a non-numeric entry such as "." counts
                // as 0, an incorrect amount.
                if (et_amount.getText().toString().length() != 0) {
                    try {
                        amount = Double.parseDouble(et_amount.getText().toString());
                    } catch (NumberFormatException e) {
                        amount = 0;
                    }
                }

                // The checks run in this order: empty amount, then non-positive amount, then empty
                // remarks. For example "12.5" passes, while "0", "-3" or "abc" (parsed as 0) fail
                // the second check.
                if (et_amount.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(MRoboticActivity.this, getResources().getString(R.string.plsenteramnt), R.drawable.error);
                    et_amount.requestFocus();
                 } else if (amount <= 0) {
                    BasePage.toastValidationMessage(MRoboticActivity.this, getResources().getString(R.string.plsentercrectamnt), R.drawable.error);
                    et_amount.requestFocus();
                } else if (et_remarks.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(MRoboticActivity.this, getResources().getString(R.string.plsenterremarks), R.drawable.error);
                    et_remarks.requestFocus();
                } else {

                    // When getDMR() returns 2, the user chooses between two wallets and the
                    // request is started later through selectCall; for any other value, no choice
                    // is shown.
                    if (ResponseString.getDMR() == 2)
                    {
                        CharSequence[] wallets = {"Regular Wallet", "DMR Wallet"};
                        walletSelection(MRoboticActivity.this, wallets);
                    }
                    else
                    {
                        // The shared selectedWallet field is set before the call, so it holds the
                        // same value that selectCall would read.
                        BaseActivity.selectedWallet = 1;
                        getUPITRN(BaseActivity.selectedWallet);
                    }
                }
            }
        });
    }

    private void getUPITRN(final int wallet) {
        // The raw field text is sent, not the parsed double, so an entry of "12.50" goes into AMT
        // as typed.
        samount = et_amount.getText().toString();
        sremarks = et_remarks.getText().toString();
        try {
            if (isInternetConnected(MRoboticActivity.this)) {
                showProgressDialog(MRoboticActivity.this);
                // htmlEncode escapes characters such as < and & in the amount and remarks, so user
                // text cannot break the XML element it sits in.
                String strrequestbody = "<MRREQ><REQTYPE>UPIPGTRN</REQTYPE><MOBILENO>" + ResponseString.getMobno()
                        + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><AMT>" + TextUtils.htmlEncode(samount)
                        + "</AMT><CUMOBILE>" + ResponseString.getMobno() + "</CUMOBILE><WT>" + wallet
                        + "</WT><REM>" + TextUtils.htmlEncode(sremarks) + "</REM></MRREQ>";

                String requestbody = soapRequestdata(strrequestbody, "UPIPG_Transaction");
                // getBytes() uses the platform default charset, which is UTF-8 on Android. The tag
                // lets AndroidNetworking identify this request by name.
                AndroidNetworking.post("https://api.paygateway.example/mRechargeWSA/OtherService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(requestbody.getBytes())
                        .setTag("UPIPG_Transaction")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                // An empty response closes the progress dialog and shows the
                                // generic error.
                                if (!response.isEmpty()) {
                                    closeProgressDialog();
                                    try {
                                        // The JSON is cut from the first "{" to the last "}"
                                        // inclusive, so a response such as <x>{"MRRESP":{...}}</x>
                                        // yields {"MRRESP":{...}}. If there is no brace, substring
                                        // throws and the catch below shows the generic error.
                                        String json = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        JSONObject jsonObj = new JSONObject(json);
                                        JSONObject jo = jsonObj.getJSONObject("MRRESP");
                                        int stcode = jo.getInt("STCODE");
                                        String msg = jo.getString("STMSG");
                                        closeProgressDialog();
                                        // STCODE 0 means success, and STMSG is then an object
                                        // carrying ORDID and URL. Any other code treats STMSG as
                                        // the message shown to the user.
                                        if (stcode == 0) {
                                            JSONObject jotrn = jo.getJSONObject("STMSG");
                                            final UpiTrnGese upiTrnGese = new UpiTrnGese();
                                            upiTrnGese.setOprid(jotrn.getString("ORDID"));
                                            upiTrnGese.setUrl(jotrn.getString("URL"));
                                            Intent i = new Intent(MRoboticActivity.this, UPIActivity.class);
                                            startActivity(i);
                                        } else {
                                            BasePage.toastValidationMessage(MRoboticActivity.this, msg, R.drawable.error);
                                        }
                                        closeProgressDialog();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        BasePage.toastValidationMessage(MRoboticActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                        closeProgressDialog();
                                    }
                                } else {
                                    closeProgressDialog();
                                    BasePage.toastValidationMessage(MRoboticActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            }

                            @Override
                            public void onError(ANError error) {
                                // Network and HTTP failures show the error's own text instead of a
                                // fixed string.
                                closeProgressDialog();
                                BasePage.toastValidationMessage(MRoboticActivity.this, error.toString(), R.drawable.error);
                            }
                        });
            } else {
                toastValidationMessage(this, getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception ex) {
            closeProgressDialog();
            ex.printStackTrace();
        }
    }

    @Override
    public void selectCall(int wallet) {
        try {
            // The wallet is read from the shared selectedWallet field, not from the wallet
            // argument.
            getUPITRN(selectedWallet);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing HomePage in the task forward and removes the
        // activities above it. The extra tells HomePage to show its home view.
        Intent intent = new Intent(MRoboticActivity.this, HomePage.class);
        intent.putExtra("backpage", "home");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClearControl() {

    }
}
