/*
 * Checks first for the fine location permission and then for an enabled provider, and only when
 * both hold asks LocationManager for a fix. Otherwise it starts the permission request or the
 * location settings screen and returns; a new call is needed once the user has answered. Fixes
 * reach the LocationResult through gotLocation, up to twice per call: the cached last known fix
 * first, then one fresh update delivered on the main thread.
 */
package com.lornevik.autotime.timestampcamera.stamp.photostamp.services;

import android.Manifest;
import android.annotation.SuppressLint;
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

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lornevik.autotime.timestampcamera.stamp.photostamp.interfaces.LocationResult;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.utils.StampCamera_Global;

/**
 * Gets the device's location for a screen. The permission request answers to the activity with
 * LOCATION_REQUEST_CODE, and the location settings screen with request code 1.
 */
public class StampCamera_LocationProvider implements LocationListener {

    private final Activity activity;
    private final LocationResult locationResult;
    private final LocationManager locationManager;

    public StampCamera_LocationProvider(Activity activity, LocationResult locationResult) {
        this.activity = activity;
        this.locationResult = locationResult;
        // The manager is looked up once, and every provider check and request goes through it.
        this.locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * True when the GPS or the network provider is on.
     */
    public boolean canGetLocation() {
        // Either provider is enough here; getCurrentLocation then prefers GPS.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Delivers the last known fix at once when there is one, and a fresh fix when it arrives.
     */
    @SuppressLint("MissingPermission")
    public void getCurrentLocation() {
        // Only fine location is checked, so an app holding only coarse location asks again.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, StampCamera_Global.LOCATION_REQUEST_CODE);
        } else if (!canGetLocation()) {
            // Request code 1 is the value the settings activity's onActivityResult matches.
            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1);
        } else {
            // GPS is used whenever it is on; canGetLocation has already made sure at least one of
            // the two providers is.
            String provider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
            Location lastLocation = locationManager.getLastKnownLocation(provider);
            // A null cached fix is skipped, so this path never passes null to gotLocation.
            if (lastLocation != null) {
                locationResult.gotLocation(lastLocation);
            }
            // requestSingleUpdate sends one fix to onLocationChanged on the main looper.
            locationManager.requestSingleUpdate(provider, this, Looper.getMainLooper());
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Carries the fresh fix, which may follow the cached one delivered earlier in the same
        // call.
        locationResult.gotLocation(location);
    }

    /**
     * Status and provider changes are ignored.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
