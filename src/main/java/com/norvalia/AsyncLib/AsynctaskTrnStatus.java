/*
 * Looks up transactions by number or customer mobile, and fills a TrnReportStatusGeSe per row.
 * Nine fields come through caller-given positional keys and four through fixed report column
 * names. The rows collect in the static trnreportArray, which the callback receives.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.TrnReportStatusGeSe;
import com.norvalia.InterfaceLib.TrnStatusCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * GetTransactionStatus by transaction number or customer mobile. Keys in order: trn no, date,
 * customer mobile, amount, status text, service name, service id, service type, operator id; the
 * other report columns are read under the GetTransactionReport names. Callers read trnreportArray.
 */
public class AsynctaskTrnStatus extends SoapTask {
    /**
     * Reset before each lookup, so it only ever holds the rows of the latest request.
     */
    public static ArrayList<TrnReportStatusGeSe> trnreportArray = new ArrayList<>();

    private final TrnStatusCallback cb;
    private final String trnNo, customerMobile;
    private final String[] keys;

    /**
     * keys must hold nine names, in the order given in the class comment, because onSuccess reads
     * indexes 0 to 8.
     */
    public AsynctaskTrnStatus(Context context, TrnStatusCallback cb, String trnNo, String customerMobile, String... keys) {
        super(context, true);
        this.cb = cb;
        this.trnNo = trnNo;
        this.customerMobile = customerMobile;
        this.keys = keys;
    }

    public void onPreExecute(String soapMethod) {
        trnreportArray = new ArrayList<>();
        // Both identifiers go out on every request, whichever of them the caller filled.
        post(soapMethod, "TRNSTS", "TRNNO", trnNo, "CUSTOMERMOBILE", customerMobile);
    }

    @Override
    void onSuccess(JSONObject mrresp) throws JSONException {
        for (JSONObject row : rows(mrresp)) {
            TrnReportStatusGeSe t = new TrnReportStatusGeSe();
            t.setTrnNo(val(row, keys, 0));
            t.setTrnDate(val(row, keys, 1));
            t.setCustomerMob(val(row, keys, 2));
            t.setAmount(val(row, keys, 3));
            t.setStatusText(val(row, keys, 4));
            t.setService(val(row, keys, 5));
            t.setServiceId(val(row, keys, 6));
            t.setServiceType(val(row, keys, 7));
            String oprId = val(row, keys, 8);
            // Only an empty operator id becomes "N/A"; any other value, even a single space, is
            // kept as it is.
            t.setOPRID(oprId.isEmpty() ? "N/A" : oprId);
            // These four columns use fixed names, so a caller cannot remap them; optString leaves
            // them blank when absent.
            t.setOPRI(row.optString("OPRI"));
            t.setRTDiscountP(row.optString("RTDP"));
            t.setRTDiscountR(row.optString("RTDR"));
            t.setStatusMsg(row.optString("STATUSMSG"));
            trnreportArray.add(t);
        }
    }

    @Override
    void deliver() {
        cb.run(trnreportArray);
    }
}
