package com.selmelio;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.selmelio.Activity.HomePage;
import com.selmelio.Activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Shared steps of the tests: the device state a user would have, and waiting for the stand-in server. */
public final class TestSupport {
    /**
     * Holds only static helpers.
     */
    private TestSupport() {
    }

    /** Permissions granted and a known location, as on a device where the user allowed them. */
    public static void deviceReady() {
        Application app = RuntimeEnvironment.getApplication();
        // the platform creates the manifest's providers at start; Robolectric leaves that to the test
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, "com.selmelio.com.squareup.picasso");
        // Granted up front so no screen stops at a runtime permission request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_CONTACTS);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The same fix is set on every provider, timed now, so whichever provider the app asks
        // returns a recent location.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            Location l = new Location(provider);
            l.setLatitude(18.52);
            l.setLongitude(73.85);
            l.setAccuracy(10f);
            l.setTime(System.currentTimeMillis());
            shadowOf(lm).setLastKnownLocation(provider, l);
        }
    }

    /** Runs the main looper until the condition holds (answers of the stand-in server arrive on it). */
    public static void waitFor(BooleanSupplier condition) {
        // Wall-clock limit of 20 seconds; nanoTime is used because it cannot jump backwards.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The pause lets the server's background threads post their answers to the main
                // looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The seeded members: {user id, password, login OTP}. RETAILER has the four-tab home, DISTRIBUTOR the DT home. */
    public static final String[] RETAILER = {"9876543210", "Retail@123", "246810"};
    /**
     * An empty OTP means the OTP dialog is never answered.
     */
    public static final String[] DISTRIBUTOR = {"9123456780", "Dist@123", ""};

    /** Starts the launcher screen on a ready device. */
    public static LoginActivity launch() {
        deviceReady();
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Types the user id and password and presses Login. */
    public static void typeLogin(LoginActivity login, String user, String password) {
        while (shadowOf(login).getNextStartedActivity() != null) {
            // forget what earlier screens started
        }
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        ((Button) login.findViewById(R.id.btn)).performClick();
    }

    /** Logs in as the member (answering the OTP dialog when asked) and returns the HomePage that opens. */
    public static HomePage login(String[] member) {
        LoginActivity login = launch();
        typeLogin(login, member[0], member[1]);
        Intent home = waitForStart(login, member[2]);
        // The login's intent is passed on so its extras reach HomePage.
        return Robolectric.buildActivity(HomePage.class, home).setup().get();
    }

    /** Waits for the screen the login starts, typing the OTP into the OTP dialog if it shows. */
    public static Intent waitForStart(LoginActivity login, String otp) {
        final Intent[] started = new Intent[1];
        waitFor(() -> {
            DialogFragment f = (DialogFragment) login.getFragmentManager().findFragmentByTag("dialog");
            // The condition is polled every 20 ms; the view's tag marks the dialog as answered, so
            // the OTP is submitted once.
            if (f != null && f.getView() != null && !otp.isEmpty() && f.getView().getTag() == null) {
                f.getView().setTag("answered");
                ((EditText) f.getView().findViewById(R.id.edt_otp)).setText(otp);
                f.getView().findViewById(R.id.btn_submit).performClick();
            }
            // Each call removes the intent it returns, so the first start seen is the one kept.
            started[0] = shadowOf(login).getNextStartedActivity();
            return started[0] != null;
        });
        return started[0];
    }

    /** The text of the message dialog (BasePage.toastValidationMessage) shown last, or null. */
    public static String shownMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dismissed dialog gives null, so a message already closed is not reported again.
        if (d == null || !d.isShowing()) return null;
        // Dialogs without the message view, such as date pickers, also give null.
        TextView t = d.findViewById(R.id.txt_errormsg);
        return t == null ? null : t.getText().toString();
    }
}
