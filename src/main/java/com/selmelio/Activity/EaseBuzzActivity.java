/*
 * Fetches a payment QR code and optional virtual account details from a SOAP web service, then
 * lets the user save the QR image or share it with one chosen app. onCreate requests storage
 * permissions, wires the download and share buttons, and calls Getqrcode. Getqrcode posts an
 * envelope built from ResponseString's mobile number and getSmspwd value, then fills fields and
 * views from the JSON in the reply. Both buttons take the bitmap currently drawn in the image view
 * and write it through saveToFileAndUri into a folder named after the app. ErrorChecking turns a
 * failed request into a user message.
 */
package com.selmelio.Activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.squareup.picasso.Picasso;
import com.selmelio.BaseActivity;
import com.selmelio.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

/**
 * The screen's state lives in the fields below. They are filled once by Getqrcode's reply and read
 * by the view updates and by the share check.
 */
public class EaseBuzzActivity extends BaseActivity {
    /**
     * Holds the QRC value from the reply. It is passed unchanged to Picasso's load, so it is
     * treated as an image location rather than decoded here.
     */
    String base64 = "";

    /**
     * Filled from VA, VIFSC, VAD, MINAMT and MAXAMT in a successful reply. Each starts as an empty
     * string until then.
     */
    String accountno = "";
    String ifsccode = "";
    String vsdisplay = "";
    String minamount = "";
    String maxamount = "";
    LinearLayout layout_vraccout;
    TextView txtaccountno;
    TextView txtifscecode;

    /**
     * The file most recently written by either button. Both buttons use the same file name, so
     * each save replaces the last one.
     */
    File sharefile;
    ImageView ivqrcode;

    /**
     * A separate BaseActivity instance, used only to call checkExternalStorage in
     * saveToFileAndUri.
     */
    BaseActivity baseActivity = new BaseActivity();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ease_qr_activity);
        getSupportActionBar();
        // The permissions are requested with request code 1, and only when at least one of them is
        // not yet held.
        String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        }

        Button btndownload = (Button) findViewById(R.id.btndownload);
        Button btnshare = (Button) findViewById(R.id.btnshare);
        Button btnupipayment = (Button) findViewById(R.id.btnupipayment);
        ivqrcode = (ImageView) findViewById(R.id.iv_qrcode);
        txtaccountno = (TextView) findViewById(R.id.txt_accountno);
        txtifscecode = (TextView) findViewById(R.id.txt_ifsccode);
        layout_vraccout = (LinearLayout) findViewById(R.id.ly_vraccount);

        btnshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (base64 != null) {
                        // The bitmap is taken from whatever the image view currently shows, which
                        // may be the placeholder if the QR never loaded; a non-bitmap drawable
                        // throws ClassCastException, which the catch below reports.
                        Bitmap bitmap = ((BitmapDrawable)ivqrcode.getDrawable()).getBitmap();
                        // The fixed name "QRCode.jpeg" with a ".jpeg" type selects JPEG
                        // compression in saveToFileAndUri.
                        sharefile = saveToFileAndUri(bitmap, "QRCode.jpeg", ".jpeg");
                        if (sharefile.exists() || sharefile != null) {
                            // The file is shared as a content URI of the app's file provider, which
                            // the read grant below opens to the receiving app.
                            Uri imageUri = FileProvider.getUriForFile(EaseBuzzActivity.this, getPackageName() + ".provider", sharefile);
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND);
                            // The intent is limited to a single package. If that app is absent,
                            // startActivity throws ActivityNotFoundException, and the inner catch
                            // shows the not-installed toast.
                            intent.setPackage("com.whatsapp");
                            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                            intent.setType("image/jpeg");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException ex) {
                                toastValidationMessage(EaseBuzzActivity.this, "Whatsapp have not been installed", R.drawable.error);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    toastValidationMessage(EaseBuzzActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                }
            }
        });

        btndownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Saves the same image as sharing, to the same path, but only reports success.
                    Bitmap bitmap = ((BitmapDrawable)ivqrcode.getDrawable()).getBitmap();
                    sharefile = saveToFileAndUri(bitmap, "QRCode.jpeg", ".jpeg");
                    if (sharefile.exists() || sharefile != null) {
                        toastValidationMessage(EaseBuzzActivity.this, "Download Completed Please Check IN Filemeanger", R.drawable.success);
                    }
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                        toastValidationMessage(EaseBuzzActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        });

        // Runs once per onCreate, so the QR code is fetched again whenever the activity is
        // recreated.
        Getqrcode();
    }

    private void Getqrcode() {
        try {
            // Offline, only a toast is shown and no dialog is opened.
            if (!BaseActivity.isInternetConnected(this)) {
                toastValidationMessage(this, this.getResources().getString(R.string.checkinternet), R.drawable.error);
            } else {
                BasePage.showProgressDialog(this);
                final String SOAP_ACTION = "GetEaseBuzzECQRCode";
                // The body is built inline from request type "EBQC" plus the trimmed mobile number
                // and getSmspwd value. If either ResponseString value is null, trim throws, and
                // the outer catch only prints the trace.
                final String envelope = soapRequestdata("<MRREQ><REQTYPE>EBQC</REQTYPE><MOBILENO>"+ ResponseString.getMobno().trim()+"</MOBILENO><SMSPWD>"+ResponseString.getSmspwd().trim()+"</SMSPWD></MRREQ>", SOAP_ACTION);

                // The tag equals the SOAP action, so the call can be cancelled by that name, and
                // HIGH priority puts it ahead of other queued AndroidNetworking work.
                AndroidNetworking.post("https://www.payservice.example/mRechargeWSA/OtherService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(envelope.getBytes())
                        .setTag(SOAP_ACTION)
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {

                            @Override
                            public void onResponse(String response) {
                                // An empty response closes the progress dialog and shows the
                                // generic error.
                                if (!response.isEmpty()) {
                                    try {
                                        // Uses the same cut from the first "{" to the last "}" as
                                        // the other SOAP screens, to get the JSON out of the
                                        // envelope.
                                        String parseresponse = response.substring(response.indexOf("{"), (response.lastIndexOf("}")) + 1);
                                        JSONObject jsonmainobject = new JSONObject(parseresponse);
                                        JSONObject jsonobject = jsonmainobject.getJSONObject("MRRESP");
                                        // getInt accepts the status as either a JSON number or a
                                        // numeric string.
                                        int STCODE = jsonobject.getInt("STCODE");

                                        closeProgressDialog();
                                        if (STCODE == 0) {
                                            JSONObject object = jsonobject.getJSONObject("STMSG");
                                            vsdisplay = object.getString("VAD");
                                            accountno = object.getString("VA");
                                            ifsccode = object.getString("VIFSC");
                                            minamount = object.getString("MINAMT");
                                            maxamount = object.getString("MAXAMT");
                                            base64 = object.getString("QRC");
                                            // The account block is shown only when VAD is exactly
                                            // "1"; otherwise the layout keeps its own visibility.
                                            if (vsdisplay.equals("1")) {
                                                layout_vraccout.setVisibility(View.VISIBLE);
                                                txtaccountno.setText(accountno);
                                                txtifscecode.setText(ifsccode);
                                            }
                                            if (!base64.equals("")) {
                                                // Picasso loads the image asynchronously into
                                                // ivqrcode, sized to fit the view, with the same
                                                // placeholder drawable shown while loading and on
                                                // failure.
                                                Picasso.get().load(base64).fit().placeholder(R.drawable.imagenotavailable).error(R.drawable.imagenotavailable).into(ivqrcode);
                                            }

                                        } else {
                                            // A non-zero status shows the server's STMSG text as
                                            // the error toast.
                                            toastValidationMessage(EaseBuzzActivity.this, jsonobject.getString("STMSG"), R.drawable.error);
                                        }
                                        closeProgressDialog();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        toastValidationMessage(EaseBuzzActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                        closeProgressDialog();
                                    }
                                } else {
                                    closeProgressDialog();
                                    toastValidationMessage(EaseBuzzActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            }

                            @Override
                            public void onError(ANError error) {
                                closeProgressDialog();
                                // The "GetQRCode" label prefixes the message so the failing call
                                // can be told apart.
                                toastValidationMessage(EaseBuzzActivity.this, ErrorChecking(EaseBuzzActivity.this, "GetQRCode", error), R.drawable.error);
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks run in a fixed order. No connection wins regardless of the error. After that come
     * "TimeoutException" in the detail, HTTP 404, and "ServerError" in the detail, with the raw
     * message last. For example, when online with code 404 the result is "GetQRCode  " +
     * error_occured + " " + tryAgain.
     */
    public static String ErrorChecking(Context ctx, String url, ANError anError) {
        if (!isInternetConnected(ctx))
            return url + "  " + ctx.getResources().getString(R.string.checkinternet) + " "
                    + ctx.getResources().getString(R.string.tryAgain);
        else {
            if (anError.getErrorDetail().contains("TimeoutException"))
                return url + "  " + ctx.getResources().getString(R.string.timeout) + " "
                        + ctx.getResources().getString(R.string.tryAgain);
            else if (anError.getErrorCode() == 404)
                return url + "  " + ctx.getResources().getString(R.string.error_occured) + " "
                        + ctx.getResources().getString(R.string.tryAgain);
            else if (anError.getErrorDetail().contains("ServerError"))
                return url + "  " + ctx.getResources().getString(R.string.serverError) + " "
                        + ctx.getResources().getString(R.string.tryAgain);
            else {
                return url + "  " + anError.getMessage() + " "
                        + ctx.getResources().getString(R.string.tryAgain);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns to HomePage with "backpage" set to "home" and clears the activities above
        // it.
        Intent msgint = new Intent(EaseBuzzActivity.this, HomePage.class);
        msgint.putExtra("backpage", "home");
        msgint.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(msgint);
        finish();
    }

    /**
     * Picks the public Pictures directory when checkExternalStorage is true, or the data directory
     * otherwise. It writes into a folder named after the app name with "QRCODE" appended, for
     * example <Pictures>/<app name>QRCODE/QRCode.jpeg. Any existing file of that name is deleted
     * first. A file type other than jpeg, jpg or png leaves the file created but empty.
     */
    public File saveToFileAndUri(Bitmap bitmap, String filename, String filetype) throws Exception {

        File root;
        if (baseActivity.checkExternalStorage()) {
            root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        } else {
            root = Environment.getDataDirectory();
        }


        File folder = new File(root.getAbsoluteFile() + "/" + this.getResources().getString(R.string.app_name) + "QRCODE");

        if (!folder.exists()) {
            // The second mkdirs result is ignored. If the folder still cannot be made, the
            // FileOutputStream below throws, and that failure reaches the caller's catch.
            if (!folder.mkdirs()) {
                folder.mkdirs();
            }
        }

        // Builds the same path as filepath below. The returned File and the written path therefore
        // match.
        File file = new File(root.getAbsoluteFile() + "/" + this.getResources().getString(R.string.app_name) + "QRCODE/" + filename);
        if (file.exists()) {
            file.delete();
        }

        String filepath = folder.getAbsolutePath() + "/" + filename;
        FileOutputStream fos = new FileOutputStream(filepath);
        if (filetype.equalsIgnoreCase(".jpeg") || filetype.equalsIgnoreCase(".jpg")) {
            final Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
            // For the PNG branch the quality value is ignored by Bitmap.compress, since PNG is
            // lossless.
            final int quality = 90;

            bitmap.compress(format, quality, fos);
        } else if (filetype.equalsIgnoreCase(".png")) {
            final Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
            final int quality = 90;

            bitmap.compress(format, quality, fos);
        }
        fos.flush();
        fos.close();
        return file;
    }

    /**
     * Decodes with DEFAULT flags. Base64.decode throws IllegalArgumentException on malformed
     * input, and decodeByteArray returns null when the bytes are not an image.
     */
    private Bitmap convertBase64ToBitmap(String b64) {
        byte[] imageAsBytes = Base64.decode(b64.getBytes(), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
    }

    /**
     * inSampleSize 1 decodes at full resolution. The result is null when the connection yields no
     * stream or decoding fails, and IOExceptions are printed rather than thrown.
     */
    public static Bitmap downloadImage(String url) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        Bitmap bm = null;
        try {
            InputStream is = getHttpConnection(url);
            bm = BitmapFactory.decodeStream(is, null, options);
            // the stream is null when the server did not answer with 200
            if (is != null) {
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("downloadImage" + e.toString());
        }
        return bm;
    }

    /**
     * Returns the body stream only for HTTP 200 and null otherwise. Failures inside the try,
     * including a cast failure on a non-HTTP URL, are printed and also give null.
     * MalformedURLException and openConnection failures escape as IOException.
     */
    public static InputStream getHttpConnection(String urlString) throws IOException {
        InputStream stream = null;
        URL url = new URL(urlString);
        URLConnection connection = url.openConnection();
        try {
            HttpURLConnection httpConnection = (HttpURLConnection) connection;
            httpConnection.setRequestMethod("GET");
            httpConnection.connect();
            if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
                stream = httpConnection.getInputStream();
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("downloadImage" + ex.toString());
        }
        return stream;
    }
}
