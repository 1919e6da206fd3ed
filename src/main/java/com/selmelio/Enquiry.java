/*
 * Collects a membership enquiry from a form, checks the fields in a fixed order, and posts them
 * with Volley to the MembershipEnquiry service. A tap on the type field opens
 * CustomDialogEnquiryActivity, and the request sends the static mtypeNo rather than the text shown
 * in that field. The reply is cut down to its outer JSON object, and its MRRESP block decides the
 * outcome. STCODE "0" shows a thank-you dialog that clears the form, any other code shows STMSG,
 * and parse or network failures show an error message. Going back, by key or by the arrow, closes
 * this screen and opens LoginActivity.
 */
package com.selmelio;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Enquiry extends AppCompatActivity {

    TextInputEditText editFname, editLname, editMobile, editEmail, editFirm, editCity, editRefmob;
    Button btnSubmit;
    /**
     * Overwritten from the fields on every Submit tap, so the request carries the values as they
     * stood at that tap.
     */
    String fname = "", lname = "", mobile = "", email = "", firm = "", mtype = "", city = "", refmob = "";
    /**
     * Local helper instance, used here only for its progress dialog and its connectTimeout value.
     */
    BaseActivity baseActivity;
    /**
     * Sent as the membership type in the request. Nothing in this class assigns it apart from its
     * empty initial value, so if nothing else sets it the request carries "".
     */
    public static String mtypeNo = "";
    /**
     * Static and reassigned in onCreate, so it always points at the view of the most recently
     * created Enquiry.
     */
    public static TextInputEditText txtMtype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enquiry);

        ImageView btn_backarrow = findViewById(R.id.img_backarrow);
        btn_backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        txtMtype = findViewById(R.id.enquiry_mtype);
        editFname = findViewById(R.id.fname);
        editLname = findViewById(R.id.lname);
        editFirm = findViewById(R.id.firm);
        editEmail = findViewById(R.id.email);
        editMobile = findViewById(R.id.mobile);
        editRefmob = findViewById(R.id.ref_mobile);
        editCity = findViewById(R.id.city);
        btnSubmit = findViewById(R.id.btnSubmit);
        baseActivity = new BaseActivity();

        // Shows CustomDialogEnquiryActivity through the platform FragmentManager under the tag
        // "dialog".
        txtMtype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager manager = getFragmentManager();
                CustomDialogEnquiryActivity dialog = new CustomDialogEnquiryActivity();
                dialog.show(manager, "dialog");
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                fname = editFname.getText().toString();
                lname = editLname.getText().toString();
                firm = editFirm.getText().toString();
                email = editEmail.getText().toString();
                mobile = editMobile.getText().toString();
                refmob = editRefmob.getText().toString();
                city = editCity.getText().toString();
                mtype = txtMtype.getText().toString();

                // The checks run as one else-if chain, so only the first failure is reported, and
                // it returns before any request is built. The order is type, firm, first name,
                // last name, mobile present, mobile length, city, then the optional reference
                // mobile and email. Only the type check uses a toast; the others put an error on
                // the field itself.
                if (txtMtype.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(Enquiry.this, getResources().getString(R.string.plsselectmtype), R.drawable.error);
                    txtMtype.requestFocus();
                    return;
                } else if (editFirm.getText().toString().length() == 0) {
                    editFirm.setError(getResources().getString(R.string.plsenterfirm));
                    editFirm.requestFocus();
                    return;
                } else if (editFname.getText().toString().length() == 0) {
                    editFname.setError(getResources().getString(R.string.plsenterfname));
                    editFname.requestFocus();
                    return;
                } else if (editLname.getText().toString().length() == 0) {
                    editLname.setError(getResources().getString(R.string.plsenterlname));
                    editLname.requestFocus();
                    return;
                } else if (editMobile.getText().toString().length() == 0) {
                    editMobile.setError(getResources().getString(R.string.plsentermobileno));
                    editMobile.requestFocus();
                    return;
                } else if (editMobile.getText().toString().length() != 10) {
                    editMobile.setError(getResources().getString(R.string.mobilelength));
                    editMobile.requestFocus();
                    return;
                } else if (editCity.getText().toString().length() == 0) {
                    editCity.setError(getResources().getString(R.string.plsentergroup));
                    editCity.requestFocus();
                    return;
                } else if (editRefmob.getText().toString().length() > 0 &&
                        editRefmob.getText().toString().length() != 10) {
                    // Reached only when a reference mobile was typed with a length other than 10.
                    // An empty field is allowed, so "" skips this check and "12345" lands here.
                    editRefmob.setError(getResources().getString(R.string.mobilelength));
                    editRefmob.requestFocus();
                    return;
                }
                else if(editEmail.getText().toString().length() >0){
                    Boolean result = BaseActivity.isValidEmail(email);
                    Log.d("reesult",result.toString());
                    if (!result) {
                        editEmail.setError(getResources().getString(R.string.plsenteremailformat));
                        editEmail.requestFocus();
                        return;
                    }
                }

                try {
                    // Shown before the request is built. The success, failure and parse-error
                    // paths below each close it again.
                    baseActivity.showProgressDialog(Enquiry.this);
                    String pUrl = CommonSettingGeSe.getURL() + "service.asmx/MembershipEnquiry";
                    // mtypeNo is passed here, not the mtype text read from the field above.
                    String sreq = sRequestClass.getEnquiry(fname, firm, lname, mobile, email, refmob, city, mtypeNo);
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, pUrl, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            Log.d("Enquiry", response);


                            // Cancels any other request queued under the same tag, so a second
                            // Submit tap still pending does not deliver a second response.
                            AppController.getInstance().getRequestQueue().cancelAll("Enquiry_Req");
                            try {
                                // Keeps only the span from the first '{' to the last '}', so text
                                // wrapped around the JSON is dropped. For example,
                                // "<string>{"MRRESP":{...}}</string>" becomes "{"MRRESP":{...}}".
                                // If there is no '{', begin is -1, substring throws, and the catch
                                // below shows the apology message.
                                int begin = response.indexOf("{");
                                int last = response.lastIndexOf("}");
                                String strnewres = response.substring(begin, last + 1);
                                JSONObject jsonObject = new JSONObject(strnewres);
                                Log.d("jsonObject", "" + jsonObject);

                                // A missing MRRESP, STMSG or STCODE throws JSONException, which
                                // takes the same catch path as a malformed body.
                                JSONObject result = jsonObject.getJSONObject("MRRESP");
                                // Stored through ResponseString's static setters and read back
                                // through its getters below, so the values outlive this callback.
                                ResponseString.setStmsg(result.getString("STMSG"));
                                ResponseString.setStcode(result.getString("STCODE"));

                                // Only the exact string "0" counts as success. Any other code,
                                // such as "1", shows the server's STMSG as an error.
                                if (ResponseString.getStcode().equals("0")) {
                                    baseActivity.closeProgressDialog();

                                    AlertDialog.Builder dialog = new AlertDialog.Builder(Enquiry.this);
                                    dialog.setTitle(R.string.app_name);
                                    dialog.setMessage("Thank you. \n We will get back to you soon");
                                    dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogs, int which) {
                                            // Clears every field after the user confirms, so the
                                            // next enquiry starts from an empty form.
                                            editEmail.setText("");
                                            editFirm.setText("");
                                            editFname.setText("");

                                            editLname.setText("");
                                            editMobile.setText("");
                                            editRefmob.setText("");
                                            // mtypeNo is not reset, so it keeps the last choice
                                            // until the dialog changes it.
                                            txtMtype.setText("");
                                            editCity.setText("");
                                            // Focus goes to the firm field, the first text field
                                            // the validation checks after the type.
                                            editFirm.requestFocus();

                                            dialogs.dismiss();
                                        }
                                    });

                                    dialog.show();
                                }
                                else {
                                    baseActivity.closeProgressDialog();
                                    BasePage.toastValidationMessage(Enquiry.this, ResponseString.getStmsg(), R.drawable.error);
                                }
                            } catch (Exception e) {
                                // Catches any failure from trimming, parsing or reading the reply.
                                // It still closes the progress dialog and reports the failure to
                                // Crashlytics.
                                baseActivity.closeProgressDialog();
                                e.printStackTrace();
                                Crashlytics.logException(e);
                                BasePage.toastValidationMessage(Enquiry.this, "Enquiry" + "  " + "Sorry for the inconvenience. \n Please Try Later", R.drawable.error);

                            }
                        }

                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            VolleyLog.d("Enquiry", "Error: " + error.getMessage());
                            Crashlytics.logException(error);
                            // Closed before the message is chosen, so every error branch below
                            // leaves the progress dialog dismissed.
                            baseActivity.closeProgressDialog();

                            // Order matters. In Volley, NoConnectionError is a subclass of
                            // NetworkError, so it must be tested first to get the check-internet
                            // text instead of the generic network one. Any other error type falls
                            // to the last branch.
                            if (error instanceof TimeoutError) {
                                BasePage.toastValidationMessage(Enquiry.this, "Enquiry" + "  " + getResources().getString(R.string.timeout) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                            } else if (error instanceof NoConnectionError) {
                                BasePage.toastValidationMessage(Enquiry.this, "Enquiry" + "  " + getResources().getString(R.string.checkinternet), R.drawable.error);
                            } else if (error instanceof AuthFailureError) {
                                BasePage.toastValidationMessage(Enquiry.this, "Enquiry" + "  " + getResources().getString(R.string.networkAuth) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                            } else if (error instanceof ServerError) {
                                BasePage.toastValidationMessage(Enquiry.this, "Enquiry" + "  " + getResources().getString(R.string.serverError) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                            } else if (error instanceof NetworkError) {
                                BasePage.toastValidationMessage(Enquiry.this, "Enquiry" + "  " + getResources().getString(R.string.networkError) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                            } else {
                                BasePage.toastValidationMessage(Enquiry.this, "Enquiry" + "  " + getResources().getString(R.string.error_occured) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                            }

                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            // Sent as a form body with a single field, sRequest, holding the
                            // string built by sRequestClass.getEnquiry.
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("sRequest", sreq);
                            return params;
                        }
                    };

                    // One retry. With a backoff multiplier of 1, Volley adds the current timeout
                    // to itself before retrying, so a connectTimeout of 30000 ms would give the
                    // retry 60000 ms.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(baseActivity.connectTimeout, 1, 1f));

                    // Adding request to request queue
                    AppController.getInstance().addToRequestQueue(stringRequest, "Enquiry_Req");


                } catch (Exception e) {
                    // Covers exceptions thrown while building or queueing the request. It only
                    // logs them and reports them to Crashlytics.
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        });

    }

    /**
     * Also called from the back arrow. Finishes this screen and starts LoginActivity, with the
     * slide-in-left and push-out-right animation pair.
     */
    @Override
    public void onBackPressed() {
        finish();
        Intent intent = new Intent(Enquiry.this, LoginActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
