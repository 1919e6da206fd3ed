// Stand-in for the NovityPay recharge SDK's home screen: shows the extras it was started with; Back returns
// StatusCode and Message saying that the service is not available here.
package com.novitypayrecharge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

public class NPHomePage extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder text = new StringBuilder("NovityPay recharge service (not available here)\n");
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                text.append('\n').append(key).append(": ").append(extras.get(key));
            }
        }
        TextView view = new TextView(this);
        int pad = Math.round(16 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setText(text);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(view);
        setContentView(scroll);
        setResult(RESULT_CANCELED, new Intent().putExtra("StatusCode", "503")
                .putExtra("Message", "NovityPay service is not available here"));
    }
}
