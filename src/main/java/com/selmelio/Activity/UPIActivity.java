/*
 * Runs a UPI payment page inside a WebView and reports its outcome to the server. onCreate loads
 * the page URL held in UpiTrnGese and exposes WebviewInterface to the page's JavaScript as
 * "Interface"; the page calls paymentResponse on success or errorResponse on failure. Both send a
 * UPIPG_TransactionUpdate request through GetupiPgTrnUpdate with status "1" or "2", and the
 * server's STMSG is shown in a non-cancelable dialog whose Ok button opens HomePage.
 */
package com.selmelio.Activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.selmelio.BaseActivity;
import com.selmelio.Beans.UpiTrnGese;
import com.selmelio.R;

import org.json.JSONObject;

public class UPIActivity extends BaseActivity {

    WebView mWebView;
    Context context;

    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("deprecation")
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upi_activity);

        getSupportActionBar();

        // Remote debugging of WebView content is switched on only in debuggable builds.
        if (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE))
        {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        context = UPIActivity.this;

        mWebView = (WebView) findViewById(R.id.payment_webview);
        initWebView();

        mWebView.loadUrl(UpiTrnGese.getUrl());
    }
    private void initWebView() {
        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.setWebChromeClient(new WebChromeClient());
        // Page JavaScript reaches this object as window.Interface, and only its methods annotated
        // with @JavascriptInterface can be called.
        mWebView.addJavascriptInterface(new WebviewInterface(), "Interface");
    }

    /**
     * Builds and posts the transaction update: txnId and status come from the page callbacks,
     * while REQ and ORDID are read from UpiTrnGese. When offline it shows a toast and returns
     * without sending anything.
     */
    private void GetupiPgTrnUpdate(String txnId, String status) {
        try{
            if (!isInternetConnected(UPIActivity.this)) {
                toastValidationMessage(UPIActivity.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                return;
            }

            StringBuilder str = new StringBuilder();
            //Adding text to StringBuilder str
            str.append( "<MRREQ>");
            str.append( "<REQTYPE>UPIPGTRNU</REQTYPE>");
            str.append( "<MOBILENO>" + ResponseString.getMobno() + "</MOBILENO>");
            str.append( "<SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD>");
            str.append( "<REQ>" + UpiTrnGese.getUrl() + "</REQ>");
            str.append( "<TXNID>" + txnId + "</TXNID>");
            str.append( "<ORDID>" + UpiTrnGese.getOprid() + "</ORDID>");
            str.append( "<APST>" + status + "</APST>");
            str.append( "</MRREQ>");

            // soapRequestdata wraps the MRREQ XML for the UPIPG_TransactionUpdate method, and its
            // bytes form the request body.
            String request =
                    soapRequestdata(str.toString(),
                            "UPIPG_TransactionUpdate");

            AndroidNetworking.post("https://www.payservice.example/mRechargeWSA/OtherService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(request.getBytes())
                    .setTag("UPIPG_TransactionUpdate")
                    .setPriority(Priority.HIGH)
                    .build()

                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {

                            String stinfo = "";
                            // An empty reply shows nothing, leaving the user on the payment page.
                            if(!response.isEmpty())
                            {
                                try {


                                    // Only the text between the first "{" and the last "}" of the
                                    // SOAP reply is parsed as JSON.
                                    JSONObject obj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    JSONObject jsonObj = obj.getJSONObject("MRRESP");
                                    int statuscode =jsonObj.getInt("STCODE");
                                    stinfo =jsonObj.getString("STMSG");


                                    // STCODE 0 shows STMSG with the success icon and any other
                                    // code with the error icon; either dialog leads to HomePage.
                                    if (statuscode == 0)
                                    {
                                        upiresponsetoastMessage(UPIActivity.this, stinfo, R.drawable.success);
                                    }
                                    else
                                    {
                                        upiresponsetoastMessage(UPIActivity.this, stinfo, R.drawable.error);
                                    }

                                }  catch (Exception e) {
                                    e.printStackTrace();
                                    toastValidationMessage(UPIActivity.this,getResources().getString(R.string.error_occured), R.drawable.error);
                                    closeProgressDialog();
                                }
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            closeProgressDialog();
                            toastValidationMessage(UPIActivity.this, error.toString(), R.drawable.error);


                        }
                    });
        }
        catch (Exception ex) {
            closeProgressDialog();
            ex.printStackTrace();
        }

    }

    public class WebviewInterface {

        @JavascriptInterface
        public void paymentResponse(String payId, String orderID ) {

            if (orderID != null) {

                Toast.makeText(context, "Payment has been Done.", Toast.LENGTH_SHORT).show();

                GetupiPgTrnUpdate(payId, "1");
            }

        }


        @JavascriptInterface
        public void errorResponse() {
            Toast.makeText(context, "Transaction Error.", Toast.LENGTH_SHORT).show();

            GetupiPgTrnUpdate("", "2");

        }

    }

    /**
     * Shows the message in a dialog titled with the app name that can only be closed with Ok,
     * which then starts HomePage with a "backpage" extra of "home".
     */
    public static void upiresponsetoastMessage(final Context context, String message, int icon)
    {
        {
            try{
                AlertDialog.Builder myDialog = new AlertDialog.Builder(context);
                myDialog.setMessage(message)
                        .setTitle(CommonSettingGeSe.getAppName())
                        .setIcon(icon)

                        .setCancelable(false)
                        .setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,final int id) {

                                dialog.dismiss();
                                Intent i = new Intent(context, HomePage.class);
                                i.putExtra("backpage", "home");
                                context.startActivity(i);
                            }
                        });
                myDialog.setCancelable(false);
                myDialog.show();
            }
            catch(NullPointerException ex){
                ex.printStackTrace();
                // throw null raises a NullPointerException, so a null-pointer failure still
                // propagates after printing; an IllegalStateException is replaced by a new one
                // without the original message, and any other exception is only printed.
                throw null;
            }
            catch(IllegalStateException ex){
                ex.printStackTrace();
                throw new IllegalStateException();
            }
            catch(Exception ex){
                ex.printStackTrace();
            }

        }

    }


    @Override
    public void onBackPressed() {
        Intent i = new Intent(UPIActivity.this, MRoboticActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

}
