// Replacement of Fast Android Networking (com.androidnetworking): the error handed to onError.
package com.androidnetworking.error;

/**
 * errorCode is the HTTP status of a reply that was not 2xx (errorBody holds its text), or 0 when no
 * usable reply came (errorDetail then names the cause, e.g. "connectionError: SocketTimeoutException").
 */
public class ANError extends Exception {

    private final int errorCode;
    private final String errorBody;
    private final String errorDetail;

    public ANError(int errorCode, String errorBody, String errorDetail, Throwable cause) {
        super(cause != null ? cause.toString() : errorDetail, cause);
        this.errorCode = errorCode;
        this.errorBody = errorBody;
        this.errorDetail = errorDetail;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorBody() {
        return errorBody;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}
