/*
 * Sends a forgotten-password request for a 10-character mobile number and shows the server's
 * answer. The button validates the field, shows a progress dialog, and posts the built sRequest
 * through the shared Volley queue under the tag "ForgetPwd_Req". The reply is trimmed to its outer
 * JSON object, and its MRRESP block is stored in ResponseString. STCODE "0" opens a confirmation
 * dialog whose OK ends the activity with RESULT_OK; any other code, a parse failure or a Volley
 * error shows an error message. Pausing closes the progress dialog, and back returns to
 * LoginActivity.
 */
package com.selmelio;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.sRequestClass;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.textfield.TextInputEditText;
import com.selmelio.Activity.LoginActivity;
import com.selmelio.CrashingReport.ExceptionHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class ForgetPwd extends AppCompatActivity {

    Button forgotButton;
    TextInputEditText mobileno;
    public String resString = null;

    BaseActivity baseActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgotpwd);

        // Installs ExceptionHandler as the process-wide default only if one isn't already set, so
        // recreating this activity does not replace or stack handlers.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(ForgetPwd.this));
        }

        ImageView btn_backarrow = findViewById(R.id.img_backarrow);
        btn_backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        baseActivity = new BaseActivity();

        forgotButton = (Button) findViewById(R.id.btn_forgot);
        mobileno = (TextInputEditText) findViewById(R.id.mobileno);

        forgotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Two checks in order, empty and then length. Each shows its own toast, refocuses
                // the field and returns before any request is built.
                if (mobileno.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(ForgetPwd.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
                    mobileno.requestFocus();
                    return;
                } else if (mobileno.getText().toString().length() != 10) {
                    BasePage.toastValidationMessage(ForgetPwd.this, getResources().getString(R.string.plsenterdigitmobno), R.drawable.error);
                    mobileno.requestFocus();
                    return;
                }

                try {
                    BasePage.showProgressDialog(ForgetPwd.this);


                    String sRequest = sRequestClass.getPasswordRequest(mobileno.getText().toString());
                    String pUrl;
                    // A fixed endpoint, unlike Enquiry, which builds its URL from
                    // CommonSettingGeSe.getURL().
                    pUrl = "https://www.rechargeportal.example/mRechargeWSA/service.asmx/ForgotPassword";

                    StringRequest stringRequest = new StringRequest(Request.Method.POST, pUrl, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            Log.d("ForgetPwd", response);

                            // Closed as soon as a reply arrives, before parsing, so the dialog
                            // goes away whether the body parses or not.
                            baseActivity.closeProgressDialog();

                            // Cancels any other request still queued under this tag, so a repeated
                            // button tap does not deliver a second reply.
                            AppController.getInstance().getRequestQueue().cancelAll("ForgetPwd_Req");
                            try {
                                // Same trimming as in Enquiry: from the first '{' to the last '}'.
                                // A body with no '{' makes substring throw, and the catch below
                                // handles it.
                                int begin = response.indexOf("{");
                                int last = response.lastIndexOf("}");
                                String strnewres = response.substring(begin, last + 1);
                                JSONObject jsonObject = new JSONObject(strnewres);
                                Log.d("jsonObject", "" + jsonObject);

                                JSONObject result = jsonObject.getJSONObject("MRRESP");
                                ResponseString.setStmsg(result.getString("STMSG"));
                                ResponseString.setStcode(result.getString("STCODE"));

                                // Only STCODE "0" is success. Its STMSG is then shown in the
                                // confirmation dialog with the success icon rather than as an
                                // error.
                                if (ResponseString.getStcode().equals("0")) {

                                    baseActivity.closeProgressDialog();
                                    toastConfirmdialog(ForgetPwd.this, ResponseString.getStmsg(), R.drawable.success);
                                } else {
                                     // Any non-zero code shows the server's own STMSG as an error
                                     // toast, and the user stays on this screen.
                                     BasePage.toastValidationMessage(ForgetPwd.this, ResponseString.getStmsg(), R.drawable.error);
                                }


                            } catch (Exception e) {

                                // Reached when the body has no braces, is not valid JSON, or lacks
                                // MRRESP, STMSG or STCODE. The failure is reported to Crashlytics
                                // and a generic apology is shown.
                                baseActivity.closeProgressDialog();
                                e.printStackTrace();
                                Crashlytics.logException(e);
                                BasePage.toastValidationMessage(ForgetPwd.this, "ForgetPwd" + " " + getResources().getString(R.string.inconvinience), R.drawable.error);


                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            VolleyLog.d("ForgetPwd", "Error: " + error.getMessage());
                            Crashlytics.logException(error);

                            baseActivity.closeProgressDialog();

                            // NoConnectionError is tested before NetworkError because Volley makes
                            // it a subclass; reversing them would hide the check-internet message.
                            // Any other error type gets the generic text.
                            if (error instanceof TimeoutError) {
                                BasePage.toastValidationMessage(ForgetPwd.this, "ForgetPwd" + "  " + getResources().getString(R.string.timeout) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                            } else if (error instanceof NoConnectionError) {
                                BasePage.toastValidationMessage(ForgetPwd.this, "ForgetPwd" + "  " + getResources().getString(R.string.checkinternet), R.drawable.error);
                            } else if (error instanceof AuthFailureError) {
                                BasePage.toastValidationMessage(ForgetPwd.this, "ForgetPwd" + "  " + getResources().getString(R.string.networkAuth) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                            } else if (error instanceof ServerError) {
                                BasePage.toastValidationMessage(ForgetPwd.this, "ForgetPwd" + "  " + getResources().getString(R.string.serverError) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                            } else if (error instanceof NetworkError) {
                                BasePage.toastValidationMessage(ForgetPwd.this, "ForgetPwd" + "  " + getResources().getString(R.string.networkError) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                            } else {
                                BasePage.toastValidationMessage(ForgetPwd.this, "ForgetPwd" + "  " + getResources().getString(R.string.error_occured) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                            }

                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            // The server receives one form field, sRequest, carrying the string
                            // built by sRequestClass.getPasswordRequest.
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("sRequest", sRequest);
                            return params;
                        }
                    };

                    // Allows one retry with a multiplier of 1, so Volley doubles the timeout for
                    // that retry, for example from 30000 ms to 60000 ms.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(baseActivity.connectTimeout, 1, 1f));

                    // Adding request to request queue
                    AppController.getInstance().addToRequestQueue(stringRequest, "ForgetPwd_Req");


                } catch (Exception e) {
                    // Only exceptions from building or queueing the request end up here. They are
                    // logged and sent to Crashlytics, with no message shown to the user.
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }

            }
        });

    }

    /**
     * Closes the progress dialog whenever the activity leaves the foreground, for example if the
     * user switches away while a request is pending.
     */
    @Override
    protected void onPause() {
        super.onPause();
        baseActivity.closeProgressDialog();
    }

    /**
     * Shared with the back arrow. It ends this screen and opens LoginActivity with a slide
     * animation, unlike the confirmation dialog's OK, which only finishes.
     */
    @Override
    public void onBackPressed() {
        finish();
        Intent intent = new Intent(ForgetPwd.this, LoginActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    /**
     * Shows a custom confirmation dialog with the given message and icon. OK dismisses it, sets
     * RESULT_OK and finishes the activity. Cancel only dismisses, so the user stays on the screen.
     */
    public void toastConfirmdialog(final Context con, String errorString, int icon) {
        try {

            final Dialog dialog = new Dialog(con);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.toast_sucessmsg_dialog);
            // A transparent window background lets only the layout's own drawn shape show, with no
            // default dialog frame. requireNonNull throws NullPointerException if the dialog has
            // no window, and the ClassCastException catch below does not handle that.
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView tverrortext = dialog.findViewById(R.id.txt_errormsg);
            Button btnOK = dialog.findViewById(R.id.btn_ok);
            Button btnNo = dialog.findViewById(R.id.btn_cancel);

            ImageView img = dialog.findViewById(R.id.error_icon);
            // The icon is applied as the view's background rather than its image source.
            img.setBackgroundResource(icon);
            tverrortext.setText(errorString);
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                    // setResult comes before finish(), which hands the result to a caller that
                    // used startActivityForResult.
                    setResult(RESULT_OK);
                    finish();
                }
            });
            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });

            // Not cancelable, so back and outside touches are ignored and the user must press OK
            // or Cancel.
            dialog.setCancelable(false);
            dialog.show();
        } catch (ClassCastException e) {
            // Thrown if a view in toast_sucessmsg_dialog is not of the type assigned here. The
            // user then sees the generic error message instead of the dialog.
            e.printStackTrace();
            BasePage.toastValidationMessage(con,
                    con.getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }


}
