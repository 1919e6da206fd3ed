/*
 * Runs a member registration form: it fills a state spinner from a local table, then downloads the
 * pattern list and then the group list in a chain, and after the group step rereads both from
 * local tables into the discount and group spinners. When the member type is exactly one below the
 * RT level, a scheme list is also requested, and its result shows or hides the scheme spinner and
 * sets isScheme. One progress dialog spans this loading chain and is closed at whichever step ends
 * it. The register button checks fields in a fixed order, then sends a member registration
 * request, and a success status opens a confirmation dialog whose OK clears the form and moves on
 * to KYC upload.
 */
package com.selmelio;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvalia.AdapterLib.SPStateAdapter;
import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.AsyncLib.AsynctaskGroupList;
import com.norvalia.AsyncLib.AsynctaskPatternList;
import com.norvalia.AsyncLib.AsynctaskSchemeList;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.PatternGroupGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.StateData;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.PGinterface;
import com.norvalia.InterfaceLib.callback;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.textfield.TextInputEditText;
import com.selmelio.Activity.HomePage;
import com.selmelio.CrashingReport.ExceptionHandler;
import com.selmelio.adapter.SPPatternGroupAdapter;
import com.selmelio.adapter.SpinnerSchemeAdapter;

import java.util.ArrayList;
import java.util.Objects;

public class Registration extends BaseActivity {
    /**
     * Only schemeId starts as ""; the other strings are null until the register handler assigns
     * them, and schemeId keeps "" in the request unless a scheme was picked.
     */
    String fname, lname, firm, mobile, email, discountId, groupId, schemeId = "";
    private TextInputEditText editFname, editLname, editFirm, editEmail, editMobile, editPanno, editAadharno;
    private TextInputEditText editPincode, editCity,editaddress,et_shopaddress;
    Button rgstrButton;
    /**
     * Each list backs one spinner's adapter, so a spinner position is used directly as an index
     * into the matching list when registering.
     */
    ArrayList<PatternGroupGeSe> patternArray = new ArrayList<>();
    ArrayList<PatternGroupGeSe> groupArray = new ArrayList<>();
    ArrayList<StateData> stateArray = new ArrayList<>();
    ArrayList<PatternGroupGeSe> schemeArray = new ArrayList<>();
    /**
     * Being static, these hold the views of the most recently created instance of this activity.
     */
    static Spinner spinnerDiscount, spinnerGroup, spinnerScheme,spinnerState;
    TextView txtScheme;
    DatabaseHelper db;
    AsynctaskPatternList myPattern;
    AsynctaskGroupList myGroup;
    SPPatternGroupAdapter patternAdapter;
    SPPatternGroupAdapter groupAdapter;
    SPStateAdapter stateAdapter;
    SpinnerSchemeAdapter schemeAdapter;
    PatternGroupGeSe selectedScheme;
    AsynctaskSchemeList myScheme;
    /**
     * Set only by the scheme callback in getScheme; it decides whether the scheme selection is
     * validated and read when registering.
     */
    boolean isScheme=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration);
        // Installs the crash handler only if one of this type is not already the default, so
        // reopening the screen does not replace it each time.
        if (!(Thread.getDefaultUncaughtExceptionHandler()instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }
        ImageView img_backarrow=findViewById(R.id.img_backarrow);
        img_backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        db = new DatabaseHelper(this);
        editFname = findViewById(R.id.fname);
        editLname = findViewById(R.id.lname);
        editFirm = findViewById(R.id.firm);
        editEmail = findViewById(R.id.email);
        editMobile = findViewById(R.id.mobile);
        editPanno = findViewById(R.id.pancard);
        editAadharno = findViewById(R.id.aadharno);
        editPincode = findViewById(R.id.pincode);
        editCity = findViewById(R.id.et_city);
        editaddress = findViewById(R.id.et_address);
        et_shopaddress = findViewById(R.id.et_shopaddress);
        rgstrButton = findViewById(R.id.btnRegister);
        spinnerDiscount = findViewById(R.id.sDiscount);
        spinnerGroup = findViewById(R.id.sGroup);
        spinnerScheme = findViewById(R.id.sScheme);
        txtScheme = findViewById(R.id.txtScheme);
        spinnerState = findViewById(R.id.sState);

        try {
            // Parses only when both values are non-empty; a non-numeric value throws
            // NumberFormatException, which is logged, and the Constants fields keep their earlier
            // values.
            if (!ResponseString.getMemberType().equalsIgnoreCase("") && !ResponseString.getRTLevel().equalsIgnoreCase("")) {
                Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
                Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        patternArray = new ArrayList<>();
        groupArray = new ArrayList<>();
        schemeArray=new ArrayList<>();
        stateArray=new ArrayList<>();

        // The state list comes straight from the local table, with no network call, so the state
        // spinner is filled before any download starts.
        stateArray = GetStateList(Registration.this, db.sqtable_StateInfo);
        refreshStateSpinner();
        // The dialog stays open until the chain below closes it, either in the group callback or
        // in getScheme. If there is no connection, it is closed before the message.
        showProgressDialog(Registration.this);


        // The cached path runs only when both the pattern and group lists already hold entries;
        // otherwise the lists are downloaded below.
        if (!patternArray.isEmpty() && patternArray.size() > 0 && !groupArray.isEmpty() && groupArray.size() > 0) {
            refreshPatternSpinner();
            refreshGroupSpinner();
            // The scheme list is wanted only when the member type is exactly one less than the RT
            // level, e.g. membertype 2 with rtlevel 3; for any other pair the dialog is closed
            // here.
            if (Constants.membertype == Constants.rtlevel-1) {
                getScheme();
            } else {
                closeProgressDialog();
            }
        }
        else
        {
            if (isInternetConnected(Registration.this)) {
                try {

                    // The pattern callback starts the group task, so the two requests run one
                    // after another; myGroup is assigned below before myPattern is started, so the
                    // reference is set by the time this callback runs.
                    myPattern = new AsynctaskPatternList(Registration.this, new PGinterface() {

                        @Override
                        public void run(ArrayList<PatternGroupGeSe> list) {
                            myGroup.onPreExecute("GetGroupList");
                        }
                    }, "PATTERNID", "PATTERNNAME");


                    myGroup = new AsynctaskGroupList(Registration.this, new PGinterface() {

                        @Override
                        public void run(ArrayList<PatternGroupGeSe> list) {
                            // The callback ignores its list argument and rereads both lists from
                            // the local tables, using the named ID and name columns.
                            patternArray = GetPatternList(Registration.this, db.sqtable_PatternListInfo, "PatternID", "PatternName");
                            groupArray = GetGroupList(Registration.this, db.sqtable_GroupListInfo, "GroupID", "GroupName");
                            refreshPatternSpinner();
                            refreshGroupSpinner();
                            if (Constants.membertype == Constants.rtlevel-1) {
                                getScheme();
                            } else {
                                closeProgressDialog();
                            }
                        }
                    }, "GROUPID", "GROUPNAME");
                    // Starts the chain: pattern list, then group list, then the scheme list if the
                    // member type allows it.
                    myPattern.onPreExecute("GetPatternList");
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            } else {
                closeProgressDialog();
                toastValidationMessage(Registration.this, getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        }
        rgstrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run top to bottom and stop at the first failing field, which gets the
                // focus; email is not required here.
                if (editFirm.getText().toString().length() == 0) {
                    editFirm.setError(getResources().getString(R.string.plsenterfirm));
                    editFirm.requestFocus();
                } else if (editFname.getText().toString().length() == 0) {
                    editFname.requestFocus();
                } else if (editLname.getText().toString().length() == 0) {
                    editLname.setError(getResources().getString(R.string.plsenterlname));
                    editLname.requestFocus();
                } else if (editMobile.getText().toString().length() == 0) {
                    editMobile.setError(getResources().getString(R.string.plsentermobileno));
                    editMobile.requestFocus();
                } else if (editMobile.getText().toString().length() != 10) {
                    editMobile.setError(getResources().getString(R.string.mobilelength));
                    editMobile.requestFocus();
                } else if (editPanno.getText().toString().length() == 0) {
                    editPanno.setError(getResources().getString(R.string.plsenterpanno));
                    editPanno.requestFocus();
                }  else if (editAadharno.getText().toString().length() == 0) {
                    editAadharno.setError(getResources().getString(R.string.plsenteraadharno));
                    editAadharno.requestFocus();
                } else if (editaddress.getText().toString().length() == 0) {
                    editaddress.setError(getResources().getString(R.string.plsenteradres));
                    editaddress.requestFocus();
                } else if (et_shopaddress.getText().toString().length() == 0) {
                    et_shopaddress.setError(getResources().getString(R.string.plsentershopadres));
                    et_shopaddress.requestFocus();
                } else if (editCity.getText().toString().length() == 0) {
                    editCity.setError(getResources().getString(R.string.plsentercity));
                    editCity.requestFocus();
                } else if (spinnerDiscount.getSelectedItemPosition() < 0) {
                    toastValidationMessage(Registration.this, getResources().getString(R.string.plsenterdiscount), R.drawable.error);
                    spinnerDiscount.requestFocus();
                } else if (spinnerGroup.getSelectedItemPosition() < 0) {
                    toastValidationMessage(Registration.this, getResources().getString(R.string.plsentergroup), R.drawable.error);
                    spinnerGroup.requestFocus();
                } else if (isScheme && spinnerScheme.getSelectedItemPosition()<0) {
                    toastValidationMessage(Registration.this, "Please Select Scheme", R.drawable.error);
                    spinnerScheme.requestFocus();
                }
                else if(spinnerState.getSelectedItemPosition()<0){
                    spinnerState.requestFocus();
                    toastValidationMessage(Registration.this, "Please Select State", R.drawable.error);
                }else {
                    // Email is optional; when it is filled in, its format must pass isValidEmail
                    // before anything is sent, and when it is empty the else branch sends "" as
                    // the email.
                    email=editEmail.getText().toString();
                    if (email.length() > 0) {
                        Boolean result;
                        result = isValidEmail(email);
                        Log.d("reesult", result.toString());
                        if (!result) {
                            editEmail.setError(getResources().getString(R.string.plsenteremailformat));
                            editEmail.requestFocus();
                            return;
                        } else {
                            fname = editFname.getText().toString();
                            lname = editLname.getText().toString();
                            firm = editFirm.getText().toString();

                            mobile = editMobile.getText().toString();


                            // The selected positions index into the same lists that were handed to
                            // the adapters, which gives the discount ID from the pattern entry and
                            // the group ID from the group entry.
                            PatternGroupGeSe pattern = patternArray.get(spinnerDiscount.getSelectedItemPosition());
                            discountId = pattern.getPatternId();

                            PatternGroupGeSe group = groupArray.get(spinnerGroup.getSelectedItemPosition());
                            groupId = group.getGroupId();

                            // The state ID is an int and is passed to the request as a string via
                            // ""+stateID.
                            int stateID = stateArray.get(spinnerState.getSelectedItemPosition()).getStateID();

                            // Without a scheme list, schemeId is not touched and keeps its earlier
                            // value, "" on a fresh screen.
                            if (isScheme) {
                                 selectedScheme = schemeArray.get(spinnerScheme.getSelectedItemPosition());
                                schemeId = selectedScheme.getSchemeId();
                            }
                            try {
                                if (isInternetConnected(Registration.this)) {
                                    // The request takes the form values in this argument order and
                                    // is started with the MemberRegistration method name; the
                                    // callback reads the outcome from ResponseString rather than
                                    // from its result argument.
                                    new AsyncTaskCommon(Registration.this, new callback() {

                                        @Override
                                        public void run(String result) {
                                            // A status code of "0" counts as success: it sets the
                                            // inherited dtHomeFetchPending flag and shows the
                                            // confirmation dialog, and any other code shows the
                                            // server message as an error.
                                            if (ResponseString.getStcode().equals("0")) {
                                                dtHomeFetchPending = true;
                                               toastConfiemdialog(Registration.this,ResponseString.getStmsg(),R.drawable.success);
                                            } else {
                                                toastValidationMessage(Registration.this, ResponseString.getStmsg(), R.drawable.error);
                                            }
                                        }
                                    }, fname, firm, lname, mobile, email, groupId, discountId, schemeId, editPanno.getText().toString(), editAadharno.getText().toString(),""+stateID,editPincode.getText().toString(),editCity.getText().toString(),editaddress.getText().toString(),et_shopaddress.getText().toString()).onPreExecute("MemberRegistration");

                                } else {
                                    // With no connection nothing is sent and the form keeps its
                                    // contents.
                                    toastValidationMessage(Registration.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                Crashlytics.logException(ex);
                            }

                        }
                    } else {
                        // Same registration path as the branch above, reached when the email field
                        // is empty, so email is "" in the request.
                        fname = editFname.getText().toString();
                        lname = editLname.getText().toString();
                        firm = editFirm.getText().toString();
                        mobile = editMobile.getText().toString();


                        PatternGroupGeSe pattern = patternArray.get(spinnerDiscount.getSelectedItemPosition());
                        discountId = pattern.getPatternId();

                        PatternGroupGeSe group = groupArray.get(spinnerGroup.getSelectedItemPosition());
                        groupId = group.getGroupId();

                        int stateID = stateArray.get(spinnerState.getSelectedItemPosition()).getStateID();
                        if (isScheme) {
                             selectedScheme = schemeArray.get(spinnerScheme.getSelectedItemPosition());
                            schemeId = selectedScheme.getSchemeId();
                        }
                        try {
                            if (isInternetConnected(Registration.this)) {
                                new AsyncTaskCommon(Registration.this, new callback() {

                                    @Override
                                    public void run(String result) {
                                        if (ResponseString.getStcode().equals("0")) {
                                            dtHomeFetchPending = true;
                                            toastConfiemdialog(Registration.this,ResponseString.getStmsg(),R.drawable.success);
                                        } else {
                                            toastValidationMessage(Registration.this, ResponseString.getStmsg(), R.drawable.error);
                                        }
                                    }
                                }, fname, firm, lname, mobile, email, groupId, discountId, schemeId, editPanno.getText().toString(), editAadharno.getText().toString(),""+stateID,editPincode.getText().toString(),editCity.getText().toString(),editaddress.getText().toString(),et_shopaddress.getText().toString()).onPreExecute("MemberRegistration");

                            } else {
                                toastValidationMessage(Registration.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Crashlytics.logException(ex);
                        }
                    }
                }
            }
        });
    }

    /**
     * Requests the scheme list; the callback closes the progress dialog whether the status is
     * success or not, so it ends the loading chain started in onCreate.
     */
    void getScheme() {
        if (isInternetConnected(Registration.this)) {
            try {

                myScheme = new AsynctaskSchemeList(Registration.this, new PGinterface() {

                    @Override
                    public void run(ArrayList<PatternGroupGeSe> list) {
                        // Status "0" stores the returned list, binds it to the scheme spinner and
                        // shows it with its label; any other status hides both and clears isScheme
                        // so registration skips the scheme.
                        if (ResponseString.getStcode().equalsIgnoreCase("0")) {
                            schemeArray = list;
                            schemeAdapter = new SpinnerSchemeAdapter(Registration.this, R.layout.listview_raw, schemeArray);
                            spinnerScheme.setAdapter(schemeAdapter);
                            spinnerScheme.setVisibility(View.VISIBLE);
                            txtScheme.setVisibility(View.VISIBLE);
                            isScheme=true;

                        } else {
                            spinnerScheme.setVisibility(View.GONE);
                            txtScheme.setVisibility(View.GONE);
                            isScheme=false;
                        }
                        closeProgressDialog();
                    }
                }, "SCMID", "SCMNAME");

                myScheme.onPreExecute("GetMembershipSchemeList");
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
        else {
            // Closes the dialog before the no-connection message, so the loading indicator does
            // not stay on screen.
            closeProgressDialog();
            toastValidationMessage(Registration.this, getResources().getString(R.string.checkinternet), R.drawable.error);
        }

    }

    /**
     * Finishes this screen and opens HomePage with FLAG_ACTIVITY_CLEAR_TOP and a backpage extra of
     * "home", then plays the slide-back animation.
     */
    @Override
    public void onBackPressed() {
        finish();
        Intent intent = new Intent(Registration.this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "home");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    /**
     * Closes the progress dialog whenever the screen is paused, so it is not left showing when the
     * activity leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        closeProgressDialog();
    }

    /**
     * Builds a new adapter over the current group list each time it is called; a null list leaves
     * the spinner's existing adapter in place.
     */
    public void refreshGroupSpinner() {
        try {
            if (groupArray != null) {
                groupAdapter = new SPPatternGroupAdapter(Registration.this, R.layout.listview_raw, groupArray, false);
                groupAdapter.notifyDataSetChanged();
                spinnerGroup.setAdapter(groupAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Same as the group refresh but for the discount spinner, passing true as the adapter's last
     * argument where the group adapter gets false.
     */
    public void refreshPatternSpinner() {
        try {
            if (patternArray != null) {
                patternAdapter = new SPPatternGroupAdapter(Registration.this, R.layout.listview_raw, patternArray, true);
                patternAdapter.notifyDataSetChanged();
                spinnerDiscount.setAdapter(patternAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
    /**
     * Binds the state list loaded from the local table; a null list leaves the spinner unchanged.
     */
    public void refreshStateSpinner() {
        try
        {
            if (stateArray != null) {
                stateAdapter = new SPStateAdapter(Registration.this, R.layout.listview_raw, stateArray);
                stateAdapter.notifyDataSetChanged();
                spinnerState.setAdapter(stateAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }


    // Shows the registration result; OK clears the form and opens KYC upload
    public void toastConfiemdialog(Context cntx, String msg, int icon_reference) {
        try {

            // The dialog uses a custom layout with no title and a transparent window background,
            // so only the layout's own shape is visible.
            final Dialog dialog = new Dialog(cntx);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(R.layout.toast_sucess_dialog);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView txt_errormsg = dialog.findViewById(R.id.txt_errormsg);
            Button btn_ok = dialog.findViewById(R.id.btn_ok);
            Button btn_cancel = dialog.findViewById(R.id.btn_cancel);

            final ImageView error_icon = dialog.findViewById(R.id.error_icon);
            error_icon.setBackgroundResource(icon_reference);
            txt_errormsg.setText(msg);

            // OK clears every text field and puts the group, discount and state spinners back to
            // their first entry before leaving the screen.
            btn_ok.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    dialog.dismiss();

                    editFirm.setText("");
                    editFname.setText("");
                    editLname.setText("");
                    editMobile.setText("");
                    editEmail.setText("");
                    editPanno.setText("");
                    editAadharno.setText("");
                    editaddress.setText("");
                    et_shopaddress.setText("");
                    editCity.setText("");
                    editPincode.setText("");
                    spinnerGroup.setSelection(0);
                    spinnerDiscount.setSelection(0);
                    spinnerState.setSelection(0);
                    editFirm.requestFocus();
                    if (isScheme) {
                        // Setting the same adapter again resets the scheme spinner to its first
                        // entry.
                        spinnerScheme.setAdapter(schemeAdapter);
                    }
                    // Opens the KYC upload screen and finishes this one, so going back from KYC
                    // upload does not return to this form.
                    Intent intent=new Intent(Registration.this,New_KYCUpload.class);
                    startActivity(intent);
                    finish();

                }
            });
            // Cancel only closes the dialog; the form keeps what was entered and the screen stays
            // open.
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    dialog.dismiss();

                }
            });

            // The dialog cannot be dismissed with back or an outside tap, so the user must choose
            // OK or Cancel.
            dialog.setCancelable(false);

            dialog.show();
        } catch (ClassCastException e) {

            e.printStackTrace();
            toastValidationMessage(cntx, cntx.getResources().getString(R.string.error_occured), R.drawable.error);

        }
    }
}
