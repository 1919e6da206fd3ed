/*
 * Shows the transaction report rows that were loaded before this screen opened, rendering them in
 * a vertical RecyclerView through AdapterTrnReport. Pressing back returns to
 * TransactionReportInput instead of simply popping the stack.
 */
package com.selmelio;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.TrnReportStatusGeSe;
import com.selmelio.Activity.TransactionReportInput;
import com.selmelio.adapter.AdapterTrnReport;

import java.util.ArrayList;

public  class TransactionReport extends BaseActivity {
	
	RecyclerView rechargelist;
	 private ArrayList<TrnReportStatusGeSe> mData ;
	
	String stusId, opertorID,frmdate,todate;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transactionreport);
		getSupportActionBar();
		
		Updatetollfrg(getResources().getString(R.string.trnreport));
		mData = new ArrayList<TrnReportStatusGeSe>();
	
		rechargelist= (RecyclerView) findViewById(R.id.listTrnReport);

		// Rows come from the static TransactionReportInput.mData, so that list must already be
		// filled when this activity starts; an empty list shows no rows.
		AdapterTrnReport adapter=  new AdapterTrnReport(TransactionReport.this, TransactionReportInput.mData, R.layout.trnreport_custom_row);


		final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(TransactionReport.this);
		rechargelist.setLayoutManager(layoutManager);

		rechargelist.setItemAnimator(new DefaultItemAnimator());


		rechargelist.setAdapter(adapter);

	}

	
	@Override
	public void onBackPressed() {
		Intent myIntent = new Intent(TransactionReport.this, TransactionReportInput.class);
		// CLEAR_TOP reuses an existing TransactionReportInput in the back stack and drops the
		// activities above it, rather than stacking a new copy.
		myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(myIntent);
		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
		finish();
	}
	
	@Override	
	protected void onPause() {
		super.onPause();
		// Closing the dialog on pause keeps a progress dialog from staying on screen after the
		// activity leaves the foreground.
		closeProgressDialog();
	}
	
}
