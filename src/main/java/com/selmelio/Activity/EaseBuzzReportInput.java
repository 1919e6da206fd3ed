/*
 * Shows a filtered transaction report. onCreate wires a status spinner, two date pickers and a
 * filter panel, then loads a report for today with no status filter. Each load, whether on open or
 * from the report button, passes the shared fields frmdate, todate and stusId to
 * GetRechargeReports. That method posts them as an EPGR request and refills the static list mData
 * from the MRRESP reply. A nonempty mData is bound to the RecyclerView through a new adapter;
 * otherwise the not-found text is shown.
 */
package com.selmelio.Activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.EarningReportGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.selmelio.BaseActivity;
import com.selmelio.EaseBuzzGese;
import com.selmelio.R;
import com.selmelio.adapter.AdapterEaseBuzzReport;
import com.selmelio.adapter.SpinnerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class EaseBuzzReportInput extends BaseActivity {

   /**
    * Maps each status label shown in the spinner to the id sent in the STATUS element; filled once
    * in onCreate from two parallel string arrays.
    */
   HashMap<String, String> detailStatus;
   ArrayList<EarningReportGeSe> operatorOption;
   RecyclerView rechargelist;
   TextView trnnotfound;
   /**
    * stusId starts empty and holds the status id of the last report request; frmdate and todate
    * hold the date texts read from the two TextViews just before each request.
    */
   String stusId = "",frmdate,todate,currentdate;
   Calendar c;
   private DatePickerDialog fromDatePickerDialog, toDatePickerDialog;
   /**
    * Static, so these views and the picked day, month and year belong to the class rather than the
    * instance; onCreate resets them from the current date each time the screen is created.
    */
   static TextView dateFromEdit, dateToEdit;
   /**
    * Months are stored one-based, as shown to the user, and turned back into zero-based values
    * only when handed to DatePickerDialog.
    */
   static int fromday, frommonth, fromyear,today,tomonth,toyear;
   /**
    * Public and static list that each successful reply refills and that is handed directly to the
    * RecyclerView adapter, so the rows read from this same list.
    */
   public static ArrayList<EaseBuzzGese> mData;
   Spinner spinnerStatus;
   LinearLayout layout_trnreport;
   ImageView imagefiltter;
   Button trnreport_btn;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.easebuzzinput);

      ImageView img_backarrow=(ImageView) findViewById(R.id.img_backarrow);
      img_backarrow.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v)
         {
            onBackPressed();
         }
      });
      mData = new ArrayList<EaseBuzzGese>();
      trnreport_btn = (Button) findViewById(R.id.btn_trnreport);
      imagefiltter = (ImageView) findViewById(R.id.imagefiltter);
      layout_trnreport = (LinearLayout) findViewById(R.id.layout_trnreport);

      detailStatus = new HashMap<String, String>();
      dateFromEdit = (TextView) findViewById(R.id.setTrnFromdate);
      dateToEdit = (TextView) findViewById(R.id.setTrnTodate);
      spinnerStatus = (Spinner) findViewById(R.id.trn_status);
      rechargelist = (RecyclerView) findViewById(R.id.listTrnReport);
      trnnotfound = (TextView) findViewById(R.id.trnnotfound);

      // The filter icon only makes the panel visible; nothing in this class hides it again.
      imagefiltter.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            layout_trnreport.setVisibility(View.VISIBLE);

         }
      });

      String[] status = getResources().getStringArray(R.array.statusOption);
      String[] statusID = getResources().getStringArray(R.array.statusID);
      ArrayList<String> List_status = new ArrayList<String>(Arrays.asList(status));

      // Pairs labels and ids by index, so R.array.statusID needs at least as many entries as
      // R.array.statusOption, in the same order; a repeated label keeps the id of its last
      // occurrence.
      for (int i = 0; i < status.length; i++) {
         detailStatus.put(status[i], statusID[i]);
      }
      SpinnerAdapter spinadapter = new SpinnerAdapter(this,
          R.layout.listview_raw, R.id.desc, List_status);
      spinnerStatus.setAdapter(spinadapter);

      c = Calendar.getInstance();
      fromyear = c.get(Calendar.YEAR);
      // Calendar.MONTH is zero-based, so one is added: month index 2 becomes 3, and day 5 of that
      // month reads 5/3/ followed by the year, with no zero padding.
      frommonth = c.get(Calendar.MONTH) + 1;
      fromday = c.get(Calendar.DAY_OF_MONTH);
      toyear = fromyear;
      tomonth =frommonth;
      today = fromday;

      currentdate = fromday + "/" + frommonth + "/" + fromyear;

      /**
       * show current date
       */
      dateFromEdit.setText(currentdate);
      dateToEdit.setText(currentdate);
      dateFromEdit.setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View v) {

            // The dialog opens on the last picked from date; frommonth - 1 converts back to the
            // zero-based month DatePickerDialog expects.
            fromDatePickerDialog = new DatePickerDialog(EaseBuzzReportInput.this,
                new DatePickerDialog.OnDateSetListener() {

                   public void onDateSet(DatePicker view, int year,
                                         int monthOfYear, int dayOfMonth) {
                      fromday = dayOfMonth;
                      frommonth = monthOfYear + 1;
                      fromyear = year;
                      // After a pick the text gets a trailing space, which is read back as-is and
                      // sent as part of the date string.
                      dateFromEdit.setText(fromday + "/" + frommonth
                          + "/" + fromyear + " ");
                   }
                }, fromyear, frommonth - 1, fromday);
            fromDatePickerDialog.show();
         }
      });
      dateToEdit.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {

            // Works like the from picker but on the to fields; the two dates are never compared,
            // so a to date before the from date is sent as chosen.
            toDatePickerDialog = new DatePickerDialog(EaseBuzzReportInput.this,
                new DatePickerDialog.OnDateSetListener() {

                   public void onDateSet(DatePicker view, int year,
                                         int monthOfYear, int dayOfMonth) {
                      today = dayOfMonth;
                      tomonth = monthOfYear + 1;
                      toyear = year;
                      dateToEdit.setText(today + "/" + tomonth
                          + "/" + toyear + " ");
                   }
                }, toyear, tomonth - 1, today);
            toDatePickerDialog.show();
         }
      });

      trnreport_btn.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // A position below zero means the spinner has no selected item, for example when its
            // adapter is empty; no request is sent then.
            if(spinnerStatus.getSelectedItemPosition() < 0)
            {
               toastValidationMessage(EaseBuzzReportInput.this,
                   getResources().getString(R.string.plsselectstatusoption), R.drawable.error);
               spinnerStatus.requestFocus();
               return;
            }


            String stsStr = spinnerStatus.getSelectedItem().toString();
            stusId = detailStatus.get(stsStr);
            // The id "0" becomes an empty string so the STATUS element goes out empty and the
            // request carries no status filter.
            if (stusId.equals("0")) {
               stusId = "";
            }

            // Dates are read from the TextViews at click time, so they reflect the latest picks or
            // the current date set in onCreate.
            frmdate = dateFromEdit.getText().toString();
            todate = dateToEdit.getText().toString();
            GetRechargeReports();
         }
      });

      frmdate = dateFromEdit.getText().toString();
      todate = dateToEdit.getText().toString();
      // The first report is loaded on open using today's date for both ends, and stusId is still
      // empty at this point, so the first request adds no status filter, as "All Status" does.
      GetRechargeReports();
   }

   /**
    * Sends one report request built from the current frmdate, todate and stusId and returns at
    * once; the reply arrives later in the listener, which updates mData and the views while the
    * progress dialog covers the wait.
    */
   public void GetRechargeReports()
   {
      // Empty dates fall back to the date captured in onCreate.
      if(todate.equals(""))
      {
         todate = currentdate;
      }
      if(frmdate.equals(""))
      {
         frmdate = currentdate;
      }
      try {
         // Without a connection only a toast is shown and the list is left as it was.
         if (isInternetConnected(EaseBuzzReportInput.this)) {
            showProgressDialog(EaseBuzzReportInput.this);
            // The message is built by string concatenation, with TDT carrying the to date before
            // FDT carries the from date; the credentials come from ResponseString.
            String requestmsg = "<MRREQ><REQTYPE>EPGR</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD>" +
                "<TDT>" + todate + "</TDT><FDT>" + frmdate + "</FDT>" + "<STATUS>" + stusId + "</STATUS></MRREQ>";

            // The inherited soapRequestdata receives the message and the operation name
            // GetEzbuzz_PGReport, and its result is posted as raw bytes with a SOAP XML content
            // type.
            String soapreq = soapRequestdata(requestmsg, "GetEzbuzz_PGReport");
            AndroidNetworking.post("https://www.service.example/mRechargeWSA/OtherService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(soapreq.getBytes())
                .setPriority(Priority.HIGH)
                .setTag("GetEzbuzz_PGReport")
                .build()
                .getAsString(new StringRequestListener() {
                   @Override
                   public void onResponse(String parseData) {
                      closeProgressDialog();
                      JSONObject responseJObj = null;
                      try {
                         // The reply is cut from the first '{' to the last '}', so any text around
                         // the JSON payload is dropped; a reply with no braces throws
                         // StringIndexOutOfBoundsException, which is caught here as a parsing error.
                         responseJObj = new JSONObject(parseData.substring(parseData.indexOf("{"), parseData.lastIndexOf("}") + 1));
                      } catch (Exception e) {
                         e.printStackTrace();
                      }
                      if (responseJObj != null) {
                         try {
                            JSONObject jObj1 = responseJObj.getJSONObject("MRRESP");
                            // STCODE 0 marks success; any other code hides the list and shows the
                            // not-found text without clearing mData.
                            if (jObj1.getInt("STCODE") == 0) {
                               // Cleared before refilling so rows from an earlier request do not
                               // pile up with the new ones.
                               if (mData.size() > 0) {
                                  mData.clear();
                               }

                               // STMSG may be a JSONArray or a single JSONObject; both shapes map
                               // the same eleven keys onto one EaseBuzzGese per row.
                               if (jObj1.get("STMSG") instanceof JSONArray) {
                                  JSONArray jArray = jObj1.getJSONArray("STMSG");
                                  for (int i = 0; i < jArray.length(); i++) {
                                     JSONObject jobj = jArray.getJSONObject(i);
                                     EaseBuzzGese rechargData = new EaseBuzzGese();
                                     rechargData.setTrnDate(jobj.getString("TRNDATE"));
                                     rechargData.setTrnNo(jobj.getString("TRNNO"));
                                     rechargData.setPmode(jobj.getString("PMODE"));
                                     rechargData.setPgtrnid(jobj.getString("PTRNID"));
                                     rechargData.setBtrnid(jobj.getString("BTRNID"));
                                     rechargData.setTrnchargeP(jobj.getString("TCP"));
                                     rechargData.setTrnchargeR(jobj.getString("TCR"));
                                     rechargData.setATrnChangeR(jobj.getString("ACR"));
                                     rechargData.setATrnChangeP(jobj.getString("ACP"));
                                     rechargData.setAmount(jobj.getString("AMT"));
                                     rechargData.setStatusText(jobj.getString("STATUS"));

                                     mData.add(rechargData);
                                  }
                               } else {
                                  JSONObject jobj = jObj1.getJSONObject("STMSG");
                                  EaseBuzzGese rechargData = new EaseBuzzGese();
                                  rechargData.setTrnDate(jobj.getString("TRNDATE"));
                                  rechargData.setTrnNo(jobj.getString("TRNNO"));
                                  rechargData.setPmode(jobj.getString("PMODE"));
                                  rechargData.setPgtrnid(jobj.getString("PTRNID"));
                                  rechargData.setBtrnid(jobj.getString("BTRNID"));
                                  rechargData.setTrnchargeP(jobj.getString("TCP"));
                                  rechargData.setTrnchargeR(jobj.getString("TCR"));
                                  rechargData.setATrnChangeR(jobj.getString("ACR"));
                                  rechargData.setATrnChangeP(jobj.getString("ACP"));
                                  rechargData.setAmount(jobj.getString("AMT"));
                                  rechargData.setStatusText(jobj.getString("STATUS"));

                                  mData.add(rechargData);
                               }
                               if (mData.size() > 0) {
                                  trnnotfound.setVisibility(View.GONE);
                                  rechargelist.setVisibility(View.VISIBLE);
                                  // A new adapter and layout manager are set on every successful
                                  // load rather than notifying an existing adapter.
                                  AdapterEaseBuzzReport rechargeReport = new AdapterEaseBuzzReport(EaseBuzzReportInput.this, mData, R.layout.easebuzz_cus_row);
                                  LinearLayoutManager mLayoutManager = new LinearLayoutManager(EaseBuzzReportInput.this);
                                  rechargelist.setLayoutManager(mLayoutManager);
                                  rechargelist.setItemAnimator(new DefaultItemAnimator());
                                  rechargelist.setAdapter(rechargeReport);
                               } else {
                                  rechargelist.setVisibility(View.GONE);
                                  trnnotfound.setVisibility(View.VISIBLE);
                               }
                            } else {
                               rechargelist.setVisibility(View.GONE);
                               trnnotfound.setVisibility(View.VISIBLE);
                            }
                         } catch (Exception je) {
                            // A missing key, or a STMSG of another type, lands here; mData may
                            // then hold only the rows added before the failure, and the views keep
                            // their previous visibility.
                            je.printStackTrace();
                            closeProgressDialog();
                         }
                      } else {
                         // Shown when no JSON object could be parsed from the text between the
                         // reply's outer braces.
                         toastValidationMessage(EaseBuzzReportInput.this, "Data Parsing Error", R.drawable.error);
                      }
                      closeProgressDialog();
                   }

                   @Override
                   public void onError(ANError anError) {
                      // A network or HTTP failure only dismisses the dialog; the list and messages
                      // stay as they were and the user sees no message.
                      closeProgressDialog();
                   }
                });
         } else {
            toastValidationMessage(EaseBuzzReportInput.this, EaseBuzzReportInput.this.getResources().getString(R.string.checkinternet), R.drawable.error);
         }
      } catch (Exception e) {
         // Catches failures while building or queuing the request, so a dialog shown just before
         // is still dismissed.
         closeProgressDialog();
         e.printStackTrace();
      }

   }

   /**
    * Replaces the default back handling, since super is not called. HomePage is started with
    * FLAG_ACTIVITY_CLEAR_TOP and the extra backpage=report, so if HomePage is already in the task,
    * the activities above it, this one included, are closed.
    */
   @Override
   public void onBackPressed() {
      Intent iontNav = new Intent(this, HomePage.class);
      iontNav.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      iontNav.putExtra("backpage", "report");
      startActivity(iontNav);
      overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
   }

   @Override
   protected void onPause() {
      super.onPause();
      // Dismisses any open progress dialog when the screen leaves the foreground, as the reply
      // callbacks may not have run yet.
      closeProgressDialog();
   }
}
