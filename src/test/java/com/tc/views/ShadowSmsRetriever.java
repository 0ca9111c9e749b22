package com.tc.views;

import android.content.Context;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's Play services SMS Retriever: starting it succeeds, as on a phone with Play services
 * (Robolectric has no Play services app to bind to). The SMS itself arrives as the
 * SMS_RETRIEVED broadcast the test sends. Set for every test in robolectric.properties.
 */
@Implements(SmsRetriever.class)
public class ShadowSmsRetriever {

    @Implementation
    protected static SmsRetrieverClient getClient(Context context) {
        return new SmsRetrieverClient(context) {
            @Override
            public Task<Void> startSmsRetriever() {
                return Tasks.forResult(null);
            }

            @Override
            public Task<Void> startSmsUserConsent(String senderPhoneNumber) {
                return Tasks.forResult(null);
            }
        };
    }
}
