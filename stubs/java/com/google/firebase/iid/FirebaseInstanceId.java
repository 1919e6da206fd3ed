// Stand-in for the Firebase instance-id service: a token made once per install and kept in SharedPreferences.
package com.google.firebase.iid;

import android.app.Application;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {

    private static final String PREFS = "stub_firebase_iid";
    private static final String KEY_TOKEN = "token";
    private static FirebaseInstanceId instance;

    private String token;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** The install's token; without an application context it lives for this process only. */
    public synchronized String getToken() {
        // Never null here, unlike the Firebase SDK, whose getToken returns null until a token has
        // been fetched.
        if (token != null) {
            return token;
        }
        Application app = currentApplication();
        SharedPreferences prefs = app != null ? app.getSharedPreferences(PREFS, 0) : null;
        token = prefs != null ? prefs.getString(KEY_TOKEN, null) : null;
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            if (prefs != null) {
                prefs.edit().putString(KEY_TOKEN, token).apply();
            }
        }
        return token;
    }

    /** Drops the install's id and token; the next getToken makes a new one (then FCM calls onNewToken). */
    public synchronized void deleteInstanceId() throws IOException {
        token = null;
        Application app = currentApplication();
        if (app != null) {
            app.getSharedPreferences(PREFS, 0).edit().remove(KEY_TOKEN).apply();
        }
    }

    // The real SDK gets its context from a start-up provider; here the running application is asked for.
    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
