package com.selmelio

import android.util.Log
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import org.json.JSONObject

/**
 * Forwards the "MRRESP" object of a server reply to GetTransactionfail with status 0, which
 * closes the progress dialog; a reply without it closes the dialog with the error toast.
 */
class PaUpgInitOnErrorListener(private val activity: PAUPGActivity) : StringRequestListener {
    override fun onResponse(response: String) {
        if (response.isNotEmpty()) {
            try {
                val pos1: Int = response.indexOf("{")
                val pos2: Int = response.lastIndexOf("}")
                // Keeps only the outermost braces, so text around the JSON is dropped; if either
                // brace is missing, substring throws and the catch shows the error toast.
                val actual_response: String = response.substring(pos1, pos2 + 1)
                val jsonObject = JSONObject(actual_response)
                // A reply without "MRRESP" closes the progress dialog with the error toast.
                if (jsonObject.has("MRRESP")) {
                    activity.GetTransactionfail(
                        jsonObject.getJSONObject("MRRESP"),
                        0
                    )
                } else {
                    BaseActivity.closeProgressDialog()
                    BaseActivity.toastValidationMessage(activity, activity.resources.getString(R.string.error_occured), R.drawable.error)
                }
            } catch (e: Exception) {
                // Dialog is closed before the toast so the message is not hidden behind it.
                BaseActivity.closeProgressDialog()
                e.printStackTrace()
                BaseActivity.toastValidationMessage(activity, activity.resources.getString(R.string.error_occured), R.drawable.error)
            }
        }

    }

    override fun onError(error: ANError) {
        // Code 0 means no HTTP reply was received, so only the detail text is logged.
        if (error.errorCode != 0) {
            // received error from server
            // error.getErrorCode() - the error code from server
            // error.getErrorBody() - the error body from server
            // error.getErrorDetail() - just an error detail
            Log.d(
                activity.TAG, "${error.errorCode}-${error.errorBody}-${error.errorDetail}"
            )
        } else {
            // error.getErrorDetail() : connectionError, parseError, requestCancelledError
            Log.d(activity.TAG, error.errorDetail)
        }
        // Both error paths end the same way: dialog closed, generic error toast shown.
        BaseActivity.closeProgressDialog()

        BaseActivity.toastValidationMessage(activity, activity.resources.getString(R.string.error_occured), R.drawable.error)
    }
}
