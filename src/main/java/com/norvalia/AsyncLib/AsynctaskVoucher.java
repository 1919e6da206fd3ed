/*
 * Fetches a member's voucher report for a date range and wallet. onPreExecute posts the request
 * through SoapTask, onSuccess turns each STMSG row into a VoucherGeSe, and deliver hands the
 * collected list to the callback.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.VoucherGeSe;
import com.norvalia.InterfaceLib.VoucherReportCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * GetVoucherReport, the same VREP request VoucherReportsInput writes by hand. Keys in order:
 * voucher no, member code, firm name, date, ref no, amount, remarks.
 */
public class AsynctaskVoucher extends SoapTask {
    private final String fromDate, toDate, memberCode;
    private final VoucherReportCallback cb;
    private final int wallet;
    private final String[] keys;
    /**
     * Filled only by onSuccess, which runs only when STCODE is "0", so after a failed request the
     * callback receives this list empty.
     */
    private final ArrayList<VoucherGeSe> data = new ArrayList<>();

    public AsynctaskVoucher(Context context, String fromDate, String toDate, VoucherReportCallback cb, String memberCode, int wallet, String... keys) {
        super(context, true);
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.cb = cb;
        this.memberCode = memberCode;
        this.wallet = wallet;
        // keys[0] to keys[6] name the row columns in the setter order below; if fewer keys are
        // passed, val gives "" for the rest.
        this.keys = keys;
    }

    public void onPreExecute(String soapMethod) {
        // The wallet goes out as its decimal text, so 2 becomes "2"; a null date or member code is
        // sent as an empty tag.
        post(soapMethod, "VREP", "MEMBERCODE", memberCode, "WT", String.valueOf(wallet), "FDT", fromDate, "TDT", toDate);
    }

    @Override
    void onSuccess(JSONObject mrresp) throws JSONException {
        for (JSONObject row : rows(mrresp)) {
            VoucherGeSe v = new VoucherGeSe();
            v.setVoucheNo(val(row, keys, 0));
            v.setmcode(val(row, keys, 1));
            v.setFirmName(val(row, keys, 2));
            v.setVoucherDate(val(row, keys, 3));
            v.setRefno(val(row, keys, 4));
            v.setAmount(val(row, keys, 5));
            v.setRemarks(val(row, keys, 6));
            data.add(v);
        }
    }

    @Override
    void deliver() {
        cb.run(data);
    }
}
