/*
 * Collects a date range, a status and a utility service from the user, then fetches the matching
 * offline transaction report and lists the rows in a RecyclerView. onCreate fills the status
 * spinner from two paired string arrays and the service spinner from getUtilityServices, sets both
 * date labels to today, and attaches date pickers that write the chosen day, month and year into
 * static fields. The show button checks the inputs and maps the chosen spinner entries to ids. It
 * then checks the range with validateDate and, when online, starts AsyncOfflineReport, whose
 * callback shows either the list or the not-found text.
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

import com.norvalia.AsyncLib.AsyncOfflineReport;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.OfflineReportGeSe;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.offlinerptCallback;
import com.selmelio.AdapterUtilityReport;
import com.selmelio.BaseActivity;
import com.selmelio.R;
import com.selmelio.adapter.SpinnerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

public class UtilityReport extends BaseActivity {

    /**
     * Maps each status display name to its id, so the spinner's selected text can be turned back
     * into the id sent with the request; a repeated display name keeps only the last id.
     */
    HashMap<String, String> detailStatus;
    private ArrayList<OperatorListGeSe> oprArray = null;
    Spinner spinnerStatus, spinnerOperator;
    ImageView imagefiltter;
    /**
     * Request parameters, filled from the form only when the show button passes its checks.
     */
    String frmdate, todate, opertorID, stusId;
    Button btnshow;
    RecyclerView rechargeList;
    /**
     * Calendar-style date parts with months counted from 1; the date labels and validateDate read
     * these rather than parsing the label text. Being static, they are shared by every instance
     * and are reset to today on each onCreate.
     */
    static int today, tomonth, toyear;
    static int fromyear, frommonth, fromday;
    TextView trnnotfound;
    String currentdate;
    LinearLayout layout_date;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    Calendar calendar;
    static TextView dateFromEdit, dateToEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.utilityreportinput);

        getSupportActionBar();
        ImageView mActionBarBackBtn = findViewById(R.id.img_backarrow);

        mActionBarBackBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnshow = findViewById(R.id.btnshow);
        rechargeList = findViewById(R.id.listTrnReport);
        trnnotfound = findViewById(R.id.trnnotfound);
        oprArray = new ArrayList<OperatorListGeSe>();

        detailStatus = new HashMap<>();

        dateFromEdit = findViewById(R.id.setTrnFromdate);
        dateToEdit = findViewById(R.id.setTrnTodate);
        spinnerStatus = findViewById(R.id.trn_status);
        spinnerOperator = findViewById(R.id.trn_operator);

        imagefiltter = findViewById(R.id.imagefiltter);
        layout_date = findViewById(R.id.layout_date);

        imagefiltter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                layout_date.setVisibility(View.VISIBLE);
            }
        });

        // The two arrays are paired by index, so the id array must be at least as long as the name
        // array or the loop below throws.
        String[] statName = getResources().getStringArray(R.array.statusOptionname);
        String[] statValue = getResources().getStringArray(R.array.statusnameID);

        ArrayList<String> statusName = new ArrayList<>(Arrays.asList(statName));
        for (int i = 0; i < statName.length; i++) {
            detailStatus.put(statName[i], statValue[i]);
        }

        SpinnerAdapter statusAdapter = new SpinnerAdapter(UtilityReport.this, R.layout.listview_raw, R.id.desc, statusName);
        spinnerStatus.setAdapter(statusAdapter);

        try {

            // The service spinner's positions line up with oprArray indexes because the names are
            // copied in list order; the show button relies on this to look up the service id. A
            // null or failing result is caught below, leaving the spinner empty.
            oprArray = getUtilityServices(UtilityReport.this,true);

            String serviceArray[] = new String[oprArray.size()];
            for (int i = 0; i < oprArray.size(); i++) {
                OperatorListGeSe operatorListGeSe = oprArray.get(i);
                serviceArray[i] = operatorListGeSe.getServiceName();
            }

            ArrayList<String> serviceName = new ArrayList<>(Arrays.asList(serviceArray));

            SpinnerAdapter serviceAdapter = new SpinnerAdapter(UtilityReport.this, R.layout.listview_raw, R.id.desc, serviceName);
            spinnerOperator.setAdapter(serviceAdapter);
        } catch (final IndexOutOfBoundsException | NullPointerException e) {
            e.printStackTrace();
            toastValidationMessage(UtilityReport.this, getResources().getString(R.string.error_occured), R.drawable.error);
        }
        calendar = Calendar.getInstance();
        fromyear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so a stored value of 2 becomes 3 here and in the label;
        // the pickers subtract 1 again before opening.
        frommonth = calendar.get(Calendar.MONTH) + 1;
        fromday = calendar.get(Calendar.DAY_OF_MONTH);
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;
        // Label in day/month/year order, for example 7/3 for the seventh of the third month,
        // followed by the year.
        currentdate = fromday + "/" + frommonth + "/" + fromyear;

        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);

        dateFromEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on the last chosen from-date and hands back a zero-based month,
                // which is shifted to 1-based before it is stored and shown.
                fromDatePickerDialog = new DatePickerDialog(UtilityReport.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                        fromyear = year;
                        frommonth = month + 1;
                        fromday = dayOfMonth;

                        dateFromEdit.setText(fromday + "/" + frommonth + "/" + fromyear + " ");

                    }
                }, fromyear, frommonth - 1, fromday);
                fromDatePickerDialog.show();
            }
        });

        dateToEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the from picker, but writes the to-date fields, so the two ends of the
                // range are chosen independently.
                toDatePickerDialog = new DatePickerDialog(UtilityReport.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                        today = dayOfMonth;
                        tomonth = month + 1;
                        toyear = year;

                        dateToEdit.setText(today + "/" + tomonth + "/" + toyear + " ");

                    }
                }, toyear, tomonth - 1, today);
                toDatePickerDialog.show();
            }
        });

        btnshow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Checks run in order and only the first failure is reported, with focus moved to
                // that field.
                if (dateFromEdit.getText().toString().length() == 0) {
                    toastValidationMessage(UtilityReport.this, getResources().getString(R.string.selectdate), R.drawable.error);
                    dateFromEdit.requestFocus();
                } else if (dateToEdit.getText().toString().length() == 0) {
                    toastValidationMessage(UtilityReport.this, getResources().getString(R.string.selectdate), R.drawable.error);
                    dateToEdit.requestFocus();
                } else if (spinnerStatus.getSelectedItemPosition() < 0) {
                    toastValidationMessage(UtilityReport.this, getResources().getString(R.string.plsselectstatusoption), R.drawable.error);
                    spinnerStatus.requestFocus();
                } else if (spinnerOperator.getSelectedItemPosition() < 0) {
                    toastValidationMessage(UtilityReport.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
                    spinnerOperator.requestFocus();
                } else {

                    // The status id comes from the displayed text through detailStatus; if the
                    // text has no entry the id is null.
                    String statusName = spinnerStatus.getSelectedItem().toString();
                    stusId = detailStatus.get(statusName);
                    opertorID = oprArray.get(spinnerOperator.getSelectedItemPosition()).getServiceId();
                    frmdate = dateFromEdit.getText().toString();
                    todate = dateToEdit.getText().toString();

                    // The request is sent only when validateDate accepts both dates as a range,
                    // using the numeric fields rather than the label text.
                    if (validateDate(UtilityReport.this,frommonth,fromyear,fromday,
                            tomonth,toyear,today,"validatebothFromToDate")) {
                        try {
                            if (isInternetConnected(UtilityReport.this)) {
                                // The request is started by calling onPreExecute with
                                // "GetOfflineTransactionReport"; the callback then runs with the
                                // result.
                                new AsyncOfflineReport(UtilityReport.this, new offlinerptCallback() {
                                    @Override
                                    public void run(ArrayList<OfflineReportGeSe> tranrptArray) {
                                        // A status code of "0" selects the success branch; any
                                        // other code hides the list and shows the not-found text.
                                        if (ResponseString.getStcode().equals("0")) {
                                            closeProgressDialog();
                                            layout_date.setVisibility(View.GONE);
                                            rechargeList.setVisibility(View.VISIBLE);
                                            trnnotfound.setVisibility(View.GONE);
                                            // Rows come from the static
                                            // AsyncOfflineReport.trnreportArray, and a new adapter
                                            // and layout manager are attached on each successful
                                            // search.
                                            AdapterUtilityReport adapterRPRT = new AdapterUtilityReport(UtilityReport.this, AsyncOfflineReport.trnreportArray, R.layout.offline_report_row);
                                            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(UtilityReport.this);
                                            rechargeList.setLayoutManager(mLayoutManager);
                                            rechargeList.setItemAnimator(new DefaultItemAnimator());
                                            rechargeList.setAdapter(adapterRPRT);

                                        } else {
                                            rechargeList.setVisibility(View.GONE);
                                            trnnotfound.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }, frmdate, todate, opertorID, stusId).onPreExecute("GetOfflineTransactionReport");
                            } else {
                                toastValidationMessage(UtilityReport.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }

            }
        });
    }

    /**
     * Does not call super; instead it opens HomePage with FLAG_ACTIVITY_CLEAR_TOP, so an existing
     * HomePage in the task is brought forward and the activities above it are finished.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(UtilityReport.this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Tells HomePage which screen the user came back from.
        intent.putExtra("backpage", "report");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    /**
     * Closes any open progress dialog so it does not stay up once the screen leaves the
     * foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        closeProgressDialog();
    }
}
