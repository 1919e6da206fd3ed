/*
 * Runs a three-step credit card payment as SOAP posts to one service endpoint. Each reply carries
 * JSON whose MRRESP object reports STCODE, with 0 meaning success. Submitting the form checks the
 * required fields, stores the id for the chosen spinner label and asks for the charge on the
 * amount; a successful reply opens a confirmation dialog. Confirming posts the transaction, whose
 * returned REQID opens an OTP dialog; submitting that dialog posts the update with the same REQID.
 * The form fields, PaymentID and the OTP dialog are shared state read again by later steps, so the
 * form's values are whatever it holds when each request is built, until a successful update clears
 * it.
 */
package com.selmelio.Activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import com.norvalia.BeansLib.ResponseString
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.selmelio.BaseActivity
import com.selmelio.R
import com.selmelio.adapter.SpinnerAdapter
import org.json.JSONObject
import java.util.Arrays
import java.util.Objects

/**
 * Screen holding the payment form; each network reply arrives in an AndroidNetworking listener
 * that updates this activity's views and dialogs.
 */
class PSCreditCardActivity : BaseActivity() {

    /**
     * Log tag used by the error callbacks of all three requests.
     */
    var TAG = "Credit Card"

    /**
     * Form inputs bound in onCreate; each request reads their current text instead of a saved
     * copy, so editing the form between steps changes what later requests send.
     */
    var edtcardno: EditText? = null
    var edtamount: EditText? = null
    var edtchn: EditText? = null
    var edtmobno: EditText? = null
    var edtremarks: EditText? = null
    var btnpayment: Button? = null
    var sppayment_option: Spinner? = null
    var otp: String? = null
    /**
     * Id looked up from the spinner label when the payment button passes validation; sent as PN in
     * the transaction and update requests and not refreshed between those steps.
     */
    var PaymentID: String? = null
    /**
     * Kept as a field so the update's success callback can dismiss the OTP dialog opened by
     * otp_dialog.
     */
    var dialog_operator: Dialog? = null
    /**
     * Maps each spinner label to the id at the same index in the parallel id array.
     */
    var detailStatus: HashMap<String, String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pscredit_card)

        Updatetollfrg(resources.getString(R.string.lbl_prepaid))
        val imgBack=findViewById<ImageView>(R.id.backarrow)
        imgBack.setOnClickListener{
            onBackPressed()
        }

         btnpayment = findViewById(R.id.btn_payment)
         sppayment_option = findViewById(R.id.sp_paymentOption)
         edtcardno = findViewById(R.id.edt_ccnumber)
         edtmobno = findViewById(R.id.edt_mobno)
         edtchn = findViewById(R.id.edt_chn)
         edtremarks = findViewById(R.id.edt_remarks)
         edtamount = findViewById(R.id.edt_amt)

        val paymentOptions = resources.getStringArray(R.array.creditcardstatusOption)
        // The two arrays are paired by index, so the id array must be at least as long as the
        // label array or the loop below throws; if two labels are equal, the later id wins.
        // Example: labels A, B with ids 1, 2 make a selection of B set PaymentID to 2.
        val paymentOptionIds = resources.getStringArray(R.array.creditcardstatusID)
        detailStatus = HashMap()
        val paymentOptionList = ArrayList(Arrays.asList(*paymentOptions))
        for (i in paymentOptions.indices) {
            detailStatus!![paymentOptions[i]] = paymentOptionIds[i]
        }
        // The spinner lists labels in array order, so position 0, used when the form is reset
        // after success, is the first label.
        val spadapter = SpinnerAdapter(this, R.layout.listview_raw, R.id.desc, paymentOptionList)
        sppayment_option!!.adapter = spadapter

        btnpayment!!.setOnClickListener {
            // Checks run in the order card, holder, mobile, amount and stop at the first empty
            // field with its own message; remarks may stay empty, and only length is tested, so a
            // field of spaces passes.
            if(edtcardno!!.text.toString().length==0)
            {
                toastValidationMessage(this,resources.getString(R.string.plsentercradno), R.drawable.error)
            }
            else if(edtchn!!.text.toString().length==0)
            {
                toastValidationMessage(this,resources.getString(R.string.plsentercradholdername), R.drawable.error)
            }
            else if(edtmobno!!.text.toString().length==0)
            {
                toastValidationMessage(this,resources.getString(R.string.plsentermobileno), R.drawable.error)
            }
            else if(edtamount!!.text.toString().length==0)
            {
                toastValidationMessage(this,resources.getString(R.string.plsenteramnt), R.drawable.error)
            }
            else
            {
                val selectedPayment = sppayment_option!!.selectedItem.toString()
                // The selected label is turned back into its id here, once, before the charge
                // request; every later step reuses this value.
                PaymentID = detailStatus!![selectedPayment]
                Getcharge();
            }
        }
    }

    /**
     * Asks the service for the charge on the typed amount and, on STCODE 0, shows the confirmation
     * dialog whose OK button starts the transaction. The mobile number and password come from
     * ResponseString, not from the form.
     */
    private fun Getcharge() {
        showProgressDialog(this)
        val mobileNo: String = ResponseString.getMobno().toString()
        val smsPwd: String = ResponseString.getSmspwd().toString()
        val Amt: String = edtamount!!.text.toString()
        // Typed values are HTML-encoded, so a field holding "<" or "&" cannot change the request
        // body.
        val soapRequest = ("<MRREQ>" +
                "<REQTYPE>PSCCGC</REQTYPE>" +
                "<MOBILENO>" + mobileNo + "</MOBILENO>" +
                "<SMSPWD>" + smsPwd + "</SMSPWD>" +
                "<AMT>" + TextUtils.htmlEncode(Amt) + "</AMT>" +
                "</MRREQ>")
        val soapData = soapRequestdata(soapRequest, "PSCC_GetCharge").toString()
        // The same operation name is used for the SOAP wrapper and the request tag, so a request
        // can be cancelled through AndroidNetworking by that name.
        val soapTag="PSCC_GetCharge"
        AndroidNetworking.post("https://www.payments.example/mRechargeWSA/OtherService.asmx")
            .setContentType("application/soap+xml")
            .addByteBody(soapData.toByteArray())
            .setTag(soapTag)
            .setPriority(Priority.HIGH)
            .build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(soapResponse: String) {
                    if (soapResponse.length != 0) {
                        // The progress dialog is closed before parsing, so it is already gone when
                        // the confirmation dialog appears; the close calls on the paths below
                        // repeat it.
                        closeProgressDialog()
                        try {
                            // Extract JSON part from the SOAP response
                            val startjson = soapResponse.indexOf("{")
                            // Example: for a body like <r>{"MRRESP":{"STCODE":0}}</r>, start is
                            // the first brace and end is one past the last, so substring keeps the
                            // whole outer object with its closing brace; a reply with no brace
                            // gives start -1 and substring throws into the catch.
                            val endjson = soapResponse.lastIndexOf("}") + 1
                            val result = soapResponse.substring(startjson, endjson)
                            val objjson = JSONObject(result)
                            val objjsondata = objjson.getJSONObject("MRRESP")
                            val status: Int = objjsondata.getInt("STCODE")
                            if (status == 0) {
                                val chargeMsg: String = objjsondata.getString("STMSG")
                                val cardNo = edtcardno!!.text.toString()
                                val CHN = edtchn!!.text.toString()
                                val Amount = edtamount!!.text.toString()
                                var customerMobile = edtmobno!!.text.toString()

                                // Values are joined with newlines in the order card, holder,
                                // amount, mobile, charge message, so the dialog shows one value
                                // per line.
                                val result = "$cardNo\n$CHN\n$Amount\n$customerMobile\n$chargeMsg"
                                confiramationdialog(this@PSCreditCardActivity, result, R.drawable.confirmation)
                            } else {
                                val errormsg: String = objjsondata.getString("STMSG")
                                // A non-zero STCODE shows the server's own message and ends the
                                // flow; the form keeps its values for another attempt.
                                toastValidationMessage(this@PSCreditCardActivity, errormsg, R.drawable.error)
                            }
                            closeProgressDialog()
                        } catch (e: Exception) {
                            // A missing MRRESP, STCODE or STMSG key, a non-numeric STCODE or any
                            // text that is not valid JSON ends here with the generic error toast.
                            closeProgressDialog()
                            e.printStackTrace()
                            toastValidationMessage(
                                this@PSCreditCardActivity,
                                this@PSCreditCardActivity.getResources().getString(R.string.error_occured), R.drawable.error
                            )
                        }
                    } else {
                        closeProgressDialog()
                        toastValidationMessage(
                            this@PSCreditCardActivity,
                            this@PSCreditCardActivity.getResources().getString(R.string.error_occured), R.drawable.error
                        )
                    }
                }

                override fun onError(anError: ANError) {
                    // A non-zero errorCode means the server answered, so its status and body are
                    // logged; with 0 no response arrived and only the detail is logged. Either way
                    // the user sees the generic message.
                    if (anError.errorCode != 0) {
                        Log.d(
                            TAG,
                            anError.errorCode.toString() + "-" + anError.errorBody + "-" + anError.errorDetail
                        )
                    } else {
                        Log.d(TAG, anError.errorDetail)
                    }
                    closeProgressDialog()
                    toastValidationMessage(
                        this@PSCreditCardActivity,
                        this@PSCreditCardActivity.getResources().getString(R.string.error_occured), R.drawable.error
                    )
                }
            })
    }

    /**
     * Opens the OTP dialog for the request id returned by the transaction step; each submit with a
     * non-empty code posts an update, and the dialog stays open until an update succeeds.
     */
    fun otp_dialog(REQID: String) {

        // Assigning a new Dialog replaces the reference, so only the most recent OTP dialog can be
        // dismissed by the update callback.
        dialog_operator = Dialog(this, R.style.DialogSlideAnim)

        // java.util.Objects exists only from API 19, so older devices take the branch using !!;
        // both branches set the same transparent background and throw if the window is null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Objects.requireNonNull<Window>(dialog_operator!!.window).setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        } else {
            dialog_operator!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        // Android requires window features to be requested before content is set, so this call
        // must stay ahead of setContentView.
        dialog_operator!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog_operator!!.setContentView(R.layout.otp_layout)
        dialog_operator!!.setCancelable(true)

        val edt_otp = dialog_operator!!.findViewById<View>(R.id.edt_otp) as EditText

        val btn_submit = dialog_operator!!.findViewById<View>(R.id.btn_submit) as Button

        btn_submit.setOnClickListener {
            val otp_no = edt_otp.text.toString()

            // An empty code shows a message and leaves the dialog open; a typed code is
            // HTML-encoded when the update request is built.
            if (edt_otp.text.toString().length == 0) {
                toastValidationMessage(this, resources.getString(R.string.plsenterotp), R.drawable.error)

            } else {
                Get_TransactionUpate(otp_no, REQID)
            }

        }

        dialog_operator!!.show()
    }

    /**
     * Sends the final update with the OTP and REQID plus the card, holder, mobile, PaymentID,
     * amount and remarks, read again from the fields and from the saved id. On STCODE 0 it shows
     * the server message as a success, closes the OTP dialog and clears the form; on any other
     * code the OTP dialog stays open so another code can be sent.
     */
    private fun Get_TransactionUpate(otp: String, REQID: String) {
        showProgressDialog(this)
        val mobileNo: String = ResponseString.getMobno().toString()
        val smsPwd: String = ResponseString.getSmspwd().toString()
        val CCN: String = edtcardno!!.text.toString()
        val CHN: String = edtchn!!.text.toString()
        val CUMOB: String = edtmobno!!.text.toString()
        val PN: String = PaymentID.toString()
        val AMT: String = edtamount!!.text.toString()
        val REMARKS: String = edtremarks!!.text.toString()
        val soapRequest = ("<MRREQ>" +
                "<REQTYPE>PSCCTU</REQTYPE>" +
                "<MOBILENO>" + mobileNo + "</MOBILENO>" +
                "<SMSPWD>" + smsPwd + "</SMSPWD>" +
                "<CCN>" + TextUtils.htmlEncode(CCN) + "</CCN>" +
                "<CHN>" + TextUtils.htmlEncode(CHN) + "</CHN>" +
                "<CUMOB>" + TextUtils.htmlEncode(CUMOB) + "</CUMOB>" +
                "<PN>" + PN + "</PN>" +
                "<REQID>" + REQID + "</REQID>" +
                "<AMT>" + TextUtils.htmlEncode(AMT) + "</AMT>" +
                "<REMARKS>" + TextUtils.htmlEncode(REMARKS) + "</REMARKS>" +
                "<OTP>" + TextUtils.htmlEncode(otp) + "</OTP>" +
                "</MRREQ>")
        val soapData = soapRequestdata(soapRequest, "PSCC_TransactionUpdate")
        val soapTag="PSCC_TransactionUpdate"
        AndroidNetworking.post("https://www.payments.example/mRechargeWSA/OtherService.asmx")
            .setContentType("application/soap+xml")
            .addByteBody(soapData.toByteArray())
            .setTag(soapTag)
            .setPriority(Priority.HIGH)
            .build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(soapResponse: String) {
                    if (soapResponse.length != 0) {
                        // Unlike the charge step, the progress dialog stays up until parsing ends,
                        // so the success toast and form reset happen while it is still shown.
                        try {
                            // Extract JSON part from the SOAP response
                            val startjson = soapResponse.indexOf("{")
                            val endjson = soapResponse.lastIndexOf("}") + 1
                            val result = soapResponse.substring(startjson, endjson)
                            val objjson = JSONObject(result)
                            val objjsondata = objjson.getJSONObject("MRRESP")
                            val status: Int = objjsondata.getInt("STCODE")
                            if (status == 0) {
                                val errormsg = objjsondata.getString("STMSG")
                                toastValidationMessage(this@PSCreditCardActivity, errormsg, R.drawable.success)
                                // The form is cleared only after a successful update, which is why
                                // the earlier steps can keep reading the same fields.
                                dialog_operator!!.dismiss()
                                edtcardno!!.setText("")
                                edtmobno!!.setText("")
                                edtchn!!.setText("")
                                edtremarks!!.setText("")
                                edtamount!!.setText("")
                                // Position 0 selects the first label again, but PaymentID keeps
                                // its old value until the next valid submit sets it.
                                sppayment_option!!.setSelection(0)
                            } else {
                                val errormsg = objjsondata.getString("STMSG")
                                // A rejected update, such as a wrong code, leaves the OTP dialog
                                // and form untouched, so the same REQID is sent again on the next
                                // submit.
                                toastValidationMessage(this@PSCreditCardActivity, errormsg, R.drawable.error)
                            }
                            closeProgressDialog()
                        } catch (e: Exception) {
                            closeProgressDialog()
                            e.printStackTrace()
                            toastValidationMessage(
                                this@PSCreditCardActivity,
                                this@PSCreditCardActivity.getResources().getString(R.string.error_occured), R.drawable.error
                            )
                        }
                    } else {
                        closeProgressDialog()
                        toastValidationMessage(
                            this@PSCreditCardActivity,
                            this@PSCreditCardActivity.getResources().getString(R.string.error_occured), R.drawable.error
                        )
                    }
                }

                override fun onError(anError: ANError) {
                    if (anError.errorCode != 0) {
                        Log.d(
                            TAG,
                            anError.errorCode.toString() + "-" + anError.errorBody + "-" + anError.errorDetail
                        )
                    } else {
                        Log.d(TAG, anError.errorDetail)
                    }
                    closeProgressDialog()
                    toastValidationMessage(
                        this@PSCreditCardActivity,
                        this@PSCreditCardActivity.getResources().getString(R.string.error_occured), R.drawable.error
                    )
                }
            })
    }

    /**
     * Opens HomePage with backpage set to home and a slide animation in place of the default back
     * behaviour; super is not called, so this activity is not finished here.
     */
    public override fun onBackPressed() {

        val i = Intent(this@PSCreditCardActivity, HomePage::class.java)
        i.putExtra("backpage", "home")
        startActivity(i)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }

    /**
     * Shows the charge details with OK and Cancel; OK dismisses it and posts the transaction,
     * whose REQID opens otp_dialog, while Cancel only dismisses it. A null msg or icon throws at
     * the !! below, which the ClassCastException catch does not handle.
     */
    fun confiramationdialog(context: Context, msg : String?, icon : Int?) {
        try {
            var dialog = Dialog(context)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val window: Window = dialog.window!!
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.setContentView(R.layout.toast_sucessmsg_dialog)
            dialog.setCancelable(true)
            // These casts throw ClassCastException if the layout's views are of other types, which
            // the catch at the end turns into the generic error toast.
            val errorImg = dialog.findViewById<View>(R.id.error_icon) as ImageView
            val errormsg = dialog.findViewById<View>(R.id.txt_errormsg) as TextView
            val btn_ok = dialog.findViewById<View>(R.id.btn_ok) as Button
            val btn_cancel = dialog.findViewById<View>(R.id.btn_cancel) as Button
            errorImg.setImageResource(icon!!)
            errormsg.text = msg!!


            // On confirmation, submit the transaction and ask for the OTP with the returned request id
            btn_ok.setOnClickListener {
                dialog.dismiss()

                    // Inside this listener this is the activity, not the context argument, so the
                    // progress dialog belongs to the activity.
                    showProgressDialog(this)
                    val mobileNo:String= ResponseString.getMobno().toString()
                    val smsPwd: String= ResponseString.getSmspwd().toString()
                    val CCN: String = edtcardno!!.text.toString()
                    val CHN: String = edtchn!!.text.toString()
                    var CUMOB : String=edtmobno!!.text.toString()
                    val PN: String = PaymentID.toString()
                    val AMT: String = edtamount!!.text.toString()
                    val REMARKS: String = edtremarks!!.text.toString()
                    // Carries the same fields as the update request except REQID and OTP, which
                    // come back from this step and go into the next.
                    val soapRequest: String = ("<MRREQ>" +
                            "<REQTYPE>PSCCT</REQTYPE>" +
                            "<MOBILENO>" + mobileNo + "</MOBILENO>" +
                            "<SMSPWD>" + smsPwd + "</SMSPWD>" +
                            "<CCN>" + TextUtils.htmlEncode(CCN) + "</CCN>" +
                            "<CHN>" + TextUtils.htmlEncode(CHN) + "</CHN>" +
                            "<CUMOB>" + TextUtils.htmlEncode(CUMOB) + "</CUMOB>" +
                            "<PN>" + PN + "</PN>" +
                            "<AMT>" + TextUtils.htmlEncode(AMT) + "</AMT>" +
                            "<REMARKS>" + TextUtils.htmlEncode(REMARKS) + "</REMARKS>" +
                            "</MRREQ>")
                    val soaprequestforpsccrecharage = soapRequestdata(soapRequest, "PSCC_Transaction").toString()
                    val soapaction = "PSCC_Transaction"
                    AndroidNetworking.post("https://www.payments.example/mRechargeWSA/OtherService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(soaprequestforpsccrecharage.toByteArray())
                        .setTag(soapaction)
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(object : StringRequestListener {
                            override fun onResponse(response: String) {

                                if (response.length != 0) {
                                    try {
                                        // Extract JSON part from the SOAP response
                                        val startjson = response.indexOf("{")
                                        val endjson = response.lastIndexOf("}") + 1
                                        val result = response.substring(startjson, endjson)
                                        val objjson = JSONObject(result)
                                        val objjsondata = objjson.getJSONObject("MRRESP")
                                        val status: Int = objjsondata.getInt("STCODE")
                                        if (status == 0) {
                                            objjsondata.getString("STMSG")
                                            // REQID must be present in a successful reply or the
                                            // catch shows the generic error; it is handed to
                                            // otp_dialog, whose submits send it back unchanged.
                                            val REQID = objjsondata.getString("REQID")
                                            otp_dialog(REQID)
                                        } else {
                                            val errormsg = objjsondata.getString("STMSG")
                                            toastValidationMessage(this@PSCreditCardActivity, errormsg, R.drawable.error)
                                        }
                                        // The progress dialog is closed after the OTP dialog is
                                        // opened, so on success the user goes straight to entering
                                        // the code.
                                        closeProgressDialog()
                                    } catch (e: Exception) {
                                        closeProgressDialog()
                                        e.printStackTrace()
                                        BaseActivity.toastValidationMessage(this@PSCreditCardActivity, this@PSCreditCardActivity.getResources().getString(R.string.error_occured), R.drawable.error)
                                    }
                                } else {
                                    closeProgressDialog()
                                    BaseActivity.toastValidationMessage(this@PSCreditCardActivity, this@PSCreditCardActivity.getResources().getString(R.string.error_occured), R.drawable.error)
                                }
                            }

                            override fun onError(error: ANError) {
                                // Same logging as the other requests; the confirmation dialog is
                                // already dismissed here, so the user must start again from the
                                // payment button.
                                if (error.errorCode != 0) {
                                    Log.d(
                                        TAG,
                                        error.errorCode.toString() + "-" + error.errorBody + "-" + error.errorDetail
                                    )
                                } else {
                                    Log.d(TAG, error.errorDetail)
                                }
                                closeProgressDialog()
                                BaseActivity.toastValidationMessage(this@PSCreditCardActivity, this@PSCreditCardActivity.getResources().getString(R.string.error_occured), R.drawable.error)
                            }
                        })


            }

            btn_cancel.setOnClickListener {
                dialog.dismiss()
            }

            // Overrides the earlier setCancelable(true), so back presses and outside taps do not
            // close the dialog; only OK or Cancel do.
            dialog.setCancelable(false)
            dialog.show()


        } catch (e: ClassCastException) {
            e.printStackTrace()
            // Uses the passed context for the message, unlike the listeners above, which use the
            // activity directly.
            toastValidationMessage(context, context.getResources().getString(R.string.error_occured), R.drawable.error)
        }
    }
}
