/*
 * Lets a user pay a credit card bill. It loads a list of banks from a SOAP service, checks the
 * bank, card number, holder name, mobile number and amount the user enters, asks for confirmation,
 * and then posts a transaction request to the same service. Both calls pass XML to
 * soapRequestdata, post the result with AndroidNetworking and parse a JSON object cut out of the
 * reply, where MRRESP.STCODE 0 means success and STMSG carries the data or the message. The list
 * click handler stores the picked bank in bankID and BankName, and both the submit check and the
 * transaction request read them, so the list must load and a bank must be picked before any
 * request goes out.
 */
package com.selmelio;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.EKOBankGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.HelperLib.DatabaseHelper;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.selmelio.Activity.HomePage;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class CashfreeCreditCardActivity extends BaseActivity {

    DatabaseHelper dbh;

    Button btnsubmit;
    EditText etamout, edcardno, edtmobno, etcholdername;

    /**
     * Backing list for the bank drop-down. Each successful bank-list reply rebuilds it, putting a
     * "Select" entry with id "0" at position 0 whenever at least one bank comes back.
     */
    private ArrayList<EKOBankGeSe> bankArray;
    /**
     * Null until the first successful bank-list reply, so the click handler can only run once the
     * drop-down has been given items.
     */
    CCBankAdapter dadapter;
    /**
     * Reused for the success alert after each transaction, so the title, icon, message and button
     * are set again every time before it is shown.
     */
    AlertDialog.Builder builder;
    AutoCompleteTextView spbankoption;
    /**
     * Id of the bank last picked from the list; 0 means nothing picked or the "Select" entry, and
     * the submit check rejects 0. BankName holds the matching name so the submit check can tell
     * whether the field text changed after the pick.
     */
    int bankID = 0;
    String accountNo = "", BankName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashfree_credit_card);
        getSupportActionBar();
        Updatetollfrg(getResources().getString(R.string.ccbillpay));

        dbh = new DatabaseHelper(CashfreeCreditCardActivity.this);
        builder = new AlertDialog.Builder(CashfreeCreditCardActivity.this);
        bankArray = new ArrayList<EKOBankGeSe>();
        spbankoption = findViewById(R.id.sp_selectbank);
        edcardno = findViewById(R.id.et_cardno);
        etcholdername = findViewById(R.id.et_cardhname);
        edtmobno = findViewById(R.id.et_mobno);
        etamout = findViewById(R.id.et_amount);
        btnsubmit = findViewById(R.id.btnSubmit);

        // Picking an entry copies its id and name into bankID and BankName and writes the name
        // back into the field. Example: picking an entry with id "7" and name "Bank A" sets bankID
        // to 7 and BankName to "Bank A"; picking "Select" sets bankID to 0, which submit rejects.
        spbankoption.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (dadapter.getCount() > 0) {
                    EKOBankGeSe eko = dadapter.getItem(position);
                    BankName = eko.getBankName();
                    // The id arrives from the service as a string, and parseInt needs a decimal
                    // integer here; any other text throws inside this click handler.
                    bankID = Integer.parseInt(eko.getBankId());
                    spbankoption.setText(BankName);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The bank list is requested as soon as the views are bound. Until the reply arrives, the
        // drop-down has no adapter and no bank can be picked.
        GetBank_List();

        // The checks run in order, and the first one that fails shows its message and stops, so
        // only one problem is reported at a time. The fields are checked only for being empty, not
        // for format. When every check passes nothing is sent yet; the confirmation dialog sends
        // the request.
        btnsubmit.setOnClickListener(v -> {

            // Typed text alone is not enough, because the field accepts free text. The check
            // below needs a picked bank whose name the field still shows, so a name typed without
            // picking it from the list is caught.
            if (spbankoption.getText().toString().isEmpty()) {
                toastValidationMessage(CashfreeCreditCardActivity.this, getResources().getString(R.string.plsselectbank), R.drawable.error);
                spbankoption.requestFocus();
                return;
            }

            // Example: pick "Bank A" (id 7), then edit the field to "Bank AB"; bankID is still 7
            // but the text no longer equals BankName, so the payment is refused.
            if (bankID == 0 || !spbankoption.getText().toString().equals(BankName)) {
                toastValidationMessage(CashfreeCreditCardActivity.this, getResources().getString(R.string.plsselectbank), R.drawable.error);
                spbankoption.requestFocus();
                return;
            }

            if (edcardno.getText().toString().length() == 0) {
                toastValidationMessage(CashfreeCreditCardActivity.this, "Please Enter Card Number", R.drawable.error);
                return;
            }

            if (etcholdername.getText().toString().length() == 0) {
                toastValidationMessage(CashfreeCreditCardActivity.this, "Please Enter Card Holder Name", R.drawable.error);
                return;
            }

            if (etcholdername.getText().toString().length() == 0) {
                toastValidationMessage(CashfreeCreditCardActivity.this, "Please Enter Card Holder Name", R.drawable.error);
                return;
            }

            if (edtmobno.getText().toString().length() == 0) {
                toastValidationMessage(CashfreeCreditCardActivity.this, "Please Enter Customer Mobile No.", R.drawable.error);
                return;
            }

            if (etamout.getText().toString().length() == 0) {
                toastValidationMessage(CashfreeCreditCardActivity.this, "Please Enter Amout", R.drawable.error);
                return;
            }

            // Connectivity is checked after every field, so input errors are reported even while
            // offline.
            if (!isInternetConnected(CashfreeCreditCardActivity.this)) {
                toastValidationMessage(CashfreeCreditCardActivity.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                return;
            }

            // The message repeats each entered value so the user can check them, and the request
            // is later built from these same fields.
            toastconfirmdialog(CashfreeCreditCardActivity.this, "Are you sure you want to credit card bill payment? \nCard Number :" + edcardno.getText().toString() + "\nCard Holder Name : " + etcholdername.getText().toString() + "\nMobile No : " + edtmobno.getText().toString() + "\nAmount : " + etamout.getText().toString(), R.drawable.confirmation);

        });


    }

    /**
     * Fetches the banks for the drop-down. When offline it returns at once without showing the
     * progress dialog; otherwise the dialog stays up until the reply or error handler closes it.
     * The outer catch covers building and sending the request, while failures while parsing the
     * reply are caught inside the reply handler.
     */
    private void GetBank_List() {
        try {
            if (!isInternetConnected(CashfreeCreditCardActivity.this)) {
                toastValidationMessage(CashfreeCreditCardActivity.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                return;
            }

            showProgressDialog(CashfreeCreditCardActivity.this);

            // Credentials come from the shared ResponseString values, and trimming drops
            // surrounding spaces before they go between the tags.
            String XMLData = "<MRREQ><REQTYPE>CCBPPOGBL</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD></MRREQ>";
            // The XML and the operation name go to soapRequestdata, and its result is the body
            // that is posted. The same operation name is used as the request tag.
            String soap_requ = soapRequestdata(XMLData, "CCBPPO_GetBankList");

            AndroidNetworking.post("https://www.paymentservice.example/mRechargeWSA/DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soap_requ.getBytes())
                    .setPriority(Priority.HIGH)
                    .setTag("CCBPPO_GetBankList")
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            JSONObject jobjt = null;
                            try {
                                // The SOAP envelope wraps a JSON payload, so the text from the
                                // first "{" to the last "}" is cut out. If there is no brace,
                                // substring throws, and that is caught here as a parse failure.
                                jobjt = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                            } catch (Exception e) {
                                e.printStackTrace();
                                BasePage.toastValidationMessage(CashfreeCreditCardActivity.this, getResources().getString(R.string.common_error), R.drawable.error);
                                BasePage.closeProgressDialog();
                            }
                            // jobjt stays null when the cut-out text does not parse. The error has
                            // already been shown in that case, so nothing more happens.
                            if (jobjt != null) {
                                try {
                                    JSONObject jsonObject = jobjt.getJSONObject("MRRESP");
                                    int stcode = jsonObject.getInt("STCODE");
                                    // The progress dialog closes once STCODE parses. If MRRESP is
                                    // malformed, the catch below closes it.
                                    closeProgressDialog();
                                    if (stcode == 0) {
                                        // Clearing first stops a repeated load from adding the
                                        // same banks a second time.
                                        bankArray.clear();
                                        // STMSG is handled either as an array of banks or as a
                                        // single bank object, and both branches put the "Select"
                                        // entry first.
                                        if (jsonObject.get("STMSG") instanceof JSONArray) {
                                            JSONArray jsonArray = jsonObject.getJSONArray("STMSG");
                                            for (int i = 0; i < jsonArray.length(); i++) {

                                                // The placeholder is added only when i is 0, so an
                                                // empty array yields an empty list with no
                                                // placeholder. Example: two banks give three
                                                // entries, "Select" (id 0) followed by the two banks
                                                // in reply order.
                                                if (i == 0) {
                                                    EKOBankGeSe placeholder = new EKOBankGeSe();
                                                    placeholder.setBankId("0");
                                                    placeholder.setBankName("Select");
                                                    placeholder.setBanklogo("");

                                                    bankArray.add(placeholder);
                                                }
                                                JSONObject finalObject = jsonArray.getJSONObject(i);
                                                EKOBankGeSe bank = new EKOBankGeSe();
                                                bank.setBankId(finalObject.getString("BANKID"));
                                                bank.setBankName(finalObject.getString("BANKNAME"));
                                                bank.setBanklogo(finalObject.getString("BANKLOGO"));

                                                bankArray.add(bank);
                                            }
                                        } else {
                                            // A single bank object yields exactly two entries:
                                            // "Select", then that bank.
                                            EKOBankGeSe placeholder = new EKOBankGeSe();
                                            placeholder.setBankId("0");
                                            placeholder.setBankName("Select");
                                            placeholder.setBanklogo("");
                                            bankArray.add(placeholder);
                                            JSONObject finalObject = jsonObject.getJSONObject("STMSG");
                                            EKOBankGeSe bank = new EKOBankGeSe();
                                            bank.setBankId(finalObject.getString("BANKID"));
                                            bank.setBankName(finalObject.getString("BANKNAME"));
                                            bank.setBanklogo(finalObject.getString("BANKLOGO"));
                                            bankArray.add(bank);

                                        }

                                        if (bankArray != null) {
                                            // Each load builds a new adapter and sets it on the
                                            // field, replacing any earlier one.
                                            dadapter = new CCBankAdapter(CashfreeCreditCardActivity.this, R.layout.cclist_raw, bankArray);
                                            spbankoption.setAdapter(dadapter);
                                        }

                                    } else {
                                        // On a nonzero STCODE, STMSG is read as text and shown as
                                        // the error, and the bank list keeps its earlier contents.
                                        BasePage.toastValidationMessage(CashfreeCreditCardActivity.this, jsonObject.getString("STMSG"), R.drawable.error);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    BasePage.toastValidationMessage(CashfreeCreditCardActivity.this, getResources().getString(R.string.common_error), R.drawable.error);
                                    BasePage.closeProgressDialog();
                                }
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            // Network or HTTP failures show the generic error and close the
                            // progress dialog, and the list is left unchanged.
                            BasePage.toastValidationMessage(CashfreeCreditCardActivity.this, getResources().getString(R.string.common_error), R.drawable.error);
                            BasePage.closeProgressDialog();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back opens HomePage with backpage set to "home" and a slide transition, in place of the
     * default back behaviour; super is not called.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(CashfreeCreditCardActivity.this, HomePage.class);
        i.putExtra("backpage", "home");
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    /**
     * Shows the confirmation dialog from the toast_sucessmsg_dialog layout with the given message
     * and icon. OK dismisses it and sends the transaction request, and Cancel only dismisses it.
     * Only a ClassCastException raised while building the dialog is caught here.
     */
    public void toastconfirmdialog(final Context cntx, String msg, int icon) {
        try {
            Dialog dialog_main_submenu = new Dialog(cntx);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(R.layout.toast_sucessmsg_dialog);
            // The window background is made transparent, so only what the layout itself draws is
            // visible.
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            final TextView txt_errormsg = dialog_main_submenu.findViewById(R.id.txt_errormsg);
            Button btn_ok = dialog_main_submenu.findViewById(R.id.btn_ok);
            Button btn_cancel = dialog_main_submenu.findViewById(R.id.btn_cancel);
            ImageView imgIcon = dialog_main_submenu.findViewById(R.id.error_icon);

            imgIcon.setBackgroundResource(icon);
            txt_errormsg.setText(msg);

            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing the dialog first means OK cannot be pressed again while the
                    // request is in flight.
                    dialog_main_submenu.dismiss();
                    try {
                        showProgressDialog(CashfreeCreditCardActivity.this);

                        // Every user-entered value is HTML-encoded, so characters such as < and &
                        // cannot break the XML structure; bankID is an int. Example: a holder name
                        // "A & B" is sent as "A &amp; B".
                        String XMLData = "<MRREQ><REQTYPE>CCBPPOTR</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><BKID>" + bankID + "</BKID><CRDNO>" + TextUtils.htmlEncode(edcardno.getText().toString()) + "</CRDNO><CRDNM>" + TextUtils.htmlEncode(etcholdername.getText().toString()) + "</CRDNM><CSTMNO>" + TextUtils.htmlEncode(edtmobno.getText().toString()) + "</CSTMNO><AMT>" + TextUtils.htmlEncode(etamout.getText().toString()) + "</AMT></MRREQ>";
                        String soap_requ = soapRequestdata(XMLData, "CCBPPO_TransactionRequest");

                        AndroidNetworking.post("https://www.paymentservice.example/mRechargeWSA/DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(soap_requ.getBytes())
                                .setPriority(Priority.HIGH)
                                .setTag("CCBPPO_TransactionRequest")
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        JSONObject jobjt = null;
                                        try {
                                            // The reply is read the same way as the bank-list
                                            // reply: the JSON between the first "{" and the last
                                            // "}" is parsed. A reply with no braces throws and is
                                            // reported as the generic error.
                                            jobjt = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            BasePage.toastValidationMessage(CashfreeCreditCardActivity.this, getResources().getString(R.string.common_error), R.drawable.error);
                                            BasePage.closeProgressDialog();
                                        }
                                        if (jobjt != null) {
                                            try {

                                                JSONObject jsonObject = jobjt.getJSONObject("MRRESP");
                                                int stcode = jsonObject.getInt("STCODE");
                                                // Same as the bank-list call: the progress dialog
                                                // closes once STCODE parses, else in the catch.
                                                BasePage.closeProgressDialog();
                                                // On success the reply's STMSG is shown in an alert.
                                                // The form is cleared only when its OK is pressed,
                                                // so the entered values stay visible until then.
                                                if (stcode == 0) {
                                                    builder.setTitle(R.string.app_name);
                                                    builder.setIcon(R.drawable.success);
                                                    builder.setMessage(jsonObject.getString("STMSG"));
                                                    builder.setPositiveButton("OK",
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(
                                                                        DialogInterface dialog,
                                                                        int which) {
                                                                    // Clearing the bank field makes the next submit fail
                                                                    // the empty-bank check until a bank is picked again,
                                                                    // even though bankID and BankName keep their last
                                                                    // values.
                                                                    spbankoption.setText("");
                                                                    edcardno.setText("");
                                                                    etcholdername.setText("");
                                                                    edtmobno.setText("");
                                                                    etamout.setText("");
                                                                    dialog.dismiss();

                                                                }
                                                            });
                                                    builder.show();


                                                } else {
                                                    // On a nonzero STCODE the form stays filled, so the
                                                    // user can correct it and submit again.
                                                    BasePage.toastValidationMessage(CashfreeCreditCardActivity.this, jsonObject.getString("STMSG"), R.drawable.error);
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                                BasePage.toastValidationMessage(CashfreeCreditCardActivity.this, getResources().getString(R.string.common_error), R.drawable.error);
                                                BasePage.closeProgressDialog();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(ANError error) {
                                        // A failed request leaves the form as it was and closes
                                        // the progress dialog.
                                        BasePage.toastValidationMessage(CashfreeCreditCardActivity.this, getResources().getString(R.string.common_error), R.drawable.error);
                                        BasePage.closeProgressDialog();
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                }
            });
            // The dialog is not cancelable, so back presses and outside touches do not close it;
            // only OK or Cancel does.
            dialog_main_submenu.setCancelable(false);
            dialog_main_submenu.show();
        } catch (ClassCastException e) {
            e.printStackTrace();
            toastValidationMessage(cntx, cntx.getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }

}
