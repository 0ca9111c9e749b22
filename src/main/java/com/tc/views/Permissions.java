/*
 * Runs Android runtime-permission checks for an Activity that also implements
 * PermissionResultCallback, and reports each outcome back to that activity. check_permission
 * stores the requested list and code, then asks the system only for the permissions still missing.
 * The host activity must forward its own onRequestPermissionsResult to this object. That method
 * checks the results against listPermissionsNeeded from the last check and reports full, partial
 * or denied access. Because the stored fields are overwritten on each check, one object tracks
 * only its most recent request.
 */
package com.tc.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Permissions {
    public Activity activity;
    public PermissionResultCallback callback;
    public ArrayList<String> permissions = new ArrayList<>();
    public ArrayList<String> listPermissionsNeeded = new ArrayList<>();
    public int requestCode;

    /**
     * The context must be an Activity that also implements PermissionResultCallback; otherwise
     * either cast throws ClassCastException.
     */
    public Permissions(Context context)
    {
        activity= (Activity) context;
        callback= (PermissionResultCallback) context;
    }

    /**
     * Returns true when the list is empty or every entry is already granted. Otherwise it starts
     * the system request and returns false. Example: with [CAMERA, READ_SMS] and only CAMERA
     * granted, listPermissionsNeeded becomes [READ_SMS], the request is made and false is
     * returned.
     */
    private boolean checkAndRequestPermissions(ArrayList<String> permissions,int request_code)
    {

        if(permissions.size()>0)
        {
            // Reset here so the result handler compares only against the latest request; an empty
            // input list leaves the previous value in place.
            listPermissionsNeeded=new ArrayList<>();

            for(int i=0;i<permissions.size();i++)
            {
                int hasPermission = ContextCompat.checkSelfPermission(activity, permissions.get(i));
                if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(permissions.get(i));
                }
            }
            if (!listPermissionsNeeded.isEmpty()) {
                ActivityCompat.requestPermissions(activity, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),request_code);
                return false;
            }
        }

        return true;
    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(activity)
                .setMessage("LetsVeriFy need these permissions to ease your login process!")
                .setPositiveButton("Ok", okListener)
                .setNegativeButton("Not Now", okListener)
                .setCancelable(false)
                .create()
                .show();
    }
    /**
     * When anything is missing, PermissionDenied fires right away, before the user answers the
     * system dialog; the answer is reported again later through onRequestPermissionsResult. Below
     * API 23 everything is reported as granted without a check.
     */
    public void check_permission(ArrayList<String> permissions, String explanation, int request_code){
        this.permissions=permissions;
        this.requestCode =request_code;
        if(Build.VERSION.SDK_INT>=23) {
            Boolean isGranted = checkAndRequestPermissions(permissions, request_code);
            if(!isGranted)
            {
                callback.PermissionDenied(request_code);
            }else {
                callback.PermissionGranted(request_code);
                Log.i("all permissions", "granted");
                Log.i("proceed", "to callback");
            }
        } else {
            callback.PermissionGranted(request_code);
            Log.i("all permissions", "granted");
            Log.i("proceed", "to callback");
        }
    }


    /**
     * Only request code 1 is handled. An empty grantResults array produces no callback, and any
     * exception is logged and swallowed.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            switch (requestCode) {
                case 1:

                    Map<String, Integer> perms = new HashMap<>();
                    if (grantResults.length > 0) {
                        for (int i = 0; i < permissions.length; i++)
                            perms.put(permissions[i], grantResults[i]);
                        final ArrayList<String> pending_permissions = new ArrayList<>();
                        for (int i = 0; i < listPermissionsNeeded.size(); i++) {
                            if (perms.get(listPermissionsNeeded.get(i)) != PackageManager.PERMISSION_GRANTED) {
                                // If a denied permission cannot show a rationale, denial is
                                // reported at once and the remaining permissions are not examined.
                                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, listPermissionsNeeded.get(i)))
                                    pending_permissions.add(listPermissionsNeeded.get(i));
                                else {
                                    Log.i("Go to settings", "and enable permissions");
                                    callback.PermissionDenied(this.requestCode);
                                    return;
                                }
                            }
                        }
                        if (pending_permissions.size() > 0) {
                            // Compares against every requested permission, including ones granted
                            // earlier. Example: requested [A, B, C] with pending [C] reports [A,
                            // B] as partially granted.
                            if (this.permissions.size() == pending_permissions.size())
                                callback.PermissionDenied(this.requestCode);
                            else {
                                ArrayList<String> granted_permissions = new ArrayList<>(this.permissions);
                                granted_permissions.removeAll(pending_permissions);
                                callback.PartialPermissionGranted(this.requestCode, granted_permissions);
                            }
                        } else {
                            Log.i("all", "permissions granted");
                            Log.i("proceed", "to next step");
                            callback.PermissionGranted(this.requestCode);
                        }
                    }
                    break;
            }
        }catch (Exception e)
        {
            Log.e("", "Permission error", e);
        }
    }
}
