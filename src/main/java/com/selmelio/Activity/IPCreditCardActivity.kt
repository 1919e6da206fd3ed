/*
 * Collects a credit card number, holder name, mobile number, amount and remarks, checks them, and
 * pays through two SOAP posts to the same service once a device location is known. A tap on the
 * payment button runs the field checks, then either retries the location lookup or calls
 * Getcharge, whose reply fills the confirmation dialog. Only the OK button in that dialog sends
 * the transaction request. getLocation and onLocationChanged both write latitude, longitude and
 * accuracy into ResponseString, and the transaction request reads them back from there. Each reply
 * is parsed the same way: the JSON between the first "{" and the last "}" must hold an MRRESP
 * object, where STCODE 0 means success and STMSG is the text shown to the user.
 */
package com.selmelio.Activity

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat

import com.norvalia.BeansLib.ResponseString
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.selmelio.BaseActivity
import com.selmelio.R

import java.util.HashMap

import kotlin.text.Charsets

import org.json.JSONObject

/**
 * The activity is its own LocationListener, so the updates registered in getLocation arrive in
 * onLocationChanged, and onDestroy can unregister them by passing this.
 */
class IPCreditCardActivity : BaseActivity(), LocationListener {
    /**
     * Log tag used by both onError handlers.
     */
    var TAG = "Credit Card"
    var edtcardno: EditText? = null
    var edtchn: EditText? = null
    var edtmobno: EditText? = null
    var edtamount: EditText? = null
    var edtremarks: EditText? = null
    var btnpayment: Button? = null
    var detailStatus: HashMap<String, String>? = null
    var PaymentID: String? = null
    var otp: String? = null
    // whether a location can be obtained
    var canGetLocation = false

    /**
     * These hold the last known fix read in getLocation, but the transaction request reads the
     * ResponseString values instead, so a later onLocationChanged update reaches the request
     * without changing these fields.
     */
    var location: Location? = null // location
    var latitude = 0.0 // latitude
    var longitude = 0.0 // longitude
    var accurcy = 0.0

    // The minimum distance to change Updates in meters
    private val MIN_DISTANCE_CHANGE_FOR_UPDATES: Long = 10 // 10 meters

    // The minimum time between updates in milliseconds
    private val MIN_TIME_BW_UPDATES = (1000 * 60 * 1 // 1 minute
            ).toLong()

    // Declaring a Location Manager
    protected var locationManager: LocationManager? = null

    // flag for GPS status
    var isGPSEnabled = false

    // flag for network status
    var isNetworkEnabled = false

    /**
     * Runs for each update registered in getLocation, with a minimum interval of 60000 ms and a
     * minimum distance of 10 m. It only refreshes the values shared through ResponseString and
     * leaves location, latitude and longitude here as they were.
     */
    override fun onLocationChanged(location: Location) {
        ResponseString.setLatitude(location.latitude.toString())
        ResponseString.setLongitude(location.longitude.toString())
        ResponseString.setAccuracy(location.accuracy.toString())
    }

    /**
     * Binds the form views and, if ResponseString has no stored location yet, tries to get one
     * before the user taps pay.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ipcreditcard)
        val img_backarrow = findViewById<ImageView>(R.id.img_backarrow)
        img_backarrow.setOnClickListener(View.OnClickListener {

            onBackPressed()
        })
         btnpayment=findViewById(R.id.btn_payment);
         edtcardno=findViewById(R.id.edt_ccnumber);
         edtmobno=findViewById(R.id.edt_mobno);
         edtchn=findViewById(R.id.edt_chn);
         edtremarks=findViewById(R.id.edt_remarks);
         edtamount=findViewById(R.id.edt_amt);
        // The click handler reuses the same permission array for its own location retry.
        val permissions = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        // The lookup starts only when both coordinates are empty; if ResponseString already holds
        // a location, nothing is requested here.
        if (ResponseString.getLatitude().isEmpty() && ResponseString.getLongitude().isEmpty()) {
            if (!hasPermissions(this, *permissions)) {
                // requestPermissions is asynchronous and uses request code 1, so the user's answer
                // is not known yet when the check below runs.
                ActivityCompat.requestPermissions(this, permissions, 1)
            } else {
                getLocation()
            }
            // This check runs straight after the request above. After a permission request, or
            // after a getLocation that found no last known fix, it still sees empty values, so it
            // shows the toast and asks once more.
            if (ResponseString.getLatitude().isEmpty() && ResponseString.getLongitude().isEmpty()) {
                Toast.makeText(this@IPCreditCardActivity, "Allow Location Permssion", Toast.LENGTH_SHORT).show()
                if (!hasPermissions(this, *permissions)) {
                    ActivityCompat.requestPermissions(this, permissions, 1)
                } else {
                    getLocation()
                }
            }
        }
        // Without a known location the click handler asks for it again instead of paying.
        btnpayment!!.setOnClickListener {


            // The checks run in this order, and the first one that fails shows its message and
            // stops the tap, so only one problem is reported at a time.
            if (edtcardno!!.text.toString().isEmpty()) {
                toastValidationMessage(this, resources.getString(R.string.plsentercradno), R.drawable.error)
            } else if (edtchn!!.text.toString().isEmpty()) {
                toastValidationMessage(this, resources.getString(R.string.plsentercradholdername), R.drawable.error)
            } else if (edtmobno!!.text.toString().isEmpty()) {
                toastValidationMessage(this, resources.getString(R.string.plsentermobileno), R.drawable.error)
            } else if (edtmobno!!.text.toString().length != 10) {
                toastValidationMessage(this, resources.getString(R.string.plsentermobileno), R.drawable.error) }
            else if (edtamount!!.text.toString().isEmpty()) {
            toastValidationMessage(this, resources.getString(R.string.plsenteramnt), R.drawable.error)
        } else if ((edtamount!!.text.toString().toDoubleOrNull() ?: 0.0)==0.0) {
            toastValidationMessage(this, resources.getString(R.string.plsentercrectamnt), R.drawable.error)
        }
            else if (ResponseString.getLatitude().isEmpty() && ResponseString.getLongitude().isEmpty()) {
                if (!hasPermissions(this, *permissions)) {
                    ActivityCompat.requestPermissions(this, permissions, 1)
                } else {
                    getLocation()
                }
                if (ResponseString.getLatitude().isEmpty() && ResponseString.getLongitude().isEmpty()) {
                    Toast.makeText(this@IPCreditCardActivity, "Allow Location Permssion", Toast.LENGTH_SHORT).show()
                    if (!hasPermissions(this, *permissions)) {
                        ActivityCompat.requestPermissions(this, permissions, 1)
                    } else {
                        getLocation()
                    }
                }
            }else{
                // This only asks the service for the charge; the payment itself is sent later from
                // the confirmation dialog.
                Getcharge()
            }

        }
    }
    /**
     * Shows the progress dialog and posts the charge request for the typed amount. On success it
     * builds the confirmation text from the form fields and the service message. Every other
     * outcome closes the progress dialog and shows an error toast.
     */
    private fun Getcharge() {

            showProgressDialog(this)
            val mobileno = ResponseString.getMobno().toString() + ""
            val smspwd = ResponseString.getSmspwd().toString() + ""
            // Only the amount is HTML-encoded here; the mobile number and SMS password go in as
            // ResponseString returns them. soapRequestdata receives the XML and the operation
            // name, and its result is posted as UTF-8 bytes.
            val soapstring = soapRequestdata("<MRREQ><REQTYPE>IPCCGTC</REQTYPE>" +
                    "<MOBILENO>" + mobileno + "</MOBILENO>" +
                    "<SMSPWD>" + smspwd + "</SMSPWD><AMT>"+TextUtils.htmlEncode(edtamount!!.text.toString())+"</AMT></MRREQ>", "IPCC_GetTransactionCharge").toString()

            // The tag matches the operation name, so AndroidNetworking can identify this request
            // separately from the transaction request.
            AndroidNetworking.post("https://www.payhost.example/mRechargeWSA/DMRService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(soapstring.toByteArray(Charsets.UTF_8))
                .setTag("IPCC_GetTransactionCharge")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(object : StringRequestListener {
                    override fun onResponse(response: String) {
                        // An empty reply body is treated like a failure, with the generic error
                        // message.
                        if (response.isNotEmpty()) {
                            closeProgressDialog()
                            try {
                                // For a reply like
                                // <Result>{"MRRESP":{"STCODE":0,"STMSG":"ok"}}</Result> this keeps
                                // only the JSON object. A reply with no "{" gives an index of -1,
                                // the substring throws, and the catch below reports the generic
                                // error.
                                val jsonStr = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)
                                val json = JSONObject(jsonStr)
                                val jsonobject = json.getJSONObject("MRRESP")
                                // Any STCODE other than 0 shows the service's STMSG as an error
                                // and skips the confirmation.
                                if (jsonobject.getInt("STCODE") == 0) {
                                    val msg = jsonobject.getString("STMSG")


                                    val cartno = edtcardno!!.text.toString()
                                    val holdername = edtchn!!.text.toString()
                                    val amount = edtamount!!.text.toString()

                                    // The confirmation lists, one per line, the card number as
                                    // typed, the holder name, the amount, the mobile number and
                                    // the service's charge message.
                                    val finalmsg = cartno + "\n"+holdername+"\n"+amount+"\n"+edtmobno!!.text+"\n"+msg
                                    confiramationdialog(this@IPCreditCardActivity,finalmsg, R.drawable.confirmation)
                                } else {
                                    val errormsg = jsonobject.getString("STMSG")
                                    toastValidationMessage(this@IPCreditCardActivity, errormsg, R.drawable.error)
                                }
                                closeProgressDialog()
                            } catch (ex: Exception) {
                                closeProgressDialog()
                                ex.printStackTrace()
                                toastValidationMessage(this@IPCreditCardActivity, resources.getString(R.string.error_occured), R.drawable.error)
                            }
                        } else {
                            closeProgressDialog()
                            toastValidationMessage(this@IPCreditCardActivity, resources.getString(R.string.error_occured), R.drawable.error)
                        }
                    }

                    override fun onError(error: ANError) {
                        // A nonzero code is logged with the error body and detail; otherwise only
                        // the detail is logged.
                        if (error.errorCode != 0) {
                            Log.d(TAG, error.errorCode.toString() + "-" + error.errorBody + "-" + error.errorDetail)
                        } else {
                            Log.d(TAG, error.errorDetail)
                        }
                        closeProgressDialog()
                        toastValidationMessage(this@IPCreditCardActivity, resources.getString(R.string.error_occured), R.drawable.error)
                    }
                })

    }

    /**
     * This does not call super, so Back opens HomePage with the extra "backpage" = "home" and a
     * slide animation instead of the default back behaviour.
     */
    override fun onBackPressed() {
        val intent = Intent(this, HomePage::class.java)
        intent.putExtra("backpage", "home")
        startActivity(intent)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }
    /**
     * Shows the service's charge text with OK and Cancel. OK posts the transaction request built
     * from the current form fields and the location stored in ResponseString. Cancel only closes
     * the dialog.
     */
    fun confiramationdialog(c: Context, msg: String?, icon: Int?) {
        try {
            val dialog = Dialog(c)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val window: Window = dialog.window!!
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.setContentView(R.layout.toast_sucessmsg_dialog)
            // This is overridden by setCancelable(false) before show, so Back and outside touches
            // do not close the dialog; only OK or Cancel does.
            dialog.setCancelable(true)
            val img_msgicon: ImageView = dialog.findViewById(R.id.error_icon)
            val txt_msg: TextView = dialog.findViewById(R.id.txt_errormsg)
            val btnok: Button = dialog.findViewById(R.id.btn_ok)
            val btncancel: Button = dialog.findViewById(R.id.btn_cancel)
            img_msgicon.setImageResource(icon!!)
            txt_msg.setText(msg!!)
            btnok.setOnClickListener {
                // The dialog closes before the request is posted, and the progress dialog covers
                // the screen until a reply or error arrives.
                dialog.dismiss()
                showProgressDialog(this)
                val mobileno = ResponseString.getMobno().toString() + ""
                val smspwd = ResponseString.getSmspwd().toString() + ""
                // Each customer field is HTML-encoded so that characters like & or < in the text
                // do not break the XML; "A & B" is sent as "A &amp; B".
                val cardno = TextUtils.htmlEncode(edtcardno!!.text.toString() + "")
                val chn = TextUtils.htmlEncode(edtchn!!.text.toString() + "")
                val cmobileno = TextUtils.htmlEncode(edtmobno!!.text.toString() + "")
                val amount = TextUtils.htmlEncode(edtamount!!.text.toString() + "")
                val soapstring = soapRequestdata("<MRREQ><REQTYPE>IPCCTR</REQTYPE>" +
                        "<MOBILENO>" + mobileno + "</MOBILENO>" +
                        "<SMSPWD>" + smspwd + "</SMSPWD>" +
                        "<CNO>" + cardno + "</CNO><CHNM>" + chn + "</CHNM><CMOBNO>" + cmobileno + "</CMOBNO>" +
                        "<AMT>" + amount + "</AMT>" +
                        "<REMARKS>" + TextUtils.htmlEncode(edtremarks!!.text.toString()) + "</REMARKS>" +
                        "<LG>" + ResponseString.getLongitude() + "</LG>" +
                        "<LT>" + ResponseString.getLatitude() + "</LT>" +
                        "<GAC>" + ResponseString.getAccuracy() + "</GAC></MRREQ>", "IPCC_TransactionRequest").toString()

                AndroidNetworking.post("https://www.payhost.example/mRechargeWSA/DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapstring.toByteArray(Charsets.UTF_8))
                    .setTag("IPCC_TransactionRequest")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(object : StringRequestListener {
                        override fun onResponse(response: String) {
                            if (response.isNotEmpty()) {
                                try {
                                    val jsonStr = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)
                                    val json = JSONObject(jsonStr)
                                    val jsonobject = json.getJSONObject("MRRESP")
                                    // On success all five inputs are cleared, so another payment
                                    // needs the form filled in again.
                                    if (jsonobject.getInt("STCODE") == 0) {
                                        val msg = jsonobject.getString("STMSG")
                                        toastValidationMessage(this@IPCreditCardActivity, msg, R.drawable.success)
                                        edtcardno!!.setText("")
                                        edtmobno!!.setText("")
                                        edtchn!!.setText("")
                                        edtremarks!!.setText("")
                                        edtamount!!.setText("")

                                    } else {
                                        val errormsg = jsonobject.getString("STMSG")
                                        toastValidationMessage(this@IPCreditCardActivity, errormsg, R.drawable.error)
                                    }
                                    closeProgressDialog()
                                } catch (ex: Exception) {
                                    closeProgressDialog()
                                    ex.printStackTrace()
                                    toastValidationMessage(this@IPCreditCardActivity, resources.getString(R.string.error_occured), R.drawable.error)
                                }
                            } else {
                                closeProgressDialog()
                                toastValidationMessage(this@IPCreditCardActivity, resources.getString(R.string.error_occured), R.drawable.error)
                            }
                        }

                        // Failures follow the same path as in Getcharge: the error is logged, the
                        // progress dialog closes and the generic error toast is shown.
                        override fun onError(error: ANError) {
                            if (error.errorCode != 0) {
                                Log.d(TAG, error.errorCode.toString() + "-" + error.errorBody + "-" + error.errorDetail)
                            } else {
                                Log.d(TAG, error.errorDetail)
                            }
                            closeProgressDialog()
                            toastValidationMessage(this@IPCreditCardActivity, resources.getString(R.string.error_occured), R.drawable.error)
                        }
                    })



            }
            btncancel.setOnClickListener({
                dialog.dismiss()
            })
            dialog.setCancelable(false)
            dialog.show()
        }
        catch (e: ClassCastException) {
            e.printStackTrace()
            toastValidationMessage(c, c.resources.getString(R.string.error_occured), R.drawable.error)
        }

    }

    /**
     * Function to get location
     */
    fun getLocation() {
        try {
            // Reads the state of both providers. The GPS provider decides whether any updates are
            // requested at all.
            locationManager = getSystemService(LOCATION_SERVICE) as LocationManager


            // getting GPS status
            isGPSEnabled = locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)

            // getting network status
            isNetworkEnabled = locationManager!!.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            // When GPS is off, only the settings alert is shown; the network provider is not used
            // even if it is enabled, and canGetLocation keeps its previous value.
            if (!isGPSEnabled) {

                // GPS is disabled
                showSettingsAlert()
            } else {
                canGetLocation = true

                // First get location from Network Provider
                if (isNetworkEnabled) {
                    locationManager!!.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                        MIN_TIME_BW_UPDATES,
                        MIN_DISTANCE_CHANGE_FOR_UPDATES.toFloat(), this)
                    Log.d("Network", "Network")
                    if (locationManager != null) {
                        location = locationManager!!.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                        if (location != null) {
                            latitude = location!!.latitude
                            longitude = location!!.longitude
                            accurcy = location!!.accuracy.toDouble()
                            ResponseString.setLatitude(latitude.toString())
                            ResponseString.setLongitude(longitude.toString())
                            ResponseString.setAccuracy(accurcy.toString())
                        }
                    }
                }
                // if GPS Enabled get lat/ong using GPS Services
                if (isGPSEnabled) {
                    // GPS updates are registered only when the network step left location null,
                    // either because no network fix existed or because the network provider is
                    // off.
                    if (location == null) {

                        locationManager!!.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES.toFloat(), this)
                        Log.d("GPS Enabled", "GPS Enabled")
                        if (locationManager != null) {
                            location = locationManager!!.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                            if (location != null) {
                                latitude = location!!.latitude
                                longitude = location!!.longitude
                                accurcy = location!!.accuracy.toDouble()
                                ResponseString.setLatitude(latitude.toString())
                                ResponseString.setLongitude(longitude.toString())
                                ResponseString.setAccuracy(accurcy.toString())
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // getLocation registers this screen for location updates; it stops receiving them here.
        locationManager?.removeUpdates(this)
    }

    /**
     * Function to show settings alert dialog
     * On pressing Settings button will lauch Settings Options
     */
    fun showSettingsAlert() {
        // Called from getLocation when GPS is off. Settings opens the system location screen, and
        // Cancel only closes the alert.
        val alertDialog = AlertDialog.Builder(this)

        // Setting Dialog Title
        alertDialog.setTitle("GPS settings")

        // Setting Dialog Message
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?")

        // On pressing Settings button
        alertDialog.setPositiveButton("Settings"
        ) { dialog, which ->
            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            // This opens the system location settings. Nothing re-reads the location on return
            // until getLocation is called again.
            startActivity(intent)
        }

        // on pressing cancel button
        alertDialog.setNegativeButton("Cancel"

        ) { dialog, which -> dialog.cancel() }

        // Showing Alert Message
        alertDialog.show()
    }


}
