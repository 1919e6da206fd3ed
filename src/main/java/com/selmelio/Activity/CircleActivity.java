/*
 * Shows a list of circles fetched from the server, headed by a "Select" entry, and hands that list
 * to CircleAdapter along with the mobile number, amount, operator and service id from the
 * launching intent. onCreate queues the Volley request first and reads the intent extras
 * afterwards. Volley delivers responses on the main thread, so the callback cannot run before
 * onCreate returns, and the extras are set by the time the adapter is built. A non-zero STCODE
 * shows the server message and a list holding only the Select entry.
 */
package com.selmelio.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CircleListGeSe;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.sRequestClass;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.selmelio.Adapter.CircleAdapter;
import com.selmelio.BaseActivity;
import com.selmelio.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CircleActivity extends BaseActivity {
    String TAG="555";
    RecyclerView recyclerview;
    /**
     * Holds the Select entry followed by one entry per circle name; null until a reply is parsed.
     */
    ArrayList<CircleListGeSe> circlearray;
    /**
     * Intent extras passed through to CircleAdapter; getStringExtra gives null for a missing
     * extra, replacing the empty default.
     */
    String mobileno="",amount="",opernm="",opercode="",pagename="",serviceId="";
    static int selectedWallet =1;


    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_activity_layout);

        recyclerview=findViewById(R.id.recyclerview);
        GetMplanCircleList();

        Intent intent = getIntent();
        mobileno=intent.getStringExtra("mobileno");
        amount=intent.getStringExtra("amount");
        opernm=intent.getStringExtra("opername");
        opercode=intent.getStringExtra("oprCode");
        pagename=intent.getStringExtra("Pagename");
        serviceId=intent.getStringExtra("serid");

        Updatetollfrg(pagename);
    }

    public void GetMplanCircleList() {
        try {

            String NMethodName = "GetMplanCircleList";
            String reqData = sRequestClass.getProof("GCRL");

            // The request text comes from sRequestClass.getProof with "GCRL" and is wrapped by
            // soapRequestdata for the GetMplanCircleList method.
            String reqbody = soapRequestdata(reqData, NMethodName);

            String servicePath = "OtherService.asmx";
            String NURL = CommonSettingGeSe.getURL() + servicePath;

            StringRequest strReq = new StringRequest(Request.Method.POST, NURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // A null or empty reply is dropped with no message, and the list stays empty.
                    if (response != null && !response.isEmpty()) {
                        JSONObject jsonObject;
                        JSONObject jsonObject1;
                        try {
                            // Cuts the JSON out of the SOAP text from the first '{' to the last
                            // '}'; a reply without braces throws, and the catch shows the error
                            // toast.
                            jsonObject1 = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2", "" + jsonObject1);
                            jsonObject = jsonObject1.getJSONObject("MRRESP");
                            String statuscode = jsonObject.getString("STCODE");
                            // STCODE is stored in ResponseString whether or not it is "0".
                            ResponseString.setStcode(statuscode);


                            // get throws if STMSG is absent, so a reply without it goes to the
                            // catch whatever its STCODE.
                            Object checkforMessage = jsonObject.get("STMSG");

                            if (statuscode.equals("0")) {

                                // A fresh list is built for each reply with STCODE "0".
                                circlearray = new ArrayList<>();
                                if (checkforMessage instanceof JSONArray) {
                                    JSONArray jsonArry = jsonObject.getJSONArray("STMSG");

                                    int i = 0;
                                    // The do-while runs its body once before checking the length,
                                    // so an empty STMSG array leaves the loop after the "Select"
                                    // entry and the list shows that entry alone.
                                    do {
                                        if (i==0)
                                        {
                                            CircleListGeSe circleGeSe = new CircleListGeSe();

                                            circleGeSe.setCircleId(0);
                                            circleGeSe.setCircleName("Select");
                                            circlearray.add(circleGeSe);
                                        }
                                        if (jsonArry.length() == 0) break;
                                        JSONObject c = jsonArry.getJSONObject(i);
                                        // Worked case: an array of three names gives Select
                                        // followed by elements 0, 1 and 2, four entries in all;
                                        // only Select gets a circle id, set to 0.
                                        CircleListGeSe circleGeSe = new CircleListGeSe();

                                        circleGeSe.setCircleName(c.getString("CIRNM"));
                                        circlearray.add(circleGeSe);

                                        i++;
                                    } while (i < jsonArry.length());
                                } else if (checkforMessage instanceof JSONObject) {
                                    // A single object yields the Select entry and that one circle.
                                    JSONObject c = jsonObject.getJSONObject("STMSG");
                                    CircleListGeSe circleGeSe = new CircleListGeSe();
                                    circleGeSe.setCircleId(0);
                                    circleGeSe.setCircleName("Select");
                                    circlearray.add(circleGeSe);
                                    CircleListGeSe circleItem = new CircleListGeSe();
                                    circleItem.setCircleName(c.getString("CIRNM"));
                                    circlearray.add(circleItem);
                                }

                                // On success the list is laid out in one column.
                                CircleAdapter adapter = new CircleAdapter(circlearray, CircleActivity.this,mobileno,amount,opernm,opercode,serviceId);
                                RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(),
                                        1);
                                recyclerview.setLayoutManager(mLayoutManager);
                                recyclerview.setItemAnimator(new DefaultItemAnimator());
                                recyclerview.setAdapter(adapter);
                            } else {

                                // The server's STMSG text is shown after the "571" prefix.
                                Toast.makeText(CircleActivity.this, "571 " + jsonObject.getString("STMSG"), Toast.LENGTH_LONG).show();
                                // If an earlier reply already filled circlearray, Select is
                                // appended after those entries; on a first reply the list holds
                                // Select alone, shown in two columns.
                                if (circlearray == null) {
                                    circlearray = new ArrayList<>();
                                }
                                CircleListGeSe circleGeSe = new CircleListGeSe();

                                circleGeSe.setCircleId(0);
                                circleGeSe.setCircleName("Select");
                                circlearray.add(circleGeSe);

                                CircleAdapter adapter = new CircleAdapter(circlearray, CircleActivity.this,mobileno,amount,opernm,opercode,serviceId);
                                RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(),
                                        2);
                                recyclerview.setLayoutManager(mLayoutManager);
                                recyclerview.setItemAnimator(new DefaultItemAnimator());
                                recyclerview.setAdapter(adapter);


                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(CircleActivity.this, "571 " + getResources().getString(R.string.error_occured), Toast.LENGTH_LONG).show();
                        }

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // Volley errors are logged, sent to Crashlytics and shown as the text from
                    // BasePage.ErrorChecking with the "571" code.
                    VolleyLog.d("571", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    Toast.makeText(CircleActivity.this, "571 " + BasePage.ErrorChecking(CircleActivity.this, "571", error), Toast.LENGTH_LONG).show();

                }
            }) {


                // Volley posts this raw SOAP text as the body instead of form parameters.
                @Override
                public byte[] getBody() throws AuthFailureError {

                    return reqbody.getBytes();
                }

                @Override
                public String getBodyContentType() {

                    return "application/soap+xml";
                }

            };


            // One retry with a backoff multiplier of 1: if the first attempt times out after
            // connectTimeout t, the retry waits t + t*1, i.e. twice as long.
            strReq.setRetryPolicy(new DefaultRetryPolicy(connectTimeout,
                    1,
                    1f));
            // The tag lets the queue cancel this request by name.
            AppController.getInstance().addToRequestQueue(strReq, "CircleList_Req");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onBackPressed() {
        // Back always opens Prepaid with the prepaid label as TAG, no matter which screen opened
        // this one, and closes this list as picking a circle does.
        Intent i = new Intent(CircleActivity.this,Prepaid.class);
        i.putExtra("TAG",getResources().getString(R.string.lbl_prepaid));
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();

    }


}
