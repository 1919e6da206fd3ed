package com.selmelio.Activity;

import android.content.Intent;
import android.os.Bundle;

import com.norvalia.OSerDynamicDetail;
import com.selmelio.BaseActivity;
import com.selmelio.R;

/**
 * Shared entry of the bill payments. From a tile (extras TAG = label, src = service id) it opens
 * OperatorGrid to pick the biller when OperatorGrid serves that label; the biller tap comes back
 * here with "serid" and "opername", and the bill form OSerDynamicDetail opens for that biller.
 * A label OperatorGrid does not serve opens the bill form for the service id itself. "pre" is
 * the label, which OSerDynamicDetail hands back to OperatorGrid as TAG on Back.
 */
public class UtilityServices extends BaseActivity {

    // Labels OperatorGrid has a biller list for.
    private static final int[] GRID_LABELS = {R.string.lbl_electricity, R.string.lbl_gas, R.string.emicollection,
            R.string.lbl_insurance, R.string.lbl_landline, R.string.lbl_water, R.string.lbl_internet,
            R.string.lbl_fastag, R.string.lbl_otherutility, R.string.lbl_creditcard, R.string.lbl_municipaltax};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        String tag = in.getStringExtra("TAG");
        Intent next;
        // Checked first, because the return from OperatorGrid may still carry TAG and would
        // otherwise reopen the grid.
        if (in.hasExtra("serid")) {
            next = new Intent(this, OSerDynamicDetail.class);
            next.putExtra("serid", in.getStringExtra("serid"));
            next.putExtra("sernm", in.getStringExtra("opername"));
            next.putExtra("pre", tag);
        } else if (servedByGrid(tag)) {
            next = new Intent(this, OperatorGrid.class);
            next.putExtra("TAG", tag);
        } else {
            next = new Intent(this, OSerDynamicDetail.class);
            next.putExtra("serid", in.getStringExtra("src"));
            next.putExtra("sernm", tag);
            next.putExtra("pre", tag);
        }
        startActivity(next);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        // This screen only routes, so it finishes and Back skips it.
        finish();
    }

    private boolean servedByGrid(String tag) {
        for (int label : GRID_LABELS) {
            // Compared with the label as resolved now, ignoring case. A null tag matches nothing
            // and goes to the bill form.
            if (getResources().getString(label).equalsIgnoreCase(tag)) {
                return true;
            }
        }
        return false;
    }
}
