/*
 * Shows the voucher entry screen, whose body text doubles as a link to the voucher summary.
 * onCreate sets the title and two click handlers: the back arrow goes to HomePage through
 * onBackPressed, and the text opens VoucherReportsInput.
 */
package com.selmelio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selmelio.Activity.HomePage;

/**
 * Voucher entry (home tile txt_voucher). Its link opens the voucher summary with activity_name
 * "VoucherEntry", whose Back returns here.
 */
public class VoucherEntry extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_layout);
        Updatetollfrg(getResources().getString(R.string.txt_voucher));
        ((TextView) findViewById(R.id.screen_title)).setText(R.string.txt_voucher);
        findViewById(R.id.img_backarrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The shared screen_text view carries the summary label and is itself the clickable link.
        TextView summary = findViewById(R.id.screen_text);
        summary.setText(R.string.txt_vouchersummary);
        summary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(VoucherEntry.this, VoucherReportsInput.class);
                intent.putExtra("activity_name", "VoucherEntry");
                startActivity(intent);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                // finish removes this screen, so it is not left in the stack under the summary.
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // CLEAR_TOP clears the screens above an existing HomePage in the task, with backpage
        // "home" sent along.
        Intent intent = new Intent(this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "home");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }
}
