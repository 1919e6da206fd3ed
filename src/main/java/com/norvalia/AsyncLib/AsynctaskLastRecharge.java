/*
 * Fetches the caller's latest transactions and maps every row into a LastRechargeGeSe by reading
 * ten fields through the caller-supplied key list. The rows go into a public static list, which
 * the callback receives and which screens can read again later.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.LastRechargeGeSe;
import com.norvalia.InterfaceLib.LastRechargeCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * GetLastRecharge: the caller's latest transactions (mini statement). Keys in order: trn no,
 * service name, customer no, amount, status, date, operator id, status message, service id,
 * service type. The LastRecharge screen reads lastrechargeArray.
 */
public class AsynctaskLastRecharge extends SoapTask {
    /**
     * Replaced, not cleared, at the start of each request, so an older reference keeps its own
     * rows.
     */
    public static ArrayList<LastRechargeGeSe> lastrechargeArray = new ArrayList<>();

    private final LastRechargeCallback cb;
    private final String[] keys;

    /**
     * keys is positional: index 0 to 9 must follow the order in the class comment, because each
     * setter below reads a fixed index through val.
     */
    public AsynctaskLastRecharge(Context context, LastRechargeCallback cb, String... keys) {
        super(context, true);
        this.cb = cb;
        this.keys = keys;
    }

    public void onPreExecute(String soapMethod) {
        // Resetting here drops the previous statement before the new request is posted.
        lastrechargeArray = new ArrayList<>();
        post(soapMethod, "GLR");
    }

    @Override
    void onSuccess(JSONObject mrresp) throws JSONException {
        for (JSONObject row : rows(mrresp)) {
            LastRechargeGeSe l = new LastRechargeGeSe();
            // For example, keys[0] names the trn no column and keys[9] the service type column;
            // swapping two entries swaps the two fields on every row.
            l.setTrnNo(val(row, keys, 0));
            l.setServiceName(val(row, keys, 1));
            l.setCustomerNo(val(row, keys, 2));
            l.setAmount(val(row, keys, 3));
            l.setStatus(val(row, keys, 4));
            l.setTrnDate(val(row, keys, 5));
            l.setOprId(val(row, keys, 6));
            l.setStatusMsg(val(row, keys, 7));
            l.setServiceId(val(row, keys, 8));
            l.setServiceType(val(row, keys, 9));
            lastrechargeArray.add(l);
        }
    }

    @Override
    void deliver() {
        cb.run(lastrechargeArray);
    }
}
