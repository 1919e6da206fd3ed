/*
 * onCreate renders the shared transaction list as plain text rows. Both the toolbar arrow and the
 * system Back key go through onBackPressed, which restarts HomePage on the requested tab instead
 * of simply popping the stack.
 */
package com.selmelio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsynctaskLastRecharge;
import com.norvalia.BeansLib.LastRechargeGeSe;
import com.selmelio.Activity.HomePage;

import java.util.ArrayList;

/**
 * Mini statement: the member's last transactions, as fetched by AsynctaskLastRecharge just before
 * this screen opens. Back returns to the HomePage tab given by the extra "returnPage".
 */
public class LastRecharge extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_layout);
        Updatetollfrg(getResources().getString(R.string.ministatement));
        ((TextView) findViewById(R.id.screen_title)).setText(R.string.ministatement);
        findViewById(R.id.img_backarrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // One multi-line text per transaction, in the order of the static list held by
        // AsynctaskLastRecharge; an empty list leaves the screen with no rows.
        ArrayList<String> rows = new ArrayList<>();
        for (LastRechargeGeSe r : AsynctaskLastRecharge.lastrechargeArray) {
            rows.add("Trn No : " + r.getTrnNo() + "\n" + r.getServiceName() + " : " + r.getCustomerNo()
                    + "\nAmount : " + r.getAmount() + "\nStatus : " + r.getStatus()
                    + "\nDate : " + r.getTrnDate() + "\nOperator Id : " + r.getOprId()
                    + "\nMessage : " + r.getStatusMsg());
        }
        ((ListView) findViewById(R.id.screen_list)).setAdapter(new ArrayAdapter<>(this, R.layout.listview_raw, R.id.desc, rows));
    }

    @Override
    public void onBackPressed() {
        // Without the extra, the home tab is used, so a caller that passes no returnPage still
        // lands on a valid tab.
        String returnPage = getIntent().getStringExtra("returnPage");
        Intent intent = new Intent(this, HomePage.class);
        // With CLEAR_TOP, an existing HomePage has the screens above it closed instead of a second
        // copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", returnPage == null ? "home" : returnPage);
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }
}
