/*
 * Runs the login screen. On creation it stores app-wide settings in the static CommonSettingGeSe
 * holder, fills the fields with a remembered user ID and password, loads a saved theme name from
 * the local database, asks for location and storage permissions, and tries to get a location fix.
 * Location results are written into ResponseString, which is the state shared between the location
 * code and the login button. The button will not submit until a latitude and longitude are stored
 * there; then it validates the fields, saves or clears the remembered credentials, and passes a
 * built request to LoginRequest. LoginRequest acts on the returned status: it refreshes the push
 * token, then shows either the OTP dialog or the home page.
 */
package com.selmelio.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.InterfaceLib.callback;
import com.norvalia.LoginLib;
import com.norvalia.sRequestClass;
import com.crashlytics.android.Crashlytics;
import com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility;
import com.dmgdesignuk.locationutils.easylocationutility.LocationRequestCallback;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.iid.FirebaseInstanceId;
import com.somesh.permissionmadeeasy.enums.Permission;
import com.somesh.permissionmadeeasy.helper.PermissionHelper;
import com.somesh.permissionmadeeasy.intefaces.PermissionListener;
import com.selmelio.BaseActivity;
import com.selmelio.CrashingReport.ExceptionHandler;
import com.selmelio.Enquiry;
import com.selmelio.ForgetPwd;
import com.selmelio.LoginOTP;
import com.selmelio.R;

import java.io.File;
import java.util.List;

/**
 * Activity that also acts as a platform LocationListener, so onLocationChanged can publish
 * coordinates when it is registered with a LocationManager.
 */
public class LoginActivity extends AppCompatActivity implements LocationListener {
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;
    /**
     * 1000 * 60 * 1 evaluates to 60,000 milliseconds, one minute.
     */
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1;

    /**
     * Passed as the first argument to LoginLib.callData in LoginRequest.
     */
    private static final String TAG = "121";

    /**
     * Static cursors over the remembered-login table and the theme table; onCreate opens them,
     * reads at most the first row of each and closes them in the same call.
     */
    public static Cursor c;
    public static Cursor c2;
    File extBaseDir;
    BaseActivity baseActivity;
    protected LocationManager locationManager;
    TextView care_number, forgot_pwd, footer;
    File tempFile;
    Button loginButton, txtsignup;
    TextInputEditText txtUserId, txtPassword;
    DatabaseHelper db = null;
    SessionManage session;
    CheckBox chkRem;
    /**
     * user and pwd hold the credentials from the last submit; LoginRequest passes these fields to
     * LoginLib rather than anything it receives, so they must be set before it is called.
     */
    String pwd, PhoneModel, AndroidVersion, user, stcode;
    Location location;
    int AppVersionCode;
    boolean isGPSEnabled = false;
    boolean isNetworkEnabled = false;
    boolean canGetLocation = false;
    double latitude;
    double longitude;
    double accurcy;
    String[] PERMISSIONS;
    private long backpresstime;
    private PermissionHelper permissionHelper;
    private EasyLocationUtility locationUtility;
    /**
     * Characters a password may not contain: single quote, double quote and space. They are
     * checked on every edit and again on submit.
     */
    char[] chars = {'\'', '"', ' '};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layoyt);
        // Installs the crash handler only when one is not already the default, so re-creating this
        // screen does not replace an existing handler.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(LoginActivity.this, "LoginActivity"));
        }

        // Store database and app settings in the static holder before the DatabaseHelper is built
        // below. The version string set here is also the text the footer shows.
        CommonSettingGeSe.setDatabaseVersion(36);
        CommonSettingGeSe.setDatabaseName(BaseActivity.DBNAME);
        CommonSettingGeSe.setDatabasePath(BaseActivity.DB_PATH);
        CommonSettingGeSe.setApplicationID("com.selmelio");
        CommonSettingGeSe.setAppName(getResources().getString(R.string.app_name));
        CommonSettingGeSe.setURL("https://www.rechargeportal.example/mRechargeWSA/");
        CommonSettingGeSe.setAppIcon(R.drawable.icon);
        CommonSettingGeSe.setVersion("2.15(26)");

        db = new DatabaseHelper(LoginActivity.this);
        db.deleteChatRecords(DatabaseHelper.sqtable_OldChat, -24);
        // Open the remembered-login row and the saved-theme row; both are read further down and
        // then closed.
        c = db.getRecordList(DatabaseHelper.sqtable_UserInfo);
        c2 = db.getRecordList(DatabaseHelper.sqtable_ThemeInfo);
        baseActivity = new BaseActivity();
        PhoneModel = Build.MODEL;
        AndroidVersion = Build.VERSION.RELEASE;
        // Sent as the app version in the login request; it matches the number in parentheses in
        // the version string set above.
        AppVersionCode = 26;
        loginButton = (Button) findViewById(R.id.btn);
        txtUserId = (TextInputEditText) findViewById(R.id.username);
        txtPassword = (TextInputEditText) findViewById(R.id.password);
        forgot_pwd = (TextView) findViewById(R.id.forgot_password);
        txtsignup = (Button) findViewById(R.id.btn_Signup);
        chkRem = (CheckBox) findViewById(R.id.chkRem);
        footer = (TextView) findViewById(R.id.footer_login);
        footer.setText("Version: " + CommonSettingGeSe.getVersion());

        String[] permissions;
        // On Android 13 and later, notification posting is a runtime permission, so it is added in
        // front of the four permissions requested on older releases.
        if( android.os.Build.VERSION.SDK_INT  >= Build.VERSION_CODES.TIRAMISU )
            permissions = new String[] {
                    Manifest.permission.POST_NOTIFICATIONS,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE };
        else
            permissions = new String[] {
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE };
        // If any permission is missing, all of them are requested with request code 1; location is
        // fetched right away only when every permission is already granted.
        if (!BasePage.hasPermissions(LoginActivity.this, permissions)) {
            ActivityCompat.requestPermissions(LoginActivity.this, permissions, 1);
        } else {
            getlocation();
        }

        // Both home-page fetch flags are set pending each time the login screen is created.
        BaseActivity.rtHomeFetchPending = true;
        BaseActivity.dtHomeFetchPending = true;

        session = new SessionManage(LoginActivity.this);
        // Pressing the right-hand drawable shows the password; releasing it hides it again
        txtPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getCompoundDrawables returns drawables in the order left, top, right, bottom, so
                // index 2 is the eye icon on the right.
                final int DRAWABLE_RIGHT = 2;

                // Releasing the finger restores masking, while pressing (below) shows plain text,
                // so the password stays visible only while the icon is held. Returning true
                // consumes the event so the touch does not also move the cursor.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A touch counts as on the icon when its raw X is within one icon width of the
                    // field's right edge; for example, right = 1000 and icon width = 60 means x
                    // must be at least 940.
                    if (event.getRawX() >= (txtPassword.getRight() - txtPassword.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        txtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        return true;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (event.getRawX() >= (txtPassword.getRight() - txtPassword.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        txtPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                        return true;
                    }
                }
                return false;
            }
        });

        txtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The whole text is scanned, not only the inserted characters, so the warning
                // repeats on every edit while a barred character remains. The text itself is left
                // unchanged, and it is the submit check that blocks it.
                Boolean hasBarredChar = false;
                String eachstring = s.toString();
                for (char ch : chars) {
                    if (eachstring.contains(Character.toString(ch))) {
                        hasBarredChar = true;
                    }
                }

                if (hasBarredChar) {
                    BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(R.string.pwd_errormsg), R.drawable.error);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        extBaseDir = baseActivity.getExternalStorage();
        // Folder named after the app under external storage; if the first mkdirs call reports
        // failure it is tried once more.
        final File dir = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName());
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                dir.mkdirs();
            }
        }

        // Only the first remembered row is used. Ticking the box means a later submit saves the
        // pair again instead of clearing it.
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            user = c.getString(c.getColumnIndex("UserID"));
            pwd = c.getString(c.getColumnIndex("Password"));
            txtUserId.setText(user);
            txtPassword.setText(pwd);
            chkRem.setChecked(true);
        }
        c.close();

        // The saved theme name is published through the static Constants.themeDetail.
        if (c2 != null && c2.moveToFirst()) {
            Constants.themeDetail = c2.getString(c2.getColumnIndex("Themename"));
        }
        c2.close();

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Location gate: if either coordinate is still empty, the handler asks for
                // permission or starts a fetch and returns. The user has to tap again once a fix
                // has been stored.
                if (ResponseString.getLatitude().isEmpty() || ResponseString.getLongitude().isEmpty()) {
                    String[] permission = { Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION };
                    if (!BasePage.hasPermissions(LoginActivity.this, permission)) {
                        ActivityCompat.requestPermissions(LoginActivity.this, permission, 1);
                    } else {
                        getlocation();
                    }
                    return;
                }

                if (txtUserId.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(R.string.plsenteruseid), R.drawable.error);
                    txtUserId.requestFocus();
                    return;
                }

                if (txtPassword.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(R.string.plsenterpassword), R.drawable.error);
                    txtPassword.requestFocus();
                    return;
                }

                // Same barred-character rule as the text watcher; the first match found stops the
                // submit.
                if (txtPassword.getText().toString().length() > 0) {
                    for (char ch : chars) {
                        if (txtPassword.getText().toString().contains(Character.toString(ch))) {
                            BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(R.string.pwd_errormsg), R.drawable.error);
                            return;
                        }
                    }

                }

                // The user ID must contain only letters and digits as Character.isLetterOrDigit
                // defines them, which includes non-ASCII letters. For example, "abc_1" is rejected
                // because of the underscore.
                if (txtUserId.getText().toString().length() != 0) {
                    Boolean hasInvalidChar = false;
                    for (int i = 0; i < txtUserId.getText().toString().length(); i++) {
                        char c = txtUserId.getText().toString().charAt(i);
                        if (!Character.isLetterOrDigit(c)) {
                            hasInvalidChar = true;
                        }
                    }

                    if (hasInvalidChar) {
                        BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(R.string.uid_error), R.drawable.error);
                        txtUserId.requestFocus();
                        return;
                    }
                }

                // The table is cleared in both branches, so it holds at most one row. This runs
                // before the internet check, so the choice is saved even when the device is
                // offline.
                if (chkRem.isChecked()) {

                    db.deleteData(DatabaseHelper.sqtable_UserInfo);
                    db.insertLoginDetail(txtUserId.getText().toString(),
                            txtPassword.getText().toString());
                } else {
                    db.deleteData(DatabaseHelper.sqtable_UserInfo);
                }

                user = txtUserId.getText().toString();
                pwd = txtPassword.getText().toString();
                if (BaseActivity.isInternetConnected(LoginActivity.this)) {
                    String request;
                    // The request flag is 0 when the OTP-status table has a row whose MobileNumber
                    // equals the entered user ID, and 1 otherwise.
                    Cursor cur = db.getParticularRecord(DatabaseHelper.sqtable_OTPStatus, "MobileNumber", user);
                    if (cur != null && cur.getCount() > 0) {
                        request = sRequestClass.getLoginRequest(user, pwd, PhoneModel, AndroidVersion, AppVersionCode, 0, ResponseString.getLatitude(), ResponseString.getLongitude());
                    } else {
                        request = sRequestClass.getLoginRequest(user, pwd, PhoneModel, AndroidVersion, AppVersionCode, 1, ResponseString.getLatitude(), ResponseString.getLongitude());
                    }
                    cur.close();
                    // "DoLogin" is the method name passed through LoginRequest to
                    // LoginLib.callData.
                    LoginRequest(LoginActivity.this, request, "DoLogin");
                } else {
                    BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                }
            }
        });

        forgot_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This screen is finished before the password-recovery screen opens, so going back
                // from it does not return here.
                LoginActivity.this.finish();
                Intent i = new Intent(LoginActivity.this, ForgetPwd.class);
                startActivityForResult(i, 1);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });


        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The footer opens BaseActivity.footer_url in whatever app handles ACTION_VIEW for
                // that URI.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(BaseActivity.footer_url));
                startActivity(browserIntent);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });

        txtsignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(LoginActivity.this, Enquiry.class);
                startActivity(i);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });
    }

    /**
     * Sends the request through LoginLib.callData using TAG, the method name and the user and pwd
     * fields; the outcome arrives as a status string in the callback below.
     */
    public void LoginRequest(Context context, String strMobRequest, String methodname) {
        LoginLib method = new LoginLib(LoginActivity.this);
        method.callData(TAG, methodname, user, pwd, strMobRequest, new callback() {
            @Override
            public void run(String status) {
                try {
                    if (status.equalsIgnoreCase("0")) {
                        // If no token has been registered yet, the current push token is fetched,
                        // stored, and sent to the server when it is not empty.
                        if (!session.getTokenStatus()) {
                            // token not added, then update notification key to server
                            session.setToken(FirebaseInstanceId.getInstance().getToken());
                            if (!session.getToken().isEmpty()) {
                                try {
                                    BasePage bp = new BasePage();
                                    // The sent flag starts false and is passed to
                                    // sendTokenToServer together with the session that holds the
                                    // new token.
                                    Boolean istokensend = false;
                                    bp.sendTokenToServer(LoginActivity.this, session, istokensend, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                    BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            }
                        } else {
                            // A token is already registered: it is sent again only when the stored
                            // token differs from the notification key that the login response put
                            // in ResponseString.
                            if (!session.getToken().equals(ResponseString.getNotifyKey())) {
                                // refresh token, then update notification key to server
                                session.setToken(FirebaseInstanceId.getInstance().getToken());
                                if (!session.getToken().isEmpty()) {
                                    try {
                                        BasePage bp = new BasePage();
                                        Boolean istokensend = false;
                                        bp.sendTokenToServer(LoginActivity.this, session, istokensend, false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Crashlytics.logException(e);
                                        BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                    }
                                }
                            }
                        }

                        // The progress dialog is closed before navigating. An OTP status of 1
                        // shows the LoginOTP dialog as non-cancelable so it cannot be dismissed
                        // without an action; any other value opens HomePage with backpage set to
                        // "home".
                        BasePage.closeProgressDialog();
                        if (ResponseString.getOTPStatus() == 1) {
                            FragmentManager fm = getFragmentManager();
                            LoginOTP loginfragment = new LoginOTP();
                            loginfragment.setCancelable(false);
                            loginfragment.show(fm, "dialog");
                        } else {
                            Intent i = new Intent(LoginActivity.this, HomePage.class);
                            i.putExtra("backpage", "home");
                            startActivity(i);
                            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        }
                    } else if (status.equalsIgnoreCase("2")) {
                        // Status "2" opens this package's store listing through a market URI.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    } else {
                        // Any other status shows the message text the server returned.
                        BasePage.closeProgressDialog();
                        BasePage.toastValidationMessage(LoginActivity.this, ResponseString.getStmsg(), R.drawable.error);
                    }
                } catch (NullPointerException e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                    BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                } catch (ArithmeticException e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                    BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                    BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The progress dialog is dismissed on pause so it does not stay up over another screen.
        BaseActivity.closeProgressDialog();
    }

    @Override
    public void onBackPressed() {
        // Exits only if back is pressed again within 2000 ms. For example, a first press at t =
        // 10000 stores that time; a second press at 11500 exits because 12000 > 11500, while a
        // press at 12500 shows the toast again and resets the time.
        if (backpresstime + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
            return;
        } else {
            Toast.makeText(getBaseContext(), "Please Press Back Again To Exit", Toast.LENGTH_SHORT).show();
            backpresstime = System.currentTimeMillis();
        }

    }

    /**
     * Unlike the signup button, this finishes the login screen before opening Enquiry, so back
     * does not return here.
     */
    public void openEnquiry(View v) {
        finish();
        Intent in = new Intent(LoginActivity.this, Enquiry.class);
        startActivity(in);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
    }

    /**
     * Does nothing unless both fine and coarse location are granted. It asks for the best provider
     * for coarse accuracy without cost, and passing false allows a disabled provider to be chosen.
     */
    private void getlocation() {

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)==PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) ==  PackageManager.PERMISSION_GRANTED) {


            LocationManager mlocManager;
            mlocManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setCostAllowed(false);
            String provider = mlocManager.getBestProvider(criteria, false);
            Location location = mlocManager.getLastKnownLocation(provider);

            // A last known fix is used immediately; coordinates are stored as strings by
            // concatenating with "".
            if(location != null){
                ResponseString.setLatitude(""+location.getLatitude());
                ResponseString.setLongitude(""+location.getLongitude());
                ResponseString.setAccuracy(""+location.getAccuracy());
            }else{
                // No cached fix is available, so the location utility is created to request a
                // fresh one, starting with a check for fine-location permission.
                locationUtility = new EasyLocationUtility(this);
                PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};

                requestPermission(PERMISSIONS);
            }

        }
    }

    /**
     * When fine location is missing, the permission helper asks for it with request code 5000.
     * Otherwise the utility checks the device location settings and subscribes for updates.
     */
    private void requestPermission(String[] PERMISSIONS) {
        if (!BasePage.hasPermissions(LoginActivity.this, PERMISSIONS)) {
            permissionHelper = PermissionHelper.Builder()
                    .with(this)
                    .requestCode(5000)
                    .setPermissionResultCallback((PermissionListener) this)
                    .askFor(Permission.LOCATION)
                    .rationalMessage("Permissions are required for app to work properly")
                    .build();
            permissionHelper.requestPermissions();
        } else {
            if (locationUtility.permissionIsGranted()) {
                locationUtility.checkDeviceSettings(1);
                locationUtility.getCurrentLocationUpdates(new LocationRequestCallback() {

                    @Override
                    public void onLocationResult(Location location) {
                        ResponseString.setLatitude(String.valueOf(location.getLatitude()));
                        ResponseString.setLongitude(String.valueOf(location.getLongitude()));
                        ResponseString.setAccuracy(String.valueOf(location.getAccuracy()));
                        locationUtility.stopLocationUpdates();
                    }

                    @Override
                    public void onFailedRequest(String result) {
                    }
                });
            }
        }
    }


    /**
     * Returns the latitude of the location field when one is set; otherwise returns the last
     * cached value, which is 0.0 if nothing was ever stored.
     */
    public double getLatitude() {
        if (location != null) {
            latitude = location.getLatitude();
        }

        return latitude;
    }

    /**
     * Unregisters this activity as a listener from locationManager, if that manager has been set.
     */
    public void stopUsingGPS() {
        if (locationManager != null) {
            locationManager.removeUpdates(LoginActivity.this);
        }
    }

    /**
     * Same fallback as getLatitude, for longitude.
     */
    public double getLongitude() {
        if (location != null) {
            longitude = location.getLongitude();
        }
        return longitude;
    }

    public boolean canGetLocation() {
        return this.canGetLocation;
    }

    /**
     * Dialog that offers to open the system location-source settings; Cancel just closes it.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(LoginActivity.this);
        alertDialog.setTitle("GPS settings");
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    @Override
    public void onLocationChanged(Location location) {
        latitude = location.getAltitude();
        latitude = location.getLatitude();
        ResponseString.setLatitude(String.valueOf(latitude));
    }

    @Override
    public void onLocationChanged(List<Location> locations) {
        LocationListener.super.onLocationChanged(locations);
    }

    @Override
    public void onFlushComplete(int requestCode) {
        LocationListener.super.onFlushComplete(requestCode);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        LocationListener.super.onStatusChanged(provider, status, extras);
    }

    @Override
    public void onProviderEnabled(String provider) {
        LocationListener.super.onProviderEnabled(provider);
    }

    @Override
    public void onProviderDisabled(String provider) {
        LocationListener.super.onProviderDisabled(provider);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

}
