/*
 * Fetches the top-up payment modes and records each one in three places. The name goes into the
 * list the callback receives, the name-to-id pair goes into the shared BasePage.PaymentModeList
 * map, and, when save is set, the pair also goes into the local payment mode table, which is
 * emptied first.
 */
package com.norvalia.AsyncLib;

import android.content.ContentValues;
import android.content.Context;

import com.norvalia.BasePage;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.ListCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * GetPaymentMode: the top-up payment modes, fetched in the background (no progress dialog). The
 * callback gets the names; with save set, id and name replace sqtable_PaymentMode, which
 * TopupRequest reads first.
 */
public class AsynctaskPaymentMode extends SoapTask {
    private final ListCallback cb;
    private final String idKey, nameKey;
    private final boolean save;
    /**
     * Names in response order, duplicates included; this is what the callback receives.
     */
    private final ArrayList<String> names = new ArrayList<>();

    public AsynctaskPaymentMode(Context context, ListCallback cb, String idKey, String nameKey, boolean save) {
        super(context, false);
        this.cb = cb;
        this.idKey = idKey;
        this.nameKey = nameKey;
        this.save = save;
    }

    public void onPreExecute(String soapMethod) {
        post(soapMethod, "GPM");
    }

    @Override
    void onSuccess(JSONObject mrresp) throws JSONException {
        ArrayList<JSONObject> rows = rows(mrresp);
        // dbh stays null without save, and every database step below checks it, so a fetch without
        // save never opens the helper.
        DatabaseHelper dbh = save ? new DatabaseHelper(context) : null;
        if (dbh != null) {
            dbh.deleteData(DatabaseHelper.sqtable_PaymentMode);
        }
        for (JSONObject row : rows) {
            names.add(row.optString(nameKey));
            // The shared map is updated without being cleared, so a repeated name overwrites its
            // earlier id, and names from an earlier fetch stay. optInt yields 0 when the id is
            // missing or not numeric.
            BasePage.PaymentModeList.put(row.optString(nameKey), row.optInt(idKey));
            if (dbh != null) {
                ContentValues cv = new ContentValues();
                // Stored as an int, matching the id put into the map above.
                cv.put("ID", row.optInt(idKey));
                cv.put("PaymentMode", row.optString(nameKey));
                dbh.insertData(DatabaseHelper.sqtable_PaymentMode, cv);
            }
        }
        if (dbh != null) {
            dbh.close();
        }
    }

    @Override
    void deliver() {
        cb.run(names);
    }
}
