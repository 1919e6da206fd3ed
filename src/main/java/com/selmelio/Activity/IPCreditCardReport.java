/*
 * Shows a transaction report that can be filtered by a status and a date range, and lists the rows
 * returned by a remote service. onCreate builds the views, a map from each status label to its id,
 * and default dates set to the current day, then loads the report once with those defaults. The
 * report button stores the chosen status id in stusId and calls GetCCReports again. GetCCReports
 * reads the shown dates and stusId, posts them as an XML body inside a SOAP request, and pulls the
 * JSON out of the reply. It fills the shared mData list and binds it to a RecyclerView, or shows
 * the not-found text instead.
 */
package com.selmelio.Activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.norvalia.BeansLib.ResponseString;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.selmelio.BaseActivity;
import com.selmelio.Beans.IPBPMTReportGeSe;
import com.selmelio.R;
import com.selmelio.adapter.AdapterIPCCTrnReport;
import com.selmelio.adapter.SpinnerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The screen's filter state lives in fields (dates, stusId, mData), so the button handler, the
 * pickers and the network callback all work on the same values.
 */
public class IPCreditCardReport extends BaseActivity {

    Spinner spinnerStatus;

    Button trnreport_btn;
    TextView trnnotfound;
    /**
     * The shown dates; the pickers read and write them from their callbacks.
     */
    TextView dateFromEdit, dateToEdit;
    ImageView imagefiltter;
    LinearLayout layout_trnreport;

    /**
     * Day, month and year for both ends of the range, with month 1-based. Being static, they
     * belong to the class, so a newly created instance of this screen overwrites them in onCreate.
     */
    static int today, tomonth, toyear, fromday, frommonth, fromyear;

    /**
     * Each click creates a new dialog, so these fields only hold the most recent one.
     */
    private DatePickerDialog fromDatePickerDialog, toDatePickerDialog;
    /**
     * The current day as day/month/year without zero padding. It is the text first shown in both
     * date fields and the fallback used when a field is empty.
     */
    String currentdate;

    String frmdate;
    String todate;
    String stusId;
    Calendar c;

    RecyclerView rechargelist;

    /**
     * Public and static, so the same list object is handed to the adapter and is visible outside
     * this class. GetCCReports clears and refills it on each successful reply.
     */
    public static ArrayList<IPBPMTReportGeSe> mData;
    // maps each status option to its status id
    HashMap<String, String> detailStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ipcreditcardreport);
        ImageView arrow = (ImageView) findViewById(R.id.img_backarrow);
        arrow.setOnClickListener(new View.OnClickListener() { 
          @Override
          public void onClick(View v) {
             onBackPressed();
          }
        });
        // Created here, before the first GetCCReports call at the end of onCreate, because the
        // response handler calls mData.size() and mData.add().
        mData = new ArrayList<IPBPMTReportGeSe>();
        trnreport_btn = (Button) findViewById(R.id.btn_trnreport);
        imagefiltter = (ImageView) findViewById(R.id.imagefiltter);
        layout_trnreport = (LinearLayout) findViewById(R.id.layout_trnreport);
        detailStatus = new HashMap<String, String>();
        dateFromEdit = (TextView) findViewById(R.id.setTrnFromdate);
        dateToEdit = (TextView) findViewById(R.id.setTrnTodate);
        spinnerStatus = (Spinner) findViewById(R.id.trn_status);
        rechargelist = (RecyclerView) findViewById(R.id.listTrnReport);
        trnnotfound = (TextView) findViewById(R.id.trnnotfound);

        imagefiltter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only makes the filter panel visible; nothing in this class hides it again.
                layout_trnreport.setVisibility(View.VISIBLE);
            }
        });

        // array list for spinner adapter
        final String[] typStatus = getResources().getStringArray(R.array.statusOption);
        final String[] typId = getResources().getStringArray(R.array.statusID);

        // Labels and ids are paired by index, so the statusID array must be at least as long as
        // statusOption. If two labels are equal, the later id replaces the earlier one in the map.
        final ArrayList<String> status = new ArrayList<String>(Arrays.asList(typStatus));
        for (int i = 0; i < typStatus.length; i++) {
            detailStatus.put(typStatus[i], typId[i]);
        }

        SpinnerAdapter dataAdapter = new SpinnerAdapter(this, R.layout.listview_raw,
                R.id.desc, status);
        spinnerStatus.setAdapter(dataAdapter);

        c = Calendar.getInstance();
        toyear = fromyear = c.get(Calendar.YEAR);
        // Calendar months are zero-based, so one is added to keep every month field 1-based; for
        // example, March comes back as 2 and is stored as 3.
        tomonth = frommonth = c.get(Calendar.MONTH) + 1;
        today = fromday = c.get(Calendar.DATE);

        currentdate = fromday + "/" + frommonth + "/" + fromyear;

        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);

        dateFromEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fromDatePickerDialog = new DatePickerDialog(IPCreditCardReport.this, new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        fromday = dayOfMonth;
                        frommonth = monthOfYear + 1;
                        fromyear = year;

                        dateFromEdit.setText(fromday + "/" + frommonth + "/" + fromyear + " ");

                    }
                }, fromyear, frommonth - 1, fromday);

                fromDatePickerDialog.show();
            }
        });
        dateToEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toDatePickerDialog = new DatePickerDialog(IPCreditCardReport.this, new DatePickerDialog.OnDateSetListener() {

                    // The callback updates both the static fields and the shown text. GetCCReports
                    // later sends the text, not the fields.
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        today = dayOfMonth;
                        tomonth = monthOfYear + 1;
                        toyear = year;
                        dateToEdit.setText(today + "/" + tomonth + "/" + toyear + " ");

                    }

                }, toyear, tomonth - 1, today);

                toDatePickerDialog.show();
            }
        });


        trnreport_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                final int spinPos = spinnerStatus.getSelectedItemPosition();

                // Spinner reports -1 (INVALID_POSITION) when nothing is selected, for example when
                // the adapter is empty. In that case a message is shown and no request is made.
                if (spinPos < 0) {
                    toastValidationMessage(IPCreditCardReport.this, getResources().getString(R.string.plsselectstatusoption), R.drawable.error);
                    spinnerStatus.requestFocus();
                    return;
                }
                final String selectedItem = spinnerStatus.getSelectedItem().toString();
                // The lookup uses the label text that is shown, so it relies on the spinner items
                // being the same strings used as keys in detailStatus.
                stusId = detailStatus.get(selectedItem);
                // An id of "0" is sent as "-1", the same value GetCCReports uses when no status
                // has been chosen yet.
                if (stusId.equals("0")) {
                    stusId = "-1";
                }

                frmdate = dateFromEdit.getText().toString();
                todate = dateToEdit.getText().toString();

                GetCCReports();
            }
        });
        
        // This first load runs before any button press, so stusId is still null here and becomes
        // "-1" inside GetCCReports.
        GetCCReports();
    }
    
    /**
     * Loads the report for the shown dates and stusId and updates the list when the reply arrives.
     * It returns at once, since the request runs asynchronously and results are handled in the
     * listener.
     */
    public void GetCCReports() {

        frmdate = dateFromEdit.getText().toString();
        todate = dateToEdit.getText().toString();
        // keep the status chosen through the report button
        if (stusId == null) {
            stusId = "-1";
        }
        // An empty date field falls back to the current day, so the request always carries both
        // dates.
        if (todate.equals("")) {
            todate = currentdate;
        }
        if (frmdate.equals("")) {
            frmdate = currentdate;
        }

        try {
            // Without a connection, a message is shown and no progress dialog is opened, so there
            // is nothing to close.
            if (!isInternetConnected(IPCreditCardReport.this)) {
                toastValidationMessage(IPCreditCardReport.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                return;
            } else {
                // The dialog is closed in onResponse, in onError, and in onPause.
                BasePage.showProgressDialog(IPCreditCardReport.this);

                // The dates go into the body as the exact text shown in the fields, in
                // day/month/year form. The sender's number and password come from ResponseString.
                String Body = "<MRREQ><REQTYPE>IPBPTRP</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "" +
                        "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><SMN></SMN><RMN></RMN><FDT>" + frmdate + "" +
                        "</FDT><TDT>" + todate + "</TDT><ST>" + stusId + "</ST><TYPE>4</TYPE><TRNID></TRNID></MRREQ>";

                // The XML body and the operation name are passed to soapRequestdata. Its result is
                // posted unchanged as the request body.
                final String Reqdata = soapRequestdata(Body, "IPBP_TransactionReport");

                // The body is sent as raw bytes using the platform default charset. The tag uses
                // the operation name, so this request can be identified or cancelled by that tag.
                AndroidNetworking.post("https://www.payservice.example/mRechargeWSA/DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(Reqdata.getBytes())
                        .setPriority(Priority.HIGH)
                        .setTag("IPBP_TransactionReport")
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                BasePage.closeProgressDialog();

                                JSONObject object;

                                // the JSON payload is embedded inside the SOAP response
                                try {
                                    // The JSON is cut from the first "{" to the last "}" of the
                                    // reply. If the reply contains no braces, indexOf returns -1,
                                    // substring throws, and object stays null, which leads to the
                                    // parsing error message.
                                    object = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                    object = null;
                                }
                                if (object != null) {
                                    try {

                                        JSONObject jsonobj = object.getJSONObject("MRRESP");

                                        int STCODE = jsonobj.getInt("STCODE");
                                        // Only a status code of 0 is treated as success. Any other
                                        // code hides the list and shows the not-found text, while
                                        // leaving mData as it was.
                                        if (STCODE == 0) {

                                            if (!(mData.size() <= 0)) {
                                                mData.clear();
                                            }

                                            // STMSG is an array for several rows, an object for a single row
                                            Object keyExists = jsonobj.get("STMSG");
                                            if (keyExists instanceof JSONArray) {
                                                JSONArray stmsg = jsonobj.getJSONArray("STMSG");
                                                // Each array element becomes one row, added in the
                                                // order the service sent them.
                                                for (int i = 0; i < stmsg.length(); i++) {
                                                    JSONObject json = stmsg.getJSONObject(i);
                                                    IPBPMTReportGeSe objrecdata = new IPBPMTReportGeSe();

                                                    objrecdata.setTransactionID(json.getString("TID"));
                                                    objrecdata.setTransactionDate(json.getString("TD"));
                                                    objrecdata.setCustomerName(json.getString("CN"));
                                                    objrecdata.setCustomerMobileNo(json.getString("CM"));
                                                    objrecdata.setRecipientName(json.getString("RN"));
                                                    objrecdata.setRecipientMobileNo(json.getString("RM"));
                                                    objrecdata.setBankName(json.getString("BN"));
                                                    // UTR is the only optional field. Every other key is
                                                    // read with getString, which throws if the key is
                                                    // missing. That throw hides the list and shows the
                                                    // parsing error instead.
                                                    if(json.has("UTR"))
                                                    objrecdata.setBankRefNo(json.getString("UTR"));
                                                    objrecdata.setAccountNo(json.getString("AC"));
                                                    objrecdata.setAmount(json.getString("AMT"));
                                                    objrecdata.setTransactionFee(json.getString("FEE"));
                                                    objrecdata.setChannel(json.getString("CH"));
                                                    objrecdata.setStatus(json.getString("ST"));
                                                    objrecdata.setRemarks(json.getString("REM"));

                                                    mData.add(objrecdata);
                                                }
                                            } else {
                                                // A single row is parsed with the same field mapping
                                                // as each array element above. Any change to one
                                                // mapping has to be made in both places.
                                                JSONObject json = jsonobj.getJSONObject("STMSG");
                                                IPBPMTReportGeSe objrecdata = new IPBPMTReportGeSe();

                                                objrecdata.setTransactionID(json.getString("TID"));
                                                objrecdata.setTransactionDate(json.getString("TD"));
                                                objrecdata.setCustomerName(json.getString("CN"));
                                                objrecdata.setCustomerMobileNo(json.getString("CM"));
                                                objrecdata.setRecipientName(json.getString("RN"));
                                                objrecdata.setRecipientMobileNo(json.getString("RM"));
                                                objrecdata.setBankName(json.getString("BN"));
                                                if(json.has("UTR"))
                                                objrecdata.setBankRefNo(json.getString("UTR"));
                                                objrecdata.setAccountNo(json.getString("AC"));
                                                objrecdata.setAmount(json.getString("AMT"));
                                                objrecdata.setTransactionFee(json.getString("FEE"));
                                                objrecdata.setChannel(json.getString("CH"));
                                                objrecdata.setStatus(json.getString("ST"));
                                                objrecdata.setRemarks(json.getString("REM"));

                                                mData.add(objrecdata);
                                            }

                                            // An empty STMSG array leaves mData empty, so the
                                            // not-found text is shown instead of an empty list.
                                            if (mData.size() > 0) {

                                                trnnotfound.setVisibility(View.GONE);
                                                rechargelist.setVisibility(View.VISIBLE);

                                                // On each successful load, a new adapter and layout
                                                // manager are built over the same mData list, which
                                                // replaces whatever the list showed before.
                                                AdapterIPCCTrnReport rchadapter = new AdapterIPCCTrnReport(IPCreditCardReport.this, mData, R.layout.ipcc_report_row);
                                                LinearLayoutManager llm = new LinearLayoutManager(IPCreditCardReport.this);
                                                rechargelist.setLayoutManager(llm);
                                                rechargelist.setItemAnimator(new DefaultItemAnimator());
                                                rechargelist.setAdapter(rchadapter);

                                            } else {
                                                rechargelist.setVisibility(View.GONE);
                                                trnnotfound.setVisibility(View.VISIBLE);
                                            }


                                        } else {
                                            rechargelist.setVisibility(View.GONE);
                                            trnnotfound.setVisibility(View.VISIBLE);
                                        }


                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        BasePage.closeProgressDialog();
                                        rechargelist.setVisibility(View.GONE);
                                        trnnotfound.setVisibility(View.VISIBLE);
                                        BasePage.toastValidationMessage(IPCreditCardReport.this, "Data Parsing Error", R.drawable.error);
                                    }
                                } else {
                                    BasePage.toastValidationMessage(IPCreditCardReport.this, "Data Parsing Error", R.drawable.error);
                                }
                                // The dialog is closed again on every path through onResponse, so
                                // closing it more than once has to be harmless.
                                BasePage.closeProgressDialog();
                            }

                            @Override
                            public void onError(ANError error) {
                                // On a network error, the dialog is only closed; the list and the
                                // not-found text keep their previous state.
                                BasePage.closeProgressDialog();
                            }
                        });

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        // The back arrow and the system back button both lead here. super.onBackPressed is not
        // called, so leaving always goes through HomePage, with CLEAR_TOP and a "backpage" extra
        // of "report".
        Intent intMain = new Intent(IPCreditCardReport.this, HomePage.class);
        intMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intMain.putExtra("backpage", "report");
        startActivity(intMain);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This dismisses a dialog still shown for a pending request when the screen goes to the
        // background. A reply that arrives later still runs onResponse and updates the views.
        closeProgressDialog();
    }
}
