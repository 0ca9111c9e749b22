package com.tc.utils;

import android.content.Context;
import android.content.res.Configuration;

import com.tc.storage.SharedData;

import java.util.Locale;

/**
 * Applies the app language to a context's resources.
 */
public class LocaleHelper {

    /**
     * Stores the language, e.g. "en" or "hi", and updates the context's resources to it in place,
     * so later string lookups use it. Returns the same context.
     */
    public static Context setLocale(Context context, String language) {
        SharedData.storeLanguage(language);
        Locale locale = new Locale(language.toLowerCase());
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        return context;
    }
}
