/*
 * Stores and reads one string under the key "offer" in the app's default SharedPreferences.
 */
package com.selmelio;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class UserSessionManager {

    // Shared preference instance
    private SharedPreferences prefs;

    public UserSessionManager(Context ctx) {
        prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    // -------------------------- Check for Auto OffersMenu update
    public void setAutoCheCkOffer(String id) {
        // commit() writes synchronously; its success flag is ignored.
        prefs.edit().putString("offer", id).commit();
    }
    public String getAutoCheCkOffer() {
        // Returns an empty string until a value has been stored.
        return prefs.getString("offer", "");
    }
}
