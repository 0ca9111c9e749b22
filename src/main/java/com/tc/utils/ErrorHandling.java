package com.tc.utils;

import android.content.Context;
import android.view.View;

import com.tc.views.R;

/**
 * Turns failed requests into messages shown in a snackbar on the given view.
 */
public class ErrorHandling {

    /**
     * For a response whose status_code the screen does not handle itself.
     */
    public static void showAPIErrorMessages(String statusCode, Context context, View view) {
        int messageId;
        switch (statusCode) {
            case "NOT_FOUND":
                messageId = R.string.ut_not_found;
                break;
            case "NO_RESULTS":
                messageId = R.string.ut_no_results;
                break;
            case "OTP_MISMATCH":
                messageId = R.string.otp_mismatch;
                break;
            case "INVALID_REFERRAL_CODE":
                messageId = R.string.error_invalid_referral_code;
                break;
            case "SAME_USER":
                messageId = R.string.error_same_user;
                break;
            case "ALREADY_PARTICIPATED":
                messageId = R.string.error_already_participated;
                break;
            default:
                messageId = R.string.error_text2;
                break;
        }
        Utils.showSnackBar(view, context.getString(messageId));
    }

    /**
     * For a NetResponse code other than 0: 1 is a failed request (no network, or another error),
     * 2 a timeout, 3 a refused connection, anything else the HTTP status.
     */
    public static void showHTTPErrorCodeMessage(int code, Context context, View view) {
        int messageId;
        if (code == 1) {
            messageId = DeviceInfo.isNetworkAvailable(context) ? R.string.error_text2 : R.string.error_text1;
        } else if (code == 2) {
            messageId = R.string.ut_http_timeout;
        } else if (code == 3) {
            messageId = R.string.ut_http_unreachable;
        } else if (code == 401 || code == 403) {
            messageId = R.string.ut_http_unauthorised;
        } else if (code == 404) {
            messageId = R.string.ut_not_found;
        } else if (code >= 500) {
            messageId = R.string.ut_http_server;
        } else {
            messageId = R.string.error_text2;
        }
        Utils.showSnackBar(view, context.getString(messageId));
    }
}
