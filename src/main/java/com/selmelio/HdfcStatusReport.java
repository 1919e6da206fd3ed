package com.selmelio;

import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selmelio.adapter.AdapterEaseBuzzReport;

/**
 * Rows of the Easebuzz PG report that EaseBuzzReport filled into hdfctrnArray before opening this
 * screen. EaseBuzzReport stays open, so Back returns to it.
 */
public class HdfcStatusReport extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionreport);
        Updatetollfrg(getResources().getString(R.string.easebuzzreport));
        RecyclerView list = findViewById(R.id.listTrnReport);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setItemAnimator(new DefaultItemAnimator());
        // This shows the shared static list as it stands. Nothing is fetched here, so the list
        // must be filled before this screen starts.
        list.setAdapter(new AdapterEaseBuzzReport(this, EaseBuzzReport.hdfctrnArray, R.layout.easebuzz_cus_row));
    }
}
