/*
 * Starts SharedData storage and applies the saved language to the app context when the base
 * context is attached, whenever an activity starts, and on configuration changes. Through activity
 * lifecycle callbacks it also records whether the latest app-wide event was a pause or a resume.
 */
package com.tc.views;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.multidex.MultiDexApplication;

import com.tc.storage.SharedData;
import com.tc.utils.LocaleHelper;

public class CheckAppStates extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {

    /**
     * Shared by all activities: each resume sets it to false and each pause sets it to true, so it
     * reflects whichever of the two happened last.
     */
    public static boolean isMyNotificationActivityPaused = true;

    /**
     * Set once in onCreate. The local lang variables in the other methods shadow it and never
     * update it.
     */
    public static String lang;

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs before the language read below and before the callbacks are registered.
        SharedData.start(getApplicationContext());

        lang = SharedData.getLanguage();
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public final void attachBaseContext(Context base) {

        // Set app language while app opens
        String lang = SharedData.getLanguage();
        // attachBaseContext runs before onCreate. The context returned by setLocale becomes the
        // application's base context.
        super.attachBaseContext(LocaleHelper.setLocale(base, lang));
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Reapply the saved app language
        String lang = SharedData.getLanguage();
        LocaleHelper.setLocale(getApplicationContext(), lang);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        String lang = SharedData.getLanguage();
        LocaleHelper.setLocale(getApplicationContext(), lang);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {
        isMyNotificationActivityPaused = true;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        isMyNotificationActivityPaused = false;
    }
}
