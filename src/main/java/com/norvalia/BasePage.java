package com.norvalia;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvalia.AsyncLib.AsynctaskLastRecharge;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.LastRechargeGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.StateData;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.InterfaceLib.LastRechargeCallback;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Base screen of the app and, through "new BasePage()", a helper object that is never attached:
 * its members work only through the Context they are given or static state. Holds the one shared
 * progress dialog, the message dialog, the SOAP envelope and the small requests of the session.
 */
public class BasePage extends AppCompatActivity {

    /** Volley timeout (ms) of the screens' requests. */
    public static int connectTimeout = 30000;
    public static String ErrorSMSPin = "Invalid SMS PIN";
    /** Payment mode name -> id, for the top-up request screen (read from the local table or filled by GetPaymentMode). */
    public static HashMap<String, Integer> PaymentModeList = new HashMap<>();

    /** The one progress dialog of the app; protected so subclasses can ask whether it is showing. */
    protected static ProgressDialog progressDialog;
    // Image keys already asked for in this session, so rebinding a row does not ask again.
    private static final HashSet<String> imageRequests = new HashSet<>();

    public static void showProgressDialog(Context ctx) {
        // Closing first keeps an earlier dialog from being left open without a reference.
        closeProgressDialog();
        progressDialog = new ProgressDialog(ctx);
        progressDialog.setMessage("Please wait...");
        // The dialog is not cancelable, so every path that shows it must call closeProgressDialog.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /** No-op when no dialog is open. */
    public static void closeProgressDialog() {
        if (progressDialog != null) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (RuntimeException e) {
                // its window was already gone with its screen
                e.printStackTrace();
            }
            // The reference is cleared even when dismiss threw, so the next call starts fresh.
            progressDialog = null;
        }
    }

    /** Message dialog (toast_error_dialog) with the given icon and an OK button. */
    public static void toastValidationMessage(Context ctx, String msg, int icon) {
        // A Dialog needs a live Activity window. Other contexts and finishing screens get a Toast
        // instead.
        if (!(ctx instanceof Activity) || ((Activity) ctx).isFinishing()) {
            Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
            return;
        }
        final Dialog dialog = new Dialog(ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.toast_error_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView txt_msg = dialog.findViewById(R.id.txt_errormsg);
        Button btn_ok = dialog.findViewById(R.id.btn_ok);
        Button btn_cancel = dialog.findViewById(R.id.btn_cancel);
        ImageView img_icon = dialog.findViewById(R.id.error_icon);
        img_icon.setBackgroundResource(icon);
        txt_msg.setText(msg);
        btn_cancel.setVisibility(View.GONE);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Only the OK button closes the dialog.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static boolean isInternetConnected(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when there is no network, which counts as not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean hasPermissions(Context ctx, String... permissions) {
        // An empty permission list returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(ctx, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** SOAP 1.2 envelope calling soapMethod with the <MRREQ> text as its sRequest parameter. */
    public static String soapRequestdata(String mrreq, String soapMethod) {
        // & is escaped first, so the &lt; and &gt; added after it are not escaped twice. For
        // example, "<A>&</A>" becomes "&lt;A&gt;&amp;&lt;/A&gt;".
        String escaped = mrreq.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
                + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
                + " xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">"
                + "<soap12:Body><" + soapMethod + " xmlns=\"http://tempuri.org/\"><sRequest>" + escaped
                + "</sRequest></" + soapMethod + "></soap12:Body></soap12:Envelope>";
    }

    /** The JSON wrapped in a SOAP answer, or null when there is none. */
    public static JSONObject GetJSON(String response) {
        try {
            // Takes the text from the first "{" to the last "}" inclusive. For example,
            // "<r>{"a":1}</r>" gives {"a":1}. A missing brace makes substring throw, which returns
            // null.
            return new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** User message for a failed Volley request. */
    public static String ErrorChecking(Context ctx, String tag, VolleyError error) {
        Log.e(tag, "Volley error: " + error);
        // NoConnectionError and TimeoutError extend NetworkError, so NetworkError comes last.
        if (error instanceof TimeoutError) {
            return ctx.getString(R.string.timeout) + " " + ctx.getString(R.string.tryAgain);
        } else if (error instanceof NoConnectionError) {
            return ctx.getString(R.string.checkinternet);
        } else if (error instanceof AuthFailureError) {
            return ctx.getString(R.string.networkAuth) + " " + ctx.getString(R.string.tryAgain);
        } else if (error instanceof ServerError) {
            return ctx.getString(R.string.serverError) + " " + ctx.getString(R.string.tryAgain);
        } else if (error instanceof NetworkError) {
            return ctx.getString(R.string.networkError) + " " + ctx.getString(R.string.tryAgain);
        }
        // Covers any other VolleyError subtype.
        return ctx.getString(R.string.error_occured) + " " + ctx.getString(R.string.tryAgain);
    }

    public static void registerBroadCast(Context ctx, BroadcastReceiver receiver, String action) {
        LocalBroadcastManager.getInstance(ctx).registerReceiver(receiver, new IntentFilter(action));
    }

    /** Tells the home screens that ResponseString's balance changed. */
    public static void updateHomeUI(Context ctx) {
        // Receivers must register for this same action string through registerBroadCast.
        Intent intent = new Intent("home_bal_update");
        intent.putExtra("isBal", true);
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
    }

    /** Posts a SOAP request to service.asmx (shared by the requests of this package). */
    static void postSoap(String mrreq, String soapMethod, Response.Listener<String> listener,
                         Response.ErrorListener errorListener) {
        final String envelope = soapRequestdata(mrreq, soapMethod);
        StringRequest sr = new StringRequest(Request.Method.POST, CommonSettingGeSe.getURL() + "service.asmx",
                listener, errorListener) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                return envelope.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/soap+xml";
            }
        };
        // This allows one retry, unlike SoapTask.post. Use it only for requests that are harmless
        // to send twice.
        sr.setRetryPolicy(new DefaultRetryPolicy(connectTimeout, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(sr, soapMethod);
    }

    /** <MRREQ> of a request type with the stored credentials and the given tag/value pairs. */
    static String mrreq(String reqType, String... fields) {
        // Values go in unencoded, and a null value is written as the text "null", unlike
        // SoapTask.post.
        StringBuilder sb = new StringBuilder("<MRREQ><REQTYPE>").append(reqType).append("</REQTYPE><MOBILENO>")
                .append(ResponseString.getMobno().trim()).append("</MOBILENO><SMSPWD>")
                .append(ResponseString.getSmspwd().trim()).append("</SMSPWD>");
        // A trailing tag without a value is dropped.
        for (int i = 0; i + 1 < fields.length; i += 2) {
            sb.append('<').append(fields[i]).append('>').append(fields[i + 1]).append("</").append(fields[i]).append('>');
        }
        return sb.append("</MRREQ>").toString();
    }

    public void Updatetollfrg(String title) {
        setTitle(title);
    }

    /** True when the typed PIN is the member's SMS PIN. */
    public boolean checkSMSPin(Context ctx, String pin) {
        // Both sides are trimmed, and a null PIN is false.
        return pin != null && pin.trim().equals(ResponseString.getSmspwd().trim());
    }

    /** Shows the status of the member's latest transaction. */
    public void lastRechargeStatus(final Context ctx) {
        if (!isInternetConnected(ctx)) {
            toastValidationMessage(ctx, ctx.getString(R.string.checkinternet), R.drawable.error);
            return;
        }
        new AsynctaskLastRecharge(ctx, new LastRechargeCallback() {
            @Override
            public void run(ArrayList<LastRechargeGeSe> result) {
                // SoapTask sets STCODE before the callback runs. On failure, STMSG holds the
                // server or network message.
                if (ResponseString.getStcode().equals("0") && !result.isEmpty()) {
                    LastRechargeGeSe last = result.get(0);
                    toastValidationMessage(ctx, "Trn No : " + last.getTrnNo() + "\n" + last.getServiceName()
                            + " : " + last.getCustomerNo() + "\nAmount : " + last.getAmount()
                            + "\nDate : " + last.getTrnDate() + "\nStatus : " + last.getStatus(), R.drawable.success);
                } else {
                    toastValidationMessage(ctx, ResponseString.getStmsg(), R.drawable.error);
                }
            }
        }, "TRNNO", "SERNAME", "CUSTNO", "AMT", "STATUS", "TRNDATE", "OPRID", "STATUSMSG", "SERID", "SERTYPE")
                .onPreExecute("GetLastRecharge");
    }

    /**
     * Sends the FCM token to the server (UpdateNotifyKey); on success the session marks it sent.
     * successDialog shows the answer, progressNeed shows the progress dialog meanwhile.
     */
    public void sendTokenToServer(final Context ctx, final SessionManage session, final Boolean successDialog,
                                  final boolean progressNeed) {
        // The token is read once, so the same value is stored as NotifyKey on success.
        final String token = session.getToken();
        if (progressNeed) {
            showProgressDialog(ctx);
        }
        postSoap(mrreq("UNK", "NOTIFYKEY", token), "UpdateNotifyKey", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (progressNeed) {
                    closeProgressDialog();
                }
                JSONObject json = GetJSON(response);
                // A body without JSON or without MRRESP counts as a failure.
                JSONObject mrresp = json == null ? null : json.optJSONObject("MRRESP");
                boolean ok = mrresp != null && mrresp.optString("STCODE").equals("0");
                // The status is false after any failure, so a later call can send the token again.
                session.setTokenStatus(ok);
                if (ok) {
                    ResponseString.setNotifyKey(token);
                }
                if (successDialog) {
                    toastValidationMessage(ctx, mrresp == null ? ctx.getString(R.string.error_occured)
                            : mrresp.optString("STMSG"), ok ? R.drawable.success : R.drawable.error);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressNeed) {
                    closeProgressDialog();
                }
                session.setTokenStatus(false);
                if (successDialog) {
                    toastValidationMessage(ctx, ErrorChecking(ctx, "UpdateNotifyKey", error), R.drawable.error);
                }
            }
        });
    }

    /** Base directory for the app's image folder: external storage when mounted, else the data dir. */
    public File getExternalStorage() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory();
        }
        return Environment.getDataDirectory();
    }

    /**
     * Asks the server for a missing operator image (GetOperatorImage, STMSG = Base64 JPEG) and stores
     * it as <external>/<AppName>/<imageKey>.jpg, or <serviceId>.jpg when imageKey is "0".
     */
    public void requestForImageDownload(Context ctx, String serviceId, String imageKey, String size) {
        // An imageKey of "0" means no key of its own, so the file is named after serviceId.
        final String name = imageKey.equals("0") ? serviceId : imageKey;
        // add runs before the connectivity check. A name skipped while offline stays marked and is
        // not asked for again this session.
        if (!imageRequests.add(name) || !isInternetConnected(ctx)) {
            return;
        }
        final File dir = new File(getExternalStorage().getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName());
        postSoap(mrreq("GOI", "SERID", serviceId, "SIZE", size), "GetOperatorImage", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject json = GetJSON(response);
                JSONObject mrresp = json == null ? null : json.optJSONObject("MRRESP");
                // A non-zero STCODE leaves the name marked. Only a network error clears it.
                if (mrresp == null || !mrresp.optString("STCODE").equals("0")) {
                    return;
                }
                try {
                    byte[] image = Base64.decode(mrresp.getString("STMSG"), Base64.DEFAULT);
                    // mkdirs does nothing when the folder already exists.
                    dir.mkdirs();
                    FileOutputStream out = new FileOutputStream(new File(dir, name + ".jpg"));
                    out.write(image);
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unmarking the name lets a later bind ask for the image again.
                imageRequests.remove(name);
            }
        });
    }

    /** Rows (StateID, StateName) of the local state table. */
    public ArrayList<StateData> GetStateList(Context ctx, String table) {
        ArrayList<StateData> list = new ArrayList<>();
        DatabaseHelper db = new DatabaseHelper(ctx);
        Cursor c = db.getRecordList(table);
        // A null cursor gives an empty list.
        if (c != null) {
            while (c.moveToNext()) {
                // getColumnIndexOrThrow throws when the table lacks StateID or StateName.
                list.add(new StateData(c.getInt(c.getColumnIndexOrThrow("StateID")),
                        c.getString(c.getColumnIndexOrThrow("StateName"))));
            }
            c.close();
        }
        // The helper is closed even when no cursor came back.
        db.close();
        return list;
    }
}
