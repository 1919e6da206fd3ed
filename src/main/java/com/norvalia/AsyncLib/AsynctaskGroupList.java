/*
 * Fetches the member groups and reads each row's id and name under the caller-supplied JSON keys
 * into PatternGroupGeSe objects. Each row goes both into the in-memory list and into the local
 * group table, and the callback then receives that list.
 */
package com.norvalia.AsyncLib;

import android.content.ContentValues;
import android.content.Context;

import com.norvalia.BeansLib.PatternGroupGeSe;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.PGinterface;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * GetGroupList: the groups a new member can be given. The rows replace sqtable_GroupListInfo, which
 * the callers read back. The callers handle the progress dialog themselves.
 */
public class AsynctaskGroupList extends SoapTask {
    private final PGinterface cb;
    private final String idKey, nameKey;
    /**
     * Filled only in onSuccess, so the callback gets exactly the rows parsed there, or an empty
     * list if there were none.
     */
    private final ArrayList<PatternGroupGeSe> data = new ArrayList<>();

    public AsynctaskGroupList(Context context, PGinterface cb, String idKey, String nameKey) {
        super(context, false);
        this.cb = cb;
        this.idKey = idKey;
        this.nameKey = nameKey;
    }

    public void onPreExecute(String soapMethod) {
        post(soapMethod, "GGL");
    }

    @Override
    void onSuccess(JSONObject mrresp) throws JSONException {
        DatabaseHelper dbh = new DatabaseHelper(context);
        // The table is emptied before any insert, so it ends up holding only this response; a
        // response with no rows leaves it empty.
        dbh.deleteData(DatabaseHelper.sqtable_GroupListInfo);
        for (JSONObject row : rows(mrresp)) {
            PatternGroupGeSe p = new PatternGroupGeSe();
            // If idKey or nameKey is not present in a row, optString stores an empty id or name
            // rather than skipping the row.
            p.setGroupId(row.optString(idKey));
            p.setGroupName(row.optString(nameKey));
            data.add(p);
            ContentValues cv = new ContentValues();
            cv.put("GroupID", p.getGroupId());
            cv.put("GroupName", p.getGroupName());
            dbh.insertData(DatabaseHelper.sqtable_GroupListInfo, cv);
        }
        // The helper is closed only after every row has been inserted.
        dbh.close();
    }

    @Override
    void deliver() {
        cb.run(data);
    }
}
