/*
 * Runs the main screen after sign-in and lays it out in one of two modes, picked by comparing
 * Constants.membertype with Constants.rtlevel after both are parsed from ResponseString. onCreate
 * asks for runtime permissions, reads a location fix into ResponseString, and fills the banner
 * slider and news ticker. It starts the one-time news, operator or member fetches, wires the
 * matching bottom navigation bar and opens the fragment named by the "backpage" extra. A local
 * broadcast rebuilds the home fragment when the balance changes. selectCall and the SDK callbacks
 * post an access-key request, pull the JSON out of the reply and start NPHomePage for a result,
 * and onActivityResult shows the status that comes back.
 */
package com.selmelio.Activity;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvalia.AsyncLib.AsynctaskMemberList;
import com.norvalia.AsyncLib.AsynctaskNewsTicker;
import com.norvalia.AsyncLib.AsynctaskOperatorList;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.MemebrListGeSe;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.InterfaceLib.DataIntenInterface;
import com.norvalia.InterfaceLib.DialogClickListener;
import com.norvalia.InterfaceLib.MemberListCallback;
import com.norvalia.InterfaceLib.callback;
import com.norvalia.InterfaceLib.clearsdkControl;
import com.norvalia.InterfaceLib.operatorListCallback;
import com.norvalia.bannerslider.Slider;
import com.norvalia.bannerslider.adapters.SliderAdapter;
import com.norvalia.bannerslider.viewholder.ImageSlideViewHolder;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility;
import com.dmgdesignuk.locationutils.easylocationutility.LocationRequestCallback;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.ismaeldivita.chipnavigation.ChipNavigationBar;
import com.novitypayrecharge.NPHomePage;
import com.somesh.permissionmadeeasy.enums.Permission;
import com.somesh.permissionmadeeasy.helper.PermissionHelper;
import com.somesh.permissionmadeeasy.intefaces.PermissionListener;
import com.selmelio.BaseActivity;
import com.selmelio.CrashingReport.ExceptionHandler;
import com.selmelio.Fragment.HomeFragment;
import com.selmelio.Fragment.HomeFragmentDT;
import com.selmelio.Fragment.ProfileFragment;
import com.selmelio.Fragment.ReportFragment;
import com.selmelio.Fragment.ServiceFragment;
import com.selmelio.Interfaces.clearControl;
import com.selmelio.NewsTickerActivity;
import com.selmelio.PicassoImageLoadingService;
import com.selmelio.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONObject;

public class HomePage extends BaseActivity implements DialogClickListener, PermissionListener, clearControl, clearsdkControl, DataIntenInterface {
    public static ArrayList<String> newsArray;
    /**
     * Static, so it points at the footer ticker view of the HomePage created most recently;
     * onCreate assigns it from R.id.home_foter before any use.
     */
    public static TextView textViewMarqToLeft;
    /**
     * Set to 26.0 on each create and passed to checkUpdates.
     */
    static double versionCode;
    DatabaseHelper db;
    double accurcy;
    /**
     * Filled only by a successful access-key reply in GetAccesKey or GetAccesKeySDK; NPHomePage is
     * started only when all three are non-null.
     */
    String accesskey, sessionid, accesstimeout;
    /**
     * Boxed Integer so it can be null until selectCall or GetAccesKeySDK sets it; the launch check
     * in both access-key methods requires it to be set.
     */
    Integer colorcode;
    /**
     * The access-key methods read location from ResponseString through locals with these same
     * names, not from these fields.
     */
    double longitude;
    double latitude;
    SessionManage session;
    private ChipNavigationBar bottomNavigationView;
    FrameLayout container;
    private ChipNavigationBar dt_bottomNavigation;
    FrameLayout dt_container;
    File extBaseDir;
    /**
     * onCreate declares a local with the same name, so this field is written only by selectCall
     * and getlocation; onPermissionsGranted compares the accepted count against its length.
     */
    String[] PERMISSIONS;
    protected LocationManager locationManager;
    boolean isGPSEnabled = false;
    boolean isNetworkEnabled = false;
    boolean canGetLocation = false;
    Location location;
    private FusedLocationProviderClient fusedLocationClient;
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;
    private static final long MIN_TIME_BW_UPDATES = 60000;
    /**
     * Built in requestPermission with request code 5000; its results come back through
     * onPermissionsGranted and onPermissionsDenied.
     */
    private PermissionHelper permissionHelper;
    /**
     * Created in getlocation only when the last known location is null; requestPermission uses it
     * to check device settings and start updates.
     */
    private EasyLocationUtility locationUtility;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homepage);
        // The instanceof check stops a later create, for example after rotation, from replacing an
        // installed handler with a fresh instance.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof com.selmelio.CrashingReport.ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new com.selmelio.CrashingReport.ExceptionHandler(this));
        }
        String[] PERMISSIONS;
        // From API 33, notification posting and READ_MEDIA_IMAGES are requested; older releases
        // ask for the two external storage permissions instead. Both lists carry the fine and
        // coarse location permissions.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PERMISSIONS = new String[]{
                    Manifest.permission.POST_NOTIFICATIONS,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.READ_MEDIA_IMAGES,
            };
        } else {
            PERMISSIONS = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
            };
        }
        // If any permission is missing, the request goes out with code 1 and getlocation is
        // skipped on this create, so ResponseString keeps whatever location it already held.
        if (!hasPermissions(HomePage.this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(HomePage.this, PERMISSIONS, 1);
        } else {
            getlocation();
        }
        // Registers the Picasso-backed loader that the slider uses to fetch each slide's image,
        // before the adapter is attached on the lines that follow.
        Slider.init(new PicassoImageLoadingService(this));
        Slider slider = findViewById(R.id.banner_slider1);
        slider.setIndicatorStyle(2);

        slider.setAdapter(new MainSliderAdapter());
        slider.setSelectedSlide(0);
        session = new SessionManage(HomePage.this);
        extBaseDir = getExternalStorage();
        enabledReceiver(HomePage.this);
        // Listens for the "home_bal_update" action; onDestroy unregisters the same receiver
        // through LocalBroadcastManager.
        registerBroadCast(HomePage.this, update_broadcast, "home_bal_update");
        db = new DatabaseHelper(HomePage.this);
        // Passed to checkUpdates in both branches below.
        versionCode = 26.0;
        textViewMarqToLeft = findViewById(R.id.home_foter);
        bottomNavigationView = findViewById(R.id.bottomNavigation);
        container = findViewById(R.id.container);
        dt_container = findViewById(R.id.dt_container);
        dt_bottomNavigation = findViewById(R.id.dt_bottomNavigation);
        try {
            // The Constants are overwritten only when both strings are non-empty, so an empty
            // value keeps the values from an earlier create. If the second parse fails, membertype
            // is already updated while rtlevel keeps its old value, and a toast reports the format
            // error.
            if (!(ResponseString.getMemberType().equalsIgnoreCase("")) && !(ResponseString.getRTLevel().equalsIgnoreCase(""))) {
                Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
                Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            Toast.makeText(HomePage.this, getResources().getString(R.string.numberformaterror), Toast.LENGTH_LONG).show();
        }
        try {
            // With membertype 5 and rtlevel 4 (or both 4) the rt branch runs; with membertype 3
            // and rtlevel 4 the dt branch runs. The same comparison later picks the navigation
            // bar, the visible container and the home fragment the broadcast rebuilds.
            if (Constants.membertype >= Constants.rtlevel) {
                // The rtHomeFetchPending and dtHomeFetchPending flags are cleared after the first
                // pass, so the news, operator list and member list fetches run once rather than on
                // every onCreate. In this branch, checkUpdates still runs on every create.
                if (rtHomeFetchPending) {
                    NewsWebServiceCall(HomePage.this);
                    // The callback body is empty, so nothing on this screen reacts to the returned
                    // operator list.
                    AsynctaskOperatorList asynctaskOperatorList = new AsynctaskOperatorList(HomePage.this, new operatorListCallback() {
                        @Override
                        public void run(ArrayList<OperatorListGeSe> result) {
                        }
                    }, "SERVICEID", "SERVICENAME", "SMSCODE", "SERVICETYPE", "SERVICEMODE", "OPERATORID",
                            true);
                    // The request is started by calling onPreExecute directly with the service
                    // method name, not through execute().
                    asynctaskOperatorList.onPreExecute("GetServiceList");
                }
                checkUpdates(HomePage.this, versionCode);
                rtHomeFetchPending = false;
            } else {
                // Unlike the rt branch, checkUpdates here sits inside the flag check, so it runs
                // only on the first pass.
                if (dtHomeFetchPending) {
                    NewsWebServiceCall(HomePage.this);
                    // This inner try keeps a failure in the member-list call from skipping
                    // checkUpdates and the clearing of dtHomeFetchPending below it.
                    try {
                        AsynctaskMemberList asynctaskMemberList = new AsynctaskMemberList(HomePage.this, new MemberListCallback() {
                            @Override
                            public void run(ArrayList<MemebrListGeSe> result) {
                            }
                        }, "FIRMNAME", "MEMBERNAME", "MOBILENO", "COMMISSION", "BALANCE", "MEMBERID",
                                "MEMBERCODE", "DMRBAL");
                        asynctaskMemberList.onPreExecute("GetMemberList");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                    checkUpdates(HomePage.this, versionCode);
                    dtHomeFetchPending = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        // An empty newsInfo hides the ticker. Otherwise the view is selected, because a TextView
        // marquee scrolls only while selected, and kept to one line so the text runs sideways.
        if (newsInfo.equals("")) {
            textViewMarqToLeft.setVisibility(View.GONE);
        } else {
            textViewMarqToLeft.setSelected(true);
            textViewMarqToLeft.setSingleLine(true);
            textViewMarqToLeft.setText(newsInfo);
        }
        // This installs the item listener for the bar in use. The container and bar visibility set
        // here is set again to the same values before the initial fragment is chosen below.
        if (Constants.membertype >= Constants.rtlevel) {
            setupBottomNavigation();
        } else {
            DTsetupBottomNavigation();
        }
        try {
            // Any exception from GetStateList is only printed, so the screen still finishes
            // building.
            GetStateList(HomePage.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A tap fetches the news list only while online; offline, nothing happens and no message
        // is shown.
        textViewMarqToLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (isInternetConnected(HomePage.this)) {
                        AsynctaskNewsTicker asynctaskNewsTicker = new AsynctaskNewsTicker(HomePage.this, new callback() {
                            @Override
                            public void run(String result) {
                                // The progress dialog shown before the request is closed here,
                                // whatever the result.
                                closeProgressDialog();
                                // On status "0" the fetched text replaces newsInfo,
                                // NewsTickerActivity opens with a slide animation, and this
                                // activity finishes, so Back does not return to it.
                                if (ResponseString.getStcode().equals("0")) {
                                    newsInfo = result;
                                    Intent mainIntent = new Intent(HomePage.this, NewsTickerActivity.class);
                                    HomePage.this.startActivity(mainIntent);
                                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                    HomePage.this.finish();
                                } else {
                                    try {
                                        toastValidationMessage(HomePage.this, ResponseString.getStmsg(), R.drawable.error);

                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                        // The dialog is shown before the request starts so the callback always has
                        // one to close.
                        showProgressDialog(HomePage.this);
                        asynctaskNewsTicker.onPreExecute("GetNewsList");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        });
        // Picks the first fragment: "home", "service", "report" or "profile" in the rt layout. In
        // the dt layout only "home", "report" and "profile" have a case. Any other value leaves
        // the container empty and no chip selected.
        String backpage = getIntent().getStringExtra("backpage");
        if (Constants.membertype >= Constants.rtlevel) {
            container.setVisibility(View.VISIBLE);
            dt_container.setVisibility(View.GONE);
            bottomNavigationView.setVisibility(View.VISIBLE);
            dt_bottomNavigation.setVisibility(View.GONE);

            Fragment selectedFragment = null;
            // Each case both highlights the chip and commits the matching fragment into
            // R.id.container itself.
            switch (backpage) {
                case "home":
                    selectedFragment = new HomeFragment();
                    bottomNavigationView.setItemSelected(R.id.nav_home, true);
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, selectedFragment).commit();
                    break;
                case "service":
                    selectedFragment = new ServiceFragment();
                    bottomNavigationView.setItemSelected(R.id.nav_service, true);
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, selectedFragment).commit();
                    break;
                case "report":
                    selectedFragment = new ReportFragment();
                    bottomNavigationView.setItemSelected(R.id.nav_report, true);
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, selectedFragment).commit();
                    break;
                case "profile":
                    selectedFragment = new ProfileFragment();
                    bottomNavigationView.setItemSelected(R.id.nav_profile, true);
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, selectedFragment).commit();
                    break;
            }
        } else {
            container.setVisibility(View.GONE);
            dt_container.setVisibility(View.VISIBLE);
            bottomNavigationView.setVisibility(View.GONE);
            dt_bottomNavigation.setVisibility(View.VISIBLE);

            Fragment selectedFragment1 = null;
            // The dt layout has no service case, so "service" loads nothing into
            // R.id.dt_container.
            switch (backpage) {
                case "home":
                    selectedFragment1 = new HomeFragmentDT();
                    dt_bottomNavigation.setItemSelected(R.id.nav_dthome, true);
                    getSupportFragmentManager().beginTransaction().replace(R.id.dt_container, selectedFragment1).commit();
                    break;
                case "report":
                    selectedFragment1 = new ReportFragment();
                    dt_bottomNavigation.setItemSelected(R.id.nav_dtreport, true);
                    getSupportFragmentManager().beginTransaction().replace(R.id.dt_container, selectedFragment1).commit();
                    break;
                case "profile":
                    selectedFragment1 = new ProfileFragment();
                    dt_bottomNavigation.setItemSelected(R.id.nav_dtprofile, true);
                    getSupportFragmentManager().beginTransaction().replace(R.id.dt_container, selectedFragment1).commit();
                    break;
            }
        }
    }

    /**
     * Each chip tap builds a new fragment instance and replaces whatever R.id.container holds, so
     * a fragment's state is not kept between selections.
     */
    private void setupBottomNavigation() {
        container.setVisibility(View.VISIBLE);
        dt_container.setVisibility(View.GONE);
        bottomNavigationView.setVisibility(View.VISIBLE);
        dt_bottomNavigation.setVisibility(View.GONE);

        bottomNavigationView.setOnItemSelectedListener(new ChipNavigationBar.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int itemId) {
                Fragment selectedFragment = null;
                switch (itemId) {
                    case R.id.nav_home:
                        selectedFragment = new HomeFragment();
                        break;
                    case R.id.nav_service:
                        selectedFragment = new ServiceFragment();
                        break;
                    case R.id.nav_report:
                        selectedFragment = new ReportFragment();
                        break;
                    case R.id.nav_profile:
                        selectedFragment = new ProfileFragment();
                        break;
                }
                getSupportFragmentManager().beginTransaction().replace(R.id.container, selectedFragment).commit();
            }
        });
    }

    /**
     * Does the same as setupBottomNavigation for the dt layout: three chips, and fragments placed
     * in R.id.dt_container.
     */
    private void DTsetupBottomNavigation() {
        container.setVisibility(View.GONE);
        dt_container.setVisibility(View.VISIBLE);
        bottomNavigationView.setVisibility(View.GONE);
        dt_bottomNavigation.setVisibility(View.VISIBLE);

        dt_bottomNavigation.setOnItemSelectedListener(new ChipNavigationBar.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int itemId) {
                Fragment selectedFragment = null;
                switch (itemId) {
                    case R.id.nav_dthome:
                        selectedFragment = new HomeFragmentDT();
                        break;
                    case R.id.nav_dtreport:
                        selectedFragment = new ReportFragment();
                        break;
                    case R.id.nav_dtprofile:
                        selectedFragment = new ProfileFragment();
                        break;
                }
                getSupportFragmentManager().beginTransaction().replace(R.id.dt_container, selectedFragment).commit();
            }
        });
    }

    /**
     * Targets R.id.container, the host used only by the rt layout.
     */
    private void loadServiceFragment() {
        ServiceFragment fragmentHome = new ServiceFragment();
        FragmentTransaction ftHome = getSupportFragmentManager().beginTransaction();
        ftHome.replace(R.id.container, fragmentHome);
        ftHome.commit();
    }

    private void loadHomeFragment() {
        HomeFragment fragmentHome = new HomeFragment();
        FragmentTransaction ftHome = getSupportFragmentManager().beginTransaction();
        ftHome.replace(R.id.container, fragmentHome);
        ftHome.commit();
    }

    private void loadReportFragment() {
        ReportFragment fragmentHome = new ReportFragment();
        FragmentTransaction ftHome = getSupportFragmentManager().beginTransaction();
        ftHome.replace(R.id.container, fragmentHome);
        ftHome.commit();
    }

    /**
     * When the intent carries isBal=true, a new home fragment replaces the current one in
     * whichever container the membertype/rtlevel test selects. A missing extra defaults to false,
     * and then nothing changes.
     */
    private BroadcastReceiver update_broadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Boolean isBal = intent.getBooleanExtra("isBal", false);
            if (isBal == true) {
                if (Constants.membertype >= Constants.rtlevel) {
                    HomeFragment fragmentHome = new HomeFragment();
                    FragmentTransaction ftHome = getSupportFragmentManager().beginTransaction();
                    ftHome.replace(R.id.container, fragmentHome);
                    ftHome.commit();
                } else {
                    HomeFragmentDT fragmentHome = new HomeFragmentDT();
                    FragmentTransaction ftHome = getSupportFragmentManager().beginTransaction();
                    ftHome.replace(R.id.dt_container, fragmentHome);
                    ftHome.commit();
                }

            }
        }
    };

    /**
     * Back never simply closes the screen: it shows a confirm dialog whose OK button calls
     * BaseActivity.logout.
     */
    @Override
    public void onBackPressed() {
        Logouttoastdialog(HomePage.this, "Do you want to exit?");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onCreate, so the receiver does not outlive the
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(update_broadcast);
    }

    @Override
    protected void onPause() {
        // Closes any open progress dialog before the activity leaves the foreground, so one left
        // by a pending request is not kept showing.
        closeProgressDialog();
        super.onPause();
    }

    /**
     * Reads the status the finished dialog left in ResponseString. Code "0" refreshes the home UI
     * through updateHomeUI and shows the success dialog; any other code shows its message as an
     * error.
     */
    @Override
    public void onFinishEditDialog() {
        if (ResponseString.getStcode().equals("0")) {
            updateHomeUI(HomePage.this);
            toastcustomdialog(HomePage.this, ResponseString.getStmsg(), R.drawable.success);
        } else {
            toastValidationMessage(HomePage.this, ResponseString.getStmsg(), R.drawable.error);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The NovityPay request code expects a result Intent carrying StatusCode and Message,
        // shown for example as "12 - Blocked".
        if (requestCode == Constants.nps_result_code) {
            String blocktxnStatus = data.getStringExtra("StatusCode") + " - " + data.getStringExtra("Message");
            toastValidationMessage(HomePage.this, blocktxnStatus, R.drawable.error);
        }
    }

    @Override
    public void selectCall(int pos) {
        if (ResponseString.getLongitude().isEmpty() && ResponseString.getLatitude().isEmpty() && ResponseString.getAccuracy().isEmpty()) {
            // The assignment inside the call also sets the PERMISSIONS field to the two location
            // permissions, the array onPermissionsGranted later compares against.
            if (!hasPermissions(HomePage.this, PERMISSIONS = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
            })) {
                ActivityCompat.requestPermissions(HomePage.this, PERMISSIONS, 1);
            } else {
                getlocation();
            }
        } else {
            // colorcode must be set before GetAccesKey, whose launch check requires it to be
            // non-null.
            colorcode = getResources().getColor(R.color.statusBarColor);
            GetAccesKey();
        }
    }

    /**
     * Six fixed slides: getItemCount must stay equal to the number of switch cases, 0 to 5, or
     * some positions bind no image. The same drawable is passed for both drawable arguments of
     * each slide.
     */
    public class MainSliderAdapter extends SliderAdapter {
        @Override
        public int getItemCount() {
            return 6;
        }

        @Override
        public void onBindImageSlide(int position, ImageSlideViewHolder imageSlideViewHolder) {

            switch (position) {
                case 0:
                    imageSlideViewHolder.bindImageSlide("https://www.banner-assets.example/ETIWeb/Images/Front/slider/011.jpg", R.drawable.imagenotavailable, R.drawable.imagenotavailable);
                    break;
                case 1:
                    imageSlideViewHolder.bindImageSlide("https://www.banner-assets.example/ETIWeb/Images/Front/slider/012.jpg", R.drawable.imagenotavailable, R.drawable.imagenotavailable);
                    break;
                case 2:
                    imageSlideViewHolder.bindImageSlide("https://www.banner-assets.example/ETIWeb/Images/Front/slider/013.jpg", R.drawable.imagenotavailable, R.drawable.imagenotavailable);
                    break;
                case 3:
                    imageSlideViewHolder.bindImageSlide("https://www.banner-assets.example/ETIWeb/Images/Front/slider/014.jpg", R.drawable.imagenotavailable, R.drawable.imagenotavailable);
                    break;
                case 4:imageSlideViewHolder.bindImageSlide("https://ww.banner-assets.example/Admin/Images/Front/slider/1/015.jpg", R.drawable.imagenotavailable, R.drawable.imagenotavailable);
                    break;
                case 5:imageSlideViewHolder.bindImageSlide("https://ww.banner-assets.example/Admin/Images/Front/slider/1/016.jpg", R.drawable.imagenotavailable, R.drawable.imagenotavailable);
                    break;
            }
        }
    }

    /**
     * Requests a session and access key, then opens NPHomePage. Offline it does nothing and shows
     * no message. Location is read from ResponseString before the request goes out, so the
     * launched screen gets the values held at that moment.
     */
    private void GetAccesKey() {

        try {
            if (isInternetConnected(HomePage.this)) {
                String accuracy = ResponseString.getAccuracy(), latitude = ResponseString.getLatitude(), longitude = ResponseString.getLongitude();

                showProgressDialog(HomePage.this);
                // Collapses each double hyphen in the notify key to one, for example "ab--cd"
                // becomes "ab-cd", before it is sent as the DID element.
                String ddid = ResponseString.getNotifyKey().replace("--", "-");
                String stringrequest = "<MRREQ><REQTYPE>NWGAK</REQTYPE><MOBILENO>"
                        + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD>" +
                        "<DID>" + ddid + "</DID></MRREQ>";

                String requestType = "NWLA_GetAccessKey";
                // soapRequestdata wraps the MRREQ XML for the NWLA_GetAccessKey action; the body
                // is posted as application/soap+xml to the configured base URL plus
                // OtherService.asmx.
                String finalRequest = soapRequestdata(stringrequest, requestType);
                String otherServicePath = "OtherService.asmx";
                AndroidNetworking.post(CommonSettingGeSe.getURL() + otherServicePath)
                        .setContentType("application/soap+xml")
                        .addByteBody(finalRequest.getBytes())
                        .setTag(requestType)
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String resp) {
                                if (!resp.isEmpty()) {
                                    try {
                                        closeProgressDialog();
                                        // The reply is a SOAP envelope with JSON inside, so only
                                        // the text from the first "{" to the last "}" is parsed.
                                        // If there are no braces, indexOf gives -1, substring
                                        // throws, and the catch shows the common error.
                                        resp = resp.substring(resp.indexOf("{"), resp.lastIndexOf("}") + 1);
                                        JSONObject jsonobj = new JSONObject(resp);
                                        JSONObject jOBJMain = jsonobj.getJSONObject("MRRESP");
                                        // STCODE 0 means success; any other code shows STMSG as an
                                        // error.
                                        int StatusCode = jOBJMain.getInt("STCODE");

                                        if (StatusCode == 0) {
                                            String message = jOBJMain.getString("STMSG");
                                            // getString throws on a missing key, so a reply
                                            // without SESSIONID, ACCESSKEY or ACCESSTO ends in the
                                            // catch with the common error.
                                            sessionid = jOBJMain.getString("SESSIONID");
                                            accesskey = jOBJMain.getString("ACCESSKEY");
                                            accesstimeout = jOBJMain.getString("ACCESSTO");
                                            if (sessionid != null && accesskey != null && accesstimeout != null && colorcode != null) {
                                                Intent intent = new Intent(HomePage.this, NPHomePage.class);
                                                intent.putExtra("sesionkey", sessionid);
                                                intent.putExtra("app_name", getResources().getString(R.string.app_name));
                                                intent.putExtra("accesskey", accesskey);
                                                intent.putExtra("Latitude", latitude);
                                                intent.putExtra("Longitude", longitude);
                                                intent.putExtra("Accuracy", accuracy);
                                                intent.putExtra("URL", "https://api.novitypay.com/NPWAPI/");
                                                intent.putExtra("Colour", "#0491CF");
                                                // Started for a result so that onActivityResult can
                                                // show the status NPHomePage returns under
                                                // Constants.nps_result_code.
                                                startActivityForResult(intent, Constants.nps_result_code);
                                            } else {
                                                toastValidationMessage(HomePage.this, "Empty Response", R.drawable.error);
                                            }

                                        } else {
                                            String message = jOBJMain.getString("STMSG");
                                            toastValidationMessage(HomePage.this, message, R.drawable.error);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        toastValidationMessage(HomePage.this, getResources().getString(R.string.common_error), R.drawable.error);
                                    }
                                } else {
                                    closeProgressDialog();
                                    toastValidationMessage(HomePage.this, getResources().getString(R.string.common_error), R.drawable.error);
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                if (anError.getErrorCode() != 0) {
                                    // received error from server
                                    Log.d("PayUMoneySDK Sample", "onError errorCode : " + anError.getErrorCode());
                                    Log.d("PayUMoneySDK Sample", "onError errorBody : " + anError.getErrorBody());
                                    Log.d("PayUMoneySDK Sample", "onError errorDetail : " + anError.getErrorDetail());
                                } else {
                                    Log.d("PayUMoneySDK Sample", "onError errorDetail : " + anError.getErrorDetail());
                                }
                                // Whatever the error code, the dialog is closed and the generic
                                // error shown, so the user is never left behind a spinner.
                                closeProgressDialog();
                                toastValidationMessage(HomePage.this, getResources().getString(R.string.common_error), R.drawable.error);
                            }
                        });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless both fine and coarse location are granted. It first tries the last known
     * location, and only when that is null falls back to live updates through requestPermission.
     */
    private void getlocation() {
        if (ActivityCompat.checkSelfPermission(HomePage.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);//setting the accuracy
            criteria.setCostAllowed(false);//setting whether you allow to pay money or not
            //getting the name of the best provider
            String provider = locationManager.getBestProvider(criteria, false);
            //last known location from that provider
            android.location.Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                //if location found
                ResponseString.setLatitude("" + location.getLatitude());
                ResponseString.setLongitude("" + location.getLongitude());
                ResponseString.setAccuracy("" + location.getAccuracy());
            } else {
                locationUtility = new EasyLocationUtility(this);
                // Also overwrites the PERMISSIONS field with the single fine-location permission,
                // which onPermissionsGranted then compares against.
                PERMISSIONS = new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                };
                requestPermission(PERMISSIONS);
            }
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    @Override
    public void onPermissionsDenied(int requestCode, ArrayList<String> rejectedPerms) {
    }

    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> acceptedPerms) {
        // When every permission in the field was accepted (for example 1 of 1), requestPermission
        // runs again. This time hasPermissions passes, so it goes on to start location updates.
        if (PERMISSIONS.length == acceptedPerms.size()) {
            requestPermission(PERMISSIONS);
        }
    }

    /**
     * There are two paths. While permissions are missing, it asks for the LOCATION group through
     * PermissionHelper and the reply comes back through onPermissionsGranted. Once they are
     * granted, it checks device settings, stores the first fix in ResponseString and stops
     * updates, so only one fix is taken per request.
     */
    private void requestPermission(String[] PERMISSIONS) {
        if (!hasPermissions(HomePage.this, PERMISSIONS)) {
            permissionHelper = PermissionHelper.Builder().with(HomePage.this).requestCode(5000).setPermissionResultCallback(HomePage.this).
                    askFor(Permission.LOCATION).rationalMessage("Permissions are required for app to work properly").build();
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
                    public void onFailedRequest(String reason) {
                    }
                });
            }
        }
    }

    /**
     * Shows a non-cancelable result dialog with the given icon and message; both buttons only
     * dismiss it. A ClassCastException from the view lookups falls back to the standard error
     * toast.
     */
    public void toastcustomdialog(final Context cntxt, String message, int image) {
        try {
            final Dialog dialog_main_submenu = new Dialog(cntxt);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(R.layout.toast_sucess_dialog);
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView txt_errormsg = (TextView) dialog_main_submenu.findViewById(R.id.txt_errormsg);
            Button btn_ok = (Button) dialog_main_submenu.findViewById(R.id.btn_ok);
            Button btn_cancel = (Button) dialog_main_submenu.findViewById(R.id.btn_cancel);
            ImageView error_icon = (ImageView) dialog_main_submenu.findViewById(R.id.error_icon);
            error_icon.setBackgroundResource(image);
            txt_errormsg.setText(message);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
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
        } catch (ClassCastException e) {
            e.printStackTrace();
            toastValidationMessage(cntxt, cntxt.getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }

    @Override
    public void onClearControl() {
    }

    /**
     * The dialog cannot be dismissed by tapping outside it. OK dismisses it and logs out through
     * BaseActivity.logout; Cancel only dismisses.
     */
    public void Logouttoastdialog(Context cntxt, String message) {

        try {
            final Dialog dialog_main_submenu = new Dialog(cntxt);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(R.layout.toast_logout_dialog);
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView txt_errormsg = (TextView) dialog_main_submenu.findViewById(R.id.txtmsg);
            Button btn_ok = (Button) dialog_main_submenu.findViewById(R.id.btn_ok);
            Button btn_cancel = (Button) dialog_main_submenu.findViewById(R.id.btn_cancel);
            txt_errormsg.setText(message);

            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                    BaseActivity.logout(HomePage.this);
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
        } catch (ClassCastException e) {
            e.printStackTrace();
            toastValidationMessage(cntxt, cntxt.getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }

    @Override
    public void dataintentClearControl() {
        bottomNavigationView.setItemSelected(R.id.nav_service, true);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new ServiceFragment()).commit();
    }

    @Override
    public void aepsClearControl() {
        GetAccesKeySDK("6");
    }

    @Override
    public void adharClearControl() {
        GetAccesKeySDK("6.1");
    }

    /**
     * Works like GetAccesKey, with two differences. It sets colorcode itself, so it does not need
     * selectCall to run first, and it does not check for an empty location. The launched
     * NPHomePage also receives the service type as Sertype and ATstatus=true.
     */
    private void GetAccesKeySDK(String sertype) {

        try {
            if (isInternetConnected(HomePage.this)) {
                String accuracy = ResponseString.getAccuracy(), latitude = ResponseString.getLatitude(), longitude = ResponseString.getLongitude();
                colorcode = getResources().getColor(R.color.statusBarColor);

                showProgressDialog(HomePage.this);
                String ddid = ResponseString.getNotifyKey().replace("--", "-");
                String stringrequest = "<MRREQ><REQTYPE>NWGAK</REQTYPE><MOBILENO>"
                        + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD>" +
                        "<DID>" + ddid + "</DID></MRREQ>";

                String requestType = "NWLA_GetAccessKey";
                String finalRequest = soapRequestdata(stringrequest, requestType);
                String otherServicePath = "OtherService.asmx";
                AndroidNetworking.post(CommonSettingGeSe.getURL() + otherServicePath)
                        .setContentType("application/soap+xml")
                        .addByteBody(finalRequest.getBytes())
                        .setTag(requestType)
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String resp) {
                                if (!resp.isEmpty()) {
                                    try {
                                        closeProgressDialog();
                                        // Takes the JSON between the first "{" and the last "}"
                                        // out of the SOAP reply, as in GetAccesKey; a reply
                                        // without braces ends in the catch.
                                        resp = resp.substring(resp.indexOf("{"), resp.lastIndexOf("}") + 1);
                                        JSONObject jsonobj = new JSONObject(resp);
                                        JSONObject jOBJMain = jsonobj.getJSONObject("MRRESP");
                                        int StatusCode = jOBJMain.getInt("STCODE");

                                        if (StatusCode == 0) {
                                            String message = jOBJMain.getString("STMSG");
                                            sessionid = jOBJMain.getString("SESSIONID");
                                            accesskey = jOBJMain.getString("ACCESSKEY");
                                            accesstimeout = jOBJMain.getString("ACCESSTO");
                                            if (sessionid != null && accesskey != null && accesstimeout != null && colorcode != null) {
                                                Intent intent = new Intent(HomePage.this, NPHomePage.class);
                                                intent.putExtra("sesionkey", sessionid);
                                                intent.putExtra("app_name", getResources().getString(R.string.app_name));
                                                intent.putExtra("accesskey", accesskey);
                                                intent.putExtra("Latitude", latitude);
                                                intent.putExtra("Longitude", longitude);
                                                intent.putExtra("Accuracy", accuracy);
                                                // The only extras that differ from GetAccesKey's
                                                // launch are this one and ATstatus.
                                                intent.putExtra("Sertype", sertype);
                                                intent.putExtra("ATstatus", true);
                                                intent.putExtra("URL", "https://api.novitypay.com/NPWAPI/");
                                                intent.putExtra("Colour", "#0491CF");
                                                startActivityForResult(intent, Constants.nps_result_code);
                                            } else {
                                                toastValidationMessage(HomePage.this, "Empty Response", R.drawable.error);
                                            }

                                        } else {
                                            String message = jOBJMain.getString("STMSG");
                                            toastValidationMessage(HomePage.this, message, R.drawable.error);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        toastValidationMessage(HomePage.this, getResources().getString(R.string.common_error), R.drawable.error);
                                    }
                                } else {
                                    closeProgressDialog();
                                    toastValidationMessage(HomePage.this, getResources().getString(R.string.common_error), R.drawable.error);
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                if (anError.getErrorCode() != 0) {
                                    // received error from server
                                    Log.d("PayUMoneySDK Sample", "onError errorCode : " + anError.getErrorCode());
                                    Log.d("PayUMoneySDK Sample", "onError errorBody : " + anError.getErrorBody());
                                    Log.d("PayUMoneySDK Sample", "onError errorDetail : " + anError.getErrorDetail());
                                } else {
                                    Log.d("PayUMoneySDK Sample", "onError errorDetail : " + anError.getErrorDetail());
                                }
                                // As in GetAccesKey, every error path closes the dialog and shows
                                // the generic error.
                                closeProgressDialog();
                                toastValidationMessage(HomePage.this, getResources().getString(R.string.common_error), R.drawable.error);
                            }
                        });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
