/*
 * Shows the settings screen as a vertical RecyclerView with three rows, for change mobile number,
 * change password and SMS PIN, each with a name and an icon. AdapterReportList draws the rows with
 * the listview_setting_row layout, and the order they are added to the list is the order they
 * appear. Back navigation finishes the screen and returns to HomePage.
 */
package com.selmelio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selmelio.Activity.HomePage;
import com.selmelio.Beans.listview_data;
import com.selmelio.CrashingReport.ExceptionHandler;
import com.selmelio.adapter.AdapterReportList;

import java.util.ArrayList;

public class settingList extends BaseActivity {

    RecyclerView recyclerview;
    listview_data[] list;
    String changepwd,change_mobileno,changetheme,mydetails,smspin;
    ListView setting_list;
    listview_data lv;

    private RecyclerView settinglist;
    listview_data[] settingList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settinglist);

        // Installs the crash handler only if it is not already the default one.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }

        getSupportActionBar();
        // Sets the toolbar title to the settings string.
        Updatetollfrg(getResources().getString(R.string.setting));

        ImageView backbutton = findViewById(R.id.backarrow);
        backbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        recyclerview = findViewById(R.id.recyclerview);

        smspin = getResources().getString(R.string.txt_changesmspin);
        changepwd = getResources().getString(R.string.txt_changepwd);
        change_mobileno = getResources().getString(R.string.changemobileno);
        changetheme = getResources().getString(R.string.changetheme);
        mydetails = getResources().getString(R.string.mydetails);

        ArrayList<listview_data> data = new ArrayList<listview_data>();

        //Add item for adapter class
        lv = new listview_data(0, "");
        // Each row is a new listview_data, so reusing lv does not make the entries in data share
        // one object.
        lv.setName(getResources().getString(R.string.changemobileno));
        lv.setPhoto(R.drawable.change_mobile);
        data.add(lv);

        lv = new listview_data(0, "");
        lv.setName(getResources().getString(R.string.changepassword));
        lv.setPhoto(R.drawable.change_password);
        data.add(lv);

        lv = new listview_data(0, "");
        lv.setName(getResources().getString(R.string.smspin));
        lv.setPhoto(R.drawable.baseline_sms_24);
        data.add(lv);

        // The adapter gets the same list that was built above, so adding, removing or reordering
        // rows is done only in the code above.
        AdapterReportList m_adapter = new AdapterReportList(this, data, R.layout.listview_setting_row);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setAdapter(m_adapter);
    }

    /**
     * Finishes this screen and opens HomePage with CLEAR_TOP and a "backpage" extra of "home",
     * using the reverse slide animation.
     */
    @Override
    public void onBackPressed() {
        finish();
        Intent intent = new Intent(this, com.selmelio.Activity.HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "home");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
