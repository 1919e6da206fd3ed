/*
 * Lets the user choose a from/to date range, and optionally a member from an autocomplete list,
 * then fetches a voucher report and shows it as a list, or shows a not-found message. onCreate
 * wires the date pickers, the member field and the submit button. The submit handler copies the
 * displayed dates into fromDate and toDate before either request path runs, so both paths read
 * those fields. When getDMR() is 2 the user is offered a choice of wallet; otherwise
 * GetVoucherReport posts an XML request with AndroidNetworking and parses the MRRESP reply into
 * mData. webServiceCalling, reached from selectCall, uses AsynctaskVoucher for the same report and
 * takes its status from ResponseString.
 */
package com.selmelio;

import android.app.DatePickerDialog;
import android.content.Context;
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

import com.norvalia.AsyncLib.AsynctaskVoucher;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AutocompletetextviewGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.VoucherGeSe;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.VoucherReportCallback;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.selmelio.Activity.HomePage;
import com.selmelio.CrashingReport.ExceptionHandler;
import com.selmelio.Interfaces.clearControl;
import com.selmelio.adapter.AdapterVoucherReport;
import com.selmelio.adapter.AutoCompleteAdapter2;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class VoucherReportsInput extends BaseActivity implements clearControl {

    Boolean alertdialog = false;
    String activity_name = null;
    AutoCompleteAdapter2 adapter;

    /**
     * Suggestions for the member field; onCreate replaces the empty list with the result of
     * GetList.
     */
    ArrayList<AutocompletetextviewGeSe> memberList = null;

    Calendar c;
    String currentdate;
    /**
     * The picked dates are kept as separate numbers with a 1-based month. They are static, so
     * every instance shares them, and onCreate resets them to the current day each time it runs.
     */
    private static int fromyear;
    private static int frommonth;
    private static int fromday;
    private static int toyear;
    private static int tomonth;
    private static int today;

    /**
     * Static so the picker callbacks and the submit handler all write and read the same two date
     * labels.
     */
    static TextView dateFromEdit, dateToEdit;
    Button btn_ledgersubmit;
    String selectedFirm, selectedMob, fromDate, toDate;
    /**
     * Stays empty until a suggestion is picked, and an empty MEMBERCODE element is sent in that
     * case.
     */
    String selectedMcode = "";
    static int index;
    AutoCompleteTextView ledgerMmemberView;
    ImageView imagefiltter;

    RecyclerView voucherList;
    TextView trnnotfound;

    LinearLayout layout_date;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    /**
     * Holds the parsed rows of the latest GetVoucherReport response; it is reused and cleared
     * before each fill so rows from an earlier submit are not appended to.
     */
    private ArrayList<VoucherGeSe> mData;
    private AdapterVoucherReport mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voucher_reportinput);

        findViewById(R.id.img_backarrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Wallet 1 is the default, and it is also the value used when no wallet choice is offered.
        selectedWallet = 1;
        memberList = new ArrayList<AutocompletetextviewGeSe>();
        mData = new ArrayList<VoucherGeSe>();
        Intent intent = getIntent();
        // Names the screen that opened this one; onBackPressed uses it to pick where back leads.
        activity_name = intent.getStringExtra("activity_name");

        dateFromEdit = (TextView) findViewById(R.id.setTrnFromdate);
        dateToEdit = (TextView) findViewById(R.id.setTrnTodate);

        voucherList = (RecyclerView) findViewById(R.id.recyclerview);
        trnnotfound = (TextView) findViewById(R.id.trnnotfound);
        btn_ledgersubmit = (Button) findViewById(R.id.btn_ledgerSubmit);
        ledgerMmemberView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
        imagefiltter = (ImageView) findViewById(R.id.imgfiltter);
        layout_date = (LinearLayout) findViewById(R.id.layout_voucherdate);

        // The date row can be hidden after a successful search; the filter icon shows it again for
        // a new range.
        imagefiltter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout_date.setVisibility(View.VISIBLE);
            }
        });

        c = Calendar.getInstance();

        fromyear = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so one is added to keep the stored month 1-based, matching
        // the text shown to the user.
        frommonth = c.get(Calendar.MONTH) + 1;
        fromday = c.get(Calendar.DAY_OF_MONTH);

        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;

        // Day and month get no leading zeros, so a single-digit day or month shows as one
        // character.
        currentdate = fromday + "/" + frommonth + "/" + fromyear;

        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);

        // Members whose type is at or above Constants.rtlevel get no member field, so
        // selectedMcode stays empty for them.
        if (Constants.membertype >= Constants.rtlevel) {
            ledgerMmemberView.setVisibility(View.GONE);
        } else {
            ledgerMmemberView.setVisibility(View.VISIBLE);
        }


        dateFromEdit.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                // The dialog opens on the stored from date; the month is turned back to the
                // picker's 0-based form, so a stored 3 opens the picker on month index 2.
                fromDatePickerDialog = new DatePickerDialog(VoucherReportsInput.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int day) {

                                // Store the selected value to Edit Text.
                                fromday = day;
                                // The picker reports a 0-based month, so index 2 is stored as 3.
                                frommonth = month + 1;
                                fromyear = year;


                                // The label text, trailing space included, is what the submit
                                // handler later copies into fromDate and sends.
                                dateFromEdit.setText(fromday + "/" + frommonth + "/" + fromyear + " ");

                            }
                        }, fromyear, frommonth - 1, fromday);

                fromDatePickerDialog.show();
            }
        });


        dateToEdit.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                // Same as the from picker, but reading and writing the to-date fields.
                toDatePickerDialog = new DatePickerDialog(VoucherReportsInput.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int day) {

                                // Store the selected value to Edit Text.
                                today = day;
                                // Converts the 0-based picker month to the 1-based value kept in
                                // tomonth.
                                tomonth = month + 1;
                                toyear = year;


                                dateToEdit.setText(today + "/" + tomonth + "/" + toyear + " ");

                            }
                        }, toyear, tomonth - 1, today);

                toDatePickerDialog.show();
            }
        });


        // The adapter is attached only when GetList returns a list.
        memberList = GetList(VoucherReportsInput.this, "");
        // Create the adapter and set it to the AutoCompleteTextView
        if (memberList != null) {
            adapter = new AutoCompleteAdapter2(this, R.layout.autocompletetextview_layout, memberList);
            // Suggestions appear only after three characters have been typed.
            ledgerMmemberView.setThreshold(3);
            ledgerMmemberView.setAdapter(adapter);


        }

        ledgerMmemberView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Checks that the adapter holds items before reading the row at position i.
                if (adapter.getCount() > 0) {
                    closeKeyboard(VoucherReportsInput.this);
                    AutocompletetextviewGeSe data = adapter.getItem(i);
                    selectedFirm = data.getAfirm();
                    selectedMob = data.getAmob();
                    // The member code picked here goes into the MEMBERCODE element of the next
                    // request.
                    selectedMcode = data.getAmcode();
                }

            }

            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        btn_ledgersubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Both labels are filled in onCreate, so these checks only stop a submit when a
                // label has been emptied.
                if (dateFromEdit.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(VoucherReportsInput.this, getResources().getString(R.string.plsenterdate), R.drawable.error);
                    return;
                }

                if (dateToEdit.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(VoucherReportsInput.this, getResources().getString(R.string.plsenterdate), R.drawable.error);
                    return;
                }

                // The request sends these label strings, while validateDate below checks the
                // separate numeric fields.
                fromDate = dateFromEdit.getText().toString();
                toDate = dateToEdit.getText().toString();

                // The request goes ahead only when validateDate accepts the numeric from/to pair
                // in its "validatebothFromToDate" mode.
                if (validateDate(VoucherReportsInput.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {
                    try {
                        // A DMR value of 2 offers a choice between the two wallet types; any other
                        // value requests the report straight away with wallet 1.
                        if (ResponseString.getDMR() == 2) {
                            CharSequence[] items = {"Regular Wallet", "AEPS Wallet"};
                            walletSelection(VoucherReportsInput.this, items);
                        } else {
                            selectedWallet = 1;
                            GetVoucherReport(VoucherReportsInput.this, selectedWallet);
                        }
                    } catch (Exception ex) {// Set the default uncaught exception handler.
                        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(VoucherReportsInput.this));
                    }
                }
            }
        });
    }

    /**
     * Requests the report through AsynctaskVoucher using the fromDate, toDate and selectedMcode
     * fields set by the submit handler, so it must run after a submit. The column names passed at
     * the end match the JSON keys that GetVoucherReport reads.
     */
    private void webServiceCalling(VoucherReportsInput voucherReportsInput, int walletType) throws Exception {
        if (isInternetConnected(voucherReportsInput)) {
            new AsynctaskVoucher(voucherReportsInput, fromDate, toDate, new VoucherReportCallback() {
                @Override
                public void run(ArrayList<VoucherGeSe> data) {
                    // Success is judged by the status code held in ResponseString, not by the size
                    // of the returned list.
                    if (ResponseString.getStcode().equals("0")) {
                        BasePage.closeProgressDialog();
                        layout_date.setVisibility(View.GONE);
                        voucherList.setVisibility(View.VISIBLE);
                        trnnotfound.setVisibility(View.GONE);
                        // A new adapter and layout manager are attached on every successful
                        // response, so the list shows only the rows just received.
                        AdapterVoucherReport adapter = new AdapterVoucherReport(data, VoucherReportsInput.this, VoucherReportsInput.this);
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(VoucherReportsInput.this);
                        voucherList.setLayoutManager(mLayoutManager);
                        voucherList.setItemAnimator(new DefaultItemAnimator());
                        voucherList.setAdapter(adapter);
                    } else {
                        voucherList.setVisibility(View.GONE);
                        trnnotfound.setVisibility(View.VISIBLE);
                    }
                    // Sets the wallet back to 1 after each response, so the next request starts
                    // from the default.
                    selectedWallet = 1;
                }
            }, selectedMcode, walletType, "VOUCHERNO", "MEMBERCODE", "FIRMNAME", "VOUCHERDATE", "REFNO", "AMOUNT", "REMARKS").onPreExecute("GetVoucherReport");
        } else {
            BasePage.toastValidationMessage(voucherReportsInput, getResources().getString(R.string.checkinternet), R.drawable.error);
        }
    }

    /**
     * Builds the VREP request from the stored credentials, member code, wallet type and date
     * strings, posts it, and fills mData from the reply. Network failures reach onError, and
     * parsing failures are caught inside onResponse; both close the progress dialog.
     */
    public void GetVoucherReport(Context context, int wallet_type) {
        try {
            if (!isInternetConnected(VoucherReportsInput.this)) {
                toastValidationMessage(VoucherReportsInput.this, getResources().getString(R.string.checkinternet), R.drawable.error);
            } else {
                // The progress dialog is shown only when the member field is empty; the response
                // handlers close it in either case.
                if (ledgerMmemberView.getText().toString().isEmpty()) {
                    showProgressDialog(VoucherReportsInput.this);
                }
                // The date elements carry the label text exactly as shown, in day/month/year form
                // without leading zeros.
                String soapRequestData = "<MRREQ>" + "<REQTYPE>VREP</REQTYPE>"
                        + "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><MEMBERCODE>" + selectedMcode + "</MEMBERCODE><WT>" + wallet_type + "</WT>" + "<FDT>" + fromDate + "</FDT>" + "<TDT>" + toDate + "</TDT>" + "</MRREQ>";
                String req_tag = "GetVoucherReport";
                String url = "https://www.payservice.example/mRechargeWSA/Service.asmx";
                // The inner request and the tag are handed to soapRequestdata, and the text it
                // returns becomes the posted body.
                String soapRequestXML = soapRequestdata(soapRequestData, req_tag);

                // The body is sent as raw bytes with the SOAP XML content type. The tag lets
                // AndroidNetworking identify this request, and the reply arrives as a string in
                // the listener below.
                AndroidNetworking.post(url)
                        .setContentType("application/soap+xml")
                        .addByteBody(soapRequestXML.getBytes())
                        .setPriority(Priority.HIGH)
                        .setTag(req_tag)
                        .build()
                        .getAsString(new StringRequestListener() {
                                         @Override
                                         public void onResponse(String response) {
                                             BasePage.closeProgressDialog();
                                             // A null result means the reply could not be read as
                                             // JSON, and the else branch then shows a parsing
                                             // error.
                                             JSONObject jobj = BasePage.GetJSON(response);
                                             if (jobj != null) {
                                                 try {
                                                     JSONObject json = jobj.getJSONObject("MRRESP");
                                                     // STCODE is read as a number and turned into text,
                                                     // so a numeric 0 compares equal to "0".
                                                     String stcode = json.getInt("STCODE") + "";
                                                     if (stcode.equals("0")) {

                                                         if (mData.size() > 0) {
                                                             mData.clear();
                                                         }

                                                         // STMSG arrives as an array when it holds several
                                                         // vouchers and as a single object when it holds one,
                                                         // so both shapes are read into mData with the same
                                                         // seven keys.
                                                         if (json.get("STMSG") instanceof JSONArray) {
                                                             JSONArray jarr = json.getJSONArray("STMSG");

                                                             for (int i = 0; i < jarr.length(); i++) {
                                                                 // json is overwritten with each row; this is safe
                                                                 // because the status code has already been read from
                                                                 // it.
                                                                 json = jarr.getJSONObject(i);
                                                                 VoucherGeSe voucher = new VoucherGeSe();
                                                                 voucher.setVoucheNo(json.getString("VOUCHERNO"));
                                                                 voucher.setmcode(json.getString("MEMBERCODE"));
                                                                 voucher.setFirmName(json.getString("FIRMNAME"));
                                                                 voucher.setVoucherDate(json.getString("VOUCHERDATE"));
                                                                 voucher.setRefno(json.getString("REFNO"));
                                                                 voucher.setAmount(json.getString("AMOUNT"));
                                                                 voucher.setRemarks(json.getString("REMARKS"));
                                                                 mData.add(voucher);
                                                             }
                                                         } else {
                                                             json = json.getJSONObject("STMSG");
                                                             VoucherGeSe voucher = new VoucherGeSe();
                                                             voucher.setVoucheNo(json.getString("VOUCHERNO"));
                                                             voucher.setmcode(json.getString("MEMBERCODE"));
                                                             voucher.setFirmName(json.getString("FIRMNAME"));
                                                             voucher.setVoucherDate(json.getString("VOUCHERDATE"));
                                                             voucher.setRefno(json.getString("REFNO"));
                                                             voucher.setAmount(json.getString("AMOUNT"));
                                                             voucher.setRemarks(json.getString("REMARKS"));
                                                             mData.add(voucher);
                                                         }
                                                         // An empty mData after parsing is shown with the
                                                         // same not-found view as a failed search.
                                                         if (mData.size() > 0) {
                                                             BasePage.closeProgressDialog();
                                                             // Hiding the date row after a success leaves room
                                                             // for the list; the filter icon brings it back.
                                                             layout_date.setVisibility(View.GONE);
                                                             trnnotfound.setVisibility(View.GONE);
                                                             voucherList.setVisibility(View.VISIBLE);
                                                             mAdapter = new AdapterVoucherReport(mData, VoucherReportsInput.this, VoucherReportsInput.this);
                                                             RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(VoucherReportsInput.this);
                                                             voucherList.setLayoutManager(mLayoutManager);
                                                             voucherList.setItemAnimator(new DefaultItemAnimator());
                                                             voucherList.setAdapter(mAdapter);
                                                         } else {
                                                             BasePage.closeProgressDialog();
                                                             voucherList.setVisibility(View.GONE);
                                                             trnnotfound.setVisibility(View.VISIBLE);
                                                         }
                                                     } else {
                                                         BasePage.closeProgressDialog();
                                                         // On a non-zero status, STMSG holds the server's
                                                         // message text, which is shown to the user as is.
                                                         BasePage.toastValidationMessage(VoucherReportsInput.this, json.getString("STMSG"), R.drawable.error);
                                                         // Only this message, compared ignoring case, hides
                                                         // the list and empties mData; other messages leave
                                                         // the current list on screen.
                                                         if (json.getString("STMSG").equalsIgnoreCase("Voucher Not Found")) {
                                                             voucherList.setVisibility(View.GONE);
                                                             trnnotfound.setVisibility(View.VISIBLE);
                                                             if (mData.size() > 0) {
                                                                 mData.clear();
                                                             }
                                                         }
                                                     }
                                                 } catch (Exception e) {
                                                     // A missing key or wrong type in a row ends parsing
                                                     // here, and rows added before the failure stay in
                                                     // mData without being shown.
                                                     e.printStackTrace();
                                                     BasePage.closeProgressDialog();
                                                 }
                                             } else {
                                                 BasePage.closeProgressDialog();
                                                 BasePage.toastValidationMessage(VoucherReportsInput.this, "Data Parsing Error", R.drawable.error);
                                             }
                                             BasePage.closeProgressDialog();

                                         }

                                         @Override
                                         public void onError(ANError error) {
                                             // On a network error only the dialog is closed; the
                                             // list and not-found views keep their earlier state.
                                             BasePage.closeProgressDialog();
                                         }
                                     }
                        );
            }
        } catch (Exception ex) {
            closeProgressDialog();
            ex.printStackTrace();
        }
    }

    /**
     * Required by clearControl; this screen has nothing to reset.
     */
    @Override
    public void onClearControl() {
    }

    @Override
    public void onBackPressed() {
        // Back behaviour depends on the name passed in by the caller. "Homepage" and "report" both
        // reopen HomePage with CLEAR_TOP but different backpage extras, while "VoucherEntry"
        // reopens VoucherEntry. Any other value does nothing, since super.onBackPressed is not
        // called.
        if (activity_name.equals("Homepage")) {
            finish();
            Intent intent = new Intent(this, HomePage.class);
            intent.putExtra("backpage", "home");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        } else if (activity_name.equals("VoucherEntry")) {
            finish();
            Intent intent = new Intent(this, VoucherEntry.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        } else if (activity_name.equals("report")) {
            // In this branch the new screen is started before finish, unlike the two branches
            // above; each of the three plays the same slide animation.
            Intent intent = new Intent(this, HomePage.class);
            intent.putExtra("backpage", "report");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the progress dialog when the screen leaves the foreground, so it is not left
        // showing over another screen.
        closeProgressDialog();
    }

    @Override
    public void selectCall(int select_wt) {
        try {
            webServiceCalling(VoucherReportsInput.this, selectedWallet);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
