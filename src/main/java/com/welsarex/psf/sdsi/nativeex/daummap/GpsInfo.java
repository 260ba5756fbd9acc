/*
 * Obtains a position from LocationManager at construction time. getLocation checks two runtime
 * permissions against the context, which must be an SdEpostFinder. If both are granted, it records
 * which providers are enabled, registers this object for updates and copies the last known
 * location into lastLocation, latitude and longitude. Otherwise it requests the permissions with
 * code 1000 and returns whatever lastLocation already holds. The listener callbacks are empty, so
 * later fixes never change the stored values; stopUsingGps unregisters the listener.
 */
package com.welsarex.psf.sdsi.nativeex.daummap;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.ActivityCompat;

import com.welsarex.psf.sdsi.nativeex.fido.login.SmartAuthLogin;

import m.client.android.library.core.utils.PLog;

public class GpsInfo extends Service implements LocationListener {

    /**
     * This must be an SdEpostFinder, because getLocation casts it and a different Context throws
     * ClassCastException.
     */
    private final Context context;

    public boolean gpsEnabled = false;
    public boolean networkEnabled = false;
    public boolean locationAvailable = false;

    /**
     * The minimum movement in meters between updates, passed to requestLocationUpdates as its
     * distance argument.
     */
    private static final long MIN_DISTANCE = 10;
    /**
     * 1000 * 60 = 60,000 ms, a one-minute minimum interval between updates.
     */
    private static final long MIN_TIME_MS = 1000 * 60;

    public Location lastLocation;
    public double latitude;
    public double longitude;
    public LocationManager locationManager;

    /**
     * getLocation runs right away, so the permission request can be raised during construction.
     */
    public GpsInfo(Context context) {
        this.context = context;
        getLocation();
    }

    public Location getLocation() {
        final int permission1 = ActivityCompat.checkSelfPermission((SdEpostFinder) context, SmartAuthLogin.decodeString(""));
        final int permission2 = ActivityCompat.checkSelfPermission((SdEpostFinder) context, Item.decodeString(""));

        if (permission1 == PackageManager.PERMISSION_GRANTED && permission2 == PackageManager.PERMISSION_GRANTED) {
            try {
                locationManager = (LocationManager) context.getSystemService(SmartAuthLogin.decodeString(""));
                gpsEnabled = locationManager.isProviderEnabled(Item.decodeString(""));
                networkEnabled = locationManager.isProviderEnabled(SmartAuthLogin.decodeString(""));

                // When neither provider is enabled, locationAvailable stays false and lastLocation
                // is unchanged, which is null for a new instance.
                if (!gpsEnabled && !networkEnabled) {
                } else {
                    locationAvailable = true;

                    // The network block runs first, and the GPS block, if enabled, runs after it
                    // and reassigns lastLocation even when its lookup returns null. latitude and
                    // longitude only change on non-null results, so they can keep the first
                    // block's values while lastLocation is null.
                    if (networkEnabled) {
                        locationManager.requestLocationUpdates(Item.decodeString(""), MIN_TIME_MS, MIN_DISTANCE, this);
                        if (locationManager != null) {
                            lastLocation = locationManager.getLastKnownLocation(SmartAuthLogin.decodeString(""));
                            if (lastLocation != null) {
                                latitude = lastLocation.getLatitude();
                                longitude = lastLocation.getLongitude();
                            }
                        }
                    }
                    if (gpsEnabled) {
                        if (locationManager != null) {
                            locationManager.requestLocationUpdates(Item.decodeString(""), MIN_TIME_MS, MIN_DISTANCE, this);
                            if (locationManager != null) {
                                lastLocation = locationManager.getLastKnownLocation(SmartAuthLogin.decodeString(""));
                                if (lastLocation != null) {
                                    latitude = lastLocation.getLatitude();
                                    longitude = lastLocation.getLongitude();
                                }
                            }
                        }
                    }
                }
            } catch (NullPointerException e) {
                // This is reached, for example, when getSystemService returns null. Execution then
                // continues to return the current lastLocation.
                PLog.e(Item.decodeString(""), SmartAuthLogin.decodeString(""));
            }
        } else {
            // The request does not wait for the user's answer, so this call returns the current
            // value at once. The caller must call getLocation again after permission is granted.
            ActivityCompat.requestPermissions((SdEpostFinder) context, new String[]{SmartAuthLogin.decodeString(""), Item.decodeString("")}, 1000);
        }
        return lastLocation;
    }

    /**
     * Refreshes the cached value from lastLocation when there is one. Otherwise it returns the
     * last cached value, which is 0.0 if never set.
     */
    public double getLongitude() {
        if (lastLocation != null) {
            longitude = lastLocation.getLongitude();
        }
        return longitude;
    }

    public double getLatitude() {
        if (lastLocation != null) {
            latitude = lastLocation.getLatitude();
        }
        return latitude;
    }


    /**
     * Does nothing if getLocation never obtained a LocationManager.
     */
    public void stopUsingGps() {
        if (locationManager != null) {
            locationManager.removeUpdates(GpsInfo.this);
        }
    }

    /**
     * Becomes true once a granted getLocation finds at least one provider enabled, and nothing
     * resets it to false.
     */
    public boolean isLocationAvailable() {
        return this.locationAvailable;
    }


    /**
     * The body is empty, so fixes delivered after registration are dropped. Stored values change
     * only through getLocation.
     */
    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service does not accept bindings.
        return null;
    }


}
