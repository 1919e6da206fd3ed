/*
 * Sends the login request and parses the MRRESP reply; on success it copies the member profile
 * into ResponseString and rebuilds the home tile lists in Constants. callData posts through
 * BasePage, and both of its listeners end in finish, which records STCODE, closes the progress
 * dialog and runs the callback. setHashMap turns the right-gated tables into a map from right code
 * to tile, and setFunctions then filters each table by the member's right codes and adds the fixed
 * lists. Both rely on the static appContext, which only the constructor sets, so until a LoginLib
 * exists they leave the map and the lists empty.
 */
package com.norvalia;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norvalia.BeansLib.HomepageGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.callback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Login (DoLogin) and the home menus built from the member's rights.
 *
 * DoLogin answers STCODE "0" with STMSG = the member's profile object: MOBILENO, SMSPWD, MEMBERID,
 * MEMBERCODE, MEMBERTYPE, RTLEVEL, FIRM, FIRMEMAIL, FIRMCITY, PINCODE, STATEID (int), BALANCE,
 * DISCOUNT, OS, RIGHTS (right codes joined with ","), SMSPINREQ, DMR, OTPSTATUS, ATSSTATUS,
 * CTCSTATUS, CHANNELID (ints; flags 1/0), PGAVAILABLE, NOTIFYKEY, CHATTITLE. STCODE "2" means
 * that an app update is required; any other code is an error with STMSG as its message.
 */
public class LoginLib {

    // Kept for setHashMap/setFunctions, which take no Context.
    private static Context appContext;
    // right code -> home tile, built by setHashMap
    private static HashMap<String, HomepageGeSe> rightFunctions;

    // Right-gated services: {right code, label, icon}, grouped by the Service tab section.
    private static final int[][] RECHARGE = {
            {401, R.string.lbl_prepaid, R.drawable.prepaid}, {403, R.string.lbl_postpaid, R.drawable.prepaid},
            {402, R.string.lbl_dth, R.drawable.prepaid}, {440, R.string.lbl_electricity, R.drawable.electricity},
            {441, R.string.lbl_landline, R.drawable.landline}, {442, R.string.lbl_gas, R.drawable.lpggas},
            {444, R.string.lbl_water, R.drawable.waterbill}, {443, R.string.lbl_lpggas, R.drawable.lpggas},
            {445, R.string.lbl_insurance, R.drawable.ic_report}, {446, R.string.lbl_helthinsurance, R.drawable.ic_report},
            {447, R.string.lbl_loanrepay, R.drawable.ic_report}, {448, R.string.lab_loaninstall, R.drawable.ic_report},
            {449, R.string.emicollection, R.drawable.ic_report}, {450, R.string.lbl_education, R.drawable.ic_report},
            {451, R.string.lbl_educationfee, R.drawable.ic_report}, {452, R.string.lbl_cabletv, R.drawable.ic_report},
            {453, R.string.lbl_internet, R.drawable.landline}, {454, R.string.lbl__broadbandbill, R.drawable.landline},
            {455, R.string.lbl_municipaltax, R.drawable.ic_report}, {456, R.string.lbl_municiplesr, R.drawable.ic_report},
            {457, R.string.lbl_hospital, R.drawable.ic_report}, {458, R.string.lbl_subscription, R.drawable.ic_report},
            {459, R.string.lbl_housingsociety, R.drawable.ic_report}, {460, R.string.lbl_entertainment, R.drawable.ic_report},
            {461, R.string.lbl_fastag, R.drawable.ic_report}, {464, R.string.lbl_otherutility, R.drawable.ic_report}};
    private static final int[][] BANKING = {
            {424, R.string.aeps, R.drawable.aeps}, {425, R.string.aadharpay, R.drawable.aeps},
            {426, R.string.liveervices, R.drawable.aeps}, {427, R.string.aepssettlement, R.drawable.aeps_report}};
    private static final int[][] MONEYTRANSFER = {
            {415, R.string.mtransfer, R.drawable.moneytransfer}, {431, R.string.mtransfer2, R.drawable.moneytransfer},
            {462, R.string.quickpayout, R.drawable.moneytransfer}, {463, R.string.easebuzz_dmr, R.drawable.moneytransfer}};
    private static final int[][] CREDITCARD = {
            {472, R.string.ccbillpay3, R.drawable.card}, {473, R.string.lbl_creditcard, R.drawable.card}};
    private static final int[][] WALLET = {
            {493, R.string.onlinewallet, R.drawable.wallet}, {614, R.string.edu160, R.drawable.wallet}};
    private static final int[][] TRAVEL = {
            {480, R.string.bus_private, R.drawable.ic_report}, {481, R.string.bus_st, R.drawable.ic_report},
            {482, R.string.flightbooking, R.drawable.ic_report}};

    // Functions every member of the level has: {label, icon}.
    private static final int[][] OTHER_ALWAYS = {
            {R.string.topuprequest, R.drawable.topuplist}, {R.string.redeem, R.drawable.discountledger_report},
            {R.string.ministatement, R.drawable.passbook}, {R.string.trnstatus, R.drawable.utlityreport},
            {R.string.whatsapp, R.drawable.ic_call}};
    // Distributor-level home grid (HomeFragmentDT), then its reports and support groups.
    private static final int[][] DT_FIRST = {
            {R.string.txt_Registration, R.drawable.profile}, {R.string.txt_topup, R.drawable.wallet},
            {R.string.txt_mdebit, R.drawable.meberoutstanding}, {R.string.topuprequestlist, R.drawable.topuplist},
            {R.string.dttopuprequest, R.drawable.topuprecevelist_report}, {R.string.txt_voucher, R.drawable.ledger_report},
            {R.string.txt_vouchersummary, R.drawable.ledger_report}, {R.string.redeem, R.drawable.discountledger_report},
            {R.string.trnstatus, R.drawable.utlityreport}, {R.string.txt_lowbalmemlist, R.drawable.meberoutstanding},
            {R.string.notification_txt, R.drawable.baseline_sms_24}, {R.string.whatsapp, R.drawable.ic_call}};
    private static final int[][] DT_SECOND = {
            {R.string.trnreport, R.drawable.recharge_report}, {R.string.ministatement, R.drawable.passbook}};
    private static final int[][] DT_THIRD = {
            {R.string.bankdetails, R.drawable.bankdetails}, {R.string.txt_complaint, R.drawable.ic_complainreg},
            {R.string.txt_complaint_status, R.drawable.ic_complainsts}};

    /**
     * Activity-level context, used for the progress dialog and error text; the static appContext
     * only supplies the tile labels.
     */
    private final Context context;

    public LoginLib(Context context) {
        this.context = context;
        appContext = context.getApplicationContext();
    }

    /** Posts the login request; the callback gets STCODE after ResponseString has been filled. */
    public void callData(final String tag, String methodName, final String user, final String pwd, String request,
                         final callback cb) {
        // The dialog opened here is closed in finish, which both the success path and the error
        // path reach.
        BasePage.showProgressDialog(context);
        BasePage.postSoap(request, methodName, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String stcode;
                try {
                    // Takes the text from the first '{' to the last '}', so any wrapper around the
                    // JSON is dropped; a reply without both braces throws here and falls into the
                    // catch as STCODE "1".
                    JSONObject mrresp = new JSONObject(response.substring(response.indexOf("{"),
                            response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
                    stcode = mrresp.getString("STCODE");
                    // Only STCODE "0" fills the profile; setProfile must run before setFunctions
                    // because setFunctions reads the rights that setProfile stores.
                    if (stcode.equals("0")) {
                        setProfile(mrresp.getJSONObject("STMSG"), user, pwd);
                        setHashMap();
                        setFunctions();
                    }
                    // On success, optString turns the STMSG object into its JSON text; for other
                    // codes it stores whatever STMSG carries, as text.
                    ResponseString.setStmsg(mrresp.optString("STMSG"));
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse failure, including a missing STMSG object on code "0", reports
                    // STCODE "1" with the generic error text.
                    stcode = "1";
                    ResponseString.setStmsg(context.getString(R.string.error_occured));
                }
                finish(stcode, cb);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures also report "1"; the message comes from BasePage.ErrorChecking.
                ResponseString.setStmsg(BasePage.ErrorChecking(context, tag, error));
                finish("1", cb);
            }
        });
    }

    /**
     * STCODE is stored before the callback runs, so the callback can read both STCODE and STMSG
     * from ResponseString.
     */
    private static void finish(String stcode, callback cb) {
        ResponseString.setStcode(stcode);
        BasePage.closeProgressDialog();
        cb.run(stcode);
    }

    private static void setProfile(JSONObject p, String user, String pwd) {
        // MOBILENO falls back to the user id typed at login; the password stored is the one that
        // was typed, since the reply does not carry it.
        ResponseString.setMobno(p.optString("MOBILENO", user));
        ResponseString.setSmspwd(p.optString("SMSPWD"));
        ResponseString.setLoginPassword(pwd);
        ResponseString.setMemberId(p.optString("MEMBERID"));
        ResponseString.setMemberCode(p.optString("MEMBERCODE"));
        ResponseString.setMemberType(p.optString("MEMBERTYPE"));
        ResponseString.setRTLevel(p.optString("RTLEVEL"));
        ResponseString.setFirm(p.optString("FIRM"));
        ResponseString.setFirmEmail(p.optString("FIRMEMAIL"));
        ResponseString.setFirmCity(p.optString("FIRMCITY"));
        ResponseString.setPincode(p.optString("PINCODE"));
        // optInt gives 0 when a key is missing or is not a number.
        ResponseString.setStateID(p.optInt("STATEID"));
        ResponseString.setBal(p.optString("BALANCE"));
        ResponseString.setCommision(p.optString("DISCOUNT"));
        ResponseString.setOutstanding(p.optString("OS"));
        String rights = p.optString("RIGHTS");
        // Example: " 401, 415 ,424" is trimmed and then split on commas together with their
        // surrounding spaces, giving ["401","415","424"]; an empty value gives an empty array.
        ResponseString.setRights(rights.isEmpty() ? new String[0] : rights.trim().split("\\s*,\\s*"));
        // The flags compare with 1, so any other value, including a missing key, reads as false;
        // DMR, OTPSTATUS and CHANNELID keep the raw number.
        ResponseString.setRequiredSmsPin(p.optInt("SMSPINREQ") == 1);
        ResponseString.setDMR(p.optInt("DMR"));
        ResponseString.setOTPStatus(p.optInt("OTPSTATUS"));
        ResponseString.setATSStatus(p.optInt("ATSSTATUS") == 1);
        ResponseString.setCTCStatus(p.optInt("CTCSTATUS") == 1);
        ResponseString.setChannelID(p.optInt("CHANNELID"));
        ResponseString.setPGAvailable(p.optString("PGAVAILABLE"));
        ResponseString.setNotifyKey(p.optString("NOTIFYKEY"));
        ResponseString.setChatTitle(p.optString("CHATTITLE"));
    }

    /** Maps each right-gated service's right code to its home tile. */
    public static void setHashMap() {
        // The map is replaced before the context check, so without a context it stays empty and
        // every granted list comes out empty.
        rightFunctions = new HashMap<>();
        if (appContext == null) {
            return;
        }
        // If a code appeared in more than one table, the later table's tile would overwrite the
        // earlier one in the map.
        for (int[][] section : new int[][][]{RECHARGE, BANKING, MONEYTRANSFER, CREDITCARD, WALLET, TRAVEL}) {
            for (int[] f : section) {
                // f[0] becomes the string key that matches the split RIGHTS values; f[1] and f[2]
                // are the label and the icon.
                rightFunctions.put(String.valueOf(f[0]), tile(f[1], f[2]));
            }
        }
    }

    /** Rebuilds every home list in Constants from the member's rights (lists are never null after). */
    public static void setFunctions() {
        // Builds the map on demand when setFunctions runs before anything else has built it.
        if (rightFunctions == null) {
            setHashMap();
        }
        // Example: rights ["401","415","473"] give RechargeArray [prepaid], moneytransferArray
        // [mtransfer] and CreditcardArray [credit card], and leave BANKING, WALLET and TRAVEL
        // empty.
        Constants.RechargeArray = granted(RECHARGE);
        Constants.bankingArray = granted(BANKING);
        Constants.moneytransferArray = granted(MONEYTRANSFER);
        Constants.CreditcardArray = granted(CREDITCARD);
        // OtherArray holds the wallet grants, then the credit card grants again, then the five
        // OTHER_ALWAYS items; the credit card tiles are the same objects as in CreditcardArray.
        Constants.OtherArray = granted(WALLET);
        Constants.OtherArray.addAll(Constants.CreditcardArray);
        Constants.OtherArray.addAll(always(OTHER_ALWAYS));
        Constants.TravelArray = granted(TRAVEL);
        // The distributor lists ignore rights and are rebuilt with fresh tiles on every call.
        Constants.firstfinalArray = always(DT_FIRST);
        Constants.secondfinalArray = always(DT_SECOND);
        Constants.thirdfinalArray = always(DT_THIRD);
    }

    /**
     * A null array, as before any login, counts as not containing the value; matching is exact, so
     * " 401" does not match "401".
     */
    public static boolean checkArray(String[] arr, String val) {
        return arr != null && Arrays.asList(arr).contains(val);
    }

    private static ArrayList<HomepageGeSe> granted(int[][] section) {
        ArrayList<HomepageGeSe> list = new ArrayList<>();
        for (int[] f : section) {
            String right = String.valueOf(f[0]);
            // A tile needs both a granted right and a map entry; the map check stops get from
            // returning null when the map was built without a context.
            if (checkArray(ResponseString.getRights(), right) && rightFunctions.containsKey(right)) {
                list.add(rightFunctions.get(right));
            }
        }
        return list;
    }

    private static ArrayList<HomepageGeSe> always(int[][] functions) {
        ArrayList<HomepageGeSe> list = new ArrayList<>();
        // Without a context no label can be resolved, so the list is left empty instead of calling
        // tile.
        if (appContext != null) {
            for (int[] f : functions) {
                list.add(tile(f[0], f[1]));
            }
        }
        return list;
    }

    /**
     * appContext must be non-null here, and every caller checks it first.
     */
    private static HomepageGeSe tile(int label, int icon) {
        HomepageGeSe item = new HomepageGeSe();
        item.setName(appContext.getString(label));
        item.setDrawableId(icon);
        return item;
    }
}
