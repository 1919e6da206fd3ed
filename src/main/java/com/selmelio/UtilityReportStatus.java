/*
 * Lists offline utility service report rows in a RecyclerView, using AdapterUtilityReport with the
 * offline report row layout. Back returns to UtilityReport and hands back the "activity_name"
 * extra this screen received, so the caller gets the same value it passed in.
 */
package com.selmelio;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AsyncLib.AsyncOfflineReport;
import com.selmelio.Activity.UtilityReport;

public class UtilityReportStatus extends BaseActivity {

    RecyclerView recyclerView;
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionreport);

        getSupportActionBar();

        Updatetollfrg(getResources().getString(R.string.utility_service_report));

        recyclerView = (RecyclerView) findViewById(R.id.listTrnReport);

        // Rows come from the static AsyncOfflineReport.trnreportArray, so the report request must
        // have filled it before this activity starts.
        AdapterUtilityReport adapter = new AdapterUtilityReport(UtilityReportStatus.this, AsyncOfflineReport.trnreportArray, R.layout.offline_report_row);

        final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(UtilityReportStatus.this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onBackPressed()
    {
        // The "activity_name" extra is read at back time and forwarded unchanged. If the extra was
        // never supplied, null is forwarded.
        Intent in=getIntent();
        String activity_name=in.getStringExtra("activity_name");

        Intent myIntent = new Intent(UtilityReportStatus.this, UtilityReport.class);
        // CLEAR_TOP reuses the UtilityReport instance already in the back stack instead of opening
        // a second one.
        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        myIntent.putExtra("activity_name", activity_name);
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
