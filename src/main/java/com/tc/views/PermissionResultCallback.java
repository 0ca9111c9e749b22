/*
 * Reports a permission request's outcome by request code: granted, partly granted with the granted
 * list, or denied.
 */
package com.tc.views;

import java.util.ArrayList;

interface PermissionResultCallback {

    void PermissionGranted(int request_code);

    void PartialPermissionGranted(int request_code, ArrayList<String> granted_permissions);

    void PermissionDenied(int request_code);
}
