/*
 * Shows a report of AePS settlement transactions filtered by status and a from/to date range, and
 * loads today's rows for all statuses as soon as the screen opens. onCreate wires the views, fills
 * the status spinner and a label-to-code map, and sets up two date pickers whose chosen day, month
 * and year live in static fields. The report button reads the spinner and the two date labels and
 * passes them to aepssettlmetRpt. That method posts a SOAP request, and its network callback
 * parses the JSON reply into reportArray, then shows it in the RecyclerView or shows the not-found
 * text. The progress dialog opened for a request is closed when the reply is handled, on a network
 * error and in onPause.
 */
package com.selmelio.Activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.AePSSettlementReportGeSe;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.selmelio.Adapter.AdapterAEPSSettlementRpt;
import com.selmelio.BaseActivity;
import com.selmelio.CrashingReport.ExceptionHandler;
import com.selmelio.R;
import com.selmelio.adapter.SpinnerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AEPSSettlementReport extends BaseActivity {

    /**
     * Built anew on each tap of the from label, and opened on the last chosen from date.
     */
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;

    /**
     * The to date as day, month (1-12) and year. Being static, these values are shared by all
     * instances of this screen and outlive any one of them; onCreate resets them to the current
     * date.
     */
    static int today;
    static int tomonth;
    static int toyear;

    String frmdate;
    String todate;
    Spinner spinnerStatus;

    String currentdate;
    /**
     * From date parts, kept the same way as the to date parts; frommonth is also 1-based and is
     * turned back to 0-based when passed to DatePickerDialog.
     */
    static int fromyear;
    static int frommonth;
    static int fromday;

    static TextView dateFromEdit;
    static TextView dateToEdit;

    Calendar c;

    /**
     * Rows of the last reply whose STCODE was 0. It is public and static, so other code can read
     * it, and each such reply replaces it with a new list rather than clearing it.
     */
    public static ArrayList<AePSSettlementReportGeSe> reportArray;
    Button trnreport_btn;
    TextView trnnotfound;
    RecyclerView rechargelist;
    /**
     * Maps each status label shown in the spinner to the code sent as ST, e.g. "Success" to "1".
     */
    HashMap<String, String> detailStatus;
    String stusId;
    ImageView imagefiltter;
    Spinner spinnerOperator;
    LinearLayout layout_aepssettelmentreport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aeps_settelmentreport);

        // Installs the handler only when the current default is not already an ExceptionHandler,
        // so reopening the screen does not replace it again.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }
        ImageView backarrow = findViewById(R.id.img_backarrow);

        backarrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        detailStatus = new HashMap<String, String>();

        dateFromEdit = findViewById(R.id.setTrnFromdate);
        dateToEdit = findViewById(R.id.setTrnTodate);
        spinnerStatus = findViewById(R.id.trn_status);
        spinnerOperator = findViewById(R.id.trn_operator);
        // This report has no operator filter, so its spinner is hidden.
        spinnerOperator.setVisibility(View.GONE);
        trnreport_btn = findViewById(R.id.btn_trnreport);
        rechargelist = findViewById(R.id.listTrnReport);
        trnnotfound = findViewById(R.id.trnnotfound);
        imagefiltter = findViewById(R.id.imagefiltter);
        layout_aepssettelmentreport = findViewById(R.id.layout_aepssettelmentreport);
        // The filter icon only reveals the filter panel; a reply with one or more rows hides it
        // again.
        imagefiltter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                layout_aepssettelmentreport.setVisibility(View.VISIBLE);
            }
        });

        // The two arrays are paired by index, and count comes from status alone, so they must stay
        // the same length: a longer statusId is ignored and a shorter one throws
        // ArrayIndexOutOfBoundsException.
        String status[] = {"All Status", "Pending", "Success", "Reversed", "Failed", "Hold"};
        String statusId[] = {"-1", "0", "1", "2", "3", "4"};
        ArrayList<String> statusList = new ArrayList<String>(Arrays.asList(status));
        int count = status.length;
        for (int i = 0; i < count; i++) {
            detailStatus.put(status[i], statusId[i]);
        }
        spinnerStatus.setAdapter(new SpinnerAdapter(this, R.layout.listview_raw,
                R.id.desc, statusList));
        c = Calendar.getInstance();

        fromyear = c.get(Calendar.YEAR);
        // Calendar months are 0-based, so one is added to store a 1-based month, e.g. MONTH 2
        // becomes 3.
        frommonth = c.get(Calendar.MONTH) + 1;
        fromday = c.get(Calendar.DAY_OF_MONTH);
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;

        // The date text is day/month/year with no leading zeros, e.g. day 5 of month 3 gives
        // "5/3/" followed by the year; the server receives this same form.
        currentdate = fromday + "/" + frommonth + "/" + fromyear;

        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);

        // Loads the report for all statuses (code -1) over today alone, before any user input.
        aepssettlmetRpt("-1", currentdate, currentdate);
        dateFromEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Choosing a date updates the static fields and the label only; the report is not
                // reloaded until the button is tapped.
                fromDatePickerDialog = new DatePickerDialog(AEPSSettlementReport.this,new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view,
                                                  int selectedyear, int selectedmonth,
                                                  int selectedday) {
                                fromday = selectedday;
                                frommonth = selectedmonth + 1;
                                fromyear = selectedyear;
                                // The label text ends with a space, and that space is part of the
                                // date sent as FDT when the button reads the label back.
                                dateFromEdit.setText(new StringBuilder()
                                        // Month is 0 based so add 1
                                        .append(fromday).append("/").append(frommonth)
                                        .append("/").append(fromyear).append(" "));

                            }
                        }, fromyear, frommonth - 1, fromday);
                fromDatePickerDialog.show();
            }
        });
        dateToEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the from picker, for the to date; the picker opens on the stored to
                // date with its month turned back to 0-based.
                toDatePickerDialog = new DatePickerDialog(AEPSSettlementReport.this,new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view,
                                                  int selectedyear, int selectedmonth,
                                                  int selectedday) {
                                today = selectedday;
                                tomonth = selectedmonth + 1;
                                toyear = selectedyear;
                                dateToEdit.setText(new StringBuilder()
                                        // Month is 0 based so add 1
                                        .append(today).append("/").append(tomonth)
                                        .append("/").append(toyear).append(" "));

                            }
                        }, toyear, tomonth - 1, today);
                toDatePickerDialog.show();
            }
        });
        trnreport_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getSelectedItemPosition returns -1 (AdapterView.INVALID_POSITION) when nothing
                // is selected, as with an empty adapter.
                int selectedStatus = spinnerStatus.getSelectedItemPosition();
                if (selectedStatus < 0) {
                    BasePage.toastValidationMessage(AEPSSettlementReport.this,
                            getResources().getString(R.string.plsselectstatusoption),
                            R.drawable.error);

                    spinnerStatus.requestFocus();
                    return;
                }
                // The map is keyed by the item's text, so that text must equal one of the labels
                // above for a code to be found.
                String selectStatus = spinnerStatus.getSelectedItem().toString();
                stusId = detailStatus.get(selectStatus);

                // Dates come from the labels, not the static fields, so the server gets the label
                // text as shown.
                frmdate = dateFromEdit.getText().toString();
                todate = dateToEdit.getText().toString();
                aepssettlmetRpt(stusId, frmdate, todate);
            }
        });
    }

    /**
     * Sends one report request for a status code and two date strings in the label form. Without a
     * connection it only shows a toast. Otherwise it opens the progress dialog and posts
     * asynchronously, and all view updates happen in the listener. The outer catch covers building
     * and queueing the request only, since the listener runs later.
     */
    private void aepssettlmetRpt(final String status, final String FDate, final String TDate) {
        try {
            if (!isInternetConnected(AEPSSettlementReport.this)) {
                BasePage.toastValidationMessage(AEPSSettlementReport.this, getResources().getString(R.string.checkinternet), R.drawable.error);
            } else {
                showProgressDialog(AEPSSettlementReport.this);
                // The XML request carries the request type, the mobile number and password held in
                // ResponseString, both dates and the trimmed status code.
                final String reqData = "<MRREQ>" +
                        "<REQTYPE>" + "ASRR" + "</REQTYPE>" +
                        "<MOBILENO>" + ResponseString.getMobno() + "</MOBILENO>" +
                        "<SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD>" +
                        "<FDT>" + FDate + "</FDT>" +
                        "<TDT>" + TDate + "</TDT>" +
                        "<ST>" + status.trim() + "</ST>" +
                        "</MRREQ>";

                String NMethodName = "AEPSSettlementReport";
                // The XML and method name go through soapRequestdata to build the body posted
                // below as application/soap+xml.
                String reqbody = soapRequestdata(reqData, NMethodName);

                String servicePath = "OtherService.asmx";
                String NURL = CommonSettingGeSe.getURL() + servicePath;

                // setTag lets AndroidNetworking cancel requests by this tag.
                AndroidNetworking.post(NURL)
                        .setContentType("application/soap+xml")
                        .addByteBody(reqbody.getBytes())
                        .setTag("AEPSSettlementReport")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {

                                // An empty response closes the progress dialog and shows the
                                // error toast, as a failed request does.
                                if (!response.isEmpty()) {
                                    try {
                                        // The JSON sits inside the SOAP text, so the span from the
                                        // first '{' to the last '}' is parsed. If the reply has no
                                        // '{', indexOf gives -1 and substring throws, and the
                                        // catch closes the dialog and shows the error toast.
                                        JSONObject jsonObject1 = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                        JSONObject jsonObject = jsonObject1.getJSONObject("MRRESP");
                                        // getInt throws if STCODE is missing or not numeric, which
                                        // also ends in the catch.
                                        int statuscode = jsonObject.getInt("STCODE");
                                        // The dialog is closed once STCODE is parsed. A parse
                                        // error before this line jumps to the catch, which closes
                                        // it and shows a toast.
                                        closeProgressDialog();
                                        Log.d("", jsonObject.toString());
                                        // Only STCODE 0 carries rows; any other code hides the
                                        // list and shows the not-found text, with no toast.
                                        if (statuscode == 0) {
                                            // A new list replaces reportArray, so rows from an
                                            // earlier search never mix with these.
                                            reportArray = new ArrayList<>();
                                            AePSSettlementReportGeSe outReportSetGet;
                                            // STMSG is an array for several rows and a single object for one row
                                            Object stmsg = jsonObject.get("STMSG");
                                            // If STMSG is neither an array nor an object, e.g. a
                                            // plain string, no rows are added and the not-found
                                            // text shows.
                                            if (stmsg instanceof JSONArray) {
                                                JSONArray jsonArray = jsonObject.getJSONArray("STMSG");
                                                // Every row field is read with getString, which
                                                // throws on a missing key, so one incomplete row
                                                // sends the whole reply to the catch and no new rows
                                                // are shown.
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    JSONObject c = jsonArray.getJSONObject(i);
                                                    outReportSetGet = new AePSSettlementReportGeSe();
                                                    outReportSetGet.setTrnId(c.getString("TID"));
                                                    outReportSetGet.setTrnDate(c.getString("TD"));
                                                    outReportSetGet.setTrnType(c.getString("TT"));
                                                    outReportSetGet.setBankname(c.getString("BN"));
                                                    outReportSetGet.setAccountNo(c.getString("ACNO"));
                                                    outReportSetGet.setRemarks(c.getString("REM"));
                                                    outReportSetGet.setActionDate(c.getString("ACD"));
                                                    outReportSetGet.setActionRem(c.getString("ACR"));
                                                    outReportSetGet.setDiscPer(c.getString("DPER"));
                                                    outReportSetGet.setDiscRs(c.getString("DRS"));
                                                    outReportSetGet.setTrnsAmount(c.getString("TAMT"));
                                                    outReportSetGet.setStatusText(c.getString("STT"));
                                                    outReportSetGet.setStatusCode(c.getString("STC"));
                                                    outReportSetGet.setutr(c.getString("UTR"));
                                                    reportArray.add(outReportSetGet);
                                                }
                                            } else if (stmsg instanceof JSONObject) {
                                                // The single-object case fills one row with the same
                                                // fourteen fields as each array element.
                                                JSONObject c = jsonObject.getJSONObject("STMSG");
                                                outReportSetGet = new AePSSettlementReportGeSe();
                                                outReportSetGet.setTrnId(c.getString("TID"));
                                                outReportSetGet.setTrnDate(c.getString("TD"));
                                                outReportSetGet.setTrnType(c.getString("TT"));
                                                outReportSetGet.setBankname(c.getString("BN"));
                                                outReportSetGet.setAccountNo(c.getString("ACNO"));
                                                outReportSetGet.setRemarks(c.getString("REM"));
                                                outReportSetGet.setActionDate(c.getString("ACD"));
                                                outReportSetGet.setActionRem(c.getString("ACR"));
                                                outReportSetGet.setDiscPer(c.getString("DPER"));
                                                outReportSetGet.setDiscRs(c.getString("DRS"));
                                                outReportSetGet.setTrnsAmount(c.getString("TAMT"));
                                                outReportSetGet.setStatusText(c.getString("STT"));
                                                outReportSetGet.setStatusCode(c.getString("STC"));
                                                outReportSetGet.setutr(c.getString("UTR"));
                                                reportArray.add(outReportSetGet);
                                            }

                                            int ListCount = reportArray.size();
                                            if (ListCount > 0) {

                                                // A list with rows hides both the filter panel and
                                                // the not-found text; each search sets a new adapter
                                                // and layout manager.
                                                layout_aepssettelmentreport.setVisibility(View.GONE);
                                                trnnotfound.setVisibility(View.GONE);
                                                rechargelist.setVisibility(View.VISIBLE);
                                                AdapterAEPSSettlementRpt adapter = new AdapterAEPSSettlementRpt(AEPSSettlementReport.this, reportArray, R.layout.aepssettlment_listview_row);

                                                RecyclerView.LayoutManager manager = new LinearLayoutManager(
                                                        AEPSSettlementReport.this);

                                                rechargelist.setLayoutManager(manager);
                                                rechargelist.setItemAnimator(new DefaultItemAnimator());
                                                rechargelist.setAdapter(adapter);

                                            } else {

                                                // An empty STMSG array ends here; the filter panel
                                                // keeps its current visibility.
                                                rechargelist.setVisibility(View.GONE);
                                                trnnotfound.setVisibility(View.VISIBLE);


                                            }
                                        } else {

                                            rechargelist.setVisibility(View.GONE);
                                            trnnotfound.setVisibility(View.VISIBLE);


                                        }

                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                        closeProgressDialog();

                                        BasePage.toastValidationMessage(AEPSSettlementReport.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                    }
                                } else {
                                    closeProgressDialog();
                                    BasePage.toastValidationMessage(AEPSSettlementReport.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                }

                            }

                            @Override
                            public void onError(ANError anError) {
                                // A non-zero code means the server answered with an HTTP error, so
                                // its body and detail are logged; 0 means no response arrived.
                                if (anError.getErrorCode() != 0) {
                                    // received error from server
                                    Log.d("DevLog", "onError errorCode : " + anError.getErrorCode());
                                    Log.d("DevLog", "onError errorBody : " + anError.getErrorBody());
                                    Log.d("DevLog", "onError errorDetail : " + anError.getErrorDetail());

                                } else {
                                    // error detail: connectionError, parseError, requestCancelledError
                                    Log.d("DevLog", "onError errorDetail : " + anError.getErrorDetail());
                                }

                                // Both error kinds end the same way for the user: dialog closed
                                // and a generic error toast.
                                closeProgressDialog();
                                BasePage.toastValidationMessage(AEPSSettlementReport.this, getResources().getString(R.string.error_occured), R.drawable.error);

                            }
                        });


            }
        } catch (Exception e) {
            // Errors here come from building or queueing the request, such as a null status, and
            // are sent to Crashlytics.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Back always opens HomePage with backpage set to "report", and super.onBackPressed is not
     * called. If HomePage is already in the task, FLAG_ACTIVITY_CLEAR_TOP finishes the activities
     * above it, this one included.
     */
    public void onBackPressed() {
        Intent i = new Intent(this, HomePage.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("backpage", "report");
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }


    protected void onPause() {
        super.onPause();

        // Closes the dialog here so it does not outlive the visible screen while a reply is still
        // outstanding.
        closeProgressDialog();
    }


}
