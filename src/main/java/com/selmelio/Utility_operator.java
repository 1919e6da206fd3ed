/*
 * Shows utility menu entries from string resources as a two-column grid. The required "TAG" intent
 * extra selects the mode. In offline services mode, the title is the offline one and the first two
 * menu entries are dropped. Otherwise the title is the general info one and the full menu is
 * shown. Back always goes to HomePage, with the mode deciding the "backpage" value.
 */
package com.selmelio;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selmelio.Activity.HomePage;
import com.selmelio.adapter.AdapterUtilityMenu;

import java.util.ArrayList;
import java.util.Arrays;

public class Utility_operator  extends BaseActivity {

    ArrayList<String> menuOption;
    RecyclerView recyclerView;
    private AdapterUtilityMenu mAdapter;
    String ServiceType = "", prefix = "",pagetype;
    LinearLayout cust;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.operator_list);

        getSupportActionBar();


        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The span count of 2 lays the menu out two cells per row.
        final RecyclerView.LayoutManager layoutManager = new GridLayoutManager(Utility_operator.this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        cust = (LinearLayout) findViewById(R.id.cust);



        // "TAG" must be present; a missing extra makes pagetype null, and the equals call just
        // below would throw.
        pagetype=getIntent().getStringExtra("TAG");
        if(pagetype.equals(getResources().getString(R.string.offlineservices)))
        {
            Updatetollfrg(getResources().getString(R.string.offlineservices));

        }
        else {
            Updatetollfrg(getResources().getString(R.string.genralinfo));
        }

        String[] menu = getResources().getStringArray(R.array.Utilitymenu);
        getResources().getStringArray(R.array.UtilitymenuID);
        // The array is copied into an ArrayList because the list from Arrays.asList is fixed-size,
        // and the remove calls below would fail on it.
        menuOption = new ArrayList<String>(Arrays.asList(menu));
        mAdapter = new AdapterUtilityMenu(Utility_operator.this, R.layout.gridview_operator_row, menuOption,pagetype);

        // Entries are removed after the adapter is built, then notifyDataSetChanged is called. For
        // example, a six-entry menu shows four cells in offline mode: indexes 0 and 1 go, since
        // each remove(0) shifts the rest down.
        if(pagetype.equals(getResources().getString(R.string.offlineservices)))
        {
            // offline services skip the first two menu entries
            menuOption.remove(0);
            menuOption.remove(0);
        }
        mAdapter.notifyDataSetChanged();
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onBackPressed() {

        // Both branches return to HomePage with CLEAR_TOP. Only the "backpage" value differs:
        // "home" for offline services and "support" otherwise.
        if(pagetype.equals(getResources().getString(R.string.offlineservices)))
        {
            Intent myIntent = new Intent(Utility_operator.this, HomePage.class);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            myIntent.putExtra("backpage", "home");
            startActivity(myIntent);
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
            finish();
        }
        else {
            Intent myIntent = new Intent(Utility_operator.this, HomePage.class);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            myIntent.putExtra("backpage", "support");
            startActivity(myIntent);
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
            finish();
        }
    }

}
