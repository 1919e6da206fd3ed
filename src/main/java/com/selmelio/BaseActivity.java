package com.selmelio;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvalia.AppController;
import com.norvalia.AsyncLib.AsynctaskMemberList;
import com.norvalia.AsyncLib.AsynctaskNewsTicker;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AutocompletetextviewGeSe;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.MemebrListGeSe;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.PatternGroupGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.google.firebase.iid.FirebaseInstanceId;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.InterfaceLib.callback;
import com.selmelio.Activity.HomePage;
import com.selmelio.Activity.LoginActivity;
import com.selmelio.Interfaces.clearControl;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Base screen of the retailer app (on top of BasePage, which owns the shared dialogs, the SOAP
 * envelope and the connectivity checks). It also serves as an unattached helper object through
 * "new BaseActivity()": its members then work only through the Context they are given.
 *
 * Requests made here go as SOAP 1.2 to CommonSettingGeSe.getURL() + "service.asmx" with the stored
 * MOBILENO/SMSPWD; the answer is the usual {"MRRESP":{"STCODE":"0",...}}.
 */
public class BaseActivity extends BasePage {

    /** Local database file and folder, handed to CommonSettingGeSe at start-up. */
    public static String DBNAME = "selmelio.db";
    /**
     * This is the app's own data folder, so it names this package and has to change with the
     * application id.
     */
    public static String DB_PATH = "/data/data/com.selmelio/databases/";
    /** Site of the portal: login footer link and base of the home banner images. */
    public static String footer_url = "https://www.rechargeportal.example";
    /** Run-once flags of HomePage's first fetches; LoginActivity sets them at every login. */
    public static boolean rtHomeFetchPending = true;
    /**
     * logout also sets both flags back to true.
     */
    public static boolean dtHomeFetchPending = true;
    /** Wallet chosen for the current request: 1 regular, 2 DMR/AEPS. */
    public static int selectedWallet = 1;
    /** News ticker text (GetNewsList), kept for the next HomePage and NewsTickerActivity. */
    public static String newsInfo = "";
    /** Whether the DTH screen offers the Topup/Scheme choice; off, every DTH recharge is a Topup. */
    public static boolean isDTHDisplayrtype = false;

    public String msg = "";

    // Receiver of "token_send" (RegistrationIntentService): uploads the new FCM token.
    private static BroadcastReceiver tokenReceiver;

    /** True while the shared progress dialog is showing. */
    public boolean showProgressDialogrunng() {
        return progressDialog != null && progressDialog.isShowing();
    }

    /** True when external storage is mounted and writable. */
    public boolean checkExternalStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isValidEmail(String email) {
        // Spaces around the address are ignored, and null gives false.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /** Ends the session and returns to the login screen, clearing every screen above it. */
    public static void logout(Context ctx) {
        // After this, request() sends empty MOBILENO and SMSPWD until the next login.
        ResponseString.setMobno("");
        ResponseString.setSmspwd("");
        ResponseString.setLoginPassword("");
        // These are set back so the next HomePage fetches its data again.
        dtHomeFetchPending = true;
        rtHomeFetchPending = true;
        Intent intent = new Intent(ctx, LoginActivity.class);
        // NEW_TASK lets a non-Activity context start the screen. CLEAR_TASK drops every screen, so
        // Back cannot return into the old session.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ctx.startActivity(intent);
        if (ctx instanceof Activity) {
            ((Activity) ctx).finish();
        }
    }

    /** Registers the receiver that sends a new FCM token to the server ("token_send"). */
    public void enabledReceiver(final Context ctx) {
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(ctx);
        // The receiver is static. The previous one is unregistered first, or each call would add
        // one more receiver and the token would be sent once per registration.
        if (tokenReceiver != null) {
            lbm.unregisterReceiver(tokenReceiver);
        }
        tokenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // the token FCM holds now (the new one after onNewToken) is the one sent
                SessionManage session = new SessionManage(ctx);
                session.setToken(FirebaseInstanceId.getInstance().getToken());
                // Without these extras, both flags default to false.
                sendTokenToServer(ctx, session, intent.getBooleanExtra("success_dialog", false),
                        intent.getBooleanExtra("progressNeed", false));
            }
        };
        lbm.registerReceiver(tokenReceiver, new IntentFilter("token_send"));
    }

    /** Fetches the news (GetNewsList) into newsInfo and shows it in HomePage's ticker. */
    public void NewsWebServiceCall(Context ctx) {
        // When offline this returns quietly, and newsInfo keeps its earlier text.
        if (!isInternetConnected(ctx)) {
            return;
        }
        new AsynctaskNewsTicker(ctx, new callback() {
            @Override
            public void run(String result) {
                // Only STCODE "0" with non-empty text replaces the ticker. Any other answer leaves
                // the earlier text.
                if (ResponseString.getStcode().equals("0") && !result.equals("")) {
                    newsInfo = result;
                    // This is HomePage's static view, which is null while that screen has not set
                    // it.
                    TextView ticker = HomePage.textViewMarqToLeft;
                    if (ticker != null) {
                        ticker.setVisibility(View.VISIBLE);
                        // A marquee scrolls only while selected and single-line.
                        ticker.setSelected(true);
                        ticker.setSingleLine(true);
                        ticker.setText(newsInfo);
                    }
                }
            }
        }).onPreExecute("GetNewsList");
    }

    /**
     * Asks the server for the latest app version (GetAppVersion, STMSG = version code) and, when
     * it is newer than versionCode, offers the update on the Play Store.
     */
    public void checkUpdates(final Context ctx, final double versionCode) {
        if (!isInternetConnected(ctx)) {
            return;
        }
        // The version is sent as a whole number, for example 12.0 as "12". One retry is allowed.
        soapPost("GetAppVersion", request("GAV", "VERSION", String.valueOf((int) versionCode)), 1,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject mrresp = mrresp(response);
                        // A dialog on a finishing activity cannot get a window, so a late answer
                        // is dropped.
                        if (mrresp == null || !mrresp.optString("STCODE").equals("0")
                                || (ctx instanceof Activity && ((Activity) ctx).isFinishing())) {
                            return;
                        }
                        double latest;
                        try {
                            // A non-numeric STMSG means no prompt is shown.
                            latest = Double.parseDouble(mrresp.optString("STMSG").trim());
                        } catch (NumberFormatException e) {
                            return;
                        }
                        // For example, server 13 against versionCode 12 prompts, while 12 against
                        // 12 does not.
                        if (latest > versionCode) {
                            new AlertDialog.Builder(ctx)
                                    .setTitle(R.string.app_name)
                                    .setMessage("A new version of the app is available. Please update to continue using all services.")
                                    .setPositiveButton("Update", (dialog, which) -> ctx.startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("market://details?id=" + ctx.getPackageName()))))
                                    .setNegativeButton("Later", null)
                                    .show();
                        }
                    }
                }, null);
    }

    /** Fetches the state list (GetStateList: STATEID, STATENAME) into the local table when it is empty. */
    public void GetStateList(final Context ctx) {
        DatabaseHelper db = new DatabaseHelper(ctx);
        Cursor c = db.getRecordList(DatabaseHelper.sqtable_StateInfo);
        int count = c.getCount();
        c.close();
        db.close();
        // The local count is read and the database closed before any network call. A filled table
        // is never refetched here.
        if (count > 0 || !isInternetConnected(ctx)) {
            return;
        }
        soapPost("GetStateList", request("GSTL"), 1, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject mrresp = mrresp(response);
                if (mrresp == null || !mrresp.optString("STCODE").equals("0")) {
                    return;
                }
                DatabaseHelper dbh = new DatabaseHelper(ctx);
                // The table is cleared first, so a second answer replaces rows instead of
                // duplicating them.
                dbh.deleteData(DatabaseHelper.sqtable_StateInfo);
                for (JSONObject row : rows(mrresp)) {
                    android.content.ContentValues cv = new android.content.ContentValues();
                    // A missing or non-numeric STATEID is stored as 0.
                    cv.put("StateID", row.optInt("STATEID"));
                    cv.put("StateName", row.optString("STATENAME"));
                    dbh.insertData(DatabaseHelper.sqtable_StateInfo, cv);
                }
                dbh.close();
            }
        }, null);
    }

    /** Discount patterns from the local table (filled by GetPatternList). */
    public ArrayList<PatternGroupGeSe> GetPatternList(Context ctx, String table, String idCol, String nameCol) {
        ArrayList<PatternGroupGeSe> list = new ArrayList<>();
        DatabaseHelper db = new DatabaseHelper(ctx);
        Cursor c = db.getRecordList(table);
        // The cursor starts before the first row, so moveToNext visits every row. An empty table
        // gives an empty list.
        while (c.moveToNext()) {
            PatternGroupGeSe p = new PatternGroupGeSe();
            // getColumnIndexOrThrow throws IllegalArgumentException when idCol or nameCol is not a
            // column of table.
            p.setPatternId(c.getString(c.getColumnIndexOrThrow(idCol)));
            p.setPatternName(c.getString(c.getColumnIndexOrThrow(nameCol)));
            list.add(p);
        }
        c.close();
        db.close();
        return list;
    }

    /** Member groups from the local table (filled by GetGroupList). */
    public ArrayList<PatternGroupGeSe> GetGroupList(Context ctx, String table, String idCol, String nameCol) {
        ArrayList<PatternGroupGeSe> list = new ArrayList<>();
        DatabaseHelper db = new DatabaseHelper(ctx);
        Cursor c = db.getRecordList(table);
        while (c.moveToNext()) {
            PatternGroupGeSe g = new PatternGroupGeSe();
            g.setGroupId(c.getString(c.getColumnIndexOrThrow(idCol)));
            g.setGroupName(c.getString(c.getColumnIndexOrThrow(nameCol)));
            list.add(g);
        }
        c.close();
        db.close();
        return list;
    }

    /** Operators of one service type (ServiceType column) from the local operator table. */
    public ArrayList<OperatorListGeSe> OperatorList(Context ctx, String serviceType, String prefix, String tag) {
        DatabaseHelper db = new DatabaseHelper(ctx);
        // Rows are matched where ServiceType equals serviceType. readOperators closes the cursor.
        ArrayList<OperatorListGeSe> list = readOperators(db.getParticularRecord(DatabaseHelper.sqtable_OperatorList,
                "ServiceType", serviceType));
        db.close();
        // prefix and tag are used only in this log line.
        Log.d(tag, list.size() + " operators for service type " + serviceType + " (" + prefix + ")");
        return list;
    }

    /** Every operator of the local operator table (empty until GetServiceList has run). */
    public ArrayList<OperatorListGeSe> getAllOPeratorList(Context ctx) {
        DatabaseHelper db = new DatabaseHelper(ctx);
        ArrayList<OperatorListGeSe> list = readOperators(db.getRecordList(DatabaseHelper.sqtable_OperatorList));
        db.close();
        return list;
    }

    /**
     * Operators of the utility (bill-pay) services, i.e. every service type but prepaid, postpaid
     * and DTH. With withAll an "All" row (service id "") comes first.
     */
    public ArrayList<OperatorListGeSe> getUtilityServices(Context ctx, boolean withAll) {
        ArrayList<OperatorListGeSe> list = new ArrayList<>();
        // The All row has empty ids, with no operator behind it.
        if (withAll) {
            OperatorListGeSe all = new OperatorListGeSe();
            all.setServiceId("");
            all.setServiceName("All");
            all.setSMSCode("");
            all.setOprID("");
            list.add(all);
        }
        DatabaseHelper db = new DatabaseHelper(ctx);
        // The three excluded ids come from string resources. A row whose ServiceType is NULL is
        // also left out, since SQL NOT IN never matches NULL.
        list.addAll(readOperators(db.getReadableDatabase().query(DatabaseHelper.sqtable_OperatorList, null,
                "ServiceType NOT IN (?,?,?)", new String[]{ctx.getString(R.string.prepaidserviceid),
                        ctx.getString(R.string.postpaidserviceid), ctx.getString(R.string.dthserviceid)},
                null, null, null)));
        // readOperators already closed the cursor, so only the database is left.
        db.close();
        return list;
    }

    private static ArrayList<OperatorListGeSe> readOperators(Cursor c) {
        ArrayList<OperatorListGeSe> list = new ArrayList<>();
        while (c.moveToNext()) {
            OperatorListGeSe o = new OperatorListGeSe();
            o.setOprID(c.getString(c.getColumnIndexOrThrow("OperatorID")));
            o.setServiceName(c.getString(c.getColumnIndexOrThrow("ServiceName")));
            o.setSMSCode(c.getString(c.getColumnIndexOrThrow("SMSCode")));
            o.setServiceId(c.getString(c.getColumnIndexOrThrow("ServiceID")));
            o.setServicetype(c.getString(c.getColumnIndexOrThrow("ServiceType")));
            o.setServiceMode(c.getString(c.getColumnIndexOrThrow("ServiceMode")));
            String plans = c.getString(c.getColumnIndexOrThrow("PLANS_LINK"));
            // A NULL PLANS_LINK becomes "", so callers can test for an empty string.
            o.setPlansLink(plans == null ? "" : plans);
            list.add(o);
        }
        c.close();
        return list;
    }

    /**
     * Downline members (GetMemberList, fetched by HomePage) for the member pickers, those whose
     * firm, mobile or member code contains filter; null while none are loaded.
     */
    public ArrayList<AutocompletetextviewGeSe> GetList(Context ctx, String filter) {
        ArrayList<AutocompletetextviewGeSe> list = new ArrayList<>();
        // The filter is trimmed and lower-cased once. Firm and member code are compared
        // case-insensitively, and the mobile is compared as stored.
        String f = filter == null ? "" : filter.trim().toLowerCase();
        // This reads the list held by AsynctaskMemberList.
        for (MemebrListGeSe m : AsynctaskMemberList.memberArray) {
            String firm = m.getFirmName() == null ? "" : m.getFirmName();
            String mob = m.getMobileNo() == null ? "" : m.getMobileNo();
            String code = m.getMemberCode() == null ? "" : m.getMemberCode();
            // An empty or null filter matches every member. Null fields count as "".
            if (f.isEmpty() || firm.toLowerCase().contains(f) || mob.contains(f) || code.toLowerCase().contains(f)) {
                AutocompletetextviewGeSe a = new AutocompletetextviewGeSe();
                a.setAfirm(firm);
                a.setAmob(mob);
                a.setAmcode(code);
                list.add(a);
            }
        }
        // No match gives null, not an empty list, so callers must check for null.
        return list.isEmpty() ? null : list;
    }

    public void closeKeyboard(Activity activity) {
        // When nothing has focus there is no window token, so nothing is hidden.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Checks a date range given as numbers (months 1-based). "validatebothFromToDate": the from
     * date must not come after the to date; otherwise an error is shown and false returned.
     */
    public boolean validateDate(Context ctx, int fromMonth, int fromYear, int fromDay, int toMonth, int toYear,
                                int toDay, String mode) {
        // Any other mode always passes.
        if (mode.equals("validatebothFromToDate")) {
            // Year times 10000 plus month times 100 plus day sorts by year, then month, then day.
            // Month 12 and day 31 add at most 1231, below one year's 10000.
            int from = fromYear * 10000 + fromMonth * 100 + fromDay;
            int to = toYear * 10000 + toMonth * 100 + toDay;
            if (from > to) {
                toastValidationMessage(ctx, "From date should not be greater than To date", R.drawable.error);
                return false;
            }
        }
        return true;
    }

    /**
     * Lets the user choose a wallet (labels[0] = regular, labels[1] = DMR/AEPS); the choice is
     * stored in selectedWallet (1 or 2) and the host continues in clearControl.selectCall.
     */
    public void walletSelection(final Context ctx, CharSequence[] labels) {
        new AlertDialog.Builder(ctx)
                .setTitle("Select Wallet")
                .setItems(labels, (dialog, which) -> {
                    // which is 0-based, so the first label stores wallet 1 and the second stores
                    // wallet 2.
                    selectedWallet = which + 1;
                    // Hosts without clearControl only get selectedWallet set.
                    if (ctx instanceof clearControl) {
                        ((clearControl) ctx).selectCall(selectedWallet);
                    }
                })
                .show();
    }

    /**
     * Payment choice for members above the retailer level when the gateway is available: pay from
     * the wallet (the recharge itself) or add the amount to the wallet online first (PayU top-up).
     */
    public void paymentOption(final Context ctx, final String number, final double amount, final String msgType,
                              final String serviceMethod, final String oprCode) {
        CharSequence[] options = {"Pay from Wallet", "Add Money Online"};
        new AlertDialog.Builder(ctx)
                .setTitle("Payment Option")
                .setItems(options, (dialog, which) -> {
                    // Index 0 is "Pay from Wallet". Any other index opens the online top-up.
                    if (which == 0) {
                        RechargesWebServiceCall(ctx, number, amount, msgType, serviceMethod, oprCode);
                    } else {
                        Intent intent = new Intent(ctx, PAUPGActivity.class);
                        // The amount goes as text in the typed form, for example 250.0 as "250".
                        intent.putExtra("Auto", 1);
                        intent.putExtra("amt", amountText(amount));
                        ctx.startActivity(intent);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Posts a recharge or bill payment (serviceMethod "MobileRecharge", "PostPaidBillPay" or
     * "DTHRecharge"): CUSTNO, AMT, MSGTYPE, OPRCODE and the location. On success the answer's
     * BALANCE/DISCOUNT/OS replace the session figures, the home balance is refreshed and OK on the
     * answer hands over to the host's clearControl.onClearControl; a failure shows STMSG.
     */
    public void RechargesWebServiceCall(final Context ctx, String number, double amount, String msgType,
                                        final String serviceMethod, String oprCode) {
        if (!isInternetConnected(ctx)) {
            toastValidationMessage(ctx, ctx.getString(R.string.checkinternet), R.drawable.error);
            return;
        }
        // Any other method name is sent unchanged as REQTYPE.
        String reqType = serviceMethod.equals("MobileRecharge") ? "MR"
                : serviceMethod.equals("PostPaidBillPay") ? "PBP" : serviceMethod.equals("DTHRecharge") ? "DTHR" : serviceMethod;
        // request() turns null values, such as an unknown location, into empty tags.
        String mrreq = request(reqType, "CUSTNO", number.trim(), "AMT", amountText(amount), "MSGTYPE", msgType,
                "OPRCODE", oprCode, "LO", ResponseString.getLongitude(), "LA", ResponseString.getLatitude(),
                "GA", ResponseString.getAccuracy());
        // Both listeners close this dialog before showing anything else.
        showProgressDialog(ctx);
        // No retry: a repeated post would recharge twice.
        soapPost(serviceMethod, mrreq, 0, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                closeProgressDialog();
                JSONObject mrresp = mrresp(response);
                if (mrresp == null) {
                    toastValidationMessage(ctx, ctx.getString(R.string.error_occured), R.drawable.error);
                } else if (mrresp.optString("STCODE").equals("0")) {
                    // Only fields present in the answer replace session figures. Missing ones keep
                    // their earlier values.
                    if (mrresp.has("BALANCE")) {
                        ResponseString.setBal(mrresp.optString("BALANCE"));
                    }
                    if (mrresp.has("DISCOUNT")) {
                        ResponseString.setCommision(mrresp.optString("DISCOUNT"));
                    }
                    if (mrresp.has("OS")) {
                        ResponseString.setOutstanding(mrresp.optString("OS"));
                    }
                    // Home figures are refreshed before the result dialog appears.
                    updateHomeUI(ctx);
                    resultDialog(ctx, mrresp.optString("STMSG"));
                } else {
                    toastValidationMessage(ctx, mrresp.optString("STMSG"), R.drawable.error);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                closeProgressDialog();
                toastValidationMessage(ctx, ErrorChecking(ctx, serviceMethod, error), R.drawable.error);
            }
        });
    }

    // Success answer of a recharge; OK ends the transaction on the host screen.
    private static void resultDialog(final Context ctx, String message) {
        // A Dialog needs a live activity window, so other contexts get a toast instead.
        if (!(ctx instanceof Activity) || ((Activity) ctx).isFinishing()) {
            toastValidationMessage(ctx, message, R.drawable.success);
            return;
        }
        final Dialog dialog = new Dialog(ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.toast_sucess_dialog);
        // The transparent window lets the layout's own background shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((ImageView) dialog.findViewById(R.id.error_icon)).setBackgroundResource(R.drawable.success);
        ((TextView) dialog.findViewById(R.id.txt_errormsg)).setText(message);
        // Only OK is offered, so every close runs onClearControl.
        dialog.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
        ((Button) dialog.findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (ctx instanceof clearControl) {
                    ((clearControl) ctx).onClearControl();
                }
            }
        });
        // Back and outside taps cannot close the dialog without onClearControl.
        dialog.setCancelable(false);
        dialog.show();
    }

    /** Sends a CTC (click-to-call) request for the member (CTCRequest) and shows the answer. */
    public static void getctc(final Context ctx) {
        if (!isInternetConnected(ctx)) {
            toastValidationMessage(ctx, ctx.getString(R.string.checkinternet), R.drawable.error);
            return;
        }
        showProgressDialog(ctx);
        // There is no retry, so a slow answer does not send a second request.
        soapPost("CTCRequest", request("CTC"), 0, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                closeProgressDialog();
                JSONObject mrresp = mrresp(response);
                if (mrresp == null) {
                    toastValidationMessage(ctx, ctx.getString(R.string.error_occured), R.drawable.error);
                } else {
                    boolean ok = mrresp.optString("STCODE").equals("0");
                    toastValidationMessage(ctx, mrresp.optString("STMSG"), ok ? R.drawable.success : R.drawable.error);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                closeProgressDialog();
                toastValidationMessage(ctx, ErrorChecking(ctx, "CTCRequest", error), R.drawable.error);
            }
        });
    }

    /** Phone number of a picked contact, digits only, the last 10 when longer (drops +91 / 0). */
    public String getContactData(Intent data) {
        String number = "";
        // A cancelled pick, with no intent or no URI, gives "".
        Uri uri = data == null ? null : data.getData();
        if (uri != null) {
            Cursor c = getContentResolver().query(uri, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, null);
            if (c != null) {
                if (c.moveToFirst() && c.getString(0) != null) {
                    number = c.getString(0);
                }
                c.close();
            }
        }
        // Only digits are kept. A 12-digit result with country code 91 keeps its last 10 digits,
        // as does an 11-digit one with a leading 0. Ten digits or fewer are returned as they are.
        number = number.replaceAll("[^0-9]", "");
        return number.length() > 10 ? number.substring(number.length() - 10) : number;
    }

    /** Base64 (no line breaks) of the compressed bitmap; "" without a bitmap. */
    public String bitmapToBase64(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // quality runs from 0 to 100 and is ignored for PNG.
        bitmap.compress(format, quality, out);
        // NO_WRAP keeps the text on one line.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** Display name of a picked file (content URI), else the last segment of its path. */
    public String getFileName(Uri uri, Context ctx) {
        String name = null;
        // Only content URIs are queried. Other schemes fall back to the last path segment.
        if ("content".equals(uri.getScheme())) {
            Cursor c = ctx.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    name = c.getString(0);
                }
                c.close();
            }
        }
        if (name == null) {
            // A URI with no path gives "", never null.
            name = uri.getLastPathSegment() == null ? "" : uri.getLastPathSegment();
        }
        return name;
    }

    // Amounts as typed: "250" rather than "250.0".
    private static String amountText(double amount) {
        // For example 250.0 gives "250" and 99.5 gives "99.5".
        return amount == Math.floor(amount) ? String.valueOf((long) amount) : String.valueOf(amount);
    }

    // <MRREQ> of a request type with the stored credentials and the given tag/value pairs (encoded).
    private static String request(String reqType, String... fields) {
        StringBuilder sb = new StringBuilder("<MRREQ><REQTYPE>").append(reqType).append("</REQTYPE><MOBILENO>")
                .append(ResponseString.getMobno().trim()).append("</MOBILENO><SMSPWD>")
                .append(ResponseString.getSmspwd().trim()).append("</SMSPWD>");
        // Fields go in tag/value pairs. With an odd count the last tag is dropped, and a null
        // value becomes an empty tag.
        for (int i = 0; i + 1 < fields.length; i += 2) {
            String value = fields[i + 1] == null ? "" : fields[i + 1];
            // htmlEncode escapes the markup characters, so a typed value cannot close or open
            // tags.
            sb.append('<').append(fields[i]).append('>').append(TextUtils.htmlEncode(value))
                    .append("</").append(fields[i]).append('>');
        }
        return sb.append("</MRREQ>").toString();
    }

    // Posts the request as SOAP to service.asmx; errors go to errorListener when one is given.
    private static void soapPost(String soapMethod, String mrreq, int retries, Response.Listener<String> listener,
                                 Response.ErrorListener errorListener) {
        final String envelope = soapRequestdata(mrreq, soapMethod);
        StringRequest sr = new StringRequest(Request.Method.POST, CommonSettingGeSe.getURL() + "service.asmx", listener,
                errorListener != null ? errorListener : new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(soapMethod, "request failed: " + error);
                    }
                }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // The bytes use the platform charset, which is UTF-8 on Android.
                return envelope.getBytes();
            }

            @Override
            public String getBodyContentType() {
                // This is the SOAP 1.2 media type.
                return "application/soap+xml";
            }
        };
        // Volley adds the current timeout times the multiplier on each retry. With 1.0 and one
        // retry, a first try of T ms is followed by one of 2T.
        sr.setRetryPolicy(new DefaultRetryPolicy(connectTimeout, retries, 1.0f));
        // Requests are tagged with the SOAP method, so the queue can cancel them by name.
        AppController.getInstance().addToRequestQueue(sr, soapMethod);
    }

    // MRRESP of an answer, or null when it cannot be read.
    private static JSONObject mrresp(String response) {
        JSONObject json = GetJSON(response);
        // An answer without MRRESP is treated as unreadable.
        return json == null ? null : json.optJSONObject("MRRESP");
    }

    // STMSG rows: an array of rows or a single row object.
    private static ArrayList<JSONObject> rows(JSONObject mrresp) {
        ArrayList<JSONObject> list = new ArrayList<>();
        // STMSG may be an array or a single row. A plain string or a missing STMSG gives an empty
        // list, and non-object array entries are skipped.
        Object stmsg = mrresp.opt("STMSG");
        if (stmsg instanceof JSONArray) {
            JSONArray arr = (JSONArray) stmsg;
            for (int i = 0; i < arr.length(); i++) {
                JSONObject row = arr.optJSONObject(i);
                if (row != null) {
                    list.add(row);
                }
            }
        } else if (stmsg instanceof JSONObject) {
            list.add((JSONObject) stmsg);
        }
        return list;
    }
}
