/*
 * Builds one ledger request for a member, a wallet and a date range, and parses each answered row
 * into a LedgerGeSe using five positional keys. The rows collect in the static ledgerArray, which
 * is reset before posting and then passed to the callback.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.LedgerGeSe;
import com.norvalia.InterfaceLib.LedgerCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * GetMemberLedger / GetMemberDiscLedger between two dates for a member code ("" = own) and wallet.
 * Keys in order: date, particulars, credit, debit, balance. Callers read ledgerArray.
 */
public class AsynctaskLedger extends SoapTask {
    public static ArrayList<LedgerGeSe> ledgerArray = new ArrayList<>();

    private final String fromDate, toDate, memberCode;
    private final LedgerCallback cb;
    private final int wallet;
    private final String[] keys;

    /**
     * The keys must come in the order date, particulars, credit, debit, balance; onSuccess reads
     * them by index 0 to 4.
     */
    public AsynctaskLedger(Context context, String fromDate, String toDate, LedgerCallback cb, String memberCode, int wallet, String... keys) {
        super(context, true);
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.cb = cb;
        this.memberCode = memberCode;
        this.wallet = wallet;
        this.keys = keys;
    }

    public void onPreExecute(String soapMethod) {
        ledgerArray = new ArrayList<>();
        // The REQTYPE is chosen from the method name: only GetMemberDiscLedger sends MDLREP, and
        // every other name, GetMemberLedger included, sends MLREP. The wallet int goes out as its
        // decimal text, so 2 is sent as "2".
        post(soapMethod, soapMethod.equals("GetMemberDiscLedger") ? "MDLREP" : "MLREP",
                "MEMBERCODE", memberCode, "WT", String.valueOf(wallet), "FDT", fromDate, "TDT", toDate);
    }

    @Override
    void onSuccess(JSONObject mrresp) throws JSONException {
        for (JSONObject row : rows(mrresp)) {
            LedgerGeSe l = new LedgerGeSe();
            l.setTrnDate(val(row, keys, 0));
            l.setParticulars(val(row, keys, 1));
            // Credit and debit stay as the server's strings; nothing here parses or totals them.
            l.setCrAmt(val(row, keys, 2));
            l.setDrAmt(val(row, keys, 3));
            l.setBalance(val(row, keys, 4));
            ledgerArray.add(l);
        }
    }

    @Override
    void deliver() {
        cb.run(ledgerArray);
    }
}
