/*
 * Runs the postpaid bill payment screen. The caller passes the operator name, code and service id,
 * and optionally a prefilled mobile number and amount. The customer number can be typed or picked
 * from contacts. The submit button validates the fields and shows a confirmation dialog; its OK
 * button hands the payment to either the payment-option flow or the recharge web service call. A
 * separate button posts a SOAP request to fetch the current bill for the number and shows the bill
 * fields from the JSON in the reply. The member type and retailer level, parsed into the shared
 * Constants during onCreate, decide at confirmation which hand-off runs.
 */
package com.selmelio.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.crashlytics.android.Crashlytics;
import com.selmelio.BaseActivity;
import com.selmelio.CrashingReport.ExceptionHandler;
import com.selmelio.Interfaces.clearControl;
import com.selmelio.R;

import java.util.Objects;

import org.json.JSONObject;

public class Postpaid extends BaseActivity implements clearControl {
    /**
     * oprcode is sent with the payment hand-off and ServiceID goes into the bill request as SERID;
     * smobileno and samount only hold the prefill extras.
     */
    String oprName, oprcode, ServiceID = "",
            smobileno = "", samount = "", postpaidServiceType;
    EditText et_CustomerMob, et_Amount, et_operatorname, et_pin;
    Button btnSubmit , btnRoffer;
    ImageView oprImage;
    /**
     * Written and read only by the submit handler, as the integer form of the amount field; it
     * starts at 0.
     */
    int amount;
    DatabaseHelper db;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.postpaid);

        // The default handler is process-wide, so the instanceof check installs the crash handler
        // once instead of replacing it each time this screen is created.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(
                    new ExceptionHandler(this));
        }
        getSupportActionBar();
        Updatetollfrg("" + getResources().getString(R.string.lbl_postpaid));

        ImageView back=(ImageView)findViewById(R.id.backarrow);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        db = new DatabaseHelper(this);
        postpaidServiceType = getResources().getString(R.string.postpaidserviceid);

        et_CustomerMob = findViewById(R.id.et_Customermobile);
        et_Amount = findViewById(R.id.et_Amount);
        et_operatorname = findViewById(R.id.et_operatorname);
        et_pin = findViewById(R.id.et_Pin);
        oprImage = findViewById(R.id.oprImage);
        btnRoffer = (Button) findViewById(R.id.btnRoffer);

        // The operator field only displays the name; the code and service id are kept for the two
        // network calls.
        Intent iin = getIntent();
        oprName = iin.getStringExtra("opername");
        et_operatorname.setText(oprName);
        oprcode = iin.getStringExtra("oprCode");
        ServiceID = iin.getStringExtra("serid");

        // Fields are prefilled only when the extras are present, so a caller that sends neither
        // leaves both blank for entry.
        if (iin.hasExtra("mobileno")) {
            smobileno = iin.getStringExtra("mobileno");
            et_CustomerMob.setText(smobileno);
        }
        if (iin.hasExtra("amount")) {
            samount = iin.getStringExtra("amount");
            et_Amount.setText(samount);
        }
        try {

            // Both values are parsed only when neither is empty, e.g. "5" and "3" set membertype 5
            // and rtlevel 3, which later selects the membertype > rtlevel branch of the
            // confirmation. A value that fails to parse is logged, and that Constant and any after
            // it keep their earlier values.
            if (!ResponseString.getMemberType().equalsIgnoreCase("") && !ResponseString.getRTLevel().equalsIgnoreCase("")) {
                Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
                Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());
            }

        } catch (NumberFormatException nu) {
            nu.printStackTrace();
            Crashlytics.logException(nu);
        }

        // The same SMS PIN flag also gates the PIN check at submit, so a hidden field is never
        // validated.
        if (ResponseString.getRequiredSmsPin()) {
            et_pin.setVisibility(View.VISIBLE);
        } else {
            et_pin.setVisibility(View.GONE);
        }

        // Tapping the operator field opens OperatorGrid with the postpaid label as TAG, so the
        // operator is chosen from the grid.
        et_operatorname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent iin = new Intent(Postpaid.this, OperatorGrid.class);
                iin.putExtra("TAG", "" + getResources().getString(R.string.lbl_postpaid));
                startActivity(iin);

            }
        });
        btnSubmit = (Button) findViewById(R.id.btnsubmit);
        // Without contacts permission, any touch requests it with code 1 and returns false, so the
        // field still takes focus normally. Once permission is granted, a lift on the drawable
        // opens the contact picker.
        et_CustomerMob.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                String[] permissions = {Manifest.permission.READ_CONTACTS};

                if (!BasePage.hasPermissions(Postpaid.this, permissions)) {
                    ActivityCompat.requestPermissions(Postpaid.this, permissions, 1);
                }
                else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // touch landed on the right-hand compound drawable
                    if (event.getRawX() >= (et_CustomerMob.getRight() - et_CustomerMob.getCompoundDrawables()[2].getBounds().width())) {
                        // The picker is limited to phone entries and uses request code 3, which
                        // onActivityResult matches. Returning true consumes the touch so the field
                        // does not also handle it.
                        Intent contactPickerIntent =
                                new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        contactPickerIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                        startActivityForResult(contactPickerIntent, 3);
                        return true;
                    }
                }
                return false;
            }
        });

        btnRoffer.setOnClickListener(new BrowsePlanClickListener());
        // Checks run in this order: empty mobile, empty amount, amount not above zero, then PIN.
        // The first failure shows its message, focuses the field and ends the click without a
        // confirmation.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The amount is parsed before the checks so the "<= 0" branch sees the current
                // entry. For example, "0" or "000" passes the empty check but is rejected as an
                // incorrect amount. When the field is empty, the stored amount is not updated, but
                // the empty-field branch fires first anyway. Text that is not a whole number within
                // int range counts as 0, an incorrect amount.
                if (et_Amount.getText().toString().length() != 0) {
                    try {
                        amount = Integer.parseInt(et_Amount.getText().toString());
                    } catch (NumberFormatException e) {
                        amount = 0;
                    }

                }
                if (et_CustomerMob.getText().toString().length() == 0) {
                    toastValidationMessage(Postpaid.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
                    et_CustomerMob.requestFocus();

                } else if (et_Amount.getText().toString().length() == 0) {
                    toastValidationMessage(Postpaid.this, getResources().getString(R.string.plsenteramnt), R.drawable.error);
                    et_Amount.requestFocus();

                } else if (amount <= 0) {
                    toastValidationMessage(Postpaid.this, getResources().getString(R.string.plsentercrectamnt), R.drawable.error);
                    et_Amount.requestFocus();
                } else {

                    // checkSMSPin from the base class decides. On failure the shared PIN error is
                    // shown and the return stops before the confirmation dialog.
                    if (ResponseString.getRequiredSmsPin()) {
                        String spin = et_pin.getText().toString();
                        boolean ispin = checkSMSPin(Postpaid.this, spin);

                        if (!ispin) {
                            BasePage.toastValidationMessage(Postpaid.this, BasePage.ErrorSMSPin, R.drawable.error);
                            et_pin.requestFocus();
                            return;
                        }
                    }

                    try {
                        // The text uses the raw field contents, so the amount shows exactly as
                        // typed; for example "0100" appears as 0100 although it parsed as 100.
                        String spn = "Operator : " + oprName + "\n" + "Mobile No : " + et_CustomerMob.getText().toString() + "\n" + "Amount : " + et_Amount.getText().toString();
                        toastdialog(Postpaid.this, spn, R.drawable.confirmation);
                    } catch (NullPointerException ex) {
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                        toastValidationMessage(Postpaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }


                }
            }
        });
    }

    /**
     * Only the contact picker's code 3 is handled; a cancelled pick leaves the number field as it
     * was.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent intent) {
        super.onActivityResult(reqCode, resultCode, intent);

        switch (reqCode) {
            case (3):
                if (resultCode == Activity.RESULT_OK) {
                    String number = getContactData(intent);
                    et_CustomerMob.setText(number);
                }
                break;
        }
    }

    /**
     * Requires a customer number and an operator name and checks connectivity before calling
     * browseROffer, which checks the number again with stricter rules.
     */
    class BrowsePlanClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (et_CustomerMob.getText().toString().length() == 0) {
                toastValidationMessage(Postpaid.this, "Please Enter Customer Number", R.drawable.error);
            } else if (et_operatorname.getText().toString().length() == 0) {
                toastValidationMessage(Postpaid.this, "Please Enter Operator Name", R.drawable.error);
                et_operatorname.requestFocus(0);
            } else {
                if (isInternetConnected(Postpaid.this)) {
                    browseROffer();
                }
            }
        }
    }

    private void browseROffer() {
        try {
            // The number must be exactly ten digits starting with 6 to 9. For example, 9876543210
            // passes, while 12345 or 5876543210 gets the enter-mobile message.
            if (et_CustomerMob.getText().toString().length() == 0 || (!et_CustomerMob.getText().toString().matches("^[6-9][0-9]{9}$"))) {
                et_CustomerMob.requestFocus();
                toastValidationMessage(Postpaid.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
            } else if (!isInternetConnected(Postpaid.this)) {
                toastValidationMessage(Postpaid.this, getResources().getString(R.string.checkinternet), R.drawable.error);
            } else {
                // Every response path and onError close this dialog, and onPause closes it too.
                showProgressDialog(Postpaid.this);
                // The XML carries the account mobile number and SMS password from ResponseString,
                // plus the service id and customer number. It goes with the method name to
                // soapRequestdata, whose result is posted as the body.
                String input = "<MRREQ><REQTYPE>GPBI</REQTYPE><MOBILENO>"
                        + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>"
                        + ResponseString.getSmspwd().trim() + "</SMSPWD><SERID>"
                        + ServiceID + "</SERID><MOBILE>"
                        + et_CustomerMob.getText().toString() + "</MOBILE></MRREQ>";

                String methodName = "GetPostpaidBillInfo";

                String request = soapRequestdata(input, methodName);

                // The body is sent as bytes with the SOAP 1.2 content type and high priority,
                // tagged with the method name.
                AndroidNetworking.post("https://www.rechargehub.example/mRechargeWSA/OtherService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(request.getBytes())
                        .setTag(methodName)
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                // Only a non-empty body is parsed; an empty one closes the dialog
                                // and shows the generic error.
                                if (!response.isEmpty()) {

                                    try {
                                        // The JSON is cut from the first { through the last } of
                                        // the reply, dropping any surrounding markup; the +1 keeps
                                        // the closing brace. If there is no {, indexOf gives -1,
                                        // substring throws and the catch below reports the generic
                                        // error.
                                        int ind = response.indexOf("{");
                                        int lind = response.lastIndexOf("}") + 1;
                                        String json = response.substring(ind, lind);

                                        JSONObject js = new JSONObject(json);
                                        JSONObject jsRESP = js.getJSONObject("MRRESP");
                                         // STCODE 0 means success, with STMSG as an object of bill
                                         // fields. Any other code carries STMSG as plain text,
                                         // which is shown as the error.
                                         if (jsRESP.getInt("STCODE") == 0) {
                                            JSONObject jsSTMSG = jsRESP.getJSONObject("STMSG");
                                            String BILLNO = jsSTMSG.getString("BILLNO");
                                            String CNM = jsSTMSG.getString("CNM");
                                            String BILLDATE = jsSTMSG.getString("BILLDATE");
                                            String DUEDATE = jsSTMSG.getString("DUEDATE");
                                            String AMT = jsSTMSG.getString("AMT");
                                            // The bill number, customer name and both dates go one
                                            // per line; only the amount gets a label.
                                            String str = BILLNO + "\n" + CNM + "\n" + BILLDATE + "\n" + DUEDATE + "\nBill Amount : " + AMT;
                                            new AwesomeInfoDialog(Postpaid.this)
                                                    .setTitle(R.string.app_name)
                                                    .setMessage(str)
                                                    .setColoredCircle(R.color.dialogInfoBackgroundColor)
                                                    .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                                                    .setCancelable(true)
                                                    .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                                    .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                                    .setPositiveButtonTextColor(R.color.white)
                                                    .setPositiveButtonClick(new Closure() {
                                                        @Override
                                                        public void exec() {
                                                        }
                                                    })
                                                    .show();
                                        } else {
                                            toastValidationMessage(Postpaid.this, jsRESP.getString("STMSG"), R.drawable.error);
                                        }

                                        // Reached after either branch, so the progress dialog
                                        // closes whether the bill or the server message was shown.
                                        closeProgressDialog();
                                    } catch (Exception ex) {
                                        closeProgressDialog();
                                        ex.printStackTrace();
                                        toastValidationMessage(Postpaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                    }
                                } else {
                                    closeProgressDialog();
                                    toastValidationMessage(Postpaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                // A non-zero code comes with an error body, so both are logged
                                // with the detail; otherwise only the detail is logged.
                                if (anError.getErrorCode() != 0) {
                                    Log.d("PayUMoneySDK Sample", anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                                } else {
                                    Log.d("PayUMoneySDK Sample", anError.getErrorDetail());

                                }
                                closeProgressDialog();
                                toastValidationMessage(Postpaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {

        // Goes back to HomePage with backpage set to home; CLEAR_TOP drops screens above an
        // existing HomePage, and finish ends this screen.
        Intent i = new Intent(this, HomePage.class);
        i.putExtra("backpage", "home");
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();

    }

    /**
     * Closing the progress dialog on pause stops it from outliving the visible screen while a bill
     * request is still pending.
     */
    @Override
    protected void onPause() {
        super.onPause();
        closeProgressDialog();
    }

    /**
     * Refreshes the home UI through the base class, then opens HomePage with the forward slide
     * animation; unlike onBackPressed it does not call finish.
     */
    @Override
    public void onClearControl() {
        updateHomeUI(Postpaid.this);

        Intent i = new Intent(this, HomePage.class);
        i.putExtra("backpage", "home");
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
    }

    @Override
    public void selectCall(int ID) {

    }

    /**
     * Builds a confirmation dialog from the transparent success layout, showing msg with the given
     * icon. OK starts the payment with the current field values.
     */
    public void toastdialog(
            Context c, String msg, int icon) {
        try {
            final Dialog dialog_main_submenu = new Dialog(c);
            dialog_main_submenu
                    .requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(
                    R.layout.toast_sucessmsg_dialog);
            Objects.requireNonNull(dialog_main_submenu
                    .getWindow())
                    .setBackgroundDrawable(
                            new ColorDrawable(
                                    Color.TRANSPARENT));


            TextView txt_errormsg = (TextView) dialog_main_submenu
                    .findViewById(R.id.txt_errormsg);
            Button btn_ok = (Button) dialog_main_submenu
                    .findViewById(R.id.btn_ok);
            Button btn_cancel = (Button) dialog_main_submenu
                    .findViewById(R.id.btn_cancel);
            ImageView error_icon = (ImageView) dialog_main_submenu
                    .findViewById(R.id.error_icon);


            error_icon.setBackgroundResource(icon);

            txt_errormsg.setText(msg);

            btn_ok.setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog_main_submenu.dismiss();
                            // The payment-option screen is used only when membertype is above
                            // rtlevel and the gateway flag is "1"; every other case calls the
                            // recharge web service directly. For example, membertype 5, rtlevel 3
                            // and flag "1" open payment options, while flag "0" or membertype 3 go
                            // straight to the service.
                            if (Constants.membertype > Constants.rtlevel) {
                                if (ResponseString.getPGAvailable().equals("1")) {
                                    // Both hand-offs receive the same arguments: the number, the
                                    // amount parsed as a double, an empty third value, the
                                    // "PostPaidBillPay" tag and the operator code.
                                    paymentOption(Postpaid.this, et_CustomerMob.getText().toString(), Double.parseDouble(et_Amount.getText().toString()), "", "PostPaidBillPay", oprcode);
                                } else {
                                    RechargesWebServiceCall(Postpaid.this, et_CustomerMob.getText().toString(), Double.parseDouble(et_Amount.getText().toString()), "", "PostPaidBillPay", oprcode);
                                }
                            } else {
                                RechargesWebServiceCall(Postpaid.this, et_CustomerMob.getText().toString(), Double.parseDouble(et_Amount.getText().toString()), "", "PostPaidBillPay", oprcode);
                            }
                        }
                    });


            btn_cancel.setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog_main_submenu.dismiss();

                        }
                    });


            // Not cancellable, so only OK or Cancel closes the dialog.
            dialog_main_submenu.setCancelable(false);
            dialog_main_submenu.show();


        } catch (ClassCastException cls) {
            cls.printStackTrace();
            toastValidationMessage(c, c.getResources().getString(R.string.error_occured), R.drawable.error);
        }

    }
}
