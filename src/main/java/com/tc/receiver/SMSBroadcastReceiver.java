package com.tc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.tc.storage.SharedData;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives the login SMS caught by the SMS Retriever and stores its one-time code as LOGIN_OTP,
 * where LoginActivity's OtpWaitTask picks it up.
 */
public class SMSBroadcastReceiver extends BroadcastReceiver {

    /**
     * The first standalone group of 4 to 8 digits in the message.
     */
    private static final Pattern OTP = Pattern.compile("\\b([0-9]{4,8})\\b");

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        // On a timeout nothing is stored, and the wait task ends empty on its own.
        if (status != null && status.getStatusCode() == CommonStatusCodes.SUCCESS) {
            String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE);
            if (message != null) {
                Matcher matcher = OTP.matcher(message);
                if (matcher.find()) {
                    SharedData.storeLoginOtp(matcher.group(1));
                }
            }
        }
    }
}
