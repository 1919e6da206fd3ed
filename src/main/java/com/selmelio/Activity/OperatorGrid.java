/*
 * Shows a two-column grid of operators for one service category, picked by the "TAG" extra, and
 * lets the user narrow it by typing. onCreate maps that tag to a service id from resources and a
 * short prefix. It copies the mobile number, amount, back page and tool name extras and loads the
 * category's operators through the inherited OperatorList. It then hands all of these to
 * OprGridViewAdapter. A text watcher rebuilds the adapter from the full list when the box is
 * emptied, or from a database search once three or more characters are typed. Back navigation
 * returns to HomePage and finishes this screen.
 */
package com.selmelio.Activity;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.HelperLib.DatabaseHelper;
import com.selmelio.Adapter.OprGridViewAdapter;
import com.selmelio.BaseActivity;
import com.selmelio.R;

import java.io.File;
import java.util.ArrayList;

public class OperatorGrid extends BaseActivity {
	/**
	 * Created again for each search of three or more characters and closed in that search's
	 * finally block, so it is null until the first such search.
	 */
	DatabaseHelper dbHelper;
	TextView tv_none, tv_oprname;
	private RecyclerView recyclerView;
	EditText search_operator;
	/**
	 * Raw "TAG" extra: shown as the title, compared against the category labels, and passed to
	 * every adapter.
	 */
	String oprType;
	/**
	 * Cleared to "" and then overwritten from the intent in every branch; getStringExtra returns
	 * null for an absent extra, so these can reach the adapter as null.
	 */
	private String mobileno, backpage, amount, rechargetoolname;
	LinearLayout cust;
	RelativeLayout relMain;
	/**
	 * ServiceType holds a service id string from resources and is concatenated unquoted into the
	 * search SQL; prefix is the short category code, and "pr" also makes the search read the
	 * PLANS_LINK column.
	 */
	private String ServiceType = "", prefix = "";
	private File extBaseDir;
	/**
	 * Full operator list loaded in onCreate; search results go into a separate list, so this one
	 * stays available to restore the grid when the search box is emptied.
	 */
	private ArrayList<OperatorListGeSe> OprList;
	/**
	 * A new adapter instance replaces this one whenever the grid contents change.
	 */
	private OprGridViewAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.operator_list);
		getSupportActionBar();
		backpage = "";
		rechargetoolname = "";
		mobileno = "";
		amount = "";
		ImageView arrow_back = findViewById(R.id.img_backarrow);
		tv_oprname = findViewById(R.id.tv_oprname);
		arrow_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		tv_none = findViewById(R.id.none);
		recyclerView = findViewById(R.id.recycler_view);
		// Two columns; the same layout manager setup is repeated each time the adapter is swapped.
		recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		search_operator = findViewById(R.id.dialog_et_operator);
		cust = findViewById(R.id.cust);
		Intent intent = getIntent();
		// The caller must supply TAG, because the first comparison below calls equalsIgnoreCase on
		// it and a null value would throw.
		oprType = intent.getStringExtra("TAG");

		tv_oprname.setText(oprType);
		// Labels are tested in order, ignoring letter case, and the first match wins. For example,
		// a TAG equal to the lbl_gas label in any case selects gasserviceid with prefix "gas".
		// Each branch also passes a title to Updatetollfrg and reads the same four extras.
		if (oprType.equalsIgnoreCase(getResources().getString(R.string.lbl_prepaid))) {
			Updatetollfrg("Mobile Recharge");
			ServiceType = getResources().getString(R.string.prepaidserviceid);
			prefix = "pr";
			mobileno = intent.getStringExtra("mobileno");
			amount = intent.getStringExtra("amount");
			backpage = intent.getStringExtra("backpage");
			rechargetoolname = intent.getStringExtra("rechargetoolname");
		} else if (oprType.equalsIgnoreCase(getResources().getString(R.string.lbl_postpaid))) {
			Updatetollfrg(getResources().getString(R.string.lbl_postpaid));
			ServiceType = getResources().getString(R.string.postpaidserviceid);
			prefix = "po";
			mobileno = intent.getStringExtra("mobileno");
			amount = intent.getStringExtra("amount");
			backpage = intent.getStringExtra("backpage");
			rechargetoolname = intent.getStringExtra("rechargetoolname");

		} else if (oprType.equalsIgnoreCase(getResources().getString(R.string.lbl_electricity))) {
			Updatetollfrg("Electricity Bill");
			ServiceType = getResources().getString(R.string.electricityserviceid);
			prefix = "ele";
			mobileno = intent.getStringExtra("mobileno");
			amount = intent.getStringExtra("amount");
			backpage = intent.getStringExtra("backpage");
			rechargetoolname = intent.getStringExtra("rechargetoolname");

		} else if (oprType.equalsIgnoreCase(getResources().getString(R.string.lbl_gas))) {
			Updatetollfrg("Gas Bill");
			ServiceType = getResources().getString(R.string.gasserviceid);
			prefix = "gas";
			mobileno = intent.getStringExtra("mobileno");
			amount = intent.getStringExtra("amount");
			backpage = intent.getStringExtra("backpage");
			rechargetoolname = intent.getStringExtra("rechargetoolname");
		} else if (oprType.equalsIgnoreCase(getResources().getString(R.string.emicollection))) {
			Updatetollfrg("EMI Collection");
			ServiceType = getResources().getString(R.string.emiserviceid);
			prefix = "emi";
			mobileno = intent.getStringExtra("mobileno");
			amount = intent.getStringExtra("amount");
			backpage = intent.getStringExtra("backpage");
			rechargetoolname = intent.getStringExtra("rechargetoolname");
		} else if (oprType.equalsIgnoreCase(getResources().getString(R.string.lbl_insurance))) {
			Updatetollfrg("Insurance");
			ServiceType = getResources().getString(R.string.insuranceserviceid);
			prefix = "ins";
			mobileno = intent.getStringExtra("mobileno");
			amount = intent.getStringExtra("amount");
			backpage = intent.getStringExtra("backpage");
			rechargetoolname = intent.getStringExtra("rechargetoolname");
		} else if (oprType.equalsIgnoreCase(getResources().getString(R.string.lbl_landline))) {
			Updatetollfrg("Landline Bill");
			ServiceType = getResources().getString(R.string.landserviceid);
			prefix = "land";
			mobileno = intent.getStringExtra("mobileno");
			amount = intent.getStringExtra("amount");
			backpage = intent.getStringExtra("backpage");
			rechargetoolname = intent.getStringExtra("rechargetoolname");
		} else if (oprType.equalsIgnoreCase(getResources().getString(R.string.lbl_water))) {
			Updatetollfrg("Water Bill");
			ServiceType = getResources().getString(R.string.waterserviceid);
			prefix = "wat";
			mobileno = intent.getStringExtra("mobileno");
			amount = intent.getStringExtra("amount");
			backpage = intent.getStringExtra("backpage");
			rechargetoolname = intent.getStringExtra("rechargetoolname");
		} else if (oprType.equalsIgnoreCase(getResources().getString(R.string.lbl_internet))) {
			Updatetollfrg((getResources().getString(R.string.lbl_internet)));
			ServiceType = getResources().getString(R.string.internetserviceid);
			prefix = "int";
			mobileno = intent.getStringExtra("mobileno");
			amount = intent.getStringExtra("amount");
			backpage = intent.getStringExtra("backpage");
			rechargetoolname = intent.getStringExtra("rechargetoolname");
		} else if (oprType.equalsIgnoreCase(getResources().getString(R.string.lbl_fastag))) {
			Updatetollfrg((getResources().getString(R.string.lbl_fastag)));
			ServiceType = getResources().getString(R.string.fastagserviceid);
			prefix = "fas";
			mobileno = intent.getStringExtra("mobileno");
			amount = intent.getStringExtra("amount");
			backpage = intent.getStringExtra("backpage");
			rechargetoolname = intent.getStringExtra("rechargetoolname");
		} else if (oprType.equalsIgnoreCase(getResources().getString(R.string.lbl_otherutility))) {
			Updatetollfrg((getResources().getString(R.string.lbl_otherutility)));
			ServiceType = getResources().getString(R.string.otherutilityid);
			prefix = "ot";
			mobileno = intent.getStringExtra("mobileno");
			amount = intent.getStringExtra("amount");
			backpage = intent.getStringExtra("backpage");
			rechargetoolname = intent.getStringExtra("rechargetoolname");
		} else if (oprType.equalsIgnoreCase(getResources().getString(R.string.lbl_creditcard))) {
			Updatetollfrg((getResources().getString(R.string.lbl_creditcard)));
			ServiceType = getResources().getString(R.string.creditcardserid);
			prefix = "cc";
			mobileno = intent.getStringExtra("mobileno");
			amount = intent.getStringExtra("amount");
			backpage = intent.getStringExtra("backpage");
			rechargetoolname = intent.getStringExtra("rechargetoolname");
		} else if (oprType.equalsIgnoreCase(getResources().getString(R.string.lbl_municipaltax))) {
			Updatetollfrg(getResources().getString(R.string.lbl_municipaltax));
			ServiceType = getResources().getString(R.string.municipantax);
			prefix = "mtax";
			mobileno = intent.getStringExtra("mobileno");
			amount = intent.getStringExtra("amount");
			backpage = intent.getStringExtra("backpage");
			rechargetoolname = intent.getStringExtra("rechargetoolname");
		} else {
			// Any tag matching none of the labels above falls through to DTH with prefix "d".
			Updatetollfrg("DTH Recharge");
			ServiceType = getResources().getString(R.string.dthserviceid);
			prefix = "d";
			mobileno = intent.getStringExtra("mobileno");
			amount = intent.getStringExtra("amount");
			backpage = intent.getStringExtra("backpage");
			rechargetoolname = intent.getStringExtra("rechargetoolname");
		}
		// Storage permissions are requested with request code 1 when hasPermissions reports them
		// missing; loading continues without waiting for the user's answer.
		String[] PERMISSIONS = {
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE
		};
		if (!hasPermissions(OperatorGrid.this, PERMISSIONS)) {
			ActivityCompat.requestPermissions(OperatorGrid.this, PERMISSIONS, 1);
		}
		OprList = new ArrayList<>();
		// The inherited loader receives the context, the service id, the prefix and the caller
		// name "OperatorGrid".
		OprList = OperatorList(OperatorGrid.this, ServiceType, prefix, "OperatorGrid");

		// With no operators the grid is hidden and the empty-state text is shown, but the search
		// watcher below is still attached.
		if ((OprList.size() == 0)) {
			tv_none.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
		} else {
			tv_none.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);

			// The adapter receives the prefix, the category label and the four caller extras so
			// each tile can carry them on; both branches build it the same way.
			if (prefix.equals("pr") || prefix.equals("d") || prefix.equals("po")) {
				OprList = OperatorList(OperatorGrid.this, ServiceType, prefix, "OperatorGrid");
				mAdapter = new OprGridViewAdapter(OperatorGrid.this, R.layout.gridview_operator_row, OprList, prefix, oprType, mobileno, amount, backpage, rechargetoolname);
				recyclerView.setLayoutManager(new GridLayoutManager(OperatorGrid.this, 2));
				recyclerView.setItemAnimator(new DefaultItemAnimator());
				mAdapter.notifyDataSetChanged();
				recyclerView.setAdapter(mAdapter);
			} else {
				OprList = OperatorList(OperatorGrid.this, ServiceType, prefix, "OperatorGrid");
				mAdapter = new OprGridViewAdapter(OperatorGrid.this, R.layout.gridview_operator_row, OprList, prefix, oprType, mobileno, amount, backpage, rechargetoolname);
				recyclerView.setLayoutManager(new GridLayoutManager(OperatorGrid.this, 2));
				recyclerView.setItemAnimator(new DefaultItemAnimator());
				mAdapter.notifyDataSetChanged();
				recyclerView.setAdapter(mAdapter);
			}
		}
		// Searching works in two halves. onTextChanged queries the database at three or more
		// characters, and afterTextChanged restores the full list when the box becomes empty. Text
		// of one or two characters triggers neither, so the grid keeps whatever it showed last.
		search_operator.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// Example: deleting the last character leaves "", so the grid is rebuilt from
				// OprList and shows every operator again.
				if (search_operator.getText().toString().equals("")) {
					try {

						if (prefix.equals("pr") || prefix.equals("d") || prefix.equals("po")) {
							mAdapter = new OprGridViewAdapter(OperatorGrid.this, R.layout.gridview_operator_row, OprList, prefix, oprType, mobileno, amount, backpage, rechargetoolname);
							recyclerView.setLayoutManager(new GridLayoutManager(OperatorGrid.this, 2));
							recyclerView.setItemAnimator(new DefaultItemAnimator());
							mAdapter.notifyDataSetChanged();
							recyclerView.setAdapter(mAdapter);
						} else {
							mAdapter = new OprGridViewAdapter(OperatorGrid.this, R.layout.gridview_operator_row, OprList, prefix, oprType, mobileno, amount, backpage, rechargetoolname);
							recyclerView.setLayoutManager(new GridLayoutManager(OperatorGrid.this, 2));
							recyclerView.setItemAnimator(new DefaultItemAnimator());
							mAdapter.notifyDataSetChanged();
							recyclerView.setAdapter(mAdapter);
						}
					} catch (Exception je) {
						je.printStackTrace();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				// Runs on each edit before the text changes.
				search_operator.setFocusable(true);
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// s is the whole current text of the box, not only the characters just typed.
				String text = s.toString();
				Log.d("text", "" + text);
				int textlength = text.length();

				String strPlanLink = "";
				if (OprList != null) {
					Cursor curOperatorList = null;

					// "ab" does not query; "abc" runs the search.
					if (textlength >= 3) {

						try {

							// A fresh helper per qualifying keystroke; it is closed in the finally
							// block so that connections do not pile up as the user types.
							dbHelper = new DatabaseHelper(OperatorGrid.this);
							// quotes in the search text are doubled so they stay inside the LIKE literal
							String safeText = text.replace("'", "''");
							// Matches the typed text anywhere in ServiceName within this category
							// only. For example, "air" builds ServiceName like '%air%' followed by
							// AND ServiceType= and the service id.
							curOperatorList = dbHelper.getData("Select * From " + DatabaseHelper.sqtable_OperatorList + " Where ServiceName like '%" + safeText + "%'" +
									"AND ServiceType=" + ServiceType, DatabaseHelper.sqtable_OperatorList);
							ArrayList<OperatorListGeSe> searchResults = new ArrayList<>();
							// The count check keeps the do-while from reading a row when the
							// cursor is empty, since its body runs once before moveToNext is
							// tested.
							if (curOperatorList != null && curOperatorList.getCount() > 0) {
								curOperatorList.moveToFirst();

								do {

									String OpID = curOperatorList.getString(curOperatorList.getColumnIndex("OperatorID"));
									String ServiceName = curOperatorList.getString(curOperatorList.getColumnIndex("ServiceName"));
									String SMSCode = curOperatorList.getString(curOperatorList.getColumnIndex("SMSCode"));
									String serviceID = curOperatorList.getString(curOperatorList.getColumnIndex("ServiceID"));
									String serviceType = curOperatorList.getString(curOperatorList.getColumnIndex("ServiceType"));
									// strPlanLink is declared outside the loop. For prefixes other
									// than "pr" it stays "" on every row; for "pr" each row
									// overwrites it with its own PLANS_LINK.
									if (prefix.equalsIgnoreCase("pr")) {
										strPlanLink = curOperatorList.getString(curOperatorList.getColumnIndex("PLANS_LINK"));
									}
									OperatorListGeSe opr = new OperatorListGeSe();
									opr.setServiceName(ServiceName);
									opr.setSMSCode(SMSCode);
									opr.setOprID(OpID);
									opr.setServiceId(serviceID);
									opr.setServicetype(serviceType);
									opr.setPlansLink(strPlanLink);
									searchResults.add(opr);

								} while (curOperatorList.moveToNext());

								// Results go to a new adapter built from searchResults, leaving
								// OprList intact so that the full list can be restored later.
								if (prefix.equals("pr") || prefix.equals("d") || prefix.equals("po")) {
									mAdapter = new OprGridViewAdapter(OperatorGrid.this, R.layout.gridview_operator_row, searchResults, prefix, oprType, mobileno, amount, backpage, rechargetoolname);
									recyclerView.setLayoutManager(new GridLayoutManager(OperatorGrid.this, 2));
									recyclerView.setItemAnimator(new DefaultItemAnimator());
									mAdapter.notifyDataSetChanged();
									recyclerView.setAdapter(mAdapter);
								} else {
									mAdapter = new OprGridViewAdapter(OperatorGrid.this, R.layout.gridview_operator_row, searchResults, prefix, oprType, mobileno, amount, backpage, rechargetoolname);
									recyclerView.setLayoutManager(new GridLayoutManager(OperatorGrid.this, 2));
									recyclerView.setItemAnimator(new DefaultItemAnimator());
									mAdapter.notifyDataSetChanged();
									recyclerView.setAdapter(mAdapter);
								}

							} else {
								// No match leaves the grid as it was and only shows an error
								// toast.
								BasePage.toastValidationMessage(OperatorGrid.this,
										"Operator Not Found,Please try after sometime or Invalid Operator Character", R.drawable.error);
							}
						} catch (Exception ex) {
							// Any failure while querying or reading columns is printed, and the
							// grid keeps its previous contents.
							ex.printStackTrace();
						} finally {
							// The cursor is closed before the helper in every outcome, including
							// when the query finds nothing.
							if (curOperatorList != null) {
								curOperatorList.close();
							}
							dbHelper.close();
						}
					}
				}
			}
		});
	}

	@Override
	public void onBackPressed() {

		Intent intent = new Intent(OperatorGrid.this, HomePage.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("backpage", "home");
		startActivity(intent);
		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
		finish();
	}

}
