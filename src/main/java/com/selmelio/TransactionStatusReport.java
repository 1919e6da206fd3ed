/*
 * Displays the most recent transaction status results in a vertical list, reusing the transaction
 * report layout. Back goes to HomePage with the "home" section selected.
 */
package com.selmelio;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AsyncLib.AsynctaskTrnStatus;
import com.selmelio.Activity.HomePage;
import com.selmelio.adapter.AdapterTrnReport;

public class TransactionStatusReport extends BaseActivity {

	RecyclerView lv;
/** Called when the activity is first created. */
@Override
protected void onCreate(Bundle savedInstanceState) 
{
	super.onCreate(savedInstanceState);
	setContentView(R.layout.transactionreport);

	getSupportActionBar();
	
	Updatetollfrg(getResources().getString(R.string.trnstatus));
	
	lv = (RecyclerView) findViewById(R.id.listTrnReport);
	// Rows come from the static AsynctaskTrnStatus.trnreportArray, so a status lookup must have
	// filled it first; whatever that list holds now is what appears.
	AdapterTrnReport adapter= new AdapterTrnReport(TransactionStatusReport.this, AsynctaskTrnStatus.trnreportArray, R.layout.trnreport_custom_row);



	final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(TransactionStatusReport.this);
	lv.setLayoutManager(layoutManager);

	lv.setItemAnimator(new DefaultItemAnimator());


	lv.setAdapter(adapter);

}


@Override
public void onBackPressed() 
{
	Intent myIntent = new Intent(TransactionStatusReport.this, HomePage.class);
	// CLEAR_TOP returns to an existing HomePage instance, and "backpage" selects the home section.
	myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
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
