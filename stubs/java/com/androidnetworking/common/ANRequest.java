// Replacement of Fast Android Networking (com.androidnetworking): a built request, run by OkHttp.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends the request on OkHttp's own threads and hands the answer to the listener on the main
 * thread. A 2xx reply goes to onResponse, any other reply or a failure to onError.
 */
public class ANRequest {

    private static OkHttpClient defaultClient;

    private final OkHttpClient client;
    private final Request request;

    private ANRequest(PostRequestBuilder builder) {
        client = builder.okHttpClient != null ? builder.okHttpClient : sharedClient();
        MediaType type = builder.contentType != null ? MediaType.parse(builder.contentType) : null;
        byte[] body = builder.body != null ? builder.body : new byte[0];
        request = new Request.Builder()
                .url(builder.url)
                .post(RequestBody.create(body, type))
                .tag(builder.tag)
                .build();
    }

    private static synchronized OkHttpClient sharedClient() {
        if (defaultClient == null) {
            defaultClient = new OkHttpClient();
        }
        return defaultClient;
    }

    public void getAsString(final StringRequestListener listener) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The library reports a connection failure with errorDetail "connectionError" and
                // error code 0; this stub adds ": " and the exception's simple class name, so code
                // that compares the detail exactly sees a different string.
                deliver(listener, null, new ANError(0, null,
                        "connectionError: " + e.getClass().getSimpleName(), e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String text;
                try (ResponseBody body = response.body()) {
                    text = body != null ? body.string() : "";
                } catch (IOException e) {
                    deliver(listener, null, new ANError(0, null, "parseError: " + e.getClass().getSimpleName(), e));
                    return;
                }
                if (response.isSuccessful()) {
                    deliver(listener, text, null);
                } else {
                    deliver(listener, null, new ANError(response.code(), text, "responseFromServerError", null));
                }
            }
        });
    }

    private static void deliver(final StringRequestListener listener, final String response, final ANError error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    listener.onResponse(response);
                } else {
                    listener.onError(error);
                }
            }
        });
    }

    public static class PostRequestBuilder {
        private final String url;
        private String contentType;
        private byte[] body;
        private Object tag;
        private OkHttpClient okHttpClient;

        public PostRequestBuilder(String url) {
            this.url = url;
        }

        public PostRequestBuilder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public PostRequestBuilder addByteBody(byte[] bytes) {
            this.body = bytes;
            return this;
        }

        public PostRequestBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /** OkHttp's dispatcher runs calls in arrival order, so the priority is only accepted. */
        public PostRequestBuilder setPriority(Priority priority) {
            return this;
        }

        public PostRequestBuilder setOkHttpClient(OkHttpClient okHttpClient) {
            this.okHttpClient = okHttpClient;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
