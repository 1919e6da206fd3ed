package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.callback;

import org.json.JSONObject;

/**
 * One task for the requests that only answer a status and a message. The SOAP method picks the
 * REQTYPE and the tags the positional parameters are sent under; parameters past the tags (the
 * trailing "" some callers pass) are not sent. The callback gets STCODE.
 */
public class AsyncTaskCommon extends SoapTask {
    // SOAP method, REQTYPE, then one tag per parameter
    private static final String[][] REQUESTS = {
            {"UB_BillPayment", "UBBP", "SID", "DATA", "LO", "LA", "GA"},
            {"SaveBAOptionAmount", "SBAOA", "AMTVAL", "REQID"},
            {"TopupRequest", "TOPUPREQ", "PMODE", "AMT", "BANKID", "REMARKS", "WT", "REQTO", "ACNO", "FN", "FT", "IMG", "REFNO"},
            {"ChangePassword", "CPWD", "OLDPWD", "NEWPWD"},
            {"ChangeSMSPin", "CSMSPIN", "OLDPIN", "NEWPIN"},
            {"ChangeMobileNo", "CMOBNO", "OLDMOBNO", "NEWMOBNO"},
            {"MemberRegistration", "MREG", "FNAME", "FIRM", "LNAME", "MOBILE", "EMAIL", "GROUPID", "PATTERNID", "SCMID",
                    "PAN", "AADHAAR", "STATEID", "PINCODE", "CITY", "ADDRESS", "SHOPADDRESS"},
    };

    private final callback cb;
    private final String[] params;

    public AsyncTaskCommon(Context context, callback cb, String... params) {
        super(context, true);
        this.cb = cb;
        this.params = params;
    }

    public void onPreExecute(String soapMethod) {
        for (String[] req : REQUESTS) {
            if (req[0].equals(soapMethod)) {
                // Pairs stop at whichever runs out first. Extra parameters are dropped, and
                // missing ones leave their tags unsent. For example, ChangePassword has two tags,
                // so ("a", "b", "") sends OLDPWD=a and NEWPWD=b.
                int n = Math.min(req.length - 2, params.length);
                String[] fields = new String[n * 2];
                for (int i = 0; i < n; i++) {
                    fields[i * 2] = req[i + 2];
                    fields[i * 2 + 1] = params[i];
                }
                post(soapMethod, req[1], fields);
                return;
            }
        }
        // A method not listed in REQUESTS fails here, before anything is posted.
        throw new IllegalArgumentException("No request defined for " + soapMethod);
    }

    /**
     * These requests return no rows to read; the callback only gets STCODE.
     */
    @Override
    void onSuccess(JSONObject mrresp) {
    }

    @Override
    void deliver() {
        cb.run(ResponseString.getStcode());
    }
}
