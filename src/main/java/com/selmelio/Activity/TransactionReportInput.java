/*
 * Shows a transaction report filtered by date range, status and operator, fetched from a SOAP web
 * service whose reply carries a JSON payload. onCreate wires the filter widgets, fills the status
 * spinner from two parallel string arrays and the operator spinner from a cached or freshly loaded
 * list, defaults both dates to today and fires one report request at once. The search button
 * copies the chosen filters into the frmdate, todate, stusId and opertorID fields, which
 * GetRechargeReports reads when it builds the request XML. Each successful reply replaces the rows
 * in the shared static mData list and rebuilds the RecyclerView adapter over it, or swaps the list
 * for a not-found message.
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

import com.norvalia.AdapterLib.AdapterTrnReportOperator;
import com.norvalia.AsyncLib.AsynctaskOperatorList;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TrnReportStatusGeSe;
import com.norvalia.InterfaceLib.operatorListCallback;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.selmelio.BaseActivity;
import com.selmelio.R;
import com.selmelio.adapter.AdapterTrnReport;
import com.selmelio.adapter.SpinnerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class TransactionReportInput extends BaseActivity {
    Button trnreport_btn;
    Calendar c;
    RecyclerView rechargelist;
    /**
     * opertorID and stusId start empty, so the request sent from onCreate before any search
     * carries empty SERSMSCODE and STATUS tags; frmdate and todate are reset from the date labels
     * on every request.
     */
    String todate, frmdate, currentdate,opertorID = "", stusId = "";
    /**
     * Maps each status label shown in the spinner to its id, so the selected label can be turned
     * back into the value sent in the STATUS tag.
     */
    HashMap<String, String> detailStatus;
    Spinner spinnerStatus, spinnerOperator;
    ArrayList<OperatorListGeSe> operatorOption;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    TextView dateFromEdit, dateToEdit;
    /**
     * Static, so the picked dates are shared by every instance of this screen; months are stored
     * 1-based, as displayed, and converted back to 0-based only when a DatePickerDialog is opened.
     */
    static int toyear, tomonth, today, fromday, frommonth, fromyear;
    ImageView imagefiltter;
    LinearLayout layout_trnreport;

    /**
     * Static list holding the rows of the latest successful reply; it is cleared and refilled in
     * place, and the adapter built in GetRechargeReports is given this same list.
     */
    public static ArrayList<TrnReportStatusGeSe> mData;

    TextView trnnotfound;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionreportinput);

        ImageView imgBack = (ImageView) findViewById(R.id.img_backarrow);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mData = new ArrayList<>();
        trnreport_btn = (Button) findViewById(R.id.btn_trnreport);
        imagefiltter =(ImageView) findViewById(R.id.imagefiltter);
        layout_trnreport=(LinearLayout) findViewById(R.id.layout_trnreport);

        detailStatus = new HashMap<>();

        dateFromEdit = (TextView) findViewById(R.id.setTrnFromdate);
        dateToEdit = (TextView) findViewById(R.id.setTrnTodate);

        spinnerStatus = (Spinner) findViewById(R.id.trn_status);
        spinnerOperator = (Spinner) findViewById(R.id.trn_operator);

        rechargelist = (RecyclerView) findViewById(R.id.listTrnReport);
        trnnotfound=(TextView)findViewById(R.id.trnnotfound);
// Reveals the filter layout when the filter icon is tapped.
imagefiltter.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        layout_trnreport.setVisibility(View.VISIBLE);
    }
});
        String[] arrStatus = getResources().getStringArray(R.array.statusOption);
        String[] arrStatusid = getResources().getStringArray(R.array.statusID);

        ArrayList<String> statusList = new ArrayList<String>(Arrays.asList(arrStatus));

        // Looping through all items
        for (int i = 0; i < arrStatus.length; i++) {
            // Pairs labels and ids by index, so statusOption and statusID must keep the same
            // order, and statusID needs at least as many entries as statusOption or this throws
            // ArrayIndexOutOfBoundsException; a repeated label keeps only the last id.
            detailStatus.put(arrStatus[i], arrStatusid[i]);
        }
        SpinnerAdapter statusSpinnerAdapter = new SpinnerAdapter(TransactionReportInput.this, R.layout.listview_raw, R.id.desc, statusList);
        spinnerStatus.setAdapter(statusSpinnerAdapter);

        operatorOption = new ArrayList<>();
        // The result of getAllOPeratorList replaces the empty list just created; when it comes
        // back empty, the list is loaded over the network below.
        operatorOption = getAllOPeratorList(TransactionReportInput.this);

        if (operatorOption.size() == 0) {

            // The callback replaces operatorOption with the downloaded list and installs a new
            // adapter over it, so the search button's index lookup reads the same list the spinner
            // shows.
            AsynctaskOperatorList asyncLoadXML = new AsynctaskOperatorList(TransactionReportInput.this, new operatorListCallback() {
                @Override
                public void run(ArrayList<OperatorListGeSe> operator) {
                    operatorOption = operator;
                    AdapterTrnReportOperator operatorspinnerAdapter = new AdapterTrnReportOperator(TransactionReportInput.this, R.layout.listview_raw, operatorOption);
                    spinnerOperator.setAdapter(operatorspinnerAdapter);
                }

            }, "SERVICEID", "SERVICENAME", "SMSCODE", "SERVICETYPE", "SERVICEMODE", "OPERATORID", true);
            // onPreExecute is called directly with the method name "GetServiceList"; the loaded
            // list reaches this screen only through the callback above.
            asyncLoadXML.onPreExecute("GetServiceList");
        }
        // Set in every case; when the load above was started, this adapter wraps the empty list
        // until the callback replaces it.
        AdapterTrnReportOperator operatorspinnerAdapter = new AdapterTrnReportOperator(TransactionReportInput.this, R.layout.listview_raw, operatorOption);
        spinnerOperator.setAdapter(operatorspinnerAdapter);

        //set current date as the default range
        c = Calendar.getInstance();
        fromyear = c.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, hence the +1: a Calendar.MONTH of 2 is stored and shown as 3.
        frommonth = c.get(Calendar.MONTH) + 1;
        fromday = c.get(Calendar.DAY_OF_MONTH);

        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;


        // Built without zero padding, e.g. day 5 and month 3 give "5/3/" followed by the year;
        // this string is also the fallback for an empty date label in GetRechargeReports.
        currentdate = fromday + "/" + frommonth + "/" + fromyear;

        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);

        dateFromEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog opens on the stored from-date, converting the 1-based frommonth back
                // to the 0-based month DatePickerDialog expects.
                fromDatePickerDialog = new DatePickerDialog(TransactionReportInput.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Store the selected date
                        fromday = dayOfMonth;
                        frommonth = monthOfYear + 1;
                        fromyear = year;
                        // Show the selected date
                        dateFromEdit.setText(fromday + "/" + (frommonth) + "/" + fromyear + " ");
                    }
                }, fromyear, frommonth - 1, fromday);

                fromDatePickerDialog.show();
            }
        });

        dateToEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toDatePickerDialog = new DatePickerDialog(TransactionReportInput.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Store the selected date
                        today = dayOfMonth;
                        tomonth = monthOfYear + 1;
                        toyear = year;
                        // Show the selected date
                        dateToEdit.setText(today + "/" + (tomonth) + "/" + toyear + " ");
                    }
                }, toyear, tomonth - 1, today);

                toDatePickerDialog.show();
            }
        });

        trnreport_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // getSelectedItemPosition returns AdapterView.INVALID_POSITION (-1) when nothing
                // is selected, e.g. while the operator list is still empty, so a negative value
                // stops the search with a toast.
                if (spinnerStatus.getSelectedItemPosition() < 0) {
                    toastValidationMessage(TransactionReportInput.this, TransactionReportInput.this.getResources().getString(R.string.plsselectstatusoption), R.drawable.error);
                    spinnerStatus.requestFocus();
                    return;
                }

                if (spinnerOperator.getSelectedItemPosition() < 0) {
                    toastValidationMessage(TransactionReportInput.this, TransactionReportInput.this.getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
                    spinnerOperator.requestFocus();
                    return;
                }

                String statusName = spinnerStatus.getSelectedItem().toString();
                // The selected label is looked up in detailStatus to get the id sent in STATUS.
                stusId = detailStatus.get(statusName);

                // A status id of "0" is sent as an empty STATUS tag.
                if (stusId.equals("0"))
                {
                    stusId = "";
                }

                // The spinner position indexes operatorOption directly, which holds because the
                // spinner's adapter was built over this same list.
                OperatorListGeSe operatorListGeSe = operatorOption.get(spinnerOperator.getSelectedItemPosition());
                 opertorID=operatorListGeSe.getSMSCode();

                frmdate = dateFromEdit.getText().toString();
                todate = dateToEdit.getText().toString();

                GetRechargeReports();
            }
        });
        // Loads a report on entry using the defaults: today as both dates and empty operator and
        // status.
        GetRechargeReports();

    }

    /**
     * Sends one GetTransactionReport request built from the current filter fields and fills the
     * list from its reply. It returns early with a toast when offline; otherwise it shows a
     * progress dialog that every listener path closes. Exceptions thrown while building the
     * request are only printed.
     */
    public void GetRechargeReports() {
        frmdate = dateFromEdit.getText().toString();
        todate = dateToEdit.getText().toString();


        // An empty label falls back to today's date string built in onCreate.
        if (todate.equals(""))
            todate = currentdate;

        if (frmdate.equals(""))
            frmdate = currentdate;

        try {
            if (!isInternetConnected(TransactionReportInput.this)) {
                toastValidationMessage(TransactionReportInput.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                return;
            }
            showProgressDialog(TransactionReportInput.this);

            StringBuilder str = new StringBuilder();
            //Adding text to StringBuilder str
            str.append( "<MRREQ>");
            str.append( "<REQTYPE>TRNREP</REQTYPE>");
            // The mobile number and SMS password come from ResponseString and are trimmed; the
            // other values are inserted as they stand.
            str.append( "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>");
            str.append( "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>");
            str.append( "<SERSMSCODE>" + opertorID + "</SERSMSCODE>");
            str.append( "<FDT>" + frmdate + "</FDT>");
            str.append( "<TDT>" + todate + "</TDT>");
            str.append( "<STATUS>" + stusId + "</STATUS>");
            str.append( "</MRREQ>");

            // soapRequestdata wraps the MRREQ XML for the named web method, and its bytes are sent
            // as the raw request body.
            String  request = soapRequestdata(str.toString(), "GetTransactionReport");

            AndroidNetworking.post("https://www.payservice.example/mRechargeWSA/Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(request.getBytes())
                    .setPriority(Priority.HIGH)
                    .setTag("GetTransactionReport")
                    .build()

                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            closeProgressDialog();

                            JSONObject obj=null;

                            try {
                                // The JSON sits inside the SOAP reply, so only the text from the
                                // first "{" to the last "}" inclusive is parsed; for a body like
                                // <r>{"MRRESP":{...}}</r> just the brace part remains. A reply
                                // with no "{" makes substring throw, leaving obj null and leading
                                // to the parsing-error toast.
                                obj=new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            if (obj != null) {
                                try

                                {
                                JSONObject jsonObjdata = null;
                                    JSONObject jsonObj = obj.getJSONObject("MRRESP");
                                    int statusCode = jsonObj.getInt("STCODE");
                                    // Any non-zero STCODE hides the list and shows the not-found
                                    // text; mData keeps its previous rows.
                                    if (statusCode != 0)
                                    {
                                        rechargelist.setVisibility(View.GONE);
                                        trnnotfound.setVisibility(View.VISIBLE);
                                    }
                                    else
                                    {

                                        // Old rows are dropped before the new ones are added, so
                                        // repeated searches do not accumulate rows.
                                        if (mData.size() > 0) {
                                            mData.clear();
                                        }
                                        // STMSG holds an array for several rows, a single object for one
                                        Object stMsg = jsonObj.get("STMSG");
                                        // JSONObject.get returns a JSONArray or a JSONObject here;
                                        // any other value makes getJSONObject below throw, which
                                        // lands in the catch without touching the views.
                                        if (stMsg instanceof JSONArray) {
                                            JSONArray jsonArray = jsonObj.getJSONArray("STMSG");
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                jsonObjdata = jsonArray.getJSONObject(i);

                                                TrnReportStatusGeSe trnReportStatusGeSe = new TrnReportStatusGeSe();
                                                trnReportStatusGeSe.setTrnNo(jsonObjdata.getString("TRNNO"));
                                                trnReportStatusGeSe.setTrnDate(jsonObjdata.getString("TRNDATE"));
                                                trnReportStatusGeSe.setService(jsonObjdata.getString("SERVICENAME"));
                                                trnReportStatusGeSe.setCustomerMob(jsonObjdata.getString("CUSTOMERMOBILE"));
                                                trnReportStatusGeSe.setAmount(jsonObjdata.getString("AMOUNT"));
                                                trnReportStatusGeSe.setStatusText(jsonObjdata.getString("STATUSTEXT"));
                                                trnReportStatusGeSe.setServiceType(jsonObjdata.getString("SERVICETYPE"));
                                                // An empty OPRID is stored as "N/A"; every other
                                                // field is copied as the raw string, and a missing
                                                // key makes getString throw, abandoning the rest of
                                                // the reply in the catch below.
                                                if (jsonObjdata.getString("OPRID").isEmpty())
                                                {
                                                    trnReportStatusGeSe.setOPRID("N/A");
                                                }
                                                else
                                                {
                                                    trnReportStatusGeSe.setOPRID(jsonObjdata.getString("OPRID"));
                                                }
                                                trnReportStatusGeSe.setOPRI(jsonObjdata.getString("OPRI"));
                                                trnReportStatusGeSe.setServiceId(jsonObjdata.getString("SERVICEID"));
                                                trnReportStatusGeSe.setRTDiscountP(jsonObjdata.getString("RTDP"));
                                                trnReportStatusGeSe.setRTDiscountR(jsonObjdata.getString("RTDR"));
                                                trnReportStatusGeSe.setStatusMsg(jsonObjdata.getString("STATUSMSG"));
                                                mData.add(trnReportStatusGeSe);
                                            }
                                        } else {
                                            // Same field mapping as the array branch, for a reply
                                            // carrying exactly one row.
                                            JSONObject jsonObject = jsonObj.getJSONObject("STMSG");
                                            TrnReportStatusGeSe trnReportStatusGeSe = new TrnReportStatusGeSe();
                                            trnReportStatusGeSe.setTrnNo(jsonObject.getString("TRNNO"));
                                            trnReportStatusGeSe.setTrnDate(jsonObject.getString("TRNDATE"));
                                            trnReportStatusGeSe.setService(jsonObject.getString("SERVICENAME"));
                                            trnReportStatusGeSe.setCustomerMob(jsonObject.getString("CUSTOMERMOBILE"));
                                            trnReportStatusGeSe.setAmount(jsonObject.getString("AMOUNT"));
                                            trnReportStatusGeSe.setOPRI(jsonObject.getString("OPRI"));
                                            trnReportStatusGeSe.setStatusText(jsonObject.getString("STATUSTEXT"));
                                            trnReportStatusGeSe.setServiceType(jsonObject.getString("SERVICETYPE"));
                                            if (jsonObject.getString("OPRID").isEmpty())
                                            {
                                                trnReportStatusGeSe.setOPRID("N/A");
                                            }
                                            else
                                            {
                                                trnReportStatusGeSe.setOPRID(jsonObject.getString("OPRID"));
                                            }
                                            trnReportStatusGeSe.setServiceId(jsonObject.getString("SERVICEID"));
                                            trnReportStatusGeSe.setRTDiscountP(jsonObject.getString("RTDP"));
                                            trnReportStatusGeSe.setRTDiscountR(jsonObject.getString("RTDR"));
                                            trnReportStatusGeSe.setStatusMsg(jsonObject.getString("STATUSMSG"));
                                            mData.add(trnReportStatusGeSe);
                                        }
                                        // An empty STMSG array leaves reportSize at 0, which shows
                                        // the not-found text.
                                        int reportSize = mData.size();

                                        if (reportSize > 0) {
                                            trnnotfound.setVisibility(View.GONE);
                                            rechargelist.setVisibility(View.VISIBLE);

                                            // A new adapter and layout manager are created on
                                            // every successful reply, rather than the existing
                                            // adapter being updated.
                                            AdapterTrnReport adapter = new AdapterTrnReport(TransactionReportInput.this, mData,R.layout.trnreport_custom_row);


                                            LinearLayoutManager lm = new LinearLayoutManager(TransactionReportInput.this);

                                            // use a linear layout manager
                                            rechargelist.setLayoutManager(lm);
                                            rechargelist.setItemAnimator(new DefaultItemAnimator());

                                            rechargelist.setAdapter(adapter);
                                        } else {
                                            rechargelist.setVisibility(View.GONE);
                                            trnnotfound.setVisibility(View.VISIBLE);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    closeProgressDialog();
                                }
                            }
                            else
                            {
                                toastValidationMessage(TransactionReportInput.this, "Data Parsing Error", R.drawable.error);
                            }
                            // Runs for every reply, including after the parsing-error toast, so
                            // the dialog is closed on all onResponse paths.
                            closeProgressDialog();
                        }

                        @Override
                        public void onError(ANError anError) {
                            // Network or HTTP failures close the dialog and show a generic error
                            // toast, leaving the list as it was.
                            closeProgressDialog();
                            toastValidationMessage(TransactionReportInput.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    @Override
    public void onBackPressed() {
        Intent i = new Intent(TransactionReportInput.this, HomePage.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("backpage", "report");
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
    @Override
    protected void onPause() {
        // Closes the progress dialog when the screen leaves the foreground; a reply arriving later
        // still runs its listener and calls closeProgressDialog again.
        super.onPause();
        closeProgressDialog();
    }
}
