/*
 * A tap on submit runs two local checks, a non-empty OTP and a live connection, before verifyOtp
 * posts a SOAP envelope through the shared Volley queue. Its listeners close the progress dialog
 * first and then either call otpVerified or show an error toast. The mobile number and SMS
 * password are read through static ResponseString getters, so those getters must hold the current
 * user's login values when submit is tapped.
 */
package com.selmelio;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.HelperLib.DatabaseHelper;
import com.selmelio.Activity.HomePage;

import org.json.JSONObject;

/**
 * OTP step of the login, shown by LoginActivity when DoLogin answers OTPSTATUS 1 (framework
 * DialogFragment). The typed OTP is checked by the server (VerifyLoginOTP, REQTYPE VLOTP, OTP);
 * on STCODE "0" the mobile number is stored in the OTP-status table, so the next login of this
 * user asks for no OTP, and HomePage opens as after a login without OTP.
 */
public class LoginOTP extends DialogFragment {

    private EditText edtOtp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.otp_layout, container, false);
        edtOtp = view.findViewById(R.id.edt_otp);
        Button btnSubmit = view.findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are trimmed, so an OTP made only of spaces counts as empty
                // and is never sent.
                String otp = edtOtp.getText().toString().trim();
                if (otp.length() == 0) {
                    edtOtp.setError(getResources().getString(R.string.plsenterotp));
                    edtOtp.requestFocus();
                    return;
                }
                if (!BasePage.isInternetConnected(getActivity())) {
                    BasePage.toastValidationMessage(getActivity(), getResources().getString(R.string.checkinternet), R.drawable.error);
                    return;
                }
                verifyOtp(otp);
            }
        });
        return view;
    }

    private void verifyOtp(String otp) {
        // Each value is HTML-escaped so that a character such as < or & in it cannot break the XML
        // request.
        String mrreq = "<MRREQ><REQTYPE>VLOTP</REQTYPE><MOBILENO>" + TextUtils.htmlEncode(ResponseString.getMobno().trim())
                + "</MOBILENO><SMSPWD>" + TextUtils.htmlEncode(ResponseString.getSmspwd().trim())
                + "</SMSPWD><OTP>" + TextUtils.htmlEncode(otp) + "</OTP></MRREQ>";
        final String envelope = BasePage.soapRequestdata(mrreq, "VerifyLoginOTP");
        BasePage.showProgressDialog(getActivity());
        StringRequest sr = new StringRequest(Request.Method.POST, CommonSettingGeSe.getURL() + "service.asmx",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        BasePage.closeProgressDialog();
                        // The reply can arrive after the dialog is detached, when getActivity()
                        // returns null; showing a toast or starting a screen would then fail, so
                        // the reply is dropped.
                        if (getActivity() == null) {
                            return;
                        }
                        JSONObject json = BasePage.GetJSON(response);
                        // A reply that does not parse or lacks MRRESP counts as a failure;
                        // optString gives an empty string for a missing STCODE, which also fails
                        // the check.
                        JSONObject mrresp = json == null ? null : json.optJSONObject("MRRESP");
                        if (mrresp != null && mrresp.optString("STCODE").equals("0")) {
                            otpVerified();
                        } else {
                            BasePage.toastValidationMessage(getActivity(), mrresp == null
                                    ? getResources().getString(R.string.error_occured) : mrresp.optString("STMSG"), R.drawable.error);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        BasePage.closeProgressDialog();
                        if (getActivity() != null) {
                            BasePage.toastValidationMessage(getActivity(), BasePage.ErrorChecking(getActivity(), "VerifyLoginOTP", error), R.drawable.error);
                        }
                    }
                }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // The envelope goes out as the raw request body; String.getBytes uses the platform
                // default charset, which is UTF-8 on Android.
                return envelope.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/soap+xml";
            }
        };
        // Zero retries, so a slow reply never makes Volley send the same OTP a second time; only
        // the connection timeout applies.
        sr.setRetryPolicy(new DefaultRetryPolicy(BasePage.connectTimeout, 0, 1.0f));
        AppController.getInstance().addToRequestQueue(sr, "VerifyLoginOTP");
    }

    private void otpVerified() {
        // Taken before dismiss(), because once the fragment is detached getActivity() returns null
        // and the HomePage launch below could not run.
        Activity activity = getActivity();
        String mobile = ResponseString.getMobno().trim();
        DatabaseHelper db = new DatabaseHelper(activity);
        Cursor cur = db.getParticularRecord(DatabaseHelper.sqtable_OTPStatus, "MobileNumber", mobile);
        // Inserts only when no row holds this number, so repeated OTP logins leave a single row
        // per mobile number.
        if (cur.getCount() == 0) {
            ContentValues values = new ContentValues();
            values.put("MobileNumber", mobile);
            db.insertData(DatabaseHelper.sqtable_OTPStatus, values);
        }
        // The cursor and database are closed before the screen changes, whichever branch ran.
        cur.close();
        db.close();
        dismiss();
        Intent i = new Intent(activity, HomePage.class);
        i.putExtra("backpage", "home");
        activity.startActivity(i);
        activity.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
    }
}
