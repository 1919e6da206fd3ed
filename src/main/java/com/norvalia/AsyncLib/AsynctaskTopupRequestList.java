package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.TRLDefaultGeSe;
import com.norvalia.InterfaceLib.trlCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * GetTopupRequestList: top-up requests addressed to the caller. Keys in order: firm name, order id,
 * order amount, member code, top-up amount, bank name, payment mode, disc %, disc Rs, order date,
 * wallet, wallet name. The TopupRequestList screen reads trlArray.
 */
public class AsynctaskTopupRequestList extends SoapTask {
    public static ArrayList<TRLDefaultGeSe> trlArray = new ArrayList<>();

    private final trlCallback cb;
    private final String[] keys;

    public AsynctaskTopupRequestList(Context context, trlCallback cb, String... keys) {
        super(context, true);
        this.cb = cb;
        this.keys = keys;
    }

    public void onPreExecute(String soapMethod) {
        // A new list is made for each request; a screen still holding the old list keeps the old
        // rows.
        trlArray = new ArrayList<>();
        post(soapMethod, "TRLIST");
    }

    @Override
    void onSuccess(JSONObject mrresp) throws JSONException {
        for (JSONObject row : rows(mrresp)) {
            TRLDefaultGeSe t = new TRLDefaultGeSe();
            // keys needs twelve names in the order of the class comment, from firm name at 0 to
            // wallet name at 11.
            t.setFirmName(val(row, keys, 0));
            t.setOrderId(val(row, keys, 1));
            t.setOrderAmt(val(row, keys, 2));
            t.setMemberCode(val(row, keys, 3));
            t.setTopupAmt(val(row, keys, 4));
            t.setBankName(val(row, keys, 5));
            t.setPaymentMode(val(row, keys, 6));
            t.setDiscPer(val(row, keys, 7));
            t.setDiscRs(val(row, keys, 8));
            t.setOrderDate(val(row, keys, 9));
            // Indices 10 and 11 are the wallet and the wallet name.
            t.setWT(val(row, keys, 10));
            t.setWTN(val(row, keys, 11));
            trlArray.add(t);
        }
    }

    @Override
    void deliver() {
        cb.run(trlArray);
    }
}
