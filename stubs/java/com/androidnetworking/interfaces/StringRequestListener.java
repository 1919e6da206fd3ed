// Replacement of Fast Android Networking (com.androidnetworking): callback for a String answer.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

public interface StringRequestListener {
    void onResponse(String response);

    void onError(ANError anError);
}
