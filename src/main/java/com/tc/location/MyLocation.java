/*
 * Fetches one location asynchronously. getLocation registers a listener for each enabled provider,
 * GPS and network, and starts a 20-second timer. The first live fix cancels the timer, goes to the
 * caller's LocationResult, and removes both listeners. If no fix arrives before the timer fires,
 * GetLastLocation removes the listeners and delivers the newer cached fix, or null. Both paths
 * share the manager, callback, timer and provider flags held in fields, so a second getLocation
 * call replaces the callback and timer of the first.
 */
package com.tc.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import java.util.Timer;
import java.util.TimerTask;

public class MyLocation {

    public Timer timeoutTimer;
    public LocationManager locationManager;
    public LocationResult locationResult;
    public Context context;
    public boolean gpsEnabled = false;
    public boolean networkEnabled = false;

    /**
     * Receives a live fix, the newer cached fix, or null.
     */
    public static abstract class LocationResult {
        public abstract void gotLocation(Location location);
    }

    // check permission before it calls for runtime permissions
    public static boolean checkPermission(Context context){

        try {

            int ACCESS_FINE_LOCATION = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_FINE_LOCATION);

            int ACCESS_COARSE_LOCATION = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_COARSE_LOCATION);

            // Same rule as in the service: both permissions must be granted, and an exception
            // counts as denied.
            if (ACCESS_FINE_LOCATION == PackageManager.PERMISSION_GRANTED && ACCESS_COARSE_LOCATION == PackageManager.PERMISSION_GRANTED)
                return true;
            else
                return false;

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns true once the listeners are registered and the timeout is scheduled. It returns
     * false when neither provider is enabled or permission is missing, and in those cases
     * gotLocation is never called.
     */
    public boolean getLocation(Context context, LocationResult result) {

        try {
            locationResult = result;
            this.context = context;

            // Fetched once, then reused on later calls.
            if (locationManager == null)
                locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            // exceptions will be thrown if provider is not permitted.
            try {
                // If the check throws, the flag keeps the value it had before.
                gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception ignored) {
            }

            try {
                networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (Exception ignored) {
            }

            // don't start listeners if no provider is enabled
            if (!gpsEnabled && !networkEnabled)
                return false;

            if (checkPermission(context)) {
                if (gpsEnabled)
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener, Looper.getMainLooper());
                if (networkEnabled)
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener, Looper.getMainLooper());
                // Cancelling the earlier timer keeps a stale timeout from firing during this
                // request; a cancelled Timer cannot be rescheduled, so a new one is made.
                if (timeoutTimer != null)
                    timeoutTimer.cancel();
                timeoutTimer = new Timer();
                // The wait, 20000 ms, before falling back to the cached fixes.
                timeoutTimer.schedule(new GetLastLocation(), 20000);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;

    }

    public LocationListener gpsListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            // Cancelling first keeps the timeout from delivering a second result.
            timeoutTimer.cancel();
            locationResult.gotLocation(location);
            locationManager.removeUpdates(this);
            // Removing the other provider's listener too means only the first fix to arrive is
            // reported.
            locationManager.removeUpdates(networkListener);
        }

        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    public LocationListener networkListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            timeoutTimer.cancel();
            locationResult.gotLocation(location);
            locationManager.removeUpdates(this);
            locationManager.removeUpdates(gpsListener);
        }

        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    /**
     * Runs on the Timer's background thread, so a result delivered this way reaches gotLocation
     * off the main thread.
     */
    public class GetLastLocation extends TimerTask {

        @Override
        public void run() {

            try {

                // Listeners are removed before the caches are read, so a late live fix is not
                // reported as well.
                timeoutTimer.cancel();
                locationManager.removeUpdates(gpsListener);
                locationManager.removeUpdates(networkListener);

                if (checkPermission(context)) {
                    Location net_loc, gloc;

                    // A provider that was disabled when the request started is not read.
                    gloc = gpsEnabled ? locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
                    net_loc = networkEnabled ? locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) : null;

                    // if there are both values use the latest one
                    if (gloc != null && net_loc != null) {
                        // Equal timestamps pick the network fix.
                        if (gloc.getTime() > net_loc.getTime()) locationResult.gotLocation(gloc);
                        else locationResult.gotLocation(net_loc);
                        return;
                    }

                    if (gloc != null) {
                        locationResult.gotLocation(gloc);
                        return;
                    }

                    if (net_loc != null) {
                        locationResult.gotLocation(net_loc);
                        return;
                    }
                    // Even with both caches empty, the caller still gets one callback, with null.
                    locationResult.gotLocation(null);
                }
                else
                    locationResult.gotLocation(null);

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }
}
