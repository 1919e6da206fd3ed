package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.MemebrListGeSe;
import com.norvalia.InterfaceLib.MemberListCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * GetMemberList: the caller's downline members, fetched in the background (no progress dialog).
 * Keys in order: firm name, member name, mobile, commission, balance, member id, member code, DMR
 * balance. The list is kept in memberArray for the member pickers.
 */
public class AsynctaskMemberList extends SoapTask {
    public static ArrayList<MemebrListGeSe> memberArray = new ArrayList<>();

    private final MemberListCallback cb;
    private final String[] keys;
    /**
     * This list belongs to the task. memberArray points at it only after every row is read.
     */
    private final ArrayList<MemebrListGeSe> data = new ArrayList<>();

    public AsynctaskMemberList(Context context, MemberListCallback cb, String... keys) {
        super(context, false);
        this.cb = cb;
        this.keys = keys;
    }

    public void onPreExecute(String soapMethod) {
        post(soapMethod, "GML");
    }

    @Override
    void onSuccess(JSONObject mrresp) throws JSONException {
        for (JSONObject row : rows(mrresp)) {
            MemebrListGeSe m = new MemebrListGeSe();
            m.setFirmName(val(row, keys, 0));
            m.setMemberName(val(row, keys, 1));
            m.setMobileNo(val(row, keys, 2));
            m.setCommission(val(row, keys, 3));
            m.setBalance(val(row, keys, 4));
            m.setMemberId(val(row, keys, 5));
            m.setMemberCode(val(row, keys, 6));
            m.setDMRBal(val(row, keys, 7));
            data.add(m);
        }
        // Assigned after the loop, so if reading throws, memberArray keeps the previous list and
        // pickers never see half a list. The callback gets this same object.
        memberArray = data;
    }

    @Override
    void deliver() {
        cb.run(data);
    }
}
