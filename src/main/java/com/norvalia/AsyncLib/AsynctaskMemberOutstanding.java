/*
 * Requests the outstanding summary for one member code and wallet, and turns every answered row
 * into an MOutstandingGeSe. Seven fields come from caller-given positional keys and the balance
 * from a fixed column. All rows collect in the static outstandingArray, which the callback
 * receives.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.MOutstandingGeSe;
import com.norvalia.InterfaceLib.MOutstandingCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * GetMemberOutstanding for one member code ("" = all) and wallet. Keys in order: member id, member
 * code, firm name, refill, received, debit, outstanding. The MemberOutstanding screen reads
 * outstandingArray.
 */
public class AsynctaskMemberOutstanding extends SoapTask {
    public static ArrayList<MOutstandingGeSe> outstandingArray = new ArrayList<>();

    private final MOutstandingCallback cb;
    private final String memberCode;
    private final int wallet;
    private final String[] keys;

    /**
     * keys must list member id, member code, firm name, refill, received, debit and outstanding in
     * that order, since onSuccess reads indexes 0 to 6.
     */
    public AsynctaskMemberOutstanding(Context context, MOutstandingCallback cb, String memberCode, int wallet, String... keys) {
        super(context, true);
        this.cb = cb;
        this.memberCode = memberCode;
        this.wallet = wallet;
        this.keys = keys;
    }

    public void onPreExecute(String soapMethod) {
        // Replacing the list before posting keeps rows of an earlier member or wallet out of this
        // result.
        outstandingArray = new ArrayList<>();
        // The wallet is sent as text, so wallet 1 goes out as "1".
        post(soapMethod, "GMOS", "MEMBERCODE", memberCode, "WT", String.valueOf(wallet));
    }

    @Override
    void onSuccess(JSONObject mrresp) throws JSONException {
        for (JSONObject row : rows(mrresp)) {
            MOutstandingGeSe o = new MOutstandingGeSe();
            o.setMemberId(val(row, keys, 0));
            o.setMemberCode(val(row, keys, 1));
            o.setFirmName(val(row, keys, 2));
            o.setRefill(val(row, keys, 3));
            o.setReceived(val(row, keys, 4));
            o.setDebit(val(row, keys, 5));
            o.setOutstanding(val(row, keys, 6));
            // memberdebit shows the member's balance, which no caller-given key names
            o.setBalance(row.optString("BALANCE"));
            // Rows are appended in response order, which is the order the screen gets.
            outstandingArray.add(o);
        }
    }

    @Override
    void deliver() {
        cb.run(outstandingArray);
    }
}
