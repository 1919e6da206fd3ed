// Stand-in for the Easebuzz payment kit's checkout Activity: no payment is taken; it answers "user cancelled" at once.
package com.easebuzz.payment.kit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Finishes as soon as it starts, with extras "result" and "payment_response" (a JSON text with
 * "status", "error_Message" and the "access_key" it was given). By default the payment is
 * cancelled by the user and unpaid; a test may set the next answer with setNextResult.
 */
public class PWECouponsActivity extends Activity {

    private static int nextResultCode = Activity.RESULT_CANCELED;
    private static String nextStatus = "userCancelled";
    private static String nextMessage = "User cancelled the payment";

    /** Sets the answer for the next start only (status e.g. "success", "failure", "userCancelled"). */
    public static synchronized void setNextResult(int resultCode, String status, String message) {
        nextResultCode = resultCode;
        nextStatus = status;
        nextMessage = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int resultCode;
        JSONObject response = new JSONObject();
        synchronized (PWECouponsActivity.class) {
            resultCode = nextResultCode;
            try {
                response.put("status", nextStatus);
                response.put("error_Message", nextMessage);
                response.put("access_key", getIntent().getStringExtra("access_key"));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            nextResultCode = Activity.RESULT_CANCELED;
            nextStatus = "userCancelled";
            nextMessage = "User cancelled the payment";
        }
        Intent data = new Intent();
        data.putExtra("result", response.optString("status"));
        data.putExtra("payment_response", response.toString());
        setResult(resultCode, data);
        finish();
    }
}
