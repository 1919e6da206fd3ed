/*
 * Keeps the instant-payout sender's details in the private SharedPreferences file IPPayoutSession,
 * written all at once by setSenderDetail and read back key by key through getInt and getString.
 * Only the sender mobile, IMPS, NEFT and location keys are public constants, so other code reads
 * those fields by name; the other keys are reachable only through their literal strings.
 */
package com.solritra.instantpayoutdmr;

import android.content.Context;
import android.content.SharedPreferences;

// The instant-payout DMT sender of the last successful IPBP_CustomerLogin: number, mobile, name,
// limit, IMPS/NEFT flags and whether transfers need the location.
public class IPPayoutSessionManager {

    private static final String PREF_NAME = "IPPayoutSession";
    public static final String PREFS_Sender_Mob_No_KEY = "sender_mobile";
    public static final String PREFS_IMPS_Status_KEY = "imps_status";
    public static final String PREFS_NEFT_Status_KEY = "neft_status";
    public static final String PREFS_LOCATION_Enable_KEY = "location_enable";
    private static final String PREFS_Sender_No_KEY = "sender_no";
    private static final String PREFS_Sender_Name_KEY = "sender_name";
    private static final String PREFS_Limit_KEY = "limit";
    private static final String PREFS_RVC_KEY = "rvc";

    private final SharedPreferences pref;

    public IPPayoutSessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Writes all eight values in one editor batch. apply() updates the in-memory values at once
     * and saves to disk in the background, and each call overwrites the previous sender's values.
     */
    public void setSenderDetail(int cno, String cmno, String cnm, String limit, String rvc, int imps, int neft,
                                int locationEnable) {
        pref.edit()
                .putInt(PREFS_Sender_No_KEY, cno)
                .putString(PREFS_Sender_Mob_No_KEY, cmno)
                .putString(PREFS_Sender_Name_KEY, cnm)
                .putString(PREFS_Limit_KEY, limit)
                .putString(PREFS_RVC_KEY, rvc)
                .putInt(PREFS_IMPS_Status_KEY, imps)
                .putInt(PREFS_NEFT_Status_KEY, neft)
                .putInt(PREFS_LOCATION_Enable_KEY, locationEnable)
                .apply();
    }

    /**
     * A key stored as a string makes getInt throw ClassCastException, so the IMPS, NEFT and
     * location flags must be read here and the mobile through getString.
     */
    public int getInt(String key, int defValue) {
        return pref.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return pref.getString(key, defValue);
    }
}
