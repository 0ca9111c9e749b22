/*
 * Reads the device position through the platform LocationManager in one of three ways: it takes
 * the newer of the cached network and GPS fixes, takes the cached fix of the provider the manager
 * ranks best, or registers itself for live updates from one provider. Each path first requires
 * both location permissions and writes its answer into lastLocation, which every getter returns. A
 * live update is also saved to SharedData with a seconds timestamp, and then the listener
 * unregisters itself.
 */
package com.tc.location;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.tc.storage.SharedData;

public class AppLocationService extends Service  implements LocationListener {


    public Context context;
    /**
     * Shared by all three getters and onLocationChanged, so a getter that finds nothing may hand
     * back a fix stored by an earlier call.
     */
    public Location lastLocation;
    public LocationManager locationManager;

    /**
     * Passed to requestLocationUpdates as the minimum time between updates, in milliseconds; the
     * distance below is the minimum movement, in metres.
     */
    private static final long MIN_TIME_FOR_UPDATE = 1;
    private static final long MIN_DISTANCE_FOR_UPDATE = 10;

    public AppLocationService(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
    }


    // check permission before it calls for runtime permissions
    public static boolean checkPermission(Context context) {
        try {

            int ACCESS_FINE_LOCATION = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_FINE_LOCATION);

            int ACCESS_COARSE_LOCATION = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_COARSE_LOCATION);

            // Both permissions must be granted, so a coarse-only grant returns false, and any
            // exception during the check also counts as denied.
            if (ACCESS_FINE_LOCATION == PackageManager.PERMISSION_GRANTED && ACCESS_COARSE_LOCATION == PackageManager.PERMISSION_GRANTED)
                return true;
            else
                return false;

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads the cached fix of each enabled provider and keeps the more recent one; when neither
     * provider has a cached fix or permission is missing, lastLocation is left unchanged.
     */
    public Location getLocation() {

        try {
            // check permission before using location service, manifest permission is not enough
            if (checkPermission(context)) {

                // check if NETWORK based provider is enabled
                boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                Location networkLocation = null;
                if (isNetworkEnabled && locationManager != null) {
                    networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }

                // check if GPS  based provider is enabled
                boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

                Location gpsLocation = null;
                if (isGPSEnabled && locationManager != null) {
                    gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }

                // decide  preference between network and gps location
                if (networkLocation != null && gpsLocation != null) {
                    // Only a strictly newer GPS fix wins: GPS 5001 ms against network 5000 ms
                    // picks GPS, but 5000 against 5000 picks network.
                    if (gpsLocation.getTime() > networkLocation.getTime()) {
                        lastLocation = gpsLocation;
                    } else {
                        lastLocation = networkLocation;
                    }
                }

                else if (gpsLocation != null) lastLocation = gpsLocation;

                else if (networkLocation != null) lastLocation = networkLocation;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return lastLocation;
    }



    /**
     * Lets the manager choose an enabled provider for an empty Criteria; unlike getLocation, this
     * can set lastLocation to null when that provider has no cached fix.
     */
    public Location getBestProviderLastKnowLocation() {

        try {

            // simple way to get the user location
            if (checkPermission(context) && locationManager != null) {
                Criteria c = new Criteria();
                String providerName = locationManager.getBestProvider(c, true);
                if (providerName != null
                        && !providerName.equalsIgnoreCase("")
                        && locationManager.isProviderEnabled(providerName)) {
                    lastLocation = locationManager.getLastKnownLocation(providerName);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        return lastLocation;
    }

    /**
     * Registers this object for updates on the main looper, so onLocationChanged runs on the main
     * thread; the value returned right away is only the provider's cached fix, which may be null.
     */
    public Location getLocation2(String providerName) {

        try {

            if (checkPermission(context)) {
                if (locationManager.isProviderEnabled(providerName)) {

                    locationManager.requestLocationUpdates(
                            providerName,
                            MIN_TIME_FOR_UPDATE,
                            MIN_DISTANCE_FOR_UPDATE, this, Looper.getMainLooper());

                    if (locationManager != null) {
                        lastLocation = locationManager.getLastKnownLocation(providerName);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return lastLocation;
    }

    @Override
    public void onLocationChanged(Location location) {

        lastLocation = location;

        // update the last known lat/lng in persistence storage
        if (lastLocation != null) {
            // Integer division drops the milliseconds: 12,345,678 ms becomes 12345 seconds.
            long unixtime = (long) (System.currentTimeMillis() / 1000);
            SharedData.storeUserLatLng("" + lastLocation.getLatitude(), "" + lastLocation.getLongitude(), "" + unixtime);
        }

        // Unregistering after the first callback makes each getLocation2 registration deliver at
        // most one update.
        locationManager.removeUpdates(AppLocationService.this);
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind to this service.
        return null;
    }
}
