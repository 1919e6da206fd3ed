/*
 * Shows a report of received top-ups, filtered by a date range and a status. onCreate wires the
 * views, sets both dates to today and lets two date pickers update the static day, month and year
 * fields and their labels. The report button maps the spinner choice to a status code and checks
 * the numeric dates with the inherited validateDate. If online, it starts
 * AsynctaskTopupReceiveList, whose callback either fills the RecyclerView from
 * AsynctaskTopupReceiveList.listArray or shows the not-found text. Back returns to HomePage.
 */
package com.selmelio.Activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AsyncLib.AsynctaskTopupReceiveList;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TopupReceiveListGeSe;
import com.norvalia.InterfaceLib.TopupReceiveCallback;
import com.selmelio.BaseActivity;
import com.selmelio.R;
import com.selmelio.adapter.AdapterTopupReceiveList;

import java.util.ArrayList;
import java.util.Calendar;

public class TopupReceiveList extends BaseActivity {

	    Calendar cal;
	    TextView dateFromEdit;
	    TextView dateToEdit;
	    static int i;
	    /**
	     * These date parts are static, so every instance of this activity shares them. They hold
	     * 1-based months, and onCreate resets them to today each time it runs.
	     */
	    private static int fromyear;
	    private static int tomonth;
	    private static int fromday;
	    private static int frommonth;
	    private static int toyear;
	    private static int today;
	    String fromDate, toDate;
	    String currentdate;
	    ImageView imagefiltter;
	    TextView trnnotfound;
	    Spinner sp_status;

	    private DatePickerDialog fromDatePickerDialog;
	    private DatePickerDialog toDatePickerDialog;
	    Boolean alertdialog = false;
	    String backpage;
	    RecyclerView listTopupReceiveReport;
	    private static AdapterTopupReceiveList ExpAdapter;
	    ArrayList<TopupReceiveListGeSe> ledger;
	    AutoCompleteTextView memberView;
	    LinearLayout layout_topupreceve;

	    /**
	     * The order here fixes the spinner positions that the switch in the report button handler
	     * maps to status codes.
	     */
	    String[] mtStatus = { "All Status", "Accepted", "Rejected", "Pending"};
	    Button btn_toprcvreport;

	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);

	        setContentView(R.layout.topupreceivelist);
	        ImageView img_backarrow = findViewById(R.id.img_backarrow);
	        img_backarrow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
	        sp_status = (Spinner) findViewById(R.id.trStatus);
	        memberView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView2);
	        // The member search box is hidden on this screen and is not read by any handler here.
	        memberView.setVisibility(View.GONE);

	        btn_toprcvreport = (Button) findViewById(R.id.btntopuprec);
	        dateFromEdit = (TextView) findViewById(R.id.setTrnFromdate);
	        dateToEdit = (TextView) findViewById(R.id.setTrnTodate);
	        listTopupReceiveReport = (RecyclerView) findViewById(R.id.listTopupReceiveReport);
	        trnnotfound = (TextView) findViewById(R.id.trnnotfound);
	        imagefiltter = (ImageView) findViewById(R.id.imagefiltter);
	        layout_topupreceve = (LinearLayout)findViewById(R.id.layout_topupreceve);

	        imagefiltter.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {

	                // Only the filter icon shows the filter panel, and only a search that returns
	                // code "0" hides it again.
	                layout_topupreceve.setVisibility(View.VISIBLE);
	            }
	        });


	        cal = Calendar.getInstance();
	        fromyear = cal.get(Calendar.YEAR);
	        // Calendar.MONTH is zero-based, so the +1 gives 1 to 12 for labels and validation. For
	        // example, MONTH 2 is stored as 3, and the pickers subtract 1 again when they open.
	        frommonth = cal.get(Calendar.MONTH) + 1;
	        fromday = cal.get(Calendar.DAY_OF_MONTH);
	        toyear = fromyear;
	        tomonth = frommonth;
	        today = fromday;

	        // The label is day/month/year with no zero padding. Day 5 of month 3 gives "5/3/"
	        // followed by the year.
	        currentdate = fromday + "/" + frommonth + "/" + fromyear;
	        dateFromEdit.setText(currentdate);
	        dateToEdit.setText(currentdate);

	        ArrayAdapter adapterst = new ArrayAdapter(this, R.layout.listview_raw, mtStatus);
	        sp_status.setAdapter(adapterst);

	        dateFromEdit.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                fromDatePickerDialog = new DatePickerDialog(TopupReceiveList.this, new DatePickerDialog.OnDateSetListener() {

	                    @Override
	                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
	                        fromday = dayOfMonth;
	                        frommonth = monthOfYear + 1;
	                        fromyear = year;
	                        // This label gets a trailing space that the initial label does not
	                        // have. The label text, trailing space included, is what the report
	                        // button later sends as fromDate.
	                        dateFromEdit.setText(fromday + "/" + frommonth + "/" + fromyear + " ");
	                    }
	                }, fromyear, frommonth - 1, fromday);
	                fromDatePickerDialog.show();
	            }
	        });

	        dateToEdit.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                toDatePickerDialog = new DatePickerDialog(TopupReceiveList.this, new DatePickerDialog.OnDateSetListener() {

	                    @Override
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

	        btn_toprcvreport.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                // The dates sent with the request come from the label text. The numeric static
	                // fields are what validateDate checks.
	                fromDate = dateFromEdit.getText().toString();
	                toDate = dateToEdit.getText().toString();

	                // Spinner position to the status code sent with the request; "All Status" stays -1
	                int iStatus = -1;
	                // Position 0 ("All Status") matches no case, so -1 is sent. As an example,
	                // choosing "Rejected" at position 2 sends 9, and "Pending" at position 3 sends
	                // 0.
	                switch (sp_status.getSelectedItemPosition()) {
	                    case 1:
	                    	iStatus = 1;
	                        break;
	                    case 2:
	                    	iStatus = 9;
	                        break;
	                    case 3:
	                    	iStatus =  0;
	                        break;
	                    
	                   
	                }
	                // Nothing below runs unless validateDate accepts the from and to parts
	                // together, the last argument naming the check to apply.
	                if (validateDate(TopupReceiveList.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {
	                    try {
	                        if (BasePage.isInternetConnected(TopupReceiveList.this)) {
	                            // The task takes the date range, the status code and a fixed list
	                            // of column names. It is started by calling onPreExecute with the
	                            // request name.
	                            new AsynctaskTopupReceiveList(TopupReceiveList.this, new TopupReceiveCallback() {
	                                @Override
	                                public void run(ArrayList<TopupReceiveListGeSe> res) {
	                                    // Success is decided by the static ResponseString status
	                                    // code, and the adapter is built from the static
	                                    // AsynctaskTopupReceiveList.listArray.
	                                    if (ResponseString.getStcode().equals("0")) {
	                                    	layout_topupreceve.setVisibility(View.GONE);
	                                        trnnotfound.setVisibility(View.GONE);
	                                        listTopupReceiveReport.setVisibility(View.VISIBLE);
	                                        AdapterTopupReceiveList adapter = new AdapterTopupReceiveList(TopupReceiveList.this,
	                                        		AsynctaskTopupReceiveList.listArray,
	                                        		R.layout.card_item_topupreceivelist);
	                                        // Each successful search sets up a new layout manager,
	                                        // animator and adapter, replacing whatever the list
	                                        // showed before.
	                                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(TopupReceiveList.this);
	                                        listTopupReceiveReport.setLayoutManager(mLayoutManager);
	                                        listTopupReceiveReport.setItemAnimator(new DefaultItemAnimator());
	                                        listTopupReceiveReport.setAdapter(adapter);
	                                    } else {
	                                        // Any code other than "0" hides the list and shows the
	                                        // not-found message, and the filter panel stays open.
	                                        listTopupReceiveReport.setVisibility(View.GONE);
	                                        trnnotfound.setVisibility(View.VISIBLE);
	                                    }
	                                }
	                            }, fromDate, toDate, iStatus,  "ORDERDATE", "ORDERAMT", 
	                               "PAYMENTMODE", 
	                            "TOPUPDATE", "TOPUPAMT","TOPUPBY","STATUS").onPreExecute("GetTopupReceiveList");
	                        } else {
	                            // Without a connection, only a toast is shown and no request is
	                            // made.
	                            BasePage.toastValidationMessage(TopupReceiveList.this, getResources().getString(R.string.checkinternet), R.drawable.error);
	                        }
	                    } catch (Exception ex) {
	                        // Exceptions from starting the request are printed and otherwise
	                        // ignored, so the screen stays as it was.
	                        ex.printStackTrace();
	                    }
	                }
	            }
	        });

	    }

	    @Override
	    protected void onPause() {
	        super.onPause();
	        // The inherited closeProgressDialog is called on every pause.
	        closeProgressDialog();
	    }

	    @Override
	    public void onBackPressed() {
	        // Back always ends this screen and starts HomePage with FLAG_ACTIVITY_CLEAR_TOP and a
	        // "backpage" extra of "report", then plays the slide-out animation.
	        finish();
	        Intent next = new Intent(TopupReceiveList.this, HomePage.class);
	        next.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        next.putExtra("backpage", "report");
	        startActivity(next);
	        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
	    }

}
