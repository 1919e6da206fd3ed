/*
 * Fetches the operator and service catalogue and maps each row, through six caller-supplied column
 * keys, into an OperatorListGeSe. All rows are parsed first. Only when save is set is the local
 * operator table then rewritten from that list. The callback always receives the parsed list,
 * whether or not it was saved.
 */
package com.norvalia.AsyncLib;

import android.content.ContentValues;
import android.content.Context;

import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.operatorListCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * GetServiceList: the operator/service catalogue, fetched in the background (no progress dialog).
 * Keys in order: service id, service name, SMS code, service type, service mode, operator id. With
 * save set, the rows replace sqtable_OperatorList, which OperatorGrid and the operator pickers read.
 */
public class AsynctaskOperatorList extends SoapTask {
    private final operatorListCallback cb;
    private final String[] keys;
    private final boolean save;
    /**
     * Holds this task's parsed rows; a new task instance starts with an empty list.
     */
    private final ArrayList<OperatorListGeSe> data = new ArrayList<>();

    public AsynctaskOperatorList(Context context, operatorListCallback cb, String serviceIdKey, String serviceNameKey,
                                 String smsCodeKey, String serviceTypeKey, String serviceModeKey, String operatorIdKey, boolean save) {
        super(context, false);
        this.cb = cb;
        // The keys are packed in the fixed order onSuccess indexes them: 0 service id, 1 name, 2
        // SMS code, 3 type, 4 mode, 5 operator id. Swapping two constructor arguments swaps those
        // fields in every entry and table row.
        this.keys = new String[]{serviceIdKey, serviceNameKey, smsCodeKey, serviceTypeKey, serviceModeKey, operatorIdKey};
        this.save = save;
    }

    public void onPreExecute(String soapMethod) {
        post(soapMethod, "GSL");
    }

    @Override
    void onSuccess(JSONObject mrresp) throws JSONException {
        for (JSONObject row : rows(mrresp)) {
            OperatorListGeSe o = new OperatorListGeSe();
            o.setServiceId(row.optString(keys[0]));
            o.setServiceName(row.optString(keys[1]));
            o.setSMSCode(row.optString(keys[2]));
            o.setServicetype(row.optString(keys[3]));
            o.setServiceMode(row.optString(keys[4]));
            o.setOprID(row.optString(keys[5]));
            // No response column supplies a plans link, so every entry gets an empty one, and
            // PLANS_LINK is stored empty as well.
            o.setPlansLink("");
            data.add(o);
        }
        // Saving happens only after parsing has finished, so without save the table stays
        // untouched and the callback still gets the full list.
        if (save) {
            DatabaseHelper dbh = new DatabaseHelper(context);
            // Deleting before inserting makes the table a replacement, not a merge; an empty
            // catalogue clears it.
            dbh.deleteData(DatabaseHelper.sqtable_OperatorList);
            for (OperatorListGeSe o : data) {
                ContentValues cv = new ContentValues();
                cv.put("OperatorID", o.getOprID());
                cv.put("ServiceName", o.getServiceName());
                cv.put("SMSCode", o.getSMSCode());
                cv.put("ServiceID", o.getServiceId());
                cv.put("ServiceType", o.getServicetype());
                cv.put("ServiceMode", o.getServiceMode());
                cv.put("PLANS_LINK", o.getPlansLink());
                dbh.insertData(DatabaseHelper.sqtable_OperatorList, cv);
            }
            // The helper is opened and closed only inside the save branch.
            dbh.close();
        }
    }

    @Override
    void deliver() {
        cb.run(data);
    }
}
