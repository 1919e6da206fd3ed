// Stand-in for PayU CheckoutPro (payment gateway SDK): no payment UI; the checkout answers "cancelled" (unpaid).
package com.payu.checkoutpro;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.payu.base.models.ErrorResponse;
import com.payu.base.models.PayUPaymentParams;
import com.payu.checkoutpro.models.PayUCheckoutProConfig;
import com.payu.ui.model.listeners.PayUCheckoutProListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * open() answers on the main thread, as the closed checkout would. By default the user cancels
 * before paying (onPaymentCancel(false)). A test may set the next answer with setNextResult:
 * success and failure hand over a map whose "payuResponse" and "merchantResponse" hold
 * {"txnid","amount","status","message"} as JSON text; error hands over the message.
 */
public class PayUCheckoutPro {

    public static final int CANCEL = 0, SUCCESS = 1, FAILURE = 2, ERROR = 3;

    private static int nextOutcome = CANCEL;
    private static String nextMessage;

    private PayUCheckoutPro() {
    }

    /** Sets the answer of the next open() only. */
    public static synchronized void setNextResult(int outcome, String message) {
        nextOutcome = outcome;
        nextMessage = message;
    }

    public static void open(Activity activity, final PayUPaymentParams params, PayUCheckoutProConfig config,
                            final PayUCheckoutProListener listener) {
        final int outcome;
        final String message;
        synchronized (PayUCheckoutPro.class) {
            outcome = nextOutcome;
            message = nextMessage;
            nextOutcome = CANCEL;
            nextMessage = null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (outcome == SUCCESS) {
                    listener.onPaymentSuccess(response(params, "success", message));
                } else if (outcome == FAILURE) {
                    listener.onPaymentFailure(response(params, "failure", message));
                } else if (outcome == ERROR) {
                    listener.onError(new ErrorResponse(message));
                } else {
                    listener.onPaymentCancel(false);
                }
            }
        });
    }

    private static HashMap<String, Object> response(PayUPaymentParams params, String status, String message) {
        JSONObject json = new JSONObject();
        try {
            json.put("txnid", params.getTransactionId());
            json.put("amount", params.getAmount());
            json.put("status", status);
            json.put("message", message == null ? "" : message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("payuResponse", json.toString());
        map.put("merchantResponse", json.toString());
        return map;
    }
}
