/*
 * Keeps the sender from a customer login in a private SharedPreferences file and reads single
 * values back by key. setSenderDetail writes all five values in one edit, so a new login replaces
 * the whole previous sender. Readers pass a key constant and a default that is returned when
 * nothing has been saved yet.
 */
package com.solritra.easebuzzdmr;

import android.content.Context;
import android.content.SharedPreferences;

// The Easebuzz DMT sender of the last successful EB_CustomerLogin: mobile, name, IMPS/NEFT flags.
public class EBDSessionManager {

    private static final String PREF_NAME = "EBDSession";
    public static final String PREFS_Sender_Mob_No_KEY = "sender_mobile";
    public static final String PREFS_IMPS_Status_KEY = "imps_status";
    public static final String PREFS_NEFT_Status_KEY = "neft_status";
    private static final String PREFS_Sender_Name_KEY = "sender_name";
    private static final String PREFS_RVC_KEY = "rvc";

    private final SharedPreferences pref;

    public EBDSessionManager(Context context) {
        // Every instance opens the same file by name, so a manager built on any screen sees values
        // written by another.
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * apply() writes to disk in the background but updates the in-memory values at once, so a
     * getString right after it already returns the new mobile.
     */
    public void setSenderDetail(String cmno, String cnm, int imps, int neft, String rvc) {
        pref.edit()
                .putString(PREFS_Sender_Mob_No_KEY, cmno)
                .putString(PREFS_Sender_Name_KEY, cnm)
                .putInt(PREFS_IMPS_Status_KEY, imps)
                .putInt(PREFS_NEFT_Status_KEY, neft)
                .putString(PREFS_RVC_KEY, rvc)
                .apply();
    }

    public int getInt(String key, int defValue) {
        return pref.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return pref.getString(key, defValue);
    }
}
