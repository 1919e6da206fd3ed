/*
 * Stores a token string and a boolean status in a private SharedPreferences file opened through
 * the application context, so every instance reads and writes the same values. Writes use apply,
 * which saves asynchronously, and the getters return an empty string and false until a value is
 * set.
 */
package com.norvalia.HelperLib;

import android.content.Context;
import android.content.SharedPreferences;

// Keeps the push-notification (FCM) token and whether it has been sent to the server.
public class SessionManage {

    private static final String PREF_NAME = "NorvaliaSession";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_TOKEN_STATUS = "token_status";

    private final SharedPreferences pref;

    public SessionManage(Context context) {
        pref = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getToken() {
        return pref.getString(KEY_TOKEN, "");
    }

    public void setToken(String token) {
        pref.edit().putString(KEY_TOKEN, token).apply();
    }

    public boolean getTokenStatus() {
        return pref.getBoolean(KEY_TOKEN_STATUS, false);
    }

    public void setTokenStatus(boolean status) {
        pref.edit().putBoolean(KEY_TOKEN_STATUS, status).apply();
    }
}
