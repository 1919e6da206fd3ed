/*
 * Runs a change-password screen with old and new password fields, plus an SMS PIN field shown only
 * when ResponseString.getRequiredSmsPin() is true. Text watchers on both password fields show a
 * toast as soon as a single quote, double quote or space is typed. The button handler repeats the
 * checks in a fixed order and stops at the first failure by setting an error on that field. When
 * every check passes and the device is online, it starts an AsyncTaskCommon request named
 * "ChangePassword", and the callback reads the status code and message from ResponseString. On
 * success, the confirmation dialog's OK button finishes the screen and logs the user out.
 */
package com.selmelio;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.callback;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.selmelio.Activity.HomePage;
import com.selmelio.CrashingReport.ExceptionHandler;

import java.util.Objects;

public class ChangePwd extends BaseActivity {

    TextInputEditText oldpwd, newpwd, smspin;
    Button changeButton;
    /**
     * Overwritten from the field text on every button press, so they hold only the values of the
     * latest attempt.
     */
    String oldPassword, newPassword;

    // characters not allowed in a password
    char[] chars = {'\'', '"', ' '};
    /**
     * Layout wrapping the SMS PIN input; it is hidden and shown together with it.
     */
    TextInputLayout txtsmspin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changepwd);
        // Installs the crash handler only when the current default is not already an
        // ExceptionHandler, so a new instance is not swapped in each time this screen is created.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }

        ImageView backarrow = findViewById(R.id.img_backarrow);
        backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow reuses onBackPressed, so both routes return to HomePage the same
                // way.
                onBackPressed();
            }
        });

        oldpwd = (TextInputEditText) findViewById(R.id.oldpwd);
        newpwd = (TextInputEditText) findViewById(R.id.newpwd);
        changeButton = (Button) findViewById(R.id.btn_pwd);
        smspin = (TextInputEditText) findViewById(R.id.smspin);
        txtsmspin = (TextInputLayout) findViewById(R.id.txtsmspin);

        // Both the input and its layout are toggled so no empty labelled box remains when the PIN
        // is not required; the click handler reads the same flag before checking the PIN.
        if(ResponseString.getRequiredSmsPin())
        {
            smspin.setVisibility(View.VISIBLE);
            txtsmspin.setVisibility(View.VISIBLE);
        }
        else
        {
            smspin.setVisibility(View.GONE);
            txtsmspin.setVisibility(View.GONE);
        }

        oldpwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so once a banned character is present each further keystroke
                // toasts again; e.g. typing "a", " ", "b" gives no toast, then one toast, then
                // another.
                Boolean flag = false;

                String txt_pwd = s.toString();

                // Local copy of the same three characters as the chars field; the loop bound 3
                // matches its length.
                char[] ch = {'\'','"',' '};
                for(int i=0;i<3;i++)
                {
                    if (txt_pwd.contains(Character.toString(ch[i])))
                    {
                        flag = true;
                    }
                }

                // Only warns and leaves the text as typed; the click handler is what blocks
                // submission.
                if(flag)
                {
                    BasePage.toastValidationMessage(ChangePwd.this, getResources().getString(R.string.pwd_errormsg), R.drawable.error);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        newpwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Boolean flag = false;

                String txt_pwd = s.toString();

                // Scans the whole array without breaking, so flag ends true if any banned
                // character appears anywhere in the text.
                for (char i : chars) {
                    if (txt_pwd.contains(Character.toString(i))) {
                        flag = true;
                    }
                }

                if(flag)
                {
                    BasePage.toastValidationMessage(ChangePwd.this, getResources().getString(R.string.pwd_errormsg), R.drawable.error);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                oldPassword = oldpwd.getText().toString();
                newPassword = newpwd.getText().toString();

                // Each check returns on failure, so only the first problem is reported, in this
                // order: empty old, empty new, identical passwords, old not matching the stored
                // login password, banned characters in old, banned characters in new, then the SMS
                // PIN.
                if (oldPassword.length() == 0) {
                    oldpwd.setError(getResources().getString(R.string.entrPassword));
                    oldpwd.requestFocus();
                    return;
                }
                if (newPassword.length() == 0) {
                    newpwd.setError(getResources().getString(R.string.entrPassword));
                    newpwd.requestFocus();
                    return;
                }

                if (newPassword.equals(oldPassword)) {
                    newpwd.setError("New Password must not same as Old Password");
                    newpwd.requestFocus();
                    return;
                }
                // Compared locally against the password held in ResponseString, so a wrong old
                // password is rejected without any network call.
                if (!oldPassword.equals(ResponseString.getLoginPassword())) {
                    oldpwd.setError("Please Enter Correct Old Password");
                    oldpwd.requestFocus();
                    return;
                }

                // One flag serves both scans below; the second scan is reached only when the first
                // left it false, because a true flag returns.
                Boolean flag = false;

                // This block scans the old password; its guard on the new password's length always
                // holds here, since an empty new password returned earlier.
                if (newPassword.length() > 0)
                {
                    for (char i : chars)
                    {
                        if(oldPassword.contains(Character.toString(i)))
                        {
                            flag = true;
                        }
                    }
                    if(flag)
                    {
                        oldpwd.setError(getResources().getString(R.string.pwd_errormsg));
                        oldpwd.requestFocus();
                        return;
                    }
                }
                if (newPassword.length() > 0)
                {
                    for (char i : chars)
                    {
                        if(newPassword.contains(Character.toString(i)))
                        {
                            flag = true;
                        }
                    }

                    if(flag)
                    {
                        newpwd.setError(getResources().getString(R.string.pwd_errormsg));
                        newpwd.requestFocus();
                        return;
                    }
                }

                // Reads the same flag that showed or hid the PIN field, so a hidden field is never
                // validated.
                if (ResponseString.getRequiredSmsPin())
                {
                    String stSmsPin = smspin.getText().toString();
                    // On failure the field shows ErrorSMSPin and no request is sent.
                    if (!checkSMSPin(ChangePwd.this, stSmsPin))
                    {
                        smspin.setError(ErrorSMSPin);
                        smspin.requestFocus();
                        return;
                    }
                }

                try {
                    // When offline, no request is made and only a toast is shown.
                    if (BasePage.isInternetConnected(ChangePwd.this)) {

                        callback clback = new callback() {
                            @Override
                            public void run(String result) {
                                // The callback ignores result and reads status from
                                // ResponseString: "0" opens the confirmation dialog, and any other
                                // code shows the server message as an error toast.
                                if (ResponseString.getStcode().equals("0")) {
                                    toastConfirmdialog(ChangePwd.this, ResponseString.getStmsg(), R.drawable.success);
                                } else {
                                    BasePage.toastValidationMessage(ChangePwd.this, ResponseString.getStmsg(), R.drawable.error);
                                }
                            }
                        };
                        // The fields are read again instead of using oldPassword/newPassword; at
                        // this point both hold the same text.
                        String stroldpwd = oldpwd.getText().toString();
                        String strnewpwd = newpwd.getText().toString();
                        AsyncTaskCommon changeTask = new AsyncTaskCommon(ChangePwd.this, clback, stroldpwd, strnewpwd);
                        // The string names the operation for AsyncTaskCommon; the passwords were
                        // already given to its constructor.
                        changeTask.onPreExecute("ChangePassword");

                    } else {
                        BasePage.toastValidationMessage(ChangePwd.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                    }
                } catch (Exception ex) {
                    // Any exception while starting the request is printed and sent to Crashlytics,
                    // and the user gets no message.
                    ex.printStackTrace();
                    Crashlytics.logException(ex);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the progress dialog when the activity leaves the foreground so it does not
        // outlive the screen.
        closeProgressDialog();
    }

    /**
     * Builds a titleless dialog with a transparent window background showing strMsg and the given
     * icon. OK dismisses it, finishes this activity and calls logout, so the session ends after a
     * successful change. Cancel only dismisses and leaves the user on this screen.
     */
    public void toastConfirmdialog(final Context context, String strMsg, int iconid) {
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
                    finish();
                    logout(ChangePwd.this);
                }
            });
            btncancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_main_submenu.dismiss();
                }
            });
            // Back and outside touches do not close it, so one of the two buttons must be used.
            dialog_main_submenu.setCancelable(false);

            dialog_main_submenu.show();

        } catch (ClassCastException e) {
            e.printStackTrace();
            // A cast failure while binding the dialog views falls back to a generic error toast.
            toastValidationMessage(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }

    @Override
    public void onBackPressed() {
        // Returns to HomePage with backpage set to "profile"; CLEAR_TOP closes activities above an
        // existing HomePage in the task, and finish removes this screen in every case.
        Intent in = new Intent(this, HomePage.class);
        in.putExtra("backpage", "profile");
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(in);
        finish();
    }

}
