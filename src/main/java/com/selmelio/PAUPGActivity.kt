/*
 * Runs a wallet top-up screen: the user enters an amount and confirms it in a dialog. The activity
 * then asks the backend for payment-gateway parameters over a SOAP call and opens PayU CheckoutPro
 * with them. The pay button leads to getparameters, whose JSON reply goes to setservice. With
 * detailtype "0", setservice stores the transaction id, merchant key, salt and return URLs in
 * fields that preparePayUBizParams, checkoutProConfig and generateHash read later, so these fields
 * must be filled before initUiSdk runs. When the device is online, the failure, cancel and
 * SDK-error callbacks post a PGTransactionFail request, and so does a success callback that
 * carries no response entries; GetTransactionfail shows the reply. A nested InputFilter limits how
 * many digits the amount field takes.
 */
package com.selmelio

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.SystemClock
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norvalia.BeansLib.ResponseString
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.payu.base.models.ErrorResponse
import com.payu.base.models.PayUPaymentParams
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentType
import com.payu.checkoutpro.PayUCheckoutPro
import com.payu.checkoutpro.models.PayUCheckoutProConfig
import com.payu.ui.model.listeners.PayUCheckoutProListener
import com.payu.ui.model.listeners.PayUHashGenerationListener
import com.selmelio.Activity.HomePage

import java.security.MessageDigest
import java.util.ArrayList
import java.util.HashMap
import java.util.regex.Pattern

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * One activity holds all request state in mutable fields, so values from one server reply stay in
 * place until a later reply overwrites them.
 */
class PAUPGActivity : BaseActivity() {
    var `object`: JSONObject? = null
    /**
     * Read from the "Auto" extra, default 0. With 1 the amount field is prefilled from "amt", and
     * checkoutOrderList offers only UPI intent.
     */
    var autono = 0
    var sw_ShowGooglePay: SwitchCompat? = null
    var sw_showPhonePe: SwitchCompat? = null
    var sw_showPaytm: SwitchCompat? = null
    /**
     * Its listener shows or hides the review-order panel. While the panel is shown, its adapter's
     * order details become the checkout cart details.
     */
    var sw_EnableReviewOrder: SwitchCompat? = null
    var rl_ReviewOrder: RelativeLayout? = null
    var rv_reviewOrder: RecyclerView? = null
    /**
     * Non-null only while the review switch is on. checkoutProConfig checks this field for null to
     * decide whether to send cart details.
     */
    private var reviewOrderAdapter: ReviewOrderRecyclerViewAdapter? = null
    var layout: LinearLayout? = null
    private var amount_et: EditText? = null
    private var payNowButton: Button? = null
    private var mAppPreference: AppPreference? = null
    private var settings: SharedPreferences? = null
    /**
     * From the "isPg" extra. It picks the screen title and the PID sent to the server: 2 when
     * true, 1 otherwise.
     */
    var isPg = false
    /**
     * Time of the last checkout launch in SystemClock.elapsedRealtime milliseconds. It starts at 0
     * and is compared against a one-second window before each launch.
     */
    private var mLastClickTime: Long = 0
    val TAG = "MainActivity : "
    var context = BaseActivity()
    /**
     * This field and the eight below it stay null until a payment-mode reply (detailtype "0")
     * fills them from the server's MRRESP object.
     */
    var creturnturl: String? = null
    var freturnurl: String? = null
    var sreturnurl: String? = null
    var servicespro: String? = null
    /**
     * Sent as PGTRNID in every transaction report. If no payment reply has arrived, Kotlin string
     * concatenation writes the text "null" in its place.
     */
    var trnid: String? = null
    var hashstring: String? = null
    /**
     * Read by generateHash as the base salt for every hash the checkout SDK asks for.
     */
    var merchantsalt: String? = null
    var merchantkey: String? = null
    var merchantid: String? = null
    var productinfo: String? = null
    /**
     * Picks how a reply is read: "1" expects charge details in STMSG, "0" expects payment
     * parameters. It starts at "1" and is set to "0" when the user confirms the payment dialog.
     */
    var detailtype: String = "1"
    var chargelist: RecyclerView? = null
    /**
     * Charge rows parsed from replies in charge-detail mode. Each reply appends its rows after any
     * already present, and nothing in this class removes them.
     */
    var chargeArray: ArrayList<CFChargeGeSe>? = null
    var cfChargeGeSe: CFChargeGeSe? = null
    /**
     * One builder is reused for every pay click. Title, message and both buttons are set again
     * before each show, so the dialog text always reflects the current amount.
     */
    var builder: AlertDialog.Builder? = null
    var comdialog: Dialog? = null
    /**
     * Reads the launch extras, binds the views, installs the amount filter, and wires the pay
     * button and the review-order switch. No request is sent until the user confirms.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pupgactivity)
        Updatetollfrg("PayUPG")
        val img_backarrow = findViewById<ImageView>(R.id.img_backarrow)

        // The arrow goes through the overridden onBackPressed, so it also returns to HomePage
        // instead of just closing this screen.
        img_backarrow.setOnClickListener(View.OnClickListener { view: View? -> onBackPressed() })
        val intent = intent
        autono = intent.getIntExtra("Auto", 0)
        // May be null when the extra is absent. It is only used when autono is 1.
        val money = intent.getStringExtra("amt")
        isPg = intent.getBooleanExtra("isPg", false)
        val toptext = findViewById<TextView>(R.id.tv_title)
        // With isPg true the title comes from edu160, otherwise from onlinetopup2.
        toptext.text = if (isPg) getString(R.string.edu160) else getString(R.string.onlinetopup2)
        chargeArray = ArrayList()
        mAppPreference = AppPreference()
        builder = AlertDialog.Builder(this)
        settings = getSharedPreferences("settings", MODE_PRIVATE)
        amount_et = findViewById(R.id.amount_et)
        // With (7, 2) the field effectively takes up to seven digits before the point and two
        // after it; see the filter's own notes for the trace.
        amount_et!!.setFilters(arrayOf<InputFilter>(DecimalDigitsInputFilter(7, 2)))
        sw_ShowGooglePay = findViewById<View>(R.id.switchShowGooglePay) as SwitchCompat?
        sw_showPhonePe = findViewById<View>(R.id.switchShowPhonePe) as SwitchCompat?
        sw_showPaytm = findViewById<View>(R.id.switchShowPaytm) as SwitchCompat?
        rl_ReviewOrder = findViewById(R.id.rlReviewOrder)
        rv_reviewOrder = findViewById(R.id.rvReviewOrder)
        sw_EnableReviewOrder = findViewById<View>(R.id.switchEnableReviewOrder) as SwitchCompat?
        chargelist = findViewById(R.id.list_chargedetails)
        layout = findViewById(R.id.layout_detail)
        // Prefills only in the automatic mode. In every other case the field starts empty.
        if (autono == 1) {
            amount_et!!.setText(money)
        }
        payNowButton = findViewById(R.id.pay_now_button)
        // Validation runs in a fixed order: an empty field gives the "enter amount" toast first,
        // then a value that is not positive gives the "correct amount" toast, and only a positive
        // amount opens the confirmation dialog.
        payNowButton!!.setOnClickListener {
            val length = amount_et!!.text.toString().length
            // Amounts may carry decimals; anything unparsable counts as zero
            val totalAmount = if (length > 0) (amount_et!!.text.toString()).toDoubleOrNull() ?: 0.0 else 0.0
            // The emptiness check runs before the numeric check, so an empty field never reaches
            // the "correct amount" message.
            if (amount_et!!.text.toString().length == 0) {

                toastValidationMessage(
                    this,
                    resources.getString(R.string.plsenteramnt),
                    R.drawable.error
                )
            } else if (totalAmount <= 0) {
                toastValidationMessage(
                    this,
                    resources.getString(R.string.plsentercrectamnt),
                    R.drawable.error
                )
            } else {
                // The message shows the raw text as typed, not the parsed number, so "050.5" is
                // shown as "050.5" rather than 50.5.
                val tovendor = "Are you sure you want to Add Money? \n" +
                        "Service Name : " + "Wallet Topup" + "\n" +
                        "Mobile No : " + ResponseString.getMobno() +"\n"+
                        "Amount" + " : "+amount_et!!.text.toString()
                builder!!.setTitle(R.string.app_name)
                builder!!.setIcon(R.drawable.confirmation)
                builder!!.setMessage(tovendor)

                // Switches to payment mode before the request, so the reply is read for merchant
                // parameters rather than charge details.
                builder!!.setPositiveButton(
                    "CONFIRM"
                ) { dialog, id ->
                    detailtype = "0"

                    getparameters()

                }
                builder!!.setNegativeButton(
                    "CANCEL"
                ) { dialog, id -> dialog.dismiss() }
                // Not cancelable, so only the two buttons close the dialog; tapping outside does
                // nothing.
                builder!!.setCancelable(false)
                builder!!.show()

            }
        }

        // A fresh adapter is created on every switch-on, and the field is nulled on switch-off.
        sw_EnableReviewOrder!!.setOnCheckedChangeListener(
            CompoundButton.OnCheckedChangeListener { compoundButton, b ->
                if (b) {
                    showReviewOrderView()
                } else {
                    hideReviewOrderView()
                }
            })

    }

    /**
     * Only the field is cleared; the RecyclerView keeps its last adapter while hidden. What
     * matters is that checkoutProConfig now skips cart details.
     */
    private fun hideReviewOrderView() {
        rl_ReviewOrder!!.visibility = View.GONE
        reviewOrderAdapter = null
    }

    /**
     * A new adapter replaces any earlier one each time, so the panel starts from that adapter's
     * initial state whenever the switch is turned on.
     */
    private fun showReviewOrderView() {
        rl_ReviewOrder!!.visibility = View.VISIBLE

        reviewOrderAdapter = ReviewOrderRecyclerViewAdapter()
        rv_reviewOrder!!.layoutManager = LinearLayoutManager(this)
        rv_reviewOrder!!.adapter = reviewOrderAdapter
    }

    /**
     * Builds the PGP request from the typed amount, the stored mobile number and password,
     * detailtype and the process id. It posts the request and passes the MRRESP part of the reply
     * to setservice. Any exception thrown while the request is being prepared is only printed.
     */
    private fun getparameters() {
        try {
            val processId = if (isPg) 2 else 1
            val transamount = amount_et!!.text.toString()
            // When offline, only a toast is shown. No progress dialog opens and no request is
            // sent.
            if (!isInternetConnected(this)) {
                toastValidationMessage(
                    this,
                    resources.getString(R.string.checkinternet),
                    R.drawable.error
                )
            } else {
                // The dialog stays open until setservice, the catch block or onError closes it.
                showProgressDialog(this)
                // Example with isPg false, detailtype "0" and amount "250": the request ends with
                // <AMT>250</AMT><TYPE>0</TYPE><PID>1</PID>. The mobile number, password and amount
                // are trimmed; the other values are inserted as they are.
                val parameter = "<MRREQ>" +
                        "<REQTYPE>PGP</REQTYPE>"+
                        "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>"+
                        "<SMSPWD>" + ResponseString.getSmspwd().trim() +  "</SMSPWD>"+
                        "<AMT>" + transamount.trim() + "</AMT>"+
                        "<TYPE>" + detailtype + "</TYPE>"+
                        "<PID>" + processId + "</PID>"+
                        "</MRREQ>"
                // The string returned by soapRequestdata for the PGPaymentProcess operation is
                // what gets posted. Kotlin's toByteArray encodes it as UTF-8.
                val envelope = soapRequestdata(parameter, "PGPaymentProcess")
                AndroidNetworking.post("https://api.topup.example/mRechargeWSA/service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(envelope.toByteArray())
                    .setTag("PGPaymentProcess")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(object : StringRequestListener {
                        // The reply is a SOAP body with JSON inside it. The JSON is cut out from
                        // the first "{" to the last "}", so "<r>{"MRRESP":{...}}</r>" yields just
                        // the object.
                        override fun onResponse(response: String) {
                            if (response.isNotEmpty()) {
                                try {
                                    // Without any brace, indexOf gives -1 and substring(-1, 0)
                                    // throws. The catch below then closes the dialog and shows the
                                    // generic error toast.
                                    val jsonString = response.substring(
                                        response.indexOf("{"),
                                        response.lastIndexOf("}") + 1
                                    )
                                    val mainObject = JSONObject(jsonString)
                                    // The MRRESP key is checked first; setservice is only called
                                    // when it is present.
                                    if (mainObject.has("MRRESP")) {
                                        val jChild = mainObject.getJSONObject("MRRESP")
                                        setservice(jChild)
                                    }
                                } catch (e: Exception) {
                                    closeProgressDialog()
                                    e.printStackTrace()
                                    toastValidationMessage(
                                        this@PAUPGActivity,
                                        resources.getString(R.string.error_occured),
                                        R.drawable.error
                                    )
                                }
                            }
                        }

                        // The networking library reports a non-zero errorCode when the server
                        // answered with an HTTP error, so body and detail are logged then. With 0
                        // there was no response, and only the detail is logged.
                        override fun onError(error: ANError) {
                            if (error.errorCode != 0) {
                                Log.d(
                                    TAG,
                                    error.errorCode.toString() + "-" + error.errorBody + "-" + error.errorDetail
                                )
                            } else {
                                Log.d(TAG, error.errorDetail)
                            }
                            // Every network error ends the same way for the user: the dialog
                            // closes and a generic error toast appears.
                            closeProgressDialog()
                            toastValidationMessage(
                                this@PAUPGActivity,
                                resources.getString(R.string.error_occured),
                                R.drawable.error
                            )
                        }
                    })
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * Reads one MRRESP object. It closes the progress dialog first, so each path below runs with
     * the dialog already gone. Missing keys throw JSONException, which the caller's catch turns
     * into the generic error toast.
     */
    @Throws(JSONException::class)
    private fun setservice(joService: JSONObject) {
        // org.json's getInt also accepts a numeric string such as "0". A missing or non-numeric
        // value throws before the dialog is closed here; the caller's catch then closes it.
        val stcode = joService.getInt("STCODE")
        closeProgressDialog()
        if (stcode == 0) {
            if (detailtype == "1") {
                // In charge-detail mode STMSG is an object, not text. In the error branch below it
                // is read as a string.
                val jsonObject = joService.getJSONObject("STMSG")
                if (jsonObject.has("CHGDET")) {
                    // Only the array form of CHGDET is parsed here. A single CHGDET object adds no
                    // rows, and any rows from earlier replies stay in the list.
                    if (jsonObject["CHGDET"] is JSONArray) {
                        val joDetail = jsonObject.getJSONArray("CHGDET")
                        val jlenth = joDetail.length()
                        // Each element must carry all six keys. A missing one throws in the middle
                        // of the loop, and rows added before it stay in chargeArray.
                        for (i in 0 until jlenth) {
                            val ddetail = joDetail.getJSONObject(i)
                            cfChargeGeSe = CFChargeGeSe()
                            cfChargeGeSe!!.settype(ddetail.getString("TYPE"))
                            cfChargeGeSe!!.setsubtype(ddetail.getString("SUBT"))
                            cfChargeGeSe!!.setminamt(ddetail.getString("MINAMT"))
                            cfChargeGeSe!!.setmaxamt(ddetail.getString("MAXAMT"))
                            cfChargeGeSe!!.setchgtype(ddetail.getString("CHGTYPE"))
                            cfChargeGeSe!!.setchgamt(ddetail.getString("CHGAMT"))
                            chargeArray!!.add(cfChargeGeSe!!)
                        }
                    }
                    // The list becomes visible only when at least one row exists, counting rows
                    // kept from earlier replies. A new adapter over the whole list replaces the
                    // old one each time.
                    if (chargeArray!!.size > 0) {
                        chargelist!!.visibility = View.VISIBLE
                        var adp: AdapterChargeDetails? =
                            AdapterChargeDetails(
                                this,
                                chargeArray!!,
                                R.layout.payucharge_details
                            )
                        val llm = LinearLayoutManager(this)
                        chargelist!!.layoutManager = llm
                        chargelist!!.itemAnimator = DefaultItemAnimator()
                        chargelist!!.adapter = adp
                    }
                }
            }
            if (detailtype == "0") {
                // All nine keys are required. If one is missing, getString throws after the
                // earlier fields were already overwritten, so the fields can hold a mix of old and
                // new values.
                trnid = joService.getString("PGTRNID")
                productinfo = joService.getString("PINFO")
                merchantid = joService.getString("MID")
                merchantkey = joService.getString("MKEY")
                merchantsalt = joService.getString("MSALT")
                hashstring = joService.getString("HASH")
                sreturnurl = joService.getString("SURL")
                freturnurl = joService.getString("FURL")
                creturnturl = joService.getString("CURL")

                // Ignore a second launch within one second
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return
                }
                // Example: the first launch at elapsedRealtime 500000 passes because 500000 − 0 ≥
                // 1000. A second reply at 500400 gives 400 < 1000 and returns without opening the
                // checkout.
                mLastClickTime = SystemClock.elapsedRealtime()
                // Must run after the fields above are set, because preparePayUBizParams and the
                // hash callback read them.
                val params: PayUPaymentParams = preparePayUBizParams()
                initUiSdk(params)
            }
        } else {
            // A non-zero STCODE carries a plain-text STMSG, which is shown as it is. The dialog
            // was already closed at the top of this method.
            toastValidationMessage(
                this,
                joService.getString("STMSG"),
                R.drawable.error
            )
        }
    }

    /**
     * Same flow as getparameters, with differences. The request type is GPPGP and the operation is
     * GetPUPGPerameters. No password, PID or connectivity check is sent or done. The reply is
     * parsed inline rather than by setservice, and here CHGDET may be either an array or a single
     * object.
     */
    private fun getparametersdata() {
        val transamount = amount_et!!.text.toString()
        val parameter = "<MRREQ>" +
                "<REQTYPE>GPPGP</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<AMT>" + transamount.trim() + "</AMT>"+
                "<TYPE>" + detailtype + "</TYPE>"+
                "</MRREQ>"
        // The envelope is built before the progress dialog opens; the order has no effect on the
        // request.
        val envelope1 = soapRequestdata(parameter, "GetPUPGPerameters")
        showProgressDialog(this)
        // Uses the same "PGPaymentProcess" tag as getparameters, so cancelling requests by that
        // tag through the networking library would stop both kinds.
        AndroidNetworking.post("https://api.topup.example/mRechargeWSA/Service.asmx")
            .setContentType("application/soap+xml")
            .addByteBody(envelope1.toByteArray())
            .setTag("PGPaymentProcess")
            .setPriority(Priority.HIGH)
            .build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(response: String) {
                    if (response.isNotEmpty()) {
                        try {
                            val jsonString = response.substring(
                                response.indexOf("{"),
                                response.lastIndexOf("}") + 1
                            )
                            val mainObject = JSONObject(jsonString)
                            // Unlike getparameters, this does not check for MRRESP first. A reply
                            // without it throws into the catch and shows the generic error toast.
                            val jChild = mainObject.getJSONObject("MRRESP")
                            val stcode = jChild.getInt("STCODE")
                            if (stcode == 0) {
                                if (detailtype == "1") {
                                    val jsonObject = jChild.getJSONObject("STMSG")
                                    if (jsonObject.has("CHGDET")) {
                                        if (jsonObject["CHGDET"] is JSONArray) {
                                            val joDetail = jsonObject.getJSONArray("CHGDET")
                                            val jlenth = joDetail.length()
                                            for (i in 0 until jlenth) {
                                                val ddetail = joDetail.getJSONObject(i)
                                                cfChargeGeSe = CFChargeGeSe()
                                                cfChargeGeSe!!.settype(ddetail.getString("TYPE"))
                                                cfChargeGeSe!!.setsubtype(ddetail.getString("SUBT"))
                                                cfChargeGeSe!!.setminamt(ddetail.getString("MINAMT"))
                                                cfChargeGeSe!!.setmaxamt(ddetail.getString("MAXAMT"))
                                                cfChargeGeSe!!.setchgtype(ddetail.getString("CHGTYPE"))
                                                cfChargeGeSe!!.setchgamt(ddetail.getString("CHGAMT"))
                                                chargeArray!!.add(cfChargeGeSe!!)
                                            }
                                        } else if (jsonObject["CHGDET"] is JSONObject) {
                                            val ddetail = jsonObject.getJSONObject("CHGDET")
                                            cfChargeGeSe = CFChargeGeSe()
                                            cfChargeGeSe!!.settype(ddetail.getString("TYPE"))
                                            cfChargeGeSe!!.setsubtype(ddetail.getString("SUBT"))
                                            cfChargeGeSe!!.setminamt(ddetail.getString("MINAMT"))
                                            cfChargeGeSe!!.setmaxamt(ddetail.getString("MAXAMT"))
                                            cfChargeGeSe!!.setchgtype(ddetail.getString("CHGTYPE"))
                                            cfChargeGeSe!!.setchgamt(ddetail.getString("CHGAMT"))
                                            chargeArray!!.add(cfChargeGeSe!!)
                                        }
                                        // Rows kept from earlier replies count here too, so the
                                        // list can show even when this reply added none.
                                        if (chargeArray!!.size > 0) {
                                            chargelist!!.visibility = View.VISIBLE
                                            var adp: AdapterChargeDetails? =
                                                AdapterChargeDetails(
                                                    this@PAUPGActivity,
                                                    chargeArray!!,
                                                    R.layout.payucharge_details
                                                )
                                            val llm =
                                                LinearLayoutManager(this@PAUPGActivity)
                                            chargelist!!.layoutManager = llm
                                            chargelist!!.itemAnimator = DefaultItemAnimator()
                                            chargelist!!.adapter = adp
                                        }
                                    }
                                }
                                // Same field extraction as in setservice. All nine keys must be
                                // present, or the catch below handles the throw.
                                if (detailtype == "0") {
                                    trnid = jChild.getString("PGTRNID")
                                    productinfo = jChild.getString("PINFO")
                                    merchantid = jChild.getString("MID")
                                    merchantkey = jChild.getString("MKEY")
                                    merchantsalt = jChild.getString("MSALT")
                                    hashstring = jChild.getString("HASH")
                                    sreturnurl = jChild.getString("SURL")
                                    freturnurl = jChild.getString("FURL")
                                    creturnturl = jChild.getString("CURL")

                                    // Same one-second window as in setservice, sharing
                                    // mLastClickTime, so a launch from either method blocks the
                                    // other for a second.
                                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                                        return
                                    }
                                    mLastClickTime = SystemClock.elapsedRealtime()
                                    val params: PayUPaymentParams =
                                        preparePayUBizParams()
                                    initUiSdk(params)
                                }
                            } else {
                                toastValidationMessage(
                                    this@PAUPGActivity,
                                    jChild.getString("STMSG"),
                                    R.drawable.error
                                )
                                closeProgressDialog()
                            }
                            // On the success path this closes the dialog after the checkout has
                            // been opened. On the error branch it repeats the close from two lines
                            // up.
                            closeProgressDialog()
                        } catch (e: Exception) {
                            closeProgressDialog()
                            e.printStackTrace()
                            toastValidationMessage(
                                this@PAUPGActivity,
                                resources.getString(R.string.error_occured),
                                R.drawable.error
                            )
                        }
                    }
                }

                override fun onError(error: ANError) {
                    if (error.errorCode != 0) {
                        Log.d(
                            TAG,
                            error.errorCode.toString() + "-" + error.errorBody + "-" + error.errorDetail
                        )
                    } else {
                        Log.d(TAG, error.errorDetail)
                    }
                    closeProgressDialog()
                    toastValidationMessage(
                        this@PAUPGActivity,
                        resources.getString(R.string.error_occured),
                        R.drawable.error
                    )
                }
            })
    }

    /**
     * Builds the PayU payment parameters for the entered amount.
     */
    fun preparePayUBizParams(): PayUPaymentParams {
        // Extra fields go to the gateway as user-defined values: udf1 and udf2 carry the member id
        // and code, and udf3 to udf5 hold strings equal to their own key names.
        val additionalParams: HashMap<String, Any?> = HashMap()
        additionalParams["udf1"] = ResponseString.getMemberId()
        additionalParams["udf2"] = ResponseString.getMemberCode()
        additionalParams["udf3"] = "udf3"
        additionalParams["udf4"] = "udf4"
        additionalParams["udf5"] = "udf5"
        // The amount is passed as typed, for example "250.5", not as the parsed Double used for
        // validation.
        val amount = amount_et!!.text.toString()
        // Production mode is hard-set. The key, transaction id and product info come from the last
        // payment reply, so they are null if none has arrived. With key "abc" and mobile "12345",
        // the user credential becomes "abc:12345".
        return PayUPaymentParams.Builder()
            .setAmount(amount)
            .setIsProduction(true)
            .setKey(merchantkey)
            .setProductInfo(productinfo)
            .setPhone(ResponseString.getMobno())
            .setTransactionId(trnid)
            .setFirstName(ResponseString.getFirm())
            .setEmail(ResponseString.getFirmEmail())
            .setSurl(sreturnurl)
            .setFurl(freturnurl)
            .setUserCredential(merchantkey + ":" + ResponseString.getMobno())
            .setAdditionalParams(additionalParams)
            .build()
    }

    /**
     * The pay button is re-enabled each time the activity resumes.
     */
    override fun onResume() {
        super.onResume()
        payNowButton!!.isEnabled = true
    }

    /**
     * Shows the reply to a transaction report. The status argument is 1 from the success callback
     * and 0 from the failure, cancel and error callbacks. With STCODE 0 the server message is
     * shown with the success icon only when status is 0. Any other STCODE gives an error toast and
     * clears the amount field. Parse errors are only printed.
     */
    fun GetTransactionfail(jsonobj: JSONObject, status: Int) {
        closeProgressDialog()
        try {
            val stcode = jsonobj.getInt("STCODE")
            if (stcode == 0) {
                if (status == 0) {
                    toastValidationMessage(this, jsonobj.getString("STMSG"), R.drawable.sucess)
                }
                closeProgressDialog()
            } else {
                toastValidationMessage(this, jsonobj.getString("STMSG"), R.drawable.error)
                // Clearing happens only on a non-zero STCODE, so a successful report leaves the
                // field as it was.
                amount_et!!.setText("")
            }
            closeProgressDialog()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Same handling as GetTransactionfail without the status switch: STCODE 0 shows the message as
     * success, anything else shows it as an error. A parse failure closes the dialog and shows the
     * generic error toast.
     */
    private fun settransactionfail(jsonObject: JSONObject) {
        try {
            val stcode = jsonObject.getInt("STCODE")
            val msg = jsonObject.getString("STMSG")
            if (stcode == 0) {
                toastValidationMessage(this, msg, R.drawable.sucess)
            } else {
                toastValidationMessage(this, msg, R.drawable.error)
                closeProgressDialog()
            }
            closeProgressDialog()
        } catch (ex: Exception) {
            closeProgressDialog()
            ex.printStackTrace()
            toastValidationMessage(
                this,
                resources.getString(R.string.error_occured),
                R.drawable.error
            )
        }
    }

    /**
     * Posts a standalone PGTransactionFail report with the given text and the current trnid, and
     * handles the reply inline. It does not check connectivity and sends no STATUS element.
     */
    private fun GetTransactionfaildata(statusmsg: String) {
        val parameter = "<MRREQ>" +
                "<REQTYPE>PGTF</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<PGTRNID>" + trnid + "</PGTRNID>" +
                "<STATUSMSG>" + statusmsg + "</STATUSMSG>" +
                "</MRREQ>"
        val envelope1 = soapRequestdata(parameter, "PGTransactionFail")
        showProgressDialog(this)
        AndroidNetworking.post("https://api.topup.example/mRechargeWSA/Service.asmx")
            .setContentType("application/soap+xml")
            .addByteBody(envelope1.toByteArray())
            .setTag("PGTransactionFail")
            .setPriority(Priority.HIGH)
            .build()
            .getAsString(object : StringRequestListener {
                // The reply handling matches settransactionfail, written inline.
                override fun onResponse(response: String) {
                    if (response.isNotEmpty()) {
                        try {
                            val jsonString = response.substring(
                                response.indexOf("{"),
                                response.lastIndexOf("}") + 1
                            )
                            val mainObject = JSONObject(jsonString)
                            val jChild = mainObject.getJSONObject("MRRESP")
                            val stcode = jChild.getInt("STCODE")
                            val msg = jChild.getString("STMSG")
                            if (stcode == 0) {
                                toastValidationMessage(
                                    this@PAUPGActivity,
                                    msg,
                                    R.drawable.sucess
                                )
                            } else {
                                toastValidationMessage(
                                    this@PAUPGActivity,
                                    msg,
                                    R.drawable.error
                                )
                                closeProgressDialog()
                            }
                            closeProgressDialog()
                        } catch (e: Exception) {
                            closeProgressDialog()
                            e.printStackTrace()
                            toastValidationMessage(
                                this@PAUPGActivity,
                                resources.getString(R.string.error_occured),
                                R.drawable.error
                            )
                        }
                    }
                }

                // Unlike getparameters, network errors are not logged here; the user only sees the
                // generic toast.
                override fun onError(error: ANError) {
                    closeProgressDialog()
                    toastValidationMessage(
                        this@PAUPGActivity,
                        resources.getString(R.string.error_occured),
                        R.drawable.error
                    )
                }
            })
    }

    /**
     * Opens PayU CheckoutPro with the given parameters and reports every outcome to the server.
     */
    private fun initUiSdk(payUPaymentParams: PayUPaymentParams) {
        // checkoutProConfig is evaluated at this call, so the review switch state at this moment
        // decides whether cart details are sent.
        PayUCheckoutPro.open(
            this,
            payUPaymentParams,
            checkoutProConfig,
            object : PayUCheckoutProListener {
                // The SDK result is cast to a HashMap; any other type throws ClassCastException
                // here.
                override fun onPaymentSuccess(response: Any) {
                    response as HashMap<*, *>
                    // Example: payuResponse "P" with merchantResponse "M" gives "payuResponse ; >
                    // P, merchantResponse : > M". With only "P" it gives "payuResponse ; > P", and
                    // with neither it stays "".
                    var payuResponse = ""
                    if (response["payuResponse"] != null) {
                        payuResponse =
                            "payuResponse ; > " + response["payuResponse"]
                    }
                    // The success toast appears only when a merchant response is present.
                    if (response["merchantResponse"] != null) {
                        payuResponse =
                            payuResponse + ", " + "merchantResponse : > " + response["merchantResponse"]
                        toastValidationMessage(
                            this@PAUPGActivity,
                            "Transaction Accepted Successfully",
                            R.drawable.sucess
                        )
                    }
                    // The amount is cleared on every success callback, whatever the map contains.
                    amount_et!!.setText("")
                    // The report is sent only when both map entries were null, so the STATUSMSG in
                    // this request is always empty.
                    if (payuResponse == "") {
                        try {
                            if (!isInternetConnected(this@PAUPGActivity)) {
                                toastValidationMessage(
                                    this@PAUPGActivity,
                                    resources.getString(R.string.checkinternet),
                                    R.drawable.error
                                )
                            } else {
                                showProgressDialog(this@PAUPGActivity)
                                val parameter = "<MRREQ>" +
                                        "<REQTYPE>PGTF</REQTYPE>" +
                                        "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                                        "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                                        "<PGTRNID>" + trnid + "</PGTRNID>" +
                                        "<STATUSMSG>" + payuResponse + "</STATUSMSG>" +
                                        "<STATUS>1</STATUS>" +
                                        "</MRREQ>"
                                val envelope1 = soapRequestdata(parameter, "PGTransactionFail")
                                AndroidNetworking.post("https://api.topup.example/mRechargeWSA/Service.asmx")
                                    .setContentType("application/soap+xml")
                                    .addByteBody(envelope1.toByteArray())
                                    .setTag("PGTransactionFail")
                                    .setPriority(Priority.HIGH)
                                    .build()
                                    .getAsString(object : StringRequestListener {
                                        override fun onResponse(response: String) {
                                            if (response.isNotEmpty()) {
                                                try {
                                                    val jsonString = response.substring(
                                                        response.indexOf("{"),
                                                        response.lastIndexOf("}") + 1
                                                    )
                                                    val jChild = JSONObject(jsonString).getJSONObject("MRRESP")
                                                    // Status 1 makes GetTransactionfail skip its success
                                                    // toast for a STCODE 0 reply.
                                                    GetTransactionfail(jChild, 1)
                                                } catch (e: Exception) {
                                                    closeProgressDialog()
                                                    e.printStackTrace()
                                                    toastValidationMessage(
                                                        this@PAUPGActivity,
                                                        resources.getString(R.string.error_occured),
                                                        R.drawable.error
                                                    )
                                                }
                                            }
                                        }

                                        override fun onError(error: ANError) {
                                            closeProgressDialog()
                                            toastValidationMessage(
                                                this@PAUPGActivity,
                                                resources.getString(R.string.error_occured),
                                                R.drawable.error
                                            )
                                        }
                                    })
                            }
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                }

                // Failure is reported either way. With a merchant response, its text goes in
                // STATUSMSG prefixed with "Merchants Data: ". Without one, a fixed message is sent
                // instead. Both replies go to GetTransactionfail with status 0.
                override fun onPaymentFailure(response: Any) {
                    response as HashMap<*, *>
                    if (response["merchantResponse"] != null) {
                        val payuResponse =
                            "Merchants Data: " + response["merchantResponse"]
                        try {
                            if (!isInternetConnected(this@PAUPGActivity)) {
                                toastValidationMessage(
                                    this@PAUPGActivity,
                                    resources.getString(R.string.checkinternet),
                                    R.drawable.error
                                )
                            } else {
                                showProgressDialog(this@PAUPGActivity)
                                val parameter = "<MRREQ>" +
                                        "<REQTYPE>PGTF</REQTYPE>" +
                                        "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                                        "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                                        "<PGTRNID>" + trnid + "</PGTRNID>" +
                                        "<STATUSMSG>" + payuResponse + "</STATUSMSG>" +
                                        "</MRREQ>"
                                val envelope1 = soapRequestdata(parameter, "PGTransactionFail")
                                AndroidNetworking.post("https://api.topup.example/mRechargeWSA/Service.asmx")
                                    .setContentType("application/soap+xml")
                                    .addByteBody(envelope1.toByteArray())
                                    .setTag("PGTransactionFail")
                                    .setPriority(Priority.HIGH)
                                    .build()
                                    .getAsString(object : StringRequestListener {
                                        override fun onResponse(response: String) {
                                            if (response.isNotEmpty()) {
                                                try {
                                                    val jsonString = response.substring(
                                                        response.indexOf("{"),
                                                        response.lastIndexOf("}") + 1
                                                    )
                                                    val jChild = JSONObject(jsonString).getJSONObject("MRRESP")
                                                    GetTransactionfail(jChild, 0)
                                                } catch (e: Exception) {
                                                    closeProgressDialog()
                                                    e.printStackTrace()
                                                    toastValidationMessage(
                                                        this@PAUPGActivity,
                                                        resources.getString(R.string.error_occured),
                                                        R.drawable.error
                                                    )
                                                }
                                            }
                                        }

                                        override fun onError(error: ANError) {
                                            closeProgressDialog()
                                            toastValidationMessage(
                                                this@PAUPGActivity,
                                                resources.getString(R.string.error_occured),
                                                R.drawable.error
                                            )
                                        }
                                    })
                            }
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    } else {
                        try {
                            if (!isInternetConnected(this@PAUPGActivity)) {
                                toastValidationMessage(
                                    this@PAUPGActivity,
                                    resources.getString(R.string.checkinternet),
                                    R.drawable.error
                                )
                            } else {
                                showProgressDialog(this@PAUPGActivity)
                                // Used when the failure map has no merchant response. The request
                                // is otherwise the same as the branch above.
                                val parameter = "<MRREQ>" +
                                        "<REQTYPE>PGTF</REQTYPE>" +
                                        "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                                        "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                                        "<PGTRNID>" + trnid + "</PGTRNID>" +
                                        "<STATUSMSG>Empty response from provide</STATUSMSG>" +
                                        "</MRREQ>"
                                val envelope1 = soapRequestdata(parameter, "PGTransactionFail")
                                AndroidNetworking.post("https://api.topup.example/mRechargeWSA/Service.asmx")
                                    .setContentType("application/soap+xml")
                                    .addByteBody(envelope1.toByteArray())
                                    .setTag("PGTransactionFail")
                                    .setPriority(Priority.HIGH)
                                    .build()
                                    .getAsString(object : StringRequestListener {
                                        override fun onResponse(response: String) {
                                            if (response.isNotEmpty()) {
                                                try {
                                                    val jsonString = response.substring(
                                                        response.indexOf("{"),
                                                        response.lastIndexOf("}") + 1
                                                    )
                                                    val jChild = JSONObject(jsonString).getJSONObject("MRRESP")
                                                    GetTransactionfail(jChild, 0)
                                                } catch (e: Exception) {
                                                    closeProgressDialog()
                                                    e.printStackTrace()
                                                    toastValidationMessage(
                                                        this@PAUPGActivity,
                                                        resources.getString(R.string.error_occured),
                                                        R.drawable.error
                                                    )
                                                }
                                            }
                                        }

                                        override fun onError(error: ANError) {
                                            closeProgressDialog()
                                            toastValidationMessage(
                                                this@PAUPGActivity,
                                                resources.getString(R.string.error_occured),
                                                R.drawable.error
                                            )
                                        }
                                    })
                            }
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                }

                // The isTxnInitiated flag is not read. Every cancel is reported with the localized
                // cancel text as its status message.
                override fun onPaymentCancel(isTxnInitiated: Boolean) {
                    val payuResponse = resources.getString(R.string.transaction_cancelled_by_user)
                    try {
                        if (!isInternetConnected(this@PAUPGActivity)) {
                            toastValidationMessage(
                                this@PAUPGActivity,
                                resources.getString(R.string.checkinternet),
                                R.drawable.error
                            )
                        } else {
                            // The request matches the failure report, with the cancel text in
                            // STATUSMSG.
                            showProgressDialog(this@PAUPGActivity)
                            val parameter = "<MRREQ>" +
                                    "<REQTYPE>PGTF</REQTYPE>" +
                                    "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                                    "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                                    "<PGTRNID>" + trnid + "</PGTRNID>" +
                                    "<STATUSMSG>" + payuResponse + "</STATUSMSG>" +
                                    "</MRREQ>"
                            val envelope1 = soapRequestdata(parameter, "PGTransactionFail")
                            AndroidNetworking.post("https://api.topup.example/mRechargeWSA/Service.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(envelope1.toByteArray())
                                .setTag("PGTransactionFail")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(object : StringRequestListener {
                                    override fun onResponse(response: String) {
                                        if (response.isNotEmpty()) {
                                            try {
                                                val jsonString = response.substring(
                                                    response.indexOf("{"),
                                                    response.lastIndexOf("}") + 1
                                                )
                                                val jChild = JSONObject(jsonString).getJSONObject("MRRESP")
                                                GetTransactionfail(jChild, 0)
                                            } catch (e: Exception) {
                                                closeProgressDialog()
                                                e.printStackTrace()
                                                toastValidationMessage(
                                                    this@PAUPGActivity,
                                                    resources.getString(R.string.error_occured),
                                                    R.drawable.error
                                                )
                                            }
                                        }
                                    }

                                    override fun onError(error: ANError) {
                                        closeProgressDialog()
                                        toastValidationMessage(
                                            this@PAUPGActivity,
                                            resources.getString(R.string.error_occured),
                                            R.drawable.error
                                        )
                                    }
                                })
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }

                override fun onError(errorResponse: ErrorResponse) {
                    // A null or empty SDK message is replaced by the some_error_occurred string
                    // before it is reported, so STATUSMSG is never empty on this path.
                    var errorMessage = errorResponse.errorMessage
                    if (TextUtils.isEmpty(errorMessage)) errorMessage =
                        resources.getString(R.string.some_error_occurred)
                    try {
                        if (!isInternetConnected(this@PAUPGActivity)) {
                            toastValidationMessage(
                                this@PAUPGActivity,
                                resources.getString(R.string.checkinternet),
                                R.drawable.error
                            )
                        } else {
                            showProgressDialog(this@PAUPGActivity)
                            val parameter = "<MRREQ>" +
                                    "<REQTYPE>PGTF</REQTYPE>" +
                                    "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                                    "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                                    "<PGTRNID>" + trnid + "</PGTRNID>" +
                                    "<STATUSMSG>" + errorMessage + "</STATUSMSG>" +
                                    "</MRREQ>"
                            val envelope1 = soapRequestdata(parameter, "PGTransactionFail")
                            AndroidNetworking.post("https://api.topup.example/mRechargeWSA/Service.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(envelope1.toByteArray())
                                .setTag("PGTransactionFail")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(object : StringRequestListener {
                                    override fun onResponse(response: String) {
                                        if (response.isNotEmpty()) {
                                            try {
                                                val jsonString = response.substring(
                                                    response.indexOf("{"),
                                                    response.lastIndexOf("}") + 1
                                                )
                                                val jChild = JSONObject(jsonString).getJSONObject("MRRESP")
                                                GetTransactionfail(jChild, 0)
                                            } catch (e: Exception) {
                                                closeProgressDialog()
                                                e.printStackTrace()
                                                toastValidationMessage(
                                                    this@PAUPGActivity,
                                                    resources.getString(R.string.error_occured),
                                                    R.drawable.error
                                                )
                                            }
                                        }
                                    }

                                    override fun onError(error: ANError) {
                                        closeProgressDialog()
                                        toastValidationMessage(
                                            this@PAUPGActivity,
                                            resources.getString(R.string.error_occured),
                                            R.drawable.error
                                        )
                                    }
                                })
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }

                /**
                 * Generates the requested hash locally with the merchant salt.
                 * @param hashGenerationParams hash generation params (contains hash String and its name)
                 * @param hashGenerationListener hash generation listener.
                 */
                override fun generateHash(
                    hashGenerationParams: HashMap<String, String>,
                    hashGenerationListener: PayUHashGenerationListener
                ) {
                    // Both keys are required. If either is missing, the listener is never called.
                    if (hashGenerationParams.containsKey("hashString") && hashGenerationParams.containsKey(
                            "hashName"
                        )
                    ) {
                        val hashData =
                            hashGenerationParams["hashString"]
                        val hashName =
                            hashGenerationParams["hashName"]
                        // The merchant salt from the last payment reply is used. When the SDK also
                        // sends postSalt it is appended, so salt "s1" with postSalt "p" becomes
                        // "s1p".
                        var salt = merchantsalt
                        if (hashGenerationParams.containsKey("postSalt")) {
                            salt += hashGenerationParams["postSalt"]
                        }
                        var hash: String?
                        hash = if (hashName.equals(
                                "lookup_api_hash",
                                ignoreCase = true
                            )
                        ) {
                            HashGenerationUtils.generateHashFromSDK(
                                hashData!!,
                                salt,
                                ""
                            )
                        } else {
                            HashGenerationUtils.generateHashFromSDK(hashData!!, salt)
                        }
                        // The listener gets a single-entry map from the requested hash name to the
                        // hash. An empty or null result sends nothing back.
                        if (!TextUtils.isEmpty(hash)) {
                            val dataMap: HashMap<String, String?> =
                                HashMap()
                            dataMap[hashName!!] = hash!!
                            hashGenerationListener.onHashGenerated(dataMap)
                        }
                    }
                }

                // The callback is left empty, so the payment WebView keeps the SDK's own settings.
                override fun setWebViewProperties(
                    webView: WebView?,
                    bank: Any?
                ) {
                }
            }
        )
    }

    /**
     * Returns the lowercase hex SHA-512 of the UTF-8 bytes, 128 characters long, or "" if the
     * digest throws.
     */
    private fun calculateHash(hashString: String): String {
        var hash: String? = null
        try {
            val sb = StringBuilder()
            val md: MessageDigest
            md = MessageDigest.getInstance("SHA-512")
            md.update(hashString.toByteArray())
            val mdbytes: ByteArray? = md.digest()
            for (b in mdbytes!!) {
                // Adding 0x100 forces three hex digits, and substring(1) keeps the last two as a
                // zero-padded byte. Byte 0x0a gives 266, then "10a", then "0a". Byte -1 masks to
                // 255, then 511, then "1ff", then "ff".
                sb.append(Integer.toString((b.toInt() and 0xff) + 0x100, 16).substring(1))
            }
            hash = sb.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            hash = ""
        }
        return hash!!
    }

    /**
     * Shows a non-cancelable dialog with a fixed success text that only the Ok button closes. The
     * map passed in is cast but not otherwise read.
     */
    private fun showAlertDialog(response: Any) {
        response as HashMap<*, *>
        val alertDialog =
            androidx.appcompat.app.AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert).setCancelable(false)
                .setMessage("Transaction accepted successfully").setPositiveButton(
                    "Ok"
                ) { dialog, which -> dialog.dismiss() }.show()
    }

    /**
     * Builds the CheckoutPro configuration: payment modes, merchant name, logo and cart details.
     *
     * @return the checkout pro configurations
     */
    private val checkoutProConfig: PayUCheckoutProConfig
        get() {
            // A new config is built on every read of this property, so the payment modes and cart
            // details reflect the state at that moment.
            val checkoutProConfig = PayUCheckoutProConfig()
            val paymentModesOrder: ArrayList<PaymentMode> = checkoutOrderList
            checkoutProConfig.setPaymentModesOrder(paymentModesOrder)
            checkoutProConfig.setMerchantName(ResponseString.getFirm())

            // The logo is the app's own icon drawable.
            checkoutProConfig.setMerchantLogo(R.drawable.icon)

            // Cart details are attached only while the review-order adapter exists, that is, while
            // its switch is on.
            if (reviewOrderAdapter != null) {
                checkoutProConfig.setCartDetails(reviewOrderAdapter!!.getOrderDetailsList())
            }
            return checkoutProConfig
        }
    /**
     * The list order is the order in which CheckoutPro presents the payment modes.
     */
    private val checkoutOrderList: ArrayList<PaymentMode>
        private get() {
            val paymentModesOrder: ArrayList<PaymentMode> =
                ArrayList<PaymentMode>()

            // In the automatic mode, UPI intent is the only option. Otherwise six modes are
            // offered, with cards first and UPI intent last.
            if (autono == 1) {
                paymentModesOrder.add(PaymentMode(PaymentType.UPI_INTENT))
            } else {
                paymentModesOrder.add(PaymentMode(PaymentType.CARD))
                paymentModesOrder.add(PaymentMode(PaymentType.UPI))
                paymentModesOrder.add(PaymentMode(PaymentType.NB))
                paymentModesOrder.add(PaymentMode(PaymentType.EMI))
                paymentModesOrder.add(PaymentMode(PaymentType.WALLET))
                paymentModesOrder.add(PaymentMode(PaymentType.UPI_INTENT))
            }
            return paymentModesOrder
        }

    /**
     * Back always returns to HomePage instead of the previous screen. It passes "backpage" =
     * "home", slides in from the left, and finishes this activity.
     */
    override fun onBackPressed() {

        val intent = Intent(this, HomePage::class.java)
        // Clears the activities above HomePage
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // HomePage receives this extra; what it does with it is up to that screen.
        intent.putExtra("backpage", "home")
        startActivity(intent)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
        // Finishing here stops the user from coming back to this screen with Back.
        finish()

    }
    /**
     * Limits amount input by testing a regex built from the two limits against the field's current
     * text.
     */
    class DecimalDigitsInputFilter(digitsBeforeZero: Int, digitsAfterZero: Int) : InputFilter {
        var mPattern: Pattern

        init {
            // For (7, 2) the quantifiers become {0,6} before the point and {0,1} after it. The
            // pattern also matches an empty text or a single ".".
            mPattern = Pattern.compile(
                "[0-9]{0," + (digitsBeforeZero - 1) + "}+((\\.[0-9]{0," + (digitsAfterZero - 1) + "})?)||(\\.)?"
            )
        }

        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            // The test runs on dest, the text before this edit. Returning "" drops the characters
            // being inserted, and null keeps them. Example: "12.3" matches, so typing "4" gives
            // "12.34"; "12.34" does not match, so a further digit is dropped. Six digits match, so
            // a seventh is accepted; seven do not, so an eighth is dropped.
            val matcher = mPattern.matcher(dest)
            return if (!matcher.matches()) "" else null
        }
    }
}
