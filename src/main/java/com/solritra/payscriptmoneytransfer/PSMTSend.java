package com.solritra.payscriptmoneytransfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selmelio.Activity.HomePage;
import com.selmelio.BaseActivity;
import com.selmelio.R;

/**
 * Money transfer 2 (tile mtransfer2 of the DMT sub-menu, extra backpage "service").
 */
public class PSMTSend extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_layout);
        Updatetollfrg(getResources().getString(R.string.mtransfer2));
        ((TextView) findViewById(R.id.screen_title)).setText(R.string.mtransfer2);
        findViewById(R.id.img_backarrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "service");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }
}
