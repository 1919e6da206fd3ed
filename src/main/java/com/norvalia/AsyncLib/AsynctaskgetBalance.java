package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.callback;

import org.json.JSONObject;

/**
 * GetBalance, RedeemDiscount and MemberDebit: all answer the caller's new balance and discount
 * (balKey/discKey, plus OS for the outstanding) beside STCODE, which are stored in ResponseString
 * when flag is "TRUE". The callback gets STCODE; callers read ResponseString.
 */
public class AsynctaskgetBalance extends SoapTask {
    private final callback cb;
    private final String memberCode, reason, balKey, discKey, flag;
    private final double amount;
    private final int wallet;

    public AsynctaskgetBalance(Context context, callback cb, String memberCode, double amount, int wallet,
                               String reason, String extra, String balKey, String discKey, String flag) {
        super(context, true);
        this.cb = cb;
        this.memberCode = memberCode;
        this.amount = amount;
        this.wallet = wallet;
        this.reason = reason;
        this.balKey = balKey;
        this.discKey = discKey;
        this.flag = flag;
    }

    public void onPreExecute(String soapMethod) {
        // Any method name other than RedeemDiscount or MemberDebit is sent as a GBAL request.
        String reqType = soapMethod.equals("RedeemDiscount") ? "RDISC" : soapMethod.equals("MemberDebit") ? "MDEBIT" : "GBAL";
        // The amount goes through String.valueOf(double), so 100 is sent as "100.0".
        post(soapMethod, reqType, "MEMBERCODE", memberCode, "AMT", String.valueOf(amount), "WT", String.valueOf(wallet),
                "REMARKS", reason);
    }

    @Override
    void onSuccess(JSONObject mrresp) {
        // The flag is compared ignoring case. Any other value, null included, leaves
        // ResponseString unchanged.
        if (!"TRUE".equalsIgnoreCase(flag)) {
            return;
        }
        // The figures sit beside STCODE; an STMSG object holding them is read the same way.
        JSONObject src = !mrresp.has(balKey) && mrresp.optJSONObject("STMSG") != null ? mrresp.optJSONObject("STMSG") : mrresp;
        // Each figure is overwritten only when its key is present, so a missing key keeps the
        // previously stored value.
        if (src.has(balKey)) {
            ResponseString.setBal(src.optString(balKey));
        }
        if (src.has(discKey)) {
            ResponseString.setCommision(src.optString(discKey));
        }
        if (src.has("OS")) {
            ResponseString.setOutstanding(src.optString("OS"));
        }
    }

    @Override
    void deliver() {
        // This is reached on failure too. STCODE is then "1", or the server's non-zero code.
        cb.run(ResponseString.getStcode());
    }
}
