/*
 * Looks up transaction status from either a transaction number or a customer mobile number. The
 * user enters exactly one of the two. The button handler checks the inputs and connectivity, then
 * starts AsynctaskTrnStatus with a callback. On a success code, the callback clears the form and
 * fills the RecyclerView from the task's static result list; on any other code, it hides the list
 * and shows a not-found message. Back always leads to HomePage.
 */
package com.selmelio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AsyncLib.AsynctaskTrnStatus;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TrnReportStatusGeSe;
import com.norvalia.InterfaceLib.TrnStatusCallback;
import com.crashlytics.android.Crashlytics;
import com.selmelio.Activity.HomePage;
import com.selmelio.CrashingReport.ExceptionHandler;
import com.selmelio.adapter.AdapterTrnReport;

import java.util.ArrayList;

public class TransactionStatus extends BaseActivity{
	
	EditText trnno,custmob;
	Button trnstatus_btn;
	RecyclerView recyclerview;



	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transactionstatus);
		
		// The handler is installed only when the current default is not already an
		// ExceptionHandler, so recreating this activity does not replace one that is already in
		// place.
		if(!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler))
		{
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(TransactionStatus.this));
		}

		getSupportActionBar();
		
		Updatetollfrg(getResources().getString(R.string.trnstatus));


		ImageView iv_backarrow = (ImageView) findViewById(R.id.img_backarrow);
		iv_backarrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		recyclerview= (RecyclerView) findViewById(R.id.recyclerview);
		
		trnno = (EditText) findViewById(R.id.trnno);
		custmob = (EditText) findViewById(R.id.trn_custMob);
		
		trnstatus_btn = (Button) findViewById(R.id.btn_trnstatus);
		
			trnstatus_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String stredt_trnno = trnno.getText().toString();
				String stredt_cust = custmob.getText().toString();
				// Exactly one field must be filled: a transaction number together with a mobile
				// number gets the "plsenterone" message, and both fields empty get the
				// "plsenteranyone" message.
				if(stredt_trnno.length() > 0 && stredt_cust.length() > 0)
				{
					BasePage.toastValidationMessage(TransactionStatus.this,getResources().getString(R.string.plsenterone),
							R.drawable.error);
					return;
				}
				if(stredt_trnno.length()==0 && stredt_cust.length()==0)
				{
					BasePage.toastValidationMessage(TransactionStatus.this,getResources().getString(R.string.plsenteranyone),
							R.drawable.error);
					return;
				}
				try {
					if (BasePage.isInternetConnected(TransactionStatus.this)) {
						 // The task receives both raw inputs, one of which is empty, followed by
						 // the response field names it should read. Calling
						 // onPreExecute("GetTransactionStatus") directly is what sends the request
						 // here; the callback runs once results arrive.
						 new AsynctaskTrnStatus(TransactionStatus.this, new TrnStatusCallback() {
								
								@Override
								public void run(ArrayList<TrnReportStatusGeSe> trnReportStatusGeSes) {
									// Success is judged from the status code held in
									// ResponseString, not from the list passed to the callback;
									// "0" means found.
									if (ResponseString.getStcode().equals("0")) {
										trnno.setText("");
										custmob.setText("");
										closeKeyboard(TransactionStatus.this);
										// On success the progress dialog is closed here; no close
										// call appears in the failure branch.
										BasePage.closeProgressDialog();
										
										recyclerview.setVisibility(View.VISIBLE);
										 // The adapter reads the static
										 // AsynctaskTrnStatus.trnreportArray, which
										 // TransactionStatusReport also displays. A fresh adapter
										 // and layout manager are set on every successful lookup.
										 final  AdapterTrnReport adapter =new AdapterTrnReport(TransactionStatus.this, AsynctaskTrnStatus.trnreportArray, R.layout.trnreport_custom_row);
										final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(TransactionStatus.this);
										recyclerview.setLayoutManager(layoutManager);

										recyclerview.setItemAnimator(new DefaultItemAnimator());

										recyclerview.setAdapter(adapter);

									}
									else {
										// Any non-"0" code hides the previous results so stale
										// rows are not shown beside the not-found message.
										recyclerview.setVisibility(View.GONE);
										BasePage.toastValidationMessage(TransactionStatus.this,getResources().getString(R.string.trnnotfound),
												R.drawable.error);
									}
								}
							}, trnno.getText()
								.toString(), custmob.getText().toString(),"TRNNO","TRNDATE", "CUSTOMERMOBILE", "AMOUNT", "STATUSTEXT",
								"SERVICENAME", "SERVICEID","SERVICETYPE","OPRID").onPreExecute("GetTransactionStatus");

					} else {
						BasePage.toastValidationMessage(TransactionStatus.this,getResources().getString(R.string.checkinternet),
								R.drawable.error);
					}

				}	catch (Exception e) {
					e.printStackTrace();
					Crashlytics.logException(e);
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Unlike the other report screens, this back intent adds no CLEAR_TOP flag; the "backpage"
		// extra tells HomePage which section to show.
		Intent myIntent = new Intent(TransactionStatus.this, HomePage.class);
		myIntent.putExtra("backpage", "home");
		startActivity(myIntent);
		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
		finish();
	}
	
	@Override	
	protected void onPause() 
	{
		super.onPause();
		closeProgressDialog();
	}
}
