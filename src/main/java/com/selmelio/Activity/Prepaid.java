/*
 * Runs a mobile recharge screen with a prepaid and a postpaid mode. Two tab layouts switch between
 * the modes, clearing the inputs and swapping which operator field, recharge button and offer link
 * are visible. The starting intent preloads operator, code, service id, circle, number and amount,
 * so the operator and circle pickers can reopen this screen with state already filled in. Each
 * recharge button validates its inputs, checks the SMS PIN when required and opens a confirmation
 * dialog, whose OK hands off to paymentOption or RechargesWebServiceCall based on
 * Constants.membertype, Constants.rtlevel and payment gateway availability. Offers and the circle
 * list are fetched as SOAP requests whose replies embed JSON.
 */
package com.selmelio.Activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CircleListGeSe;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.RofferGeSe;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.sRequestClass;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.selmelio.BaseActivity;
import com.selmelio.CrashingReport.ExceptionHandler;
import com.selmelio.Interfaces.clearControl;
import com.selmelio.R;
import com.selmelio.adapter.AdapterRofferPlan;
import com.selmelio.adapter.SPAdapterCitylist;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements clearControl so shared base code can call back onClearControl after a finished
 * transaction, which returns the user to the home page.
 */
public class Prepaid extends BaseActivity implements clearControl {

    TextInputEditText et_mobileno, et_operatorname_pr, et_operatorname_post,et_circlename, et_amount,et_pin;
    TextInputLayout textopr_pr,textopr_post,txt_pin,txt_circlename;
    RadioGroup radioGroup;
    RadioButton rbTopup, rbScheme;
    TextView tv_prepiad, tv_postpaid,btnRoffer;
    Button btn_prepaidRecharge, btn_postpaidRecharge;
    /**
     * oprcode, oprName, circlename, smobileno and samount are overwritten from the starting intent
     * in onCreate; oprName and oprcode are later read again when building confirmation text and
     * recharge calls.
     */
    String oprcode = "", circlename = "", smobileno = "", samount = "", oprName;
    /**
     * Read only by the prepaid recharge click: when ATS status is on and this is true, the top-up
     * type is forced without looking at the radio buttons.
     */
    boolean tSelect;
    DatabaseHelper db;
    ArrayList<OperatorListGeSe> PrepaidList;
    /**
     * Holds the amount parsed on the latest recharge click, used only for the greater-than-zero
     * check; the value actually sent is parsed again from the field text in the confirmation
     * dialog.
     */
    int      amount;
    /**
     * msgtype is "0" for top-up and "1" for scheme, set by the prepaid click before its
     * confirmation dialog reads it; postpaid passes an empty string instead. TAG is the log tag
     * for network errors, and backpage decides where onBackPressed goes.
     */
    String   msgtype,  TAG = "555", ServiceID = "",backpage="";
    ImageView img_backarrow;
    LinearLayout layout_mobile, layout_postpaid;
    String prepaidServiceType;
    ArrayList<CircleListGeSe> circlearray;
    /**
     * circlearray and MPSAdapter are rebuilt by GetMplanCircleList each time its reply arrives.
     */
    SPAdapterCitylist MPSAdapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prepaid_layout);
        // The default handler is replaced only when it is not already an ExceptionHandler, so
        // recreating this activity does not install a new handler each time.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }
        getSupportActionBar();
        final ImageView imbBack = (ImageView)findViewById(R.id.img_backarrow);
        imbBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
  db = new DatabaseHelper(this);

        // Service id string resource passed to OperatorList further down to load the prepaid
        // operator list.
        prepaidServiceType=getResources().getString(R.string.prepaidserviceid);
        radioGroup = findViewById(R.id.radioGroup1);
        rbTopup = findViewById(R.id.radio0);
        rbScheme = findViewById(R.id.radio1);
        et_mobileno = findViewById(R.id.et_mobileno);
        textopr_pr=findViewById(R.id.textopr_pr);
        textopr_post=findViewById(R.id.textopr_post);
        et_operatorname_pr = findViewById(R.id.et_operatorname_pr);
        et_operatorname_post = findViewById(R.id.et_operatorname_post);
        et_circlename = findViewById(R.id.et_circlename);

        et_amount = findViewById(R.id.et_amount);
      img_backarrow = findViewById(R.id.img_backarrow);
        et_pin = (TextInputEditText)findViewById(R.id.et_pin);
        txt_pin = (TextInputLayout)findViewById(R.id.txt_pin);
        txt_circlename = (TextInputLayout)findViewById(R.id.txt_circlename);
        btnRoffer=findViewById(R.id.btnRoffer);
        layout_mobile=findViewById(R.id.layout_mobile);
        layout_postpaid=findViewById(R.id.layout_postpaid);
        tv_prepiad=findViewById(R.id.tv_prepiad);
        tv_postpaid=findViewById(R.id.tv_postpaid);
        btn_prepaidRecharge=findViewById(R.id.btn_prepiadrecharge);
        btn_postpaidRecharge=findViewById(R.id.btn_postpaidrecharge);

        // img_backarrow is the same view as imbBack, so this listener replaces the one set just
        // above; both call onBackPressed.
        img_backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });



        // Prepaid tab: highlights itself, greys out the postpaid tab and clears every input so
        // values typed for one mode are not carried into the other. Only prepaid shows the offer
        // link.
        layout_mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_prepiad.setTextColor(Color.parseColor("#0491CF"));
                layout_mobile.setBackgroundResource(R.drawable.layout_backgroundblue);
                tv_postpaid.setTextColor(Color.parseColor("#000000"));
                layout_postpaid.setBackgroundResource(R.drawable.layout_backgroundgray);
                btn_prepaidRecharge.setVisibility(View.VISIBLE);
                btn_postpaidRecharge.setVisibility(View.GONE);
                et_mobileno.setText("");
                et_amount.setText("");
                et_circlename.setText("");
                et_operatorname_pr.setText("");
                et_operatorname_post.setText("");
                txt_circlename.setVisibility(View.GONE);
                et_circlename.setVisibility(View.GONE);
                btnRoffer.setVisibility(View.VISIBLE);
                textopr_pr.setVisibility(View.VISIBLE);
                et_operatorname_pr.setVisibility(View.VISIBLE);
                textopr_post.setVisibility(View.GONE);
                et_operatorname_post.setVisibility(View.GONE);
            }
        });

        // Postpaid tab: the mirror of the prepaid tab, showing the postpaid operator field and
        // button and hiding the offer link.
        layout_postpaid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_postpaid.setTextColor(Color.parseColor("#0491CF"));
                layout_postpaid.setBackgroundResource(R.drawable.layout_backgroundblue);
                tv_prepiad.setTextColor(Color.parseColor("#000000"));
                layout_mobile.setBackgroundResource(R.drawable.layout_backgroundgray);
                btn_postpaidRecharge.setVisibility(View.VISIBLE);
                btn_prepaidRecharge.setVisibility(View.GONE);
                et_mobileno.setText("");
                et_amount.setText("");
                et_circlename.setText("");
                et_operatorname_pr.setText("");
                et_operatorname_post.setText("");
                txt_circlename.setVisibility(View.GONE);
                et_circlename.setVisibility(View.GONE);
                btnRoffer.setVisibility(View.GONE);
                textopr_pr.setVisibility(View.GONE);
                et_operatorname_pr.setVisibility(View.GONE);
                textopr_post.setVisibility(View.VISIBLE);
                et_operatorname_post.setVisibility(View.VISIBLE);
            }
        });

        // getStringExtra returns null for an absent key, so oprName, oprcode, ServiceID and
        // backpage become null when the caller did not supply them.
        Intent intent = getIntent();
            oprName = intent.getStringExtra("opername");
            et_operatorname_pr.setText(oprName);
            et_operatorname_post.setText(oprName);
            oprcode = intent.getStringExtra("oprCode");
        ServiceID = intent.getStringExtra("serid");
        backpage = intent.getStringExtra("backpage");

        // These fields are filled only when the extra is present, so otherwise they keep their
        // empty-string defaults.
        if (intent.hasExtra("circlename")) {
            circlename = intent.getStringExtra("circlename");
            et_circlename.setText(circlename);
        }
            if (intent.hasExtra("mobileno")) {
                smobileno = intent.getStringExtra("mobileno");
                et_mobileno.setText(smobileno);
            }
            if (intent.hasExtra("amount")) {
                samount = intent.getStringExtra("amount");
                et_amount.setText(samount);
            }

            // The operator pickers below send "tittlenamePr" or "tittlenamePost" on to
            // OperatorGrid. That value decides which tab is styled as selected here; any other
            // value leaves the layout defaults as they are.
            String rechargetoolname="";
        if (intent.hasExtra("rechargetoolname")) {
            rechargetoolname = intent.getStringExtra("rechargetoolname");
        }
        if (rechargetoolname.equals("tittlenamePr"))
        {
            tv_prepiad.setTextColor(Color.parseColor("#0491CF"));
            layout_mobile.setBackgroundResource(R.drawable.layout_backgroundblue);
            tv_postpaid.setTextColor(Color.parseColor("#000000"));
            layout_postpaid.setBackgroundResource(R.drawable.layout_backgroundgray);
            btn_prepaidRecharge.setVisibility(View.VISIBLE);
            btn_postpaidRecharge.setVisibility(View.GONE);
            txt_circlename.setVisibility(View.GONE);
            et_circlename.setVisibility(View.GONE);
            btnRoffer.setVisibility(View.VISIBLE);
            textopr_pr.setVisibility(View.VISIBLE);
            et_operatorname_pr.setVisibility(View.VISIBLE);
            textopr_post.setVisibility(View.GONE);
            et_operatorname_post.setVisibility(View.GONE);
        }
        if (rechargetoolname.equals("tittlenamePost"))
        {
            tv_postpaid.setTextColor(Color.parseColor("#0491CF"));
            layout_postpaid.setBackgroundResource(R.drawable.layout_backgroundblue);
            tv_prepiad.setTextColor(Color.parseColor("#000000"));
            layout_mobile.setBackgroundResource(R.drawable.layout_backgroundgray);
            btn_postpaidRecharge.setVisibility(View.VISIBLE);
            btn_prepaidRecharge.setVisibility(View.GONE);
            txt_circlename.setVisibility(View.GONE);
            et_circlename.setVisibility(View.GONE);
            btnRoffer.setVisibility(View.GONE);
            textopr_pr.setVisibility(View.GONE);
            et_operatorname_pr.setVisibility(View.GONE);
            textopr_post.setVisibility(View.VISIBLE);
            et_operatorname_post.setVisibility(View.VISIBLE);
        }

        PrepaidList = new ArrayList<OperatorListGeSe>();
        // The list built on the line above is replaced right away by the one returned from
        // OperatorList for the prepaid service id and the "pr" tag.
        PrepaidList = OperatorList(Prepaid.this, prepaidServiceType, "pr", TAG);

        // Request code 1 belongs to this contacts permission request; the contact picker result
        // handled in onActivityResult uses code 3.
        String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS};
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        }
        try {


            // Both values are parsed only when both strings are non-empty. A failing parse is
            // logged to Crashlytics, but any value already parsed stays: member type "3" with RT
            // level "x" sets membertype to 3 and leaves rtlevel at its previous value. Together
            // they choose the payment route in the confirmation dialogs.
            if (!ResponseString.getMemberType().equalsIgnoreCase("") && !ResponseString.getRTLevel().equalsIgnoreCase("")) {
                Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
                Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }


        // Opens the prepaid operator picker and forwards the number typed so far and backpage, so
        // that state survives the round trip.
        et_operatorname_pr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Prepaid.this, OperatorGrid.class);
                intent.putExtra("TAG", getResources().getString(R.string.lbl_prepaid));
                intent.putExtra("mobileno",et_mobileno.getText().toString());
                intent.putExtra("backpage", backpage);
                intent.putExtra("rechargetoolname", "tittlenamePr");
                startActivity(intent);
            }
        });

        et_operatorname_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Prepaid.this, OperatorGrid.class);
                intent.putExtra("TAG", getResources().getString(R.string.lbl_postpaid));
                intent.putExtra("mobileno",et_mobileno.getText().toString());
                intent.putExtra("backpage", backpage);
                intent.putExtra("rechargetoolname", "tittlenamePost");
                startActivity(intent);
            }
        });

        // Passes every current input to the circle picker so that this screen can be rebuilt from
        // extras when it is opened again.
        et_circlename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    Intent intent = new Intent(Prepaid.this, CircleActivity.class);
                    intent.putExtra("mobileno", et_mobileno.getText().toString());
                    intent.putExtra("amount", et_amount.getText().toString());
                    intent.putExtra("opername", oprName);
                    intent.putExtra("oprCode", oprcode);
                    intent.putExtra("serid", ServiceID);
                    intent.putExtra("Pagename", getResources().getString(R.string.lbl_prepaid));
                    intent.putExtra("backpage", backpage);
                    startActivity(intent);
            }

        });

        if (ResponseString.getATSStatus()) {
            radioGroup.setVisibility(View.GONE);
        } else {
            radioGroup.setVisibility(View.GONE);
        }

        // The PIN field is shown only when a PIN is required, which matches the PIN check done in
        // both recharge clicks.
        if (ResponseString.getRequiredSmsPin()) {
            et_pin.setVisibility(View.VISIBLE);
            txt_pin.setVisibility(View.VISIBLE);
        } else {
            et_pin.setVisibility(View.GONE);
            txt_pin.setVisibility(View.GONE);
        }
        // Starts the asynchronous circle list request; onCreate does not wait for its reply.
        GetMplanCircleList();

        btn_prepaidRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (et_amount.getText().toString().length() != 0) {
                    // amount is only updated when the field is non-empty. An empty field is still
                    // caught by the length check further down, so the old value never reaches the
                    // service. Text that is not a whole number within int range counts as 0.
                    try {
                        amount = Integer.parseInt(et_amount.getText().toString());
                    } catch (NumberFormatException e) {
                        amount = 0;
                    }
                }

                // Checks run in order and stop at the first failure, so each click shows only one
                // error, on the field that gets focus. The number must be exactly 10 characters
                // long here, but its characters are not checked.
                if (et_mobileno.getText().toString().length() == 0) {
                    et_mobileno.setError(getResources().getString(R.string.plsentermobileno));
                    et_mobileno.requestFocus();
                } else if (et_mobileno.getText().toString().length() != 10) {
                    et_mobileno.setError(getResources().getString(R.string.plsentermobileno));
                    et_mobileno.requestFocus();
                }
                else if (et_operatorname_pr.getText().toString().length() == 0) {
                    et_operatorname_pr.setError(getResources().getString(R.string.lbl_selectoper));
                    et_operatorname_pr.requestFocus();
                }
                else if (et_amount.getText().toString().length() == 0) {
                    et_amount.setError(getResources().getString(R.string.plsenteramnt));
                    et_amount.requestFocus();
                } else if (amount <= 0) {
                    et_amount.setError(getResources().getString(R.string.plsentercrectamnt));
                    et_amount.requestFocus();
                }
                else {
                    // A wrong PIN sets the error and returns before the confirmation dialog opens,
                    // so no recharge can be started from this click.
                    if (ResponseString.getRequiredSmsPin()) {
                        String smspin = et_pin.getText().toString();
                        boolean resultsms = checkSMSPin(Prepaid.this, smspin);
                        if (!resultsms) {
                            et_pin.setError(BasePage.ErrorSMSPin);
                            et_pin.requestFocus();
                            return;
                        }
                    }
                    // When ATS status is off the type is always top-up (msgtype "0"). When it is
                    // on, the checked radio button decides, with scheme giving msgtype "1".
                    String mode = null;
                    if (ResponseString.getATSStatus()) {
                        if (tSelect) {
                            msgtype = "0";
                            mode = getResources().getString(R.string.lbl_topup);
                        } else {
                            if (rbTopup.isChecked()) {
                                msgtype = "0";
                                mode = getResources().getString(R.string.lbl_topup);
                            }
                            if (rbScheme.isChecked()) {
                                msgtype = "1";
                                mode = getResources().getString(R.string.lbl_scheme);
                            }
                        }
                    } else {
                        msgtype = "0";
                        mode = getResources().getString(R.string.lbl_topup);
                    }
                    try {
                        // The confirmation text lists operator, type, number and amount. A
                        // NullPointerException while building or showing it is logged and reported
                        // with the generic error message.
                        String msg = "Prepaid\nOperator : " + oprName + "\nType : " + mode + "\nMobile No : " + et_mobileno.getText().toString() + "\nAmount : " + et_amount.getText().toString();
                         toastConfirmPrepaidDialog(Prepaid.this, msg, R.drawable.confirmation);
                    } catch (NullPointerException e) {

                        e.printStackTrace();
                        Crashlytics.logException(e);
                        toastValidationMessage(Prepaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }
            }
        });

        // Postpaid validation checks only that the number is non-empty, then checks operator,
        // amount text and parsed amount in the same way as prepaid, and has no top-up/scheme type.
        btn_postpaidRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (et_amount.getText().toString().length() != 0) {
                    try {
                        amount = Integer.parseInt(et_amount.getText().toString());
                    } catch (NumberFormatException e) {
                        amount = 0;
                    }
                }
                if (et_mobileno.getText().toString().length() == 0) {
                    et_mobileno.setError(getResources().getString(R.string.plsentermobileno));
                    et_mobileno.requestFocus();
                } else if (et_operatorname_post.getText().toString().length() == 0) {
                    et_operatorname_post.setError(getResources().getString(R.string.lbl_selectoper));
                    et_operatorname_post.requestFocus();
                } else if (et_amount.getText().toString().length() == 0) {
                    et_amount.setError(getResources().getString(R.string.plsenteramnt));
                    et_amount.requestFocus();
                } else if (amount <= 0) {
                    et_amount.setError(getResources().getString(R.string.plsentercrectamnt));
                    et_amount.requestFocus();
                }
                else {
                    if (ResponseString.getRequiredSmsPin()) {
                        String smspin = et_pin.getText().toString();
                        boolean resultsms = checkSMSPin(Prepaid.this, smspin);
                        if (!resultsms) {
                            et_pin.setError(BasePage.ErrorSMSPin);
                            et_pin.requestFocus();
                            return;
                        }
                    }
                    try {
                        String msg = "Postpaid\nOperator : " + oprName + "\nMobile No : " + et_mobileno.getText().toString() + "\nAmount : " + et_amount.getText().toString();
                         toastpostconfirmdialog(Prepaid.this, msg, R.drawable.confirmation);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        toastValidationMessage(Prepaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }
            }
        });

        btnRoffer.setOnClickListener(new BrowsePlanClickListener());
    }

    /**
     * Requires number and prepaid operator text before fetching offers; when offline, browseROffer
     * is not called at all.
     */
    class BrowsePlanClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            if (et_mobileno.getText().toString().length() == 0) {
                et_mobileno.setError("Please Enter Customer Number");
                et_mobileno.requestFocus();
            }
            else if (et_operatorname_pr.getText().toString().length() == 0) {
                et_operatorname_pr.setError("Please Enter Customer Number");
                et_operatorname_pr.requestFocus();
            }
                        else if (isInternetConnected(Prepaid.this)) {
                          browseROffer();
                        }
        }
    }


    private void browseROffer() {
        try {
            // The number must be 10 digits starting with 6 to 9: "9876543210" passes, while
            // "5876543210" and "987654321" fail.
            if (et_mobileno.getText().toString().length() == 0 || !et_mobileno.getText().toString().matches("^[6-9][0-9]{9}$")) {
                et_mobileno.setError(getResources().getString(R.string.plsentermobileno));
                et_mobileno.requestFocus();
                return;
            }

            if (!isInternetConnected(Prepaid.this)) {
                toastValidationMessage(Prepaid.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                return;
            }
            // The progress dialog is closed in the reply's parse paths, in onError, or by onPause.
            showProgressDialog(Prepaid.this);

            // Builds the MRREQ request with type GPROD, the logged-in account's mobile number and
            // SMS password from ResponseString, the service id and the customer number.
            // soapRequestdata then wraps it as the body of GetPrepaidROffer_Dynamic.
            StringBuilder sb = new StringBuilder();
            sb.append("<MRREQ>");
            sb.append("<REQTYPE>");
            sb.append("GPROD");
            sb.append("</REQTYPE>");
            sb.append("<MOBILENO>");
            sb.append(ResponseString.getMobno().trim());
            sb.append("</MOBILENO>");
            sb.append("<SMSPWD>");
            sb.append(ResponseString.getSmspwd().trim());
            sb.append("</SMSPWD>");
            sb.append("<SERID>");
            sb.append(ServiceID);
            sb.append("</SERID>");
            sb.append("<MOBILE>");
            sb.append(et_mobileno.getText().toString());
            sb.append("</MOBILE>");
            sb.append("</MRREQ>");
            String proof = sb.toString();
            String envelope = soapRequestdata(proof, "GetPrepaidROffer_Dynamic");

            AndroidNetworking.post("https://www.rechargeportal.example/mRechargeWSA/OtherService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(envelope.getBytes())
                    .setTag("GetPrepaidROffer_Dynamic")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                String code = "";
                                try {
                                    // The SOAP reply carries JSON inside XML, so the text from the
                                    // first "{" to the last "}" inclusive is parsed. A reply with
                                    // no braces makes substring throw, which the catch below turns
                                    // into the generic error.
                                    JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
                                    // STCODE is read as an int and turned into text, so a success
                                    // code of 0 compares equal to "0".
                                    code = jsonObject.getInt("STCODE") + "";
                                    String msg = jsonObject.getString("STMSG");
                                    if (code.equals("0")) {
                                        Object checkResult = jsonObject.get("STMSG");
                                        ArrayList<RofferGeSe> strOffer = new ArrayList<>();
                                        // STMSG arrives as an array when there are several offers
                                        // and as a single object when there is one. Both shapes
                                        // are turned into a list of RS amount and DESC description
                                        // pairs.
                                        if (checkResult instanceof JSONArray) {
                                            JSONArray jsonArray = jsonObject.getJSONArray("STMSG");
                                            RofferGeSe offerObj;
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject object = jsonArray.getJSONObject(i);
                                                offerObj = new RofferGeSe();
                                                offerObj.setAmount(object.getString("RS"));
                                                offerObj.setDescription(object.getString("DESC"));
                                                strOffer.add(offerObj);
                                            }
                                        } else {
                                            JSONObject object = jsonObject.getJSONObject("STMSG");
                                            RofferGeSe offerObj = new RofferGeSe();
                                            offerObj.setAmount(object.getString("RS"));
                                            offerObj.setDescription(object.getString("DESC"));
                                            strOffer.add(offerObj);
                                        }
                                        // The offer dialog opens before the progress dialog is
                                        // closed just below.
                                        roofer_dialog(strOffer);
                                    } else {
                                        toastValidationMessage(Prepaid.this, msg, R.drawable.error);
                                    }
                                    closeProgressDialog();
                                } catch (Exception e) {
                                    closeProgressDialog();
                                    e.printStackTrace();
                                    toastValidationMessage(Prepaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // A non-zero error code comes with a server status and body, so both
                            // are logged; otherwise only the error detail is available.
                            if (anError.getErrorCode() != 0) {
                                Log.d(TAG, anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                            } else {
                                Log.d(TAG, anError.getErrorDetail());
                            }
                            closeProgressDialog();
                            toastValidationMessage(Prepaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the offers in a list; tapping one copies its amount into the amount field and closes
     * the list. The recharge itself still needs the recharge button.
     */
    void roofer_dialog(final ArrayList<RofferGeSe> strOffer) {
        final Dialog dialog_operator = new android.app.Dialog(Prepaid.this, R.style.DialogSlideAnim);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            dialog_operator.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
        } else {
            dialog_operator.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog_operator.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_operator.setContentView(R.layout.product_fragment_layout);
        dialog_operator.setCancelable(true);

        ListView listview = (ListView) dialog_operator.findViewById(R.id.product_listview);
        // Draws a 1-pixel divider between offer rows.
        listview.setDividerHeight(1);  //1 px
        AdapterRofferPlan listAda = new AdapterRofferPlan(this, R.layout.roffer_plan_row, strOffer);
        listview.setAdapter(listAda);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                et_amount.setText(strOffer.get(position).getAmount());
                dialog_operator.dismiss();
            }
        });
        listview.setTextFilterEnabled(true);
        dialog_operator.show();
    }

    @Override
    public void onBackPressed() {
        Intent is = new Intent(Prepaid.this, HomePage.class);
        // "Homepage" returns with backpage "home" and no transition animation. Any other value,
        // including null, returns with "service" and a slide animation. CLEAR_TOP lets an existing
        // HomePage in the task be reused.
        if("Homepage".equals(backpage))
        {
            is.putExtra("backpage", "home");
            is.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(is);
        }
        else{
        is.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        is.putExtra("backpage", "service");
        startActivity(is);
        Prepaid.this.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        }
        // Finishing here removes this screen, so back navigation does not return to it after
        // HomePage starts.
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeProgressDialog();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 3:
                if (resultCode == android.app.Activity.RESULT_OK) {
                    String mobile = getContactData(intent);
                    et_mobileno.setText(mobile);
                }
                break;
        }
    }

    @Override
    public void onClearControl() {
        updateHomeUI(this);
        Intent is = new Intent(this, HomePage.class);
        is.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        is.putExtra("backpage", "home");
        startActivity(is);

        Prepaid.this.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    public void selectCall(int num) {

    }
    /**
     * Arrays.asList wraps the array, and contains compares with equals, so checkArray({"a","b"},
     * "b") is true and checkArray({"a","b"}, "B") is false.
     */
    public static boolean checkArray(String[] array, String number)
    {
        List<String> list  = Arrays.asList(array) ;

        return list.contains(number);
    }

    /**
     * Sends the GCRL request through Volley to the configured base URL plus OtherService.asmx. The
     * reply builds circlearray with a "Select" entry first, followed by the circle names.
     */
    public void GetMplanCircleList() {
        try {
            String proof = sRequestClass.getProof("GCRL");
            String envelope = soapRequestdata(proof, "GetMplanCircleList");
            String url = CommonSettingGeSe.getURL() + "OtherService.asmx";

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (response != null && !response.isEmpty()) {
                        String code = "";
                        try {
                            // Uses the same extraction as the offer reply: the JSON between the
                            // first "{" and the last "}".
                            JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2", "" + jsonObject);

                            JSONObject mainObj = jsonObject.getJSONObject("MRRESP");
                            CircleListGeSe circle;
                            // Here STCODE is read as a string and also stored globally through
                            // ResponseString.setStcode.
                            code = mainObj.getString("STCODE");
                            ResponseString.setStcode(code);
                            Object checkResult = mainObj.get("STMSG");
                            if (code.equals("0")) {

                                circlearray = new ArrayList<>();
                                if (checkResult instanceof JSONArray) {
                                    JSONArray jsonArray = mainObj.getJSONArray("STMSG");

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // "Select" (id 0) is added once, just before the first
                                        // circle. Two circles A and B give [Select, A, B], and an
                                        // empty array gives an empty list.
                                        if (i == 0) {
                                            CircleListGeSe selectEntry = new CircleListGeSe();
                                            selectEntry.setCircleId(0);
                                            selectEntry.setCircleName("Select");
                                            circlearray.add(selectEntry);
                                        }
                                        JSONObject json_data = jsonArray.getJSONObject(i);

                                        circle = new CircleListGeSe();
                                        circle.setCircleName(json_data.getString("CIRNM"));
                                        circlearray.add(circle);
                                    }
                                }
                                else if (checkResult instanceof JSONObject) {
                                    JSONObject json_data = mainObj.getJSONObject("STMSG");
                                    circle = new CircleListGeSe();
                                    circle.setCircleId(0);
                                    circle.setCircleName("Select");
                                    circlearray.add(circle);
                                    circle = new CircleListGeSe();
                                    circle.setCircleName(json_data.getString("CIRNM"));
                                    circlearray.add(circle);
                                }


                                MPSAdapter = new SPAdapterCitylist(Prepaid.this, R.layout.spinner_item_row, circlearray, "");

                            } else {
                                // On a non-zero code the server message is shown with a "571"
                                // prefix, and the list holds only the "Select" entry.
                                Toast.makeText(Prepaid.this, "571 " + mainObj.getString("STMSG"), Toast.LENGTH_LONG).show();
                                circlearray = new ArrayList<>();
                                CircleListGeSe selectEntry = new CircleListGeSe();
                                selectEntry.setCircleId(0);
                                selectEntry.setCircleName("Select");
                                circlearray.add(selectEntry);
                                MPSAdapter = new SPAdapterCitylist(Prepaid.this, R.layout.spinner_item_row, circlearray, "");
                            }

                        } catch (Exception p) {
                            p.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("571", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    Toast.makeText(Prepaid.this, "571 " + BasePage.ErrorChecking(Prepaid.this, "571", error), Toast.LENGTH_LONG).show();
                }
            }) {
                // StringRequest sends no body by default, so getBody and getBodyContentType are
                // overridden to post the SOAP envelope as application/soap+xml.
                @Override
                public byte[] getBody() throws AuthFailureError {
                    return envelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };
            // Uses the inherited connectTimeout as the initial timeout, with Volley's default
            // retry count and backoff multiplier.
            RetryPolicy policy = new DefaultRetryPolicy(connectTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            stringRequest.setRetryPolicy(policy);
            AppController.getInstance().addToRequestQueue(stringRequest, "CircleList_Req");

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Asks for plans with request type GSPLAN, passing the given circle code in CIRCLE alongside
     * the account credentials and service id.
     */
    public void getSimplePlan(String code) {

        try {
            showProgressDialog(Prepaid.this);

            StringBuilder sb = new StringBuilder();
            sb.append("<MRREQ>");
            sb.append("<REQTYPE>");
            sb.append("GSPLAN");
            sb.append("</REQTYPE>");
            sb.append("<MOBILENO>");
            sb.append(ResponseString.getMobno().trim());
            sb.append("</MOBILENO>");
            sb.append("<SMSPWD>");
            sb.append(ResponseString.getSmspwd().trim());
            sb.append("</SMSPWD>");
            sb.append("<SERID>");
            sb.append(ServiceID);
            sb.append("</SERID>");
            sb.append("<CIRCLE>");
            sb.append(code);
            sb.append("</CIRCLE>");
            sb.append("</MRREQ>");
            String proof = sb.toString();
            String envelope = soapRequestdata(proof, "GetSimplePlan");

            AndroidNetworking.post("https://www.rechargeportal.example/mRechargeWSA/OtherService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(envelope.getBytes())
                    .setTag("GetSimplePlan")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                String code = "";
                                try {
                                    JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
                                    code = jsonObject.getInt("STCODE") + "";
                                    String msg;

                                    if (code.equals("0")) {
                                        // On success STMSG holds Base64 text that decodes as UTF-8
                                        // HTML, which is shown in a web view dialog.
                                        byte[] data = Base64.decode(jsonObject.getString("STMSG"), Base64.DEFAULT);
                                        msg = new String(data, "UTF-8");
                                        viewplanwaeb_dialog(msg);
                                    } else {
                                        msg = jsonObject.getString("STMSG");
                                        toastValidationMessage(Prepaid.this, msg, R.drawable.error);
                                    }
                                    closeProgressDialog();
                                } catch (Exception e) {
                                    closeProgressDialog();
                                    e.printStackTrace();
                                    toastValidationMessage(Prepaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                Log.d(TAG, anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                            } else {
                                Log.d(TAG, anError.getErrorDetail());
                            }
                            closeProgressDialog();
                            toastValidationMessage(Prepaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void viewplanwaeb_dialog(String data) {
        final Dialog dialog_operator = new android.app.Dialog(Prepaid.this, R.style.DialogSlideAnim);
        dialog_operator.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_operator.setContentView(R.layout.view_plans_layout);
        dialog_operator.setCancelable(true);
        WebView mWebView;
        mWebView = (WebView) dialog_operator.findViewById(R.id.webview);

        // The HTML is Base64 encoded again and loaded with the "base64" encoding, so characters
        // such as '#' and '%' in the page are not read as URL syntax by loadData.
        byte[] samplebytes = data.getBytes();
        String src = Base64.encodeToString(samplebytes, Base64.NO_PADDING);
        mWebView.loadData(src, "text/html", "base64");
        dialog_operator.show();
    }
    /**
     * The dialog cannot be cancelled, so only OK or Cancel closes it. OK re-reads the number and
     * amount, which the modal dialog kept from changing since validation. membertype 5 with
     * rtlevel 4 and gateway "1" goes to paymentOption; equal levels, or a gateway value other than
     * "1", go straight to RechargesWebServiceCall as "MobileRecharge" with msgtype.
     */
    public void toastConfirmPrepaidDialog(Context context, String message, int drovableimg) {
        try {
            final Dialog dialog_main_submenu = new Dialog(context);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu
                    .setContentView(R.layout.toast_sucessmsg_dialog);
            dialog_main_submenu.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));

            TextView txt_errormsg = (TextView) dialog_main_submenu
                    .findViewById(R.id.txt_errormsg);
            Button btn_ok = (Button) dialog_main_submenu.findViewById(R.id.btn_ok);
            Button btn_cancel = (Button) dialog_main_submenu
                    .findViewById(R.id.btn_cancel);
            ImageView error_icon = (ImageView) dialog_main_submenu
                    .findViewById(R.id.error_icon);
            error_icon.setBackgroundResource(drovableimg);
            txt_errormsg.setText(message);

            btn_ok.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                    if (Constants.membertype > Constants.rtlevel) {
                        if (ResponseString.getPGAvailable().equals("1")) {
                            paymentOption(Prepaid.this, et_mobileno.getText().toString(), Double.parseDouble(et_amount.getText().toString()), msgtype, "MobileRecharge", oprcode);
                        } else {

                            RechargesWebServiceCall(Prepaid.this, et_mobileno.getText().toString(), Double.parseDouble(et_amount.getText().toString()), msgtype, "MobileRecharge", oprcode);
                        }
                    } else {
                        RechargesWebServiceCall(Prepaid.this, et_mobileno.getText().toString(), Double.parseDouble(et_amount.getText().toString()), msgtype, "MobileRecharge", oprcode);
                    }

                }
            });

            btn_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                }
            });
            dialog_main_submenu.setCancelable(false);
            dialog_main_submenu.show();
        } catch (ClassCastException e) {
            e.printStackTrace();
            toastValidationMessage(context,
                    context.getResources().getString(R.string.error_occured),
                    R.drawable.error);
        }

    }

    /**
     * Same flow as the prepaid confirmation, but it sends "PostPaidBillPay" with an empty message
     * type.
     */
    public void toastpostconfirmdialog(Context context, String message, int drovableimg) {
        try {
            final Dialog dialog_main_submenu = new Dialog(context);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu
                    .setContentView(R.layout.toast_sucessmsg_dialog);
            dialog_main_submenu.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));

            TextView txt_errormsg = (TextView) dialog_main_submenu
                    .findViewById(R.id.txt_errormsg);
            Button btn_ok = (Button) dialog_main_submenu.findViewById(R.id.btn_ok);
            Button btn_cancel = (Button) dialog_main_submenu
                    .findViewById(R.id.btn_cancel);
            ImageView error_icon = (ImageView) dialog_main_submenu
                    .findViewById(R.id.error_icon);
            error_icon.setBackgroundResource(drovableimg);
            txt_errormsg.setText(message);

            btn_ok.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                    if (Constants.membertype > Constants.rtlevel) {
                        if (ResponseString.getPGAvailable().equals("1")) {
                            paymentOption(Prepaid.this, et_mobileno.getText().toString(), Double.parseDouble(et_amount.getText().toString()), "", "PostPaidBillPay", oprcode);
                        } else {

                            RechargesWebServiceCall(Prepaid.this, et_mobileno.getText().toString(), Double.parseDouble(et_amount.getText().toString()), "", "PostPaidBillPay", oprcode);
                        }
                    } else {

                        RechargesWebServiceCall(Prepaid.this, et_mobileno.getText().toString(), Double.parseDouble(et_amount.getText().toString()), "", "PostPaidBillPay", oprcode);
                    }

                }
            });

            btn_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                }
            });
            dialog_main_submenu.setCancelable(false);
            dialog_main_submenu.show();
        } catch (ClassCastException e) {
            e.printStackTrace();
            toastValidationMessage(context,
                    context.getResources().getString(R.string.error_occured),
                    R.drawable.error);
        }

    }
}
