/*
 * Lists member outstanding balances that an earlier fetch left in the static
 * AsynctaskMemberOutstanding.outstandingArray. onCreate reads that array once, builds one
 * multi-line text per entry and shows them in the shared screen_layout list. Both the back arrow
 * and the system Back go through onBackPressed to return to HomePage.
 */
package com.selmelio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsynctaskMemberOutstanding;
import com.norvalia.BeansLib.MOutstandingGeSe;
import com.selmelio.Activity.HomePage;

import java.util.ArrayList;

/**
 * Member outstanding, as fetched by AsynctaskMemberOutstanding ("GetMemberOutstanding") just
 * before this screen opens.
 */
public class MemberOutstanding extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_layout);
        Updatetollfrg(getResources().getString(R.string.moutstanding));
        ((TextView) findViewById(R.id.screen_title)).setText(R.string.moutstanding);
        findViewById(R.id.img_backarrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ArrayList<String> rows = new ArrayList<>();
        // Each entry becomes one row, e.g. firm "Star Traders", code "M01", refill 500, received
        // 300, debit 50 and outstanding 250 give "Star Traders (M01)" followed by four labelled
        // lines; an empty array leaves the list empty.
        for (MOutstandingGeSe o : AsynctaskMemberOutstanding.outstandingArray) {
            rows.add(o.getFirmName() + " (" + o.getMemberCode() + ")\nRefill : " + o.getRefill()
                    + "\nReceived : " + o.getReceived() + "\nDebit : " + o.getDebit()
                    + "\nOutstanding : " + o.getOutstanding());
        }
        ((ListView) findViewById(R.id.screen_list)).setAdapter(new ArrayAdapter<>(this, R.layout.listview_raw, R.id.desc, rows));
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, HomePage.class);
        // CLEAR_TOP clears the screens above an existing HomePage in the task instead of stacking
        // a new copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "report");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }
}
