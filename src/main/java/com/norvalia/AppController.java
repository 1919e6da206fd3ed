package com.norvalia;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

// Application class: keeps the single Volley request queue of the app.
public class AppController extends Application {

    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set here so getInstance returns the running application; getInstance returns null before
        // onCreate.
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        // The queue is built and started only on first use, and every later call gets that same
        // queue.
        if (mRequestQueue == null) {
            // as Volley.newRequestQueue does on API 9+, without naming its legacy Apache HTTP stack
            mRequestQueue = new RequestQueue(new DiskBasedCache(new File(getCacheDir(), "volley")),
                    new BasicNetwork(new HurlStack()));
            mRequestQueue.start();
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // The tag lets a caller cancel its own requests with cancelAll(tag).
        req.setTag(tag);
        getRequestQueue().add(req);
    }
}
