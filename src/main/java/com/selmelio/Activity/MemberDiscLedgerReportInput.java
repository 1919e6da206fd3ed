/*
 * Lets the user pick a from and to date and loads the member discount ledger for that range into a
 * RecyclerView. onCreate sets both dates to today and wires two date pickers, which update the
 * static day, month and year fields and the shown text. The submit handler validates the numeric
 * dates and then calls webServiceCalling. That method starts AsynctaskLedger with the displayed
 * date strings, and its callback shows either the list built from AsynctaskLedger.ledgerArray or a
 * not-found message. Back returns to HomePage with backpage set to report.
 */
package com.selmelio.Activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AsyncLib.AsynctaskLedger;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.LedgerGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.LedgerCallback;
import com.selmelio.BaseActivity;
import com.selmelio.R;
import com.selmelio.adapter.AdapterLedger;
import com.selmelio.adapter.AutoCompleteAdapter2;

import java.util.ArrayList;
import java.util.Calendar;

public class MemberDiscLedgerReportInput extends BaseActivity {
    String fromDate, toDate, currentdate;
    Button btn_ledgersubmit;
    LinearLayout layout_date;
    String backpage;
    ImageView imagefiltter;
    AutoCompleteTextView ledgerMmemberView;

    RecyclerView rechargeList;
    TextView trnnotfound;
    Calendar c;
    /**
     * These static fields are shared by every instance. onCreate resets them to today, and each
     * picker opens on their current value.
     */
    private static int fromyear, frommonth, fromday;

    private static int toyear, tomonth, today;
    private DatePickerDialog fromDatePickerDialog, toDatePickerDialog;

    /**
     * Because these views are static, they point at the views of the most recently created
     * instance.
     */
    static TextView dateFromEdit, dateToEdit;
    Boolean alertdialog = false;
    AutoCompleteAdapter2 adapter;
    static int i = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberledger);

        ImageView img_backarrow = findViewById(R.id.img_backarrow);
        img_backarrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });

        Intent mIntent = getIntent();
        backpage = mIntent.getStringExtra("backpage");
        dateFromEdit = findViewById(R.id.setTrnFromdate);
        dateToEdit = findViewById(R.id.setTrnTodate);
        btn_ledgersubmit = findViewById(R.id.btn_ledgerSubmit);
        rechargeList = findViewById(R.id.recyclerview);

        trnnotfound = findViewById(R.id.trnnotfound);

        c = Calendar.getInstance();
        fromyear = c.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so the third month reads as 2 and is stored as 3.
        frommonth = c.get(Calendar.MONTH) + 1;
        fromday = c.get(Calendar.DAY_OF_MONTH);

        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;
        // The date has no zero padding: the fifth day of the third month becomes "5/3/" followed
        // by the year.
        currentdate = String.valueOf(fromday) + "/" + String.valueOf(frommonth) + "/" + String.valueOf(fromyear);

        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);

        imagefiltter = findViewById(R.id.imagefiltter);
        layout_date = findViewById(R.id.layout_date);
        // The filter icon only reveals the date layout; a successful load hides it again.
        imagefiltter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                layout_date.setVisibility(View.VISIBLE);
            }
        });

        dateFromEdit.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The picker opens on the last chosen from date. The stored 1-based month is
                // turned back into the 0-based month that DatePickerDialog expects.
                fromDatePickerDialog = new DatePickerDialog(MemberDiscLedgerReportInput.this,
                        new DatePickerDialog.OnDateSetListener() {

                            public void onDateSet(DatePicker view, int year, int month, int day) {
                                fromday = day;
                                frommonth = month + 1;
                                fromyear = year;
                                // The picker returns a 0-based month, so it is stored plus one.
                                // The displayed text gains a trailing space, which fromDate later
                                // sends as is.
                                dateFromEdit.setText(String.valueOf(MemberDiscLedgerReportInput.fromday) + "/" + String.valueOf(MemberDiscLedgerReportInput.frommonth) + "/" + String.valueOf(MemberDiscLedgerReportInput.fromyear) + " ");
                            }
                        }, fromyear, frommonth - 1, fromday);
                fromDatePickerDialog.show();
            }
        });

        dateToEdit.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                toDatePickerDialog = new DatePickerDialog(MemberDiscLedgerReportInput.this,
                        new DatePickerDialog.OnDateSetListener() {

                            public void onDateSet(DatePicker view, int year, int month, int day) {
                                today = day;
                                tomonth = month + 1;
                                toyear = year;
                                // This uses the same trailing-space format as the from date, and
                                // that text is what toDate sends.
                                dateToEdit.setText(String.valueOf(MemberDiscLedgerReportInput.today) + "/" + String.valueOf(MemberDiscLedgerReportInput.tomonth) + "/" + String.valueOf(MemberDiscLedgerReportInput.toyear) + " ");
                            }
                        }, toyear, tomonth - 1, today);
                toDatePickerDialog.show();
            }
        });

        ledgerMmemberView = findViewById(R.id.autoCompleteTextView1);
        // The member search field is hidden on this screen.
        ledgerMmemberView.setVisibility(View.GONE);

        btn_ledgersubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Both fields are filled with today's date in onCreate, so these checks matter
                // only if the text is cleared some other way.
                if (dateFromEdit.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(MemberDiscLedgerReportInput.this, getResources().getString(R.string.plsenterdate), R.drawable.error);
                    return;
                }

                if (dateToEdit.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(MemberDiscLedgerReportInput.this, getResources().getString(R.string.plsenterdate), R.drawable.error);
                    return;
                }

                fromDate = dateFromEdit.getText().toString();
                toDate = dateToEdit.getText().toString();

                // The check uses the numeric fields, not the displayed strings; the strings in
                // fromDate and toDate are what gets sent to the server.
                boolean isValid = validateDate(MemberDiscLedgerReportInput.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate");
                // The request runs only when validateDate accepts the range; exceptions from
                // starting it are printed and not shown to the user.
                if (isValid) {
                    try {
                        webServiceCalling(MemberDiscLedgerReportInput.this);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    private void webServiceCalling(Context con) throws Exception {
        if (isInternetConnected(MemberDiscLedgerReportInput.this)) {
            // Besides the date strings and callback, the task gets an empty string, 0, and the
            // five column keys TRNDATE, PARTICULARS, CRAMT, DRAMT and BALANCE, and is started with
            // the GetMemberDiscLedger operation name.
            new AsynctaskLedger(MemberDiscLedgerReportInput.this, fromDate, toDate, new LedgerCallback() {
                public void run(ArrayList<LedgerGeSe> result) {
                    closeProgressDialog();
                    // A status code of "0" shows the list; any other code shows the not-found
                    // text.
                    if (ResponseString.getStcode().equals("0")) {
                        closeProgressDialog();
                        layout_date.setVisibility(View.GONE);
                        trnnotfound.setVisibility(View.GONE);
                        rechargeList.setVisibility(View.VISIBLE);

                        // The adapter reads the static AsynctaskLedger.ledgerArray, not the result
                        // list passed to this callback.
                        AdapterLedger adapter = new AdapterLedger(AsynctaskLedger.ledgerArray, MemberDiscLedgerReportInput.this);
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(MemberDiscLedgerReportInput.this);
                        rechargeList.setLayoutManager(mLayoutManager);
                        rechargeList.setItemAnimator(new DefaultItemAnimator());
                        rechargeList.setAdapter(adapter);

                    } else {
                        rechargeList.setVisibility(View.GONE);
                        trnnotfound.setVisibility(View.VISIBLE);
                    }
                }
            }, "", 0, "TRNDATE", "PARTICULARS", "CRAMT", "DRAMT", "BALANCE").onPreExecute("GetMemberDiscLedger");
        } else {
            BasePage.toastValidationMessage(MemberDiscLedgerReportInput.this, getResources().getString(R.string.checkinternet), R.drawable.error);
        }
    }

     @Override
    public void onBackPressed() {
        // This screen finishes before HomePage starts. The slide animation then plays for the move
        // back to the report section.
        finish();
        Intent mIntent = new Intent(MemberDiscLedgerReportInput.this, HomePage.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mIntent.putExtra("backpage", "report");

        startActivity(mIntent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onPause() {
        // Closing the dialog on pause keeps it from staying open while this screen is not in the
        // foreground.
        super.onPause();
        closeProgressDialog();
    }

}
