/*
 * Posts one offline report request for a service, a date range and a status, and turns each
 * answered row into an OfflineReportGeSe. onPreExecute swaps in a fresh static list before
 * posting, onSuccess appends to it, and deliver hands that same list to the callback.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.OfflineReportGeSe;
import com.norvalia.InterfaceLib.offlinerptCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * GetOfflineTransactionReport: utility (bill-pay) transactions of one service between two dates,
 * status "" / null = all. Rows use the GetTransactionReport column names. Callers read
 * trnreportArray.
 */
public class AsyncOfflineReport extends SoapTask {
    /**
     * Public and static so screens can read the latest result. Each request replaces the reference
     * rather than clearing it, so a screen still holding the old list keeps the old rows.
     */
    public static ArrayList<OfflineReportGeSe> trnreportArray = new ArrayList<>();

    private final offlinerptCallback cb;
    private final String fromDate, toDate, serviceId, statusId;

    public AsyncOfflineReport(Context context, offlinerptCallback cb, String fromDate, String toDate, String serviceId, String statusId) {
        super(context, true);
        this.cb = cb;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.serviceId = serviceId;
        this.statusId = statusId;
    }

    public void onPreExecute(String soapMethod) {
        // A new list per request keeps rows from an earlier report from mixing with this one.
        trnreportArray = new ArrayList<>();
        post(soapMethod, "OTRNREP", "SERID", serviceId, "FDT", fromDate, "TDT", toDate, "STATUS", statusId);
    }

    @Override
    void onSuccess(JSONObject mrresp) throws JSONException {
        for (JSONObject row : rows(mrresp)) {
            OfflineReportGeSe o = new OfflineReportGeSe();
            // Column names are fixed here, not supplied by the caller. optString gives an empty
            // string for a missing column, so an absent field shows blank instead of failing the
            // row.
            o.setTrnNo(row.optString("TRNNO"));
            o.setTrnDate(row.optString("TRNDATE"));
            o.setServiceName(row.optString("SERVICENAME"));
            o.setCustomerMob(row.optString("CUSTOMERMOBILE"));
            o.setAmount(row.optString("AMOUNT"));
            o.setStatusText(row.optString("STATUSTEXT"));
            o.setOprId(row.optString("OPRID"));
            o.setStatusMsg(row.optString("STATUSMSG"));
            trnreportArray.add(o);
        }
    }

    @Override
    void deliver() {
        cb.run(trnreportArray);
    }
}
