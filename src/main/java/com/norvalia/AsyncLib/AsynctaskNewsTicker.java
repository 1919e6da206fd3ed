package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.callback;

import org.json.JSONObject;

/**
 * GetNewsList: the news ticker text, answered as STMSG. The caller opens and closes the progress
 * dialog itself. The callback gets the text ("" on failure).
 */
public class AsynctaskNewsTicker extends SoapTask {
    private final callback cb;
    /**
     * This stays "" unless onSuccess runs, which is how the callback gets "" on failure.
     */
    private String news = "";

    public AsynctaskNewsTicker(Context context, callback cb) {
        super(context, false);
        this.cb = cb;
    }

    public void onPreExecute(String soapMethod) {
        post(soapMethod, "GNL");
    }

    @Override
    void onSuccess(JSONObject mrresp) {
        news = ResponseString.getStmsg();
    }

    @Override
    void deliver() {
        cb.run(news);
    }
}
