/*
 * Builds a bill-payment form at runtime from a field list the server returns, fills each dropdown
 * from its own master-list request, then checks and submits what the user enters together with the
 * device location. onCreate asks for location permission and posts UB_GetFieldList. Its reply
 * fills fieldArray and creates views tagged "txtField<id>" or "spinner<id>", plus optional
 * SMS-PIN, Verify and Pay buttons. Verify runs getVerifyFieldData and then UB_VerifyBill, which
 * either fills the form or opens a bill dialog whose Pay button goes through sendckeckedamt or
 * posts UBBP directly. Every handler reads the form back through those tags and fieldArray, so the
 * field-list reply must have arrived first, and several methods overwrite the shared fieldData
 * string.
 */
package com.norvalia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.BeansLib.BillAvenueGeSe;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.UBSerFieldGeSe;
import com.norvalia.InterfaceLib.callback;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.crashlytics.android.Crashlytics;
import com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility;
import com.dmgdesignuk.locationutils.easylocationutility.LocationRequestCallback;
import com.google.android.material.textfield.TextInputLayout;
import com.somesh.permissionmadeeasy.enums.Permission;
import com.somesh.permissionmadeeasy.helper.PermissionHelper;
import com.somesh.permissionmadeeasy.intefaces.PermissionListener;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OSerDynamicDetail extends BasePage implements PermissionListener {

    /**
     * Converts density-independent pixels to whole pixels for this device. The (int) cast
     * truncates, so 35 dp at a density of 2.625 gives 91.875 and returns 91.
     */
    public static int convertDpToPixels(float dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Same as convertDpToPixels but for scaled pixels, which also follow the user's font-size
     * setting; the result is truncated the same way.
     */
    public static int convertSpToPixels(float sp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * The bill-detail text views used in billavenuedilog are locals there. Of these fields only
     * tvtotalamt is assigned, because the amount watcher reads it after that method returns.
     */
    TextView tvbillername,tvcustomername,tvbillperiod,tvduedate,tvbilldate,tvbillnumber,tvtotalamt;
    EditText etamtfield,etamtrcff;

    TextView tvamtafterccf;
    /**
     * Holds the last STMSG value read by any response handler, whether the field list or a master
     * list. Each handler tests it with instanceof right after assigning it, to choose between the
     * array form and the single-object form.
     */
    public
    Object objectType;
    FrameLayout container;
    String prefix;
    /**
     * Message of the confirmation dialog opened from the bill dialog's Pay button; this file
     * assigns it only here, to an empty string.
     */
    String confirmData="";
    /**
     * fieldData is overwritten by GetFieldData, GetFieldDataClear, getVerifyFieldData and
     * utilityconfirm, each in its own format, so a reader must use it right after the method that
     * filled it. amtField holds the tag of the amount field's EditText and stays "" when no field
     * has ISAF equal to 1.
     */
    String fieldData,serviceId,title,amtField="",totalamount;
    AlertDialog.Builder builder;
    BasePage base;
    /**
     * Set from the field-list reply: true when ISVBE is 1 or 2, and it decides whether a Verify
     * button is added.
     */
    private boolean IsVerifyButtonEnable = false;
    Dialog billavenuedilog;
    /**
     * Amount options from the verify reply's AMTOPT array, rebuilt each time the bill dialog opens
     * and handed to the dialog's RecyclerView adapter.
     */
    ArrayList<BillAvenueGeSe> billAvenuearray;
    /**
     * Field definitions in server order. Every form handler walks this list and finds each view by
     * the tag built from the field id, so the order and ids must match the views created in
     * onCreate.
     */
    ArrayList<UBSerFieldGeSe> fieldArray;
    /**
     * Amount choices for the bill dialog. On confirm they are joined with commas and sent with the
     * request id, and they are cleared after a successful payment; when the list is empty the
     * direct payment path runs instead.
     */
    ArrayList<String> selectedchecked=new ArrayList<>();
    /**
     * Request body shared by the field-list and verify requests. Their getBody methods read this
     * field when Volley sends them, so it holds whichever envelope was assigned last.
     */
    String envelope;
    private EasyLocationUtility locationUtility;
    /**
     * Request payload passed to BasePage.soapRequestdata; reassigned for the field list, each
     * master list and verify.
     */
    String resStr;
    private PermissionHelper permissionHelper;
    /**
     * Static, so a fix from an earlier instance of this screen survives into a new one. The Pay
     * button in the form checks these three strings and passes them to the payment task; all three
     * are "" until a location is found.
     */
    static String latitude = "";
    static String longitude = "";
    static String accuracy = "";
    /**
     * Permission set handed to requestPermission after getlocation finds no last known location;
     * onPermissionsGranted compares its length with the granted count.
     */
    String[] mStringArray;
    /**
     * Fine and coarse location, checked in onCreate, onResume, the Pay button and
     * onRequestPermissionsResult.
     */
    String[] PERMISSIONS;
    private AwesomeInfoDialog infoDialog = null;
    /**
     * Builds the screen in a fixed order: read the service id, title and prefix from the Intent,
     * ask for location, then post the field-list request. The form is built only inside that
     * request's success callback, so the container stays empty until the reply arrives, and a
     * failed reply shows an error toast and leaves it empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oser_detail_layout);
        // Created before the request so the success callback can set it up and attach it; it gets
        // a click listener in every success case but is added to the layout only when ISVBE is not
        // 2.
        Button btnSubmit = new Button(this);
        getSupportActionBar();
        Intent it = getIntent();
        serviceId = it.getStringExtra("serid");
        title = it.getStringExtra("sernm");
        prefix = it.getStringExtra("pre");
        Updatetollfrg(title);
        PERMISSIONS = new String[] {
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION
        };
        // With permission already granted the location is read at once. Otherwise the system
        // dialog opens, and onRequestPermissionsResult continues the work when the user answers.
        if (!BasePage.hasPermissions(OSerDynamicDetail.this, PERMISSIONS)){
            ActivityCompat.requestPermissions(OSerDynamicDetail.this, PERMISSIONS, 1);
        } else {
            getlocation();
        }

        container = (FrameLayout) findViewById(R.id.detail_container);
        base = new BasePage();
        // Stays open until the field-list reply is handled; each success, error and catch branch
        // of that reply calls closeProgressDialog.
        showProgressDialog(this);
        try {
            String URL = CommonSettingGeSe.getURL() + "service.asmx";
            resStr = sRequestClass.getServiceField("UBGFL", serviceId);
            envelope = BasePage.soapRequestdata(resStr, "UB_GetFieldList");
            // The body comes from the envelope field through getBody, and the content type is SOAP
            // 1.2 XML.
            StringRequest sr = new StringRequest(Request.Method.POST,URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("581",response);
                    // Drops any other request still queued under the same tag, so a repeated
                    // field-list request does not build the form a second time.
                    AppController.getInstance().getRequestQueue().cancelAll("ServiceField_Req");
                    try {
                        // The JSON sits inside the SOAP reply, so the code cuts from the first "{"
                        // to the last "}" inclusive. A reply with no "{" makes indexOf return -1
                        // and substring throw, and the catch below reports it.
                        JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                        jsonObject = jsonObject.getJSONObject("MRRESP");
                        // The status is stored in ResponseString, a class shared across screens;
                        // "0" means success and any other code carries an error text in STMSG.
                        ResponseString.setStcode(jsonObject.getString("STCODE"));
                        if (ResponseString.getStcode().equals("0")) {

                            fieldArray=new ArrayList<>();
                            objectType =  jsonObject.get("STMSG");
                            // The server sends STMSG as an array when there are several fields and
                            // as one object when there is only one; both branches build the same
                            // UBSerFieldGeSe values.
                            if(objectType instanceof JSONArray){
                                JSONArray jsonArray=jsonObject.getJSONArray("STMSG");
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject jObj = jsonArray.getJSONObject(i);
                                    UBSerFieldGeSe field=new UBSerFieldGeSe();
                                    field.setFieldId(jObj.getString("FLDID"));
                                    field.setFieldName(jObj.getString("FLDNAME"));
                                    field.setFieldType(jObj.getString("FLDTYPE"));
                                    field.setMaxlength(jObj.getInt("MAXLEN"));
                                    field.setPrimaryField(jObj.getInt("ISPF"));
                                    field.setAmountField(jObj.getInt("ISAF"));
                                    field.setMandatory(jObj.getInt("ISMND") == 1);
                                    if(jObj.getInt("ISAF") == 1)
                                    {
                                        // When several fields have ISAF equal to 1, the last one
                                        // wins. The tag matches the one given to that field's
                                        // EditText below, so etamtfield can be found after the
                                        // layout is attached.
                                        amtField =  "txtField" + (jObj.getString("FLDID"));
                                    }
                                    fieldArray.add(field);
                                }
                            }
                            else
                            {
                                JSONObject jObjData = jsonObject.getJSONObject("STMSG");
                                UBSerFieldGeSe field=new UBSerFieldGeSe();
                                field.setFieldId(jObjData.getString("FLDID"));
                                field.setFieldName(jObjData.getString("FLDNAME"));
                                field.setFieldType(jObjData.getString("FLDTYPE"));
                                field.setMaxlength(jObjData.getInt("MAXLEN"));
                                field.setPrimaryField(jObjData.getInt("ISPF"));
                                field.setAmountField(jObjData.getInt("ISAF"));

                                if(jObjData.getInt("ISMND") == 1)
                                    field.setMandatory(true);
                                else
                                    field.setMandatory(false);
                                if(jObjData.getInt("ISAF") == 1)
                                {
                                    amtField =  "txtField" + (jObjData.getString("FLDID"));
                                }
                                fieldArray.add(field);
                            }
                            // 1 and 2 both enable the Verify button; 2 also hides the Pay button
                            // and the amount field further down.
                            IsVerifyButtonEnable =( jsonObject.getInt("ISVBE") == 1 || jsonObject.getInt("ISVBE") == 2);
                            // pixelValue starts as the horizontal margin and is reused for the
                            // spinner height and the button margins, so each use sets it again
                            // first.
                            int pixelValue = getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin);
                            LinearLayout ll = new LinearLayout(OSerDynamicDetail.this);
                            ll.setOrientation(LinearLayout.VERTICAL);
                            LinearLayout.LayoutParams layoutparam0;
                            for (int i = 0; i < fieldArray.size(); i++) {
                                // Field types "master" and "choice" become spinners tagged
                                // "spinner<id>", and every other type becomes an EditText tagged
                                // "txtField<id>". The submit and verify handlers test the type
                                // with the same equalsIgnoreCase check, so a new type must be
                                // added at both ends.
                                if (fieldArray.get(i).getFieldType().equalsIgnoreCase("master")||fieldArray.get(i).getFieldType().equalsIgnoreCase("choice")) {

                                    TextView txtmaster=new TextView(OSerDynamicDetail.this);
                                    txtmaster.setText(fieldArray.get(i).getFieldName());
                                    layoutparam0 = setLayoutParam(0);
                                    txtmaster.setLayoutParams(layoutparam0);
                                    ll.setPadding(pixelValue, pixelValue, pixelValue, pixelValue);
                                    ll.addView(txtmaster, layoutparam0);

                                    Spinner spArray = new Spinner(OSerDynamicDetail.this);
                                    spArray.setTag("spinner" + fieldArray.get(i).getFieldId());
                                    // The placeholder at position 0 has an empty value. The
                                    // mandatory checks treat a selected position of 0 as nothing
                                    // chosen.
                                    final MasterDataGeSe mstData = new MasterDataGeSe();
                                    mstData.setDisplay_field("--- Select ---");
                                    mstData.setValue_field("");
                                    // Each master or choice field has a list of its own, so the
                                    // options of one field never reach another field's spinner.
                                    final MasterList masterList = new MasterList();
                                    masterList.addMasterArray(0, mstData);
                                    final AdapterOfflineMaster adapterOfflineMaster = new AdapterOfflineMaster(OSerDynamicDetail.this, R.layout.listview_raw, masterList.getMasterArray());
                                    spArray.setAdapter(adapterOfflineMaster);

                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                        spArray.setBackground(getResources().getDrawable(R.drawable.white_background_border, null));
                                    else
                                        spArray.setBackground(getResources().getDrawable(R.drawable.white_background_border));
                                    // Spinner height is 35 dp in pixels; the margin value is
                                    // restored right after, so later views still get the original
                                    // padding.
                                    pixelValue=convertDpToPixels(35, OSerDynamicDetail.this);
                                    LinearLayout.LayoutParams spLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, pixelValue);
                                    spArray.setLayoutParams(spLp);
                                    pixelValue = getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin);
                                    ll.setPadding(pixelValue, pixelValue, pixelValue, pixelValue);
                                    ll.addView(spArray, spLp);
                                    // A failure while building one master request is caught here,
                                    // and the break ends the field loop, so fields after that one
                                    // get no view.
                                    try {
                                        // Each master field sends its own asynchronous request,
                                        // with its own envelope and a tag of its own, so a later
                                        // field's request neither changes its body nor cancels it.
                                        resStr = sRequestClass.UB_GetMasterList(fieldArray.get(i).getFieldId());
                                        final String masterEnvelope = BasePage.soapRequestdata(resStr, "UB_GetMasterList");
                                        final String masterTag = "master_Req" + fieldArray.get(i).getFieldId();
                                        String masterURL = CommonSettingGeSe.getURL() + "service.asmx";
                                        StringRequest sr = new StringRequest(Request.Method.POST,masterURL, new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String response) {
                                                Log.d("581",response);
                                                // Cancels other queued requests under this field's
                                                // own tag, leaving the master requests of other
                                                // fields untouched.
                                                AppController.getInstance().getRequestQueue().cancelAll(masterTag);

                                                // An empty or null reply is ignored silently; the
                                                // spinner keeps only what its adapter already holds.
                                                if(response != null && !response.isEmpty()) {

                                                    try {

                                                        JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                                        Log.d("jsonObject", "" + jsonObject);
                                                        jsonObject = jsonObject.getJSONObject("MRRESP");
                                                        ResponseString.setStcode(jsonObject.getString("STCODE"));
                                                        if (ResponseString.getStcode().equals("0")) {

                                                            objectType =  jsonObject.get("STMSG");
                                                            if(objectType instanceof JSONArray){
                                                                JSONArray jsonArray=jsonObject.getJSONArray("STMSG");
                                                                // j starts at 1 because position 0 already holds the
                                                                // placeholder. With three options, they are inserted
                                                                // at 1, 2 and 3, and the list becomes placeholder,
                                                                // first, second, third.
                                                                for (int j = 1; j <= jsonArray.length(); j++) {

                                                                    JSONObject jObj = jsonArray.getJSONObject(j - 1);
                                                                    MasterDataGeSe mstData = new MasterDataGeSe();
                                                                    mstData.setDisplay_field(jObj.getString("DF"));
                                                                    mstData.setValue_field(jObj.getString("VF"));
                                                                    masterList.addMasterArray(j, mstData);

                                                                }
                                                            }
                                                            else if(objectType instanceof JSONObject)
                                                            {
                                                                JSONObject jObj = jsonObject.getJSONObject("STMSG");
                                                                MasterDataGeSe mstData=new MasterDataGeSe();
                                                                mstData.setDisplay_field(jObj.getString("DF"));
                                                                mstData.setValue_field(jObj.getString("VF"));
                                                                // A single option arrives as one object and goes to
                                                                // position 1, after the placeholder.
                                                                masterList.addMasterArray(1, mstData);
                                                            }

                                                            // Appends this field's list, placeholder first,
                                                            // to its spinner's adapter.
                                                            adapterOfflineMaster.addAll(masterList.getMasterArray());
                                                            adapterOfflineMaster.notifyDataSetChanged();
                                                        } else {
                                                            ResponseString.setStmsg(jsonObject.getString("STMSG"));
                                                            toastValidationMessage(OSerDynamicDetail.this, ResponseString.getStmsg(), R.drawable.error);
                                                        }
                                                    }
                                                    catch (Exception e)
                                                    {
                                                        e.printStackTrace();
                                                        Crashlytics.logException(e);
                                                        // Closing the progress dialog again is harmless
                                                        // here: the field-list handler has usually closed it
                                                        // already, since master replies arrive later.
                                                        closeProgressDialog();
                                                        toastValidationMessage(OSerDynamicDetail.this, "581  " + OSerDynamicDetail.this.getResources().getString(R.string.error_occured), R.drawable.error);
                                                    }
                                                }
                                            }
                                        } , new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                VolleyLog.d("581", "Error: " + error.getMessage());
                                                Crashlytics.logException(error);
                                                closeProgressDialog();
                                                toastValidationMessage(OSerDynamicDetail.this, ErrorChecking(OSerDynamicDetail.this, "581", error), R.drawable.error);
                                            }
                                        })
                                        {
                                            @Override
                                            public byte[] getBody() throws AuthFailureError {
                                                // The envelope made for this field. getBytes uses
                                                // the platform default charset.
                                                return masterEnvelope.getBytes();
                                            }

                                            @Override
                                            public String getBodyContentType() {
                                                return "application/soap+xml";
                                            }
                                        };
                                        // Volley's DefaultRetryPolicy with one retry and a
                                        // multiplier of 1.0 gives the retry twice the timeout. For
                                        // example, a 30000 ms timeout becomes 60000 ms on the
                                        // second try.
                                        sr.setRetryPolicy(new DefaultRetryPolicy(connectTimeout, 1, 1.0f));
                                        AppController.getInstance().addToRequestQueue(sr, masterTag);

                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                        Crashlytics.logException(e);
                                        toastValidationMessage(OSerDynamicDetail.this, "581  " + OSerDynamicDetail.this.getResources().getString(R.string.error_occured), R.drawable.error);
                                        break;
                                    }

                                } else {
                                    final EditText edTxt = new EditText(OSerDynamicDetail.this);
                                    edTxt.setTag("txtField" + fieldArray.get(i).getFieldId());

                                    edTxt.setTypeface(null, Typeface.BOLD);
                                    // MAXLEN from the server caps the typed length; a MAXLEN of 0
                                    // lets nothing be typed.
                                    edTxt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(fieldArray.get(i).getMaxlength())});

                                    TextInputLayout textInputLayout = new TextInputLayout(OSerDynamicDetail.this);

                                    edTxt.setHint(fieldArray.get(i).getFieldName());
                                    textInputLayout.setHintAnimationEnabled(true);

                                        /* Set layout parameter of EditText */
                                    layoutparam0 = setLayoutParam(0);

                                    ll.setPadding(pixelValue, pixelValue, pixelValue, pixelValue);
                                    // Only the type "Numeric", in any case, gets the number
                                    // keyboard; all other text types get plain text input.
                                    if (fieldArray.get(i).getFieldType().equalsIgnoreCase("Numeric")) {
                                        edTxt.setInputType(InputType.TYPE_CLASS_NUMBER);
                                    } else {
                                        edTxt.setInputType(InputType.TYPE_CLASS_TEXT);
                                    }
                                    edTxt.setLayoutParams(layoutparam0);

                                    textInputLayout.setLayoutParams(layoutparam0);

                                    // The EditText sits inside a TextInputLayout so its hint
                                    // floats above the text; the Verify, submit and clear handlers
                                    // find the EditText itself by its tag.
                                    textInputLayout.addView(edTxt, layoutparam0);

                                    ll.addView(textInputLayout, layoutparam0);
                                }
                            }

                            // The SMS-PIN field is added only when ResponseString reports that the
                            // PIN is required. Its tag "txtFieldSMSPin" is what the Pay and
                            // payment paths look up, and it is not part of fieldArray, so it never
                            // goes into fieldData.
                            if(ResponseString.getRequiredSmsPin())
                            {
                                final EditText edTxt = new EditText(OSerDynamicDetail.this);
                                edTxt.setTag("txtFieldSMSPin");

                                edTxt.setTypeface(null, Typeface.BOLD);
                                edTxt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getResources().getInteger(R.integer.smspin_length))});

                                TextInputLayout textInputLayout = new TextInputLayout(OSerDynamicDetail.this);

                                edTxt.setHint(getResources().getString(R.string.smspin));
                                textInputLayout.setHintAnimationEnabled(true);

                                        /* Set layout parameter of EditText */
                                layoutparam0 = setLayoutParam(0);

                                ll.setPadding(pixelValue, pixelValue, pixelValue, pixelValue);
                                edTxt.setInputType(InputType.TYPE_CLASS_NUMBER);
                                edTxt.setLayoutParams(layoutparam0);

                                textInputLayout.setLayoutParams(layoutparam0);

                                textInputLayout.addView(edTxt, layoutparam0);

                                ll.addView(textInputLayout, layoutparam0);
                            }


                            // 40 dp in pixels. It becomes the Verify button's top margin and is
                            // later passed to setLayoutParam as the Pay button height.
                            pixelValue=convertDpToPixels(40, OSerDynamicDetail.this);
                            if (IsVerifyButtonEnable == true) {
                            /* Create a new button */
                            Button btnVerify=new Button(OSerDynamicDetail.this);
                            LinearLayout.LayoutParams layoutpm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                            btnVerify.setId(R.id.btnVerify);
                            btnVerify.setBackgroundResource(R.drawable.buttonshape);
                            btnVerify.setText(R.string.btn_verify);
                            btnVerify.setTextSize(15);
                            pixelValue=convertDpToPixels(40, OSerDynamicDetail.this);
                            layoutpm.setMargins(0,pixelValue,0,0 );
                            layoutpm.gravity = Gravity.CENTER;
                            btnVerify.setGravity(Gravity.CENTER);
                            btnVerify.setTextColor(getResources().getColor(R.color.btn_text,null));
                            btnVerify.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // Verify validates and sends only primary fields; see
                                    // getVerifyFieldData.
                                    verfiy();
                                }
                            });

                            btnVerify.setLayoutParams(layoutpm);
                            ll.addView(btnVerify,layoutpm);
                        }

                            // pixelValue already holds pixels here, and setLayoutParam uses a
                            // non-zero argument as the height unchanged. At a density of 2.0, 40
                            // dp gives 80, so the Pay button is 80 px tall.
                            layoutparam0 = setLayoutParam(pixelValue);

                            btnSubmit.setId(R.id.btnSubmit);
                            btnSubmit.setBackgroundResource(R.drawable.buttonshape);
                            btnSubmit.setText(R.string.paybill);
                            btnSubmit.setTextSize(15);

                            pixelValue = convertDpToPixels(40, OSerDynamicDetail.this);
                            layoutparam0.setMargins(0, pixelValue, 0, 0);
                            layoutparam0.gravity = Gravity.CENTER;
                            btnSubmit.setGravity(Gravity.CENTER);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                btnSubmit.setTextColor(getResources().getColor(R.color.btn_text,null));
                            else
                                btnSubmit.setTextColor(getResources().getColor(R.color.btn_text));
                            // Reads every field back by its tag, stops at the first mandatory
                            // field left empty, and builds "id|value$" pairs in sbField. It then
                            // checks the PIN and the location, fills fieldData with readable text
                            // for the dialog, and pays only when the user confirms.
                            btnSubmit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    final StringBuilder sbField = new StringBuilder();
                                    ViewGroup group = findViewById(R.id.detail_container);

                                    for (int i = 0; i < fieldArray.size(); i++) {

                                        if (fieldArray.get(i).getFieldType().equalsIgnoreCase("master")||fieldArray.get(i).getFieldType().equalsIgnoreCase("choice")) {
                                            Spinner spDyn = group.findViewWithTag("spinner" + fieldArray.get(i).getFieldId());

                                            // For spinners the check is position 0, which is the
                                            // placeholder. Before this field's master reply
                                            // arrives, its adapter is empty and getSelectedItem
                                            // returns null.
                                            if (fieldArray.get(i).isMandatory()&& spDyn.getSelectedItemPosition() == 0) {
                                                toastValidationMessage(OSerDynamicDetail.this, "Select " + fieldArray.get(i).getFieldName(), R.drawable.error);
                                                return;
                                            }
                                            sbField.append(fieldArray.get(i).getFieldId());
                                            sbField.append("|");
                                            sbField.append(((MasterDataGeSe) spDyn.getSelectedItem()).getValue_field());
                                            sbField.append("$");
                                        } else {
                                            EditText edtxt = group.findViewWithTag("txtField" + fieldArray.get(i).getFieldId());
                                            if (fieldArray.get(i).isMandatory()&& edtxt.getText().toString().length() <= 0) {
                                                toastValidationMessage(OSerDynamicDetail.this, "Enter " + fieldArray.get(i).getFieldName(), R.drawable.error);
                                                return;
                                            }
                                            sbField.append(fieldArray.get(i).getFieldId());
                                            sbField.append("|");
                                            sbField.append(edtxt.getText().toString());
                                            sbField.append("$");
                                        }
                                    }

                                    if(ResponseString.getRequiredSmsPin())
                                    {
                                        EditText edSmsPin = group.findViewWithTag("txtFieldSMSPin");
                                        String smspin = edSmsPin.getText().toString();
                                        // The PIN is checked through the BasePage instance made in
                                        // onCreate. A bad PIN moves focus to the field and stops
                                        // the payment.
                                        if (!base.checkSMSPin(OSerDynamicDetail.this, smspin)) {
                                            toastValidationMessage(OSerDynamicDetail.this, ErrorSMSPin, R.drawable.error);

                                            edSmsPin.requestFocus();
                                            return;

                                        }
                                    }
                                    // Only when all three location strings are still empty does
                                    // this branch ask for permission or a location fix and then
                                    // return. The user must tap Pay again once a fix has been
                                    // stored.
                                    if(longitude.isEmpty() && latitude.isEmpty() && accuracy.isEmpty())
                                    {
                                        if(!BasePage.hasPermissions(OSerDynamicDetail.this, PERMISSIONS)){
                                            ActivityCompat.requestPermissions(OSerDynamicDetail.this, PERMISSIONS, 1);
                                        }else
                                        {
                                            getlocation();
                                        }
                                        return;
                                    }
                                    // Overwrites fieldData with "name:value" lines for the dialog
                                    // text. The data sent on confirm comes from sbField, not from
                                    // fieldData.
                                    utilityconfirm();
                                    builder = new AlertDialog.Builder(OSerDynamicDetail.this);
                                    builder.setTitle(R.string.app_name);
                                    builder.setIcon(R.drawable.confirmation);
                                    builder.setMessage(fieldData);

                                    builder.setPositiveButton(
                                            "CONFIRM",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(
                                                        DialogInterface dialog, int which) {
                                                    // sbField is empty only when fieldArray is empty;
                                                    // then nothing is sent and the dialog just closes.
                                                    if (sbField.toString().length() > 0) {
                                                        try{
                                                            // Removes the trailing "$". Fields 11 and 12 with
                                                            // values "A" and "B" give "11|A$12|B".
                                                            String fnldata=sbField.toString().substring(0, sbField.length() - 1);

                                                            if (isInternetConnected(OSerDynamicDetail.this)) {
                                                                new AsyncTaskCommon(OSerDynamicDetail.this, new callback() {
                                                                    @Override
                                                                    public void run(String result) {
                                                                        // AsyncTaskCommon reports "0" on success. The screen
                                                                        // then returns to the home page, with the back stack
                                                                        // above it cleared, and shows the server message
                                                                        // stored in ResponseString.
                                                                        if (result.equals("0")) {
                                                                            Toast.makeText(OSerDynamicDetail.this, ResponseString.getStmsg(), Toast.LENGTH_SHORT).show();
                                                                            Intent myIntent = new Intent(getPackageName() + ".HomePage");
                                                                            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                                            myIntent.putExtra("backpage", "home");
                                                                            OSerDynamicDetail.this.startActivity(myIntent);
                                                                            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                                                                        } else {
                                                                            toastValidationMessage(OSerDynamicDetail.this, ResponseString.getStmsg(), R.drawable.error);
                                                                        }
                                                                    }
                                                                }, serviceId, fnldata, longitude, latitude, accuracy, "", "", "")
                                                                        .onPreExecute("UB_BillPayment");
                                                            } else {
                                                                toastValidationMessage(OSerDynamicDetail.this, OSerDynamicDetail.this.getResources().getString(R.string.checkinternet), R.drawable.error);
                                                            }

                                                        }
                                                        catch (Exception e)
                                                        {
                                                            e.printStackTrace();
                                                            Crashlytics.logException(e);
                                                        }
                                                    }
                                                    dialog.dismiss();
                                                }
                                            });
                                    builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    builder.show();
                                }
                            });
                                // When ISVBE is 2 the user must go through Verify, and payment
                                // happens from the bill dialog instead of this button.
                                if (jsonObject.getInt("ISVBE")!=2)
                                {
                                    btnSubmit.setLayoutParams(layoutparam0);
                                    ll.addView(btnSubmit, layoutparam0);
                                }

                            // The form becomes visible only now, after every view has been added
                            // to ll; master options keep arriving in their spinners afterwards.
                            container.addView(ll);

                            // findViewWithTag returns null when no view carries the tag, for
                            // instance when no field is an amount field, so both branches guard
                            // against null.
                            etamtfield= container.findViewWithTag(amtField);
                            if(jsonObject.getInt("ISVBE")!=2) {
                                if (etamtfield != null)
                                    etamtfield.setVisibility(View.VISIBLE);
                            }
                                else{
                                if (etamtfield != null)
                                    etamtfield.setVisibility(View.GONE);
                            }
                            // Closed before the master lists arrive; those requests finish in the
                            // background and fill their spinners in place.
                            closeProgressDialog();
                        } else {
                            ResponseString.setStmsg(jsonObject.getString("STMSG"));
                            closeProgressDialog();
                            toastValidationMessage(OSerDynamicDetail.this, ResponseString.getStmsg(), R.drawable.error);
                        }
                    } catch (JSONException e) {
                        // JSON errors and any other exception end the same way: the dialog closes
                        // and a generic error toast appears, so the form stays empty.
                        closeProgressDialog();
                        e.printStackTrace();
                        toastValidationMessage(OSerDynamicDetail.this, "581  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                        Crashlytics.logException(e);
                    }
                    catch (Exception e2)
                    {
                        closeProgressDialog();
                        e2.printStackTrace();
                        Crashlytics.logException(e2);
                        toastValidationMessage(OSerDynamicDetail.this, "581  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("581", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    closeProgressDialog();
                    toastValidationMessage(OSerDynamicDetail.this, ErrorChecking(OSerDynamicDetail.this, "581", error), R.drawable.error);
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    return envelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };
            // Same retry rule as the master requests: one retry with a doubled timeout.
            sr.setRetryPolicy(new DefaultRetryPolicy(connectTimeout, 1, 1.0f));
            AppController.getInstance().addToRequestQueue(sr, "ServiceField_Req");
        }
        catch (Exception e)
        {
            // Errors from building the request itself, before anything is queued, are only logged;
            // the progress dialog opened above stays open in that case.
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }

    /**
     * Sends the primary fields to UB_VerifyBill. The reply either opens the bill dialog, when it
     * carries BILLRESP, or fills the amount and customer-name fields and shows the reply's
     * key/value pairs. The location comes from ResponseString, not from this screen's static
     * latitude, longitude and accuracy.
     */
    private void verfiy() {

        ViewGroup group = findViewById(R.id.detail_container);
        if(ResponseString.getLatitude().isEmpty() || ResponseString.getLongitude().isEmpty() || ResponseString.getAccuracy().isEmpty())
        {
            toastValidationMessage(OSerDynamicDetail.this, "Location detail not found", R.drawable.error);
            return;
        }

        // getVerifyFieldData shows its own toast on failure, so this method only returns.
        if(!getVerifyFieldData())
            return;
        if(!fieldData.isEmpty())
        {
            try
            {
                showProgressDialog(this);
                if (isInternetConnected(OSerDynamicDetail.this)) {
                    String URL = CommonSettingGeSe.getURL() + "service.asmx";
                    // fieldData here is in the verify format "id|value|name", filled by
                    // getVerifyFieldData just above.
                    resStr = sRequestClass.getUtilityBillPay("UBVB", serviceId, fieldData, ResponseString.getLongitude(), ResponseString.getLatitude(), ResponseString.getAccuracy());

                    // Overwrites the shared envelope field; the getBody below reads it when Volley
                    // sends the request.
                    envelope = BasePage.soapRequestdata(resStr,"UB_VerifyBill");
                    StringRequest sr = new StringRequest(Request.Method.POST,URL, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try {
                                JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                jsonObject = jsonObject.getJSONObject("MRRESP");
                                ResponseString.setStcode(jsonObject.getString("STCODE"));

                                if (ResponseString.getStcode().equals("0")) {    //Getting Success response from server
                                    JSONObject jObjData = jsonObject.getJSONObject("STMSG");
                                    // A BILLRESP object means the biller returned full bill
                                    // details. AMTOPT is optional, and an empty array means the
                                    // dialog shows no amount choices.
                                    if(jObjData.has("BILLRESP")) {
                                        JSONObject billAvenueData = jObjData.getJSONObject("BILLRESP");
                                        JSONArray jArray = new JSONArray();
                                        if(jObjData.has("AMTOPT"))
                                            jArray = jObjData.getJSONArray("AMTOPT");

                                        String reqid = jObjData.getString("REQID");
                                        billavenuedilog(billAvenueData, jArray, reqid);
                                    }
                                    else
                                    {
                                        StringBuilder displayItem=new StringBuilder();
                                        // Each key of STMSG becomes one line with hyphens turned
                                        // into spaces. For example, "Due-Amount" with value "500"
                                        // gives "Due Amount : 500".
                                        Iterator<String> iter = jObjData.keys();
                                        while (iter.hasNext()) {

                                            String key = iter.next();
                                            String value =jObjData.getString(key);
                                            displayItem.append(key.replace("-", " "));
                                            displayItem.append(" : ");
                                            displayItem.append(value);
                                            displayItem.append("\n");

                                        }

                                        // For the amount field, BAMT is read from the MRRESP
                                        // object, not from STMSG. getString throws when BAMT is
                                        // missing, and the catch below then skips the info dialog.
                                        // Due-Amount is used only when BAMT is present but empty.
                                        for(int i=0; i< fieldArray.size(); i++)
                                        {
                                            EditText edtxt = group.findViewWithTag("txtField" + fieldArray.get(i).getFieldId());
                                            if(fieldArray.get(i).getAmountField() == 1)
                                            {
                                                if(!jsonObject.getString("BAMT").isEmpty())
                                                    edtxt.setText(jsonObject.getString("BAMT"));
                                                else if(jObjData.has("Due-Amount"))
                                                    edtxt.setText(jObjData.getString("Due-Amount"));
                                                else
                                                    edtxt.setText("");

                                            }
                                            // Looked up again so the customer-name check has its
                                            // own view; a master field has no "txtField" view,
                                            // which is why this check tests for null.
                                            edtxt = group.findViewWithTag("txtField" + fieldArray.get(i).getFieldId());
                                            // Matches by field name text, so only a field whose
                                            // name contains "Customer Name" exactly receives the
                                            // Customer-Name value.
                                            if(fieldArray.get(i).getFieldName().contains("Customer Name") && edtxt != null && jObjData.has("Customer-Name"))
                                            {
                                                edtxt.setText(jObjData.getString("Customer-Name"));
                                            }
                                        }
                                        AwesomeInfoDialog infoDialog =
                                                new AwesomeInfoDialog(OSerDynamicDetail.this)
                                                        .setTitle(R.string.app_name)
                                                        .setMessage(displayItem.toString())
                                                        .setColoredCircle(R.color.dialogInfoBackgroundColor)
                                                        .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                                                        .setCancelable(true);
                                        infoDialog
                                                .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                                .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                                .setPositiveButtonTextColor(R.color.white)
                                                .setPositiveButtonClick(new Closure() {
                                                    @Override
                                                    public void exec() {

                                                    }
                                                })
                                                .show();



                                    }


                                } else {
                                    toastValidationMessage(OSerDynamicDetail.this, jsonObject.getString("STMSG"), R.drawable.error);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Runs after both success and parse errors, since the catch above only
                            // prints the error.
                            closeProgressDialog();

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            VolleyLog.d("582", "Error: " + error.getMessage());
                            Crashlytics.logException(error);
                            closeProgressDialog();
                            toastValidationMessage(OSerDynamicDetail.this, ErrorChecking(OSerDynamicDetail.this, "582", error), R.drawable.error);
                        }
                    })
                    {
                        @Override
                        public byte[] getBody() throws AuthFailureError {
                            return envelope.getBytes();
                        }

                        @Override
                        public String getBodyContentType() {
                            return "application/soap+xml";
                        }
                    };
                    sr.setRetryPolicy(new DefaultRetryPolicy(connectTimeout, 1, 1.0f));
                    AppController.getInstance().addToRequestQueue(sr, "billVerify_req");
                } else {
                    toastValidationMessage(OSerDynamicDetail.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Crashlytics.logException(e);
            }

        }
    }

    /**
     * Shows the bill returned by verify in a full custom dialog and offers optional amount
     * choices. The Pay button either sends the chosen amounts, with reqid, through sendckeckedamt,
     * or posts the payment directly. A missing BILLRESP key makes getString throw, and the catch
     * skips the remaining setup, but the dialog is still shown.
     */
    private void billavenuedilog(JSONObject jsonObject, JSONArray jArray, String reqid) {

        billavenuedilog = new Dialog(OSerDynamicDetail.this,R.style.DialogSlideAnim);
        // Creating custom dialog
        billavenuedilog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        billavenuedilog.setContentView(R.layout.billavnue_layout);
        billavenuedilog.setCancelable(true);

        TextView tvbillername=(TextView)billavenuedilog.findViewById(R.id.billername);
        TextView tvcustomername=(TextView)billavenuedilog.findViewById(R.id.customername);
        TextView tvbilldate=(TextView)billavenuedilog.findViewById(R.id.billdate);
        TextView tvbillperiod=(TextView)billavenuedilog.findViewById(R.id.billperiod);
        TextView tvbillnumber=(TextView)billavenuedilog.findViewById(R.id.billnumber);
        TextView tvduedate=(TextView)billavenuedilog.findViewById(R.id.duedate);
        // Kept in fields, unlike the other labels, because the text watcher below reads them after
        // this method returns.
        tvtotalamt=(TextView)billavenuedilog.findViewById(R.id.tvtotalamount);
        RecyclerView rvAmountOptions=(RecyclerView) billavenuedilog.findViewById(R.id.rvchekbox);
        tvamtafterccf=(TextView)billavenuedilog.findViewById(R.id.tvamountafterccf);
        etamtrcff=(EditText)billavenuedilog.findViewById(R.id.etamountccf);
        Button paybtn = (Button) billavenuedilog.findViewById(R.id.button4);
        try {
            tvbillername.setText(jsonObject.getString("Biller-Name"));
            tvcustomername.setText(jsonObject.getString("Customer-Name"));
            tvbilldate.setText(jsonObject.getString("Bill-Date"));
            tvbillperiod.setText(jsonObject.getString("Bill-Period"));
            tvbillnumber.setText(jsonObject.getString("Bill-Number"));
            tvduedate.setText(jsonObject.getString("DueDate"));
            tvtotalamt.setText(jsonObject.getString("BAMT"));
            // Stored as text; the total shown in tvamtafterccf is parsed from tvtotalamt, not from
            // this field.
            totalamount=jsonObject.getString("BAMT");
            billAvenuearray=new ArrayList<>();
            /*Set jsonObject data in recyclerview*/


            if(jArray.length()>0) {
                for (int i = 0; i < jArray.length(); i++) {

                    JSONObject jObj = jArray.getJSONObject(i);
                    BillAvenueGeSe billAvenueData=new BillAvenueGeSe();
                    billAvenueData.setAmtname(jObj.getString("AMTNM"));
                    billAvenueData.setAmtvalue(jObj.getString("AMTVAL"));
                    billAvenuearray.add(billAvenueData);

                }
                BillavenueCheckAdapter billavenueCheckAdapter=new BillavenueCheckAdapter(OSerDynamicDetail.this, billAvenuearray, R.layout.billavenue_row);
                rvAmountOptions.setLayoutManager(new LinearLayoutManager(OSerDynamicDetail.this));
                rvAmountOptions.setItemAnimator(new DefaultItemAnimator());
                rvAmountOptions.setAdapter(billavenueCheckAdapter);

            }

            /*setTotal amount*/

            etamtrcff.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if(!etamtrcff.getText().toString().isEmpty()) {
                        // Parsed as doubles, so a decimal bill amount such as "120.50" adds up
                        // as the initial total below does.
                        double finalamount = Double.parseDouble(etamtrcff.getText().toString()) + Double.parseDouble(tvtotalamt.getText().toString());
                        tvamtafterccf.setText(String.valueOf(finalamount));
                    }
                    else
                    {

                        double finalamount=Double.parseDouble(tvtotalamt.getText().toString())+0;
                        tvamtafterccf.setText(String.valueOf(finalamount));
                    }

                }
                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // Shows the bill total before anything is typed, as a double, so "120" appears as
            // "120.0".
            double amt=Double.parseDouble(tvtotalamt.getText().toString());

            tvamtafterccf.setText(String.valueOf(amt));


            paybtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Fills fieldData with readable text; the dialog message itself is
                    // confirmData.
                    utilityconfirm();
                    builder = new AlertDialog.Builder(OSerDynamicDetail.this);
                    builder.setTitle(R.string.app_name);
                    builder.setIcon(R.drawable.confirmation);
                    builder.setMessage(confirmData);

                    builder.setPositiveButton(
                            "CONFIRM",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog, int which) {
                                    // When amounts were chosen, payment goes through
                                    // sendckeckedamt. Otherwise the form is validated again and
                                    // paid directly, with no amount options.
                                    if (!selectedchecked.isEmpty()) {
                                        StringBuilder sendbillavenueresult = new StringBuilder();
                                        for (int i = 0; i < selectedchecked.size(); i++) {
                                            // Joins with commas and no trailing comma: "a", "b",
                                            // "c" become "a,b,c".
                                            if (i == selectedchecked.size() - 1) {

                                                sendbillavenueresult.append(selectedchecked.get(i));
                                            } else {
                                                sendbillavenueresult.append(selectedchecked.get(i));
                                                sendbillavenueresult.append(",");
                                            }
                                        }
                                        sendckeckedamt(sendbillavenueresult.toString(), reqid);
                                        dialog.dismiss();
                                    }
                                    else {


                                        try {
                                            // GetFieldData checks mandatory fields and sets
                                            // fieldData to "id|value$id|value"; it shows its own
                                            // toast when it fails.
                                            if(!GetFieldData())
                                                return;
                                            if(ResponseString.getLatitude().isEmpty() || ResponseString.getLongitude().isEmpty() || ResponseString.getAccuracy().isEmpty())
                                            {
                                                toastValidationMessage(OSerDynamicDetail.this, "Location detail not found", R.drawable.error);
                                                return;
                                            }
                                            if(fieldData.isEmpty())
                                            {
                                                toastValidationMessage(OSerDynamicDetail.this, "Fill all require field", R.drawable.error);
                                                return;
                                            }

                                            if(ResponseString.getRequiredSmsPin())
                                            {
                                                EditText edSmsPin = container.findViewWithTag("txtFieldSMSPin");
                                                String smspin = edSmsPin.getText().toString();
                                                if (!checkSMSPin(OSerDynamicDetail.this, smspin)) {
                                                    toastValidationMessage(OSerDynamicDetail.this, ErrorSMSPin, R.drawable.error);
                                                    return;
                                                }
                                            }
                                            if (!isInternetConnected(OSerDynamicDetail.this)) {
                                                    toastValidationMessage(OSerDynamicDetail.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                                                    return;
                                            }

                                            closeProgressDialog();
                                            // The request is written by hand as XML. SID and DATA
                                            // pass through htmlEncode so that characters such as &
                                            // or < in field values stay text; the mobile number,
                                            // password and location are inserted as they are.
                                            String  resStr = "<MRREQ>" +
                                                    "<REQTYPE>UBBP</REQTYPE>" +
                                                    "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                                                    "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                                                    "<SID>" + TextUtils.htmlEncode(serviceId) + "</SID>" +
                                                    "<DATA>" + TextUtils.htmlEncode(fieldData.trim()) + "</DATA>" +
                                                    "<LO>" + ResponseString.getLongitude() + "</LO>" +
                                                    "<LA>" + ResponseString.getLatitude() + "</LA>" +
                                                    "<GA>" + ResponseString.getAccuracy() + "</GA>" +
                                                    "</MRREQ>";

                                            String envelope = BasePage.soapRequestdata(resStr,"UB_BillPayment");

                                                // Sent with the AndroidNetworking library, not
                                                // Volley, under the tag "UB_BillPayment" and at high
                                                // priority.
                                                AndroidNetworking.post(CommonSettingGeSe.getURL() + "service.asmx")
                                                        .setContentType("application/soap+xml")
                                                        .addByteBody(envelope.getBytes())
                                                        .setTag("UB_BillPayment")
                                                        .setPriority(Priority.HIGH)
                                                        .build()
                                                        .getAsString(new StringRequestListener() {
                                                            @Override
                                                            public void onResponse(String response) {
                                                                JSONObject jsonObject = null;
                                                                try {
                                                                    // Extracts the JSON between the outer braces; if
                                                                    // that fails, jsonObject stays null and the branch
                                                                    // below reports a parsing error.
                                                                    jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                                if( jsonObject!=null)
                                                                {
                                                                    try
                                                                    {
                                                                        JSONObject jObj = jsonObject.getJSONObject("MRRESP");
                                                                        // STCODE is read as an int here, while the Volley
                                                                        // handlers compare it as the string "0".
                                                                        if (jObj.getInt("STCODE") == 0) {
                                                                            toastValidationMessage(OSerDynamicDetail.this, jObj.getString("STMSG"), R.drawable.success);
                                                                            // On success the mandatory fields are reset, both
                                                                            // dialogs close and the chosen amounts are cleared,
                                                                            // so a new payment starts from an empty form.
                                                                            GetFieldDataClear();
                                                                            dialog.dismiss();
                                                                            selectedchecked.clear();
                                                                            billavenuedilog.dismiss();
                                                                        } else {
                                                                            toastValidationMessage(OSerDynamicDetail.this, jObj.getString("STMSG"), R.drawable.error);
                                                                        }
                                                                    }catch (Exception e)
                                                                    {
                                                                        e.printStackTrace();
                                                                        toastValidationMessage(OSerDynamicDetail.this, "Data Parsing Error", R.drawable.error);
                                                                    }
                                                                }
                                                                else {
                                                                    toastValidationMessage(OSerDynamicDetail.this, "Data Parsing Error", R.drawable.error);
                                                                }
                                                                closeProgressDialog();
                                                            }

                                                            @Override
                                                            public void onError(ANError anError) {
                                                                // Network errors only show a toast; both dialogs
                                                                // stay open so the user can try again.
                                                                toastValidationMessage(OSerDynamicDetail.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                                            }
                                                        });


                                        }catch (Exception e){
                                                e.printStackTrace();
                                        }
                                        }
                                    }

                            });

                    builder.setNegativeButton(
                            "CANCEL",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                    builder.show();

                }
            });

        }catch (JSONException e){

            e.printStackTrace();
        }

        billavenuedilog.show();
    }


    /**
     * Saves the chosen amount options for requestId through AsyncTaskCommon
     * ("SaveBAOptionAmount"). Only when that returns "0" does it validate the form and post the
     * same UBBP payment as the bill dialog's direct path.
     */
    private void sendckeckedamt(String checkedAmount, String requestId) {
        try {
            if (isInternetConnected(OSerDynamicDetail.this)) {
                new AsyncTaskCommon(OSerDynamicDetail.this, new callback() {
                    @Override
                    public void run(String result) {
                        // Every check below runs after the amounts have already been saved, so a
                        // failed check leaves them saved but unpaid.
                        if (result.equals("0")) {
                            try {
                                if (!GetFieldData())
                                    return;

                                if (ResponseString.getLatitude().isEmpty() || ResponseString.getLongitude().isEmpty() || ResponseString.getAccuracy().isEmpty()) {
                                    toastValidationMessage(OSerDynamicDetail.this, "Location detail not found", R.drawable.error);
                                    return;
                                }
                                if (fieldData.isEmpty()) {
                                    toastValidationMessage(OSerDynamicDetail.this, "Fill all require field", R.drawable.error);
                                    return;
                                }

                                if (ResponseString.getRequiredSmsPin()) {
                                    EditText edSmsPin = container.findViewWithTag("txtFieldSMSPin");
                                    String smspin = edSmsPin.getText().toString();
                                    if (!checkSMSPin(OSerDynamicDetail.this, smspin)) {
                                        toastValidationMessage(OSerDynamicDetail.this, ErrorSMSPin, R.drawable.error);
                                        return;
                                    }
                                }
                                if (!isInternetConnected(OSerDynamicDetail.this)) {
                                    toastValidationMessage(OSerDynamicDetail.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                                    return;
                                }


                                closeProgressDialog();
                                String resStr =
                                        "<MRREQ>" +
                                                "<REQTYPE>UBBP</REQTYPE>" +
                                                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                                                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                                                "<SID>" + TextUtils.htmlEncode(serviceId) + "</SID>" +
                                                "<DATA>" + TextUtils.htmlEncode(fieldData.trim()) + "</DATA>" +
                                                "<LO>" + ResponseString.getLongitude() + "</LO>" +
                                                "<LA>" + ResponseString.getLatitude() + "</LA>" +
                                                "<GA>" + ResponseString.getAccuracy() + "</GA>" +
                                                "</MRREQ>";

                                String envelope = BasePage.soapRequestdata(resStr,"UB_BillPayment");
                                // Same request as the direct path but under the tag "GetNewsList";
                                // only the tag differs.
                                AndroidNetworking.post(CommonSettingGeSe.getURL() + "service.asmx")
                                        .setContentType("application/soap+xml")
                                        .addByteBody(envelope.getBytes())
                                        .setTag("GetNewsList")
                                        .setPriority(Priority.HIGH)
                                        .build()
                                        .getAsString(new StringRequestListener() {
                                            @Override
                                            public void onResponse(String response) {
                                                JSONObject jsonObject = null;
                                                try {
                                                    jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                if( jsonObject!=null)
                                                {
                                                    try
                                                    {
                                                        JSONObject jObj = jsonObject.getJSONObject("MRRESP");
                                                        if (jObj.getInt("STCODE") == 0) {
                                                            toastValidationMessage(OSerDynamicDetail.this, jObj.getString("STMSG"), R.drawable.success);
                                                            GetFieldDataClear();
                                                            // Success clears the chosen amounts and closes the
                                                            // bill dialog; the confirmation dialog was already
                                                            // dismissed before this method was called.
                                                            selectedchecked.clear();
                                                            billavenuedilog.dismiss();
                                                        } else {
                                                            toastValidationMessage(OSerDynamicDetail.this, jObj.getString("STMSG"), R.drawable.error);
                                                        }
                                                    }catch (Exception e)
                                                    {
                                                        e.printStackTrace();
                                                        toastValidationMessage(OSerDynamicDetail.this, "Data Parsing Error", R.drawable.error);
                                                    }
                                                }
                                                else {
                                                    toastValidationMessage(OSerDynamicDetail.this, "Data Parsing Error", R.drawable.error);
                                                }
                                                closeProgressDialog();
                                            }

                                            @Override
                                            public void onError(ANError anError) {
                                                toastValidationMessage(OSerDynamicDetail.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                            }
                                        });


                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            toastValidationMessage(OSerDynamicDetail.this, ResponseString.getStmsg(), R.drawable.error);
                        }
                    }
                }, checkedAmount, requestId)
                        .onPreExecute("SaveBAOptionAmount");

            } else {
                toastValidationMessage(OSerDynamicDetail.this, getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Validates mandatory fields and sets fieldData to "id|value$id|value" without the last "$".
     * For a spinner, the placeholder at position 0 counts as empty. An empty fieldArray leaves
     * sbField empty, so substring(0, -1) throws, and the catch returns false with a toast.
     */
    private boolean GetFieldData() {

        StringBuilder sbField=new StringBuilder();

        try
        {
            for (int i = 0; i < fieldArray.size(); i++) {
                UBSerFieldGeSe field=fieldArray.get(i);
                if (field.getFieldType().equalsIgnoreCase("master")||field.getFieldType().equalsIgnoreCase("choice")) {



                    // The spinner value sent is the option's value field, not its display text;
                    // the placeholder's value is "".
                    Spinner spDyn = (Spinner)container.findViewWithTag("spinner" + fieldArray.get(i).getFieldId());
                    if (field.isMandatory()&& spDyn.getSelectedItemPosition() == 0) {
                        toastValidationMessage(OSerDynamicDetail.this, "Please Select " + fieldArray.get(i).getFieldName(), R.drawable.error);
                        spDyn.requestFocus();
                        return false;
                    }
                    sbField.append(field.getFieldId());
                    sbField.append("|");
                    sbField.append(((MasterDataGeSe) spDyn.getSelectedItem()).getValue_field());
                    sbField.append("$");

                } else {

                    EditText edtxt = container.findViewWithTag("txtField" + fieldArray.get(i).getFieldId());

                    if (fieldArray.get(i).isMandatory() && edtxt.getText().toString().isEmpty()) {
                        toastValidationMessage(OSerDynamicDetail.this, "Enter " + field.getFieldName(), R.drawable.error);
                        edtxt.requestFocus();
                        return false;
                    }
                    sbField.append(fieldArray.get(i).getFieldId());
                    sbField.append("|");
                    sbField.append(edtxt.getText().toString());
                    sbField.append("$");
                }
            }
            // Fields 11 and 12 with values "A" and "B" give "11|A$12|B".
            fieldData= sbField.toString().substring(0, sbField.length() - 1);
            return true;
        }
        catch (Exception e)
        {
            toastValidationMessage(OSerDynamicDetail.this, "Error Occured - Get Field Data", R.drawable.error);
            return false;
        }

    }

    /**
     * Runs after a successful payment. It returns mandatory spinners to the placeholder and
     * empties mandatory text fields, and optional fields keep their values. fieldData is then
     * rebuilt from the views in the "id|value$" format.
     */
    private void GetFieldDataClear() {

        StringBuilder sbField=new StringBuilder();

        try
        {
            for (int i = 0; i < fieldArray.size(); i++) {
                UBSerFieldGeSe field=fieldArray.get(i);
                if (field.getFieldType().equalsIgnoreCase("master")||field.getFieldType().equalsIgnoreCase("choice")) {



                    Spinner spDyn = container.findViewWithTag("spinner" + field.getFieldId());
                    // Only mandatory spinners are reset, and only when something other than the
                    // placeholder is selected.
                    if (field.isMandatory() && spDyn.getSelectedItemPosition() > 0) {

                        spDyn.setSelection(0);
                    }
                    sbField.append(field.getFieldId());
                    sbField.append("|");
                    sbField.append(((MasterDataGeSe) spDyn.getSelectedItem()).getValue_field());
                    sbField.append("$");

                } else {

                    EditText edtxt = container.findViewWithTag("txtField" +field.getFieldId());

                    if (field.isMandatory() && edtxt.getText().toString().length() >0) {
                        edtxt.setText("");
                    }
                    sbField.append(field.getFieldId());
                    sbField.append("|");
                    sbField.append(edtxt.getText().toString());
                    sbField.append("$");
                }
            }
            fieldData= sbField.toString().substring(0, sbField.length() - 1);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            toastValidationMessage(OSerDynamicDetail.this, "Error Occured - Get Field Data", R.drawable.error);
        }

    }

    /**
     * Builds the verify payload "id|value|name$" and checks only that primary text fields are
     * filled. The amount field always sends "1" as its value, so fields 11, an account field with
     * "98765", and 12, an amount field, give "11|98765|Account$12|1|Amount".
     */
    private boolean getVerifyFieldData() {

        StringBuilder sbField = new StringBuilder();

        try {
            ViewGroup group = findViewById(R.id.detail_container);
            for (int i = 0; i < fieldArray.size(); i++) {
                UBSerFieldGeSe field = fieldArray.get(i);
                // Looked up for every field; for a spinner field no "txtField" view exists and
                // this is null, but it is used only in the text branches below.
                EditText edtxt = group.findViewWithTag("txtField" + field.getFieldId());
                if (field.getFieldType().equalsIgnoreCase("master") || field.getFieldType().equalsIgnoreCase("choice")) {
                    Spinner spDyn = group.findViewWithTag("spinner" + field.getFieldId());
                    // Spinner positions are 0 or more once the spinner has items, so this check
                    // fails only when nothing at all is selected.
                    if (field.isMandatory() && spDyn.getSelectedItemPosition() < 0) {
                        toastValidationMessage(OSerDynamicDetail.this, "Please Select " + field.getFieldName(), R.drawable.error);
                        spDyn.requestFocus();
                        return false;
                    }
                } else {
                    // Only fields with ISPF equal to 1 are required here; the mandatory flag is
                    // not checked during verify.
                    if (fieldArray.get(i).getPrimaryField()==1 && edtxt.getText().toString().isEmpty()) {
                        toastValidationMessage(OSerDynamicDetail.this, "Enter " + field.getFieldName(), R.drawable.error);
                        edtxt.requestFocus();
                        return false;
                    }
                }
                if (field.getFieldType().equalsIgnoreCase("master") || field.getFieldType().equalsIgnoreCase("choice")) {
                    Spinner spDyn = group.findViewWithTag("spinner" + field.getFieldId());

                    sbField.append(field.getFieldId());
                    sbField.append("|");
                    sbField.append(((MasterDataGeSe) spDyn.getSelectedItem()).getValue_field());
                    sbField.append("|");
                    sbField.append(field.getFieldName());
                    sbField.append("$");
                } else {
                    if(field.getAmountField() == 1) {
                        sbField.append(fieldArray.get(i).getFieldId());
                        sbField.append("|");
                        sbField.append("1");
                        sbField.append("|");
                        sbField.append(field.getFieldName());
                        sbField.append("$");
                    } else {
                        sbField.append(fieldArray.get(i).getFieldId());
                        sbField.append("|");
                        sbField.append(edtxt.getText().toString());
                        sbField.append("|");
                        sbField.append(fieldArray.get(i).getFieldName());
                        sbField.append("$");
                    }
                }
            }
            // The last "$" is removed. An empty fieldArray makes substring throw, and the method
            // then returns false.
            fieldData = sbField.toString().substring(0, sbField.length() - 1);
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            toastValidationMessage(OSerDynamicDetail.this, "Error Occurred - Get Field Data", R.drawable.error);
            return false;
        }
    }

    /**
     * One dropdown entry: display_field is the text shown in the spinner and value_field is what
     * goes into the request data. The placeholder has the text "--- Select ---" and an empty
     * value.
     */
    class MasterDataGeSe {

        String display_field;
        String value_field;

        String getValue_field() {
            return value_field;
        }

        void setValue_field(String value_field) {
            this.value_field = value_field;
        }

        String getDisplay_field() {
            return display_field;
        }

        void setDisplay_field(String display_field) {
            this.display_field = display_field;
        }
    }

    /**
     * Spinner adapter that reads rows from masterData, the MasterList array it was given, while
     * taking its item count from ArrayAdapter's own list. That list starts empty and grows only
     * through addAll, so position n must exist in both lists.
     */
    public class AdapterOfflineMaster extends ArrayAdapter<MasterDataGeSe> {
        ArrayList<MasterDataGeSe> masterData;
        Context con;
        int resourceId;

        public AdapterOfflineMaster(Context context, int resource, ArrayList<MasterDataGeSe> objects) {
            // No objects are passed to super, so getCount is 0 until addAll runs in the master
            // reply.
            super(context, resource);
            this.masterData = objects;
            this.con = context;
            this.resourceId = resource;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        /**
         * Inflates a new row on every call and ignores convertView; the same layout serves both
         * the closed spinner and its dropdown list.
         */
        public View getCustomView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row = inflater.inflate(resourceId, parent, false);
            listHolder holder = new listHolder();
            holder.txtTitle = (TextView) row.findViewById(R.id.desc);
            // Indexes the MasterList array, not ArrayAdapter's list, so both must keep the
            // placeholder at 0 and the options in the same order.
            MasterDataGeSe r=masterData.get(position);
            holder.txtTitle.setText(r.getDisplay_field());

            return row;
        }

        class listHolder {
            TextView txtTitle;
        }
    }

    /**
     * Holds the list of one master or choice field: the placeholder at 0, then the options in the
     * order its spinner shows them.
     */
    public class MasterList {


        private ArrayList<MasterDataGeSe> masterArray = new ArrayList<>();

        /**
         * ArrayList.add(index, …) inserts and shifts later items right. index must be between 0
         * and the current size, or an IndexOutOfBoundsException is thrown. The sequence 0, then 1
         * to n, keeps it valid.
         */
        public void addMasterArray(int index, MasterDataGeSe selectedMST) {

            masterArray.add(index, selectedMST);
        }

        public ArrayList<MasterDataGeSe> getMasterArray() {
            return masterArray;
        }

        /**
         * Returns the entry at index; an index beyond the list throws.
         */
        public MasterDataGeSe getMasterArray(int index) {
            return masterArray.get(index);
        }

    }

    /**
     * A height of 0 gives a full-width, wrap-content layout. Any other value is used as a pixel
     * height as given, so callers pass pixels.
     */
    public LinearLayout.LayoutParams setLayoutParam(int height)
    {
        LinearLayout.LayoutParams layoutparam0;
        int pixelValue;

        if(height != 0)
        {
            pixelValue = convertDpToPixels(height,OSerDynamicDetail.this);
            layoutparam0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,height);
        }
        else
            layoutparam0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);

        return  layoutparam0;
    }

    /**
     * Fills fieldData with one "name:value" line per field, for the confirmation dialog. Spinners
     * show their value field, not the display text. An empty fieldArray leaves fieldData as it
     * was.
     */
    public void utilityconfirm() {
        final StringBuilder myField=new StringBuilder();
        ViewGroup group = findViewById(R.id.detail_container);
        for (int i = 0; i < fieldArray.size(); i++) {

            if (fieldArray.get(i).getFieldType().equalsIgnoreCase("master")||fieldArray.get(i).getFieldType().equalsIgnoreCase("choice")) {
                Spinner spDyn = group.findViewWithTag("spinner" + fieldArray.get(i).getFieldId());

                myField.append(fieldArray.get(i).getFieldName());
                myField.append(":");
                myField.append(((MasterDataGeSe) spDyn.getSelectedItem()).getValue_field());
                myField.append("\n");
            } else {
                EditText edtxt = group.findViewWithTag("txtField" + fieldArray.get(i).getFieldId());
                myField.append(fieldArray.get(i).getFieldName());
                myField.append(":");
                myField.append(edtxt.getText().toString());
                myField.append("\n");
            }

            // Runs on each pass, and only the last pass counts: it drops the final newline, so two
            // fields give "Bill:A\nAmount:B".
            fieldData= myField.toString().substring(0, myField.length() - 1);
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        int itemId = item.getItemId();
        // Sign-out goes through a local broadcast named "drawer_menu", carrying the logout label
        // as menu_name, for a receiver elsewhere in the app.
        if (itemId == R.id.action_signout) {
            Intent intent = new Intent("drawer_menu");
            intent.putExtra("menu_name", this.getResources().getString(R.string.btn_logout));
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } else if (itemId == R.id.action_recharge_status) {
            base.lastRechargeStatus(OSerDynamicDetail.this);
        }
        // Returns true for every item, including ones not handled above, so the superclass never
        // sees them.
        return true;
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen, and then the operator grid opens with the same prefix under
        // "TAG" and with any screens above it cleared.
        super.onBackPressed();
        Intent newActivity = new Intent(getPackageName()+".OperatorGrid");
        newActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        newActivity.putExtra("TAG", prefix);
        startActivity(newActivity);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    /**
     * Handles any request code: if both location permissions are now granted, the location is
     * read; otherwise the user is sent to Settings through a dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (BasePage.hasPermissions(OSerDynamicDetail.this, PERMISSIONS)){
            getlocation();
        }else
            displayNeverAskAgainDialog();
    }

    /**
     * Reads the last known location from the best provider for medium accuracy with no cost. If
     * there is none, it falls back to EasyLocationUtility through requestPermission. Nothing
     * happens unless both fine and coarse location are granted.
     */
    private void getlocation() {
        if (ActivityCompat.checkSelfPermission(OSerDynamicDetail.this,
                android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(OSerDynamicDetail.this,
                android.Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            Criteria criteria = new Criteria();
             criteria.setAccuracy(Criteria.ACCURACY_MEDIUM);
            criteria.setCostAllowed(false);
            // With enabledOnly set to false, the chosen provider may be turned off, in which case
            // getLastKnownLocation returns null and the fallback below runs.
            Location location = locationManager.getLastKnownLocation(locationManager.getBestProvider(criteria, false));
            if (location != null) {
                // Stored as strings, since the payment request and the XML payload take text.
                latitude = "" + location.getLatitude();
                longitude = "" + location.getLongitude();
                accuracy = "" + location.getAccuracy();
            } else {
                // locationUtility is created here before requestPermission runs, and the granted
                // branch of that method relies on it.
                locationUtility = new EasyLocationUtility(OSerDynamicDetail.this);
                mStringArray = new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION};
                requestPermission(mStringArray);
            }
        }
    }


    /**
     * Reads the location again on each resume, so a location turned on in Settings while away is
     * picked up.
     */
    @Override
    protected void onResume() {
        if (BasePage.hasPermissions(OSerDynamicDetail.this, PERMISSIONS)){
            getlocation();
        }
        super.onResume();
    }
    /**
     * Cannot be dismissed by tapping outside and has only one button. That button opens this app's
     * page in system Settings, with request code 100.
     */
    private void displayNeverAskAgainDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(OSerDynamicDetail.this);
        builder.setMessage("All Permissions are required for app to work properly. Please permit the permission through Settings screen.\n\nSelect Permissions -> Enable permission");
        builder.setCancelable(false);
        builder.setPositiveButton(
                "Permit Manually",
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog, int which) {

                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.setAction(
                                android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, 100);
                    }
                });

        builder.show();
    }

    /**
     * When fine location is missing, it asks again through PermissionHelper with code 5000, and
     * onPermissionsGranted calls back here. Otherwise it checks device location settings and takes
     * the first location update.
     */
    private void requestPermission(String[] mStringArray) {
        if (!BasePage.hasPermissions(OSerDynamicDetail.this,mStringArray)) {
            permissionHelper = PermissionHelper.Builder().with(this)
                    .requestCode(5000)
                    .setPermissionResultCallback(this)
                    .askFor(Permission.LOCATION)
                    .rationalMessage("Permissions are required for app to work properly")
                    .build();
            permissionHelper.requestPermissions();
        } else {
            // Reached only after getlocation has created locationUtility, either directly or
            // through onPermissionsGranted.
            if (locationUtility.permissionIsGranted()) {
                locationUtility.checkDeviceSettings(1);
                locationUtility.getCurrentLocationUpdates(new LocationRequestCallback() {
                    @Override
                    public void onLocationResult(Location location) {

                        longitude = String.valueOf(location.getLongitude());
                        latitude = String.valueOf(location.getLatitude());
                        accuracy = String.valueOf(location.getAccuracy());
                        // Updates stop after the first result, so the stored fix is the first one
                        // delivered.
                        locationUtility.stopLocationUpdates();

                    }

                    @Override
                    public void onFailedRequest(String finalString) {
                    }
                });
            }
        }
    }

    /**
     * Leaves the location strings empty. The Pay button keeps asking for permission until a
     * location is stored.
     */
    @Override
    public void onPermissionsDenied(int requestCode, ArrayList<String> rejectedPerms) {

    }

    /**
     * Continues only when every requested permission was granted; mStringArray holds just fine
     * location, so one grant is enough.
     */
    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> grantedPerms) {
        if (mStringArray.length == grantedPerms.size()) {
            requestPermission(mStringArray);
        }
    }

}
