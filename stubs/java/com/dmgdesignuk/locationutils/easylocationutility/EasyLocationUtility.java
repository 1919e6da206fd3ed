// Replacement of DmgLocationUtils (com.dmgdesignuk.locationutils): location fixes through android.location.LocationManager.
package com.dmgdesignuk.locationutils.easylocationutility;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Live updates come from every enabled provider (GPS, network) until stopLocationUpdates().
 * Only one update run at a time; a second request while one is running fails.
 */
public class EasyLocationUtility {

    private static final long UPDATE_INTERVAL_MS = 10000;

    private final Activity activity;
    private final LocationManager locationManager;
    private LocationListener listener;

    public EasyLocationUtility(Activity activity) {
        this.activity = activity;
        this.locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean permissionIsGranted() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** When location is switched off on the device, opens the location settings for result. */
    public void checkDeviceSettings(int requestCode) {
        if (enabledProviders().isEmpty()) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivityForResult(intent, requestCode);
            }
        }
    }

    public void getCurrentLocationUpdates(final LocationRequestCallback callback) {
        if (listener != null) {
            callback.onFailedRequest("Location updates are already running");
            return;
        }
        if (!permissionIsGranted()) {
            callback.onFailedRequest("Location permission not granted");
            return;
        }
        List<String> providers = enabledProviders();
        if (providers.isEmpty()) {
            callback.onFailedRequest("Location services are turned off");
            return;
        }
        listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (listener == this) {
                    callback.onLocationResult(location);
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        try {
            for (String provider : providers) {
                locationManager.requestLocationUpdates(provider, UPDATE_INTERVAL_MS, 0, listener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            stopLocationUpdates();
            callback.onFailedRequest(e.getMessage());
        }
    }

    public void stopLocationUpdates() {
        if (listener != null) {
            locationManager.removeUpdates(listener);
            listener = null;
        }
    }

    private List<String> enabledProviders() {
        List<String> providers = new ArrayList<>();
        if (locationManager == null) {
            return providers;
        }
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.getAllProviders().contains(provider) && locationManager.isProviderEnabled(provider)) {
                providers.add(provider);
            }
        }
        return providers;
    }
}
