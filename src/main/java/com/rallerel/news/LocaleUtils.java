/*
 * Keeps one process-wide locale: setLocale stores it and makes it the JVM default, and
 * updateConfig later applies it to an activity as an override configuration.
 */
package com.rallerel.news;

import android.app.Application;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

public class LocaleUtils {
    private static Locale sLocale;

    public static void setLocale(Locale locale, Application application, Configuration configuration) {
        sLocale = locale;
        if (sLocale != null) {
            Locale.setDefault(sLocale);
        }
    }

    /**
     * Does nothing until setLocale has stored a non-null locale, which App.onCreate does with
     * Locale.US.
     */
    public static void updateConfig(AppCompatActivity activity){
        if (sLocale != null) {
             Configuration config = new Configuration();
        config.setLocale(sLocale);
        activity.applyOverrideConfiguration(config);
        }
    }
}
