package com.norvalia.AsyncLib;

import android.content.Context;
import android.text.TextUtils;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Shared part of the AsyncLib tasks: builds the <MRREQ> with the stored credentials, posts it as
 * SOAP 1.2 to service.asmx, cuts the JSON out of the answer, sets ResponseString STCODE/STMSG (on
 * failure too), lets the task read a successful MRRESP and then fires the task's callback on the
 * main thread (Volley delivers there).
 */
abstract class SoapTask {
    /**
     * The context hosts the progress dialog and supplies the error message strings.
     */
    final Context context;
    // Tasks whose callers close the shared progress dialog without opening it show it themselves.
    private final boolean progress;

    SoapTask(Context context, boolean progress) {
        this.context = context;
        this.progress = progress;
    }

    /** Reads the rows of a successful answer (MRRESP with STCODE "0"). */
    abstract void onSuccess(JSONObject mrresp) throws JSONException;

    /** Fires the caller's callback. */
    abstract void deliver();

    /** Posts REQTYPE, MOBILENO, SMSPWD and the given tag/value pairs for the SOAP method. */
    void post(String soapMethod, String reqType, String... fields) {
        // The stored credentials go in as they are. Only the caller's field values are
        // HTML-encoded below.
        StringBuilder sb = new StringBuilder("<MRREQ><REQTYPE>").append(reqType).append("</REQTYPE>")
                .append("<MOBILENO>").append(ResponseString.getMobno().trim()).append("</MOBILENO>")
                .append("<SMSPWD>").append(ResponseString.getSmspwd().trim()).append("</SMSPWD>");
        // A trailing tag without a value is dropped. A null value becomes an empty element.
        for (int i = 0; i + 1 < fields.length; i += 2) {
            String value = fields[i + 1] == null ? "" : fields[i + 1];
            // The encoding keeps a value from closing its tag. soapRequestdata then escapes the
            // whole MRREQ again for sRequest.
            sb.append('<').append(fields[i]).append('>').append(TextUtils.htmlEncode(value))
                    .append("</").append(fields[i]).append('>');
        }
        sb.append("</MRREQ>");
        final String envelope = BasePage.soapRequestdata(sb.toString(), soapMethod);
        final String tag = soapMethod;
        // showProgressDialog closes any dialog already open, so only one is ever shown.
        if (progress) {
            BasePage.showProgressDialog(context);
        }
        StringRequest sr = new StringRequest(Request.Method.POST, CommonSettingGeSe.getURL() + "service.asmx",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handle(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // STCODE is set to "1" before finish, so the callback can tell the request
                        // failed.
                        ResponseString.setStcode("1");
                        ResponseString.setStmsg(BasePage.ErrorChecking(context, tag, error));
                        finish();
                    }
                }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                return envelope.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/soap+xml";
            }
        };
        // No retry: several of these calls move money and must not be sent twice.
        sr.setRetryPolicy(new DefaultRetryPolicy(BasePage.connectTimeout, 0, 1.0f));
        AppController.getInstance().addToRequestQueue(sr, tag);
    }

    private void handle(String response) {
        try {
            // GetJSON returns null when the answer holds no JSON. The resulting exception lands in
            // the catch as "Data Parsing Error".
            JSONObject mrresp = BasePage.GetJSON(response).getJSONObject("MRRESP");
            String stcode = mrresp.getString("STCODE");
            ResponseString.setStcode(stcode);
            ResponseString.setStmsg(mrresp.optString("STMSG"));
            // A non-zero STCODE keeps the server's STMSG for the caller and skips reading rows.
            if (stcode.equals("0")) {
                onSuccess(mrresp);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ResponseString.setStcode("1");
            ResponseString.setStmsg("Data Parsing Error");
        }
        // This runs after both the success and the parse-error path, so the callback fires once
        // per answer.
        finish();
    }

    private void finish() {
        if (progress) {
            BasePage.closeProgressDialog();
        }
        deliver();
    }

    /** STMSG rows: an array of several rows or a single object for one row. */
    static ArrayList<JSONObject> rows(JSONObject mrresp) throws JSONException {
        ArrayList<JSONObject> list = new ArrayList<>();
        // get throws when STMSG is missing, and handle catches it. A plain string STMSG yields no
        // rows.
        Object stmsg = mrresp.get("STMSG");
        if (stmsg instanceof JSONArray) {
            JSONArray arr = (JSONArray) stmsg;
            for (int i = 0; i < arr.length(); i++) {
                list.add(arr.getJSONObject(i));
            }
        } else if (stmsg instanceof JSONObject) {
            list.add((JSONObject) stmsg);
        }
        return list;
    }

    /** The value of the i-th caller-given key in a row ("" when the key or the column is missing). */
    static String val(JSONObject row, String[] keys, int i) {
        // A key that is given but absent from the row also yields "", through optString.
        return i < keys.length ? row.optString(keys[i]) : "";
    }
}
