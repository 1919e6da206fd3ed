/*
 * Shows a per-service discount list that a SOAP web service returns inside a JSON payload. When
 * Constants.membertype is at least Constants.rtlevel, the list is requested at once with pattern
 * id 0. Otherwise a pattern spinner is shown first. Its entries come from a local table or, if
 * that table is empty and the device is online, from AsynctaskPatternList, and each selection
 * requests the list for that pattern. getDiscMatrix posts through the app's Volley queue, turns
 * the reply into discountMatrixGeSe rows and binds them with DiscountAdapter. The progress dialog
 * opened before each load is closed on the reply, parse-failure and error paths.
 */
package com.selmelio.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvalia.AppController;
import com.norvalia.AsyncLib.AsynctaskPatternList;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.PatternGroupGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.PGinterface;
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
import com.selmelio.BaseActivity;
import com.selmelio.R;
import com.selmelio.adapter.DiscountAdapter;
import com.selmelio.adapter.SPPatternGroupAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class DiscountMatrix contains list of all services discount of requested account.
 */
public class DiscountMatrix extends BaseActivity  {

    /**
     * Patterns behind the spinner, replaced wholesale by the local table read or by the async
     * result. The selection listener indexes it by spinner position, so it must match the list
     * handed to the adapter in refreshPatternSpinner.
     */
    ArrayList<PatternGroupGeSe> patternArray;
    ListView lv_discount;
    Spinner spinnerPattern;
    TextView txtPattern;
    /**
     * Set only on the path where the local table holds no patterns, and keeps the pattern loader
     * referenced while it runs.
     */
    AsynctaskPatternList myPattern;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be in place before any findViewById call below, or those lookups return
        // null.
        setContentView(R.layout.discount_matrix);
        ImageView back = (ImageView) findViewById(R.id.img_backarrow);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        lv_discount = (ListView) findViewById(R.id.list_report);
        patternArray = new ArrayList<PatternGroupGeSe>();
        spinnerPattern = (Spinner) findViewById(R.id.patternList);
        txtPattern = (TextView) findViewById(R.id.pattern_text);
        // A member type at or above the threshold skips the picker. For example, with membertype
        // equal to rtlevel, one request goes out with pattern id 0, and the spinner and its label
        // keep their layout-defined visibility.
        if (Constants.membertype >= Constants.rtlevel) {
            getDiscMatrix(0);
        } else {
            // The dialog opened here is closed on every branch below: in the async callback, in
            // the catch, in the offline branch, or straight after the spinner is filled from
            // cached rows.
            showProgressDialog(this);
            spinnerPattern.setVisibility(View.VISIBLE);
            txtPattern.setVisibility(View.VISIBLE);
            // Reads cached patterns from the local pattern table, mapping the "PatternID" and
            // "PatternName" columns. Whether this returns rows decides if a network load is
            // needed.
            this.patternArray = GetPatternList(this, DatabaseHelper.sqtable_PatternListInfo, "PatternID", "PatternName");
            // Both conditions test the same thing; either being true means there are no cached
            // patterns to show.
            if (patternArray.isEmpty() || patternArray.size() <= 0) {
                if (isInternetConnected(this)) {
                    try {
                        // The callback replaces patternArray with the fetched list, rebuilds the
                        // spinner from it and then closes the dialog. Its key names are the
                        // upper-case "PATTERNID" and "PATTERNNAME", unlike the column names used
                        // for the local read.
                        myPattern = new AsynctaskPatternList(this, new PGinterface() {
                            @Override
                            public void run(ArrayList<PatternGroupGeSe> result) {
                                patternArray = result;
                                refreshPatternSpinner();
                                closeProgressDialog();
                            }
                        }, "PATTERNID", "PATTERNNAME");

                        // The load is started by calling onPreExecute with the service method
                        // name; its outcome reaches this screen only through the PGinterface
                        // callback above.
                        myPattern.onPreExecute("GetPatternList");
                    } catch (Exception e) {
                        e.printStackTrace();
                        closeProgressDialog();
                        Crashlytics.logException(e);
                    }
                } else {
                    closeProgressDialog();
                    // Offline with no cached patterns, the spinner stays empty and only the
                    // no-internet toast is shown.
                    toastValidationMessage(this, getResources().getString(R.string.checkinternet), R.drawable.error);
                }
            } else {
                refreshPatternSpinner();
                closeProgressDialog();
            }

            // Each spinner selection triggers a fresh discount request for the chosen pattern; the
            // tag-based cancel in getDiscMatrix keeps only the latest one alive.
            spinnerPattern.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    // The guard stops an empty or null list from being indexed. The pattern id is
                    // held as a string and parsed here, so a non-numeric id throws
                    // NumberFormatException, which nothing in this listener catches.
                    if (patternArray != null && patternArray.size() > 0) {
                        getDiscMatrix(Integer.parseInt(patternArray.get(position).getPatternId()));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {

                }
            });

        }
    }

    /**
     * Refresh pattern spinner.
     */
    private void refreshPatternSpinner() {
        try {
            // With a null list the spinner keeps whatever adapter it already had.
            if (patternArray != null) {
                SPPatternGroupAdapter adapter = new SPPatternGroupAdapter(this, R.layout.listview_raw, patternArray, true);
                adapter.notifyDataSetChanged();
                spinnerPattern.setAdapter(adapter);

            }
        } catch (Exception e) {
            e.printStackTrace();
            // Adapter failures are only logged to Crashlytics; the screen stays up with the
            // previous spinner contents.
            Crashlytics.logException(e);
        }
    }
    /**
     * Requests the discount matrix for the given pattern and shows it in the list.
     *
     *
     * @param patternId the account pattern id
     */
    public void getDiscMatrix(int patternId) {

        try {
            // The dialog stays open until one of the Volley listeners below closes it.
            showProgressDialog(this);
            // sRequestClass builds the request body from the "GDM" type and the pattern id.
            // soapRequestdata then wraps that body with the "GetDiscountMatrix" action into the
            // envelope that getBody sends.
            final String envelope = soapRequestdata(sRequestClass.getDiscMatrix("GDM", patternId), "GetDiscountMatrix");

            StringRequest request = new StringRequest(Request.Method.POST, "https://www.payservice.example"+ "/mRechargeWSA/service.asmx",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Volley delivers this listener on the main thread, so the list and
                            // the dialog can be touched directly here.
                            Log.d("DiscountMatrix", response);
                            try {
                                // The JSON sits inside the SOAP reply, so the text from the first
                                // "{" to the last "}" is cut out. For example,
                                // <r>{"MRRESP":{…}}</r> yields {"MRRESP":{…}}. A reply with no
                                // braces gives indexOf -1, and substring(-1, 0) throws; the
                                // generic catch below turns that into the apology toast.
                                String parseresponse = response.substring(response.indexOf("{"), (response.lastIndexOf("}")) + 1);
                                JSONObject jsonObject = new JSONObject(parseresponse);
                                Log.d("jsonObject", "" + jsonObject);
                                JSONObject jobj = jsonObject.getJSONObject("MRRESP");
                                // The status is kept in the shared ResponseString holder, where
                                // other screens read it. Only "0" leads to building a list.
                                ResponseString.setStcode(jobj.getString("STCODE"));
                                if (ResponseString.getStcode().equals("0"))
                                {
                                    ArrayList<discountMatrixGeSe> disc_list = new ArrayList<discountMatrixGeSe>();
                                    // STMSG can be an array (one row per element), a single object
                                    // (exactly one row) or a plain value (no rows), and each shape
                                    // gets its own branch.
                                    Object stmsg = jobj.get("STMSG");
                                    if (stmsg instanceof JSONArray)
                                    {
                                        JSONArray jsonArray = jobj.getJSONArray("STMSG");
                                        for (int j = 0; j < jsonArray.length(); j++) {
                                            JSONObject childJSONObject = jsonArray.getJSONObject(j);
                                            discountMatrixGeSe report = new discountMatrixGeSe();
                                            report.setServiceName(childJSONObject.getString("SN"));
                                            report.setDiscount(childJSONObject.getString("DP"));
                                            report.setDiscountType(childJSONObject.getString("DT"));
                                            disc_list.add(report);
                                        }
                                    }
                                    else if (stmsg instanceof JSONObject)
                                    {
                                        JSONObject stmsgObject = jobj.getJSONObject("STMSG");
                                        discountMatrixGeSe report = new discountMatrixGeSe();
                                        report.setServiceName(stmsgObject.getString("SN"));
                                        report.setDiscount(stmsgObject.getString("DP"));
                                        report.setDiscountType(stmsgObject.getString("DT"));
                                        disc_list.add(report);
                                    }
                                    else
                                    {
                                        // A plain STMSG value is stored as the message, and the
                                        // adapter below receives an empty list, which clears the
                                        // view.
                                        ResponseString.setStmsg(jobj.getString("STMSG"));
                                    }
                                    // A new adapter is created for every reply, so the list only
                                    // ever shows the most recent answer.
                                    DiscountAdapter adapter = new DiscountAdapter(DiscountMatrix.this, R.layout.discount_matrix_row, disc_list);
                                    lv_discount.setAdapter(adapter);
                                    closeProgressDialog();
                                }
                                else {
                                    // A non-zero status stores the server message and marks the
                                    // result as cancelled. The list keeps its old contents and no
                                    // toast is shown.
                                    ResponseString.setStmsg(jobj.getString("STMSG"));
                                    closeProgressDialog();
                                    setResult(Activity.RESULT_CANCELED);
                                }

                            } catch (JSONException e) {
                                // Reached when a row lacks SN, DP or DT, or when MRRESP or STCODE
                                // is missing from the payload.
                                closeProgressDialog();
                                e.printStackTrace();
                                BasePage.toastValidationMessage(DiscountMatrix.this, "DiscountMatrix " +
                                        " Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                                Crashlytics.logException(e);
                            } catch (Exception e) {
                                closeProgressDialog();
                                e.printStackTrace();
                                Crashlytics.logException(e);
                                BasePage.toastValidationMessage(DiscountMatrix.this, "DiscountMatrix " +
                                        " Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Checks run from most to least specific. NoConnectionError extends
                    // NetworkError in Volley, so it must be tested first, or offline failures
                    // would show the generic network message.
                    VolleyLog.d("DiscountMatrix", "Error: " + error.getMessage());
                    Crashlytics.logException(error);

                    closeProgressDialog();
                    if (error instanceof TimeoutError) {
                        BasePage.toastValidationMessage(DiscountMatrix.this, "DiscountMatrix  " + getResources().getString(R.string.timeout)
                                + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                    } else if (error instanceof NoConnectionError) {
                        BasePage.toastValidationMessage(DiscountMatrix.this, "DiscountMatrix  " + getResources().getString(R.string.checkinternet)
                                , R.drawable.error);
                    } else if (error instanceof AuthFailureError) {
                        BasePage.toastValidationMessage(DiscountMatrix.this, "DiscountMatrix  " + getResources().getString(R.string.networkAuth)
                                + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                    } else if (error instanceof ServerError) {
                        BasePage.toastValidationMessage(DiscountMatrix.this, "DiscountMatrix  " + getResources().getString(R.string.serverError)
                                + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                    } else if (error instanceof NetworkError) {
                        BasePage.toastValidationMessage(DiscountMatrix.this, "DiscountMatrix  " + getResources().getString(R.string.networkError)
                                + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                    } else {
                        BasePage.toastValidationMessage(DiscountMatrix.this, "DiscountMatrix  " + getResources().getString(R.string.error_occured)
                                + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                    }
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // The envelope is encoded with the platform default charset.
                    return envelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    // The SOAP 1.2 media type, matching the envelope built by soapRequestdata.
                    return "application/soap+xml";
                }

            };
            // Uses the inherited connectTimeout in milliseconds with one retry, so at most two
            // attempts are made, the second with a timeout scaled by the default backoff
            // multiplier.
            request.setRetryPolicy(new DefaultRetryPolicy(connectTimeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // A request still outstanding under this tag is cancelled before the new one is queued,
            // so repeated spinner picks do not pile up and the last pick's answer is the one shown.
            AppController.getInstance().getRequestQueue().cancelAll("DiscountMatrix_Req");
            // The tag is what lets the cancelAll above find this request on the next call.
            AppController.getInstance().addToRequestQueue(request, "DiscountMatrix_Req");
        } catch (Exception e) {
            // Only failures thrown while building or queueing the request land here, and they are
            // only logged.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to HomePage with "backpage" set to "report". CLEAR_TOP removes the activities
        // above an existing HomePage, and finish drops this screen after the slide animation is
        // set.
        Intent i = new Intent(DiscountMatrix.this, HomePage.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("backpage", "report");
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    /**
     * Holds one row of the discount matrix.
     *
     *
     */
    public class discountMatrixGeSe {

        /**
         * All three row fields hold the server strings SN, DP and DT unchanged; no numeric parsing
         * or formatting is done.
         */
        String service_name;
        String discount;

        /**
         * Sets the service name.
         *
         *
         * @param str
         * String containing the value of service name
         */
        public void setServiceName(String str) {
            this.service_name = str;
        }

        /**
         * Gets the service name.
         *
         *
         * @return String containing the value of service name
         */
        public String getServiceName() {
            return service_name;
        }

        /**
         * Sets the discount.
         *
         *
         * @param str
         * String containing the value of discount
         */
        public void setDiscount(String str) {
            this.discount = str;
        }

        /**
         * Gets the discount.
         *
         *
         * @return String containing the value of discount
         */
        public String getDiscount() {
            return discount;
        }

        /**
         * Holds the DT value, which is kept as text just like the discount.
         */
        String dis_type;

        /**
         * Sets the discount type.
         *
         *
         * @param str
         * String containing the value of discount type
         */
        public void setDiscountType(String str) {
            this.dis_type = str;
        }

        /**
         * Gets the discount type.
         *
         *
         * @return String containing the value of discount type
         */
        public String getDiscountType() {
            return dis_type;
        }

    }

}
