/*
 * Collects a date range and a transaction status from the user, sends them as an XML request
 * inside a SOAP call, and turns the JSON answer into a list of report rows. onCreate fills the
 * status spinner from two parallel string arrays, sets both dates to today and wires date pickers
 * that write the picked day, month and year into static fields and the two text views. The report
 * button copies the spinner choice and both texts into fields that GetRechargeReports then sends.
 * On success the rows go into the static hdfctrnArray list and the next report screen is started.
 */
package com.selmelio;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.selmelio.Activity.HomePage;
import com.selmelio.adapter.SpinnerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class EaseBuzzReport extends BaseActivity {

    Spinner spinnerStatus;
    Button trnreport_btn;
    EditText edt_mobno;
    String statusId;


    /**
     * Maps each status label shown in the spinner to the code sent as ST, so the spinner only has
     * to show labels.
     */
    HashMap<String, String> detailStatus;
    RecyclerView rechargelist;

    /**
     * Static, so the last dates picked are kept by the class rather than by one instance. Months
     * are stored 1-based here, while DatePickerDialog works with 0-based months.
     */
    static int fromday,frommonth,fromyear, today,tomonth,toyear;
     ArrayList<OperatorListGeSe> operatorOption;

    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    /**
     * Filled in the response callback before the next screen is started; public static so the rows
     * stay reachable outside this callback and from other classes.
     */
    public static ArrayList<EaseBuzzGese> hdfctrnArray;
    /**
     * frmdate, todate and statusId must be set by the report button before GetRechargeReports
     * runs, since that method reads them without checking for null.
     */
    String frmdate,todate,opertorID,currentdate;
    Calendar c;

    static TextView dateFromEdit;
    static TextView dateToEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hdfc_reportinput);
        Updatetollfrg(getResources().getString(R.string.easebuzzreport));
        hdfctrnArray = new ArrayList<EaseBuzzGese>();

        trnreport_btn = (Button) findViewById(R.id.btn_trnreport);
        detailStatus = new HashMap<String, String>();

        dateFromEdit = (TextView) findViewById(R.id.setTrnFromdate);
        dateToEdit = (TextView) findViewById(R.id.setTrnTodate);
        edt_mobno = findViewById(R.id.mobileno);
        // Hidden because the request takes the mobile number from ResponseString, not from this
        // field.
        edt_mobno.setVisibility(View.GONE);
        spinnerStatus = (Spinner) findViewById(R.id.trn_status);
        rechargelist = (RecyclerView) findViewById(R.id.listTrnReport);

        String[] statusNames = getResources().getStringArray(R.array.statusOption);
        String[] statusIds = getResources().getStringArray(R.array.statusID);



        // The spinner shows statusNames in array order, which is the same order used to pair names
        // with ids below.
        ArrayList statusList = new ArrayList(Arrays.asList(statusNames));

        // Iterates over statusNames.length; if statusID is shorter, this throws.
        for (int i = 0; i < statusNames.length; i++) {
            detailStatus.put(statusNames[i], statusIds[i]);
        }

        SpinnerAdapter adapter_status = new SpinnerAdapter(this, R.layout.listview_raw, R.id.desc, statusList);
        spinnerStatus.setAdapter(adapter_status);


        operatorOption = getAllOPeratorList(EaseBuzzReport.this);

        //Current Date & time
        c = Calendar.getInstance();
        fromyear = c.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so 1 is added to show and store a human month; for month
        // index 2 the text shows 3.
        frommonth= c.get(Calendar.MONTH)+1;
        fromday = c.get(Calendar.DAY_OF_MONTH);

        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;
        // Day and month are not zero-padded, so day 5 of month 3 gives "5/3/" followed by the
        // year; the server receives dates in this same form.
        currentdate = fromday + "/" + frommonth + "/" + fromyear;

        dateFromEdit.setText(currentdate);

        dateToEdit.setText(currentdate);


        dateFromEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The dialog opens on the last from-date, with 1 taken off the stored month to get
                // back to the 0-based month the picker expects.
                fromDatePickerDialog = new DatePickerDialog(EaseBuzzReport.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        fromday =   dayOfMonth;
                        // The picker hands back a 0-based month, so monthOfYear 2 is stored as 3
                        // to match the rest of this class.
                        frommonth =  monthOfYear + 1;
                        fromyear =  year;

                        dateFromEdit.setText(fromday + "/" + frommonth + "/" + fromyear);
                    }
                }, fromyear, frommonth - 1, fromday);
                fromDatePickerDialog.show();
            }
        });
        dateToEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toDatePickerDialog = new DatePickerDialog(EaseBuzzReport.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        today =   dayOfMonth;
                        tomonth =  monthOfYear + 1;
                        toyear =  year;
                        dateToEdit.setText(today + "/" + tomonth + "/" + toyear);
                    }
                }, toyear, tomonth - 1, today);
                toDatePickerDialog.show();
            }
        });

        trnreport_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // getSelectedItemPosition returns a negative position when nothing is selected,
                // which happens only if the status list is empty.
                if (spinnerStatus.getSelectedItemPosition() < 0) {
                    BasePage.toastValidationMessage(EaseBuzzReport.this, getResources().getString(R.string.plsselectstatusoption), R.drawable.error);
                    spinnerStatus.requestFocus();
                }

                else {
                    String selectedStatus = spinnerStatus.getSelectedItem().toString();

                    // The spinner item text is the map key, so the label shown must match a
                    // statusOption entry exactly.
                    statusId = detailStatus.get(selectedStatus);
                    // A status code of "0" is sent as "-1"; every other code is sent unchanged.
                    if (statusId.equals("0"))
                        statusId = "-1";

                    // Dates are read back from the text views, not the static fields, so what is
                    // sent is exactly what the user sees.
                    frmdate = dateFromEdit.getText().toString();
                    todate = dateToEdit.getText().toString();


                    GetRechargeReports();

                }

            }
        });
    }

    public void GetRechargeReports() {

        // An empty date falls back to today's date as formatted in onCreate, so the request never
        // carries an empty TDT or FDT.
        if(todate.equals(""))
            todate = currentdate;

        if(frmdate.equals("") )
            frmdate = currentdate;

        try {
            // With no connection only a toast is shown; no progress dialog is opened, so nothing
            // needs closing on this path.
            if (!BasePage.isInternetConnected(EaseBuzzReport.this)) {
                toastValidationMessage(EaseBuzzReport.this, getResources().getString(R.string.checkinternet), R.drawable.error);
            } else {
                BasePage.showProgressDialog(EaseBuzzReport.this);
                // The request sends the stored mobile number and SMS password together with
                // to-date, from-date and status code, in the order TDT, FDT, ST.
                String strRequest = "<MRREQ>" +
                        "<REQTYPE>EPGR</REQTYPE>" +
                        "<MOBILENO>" + ResponseString.getMobno() + "</MOBILENO>" +
                        "<SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD>" +
                        "<TDT>" + todate + "</TDT>" +
                        "<FDT>" + frmdate + "</FDT>" +
                        "<ST>" + statusId + "</ST>" +
                        "</MRREQ>";

                // soapRequestdata wraps the XML for the GetEzbuzz_PGReport operation; the result
                // is posted as the raw body below.
                String envelope = soapRequestdata(strRequest,"GetEzbuzz_PGReport");

                AndroidNetworking.post("https://www.recharge-service.example/mRechargeWSA/OtherService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(envelope.getBytes())
                        .setPriority(Priority.HIGH)
                        .setTag("GetEzbuzz_PGReport")
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                // The dialog is closed first, so it goes away even if parsing
                                // fails below.
                                BasePage.closeProgressDialog();
                                JSONObject jsonObject = null;
                                try {
                                    // Only the text from the first '{' to the last '}' is parsed,
                                    // so a JSON body wrapped in a SOAP envelope still parses; if
                                    // no brace is found, substring throws, and the catch below
                                    // takes it as a parsing error.
                                    jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (jsonObject != null) {
                                    try {
                                        JSONObject jObj = jsonObject.getJSONObject("MRRESP");
                                        // STCODE 0 marks success; any other code means STMSG holds
                                        // an error text, which is shown as a toast instead.
                                        if (jObj.getInt("STCODE") == 0) { // FOR SUCESSFUL RESPONSE
                                            // Earlier results are cleared so rows from a previous
                                            // search do not mix with this one.
                                            if (hdfctrnArray.size() > 0)
                                                hdfctrnArray.clear();

                                            // STMSG can be a JSON array when there are several
                                            // rows or a single object for one row, so both shapes
                                            // are read into the same list with the same eleven
                                            // fields.
                                            if (jObj.get("STMSG") instanceof JSONArray) {
                                                JSONArray responseArray = jObj.getJSONArray("STMSG");

                                                for (int i = 0; i < responseArray.length(); i++) {

                                                    // getString throws when a key is missing, so one
                                                    // incomplete row sends the whole response to the
                                                    // parsing-error toast.
                                                    JSONObject responseObj = responseArray.getJSONObject(i);
                                                    EaseBuzzGese hdfcRt = new EaseBuzzGese();
                                                    hdfcRt.setTrnDate(responseObj.getString("TRNDATE"));
                                                    hdfcRt.setTrnNo(responseObj.getString("TRNNO"));
                                                    hdfcRt.setPmode(responseObj.getString("PMODE"));
                                                    hdfcRt.setPgtrnid(responseObj.getString("PTRNID"));
                                                    hdfcRt.setBtrnid(responseObj.getString("BTRNID"));
                                                    hdfcRt.setTrnchargeP(responseObj.getString("TCP"));
                                                    hdfcRt.setTrnchargeR(responseObj.getString("TCR"));
                                                    hdfcRt.setATrnChangeR(responseObj.getString("ACR"));
                                                    hdfcRt.setATrnChangeP(responseObj.getString("ACP"));
                                                    hdfcRt.setAmount(responseObj.getString("AMT"));
                                                    hdfcRt.setStatusText(responseObj.getString("STATUS"));
                                                    hdfctrnArray.add(hdfcRt);
                                                }
                                            }
                                            else
                                            {
                                                JSONObject responseObj = jObj.getJSONObject("STMSG");
                                                EaseBuzzGese hdfcRt = new EaseBuzzGese();
                                                hdfcRt.setTrnDate(responseObj.getString("TRNDATE"));
                                                hdfcRt.setTrnNo(responseObj.getString("TRNNO"));
                                                hdfcRt.setPmode(responseObj.getString("PMODE"));
                                                hdfcRt.setPgtrnid(responseObj.getString("PTRNID"));
                                                hdfcRt.setBtrnid(responseObj.getString("BTRNID"));
                                                hdfcRt.setTrnchargeP(responseObj.getString("TCP"));
                                                hdfcRt.setTrnchargeR(responseObj.getString("TCR"));
                                                hdfcRt.setATrnChangeR(responseObj.getString("ACR"));
                                                hdfcRt.setATrnChangeP(responseObj.getString("ACP"));
                                                hdfcRt.setAmount(responseObj.getString("AMT"));
                                                hdfcRt.setStatusText(responseObj.getString("STATUS"));
                                                hdfctrnArray.add(hdfcRt);
                                            }

                                            // An empty STMSG array leaves the list empty, so the
                                            // report list is hidden and no new screen is opened.
                                            if (hdfctrnArray.size() > 0) {
                                                Intent intent = new Intent(EaseBuzzReport.this, HdfcStatusReport.class);
                                                startActivity(intent);
                                            } else {
                                                rechargelist.setVisibility(View.GONE);
                                            }

                                        } else {   // IN CASE OF ERROR
                                            BasePage.toastValidationMessage(EaseBuzzReport.this, jObj.getString("STMSG"), R.drawable.error);
                                        }

                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        BasePage.closeProgressDialog();
                                        BasePage.toastValidationMessage(EaseBuzzReport.this, "Data Parsing Error", R.drawable.error);
                                    }
                                } else {
                                    BasePage.toastValidationMessage(EaseBuzzReport.this, "Data Parsing Error", R.drawable.error);
                                }
                                BasePage.closeProgressDialog();
                            }


                            @Override
                            public void onError(ANError anError) {
                                // A network failure only closes the progress dialog; no message is
                                // shown to the user.
                                BasePage.closeProgressDialog();

                            }


                        });


            }
        } catch (Exception ex) {
            BasePage.closeProgressDialog();
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed()
    {
        {
            Intent intent = new Intent(EaseBuzzReport.this, HomePage.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("backpage", "report");
            startActivity(intent);
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        }
    }
    @Override
    protected void onPause()
    {
        // Closing the dialog on pause keeps a progress dialog from staying up while this screen is
        // in the background with a request still pending.
        super.onPause();
        closeProgressDialog();
    }

}
