package com.tc.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.tc.location.AppLocationService;

import java.util.Locale;

/**
 * Network, location, cell and country details of the device.
 */
public class DeviceInfo {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * The newest last known fix, or null. Without one, a network fix is requested; when it
     * arrives AppLocationService stores it, and later requests fall back to that stored fix.
     */
    public static Location getLocation(Context context) {
        AppLocationService appLocationService = new AppLocationService(context);
        Location location = appLocationService.getLocation();
        if (location == null) {
            location = appLocationService.getLocation2(LocationManager.NETWORK_PROVIDER);
        }
        return location;
    }

    /**
     * The serving GSM cell, or null without location permission or a GSM cell.
     */
    public static GsmLocs getLacCID(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null || !AppLocationService.checkPermission(context)) {
                return null;
            }
            CellLocation cellLocation = telephonyManager.getCellLocation();
            if (!(cellLocation instanceof GsmCellLocation)) {
                return null;
            }
            GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
            // The network operator is the 3-digit country code followed by the network code.
            String operator = telephonyManager.getNetworkOperator();
            String mcc = "", mnc = "";
            if (operator != null && operator.length() > 3) {
                mcc = operator.substring(0, 3);
                mnc = operator.substring(3);
            }
            return new GsmLocs(gsmCellLocation.getLac(), gsmCellLocation.getCid(), mcc, mnc);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Upper-case ISO country code of the SIM, else of the network, else of the device locale.
     */
    public static String getUserCountry(Context context) {
        String country = null;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            country = telephonyManager.getSimCountryIso();
            if (country == null || country.length() != 2) {
                country = telephonyManager.getNetworkCountryIso();
            }
        }
        if (country == null || country.length() != 2) {
            country = Locale.getDefault().getCountry();
        }
        return country.toUpperCase(Locale.ROOT);
    }
}
