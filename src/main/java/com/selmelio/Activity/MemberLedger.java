/*
 * Shows a member's ledger for a chosen date range. onCreate wires the screen: a filter icon
 * reveals the date row, two text fields open date pickers that write day, month and year into
 * static fields, and an autocomplete field sets the member code when a suggestion is picked. The
 * submit button checks those inputs in turn, then either asks for a wallet or calls
 * webServiceCalling at once. That method starts AsynctaskLedger, whose callback fills the
 * RecyclerView or shows the no-record text, and resets the inherited selectedWallet to 1 each time
 * it runs.
 */
package com.selmelio.Activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.norvalia.BeansLib.AutocompletetextviewGeSe;
import com.norvalia.BeansLib.LedgerGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.LedgerCallback;
import com.selmelio.BaseActivity;
import com.selmelio.Interfaces.clearControl;
import com.selmelio.R;
import com.selmelio.adapter.AdapterLedger;
import com.selmelio.adapter.AutoCompleteAdapter2;

import java.util.ArrayList;
import java.util.Calendar;

public class MemberLedger extends BaseActivity implements clearControl {

    TextView trnnotfound,tv_pagename;
    ImageView imagefiltter;
    LinearLayout layout_date;
    RecyclerView recyclerview;
    Boolean alertdialog = false;
    /**
     * Date parts kept as numbers for validateDate and for reopening the pickers, with 1-based
     * months. They are static, so every instance shares them, and onCreate resets them to today.
     */
    private static int tomonth = 0, today = 0, toyear = 0;
    private static int fromyear=0, frommonth=0, fromday=0;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    static int i;
    /**
     * Static like the date parts, so they refer to the views of the most recently created
     * instance.
     */
    static TextView dateFromEdit, dateToEdit;
    Calendar c;
    String  currentdate,selectedFirm,fromDate,toDate,selectedMob;
    Button btn_ledgersubmit;
    AutoCompleteTextView ledgerMmemberView;
    ArrayList<AutocompletetextviewGeSe> memberList = null;
    /**
     * Empty until a suggestion is picked; submit will not go on while it is empty.
     */
    String selectedMcode = "";
    AutoCompleteAdapter2 adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberledger);

        recyclerview = findViewById(R.id.recyclerview);
        trnnotfound = findViewById(R.id.trnnotfound);
        tv_pagename = findViewById(R.id.tv_pagename);
        tv_pagename.setText(getResources().getString(R.string.lbl_memberledger));

        ImageView img_backarrow = findViewById(R.id.img_backarrow);
        img_backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        imagefiltter = findViewById(R.id.imagefiltter);
        layout_date = findViewById(R.id.layout_date);
        imagefiltter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout_date.setVisibility(View.VISIBLE);
            }
        });

        // selectedWallet is inherited from BaseActivity; wallet 1 is the default, set again before
        // a single-wallet request and after each response.
        selectedWallet = 1;
        memberList = new ArrayList<>();
        dateFromEdit = findViewById(R.id.setTrnFromdate);
        dateToEdit = findViewById(R.id.setTrnTodate);
        btn_ledgersubmit = findViewById(R.id.btn_ledgerSubmit);

        //Instantiates a new Calendar instance
        c = Calendar.getInstance();

        fromyear = c.get(Calendar.YEAR);
        frommonth = c.get(Calendar.MONTH);
        // Calendar.MONTH is 0-based, so January gives 0 and frommonth becomes 1; the pickers
        // subtract the 1 again when they open.
        frommonth = frommonth + 1;
        fromday = c.get(Calendar.DAY_OF_MONTH);

        // Both ends of the range start on today, so submitting without picking dates asks for a
        // single day.
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;

        currentdate = fromday + "/" + frommonth+ "/" + fromyear;
        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);

        dateFromEdit.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View arg0) {

                fromDatePickerDialog = new DatePickerDialog(MemberLedger.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        fromday = dayOfMonth;
                        // DatePicker months are 0-based as well; the +1 keeps the static fields in
                        // the same 1-based form set in onCreate.
                        frommonth = monthOfYear + 1;
                        fromyear = year;

                        // Text from a picker ends with a space, unlike the text set in onCreate;
                        // submit sends the field text as it stands.
                        dateFromEdit.setText(fromday + "/" + frommonth + "/" + fromyear+" ");
                    }
                }, fromyear, (frommonth - 1), fromday);
                fromDatePickerDialog.show();
            }
        });

        dateToEdit.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View arg0) {

                toDatePickerDialog = new DatePickerDialog(MemberLedger.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        today = dayOfMonth;
                        tomonth = monthOfYear + 1;
                        toyear = year;

                        dateToEdit.setText(today + "/" + tomonth + "/" + toyear+" ");
                    }
                }, toyear, tomonth - 1, today);
                toDatePickerDialog.show();
            }
        });

        // call on autocomplete
        ledgerMmemberView = findViewById(R.id.autoCompleteTextView1);
        ledgerMmemberView.requestFocus();
        // If GetList returns null the field gets no adapter and offers no suggestions, so
        // selectedMcode stays empty and submit rejects the firm.
        memberList = GetList(MemberLedger.this, "");
        if (memberList != null) {
            adapter = new AutoCompleteAdapter2(MemberLedger.this, R.layout.autocompletetextview_layout, memberList);
            // Suggestions appear only once three characters are typed.
            ledgerMmemberView.setThreshold(3);
            ledgerMmemberView.setAdapter(adapter);
        }

        ledgerMmemberView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int pos, long id) {
                // The member code is set only by picking a suggestion, which puts its firm name in
                // the field; submit rejects a firm name typed by hand or edited after the pick.
                if (adapter.getCount() > 0) {
                    closeKeyboard(MemberLedger.this);
                    AutocompletetextviewGeSe selItem = adapter.getItem(pos);
                    selectedFirm = selItem.getAfirm();
                    selectedMob = selItem.getAmob();
                    selectedMcode = selItem.getAmcode();
                }
            }
        });

        btn_ledgersubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Checks run in this order and stop at the first failure, each with its own
                // message; only the two firm checks move focus back to the field.
                if (ledgerMmemberView.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(MemberLedger.this, getResources().getString(R.string.plsenterfirm), R.drawable.error);
                    ledgerMmemberView.requestFocus();
                } else if (dateFromEdit.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(MemberLedger.this, getResources().getString(R.string.plsenterdate), R.drawable.error);
                } else if (dateToEdit.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(MemberLedger.this, getResources().getString(R.string.plsenterdate), R.drawable.error);
                } else if (selectedMcode.isEmpty() || !ledgerMmemberView.getText().toString().equals(selectedFirm)) {
                    BasePage.toastValidationMessage(MemberLedger.this, "Firm name is not Valid", R.drawable.error);
                    ledgerMmemberView.requestFocus();
                } else {

                    // The request gets the displayed text of each date, while validateDate gets
                    // the numeric fields.
                    fromDate = dateFromEdit.getText().toString();
                    toDate = dateToEdit.getText().toString();

                    Boolean validdate = validateDate(
                            MemberLedger.this, frommonth,
                            fromyear, fromday, tomonth, toyear, today,
                            "validatebothFromToDate");
                    if (validdate) {
                        try {
                            // When getDMR returns 2 the user chooses between two wallets through
                            // walletSelection and nothing is sent from here; any other value sends
                            // the request for wallet 1 at once.
                            if (ResponseString.getDMR() == 2) {
                                final CharSequence[] items = {"Regular Wallet", "DMR Wallet"};
                                walletSelection(MemberLedger.this, items);
                            } else {
                                selectedWallet = 1;
                                webServiceCalling(MemberLedger.this, selectedWallet);
                            }
                        } catch (Exception ex) {
                            // A failure while setting up the request is only printed, and the
                            // screen stays as it was.
                            ex.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    private void webServiceCalling(MemberLedger memLed, int wallet) throws Exception {
        // Without a connection only a toast is shown and no task is created.
        if (isInternetConnected(MemberLedger.this)) {
            // The member code and wallet go in with the range, followed by five column names for
            // the ledger rows.
            AsynctaskLedger myTask = new AsynctaskLedger(MemberLedger.this, fromDate, toDate, new LedgerCallback() {
                @Override
                public void run(ArrayList<LedgerGeSe> ledgerBeanArrayList) {
                    // Success is read from ResponseString's status code rather than from the
                    // callback's list; "0" is the success path.
                    if (ResponseString.getStcode().equals("0")) {
                        selectedWallet = 1;
                        BasePage.closeProgressDialog();
                        // Hiding the date row after a result leaves the filter icon as the way to
                        // change the range.
                        layout_date.setVisibility(View.GONE);
                        trnnotfound.setVisibility(View.GONE);
                        recyclerview.setVisibility(View.VISIBLE);

                        // Rows come from the static AsynctaskLedger.ledgerArray, not from the
                        // ledgerBeanArrayList passed to the callback.
                        AdapterLedger adapter = new AdapterLedger(AsynctaskLedger.ledgerArray, MemberLedger.this);

                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(MemberLedger.this);
                        recyclerview.setLayoutManager(layoutManager);
                        recyclerview.setItemAnimator(new DefaultItemAnimator());
                        recyclerview.setAdapter(adapter);

                    } else {
                        recyclerview.setVisibility(View.GONE);
                        trnnotfound.setVisibility(View.VISIBLE);
                    }
                    // Runs on both branches, so the next request starts from wallet 1 unless a
                    // wallet is chosen again.
                    selectedWallet = 1;
                }
            }, selectedMcode, wallet, "TRNDATE", "PARTICULARS", "CRAMT", "DRAMT", "BALANCE");
            // This is the only call made on the task, with GetMemberLedger as its argument.
            myTask.onPreExecute("GetMemberLedger");

        } else {
            BasePage.toastValidationMessage(MemberLedger.this, getResources().getString(R.string.checkinternet), R.drawable.error);
        }
    }

    @Override
    public void onBackPressed() {
        // Back always returns to HomePage rather than the previous screen; CLEAR_TOP clears
        // activities above an existing HomePage, and backpage=report is passed along to it.
        finish();
        Intent homePageIndent = new Intent(this, HomePage.class);
        homePageIndent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        homePageIndent.putExtra("backpage", "report");
        startActivity(homePageIndent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closing here keeps a progress dialog from staying up while the activity is paused.
        closeProgressDialog();
    }

    @Override
    public void selectCall(int position) {
        try {
            // Ignores position and sends the request for whatever selectedWallet holds, so that
            // value must be set before this is called.
            webServiceCalling(this, selectedWallet);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClearControl() {

    }
}
