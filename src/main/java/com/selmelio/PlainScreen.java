package com.selmelio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selmelio.Activity.HomePage;

/**
 * A screen that the app names only as a menu target: it opens with the title of its menu label, and Back
 * returns to the HomePage tab it came from, as its sibling screens do.
 */
public class PlainScreen extends BaseActivity {
    /**
     * String resource id, used for both the toolbar and the screen title.
     */
    private final int title;
    /**
     * Tab name sent to HomePage as the "backpage" extra, e.g. "home" or "service".
     */
    private final String backpage;

    protected PlainScreen(int title, String backpage) {
        this.title = title;
        this.backpage = backpage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_layout);
        Updatetollfrg(getResources().getString(title));
        ((TextView) findViewById(R.id.screen_title)).setText(title);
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
        // HomePage picks the tab from this extra. CLEAR_TOP closes the screens above an existing
        // HomePage instead of stacking a new one.
        intent.putExtra("backpage", backpage);
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        // Finishing also drops this screen when HomePage was not already in the task.
        finish();
    }
}
