/*
 * Runs a change-SMS-PIN screen whose button checks the old and new PINs in turn, stopping at the
 * first failure with an error on one field. The old PIN must equal the value from
 * ResponseString.getSmspwd(), both must be exactly four characters long, and the new one must
 * differ from the old. When online, it starts an AsyncTaskCommon request named "ChangeSMSPin". On
 * status "0" the stored PIN is replaced with the new one and a confirmation dialog clears both
 * fields; any other status shows the server message as an error.
 */
package com.selmelio;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.callback;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.textfield.TextInputEditText;
import com.selmelio.Activity.HomePage;
import com.selmelio.CrashingReport.ExceptionHandler;

import java.util.Objects;

public class ChangeSmspin extends BaseActivity {

    Button changeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changesmspin);

        getSupportActionBar();

        Updatetollfrg(getResources().getString(R.string.txt_changesmspin));

        ImageView backarrow = findViewById(R.id.img_backarrow);
        backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // As in ChangePwd, the crash handler is installed only if the default is not already an
        // ExceptionHandler.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }
        changeButton = (Button) findViewById(R.id.btn_smspin);
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Looked up on every click and declared final so the callback and the dialog can
                // use them after this handler returns.
                final TextInputEditText oldsmspin, newsmspin;

                oldsmspin = (TextInputEditText) findViewById(R.id.oldsmspin);
                newsmspin = (TextInputEditText) findViewById(R.id.newsmspin);

                String strOldSMSPin = oldsmspin.getText().toString();
                String strNewSMSPin = newsmspin.getText().toString();
                // The current PIN held in ResponseString; the old-PIN check below compares against
                // it locally.
                String strSmsPin = ResponseString.getSmspwd();

                if (strOldSMSPin.length() == 0) {
                    oldsmspin.setError(getResources().getString(R.string.plsentersmspin));
                    oldsmspin.requestFocus();
                    return;
                }
                if (strNewSMSPin.length() == 0) {
                    newsmspin.setError(getResources().getString(R.string.plsentersmspin));
                    newsmspin.requestFocus();
                    return;
                }
                // Counts characters, and any length other than 4 puts the error on the old-PIN
                // field; e.g. old "1234" with new "123" stops here, with the message on the old
                // field.
                if (strOldSMSPin.length() != 4 || strNewSMSPin.length() != 4) {
                    oldsmspin.setError(getResources().getString(R.string.plsdigitsmspin));
                    oldsmspin.requestFocus();
                    return;
                }
                // Runs after the length test, so a wrong PIN of the wrong length gets the length
                // message instead.
                if (!strOldSMSPin.equals(strSmsPin)) {
                    oldsmspin.setError("Please check your Old SMS Pin");
                    oldsmspin.requestFocus();
                    return;
                }
                // Old already equals the stored PIN here, so this rejects resubmitting the current
                // PIN.
                if (strNewSMSPin.equals(strOldSMSPin)) {
                    newsmspin.setError("New SMS Pin must not same as Old SMS Pin");
                    newsmspin.requestFocus();
                    return;
                }
                try {
                    if (BasePage.isInternetConnected(ChangeSmspin.this)) {
                        callback clback = new callback() {
                            @Override
                            public void run(String result) {
                                if (ResponseString.getStcode().equals("0")) {
                                    // Updates the stored PIN before showing the dialog, so a
                                    // second change on this screen is checked against the new
                                    // value.
                                    ResponseString.setSmspwd(newsmspin.getText().toString());
                                    toastConfirmdialog(ChangeSmspin.this, ResponseString.getStmsg(), R.drawable.success, oldsmspin, newsmspin);
                                } else {
                                    BasePage.toastValidationMessage(ChangeSmspin.this, ResponseString.getStmsg(), R.drawable.error);
                                }

                            }
                        };
                        AsyncTaskCommon changeTask = new AsyncTaskCommon(ChangeSmspin.this, clback, oldsmspin.getText().toString(), newsmspin.getText().toString());
                        // Names the operation for AsyncTaskCommon; both PINs were passed to its
                        // constructor.
                        changeTask.onPreExecute("ChangeSMSPin");
                    } else {
                        BasePage.toastValidationMessage(ChangeSmspin.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                    }
                } catch (Exception ex) {
                    // Exceptions while starting the request are printed and sent to Crashlytics,
                    // with no message to the user.
                    ex.printStackTrace();
                    Crashlytics.logException(ex);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent in = new Intent(ChangeSmspin.this, HomePage.class);
        in.putExtra("backpage", "profile");
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(in);
        finish();
        // Called right after finish so the exit uses these slide animations instead of the default
        // transition.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the progress dialog when the activity is paused so it does not stay on screen.
        closeProgressDialog();
    }

    /**
     * Unlike ChangePwd's version, OK here neither finishes nor logs out. It dismisses the dialog,
     * clears both PIN fields and focuses the old one so another change can be entered. Cancel only
     * dismisses and leaves the typed PINs in place.
     */
    public void toastConfirmdialog(final Context context, String strMsg, int iconid, final EditText oldsmspin, final EditText newsmspin) {
        try {
            final Dialog dialog_main_submenu = new Dialog(context);

            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(R.layout.toast_sucessmsg_dialog);
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            TextView errormsg = (TextView) dialog_main_submenu.findViewById(R.id.txt_errormsg);
            Button btnok = (Button) dialog_main_submenu.findViewById(R.id.btn_ok);
            Button btncancel = (Button) dialog_main_submenu.findViewById(R.id.btn_cancel);

            ImageView imgError = dialog_main_submenu.findViewById(R.id.error_icon);
            imgError.setBackgroundResource(iconid);

            errormsg.setText(strMsg);
            btnok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                    oldsmspin.setText("");
                    newsmspin.setText("");
                    oldsmspin.requestFocus();
                }
            });
            btncancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_main_submenu.dismiss();
                }
            });
            // Back and outside touches cannot close it; a button must be pressed.
            dialog_main_submenu.setCancelable(false);

            dialog_main_submenu.show();

        } catch (ClassCastException e) {
            e.printStackTrace();
            // A cast failure while binding the dialog views falls back to a generic error toast.
            toastValidationMessage(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }
}
