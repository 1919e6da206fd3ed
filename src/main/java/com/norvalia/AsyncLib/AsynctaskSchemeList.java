package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.PatternGroupGeSe;
import com.norvalia.InterfaceLib.PGinterface;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * GetMembershipSchemeList: the membership schemes for a new member. The caller handles the
 * progress dialog itself.
 */
public class AsynctaskSchemeList extends SoapTask {
    private final PGinterface cb;
    private final String idKey, nameKey;
    /**
     * Filled only from the response; the callback gets an empty list when no rows arrive.
     */
    private final ArrayList<PatternGroupGeSe> data = new ArrayList<>();

    /**
     * The two keys name the JSON columns holding the scheme id and scheme name.
     */
    public AsynctaskSchemeList(Context context, PGinterface cb, String idKey, String nameKey) {
        super(context, false);
        this.cb = cb;
        this.idKey = idKey;
        this.nameKey = nameKey;
    }

    public void onPreExecute(String soapMethod) {
        post(soapMethod, "GMSL");
    }

    @Override
    void onSuccess(JSONObject mrresp) throws JSONException {
        // Unlike the group and pattern tasks, nothing is written to the database; the schemes live
        // only in the list passed to the callback.
        for (JSONObject row : rows(mrresp)) {
            PatternGroupGeSe p = new PatternGroupGeSe();
            p.setSchemeId(row.optString(idKey));
            p.setSchemeName(row.optString(nameKey));
            data.add(p);
        }
    }

    @Override
    void deliver() {
        cb.run(data);
    }
}
