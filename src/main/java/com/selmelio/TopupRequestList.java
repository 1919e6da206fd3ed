/*
 * Lists top-up requests that an earlier fetch left in the static
 * AsynctaskTopupRequestList.trlArray. onCreate formats each entry into one multi-line row for the
 * shared screen_layout list, and Back of either kind returns to HomePage with backpage "home".
 */
package com.selmelio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsynctaskTopupRequestList;
import com.norvalia.BeansLib.TRLDefaultGeSe;
import com.selmelio.Activity.HomePage;

import java.util.ArrayList;

/**
 * Top-up requests addressed to the member, as fetched by AsynctaskTopupRequestList just before
 * this screen opens.
 */
public class TopupRequestList extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_layout);
        Updatetollfrg(getResources().getString(R.string.topuprequestlist));
        ((TextView) findViewById(R.id.screen_title)).setText(R.string.topuprequestlist);
        findViewById(R.id.img_backarrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ArrayList<String> rows = new ArrayList<>();
        // Example: a discount percent of 2 and amount of 10 print as "Discount : 2% (10)", and the
        // wallet line shows getWTN as it is; an empty array gives an empty list.
        for (TRLDefaultGeSe t : AsynctaskTopupRequestList.trlArray) {
            rows.add(t.getFirmName() + " (" + t.getMemberCode() + ")\nOrder Id : " + t.getOrderId()
                    + "\nOrder Date : " + t.getOrderDate() + "\nOrder Amount : " + t.getOrderAmt()
                    + "\nTopup Amount : " + t.getTopupAmt() + "\nBank : " + t.getBankName()
                    + "\nPayment Mode : " + t.getPaymentMode() + "\nDiscount : " + t.getDiscPer()
                    + "% (" + t.getDiscRs() + ")\nWallet : " + t.getWTN());
        }
        ((ListView) findViewById(R.id.screen_list)).setAdapter(new ArrayAdapter<>(this, R.layout.listview_raw, R.id.desc, rows));
    }

    @Override
    public void onBackPressed() {
        // CLEAR_TOP clears the screens above an existing HomePage in the task, and finish keeps
        // this screen from staying under it.
        Intent intent = new Intent(this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "home");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }
}
