/*
 * Lets the user change the registered mobile number. It checks the old and new numbers, and an SMS
 * PIN when the account requires one, then sends both numbers through AsyncTaskCommon under the
 * ChangeMobileNo request. On success it stores the new number in ResponseString and the local
 * database and shows a confirmation dialog. The callback reads the status and message from
 * ResponseString, not from its argument, so it depends on those values being set before it runs.
 */
package com.selmelio;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.callback;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.selmelio.Activity.HomePage;
import com.selmelio.CrashingReport.ExceptionHandler;

import java.util.Objects;

public class ChangeMobNo extends BaseActivity  {
    Button changeButton;
    TextInputEditText oldmobno, newmobno, smspin;
    TextInputLayout txtsmspin;
    DatabaseHelper db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changemobno);

        // The crash handler is installed only when the default handler is not already an
        // ExceptionHandler, so reopening this screen keeps the existing one.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this,"ChangeMobileNo"));
        }

        ImageView img_backarrow = findViewById(R.id.img_backarrow);

        img_backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        changeButton = findViewById(R.id.btn_changemobno);
        smspin = findViewById(R.id.smspin);
        txtsmspin = findViewById(R.id.txtsmspin);

        oldmobno = findViewById(R.id.oldmobno);
        newmobno = findViewById(R.id.newmobno);
        db = new DatabaseHelper(ChangeMobNo.this);

        // The PIN field and its layout are shown only when the account requires a PIN, and the
        // same flag decides below whether the PIN is checked.
        if (ResponseString.getRequiredSmsPin()) {
            smspin.setVisibility(View.VISIBLE);
            txtsmspin.setVisibility(View.VISIBLE);
        } else {
            smspin.setVisibility(View.GONE);
            txtsmspin.setVisibility(View.GONE);
        }

        // Checks stop at the first failure and set the error on the field concerned. Example: with
        // current number 9876543210, old 9876543210 and new 9876543211 pass; new 98765 fails the
        // 10-digit check, and old 9876543219 fails the match with the current number.
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String strOldmobno = oldmobno.getText().toString();
                String strNewmobno = newmobno.getText().toString();
                String strpin = smspin.getText().toString();
                ResponseString.getSmspwd();
                String currMobno = ResponseString.getMobno();

                if(strOldmobno.length()==0) {
                    oldmobno.setError(getResources().getString(R.string.plsentermobno));
                    oldmobno.requestFocus();
                    return;
                }

                if(strNewmobno.length()==0) {
                    newmobno.setError(getResources().getString(R.string.plsentermobno));
                    newmobno.requestFocus();
                    return;
                }

                if(strNewmobno.equals(strOldmobno)) {
                    newmobno.setError("New Mobile No must not same as Old Mobile No");
                    newmobno.requestFocus();
                    return;
                }

                // The length error is always set on the new-number field, even when the old number
                // is the one that is not 10 digits.
                if(strNewmobno.length()!=10 || strOldmobno.length()!=10) {
                    newmobno.setError(getResources().getString(R.string.plsenterdigitmobno));
                    newmobno.requestFocus();
                    return;
                }

                // The old number must exactly equal the stored current number.
                if(!strOldmobno.equals(currMobno)){
                    oldmobno.setError(getResources().getString(R.string.plsenteroldmobcorrect));
                    oldmobno.requestFocus();
                    return;
                }

                if (ResponseString.getRequiredSmsPin()) {
                    if (!checkSMSPin(ChangeMobNo.this, strpin)) {
                        smspin.setError(ErrorSMSPin);
                        smspin.requestFocus();
                        return;
                    }
                }
                try {

                    if(isInternetConnected(ChangeMobNo.this)) {
                        // AsyncTaskCommon receives the old and new numbers and is started with the
                        // ChangeMobileNo request name. The result string passed to run is not used
                        // here.
                        new AsyncTaskCommon(ChangeMobNo.this, new callback() {
                            @Override
                            public void run(String result) {
                                if (ResponseString.getStcode().equals("0")) {

                                    // show() does not block, so the next lines still read the
                                    // entered numbers; the fields are cleared only when the
                                    // dialog's OK is pressed.
                                    toastConfirmdialog(ChangeMobNo.this,ResponseString.getStmsg(), R.drawable.success);
                                    ResponseString.setMobno(newmobno.getText().toString());
                                    // The local chat table is passed along with the new number and
                                    // then the old number, in that order.
                                    db.updateMobno(DatabaseHelper.sqtable_OldChat, newmobno.getText().toString(), oldmobno.getText().toString());
                                } else
                                    BasePage.toastValidationMessage(ChangeMobNo.this,ResponseString.getStmsg(), R.drawable.error);
                            }
                        }, oldmobno.getText().toString(), newmobno.getText().toString()).onPreExecute("ChangeMobileNo");
                    }else{
                        toastValidationMessage(ChangeMobNo.this,getResources().getString(R.string.checkinternet),R.drawable.error);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        });
    }

    /**
     * Returns to HomePage with backpage set to "profile", clearing the activities above it, and
     * finishes this screen.
     */
    @Override
    public void onBackPressed() {
            Intent a = new Intent(ChangeMobNo.this, HomePage.class);
            a.putExtra("backpage","profile");
            a.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(a);
            finish();
    }
    /**
     * Closing the progress dialog on pause stops it from staying open while this screen is not in
     * the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        closeProgressDialog();
    }
    /**
     * Shows the success dialog. OK clears the old and new number fields, and the PIN too when one
     * is required, then moves focus back to the old-number field; Cancel only dismisses. The
     * dialog is not cancelable, so one of the two buttons must be used.
     */
    public void toastConfirmdialog(Context cntx, String msg, int icon) {
        try {
            final Dialog dialog_main_submenu = new Dialog(cntx);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(R.layout.toast_sucessmsg_dialog);
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            final TextView txt_errormsg = (TextView) dialog_main_submenu.findViewById(R.id.txt_errormsg);
            Button btn_ok = (Button)dialog_main_submenu.findViewById(R.id.btn_ok);
            Button btn_cancel = (Button)dialog_main_submenu.findViewById(R.id.btn_cancel);
            ImageView imgIcon = (ImageView)dialog_main_submenu.findViewById(R.id.error_icon);

            imgIcon.setBackgroundResource(icon);
            txt_errormsg.setText(msg);

            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                    oldmobno.setText("");
                    newmobno.setText("");
                    if (ResponseString.getRequiredSmsPin()) {
                        smspin.setText("");
                    }
                    oldmobno.requestFocus();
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
        }
        catch(ClassCastException e ) {
            e.printStackTrace();
            toastValidationMessage(cntx, cntx.getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }
}
