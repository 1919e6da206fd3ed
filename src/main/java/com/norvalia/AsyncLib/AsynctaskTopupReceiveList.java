/*
 * Requests the top-up receipts in a date range filtered by a status code, and maps each row
 * through seven positional keys into a TopupReceiveListGeSe. The rows collect in the static
 * listArray, which is reset before posting and then handed to the callback.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.TopupReceiveListGeSe;
import com.norvalia.InterfaceLib.TopupReceiveCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * GetTopupReceiveList between two dates; status -1 all, 0 pending, 1 accepted, 9 rejected. Keys in
 * order: order date, order amount, payment mode, top-up date, top-up amount, top-up by, status.
 * TopupReceiveList reads listArray.
 */
public class AsynctaskTopupReceiveList extends SoapTask {
    public static ArrayList<TopupReceiveListGeSe> listArray = new ArrayList<>();

    private final TopupReceiveCallback cb;
    private final String fromDate, toDate;
    private final int status;
    private final String[] keys;

    /**
     * keys must follow the order in the class comment, because onSuccess reads indexes 0 to 6;
     * status takes one of the codes listed there.
     */
    public AsynctaskTopupReceiveList(Context context, TopupReceiveCallback cb, String fromDate, String toDate, int status, String... keys) {
        super(context, true);
        this.cb = cb;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.status = status;
        this.keys = keys;
    }

    public void onPreExecute(String soapMethod) {
        // A new list per request keeps rows from an earlier date range or status out of this
        // result.
        listArray = new ArrayList<>();
        // The status is sent as text, so -1 (all) goes out as "-1" and 9 (rejected) as "9".
        post(soapMethod, "TRCVL", "FDT", fromDate, "TDT", toDate, "STATUS", String.valueOf(status));
    }

    @Override
    void onSuccess(JSONObject mrresp) throws JSONException {
        for (JSONObject row : rows(mrresp)) {
            TopupReceiveListGeSe t = new TopupReceiveListGeSe();
            t.setOrderDate(val(row, keys, 0));
            t.setOrderAmt(val(row, keys, 1));
            t.setPaymentMode(val(row, keys, 2));
            t.setTopupDate(val(row, keys, 3));
            t.setTopupAmt(val(row, keys, 4));
            t.setTopupBy(val(row, keys, 5));
            // Status is stored as the server's text; this task does not map it back to the numeric
            // filter codes.
            t.setStatus(val(row, keys, 6));
            listArray.add(t);
        }
    }

    @Override
    void deliver() {
        cb.run(listArray);
    }
}
